/*
 * Drives the phased attack visuals of an actor tied to an owner and a target. The private init
 * methods each set up one phase, typically by choosing sprite slots, a duration and frame delay,
 * nudging x and y by an offset mirrored on direction, and often spawning a timed effect or
 * particles. The update methods run per tick, compare the inherited tick against duration and
 * finish by calling reset. The projectiles list is shared state: init methods fill it with
 * particles or a missile, and updateAttackTimer ages and drains it, holding off reset until it is
 * empty. Some phases set the owner's movement lock, move state and effect-holder mode, and
 * updateFinishState and updateDashState put them back.
 */
package game.boss;

import game.com.silvershield.haitacVN.ObjectList;

public final class BossController extends Actor {
    /**
     * Written only by initHoverAttack, as 0 or 1, in step with the random nudge of targetX. It is
     * 0 when targetX moved by +6 and 1 when it moved by -6.
     */
    private int hitPoints;

    /**
     * Cursor into targets for updateAttackTimer. It advances by one on each firing tick, and
     * firing stops once it reaches targets.size(), so each entry is fired at most once per pass.
     */
    private int spawnIndex;

    /**
     * Start x saved by initMoveFrames from this actor's shifted position, and by the missile and
     * enter phases from the owner's position.
     */
    private int accumulatedX;

    /**
     * Start y, paired with accumulatedX and written at the same three points.
     */
    private int anchorY;

    /**
     * Pairs of x and y offsets relative to this actor. initSpreadAttack fills five pairs and
     * initTripleSpread fills three.
     */
    private int[][] offsets;

    /**
     * Must be non-null for initSwoopAttack, initBurstAttack and initTargetChase, because they read
     * its height or y without a check. Other code guards it through isTargetGone(2).
     */
    private Enemy target;

    /**
     * Particles, and from the missile phases a Missile. They are aged and removed in
     * updateAttackTimer, whose reset waits until this list is empty.
     */
    private ObjectList projectiles;

    /**
     * Shifts 10 ahead and 5 up, with the signs chosen by direction. For example, at x=100 with
     * direction 0, x becomes 90, pointX is -15 and shift is 10.
     */
    private void initIdleFrames() {
        this.mainSprite = new Slot(134, 30, 42);
        this.secondSprite = new Slot(135, 20, 20);
        this.frameDelay = 12;
        int i = 10;
        this.pointX = 15;
        this.shift = -10;
        if (this.direction == 0) {
            i = -10;
            this.pointX = -15;
            this.shift = 10;
        }
        this.x += i;
        this.y -= 5;
        this.duration = 22;
    }

    /**
     * Same offsets as initIdleFrames, plus a third slot and a faster frame delay. It also records
     * the position after the shift, so with direction 2 and x=100 the anchor x is 110.
     */
    private void initMoveFrames() {
        this.mainSprite = new Slot(134, 30, 42);
        this.secondSprite = new Slot(136, 16, 12);
        this.thirdSprite = new Slot(131, 20, 10);
        this.frameDelay = 8;
        int i = 10;
        this.pointX = 15;
        this.shift = -10;
        if (this.direction == 0) {
            i = -10;
            this.pointX = -15;
            this.shift = 10;
        }
        this.x += i;
        this.y -= 5;
        this.duration = 22;
        this.accumulatedX = this.x;
        this.anchorY = this.y;
    }

    /**
     * Disables owner.canAct and places two particles that mirror each other: p1 at (x-15, y+i)
     * with kind 0 and p2 at (x+15, y-i) with kind 1. Only direction 2 flips i to -3 and speedX to
     * +8, so any other value, including 0, keeps -8. speedX is the velocity that updateFinishState
     * copies to the owner.
     */
    private void spawnTwinBolts() {
        this.owner.canAct = false;
        this.duration = 30;
        this.mainSprite = new Slot(133, 36, 44);
        int i = 3;
        this.speedX = -8;
        if (this.direction == 2) {
            i = -3;
            this.speedX = 8;
        }
        Particle p1;
        (p1 = new Particle(this.x - 15, this.y + i)).kind = 0;
        p1.direction = 4;
        this.projectiles.add(p1);
        Particle p2;
        (p2 = new Particle(this.x + 15, this.y - i)).kind = 1;
        p2.direction = 4;
        this.projectiles.add(p2);
    }

    /**
     * Steps 25 ahead and 10 down by default. Skills 65 and 70 swap the main slot, widen the step
     * to 28 and 13 and set depth to -1, and only 70 adds a second slot and frame delay 16.
     */
    private void initCrouchFrames() {
        this.mainSprite = new Slot(132, 60, 35);
        int j = 25, k = 10;
        if (this.direction == 0) {
            j = -25;
        }
        if (this.skillId == 65 || this.skillId == 70) {
            this.mainSprite = new Slot(215, 60, 35);
            if (this.skillId == 70) {
                this.frameDelay = 16;
                this.secondSprite = new Slot(216, 18, 18);
            }
            // j is overwritten here, so the direction mirroring has to be applied again on the
            // following lines.
            j = 28;
            if (this.direction == 0) {
                j = -28;
            }
            k = 13;
            this.depth = -1;
        }
        this.duration = 6;
        this.x += j;
        this.y += k;
    }

