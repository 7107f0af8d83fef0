/*
 * Runs the frame-by-frame attack routines of a skill effect. Each update method reads the
 * inherited frame counter and duration, and changes the shared GameState actor (x, y, elevation,
 * speedX, ghost mode, anchor, facing). It spawns visuals through EffectSpawner and
 * emitTargetEffect and calls finish() once its own end test holds. Short-lived Particle or
 * Projectile objects sit in the projectiles and bullets lists; each call updates them and drops
 * the expired ones. Several routines walk Stage entries, resolving each through Unit.find, to
 * strike more than one unit. Many of them end only when the frame count is spent and their list
 * has emptied.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

/**
 * Reads the frame, duration, position, target and direction fields of SkillEffect throughout; no
 * method here advances frame, so each routine sees one value per call.
 */
public final class BossAttacks extends SkillEffect {
    /**
     * Unit the attacks land on; routines read its x, y, height and elevation and change its
     * elevation during the ring attack.
     */
    private Unit target;
    /**
     * Live objects of the running routine; each routine casts every entry to the one type it
     * stores (Particle or Projectile), so a list never holds both kinds within one routine.
     */
    private ObjectList projectiles;
    /**
     * Second list: trail particles in updateHomingShots2, relay projectiles in updateRelayShots.
     */
    private ObjectList bullets;
    /**
     * Cursor into Stage for the targeted and relay volleys; it only grows here, so each Stage
     * entry is taken at most once per effect.
     */
    private int spawnIndex;
    /**
     * Offset pairs; only offsets[4][0] is read, as the x offset where the wave starts.
     */
    private int[][] offsets;

    private void updateHeadAttack() {
        // Ends when the frame count is spent and every particle has expired, or at once when side
        // 1 is dead; ghost mode is cleared only if side 1 is alive. finish() does not leave the
        // method, so the remaining steps of this frame still run.
        if (frame >= duration && projectiles.size() == 0 || isSideDead(1)) {
            if (!isSideDead(1)) {
                GameState.ghostMode = false;
            }
            finish();
        }
        // Opening jitter: frames 0 and 4 put the actor 3 right of posX, frames 2 and 8 put it 3
        // left, and frames 1, 3, 5, 6 and 7 leave x as it was.
        if (frame <= 8) {
            if (frame == 0 || frame == 4) {
                GameState.x = posX + 3;
            }
            if (frame == 2 || frame == 8) {
                GameState.x = posX - 3;
            }
        } else if (frame < duration) {
            // Frame 10 fires pattern 0, and every later multiple of 4 (12, 16, ...) fires a
            // pattern picked by nextInt(4). Each burst is placed near a point 10 below targetY in
            // y, jittered by randomOffset(30) on both axes, with a count from randomRange(2, 5).
            if (frame == 10) {
                spawnPattern(0, targetX + MathUtil.randomOffset(30), targetY - 10 + MathUtil.randomOffset(30), MathUtil.randomRange(2, 5));
                emitTargetEffect(0, target);
            } else if (frame % 4 == 0) {
                spawnPattern(MathUtil.nextInt(4), targetX + MathUtil.randomOffset(30), targetY - 10 + MathUtil.randomOffset(30), MathUtil.randomRange(2, 5));
                emitTargetEffect(0, target);
            }
            // Ghost mode flickers: while on it turns off when nextInt(5) is 0, while off it turns
            // on when nextInt(3) is 0 and moves the actor to a jittered spot near the target.
            if (GameState.ghostMode) {
                if (MathUtil.nextInt(5) == 0) {
                    GameState.ghostMode = false;
                }
            } else if (MathUtil.nextInt(3) == 0) {
                GameState.ghostMode = true;
                GameState.x = targetX + MathUtil.randomOffset(30);
                GameState.y = targetY + MathUtil.randomOffset(30);
            }
            // A random spark with lifetime 3 near the target also shakes the screen.
            if (MathUtil.nextInt(5) == 0) {
                Particle spark;
                (spark = new Particle()).x = targetX + MathUtil.randomOffset(30);
                spark.y = targetY + MathUtil.randomOffset(30);
                spark.frameIndex = 4;
                spark.lifetime = 3;
                spark.flip = MathUtil.nextInt(2) == 0 ? 0 : 2;
                projectiles.add(spark);
                shakeScreen(3, 5, 10, false);
            }
        }
        // Two frames before the end a spark appears at the origin, facing the effect's direction,
        // where the actor is put back two frames later.
        if (frame == duration - 2) {
            Particle spark;
            (spark = new Particle()).x = originX;
            spark.y = originY;
            spark.frameIndex = 4;
            spark.lifetime = 2;
            spark.flip = direction;
            projectiles.add(spark);
        }
        // Last frame of the attack: the actor returns to the origin with ghost mode off, undoing
        // the blinking positions.
        if (frame == duration) {
            GameState.ghostMode = false;
            GameState.x = originX;
            GameState.y = originY;
        }
        // Update and cull run after all spawns, so particles added this frame are updated in the
        // same call; stepping i back after a removal keeps the next particle from being skipped.
        for (int i = 0; i < projectiles.size(); ++i) {
            Particle particle;
            (particle = (Particle) projectiles.get(i)).update();
            if (particle.age >= particle.lifetime) {
                projectiles.remove(particle);
                --i;
            }
        }
    }

