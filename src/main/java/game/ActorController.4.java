/*
 * Draws an actor's visuals onto the given Actor surface, one routine per look, reading two sprite
 * lists (bullets, effects) and shared counters such as phase, step, tint, variant and the
 * originX/originY anchor. Most routines walk a list and stamp a Balance or GlyphSheet frame at
 * each element's position, and phase picks which frames or image windows appear. Items drawn later
 * cover earlier ones, so loop direction and call order decide overlap.
 */
package game;

import game.com.silvershield.haitacVN.Actor;
import game.com.silvershield.haitacVN.SpriteList;

// This file holds part of the ActorController class: its drawing routines, plus the bullet and
// effect lists they read. Members used here but declared in other parts of the class:
//   private boolean isBlocked(int i)
public final class ActorController extends Actor2
{
	/**
	 * Read by most routines; its elements are cast to Bullet in some routines and Enemy in others.
	 */
	private SpriteList bullets;
	private SpriteList effects;

	private void drawSprites(Actor actor) {
		for (int i = 0; i < this.bullets.size(); i++) {
			Enemy enemy = (Enemy) this.bullets.get(i);
			Balance.drawFrame(0, enemy.x, enemy.y, 0, 3, actor);
		}
		for (int j = 0; j < this.effects.size(); j++) {
			Bullet bullet = (Bullet) this.effects.get(j);
			Balance.drawFrame(bullet.frame, bullet.x, bullet.y, 0, 3, actor);
		}
	}

	private void drawOverlay(Actor actor) {
		for (int i = 0; i < this.effects.size(); i++) {
			Bullet bullet;
			// The GlyphSheet is used only for style-0 effects while kind is 244; every other
			// effect uses Balance.
			if ((bullet = (Bullet) this.effects.get(i)).style == 0 && this.kind == 244) {
				// Animation advances once per three frame ticks: frame 7 gives 7/3 = 2, and the
				// modulo wraps it inside the sheet.
				GlyphSheet.paintFrame((bullet.frame / 3) % GlyphSheet.frameCount, bullet.x, bullet.y, this.tint, 33, actor);
			} else {
				Balance.paintFrame((bullet.frame / 3) % Balance.frameCount, bullet.x, bullet.y, this.tint, 33, actor);
			}
		}
	}

	// Both images are shown through a source window that widens as the phase advances.
	private void drawHud(Actor actor) {
		if (this.phase > 20 && Balance.getImage() != null) {
			int srcWidth;
			int srcX;
			int divisor = 1;
			// Phases 21-23 show the middle third, 24-26 the middle half, 27 and later the full
			// image; e.g. width 90 at phase 22 gives srcWidth 30 and srcX 45 - 15 = 30.
			if (this.phase < 24) {
				srcWidth = Balance.width / 3;
				divisor = 3;
				srcX = (Balance.width / 2) - (srcWidth / 2);
			} else if (this.phase < 27) {
				srcWidth = Balance.width / 2;
				divisor = 2;
				srcX = (Balance.width / 2) - (srcWidth / 2);
			} else {
				srcWidth = Balance.width;
				srcX = 0;
			}
			actor.drawRegion(Balance.getImage(), srcX, 0, srcWidth, Balance.height, 0, World.viewOrigin.x + this.originX, World.viewOrigin.y + this.originY, 3);
			int overlayWidth;
			int overlayX;
			// The divisor chosen above is reused so the overlay widens in step with the base
			// image.
			if (this.phase < 24) {
				overlayWidth = GlyphSheet.width / divisor;
				overlayX = (GlyphSheet.width / 2) - (overlayWidth / 2);
			} else if (this.phase < 27) {
				overlayWidth = GlyphSheet.width / divisor;
				overlayX = (GlyphSheet.width / 2) - (overlayWidth / 2);
			} else {
				overlayWidth = GlyphSheet.width;
				overlayX = 0;
			}
			actor.drawRegion(GlyphSheet.getImage(), overlayX, 0, overlayWidth, GlyphSheet.height, 0, World.viewOrigin.x + this.offsetX, World.viewOrigin.y + this.offsetY, 3);
		}
	}

	private void drawFrontLayer(Actor actor) {
		// The base frame is drawn only while phase is at most phaseLimit; bullets come after it so
		// they sit on top.
		if (this.phase <= this.phaseLimit) {
			Balance.drawFrame(0, this.originX, this.originY, 0, 3, actor);
		}
		for (int i = 0; i < this.bullets.size(); i++) {
			Bullet bullet = (Bullet) this.bullets.get(i);
			Balance.drawFrame(bullet.frame, bullet.x, bullet.y, 0, 3, actor);
		}
	}

