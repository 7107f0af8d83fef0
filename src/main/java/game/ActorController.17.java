/*
 * Drives a per-frame attack animation in which the caster jumps next to its target, spawns hit
 * effects and schedules shots, then draws the matching sprite-sheet overlays, and applies queued
 * damage and status hits to sprites. Every animate method runs only while frame is below length
 * and isBlocked(3) is false; otherwise it may hide the caster and calls finish(). The animate and
 * draw methods share the inherited frame, caster, target, side, dir, baseX and baseY state. Each
 * animate method recomputes dir from side right after toggleFacing(), and the later offsets depend
 * on that value.
 */
package game;

import game.com.silvershield.haitacVN.Actor;
import game.com.silvershield.haitacVN.SpriteList;

public final class ActorController extends Actor2 {
    private int savedX;     // Base X for the body sprite in drawBody
    private int[][] offsets2; // Offsets from the base point, [index][x, y]
    private Sprite target;  // Sprite the attack is aimed at
    /**
     * Entries are cast to Enemy in drawBody, drawBodyTrail, drawAttackFx and drawTrail (kinds 49
     * and 50), and to Bullet in drawHitFx, drawFinisher and drawOrbs, so whichever draw routine
     * runs needs the list to hold that type.
     */
    private SpriteList bullets;
    /**
     * Entries are cast to Enemy in drawBody and to Bullet in drawProjectiles, drawFinisher and
     * drawTrail, so the element type has to match the draw routine in use.
     */
    private SpriteList effects;

    private void animateStrike() {
        if (frame < length && !isBlocked(3)) {
            // The caster is hidden on any frame ending in 2 to 9, and also on frames up to 5 or
            // from 35 on; it is only visible on frames 10, 11, 20, 21, 30 and 31, right after each
            // jump.
            if (frame % 10 <= 9 && frame % 10 > 1 || frame <= 5 || frame >= 35) {
                caster.rendered = false;
            } else {
                caster.rendered = true;
            }
            int triIdx = 0;
            // Jumps to 30px before the target on frames 10, 20 and 30; only the later two flip
            // facing, so the caster changes side of the target between strikes.
            if (frame == 10 || frame == 20 || frame == 30) {

                if (frame > 10) {
                    toggleFacing();

                    dir = -1;
                    if (side == 2) {
                        dir = 1;
                    }

                    caster.facing = side;
                }
                // With dir -1 and target.x 200, the caster lands at x 230.
                caster.x = target.x - (dir * 30);
                caster.y = target.y;
            }
            byte effectId = 25;
            // Hits fall on frames 12, 17, 22, 27, 32 and 37, two per jump, six in all.
            if (frame < 40 && frame >= 10 && (frame % 10 == 2 || frame % 10 == 7)) {
                scheduleShot(5, 5, 10, true);
                // The y value sits about two thirds of body height above the caster's raised feet,
                // plus 10: with bodyHeight 60 and altitude 0 it is caster.y - 40 + 10, so 30px up.
                Effects.spawn((short) 36,
                        0,
                        caster.x + (dir * 25),
                        (caster.y - caster.altitude) - ((caster.bodyHeight / 3) << 1) + 10, side, effectOwner);
                // Random vertical jitter of MathUtil.randomInt(10) spreads the impact sparks
                // around the target's mid-height.
                Effects.spawn(effectId, triIdx, target.x - (dir * 5),
                        (target.y - (target.bodyHeight / 2)) + MathUtil.randomInt(10), side, effectOwner);
                moveTarget(triIdx, target);
            }
            // Frame 42 comes after the last hit and puts the caster back at its starting point
            // with its facing flipped once more.
            if (frame == 42) {
                caster.rendered = true;
                toggleFacing();
                dir = -1;
                if (side == 2) {
                    dir = 1;
                }
                caster.facing = side;
                caster.x = baseX;
                caster.y = baseY;
            }
        } else {
            // finish() runs whether or not the caster is hidden; only the hiding depends on
            // isBlocked(1).
            if (!isBlocked(1)) {
                caster.rendered = false;
            }
            finish();
        }
    }

