/*
 * Per-tick update routines for a family of attack kinds, each driven by the shared tick counter
 * and ending with finish() once the duration has passed. Most ranged routines share the
 * projectiles list: shots are created with spawnShot or spawnShotAimed, advanced once per call,
 * and removed with impact effects when elapsed reaches lifetime. Those routines call finish() only
 * after the duration has passed and the list is empty, so shots in flight still land. Stage-driven
 * routines walk the stage list through spawnIndex, and the sequence and volley routines move the
 * player away and restore it from savedX and savedY. The area routine reuses projectiles for
 * Particle objects, while kind 0xd4 of the combo routine keeps its particles in bullets.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

/**
 * Attack-specific update and behavior routines.
 */
public final class BossAttacks extends Actor2 {
    /**
     * Index of the next stage entry to fire at; it advances even when the entry is null or its
     * unit lookup fails, so a bad entry is skipped rather than retried.
     */
    private int spawnIndex;
    /**
     * Position the sequence and volley routines put the player back to; these routines only read
     * it, so it must be set before tick 17 or tick 15.
     */
    private int savedX;
    private int savedY;
    /**
     * Rows are read as (tick - 2) / 2 by the linked attack, column 0 being an x offset and column
     * 1 a y offset; it needs a row for every even firing tick before duration.
     */
    private int[][] arcOffsets;
    /**
     * Unit that casts, strikes and aimed shots act on; several routines read its fields without a
     * null check, so it must be set for those kinds.
     */
    private Unit target;
    /**
     * Shared per-attack list: Projectile objects in most routines, but Particle objects in
     * updateAreaEffects, which casts every element to Particle.
     */
    private ObjectList projectiles;
    /**
     * Separate particle list used only by kind 0xd4 of the combo sequence, so its particles never
     * mix with projectiles.
     */
    private ObjectList bullets;

    /**
     * Ranged attack: fires one projectile at each unit listed in the stage
     * and plays an impact effect where each one lands.
     */
    private void updateRangedAttack() {
        // Offset the aim point to the side the player faces
        if (!isSideDead(1)) {
            // Shifts the aim x 20 px toward the player's facing: facing 0 gives baseX - 20, any
            // other facing baseX + 20.
            if (player.facing == 0) aimX = baseX - 20;
            else aimX = baseX + 20;
        }

        // Launch projectiles at the units listed in the stage
        if (tick > 5 && (kind == 0x37 || kind == 0x1f || tick >= 10) &&
            (tick % 3) == 0 && tick <= duration) {

            // The gate above fires on multiples of 3 up to duration; kinds 0x37 and 0x1f start at
            // tick 6, other kinds at tick 12, the first multiple of 3 not below 10. Each firing
            // tick uses one stage entry.
            if (spawnIndex < stage.size()) {
                EntityRef rule = (EntityRef)stage.get(spawnIndex);
                spawnIndex++;
                if (rule != null) {
                    // Resolves the stage entry to a live unit; a null rule or a failed lookup
                    // simply produces no shot this tick.
                    Unit u = Unit.lookup((int)rule.typeId, rule.variant);
                    if (u != null) {
                        // Aims at the unit's mid-height by default; kinds 0x38, 0xbf and 0xdf aim
                        // 20 px above the unit's top instead.
                        int yOff = u.height / 2;
                        if (kind == 0x38 || kind == 0xbf || kind == 0xdf)
                            yOff = u.height + 20;
                        Projectile p = new Projectile();
                        // spawnShot gets the offset from the aim point to the unit: a unit at
                        // (200, 150) of height 40 with aim (100, 100) gives (100, 30).
                        p = spawnShot(u.x - aimX, (u.y - yOff) - aimY, p);
                        // Kept so the landing effect can be placed on the unit rather than where
                        // the shot ends.
                        p.target = u;
                        projectiles.add(p);
                    }
                }
            } else if (kind == 0xdf && !GameState2.frozen) {
                // Once the stage list is used up, kind 0xdf keeps firing at random offsets, but
                // not while GameState2 is frozen; these shots carry no target.
                Projectile p = new Projectile();
                p = spawnShot(MathUtil.randomBelow(100), -50 + MathUtil.randomBelow(60), p);
                projectiles.add(p);
            }
        }

        // Update projectiles and check for landing
        for (int i = 0; i < projectiles.size(); i++) {
            // Removing a landed shot and decrementing i keeps the loop on the element that slid
            // into its slot.
            Projectile p = (Projectile)projectiles.get(i);
            p.update();

            if (p.elapsed >= p.lifetime) {
                // Spawn impact effect
                if (kind == 0x1f) {
                    // The landing effect depends on the attack kind; kinds outside the listed ones
                    // get only the shared effect below.
                    Effects.spawn((short)0x26, 0, p.x, p.y, side, layer);
                } else if (kind == 0x37) {
                    Effects.spawn((short)0x29, 0, p.x, p.y, side, layer);
                } else if (kind == 0x38 || kind == 0xbf ||
                           kind == 0xbf || kind == 0xdf) {
                    spawnBurst(5, 5, 10, true);
                    int eff = 0;
                    if (kind == 0xbf) eff = 1;
                    else if (kind == 0xdf) eff = 2;
                    // Untargeted shots draw at the landing point; targeted ones draw 20 px above
                    // the unit's head with the unit's tint and state.
                    if (p.target == null) {
                        Effects.spawn((short)0x27, eff, p.x, p.y, side, layer);
                    } else {
                        Effects.spawn((short)0x27, eff, p.target.x,
                            p.target.y - p.target.height - 20,
                            p.target.tint, p.target.state, (byte)0, layer);
                    }
                }
                // Every landed shot also gets this effect, whatever the kind.
                Effects.spawn((short)0x5d, 1, p.x, p.y, side, layer);
                projectiles.remove(p);
                i--;
            }
        }

        // End attack when all projectiles have landed
        if (tick > duration && projectiles.size() == 0) {
            // Requiring an empty list lets shots fired near the end of the duration finish their
            // flight first.
            finish();
        }
    }