	private void drawIndicators(Actor actor) {
		// Horizontal offsets are multiples of step, so flipping its sign mirrors the layout about
		// originX; a variant other than 0, 1 or 2 draws none of these frames.
		if (this.variant == 0) {
			Balance.paintFrame(4, this.originX - (this.step << 2), ((this.originY + 14) - 4) - 8, this.tint, 33, actor);
			Balance.paintFrame(4, this.originX + (this.step << 2), ((this.originY + 14) - 2) - 8, this.tint, 33, actor);
			Balance.paintFrame(5, this.originX + (this.step << 3), (this.originY + 14) - 8, this.tint, 33, actor);
			Balance.paintFrame(5, this.originX + (this.step * 12), ((this.originY + 14) + 2) - 8, this.tint, 33, actor);
		} else if (this.variant == 1) {
			Balance.paintFrame(2, this.originX - (this.step * 5), ((this.originY - 6) - 24), this.tint, 33, actor);
			Balance.paintFrame(2, this.originX + (this.step * 5), ((this.originY - 3) - 16), this.tint, 33, actor);
			Balance.paintFrame(3, this.originX + (this.step * 15), (this.originY + 2) - 10, this.tint, 33, actor);
			Balance.paintFrame(3, this.originX + (this.step * 25), (this.originY + 13) - 10, this.tint, 33, actor);
		} else if (this.variant == 2) {
			Balance.paintFrame(0, this.originX - (this.step * 5), ((this.originY - 6) - 24), this.tint, 33, actor);
			Balance.paintFrame(0, this.originX + (this.step * 5), (((this.originY - 3) - 6) - 10), this.tint, 33, actor);
			Balance.paintFrame(0, this.originX + (this.step * 15), (this.originY + 2) - 10, this.tint, 33, actor);
			Balance.paintFrame(0, this.originX + (this.step * 25), (this.originY + 13) - 10, this.tint, 33, actor);
		}
		// Over phases 10-13, (phase - 10) / 2 gives 0, 0, 1, 1, so frames 2 and 3 each show for
		// two phases; skipped while isBlocked(1) holds.
		if (this.phase >= 10 && this.phase < 14 && !isBlocked(1)) {
			GlyphSheet.paintFrame(2 + ((this.phase - 10) / 2), Constants.anchorX + (this.step * 20), Constants.anchorY - 50, this.tint, 3, actor);
		}
	}

	private void drawSpritesReversed(Actor actor) {
		// Walking backwards draws the first list entries last, so they cover later ones.
		for (int i = this.bullets.size() - 1; i >= 0; i--) {
			Bullet bullet = (Bullet) this.bullets.get(i);
			Balance.drawFrame(bullet.style, bullet.x, bullet.y, this.tint, 33, actor);
		}
	}

	private void drawTiles(Actor actor) {
		// The glyph tint is 2 only when not blocked and paletteMode is 2; otherwise 0.
		int glyphTint = isBlocked(1) ? 0 : Constants.paletteMode == 2 ? 2 : 0;
		// Phases 0-5 animate at half speed: phase 4 gives frame 2, wrapped by frameCount.
		if (this.phase < 6) {
			GlyphSheet.paintFrame((this.phase / 2) % GlyphSheet.frameCount, this.originX - (this.step * 10), this.originY, glyphTint, 3, actor);
		}
		for (int i = this.bullets.size() - 1; i >= 0; i--) {
			Enemy enemy = (Enemy) this.bullets.get(i);
			// Each enemy's own timer drives its frame at half speed, independent of phase.
			Balance.drawFrame((enemy.timer / 2) % Balance.frameCount, enemy.x, enemy.y, this.tint, 3, actor);
		}
	}

	private void drawAnimatedSprites(Actor actor) {
		for (int i = 0; i < this.bullets.size(); i++) {
			Bullet bullet = (Bullet) this.bullets.get(i);
			// Cycles frames 2, 3, 4 as bullet.frame counts up.
			Balance.drawFrame(2 + (bullet.frame % 3), bullet.x, bullet.y, this.tint, 33, actor);
		}
	}

	private void drawEffects(Actor actor) {
		for (int i = 0; i < this.effects.size(); i++) {
			Bullet bullet = (Bullet) this.effects.get(i);
			// Effect coordinates are divided by 10 before drawing, truncating: x 355 lands at 35.
			GlyphSheet.drawFrame(bullet.frame % GlyphSheet.frameCount, bullet.x / 10, bullet.y / 10, 0, 33, actor);
		}
		if (this.phase <= 2) {
			Balance.drawFrame(this.phase, this.originX, this.originY, 0, 33, actor);
		}
		// Phases 10-12 draw frames 2, 1, 0, replaying the opening phases 0-2 in reverse.
		if (this.phase >= 10 && this.phase <= 12) {
			Balance.drawFrame(12 - this.phase, this.originX, this.originY, 0, 33, actor);
		}
	}

	private void drawStatusText(Actor actor) {
		// Three phase windows each derive the frame by subtracting a fixed offset from phase;
		// outside them nothing is drawn.
		if (this.phase > 2 && this.phase < 5) {
			Balance.drawFrame(this.phase - 13, Constants.anchorX, Constants.anchorY - 10, this.tint, 33, actor);
		} else if (this.phase > 12 && this.phase < 15) {
			Balance.drawFrame(this.phase - 23, Constants.anchorX, Constants.anchorY - 10, this.tint, 33, actor);
		} else if (this.phase > 18 && this.phase < 21) {
			Balance.drawFrame(this.phase - 29, Constants.anchorX, Constants.anchorY - 10, this.tint, 33, actor);
		}
	}
}
