package game7;

import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.ObjectList;

/**
 * Plays one stage effect from per-tick update methods. Each method advances its own bullet lists
 * and calls dispose() once tick reaches endTick and its lists have drained.
 */
public final class StageScript extends Actor2 {
	private Actor target;	//primary aim target

	private ObjectList shots;
	private ObjectList effects;


	/**
	 * Emitter shots that leave a trail behind them and burst when their cycle ends.
	 */
	private void updateTrailShots() {
		// Removing at k shifts the next element into slot k, so k-- keeps that element from being
		// skipped. Every removal loop in this class follows the same rule.
		for(int k = 0; k < effects.size(); k++) {
			Bullet e = (Bullet)effects.get(k);

			//Update
			e.tick++;

			if(e.tick >= e.life) {
				effects.removeAt(k);
				k--;
				continue;
			}
		}

		for(int k = 0; k < shots.size(); k++) {
			Bullet2 s = (Bullet2)shots.get(k);

			//Update
			s.update();

			//When bullet emitter has ended its cycle
			if(s.tick >= s.life) {
				// The burst is spawned before removal so it uses the emitter's last position.
				Effects2.spawn((short) 25, 4, s.x, s.y, (byte)s.layer, world);
				shots.removeAt(k);
				k--;
				continue;
			}

			//Spawn trail bullet
			Bullet e = new Bullet(s.x, s.y);
			e.life = 5;
			effects.add(e);
		}

		// Waits for trails to expire as well, so the last trail bullets are not cut off by
		// dispose().
		if(tick >= endTick && effects.size() == 0) {
			dispose();
		}
	}



	/**
	 * Rings of bullets spreading out from the origin in alternating arcs.
	 */
	private void updateRingWaves() {
		for(int k = 0; k < effects.size(); k++) {
			Bullet e = (Bullet)effects.get(k);

			//Update
			e.tick++;

			// Bullets in mode 1 (skill 244 only) restart their tick after 6 ticks, so they live 18
			// ticks in total instead of 12.
			if(e.mode == 1 && e.tick >= 6) {
				e.mode = 0;
				e.tick = 0;
			}

			// A tick / 3 of 4 means tick 12, so mode 0 bullets live 12 ticks.
			if(e.tick / 3 >= 4) {
				effects.remove(e);
				k--;
				continue;
			}
		}

		//Spawn succeeding waves
		if(tick >= 12 && tick % 2 == 0 && tick <= 30) {
			// Waves run on even ticks 12 to 30. For example, tick 12 gives wave 0 with num 4,
			// baseRad 30 and inc 25. Tick 30 gives wave 4 with num 8, baseRad 170 and inc 12.
			int wave = (tick - 12) / 4;
			int num = 4 + wave;
			int baseRad = 30 + 35 * wave;
			int inc = (100 / num);	//Angle increment

			if(tick % 4 == 0) {
				int radius = baseRad;
				// This arc is centred on 180. With num 4 and inc 25 it places bullets at 230, 205,
				// 180 and 155.
				int phase = 180 + (inc * num / 2);

				for(int j = 0; j < num; j++) {
					Bullet b = new Bullet();
					// cos and sin are treated as values scaled by 1000, so dividing by 1000 brings
					// the radius back to plain units.
					b.x = originX + (MathUtil.cos(MathUtil.normalizeAngle(phase)) * radius / 1000);
					b.y = originY + (MathUtil.sin(MathUtil.normalizeAngle(phase)) * radius / 1000);

					if(this.skillId == 244) { b.mode = 1; }

					//Spawn on open space only
					int result = Config.map.tileAt(b.x, b.y);
					// Only tiles 0 and 2 count as open, so bullets that would fall on any other
					// tile are dropped along with their effects.
					if(result == 0 || result == 2) {
						effects.add(b);
						if(j % 2 == 0) { Effects2.spawn((short) 110, 0, b.x, b.y, layer, world); }
						Effects2.spawn((short) 63, 0, b.x, b.y + 5, layer, world);
					}

					phase -= inc;
				}
			}

			if(tick % 4 == 2) {
				// The alternate arc sits 15 further out, is centred on 360 and sweeps the other
				// way. It interleaves with the arc drawn two ticks earlier.
				int radius = baseRad + 15;
				int phase = 360 - (inc * num / 2);

				for(int j = 0; j < num; j++) {
					Bullet b = new Bullet();
					b.x = originX + (MathUtil.cos(MathUtil.normalizeAngle(phase)) * radius / 1000);
					b.y = originY + (MathUtil.sin(MathUtil.normalizeAngle(phase)) * radius / 1000);

					if(this.skillId == 244) { b.mode = 1; }

					//Spawn on open space only
					int result = Config.map.tileAt(b.x, b.y);
					if(result == 0 || result == 2) {
						effects.add(b);
						if(j % 2 == 0) { Effects2.spawn((short) 110, 0, b.x, b.y, layer, world); }
						Effects2.spawn((short) 63, 0, b.x, b.y + 5, layer, world);
					}

					phase += inc;
				}
			}
		}

		if(tick >= endTick && effects.size() == 0) {
			dispose();
		}
	}