    /**
     * Cast on the target: every fifth tick applies an action to the target
     * and plays effects on it.
     */
    private void updateBuffCast() {
        // The end check comes first, so nothing is applied on the tick that reaches duration.
        if (tick >= duration) {
            finish();
            return;
        }

        // Runs on ticks 5, 10, 15 and so on, and only while isSideDead(2) is false; kind 0x10
        // starts action 0, kind 0x33 action 1, and other kinds get only the last effect.
        if (tick > 4 && (tick % 5) == 0 && !isSideDead(2)) {
            if (kind == 0x10) {
                startAction(0, target);
                // The y jitter reaches up to three quarters of the target's height, divided first:
                // height 42 gives 42 / 4 * 3 = 30.
                Effects.spawn((short)0x03, 0,
                    target.x + MathUtil.randomBelow(15),
                    target.y - MathUtil.randomBetween(0, target.height / 4 * 3),
                    side, layer);
            } else if (kind == 0x33) {
                startAction(1, target);
                Effects.spawn((short)0x01, 0,
                    target.x + MathUtil.randomBelow(15),
                    target.y - MathUtil.randomBetween(0, target.height / 4 * 3),
                    side, layer);
            }
            Effects.spawn((short)0x5d, 1,
                target.x + MathUtil.randomBelow(15),
                target.y - MathUtil.randomBetween(0, target.height / 4 * 3),
                side, layer);
        }
    }

    /**
     * Melee attack: moves the player by (moveX, moveY) each tick until the
     * duration ends, then stops it and plays the strike effects.
     */
    private void updateMeleeStrike() {
        // Before the duration ends: move the player unless the next tile blocks it
        if (tick < duration && !isSideDead(1)) {
            // Velocity is set again on every tick before duration, then cleared if the tile at the
            // next position is blocked, so the player never steps onto it.
            player.velX = moveX;
            player.velY = moveY;
            if (Config.isBlocked(GameState2.tileMap.tileAt(player.x + player.velX, player.y + player.velY))) {
                player.velX = 0;
                player.velY = 0;
            }
            // Returning here keeps the strike from running until the duration has passed.
            return;
        }

        // Then stop the player and strike
        if (!isSideDead(1)) {
            // Stops movement, drops the shield and resets the controller mode before the strike
            // effects play.
            player.velX = 0;
            player.velY = 0;
            player.shielding = false;
            if (player.controller != null) player.controller.setMode((byte)0);
        }

        // The strike point is 30 px ahead of the player, mirrored to -30 when side is 0.
        int strikeOffset = 30;
        if (side == 0) strikeOffset = -30;

        if (!isSideDead(1)) {
            // Kind 0x1d starts action 2 with a low effect near the feet; other kinds start action
            // 1 with an effect at mid-height.
            if (kind == 0x1d) {
                startAction(2, target);
                Effects.spawn((short)0x1a, 0, player.x + strikeOffset, player.y - 5, side, layer);
            } else {
                Effects.spawn((short)0x13, 0, player.x + strikeOffset, player.y - player.height / 2, side, layer);
                startAction(1, target);
            }
            Effects.spawn((short)0x5d, 0, player.x + strikeOffset, player.y - player.height / 2, side, layer);
        }

        // Finishes unconditionally, so the strike plays exactly once, on the first update at or
        // after duration.
        finish();
    }

