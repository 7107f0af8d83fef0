/*
 * Runs the boss's timed attack animations, one update method per attack, each called with the
 * current tick. Each method first advances the entries in the shared particles and projectiles
 * lists. It removes expired entries, usually spawning effects where they end. It then spawns new
 * entries, sets GameState alarm and lock flags, or calls beginAttack at fixed tick values. Target
 * coordinates captured at one tick are reused by later spawns. Once tick reaches endTick the
 * method calls reset(), in several methods only after the lists it checks have emptied.
 */
package game.boss;

import game.boss.com.silvershield.haitacVN.Display;
import game.boss.com.silvershield.haitacVN.ObjectList;

public final class BossController extends Actor
{
	/**
	 * Enemy being attacked; reads of its fields are preceded by an isTargetGone check, and its
	 * position is copied into targetX/targetY for later ticks.
	 */
	private Enemy target;
	/**
	 * Holds Missile objects in some methods and Particle objects in others, so the cast in each
	 * update loop must match what that same method adds.
	 */
	private ObjectList projectiles;
	/**
	 * Short-lived visual entries; several reset conditions wait for this list to empty.
	 */
	private ObjectList particles;

	/**
	 * Missiles leave one trail particle per tick and burst into effect 25 on arrival; reset waits
	 * only for the trail particles, not the missiles.
	 */
	private void updateParticlesAndDebris()
	{
		// Update particles
		for (int i = 0; i < particles.size(); i++)
		{
			Particle p = (Particle)particles.get(i);
			p.age++;
			// Stepping i back keeps the element that shifts into slot i from being skipped; with
			// [a, b, c] and a expired, b moves to slot 0, i goes to -1, and the loop increment
			// brings it back to 0.
			if (p.age >= p.life) { particles.removeAt(i); i--; }
		}
		// Update missiles
		for (int i = 0; i < projectiles.size(); i++)
		{
			Missile m = (Missile)projectiles.get(i);
			m.update();
			if (m.elapsed >= m.travelTime)
			{
				// The burst effect takes the missile's own variant, narrowed to a byte.
				Effects2.spawn((short)25, 4, m.x, m.y, (byte)m.variant, screen);
				projectiles.removeAt(i); i--;
			}
			else
			{
				// Each trail particle lasts 5 ticks, so a moving missile trails up to about five
				// of them.
				Particle pt = new Particle(m.x, m.y);
				pt.life = 5;
				particles.add(pt);
			}
		}

		// Reset boss after animation ends
		if (tick >= endTick && particles.size() == 0)
			reset();
	}

