/*
 * Holds the per-tick update routines for a set of scripted combat actions, one method per action.
 * Each routine reads the inherited tick counter against fixed tick numbers and endTick, moves the
 * actor through state, spawns visual effects through Spawner, applies damage with hitSprite, and
 * ends by calling finish() once its end condition holds. The bullets and effects lists are shared
 * between routines and carry in-flight trail entries or Shot objects from one call to the next.
 * homeX/homeY and targetX/targetY serve as start and end points, and some routines overwrite them.
 * Checks such as tick == 16 fire only if the caller advances tick through that exact value, once
 * per call.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;

/**
 * tick, endTick, state, facing, layer, homeX/homeY, targetX/targetY, anchorX/anchorY, action,
 * stage and the helpers aimShot, hitSprite, scheduleShot, isBlocked and finish are not declared
 * here and come from Actor2.
 */
public final class ActorController extends Actor2 {

    /**
     * Cursor reused by two routines: it selects the current offsets3 row in updateVolley2 and the
     * next stage slot in updateRowAttack, and each routine sets it to 0 before use.
     */
    private int spawnIndex;

    /**
     * updateChaseShots adds anchorX to this value at tick 2.
     */
    private int savedX;

    // per step: x offset (mirrored to both sides), y offset, effect variant
    private int[][] offsets3;

    /**
     * Sprite that shove, hitSprite and the target-relative spawns act on; routines read its x, y
     * and height to aim at its body.
     */
    private Sprite target;

    /**
     * Shared list whose element type depends on the routine: Bullet trail entries in the dash
     * routines and Shot objects in the beam, row, scatter, chase and wave routines. Every loop
     * casts without checking, so a routine must start only once entries of the other type are
     * gone.
     */
    private SpriteList bullets;

    /**
     * Second list, holding splash Bullets for action 213 in updateDashStrikeRetreat and the burst
     * Shots in updateChaseShots.
     */
    private SpriteList effects;

    /**
     * Dash timeline: shield on ticks 12–20, shove and muzzle effect at 12, a 220 px jump with a
     * turn at 16, movement on ticks 21–26, a stop from 27 and the strike at 29. It runs until tick
     * reaches endTick, or stops at once when isBlocked(1) holds.
     */
    private void updateDashStrike() {

        if (tick < endTick && !isBlocked(1)) {

            // shielded during the middle of the dash
            if (tick >= 12 && tick <= 20) {
                // While the player is shielded the camera is unlocked; it is locked again once the
                // dash stops moving.
                state.shielded = true;

                if (state == Spawner.player) {
                    GameData.lockCamera = false;
                }
            } else {
                state.shielded = false;
            }

            if (tick == 16) { // jump past the target and turn around
                int dx = 220;
                if (facing == 0) {
                    // Facing 0 moves toward negative x, so the jump is mirrored. For example, at x
                    // 500 and facing 0 the actor lands at 280.
                    dx = -dx;
                }
                state.x += dx;
                // homeX follows the jump, so later home-relative spawns start from the new spot.
                homeX = state.x;

                // The turn maps 0 to 2 and any other facing to 0.
                facing = (byte) (facing == 0 ? 2 : 0);
                state.facing = facing;
            }

            if (tick == 12) {
                Actor2.shove(-10, target);

                int dx = 20;
                if (facing == 0) {
                    dx = -dx;
                }
                // The effect sits 20 px ahead at chest height, state.y - height/2 + 2. With a
                // height of 40 that is y - 18.
                Spawner.spawn((short) 0, 0, state.x + dx, state.y - state.height / 2 + 2, facing, layer);
            }

            if (tick == 29) {
                scheduleShot(5, 5, 10, true);

                // The strike comes two ticks after movement stops at tick 27.
                hitSprite(2, target);

                int dx = 20;
                if (facing == 0) {
                    dx = -dx;
                }
                if (!isBlocked(2)) {
                    // The impact effect at the target's middle is skipped while isBlocked(2)
                    // holds.
                    Spawner.spawn((short) 8, 0, target.x, target.y - target.height / 2, facing, layer);
                }
                Spawner.spawn((short) 0, 0, state.x + dx, state.y - state.height / 2 + 2, facing, layer);
            }

            if (tick > 20) {

                if (tick < 27) {
                    if (facing == 0) {
                        // Unary minus binds before the shift, so this is (-unit) << 2, four units
                        // leftward. With a unit of 3, velX is -12.
                        state.velX = -state.unit << 2;
                    } else {
                        state.velX = state.unit << 2;
                    }

                    // leave a trail behind the actor
                    if (tick % 2 == 0 || action == 35) {
                        // Each entry is dropped half a step behind the actor. With velX 12 it sits
                        // at x - 6.
                        Bullet bullet = new Bullet(state.x - state.velX / 2, state.y);
                        bullets.add(bullet);
                    }

                } else {
                    if (state == Spawner.player) {
                        GameData.lockCamera = true;
                    }
                    state.velX = 0;
                }

                // age the trail and drop old entries
                for (int i = 0; i < bullets.size(); i++) {

                    Bullet bullet = (Bullet) bullets.get(i);

                    bullet.age++;
                    // Integer division keeps age 5 at 2, so an entry is dropped on the pass where
                    // its age reaches 6.
                    if (bullet.age / 2 >= 3) {
                        bullets.remove(bullet);
                        // Going back one index re-reads the slot after the removed entry, so that
                        // entry is not skipped.
                        i--;
                    }
                }
            }

        } else {

            // For the player, finishing also turns the Spawner back on.
            finish();
            if (state == Spawner.player) {
                Spawner.setActive(true);
            }
        }
    }