    /**
     * Two particles sit 18 to each side and 10 above the actor, and each takes its own kind from
     * RandomUtil.nextInt(3).
     */
    private void spawnSideShots() {
        this.duration = 34;
        this.frameDelay = 12;
        this.mainSprite = new Slot(78, 22, 28);
        this.secondSprite = new Slot(20, 10, 10);
        Particle p1;
        (p1 = new Particle(this.x - 18, this.y - 10)).kind = RandomUtil.nextInt(3);
        this.projectiles.add(p1);
        Particle p2;
        (p2 = new Particle(this.x + 18, this.y - 10)).kind = RandomUtil.nextInt(3);
        this.projectiles.add(p2);
    }

    /**
     * The effect is spawned behind the step and x then moves forward. With direction 0, j is -15,
     * so the effect lands at x+15 and x drops by 15.
     */
    private void fireShot2() {
        this.duration = 10;
        int j = 15;
        if (this.direction == 0) {
            j = -15;
        }
        EffectSpawner.spawnTimed((short) 30, 0, this.x - j, this.y, 300, this.direction, this.scene);
        this.x += j;
    }

    /**
     * Snaps y to the owner's y first, so pointX and pointY record the snapped position.
     */
    private void initFloatFrames() {
        this.mainSprite = new Slot(45, 80, 25);
        this.secondSprite = new Slot(8, 40, 47, 40, 47);
        this.duration = 38;
        this.y = this.owner.y;
        this.pointX = this.x;
        this.pointY = this.y;
    }

    /**
     * Builds five offset pairs and, for direction 2 only, negates their x values. Pair 2 then
     * anchors the effect: with direction 2 it is (-38, -30), so the effect appears at x-38, y-30.
     * It also releases the owner's movement lock.
     */
    private void initSpreadAttack() {
        this.mainSprite = new Slot(148, 104, 85);
        this.secondSprite = new Slot(149, 73, 73);
        this.thirdSprite = new Slot(150, 66, 70, 42, 45);
        this.owner.movementLocked = false;
        this.offsets = new int[5][];
        this.offsets[0] = new int[2];
        this.offsets[1] = new int[2];
        this.offsets[2] = new int[2];
        this.offsets[3] = new int[2];
        this.offsets[4] = new int[2];
        this.offsets[0][0] = -15;
        this.offsets[0][1] = -30;
        this.offsets[1][0] = -30;
        this.offsets[1][1] = 10;
        this.offsets[2][0] = 38;
        this.offsets[2][1] = -30;
        this.offsets[3][0] = -30;
        this.offsets[3][1] = -20;
        this.offsets[4][0] = -20;
        this.offsets[4][1] = 20;
        if (this.direction == 2) {
            for (int i = 0; i < this.offsets.length; i++) {
                this.offsets[i][0] = -this.offsets[i][0];
            }
        }
        EffectSpawner.spawnTimed((short) 30, 0, this.x + this.offsets[2][0], this.y + this.offsets[2][1], 350, this.direction, this.scene);
        this.duration = 20;
    }

    /**
     * Sets three slots and releases the owner's movement lock. It moves nothing.
     */
    private void initRetreatFrames() {
        this.mainSprite = new Slot(146, 96, 24);
        this.secondSprite = new Slot(147, 48, 12);
        this.thirdSprite = new Slot(256, 80, 40);
        this.owner.movementLocked = false;
        this.duration = 40;
        this.frameDelay = 30;
    }

    /**
     * With more than one target entry it spawns one particle per resolvable enemy and returns
     * before the position shift. With zero or one entry it shifts 15 sideways and 10 up instead.
     */
    private void scanTargetsAndSpawn() {
        this.mainSprite = new Slot(145, 80, 80, 60, 60);
        this.duration = 12;
        this.owner.movementLocked = false;
        if (this.targets.size() > 1) {
            for (int i = 0; i < this.targets.size(); i++) {
                Bullet bullet;
                Enemy enemy;
                // Null entries and enemies that Enemy.find cannot resolve are skipped without
                // spawning anything.
                if ((bullet = (Bullet) this.targets.get(i)) != null && (enemy = Enemy.find((int) bullet.targetId, bullet.targetType)) != null) {
                    // Aims at the enemy's mid-height. For example, y=200 with height 40 gives 180.
                    Particle particle = new Particle(enemy.x, enemy.y - enemy.height / 2);
                    // The particle faces 2 when the enemy has the greater x and 0 otherwise.
                    if (this.x < particle.x) {
                        particle.direction = 2;
                    } else {
                        particle.direction = 0;
                    }
                    this.projectiles.add(particle);
                }
            }
            return;
        }
        int dx = -15;
        if (this.direction == 2) {
            dx = 15;
        }
        this.x += dx;
        this.y -= 10;
    }