	/**
	 * Spawns two arcs of acid drops around the boss on alternating even ticks from 12 to 30,
	 * widening every 4 ticks, and ages the drops until they expire.
	 */
	private void updateWaveBurst()
	{
		// ── Update particles (acid drops) ──
		for (int i = 0; i < particles.size(); i++)
		{
			Particle acid = (Particle)particles.get(i);
			acid.age++;
			// Variant 1 drops hold for 6 ticks, then restart as variant 0 with age 0, so they last
			// 18 ticks instead of 12.
			if(acid.variant == 1 && acid.age >= 6)
			{
				acid.variant = 0;
				acid.age = 0;
			}
			// Integer division makes this age >= 12.
			if (acid.age / 3 >= 4)
			{
				// Removal is by object, so the index is stepped back here as well.
				particles.remove(acid);
				i--;
			}
		}

		// Alternating inner and outer rings of drops around the boss, growing every 4 ticks
		if (tick >= 12 && tick % 2 == 0 && tick <= 30)
		{
			// Ticks 12-15 give epoch 0 and ticks 28-30 give epoch 4, so count runs from 4 to 8 and
			// baseR from 30 to 170.
			int epoch = (tick - 12) / 4;
			int count = 4 + epoch;
			int baseR = 30 + epoch * 35;
			// Integer step keeps each arc near 100 degrees wide: count 4 gives step 25, count 7
			// gives step 14 (98 degrees in total).
			int step = 100 / count;

			if (tick % 4 == 0)
			{
				// The ring on ticks 12, 16, 20, 24 and 28 starts half an arc past 180 and walks
				// downward; for count 4 the angles are 230, 205, 180, 155.
				int angle = 180 + (count * step) / 2;
				for (int i = 0; i < count; i++)
				{
					Particle acid = new Particle();
					// Integer math: the trig value times baseR is divided by 1000, so the offset
					// truncates toward zero.
					acid.x = x + (RandomUtil.cos(RandomUtil.normalizeAngle(angle)) * baseR) / 1000;
					acid.y = y + (RandomUtil.sin(RandomUtil.normalizeAngle(angle)) * baseR) / 1000;
					// Boss variant 244 gives every drop the longer-lived variant 1.
					if(variant == 244) acid.variant = 1;
					int tileType = Input.tileMap.tileAt(acid.x, acid.y);
					// Drops landing on a tile type other than 0 or 2 are dropped silently, but the
					// angle still advances, so the ring keeps a gap there.
					if (tileType == 0 || tileType == 2){
						particles.add(acid);
						if(i % 2 == 0) Effects2.spawn((short)110, 0, acid.x, acid.y, effectLayer, screen);
						Effects2.spawn((short)63, 0, acid.x, acid.y + 5, effectLayer, screen);
					}
					angle -= step;
				}
			}
			// The ring on ticks 14, 18, 22, 26 and 30 sits 15 further out and walks upward from
			// half an arc below 360; normalizeAngle folds values past 360, such as 385 for count
			// 4.
			if (tick % 4 == 2)
			{
				baseR += 15;
				int angle = 360 - (count * step) / 2;
				for (int i = 0; i < count; i++)
				{
					Particle acid = new Particle();
					acid.x = x + (RandomUtil.cos(RandomUtil.normalizeAngle(angle)) * baseR) / 1000;
					acid.y = y + (RandomUtil.sin(RandomUtil.normalizeAngle(angle)) * baseR) / 1000;
					if(variant == 244) acid.variant = 1;
					int tileType = Input.tileMap.tileAt(acid.x, acid.y);
					if (tileType == 0 || tileType == 2){
						particles.add(acid);
						if(i % 2 == 0)Effects2.spawn((short)110, 0, acid.x, acid.y, effectLayer, screen);

						Effects2.spawn((short)63, 0, acid.x, acid.y + 5, effectLayer, screen);
					}
					angle += step;
				}
			}
		}
		if (tick >= endTick && particles.size() == 0) reset();
	}

