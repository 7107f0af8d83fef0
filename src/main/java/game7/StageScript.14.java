package game7;

import game7.com.silvershield.haitacVN.ObjectList;

/**
 * One skill visual driven by tick. Each method serves a group of skillIds and calls dispose() when
 * its own end condition holds. Most also wait for their shots to drain.
 */
public final class StageScript extends Actor2 {

    private int shotIndex;                  // cursor into stage, used by the homing-shot spawners
    private int baseX;                      // home coordinates the owner is restored to after a combo
    private int homeY;                      // home coordinates the owner is restored to after a combo
    private int[][] burstOffsets;           // per-step offsets [step][0] used to scatter the wave pattern
    private Actor target;                   // current combat target
    private ObjectList shots;               // active projectiles, or trail particles for some skills
    private ObjectList effects;             // decorative particles (Bullet)

    // Sends one shot at each listed target every third tick, then resolves the shots that arrived.
    private void fireProjectiles() {
        // Keeps originX 20 to one side of anchorX: left when state.facing is 0, right otherwise.
        if (!isTargetGone(1)) {
            if (state.facing == 0) {
                originX = anchorX - 20;
            } else {
                originX = anchorX + 20;
            }
        }

        // Skills 55 and 31 fire from tick 6 (6, 9, 12, ...). All other skills wait for tick 12,
        // the first multiple of 3 at or after 10. Nothing new fires after duration.
        if (tick > 5 && (skillId == 55 || skillId == 31 || tick >= 10) && tick % 3 == 0 && tick <= duration) {
            // Each firing tick uses up one stage entry even when the entry is null or its actor is
            // not found. A missing victim leaves a gap; later shots do not move earlier.
            if (shotIndex < stage.size()) {
                SpawnEntry entry = (SpawnEntry) stage.get(shotIndex);
                shotIndex++;
                Actor victim;
                if (entry != null && (victim = Actor.find((int) entry.type, entry.id)) != null) {
                    int yOff = victim.height / 2;
                    // Skills 56, 191 and 223 aim 20 above the victim's top instead of at
                    // mid-height.
                    if (skillId == 56 || skillId == 191 || skillId == 223) {
                        yOff = victim.height + 20;
                    }
                    Bullet2 shot = createShot(victim.x - originX, victim.y - yOff - originY, new Bullet2());
                    shot.target = victim;
                    shots.add(shot);
                }
            } else if (skillId == 223 && !Config.reducedEffects) {
                Bullet2 shot = createShot(MathUtil.randomOffset(100), -50 + MathUtil.randomOffset(60), new Bullet2());
                shots.add(shot);
            }
        }

        // Removing a finished shot shifts the later ones down by one. The i-- makes the next pass
        // revisit this index instead of skipping the shot that moved into it.
        for (int i = 0; i < shots.size(); i++) {
            Bullet2 shot = (Bullet2) shots.get(i);
            shot.update();

            if (shot.frame >= shot.frames) {
                if (skillId == 31) {
                    Effects2.spawn((short) 38, 0, shot.x, shot.y, facing, depth);

                } else if (skillId == 55) {
                    Effects2.spawn((short) 41, 0, shot.x, shot.y, facing, depth);

                } else if (skillId == 56 || skillId == 191 || skillId == 191 || skillId == 223) {
                    setDelayedSpeed(5, 5, 10, true);
                    int variant = 0;
                    if (skillId == 191) {
                        variant = 1;
                    } else if (skillId == 223) {
                        variant = 2;
                    }
                    // An untargeted shot bursts where it lands; a targeted one bursts 20 above the
                    // target's top.
                    if (shot.target == null) {
                        Effects2.spawn((short) 39, variant, shot.x, shot.y, facing, depth);
                    } else {
                        Effects2.spawnOnActor((short) 39, variant, shot.target.x,
                                shot.target.y - shot.target.height - 20,
                                shot.target.side, shot.target.kind, (byte) 0, depth);
                    }
                }
                // Effect 93 variant 1 plays for every landed shot, whatever the skill.
                Effects2.spawn((short) 93, 1, shot.x, shot.y, facing, depth);
                shots.remove(shot);
                i--;
            }
        }

        // Disposal waits for every shot in flight to land, so impacts still play after duration.
        if (tick > duration && shots.size() == 0) {
            dispose();
        }
    }

