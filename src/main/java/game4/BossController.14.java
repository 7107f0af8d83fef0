/*
 * Runs the per-tick logic for one boss's attacks, with one private update routine for each attack
 * style, all driven by the inherited phase counter. None of these routines changes phase; each
 * compares it with duration to time its events and calls endAttack once its end condition holds.
 * Bolt, wave and strike attacks share the projectiles list: each tick they advance every
 * Projectile, and when one reaches its last step they spawn impact effects, remove it and step the
 * loop index back so the next element is not skipped. Several routines move the player actor, set
 * player.busy for a window of phases and clear it later, and use isSideReady(1), (2) and (3) to
 * skip the player-side effects, the target-side effects or new shots.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

public final class BossController extends ActorBase {
    /**
     * Index of the next stage entry that updateStrikeAttack reads; it only grows, by one per entry
     * taken.
     */
    private int spawnIndex;
    /**
     * Position that updateBoltAttack writes back to the player at phase 15, after phase 7 has
     * pushed the player away.
     */
    private int savedX, savedY;
    /**
     * Read only by updateWaveAttack, which uses rows 0 to 5 and only column 0 of each, so it needs
     * at least six non-empty rows.
     */
    private int[][] offsets2;
    /**
     * Actor that attacks aim at and apply statuses to; only the summon and shield routines check
     * it for null before use.
     */
    private Actor target;
    /**
     * Shared in-flight list: bolt, wave and strike attacks cast its elements to Projectile, while
     * the summon attack casts every element to Particle, so it must hold only the type the running
     * attack expects.
     */
    private ObjectList projectiles;
    /**
     * Particle list used only by the kind 212 roar; that attack does not end until this list is
     * empty.
     */
    private ObjectList effects;
    /**
     * Lift added to target.altitude during phases 17 to 19 of the jump attack, halved after each
     * use: 8, then 4, then 2, for 14 in total.
     */
    private int burstCounter;

    /**
     * Fires three aimed bolts from in front of the player at phases 3, 10 and 13, and moves the
     * player back at phase 7 and home at phase 15.
     */
    private void updateBoltAttack() {
        // The attack ends once duration is reached with nothing left in flight, or at once when
        // isSideReady(1) holds; the rest of the method still runs on that tick.
        if ((phase >= duration && projectiles.size() == 0) || isSideReady(1)) {
            endAttack();
        }
        for (int i2 = 0; i2 < projectiles.size(); i2++) {
            Projectile projectile;
            (projectile = (Projectile) projectiles.get(i2)).update();
            // A bolt has landed once step reaches stepCount; its impact is drawn at the aimed
            // target point, not at its current position.
            if (projectile.step >= projectile.stepCount) {
                shake(5, 5, 10, true);
                // Kind 192 uses its own pair of impact effects; other kinds get effect 1, plus
                // effect 108 for the variant 2 bolt fired at phase 10.
                if (kind == 192) {
                    Effects.spawn((short) 25, 4, projectile.targetX + MathUtil.randomSpread(20), projectile.targetY + MathUtil.randomSpread(20), facing, depth);
                    Effects.spawn((short) 108, 7, projectile.targetX, projectile.targetY, facing, depth);
                } else {
                    Effects.spawn((short) 1, 0, projectile.targetX + MathUtil.randomSpread(20), projectile.targetY + MathUtil.randomSpread(20), facing, depth);
                    if (projectile.variant == 2) {
                        Effects.spawn((short) 108, 5, projectile.targetX, projectile.targetY, facing, depth);
                    }
                }
                Effects.spawn((short) 35, 0, projectile.targetX, projectile.targetY, facing, depth);
                projectiles.remove(projectile);
                // Removing shifts later elements down by one, so the index goes back to revisit
                // this slot.
                i2--;
            }
        }
        // player.busy is true during phases 5 to 8 and again at 14; phases 9 and 15 clear it.
        if (phase == 5 || phase == 14) {
            player.busy = true;
        }
        // Phase 7 pushes the player back by speed * 10 and down by randomBetween(1, 2) * 20. The
        // anchor is then set 6 above the player's mid-height and 30 ahead. Example: player at
        // (100, 200), height 40, facing 0 gives an anchor of (70, 174).
        if (phase == 7) {
            player.x -= speed * 10;
            player.y += MathUtil.randomBetween(1, 2) * 20;
            anchorY = player.y - player.height / 2;
            anchorX = player.x;
            anchorY -= 6;
            if (facing == 0) {
                anchorX -= 30;
            } else {
                anchorX += 30;
            }
        }
        // Restores the saved position and recomputes the anchor with the same formula, so muzzle
        // flashes follow the player back.
        if (phase == 15) {
            player.x = savedX;
            player.y = savedY;
            anchorY = player.y - player.height / 2;
            anchorX = player.x;
            anchorY -= 6;
            if (facing == 0) {
                anchorX -= 30;
            } else {
                anchorX += 30;
            }
        }
        if (phase == 9 || phase == 15) {
            player.busy = false;
        }
        // Each shot starts 30 ahead of the player at mid-height and aims at the target's
        // mid-height; aimAt gets the delta and both end points.
        if ((phase == 3 || phase == 10 || phase == 13) && !isSideReady(3)) {
            int i2 = 30;
            if (facing == 0) {
                i2 = -30;
            }
            Projectile projectile;
            (projectile = aimAt(target.x - (player.x + i2), target.y - target.height / 2 - (player.y - player.height / 2), new Projectile(), player.x + i2, player.y - player.height / 2, target.x, target.y - target.height / 2)).variant = 1;
            // Only the phase 10 bolt is variant 2, which adds effect 108 to its impact.
            if (phase == 10) {
                projectile.variant = 2;
            }
            // The muzzle flash is drawn at the anchor, which phases 7 and 15 keep near the player.
            Effects.spawn((short) 1, 0, anchorX, anchorY, facing, depth);
            projectiles.add(projectile);
        }
    }

    /**
     * Fires six bolts from points offset by offsets2 while the player is held busy from phase 2 to
     * 14.
     */
    private void updateWaveAttack() {
        // Same end rule as the bolt attack, but player.busy is cleared first, with a null check,
        // so the player is not left stuck.
        if ((phase >= duration && projectiles.size() == 0) || isSideReady(1)) {
            if (player != null) {
                player.busy = false;
            }
            endAttack();
        }
        for (int i2 = 0; i2 < projectiles.size(); i2++) {
            Projectile projectile;
            (projectile = (Projectile) projectiles.get(i2)).update();
            if (projectile.step >= projectile.stepCount) {
                shake(5, 5, 10, true);
                // Impact effect 25 uses variant 3 for variant 2 bolts and 4 for all others.
                int i3 = 4;
                if (projectile.variant == 2) {
                    i3 = 3;
                }
                Effects.spawn((short) 25, i3, projectile.targetX + MathUtil.randomSpread(20), projectile.targetY + MathUtil.randomSpread(20), facing, depth);
                Effects.spawn((short) 108, 7, projectile.targetX, projectile.targetY, facing, depth);
                Effects.spawn((short) 35, 0, projectile.targetX, projectile.targetY, facing, depth);
                projectiles.remove(projectile);
                i2--;
            }
        }
        if (phase == 2) {
            player.busy = true;
        } else if (phase == 15) {
            player.busy = false;
        }
        // Six bolts, on the even phases 4 to 14 while the player is busy, one for each row of
        // offsets2.
        if (phase > 3 && phase < 15 && phase % 2 == 0 && !isSideReady(3)) {
            // The muzzle sits 25 ahead of the player, on the side given by facing.
            int i2 = 25;
            if (facing == 0) {
                i2 = -25;
            }
            // Row (phase - 4) / 2 of offsets2 is used, so phase 4 reads row 0 and phase 14 reads
            // row 5.
            Projectile projectile;
            (projectile = aimAt(target.x - (player.x + offsets2[(phase - 4) / 2][0] + i2), target.y - target.height / 2 - (player.y - player.height / 2 + offsets2[(phase - 4) / 2][0]), new Projectile(), player.x + offsets2[(phase - 4) / 2][0] + i2, player.y - player.height / 2 + offsets2[(phase - 4) / 2][0], target.x, target.y - target.height / 2)).variant = 1;
            // The bolts fired at phases 8 and 14 are variant 2 and get impact variant 3.
            if (phase == 8 || phase == 14) {
                projectile.variant = 2;
            }
            // The flash is drawn 10 above the shifted start point.
            Effects.spawn((short) 1, 0, player.x + offsets2[(phase - 4) / 2][0] + i2, player.y - player.height / 2 + offsets2[(phase - 4) / 2][0] - 10, facing, depth);
            projectiles.add(projectile);
        }
    }

    /**
     * Repeatedly hits the target with statuses and effects while short-lived particles gather
     * behind the anchor.
     */
    private void updateSummonAttack() {
        // After the end call the particle loop below still runs, so particles left in the list
        // keep aging this tick.
        if (phase >= duration) {
            endAttack();
        } else {
            // Hits land on every fifth phase from 5 (5, 10, 15, and so on); each applies status 1
            // and draws effect 38 at a random height in the lower three quarters of the target.
            if (phase > 4 && phase % 5 == 0 && target != null) {
                shake(5, 5, 10, true);
                applyStatus(1, target);
                int i2 = 1;
                // Kind 221 picks effect variant 3 half the time and 1 otherwise.
                if (kind == 221 && MathUtil.randomInt(2) == 0) {
                    i2 = 3;
                }
                Effects.spawn((short) 38, i2, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, depth);
                // The second effect appears only at phase 10, except for kind 221, which gets it
                // on every hit, with variant 3 or 8 at random.
                if (phase == 10 || kind == 221) {
                    int i3 = 3;
                    if (kind == 221 && MathUtil.randomInt(2) == 0) {
                        i3 = 8;
                    }
                    Effects.spawn((short) 108, i3, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, depth);
                }
            }
            // Kinds 189 and 221 also burst on every third phase from 6; phase 15 matches both this
            // and the five-phase rule.
            if ((kind == 189 || kind == 221) && phase > 4 && phase % 3 == 0 && target != null) {
                int i2 = 38;
                if (kind == 221 && MathUtil.randomInt(2) == 0) {
                    i2 = 138;
                }
                Effects.spawn((short) i2, 2, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, depth);
            }
            // One particle per tick unless reduced effects are on, placed 20 behind the anchor.
            // Its vertical spread is half the player's height, or 25 when the height is 1 or less.
            if (player != null && !GameConfig.reducedEffects) {
                int i2 = anchorX - 20;
                if (facing == 0) {
                    i2 = anchorX + 20;
                }
                int i4 = 25;
                if (player.height > 1) {
                    i4 = player.height / 2;
                }
                Particle particle = new Particle(i2 + MathUtil.randomSpread(20), anchorY + MathUtil.randomSpread(i4));
                if (kind == 221 && MathUtil.randomInt(2) == 0) {
                    particle.variant = 1;
                }
                projectiles.add(particle);
            }
        }
        // Particles live for four ticks: age is raised each tick and the particle is dropped when
        // it reaches 4.
        for (int i3 = 0; i3 < projectiles.size(); i3++) {
            Particle particle2 = (Particle) projectiles.get(i3);
            Particle particle;
            (particle = particle2).age++;
            if (particle.age >= 4) {
                projectiles.remove(particle2);
                i3--;
            }
        }
    }

    /**
     * From phase 4, fires one projectile on each even phase at the actor named by the next stage
     * entry, and shakes the player.
     */
    private void updateStrikeAttack() {
        if (phase >= 4) {
            // On about half the ticks the player gets a random jitter, and tint copies the same
            // value.
            if (player != null && MathUtil.randomInt(2) == 0) {
                player.jitter = MathUtil.randomSpread(2);
                tint = player.jitter;
            }
            // The index moves on even if the entry is null or its actor lookup fails, so that
            // phase fires nothing.
            if (phase % 2 == 0 && spawnIndex < stage.size()) {
                SpawnEntry entry = (SpawnEntry) stage.get(spawnIndex);
                spawnIndex++;
                Actor actor1;
                if (entry != null && (actor1 = Actor.lookup((int) entry.type, entry.id)) != null) {
                    Projectile projectile;
                    (projectile = aimAt(actor1.x - anchorX, actor1.y - player.height / 2 - anchorY, new Projectile())).variant = MathUtil.randomInt(6);
                    projectiles.add(projectile);
                }
            }
        }
        // Unlike bolts and waves there is no isSideReady shortcut; the attack waits for every
        // projectile to land, then resets jitter.
        if ((phase >= duration) && projectiles.size() == 0) {
            if (player != null) {
                player.jitter = 0;
            }
            endAttack();
        }
        for (int i2 = 0; i2 < projectiles.size(); i2++) {
            Projectile projectile;
            (projectile = (Projectile) projectiles.get(i2)).update();
            if (projectile.step >= projectile.stepCount) {
                // Kinds 49 and 50 add one extra impact effect each; effect 93 always plays at the
                // projectile's current position.
                if (kind == 49) {
                    Effects.spawn((short) 1, 0, projectile.x, projectile.y, facing, depth);
                } else if (kind == 50) {
                    Effects.spawn((short) 35, 0, projectile.x, projectile.y, facing, depth);
                }
                Effects.spawn((short) 93, 2, projectile.x, projectile.y, facing, depth);
                projectiles.remove(projectile);
                i2--;
            }
        }
    }

    /**
     * Every fifth phase, including phase 0, applies a status to a target of positive height and
     * draws hit effects.
     */
    private void updateShieldAttack() {
        if (target != null && target.height > 0 && phase % 5 == 0) {
            int i2 = 0;
            // Kind 33 applies status 2 and adds effect 8 on the target; other kinds apply status
            // 0. The status is applied even when isSideReady(2) holds.
            if (kind == 33) {
                i2 = 2;
                if (!isSideReady(2)) {
                    Effects.spawn((short) 8, 0, target.x, target.y - target.height / 2, facing, depth);
                }
            }
            applyStatus(i2, target);
            if (!isSideReady(1)) {
                int i3 = 28;
                // This offset follows player.direction rather than facing.
                if (player.direction == 0) {
                    i3 = -28;
                }
                // Kind 176 draws effect 114 shifted back by speed * 8 and drawn with the player's
                // direction, plus a hit on the target; other kinds draw effects 25 and 93 ahead of
                // the player.
                if (kind == 176) {
                    Effects.spawn((short) 114, 0, player.x + i3 - (speed << 3), player.y - player.altitude - (player.height / 3 << 1) + 5, (byte) player.direction, depth);
                    Effects.spawn((short) 10, 0, target.x, target.y - target.altitude - target.height / 2, facing, depth);
                } else {
                    Effects.spawn((short) 25, i2, player.x + i3, player.y - player.altitude - (player.height / 3 << 1) + 10, facing, depth);
                    Effects.spawn((short) 93, 0, player.x + i3, player.y - player.altitude - (player.height / 3 << 1) + 10, facing, depth);
                }
            }
        }
        if (phase >= duration) {
            // Kind 176 adds one last hit effect on the target as the attack ends; target is used
            // here without a null check.
            if (kind == 176 && !isSideReady(1)) {
                Effects.spawn((short) 10, 0, target.x, target.y - target.altitude - target.height / 2, facing, depth);
            }
            endAttack();
        }
    }


    /**
     * Knocks the target back on phases 0, 5, 10 and 15, charges at phase 20 and lands a status 2
     * hit at phase 32.
     */
    private void updateHealAttack() {
        if (phase < 20 && phase % 5 == 0) {
            int i2 = 28;
            if (facing == 0) {
                i2 = -28;
            }
            if (!isSideReady(2)) {
                // knockBack gets -6; a category 1 target is put into state 3 unless it is already
                // in state 4.
                ActorBase.knockBack(-6, target);
                if (target.category == 1 && target.state != 4) {
                    target.state = 3;
                }
                Effects.spawn((short) 8, 0, target.x, target.y - player.height / 2, facing, depth);
            }
            if (!isSideReady(1)) {
                Effects.spawn((short) 25, 2, player.x + i2, player.y - player.altitude - (player.height / 3 << 1) + 10, facing, depth);
            }
        }
        if (phase == 20) {
            int i2 = -15;
            if (facing == 0) {
                i2 = 15;
            }
            // Effect 30 is drawn 15 behind the anchor with an extra argument of 450.
            Effects.spawn((short) 30, 0, anchorX + i2, anchorY, 450, facing, depth);
        }
        // The closing hit shakes, applies status 2 and draws effects 25 and 54 at the player's
        // front.
        if (phase == 32) {
            shake(5, 5, 10, true);
            applyStatus(2, target);
            int i2 = 28;
            if (facing == 0) {
                i2 = -28;
            }
            if (!isSideReady(2)) {
                Effects.spawn((short) 8, 0, target.x, target.y - player.height / 2, facing, depth);
            }
            if (!isSideReady(1)) {
                Effects.spawn((short) 25, 2, player.x + i2, player.y - player.altitude - (player.height / 3 << 1) + 10, facing, depth);
                Effects.spawn((short) 54, 0, player.x + i2, player.y - player.altitude - (player.height / 3 << 1) + 10, facing, depth);
            }
        }
        if (phase >= duration) {
            endAttack();
        }
    }

    /**
     * Knocks back at phase 4 and charges at phase 5, then each kind lands its own hits; the kind
     * 212 variant also raises particles.
     */
    private void updateRoarAttack() {
        if (phase == 4) {
            int i2 = 28;
            if (facing == 0) {
                i2 = -28;
            }
            if (!isSideReady(2)) {
                ActorBase.knockBack(-6, target);
                if (target.category == 1 && target.state != 4) {
                    target.state = 3;
                }
                Effects.spawn((short) 8, 0, target.x, target.y - player.height / 2, facing, depth);
            }
            if (!isSideReady(1)) {
                Effects.spawn((short) 25, 2, player.x + i2, player.y - player.altitude - (player.height / 3 << 1) + 10, facing, depth);
            }
        }
        if (phase == 5) {
            int i2 = -15;
            if (facing == 0) {
                i2 = 15;
            }
            // The same charge effect as the heal attack, with 150 in place of 450.
            Effects.spawn((short) 30, 0, anchorX + i2, anchorY, 150, facing, depth);
        }
        // Kind 83 hits once at phase 15. Kinds 180 and 212 hit at phases 13 and 17, using effect
        // 54 variant 7 first, then 6 for kind 180 or 9 for kind 212.
        if (kind == 83) {
            if (phase == 15) {
                shake(5, 5, 10, true);
                applyStatus(2, target);
                int i2 = 28;
                if (facing == 0) {
                    i2 = -28;
                }
                if (!isSideReady(2)) {
                    Effects.spawn((short) 8, 0, target.x, target.y - player.height / 2, facing, depth);
                    Effects.spawn((short) 108, 0, target.x, target.y - player.height / 2, facing, depth);
                }
                if (!isSideReady(1)) {
                    Effects.spawn((short) 25, 2, player.x + i2, player.y - player.altitude - (player.height / 3 << 1) + 10, facing, depth);
                    Effects.spawn((short) 54, 0, player.x + i2, player.y - player.altitude - (player.height / 3 << 1) + 10, facing, depth);
                }
            }
        } else if (kind == 180) {
            if (phase == 13 || phase == 17) {
                shake(5, 5, 10, true);
                applyStatus(2, target);
                int i2 = 28;
                if (facing == 0) {
                    i2 = -28;
                }
                if (!isSideReady(2)) {
                    Effects.spawn((short) 8, 0, target.x, target.y - player.height / 2, facing, depth);
                    Effects.spawn((short) 108, 0, target.x, target.y - player.height / 2, facing, depth);
                }
                if (!isSideReady(1)) {
                    Effects.spawn((short) 25, 2, player.x + i2, player.y - player.altitude - (player.height / 3 << 1) + 10, facing, depth);
                    Effects.spawn((short) 54, phase == 13 ? 7 : 6, player.x + i2, player.y - player.altitude - (player.height / 3 << 1) + 10, facing, depth);
                }
            }
        } else if (kind == 212) {
            // Kind 212 particles are updated every tick and dropped once age reaches their
            // lifetime, with the index stepped back after each removal.
            for (int i2 = 0; i2 < effects.size(); ++i2) {
                Particle particle3;
                (particle3 = (Particle) effects.get(i2)).update();
                if (particle3.age >= particle3.lifetime) {
                    effects.remove(particle3);
                    --i2;
                }
            }
            // Every third phase before duration adds a particle near and below the anchor that
            // drifts sideways by up to 2 and rises 1 to 4 per tick, living 10 to 14 ticks.
            if (phase < duration && phase % 3 == 0 && !GameConfig.reducedEffects) {
                Particle particle2;
                (particle2 = new Particle()).x = anchorX + MathUtil.randomSpread(15);
                particle2.y = anchorY + 15 + MathUtil.randomSpread(5);
                particle2.velocityX = MathUtil.randomSpread(2);
                particle2.velocityY = -MathUtil.randomRange(1, 4);
                particle2.lifetime = MathUtil.randomRange(10, 14);
                effects.add(particle2);
            }
            if (phase == 13 || phase == 17) {
                shake(5, 5, 10, true);
                applyStatus(2, target);
                int i3 = 28;
                if (facing == 0) {
                    i3 = -28;
                }
                if (!isSideReady(2)) {
                    Effects.spawn((short) 8, 0, target.x, target.y - player.height / 2, facing, depth);
                    Effects.spawn((short) 108, 0, target.x, target.y - player.height / 2, facing, depth);
                }
                if (!isSideReady(1)) {
                    Effects.spawn((short) 25, 2, player.x + i3, player.y - player.altitude - (player.height / 3 << 1) + 10, facing, depth);
                    Effects.spawn((short) 54, phase == 13 ? 7 : 9, player.x + i3, player.y - player.altitude - (player.height / 3 << 1) + 10, facing, depth);
                }
            }
        }
        // Kind 212 keeps the attack alive past duration until its particles have expired.
        if (phase >= duration && (kind != 212 || effects.size() == 0)) {
            endAttack();
        }
    }

    /**
     * Does nothing until duration is reached, then on that tick draws three effects in front of
     * the player, applies status 1 with a small shake, and ends.
     */
    private void updateThrowAttack() {
        if (phase >= duration) {
            int i2;
            if (!isSideReady(1)) {
                // The three effects sit 20, 13 and 5 ahead, mirrored by facing, 10 above
                // mid-height.
                i2 = 20;
                if (facing == 0) {
                    i2 = -20;
                }
                Effects.spawn((short) 16, 1, player.x + i2, player.y - player.altitude - player.height / 2 - 10, facing, depth);
                i2 = 13;
                if (facing == 0) {
                    i2 = -13;
                }
                Effects.spawn((short) 16, 1, player.x + i2, player.y - player.altitude - player.height / 2 - 10, facing, depth);
                i2 = 5;
                if (facing == 0) {
                    i2 = -5;
                }
                Effects.spawn((short) 16, 1, player.x + i2, player.y - player.altitude - player.height / 2 - 10, facing, depth);
            }
            if (!isSideReady(2)) {
                shake(3, 5, 10, false);
                applyStatus(1, target);
                Effects.spawn((short) 10, 0, target.x, target.y - target.altitude - target.height / 2, facing, depth);
            }
            endAttack();
        }
    }

    /**
     * Like the throw attack but with variant 0 effects, no shake, and heights stepping from 10 to
     * 4 above mid-height.
     */
    private void updateSlashAttack() {
        if (phase >= duration) {
            int i2;
            if (!isSideReady(1)) {
                // Offsets are 20, 15 and 10 when facing is not 0, and -20, -13 and -5 when it is.
                i2 = 20;
                if (facing == 0) {
                    i2 = -20;
                }
                Effects.spawn((short) 16, 0, player.x + i2, player.y - player.altitude - player.height / 2 - 10, facing, depth);
                i2 = 15;
                if (facing == 0) {
                    i2 = -13;
                }
                Effects.spawn((short) 16, 0, player.x + i2, player.y - player.altitude - player.height / 2 - 7, facing, depth);
                i2 = 10;
                if (facing == 0) {
                    i2 = -5;
                }
                Effects.spawn((short) 16, 0, player.x + i2, player.y - player.altitude - player.height / 2 - 4, facing, depth);
            }
            if (!isSideReady(2)) {
                applyStatus(1, target);
                Effects.spawn((short) 10, 0, target.x, target.y - target.altitude - target.height / 2, facing, depth);
            }
            endAttack();
        }
    }

    /**
     * A scripted combo: the player snaps to the target, lifts it and hits it three times from
     * alternating sides, then is launched back along a computed path.
     */
    private void updateJumpAttack() {
        // Ending early through isSideReady(3) still lands the final hit. The player-side branch
        // stops all motion and clears busy so the player is released.
        if (phase >= duration || isSideReady(3)) {
            if (!isSideReady(2)) {
                applyStatus(2, target);
                Effects.spawn((short) 19, 0, target.x, target.y - target.altitude - target.height / 2, facing, depth);
            }
            if (!isSideReady(1)) {
                int i3 = 30;
                int i4 = 0;
                if (facing == 0) {
                    i3 = -30;
                }
                int i5 = 0;
                // Kind 184 uses landing variant 2 and 216 uses variant 3; both draw it 10 lower.
                if (kind == 184) {
                    i5 = 2;
                    i4 = 10;
                } else if (kind == 216) {
                    i5 = 3;
                    i4 = 10;
                }
                Effects.spawn((short) 26, i5, player.x + i3, player.y - 5 + i4, facing, depth);
                player.velocityX = 0;
                player.velocityY = 0;
                player.destX = player.x;
                player.destY = player.y;
                player.busy = false;
            }
            endAttack();
        } else {
            // Busy windows are phases 13 to 19, 23 to 25, 29 to 31 and 35 to 37; every other phase
            // clears busy.
            if ((phase > 12 && phase < 20) || (phase > 22 && phase < 26) || (phase > 28 && phase < 32) || (phase > 34 && phase < 38)) {
                player.busy = true;
            } else {
                player.busy = false;
            }
            // Phase 17 lines the player up with the target vertically and starts the lift at 8.
            if (phase == 17) {
                player.y = target.y;
                burstCounter = 8;
            }
            if ((phase < 20) && phase >= 17) {
                target.altitude += burstCounter;
                burstCounter /= 2;
            }
            // Hit heights step up per stage: 20 and 15 for phases 20 to 25, 30 and 25 for 26 to
            // 31, and 40 and 35 at 32.
            if (phase >= 20 && phase < 26) {
                burstCounter = 0;
                target.altitude = 20;
                player.altitude = 15;
            }
            if (phase == 20) {
                shake(5, 5, 10, true);
                int i6 = 20;
                if (facing == 0) {
                    i6 = -20;
                }
                // The player lands 20 behind the center point, on the side given by facing, and
                // half the target's height below it.
                player.x = centerX - i6;
                player.y = this.centerY + target.height / 2;
                applyStatus(0, target);
                Effects.spawn((short) 10, 0, target.x, target.y - target.altitude - target.height / 2, facing, depth);
                int i7 = 1;
                // Kind 184 uses negated effect variants and pulls the effect in to 10 ahead, or 15
                // at phase 26.
                if (kind == 184) {
                    i7 = -1;
                    i6 = 10;
                    if (facing == 0) {
                        i6 = -10;
                    }
                }
                Effects.spawn((short) 16, i7, player.x + i6, player.y - player.altitude - player.height / 2 - 10 + 5, facing, depth);
                if (kind == 216) {
                    Effects.spawn((short) 136, 0, player.x + i6, player.y - player.altitude - player.height / 2 - 10 + 5, facing, depth);
                }
            }
            if (phase >= 26 && phase < 32) {
                target.altitude = 30;
                player.altitude = 25;
            }
            if (phase == 26) {
                shake(5, 5, 10, true);
                // Flipping first and copying facing to the player makes this hit come from the
                // other side, 30 away.
                flipDirection();
                player.direction = facing;
                int i8 = 30;
                if (facing == 0) {
                    i8 = -30;
                }
                player.x = centerX - i8;
                player.y = this.centerY + target.height / 2;
                applyStatus(0, target);
                Effects.spawn((short) 10, 0, target.x, target.y - target.altitude - target.height / 2, facing, depth);
                int i9 = 2;
                if (kind == 184) {
                    i9 = -2;
                    i8 = 15;
                    if (facing == 0) {
                        i8 = -15;
                    }
                }
                Effects.spawn((short) 16, i9, player.x + i8, player.y - player.altitude - player.height / 2 + 5, facing, depth);
            }
            if (phase == 32) {
                flipDirection();
                player.direction = facing;
                int i10 = 20;
                if (facing == 0) {
                    i10 = -20;
                }
                player.x = centerX - i10;
                player.y = this.centerY + target.height / 2;
                applyStatus(0, target);
                target.altitude = 40;
                player.altitude = 35;
                Effects.spawn((short) 19, 0, target.x, target.y - target.altitude - target.height / 2, facing, depth);
                int i11 = 1;
                if (kind == 184) {
                    i11 = -1;
                    i10 = 10;
                    if (facing == 0) {
                        i10 = -10;
                    }
                }
                Effects.spawn((short) 16, i11, player.x + i10, player.y - player.altitude - player.height / 2 - 10 + 5, facing, depth);
            }
            if ((phase == 38)) {
                flipDirection();
                player.direction = facing;
                Projectile projectile = new Projectile();
                int i15 = 20;
                if (facing == 0) {
                    i15 = -20;
                }
                // swap the anchor and center points, then send the actor back towards the new center
                int i13 = centerX;
                int i13_ = this.centerY;
                centerX = anchorX;
                this.centerY = anchorY;
                anchorX = i13;
                anchorY = i13_;
                int i16 = centerX - (anchorX - i15);
                int i17 = this.centerY - anchorY;
                player.x = anchorX - i15;
                player.y = anchorY;
                player.altitude = 0;
                target.altitude = 0;
                aimAt(i16, i17, projectile);
                // The player takes the projectile's x velocity, its y velocity with the sign
                // flipped, and its target point as destination.
                player.velocityX = projectile.velocityX;
                player.velocityY = -projectile.velocityY;
                player.destX = projectile.targetX;
                player.destY = projectile.targetY;
            }
            // Once the player is within limit of its destination, motion stops and the destination
            // is pinned to its current position, so the check keeps holding on later ticks.
            if (phase > 38 && Actor.distance(player.x, player.y, player.destX, player.destY) < limit) {
                player.velocityX = 0;
                player.velocityY = 0;
                player.destX = player.x;
                player.destY = player.y;
            }
        }
    }

}