	/**
	 * Drops falling drones around the target while the alarm ramps up and fire is locked, then
	 * releases the lock and fades the alarm. From tick 7 to 12 the alarm rises by 30 per tick,
	 * from 30 to 180. Reset here does not wait for drones or particles to clear.
	 */
	private void updateStageCountdown()
	{
		// Update falling drones
		for (int i = 0; i < projectiles.size(); i++)
		{
			Particle drone = (Particle)projectiles.get(i);
			drone.update();
			if (drone.age >= drone.life)
			{
				RandomUtil.randomBelow(2);
				projectiles.remove(drone);
				Effects2.spawn((short)2, 0, drone.x, drone.y, effectLayer, screen);
				// One landing in four also spawns the 110 and 63 splash pair.
				int ken = RandomUtil.randomBelow(4);
				if(ken == 0)
				{
					Effects2.spawn((short)110, 1, drone.x, drone.y, effectLayer, screen);
					Effects2.spawn((short)63, 0, drone.x, drone.y + 5, effectLayer, screen);
				}

				i--;
			}
		}

		// Warning strobe (7-12)
		if (tick >= 7 && tick <= 12 && !isTargetGone(1))
			GameState.alarm = (tick - 6) * 30;

		// Fire lock (14-26)
		if (tick >= 14 && tick <= 26)
		{
			// At tick 14 the target and player positions are frozen, so every later volley falls
			// on where the target stood then, even if it moves.
			if (tick == 14 && !isTargetGone(3))
			{
				this.targetY = this.target.y;
				this.targetX = this.target.x;
				this.playerX = GameState.x;
				this.playerY = GameState.y;
			}
			// Reasserted every tick from 14 to 26; it is cleared at tick 27 or when the method
			// resets at endTick.
			if (!isTargetGone(1)) GameState.fireLocked = true;
			// Volleys fall on ticks 17, 19, 21, 23 and 25.
			if (tick > 15 && tick % 2 == 1 && tick <= 25)
			{
				int batch = RandomUtil.randomBetween(2, 4);
				for (int i = 0; i < batch; i++)
				{
					Particle drone = new Particle();
					drone.velY = RandomUtil.randomBetween(25, 35);
					drone.x = targetX + RandomUtil.randomRange(0, 50);
					// The drone starts three velY steps above targetY, which matches its life of 3
					// if each update moves it by velY, plus a random offset.
					drone.y = targetY - drone.velY * 3 + RandomUtil.randomRange(0, 20) + 5;
					drone.variant = RandomUtil.randomBelow(SpriteSheet.frameCount);
					drone.life = 3;
					projectiles.add(drone);
				}
			}

			// Within 14-26 this is true only on ticks 19 and 25.
			if(tick % 6 == 1)
			{
				beginAttack(0, target);
				rollVelocity(1, 6, 12, false);
			}
		}

		// fire
		if (tick == 27 && !isTargetGone(1))
		{
			// After the release at tick 27, the alarm falls to 60, 40 and 20 over ticks 28-30.
			GameState.alarm = 80;
			GameState.fireLocked = false;
		}
		if (tick > 27 && tick <= 30 && !isTargetGone(1))
			GameState.alarm = 80 - (tick - 27) * 20;

		// Reset boss
		if (tick >= endTick) { if (!isTargetGone(1)) GameState.fireLocked = false; reset(); }
	}