    private void attackTarget() {
        // Returns at duration, so no pulse plays on the final tick.
        if (tick >= duration) {
            dispose();
            return;
        }

        if (tick > 4 && tick % 5 == 0 && !isTargetGone(2)) {
            if (skillId == 16) {
                setPose(0, target);
                Effects2.spawn((short) 3, 0,
                        target.x + MathUtil.randomOffset(15),
                        target.y - MathUtil.randomRange(0, (target.height / 4) * 3),
                        facing, depth);

            } else if (skillId == 51) {
                setPose(1, target);
                Effects2.spawn((short) 1, 0,
                        target.x + MathUtil.randomOffset(15),
                        target.y - MathUtil.randomRange(0, (target.height / 4) * 3),
                        facing, depth);
            }
            Effects2.spawn((short) 93, 1,
                    target.x + MathUtil.randomOffset(15),
                    target.y - MathUtil.randomRange(0, (target.height / 4) * 3),
                    facing, depth);
        }
    }

    private void approachTarget2() {
        // Ends at duration or when isTargetGone(1) holds. The stop, animation reset and effects
        // run only when it does not hold.
        if (tick >= duration || isTargetGone(1)) {
            if (!isTargetGone(1)) {
                state.velX = 0;
                state.velY = 0;
                state.busy = false;
                if (state.animation != null) {
                    state.animation.setAction((byte) 0);
                }
            }
            int xOff = 30;
            if (facing == 0) {
                xOff = -30;
            }
            if (!isTargetGone(1)) {
                if (skillId == 29) {
                    setPose(2, target);
                    Effects2.spawn((short) 26, 0, state.x + xOff, state.y - 5, facing, depth);
                } else {
                    Effects2.spawn((short) 19, 0, state.x + xOff, state.y - (state.height / 2), facing, depth);
                    setPose(1, target);
                }
                Effects2.spawn((short) 93, 0, state.x + xOff, state.y - (state.height / 2), facing, depth);
            }
            dispose();

        } else {
            state.velX = moveX;
            state.velY = moveY;
            // The next position is tested first. A blocked tile zeroes both velocities, so the
            // owner stops instead of entering it.
            if (Terrain.isBlocked(Config.map.tileAt(state.x + state.velX, state.y + state.velY))) {
                state.velX = 0;
                state.velY = 0;
            }
        }
    }

    private void updateBlades() {
        if (tick >= duration && shots.size() == 0) {
            dispose();
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 shot = (Bullet2) shots.get(i);
            shot.update();

            if (shot.frame >= shot.frames) {
                if (shot.kind == 0) {
                    // Both kinds burst at destX/destY rather than at the shot's own position.
                    Effects2.spawn((short) 1, 0, destX + MathUtil.randomOffset(20), destY + MathUtil.randomOffset(20), facing, depth);
                    Effects2.spawn((short) 35, 0, destX, destY, facing, depth);

                } else if (shot.kind == 1) {
                    Effects2.spawn((short) 1, 0, destX + MathUtil.randomOffset(20), destY + MathUtil.randomOffset(20), facing, depth);
                    Effects2.spawn((short) 35, 0, destX, destY, facing, depth);
                }
                shots.remove(shot);
                i--;
            }
        }

        // A single shot is launched at tick 3, toward destX/destY.
        if (tick == 3) {
            Bullet2 shot = createShot(destX - originX, destY - originY, new Bullet2());
            shot.kind = 1;
            Effects2.spawn((short) 1, 0, originX, originY, facing, depth);
            shots.add(shot);
        }
    }

