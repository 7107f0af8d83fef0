/*
 * Runs a boss's skill effects in two phases: an init method picks the body, effect and impact
 * animations, the duration and the start offsets for one skill, and an update method then advances
 * that skill each tick and calls finish() once tick reaches duration. Init methods mirror
 * horizontal offsets by direction, with direction 0 giving negative x offsets in most of them.
 * Particles and missiles go into the shared bullets list, which updateTick ages and empties.
 * Fields the update methods read, such as speedX, destX, destY and spawnIndex, must be set by the
 * matching init method or still hold their start values before the first update.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

// Skill effect: setup routines for each skill's sprites, shots and movement, and their per-tick updates.
public final class BossController extends Actor2 {
    /**
     * Set to 0 or 1 by initHover to record which way destX was nudged.
     */
    private int frameIndex;
    /**
     * Cursor into targets for updateTick; it moves past null or unfound entries too, so each entry
     * is tried once.
     */
    private int spawnIndex;
    /**
     * Reference point saved by some init methods: the shifted own position in initMoveFrames, or
     * the caster's position in the missile and reset setups.
     */
    private int targetX;
    private int targetY;
    /**
     * Per-skill offset pairs {dx, dy} from x and y, rebuilt by initSpreadAttack (five pairs) and
     * initTripleGuard (three pairs).
     */
    private int[][] finisherPoints;
    /**
     * Second actor of the effect; isTargetGone(2) checks it before use in the update methods, but
     * several init methods read it directly.
     */
    private Actor target;
    /**
     * Particles and missiles owned by the running effect; updateTick will not finish until this
     * list is empty.
     */
    private EntityList bullets;

    /**
     * For direction 0 all three offsets flip sign, so with x=100 the effect starts at x=90 with
     * auxX -15 and stepY 10; otherwise it starts at x=110 with auxX 15 and stepY -10.
     */
    private void initStandFrames() {
        bodyAnim = new Animation(134, 30, 42);
        effectAnim = new Animation(135, 20, 20);
        effectTime = 12;
        int i = 10;
        auxX = 15;
        stepY = -10;
        if (direction == 0) {
            i = -10;
            auxX = -15;
            stepY = 10;
        }
        x += i;
        y -= 5;
        duration = 22;
    }

    /**
     * Same offsets as initStandFrames, with a faster effect and an impact animation; targetX and
     * targetY are taken after the shift so they record the adjusted start point.
     */
    private void initMoveFrames() {
        bodyAnim = new Animation(134, 30, 42);
        effectAnim = new Animation(136, 16, 12);
        impactAnim = new Animation(131, 20, 10);
        effectTime = 8;
        int i = 10;
        auxX = 15;
        stepY = -10;
        if (direction == 0) {
            i = -10;
            auxX = -15;
            stepY = 10;
        }
        x += i;
        y -= 5;
        duration = 22;
        targetX = x;
        targetY = y;
    }

    /**
     * Stops the caster from moving and drops two particles mirrored about x. With the default
     * direction the first sits at (x-15, y+3) and the second at (x+15, y-3); direction 2 swaps the
     * vertical offsets and makes speedX +8 instead of -8.
     */
    private void initFireShots() {
        caster.canMove = false;
        duration = 30;
        bodyAnim = new Animation(133, 36, 44);
        int i = 3;
        speedX = -8;
        if (direction == 2) {
            i = -3;
            speedX = 8;
        }
        Particle firstShot;
        (firstShot = new Particle(x - 15, y + i)).frame = 0;
        firstShot.heading = 4;
        bullets.add(firstShot);
        Particle secondShot;
        (secondShot = new Particle(x + 15, y - i)).frame = 1;
        secondShot.heading = 4;
        bullets.add(secondShot);
    }

    /**
     * Skills 65 and 70 use a wider forward step (±28 instead of ±25) and a 13 pixel drop instead
     * of 10, and only 70 adds an effect animation.
     */
    private void initJumpState() {
        bodyAnim = new Animation(132, 60, 35);
        int i = 25;
        int i2 = 10;
        if (direction == 0) {
            i = -25;
        }
        if (skillId == 65 || skillId == 70) {
            bodyAnim = new Animation(215, 60, 35);
            if (skillId == 70) {
                effectTime = 16;
                effectAnim = new Animation(216, 18, 18);
            }
            i = 28;
            if (direction == 0) {
                i = -28;
            }
            i2 = 13;
            // Only reached for skills 65 and 70.
            recordedControlType = -1;
        }
        duration = 6;
        x += i;
        y += i2;
    }

    /**
     * Places two particles 18 pixels either side of x and 10 above y, each given its own random
     * frame.
     */
    private void initDoubleShot() {
        duration = 34;
        effectTime = 12;
        bodyAnim = new Animation(78, 22, 28);
        effectAnim = new Animation(20, 10, 10);
        Particle leftShot;
        (leftShot = new Particle(x - 18, y - 10)).frame = MathUtil.random(3);
        bullets.add(leftShot);
        Particle rightShot;
        (rightShot = new Particle(x + 18, y - 10)).frame = MathUtil.random(3);
        bullets.add(rightShot);
    }

    /**
     * The effect spawns behind the new position: with direction 2 and x=100 it appears at 85 and x
     * then becomes 115.
     */
    private void fireBullet() {
        duration = 10;
        int i = 15;
        if (direction == 0) {
            i = -15;
        }
        EffectSpawner.spawn((short) 30, 0, x - i, y, 300, direction, context);
        x += i;
    }

    /**
     * Pins y to the caster's feet and saves the starting point in auxX and auxY.
     */
    private void initChase() {
        bodyAnim = new Animation(45, 80, 25);
        effectAnim = new Animation(8, 40, 47, 40, 47);
        duration = 38;
        y = caster.posY;
        auxX = x;
        auxY = y;
    }

    /**
     * Lays out five fixed offset pairs for the default direction, mirrors them horizontally for
     * direction 2, then spawns the opening effect at pair 2.
     */
    private void initSpreadAttack() {
        bodyAnim = new Animation(148, 104, 85);
        effectAnim = new Animation(149, 73, 73);
        impactAnim = new Animation(150, 66, 70, 42, 45);
        caster.frozen = false;
        finisherPoints = new int[5][];
        finisherPoints[0] = new int[2];
        finisherPoints[1] = new int[2];
        finisherPoints[2] = new int[2];
        finisherPoints[3] = new int[2];
        finisherPoints[4] = new int[2];
        finisherPoints[0][0] = -15;
        finisherPoints[0][1] = -30;
        finisherPoints[1][0] = -30;
        finisherPoints[1][1] = 10;
        finisherPoints[2][0] = 38;
        finisherPoints[2][1] = -30;
        finisherPoints[3][0] = -30;
        finisherPoints[3][1] = -20;
        finisherPoints[4][0] = -20;
        finisherPoints[4][1] = 20;
        // Only the x component is negated, so heights stay the same in both directions.
        if (direction == 2) {
            for (int i = 0; i < finisherPoints.length; i++) {
                finisherPoints[i][0] = -finisherPoints[i][0];
            }
        }
        // Pair 2 is (38, -30) by default, so with x=100 and y=200 the spawn lands at (138, 170);
        // for direction 2 it lands at (62, 170).
        EffectSpawner.spawn((short) 30, 0, x + finisherPoints[2][0], y + finisherPoints[2][1], 350, direction, context);
        duration = 20;
    }

    private void initHurt() {
        bodyAnim = new Animation(146, 96, 24);
        effectAnim = new Animation(147, 48, 12);
        impactAnim = new Animation(256, 80, 40);
        caster.frozen = false;
        duration = 40;
        effectTime = 30;
    }

    /**
     * With two or more targets, each live actor gets a lock particle at its mid-body height,
     * heading 2 when it lies to the right of x and 0 otherwise.
     */
    private void initScanTargets() {
        bodyAnim = new Animation(145, 80, 80, 60, 60);
        duration = 12;
        caster.frozen = false;
        if (targets.size() > 1) {
            for (int i = 0; i < targets.size(); i++) {
                Actor enemy;
                Particle lockTarget;
                SpawnEntry entry;
                if ((entry = (SpawnEntry) targets.get(i)) != null) {
                    if ((enemy = Actor.find((int) entry.type, entry.id)) != null) {
                        (lockTarget = new Particle(enemy.posX, enemy.posY - enemy.bodyHeight / 2)).heading = (x < lockTarget.x ? 2 : 0);
                        bullets.add(lockTarget);
                    }
                }
            }
        } else {
            // With zero or one target no particles are made; the effect only shifts 15 pixels
            // toward the facing side and 10 up.
            int i2 = -15;
            if (direction == 2) {
                i2 = 15;
            }
            x += i2;
            y -= 10;
        }
    }

    /**
     * speedX covers the gap to destX in five steps: with x=100, direction 2 (auxX 25) and
     * destX=200 it is (200-125)/5 = 15, and integer division drops any remainder.
     */
    private void initApproach() {
        bodyAnim = new Animation(144, 37, 55);
        duration = 30;
        auxX = -25;
        auxY = -25;
        if (direction == 2) {
            auxX = 25;
        }
        speedX = (destX - (x + auxX)) / 5;
        EffectSpawner.spawn((short) 30, 0, x, y, 300, direction, context);
    }

    /**
     * Each of the five particles gets only a random upward y offset, a speed between 3 and 8 and a
     * random frame; x stays at the Particle default.
     */
    private void spawnRandomBurst() {
        duration = 40;
        bodyAnim = new Animation(179, 54, 25);
        for (int i = 0; i < 5; i++) {
            Particle py;
            (py = new Particle()).y = -MathUtil.random(30);
            py.speed = MathUtil.randomBetween(3, 8);
            py.frame = MathUtil.random(3);
            bullets.add(py);
        }
    }

    /**
     * Works out a rising arc of six steps that shrink by 4, then the number of ticks needed to
     * reach destY. yRise is -(1+…+6)*4 = -84. If destY is 100 above y, remainFly is 16 and moveNum
     * stays 5. If destY equals y, remainFly is -84 and the loop adds 4, 8, 12, … until it reaches
     * 0 at i=6, so moveNum is 11.
     */
    private void initSwoop() {
        int yRise = 0;
        int moveNum;
        stepY = 4;
        stepCount = 6;
        for (int i = 1; i <= stepCount; i++) {
            yRise -= i * stepY;
        }
        bodyAnim = new Animation(83, 14, 14);
        effectAnim = new Animation(51, 9, 9);
        impactAnim = new Animation(52, 5, 5);
        x = caster.posX;
        y = caster.posY - caster.bodyHeight / 2;
        // x is kept scaled by 1000 so that velocityX, also scaled by 1000, can carry a fractional
        // step per tick.
        auxX = x * 1000;
        auxY = y;
        int remainFly = yRise - (destY - y);
        moveNum = stepCount - 1;
        // If the climb never covers the gap within 59 extra steps, moveNum stays at 5, so it is
        // never zero when used as a divisor.
        if (remainFly < 0) {
            for (int i = 1; i < 60; i++) {
                remainFly += i * stepY;
                if (remainFly >= 0) {
                    moveNum += i;
                    break;
                }
            }
        }
        velocityY = -(stepY * stepCount);
        velocityX = (destX - x) * 1000 / moveNum;
        duration = moveNum;
    }

    /**
     * auxX and auxY mark an anchor near the caster's upper body that sits on the opposite side for
     * direction 2 (x+15 by default, x-63 for direction 2).
     */
    private void initCharge() {
        bodyAnim = new Animation(165, 27, 50);
        effectAnim = new Animation(167, 78, 22);
        impactAnim = new Animation(166, 50, 60);
        duration = 36;
        effectTime = 12;
        EffectSpawner.spawn((short) 30, 0, x, y, 500, direction, context);
        int i = -15;
        auxX = x + 15;
        auxY = caster.posY - 22;
        if (direction == 2) {
            i = 15;
            auxX = x - 63;
        }
        x += i;
        y -= 5;
    }

    /**
     * Same body animation and shift as initCharge, with no effect animation and a longer lead-in
     * spawn.
     */
    private void initRetreat() {
        bodyAnim = new Animation(165, 27, 50);
        duration = 30;
        EffectSpawner.spawn((short) 30, 0, x, y, 400, direction, context);
        int i = -15;
        if (direction == 2) {
            i = 15;
        }
        x += i;
        y -= 5;
    }

    /**
     * y uses the caster's feet but the target's body height, so a target must be set; the shot is
     * then aimed at the remaining gap to destX and destY.
     */
    private void initDropDown() {
        bodyAnim = new Animation(188, 9, 16);
        effectTime = 12;
        y = caster.posY - target.bodyHeight / 2;
        if (direction == 0) {
            x -= 15;
        } else {
            x += 15;
        }
        aimAt(destX - x, destY - y, null);
    }

    /**
     * Skills 193 and 225 play a four-step frame sequence 0,1,2,1, and 225 also runs for 40 ticks
     * with its own animations; every other skill alternates frames 0 and 1.
     */
    private void initFlyBy() {
        effectTime = 12;
        duration = 34;
        EffectSpawner.spawn((short) 30, 0, x + dirSign * 25, y - 5, 400, direction, context);
        bodyAnim = new Animation(185, 55, 25);
        if (skillId == 193) {
            effectAnim = new Animation(285, 111, 90);
            int[] iArray = new int[4];
            iArray[1] = 1;
            iArray[2] = 2;
            iArray[3] = 1;
            frameSequence = iArray;
        } else if (skillId == 225) {
            duration = 40;
            bodyAnim = new Animation(333, 55, 25);
            effectAnim = new Animation(332, 111, 90);
            int[] iArray = new int[4];
            iArray[1] = 1;
            iArray[2] = 2;
            iArray[3] = 1;
            frameSequence = iArray;
        } else {
            effectAnim = new Animation(184, 111, 70, 79, 50);
            int[] iArray = new int[2];
            iArray[1] = 1;
            frameSequence = iArray;
        }
        impactAnim = new Animation(251, 52, 21);
    }

    /**
     * Moves 30 pixels ahead and 6 up, fires a kind 1 missile aimed at the remaining gap to destX
     * and destY, and saves the caster's position in targetX and targetY.
     */
    private void initLaunchMissile() {
        bodyAnim = new Animation(53, 9, 9);
        effectAnim = new Animation(183, 20, 54);
        effectTime = 24;
        duration = 25;
        y -= 6;
        if (direction == 0) {
            x -= 30;
        } else {
            x += 30;
        }
        Missile missile;
        (missile = aimAt(destX - x, destY - y, new Missile())).kind = 1;
        EffectSpawner.spawn((short) 1, 0, x, y, direction, context);
        bullets.add(missile);
        targetX = caster.posX;
        targetY = caster.posY;
    }

    /**
     * Same as initLaunchMissile except that it runs for 16 ticks instead of 25.
     */
    private void initLaunchMissileFast() {
        bodyAnim = new Animation(53, 9, 9);
        effectAnim = new Animation(183, 20, 54);
        effectTime = 24;
        duration = 16;
        y -= 6;
        if (direction == 0) {
            x -= 30;
        } else {
            x += 30;
        }
        Missile missile;
        (missile = aimAt(destX - x, destY - y, new Missile())).kind = 1;
        EffectSpawner.spawn((short) 1, 0, x, y, direction, context);
        bullets.add(missile);
        targetX = caster.posX;
        targetY = caster.posY;
    }

    /**
     * Spawns its lead-in at the caster's mid-body height; initIdleDrop is the same setup with a
     * shorter duration and no spawn.
     */
    private void initDrop() {
        y = caster.posY;
        bodyAnim = new Animation(183, 20, 54);
        duration = 44;
        EffectSpawner.spawn((short) 30, 0, x, y - caster.bodyHeight / 2, 300, direction, context);
    }

    private void initIdleDrop() {
        y = caster.posY;
        bodyAnim = new Animation(183, 20, 54);
        duration = 24;
    }

    /**
     * Skill 177 swaps in a different body animation.
     */
    private void initStrike() {
        bodyAnim = new Animation(183, 20, 54);
        if (skillId == 177) {
            bodyAnim = new Animation(265, 20, 54);
        }
        duration = 50;
        EffectSpawner.spawn((short) 30, 0, x, y, 300, direction, context);
    }

    private void initWait() {
        bodyAnim = new Animation(183, 20, 54);
        duration = 16;
    }

    /**
     * Id 1 checks the caster, 2 the target and 3 needs both alive; any other id reports false.
     */
    private boolean isTargetGone(int targetId) {
        if (targetId == 1 && (caster == null || caster.isDead())) {
            return true;
        }
        if (targetId == 2 && (target == null || target.isDead())) {
            return true;
        }
        if (targetId == 3 && (caster == null || caster.isDead() || target == null || target.isDead())) {
            return true;
        }
        return false;
    }

    /**
     * Skills 259 to 261 map to variants 1 to 3 and pass them to every animation; other skills use
     * the plain animations, and only 228 gets effect and impact animations. In both cases destY
     * snaps to the target's feet.
     */
    private void initFlyIn() {
        if (skillId != 259 && skillId != 260 && skillId != 261) {
            bodyAnim = new Animation(7, 34, 64, 2);
            if (skillId == 228) {
                effectAnim = new Animation(336, 74, 30, 3);
                impactAnim = new Animation(78, 22, 28, 5);
            }
        } else {
            if (skillId == 259) {
                variant = 1;
            } else if (skillId == 260) {
                variant = 2;
            } else if (skillId == 261) {
                variant = 3;
            }
            effectAnim = new Animation(336, 74, 30, (byte) 3, variant);
            impactAnim = new Animation(78, 22, 28, (byte) 5, variant);
            bodyAnim = new Animation(7, 34, 64, (byte) 2, variant);
        }
        duration = 30;
        EffectSpawner.spawn((short) 30, 0, x, y, 250, direction, context);
        destY = target.posY;
    }

    /**
     * Skills 262 to 264 map to variants 1 to 3 and any other skill to 0; all four animations take
     * that variant.
     */
    private void initPowerShot() {
        variant = 0;
        if (skillId == 262) {
            variant = 1;
        } else if (skillId == 263) {
            variant = 2;
        } else if (skillId == 264) {
            variant = 3;
        }
        bodyAnim = new Animation(32, 45, 45, (byte) 5, variant);
        effectAnim = new Animation(78, 22, 28, (byte) 5, variant);
        impactAnim = new Animation(224, 22, 28, (byte) 5, variant);
        auraAnim = new Animation(38, 50, 80, (byte) 3, variant);
        duration = 30;
        effectTime = 12;
        y = caster.posY;
        EffectSpawner.spawn((short) 30, 0, x, y - caster.bodyHeight / 2, 1200, direction, context);
    }

    /**
     * The 41-entry sequence ramps -1, 0, 1, 2, 3 and back down through 2 and 1 to 0, in runs of
     * four with a long plateau at 3. Entries 4 to 7 and 38 to 40 keep the array's default of 0.
     */
    private void initWaveSequence() {
        bodyAnim = new Animation(37, 31, 74);
        impactAnim = new Animation(40, 63, 20);
        auraAnim = new Animation(41, 40, 40);
        y = caster.posY;
        EffectSpawner.spawn((short) 30, 0, x, y - caster.bodyHeight / 2, 1200, direction, context);
        int[] iArray = new int[41];
        iArray[0] = -1;
        iArray[1] = -1;
        iArray[2] = -1;
        iArray[3] = -1;
        iArray[8] = 1;
        iArray[9] = 1;
        iArray[10] = 1;
        iArray[11] = 1;
        iArray[12] = 2;
        iArray[13] = 2;
        iArray[14] = 2;
        iArray[15] = 2;
        iArray[16] = 3;
        iArray[17] = 3;
        iArray[18] = 3;
        iArray[19] = 3;
        iArray[20] = 3;
        iArray[21] = 3;
        iArray[22] = 3;
        iArray[23] = 3;
        iArray[24] = 3;
        iArray[25] = 3;
        iArray[26] = 3;
        iArray[27] = 3;
        iArray[28] = 3;
        iArray[29] = 3;
        iArray[30] = 3;
        iArray[31] = 2;
        iArray[32] = 2;
        iArray[33] = 2;
        iArray[34] = 2;
        iArray[35] = 1;
        iArray[36] = 1;
        iArray[37] = 1;
        frameSequence = iArray;
        duration = 30;
    }

    /**
     * Points 0 and 2 move with the caster's offsetY while point 1 is fixed, and none of the points
     * are mirrored by direction.
     */
    private void initTripleGuard() {
        bodyAnim = new Animation(5, 80, 50);
        auraAnim = new Animation(41, 40, 40);
        effectAnim = new Animation(43, 84, 110);
        finisherPoints = new int[3][];
        finisherPoints[0] = new int[2];
        finisherPoints[1] = new int[2];
        finisherPoints[2] = new int[2];
        finisherPoints[0][0] = -40;
        finisherPoints[0][1] = (-35 + caster.offsetY);
        finisherPoints[1][0] = 20;
        finisherPoints[1][1] = -67;
        finisherPoints[2][0] = 47;
        finisherPoints[2][1] = (-50 + caster.offsetY);
        duration = 30;
        effectTime = 10;
        y = caster.posY;
        EffectSpawner.spawn((short) 30, 0, x, y - caster.bodyHeight / 2, 1200, direction, context);
    }

    /**
     * Skill 232 also gets an aura animation.
     */
    private void initShield() {
        bodyAnim = new Animation(58, 40, 27);
        effectAnim = new Animation(57, 42, 50, 32, 38);
        impactAnim = new Animation(61, 24, 30);
        if (skillId == 232) {
            auraAnim = new Animation(85, 34, 34, 28, 28);
        }
        duration = 30;
        effectTime = 12;
    }

    /**
     * Skill 234 also gets a trail animation.
     */
    private void initBlock() {
        bodyAnim = new Animation(64, 50, 45);
        effectAnim = new Animation(63, 71, 60, 50, 40);
        impactAnim = new Animation(65, 59, 65);
        auraAnim = new Animation(61, 24, 30);
        if (skillId == 234) {
            trailAnim = new Animation(85, 34, 34, 28, 28);
        }
        duration = 30;
        effectTime = 26;
    }

    private void initBurst() {
        bodyAnim = new Animation(64, 50, 45);
        effectAnim = new Animation(63, 71, 60, 51, 43);
        impactAnim = new Animation(86, 32, 79);
        auraAnim = new Animation(61, 24, 30);
        EffectSpawner.spawn((short) 30, 0, x, y, 100, direction, context);
        duration = 20;
        effectTime = 26;
    }

    /**
     * frameDir becomes 6 for direction 2 and 5 otherwise.
     */
    private void initSpin() {
        bodyAnim = new Animation(86, 32, 79);
        effectAnim = new Animation(87, 35, 35, 28, 28);
        EffectSpawner.spawn((short) 30, 0, x, y, 100, direction, context);
        frameDir = 5;
        if (direction == 2) {
            frameDir = 6;
        }
        duration = 20;
        effectTime = 14;
    }

    /**
     * Sets only the duration, leaving every animation unchanged.
     */
    private void initPause() {
        duration = 6;
    }

    private void initSleep() {
        bodyAnim = new Animation(212, 33, 24);
        duration = 24;
    }

    private void initSwap() {
        bodyAnim = new Animation(211, 35, 22);
        effectAnim = new Animation(32, 45, 45, 34, 34);
        impactAnim = new Animation(160, 9, 14);
        duration = 20;
        effectTime = 16;
    }

    private void initStrikeSpread() {
        bodyAnim = new Animation(211, 35, 22);
        EffectSpawner.spawn((short) 30, 0, x, y, 300, direction, context);
        duration = 20;
        effectTime = 16;
    }

    /**
     * Jumps 25 pixels ahead with a speedX of 48 toward the facing side; auxX records the start x
     * after that jump.
     */
    private void initSideStep() {
        bodyAnim = new Animation(20, 10, 10);
        if (direction == 0) {
            x -= 25;
            speedX = -48;
        } else {
            x += 25;
            speedX = 48;
        }
        y += 7;
        auxX = x;
        duration = 20;
    }

    private void initSlide() {
        bodyAnim = new Animation(20, 10, 10);
        if (direction == 0) {
            x -= 5;
        } else {
            x += 5;
        }
        y += 7;
        duration = 25;
        effectTime = 14;
    }

    /**
     * Short four-tick hop that sets moveMode 2 with an upward speedY.
     */
    private void initDodge() {
        bodyAnim = new Animation(209, 32, 46);
        if (direction == 0) {
            x -= 10;
        } else {
            x += 10;
        }
        y -= 5;
        moveMode = 2;
        speedY = -3;
        duration = 4;
    }

    /**
     * Puts the caster's status effect, when present, into state 1; updateHitReact puts it back to
     * 0 when the effect ends.
     */
    private void initSeek() {
        recordedControlType = -1;
        bodyAnim = new Animation(208, 50, 57);
        effectAnim = new Animation(144, 37, 55);
        effectTime = 14;
        y = caster.posY;
        destY = target.posY;
        if (caster.statusEffect != null) {
            caster.statusEffect.setState((byte) 1);
        }
        aimAt(destX - x, destY - y, null);
    }

    /**
     * destX is moved 6 pixels either way at random, and frameIndex records which way. destY is set
     * to the target's mid-body only while the target is alive; 14 is added in both cases.
     */
    private void initHover() {
        bodyAnim = new Animation(207, 14, 14);
        effectTime = 14;
        if (direction == 0) {
            x -= 5;
        } else {
            x += 5;
        }
        y -= 20;
        if (MathUtil.random(2) == 0) {
            frameIndex = 0;
            destX += 6;
        } else {
            frameIndex = 1;
            destX -= 6;
        }
        if (!isTargetGone(2)) {
            destY = target.posY - target.bodyHeight / 2;
        }
        destY += 14;
        aimAt(destX - x, destY - y, null);
    }

    /**
     * The same dx and dy feed both the aim and the angle that chooses frameDir.
     */
    private void initAim() {
        bodyAnim = new Animation(205, 20, 20);
        effectAnim = new Animation(206, 20, 20);
        effectTime = 18;
        if (direction == 0) {
            x -= 10;
        } else {
            x += 10;
        }
        y -= 10;
        int dx = destX - x;
        int dy = destY - y;
        int angle = MathUtil.angle(dx, dy);
        aimAt(dx, dy, null);
        frameDir = directionFromAngle(angle);
    }

    /**
     * Faces the caster's way, puts its elevation back to 0 and saves its position. Skills 185 and
     * 217 use a different body animation. The auxX anchor sits at x-5 by default and x-73 for
     * direction 2.
     */
    private void initReset() {
        direction = (byte) caster.facing;
        if (skillId == 185 || skillId == 217) {
            bodyAnim = new Animation(280, 50, 74, 2);
        } else {
            bodyAnim = new Animation(165, 27, 50);
        }
        effectAnim = new Animation(167, 78, 22);
        impactAnim = new Animation(16, 55, 55);
        auraAnim = new Animation(17, 55, 55);
        trailAnim = new Animation(8, 40, 47, 40, 47);
        duration = 30;
        effectTime = 12;
        int i = -15;
        targetX = caster.posX;
        targetY = caster.posY;
        auxX = x - 5;
        auxY = caster.posY - 22;
        caster.elevation = 0;
        if (direction == 2) {
            i = 15;
            auxX = x - 73;
        }
        x += i;
        y -= 5;
    }

    private void initPrepare() {
        duration = 24;
        effectTime = 12;
        bodyAnim = new Animation(8, 40, 47, 40, 47);
    }

    /**
     * Fires one projectile effect from the caster at a listed target every third tick, adds random
     * particles around x for skill 37, and ages all particles so each is dropped after three
     * updates.
     */
    private void updateTick() {
        Particle fxParticle;
        // One entry is taken per third tick, so with four entries the last is reached on the
        // fourth such tick, provided target stays non-null.
        if (target != null && tick % 3 == 0 && spawnIndex < targets.size()) {
            SpawnEntry spawnEntry = (SpawnEntry) targets.get(spawnIndex);
            spawnIndex++;
            if (spawnEntry != null) {
                Actor spawnActor;
                if ((spawnActor = Actor.find((int) spawnEntry.type, spawnEntry.id)) != null) {
                    int locateDir = 0;
                    if (caster.posX < spawnActor.posX) {
                        locateDir = 2;
                    }
                    int locX = 12;
                    if (direction == 0) {
                        locX = -12;
                    }
                    int fxType = 0;
                    if (skillId == 37) {
                        fxType = 2;
                    }
                    // The launch height is about a third of the body below the top: with posY=200,
                    // elevation 0 and bodyHeight 45 it is 200 - 0 - 30 + 10 = 180.
                    EffectSpawner.spawn((short) 13, fxType, caster.posX + locX, caster.posY - caster.elevation - (caster.bodyHeight / 3 << 1) + 10, spawnActor.typeId, spawnActor.entityId, (byte) locateDir, context);
                }
            }
        }
        // Once past the duration the effect waits until every particle has expired before it
        // finishes.
        if (tick >= duration) {
            if (bullets.size() == 0) {
                finish();
            }
        } else if (skillId == 37 && tick % 2 == 0) {
            fxParticle = new Particle(x + MathUtil.randomOffset(15), y + MathUtil.randomOffset(20));
            bullets.add(fxParticle);
        }
        // The index steps back after a removal so that the same position is checked again.
        for (int i = 0; i < bullets.size(); i++) {
            fxParticle = (Particle) bullets.get(i);
            fxParticle.age++;
            if (fxParticle.age >= 3) {
                bullets.remove(fxParticle);
                i--;
            }
        }
    }

    /**
     * Spawns a lead-in effect at tick 1, and for skills 47 and 48 a follow-up effect aimed at a
     * live target at tick 8; at the end it clears the caster's knockback before finishing.
     */
    private void updateEnd() {
        if (tick == 1) {
            int locateOffsetX = 15;
            if (direction == 0) {
                locateOffsetX = -15;
            }
            EffectSpawner.spawn((short) 30, 0, x + locateOffsetX, y - caster.bodyHeight / 2, 300, direction, context);
        }
        if (tick == 8 && caster != null) {
            int targetOffsetX = 27;
            if (direction == 0) {
                targetOffsetX = -27;
            }
            if (skillId == 47 || skillId == 48) {
                int effectType = 0;
                if (skillId == 48) {
                    effectType = 1;
                }
                if (!isTargetGone(2)) {
                    EffectSpawner.spawn((short) 37, effectType, x + targetOffsetX, y - caster.bodyHeight / 2, target.typeId, target.entityId, direction, context);
                }
            }
        }
        if (tick >= duration) {
            caster.knockback = 0;
            finish();
        }
    }

    /**
     * Holds a live caster frozen in moveState 2 with moveSpeed taken from speedX on every tick,
     * then frees it at the end and spawns two closing effects.
     */
    private void updateFinish() {
        if (!isTargetGone(1)) {
            caster.frozen = true;
            caster.moveState = 2;
            caster.moveSpeed = speedX;
        }
        if (tick >= duration) {
            if (!isTargetGone(1)) {
                caster.frozen = false;
                caster.moveState = 0;
            }
            EffectSpawner.spawn((short) 86, 0, x + (direction == 0 ? 20 : -20), y, direction, context);
            EffectSpawner.spawn((short) 9, 0, destX, destY + 25, direction, context);
            finish();
        }
    }

    /**
     * Lifts the sprite over the first ticks, moves the effect and, for the local player, the
     * caster to the destination at tick 4, then lowers the sprite until the end.
     */
    private void updateHitReact() {
        // stepY is -3 at tick 0 and 0 at tick 1.
        if (tick < 2) {
            stepY = -3 + tick * 3;
        }
        // The caster moves only while it is alive and is the local player; x and y always move to
        // destX and destY.
        if (tick == 4) {
            if (!isTargetGone(1) && caster == EffectSpawner.localPlayer) {
                int startX = x;
                int endX = destX;
                int startY = y;
                int endY = destY + bodyAnim.height / 2;
                Actor2 me = this;
                if (caster == EffectSpawner.localPlayer) {
                    if (Actor.distance(startX, startY, endX, endY) <= 30) {
                        me.caster.posX = endX;
                        me.caster.posY = endY;
                    }
                    int span;
                    if ((span = MathUtil.abs(startX - endX)) < MathUtil.abs(startY - endY)) {
                        span = MathUtil.abs(startY - endY);
                    }
                    int range;
                    // Steps are at most 20 pixels along the longer axis, with at least one step.
                    // From (100,200) to (180,230) the span is 80, giving 4 steps of (20, 7).
                    if ((range = span / 20) == 0) {
                        range = 1;
                    }
                    int dx = (endX - startX) / range;
                    int dy = (endY - startY) / range;
                    // Move the caster in steps of at most 20 pixels, reporting each position.
                    for (int j = 0; j < range; j++) {
                        me.caster.posX += dx;
                        me.caster.posY += dy;
                        EffectManager.getInstance().moveTo((short) me.caster.posX, (short) me.caster.posY);
                    }
                    // The integer steps can fall short of the end point (228 instead of 230 in the
                    // example), so the caster is set to the exact end and reported once more.
                    me.caster.posX = endX;
                    me.caster.posY = endY;
                    EffectManager.getInstance().moveTo((short) me.caster.posX, (short) me.caster.posY);
                } else {
                    me.caster.posX = endX;
                    me.caster.posY = endY;
                }
            }
            stepY = 0;
            x = destX;
            y = destY;
        }
        // stepY is 0 at tick 6 and drops by 3 on every later tick.
        if (tick > 5) {
            stepY = 3 - (tick - 5) * 3;
        }
        // Unfreezes a live caster and puts its status effect back to state 0, spawns an effect at
        // a live target's position and a closing effect next to x.
        if (tick >= duration) {
            if (!isTargetGone(1)) {
                caster.frozen = false;
                if (caster.statusEffect != null) {
                    caster.statusEffect.setState((byte) 0);
                }
            }
            if (!isTargetGone(2)) {
                EffectSpawner.spawn((short) 9, 0, target.posX, target.posY + 25, direction, context);
            }
            EffectSpawner.spawn((short) 86, 0, x + (direction == 0 ? -10 : 10), y - 25, direction, context);
            finish();
        }
    }

}