	/**
	 * Same drone and alarm schedule as updateStageCountdown, with three differences. The alarm
	 * rises 40 per tick (40 to 240), and GameState.shieldDown is held false from tick 4 to 26,
	 * then set true at tick 27. Each falling item also emits a rising particle every tick.
	 */
	private void updateShieldedWaves()
	{
		// Update particles
		for (int i = 0; i < particles.size(); i++)
		{
			Particle p = (Particle)particles.get(i);
			p.age++;
			p.y += p.velY;
			// Lifetime comes from the shared GameConstants value, not from each particle's own
			// life.
			if (p.age >= GameConstants.lifetime)
			{
				particles.removeAt(i); i--;
			}
		}

		for (int i = 0; i < projectiles.size(); i++)
		{
			Particle fall = (Particle)projectiles.get(i);

			{
			// Created before fall.update(), so the rising particle starts 30 above the item's
			// pre-move position.
			Particle p = new Particle(fall.x, fall.y - 30);
			p.velY = -4;
			particles.add(p);
			}

			fall.update();

			if (fall.age >= fall.life)
			{
				int roll = RandomUtil.randomBelow(2);
				projectiles.remove(fall);

				roll = RandomUtil.randomBelow(2);
				if(roll == 0)
				{
					// This local shadows the field, which is why the boss variant is read through
					// this.variant on the next line.
					byte variant = (byte)(phase + 1);
					if(this.variant == 228) variant = 0;
					Effects2.spawn((short)141, variant, fall.x, fall.y, effectLayer, screen);
				}
				else Effects2.spawn((short)2, 0, fall.x, fall.y, effectLayer, screen);

				roll = RandomUtil.randomBelow(2);
				if(roll == 0){
					Effects2.spawn((short)110, 1, fall.x, fall.y, effectLayer, screen);
					Effects2.spawn((short)63, 0, fall.x, fall.y + 5, effectLayer, screen);
				}

				i--;
			}
		}

		// Shield + warning phases
		if (tick >= 4 && tick <= 26) GameState.shieldDown = false;
		if (tick >= 7 && tick <= 12 && !isTargetGone(1))
			GameState.alarm = (tick - 6) * 40;

		// Fire lock (14-26)
		if (tick >= 14 && tick <= 26)
		{
			if (tick == 14 && !isTargetGone(3))
			{
				this.targetY = this.target.y;
				this.targetX = this.target.x;
				this.playerX = GameState.x;
				this.playerY = GameState.y;
			}
			if (!isTargetGone(1)) GameState.fireLocked = true;
			if (tick > 15 && tick % 2 == 1 && tick <= 25)
			{
				int batch = RandomUtil.randomBetween(2, 4);
				for (int i = 0; i < batch; i++)
				{
					Particle drone = new Particle();
					drone.velY = RandomUtil.randomBetween(25, 35);
					drone.x = targetX + RandomUtil.randomRange(0, 50);
					drone.y = targetY - drone.velY * 3 + RandomUtil.randomRange(0, 20) + 5;
					drone.variant = RandomUtil.randomBelow(SpriteSheet.frameCount);
					drone.life = 3;
					projectiles.add(drone);
				}
			}

			if(tick % 6 == 1)
			{
				beginAttack(0, target);
				rollVelocity(1, 6, 12, false);
			}
		}

		if (tick == 27 && !isTargetGone(1))
		{
			GameState.alarm = 80;
			GameState.fireLocked = false;
			GameState.shieldDown = true;
		}
		if (tick > 27 && tick <= 30 && !isTargetGone(1))
			GameState.alarm = 80 - (tick - 27) * 20;

		// Reset
		if (tick >= endTick)
		{ if (!isTargetGone(1)) GameState.fireLocked = false; reset(); }
	}

