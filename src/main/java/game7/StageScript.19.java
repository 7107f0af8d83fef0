package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.ObjectList;

// Scripted attack sequences: per-frame choreography of the caster and its target,
// drawing of the sequence effects, and application of damage entries.
public final class StageScript extends Actor2
{

	// Offset pairs added to the home position for the two steps of drawEffectB.
	private int[][] offsets;
	// Actor the sequence is aimed at.
	private Actor target;

	private int baseX;
	private ObjectList shots;
	private ObjectList effects;

	/**
	 * Steps the repeated-strike sequence: the caster jumps next to the target,
	 * hits it on every second and seventh frame of each ten and returns home at frame 42.
	 */
	private void playAttackFrames() {
		if (frame < duration && !isTargetGone(3)) {
			// Unfrozen except on frames 6 to 34 whose last digit is 0 or 1, e.g. 10, 11, 20, 21,
			// 30, 31.
			if (frame % 10 <= 9 && frame % 10 > 1
					|| frame <= 5 || frame >= 35) {
				gameState.frozen = false;
			} else {
				gameState.frozen = true;
			}
			if (frame == 10 || frame == 20
					|| frame == 30) {
				// Frame 10 only places the caster; frames 20 and 30 also turn it, so it strikes
				// from alternating sides.
				if (frame > 10) {
					toggleDirection();
					dir = -1;
					if (side == 2) {
						dir = 1;
					}
					gameState.facing = side;
				}
				// With dir 1 and target.x 100 the caster stands at 70, 30 units behind the target
				// on its side.
				gameState.x = target.x - dir * 30;
				gameState.y = target.y;
			}
			// Hits land on frames 12, 17, 22, 27, 32 and 37.
			if (frame < 40 && frame >= 10
					&& (frame % 10 == 2 || frame % 10 == 7)) {
				setDelayedSpeed(5, 5, 10, true);
				Effects2.spawn(
						(short) 36,
						0,
						gameState.x + dir * 25,
						gameState.y
								- gameState.lift
								- (gameState.height / 3 << 1)
								+ 10,
						side, owner);
				Effects2.spawn(
						(short) 25,
						0,
						target.x - dir * 5,
						target.y - target.height / 2
								+ MathUtil.randomInt(10),
						side, owner);
				applyMotion(0, target);
			}
			// Runs after the frozen update above, which unfreezes every frame from 35, so the
			// caster stays frozen on the frame it returns home.
			if (frame == 42) {
				gameState.frozen = true;
				toggleDirection();
				dir = -1;
				if (side == 2) {
					dir = 1;
				}
				gameState.facing = side;
				gameState.x = homeX;
				gameState.y = homeY;
			}
		} else {
			if (!isTargetGone(1)) {
				gameState.frozen = false;
			}
			dispose();
		}
	}

	/**
	 * Steps the shorter strike sequence; kind 187 adds extra hit effects.
	 */
	private void playSecondAttackFrames() {
		if (frame < duration && !isTargetGone(3)) {
			// Unfrozen except on frames 10, 11, 20 and 21.
			if (frame % 10 <= 9 && frame % 10 > 1
					|| frame <= 5 || frame >= 25) {
				gameState.frozen = false;
			} else {
				gameState.frozen = true;
			}
			// Turns on each of frames 1, 10 and 20, so the side alternates three times.
			if (frame == 1 || frame == 10
					|| frame == 20) {
				toggleDirection();
				dir = -1;
				if (side == 2) {
					dir = 1;
				}
				gameState.facing = side;
				gameState.x = target.x - dir * 30;
				gameState.y = target.y;
			}
			// Hits land on frames 2, 7, 12, 17 and 22; frame 22 strikes before the caster is sent
			// home below.
			if (frame < 24 && (frame % 10 == 2 || frame % 10 == 7)) {
				// Effect 108 appears on hits whose last digit is 2 for every kind, and on all hits
				// for kind 187.
				if (frame % 10 == 2 || kind == 187) {
					Effects2.spawn(
							(short) 108,
							7,
							target.x - dir * 5,
							target.y - target.height / 2
									+ MathUtil.randomInt(10),
							side, owner);
				}
				setDelayedSpeed(5, 5, 10, true);
				Effects2.spawn((short) 36, 0, gameState.x + dir * 25,
						gameState.y - gameState.lift
								- (gameState.height / 3 << 1) + 10, side,
						owner);

				int variant = 0;
				if (kind == 187) {
					variant = 4;
				}
				Effects2.spawn((short) 25, variant, target.x - dir * 5,
						target.y - target.height / 2 + MathUtil.randomInt(10), side,
						owner);

				if (kind == 187) {
					Effects2.spawn((short) 119, 2, gameState.x
							+ dir * 25, gameState.y - gameState.height / 2
							+ 2, (byte) gameState.facing, owner);
				}
				applyMotion(0, target);
			}
			if (frame == 22) {
				gameState.frozen = true;
				toggleDirection();
				dir = -1;
				if (side == 2) {
					dir = 1;
				}
				gameState.facing = side;
				gameState.x = homeX;
				gameState.y = homeY;
			}
		} else {
			if (!isTargetGone(1)) {
				gameState.frozen = false;
			}
			dispose();
		}
	}