    /**
     * Adds count particles in one of four layouts. Type 0 lays them 7 apart along x (rightward
     * when direction is 2, leftward otherwise) with speedY -7. Types 1 to 3 stack them 7 apart
     * along y with a horizontal speed. Type 1 moves at -5; types 2 and 3 move at 3 when direction
     * is 0, else -3, and differ only in frame index. Any other type adds nothing. Example: type 0,
     * x 100, count 3, direction 2 gives x 100, 107, 114.
     */
    private void spawnPattern(int type, int x, int y, int count) {
        int i;
        Particle particle;
        if (type == 0) {
            for (i = 0; i < count; ++i) {
                (particle = new Particle()).y = y;
                if (direction == 2) {
                    particle.x = x + i * 7;
                } else {
                    particle.x = x - i * 7;
                }

                particle.speedY = -7;
                particle.frameIndex = 2;
                particle.lifetime = 5;
                particle.flip = MathUtil.nextInt(2) == 0 ? 0 : 2;
                projectiles.add(particle);
            }
        } else if (type == 1) {
            for (i = 0; i < count; ++i) {
                (particle = new Particle()).y = y + i * 7;
                particle.x = x;
                particle.speedX = -5;
                particle.frameIndex = 3;
                particle.lifetime = 5;
                particle.flip = MathUtil.nextInt(2) == 0 ? 0 : 2;
                projectiles.add(particle);
            }
        } else if (type == 2) {
            for (i = 0; i < count; ++i) {
                (particle = new Particle()).y = y + i * 7;
                particle.x = x;
                particle.speedX = -3;
                if (direction == 0) {
                    particle.speedX = 3;
                }

                particle.frameIndex = 0;
                particle.lifetime = 4;
                particle.flip = MathUtil.nextInt(2) == 0 ? 0 : 2;
                projectiles.add(particle);
            }
        } else if (type == 3) {
            for (i = 0; i < count; ++i) {
                (particle = new Particle()).y = y + i * 7;
                particle.x = x;
                particle.speedX = -3;
                if (direction == 0) {
                    particle.speedX = 3;
                }

                particle.frameIndex = 1;
                particle.lifetime = 4;
                particle.flip = MathUtil.nextInt(2) == 0 ? 0 : 2;
                projectiles.add(particle);
            }
        }

    }