    /**
     * Same dash as updateDashStrike, shifted nine ticks earlier: shield on 4–11, shove at 3, jump
     * at 7, movement on 12–17 and the strike at 20. Actions 181 and 213 add extra flashes, and 213
     * also leaves a splash trail in effects.
     */
    private void updateDashStrikeRetreat() {

        // action 213 keeps running until its splash effects are gone
        if ((tick >= endTick && (action != 213 || effects.size() == 0)) || isBlocked(1)) {

            // Ends once tick reaches endTick, or at once when isBlocked(1) holds. For action 213
            // it also waits until the effects list is empty, so the splashes can age out. The
            // return skips the rest of the timeline.
            finish();
            if (state == Spawner.player) {
                Spawner.setActive(true);
            }

            return;
        }

        // shielded during the middle of the dash
        if (tick >= 4 && tick <= 11) {
            state.shielded = true;

            if (state == Spawner.player) {
                GameData.lockCamera = false;
            }
        } else {
            state.shielded = false;
        }

        if (tick == 7) { // jump past the target and turn around
            int dx = 220;
            if (facing == 0) {
                dx = -dx;
            }
            state.x += dx;
            homeX = state.x;

            facing = (byte) (facing == 0 ? 2 : 0);
            state.facing = facing;
        }

        if (tick == 3) {
            Actor2.shove(-10, target);

            int dx = 20;
            if (facing == 0) {
                dx = -dx;
            }
            Spawner.spawn((short) 0, 0, state.x + dx, state.y - state.height / 2 + 2, facing, layer);
        }

        if (tick == 20) {

            scheduleShot(5, 5, 10, true);

            hitSprite(2, target);

            int dx = 20;
            if (facing == 0) {
                dx = -dx;
            }
            if (!isBlocked(2)) {
                Spawner.spawn((short) 8, 0, target.x, target.y - target.height / 2, facing, layer);
                // A second effect with variant 5 is spawned alongside the impact, again only when
                // isBlocked(2) is false.
                Spawner.spawn((short) 108, 5, target.x, target.y - target.height / 2, facing, layer);
            }

            if (!isBlocked(1)) {
                Spawner.spawn((short) 0, 0, state.x + dx, state.y - state.height / 2 + 2, facing, layer);

                if (action == 181 || action == 213) {
                    int fdx = 10;
                    if (facing == 0) {
                        fdx = -fdx;
                    }
                    // The flash uses variant 3 for action 213 and variant 0 for action 181. It
                    // sits 10 px ahead, closer than the muzzle effect.
                    Spawner.spawn((short) 119, action == 213 ? 3 : 0, state.x + fdx, state.y - state.height / 2 + 2, facing, layer);
                }
            }
        }

        if (tick > 11) {

            if (tick < 18) {
                if (facing == 0) {
                    state.velX = -state.unit << 2;
                } else {
                    state.velX = state.unit << 2;
                }

                // leave a trail behind the actor
                if (tick % 2 == 0 || action == 35) {
                    Bullet bullet = new Bullet(state.x - state.velX / 2, state.y);
                    bullets.add(bullet);
                }

                if (!isBlocked(1)) {
                    // A dust effect is spawned at the feet (y + 5) on every movement tick.
                    Spawner.spawn((short) 109, 0, state.x, state.y + 5, facing, layer);
                }

                if (action == 213) {
                    Bullet splash = new Bullet(state.x, state.y + 2);
                    // The frame steps every two ticks from tick 12: ticks 12–13 give frame 0,
                    // 14–15 give 1 and 16–17 give 2.
                    splash.frame = (tick - 12) / 2;

                    // clamp to the last frame of the sheet
                    if (splash.frame >= sheet.frameCount) {
                        // With a two-frame sheet, ticks 14–17 would all show frame 1.
                        splash.frame = sheet.frameCount - 1;
                    }

                    effects.add(splash);
                }

            } else {
                if (state == Spawner.player) {
                    GameData.lockCamera = true;
                }
                state.velX = 0;
            }

            // age the trail and drop old entries
            for (int i = 0; i < bullets.size(); i++) {

                Bullet bullet = (Bullet) bullets.get(i);

                bullet.age++;
                if (bullet.age / 2 >= 3) {
                    bullets.remove(bullet);
                    i--;
                }
            }

            // Only action 213 fills effects in this routine, so only it needs the ageing pass.
            if (action == 213) {

                // age the splash effects and drop old entries
                for (int i = 0; i < effects.size(); i++) {

                    Bullet splash = (Bullet) effects.get(i);

                    splash.age++;
                    // Splashes are removed by index at age 5, sooner than the trail entries.
                    if (splash.age >= 5) {
                        effects.removeAt(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Steps toward dashSpeed on ticks 0–1, back on ticks 2–4, then stands still unless
     * isBlocked(1) holds. The impact comes at tick == endTick. Action 144 uses effect 11 and
     * applies a hit; other actions only spawn effect 1 with wider scatter and no hit.
     */
    private void updateSlashLeft() {

        if (!isBlocked(1)) {

            // short back-and-forth shuffle around the start position
            if (tick < 2) {
                state.velX = dashSpeed;
            } else if (tick < 5) {
                state.velX = -dashSpeed;
            } else {
                state.velX = 0;
            }
        }

        // The exact match means the impact fires only if the caller passes through tick ==
        // endTick.
        if (tick == endTick) {

            if (!isBlocked(1)) {
                state.velX = 0;
            }

            if (action == 144) {
                Spawner.spawn((short) 11, 0, targetX + RandomUtil.nextInt(5), targetY + RandomUtil.nextInt(10), facing, layer);

                hitSprite(0, target);

            } else {
                Spawner.spawn((short) 1, 0, targetX + RandomUtil.nextInt(15), targetY + RandomUtil.nextInt(15), facing, layer);
            }

            // When endTick is below 4, finishing waits until tick 4 so the back step can complete.
            // For example, with endTick 2 the impact lands at tick 2 and finish runs at tick 4.
            if (endTick >= 4) {
                if (!isBlocked(1)) {
                    state.velX = 0;
                }
                finish();
            }
        }

        if (endTick < 4 && tick == 4) {

            if (!isBlocked(1)) {
                state.velX = 0;
            }

            finish();
        }
    }

    /**
     * Moves at speed on ticks 0–1 and at -speed after that. On the first tick at or past endTick
     * it stops, applies the impact and finishes.
     */
    private void updateSlashRight() {

        if (!isBlocked(1)) {

            // step forward, then back
            if (tick < 2) {
                state.velX = speed;
            } else {
                state.velX = -speed;
            }
        }

        if (tick >= endTick) {

            if (!isBlocked(1)) {
                state.velX = 0;
            }

            // Action 149 uses effect 8 and action 143 uses effect 11, and both apply a hit. Any
            // other action only spawns effect 1 with wider scatter and no hit.
            if (action == 149) {

                Spawner.spawn((short) 8, 0, targetX + RandomUtil.nextInt(5), targetY + RandomUtil.nextInt(10), facing, layer);

                hitSprite(0, target);

            } else if (action == 143) {

                Spawner.spawn((short) 11, 0, targetX + RandomUtil.nextInt(5), targetY + RandomUtil.nextInt(10), facing, layer);

                hitSprite(0, target);

            } else {

                Spawner.spawn((short) 1, 0, targetX + RandomUtil.nextInt(15), targetY + RandomUtil.nextInt(15), facing, layer);
            }

            finish();
        }
    }

    /**
     * At tick 7 an effect drops 15 px ahead of home and 20 px below it, and phase is held at 6
     * from then on. At endTick the routine queues a shot and marks every occupied stage slot with
     * two effects.
     */
    private void updateSpreadShots2() {

        if (tick == 7) {
            int dropX = this.homeX;
            if (facing == 0) {
                dropX -= 15;
            } else {
                dropX += 15;
            }
            Spawner.spawn((short) 89, 0, dropX, homeY + 20, facing, layer);
        }

        if (tick >= 7) {
            phase = 6;
        }

        if (tick >= endTick) {
            scheduleShot(3, 5, 10, false);

            // Slots may be null or hold no sprite at their coordinates; both cases are skipped, so
            // only sprites that are present get effects.
            for (int i = 0; i < stage.size(); i++) {

                SpawnPoint sp = (SpawnPoint) stage.get(i);
                if (sp == null) {
                    continue;
                }

                Sprite spr = Sprite.findAt((int) sp.x, sp.y);
                if (spr == null) {
                    continue;
                }

                Spawner.spawn((short) 52, 0, spr.x, spr.y + 10, facing, layer);
                Spawner.spawn((short) 8, 0, spr.x, spr.y - spr.height / 2, facing, layer);
            }

            finish();
        }
    }

    /**
     * Loads four offset rows at tick 1, aims at tick 10, fires at endTick, then spawns one
     * mirrored pair of effects per row on each odd tick after endTick.
     */
    private void updateVolley2() {

        if (tick == 1) {
            // Four rows means four pairs. For example, with a final endTick of 20 the pairs appear
            // at ticks 21, 23, 25 and 27, and finish runs at tick 27.
            offsets3 = new int[][] { { 34, -30, 1 }, { 67, -44, 1 }, { 100, -42, 2 }, { 126, -17, 1 } };
        }

        if (tick == 10 && !isBlocked(3)) {
            int x = targetX - homeX;
            // Aims 30 px above the top of the target: targetY - height - homeY - 30.
            int y = targetY - target.height - homeY - 30;

            aimShot(x, y, null);

            this.aimAngle = angleIndex(RandomUtil.angleOf(x, y));

            // Extending endTick at tick 10 delays the fire step. For example, an endTick of 15
            // becomes 25.
            endTick += 10;
        }

        if (tick == endTick) {
            scheduleShot(5, 5, 10, true);

            Spawner.spawn((short) 120, 0, homeX, homeY, facing, layer);

            for (int i = 0; i < stage.size(); i++) {

                SpawnPoint sp = (SpawnPoint) stage.get(i);
                if (sp == null) {
                    continue;
                }

                Sprite spr = Sprite.findAt((int) sp.x, sp.y);
                if (spr == null) {
                    continue;
                }

                Spawner.spawn((short) 93, 2, spr.x + RandomUtil.nextInt(10), spr.y - spr.height / 2 + RandomUtil.nextInt(10), facing, layer);
            }

            // Rewinds the row cursor before the odd-tick sequence that follows, and clears speed
            // and phase.
            spawnIndex = 0;
            speed = 0;
            phase = 0;
        }

        if (tick > endTick && tick % 2 == 1) {

            // While Game.paused is set nothing spawns, but spawnIndex still advances, so paused
            // ticks use up rows.
            if (!Game.paused) {
                for (int i = 0; i < 2; i++) {
                    // i = 0 places the effect at +x and i = 1 at -x, with the third column as the
                    // variant. For example, row {100, -42, 2} gives homeX ± 100, homeY - 42 and
                    // variant 2.
                    Spawner.spawn((short) 120, offsets3[spawnIndex][2], homeX + offsets3[spawnIndex][0] * (i == 0 ? 1 : -1), homeY + offsets3[spawnIndex][1], facing, layer);
                }
            }

            // next offset row
            spawnIndex++;

            if (spawnIndex >= offsets3.length) {
                finish();
            }
        }
    }

    /**
     * Aims at tick 10, adding 10 ticks to endTick, then resolves the burst at endTick for actions
     * 67, 68, 69 and 194. The burst is a central effect, extra side effects for 69 and 194, and
     * per-slot hits or markers on every occupied stage slot.
     */
    private void updateBurst() {

        if (tick == 10 && !isBlocked(3)) {

            int x = targetX - homeX;
            int y = targetY - target.height - homeY - 30;

            aimShot(x, y, null);

            this.aimAngle = angleIndex(RandomUtil.angleOf(x, y));

            if (action != 69 && action != 194) {
                Spawner.spawn((short) 5, 0, homeX, homeY, facing, layer);
            }

            endTick += 10;
        }

        if (tick >= endTick) {

            // kind becomes 1 for action 68 and 2 for 69 and 194; it stays 0 otherwise. It becomes
            // the variant of the central effect 48.
            int kind = 0;

            if (action == 68) {
                kind = 1;
            } else if (action == 69) {

                scheduleShot(5, 5, 10, true);

                kind = 2;

                Spawner.spawn((short) 48, 0, homeX - 30 + RandomUtil.nextInt(10), homeY - 30 + RandomUtil.nextInt(10), facing, layer);
                Spawner.spawn((short) 48, 0, homeX + 30 + RandomUtil.nextInt(10), homeY - 30 + RandomUtil.nextInt(10), facing, layer);

            } else if (action == 194) {
                scheduleShot(5, 5, 10, true);

                kind = 2;

                // Action 194 places four effects: two 30 px to each side and 30 px up, and two 60
                // px to each side at home height.
                Spawner.spawn((short) 120, 0, homeX - 30 + RandomUtil.nextInt(10), homeY - 30 + RandomUtil.nextInt(10), facing, layer);
                Spawner.spawn((short) 120, 0, homeX + 30 + RandomUtil.nextInt(10), homeY - 30 + RandomUtil.nextInt(10), facing, layer);
                Spawner.spawn((short) 120, 0, homeX - 60 + RandomUtil.nextInt(10), homeY + RandomUtil.nextInt(10), facing, layer);
                Spawner.spawn((short) 120, 0, homeX + 60 + RandomUtil.nextInt(10), homeY + RandomUtil.nextInt(10), facing, layer);
            }

            Spawner.spawn((short) 48, kind, homeX, homeY, facing, layer);

            for (int i = 0; i < stage.size(); i++) {

                SpawnPoint sp = (SpawnPoint) stage.get(i);
                if (sp == null) {
                    continue;
                }

                Sprite spr = Sprite.findAt((int) sp.x, sp.y);
                if (spr == null) {
                    continue;
                }

                // Action 67 applies hit 0 with one effect, and 68 applies hit 1 with two scattered
                // effects. For 69 and any other action, only the marker spawned after this chain
                // is guaranteed for every slot.
                if (action == 67) {
                    hitSprite(0, spr);

                    Spawner.spawn((short) 1, 0, spr.x, spr.y - spr.height / 2, facing, layer);

                } else if (action == 68) {

                    hitSprite(1, spr);

                    Spawner.spawn((short) 1, 0, spr.x + RandomUtil.nextInt(10), spr.y - spr.height / 2 + RandomUtil.nextInt(10), facing, layer);
                    Spawner.spawn((short) 1, 0, spr.x + RandomUtil.nextInt(10), spr.y - spr.height / 2 + RandomUtil.nextInt(10), facing, layer);

                } else if (action == 69) {

                    // only the first slot takes the hit directly
                    if (i == 0) {
                        // The check is on the slot index, not on the first sprite found. If slot 0
                        // is null or empty, no direct hit happens and every found sprite gets
                        // effect 49 instead.
                        hitSprite(2, spr);
                    } else {
                        // Effect 49 starts at home and takes the sprite's variant and scale.
                        Spawner.spawn((short) 49, 0, homeX, homeY, spr.variant, spr.scale, facing, layer);
                    }
                }

                Spawner.spawn((short) 93, 2, spr.x + RandomUtil.nextInt(10), spr.y - spr.height / 2 + RandomUtil.nextInt(10), facing, layer);
            }

            finish();
        }
    }

    /**
     * Shielded on ticks 3–11 and 26–30. The actor moves next to the target at tick 8, flashes at
     * 12, flashes and hits at 20, and returns home at 30. It finishes when tick reaches endTick or
     * when isBlocked(1) holds.
     */
    private void updateSlide() {

        if (tick < endTick && !isBlocked(1)) {

            if ((tick >= 3 && tick <= 11) || (tick >= 26 && tick <= 30)) {
                state.shielded = true;
            } else {
                state.shielded = false;
            }

            if (tick == 8) { // move next to the target

                // Facing 2 puts the actor at targetX - 20, and any other facing at targetX + 20,
                // level with targetY.
                int dx = 20;
                if (facing == 2) {
                    dx = -dx;
                }
                state.x = targetX + dx;
                state.y = targetY;
            }

            if (tick == 12) {
                Spawner.spawn((short) 1, 0, targetX + RandomUtil.nextInt(10), targetY - 5 + RandomUtil.nextInt(10), facing, layer);
            }

            if (tick == 20) {
                Spawner.spawn((short) 1, 0, targetX + RandomUtil.nextInt(10), targetY - 5 + RandomUtil.nextInt(10), facing, layer);

                hitSprite(0, target);
            }

            if (tick == 30) { // back to the home position
                state.x = homeX;
                state.y = homeY;
            }

        } else {

            // The shield is cleared on exit only when isBlocked(1) is false.
            if (!isBlocked(1)) {
                state.shielded = false;
            }
            finish();
        }
    }

    /**
     * Applies two hits, each with a scattered flash, at ticks 2 and 6, then finishes on the first
     * tick at or past endTick.
     */
    private void updateTwinShots() {

        if (tick == 2) {
            Spawner.spawn((short) 1, 0, targetX + RandomUtil.nextInt(10), targetY + RandomUtil.nextInt(10), facing, layer);
            hitSprite(0, target);
        }

        if (tick == 6) {
            Spawner.spawn((short) 1, 0, targetX + RandomUtil.nextInt(10), targetY + RandomUtil.nextInt(10), facing, layer);
            hitSprite(0, target);
        }

        if (tick >= endTick) {
            finish();
        }
    }

    /**
     * Sends a kind-1 beam from home to the target at tick 2. When it arrives it applies a hit and
     * sends a kind-2 beam back from the target to home. Kind-2 beams are simply removed on
     * arrival. Music mode is 1 during the beam and back to 0 at the end, unless isBlocked(1) holds
     * or music is null.
     */
    private void updateHomingBeam() {

        if (tick == 2) {

            if (!isBlocked(1) && state.music != null) {
                state.music.setMode((byte) 1);
            }

            Shot shot = new Shot();

            int x = targetX - this.homeX;
            int y = targetY - homeY;

            shot.facing = facing;
            shot.kind = 1;

            aimShot(x, y, shot);
            bullets.add(shot);
        }

        for (int i = 0; i < bullets.size(); i++) {

            Shot shot = (Shot) bullets.get(i);
            shot.update();

            // A beam counts as arrived once its elapsed time reaches its duration, after update()
            // has advanced it.
            if (shot.elapsed >= shot.duration) {

                // the outgoing beam arrived: hit and send a beam back
                if (shot.kind == 1) {

                    Shot shot2 = new Shot();

                    Spawner.spawn((short) 1, 0, targetX, targetY, facing, layer);

                    hitSprite(1, target);

                    // swap start and end points
                    int swap = this.homeX;
                    this.homeX = targetX;
                    targetX = swap;

                    swap = homeY;
                    homeY = targetY;
                    targetY = swap;

                    int x = targetX - this.homeX;
                    int y = targetY - homeY;

                    shot2.facing = facing;
                    shot2.kind = 2;

                    aimShot(x, y, shot2);
                    bullets.add(shot2);
                }

                bullets.remove(shot);
                i--;
            }
        }

        // Waiting for an empty list keeps the action running past endTick until the return beam
        // has landed.
        if (tick >= endTick && bullets.size() == 0) {

            if (!isBlocked(1) && state.music != null) {
                state.music.setMode((byte) 0);
            }

            finish();
        }
    }

    /**
     * Spawns effect 30 at the anchor at tick 18. At tick 28 it queues a shot and fires one
     * horizontal shot 260 px long. From tick 30 it hits one stage slot on every even tick, working
     * through the slots in order.
     */
    private void updateRowAttack() {

        if (tick == 18) {
            Spawner.spawn((short) 30, 0, anchorX, anchorY, 300, facing, layer);
        }

        if (tick == 28) {

            scheduleShot(2, 6, 10, false);

            spawnIndex = 0;

            Shot shot = new Shot();

            // The row runs 260 px toward negative x unless facing is 2.
            int width = -260;
            if (facing == 2) {
                width = 260;
            }

            shot = aimShot(width, 0, shot);
            // The y position is overwritten after aiming, so the row runs at the anchor's height.
            shot.y = anchorY;
            bullets.add(shot);
        }

        // This check comes before this tick's shot update, and the rest of the method still runs
        // on the tick that calls finish().
        if (tick >= endTick && bullets.size() == 0) {
            finish();
        }

        for (int i = 0; i < bullets.size(); i++) {

            Shot shot = (Shot) bullets.get(i);
            shot.update();

            if (shot.elapsed >= shot.duration) {
                bullets.remove(shot);
                i--;
            }
        }

        // hit one stage slot every other tick
        if (tick > 28 && tick % 2 == 0 && spawnIndex < stage.size()) {

            // Slot n is visited at tick 30 + 2n. The cursor advances before the null and empty
            // checks, so an empty slot still uses up its turn and returns early.
            SpawnPoint sp = (SpawnPoint) stage.get(spawnIndex);
            spawnIndex++;

            if (sp == null) {
                return;
            }

            Sprite spr = Sprite.findAt((int) sp.x, sp.y);
            if (spr == null) {
                return;
            }

            hitSprite(1, spr);

            Spawner.spawn((short) 48, 1, spr.x, spr.y - spr.height / 2, facing, layer);
        }
    }

    /**
     * Existing shots are advanced before new ones are created, so shots fired at tick 2 first move
     * on the next call. Each arrival spawns an effect at its sprite; this routine applies no
     * hitSprite.
     */
    private void updateScatterShot() {

        for (int i = 0; i < bullets.size(); i++) {

            Shot shot = (Shot) bullets.get(i);
            shot.update();

            if (shot.elapsed >= shot.duration) {

                // Every shot this routine creates has its target set at tick 2, so the arrival
                // effect can read it.
                Spawner.spawn((short) 1, 0, shot.target.x + RandomUtil.nextInt(5), shot.target.y - shot.target.height / 2 + RandomUtil.nextInt(5), facing, layer);

                bullets.remove(shot);
                i--;
            }
        }

        if (tick == 2) { // one shot per target

            for (int i = 0; i < stage.size(); i++) {

                SpawnPoint sp = (SpawnPoint) stage.get(i);
                if (sp == null) {
                    continue;
                }

                Sprite spr = Sprite.findAt((int) sp.x, sp.y);
                if (spr == null) {
                    continue;
                }

                Shot shot = new Shot();

                int x = spr.x - homeX;
                // Aims from home to the middle of the sprite, y - height/2.
                int y = spr.y - spr.height / 2 - homeY;

                shot = aimShot(x, y, shot);
                shot.target = spr;
                // kind is taken from RandomUtil.nextIndex(2).
                shot.kind = RandomUtil.nextIndex(2);

                bullets.add(shot);
            }
        }

        if (tick >= endTick && bullets.size() == 0) {
            finish();
        }
    }

    /**
     * Spawns effect 57 45 px ahead at tick 18. On odd ticks 19–27 it spawns a pair of effects 58
     * and 59 stepping 30 px further out each time, and queues a shot with each pair.
     */
    private void updateWaveSpray() {

        if (tick == 18) {

            int x = -45;
            if (facing == 2) {
                x = 45;
            }
            Spawner.spawn((short) 57, 0, homeX + x, homeY + 12, facing, layer);
        }

        // every other tick, one step further out
        if (tick > 18 && tick < 28 && tick % 2 == 1) {

            // (tick - 18)/2 + 1 counts the steps 1–5, so the offsets are 70, 100, 130, 160 and 190
            // px at ticks 19, 21, 23, 25 and 27. They are negative unless facing is 2.
            int x = -40 - ((tick - 18) / 2 + 1) * 30;
            if (facing == 2) {
                x = 40 + ((tick - 18) / 2 + 1) * 30;
            }
            Spawner.spawn((short) 58, 0, homeX + x, homeY + 30, facing, layer);
            Spawner.spawn((short) 59, 0, homeX + x, homeY + 30, facing, layer);

            scheduleShot(2, 5, 10, false);
        }

        if (tick >= endTick) {
            finish();
        }
    }

    /**
     * Fires one shot at the target at tick 10 unless isBlocked(2) holds. When it lands, home moves
     * to the landing point and a burst of shots goes out from there into effects: one per occupied
     * stage slot plus untargeted filler. Targeted burst shots hit on arrival. The action ends
     * after endTick once both lists are empty.
     */
    private void updateChaseShots() {

        if (tick == 2) {
            savedX += anchorX;
        }

        if (tick == 10 && !isBlocked(2)) {

            scheduleShot(3, 5, 10, false);

            Shot shot = new Shot();

            int x = target.x - homeX;
            int y = target.y - target.height / 2 - homeY;

            shot = aimShot(x, y, shot);
            Spawner.spawn((short) 12, 1, homeX, homeY, facing, layer);

            bullets.add(shot);
        }

        for (int i = 0; i < bullets.size(); i++) {

            Shot shot = (Shot) bullets.get(i);
            shot.update();

            if (shot.elapsed >= shot.duration) {

                // burst from where the first shot landed
                homeX = shot.x;
                // Moving home to the landing point makes every burst shot start from where the
                // first shot landed.
                homeY = shot.y;

                for (int i2 = 0; i2 < stage.size(); i2++) {

                    SpawnPoint sp = (SpawnPoint) stage.get(i2);
                    if (sp == null) {
                        continue;
                    }

                    Sprite spr = Sprite.findAt((int) sp.x, sp.y);
                    if (spr == null) {
                        continue;
                    }

                    // cooldown is rerolled for each burst shot, so only the last value assigned
                    // stays.
                    cooldown = 8 + RandomUtil.nextIndex(5);

                    Shot shot2 = new Shot();

                    int dx = spr.x - homeX;
                    int dy = spr.y - spr.height / 2 - homeY;

                    shot2 = aimShot(dx, dy, shot2);
                    shot2.target = spr;

                    effects.add(shot2);
                }

                Spawner.spawn((short) 57, 0, homeX, homeY, facing, layer);

                // fill up with untargeted shots
                if (effects.size() < 8) {
                    for (int i2 = 0; i2 < 8 - bullets.size(); i2++) {

                        cooldown = 8 + RandomUtil.nextIndex(5);

                        Shot shot2 = new Shot();

                        int dx = RandomUtil.nextInt(120);
                        int dy = RandomUtil.nextInt(50);

                        shot2 = aimShot(dx, dy, shot2);

                        effects.add(shot2);
                    }
                }

                bullets.remove(shot);
                i--;
            }
        }

        // update burst shots
        for (int i = 0; i < effects.size(); i++) {

            Shot shot = (Shot) effects.get(i);
            shot.update();

            // The exact equality makes the hit fire on a single update. Untargeted filler shots
            // never hit.
            if (shot.elapsed == shot.duration && shot.target != null) {

                Spawner.spawn((short) 1, 0, shot.x + RandomUtil.nextInt(5), shot.y + RandomUtil.nextInt(5), facing, layer);
                hitSprite(0, shot.target);
            }

            // Spent shots remain in the list until elapsed passes duration + 8, and removal keeps
            // the action alive until then.
            if (shot.elapsed > shot.duration + 8) {
                effects.remove(shot);
                i--;
            }
        }

        if (tick >= endTick && effects.size() == 0 && bullets.size() == 0) {
            finish();
        }
    }

    /**
     * Shifts home by anchorX at tick 2 and saves the result in the anchor. At tick 10 it sends two
     * shots at each occupied slot from jittered origins, then adds untargeted filler. On later
     * ticks shots are advanced, and targeted ones hit on arrival.
     */
    private void updateSpawnWave() {

        if (tick == 2) {
            homeX += anchorX;
            // The anchor keeps the base origin so the jitter added for each shot can be undone
            // afterwards.
            anchorX = homeX;
            anchorY = homeY;
        }

        if (tick == 10) {
            for (int i = 0; i < stage.size(); i++) {

                SpawnPoint sp = (SpawnPoint) stage.get(i);
                if (sp == null) {
                    continue;
                }

                Sprite spr = Sprite.findAt((int) sp.x, sp.y);
                if (spr == null) {
                    continue;
                }

                // two shots per target, only the first one hits
                for (int i2 = 0; i2 < 2; i2++) {

                    Shot shot = new Shot();

                    if (facing == 0) {
                        // Facing 0 jitters the origin toward positive x, and any other facing
                        // toward negative x. The y offset comes from RandomUtil.nextInt(25) either
                        // way.
                        homeX += RandomUtil.nextIndex(10);
                    } else {
                        homeX -= RandomUtil.nextIndex(10);
                    }

                    homeY += RandomUtil.nextInt(25);

                    int x = spr.x - homeX;
                    int y = spr.y - spr.height / 2 - homeY;

                    shot = aimShot(x, y, shot);
                    // kind stores the angle index of the aim direction.
                    shot.kind = angleIndex(RandomUtil.angleOf(x, y));

                    Spawner.spawn((short) 3, 0, homeX, homeY, facing, layer);

                    // Only the first shot of each pair gets a target, so only it can apply a hit
                    // on arrival.
                    if (i2 == 0) {
                        shot.target = spr;
                    }

                    bullets.add(shot);

                    // Restores the base origin before the next shot, so jitter does not build up.
                    homeX = anchorX;
                    homeY = anchorY;
                }
            }

            // fill up with untargeted shots
            if (bullets.size() < 8) {
                for (int i = 0; i < 8 - bullets.size(); i++) {

                    Shot shot = new Shot();

                    if (facing == 0) {
                        homeX += RandomUtil.nextIndex(10);
                    } else {
                        homeX -= RandomUtil.nextIndex(10);
                    }

                    homeY += RandomUtil.nextInt(25);

                    // The x distance is 120 plus RandomUtil.nextInt(30), and it is negated for
                    // facing 0 so the filler flies forward.
                    int x = 120 + RandomUtil.nextInt(30);
                    int y = RandomUtil.nextInt(50);

                    if (facing == 0) {
                        x = -x;
                    }

                    shot = aimShot(x, y, shot);
                    shot.kind = angleIndex(RandomUtil.angleOf(x, y));

                    Spawner.spawn((short) 3, 0, homeX, homeY, facing, layer);

                    bullets.add(shot);

                    homeX = anchorX;
                    homeY = anchorY;
                }
            }
        }

        // update shots
        for (int i = 0; i < bullets.size(); i++) {

            Shot shot = (Shot) bullets.get(i);
            shot.update();

            // The hit fires only on the update where elapsed equals duration exactly, and only for
            // targeted shots.
            if (shot.elapsed == shot.duration && shot.target != null) {

                Spawner.spawn((short) 1, 0, shot.x + RandomUtil.nextInt(5), shot.y + RandomUtil.nextInt(5), facing, layer);
                hitSprite(0, shot.target);
            }

            // Spent shots linger until elapsed passes duration + 10, which also delays finish.
            if (shot.elapsed > shot.duration + 10) {
                bullets.remove(shot);
                i--;
            }
        }

        if (tick >= endTick && bullets.size() == 0) {
            finish();
        }
    }
}
