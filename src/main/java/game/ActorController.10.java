/*
 * Drives one actor through many short action states. Each enter method sets animation frames,
 * duration, pace, offsets and spawned effects, and may queue bullets or aim a shot from the
 * actor's current position. The tick methods then compare the inherited tick counter against the
 * duration that an enter method stored, and call finish() once it is reached. All of them share
 * the object in constants (the actor's owner position, height and flags), target, the bullets list
 * and the aim point. isBlocked guards the steps that must survive a missing or dead owner or
 * target.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;

public final class ActorController extends Actor2
{
    /**
     * Sprite whose position and height feed aim values. enterFormState, enterChaseState and
     * enterDropShotState read it without a null check, so it must be set before those run; other
     * paths go through isBlocked(2).
     */
    private Sprite target;
    /**
     * Filled by the enter methods and aged and pruned by tickAttack, which only finishes once this
     * list is empty after the duration has passed.
     */
    private SpriteList bullets;

    /**
     * Set to 0 or 1 at random in enterBounceState, paired with a +6 or -6 nudge of aimX.
     */
    private int damage;
    /**
     * Snapshot of a position. enterLungeTrailState stores the actor's own shifted x, while the
     * fire and init states store the owner's posX.
     */
    private int savedX;
    private int savedY;

    /**
     * Cursor into the stage list. tickAttack advances it by one entry every third tick until it
     * reaches stage.size().
     */
    private int spawnIndex;

    /**
     * Table of [x, y] offset pairs rebuilt by the dual strike, spread and ring states; every row
     * holds exactly two ints.
     */
    private int[][] offsets2;

    /**
     * Builds two offset pairs, and side 2 mirrors only row 1's x (row 0's x is 0). The effect
     * spawns 25 px to the right of x, or 25 px to the left for side 2.
     */
    private void enterDualStrikeState() {
        this.duration = 30;
        this.bodyFrame = new AnimatedIcon(137, 75, 65);
        this.offsets2 = new int[2][];
        this.offsets2[0] = new int[2];
        this.offsets2[1] = new int[2];
        this.offsets2[0][0] = 0;
        this.offsets2[0][1] = -37;
        this.offsets2[1][0] = -28;
        this.offsets2[1][1] = -28;
        int offsetX = 25;
        if (side == 2) {
            this.offsets2[1][0] = 28;
            offsetX = -25;
        }
        this.spawner.spawnEffect((short) 30, 0, this.x + offsetX, this.y, 300, side, layer);
    }

    /**
     * Shifts the actor 10 px (-10 for side 0, +10 otherwise) and 5 px up, and flips anchorX and
     * sway with it; for example side 0 at (100, 50) becomes (90, 45) with anchorX -15 and sway 10.
     */
    private void enterLungeState() {
        this.bodyFrame = new AnimatedIcon(134, 30, 42);
        this.headFrame = new AnimatedIcon(135, 20, 20);
        this.pace = 12;
        int offsetX = 10;
        this.anchorX = 15;
        this.sway = -10;
        if (side == 0) {
            offsetX = -10;
            this.anchorX = -15;
            this.sway = 10;
        }
        this.x += offsetX;
        this.y -= 5;
        this.duration = 22;
    }

    /**
     * Same shift as the lunge but with an arm frame and pace 8. savedX/savedY are recorded after
     * the move, so they hold the shifted spot rather than the starting one.
     */
    private void enterLungeTrailState() {
        this.bodyFrame = new AnimatedIcon(134, 30, 42);
        this.headFrame = new AnimatedIcon(136, 16, 12);
        this.armFrame  = new AnimatedIcon(131, 20, 10);
        this.pace = 8;
        int offsetX = 10;
        this.anchorX = 15;
        this.sway = -10;
        if (side == 0) {
            offsetX = -10;
            this.anchorX = -15;
            this.sway = 10;
        }
        this.x += offsetX;
        this.y -= 5;
        this.duration = 22;
        this.savedX = this.x;
        this.savedY = this.y;
    }

    /**
     * Locks the owner by clearing canMove. It then queues two bullets 15 px either side of x with
     * opposite y offsets, so for side 2 the left one sits 3 px above y and the right one 3 px
     * below. speedX (-8, or 8 for side 2) is later copied into pushSpeed by tickTaunt.
     */
    private void enterPinState() {
        this.constants.canMove = false;
        this.duration = 30;
        this.bodyFrame = new AnimatedIcon(133, 36, 44);
        int offsetY = 3;
        this.speedX = -8;
        if (side == 2) {
            offsetY = -3;
            this.speedX = 8;
        }
        Bullet left = new Bullet(this.x - 15, this.y + offsetY);
        left.frame = 0;
        left.facing = 4;
        this.bullets.add(left);
        Bullet right = new Bullet(this.x + 15, this.y - offsetY);
        right.frame = 1;
        right.facing = 4;
        this.bullets.add(right);
    }

    /**
     * Kinds 65 and 70 swap the body frame, widen the shift from 25/10 to 28/13 and set fixedDir to
     * -1, and kind 70 also adds a head frame and pace 16. Example: kind 70 on side 0 moves x by
     * -28 and y by +13.
     */
    private void enterDashState() {
        this.bodyFrame = new AnimatedIcon(132, 60, 35);
        int offsetX = 25;
        int offsetY = 10;
        if (side == 0) {
            offsetX = -25;
        }
        if (this.kind == 65 || this.kind == 70) {
            this.bodyFrame = new AnimatedIcon(215, 60, 35);
            if (this.kind == 70) {
                this.pace = 16;
                this.headFrame = new AnimatedIcon(216, 18, 18);
            }
            offsetX = 28;
            if (side == 0) {
                offsetX = -28;
            }
            offsetY = 13;
            this.fixedDir = -1;
        }
        this.duration = 6;
        this.x += offsetX;
        this.y += offsetY;
    }

    /**
     * Queues two bullets 18 px either side of x and 10 px above y, each with its own random frame
     * from RandomUtil.nextInt(3).
     */
    private void enterSparkState() {
        this.duration = 34;
        this.pace = 12;
        this.bodyFrame = new AnimatedIcon(78, 22, 28);
        this.headFrame = new AnimatedIcon(20, 10, 10);
        Bullet left = new Bullet(this.x - 18, this.y - 10);
        left.frame = RandomUtil.nextInt(3);
        this.bullets.add(left);
        Bullet right = new Bullet(this.x + 18, this.y - 10);
        right.frame = RandomUtil.nextInt(3);
        this.bullets.add(right);
    }

    /**
     * The effect spawns on the opposite side of the move because it uses x before the shift: side
     * 0 puts the effect at x+15 and then moves the actor to x-15.
     */
    private void enterStepEffectState() {
        this.duration = 10;
        int offsetX = 15;
        if (side == 0) {
            offsetX = -15;
        }
        this.spawner.spawnEffect((short) 30, 0, this.x - offsetX, this.y, 300, side, layer);
        this.x += offsetX;
    }

    /**
     * y is snapped to the owner's posY before the anchors are taken, so the anchor records the
     * grounded position.
     */
    private void enterGroundState() {
        this.bodyFrame = new AnimatedIcon(45, 80, 25);
        this.headFrame = new AnimatedIcon(8, 40, 47, 40, 47);
        this.duration = 38;
        this.y = this.constants.posY;
        this.anchorX = this.x;
        this.anchorY = this.y;
    }

    /**
     * Builds five offset pairs. Side 2 negates every x, and the effect is placed with row 2 after
     * that mirroring, so side 2 spawns it at (x-38, y-30). Also clears the owner's held flag.
     */
    private void enterSpreadState() {
        this.bodyFrame = new AnimatedIcon(148, 104, 85);
        this.headFrame = new AnimatedIcon(149, 73, 73);
        this.armFrame  = new AnimatedIcon(150, 66, 70, 42, 45);
        this.constants.held = false;
        this.offsets2 = new int[5][];
        this.offsets2[0] = new int[2];
        this.offsets2[1] = new int[2];
        this.offsets2[2] = new int[2];
        this.offsets2[3] = new int[2];
        this.offsets2[4] = new int[2];
        this.offsets2[0][0] = -15;
        this.offsets2[0][1] = -30;
        this.offsets2[1][0] = -30;
        this.offsets2[1][1] = 10;
        this.offsets2[2][0] = 38;
        this.offsets2[2][1] = -30;
        this.offsets2[3][0] = -30;
        this.offsets2[3][1] = -20;
        this.offsets2[4][0] = -20;
        this.offsets2[4][1] = 20;
        if (side == 2) {
            for (int row = 0; row < this.offsets2.length; row++) {
                this.offsets2[row][0] = -this.offsets2[row][0];
            }
        }
        this.spawner.spawnEffect((short) 30, 0, this.x + this.offsets2[2][0], this.y + this.offsets2[2][1], 350, side, layer);
        this.duration = 20;
    }

    /**
     * Clears held and sets three frames, a 40-tick duration and pace 30; nothing is moved or
     * spawned.
     */
    private void enterBeamState() {
        this.bodyFrame = new AnimatedIcon(146, 96, 24);
        this.headFrame = new AnimatedIcon(147, 48, 12);
        this.armFrame  = new AnimatedIcon(256, 80, 40);
        this.constants.held = false;
        this.duration = 40;
        this.pace = 30;
    }

    /**
     * With more than one stage entry, it queues a bullet at the vertical middle of each found
     * sprite and returns without moving the actor. With zero or one entry, it instead shifts the
     * actor 15 px (-15, or +15 for side 2) and 10 px up.
     */
    private void enterMultiTargetState() {
        this.bodyFrame = new AnimatedIcon(145, 80, 80, 60, 60);
        this.duration = 12;
        this.constants.held = false;
        if (this.stage.size() > 1) {
            for (int index = 0; index < this.stage.size(); index++) {
                SpawnPoint sp;
                Sprite hit;
                // Null entries and entries whose sprite Sprite.find cannot locate are skipped, so
                // fewer bullets than entries may be queued.
                if ((sp = (SpawnPoint) this.stage.get(index)) != null && (hit = Sprite.find((int) sp.id, sp.type)) != null) {
                    Bullet bullet = new Bullet(hit.posX, hit.posY - hit.height / 2);
                    // Facing 2 marks a bullet to the right of the actor and 0 one at or to the
                    // left of it.
                    if (this.x < bullet.x) {
                        bullet.facing = 2;
                    } else {
                        bullet.facing = 0;
                    }
                    this.bullets.add(bullet);
                }
            }
            return;
        }
        int offsetX = -15;
        if (side == 2) {
            offsetX = 15;
        }
        this.x += offsetX;
        this.y -= 10;
    }

    /**
     * speedX covers one fifth of the gap between aimX and the anchored point, with integer
     * division. Example: x=100 on side 0 and aimX=200 gives (200 - 75) / 5 = 25.
     */
    private void enterLeapState() {
        this.bodyFrame = new AnimatedIcon(144, 37, 55);
        this.duration = 30;
        this.anchorX = -25;
        this.anchorY = -25;
        if (side == 2) {
            this.anchorX = 25;
        }
        this.speedX = (this.aimX - (this.x + this.anchorX)) / 5;
        this.spawner.spawnEffect((short) 30, 0, this.x, this.y, 300, side, layer);
    }

    /**
     * Queues five bullets built with the no-argument constructor. Each gets y up to 30 px
     * negative, a speed from RandomUtil.range(3, 8) and a random frame.
     */
    private void enterScatterState() {
        this.duration = 40;
        this.bodyFrame = new AnimatedIcon(179, 54, 25);
        for (int count = 0; count < 5; count++) {
            Bullet bullet = new Bullet();
            bullet.y = -RandomUtil.nextInt(30);
            bullet.speed = RandomUtil.range(3, 8);
            bullet.frame = RandomUtil.nextInt(3);
            this.bullets.add(bullet);
        }
    }

    /**
     * Launches an arc with sway 4 over 6 rising ticks; the loop sums the rise as -(1+2+...+6)*4 =
     * -84. x is kept in fixed point: anchorX and velocityX are scaled by 1000.
     */
    private void enterArcState() {
        this.sway = 4;
        this.riseTicks = 6;
        int rise = 0;
        for (int step = 1; step <= this.riseTicks; step++) {
            rise -= step * this.sway;
        }
        this.bodyFrame = new AnimatedIcon(83, 14, 14);
        this.headFrame = new AnimatedIcon(51, 9, 9);
        this.armFrame  = new AnimatedIcon(52, 5, 5);
        this.x = this.constants.posX;
        this.y = this.constants.posY - this.constants.height / 2;
        this.anchorX = this.x * 1000;
        this.anchorY = this.y;
        // Count the ticks until the falling arc reaches the aim point's height
        int gap = rise - (this.aimY - this.y);
        // ticks starts at riseTicks - 1 = 5 and stays 5 when gap is already non-negative or no
        // step below 60 closes it, so the divisor below is never zero.
        int ticks = this.riseTicks - 1;
        if (gap < 0) {
            // Example: y=100 and aimY=150 give gap -134. Adding 4, 8, ..., 32 first reaches +10 at
            // step 8, so ticks = 13.
            for (int step = 1; step < 60; step++) {
                if ((gap += step * this.sway) >= 0) {
                    ticks += step;
                    break;
                }
            }
        }
        this.velocityY = -(this.sway * this.riseTicks);
        // Horizontal speed per tick in thousandths, so the 1000-scaled x reaches aimX in exactly
        // the chosen duration.
        this.velocityX = (this.aimX - this.x) * 1000 / ticks;
        this.duration = ticks;
    }

    /**
     * The anchor is taken from x before the 15 px shift: x+15 normally and x-63 for side 2, at 22
     * px above the owner's posY.
     */
    private void enterThrustState() {
        this.bodyFrame = new AnimatedIcon(165, 27, 50);
        this.headFrame = new AnimatedIcon(167, 78, 22);
        this.armFrame  = new AnimatedIcon(166, 50, 60);
        this.duration = 36;
        this.pace = 12;
        this.spawner.spawnEffect((short) 30, 0, this.x, this.y, 500, side, layer);
        int offsetX = -15;
        this.anchorX = this.x + 15;
        this.anchorY = this.constants.posY - 22;
        if (side == 2) {
            offsetX = 15;
            this.anchorX = this.x - 63;
        }
        this.x += offsetX;
        this.y -= 5;
    }

    /**
     * A shorter thrust with only the body frame, no anchors, a 30-tick duration and effect value
     * 400 instead of 500.
     */
    private void enterThrustShortState() {
        this.bodyFrame = new AnimatedIcon(165, 27, 50);
        this.duration = 30;
        this.spawner.spawnEffect((short) 30, 0, this.x, this.y, 400, side, layer);
        int offsetX = -15;
        if (side == 2) {
            offsetX = 15;
        }
        this.x += offsetX;
        this.y -= 5;
    }

    /**
     * Uses target.height, so target must be non-null. The shot is aimed from the spot after the 15
     * px shift, and aimShot's result is not kept.
     */
    private void enterDropShotState() {
        this.bodyFrame = new AnimatedIcon(188, 9, 16);
        this.pace = 12;
        this.y = this.constants.posY - this.target.height / 2;
        if (side == 0) {
            this.x -= 15;
        } else {
            this.x += 15;
        }
        aimShot(this.aimX - this.x, this.aimY - this.y, null);
    }

    /**
     * The effect lands 25 px along the facing field. Kinds 193 and 225 use the four-step pattern
     * 0,1,2,1, with 225 also lasting 40 ticks and using its own frames; every other kind uses a
     * two-step pattern. All kinds share the arm frame.
     */
    private void enterSwingState() {
        this.pace = 12;
        this.duration = 34;
        this.spawner.spawnEffect((short) 30, 0, this.x + this.facing * 25, this.y - 5, 400, side, layer);
        this.bodyFrame = new AnimatedIcon(185, 55, 25);
        if (this.kind == 193) {
            this.headFrame = new AnimatedIcon(285, 111, 90);
            this.pattern = new int[] {0, 1, 2, 1};
        } else if (this.kind == 225) {
            this.duration = 40;
            this.bodyFrame = new AnimatedIcon(333, 55, 25);
            this.headFrame = new AnimatedIcon(332, 111, 90);
            this.pattern = new int[] {0, 1, 2, 1};
        } else {
            this.headFrame = new AnimatedIcon(184, 111, 70, 79, 50);
            this.pattern = new int[] {0, 1};
        }
        this.armFrame = new AnimatedIcon(251, 52, 21);
    }

    /**
     * Moves 30 px outward and 6 px up before aiming, so the shot vector starts from the new spot.
     * The returned Projectile is set to mode 1, added to bullets, and the owner's position is
     * saved.
     */
    private void enterFireState() {
        this.bodyFrame = new AnimatedIcon(53, 9, 9);
        this.headFrame = new AnimatedIcon(183, 20, 54);
        this.pace = 24;
        this.duration = 25;
        this.y -= 6;
        if (side == 0) {
            this.x -= 30;
        } else {
            this.x += 30;
        }
        Projectile shot = aimShot(this.aimX - this.x, this.aimY - this.y, new Projectile());
        shot.mode = 1;
        this.spawner.spawnEffect((short) 1, 0, this.x, this.y, side, layer);
        this.bullets.add(shot);
        this.savedX = this.constants.posX;
        this.savedY = this.constants.posY;
    }

    /**
     * Identical to enterFireState except for a 16-tick duration.
     */
    private void enterQuickFireState() {
        this.bodyFrame = new AnimatedIcon(53, 9, 9);
        this.headFrame = new AnimatedIcon(183, 20, 54);
        this.pace = 24;
        this.duration = 16;
        this.y -= 6;
        if (side == 0) {
            this.x -= 30;
        } else {
            this.x += 30;
        }
        Projectile shot = aimShot(this.aimX - this.x, this.aimY - this.y, new Projectile());
        shot.mode = 1;
        this.spawner.spawnEffect((short) 1, 0, this.x, this.y, side, layer);
        this.bullets.add(shot);
        this.savedX = this.constants.posX;
        this.savedY = this.constants.posY;
    }

    /**
     * Snaps y to the ground and spawns the effect at the owner's mid-height.
     */
    private void enterPillarState() {
        this.y = this.constants.posY;
        this.bodyFrame = new AnimatedIcon(183, 20, 54);
        this.duration = 44;
        this.spawner.spawnEffect((short) 30, 0, this.x, this.y - this.constants.height / 2, 300, side, layer);
    }

    /**
     * Same ground snap as the pillar state but for 24 ticks and with no effect.
     */
    private void enterPillarHoldState() {
        this.y = this.constants.posY;
        this.bodyFrame = new AnimatedIcon(183, 20, 54);
        this.duration = 24;
    }

    /**
     * Kind 177 overrides the body frame just set above; the effect uses the current y without a
     * ground snap.
     */
    private void enterPillarBurstState() {
        this.bodyFrame = new AnimatedIcon(183, 20, 54);
        if (this.kind == 177) {
            this.bodyFrame = new AnimatedIcon(265, 20, 54);
        }
        this.duration = 50;
        this.spawner.spawnEffect((short) 30, 0, this.x, this.y, 300, side, layer);
    }

    /**
     * Closing pillar step: body frame and a 16-tick duration only.
     */
    private void enterPillarEndState() {
        this.bodyFrame = new AnimatedIcon(183, 20, 54);
        this.duration = 16;
    }

    /**
     * 1 checks the owner, 2 the target and 3 both; each is true when the object is null or dead.
     * Any other argument returns false.
     */
    private boolean isBlocked(int which) {
        if (which == 1 && (this.constants == null || this.constants.isDead())) {
            return true;
        }
        if (which == 2 && (this.target == null || this.target.isDead())) {
            return true;
        }
        if (which == 3 && (this.constants == null || this.constants.isDead() || this.target == null || this.target.isDead())) {
            return true;
        }
        return false;
    }

    /**
     * Kinds 259, 260 and 261 map to variants 1, 2 and 3 and use the variant constructors for all
     * three frames. Other kinds get only a body frame, plus head and arm for kind 228. aimY then
     * follows target.posY, so target must be set.
     */
    private void enterFormState() {
        if (this.kind == 259 || this.kind == 260 || this.kind == 261) {
            if (this.kind == 259) {
                this.variant = 1;
            } else if (this.kind == 260) {
                this.variant = 2;
            } else if (this.kind == 261) {
                this.variant = 3;
            }
            this.headFrame = new AnimatedIcon(336, 74, 30, (byte) 3, this.variant);
            this.armFrame  = new AnimatedIcon(78, 22, 28, (byte) 5, this.variant);
            this.bodyFrame = new AnimatedIcon(7, 34, 64, (byte) 2, this.variant);
        } else {
            this.bodyFrame = new AnimatedIcon(7, 34, 64, 2);
            if (this.kind == 228) {
                this.headFrame = new AnimatedIcon(336, 74, 30, 3);
                this.armFrame  = new AnimatedIcon(78, 22, 28, 5);
            }
        }
        this.duration = 30;
        this.spawner.spawnEffect((short) 30, 0, this.x, this.y, 250, side, layer);
        this.aimY = this.target.posY;
    }

    /**
     * Variant is reset to 0 first, so kinds other than 262 to 264 fall back to variant 0 for all
     * four frames.
     */
    private void enterBurstAltState() {
        this.variant = 0;
        if (this.kind == 262) {
            this.variant = 1;
        } else if (this.kind == 263) {
            this.variant = 2;
        } else if (this.kind == 264) {
            this.variant = 3;
        }
        this.bodyFrame = new AnimatedIcon(32, 45, 45, (byte) 5, this.variant);
        this.headFrame = new AnimatedIcon(78, 22, 28, (byte) 5, this.variant);
        this.armFrame  = new AnimatedIcon(224, 22, 28, (byte) 5, this.variant);
        this.tailFrame = new AnimatedIcon(38, 50, 80, (byte) 3, this.variant);
        this.duration = 30;
        this.pace = 12;
        this.y = this.constants.posY;
        this.spawner.spawnEffect((short) 30, 0, this.x, this.y - this.constants.height / 2, 1200, side, layer);
    }

    private void enterPatternState() {
        this.bodyFrame = new AnimatedIcon(37, 31, 74);
        this.armFrame  = new AnimatedIcon(40, 63, 20);
        this.tailFrame = new AnimatedIcon(41, 40, 40);
        this.y = this.constants.posY;
        this.spawner.spawnEffect((short) 30, 0, this.x, this.y - this.constants.height / 2, 1200, side, layer);
        // 41-entry table (four -1s, rising to a run of 3s, then falling back to 0) against a
        // 30-tick duration.
        this.pattern = new int[] {
            -1, -1, -1, -1, 0, 0, 0, 0, 1, 1,
              1, 1, 2, 2, 2, 2, 3, 3, 3, 3,
              3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
              3, 2, 2, 2, 2, 1, 1, 1, 0, 0,
              0
        };
        this.duration = 30;
    }

    /**
     * Three fixed offset pairs with no mirroring by side; rows 0 and 2 add the owner's yOffset,
     * while row 1 does not.
     */
    private void enterRingState() {
        this.bodyFrame = new AnimatedIcon(5, 80, 50);
        this.tailFrame = new AnimatedIcon(41, 40, 40);
        this.headFrame = new AnimatedIcon(43, 84, 110);
        this.offsets2 = new int[3][];
        this.offsets2[0] = new int[2];
        this.offsets2[1] = new int[2];
        this.offsets2[2] = new int[2];
        this.offsets2[0][0] = -40;
        this.offsets2[0][1] = -35 + this.constants.yOffset;
        this.offsets2[1][0] = 20;
        this.offsets2[1][1] = -67;
        this.offsets2[2][0] = 47;
        this.offsets2[2][1] = -50 + this.constants.yOffset;
        this.duration = 30;
        this.pace = 10;
        this.y = this.constants.posY;
        this.spawner.spawnEffect((short) 30, 0, this.x, this.y - this.constants.height / 2, 1200, side, layer);
    }

    /**
     * Kind 232 adds a tail frame; other kinds leave tailFrame as it was.
     */
    private void enterGuardState() {
        this.bodyFrame = new AnimatedIcon(58, 40, 27);
        this.headFrame = new AnimatedIcon(57, 42, 50, 32, 38);
        this.armFrame  = new AnimatedIcon(61, 24, 30);
        if (this.kind == 232) {
            this.tailFrame = new AnimatedIcon(85, 34, 34, 28, 28);
        }
        this.duration = 30;
        this.pace = 12;
    }

    /**
     * Kind 234 adds an aux frame on top of the four frames set here.
     */
    private void enterShieldState() {
        this.bodyFrame = new AnimatedIcon(64, 50, 45);
        this.headFrame = new AnimatedIcon(63, 71, 60, 50, 40);
        this.armFrame  = new AnimatedIcon(65, 59, 65);
        this.tailFrame = new AnimatedIcon(61, 24, 30);
        if (this.kind == 234) {
            this.auxFrame = new AnimatedIcon(85, 34, 34, 28, 28);
        }
        this.duration = 30;
        this.pace = 26;
    }

    /**
     * Like the shield state but with a different arm frame, a small effect and a 20-tick duration.
     */
    private void enterBarrageState() {
        this.bodyFrame = new AnimatedIcon(64, 50, 45);
        this.headFrame = new AnimatedIcon(63, 71, 60, 51, 43);
        this.armFrame  = new AnimatedIcon(86, 32, 79);
        this.tailFrame = new AnimatedIcon(61, 24, 30);
        this.spawner.spawnEffect((short) 30, 0, this.x, this.y, 100, side, layer);
        this.duration = 20;
        this.pace = 26;
    }

    /**
     * angle is 5, or 6 for side 2, alongside a 20-tick duration and pace 14.
     */
    private void enterPulseState() {
        this.bodyFrame = new AnimatedIcon(86, 32, 79);
        this.headFrame = new AnimatedIcon(87, 35, 35, 28, 28);
        this.spawner.spawnEffect((short) 30, 0, this.x, this.y, 100, side, layer);
        this.angle = 5;
        if (side == 2) {
            this.angle = 6;
        }
        this.duration = 20;
        this.pace = 14;
    }

    /**
     * Only sets a 6-tick duration; frames and position carry over from the previous state.
     */
    private void enterRestState() {
        this.duration = 6;
    }

    /**
     * Single body frame held for 24 ticks.
     */
    private void enterBlinkState() {
        this.bodyFrame = new AnimatedIcon(212, 33, 24);
        this.duration = 24;
    }

    /**
     * Three frames for 20 ticks at pace 16, with no effect spawned.
     */
    private void enterSummonState() {
        this.bodyFrame = new AnimatedIcon(211, 35, 22);
        this.headFrame = new AnimatedIcon(32, 45, 45, 34, 34);
        this.armFrame  = new AnimatedIcon(160, 9, 14);
        this.duration = 20;
        this.pace = 16;
    }

    /**
     * Single body frame plus an effect at the current position, for 20 ticks at pace 16.
     */
    private void enterSlamState() {
        this.bodyFrame = new AnimatedIcon(211, 35, 22);
        this.spawner.spawnEffect((short) 30, 0, this.x, this.y, 300, side, layer);
        this.duration = 20;
        this.pace = 16;
    }

    /**
     * Jumps 25 px outward, sets speedX to ±48 in the same direction and drops 7 px; anchorX
     * records x after the jump.
     */
    private void enterBackstepState() {
        this.bodyFrame = new AnimatedIcon(20, 10, 10);
        if (side == 0) {
            this.x -= 25;
            this.speedX = -48;
        } else {
            this.x += 25;
            this.speedX = 48;
        }
        this.y += 7;
        this.anchorX = this.x;
        this.duration = 20;
    }

    /**
     * A 5 px nudge outward and 7 px down, lasting 25 ticks.
     */
    private void enterSideStepState() {
        this.bodyFrame = new AnimatedIcon(20, 10, 10);
        if (side == 0) {
            this.x -= 5;
        } else {
            this.x += 5;
        }
        this.y += 7;
        this.duration = 25;
        this.pace = 14;
    }

    /**
     * A 10 px hop outward and 5 px up, with mode 2 and drift -3, for only 4 ticks.
     */
    private void enterEvadeState() {
        this.bodyFrame = new AnimatedIcon(209, 32, 46);
        if (side == 0) {
            this.x -= 10;
        } else {
            this.x += 10;
        }
        this.y -= 5;
        this.mode = 2;
        this.drift = -3;
        this.duration = 4;
    }

    /**
     * Needs both owner and target. The owner's aura, if present, goes to state 1 here and back to
     * 0 at the end of tickCharge. aimShot's result is discarded.
     */
    private void enterChaseState() {
        this.fixedDir = -1;
        this.bodyFrame = new AnimatedIcon(208, 50, 57);
        this.headFrame = new AnimatedIcon(144, 37, 55);
        this.pace = 14;
        this.y = this.constants.posY;
        this.aimY = this.target.posY;
        if (this.constants.aura != null) {
            this.constants.aura.setState((byte) 1);
        }
        aimShot(this.aimX - this.x, this.aimY - this.y, null);
    }

    /**
     * A coin flip pairs damage 0 with aimX+6, or damage 1 with aimX-6. With a live target, aimY is
     * replaced by the target's mid-height before the +14 applies; for example target posY 200 and
     * height 40 give 194.
     */
    private void enterBounceState() {
        this.bodyFrame = new AnimatedIcon(207, 14, 14);
        this.pace = 14;
        if (side == 0) {
            this.x -= 5;
        } else {
            this.x += 5;
        }
        this.y -= 20;
        if (RandomUtil.nextInt(2) == 0) {
            this.damage = 0;
            this.aimX += 6;
        } else {
            this.damage = 1;
            this.aimX -= 6;
        }
        if (!isBlocked(2)) {
            this.aimY = this.target.posY - this.target.height / 2;
        }
        this.aimY += 14;
        aimShot(this.aimX - this.x, this.aimY - this.y, null);
    }

    private void enterAimShotState() {
        this.bodyFrame = new AnimatedIcon(205, 20, 20);
        this.headFrame = new AnimatedIcon(206, 20, 20);
        this.pace = 18;
        if (side == 0) {
            this.x -= 10;
        } else {
            this.x += 10;
        }
        this.y -= 10;
        int dx = this.aimX - this.x;
        int dy = this.aimY - this.y;
        // The heading is taken from the same dx, dy passed to aimShot, then converted by angleOf
        // into angle.
        int dist = RandomUtil.heading(dx, dy);
        aimShot(dx, dy, null);
        this.angle = angleOf(dist);
    }

    /**
     * side is copied from the owner's facingDir before the anchors use it. The anchor comes from x
     * before the 15 px shift: x-5 normally and x-73 for side 2. The owner's lift is reset to 0.
     */
    private void enterInitState() {
        this.side = (byte) this.constants.facingDir;
        if (this.kind == 185 || this.kind == 217) {
            this.bodyFrame = new AnimatedIcon(280, 50, 74, 2);
        } else {
            this.bodyFrame = new AnimatedIcon(165, 27, 50);
        }
        this.headFrame = new AnimatedIcon(167, 78, 22);
        this.armFrame  = new AnimatedIcon(16, 55, 55);
        this.tailFrame = new AnimatedIcon(17, 55, 55);
        this.auxFrame  = new AnimatedIcon(8, 40, 47, 40, 47);
        this.duration = 30;
        this.pace = 12;
        int dir2 = -15;
        this.savedX = this.constants.posX;
        this.savedY = this.constants.posY;
        this.anchorX = this.x - 5;
        this.anchorY = this.constants.posY - 22;
        this.constants.lift = 0;
        if (this.side == 2) {
            dir2 = 15;
            this.anchorX = this.x - 73;
        }
        this.x += dir2;
        this.y -= 5;
    }

    /**
     * Closing step: one body frame for 24 ticks at pace 12.
     */
    private void enterFinishState() {
        this.duration = 24;
        this.pace = 12;
        this.bodyFrame = new AnimatedIcon(8, 40, 47, 40, 47);
    }

    private void tickAttack() {
        // Every third tick while a target exists and entries remain, it consumes one stage entry,
        // even when that entry yields no sprite.
        if (target != null && (tick % 3) == 0 && spawnIndex < stage.size()) {
            SpawnPoint sp = (SpawnPoint) stage.get(spawnIndex);
            spawnIndex++;
            Sprite player;
            if (sp != null && (player = Sprite.find((int) sp.id, sp.type)) != null) {
                int flip = 0;
                // flip 2 when the found sprite is to the right of the owner, otherwise 0.
                if (this.constants.posX < player.posX) {
                    flip = 2;
                }
                int offsetX = 12;
                if (side == 0) {
                    offsetX = -12;
                }
                int variant = 0;
                if (kind == 37) {
                    variant = 2;
                }
                // Division binds before the shift, so the height term is (height/3)*2. Example:
                // posY 300, lift 0 and height 60 give 300 - 40 + 10 = 270.
                spawner.spawnEffect((short) 13, variant, constants.posX + offsetX, (constants.posY - constants.lift) - (constants.height / 3 << 1) + 10, player.typeCode, player.entityId, (byte) flip, layer);
            }
        }
        // After the duration, the state lingers until every bullet has aged out. Before it, kind
        // 37 adds a jittered bullet on even ticks.
        if (this.tick >= duration) {
            if (bullets.size() == 0) {
                finish();
            }
        } else if (kind == 37 && (this.tick % 2) == 0) {
            Bullet b = new Bullet(this.x + RandomUtil.spread(15), this.y + RandomUtil.spread(20));
            bullets.add(b);
        }
        // Each bullet ages one step per tick and is dropped at age 3. bi-- offsets the bi++ after
        // a removal so the element shifted into that slot is not skipped.
        int bi = 0;
        while (bi < bullets.size()) {
            Bullet b = (Bullet) bullets.get(bi);
            Bullet bullet = b;
            bullet.age++;
            if (bullet.age >= 3) {
                bullets.remove(bullet);
                bi--;
            }
            bi++;
        }
    }

    private void tickEntrance() {
        // The first effect fires on tick 1 at the owner's mid-height, 15 px outward.
        if (tick == 1) {
            int offsetX = 15;
            if (side == 0) {
                offsetX = -15;
            }
            spawner.spawnEffect((short) 30, 0, x + offsetX, y - constants.height / 2, 300, side, layer);
        }
        // On tick 8, only kinds 47 and 48 with a live target spawn effect 37 aimed at the target's
        // type and entity, with variant 0 or 1.
        if (tick == 8 && constants != null) {
            int offsetX = 27;
            if (side == 0) {
                offsetX = -27;
            }
            if (kind == 47 || kind == 48) {
                int variant = 0;
                if (kind == 48) {
                    variant = 1;
                }
                if (!isBlocked(2)) {
                    spawner.spawnEffect((short) 37, variant, x + offsetX, y - constants.height / 2, target.typeCode, target.entityId, this.side, layer);
                }
            }
        }
        if (tick >= duration) {
            // pendingAction is cleared before finish() ends the state.
            constants.pendingAction = 0;
            finish();
        }
    }

    private void tickTaunt() {
        // While the owner is alive, each tick keeps it held in motion state 2 and pushes it with
        // speedX, which enterPinState set to ±8.
        if (!isBlocked(1)) {
            constants.held = true;
            constants.motionState = 2;
            constants.pushSpeed = speedX;
        }
        if (tick >= duration) {
            if (!isBlocked(1)) {
                constants.held = false;
                constants.motionState = 0;
            }
            // The end effect sits 20 px to the right for side 0 and 20 px to the left otherwise; a
            // second effect lands 25 px below the aim point.
            int offsetX = -20;
            if (side == 0) {
                offsetX = 20;
            }
            spawner.spawnEffect((short) 86, 0, this.x + offsetX, this.y, side, layer);
            spawner.spawnEffect((short) 9, 0, this.aimX, this.aimY + 25, side, layer);
            finish();
        }
    }

    private void tickCharge() {
        // sway runs -3 on tick 0 and 0 on tick 1, stays put until tick 5, then after tick 5 falls
        // by 3 per tick: 0 on tick 6, -3 on tick 7.
        if (tick < 2) {
            sway = -3 + tick * 3;
        }
        if (tick == 4) {
            if (!isBlocked(1) && constants == spawner.player) {
                int dx = this.x;
                int dy = this.y;
                int tx = this.aimX;
                // Reads bodyFrame.height, so an enter method must have set bodyFrame first.
                int ty = this.aimY + bodyFrame.height / 2;
                if (constants == spawner.player) {
                    // Within 30 px, the start becomes the target, so one zero-length step is sent
                    // followed by the final position.
                    if (Sprite.distance(dx, dy, tx, ty) <= 30) {
                        this.constants.posX = tx;
                        this.constants.posY = ty;
                        dx = tx;
                        dy = ty;
                    }
                    // Report the move in steps of at most 20 pixels
                    int xDist = RandomUtil.abs(dx - tx);
                    if (xDist < RandomUtil.abs(dy - ty)) {
                        xDist = RandomUtil.abs(dy - ty);
                    }
                    // Example: from (100, 100) to (190, 130), the larger axis gap 90 gives 4 steps
                    // of (22, 7), reaching (188, 128). The exact target is then set and sent once
                    // more to absorb the truncation.
                    int steps = xDist / 20;
                    if (steps == 0) {
                        steps = 1;
                    }
                    int stepX = (tx - dx) / steps;
                    int stepY = (ty - dy) / steps;
                    for (int s = 0; s < steps; s++) {
                        this.constants.posX += stepX;
                        this.constants.posY += stepY;
                        // Coordinates are cast to short for each reported position.
                        Messenger.getInstance().sendPosition((short) this.constants.posX, (short) this.constants.posY);
                    }
                    this.constants.posX = tx;
                    this.constants.posY = ty;
                    Messenger.getInstance().sendPosition((short) this.constants.posX, (short) this.constants.posY);
                } else {
                    this.constants.posX = tx;
                    this.constants.posY = ty;
                }
            }
            // The actor itself jumps to the aim point whether or not the owner was moved.
            sway = 0;
            this.x = aimX;
            this.y = aimY;
        }
        if (tick > 5) {
            sway = 3 - (tick - 5) * 3;
        }
        // At the end it releases the owner and resets the aura to 0, spawns effect 9 under a live
        // target, and spawns effect 86 10 px outward and 25 px up.
        if (tick >= duration) {
            if (!isBlocked(1)) {
                constants.held = false;
                if (this.constants.aura != null) {
                    this.constants.aura.setState((byte) 0);
                }
            }
            if (!isBlocked(2)) {
                spawner.spawnEffect((short) 9, 0, this.target.posX, this.target.posY + 25, side, layer);
            }
            int offsetX = 10;
            if (side == 0) {
                offsetX = -10;
            }
            spawner.spawnEffect((short) 86, 0, this.x + offsetX, this.y - 25, side, layer);
            finish();
        }
    }

}
