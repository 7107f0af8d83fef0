/*
 * Runs a set of frame-scripted attack sequences for a boss actor, one private method per sequence.
 * Each method compares the shared frame counter against fixed frame numbers to move, hide or lift
 * the owner, spawn visual effects and call hitTarget. Shots are kept in the projectiles and
 * particles lists and are advanced with a loop that removes expired entries in place. Most
 * sequences call reset once frame reaches duration and their list is empty. spawnIndex walks the
 * targets list across calls, so each entry is consumed at most once per sequence.
 */
package game.boss;

import game.com.silvershield.haitacVN.ObjectList;

public final class BossController extends Actor {
	/**
	 * Cursor into targets used by updateAimedShots and updateTargetedEffects; it advances even
	 * when the entry is null or no enemy is found, and nothing in this class sets it back to zero.
	 */
	private int spawnIndex;
	/**
	 * Only offsets[4][0] is read here, as the horizontal offset of attackPhase6's shot origin from
	 * x.
	 */
	private int[][] offsets;
	private Enemy target;
	/**
	 * Holds Particle objects in some sequences and Missile objects in others; each loop casts to
	 * the type its own method adds, so mixing sequences on one list would fail the cast.
	 * updateTargetedEffects stores missiles in particles rather than projectiles.
	 */
	private ObjectList projectiles, particles;

	private void attackPhase1() {
		// There is no return after reset here, so the rest of the body still runs in the same
		// call.
		if ((frame >= duration && projectiles.size() == 0) || isTargetGone(1)) {
			if (!isTargetGone(1)) {
				owner.hidden = false;
			}
			reset();
		}

		// Shake the owner around its position
		if (frame <= 8) {
			// Frames 0 and 4 put the owner 3 right of x and frames 2 and 8 put it 3 left; the
			// frames in between keep the last offset, so it jitters around x.
			if (frame == 0 || frame == 4) {
				owner.x = x + 3;
			}
			if (frame == 2 || frame == 8) {
				owner.x = x - 3;
			}
		} else if (frame < duration) {
			// Frame 10 always uses pattern 0; later multiples of 4 (12, 16, …) pick the pattern
			// from RandomUtil.next(4), which matches patterns 0 to 3 in spawnPattern.
			if (frame == 10) {
				spawnPattern(0, targetX + RandomUtil.spread(30), targetY - 10 + RandomUtil.spread(30), RandomUtil.between(2, 5));
				hitTarget(0, target);
			} else if (frame % 4 == 0) {
				spawnPattern(RandomUtil.next(4), targetX + RandomUtil.spread(30), targetY - 10 + RandomUtil.spread(30), RandomUtil.between(2, 5));
				hitTarget(0, target);
			}

			// A hidden owner reappears in place, while a visible one is hidden and moved near the
			// target, up to 30 from it on each axis.
			if (owner.hidden) {
				if (RandomUtil.next(5) == 0) {
					owner.hidden = false;
				}
			} else if (RandomUtil.next(3) == 0) {
				owner.hidden = true;
				owner.x = targetX + RandomUtil.spread(30);
				owner.y = targetY + RandomUtil.spread(30);
			}

			if (RandomUtil.next(5) == 0) {
				Particle p = new Particle();
				p.x = targetX + RandomUtil.spread(30);
				p.y = targetY + RandomUtil.spread(30);
				p.type = 4;
				p.lifetime = 3;
				p.facing = (RandomUtil.next(2) == 0) ? 0 : 2;
				projectiles.add(p);
				rollVelocity(3, 5, 10, false);
			}
		}

		// Spawn a particle at the start position
		if (frame == duration - 2) {
			Particle p = new Particle();
			p.x = startX;
			p.y = startY;
			p.type = 4;
			p.lifetime = 2;
			p.facing = direction;
			projectiles.add(p);
		}

		// Return the owner to its start position
		if (frame == duration) {
			owner.hidden = false;
			owner.x = startX;
			owner.y = startY;
		}

		// Stepping i back after a removal makes the loop look at index i again instead of moving
		// past it.
		for (int i = 0; i < projectiles.size(); i++) {
			Particle p = (Particle) projectiles.get(i);
			p.update();

			if (p.age >= p.lifetime) {
				projectiles.remove(p);
				i--;
			}
		}
	}

