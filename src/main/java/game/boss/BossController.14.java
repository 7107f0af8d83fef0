/*
 * Runs a boss's scripted attacks frame by frame. Each update method reads the shared step counter,
 * and at fixed step numbers it moves the owner, raises the target's lift, spawns Effects2 visuals
 * and launches missiles or bullets. It calls reset() once step reaches totalSteps or isTargetGone
 * reports the target gone. The cooldown field is reused within a move as a shrinking per-step lift
 * increment. The projectiles list holds live missiles or short-lived entries that are aged and
 * culled every step, and particles holds extra firing origins that later volleys also shoot from.
 * The lunge and jump moves run the same script ten steps apart, and the ball and volley moves
 * share one lift-and-pin sequence.
 */
package game.boss;

import game.com.silvershield.haitacVN.ObjectList;

public final class BossController extends Actor {
    /**
     * Position in spawnList of the next Bullet to fire at; the spread and rain moves advance it by
     * one every third step from step 18 until the list is used up.
     */
    private int spawnIndex;
    private Enemy target;
    /**
     * Live Missile entries in the ball and volley moves, and entries cast to Particle in the
     * spread and rain moves; each move ages them every step and removes them once they expire.
     */
    private ObjectList projectiles;
    /**
     * Extra firing origins added at steps 5, 10 and 15 of the spread and rain moves; every later
     * shot is repeated from each of them.
     */
    private ObjectList particles;
    /**
     * Lift increment that shrinks each step while the target is raised. Moves set it to a start
     * value, add it to target.lift each step and then halve it or subtract 2, and zero it when the
     * lift is pinned.
     */
    private int cooldown;

    /**
     * Does nothing until step reaches totalSteps, so it is safe to call every frame.
     */
    private void drawFinish() {
        if (step >= totalSteps) {
            // Three Effects2 16 bursts stacked near the owner's mid-body. Their x offsets are 20,
            // 15 and 10 when side is non-zero and -20, -13 and -5 when side is 0, and they sit 10,
            // 7 and 4 units above mid-body.
            if (!isTargetGone(1)) {
                int i = 20;
                if (side == 0)
                    i = -i;
                // The mid-body y is y - lift - height/2; for example y 200, lift 15 and height 60
                // give 155, and the extra -10 puts this burst at 145.
                Effects2.spawn((short) 16, 0,
                        owner.x + i, owner.y - owner.lift
                        - ((owner.height) / 2) - 10, side, layer);

                int offset2 = 15;
                if (side == 0)
                    offset2 = -13;
                Effects2.spawn((short) 16, 0,
                        owner.x + offset2, owner.y - owner.lift
                        - ((owner.height) / 2) - 7, side, layer);

                int offset3 = 10;
                if (side == 0)
                    offset3 = -5;
                Effects2.spawn((short) 16, 0,
                        owner.x + offset3, owner.y - owner.lift
                        - ((owner.height) / 2) - 4, side, layer);
            }

            // The target hit effect is placed only when isTargetGone(2) is false, and reset()
            // below runs in every case.
            if (!isTargetGone(2)) {
                faceTarget(1, target);
                Effects2.spawn((short) 10, 0, target.x,
                        target.y - target.lift - ((target.height) / 2),
                        side, layer);
            }

            reset();
        }
    }

