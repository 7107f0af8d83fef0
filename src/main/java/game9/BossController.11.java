/*
 * Sets up a skill effect's starting state, with one private routine per effect. Each routine
 * writes inherited fields such as timer, speed, layer and the anim slots, and shifts x and y
 * relative to the facing of the effect or its owner. Some routines also move or freeze the owner,
 * spawn a World effect or shot, or push Bullet and Particle objects into the shared bullets list.
 * Many branch on kind to swap animations or durations. Most routines read owner, and several read
 * target, without a null check; only initRadialMotion and initGrabTarget test owner first.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

/**
 * Skill effect setup: each init routine configures timing, speed, animations
 * and position of the effect relative to its owner and target.
 */
public final class BossController extends Actor2 {
    /**
     * Read only by initRadialMotion: 0 assigns anim1, and any other value leaves anim1 as it was.
     */
    private int pattern;
    /**
     * Two x/y pairs, filled only by initTwinPoints.
     */
    private int[][] offsets;
    /**
     * Holds the timer as it stands after aim and the shot spawn in initAimedProjectile, before
     * that routine raises timer to at least 5.
     */
    private int initialTimer;
    /**
     * Three extra animations, set only by initRisingStrikeCombo.
     */
    private Animation[] extraAnims;
    /**
     * Read for position or size by the dash, grab, charge, teleport, warp, ambush, lock and drop
     * routines, which dereference it directly, so it must be non-null before they run.
     */
    private Actor target;
    /**
     * Receives both the Bullet objects returned by aim and freshly built Particle objects.
     */
    private EntityList bullets;

    /**
     * Timer 60, speed 8000 and layer 2, with all linear and angular velocity zeroed so that motion
     * comes only from the force derived from angle and radius.
     */
    private void initRadialMotion() {
        timer = 60;
        switch (pattern) {
            case 0:
                anim1 = new Animation(0, 14, 14);
                break;
            default:
                break;
        }
        speed = 8000;
        layer = 2;
        Actor source = owner;
        Actor2 self = this;
        // Start angle follows the owner's facing direction
        if (source != null) {
            switch (source.direction) {
                case 0:
                    self.angle = 180;
                    break;
                case 1:
                    self.angle = 270;
                    break;
                case 2:
                    self.angle = 0;
                    break;
                case 3:
                    self.angle = 90;
                    break;
                default:
                    break;
            }
        } else {
            // With no owner there is no direction to follow, so the start angle falls back to 0.
            self.angle = 0;
        }
        self.radius = 4096;
        self.velX = 0;
        self.velY = 0;
        self.angularSpeed = 0;
        // The force must be computed after radius and angle are set, or it would use the previous
        // values of both.
        self.forceX = self.radius * Maths.cos(self.angle) >> 10;
        self.forceY = self.radius * Maths.sin(self.angle) >> 10;
    }

    /**
     * Raises the effect by 6 and moves it 30 ahead, negative x when facing is 0, before spawning
     * the effect at that shifted x.
     */
    private void initFrontBurst() {
        y -= 6;
        if (facing == 0) {
            x -= 30;
        } else {
            x += 30;
        }
        timer = 20;
        speed = 10;
        layer = 2;
        anim1 = new Animation(111, 40, 30, 40, 30);
        // The spawn height is taken from the owner, 3 above its mid-height, so owner must be
        // non-null here.
        World.spawnEffect((short) 30, 0, x, owner.y - owner.height / 2 - 3, 300, facing, team);
    }

    /**
     * The duration grows with skill level and has a floor of 12: level 1 gives 3+6=9, which is
     * raised to 12, while level 4 gives 18.
     */
    private void initLevelScaledBlast() {
        timer = skill.getLevel() * 3 + 6;
        if (timer < 12) {
            timer = 12;
        }
        anim1 = new Animation(1, 80, 40);
        // Only kind 37 gets a second animation.
        if (kind == 37) {
            anim2 = new Animation(27, 24, 32);
        }
        // The return keeps the facing-0 case from also taking the +20 shift below.
        if (facing == 0) {
            x -= 20;
            return;
        }
        x += 20;
    }

    /**
     * Snaps y to the owner's y and lasts 12 ticks, leaving x and the animations untouched.
     */
    private void initAtOwnerHeight() {
        y = owner.y;
        timer = 12;
    }