	/**
	 * Pattern 0 lays quantity particles in a row 7 apart that rise at velocityY -7, running right
	 * when direction is 2 and left otherwise; e.g. px 100, quantity 3, direction 2 gives x 100,
	 * 107, 114. Patterns 1 to 3 stack them 7 apart downward from py. Pattern 1 always moves at -5,
	 * while 2 and 3 move at -3, or +3 when direction is 0, and differ only in type. Any other
	 * pattern value adds nothing.
	 */
	private void spawnPattern(int pattern, int px, int py, int quantity) {
		if (pattern == 0) {
			for (int i = 0; i < quantity; i++) {
				Particle p = new Particle();
				p.y = py;
				if (direction == 2) {
					p.x = px + i * 7;
				} else {
					p.x = px - i * 7;
				}
				p.velocityY = -7;
				p.type = 2;
				p.lifetime = 5;
				p.facing = (RandomUtil.next(2) == 0) ? 0 : 2;
				projectiles.add(p);
			}
		} else if (pattern == 1) {
			for (int i = 0; i < quantity; i++) {
				Particle p = new Particle();
				p.y = py + i * 7;
				p.x = px;
				p.velocityX = -5;
				p.type = 3;
				p.lifetime = 5;
				p.facing = (RandomUtil.next(2) == 0) ? 0 : 2;
				projectiles.add(p);
			}
		} else if (pattern == 2) {
			for (int i = 0; i < quantity; i++) {
				Particle p = new Particle();
				p.y = py + i * 7;
				p.x = px;
				p.velocityX = -3;
				if (direction == 0) {
					p.velocityX = 3;
				}
				p.type = 0;
				p.lifetime = 4;
				p.facing = (RandomUtil.next(2) == 0) ? 0 : 2;
				projectiles.add(p);
			}
		} else if (pattern == 3) {
			for (int i = 0; i < quantity; i++) {
				Particle p = new Particle();
				p.y = py + i * 7;
				p.x = px;
				p.velocityX = -3;
				if (direction == 0) {
					p.velocityX = 3;
				}
				p.type = 1;
				p.lifetime = 4;
				p.facing = (RandomUtil.next(2) == 0) ? 0 : 2;
				projectiles.add(p);
			}
		}
	}
	
	/**
	 * Frame 2 sets x 14 from targetX and frame 5 shifts it 14 the other way, so it lands back on
	 * targetX; e.g. direction 0 gives targetX + 14, then + (-14). The three rising particles start
	 * from that spot.
	 */
	private void attackPhase2() {
		if (frame == 2) {
			int bd = 14;
			if (direction == 2) {
				bd = -14;
			}
			x = targetX + bd;
			y = targetY - owner.height / 2;
			owner.x = x;
			owner.y = targetY;
		}

		if (frame == 4) {
			owner.hidden = false;
		}

		if (frame == 5) {
			int bd = -14;
			if (direction == 2) {
				bd = 14;
			}
			x += bd;
			for (int i = 0; i < 3; i++) {
				Particle p = new Particle();
				p.y = y;
				if (direction == 2) {
					p.x = x + i * 7;
				} else {
					p.x = x - i * 7;
				}
				p.velocityY = -10;
				p.type = 2;
				p.lifetime = 5;
				projectiles.add(p);
			}
		}

		// Frames 6 to 10 raise owner and target together, to 40 and 48 at frame 10. Frames 11 to
		// 14 hold them at 50 and 60 and push the owner sideways, at -5 or at +5 when direction is
		// 0.
		if (frame > 5) {
			if (frame < 11) {
				owner.altitude = 10 * (frame - 6);
				target.altitude = 12 * (frame - 6);
			} else if (frame < 15) {
				owner.altitude = 50;
				target.altitude = 60;
				owner.velocityX = -5;
				if (direction == 0) {
					owner.velocityX = 5;
				}
			}
		}

		if (frame == 8) {
			hitTarget(0, target);
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Particle p = (Particle) projectiles.get(i);
			p.update();

			if (p.age >= p.lifetime) {
				projectiles.remove(p);
				i--;
			}
		}

		// The altitude block above has already set owner.altitude to 50 this frame, so the three
		// particles start at y - 50 and stack downward 7 apart.
		if (frame == 13) {
			hitTarget(1, target);
			for (int i = 0; i < 3; i++) {
				Particle p = new Particle();

				p.y = y - owner.altitude + i * 7;
				p.x = x;

				p.velocityX = -3;
				if (direction == 0) {
					p.velocityX = 3;
				}

				p.type = 0;
				p.lifetime = 4;
				projectiles.add(p);
			}
		}

		// The altitude is cleared only here, after duration has passed and every particle has
		// expired.
		if (frame >= duration && projectiles.size() == 0) {
			rollVelocity(3, 5, 10, false);
			owner.altitude = 0;
			reset();
		}
	}