    private void performCombo() {
        if ((tick >= duration && shots.size() == 0) || isTargetGone(1)) {
            dispose();
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 shot = (Bullet2) shots.get(i);
            shot.update();
            if (shot.frame >= shot.frames) {
                setDelayedSpeed(5, 5, 10, true);
                if (shot.kind == 0) {
                    Effects2.spawn((short) 1, 0, shot.hitX + MathUtil.randomOffset(20), shot.hitY + MathUtil.randomOffset(20), facing, depth);
                    Effects2.spawn((short) 35, 0, shot.hitX, shot.hitY, facing, depth);
                } else if (shot.kind == 1) {
                    Effects2.spawn((short) 1, 0, shot.hitX + MathUtil.randomOffset(20), shot.hitY + MathUtil.randomOffset(20), facing, depth);
                    Effects2.spawn((short) 35, 0, shot.hitX, shot.hitY, facing, depth);
                }
                shots.remove(shot);
                i--;
            }
        }

        // busy brackets both moves. It is set at 5, the owner is displaced at 7, and it is cleared
        // at 9. It is set again at 15, the owner is restored at 17, and it is cleared at 19.
        if (tick == 5 || tick == 15) {
            state.busy = true;
        }

        if (tick == 7) {
            state.x -= direction * 10;
            state.y += MathUtil.roll(1, 2) * 20;
            // The origin is rebuilt from the new position: 6 above the owner's mid-height and 30
            // ahead in the facing direction. With y 100, height 40 and facing 1, the origin is (x
            // + 30, 74).
            originY = state.y - (state.height / 2);
            originX = state.x;
            originY -= 6;
            if (facing == 0) {
                originX -= 30;
            } else {
                originX += 30;
            }
        }

        if (tick == 9 || tick == 19) {
            state.busy = false;
        }

        // Returns the owner to baseX/homeY, the only place the tick-7 displacement is undone.
        if (tick == 17) {
            state.x = baseX;
            state.y = homeY;
            originY = state.y - (state.height / 2);
            originX = state.x;
            originY -= 6;
            if (facing == 0) {
                originX -= 30;
            } else {
                originX += 30;
            }
        }

        if (tick == 3 || tick == 10 || tick == 13 || tick == 20 || tick == 13) {
            if (!isTargetGone(3)) {
                int xOff = 30;
                if (facing == 0) {
                    xOff = -30;
                }
                Bullet2 shot = createTrackedShot(
                        target.x - (state.x + xOff),
                        target.y - (target.height / 2) - (state.y - (state.height / 2)),
                        new Bullet2(),
                        state.x + xOff,
                        state.y - (state.height / 2),
                        target.x,
                        target.y - (target.height / 2));
                shot.kind = 1;
                Effects2.spawn((short) 1, 0, originX, originY, facing, depth);
                shots.add(shot);
            }
        }
    }

    private void performSlash() {
        if ((tick >= duration && shots.size() == 0) || isTargetGone(1)) {
            dispose();
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 shot = (Bullet2) shots.get(i);
            shot.update();

            if (shot.frame >= shot.frames) {
                setDelayedSpeed(5, 5, 10, true);
                if (skillId == 192) {
                    Effects2.spawn((short) 25, 4, shot.hitX + MathUtil.randomOffset(20), shot.hitY + MathUtil.randomOffset(20), facing, depth);
                    Effects2.spawn((short) 108, 7, shot.hitX, shot.hitY, facing, depth);
                } else {
                    Effects2.spawn((short) 1, 0, shot.hitX + MathUtil.randomOffset(20), shot.hitY + MathUtil.randomOffset(20), facing, depth);
                    if (shot.kind == 2) {
                        Effects2.spawn((short) 108, 5, shot.hitX, shot.hitY, facing, depth);
                    }
                }
                Effects2.spawn((short) 35, 0, shot.hitX, shot.hitY, facing, depth);
                shots.remove(shot);
                i--;
            }
        }

        // The second phase is shorter here. busy is set at 14, and at tick 15 the restore runs
        // before busy is cleared in the same call.
        if (tick == 5 || tick == 14) {
            state.busy = true;
        }

        if (tick == 7) {
            state.x -= direction * 10;
            state.y += MathUtil.roll(1, 2) * 20;
            originY = state.y - (state.height / 2);
            originX = state.x;
            originY -= 6;
            if (facing == 0) {
                originX -= 30;
            } else {
                originX += 30;
            }
        }

        if (tick == 15) {
            state.x = baseX;
            state.y = homeY;
            originY = state.y - (state.height / 2);
            originX = state.x;
            originY -= 6;
            if (facing == 0) {
                originX -= 30;
            } else {
                originX += 30;
            }
        }

        if (tick == 9 || tick == 15) {
            state.busy = false;
        }

        if (tick == 3 || tick == 10 || tick == 13) {
            if (!isTargetGone(3)) {
                int xOff = 30;
                if (facing == 0) {
                    xOff = -30;
                }
                Bullet2 shot = createTrackedShot(
                        target.x - (state.x + xOff),
                        target.y - (target.height / 2) - (state.y - (state.height / 2)),
                        new Bullet2(),
                        state.x + xOff,
                        state.y - (state.height / 2),
                        target.x,
                        target.y - (target.height / 2));
                shot.kind = 1;
                // The middle shot is kind 2. On impact it adds effect 108 variant 5, except for
                // skill 192.
                if (tick == 10) {
                    shot.kind = 2;
                }
                Effects2.spawn((short) 1, 0, originX, originY, facing, depth);
                shots.add(shot);
            }
        }
    }