    /**
     * speedX spreads the remaining horizontal gap over five ticks, using integer division. For
     * example, x=100, direction 2 and targetX=200 give pointX 25 and speedX (200-125)/5 = 15.
     */
    private void initChargeAttack() {
        this.mainSprite = new Slot(144, 37, 55);
        this.duration = 30;
        this.pointX = -25;
        this.pointY = -25;
        if (this.direction == 2) {
            this.pointX = 25;
        }
        this.speedX = (this.targetX - (this.x + this.pointX)) / 5;
        EffectSpawner.spawnTimed((short) 30, 0, this.x, this.y, 300, this.direction, this.scene);
    }

    /**
     * The particles use the no-argument constructor, with y set to a random value between 0 and
     * -29, a random speed between 3 and 8 and a random kind.
     */
    private void spawnFiveSparks() {
        this.duration = 40;
        this.mainSprite = new Slot(179, 54, 25);
        for (int i = 0; i < 5; i++) {
            Particle particle;
            (particle = new Particle()).y = -RandomUtil.nextInt(30);
            particle.speed = RandomUtil.between(3, 8);
            particle.kind = RandomUtil.nextInt(3);
            this.projectiles.add(particle);
        }
    }

    /**
     * Plans an arc: the rise lasts steps ticks, with a speed that falls by shift each tick, and x
     * moves linearly in fixed point scaled by 1000 across count ticks. With shift 4 and steps 6,
     * total comes to -84, and speedY starts at -24.
     */
    private void initJumpTrajectory() {
        this.shift = 4;
        this.steps = 6;
        int total = 0;
        int step;
        for (step = 1; step <= this.steps; step++) {
            total -= step * this.shift;
        }
        this.mainSprite = new Slot(83, 14, 14);
        this.secondSprite = new Slot(51, 9, 9);
        this.thirdSprite = new Slot(52, 5, 5);
        this.x = this.owner.x;
        this.y = this.owner.y - this.owner.height / 2;
        // pointX holds x scaled by 1000, matching scaledSpeedX, so that fractional horizontal
        // speed is kept.
        this.pointX = this.x * 1000;
        this.pointY = this.y;
        // Example: y=100 and targetY=150 give remaining -134. Adding 4, 8, 12 and so on reaches 10
        // at step 8, so count becomes 5+8 = 13. If the target is at least 84 above, remaining is
        // already non-negative and count stays 5. Because count is never below 5, the division
        // cannot be by zero.
        int remaining = total - (this.targetY - this.y);
        int count = this.steps - 1;
        // Extend the flight until the falling arc reaches the target height
        if (remaining < 0) {
            for (step = 1; step < 60; step++) {
                if ((remaining += step * this.shift) >= 0) {
                    count += step;
                    break;
                }
            }
        }
        this.speedY = -(this.shift * this.steps);
        this.scaledSpeedX = (this.targetX - this.x) * 1000 / count;
        this.duration = count;
    }

    /**
     * pointX and pointY are taken from x before the 15-pixel step. pointX is x+15, or x-63 when
     * direction is 2, and pointY sits 22 above the owner.
     */
    private void initLeapAttack() {
        this.mainSprite = new Slot(165, 27, 50);
        this.secondSprite = new Slot(167, 78, 22);
        this.thirdSprite = new Slot(166, 50, 60);
        this.duration = 36;
        this.frameDelay = 12;
        EffectSpawner.spawnTimed((short) 30, 0, this.x, this.y, 500, this.direction, this.scene);
        int dx = -15;
        this.pointX = this.x + 15;
        this.pointY = this.owner.y - 22;
        if (this.direction == 2) {
            dx = 15;
            this.pointX = this.x - 63;
        }
        this.x += dx;
        this.y -= 5;
    }

    /**
     * Same step as initLeapAttack, with one slot and a longer-lived effect, and no point values.
     */
    private void initDashAttack() {
        this.mainSprite = new Slot(165, 27, 50);
        this.duration = 30;
        EffectSpawner.spawnTimed((short) 30, 0, this.x, this.y, 400, this.direction, this.scene);
        int dx = -15;
        if (this.direction == 2) {
            dx = 15;
        }
        this.x += dx;
        this.y -= 5;
    }