    /**
     * A multi-hit combo that pulls the target to the owner's row, lifts it in three stages and
     * ends by swapping the anchor and target points to launch the owner back. The end branch comes
     * first, so when the move is finished or the target is gone no step logic runs that frame.
     */
    private void updateLungeAttack() {
        // Ending also stops the owner's motion by clearing its velocity, setting aim to its own
        // position and turning off charging, so it does not keep sliding toward an old aim point
        // after reset().
        if (step >= totalSteps || isTargetGone(3)) {
            if (!isTargetGone(2)) {
                faceTarget(2, target);
                Effects2.spawn((short) 19, 0, target.x, target.y - target.lift - ((target.height) / 2), side, layer);
            }

            if (!isTargetGone(1)) {
                int i = 30;
                if (side == 0)
                    i = -i;
                int variant = 0;
                int dy = 0;
                // Kinds 184 and 216 pick a different effect variant and drop the effect 10 units
                // lower; all other kinds use variant 0 with no shift.
                if (kind == 184) {
                    variant = 2;
                    dy = 10;
                } else if (kind == 216) {
                    variant = 3;
                    dy = 10;
                }

                Effects2.spawn((short) 26, variant, owner.x + i, owner.y - 5 + dy, side, layer);
                owner.velX = 0;
                owner.velY = 0;
                owner.aimX = owner.x;
                owner.aimY = owner.y;
                owner.charging = false;
            }

            reset();
            return;
        }
        // Charging is on only in the open windows 13–19, 23–25, 29–31 and 35–37, so it switches
        // off for a few steps around each hit at 20, 26, 32 and 38.
        if (step > 12 && step < 20 || step > 22 && step < 26
                || step > 28 && step < 32 || step > 34 && step < 38)
            owner.charging = true;
        else
            owner.charging = false;

        // At step 17 the owner snaps to the target's row and the lift increment restarts at 8.
        if (step == 17) {
            owner.y = target.y;
            cooldown = 8;
        }

        // Steps 17, 18 and 19 add 8, 4 and 2 to target.lift, 14 in total, and leave cooldown at 1
        // until step 20 clears it.
        if (step < 20 && step >= 17) {
            target.lift += cooldown;
            cooldown /= 2;
        }

        // From step 20 the lift is fixed rather than added to, so the target and owner hold at 20
        // and 15 no matter how high the earlier steps raised them.
        if (step >= 20 && step < 26) {
            cooldown = 0;
            target.lift = 20;
            owner.lift = 15;
        }

        // First hit: the owner is placed 20 units behind anchorX on the side it faces and half the
        // target's height below anchorY, then turned toward the target.
        if (step == 20) {
            rollVelocity(5, 5, 10, true);
            int offset = 20;
            if (side == 0)
                offset = -offset;
            owner.x = anchorX - offset;
            owner.y = anchorY + (target.height) / 2;
            faceTarget(0, target);
            Effects2.spawn((short) 10, 0, target.x, target.y - target.lift - ((target.height) / 2), side, layer);
            int variant = 1;
            // For kind 184 the slash effect uses a negative variant and a smaller 10-unit offset,
            // which is recomputed here because offset was already used to place the owner.
            if (kind == 184) {
                variant = -1;
                offset = 10;
                if (side == 0)
                    offset = -offset;
            }
            Effects2.spawn((short) 16, variant,
                    owner.x + offset, owner.y - owner.lift - ((owner.height) / 2) - 10 + 5,
                    side, layer);
            // Kind 216 adds an Effects2 136 layer at the same spot as the slash.
            if (kind == 216)
                Effects2.spawn((short) 136, 0, owner.x + offset, owner.y - owner.lift - ((owner.height) / 2) - 10 + 5, side, layer);
        }

        // Second lift stage: steps 26–31 hold the target at 30 and the owner at 25.
        if (step >= 26 && step < 32) {
            target.lift = 30;
            owner.lift = 25;
        }

        // Second hit: flipFacing and the sideDir copy must come before side is read for the
        // 30-unit offset, or the owner would be placed on its old side.
        if (step == 26) {
            rollVelocity(5, 5, 10, true);
            flipFacing();
            owner.sideDir = side;
            int offset = 30;
            if (side == 0)
                offset = -offset;
            owner.x = anchorX - offset;
            owner.y = anchorY + (target.height) / 2;
            faceTarget(0, target);
            Effects2.spawn((short) 10, 0, target.x, target.y - target.lift - ((target.height) / 2), side, layer);

            int variant = 2;
            if (kind == 184) {
                variant = -2;
                offset = 15;
                if (side == 0)
                    offset = -offset;
            }
            Effects2.spawn((short) 16, variant,
                    owner.x + offset, owner.y - owner.lift - ((owner.height) / 2) + 5,
                    side, layer);
        }

        // Third hit sets the highest lift (target 40, owner 35) directly in this step, because the
        // range windows above end at 31.
        if (step == 32) {
            flipFacing();
            owner.sideDir = side;
            int offset = 20;
            if (side == 0)
                offset = -offset;
            owner.x = anchorX - offset;
            owner.y = anchorY + (target.height) / 2;
            faceTarget(0, target);
            target.lift = 40;
            owner.lift = 35;
            Effects2.spawn((short) 19, 0, target.x, target.y - target.lift - ((target.height) / 2), side, layer);

            int variant = 1;
            if (kind == 184) {
                variant = -1;
                offset = 10;
                if (side == 0)
                    offset = -offset;
            }
            Effects2.spawn((short) 16, variant,
                    owner.x + offset, owner.y - owner.lift - ((owner.height) / 2) - 10 + 5,
                    side, layer);
        }

        // Final hit: flips facing again, then launches the owner back along the anchor–target
        // line.
        if (step == 38) {
            flipFacing();
            owner.sideDir = side;

            Missile missile = new Missile();
            int rx = 20;
            if (side == 0)
                rx = -rx;
            // swap the anchor and target points
            int tx = anchorX;
            int ty = anchorY;
            anchorX = targetX;
            anchorY = targetY;
            targetX = tx;
            targetY = ty;
            // Example: new anchor (300,100), new target (100,100) and rx 20 give the owner x 80
            // and a delta of (220,0).
            int tdx = anchorX - (targetX - rx);
            int tdy = anchorY - targetY;
            owner.x = targetX - rx;
            owner.y = targetY;
            owner.lift = 0;
            target.lift = 0;
            // The Missile is only used to compute motion. Its velocity, with velY negated, and its
            // aim point are copied onto the owner, and the missile itself is not kept in
            // projectiles.
            launchMissile(tdx, tdy, missile);
            owner.velX = missile.velX;
            owner.velY = -missile.velY;
            owner.aimX = missile.aimX;
            owner.aimY = missile.aimY;
        }

        // After the launch, the owner stops once it is within range of its aim point, so the leap
        // ends at the destination.
        if (step > 38 && Enemy.distance(owner.x,
                owner.y, owner.aimX, owner.aimY) < range) {
            owner.velX = 0;
            owner.velY = 0;
            owner.aimX = owner.x;
            owner.aimY = owner.y;
        }
    }

