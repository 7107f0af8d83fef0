/*
 * Plays timed skill animations for an actor and resolves their hits. Each update method counts
 * through the inherited frame counter. It moves GameState beside target, spawns effects through
 * EffectSpawner, and calls finish once frame reaches duration or isTargetGone reports the target
 * gone. The draw methods pick sprite frames from several sheets using the same counter and the
 * bullets and particles lists. The static applyHits applies a list of SpawnEntry results to the
 * actors it finds, passing effect codes to applyHitEffect. applyHitUpdates overwrites SpawnList
 * entries with newer results that share the same targetId.
 */
package game9;

import game9.com.silvershield.haitacVN.Canvas;
import game9.com.silvershield.haitacVN.EntityList;

public final class BossController extends Actor2 {
	/**
	 * Base x for drawBody. The body is drawn here, or one or two stepX further along on later
	 * frames.
	 */
	private int startX;
	/**
	 * Pairs of x,y offsets from posX/posY. drawStrike reads rows 0 and 1, so the array needs at
	 * least two rows of two values each.
	 */
	private int[][] offsets;
	/**
	 * The actor the update methods move beside, strike, lift and push. Every update method reads
	 * it, so it must be set before they run.
	 */
	private Actor target;
	/**
	 * Elements are cast to Missile in some draw methods and to Particle in others, so the contents
	 * must match the draw method in use.
	 */
	private EntityList bullets;
	/**
	 * Holds Missile or Particle entries in the same way as bullets, depending on which draw method
	 * reads it.
	 */
	private EntityList particles;

	/**
	 * Teleports GameState to target at frames 10, 20 and 30, landing 30 px from it (target.x 200
	 * gives 170 when dirSign is 1 and 230 when it is -1). Strikes repeat through the cycle, and
	 * GameState returns to posX/posY at frame 42.
	 */
	private void updateSpecialA() {
		if (frame < duration && !isTargetGone(3)) {
			// the caster is only flagged on the teleport frames of each 10-frame cycle
			if (frame % 10 <= 9 && frame % 10 > 1 || frame <= 5 || frame >= 35)
				GameState.hidden = false;
			else
				GameState.hidden = true;
			if (frame == 10 || frame == 20 || frame == 30) {
				// Frame 10 keeps the current side. Frames 20 and 30 flip facing first, so
				// GameState alternates sides of the target.
				if (frame > 10) {
					toggleDirection();
					dirSign = -1;
					if (facing == 2)
						dirSign = 1;
					GameState.direction = facing;
				}
				GameState.x = target.x - dirSign * 30;
				GameState.y = target.y;
			}
			// Fires on frames 12, 17, 22, 27, 32 and 37, six strikes in all.
			if (frame < 40 && frame >= 10 && (frame % 10 == 2 || frame % 10 == 7)) {
				shakeScreen(5, 5, 10, true);
				// Height is taken as two thirds of the body above y minus z, plus 10. For example,
				// y 100, z 0 and height 60 give 100 - 40 + 10 = 70.
				EffectSpawner.spawnEffect((short) 36, 0, GameState.x + dirSign * 25, (GameState.y - GameState.z) - ((GameState.height / 3) << 1) + 10, facing, source);
				// The hit lands 5 px in front of the target on GameState's side, with a random
				// vertical jitter.
				EffectSpawner.spawnEffect((short) 25, 0, target.x - dirSign * 5, target.y - target.height / 2 + MathUtil.random(10), facing, source);
				shiftActor(0, target);
			}
			if (frame == 42) {
				// return the caster to its starting point
				GameState.hidden = true;
				toggleDirection();
				dirSign = -1;
				if (facing == 2)
					dirSign = 1;
				GameState.direction = facing;
				GameState.x = posX;
				GameState.y = posY;
			}
			return;
		}
		// finish runs in every case, but GameState is unhidden only when isTargetGone(1) is false.
		if (!isTargetGone(1))
			GameState.hidden = false;
		finish();
	}