    /** Burst fire: repeated hits from 30px in front of the target */
    private void animateBurst() {
        int triIdx;
        if (frame < length && !isBlocked(3)) {
            // Same hiding pattern as animateStrike but ending at frame 25, so the caster is shown
            // only on frames 10, 11, 20 and 21.
            if (frame % 10 <= 9 && frame % 10 > 1 || frame <= 5 || frame >= 25) {
                caster.rendered = false;
            } else {
                caster.rendered = true;
            }
            triIdx = 0;
            // Unlike animateStrike, every jump here, including the first at frame 1, flips facing
            // and recomputes dir.
            if (frame == 1 || frame == 10 || frame == 20) {
                toggleFacing();
                dir = -1;
                if (side == 2) {
                    dir = 1;
                }

                caster.facing = side;
                caster.x = target.x - (dir * 30);
                caster.y = target.y;
            }
            byte effectId = 25;
            // Hits land on frames 2, 7, 12, 17 and 22.
            if (frame < 24 && (frame % 10 == 2 || frame % 10 == 7)) {
                // Effect 108 normally plays only on the first hit of each jump (frames ending in
                // 2); kind 187 plays it on every hit.
                if (frame % 10 == 2 || kind == 187) {
                    Effects.spawn((short) 108,
                            7,
                            target.x - (dir * 5),
                            (target.y - (target.bodyHeight / 2)) + MathUtil.randomInt(10), side, effectOwner);
                }
                scheduleShot(5, 5, 10, true);
                Effects.spawn((short) 36,
                        triIdx,
                        caster.x + (dir * 25),
                        (caster.y - caster.altitude) - ((caster.bodyHeight / 3) << 1) + 10, side, effectOwner);
                int fxVariant = 0;
                if (kind == 187) {
                    fxVariant = 4;
                }

                Effects.spawn(effectId, fxVariant,
                        target.x - (dir * 5),
                        (target.y - (target.bodyHeight / 2)) + MathUtil.randomInt(10), side, effectOwner);
                if (kind == 187) {
                    // This extra effect takes its direction from caster.facing rather than side.
                    Effects.spawn((short) 119,
                            2,
                            caster.x + (dir * 25),
                            (caster.y - (caster.bodyHeight / 2)) + 2, (byte) caster.facing, effectOwner);
                }
                // The hit block runs before the frame-22 block below, so the last hit's effects
                // are spawned from the jump position before the caster is sent back to
                // baseX/baseY.
                moveTarget(triIdx, target);
            }
            if (frame == 22) {
                caster.rendered = true;
                toggleFacing();
                dir = -1;
                if (side == 2) {
                    dir = 1;
                }

                caster.facing = side;
                caster.x = baseX;
                caster.y = baseY;
            }
        } else {
            if (!isBlocked(1)) {
                caster.rendered = false;
            }
            finish();
        }
    }

