package game7;

import game7.com.silvershield.haitacVN.ObjectList;

/**
 * Frame-driven scripts for several skills. Each run method is meant to be called once per frame.
 * It calls dispose() once frame reaches duration or its end condition holds, so the later frames
 * never run.
 */
public final class StageScript extends Actor2 {
	/**
	 * Index of the next entry of targets to fire at. It only moves forward, one entry per volley.
	 */
	private int           targetIndex;
	private Actor         actorRef;
	private ObjectList    shots;
	private ObjectList    effects;
	/**
	 * Holds the per-frame height step added to actorRef.z during a lift, not a count of hits.
	 */
	private int           comboCount;

	private void renderEnding() {
		// The three shadow spawns sit 3 pixels apart vertically, with x offsets shrinking toward
		// the caster on the side set by facing.
		if (frame >= duration) {
			if (!isTargetGone(1)) {
				int shadowOffsetX = 20;
				if (facing == 0) {
					shadowOffsetX = -20;
				}
				Effects2.spawn((short) 16, 0, caster.x + shadowOffsetX, caster.y - caster.z
						- caster.height / 2 - 10, facing, layer);
				shadowOffsetX = 15;
				if (facing == 0) {
					shadowOffsetX = -(10 + 3);
				}
				Effects2.spawn((short) 16, 0, caster.x + shadowOffsetX, caster.y - caster.z
						- caster.height / 2 - 10 + 3, facing, layer);
				shadowOffsetX = 10;
				if (facing == 0) {
					shadowOffsetX = -(5);
				}
				Effects2.spawn((short) 16, 0, caster.x + shadowOffsetX, caster.y - caster.z
						- caster.height / 2 - 10 + 6, facing, layer);
			}
			if (!isTargetGone(2)) {
				hitTarget(1, actorRef);
				Effects2.spawn((short) 10, 0, actorRef.x, actorRef.y
						- actorRef.z - actorRef.height / 2, facing, layer);
			}
			dispose();
		}
	}