	/**
	 * The limit is frame > duration, one frame later than the >= used by most other sequences.
	 * hitTarget(0, target) runs on this branch whether or not isTargetGone(1) holds, and the
	 * return stops the rest of the script.
	 */
	private void attackPhase3() {
		if (frame > duration || isTargetGone(1)) {
			if (!isTargetGone(1)) {
				owner.homeX = x;
				owner.hidden = false;
				owner.altitude = 0;
			}

			hitTarget(0, target);
			reset();

			return;
		}

		// Frames 0 to 4 climb 40 per frame, reaching 160 at frame 4, while moving at moveSpeed.
		// Frames 5 to 7 keep the owner hidden.
		if (frame < 5) {
			owner.altitude = 40 * frame;
			owner.velocityX = moveSpeed;
		} else if (frame < 8) {
			owner.hidden = true;
		}

		// Frame 5 snaps the owner over targetX at altitude 100 so that frame 6 can drop it to 0 on
		// the target and land the hit.
		if (frame == 5) {
			owner.x = targetX;
			owner.velocityX = 0;
			owner.altitude = 100;
		}

		if (frame == 6) {
			rollVelocity(2, 5, 10, false);
			owner.altitude = 0;
			hitTarget(1, target);

			Effects2.spawn(
					(short) 1,
					0,
					targetX + RandomUtil.spread(5),
					target.y - target.height / 2 + RandomUtil.spread(5),
					direction, world);

			Effects2.spawn(
					(short) 90,
					0,
					targetX,
					target.y + 10,
					direction, world);
		}
	}

	/**
	 * Like attackPhase1, this end branch does not return, so the frame steps below still run in
	 * the same call.
	 */
	private void attackPhase4() {
		if (frame > duration || isTargetGone(1)) {
			if (!isTargetGone(1)) {
				owner.homeX = x;
				owner.altitude = 0;
				owner.velocityX = 0;
			}

			reset();
		}

		// Frames 0 to 5 make a small hop: altitude 0, 10, 20, then 10 * (6 - frame) gives 30, 20,
		// 10, and frame 6 lands.
		if (frame < 3) {
			owner.altitude = 10 * frame;
			owner.velocityX = moveSpeed;
		} else if (frame < 6) {
			owner.altitude = 10 * (6 - frame);
			owner.velocityX = moveSpeed;
		}

		if (frame == 6) {
			owner.altitude = 0;
			owner.velocityX = 0;
		}

		// Turn around and move the other way
		if (frame == 17) {
			// The new moveSpeed takes its sign from the flipped facing: +20 when facing becomes 2,
			// -20 when it becomes 0.
			owner.facing = (owner.facing == 0) ? 2 : 0;
			moveSpeed = 20;
			if (owner.facing == 0) {
				moveSpeed = -20;
			}

			hitTarget(0, target);
		}

		if (frame == 8 || frame == 13) {
			Effects2.spawn(
					(short) 1,
					0,
					targetX + RandomUtil.spread(5),
					target.y - target.height / 2 + RandomUtil.spread(5),
					direction, world);
		}

		// Frames 18 to 21 climb 5 per frame to 20, and frames 22 to 25 fall as 5 * (25 - frame),
		// e.g. 15 at frame 22 and 0 at frame 25.
		if (frame > 17) {
			if (frame < 22) {
				owner.altitude = 5 * (frame - 17);
				owner.velocityX = moveSpeed;
			} else if (frame < 26) {
				owner.altitude = 5 * (25 - frame);
				owner.velocityX = moveSpeed;
			}
		}
	}