	/**
	 * Repositions at frames 1, 10 and 20, flipping sides each time. It strikes on frames 2, 7, 12,
	 * 17 and 22, then returns to posX/posY at frame 22.
	 */
	private void updateSpecialB() {
		if (frame < duration && !isTargetGone(3)) {
			if (frame % 10 <= 9 && frame % 10 > 1 || frame <= 5 || frame >= 25)
				GameState.hidden = false;
			else
				GameState.hidden = true;
			if (frame == 1 || frame == 10 || frame == 20) {
				toggleDirection();
				dirSign = -1;
				if (facing == 2)
					dirSign = 1;
				GameState.direction = facing;
				GameState.x = target.x - dirSign * 30;
				GameState.y = target.y;
			}
			if (frame < 24 && (frame % 10 == 2 || frame % 10 == 7)) {
				// Effect 108 appears only on frames ending in 2, except for skill 187, where it
				// appears on every strike.
				if (frame % 10 == 2 || skillId == 187)
					EffectSpawner.spawnEffect((short) 108, 7, target.x - dirSign * 5, target.y - target.height / 2 + MathUtil.random(10), facing, source);
				shakeScreen(5, 5, 10, true);
				EffectSpawner.spawnEffect((short) 36, 0, GameState.x + dirSign * 25, (GameState.y - GameState.z) - ((GameState.height / 3) << 1) + 10, facing, source);
				int hitVariant = 0;
				if (skillId == 187)
					hitVariant = 4;
				EffectSpawner.spawnEffect((short) 25, hitVariant, target.x - dirSign * 5, target.y - target.height / 2 + MathUtil.random(10), facing, source);
				if (skillId == 187)
					EffectSpawner.spawnEffect((short) 119, 2, GameState.x + dirSign * 25, GameState.y - GameState.height / 2 + 2, (byte) GameState.direction, source);
				shiftActor(0, target);
			}
			// Frame 22 also strikes above. Because that block runs first, the last hit lands
			// before GameState is sent home.
			if (frame == 22) {
				GameState.hidden = true;
				toggleDirection();
				dirSign = -1;
				if (facing == 2)
					dirSign = 1;
				GameState.direction = facing;
				GameState.x = posX;
				GameState.y = posY;
			}
			return;
		}
		if (!isTargetGone(1))
			GameState.hidden = false;
		finish();
	}