	/**
	 * Lines of shots raining down around the aim point.
	 */
	private void updateShotRain() {
		for(int k = 0; k < shots.size(); k++) {
			Bullet s = (Bullet)shots.get(k);

			//Update
			s.update();

			//On shots made
			if(s.tick >= s.life) {
				MathUtil.random(2);
				shots.remove(s);

				Effects2.spawn((short) 2, 0, s.x, s.y, layer, world);
				if(MathUtil.random(4) == 0) {
					Effects2.spawn((short) 110, 1, s.x, s.y, layer, world);
					Effects2.spawn((short) 63, 0, s.x, s.y + 5, layer, world);
				}
				k--;
				continue;
			}
		}

		if(tick >= 7 && tick <= 12 && !isTargetGone(1)) {
			// Fades in over ticks 7 to 12, from 30 up to 180.
			player.fadeLevel = 30 * (tick - 6);
		}
		if(tick >= 14 && tick <= 26) {
			if(tick == 14 && !isTargetGone(3)) {
				// The aim and the anchor are captured only once, at tick 14. Later shots in this
				// phase land there even if the target moves.
				aimY = target.y;
				aimX = target.x;

				anchorX = player.x;
				anchorY = player.y;
			}

			if(!isTargetGone(1)) {
				player.held = true;
			}

			//Spawn lines of shots
			if(tick > 15 && tick % 2 == 1 && tick <= 25) {
				int numShot = MathUtil.randomRange(2, 4);
				for(int j = 0; j < numShot; j++) {
					Bullet b = new Bullet();

					b.vy = MathUtil.randomRange(25, 35);
					b.x = aimX + MathUtil.randomAround(0, 50);
					// The shot starts vy*3 above the aim point, which matches its life of 3, plus
					// some jitter.
					b.y = aimY - (b.vy * 3) + MathUtil.randomAround(0, 20) + 5;

					b.mode = MathUtil.random(bodySheet.count);

					b.life = 3;

					shots.add(b);
				}
			}

			//Spawn main shot
			if(tick % (6) == 1) {
				spawn(0, target);
				setDelayedSpeed(1, 6, 12, false);
			}
		}

		if(tick == 27 && !isTargetGone(1)) {
			player.fadeLevel = 80;
			player.held = false;
		}
		if(tick > 27 && tick <= 30 && !isTargetGone(1)) {
			// Fades out over ticks 28 to 30, stepping 60, 40, 20.
			player.fadeLevel = 80 - (20 * (tick - 27));
		}

		if(tick >= endTick) {
			if(!isTargetGone(1)) {
				player.held = false;
			}
			dispose();
		}
	}