    private void animateCharge() {
        byte fxIdx;
        byte effectId;
        if (frame < length && !isBlocked(3)) {
            // The caster jumps next to the target without changing facing, so dir keeps its
            // current value.
            if (frame == 10) {
                caster.x = target.x - (dir * 30);
                caster.y = target.y;
            }
            // Frames 12 and 17 are strike hits: kind 177 shows effects 19 and 108, any other kind
            // shows effect 36, and all kinds show effect 25 on the target.
            if (frame == 12 || frame == 17) {
                if (kind == 177) {
                    fxIdx = 19;
                    Effects.spawn(fxIdx, 0,
                            caster.x + (dir * 25),
                            (caster.y - caster.altitude) - ((caster.bodyHeight / 3) << 1) + 10, side, effectOwner);
                    Effects.spawn((short) 108,
                            1,
                            caster.x + (dir * 25),
                            (caster.y - caster.altitude) - ((caster.bodyHeight / 3) << 1) + 10, side, effectOwner);
                } else {
                    fxIdx = 36;
                    Effects.spawn(fxIdx,
                            0,
                            caster.x + (dir * 25),
                            (caster.y - caster.altitude) - ((caster.bodyHeight / 3) << 1) + 10, side, effectOwner);
                }
                effectId = 25;
                Effects.spawn(effectId, 0,
                        target.x - (dir * 5),
                        (target.y - (target.bodyHeight / 2)) + MathUtil.randomInt(10), side, effectOwner);
            }
            // step is seeded at frame 20 so the launch loop below starts rising at 35 per frame.
            if (frame == 20) {
                step = 35;
                caster.rendered = true;
            }
            // target.altitude takes drift's value before step is added, and step shrinks by 5 down
            // to 0, so the target's altitude over frames 20 to 26 goes d, d+35, d+65, d+90, d+110,
            // d+125, d+135, where d is drift on entry.
            if (frame >= 20 && frame <= 27) {

                target.altitude = drift;
                drift += step;
                if (step > 0) {
                    step -= 5;
                }
                moveTarget(-1, target);
            }
            if (frame == 25) {
                caster.rendered = false;
            }
            short bossFx = 30;
            // At frame 23 the caster appears 105 up on the far side of the target, with its facing
            // flipped and dir recomputed before the x offset is taken.
            if (frame == 23) {
                caster.altitude = 105;
                toggleFacing();
                dir = -1;
                if (side == 2) {
                    dir = 1;
                }
                caster.facing = side;
                caster.x = target.x - (dir * 30);
                // This call passes an extra argument, 400, ahead of side, unlike the other spawns
                // here.
                Effects.spawn(bossFx, 0, caster.x - (dir * 5), (caster.y - (caster.bodyHeight / 2)) - caster.altitude, 400, side, effectOwner);
            }
            // Holds the caster at altitude 105 until frame 40, and from frame 27 pins the target
            // at 105 too, which replaces the last rising value.
            if (frame >= 23 && frame <= 40) {
                caster.altitude = 105;
                if (frame >= 27) {

                    target.altitude = 105;
                }
                moveTarget(-1, target);
            }
            // Frame 40 is the slam hit; step 10 and drift 120 seed the fall that follows.
            if (frame == 40) {
                scheduleShot(5, 5, 10, true);
                if (kind == 177) {
                    fxIdx = 19;
                    Effects.spawn(fxIdx, 0,
                            caster.x + (dir * 25),
                            (caster.y - caster.altitude) - ((caster.bodyHeight / 3) << 1) + 10, side, effectOwner);
                    Effects.spawn((short) 108,
                            1,
                            caster.x + (dir * 25),
                            (caster.y - caster.altitude) - ((caster.bodyHeight / 3) << 1) + 10, side, effectOwner);
                } else {
                    fxIdx = 36;
                    Effects.spawn(fxIdx,
                            0,
                            caster.x + (dir * 25),
                            (caster.y - caster.altitude) - ((caster.bodyHeight / 3) << 1) + 10, side, effectOwner);
                    Effects.spawn((short) 35,
                            0,
                            target.x - (dir * 5),
                            (target.y - target.altitude) - (target.bodyHeight / 2), side, effectOwner);
                }
                step = 10;
                drift = 120;
            }
            // Each frame step grows by 5 and drift drops by it: drift goes 110, 95, 75, 50, 20,
            // then -15 at frame 46, which is clamped so the target ends on the ground at 0.
            if (frame >= 41 && frame <= 46) {
                drift -= step;
                target.altitude = drift;
                step += 5;
                if (target.altitude < 0) {
                    target.altitude = 0;
                }
                // The target spins toward dir while falling; the spin is only reset after frame 47
                // or in the finish branch.
                target.spin = 15 * dir;
                caster.advance();
            }
            if (frame > 47) {
                target.spin = 0;
            }
        } else {
            // This branch checks isBlocked(3), not isBlocked(1), before hiding the caster and
            // stopping the target's spin.
            if (!isBlocked(3)) {
                caster.rendered = false;
                target.spin = 0;
            }
            finish();
        }
    }

    private void animateSpin() {
        if (frame < length && !isBlocked(3)) {
            if (frame == 1) {
                caster.x = target.x - (dir * 30);
                caster.y = target.y;
            }
            // Three hits at frames 7, 10 and 13; moveTarget runs before the effects are spawned.
            if (frame == 7
                    || frame == 10
                    || frame == 13) {
                moveTarget(0, target);

                // Kind 218 uses effect index 1 on frames 7 and 13; frame 10 always uses 0.
                int fxIndex = 1;
                if (kind != 218) {
                    fxIndex = 0;
                }
                if (frame == 10) {
                    fxIndex = 0;
                }

                Effects.spawn((short) 36,
                        fxIndex,
                        caster.x + (dir * 25),
                        (caster.y - caster.altitude) - ((caster.bodyHeight / 3) << 1) + 10, side, effectOwner);

                int fxVariant = 0;
                if (kind == 186) {
                    fxVariant = 4;
                }
                Effects.spawn((short) 25, fxVariant,
                        target.x - (dir * 5),
                        (target.y - (target.bodyHeight / 2)) + MathUtil.randomInt(10), side, effectOwner);

                // Frame 10 is the middle hit and adds effect 108, plus effect 119 with index 1 for
                // kind 186 or index 4 (20px out instead of 25) for kind 218.
                if (frame == 10) {
                    Effects.spawn((short) 108,
                            7,
                            caster.x + (dir * 25),
                            (caster.y - caster.altitude) - ((caster.bodyHeight / 3) << 1) + 10, side, effectOwner);

                    int triIdx = 1;
                    if (kind == 186) {
                        Effects.spawn((short) 119,
                                triIdx,
                                caster.x + (dir * 25),
                                (caster.y - (caster.bodyHeight / 2)) + 2, side, effectOwner);
                    }
                    triIdx = 4;
                    if (kind == 218) {
                        Effects.spawn((short) 119,
                                triIdx,
                                caster.x + (dir * 20),
                                (caster.y - (caster.bodyHeight / 2)) + 2, side, effectOwner);
                    }
                }
            }
        } else {
            if (!isBlocked(3)) {
                caster.rendered = false;
                target.spin = 0;
            }
            finish();
        }
    }