	/**
	 * Runs two strikes, then lifts target, holds it at height 105 beside a raised GameState,
	 * strikes again at frame 40, and slams it back to the ground while pushing it away.
	 */
	private void updateSpecialC() {
		if (frame < duration && !isTargetGone(3)) {
			if (frame == 10) {
				GameState.x = target.x - dirSign * 30;
				GameState.y = target.y;
			}
			if (frame == 12 || frame == 17) {
				if (skillId == 177) {
					EffectSpawner.spawnEffect((short) 19, 0, GameState.x + dirSign * 25, (GameState.y - GameState.z) - ((GameState.height / 3) << 1) + 10, facing, source);
					EffectSpawner.spawnEffect((short) 108, 1, GameState.x + dirSign * 25, (GameState.y - GameState.z) - ((GameState.height / 3) << 1) + 10, facing, source);
				} else {
					EffectSpawner.spawnEffect((short) 36, 0, GameState.x + dirSign * 25, (GameState.y - GameState.z) - ((GameState.height / 3) << 1) + 10, facing, source);
				}
				EffectSpawner.spawnEffect((short) 25, 0, target.x - dirSign * 5, target.y - target.height / 2 + MathUtil.random(10), facing, source);
			}
			if (frame == 20) {
				// The speed drops 35, 30, 25, 20, 15, 10, 5, 0 over frames 20 to 27, so liftHeight
				// gains 140 in total. liftHeight itself is not reset here.
				liftSpeed = 35;
				GameState.hidden = true;
			}
			// lift the target with a slowing upward speed
			if (frame >= 20 && frame <= 27) {
				// z is assigned before liftHeight grows, so the target shows the previous step's
				// height.
				target.z = liftHeight;
				liftHeight = liftHeight + liftSpeed;
				if (liftSpeed > 0)
					liftSpeed = liftSpeed - 5;
				shiftActor(-1, target);
			}
			if (frame == 25)
				GameState.hidden = false;
			// Frame 23 falls between the hide at frame 20 and the unhide at frame 25. GameState
			// reappears already flipped and raised.
			if (frame == 23) {
				GameState.z = 105;
				toggleDirection();
				dirSign = -1;
				if (facing == 2)
					dirSign = 1;
				GameState.direction = facing;
				GameState.x = target.x - dirSign * 30;
				EffectSpawner.spawnEffect((short) 30, 0, GameState.x - dirSign * 5, GameState.y - GameState.height / 2 - GameState.z, 400, facing, source);
			}
			if (frame >= 23 && frame <= 40) {
				GameState.z = 105;
				// From frame 27 the target is pinned to GameState's height of 105.
				if (frame >= 27)
					target.z = 105;
				shiftActor(-1, target);
			}
			if (frame == 40) {
				shakeScreen(5, 5, 10, true);
				if (skillId == 177) {
					EffectSpawner.spawnEffect((short) 19, 0, GameState.x + dirSign * 25, (GameState.y - GameState.z) - ((GameState.height / 3) << 1) + 10, facing, source);
					EffectSpawner.spawnEffect((short) 108, 1, GameState.x + dirSign * 25, (GameState.y - GameState.z) - ((GameState.height / 3) << 1) + 10, facing, source);
				} else {
					EffectSpawner.spawnEffect((short) 36, 0, GameState.x + dirSign * 25, (GameState.y - GameState.z) - ((GameState.height / 3) << 1) + 10, facing, source);
					EffectSpawner.spawnEffect((short) 35, 0, target.x - dirSign * 5, (target.y - target.z) - target.height / 2, facing, source);
				}
				// Starts the fall from 120 with a speed of 10.
				liftSpeed = 10;
				liftHeight = 120;
			}
			// slam the target down and push it away
			if (frame >= 41 && frame <= 46) {
				// Speeds 10, 15, 20, 25, 30 and 35 give heights 110, 95, 75, 50, 20 and -15. The
				// last one is clamped to 0 at frame 46.
				liftHeight = liftHeight - liftSpeed;
				target.z = liftHeight;
				liftSpeed = liftSpeed + 5;
				if (target.z < 0)
					target.z = 0;
				target.pushSpeed = dirSign * 15;
				GameState.refresh();
			}
			// pushSpeed stays at dirSign*15 through frame 47 and is cleared from frame 48 on.
			if (frame > 47)
				target.pushSpeed = 0;
			return;
		}
		if (!isTargetGone(3)) {
			GameState.hidden = false;
			// Clears the push so the target stops sliding once the skill ends early or completes.
			target.pushSpeed = 0;
		}
		finish();
	}

	/**
	 * Places GameState beside target at frame 1 and strikes at frames 7, 10 and 13. Frame 10 adds
	 * the extra effects.
	 */
	private void updateSpecialD() {
		if (frame < duration && !isTargetGone(3)) {
			if (frame == 1) {
				GameState.x = target.x - dirSign * 30;
				GameState.y = target.y;
			}
			if (frame == 7 || frame == 10 || frame == 13) {
				shiftActor(0, target);
				int slashVariant = 1;
				// Variant 1 is used only for skill 218 on frames 7 and 13.
				if (skillId != 218 || frame == 10)
					slashVariant = 0;
				EffectSpawner.spawnEffect((short) 36, slashVariant, GameState.x + dirSign * 25, (GameState.y - GameState.z) - ((GameState.height / 3) << 1) + 10, facing, source);
				int hitVariant = 0;
				if (skillId == 186)
					hitVariant = 4;
				EffectSpawner.spawnEffect((short) 25, hitVariant, target.x - dirSign * 5, target.y - target.height / 2 + MathUtil.random(10), facing, source);
				if (frame == 10) {
					EffectSpawner.spawnEffect((short) 108, 7, GameState.x + dirSign * 25, (GameState.y - GameState.z) - ((GameState.height / 3) << 1) + 10, facing, source);
					if (skillId == 186)
						EffectSpawner.spawnEffect((short) 119, 1, GameState.x + dirSign * 25, GameState.y - GameState.height / 2 + 2, facing, source);
					if (skillId == 218)
						EffectSpawner.spawnEffect((short) 119, 4, GameState.x + dirSign * 20, GameState.y - GameState.height / 2 + 2, facing, source);
				}
			}
			return;
		}
		if (!isTargetGone(3)) {
			GameState.hidden = false;
			target.pushSpeed = 0;
		}
		finish();
	}

