/*
 * Runs a set of timed attack scripts for an actor; each script compares the inherited tick counter
 * with fixed values and with endTick to decide what happens on that call. Most scripts keep two
 * lists. The bullets list holds moving shots or particles, and the effects list holds short-lived
 * visuals. On each call a script steps every element and drops the expired ones, then adds new
 * ones at set ticks. At chosen ticks a script walks the Stage spawn points, resolves each one to a
 * Sprite with Sprite.at, and spawns effects on it or calls applyImpact. Caster flags such as
 * scrolling and spawnEnabled are switched on and later restored at set ticks, but only while
 * isBlocked allows it.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;

// Per-tick scripts; each one steps its bullet and effect lists and calls finish() once its sequence ends.
public final class ActorController extends Actor2
{
	/**
	 * Cursor into the Stage spawn points that survives between calls, so updateTimedSpawns and
	 * updateDebrisSpawns can hand out one spawn point at a time across several ticks instead of
	 * all at once.
	 */
	private int spawnIndex;
	/**
	 * Sprite whose position anchors hits and effects; updateParticleMotion is the only script that
	 * checks it for null before reading it.
	 */
	private Sprite target;
	/**
	 * Moving objects of the running script; the element type depends on the script (Enemy in the
	 * boss phases, player control and bullet trails, Bullet elsewhere), so each script casts to
	 * its own type.
	 */
	private SpriteList bullets;
	/**
	 * Short-lived Bullet visuals; they are dropped once age reaches life, except in phase three,
	 * where a GlyphSheet-based limit applies.
	 */
	private SpriteList effects;

	/**
	 * Steps effects, then steps bullets. Each live bullet drops a rising smoke puff on every call,
	 * and a bullet whose elapsed time reaches its duration detonates with screen shake and three
	 * effects.
	 */
	private void updateBossPhaseOne()
	{
		int iEffect = 0;
		// Removing an element shifts the next one into the current slot, so the index is
		// decremented before the shared increment; without that, the element after each removed
		// one would be skipped for a tick.
		while (iEffect < effects.size())
		{
			Bullet effect = (Bullet)effects.get(iEffect);
			effect.step();
			if (effect.age >= effect.life)
			{
				effects.remove(effect);
				iEffect--;
			}
			iEffect++;
		}
		int iBullet = 0;
		while (iBullet < bullets.size())
		{
			Enemy bullet = (Enemy)bullets.get(iBullet);
			bullet.step();
			// On stage 234, while the game is not paused, each bullet also leaves a three-tick
			// frame-1 flash behind it on every call.
			if (stage == 234 && !Game.paused)
			{
				Bullet megaBeam = new Bullet();
				megaBeam.x = bullet.x;
				megaBeam.y = bullet.y;
				megaBeam.life = 3;
				megaBeam.frame = 1;
				effects.add(megaBeam);
			}
			Bullet extraBullet = new Bullet();
			extraBullet.x = (bullet.x);
			extraBullet.y = (bullet.y);
			extraBullet.dx = (0);
			extraBullet.dy = (-RandomUtil.range(1, 3));
			extraBullet.life = (RandomUtil.range(3, 6));
			effects.add(extraBullet);
			if (bullet.elapsed >= bullet.duration)
			{
				// Detonation queues a follow-up shot through scheduleShot before the bullet leaves
				// the list, so the shot is scheduled once per bullet.
				scheduleShot(5, 6, 12, true);
				Config.shake = (RandomUtil.range(6, 12));
				EffectSpawner.spawn((short)18, 0, bullet.x, bullet.y, facing, owner);
				EffectSpawner.spawn((short)63, 0, bullet.x, bullet.y, facing, owner);
				EffectSpawner.spawn((short)110, 0, bullet.x, bullet.y, facing, owner);
				bullets.remove(bullet);
				iBullet--;
			}
			iBullet++;
		}
		// During the first five ticks, a passing roll may add a puff near the player, giving the
		// wind-up some scattered particles.
		if (tick <= 5 && RandomUtil.roll(3) == 0)
		{
			Bullet bullet = new Bullet();
			bullet.x = (playerX + RandomUtil.nextInt(15));
			bullet.y = (playerY + RandomUtil.roll(20));
			bullet.dx = (RandomUtil.nextInt(3));
			bullet.dy = (-RandomUtil.range(3, 7));
			bullet.life = (RandomUtil.range(6, 10));
			effects.add(bullet);
		}
		if (tick == 8 && !isBlocked(1))
		{
			caster.spawnEnabled = (false);
		}
		if (tick == 10 && !isBlocked(1))
		{
			caster.scrolling = (true);
		}
		// && binds tighter than ||, so ticks 15 and 20 always fire, while ticks 12 and 17 fire
		// only on stage 234 when the game is not paused.
		if (tick == 15 || tick == 20 || (tick == 12 || tick == 17) && stage == 234 && 
			!Game.paused)
		{
			// Volleys start behind the player and well above them: with direction 1 and playerY
			// 300, startx is playerX - 40 plus jitter, and starty is 140 plus jitter.
			int startx = playerX - direction * 40 + RandomUtil.nextInt(30);
			int starty = playerY - 160 + RandomUtil.nextInt(20);
			int iSpawn = 0;
			while (iSpawn < Stage.size())
			{
				SpawnPoint spawn = (SpawnPoint)Stage.get(iSpawn);
				if (spawn != null)
				{
					Sprite enemy = Sprite.at((int)spawn.kind, spawn.id);
					if (enemy != null)
					{
						Enemy bullet = new Enemy();
						int enemyX = enemy.x;
						int enemyY = enemy.y;
						int w = RandomUtil.nextInt(15);
						int h = RandomUtil.nextInt(10);
						// makeShot gets the offset from the start to a jittered point on the
						// enemy, plus both endpoints, and fills the fresh Enemy as the shot that
						// is added to bullets.
						Enemy extraBullet = makeShot(enemyX + w - startx, enemyY + h - starty, bullet, startx, starty, enemyX + w, enemyY + h);
						bullets.add(extraBullet);
					}
				}
				iSpawn++;
			}
		}
		if (tick == 26 && !isBlocked(1))
		{
			// Tick 26 restores the caster flags that ticks 8 and 10 changed, and also resets
			// offset.
			caster.offset = (0);
			caster.scrolling = (false);
			caster.spawnEnabled = (true);
		}
		// The script outlives endTick until every bullet has detonated and every puff has faded,
		// so no projectile is cut off mid-flight.
		if (tick >= endTick && bullets.size() == 0 && effects.size() == 0)
		{
			finish();
		}
	}

	/**
	 * Same structure as phase one with slower timings: there is one volley at tick 15, no
	 * stage-specific extras, and detonations spawn a single effect with no shake.
	 */
	private void updateBossPhaseTwo()
	{
		int iEffect = 0;
		while (iEffect < effects.size())
		{
			Bullet effect = (Bullet)effects.get(iEffect);
			effect.step();
			if (effect.age >= effect.life)
			{
				effects.remove(effect);
				iEffect--;
			}
			iEffect++;
		}
		int iBullet = 0;
		while (iBullet < bullets.size())
		{
			Enemy bullet = (Enemy)bullets.get(iBullet);
			bullet.step();
			Bullet extraBullet = new Bullet();
			extraBullet.x = (bullet.x);
			extraBullet.y = (bullet.y);
			extraBullet.dx = (0);
			extraBullet.dy = (-RandomUtil.range(1, 3));
			extraBullet.life = (RandomUtil.range(3, 6));
			effects.add(extraBullet);
			if (bullet.elapsed >= bullet.duration)
			{
				scheduleShot(5, 5, 10, false);
				EffectSpawner.spawn((short)18, 0, bullet.x, bullet.y, facing, owner);
				bullets.remove(bullet);
				iBullet--;
			}
			iBullet++;
		}
		if (tick <= 7 && RandomUtil.roll(4) == 0)
		{
			Bullet bullet = new Bullet();
			bullet.x = (playerX + RandomUtil.nextInt(15));
			bullet.y = (playerY + RandomUtil.roll(20));
			bullet.dx = (RandomUtil.nextInt(3));
			bullet.dy = (-RandomUtil.range(3, 7));
			bullet.life = (RandomUtil.range(6, 10));
			effects.add(bullet);
		}
		if (tick == 9 && !isBlocked(1))
		{
			caster.spawnEnabled = (false);
		}
		if (tick == 11 && !isBlocked(1))
		{
			caster.scrolling = (true);
		}
		if (tick == 15)
		{
			int starty = playerY - 160 + RandomUtil.nextInt(20);
			int iSpawn = 0;
			while (iSpawn < Stage.size())
			{
				SpawnPoint spawn = (SpawnPoint)Stage.get(iSpawn);
				if (spawn != null)
				{
					Sprite enemy = Sprite.at((int)spawn.kind, spawn.id);
					if (enemy != null)
					{
						Enemy bullet = new Enemy();
						int enemyX = enemy.x;
						int enemyY = enemy.y;
						int w = RandomUtil.nextInt(15);
						int h = RandomUtil.nextInt(10);
						// The start x is the enemy's own x, so the horizontal offset reduces to
						// the jitter w and the shot falls almost straight down from starty onto
						// the enemy.
						Enemy extraBullet = makeShot(
							enemyX + w - enemy.x, enemyY + h - starty, bullet, enemy.x, starty, enemyX + w, enemyY + h);
						bullets.add(extraBullet);
					}
				}
				iSpawn++;
			}
		}
		if (tick == 18 && !isBlocked(1))
		{
			caster.offset = (0);
			caster.scrolling = (false);
			caster.spawnEnabled = (true);
		}
		if (tick >= endTick && bullets.size() == 0 && effects.size() == 0)
		{
			finish();
		}
	}

	/**
	 * Effects here do not move; they only age, and bullets leave a stationary marker on even
	 * ticks.
	 */
	private void updateBossPhaseThree()
	{
		int iEffect = 0;
		while (iEffect < effects.size())
		{
			Bullet effect = (Bullet)effects.get(iEffect);
			effect.age++;
			// Lifetime is tied to the glyph cycle at two ticks per frame: if cycle were 4, a
			// marker would be removed when its age reaches 8.
			if (effect.age / 2 >= GlyphSheet.cycle)
			{
				effects.remove(effect);
				iEffect--;
			}
			iEffect++;
		}
		int iBullet = 0;
		while (iBullet < bullets.size())
		{
			Enemy bullet = (Enemy)bullets.get(iBullet);
			bullet.step();
			if (tick % 2 == 0)
			{
				Bullet extraBullet = new Bullet();
				extraBullet.x = (bullet.x);
				extraBullet.y = (bullet.y);
				effects.add(extraBullet);
			}
			// Removal needs elapsed to equal duration exactly, so a bullet that steps past
			// duration without landing on it stays in the list.
			if (bullet.elapsed == bullet.duration)
			{
				EffectSpawner.spawn((short)18, 0, bullet.x, bullet.y, facing, owner);
				bullets.remove(bullet);
				iBullet--;
			}
			iBullet++;
		}
		if (tick == 8)
		{
			int iSpawn = 0;
			while (iSpawn < Stage.size())
			{
				SpawnPoint spawn = (SpawnPoint)Stage.get(iSpawn);
				if (spawn != null)
				{
					Sprite enemy = Sprite.at((int)spawn.kind, spawn.id);
					if (enemy != null)
					{
						Enemy bullet = new Enemy();
						int enemyX = enemy.x;
						int enemyY = enemy.y;
						// Each shot runs from the player to the enemy's vertical midpoint, which
						// is enemy.y minus half its height.
						Enemy extraBullet = makeShot(
							enemyX - playerX, enemyY - enemy.height / 2 - playerY, bullet, playerX, playerY, enemyX, enemyY - enemy.height / 2);
						bullets.add(extraBullet);
					}
				}
				iSpawn++;
			}
		}
		if (tick >= endTick && bullets.size() == 0 && effects.size() == 0)
		{
			finish();
		}
	}

	/**
	 * Places one effect in front of the player at tick 3, then marks the boss as defeated and ends
	 * at endTick.
	 */
	private void updateIntro()
	{
		if (tick == 3 && !isBlocked(1))
		{
			int w = 20;
			// The effect goes 20 pixels to the side the actor faces: +20 normally, -20 when facing
			// is 0.
			if (facing == 0)
			{
				w = -20;
			}
			EffectSpawner.spawn((short)72, 2, playerX + w, caster.y - caster.height / 2, facing, owner);
		}
		if (tick >= endTick)
		{
			if (!isBlocked(1))
			{
				caster.bossDefeated = (true);
			}
			EffectSpawner.spawn((short)1, 0, anchorX + RandomUtil.nextInt(15), anchorY + RandomUtil.nextInt(15), facing, owner);
			finish();
		}
	}

	/**
	 * At tick 16, hits every resolved enemy once, shakes the screen, and nudges the caster down
	 * four pixels.
	 */
	private void updateRewardEffects()
	{
		if (tick == 16)
		{
			int iSpawn = 0;
			while (iSpawn < Stage.size())
			{
				SpawnPoint spawn = (SpawnPoint)Stage.get(iSpawn);
				if (spawn != null)
				{
					Sprite enemy = Sprite.at((int)spawn.kind, spawn.id);
					if (enemy != null)
					{
						EffectSpawner.spawn((short)63, 0, enemy.x, enemy.y, facing, owner);
						EffectSpawner.spawn((short)59, 0, enemy.x, enemy.y, facing, owner);
						applyImpact(1, enemy);
					}
				}
				iSpawn++;
			}
			Config.shake = (10);
			if (!isBlocked(1))
			{
				caster.y += 4;
			}
		}
		if (tick >= endTick)
		{
			finish();
		}
	}

	/**
	 * finish is called first, but the loop below still runs in the same call, so every enemy gets
	 * its explosion and impact on the last tick.
	 */
	private void updateExplosions()
	{
		if (tick >= endTick)
		{
			finish();
			int iSpawn = 0;
			while (iSpawn < Stage.size())
			{
				SpawnPoint spawn = (SpawnPoint)Stage.get(iSpawn);
				if (spawn != null)
				{
					Sprite enemy = Sprite.at((int)spawn.kind, spawn.id);
					if (enemy != null)
					{
						int enemyX = enemy.x + RandomUtil.nextInt(15);
						int enemyY = enemy.y;
						// The burst height is chosen within the lower three quarters of the enemy:
						// with height 40, h comes from range(0, 30), and the effect sits h + 10
						// above enemy.y.
						int h = RandomUtil.range(0, enemy.height / 4 * 3);
						enemyY = enemyY - h - 10;
						EffectSpawner.spawn((short)4, 0, enemyX, enemyY, facing, owner);
						applyImpact(1, enemy);
					}
				}
				iSpawn++;
			}
		}
	}

	/**
	 * Moves the caster next to the target at tick 9, lands the strike at tick 15, and ends at
	 * endTick after turning off scrolling.
	 */
	private void updatePlayerControl()
	{
		int i = 0;
		while (i < effects.size())
		{
			Bullet flash = (Bullet)effects.get(i);
			flash.step();
			if (flash.age >= flash.life)
			{
				effects.removeAt(i);
				i--;
			}
			i++;
		}
		int iBullet = 0;
		while (iBullet < bullets.size())
		{
			Enemy bullet = (Enemy)bullets.get(iBullet);
			bullet.step();
			// A four-tick trail puff is added on every even elapsed step of a shot.
			if (bullet.elapsed % 2 == 0)
			{
				Bullet trail = new Bullet(bullet.x, bullet.y);
				trail.life = (4);
				effects.add(trail);
			}
			if (bullet.elapsed >= bullet.duration)
			{
				bullets.removeAt(iBullet);
				iBullet--;
			}
			iBullet++;
		}
		if (tick == 9 && !isBlocked(2))
		{
			if (stage == 235 && 
				!Game.paused)
			{
				// The offset is computed from the caster's old position, and the caster is moved
				// only afterwards, so the shot's path covers the jump; the caster lands 48 pixels
				// behind the target along direction.
				int dx = target.x - direction * 48 - caster.x;
				int dy = target.y - caster.y;
				Enemy bullet = new Enemy(caster.x * 10, caster.y * 10);
				// The shot uses coordinates scaled by 10 at both ends, matching the Enemy built at
				// caster.x * 10.
				makeShot(dx * 10, dy * 10, bullet, caster.x * 10, caster.y * 10, (target.x - direction * 48) * 10, (target.y) * 10);
				bullets.add(bullet);
			}
			caster.x = (target.x - direction * 48);
			caster.y = (target.y);
		}
		if (tick == 12 && !isBlocked(1))
		{
			caster.scrolling = (false);
		}
		if (tick == 15)
		{
			if (!isBlocked(2))
			{
				scheduleShot(10, 5, 10, true);
				// With more than one spawn point, every resolved enemy gets its own burst and
				// impact; otherwise a wider cluster of effects is drawn around the single target.
				if (Stage.size() > 1)
				{
					int iSpawn = 0;
					while (iSpawn < Stage.size())
					{
						SpawnPoint spawn = (SpawnPoint)Stage.get(iSpawn);
						if (spawn != null)
						{
							Sprite enemy = Sprite.at((int)spawn.kind, spawn.id);
							if (enemy != null)
							{
								EffectSpawner.spawn((short)63, 0, enemy.x + 10, enemy.y, facing, enemy);
								EffectSpawner.spawn((short)98, 0, enemy.x, enemy.y + 5, facing, enemy);
								EffectSpawner.spawn((short)110, 0, enemy.x, enemy.y + 5, facing, enemy);
								int w = enemy.height;
								EffectSpawner.spawn((short)108, 5, enemy.x, enemy.y - w / 2, facing, enemy);
								applyImpact(1, enemy);
							}
						}
						iSpawn++;
					}
				}
				else
				{
					EffectSpawner.spawn((short)63, 0, target.x, target.y, facing, owner);
					EffectSpawner.spawn((short)63, 0, target.x - 10, target.y, facing, owner);
					EffectSpawner.spawn((short)63, 0, target.x + 10, target.y, facing, owner);
					EffectSpawner.spawn((short)98, 0, target.x, target.y + 5, facing, owner);
					EffectSpawner.spawn((short)59, 0, target.x, target.y + 5, facing, owner);
					EffectSpawner.spawn((short)110, 0, target.x, target.y + 5, facing, owner);
					EffectSpawner.spawn((short)108, 5, target.x, target.y - target.height / 2, facing, owner);
				}
				if (stage == 235 && !Game.paused)
				{
					EffectSpawner.spawn((short)54, 10, target.x, target.y, facing, owner);
				}
			}
			// The target is hit at tick 15 even when isBlocked(2) suppresses the visuals.
			applyImpact(2, target);
		}
		if (tick >= endTick)
		{
			if (!isBlocked(1))
			{
				caster.scrolling = (false);
			}
			finish();
		}
	}

	/**
	 * Emits rising particles around the player on even ticks, casts an effect at tick 13, and hits
	 * every enemy at tick 15.
	 */
	private void updateHomingShots()
	{
		// Emission stops three ticks before the end: with endTick 20, the last particle spawns at
		// tick 16.
		if (tick % 2 == 0 && tick <= endTick - 3)
		{
			Bullet bullet = new Bullet(playerX + RandomUtil.nextInt(10), playerY + 10 + RandomUtil.nextInt(10));
			bullet.dx = (RandomUtil.nextInt(3));
			bullet.dy = (-RandomUtil.range(3, 5));
			bullet.life = (RandomUtil.range(10, 14));
			bullets.add(bullet);
		}
		// The end check runs before the step, so finish fires on a later call once the previous
		// call has emptied the list.
		if (tick >= endTick && bullets.size() == 0)
		{
			finish();
		}
		int iBullet = 0;
		while (iBullet < bullets.size())
		{
			Bullet bullet = (Bullet)bullets.get(iBullet);
			bullet.step();
			if (bullet.age >= bullet.life)
			{
				bullets.remove(bullet);
				iBullet--;
			}
			iBullet++;
		}
		if (tick == 13 && !isBlocked(1))
		{
			int frame = 1;
			if (stage == 236 && 
				!Game.paused)
			{
				// Stage 236, while the game is not paused, selects frame 11 of the cast effect
				// instead of frame 1.
				frame = 11;
			}
			EffectSpawner.spawn((short)54, frame, caster.x, caster.y - caster.height / 2, facing, owner);
		}
		if (tick == 15)
		{
			int iSpawn = 0;
			while (iSpawn < Stage.size())
			{
				SpawnPoint spawn = (SpawnPoint)Stage.get(iSpawn);
				if (spawn != null)
				{
					Sprite enemy = Sprite.at((int)spawn.kind, spawn.id);
					if (enemy != null)
					{
						EffectSpawner.spawn((short)63, 0, target.x, target.y, facing, owner);
						EffectSpawner.spawn((short)99, 0, enemy.x, enemy.y, facing, owner);
						EffectSpawner.spawn((short)59, 0, enemy.x, enemy.y, facing, owner);
						applyImpact(1, enemy);
					}
				}
				iSpawn++;
			}
		}
	}

	/**
	 * Hits the target once at tick 5, clears offset at tick 8, and ends at endTick.
	 */
	private void updateStartEffects()
	{
		if (tick == 5 && !isBlocked(2))
		{
			EffectSpawner.spawn((short)57, 0, target.x, target.y - target.height / 2, facing, owner);
			applyImpact(1, target);
		}
		if (tick == 8)
		{
			offset = (0);
		}
		if (tick >= endTick)
		{
			finish();
		}
	}

	/**
	 * From tick 12 on, every third tick (12, 15, 18, …) the next spawn point receives a strike.
	 */
	private void updateTimedSpawns()
	{
		if (tick > 10 && tick % 3 == 0)
		{
			int attack = 0;
			// Stage 240 switches the strike effect to its attack variant 1.
			if (stage == 240)
			{
				attack = 1;
			}
			if (spawnIndex < Stage.size())
			{
				SpawnPoint spawn = (SpawnPoint)Stage.get(spawnIndex);
				spawnIndex++;
				if (spawn != null)
				{
					Sprite enemy = Sprite.at((int)spawn.kind, spawn.id);
					if (enemy != null)
					{
						EffectSpawner.spawn((short)113, attack, enemy.x, enemy.y, facing, owner);
						applyImpact(2, enemy);
					}
				}
			}
			else if (RandomUtil.roll(2) == 0)
			{
				// Once every spawn point has been used, a passing roll places a stray strike
				// within a box offset from the target.
				EffectSpawner.spawn((short)113, attack, target.x + RandomUtil.nextInt(160), target.y + RandomUtil.nextInt(80), facing, owner);
			}
			scheduleShot(3, 5, 10, false);
		}
		if (tick >= endTick)
		{
			finish();
		}
	}

	/**
	 * Every fourth tick before endTick, hits every resolved enemy; sparks are drawn only when
	 * isBlocked(2) allows them.
	 */
	private void updateSparks()
	{
		if (tick >= endTick)
		{
			finish();
		}
		else if (tick % 4 == 0)
		{
			int iSpawn = 0;
			while (iSpawn < Stage.size())
			{
				SpawnPoint spawn = (SpawnPoint)Stage.get(iSpawn);
				if (spawn != null)
				{
					Sprite enemy = Sprite.at((int)spawn.kind, spawn.id);
					if (enemy != null)
					{
						applyImpact(1, enemy);
						if (!isBlocked(2))
						{
							int x = enemy.x + RandomUtil.nextInt(10);
							int y = enemy.y - enemy.height / 2;
							y += RandomUtil.nextInt(10);
							EffectSpawner.spawn((short)1, 0, x, y, facing, owner);
						}
					}
				}
				iSpawn++;
			}
		}
	}

	/**
	 * At tick 2, aims one shot from the player at each enemy; a shot hits when it arrives and
	 * lingers for six more steps before removal.
	 */
	private void updateBulletTrails()
	{
		int iBullet = 0;
		while (iBullet < bullets.size())
		{
			Enemy bullet = (Enemy)bullets.get(iBullet);
			bullet.step();
			// The hit fires on the exact arrival step, and removal waits until duration + 6, so
			// each shot triggers applyImpact only once.
			if (bullet.elapsed == bullet.duration)
			{
				int x = bullet.x + RandomUtil.nextInt(10);
				int y = bullet.y + RandomUtil.nextInt(10);
				EffectSpawner.spawn((short)1, 0, x, y, facing, owner);
				applyImpact(1, bullet.target);
			}
			if (bullet.elapsed >= bullet.duration + 6)
			{
				bullets.remove(bullet);
				iBullet--;
			}
			iBullet++;
		}
		if (tick == 2)
		{
			int iSpawn = 0;
			while (iSpawn < Stage.size())
			{
				SpawnPoint spawn = (SpawnPoint)Stage.get(iSpawn);
				if (spawn != null)
				{
					Sprite enemy = Sprite.at((int)spawn.kind, spawn.id);
					if (enemy != null)
					{
						Enemy preview = new Enemy();
						preview.x = (playerX);
						preview.y = (playerY);
						// The aim vector runs from the player to the enemy's midpoint; aimShot
						// returns the bullet that is kept.
						Enemy bullet = aimShot(enemy.x - preview.x, enemy.y - enemy.height / 2 - preview.y, preview);
						bullet.target = (enemy);
						bullet.mode = (0);
						// Mode 2 is chosen when the player is left of the enemy, mode 0 otherwise.
						if (playerX < enemy.x)
						{
							bullet.mode = (2);
						}
						bullets.add(bullet);
					}
				}
				iSpawn++;
			}
		}
		if (tick >= endTick && bullets.size() == 0)
		{
			finish();
		}
	}

	/**
	 * Scrolls the caster at speed * direction for ticks 4 through 10, holds the scroll speed at 0
	 * outside that window, and marks the target at endTick.
	 */
	private void updateStatusDisplay()
	{
		if (!isBlocked(1))
		{
			if (tick >= 4 && tick <= 10)
			{
				caster.scrollSpeed = (speed * direction);
			}
			else
			{
				caster.scrollSpeed = (0);
			}
		}
		if (tick >= endTick)
		{
			if (!isBlocked(2))
			{
				EffectSpawner.spawn((short)10, 0, target.x, target.y - target.offset - target.height / 2, facing, owner);
			}
			finish();
		}
	}

	/**
	 * Spawns a particle under every enemy plus four around the target at tick 2, then animates
	 * them until they expire.
	 */
	private void updateParticleMotion()
	{
		int iBullet = 0;
		while (iBullet < bullets.size())
		{
			Bullet particle = (Bullet)bullets.get(iBullet);
			particle.step();
			// Frames rise, hold, then fall: for life 34, ages 0–3 give frames 0, 0, 1, 1; ages
			// 4–32 give 2; age 33 gives 1; age 34 gives 0, and the particle is removed on that
			// same call.
			if (particle.age < 4)
			{
				particle.frame = (particle.age / 2);
			}
			else if (particle.age >= 4 && particle.age <= particle.life - 2)
			{
				particle.frame = (2);
			}
			else
			{
				particle.frame = (particle.life - particle.age);
			}
			if (particle.age >= particle.life)
			{
				bullets.removeAt(iBullet);
				iBullet--;
			}
			iBullet++;
		}
		if (tick == 2)
		{
			int iSpawn = 0;
			while (iSpawn < Stage.size())
			{
				SpawnPoint spawn = (SpawnPoint)Stage.get(iSpawn);
				if (spawn != null)
				{
					Sprite enemy = Sprite.at((int)spawn.kind, spawn.id);
					if (enemy != null)
					{
						Bullet particle = new Bullet();
						particle.x = (enemy.x);
						particle.y = (enemy.y + 4);
						// Life is 30 plus a roll of 12, which staggers when the particles vanish.
						particle.life = (30 + RandomUtil.roll(12));
						EffectSpawner.spawn((short)10, 0, enemy.x, enemy.y - enemy.offset - enemy.height / 2, facing, owner);
						bullets.add(particle);
					}
				}
				iSpawn++;
			}
			if (target != null)
			{
				int j = 0;
				while (j < 4)
				{
					Bullet particle = new Bullet();
					particle.x = (target.x + RandomUtil.nextInt(160));
					particle.y = (target.y + 4 + RandomUtil.nextInt(80));
					particle.life = (30 + RandomUtil.roll(12));
					bullets.add(particle);
					j++;
				}
			}
		}
		if (tick >= endTick && bullets.size() == 0)
		{
			finish();
		}
	}

	/**
	 * Fires four stacked beams from the player at tick 15 and sets the animation phase from the
	 * tick; every enemy is hit at endTick.
	 */
	private void updateLaserBeams()
	{
		if (tick == 10 && !isBlocked(2))
		{
			// offset is set at tick 10, before the beams use it: with direction 1 and speed 3,
			// every beam ends at playerX + 60.
			offset = (direction * speed);
		}
		if (tick == 15)
		{
			// The beams step 10 pixels forward and 10 down for each row, running from playerY - 30
			// to playerY, and all of them end at the same x.
			EffectSpawner.spawnLine((short)62, 0, playerX, playerY - 30, playerX + offset * 20, playerY - 30, facing, owner);
			EffectSpawner.spawnLine((short)62, 0, playerX + 10 * direction, playerY - 20, playerX + offset * 20, playerY - 20, facing, owner);
			EffectSpawner.spawnLine((short)62, 0, playerX + 20 * direction, playerY - 10, playerX + offset * 20, playerY - 10, facing, owner);
			EffectSpawner.spawnLine((short)62, 0, playerX + 30 * direction, playerY, playerX + offset * 20, playerY, facing, owner);
		}
		// Phase is -1 before tick 10, 0 for ticks 10–13, 1 for 14–29 and 2 for 30–34; after tick
		// 34 it keeps its last value.
		if (tick < 10)
		{
			phase = -1;
		}
		else if (tick < 14)
		{
			phase = 0;
		}
		else if (tick < 30)
		{
			phase = 1;
		}
		else if (tick < 35)
		{
			phase = 2;
		}
		if (tick >= endTick)
		{
			finish();
			int iSpawn = 0;
			while (iSpawn < Stage.size())
			{
				SpawnPoint spawn = (SpawnPoint)Stage.get(iSpawn);
				if (spawn != null)
				{
					Sprite enemy = Sprite.at((int)spawn.kind, spawn.id);
					if (enemy != null)
					{
						applyImpact(2, enemy);
					}
				}
				iSpawn++;
			}
		}
	}

	/**
	 * Launches one projectile at tick 4 that sweeps in toward the target, hits it at age 10, and
	 * leaves trails on stage 241.
	 */
	private void updateFlightSequence()
	{
		// Scrolling is on only for ticks 2 through 25 and is forced off on every other call.
		if (tick > 1 && tick < 26)
		{
			caster.scrolling = (true);
		}
		else
		{
			caster.scrolling = (false);
		}
		int iEffect = 0;
		while (iEffect < effects.size())
		{
			Bullet effect = (Bullet)effects.get(iEffect);
			effect.step();
			if (phase == 1)
			{
				// While phase is 1, every effect flickers between random frames.
				effect.frame = (RandomUtil.roll(2));
			}
			if (effect.age >= effect.life)
			{
				effects.remove(effect);
				iEffect--;
			}
			iEffect++;
		}
		int iBullet = 0;
		while (iBullet < bullets.size())
		{
			Bullet bullet = (Bullet)bullets.get(iBullet);
			bullet.step();
			if (stage == 241)
			{
				// In phase 1 a trail spawns two rising embers (trail and megaBeam) with ten-tick
				// lives; otherwise it leaves a three-tick spark with a random frame.
				Bullet trail = new Bullet(bullet.x, bullet.y);
				if (phase == 1)
				{
					trail.x = (bullet.x + bullet.dx + RandomUtil.nextInt(5));
					trail.y = (bullet.y + bullet.dy + 5 + RandomUtil.nextInt(15));
					trail.life = (10);
					trail.dx = (RandomUtil.nextInt(2));
					trail.dy = (-RandomUtil.between(2, 5));
					Bullet megaBeam = new Bullet(bullet.x + bullet.dx + RandomUtil.nextInt(5), bullet.y + bullet.dy + 5 + RandomUtil.nextInt(15));
					megaBeam.life = (10);
					megaBeam.dx = (RandomUtil.nextInt(2));
					megaBeam.dy = (-RandomUtil.between(2, 5));
					effects.add(megaBeam);
				}
				else
				{
					trail.life = (3);
					trail.frame = (RandomUtil.roll(3));
				}
				effects.add(trail);
			}
			// dy drops by 1 on each call up to age 10 and by 2 after that, so the starting dy of 9
			// bends the path more sharply after the hit.
			if (bullet.age > 10)
			{
				bullet.dy -= 2;
			}
			else
			{
				bullet.dy -= 1;
			}
			// The hit is tied to the projectile's age 10, not to the script tick, so it fires once
			// per projectile.
			if (bullet.age == 10 && !isBlocked(2))
			{
				if (phase == 1)
				{
					EffectSpawner.spawn((short)118, 0, target.x, target.y - target.height / 2, facing, owner);
					EffectSpawner.spawn((short)54, 0, target.x, target.y - target.height / 2, facing, owner);
				}
				else
				{
					EffectSpawner.spawn((short)1, 0, target.x, target.y - target.height / 2, facing, owner);
				}
				applyImpact(2, target);
			}
			if (bullet.age >= bullet.life)
			{
				bullets.remove(bullet);
				iBullet--;
			}
			iBullet++;
		}
		if (tick == 4)
		{
			Bullet bullet = new Bullet();
			int spawnX = (anchorX);
			int spawnY = anchorY;
			// Without a block, the aim point is the target's midpoint; when blocked, it falls back
			// to anchorX and anchorY.
			if (!isBlocked(2))
			{
				spawnX = target.x;
				spawnY = target.y - target.height / 2;
			}
			// The start is 240 pixels back along direction, which is ten times the horizontal
			// speed of 24, and 55 pixels above the aim point.
			bullet.x = (spawnX - direction * 240);
			bullet.dx = (24 * direction);
			bullet.y = (spawnY - 55);
			bullet.dy = (9);
			bullet.facing = (facing);
			bullet.life = (20);
			bullets.add(bullet);
		}
		if (tick >= endTick && bullets.size() == 0)
		{
			finish();
		}
	}

	/**
	 * Steps debris, and on even ticks strictly between 10 and endTick either strikes spawn points
	 * starting at spawnIndex or scatters debris near the target.
	 */
	private void updateDebrisSpawns()
	{
		int iBullet = 0;
		while (iBullet < bullets.size())
		{
			Bullet bullet = (Bullet)bullets.get(iBullet);
			bullet.step();
			if (bullet.age >= bullet.life)
			{
				bullets.removeAt(iBullet);
				iBullet--;
			}
			iBullet++;
		}
		if (tick > 10 && tick < endTick && tick % 2 == 0)
		{
			if (spawnIndex < Stage.size())
			{
				int iSpawn = 0;
				while (iSpawn < Stage.size())
				{
					SpawnPoint spawn = (SpawnPoint)Stage.get(spawnIndex);
					if (spawn != null)
					{
						Sprite enemy = Sprite.at((int)spawn.kind, spawn.id);
						if (enemy != null)
						{
							Bullet bullet = new Bullet();
							// Debris positions and speeds are scaled by 10, while the accompanying
							// effect uses unscaled enemy coordinates.
							bullet.x = (enemy.x * 10);
							bullet.y = (enemy.y + 4) * 10;
							bullet.dx = (RandomUtil.nextInt(30));
							bullet.dy = (RandomUtil.nextInt(30));
							bullet.life = (15 + RandomUtil.roll(6));
							EffectSpawner.spawn((short)10, 0, enemy.x, enemy.y - enemy.offset - enemy.height / 2, facing, owner);
							applyImpact(2, enemy);
							bullets.add(bullet);
						}
					}
					spawnIndex++;
					iSpawn++;
				}
			}
			else
			{
				Bullet bullet = new Bullet();
				// Once every spawn point has been used, loose debris is scattered in a box offset
				// from the target, also in scaled coordinates.
				bullet.x = (target.x + RandomUtil.nextInt(100)) * 10;
				bullet.y = (target.y + RandomUtil.nextInt(80)) * 10;
				bullet.dx = (RandomUtil.nextInt(30));
				bullet.dy = (RandomUtil.nextInt(30));
				bullet.life = (10 + RandomUtil.roll(6));
				bullets.add(bullet);
			}
		}
		// The script ends only after endTick and only once every piece of debris has expired.
		if (tick >= endTick && bullets.size() == 0)
		{
			finish();
		}
	}
}