    private void drawOverlay2(Actor actor) {
        // (frame - 11) / 3 gives indices 1, 1, 2, 2, 2, 3 for frames 15 to 20.
        if (frame >= 15 && frame <= 20) {
            BodySheet.draw((frame - 11) / 3, caster.x + centerX, caster.y + centerY, side, 3, actor);
        } else if (frame >= 25 && frame <= 30) {
            BodySheet.draw((frame - 25) / 3, caster.x + centerX, caster.y + centerY + 10, side, 3, actor);
        }
    }

    private void drawSideFx(Actor actor) {
        // Draws only during frames 11 to 17: frames 11 and 12 use offset entry 0 and sheet index
        // 0, frames 13 to 17 use entry 1 and index 1.
        if (frame <= 10 || frame >= 18) {
            return;
        }
        int x = baseX + offsets2[1][0];
        int y = baseY + offsets2[1][1];
        int index = 1;
        if (frame < 13) {
            x = baseX + offsets2[0][0];
            y = baseY + offsets2[0][1];
            index = 0;
        }
        BodySheet.draw(index, x, y, side, 3, actor);
    }

    /**
     * Picks a body frame from the animation frame and slides x from savedX by multiples of
     * spacing, then draws every bullet and effect entry.
     */
    private void drawBody(Actor actor) {
        if (frame < length) {
            int tIdx = savedX;
            // Frames 0 to 3 give index 0, 0, 1, 1; frames 4 to 16 give 2; after 16 the index
            // counts down, 22 - frame, so 17 gives 5 and 22 gives 0.
            int fIdx = frame / 2;
            if (frame > 16) {
                fIdx = 22 - frame;
                if (frame > 20) {
                    // x steps forward one spacing at frames 19 and 20 and two spacings after 20.
                    tIdx = savedX + (spacing << 1);
                } else if (frame > 18) {
                    tIdx = savedX + spacing;
                }
            } else if (frame >= 4) {
                fIdx = 2;
            }
            // Index 2 is remapped to 3, so frames 4 to 16 and frame 20 draw index 3 and index 2 is
            // never drawn.
            if (fIdx == 2) {
                fIdx = 3;
            }
            // Frames 10 to 12 also use one spacing, overriding the savedX value chosen above.
            if (frame >= 10 && frame <= 12) {
                tIdx = savedX + spacing;
            }
            BodySheet.draw(fIdx, tIdx, baseY, side, 3, actor);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Enemy e = (Enemy) bullets.get(i);
            AltSpriteSheet.draw(0, e.x, e.y, side, 3, actor);
        }
        for (int i = 0; i < effects.size(); i++) {
            Enemy e = (Enemy) effects.get(i);
            // Each effect animates on its own frame counter, wrapped by the sheet's frame count.
            WeaponSheet.draw(e.frame % WeaponSheet.count, e.x, e.y, side, 3, actor);
        }
    }

    /**
     * Same frame and x choice as drawBody but based on baseX and without the 2-to-3 remap; bullets
     * are drawn by their phase through drawSheetSprite.
     */
    private void drawBodyTrail(Actor actor) {
        if (frame < length) {
            int tIdx = baseX;
            int fIdx = frame / 2;
            if (frame > 16) {
                fIdx = 22 - frame;
                if (frame > 20) {
                    tIdx = baseX + (spacing << 1);
                } else if (frame > 18) {
                    tIdx = baseX + spacing;
                }
            } else if (frame >= 4) {
                fIdx = 2;
            }
            if (frame >= 10 && frame <= 12) {
                tIdx = baseX + spacing;
            }
            BodySheet.draw(fIdx, tIdx, baseY, side, 3, actor);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Enemy e = (Enemy) bullets.get(i);
            drawSheetSprite(actor, AltSpriteSheet, e.phase, e.x, e.y);
        }
    }