    private void performWave() {
        if ((tick >= duration && shots.size() == 0) || isTargetGone(1)) {
            // Clearing busy here keeps an early end from leaving the flag set since tick 2,
            // because the tick-15 clear would not be reached.
            if (state != null) {
                state.busy = false;
            }
            dispose();
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 shot = (Bullet2) shots.get(i);
            shot.update();

            if (shot.frame >= shot.frames) {
                setDelayedSpeed(5, 5, 10, true);
                int type = 4;
                if (shot.kind == 2) {
                    type = 3;
                }
                Effects2.spawn((short) 25, type, shot.hitX + MathUtil.randomOffset(20), shot.hitY + MathUtil.randomOffset(20), facing, depth);
                Effects2.spawn((short) 108, 7, shot.hitX, shot.hitY, facing, depth);
                Effects2.spawn((short) 35, 0, shot.hitX, shot.hitY, facing, depth);
                shots.remove(shot);
                i--;
            }
        }

        if (tick == 2) {
            state.busy = true;
        } else if (tick == 15) {
            state.busy = false;
        }

        if (tick > 3 && tick % 2 == 0) {
            if (!isTargetGone(3)) {
                int xOff = 25;
                if (facing == 0) {
                    xOff = -25;
                }
                // Row (tick - 2) / 2 is read, so tick 4 uses row 1 and tick 14 uses row 6, and row
                // 0 is never read. Firing has no duration cap, so burstOffsets needs a row for
                // every even tick reached while shots are still in flight. The same offset is
                // added to both x and y, so launch points scatter along a diagonal.
                Bullet2 shot = createTrackedShot(
                        state.x + burstOffsets[(tick - 2) / 2][0] - target.x + xOff,
                        state.y - (state.height / 2) + burstOffsets[(tick - 2) / 2][0] - (target.y - (target.height / 2)),
                        new Bullet2(),
                        state.x + burstOffsets[(tick - 2) / 2][0] + xOff,
                        state.y - (state.height / 2) + burstOffsets[(tick - 2) / 2][0],
                        target.x,
                        target.y - (target.height / 2));
                shot.kind = 1;
                // Shots launched at ticks 8 and 14 are kind 2, and their impact uses effect type 3
                // in place of 4.
                if (tick == 8 || tick == 14) {
                    shot.kind = 2;
                }
                Effects2.spawn((short) 1, 0, state.x + burstOffsets[(tick - 2) / 2][0] + xOff,
                        state.y - (state.height / 2) + burstOffsets[(tick - 2) / 2][0] - 10,
                        facing, depth);
                shots.add(shot);
            }
        }
    }

