/*
 * Runs the frame-by-frame script for several caster skills, each a private update method keyed on
 * the inherited frame counter. Each method checks its end condition first: the frame reaches
 * duration, or an isBlocked guard reports true. Until then it moves caster and target, raises the
 * target's altitude, calls affectTarget and spawns effects through effectSpawner on fixed frames.
 * The fields hold state for whichever script is running: a decaying altitude step, projectile and
 * extra-origin lists, a cursor into stage, and the sprite being hit. Each script ends by calling
 * finish() once, in the same call that meets the end condition.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;

public final class ActorController extends Actor2 {
    /**
     * Altitude step added to the target on rising frames. It is halved or reduced by 2 after each
     * use, so the lift slows down, and it is reset to 0 once the target's altitude is pinned.
     */
    private int delayCounter;
    /**
     * Projectiles owned by the running script, aged or updated once per call and dropped when they
     * expire. Each method casts the elements to the type it added.
     */
    private SpriteList bullets;
    /**
     * Cursor into stage: each firing frame consumes one SpawnPoint until the cursor reaches
     * stage.size(), and after that the fire scripts switch to randomly aimed shots.
     */
    private int spawnIndex;
    /**
     * Extra firing origins added on frames 5, 10 and 15 of the fire scripts. Every shot from the
     * caster is repeated from each of them.
     */
    private SpriteList effects;
    /**
     * Sprite whose position and altitude the scripts move and read when they place hit effects and
     * call affectTarget.
     */
    private Sprite target;

    /**
     * Does nothing before frame reaches duration. On that call it spawns three effects in a
     * diagonal line in front of the caster, which step 20, 13 and 5 pixels out and 10, 7 and 4
     * pixels up when direction is 0. It then applies affectTarget(1) with a hit effect, and each
     * group can be skipped by its own isBlocked guard.
     */
    private void drawEnding() {
        if (frame >= duration) {
            if (!isBlocked(1)) {
                effectSpawner.spawn((short) 16, 0, caster.x + (direction == 0 ? -20 : 20), caster.y - caster.altitude - (caster.bodyHeight / 2) - 10, direction, scene);
                effectSpawner.spawn((short) 16, 0, caster.x + (direction == 0 ? -13 : 15), caster.y - caster.altitude - (caster.bodyHeight / 2) - 7, direction, scene);
                effectSpawner.spawn((short) 16, 0, caster.x + (direction == 0 ? -5 : 10), caster.y - caster.altitude - (caster.bodyHeight / 2) - 4, direction, scene);
            }

            if (!isBlocked(2)) {
                affectTarget(1, target);
                effectSpawner.spawn((short) 10, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);
            }

            finish();
        }
    }

    /**
     * Frames 17 to 19 lift the target, frames 20, 26 and 32 land three hits from alternating
     * sides, and frame 38 swaps the start and end points so the caster moves back. The end branch
     * stops all caster motion so it does not keep sliding after finish().
     */
    private void updateLeapAttack() {
        if (frame >= duration || isBlocked(3)) {
            if (!isBlocked(2)) {
                affectTarget(2, target);
                effectSpawner.spawn((short) 19, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);

            }

            if (!isBlocked(1)) {
                // Effect variant 2 for skill 184, 3 for skill 216, otherwise 0. Both named skills
                // also move the effect down by 10.
                effectSpawner.spawn((short) 26, (skillId == 184) ? 2 : (skillId == 216 ? 3 : 0), caster.x + (direction == 0 ? -30 : 30), (caster.y - 5) + ((skillId == 184) ? 10 : (skillId == 216 ? 10 : 0)), direction, scene);

                caster.velocityX = caster.velocityY = 0;

                caster.destX = caster.x;
                caster.destY = caster.y;

                caster.blinking = false;

            }

            finish();

        } else {
            // Blinking is on for frames 13–19, 23–25, 29–31 and 35–37 and off for every other
            // frame, because each call writes the flag again.
            if ((frame > 12 && frame < 20) || (frame > 22 && frame < 26) || (frame > 28 && frame < 32) || (frame > 34 && frame < 38)) {
                caster.blinking = true;
            } else {
                caster.blinking = false;
            }

            // Snaps the caster onto the target's row and seeds the lift. Frames 17, 18 and 19 then
            // add 8, 4 and 2, so the target rises 14 in total and delayCounter ends at 1.
            if (frame == 17) {
                caster.y = target.y;
                delayCounter = 8;
            }

            if (frame < 20 && frame >= 17) {
                target.altitude += delayCounter;
                delayCounter /= 2;
            }

            // This runs before the frame-20 block below, so the hit effect there is placed using
            // altitude 20, not the altitude left over from the lift.
            if (frame >= 20 && frame < 26) {
                delayCounter = 0;
                target.altitude = 20;
                caster.altitude = 15;
            }

            if (frame == 20) {
                scheduleShot(5, 5, 10, true);
                int offsetX = (direction == 0 ? -20 : 20);
                // The caster stands offsetX behind startX. With direction 0 the offset is -20, so
                // caster.x = startX + 20. The caster is lowered by half the target's bodyHeight.
                caster.x = startX - offsetX;
                caster.y = startY + (target.bodyHeight / 2);
                affectTarget(0, target);
                effectSpawner.spawn((short) 10, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);

                // Skill 184 uses a 10-pixel offset and variant -1. Other skills use 20 and variant
                // 1, and skill 216 adds one more effect at the same spot.
                effectSpawner.spawn((short) 16, (skillId == 184) ? -1 : 1, caster.x + ((skillId == 184) ? (direction == 0 ? -10 : 10) : (direction == 0 ? -20 : 20)), caster.y - caster.altitude - (caster.bodyHeight / 2) - 10 + 5, direction, scene);
                if (skillId == 216) {
                    effectSpawner.spawn((short) 136, 0, caster.x + (direction == 0 ? -20 : 20), caster.y - caster.altitude - (caster.bodyHeight / 2) - 10 + 5, direction, scene);
                }
            }

            if (frame >= 26 && frame < 32) {
                target.altitude = 30;
                caster.altitude = 25;
            }

            if (frame == 26) {
                scheduleShot(5, 5, 10, true);

                toggleFacing();
                // facing is copied from direction right after toggleFacing, so later offsets,
                // which are computed from direction, agree with the way the caster faces.
                caster.facing = direction;

                int offsetX = (direction == 0 ? -30 : 30);
                caster.x = startX - offsetX;
                caster.y = startY + (target.bodyHeight / 2);
                affectTarget(0, target);
                effectSpawner.spawn((short) 10, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);
                effectSpawner.spawn((short) 16, (skillId == 184) ? -2 : 2, caster.x + ((skillId == 184) ? (direction == 0 ? -15 : 15) : offsetX), caster.y - caster.altitude - (caster.bodyHeight / 2) + 5, direction, scene);
            }

            if (frame == 32) {
                toggleFacing();
                caster.facing = direction;

                int offsetX = (direction == 0 ? -20 : 20);
                caster.x = startX - offsetX;
                caster.y = startY + (target.bodyHeight / 2);
                affectTarget(0, target);

                // The altitudes are raised before the effect below is spawned, so the effect's
                // height reflects the final lift of 40.
                target.altitude = 40;
                caster.altitude = 35;

                effectSpawner.spawn((short) 19, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);
                effectSpawner.spawn((short) 16, (skillId == 184) ? -1 : 1, caster.x + ((skillId == 184) ? (direction == 0 ? -10 : 10) : (offsetX)), caster.y - caster.altitude - (caster.bodyHeight / 2) - 10 + 5, direction, scene);
            }

            if (frame == 38) {
                toggleFacing();
                caster.facing = direction;
                // Used only as a holder: computeMotion writes velocityX, velocityY, destX and
                // destY into it, and these are then copied onto the caster.
                Enemy re = new Enemy();
                int offsetX = (direction == 0 ? -20 : 20);

                // swap the start and end points
                int savedX = startX;
                int savedY = startY;

                startX = endX;
                startY = endY;

                endX = savedX;
                endY = savedY;

                // Example: start 100 and end 200 before the swap, with direction 0 (offset -20).
                // The caster is placed at 100 + 20 = 120, and dx = 200 - 120 = 80, so the motion
                // heads back toward the original end point.
                int dx = startX - (endX - offsetX);
                int dy = startY - endY;
                caster.x = endX - offsetX;
                caster.y = endY;

                // Both sprites are dropped to the ground before the caster starts moving back.
                caster.altitude = 0;
                target.altitude = 0;

                computeMotion(dx, dy, re);
                caster.velocityX = re.velocityX;
                // The vertical velocity from computeMotion is used as computed.
                caster.velocityY = re.velocityY;

                caster.destX = re.destX;
                caster.destY = re.destY;

            }

            // Once the caster is within stopDistance of its destination, velocity is cleared and
            // the destination is pinned to the current spot, which halts the return move.
            if (frame > 38 && Sprite.distance(caster.x, caster.y, caster.destX, caster.destY) < stopDistance) {
                caster.velocityX = caster.velocityY = 0;
                caster.destX = caster.x;
                caster.destY = caster.y;

            }

        }
    }

    /**
     * Same pattern as the leap attack with the timing moved 10 frames earlier: lift on frames 7–9,
     * hits on frames 10, 16 and 22. Here the heavy hit affectTarget(2) happens on frame 22 instead
     * of in the end branch. It also uses fixed effect variants and no skill-specific branches.
     */
    private void updateDashAttack() {
        if (frame >= duration || isBlocked(3)) {
            if (!isBlocked(1)) {
                int offsetX = (direction == 0 ? -30 : 30);
                effectSpawner.spawn((short) 26, (skillId == 184) ? 2 : 0, caster.x + offsetX, (caster.y - 5), direction, scene);
                effectSpawner.spawn((short) 108, 3, caster.x + offsetX, (caster.y - 35), direction, scene);

                caster.velocityX = caster.velocityY = 0;

                caster.destX = caster.x;
                caster.destY = caster.y;

                caster.blinking = false;

            }
            finish();
        } else {
            // Blinking is on for frames 3–9, 13–15 and 19–21.
            if ((frame > 2 && frame < 10) || (frame > 12 && frame < 16) || (frame > 18 && frame < 22)) {
                caster.blinking = true;
            } else {
                caster.blinking = false;
            }

            if (frame == 7) {
                caster.y = target.y;
                delayCounter = 8;
            }


            // Frames 7, 8 and 9 add 8, 4 and 2 to the target's altitude, the same 14-pixel lift as
            // the leap attack.
            if (frame < 10 && frame >= 7) {
                target.altitude += delayCounter;
                delayCounter /= 2;
            }

            if (frame >= 10 && frame < 16) {
                delayCounter = 0;
                target.altitude = 20;
                caster.altitude = 15;
            }

            if (frame == 10) {
                scheduleShot(5, 5, 10, true);
                int offsetX = (direction == 0 ? -20 : 20);
                caster.x = startX - offsetX;
                caster.y = startY + (target.bodyHeight / 2);
                affectTarget(0, target);
                effectSpawner.spawn((short) 10, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);

                effectSpawner.spawn((short) 16, 1, caster.x + offsetX, caster.y - caster.altitude - (caster.bodyHeight / 2) - 10 + 5, direction, scene);
            }

            if (frame >= 16 && frame < 22) {
                target.altitude = 30;
                caster.altitude = 25;
            }

            if (frame == 16) {
                scheduleShot(5, 5, 10, true);

                toggleFacing();
                caster.facing = direction;

                int offsetX = (direction == 0 ? -30 : 30);
                caster.x = startX - offsetX;
                caster.y = startY + (target.bodyHeight / 2);
                affectTarget(0, target);
                effectSpawner.spawn((short) 10, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);
                effectSpawner.spawn((short) 16, 2, caster.x + offsetX, caster.y - caster.altitude - (caster.bodyHeight / 2) + 5, direction, scene);
            }

            if (frame == 22) {
                toggleFacing();
                caster.facing = direction;

                int offsetX = (direction == 0 ? -20 : 20);
                caster.x = startX - offsetX;
                caster.y = startY + (target.bodyHeight / 2);
                affectTarget(0, target);

                target.altitude = 40;
                caster.altitude = 35;

                effectSpawner.spawn((short) 19, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);
                effectSpawner.spawn((short) 16, 1, caster.x + offsetX, caster.y - caster.altitude - (caster.bodyHeight / 2) - 10 + 5, direction, scene);

                // The heavy hit comes last in the frame-22 block, after the target has been raised
                // to 40, so its effect is drawn at that height.
                if (!isBlocked(2)) {
                    affectTarget(2, target);
                    effectSpawner.spawn((short) 19, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);
                }
            }

            // From frame 24 on, the caster's movement is stopped once it is within stopDistance of
            // its destination.
            if (frame > 23 && Sprite.distance(caster.x, caster.y, caster.destX, caster.destY) < stopDistance) {
                caster.velocityX = caster.velocityY = 0;

                caster.destX = caster.x;
                caster.destY = caster.y;

            }
        }
    }

    /**
     * A projectile spawned on frame 22 is snapped onto the target one frame after it starts.
     * Frames 21–26 lift the target, and from frame 27 the caster is pinned above the target. Hits
     * land on frames 5, 10 and 22, with extra effects on frames 37, 42 and 47.
     */
    private void updateBulletRain() {
        if (frame >= duration || isBlocked(3)) {
            if (!isBlocked(1)) {
                // Chained assignment: altitude is set to 0 and that value is also stored in
                // velocityX.
                caster.velocityX = caster.altitude = 0;
            }
            finish();
        } else {
            for (int i = 0; i < bullets.size(); i++) {
                // Elements are updated before they are checked, so the frame comparisons below use
                // the frame reached on this call.
                Enemy b = (Enemy) bullets.elementAt(i);

                b.update();

                // One frame after it starts, the projectile stops and is moved onto the target's
                // position.
                if (b.frame == b.startFrame + 1) {
                    b.velocityX = 0;
                    b.velocityY = 0;
                    b.x = target.x;
                    b.y = target.y;
                }

                // Removed once its frame passes startFrame + 10. The i-- keeps the loop on index i
                // after a removal.
                if (b.frame > b.startFrame + 10) {
                    bullets.removeElement(b);
                    i--;
                }
            }

            if (frame <= duration) {
                if (frame == 21) {
                    delayCounter = 12;
                }

                // Frames 21 to 26 add 12, 10, 8, 6, 4 and 2, raising the target 42 in total, and
                // delayCounter ends at 0.
                if (frame >= 21 && frame <= 26) {
                    target.altitude += delayCounter;
                    delayCounter -= 2;
                }

                // From frame 27 on, the caster is put on the target's row and held 5 pixels below
                // it (altitudes 40 and 45) on every call, overriding any movement.
                if (frame > 26) {
                    delayCounter = 0;

                    affectTarget(-1, target);

                    caster.y = target.y;
                    caster.velocityX = 0;
                    caster.altitude = 40;
                    target.altitude = 45;

                } else if (frame == 24) {
                    affectTarget(-1, target);
                    int x = target.x - 10;

                    if (direction == 0) {
                        x = target.x + 10;
                    }

                    int dx = x - caster.x;

                    // Closes a quarter of the gap per frame, rounded toward zero. Example:
                    // target.x 100 with direction 0 gives x = 110; with the caster at 70, dx = 40
                    // and the velocity is 10.
                    caster.velocityX = dx / 4;

                } else if (frame >= 22) {
                    affectTarget(-1, target);
                }
            }

            // Frames 37, 42 and 47 repeat the visual effects of the earlier hits. Only frames 5
            // and 10 call affectTarget.
            if (frame == 5 || frame == 37) {
                scheduleShot(5, 5, 10, true);

                if (frame == 5) {
                    affectTarget(0, target);
                }

                int offsetX = ((direction == 0 ? -20 : 20));

                effectSpawner.spawn((short) 10, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);
                effectSpawner.spawn((short) 16, 1, caster.x + offsetX, caster.y - caster.altitude - (caster.bodyHeight / 2) - 10 + 5, direction, scene);
            }

            if (frame == 10 || frame == 42) {
                if (frame == 10) {
                    affectTarget(0, target);
                }

                int offsetX = (direction == 0 ? -30 : 30);
                effectSpawner.spawn((short) 10, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);
                effectSpawner.spawn((short) 16, 2, caster.x + offsetX, caster.y - caster.altitude - (caster.bodyHeight / 2) + 5, direction, scene);
            }

            if (frame == 47) {
                int offsetX = (direction == 0 ? -20 : 20);

                effectSpawner.spawn((short) 19, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);
                effectSpawner.spawn((short) 16, 1, caster.x + offsetX, caster.y - caster.altitude - (caster.bodyHeight / 2) - 10 + 5, direction, scene);
            }

            if (frame == 12) {
                effectSpawner.spawn((short) 30, 0, caster.x, caster.y - (caster.bodyHeight / 2), 300, direction, scene);
            }

            if (frame == 22) {
                scheduleShot(5, 5, 10, true);
                int offsetX = (direction == 0 ? -20 : 20);

                affectTarget(0, target);
                effectSpawner.spawn((short) 19, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);
                // The caster-side effect is anchored at endX, not at caster.x, since the caster
                // may be moving at this point.
                effectSpawner.spawn((short) 16, 1, endX + offsetX, caster.y - caster.altitude - (caster.bodyHeight / 2) - 10 + 5, direction, scene);

                // The projectile is launched from the end point toward the target. It is added to
                // bullets so the loop above steps it on each later call.
                Enemy bh = computeMotion(target.x - endX, target.y - endY, new Enemy());

                bullets.addElement(bh);
            }
        }
    }

    /**
     * Lifts the target on frames 1–6, dashes the caster in on frame 4, pins both sprites from
     * frame 7, and lands hits on frames 8 and 12. Skills 183 and 215 make the projectile rise and
     * last longer.
     */
    private void updateSpinAttack() {
        if (frame >= duration || isBlocked(3)) {
            if (!isBlocked(1)) {
                caster.velocityX = caster.altitude = 0;
            }
            finish();
        } else {
            for (int i = 0; i < bullets.size(); i++) {
                Enemy b = (Enemy) bullets.elementAt(i);

                b.update();

                if (b.frame == b.startFrame + 1) {
                    b.velocityX = 0;
                    b.velocityY = 0;
                    // For skills 183 and 215 the projectile keeps an upward velocity of -4 after
                    // being snapped onto the target, instead of standing still.
                    if (skillId == 183 || skillId == 215) {
                        b.velocityY = -4;
                    }
                    b.x = target.x;
                    b.y = target.y;
                }

                // Lifetime is 7 frames past startFrame for skills 183 and 215, and 5 frames for
                // every other skill.
                if (skillId == 183 || skillId == 215) {
                    if (b.frame > b.startFrame + 7) {
                        bullets.removeElement(b);
                        i--;
                    }

                } else if (b.frame > b.startFrame + 5) {
                    bullets.removeElement(b);
                    i--;
                }
            }

            // The same lift as the bullet rain, shifted to frames 1–6: 12+10+8+6+4+2 = 42. Pinning
            // covers frames 7 to 14.
            if (frame <= 14) {
                if (frame == 1) {
                    delayCounter = 12;
                }

                if (frame > 0 && frame <= 6) {
                    target.altitude += delayCounter;
                    delayCounter -= 2;
                }

                if (frame > 6) {
                    delayCounter = 0;

                    affectTarget(-1, target);

                    caster.y = target.y;
                    caster.velocityX = 0;
                    caster.altitude = 40;
                    target.altitude = 45;

                } else if (frame == 4) {
                    affectTarget(-1, target);
                    int x = target.x - 10;

                    if (direction == 0) {
                        x = target.x + 10;
                    }

                    int dx = x - caster.x;

                    // Moves the caster a quarter of the distance to a point 10 pixels beside the
                    // target each frame. The side depends on direction.
                    caster.velocityX = dx / 4;

                } else if (frame >= 2) {
                    affectTarget(-1, target);
                }
            }

            if (frame == 8 || frame == 12) {
                scheduleShot(5, 5, 10, true);
                affectTarget(1, target);

                int offsetX = (direction == 0 ? -20 : 20);

                effectSpawner.spawn((short) 10, 0, target.x, target.y - target.altitude - (target.bodyHeight / 2), direction, scene);
                effectSpawner.spawn((short) 108, 2, caster.x + offsetX, caster.y - caster.altitude - (caster.bodyHeight / 2) - 10 + 5, direction, scene);
                // Skill 215 swaps the usual second effect for its own, which is placed 5 pixels
                // lower.
                if (skillId == 215) {
                    effectSpawner.spawn((short) 135, 0, caster.x + offsetX, caster.y - caster.altitude - (caster.bodyHeight / 2) - 5 + 5, direction, scene);
                } else {
                    effectSpawner.spawn((short) 16, (skillId == 183) ? -1 : 1, caster.x + offsetX, caster.y - caster.altitude - (caster.bodyHeight / 2) - 10 + 5, direction, scene);
                }
            }

            // The projectile is created on frame 1, one call after the list was last scanned, so
            // its snap onto the target happens on a later call.
            if (frame == 1) {
                Enemy bh = computeMotion(target.x - endX, target.y - endY, new Enemy());

                bullets.addElement(bh);
            }
        }
    }

    /**
     * Adds three extra firing origins on frames 5, 10 and 15, then fires on every third frame from
     * frame 18 (18, 21, 24, ...). Each firing frame consumes one stage entry for an aimed shot
     * until the entries run out, and after that it sprays random shots. The script keeps running
     * past duration until every queued projectile has aged out.
     */
    private void updateCannonFire() {
        // Ending needs both conditions, the duration reached and an empty bullets list, unless
        // isBlocked(1) cuts the script short.
        if ((frame >= duration && bullets.size() == 0) || isBlocked(1)) {
            finish();
            return;
        }
        if (frame == 5) {
            Bullet reffect = new Bullet(caster.x + (direction == 2 ? -30 : 30), caster.y);
            effects.addElement(reffect);
        }
        if (frame == 10) {
            Bullet rffect = new Bullet(caster.x + (direction == 2 ? 10 : -10), caster.y - 35);
            effects.addElement(rffect);
        }
        if (frame == 15) {
            Bullet rfect = new Bullet(caster.x + (direction == 2 ? 10 : -10), caster.y + 35);
            effects.addElement(rfect);
        }
        if (frame >= 18) {
            if (frame % 3 == 0) {
                // Random fire happens only after every stage entry has been used. Each origin
                // fires on its own when RandomUtil.nextInt(3) returns 0, aimed 120 pixels ahead in
                // facingSign's direction, with jitter from nextOffset.
                if (spawnIndex >= stage.size()) {
                    int offsetX = (direction == 0 ? -12 : 12);
                    // Effect variant 3 for skill 182, 0 otherwise. The aimed branch below uses 2
                    // instead of 0.
                    int id = (skillId == 182 ? 3 : 0);
                    if (RandomUtil.nextInt(3) == 0) {
                        int preX = caster.x + offsetX + (facingSign * 120) + RandomUtil.nextOffset(20);
                        // Muzzle height is two thirds of bodyHeight above the lifted position,
                        // plus 10. Example: bodyHeight 45 gives (45/3)<<1 = 30, so the muzzle is
                        // 20 above y - altitude. The aim point adds half the body height and a
                        // vertical jitter.
                        int preY = (caster.y - caster.altitude - ((caster.bodyHeight / 3) << 1)) + 10 - (caster.bodyHeight / 2) + RandomUtil.nextOffset(80);
                        effectSpawner.spawn((short) 13, (byte) id, caster.x + offsetX, caster.y - caster.altitude - ((caster.bodyHeight / 3) << 1) + 10, preX, preY, direction, scene);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bf = (Bullet) effects.elementAt(i);
                        if (RandomUtil.nextInt(3) == 0) {
                            int preX = bf.x + offsetX + (direction == 2 ? 20 : -20) + (facingSign * 120) + RandomUtil.nextOffset(20);
                            int preY = bf.y - (caster.bodyHeight / 2) + RandomUtil.nextOffset(80);
                            effectSpawner.spawn((short) 13, (byte) id, bf.x + offsetX + (direction == 2 ? 20 : -20), bf.y - (caster.bodyHeight / 2), preX, preY, direction, scene);
                        }
                    }
                } else {
                    // The cursor advances even when the entry is null or no sprite is found, so
                    // such an entry simply costs one firing frame.
                    SpawnPoint spawnPoint = (SpawnPoint) stage.elementAt(spawnIndex++);
                    if (spawnPoint != null) {
                        Sprite sprite = Sprite.find((int) spawnPoint.type, spawnPoint.id);
                        if (sprite != null) {
                            // 2 when the sprite is to the caster's right, otherwise 0. The shot
                            // also gets the sprite's typeCode and instanceId in place of an aim
                            // point.
                            int dir = ((caster.x < sprite.x) ? 2 : 0);
                            int offsetX = (direction == 0 ? -12 : 12);
                            int id = (skillId == 182 ? 3 : 2);
                            effectSpawner.spawn((short) 13, id, caster.x + offsetX, caster.y - caster.altitude - ((caster.bodyHeight / 3) << 1) + 10, sprite.typeCode, sprite.instanceId, (byte) dir, scene);
                            for (int i = 0; i < effects.size(); i++) {
                                Bullet bf = (Bullet) effects.elementAt(i);
                                effectSpawner.spawn((short) 13, id, bf.x + offsetX + (direction == 2 ? 20 : -20), bf.y - (caster.bodyHeight / 2), sprite.typeCode, sprite.instanceId, (byte) dir, scene);
                            }
                        }
                    }
                }
            }
            // Called on every frame from 18 on, not only on the frames that fire.
            scheduleShot(15, 5, 10, true);
        }
        // The extra origins only age and are never removed here, so they keep firing until the
        // script ends.
        for (int i = 0; i < effects.size(); i++) {
            Bullet b = (Bullet) effects.elementAt(i);
            b.age++;
        }
        for (int i = 0; i < bullets.size(); i++) {
            Bullet b = (Bullet) bullets.elementAt(i);
            b.age++;

            // Each projectile lasts three calls: it is removed once its age reaches 3, and the i--
            // keeps the loop on index i.
            if (b.age >= 3) {
                bullets.removeElement(b);
                i--;
            }
        }
    }

    /**
     * Like the cannon fire, but the caster hops back and hangs in the air while firing, and every
     * shot uses effect variant 4. The extra origins are placed relative to the lifted position.
     * Random fire after the stage entries run out is also skipped while Game.stopped is set.
     */
    private void updateSpreadFire() {
        if ((frame >= duration && bullets.size() == 0) || isBlocked(1)) {
            finish();
            return;
        }
        if (frame < 4) {
            // Frames 0–3 push the caster opposite to facingSign at 7 per frame and add 20, 17, 14
            // and 11 to its altitude. Starting from 0, this reaches 62, and frame 4 then sets it
            // to 60.
            caster.velocityX = -(facingSign * 7);
            caster.altitude += (20 - frame * 3);
        } else if (frame < duration - 3) {
            caster.altitude = 60;
            caster.velocityX = 0;
        } else {
            // During the last three frames of duration the altitude falls to a third each call and
            // snaps to 0 at 10 or below. For example, 60 becomes 20, then 6, then 0.
            if (caster.altitude <= 10) {
                caster.altitude = 0;
            }
            if (caster.altitude != 0) {
                caster.altitude /= 3;
            }
        }
        if (frame == 5) {
            Bullet reffect = new Bullet(caster.x + (direction == 2 ? -40 : 40), caster.y - caster.altitude);
            effects.addElement(reffect);
        }
        if (frame == 10) {
            Bullet rffect = new Bullet(caster.x + (direction == 2 ? -15 : 15), caster.y - caster.altitude - 45);
            effects.addElement(rffect);
        }
        if (frame == 15) {
            Bullet rfect = new Bullet(caster.x + (direction == 2 ? -15 : 15), caster.y - caster.altitude + 45);
            effects.addElement(rfect);
        }
        if (frame >= 18) {
            if (frame % 3 == 0) {
                // Stage entries are consumed first. As in the cannon fire, the cursor advances
                // even when an entry resolves to no sprite.
                if (spawnIndex < stage.size()) {
                    SpawnPoint spawnPoint = (SpawnPoint) stage.elementAt(spawnIndex++);
                    if (spawnPoint != null) {
                        Sprite sprite = Sprite.find((int) spawnPoint.type, spawnPoint.id);
                        if (sprite != null) {
                            int dir = ((caster.x < sprite.x) ? 2 : 0);
                            int offsetX = (direction == 0 ? -12 : 12);
                            effectSpawner.spawn((short) 13, 4, caster.x + offsetX, caster.y - caster.altitude - ((caster.bodyHeight / 3) << 1) + 10, sprite.typeCode, sprite.instanceId, (byte) dir, scene);
                            for (int i = 0; i < effects.size(); i++) {
                                Bullet bf = (Bullet) effects.elementAt(i);
                                effectSpawner.spawn((short) 13, 4, bf.x + offsetX + (direction == 2 ? 20 : -20), bf.y - (caster.bodyHeight / 2), sprite.typeCode, sprite.instanceId, (byte) dir, scene);
                            }
                        }
                    }
                } else if (!Game.stopped) {
                    int offsetX = (direction == 0 ? -12 : 12);
                    if (RandomUtil.nextInt(3) == 0) {
                        int preX = caster.x + offsetX + (facingSign * 120) + RandomUtil.nextOffset(20);
                        int preY = (caster.y - caster.altitude - ((caster.bodyHeight / 3) << 1)) + 10 - (caster.bodyHeight / 2) + RandomUtil.nextOffset(80);
                        effectSpawner.spawn((short) 13, 4, caster.x + offsetX, caster.y - caster.altitude - ((caster.bodyHeight / 3) << 1) + 10, preX, preY, direction, scene);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bf = (Bullet) effects.elementAt(i);
                        if (RandomUtil.nextInt(3) == 0) {
                            int preX = bf.x + offsetX + (direction == 2 ? 20 : -20) + (facingSign * 120) + RandomUtil.nextOffset(20);
                            int preY = bf.y - (caster.bodyHeight / 2) + RandomUtil.nextOffset(80);
                            effectSpawner.spawn((short) 13, 4, bf.x + offsetX + (direction == 2 ? 20 : -20), bf.y - (caster.bodyHeight / 2), preX, preY, direction, scene);
                        }
                    }
                }
            }
            // Runs on every frame from 18 on, as in the cannon fire.
            scheduleShot(15, 5, 10, true);
        }
        for (int i = 0; i < effects.size(); i++) {
            Bullet b = (Bullet) effects.elementAt(i);
            b.age++;
        }
        for (int i = 0; i < bullets.size(); i++) {
            Bullet b = (Bullet) bullets.elementAt(i);
            b.age++;

            // Projectiles expire once their age reaches 3, and the script cannot end by duration
            // until this list is empty.
            if (b.age >= 3) {
                bullets.removeElement(b);
                i--;
            }
        }
    }

}
