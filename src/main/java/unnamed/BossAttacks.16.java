/*
 * Runs the per-tick attack phases of a boss actor: each private method is called with the current
 * tick and compares it with fixed tick numbers and with phaseEnd to move the actor, toggle
 * invulnerability, spawn effects, launch projectiles and apply hits, and it calls finish() when
 * its phase is done. Progress that must survive between ticks lives in fields: projectiles and
 * bullets hold in-flight particles or projectiles, and spawnIndex and arcOffsets track staged
 * effects. posX/posY, targetX/targetY and anchorX/anchorY serve as launch origin and destination,
 * and some methods overwrite them. Most steps test tick == N, so each step fires only if the
 * method is called on exactly that tick.
 */
package unnamed;

/**
 * Each attack method expects its lists and index fields to hold only what that same attack put
 * there, because it casts list elements to its own element type.
 */
public final class BossAttacks extends Actor {
    // Phase state
    private Unit target; // Stored target for this phase

    // Lists of particles and projectiles driven by the attack phases
    private com.silvershield.haitacVN.ObjectList projectiles;
    /**
     * Second list of live objects: leapAttack3 stores drop Particles here and homingAttack stores
     * split-off Projectiles, so each method casts the elements to the type it added.
     */
    private com.silvershield.haitacVN.ObjectList bullets;

    // Auxiliary phase fields
    private int savedX;
    /**
     * Progress cursor: volleyAttack uses it as the row in arcOffsets and resets it to 0 at the
     * blast, while sweepAttack2 uses it as the next stage slot to hit.
     */
    private int spawnIndex;
    /**
     * Rows of {x offset, y offset, effect variant}, built by volleyAttack at tick 1 and read after
     * its blast.
     */
    private int[][] arcOffsets;

    // Jump attack: shielded around the apex, crosses to the other side at tick 16,
    // strikes the target at tick 29 and slides back leaving a particle trail.
    private void hopAttack() {
        // Ends the phase as soon as tick reaches phaseEnd or side 1 is dead; the return skips all
        // movement and effects for that call, and the action-complete flag is raised only when
        // this actor's state is the player's.
        if (tick >= phaseEnd || isSideDead(1)) {
            finish();
            if (gameState == EffectSpawner.player) {
                EffectSpawner.setActionComplete(true);
            }
            return;
        }

        // Apex shield
        if (tick >= 12 && tick <= 20) {
            // Invulnerable for ticks 12 through 20 inclusive; every other tick clears the flag, so
            // the shield cannot stay on after the apex.
            gameState.invulnerable = true;
            // The camera stops following only the player's state, and the slide branch turns
            // following back on from tick 27.
            if (gameState == EffectSpawner.player) GameData.cameraFollow = false;
        } else {
            gameState.invulnerable = false;
        }

        // Apex teleport to the other side, turning around
        if (tick == 16) {
            // Moves 220 units on the facing side: facing 0 goes to -x, any other facing to +x,
            // e.g. x 100 with facing 0 becomes -120. Facing then flips between 0 and 2, and posX
            // is synced so later effects start from the new spot.
            int jumpOffset = (facing == 0) ? -220 : 220;
            gameState.x += jumpOffset;
            posX = gameState.x;
            facing = (byte) ((facing == 0) ? 2 : 0);
            gameState.direction = facing;
        }

        // Tick 12 comes before tick 16 in time, so this pre-jump nudge and effect use the original
        // facing and position.
        if (tick == 12) {
            Actor.nudge(-10, target);

            int magicOffset = (facing == 0) ? -20 : 20;
            EffectSpawner.spawn((short) 0, 0, gameState.x + magicOffset, gameState.y - gameState.height / 2 + 2, facing, sheet);
        }

        // The strike comes after the teleport, so markerOffset uses the flipped facing.
        if (tick == 29) { // Strike
            spawnBurst(5, 5, 10, true);
            applyHit(2, target);

            int markerOffset = (facing == 0) ? -20 : 20;

            // The hit effect on the target is drawn only while side 2 is alive; applyHit is called
            // regardless.
            if (!isSideDead(2)) {
                EffectSpawner.spawn((short) 8, 0, target.x, target.y - target.height / 2, facing, sheet);
            }

            EffectSpawner.spawn((short) 0, 0, gameState.x + markerOffset, gameState.y - gameState.height / 2 + 2, facing, sheet);
        }

        // After the apex: ticks 21 to 26 slide at four times moveSpeed (the << 2) toward the new
        // facing, e.g. moveSpeed 3 gives -12 for facing 0; from tick 27 the actor stops.
        if (tick > 20) {
            if (tick < 27) {
                gameState.velocityX = (facing == 0) ? (-gameState.moveSpeed << 2) : (gameState.moveSpeed << 2);
                // A trail particle spawns on even ticks (22, 24 and 26, three in all), or on every
                // slide tick for type 35, placed half a velocity step behind the actor.
                if (tick % 2 == 0 || typeId == 35) {
                    Particle p = new Particle(gameState.x - gameState.velocityX / 2, gameState.y);
                    projectiles.add(p);
                }
            } else {
                if (gameState == EffectSpawner.player) GameData.cameraFollow = true;
                gameState.velocityX = 0;
            }

            // Age the trail particles and drop the expired ones
            for (int i = 0; i < projectiles.size(); i++) {
                // Integer division makes the test age >= 6. The i-- keeps the loop on the element
                // that shifted into slot i after the removal.
                Particle p = (Particle) projectiles.get(i);
                p.age++;
                if (p.age / 2 >= 3) {
                    projectiles.remove(p);
                    i--;
                }
            }
        }
    }