    /**
     * Picks motion by the horizontal gap to the target, stopping 24 short. A gap of 74 is over 50,
     * so timer is 5 and velX is (74-24)/5=10. A gap of 40 gives velX 5 and timer (40-24)/5=3. A
     * gap of 24 or less gives one still tick.
     */
    private void initDashToTarget() {
        anim1 = new Animation(10, 40, 47);
        int dx;
        // Only the size of dx is used; the direction comes from facing below.
        if (Maths.abs(dx = owner.x - target.x) > 50) {
            timer = 5;
            velX = (Maths.abs(dx) - 24) / 5;
        } else if (Maths.abs(dx) > 24) {
            velX = 5;
            timer = (Maths.abs(dx) - 24) / 5;
        } else {
            timer = 1;
            velX = 0;
        }
        // Facing 0 flips the speed to negative and puts offsetX on the positive side; any other
        // facing keeps velX positive and offsetX at -20.
        if (facing == 0) {
            offsetX = 20;
            velX = -velX;
            return;
        }
        offsetX = -20;
    }

    /**
     * Lasts 7 ticks with offsetY at half the target's height. The target is dereferenced with no
     * check, while the owner is optional.
     */
    private void initGrabTarget() {
        anim1 = new Animation(10, 40, 47);
        anim2 = new Animation(11, 40, 50);
        timer = 7;
        offsetY = target.height / 2;
        if (owner != null) {
            // The owner is marked held, and its motion mode is set to 1 only when a motion object
            // exists.
            owner.held = true;
            if (owner.motion != null) {
                owner.motion.setMode((byte) 1);
            }
        }
        // Facing 0 moves targetX by +30 and other facings by -30, the opposite sign of the
        // effect's own x shifts elsewhere.
        if (facing == 0) {
            targetX += 30;
            return;
        }
        targetX -= 30;
    }

    /**
     * Same placement and speed as initQuickShot but 15 ticks long, and it also spawns a 300-long
     * effect at the owner's mid-height.
     */
    private void initSmallShot() {
        anim1 = new Animation(12, 15, 15);
        speed = 24;
        timer = 15;
        y -= 6;
        if (facing == 0) {
            x -= 20;
        } else {
            x += 20;
        }
        World.spawnEffect((short) 30, 0, x, owner.y - owner.height / 2, 300, facing, team);
    }

    /**
     * A 20-tick shot shifted 20 ahead and 6 up, with no World effect.
     */
    private void initQuickShot() {
        anim1 = new Animation(196, 15, 15);
        speed = 24;
        timer = 20;
        y -= 6;
        if (facing == 0) {
            x -= 20;
            return;
        }
        x += 20;
    }

    /**
     * Slower than the other small shots (speed 12), and its spawned effect lasts 600 instead of
     * 300.
     */
    private void initOwnerFacingShot() {
        anim1 = new Animation(197, 15, 10);
        // Facing must be copied from the owner before the facing test below, so the 20 shift
        // follows the owner rather than the effect's prior facing.
        facing = (byte) owner.facing;
        speed = 12;
        timer = 20;
        y -= 6;
        if (facing == 0) {
            x -= 20;
        } else {
            x += 20;
        }
        World.spawnEffect((short) 30, 0, x, owner.y - owner.height / 2, 600, facing, team);
    }

    private void initAimedProjectile() {
        anim1 = new Animation(20, 10, 10);
        speed = 24;
        // Kinds 206 and 207 clear existing effects first, then replace the default animation and
        // 24 speed with a second animation and speed 16.
        if (kind == 206) {
            clearEffects();
            anim1 = new Animation(305, 16, 12);
            anim2 = new Animation(304, 10, 7);
            speed = 16;
        } else if (kind == 207) {
            clearEffects();
            anim1 = new Animation(20, 10, 10);
            anim2 = new Animation(304, 10, 7);
            speed = 16;
        }
        timer = 5;
        y -= 6;
        if (facing == 0) {
            x -= 30;
        } else {
            x += 30;
        }
        // The aim vector is measured from the position already shifted 30 ahead and 6 up, not from
        // the spawn point.
        int dx = targetX - x;
        int dy = targetY - y;
        aim(dx, dy, null);
        if (kind == 206) {
            // Only kind 206 stores a direction index from atan2 of the aim vector in variant.
            this.variant = directionIndex(Maths.atan2(dx, dy));
        }
        World.spawnShot((short) 3, 0, x, y, facing, team);
        // initialTimer is recorded before the floor is applied, so it keeps any value under 5 that
        // timer held at this point.
        initialTimer = timer;
        if (timer < 5) {
            timer = 5;
        }
    }