	private void runLeapAttack() {
		// isTargetGone(3) cuts the sequence short. Unless isTargetGone(1), the wrap-up still
		// zeroes the caster's motion so no leftover velocity outlives dispose().
		if (frame >= duration || isTargetGone(3)) {
			if (!isTargetGone(2)) {
				hitTarget(2, actorRef);
				Effects2.spawn((short) 19, 0, actorRef.x, actorRef.y
						- actorRef.z - actorRef.height / 2, facing, layer);
			}
			if (!isTargetGone(1)) {
				int shadowOffsetX = 30;
				int shadowOffsetY = 0;
				if (facing == 0) {
					shadowOffsetX = -30;
				}
				int effectId = 0;
				if (skillId == 184) {
					effectId = 2;
					shadowOffsetY += 10;
				} else if (skillId == 216) {
					effectId = 3;
					shadowOffsetY += 10;
				}
				Effects2.spawn((short) 26, effectId, caster.x + shadowOffsetX, caster.y
						- 10 / 2 + shadowOffsetY, facing, layer);
				caster.velX = 0;
				caster.velY = 0;
				caster.destX = caster.x;
				caster.destY = caster.y;
				caster.dashing = false;
			}
			dispose();
		} else {
			// Dashing is on only during frames 13–19, 23–25, 29–31 and 35–37, the gaps between the
			// strikes at 20, 26, 32 and 38.
			if ((frame > 12 && frame < 20) || (frame > 22 && frame < 26)
					|| (frame > 28 && frame < 32) || (frame > 34 && frame < 38)) {
				caster.dashing = true;
			} else {
				caster.dashing = false;
			}

			if (frame == 17) {
				caster.y = actorRef.y;
				comboCount = 8;
			}
			// comboCount starts at 8 and halves, so frames 17, 18 and 19 lift the target by 8, 4
			// and 2, 14 in all, before frame 20 fixes z at 20.
			if (frame < 20 && frame >= 17) {
				actorRef.z += comboCount;
				comboCount /= 2;
			}
			if (frame >= 20 && frame < 26) {
				comboCount = 0;
				actorRef.z = 20;
				caster.z = 15;
			}
			if (frame == 20) {
				shakeScreen(5, 5, 10, true);
				int effectSprite = 20;
				if (facing == 0) {
					effectSprite = -20;
				}
				// The caster is placed beside the end point on the side opposite its facing: 20
				// away here, then 30 and 20 on the later strikes.
				caster.x = endX - effectSprite;
				caster.y = endY + actorRef.height / 2;
				hitTarget(0, actorRef);
				Effects2.spawn((short) 10, 0, actorRef.x, actorRef.y
						- actorRef.z - actorRef.height / 2, facing, layer);
				int effectFrame = 1;
				if (skillId == 184) {
					effectFrame = -1;
					effectSprite = 10;
					if (facing == 0) {
						effectSprite = -10;
					}
				}
				Effects2.spawn((short) 16, effectFrame, caster.x + effectSprite, caster.y
						- caster.z - caster.height / 2 - 10 + 5, facing, layer);
				if (skillId == 216) {
					Effects2.spawn((short) 136, 0, caster.x + effectSprite, caster.y
							- caster.z - caster.height / 2 - 10 + 5, facing, layer);
				}
			}
			if (frame >= 26 && frame < 32) {
				actorRef.z = 30;
				caster.z = 25;
			}
			if (frame == 26) {
				shakeScreen(5, 5, 10, true);
				onStrike();
				caster.heading = facing;
				int effectId = 30;
				if (facing == 0) {
					effectId = -30;
				}
				caster.x = endX - effectId;
				caster.y = endY + actorRef.height / 2;
				hitTarget(0, actorRef);
				Effects2.spawn((short) 10, 0, actorRef.x, actorRef.y
						- actorRef.z - actorRef.height / 2, facing, layer);
				int effectSprite = 2;
				if (skillId == 184) {
					effectSprite = -2;
					effectId = 15;
					if (facing == 0) {
						effectId = -15;
					}
				}
				Effects2.spawn((short) 16, effectSprite, caster.x + effectId, caster.y
						- caster.z - caster.height / 2 + 5, facing, layer);
			}
			if (frame == 32) {
				onStrike();
				caster.heading = facing;
				int effectId = 20;
				if (facing == 0) {
					effectId = -20;
				}
				caster.x = endX - effectId;
				caster.y = endY + actorRef.height / 2;
				hitTarget(0, actorRef);
				actorRef.z = 40;
				caster.z = 35;
				Effects2.spawn((short) 19, 0, actorRef.x, actorRef.y
						- actorRef.z - actorRef.height / 2, facing, layer);
				int effectSprite = 1;
				if (skillId == 184) {
					effectSprite = -1;
					effectId = 10;
					if (facing == 0) {
						effectId = -10;
					}
				}
				Effects2.spawn((short) 16, effectSprite, caster.x + effectId, caster.y
						- caster.z - caster.height / 2 - 10 + 5, facing, layer);

			}
			if (frame == 38) {
				onStrike();
				caster.heading = facing;
				Bullet2 bullet = new Bullet2();
				int effectId = 20;
				if (facing == 0) {
					effectId = -20;
				}
				// Swaps start and end so the caster dashes back toward where the sequence began. x
				// and y become the offset from the new start to the new end.
				int x = endX;
				int y = endY;
				endX = startX;
				endY = startY;
				startX = x;
				startY = y;
				x = endX - (startX - effectId);
				y = endY - startY;
				caster.x = startX - effectId;
				caster.y = startY;
				caster.z = 0;
				actorRef.z = 0;
				aimBullet(x, y, bullet);
				caster.velX = bullet.velX;
				// The vertical component is negated relative to what aimBullet produced.
				caster.velY = -bullet.velY;
				caster.destX = bullet.destX;
				caster.destY = bullet.destY;
			}
			// Once within arriveDistance of the destination, the caster is stopped in place so it
			// does not overshoot.
			if (frame > 38) {
				if (Actor.distance(caster.x, caster.y, caster.destX, caster.destY) < arriveDistance) {
					caster.velX = 0;
					caster.velY = 0;
					caster.destX = caster.x;
					caster.destY = caster.y;
				}
			}
		}
	}