    /**
     * Mixes the owner's y with the target's height, so target must be non-null. The actor then
     * moves 15 toward its facing and aims from there.
     */
    private void initSwoopAttack() {
        this.mainSprite = new Slot(188, 9, 16);
        this.frameDelay = 12;
        this.y = this.owner.y - this.target.height / 2;
        if (this.direction == 0) {
            this.x -= 15;
        } else {
            this.x += 15;
        }
        aimAt(this.targetX - this.x, this.targetY - this.y, null);
    }

    /**
     * The effect is offset 25 along directionSign. Skills 193 and 225 use the four-step sequence
     * 0,1,2,1, and 225 also swaps both slots and lengthens the duration to 40. Every other skill
     * gets a two-frame sequence. The third slot is set in all cases.
     */
    private void initPatternShot() {
        this.frameDelay = 12;
        this.duration = 34;
        EffectSpawner.spawnTimed((short) 30, 0, this.x + this.directionSign * 25, this.y - 5, 400, this.direction, this.scene);
        this.mainSprite = new Slot(185, 55, 25);
        if (this.skillId == 193) {
            this.secondSprite = new Slot(285, 111, 90);
            this.frameSequence = new int[]{0, 1, 2, 1};
        } else if (this.skillId == 225) {
            this.duration = 40;
            this.mainSprite = new Slot(333, 55, 25);
            this.secondSprite = new Slot(332, 111, 90);
            this.frameSequence = new int[]{0, 1, 2, 1};
        } else {
            this.secondSprite = new Slot(184, 111, 70, 79, 50);
            this.frameSequence = new int[]{0, 1};
        }
        this.thirdSprite = new Slot(251, 52, 21);
    }

    /**
     * Moves 30 ahead and 6 up, then aims a mode-1 missile from that point and adds it to
     * projectiles. The owner's position is recorded afterwards.
     */
    private void launchMissile2() {
        this.mainSprite = new Slot(53, 9, 9);
        this.secondSprite = new Slot(183, 20, 54);
        this.frameDelay = 24;
        this.duration = 25;
        this.y -= 6;
        if (this.direction == 0) {
            this.x -= 30;
        } else {
            this.x += 30;
        }
        final Missile missile = aimAt(this.targetX - this.x, this.targetY - this.y, new Missile());
        missile.mode = 1;
        EffectSpawner.spawn((short) 1, 0, this.x, this.y, this.direction, this.scene);
        this.projectiles.add(missile);
        this.accumulatedX = this.owner.x;
        this.anchorY = this.owner.y;
    }

    /**
     * Identical to launchMissile2 except that duration is 16 instead of 25.
     */
    private void launchMissileAlt() {
        this.mainSprite = new Slot(53, 9, 9);
        this.secondSprite = new Slot(183, 20, 54);
        this.frameDelay = 24;
        this.duration = 16;
        this.y -= 6;
        if (this.direction == 0) {
            this.x -= 30;
        } else {
            this.x += 30;
        }
        final Missile missile = aimAt(this.targetX - this.x, this.targetY - this.y, new Missile());
        missile.mode = 1;
        EffectSpawner.spawn((short) 1, 0, this.x, this.y, this.direction, this.scene);
        this.projectiles.add(missile);
        this.accumulatedX = this.owner.x;
        this.anchorY = this.owner.y;
    }

    /**
     * The effect is placed at the owner's mid-height, after y has been snapped to the owner.
     */
    private void initRiseAttack() {
        this.y = this.owner.y;
        this.mainSprite = new Slot(183, 20, 54);
        this.duration = 44;
        EffectSpawner.spawnTimed((short) 30, 0, this.x, this.y - this.owner.height / 2, 300, this.direction, this.scene);
    }

    private void initWaitState() {
        this.y = this.owner.y;
        this.mainSprite = new Slot(183, 20, 54);
        this.duration = 24;
    }

    /**
     * Skill 177 replaces the default main slot.
     */
    private void initSpinAttack() {
        this.mainSprite = new Slot(183, 20, 54);
        if (this.skillId == 177) {
            this.mainSprite = new Slot(265, 20, 54);
        }
        this.duration = 50;
        EffectSpawner.spawnTimed((short) 30, 0, this.x, this.y, 300, this.direction, this.scene);
    }

    private void initPauseState() {
        this.mainSprite = new Slot(183, 20, 54);
        this.duration = 16;
    }

    /**
     * Kind 1 checks the owner, kind 2 checks the target, and kind 3 reports gone if either one is
     * null or dead. Any other kind returns false.
     */
    private boolean isTargetGone(int targetKind) {
        if (targetKind == 1 && (this.owner == null || this.owner.isDead())) {
            return true;
        }
        if (targetKind == 2 && (this.target == null || this.target.isDead())) {
            return true;
        }
        if (targetKind == 3 && (this.owner == null || this.owner.isDead() || this.target == null || this.target.isDead())) {
            return true;
        }
        return false;
    }