    /**
     * Fires a Bullet with mode 1 from 30 ahead and 6 up, spawns shot type 1 and keeps the Bullet
     * in bullets.
     */
    private void initTrackedBullet() {
        anim1 = new Animation(53, 9, 9);
        anim2 = new Animation(20, 10, 10);
        speed = 24;
        timer = 5;
        y -= 6;
        if (facing == 0) {
            x -= 30;
        } else {
            x += 30;
        }
        Bullet bullet;
        (bullet = aim(targetX - x, targetY - y, new Bullet())).mode = 1;
        World.spawnShot((short) 1, 0, x, y, facing, team);
        bullets.add(bullet);
    }

    /**
     * A 10-tick wave whose Bullet, mode 0, is aimed after y is offset by 5. Kinds 53 and 163 add a
     * third animation.
     */
    private void initGroundWave() {
        anim1 = new Animation(22, 70, 50);
        anim2 = new Animation(298, 24, 24, 6);
        timer = 10;
        if (kind == 53 || kind == 163) {
            anim3 = new Animation(27, 24, 24);
        }
        ownerColor = owner.color;
        speed = 12;
        y += 5;
        Bullet bullet;
        (bullet = aim(targetX - x, targetY - y, new Bullet())).mode = 0;
        bullets.add(bullet);
    }

    /**
     * Kinds 190 and 222 replace anim2, and kind 222 also replaces anim1 and adds anim4. anim3 is
     * set for every kind.
     */
    private void initWaveStrike() {
        anim1 = new Animation(22, 70, 50);
        anim2 = new Animation(298, 24, 24, 6);
        if (kind == 190 || kind == 222) {
            anim2 = new Animation(299, 26, 26, 2);
            if (kind == 222) {
                anim1 = new Animation(324, 70, 50);
                anim4 = new Animation(326, 26, 26, 3);
            }
        }
        ownerColor = owner.color;
        timer = 24;
        anim3 = new Animation(27, 24, 24);
        speed = 12;
        int shift;
        // The effect x is shifted +15 when facing is 0 and -15 otherwise.
        if (facing == 0) {
            shift = 15;
        } else {
            shift = -15;
        }
        World.spawnEffect((short) 30, 0, x + shift, owner.y - owner.height / 2, 500, facing, team);
    }

    /**
     * offsetY keeps the y from before the half-height drop. offsetX stores x±20 and is then
     * followed by a ±30 move of x: with x=100 and facing 0, offsetX becomes 80 and x becomes 70.
     */
    private void initRisingStrike() {
        offsetY = y;
        y += owner.height / 2;
        speed = 12;
        anim1 = new Animation(28, 46, 50, 46, 50);
        anim2 = new Animation(29, 28, 30, 28, 30);
        anim3 = new Animation(298, 24, 24, 6);
        ownerColor = owner.color;
        if (facing == 0) {
            offsetX = x - 20;
        } else {
            offsetX = x + 20;
        }
        if (facing == 0) {
            x -= 30;
        } else {
            x += 30;
        }
        // Kind 139 uses an alternate anim4 and a 500-long effect; every other kind gets a 300-long
        // effect.
        if (kind == 139) {
            anim4 = new Animation(27, 24, 24);
            World.spawnEffect((short) 30, 0, x, owner.y - owner.height / 2, 500, facing, team);
            return;
        }
        anim4 = new Animation(13, 24, 24);
        World.spawnEffect((short) 30, 0, x, owner.y - owner.height / 2, 300, facing, team);
    }

    /**
     * Follows the kind-139 path of initRisingStrike without setting anim1 or anim2, and adds three
     * extra animations.
     */
    private void initRisingStrikeCombo() {
        offsetY = y;
        y += owner.height / 2;
        speed = 12;
        anim3 = new Animation(298, 24, 24, 6);
        ownerColor = owner.color;
        if (facing == 0) {
            offsetX = x - 20;
        } else {
            offsetX = x + 20;
        }
        if (facing == 0) {
            x -= 30;
        } else {
            x += 30;
        }
        anim4 = new Animation(27, 24, 24);
        World.spawnEffect((short) 30, 0, x, owner.y - owner.height / 2, 500, facing, team);
        extraAnims = new Animation[3];
        extraAnims[0] = new Animation(25, 80, 40, 60, 30);
        extraAnims[1] = new Animation(24, 15, 60);
        extraAnims[2] = new Animation(81, 24, 24);
    }