	/**
	 * Lines of shots with rising trails raining down around the aim point.
	 */
	private void updateTrailedShotRain() {
		for(int k = 0; k < effects.size(); k++) {
			Bullet e = (Bullet)effects.get(k);

			//Update
			e.tick++;
			e.y += e.vy;

			// Trail bullets expire after one pass of weaponSheet, one frame per tick.
			if(e.tick >= weaponSheet.count) {
				effects.removeAt(k);
				k--;
				continue;
			}
		}

		for(int k = 0; k < shots.size(); k++) {
			Bullet s = (Bullet)shots.get(k);

			//Spawn trail bullets
			Bullet e = new Bullet(s.x, s.y - 30);
			e.vy = -4;
			effects.add(e);

			//Update
			s.update();

			//On shots made
			if(s.tick >= s.life) {
				MathUtil.random(2);
				shots.remove(s);

				if(MathUtil.random(2) == 0) {
					byte id = (byte)(level + 1);
					if(skillId == 228) { id = 0; }
					Effects2.spawn((short) 141, id, s.x, s.y, layer, world);

				} else {
					Effects2.spawn((short) 2, 0, s.x, s.y, layer, world);
				}
				if(MathUtil.random(2) == 0) {
					Effects2.spawn((short) 110, 1, s.x, s.y, layer, world);
					Effects2.spawn((short) 63, 0, s.x, s.y + 5, layer, world);
				}
				k--;
				continue;
			}
		}
		if(tick >= 4 && tick <= 26) {
			player.movable = false;
		}

		if(tick >= 7 && tick <= 12 && !isTargetGone(1)) {
			int incStart = 6;
			// Fades in over ticks 7 to 12, from 40 up to 240.
			player.fadeLevel = 40 * (tick - incStart);
		}
		if(tick >= 14 && tick <= 26) {
			if(tick == 14 && !isTargetGone(3)) {
				aimY = target.y;
				aimX = target.x;

				anchorX = player.x;
				anchorY = player.y;
			}

			if(!isTargetGone(1)) {
				player.held = true;
			}

			//Spawn lines of shots
			if(tick > 15 && tick % 2 == 1 && tick <= 25) {
				int numShot = MathUtil.randomRange(2, 4);
				for(int j = 0; j < numShot; j++) {
					Bullet b = new Bullet();

					b.vy = MathUtil.randomRange(25, 35);
					b.x = aimX + MathUtil.randomAround(0, 50);
					b.y = aimY - (b.vy * 3) + MathUtil.randomAround(0, 20) + 5;

					b.mode = MathUtil.random(bodySheet.count);

					b.life = 3;

					shots.add(b);
				}
			}

			//Spawn main shot
			if(tick % (6) == 1) {
				spawn(0, target);

				setDelayedSpeed(1, 6, 12, false);
			}
		}

		if(tick == 27 && !isTargetGone(1)) {
			player.fadeLevel = 80;
			player.held = false;
			player.movable = true;
		}
		if(tick > 27 && tick <= 30 && !isTargetGone(1)) {
			player.fadeLevel = 80 - (20 * (tick - 27));
		}

		if(tick >= endTick) {
			if(!isTargetGone(1)) {
				player.held = false;
			}
			dispose();
		}
	}