    private void updateSpecialAttack() {
        //Animate special attack effect
        if (tick >= duration) {
            dispose();

        } else {
            // Pulses on every fifth tick from 5 while below duration.
            if (tick > 4 && tick % 5 == 0 && target != null) {
                setDelayedSpeed(5, 5, 10, true);
                setPose(1, target);
                int effectIndex = 1;
                if (skillId == 221 && MathUtil.randomInt(2) == 0) {
                    effectIndex = 3;
                }
                Effects2.spawn((short) 38, effectIndex,
                        target.x + MathUtil.randomOffset(15),
                        target.y - MathUtil.randomRange(0, (target.height / 4) * 3),
                        facing, depth);
                // Skill 221 gets the impact effect on every pulse; other skills get it only at
                // tick 10.
                if (tick == 10 || skillId == 221) {
                    int impactIndex = 3;
                    if (skillId == 221 && MathUtil.randomInt(2) == 0) {
                        impactIndex = 8;
                    }
                    Effects2.spawn((short) 108, impactIndex,
                            target.x + MathUtil.randomOffset(15),
                            target.y - MathUtil.randomRange(0, (target.height / 4) * 3),
                            facing, depth);
                }
            }

            // Skills 189 and 221 add a pulse every third tick from 6, so it coincides with the
            // five-tick pulse at 15.
            if ((skillId == 189 || skillId == 221) && tick > 4 && tick % 3 == 0 && target != null) {
                int spellEffectId = 38;
                if (skillId == 221 && MathUtil.randomInt(2) == 0) {
                    spellEffectId = 138;
                }
                Effects2.spawn((short) spellEffectId, 2,
                        target.x + MathUtil.randomOffset(15),
                        target.y - MathUtil.randomRange(0, (target.height / 4) * 3), facing, depth);
            }

            if (state != null && !Config.reducedEffects) {
                int trailX = originX - 20;
                if (facing == 0) {
                    trailX = originX + 20;
                }

                // The trail spreads over half the owner's height, e.g. 30 for height 60. A height
                // of 0 or 1 falls back to 25.
                int trailRange = 25;
                if (state.height > 1) {
                    trailRange = state.height / 2;
                }

                Bullet particle = new Bullet(trailX + MathUtil.randomOffset(20), originY + MathUtil.randomOffset(trailRange));
                if (skillId == 221 && MathUtil.randomInt(2) == 0) {
                    particle.variant = 1;
                }
                // In this mode shots holds Bullet trail particles, not Bullet2, and they are aged
                // by the loop below.
                shots.add(particle);
            }
        }

        //Update special attack effect
        for (int i = 0; i < shots.size(); i++) {
            // This loop also runs on the tick dispose() is called. Each particle is dropped once
            // its age reaches 4.
            Bullet particle = (Bullet) shots.get(i);
            particle.age++;

            if (particle.age >= 4) {
                shots.remove(particle);
                i--;
            }
        }
    }

    private void updateHomingShots2() {
        if (tick >= 4) {
            // On about half the qualifying ticks the owner shakes by a small random offset. The
            // value is mirrored into this script's jitter and reset to 0 when the script ends.
            if (state != null && MathUtil.randomInt(2) == 0) {
                state.jitter = MathUtil.randomOffset(2);
                jitter = state.jitter;
            }

            // One stage entry is used per even tick from 4. A null entry or missing actor still
            // uses up its slot.
            if (tick % 2 == 0 && shotIndex < stage.size()) {
                SpawnEntry entry = (SpawnEntry) stage.get(shotIndex);
                shotIndex++;
                // This local hides the target field, which is left unchanged.
                Actor target;
                if (entry != null && (target = Actor.find((int) entry.type, entry.id)) != null) {
                    Bullet2 shot = createShot(target.x - originX, target.y - (state.height / 2) - originY, new Bullet2());
                    shot.kind = MathUtil.randomInt(6);
                    shots.add(shot);
                }
            }
        }

        if (tick >= duration && shots.size() == 0) {
            if (state != null) {
                state.jitter = 0;
            }
            dispose();
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 shot = (Bullet2) shots.get(i);
            shot.update();

            if (shot.frame >= shot.frames) {
                if (skillId == 49) {
                    Effects2.spawn((short) 1, 0, shot.x, shot.y, facing, depth);

                } else if (skillId == 50) {
                    Effects2.spawn((short) 35, 0, shot.x, shot.y, facing, depth);
                }

                Effects2.spawn((short) 93, 2, shot.x, shot.y, facing, depth);
                shots.remove(shot);
                i--;
            }
        }
    }

    private void castSpell2() {
        // Fires on every multiple of 5 while the target exists with positive height, including
        // after duration on the same call that disposes.
        if (target != null && target.height > 0 && tick % 5 == 0) {
            int pose = 0;

            // pose doubles as the variant of effect 25 below: 2 for skill 33, otherwise 0.
            if (skillId == 33) {
                pose = 2;
                if (!isTargetGone(2)) {
                    Effects2.spawn((short) 8, 0, target.x, target.y - (target.height / 2), facing, depth);
                }
            }

            setPose(pose, target);

            if (!isTargetGone(1)) {
                int xOff = 28;
                if (state.facing == 0) {
                    xOff = -28;
                }

                if (skillId == 176) {
                    // direction << 3 is direction * 8. (height / 3) << 1 is two thirds of the
                    // height rounded down, e.g. 30 for height 45.
                    Effects2.spawn((short) 114, 0, state.x + xOff - (direction << 3),
                            state.y - state.elevation - ((state.height / 3) << 1) + 5, (byte) state.facing, depth);
                    Effects2.spawn((short) 10, 0, target.x, target.y - target.elevation - (target.height / 2), facing, depth);

                } else {
                    Effects2.spawn((short) 25, pose, state.x + xOff, state.y - state.elevation - ((state.height / 3) << 1) + 10, facing, depth);
                    Effects2.spawn((short) 93, 0, state.x + xOff, state.y - state.elevation - ((state.height / 3) << 1) + 10, facing, depth);
                }
            }
        }

        if (tick >= duration) {
            // Skill 176 puts effect 10 on the target once more when the spell ends.
            if (skillId == 176 && !isTargetGone(1)) {
                Effects2.spawn((short) 10, 0, target.x, target.y - target.elevation - (target.height / 2), facing, depth);
            }
            dispose();
        }
    }