    /**
     * Follows the same script as the lunge, ten steps earlier: pull at 7, hits at 10, 16 and 22,
     * and a stop check after 23. It has no anchor swap or missile leap.
     */
    private void updateJumpAttack() {
        if (step >= totalSteps || isTargetGone(3)) {
            if (!isTargetGone(1)) {
                int i = 30;
                if (side == 0)
                    i = -i;
                int variant = 0;
                // Kind 184 swaps the landing variant, and the Effects2 108 effect is drawn 30
                // units above the first one.
                if (kind == 184) {
                    variant = 2;
                }

                Effects2.spawn((short) 26, variant, owner.x + i, owner.y - 5, side, layer);
                Effects2.spawn((short) 108, 3, owner.x + i, owner.y - 35, side, layer);
                owner.velX = 0;
                owner.velY = 0;
                owner.aimX = owner.x;
                owner.aimY = owner.y;
                owner.charging = false;
            }

            reset();
            return;
        }

        // Charging windows are 3–9, 13–15 and 19–21, each ending just before a hit step.
        if (step > 2 && step < 10 || step > 12 && step < 16
                || step > 18 && step < 22) {
            owner.charging = true;
        } else {
            owner.charging = false;
        }

        if (step == 7) {
            owner.y = target.y;
            cooldown = 8;
        }

        // Steps 7, 8 and 9 add 8, 4 and 2 to the target's lift, the same 14-unit rise as in the
        // lunge.
        if (step < 10 && step >= 7) {
            target.lift += cooldown;
            cooldown /= 2;
        }

        if (step >= 10 && step < 16) {
            cooldown = 0;
            target.lift = 20;
            owner.lift = 15;
        }

        if (step == 10) {
            rollVelocity(5, 5, 10, true);
            int i = 20;
            if (side == 0)
                i = -i;
            owner.x = anchorX - i;
            owner.y = anchorY + (target.height) / 2;
            faceTarget(0, target);
            Effects2.spawn((short) 10, 0, target.x, target.y - target.lift - ((target.height) / 2), side, layer);
            Effects2.spawn((short) 16, 1,
                    owner.x + i, owner.y - owner.lift - ((owner.height) / 2) - 10 + 5,
                    side, layer);
        }

        if (step >= 16 && step < 22) {
            target.lift = 30;
            owner.lift = 25;
        }

        if (step == 16) {
            rollVelocity(5, 5, 10, true);
            flipFacing();
            owner.sideDir = side;
            int j = 30;
            if (side == 0)
                j = -j;
            owner.x = anchorX - j;
            owner.y = anchorY + (target.height) / 2;
            faceTarget(0, target);
            Effects2.spawn((short) 10, 0, target.x, target.y - target.lift - ((target.height) / 2), side, layer);
            Effects2.spawn((short) 16, 2,
                    owner.x + j, owner.y - owner.lift - ((owner.height) / 2) + 5,
                    side, layer);
        }

        // The last hit places a second target effect only when isTargetGone(2) is false, after
        // turning with faceTarget mode 2.
        if (step == 22) {
            flipFacing();
            owner.sideDir = side;
            int offset = 20;
            if (side == 0)
                offset = -offset;
            owner.x = anchorX - offset;
            owner.y = anchorY + (target.height) / 2;
            faceTarget(0, target);
            target.lift = 40;
            owner.lift = 35;
            Effects2.spawn((short) 19, 0, target.x,
                    target.y - target.lift - ((target.height) / 2),
                    side, layer);
            Effects2.spawn((short) 16, 1, owner.x + offset, owner.y - owner.lift - ((owner.height) / 2) - 10 + 5, side, layer);
            if (!isTargetGone(2)) {
                faceTarget(2, target);
                Effects2.spawn((short) 19, 0, target.x, target.y - target.lift - ((target.height) / 2), side, layer);
            }
        }

        // This move never sets aim itself, so this stop check applies to whatever aim the owner
        // already has once step passes 23.
        if (step > 23 && Enemy.distance(owner.x, owner.y,
                owner.aimX, owner.aimY) < range) {
            owner.velX = 0;
            owner.velY = 0;
            owner.aimX = owner.x;
            owner.aimY = owner.y;
        }
    }