	private void updateMultiTargetShots() {
		for (int i = 0; i < projectiles.size(); i++) {
			Missile p = (Missile) projectiles.get(i);
			// Leave a short-lived trail particle behind each shot
			Particle trail = new Particle(p.x, p.y);
			trail.type = RandomUtil.next(trailSprite.frameCount);
			particles.add(trail);
			p.update();

			// The impact effect is placed on the missile's target enemy, not at the missile's own
			// position.
			if (p.age >= p.duration) {
				Effects2.spawn(
						(short) 1,
						0,
						p.target.x + RandomUtil.spread(5),
						p.target.y - p.target.height / 2 + RandomUtil.spread(5),
						direction, world);
				projectiles.remove(p);
				i--;
			}
		}

		for (int i = 0; i < particles.size(); i++) {
			Particle trail = (Particle) particles.get(i);
			trail.age++;

			// Trail particles live only until their age counter reaches 2, which keeps a short
			// fading line behind each missile.
			if (trail.age >= 2) {
				particles.remove(trail);
				i--;
			}
		}

		// Launch one shot at every listed target
		if (frame == 2) {
			// Null entries and ids that Enemy.find cannot resolve are skipped, so fewer missiles
			// than list entries can be launched.
			for (int i = 0; i < targets.size(); i++) {
				Bullet bullet = (Bullet) targets.get(i);
				if (bullet != null) {
					Enemy enemy = Enemy.find((int) bullet.id, bullet.kind);
					if (enemy != null) {
						Missile p = new Missile();
						p = launch(enemy.x - x, enemy.y - enemy.height / 2 - y, p);
						p.target = enemy;
						projectiles.add(p);
					}
				}
			}
		}

		if (frame >= duration && projectiles.size() == 0) {
			reset();
		}
	}
	
	private void attackPhase5() {
		if (frame >= duration || isTargetGone(1)) {
			if (!isTargetGone(1)) {
				owner.homeX = x;
			}
			reset();

			return;
		}

		// Altitude rises 70 per frame to 280 at frame 4, holds at 330 for frames 5 to 10, then
		// falls as (13 - frame) * 110: 220, 110, 0.
		if (frame < 5) { 
			owner.altitude = 70 * frame;
		} else if (frame >= 5 && frame <= 10) {
			owner.altitude = 330;
		} else if (frame <= 13) {
			owner.altitude = (13 - frame) * 110;
		}

		// The owner is moved onto the target at the top of the arc, so the fall lands there.
		if (frame == 10) {
			owner.x = targetX;
			owner.y = targetY;
		}

		if (frame == 13) {
			rollVelocity(3, 5, 10, false);
			owner.altitude = 0;

			if (!isTargetGone(2)) {
				Effects2.spawn(
						(short) 1,
						0,
						targetX + RandomUtil.spread(5),
						target.y - target.height / 2 + RandomUtil.spread(5),
						direction, world);
			}

			Effects2.spawn((short) 9, 0, targetX, targetY, direction, world);
			hitTarget(2, target);

			// Only monsterId 22 gets the extra effect below the target.
			if (monsterId == 22) {
				Effects2.spawn((short) 45, 0, targetX, targetY + 20, direction, world);
			}
		}
	}
	