    /**
     * Skills 259, 260 and 261 map to levels 1, 2 and 3 and build all three slots with that level.
     * Other skills use the level-free slots, and only 228 adds the second and third. targetY is
     * copied from target, which must be non-null.
     */
    private void initBurstAttack() {
        if (this.skillId == 259 || this.skillId == 260 || this.skillId == 261) {
            if (this.skillId == 259) {
                this.level = 1;
            } else if (this.skillId == 260) {
                this.level = 2;
            } else if (this.skillId == 261) {
                this.level = 3;
            }
            this.secondSprite = new Slot(336, 74, 30, (byte) 3, this.level);
            this.thirdSprite = new Slot(78, 22, 28, (byte) 5, this.level);
            this.mainSprite = new Slot(7, 34, 64, (byte) 2, this.level);
        } else {
            this.mainSprite = new Slot(7, 34, 64, 2);
            if (this.skillId == 228) {
                this.secondSprite = new Slot(336, 74, 30, 3);
                this.thirdSprite = new Slot(78, 22, 28, 5);
            }
        }
        this.duration = 30;
        EffectSpawner.spawnTimed((short) 30, 0, this.x, this.y, 250, this.direction, this.scene);
        this.targetY = this.target.y;
    }

    /**
     * Level stays 0 unless the skill is 262, 263 or 264, which give 1 to 3. The effect is spawned
     * at the owner's mid-height with a lifetime of 1200, a much longer value than most phases use.
     */
    private void initSpreadBlast() {
        this.level = 0;
        if (this.skillId == 262) {
            this.level = 1;
        } else if (this.skillId == 263) {
            this.level = 2;
        } else if (this.skillId == 264) {
            this.level = 3;
        }
        this.mainSprite = new Slot(32, 45, 45, (byte) 5, this.level);
        this.secondSprite = new Slot(78, 22, 28, (byte) 5, this.level);
        this.thirdSprite = new Slot(224, 22, 28, (byte) 5, this.level);
        this.fourthSprite = new Slot(38, 50, 80, (byte) 3, this.level);
        this.duration = 30;
        this.frameDelay = 12;
        this.y = this.owner.y;
        EffectSpawner.spawnTimed((short) 30, 0, this.x, this.y - this.owner.height / 2, 1200, this.direction, this.scene);
    }

    /**
     * The 41-entry sequence opens with four -1 entries, then steps through 0, 1 and 2 four ticks
     * each, holds 3 for fifteen, and steps back down through 2, 1 and 0.
     */
    private void initWaveAttack() {
        this.mainSprite = new Slot(37, 31, 74);
        this.thirdSprite = new Slot(40, 63, 20);
        this.fourthSprite = new Slot(41, 40, 40);
        this.y = this.owner.y;
        EffectSpawner.spawnTimed((short) 30, 0, this.x, this.y - this.owner.height / 2, 1200, this.direction, this.scene);
        this.frameSequence = new int[]{-1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 0, 0, 0};
        this.duration = 30;
    }

    /**
     * Only the first and third y offsets follow owner.offsetY. Unlike initSpreadAttack, the x
     * offsets are not mirrored by direction.
     */
    private void initTripleSpread() {
        this.mainSprite = new Slot(5, 80, 50);
        this.fourthSprite = new Slot(41, 40, 40);
        this.secondSprite = new Slot(43, 84, 110);
        this.offsets = new int[3][];
        this.offsets[0] = new int[2];
        this.offsets[1] = new int[2];
        this.offsets[2] = new int[2];
        this.offsets[0][0] = -40;
        this.offsets[0][1] = -35 + this.owner.offsetY;
        this.offsets[1][0] = 20;
        this.offsets[1][1] = -67;
        this.offsets[2][0] = 47;
        this.offsets[2][1] = -50 + this.owner.offsetY;
        this.duration = 30;
        this.frameDelay = 10;
        this.y = this.owner.y;
        EffectSpawner.spawnTimed((short) 30, 0, this.x, this.y - this.owner.height / 2, 1200, this.direction, this.scene);
    }

    /**
     * Skill 232 adds a fourth slot.
     */
    private void initWalkFrames() {
        this.mainSprite = new Slot(58, 40, 27);
        this.secondSprite = new Slot(57, 42, 50, 32, 38);
        this.thirdSprite = new Slot(61, 24, 30);
        if (this.skillId == 232) {
            this.fourthSprite = new Slot(85, 34, 34, 28, 28);
        }
        this.duration = 30;
        this.frameDelay = 12;
    }

    /**
     * Skill 234 adds a fifth slot, and frame delay 26 slows the animation.
     */
    private void initHopFrames() {
        this.mainSprite = new Slot(64, 50, 45);
        this.secondSprite = new Slot(63, 71, 60, 50, 40);
        this.thirdSprite = new Slot(65, 59, 65);
        this.fourthSprite = new Slot(61, 24, 30);
        if (this.skillId == 234) {
            this.fifthSprite = new Slot(85, 34, 34, 28, 28);
        }
        this.duration = 30;
        this.frameDelay = 26;
    }

