/*
 * Plays timed boss skill scripts and draws them, using the tick counter and caster state shared
 * from Actor. Each runSkill method fires steps on exact tick values: it moves the caster beside
 * target, toggles visibility, spawns effects and moves or lifts the target. It calls finish() once
 * tick reaches duration or isSideDead(3) holds. The draw methods read the same tick, plus the
 * projectiles and bullets lists, to pick frames and positions. updateDamage copies fresh damage
 * and effect data onto stage entries with a matching targetId, and applyDamage applies entries to
 * live units, showing numbers and running applyHitEffects.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;

public final class BossAttacks extends Actor {
	/**
	 * Horizontal anchor used only by drawBody; the otherwise identical drawShiftedBody anchors on
	 * originX instead.
	 */
	private int baseX;
	/**
	 * Read as offsets[row][0] = x and offsets[row][1] = y; drawOffsetFlash reads rows 0 and 1, so
	 * it needs at least two rows of two values.
	 */
	private int[][] offsets;
	/**
	 * The unit the skill scripts place the caster beside and move; the end branch of runSkillThree
	 * and runSkillFour also writes its knockback.
	 */
	private Unit target;
	private ObjectList projectiles;
	private ObjectList bullets;

	private void runSkillOne() {
		// Checked before any step, so a tick at or past duration never fires a step; the caster is
		// unhidden only when isSideDead(1) is false.
		if (tick >= duration || isSideDead(3)) {
			if (!isSideDead(1)) {
				state.hidden = false;
			}
			finish();
			return;
		}
		// The caster is hidden only when tick % 10 is 0 or 1 and tick is between 6 and 34, that is
		// on ticks 10, 11, 20, 21, 30 and 31, which blinks it out around each jump.
		if (tick % 10 <= 9 && tick % 10 > 1 || tick <= 5 || tick >= 35) {
			state.hidden = false;
		} else {
			state.hidden = true;
		}
		if (tick == 10 || tick == 20 || tick == 30) {
			// At tick 10 the caster jumps using the facingSign it already has; direction is
			// refreshed only before the jumps at 20 and 30.
			if (tick > 10) {
				updateDirection();
				facingSign = -1;
				if (direction == 2) {
					facingSign = 1;
				}
				state.facing = direction;
			}
			// With facingSign 1 this puts the caster 30 px to the left of the target, behind the
			// side it faces.
			state.x = target.x - facingSign * 30;
			state.y = target.y;
		}
		// Strikes land on ticks 12, 17, 22, 27, 32 and 37, two per jump.
		if (tick < 40 && tick >= 10 && (tick % 10 == 2 || tick % 10 == 7)) {
			spawnBurst(5, 5, 10, true);
			// The shift binds after the division, so the lift is (bodyHeight / 3) * 2; with
			// bodyHeight 60 and height 0 the effect sits at y - 30.
			EffectSpawner.spawnEffect((short) 36, 0, state.x + facingSign * 25, state.y - state.height - (state.bodyHeight / 3 << 1) + 10, direction, map);
			EffectSpawner.spawnEffect((short) 25, 0, target.x - facingSign * 5, target.y - target.bodyHeight / 2 + MathUtil.random(10), direction, map);
			moveTarget(0, target);
		}
		// After the last strike the caster is hidden, refaced and sent back to its origin.
		if (tick == 42) {
			state.hidden = true;
			updateDirection();
			facingSign = -1;
			if (direction == 2) {
				facingSign = 1;
			}
			state.facing = direction;
			state.x = originX;
			state.y = originY;
		}
	}

	private void runSkillTwo() {
		if (tick >= duration || isSideDead(3)) {
			if (!isSideDead(1)) {
				state.hidden = false;
			}
			finish();
			return;
		}
		// Same blink rule as runSkillOne, with a shorter span: hidden on ticks 10, 11, 20 and 21.
		if (tick % 10 <= 9 && tick % 10 > 1 || tick <= 5 || tick >= 25) {
			state.hidden = false;
		} else {
			state.hidden = true;
		}
		// Unlike runSkillOne, direction is refreshed before each jump, including the first at tick
		// 1.
		if (tick == 1 || tick == 10 || tick == 20) {
			updateDirection();
			facingSign = -1;
			if (direction == 2) {
				facingSign = 1;
			}
			state.facing = direction;
			state.x = target.x - facingSign * 30;
			state.y = target.y;
		}
		// Strikes land on ticks 2, 7, 12, 17 and 22.
		if (tick < 24 && (tick % 10 == 2 || tick % 10 == 7)) {
			// Effect 108 plays on strikes at ticks 2, 12 and 22, or on every strike when skillId
			// is 187.
			if (tick % 10 == 2 || skillId == 187) {
				EffectSpawner.spawnEffect((short) 108, 7, target.x - facingSign * 5, target.y - target.bodyHeight / 2 + MathUtil.random(10), direction, map);
			}
			spawnBurst(5, 5, 10, true);
			EffectSpawner.spawnEffect((short) 36, 0, state.x + facingSign * 25, state.y - state.height - (state.bodyHeight / 3 << 1) + 10, direction, map);
			EffectSpawner.spawnEffect((short) 25, skillId == 187 ? 4 : 0, target.x - facingSign * 5, target.y - target.bodyHeight / 2 + MathUtil.random(10), direction, map);
			if (skillId == 187) {
				EffectSpawner.spawnEffect((short) 119, 2, state.x + facingSign * 25, state.y - state.bodyHeight / 2 + 2, (byte) state.facing, map);
			}
			moveTarget(0, target);
		}
		// The strike at tick 22 runs first in the same call, so it still spawns beside the target
		// before the caster returns to its origin.
		if (tick == 22) {
			state.hidden = true;
			updateDirection();
			facingSign = -1;
			if (direction == 2) {
				facingSign = 1;
			}
			state.facing = direction;
			state.x = originX;
			state.y = originY;
		}
	}

	private void runSkillThree() {
		if (tick >= duration || isSideDead(3)) {
			// Unhiding and clearing knockback run only when the script ends by duration, not when
			// isSideDead(3) ends it.
			if (!isSideDead(3)) {
				state.hidden = false;
				target.knockback = 0;
			}
			finish();
			return;
		}
		// The caster jumps with the facingSign it already has; it is refreshed only at tick 23.
		if (tick == 10) {
			state.x = target.x - facingSign * 30;
			state.y = target.y;
		}
		if (tick == 12 || tick == 17) {
			if (skillId == 177) {
				EffectSpawner.spawnEffect((short) 19, 0, state.x + facingSign * 25, state.y - state.height - (state.bodyHeight / 3 << 1) + 10, direction, map);
				EffectSpawner.spawnEffect((short) 108, 1, state.x + facingSign * 25, state.y - state.height - (state.bodyHeight / 3 << 1) + 10, direction, map);
			} else {
				EffectSpawner.spawnEffect((short) 36, 0, state.x + facingSign * 25, state.y - state.height - (state.bodyHeight / 3 << 1) + 10, direction, map);
			}
			EffectSpawner.spawnEffect((short) 25, 0, target.x - facingSign * 5, target.y - target.bodyHeight / 2 + MathUtil.random(10), direction, map);
		}
		// Starts the launch: from tick 20 to 27 liftHeight grows by 35, 30, 25, 20, 15, 10, 5 and
		// 0, 140 in all, and target.height takes its value one tick behind.
		if (tick == 20) {
			liftSpeed = 35;
			state.hidden = true;
		}
		if (tick >= 20 && tick <= 27) {
			target.height = liftHeight;
			liftHeight += liftSpeed;
			if (liftSpeed > 0) {
				liftSpeed -= 5;
			}
			moveTarget(-1, target);
		}
		if (tick == 25) {
			state.hidden = false;
		}
		// At tick 23 the caster is raised to height 105 and placed beside the airborne target
		// again.
		if (tick == 23) {
			state.height = 105;
			updateDirection();
			facingSign = -1;
			if (direction == 2) {
				facingSign = 1;
			}
			state.facing = direction;
			state.x = target.x - facingSign * 30;
			EffectSpawner.spawnEffect((short) 30, 0, state.x - facingSign * 5, state.y - state.bodyHeight / 2 - state.height, 400, direction, map);
		}
		// Holds the caster at height 105 until the slam; from tick 27 this block runs after the
		// lift block in the same call, so its 105 overrides the lift height.
		if (tick >= 23 && tick <= 40) {
			state.height = 105;
			if (tick >= 27) {
				target.height = 105;
			}
			moveTarget(-1, target);
		}
		// The slam at tick 40 resets the fall so that it starts from 120 at speed 10.
		if (tick == 40) {
			spawnBurst(5, 5, 10, true);
			if (skillId == 177) {
				EffectSpawner.spawnEffect((short) 19, 0, state.x + facingSign * 25, state.y - state.height - (state.bodyHeight / 3 << 1) + 10, direction, map);
				EffectSpawner.spawnEffect((short) 108, 1, state.x + facingSign * 25, state.y - state.height - (state.bodyHeight / 3 << 1) + 10, direction, map);
			} else {
				EffectSpawner.spawnEffect((short) 36, 0, state.x + facingSign * 25, state.y - state.height - (state.bodyHeight / 3 << 1) + 10, direction, map);
				EffectSpawner.spawnEffect((short) 35, 0, target.x - facingSign * 5, target.y - target.height - target.bodyHeight / 2, direction, map);
			}
			liftSpeed = 10;
			liftHeight = 120;
		}
		// The fall traces 110, 95, 75, 50, 20, then -15 clamped to 0 at tick 46, while the target
		// is pushed 15 px per tick in the facing direction.
		if (tick >= 41 && tick <= 46) {
			liftHeight -= liftSpeed;
			target.height = liftHeight;
			liftSpeed += 5;
			if (target.height < 0) {
				target.height = 0;
			}
			target.knockback = facingSign * 15;
			state.updateMotion();
		}
		// Tick 47 still carries the knockback of 15 from tick 46; it is cleared from tick 48 on.
		if (tick > 47) {
			target.knockback = 0;
		}
	}

	private void runSkillFour() {
		if (tick >= duration || isSideDead(3)) {
			if (!isSideDead(3)) {
				state.hidden = false;
				target.knockback = 0;
			}
			finish();
			return;
		}
		// Placed once beside the target with the current facingSign; strikes follow on ticks 7, 10
		// and 13.
		if (tick == 1) {
			state.x = target.x - facingSign * 30;
			state.y = target.y;
		}
		if (tick == 7 || tick == 10 || tick == 13) {
			moveTarget(0, target);
			// For skillId 218 the strikes at ticks 7 and 13 use variant 1 and the one at tick 10
			// variant 0.
			EffectSpawner.spawnEffect((short) 36, skillId == 218 && tick != 10 ? 1 : 0, state.x + facingSign * 25, state.y - state.height - (state.bodyHeight / 3 << 1) + 10, direction, map);
			EffectSpawner.spawnEffect((short) 25, skillId == 186 ? 4 : 0, target.x - facingSign * 5, target.y - target.bodyHeight / 2 + MathUtil.random(10), direction, map);
			// The middle strike adds extra effects, with one more that depends on skillId 186 or
			// 218.
			if (tick == 10) {
				EffectSpawner.spawnEffect((short) 108, 7, state.x + facingSign * 25, state.y - state.height - (state.bodyHeight / 3 << 1) + 10, direction, map);
				if (skillId == 186) {
					EffectSpawner.spawnEffect((short) 119, 1, state.x + facingSign * 25, state.y - state.bodyHeight / 2 + 2, direction, map);
				}
				if (skillId == 218) {
					EffectSpawner.spawnEffect((short) 119, 4, state.x + facingSign * 20, state.y - state.bodyHeight / 2 + 2, direction, map);
				}
			}
		}
	}

	private void drawChargeEffect(Canvas canvas) {
		if (tick >= 15 && tick <= 20) {
			// Ticks 15 to 20 give frames 1, 1, 2, 2, 2, 3; the later window, ticks 25 to 30, gives
			// frames 0, 0, 0, 1, 1, 1, drawn 10 px lower.
			bodySheet.draw((tick - 11) / 3, state.x + effectX, state.y + effectY, direction, 3, canvas);
		} else if (tick >= 25 && tick <= 30) {
			bodySheet.draw((tick - 25) / 3, state.x + effectX, state.y + effectY + 10, direction, 3, canvas);
		}
	}

	private void drawOffsetFlash(Canvas canvas) {
		if (tick > 10 && tick < 18) {
			// Ticks 11 and 12 use offsets row 0 with frame 0; ticks 13 to 17 use row 1 with frame
			// 1.
			final int offsetX = tick < 13 ? offsets[0][0] : offsets[1][0];
			final int offsetY = tick < 13 ? offsets[0][1] : offsets[1][1];
			bodySheet.draw(tick < 13 ? 0 : 1, originX + offsetX, originY + offsetY, direction, 3, canvas);
		}
	}

	private void drawBody(Canvas canvas) {
		if (tick < duration) {
			int drawX = baseX;
			// Ticks 0 to 3 give frames 0, 0, 1, 1; ticks 4 to 16 hold frame 2; ticks 17 to 22
			// count down 5, 4, 3, 2, 1, 0.
			int frame = tick / 2;
			if (tick > 16) {
				frame = 22 - tick;
				if (tick > 20) {
					// The body steps one stepX forward on ticks 10 to 12 and 19 to 20, and two
					// from tick 21.
					drawX = baseX + (stepX << 1);
				} else if (tick > 18) {
					drawX = baseX + stepX;
				}
			} else if (tick >= 4) {
				frame = 2;
			}
			// Frame 2 is replaced by 3, so drawBody never shows frame 2, for example at tick 20
			// (22 - 20 = 2).
			if (frame == 2) {
				frame = 3;
			}
			if (tick >= 10 && tick <= 12) {
				drawX = baseX + stepX;
			}
			bodySheet.draw(frame, drawX, originY, direction, 3, canvas);
		}
		for (int i = 0; i < projectiles.size(); i++) {
			final Projectile projectile = (Projectile) projectiles.elementAt(i);
			altSpriteSheet.draw(0, projectile.x, projectile.y, direction, 3, canvas);
		}
		for (int i = 0; i < bullets.size(); i++) {
			final Projectile bullet = (Projectile) bullets.elementAt(i);
			weaponSheet.draw(bullet.tick % weaponSheet.frameCount, bullet.x, bullet.y, direction, 3, canvas);
		}
	}

	private void drawShiftedBody(Canvas canvas) {
		if (tick < duration) {
			int drawX = originX;
			// Same timing as drawBody, anchored on originX and without the frame 2 swap.
			int frame = tick / 2;
			if (tick > 16) {
				frame = 22 - tick;
				if (tick > 20) {
					drawX = originX + (stepX << 1);
				} else if (tick > 18) {
					drawX = originX + stepX;
				}
			} else if (tick >= 4) {
				frame = 2;
			}
			if (tick >= 10 && tick <= 12) {
				drawX = originX + stepX;
			}
			bodySheet.draw(frame, drawX, originY, direction, 3, canvas);
		}
		for (int i = 0; i < projectiles.size(); i++) {
			final Projectile projectile = (Projectile) projectiles.elementAt(i);
			// Projectiles here use their own frame through drawSprite instead of the fixed frame 0
			// of drawBody.
			drawSprite(canvas, altSpriteSheet, projectile.frame, projectile.x, projectile.y);
		}
	}

	private void drawShadowTrail(Canvas canvas) {
		int offsetY = 0;
		// padding is 0 before tick 28; at tick 28 it is 5 with the body lifted 6 px, and after
		// tick 28 it is 10.
		int padding = 5;
		if (tick == 28) {
			offsetY = -6;
		} else if (tick > 28) {
			offsetY = 0;
			padding = 10;
		} else {
			padding = 0;
		}
		for (int i = 0; i < projectiles.size(); i++) {
			final Projectile projectile = (Projectile) projectiles.elementAt(i);
			// three stacked bars form the beam from the effect point to the projectile
			if (direction == 2) {
				canvas.setColor(-820712);
				// The three heights, 14, 12 and 8, are each centred on effectY (from -7, -6 and
				// -4), so they nest around one line.
				canvas.fillRect(effectX - padding, effectY - 7, MathUtil.abs(projectile.x - effectX) + padding, 14);
				canvas.setColor(-791797);
				canvas.fillRect(effectX - padding, effectY - 6, MathUtil.abs(projectile.x - effectX) + padding, 12);
				canvas.setColor(-131587);
				canvas.fillRect(effectX - padding, effectY - 4, MathUtil.abs(projectile.x - effectX) + padding, 8);
			} else {
				canvas.setColor(-820712);
				canvas.fillRect(effectX - MathUtil.abs(projectile.x - effectX), effectY - 7, MathUtil.abs(projectile.x - effectX) + padding, 14);
				canvas.setColor(-791797);
				canvas.fillRect(effectX - MathUtil.abs(projectile.x - effectX), effectY - 6, MathUtil.abs(projectile.x - effectX) + padding, 12);
				canvas.setColor(-131587);
				canvas.fillRect(effectX - MathUtil.abs(projectile.x - effectX), effectY - 4, MathUtil.abs(projectile.x - effectX) + padding, 8);
			}
			effectSheet.draw(0, projectile.x, projectile.y, direction, 3, canvas);
		}
		if (tick > 8 && tick < 42) {
			// Mirrors the padding offset for direction 2 so the sprite shifts to the other side.
			if (direction == 2) {
				padding = -padding;
			}
			// Frame 2 until tick 15, frame 1 on ticks 16 and 17, then frame 0 through tick 41.
			altSpriteSheet.draw(tick < 16 ? 2 : tick == 16 || tick == 17 ? 1 : 0, originX + padding, originY + 38 + offsetY, direction, 33, canvas);
		}
		if (tick >= 18 && tick <= 20) {
			weaponSheet.draw(tick % weaponSheet.frameCount, effectX, effectY, direction, 3, canvas);
		}
		if (tick < 12) {
			// Alternates every two ticks: ticks 2 and 3 give frame 2, ticks 4 and 5 give frame 1,
			// and so on; ticks 0, 1, 10 and 11 show frame 0.
			int frame = 1 + tick / 2 % 2;
			if (tick < 2 || tick > 9) {
				frame = 0;
			}
			bodySheet.draw(frame, originX, originY, direction, 17, canvas);
		}
		if (tick > 40) {
			// Same two-tick alternation after tick 40, settling on frame 0 from tick 47.
			int frame = 1 + tick / 2 % 2;
			if (tick > 46) {
				frame = 0;
			}
			bodySheet.draw(frame, originX, originY, direction, 17, canvas);
		}
	}

	private void drawShots2(Canvas canvas) {
		for (int i = 0; i < bullets.size(); i++) {
			final Particle particle = (Particle) bullets.elementAt(i);
			// The first three particle frames play weaponSheet frames 2, 1, 0 in reverse; after
			// that the caster's own pose is drawn at the particle.
			if (particle.frame < 3) {
				weaponSheet.draw(2 - particle.frame, particle.x, particle.y, direction, 33, canvas);
			} else {
				state.draw(canvas, particle.x, particle.y, state.pose, state.facing, true);
			}
			int offsetX = -20;
			if (direction == 2) {
				offsetX = 20;
			}
			if (tick > 20) {
				// Uses frameDelay as last set elsewhere, for example by drawCenterFrames.
				bodySheet.draw(tick / frameDelay % bodySheet.frameCount, particle.x + offsetX, particle.y - state.bodyHeight / 2, direction, 3, canvas);
			}
		}
		if (tick > 20) {
			bodySheet.draw(tick / frameDelay % bodySheet.frameCount, originX, originY, direction, 3, canvas);
		}
	}

	private void drawIntro(Canvas canvas) {
		// Only the draws that read state are guarded; the origin-based draws below run even when
		// state is null.
		if (state != null) {
			if (tick == 1) {
				altSpriteSheet.draw(0, originX, originY + state.bodyHeight / 2, direction, 33, canvas);
			}
			if (tick >= 9 && tick <= 11 || tick > 25 && tick < 33) {
				int offsetX = 16;
				if (direction == 0) {
					offsetX = -16;
				}
				bodySheet.draw(2, state.x + offsetX, state.y - state.bodyHeight / 2 + 2, direction, 3, canvas);
			}
		}
		if (tick >= 12 && tick <= 15) {
			// Ticks 12 to 15 show frames 0, 0, 1, 1; the weaponSheet window at ticks 17 to 20
			// follows the same pattern.
			altSpriteSheet.draw((tick - 12) / 2, originX, originY, direction, 3, canvas);
		}
		if (tick >= 17 && tick <= 20) {
			weaponSheet.draw((tick - 17) / 2, originX, originY, direction, 3, canvas);
		}
		for (int i = 0; i < projectiles.size(); i++) {
			final Particle particle = (Particle) projectiles.elementAt(i);
			altSpriteSheet.draw(particle.frame / 2, particle.x, particle.y, direction, 33, canvas);
		}
	}

	private void drawHitEffects(Canvas canvas) {
		// Like drawIntro, but subtracts state.height so the mark follows a lifted caster.
		if (state != null && (tick >= 2 && tick <= 3 || tick > 16 && tick < 22)) {
			int offsetX = 16;
			if (direction == 0) {
				offsetX = -16;
			}
			bodySheet.draw(2, state.x + offsetX, state.y - state.bodyHeight / 2 + 2 - state.height, direction, 3, canvas);
		}
		if (tick >= 3 && tick <= 6) {
			altSpriteSheet.draw((tick - 3) / 2, originX, originY, direction, 3, canvas);
		}
		if (tick >= 8 && tick <= 11) {
			weaponSheet.draw((tick - 8) / 2, originX, originY, direction, 3, canvas);
		}
		for (int i = 0; i < projectiles.size(); i++) {
			final Particle particle = (Particle) projectiles.elementAt(i);
			altSpriteSheet.draw(particle.frame / 2, particle.x, particle.y, direction, 33, canvas);
		}
		// Bullets are drawn only for skillId 213, choosing the frame by each particle's variant.
		if (skillId == 213) {
			for (int i = 0; i < bullets.size(); i++) {
				final Particle particle = (Particle) bullets.elementAt(i);
				effectSheet.draw(particle.variant, particle.x, particle.y, direction, 33, canvas);
			}
		}
	}

	private void drawSpecialLayers(Canvas canvas) {
		if (tick >= 4 && tick < duration) {
			// Starts at tick 4 so the cycle begins at frame 0, drawn one stepX behind the origin.
			bodySheet.draw((tick - 4) / frameDelay % bodySheet.frameCount, originX - stepX, originY, direction, 3, canvas);
		}
		if (skillId == 49 || skillId == 50) {
			for (int i = 0; i < projectiles.size(); i++) {
				final Projectile projectile = (Projectile) projectiles.elementAt(i);
				if (altSpriteSheet != null) {
					altSpriteSheet.draw(projectile.tick % altSpriteSheet.frameCount, projectile.x, projectile.y, direction, 3, canvas);
				}
				weaponSheet.draw((projectile.tick + projectile.frame) % weaponSheet.frameCount, projectile.x, projectile.y, direction, 3, canvas);
			}
		} else if (skillId == 220) {
			if (tick > 1 && tick < duration - 1 && altSpriteSheet != null) {
				altSpriteSheet.draw(tick / 2 % altSpriteSheet.frameCount, effectX, effectY + 5, direction, 33, canvas);
			}
			for (int i = 0; i < bullets.size(); i++) {
				final Particle particle = (Particle) bullets.elementAt(i);
				if (particle.frame == 0) {
					// A particle on frame 0 draws weaponSheet by its variant, nudged 5 px forward
					// and 4 px down; later frames go to effectSheet for variant 0 and to hudSheet
					// for any other variant.
					weaponSheet.draw(particle.variant, particle.x + facingSign * 5, particle.y + 4, direction, 3, canvas);
				} else if (particle.variant == 0) {
					effectSheet.draw(particle.frame, particle.x, particle.y, direction, 3, canvas);
				} else {
					hudSheet.draw(particle.frame, particle.x, particle.y, direction, 3, canvas);
				}
			}
		} else {
			if (tick > 1 && tick < duration - 1 && altSpriteSheet != null) {
				altSpriteSheet.draw(tick / 2 % altSpriteSheet.frameCount, effectX, effectY + 5, direction, 33, canvas);
			}
			for (int i = 0; i < bullets.size(); i++) {
				final Particle particle = (Particle) bullets.elementAt(i);
				if (particle.frame == 0) {
					weaponSheet.draw(particle.frame, particle.x, particle.y, direction, 3, canvas);
				} else {
					effectSheet.draw(particle.frame, particle.x, particle.y, direction, 3, canvas);
				}
			}
		}
	}

	private void drawCenterFrames(Canvas canvas) {
		int frames = 2;
		// Also writes the shared frameDelay that drawShots2 and drawSpecialLayers read.
		frameDelay = 4;
		if (tick > 40) {
			// Up to tick 40 two frames alternate every 4 ticks; afterwards the whole sheet cycles
			// every 2 ticks, for example tick 44 gives 22 % frameCount.
			frames = bodySheet.frameCount;
			frameDelay = 2;
		}
		bodySheet.draw(tick / frameDelay % frames, state.x, state.y - state.bodyHeight / 2, direction, 3, canvas);
	}

	private void drawAura(Canvas canvas) {
		int frames = 3;
		if (tick > 20) {
			frames = bodySheet.frameCount;
		}
		bodySheet.draw(tick / 2 % frames, state.x, state.y, direction, 3, canvas);
		for (int i = 0; i < projectiles.size(); i++) {
			final Particle particle = (Particle) projectiles.elementAt(i);
			// Each particle is drawn four times with different direction and anchor arguments; its
			// frame alternates between variant and variant + 1 every three particle frames.
			altSpriteSheet.draw(particle.variant + particle.frame / 3 % 2, particle.x, particle.y, 0, 40, canvas);
			altSpriteSheet.draw(particle.variant + particle.frame / 3 % 2, particle.x, particle.y, 2, 36, canvas);
			altSpriteSheet.draw(particle.variant + particle.frame / 3 % 2, particle.x, particle.y, 1, 24, canvas);
			altSpriteSheet.draw(particle.variant + particle.frame / 3 % 2, particle.x, particle.y, 3, 0, canvas);
		}
	}

	/**
	 * Each non-null stage entry takes data only from the first update with the same targetId,
	 * because of the break.
	 */
	public final void updateDamage(ObjectList updates) {
		for (int i = 0; i < stage.size(); i++) {
			final EntityRef entry = (EntityRef) stage.elementAt(i);
			if (entry != null) {
				for (int j = 0; j < updates.size(); j++) {
					final EntityRef update = (EntityRef) updates.elementAt(j);
					if (update != null && entry.targetId == update.targetId) {
						if (EffectSpawner.showDamage) {
							// Logs the damage the entry held before the update overwrites it.
							Config.messageLog.addMessage(Strings.debugLabel, "+DAM: ", new StringBuffer().append(entry.damage).toString(), (byte) 1, false);
						}
						entry.damage = update.damage;
						entry.hitKind = update.hitKind;
						// New arrays are sized by update.effectTypes, so update.effectDurations
						// and effectValues must be at least that long.
						entry.effectTypes = new int[update.effectTypes.length];
						entry.effectDurations = new int[update.effectTypes.length];
						entry.effectValues = new int[update.effectTypes.length];
						for (int k = 0; k < entry.effectTypes.length; k++) {
							entry.effectTypes[k] = update.effectTypes[k];
							entry.effectDurations[k] = update.effectDurations[k];
							entry.effectValues[k] = update.effectValues[k];
						}
						break;
					}
				}
			}
		}
	}

	public static void applyDamage(ObjectList entries, Unit attacker, boolean showHit) {
		// Each entry must name a unit; units with status 4 are skipped but their entries stay in
		// the list.
		for (int i = 0; i < entries.size(); i++) {
			final EntityRef entry = (EntityRef) entries.elementAt(i);
			final Unit victim = Unit.find((int) entry.targetId, entry.targetType);
			if (victim == null) {
				// the unit is gone, drop its entry
				entries.removeElement(entry);
				// Steps back so that the element shifted into this index by the removal is not
				// skipped.
				i--;
			} else if (victim.status != 4) {
				// Only lowers hp: an entry reporting more hp than the unit has leaves hp
				// unchanged.
				if (entry.remainingHp < victim.hp) {
					victim.hp = entry.remainingHp;
				}
				if (showHit) {
					// Runs the per-effect reactions first, since their result decides the
					// highlighted style below.
					boolean special = applyHitEffects(entry, victim, attacker, attacker);
					int style = 15;
					int shownDamage = entry.damage;
					if (attacker == EffectSpawner.player) {
						style = 13;
					}
					// side 1 overrides the player style with 14 and negates the shown number, so
					// 30 damage is shown as -30.
					if (attacker.side == 1) {
						style = 14;
						shownDamage = -shownDamage;
					}
					if (attacker == EffectSpawner.player && EffectSpawner.showDamage) {
						Config.messageLog.addMessage(Strings.debugLabel, "+DAM: ", new StringBuffer().append(entry.damage).toString(), (byte) 1, false);
					}
					if (attacker == EffectSpawner.player || victim == EffectSpawner.player || !Config.hideOthersDamage) {
						// Zero damage always uses style 17, whatever attacker or special gave.
						if (entry.damage == 0) {
							EffectSpawner.showDamageNumber(shownDamage, entry.hitKind, victim.x, victim.y - victim.bodyHeight, (byte) 17);
						} else {
							if (special) {
								style = 16;
							}
							EffectSpawner.showDamageNumber(shownDamage, entry.hitKind, victim.x, victim.y - victim.bodyHeight, (byte) style);
						}
					}
					// Defeat is only checked when showHit is true.
					if (victim.hp <= 0) {
						victim.onDefeated(attacker);
					}
				}
			}
		}
	}

	private static boolean applyHitEffects(EntityRef entry, Unit victim, Unit attacker, Unit source) {
		// Returns false when entry, victim or attacker is null.
		if (entry != null && victim != null && attacker != null) {
			boolean special = false;
			for (int i = 0; i < entry.effectTypes.length; i++) {
				switch (entry.effectTypes[i]) {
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
						// Types 1 to 10 pass through to the victim with their value, narrowed to
						// short.
						victim.applyEffect((short) entry.effectTypes[i], (short) entry.effectValues[i]);
						break;
					case 12:
						EffectSpawner.showText(new StringBuffer(String.valueOf(entry.damage)).append(Strings.valueSuffix).toString(), victim.x, victim.y - victim.bodyHeight,
								(byte) 11);
						break;
					case 1010:
						// Returns at once, so later effects in the list are skipped and the hit is
						// not marked special.
						if (entry.damage <= 1) {
							return false;
						}
						EffectSpawner.spawnEffect((short) 20, 0, victim.x, victim.y - victim.bodyHeight / 2, (byte) victim.facing, source);
						special = true;
						break;
					case 1013:
						EffectSpawner.spawnEffect((short) 21, 0, victim.x, victim.y - victim.bodyHeight / 2, (byte) victim.facing, source);
						break;
					case 1014:
						EffectSpawner.spawnEffect((short) 23, 0, victim.x, victim.y - victim.bodyHeight / 2, attacker.x, attacker.y - attacker.bodyHeight / 2, (byte) victim.facing,
								source);
						break;
					case 1021:
					case 1022:
						// Type 1021 uses variant 1 and type 1022 variant 0, both carrying the
						// attacker's unitType, side and facing.
						EffectSpawner.spawnEffect((short) 22, (byte) (entry.effectTypes[i] == 1021 ? 1 : 0), victim.x, victim.y - victim.bodyHeight / 2, attacker.unitType,
								attacker.side, (byte) attacker.facing, source);
						break;
					default:
						break;
				}
			}
			return special;
		}
		return false;
	}

}