    private void performFinisher() {
        // Hits land at each multiple of 5 below 20 that is reached, each by applyHit(-6). The
        // timed effect follows at tick 20 and the last strike at tick 32.
        if (tick < 20 && tick % 5 == 0) {
            int xOff = 28;
            if (facing == 0) {
                xOff = -28;
            }

            if (!isTargetGone(2)) {
                Actor2.applyHit(-6, target);
                // A kind 1 target is set to status 3 unless it is already in status 4.
                if (target.kind == 1 && target.status != 4) {
                    target.status = 3;
                }
                Effects2.spawn((short) 8, 0, target.x, target.y - (state.height / 2), facing, depth);
            }

            if (!isTargetGone(1)) {
                Effects2.spawn((short) 25, 2, state.x + xOff, state.y - state.elevation - ((state.height / 3) << 1) + 10, facing, depth);
            }
        }

        if (tick == 20) {
            int xOff = -15;
            if (facing == 0) {
                xOff = 15;
            }
            Effects2.spawnTimed((short) 30, 0, originX + xOff, originY, 450, facing, depth);
        }

        // The last strike comes 12 ticks after the timed effect. A duration below 32 disposes
        // before it.
        if (tick == 32) {
            setDelayedSpeed(5, 5, 10, true);
            setPose(2, target);
            int xOff = 28;
            if (facing == 0) {
                xOff = -28;
            }

            if (!isTargetGone(2)) {
                Effects2.spawn((short) 8, 0, target.x, target.y - (state.height / 2), facing, depth);
            }

            if (!isTargetGone(1)) {
                Effects2.spawn((short) 25, 2, state.x + xOff, state.y - state.elevation - ((state.height / 3) << 1) + 10, facing, depth);
                Effects2.spawn((short) 54, 0, state.x + xOff, state.y - state.elevation - ((state.height / 3) << 1) + 10, facing, depth);
            }
        }

        if (tick >= duration) {
            dispose();
        }
    }