    private void drawAttackFx(Actor actor) {
        // yOffset2 lengthens the beam bars and xOffset2 lowers the sheet sprite drawn below: 0 and
        // 0 before frame 28, 5 and -6 at frame 28, 10 and 0 after.
        int xOffset2 = 0;
        int yOffset2 = 0;
        if (frame == 28) {
            yOffset2 = 5;
            xOffset2 = -6;
        } else if (frame > 28) {
            yOffset2 = 10;
            xOffset2 = 0;
        }
        for (int i = 0; i < bullets.size(); i++) {

            Enemy e = (Enemy) bullets.get(i);
            // Three nested bars 14, 12 and 8px tall stay centred on centerY; each spans the
            // distance from centerX to the bullet plus yOffset2. For side 2 a bar starts yOffset2
            // left of centerX and extends right; otherwise it starts at the bullet's distance left
            // of centerX and ends yOffset2 past it.
            if (side == 2) {
                actor.setColor(-820712);
                actor.fillRect(centerX - yOffset2,
                        centerY - 7,
                        MathUtil.abs(e.x - centerX) + yOffset2,
                        14);
                actor.setColor(-791797);
                actor.fillRect(centerX - yOffset2,
                        centerY - 6,
                        MathUtil.abs(e.x - centerX) + yOffset2,
                        12);
                actor.setColor(-131587);
                actor.fillRect(centerX - yOffset2,
                        centerY - 4,
                        MathUtil.abs(e.x - centerX) + yOffset2,
                        8);
            } else {
                actor.setColor(-820712);
                actor.fillRect(centerX - MathUtil.abs(e.x - centerX),
                        centerY - 7,
                        MathUtil.abs(e.x - centerX) + yOffset2,
                        14);
                actor.setColor(-791797);
                actor.fillRect(centerX - MathUtil.abs(e.x - centerX),
                        centerY - 6,
                        MathUtil.abs(e.x - centerX) + yOffset2,
                        12);
                actor.setColor(-131587);
                actor.fillRect(centerX - MathUtil.abs(e.x - centerX),
                        centerY - 4,
                        MathUtil.abs(e.x - centerX) + yOffset2,
                        8);
            }
            EffectSheet.draw(0, e.x, e.y, side, 3, actor);
        }
        // During frames 9 to 41 the sprite uses index 2 before frame 16, index 1 on 16 and 17, and
        // 0 after; its x shift is mirrored for side 2.
        if (frame > 8 && frame < 42) {
            if (side == 2) {
                yOffset2 = -yOffset2;
            }
            int index = 0;
            if (frame < 16) {
                index = 2;
            } else if (frame == 16 || frame == 17) {
                index = 1;
            }
            AltSpriteSheet.draw(index, baseX + yOffset2, (baseY + 38) + xOffset2, side, 33, actor);
        }
        if (frame >= 18 && frame <= 20) {
            WeaponSheet.draw(frame % WeaponSheet.count, centerX, centerY, side, 3, actor);
        }
        if (frame < 12) {
            // (frame / 2) % 2 alternates every two frames, so frame 4 gives index 1 and frame 6
            // gives 2; frames 0, 1, 10 and 11 fall back to 0.
            int index = 1 + frame / 2 % 2;
            if (frame < 2 || frame > 9) {
                index = 0;
            }
            BodySheet.draw(index, baseX, baseY, side, 17, actor);
        }
        // After frame 40 the same alternation resumes until frame 46; later frames show index 0.
        if (frame > 40) {
            int index = 1 + frame / 2 % 2;
            if (frame > 46) {
                index = 0;
            }
            BodySheet.draw(index, baseX, baseY, side, 17, actor);
        }
    }

    private void drawProjectiles(Actor actor) {
        for (int i = 0; i < effects.size(); i++) {
            Bullet b = (Bullet) effects.get(i);
            // Stages 0, 1 and 2 map to sheet indices 2, 1 and 0; from stage 3 the caster's own
            // sprite is drawn at the projectile position.
            if (b.stage < 3) {
                WeaponSheet.draw(2 - b.stage, b.x, b.y, side, 33, actor);
            } else {
                caster.draw(actor, b.x, b.y, caster.frame, caster.facing, true);
            }
            // After frame 20 a looping body animation is drawn beside each projectile, 20px to one
            // side as set by side, and another at the base point.
            int xOffset = -20;
            if (side == 2) {
                xOffset = 20;
            }
            if (frame > 20) {
                BodySheet.draw((frame / frameRate) % BodySheet.count, b.x + xOffset, b.y - (caster.bodyHeight / 2), side, 3, actor);
            }
        }
        if (frame > 20) {

            BodySheet.draw((frame / frameRate) % BodySheet.count, baseX, baseY, side, 3, actor);
        }
    }