	/**
	 * Frames 15 to 20 give indices 1, 1, 2, 2, 2, 3. Frames 25 to 30 give 0, 0, 0, 1, 1, 1, drawn
	 * 10 px lower. Frames 21 to 24 draw nothing.
	 */
	private void drawCharge(Canvas g) {
		if (frame >= 15 && frame <= 20)
			BodySheet.draw((frame - 11) / 3, GameState.x + anchorX, GameState.y + anchorY, facing, 3, g);
		else if (frame >= 25 && frame <= 30)
			BodySheet.draw((frame - 25) / 3, GameState.x + anchorX, GameState.y + anchorY + 10, facing, 3, g);
	}

	private void drawStrike(Canvas g) {
		// Frames 11 and 12 use offsets row 0 with frame 0. Frames 13 to 17 use row 1 with frame 1.
		if (frame > 10 && frame < 18) {
			int x = posX + offsets[1][0];
			int y = posY + offsets[1][1];
			int frameIndex = 1;
			if (frame < 13) {
				x = posX + offsets[0][0];
				y = posY + offsets[0][1];
				frameIndex = 0;
			}
			BodySheet.draw(frameIndex, x, y, facing, 3, g);
		}
	}

	/**
	 * Body index by frame: 0 to 3 give 0, 0, 1, 1. Frames 4 to 16 give 2, which is drawn as 3.
	 * Frames 17 to 22 count down from 5 to 0, with frame 20 again drawn as 3.
	 */
	private void drawBody(Canvas g) {
		if (frame < duration) {
			int x = startX;
			int frameIndex = frame / 2;
			if (frame > 16) {
				frameIndex = 22 - frame;
				if (frame > 20)
					x = startX + (stepX << 1);
				else if (frame > 18)
					x = startX + stepX;
			} else if (frame >= 4) {
				frameIndex = 2;
			}
			if (frameIndex == 2)
				frameIndex = 3;
			// x shifts one stepX on frames 10 to 12 and 19 to 20, and two stepX from frame 21.
			if (frame >= 10 && frame <= 12)
				x = startX + stepX;
			BodySheet.draw(frameIndex, x, posY, facing, 3, g);
		}
		// The bullet and particle loops run regardless of frame, so projectiles still draw after
		// the body stops.
		for (int i = 0; i < bullets.size(); i++) {
			Missile bullet = (Missile) bullets.get(i);
			AltSpriteSheet.draw(0, bullet.x, bullet.y, facing, 3, g);
		}
		for (int i = 0; i < particles.size(); i++) {
			Missile bullet = (Missile) particles.get(i);
			WeaponSheet.draw(bullet.tick % WeaponSheet.frameCount, bullet.x, bullet.y, facing, 3, g);
		}
	}

	/**
	 * Uses the same frame schedule as drawBody, but anchored at posX and without replacing index 2
	 * with 3.
	 */
	private void drawMinionBodies(Canvas g) {
		if (frame < duration) {
			int x = posX;
			int frameIndex = frame / 2;
			if (frame > 16) {
				frameIndex = 22 - frame;
				if (frame > 20)
					x = posX + (stepX << 1);
				else if (frame > 18)
					x = posX + stepX;
			} else if (frame >= 4) {
				frameIndex = 2;
			}
			if (frame >= 10 && frame <= 12)
				x = posX + stepX;
			BodySheet.draw(frameIndex, x, posY, facing, 3, g);
		}
		for (int i = 0; i < bullets.size(); i++) {
			Missile bullet = (Missile) bullets.get(i);
			drawSprite(g, AltSpriteSheet, bullet.frameIndex, bullet.x, bullet.y);
		}
	}