	private void runDropAttack() {
		if (frame >= duration || isTargetGone(3)) {
			if (!isTargetGone(1)) {
				int shadowOffsetX = 30;
				if (facing == 0) {
					shadowOffsetX = -30;
				}
				int effectId = 0;
				if (skillId == 184) {
					effectId = 2;
				}
				Effects2.spawn((short) 26, effectId, caster.x + shadowOffsetX, caster.y
						- 10 / 2, facing, layer);
				Effects2.spawn((short) 108, 3, caster.x + shadowOffsetX, caster.y - 35, facing,
						layer);
				caster.velX = 0;
				caster.velY = 0;
				caster.destX = caster.x;
				caster.destY = caster.y;
				caster.dashing = false;
			}
			dispose();
		} else {
			// Same shape as runLeapAttack shifted ten frames earlier: dashing during 3–9, 13–15
			// and 19–21.
			if ((frame > 2 && frame < 10) || (frame > 12 && frame < 16) || (frame > 18 && frame < 22)) {
				caster.dashing = true;
			} else {
				caster.dashing = false;
			}
			if (frame == 7) {
				caster.y = actorRef.y;
				comboCount = 8;
			}
			// Lift of 8, 4 and 2 over frames 7–9, as in runLeapAttack.
			if (frame < 10 && frame >= 7) {
				actorRef.z += comboCount;
				comboCount /= 2;
			}
			if (frame >= 10 && frame < 16) {
				comboCount = 0;
				actorRef.z = 20;
				caster.z = 15;
			}
			if (frame == 10) {
				shakeScreen(5, 5, 10, true);
				int shadowOffsetX = 20;
				if (facing == 0) {
					shadowOffsetX = -20;
				}
				caster.x = endX - shadowOffsetX;
				caster.y = endY + actorRef.height / 2;
				hitTarget(0, actorRef);
				Effects2.spawn((short) 10, 0, actorRef.x, actorRef.y
						- actorRef.z - actorRef.height / 2, facing, layer);
				Effects2.spawn((short) 16, 1, caster.x + shadowOffsetX, caster.y
						- caster.z - caster.height / 2 - 10 + 5, facing, layer);
			}
			if (frame >= 16 && frame < 22) {
				actorRef.z = 30;
				caster.z = 25;
			}
			if (frame == 16) {
				shakeScreen(5, 5, 10, true);
				onStrike();
				caster.heading = facing;
				int shadowOffsetX = 30;
				if (facing == 0) {
					shadowOffsetX = -30;
				}
				caster.x = endX - shadowOffsetX;
				caster.y = endY + actorRef.height / 2;
				hitTarget(0, actorRef);
				Effects2.spawn((short) 10, 0, actorRef.x, actorRef.y
						- actorRef.z - actorRef.height / 2, facing, layer);
				Effects2.spawn((short) 16, 2, caster.x + shadowOffsetX, caster.y
						- caster.z - caster.height / 2 + 5, facing, layer);
			}
			if (frame == 22) {
				onStrike();
				caster.heading = facing;
				int shadowOffsetX = 20;
				if (facing == 0) {
					shadowOffsetX = -20;
				}
				caster.x = endX - shadowOffsetX;
				caster.y = endY + actorRef.height / 2;
				hitTarget(0, actorRef);
				actorRef.z = 40;
				caster.z = 35;
				Effects2.spawn((short) 19, 0, actorRef.x, actorRef.y
						- actorRef.z - actorRef.height / 2, facing, layer);
				Effects2.spawn((short) 16, 1, caster.x + shadowOffsetX, caster.y
						- caster.z - caster.height / 2 - 10 + 5, facing, layer);
				// The finishing hit lands here at frame 22 rather than in the wrap-up, as long as
				// isTargetGone(2) is false.
				if (!isTargetGone(2)) {
					hitTarget(2, actorRef);
					Effects2.spawn((short) 19, 0, actorRef.x, actorRef.y
							- actorRef.z - actorRef.height / 2, facing, layer);
				}
			}
			if (frame > 23) {
				if (Actor.distance(caster.x, caster.y, caster.destX, caster.destY) < arriveDistance) {
					caster.velX = 0;
					caster.velY = 0;
					caster.destX = caster.x;
					caster.destY = caster.y;
				}
			}
		}
	}