	/**
	 * Radial bursts of bullets from the origin, followed by shots at every listed target.
	 */
	private void updateRadialBursts() {
		for(int k = 0; k < effects.size(); k++) {
			Bullet e = (Bullet)effects.get(k);

			//Update
			e.update();

			if(e.mode == 0) {
				if(e.tick / 2 >= 5) {
					effects.remove(e);
					k--;
					continue;
				}

			} else {
				if(e.tick >= e.life) {
					effects.remove(e);
					k--;
					continue;
				}
			}
		}

		for(int k = 0; k < shots.size(); k++) {
			Bullet s = (Bullet)shots.get(k);

			//Update
			s.update();

			if(s.mode == 1) {
				if(tick % 4 == 0) {
					Bullet trash = new Bullet();
					// Shots are stored scaled by 1000 (see the origin * 1000 below), while effects
					// are in plain units.
					trash.x = s.x / 1000;
					trash.y = s.y / 1000;
					trash.mode = 1;

					trash.life = MathUtil.randomRange(8, 10);
					trash.tick = MathUtil.random(3);
					// The random start tick is added to life, so each bullet still lives 8 to 10
					// ticks but starts at a different point in its cycle.
					trash.life += trash.tick;

					effects.add(trash);
				}
			}

			if(s.tick >= s.life) {
				shots.remove(s);
				k--;
				continue;
			}
		}

		//Smoke flow
		if(tick <= 10 && MathUtil.random(2) == 0) {
			Bullet smoke = new Bullet();
			smoke.x = originX + MathUtil.randomSigned(10);
			smoke.y = originY - 10 - MathUtil.random(20);

			smoke.vx = MathUtil.randomSigned(3);
			smoke.vy = -MathUtil.randomRange(3, 7);

			effects.add(smoke);
		}

		//Main wave round 1
		if(tick == 15) {
			int inc = 0;
			int count = 12;
			if(skillId != 3) { count = 16; }
			for(int j = 0; j < count; j++) {
				inc = inc % 360;

				Bullet wave6 = new Bullet(originX * 1000, originY * 1000);
				wave6.vx = MathUtil.cos(inc) * speed;
				// Halving vy flattens the ring into an ellipse.
				wave6.vy = MathUtil.sin(inc) * (speed / 2);

				wave6.life = 7;
				wave6.mode = 0;

				shots.add(wave6);
				// The step uses integer division. 360/12 is 30, but 360/16 is 22, which leaves an
				// 8 degree gap before the ring closes.
				inc += (360 / count);
			}
		}

		//Main wave round 2
		if(tick == 20) {
			setDelayedSpeed(1, 6, 12, true);

			int inc = 15;
			int count = 16;
			if(skillId != 3) { count = 20; }
			for(int j = 0; j < count; j++) {
				inc = inc % 360;

				Bullet wave7 = new Bullet(originX * 1000, originY * 1000);
				wave7.vx = MathUtil.cos(inc) * speed;
				wave7.vy = MathUtil.sin(inc) * (speed / 2);

				wave7.life = 12;
				wave7.delay = MathUtil.random(bodySheet.count);
				wave7.mode = 1;

				shots.add(wave7);
				inc += (360 / count);
			}
		}

		//Main wave round 3
		if(skillId != 3 && tick == 23) {
			setDelayedSpeed(1, 6, 12, true);

			int inc = 30;
			int count = 24;
			for(int j = 0; j < count; j++) {
				inc = inc % 360;

				Bullet wave7 = new Bullet(originX * 1000, originY * 1000);
				wave7.vx = MathUtil.cos(inc) * speed;
				wave7.vy = MathUtil.sin(inc) * (speed / 2);

				wave7.life = 16;
				wave7.delay = MathUtil.random(bodySheet.count);
				wave7.mode = 1;

				shots.add(wave7);
				// Round 3 starts at 30 and steps 15, so its 24 bullets cover exactly 360.
				inc += 15;
			}
		}

		//Follow-up attack
		if(tick == 26) {
			for(int j = 0; j < targetList.size(); j++) {
				SpawnEntry ti = (SpawnEntry)targetList.get(j);
				if(ti == null) { continue; }

				spawn(1, Actor.find((int)ti.id, ti.type));
			}
		}

		//Finish
		if(tick >= endTick && shots.size() == 0 && effects.size() == 0) {
			if(!isTargetGone(1)) {
				player.held = false;
			}
			dispose();
		}
	}



