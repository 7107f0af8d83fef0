/*
 * Runs the boss's timed attack routines: each private update method is one attack, driven by the
 * inherited tick counter and ending by calling reset once tick reaches duration. Most routines
 * first advance and prune their effect lists, then fire scripted events on exact tick values, then
 * check for completion. Targets come from spawnList: each Bullet entry is resolved through
 * Enemy.find(kind, index), and null entries or unresolved enemies are skipped. The particles and
 * projectiles lists, spawnIndex and target are shared by every routine. Several routines also
 * toggle gameState flags at fixed ticks, so the tick order of those writes matters.
 */
package game.boss;

import game.com.silvershield.haitacVN.ObjectList;

public final class BossController extends Actor {
	/**
	 * Cursor into spawnList for the routines that consume entries one at a time (updateSpawnQueue,
	 * updateSpawnStream); nothing in these routines rewinds it.
	 */
	private int spawnIndex;
	/**
	 * Main enemy read by several routines; most guard its use with isTargetGone(2) before touching
	 * its coordinates.
	 */
	private Enemy target;
	/**
	 * Holds Missile objects in some routines and Particle objects in others (updateBossShots,
	 * updateParticleFade, updateSmokeTrails, updateSpawnStream), so each routine's cast only holds
	 * if the list was filled by that same routine.
	 */
	private ObjectList projectiles;
	/**
	 * Short-lived visual particles; routines that fill it wait for it to empty before resetting.
	 */
	private ObjectList particles;

	/**
	 * First attack variant: volleys from a point above the boss toward every resolved enemy, with
	 * trails, impact effects and scrolling/spawn toggles on fixed ticks.
	 */
	private void updatePhaseOne() {
		int i;
		Particle particle;
		Missile missile;
		int offsetY;
		int offsetX;
		int i1;
		int n;
		// Removing the current element shifts the rest down, so i is stepped back to avoid
		// skipping the next one; the same pattern appears in every pruning loop below.
		for (i = 0; i < this.particles.size(); i++) {
			particle = (Particle) this.particles.get(i);
			particle.update();
			if (particle.age >= particle.life) {
				this.particles.remove(particle);
				i--;
			}
		}
		for (i = 0; i < this.projectiles.size(); i++) {
			missile = (Missile) this.projectiles.get(i);
			missile.update();
			// On stage 234 with Input unlocked, each missile also drops an extra 3-step particle
			// with frame 1 besides the normal trail.
			if (this.stage == 234 && !Input.locked) {
				particle = new Particle();
				particle.x = missile.x;
				particle.y = missile.y;
				particle.life = 3;
				particle.frame = 1;
				this.particles.add(particle);
			}
			particle = new Particle();
			particle.x = missile.x;
			particle.y = missile.y;
			particle.vx = 0;
			particle.vy = -RandomUtil.between(1, 3);
			particle.life = RandomUtil.between(3, 6);
			this.particles.add(particle);
			// On arrival the missile triggers a velocity roll, a random screen shake and three
			// effects at its position, then leaves the list.
			if (missile.progress >= missile.duration) {
				this.rollVelocity(5, 6, 12, true);
				Config.shake = RandomUtil.between(6, 12);
				Effects2.spawn((short) 18, 0, missile.x, missile.y, this.side, this.owner);
				Effects2.spawn((short) 63, 0, missile.x, missile.y, this.side, this.owner);
				Effects2.spawn((short) 110, 0, missile.x, missile.y, this.side, this.owner);
				this.projectiles.remove(missile);
				i--;
			}
		}
		// Only during the first 6 ticks (0 to 5), and only when roll(3) returns 0, does a rising
		// particle spawn near the boss.
		if (this.tick <= 5 && RandomUtil.roll(3) == 0) {
			particle = new Particle();
			particle.x = this.x + RandomUtil.upTo(15);
			particle.y = this.y + RandomUtil.roll(20);
			particle.vx = RandomUtil.upTo(3);
			particle.vy = -RandomUtil.between(3, 7);
			particle.life = RandomUtil.between(6, 10);
			this.particles.add(particle);
		}
		// Spawning is switched off at tick 8, scrolling turned on at tick 10, and both restored at
		// tick 26, each only while isTargetGone(1) is false.
		if (this.tick == 8 && !this.isTargetGone(1)) {
			this.gameState.spawnEnabled = false;
		}
		if (this.tick == 10 && !this.isTargetGone(1)) {
			this.gameState.scrolling = true;
		}
		// The && binds tighter than ||, so volleys always fire on ticks 15 and 20, and ticks 12
		// and 17 add two more only on stage 234 with Input unlocked.
		if (this.tick == 15 || this.tick == 20 || (this.tick == 12 || this.tick == 17) && this.stage == 234 && !Input.locked) {
			// i is reused here as the volley origin X, which is safe only because the pruning
			// loops above have already finished with it; with zero random offsets, x=100 and dir=1
			// give an origin of (60, y-160).
			i = this.x - this.dir * 40 + RandomUtil.upTo(30);
			offsetY = this.y - 160 + RandomUtil.upTo(20);
			for (i1 = 0; i1 < this.spawnList.size(); i1++) {
				Bullet bullet;
				Enemy enemy;
				if ((bullet = (Bullet) this.spawnList.get(i1)) != null && (enemy = Enemy.find((int) bullet.kind, bullet.index)) != null) {
					missile = new Missile();
					n = RandomUtil.upTo(15);
					offsetX = RandomUtil.upTo(10);
					// The first two arguments are the displacement from the shared origin to the
					// jittered enemy point; origin and end point follow.
					missile = this.spawnShot(enemy.x + n - i, enemy.y + offsetX - offsetY, missile, i, offsetY, enemy.x + n, enemy.y + offsetX);
					this.projectiles.add(missile);
				}
			}
		}
		if (this.tick == 26 && !this.isTargetGone(1)) {
			this.gameState.lift = 0;
			this.gameState.scrolling = false;
			this.gameState.spawnEnabled = true;
		}
		// Reset waits for both lists to drain, so trails and explosions already in flight finish
		// playing out after the timer expires.
		if (this.tick >= this.duration && this.projectiles.size() == 0 && this.particles.size() == 0) {
			this.reset();
		}
	}