    private void drawHitFx(Actor actor) {
        // The caster-relative parts are skipped when there is no caster; the rest still draws.
        if (caster != null) {
            if (frame == 1) {
                AltSpriteSheet.draw(0, baseX, baseY + (caster.bodyHeight / 2), side, 33, actor);
            }
            // Frames 9 to 11 and 26 to 32 draw body index 2 16px from the caster, left for side 0
            // and right otherwise.
            if ((frame >= 9 && frame <= 11) || (frame > 25 && frame < 33)) {
                int yOffset = 16;
                if (side == 0) {
                    yOffset = -16;
                }
                BodySheet.draw(2, caster.x + yOffset, (caster.y - (caster.bodyHeight / 2)) + 2, side, 3, actor);
            }
        }
        if (frame >= 12 && frame <= 15) {
            // (frame - 12) / 2 gives 0, 0, 1, 1 across frames 12 to 15; the weapon frames 17 to 20
            // below step the same way.
            AltSpriteSheet.draw((frame - 12) / 2, baseX, baseY, side, 3, actor);
        }
        if (frame >= 17 && frame <= 20) {
            WeaponSheet.draw((frame - 17) / 2, baseX, baseY, side, 3, actor);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Bullet b = (Bullet) bullets.get(i);
            // Each bullet's sheet frame advances every two stages.
            AltSpriteSheet.draw(b.stage / 2, b.x, b.y, side, 33, actor);
        }
    }

    private void drawFinisher(Actor actor) {
        // Same as drawHitFx but on frames 2 and 3 and 17 to 21, and lifted by the caster's
        // altitude.
        if (caster != null
                && ((frame >= 2 && frame <= 3) || (frame > 16 && frame < 22))) {

            int yOffset = 16;
            if (side == 0) {
                yOffset = -16;
            }
            BodySheet.draw(2, caster.x + yOffset, ((caster.y - (caster.bodyHeight / 2)) + 2) - caster.altitude, side, 3, actor);
        }
        if (frame >= 3 && frame <= 6) {

            AltSpriteSheet.draw((frame - 3) / 2, baseX, baseY, side, 3, actor);
        }
        if (frame >= 8 && frame <= 11) {

            WeaponSheet.draw((frame - 8) / 2, baseX, baseY, side, 3, actor);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Bullet b = (Bullet) bullets.get(i);
            AltSpriteSheet.draw(b.stage / 2, b.x, b.y, side, 33, actor);
        }
        // Only kind 213 draws its effects list, each by its variant on EffectSheet.
        if (kind != 213) {
            return;
        }

        for (int i = 0; i < effects.size(); i++) {

            Bullet b = (Bullet) effects.get(i);
            EffectSheet.draw(b.variant, b.x, b.y, side, 33, actor);
        }
    }

    private void drawTrail(Actor actor) {
        // The looping body animation starts at frame 4 so its first frame lines up with the
        // sequence start, and is drawn one spacing back from baseX.
        if (frame >= 4
                && frame < length) {
            BodySheet.draw(((frame - 4) / frameRate) % BodySheet.count,
                    baseX - spacing, baseY, side, 3, actor);
        }
        // Kinds 49 and 50 skip to the bullet loop at the end; kind 220 and all other kinds draw
        // the centre sprite and the effects list, then return.
        if (kind != 49 && kind != 50) {
            if (kind == 220) {
                if (frame > 1
                        && frame < length - 1
                        && AltSpriteSheet != null) {
                    AltSpriteSheet.draw((frame / 2) % AltSpriteSheet.count,
                            centerX, centerY + 5, side, 33, actor);
                }
                for (int i = 0; i < effects.size(); i++) {

                    Bullet b = (Bullet) effects.get(i);
                    // For kind 220, stage 0 picks a weapon frame by variant, shifted 5px along dir
                    // and 4px down; later stages use EffectSheet for variant 0 and HudSheet
                    // otherwise.
                    if (b.stage == 0) {
                        WeaponSheet.draw(b.variant,
                                b.x + (dir * 5), b.y + 4, side, 3, actor);
                    } else if (b.variant == 0) {
                        EffectSheet.draw(b.stage, b.x, b.y, side, 3, actor);
                    } else {
                        HudSheet.draw(b.stage, b.x, b.y, side, 3, actor);
                    }
                }
                return;
            }
            if (frame > 1 && frame < length - 1 && AltSpriteSheet != null) {

                AltSpriteSheet.draw((frame / 2) % AltSpriteSheet.count,
                        centerX, centerY + 5, side, 33, actor);
            }
            for (int i = 0; i < effects.size(); i++) {

                Bullet b = (Bullet) effects.get(i);
                if (b.stage == 0) {
                    WeaponSheet.draw(b.stage, b.x, b.y, side, 3, actor);
                } else {
                    EffectSheet.draw(b.stage, b.x, b.y, side, 3, actor);
                }
            }
            return;
        }
        for (int i = 0; i < bullets.size(); i++) {
            Enemy e = (Enemy) bullets.get(i);
            if (AltSpriteSheet != null) {

                AltSpriteSheet.draw(e.frame % AltSpriteSheet.count, e.x, e.y, side, 3, actor);
            }
            // The weapon frame is shifted by each entry's phase so entries on the same frame
            // counter do not animate in step.
            WeaponSheet.draw((e.frame + e.phase) % WeaponSheet.count, e.x, e.y, side, 3, actor);
        }
    }

