/*
 * Drives a boss's attack patterns one tick at a time, with one private update method per pattern;
 * the caller is not in this class. Each method reads the frame counter, duration, attackId and
 * positions inherited from Actor, plays visual effects through effects.play, and calls reset once
 * its pattern is finished. Projectile patterns keep in-flight objects in the projectiles list,
 * step each one per tick, play impact effects when its elapsed time reaches its duration, and
 * remove it. Many steps test exact frame values such as frame == 3, so they fire only if frame
 * passes through each value one step at a time.
 */
package game.boss;

import game.com.silvershield.haitacVN.ObjectList;

public final class BossController extends Actor {
    /**
     * Enemy used as the aim and effect point by most patterns; it is never assigned in this class,
     * and most reads are guarded by isTargetGone or a null check.
     */
    private Enemy target;
    /**
     * Holds Missile objects in most patterns but Particle sparks in updateBlast; each loop casts
     * every element to the type its own pattern adds, so mixing types in one attack would throw
     * ClassCastException.
     */
    private ObjectList projectiles;
    /**
     * Used only by attack 212 in updateRepeat, whose reset waits until this list is empty.
     */
    private ObjectList particles;
    /**
     * Cursor into the inherited spawnList; it advances once for each entry consumed, even when the
     * entry is null or no Enemy stands at its position, so each entry is tried exactly once.
     */
    private int spawnIndex;
    /**
     * Rows of x,y launch offsets read by updateBeam at index (frame - 2) / 2, so frame 4 reads row
     * 1 and frame 10 reads row 4; there must be a row for every even frame that fires.
     */
    private int[][] attackFrames;
    /**
     * X position the boss is moved back to at frame 17 of updateChain and frame 15 of updateWave,
     * undoing the frame-7 displacement.
     */
    private int accumulatedX;
    /**
     * Y position restored together with accumulatedX.
     */
    private int anchorY;