	/**
	 * Lighter variant of updatePhaseOne: a smaller impact, a spawn window up to tick 7 with
	 * roll(4), a single volley at tick 15, and flag toggles shifted to ticks 9, 11 and 18.
	 */
	private void updatePhaseTwo() {
		int i;
		Particle particle;
		Missile missile;
		int n;
		Bullet bullet;
		Enemy enemy;
		int offsetX;
		int offsetY;
		for (i = 0; i < this.particles.size(); i++) {
			particle = (Particle) this.particles.get(i);
			particle.update();
			if (particle.age >= particle.life) {
				this.particles.remove(particle);
				i--;
			}
		}
		for (i = 0; i < this.projectiles.size(); i++) {
			missile = (Missile) this.projectiles.get(i);
			missile.update();
			particle = new Particle();
			particle.x = missile.x;
			particle.y = missile.y;
			particle.vx = 0;
			particle.vy = -RandomUtil.between(1, 3);
			particle.life = RandomUtil.between(3, 6);
			this.particles.add(particle);
			if (missile.progress >= missile.duration) {
				// Unlike phase one, the final rollVelocity argument is false here and there is no
				// screen shake.
				this.rollVelocity(5, 5, 10, false);
				Effects2.spawn((short) 18, 0, missile.x, missile.y, this.side, this.owner);
				this.projectiles.remove(missile);
				i--;
			}
		}
		if (this.tick <= 7 && RandomUtil.roll(4) == 0) {
			particle = new Particle();
			particle.x = this.x + RandomUtil.upTo(15);
			particle.y = this.y + RandomUtil.roll(20);
			particle.vx = RandomUtil.upTo(3);
			particle.vy = -RandomUtil.between(3, 7);
			particle.life = RandomUtil.between(6, 10);
			this.particles.add(particle);
		}
		if (this.tick == 9 && !this.isTargetGone(1)) {
			this.gameState.spawnEnabled = false;
		}
		if (this.tick == 11 && !this.isTargetGone(1)) {
			this.gameState.scrolling = true;
		}
		if (this.tick == 15) {
			// One origin Y, 160 above the boss plus jitter, is rolled per volley and shared by
			// every missile in it.
			offsetX = this.y - 160 + RandomUtil.upTo(20);
			for (n = 0; n < this.spawnList.size(); n++) {
				if ((bullet = (Bullet) this.spawnList.get(n)) != null && (enemy = Enemy.find((int) bullet.kind, bullet.index)) != null) {
					missile = new Missile();
					i = RandomUtil.upTo(15);
					offsetY = RandomUtil.upTo(10);
					missile = this.spawnShot(enemy.x + i - enemy.x, enemy.y + offsetY - offsetX, missile, enemy.x, offsetX, enemy.x + i, enemy.y + offsetY);
					this.projectiles.add(missile);
				}
			}
		}
		if (this.tick == 18 && !this.isTargetGone(1)) {
			this.gameState.lift = 0;
			this.gameState.scrolling = false;
			this.gameState.spawnEnabled = true;
		}
		if (this.tick >= this.duration && this.projectiles.size() == 0 && this.particles.size() == 0) {
			this.reset();
		}
	}