	private void runProjectileAttack() {
		if (frame >= duration || isTargetGone(3)) {
			if (!isTargetGone(1)) {
				caster.velX = 0;
				caster.z = 0;
			}
			dispose();
		} else {
			// Removing inside the loop shifts later entries down, so i is stepped back to avoid
			// skipping one.
			for (int i = 0; i < shots.size(); i++) {
				Bullet2 bullet = (Bullet2) shots.get(i);
				bullet.update();
				// One frame after firing, each shot is stopped and snapped onto actorRef. It is
				// removed once more than 10 frames have passed.
				if (bullet.frame == bullet.startFrame + 1) {
					bullet.velX = 0;
					bullet.velY = 0;
					bullet.x = actorRef.x;
					bullet.y = actorRef.y;
				}
				if (bullet.frame > bullet.startFrame + 10) {
					shots.remove(bullet);
					i--;
				}
			}
			if (frame <= duration) {
				if (frame == 21) {
					comboCount = 12;
				}
				// comboCount starts at 12 and falls by 2, lifting the target by 12, 10, 8, 6, 4
				// and 2 over frames 21–26, 42 in all.
				if (frame >= 21 && frame <= 26) {
					actorRef.z += comboCount;
					comboCount -= 2;
				}
				if (frame > 26) {
					comboCount = 0;
					hitTarget(-1, actorRef);
					caster.y = actorRef.y;
					caster.velX = 0;
					caster.z = 40;
					actorRef.z = 45;
				} else if (frame == 24) {
					hitTarget(-1, actorRef);
					int landingOffsetX = actorRef.x - 10;
					if (facing == 0) {
						landingOffsetX = actorRef.x + 10;
					}
					int characterDistance = landingOffsetX - caster.x;
					// Integer division spreads the approach over about four frames. For a gap of
					// 42 the step is 10, and the remainder is dropped.
					caster.velX = characterDistance / 4;
				} else if (frame >= 22) {
					hitTarget(-1, actorRef);
				}
			}
			// Frames 37 and 42 replay the effects of frames 5 and 10 without dealing a hit.
			if (frame == 5 || frame == 37) {
				shakeScreen(5, 5, 10, true);
				if (frame == 5) {
					hitTarget(0, actorRef);
				}
				int offsetX = 20;
				if (facing == 0) {
					offsetX = -20;
				}
				Effects2.spawn((short) 10, 0, actorRef.x, actorRef.y
						- actorRef.z - actorRef.height / 2, facing, layer);
				Effects2.spawn((short) 16, 1, caster.x + offsetX, caster.y
						- caster.z - caster.height / 2 - 10 + 5, facing, layer);
			}
			if (frame == 10 || frame == 42) {
				if (frame == 10) {
					hitTarget(0, actorRef);
				}
				int offsetX = 30;
				if (facing == 0) {
					offsetX = -30;
				}
				Effects2.spawn((short) 10, 0, actorRef.x, actorRef.y
						- actorRef.z - actorRef.height / 2, facing, layer);
				Effects2.spawn((short) 16, 2, caster.x + offsetX, caster.y
						- caster.z - caster.height / 2 + 5, facing, layer);
			}
			if (frame == 47) {
				int offsetX = 20;
				if (facing == 0) {
					offsetX = -20;
				}
				Effects2.spawn((short) 19, 0, actorRef.x, actorRef.y
						- actorRef.z - actorRef.height / 2, facing, layer);
				Effects2.spawn((short) 16, 1, caster.x + offsetX, caster.y
						- caster.z - caster.height / 2 - 10 + 5, facing, layer);
			}
			if (frame == 12) {
				Effects2.spawnTimed((short) 30, 0, caster.x, caster.y - caster.height / 2,
						300, facing, layer);
			}
			if (frame == 22) {
				shakeScreen(5, 5, 10, true);
				int offsetX = 20;
				if (facing == 0) {
					offsetX = -20;
				}
				hitTarget(0, actorRef);
				Effects2.spawn((short) 19, 0, actorRef.x, actorRef.y
						- actorRef.z - actorRef.height / 2, facing, layer);
				// Spawned at startX rather than caster.x, so it appears at the launch point
				// wherever the caster has moved.
				Effects2.spawn((short) 16, 1, startX + offsetX, caster.y
						- caster.z - caster.height / 2 - 10 + 5, facing, layer);
				Bullet2 bullet = new Bullet2();
				bullet = aimBullet(actorRef.x - startX, actorRef.y - startY,
						bullet);
				shots.add(bullet);
			}
		}
	}