    /**
     * Kind 12 and kinds 188/220 get longer 24-tick timing and a 600-long effect. Kinds 49 and 50
     * only add anim2 and anim3, and any other kind keeps anim1 alone.
     */
    private void initOwnerFrontImpact() {
        layer = 2;
        speed = 16;
        timer = 16;
        anim1 = new Animation(31, 70, 70);
        facing = (byte) owner.facing;
        int effectTime = 300;
        if (kind == 12) {
            anim2 = new Animation(77, 64, 75, 43, 50);
            anim3 = new Animation(224, 22, 28);
            anim4 = new Animation(78, 22, 28);
            timer = 24;
            effectTime = 600;
        } else if (kind != 188 && kind != 220) {
            if (kind == 49) {
                anim2 = new Animation(78, 22, 28);
                anim3 = new Animation(102, 35, 19);
            } else if (kind == 50) {
                anim3 = new Animation(103, 35, 19, 35, 19);
                anim2 = new Animation(78, 22, 28);
            }
        } else {
            anim2 = new Animation(282, 64, 75);
            if (kind == 220) {
                anim3 = new Animation(325, 32, 31);
                anim5 = new Animation(224, 22, 28);
            } else {
                anim3 = new Animation(224, 22, 28);
            }
            anim4 = new Animation(283, 22, 28);
            anim1 = new Animation(284, 70, 70);
            timer = 24;
            effectTime = 600;
        }
        // startX and startY record the unshifted x and the owner's y before x moves 16 ahead.
        startX = x;
        startY = owner.y;
        if (facing == 0) {
            x -= 16;
        } else {
            x += 16;
        }
        // owner.height / 3 << 1 is two thirds of the height: a height of 60 gives 20<<1=40 above
        // the owner's y.
        World.spawnEffect((short) 30, 0, x, owner.y - (owner.height / 3 << 1), effectTime, facing, team);
    }

    /**
     * Lasts 12 ticks, or 15 for kind 15.
     */
    private void initShortDuration() {
        timer = 12;
        if (kind == 15) {
            timer = 15;
        }
    }

    private void initPillar() {
        anim3 = new Animation(71, 64, 25);
        anim1 = new Animation(88, 32, 70);
        timer = 20;
        speed = 12;
    }

    /**
     * Sets only speed and a y 5 off the owner's; timer is left unchanged.
     */
    private void initAtOwnerFeet() {
        speed = 12;
        y = owner.y + 5;
    }