	/**
	 * extendX is 0 before frame 28, 5 (raised 6 px) at frame 28, and 10 after that.
	 */
	private void drawMinionShadows(Canvas g) {
		int offsetY = 0;
		int extendX;
		if (frame == 28) {
			offsetY = -6;
			extendX = 5;
		} else if (frame > 28) {
			offsetY = 0;
			extendX = 10;
		} else {
			extendX = 0;
		}
		for (int i = 0; i < bullets.size(); i++) {
			Missile bullet = (Missile) bullets.get(i);
			// three nested bars form the beam between the anchor and the bullet
			if (facing == 2) {
				// Facing 2 extends right from anchorX. For anchorX 100, bullet.x 160 and extendX
				// 10, the bar spans 90 to 160. Otherwise it spans 40 to 110.
				g.setColor(-820712);
				g.fillRect(anchorX - extendX, anchorY - 7, MathUtil.abs(bullet.x - anchorX) + extendX, 14);
				g.setColor(-791797);
				g.fillRect(anchorX - extendX, anchorY - 6, MathUtil.abs(bullet.x - anchorX) + extendX, 12);
				g.setColor(-131587);
				g.fillRect(anchorX - extendX, anchorY - 4, MathUtil.abs(bullet.x - anchorX) + extendX, 8);
			} else {
				g.setColor(-820712);
				g.fillRect(anchorX - MathUtil.abs(bullet.x - anchorX), anchorY - 7, MathUtil.abs(bullet.x - anchorX) + extendX, 14);
				g.setColor(-791797);
				g.fillRect(anchorX - MathUtil.abs(bullet.x - anchorX), anchorY - 6, MathUtil.abs(bullet.x - anchorX) + extendX, 12);
				g.setColor(-131587);
				g.fillRect(anchorX - MathUtil.abs(bullet.x - anchorX), anchorY - 4, MathUtil.abs(bullet.x - anchorX) + extendX, 8);
			}
			EffectSheet.draw(0, bullet.x, bullet.y, facing, 3, g);
		}
		// Sprite index 2 before frame 16, 1 on frames 16 and 17, and 0 from 18 to 41, shifted
		// opposite to facing by extendX.
		if (frame > 8 && frame < 42) {
			int drawOffsetX = extendX;
			if (facing == 2)
				drawOffsetX = -drawOffsetX;
			int frameIndex = 0;
			if (frame < 16)
				frameIndex = 2;
			else if (frame == 16 || frame == 17)
				frameIndex = 1;
			AltSpriteSheet.draw(frameIndex, posX + drawOffsetX, posY + 38 + offsetY, facing, 33, g);
		}
		if (frame >= 18 && frame <= 20)
			WeaponSheet.draw(frame % WeaponSheet.frameCount, anchorX, anchorY, facing, 3, g);
		if (frame < 12) {
			// Alternates index 2 and 1 every two frames (frames 2 and 3 give 2, frames 4 and 5
			// give 1). Frames 0, 1, 10 and 11 use 0.
			int frameIndex = 1 + frame / 2 % 2;
			if (frame < 2 || frame > 9)
				frameIndex = 0;
			BodySheet.draw(frameIndex, posX, posY, facing, 17, g);
		}
		if (frame > 40) {
			int frameIndex = 1 + frame / 2 % 2;
			// After frame 40 the same alternation plays, settling on index 0 from frame 47.
			if (frame > 46)
				frameIndex = 0;
			BodySheet.draw(frameIndex, posX, posY, facing, 17, g);
		}
	}

	private void drawShots(Canvas g) {
		for (int i = 0; i < particles.size(); i++) {
			Particle particle = (Particle) particles.get(i);
			// Ages 0, 1 and 2 count down weapon frames 2, 1, 0. From age 3 GameState itself is
			// drawn at the particle, using its own frame and direction.
			if (particle.age < 3)
				WeaponSheet.draw(2 - particle.age, particle.x, particle.y, facing, 33, g);
			else
				GameState.drawAt(g, particle.x, particle.y, GameState.frame, GameState.direction, true);
			int offsetX = -20;
			if (facing == 2)
				offsetX = 20;
			// frameDelay must be non-zero here, as it divides frame.
			if (frame > 20)
				BodySheet.draw(frame / frameDelay % BodySheet.frameCount, particle.x + offsetX, particle.y - GameState.height / 2, facing, 3, g);
		}
		if (frame > 20)
			BodySheet.draw(frame / frameDelay % BodySheet.frameCount, posX, posY, facing, 3, g);
	}

