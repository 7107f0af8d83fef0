/*
 * Sets up the opening state of a boss's attack. There is one private setup method per attack
 * pattern. Each method writes the inherited motion and timing fields: duration, speed, step and
 * velocity values, anchor points and up to five Animation slots. It also shifts posX and posY
 * relative to the facing, and some methods queue a Scene effect or seed particles into
 * projectiles. The methods do not call one another; they share only these fields. Some tests use
 * direction == 0 and others direction == 2, so any other value takes the else side of each test.
 * Methods that read target or append to projectiles need those fields set first.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

public final class BossController extends ActorBase {

    /**
     * Read by the lunge, teleport, barrage, retreat, volley, pursuit, stomp and cast setups for
     * its world position or height, so it must be non-null before any of them runs.
     */
    private Actor          target;
    /**
     * Receives the Particle objects seeded by the burst, volley, multi-shot, spit, area-blast and
     * scatter setups; it must already hold a list when those run.
     */
    private ObjectList     projectiles;
    /**
     * Filled with three fresh animations by setupEmitterAttack; no other setup here touches it.
     */
    private Animation[]    emitters;
    private int            savedX, savedY;   // position saved by setupTrap
    /**
     * Each row is an {x, y} pair; setupBreath fills two rows and setupSeal five, mirroring x for
     * the opposite facing.
     */
    private int[][]        offsets;          // per-point x/y offsets

    private void setupEmitterAttack() {
        // Keeps the unshifted posY before it is moved down by half the caster's height.
        secondaryY = posY;
        posY += caster.height / 2;
        speed = 12;
        tertiaryAnim = new Animation(298, 24, 24, 6);
        casterPower = caster.power;
        // The secondary point sits 20 units ahead and the main position 30 units ahead, on the
        // side given by direction.
        if (direction == 0) secondaryX = posX - 20; else secondaryX = posX + 20;
        if (direction == 0) posX -= 30; else posX += 30;
        quaternaryAnim = new Animation(27, 24, 24);
        // The effect is placed at the caster's mid-height, for example 30 above the feet for a
        // height of 60.
        Scene.addTimedEffect((short)30, 0, posX, caster.worldY - caster.height / 2, 500, direction, effectSource);
        emitters = new Animation[3];
        emitters[0] = new Animation(25, 80, 40, 60, 30);
        emitters[1] = new Animation(24, 15, 60);
        emitters[2] = new Animation(81, 24, 24);
    }

    private void setupImpact() {
        attackMode = 2;
        speed = 16;
        duration = 16;
        primaryAnim = new Animation(31, 70, 70);
        direction = (byte)caster.direction;
        int effectTime = 300;
        // Skill 12 has its own animation set, skills 188 and 220 share the final branch, and among
        // the rest only 49 and 50 set animations. Any other skill keeps whatever was already in
        // the secondary and tertiary slots.
        if (skillId == 12) {
            secondaryAnim = new Animation(77, 64, 75, 43, 50);
            tertiaryAnim = new Animation(224, 22, 28);
            quaternaryAnim = new Animation(78, 22, 28);
            duration = 24;
            effectTime = 600;
        } else if (skillId != 188 && skillId != 220) {
            if (skillId == 49) {
                secondaryAnim = new Animation(78, 22, 28);
                tertiaryAnim = new Animation(102, 35, 19);
            } else if (skillId == 50) {
                tertiaryAnim = new Animation(103, 35, 19, 35, 19);
                secondaryAnim = new Animation(78, 22, 28);
            }
        } else {
            secondaryAnim = new Animation(282, 64, 75);
            if (skillId == 220) {
                tertiaryAnim = new Animation(325, 32, 31);
                extraAnim = new Animation(224, 22, 28);
            } else {
                tertiaryAnim = new Animation(224, 22, 28);
            }
            quaternaryAnim = new Animation(283, 22, 28);
            primaryAnim = new Animation(284, 70, 70);
            // Only skills 12, 188 and 220 reach the longer 24-frame duration and 600 effect time;
            // all other skills keep 16 and 300.
            duration = 24;
            effectTime = 600;
        }
        // The anchor records the position before the 16-unit forward shift below.
        anchorX = posX;
        anchorY = caster.worldY;
        if (direction == 0) posX -= 16; else posX += 16;
        // (height / 3 << 1) is two thirds of the caster height, so a height of 60 puts the effect
        // 40 above the feet.
        Scene.addTimedEffect((short)30, 0, posX, caster.worldY - (caster.height / 3 << 1), effectTime, direction, effectSource);
    }

    private void setupShortAction() {
        duration = 12;
        if (skillId == 15) duration = 15;
    }

    private void setupStandingCast() {
        tertiaryAnim = new Animation(71, 64, 25);
        primaryAnim = new Animation(88, 32, 70);
        duration = 20;
        speed = 12;
    }

    private void setupGrounded() {
        speed = 12;
        posY = caster.worldY + 5;
    }

    private void setupLunge() {
        primaryAnim = new Animation(8, 40, 47, 40, 47);
        // Marks the caster as casting and sets its companion, if any, to state 1 before the lunge
        // path is computed.
        caster.casting = true;
        if (caster.companion != null) caster.companion.setState((byte)1);
        posX = caster.worldX;
        posY = caster.worldY;
        targetX = target.worldX;
        targetY = target.worldY;
        speed = 20;
        int angle = MathUtil.angle(targetX - posX, targetY - posY);
        // stop 90 units along the line toward the target
        targetX = posX + 90 * MathUtil.cos(angle) / 1000;
        targetY = posY + 90 * MathUtil.sin(angle) / 1000;
        int dx = targetX - posX;
        int dy = targetY - posY;
        // A zero component is raised to 1 before the distance and per-step deltas are taken.
        if (dy == 0) dy = 1;
        if (dx == 0) dx = 1;
        // Divides the path length by the speed to get the frame count, e.g. a 90-unit path at
        // speed 20 gives 4 steps. The zero check below keeps a path shorter than one speed step
        // from dividing by zero.
        int steps = Actor.distance(dx, dy) / speed;
        if (steps == 0) steps = 1;
        // With 4 steps and dx = 90, sx is 22; integer division drops the remainder, so the lunge
        // can end a few units short of the computed endpoint.
        int sx = dx / steps;
        int sy = dy / steps;
        if (MathUtil.abs(sx) > MathUtil.abs(dx)) sx = dx;
        if (MathUtil.abs(sy) > MathUtil.abs(dy)) sy = dy;
        stepX = sx;
        stepY = sy;
        duration = steps;
        // halfTime marks the midpoint frame, e.g. 2 for a 4-step lunge.
        if (duration > 0) halfTime = (byte)(duration / 2);
    }

    private void setupTeleportStrike() {
        // Player input is locked while the player is the one casting.
        if (caster == Scene.player) Scene.setInputLocked(true);
        duration = 11;
        // When isSideReady(3) is false, the caster is moved next to the target, 21 units along
        // facingSign. The side is flipped when direction is 2.
        if (!isSideReady(3)) {
            caster.worldX = target.worldX + caster.facingSign * 3 * 7;
            if (direction == 2) caster.worldX = target.worldX - caster.facingSign * 3 * 7;
            caster.worldY = target.worldY;
        }
        primaryAnim = new Animation(4, 20, 20);
        secondaryAnim = new Animation(8, 40, 47, 40, 47);
    }

    private void setupSparkBurst() {
        direction = (byte)caster.direction;
        // Two particles are seeded around the position, spread vertically by half the caster
        // height, or by 25 when the height is 1 or less.
        for (int i = 0; i < 2; i++) {
            int spreadY = 25;
            if (caster.height > 1) spreadY = caster.height / 2;
            Particle p = new Particle(posX + MathUtil.randomSpread(20), posY + MathUtil.randomSpread(spreadY));
            projectiles.add(p);
        }
        duration = 16;
        if (direction == 0) posX -= 20; else posX += 20;
        secondaryAnim = new Animation(299, 26, 26, 2);
        primaryAnim = new Animation(273, 24, 24, 4);
        casterPower = caster.power;
    }

    private void setupFacingAttack() {
        duration = 20;
        speed = 10;
        anchorX = posX;
        // Unlike most setups, this offset follows caster.heading rather than direction.
        if (caster.heading == 0) posX -= 20; else posX += 20;
        casterPower = caster.power;
        // Skill 31 returns early with only two animations. Skills 55, 56, 191 and 223 get three.
        // Of those, 56, 191 and 223 also add a 1000-long effect and stretch the duration to 26.
        if (skillId == 31) {
            primaryAnim = new Animation(83, 14, 14);
            secondaryAnim = new Animation(298, 24, 24, 6);
            return;
        }
        if (skillId == 55 || skillId == 56 || skillId == 191 || skillId == 223) {
            primaryAnim = new Animation(81, 24, 24);
            secondaryAnim = new Animation(299, 26, 26, 2);
            tertiaryAnim = new Animation(27, 24, 24);
            if (skillId == 56 || skillId == 191 || skillId == 223) {
                Scene.addTimedEffect((short)30, 0, posX, caster.worldY - (caster.height / 3 << 1), 1000, direction, effectSource);
                duration = 26;
            }
        }
    }

    private void setupForwardSlash() {
        duration = 16;
        if (direction == 0) posX -= 20; else posX += 20;
        casterPower = caster.power;
        secondaryAnim = new Animation(298, 24, 24, 6);
        // Only skill 51 sets the primary animation; other skills leave that slot unchanged.
        if (skillId == 51) primaryAnim = new Animation(299, 26, 26, 2);
    }

    private void setupHeavySwing() {
        if (direction == 0) posX -= 30; else posX += 30;
        posY -= 15;
        primaryAnim = new Animation(116, 38, 53);
        secondaryAnim = new Animation(117, 38, 22);
        duration = 10;
        int effectX = posX;
        // The effect is pulled 45 units back from the shifted position, toward the caster.
        if (direction == 0) effectX += 45; else effectX -= 45;
        Scene.addTimedEffect((short)30, 0, effectX, posY - 30, 300, direction, effectSource);
    }

    private void setupQuickSwing() {
        if (direction == 0) posX -= 26; else posX += 26;
        posY -= 15;
        primaryAnim = new Animation(116, 38, 53);
        duration = 2;
    }

    private void setupLightSwing() {
        if (direction == 0) posX -= 14; else posX += 14;
        posY -= 10;
        duration = 6;
        if (skillId == 73) {
            primaryAnim = new Animation(115, 34, 27);
            return;
        }
        primaryAnim = new Animation(35, 34, 27);
    }

    private void setupShot() {
        posX = direction == 0 ? posX - 14 : posX + 14;
        anchorX  = posX;
        anchorY  = posY - 10;
        speed  = 14;
        primaryAnim = new Animation(47, 41, 14);
        secondaryAnim  = new Animation(35, 34, 27);
        // Aims the shot from the shifted start point at the target point.
        setCourse(targetX - posX, targetY - posY, null);
        // variant is drawn using the secondary animation's frame count as the bound.
        variant = MathUtil.random(secondaryAnim.frameCount);
    }

    private void setupDash() {
        posX = direction == 0 ? posX - 25 : posX + 25;
        speed = 14;
        primaryAnim = new Animation(20, 10, 10);
        setCourse(targetX - posX, targetY - posY, null);
        Scene.addEffect((short)3, 0, posX, posY, direction, effectSource);
    }

    private void setupDebuff() {
        speed = 12;
        // Skills 145 to 148 each pick their own animation; any other skill gets the default. Only
        // 148 also switches to attack mode 2 and speed 14.
        if (skillId == 145)
            primaryAnim = new Animation(60, 15, 15);
        else if (skillId == 146)
            primaryAnim = new Animation(59, 23, 23);
        else if (skillId == 147)
            primaryAnim = new Animation(20, 10, 10);
        else if (skillId == 148) {
            primaryAnim = new Animation(73, 20, 20);
            attackMode = 2;
            speed = 14;
        } else
            primaryAnim = new Animation(114, 21, 14);
        setCourse(targetX - posX, targetY - posY, null);
        // The caster is left unable to move once the debuff is launched.
        caster.movable = false;
    }

    private void setupChant() {
        duration = 44;
        speed  = 12;
        primaryAnim = new Animation(8, 40, 47, 40, 47);
        Scene.addTimedEffect((short)30, 0, posX, posY, 300, direction, effectSource);
    }

    private void setupRecover() {
        duration = 50;
        speed = 12;
        primaryAnim = new Animation(88, 32, 70);
        posY = caster.worldY;
    }

    private void setupCharge() {
        duration = 16;
        if (skillId == 183 || skillId == 215) duration = 18;
        speed = 12;
        primaryAnim = new Animation(88, 32, 70);
        if (skillId == 215) primaryAnim = new Animation(319, 32, 70);
        // Both skill 183 and skill 215 lengthen the charge to 18, and 215 also swaps the primary
        // animation.
        posY = caster.worldY;
    }

    private void setupFlight() {
        // Draws on layer -1 except for skill 214, which resets it to 0.
        layer = -1;
        duration  = 30;
        if (skillId == 182) primaryAnim = new Animation(276, 90, 50);
        else if (skillId == 214) { primaryAnim = new Animation(317, 90, 50); layer = 0; }
        else primaryAnim = new Animation(1, 80, 40);
        secondaryAnim = new Animation(27, 24, 32);
        tertiaryAnim = new Animation(8, 40, 47, 40, 47);
        direction = (byte)caster.direction;
    }

    private void setupBarrage() {
        if (caster == Scene.player) Scene.setInputLocked(true);
        // When isSideReady(3) is false, the caster is moved 30 units from the target, on the
        // opposite side when direction is 2; setupRetreat repeats this rule.
        if (!isSideReady(3)) {
            caster.worldX = target.worldX + 30;
            if (direction == 2) caster.worldX = target.worldX - 30;
            caster.worldY = target.worldY;
        }
        int x = direction == 0 ? 15 : -15;
        // The effect is placed 15 units ahead of the position, on the side given by direction.
        Scene.addTimedEffect((short)30, 0, posX + x, posY, 300, direction, effectSource);
        primaryAnim = new Animation(4, 20, 20);
        secondaryAnim = new Animation(8, 40, 47, 40, 47);
        tertiaryAnim = new Animation(11, 40, 50);
        duration = 34;
    }

    private void setupRetreat() {
        if (caster == Scene.player) Scene.setInputLocked(true);
        if (!isSideReady(3)) {
            caster.worldX = target.worldX + 30;
            if (direction == 2) caster.worldX = target.worldX - 30;
            caster.worldY = target.worldY;
        }
        primaryAnim = new Animation(4, 20, 20);
        secondaryAnim = new Animation(8, 40, 47, 40, 47);
        tertiaryAnim = new Animation(11, 40, 50);
        // Only skill 213 fills the fourth animation slot.
        if (skillId == 213) quaternaryAnim = new Animation(316, 44, 47);
        duration = 24;
    }

    private void setupHop() {
        if (direction == 0) {
            // The anchor sits halfway along the 20-unit shift, 10 units out, and 12 above.
            anchorX = posX - 10;
            posX -= 20;
        } else {
            anchorX = posX + 10;
            posX += 20;
        }
        anchorY = posY - 12;
        primaryAnim = new Animation(114, 16, 13);
        secondaryAnim = new Animation(35, 34, 27);
        duration  = 6;
        // facing acts as a sign, so each step moves 3 units in the facing direction.
        stepX  = 3 * facing;
    }

    private void setupLeap() {
        duration = 5;
        primaryAnim = new Animation(120, 50, 25);
        if (skillId == 143) primaryAnim = new Animation(2, 53, 29);
        if (skillId == 149) primaryAnim = new Animation(68, 28, 44);
        attackMode = 1;
        if (direction == 0) posX -= 10; else posX += 10;
        // Each frame moves 8 units forward, on the same side as the 10-unit initial shift.
        if (direction == 0) stepX = -8; else stepX = 8;
    }

    private void setupSwoop() {
        attackMode = 1;
        if (direction == 0) posX -= 10; else posX += 10;
        if (direction == 0) velocityX = -12; else velocityX = 12;
        speed = 12;
        primaryAnim = new Animation(120, 50, 25);
        if (skillId == 144) primaryAnim = new Animation(2, 53, 29);
        // The course is aimed from the position after the 10-unit shift.
        setCourse(targetX - posX, targetY - posY, null);
    }

    private void setupVolley() {
        duration = 26;
        if (skillId == 227) {
            primaryAnim = new Animation(317, 90, 50);
            secondaryAnim = new Animation(334, 75, 42);
        } else {
            primaryAnim = new Animation(1, 80, 40);
            secondaryAnim = new Animation(62, 48, 34);
        }
        // When isSideReady(3) is false, the caster is placed 48 units behind the target opposite
        // facing. The position is then rebuilt at the caster's mid-height.
        if (!isSideReady(3)) {
            caster.worldX = target.worldX - facing * 48;
            caster.worldY = target.worldY;
            posX = caster.worldX;
            posY = caster.worldY - caster.height / 2;
        }
        // Two particles leave 15 units ahead with forward speed 5 plus MathUtil.random(2), a small
        // vertical spread and a lifetime of 6 plus MathUtil.random(3). Mode is 0 only when
        // MathUtil.random(3) returns 0, otherwise 1.
        for (int i = 0; i < 2; i++) {
            Particle p = new Particle();
            p.x = posX + facing * 15;
            p.y = posY;
            p.speedX = facing * (5 + MathUtil.random(2));
            p.speedY = MathUtil.randomSpread(2);
            p.lifetime = 6 + MathUtil.random(3);
            p.mode = MathUtil.random(3) == 0 ? 0 : 1;
            projectiles.add(p);
        }
    }

    private void setupRoar() {
        // The effect goes 20 units to the left when direction is 2 and to the right otherwise.
        int x = direction == 2 ? -20 : 20;
        Scene.addTimedEffect((short)30, 0, posX + x, posY, 300, direction, effectSource);
        duration = 8;
    }

    private void setupStrike() {
        duration = 5;
        primaryAnim = new Animation(186, 19, 22);
        secondaryAnim = new Animation(187, 20, 20);
        tertiaryAnim = new Animation(120, 50, 25);
        speed = 14;
        // Shifts 14 units right for direction 2, the reverse of the setups that test direction ==
        // 0.
        int x = direction == 2 ? 14 : -14;
        posX += x;
    }

    private void setupCurse() {
        primaryAnim  = new Animation(125, 60, 44, 60, 44);
        secondaryAnim  = new Animation(126, 45, 45);
        tertiaryAnim  = new Animation(3, 30, 50);
        quaternaryAnim = new Animation(128, 16, 16);
        speed = 24;
        // Despite its name, y offsets anchorX; the anchor ends 14 units to one side and 14 below
        // the position.
        int y = direction == 2 ? 14 : -14;
        anchorX = posX + y;
        anchorY = posY + 14;
        duration = 49;
    }

    private void setupPounce() {
        duration = 5;
        int x = direction == 2 ? 25 : -25;
        posX += x;
        primaryAnim = new Animation(124, 27, 22);
        speed = 10;
    }

    private void setupTumble() {
        duration = 8;
        primaryAnim = new Animation(120, 50, 25);
        int x = direction == 2 ? 25 : -25;
        posX += x;
        posY += 10;
    }

    private void setupPursuit() {
        primaryAnim = new Animation(45, 80, 25);
        secondaryAnim = new Animation(8, 40, 47, 40, 47);
        duration  = 18;
        caster.casting = true;
        // Only the vertical coordinates are set here: the target height goes into targetY and the
        // caster height into posY.
        targetY    = target.worldY;
        posY    = caster.worldY;
    }

    private void setupSnare() {
        duration = 5;
        primaryAnim = new Animation(131, 20, 10);
        secondaryAnim = new Animation(27, 12, 12);
        tertiaryAnim = new Animation(120, 50, 25);
        speed = 14;
        int x = direction == 2 ? 14 : -14;
        posX += x;
    }

    private void setupBite() {
        primaryAnim = new Animation(120, 50, 25);
        duration  = 27;
        // Here anchorX is an offset from posX, not an absolute point. stepX covers a fifth of the
        // gap from that offset point to targetX: with direction 0 and targetX - posX = 100, stepX
        // is (100 + 15) / 5 = 23.
        anchorX  = -15;
        if (direction == 2) anchorX = 15;
        stepX  = (targetX - (posX + anchorX)) / 5;
    }

    private void setupSweep() {
        primaryAnim = new Animation(130, 48, 39);
        duration  = 12;
        // Covers a fifth of the horizontal gap per step, e.g. a gap of 60 gives 12.
        stepX  = (targetX - posX) / 5;
    }

    private void setupFeint() {
        duration = 10;
        primaryAnim = new Animation(120, 50, 25);
        int x = direction == 2 ? 14 : -14;
        posX += x;
    }

    private void setupStomp() {
        primaryAnim = new Animation(129, 40, 80);
        secondaryAnim = new Animation(76, 32, 70);
        targetY = target.worldY;
        duration = 15;
    }

    private void setupHowl() {
        duration = 32;
        primaryAnim = new Animation(144, 37, 55);
        // anchorX is used as a relative offset of 30 units, mirrored by direction, not as an
        // absolute point.
        anchorX = -30;
        if (direction == 2) anchorX = 30;
        posY = posY - 5;
        Scene.addTimedEffect((short)30, 0, posX, posY, 300, direction, effectSource);
    }

    private void setupThrust() {
        speed = 14;
        primaryAnim = new Animation(20, 10, 10);
        duration  = 40;
        posY  = posY - 5;
        int x = direction == 2 ? -10 : 10;
        posX += x;
        Scene.addTimedEffect((short)30, 0, posX, posY, 300, direction, effectSource);
    }

    private void setupGuardStance() {
        speed = 14;
        primaryAnim = new Animation(20, 10, 10);
        duration  = 20;
        posY  = posY - 5;
        int x = direction == 2 ? -10 : 10;
        posX += x;
    }

    private void setupHeal() {
        speed = 14;
        primaryAnim = new Animation(81, 24, 24);
        // Skills 150 to 153 override the default animation, and 151, 152 and 153 select variants
        // 0, 1 and 2.
        if (skillId == 150)
            primaryAnim = new Animation(83, 14, 14);
        else if (skillId == 151) { primaryAnim = new Animation(80, 30, 15); variant = 0; }
        else if (skillId == 152) { primaryAnim = new Animation(80, 30, 15); variant = 1; }
        else if (skillId == 153) { primaryAnim = new Animation(80, 30, 15); variant = 2; }
        duration  = 24;
        posY  = posY - 10;
        int x = direction == 2 ? -10 : 10;
        // Only skill 113 keeps the 24-frame duration and adds an effect. Every other skill
        // shortens to 8 frames at speed 16. The effect uses the pre-shift x but the already raised
        // y.
        if (skillId == 113) Scene.addTimedEffect((short)30, 0, posX, posY, 600, direction, effectSource);
        else { duration = 8; speed = 16; }
        posX += x;
    }

    private void setupBreath() {
        duration  = 30;
        primaryAnim = new Animation(137, 75, 65);
        offsets    = new int[2][2];
        offsets[0][0] = 0;
        offsets[0][1] = -37;
        offsets[1][0] = -28;
        offsets[1][1] = -28;
        int x = 25;
        // For direction 2 only the second point's x flips, since the first point has x = 0, and
        // the effect moves to the other side.
        if (direction == 2) { offsets[1][0] = 28; x = -25; }
        Scene.addTimedEffect((short)30, 0, posX + x, posY, 300, direction, effectSource);
    }

    private void setupWhirl() {
        primaryAnim = new Animation(134, 30, 42);
        secondaryAnim = new Animation(135, 20, 20);
        speed = 12;
        int x = 10;
        anchorX  = 15;
        // secondaryX is a relative offset on the side opposite anchorX; all three values mirror
        // when direction is 0.
        secondaryX = -10;
        if (direction == 0) { x = -10; anchorX = -15; secondaryX = 10; }
        posX += x;
        posY  = posY - 5;
        duration  = 22;
    }

    private void setupTrap() {
        primaryAnim = new Animation(134, 30, 42);
        secondaryAnim = new Animation(136, 16, 12);
        tertiaryAnim = new Animation(131, 20, 10);
        speed = 8;
        int x = 10;
        anchorX  = 15;
        secondaryX = -10;
        if (direction == 0) { x = -10; anchorX = -15; secondaryX = 10; }
        posX += x;
        posY  = posY - 5;
        duration  = 22;
        // The saved point is the position after the 10-unit shift and 5-unit lift.
        savedX = posX;
        savedY = posY;
    }

    private void setupMultiShot() {
        // The caster cannot move during the multi-shot.
        caster.movable = false;
        duration = 30;
        primaryAnim = new Animation(133, 36, 44);
        int y = 3;
        stepX  = -8;
        // For direction 2 the vertical stagger and step direction both flip.
        if (direction == 2) { y = -3; stepX = 8; }
        // Two mode-4 particles with variants 0 and 1 sit 15 units either side, staggered
        // vertically in opposite directions.
        Particle p = new Particle(posX - 15, posY + y);
        p.variant = 0;
        p.mode  = 4;
        projectiles.add(p);
        Particle p2 = new Particle(posX + 15, posY - y);
        p2.variant = 1;
        p2.mode  = 4;
        projectiles.add(p2);
    }

    private void setupLeapSlam() {
        primaryAnim = new Animation(132, 60, 35);
        int x = direction == 0 ? -25 : 25;
        int y = 10;
        // Skills 65 and 70 use another animation, a larger 28/13 offset and layer -1; only 70 also
        // gets speed 16 and a secondary animation.
        if (skillId == 65 || skillId == 70) {
            primaryAnim = new Animation(215, 60, 35);
            if (skillId == 70) { speed = 16; secondaryAnim = new Animation(216, 18, 18); }
            x = direction == 0 ? -28 : 28;
            y = 13;
            layer = -1;
        }
        duration = 6;
        posX += x;
        posY += y;
    }

    private void setupSpit() {
        duration = 34;
        speed = 12;
        primaryAnim = new Animation(78, 22, 28);
        secondaryAnim = new Animation(20, 10, 10);
        // Two particles start 18 units either side and 10 above, each with a random variant.
        Particle p = new Particle(posX - 18, posY - 10);
        p.variant = MathUtil.random(3);
        projectiles.add(p);
        Particle p2 = new Particle(posX + 18, posY - 10);
        p2.variant = MathUtil.random(3);
        projectiles.add(p2);
    }

    private void setupRush() {
        duration = 10;
        int x = 15;
        if (direction == 0) x = -15;
        // The effect is placed on the far side of the start point from where the position moves,
        // so the two end 30 units apart.
        Scene.addTimedEffect((short)30, 0, posX - x, posY, 300, direction, effectSource);
        posX += x;
    }

    private void setupDive() {
        primaryAnim = new Animation(45, 80, 25);
        secondaryAnim = new Animation(8, 40, 47, 40, 47);
        duration = 38;
        posY = caster.worldY;
        anchorX = posX;
        anchorY = posY;
    }

    private void setupSeal() {
        primaryAnim = new Animation(148, 104, 85);
        secondaryAnim = new Animation(149, 73, 73);
        tertiaryAnim = new Animation(150, 66, 70, 42, 45);
        caster.casting = false;
        // Five {x, y} points are defined for the right-facing case; for direction 2 every x is
        // negated. The effect is then placed at point 2, which is 38 units ahead and 30 up in the
        // unmirrored case.
        offsets = new int[5][];
        offsets[0] = new int[2];
        offsets[1] = new int[2];
        offsets[2] = new int[2];
        offsets[3] = new int[2];
        offsets[4] = new int[2];
        offsets[0][0] = -15;
        offsets[0][1] = -30;
        offsets[1][0] = -30;
        offsets[1][1] = 10;
        offsets[2][0] = 38;
        offsets[2][1] = -30;
        offsets[3][0] = -30;
        offsets[3][1] = -20;
        offsets[4][0] = -20;
        offsets[4][1] = 20;
        if (direction == 2) {
            for (int i = 0; i < offsets.length; i++) offsets[i][0] = -offsets[i][0];
        }
        Scene.addTimedEffect((short)30, 0, posX + offsets[2][0], posY + offsets[2][1], 350, direction, effectSource);
        duration = 20;
    }

    private void setupVanish() {
        primaryAnim = new Animation(146, 96, 24);
        secondaryAnim = new Animation(147, 48, 12);
        tertiaryAnim = new Animation(256, 80, 40);
        caster.casting = false;
        duration = 40;
        speed = 30;
    }

    private void setupAreaBlast() {
        primaryAnim = new Animation(145, 80, 80, 60, 60);
        duration = 12;
        caster.casting = false;
        // With more than one target entry, one particle is placed at each resolvable target's
        // mid-height; null entries and actors Actor.find cannot resolve are skipped. Mode is 2
        // when the target lies to the right of posX, else 0. With one entry or none, the position
        // is shifted instead.
        if (targetList.size() > 1) {
            for (int i = 0; i < targetList.size(); i++) {
                SpawnEntry entry = (SpawnEntry)targetList.elementAt(i);
                if (entry == null) continue;
                Actor actor = Actor.find((int)entry.typeCode, entry.objectId);
                if (actor == null) continue;
                Particle p = new Particle(actor.worldX, actor.worldY - actor.height / 2);
                if (posX < p.x) p.mode = 2; else p.mode = 0;
                projectiles.add(p);
            }
        } else {
            int x = -15;
            if (direction == 2) x = 15;
            posX += x;
            posY -= 10;
        }
    }

    private void setupDrain() {
        primaryAnim = new Animation(144, 37, 55);
        duration = 30;
        // As in setupBite, anchorX and anchorY are offsets from the position, and stepX covers a
        // fifth of the remaining horizontal gap from the offset point.
        anchorX = -25;
        anchorY = -25;
        if (direction == 2) anchorX = 25;
        stepX = (targetX - (posX + anchorX)) / 5;
        Scene.addTimedEffect((short)30, 0, posX, posY, 300, direction, effectSource);
    }

    private void setupScatter() {
        duration = 40;
        primaryAnim = new Animation(179, 54, 25);
        // Five particles start at random heights up to 30 above, each falling at a random speed
        // from MathUtil.randomBetween(3, 8).
        for (int i = 0; i < 5; i++) {
            Particle p = new Particle();
            p.y = -MathUtil.random(30);
            p.speedY = MathUtil.randomBetween(3, 8);
            p.variant = MathUtil.random(3);
            projectiles.add(p);
        }
    }

    private void setupChain() {
        // secondaryX and secondaryY act here as the per-frame gravity (4) and the rise length in
        // frames (6).
        secondaryX = 4;
        secondaryY = 6;
        int y = 0;
        // Sums the rise, 4 * (1 + 2 + ... + 6) = 84, so y is -84, the arc's peak relative to the
        // start.
        for (int i = 1; i <= secondaryY; i++) y -= i * secondaryX;
        primaryAnim = new Animation(83, 14, 14);
        secondaryAnim = new Animation(51, 9, 9);
        tertiaryAnim = new Animation(52, 5, 5);
        posX  = caster.worldX;
        posY  = caster.worldY - caster.height / 2;
        // The horizontal anchor is kept in thousandths so it matches velocityX below.
        anchorX  = posX * 1000;
        anchorY  = posY;
        // y2 is the peak measured against the target's height, e.g. -124 when the target is 40
        // units below the start.
        int y2 = y - (targetY - posY);
        int i = secondaryY - 1;
        // lengthen the flight until the arc comes back down to the target's height
        if (y2 < 0) {
            for (int step = 1; step < 60; step++) {
                y2 += step * secondaryX;
                if (y2 >= 0) { i += step; break; }
            }
        }
        // The upward speed is gravity times rise length, 4 * 6 = 24.
        velocityY  = -(secondaryX * secondaryY);
        // The horizontal gap is spread evenly in thousandths over the flight, e.g. 130 units over
        // 13 frames gives 10000.
        velocityX  = (targetX - posX) * 1000 / i;
        duration  = i;
    }

    private void setupFlare() {
        primaryAnim = new Animation(165, 27, 50);
        secondaryAnim = new Animation(167, 78, 22);
        tertiaryAnim = new Animation(166, 50, 60);
        duration  = 36;
        speed  = 12;
        Scene.addTimedEffect((short)30, 0, posX, posY, 500, direction, effectSource);
        int x = direction == 2 ? 15 : -15;
        // The anchor is computed from the unshifted position: 15 to the right, or 63 to the left
        // for direction 2, and 22 above the caster's feet.
        anchorX  = posX + 15;
        anchorY  = caster.worldY - 22;
        if (direction == 2) anchorX = posX - 63;
        posX += x;
        posY -= 5;
    }

    private void setupDrop() {
        primaryAnim = new Animation(165, 27, 50);
        duration  = 30;
        Scene.addTimedEffect((short)30, 0, posX, posY, 400, direction, effectSource);
        int x = direction == 2 ? 15 : -15;
        posX += x;
        posY -= 5;
    }

    private void setupCast() {
        primaryAnim = new Animation(188, 9, 16);
        speed = 12;
        // The height offset uses the target's height, not the caster's, measured up from the
        // caster's feet.
        posY  = caster.worldY - target.height / 2;
        posX = direction == 0 ? posX - 15 : posX + 15;
        setCourse(targetX - posX, targetY - posY, null);
    }
}