	/**
	 * Steps the finishing sequence: the target is lifted, held in the air,
	 * struck and thrown down; kind 177 uses other hit effects.
	 */
	private void playFinisherFrames() {
		if (frame < duration && !isTargetGone(3)) {
			if (frame == 10) {
				gameState.x = target.x - dir * 30;
				gameState.y = target.y;
			}
			if (frame == 12 || frame == 17) {
				if (kind == 177) {
					Effects2.spawn(
							(short) 19,
							0,
							gameState.x + dir * 25,
							gameState.y
									- gameState.lift
									- (gameState.height / 3 << 1)
									+ 10,
							side, owner);
					Effects2.spawn(
							(short) 108,
							1,
							gameState.x + dir * 25,
							gameState.y
									- gameState.lift
									- (gameState.height / 3 << 1)
									+ 10,
							side, owner);
				} else {
					Effects2.spawn((short) 36, 0, gameState.x
							+ dir * 25, gameState.y - gameState.lift
							- (gameState.height / 3 << 1) + 10, side,
							owner);
				}
				Effects2.spawn(
						(short) 25,
						0,
						target.x - dir * 5,
						target.y - target.height / 2 + MathUtil.randomInt(10),
						side, owner);
			}
			if (frame == 20) {
				// Over frames 20 to 27 the step shrinks 35, 30, ..., 0, so climb grows by 140;
				// lift takes the value before each increase.
				climbStep = 35;
				gameState.frozen = true;
			}
			if (frame >= 20 && frame <= 27) {
				target.lift = climb;
				climb += climbStep;
				if (climbStep > 0) {
					climbStep -= 5;
				}
				applyMotion(-1, target);
			}
			if (frame == 25) {
				gameState.frozen = false;
			}
			// The caster is put in the air and turned to the target's other side before the held
			// phase.
			if (frame == 23) {
				gameState.lift = 105;
				toggleDirection();
				dir = -1;
				if (side == 2) {
					dir = 1;
				}
				gameState.facing = side;
				gameState.x = target.x - dir * 30;
				Effects2.spawn((short) 30, 0, gameState.x - dir * 5,
						gameState.y - gameState.height / 2 - gameState.lift,
						400, side, owner);
			}
			if (frame >= 23 && frame <= 40) {
				gameState.lift = 105;
				if (frame >= 27) {
					// From frame 27 the target is held at the caster's lift of 105.
					target.lift = 105;
				}
				applyMotion(-1, target);
			}
			if (frame == 40) {
				setDelayedSpeed(5, 5, 10, true);
				if (kind == 177) {
					Effects2.spawn((short) 19, 0, gameState.x + dir
							* 25, gameState.y - gameState.lift
							- (gameState.height / 3 << 1) + 10, side,
							owner);
					Effects2.spawn((short) 108, 1, gameState.x
							+ dir * 25, gameState.y - gameState.lift
							- (gameState.height / 3 << 1) + 10, side,
							owner);
				} else {
					Effects2.spawn((short) 36, 0, gameState.x + dir
							* 25, gameState.y - gameState.lift
							- (gameState.height / 3 << 1) + 10, side,
							owner);

					Effects2.spawn((short) 35, 0, target.x - dir
							* 5, target.y - target.lift - target.height / 2, side,
							owner);
				}
				// Falling phase: climb goes 110, 95, 75, 50, 20, -15 over frames 41 to 46, the
				// last clamped to 0.
				climbStep = 10;
				climb = 120;
			}
			if (frame >= 41 && frame <= 46) {
				climb -= climbStep;
				target.lift = climb;
				climbStep += 5;
				if (target.lift < 0) {
					target.lift = 0;
				}
				target.drift = dir * 15;
				gameState.refresh();
			}
			// Drift is still applied on frame 47 and cleared from frame 48.
			if (frame > 47) {
				target.drift = 0;
			}
		} else {
			if (!isTargetGone(3)) {
				gameState.frozen = false;
				target.drift = 0;
			}
			dispose();
		}
	}