    private void initShotBurst() {
        this.mainSprite = new Slot(64, 50, 45);
        this.secondSprite = new Slot(63, 71, 60, 51, 43);
        this.thirdSprite = new Slot(86, 32, 79);
        this.fourthSprite = new Slot(61, 24, 30);
        EffectSpawner.spawnTimed((short) 30, 0, this.x, this.y, 100, this.direction, this.scene);
        this.duration = 20;
        this.frameDelay = 26;
    }

    /**
     * Chooses frame 5, or frame 6 when direction is 2, as the starting frame.
     */
    private void initChaseFrames() {
        this.mainSprite = new Slot(86, 32, 79);
        this.secondSprite = new Slot(87, 35, 35, 28, 28);
        EffectSpawner.spawnTimed((short) 30, 0, this.x, this.y, 100, this.direction, this.scene);
        this.frameIndex = 5;
        if (this.direction == 2) {
            this.frameIndex = 6;
        }
        this.duration = 20;
        this.frameDelay = 14;
    }

    private void initIdleWait() {
        this.duration = 6;
    }

    private void initHurtFrames() {
        this.mainSprite = new Slot(212, 33, 24);
        this.duration = 24;
    }

    private void initStunFrames() {
        this.mainSprite = new Slot(211, 35, 22);
        this.secondSprite = new Slot(32, 45, 45, 34, 34);
        this.thirdSprite = new Slot(160, 9, 14);
        this.duration = 20;
        this.frameDelay = 16;
    }

    private void initShootFrames() {
        this.mainSprite = new Slot(211, 35, 22);
        EffectSpawner.spawnTimed((short) 30, 0, this.x, this.y, 300, this.direction, this.scene);
        this.duration = 20;
        this.frameDelay = 16;
    }

    /**
     * Moves 25 ahead and 7 down and gives a horizontal speed of ±48 by direction. pointX records
     * the shifted x.
     */
    private void initSideStep() {
        this.mainSprite = new Slot(20, 10, 10);
        if (this.direction == 0) {
            this.x -= 25;
            this.speedX = -48;
        } else {
            this.x += 25;
            this.speedX = 48;
        }
        this.y += 7;
        this.pointX = this.x;
        this.duration = 20;
    }

    private void initSlideFrames() {
        this.mainSprite = new Slot(20, 10, 10);
        if (this.direction == 0) {
            this.x -= 5;
        } else {
            this.x += 5;
        }
        this.y += 7;
        this.duration = 25;
        this.frameDelay = 14;
    }

    /**
     * Starts a short hop, with velocityY -3 and gravity 2 over a 4-tick duration.
     */
    private void initDuckFrames() {
        this.mainSprite = new Slot(209, 32, 46);
        if (this.direction == 0) {
            this.x -= 10;
        } else {
            this.x += 10;
        }
        this.y -= 5;
        this.gravity = 2;
        this.velocityY = -3;
        this.duration = 4;
    }

    /**
     * Sets the owner's effect holder to mode 1. updateDashState sets it back to 0 when the phase
     * ends.
     */
    private void initTargetChase() {
        this.depth = -1;
        this.mainSprite = new Slot(208, 50, 57);
        this.secondSprite = new Slot(144, 37, 55);
        this.frameDelay = 14;
        this.y = this.owner.y;
        this.targetY = this.target.y;
        if (this.owner.effectHolder != null) {
            this.owner.effectHolder.setMode((byte) 1);
        }
        aimAt(this.targetX - this.x, this.targetY - this.y, null);
    }

    /**
     * Randomly nudges the aim 6 to either side, and records the side in hitPoints.
     */
    private void initHoverAttack() {
        this.mainSprite = new Slot(207, 14, 14);
        this.frameDelay = 14;
        if (this.direction == 0) {
            this.x -= 5;
        } else {
            this.x += 5;
        }
        this.y -= 20;
        if (RandomUtil.nextInt(2) == 0) {
            this.hitPoints = 0;
            this.targetX += 6;
        } else {
            this.hitPoints = 1;
            this.targetX -= 6;
        }
        // When the target is alive, the aim goes to its mid-height. Otherwise the previous targetY
        // is kept, and 14 is added either way. For example, y=200 and height 40 give 194.
        if (!isTargetGone(2)) {
            this.targetY = this.target.y - this.target.height / 2;
        }
        this.targetY += 14;
        aimAt(this.targetX - this.x, this.targetY - this.y, null);
    }