    // Faster variant of the jump attack; type 213 also leaves a trail of drops
    // and keeps running until those have faded.
    private void leapAttack3() {
        // Type 213 keeps running past phaseEnd until its drop list is empty, so the drops fade out
        // before finish; a dead side 1 ends the phase at once for every type.
        if ((tick >= phaseEnd && (typeId != 213 || bullets.size() == 0)) || isSideDead(1)) {
            finish();
            if (gameState == EffectSpawner.player) {
                EffectSpawner.setActionComplete(true);
            }
            return;
        }


        // Shield around the apex
        if (tick >= 4 && tick <= 11) {
            // Same shape as hopAttack on a shorter clock: shield on ticks 4 to 11, teleport at 7,
            // strike at 20, slide from 12 to 17.
            gameState.invulnerable = true;
            if (gameState == EffectSpawner.player) GameData.cameraFollow = false;
        } else {
            gameState.invulnerable = false;
        }

        if (tick == 7) { // Teleport to the other side, turning around
            int jumpOffset = (facing == 0) ? -220 : 220;
            gameState.x += jumpOffset;
            posX = gameState.x;
            facing = (byte) ((facing == 0) ? 2 : 0);
            gameState.direction = facing;
        }

        // Tick 3 precedes the tick 7 teleport, so this uses the original facing and position.
        if (tick == 3) {
            Actor.nudge(-10, target);

            int magicOffset = (facing == 0) ? -20 : 20;
            EffectSpawner.spawn((short) 0, 0, gameState.x + magicOffset, gameState.y - gameState.height / 2 + 2, facing, sheet);
        }

        if (tick == 20) { // Strike
            spawnBurst(5, 5, 10, true);
            applyHit(2, target);

            int markerOffset = (facing == 0) ? -20 : 20;

            if (!isSideDead(2)) {
                EffectSpawner.spawn((short) 8, 0, target.x, target.y - target.height / 2, facing, sheet);
                // Type 108 variant 5 is layered on the target's hit point, and only while side 2
                // is alive.
                EffectSpawner.spawn((short) 108, 5, target.x, target.y - target.height / 2, facing, sheet);
            }

            if (!isSideDead(1)) {
                EffectSpawner.spawn((short) 0, 0, gameState.x + markerOffset, gameState.y - gameState.height / 2 + 2, facing, sheet);

                // Extra spark for types 181 and 213
                if (typeId == 181 || typeId == 213) {
                    int trailOffset = (facing == 0) ? -10 : 10;
                    // The spark uses variant 3 for type 213 and variant 0 for type 181.
                    EffectSpawner.spawn((short) 119, (typeId == 213) ? 3 : 0, gameState.x + trailOffset, gameState.y - gameState.height / 2 + 2, facing, sheet);
                }
            }
        }

        if (tick > 11) {
            if (tick < 18) {
                gameState.velocityX = (facing == 0) ? (-gameState.moveSpeed << 2) : (gameState.moveSpeed << 2);
                if (tick % 2 == 0 || typeId == 35) {
                    Particle p = new Particle(gameState.x - gameState.velocityX / 2, gameState.y);
                    projectiles.add(p);
                }
                if (!isSideDead(1)) {
                    // A ground effect 5 below the actor's y on every slide tick, skipped once side
                    // 1 is dead.
                    EffectSpawner.spawn((short) 109, 0, gameState.x, gameState.y + 5, facing, sheet);
                }

                // Type 213 drops, each with a frame picked from the tick
                if (typeId == 213) {
                    Particle drop = new Particle(gameState.x, gameState.y + 2);
                    // Frames follow the slide: ticks 12 to 17 give frames 0, 0, 1, 1, 2, 2. The
                    // clamp keeps the frame inside the sheet, e.g. with frameCount 2 they become
                    // 0, 0, 1, 1, 1, 1.
                    drop.frame = (tick - 12) / 2;
                    if (drop.frame >= effectSheet.frameCount) drop.frame = effectSheet.frameCount - 1;
                    bullets.add(drop);
                }
            } else {
                if (gameState == EffectSpawner.player) GameData.cameraFollow = true;
                gameState.velocityX = 0;
            }

            // Age the trail particles and drop the expired ones
            for (int i = 0; i < projectiles.size(); i++) {
                Particle p = (Particle) projectiles.get(i);
                p.age++;
                if (p.age / 2 >= 3) {
                    projectiles.remove(p);
                    i--;
                }
            }

            // Drops are aged on every tick after 11, even past phaseEnd, so the list empties and
            // lets the end test at the top succeed; a drop is removed by index once its age
            // reaches 5.
            if (typeId == 213) {
                for (int i = 0; i < bullets.size(); i++) {
                    Particle b = (Particle) bullets.get(i);
                    b.age++;
                    if (b.age >= 5) {
                        bullets.removeAt(i);
                        i--;
                    }
                }
            }
        }
    }