	/**
	 * Shots dropping from above onto the player and every listed target.
	 */
	private void updateFallingShots() {
		for(int k = 0; k < effects.size(); k++) {
			Bullet e = (Bullet)effects.get(k);

			//Update
			e.update();

			if(e.tick >= e.life) {
				effects.remove(e);
				k--;
				continue;
			}
		}

		for(int k = 0; k < shots.size(); k++) {
			Bullet s = (Bullet)shots.get(k);

			//Update once the start delay has passed
			if(s.tick >= s.delay) {
				//Trail smoke
				if(skillId == 230) { 
					Bullet trail = new Bullet(s.x, s.y - 25);

					trail.vy = -4;
					trail.tick = MathUtil.random(2);
					trail.life = 6;

					effects.add(trail);
				}

				s.update();
			} else {
				s.tick++;
			}

			// In mode 0 the shot falls. When its life is reached it stops and switches to mode 1,
			// a lingering phase with a fresh life of 10 to 12 ticks.
			if(s.mode == 0) {
				if(s.tick >= s.life) {
					s.vy = 0;
					s.mode = 1;
					s.life = MathUtil.randomRange(10, 12);
					s.tick = 0;

					Effects2.spawn((short) 17, MathUtil.randomRange(20, 30), s.x, s.y, layer, world);
					if(MathUtil.random(2) == 0) {
						Effects2.spawn((short) 110, 2, s.x, s.y, layer, world);
					}
				}
			} else if(s.mode == 1 && s.tick == s.life) {
				Effects2.spawn((short) 14, 0, s.x, s.y, layer, world);
				shots.remove(s);
				k--;
				continue;
			}
		}

		//Smoke flow
		if(tick <= 25 && MathUtil.random(4) == 0) {
			Bullet smoke = new Bullet();
			smoke.x = originX + MathUtil.randomSigned(15);
			smoke.y = originY - MathUtil.random(20);

			smoke.vx = MathUtil.randomSigned(3);
			smoke.vy = -MathUtil.randomRange(3, 7);
			smoke.life = 10;

			effects.add(smoke);
		}

		//Shots around the player
		if(skillId == 230 && tick >= 16 && tick < 20) {
			Bullet pillar = new Bullet();

			pillar.vy = 	MathUtil.randomRange(30, 40);	//Speed
			pillar.drift = 	MathUtil.randomRange(25, 35);
			pillar.delay = 		 	10;				//Start delay
			pillar.x = 	player.x + MathUtil.randomSigned(EffectSystem.screenWidth / 2);
			// vy << 2 is four ticks of fall, placed a further 60 above the player.
			pillar.y = 	player.y - (pillar.vy << 2) - 60;

			pillar.mode = 0;
			pillar.life = 5 + pillar.delay + MathUtil.random(3);

			shots.add(pillar);
		}

		//Target aiming pattern
		if(tick == 20) {
			for(int j = 0; j < targetList.size(); j++) {
				SpawnEntry ti = (SpawnEntry)targetList.get(j);
				if(ti == null) { continue; }

				// This local shadows the field target. Only this loop's shots use it.
				Actor target = Actor.find((int)ti.id, ti.type);
				if(target == null) { continue; }

				Bullet shot = new Bullet();

				shot.vy = 	MathUtil.randomRange(30, 40);	//Speed
				shot.drift = 	MathUtil.randomRange(25, 35);
				shot.life =  4;
				shot.x = 	target.x;
				// The shot starts vy*life above the target so that it lands near the target when
				// its life of 4 runs out.
				shot.y = 	target.y - shot.vy * shot.life + MathUtil.random(5);

				shot.mode = 0;
				shots.add(shot);
			}

			if(!isTargetGone(1)) {
				for(int k = 0; k < 5; k++) {
					Bullet pillar = new Bullet();

					pillar.vy = 	MathUtil.randomRange(30, 40);	//Speed
					pillar.drift = 	MathUtil.randomRange(25, 35);
					// The five pillars start 0, 3, 6, 9 and 12 ticks apart.
					pillar.delay = 	k * 3;				//Start delay
					pillar.x = 	player.x + MathUtil.randomSigned(EffectSystem.screenWidth / 2);
					pillar.y = 	player.y - (pillar.vy << 2) - 60;

					pillar.mode = 0;
					pillar.life = 5 + pillar.delay + MathUtil.random(3);

					shots.add(pillar);
				}
			}
		}

		//Outbound bullets
		if(tick == 24) {
			setDelayedSpeed(1, 6, 12, true);

			for(int j = 0; j < targetList.size(); j++) {
				SpawnEntry ti = (SpawnEntry)targetList.get(j);
				if(ti == null) { continue; }

				spawn(1, Actor.find((int)ti.id, ti.type));
			}
		}

		//Finish
		if(tick >= endTick && shots.size() == 0) {
			dispose();
		}
	}