    private void performRiseAttack() {
        // Every skill here shares the single hit at tick 4 and the timed effect at tick 5. The
        // later strikes depend on skillId.
        if (tick == 4) {
            int xOff = 28;
            if (facing == 0) {
                xOff = -28;
            }

            if (!isTargetGone(2)) {
                Actor2.applyHit(-6, target);
                if (target.kind == 1 && target.status != 4) {
                    target.status = 3;
                }
                Effects2.spawn((short) 8, 0, target.x, target.y - (state.height / 2), facing, depth);
            }

            if (!isTargetGone(1)) {
                Effects2.spawn((short) 25, 2, state.x + xOff, state.y - state.elevation - ((state.height / 3) << 1) + 10, facing, depth);
            }
        }

        if (tick == 5) {
            int xOff = -15;
            if (facing == 0) {
                xOff = 15;
            }
            Effects2.spawnTimed((short) 30, 0, originX + xOff, originY, 150, facing, depth);
        }

        if (skillId == 83) {
            if (tick == 15) {
                setDelayedSpeed(5, 5, 10, true);
                setPose(2, target);
                int xOff = 28;
                if (facing == 0) {
                    xOff = -28;
                }

                if (!isTargetGone(2)) {
                    Effects2.spawn((short) 8, 0, target.x, target.y - (state.height / 2), facing, depth);
                    Effects2.spawn((short) 108, 0, target.x, target.y - (state.height / 2), facing, depth);
                }

                if (!isTargetGone(1)) {
                    Effects2.spawn((short) 25, 2, state.x + xOff, state.y - state.elevation - ((state.height / 3) << 1) + 10, facing, depth);
                    Effects2.spawn((short) 54, 0, state.x + xOff, state.y - state.elevation - ((state.height / 3) << 1) + 10, facing, depth);
                }
            }

        } else if (skillId == 180) {
            if (tick == 13 || tick == 17) {
                setDelayedSpeed(5, 5, 10, true);
                setPose(2, target);
                int xOff = 28;
                if (facing == 0) {
                    xOff = -28;
                }

                if (!isTargetGone(2)) {
                    Effects2.spawn((short) 8, 0, target.x, target.y - (state.height / 2), facing, depth);
                    Effects2.spawn((short) 108, 0, target.x, target.y - (state.height / 2), facing, depth);
                }

                if (!isTargetGone(1)) {
                    Effects2.spawn((short) 25, 2, state.x + xOff, state.y - state.elevation - ((state.height / 3) << 1) + 10, facing, depth);
                    Effects2.spawn((short) 54, tick == 13 ? 7 : 6, state.x + xOff, state.y - state.elevation - ((state.height / 3) << 1) + 10, facing, depth);
                }
            }

        } else if (skillId == 212) {
            for (int i = 0; i < effects.size(); i++) {
                Bullet particle = (Bullet) effects.get(i);
                particle.update();
                if (particle.age >= particle.lifetime) {
                    effects.remove(particle);
                    i--;
                }
            }

            // A rising particle is added every third tick until duration, unless reducedEffects is
            // set.
            if (tick < duration && tick % 3 == 0 && !Config.reducedEffects) {
                Bullet particle = new Bullet();
                particle.x = originX + MathUtil.randomOffset(15);
                particle.y = originY + 15 + MathUtil.randomOffset(5);
                particle.velX = MathUtil.randomOffset(2);
                particle.velY = -MathUtil.randomRange(1, 4);
                particle.lifetime = MathUtil.randomRange(10, 14);
                effects.add(particle);
            }

            if (tick == 13 || tick == 17) {
                setDelayedSpeed(5, 5, 10, true);
                setPose(2, target);
                int xOff = 28;
                if (facing == 0) {
                    xOff = -28;
                }

                if (!isTargetGone(2)) {
                    Effects2.spawn((short) 8, 0, target.x, target.y - (state.height / 2), facing, depth);
                    Effects2.spawn((short) 108, 0, target.x, target.y - (state.height / 2), facing, depth);
                }

                if (!isTargetGone(1)) {
                    Effects2.spawn((short) 25, 2, state.x + xOff, state.y - state.elevation - ((state.height / 3) << 1) + 10, facing, depth);
                    Effects2.spawn((short) 54, tick == 13 ? 7 : 9, state.x + xOff, state.y - state.elevation - ((state.height / 3) << 1) + 10, facing, depth);
                }
            }
        }

        // Skill 212 stays alive past duration until all its particles have expired.
        if (tick >= duration && (skillId != 212 || effects.size() == 0)) {
            dispose();
        }
    }

    private void performRelease() {
        // Everything happens on the final tick. Three effects play 20, 13 and 5 ahead of the
        // owner, mirrored by facing.
        if (tick >= duration) {
            if (!isTargetGone(1)) {
                int xOff = 20;
                if (facing == 0) {
                    xOff = -20;
                }
                Effects2.spawn((short) 16, 1, state.x + xOff, state.y - state.elevation - (state.height / 2) - 10, facing, depth);

                xOff = 13;
                if (facing == 0) {
                    xOff = -13;
                }
                Effects2.spawn((short) 16, 1, state.x + xOff, state.y - state.elevation - (state.height / 2) - 10, facing, depth);

                xOff = 5;
                if (facing == 0) {
                    xOff = -5;
                }
                Effects2.spawn((short) 16, 1, state.x + xOff, state.y - state.elevation - (state.height / 2) - 10, facing, depth);
            }

            if (!isTargetGone(2)) {
                setDelayedSpeed(3, 5, 10, false);
                setPose(1, target);
                Effects2.spawn((short) 10, 0, target.x, target.y - target.elevation - (target.height / 2), facing, depth);
            }

            dispose();
        }
    }
}