	private void runSwingAttack() {
		if (frame >= duration || isTargetGone(3)) {
			if (!isTargetGone(1)) {
				caster.velX = 0;
				caster.z = 0;
			}
			dispose();
		} else {
			for (int i = 0; i < shots.size(); i++) {
				Bullet2 bullet = (Bullet2) shots.get(i);
				bullet.update();
				if (bullet.frame == bullet.startFrame + 1) {
					bullet.velX = 0;
					bullet.velY = 0;
					// Skills 183 and 215 give their shots an upward drift of 4 per frame and keep
					// them 7 frames instead of 5.
					if (skillId == 183 || skillId == 215) {
						bullet.velY = -4;
					}
					bullet.x = actorRef.x;
					bullet.y = actorRef.y;
				}
				if (skillId == 183 || skillId == 215) {
					if (bullet.frame > bullet.startFrame + 7) {
						shots.remove(bullet);
						i--;
					}
				} else if (bullet.frame > bullet.startFrame + 5) {
					shots.remove(bullet);
					i--;
				}
			}
			// Same lift as runProjectileAttack but starting at frame 1: 12 + 10 + 8 + 6 + 4 + 2 =
			// 42 over frames 1–6.
			if (frame <= 14) {
				if (frame == 1) {
					comboCount = 12;
				}
				if (frame > 0 && frame <= 6) {
					actorRef.z += comboCount;
					comboCount -= 2;
				}
				if (frame > 6) {
					comboCount = 0;
					hitTarget(-1, actorRef);
					caster.y = actorRef.y;
					caster.velX = 0;
					caster.z = 40;
					actorRef.z = 45;
				} else if (frame == 4) {
					hitTarget(-1, actorRef);
					int landingOffsetX = actorRef.x - 10;
					if (facing == 0) {
						landingOffsetX = actorRef.x + 10;
					}
					int characterDistance = landingOffsetX - caster.x;
					caster.velX = characterDistance / 4;
				} else if (frame >= 2) {
					hitTarget(-1, actorRef);
				}
			}
			if (frame == 8 || frame == 12) {
				shakeScreen(5, 5, 10, true);
				hitTarget(1, actorRef);
				int offsetX = 20;
				if (facing == 0) {
					offsetX = -20;
				}
				int effectId = 1;
				if (skillId == 183) {
					effectId = -1;
				}
				Effects2.spawn((short) 10, 0, actorRef.x,
						actorRef.y - actorRef.z - actorRef.height / 2, facing, layer);
				Effects2.spawn((short) 108, 2, caster.x + offsetX, caster.y
						- caster.z - caster.height / 2 - 10 + 5, facing, layer);
				if (skillId == 215) {
					Effects2.spawn((short) 135, 0, caster.x + offsetX, caster.y
							- caster.z - caster.height / 2 - 5 + 5, facing, layer);
				} else {
					Effects2.spawn((short) 16, effectId, caster.x + offsetX, caster.y
							- caster.z - caster.height / 2 - 10 + 5, facing, layer);
				}
			}
			if (frame == 1) {
				Bullet2 bullet = new Bullet2();
				bullet = aimBullet(actorRef.x - startX, actorRef.y - startY,
						bullet);
				shots.add(bullet);
			}
		}
	}