	/**
	 * A single smoking projectile launched ahead of the caster towards the aim point.
	 */
	private void updateSingleShot() {
		for(int k = 0; k < effects.size(); k++) {
			Bullet e = (Bullet)effects.get(k);

			//Update
			e.update();
			if(e.tick / 2 >= 5) {
				effects.remove(e);
				k--;
				continue;
			}
		}

		for(int k = 0; k < shots.size(); k++) {
			Bullet2 s = (Bullet2)shots.get(k);

			//Update
			s.update();

			//Trail smoke
			Bullet shotT = new Bullet(s.x, s.y);
			shotT.vx = MathUtil.randomSigned(3);
			shotT.vy = -MathUtil.randomRange(3, 7);
			effects.add(shotT);

			//When bullet emitter has ended its cycle
			if(s.tick == s.life) {
				if(!isTargetGone(2)) {
					spawn(1, target);
				}

				if(skillId == 231) {
					// When the player is within 60 of the target, the effects are placed
					// symmetrically. Otherwise they trail behind along the facing.
					if(!isTargetGone(3) && Actor.distance(player.x, player.y, target.x, target.y) < 60) {
						Effects2.spawn((short) 142, 1, s.x - 30, s.y + 8, layer, world);
						Effects2.spawn((short) 142, 1, s.x + 30, s.y + 8, layer, world);
					} else {
						// Takes the sign of vy so the trailing effects follow the slope of the
						// shot.
						int vertInv = 1;
						if(s.vy < 0) { vertInv = -1; }
						if(s.vy == 0) { vertInv = 0; }
						Effects2.spawn((short) 142, 0, s.x - (40 * facing), s.y + 8 - (vertInv * 15), layer, world);
						Effects2.spawn((short) 142, 1, s.x - (20 * facing), s.y + 8 - (vertInv * 7), layer, world);
					}
				}
				Effects2.spawn((short) 88, 0, s.x, s.y + 8, layer, world);

				setDelayedSpeed(2, 6, 12, true);

				shots.remove(s);
				k--;
				continue;
			}
		}

		//Background smoke
		if(tick <= 15 && MathUtil.random(4) == 0) {
			Bullet smoke = new Bullet();
			smoke.x = originX + MathUtil.randomSigned(15);
			smoke.y = originY - MathUtil.random(20);

			smoke.vx = MathUtil.randomSigned(3);
			smoke.vy = -MathUtil.randomRange(3, 7);

			effects.add(smoke);
		}

		//Launch a single shot at the aim point
		if(tick == 18) {
			if(!isTargetGone(2)) {
				aimX = target.x;
				aimY = target.y;
			}

			Bullet2 boomerang = new Bullet2();
			// The shot leaves from 75 in front of the caster, along facing, rather than from the
			// origin.
			boomerang = launchProjectile(aimX - (originX + (facing * 75)), aimY - originY, boomerang, originX + (facing * 75), originY, aimX, aimY);

			shots.add(boomerang);
			setDelayedSpeed(2, 6, 12, true);

			Effects2.spawn((short) 110, 2, boomerang.x, boomerang.y, layer, world);
			Effects2.spawn((short) 110, 2, boomerang.x, boomerang.y, layer, world);
		}

		//Finish
		if(tick >= endTick && effects.size() == 0) {
			dispose();
		}
	}



