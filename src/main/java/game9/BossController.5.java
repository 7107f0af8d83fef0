/*
 * Draws a boss's sprites onto a Canvas from two entity lists, bullets and particles, together with
 * inherited state such as timer, baseX/baseY, step, tint and variant. Each private draw method
 * walks one or both lists, or picks frames from the timer, and passes positions and frame indices
 * to BodySheet or AltSpriteSheet. The shown methods only read the lists and fields. Each method
 * casts list elements to the type it expects, Missile or Particle, so a list's contents must match
 * the method that draws it.
 */
package game9;

import game9.com.silvershield.haitacVN.Canvas;
import game9.com.silvershield.haitacVN.EntityList;

public final class BossController
extends Actor2 {
    /**
     * Some methods cast its elements to Missile and others cast them to Particle, so its contents
     * must suit the method that draws it.
     */
    private EntityList bullets;
    private EntityList particles;


    private void drawItems(Canvas g) {
        for (int i = 0; i < bullets.size(); ++i) {
            Missile s = (Missile) bullets.get(i);
            BodySheet.drawFrame(0, s.x, s.y, 0, 3, g);
        }
        for (int i = 0; i < particles.size(); ++i) {
            Particle p = (Particle) particles.get(i);
            BodySheet.drawFrame(p.frame, p.x, p.y, 0, 3, g);
        }
    }

    private void drawEffects(Canvas g) {
        for (int i = 0; i < particles.size(); ++i) {
            Particle p = (Particle) particles.get(i);
            // Dividing by 3 holds each cell for three frames. For example, frame 7 gives cell 2,
            // and the modulo below wraps it back into the sheet's frame range.
            int anim1 = p.frame / 3;
            // Only particles in state 0 at this level use the alternate sheet. All others use the
            // body sheet.
            if (p.state == 0 && level == 244) {
                AltSpriteSheet.drawCell(anim1 % AltSpriteSheet.frameCount, p.x, p.y, tint,
                                          33, g);
            } else {
                BodySheet.drawCell(anim1 % BodySheet.frameCount, p.x, p.y, tint,
                                          33, g);
            }
        }
    }

    private void drawHud(Canvas g) {
        if (timer > 20 && BodySheet.getImage() != null) {
            // show a centred slice of each sheet that widens as the timer advances
            int drawScale = 1;
            int dw, dh, sx;
            // The slice grows with the timer. At 21–23 it is the middle third and at 24–26 the
            // middle half. From 27 on it is the full width. For example, with width 90 the first
            // slice is 30 wide and starts at 45 − 15 = 30.
            if (timer < 24) {
                drawScale = 3;
                dw = BodySheet.width / 3;
                dh = BodySheet.height;
                sx = BodySheet.width / 2 - dw / 2;
            } else if (timer < 27) {
                drawScale = 2;
                dw = BodySheet.width / 2;
                dh = BodySheet.height;
                sx = BodySheet.width / 2 - dw / 2;
            } else {
                dw = BodySheet.width;
                dh = BodySheet.height;
                sx = 0;
            }
            // The body sheet is anchored at baseX/baseY relative to Keys.origin.
            g.drawRegion(BodySheet.getImage(), sx, 0, dw, dh, 0,
                            Keys.origin.x + baseX, Keys.origin.y + baseY, 3);

            // This reuses drawScale from the first block, so the second sheet gets the same third
            // or half slice as the body sheet.
            if (timer < 24) {
                dw = AltSpriteSheet.width / drawScale;
                dh = AltSpriteSheet.height;
                sx = AltSpriteSheet.width / 2 - dw / 2;
            } else if (timer < 27) {
                dw = AltSpriteSheet.width / drawScale;
                dh = AltSpriteSheet.height;
                sx = AltSpriteSheet.width / 2 - dw / 2;
            } else {
                dw = AltSpriteSheet.width;
                dh = AltSpriteSheet.height;
                sx = 0;
            }
            // The alternate sheet is placed at subX/subY instead of baseX/baseY.
            g.drawRegion(AltSpriteSheet.getImage(), sx, 0, dw, dh, 0,
                            Keys.origin.x + subX, Keys.origin.y + subY, 3);
        }
    }

    private void drawMarkers(Canvas g) {
        // The base frame is drawn only until the timer passes threshold.
        if (timer <= threshold) {
            BodySheet.drawFrame(0, baseX, baseY, 0, 3, g);
        }

        for (int i = 0; i < bullets.size(); ++i) {
            Particle s = (Particle) bullets.get(i);
            BodySheet.drawFrame(s.frame, s.x, s.y, 0, 3, g);
        }
    }

    private void drawStatusIcons(Canvas g) {
        // Each variant places four cells at fixed vertical offsets. The horizontal offsets are
        // multiples of step: shift by 2 multiplies by 4 and shift by 3 by 8. A variant other than
        // 0–2 draws none of them.
        if (variant == 0) {
            BodySheet.drawCell(4, baseX - (step << 2), baseY + 14 - 4 - 8,
                                      tint, 33, g);
            BodySheet.drawCell(4, baseX + (step << 2), baseY + 14 - 2 - 8,
                                      tint, 33, g);
            BodySheet.drawCell(5, baseX + (step << 3), baseY + 14 - 8,
                                      tint, 33, g);
            BodySheet.drawCell(5, baseX + (step * 12), baseY + 14 + 2 - 8,
                                      tint, 33, g);
        } else if (variant == 1) {
            BodySheet.drawCell(2, baseX - (step * 5), baseY - 6 - 24,
                                      tint, 33, g);
            BodySheet.drawCell(2, baseX + (step * 5), baseY - 3 - 16,
                                      tint, 33, g);
            BodySheet.drawCell(3, baseX + (step * 15), baseY + 2 - 10,
                                      tint, 33, g);
            BodySheet.drawCell(3, baseX + (step * 25), baseY + 13 - 10,
                                      tint, 33, g);
        } else if (variant == 2) {
            BodySheet.drawCell(0, baseX - (step * 5), baseY - 6 - 24,
                                      tint, 33, g);
            BodySheet.drawCell(0, baseX + (step * 5), baseY - 3 - 6 - 10,
                                      tint, 33, g);
            BodySheet.drawCell(0, baseX + (step * 15), baseY + 2 - 10,
                                      tint, 33, g);
            BodySheet.drawCell(0, baseX + (step * 25), baseY + 13 - 10,
                                      tint, 33, g);
        }

        // Timer 10–13 gives cells 2, 2, 3, 3 through integer division by 2. The cell is drawn only
        // while target 1 is not gone.
        if (timer >= 10 && timer < 14 && !isTargetGone(1)) {
            AltSpriteSheet.drawCell(2 + ((timer - 10) / 2),
                                       GameState.anchorX + step * 20,
                                       GameState.anchorY - 50, tint, 3, g);
        }
    }

    private void drawReversed(Canvas g) {
        // Iterating backwards draws the first entries last, so they land on top of later ones.
        for (int i = bullets.size() - 1; i >= 0; --i) {
            Particle s = (Particle) bullets.get(i);
            BodySheet.drawFrame(s.state, s.x, s.y, tint, 33, g);
        }
    }

    private void drawLayers(Canvas g) {
        int paletteShift = 0;
        // The palette shift is 2 only when target 1 is still present and the mode is 2. Otherwise
        // it stays 0.
        if (isTargetGone(1) || GameState.mode != 2) {
        } else {
            paletteShift = 2;
        }
        // Timer 0–5 steps through cells 0, 0, 1, 1, 2, 2.
        if (timer < 6) {
            AltSpriteSheet.drawCell((timer / 2) % AltSpriteSheet.frameCount, baseX - 10 * step,
                                       baseY, paletteShift, 3, g);
        }

        for (int i = bullets.size() - 1; i >= 0; --i) {
            Missile s = (Missile) bullets.get(i);
            // Each missile's animation advances one frame every two ticks and wraps at the sheet's
            // frame count.
            BodySheet.drawFrame((s.tick / 2) % BodySheet.frameCount, s.x, s.y, tint, 3, g);
        }
    }

    private void drawFrames(Canvas g) {
        for (int i = 0; i < bullets.size(); ++i) {
            Particle s = (Particle) bullets.get(i);
            // Frames cycle through 2, 3, 4 as s.frame increases.
            int anim = s.frame % 3;
            BodySheet.drawFrame(2 + anim, s.x, s.y,
                                      tint, 33, g);
        }
    }

    private void drawCounters(Canvas g) {
        for (int i = 0; i < particles.size(); ++i) {
            Particle p = (Particle) particles.get(i);
            int anim2 = p.frame % AltSpriteSheet.frameCount;
            // Particle coordinates are divided by 10 before drawing, so they are stored at ten
            // times the drawn scale.
            AltSpriteSheet.drawFrame(anim2, p.x / 10, p.y / 10, 0, 33, g);
        }

        // frames run forward at the start and backward between ticks 10 and 12
        if (timer <= 2) {
            BodySheet.drawFrame(timer, baseX, baseY, 0, 33, g);
        }
        if (timer >= 10 && (timer <= 12)) {
            // Timer 10, 11, 12 gives frames 2, 1, 0.
            BodySheet.drawFrame(12 - timer, baseX, baseY, 0, 33, g);
        }
    }

    private void drawBanner(Canvas g) {
        // The banner shows only during three two-tick windows: timer 3–4, 13–14 and 19–20. Each
        // window subtracts its own fixed offset from the timer to get the frame.
        if (timer > 2 && timer < 5) {
            BodySheet.drawFrame(timer - 13, GameState.anchorX, GameState.anchorY - 10,
                                      tint, 33, g);
        } else if (timer > 12 && timer < 15) {
            BodySheet.drawFrame(timer - 23, GameState.anchorX, GameState.anchorY - 10,
                                      tint, 33, g);
        } else if (timer > 18 && timer < 21) {
            BodySheet.drawFrame(timer - 29, GameState.anchorX, GameState.anchorY - 10,
                                      tint, 33, g);
        }

    }

}
