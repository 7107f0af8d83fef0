package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.ObjectList;

// Drawing routines for the sprites and effects of the stage.
public final class StageScript extends Actor2 {

	private ObjectList shots;
	private ObjectList effects;

	private void drawEntities(Canvas canvas) {
		for (int i = 0; i < shots.size(); i++) {
			Particle particle = (Particle)shots.get(i);
			mainSprite.drawSprite(0, particle.x, particle.y, 0, 3, canvas);
		}
		for (int i = 0; i < effects.size(); i++) {
			Bullet bullet = (Bullet)effects.get(i);
			mainSprite.drawSprite(bullet.tick, bullet.x, bullet.y, 0, 3, canvas);
		}
	}

	private void drawEnemies(Canvas canvas) {
		for (int i = 0; i < effects.size(); i++) {
			Bullet bullet;
			if ((bullet = (Bullet)effects.get(i)).variant == 0 && kind == 244) {
				// The frame advances once every 3 ticks and wraps at the frame count. Tick 10 with
				// 3 frames gives frame 0.
				extraSprite.drawSpriteAt(bullet.tick / 3 % extraSprite.frameCount, bullet.x, bullet.y, flags, 32 | 1, canvas);
			} else {
				mainSprite.drawSpriteAt(bullet.tick / 3 % mainSprite.frameCount, bullet.x, bullet.y, flags, 32 | 1, canvas);
			}
		}
	}

	private void drawHud(Canvas canvas) {
		if (phase > 20 && mainSprite.getImage() != null) {
			int i = 1;
			int w;
			int x;
			// Phases 21 to 23 take the middle third of the width, 24 to 26 the middle half, and 27
			// on the whole image. With width 90 at phase 22, w is 30 and x is 30.
			if (phase < 24) {
				i = 3;
				w = mainSprite.width / 3;
				x = mainSprite.width / 2 - w / 2;
			} else if (phase < 27) {
				i = 2;
				w = mainSprite.width / 2;
				x = mainSprite.width / 2 - w / 2;
			} else {
				w = mainSprite.width;
				x = 0;
			}
			canvas.drawImage(mainSprite.getImage(), x, 0, w, mainSprite.height, 0, World.offset.x + offX, World.offset.y + offY, 3);
			// the second image is cut to the same fraction of its width as the first
			int w2;
			int x2;
			if (phase < 24) {
				w2 = extraSprite.width / i;
				x2 = extraSprite.width / 2 - w2 / 2;
			} else if (phase < 27) {
				w2 = extraSprite.width / i;
				x2 = extraSprite.width / 2 - w2 / 2;
			} else {
				w2 = extraSprite.width;
				x2 = 0;
			}
			canvas.drawImage(extraSprite.getImage(), x2, 0, w2, extraSprite.height, 0, World.offset.x + offX2, World.offset.y + offY2, 3);
		}
	}

	private void drawBackground(Canvas canvas) {
		if (phase <= limit) {
			mainSprite.drawSprite(0, offX, offY, 0, 3, canvas);
		}
		for (int i = 0; i < shots.size(); i++) {
			Bullet bullet = (Bullet)shots.get(i);
			mainSprite.drawSprite(bullet.tick, bullet.x, bullet.y, 0, 3, canvas);
		}
	}