    /**
     * This writes the shared frameRate field, so drawProjectiles and drawTrail read whatever value
     * the last call left.
     */
    private void drawIdle(Actor actor) {
        int fc = 2;
        // Up to frame 40 only the first two frames loop, each held four ticks (frame 12 gives (12
        // / 4) % 2 = 1); after that the whole sheet loops every two ticks.
        frameRate = 4;
        if (frame > 40) {
            fc = BodySheet.count;
            frameRate = 2;
        }
        BodySheet.draw((frame / frameRate) % fc, caster.x, caster.y - (caster.bodyHeight / 2), side, 3, actor);
    }

    private void drawOrbs(Actor actor) {
        int fc = 3;
        // The first three sheet frames loop until frame 20, then the whole sheet loops.
        if (frame > 20) {
            fc = BodySheet.count;
        }
        BodySheet.draw((frame / 2) % fc, caster.x, caster.y, side, 3, actor);
        for (int i = 0; i < bullets.size(); i++) {
            Bullet b = (Bullet) bullets.get(i);
            // Each bullet is drawn four times with different side and fifth arguments; its index
            // toggles between variant and variant + 1 every three stages.
            AltSpriteSheet.draw(b.variant + ((b.stage / 3) % 2),
                    b.x, b.y, 0, 40, actor);
            AltSpriteSheet.draw(b.variant + ((b.stage / 3) % 2),
                    b.x, b.y, 2, 36, actor);
            AltSpriteSheet.draw(b.variant + ((b.stage / 3) % 2),
                    b.x, b.y, 1, 24, actor);
            AltSpriteSheet.draw(b.variant + ((b.stage / 3) % 2),
                    b.x, b.y, 3, 0, actor);
        }
    }

    /**
     * Refreshes hitList entries from updates that share their id: for each non-null entry the
     * first match wins, and its value, effect and per-type arrays replace the old ones.
     */
    public final void updateDamage(SpriteList updates) {
        for (int i = 0; i < hitList.size(); i++) {
            SpawnPoint spawn = (SpawnPoint) hitList.get(i);
            if (spawn != null) {
                for (int j = 0; j < updates.size(); j++) {

                    SpawnPoint cur = (SpawnPoint) updates.get(j);
                    if (cur != null
                            && spawn.id == cur.id) {
                        if (Effects.debugLog) {
                            // The old value is logged before it is overwritten.
                            Game.console.print(Strings.DAMAGE_TITLE, "+DAM: ", new StringBuffer().append(spawn.value).toString(), (byte) 1, false);
                        }
                        spawn.value = cur.value;
                        spawn.effect = cur.effect;
                        // New arrays are sized by cur.types.length and filled by copying, so
                        // cur.args1 and cur.args2 must be at least that long or the copy throws.
                        spawn.types = new int[cur.types.length];
                        spawn.args1 = new int[cur.types.length];
                        spawn.args2 = new int[cur.types.length];
                        for (int k = 0; k < spawn.types.length; k++) {
                            spawn.types[k] = cur.types[k];
                            spawn.args1[k] = cur.args1[k];
                            spawn.args2[k] = cur.args2[k];
                        }
                        break;

                    }
                }
            }
        }
    }