	/**
	 * Sends out a ring of fireballs and two rings of sparking embers; the embers carry positions
	 * in thousandths. At tick 26 it attacks every enemy standing at a SpawnList bullet position,
	 * and it resets only after both lists are empty.
	 */
	private void updateMidLevelSpawns()
    {
		// Update sink particles
		for (int i = 0; i < particles.size(); i++)
		{
			Particle p = (Particle)particles.get(i);
			p.update();
			if (p.variant == 0)
			{
				// Variant 0 fire particles expire at age 10.
				if (p.age / 2 >= 5) { particles.remove(p); i--; }
			}
			else
			{
				if (p.age >= p.life) { particles.remove(p); i--; }
			}
		}

		for (int i = 0; i < projectiles.size(); i++)
        {
			Particle ember = (Particle)projectiles.get(i);
			ember.update();

			// Embers keep their position in thousandths
			if (ember.variant == 1 && tick % 4 == 0)
			{
				Particle spark = new Particle();
				// Converts the ember's thousandths back to pixels for the spark.
				spark.x = ember.x / 1000;
				spark.y = ember.y / 1000;

				spark.variant = 1;
				spark.life = RandomUtil.randomBetween(8, 10);
				spark.age = RandomUtil.randomBelow(3);
				// A random starting age is added back onto life, so the spark still lives 8-10
				// more ticks but starts at a different animation frame.
				spark.life += spark.age;
				particles.add(spark);
			}
			if (ember.age >= ember.life)
			{
				projectiles.remove(ember); i--;
			}
        }
        // Fire particles visual (1-10)
        if (tick <= 10 && RandomUtil.randomBelow(2) == 0)
        {
        	Particle p = new Particle();
        	p.x = x + RandomUtil.randomSigned(10);
			p.y = y - 10 - RandomUtil.randomBelow(20);
			p.velX = RandomUtil.randomSigned(3);
			p.velY = -RandomUtil.randomBetween(3, 7);
			particles.add(p);
        }

		// Fireball burst at tick 15
		if (tick == 15)
		{
			// 360/16 truncates to 22, so the 16-fireball ring uses angles 0, 22, ..., 330, leaving
			// a 30-degree gap back to 0.
			int count = 12;
			if(variant != 3) count = 16;

			int angle = 0;
			for (int i = 0; i < count; i++)
			{
				int normAngle = angle % 360;
				Particle fireball = new Particle(x * 1000, y * 1000);
				// Halving speed on the vertical axis flattens the ring into an ellipse.
				fireball.velX = RandomUtil.cos(normAngle) * speed;
				fireball.velY = RandomUtil.sin(normAngle) * (speed / 2);
				fireball.life = 7;
				fireball.variant = 0;
				projectiles.add(fireball);
				angle = normAngle + (360 / count);
			}
		}

		//primary, arcing shots
		if (tick == 20)
		{
			// The ring starts at 15 degrees; with 20 embers the step is exactly 18 degrees, and
			// with 16 it is 22.
			rollVelocity(1, 6, 12, true);

			int angle = 15;
			int count = 16;
			if(variant != 3) count = 20;
			for (int i = 0; i < count; i++)
			{
				int normAngle = angle % 360;
					Particle ember = new Particle(x * 1000, y * 1000);
				ember.velX = RandomUtil.cos(normAngle) * speed;
				ember.velY = RandomUtil.sin(normAngle) * (speed / 2);
				ember.life = 12;
				ember.param = RandomUtil.randomBelow(SpriteSheet.frameCount);
				ember.variant = 1;
				projectiles.add(ember);
				angle = normAngle + (360 / count);
			}
		}

		// Secondary, arcing shots
		if (variant != 3 && tick == 23)
		{
			rollVelocity(1, 6, 12, true);

			int angle = 30;
			for (int i = 0; i < 24; i++)
			{
				angle %= 360;
				Particle ember = new Particle(x * 1000, y * 1000);
				ember.velX = RandomUtil.cos(angle) * speed;
				ember.velY = RandomUtil.sin(angle) * (speed / 2);
				ember.life = 16;
				ember.param = RandomUtil.randomBelow(SpriteSheet.frameCount);
				ember.variant = 1;
				projectiles.add(ember);
				angle = angle + 15;
			}
		}

        if(tick == 26) for(int i = 0; i < SpawnList.size(); i++)
        {
            Bullet b = (Bullet)SpawnList.get(i);
            // Bullet coordinates pick the enemy, and null entries in SpawnList are skipped.
            if(b != null) beginAttack(1, Enemy.enemyAt((int)b.x, b.y));
        }

		// Reset
		if (tick >= endTick && projectiles.size() == 0 && particles.size() == 0)
		{ boolean free = !isTargetGone(1); if(free) GameState.fireLocked = false; reset(); }
    }