	private void runBarrageAttack() {
		// && binds tighter than ||, so isTargetGone(1) disposes at once, while reaching duration
		// also waits for shots to be empty.
		if (frame >= duration && shots.size() == 0 || isTargetGone(1)) {
			dispose();
			return;
		}
		if (frame == 5) {
			int offsetX = 30;
			if (facing == 2) {
				offsetX = -30;
			}

			Bullet bullet = new Bullet(caster.x + offsetX, caster.y);
			effects.add(bullet);
		}
		if (frame == 10) {
			int offsetX = -10;
			if (facing == 2) {
				offsetX = -offsetX;
			}

			Bullet bullet = new Bullet(caster.x + offsetX, caster.y - 35);
			effects.add(bullet);
		}
		if (frame == 15) {
			int offsetX = -10;
			if (facing == 2) {
				offsetX = -offsetX;
			}

			Bullet bullet = new Bullet(caster.x + offsetX, caster.y + 35);
			effects.add(bullet);
		}

		if (frame >= 18) {
			// From frame 18 a volley fires every third frame (18, 21, 24 …). Volleys first go to
			// the entries of targets, then become random filler once those are used up.
			if (frame % 3 == 0) {
				if (targetIndex >= targets.size()) {
					int offsetX = 12;
					if (facing == 0) {
						offsetX = -offsetX;
					}
					int effectFrame = 0;
					if (skillId == 182) {
						effectFrame = 3;
					}

					if (MathUtil.randomInt(3) == 0) {
						int deltaX = caster.x + offsetX + direction
								* 120
								+ MathUtil.randomSpread(20);
						// (caster.height / 3 << 1) divides before shifting. For a height of 60 it
						// gives 40, two thirds of the height.
						int deltaY = caster.y - caster.z - (caster.height / 3 << 1) + 10 - caster.height / 2
								+ MathUtil.randomSpread(80);
						Effects2.spawnToward((short) 13, (byte) effectFrame, caster.x + offsetX, caster.y
								- caster.z - (caster.height / 3 << 1) + 10, deltaX,
								deltaY, facing, layer);
					}

					for (int i = 0; i < effects.size(); i++) {

						Bullet bullet = (Bullet) effects.get(i);
						if (MathUtil.randomInt(3) == 0) {
							int sideOffsetX = -20;
							if (facing == 2) {
								sideOffsetX = -sideOffsetX;
							}
							int px = bullet.x + offsetX + sideOffsetX;
							int py = bullet.y - caster.height / 2;

							int deltaX = px + direction
									* 120 + MathUtil.randomSpread(20);
							int deltaY = py
									+ MathUtil.randomSpread(80);
							Effects2.spawnToward((short) 13, (byte) effectFrame, px, py, deltaX,
									deltaY, facing, layer);
						}
					}

				}

				else {
					SpawnEntry info = (SpawnEntry) targets.get(targetIndex);
					// The index advances even when the entry is null or the actor is not found, so
					// a missing target just costs that volley.
					targetIndex++;
					Actor target;
					if (info != null
							&& (target = Actor.find((int) info.type, info.id)) != null) {
						int targetX = target.x;
						int targetY = target.aimY;
						int effectFrame = 0;
						if (caster.x < targetX) {
							effectFrame = 2;
						}
						int offsetX = 12;
						if (facing == 0) {
							offsetX = -offsetX;
						}
						int effectId = 2;
						if (skillId == 182) {
							effectId = 3;
						}

						Effects2.spawnToward((short) 13, effectId, caster.x + offsetX, caster.y
								- caster.z - (caster.height / 3 << 1) + 10, target.aimX,
								targetY, (byte) effectFrame, layer);

						for (int i = 0; i < effects.size(); i++) {
							Bullet bullet = (Bullet) effects.get(i);
							int sideOffsetX = -20;
							if (facing == 2) {
								sideOffsetX = -sideOffsetX;
							}
							int px = bullet.x + offsetX + sideOffsetX;
							Effects2.spawnToward((short) 13, effectId, px,
									bullet.y - caster.height / 2, target.aimX,
									targetY, (byte) effectFrame, layer);
						}

					}
				}
			}
			shakeScreen(15, 5, 10, true);
		}

		// Every entry of effects and shots ages each frame, but only shots are dropped, on
		// reaching age 3.
		for (int brullets = 0; brullets < effects.size(); brullets++) {
			Bullet bullet = (Bullet) effects.get(brullets);
			bullet.age++;
		}
		for (int crullets = 0; crullets < shots.size(); crullets++) {
			Bullet bullet = (Bullet) shots.get(crullets);
			bullet.age++;
			if (bullet.age >= 3) {
				shots.remove(bullet);
				crullets--;
			}
		}
	}