    /**
     * Fires missiles at the enemies found at successive spawnList positions, steps those missiles,
     * and ends only after duration has passed and every missile has landed.
     */
    private void updateBarrage() {
        // While isTargetGone(1) returns false, the launch origin sits 20 to the left of baseX when
        // direction is 0, and 20 to the right otherwise.
        if (!isTargetGone(1)) {
            if (gameState.direction == 0) {
                offsetX = baseX - 20;
            } else {
                offsetX = baseX + 20;
            }
        }
        // Fires on every third frame after 5, up to and including duration; attacks other than 55
        // and 31 must also reach frame 10, so attack 31 fires at 6, 9, 12 while another attack
        // starts at 12, 15, 18.
        if (frame > 5 && (attackId == 55 || attackId == 31 || frame >= 10) && frame % 3 == 0 && frame <= duration) {
            // Each firing tick consumes one spawnList entry; once the list runs out, only attack
            // 223 keeps firing, with random untargeted missiles while input is not locked.
            if (spawnIndex < spawnList.size()) {
                Bullet bullet = (Bullet)spawnList.get(spawnIndex);
                spawnIndex++;
                if (bullet != null) {
                    Enemy found = Enemy.at((int)bullet.x, bullet.y);
                    if (found != null) {
                        // Aims at half the found enemy's height above found.y, or at height plus
                        // 20 above it for attacks 56, 191 and 223; the launch vector is taken
                        // relative to offsetX and offsetY.
                        int offset = found.height / 2;
                        if (attackId == 56 || attackId == 191 || attackId == 223) {
                            offset = found.height + 20;
                        }
                        Missile missile;
                        (missile = launchMissile(found.x - offsetX, found.y - offset - offsetY, new Missile())).target = found;
                        projectiles.add(missile);
                    }
                }
            } else if (attackId == 223 && !input.locked) {
                // Gives a random relative vector and sets no target, so this missile's impact uses
                // its own position in the effect-39 branch below.
                Missile missile = launchMissile(RandomUtil.randomUpTo(100), -50 + RandomUtil.randomUpTo(60), new Missile());
                projectiles.add(missile);
            }
        }
        // Decrementing idx after a removal keeps the element that slides into this slot from being
        // skipped.
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Missile missile;
            (missile = (Missile)projectiles.get(idx)).step();
            if (missile.elapsed >= missile.duration) {
                if (attackId == 31) {
                    effects.play((short)38, 0, missile.x, missile.y, facing, layer);
                } else if (attackId == 55) {
                    effects.play((short)41, 0, missile.x, missile.y, facing, layer);
                } else if (attackId == 56 || attackId == 191 || attackId == 191 || attackId == 223) {
                    rollVelocity(5, 5, 10, true);
                    // Effect 39 uses variant 0 for attack 56, 1 for 191 and 2 for 223.
                    int variant = 0;
                    if (attackId == 191) {
                        variant = 1;
                    } else if (attackId == 223) {
                        variant = 2;
                    }
                    // Missiles without a target burst where they are; targeted ones burst 20 above
                    // the target's top and take the target's palette and variant.
                    if (missile.target == null) {
                        effects.play((short)39, variant, missile.x, missile.y, facing, layer);
                    } else {
                        effects.play((short)39, variant, missile.target.x, missile.target.y - missile.target.height - 20, missile.target.palette, missile.target.variant, (byte)0, layer);
                    }
                }
                // Each landing plays effect 93 variant 1, whatever the attackId.
                effects.play((short)93, 1, missile.x, missile.y, facing, layer);
                projectiles.remove(missile);
                idx--;
            }
        }
        // Waiting for an empty list lets missiles launched near the end of duration still land and
        // play their effects.
        if (frame > duration && projectiles.size() == 0) {
            reset();
        }
    }

    /**
     * Checking duration first means no hit is played on the final tick; after frame 4, every fifth
     * frame (5, 10, 15) plays hit effects at random points on the target.
     */
    private void updateThrow() {
        if (frame >= duration) {
            reset();
            return;
        }
        if (frame > 4 && frame % 5 == 0 && !isTargetGone(2)) {
            if (attackId == 16) {
                setPose(0, target);
                // The y point lies between target.y and three quarters of the height above it,
                // rounded down in steps: a height of 50 gives 50 / 4 * 3 = 36.
                effects.play((short)3, 0, target.x + RandomUtil.randomUpTo(15), target.y - RandomUtil.randomBetween(0, target.height / 4 * 3), facing, layer);
            } else if (attackId == 51) {
                setPose(1, target);
                effects.play((short)1, 0, target.x + RandomUtil.randomUpTo(15), target.y - RandomUtil.randomBetween(0, target.height / 4 * 3), facing, layer);
            }
            // The second effect uses separate random rolls, so it lands at a different point from
            // the first.
            effects.play((short)93, 1, target.x + RandomUtil.randomUpTo(15), target.y - RandomUtil.randomBetween(0, target.height / 4 * 3), facing, layer);
        }
    }

    /**
     * Moves the boss by speedX and speedY each tick until duration; at or after duration it stops,
     * plays the strike effects and resets.
     */
    private void updateDash() {
        if (frame < duration && !isTargetGone(1)) {
            gameState.velocityX = speedX;
            gameState.velocityY = speedY;
            // Tests the tile one velocity step ahead and cancels the whole move if that tile is
            // blocked, so the boss never steps onto a blocked tile.
            if (Config.isBlocked(input.map.tileAt(gameState.x + gameState.velocityX, gameState.y + gameState.velocityY))) {
                gameState.velocityX = 0;
                gameState.velocityY = 0;
            }
            return;
        }
        // Each end-of-dash step is skipped when isTargetGone(1) returns true, but reset below
        // still runs.
        if (!isTargetGone(1)) {
            gameState.velocityX = 0;
            gameState.velocityY = 0;
            gameState.casting = false;
            if (gameState.trail != null) {
                gameState.trail.setMode((byte)0);
            }
        }
        // Strike effects land 30 ahead of the boss: +30 normally, -30 when facing is 0.
        int offset = 30;
        if (facing == 0) {
            offset = -30;
        }
        if (!isTargetGone(1)) {
            // Attack 29 places effect 26 near the feet with pose 2; other attacks place effect 19
            // at mid-height with pose 1.
            if (attackId == 29) {
                setPose(2, target);
                effects.play((short)26, 0, gameState.x + offset, gameState.y - 5, facing, layer);
            } else {
                effects.play((short)19, 0, gameState.x + offset, gameState.y - gameState.height / 2, facing, layer);
                setPose(1, target);
            }
            effects.play((short)93, 0, gameState.x + offset, gameState.y - gameState.height / 2, facing, layer);
        }
        reset();
    }

    /**
     * Fires a single missile at frame 3 from the offsetX/offsetY origin toward aimX/aimY, and
     * plays its impact at aimX/aimY rather than at the missile's own position.
     */
    private void updateSpit() {
        // The end check runs before the stepping loop, so the ending test sees the list as it
        // stood before this tick's landings.
        if (frame >= duration && projectiles.size() == 0) {
            reset();
        }
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Missile missile;
            (missile = (Missile)projectiles.get(idx)).step();
            if (missile.elapsed >= missile.duration) {
                if (missile.kind == 0) {
                    effects.play((short)1, 0, aimX + RandomUtil.randomUpTo(20), aimY + RandomUtil.randomUpTo(20), facing, layer);
                    effects.play((short)35, 0, aimX, aimY, facing, layer);
                } else if (missile.kind == 1) {
                    effects.play((short)1, 0, aimX + RandomUtil.randomUpTo(20), aimY + RandomUtil.randomUpTo(20), facing, layer);
                    effects.play((short)35, 0, aimX, aimY, facing, layer);
                }
                projectiles.remove(missile);
                idx--;
            }
        }
        // Only this exact frame fires, so the pattern launches exactly one missile.
        if (frame == 3) {
            Missile missile;
            (missile = launchMissile(aimX - offsetX, aimY - offsetY, new Missile())).kind = 1;
            // Passes offsetX and offsetY as the muzzle flash position.
            effects.play((short)1, 0, offsetX, offsetY, facing, layer);
            projectiles.add(missile);
        }
    }

    /**
     * Shoots at the target at frames 3, 10, 13 and 20 while briefly displacing the boss: it moves
     * at frame 7 and returns to accumulatedX/anchorY at frame 17, and casting is on over frames 5
     * to 9 and 15 to 19.
     */
    private void updateChain() {
        // The end test also fires as soon as isTargetGone(1) returns true, but the rest of the
        // method still runs on that tick.
        if (frame >= duration && projectiles.size() == 0 || isTargetGone(1)) {
            reset();
        }
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Missile missile;
            (missile = (Missile)projectiles.get(idx)).step();
            if (missile.elapsed >= missile.duration) {
                rollVelocity(5, 5, 10, true);
                if (missile.kind == 0) {
                    // Impact effects use missile.startX/startY, not the missile's current x and y.
                    effects.play((short)1, 0, missile.startX + RandomUtil.randomUpTo(20), missile.startY + RandomUtil.randomUpTo(20), facing, layer);
                    effects.play((short)35, 0, missile.startX, missile.startY, facing, layer);
                } else if (missile.kind == 1) {
                    effects.play((short)1, 0, missile.startX + RandomUtil.randomUpTo(20), missile.startY + RandomUtil.randomUpTo(20), facing, layer);
                    effects.play((short)35, 0, missile.startX, missile.startY, facing, layer);
                }
                projectiles.remove(missile);
                idx--;
            }
        }
        if (frame == 5 || frame == 15) {
            gameState.casting = true;
        }
        if (frame == 7) {
            // Shifts the boss 10 against dir and moves it down by a random multiple of 20.
            gameState.x -= dir * 10;
            gameState.y += RandomUtil.randomRange(1, 2) * 20;
            // Recomputes the muzzle point: 6 above mid-height and 30 ahead in the facing
            // direction, so y 200 and height 40 give offsetY 200 - 20 - 6 = 174.
            offsetY = gameState.y - gameState.height / 2;
            offsetX = gameState.x;
            offsetY -= 6;
            if (facing == 0) {
                offsetX -= 30;
            } else {
                offsetX += 30;
            }
        }
        if (frame == 9 || frame == 19) {
            gameState.casting = false;
        }
        if (frame == 17) {
            // Returns the boss to the stored anchor and recomputes the muzzle point the same way
            // as at frame 7.
            gameState.x = accumulatedX;
            gameState.y = anchorY;
            offsetY = gameState.y - gameState.height / 2;
            offsetX = gameState.x;
            offsetY -= 6;
            if (facing == 0) {
                offsetX -= 30;
            } else {
                offsetX += 30;
            }
        }
        if ((frame == 3 || frame == 10 || frame == 13 || frame == 20 || frame == 13) && !isTargetGone(3)) {
            int offset = 30;
            if (facing == 0) {
                offset = -30;
            }
            // The launch point is 30 ahead at mid-height and the end point is the target's
            // mid-height; with boss x 100 facing right and target x 160, the x delta is 160 - 130
            // = 30.
            Missile missile;
            (missile = launchMissile(target.x - (gameState.x + offset), target.y - target.height / 2 - (gameState.y - gameState.height / 2), new Missile(), gameState.x + offset, gameState.y - gameState.height / 2, target.x, target.y - target.height / 2)).kind = 1;
            effects.play((short)1, 0, offsetX, offsetY, facing, layer);
            projectiles.add(missile);
        }
    }

    /**
     * Follows the same displace-and-return timeline as updateChain, with the boss moving at frame
     * 7 and returning at 15, and shots at frames 3, 10 and 13.
     */
    private void updateWave() {
        if (frame >= duration && projectiles.size() == 0 || isTargetGone(1)) {
            reset();
        }
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Missile missile;
            (missile = (Missile)projectiles.get(idx)).step();
            if (missile.elapsed >= missile.duration) {
                rollVelocity(5, 5, 10, true);
                // Attack 192 uses its own effect pair for every impact; other attacks add effect
                // 108 variant 5 only for the kind-2 shot fired at frame 10.
                if (attackId == 192) {
                    effects.play((short)25, 4, missile.startX + RandomUtil.randomUpTo(20), missile.startY + RandomUtil.randomUpTo(20), facing, layer);
                    effects.play((short)108, 7, missile.startX, missile.startY, facing, layer);
                } else {
                    effects.play((short)1, 0, missile.startX + RandomUtil.randomUpTo(20), missile.startY + RandomUtil.randomUpTo(20), facing, layer);
                    if (missile.kind == 2) {
                        effects.play((short)108, 5, missile.startX, missile.startY, facing, layer);
                    }
                }
                // Effect 35 plays for every impact in this pattern.
                effects.play((short)35, 0, missile.startX, missile.startY, facing, layer);
                projectiles.remove(missile);
                idx--;
            }
        }
        if (frame == 5 || frame == 14) {
            gameState.casting = true;
        }
        if (frame == 7) {
            gameState.x -= dir * 10;
            gameState.y += RandomUtil.randomRange(1, 2) * 20;
            offsetY = gameState.y - gameState.height / 2;
            offsetX = gameState.x;
            offsetY -= 6;
            if (facing == 0) {
                offsetX -= 30;
            } else {
                offsetX += 30;
            }
        }
        if (frame == 15) {
            gameState.x = accumulatedX;
            gameState.y = anchorY;
            offsetY = gameState.y - gameState.height / 2;
            offsetX = gameState.x;
            offsetY -= 6;
            if (facing == 0) {
                offsetX -= 30;
            } else {
                offsetX += 30;
            }
        }
        // Frame 15 both restores the position above and ends the cast.
        if (frame == 9 || frame == 15) {
            gameState.casting = false;
        }
        if ((frame == 3 || frame == 10 || frame == 13) && !isTargetGone(3)) {
            int offset = 30;
            if (facing == 0) {
                offset = -30;
            }
            Missile missile;
            (missile = launchMissile(target.x - (gameState.x + offset), target.y - target.height / 2 - (gameState.y - gameState.height / 2), new Missile(), gameState.x + offset, gameState.y - gameState.height / 2, target.x, target.y - target.height / 2)).kind = 1;
            if (frame == 10) {
                missile.kind = 2;
            }
            effects.play((short)1, 0, offsetX, offsetY, facing, layer);
            projectiles.add(missile);
        }
    }

    /**
     * Fires a shot on every even frame from 4 on, each from the launch point plus that frame's
     * attackFrames row and 25 ahead of the boss.
     */
    private void updateBeam() {
        if (frame >= duration && projectiles.size() == 0 || isTargetGone(1)) {
            // Clears casting before reset so the boss does not stay in its cast state when the
            // beam ends early.
            if (gameState != null) {
                gameState.casting = false;
            }
            reset();
        }
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Missile missile;
            (missile = (Missile)projectiles.get(idx)).step();
            if (missile.elapsed >= missile.duration) {
                rollVelocity(5, 5, 10, true);
                int variant = 4;
                // Shots fired at frames 8 and 14 are kind 2 and use variant 3 instead of 4 on
                // impact.
                if (missile.kind == 2) {
                    variant = 3;
                }
                effects.play((short)25, variant, missile.startX + RandomUtil.randomUpTo(20), missile.startY + RandomUtil.randomUpTo(20), facing, layer);
                effects.play((short)108, 7, missile.startX, missile.startY, facing, layer);
                effects.play((short)35, 0, missile.startX, missile.startY, facing, layer);
                projectiles.remove(missile);
                idx--;
            }
        }
        // Casting is switched on at frame 2 and off at frame 15, however many shots remain in
        // flight.
        if (frame == 2) {
            gameState.casting = true;
        } else if (frame == 15) {
            gameState.casting = false;
        }
        // Frame 6, for example, reads attackFrames row (6 - 2) / 2 = 2.
        if (frame > 3 && frame % 2 == 0 && !isTargetGone(3)) {
            int offset = 25;
            if (facing == 0) {
                offset = -25;
            }
            Missile missile;
            (missile = launchMissile(
            	gameState.x + attackFrames[(frame - 2) / 2][0] - target.x + offset, 
            	gameState.y - gameState.height / 2 + attackFrames[(frame - 2) / 2][1] - (target.y - target.height / 2), 
            	new Missile(), 
            	gameState.x + attackFrames[(frame - 2) / 2][0] + offset, 
            	gameState.y - gameState.height / 2 + attackFrames[(frame - 2) / 2][1], 
            	target.x, 
            	target.y - target.height / 2)).kind = 1;
            if (frame == 8 || frame == 14) {
                missile.kind = 2;
            }
            // The muzzle flash plays 10 above the launch point.
            effects.play((short)1, 0, gameState.x + attackFrames[(frame - 2) / 2][0] + offset, gameState.y - gameState.height / 2 + attackFrames[(frame - 2) / 2][1] - 10, facing, layer);
            projectiles.add(missile);
        }
    }

    /**
     * Plays repeated hits on the target until duration and stores short-lived Particle sparks in
     * projectiles; the spark aging loop runs on every call, including after reset.
     */
    private void updateBlast() {
        if (frame >= duration) {
            reset();
        } else {
            // Uses a plain null check on target rather than isTargetGone; from frame 5 it fires
            // every fifth frame.
            if (frame > 4 && frame % 5 == 0 && target != null) {
                rollVelocity(5, 5, 10, true);
                setPose(1, target);
                int variant = 1;
                // For attack 221, a coin flip picks variant 3 over 1.
                if (attackId == 221 && RandomUtil.roll(2) == 0) {
                    variant = 3;
                }
                effects.play((short)38, variant, target.x + RandomUtil.randomUpTo(15), target.y - RandomUtil.randomBetween(0, target.height / 4 * 3), facing, layer);
                // The extra effect 108 plays only at frame 10, except for attack 221, where it
                // plays on every hit.
                if (frame == 10 || attackId == 221) {
                    int variantB = 3;
                    if (attackId == 221 && RandomUtil.roll(2) == 0) {
                        variantB = 8;
                    }
                    effects.play((short)108, variantB, target.x + RandomUtil.randomUpTo(15), target.y - RandomUtil.randomBetween(0, target.height / 4 * 3), facing, layer);
                }
            }
            // Attacks 189 and 221 also fire every third frame from 6; at frame 15 both this block
            // and the one above run.
            if ((attackId == 189 || attackId == 221) && frame > 4 && frame % 3 == 0 && target != null) {
                int sound = 38;
                if (attackId == 221 && RandomUtil.roll(2) == 0) {
                    sound = 138;
                }
                effects.play((short)sound, 2, target.x + RandomUtil.randomUpTo(15), target.y - RandomUtil.randomBetween(0, target.height / 4 * 3), facing, layer);
            }
            if (gameState != null && !input.locked) {
                // A spark is placed 20 behind offsetX relative to facing, within 20 horizontally
                // and within half the boss's height vertically, or 25 if that height is 1 or less.
                int x = offsetX - 20;
                if (facing == 0) {
                    x = offsetX + 20;
                }
                int range = 25;
                if (gameState.height > 1) {
                    range = gameState.height / 2;
                }
                Particle spark = new Particle(x + RandomUtil.randomUpTo(20), offsetY + RandomUtil.randomUpTo(range));
                if (attackId == 221 && RandomUtil.roll(2) == 0) {
                    spark.kind = 1;
                }
                projectiles.add(spark);
            }
        }
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Particle particle = (Particle)projectiles.get(idx);
            Particle current = particle;
            // A spark added this tick reaches age 1 in this same loop, so it is removed on the
            // third tick after the one that added it, when its age reaches 4.
            particle.age++;
            if (current.age >= 4) {
                projectiles.remove(current);
                idx--;
            }
        }
    }

    /**
     * From frame 4, targets enemies found at successive spawnList positions on even frames and
     * rerolls a shared value on a coin flip each tick.
     */
    private void updateSeek() {
        if (frame >= 4) {
            if (gameState != null && RandomUtil.roll(2) == 0) {
                // Writes the new roll to gameState and copies it here; it is set back to 0 when
                // the pattern ends.
                gameState.sharedRoll = RandomUtil.randomUpTo(2);
                sharedRoll = gameState.sharedRoll;
            }
            if (frame % 2 == 0 && spawnIndex < spawnList.size()) {
                Bullet bullet = (Bullet)spawnList.get(spawnIndex);
                spawnIndex++;
                if (bullet != null) {
                    Enemy found = Enemy.at((int)bullet.x, bullet.y);
                    if (found != null) {
                        // The vertical aim subtracts half of the boss's own height from found.y,
                        // and each missile gets a random kind from roll(6).
                        Missile missile;
                        (missile = launchMissile(found.x - offsetX, found.y - gameState.height / 2 - offsetY, new Missile())).kind = RandomUtil.roll(6);
                        projectiles.add(missile);
                    }
                }
            }
        }
        if (frame >= duration && projectiles.size() == 0) {
            if (gameState != null) {
                gameState.sharedRoll = 0;
            }
            reset();
        }
        for (int idx = 0; idx < projectiles.size(); idx++) {
            Missile missile;
            (missile = (Missile)projectiles.get(idx)).step();
            if (missile.elapsed >= missile.duration) {
                // Attack 49 plays effect 1 on impact, attack 50 plays effect 35, and every impact
                // also plays effect 93 variant 2.
                if (attackId == 49) {
                    effects.play((short)1, 0, missile.x, missile.y, facing, layer);
                } else if (attackId == 50) {
                    effects.play((short)35, 0, missile.x, missile.y, facing, layer);
                }
                effects.play((short)93, 2, missile.x, missile.y, facing, layer);
                projectiles.remove(missile);
                idx--;
            }
        }
    }

    /**
     * Because 0 % 5 == 0, this fires on frame 0 and then every fifth frame while the target has
     * positive height.
     */
    private void updateBuff() {
        if (target != null && target.height > 0 && frame % 5 == 0) {
            int offset = 0;
            // Attack 33 uses pose 2 and also plays effect 8 on the target; other attacks use pose
            // 0.
            if (attackId == 33) {
                offset = 2;
                if (!isTargetGone(2)) {
                    effects.play((short)8, 0, target.x, target.y - target.height / 2, facing, layer);
                }
            }
            setPose(offset, target);
            if (!isTargetGone(1)) {
                // This side offset follows gameState.direction, not facing.
                int offsetSide = 28;
                if (gameState.direction == 0) {
                    offsetSide = -28;
                }
                if (attackId == 176) {
                    // The vertical offset uses height / 3 << 1, about two thirds of the height: 50
                    // gives 16 << 1 = 32.
                    effects.play((short)114, 0, gameState.x + offsetSide - (dir << 3), gameState.y - gameState.hoverHeight - (gameState.height / 3 << 1) + 5, (byte)gameState.direction, layer);
                    effects.play((short)10, 0, target.x, target.y - target.hoverHeight - target.height / 2, facing, layer);
                } else {
                    effects.play((short)25, offset, gameState.x + offsetSide, gameState.y - gameState.hoverHeight - (gameState.height / 3 << 1) + 10, facing, layer);
                    effects.play((short)93, 0, gameState.x + offsetSide, gameState.y - gameState.hoverHeight - (gameState.height / 3 << 1) + 10, facing, layer);
                }
            }
        }
        if (frame >= duration) {
            // Attack 176 plays a closing effect 10 on the target before reset.
            if (attackId == 176 && !isTargetGone(1)) {
                effects.play((short)10, 0, target.x, target.y - target.hoverHeight - target.height / 2, facing, layer);
            }
            reset();
        }
    }

    private void updateSummon() {
        // Frames 0, 5, 10 and 15 each nudge the target by -6 and play effects; frame 20 plays
        // effect 30, and frame 32 plays the finishing hit.
        if (frame < 20 && frame % 5 == 0) {
            int offset = 28;
            if (facing == 0) {
                offset = -28;
            }
            if (!isTargetGone(2)) {
                Actor.nudge(-6, target);
                // Sets target.mode to 3 only when the target's variant is 1 and its mode is not
                // already 4.
                if (target.variant == 1 && target.mode != 4) {
                    target.mode = 3;
                }
                effects.play((short)8, 0, target.x, target.y - gameState.height / 2, facing, layer);
            }
            if (!isTargetGone(1)) {
                effects.play((short)25, 2, gameState.x + offset, gameState.y - gameState.hoverHeight - (gameState.height / 3 << 1) + 10, facing, layer);
            }
        }
        if (frame == 20) {
            int offset = -15;
            if (facing == 0) {
                offset = 15;
            }
            // Effect 30 is drawn 15 back from the muzzle, opposite to facing, with 450 as an extra
            // argument.
            effects.play((short)30, 0, offsetX + offset, offsetY, 450, facing, layer);
        }
        if (frame == 32) {
            rollVelocity(5, 5, 10, true);
            setPose(2, target);
            int offset = 28;
            if (facing == 0) {
                offset = -28;
            }
            if (!isTargetGone(2)) {
                effects.play((short)8, 0, target.x, target.y - gameState.height / 2, facing, layer);
            }
            if (!isTargetGone(1)) {
                effects.play((short)25, 2, gameState.x + offset, gameState.y - gameState.hoverHeight - (gameState.height / 3 << 1) + 10, facing, layer);
                effects.play((short)54, 0, gameState.x + offset, gameState.y - gameState.hoverHeight - (gameState.height / 3 << 1) + 10, facing, layer);
            }
        }
        if (frame >= duration) {
            reset();
        }
    }

    /**
     * Plays a single nudge and effects at frames 4 and 5, then a finishing hit at frames chosen by
     * attackId; other attackIds get only the frame-4 and frame-5 steps before reset.
     */
    private void updateRepeat() {
        if (frame == 4) {
            int offset = 28;
            if (facing == 0) {
                offset = -28;
            }
            if (!isTargetGone(2)) {
                Actor.nudge(-6, target);
                if (target.variant == 1 && target.mode != 4) {
                    target.mode = 3;
                }
                effects.play((short)8, 0, target.x, target.y - gameState.height / 2, facing, layer);
            }
            if (!isTargetGone(1)) {
                effects.play((short)25, 2, gameState.x + offset, gameState.y - gameState.hoverHeight - (gameState.height / 3 << 1) + 10, facing, layer);
            }
        }
        if (frame == 5) {
            int offset = -15;
            if (facing == 0) {
                offset = 15;
            }
            // Same as updateSummon's frame-20 effect, but with 150 in place of 450.
            effects.play((short)30, 0, offsetX + offset, offsetY, 150, facing, layer);
        }
        switch (attackId) {
            case 83:
                if (frame == 15) {
                    rollVelocity(5, 5, 10, true);
                    setPose(2, target);
                    int offset = 28;
                    if (facing == 0) {
                        offset = -28;
                    }
                    if (!isTargetGone(2)) {
                        effects.play((short)8, 0, target.x, target.y - gameState.height / 2, facing, layer);
                        effects.play((short)108, 0, target.x, target.y - gameState.height / 2, facing, layer);
                    }
                    if (!isTargetGone(1)) {
                        effects.play((short)25, 2, gameState.x + offset, gameState.y - gameState.hoverHeight - (gameState.height / 3 << 1) + 10, facing, layer);
                        effects.play((short)54, 0, gameState.x + offset, gameState.y - gameState.hoverHeight - (gameState.height / 3 << 1) + 10, facing, layer);
                    }
                }
                break;
                
            case 180:
                if (frame == 13 || frame == 17) {
                    rollVelocity(5, 5, 10, true);
                    setPose(2, target);
                    int offset = 28;
                    if (facing == 0) {
                        offset = -28;
                    }
                    if (!isTargetGone(2)) {
                        effects.play((short)8, 0, target.x, target.y - gameState.height / 2, facing, layer);
                        effects.play((short)108, 0, target.x, target.y - gameState.height / 2, facing, layer);
                    }
                    if (!isTargetGone(1)) {
                        effects.play((short)25, 2, gameState.x + offset, gameState.y - gameState.hoverHeight - (gameState.height / 3 << 1) + 10, facing, layer);
                        // The two hits at frames 13 and 17 use effect 54 variants 7 and 6.
                        effects.play((short)54, frame == 13 ? 7 : 6, gameState.x + offset, gameState.y - gameState.hoverHeight - (gameState.height / 3 << 1) + 10, facing, layer);
                    }
                }
                break;
                
            case 212:
                // Update particles
                for (int idx = 0; idx < particles.size(); idx++) {
                    // A particle is removed once its age reaches its life.
                    Particle particle;
                    (particle = (Particle)particles.get(idx)).step();
                    if (particle.age >= particle.life) {
                        particles.remove(particle);
                        idx--;
                    }
                }
                
                // Spawn rising particles while active
                if (frame < duration && frame % 3 == 0 && !input.locked) {
                    // Each particle starts about 15 below offsetY with negative vy and a random
                    // life between 10 and 14.
                    Particle particle;
                    (particle = new Particle()).x = offsetX + RandomUtil.randomUpTo(15);
                    particle.y = offsetY + 15 + RandomUtil.randomUpTo(5);
                    particle.vx = RandomUtil.randomUpTo(2);
                    particle.vy = -RandomUtil.randomBetween(1, 4);
                    particle.life = RandomUtil.randomBetween(10, 14);
                    particles.add(particle);
                }
                
                // Summon effect
                if (frame == 13 || frame == 17) {
                    rollVelocity(5, 5, 10, true);
                    setPose(2, target);
                    int offset = 28;
                    if (facing == 0) {
                        offset = -28;
                    }
                    if (!isTargetGone(2)) {
                        effects.play((short)8, 0, target.x, target.y - gameState.height / 2, facing, layer);
                        effects.play((short)108, 0, target.x, target.y - gameState.height / 2, facing, layer);
                    }
                    if (!isTargetGone(1)) {
                        effects.play((short)25, 2, gameState.x + offset, gameState.y - gameState.hoverHeight - (gameState.height / 3 << 1) + 10, facing, layer);
                        // Like case 180, but the second hit uses variant 9.
                        effects.play((short)54, frame == 13 ? 7 : 9, gameState.x + offset, gameState.y - gameState.hoverHeight - (gameState.height / 3 << 1) + 10, facing, layer);
                    }
                }
                break;
        }
        // For attack 212, reset waits until every particle has expired, so the particles finish
        // fading out after duration.
        if (frame >= duration && (attackId != 212 || particles.size() == 0)) {
            reset();
        }
    }

    /**
     * Does nothing until duration; then it plays three effect-16 bursts ahead of the boss,
     * mirrored when facing is 0, hits the target once, and resets.
     */
    private void updateShield() {
        if (frame >= duration) {
            if (!isTargetGone(1)) {
                int offsetA = 20;
                if (facing == 0) {
                    offsetA = -20;
                }
                effects.play((short)16, 1, gameState.x + offsetA, gameState.y - gameState.hoverHeight - gameState.height / 2 - 10, facing, layer);
                int offsetB = 13;
                if (facing == 0) {
                    offsetB = -13;
                }
                effects.play((short)16, 1, gameState.x + offsetB, gameState.y - gameState.hoverHeight - gameState.height / 2 - 10, facing, layer);
                int offsetC = 5;
                if (facing == 0) {
                    offsetC = -5;
                }
                effects.play((short)16, 1, gameState.x + offsetC, gameState.y - gameState.hoverHeight - gameState.height / 2 - 10, facing, layer);
            }
            if (!isTargetGone(2)) {
                // The only call in this class that passes false and 3 as its first argument.
                rollVelocity(3, 5, 10, false);
                setPose(1, target);
                effects.play((short)10, 0, target.x, target.y - target.hoverHeight - target.height / 2, facing, layer);
            }
            reset();
        }
    }
}