	/**
	 * Steps the three-hit sequence on frames 7, 10 and 13; kinds 186 and 218
	 * add extra effects on the middle hit.
	 */
	private void playShotFrames() {
		if (frame < duration && !isTargetGone(3)) {
			if (frame == 1) {
				gameState.x = target.x - dir * 30;
				gameState.y = target.y;
			}
			if (frame == 7 || frame == 10
					|| frame == 13) {
				applyMotion(0, target);

				int variant = 1;
				// Variant 1 is used only for kind 218 on frames 7 and 13.
				if (kind != 218 || frame == 10) {
					variant = 0;
				}
				Effects2.spawn((short) 36, variant, gameState.x + dir * 25,
						gameState.y - gameState.lift
								- (gameState.height / 3 << 1) + 10, side,
						owner);

				int targetVariant = 0;
				if (kind == 186) {
					targetVariant = 4;
				}
				Effects2.spawn((short) 25, targetVariant, target.x - dir * 5,
						target.y - target.height / 2 + MathUtil.randomInt(10), side,
						owner);
				if (frame == 10) {
					Effects2.spawn(
							(short) 108,
							7,
							gameState.x + dir * 25,
							gameState.y
									- gameState.lift
									- (gameState.height / 3 << 1)
									+ 10,
							side, owner);

					if (kind == 186) {
						Effects2.spawn((short) 119, 1,
								gameState.x + dir * 25,
								gameState.y - gameState.height / 2 + 2,
								side, owner);
					}

					if (kind == 218) {
						Effects2.spawn((short) 119, 4,
								gameState.x + dir * 20, gameState.y
										- gameState.height / 2 + 2, side, owner);
					}
				}
			}
		} else {
			if (!isTargetGone(3)) {
				gameState.frozen = false;
				target.drift = 0;
			}
			dispose();
		}
	}

	/**
	 * Draws the two short animations around the caster's anchor point.
	 */
	private void drawEffectA(Canvas canvas) {
		if (frame >= 15 && frame <= 20) {
			// Frames 15 to 20 show indices 1, 1, 2, 2, 2, 3; frames 25 to 30 show 0, 0, 0, 1, 1,
			// 1.
			Constants.draw((frame - 11) / 3, gameState.x + anchorX, gameState.y + anchorY, side, 3, canvas);
		} else if (frame >= 25 && frame <= 30) {
			Constants.draw((frame - 25) / 3, gameState.x + anchorX,
					gameState.y + anchorY + 10, side, 3, canvas);
		}
	}

	/**
	 * Draws the two-step effect at the home position shifted by the offset table.
	 */
	private void drawEffectB(Canvas canvas) {
		if (frame > 10 && frame < 18) {
			int x, y;
			int frameIndex = 1;
			x = homeX + offsets[1][0];
			y = homeY + offsets[1][1];
			// Frames 11 and 12 use the first offset pair, frames 13 to 17 the second; offsets
			// needs two rows of two values.
			if (frame < 13) {
				x = homeX + offsets[0][0];
				y = homeY + offsets[0][1];
				frameIndex = 0;
			}
			Constants.draw(frameIndex, x, y, side, 3, canvas);
		}
	}

