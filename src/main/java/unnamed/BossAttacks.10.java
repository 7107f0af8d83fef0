/*
 * Runs tick-driven boss attack patterns. Each update method reads tick, fills the projectiles and
 * bullets lists with Particle or Projectile objects, then steps and prunes them, and fires cues
 * through Spawner. Most patterns aim at units found from the EntityRef records in stage, walking
 * them with spawnIndex, and some fall back to target when the records run out. Every pattern calls
 * finish once tick reaches endTick, some only after their lists drain. finish applies each
 * record's effects and empties the lists.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossAttacks extends Actor {
	// spawn/target
	private int spawnIndex;
	private boolean active;
	/**
	 * Fallback aim for updateHomingShots when stage has at most one entry, and for updateRainfall
	 * once entries run out; those paths and updateIntroCues read its fields, so it must be set
	 * before they run.
	 */
	private Unit target;
	// object
	private ObjectList projectiles;
	private ObjectList bullets;
	private ObjectList effects;
	/**
	 * Its low bit sets each charge ring's parity, so rings alternate and only every other one
	 * places ground hits.
	 */
	private int burstCount;
	private int auxCounter;
	
	/**
	 * Ticks below 7 drop a four-point ring that shrinks onto the boss; ticks 7 to 19 fire
	 * expanding rings on odd ticks while charge builds. Particles are aged before new ones are
	 * added, so each first reads age 1 on the next call.
	 */
	private void updateBarrage() {
		// projectile cycle
		for (int i = 0; i < projectiles.size(); i++) {
			var projectile = (Particle) projectiles.get(i);
			projectile.age++;
			// Summon
			if (projectile.age == 1) {
				// Only parity-0 particles place a ground hit. Positions are in thousandths, hence
				// / 1000; tiles 0 and 2 take the hit, and any other tile marks the particle dead
				// so the check below drops it this pass.
				if (projectile.parity == 0) {
					int t;
					if (((t = Settings.tiles.at(projectile.x / 1000, projectile.y / 1000)) == 0 || t == 2)) {
						if (projectile.variant == 0)
							Spawner.spawn((short) 63, 0, projectile.x / 1000, projectile.y / 1000, side, owner);
						if (projectile.variant == 1)
							Spawner.spawn((short) 63, 3, projectile.x / 1000, projectile.y / 1000, side, owner);
					} else
						projectile.dead = true;
				}
				// Effect
				if (MathUtil.nextInt(6) == 0)
					Spawner.spawn((short) 110, projectile.variant, projectile.x / 1000, projectile.y / 1000, side, owner);
			}
			// dead
			if ((projectile.age / 2 >= bodySheet.frameCount) || (projectile.dead)) {
				projectiles.remove(projectile);
				i--;
			}
		}
		// PreCharge: circle forms
		if (tick < 7) {
			int angle = 0;
			if (stageId == 0xEF)
				angle = tick * 10;
			
			Particle bs;
			bs = new Particle();
			bs.x = (posX * 1000) + (MathUtil.cos(angle + 35) * (6 - tick) * scale);
			bs.y = (posY * 1000) + (MathUtil.sin(angle + 35) * (6 - tick) * (scale - 4));
			bs.parity = (tick % 2);
			bs.index = 0;
			projectiles.add(bs);
			Particle firstShot = bs;
			
			bs = new Particle();
			bs.x = (posX * 1000) + (MathUtil.cos(angle + 145) * (6 - tick) * scale);
			bs.y = (posY * 1000) + (MathUtil.sin(angle + 145) * (6 - tick) * (scale - 4));
			bs.parity = (tick % 2);
			bs.index = 1;
			projectiles.add(bs);
			
			bs = new Particle();
			bs.x = (posX * 1000) + (MathUtil.cos(angle + 215) * (6 - tick) * scale);
			bs.y = (posY * 1000) + (MathUtil.sin(angle + 215) * (6 - tick) * (scale - 4));
			bs.parity = (tick % 2);
			bs.index = 2;
			projectiles.add(bs);
			
			bs = new Particle();
			// Only this offset can pass 360: on stage 0xEF at tick 6, 325 + 60 is 385, while 215 +
			// 60 is still 275.
			bs.x = (posX * 1000) + (MathUtil.cos(MathUtil.normalizeAngle(angle + 325)) * (6 - tick) * scale);
			bs.y = (posY * 1000) + (MathUtil.sin(MathUtil.normalizeAngle(angle + 325)) * (6 - tick) * (scale - 4));
			bs.parity = (tick % 2);
			bs.index = 3;
			projectiles.add(bs);
			
			int t;
			if ((firstShot.age % 2) == 1)
				if ((((t = Settings.tiles.at(firstShot.x / 10, firstShot.y / 10)) == 0 || t == 2)))
					Spawner.spawn((short) 63, 0, firstShot.x / 10, firstShot.y / 10, side, owner);
				
			if (((tick % 4) == 2) && (active)) {
			}
		// Charge: circle shots
		} else if (tick < 20) {
			if (tick == 7 && !isSideDead(2))
				alert(2, target);
			Spawner.spawn((short) 108, 7, posX, posY - MathUtil.nextInt(240), side, owner);
			if (MathUtil.nextInt(3) == 0)
				Spawner.spawn((short) 110, 1, posX, posY, side, owner);
			// Capped at 480, so starting from 0 it caps on the eighth charge tick;
			// updateScatterBurst drains the same field.
			charge += 60;
			if (charge > 480)
				charge = 480;
			// Seven rings, ticks 7 to 19, with radius (tick - 5) / 2 growing from 1 to 7; on stage
			// 0xEF the ring turns ((tick - 7) / 2) * 5 degrees, up to 30.
			if ((tick % 2) == 1) {
				int angle = 0;
				if (stageId == 0xEF)
					angle = ((tick - 7) / 2) * 5;
				burstCount++;
				
				Particle bs;
				bs = new Particle();
				bs.x = (posX * 1000) + (MathUtil.cos(MathUtil.normalizeAngle(angle + 0)) * ((tick - 5) / 2) * scale);
				bs.y = (posY * 1000) + (MathUtil.sin(MathUtil.normalizeAngle(angle + 0)) * ((tick - 5) / 2) * (scale - 4));
				// variant 1 makes the first-age step spawn type 63 with variant 3.
				bs.variant = 1;
				bs.parity = (burstCount % 2);
				bs.index = 0;
				projectiles.add(bs);
				
				bs = new Particle();
				bs.x = (posX * 1000) + (MathUtil.cos(angle + 90) * ((tick - 5) / 2) * scale);
				bs.y = (posY * 1000) + (MathUtil.sin(angle + 90) * ((tick - 5) / 2) * (scale - 4));
				bs.variant = 1;
				bs.index = 1;
				bs.parity = (burstCount % 2);
				projectiles.add(bs);
				
				bs = new Particle();
				bs.x = (posX * 1000) + (MathUtil.cos(angle + 180) * ((tick - 5) / 2) * scale);
				bs.y = (posY * 1000) + (MathUtil.sin(angle + 180) * ((tick - 5) / 2) * (scale - 4));
				bs.variant = 1;
				bs.parity = (burstCount % 2);
				bs.index = 2;
				projectiles.add(bs);
				
				bs = new Particle();
				bs.x = (posX * 1000) + (MathUtil.cos(MathUtil.normalizeAngle(angle + 270)) * ((tick - 5) / 2) * scale);
				bs.y = (posY * 1000) + (MathUtil.sin(MathUtil.normalizeAngle(angle + 270)) * ((tick - 5) / 2) * (scale - 4));
				bs.variant = 1;
				bs.index = 3;
				bs.parity = (burstCount % 2);
				projectiles.add(bs);
			}
		}
		// Outside both phases, so this cue fires five ticks before the end for any endTick.
		if (tick == endTick - 5) {
			alert(2, target);
			Spawner.spawn((short) 112, 1, posX, posY, side, owner);
		}
		if (tick >= endTick) {
			finish();
			return;
		}
		if (tick % 4 == 0) {
			Config.soundId = 105;
			Spawner.spawn((short) 59, 0, posX + MathUtil.nextSigned(15), (posY + 5) + MathUtil.nextSigned(5), side, owner);
		}
	}
	/**
	 * Before endTick, while side 1 lives, gameState is pinned to the boss at lift 4, and a
	 * particle is added on odd ticks. At endTick the pattern and cycles reset, lift drops to 0 and
	 * one last particle is placed near the target point.
	 */
	private void updateSweep() {
		if (tick < endTick) {
			if (!isSideDead(1)) {
				gameState.x = posX;
				gameState.y = posY;
				gameState.lift = 4;
			}
			// makes effect
			if ((tick % 2) == 1) {
				var bs = new Particle(posX, posY);
				bs.variant = 0;
				projectiles.add(bs);
			}
		}
		for (int i = 0; i < projectiles.size(); i++) {
			var projectile = (Particle) projectiles.get(i);
			projectile.age++;
			if (projectile.age >= 4) {
				projectiles.remove(projectile);
				i--;
			}
		}
		if (tick == endTick) {
			gameState.pattern.setPattern((byte) 0);
			cycleA = 0;
			cycleB = 0;
			if (!isSideDead(1))
				gameState.lift = 0;
			
			Particle bs;
			bs = new Particle(targetX, targetY - 24);
			bs.variant = 1;
			projectiles.add(bs);
		}
		// The endTick particle is added after aging and lives four ticks, so finish runs on the
		// fourth later call.
		if ((tick >= endTick) && (projectiles.size() == 0))
			finish();
	}
	/**
	 * From tick 9 to endTick, every third tick fires one Projectile at the next stage unit, or,
	 * once entries run out, in a random, mostly horizontal direction. A shot whose age reaches its
	 * flight spawns type 57 where it is and is removed.
	 */
	private void updateTargetedShots() {
		boolean projectileDead = false;
		
		if (tick == 4)
			Spawner.spawn((short) 30, 0, posX, posY, 200, side, owner);
		
		if ((tick >= 9) && (tick <= endTick)) {
			if ((tick % 3) == 0) {
				Unit enemy;
				Projectile projectile;
				// spawnIndex advances even for a null record or missing unit, which then costs its
				// turn without a shot.
				if (spawnIndex < stage.size()) {
					EntityRef rec = (EntityRef) stage.get(spawnIndex);
					spawnIndex++;
					if ((rec != null) && ((enemy = Unit.find((int) rec.typeId, rec.variant)) != null)) {
						projectile = new Projectile();
						projectile = fireAt(enemy.x - posX, (enemy.y - (enemy.height / 2)) - posY, projectile);
						projectiles.add(projectile);
					}
				} else {
					projectile = new Projectile();
					// Magnitude 120 plus or minus 30, negated on side 0.
					int vx = (120 + MathUtil.nextSigned(30));
					int vy = MathUtil.nextSigned(50);
					if (side == 0)
						vx = -vx;
					
					projectile = fireAt(vx, vy, projectile);
					projectiles.add(projectile);
				}
			}
		}
		// move bullets
		for (int i = 0; i < projectiles.size(); i++) {
			projectileDead = false;
			var projectile = (Projectile) projectiles.get(i);
			projectile.step();
			if (projectile.age >= projectile.flight) {
				projectileDead = true;
				Spawner.spawn((short) 57, 0, projectile.x, projectile.y, side, owner);
			}
			if (projectileDead) {
				projectiles.remove(projectile);
				i--;
			}
		}
		if ((tick >= endTick) && (projectiles.size() == 0))
			finish();
	}
	/**
	 * Existing shots move first. At tick 9, if side 2 lives, shots launch: one arc per found unit
	 * with endTick fixed at 25 when stage has more than one entry, else one direct shot at target.
	 * Landing spawns type 103 at the aim point and, for a shot carrying a unit, alerts it and
	 * spawns type 8 on its middle.
	 */
	private void updateHomingShots() {
		boolean projectileDead;
		// move bullets
		for (int i = 0; i < projectiles.size(); i++) {
			projectileDead = false;
			var projectile = (Projectile) projectiles.get(i);
			// move
			projectile.step();
			// on target
			if (projectile.age >= projectile.flight) {
				projectileDead = true;
				Spawner.spawn((short) 103, 0, projectile.targetX, projectile.targetY, side, owner);
				if (projectile.target != null) {
					alert(2, projectile.target);
					Spawner.spawn((short) 8, 0, projectile.target.x, projectile.target.y - (projectile.target.height / 2), side, projectile.target);
				}
			}
			if (projectileDead) {
				projectiles.remove(projectile);
				i--;
			}
		}
		if (tick == 9 && !isSideDead(2)) {
			if (stage.size() > 1) {
				endTick = 25;
				EntityRef rec;
				Unit enemy;
				for (int i = 0; i < stage.size(); i++)
					if ((rec = (EntityRef) stage.get(i)) != null) {
						if ((enemy = Unit.find((int) rec.typeId, rec.variant)) != null) {
							var projectile = new Projectile();
							projectile = fireArc(enemy.x - posX, enemy.y - posY, projectile, posX, posY, enemy.x, enemy.y);
							projectile.tail = side;
							projectile.target = enemy;
							projectiles.add(projectile);
						}
					}
			} else {
				var projectile = new Projectile();
				// Aim sits 10 beside the target by side: target.x 200 on side 0 gives 210.
				if (side == 0)
					targetX = (target.x + 10);
				else
					targetX = (target.x - 10);
				
				targetY = (target.y + 5);
				projectile = fireAt(targetX - posX, targetY - posY, projectile);
				projectile.tail = side;
				projectile.target = target;
				projectiles.add(projectile);
				// A flight of 12 ends the attack at tick 27.
				endTick = 15 + projectile.flight;
			}
		}
		// No wait for the list: shots still flying are dropped by finish without landing effects.
		if (tick >= endTick)
			finish();
	}
	/**
	 * Volleys at ticks 1 and 10 send one Projectile per found stage unit, tagged frame 0 or 1. A
	 * landed shot becomes a bullets Particle owned by its target: frame 0 lives (flight << 1) + 10
	 * ticks, so flight 8 gives 26; frame 1 uses MathUtil.pick(12, 20).
	 */
	private void updateBurstShots() {
		Unit enemy;
		boolean projectileDead;
		// pre-shots
		if ((tick == 1) || (tick == 10)) {
			EntityRef rec;
			for (int i = 0; i < stage.size(); i++)
				if ((rec = (EntityRef) stage.get(i)) != null) {
					if ((enemy = Unit.find((int) rec.typeId, rec.variant)) != null) {
						var projectile = new Projectile();
						projectile.target = enemy;
						projectile = fireAt(enemy.x - posX, (enemy.y - (enemy.height / 2)) - posY, projectile);
						if (tick == 1)
							projectile.frame = 0;
						if (tick == 10)
							projectile.frame = 1;
						
						projectiles.add(projectile);
					}
				}
			}
		if (tick == 6 && !isSideDead(1))
			gameState.show(Strings.messageKey, true);
		// move bullets
		for (int i = 0; i < projectiles.size(); i++) {
			projectileDead = false;
			var projectile = (Projectile) projectiles.get(i);
			// move
			projectile.step();
			// on target
			if (projectile.age >= projectile.flight) {
				projectileDead = true;
				if (projectile.frame == 0) {
					var bs = new Particle();
					bs.variant = projectile.frame;
					bs.life = (projectile.flight << 1) + 10;
					bs.owner = projectile.target;
					bullets.add(bs);
				} else {
					var bs = new Particle();
					bs.variant = projectile.frame;
					bs.life = MathUtil.pick(12, 20);
					bs.owner = projectile.target;
					bullets.add(bs);
				}
			}
			if (projectileDead) {
				projectiles.remove(projectile);
				i--;
			}
		}
		// move bullets
		for (int i = 0; i < bullets.size(); i++) {
			var bullet = (Particle) bullets.get(i);
			bullet.step();
			if ((bullet.age >= bullet.life)) {
				bullets.remove(bullet);
				i--;
			}
		}
		// Both lists must drain, so long first-volley particles can run past endTick.
		if ((tick >= endTick) && (projectiles.size() == 0) && (bullets.size() == 0))
			finish();
	}
	/**
	 * Ticks 2 to 29 set aiming; ticks 30 to 33 step lift through -20, -10, 10, 20, with strafing
	 * on for the last two. Shots start at tick 8, but the every-fifth-tick test first passes at
	 * 10.
	 */
	private void updateMoveSequence() {
		if (tick >= 30) {
			if (!isSideDead(1) && tick == 30) {
				gameState.aiming = false;
				gameState.strafing = false;
				gameState.lift = -20;
			}
			if (!isSideDead(1) && tick == 31) {
				gameState.aiming = false;
				gameState.strafing = false;
				gameState.lift = -10;
			}
			if (!isSideDead(1) && tick == 32) {
				gameState.aiming = false;
				gameState.strafing = true;
				gameState.lift = 10;
			}
			if (!isSideDead(1) && tick == 33) {
				gameState.aiming = false;
				gameState.strafing = true;
				gameState.lift = 20;
			}
		} else if ((tick >= 2) && (tick < 30) && !isSideDead(1))
			gameState.aiming = true;
		
		// make shots
		if (tick >= 8) {
			if ((tick % 5) == 0) {
				// spawnWave runs for each consumed entry even without a found unit; a found unit
				// also gets two timed particles and an alert.
				if (spawnIndex < stage.size()) {
					Unit enemy;
					EntityRef rec = (EntityRef) stage.get(spawnIndex);
					spawnIndex++;
					if ((rec != null) && ((enemy = Unit.find((int) rec.typeId, rec.variant)) != null)) {
						var bs = new Particle();
						bs.x = enemy.x;
						bs.y = enemy.y;
						bs.life = 12;
						projectiles.add(bs);
						
						var bu = new Particle();
						bu.x = enemy.x;
						bu.y = enemy.y + 10;
						bu.life = 20;
						bullets.add(bu);
						alert(2, enemy);
					}
					spawnWave(3, 5, 10, false);
				}
			}
		}
		
		for (int i = 0; i < projectiles.size(); i++) {
			var projectile = (Particle) projectiles.get(i);
			projectile.step();
			// Morte da partícula
			if (projectile.age >= projectile.life) {
				projectiles.remove(projectile);
				i--;
			}
		}
		
		for (int i = 0; i < bullets.size(); i++) {
			var bullet = (Particle) bullets.get(i);
			bullet.step();
			// variant rises over the first three ages and falls over the last three: with life 20,
			// ages 1 and 2 give 1 and 2, and ages 18 and 19 give 2 and 1.
			if (bullet.age < 3)
				bullet.variant = bullet.age;
			if (bullet.age > (bullet.life - 3))
				bullet.variant = bullet.life - bullet.age;
			if ((bullet.age >= bullet.life)) {
				bullets.remove(bullet);
				i--;
			}
		}
		
		if (tick >= endTick) {
			if (!isSideDead(1))
				gameState.aiming = false;
			finish();
		}
	}
	/**
	 * At tick 10, and at 16 on stage 0xED, four Particles start 80 off the boss on x or 40 off on
	 * y, in tenth units, with random diagonal speeds. Each lives 22 ticks and drops a type 63 hit
	 * on tiles 0 or 2 every fifth age. After tick 16 charge drains and, once it is zero, cue
	 * spawns begin.
	 */
	private void updateScatterBurst() {
		if ((tick == 10) || (tick == 16 && stageId == 0xED)) {
			var bg = bullets;
			for (int i = 0; i < 4; i++) {
				Particle bs = new Particle();
				if (i == 0) {
					bs.x = (posX - 80) * 10;
					bs.y = (posY) * 10;
					bs.vx = MathUtil.pick(30, 50);
					bs.vy = MathUtil.pick(30, 50);
				} else if (i == 1) {
					bs.x = (posX) * 10;
					bs.y = (posY - 40) * 10;
					bs.vx = -MathUtil.pick(40, 60);
					bs.vy = MathUtil.pick(20, 40);
				} else if (i == 2) {
					bs.x = (posX) * 10;
					bs.y = (posY + 40) * 10;
					bs.vx = MathUtil.pick(40, 60);
					bs.vy = -MathUtil.pick(25, 45);
				} else if (i == 3) {
					bs.x = (posX + 80) * 10;
					bs.y = (posY) * 10;
					bs.vx = -MathUtil.pick(30, 50);
					bs.vy = -MathUtil.pick(30, 50);
				}
				if (stageId == 0xED)
					if (((i % 2) == 1) && (tick == 10) || (((i % 2) == 0) && (tick == 16)))
						bs.variant = 1;
				bs.life = 22;
				bg.add(bs);
			}
		}
		if (tick == endTick - 5) {
			alert(2, target);
			Spawner.spawn((short) 112, 0, posX, posY + 10, side, owner);
		}
		// Only projectiles is checked; live bullets are cleared by finish.
		if ((tick >= endTick) && (projectiles.size() == 0))
			finish();
		
		for (int i = 0; i < projectiles.size(); i++) {
			var projectile = (Particle) projectiles.get(i);
			projectile.age++;
			if (projectile.age >= (effectSheet.frameCount << 1)) {
				projectiles.remove(projectile);
				i--;
			}
		}
		
		for (int i = 0; i < bullets.size(); i++) {
			var bi = (Particle) bullets.get(i);
			bi.step();
			int t;
			if (((bi.age % 5) == 0) && ((t = Settings.tiles.at(bi.x / 10, bi.y / 10)) == 0 || t == 2))
				Spawner.spawn((short) 63, 0, bi.x / 10, bi.y / 10, side, owner);
			
			if (bi.age >= bi.life) {
				bullets.remove(bi);
				i--;
			}
		}
		
		// charge/corner shots
		if (tick > 16) {
			// From the 480 cap, 120 per tick reaches 0 at tick 20, when the spawns start.
			if (charge > 0) {
				charge -= 120;
				if (charge < 0)
					charge = 0;
			}
			if ((charge == 0) && (tick < endTick)) {
				Spawner.spawn((short) 108, 6, posX, posY - MathUtil.nextInt(240), side, owner);
				if (MathUtil.nextInt(2) == 0) {
					Particle sprite = new Particle(posX + MathUtil.nextSigned(20), (posY + 5) + MathUtil.nextSigned(10));
					projectiles.add(sprite);
				}
				if ((tick % 4) == 0) {
					Config.soundId = 105;
					Spawner.spawn((short) 110, 0, posX + MathUtil.nextSigned(15), (posY + 5) + MathUtil.nextSigned(5), side, owner);
				}
			}
		}
	}
	/**
	 * During ticks 10 to 20 shots arc onto spots near a unit from an offset start: one or two per
	 * stage unit, then, once entries run out and side 2 lives, one or two around target with a
	 * wider spread. On landing a shot stops at its aim point, may release a tenth-unit Particle,
	 * places a ground hit unless the tile is -1, and lingers for tail ticks.
	 */
	private void updateRainfall() {
		Unit enemy;
		int p = 1;
		if (tick >= 10 && tick <= 20) {
			EntityRef rec;
			if (spawnIndex < stage.size()) {
				rec = (EntityRef) stage.get(spawnIndex);
				spawnIndex++;
				if ((rec != null) && ((enemy = Unit.find((int) rec.typeId, rec.variant)) != null)) {
					p = 1 + MathUtil.nextInt(2);
					for (int i = 0; i < p; i++) {
						var projectile = new Projectile();
						projectile.x = enemy.x + 300;
						if (side == 2)
							projectile.x = enemy.x - 300;
						projectile.y = enemy.y - 400;
						projectile.targetX = enemy.x + MathUtil.nextSigned(20);
						projectile.targetY = enemy.y + MathUtil.nextSigned(10);
						projectile = fireArc(projectile.targetX - projectile.x, projectile.targetY - projectile.y, projectile, projectile.x, projectile.y, projectile.targetX, projectile.targetY);
						projectile.tail = MathUtil.pick(16, 30);
						projectile.drift = MathUtil.pick(10, 25);
						projectile.frame = MathUtil.nextInt(bodySheet.frameCount);
						// Kind 1 guarantees the group's first shot a landing Particle.
						if (i == 0)
							projectile.kind = 1;
						if ((stageId == 0xEE) && (MathUtil.nextInt(2) == 0))
							projectile.variant = 1;
						projectiles.add(projectile);
					}
				}
			} else if (!isSideDead(2)) {
				// Division by 3 adds a second shot only when nextInt(4) gives 3 or more.
				p = 1 + (MathUtil.nextInt(4) / 3);
				for (int i = 0; i < p; i++) {
					var projectile = new Projectile();
					projectile.x = target.x + 300;
					if (side == 2)
						projectile.x = target.x - 300;
					projectile.y = target.y - 400;
					projectile.targetX = target.x + MathUtil.nextSigned(160);
					projectile.targetY = target.y + MathUtil.nextSigned(80);
					projectile = fireArc(projectile.targetX - projectile.x, projectile.targetY - projectile.y, projectile, projectile.x, projectile.y, projectile.targetX, projectile.targetY);
					projectile.tail = MathUtil.pick(16, 30);
					projectile.drift = MathUtil.pick(10, 25);
					projectile.frame = MathUtil.nextInt(bodySheet.frameCount);
					if ((stageId == 0xEE) && (MathUtil.nextInt(2) == 0))
						projectile.variant = 1;
					projectiles.add(projectile);
				}
			}
		}
		// cycle
		for (int i = 0; i < projectiles.size(); i++) {
			var projectile = (Projectile) projectiles.get(i);
			projectile.step();
			// Touched the ground
			if (projectile.age == projectile.flight) {
				projectile.vx = 0;
				projectile.vy = 0;
				projectile.x = projectile.targetX;
				projectile.y = projectile.targetY;
				if ((MathUtil.nextInt(3) == 0) || (projectile.kind == 1)) {
					var bg = new Particle();
					bg.x = projectile.x * 10;
					bg.y = projectile.y * 10;
					bg.vx = MathUtil.nextSigned(30);
					bg.vy = MathUtil.nextSigned(30);
					bg.life = 14 + MathUtil.nextInt(6);
					bg.variant = projectile.variant;
					bullets.add(bg);
					Spawner.spawn((short) 59, 0, projectile.x, projectile.y, side, owner);
				}
				int t;
				// Tile -1 marks the shot dead so it is removed this pass.
				if ((t = Settings.tiles.at(projectile.x, projectile.y)) == -1)
					projectile.dead = true;
				else
					Spawner.spawn((short) 63, 0, projectile.x, projectile.y, side, owner);
			}
			if ((projectile.age % 2) == 0) {
				projectile.frame++;
				if (projectile.frame >= bodySheet.frameDelay)
					projectile.frame = 0;
			}
			if ((projectile.age >= (projectile.flight + projectile.tail)) || (projectile.dead)) {
				projectiles.remove(projectile);
				i--;
			}
		}
		for (int i = 0; i < bullets.size(); i++) {
			var bullet = (Particle) bullets.get(i);
			bullet.step();
			int t;
			if (((bullet.age % 8) == 0) && ((t = Settings.tiles.at(bullet.x / 10, bullet.y / 10)) == 0 || t == 2))
				Spawner.spawn((short) 63, 0, bullet.x / 10, bullet.y / 10, side, owner);
			
			if (bullet.age >= bullet.life) {
				bullets.remove(bullet);
				i--;
			}
		}
		if ((tick >= endTick) && (projectiles.size() == 0) && (bullets.size() == 0))
			finish();
	}
	/**
	 * Type 16 cues on gameState at ticks 1 and 4, the second shifted 10 by side, and type 26 cues
	 * on target at ticks 2 and 5.
	 */
	private void updateIntroCues() {
		if (tick == 1)
			Spawner.spawn((short) 16, 0, gameState.x, (gameState.y - gameState.lift) - (gameState.height / 2), side, owner);
		
		if (tick == 2)
			Spawner.spawn((short) 26, 1, target.x, target.y, (byte) 0, owner);
		
		if (tick == 4) {
			int offset = 0xA;
			if (side == 0)
				offset = -0xA;
			Spawner.spawn((short) 16, 1, gameState.x + offset, (gameState.y - gameState.lift) - (gameState.height / 2), side, owner);
		}
		if (tick == 5)
			Spawner.spawn((short) 26, 1, target.x, target.y, (byte) 2, owner);
		
		if (tick >= endTick)
			finish();
	}
	public final void stop() {
		finish();
	}
	/**
	 * For each stage record whose unit is found and alive, applies its effects, may make the unit
	 * engage gameState, and shows a damage number; gameState may then engage itself. The lists are
	 * cleared and done is set even if stage is null or empty.
	 */
	public final void finish() {
		if ((gameState == Spawner.player) && (Spawner.playerState == 1))
			Spawner.clear();
		if (!finished && stage != null && stage.size() != 0) {
			EntityRef rec;
			Unit enemy;
			for (int i = 0; i < stage.size(); i++)
				if (((rec = (EntityRef) stage.get(i)) != null) && ((enemy = Unit.find((int) rec.typeId, rec.variant)) != null) && (!enemy.isDead())) {
					boolean success = applyEffects(rec, enemy, gameState, owner);
					if ((enemy.hp <= 0) && (enemy.state != 4))
						enemy.engage(gameState);
					// The id defaults to 0x0F, becomes 0x0D for the player's hits while side 1
					// lives, and 0x0E when gameState faces 1, which also negates tdir; kind 0
					// shows 0x11 and a success shows 0x10. A facing-1 player with kind 2 and
					// success goes 0x0D, then 0x0E with tdir -2, then shows 0x10.
					int effectId = 0x0F;
					if (!this.isSideDead(1) && (gameState == Spawner.player))
						effectId = 0x0D;
					int tdir = (rec.kind);
					if (gameState.facing == 1) {
						effectId = 0x0E;
						tdir = -tdir;
					}
					// hits not involving the player only show their numbers while the flag is off
					if (!(gameState == Spawner.player) && !(enemy == Spawner.player) && (Settings.paused))
						continue;
					if (rec.kind == 0) {
						Spawner.showDamage(tdir, rec.effect, enemy.x, enemy.y - enemy.height, (byte) 0x11);
					} else {
						if (success)
							effectId = 0x10;
						Spawner.showDamage(tdir, rec.effect, enemy.x, enemy.y - enemy.height, (byte) effectId);
					}
				}
			// Runs after the loop, so hp changes that applyEffects made to gameState are counted.
			if ((!(gameState == Spawner.player)) && (gameState.hp <= 0) && (gameState.state != 4))
				gameState.engage(gameState);
		}
		// Remove projectiles
		projectiles.clear();
		bullets.clear();
		done = true;
		tick = -1;
	}
}