    /**
     * Trap attack: fires one projectile from the aim point towards this
     * position and plays effects here when it lands.
     */
    private void updateTrapAttack() {
        // This check runs before the update loop, so finish() comes on the call after the last
        // shot lands.
        if (tick >= duration && projectiles.size() == 0) {
            finish();
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile)projectiles.get(i);
            p.update();

            // Both projectile kinds play the same effects, placed at this actor's position rather
            // than the shot's.
            if (p.elapsed >= p.lifetime) {
                // Impact effects by projectile kind
                if (p.kind == 0) {
                    Effects.spawn((short)0x01, 0, x + MathUtil.randomBelow(20), y + MathUtil.randomBelow(20), side, layer);
                    Effects.spawn((short)0x23, 0, x, y, side, layer);
                } else if (p.kind == 1) {
                    Effects.spawn((short)0x01, 0, x + MathUtil.randomBelow(20), y + MathUtil.randomBelow(20), side, layer);
                    Effects.spawn((short)0x23, 0, x, y, side, layer);
                }
                projectiles.remove(p);
                i--;
            }
        }

        // Spawn the projectile at tick 3
        if (tick == 3) {
            // The single shot leaves at tick 3 from the aim point toward this position, with the
            // offset x - aimX, y - aimY.
            Projectile p = new Projectile();
            p = spawnShot(x - aimX, y - aimY, p);
            p.kind = 1;
            Effects.spawn((short)0x01, 0, aimX, aimY, side, layer);
            projectiles.add(p);
        }
    }

    /**
     * Sequence attack: fires projectiles from beside the player at the target
     * on set ticks, moves the player away at tick 7 and back to its saved
     * position at tick 17.
     */
    private void updateSequenceAttack() {
        // Besides the normal end, the attack also ends as soon as isSideDead(1) is true.
        if ((tick >= duration && projectiles.size() == 0) ||
            isSideDead(1)) {
            finish();
        }

        // Update projectiles
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile)projectiles.get(i);
            p.update();
            // Landing effects are drawn at the shot's start point, not where it ended.
            if (p.elapsed >= p.lifetime) {
                spawnBurst(5, 5, 10, true);
                if (p.kind == 0) {
                    Effects.spawn((short)0x01, 0, p.startX + MathUtil.randomBelow(20), p.startY + MathUtil.randomBelow(20), side, layer);
                    Effects.spawn((short)0x23, 0, p.startX, p.startY, side, layer);
                } else if (p.kind == 1) {
                    Effects.spawn((short)0x01, 0, p.startX + MathUtil.randomBelow(20), p.startY + MathUtil.randomBelow(20), side, layer);
                    Effects.spawn((short)0x23, 0, p.startX, p.startY, side, layer);
                }
                projectiles.remove(p);
                i--;
            }
        }

        // Shield on
        if (tick == 5 || tick == 0x0f) player.shielding = true;

        // Move the player away
        if (tick == 7) {
            // At tick 7 the player moves back by scale * 10 and down by randomRange(1, 2) * 20.
            player.x -= scale * 10;
            player.y += MathUtil.randomRange(1, 2) * 20;
            // The aim point is recomputed as 6 px above mid-height and 30 px ahead: a player at
            // (100, 200) of height 40 on side 1 gives (130, 174).
            aimY = player.y - player.height / 2;
            aimX = player.x;
            aimY -= 6;
            if (side == 0) aimX -= 30; else aimX += 30;
        }

        // Shield off
        if (tick == 9 || tick == 0x13) player.shielding = false;

        // Move back to the saved position
        if (tick == 0x11) {
            // At tick 17 the player returns to the saved position and the aim point is rebuilt
            // with the same formula.
            player.x = savedX;
            player.y = savedY;
            aimY = player.y - player.height / 2;
            aimX = player.x;
            aimY -= 6;
            if (side == 0) aimX -= 30; else aimX += 30;
        }

        // Fire projectiles at timed intervals
        if ((tick == 3 || tick == 10 || tick == 0x0d || tick == 0x14 || tick == 0x0d) &&
            !isSideDead(3)) {
            // Shots leave 30 px ahead of the player at mid-height toward the target's mid-height;
            // player (100, 200) height 40 and target (300, 180) height 60 give origin (130, 180)
            // and offset (170, -30).
            int ox = 30;
            if (side == 0) ox = -30;
            Projectile p = new Projectile();
            p = spawnShotAimed(target.x - (player.x + ox), target.y - target.height / 2 - (player.y - player.height / 2),
                p, player.x + ox, player.y - player.height / 2, target.x, target.y - target.height / 2);
            // Every shot here is kind 1, which selects the matching landing branch above.
            p.kind = 1;
            Effects.spawn((short)0x01, 0, aimX, aimY, side, layer);
            projectiles.add(p);
        }
    }

    /**
     * Volley attack: like the sequence attack, with other impact effects for
     * kind 0xc0 and for projectiles of kind 2.
     */
    private void updateVolleyAttack() {
        // The end condition matches the sequence attack, including the early end on isSideDead(1).
        if ((tick >= duration && projectiles.size() == 0) ||
            isSideDead(1)) {
            finish();
        }

        // Update projectiles
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile)projectiles.get(i);
            p.update();
            if (p.elapsed >= p.lifetime) {
                spawnBurst(5, 5, 10, true);
                // Kind 0xc0 replaces the landing effects; otherwise only shots of kind 2 add the
                // second effect.
                if (kind == 0xc0) {
                    Effects.spawn((short)0x19, 4, p.startX + MathUtil.randomBelow(20), p.startY + MathUtil.randomBelow(20), side, layer);
                    Effects.spawn((short)0x6c, 0x07, p.startX, p.startY, side, layer);
                } else {
                    Effects.spawn((short)0x01, 0, p.startX + MathUtil.randomBelow(20), p.startY + MathUtil.randomBelow(20), side, layer);
                    if (p.kind == 2) {
                        Effects.spawn((short)0x6c, 0x05, p.startX, p.startY, side, layer);
                    }
                }
                // Every landing plays this effect at the start point, whichever branch ran.
                Effects.spawn((short)0x23, 0, p.startX, p.startY, side, layer);
                projectiles.remove(p);
                i--;
            }
        }

        // The shield is on from tick 5 to 9 and from tick 14 to 15; on tick 15 the off check below
        // runs after the restore.
        if (tick == 5 || tick == 0x0e) player.shielding = true;
        // Same move-away step as the sequence attack, at tick 7.
        if (tick == 7) {
            player.x -= scale * 10;
            player.y += MathUtil.randomRange(1, 2) * 20;
            aimY = player.y - player.height / 2;
            aimX = player.x;
            aimY -= 6;
            if (side == 0) aimX -= 30; else aimX += 30;
        }
        // The volley restores the player at tick 15, two ticks earlier than the sequence attack.
        if (tick == 0x0f) {
            player.x = savedX;
            player.y = savedY;
            aimY = player.y - player.height / 2;
            aimX = player.x;
            aimY -= 6;
            if (side == 0) aimX -= 30; else aimX += 30;
        }
        if (tick == 9 || tick == 0x0f) player.shielding = false;

        // Fires on ticks 3, 10 and 13 from 30 px ahead of the player toward the target's
        // mid-height.
        if ((tick == 3 || tick == 10 || tick == 0x0d) && !isSideDead(3)) {
            int ox = 30;
            if (side == 0) ox = -30;
            Projectile p = new Projectile();
            p = spawnShotAimed(target.x - (player.x + ox), target.y - target.height / 2 - (player.y - player.height / 2),
                p, player.x + ox, player.y - player.height / 2, target.x, target.y - target.height / 2);
            // Only the tick-10 shot is kind 2, which adds the extra landing effect in the non-0xc0
            // branch.
            p.kind = (tick == 10) ? 2 : 1;
            Effects.spawn((short)0x01, 0, aimX, aimY, side, layer);
            projectiles.add(p);
        }
    }

    /**
     * Linked attack: every second tick fires a projectile at the target from
     * an offset beside the player.
     */
    private void updateLinkedAttack() {
        // On finishing, the player's shield is also dropped, so it is not left on past the attack.
        if ((tick >= duration && projectiles.size() == 0) ||
            isSideDead(1)) {
            if (player != null) player.shielding = false;
            finish();
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile)projectiles.get(i);
            p.update();
            if (p.elapsed >= p.lifetime) {
                spawnBurst(5, 5, 10, true);
                // Kind 2 shots use variant 3 of the first landing effect, all others variant 4.
                int v = (p.kind == 2) ? 3 : 4;
                Effects.spawn((short)0x19, v, p.startX + MathUtil.randomBelow(20), p.startY + MathUtil.randomBelow(20), side, layer);
                Effects.spawn((short)0x6c, 0x07, p.startX, p.startY, side, layer);
                Effects.spawn((short)0x23, 0, p.startX, p.startY, side, layer);
                projectiles.remove(p);
                i--;
            }
        }

        // The shield stays on from tick 2 until tick 15.
        if (tick == 2) player.shielding = true;
        else if (tick == 0x0f) player.shielding = false;

        // Fire from the offset that arcOffsets gives for this tick
        if (tick > 3 && (tick % 2) == 0 && !isSideDead(3)) {
            // Fires on even ticks from 4, reading row (tick - 2) / 2 of arcOffsets: tick 4 reads
            // row 1, tick 6 row 2, so row 0 is never used here.
            int ox = 25;
            if (side == 0) ox = -25;
            Projectile p = new Projectile();
            // The origin is the player's mid-height plus the row offset plus 25 px toward the
            // side; the first two arguments are origin minus target point.
            p = spawnShotAimed(
                player.x + arcOffsets[(tick - 2) / 2][0] - target.x + ox,
                player.y - player.height / 2 + arcOffsets[(tick - 2) / 2][1] - (target.y - target.height / 2),
                p,
                player.x + arcOffsets[(tick - 2) / 2][0] + ox,
                player.y - player.height / 2 + arcOffsets[(tick - 2) / 2][1],
                target.x, target.y - target.height / 2);
            p.kind = 1;
            // Shots on ticks 8 and 14 become kind 2 and so use the other landing variant.
            if (tick == 8 || tick == 0x0e) p.kind = 2;
            // Muzzle effect 10 px above the shot origin.
            Effects.spawn((short)0x01, 0, player.x + arcOffsets[(tick - 2) / 2][0] + ox,
                player.y - player.height / 2 + arcOffsets[(tick - 2) / 2][1] - 10, side, layer);
            projectiles.add(p);
        }
    }

    /**
     * Area effects: plays effects on the target and spawns short-lived
     * particles around the aim point.
     */
    private void updateAreaEffects() {
        // The particle loop at the end still runs on the finishing call, so existing particles age
        // once more.
        if (tick >= duration) {
            finish();
        } else {
            // Spawn explosions/impacts at the target
            if (tick > 4 && (tick % 5) == 0 && target != null) {
                spawnBurst(5, 5, 10, true);
                startAction(1, target);
                int efx = 1;
                if (kind == 0xdd && MathUtil.randomIndex(2) == 0) efx = 3;
                Effects.spawn((short)0x26, efx,
                    target.x + MathUtil.randomBelow(15),
                    target.y - MathUtil.randomBetween(0, target.height / 4 * 3),
                    side, layer);
                // The second effect plays only on tick 10, except for kind 0xdd, which gets it on
                // every fifth tick.
                if (tick == 10 || kind == 0xdd) {
                    efx = 3;
                    if (kind == 0xdd && MathUtil.randomIndex(2) == 0) efx = 8;
                    Effects.spawn((short)0x6c, efx,
                        target.x + MathUtil.randomBelow(15),
                        target.y - MathUtil.randomBetween(0, target.height / 4 * 3),
                        side, layer);
                }
            }
            // Extra effects for kinds 0xbd and 0xdd
            if (kind == 0xbd || kind == 0xdd) {
                // Kinds 0xbd and 0xdd add an effect every third tick from 6; for 0xdd
                // randomIndex(2) may switch the effect id.
                if (tick > 4 && (tick % 3) == 0 && target != null) {
                    int id = 0x26;
                    if (kind == 0xdd && MathUtil.randomIndex(2) == 0) id = 0x8a;
                    Effects.spawn((short)id, 2,
                        target.x + MathUtil.randomBelow(15),
                        target.y - MathUtil.randomBetween(0, target.height / 4 * 3),
                        side, layer);
                }
            }

            // Spawn particles around the aim point
            if (player != null && !GameState2.frozen) {
                // One particle per call unless frozen, 20 px to one side of the aim point; the y
                // jitter spans half the player's height, or 25 when height is 1 or less.
                int px = aimX - 20;
                if (side == 0) px = aimX + 20;
                int py = 25;
                if (player.height > 1) py = player.height / 2;
                Particle p = new Particle(px + MathUtil.randomBelow(20), aimY + MathUtil.randomBelow(py));
                if (kind == 0xdd && MathUtil.randomIndex(2) == 0) {
                    p.type = 1;
                }
                projectiles.add(p);
            }
        }

        // Update particles
        for (int i = 0; i < projectiles.size(); i++) {
            // Particles are dropped once age reaches 4, so each one lasts four updates.
            Particle p = (Particle)projectiles.get(i);
            p.age++;
            if (p.age >= 4) {
                projectiles.remove(p);
                i--;
            }
        }
    }

    /**
     * Stage volley: from tick 4 on, fires a projectile at each unit listed in
     * the stage and may give the player a random combo count.
     */
    private void updateSummons() {
        // From tick 4 on
        if (tick >= 4) {
            // Sometimes give the player a random combo count
            if (player != null && MathUtil.randomIndex(2) == 0) {
                // From tick 4 the combo count is re-rolled whenever randomIndex(2) returns 0, and
                // savedCombo mirrors the new value.
                player.comboCount = MathUtil.randomBelow(2);
                savedCombo = player.comboCount;
            }
            // Fire at the next unit listed in the stage
            if ((tick % 2) == 0 && spawnIndex < stage.size()) {
                EntityRef rule = (EntityRef)stage.get(spawnIndex);
                spawnIndex++;
                if (rule != null) {
                    Unit u = Unit.lookup((int)rule.typeId, rule.variant);
                    if (u != null) {
                        Projectile p = new Projectile();
                        p = spawnShot(u.x - aimX, (u.y - player.height / 2) - aimY, p);
                        // Each shot gets a random kind from randomIndex(6).
                        p.kind = MathUtil.randomIndex(6);
                        projectiles.add(p);
                    }
                }
            }
        }

        // End when done
        if (tick >= duration && projectiles.size() == 0) {
            // The combo count is cleared when the attack ends, so the random value does not
            // outlive it.
            if (player != null) player.comboCount = 0;
            finish();
        }

        // Update projectiles
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile)projectiles.get(i);
            p.update();
            if (p.elapsed >= p.lifetime) {
                // Kinds 0x31 and 0x32 add their own landing effect; every landing also plays
                // variant 2 of the shared effect.
                if (kind == 0x31) {
                    Effects.spawn((short)0x01, 0, p.x, p.y, side, layer);
                } else if (kind == 0x32) {
                    Effects.spawn((short)0x23, 0, p.x, p.y, side, layer);
                }
                Effects.spawn((short)0x5d, 2, p.x, p.y, side, layer);
                projectiles.remove(p);
                i--;
            }
        }
    }

    /**
     * Cast on the target: every fifth tick applies an action to the target
     * and plays effects beside the player and on the target.
     */
    private void updateHealCast() {
        // Runs on every multiple of 5, tick 0 included, and only when the target has positive
        // height.
        if (target != null && target.height > 0 && (tick % 5) == 0) {
            int act = 0;
            // Kind 0x21 uses action 2 and a target effect; other kinds start action 0.
            if (kind == 0x21) {
                act = 2;
                if (!isSideDead(2)) {
                    Effects.spawn((short)0x08, 0, target.x, target.y - target.height / 2, side, layer);
                }
            }
            startAction(act, target);
            if (!isSideDead(1)) {
                int ox = 28;
                // The side offset follows the player's facing here, not the side field.
                if (player.facing == 0) ox = -28;
                // For a height of 60 the effect sits 60 / 3 << 1 = 40 px above the lifted y; kind
                // 0xb0 also shifts x back by scale << 3, 16 px at scale 2.
                if (kind == 0xb0) {
                    Effects.spawn((short)0x72, 0, player.x + ox - (scale << 3),
                        player.y - player.lift - (player.height / 3 << 1) + 5, (byte)player.facing, layer);
                    Effects.spawn((short)0x0a, 0, target.x, target.y - target.lift - target.height / 2, side, layer);
                } else {
                    Effects.spawn((short)0x19, act, player.x + ox,
                        player.y - player.lift - (player.height / 3 << 1) + 10, side, layer);
                    Effects.spawn((short)0x5d, 0, player.x + ox,
                        player.y - player.lift - (player.height / 3 << 1) + 10, side, layer);
                }
            }
        }

        // Kind 0xb0 plays one last effect on the target when the cast ends.
        if (tick >= duration) {
            if (kind == 0xb0 && !isSideDead(1)) {
                Effects.spawn((short)0x0a, 0, target.x, target.y - target.lift - target.height / 2, side, layer);
            }
            finish();
        }
    }

    /**
     * Stat drain sequence: lowers the target's stat every fifth tick before
     * tick 20, then plays a final strike at tick 32.
     */
    private void updateCurseSequence() {
        // Every fifth tick before tick 20: lower the target's stat
        if (tick < 0x14 && (tick % 5) == 0) {
            int ox = 28;
            if (side == 0) ox = -28;
            if (!isSideDead(2)) {
                Actor2.adjustStat(-6, target);
                if (target.state == 1 && target.mode != 4) {
                    target.mode = 3;
                }
                Effects.spawn((short)0x08, 0, target.x, target.y - player.height / 2, side, layer);
            }
            if (!isSideDead(1)) {
                Effects.spawn((short)0x19, 2, player.x + ox,
                    player.y - player.lift - (player.height / 3 << 1) + 10, side, layer);
            }
        }

        // At tick 20: effect at the aim point
        if (tick == 0x14) {
            // At tick 20 an effect appears 15 px to one side of the aim point with the extra
            // argument 0x01c2.
            int ey = -15;
            if (side == 0) ey = 15;
            Effects.spawn((short)0x1e, 0, aimX + ey, aimY, 0x01c2, side, layer);
        }

        // At tick 32: final strike
        if (tick == 0x20) {
            // The strike is checked before the end check below, so a duration of exactly 32 still
            // gets it.
            spawnBurst(5, 5, 10, true);
            startAction(2, target);
            int ox = 28;
            if (side == 0) ox = -28;
            if (!isSideDead(2)) {
                Effects.spawn((short)0x08, 0, target.x, target.y - player.height / 2, side, layer);
            }
            if (!isSideDead(1)) {
                Effects.spawn((short)0x19, 2, player.x + ox,
                    player.y - player.lift - (player.height / 3 << 1) + 10, side, layer);
                Effects.spawn((short)0x36, 0, player.x + ox,
                    player.y - player.lift - (player.height / 3 << 1) + 10, side, layer);
            }
        }

        if (tick >= duration) {
            finish();
        }
    }

    /**
     * Combo sequence: lowers the target's stat at tick 4, then strikes on
     * ticks that depend on the kind.
     */
    private void updateComboSequence() {
        // At tick 4: lower the target's stat
        if (tick == 4) {
            // One stat drop at tick 4, with the same mode change as the curse sequence.
            int ox = 28;
            if (side == 0) ox = -28;
            if (!isSideDead(2)) {
                Actor2.adjustStat(-6, target);
                if (target.state == 1 && target.mode != 4) {
                    target.mode = 3;
                }
                Effects.spawn((short)0x08, 0, target.x, target.y - player.height / 2, side, layer);
            }
            if (!isSideDead(1)) {
                Effects.spawn((short)0x19, 2, player.x + ox,
                    player.y - player.lift - (player.height / 3 << 1) + 10, side, layer);
            }
        }

        // Effect at the aim point at tick 5
        if (tick == 5) {
            // At tick 5 an effect appears 15 px to one side of the aim point with the extra
            // argument 0x0096.
            int sx = -15;
            if (side == 0) sx = 15;
            Effects.spawn((short)0x1e, 0, aimX + sx, aimY,
                0x0096,
                side, layer);
        }

        // Kind 0x53: one strike at tick 15
        if (kind == 0x53) {
            // Kind 0x53 strikes once, at tick 15.
            if (tick == 0x0f) {
                spawnBurst(5, 5, 10, true);
                startAction(2, target);
                int ox = 28;
                if (side == 0) ox = -28;
                if (!isSideDead(2)) {
                    Effects.spawn((short)0x08, 0, target.x, target.y - player.height / 2, side, layer);
                    Effects.spawn((short)0x6c, 0, target.x, target.y - player.height / 2, side, layer);
                }
                if (!isSideDead(1)) {
                    Effects.spawn((short)0x19, 2, player.x + ox,
                        player.y - player.lift - (player.height / 3 << 1) + 10, side, layer);
                    Effects.spawn((short)0x36, 0, player.x + ox,
                        player.y - player.lift - (player.height / 3 << 1) + 10, side, layer);
                }
            }
        }

        // Kind 0xb4: strikes at ticks 13 and 17
        if (kind == 0xb4) {
            // Kind 0xb4 strikes at ticks 13 and 17; the last effect uses variant 7, then 6.
            if (tick == 0x0d || tick == 0x11) {
                spawnBurst(5, 5, 10, true);
                startAction(2, target);
                int ox = 28;
                if (side == 0) ox = -28;
                if (!isSideDead(2)) {
                    Effects.spawn((short)0x08, 0, target.x, target.y - player.height / 2, side, layer);
                    Effects.spawn((short)0x6c, 0, target.x, target.y - player.height / 2, side, layer);
                }
                if (!isSideDead(1)) {
                    Effects.spawn((short)0x19, 2, player.x + ox,
                        player.y - player.lift - (player.height / 3 << 1) + 10, side, layer);
                    Effects.spawn((short)0x36,
                        (tick == 0x0d) ? 7 : 6,
                        player.x + ox,
                        player.y - player.lift - (player.height / 3 << 1) + 10, side, layer);
                }
            }
        }

        // Kind 0xd4: rising particles, then strikes at ticks 13 and 17
        if (kind == 0xd4) {
            // Existing particles are advanced and dropped once age reaches maxAge, with i-- after
            // each removal.
            for (int i = 0; i < bullets.size(); i++) {
                Particle p = (Particle)bullets.get(i);
                p.update();
                if (p.age >= p.maxAge) {
                    bullets.remove(p);
                    i--;
                }
            }
            // Every third tick before duration, unless frozen, a new particle starts just below
            // the aim point, moving up with negative velY and a maxAge from randomBetween(10, 14).
            if (tick < duration && (tick % 3) == 0 && !GameState2.frozen) {
                Particle p = new Particle();
                p.x = aimX + MathUtil.randomBelow(15);
                p.y = aimY + 15 + MathUtil.randomBelow(5);
                p.velX = MathUtil.randomBelow(2);
                p.velY = -MathUtil.randomBetween(1, 4);
                p.maxAge = MathUtil.randomBetween(10, 14);
                bullets.add(p);
            }
            if (tick == 0x0d || tick == 0x11) {
                spawnBurst(5, 5, 10, true);
                startAction(2, target);
                int ox = 28;
                if (side == 0) ox = -28;
                if (!isSideDead(2)) {
                    Effects.spawn((short)0x08, 0, target.x, target.y - player.height / 2, side, layer);
                    Effects.spawn((short)0x6c, 0, target.x, target.y - player.height / 2, side, layer);
                }
                if (!isSideDead(1)) {
                    Effects.spawn((short)0x19, 2, player.x + ox,
                        player.y - player.lift - (player.height / 3 << 1) + 10, side, layer);
                    // Kind 0xd4 uses variant 7 at tick 13 and 9 at tick 17.
                    Effects.spawn((short)0x36,
                        (tick == 0x0d) ? 7 : 9,
                        player.x + ox,
                        player.y - player.lift - (player.height / 3 << 1) + 10, side, layer);
                }
            }
        }

        // Kind 0xd4 waits for its particles to expire after the duration; other kinds finish at
        // once.
        if (tick >= duration &&
            (kind != 0xd4 || bullets.size() == 0)) {
            finish();
        }
    }

    /**
     * Final strike: when the duration ends, plays three effects beside the
     * player and a burst on the target.
     */
    private void updateFinalStrike() {
        // Everything here runs once, on the first update at or after duration, then finishes.
        if (tick >= duration) {
            // Three effects beside the player
            if (!isSideDead(1)) {
                // Three effects at 20, 13 and 5 px ahead of the player, mirrored when side is 0,
                // all 10 px above mid-height.
                int ex = 20;
                if (side == 0) ex = -20;
                Effects.spawn((short)0x10, 1, player.x + ex,
                    player.y - player.lift - player.height / 2 - 10, side, layer);
                ex = 13;
                if (side == 0) ex = -13;
                Effects.spawn((short)0x10, 1, player.x + ex,
                    player.y - player.lift - player.height / 2 - 10, side, layer);
                ex = 5;
                if (side == 0) ex = -5;
                Effects.spawn((short)0x10, 1, player.x + ex,
                    player.y - player.lift - player.height / 2 - 10, side, layer);
            }

            // Burst and action on the target
            if (!isSideDead(2)) {
                // The burst here uses false as its last argument, unlike the other routines.
                spawnBurst(3, 5, 10, false);
                startAction(1, target);
                Effects.spawn((short)0x0a, 0, target.x, target.y - target.lift - target.height / 2, side, layer);
            }
            finish();
        }
    }

}