    /**
     * Launches one missile at step 22 that snaps onto the target one step later. The move also
     * raises the target from step 21, pulls the owner in at step 24 and holds both at a fixed lift
     * after step 26.
     */
    private void updateBallAttack() {
        if (step >= totalSteps || isTargetGone(3)) {
            if (!isTargetGone(1)) {
                owner.velX = 0;
                owner.lift = 0;
            }

            reset();
            return;
        }
        // Decrementing i after remove keeps the loop from skipping the entry that shifts into the
        // removed slot.
        for (int i = 0; i < projectiles.size(); i++) {
            Missile missile = (Missile) projectiles.get(i);
            missile.update();
            // One step after launch the missile is frozen on the target's position; it is removed
            // once its age passes launchStep + 10.
            if (missile.age == missile.launchStep + 1) {
                missile.velX = 0;
                missile.velY = 0;
                missile.x = target.x;
                missile.y = target.y;
            }
            if (missile.age > missile.launchStep + 10) {
                projectiles.remove(missile);
                i--;
            }
        }

        if (step <= totalSteps) {
            // Steps 21–26 add 12, 10, 8, 6, 4 and 2 to target.lift, 42 in total, leaving cooldown
            // at 0.
            if (step == 21)
                cooldown = 12;
            if (step >= 21 && step <= 26) {
                target.lift += cooldown;
                cooldown -= 2;
            }

            // After step 26 both actors are pinned: the owner is on the target's row with no
            // horizontal speed, at lift 40 against the target's 45.
            if (step > 26) {
                cooldown = 0;
                faceTarget(-1, target);
                owner.y = target.y;
                owner.velX = 0;
                owner.lift = 40;
                target.lift = 45;
            } else if (step == 24) {
                faceTarget(-1, target);
                int destX = target.x - 10;
                if (side == 0)
                    destX = target.x + 10;
                int dx = destX - owner.x;
                owner.velX = dx / 4;
            } else if (step >= 22) {
                faceTarget(-1, target);
            }
        }

        // Steps 5 and 37 spawn the same pair of effects, but only step 5 turns the owner toward
        // the target first.
        if (step == 5 || step == 37) {
            rollVelocity(5, 5, 10, true);
            if (step == 5)
                faceTarget(0, target);
            int i = 20;
            if (side == 0)
                i = -i;
            Effects2.spawn((short) 10, 0, target.x, target.y - target.lift - ((target.height) / 2), side, layer);
            Effects2.spawn((short) 16, 1,
                    owner.x + i, owner.y - owner.lift - ((owner.height) / 2) - 10 + 5,
                    side, layer);
        }

        if (step == 10 || step == 42) {
            if (step == 10)
                faceTarget(0, target);
            int i = 30;
            if (side == 0)
                i = -i;
            Effects2.spawn((short) 10, 0, target.x, target.y - target.lift - ((target.height) / 2), side, layer);
            Effects2.spawn((short) 16, 2,
                    owner.x + i, owner.y - owner.lift - ((owner.height) / 2) + 5,
                    side, layer);
        }

        if (step == 47) {
            int offset = 20;
            if (side == 0)
                offset = -offset;
            Effects2.spawn((short) 19, 0, target.x,
                    target.y - target.lift - ((target.height) / 2),
                    side, layer);
            Effects2.spawn((short) 16, 1, owner.x + offset, owner.y - owner.lift - ((owner.height) / 2) - 10 + 5, side, layer);
        }

        // This is the only call in the file that passes the extra 300 argument to Effects2.spawn.
        if (step == 12) {
            Effects2.spawn((short) 30, 0,
                    owner.x, owner.y - (owner.height) / 2, 300, side, layer);
        }

        // The slash is drawn at targetX rather than owner.x, and the missile is aimed from
        // (targetX, targetY) to the target's current position.
        if (step == 22) {
            rollVelocity(5, 5, 10, true);
            int offset = 20;
            if (side == 0)
                offset = -offset;
            faceTarget(0, target);
            Effects2.spawn((short) 19, 0, target.x, target.y - target.lift - ((target.height) / 2), side, layer);
            Effects2.spawn((short) 16, 1, targetX + offset, owner.y - owner.lift - ((owner.height) / 2) - 10 + 5, side, layer);
            Missile missile = launchMissile(target.x - targetX, target.y - targetY, new Missile());
            projectiles.add(missile);
            return;
        }
    }