	/**
	 * Draws the main animation from the base position along with the shots and effects.
	 */
	private void drawFrontAndSubs(Canvas canvas) {

		if (frame < duration) {
			int xOffset = baseX;
			int frameIndex = frame / 2;
			if (frame > 16) {
				// Frames 17 to 22 count down from 5 to 0.
				frameIndex = 22 - frame;
				if (frame > 20) {
					xOffset = baseX + (stride << 1);
				} else if (frame > 18) {
					xOffset = baseX + stride;
				}
			} else if (frame >= 4) {
				frameIndex = 2;
			}
			// Index 2 is replaced by 3, so this path never draws frame 2, including frame 20 of
			// the count-down.
			if (frameIndex == 2) {
				frameIndex = 3;
			}
			// Shifted by one stride on frames 10 to 12 and 19 to 20, by two from frame 21.
			if (frame >= 10 && frame <= 12) {
				xOffset = baseX + stride;
			}
			Constants.draw(frameIndex, xOffset, homeY, side, 3, canvas);
		}

		for (int i = 0; i < shots.size(); i++) {
			Bullet2 bullet = (Bullet2) shots.get(i);
			AltRenderer.draw(0, bullet.x, bullet.y, side, 3, canvas);
		}

		for (int i = 0; i < effects.size(); i++) {
			Bullet2 bullet = (Bullet2) effects.get(i);
			Limits.draw(bullet.index % Limits.frameCount, bullet.x, bullet.y, side, 3, canvas);
		}
	}

	/**
	 * Draws the main animation from the home position along with the shots.
	 */
	private void drawBodyAndSubs(Canvas canvas) {
		if (frame < duration) {
			int xOffset = homeX;
			int frameIndex = frame / 2;
			if (frame > 16) {
				frameIndex = 22 - frame;
				if (frame > 20) {
					xOffset = homeX + (stride << 1);
				} else if (frame > 18) {
					xOffset = homeX + stride;
				}
			} else if (frame >= 4) {
				frameIndex = 2;
			}
			if (frame >= 10 && frame <= 12) {
				xOffset = homeX + stride;
			}
			// Unlike drawFrontAndSubs, index 2 is drawn here as computed.
			Constants.draw(frameIndex, xOffset, homeY, side, 3, canvas);

		}

		for (int i = 0; i < shots.size(); i++) {
			Bullet2 bullet = (Bullet2) shots.get(i);
			drawSprite(canvas, AltRenderer, bullet.shift, bullet.x, bullet.y);
		}
	}

