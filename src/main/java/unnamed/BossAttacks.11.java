/*
 * Configures the actor for one attack step at a time: each private method sets up to three hitbox
 * slots, a cooldown, a step length and a position shift that depends on facing. Some methods also
 * spawn a timed effect through World, queue projectiles or particles on the projectiles list, or
 * move the linked player unit beside target. The methods never call one another; they communicate
 * only through the shared actor fields, the player and target units and the projectiles list. Many
 * methods read player without a null check, and facing is tested against 0 in some methods and
 * against 2 in others.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossAttacks extends Actor {
    /**
     * Read only by initMovement, where the value 0 is the only one that gives the actor a hitbox.
     */
    private int attackPhase;
    /**
     * Filled only by spreadShot with two x/y pairs; the first x is mirrored for facing 2.
     */
    private int[][] offsets;
    /**
     * Set by summonMinions to the cooldown as left after aimAt, before the floor of 5 is applied.
     */
    private int frameIndex;
    /**
     * Built with three entries by burstAttack; no other method here writes it.
     */
    private Hitbox[] layers;
    /**
     * Read as the reference point for distances and placement; methods that use it expect it to be
     * non-null.
     */
    private Unit target;
    /**
     * Receives projectiles from fireBeam and rushAttack and particles from scatterShots and
     * dropBarrage, but none of these methods create the list, so it must already exist before they
     * run.
     */
    private ObjectList projectiles;

    /**
     * Unlike the other methods, this one tolerates a null player by falling back to angle 0.
     */
    private void initMovement() {
        this.cooldown = 60;
        switch (this.attackPhase) {
            case 0:
                this.hitbox = new Hitbox(0, 14, 14);
                break;
        }
        this.stepLength = 8000;
        this.kind = 2;
        Unit unit = this.player;
        Actor actor = this;
        if (unit != null) {
            // Turns the player's four orientations into angles 180, 270, 0 and 90; any other value
            // leaves angle unchanged.
            switch (unit.orientation) {
                case 0:
                    actor.angle = 180;
                    break;
                case 1:
                    actor.angle = 270;
                    break;
                case 2:
                    actor.angle = 0;
                    break;
                case 3:
                    actor.angle = 90;
                    break;
            }
        } else {
            actor.angle = 0;
        }
        actor.scale = 4096;
        actor.velX = 0;
        actor.velY = 0;
        actor.drift = 0;
        // split the speed along the angle in 10-bit fixed point
        actor.dirX = (actor.scale * MathUtil.cos(actor.angle)) >> 10;
        actor.dirY = (actor.scale * MathUtil.sin(actor.angle)) >> 10;
    }

    private void launchBarrage() {
        // Raises the actor by 6 and moves it 30 toward its facing side before the effect is
        // spawned at the new x.
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        this.cooldown = 20;
        this.stepLength = 10;
        this.kind = 2;
        this.hitbox = new Hitbox(111, 40, 30, 40, 30);
        // The effect's y is at the player's mid-height minus 3, and it lasts 300.
        World.spawnTimedEffect((short) 30, 0, this.posX, (this.player.worldY - (this.player.height / 2)) - 3, 300, this.facing, this.team);
    }

    private void prepareCharge() {
        // The cooldown grows by 3 per level with a floor of 12: level 1 gives 9, which is raised
        // to 12, while level 3 gives 15.
        this.cooldown = (this.stage.getLevel() * 3) + 6;
        if (this.cooldown < 12) {
            this.cooldown = 12;
        }
        this.hitbox = new Hitbox(1, 80, 40);
        // Only type 37 gets a second hitbox here.
        if (this.type == 37) {
            this.hitbox2 = new Hitbox(27, 24, 32);
        }
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
    }

    /**
     * Snaps y to the player's ground line and waits 12.
     */
    private void resetToTarget() {
        this.posY = this.player.worldY;
        this.cooldown = 12;
    }

    private void chaseTarget() {
        this.hitbox = new Hitbox(10, 40, 47);
        // Speed and wait are chosen so that the gap closes to about 24; the sign comes only from
        // facing, not from whether dx is positive or negative.
        int dx = this.player.worldX - this.target.worldX;
        // For a gap of 74: velX = (74 - 24) / 5 = 10 over a cooldown of 5, and 5 × 10 = 50 = 74 -
        // 24.
        if (MathUtil.abs(dx) > 50) {
            this.cooldown = 5;
            this.velX = (MathUtil.abs(dx) - 24) / 5;
        } else if (MathUtil.abs(dx) > 24) {
            this.velX = 5;
            this.cooldown = (MathUtil.abs(dx) - 24) / 5;
        } else {
            this.cooldown = 1;
            this.velX = 0;
        }
        // Facing 0 flips velocity negative and puts the offset on the positive side; any other
        // facing keeps velocity positive and uses offset -20.
        if (this.facing == 0) {
            this.offsetX = 20;
            this.velX = -this.velX;
            return;
        }
        this.offsetX = -20;
    }

    private void dashAtTarget() {
        this.hitbox = new Hitbox(10, 40, 47);
        this.hitbox2 = new Hitbox(11, 40, 50);
        this.cooldown = 7;
        // savedY holds half of the target's height, not a position.
        this.savedY = this.target.height / 2;
        // The player is held and switched to animation state 1 only if it exists; the animation is
        // also checked separately.
        if (this.player != null) {
            this.player.held = true;
            if (this.player.animation != null) {
                this.player.animation.setState((byte) 1);
            }
        }
        // Unlike the position shifts elsewhere, facing 0 moves targetX by +30 here.
        if (this.facing == 0) {
            this.targetX += 30;
        } else {
            this.targetX -= 30;
        }
    }

    private void castBlast() {
        this.hitbox = new Hitbox(12, 15, 15);
        this.stepLength = 24;
        this.cooldown = 15;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        // Same offsets as castShield, plus an effect at the player's mid-height lasting 300.
        World.spawnTimedEffect((short) 30, 0, this.posX, this.player.worldY - (this.player.height / 2), 300, this.facing, this.team);
    }

    private void castShield() {
        this.hitbox = new Hitbox(196, 15, 15);
        this.stepLength = 24;
        this.cooldown = 20;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
    }

    private void castPulse() {
        this.hitbox = new Hitbox(197, 15, 10);
        // Facing is copied from the player first, so the position shift and the effect both follow
        // the player's direction.
        this.facing = (byte) this.player.faceDir;
        this.stepLength = 12;
        this.cooldown = 20;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        // Lasts 600, twice as long as the effect in castBlast.
        World.spawnTimedEffect((short) 30, 0, this.posX, this.player.worldY - (this.player.height / 2), 600, this.facing, this.team);
    }

    private void summonMinions() {
        this.hitbox = new Hitbox(20, 10, 10);
        this.stepLength = 24;
        // For types 206 and 207, reset() runs before these hitboxes are assigned, so these
        // assignments remain afterwards whatever reset clears.
        if (this.type == 206) {
            reset();
            this.hitbox = new Hitbox(305, 16, 12);
            this.hitbox2 = new Hitbox(304, 10, 7);
            this.stepLength = 16;
        } else if (this.type == 207) {
            reset();
            this.hitbox = new Hitbox(20, 10, 10);
            this.hitbox2 = new Hitbox(304, 10, 7);
            this.stepLength = 16;
        }
        this.cooldown = 5;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        // The aim vector is taken after the 30-unit shift, so it starts from the shifted position.
        int dx = this.targetX - this.posX;
        int dy = this.targetY - this.posY;
        aimAt(dx, dy, null);
        if (this.type == 206) {
            // Only type 206 stores a frame chosen from the aim angle.
            this.subtype = frameForAngle(MathUtil.angle(dx, dy));
        }
        World.spawnEffect((short) 3, 0, this.posX, this.posY, this.facing, this.team);
        this.frameIndex = this.cooldown;
        // Whatever aimAt left in cooldown, the actor waits at least 5.
        if (this.cooldown < 5) {
            this.cooldown = 5;
        }
    }

    private void fireBeam() {
        this.hitbox = new Hitbox(53, 9, 9);
        this.hitbox2 = new Hitbox(20, 10, 10);
        this.stepLength = 24;
        this.cooldown = 5;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        // aimAt returns the projectile passed in, which then gets mode 1 and is queued; rushAttack
        // uses mode 0 in the same way.
        Projectile projectile = aimAt(this.targetX - this.posX, this.targetY - this.posY, new Projectile());
        projectile.mode = 1;
        World.spawnEffect((short) 1, 0, this.posX, this.posY, this.facing, this.team);
        this.projectiles.add(projectile);
    }

    private void rushAttack() {
        this.hitbox = new Hitbox(22, 70, 50);
        this.hitbox2 = new Hitbox(298, 24, 24, 6);
        this.cooldown = 10;
        // The third hitbox is added only for types 53 and 163.
        if (this.type == 53 || this.type == 163) {
            this.hitbox3 = new Hitbox(27, 24, 24);
        }
        this.lockState = this.player.lockValue;
        this.stepLength = 12;
        // The actor is lowered by 5 before aiming, so the aim vector starts from the lowered
        // point.
        this.posY += 5;
        Projectile projectile = aimAt(this.targetX - this.posX, this.targetY - this.posY, new Projectile());
        projectile.mode = 0;
        this.projectiles.add(projectile);
    }

    private void sideAttack() {
        this.hitbox = new Hitbox(22, 70, 50);
        this.hitbox2 = new Hitbox(298, 24, 24, 6);
        // Types 190 and 222 replace the second hitbox; 222 also replaces the first and adds an
        // effect box.
        if (this.type == 190 || this.type == 222) {
            this.hitbox2 = new Hitbox(299, 26, 26, 2);
            if (this.type == 222) {
                this.hitbox = new Hitbox(324, 70, 50);
                this.effectBox = new Hitbox(326, 26, 26, 3);
            }
        }
        this.lockState = this.player.lockValue;
        this.cooldown = 24;
        this.hitbox3 = new Hitbox(27, 24, 24);
        this.stepLength = 12;
        // The ±15 offset moves only the effect; posX itself is not changed.
        int offset;
        if (this.facing == 0) {
            offset = 15;
        } else {
            offset = -15;
        }
        World.spawnTimedEffect((short) 30, 0, this.posX + offset, this.player.worldY - (this.player.height / 2), 500, this.facing, this.team);
    }

    private void spinAttack() {
        // savedY keeps the y before it is lowered by half the player's height.
        this.savedY = this.posY;
        this.posY += this.player.height / 2;
        this.stepLength = 12;
        this.hitbox = new Hitbox(28, 46, 50, 46, 50);
        this.hitbox2 = new Hitbox(29, 28, 30, 28, 30);
        this.hitbox3 = new Hitbox(298, 24, 24, 6);
        this.lockState = this.player.lockValue;
        // offsetX is an absolute x, 20 from the original position, while posX moves 30: from posX
        // 100 at facing 0, offsetX becomes 80 and posX 70.
        if (this.facing == 0) {
            this.offsetX = this.posX - 20;
        } else {
            this.offsetX = this.posX + 20;
        }
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        // Type 139 gets a different effect box and an effect lasting 500 instead of 300, and
        // returns early.
        if (this.type == 139) {
            this.effectBox = new Hitbox(27, 24, 24);
            World.spawnTimedEffect((short) 30, 0, this.posX, this.player.worldY - (this.player.height / 2), 500, this.facing, this.team);
            return;
        }
        this.effectBox = new Hitbox(13, 24, 24);
        World.spawnTimedEffect((short) 30, 0, this.posX, this.player.worldY - (this.player.height / 2), 300, this.facing, this.team);
    }

    /**
     * Same positioning as spinAttack; adds a three-entry layers array and always uses the 500
     * effect.
     */
    private void burstAttack() {
        this.savedY = this.posY;
        this.posY += this.player.height / 2;
        this.stepLength = 12;
        this.hitbox3 = new Hitbox(298, 24, 24, 6);
        this.lockState = this.player.lockValue;
        if (this.facing == 0) {
            this.offsetX = this.posX - 20;
        } else {
            this.offsetX = this.posX + 20;
        }
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        this.effectBox = new Hitbox(27, 24, 24);
        World.spawnTimedEffect((short) 30, 0, this.posX, this.player.worldY - (this.player.height / 2), 500, this.facing, this.team);
        this.layers = new Hitbox[3];
        this.layers[0] = new Hitbox(25, 80, 40, 60, 30);
        this.layers[1] = new Hitbox(24, 15, 60);
        this.layers[2] = new Hitbox(81, 24, 24);
    }

    private void selectVariant() {
        this.kind = 2;
        this.stepLength = 16;
        this.cooldown = 16;
        this.hitbox = new Hitbox(31, 70, 70);
        this.facing = (byte) this.player.faceDir;
        // Types 12, 188 and 220 double this to 600 and raise the cooldown to 24; types 49 and 50
        // change only the extra hitboxes.
        int duration = 300;
        if (this.type == 12) {
            this.hitbox2 = new Hitbox(77, 64, 75, 43, 50);
            this.hitbox3 = new Hitbox(224, 22, 28);
            this.effectBox = new Hitbox(78, 22, 28);
            this.cooldown = 24;
            duration = 600;
        } else if (this.type == 188 || this.type == 220) {
            this.hitbox2 = new Hitbox(282, 64, 75);
            // Type 220 uses a different third hitbox and moves the shared one to hudBox; 188 keeps
            // it as the third hitbox.
            if (this.type == 220) {
                this.hitbox3 = new Hitbox(325, 32, 31);
                this.hudBox = new Hitbox(224, 22, 28);
            } else {
                this.hitbox3 = new Hitbox(224, 22, 28);
            }
            this.effectBox = new Hitbox(283, 22, 28);
            this.hitbox = new Hitbox(284, 70, 70);
            this.cooldown = 24;
            duration = 600;
        } else if (this.type == 49) {
            this.hitbox2 = new Hitbox(78, 22, 28);
            this.hitbox3 = new Hitbox(102, 35, 19);
        } else if (this.type == 50) {
            this.hitbox3 = new Hitbox(103, 35, 19, 35, 19);
            this.hitbox2 = new Hitbox(78, 22, 28);
        }
        // The home point is recorded before the 16-unit shift, using the player's y rather than
        // posY.
        this.homeX = this.posX;
        this.homeY = this.player.worldY;
        if (this.facing == 0) {
            this.posX -= 16;
        } else {
            this.posX += 16;
        }
        // (height / 3) << 1 is two thirds of the height rounded down: a height of 45 gives 15 × 2
        // = 30 above worldY.
        World.spawnTimedEffect((short) 30, 0, this.posX, this.player.worldY - ((this.player.height / 3) << 1), duration, this.facing, this.team);
    }

    private void setCooldownByKind() {
        this.cooldown = 12;
        if (this.type == 15) {
            this.cooldown = 15;
        }
    }

    private void prepareGuard() {
        this.hitbox3 = new Hitbox(71, 64, 25);
        this.hitbox = new Hitbox(88, 32, 70);
        this.cooldown = 20;
        this.stepLength = 12;
    }

    /**
     * Puts y 5 below the player's ground line.
     */
    private void snapToPlayer() {
        this.stepLength = 12;
        this.posY = this.player.worldY + 5;
    }

    /**
     * Moves from the player toward the target, but only 90 units along that direction, in steps of
     * about stepLength.
     */
    private void aimAtTarget() {
        this.hitbox = new Hitbox(8, 40, 47, 40, 47);
        this.player.held = true;
        if (this.player.animation != null) {
            this.player.animation.setState((byte) 1);
        }
        this.posX = this.player.worldX;
        this.posY = this.player.worldY;
        this.targetX = this.target.worldX;
        this.targetY = this.target.worldY;
        this.stepLength = 20;
        // The target is replaced with a point 90 units along the angle, scaling the cos/sin result
        // by 1/1000.
        int angle = MathUtil.angle(this.targetX - this.posX, this.targetY - this.posY);
        this.targetX = this.posX + ((90 * MathUtil.cos(angle)) / 1000);
        this.targetY = this.posY + ((90 * MathUtil.sin(angle)) / 1000);
        int dx = this.targetX - this.posX;
        int dy = this.targetY - this.posY;
        // Zero components are bumped to 1 so neither velocity component is exactly zero.
        if (dy == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        // The step count is at least 1; with dx = 90, dy = 1 and a distance of 90, steps = 90 / 20
        // = 4, so stepX = 22 and stepY = 0.
        int steps = Unit.distance(dx, dy) / this.stepLength;
        if (steps == 0) {
            steps = 1;
        }
        int stepX = dx / steps;
        int stepY = dy / steps;
        if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
            stepX = dx;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
            stepY = dy;
        }
        this.velX = stepX;
        this.velY = stepY;
        // The cooldown equals the step count, so movement stops after that many steps; phase gets
        // half of it, 4 giving 2.
        this.cooldown = steps;
        if (this.cooldown > 0) {
            this.phase = (byte) (this.cooldown / 2);
        }
    }

    private void pullPlayer() {
        // The world is frozen only when the linked player is the hero.
        if (this.player == World.hero) {
            World.setFrozen(true);
        }
        this.cooldown = 11;
        // While side 3 is alive the player is placed 21 step sizes from the target: on the right,
        // or on the left for facing 2. A step size of 2 puts it 42 away.
        if (!isSideDead(3)) {
            this.player.worldX = this.target.worldX + (this.player.stepSize * 3 * 7);
            if (this.facing == 2) {
                this.player.worldX = this.target.worldX - (this.player.stepSize * 3 * 7);
            }
            this.player.worldY = this.target.worldY;
        }
        this.hitbox = new Hitbox(4, 20, 20);
        this.hitbox2 = new Hitbox(8, 40, 47, 40, 47);
    }

    private void scatterShots() {
        this.facing = (byte) this.player.faceDir;
        for (int index = 0; index < 2; index++) {
            // The vertical spread is half the player's height when it exceeds 1, otherwise 25:
            // height 40 gives 20.
            int spread = 25;
            if (this.player.height > 1) {
                spread = this.player.height / 2;
            }
            Particle particle = new Particle(this.posX + MathUtil.randomSigned(20), this.posY + MathUtil.randomSigned(spread));
            this.projectiles.add(particle);
        }
        this.cooldown = 16;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        this.hitbox2 = new Hitbox(299, 26, 26, 2);
        this.hitbox = new Hitbox(273, 24, 24, 4);
        this.lockState = this.player.lockValue;
    }

    private void summonSpawn() {
        this.cooldown = 20;
        this.stepLength = 10;
        this.homeX = this.posX;
        // Direction comes from the player's orientation, not from facing; orientation 0 shifts
        // left and every other value shifts right.
        if (this.player.orientation == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        this.lockState = this.player.lockValue;
        // Type 31 gets two hitboxes and returns with cooldown 20.
        if (this.type == 31) {
            this.hitbox = new Hitbox(83, 14, 14);
            this.hitbox2 = new Hitbox(298, 24, 24, 6);
            return;
        }
        // 55, 56, 191 and 223 get three hitboxes; all but 55 also spawn a 1000-long effect and
        // wait 26.
        if (this.type == 55 || this.type == 56 || this.type == 191 || this.type == 223) {
            this.hitbox = new Hitbox(81, 24, 24);
            this.hitbox2 = new Hitbox(299, 26, 26, 2);
            this.hitbox3 = new Hitbox(27, 24, 24);
            if (this.type == 56 || this.type == 191 || this.type == 223) {
                World.spawnTimedEffect((short) 30, 0, this.posX, this.player.worldY - ((this.player.height / 3) << 1), 1000, this.facing, this.team);
                this.cooldown = 26;
            }
        }
    }

    private void retreatAttack() {
        this.cooldown = 16;
        if (this.facing == 0) {
            this.posX -= 20;
        } else {
            this.posX += 20;
        }
        this.lockState = this.player.lockValue;
        this.hitbox2 = new Hitbox(298, 24, 24, 6);
        // Only type 51 gets a first hitbox here; all types get the second.
        if (this.type == 51) {
            this.hitbox = new Hitbox(299, 26, 26, 2);
        }
    }

    private void sideStrike() {
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        this.posY -= 15;
        this.hitbox = new Hitbox(116, 38, 53);
        this.hitbox2 = new Hitbox(117, 38, 22);
        this.cooldown = 10;
        // The effect x is 45 back from the shifted position, ending 15 past the original: from
        // posX 100 at facing 0, posX becomes 70 and the effect is at 115.
        int sx = this.posX;
        if (this.facing == 0) {
            sx += 45;
        } else {
            sx -= 45;
        }
        // After the 15-unit lift, the effect is 30 higher still, 45 above the original y.
        World.spawnTimedEffect((short) 30, 0, sx, this.posY - 30, 300, this.facing, this.team);
    }

    private void quickStrike() {
        if (this.facing == 0) {
            this.posX -= 26;
        } else {
            this.posX += 26;
        }
        this.posY -= 15;
        this.hitbox = new Hitbox(116, 38, 53);
        this.cooldown = 2;
    }

    private void leapAttack() {
        if (this.facing == 0) {
            this.posX -= 14;
        } else {
            this.posX += 14;
        }
        this.posY -= 10;
        this.cooldown = 6;
        // Type 73 uses its own hitbox; every other type uses the default one below.
        if (this.type == 73) {
            this.hitbox = new Hitbox(115, 34, 27);
            return;
        }
        this.hitbox = new Hitbox(35, 34, 27);
    }

    private void pounceAttack() {
        if (this.facing == 0) {
            this.posX -= 14;
        } else {
            this.posX += 14;
        }
        // The home point is taken after the 14-unit shift and lies 10 above it.
        this.homeX = this.posX;
        this.homeY = this.posY - 10;
        this.stepLength = 14;
        this.hitbox = new Hitbox(47, 41, 14);
        this.hitbox2 = new Hitbox(35, 34, 27);
        aimAt(this.targetX - this.posX, this.targetY - this.posY, null);
        // The random pick is bounded by the extent of the hitbox assigned just above, so hitbox2
        // must be set first.
        this.subtype = MathUtil.random(this.hitbox2.extent);
    }

    private void glideAttack() {
        if (this.facing == 0) {
            this.posX -= 25;
        } else {
            this.posX += 25;
        }
        this.stepLength = 14;
        this.hitbox = new Hitbox(20, 10, 10);
        aimAt(this.targetX - this.posX, this.targetY - this.posY, null);
        World.spawnEffect((short) 3, 0, this.posX, this.posY, this.facing, this.team);
    }

    private void dropBomb() {
        this.stepLength = 12;
        // Types 145 to 148 pick their own hitbox, and 148 also changes kind and step length; any
        // other type uses the last hitbox.
        if (this.type == 145) {
            this.hitbox = new Hitbox(60, 15, 15);
        } else if (this.type == 146) {
            this.hitbox = new Hitbox(59, 23, 23);
        } else if (this.type == 147) {
            this.hitbox = new Hitbox(20, 10, 10);
        } else if (this.type == 148) {
            this.hitbox = new Hitbox(73, 20, 20);
            this.kind = 2;
            this.stepLength = 14;
        } else {
            this.hitbox = new Hitbox(114, 21, 14);
        }
        aimAt(this.targetX - this.posX, this.targetY - this.posY, null);
        // The player is marked not ready after the aim is set.
        this.player.ready = false;
    }

    private void spawnWave() {
        this.cooldown = 44;
        this.stepLength = 12;
        this.hitbox = new Hitbox(8, 40, 47, 40, 47);
        World.spawnTimedEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.team);
    }

    private void enrageDrop() {
        this.cooldown = 50;
        this.stepLength = 12;
        this.hitbox = new Hitbox(88, 32, 70);
        this.posY = this.player.worldY;
    }

    private void dropReinforce() {
        this.cooldown = 16;
        // Type 215 changes both the cooldown, to 18, and the hitbox; type 183 changes only the
        // cooldown.
        if (this.type == 183 || this.type == 215) {
            this.cooldown = 18;
        }
        this.stepLength = 12;
        this.hitbox = new Hitbox(88, 32, 70);
        if (this.type == 215) {
            this.hitbox = new Hitbox(319, 32, 70);
        }
        this.posY = this.player.worldY;
    }

    private void reserveSlam() {
        // variant stays -1 except for type 214, which sets it to 0.
        this.variant = -1;
        this.cooldown = 30;
        if (this.type == 182) {
            this.hitbox = new Hitbox(276, 90, 50);
        } else if (this.type == 214) {
            this.hitbox = new Hitbox(317, 90, 50);
            this.variant = 0;
        } else {
            this.hitbox = new Hitbox(1, 80, 40);
        }
        this.hitbox2 = new Hitbox(27, 24, 32);
        this.hitbox3 = new Hitbox(8, 40, 47, 40, 47);
        this.facing = (byte) this.player.faceDir;
    }

    private void sweepPlayer() {
        if (this.player == World.hero) {
            World.setFrozen(true);
        }
        // Same placement as crossAttack, at a fixed 30 from the target, left of it for facing 2;
        // skipped when side 3 is dead.
        if (!isSideDead(3)) {
            this.player.worldX = this.target.worldX + 30;
            if (this.facing == 2) {
                this.player.worldX = this.target.worldX - 30;
            }
            this.player.worldY = this.target.worldY;
        }
        // The effect offset is +15 only for facing 0, while the placement above checks facing 2.
        int offset = -15;
        if (this.facing == 0) {
            offset = 15;
        }
        World.spawnTimedEffect((short) 30, 0, this.posX + offset, this.posY, 300, this.facing, this.team);
        this.hitbox = new Hitbox(4, 20, 20);
        this.hitbox2 = new Hitbox(8, 40, 47, 40, 47);
        this.hitbox3 = new Hitbox(11, 40, 50);
        this.cooldown = 34;
    }

    private void crossAttack() {
        if (this.player == World.hero) {
            World.setFrozen(true);
        }
        if (!isSideDead(3)) {
            this.player.worldX = this.target.worldX + 30;
            if (this.facing == 2) {
                this.player.worldX = this.target.worldX - 30;
            }
            this.player.worldY = this.target.worldY;
        }
        this.hitbox = new Hitbox(4, 20, 20);
        this.hitbox2 = new Hitbox(8, 40, 47, 40, 47);
        this.hitbox3 = new Hitbox(11, 40, 50);
        // Only type 213 gets the extra effect box.
        if (this.type == 213) {
            this.effectBox = new Hitbox(316, 44, 47);
        }
        this.cooldown = 24;
    }

    private void biteAttack() {
        // The home point is 10 forward and 12 up, while the actor itself moves 20 forward.
        if (this.facing == 0) {
            this.homeX = this.posX - 10;
            this.posX -= 20;
        } else {
            this.homeX = this.posX + 10;
            this.posX += 20;
        }
        this.homeY = this.posY - 12;
        this.hitbox = new Hitbox(114, 16, 13);
        this.hitbox2 = new Hitbox(35, 34, 27);
        this.cooldown = 6;
        // Horizontal speed is 3 in the direction of dir, independent of facing.
        this.velX = 3 * this.dir;
    }

    private void lungeAttack() {
        this.cooldown = 5;
        this.hitbox = new Hitbox(120, 50, 25);
        // 143 and 149 override the default hitbox; kind 1 and a forward speed of 8 follow.
        if (this.type == 143) {
            this.hitbox = new Hitbox(2, 53, 29);
        }
        if (this.type == 149) {
            this.hitbox = new Hitbox(68, 28, 44);
        }
        this.kind = 1;
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }
        if (this.facing == 0) {
            this.velX = -8;
        } else {
            this.velX = 8;
        }
    }

    private void tailSwipe() {
        this.kind = 1;
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }
        if (this.facing == 0) {
            // Sets dirX to 12 in facing's direction before aiming; this method does not set a
            // cooldown.
            this.dirX = -12;
        } else {
            this.dirX = 12;
        }
        this.stepLength = 12;
        this.hitbox = new Hitbox(120, 50, 25);
        if (this.type == 144) {
            this.hitbox = new Hitbox(2, 53, 29);
        }
        aimAt(this.targetX - this.posX, this.targetY - this.posY, null);
    }

    private void dropBarrage() {
        this.cooldown = 26;
        // Type 227 uses its own pair of hitboxes.
        if (this.type == 227) {
            this.hitbox = new Hitbox(317, 90, 50);
            this.hitbox2 = new Hitbox(334, 75, 42);
        } else {
            this.hitbox = new Hitbox(1, 80, 40);
            this.hitbox2 = new Hitbox(62, 48, 34);
        }
        // Places the player 48 behind the target along dir (to the left when dir is 1) and puts
        // the actor at the player's mid-height; if side 3 is dead the actor stays where it was.
        if (!isSideDead(3)) {
            this.player.worldX = this.target.worldX - (this.dir * 48);
            this.player.worldY = this.target.worldY;
            this.posX = this.player.worldX;
            this.posY = this.player.worldY - (this.player.height / 2);
        }
        // Two particles start 15 ahead along dir, move along dir with a base speed of 5 and a
        // random part, and pick style 0 when the random value is 0.
        for (int index = 0; index < 2; index++) {
            Particle particle = new Particle();
            particle.x = this.posX + (this.dir * 15);
            particle.y = this.posY;
            particle.vx = this.dir * (5 + MathUtil.random(2));
            particle.vy = MathUtil.randomSigned(2);
            particle.life = 6 + MathUtil.random(3);
            particle.style = MathUtil.random(3) == 0 ? 0 : 1;
            this.projectiles.add(particle);
        }
    }

    private void fireVolley() {
        // The effect sits 20 to the right, or 20 to the left for facing 2; the actor does not
        // move.
        int offset = 20;
        if (this.facing == 2) {
            offset = -20;
        }
        World.spawnTimedEffect((short) 30, 0, this.posX + offset, this.posY, 300, this.facing, this.team);
        this.cooldown = 8;
    }

    private void rapidFire() {
        this.cooldown = 5;
        this.hitbox = new Hitbox(186, 19, 22);
        this.hitbox2 = new Hitbox(187, 20, 20);
        this.hitbox3 = new Hitbox(120, 50, 25);
        this.stepLength = 14;
        // Moves 14 left, or 14 right for facing 2; sliceAttack and dashStep use the same rule.
        int offset = -14;
        if (this.facing == 2) {
            offset = 14;
        }
        this.posX += offset;
    }

    private void multiShot() {
        this.hitbox = new Hitbox(125, 60, 44, 60, 44);
        this.hitbox2 = new Hitbox(126, 45, 45);
        this.hitbox3 = new Hitbox(3, 30, 50);
        this.effectBox = new Hitbox(128, 16, 16);
        this.stepLength = 24;
        int offset = -14;
        if (this.facing == 2) {
            offset = 14;
        }
        // homeX and homeY are absolute here: 14 to the side and 14 below the current position.
        this.homeX = this.posX + offset;
        this.homeY = this.posY + 14;
        this.cooldown = 49;
    }

    private void sideStep() {
        this.cooldown = 5;
        // Moves 25 left, or right for facing 2, with a short cooldown of 5.
        int offset = -25;
        if (this.facing == 2) {
            offset = 25;
        }
        this.posX += offset;
        this.hitbox = new Hitbox(124, 27, 22);
        this.stepLength = 10;
    }

    private void recoilAttack() {
        this.cooldown = 8;
        this.hitbox = new Hitbox(120, 50, 25);
        int offset = -25;
        if (this.facing == 2) {
            offset = 25;
        }
        // Same 25-unit side step as sideStep, plus a drop of 10.
        this.posX += offset;
        this.posY += 10;
    }

    private void leapToPlayer() {
        this.hitbox = new Hitbox(45, 80, 25);
        this.hitbox2 = new Hitbox(8, 40, 47, 40, 47);
        this.cooldown = 18;
        // Holds the player and aligns the actor's y with it, with the target's y as the goal.
        this.player.held = true;
        this.targetY = this.target.worldY;
        this.posY = this.player.worldY;
    }

    private void sliceAttack() {
        this.cooldown = 5;
        this.hitbox = new Hitbox(131, 20, 10);
        this.hitbox2 = new Hitbox(27, 12, 12);
        this.hitbox3 = new Hitbox(120, 50, 25);
        this.stepLength = 14;
        int offset = -14;
        if (this.facing == 2) {
            offset = 14;
        }
        this.posX += offset;
    }

    private void sweepAttack() {
        this.hitbox = new Hitbox(120, 50, 25);
        this.cooldown = 27;
        // Here homeX is a relative offset, not a position. With targetX 200, posX 100 and facing
        // 2: velX = (200 - 115) / 5 = 17.
        this.homeX = -15;
        if (this.facing == 2) {
            this.homeX = 15;
        }
        this.velX = (this.targetX - (this.posX + this.homeX)) / 5;
    }

    private void spitAttack() {
        this.hitbox = new Hitbox(130, 48, 39);
        this.cooldown = 12;
        // Covers the gap to targetX in five moves: a gap of 60 gives 12.
        this.velX = (this.targetX - this.posX) / 5;
    }

    private void dashStep() {
        this.cooldown = 10;
        this.hitbox = new Hitbox(120, 50, 25);
        int offset = -14;
        if (this.facing == 2) {
            offset = 14;
        }
        this.posX += offset;
    }

    private void hoverAttack() {
        this.hitbox = new Hitbox(129, 40, 80);
        this.hitbox2 = new Hitbox(76, 32, 70);
        // Takes only the target's y; posX and posY are left unchanged.
        this.targetY = this.target.worldY;
        this.cooldown = 15;
    }

    private void stompAttack() {
        this.cooldown = 32;
        this.hitbox = new Hitbox(144, 37, 55);
        // homeX is again a relative offset, ±30; the effect spawns at the raised position.
        this.homeX = -30;
        if (this.facing == 2) {
            this.homeX = 30;
        }
        this.posY -= 5;
        World.spawnTimedEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.team);
    }

    private void stompBurst() {
        this.stepLength = 14;
        this.hitbox = new Hitbox(20, 10, 10);
        this.cooldown = 40;
        this.posY -= 5;
        // Unlike rapidFire and dashStep, the offset here is positive unless facing is 2.
        int offset = 10;
        if (this.facing == 2) {
            offset = -10;
        }
        this.posX += offset;
        World.spawnTimedEffect((short) 30, 0, this.posX, this.posY, 300, this.facing, this.team);
    }

    private void chargeStep() {
        this.stepLength = 14;
        this.hitbox = new Hitbox(20, 10, 10);
        this.cooldown = 20;
        this.posY -= 5;
        // Same shift as stompBurst, but with no effect and half the cooldown.
        int offset = 10;
        if (this.facing == 2) {
            offset = -10;
        }
        this.posX += offset;
    }

    private void phaseShift() {
        this.stepLength = 14;
        this.hitbox = new Hitbox(81, 24, 24);
        // Types 150 to 153 override the default hitbox, and 151 to 153 also choose subtype 0, 1 or
        // 2.
        if (this.type == 150) {
            this.hitbox = new Hitbox(83, 14, 14);
        } else if (this.type == 151) {
            this.hitbox = new Hitbox(80, 30, 15);
            this.subtype = 0;
        } else if (this.type == 152) {
            this.hitbox = new Hitbox(80, 30, 15);
            this.subtype = 1;
        } else if (this.type == 153) {
            this.hitbox = new Hitbox(80, 30, 15);
            this.subtype = 2;
        }
        this.cooldown = 24;
        this.posY -= 10;
        int offset = 10;
        if (this.facing == 2) {
            offset = -10;
        }
        // Only type 113 keeps cooldown 24 and spawns a 600-long effect; every other type waits 8
        // with step length 16.
        if (this.type == 113) {
            World.spawnTimedEffect((short) 30, 0, this.posX, this.posY, 600, this.facing, this.team);
        } else {
            this.cooldown = 8;
            this.stepLength = 16;
        }
        this.posX += offset;
    }

    private void spreadShot() {
        this.cooldown = 30;
        this.hitbox = new Hitbox(137, 75, 65);
        // Two points relative to the actor: (0, -37) and (-28, -28), with the second mirrored to
        // +28 for facing 2.
        this.offsets = new int[2][];
        this.offsets[0] = new int[2];
        this.offsets[1] = new int[2];
        this.offsets[0][0] = 0;
        this.offsets[0][1] = -37;
        this.offsets[1][0] = -28;
        this.offsets[1][1] = -28;
        // The effect is 25 to the right, or 25 to the left for facing 2; the actor itself does not
        // move.
        int offset = 25;
        if (this.facing == 2) {
            this.offsets[1][0] = 28;
            offset = -25;
        }
        World.spawnTimedEffect((short) 30, 0, this.posX + offset, this.posY, 300, this.facing, this.team);
    }
}