    // Short lunge forward and back, hitting at the end of the phase.
    private void meleeAttack() {
        // Ticks 0 and 1 push forward at swingSpeed, ticks 2 to 4 pull back, and later ticks stop;
        // velocity is left alone once side 1 is dead.
        if (!isSideDead(1)) {
            if (tick < 2)   gameState.velocityX = swingSpeed;
            else if (tick < 5)   gameState.velocityX = -swingSpeed;
            else     gameState.velocityX = 0;
        }

        // The equality test means the hit code runs on exactly one tick.
        if (tick == phaseEnd) {
            if (!isSideDead(1)) gameState.velocityX = 0;
            // Only type 144 calls applyHit; every other type just draws effect 1 with a wider
            // jitter.
            if (typeId == 144) {
                EffectSpawner.spawn((short) 11, 0, targetX + MathUtil.randomSpread(5), targetY + MathUtil.randomSpread(10), facing, sheet);
                applyHit(0, target);
            } else {
                EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, sheet);
            }

            // Phases of length 4 or more end on the hit tick. Shorter ones end at tick 4, after
            // the return swing, e.g. phaseEnd 2 hits at tick 2 and finishes at tick 4.
            if (phaseEnd >= 4) {
                if (!isSideDead(1)) gameState.velocityX = 0;
                finish();
            }
        }
        if (phaseEnd < 4 && tick == 4) {
            if (!isSideDead(1)) gameState.velocityX = 0;
            finish();
        }
    }

    // Charge forward then back, hitting once the phase ends.
    private void chargeAttack() {
        // Forward on ticks 0 and 1, backward on every later tick until the end branch zeroes the
        // velocity.
        if (!isSideDead(1)) {
            if (tick < 2) gameState.velocityX = chargeSpeed;
            else     gameState.velocityX = -chargeSpeed;
        }

        // Uses >= so the hit and finish still happen if tick has already passed phaseEnd.
        if (tick >= phaseEnd) {
            if (!isSideDead(1)) gameState.velocityX = 0;
            // Types 149 and 143 hit the target with effects 8 and 11; all other types draw effect
            // 1 without applyHit.
            if (typeId == 149) {
                EffectSpawner.spawn((short) 8, 0, targetX + MathUtil.randomSpread(5), targetY + MathUtil.randomSpread(10), facing, sheet);
                applyHit(0, target);
            } else if (typeId == 143) {
                EffectSpawner.spawn((short) 11, 0, targetX + MathUtil.randomSpread(5), targetY + MathUtil.randomSpread(10), facing, sheet);
                applyHit(0, target);
            } else {
                EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), facing, sheet);
            }
            finish();
        }
    }

    // Charges a ball in front at tick 7, then bursts on every target at the end.
    private void areaBlast() {
        if (tick == 7) {
            // Facing 0 places the ball 15 to the left, other facings 15 to the right, and 20 below
            // posY.
            int ox = posX;
            if (facing == 0) ox -= 15; // In front
            else ox += 15;
            EffectSpawner.spawn((short) 89, 0, ox, posY + 20, facing, sheet);
        }

        if (tick >= 7) {
            // mode is set to 6 on every tick from 7 on, not just once.
            mode = 6;
        }

        if (tick >= phaseEnd) {
            // Draws effects 52 and 8 on each stage unit, without applyHit. Null slots and units
            // that Unit.find does not return are skipped.
            spawnBurst(3, 5, 10, false);

            for (int i = 0; i < stage.size(); i++) {
                SpawnEntry e = (SpawnEntry) stage.get(i);
                if (e != null) {
                    Unit tar = Unit.find((int) e.kind, e.id);
                    if (tar != null) {
                        EffectSpawner.spawn((short) 52, 0, tar.x, tar.y + 10, facing, sheet);
                        EffectSpawner.spawn((short) 8, 0, tar.x, tar.y - tar.height / 2, facing, sheet);
                    }
                }
            }

            finish();
        }
    }

    /**
     * Launches a shot at tick 10, blasts every stage target at the extended phaseEnd, then draws
     * four mirrored explosion pairs on odd ticks before finishing.
     */
    private void volleyAttack() {
        // arcOffsets is only built here, so the phase must pass tick 1 before the pair spawning
        // after the blast reads it.
        if (tick == 1) {
            // x offset, y offset and effect variant of each mirrored explosion pair
            arcOffsets = new int[][]{{34, -30, 1}, {67, -44, 1}, {100, -42, 2}, {126, -17, 1}};
        }

        // Aims 30 above the target's top (targetY minus height), records the aim direction, and
        // pushes phaseEnd 10 ticks later, e.g. 12 becomes 22.
        if (tick == 10 && !isSideDead(3)) {
            int dx = targetX - posX, dy = targetY - target.height - posY - 30;
            launch(dx, dy, null);
            aimIndex = directionOf(MathUtil.angle(dx, dy));
            phaseEnd += 10;
        }

        // Compares with the already extended phaseEnd. Resetting spawnIndex here starts the pair
        // sequence at row 0.
        if (tick == phaseEnd) {
            spawnBurst(5, 5, 10, true);
            EffectSpawner.spawn((short) 120, 0, posX, posY, facing, sheet);
            for (int i = 0; i < stage.size(); i++) {
                SpawnEntry e = (SpawnEntry) stage.get(i);
                if (e != null) {
                    Unit tar = Unit.find((int) e.kind, e.id);
                    if (tar != null) {
                        EffectSpawner.spawn((short) 93, 2, tar.x + MathUtil.randomSpread(10), tar.y - tar.height / 2 + MathUtil.randomSpread(10), facing, sheet);
                    }
                }
            }
            spawnIndex = 0;
            chargeSpeed = 0;
            mode = 0;
        }

        // One mirrored pair every other tick after the blast
        if (tick > phaseEnd && tick % 2 == 1) {
            // With reduced effects the pairs are not drawn, but spawnIndex still advances, so the
            // phase ends on the same tick.
            if (!Config.reducedEffects) {
                for (int i = 0; i < 2; i++) {
                    // i == 0 places the explosion to the right of posX and i == 1 mirrors it to
                    // the left, both at the row's y offset.
                    EffectSpawner.spawn((short) 120, arcOffsets[spawnIndex][2], posX + arcOffsets[spawnIndex][0] * (i == 0 ? 1 : -1), posY + arcOffsets[spawnIndex][1], facing, sheet);
                }
            }
            spawnIndex++;
            // Four rows give four pairs, e.g. with phaseEnd 22 they fall on ticks 23, 25, 27 and
            // 29, and finish comes at 29.
            if (spawnIndex >= arcOffsets.length) {
                finish();
            }
        }
    }

    private void explosionAttack() {
        // Same aimed launch and 10-tick extension as volleyAttack.
        if (tick == 10 && !isSideDead(3)) {
            int dx = targetX - posX, dy = targetY - target.height - posY - 30;
            launch(dx, dy, null);
            aimIndex = directionOf(MathUtil.angle(dx, dy));

            // No start effect for types 69 and 194
            if (typeId != 69 && typeId != 194) {
                EffectSpawner.spawn((short) 5, 0, posX, posY, facing, sheet);
            }
            phaseEnd += 10;
        }

        // Sets the variant of the central effect 48: 1 for type 68, 2 for types 69 and 194, 0 for
        // others.
        if (tick >= phaseEnd) {
            int type = 0;
            if (typeId == 68) {
                type = 1;
            } else if (typeId == 69) {
                spawnBurst(5, 5, 10, true);
                type = 2;

                EffectSpawner.spawn((short) 48, 0, posX - 30 + MathUtil.randomSpread(10), posY - 30 + MathUtil.randomSpread(10), facing, sheet); // Left
                EffectSpawner.spawn((short) 48, 0, posX + 30 + MathUtil.randomSpread(10), posY - 30 + MathUtil.randomSpread(10), facing, sheet); // Right
            } else if (typeId == 194) {
                spawnBurst(5, 5, 10, true);
                type = 2;

                // Type 194 surrounds the caster with four explosions, two 30 to each side and 30
                // up, two 60 to each side at posY.
                EffectSpawner.spawn((short) 120, 0, posX - 30 + MathUtil.randomSpread(10), posY - 30 + MathUtil.randomSpread(10), facing, sheet);
                EffectSpawner.spawn((short) 120, 0, posX + 30 + MathUtil.randomSpread(10), posY - 30 + MathUtil.randomSpread(10), facing, sheet);
                EffectSpawner.spawn((short) 120, 0, posX - 60 + MathUtil.randomSpread(10), posY + MathUtil.randomSpread(10), facing, sheet);
                EffectSpawner.spawn((short) 120, 0, posX + 60 + MathUtil.randomSpread(10), posY + MathUtil.randomSpread(10), facing, sheet);
            }

            EffectSpawner.spawn((short) 48, type, posX, posY, facing, sheet);

            for (int i = 0; i < stage.size(); i++) {
                SpawnEntry e = (SpawnEntry) stage.get(i);
                if (e != null) {
                    Unit tar = Unit.find((int) e.kind, e.id);
                    if (tar != null) {
                        // Type 67 hits every target with strength 0 and type 68 with 1. Type 69
                        // hits only the unit in stage slot 0 with 2, so if that slot is null or
                        // not found, no unit gets that hit; the other units get a linked effect
                        // from the caster. Other types draw effects only.
                        if (typeId == 67) {
                            applyHit(0, tar);
                            EffectSpawner.spawn((short) 1, 0, tar.x, tar.y - tar.height / 2, facing, sheet);
                        } else if (typeId == 68) {
                            applyHit(1, tar);
                            EffectSpawner.spawn((short) 1, 0, tar.x + MathUtil.randomSpread(10), tar.y - tar.height / 2 + MathUtil.randomSpread(10), facing, sheet);
                            EffectSpawner.spawn((short) 1, 0, tar.x + MathUtil.randomSpread(10), tar.y - tar.height / 2 + MathUtil.randomSpread(10), facing, sheet);
                        } else if (typeId == 69) {
                            if (i == 0) {
                                applyHit(2, tar);
                            } else {
                                // Effect linking the caster to each further target
                                EffectSpawner.spawnLinked((short) 49, 0, posX, posY, tar.bodyX, tar.bodyY, facing, sheet);
                            }
                        }
                        EffectSpawner.spawn((short) 93, 2, tar.x + MathUtil.randomSpread(10), tar.y - tar.height / 2 + MathUtil.randomSpread(10), facing, sheet);
                    }
                }
            }
            finish();
        }
    }

    private void blinkAttack() {
        // The active branch runs only before phaseEnd with side 1 alive, so a dead side 1 goes
        // straight to finish.
        if (tick < phaseEnd && !isSideDead(1)) {
            // Shielded for ticks 3 to 11 around the blink out and ticks 26 to 30 around the
            // return.
            if ((tick >= 3 && tick <= 11) || (tick >= 26 && tick <= 30)) {
                gameState.invulnerable = true; // Shield active
            } else {
                gameState.invulnerable = false;
            }

            // Blink next to the target
            if (tick == 8) {
                // Only gameState moves, 20 units from the target (left for facing 2, right
                // otherwise); posX/posY keep the starting point for the return at tick 30.
                int tx = targetX + ((facing == 2) ? -20 : 20);
                gameState.x = tx;
                gameState.y = targetY;
            }
            // Tick 12 draws an effect only; the one hit lands at tick 20.
            if (tick == 12) {
                EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.randomSpread(10), targetY - 5 + MathUtil.randomSpread(10), facing, sheet);
            }

            if (tick == 20) {
                EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.randomSpread(10), targetY - 5 + MathUtil.randomSpread(10), facing, sheet);
                applyHit(0, target);
            }

            // Blink back at tick 30
            if (tick == 30) {
                gameState.x = posX;
                gameState.y = posY;
            }
        } else {
            if (!isSideDead(1)) gameState.invulnerable = false;
            finish();
        }
    }

    private void pulseAttack() {
        // The hit checks come before the end check, so a hit due on the end tick still lands; each
        // of ticks 2 and 6 gives one applyHit.
        if (tick == 2) {
            EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.randomSpread(10), targetY + MathUtil.randomSpread(10), facing, sheet);
            applyHit(0, target);
        }
        if (tick == 6) {
            EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.randomSpread(10), targetY + MathUtil.randomSpread(10), facing, sheet);
            applyHit(0, target);
        }
        if (tick >= phaseEnd) {
            finish();
        }
    }

    private void boomerangAttack() {
        if (tick == 2) {
            // The weapon is switched to state 1 while thrown and back to 0 when the phase ends.
            if (!isSideDead(1) && gameState.weapon != null) gameState.weapon.setState((byte) 1);
            Projectile p = new Projectile();
            int dx = targetX - this.posX;
            int dy = targetY - posY;
            p.heading = facing;
            p.variant = 1; // Outward
            launch(dx, dy, p);
            projectiles.add(p);
        }
        // Every live projectile advances once per tick, including one added at tick 2 in the same
        // call.
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();

            if (p.elapsed >= p.duration) {
                // On the outward arrival the target is hit once. Swapping the points makes the
                // return start at the target and aim at the old origin, e.g. posX 50 and targetX
                // 200 become 200 and 50, so dx is -150. The swap stays in place after the phase.
                if (p.variant == 1) { // Reached the target, send it back
                    Projectile back = new Projectile();

                    EffectSpawner.spawn((short) 1, 0, targetX, targetY, facing, sheet);
                    applyHit(1, target);

                    // Swap start/dest
                    int ex = this.posX, ey = this.posY;
                    this.posX = targetX;
                    this.posY = targetY;
                    targetX = ex;
                    targetY = ey;

                    int dx = targetX - this.posX, dy = targetY - this.posY;
                    back.heading = facing;
                    back.variant = 2; // Inward
                    launch(dx, dy, back);
                    projectiles.add(back);
                }
                // The arrived projectile is removed in both cases; the return one is simply
                // dropped when it lands.
                projectiles.remove(p);
                i--;
            }
        }
        // Waiting for an empty list lets the return flight finish even after phaseEnd.
        if (tick >= phaseEnd && projectiles.size() == 0) {
            if (!isSideDead(1) && gameState.weapon != null) gameState.weapon.setState((byte) 0);
            finish();
        }
    }

    // Horizontal beam from the anchor point; from tick 28 it hits one target every other tick.
    private void sweepAttack2() {
        // A 300-long beam effect from the anchor point appears ten ticks before the moving beam.
        if (tick == 18) {
            int dist = 300;
            EffectSpawner.spawnWithLength((short) 30, 0, anchorX, anchorY, dist, facing, sheet);
        }
        if (tick == 28) {
            spawnBurst(2, 6, 10, false);

            Projectile beam = new Projectile();
            // The beam travels 260 to the right for facing 2, to the left otherwise, with no
            // vertical component.
            int dx = (facing == 2) ? 260 : -260;
            beam = launch(dx, 0, beam);
            beam.currentY = anchorY; // Keep the beam at the anchor height
            projectiles.add(beam);
        }

        // This end test runs before the advance loop, so it sees the list as it stood before this
        // tick's removals.
        if (tick >= phaseEnd && projectiles.size() == 0) {
            finish();
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();
            if (p.elapsed >= p.duration) {
                projectiles.remove(p);
                i--;
            }
        }

        // From tick 30, each even tick takes the next stage slot, e.g. three entries are hit on
        // ticks 30, 32 and 34. A null slot or missing unit still uses up its tick.
        if (tick > 28 && tick % 2 == 0 && spawnIndex < stage.size()) {
            SpawnEntry e = (SpawnEntry) stage.get(spawnIndex++);
            if (e != null) {
                Unit t = Unit.find((int) e.kind, e.id);
                if (t != null) {
                    applyHit(1, t);
                    EffectSpawner.spawn((short) 48, 1, t.x, t.y - t.height / 2, facing, sheet);
                }
            }
        }
    }

    // One projectile per target at tick 2; each bursts on its target when it arrives.
    private void lockOnAttack() {
        // The advance loop runs before the launch at tick 2, so new projectiles first move on tick
        // 3.
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();
            if (p.elapsed >= p.duration) {
                // The burst uses the target's position at arrival, so it follows a target that has
                // moved; no applyHit is called here.
                EffectSpawner.spawn((short) 1, 0, p.homingTarget.x + MathUtil.randomSpread(5), p.homingTarget.y - p.homingTarget.height / 2 + MathUtil.randomSpread(5), facing, sheet);
                projectiles.remove(p);
                i--;
            }
        }
        if (tick == 2) {
            for (int i = 0; i < stage.size(); i++) {
                SpawnEntry e = (SpawnEntry) stage.get(i);
                if (e != null) {
                    Unit t = Unit.find((int) e.kind, e.id);
                    if (t != null) {
                        Projectile p = new Projectile();
                        // One projectile per found stage unit, aimed at its mid-body from
                        // posX/posY.
                        p = launch(t.x - posX, t.y - t.height / 2 - posY, p);
                        p.homingTarget = t;
                        p.variant = MathUtil.randomInt(2);
                        projectiles.add(p);
                    }
                }
            }
        }
        if (tick >= phaseEnd && projectiles.size() == 0) finish();
    }

    private void rainAttack() {
        if (tick == 18) {
            // The start effect sits 45 to the right for facing 2, to the left otherwise.
            int offset = (facing == 2) ? 45 : -45;
            EffectSpawner.spawn((short) 57, 0, posX + offset, posY + 12, facing, sheet);
        }
        // Waves fall on ticks 19, 21, 23, 25 and 27. The distance is 40 plus 30 per wave: tick 19
        // gives 70, 21 gives 100, up to 190 at tick 27, negated unless facing is 2. These waves
        // draw effects only and apply no hits.
        if (tick > 18 && tick < 28 && tick % 2 == 1) {
            // Each wave lands 30 further away
            int startDist = (facing == 2) ? 40 + ((tick - 18) / 2 + 1) * 30 : -40 - ((tick - 18) / 2 + 1) * 30;
            EffectSpawner.spawn((short) 58, 0, posX + startDist, posY + 30, facing, sheet);
            EffectSpawner.spawn((short) 59, 0, posX + startDist, posY + 30, facing, sheet);
            spawnBurst(2, 5, 10, false);
        }
        if (tick >= phaseEnd) {
            finish();
        }
    }

    // A ball flies to the target; where it lands it splits into one shot per target,
    // padded with random shots.
    private void homingAttack() {
        if (tick == 2) {
            savedX += anchorX;
        }
        // The ball is launched only while side 2 is alive, aimed at the target's mid-body.
        if (tick == 10 && !isSideDead(2)) {
            spawnBurst(3, 5, 10, false);

            Projectile p = new Projectile();
            p = launch(target.x - posX, target.y - target.height / 2 - posY, p);

            EffectSpawner.spawn((short) 12, 1, posX, posY, facing, sheet);

            projectiles.add(p);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();
            if (p.elapsed >= p.duration) {
                // The landing point becomes posX/posY, so every split shot launches from where the
                // ball came down.
                posX = p.currentX;
                posY = p.currentY;

                for (int j = 0; j < stage.size(); j++) {
                    SpawnEntry e = (SpawnEntry) stage.get(j);
                    if (e != null) {
                        Unit t = Unit.find((int) e.kind, e.id);
                        if (t != null) {
                            // Each shot sets delay to 8 plus MathUtil.randomInt(5) before launch,
                            // and is bound to its unit so it can hit on arrival.
                            delay = 8 + MathUtil.randomInt(5);
                            Projectile b = new Projectile();
                            b = launch(t.x - posX, t.y - t.height / 2 - posY, b);
                            b.homingTarget = t;
                            bullets.add(b);
                        }
                    }
                }
                EffectSpawner.spawn((short) 57, 0, posX, posY, facing, sheet);

                // Pad with randomly aimed shots
                if (bullets.size() < 8) {
                    for (int k = 0; k < 8 - projectiles.size(); k++) {
                        delay = 8 + MathUtil.randomInt(5);
                        Projectile b = new Projectile();
                        // Padding shots have no homingTarget, so they fly and fade without calling
                        // applyHit.
                        b = launch(MathUtil.randomSpread(120), MathUtil.randomSpread(50), b);
                        bullets.add(b);
                    }
                }

                projectiles.remove(p);
                i--;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Projectile b = (Projectile) bullets.get(i);
            b.advance();
            // Equality means a shot hits once, on the tick it arrives; it stays drawn until 8
            // ticks past its duration and is then removed.
            if (b.elapsed == b.duration && b.homingTarget != null) {
                EffectSpawner.spawn((short) 1, 0, b.currentX + MathUtil.randomSpread(5), b.currentY + MathUtil.randomSpread(5), facing, sheet);
                applyHit(0, b.homingTarget);
            }
            if (b.elapsed > b.duration + 8) {
                bullets.remove(b);
                i--;
            }
        }
        // Ends only after the ball and every split shot are gone, even past phaseEnd.
        if (tick >= phaseEnd && bullets.size() == 0 && projectiles.size() == 0) finish();
    }

    // Two shots per target from jittered origins, padded with random shots.
    private void scatterAttack() {
        if (tick == 2) {
            // Shifts the origin by anchorX, then stores the result in anchorX/anchorY as the
            // restore point for the jittered shots.
            posX += anchorX;
            anchorX = posX;
            anchorY = posY;
        }
        if (tick == 10) {
            for (int i = 0; i < stage.size(); i++) {
                SpawnEntry e = (SpawnEntry) stage.get(i);
                if (e != null) {
                    Unit t = Unit.find((int) e.kind, e.id);
                    if (t != null) {
                        for (int j = 0; j < 2; j++) {
                            Projectile b = new Projectile();

                            // Jitter the origin of this shot
                            if (facing == 0) posX += MathUtil.randomInt(10); else posX -= MathUtil.randomInt(10);
                            posY += MathUtil.randomSpread(25);

                            int dx = t.x - posX, dy = t.y - t.height / 2 - posY;
                            b = launch(dx, dy, b);
                            b.variant = directionOf(MathUtil.angle(dx, dy));

                            EffectSpawner.spawn((short) 3, 0, posX, posY, facing, sheet);
                            // Only the first of each unit's two shots gets a homingTarget, so each
                            // unit takes one hit and the second shot is drawn only.
                            if (j == 0) b.homingTarget = t;
                            projectiles.add(b);

                            // Revert
                            posX = anchorX;
                            posY = anchorY;
                        }
                    }
                }
            }

            // Pad with randomly aimed shots
            if (projectiles.size() < 8) {
                for (int i = 0; i < 8 - projectiles.size(); i++) {
                    Projectile b = new Projectile();
                    if (facing == 0) posX += MathUtil.randomInt(10); else posX -= MathUtil.randomInt(10);
                    posY += MathUtil.randomSpread(25);

                    // Padding shots fly about 120 forward with spread, mirrored to -x for facing
                    // 0, and have no homingTarget.
                    int sx = 120 + MathUtil.randomSpread(30);
                    int sy = MathUtil.randomSpread(50);
                    if (facing == 0) sx = -sx;

                    b = launch(sx, sy, b);
                    b.variant = directionOf(MathUtil.angle(sx, sy));
                    EffectSpawner.spawn((short) 3, 0, posX, posY, facing, sheet);
                    projectiles.add(b);

                    // Revert
                    posX = anchorX;
                    posY = anchorY;
                }
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.advance();
            // A homing shot hits once, on the tick it arrives; every shot stays drawn until 10
            // ticks past its duration.
            if (p.elapsed == p.duration && p.homingTarget != null) {
                EffectSpawner.spawn((short) 1, 0, p.currentX + MathUtil.randomSpread(5), p.currentY + MathUtil.randomSpread(5), facing, sheet);
                applyHit(0, p.homingTarget);
            }
            if (p.elapsed > p.duration + 10) {
                projectiles.remove(p);
                i--;
            }
        }
        // Ends only after every shot has been removed, so the phase can last past phaseEnd.
        if (tick >= phaseEnd && projectiles.size() == 0) finish();
    }

}