	/**
	 * The GameState parts are skipped when it is null. The other layers still draw.
	 */
	private void drawFlash(Canvas g) {
		if (GameState != null) {
			if (frame == 1)
				AltSpriteSheet.draw(0, posX, posY + GameState.height / 2, facing, 33, g);
			if (frame >= 9 && frame <= 11 || frame > 25 && frame < 33) {
				int offsetX = 16;
				// This offset mirrors on facing 0, while other methods key on facing 2.
				if (facing == 0)
					offsetX = -16;
				BodySheet.draw(2, GameState.x + offsetX, GameState.y - GameState.height / 2 + 2, facing, 3, g);
			}
		}
		// Frames 12 to 15 give indices 0, 0, 1, 1. Frames 17 to 20 do the same on the weapon
		// sheet.
		if (frame >= 12 && frame <= 15)
			AltSpriteSheet.draw((frame - 12) / 2, posX, posY, facing, 3, g);
		if (frame >= 17 && frame <= 20)
			WeaponSheet.draw((frame - 17) / 2, posX, posY, facing, 3, g);
		for (int i = 0; i < bullets.size(); i++) {
			Particle particle = (Particle) bullets.get(i);
			AltSpriteSheet.draw(particle.age / 2, particle.x, particle.y, facing, 33, g);
		}
	}