	/**
	 * Draws the layered bars from the anchor point to each shot and the caster's frames.
	 */
	private void drawHitShadow(Canvas canvas) {

		int offsetX = 0;
		int widthAdjust = 5;

		// Bar overhang is 0 before frame 28, 5 on it and 10 after; offsetX only moves the caster
		// sprite down 6 on frame 28.
		if (frame == 28) {
			offsetX = -6;
		} else if (frame > 28) {
			offsetX = 0;
			widthAdjust = 10;
		} else {
			widthAdjust = 0;
		}

		for (int i = 0; i < shots.size(); i++) {
			Bullet2 shot = (Bullet2) shots.get(i);

			// Three nested bars of height 14, 12 and 8 centred on anchorY; for side 2 they extend
			// right of the anchor, otherwise left.
			if (side == 2) {
				canvas.setColor(-820712);
				canvas.fillRect(anchorX - widthAdjust, anchorY - 7,
						MathUtil.abs(shot.x - anchorX) + widthAdjust, 14);
				canvas.setColor(-791797);
				canvas.fillRect(anchorX - widthAdjust, anchorY - 6,
						MathUtil.abs(shot.x - anchorX) + widthAdjust, 12);
				canvas.setColor(-131587);
				canvas.fillRect(anchorX - widthAdjust, anchorY - 4,
						MathUtil.abs(shot.x - anchorX) + widthAdjust, 8);
			} else {
				canvas.setColor(-820712);
				canvas.fillRect(anchorX - MathUtil.abs(shot.x - anchorX), anchorY - 7,
						MathUtil.abs(shot.x - anchorX) + widthAdjust, 14);
				canvas.setColor(-791797);
				canvas.fillRect(anchorX - MathUtil.abs(shot.x - anchorX), anchorY - 6,
						MathUtil.abs(shot.x - anchorX) + widthAdjust, 12);
				canvas.setColor(-131587);
				canvas.fillRect(anchorX - MathUtil.abs(shot.x - anchorX), anchorY - 4,
						MathUtil.abs(shot.x - anchorX) + widthAdjust, 8);
			}
			EffectSheet.draw(0, shot.x, shot.y, side, 3, canvas);
		}

		if (frame > 8 && frame < 42) {

			if (side == 2) {
				// Negated after the bars are drawn, so it only mirrors the caster sprite's shift.
				widthAdjust = -widthAdjust;
			}

			int frameIndex = 0;
			if (frame < 16) {
				frameIndex = 2;
			} else if (frame == 16 || frame == 17) {
				frameIndex = 1;
			}

			AltRenderer.draw(frameIndex, homeX + widthAdjust,
					homeY + 38 + offsetX,
					side, 33, canvas);
		}

		if (frame >= 18 && frame <= 20) {
			Limits.draw(frame % Limits.frameCount, anchorX, anchorY, side, 3, canvas);
		}

		if (frame < 12) {
			// Frames 2 to 9 show 2, 2, 1, 1, 2, 2, 1, 1; frames 0, 1, 10 and 11 show 0.
			int frameIndex = 1 + (frame / 2) % 2;

			if (frame < 2 || frame > 9) {
				frameIndex = 0;
			}

			Constants.draw(frameIndex, homeX, homeY, side, 17, canvas);
		}

		if (frame > 40) {
			int frameIndex = 1 + (frame / 2) % 2;

			if (frame > 46) {
				frameIndex = 0;
			}

			Constants.draw(frameIndex, homeX, homeY, side, 17, canvas);
		}
	}

	/**
	 * Draws the thrown effects; from step 3 on, the caster's own sprite is drawn in their place.
	 */
	private void drawProjectileOverlays(Canvas canvas) {
		int offsetX;

		for (int i = 0; i < effects.size(); i++) {
			Bullet bullet = (Bullet) effects.get(i);

			if (bullet.frame < 3) {
				// Steps 0 to 2 play the sheet backwards as indices 2, 1, 0.
				Limits.draw(2 - bullet.frame, bullet.x, bullet.y, side,
						33, canvas);
			} else {
				gameState.draw(canvas, bullet.x, bullet.y, gameState.spriteSet,
						gameState.facing, true);
			}

			offsetX = -20;
			if (side == 2) {
				offsetX = 20;
			}

			if (frame > 20) {
				Constants.draw(frame / frameDivisor % Constants.frameCount,
						bullet.x + offsetX, bullet.y - gameState.height / 2,
						side, 3, canvas);
			}
		}

		if (frame > 20) {
			Constants.draw(frame / frameDivisor % Constants.frameCount, homeX,
					homeY, side, 3, canvas);
		}
	}

	/**
	 * Draws the effects next to the caster's body and the shots.
	 */
	private void drawHeadEffects(Canvas canvas) {

		if (gameState != null) {
			if (frame == 1) {
				AltRenderer.draw(0, homeX, homeY + gameState.height / 2, side,
						33, canvas);
			}

			if (frame >= 9 && frame <= 11
					|| frame > 25 && frame < 33) {
				int offsetX = 16;

				if (side == 0) {
					offsetX = -16;
				}

				Constants.draw(2, gameState.x + offsetX,
						gameState.y - gameState.height / 2 + 2, side,
						3, canvas);
			}
		}

		if (frame >= 12 && frame <= 15) {
			AltRenderer.draw((frame - 12) / 2, homeX, homeY, side,
					3, canvas);
		}

		if (frame >= 17 && frame <= 20) {
			Limits.draw((frame - 17) / 2, homeX, homeY, side,
					3, canvas);
		}

		for (int i = 0; i < shots.size(); i++) {
			Bullet bullet = (Bullet) shots.get(i);
			AltRenderer.draw(bullet.frame / 2, bullet.x, bullet.y, side,
					33, canvas);
		}
	}