    /**
     * Works like the ball move but with a shorter timeline: the missile launches at step 1, the
     * lift runs over steps 1–6, and the owner's position is pinned after 6.
     */
    private void updateVolleyAttack() {
        if (step >= totalSteps || isTargetGone(3)) {
            if (!isTargetGone(1)) {
                owner.velX = 0;
                owner.lift = 0;
            }

            reset();
            return;
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Missile missile = (Missile) projectiles.get(i);
            missile.update();
            if (missile.age == missile.launchStep + 1) {
                missile.velX = 0;
                missile.velY = 0;
                // For kinds 183 and 215 the frozen missile keeps an upward velY of -4 and lives
                // until launchStep + 7; every other kind removes it after launchStep + 5.
                if (kind == 183 || kind == 215)
                    missile.velY = -4;
                missile.x = target.x;
                missile.y = target.y;
            }
            if (kind != 183 && kind != 215) {
                if (missile.age > missile.launchStep + 5) {
                    projectiles.remove(missile);
                    i--;
                }
            } else if (missile.age > missile.launchStep + 7) {
                projectiles.remove(missile);
                i--;
            }
        }

        // The lift block runs before the step-1 launch, so cooldown is already 12 when the missile
        // is added on step 1. Steps 1–6 then add 12 down to 2, 42 in total.
        if (step <= 14) {
            if (step == 1)
                cooldown = 12;
            if (step > 0 && step <= 6) {
                target.lift += cooldown;
                cooldown -= 2;
            }

            if (step > 6) {
                cooldown = 0;
                faceTarget(-1, target);
                owner.y = target.y;
                owner.velX = 0;
                owner.lift = 40;
                target.lift = 45;
            } else if (step == 4) {
                faceTarget(-1, target);
                int destX = target.x - 10;
                if (side == 0)
                    destX = target.x + 10;

                int dx = destX - owner.x;
                owner.velX = dx / 4;
            } else if (step >= 2) {
                faceTarget(-1, target);
            }
        }

        // Steps 8 and 12 each fire one burst. Kind 215 draws Effects2 135 instead of the 16 slash,
        // and kind 183 uses the negative slash variant.
        if (step == 8 || step == 12) {
            rollVelocity(5, 5, 10, true);
            faceTarget(1, target);
            int i = 20;
            if (side == 0)
                i = -i;
            int variant = 1;
            if (kind == 183)
                variant = -1;

            Effects2.spawn((short) 10, 0, target.x, target.y - target.lift - ((target.height) / 2), side, layer);
            Effects2.spawn((short) 108, 2,
                    owner.x + i, owner.y - owner.lift - ((owner.height) / 2) - 10 + 5,
                    side, layer);

            if (kind == 215)
                Effects2.spawn((short) 135, 0, owner.x + i, owner.y - owner.lift - ((owner.height) / 2) - 5 + 5, side, layer);
            else
                Effects2.spawn((short) 16, variant,
                    owner.x + i, owner.y - owner.lift - ((owner.height) / 2) - 10 + 5,
                    side, layer);
        }

        if (step == 1) {
            Missile missile = launchMissile(target.x - targetX, target.y - targetY, new Missile());
            projectiles.add(missile);
            return;
        }
    }