	/**
	 * A single animated projectile thrown at the aim point, bursting on arrival.
	 */
	private void updateThrownShot() {
		for(int k = 0; k < effects.size(); k++) {
			Bullet e = (Bullet)effects.get(k);

			//Update
			e.update();

			if(e.tick >= e.life) {
				effects.remove(e);
				k--;
				continue;
			}
		}

		for(int k = 0; k < shots.size(); k++) {
			Bullet2 s = (Bullet2)shots.get(k);

			//Update
			s.update();

			//Spawn trail bullets
			if(skillId == 232 && tick % 2 == 0 && !Config.lowDetail) {
				Bullet trash = new Bullet();
				trash.x = s.x;
				trash.y = s.y;

				trash.life = 7;
				trash.mode = 1;
				effects.add(trash);
			}

			Bullet trash = new Bullet();
			trash.x = s.x + MathUtil.randomSigned(5);
			trash.y = s.y;

			trash.vx = 0;
			trash.vy = -MathUtil.randomRange(1, 4);
			trash.life = MathUtil.randomRange(4, 7);
			effects.add(trash);

			//Advance animation
			s.frame++;
			if(s.tick >= s.life) {
				s.vx = 0;
				s.vy = 0;
				// On arrival the shot is snapped to its end point so it bursts exactly there.
				s.x = s.endX;
				s.y = s.endY;
			} else if(s.frame / 2 > altSheet.frames - 1) {	//hold on the last frame
				// Holds the last frame while the shot is still in flight.
				s.frame = (altSheet.frames - 1) << 1;
			}
			if(s.tick >= s.life && s.frame >= altSheet.frames) {
				if(!isTargetGone(2)) {
					spawn(2, target);
				}

				Effects2.spawn((short) 18, 0, s.x, s.y, layer, world);
				Effects2.spawn((short) 108, 4, s.x, s.y, layer, world);
				Effects2.spawn((short) 54, 3, aimX, aimY, layer, world);

				if(skillId == 232) {
					Effects2.spawn((short) 146, 0, aimX, aimY, layer, world);
				}

				shots.remove(s);
				k--;
				continue;
			}
		}

		//Trickle shots
		if(tick > 10 && (tick <= 20 || tick >= 26)) {
			if(tick <= 20 && MathUtil.random(2) == 0) {
				Bullet trash = new Bullet();
				trash.x = originX + MathUtil.randomSigned(15) - (facing * 10);
				trash.y = originY + MathUtil.random(20);

				trash.vx = MathUtil.randomSigned(4);
				trash.vy = -MathUtil.randomRange(4, 8);
				trash.life = MathUtil.randomRange(8, 14);
				effects.add(trash);
			}
		} else {

			if(MathUtil.random(4) == 0) {
				Bullet trash = new Bullet();
				trash.x = originX + MathUtil.randomSigned(15);
				trash.y = originY + MathUtil.random(20);

				trash.vx = MathUtil.randomSigned(3);
				trash.vy = -MathUtil.randomRange(3, 7);
				trash.life = MathUtil.randomRange(6, 10);
				effects.add(trash);
			}
		}

		//Launch a single shot
		if(tick == 24) {
			if(!isTargetGone(2)) {
				aimX = target.x;
				// Aims at the middle of the target's height rather than at its feet.
				aimY = target.y - target.height / 2;
			}

			Bullet2 boomerang2 = new Bullet2();
			boomerang2 = launchProjectile(aimX - originX, aimY - originY, boomerang2, originX, originY, aimX, aimY);

			shots.add(boomerang2);
			setDelayedSpeed(5, 6, 12, true);
		}

		//Finish
		if(tick >= endTick && shots.size() == 0 && effects.size() == 0) {
			dispose();
		}
	}
}