	private void attackPhase6() {
		if (frame == 12) {
			// With more than one entry, every resolved listed enemy is hit and target is not hit
			// separately; otherwise only target is hit.
			if (targets.size() > 1) {
				for (int i = 0; i < targets.size(); i++) {
					Bullet bullet = (Bullet) targets.get(i);
					if (bullet != null) {
						Enemy enemy = Enemy.find((int) bullet.id, bullet.kind);
						if (enemy != null) {
							hitTarget(1, enemy);
						}
					}
				}
			} else {
				hitTarget(1, target);
			}
			Effects2.spawn((short) 8, 0, targetX, targetY, direction, world);

			Particle p = new Particle(x + offsets[4][0], y + 30);
			p.velocityX = -10;
			if (direction == 2) {
				p.velocityX = 10;
			}
			p.lifetime = 12;
			projectiles.add(p);
		}

		if (frame == 13) {
			rollVelocity(1, 6, 12, false);

			// dx * 12 matches the particle's speed of 10 and its lifetime of 12, so the effect
			// spans 120 in the direction the shot travels.
			int dx = -10;
			if (direction == 2) {
				dx = 10;
			}
	
			Effects2.spawnBetween(
					(short) 62,
					0,
					x + offsets[4][0],
					y + 30,
					x + offsets[4][0] + dx * 12,
					y + 30,
					direction, world);
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Particle p = (Particle) projectiles.get(i);
			p.update();

			// The type is random until the last two ages, then fixed at 2; with lifetime 12, ages
			// up to 9 flicker and ages 10 and 11 show type 2.
			if (p.age < p.lifetime - 2) {
				p.type = RandomUtil.next(2);
			} else {
				p.type = 2;
			}

			// Each live particle leaves an effect at its position on every third frame.
			if (frame % 3 == 0) {
				Effects2.spawn((short) 59, 0, p.x, p.y, direction, world);
			}

			if (p.age >= p.lifetime) {
				projectiles.remove(p);
				i--;
			}
		}

		if (frame >= duration && projectiles.size() == 0) {
			reset();
		}
	}
	
	/**
	 * Runs a three-stage chasing shot. Stage 0 leaves the actor at frame 2 and, at age 8, is
	 * swapped for stage 1, which flies from that point to the target. Stage 1 at age 22 is swapped
	 * for stage 2, which returns to x, y. The owner stays hidden, with aura state 1, until the
	 * stage 2 missile ends. The end check uses isTargetGone(3), but the aura reset checks
	 * isTargetGone(1).
	 */
	private void updateChasingShots() {
		if ((frame >= duration && projectiles.size() == 0) || isTargetGone(3)) {
			if (!isTargetGone(1) && owner.aura != null) {
				owner.aura.setState((byte) 0);
			}
			reset();
		}

		// Launch
		if (frame == 2) {
			rollVelocity(3, 5, 10, false);
			
			owner.hidden = true;
			if (owner.aura != null) {
				owner.aura.setState((byte) 1);
			}

			Missile p = new Missile();
			// Target coordinates minus shot coordinates
			int dx = target.x - x;
			int dy = target.y - target.height / 2 - y;
			p.target = target;
			p = launch(dx, dy, p);

			p.stage = 0;
			p.facing = direction;
			projectiles.add(p);
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Missile p = (Missile) projectiles.get(i);
			p.update();
			
			if (p.age >= p.duration) {
				if (p.stage == 2) {
					owner.hidden = false;
					if (owner.aura != null) {
						owner.aura.setState((byte) 0);
					}
					projectiles.remove(p);
					i--;
					continue;
				} else if (p.age == p.duration) {
					Effects2.spawn((short) 8, 0, targetX, targetY, direction, world);
					hitTarget(1, target);
				}
			}

			// Stage 0 -> 1: fly from the shot's position to the target
			if (p.stage == 0 && p.age >= 8) {
				Missile np = new Missile();
				// Target coordinates minus shot coordinates
				int dx = target.x - p.x;
				int dy = target.y - target.height / 2 - p.y;
				np.target = target;
				np = launchBetween(dx, dy, np, p.x, p.y,
						target.x, target.y - target.height
								/ 2);	
				np.stage = 1;
				// The outbound leg faces opposite to direction, and the return leg faces direction
				// again.
				np.facing = (direction == 0) ? 2 : 0;
				
				projectiles.add(np);
				projectiles.remove(p);

				i--;
			} else if (p.age >= 22 && p.stage == 1) {
				holdTime = 20;
				// Stage 1 -> 2: fly back to this actor's position
				Missile np = new Missile();
				np = launchBetween(x - p.x, y - p.y, np, p.x, p.y, x, y);
				np.stage = 2;
				np.facing = direction;
				
				projectiles.add(np);
				projectiles.remove(p);
				
				i--;
			}
		}
	}
	