	/**
	 * Drops acid on the player and on enemies at SpawnList positions. Each drop waits out a delay,
	 * falls, lands as a puddle, and finally vanishes with effect 14. Reset waits only for
	 * projectiles to empty.
	 */
	private void updateLateLevelSpawns()
	{
		// Update acid particles
		for (int i = 0; i < this.particles.size(); i++)
		{
			Particle dud = (Particle)this.particles.get(i);
			dud.update();
			if (dud.age >= dud.life)
			{
				this.particles.remove(dud);
				i--;
			}
		}

		// Update falling drops; each waits until its delay has passed before moving
		for (int i = 0; i < this.projectiles.size(); i++)
		{
			Particle acid = (Particle)this.projectiles.get(i);

			// While age is below param the drop only ages in place; after that, update moves it,
			// and variant 230 trails smoke.
			if (acid.age >= acid.param)
			{
				if(variant == 230)
				{
					Particle smoke = new Particle(acid.x, acid.y - 25);
					smoke.velY = -4;
					smoke.age = RandomUtil.randomBelow(2);
					smoke.life = 6;
					particles.add(smoke);
				}
				acid.update();
			}
			else acid.age++;

			// Variant 0 is falling: at life it stops, turns into a variant 1 puddle with a fresh
			// life of 10-12, and splashes.
			if (acid.variant == 0)
			{
				if (acid.age >= acid.life)
				{
					acid.velY = 0;
					acid.variant = 1;
					acid.life = RandomUtil.randomBetween(10, 12);
					acid.age = 0;
					Effects2.spawn((short)17, RandomUtil.randomBetween(20, 30), acid.x, acid.y, effectLayer, screen);
					if (RandomUtil.randomBelow(2) == 0) Effects2.spawn((short)110, 2, acid.x, acid.y, effectLayer, screen);
				}
			}
			else if (acid.variant == 1)
			{
				// The puddle is removed only when its age equals life.
				if (acid.age == acid.life)
				{
					Effects2.spawn((short)14, 0, acid.x, acid.y, effectLayer, screen);
					this.projectiles.remove(acid);
					i--;
				}
			}
		}
		// Acid drip particles (1-25)
		if (tick <= 25 && RandomUtil.randomBelow(4) == 0)
		{
			Particle p = new Particle();
			p.x = x + RandomUtil.randomSigned(15);
			p.y = y - RandomUtil.randomBelow(20);
			p.velX = RandomUtil.randomSigned(3);
			p.velY = -RandomUtil.randomBetween(3, 7);
			p.life = 10;
			particles.add(p);
		}

		// Variant 230 adds one drop per tick on ticks 16-19, within half a screen width of the
		// player, starting velY*4 + 60 above them after a 10-tick delay.
		if (variant == 230 && tick >= 16 && tick < 20)
		{
			Particle acid = new Particle();
			acid.velY = RandomUtil.randomBetween(30, 40);
			acid.height = RandomUtil.randomBetween(25, 35);
			acid.param = 10;
			acid.x = (GameState.x + RandomUtil.randomSigned(Display.width / 2));
			acid.y = (GameState.y - (acid.velY << 2) - 60);
			acid.variant = 0;
			acid.life = (acid.param + 5 + RandomUtil.randomBelow(3));
			this.projectiles.add(acid);
		}

		if (tick == 20)
		{
			for(int i = 0; i < SpawnList.size(); i++)
			{
				Bullet b = (Bullet)SpawnList.get(i);
				if(b != null)
				{
					Enemy e = Enemy.enemyAt((int)b.x, b.y);
					if(e != null)
					{
					Particle acid = new Particle();
					acid.velY = RandomUtil.randomBetween(30, 40);
					acid.height = RandomUtil.randomBetween(25, 35);
					// Enemy drops have a life of 4 and start velY*4 above the enemy, plus a little
					// jitter.
					acid.life = 4;
					acid.x = e.x;
					acid.y = (e.y - (acid.velY * acid.life) + RandomUtil.randomBelow(5));
					acid.variant = 0;
					this.projectiles.add(acid);
					}
				}
			}

			if(!isTargetGone(1))
				for (int i = 0; i < 5; i++)
			{
				Particle acid = new Particle();
				acid.velY = RandomUtil.randomBetween(30, 40);
				acid.height = RandomUtil.randomBetween(25, 35);
				// Delays of 0, 3, 6, 9 and 12 stagger the five drops; for i = 2, param is 6 and
				// life is 11 to 13.
				acid.param = i * 3;
				acid.x = (GameState.x + RandomUtil.randomSigned(Display.width / 2));
				acid.y = (GameState.y - (acid.velY << 2) - 60);
				acid.variant = 0;
				acid.life = (acid.param + 5 + RandomUtil.randomBelow(3));
				this.projectiles.add(acid);
			}
		}

		if (tick == 24)
		{
			rollVelocity(1, 6, 12, true);

			for(int i = 0; i < SpawnList.size(); i++)
			{
				Bullet b = (Bullet)SpawnList.get(i);
				if(b != null)
				{
					Enemy e = Enemy.enemyAt((int)b.x, b.y);
					beginAttack(1, e);
				}
			}
		}

		if(tick >= endTick && projectiles.size() == 0) reset();
	}