    /**
     * Places the actor beside the target, lifts both, sends two particle bursts and lands the
     * actor once the last burst has expired.
     */
    private void updateRingAttack() {
        int i;
        // Frame 2 sets posX 14 left of the target when direction is 2 and 14 right otherwise, and
        // posY half of GameState.height from targetY. Example: targetX 200, direction 2 gives posX
        // 186.
        if (frame == 2) {
            i = 14;
            if (direction == 2) {
                i = -14;
            }

            posX = targetX + i;
            posY = targetY - GameState.height / 2;
            GameState.x = posX;
            GameState.y = targetY;
        }

        if (frame == 4) {
            GameState.ghostMode = false;
        }

        Particle particle;
        // Frame 5 shifts posX 14 the other way, undoing the frame-2 offset (186 back to 200 in
        // that example). It then sends three particles 7 apart from there with speedY -10.
        if (frame == 5) {
            i = -14;
            if (direction == 2) {
                i = 14;
            }

            posX += i;

            for (i = 0; i < 3; ++i) {
                (particle = new Particle()).y = posY;
                if (direction == 2) {
                    particle.x = posX + i * 7;
                } else {
                    particle.x = posX - i * 7;
                }

                particle.speedY = -10;
                particle.frameIndex = 2;
                particle.lifetime = 5;
                projectiles.add(particle);
            }
        }

        // Frames 6 to 10 raise the actor by 10 and the target by 12 per frame (0 to 40 and 0 to
        // 48). Frames 11 to 14 hold them at 50 and 60 and move the actor at speed 5, positive when
        // direction is 0.
        if (frame > 5) {
            if (frame < 11) {
                GameState.elevation = 10 * (frame - 6);
                target.elevation = 12 * (frame - 6);
            } else if (frame < 15) {
                GameState.elevation = 50;
                target.elevation = 60;
                GameState.speedX = -5;
                if (direction == 0) {
                    GameState.speedX = 5;
                }
            }
        }

        if (frame == 8) {
            emitTargetEffect(0, target);
        }

        // Updating before the frame-13 spawn means that burst first moves on the next call.
        for (i = 0; i < projectiles.size(); ++i) {
            (particle = (Particle) projectiles.get(i)).update();
            if (particle.age >= particle.lifetime) {
                projectiles.remove(particle);
                --i;
            }
        }

        // At frame 13 the elevation is 50, so this burst starts at posY - 50 and leaves from the
        // raised actor, stacked 7 apart.
        if (frame == 13) {
            emitTargetEffect(1, target);

            for (i = 0; i < 3; ++i) {
                (particle = new Particle()).y = posY - GameState.elevation + i * 7;
                particle.x = posX;
                particle.speedX = -3;
                if (direction == 0) {
                    particle.speedX = 3;
                }

                particle.frameIndex = 0;
                particle.lifetime = 4;
                projectiles.add(particle);
            }
        }

        // Finishing waits for the frame-13 burst to expire, then shakes the screen and lands the
        // actor at elevation 0.
        if (frame >= duration && projectiles.size() == 0) {
            shakeScreen(3, 5, 10, false);
            GameState.elevation = 0;
            finish();
        }

    }