	private void attackPhase7() {
		// Only the age is raised; no particle is moved or removed here.
		for (int i = 0; i < projectiles.size(); i++) {
			Particle p = (Particle) projectiles.get(i);
			p.age++;
		} 

		if (frame == 6) {
			rollVelocity(3, 5, 10, false);

			// As in attackPhase6, a list of several entries replaces the single target hit with
			// one hit and effect per resolved enemy.
			if (targets.size() > 1) {
				// Hit every listed target
				for (int i = 0; i < targets.size(); i++) {
					Bullet bullet = (Bullet) targets.get(i);
					if (bullet != null) {
						Enemy enemy = Enemy.find((int) bullet.id, bullet.kind);
						if (enemy != null) {
							Effects2.spawn(
									(short) 8,
									0,
									enemy.x,
									enemy.y - enemy.height / 2, direction, world);
							hitTarget(1, enemy);
						}
					}
				}
			} else {  
				Effects2.spawn((short) 8, 0, targetX, targetY, direction, world);
				hitTarget(1, target);	
			}
		}

		if (frame >= duration) {
			reset();
		}
	}
	
	private void attackPhase8() {
		if (frame >= duration || isTargetGone(1)) {
			reset();

			return;
		}

		// Frames 10 to 12 climb to 0, 10, 20, frames 13 to 15 fall as 30, 20, 10, and frame 16
		// lands with a hit.
		if (frame >= 10 && frame <= 16) {
			if (frame < 13) {
				owner.altitude = 10 * (frame - 10);
				owner.velocityX = moveSpeed;
			} else if (frame < 16) {
				owner.altitude = 10 * (16 - frame);
				owner.velocityX = moveSpeed;
			}

			if (frame == 16) {
				if (!isTargetGone(2)) {
					// target.height / 3 << 1 is (height / 3) * 2 because division binds tighter
					// than the shift; height 60 gives 40, so the effect is at y - 30.
					Effects2.spawn(
							(short) 25,
							0,
							target.x,
							target.y - (target.height / 3 << 1) + 10, direction, world);
				}
				owner.altitude = 0;
				owner.velocityX = 0;

				hitTarget(1, target);
			}

		}

		if (frame == 18) {
			Effects2.spawnTimed((short) 30, 0, x, y + 10,
					200, direction, world);
		}

		// The second hit at frame 26 is made even when isTargetGone(2) holds; only the velocity
		// roll and effect are skipped.
		if (frame == 26) {
			if (!isTargetGone(2)) {
				rollVelocity(2, 5, 10, false);
				Effects2.spawn((short) 25, 0, target.x,
						target.y - (target.height / 3 << 1) + 5, direction, world);
			}

			owner.altitude = 0;
			owner.velocityX = 0;

			hitTarget(1, target);
		}
	}
	
	private void attackPhase9() {
		// Two hits, at frames 12 and 27, each skipped when isTargetGone(2) holds.
		if ((frame == 12 || frame == 27) && !isTargetGone(2)) {
			rollVelocity(2, 5, 10, false);

			Effects2.spawn((short) 25, 0, target.x,
					target.y - (target.height / 3 << 1) + 10, direction, world);
			hitTarget(0, target);
		}

		if (frame == 15) {
			Effects2.spawnTimed((short) 30, 0, x, y, 300,
					direction, world);
		}

		// Nothing in this method adds to projectiles, so the end waits only on entries left in it
		// from elsewhere.
		if (frame >= duration && projectiles.size() == 0) {
			reset();
		}
	}
	