	// Boss stage: holding + launch
	private void updateBossApproach()
	{
		// Update acid particles
		for (int i = 0; i < this.particles.size(); i++)
		{
			Particle acid = (Particle)this.particles.get(i);
			acid.update();
			// Particles are removed at age 10.
			if (acid.age / 2 >= 5)
			{
				this.particles.remove(acid);
				i--;
			}
		}

		// Each missile sheds a rising particle every tick while it travels.
		for (int i = 0; i < projectiles.size(); i++)
		{
			Missile missile = (Missile)projectiles.get(i);
			missile.update();

			{
			Particle p = new Particle(missile.x, missile.y);
			p.velX = RandomUtil.randomSigned(3);
			p.velY = -RandomUtil.randomBetween(3, 7);
			particles.add(p);
			}

			// Impact fires only on the tick where elapsed equals travelTime exactly; the missile
			// is then removed.
			if (missile.elapsed == missile.travelTime)
			{
				if(!isTargetGone(2)) beginAttack(1, target);
				if(variant == 231)
				{
					if(!isTargetGone(3) && Enemy.distance(GameState.x, GameState.y, target.x, target.y) < 60)
					{
						Effects2.spawn((short)142, 1, missile.x - 30, missile.y + 8, effectLayer, screen);
						Effects2.spawn((short)142, 1, missile.x + 30, missile.y + 8, effectLayer, screen);
					}
					else
					{
						// adj is the sign of dirX (-1, 0 or 1) and tilts the two trailing 142
						// effects vertically.
						int adj = 1;
						if(missile.dirX < 0) adj = -1;
						if(missile.dirX == 0) adj = 0;
						Effects2.spawn((short)142, 0, missile.x - (40 * facing), missile.y + (8) - (adj * 15), effectLayer, screen);
						Effects2.spawn((short)142, 1, missile.x - (20 * facing), missile.y + (8) - (adj * 7), effectLayer, screen);
					}
				}
				Effects2.spawn((short)88, 0, missile.x, missile.y + 8, effectLayer, screen);

				rollVelocity(2, 6, 12, true);

				projectiles.remove(missile);
				i--;
			}
		}

		// Drip (1-15)
		if (tick <= 15 && RandomUtil.randomBelow(4) == 0)
		{
			Particle p = new Particle();
			p.x = x + RandomUtil.randomSigned(15);
			p.y = y - RandomUtil.randomBelow(20);
			p.velX = RandomUtil.randomSigned(3);
			p.velY = -RandomUtil.randomBetween(3, 7);
			particles.add(p);
		}

		// Fire one missile at 18
		if (tick == 18)
		{
			// If the target is gone, the missile flies to the previously stored targetX/targetY.
			if(!isTargetGone(2))
			{
				targetX = target.x;
				targetY = target.y;
			}
			Missile m = new Missile();
			// Launch point is 75 ahead of the boss in its facing direction, and the passed delta
			// is measured from that point.
			m = launchMissile(targetX - (x + facing * 75), targetY - y, m, x + facing * 75, y, targetX, targetY);
			projectiles.add(m);

			rollVelocity(2, 6, 12, true);

			Effects2.spawn((short)110, 2, m.x, m.y, effectLayer, screen);
			Effects2.spawn((short)110, 2, m.x, m.y, effectLayer, screen);
		}

		// Reset boss after animation ends
		if (tick >= endTick && particles.size() == 0) reset();
	}