    /**
     * Freezes the owner (held, plus motion mode 1 when present) and starts the charge from the
     * owner's exact position.
     */
    private void initChargeTowardTarget() {
        anim1 = new Animation(8, 40, 47, 40, 47);
        owner.held = true;
        if (owner.motion != null) {
            owner.motion.setMode((byte) 1);
        }
        x = owner.x;
        y = owner.y;
        targetX = target.x;
        targetY = target.y;
        speed = 20;
        // Clamp the destination to 90 units along the line to the target
        int heading = Maths.atan2(targetX - x, targetY - y);
        targetX = x + 90 * Maths.cos(heading) / 1000;
        targetY = y + 90 * Maths.sin(heading) / 1000;
        int dx = targetX - x;
        int dy;
        // Zero components are replaced by 1, so neither axis is exactly zero when distance and
        // step sizes are computed.
        if ((dy = targetY - y) == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        int steps;
        // steps is distance divided by speed, at least 1. If distance returns 90, steps is
        // 90/20=4, and each tick moves about a quarter of dx and dy.
        if ((steps = Actor.distance(dx, dy) / speed) == 0) {
            steps = 1;
        }
        int stepX = dx / steps;
        int stepY = dy / steps;
        // A single step is never allowed to exceed the whole remaining offset on either axis.
        if (Maths.abs(stepX) > Maths.abs(dx)) {
            stepX = dx;
        }
        if (Maths.abs(stepY) > Maths.abs(dy)) {
            stepY = dy;
        }
        velX = stepX;
        velY = stepY;
        timer = steps;
        // steps is at least 1, so this branch is taken every time, and halfTimer becomes timer/2
        // as a byte.
        if (timer > 0) {
            halfTimer = (byte) (timer / 2);
        }
    }

    /**
     * If the owner is the player, the world is locked. Unless status 3 is active, the owner is put
     * beside the target at scale*21 units, on the negative side when facing is 2; scale 2 gives
     * 42.
     */
    private void initTeleportBehindTarget() {
        if (owner == World.player) {
            World.setLocked(true);
        }
        timer = 11;
        if (!hasStatus(3)) {
            owner.x = target.x + owner.scale * 3 * 7;
            if (facing == 2) {
                owner.x = target.x - owner.scale * 3 * 7;
            }
            owner.y = target.y;
        }
        anim1 = new Animation(4, 20, 20);
        anim2 = new Animation(8, 40, 47, 40, 47);
    }

    /**
     * Two particles are scattered around the unshifted position by Maths.randomSigned of 20 in x
     * and of spreadY in y. spreadY is 25 unless the owner is taller than 1, in which case it is
     * half the owner's height.
     */
    private void initSparkBurst() {
        facing = (byte) owner.facing;
        for (int n = 0; n < 2; n++) {
            int spreadY = 25;
            if (owner.height > 1) {
                spreadY = owner.height / 2;
            }
            Particle particle = new Particle(x + Maths.randomSigned(20), y + Maths.randomSigned(spreadY));
            bullets.add(particle);
        }
        timer = 16;
        if (facing == 0) {
            x -= 20;
        } else {
            x += 20;
        }
        anim2 = new Animation(299, 26, 26, 2);
        anim1 = new Animation(273, 24, 24, 4);
        ownerColor = owner.color;
    }

    /**
     * The shift uses owner.direction, not facing. Kind 31 and kinds 55/56/191/223 get animations,
     * and any other kind gets none.
     */
    private void initOwnerFrontEffect() {
        timer = 20;
        speed = 10;
        startX = x;
        if (owner.direction == 0) {
            x -= 20;
        } else {
            x += 20;
        }
        ownerColor = owner.color;
        if (kind == 31) {
            anim1 = new Animation(83, 14, 14);
            anim2 = new Animation(298, 24, 24, 6);
            return;
        }
        if (kind == 55 || kind == 56 || kind == 191 || kind == 223) {
            anim1 = new Animation(81, 24, 24);
            anim2 = new Animation(299, 26, 26, 2);
            anim3 = new Animation(27, 24, 24);
            // Within that group, all but kind 55 add a 1000-long effect and extend the timer from
            // 20 to 26.
            if (kind == 56 || kind == 191 || kind == 223) {
                World.spawnEffect((short) 30, 0, x, owner.y - (owner.height / 3 << 1), 1000, facing, team);
                timer = 26;
            }
        }
    }

    /**
     * A 16-tick effect 20 ahead in the owner's color; kind 51 adds anim1 on top of anim2.
     */
    private void initAuraEffect() {
        timer = 16;
        if (facing == 0) {
            x -= 20;
        } else {
            x += 20;
        }
        ownerColor = owner.color;
        anim2 = new Animation(298, 24, 24, 6);
        if (kind == 51) {
            anim1 = new Animation(299, 26, 26, 2);
        }
    }

    /**
     * The effect moves 30 ahead, then the spawn sits 45 back: with x=100 and facing 0, x becomes
     * 70 and the effect spawns at 115, 30 above the already raised y.
     */
    private void initHeavySwing() {
        if (facing == 0) {
            this.x -= 30;
        } else {
            this.x += 30;
        }
        y -= 15;
        anim1 = new Animation(116, 38, 53);
        anim2 = new Animation(117, 38, 22);
        timer = 10;
        int effectX = this.x;
        if (facing == 0) {
            effectX += 45;
        } else {
            effectX -= 45;
        }
        World.spawnEffect((short) 30, 0, effectX, y - 30, 300, facing, team);
    }

    /**
     * Same placement animation as initHeavySwing at a 26 shift, but only 2 ticks long and with no
     * effect.
     */
    private void initLightSwing() {
        if (facing == 0) {
            x -= 26;
        } else {
            x += 26;
        }
        y -= 15;
        anim1 = new Animation(116, 38, 53);
        timer = 2;
    }

    /**
     * A 6-tick strike 14 ahead and 10 up; kind 73 uses an alternate anim1.
     */
    private void initClawStrike() {
        if (facing == 0) {
            x -= 14;
        } else {
            x += 14;
        }
        y -= 10;
        timer = 6;
        if (kind == 73) {
            anim1 = new Animation(115, 34, 27);
            return;
        }
        anim1 = new Animation(35, 34, 27);
    }

    /**
     * startX and startY are taken after the 14 shift, with y 10 higher. variant is drawn by
     * Maths.random over anim2's frame count. No timer is set.
     */
    private void initThrownClaw() {
        if (facing == 0) {
            x -= 14;
        } else {
            x += 14;
        }
        startX = x;
        startY = y - 10;
        speed = 14;
        anim1 = new Animation(47, 41, 14);
        anim2 = new Animation(35, 34, 27);
        aim(targetX - x, targetY - y, null);
        variant = Maths.random(anim2.frameCount);
    }

    /**
     * Aimed 25 ahead at speed 14 and paired with shot type 3; timer is left unchanged.
     */
    private void initStraightShot() {
        if (facing == 0) {
            x -= 25;
        } else {
            x += 25;
        }
        speed = 14;
        anim1 = new Animation(20, 10, 10);
        aim(targetX - x, targetY - y, null);
        World.spawnShot((short) 3, 0, x, y, facing, team);
    }

    /**
     * Kinds 145-148 choose their own animation, and kind 148 also uses layer 2 and speed 14. Any
     * other kind uses the fallback animation. The owner cannot move afterwards.
     */
    private void initKindProjectile() {
        speed = 12;
        if (kind == 145) {
            anim1 = new Animation(60, 15, 15);
        } else if (kind == 146) {
            anim1 = new Animation(59, 23, 23);
        } else if (kind == 147) {
            anim1 = new Animation(20, 10, 10);
        } else if (kind == 148) {
            anim1 = new Animation(73, 20, 20);
            layer = 2;
            speed = 14;
        } else {
            anim1 = new Animation(114, 21, 14);
        }
        aim(targetX - x, targetY - y, null);
        owner.canMove = false;
    }

    /**
     * A 44-tick hold that spawns a 300-long effect at the effect's own position.
     */
    private void initLongHold() {
        timer = 44;
        speed = 12;
        anim1 = new Animation(8, 40, 47, 40, 47);
        World.spawnEffect((short) 30, 0, x, y, 300, facing, team);
    }

    /**
     * A 50-tick pillar at the owner's y.
     */
    private void initLongPillar() {
        timer = 50;
        speed = 12;
        anim1 = new Animation(88, 32, 70);
        y = owner.y;
    }

    /**
     * Kinds 183 and 215 last 18 ticks instead of 16, and kind 215 alone swaps anim1.
     */
    private void initPillarByKind() {
        timer = 16;
        if (kind == 183 || kind == 215) {
            timer = 18;
        }
        speed = 12;
        anim1 = new Animation(88, 32, 70);
        if (kind == 215) {
            anim1 = new Animation(319, 32, 70);
        }
        y = owner.y;
    }

    /**
     * palette is -1 for every kind except 214, which sets 0. The owner's facing is copied last,
     * after all animations are chosen.
     */
    private void initWideBlast() {
        palette = -1;
        timer = 30;
        if (kind == 182) {
            anim1 = new Animation(276, 90, 50);
        } else if (kind == 214) {
            anim1 = new Animation(317, 90, 50);
            palette = 0;
        } else {
            anim1 = new Animation(1, 80, 40);
        }
        anim2 = new Animation(27, 24, 32);
        anim3 = new Animation(8, 40, 47, 40, 47);
        facing = (byte) owner.facing;
    }

    /**
     * Moves the owner like initTeleportBehindTarget but at a fixed 30 units, and only when status
     * 3 is absent. The effect spawns 15 from the effect's own unchanged x: positive for facing 0,
     * negative otherwise.
     */
    private void initWarpStrike() {
        if (owner == World.player) {
            World.setLocked(true);
        }
        if (!hasStatus(3)) {
            owner.x = target.x + 30;
            if (facing == 2) {
                owner.x = target.x - 30;
            }
            owner.y = target.y;
        }
        int shift = -15;
        if (facing == 0) {
            shift = 15;
        }
        World.spawnEffect((short) 30, 0, x + shift, y, 300, facing, team);
        anim1 = new Animation(4, 20, 20);
        anim2 = new Animation(8, 40, 47, 40, 47);
        anim3 = new Animation(11, 40, 50);
        timer = 34;
    }

    /**
     * The same owner move as initWarpStrike, with no spawned effect and a 24-tick timer; kind 213
     * adds anim4.
     */
    private void initWarpCombo() {
        if (owner == World.player) {
            World.setLocked(true);
        }
        if (!hasStatus(3)) {
            owner.x = target.x + 30;
            if (facing == 2) {
                owner.x = target.x - 30;
            }
            owner.y = target.y;
        }
        anim1 = new Animation(4, 20, 20);
        anim2 = new Animation(8, 40, 47, 40, 47);
        anim3 = new Animation(11, 40, 50);
        if (kind == 213) {
            anim4 = new Animation(316, 44, 47);
        }
        timer = 24;
    }

    /**
     * startX sits half as far ahead (10) as the moved x (20), and startY is 12 up. velX is 3 in
     * the dirSign direction.
     */
    private void initClawDash() {
        if (facing == 0) {
            startX = x - 10;
            x -= 20;
        } else {
            startX = x + 10;
            x += 20;
        }
        startY = y - 12;
        anim1 = new Animation(114, 16, 13);
        anim2 = new Animation(35, 34, 27);
        timer = 6;
        velX = 3 * dirSign;
    }

    /**
     * Kinds 143 and 149 each override anim1. The effect slides 8 per tick toward the side it was
     * shifted to, for 5 ticks.
     */
    private void initSlideForward() {
        timer = 5;
        anim1 = new Animation(120, 50, 25);
        if (kind == 143) {
            anim1 = new Animation(2, 53, 29);
        }
        if (kind == 149) {
            anim1 = new Animation(68, 28, 44);
        }
        layer = 1;
        if (facing == 0) {
            x -= 10;
        } else {
            x += 10;
        }
        if (facing == 0) {
            velX = -8;
            return;
        }
        velX = 8;
    }

    /**
     * Pushes with forceX of -12 for facing 0 and +12 otherwise, then aims from the shifted x. Kind
     * 144 swaps the animation.
     */
    private void initPushShot() {
        layer = 1;
        if (facing == 0) {
            x -= 10;
        } else {
            x += 10;
        }
        if (facing == 0) {
            forceX = -12;
        } else {
            forceX = 12;
        }
        speed = 12;
        anim1 = new Animation(120, 50, 25);
        if (kind == 144) {
            anim1 = new Animation(2, 53, 29);
        }
        aim(targetX - x, targetY - y, null);
    }

    /**
     * Unless status 3 is active, the owner is placed 48 behind the target against dirSign, and the
     * effect moves to the owner's mid-height. Kind 227 uses alternate animations.
     */
    private void initAmbushFromBehind() {
        timer = 26;
        if (kind == 227) {
            anim1 = new Animation(317, 90, 50);
            anim2 = new Animation(334, 75, 42);
        } else {
            anim1 = new Animation(1, 80, 40);
            anim2 = new Animation(62, 48, 34);
        }
        if (!hasStatus(3)) {
            owner.x = target.x - dirSign * 48;
            owner.y = target.y;
            x = owner.x;
            y = owner.y - owner.height / 2;
        }
        // Both particles start 15 ahead along dirSign from the current x,y, with x speed
        // dirSign*(5+random(2)) and life 6+random(3). variant is 0 when random(3) returns 0 and 1
        // otherwise.
        for (int n = 0; n < 2; n++) {
            Particle particle;
            (particle = new Particle()).x = x + dirSign * 15;
            particle.y = y;
            particle.velX = dirSign * (5 + Maths.random(2));
            particle.velY = Maths.randomSigned(2);
            particle.life = 6 + Maths.random(3);
            particle.variant = Maths.random(3) == 0 ? 0 : 1;
            bullets.add(particle);
        }
    }

    /**
     * Spawns an effect 20 to the positive side, or the negative side for facing 2, and lasts 8
     * ticks.
     */
    private void initShortEffect() {
        int shift = 20;
        if (facing == 2) {
            shift = -20;
        }
        World.spawnEffect((short) 30, 0, x + shift, y, 300, facing, team);
        timer = 8;
    }

    /**
     * Unlike the facing == 0 routines, these shifts test facing == 2: facing 2 moves +14 and any
     * other value moves -14.
     */
    private void initPoke() {
        timer = 5;
        anim1 = new Animation(186, 19, 22);
        anim2 = new Animation(187, 20, 20);
        anim3 = new Animation(120, 50, 25);
        speed = 14;
        int shift = -14;
        if (facing == 2) {
            shift = 14;
        }
        x += shift;
    }

    /**
     * x is left in place; only startX (±14) and startY (+14) are offset, and the burst runs 49
     * ticks.
     */
    private void initBigBurst() {
        anim1 = new Animation(125, 60, 44, 60, 44);
        anim2 = new Animation(126, 45, 45);
        anim3 = new Animation(3, 30, 50);
        anim4 = new Animation(128, 16, 16);
        speed = 24;
        int shift = -14;
        if (facing == 2) {
            shift = 14;
        }
        startX = x + shift;
        startY = y + 14;
        timer = 49;
    }

    /**
     * A 5-tick hit 25 ahead, using the facing == 2 convention.
     */
    private void initCloseHit() {
        timer = 5;
        int shift = -25;
        if (facing == 2) {
            shift = 25;
        }
        x += shift;
        anim1 = new Animation(124, 27, 22);
        speed = 10;
    }

    /**
     * Same 25 shift as initCloseHit, also moved 10 in y and lasting 8 ticks.
     */
    private void initLowHit() {
        timer = 8;
        anim1 = new Animation(120, 50, 25);
        int shift = -25;
        if (facing == 2) {
            shift = 25;
        }
        x += shift;
        y += 10;
    }

    /**
     * Holds the owner and takes y from the owner but targetY from the target; unlike the charge,
     * it never sets the motion mode.
     */
    private void initTargetLock() {
        anim1 = new Animation(45, 80, 25);
        anim2 = new Animation(8, 40, 47, 40, 47);
        timer = 18;
        owner.held = true;
        targetY = target.y;
        y = owner.y;
    }

    /**
     * Same timing, speed and 14 shift as initPoke, with different first two animations.
     */
    private void initSpear() {
        timer = 5;
        anim1 = new Animation(131, 20, 10);
        anim2 = new Animation(27, 12, 12);
        anim3 = new Animation(120, 50, 25);
        speed = 14;
        int shift = -14;
        if (facing == 2) {
            shift = 14;
        }
        x += shift;
    }

    /**
     * startX is a relative offset, not a coordinate. With x=100, targetX=160 and facing 0, startX
     * is -15 and velX is (160-85)/5=15.
     */
    private void initSweepToTarget() {
        anim1 = new Animation(120, 50, 25);
        timer = 27;
        startX = -15;
        if (facing == 2) {
            startX = 15;
        }
        velX = (targetX - (x + startX)) / 5;
    }

    /**
     * velX covers the gap in 5 steps with integer division: a gap of 12 gives 2.
     */
    private void initRushToTarget() {
        anim1 = new Animation(130, 48, 39);
        timer = 12;
        velX = (targetX - x) / 5;
    }

    private void initFrontHit() {
        timer = 10;
        anim1 = new Animation(120, 50, 25);
        int shift = -14;
        if (facing == 2) {
            shift = 14;
        }
        x += shift;
    }

    /**
     * Takes only the target's y; x is left unchanged for the 15-tick drop.
     */
    private void initDropOnTarget() {
        anim1 = new Animation(129, 40, 80);
        anim2 = new Animation(76, 32, 70);
        targetY = target.y;
        timer = 15;
    }

    /**
     * startX is a relative -30, or +30 for facing 2. The 300-long effect spawns after y is raised
     * by 5.
     */
    private void initBackBlast() {
        timer = 32;
        anim1 = new Animation(144, 37, 55);
        startX = -30;
        if (facing == 2) {
            startX = 30;
        }
        y -= 5;
        World.spawnEffect((short) 30, 0, x, y, 300, facing, team);
    }

    /**
     * Same as initSparkShort but 40 ticks long, with a spawned effect.
     */
    private void initSparkLong() {
        speed = 14;
        anim1 = new Animation(20, 10, 10);
        timer = 40;
        y -= 5;
        int shift = 10;
        if (facing == 2) {
            shift = -10;
        }
        x += shift;
        World.spawnEffect((short) 30, 0, x, y, 300, facing, team);
    }

    private void initSparkShort() {
        speed = 14;
        anim1 = new Animation(20, 10, 10);
        timer = 20;
        y -= 5;
        int shift = 10;
        if (facing == 2) {
            shift = -10;
        }
        x += shift;
    }

    /**
     * Kinds 151-153 share one animation and differ only in variant 0-2.
     */
    private void initOrbShot() {
        speed = 14;
        anim1 = new Animation(81, 24, 24);
        if (kind == 150) {
            anim1 = new Animation(83, 14, 14);
        } else if (kind == 151) {
            anim1 = new Animation(80, 30, 15);
            this.variant = 0;
        } else if (kind == 152) {
            anim1 = new Animation(80, 30, 15);
            this.variant = 1;
        } else if (kind == 153) {
            anim1 = new Animation(80, 30, 15);
            this.variant = 2;
        }
        timer = 24;
        y -= 10;
        int shift = 10;
        if (facing == 2) {
            shift = -10;
        }
        // Only kind 113 keeps the 24-tick timer and speed 14 and spawns a 600-long effect; every
        // other kind is cut to 8 ticks at speed 16.
        if (kind == 113) {
            World.spawnEffect((short) 30, 0, x, y, 600, facing, team);
        } else {
            timer = 8;
            speed = 16;
        }
        x += shift;
    }

    /**
     * The two offset pairs are (0,-37) and (-28,-28); facing 2 mirrors the second to +28 and flips
     * the effect shift from +25 to -25.
     */
    private void initTwinPoints() {
        timer = 30;
        anim1 = new Animation(137, 75, 65);
        offsets = new int[2][];
        offsets[0] = new int[2];
        offsets[1] = new int[2];
        offsets[0][0] = 0;
        offsets[0][1] = -37;
        offsets[1][0] = -28;
        offsets[1][1] = -28;
        int shift = 25;
        if (facing == 2) {
            offsets[1][0] = 28;
            shift = -25;
        }
        World.spawnEffect((short) 30, 0, x + shift, y, 300, facing, team);
    }
}