	private void updateAimedShots() {
		// Launch
		if (frame >= 10 && frame < duration && frame % 4 == 0) {
			if (frame % 8 == 0 && spawnIndex < targets.size()) {
				// Aimed shot at the next listed target
				Bullet bullet = (Bullet) targets.get(spawnIndex);
				spawnIndex++;
				if (bullet != null) {
					Enemy enemy = Enemy.find((int) bullet.id, bullet.kind);
					if (enemy != null) {
						Missile p = new Missile();
						// Target coordinates minus shot coordinates
						int dx = enemy.x - x;
						int dy = enemy.y - enemy.height / 2 - y;
						p.target = enemy;
						p = launch(dx, dy, p);
						projectiles.add(p);
					}
				}
				rollVelocity(3, 5, 10, false);	
			} else {
				// Two untargeted shots ahead
				for (int i = 0; i < 2; i++) {
					Missile p = new Missile();
					// Forward shots go 120 ahead, give or take up to 30, with up to 50 of vertical
					// spread, mirrored to the left when direction is 0.
					int dx = 120 + RandomUtil.spread(30);
					int dy = RandomUtil.spread(50);
					
					if (direction == 0) {
						dx = -dx;
					}
					
					p = launch(dx, dy, p);
					projectiles.add(p);
				}
			}
			
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Missile p = (Missile) projectiles.get(i);
			p.update();
			
			if (p.age >= p.duration) {

				Effects2.spawn((short) 61, 0, p.x,
						p.y, direction, world);
				// Only aimed missiles carry a target, so the forward shots show an effect and hit
				// nothing.
				if (p.target != null) {
					hitTarget(0, p.target);
				}
				
				projectiles.remove(p);
				i--;
			}
		}

		if (frame >= duration && projectiles.size() == 0) {
			reset();
		}
	}
	
	private void updateBurstShots() {
		// Three shots, at frames 10, 14 and 18, each aimed at target's middle height.
		if ((frame == 10 || frame == 14 || frame == 18) && !isTargetGone(2)) {
			Missile p = new Missile();
			
			// Target coordinates minus shot coordinates
			int dx = target.x - x;
			int dy = target.y - target.height / 2 - y;
			
			p = launch(dx, dy, p);
			projectiles.add(p);
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Missile p = (Missile) projectiles.get(i);
			p.update();
			
			if (p.age >= p.duration) {
				Effects2.spawn((short) 61, 0, p.x,
						p.y, direction, world);
				// An impact hits target only when RandomUtil.next(3) returns 0, and it hits target
				// rather than the missile's own target.
				if (RandomUtil.next(3) == 0) {
					hitTarget(0, target);
				}
				
				projectiles.remove(p);
				i--;
			}
		}

		if (frame >= duration && projectiles.size() == 0) {
			reset();
		}
	}
	
	private void updateRingShots() {
		// Only a single missile is fired, at duration - 4, so it has four frames before the end
		// check can fire.
		if (frame == duration - 4 && !isTargetGone(2)) {
			Missile p = new Missile();
			
			// Target coordinates minus shot coordinates
			int dx = target.x - x;
			int dy = target.y - target.height / 2 - y;
			
			p = launch(dx, dy, p);
			projectiles.add(p);
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Missile p = (Missile) projectiles.get(i);
			p.update();
			// fx is 1 for monsterId 150, 0 for 113 and 2 for any other id. Values below 2 choose
			// the variant of effect 60, and 2 switches to a pair of effects, the second taking
			// level.
			int fx = 0;
			if (monsterId == 150) {
				fx = 1;
			} else if (monsterId != 113) {
				fx = 2;
			}
	
			if (p.age >= p.duration) {
				if (fx < 2) {
					Effects2.spawn((short) 60, fx, p.x,
						p.y, direction, world);
				} else {
					Effects2.spawn((short) 34, 0, p.x,
							p.y, direction, world);
					Effects2.spawn((short) 87, level, p.x,
							p.y, direction, world);
				}
				projectiles.remove(p);
				i--;
			}
		}

		if (frame >= duration && projectiles.size() == 0) {
			reset();
		}
	}
	
	private void attackPhase10() {
		// Hits land on frames 0, 3, 6 and 9, which is four hits, each with a rolled velocity and
		// an effect up to 15 from the target.
		if (frame < 10 && frame % 3 == 0) {
			hitTarget(0, target);
			Effects2.spawn((short) 1, 0,
					targetX + RandomUtil.spread(15), targetY + RandomUtil.spread(15),
					direction, world);

			rollVelocity(3, 5, 10, false);
		}
		if (frame >= duration) {
			reset();
		}
	}
	