    /**
     * The same offset is used both to aim and to pick frameIndex, from the angle that
     * RandomUtil.angle computes.
     */
    private void initAimAttack() {
        this.mainSprite = new Slot(205, 20, 20);
        this.secondSprite = new Slot(206, 20, 20);
        this.frameDelay = 18;
        if (this.direction == 0) {
            this.x -= 10;
        } else {
            this.x += 10;
        }
        this.y -= 10;
        int dx = this.targetX - this.x;
        int dy = this.targetY - this.y;
        int angle = RandomUtil.angle(dx, dy);
        aimAt(dx, dy, null);
        this.frameIndex = directionFrame(angle);
    }

    /**
     * Takes direction from owner.facing before any offset is chosen. Skills 185 and 217 swap the
     * main slot. The owner's heightOffset is zeroed, the owner's position is recorded, and pointX
     * is x-5, or x-73 for direction 2, before the step.
     */
    private void initEnterState() {
        this.direction = (byte) this.owner.facing;
        if (this.skillId == 185 || this.skillId == 217) {
            this.mainSprite = new Slot(280, 50, 74, 2);
        } else {
            this.mainSprite = new Slot(165, 27, 50);
        }
        this.secondSprite = new Slot(167, 78, 22);
        this.thirdSprite = new Slot(16, 55, 55);
        this.fourthSprite = new Slot(17, 55, 55);
        this.fifthSprite = new Slot(8, 40, 47, 40, 47);
        this.duration = 30;
        this.frameDelay = 12;
        int dx = -15;
        this.accumulatedX = this.owner.x;
        this.anchorY = this.owner.y;
        this.pointX = this.x - 5;
        this.pointY = this.owner.y - 22;
        this.owner.heightOffset = 0;
        if (this.direction == 2) {
            dx = 15;
            this.pointX = this.x - 73;
        }
        this.x += dx;
        this.y -= 5;
    }

    private void initCastFrames() {
        this.duration = 24;
        this.frameDelay = 12;
        this.mainSprite = new Slot(8, 40, 47, 40, 47);
    }

    /**
     * Fires linked effects, ends the phase once duration has passed and the projectile list has
     * emptied, and ages projectiles every tick.
     */
    private void updateAttackTimer() {
        // Every third tick, fire at the next entry of the target list
        if (this.target != null && this.tick % 3 == 0 && this.spawnIndex < this.targets.size()) {
            // spawnIndex advances even when the entry cannot be resolved, so a bad entry is
            // skipped rather than retried.
            final Bullet bullet = (Bullet) this.targets.get(this.spawnIndex);
            this.spawnIndex++;
            Enemy enemy;
            if (bullet != null && (enemy = Enemy.find((int) bullet.targetId, bullet.targetType)) != null) {
                // The flip is 2 when the enemy has the greater x than the owner, and 0 otherwise.
                int flip = 0;
                if (this.owner.x < enemy.x) {
                    flip = 2;
                }
                int offsetX = 12;
                if (this.direction == 0) {
                    offsetX = -12;
                }
                int effectKind = 0;
                if (this.skillId == 37) {
                    effectKind = 2;
                }
                // The origin y is owner.y - heightOffset - 2*(height/3) + 10. For example, y=300,
                // height 60 and heightOffset 0 give 300-40+10 = 270.
                EffectSpawner.spawnLinked((short) 13, effectKind, this.owner.x + offsetX, this.owner.y - this.owner.heightOffset - (this.owner.height / 3 << 1) + 10, enemy.id, enemy.type, (byte) flip, this.scene);
            }
        }
        // Past duration, reset waits until every projectile has aged out, so the phase can outlast
        // its duration by a few ticks.
        if (this.tick >= this.duration) {
            if (this.projectiles.size() == 0) {
                this.reset();
            }
        } else if (this.skillId == 37 && this.tick % 2 == 0) {
            final Particle particle = new Particle(this.x + RandomUtil.signed(15), this.y + RandomUtil.signed(20));
            this.projectiles.add(particle);
        }
        // Each entry is removed at age 3. Decrementing i re-reads the slot that shifted into the
        // removed position.
        for (int i = 0; i < this.projectiles.size(); ++i) {
            final Particle particle = (Particle) this.projectiles.get(i);
            ++particle.age;
            if (particle.age >= 3) {
                this.projectiles.remove(particle);
                --i;
            }
        }
    }

