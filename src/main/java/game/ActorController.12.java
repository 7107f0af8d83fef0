/*
 * Drives timed attack automata for an actor, one private update method per attack style, each
 * advanced by the inherited tick counter and ended by calling finish(). Most modes launch
 * projectiles with launch or launchBetween, keep them in the shared bullets list, call update() on
 * each every tick and, once elapsed reaches its duration, spawn impact effects and drop it. Hits
 * land through applyHit and scheduleShot, and visuals through Effects. The rule for ending a mode
 * differs: some end as soon as tick reaches duration, while others also wait for bullets, or for
 * the effects particles, to empty.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;

public final class ActorController extends Actor2 {
    /**
     * Cursor into stage. It advances once per consumed entry, including null entries and entries
     * whose sprite is not found, so a missing sprite never stalls the queue.
     */
    private int spawnIndex;
    /**
     * Position that updateLeap and updateCharge put the player back to after the mid-attack jump.
     */
    private int savedX, savedY;
    /**
     * Rows are picked by (tick - 2) / 2 in updateWave. Only the first value of a row is read, so
     * there must be a row for every even tick that fires.
     */
    private int[][] offsets3;
    /**
     * Sprite that hit, strike and effect modes aim at.
     */
    private Sprite target;
    /**
     * Short-lived particle Bullets used only by kind 212 in updateSkillSequence. That mode cannot
     * finish until this list is empty.
     */
    private SpriteList effects;
    /**
     * In-flight projectiles. Every mode except updateSparks2 casts the elements to Enemy, and
     * updateSparks2 casts them to Bullet, so the list must only ever hold the type of the mode
     * that is running.
     */
    private SpriteList bullets;

    /** Automate barrage sur les cibles de la file. */
    private void updateBarrage() {
        // Unless blocked, the launch origin follows the player's direction on every tick: anchorX
        // 200 gives targetX 180 when direction is 0 and 220 otherwise.
        if (!isBlocked(1)) {
            if (player.direction == 0)
                targetX = anchorX - 20;
            else
                targetX = anchorX + 20;
        }

        // Kinds 55 and 31 fire on every third tick from tick 6 (6, 9, 12...), while other kinds
        // must also reach tick 10 and so start at 12. No launch happens after duration.
        if (tick > 5 &&
                (kind == 55 || kind == 31 || tick >= 10)
                && tick % 3 == 0 && tick <= duration) {

            if (spawnIndex < stage.size()) {
                // Takes one queue entry per firing tick, so a queue of n entries needs n firing
                // ticks to drain.
                SpawnEntry entry = (SpawnEntry) stage.get(spawnIndex);
                spawnIndex++;
                Sprite sp;
                // Sprite.find resolves the entry to a live sprite. If the entry is null or nothing
                // is found, this tick fires nothing but the entry is still used up.
                if (entry != null && (sp = Sprite.find((int) entry.type, entry.id)) != null) {
                    // By default the shot aims at the sprite's mid-height. For kinds 56, 191 and
                    // 223 it aims 20 above the top instead: a 40-high sprite gives 20 above sp.y
                    // by default and 60 above it for these kinds.
                    int height = sp.height / 2;
                    if (kind == 56 || kind == 191 || kind == 223)
                        height = sp.height + 20;
                    // launch is given the vector from the origin (targetX, anchorY) to the aim
                    // point. The sprite is stored as anchor so the impact effect can follow it
                    // later.
                    Enemy enemy = launch(sp.x - targetX, sp.y - height
                                    - anchorY, new Enemy()
                    );
                    enemy.anchor = sp;
                    bullets.add(enemy);
                }
            }
            else if (kind == 223 && !game.paused) {
                Enemy enemy = launch(MathUtil.randomOffset(100), -50 + MathUtil.randomOffset(60), new Enemy()

                );

                bullets.add(enemy);
            }
        }

        // Each projectile moves one step per tick. After a removal i is decremented so the element
        // that slid into slot i is not skipped.
        for (int i = 0; i < bullets.size(); i++) {
            Enemy enemy = (Enemy) bullets.get(i);
            enemy.update();

            if (enemy.elapsed >= enemy.duration) {

                // The impact effect depends on kind. Kinds with no branch here still get the
                // common effect 93 below.
                if (kind == 31) {
                    Effects.spawn((short) 38, 0,
                            enemy.x, enemy.y, facing, layer);

                } else if (kind == 55) {
                    Effects.spawn((short) 41, 0,
                            enemy.x, enemy.y, facing, layer);
                }
                else if (kind == 56 || kind == 191 || kind == 191 || kind == 223) {

                    // Impacts of these kinds also call scheduleShot, with the same arguments that
                    // the leap, charge and wave modes use.
                    scheduleShot(5, 5,
                            10,
                            true);

                    // The second argument to effect 39 is 0 by default, 1 for kind 191 and 2 for
                    // kind 223.
                    int orage = 0;
                    if (kind == 191)
                        orage = 1;
                    else if (kind == 223)
                        orage = 2;

                    // Without an anchor sprite the effect appears where the projectile ended. With
                    // one, spawnOn places it 20 above the anchor's top and passes the anchor's
                    // owner and state along.
                    if (enemy.anchor == null)
                        Effects.spawn((short) 39,
                                orage, enemy.x,
                                enemy.y, facing, layer);
                    else
                        Effects.spawnOn((short) 39, orage,
                                enemy.anchor.x,
                                enemy.anchor.y - enemy.anchor.height - 20,
                                enemy.anchor.owner, enemy.anchor.state, (byte) 0, layer);
                }

                Effects.spawn((short) 93, 1, enemy.x,
                        enemy.y, facing, layer);

                bullets.remove(enemy);
                i--;
            }
        }

        // The mode ends only after the firing window has closed and every launched projectile has
        // landed. A projectile that is still in flight holds the mode open.
        if (tick > duration && bullets.size() == 0) {
            finish();
        }
    }

    /** Automate frappes répétées sur la cible. */
    private void updateSummonStrike() {
        // Strikes land on ticks 5, 10, 15 and so on while below duration. Reaching duration ends
        // the mode before any strike on that tick.
        if (tick >= duration) {
            finish();
        } else if (tick > 4 && tick % 5 == 0 && !isBlocked(2)) {
            if (kind == 16) {
                // Kind 16 hits with level 0 and kind 51 with level 1. Other kinds get no hit but
                // still show the common effect 93.
                applyHit(0, target);
                // The effect is placed within 15 of target.x and up to three quarters of the
                // target's height above its feet. A height of 42 gives 42 / 4 * 3 = 30 under
                // integer division.
                Effects.spawn((short) 3,
                        0,
                        target.x + MathUtil.randomOffset(15),
                        target.y - MathUtil.randomRange(0, target.height / 4 * 3),
                        facing, layer);
            } else if (kind == 51) {
                applyHit(1, target);
                Effects.spawn((short) 1, 0,
                        target.x + MathUtil.randomOffset(15),
                        target.y - MathUtil.randomRange(0, target.height / 4 * 3),
                        facing, layer);
            }
            Effects.spawn((short) 93, 1,
                    target.x + MathUtil.randomOffset(15),
                    target.y - MathUtil.randomRange(0, target.height / 4 * 3),
                    facing, layer);
        }
    }

    /** Automate approche d'une créature. */
    private void updateApproach() {
        // While the approach lasts, the player is pushed by (pushX, pushY) on every tick.
        if (tick < duration && !isBlocked(1)) {
            player.moveX = pushX;
            player.moveY = pushY;

            // Annuler le déplacement vers une case bloquée
            if (Config.isSolid(game.map.tileAt(player.x + player.moveX,
                    player.y + player.moveY))) {
                player.moveX = 0;
                player.moveY = 0;
            }
        } else {
            // On the final tick, the player's movement, firing and pattern state are reset, unless
            // the player is blocked.
            if (!isBlocked(1)) {
                player.moveX = 0;
                player.moveY = 0;
                player.firing = false;

                if (player.pattern != null) {
                    player.pattern.setState((byte) 0);
                }
            }

            // The effects sit 30 in front of the player: +30 when facing is nonzero and -30 when
            // facing is 0.
            int offset = 30;
            if (facing == 0)
                offset = -30;

            if (!isBlocked(1)) {
                // Kind 29 hits at level 2 and shows effect 26 near the feet. All other kinds hit
                // at level 1 and show effect 19 at mid-height.
                if (kind == 29) {
                    applyHit(2, target);

                    Effects.spawn((short) 26,
                            0,
                            player.x + offset, player.y - 5,
                            facing, layer);
                } else {
                    Effects.spawn((short) 19,
                            0,
                            player.x + offset, player.y - player.height / 2,
                            facing, layer);

                    applyHit(1, target);
                }

                Effects.spawn((short) 93, 0,
                        player.x + offset,
                        player.y - player.height / 2,
                        facing, layer);
            }

            // finish is reached whether or not the player was blocked, so the approach always ends
            // once tick reaches duration.
            finish();
        }
    }

    /** Automate tir vers le centre. */
    private void updateTrail() {
        // finish() does not return from this method, so the projectile loop below still runs in
        // the same tick.
        if (tick >= duration && bullets.size() == 0) {
            finish();
        }

        // Déplacer les projectiles
        for (int i = 0; i < bullets.size(); i++) {
            Enemy enemy = (Enemy) bullets.get(i);
            enemy.update();

            if (enemy.elapsed >= enemy.duration) {
                // Variants 0 and 1 produce the same impact, always at (centerX, centerY) and not
                // where the projectile ended.
                if (enemy.variant == 0) {
                    Effects.spawn((short) 1, 0,
                            centerX + MathUtil.randomOffset(20),
                            centerY + MathUtil.randomOffset(20),
                            facing, layer);
                    Effects.spawn((short) 35, 0,
                            centerX, centerY, facing, layer);
                } else if (enemy.variant == 1) {
                    Effects.spawn((short) 1, 0,
                            centerX + MathUtil.randomOffset(20),
                            centerY + MathUtil.randomOffset(20),
                            facing, layer);
                    Effects.spawn((short) 35, 0,
                            centerX, centerY, facing, layer);
                }

                bullets.remove(enemy);
                i--;
            }
        }
        // Exactly one projectile is fired, on tick 3, from (targetX, anchorY) toward the center.
        if (tick == 3) {
            Enemy enemy = launch(centerX - targetX, centerY - anchorY, new Enemy()

            );
            enemy.variant = 1;

            Effects.spawn((short) 1, 0, targetX, anchorY,
                    facing, layer);

            bullets.add(enemy);
        }
    }

    /** Automate attaque avec saut et retour. */
    private void updateLeap() {
        // Being blocked ends the mode at once, even with projectiles still in flight.
        if ((tick >= duration && bullets.size() == 0)
                || isBlocked(1)) {
            finish();
        }

        // Déplacer les projectiles
        for (int i = 0; i < bullets.size(); i++) {
            Enemy enemy = (Enemy) bullets.get(i);
            enemy.update();

            if (enemy.elapsed >= enemy.duration) {
                // Each landing calls scheduleShot once, so two projectiles landing in the same
                // tick call it twice.
                scheduleShot(5, 5,
                        10,
                        true);

                if (enemy.variant == 0) {
                    // The impact is placed at the projectile's originX/originY. For shots fired by
                    // launchBetween, those coordinates come from what was passed as the far point.
                    Effects.spawn((short) 1, 0,
                            enemy.originX + MathUtil.randomOffset(20),
                            enemy.originY + MathUtil.randomOffset(20),
                            facing, layer);
                    Effects.spawn((short) 35, 0,
                            enemy.originX, enemy.originY,
                            facing, layer);
                } else if (enemy.variant == 1) {
                    Effects.spawn((short) 1, 0,
                            enemy.originX + MathUtil.randomOffset(20),
                            enemy.originY + MathUtil.randomOffset(20),
                            facing, layer);
                    Effects.spawn((short) 35, 0,
                            enemy.originX, enemy.originY,
                            facing, layer);
                }

                bullets.remove(enemy);
                i--;
            }
        }

        // Timeline: fire on tick 3, firing pose from tick 5 to 9, jump away on tick 7, firing pose
        // again from 15 to 19, return on tick 17, and further shots on ticks 10, 13 and 20.
        if (tick == 5 || tick == 15) {
            player.firing = true;
        }

        if (tick == 7) {
            // The jump moves the player back by step * 10 and down by randomBetween(1, 2) * 20.
            player.x -= step * 10;
            player.y += MathUtil.randomBetween(1, 2) * 20;
            // After any reposition, the origin is recomputed: 6 above the player's mid-height and
            // 30 in front. A player at x 100 with facing 1 gives targetX 130.
            anchorY = player.y - player.height / 2;
            targetX = player.x;

            anchorY -= 6;
            if (facing == 0)
                targetX -= 30;
            else
                targetX += 30;
        }

        if (tick == 9 || tick == 19) {
            player.firing = false;
        }

        if (tick == 17) {
            // The player goes back to savedX/savedY, and the origin is recomputed from there.
            player.x = savedX;
            player.y = savedY;
            anchorY = player.y - player.height / 2;
            targetX = player.x;

            anchorY -= 6;
            if (facing == 0)
                targetX -= 30;
            else
                targetX += 30;
        }


        // The shots are skipped on these ticks when the player is blocked with code 3.
        if ((tick == 3 || tick == 10 || tick == 13 || tick == 20 || tick == 13) && !isBlocked(3)) {
            int offset = 30;

            if (facing == 0)
                offset = -30;

            // launchBetween gets the vector from a point 30 in front of the player at mid-height
            // to the target's mid-height, followed by both endpoints themselves.
            Enemy enemy = launchBetween(target.x - (player.x + offset),
                    target.y - target.height / 2
                            - (player.y - player.height / 2),
                    new Enemy()
                    , player.x + offset, player.y
                            - player.height / 2, target.x,
                    target.y - target.height / 2
            );
            enemy.variant = 1;

            Effects.spawn((short) 1, 0, targetX, anchorY,
                    facing, layer);

            bullets.add(enemy);
        }
    }

    /** Automate charge avec saut et retour. */
    private void updateCharge() {
        // Same timeline shape as updateLeap, but shorter: shots on ticks 3, 10 and 13, a jump on
        // tick 7, a return on tick 15, and firing pose on ticks 5 to 9 and 14 to 15.
        if ((tick >= duration && bullets.size() == 0) || isBlocked(1)) {
            finish();
        }

        // Déplacer les projectiles
        for (int i = 0; i < bullets.size(); i++) {
            Enemy enemy = (Enemy) bullets.get(i);
            enemy.update();

            if (enemy.elapsed >= enemy.duration) {
                scheduleShot(5, 5,
                        10,
                        true);

                // Kind 192 always uses effects 25 and 108 variant 7. Other kinds use effect 1, and
                // add effect 108 variant 5 only for the tick 10 shot, which is marked variant 2.
                if (kind == 192) {
                    Effects.spawn((short) 25, 4,
                            enemy.originX + MathUtil.randomOffset(20),
                            enemy.originY + MathUtil.randomOffset(20),
                            facing, layer);
                    Effects.spawn((short) 108, 7,
                            enemy.originX, enemy.originY,
                            facing, layer);
                } else {
                    Effects.spawn((short) 1, 0,
                            enemy.originX + MathUtil.randomOffset(20),
                            enemy.originY + MathUtil.randomOffset(20),
                            facing, layer);

                    if (enemy.variant == 2) {
                        Effects.spawn((short) 108, 5,
                                enemy.originX, enemy.originY,
                                facing, layer);
                    }
                }

                Effects.spawn((short) 35, 0,
                        enemy.originX, enemy.originY,
                        facing, layer);

                bullets.remove(enemy);
                i--;
            }
        }

        if (tick == 5 || tick == 14) {
            player.firing = true;
        }

        if (tick == 7) {
            player.x -= step * 10;
            player.y += MathUtil.randomBetween(1, 2) * 20;
            anchorY = player.y - player.height / 2;
            targetX = player.x;

            anchorY -= 6;
            if (facing == 0)
                targetX -= 30;
            else
                targetX += 30;
        }


        if (tick == 15) {
            player.x = savedX;
            player.y = savedY;
            anchorY = player.y - player.height / 2;
            targetX = player.x;

            anchorY -= 6;
            if (facing == 0)
                targetX -= 30;
            else
                targetX += 30;
        }

        // On tick 15 the firing pose is switched off right after the return to the saved position.
        if (tick == 9 || tick == 15) {
            player.firing = false;
        }

        if ((tick == 3 || tick == 10 || tick == 13) && !isBlocked(3)) {
            int offset = 30;

            if (facing == 0)
                offset = -30;

            Enemy enemy = launchBetween(target.x - (player.x + offset),
                    target.y - target.height / 2
                            - (player.y - player.height / 2),
                    new Enemy() ,
                    player.x + offset, player.y
                            - player.height / 2, target.x,
                    target.y - target.height / 2
            );
            enemy.variant = 1;

            // The middle shot is tagged variant 2 so its impact can add the extra effect above.
            if (tick == 10)
                enemy.variant = 2;

            Effects.spawn((short) 1, 0, targetX, anchorY,
                    facing, layer);

            bullets.add(enemy);
        }
    }

    /** Automate vague de tir. */
    private void updateWave() {
        // When the wave ends, the firing pose is cleared first, since firing is only switched off
        // otherwise on tick 15.
        if ((tick >= duration && bullets.size() == 0) || isBlocked(1)) {
            if (player != null)
                player.firing = false;

            finish();
        }

        // Déplacer les projectiles
        for (int i = 0; i < bullets.size(); i++) {
            Enemy enemy = (Enemy) bullets.get(i);
            enemy.update();

            if (enemy.elapsed >= enemy.duration) {
                scheduleShot(5, 5,
                        10,
                        true);

                // Shots tagged variant 2 show effect 25 with 3 instead of 4.
                int orage = 4;
                if (enemy.variant == 2)
                    orage = 3;

                Effects.spawn((short) 25, orage,
                        enemy.originX + MathUtil.randomOffset(20),
                        enemy.originY + MathUtil.randomOffset(20),
                        facing, layer);
                Effects.spawn((short) 108, 7,
                        enemy.originX, enemy.originY,
                        facing, layer);
                Effects.spawn((short) 35, 0,
                        enemy.originX, enemy.originY,
                        facing, layer);

                bullets.remove(enemy);
                i--;
            }
        }

        // The firing pose is held from tick 2 to tick 14.
        if (tick == 2) {
            player.firing = true;
        } else if (tick == 15) {
            player.firing = false;
        }

        // Un tir tous les deux pas, décalé selon la table des décalages
        if (tick > 3 && tick % 2 == 0 && !isBlocked(3)) {
            int offset = 25;

            if (facing == 0)
                offset = -25;

            // The row's first value is added to both the x and the y of the start point, which
            // sits 25 in front of the player at mid-height.
            Enemy enemy = launchBetween(player.x + offsets3
                                    [(tick - 2) / 2][0] - target.x + offset,
                    player.y - player.height / 2 + offsets3
                            [(tick - 2) / 2][0] - (target.y - target.height / 2),
                    new Enemy()
                    , player.x + offsets3
                    [(tick - 2) / 2][0] + offset,
                    player.y - player.height / 2
                            + offsets3[(tick - 2) / 2][0], target.x, target.y
                    - target.height / 2
            );
            enemy.variant = 1;

            // The shots on ticks 8 and 14 are tagged variant 2.
            if (tick == 8 || tick == 14)
                enemy.variant = 2;

            Effects.spawn((short) 1, 0,
                    player.x + offsets3[(tick - 2) / 2][0] + offset,
                    player.y - player.height / 2
                            + offsets3[(tick - 2) / 2][0] - 10, facing, layer);

            bullets.add(enemy);
        }
    }

    /** Automate étincelles. */
    private void updateSparks2() {
        // Once tick reaches duration, no new hits or particles are made, but the loop below still
        // ages the existing particles.
        if (tick >= duration) {
            finish();
        } else {
            // Hits land every fifth tick from tick 5 while a target exists. Kind 221 picks effect
            // 38 with 1 or 3 at random.
            if (tick > 4 && tick % 5 == 0 && target != null) {
                scheduleShot(5, 5,
                        10,
                        true);

                applyHit(1, target);
                int orage = 1;

                if ((kind == 221) && MathUtil.randomInt(2) == 0) {
                    orage = 3;
                }

                Effects.spawn((short) 38, orage,
                        target.x + MathUtil.randomOffset(15),
                        target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, layer);
                // Tick 10 adds effect 108 with 3. Kind 221 adds it on every hit tick, choosing
                // between 8 and 3 at random.
                if (tick == 10 || kind == 221) {
                    if (kind == 221 && MathUtil.randomInt(2) == 0)
                        orage = 8;
                    else
                        orage = 3;

                    Effects.spawn((short) 108, orage,
                            target.x + MathUtil.randomOffset(15),
                            target.y - MathUtil.randomRange(0, target.height / 4 * 3),
                            facing, layer);
                }
            }

            // Kinds 189 and 221 also scatter extra effects on every third tick from tick 6. Kind
            // 221 randomly uses effect 138 instead of 38.
            if ((kind == 189 || kind == 221)
                    && tick > 4 && tick % 3 == 0 && target != null) {
                int orage = 38;

                if (kind == 221 && MathUtil.randomInt(2) == 0)
                    orage = 138;

                Effects.spawn((short) orage, 2,
                        target.x + MathUtil.randomOffset(15),
                        target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, layer);
            }

            // One particle is added per tick while unpaused, 20 to the side of the origin. Its
            // vertical scatter is half the player's height, or 25 when the height is 1 or less.
            if (player != null && !game.paused) {
                int offset = targetX - 20;

                if (facing == 0)
                    offset = targetX + 20;

                int height = 25;

                if (player.height > 1)
                    height = player.height / 2;

                Bullet bullet = new Bullet(
                        offset + MathUtil.randomOffset(20),
                        anchorY + MathUtil.randomOffset(height)
                );

                if (kind == 221 && MathUtil.randomInt(2) == 0)
                    bullet.variant = 1;

                bullets.add(bullet);
            }


        }

        // Particles here are plain Bullets that only age. Each is removed on reaching age 4, so
        // about four are alive at a time.
        for (int i = 0; i < bullets.size(); i++) {
            Bullet bullet = (Bullet) bullets.get(i);

            bullet.age++;

            if (bullet.age >= 4) {
                bullets.remove(bullet);
                i--;
            }
        }
    }

    /** Automate tirs vers les cibles de la file. */
    private void updateSpawnFromQueue() {
        // From tick 4, each tick has a one-in-two chance to reroll player.rollValue with
        // randomOffset(2) and copy the result into stateCode.
        if (tick >= 4) {
            if (player != null && MathUtil.randomInt(2) == 0) {
                player.rollValue = MathUtil.randomOffset(2);
                stateCode = player.rollValue;
            }


            // The next queue entry is consumed on every even tick from 4, until the queue is
            // exhausted.
            if (tick % 2 == 0 && spawnIndex < stage.size()) {
                SpawnEntry entry = (SpawnEntry) stage.get(spawnIndex);
                spawnIndex++;

                if (entry != null) {
                    Sprite sp = Sprite.find((int) entry.type, entry.id);

                    if (sp != null) {
                        // The aim point uses the player's half-height, not the sprite's. Each
                        // projectile gets a random variant from randomInt(6).
                        Enemy enemy = launch(sp.x - targetX,
                                sp.y - player.height / 2 - anchorY, new Enemy()

                        );
                        enemy.variant = MathUtil.randomInt(6);

                        bullets.add(enemy);
                    }
                }
            }
        }

        // rollValue is reset to 0 when the mode ends, so the player is not left with the last
        // rolled value.
        if (tick >= duration && bullets.size() == 0) {
            if (player != null)
                player.rollValue = 0;

            finish();
        }

        for (int i = 0; i < bullets.size(); i++) {
            Enemy enemy = (Enemy) bullets.get(i);
            enemy.update();

            if (enemy.elapsed >= enemy.duration) {
                // Kind 49 adds effect 1 and kind 50 adds effect 35. Every landing also spawns
                // effect 93 with 2.
                if (kind == 49) {
                    Effects.spawn((short) 1, 0,
                            enemy.x, enemy.y,
                            facing, layer);
                } else if (kind == 50) {
                    Effects.spawn((short) 35, 0,
                            enemy.x, enemy.y,
                            facing, layer);
                }
                Effects.spawn((short) 93, 2,
                        enemy.x, enemy.y,
                        facing, layer);

                bullets.remove(enemy);

                i--;
            }
        }
    }

    /** Automate effet sur la cible. */
    private void updateTargetEffect() {
        // Runs on ticks that are multiples of 5 while the target exists and has positive height.
        // Tick 0 counts if the automaton runs on it.
        if (target != null && target.height > 0 && tick % 5 == 0) {
            int orage = 0;
            // Kind 33 hits at level 2 and flashes effect 8 on the target. Other kinds hit at level
            // 0.
            if (kind == 33) {
                orage = 2;

                if (!isBlocked(2)) {
                    Effects.spawn((short) 8,
                            0, target.x, target.y
                                    - target.height / 2, facing, layer);
                }
            }

            applyHit(orage, target);

            if (!isBlocked(1)) {
                // Unlike most modes, the side offset here follows player.direction, not facing.
                int offset = 28;

                if (player.direction == 0)
                    offset = -28;

                if (kind == 176) {
                    // For kind 176, the effect is shifted back by step << 3, which is step * 8.
                    // The height term (player.height / 3 << 1) is two thirds of the height: 45
                    // gives 30.
                    Effects.spawn((short) 114, 0,
                            player.x + offset - (step << 3),
                            player.y - player.lift
                                    - (player.height / 3 << 1) + 5,
                            (byte) player.direction, layer);

                    Effects.spawn((short) 10, 0,
                            target.x, target.y - target.lift
                                    - target.height / 2,
                            facing, layer);
                } else {

                    Effects.spawn((short) 25,
                            orage,
                            player.x + offset,
                            player.y - player.lift - (player.height / 3 << 1) + 10,
                            facing, layer);
                    Effects.spawn((short) 93, 0,
                            player.x + offset,
                            player.y - player.lift - (player.height / 3 << 1) + 10,
                            facing, layer);
                }
            }
        }

        // At the end, kind 176 spawns one last effect 10 on the target before finishing.
        if (tick >= duration) {
            if (kind == 176 && !isBlocked(1)) {
                Effects.spawn((short) 10, 0,
                        target.x, target.y - target.lift
                                - target.height / 2, facing, layer);
            }
            finish();
        }
    }

    /** Automate sort temporisé. */
    private void updateTimedSkill() {
        // Ticks 0, 5, 10 and 15 apply a modifier of -6 to the target. A target in state 1 is
        // switched to mode 3 unless its mode is 4.
        if (tick < 20 && tick % 5 == 0) {
            int offset = 28;
            if (facing == 0)
                offset = -28;

            if (!isBlocked(2)) {
                Actor2.applyModifier(-6, target);

                if (target.state == 1
                        && target.mode != 4)
                    target.mode = 3;

                Effects.spawn((short) 8, 0, target.x,
                        target.y - player.height / 2,
                        facing, layer);
            }

            if (!isBlocked(1)) {
                Effects.spawn((short) 25, 2,
                        player.x + offset,
                        player.y - player.lift
                                - (player.height / 3 << 1) + 10,
                        facing, layer);
            }
        }
        // Tick 20 starts timed effect 30 with a timer argument of 450, placed 15 behind the origin
        // relative to facing.
        if (tick == 20) {
            int offset = -15;

            if (facing == 0)
                offset = 15;

            Effects.spawnTimed((short) 30, 0, targetX
                    + offset, anchorY, 450, facing, layer);
        }
        // Tick 32 delivers the level 2 hit with its effects, and the mode then lasts until
        // duration.
        if (tick == 32) {
            scheduleShot(5, 5, 10,
                    true);

            applyHit(2, target);

            int offset = 28;
            if (facing == 0)
                offset = -28;

            if (!isBlocked(2)) {
                Effects.spawn((short) 8, 0, target.x,
                        target.y - player.height / 2,
                        facing, layer);
            }
            if (!isBlocked(1)) {
                Effects.spawn((short) 25, 2,
                        player.x + offset,
                        player.y - player.lift
                                - (player.height / 3 << 1) + 10,
                        facing, layer);

                Effects.spawn((short) 54, 0,
                        player.x + offset,
                        player.y - player.lift
                                - (player.height / 3 << 1) + 10,
                        facing, layer);
            }
        }
        if (tick >= duration) {
            finish();
        }
    }

    /** Automate suite de sorts. */
    private void updateSkillSequence() {
        // Tick 4 applies the -6 modifier once, and tick 5 starts timed effect 30 with timer
        // argument 150. The hits that follow depend on kind.
        if (tick == 4) {
            int offset = 28;
            if (facing == 0)
                offset = -28;

            if (!isBlocked(2)) {
                Actor2.applyModifier(-6, target);

                if (target.state == 1
                        && target.mode != 4)
                    target.mode = 3;

                Effects.spawn((short) 8, 0, target.x,
                        target.y - player.height / 2,
                        facing, layer);
            }
            if (!isBlocked(1)) {
                Effects.spawn((short) 25, 2,
                        player.x + offset,
                        player.y - player.lift
                                - (player.height / 3 << 1) + 10,
                        facing, layer);
            }
        }
        if (tick == 5) {
            int offset = -15;
            if (facing == 0)
                offset = 15;

            Effects.spawnTimed((short) 30, 0, targetX
                    + offset, anchorY, 150, facing, layer);
        }
        // Kind 83 hits once on tick 15. Kinds 180 and 212 hit on ticks 13 and 17, and the variant
        // of effect 54 tells the two hits apart.
        if (kind == 83) {
            if (tick == 15) {
                scheduleShot(5, 5, 10,
                        true);

                applyHit(2, target);

                int offset = 28;
                if (facing == 0)
                    offset = -28;

                if (!isBlocked(2)) {
                    Effects.spawn((short) 8, 0, target.x,
                            target.y - player.height / 2,
                            facing, layer);

                    Effects.spawn((short) 108, 0, target.x,
                            target.y - player.height / 2,
                            facing, layer);
                }

                if (!isBlocked(1)) {
                    Effects.spawn((short) 25, 2,
                            player.x + offset,
                            player.y - player.lift
                                    - (player.height / 3 << 1) + 10,
                            facing, layer);

                    Effects.spawn((short) 54, 0,
                            player.x + offset,
                            player.y - player.lift
                                    - (player.height / 3 << 1) + 10,
                            facing, layer);
                }
            }
        } else if (kind == 180) {
            if (tick == 13 || tick == 17) {
                scheduleShot(5, 5, 10,
                        true);

                applyHit(2, target);

                int offset = 28;
                if (facing == 0)
                    offset = -28;

                if (!isBlocked(2)) {
                    Effects.spawn((short) 8, 0, target.x,
                            target.y - player.height / 2,
                            facing, layer);

                    Effects.spawn((short) 108, 0, target.x,
                            target.y - player.height / 2,
                            facing, layer);
                }

                if (!isBlocked(1)) {
                    Effects.spawn((short) 25, 2,
                            player.x + offset,
                            player.y - player.lift
                                    - (player.height / 3 << 1) + 10,
                            facing, layer);

                    Effects.spawn((short) 54,
                            tick == 13 ? 7 : 6,
                            player.x + offset,
                            player.y - player.lift
                                    - (player.height / 3 << 1) + 10,
                            facing, layer);
                }
            }
        } else if (kind == 212) {
            // The particles age first, so any that reach their lifetime are removed before new
            // ones spawn this tick.
            for (int i = 0; i < effects.size(); i++) {
                Bullet bullet = (Bullet) effects.get(i);
                bullet.update();

                if (bullet.age >= bullet.lifetime) {
                    effects.remove(bullet);
                    i--;
                }
            }

            // A rising particle is made every third tick while unpaused. It drifts sideways by
            // randomOffset(2) per step, rises by randomRange(1, 4) and lasts randomRange(10, 14)
            // ticks.
            if (tick < duration && tick % 3 == 0 && !game.paused) {
                Bullet bullet = new Bullet();
                bullet.x = targetX + MathUtil.randomOffset(15);
                bullet.y = anchorY + 15 + MathUtil.randomOffset(5);
                bullet.vx = MathUtil.randomOffset(2);
                bullet.vy = -MathUtil.randomRange(1, 4);
                bullet.lifetime = MathUtil.randomRange(10, 14);
                effects.add(bullet);
            }

            if (tick == 13 || tick == 17) {
                scheduleShot(5, 5, 10,
                        true);

                applyHit(2, target);

                int offset = 28;
                if (facing == 0)
                    offset = -28;

                if (!isBlocked(2)) {
                    Effects.spawn((short) 8, 0, target.x,
                            target.y - player.height / 2,
                            facing, layer);

                    Effects.spawn((short) 108, 0, target.x,
                            target.y - player.height / 2,
                            facing, layer);
                }

                if (!isBlocked(1)) {
                    Effects.spawn((short) 25, 2,
                            player.x + offset,
                            player.y - player.lift
                                    - (player.height / 3 << 1) + 10,
                            facing, layer);

                    Effects.spawn((short) 54,
                            tick == 13 ? 7 : 9,
                            player.x + offset,
                            player.y - player.lift
                                    - (player.height / 3 << 1) + 10,
                            facing, layer);
                }
            }
        }

        // Kind 212 waits past duration until its last particle expires. All other kinds end as
        // soon as tick reaches duration.
        if (tick >= duration) {
            if (kind != 212 || effects.size() == 0)
                finish();
        }
    }

    /** Automate explosion de zone. */
    private void updateAreaBlast() {
        // Everything happens on the final tick only: three staggered effects at 20, 13 and 5 in
        // front of the player, then a level 1 hit on the target.
        if (tick >= duration) {
            if (!isBlocked(1)) {
                int offset = 20;
                if (facing == 0)
                    offset = -20;

                Effects.spawn((short) 16, 1,
                        player.x + offset,
                        player.y - player.lift
                                - player.height / 2 - 10,
                        facing, layer);

                offset = 13;
                if (facing == 0)
                    offset = -13;

                Effects.spawn((short) 16, 1,
                        player.x + offset,
                        player.y - player.lift
                                - player.height / 2 - 10,
                        facing, layer);

                offset = 5;
                if (facing == 0)
                    offset = -5;

                Effects.spawn((short) 16, 1,
                        player.x + offset,
                        player.y - player.lift
                                - player.height / 2 - 10,
                        facing, layer);
            }

            if (!isBlocked(2)) {
                // This mode calls scheduleShot with 3 and false, where the other modes pass 5 and
                // true.
                scheduleShot(3, 5, 10, false);
                applyHit(1, target);

                Effects.spawn((short) 10, 0, target.x,
                        target.y - target.lift
                                - target.height / 2, facing, layer);
            }

            finish();
        }
    }

}