	private void runVolleyAttack() {
		if (frame >= duration && shots.size() == 0 || isTargetGone(1)) {
			dispose();
			return;
		}

		if (frame < 4) {
			// During frames 0–3 the caster backs off at 7 per frame against direction and rises by
			// 20, 17, 14 and 11, 62 in all, before being held at 60.
			caster.velX = -(direction * 7);
			caster.z += 20 - frame * 3;
		} else if (frame < duration - 3) {
			caster.z = 60;
			caster.velX = 0;
		} else {
			// From the held 60, z goes 20, 6, 0 over the last three frames. It is divided by 3
			// until it is 10 or less, then snapped to 0.
			if (caster.z <= 10) {
				caster.z = 0;
			}
			if (caster.z != 0) {
				caster.z /= 3;
			}
		}

		if (frame == 5) {
			int offsetX = 40;
			if (facing == 2) {
				offsetX = -offsetX;
			}

			Bullet bullet = new Bullet(caster.x + offsetX, caster.y - caster.z);
			effects.add(bullet);
		}
		if (frame == 10) {
			int offsetX = 15;
			if (facing == 2) {
				offsetX = -offsetX;
			}
			Bullet bullet = new Bullet(caster.x + offsetX, caster.y - caster.z - 45);
			effects.add(bullet);

		}
		if (frame == 15) {
			int offsetX = 15;
			if (facing == 2) {
				offsetX = -offsetX;
			}
			Bullet bullet = new Bullet(caster.x + offsetX, caster.y - caster.z + 45);
			effects.add(bullet);
		}

		if (frame >= 18) {
			if (frame % 3 == 0) {
				if (targetIndex < targets.size()) {
					SpawnEntry info = (SpawnEntry) targets.get(targetIndex);
					targetIndex++;
					Actor target;
					if (info != null
							&& (target = Actor.find((int) info.type, info.id)) != null) {
						int targetX = target.x;
						int targetY = target.aimY;
						int offsetX = 12;
						if (facing == 0) {
							offsetX = -offsetX;
						}

						Effects2.spawnToward((short) 13, 4, caster.x + offsetX, caster.y
								- caster.z - (caster.height / 3 << 1) + 10, target.aimX,
								targetY, (byte) (caster.x < targetX ? 2 : 0), layer);

						for (int i = 0; i < effects.size(); i++) {
							Bullet bullet = (Bullet) effects.get(i);
							int sideOffsetX = -20;
							if (facing == 2) {
								sideOffsetX = -sideOffsetX;
							}
							int px = bullet.x + offsetX + sideOffsetX;
							Effects2.spawnToward((short) 13, 4, px,
									bullet.y - caster.height / 2, target.aimX,
									targetY, (byte) (caster.x < targetX ? 2 : 0), layer);
						}
					}
				} else if (!Config.lowDetail) {
					int offsetX = 12;
					if (facing == 0) {
						offsetX = -offsetX;
					}

					if (MathUtil.randomInt(3) == 0) {
						int deltaX = caster.x + offsetX + direction
								* 120 + MathUtil.randomSpread(20);
						int deltaY = caster.y - caster.z - (caster.height / 3 << 1) + 10 - caster.height / 2
								+ MathUtil.randomSpread(80);
						Effects2.spawnToward((short) 13, 4, caster.x + offsetX, caster.y
								- caster.z - (caster.height / 3 << 1) + 10, deltaX,
								deltaY, facing, layer);
					}

					for (int i = 0; i < effects.size(); i++) {
						Bullet bullet = (Bullet) effects.get(i);
						if (MathUtil.randomInt(3) == 0) {
							int sideOffsetX = -20;
							if (facing == 2) {
								sideOffsetX = -sideOffsetX;
							}
							int px = bullet.x + offsetX + sideOffsetX;
							int py = bullet.y - caster.height / 2;

							int deltaX = px + direction
									* 120 + MathUtil.randomSpread(20);
							int deltaY = py
									+ MathUtil.randomSpread(80);
							Effects2.spawnToward((short) 13, 4, px,
									py, deltaX, deltaY, facing, layer);
						}
					}

				}
			}
			shakeScreen(15, 5, 10, true);
		}

		for (int brullets = 0; brullets < effects.size(); brullets++) {
			Bullet bullet = (Bullet) effects.get(brullets);
			bullet.age++;
		}
		for (int crullets = 0; crullets < shots.size(); crullets++) {
			Bullet bullet = (Bullet) shots.get(crullets);
			bullet.age++;
			if (bullet.age >= 3) {
				shots.remove(bullet);
				crullets--;
			}
		}
	}

}