    private void updateChargeAttack() {
        if (frame <= duration && !isSideDead(1)) {
            // Frames 0 to 4 raise the actor 40 per frame (0 to 160) while it moves at dashSpeed;
            // frames 5 to 7 turn ghost mode on.
            if (frame < 5) {
                GameState.elevation = 40 * frame;
                GameState.speedX = dashSpeed;
            } else if (frame < 8) {
                GameState.ghostMode = true;
            }

            // Frame 5 snaps the actor to targetX, stops it and sets elevation from 160 to 100;
            // frame 6 drops it to 0 with a shake and the hit effects.
            if (frame == 5) {
                GameState.x = targetX;
                GameState.speedX = 0;
                GameState.elevation = 100;
            }

            if (frame == 6) {
                shakeScreen(2, 5, 10, false);
                GameState.elevation = 0;
                emitTargetEffect(1, target);
                EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.randomOffset(5), target.y - target.height / 2 + MathUtil.randomOffset(5), direction, scene);
                EffectSpawner.spawn((short) 90, 0, targetX, target.y + 10, direction, scene);
            }

        } else {
            // Reached after frame passes duration (the test above uses <=) or when side 1 dies.
            // Actor state is restored only when side 1 is alive, while the target effect and
            // finish() run either way.
            if (!isSideDead(1)) {
                GameState.anchorX = posX;
                GameState.ghostMode = false;
                GameState.elevation = 0;
            }

            emitTargetEffect(0, target);
            finish();
        }
    }

    private void updateSwayAttack() {
        // finish() does not return, so the hop logic below still runs on this call.
        if (frame > duration || isSideDead(1)) {
            if (!isSideDead(1)) {
                GameState.anchorX = posX;
                GameState.elevation = 0;
                GameState.speedX = 0;
            }

            finish();
        }

        // First hop: elevation 0, 10, 20 over frames 0 to 2, then 30, 20, 10 over frames 3 to 5,
        // moving at dashSpeed; frame 6 lands and stops.
        if (frame < 3) {
            GameState.elevation = 10 * frame;
            GameState.speedX = dashSpeed;
        } else if (frame < 6) {
            GameState.elevation = 10 * (6 - frame);
            GameState.speedX = dashSpeed;
        }

        if (frame == 6) {
            GameState.elevation = 0;
            GameState.speedX = 0;
        }

        // Frame 17 turns the actor round and sets dashSpeed to 20, or -20 when the new facing is
        // 0, so the second hop follows the new facing.
        if (frame == 17) {
            GameState.facing = GameState.facing == 0 ? 2 : 0;
            dashSpeed = 20;
            if (GameState.facing == 0) {
                dashSpeed = -20;
            }

            emitTargetEffect(0, target);
        }

        // Hits land at frames 8 and 13, between the two hops.
        if (frame == 8 || frame == 13) {
            EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.randomOffset(5), target.y - target.height / 2 + MathUtil.randomOffset(5), direction, scene);
        }

        // The second hop is lower: 5, 10, 15, 20 over frames 18 to 21, then 15, 10, 5, 0 over
        // frames 22 to 25.
        if (frame > 17) {
            if (frame < 22) {
                GameState.elevation = 5 * (frame - 17);
                GameState.speedX = dashSpeed;
            } else if (frame < 26) {
                GameState.elevation = 5 * (25 - frame);
                GameState.speedX = dashSpeed;
            }
        }
    }

    private void updateHomingShots2() {
        int i;
        Projectile projectile;
        // Each shot drops a trail particle at its current spot before moving. On arrival (step
        // reaches steps) it spawns a hit effect on its own target unit and leaves the list.
        for (i = 0; i < projectiles.size(); ++i) {
            projectile = (Projectile) projectiles.get(i);
            Particle trail;
            (trail = new Particle(projectile.x, projectile.y)).frameIndex = MathUtil.nextInt(AltSpriteSheet.frameCount);
            bullets.add(trail);
            projectile.update();
            if (projectile.step >= projectile.steps) {
                EffectSpawner.spawn((short) 1, 0, projectile.target.x + MathUtil.randomOffset(5), projectile.target.y - projectile.target.height / 2 + MathUtil.randomOffset(5), direction, scene);
                projectiles.remove(projectile);
                --i;
            }
        }

        // Trails are aged here, not updated, so each stays where it was dropped and is removed
        // once its age reaches 2.
        for (i = 0; i < bullets.size(); ++i) {
            Particle trail = (Particle) bullets.get(i);
            trail.age++;
            if (trail.age >= 2) {
                bullets.remove(trail);
                --i;
            }
        }

        // Frame 2 fires one shot at each Stage entry that Unit.find resolves, aimed at half the
        // unit's height from its y. With no resolvable entry no shot is fired, and the effect ends
        // at duration.
        if (frame == 2) {
            for (i = 0; i < Stage.size(); ++i) {
                EntityRef ref;
                Unit unit;
                if ((ref = (EntityRef) Stage.get(i)) != null && (unit = Unit.find((int) ref.type, ref.id)) != null) {
                    projectile = new Projectile();
                    (projectile = aimProjectile(unit.x - posX, unit.y - unit.height / 2 - posY, projectile)).target = unit;
                    projectiles.add(projectile);
                }
            }
        }

        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }

    }

    private void updateBarrageAttack() {
        if (frame < duration && !isSideDead(1)) {
            // Elevation rises 70 per frame to 280 at frame 4, holds at 330 for frames 5 to 10,
            // then falls 220, 110, 0 over frames 11 to 13.
            if (frame < 5) {
                GameState.elevation = 70 * frame;
            } else if (frame >= 5 && frame <= 10) {
                GameState.elevation = 330;
            } else if (frame <= 13) {
                GameState.elevation = (13 - frame) * 110;
            }

            // The actor moves over the target at frame 10, while it is at its highest.
            if (frame == 10) {
                GameState.x = targetX;
                GameState.y = targetY;
            }

            if (frame == 13) {
                shakeScreen(3, 5, 10, false);
                GameState.elevation = 0;
                // The hit effect on the target unit is skipped when side 2 is dead, but the ground
                // effect and target effect still play.
                if (!isSideDead(2)) {
                    EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.randomOffset(5), target.y - target.height / 2 + MathUtil.randomOffset(5), direction, scene);
                }

                EffectSpawner.spawn((short) 9, 0, targetX, targetY, direction, scene);
                emitTargetEffect(2, target);
                if (skillId == 22) {
                    EffectSpawner.spawn((short) 45, 0, targetX, targetY + 20, direction, scene);
                }
            }

        } else {
            if (!isSideDead(1)) {
                GameState.anchorX = posX;
            }

            finish();
        }
    }

    private void updateWaveAttack() {
        // Frame 12 strikes every resolvable Stage unit when Stage has more than one entry,
        // otherwise only the target. It also launches one wave particle from offsets[4][0] beside
        // the actor at speed 10 (positive when direction is 2) that lives 12 steps.
        if (frame == 12) {
            int i;
            EntityRef ref;
            Unit unit;
            if (Stage.size() > 1) {
                for (i = 0; i < Stage.size(); ++i) {
                    if ((ref = (EntityRef) Stage.get(i)) != null && (unit = Unit.find((int) ref.type, ref.id)) != null) {
                        emitTargetEffect(1, unit);
                    }
                }
            } else {
                emitTargetEffect(1, target);
            }

            EffectSpawner.spawn((short) 8, 0, targetX, targetY, direction, scene);
            Particle wave;
            (wave = new Particle(posX + offsets[4][0], posY + 30)).speedX = -10;
            if (direction == 2) {
                wave.speedX = 10;
            }

            wave.lifetime = 12;
            projectiles.add(wave);
        }

        if (frame == 13) {
            shakeScreen(1, 6, 12, false);
            int step = -10;
            if (direction == 2) {
                step = 10;
            }

            // The end point is 12 steps of 10 along x from the wave's start, matching the speed
            // and lifetime the wave particle was given.
            EffectSpawner.spawnWithExtra((short) 62, 0, posX + offsets[4][0], posY + 30, posX + offsets[4][0] + step * 12, posY + 30, direction, scene);
        }

        Particle wave;
        for (int i = 0; i < projectiles.size(); ++i) {
            (wave = (Particle) projectiles.get(i)).update();
            // The wave flickers between frames 0 and 1 until its last two steps of life, which use
            // frame 2. Every third frame it also leaves a trail effect at its position.
            if (wave.age < wave.lifetime - 2) {
                wave.frameIndex = MathUtil.nextInt(2);
            } else {
                wave.frameIndex = 2;
            }

            if (frame % 3 == 0) {
                EffectSpawner.spawn((short) 59, 0, wave.x, wave.y, direction, scene);
            }

            if (wave.age >= wave.lifetime) {
                projectiles.remove(wave);
                --i;
            }
        }

        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }

    }

    private void updateSeekerAttack() {
        // Unlike the other routines, this one ends early when side 3 is dead. The attached effect
        // is reset only when side 1 is alive and the effect exists.
        if (frame >= duration && projectiles.size() == 0 || isSideDead(3)) {
            if (!isSideDead(1) && GameState.attachedEffect != null) {
                GameState.attachedEffect.setState((byte) 0);
            }

            finish();
        }

        // Frame 2 sets the attached effect to state 1 and launches one phase 0 seeker at the
        // target's mid-height in the effect's direction.
        if (frame == 2) {
            shakeScreen(3, 5, 10, false);
            GameState.ghostMode = true;
            if (GameState.attachedEffect != null) {
                GameState.attachedEffect.setState((byte) 1);
            }

            Projectile seeker = new Projectile();
            int dx = target.x - posX;
            int dy = target.y - target.height / 2 - posY;
            seeker.target = target;
            (seeker = aimProjectile(dx, dy, seeker)).phase = 0;
            seeker.direction = direction;
            projectiles.add(seeker);
        }

        // phase 0 flies out, phase 1 heads for the target, phase 2 flies back to the effect origin
        for (int i = 0; i < projectiles.size(); ++i) {
            Projectile seeker;
            (seeker = (Projectile) projectiles.get(i)).update();
            // A phase 2 seeker that arrives ends ghost mode, resets the attached effect and leaves
            // the list. Phase 0 and 1 seekers hit the target only on the step where step equals
            // steps, so the hit fires once per seeker.
            if (seeker.step >= seeker.steps) {
                if (seeker.phase == 2) {
                    GameState.ghostMode = false;
                    if (GameState.attachedEffect != null) {
                        GameState.attachedEffect.setState((byte) 0);
                    }

                    projectiles.remove(seeker);
                    --i;
                } else if (seeker.step == seeker.steps) {
                    EffectSpawner.spawn((short) 8, 0, targetX, targetY, direction, scene);
                    emitTargetEffect(1, target);
                }
            }

            // At step 8 the outgoing seeker is swapped for a phase 1 seeker. It starts from the
            // same spot, aims at the target's mid-height and uses the opposite direction. The
            // replacement is appended, so this same loop reaches and updates it in this call.
            if (seeker.phase == 0 && seeker.step >= 8) {
                Projectile next = new Projectile();
                int dx = target.x - seeker.x;
                int dy = target.y - target.height / 2 - seeker.y;
                next.target = target;
                (next = aimProjectileFrom(dx, dy, next, seeker.x, seeker.y, target.x, target.y - target.height / 2)).phase = 1;
                next.direction = direction == 0 ? 2 : 0;
                projectiles.add(next);
                projectiles.remove(seeker);
                --i;
            } else if (seeker.step >= 22 && seeker.phase == 1) {
                // After 22 steps the phase 1 seeker turns back toward posX, posY as phase 2 and
                // sets pauseTimer to 20.
                pauseTimer = 20;
                Projectile back = new Projectile();
                (back = aimProjectileFrom(posX - seeker.x, posY - seeker.y, back, seeker.x, seeker.y, posX, posY)).phase = 2;
                back.direction = direction;
                projectiles.add(back);
                projectiles.remove(seeker);
                --i;
            }
        }

    }

    private void updateVolley() {
        int i;
        Particle particle;
        // Particles here are only aged, never moved or removed.
        for (i = 0; i < projectiles.size(); ++i) {
            particle = (Particle) projectiles.get(i);
            particle.age++;
        }

        // Frame 6 shakes once and marks every resolvable Stage unit when Stage has more than one
        // entry; otherwise it marks only the target.
        if (frame == 6) {
            shakeScreen(3, 5, 10, false);
            if (Stage.size() > 1) {
                for (i = 0; i < Stage.size(); ++i) {
                    EntityRef ref;
                    Unit unit;
                    if ((ref = (EntityRef) Stage.get(i)) != null && (unit = Unit.find((int) ref.type, ref.id)) != null) {
                        EffectSpawner.spawn((short) 8, 0, unit.x, unit.y - unit.height / 2, direction, scene);
                        emitTargetEffect(1, unit);
                    }
                }
            } else {
                EffectSpawner.spawn((short) 8, 0, targetX, targetY, direction, scene);
                emitTargetEffect(1, target);
            }
        }

        // Ends at duration whatever the list holds.
        if (frame >= duration) {
            finish();
        }

    }

    private void updateRainAttack() {
        if (frame < duration && !isSideDead(1)) {
            // Frames 10 to 12 rise 0, 10, 20 and frames 13 to 15 fall 30, 20, 10 at dashSpeed;
            // frame 16 lands, stops and hits.
            if (frame >= 10 && frame <= 16) {
                if (frame < 13) {
                    GameState.elevation = 10 * (frame - 10);
                    GameState.speedX = dashSpeed;
                } else if (frame < 16) {
                    GameState.elevation = 10 * (16 - frame);
                    GameState.speedX = dashSpeed;
                }

                if (frame == 16) {
                    if (!isSideDead(2)) {
                        EffectSpawner.spawn((short) 25, 0, target.x, target.y - (target.height / 3 << 1) + 10, direction, scene);
                    }

                    GameState.elevation = 0;
                    GameState.speedX = 0;
                    emitTargetEffect(1, target);
                }
            }

            if (frame == 18) {
                // Frame 18 starts a timed effect at the actor with a duration argument of 200.
                EffectSpawner.spawnTimed((short) 30, 0, posX, posY + 10, 200, direction, scene);
            }

            // A second hit at frame 26; the shake and impact effect are skipped when side 2 is
            // dead, but the target effect still plays.
            if (frame == 26) {
                if (!isSideDead(2)) {
                    shakeScreen(2, 5, 10, false);
                    EffectSpawner.spawn((short) 25, 0, target.x, target.y - (target.height / 3 << 1) + 5, direction, scene);
                }

                GameState.elevation = 0;
                GameState.speedX = 0;
                emitTargetEffect(1, target);
            }

        } else {
            finish();
        }
    }

    private void updateAimedShot() {
        // Two hits at frames 12 and 27 while side 2 lives, with a timed effect from the actor at
        // frame 15 between them.
        if ((frame == 12 || frame == 27) && !isSideDead(2)) {
            shakeScreen(2, 5, 10, false);
            EffectSpawner.spawn((short) 25, 0, target.x, target.y - (target.height / 3 << 1) + 10, direction, scene);
            emitTargetEffect(0, target);
        }

        if (frame == 15) {
            EffectSpawner.spawnTimed((short) 30, 0, posX, posY, 300, direction, scene);
        }

        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }

    }

    private void updateTargetedVolley() {
        int i;
        Projectile projectile;
        // From frame 10 a volley fires on every multiple of 4 before duration. On multiples of 8
        // with Stage entries left, it aims one shot at the next Stage unit and shakes the screen,
        // even when that entry does not resolve. Otherwise two stray shots go 120 ±
        // randomOffset(30) along x, mirrored when direction is 0, with randomOffset(50) in y.
        // Example: Stage of two gives aimed shots at frames 16 and 24 and strays at 12, 20, 28 and
        // on.
        if (frame >= 10 && frame < duration && frame % 4 == 0) {
            if (frame % 8 == 0 && spawnIndex < Stage.size()) {
                EntityRef ref = (EntityRef) Stage.get(spawnIndex++);
                Unit unit;
                if (ref != null && (unit = Unit.find((int) ref.type, ref.id)) != null) {
                    Projectile aimed;
                    int dx = unit.x - posX;
                    int dy = unit.y - unit.height / 2 - posY;
                    aimed = new Projectile();
                    aimed.target = unit;
                    projectile = aimProjectile(dx, dy, aimed);
                    projectiles.add(projectile);
                }

                shakeScreen(3, 5, 10, false);
            } else {
                for (i = 0; i < 2; ++i) {
                    Projectile stray = new Projectile();
                    int dx = 120 + MathUtil.randomOffset(30);
                    int dy = MathUtil.randomOffset(50);
                    if (direction == 0) {
                        dx = -dx;
                    }

                    projectile = aimProjectile(dx, dy, stray);
                    projectiles.add(projectile);
                }
            }
        }

        // Every arriving shot spawns an impact; only aimed shots, whose target was set above, also
        // play the target effect.
        for (i = 0; i < projectiles.size(); ++i) {
            (projectile = (Projectile) projectiles.get(i)).update();
            if (projectile.step >= projectile.steps) {
                EffectSpawner.spawn((short) 61, 0, projectile.x, projectile.y, direction, scene);
                if (projectile.target != null) {
                    emitTargetEffect(0, projectile.target);
                }

                projectiles.remove(projectile);
                --i;
            }
        }

        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }

    }

    private void updateTrackingShots() {
        // Three shots at frames 10, 14 and 18 while side 2 lives. Each arrival spawns an impact,
        // and plays the target effect when nextInt(3) is 0.
        if ((frame == 10 || frame == 14 || frame == 18) && !isSideDead(2)) {
            Projectile fresh = new Projectile();
            Projectile aimed = aimProjectile(target.x - posX, target.y - target.height / 2 - posY, fresh);
            projectiles.add(aimed);
        }

        for (int i = 0; i < projectiles.size(); ++i) {
            Projectile projectile;
            (projectile = (Projectile) projectiles.get(i)).update();
            if (projectile.step >= projectile.steps) {
                EffectSpawner.spawn((short) 61, 0, projectile.x, projectile.y, direction, scene);
                if (MathUtil.nextInt(3) == 0) {
                    emitTargetEffect(0, target);
                }

                projectiles.remove(projectile);
                --i;
            }
        }

        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }

    }

    private void updateSweepAttack() {
        // One shot leaves four frames before the end, so the effect usually outlasts duration
        // until it arrives.
        if (frame == duration - 4 && !isSideDead(2)) {
            Projectile fresh = new Projectile();
            Projectile aimed = aimProjectile(target.x - posX, target.y - target.height / 2 - posY, fresh);
            projectiles.add(aimed);
        }

        for (int i = 0; i < projectiles.size(); ++i) {
            Projectile projectile;
            (projectile = (Projectile) projectiles.get(i)).update();
            // Depends only on skillId: skill 113 gives 0, skill 150 gives 1, any other skill gives
            // 2. Variants 0 and 1 choose the frame of effect 60; variant 2 uses two other effects,
            // one taking this.level.
            int variant = 0;
            if (skillId == 150) {
                variant = 1;
            } else if (skillId != 113) {
                variant = 2;
            }

            if (projectile.step >= projectile.steps) {
                if (variant < 2) {
                    EffectSpawner.spawn((short) 60, variant, projectile.x, projectile.y, direction, scene);
                } else {
                    EffectSpawner.spawn((short) 34, 0, projectile.x, projectile.y, direction, scene);
                    EffectSpawner.spawn((short) 87, this.level, projectile.x, projectile.y, direction, scene);
                }

                projectiles.remove(projectile);
                --i;
            }
        }

        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }

    }

    private void updateRandomBurst() {
        // Hits at frames 0, 3, 6 and 9, each jittered by randomOffset(15) around the target.
        if (frame < 10 && frame % 3 == 0) {
            emitTargetEffect(0, target);
            EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.randomOffset(15), targetY + MathUtil.randomOffset(15), direction, scene);
            shakeScreen(3, 5, 10, false);
        }

        if (frame >= duration) {
            finish();
        }

    }

    private void updateFlyInAttack() {
        int i;
        Particle particle;
        // Frame 4 sets every particle's flip to 2.
        if (frame == 4) {
            for (i = 0; i < projectiles.size(); ++i) {
                (particle = (Particle) projectiles.get(i)).flip = 2;
            }
        }

        // Frame 12 lines the particles up 20 ahead of the actor (x + 20 when direction is 0),
        // stacked 4 apart from GameState.y - 28, moving at dashSpeed.
        if (frame == 12) {
            for (i = 0; i < projectiles.size(); ++i) {
                particle = (Particle) projectiles.get(i);
                if (!isSideDead(1)) {
                    if (direction == 0) {
                        particle.x = GameState.x + 20;
                    } else {
                        particle.x = GameState.x - 20;
                    }
                } else {
                    // With side 1 dead they start at posX instead.
                    particle.x = posX;
                }

                particle.y = GameState.y - 28 + i * 4;
                particle.speedX = dashSpeed;
            }
        }

        for (i = 0; i < projectiles.size(); ++i) {
            (particle = (Particle) projectiles.get(i)).update();
            // Only the first particle is tested, so this yields at most one hit every fourth
            // frame, when it passes within 30 of the target on x.
            if (!isSideDead(2) && i == 0 && frame % 4 == 0 && MathUtil.abs(particle.x - target.x) < 30) {
                EffectSpawner.spawn((short) 1, 0, target.x + MathUtil.randomOffset(5), target.y - target.height / 2 + MathUtil.randomOffset(5), direction, scene);
                emitTargetEffect(0, target);
            }
        }

        if (frame >= duration) {
            if (!isSideDead(1)) {
                GameState.poseReset = true;
                GameState.speedX = 0;
            }

            finish();
        } else if (frame >= 12 && !isSideDead(1)) {
            GameState.speedX = dashSpeed;
        }

    }

    private void updateRelayShots() {
        int i;
        Projectile projectile;
        // Fires on multiples of 4 after frame 10 (12, 16, ...). Each takes the next Stage entry
        // and aims at that unit's mid-height with a phase from nextInt(3). Once Stage is used up,
        // shots aim near the target with ±30 jitter while side 2 lives.
        if (frame > 10 && frame < duration && frame % 4 == 0) {
            if (spawnIndex < Stage.size()) {
                EntityRef ref = (EntityRef) Stage.get(spawnIndex++);
                Unit unit;
                if (ref != null && (unit = Unit.find((int) ref.type, ref.id)) != null) {
                    projectile = aimProjectile(unit.x - posX, unit.y - unit.height / 2 - posY, new Projectile());
                    projectile.phase = MathUtil.nextInt(3);
                    projectile.target = unit;
                    bullets.add(projectile);
                }
            } else if (!isSideDead(2)) {
                projectile = aimProjectile(target.x + MathUtil.randomOffset(30) - posX, target.y + MathUtil.randomOffset(30) - target.height / 2 - posY, new Projectile());
                projectile.phase = MathUtil.nextInt(3);
                bullets.add(projectile);
            }
        }

        for (i = 0; i < bullets.size(); ++i) {
            (projectile = (Projectile) bullets.get(i)).update();
            // Shots with a target unit spawn effect 55 at that unit's mid-height, passing its
            // modelId and colorId. Shots without one spawn it where they stop.
            if (projectile.step >= projectile.steps) {
                if (projectile.target != null) {
                    EffectSpawner.spawnWithExtra((short) 55, 0, projectile.target.x, projectile.target.y - projectile.target.height / 2, projectile.target.modelId, projectile.target.colorId, direction, scene);
                } else {
                    EffectSpawner.spawn((short) 55, 0, projectile.x, projectile.y, direction, scene);
                }

                bullets.remove(projectile);
                --i;
            }
        }

        // This routine stores its shots in bullets, so that list is the one that must empty.
        if (frame >= duration && bullets.size() == 0) {
            finish();
        }

    }

    private void updateBulletMotion() {
        // bounce vertically between y = -30 and y = 0
        for (int i = 0; i < projectiles.size(); ++i) {
            Particle particle;
            // The flip happens before the move, so a particle overshoots the bound by at most one
            // step. Example: speedY 5 at y 0 flips to -5 and moves to y -5.
            if ((particle = (Particle) projectiles.get(i)).speedY > 0 && particle.y >= 0 || particle.speedY < 0 && particle.y <= -30) {
                particle.speedY = -particle.speedY;
            }

            particle.y += particle.speedY;
        }

        // Frame 30 moves the actor onto the target while side 1 lives; the effect ends at duration
        // with the particles still in the list.
        if (frame == 30 && !isSideDead(1)) {
            GameState.x = targetX;
            GameState.y = targetY;
        }

        if (frame >= duration) {
            finish();
        }

    }

}