	private void drawTrail(Canvas g) {
		// Like drawFlash, but this version lifts the sprite by GameState.z and uses frames 2 to 3
		// and 17 to 21.
		if (GameState != null && (frame >= 2 && frame <= 3 || frame > 16 && frame < 22)) {
			int offsetX = 16;
			if (facing == 0)
				offsetX = -16;
			BodySheet.draw(2, GameState.x + offsetX, (GameState.y - GameState.height / 2 + 2) - GameState.z, facing, 3, g);
		}
		if (frame >= 3 && frame <= 6)
			AltSpriteSheet.draw((frame - 3) / 2, posX, posY, facing, 3, g);
		if (frame >= 8 && frame <= 11)
			WeaponSheet.draw((frame - 8) / 2, posX, posY, facing, 3, g);
		for (int i = 0; i < bullets.size(); i++) {
			Particle particle = (Particle) bullets.get(i);
			AltSpriteSheet.draw(particle.age / 2, particle.x, particle.y, facing, 33, g);
		}
		// Only skill 213 draws particles, each using its variant as the effect frame.
		if (skillId == 213) {
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				EffectSheet.draw(particle.variant, particle.x, particle.y, facing, 33, g);
			}
		}
	}

	/**
	 * Skills 49 and 50 draw Missile bullets. Skill 220 and all other skills draw Particle entries.
	 */
	private void drawEffects2(Canvas g) {
		if (frame >= 4 && frame < duration)
			BodySheet.draw((frame - 4) / frameDelay % BodySheet.frameCount, posX - stepX, posY, facing, 3, g);
		if (skillId != 49 && skillId != 50) {
			if (skillId == 220) {
				if (frame > 1 && frame < duration - 1 && AltSpriteSheet != null)
					AltSpriteSheet.draw(frame / 2 % AltSpriteSheet.frameCount, anchorX, anchorY + 5, facing, 33, g);
				for (int i = 0; i < particles.size(); i++) {
					Particle particle = (Particle) particles.get(i);
					// For skill 220, a fresh particle shows the weapon frame for its variant,
					// nudged 5 px forward and 4 px down. Older ones pick the effect or HUD sheet
					// by variant.
					if (particle.age == 0)
						WeaponSheet.draw(particle.variant, particle.x + dirSign * 5, particle.y + 4, facing, 3, g);
					else if (particle.variant == 0)
						EffectSheet.draw(particle.age, particle.x, particle.y, facing, 3, g);
					else
						HudSheet.draw(particle.age, particle.x, particle.y, facing, 3, g);
				}
				return;
			}
			if (frame > 1 && frame < duration - 1 && AltSpriteSheet != null)
				AltSpriteSheet.draw(frame / 2 % AltSpriteSheet.frameCount, anchorX, anchorY + 5, facing, 33, g);
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				// age is 0 in this branch, so weapon frame 0 is always used.
				if (particle.age == 0)
					WeaponSheet.draw(particle.age, particle.x, particle.y, facing, 3, g);
				else
					EffectSheet.draw(particle.age, particle.x, particle.y, facing, 3, g);
			}
			return;
		}
		for (int i = 0; i < bullets.size(); i++) {
			Missile bullet = (Missile) bullets.get(i);
			if (AltSpriteSheet != null)
				AltSpriteSheet.draw(bullet.tick % AltSpriteSheet.frameCount, bullet.x, bullet.y, facing, 3, g);
			WeaponSheet.draw((bullet.tick + bullet.frameIndex) % WeaponSheet.frameCount, bullet.x, bullet.y, facing, 3, g);
		}
	}

	/**
	 * Writes the inherited frameDelay, which drawShots and drawEffects2 also read.
	 */
	private void drawAura(Canvas g) {
		int frameSpan = 2;
		frameDelay = 4;
		if (frame > 40) {
			frameSpan = BodySheet.frameCount;
			frameDelay = 2;
		}
		// Up to frame 40 it alternates the first two frames every 4 ticks (frame 8 gives 0, frame
		// 12 gives 1). After that it cycles the whole sheet every 2 ticks.
		BodySheet.draw(frame / frameDelay % frameSpan, GameState.x, GameState.y - GameState.height / 2, facing, 3, g);
	}

	private void drawBurst(Canvas g) {
		int frameSpan = 3;
		if (frame > 20)
			frameSpan = BodySheet.frameCount;
		// Loops the first three frames until frame 20, then the full sheet.
		BodySheet.draw(frame / 2 % frameSpan, GameState.x, GameState.y, facing, 3, g);
		for (int i = 0; i < bullets.size(); i++) {
			Particle particle = (Particle) bullets.get(i);
			// the same sprite mirrored into all four orientations
			AltSpriteSheet.draw(particle.variant + particle.age / 3 % 2, particle.x, particle.y, 0, 40, g);
			AltSpriteSheet.draw(particle.variant + particle.age / 3 % 2, particle.x, particle.y, 2, 36, g);
			AltSpriteSheet.draw(particle.variant + particle.age / 3 % 2, particle.x, particle.y, 1, 24, g);
			AltSpriteSheet.draw(particle.variant + particle.age / 3 % 2, particle.x, particle.y, 3, 0, g);
		}
	}

	/**
	 * For each non-null SpawnList entry, only the first matching shot is copied, because the break
	 * ends the search. update.effectArgs and effectValues must be at least as long as
	 * update.effects.
	 */
	public final void applyHitUpdates(EntityList shots) {
		for (int i = 0; i < SpawnList.size(); i++) {
			SpawnEntry current;
			if ((current = (SpawnEntry) SpawnList.get(i)) != null) {
				for (int j = 0; j < shots.size(); j++) {
					SpawnEntry update;
					if ((update = (SpawnEntry) shots.get(j)) != null && current.targetId == update.targetId) {
						// Logs the damage before it is overwritten below.
						if (EffectSpawner.debugMode)
							Game.console.addMessage(Res.systemTitle, "+DAM: ", (current.damage) + "", (byte) 1, false);
						current.damage = update.damage;
						current.hitKind = update.hitKind;
						// Fresh arrays are allocated, so current does not share arrays with
						// update.
						current.effects = new int[update.effects.length];
						current.effectArgs = new int[update.effects.length];
						current.effectValues = new int[update.effects.length];
						for (int k = 0; k < current.effects.length; k++) {
							current.effects[k] = update.effects[k];
							current.effectArgs[k] = update.effectArgs[k];
							current.effectValues[k] = update.effectValues[k];
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Applies each hit to the actor found by id and type. hp is only ever lowered to hpLeft.
	 * Effects, damage numbers and death run only when single_shot is true.
	 */
	public static void applyHits(EntityList shots, Actor owner, boolean single_shot) {
		for (int i = 0; i < shots.size(); i++) {
			SpawnEntry entry = (SpawnEntry) shots.get(i);
			Actor victim = Actor.find((int) entry.targetId, entry.targetType);
			if (victim == null) {
				shots.remove(entry);
				// Steps back after removal so the entry shifted into this index is not skipped.
				i--;
			} else if (victim.state != 4) {
				if (entry.hpLeft < victim.hp)
					victim.hp = entry.hpLeft;
				if (single_shot) {
					// owner serves as both attacker and effect owner.
					boolean bonus = applyHitEffect(entry, victim, owner, owner);
					int color = 15;
					int shownDamage = entry.damage;
					if (owner == EffectSpawner.player)
						color = 13;
					// A side-1 owner overrides the player colour and shows the damage negated.
					if (owner.side == 1) {
						color = 14;
						shownDamage = -shownDamage;
					}
					if (owner == EffectSpawner.player && EffectSpawner.debugMode)
						Game.console.addMessage(Res.systemTitle, "+DAM: ", (entry.damage) + "", (byte) 1, false);
					// damage numbers are shown for the player's own fights, or for all when allowed
					if (owner == EffectSpawner.player || victim == EffectSpawner.player || !Game.ownDamageOnly) {
						// Zero damage always uses colour 17. Otherwise a bonus from code 1010
						// switches to colour 16.
						if (entry.damage == 0) {
							EffectSpawner.showDamage(shownDamage, entry.hitKind, victim.x, victim.y - victim.height, (byte) 17);
						} else {
							if (bonus)
								color = 16;
							EffectSpawner.showDamage(shownDamage, entry.hitKind, victim.x, victim.y - victim.height, (byte) color);
						}
					}
					// Death is checked after display, so the final hit still shows its number.
					if (victim.hp <= 0)
						victim.die(owner);
				}
			}
		}
	}

	/**
	 * Walks the effect codes in order. Codes 1 to 10 add a status with their value, code 12 shows
	 * the damage as text, and the 10xx codes spawn effects. Unknown codes are ignored. Null
	 * arguments return false.
	 */
	private static boolean applyHitEffect(SpawnEntry entry, Actor victim, Actor attacker, Actor effectOwner) {
		boolean bonus = false;
		if (entry != null && victim != null && attacker != null) {
			for (int i = 0; i < entry.effects.length; i++) {
				switch (entry.effects[i]) {
					case 9: // '\t'
					case 10: // '\n'
					case 8: // '\b'
					case 7: // '\007'
					case 6: // '\006'
					case 5: // '\005'
					case 4: // '\004'
					case 3: // '\003'
					case 2: // '\002'
					case 1: // '\001'
						victim.addEffect((short) entry.effects[i], (short) entry.effectValues[i]);
						break;

					default:
						break;

					case 12: // '\f'
						EffectSpawner.showText((entry.damage) + Res.amountSuffix, victim.x, (victim.y - victim.height), (byte) 11);
						break;

					case 1010:
						// A damage of 1 or less returns false at once, so any later codes in the
						// array are not applied.
						if (entry.damage > 1) {
							EffectSpawner.spawnEffect((short) 20, 0, victim.x, victim.y - victim.height / 2, (byte) victim.direction, effectOwner);
							bonus = true;
						} else
							return false;
						break;

					case 1013:
						EffectSpawner.spawnEffect((short) 21, 0, victim.x, victim.y - victim.height / 2, (byte) victim.direction, effectOwner);
						break;

					case 1014:
						EffectSpawner.spawnEffect((short) 23, 0, victim.x, victim.y - victim.height / 2, attacker.x, attacker.y - attacker.height / 2, (byte) victim.direction, effectOwner);
						break;

					case 1021:
					case 1022:
						// Code 1021 gives variant 1 and code 1022 gives variant 0.
						EffectSpawner.spawnEffect((short) 22, (byte) (entry.effects[i] == 1021 ? 1 : 0), victim.x, victim.y - victim.height / 2, attacker.kind, attacker.side, (byte) attacker.direction, effectOwner);
						break;
				}
			}
		}
		return bonus;
	}
}