    /** Apply damage/effect hits from the list to their target sprites */
    public static void applyHits(SpriteList hits, Sprite owner, boolean applyEffects) {
        // Hits whose sprite can no longer be found by id and kind are removed from the list while
        // it is being walked.
        for (int i = 0; i < hits.size(); i++) {
            SpawnPoint hit = (SpawnPoint) hits.get(i);
            Sprite target = Sprite.find((int) hit.id, hit.kind);
            if (target == null) {
                hits.remove(hit);
                // Stepping i back keeps the element that slides into the removed slot from being
                // skipped.
                i--;
            } else if (target.state != 4) {
                // hp is only ever lowered: it becomes hit.delay when that is smaller, and is never
                // raised here.
                if (hit.delay < target.hp) {
                    target.hp = hit.delay;
                }
                if (applyEffects) {
                    // owner is passed as both owner and source.
                    boolean guard = applyEffect(hit, target, owner, owner);
                    // Damage text type is 15 by default, 13 when the owner is the player, and 14
                    // with the value negated when owner.flipped is 1, which overrides 13.
                    byte fxType = 15;
                    int fxValue = hit.value;
                    if (owner == Effects.player) {
                        fxType = 13;
                    }
                    if (owner.flipped == 1) {
                        fxType = 14;
                        fxValue = -fxValue;
                    }
                    if (owner == Effects.player && Effects.debugLog) {
                        Game.console.print(Strings.DAMAGE_TITLE, "+DAM: ", new StringBuffer().append(hit.value).toString(), (byte) 1, false);
                    }
                    // Numbers are shown only when the player deals or takes the hit, or when this
                    // instance is not the host.
                    if (owner == Effects.player
                            || target == Effects.player
                            || !Game.isHost) {
                        // A zero-value hit always uses type 17; otherwise a guard result from
                        // applyEffect switches the type to 16.
                        if (hit.value == 0) {
                            Effects.spawnDamage(fxValue, hit.effect, target.x, target.y - target.bodyHeight, (byte) 17);
                        } else {
                            if (guard) {
                                fxType = 16;
                            }
                            Effects.spawnDamage(fxValue, hit.effect, target.x, target.y - target.bodyHeight, fxType);
                        }
                    }
                    // The defeat check only runs when applyEffects is true, so with it false hp
                    // can reach 0 without onDefeated being called.
                    if (target.hp <= 0) {
                        target.onDefeated(owner);
                    }
                }
            }
        }
    }

    /**
     * Applies each entry of src.types to the target in order and returns true only when a 1010
     * entry fired; a null src, target or owner returns false with nothing applied.
     */
    private static boolean applyEffect(SpawnPoint src, Sprite target, Sprite owner, Sprite source) {
        if (src == null || target == null || owner == null) {
            return false;
        }
        boolean guard = false;
        for (int i = 0; i < src.types.length; i++) {
            switch (src.types[i]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    // Codes 1 to 10 become statuses, with args2 passed as the second argument.
                    target.applyStatus((short) src.types[i], (short) src.args2[i]);
                    break;
                case 12:
                    Effects.spawnText(new StringBuffer(String.valueOf(src.value)).append(Strings.POINTS_SUFFIX).toString(),
                            target.x,
                            target.y - target.bodyHeight,
                            (byte) 11);
                    break;
                case 1010:
                    // A value of 1 or less returns false at once, so any types after this entry
                    // are not applied.
                    if (src.value <= 1) {
                        return false;
                    }
                    Effects.spawn((short) 20, 0,
                            target.x, target.y - (target.bodyHeight / 2), (byte) target.facing, source);
                    guard = true;
                    break;
                case 1013:
                    Effects.spawn((short) 21, 0,
                            target.x, target.y - (target.bodyHeight / 2), (byte) target.facing, source);
                    break;
                case 1014:
                    Effects.spawn((short) 23, 0,
                            target.x, target.y - (target.bodyHeight / 2),
                            owner.x, owner.y - (owner.bodyHeight / 2),
                            (byte) target.facing, source);
                    break;
                case 1021:
                case 1022:
                    // 1021 and 1022 share effect 22 and differ only in the variant passed, 1 for
                    // 1021 and 0 for 1022.
                    Effects.spawn((short) 22,
                            (byte) (src.types[i] == 1021 ? 1 : 0),
                            target.x,
                            target.y - (target.bodyHeight / 2), owner.tileX,
                            owner.flipped, (byte) owner.facing, source);
                    break;
                // Code 11 and any other unlisted code are ignored.
                default:
                    break;
            }
        }
        return guard;

    }

}
