/*
 * Renders a boss encounter onto a Canvas from two sprite sources, SpriteLibrary and GlyphSheet.
 * Every method reads the shared projectiles and effects lists along with inherited actor state
 * such as phase, mode, step, tint and position, and only issues draw calls. The phase counter
 * decides which pieces appear and which animation frame each shows, so one routine can play intro,
 * countdown or message frames depending on where the counter is.
 */
package game4;

import game4.com.silvershield.haitacVN.Canvas;
import game4.com.silvershield.haitacVN.ObjectList;

// Drawing routines: projectiles, effects, status bars, decorations, overlays and messages.
public final class BossController extends Actor {
    /**
     * List entries are cast to Projectile in some routines and to Particle in others, so its
     * contents must suit whichever routine is called.
     */
    private ObjectList projectiles;
    /**
     * Read by drawEntities, drawHighlights and drawCountdown, always cast to Particle.
     */
    private ObjectList effects;

    private void drawEntities(Canvas canvas) {
        for (int index = 0; index < projectiles.size(); ++index) {
            Projectile projectile = (Projectile) projectiles.get(index);
            SpriteLibrary.draw(0, projectile.x, projectile.y, 0, 3, canvas);
        }

        // Effects are issued after projectiles, so in draw order they follow the projectiles.
        for (int index = 0; index < effects.size(); ++index) {
            Particle particle = (Particle) effects.get(index);
            SpriteLibrary.draw(particle.frame, particle.x, particle.y, 0, 3, canvas);
        }

    }

    private void drawHighlights(Canvas canvas) {
        for (int index = 0; index < effects.size(); ++index) {
            Particle particle = (Particle) effects.get(index);
            // Only mode-0 particles on a kind-244 boss use the glyph sheet. Dividing by three
            // holds each frame for three ticks, and the modulo wraps it: frame 13 gives 4, which
            // is 0 with four frames.
            if (particle.mode == 0 && this.kind == 244) {
                GlyphSheet.drawAlt(particle.frame / 3 % GlyphSheet.frameCount, particle.x, particle.y, this.tint, 33, canvas);
            } else {
                SpriteLibrary.drawAlt(particle.frame / 3 % SpriteLibrary.frameCount, particle.x, particle.y, this.tint, 33, canvas);
            }
        }

    }

    private void drawStatusBars(Canvas canvas) {
        // Nothing is drawn until phase 21, and the first bar needs a loaded sprite image.
        if (this.phase > 20 && SpriteLibrary.image() != null) {
            int scale = 1;
            int drawW;
            int drawX;
            // The source window grows with phase and stays centred. For a width of 90, phases 21
            // to 23 show 30 pixels from x 30, phases 24 to 26 show 45 pixels from x 23, and phase
            // 27 onward shows all 90.
            if (this.phase < 24) {
                scale = 3;
                drawW = SpriteLibrary.width / 3;
                drawX = SpriteLibrary.width / 2 - drawW / 2;
            } else if (this.phase < 27) {
                scale = 2;
                drawW = SpriteLibrary.width / 2;
                drawX = SpriteLibrary.width / 2 - drawW / 2;
            } else {
                drawW = SpriteLibrary.width;
                drawX = 0;
            }

            canvas.drawImage(SpriteLibrary.image(), drawX, 0, drawW, SpriteLibrary.height, 0, Anchors.bossAnchor.x + this.x, Anchors.bossAnchor.y + this.y, 3);
            int drawH;
            int drawY;
            // Reuses the scale chosen above, so it must run after the first block. The glyph image
            // is cropped horizontally in the same centred way.
            if (this.phase < 24) {
                drawH = GlyphSheet.width / scale;
                drawY = GlyphSheet.width / 2 - drawH / 2;
            } else if (this.phase < 27) {
                drawH = GlyphSheet.width / scale;
                drawY = GlyphSheet.width / 2 - drawH / 2;
            } else {
                drawH = GlyphSheet.width;
                drawY = 0;
            }

            canvas.drawImage(GlyphSheet.image(), drawY, 0, drawH, GlyphSheet.height, 0, Anchors.bossAnchor.x + this.offsetX, Anchors.bossAnchor.y + this.offsetY, 3);
        }

    }

    private void drawForeground(Canvas canvas) {
        if (this.phase <= this.phaseLimit) {
            SpriteLibrary.draw(0, this.x, this.y, 0, 3, canvas);
        }

        for (int index = 0; index < projectiles.size(); ++index) {
            Particle particle = (Particle) projectiles.get(index);
            SpriteLibrary.draw(particle.frame, particle.x, particle.y, 0, 3, canvas);
        }

    }

