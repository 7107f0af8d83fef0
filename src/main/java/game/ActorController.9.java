/*
 * Configures one effect actor for one of many attack, movement and transition actions. Each
 * private routine writes inherited timing, speed, animation slots, position and velocity, and some
 * also spawn an effect through EffectSpawner or push new projectiles into the shared bullets list.
 * The routines read owner, target, direction, facingSign and effectId as inputs, and effectId
 * picks animation or timing variants inside a routine. Position offsets are applied before any
 * spawn or aimAt call that reads posX and posY, so spawned effects and aim vectors start from the
 * shifted point. Apart from the owner checks in setupFlight and engagePlayer, routines dereference
 * owner or target directly, so both must be set first.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;

/**
 * Each routine overwrites only the inherited fields it names, so any field it leaves alone keeps
 * the value an earlier setup gave it.
 */
public final class ActorController extends Actor2 {

    /** Receives the projectiles and particles spawned here. */
    private SpriteList bullets;

    /** Target sprite. */
    private Sprite target;

    /** Selects the animation used by the straight flight setup. */
    private int variant;

    /** Duration computed by the aimed shot before it is clamped. */
    private int requestedDuration;

    /** Extra animations used by the split attack. */
    private AnimatedIcon[] animations;

    /**
     * Straight flight lasting 60 ticks. The owner's facing 0, 1, 2 and 3 maps to heading 180, 270,
     * 0 and 90; an unrecognised facing leaves heading unchanged, and a missing owner gives heading
     * 0.
     */
    private void setupFlight() {
        duration = 60;
        switch (variant) {
            case 0:
                primaryAnim = new AnimatedIcon(0, 14, 14);
                break;
            default:
                break;
        }
        speed = 8000;
        drawMode = 2;
        // The heading follows the owner's facing.
        if (owner != null) {
            switch (owner.facing) {
                case 0:
                    heading = 180;
                    break;
                case 1:
                    heading = 270;
                    break;
                case 2:
                    heading = 0;
                    break;
                case 3:
                    heading = 90;
                    break;
                default:
                    break;
            }
        } else {
            heading = 0;
        }
        // Plain velocity and turnRate are zeroed, and the fixed-point pair below is derived from
        // fixedSpeed 4096 and the chosen heading.
        fixedSpeed = 4096;
        velocityX = 0;
        velocityY = 0;
        turnRate = 0;
        // The shift right by 10 divides the product by 1024, rounding negative products toward
        // negative infinity rather than toward zero.
        fixedVelocityX = fixedSpeed * RandomUtil.cos(heading) >> 10;
        fixedVelocityY = fixedSpeed * RandomUtil.sin(heading) >> 10;
    }