	/**
	 * Draws the effects next to the lifted caster, the shots and, for kind 213, the extra effects.
	 */
	private void drawEndEffects(Canvas canvas) {
		if (gameState != null
				&& (frame >= 2 && frame <= 3
				|| frame > 16 && frame < 22)) {
			int offsetX = 16;

			if (side == 0) {
				offsetX = -16;
			}

			Constants.draw(2, gameState.x + offsetX,
					gameState.y - gameState.height / 2 + 2
							- gameState.lift,
					side, 3, canvas);
		}

		if (frame >= 3 && frame <= 6) {
			AltRenderer.draw((frame - 12) / 2, homeX, homeY, side,
					3, canvas);
		}

		if (frame >= 8 && frame <= 11) {
			Limits.draw((frame - 17) / 2, homeX, homeY, side,
					3, canvas);
		}

		for (int i = 0; i < shots.size(); i++) {
			Bullet bullet = (Bullet) shots.get(i);
			AltRenderer.draw(bullet.frame / 2, bullet.x, bullet.y, side,
					33, canvas);
		}

		if (kind == 213) {
			for (int i = 0; i < effects.size(); i++) {
				Bullet bullet = (Bullet) effects.get(i);
				EffectSheet.draw(bullet.sub, bullet.x, bullet.y, side, 33,
						canvas);
			}
			return;
		}
	}

	/**
	 * Draws the trailing animation behind the caster and the shots or effects of each kind.
	 */
	private void drawTrailEffects(Canvas canvas) {
		if (frame >= 4 && frame < duration) {
			Constants.draw((frame - 4) / frameDivisor
					% Constants.frameCount, homeX - stride, homeY, side,
					3, canvas);
		}
		// Kinds 49 and 50 draw their shots; all others draw the effects list
		if (kind == 49
				|| kind == 50) {
			for (int i = 0; i < shots.size(); i++) {
				Bullet2 bullet = (Bullet2) shots.get(i);
				if (AltRenderer != null) {
					AltRenderer.draw(bullet.index
							% AltRenderer.frameCount, bullet.x,
							bullet.y, side, 3, canvas);
				}
				Limits.draw((bullet.index + bullet.shift)
						% Limits.frameCount, bullet.x, bullet.y, side,
						3, canvas);
			}
		}
		else if (kind == 220) {
			if (frame > 1 && frame < duration - 1 && AltRenderer != null) {
				AltRenderer.draw(frame / 2
						% AltRenderer.frameCount, anchorX,
						anchorY + 5, side, 33, canvas);
			}
			for (int i = 0; i < effects.size(); i++) {
				Bullet bullet = (Bullet) effects.get(i);
				// A bullet at step 0 draws the sheet entry named by sub, nudged 5 along dir and 4
				// down; later steps choose the sheet by sub.
				if (bullet.frame == 0) {
					Limits.draw(bullet.sub, bullet.x + dir
							* 5, bullet.y + 4, side,
							3, canvas);
				} else if (bullet.sub == 0) {
					EffectSheet.draw(bullet.frame, bullet.x, bullet.y,
							side, 3, canvas);
				} else {
					HudSheet.draw(bullet.frame, bullet.x, bullet.y,
							side, 3, canvas);
				}
			}
		} else {
			if (frame > 1 && frame < duration - 1
					&& AltRenderer != null) {
				AltRenderer.draw(frame / 2
						% AltRenderer.frameCount, anchorX,
						anchorY + 5, side, 33, canvas);
			}
			for (int i = 0; i < effects.size(); i++) {
				Bullet bullet = (Bullet) effects.get(i);
				if (bullet.frame == 0) {
					Limits.draw(bullet.frame, bullet.x, bullet.y,
							side, 3, canvas);
				} else {
					EffectSheet.draw(bullet.frame, bullet.x, bullet.y,
							side, 3, canvas);
				}
			}
		}
	}