    private void drawDecorations(Canvas canvas) {
        if (this.mode == 0) {
            // The offsets scale with step, so its sign mirrors the layout. With step 1 in mode 0
            // the pieces sit at x offsets -4, +4, +8 and +12.
            SpriteLibrary.drawAlt(4, this.x - (this.step << 2), this.y + 14 - 4 - 8, this.tint, 33, canvas);
            SpriteLibrary.drawAlt(4, this.x + (this.step << 2), this.y + 14 - 2 - 8, this.tint, 33, canvas);
            SpriteLibrary.drawAlt(5, this.x + (this.step << 3), this.y + 14 - 8, this.tint, 33, canvas);
            SpriteLibrary.drawAlt(5, this.x + this.step * 12, this.y + 14 + 2 - 8, this.tint, 33, canvas);
        } else if (this.mode == 1) {
            SpriteLibrary.drawAlt(2, this.x - this.step * 5, this.y - 6 - 24, this.tint, 33, canvas);
            SpriteLibrary.drawAlt(2, this.x + this.step * 5, this.y - 3 - 16, this.tint, 33, canvas);
            SpriteLibrary.drawAlt(3, this.x + this.step * 15, this.y + 2 - 10, this.tint, 33, canvas);
            SpriteLibrary.drawAlt(3, this.x + this.step * 25, this.y + 13 - 10, this.tint, 33, canvas);
        } else if (this.mode == 2) {
            SpriteLibrary.drawAlt(0, this.x - this.step * 5, this.y - 6 - 24, this.tint, 33, canvas);
            SpriteLibrary.drawAlt(0, this.x + this.step * 5, this.y - 3 - 6 - 10, this.tint, 33, canvas);
            SpriteLibrary.drawAlt(0, this.x + this.step * 15, this.y + 2 - 10, this.tint, 33, canvas);
            SpriteLibrary.drawAlt(0, this.x + this.step * 25, this.y + 13 - 10, this.tint, 33, canvas);
        }

        // Phases 10 to 13 give glyph frames 2, 2, 3 and 3, shown only while side 1 is not ready.
        if (this.phase >= 10 && this.phase < 14 && !this.isSideReady(1)) {
            GlyphSheet.drawAlt(2 + (this.phase - 10) / 2, Viewport.originX + this.step * 20, Viewport.originY - 50, this.tint, 3, canvas);
        }

    }

    private void drawUnitsReversed(Canvas canvas) {
        // Walks the list backwards, so the first entry is issued last. The particle's mode field
        // is used as its frame index.
        for (int index = this.projectiles.size() - 1; index >= 0; --index) {
            Particle particle = (Particle) projectiles.get(index);
            SpriteLibrary.draw(particle.mode, particle.x, particle.y, this.tint, 33, canvas);
        }

    }

    private void drawOverlay(Canvas canvas) {
        int alpha = 0;
        // The glyph is drawn with value 2 instead of 0 only when side 1 is not ready and the
        // viewport state is 2.
        if (!this.isSideReady(1) && Viewport.state == 2) {
            alpha = 2;
        }

        if (this.phase < 6) {
            // Phases 0 to 5 step through frames 0, 0, 1, 1, 2 and 2 before any wrap by frameCount.
            GlyphSheet.drawAlt(this.phase / 2 % GlyphSheet.frameCount, this.x - 10 * this.step, this.y, alpha, 3, canvas);
        }

        for (int index = this.projectiles.size() - 1; index >= 0; --index) {
            Projectile projectile = (Projectile) projectiles.get(index);
            SpriteLibrary.draw(projectile.frame / 2 % SpriteLibrary.frameCount, projectile.x, projectile.y, this.tint, 3, canvas);
        }

    }

    private void drawAnimatedUnits(Canvas canvas) {
        for (int index = 0; index < projectiles.size(); ++index) {
            Particle particle = (Particle) projectiles.get(index);
            // Cycles through frames 2, 3 and 4 as the particle frame counts up.
            SpriteLibrary.draw(2 + particle.frame % 3, particle.x, particle.y, this.tint, 33, canvas);
        }

    }

    private void drawCountdown(Canvas canvas) {
        for (int index = 0; index < effects.size(); ++index) {
            Particle particle = (Particle) effects.get(index);
            // Positions are cut down by ten with integer division, so 125 becomes 12.
            GlyphSheet.draw(particle.frame % GlyphSheet.frameCount, particle.x / 10, particle.y / 10, 0, 33, canvas);
        }

        if (this.phase <= 2) {
            SpriteLibrary.draw(this.phase, this.x, this.y, 0, 33, canvas);
        }

        // Phases 10 to 12 play frames 2, 1 and 0, reversing the 0 to 2 run above.
        if (this.phase >= 10 && this.phase <= 12) {
            SpriteLibrary.draw(12 - this.phase, this.x, this.y, 0, 33, canvas);
        }

    }

    private void drawMessage(Canvas canvas) {
        // Each window spans two phases and maps to the same frame pair: phases 3 and 4, 13 and 14,
        // and 19 and 20 all give frames -10 and -9.
        if (this.phase > 2 && this.phase < 5) {
            SpriteLibrary.draw(this.phase - 13, Viewport.originX, Viewport.originY - 10, this.tint, 33, canvas);
        } else if (this.phase > 12 && this.phase < 15) {
            SpriteLibrary.draw(this.phase - 23, Viewport.originX, Viewport.originY - 10, this.tint, 33, canvas);
        } else if (this.phase > 18 && this.phase < 21) {
            SpriteLibrary.draw(this.phase - 29, Viewport.originX, Viewport.originY - 10, this.tint, 33, canvas);
        }

    }
}