	private void updateSweepShots() {
		// No particles are added here, so frames 4 and 12 act on whatever projectiles already
		// holds.
		if (frame == 4) {
			for (int i = 0; i < projectiles.size(); i++) {
				Particle p = (Particle) projectiles.get(i);
				p.facing = 2;
			}
		}

		// Line the shots up in front of the owner
		if (frame == 12) {
			for (int i = 0; i < projectiles.size(); i++) {
				Particle p = (Particle) projectiles.get(i);
				if (!isTargetGone(1)) {
					if (direction == 0) {
						p.x = owner.x + 20;
					} else {
						p.x = owner.x - 20;
					}
				} else {
					p.x = x;
				}

				// Particles stack 4 apart from 28 above owner.y; e.g. three particles sit at -28,
				// -24 and -20.
				p.y = owner.y - 28 + i * 4;
				p.velocityX = moveSpeed;
			}
		}

		for (int i = 0; i < projectiles.size(); i++) {
			Particle p = (Particle) projectiles.get(i);
			p.update();

			// Only the first particle is tested, every fourth frame, and it hits when within 30 of
			// target.x horizontally.
			if (!isTargetGone(2) && i == 0 && frame % 4 == 0
					&& RandomUtil.abs(p.x - target.x) < 30) {
				Effects2.spawn((short) 1, 0,
						target.x + RandomUtil.spread(5),
						target.y - target.height / 2 + RandomUtil.spread(5),
						direction, world);

				hitTarget(0, target);
			}
		}

		if (frame >= duration) {
			if (!isTargetGone(1)) {
				owner.returning = true;
				owner.velocityX = 0;
			}

			reset();
		} else if (frame >= 12 && !isTargetGone(1)) {
			owner.velocityX = moveSpeed;
		}
	}
	
	private void updateTargetedEffects() {
		// Launch
		if (frame > 10 && frame < duration && frame % 4 == 0) {
			if (spawnIndex < targets.size()) {
				Bullet bullet = (Bullet) targets.get(spawnIndex);
				spawnIndex++;

				if (bullet != null) {
					Enemy enemy = Enemy.find((int) bullet.id, bullet.kind);
					if (enemy != null) {
						Missile nm = new Missile();
						int dx = enemy.x - x;
						int dy = enemy.y - enemy.height / 2 - y;
						nm = launch(dx, dy, nm);
						nm.stage = RandomUtil.next(3);
						nm.target = enemy;
						particles.add(nm);
					}
				}
				
			} else if (!isTargetGone(2)) {
				Missile nm = new Missile();
				int dx = target.x + RandomUtil.spread(30) - x;
				int dy = target.y + RandomUtil.spread(30) - target.height / 2 - y;
				nm = launch(dx, dy, nm);
				nm.stage = RandomUtil.next(3);
				particles.add(nm);
			}
		}

		for (int i = 0; i < particles.size(); i++) {
			Missile p = (Missile) particles.get(i);
			p.update();
			
			if (p.age >= p.duration) {
				// Targeted shots end with an effect drawn between the target's middle and its
				// anchor point; untargeted ones end with an effect where the missile stopped.
				if (p.target != null) {
					Effects2.spawnBetween((short) 55, 0,
							p.target.x, p.target.y - p.target.height / 2,
							p.target.anchorX, p.target.anchorY, direction, world);
				} else {
					Effects2.spawn((short) 55, 0,
							p.x, p.y, direction, world);
				}
				
				particles.remove(p);
				i--;
			}
		}

		if (frame >= duration && particles.size() == 0) {
			reset();
		}
	}
	
	private void moveBullets() {
		// Bounce the shots vertically between 0 and -30
		for (int i = 0; i < projectiles.size(); i++) {
			Particle p = (Particle) projectiles.get(i);

			// velocityY flips only after y has passed a bound, so y can overshoot by one step;
			// e.g. y -28 at velocityY -5 becomes -33, then flips to +5 and returns to -28.
			if ((p.velocityY > 0 && p.y >= 0) || (p.velocityY < 0 && p.y <= -30)) {
				p.velocityY = -p.velocityY;
			}

			p.y += p.velocityY;
		}

		// At frame 30 the owner is moved onto the target, unless isTargetGone(1) holds.
		if (frame == 30 && !isTargetGone(1)) {
			owner.x = targetX;
			owner.y = targetY;
		}

		if (frame >= duration) {
			reset();
		}
	}

}