	private void updateBossStage()
	{
		// Update particles
		for (int i = 0; i < this.particles.size(); i++)
		{
			Particle acid = (Particle)this.particles.get(i);
			acid.update();
			if (acid.age >= acid.life)
			{
				this.particles.remove(acid);
				i--;
			}
		}

		// Update missiles
		for (int i = 0; i < this.projectiles.size(); i++)
		{
			Missile missile = (Missile)this.projectiles.get(i);

			missile.update();

			// Variant 232 drops a variant 1 particle with a life of 7 every other tick unless
			// input is paused.
			if(variant == 232 && tick % 2 == 0 && !Input.paused)
			{
				Particle p = new Particle();
			    p.x = missile.x;
			    p.y = missile.y;
			    p.life = 7;
				p.variant = 1;
				particles.add(p);
			}
			{
			Particle p = new Particle();
			p.x = missile.x + RandomUtil.randomSigned(5);
			p.y = missile.y;
			p.velX = 0;
			p.velY = -RandomUtil.randomBetween(1, 4);
			p.life = RandomUtil.randomBetween(4, 7);
			particles.add(p);
			}

			missile.trailTicks++;

			// On arrival the missile is pinned at its start point while the trail finishes
			if(missile.elapsed >= missile.travelTime)
			{
				missile.dirY = 0;
				missile.dirX = 0;
				missile.x = missile.startX;
				missile.y = missile.startY;
			}
			else if(missile.trailTicks / 2 > TrailConstants.trailLength - 1)
				missile.trailTicks = (TrailConstants.trailLength - 1) * 2;

			// Detonation needs both arrival and a full trail, then hits the stored targetX/targetY
			// with effect 54.
			if (missile.elapsed >= missile.travelTime && missile.trailTicks >= TrailConstants.trailLength)
			{
				if(!isTargetGone(2)) beginAttack(2, target);
				Effects2.spawn((short)18, 0, missile.x, missile.y, effectLayer, screen);
				Effects2.spawn((short)108, 4, missile.x, missile.y, effectLayer, screen);
				Effects2.spawn((short)54, 3, targetX, targetY, effectLayer, screen);
				if(variant == 232) Effects2.spawn((short)146, 0, targetX, targetY, effectLayer, screen);
				this.projectiles.remove(missile); i--;
			}
		}

		// Drip: heavier during 11-20, lighter up to 10 and during 21-25
		if(tick > 10 && (tick <= 20 || tick >= 26))
		{
			// Ticks 26 and later pass the outer check but spawn nothing, because this inner test
			// needs tick <= 20.
			if(tick <= 20 && RandomUtil.randomBelow(2) == 0)
			{
				Particle p = new Particle();
				p.x = x + RandomUtil.randomSigned(15) - (facing * 10);
				p.y = y + RandomUtil.randomBelow(20);
				p.velX = RandomUtil.randomSigned(4);
				p.velY = -RandomUtil.randomBetween(4, 8);
				p.life = RandomUtil.randomBetween(8, 14);
				particles.add(p);
			}
        }
		else if(RandomUtil.randomBelow(4) == 0)
		{
			Particle p = new Particle();
			p.x = x + RandomUtil.randomSigned(15);
			p.y = y + RandomUtil.randomBelow(20);
			p.velX = RandomUtil.randomSigned(3);
			p.velY = -RandomUtil.randomBetween(3, 7);
			p.life = RandomUtil.randomBetween(6, 10);
			particles.add(p);
		}

		// Missile launch at tick 24
		if (tick == 24)
		{
			if(!isTargetGone(2))
			{
				targetX = target.x;
				// Aims at the target's vertical middle, half its height above its y.
				targetY = target.y - this.target.height / 2;
			}
			Missile m = new Missile();
			// This missile launches from the boss's own position, not from an offset point.
			m = launchMissile(targetX - x, targetY - y, m, x, y, targetX, targetY);
			projectiles.add(m);

			rollVelocity(5, 6, 12, true);
		}

		// Reset boss after animation ends
		if (tick >= endTick && projectiles.size() == 0 && particles.size() == 0) reset();
	}
}