	/**
	 * Draws the looping animation on the caster.
	 *
	 * @param canvas rendering canvas
	 */
	private void drawIndicator(Canvas canvas) {
		// Only the first two frames loop until frame 40
		int frameCount = 2;
		// frameDivisor is a field, so the value set here also paces other draws that read it.
		frameDivisor = 4;
		// Up to frame 40 two frames alternate, each held four frames.
		if (frame > 40) {
			frameCount = Constants.frameCount;
			// Faster animation in the late phase
			frameDivisor = 2;
		}
		Constants.draw(frame / frameDivisor % frameCount,
				gameState.x, gameState.y - gameState.height / 2,
				side, 3, canvas);
	}

	/**
	 * Draws the animation on the caster and each shot mirrored in four orientations.
	 */
	private void drawSparkles(Canvas canvas) {
		int frameCount = 3;

		if (frame > 20) {
			frameCount = Constants.frameCount;
		}

		Constants.draw(frame / 2 % frameCount, gameState.x, gameState.y, side,
				3, canvas);

		for (int i = 0; i < shots.size(); i++) {
			Bullet shot = (Bullet) shots.get(i);
			int baseIndex = shot.sub + (shot.frame / 3) % 2;

			// Each shot is drawn four times, once per orientation 0 to 3, each with its own flag
			// value.
			AltRenderer.draw(baseIndex, shot.x, shot.y, 0, 40,
					canvas);
			AltRenderer.draw(baseIndex, shot.x, shot.y, 2, 36,
					canvas);
			AltRenderer.draw(baseIndex, shot.x, shot.y, 1, 24, canvas);
			AltRenderer.draw(baseIndex, shot.x, shot.y, 3, 0, canvas);
		}
	}