	private void drawSignals(Canvas canvas) {
		if (mode == 0) {
			mainSprite.drawSpriteAt(4, offX - scale * 4, offY + 14 - 4 - 8, flags, 32 | 1, canvas);
			mainSprite.drawSpriteAt(4, offX + scale * 4, offY + 14 -2 - 8, flags, 32 | 1, canvas);
			mainSprite.drawSpriteAt(5, offX + scale * 8, offY + 14 - 8, flags, 32 | 1, canvas);
			mainSprite.drawSpriteAt(5, offX + scale * 12, offY + 14 + 2 - 8, flags, 32 | 1, canvas);
		} else if (mode == 1) {
			mainSprite.drawSpriteAt(2, offX - scale * 5, offY - 6 - 24, flags, 32 | 1, canvas);
			mainSprite.drawSpriteAt(2, offX + scale * 5, offY - 3 - 16, flags, 32 | 1, canvas);
			mainSprite.drawSpriteAt(3, offX + scale * 15, offY + 2 - 10, flags, 32 | 1, canvas);
			mainSprite.drawSpriteAt(3, offX + scale * 25, offY + 13 - 10, flags, 32 | 1, canvas);
		} else if (mode == 2) {
			mainSprite.drawSpriteAt(0, offX - scale * 5, offY - 6 - 24, flags, 32 | 1, canvas);
			mainSprite.drawSpriteAt(0, offX + scale * 5, offY - 3 - 6 - 10, flags, 32 | 1, canvas);
			mainSprite.drawSpriteAt(0, offX + scale * 15, offY + 2 - 10, flags, 32 | 1, canvas);
			mainSprite.drawSpriteAt(0, offX + scale * 25, offY + 13 - 10, flags, 32 | 1, canvas);
		}
		if (phase < 10 || phase >= 14) {
			// do nothing
		} else if (!isTargetGone(1)) {
			// Phases 10 to 13 draw frames 2, 2, 3, 3, and only while target 1 remains.
			extraSprite.drawSpriteAt(2 + (phase - 10) / 2, player.x + scale * 20, player.y - 50, flags, 3, canvas);
		}
	}

	private void drawSpritesReversed(Canvas canvas) {
		// Walking from the end draws the first entries last, so they appear on top.
		for (int i = shots.size() - 1; i >= 0; i--) {
			Bullet bullet = (Bullet)shots.get(i);
			mainSprite.drawSprite(bullet.variant, bullet.x, bullet.y, flags, 32 | 1, canvas);
		}
	}

	private void drawPlayer(Canvas canvas) {
		int transform = 0;
		// Transform 2 is used only while target 1 remains and the player is in phase 2.
		if (!isTargetGone(1)) {
			if (player.phase == 2) {
				transform = 2;
			}
		}
		if (phase < 6) extraSprite.drawSpriteAt(phase / 2 % extraSprite.frameCount, offX - 10 * scale, offY, transform, 3, canvas);
		for (int i = shots.size() - 1; i >= 0; i--) {
			Particle particle = (Particle)shots.get(i);
			// The frame advances once every 2 ticks and wraps at the frame count.
			mainSprite.drawSprite(particle.tick / 2 % mainSprite.frameCount, particle.x, particle.y, flags, 3, canvas);
		}
	}

	private void drawItems(Canvas canvas) {
		for (int i = 0; i < shots.size(); i++) {
			Bullet bullet = (Bullet)shots.get(i);
			// Frames cycle 2, 3, 4 as the tick rises.
			mainSprite.drawSprite(2 + bullet.tick % 3, bullet.x, bullet.y, flags, 32 | 1, canvas);
		}
	}

	private void drawEffects(Canvas canvas) {
		for (int i = 0; i < effects.size(); i++) {
			Bullet bullet = (Bullet)effects.get(i);
			// Effect coordinates are divided by 10 with truncation, so an x of 135 draws at 13.
			extraSprite.drawSprite(bullet.tick % extraSprite.frameCount, bullet.x / 10, bullet.y / 10, 0, 32 | 1, canvas);
		}
		if (phase <= 2) {
			mainSprite.drawSprite(phase, offX, offY, 0, 32 | 1, canvas);
		}
		if (phase >= 10 && phase <= 12) {
			// Phases 10 to 12 play frames 2, 1, 0, the reverse of the run drawn for phases 0 to 2.
			mainSprite.drawSprite(12 - phase, offX, offY, 0, 32 | 1, canvas);
		}
	}

	private void drawBanner(Canvas canvas) {
		if (phase > 2 && phase < 5) {
			// All three windows pass the same two frame values: phases 3-4, 13-14 and 19-20 each
			// give -10 then -9.
			mainSprite.drawSprite(phase - 13, player.x, player.y - 10, flags, 32 | 1, canvas);
		} else if (phase > 12 && phase < 15) {
			mainSprite.drawSprite(phase - 23, player.x, player.y - 10, flags, 32 | 1, canvas);
		} else if (phase > 18 && phase < 21) {
			mainSprite.drawSprite(phase - 29, player.x, player.y - 10, flags, 32 | 1, canvas);
		}
	}
}