    /**
     * Fires bullets at the enemies listed in spawnList, one entry every third step from step 18,
     * from the owner and from each stored particle. Once the list is used up, it fires random
     * shots ahead. The move ends only when step has reached totalSteps and projectiles is empty,
     * or at once if isTargetGone(1) is true.
     */
    private void updateSpreadShot() {
        if (step >= totalSteps && projectiles.size() == 0 || isTargetGone(1)) {
            reset();
            return;
        }
        if (step == 5) {
            int i = 30;
            // Here the mirror test is side == 2, unlike the side == 0 tests elsewhere, so the
            // particle offsets flip on a different side value.
            if (side == 2)
                i = -i;
            Particle particle = new Particle(owner.x + i, owner.y);
            particles.add(particle);
        }
        if (step == 10) {
            int j = -10;
            if (side == 2)
                j = 10;
            Particle particle = new Particle(owner.x + j, owner.y - 35);
            particles.add(particle);
        }

        if (step == 15) {
            int k = -10;
            if (side == 2)
                k = 10;
            Particle particle = new Particle(owner.x + k, owner.y + 35);
            particles.add(particle);
        }

        // Firing happens only on steps divisible by 3 (18, 21, 24 and so on), but rollVelocity
        // below runs on every step from 18.
        if (step >= 18) {
            if (step % 3 == 0) {
                if (spawnIndex < spawnList.size()) {
                    Bullet bullet = (Bullet) spawnList.get(spawnIndex);
                    spawnIndex++;
                    Enemy enemy;
                    // Entries that are null or whose kind and id match no enemy still use up an
                    // index but fire nothing.
                    if (bullet != null && (enemy = Enemy.find((int) bullet.kind, bullet.id)) != null) {
                        // Facing is 2 when the enemy lies to the owner's right and 0 otherwise,
                        // and it is passed as a byte.
                        int facing = 0;
                        if (owner.x < enemy.x)
                            facing = 2;
                        int offset = 12;
                        if (side == 0)
                            offset = -offset;
                        int variant = 2;
                        if (kind == 182)
                            variant = 3;
                        // The muzzle y is two-thirds of the owner's height above its lifted base
                        // plus 10. For example, height 90 gives (30 << 1) = 60, so the shot starts
                        // at y - lift - 50.
                        Effects2.spawn((short) 13, variant,
                                owner.x + offset, owner.y
                                - owner.lift - ((owner.height / 3) << 1)
                                + 10, enemy.spriteX, enemy.spriteY, (byte) facing, layer);
                        for (int n = 0; n < particles.size(); n++) {
                            Particle particle = (Particle) particles.get(n);
                            int shift = -20;
                            if (side == 2)
                                shift = 20;
                            Effects2.spawn((short) 13, variant,
                                    particle.x + offset + shift, particle.y -
                                    ((owner.height) / 2), enemy.spriteX, enemy.spriteY, (byte) facing, layer);
                        }

                    }
                } else {
                    int offset = 12;
                    if (side == 0)
                        offset = -offset;
                    int variant = 0;
                    if (kind == 182)
                        variant = 3;
                    // Each origin fires independently with a 1-in-3 chance, toward a point 120
                    // units along dir with up to 20 units of x scatter and 80 units of y scatter.
                    if (RandomUtil.nextInt(3) == 0) {
                        int endX = owner.x + offset + dir * 120 + RandomUtil.scatter(20);
                        int endY = (owner.y - owner.lift)
                                - ((owner.height / 3) << 1) + 10
                                - ((owner.height) / 2)
                                + RandomUtil.scatter(80);
                        Effects2.spawn((short) 13, (byte) variant,
                                owner.x + offset, owner.y - owner.lift
                                - ((owner.height / 3) << 1) + 10, endX, endY, side, layer);
                    }
                    for (int n = 0; n < particles.size(); n++) {
                        Particle particle = (Particle) particles.get(n);
                        if (RandomUtil.nextInt(3) == 0) {
                            int shift = -20;
                            if (side == 2)
                                shift = 20;
                            int endX = particle.x + offset + shift + dir * 120 + RandomUtil.scatter(20);
                            int endY = particle.y - ((owner.height) / 2)
                                    + RandomUtil.scatter(80);
                            Effects2.spawn((short) 13, (byte) variant,
                                    particle.x + offset + shift, particle.y -
                                    ((owner.height) / 2), endX, endY, side, layer);
                        }
                    }

                }
            }
            rollVelocity(15, 5, 10, true);
        }
        // Particles are aged here but never removed in this method.
        for (int j = 0; j < particles.size(); j++) {
            Particle particle = (Particle) particles.get(j);
            particle.age++;
        }

        // Projectile entries expire after three aged steps; the exit test at the top waits for
        // this list to empty after totalSteps.
        for (int k = 0; k < projectiles.size(); k++) {
            Particle particle = (Particle) projectiles.get(k);
            particle.age++;
            if (particle.age >= 3) {
                projectiles.remove(particle);
                k--;
            }
        }
    }