	/**
	 * Copies damage values and effect scripts from the supplied entries into
	 * the local entries with the same actor id.
	 */
	public final void syncTargets(ObjectList targets) {
		for (int i = 0; i < stage.size(); i++) {
			SpawnEntry target;
			if ((target = (SpawnEntry) stage.get(i)) != null) {
				for (int j = 0; j < targets.size(); j++) {
					SpawnEntry updateTarget;
					if ((updateTarget = (SpawnEntry) targets.get(j)) != null) {
						if (target.actorId == updateTarget.actorId) {
							if (Effects2.debugDamage) {
								// Logs the damage value before it is overwritten.
								Config.debugLog.log(
										SoundId.logTag,
										"+DAM: ",
										new StringBuffer(
												String.valueOf(target.damage))
												.toString(), (byte) 1,
										false);
							}
							target.damage = updateTarget.damage;
							target.effectArg = updateTarget.effectArg;
							// Fresh arrays are allocated, so the local entry shares no array with
							// the update entry; steps and args of the update must be at least as
							// long as its codes.
							target.codes = new int[updateTarget.codes.length];
							target.steps = new int[updateTarget.codes.length];
							target.args = new int[updateTarget.codes.length];
							for (int i1 = 0; i1 < target.codes.length; i1++) {
								target.codes[i1] = updateTarget.codes[i1];
								target.steps[i1] = updateTarget.steps[i1];
								target.args[i1] = updateTarget.args[i1];
							}
							// Only the first update entry with a matching actor id is applied.
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Applies the damage entries to the actors they name; entries whose actor
	 * no longer exists are removed from the list.
	 */
	public static void applyDamages(ObjectList targets, Actor attacker,
			boolean hit) {
		for (int i = 0; i < targets.size(); i++) {
			SpawnEntry target;
			Actor other;

			if ((other = Actor.find((int) (target = (SpawnEntry) targets.get(i)).actorId,
					target.slot)) == null) {
				// Removing shifts the later entries down one place, so the index steps back to
				// avoid skipping the entry that moves into this slot.
				targets.remove(target);
				i--;
			} else if (other.state != 4) {
				// Health is only ever lowered to the entry's remaining value, never raised by it.
				if (target.remaining < other.health) {
					other.health = target.remaining;
				}

				if (hit) {
					boolean useHitEffect = false;
					int opcode;
					int amount;

					// The effect codes run before the popup opcode is chosen; their result only
					// matters when damage is nonzero, where it selects opcode 16.
					useHitEffect = applyDamageEffects(target, other, attacker,
							attacker);
					// Later checks override earlier ones: 15 by default, 13 for the player, 14
					// with a negated amount when the attacker is mirrored, then 17 for zero damage
					// or 16 when code 1010 fired.
					opcode = 15;
					amount = target.damage;

					if (attacker == Effects2.player) {
						opcode = 13;
					}

					if (attacker.mirror == 1) {
						opcode = 14;
						amount = -amount;
					}

					if (attacker == Effects2.player && Effects2.debugDamage) {
						Config.debugLog
								.log(SoundId.logTag,
										"+DAM: ",
										new StringBuffer(
												String.valueOf(target.damage))
												.toString(), (byte) 1, false);
					}

					// The popup is skipped only when the player is not involved and Config.silent
					// is set; the defeat check below runs either way.
					if (attacker == Effects2.player || other == Effects2.player
							|| !Config.silent) {
						if (target.damage == 0) {
							opcode = 17;
							Effects2.spawn(amount, target.effectArg, other.x,
									other.y - other.height, (byte) opcode);
						} else {
							if (useHitEffect) {
								opcode = 16;
							}
							Effects2.spawn(amount, target.effectArg, other.x,
									other.y - other.height, (byte) opcode);
						}
					}

					if (other.health <= 0) {
						other.onDefeated(attacker);
					}
				}
			}
		}
	}

	/**
	 * Runs the effect codes of a damage entry; returns whether code 1010 fired.
	 */
	private static boolean applyDamageEffects(SpawnEntry target, Actor other,
			Actor attacker, Actor effectAttacker) {
		if (target == null || other == null || attacker == null) {
			return false;
		}

		boolean useHitEffect = false;

		for (int i = 0; i < target.codes.length; i++) {
			switch (target.codes[i]) {
			case 12:
				Effects2.spawn(
						new StringBuffer(String.valueOf(target.damage))
								.append(SoundId.numberSuffix).toString(), other.x,
						other.y - other.height,
						(byte) 11);
				break;

			case 1010:
				// Returns at once, so codes listed after 1010 are not run for damage of 0 or 1 and
				// no hit effect is reported.
				if (target.damage <= 1) {
					return false;
				}

				Effects2.spawn((short) 20, 0, other.x, other.y
						- other.height / 2, (byte) other.facing,
						effectAttacker);
				useHitEffect = true;
				break;

			case 1013:
				Effects2.spawn((short) 21, 0, other.x, other.y
						- other.height / 2, (byte) other.facing,
						effectAttacker);
				break;

			case 1014:
				Effects2.spawn((short) 23, 0, other.x, other.y
						- other.height / 2, attacker.x, attacker.y
						- attacker.height / 2, (byte) other.facing,
						effectAttacker);
				break;

			case 1022:
				// Both codes spawn effect 22; the second argument is 0 here and 1 for code 1021.
				Effects2.spawn((short) 22, (byte) (target.codes[i] == 1021 ? 1 : 0), other.x, other.y
						- other.height / 2, attacker.variant, attacker.mirror,
						(byte) attacker.facing, effectAttacker);
				break;

			case 1021:
				Effects2.spawn((short) 22, (byte) (target.codes[i] == 1021 ? 1 : 0), other.x, other.y
						- other.height / 2, attacker.variant, attacker.mirror,
						(byte) attacker.facing, effectAttacker);
				break;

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
				// args must be at least as long as codes, since the same index is read from both.
				other.applyEffect((short) target.codes[i], (short) target.args[i]);
				break;

			default:
				break;
			}
		}

		return useHitEffect;
	}
}