	/**
	 * Straight-shot variant: at tick 8 one missile per resolved enemy flies from the boss to the
	 * enemy's mid-height, leaving a particle every even tick.
	 */
	private void updatePhaseThree() {
		int i;
		Particle particle;
		Missile missile;
		int n;
		Bullet bullet;
		Enemy enemy;
		for (i = 0; i < this.particles.size(); i++) {
			particle = (Particle) this.particles.get(i);
			// These particles are aged by hand rather than through update, so they never move;
			// with maxAge 5, a particle is removed when age reaches 10, since age/2 must reach
			// maxAge.
			particle.age++;
			if (particle.age / 2 >= GameConstants.maxAge) {
				this.particles.remove(particle);
				i--;
			}
		}
		for (i = 0; i < this.projectiles.size(); i++) {
			missile = (Missile) this.projectiles.get(i);
			missile.update();
			if (this.tick % 2 == 0) {
				particle = new Particle();
				particle.x = missile.x;
				particle.y = missile.y;
				this.particles.add(particle);
			}
			// Removal uses exact equality, so a missile is only removed and exploded on the step
			// where progress equals duration.
			if (missile.progress == missile.duration) {
				Effects2.spawn((short) 18, 0, missile.x, missile.y, this.side, this.owner);
				this.projectiles.remove(missile);
				i--;
			}
		}
		if (this.tick == 8) {
			for (n = 0; n < this.spawnList.size(); n++) {
				if ((bullet = (Bullet) this.spawnList.get(n)) != null && (enemy = Enemy.find((int) bullet.kind, bullet.index)) != null) {
					missile = this.spawnShot(enemy.x - this.x, enemy.y - enemy.height / 2 - this.y, new Missile(), this.x, this.y, enemy.x, enemy.y - enemy.height / 2);
					this.projectiles.add(missile);
				}
			}
		}
		if (this.tick >= this.duration && this.projectiles.size() == 0 && this.particles.size() == 0) {
			this.reset();
		}
	}

	/**
	 * Short routine: an effect at tick 3 offset 20 units (toward -20 when side is 0) at the
	 * gameState's mid-height, then at duration the defeat flag is set and a final effect plays
	 * near the start position.
	 */
	private void updateIntroEffects() {
		if (this.tick == 3 && !this.isTargetGone(1)) {
			int i = 20;
			if (this.side == 0) {
				i = -20;
			}
			Effects2.spawn((short) 72, 2, this.x + i, this.gameState.y - this.gameState.height / 2, this.side, this.owner);
		}
		if (this.tick >= this.duration) {
			if (!this.isTargetGone(1)) {
				// bossDefeated is only set while isTargetGone(1) is false, but the reset below
				// happens either way.
				this.gameState.bossDefeated = true;
			}
			Effects2.spawn((short) 1, 0, this.startX + RandomUtil.upTo(15), this.startY + RandomUtil.upTo(15), this.side, this.owner);
			this.reset();
		}
	}

	/**
	 * At tick 16 every resolved enemy gets two effects and a hit, the screen shakes with strength
	 * 10, and the gameState is pushed 4 units down in y if isTargetGone(1) is false.
	 */
	private void updateLanding() {
		int n;
		Bullet bullet;
		Enemy enemy;
		if (this.tick == 16) {
			for (n = 0; n < this.spawnList.size(); n++) {
				if ((bullet = (Bullet) this.spawnList.get(n)) != null && (enemy = Enemy.find((int) bullet.kind, bullet.index)) != null) {
					Effects2.spawn((short) 63, 0, enemy.x, enemy.y, this.side, this.owner);
					Effects2.spawn((short) 59, 0, enemy.x, enemy.y, this.side, this.owner);
					this.hitEnemy(1, enemy);
				}
			}
			Config.shake = 10;
			if (!this.isTargetGone(1)) {
				this.gameState.y += 4;
			}
		}
		if (this.tick >= this.duration) {
			this.reset();
		}
	}