    /**
     * Tick 1 spawns an effect 15 ahead at the owner's mid-height. Tick 8, for skills 47 and 48
     * only, links an effect to a live target. At duration the owner's castState is cleared and the
     * phase resets.
     */
    private void updateEndState() {
        if (this.tick == 1) {
            int dx = 15;
            if (this.direction == 0) {
                dx = -15;
            }
            EffectSpawner.spawnTimed((short) 30, 0, this.x + dx, this.y - this.owner.height / 2, 300, this.direction, this.scene);
        }
        if (this.tick == 8 && this.owner != null) {
            int dx = 27;
            if (this.direction == 0) {
                dx = -27;
            }
            if (this.skillId == 47 || this.skillId == 48) {
                int kind = 0;
                if (this.skillId == 48) {
                    kind = 1;
                }
                if (!isTargetGone(2)) {
                    EffectSpawner.spawnLinked((short) 37, kind, this.x + dx, this.y - this.owner.height / 2, this.target.id, this.target.type, this.direction, this.scene);
                }
            }
        }
        if (this.tick >= this.duration) {
            this.owner.castState = 0;
            this.reset();
        }
    }

    /**
     * While the owner lives, it is pushed each tick at this actor's speedX with its movement
     * locked. At duration the lock is released, impact effects spawn near the actor and at the
     * target point, and the phase resets.
     */
    private void updateFinishState() {
        if (!this.isTargetGone(1)) {
            this.owner.movementLocked = true;
            this.owner.moveState = 2;
            this.owner.velocityX = this.speedX;
        }
        if (this.tick >= this.duration) {
            if (!this.isTargetGone(1)) {
                this.owner.movementLocked = false;
                this.owner.moveState = 0;
            }
            EffectSpawner.spawn((short) 86, 0, this.x + ((this.direction == 0) ? 20 : -20), this.y, this.direction, this.scene);
            EffectSpawner.spawn((short) 9, 0, this.targetX, this.targetY + 25, this.direction, this.scene);
            this.reset();
        }
    }

    /**
     * shift animates as -3 at tick 0 and 0 at tick 1, then from tick 6 it falls by 3 per tick (0,
     * -3, -6 and so on). Tick 4 moves the owner and this actor to the target.
     */
    private void updateDashState() {
        if (this.tick < 2) {
            this.shift = -3 + this.tick * 3;
        }
        if (this.tick == 4) {
            // Only the local player is moved here, and its positions are sent over the network.
            if (!this.isTargetGone(1) && this.owner == EffectSpawner.localPlayer) {
                int fromX = this.x;
                int fromY = this.y;
                final int toX = this.targetX;
                final int toY = this.targetY + this.mainSprite.height / 2;
                final Actor self = this;
                if (this.owner == EffectSpawner.localPlayer) {
                    // Within 30 pixels the owner snaps straight to the target. The step count then
                    // collapses to 1, with zero step size.
                    if (Enemy.distance(fromX, fromY, toX, toY) <= 30) {
                        self.owner.x = toX;
                        self.owner.y = toY;
                        fromX = toX;
                        fromY = toY;
                    }
                    int dist;
                    // dist is the larger of the horizontal and vertical gaps.
                    if ((dist = RandomUtil.abs(fromX - toX)) < RandomUtil.abs(fromY - toY)) {
                        dist = RandomUtil.abs(fromY - toY);
                    }
                    int steps;
                    // Example: going from (100,100) to (190,130) gives dist 90, 4 steps, and a
                    // step of (22, 7).
                    if ((steps = dist / 20) == 0) {
                        steps = 1;
                    }
                    final int stepX = (toX - fromX) / steps;
                    final int stepY = (toY - fromY) / steps;
                    // Move the local player in steps of about 20 pixels, reporting each position
                    for (int step = 0; step < steps; ++step) {
                        self.owner.x += stepX;
                        self.owner.y += stepY;
                        NetworkManager.getInstance().sendPosition((short) self.owner.x, (short) self.owner.y);
                    }
                    // The final snap absorbs the remainder left by integer division, so the last
                    // reported position is exactly the target. In the example, (188,128) becomes
                    // (190,130).
                    self.owner.x = toX;
                    self.owner.y = toY;
                    NetworkManager.getInstance().sendPosition((short) self.owner.x, (short) self.owner.y);
                } else {
                    self.owner.x = toX;
                    self.owner.y = toY;
                }
            }
            this.shift = 0;
            this.x = this.targetX;
            this.y = this.targetY;
        }
        if (this.tick > 5) {
            this.shift = 3 - (this.tick - 5) * 3;
        }
        // At the end the owner's movement lock is released and its effect-holder mode goes back to
        // 0. A landing effect spawns under a live target and another spawns beside the actor.
        if (this.tick >= this.duration) {
            if (!this.isTargetGone(1)) {
                this.owner.movementLocked = false;
                if (this.owner.effectHolder != null) {
                    this.owner.effectHolder.setMode((byte) 0);
                }
            }
            if (!this.isTargetGone(2)) {
                EffectSpawner.spawn((short) 9, 0, this.target.x, this.target.y + 25, this.direction, this.scene);
            }
            EffectSpawner.spawn((short) 86, 0, this.x + ((this.direction == 0) ? -10 : 10), this.y - 25, this.direction, this.scene);
            this.reset();
        }
    }
}
