/*
 * Runs a set of timed skill animations, one private update method per pattern, each keyed to the
 * inherited tick counter. At chosen tick values a method moves or lifts the caster, spawns Bullet
 * or Enemy objects into particles or trails, and calls hitTarget, scheduleShot and EffectSpawner.
 * Most patterns call finish once tick reaches duration and their live list is empty, so
 * projectiles still in flight keep the pattern running. The lists are walked by index, and the
 * index is stepped back after each removal so the element that shifts into that slot is not
 * skipped.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;

public final class ActorController extends Actor2 {
	/**
	 * Index into targets for the next aimed volley shot or rain drop. Once it reaches
	 * targets.size(), those patterns fall back to untargeted shots.
	 */
	private int nextTargetIndex;
	/**
	 * Only offsets[4][0] is read, as the horizontal offset from originX where the beam starts.
	 */
	private int[][] offsets;
	/**
	 * Main sprite: most patterns read its x, y and height and pass it to hitTarget.
	 */
	private Sprite target;
	/**
	 * Holds Bullet objects in some patterns and Enemy objects in others. Each loop casts every
	 * element to its own type, so one pattern's list must hold only one type.
	 */
	private SpriteList particles;
	/**
	 * In the homing pattern this holds two-tick Bullet afterimages; in the rain pattern it holds
	 * the falling Enemy drops.
	 */
	private SpriteList trails;

	/** Barrage pattern: the caster shakes in place, then random particle rows and sparks burst around the hit point. */
	private void updateBarrage()
	{
		// Ends once duration has passed with no particles left, or when isBlocked(1) holds.
		// caster.moving is cleared only in the unblocked case, and the rest of the method still
		// runs on this call.
		if ((tick >= duration && particles.size() == 0) || isBlocked(1))
		{
			if (!isBlocked(1))
				caster.moving = false;
			finish();
		}
		// Shake: on ticks 0 and 4 the caster sits 3 px right of originX, on ticks 2 and 8 it sits
		// 3 px left; other ticks leave it where it is.
		if (tick <= 8)
		{
			if (tick == 0 || tick == 4)
				caster.x = originX + 3;
			if (tick == 2 || tick == 8)
				caster.x = originX - 3;
		}
		else if (tick < duration)
		{
			// Tick 10 always uses row pattern 0. After that, ticks divisible by 4 (12, 16, ...)
			// use a random pattern from RandomUtil.nextInt(4). Each row starts at a random offset
			// from a point 10 px above the hit point.
			if (tick == 10)
			{
				spawnParticleRow(0, hitX + RandomUtil.spread(30), hitY - 10 + RandomUtil.spread(30), RandomUtil.range(2, 5));
				hitTarget(0, target);
			}
			else if (tick % 4 == 0)
			{
				spawnParticleRow(RandomUtil.nextInt(4), hitX + RandomUtil.spread(30), hitY - 10 + RandomUtil.spread(30), RandomUtil.range(2, 5));
				hitTarget(0, target);
			}
			// A moving caster stops when nextInt(5) returns 0. A still caster, when nextInt(3)
			// returns 0, starts moving and jumps to a random spot near the hit point.
			if (caster.moving)
			{
				if (RandomUtil.nextInt(5) == 0)
					caster.moving = false;
			}
			else
			{
				if (RandomUtil.nextInt(3) == 0)
				{
					caster.moving = true;
					caster.x = hitX + RandomUtil.spread(30);
					caster.y = hitY + RandomUtil.spread(30);
				}
			}
			// Random spark: frame 4, three-tick lifetime, flip 0 or 2, plus a scheduled shot.
			if (RandomUtil.nextInt(5) == 0)
			{
				Bullet particle = new Bullet();
				particle.x = hitX + RandomUtil.spread(30);
				particle.y = hitY + RandomUtil.spread(30);
				particle.frame = 4;
				particle.lifetime = 3;
				particle.flip = (RandomUtil.nextInt(2) == 0 ? 0 : 2);
				particles.add(particle);
				scheduleShot(3, 5, 10, false);
			}
		}
		// Two ticks before the end, a two-tick spark marks the home position; at tick == duration
		// the caster is placed there.
		if (tick == duration - 2)
		{
			Bullet particle = new Bullet();
			particle.x = homeX;
			particle.y = homeY;
			particle.frame = 4;
			particle.lifetime = 2;
			particle.flip = facing;
			particles.add(particle);
		}
		if (tick == duration)
		{
			caster.moving = false;
			caster.x = homeX;
			caster.y = homeY;
		}
		// Particles are removed by object once age reaches lifetime; i-- keeps the loop on the
		// element that moved into slot i.
		for (int i = 0; i < particles.size(); i++)
		{
			Bullet particle;
			particle = (Bullet)particles.get(i);
			particle.update();
			if (particle.age >= particle.lifetime)
			{
				particles.remove(particle);
				i--;
			}
		}
	}

	/** Adds a row of particles starting at (x, y); the pattern picks their direction and frame. */
	private void spawnParticleRow(int pattern, int x, int y, int count)
	{
		// Pattern 0 lays count particles 7 px apart along x (rightward when facing is 2, leftward
		// otherwise), all rising at speedY -7. Patterns 1 to 3 stack them 7 px downward from y.
		// Any other pattern value, or count 0, adds nothing.
		if (pattern == 0)
		{
			for (int i = 0; i < count; i++)
			{
				Bullet particle;
				particle = new Bullet();
				particle.y = y;
				if (facing == 2)
					particle.x = x + i * 7;
				else
					particle.x = x - i * 7;
				particle.speedY = -7;
				particle.frame = 2;
				particle.lifetime = 5;
				particle.flip = (RandomUtil.nextInt(2) == 0 ? 0 : 2);
				particles.add(particle);
			}
		}
		else if (pattern == 1)
		{
			// Pattern 1 drifts at speedX -5 whatever the facing.
			for (int i = 0; i < count; i++)
			{
				Bullet particle;
				particle = new Bullet();
				particle.y = y + i * 7;
				particle.x = x;
				particle.speedX = -5;
				particle.frame = 3;
				particle.lifetime = 5;
				particle.flip = (RandomUtil.nextInt(2) == 0 ? 0 : 2);
				particles.add(particle);
			}
		}
		else if (pattern == 2)
		{
			// Patterns 2 and 3 move at speedX -3, or +3 when facing is 0, and differ only in frame
			// (0 or 1).
			for (int i = 0; i < count; i++)
			{
				Bullet particle;
				particle = new Bullet();
				particle.y = y + i * 7;
				particle.x = x;
				particle.speedX = -3;
				if (facing == 0)
					particle.speedX = 3;
				particle.frame = 0;
				particle.lifetime = 4;
				particle.flip = (RandomUtil.nextInt(2) == 0 ? 0 : 2);
				particles.add(particle);
			}
		}
		else if (pattern == 3)
		{
			for (int i = 0; i < count; i++)
			{
				Bullet particle;
				particle = new Bullet();
				particle.y = y + i * 7;
				particle.x = x;
				particle.speedX = -3;
				if (facing == 0)
					particle.speedX = 3;
				particle.frame = 1;
				particle.lifetime = 4;
				particle.flip = (RandomUtil.nextInt(2) == 0 ? 0 : 2);
				particles.add(particle);
			}
		}
	}

	/** Thrust pattern: the caster steps in front of the target, fires three flat particles, lifts both and strikes twice. */
	private void updateThrust()
	{
		// Tick 2 places the caster 14 px beside the hit point, to the right unless facing is 2.
		// originY becomes half the caster's height above hitY and serves as the particle height.
		// Example: hitX 100 with facing 2 gives originX 86.
		if (tick == 2)
		{
			int offsetX = 14;
			if (facing == 2)
				offsetX = -14;
			originX = hitX + offsetX;
			originY = hitY - caster.height / 2;
			caster.x = originX;
			caster.y = hitY;
		}
		if (tick == 4)
			caster.moving = false;
		// Tick 5 moves originX back by 14 toward the hit point (86 + 14 = 100 in the example
		// above) and fires three particles 7 px apart, rising at -10.
		if (tick == 5)
		{
			int offsetX = -14;
			if (facing == 2)
				offsetX = 14;
			originX = originX + offsetX;
			for (int i = 0; i < 3; i++)
			{
				Bullet particle;
				particle = new Bullet();
				particle.y = originY;
				if (facing == 2)
					particle.x = originX + i * 7;
				else
					particle.x = originX - i * 7;
				particle.speedY = -10;
				particle.frame = 2;
				particle.lifetime = 5;
				particles.add(particle);
			}
		}
		// On ticks 6 to 10 the lift grows linearly: the caster goes 0 to 40 in steps of 10, the
		// target 0 to 48 in steps of 12. On ticks 11 to 14 the lift is held at 50 and 60 while the
		// caster drifts 5 px per tick, the sign set by facing.
		if (tick > 5)
		{
			if (tick < 11)
			{
				caster.lift = (tick - 6) * 10;
				target.lift = (tick - 6) * 12;
			}
			else if (tick < 15)
			{
				caster.lift = 50;
				target.lift = 60;
				caster.velocityX = -5;
				if (facing == 0)
					caster.velocityX = 5;
			}
		}
		// The first strike lands at tick 8 during the rise; the second comes at tick 13.
		if (tick == 8)
			hitTarget(0, target);
		for (int i = 0; i < particles.size(); i++)
		{
			Bullet particle;
			particle = (Bullet)particles.get(i);
			particle.update();
			if (particle.age >= particle.lifetime)
			{
				particles.remove(particle);
				i--;
			}
		}
		// The tick 13 particles start at originY minus the caster's current lift (50 at that
		// point), so they appear at the raised height.
		if (tick == 13)
		{
			hitTarget(1, target);
			for (int i = 0; i < 3; i++)
			{
				Bullet particle;
				particle = new Bullet();
				particle.y = originY - caster.lift + i * 7;
				particle.x = originX;
				particle.speedX = -3;
				if (facing == 0)
					particle.speedX = 3;
				particle.frame = 0;
				particle.lifetime = 4;
				particles.add(particle);
			}
		}
		// The caster's lift is reset only here, after the particles have all expired.
		if (tick >= duration && particles.size() == 0)
		{
			scheduleShot(3, 5, 10, false);
			caster.lift = 0;
			finish();
		}
	}

	/** Leap pattern: the caster jumps, lands on the target and strikes once. */
	private void updateLeap()
	{
		// Ticks 0 to 4 raise lift by 40 per tick (0 to 160) while moving at moveSpeed. Tick 5
		// snaps the caster to hitX at lift 100; ticks 5 to 7 set moving. Tick 6 lands, strikes and
		// spawns effects. The return keeps the ending below from running through tick == duration.
		if (tick <= duration && !isBlocked(1))
		{
			if (tick < 5)
			{
				caster.lift = tick * 40;
				caster.velocityX = moveSpeed;
			}
			else if (tick < 8)
				caster.moving = true;
			if (tick == 5)
			{
				caster.x = hitX;
				caster.velocityX = 0;
				caster.lift = 100;
			}
			if (tick == 6)
			{
				scheduleShot(2, 5, 10, false);
				caster.lift = 0;
				hitTarget(1, target);
				EffectSpawner.spawn((short)1, 0, hitX + RandomUtil.spread(5), target.y - target.height / 2 + RandomUtil.spread(5), facing, layer);
				EffectSpawner.spawn((short)90, 0, hitX, target.y + 10, facing, layer);
			}
			return;
		}
		// Runs once tick passes duration or when blocked; the caster is restored only when
		// isBlocked(1) is false, then a final strike and finish.
		if (!isBlocked(1))
		{
			caster.restX = originX;
			caster.moving = false;
			caster.lift = 0;
		}
		hitTarget(0, target);
		finish();
	}

	/** Dash pattern: two small hops, then the caster turns around, strikes and hops back. */
	private void updateDash()
	{
		// Unlike leap, this ending falls through, so the rest of the method still runs on the
		// finishing call.
		if (tick > duration || isBlocked(1))
		{
			if (!isBlocked(1))
			{
				caster.restX = originX;
				caster.lift = 0;
				caster.velocityX = 0;
			}
			finish();
		}
		// First hop: lift is 0, 10, 20 on ticks 0 to 2 and 10*(6 - tick), i.e. 30, 20, 10, on
		// ticks 3 to 5. Tick 6 lands it. Example: tick 4 gives 20.
		if (tick < 3)
		{
			caster.lift = 10 * tick;
			caster.velocityX = moveSpeed;
		}
		else if (tick < 6)
		{
			caster.lift = 10 * (6 - tick);
			caster.velocityX = moveSpeed;
		}
		if (tick == 6)
		{
			caster.lift = 0;
			caster.velocityX = 0;
		}
		// Tick 17 flips caster.direction and sets moveSpeed to -20 when the new direction is 0,
		// otherwise 20, so the return hop goes the other way.
		if (tick == 17)
		{
			caster.direction = caster.direction == 0 ? 2 : 0;
			moveSpeed = 20;
			if (caster.direction == 0)
				moveSpeed = -20;
			hitTarget(0, target);
		}
		// Both of these effects fire before the turn at tick 17.
		if (tick == 8 || tick == 13)
		{
			EffectSpawner.spawn((short)1, 0, hitX + RandomUtil.spread(5), target.y - target.height / 2 + RandomUtil.spread(5), facing, layer);
		}
		// Return hop: lift 5, 10, 15, 20 on ticks 18 to 21, then 5*(25 - tick), i.e. 15, 10, 5, 0,
		// on ticks 22 to 25.
		if (tick > 17)
		{
			if (tick < 22)
			{
				caster.lift = 5 * (tick - 17);
				caster.velocityX = moveSpeed;
			}
			else if (tick < 26)
			{
				caster.lift = 5 * (25 - tick);
				caster.velocityX = moveSpeed;
			}
		}
	}

	/** Homing pattern: one projectile per target flies at it, leaving a short trail, and bursts on arrival. */
	private void updateHoming()
	{
		// Before moving, each projectile drops a trail Bullet at its current position with a
		// random frame below GlyphSheet.frameCount. On arrival it spawns an impact at the middle
		// of its own target, not the main target.
		for (int i = 0; i < particles.size(); i++)
		{
			Enemy projectile;
			projectile = (Enemy)particles.get(i);
			Bullet trail;
			trail = new Bullet(projectile.x, projectile.y);
			trail.frame = RandomUtil.nextInt(GlyphSheet.frameCount);
			trails.add(trail);
			projectile.update();
			if (projectile.elapsed >= projectile.duration)
			{
				EffectSpawner.spawn((short)1, 0, projectile.target.x + RandomUtil.spread(5), projectile.target.y - projectile.target.height / 2 + RandomUtil.spread(5), facing, layer);
				particles.remove(projectile);
				i--;
			}
		}
		// A trail made this tick reaches age 1 here and is removed on the next tick at age 2.
		for (int i = 0; i < trails.size(); i++)
		{
			Bullet trail;
			trail = (Bullet)trails.get(i);
			trail.age++;
			if (trail.age >= 2)
			{
				trails.remove(trail);
				i--;
			}
		}
		// Tick 2 launches one projectile per target entry. Null entries and sprites that
		// Sprite.find cannot find are skipped. Aim runs from origin to the sprite's middle (y
		// minus half its height).
		if (tick == 2)
		{
			for (int i = 0; i < targets.size(); i++)
			{
				SpawnPoint point;
				Sprite sprite;
				point = (SpawnPoint)targets.get(i);
				if (point != null)
				{
					sprite = Sprite.find((int)point.typeId, point.objectId);
					if (sprite != null)
					{
						Enemy created = new Enemy();
						Enemy projectile;
						projectile = aimAt(sprite.x - originX, sprite.y - sprite.height / 2 - originY, created);
						projectile.target = sprite;
						particles.add(projectile);
					}
				}
			}
		}
		// If no sprite was found at tick 2, particles stays empty and the pattern ends as soon as
		// tick reaches duration.
		if (tick >= duration && particles.size() == 0)
			finish();
	}

	/** Charge pattern: the caster rises high, drops onto the hit point and strikes. */
	private void updateCharge()
	{
		// Lift is 0, 70, 140, 210, 280 on ticks 0 to 4 and 330 on ticks 5 to 10, then (13 -
		// tick)*110 gives 220, 110, 0 on ticks 11 to 13. The caster teleports to the hit point at
		// tick 10 while at the top.
		if (tick < duration && !isBlocked(1))
		{
			if (tick < 5)
				caster.lift = tick * 70;
			else if (tick >= 5 && tick <= 10)
				caster.lift = 330;
			else if (tick <= 13)
				caster.lift = (13 - tick) * 110;
			if (tick == 10)
			{
				caster.x = hitX;
				caster.y = hitY;
			}
			// At landing, the spark effect depends on isBlocked(2), but effect 9 and the strike do
			// not. Skill 22 adds an effect 20 px below the hit point.
			if (tick == 13)
			{
				scheduleShot(3, 5, 10, false);
				caster.lift = 0;
				if (!isBlocked(2))
					EffectSpawner.spawn((short)1, 0, hitX + RandomUtil.spread(5), target.y - target.height / 2 + RandomUtil.spread(5), facing, layer);
				EffectSpawner.spawn((short)9, 0, hitX, hitY, facing, layer);
				hitTarget(2, target);
				if (skillId == 22)
					EffectSpawner.spawn((short)45, 0, hitX, hitY + 20, facing, layer);
			}
			return;
		}
		if (!isBlocked(1))
			caster.restX = originX;
		finish();
	}

	/** Beam pattern: hits every target, then a beam particle flies out from the caster. */
	private void updateBeam()
	{
		// Tick 12: with several targets, each found sprite is hit; otherwise only the main target.
		// The beam Bullet starts offsets[4][0] from originX and 30 px below originY, moving 10 px
		// per tick (positive when facing is 2) for a lifetime of 12.
		if (tick == 12)
		{
			if (targets.size() > 1)
			{
				for (int i = 0; i < targets.size(); i++)
				{
					SpawnPoint point;
					Sprite sprite;
					point = (SpawnPoint)targets.get(i);
					if (point != null)
					{
						sprite = Sprite.find((int)point.typeId, point.objectId);
						if (sprite != null)
							hitTarget(1, sprite);
					}
				}
			}
			else
				hitTarget(1, target);
			EffectSpawner.spawn((short)8, 0, hitX, hitY, facing, layer);
			Bullet beam;
			beam = new Bullet(originX + offsets[4][0], originY + 30);
			beam.speedX = -10;
			if (facing == 2)
				beam.speedX = 10;
			beam.lifetime = 12;
			particles.add(beam);
		}
		// Effect 62 is given a start point and an end point step*12 away, i.e. 120 px, matching 12
		// ticks at speed 10.
		if (tick == 13)
		{
			scheduleShot(1, 6, 12, false);
			int step = -10;
			if (facing == 2)
				step = 10;
			EffectSpawner.spawn((short)62, 0, originX + offsets[4][0], originY + 30, originX + offsets[4][0] + step * 12, originY + 30, facing, layer);
		}
		// The beam flickers between frames 0 and 1 while age is below lifetime - 2 (10 for
		// lifetime 12), then shows frame 2. Every third tick it leaves effect 59 at its position.
		for (int i = 0; i < particles.size(); i++)
		{
			Bullet beam;
			beam = (Bullet)particles.get(i);
			beam.update();
			if (beam.age < beam.lifetime - 2)
				beam.frame = RandomUtil.nextInt(2);
			else
				beam.frame = 2;
			if (tick % 3 == 0)
				EffectSpawner.spawn((short)59, 0, beam.x, beam.y, facing, layer);
			if (beam.age >= beam.lifetime)
			{
				particles.remove(beam);
				i--;
			}
		}
		if (tick >= duration && particles.size() == 0)
			finish();
	}

	/** Boomerang pattern: a projectile flies to the target, turns back past it and returns to the caster. */
	private void updateBoomerang()
	{
		// Ends when duration has passed with nothing in flight, or when isBlocked(3) holds. The
		// glow is reset only if isBlocked(1) is false and a glow exists; the rest still runs on
		// this call.
		if ((tick >= duration && particles.size() == 0) || isBlocked(3))
		{
			if (!isBlocked(1) && caster.glow != null)
				caster.glow.setState((byte)0);
			finish();
		}
		// Tick 2 sets the caster moving, turns the glow on and launches the phase 0 projectile at
		// the target's middle.
		if (tick == 2)
		{
			scheduleShot(3, 5, 10, false);
			caster.moving = true;
			if (caster.glow != null)
				caster.glow.setState((byte)1);
			Enemy created = new Enemy();
			int dx = target.x - originX;
			int dy = target.y - target.height / 2 - originY;
			created.target = target;
			Enemy projectile;
			projectile = aimAt(dx, dy, created);
			projectile.phase = 0;
			projectile.facing = facing;
			particles.add(projectile);
		}
		// Phase 0 is replaced at elapsed 8 by phase 1, aimed from its own position to the target
		// with the facing flipped. Phase 1 is replaced at elapsed 22 by phase 2, aimed back at the
		// origin. Phase 2 is removed when its duration elapses, which stops the caster and turns
		// the glow off.
		for (int i = 0; i < particles.size(); i++)
		{
			Enemy projectile;
			projectile = (Enemy)particles.get(i);
			projectile.update();
			if (projectile.elapsed >= projectile.duration)
			{
				if (projectile.phase == 2)
				{
					caster.moving = false;
					if (caster.glow != null)
						caster.glow.setState((byte)0);
					particles.remove(projectile);
					i--;
				}
				else if (projectile.elapsed == projectile.duration)
				{
					EffectSpawner.spawn((short)8, 0, hitX, hitY, facing, layer);
					hitTarget(1, target);
				}
			}
			// Each replacement is appended to the end of the list, so the loop reaches and updates
			// it on this same tick.
			if (projectile.phase == 0 && projectile.elapsed >= 8)
			{
				Enemy created = new Enemy();
				int dx = target.x - projectile.x;
				int dy = target.y - target.height / 2 - projectile.y;
				created.target = target;
				Enemy next;
				next = aimAt(dx, dy, created, projectile.x, projectile.y, target.x, target.y - target.height / 2);
				next.phase = 1;
				next.facing = (facing == 0 ? 2 : 0);
				particles.add(next);
				particles.remove(projectile);
				i--;
			}
			else if (projectile.elapsed >= 22 && projectile.phase == 1)
			{
				// The return leg sets recoverTicks to 20.
				recoverTicks = 20;
				Enemy created = new Enemy();
				Enemy next;
				next = aimAt(originX - projectile.x, originY - projectile.y, created, projectile.x, projectile.y, originX, originY);
				next.phase = 2;
				next.facing = facing;
				particles.add(next);
				particles.remove(projectile);
				i--;
			}
		}
	}

	/** Burst pattern: ages the particles and at one frame hits every target at once. */
	private void updateBurst()
	{
		// These particles only age here; they are never moved or removed by this method.
		for (int i = 0; i < particles.size(); i++)
		{
			Bullet particle = (Bullet)particles.get(i);
			particle.age++;
		}
		if (tick == 6)
		{
			scheduleShot(3, 5, 10, false);
			// With several targets, each found sprite gets its own effect at its middle and its
			// own hit.
			if (targets.size() > 1)
			{
				for (int i = 0; i < targets.size(); i++)
				{
					SpawnPoint point;
					Sprite sprite;
					point = (SpawnPoint)targets.get(i);
					if (point != null)
					{
						sprite = Sprite.find((int)point.typeId, point.objectId);
						if (sprite != null)
						{
							EffectSpawner.spawn((short)8, 0, sprite.x, sprite.y - sprite.height / 2, facing, layer);
							hitTarget(1, sprite);
						}
					}
				}
			}
			else
			{
				EffectSpawner.spawn((short)8, 0, hitX, hitY, facing, layer);
				hitTarget(1, target);
			}
		}
		// Finishes at duration even if particles remain.
		if (tick >= duration)
			finish();
	}

	/** Slam pattern: a hop and strike, a ground effect, then a second strike. */
	private void updateSlam()
	{
		// Hop: lift 0, 10, 20 on ticks 10 to 12 and 30, 20, 10 on ticks 13 to 15, landing at tick
		// 16. The effect y is target.y minus (height/3)<<1 plus 10. Example: height 60 gives 20 <<
		// 1 = 40, so 30 px above target.y.
		if (tick < duration && !isBlocked(1))
		{
			if (tick >= 10 && tick <= 16)
			{
				if (tick < 13)
				{
					caster.lift = 10 * (tick - 10);
					caster.velocityX = moveSpeed;
				}
				else if (tick < 16)
				{
					caster.lift = 10 * (16 - tick);
					caster.velocityX = moveSpeed;
				}
				if (tick == 16)
				{
					if (!isBlocked(2))
						EffectSpawner.spawn((short)25, 0, target.x, target.y - (target.height / 3 << 1) + 10, facing, layer);
					caster.lift = 0;
					caster.velocityX = 0;
					hitTarget(1, target);
				}
			}
			// Tick 18 spawns effect 30 at the origin with an extra argument of 200.
			if (tick == 18)
				EffectSpawner.spawn((short)30, 0, originX, originY + 10, 200, facing, layer);
			// The second strike at tick 26 always hits; only the scheduled shot and the effect
			// depend on isBlocked(2).
			if (tick == 26)
			{
				if (!isBlocked(2))
				{
					scheduleShot(2, 5, 10, false);
					EffectSpawner.spawn((short)25, 0, target.x, target.y - (target.height / 3 << 1) + 5, facing, layer);
				}
				caster.lift = 0;
				caster.velocityX = 0;
				hitTarget(1, target);
			}
			// The return keeps finish from running until duration is reached or isBlocked(1)
			// holds.
			return;
		}
		finish();
	}

	/** Shockwave pattern: two strikes on the target and one ground effect in between. */
	private void updateShockwave()
	{
		// Ticks 12 and 27 each strike unless isBlocked(2); tick 15 spawns the ground effect with
		// argument 300.
		if ((tick == 12 || tick == 27) && !isBlocked(2))
		{
			scheduleShot(2, 5, 10, false);
			EffectSpawner.spawn((short)25, 0, target.x, target.y - (target.height / 3 << 1) + 10, facing, layer);
			hitTarget(0, target);
		}
		if (tick == 15)
			EffectSpawner.spawn((short)30, 0, originX, originY, 300, facing, layer);
		// This method adds no particles, so the wait on particles covers only ones left from
		// elsewhere.
		if (tick >= duration && particles.size() == 0)
			finish();
	}

	/** Volley pattern: every eighth frame aims at the next target, otherwise two shots fly off to the side. */
	private void updateVolley()
	{
		// Fires on ticks that are multiples of 4 from 10 until duration; the first is 12.
		// Multiples of 8 aim at the next target while any remain. Other ticks, or all ticks once
		// targets run out, send two shots about 120 px to the side (negated when facing is 0) with
		// random vertical spread. Example: tick 12 sends side shots, tick 16 aims at targets[0].
		if (tick >= 10 && tick < duration && tick % 4 == 0)
		{
			if (tick % 8 != 0 || nextTargetIndex >= targets.size())
			{
				for (int i = 0; i < 2; i++)
				{
					Enemy created = new Enemy();
					int dx = 120 + RandomUtil.spread(30);
					int dy = RandomUtil.spread(50);
					if (facing == 0)
						dx = -dx;
					Enemy shot = aimAt(dx, dy, created);
					particles.add(shot);
				}
			}
			else
			{
				// The index advances even when the entry is null or its sprite is missing, so that
				// target is skipped rather than retried; scheduleShot runs either way.
				SpawnPoint point = (SpawnPoint)targets.get(nextTargetIndex);
				nextTargetIndex++;
				Sprite sprite;
				if (point != null && (sprite = Sprite.find((int)point.typeId, point.objectId)) != null)
				{
					Enemy created = new Enemy();
					int dx = sprite.x - originX;
					int dy = sprite.y - sprite.height / 2 - originY;
					created.target = sprite;
					Enemy shot = aimAt(dx, dy, created);
					particles.add(shot);
				}
				scheduleShot(3, 5, 10, false);
			}
		}
		for (int i = 0; i < particles.size(); i++)
		{
			Enemy shot;
			shot = (Enemy)particles.get(i);
			shot.update();
			// On landing, effect 61 plays at the shot's position, and hitTarget runs only when
			// shot.target is set. The aimed branch sets created.target before calling aimAt.
			if (shot.elapsed >= shot.duration)
			{
				EffectSpawner.spawn((short)61, 0, shot.x, shot.y, facing, layer);
				if (shot.target != null)
					hitTarget(0, shot.target);
				particles.remove(shot);
				i--;
			}
		}
		if (tick >= duration && particles.size() == 0)
			finish();
	}

	/** Shots pattern: three shots at the target; each landing hits with a one in three chance. */
	private void updateShots()
	{
		// Three shots go from the origin to the target's middle at ticks 10, 14 and 18, each
		// unless isBlocked(2).
		if ((tick == 10 || tick == 14 || tick == 18) && !isBlocked(2))
		{
			Enemy created = new Enemy();
			Enemy shot = aimAt(target.x - originX, target.y - target.height / 2 - originY, created);
			particles.add(shot);
		}
		for (int i = 0; i < particles.size(); i++)
		{
			Enemy shot;
			shot = (Enemy)particles.get(i);
			shot.update();
			if (shot.elapsed >= shot.duration)
			{
				EffectSpawner.spawn((short)61, 0, shot.x, shot.y, facing, layer);
				// Each landing strikes only when nextInt(3) returns 0.
				if (RandomUtil.nextInt(3) == 0)
					hitTarget(0, target);
				particles.remove(shot);
				i--;
			}
		}
		if (tick >= duration && particles.size() == 0)
			finish();
	}

	/** Bolt pattern: one shot at the target; its impact effect depends on the skill. */
	private void updateBolt()
	{
		// The bolt fires four ticks before the end; duration 20 fires at tick 16.
		if (tick == duration - 4 && !isBlocked(2))
		{
			Enemy created = new Enemy();
			Enemy bolt = aimAt(target.x - originX, target.y - target.height / 2 - originY, created);
			particles.add(bolt);
		}
		for (int i = 0; i < particles.size(); i++)
		{
			Enemy bolt;
			bolt = (Enemy)particles.get(i);
			bolt.update();
			// Skill 150 gives kind 1, skill 113 gives kind 0, any other skill gives kind 2. Kinds
			// 0 and 1 are passed to effect 60; kind 2 spawns effects 34 and 87, the latter with
			// skillLevel.
			int impactKind = 0;
			if (skillId == 150)
				impactKind = 1;
			else if (skillId != 113)
				impactKind = 2;
			if (bolt.elapsed >= bolt.duration)
			{
				if (impactKind < 2)
					EffectSpawner.spawn((short)60, impactKind, bolt.x, bolt.y, facing, layer);
				else
				{
					EffectSpawner.spawn((short)34, 0, bolt.x, bolt.y, facing, layer);
					EffectSpawner.spawn((short)87, skillLevel, bolt.x, bolt.y, facing, layer);
				}
				particles.remove(bolt);
				i--;
			}
		}
		if (tick >= duration && particles.size() == 0)
			finish();
	}

	/** Flurry pattern: quick strikes every third frame during the first ten frames. */
	private void updateFlurry()
	{
		// Strikes on ticks 0, 3, 6 and 9, four in all, each with a spark near the hit point and a
		// scheduled shot.
		if (tick < 10 && tick % 3 == 0)
		{
			hitTarget(0, target);
			EffectSpawner.spawn((short)1, 0, hitX + RandomUtil.spread(15), hitY + RandomUtil.spread(15), facing, layer);
			scheduleShot(3, 5, 10, false);
		}
		if (tick >= duration)
			finish();
	}

	/** Sweep pattern: the particles line up beside the caster and move with it, hitting the target as they pass. */
	private void updateSweep()
	{
		// These particles are created elsewhere; tick 4 sets every one to flip 2.
		if (tick == 4)
		{
			for (int i = 0; i < particles.size(); i++)
			{
				Bullet particle;
				particle = (Bullet)particles.get(i);
				particle.flip = 2;
			}
		}
		// Tick 12 lines the particles up 20 px from the caster (+20 when facing is 0, -20
		// otherwise), or at originX when isBlocked(1) holds. They are stacked 4 px apart from 28
		// px above caster.y and move at moveSpeed.
		if (tick == 12)
		{
			for (int i = 0; i < particles.size(); i++)
			{
				Bullet particle = (Bullet)particles.get(i);
				if (!isBlocked(1))
				{
					if (facing == 0)
						particle.x = caster.x + 20;
					else
						particle.x = caster.x - 20;
				}
				else
					particle.x = originX;
				particle.y = caster.y - 28 + i * 4;
				particle.speedX = moveSpeed;
			}
		}
		for (int i = 0; i < particles.size(); i++)
		{
			Bullet particle = (Bullet)particles.get(i);
			particle.update();
			if (!isBlocked(2))
			{
				// Only the first particle is tested, every fourth tick, for an x gap below 30 from
				// the target, so there is at most one hit per four ticks however many particles
				// exist.
				if (i == 0 && tick % 4 == 0 && RandomUtil.abs(particle.x - target.x) < 30)
				{
					EffectSpawner.spawn((short)1, 0, target.x + RandomUtil.spread(5), target.y - target.height / 2 + RandomUtil.spread(5), facing, layer);
					hitTarget(0, target);
				}
			}
		}
		// Finishes at duration even if particles remain. From tick 12 the caster keeps velocityX =
		// moveSpeed each tick, matching the particles' speed so they stay alongside.
		if (tick >= duration)
		{
			if (!isBlocked(1))
			{
				caster.poseReset = true;
				caster.velocityX = 0;
			}
			finish();
		}
		else if (tick >= 12)
		{
			if (!isBlocked(1))
				caster.velocityX = moveSpeed;
		}
	}

	/** Rain pattern: drops fall on each target in turn, then around the main target. */
	private void updateRain()
	{
		// Drops fall on ticks that are multiples of 4 after 10 and before duration, each with a
		// random phase from nextInt(3). While targets remain, each drop aims at the next target's
		// middle and keeps it as its target. Afterwards, unless isBlocked(2), drops land at random
		// spots around the main target with no target set.
		if (tick > 10 && tick < duration)
		{
			if (tick % 4 == 0)
			{
				if (nextTargetIndex < targets.size())
				{
					SpawnPoint point = (SpawnPoint)targets.get(nextTargetIndex);
					nextTargetIndex++;
					if (point != null)
					{
						Sprite sprite;
						Enemy drop;
						sprite = Sprite.find((int)point.typeId, point.objectId);
						if (sprite != null)
						{
							drop = new Enemy();
							drop = aimAt(sprite.x - originX, sprite.y - sprite.height / 2 - originY, drop);
							drop.phase = RandomUtil.nextInt(3);
							drop.target = sprite;
							trails.add(drop);
						}
					}
				}
				else if (!isBlocked(2))
				{
					Enemy drop = new Enemy();
					drop = aimAt(target.x + RandomUtil.spread(30) - originX, target.y + RandomUtil.spread(30) - target.height / 2 - originY, drop);
					drop.phase = RandomUtil.nextInt(3);
					trails.add(drop);
				}
			}
		}
		// Drops live in trails, so the end test waits on trails, not particles. On arrival, effect
		// 55 plays at the drop target's middle with its bodyId and bodyFrame, or at the drop
		// itself when it has no target.
		for (int i = 0; i < trails.size(); i++)
		{
			Enemy drop;
			drop = (Enemy)trails.get(i);
			drop.update();
			if (drop.elapsed >= drop.duration)
			{
				if (drop.target != null)
					EffectSpawner.spawn((short)55, 0, drop.target.x, drop.target.y - drop.target.height / 2, drop.target.bodyId, drop.target.bodyFrame, facing, layer);
				else
					EffectSpawner.spawn((short)55, 0, drop.x, drop.y, facing, layer);
				trails.remove(drop);
				i--;
			}
		}
		if (tick >= duration && trails.size() == 0)
			finish();
	}

	/** Bobbing pattern: particles move up and down between 0 and -30; the caster returns to the hit point at frame 30. */
	private void updateBob()
	{
		// speedY reverses when moving down with y at or above 0, or moving up with y at or below
		// -30, before the step. Example: y -28 with speedY -4 steps to -32, then reverses and
		// returns to -28, so y can pass a bound by up to one step.
		for (int i = 0; i < particles.size(); i++)
		{
			Bullet particle;
			particle = (Bullet)particles.get(i);
			if (particle.speedY > 0 && particle.y >= 0 || particle.speedY < 0 && particle.y <= -30)
				particle.speedY = -particle.speedY;
			particle.y += particle.speedY;
		}
		// Tick 30 places the caster on the hit point unless isBlocked(1); the pattern then
		// finishes at duration, whatever is in particles.
		if (tick == 30)
		{
			if (!(isBlocked(1)))
			{
				caster.x = hitX;
				caster.y = hitY;
			}
		}
		if (tick >= duration)
			finish();
	}

}