	/**
	 * Does nothing until tick reaches duration; then it resets and, in the same call, drops one
	 * explosion on each resolved enemy and hits it.
	 */
	private void finishWithExplosions() {
		int n;
		Bullet bullet;
		Enemy enemy;
		if (this.tick >= this.duration) {
			this.reset();
			for (n = 0; n < this.spawnList.size(); n++) {
				if ((bullet = (Bullet) this.spawnList.get(n)) != null && (enemy = Enemy.find((int) bullet.kind, bullet.index)) != null) {
					// The explosion height is a random amount up to three quarters of the enemy
					// height, plus 10, above its y; integer division makes height 42 give 42/4*3 =
					// 30, not 31.
					Effects2.spawn((short) 4, 0, enemy.x + RandomUtil.upTo(15), enemy.y - RandomUtil.between(0, enemy.height / 4 * 3) - 10, this.side, this.owner);
					this.hitEnemy(1, enemy);
				}
			}
			return;
		}
	}

	/**
	 * Close-in attack: at tick 9 the gameState is moved to 48 units behind the target along dir,
	 * optionally with a visible dash, and at tick 15 the hits land.
	 */
	private void updatePlayerAttack() {
		int i;
		Particle particle;
		Missile missile;
		int i1;
		for (i = 0; i < this.particles.size(); i++) {
			particle = (Particle) this.particles.get(i);
			particle.update();
			if (particle.age >= particle.life) {
				this.particles.removeAt(i);
				i--;
			}
		}
		for (i = 0; i < this.projectiles.size(); i++) {
			missile = (Missile) this.projectiles.get(i);
			missile.update();
			// A 4-step trail particle is dropped only on even progress values, giving a dotted
			// trail.
			if (missile.progress % 2 == 0) {
				particle = new Particle(missile.x, missile.y);
				particle.life = 4;
				this.particles.add(particle);
			}
			if (missile.progress >= missile.duration) {
				this.projectiles.removeAt(i);
				i--;
			}
		}
		if (this.tick == 9 && !this.isTargetGone(2)) {
			if (this.stage == 235 && !Input.locked) {
				i = this.target.x - this.dir * 48 - this.gameState.x;
				i1 = this.target.y - this.gameState.y;
				missile = new Missile(this.gameState.x * 10, this.gameState.y * 10);
				this.spawnShot(i * 10, i1 * 10, missile, this.gameState.x * 10, this.gameState.y * 10, (this.target.x - this.dir * 48) * 10, this.target.y * 10);
				this.projectiles.add(missile);
			}
			this.gameState.x = this.target.x - this.dir * 48;
			this.gameState.y = this.target.y;
		}
		if (this.tick == 12 && !this.isTargetGone(1)) {
			this.gameState.scrolling = false;
		}
		if (this.tick == 15) {
			if (!this.isTargetGone(2)) {
				this.rollVelocity(10, 5, 10, true);
				// With more than one spawnList entry, each resolved enemy gets its own effects and
				// hit; otherwise only a fixed cluster of effects is drawn around target.
				if (this.spawnList.size() > 1) {
					for (i = 0; i < this.spawnList.size(); i++) {
						Bullet bullet;
						Enemy enemy;
						if ((bullet = (Bullet) this.spawnList.get(i)) != null && (enemy = Enemy.find((int) bullet.kind, bullet.index)) != null) {
							Effects2.spawn((short) 63, 0, enemy.x + 10, enemy.y, this.side, enemy);
							Effects2.spawn((short) 98, 0, enemy.x, enemy.y + 5, this.side, enemy);
							Effects2.spawn((short) 110, 0, enemy.x, enemy.y + 5, this.side, enemy);
							Effects2.spawn((short) 108, 5, enemy.x, enemy.y - enemy.height / 2, this.side, enemy);
							this.hitEnemy(1, enemy);
						}
					}
				} else {
					Effects2.spawn((short) 63, 0, this.target.x, this.target.y, this.side, this.owner);
					Effects2.spawn((short) 63, 0, this.target.x - 10, this.target.y, this.side, this.owner);
					Effects2.spawn((short) 63, 0, this.target.x + 10, this.target.y, this.side, this.owner);
					Effects2.spawn((short) 98, 0, this.target.x, this.target.y + 5, this.side, this.owner);
					Effects2.spawn((short) 59, 0, this.target.x, this.target.y + 5, this.side, this.owner);
					Effects2.spawn((short) 110, 0, this.target.x, this.target.y + 5, this.side, this.owner);
					Effects2.spawn((short) 108, 5, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
				}
				if (this.stage == 235 && !Input.locked) {
					Effects2.spawn((short) 54, 10, this.target.x, this.target.y, this.side, this.owner);
				}
			}
			// This hit on target runs at tick 15 whether or not the isTargetGone(2) check above
			// passed.
			this.hitEnemy(2, this.target);
		}
		if (this.tick >= this.duration) {
			if (!this.isTargetGone(1)) {
				this.gameState.scrolling = false;
			}
			this.reset();
		}
	}

	/**
	 * Smoke-column routine: on even ticks up to duration-3 it adds rising Particles, stored in
	 * projectiles, and at tick 15 every resolved enemy is hit.
	 */
	private void updateBossShots() {
		int i;
		Particle particle;
		Bullet bullet;
		Enemy enemy;
		// Spawning stops 3 ticks before duration, which lets the list drain so the reset condition
		// can become true.
		if (this.tick % 2 == 0 && this.tick <= this.duration - 3) {
			particle = new Particle(this.x + RandomUtil.upTo(10), this.y + 10 + RandomUtil.upTo(10));
			particle.vx = RandomUtil.upTo(3);
			particle.vy = -RandomUtil.between(3, 5);
			particle.life = RandomUtil.between(10, 14);
			this.projectiles.add(particle);
		}
		// This check runs before the pruning loop, so reset happens on the call after the last
		// particle is removed, not on the same call.
		if (this.tick >= this.duration && this.projectiles.size() == 0) {
			this.reset();
		}
		for (i = 0; i < this.projectiles.size(); i++) {
			particle = (Particle) this.projectiles.get(i);
			particle.update();
			if (particle.age >= particle.life) {
				this.projectiles.remove(particle);
				i--;
			}
		}
		if (this.tick == 13 && !this.isTargetGone(1)) {
			// The effect variant passed to Effects2.spawn is 11 on stage 236 with Input unlocked,
			// otherwise 1.
			i = 1;
			if (this.stage == 236 && !Input.locked) {
				i = 11;
			}
			Effects2.spawn((short) 54, i, this.gameState.x, this.gameState.y - this.gameState.height / 2, this.side, this.owner);
		}
		if (this.tick == 15) {
			for (i = 0; i < this.spawnList.size(); i++) {
				if ((bullet = (Bullet) this.spawnList.get(i)) != null && (enemy = Enemy.find((int) bullet.kind, bullet.index)) != null) {
					Effects2.spawn((short) 63, 0, this.target.x, this.target.y, this.side, this.owner);
					Effects2.spawn((short) 99, 0, enemy.x, enemy.y, this.side, this.owner);
					Effects2.spawn((short) 59, 0, enemy.x, enemy.y, this.side, this.owner);
					this.hitEnemy(1, enemy);
				}
			}
			return;
		}
	}

	/**
	 * At tick 5 the target gets an effect and one hit if isTargetGone(2) is false, and at tick 8
	 * spread is cleared to 0 before the timer runs out.
	 */
	private void updateWarningPhase() {
		if (this.tick == 5 && !this.isTargetGone(2)) {
			Effects2.spawn((short) 57, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
			this.hitEnemy(1, this.target);
		}
		if (this.tick == 8) {
			this.spread = 0;
		}
		if (this.tick >= this.duration) {
			this.reset();
		}
	}

	/**
	 * After tick 10, on every third tick (12, 15, 18, ...), it consumes the next spawnList entry
	 * and hits that enemy; once the list is used up, it instead spawns a random effect near target
	 * when roll(2) returns 0.
	 */
	private void updateSpawnQueue() {
		int i;
		Bullet bullet;
		Enemy enemy;
		if (this.tick > 10 && this.tick % 3 == 0) {
			i = 0;
			// The effect variant is 1 on stage 240, otherwise 0.
			if (this.stage == 240) {
				i = 1;
			}
			if (this.spawnIndex < this.spawnList.size()) {
				bullet = (Bullet) this.spawnList.get(this.spawnIndex);
				// spawnIndex advances even when the entry is null or unresolved, so one bad entry
				// costs one slot without stalling the queue.
				this.spawnIndex++;
				if (bullet != null && (enemy = Enemy.find((int) bullet.kind, bullet.index)) != null) {
					Effects2.spawn((short) 113, i, enemy.x, enemy.y, this.side, this.owner);
					this.hitEnemy(2, enemy);
				}
			} else if (RandomUtil.roll(2) == 0) {
				Effects2.spawn((short) 113, i, this.target.x + RandomUtil.upTo(160), this.target.y + RandomUtil.upTo(80), this.side, this.owner);
			}
			// rollVelocity runs on every qualifying tick, whether an entry was used or not.
			this.rollVelocity(3, 5, 10, false);
		}
		if (this.tick >= this.duration) {
			this.reset();
		}
	}

	/**
	 * Every fourth tick, while the timer runs, it hits every resolved enemy; the visual effect
	 * appears only while isTargetGone(2) is false.
	 */
	private void updateBlinkEffects() {
		int i;
		Bullet bullet;
		Enemy enemy;
		// The duration check comes first, so the tick that reaches duration resets without a final
		// hit even when that tick is a multiple of 4.
		if (this.tick >= this.duration) {
			this.reset();
			return;
		}
		if (this.tick % 4 == 0) {
			for (i = 0; i < this.spawnList.size(); i++) {
				if ((bullet = (Bullet) this.spawnList.get(i)) != null && (enemy = Enemy.find((int) bullet.kind, bullet.index)) != null) {
					this.hitEnemy(1, enemy);
					if (!this.isTargetGone(2)) {
						Effects2.spawn((short) 1, 0, enemy.x + RandomUtil.upTo(10), enemy.y - enemy.height / 2 + RandomUtil.upTo(10), this.side, this.owner);
					}
				}
			}
			return;
		}
	}

	/**
	 * Homing shots: at tick 2 one missile per resolved enemy is aimed from the boss at the enemy's
	 * mid-height, and each missile hits its own stored target on arrival.
	 */
	private void updateHomingShots() {
		int i;
		Missile missile;
		Bullet bullet;
		Enemy enemy;
		for (i = 0; i < this.projectiles.size(); i++) {
			missile = (Missile) this.projectiles.get(i);
			missile.update();
			// The hit fires on the exact step progress equals duration, so it fires once; the
			// missile then stays 6 more steps before removal, e.g. a duration of 12 hits at 12 and
			// removes at 18.
			if (missile.progress == missile.duration) {
				Effects2.spawn((short) 1, 0, missile.x + RandomUtil.upTo(10), missile.y + RandomUtil.upTo(10), this.side, this.owner);
				this.hitEnemy(1, missile.target);
			}
			if (missile.progress >= missile.duration + 6) {
				this.projectiles.remove(missile);
				i--;
			}
		}
		if (this.tick == 2) {
			for (i = 0; i < this.spawnList.size(); i++) {
				if ((bullet = (Bullet) this.spawnList.get(i)) != null && (enemy = Enemy.find((int) bullet.kind, bullet.index)) != null) {
					missile = new Missile();
					missile.x = this.x;
					missile.y = this.y;
					missile = this.spawnShot(enemy.x - missile.x, enemy.y - enemy.height / 2 - missile.y, missile);
					missile.target = enemy;
					missile.side = 0;
					// side is 2 when the enemy is to the boss's right, otherwise 0.
					if (this.x < enemy.x) {
						missile.side = 2;
					}
					this.projectiles.add(missile);
				}
			}
		}
		if (this.tick >= this.duration && this.projectiles.size() == 0) {
			this.reset();
		}
	}

	/**
	 * While isTargetGone(1) is false, the gameState scrolls at speed*dir for ticks 4 through 10
	 * inclusive and is held at 0 on every other tick; an effect is shown on the target when the
	 * timer ends.
	 */
	private void updatePlayerSpeed() {
		if (!this.isTargetGone(1)) {
			if (this.tick >= 4 && this.tick <= 10) {
				this.gameState.scrollSpeed = this.speed * this.dir;
			} else {
				this.gameState.scrollSpeed = 0;
			}
		}
		if (this.tick >= this.duration) {
			if (!this.isTargetGone(2)) {
				Effects2.spawn((short) 10, 0, this.target.x, this.target.y - this.target.lift - this.target.height / 2, this.side, this.owner);
			}
			this.reset();
		}
	}

	/**
	 * Long-lived particles with a fade curve: spawned at tick 2 on each resolved enemy and at four
	 * random points near target, all stored in projectiles.
	 */
	private void updateParticleFade() {
		int i;
		Particle particle;
		Bullet bullet;
		Enemy enemy;
		for (i = 0; i < this.projectiles.size(); i++) {
			particle = (Particle) this.projectiles.get(i);
			particle.update();
			// The frame ramps up, holds, then ramps down; for life 34, ages 0-1 give frame 0, 2-3
			// give 1, 4-32 give 2, 33 gives 1, and the particle is removed at age 34.
			if (particle.age < 4) {
				particle.frame = particle.age / 2;
			} else if (particle.age >= 4 && particle.age <= particle.life - 2) {
				particle.frame = 2;
			} else {
				particle.frame = particle.life - particle.age;
			}
			if (particle.age >= particle.life) {
				this.projectiles.removeAt(i);
				i--;
			}
		}
		if (this.tick == 2) {
			for (i = 0; i < this.spawnList.size(); i++) {
				if ((bullet = (Bullet) this.spawnList.get(i)) != null && (enemy = Enemy.find((int) bullet.kind, bullet.index)) != null) {
					particle = new Particle();
					particle.x = enemy.x;
					particle.y = enemy.y + 4;
					// Lifetime is 30 plus roll(12), so these outlast the short particles of the
					// other routines.
					particle.life = 30 + RandomUtil.roll(12);
					Effects2.spawn((short) 10, 0, enemy.x, enemy.y - enemy.lift - enemy.height / 2, this.side, this.owner);
					this.projectiles.add(particle);
				}
			}
			if (this.target != null) {
				for (i = 0; i < 4; i++) {
					particle = new Particle();
					particle.x = this.target.x + RandomUtil.upTo(160);
					particle.y = this.target.y + 4 + RandomUtil.upTo(80);
					particle.life = 30 + RandomUtil.roll(12);
					this.projectiles.add(particle);
				}
			}
		}
		if (this.tick >= this.duration && this.projectiles.size() == 0) {
			this.reset();
		}
	}

	/**
	 * Sweep attack: spread is set from dir*speed at tick 10, four staggered effects fire at tick
	 * 15, lane is stepped by tick, and at duration every resolved enemy is hit.
	 */
	private void updateLaneBySpeed() {
		int i;
		Bullet bullet;
		Enemy enemy;
		if (this.tick == 10 && !this.isTargetGone(2)) {
			this.spread = this.dir * this.speed;
		}
		if (this.tick == 15) {
			// The four effects start at heights 30, 20, 10 and 0 above the boss, each stepped 10
			// units further along dir, and all end at x + spread*20 on their own height.
			Effects2.spawn((short) 62, 0, this.x, this.y - 30, this.x + this.spread * 20, this.y - 30, this.side, this.owner);
			Effects2.spawn((short) 62, 0, this.x + 10 * this.dir, this.y - 20, this.x + this.spread * 20, this.y - 20, this.side, this.owner);
			Effects2.spawn((short) 62, 0, this.x + 20 * this.dir, this.y - 10, this.x + this.spread * 20, this.y - 10, this.side, this.owner);
			Effects2.spawn((short) 62, 0, this.x + 30 * this.dir, this.y, this.x + this.spread * 20, this.y, this.side, this.owner);
		}
		// lane is -1 for ticks 0-9, 0 for 10-13, 1 for 14-29 and 2 for 30-34; from tick 35 on it
		// keeps its last value.
		if (this.tick < 10) {
			this.lane = -1;
		} else if (this.tick < 14) {
			this.lane = 0;
		} else if (this.tick < 30) {
			this.lane = 1;
		} else if (this.tick < 35) {
			this.lane = 2;
		}
		if (this.tick >= this.duration) {
			this.reset();
			for (i = 0; i < this.spawnList.size(); i++) {
				if ((bullet = (Bullet) this.spawnList.get(i)) != null && (enemy = Enemy.find((int) bullet.kind, bullet.index)) != null) {
					this.hitEnemy(2, enemy);
				}
			}
			return;
		}
	}

	/**
	 * A single diving projectile launched at tick 4 leaves a smoke trail on stage 241 and hits
	 * target when it reaches age 10; scrolling is held on for ticks 2 to 25.
	 */
	private void updateSmokeTrails() {
		int i;
		int originY;
		Particle particle;
		Particle particle2;
		Particle particle3;
		if (this.tick > 1 && this.tick < 26) {
			this.gameState.scrolling = true;
		} else {
			this.gameState.scrolling = false;
		}
		for (i = 0; i < this.particles.size(); i++) {
			particle = (Particle) this.particles.get(i);
			particle.update();
			// While lane is 1, existing smoke flickers by re-rolling its frame each update.
			if (this.lane == 1) {
				particle.frame = RandomUtil.roll(2);
			}
			if (particle.age >= particle.life) {
				this.particles.remove(particle);
				i--;
			}
		}
		for (i = 0; i < this.projectiles.size(); i++) {
			particle = (Particle) this.projectiles.get(i);
			particle.update();
			if (this.stage == 241) {
				particle2 = new Particle(particle.x, particle.y);
				// In lane 1 each step adds two drifting, 10-step puffs near the projectile; in
				// other lanes it adds a single 3-step puff with a random frame.
				if (this.lane == 1) {
					particle2.x = particle.x + particle.vx + RandomUtil.upTo(5);
					particle2.y = particle.y + particle.vy + 5 + RandomUtil.upTo(15);
					particle2.life = 10;
					particle2.vx = RandomUtil.upTo(2);
					particle2.vy = -RandomUtil.betweenFloat(2, 5);
					particle3 = new Particle(particle.x + particle.vx + RandomUtil.upTo(5), particle.y + particle.vy + 5 + RandomUtil.upTo(15));
					particle3.life = 10;
					particle3.vx = RandomUtil.upTo(2);
					particle3.vy = -RandomUtil.betweenFloat(2, 5);
					this.particles.add(particle3);
				} else {
					particle2.life = 3;
					particle2.frame = RandomUtil.roll(3);
				}
				this.particles.add(particle2);
			}
			// vy starts at 9 and drops by 1 per step up to age 10, then by 2, so the fall bends
			// into a climb.
			if (particle.age > 10) {
				particle.vy -= 2;
			} else {
				particle.vy--;
			}
			// The hit fires only on age exactly 10, so it lands once per projectile; the stronger
			// effect pair appears only while lane is 1.
			if (particle.age == 10 && !this.isTargetGone(2)) {
				if (this.lane == 1) {
					Effects2.spawn((short) 118, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
					Effects2.spawn((short) 54, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
				} else {
					Effects2.spawn((short) 1, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
				}
				this.hitEnemy(2, this.target);
			}
			if (particle.age >= particle.life) {
				this.projectiles.remove(particle);
				i--;
			}
		}
		if (this.tick == 4) {
			particle = new Particle();
			// The aim point defaults to the start position and moves to the target's mid-height
			// only if isTargetGone(2) is false.
			i = this.startX;
			originY = this.startY;
			if (!this.isTargetGone(2)) {
				i = this.target.x;
				originY = this.target.y - this.target.height / 2;
			}
			// The launch point is 240 units behind the aim point along dir, which is exactly 10
			// steps at 24 units each, and 55 units above it.
			particle.x = i - this.dir * 240;
			particle.vx = 24 * this.dir;
			particle.y = originY - 55;
			particle.vy = 9;
			particle.dir = this.side;
			particle.life = 20;
			this.projectiles.add(particle);
		}
		if (this.tick >= this.duration && this.projectiles.size() == 0) {
			this.reset();
		}
	}

	/**
	 * Stream of hits: on even ticks between 11 and duration-1 it hits queued enemies and adds
	 * scattering particles; after the queue is used up it adds random particles near target
	 * instead.
	 */
	private void updateSpawnStream() {
		int i;
		Particle particle;
		Bullet bullet;
		Enemy enemy;
		for (i = 0; i < this.projectiles.size(); i++) {
			particle = (Particle) this.projectiles.get(i);
			particle.update();
			if (particle.age >= particle.life) {
				this.projectiles.removeAt(i);
				i--;
			}
		}
		// The tick < duration bound stops new particles on the final ticks so that the reset below
		// can wait for the list to empty.
		if (this.tick > 10 && this.tick < this.duration && this.tick % 2 == 0) {
			// particle positions here are kept scaled by 10
			if (this.spawnIndex < this.spawnList.size()) {
				for (i = 0; i < this.spawnList.size(); i++) {
					if ((bullet = (Bullet) this.spawnList.get(this.spawnIndex)) != null && (enemy = Enemy.find((int) bullet.kind, bullet.index)) != null) {
						particle = new Particle();
						particle.x = enemy.x * 10;
						particle.y = (enemy.y + 4) * 10;
						particle.vx = RandomUtil.upTo(30);
						particle.vy = RandomUtil.upTo(30);
						particle.life = 15 + RandomUtil.roll(6);
						Effects2.spawn((short) 10, 0, enemy.x, enemy.y - enemy.lift - enemy.height / 2, this.side, this.owner);
						this.hitEnemy(2, enemy);
						this.projectiles.add(particle);
					}
					this.spawnIndex++;
				}
			} else {
				// After the queue is used up, each qualifying tick adds one shorter-lived particle
				// (10 plus roll(6)) within a random offset of target, without any hit.
				particle = new Particle();
				particle.x = (this.target.x + RandomUtil.upTo(100)) * 10;
				particle.y = (this.target.y + RandomUtil.upTo(80)) * 10;
				particle.vx = RandomUtil.upTo(30);
				particle.vy = RandomUtil.upTo(30);
				particle.life = 10 + RandomUtil.roll(6);
				this.projectiles.add(particle);
			}
		}
		if (this.tick >= this.duration && this.projectiles.size() == 0) {
			this.reset();
		}
	}
}