    /**
     * Moves 6 in -y and 30 along direction (direction 0 subtracts, any other value adds) before
     * spawning, so the range-300 effect starts at the shifted posX, 3 units past the owner's
     * vertical middle.
     */
    private void attackShot() {
        posY -= 6;
        if (direction == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        duration = 20;
        speed = 10;
        drawMode = 2;
        primaryAnim = new AnimatedIcon(111, 40, 30, 40, 30);
        EffectSpawner.spawnWithRange((short) 30, 0, posX, owner.y - (owner.height / 2) - 3, 300, direction, effectLayer);
    }
    private void chargeAttack() {
        // Duration grows by 3 per skill level from a base of 6 and is clamped to at least 12:
        // level 1 gives 9, raised to 12, while level 4 gives 18.
        duration = skill.getLevel() * 3 + 6;
        if (duration < 12) {
            duration = 12;
        }
        primaryAnim = new AnimatedIcon(1, 80, 40);
        // Only effect 37 adds the secondary animation.
        if (effectId == 37) {
            secondaryAnim = new AnimatedIcon(27, 24, 32);
        }
        if (direction == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
    }
    /**
     * Snaps to the owner's y and holds for 12 ticks without touching x.
     */
    private void alignToTarget() {
        posY = owner.y;
        duration = 12;
    }

    private void approachPlayer() {
        primaryAnim = new AnimatedIcon(10, 40, 47);
        // dx is the owner-to-target gap, and each branch covers about |dx| minus 24. A gap of 100
        // gives 5 ticks at 15 (75 units); a gap of 40 gives 3 ticks at 5 (15 units); within 24,
        // one tick without motion. Gaps of 25 to 28 produce a duration of 0.
        int dx = owner.x - target.x;

        if (RandomUtil.abs(dx) > 50) {
            duration = 5;
            velocityX = (RandomUtil.abs(dx) - 24) / 5;
        } else if (RandomUtil.abs(dx) > 24) {
            velocityX = 5;
            duration = (RandomUtil.abs(dx) - 24) / 5;
        } else {
            duration = 1;
            velocityX = 0;
        }

        // Velocity is computed as a magnitude and negated for direction 0; anchorX is +20 for
        // direction 0 and -20 otherwise.
        if (direction == 0) {
            anchorX = 20;
            velocityX = -velocityX;
        } else {
            anchorX = -20;
        }
    }

    /**
     * Holds 7 ticks with the anchor at half the target height, marks the owner busy and sets its
     * attachment, when present, to state 1. It then moves targetX 30 units: added for direction 0,
     * subtracted otherwise.
     */
    private void engagePlayer() {
        primaryAnim = new AnimatedIcon(10, 40, 47);
        secondaryAnim = new AnimatedIcon(11, 40, 50);

        duration = 7;
        anchorY = target.height / 2;
        if (owner != null) {
            owner.busy = true;
            if (owner.attachment != null) {
                owner.attachment.setState((byte) 1);
            }
        }

        if (direction == 0) {
            targetX += 30;
        } else {
            targetX -= 30;
        }
    }
    /**
     * Same 6-unit and 20-unit shift as meleeAttack, followed by a range-300 effect at the owner's
     * vertical middle; meleeAttack shifts without spawning.
     */
    private void fireAtPlayer() {
        primaryAnim = new AnimatedIcon(12, 15, 15);
        speed = 24;
        duration = 15;
        posY -= 6;
        if (direction == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }

        EffectSpawner.spawnWithRange((short) 30, 0, posX, owner.y - (owner.height / 2), 300, direction, effectLayer);
    }
    private void meleeAttack() {
        primaryAnim = new AnimatedIcon(196, 15, 15);
        speed = 24;
        duration = 20;
        posY -= 6;
        if (direction == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
    }
    /**
     * direction is copied from the owner before the shift, so the offset and the range-600 effect
     * both follow the owner's current direction.
     */
    private void fireAimed() {
        primaryAnim = new AnimatedIcon(197, 15, 10);
        direction = (byte) owner.direction;
        speed = 12;
        duration = 20;

        posY -= 6;
        if (direction == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        EffectSpawner.spawnWithRange((short) 30, 0, posX, owner.y - (owner.height / 2), 600, direction, effectLayer);
    }
    private void seekAttack() {
        primaryAnim = new AnimatedIcon(20, 10, 10);
        speed = 24;
        if (effectId == 206) {
            // For effects 206 and 207 the animations and speed 16 are assigned after reset(), so
            // they are the values left once reset() has run.
            reset();
            primaryAnim = new AnimatedIcon(305, 16, 12);
            secondaryAnim = new AnimatedIcon(304, 10, 7);
            speed = 16;
        } else if (effectId == 207) {
            reset();
            primaryAnim = new AnimatedIcon(20, 10, 10);
            secondaryAnim = new AnimatedIcon(304, 10, 7);
            speed = 16;
        }

        duration = 5;
        posY -= 6;
        if (direction == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        // The aim vector is measured from the shifted position, 6 in -y and 30 along direction
        // from where the actor began.
        int dx = targetX - posX;
        int dy = targetY - posY;


        aimAt(dx, dy, null);

        if (effectId == 206) {
            // Only effect 206 picks its frame from the aim angle.
            frameIndex = frameForAngle(RandomUtil.angleOf(dx, dy));
        }

        EffectSpawner.spawn((short) 3, 0, posX, posY, direction, effectLayer);
        // requestedDuration keeps duration as it stands after aimAt, before it is raised to at
        // least 5: a value of 2 is stored as 2 while duration becomes 5.
        requestedDuration = duration;
        if (duration < 5) {
            duration = 5;
        }
    }
    /**
     * Fires a tracked projectile: the actor shifts as in seekAttack, then an Enemy is aimed and
     * added to bullets.
     */
    private void launchProjectile() {
        primaryAnim = new AnimatedIcon(53, 9, 9);
        secondaryAnim = new AnimatedIcon(20, 10, 10);
        speed = 24;
        duration = 5;
        posY -= 6;
        if (direction == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        // aimAt receives a new Enemy and its return value is used as the projectile; it gets mode
        // 1 here and mode 0 in dropBomb before joining bullets.
        Enemy bullet = aimAt(targetX - posX, targetY - posY, new Enemy());
        bullet.mode = 1;
        EffectSpawner.spawn((short) 1, 0, posX, posY, direction, effectLayer);

        bullets.add(bullet);
    }
    /**
     * Effects 53 and 163 add a third animation. posY moves 5 in +y before the aim vector is taken,
     * so the bomb is aimed from that point.
     */
    private void dropBomb() {
        primaryAnim = new AnimatedIcon(22, 70, 50);
        secondaryAnim = new AnimatedIcon(298, 24, 24, 6);
        duration = 10;
        if (effectId == 53 || effectId == 163) {
            thirdAnim = new AnimatedIcon(27, 24, 24);
        }
        depth = owner.depth;
        speed = 12;
        posY += 5;
        Enemy bullet;
        (bullet = aimAt(targetX - posX, targetY - posY, new Enemy())).mode = 0;

        bullets.add(bullet);
    }
    /**
     * Effects 190 and 222 replace the secondary animation, and 222 also replaces the primary and
     * adds a fourth.
     */
    private void fireBarrage() {
        primaryAnim = new AnimatedIcon(22, 70, 50);
        secondaryAnim = new AnimatedIcon(298, 24, 24, 6);
        if (effectId == 190 || effectId == 222) {
            secondaryAnim = new AnimatedIcon(299, 26, 26, 2);
            if (effectId == 222) {
                primaryAnim = new AnimatedIcon(324, 70, 50);
                fourthAnim = new AnimatedIcon(326, 26, 26, 3);
            }
        }
        depth = owner.depth;
        duration = 24;
        thirdAnim = new AnimatedIcon(27, 24, 24);

        speed = 12;

        // The effect is spawned 15 units from posX without moving posX itself; here direction 0
        // gives +15 and any other value -15.
        int offset;
        if (direction == 0) {
            offset = 15;
        } else {
            offset = -15;
        }
        EffectSpawner.spawnWithRange((short) 30, 0, posX + offset,
                owner.y - (owner.height / 2), 500, direction, effectLayer);
    }

    /**
     * anchorY takes posY before it moves by half the owner's height. anchorX is 20 from the
     * original posX and posX then moves 30 the same way, leaving the anchor 10 units back toward
     * the start.
     */
    private void spinAttack() {
        anchorY = posY;
        posY += owner.height / 2;
        speed = 12;
        primaryAnim = new AnimatedIcon(28, 46, 50, 46, 50);
        secondaryAnim = new AnimatedIcon(29, 28, 30, 28, 30);
        thirdAnim = new AnimatedIcon(298, 24, 24, 6);

        depth = owner.depth;
        if (direction == 0) {
            anchorX = posX - 20;
        } else {
            anchorX = posX + 20;
        }
        if (direction == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }

        // Effect 139 uses range 500 and its own fourth animation; every other id uses range 300.
        if (effectId == 139) {
            fourthAnim = new AnimatedIcon(27, 24, 24);
            EffectSpawner.spawnWithRange((short) 30, 0, posX,
                    owner.y - (owner.height / 2), 500, direction, effectLayer);
        } else {
            fourthAnim = new AnimatedIcon(13, 24, 24);
            EffectSpawner.spawnWithRange((short) 30, 0, posX,
                    owner.y - (owner.height / 2), 300, direction, effectLayer);
        }
    }

    /**
     * Same anchor and offset arithmetic as spinAttack with a fixed range of 500. It also fills
     * animations with three extra icons and sets no primary or secondary animation.
     */
    private void splitAttack() {
        anchorY = posY;
        posY += owner.height / 2;
        speed = 12;
        thirdAnim = new AnimatedIcon(298, 24, 24, 6);
        depth = owner.depth;
        if (direction == 0) {
            anchorX = posX - 20;
        } else {
            anchorX = posX + 20;
        }
        if (direction == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        fourthAnim = new AnimatedIcon(27, 24, 24);
        EffectSpawner.spawnWithRange((short) 30, 0, posX, owner.y - (owner.height / 2), 500, direction, effectLayer);

        animations = new AnimatedIcon[3];
        animations[0] = new AnimatedIcon(25, 80, 40, 60, 30);
        animations[1] = new AnimatedIcon(24, 15, 60);
        animations[2] = new AnimatedIcon(81, 24, 24);
    }

    private void changeForm() {
        drawMode = 2;
        speed = 16;
        duration = 16;
        primaryAnim = new AnimatedIcon(31, 70, 70);
        direction = (byte) owner.direction;

        // range starts at 300 and is raised to 600 for effects 12, 188 and 220, which also
        // lengthen duration to 24; 220 fills a fifth animation slot as well.
        int range = 300;
        if (effectId == 12) {
            secondaryAnim = new AnimatedIcon(77, 64, 75, 43, 50);
            thirdAnim = new AnimatedIcon(224, 22, 28);
            fourthAnim = new AnimatedIcon(78, 22, 28);
            duration = 24;
            range = 600;
        } else if (effectId == 188 || effectId == 220) {
            secondaryAnim = new AnimatedIcon(282, 64, 75);
            if (effectId == 220) {
                thirdAnim = new AnimatedIcon(325, 32, 31);
                fifthAnim = new AnimatedIcon(224, 22, 28);
            } else {
                thirdAnim = new AnimatedIcon(224, 22, 28);
            }
            fourthAnim = new AnimatedIcon(283, 22, 28);
            primaryAnim = new AnimatedIcon(284, 70, 70);
            duration = 24;
            range = 600;
        } else if (effectId == 49) {
            secondaryAnim = new AnimatedIcon(78, 22, 28);
            thirdAnim = new AnimatedIcon(102, 35, 19);
        } else if (effectId == 50) {
            thirdAnim = new AnimatedIcon(103, 35, 19, 35, 19);
            secondaryAnim = new AnimatedIcon(78, 22, 28);
        }
        // The origin is recorded before the 16-unit shift, so it holds the start point: the
        // original posX and the owner's y.
        originX = posX;
        originY = owner.y;
        if (direction == 0) {
            posX -= 16;

        } else {
            posX += 16;
        }

        // The spawn height is two thirds of the owner's height from owner.y, computed as
        // (height/3)<<1: height 50 gives 16<<1 = 32.
        EffectSpawner.spawnWithRange((short) 30, 0, posX, owner.y - ((owner.height / 3) << 1),
                range, direction, effectLayer);
    }

    /**
     * Recovery lasts 12 ticks, or 15 for effect 15.
     */
    private void setRecovery() {
        duration = 12;
        if (effectId == 15) {
            duration = 15;
        }
    }

    /**
     * Guard pose held for 20 ticks; position is left unchanged.
     */
    private void prepareGuard() {
        thirdAnim = new AnimatedIcon(71, 64, 25);
        primaryAnim = new AnimatedIcon(88, 32, 70);
        duration = 20;
        speed = 12;
    }
    /**
     * Places the actor 5 units from the owner's y, leaving x alone.
     */
    private void resetPosition() {
        speed = 12;
        posY = owner.y + 5;
    }

    private void moveTowardPlayer() {
        primaryAnim = new AnimatedIcon(8, 40, 47, 40, 47);
        // Marks the owner busy and sets its attachment to state 1, as engagePlayer does, then
        // starts from the owner's position.
        owner.busy = true;
        if (owner.attachment != null) {
            owner.attachment.setState((byte) 1);
        }
        posX = owner.x;
        posY = owner.y;
        targetX = target.x;
        targetY = target.y;

        speed = 20;

        // Aim at a point 90 units away in the target's direction.
        int angle = RandomUtil.angleOf(targetX - posX, targetY - posY);
        // The trig values are divided by 1000 here, unlike the shift by 10 in setupFlight. The
        // result replaces targetX and targetY, so the move length depends only on the angle and
        // not on how far away the target stands.
        targetX = posX + 90 * RandomUtil.cos(angle) / 1000;
        targetY = posY + 90 * RandomUtil.sin(angle) / 1000;

        int dx = targetX - posX, dy = targetY - posY;
        // Zero components are raised to 1, and a zero duration to 1, so the divisions below never
        // divide by zero.
        if (dy == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        // duration is the number of ticks at speed 20: a distance of 90 gives 4 ticks, after which
        // dx 90 yields velocityX 90/4 = 22.
        if ((duration = Sprite.distance(dx, dy) / speed) == 0) {
            duration = 1;
        }
        velocityX = dx / duration;
        velocityY = dy / duration;
        if (RandomUtil.abs(velocityX) > RandomUtil.abs(dx)) {
            velocityX = dx;
        }
        if (RandomUtil.abs(velocityY) > RandomUtil.abs(dy)) {
            velocityY = dy;
        }
        // halfDuration is half the duration stored as a byte: 4 ticks give 2.
        if (duration > 0) {
            halfDuration = (byte) (duration / 2);
        }
    }

    private void escapeToPlayer() {
        // Input is locked only when the owner is EffectSpawner.player.
        if (owner == EffectSpawner.player) {
            EffectSpawner.lockInput(true);
        }
        duration = 11;
        // Unless isBlocked(3), the owner moves onto the target's y, scale*21 units to one side:
        // plus by default, minus when direction is 2. Scale 2 gives 42.
        if (!isBlocked(3)) {
            owner.x = target.x + owner.scale * 3 * 7;
            if (direction == 2) {
                owner.x = target.x - owner.scale * 3 * 7;
            }
            owner.y = target.y;
        }
        primaryAnim = new AnimatedIcon(4, 20, 20);
        secondaryAnim = new AnimatedIcon(8, 40, 47, 40, 47);
    }

    private void spawnSparks() {
        // direction is copied from the owner first, but the 20-unit shift comes after the loop, so
        // the sparks scatter around the unshifted posX.
        direction = (byte) owner.direction;
        // Adds two Bullet sparks offset by randomSigned(20) in x and by randomSigned(spread) in y.
        // spread is half the owner's height, or 25 when that height is 1 or less.
        for (int i = 0; i < 2; i++) {
            int spread = 25;
            if (owner.height > 1) {
                spread = owner.height / 2;
            }

            Bullet spark = new Bullet(
                    posX + RandomUtil.randomSigned(20),
                    posY + RandomUtil.randomSigned(spread));
            bullets.add(spark);
        }
        duration = 16;
        if (direction == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        secondaryAnim = new AnimatedIcon(299, 26, 26, 2);
        primaryAnim = new AnimatedIcon(273, 24, 24, 4);
        depth = owner.depth;
    }
    /**
     * The shift side comes from owner.facing (facing 0 subtracts), whereas the spawn still passes
     * direction.
     */
    private void enrage() {
        duration = 20;
        speed = 10;
        originX = posX;
        if (owner.facing == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        depth = owner.depth;
        if (effectId == 31) {
            primaryAnim = new AnimatedIcon(83, 14, 14);
            secondaryAnim = new AnimatedIcon(298, 24, 24, 6);
        } else if (effectId == 55 || effectId == 56 || effectId == 191 || effectId == 223) {
            primaryAnim = new AnimatedIcon(81, 24, 24);
            secondaryAnim = new AnimatedIcon(299, 26, 26, 2);
            thirdAnim = new AnimatedIcon(27, 24, 24);
            if (effectId == 56 || effectId == 191 || effectId == 223) {
                EffectSpawner.spawnWithRange((short) 30, 0, posX,
                        owner.y - ((owner.height / 3) << 1), 1000, direction, effectLayer);
                duration = 26;
            }
        }
    }

    /**
     * Moves 20 along direction and takes the owner's depth; only effect 51 sets a primary
     * animation.
     */
    private void flinch() {
        duration = 16;
        if (direction == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        depth = owner.depth;
        secondaryAnim = new AnimatedIcon(298, 24, 24, 6);
        if (effectId == 51) {
            primaryAnim = new AnimatedIcon(299, 26, 26, 2);
        }
    }
    /**
     * range here holds an x coordinate. Direction 0 subtracts 30 from posX and then adds 45, so
     * the effect lands 15 units past the starting x on the opposite side, 30 units beyond the
     * shifted posY.
     */
    private void backstepShot() {
        if (direction == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        posY -= 15;
        primaryAnim = new AnimatedIcon(116, 38, 53);
        secondaryAnim = new AnimatedIcon(117, 38, 22);
        duration = 10;
        int range = posX;
        if (direction == 0) {
            range += 45;
        } else {
            range -= 45;
        }
        EffectSpawner.spawnWithRange((short) 30, 0, range, posY - 30, 300, direction, effectLayer);
    }
    /**
     * Moves 26 along direction and 15 in -y, lasting only 2 ticks.
     */
    private void dodgeBack() {
        if (direction == 0) {
            posX -= 26;
        } else {
            posX += 26;
        }
        posY -= 15;
        primaryAnim = new AnimatedIcon(116, 38, 53);
        duration = 2;
    }
    /**
     * Moves 14 along direction and 10 in -y; effect 73 picks a different animation.
     */
    private void sideStep() {
        if (direction == 0) {
            posX -= 14;
        } else {
            posX += 14;
        }
        posY -= 10;
        duration = 6;
        if (effectId == 73) {
            primaryAnim = new AnimatedIcon(115, 34, 27);
        } else {
            primaryAnim = new AnimatedIcon(35, 34, 27);
        }
    }
    /**
     * The origin is taken after the 14-unit shift and 10 units in -y. frameIndex is then drawn at
     * random over the secondary animation's frameCount.
     */
    private void lobFire() {
        if (direction == 0) {
            posX -= 14;
        } else {
            posX += 14;
        }
        originX = posX;
        originY = posY - 10;
        speed = 14;
        primaryAnim = new AnimatedIcon(47, 41, 14);
        secondaryAnim = new AnimatedIcon(35, 34, 27);

        aimAt(targetX - posX, targetY - posY, null);
        frameIndex = RandomUtil.random(secondaryAnim.frameCount);
    }
    /**
     * Moves 25 along direction, aims at the target point and spawns effect 3 at the shifted
     * position.
     */
    private void throwItem() {
        if (direction == 0) {
            posX -= 25;
        } else {
            posX += 25;
        }
        speed = 14;
        primaryAnim = new AnimatedIcon(20, 10, 10);
        aimAt(targetX - posX, targetY - posY, null);
        EffectSpawner.spawn((short) 3, 0, posX, posY, direction, effectLayer);
    }

    /**
     * Effects 145 to 148 pick specific animations, and 148 also sets drawMode 2 and speed 14.
     * owner.ready is cleared after aiming.
     */
    private void changeWeapon() {
        speed = 12;
        if (effectId == 145) {
            primaryAnim = new AnimatedIcon(60, 15, 15);
        } else if (effectId == 146) {
            primaryAnim = new AnimatedIcon(59, 23, 23);
        } else if (effectId == 147) {
            primaryAnim = new AnimatedIcon(20, 10, 10);
        } else if (effectId == 148) {
            primaryAnim = new AnimatedIcon(73, 20, 20);
            drawMode = 2;
            speed = 14;
        } else {
            primaryAnim = new AnimatedIcon(114, 21, 14);
        }
        aimAt(targetX - posX, targetY - posY, null);
        owner.ready = false;
    }
    /**
     * Holds for 44 ticks and spawns a range-300 effect at the actor's current position.
     */
    private void chargeShot() {
        duration = 44;
        speed = 12;
        primaryAnim = new AnimatedIcon(8, 40, 47, 40, 47);
        EffectSpawner.spawnWithRange((short) 30, 0, posX, posY, 300, direction, effectLayer);
    }

    /**
     * Same pose as prepareGuard's primary animation, held for 50 ticks at the owner's y.
     */
    private void waitInPlace() {
        duration = 50;
        speed = 12;
        primaryAnim = new AnimatedIcon(88, 32, 70);
        posY = owner.y;
    }

    private void hideBehind() {
        duration = 16;
        // Effects 183 and 215 last 18 ticks instead of 16; only 215 swaps the animation.
        if (effectId == 183 || effectId == 215) {
            duration = 18;
        }

        speed = 12;
        primaryAnim = new AnimatedIcon(88, 32, 70);
        if (effectId == 215) {
            primaryAnim = new AnimatedIcon(319, 32, 70);
        }
        posY = owner.y;
    }

    private void fortify() {
        // paletteIndex is -1 unless effect 214 sets it to 0. direction is copied from the owner
        // after the animations are chosen.
        paletteIndex = -1;
        duration = 30;
        if (effectId == 182) {
            primaryAnim = new AnimatedIcon(276, 90, 50);
        } else if (effectId == 214) {
            primaryAnim = new AnimatedIcon(317, 90, 50);
            paletteIndex = 0;
        } else {
            primaryAnim = new AnimatedIcon(1, 80, 40);
        }
        secondaryAnim = new AnimatedIcon(27, 24, 32);
        thirdAnim = new AnimatedIcon(8, 40, 47, 40, 47);
        direction = (byte) owner.direction;
    }

    private void sidewaysShot() {
        if (owner == EffectSpawner.player) {
            EffectSpawner.lockInput(true);
        }
        // Unless isBlocked(3), the owner moves 30 units from the target (minus when direction is
        // 2) and onto its y.
        if (!isBlocked(3)) {
            owner.x = target.x + 30;
            if (direction == 2) {
                owner.x = target.x - 30;
            }
            owner.y = target.y;
        }

        // posX is not updated from the owner's move, so the effect is spawned from the actor's
        // prior x: 15 further for direction 0, 15 back otherwise.
        int offset = -15;
        if (direction == 0) {
            offset = 15;
        }
        EffectSpawner.spawnWithRange((short) 30, 0, posX + offset, posY, 300, direction, effectLayer);

        primaryAnim = new AnimatedIcon(4, 20, 20);

        secondaryAnim = new AnimatedIcon(8, 40, 47, 40, 47);
        thirdAnim = new AnimatedIcon(11, 40, 50);

        duration = 34;
    }

    /**
     * Same input lock and 30-unit owner relocation as sidewaysShot, without a spawn and with a
     * 24-tick duration; effect 213 adds a fourth animation.
     */
    private void tauntShot() {
        if (owner == EffectSpawner.player) {
            EffectSpawner.lockInput(true);
        }
        if (!isBlocked(3)) {
            owner.x = target.x + 30;
            if (direction == 2) {
                owner.x = target.x - 30;
            }
            owner.y = target.y;
        }
        primaryAnim = new AnimatedIcon(4, 20, 20);
        secondaryAnim = new AnimatedIcon(8, 40, 47, 40, 47);
        thirdAnim = new AnimatedIcon(11, 40, 50);

        if (effectId == 213) {
            fourthAnim = new AnimatedIcon(316, 44, 47);
        }
        duration = 24;
    }
    /**
     * The origin is 10 units and posX 20 units along direction, and the origin is also 12 units in
     * -y. velocityX follows facingSign rather than direction.
     */
    private void retreatSlash() {
        if (direction == 0) {
            originX = posX - 10;
            posX -= 20;
        } else {
            originX = posX + 10;
            posX += 20;
        }
        originY = posY - 12;
        primaryAnim = new AnimatedIcon(114, 16, 13);
        secondaryAnim = new AnimatedIcon(35, 34, 27);
        duration = 6;
        velocityX = 3 * facingSign;
    }

    /**
     * Effects 143 and 149 override the primary animation. The velocity of 8 takes the same sign as
     * the 10-unit shift.
     */
    private void hopAside() {
        duration = 5;
        primaryAnim = new AnimatedIcon(120, 50, 25);
        if (effectId == 143) {
            primaryAnim = new AnimatedIcon(2, 53, 29);
        }
        if (effectId == 149) {
            primaryAnim = new AnimatedIcon(68, 28, 44);
        }
        drawMode = 1;
        if (direction == 0) {
            posX -= 10;
        } else {
            posX += 10;
        }
        if (direction == 0) {
            velocityX = -8;
        } else {
            velocityX = 8;
        }
    }
    /**
     * fixedVelocityX of ±12 is set before aimAt, with the sign matching the 10-unit shift; effect
     * 144 swaps the animation.
     */
    private void leapAside() {
        drawMode = 1;
        if (direction == 0) {
            posX -= 10;
        } else {
            posX += 10;
        }
        if (direction == 0) {
            fixedVelocityX = -12;
        } else {
            fixedVelocityX = 12;
        }

        speed = 12;
        primaryAnim = new AnimatedIcon(120, 50, 25);
        if (effectId == 144) {
            primaryAnim = new AnimatedIcon(2, 53, 29);
        }

        aimAt(targetX - posX, targetY - posY, null);
    }

    private void coneBlast() {
        duration = 26;
        // Effect 227 uses its own pair of animations.
        if (effectId == 227) {
            primaryAnim = new AnimatedIcon(317, 90, 50);
            secondaryAnim = new AnimatedIcon(334, 75, 42);
        } else {
            primaryAnim = new AnimatedIcon(1, 80, 40);
            secondaryAnim = new AnimatedIcon(62, 48, 34);
        }
        // Unless isBlocked(3), the owner moves 48 units from the target opposite to facingSign,
        // and the actor follows to the owner's middle height. When blocked, the bullets spawn from
        // the current position.
        if (!isBlocked(3)) {
            owner.x = target.x - facingSign * 48;
            owner.y = target.y;
            posX = owner.x;
            posY = owner.y - owner.height / 2;
        }
        // Each of the two bullets starts 15 units along facingSign, moves facingSign*(5+random(2))
        // in x and randomSigned(2) in y, and has a lifetime of 6+random(3). Its variant is 0 only
        // when random(3) returns 0.
        for (int x = 0; x < 2; x++) {
            Bullet bullet = new Bullet();
            bullet.x = posX + facingSign * 15;
            bullet.y = posY;
            bullet.velocityX = facingSign * (5 + RandomUtil.random(2));
            bullet.velocityY = RandomUtil.randomSigned(2);
            bullet.lifetime = 6 + RandomUtil.random(3);
            bullet.variant = RandomUtil.random(3) == 0 ? 0 : 1;
            bullets.add(bullet);
        }
    }

    /**
     * Here direction 2 gives -20 and any other value +20; posX itself is not moved.
     */
    private void fireAhead() {
        int offset = 20;
        if (direction == 2) {
            offset = -20;
        }
        EffectSpawner.spawnWithRange((short) 30, 0, posX + offset, posY, 300, direction, effectLayer);
        duration = 8;
    }

    /**
     * Unlike most routines, direction 2 selects the positive offset (+14) and every other value
     * -14.
     */
    private void lungeForward() {
        duration = 5;
        primaryAnim = new AnimatedIcon(186, 19, 22);
        secondaryAnim = new AnimatedIcon(187, 20, 20);
        thirdAnim = new AnimatedIcon(120, 50, 25);
        speed = 14;
        int offset = -14;
        if (direction == 2) {
            offset = 14;
        }
        posX += offset;
    }
    /**
     * The origin is 14 units from posX (direction 2 gives +14) and 14 in +y; posX is unchanged,
     * and the burst runs 49 ticks.
     */
    private void spreadBurst() {
        primaryAnim = new AnimatedIcon(125, 60, 44, 60, 44);
        secondaryAnim = new AnimatedIcon(126, 45, 45);
        thirdAnim = new AnimatedIcon(3, 30, 50);
        fourthAnim = new AnimatedIcon(128, 16, 16);
        speed = 24;
        int offset = -14;
        if (direction == 2) {
            offset = 14;
        }
        originX = posX + offset;
        originY = posY + 14;
        duration = 49;
    }
    /**
     * Moves 25 units (positive only for direction 2) and lasts 5 ticks.
     */
    private void pushBack() {
        duration = 5;
        int offset = -25;
        if (direction == 2) {
            offset = 25;
        }
        posX += offset;
        primaryAnim = new AnimatedIcon(124, 27, 22);
        speed = 10;
    }
    /**
     * Same 25-unit shift as pushBack plus 10 in +y, lasting 8 ticks.
     */
    private void stepBack() {
        duration = 8;
        primaryAnim = new AnimatedIcon(120, 50, 25);
        int offset = -25;
        if (direction == 2) {
            offset = 25;
        }
        posX += offset;
        posY += 10;
    }
    /**
     * Marks the owner busy, takes the target's y as targetY and places the actor at the owner's y.
     */
    private void lockOn() {
        primaryAnim = new AnimatedIcon(45, 80, 25);
        secondaryAnim = new AnimatedIcon(8, 40, 47, 40, 47);
        duration = 18;
        owner.busy = true;
        targetY = target.y;
        posY = owner.y;
    }
    /**
     * Same 14-unit shift, speed and duration as lungeForward with different animations.
     */
    private void stepRear() {
        duration = 5;
        primaryAnim = new AnimatedIcon(131, 20, 10);
        secondaryAnim = new AnimatedIcon(27, 12, 12);
        thirdAnim = new AnimatedIcon(120, 50, 25);
        speed = 14;

        int offset = -14;
        if (direction == 2) {
            offset = 14;
        }
        posX += offset;
    }
    /**
     * velocityX is one fifth of the gap from the shifted point to targetX: targetX 200, posX 100
     * and originX -15 give 115/5 = 23.
     */
    private void aimBeam() {
        primaryAnim = new AnimatedIcon(120, 50, 25);
        duration = 27;
        originX = -15;
        if (direction == 2) {
            originX = 15;
        }
        velocityX = (targetX - (posX + originX)) / 5;
    }
    /**
     * velocityX is one fifth of the gap between posX and targetX, with no origin offset.
     */
    private void sweepShot() {
        primaryAnim = new AnimatedIcon(130, 48, 39);
        duration = 12;
        velocityX = (targetX - posX) / 5;
    }
    /**
     * Moves 14 units (positive only for direction 2) and holds for 10 ticks.
     */
    private void stepAway() {
        duration = 10;
        primaryAnim = new AnimatedIcon(120, 50, 25);
        int offset = -14;
        if (direction == 2) {
            offset = 14;
        }
        posX += offset;
    }
    /**
     * Takes the target's y as targetY and lasts 15 ticks; x is untouched.
     */
    private void dropDown() {
        primaryAnim = new AnimatedIcon(129, 40, 80);
        secondaryAnim = new AnimatedIcon(76, 32, 70);
        targetY = target.y;
        duration = 15;
    }
    /**
     * originX is -30, or +30 for direction 2. The range-300 effect spawns at posX after posY moves
     * 5 in -y.
     */
    private void spitAttack() {
        duration = 32;
        primaryAnim = new AnimatedIcon(144, 37, 55);
        originX = -30;
        if (direction == 2) {
            originX = 30;
        }
        posY -= 5;
        EffectSpawner.spawnWithRange((short) 30, 0, posX, posY, 300, direction, effectLayer);
    }

    /**
     * Moves 5 in -y and 10 along x (-10 for direction 2), then spawns a range-300 effect from the
     * shifted point; backOff does the same shift without a spawn and lasts 20 ticks.
     */
    private void shootSide() {
        speed = 14;
        primaryAnim = new AnimatedIcon(20, 10, 10);
        duration = 40;
        posY -= 5;
        int offset = 10;
        if (direction == 2) {
            offset = -10;
        }
        posX += offset;
        EffectSpawner.spawnWithRange((short) 30, 0, posX, posY, 300, direction, effectLayer);
    }
    private void backOff() {
        speed = 14;
        primaryAnim = new AnimatedIcon(20, 10, 10);
        duration = 20;
        posY -= 5;
        int offset = 10;
        if (direction == 2) {
            offset = -10;
        }
        posX += offset;
    }
    private void changeMode() {
        speed = 14;
        primaryAnim = new AnimatedIcon(81, 24, 24);
        // Effects 151 to 153 share one animation and differ only in frameIndex 0, 1 and 2.
        if (effectId == 150) {
            primaryAnim = new AnimatedIcon(83, 14, 14);
        } else if (effectId == 151) {
            primaryAnim = new AnimatedIcon(80, 30, 15);
            frameIndex = 0;
        } else if (effectId == 152) {
            primaryAnim = new AnimatedIcon(80, 30, 15);
            frameIndex = 1;
        } else if (effectId == 153) {
            primaryAnim = new AnimatedIcon(80, 30, 15);
            frameIndex = 2;
        }
        duration = 24;
        posY -= 10;

        int offset = 10;
        if (direction == 2) {
            offset = -10;
        }
        // Only effect 113 spawns the range-600 effect and keeps duration 24 at speed 14; every
        // other id drops to 8 ticks at speed 16.
        if (effectId == 113) {
            EffectSpawner.spawnWithRange((short) 30, 0, posX, posY, 600, direction, effectLayer);
        } else {
            duration = 8;
            speed = 16;
        }
        // posX moves after the spawn, so the effect starts at the unshifted x.
        posX += offset;
    }

}