    /**
     * Lifts the owner into the air, adds three firing origins relative to that raised position,
     * and fires like the spread shot with variant 4. It lowers the owner again over the last three
     * steps.
     */
    private void updateRainAttack() {
        if (step >= totalSteps && projectiles.size() == 0 || isTargetGone(1)) {
            reset();
            return;
        }
        // During steps 0–3 the owner moves against dir at 7 units per step, and lift rises by 20,
        // 17, 14 and 11 (62 in total) before step 4 pins it at 60.
        if (step < 4) {
            owner.velX = -(dir * 7);
            owner.lift += 20 - step * 3;
        } else if (step < totalSteps - 3) {
            owner.lift = 60;
            owner.velX = 0;
        } else {
            if (owner.lift <= 10)
                owner.lift = 0;
            if (owner.lift != 0)
                owner.lift /= 3;
        }
        if (step == 5) {
            int i = 40;
            if (side == 2)
                i = -i;
            // The particles store owner.y - lift at creation, and lift is already 60 by step 5.
            // They stay at that height while the owner descends.
            Particle particle = new Particle(owner.x + i, owner.y
                    - owner.lift);
            particles.add(particle);
        }
        if (step == 10) {
            int j = 15;
            if (side == 2)
                j = -j;
            Particle particle = new Particle(owner.x + j, (owner.y
                    - owner.lift - 45));
            particles.add(particle);
        }
        if (step == 15) {
            int k = 15;
            if (side == 2)
                k = -k;
            Particle particle = new Particle(owner.x + k, (owner.y
                    - owner.lift + 45));
            particles.add(particle);
        }
        if (step >= 18) {
            if (step % 3 == 0) {
                if (spawnIndex < spawnList.size()) {
                    Bullet bullet = (Bullet) spawnList.get(spawnIndex);
                    spawnIndex++;
                    Enemy enemy;
                    if (bullet != null
                            && (enemy = Enemy.find((int) bullet.kind, bullet.id)) != null) {
                        int facing = 0;
                        if (owner.x < enemy.x)
                            facing = 2;
                        int offset = 12;
                        if (side == 0)
                            offset = -offset;
                        int variant = 4;
                        Effects2.spawn((short) 13, variant,
                                owner.x + offset, owner.y
                                - owner.lift - ((owner.height / 3) << 1)
                                + 10, enemy.spriteX, enemy.spriteY, (byte) facing, layer);
                        for (int n = 0; n < particles.size(); n++) {
                            Particle particle = (Particle) particles.get(n);
                            int shift = -20;
                            if (side == 2)
                                shift = 20;
                            Effects2.spawn((short) 13, variant,
                                    particle.x + offset + shift, particle.y -
                                    ((owner.height) / 2), enemy.spriteX, enemy.spriteY, (byte) facing, layer);
                        }

                    }
                } else if (!Input.paused) {
                    int offset = 12;
                    if (side == 0)
                        offset = -offset;
                    int variant = 4;
                    if (RandomUtil.nextInt(3) == 0) {
                        int endX = owner.x + offset + dir * 120 + RandomUtil.scatter(20);
                        int endY = (owner.y - owner.lift)
                                - ((owner.height / 3) << 1) + 10
                                - ((owner.height) / 2)
                                + RandomUtil.scatter(80);
                        Effects2.spawn((short) 13, variant,
                                owner.x + offset, owner.y - owner.lift
                                - ((owner.height / 3) << 1) + 10, endX, endY, side, layer);
                    }
                    for (int n = 0; n < particles.size(); n++) {
                        Particle particle = (Particle) particles.get(n);
                        if (RandomUtil.nextInt(3) == 0) {
                            int shift = -20;
                            if (side == 2)
                                shift = 20;
                            int endX = particle.x + offset + shift + dir * 120 + RandomUtil.scatter(20);
                            int endY = particle.y - ((owner.height) / 2)
                                    + RandomUtil.scatter(80);
                            Effects2.spawn((short) 13, variant,
                                    particle.x + offset + shift, particle.y -
                                    ((owner.height) / 2), endX, endY, side, layer);
                        }
                    }

                }
            }
            rollVelocity(15, 5, 10, true);
        }
        for (int j = 0; j < particles.size(); j++) {
            Particle particle = (Particle) particles.get(j);
            particle.age++;
        }

        // Same three-step expiry as the spread shot, which keeps the end condition from waiting
        // indefinitely on this list.
        for (int k = 0; k < projectiles.size(); k++) {
            Particle particle = (Particle) projectiles.get(k);
            particle.age++;
            if (particle.age >= 3) {
                projectiles.remove(particle);
                k--;
            }
        }
    }
}
