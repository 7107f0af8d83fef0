package game7;

import game7.com.silvershield.haitacVN.ObjectList;

/** Runs one skill script per tick, dispatching on its action id. */
public final class StageScript extends Actor2 {
	private int[][] offsets;
	private int linkVariant;
	private int elapsed;
	private int shotIndex;
	private int comboCount;
	private int[][] anchorOffsets;
	private int[][] burstOffsets;
	private int finalStage;
	private Sprite[] sprites;
	private boolean active;
	private Actor target;
	private ObjectList shots, effects, effectList;
	private int baseX;
	private int baseY;

	public final void update() {
		// A removed caster, or one in state 4, ends the script before the base update or any
		// action runs, so no effect or hit comes from a caster that is gone.
		if (caster != null && (caster.isRemoved() || caster.state == 4)) {
			dispose();
			return;
		}
		super.update();
		// Cases that return hand the tick to their own routine, which decides when to dispose.
		// Cases that break check tick against duration themselves, and an action that reaches
		// neither check is never disposed here.
		switch (this.action) {
			case 0:
				strike(target, 0);
				return;
			case 1:
			case 37:
				tickSpawns();
				return;
			case 2:
				updateStageThree();
				return;
			case 3:
			case 229:
			case 262:
			case 263:
			case 264:
				updateStageFive();
				return;
			case 4:
			case 230:
				updateStageSix();
				return;
			case 5:
			case 231:
				updateStageSeven();
				return;
			case 6:
			case 232:
				updateRings();
				return;
			case 7:
				updateStrike();
				return;
			case 9:
			case 53:
			case 163:
				handleProjectileHits();
				return;
			case 10:
			case 234:
				updateStageA();
				return;
			case 11:
				updateHitTrail();
				return;
			case 12:
			case 188:
			case 220:
				spawnFormationShots();
				return;
			case 13:
			case 258:
				updateStageB();
				return;
			case 14:
			case 44:
				playSlamEffects();
				return;
			case 15:
			case 38:
				playTauntSequence();
				return;
			case 16:
			case 51:
				attackTarget();
				return;
			case 17:
			case 165:
			case 166:
				// The caster's action lock is cleared only at the end and only while the caster
				// still exists; the script is disposed either way.
				if (tick >= duration) {
					if (!isTargetGone(1))
						caster.actionLock = false;
					dispose();
					return;
				}
				break;
			case 18:
				updateStageC();
				return;
			case 19:
				updateRageSequence();
				return;
			case 20:
				updateFinale();
				return;
			case 21:
			case 33:
			case 176:
				castSpell2();
				return;
			case 22:
			case 98:
				updateSweepPhase();
				return;
			case 23:
				updateExplosions();
				return;
			case 24:
			case 80:
				// Three hits land on ticks 2, 7 and 12, each with a spark jittered around the
				// destination.
				if (tick == 7 || tick == 2 || tick == 12) {
					if (!isTargetGone(1))
						caster.hitFlag = true;
					Effects2.spawn((short) 1, 0, destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), direction, owner);
					// Only action 24 adds a mark on the target, placed at a random height in its
					// upper part. With height 40, it sits 10 to 40 pixels above the target's feet.
					if (this.action == 24 && !isTargetGone(2))
						Effects2.spawn((short) 4, 0, target.x + MathUtil.randomSigned(15), target.y - MathUtil.randomBetween(0, target.height / 4 * 3) - 10, direction, owner);
				}
				if (tick >= duration) {
					dispose();
					return;
				}
				break;
			case 25:
			case 235:
				updatePlayerAttack();
				return;
			case 26:
			case 236:
				updateBurstShots();
				return;
			case 27:
				if (tick >= duration) {
					if (!isTargetGone(2)) {
						applyHit(0, target);
						Effects2.spawn((short) 36, 0, target.x, target.y - target.height / 2, direction, owner);
					}
					dispose();
					return;
				}
				break;
			case 28:
				if (tick >= duration) {
					if (!isTargetGone(2)) {
						applyHit(0, target);
						Effects2.spawnLinked((short) 102, linkVariant, destX, destY, target.typeId, target.actorId, direction, null);
					}
					dispose();
					return;
				}
				break;
			case 29:
				updateFury();
				return;
			case 30:
				if (tick >= duration) {
					Effects2.spawn((short) 3, 0, posX, posY, direction, owner);
					dispose();
					return;
				}
				break;
			case 31:
			case 55:
			case 56:
			case 191:
			case 223:
				fireProjectiles();
				return;
			case 32:
				updateAbsorb();
				return;
			case 34:
				playEntranceSequence();
				return;
			case 35:
				playWindupSequence();
				return;
			case 36:
				if (tick >= duration) {
					applyHit(1, target);
					dispose();
					return;
				}
				break;
			case 39:
				updateShots2();
				return;
			case 40:
				updateFlurry();
				return;
			case 41:
				updateIntro2();
				return;
			case 42:
				playRecoverySequence();
				return;
			case 43:
				playRetreatSequence();
				return;
			case 45:
				updateBoss();
				return;
			case 46:
				if (tick >= duration) {
					dispose();
					return;
				}
				break;
			case 47:
			case 48:
				tickIntro();
				return;
			case 49:
			case 50:
				updateHomingShots2();
				return;
			case 52:
			case 189:
			case 221:
				updateSpecialAttack();
				return;
			case 54:
				updateBombs();
				return;
			case 57:
				playFinalBlast();
				return;
			case 58:
				updateBlades();
				return;
			case 59:
			case 60:
			case 62:
				if (tick >= duration) {
					dispose();
					return;
				}
				break;
			case 61:
				if (tick >= duration) {
					Effects2.spawn((short) 60, 2, destX, destY, direction, owner);
					dispose();
					return;
				}
				break;
			case 63:
			case 190:
			case 222:
				updateTrailsAndHits();
				return;
			case 64:
			case 66:
				playExplosion();
				return;
			case 65:
				if (tick >= duration) {
					setDelayedSpeed(3, 5, 10, false);
					Effects2.spawn((short) 35, 0, destX, destY, direction, owner);
					Effects2.spawn((short) 21, 0, destX, destY, direction, owner);
					Effects2.spawn((short) 107, 0, destX, destY, direction, owner);
					applyHit(2, target);
					dispose();
					return;
				}
				break;
			case 67:
			case 68:
			case 69:
			case 194:
				performSpreadShot();
				return;
			case 70:
				// On tick 4 the projectile is moved 20 forward and 10 up and re-aimed at the
				// destination. Duration grows by 4 so it has time to arrive; a duration of 10
				// becomes 14.
				if (tick == 4) {
					posX += facing * 20;
					posY -= 10;
					setMotion(destX - posX, destY - posY, null);
					duration += 4;
				}
				if (tick >= duration) {
					Effects2.spawn((short) 4, 0, destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), direction, owner);
					dispose();
					return;
				}
				break;
			case 71:
			case 72:
			case 75:
			case 92:
			case 145:
			case 146:
			case 147:
			case 148:
				if (tick >= duration) {
					if (!isTargetGone(1))
						caster.hitFlag = true;
					Effects2.spawn((short) 1, 0, destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), direction, owner);
					dispose();
					return;
				}
				break;
			case 73:
			case 78:
				if (tick == 5 || tick == 0) {
					if (!isTargetGone(1))
						caster.hitFlag = true;
					Effects2.spawn((short) 1, 0, destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), direction, owner);
				}
				if (tick >= duration) {
					dispose();
					return;
				}
				break;
			case 74:
				updateAmbush();
				return;
			case 76:
				if (tick >= duration) {
					Effects2.spawn((short) 8, 0, destX, destY, direction, owner);
					dispose();
					return;
				}
				break;
			case 77:
				performAreaBlast();
				return;
			case 79:
				if (tick == 6 || tick == 0) {
					if (!isTargetGone(1))
						caster.hitFlag = true;
					Effects2.spawn((short) 1, 0, destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), direction, owner);
				}
				if (tick >= duration) {
					dispose();
					return;
				}
				break;
			case 81:
			case 143:
			case 149:
				performLungeAttack();
				return;
			case 82:
			case 144:
				performDashAttack();
				return;
			case 83:
			case 180:
			case 212:
				performRiseAttack();
				return;
			case 84:
			case 181:
			case 213:
				performFlipSlash();
				return;
			case 85:
			case 182:
				runBarrageAttack();
				return;
			case 86:
			case 183:
			case 215:
				runSwingAttack();
				return;
			case 87:
			case 184:
			case 216:
				runLeapAttack();
				return;
			case 88:
				runCleaveAttack();
				return;
			case 89:
				runPierceAttack();
				return;
			case 90:
			case 91:
				// This uses a strict comparison, so the action lasts one tick longer than those
				// that check tick >= duration.
				if (tick > duration) {
					Effects2.spawn((short) 3, 0, destX, destY, direction, owner);
					dispose();
					return;
				}
				break;
			case 93:
				performVanishStrike();
				return;
			case 94:
				performTwinStrike();
				return;
			case 95:
				performHomingShots();
				return;
			case 96:
				updateWaveShots();
				return;
			case 97:
				performCrossSlash();
				return;
			case 99:
				if (tick == 2 || tick == 8)
					Effects2.spawn((short) 3, 0, destX, destY, direction, owner);
				if (tick > duration) {
					applyHit(0, target);
					dispose();
					return;
				}
				break;
			case 100:
				updateRise();
				return;
			case 101:
				updateWavePhase();
				return;
			case 102:
				updateTargetedShots();
				return;
			case 103:
				updateBurstPhase();
				return;
			case 104:
				updatePulsePhase();
				return;
			case 105:
			case 107:
				if (tick >= duration) {
					setDelayedSpeed(3, 5, 10, false);
					Effects2.spawn((short) 35, 0, posX, posY, direction, owner);
					applyHit(1, target);
					dispose();
					return;
				}
				break;
			case 106:
				updateHomingVolleys();
				return;
			case 108:
				updateShieldPhase();
				return;
			case 109:
				performSpreadVolley();
				return;
			case 110:
				performQuakeWaves();
				return;
			case 111:
				performSweepWaves();
				return;
			case 112:
				updateRandomBursts();
				return;
			case 113:
			case 150:
			case 151:
			case 152:
			case 153:
				updateDropShots2();
				return;
			case 114:
				updateRisingShots();
				return;
			case 115:
				updateAimedVolleys();
				return;
			case 116:
				updateTimedBlast();
				return;
			case 117:
				updateHealPhase();
				return;
			case 118:
				updateRingPhase();
				return;
			case 119:
				updateSpiralPhase();
				return;
			case 120:
				updateBarrage();
				return;
			case 121:
				updateVolley();
				return;
			case 122:
				updateCrossfire();
				return;
			case 123:
			case 185:
			case 217:
				updateCarrier();
				return;
			case 124:
			case 186:
			case 218:
				playShotFrames();
				return;
			case 125:
			case 187:
				playSecondAttackFrames();
				return;
			case 126:
			case 192:
				updateChargeBeam();
				return;
			case 127:
			case 193:
			case 225:
				updateCharge22();
				return;
			case 128:
				if (tick == 0 || tick == 8) {
					Effects2.spawn((short) 8, 0, destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), direction, owner);
				}
				if (tick >= duration) {
					dispose();
					return;
				}
				break;
			case 129:
			case 130:
				if (tick == 0 || tick == 8 || tick == 14) {
					Effects2.spawn((short) 8, 0, destX + MathUtil.randomSigned(15), destY + MathUtil.randomSigned(15), direction, owner);
				}
				if (tick >= duration) {
					dispose();
					return;
				}
				break;
			case 131:
			case 132:
				updateWarning2();
				return;
			case 133:
				updateBombs2();
				return;
			case 134:
			case 135:
				updateSpread();
				return;
			case 136:
				updateScatter();
				return;
			case 137:
			case 138:
				updateVortex();
				return;
			case 139:
				fireSpread();
				return;
			case 140:
				fireScatterVolley();
				return;
			case 141:
				fireDoubleShot();
				return;
			case 142:
				spawnScatterShots();
				return;
			case 154:
				tickClose();
				return;
			case 155:
				tickMove();
				return;
			case 156:
				tickCharge();
				return;
			case 157:
				runProjectileAttack();
				return;
			case 158:
			case 177:
				playFinisherFrames();
				return;
			case 159:
				playGuardSequence();
				return;
			case 160:
				runSpinAttack();
				return;
			case 161:
				runDropAttack();
				return;
			case 162:
				playAttackFrames();
				return;
			case 164:
			case 227:
				// Removing an element shifts the rest down, so i is stepped back to avoid skipping
				// the next spark.
				for (int i = 0; i < shots.size(); i++) {
					Bullet spark = (Bullet) shots.get(i);
					spark.update();
					spark.phase++;
					if (spark.variant == 0) {
						// The animation phase wraps at the frame count of whichever animation the
						// spark's variant draws with.
						if (spark.phase >= primaryAnim.frameCount)
							spark.phase = 0;
					} else if (spark.phase >= secondaryAnim.frameCount)
						spark.phase = 0;
					if (spark.age >= spark.life) {
						if (MathUtil.random(2) == 1)
							applyHit(0, target);
						shots.remove(spark);
						i--;
					}
				}
				// New sparks appear every third tick and stop 5 ticks before the end, which leaves
				// room for the last ones to expire before disposal.
				if (tick <= duration - 5 && tick % 3 == 0) {
					Bullet spark = new Bullet();
					spark.x = posX + facing * 15;
					spark.y = posY;
					spark.vx = facing * (5 + MathUtil.random(2));
					if (this.action == 227)
						spark.vx = facing * (5 + MathUtil.random(2));
					spark.vy = MathUtil.randomSigned(2);
					spark.life = 6 + MathUtil.random(3);
					spark.variant = MathUtil.random(3) == 0 ? 0 : 1;
					shots.add(spark);
					if (MathUtil.random(2) == 0 && !isTargetGone(2)) {
						Effects2.spawn((short) 108, 1, target.x, target.y - target.height / 2, direction, owner);
					}
				}
				// Disposal waits until every spark has expired, not just until duration is
				// reached.
				if (tick >= duration && shots.size() == 0) {
					dispose();
					return;
				}
				break;
			case 167:
				updateWarning();
				return;
			case 168:
				updateSpawnWave();
				return;
			case 169:
			case 237:
				updateLateBurst();
				return;
			case 170:
			case 238:
				updateRain();
				return;
			case 171:
			case 239:
				updateStorm();
				return;
			case 172:
			case 240:
				updateEffectRings();
				return;
			case 173:
				updateFlames();
				return;
			case 174:
				updateCharge();
				return;
			case 175:
				updateParticleBurst();
				return;
			case 178:
				updateLightning();
				return;
			case 179:
			case 241:
				updateMeteors();
				return;
			case 195:
				updateNova();
				return;
			case 196:
				updateOrbs();
				return;
			case 197:
				updateBursts();
				return;
			case 198:
				updateShots();
				return;
			case 199:
				updateHomingShots();
				return;
			case 200:
				updateDescent();
				return;
			case 201:
				updateChasers();
				return;
			case 202:
				updateWaveBurst();
				return;
			case 203:
				updateSwirl();
				return;
			case 204:
				updateSmoke();
				return;
			case 205:
				updateFog();
				return;
			case 206:
			case 207:
				updateRingBurst();
				return;
			case 208:
				updateWaves();
				return;
			case 209:
			case 242:
				updateFinale2();
				return;
			case 210:
			case 243:
				updateShotRain();
				return;
			case 211:
			case 244:
				updateStageTwo();
				return;
			case 214:
				runVolleyAttack();
				return;
			case 219:
				// Ending early when the target is gone also releases the caster's lock.
				if (tick >= duration || isTargetGone(3)) {
					caster.actionLock = false;
					dispose();
				}
				// On ticks 5 and 14 the caster jumps onto the target, but only if it is within
				// 160. On every turn tick the direction is flipped, facing is +1 only for
				// direction 2, and the effect is placed 30 to that side of the target.
				if (tick == 5 || tick == 14) {
					if (Actor.distance(caster.x, caster.y, target.x, target.y) < 160) {
						caster.x = target.x;
						caster.y = target.y;
					}
					caster.actionLock = true;
					toggleDirection();
					facing = -1;
					if (direction == 2) {
						facing = 1;
					}
					caster.direction = direction;
					posX = target.x + facing * 30;
					posY = target.y;
				}
				if (tick == 9 || tick == 19) {
					caster.actionLock = true;
					toggleDirection();
					facing = -1;
					if (direction == 2) {
						facing = 1;
					}
					caster.direction = direction;
					posX = target.x + facing * 30;
					posY = target.y;
				}
				// Four hits land on ticks 6, 11, 15 and 20. Ticks 6 and 15 use effect variant 1,
				// the others variant 0.
				if (tick == 6 || tick == 11 || tick == 15 || tick == 20) {
					int stakeEffect = 0;
					if (tick == 6 || tick == 15)
						stakeEffect = 1;
					Effects2.spawn((short) 108, 7, target.x - facing * 5, target.y - target.height / 2 + MathUtil.randomSigned(10), direction, owner);
					setDelayedSpeed(5, 5, 10, true);
					Effects2.spawn((short) 36, stakeEffect, target.x - facing * 5, target.y - target.height / 2 + MathUtil.randomSigned(10), direction, owner);
					Effects2.spawn((short) 25, 4, target.x - facing * 5, target.y - target.height / 2 + MathUtil.randomSigned(10), direction, owner);
					applyHit(1, target);
				}
				// Tick 24 puts the caster back at its starting point and unlocks it.
				if (tick == 24) {
					caster.actionLock = false;
					caster.x = originX;
					caster.y = originY;
					return;
				}
				break;
			case 224:
				performWave();
				return;
			case 226:
				performBurstPattern();
				return;
			case 228:
			case 259:
			case 260:
			case 261:
				updateStageFour();
				return;
			case 233:
				return;
			case 245:
			case 251:
				// Ghosts are after-images that only age and vanish; removeAt with i-- keeps the
				// scan from skipping one.
				for (int i = 0; i < shots.size(); i++) {
					Bullet ghost = (Bullet) shots.get(i);
					ghost.age++;
					if (ghost.age >= ghost.life) {
						shots.removeAt(i);
						i--;
					}
				}
				if (tick == 6 && !isTargetGone(1)) {
					caster.actionLock = true;
					Bullet ghost = new Bullet(caster.x + facing * 30, caster.y - caster.height / 2);
					ghost.life = 6;
					ghost.variant = caster.spriteId;
					shots.add(ghost);
				}
				// The teleport puts the caster 30 behind the target, but only if the owner is
				// within 260. A ghost is left at each end of the jump.
				if (tick == 7 && Actor.distance(owner.x, owner.y, target.x, target.y) < 260 && !isTargetGone(3)) {
					caster.x = target.x - facing * 30;
					caster.y = target.y;
					Bullet ghost = new Bullet(caster.x - facing * 30, caster.y - caster.height / 2);
					ghost.life = 6;
					ghost.variant = caster.spriteId;
					shots.add(ghost);
				}
				if (tick == 8 && !isTargetGone(1))
					caster.actionLock = false;
				// Action 251 lifts caster and target together by 12 every three ticks: tick 8
				// gives 0, tick 11 gives 12, tick 20 gives 48.
				if (this.action == 251 && tick >= 8 && tick <= 20 && !isTargetGone(3)) {
					caster.z = (tick - 8) / 3 * 12;
					target.z = caster.z;
				}
				// Effects follow the target's lift by subtracting z. Only ticks 9 and 15 deal
				// damage.
				if (!isTargetGone(2) && (tick == 9 || tick == 12 || tick == 15 || tick == 18)) {
					Effects2.spawn((short) 10, 0, target.x, target.y - target.z - target.height / 2, direction, owner);
					if (tick == 9 || tick == 15)
						applyHit(1, target);
				}
				if (tick >= duration && shots.size() == 0) {
					dispose();
					return;
				}
				break;
			case 246:
			case 253:
				for (int i = 0; i < shots.size(); i++) {
					Bullet drop = (Bullet) shots.get(i);
					drop.update();
					// phases: 0 falling, 1 landed, 2 and 3 fading out
					if (drop.phase == 0 && drop.age == drop.life) {
						drop.phase = 1;
						drop.vx = 0;
						drop.vy = 0;
						drop.extra = MathUtil.randomBetween(16, 24);
						Effects2.spawn((short) 133, 1, drop.x, drop.y, direction, owner);
						Effects2.spawn((short) 59, 0, drop.x, drop.y + 5, direction, owner);
						if (drop.target != null) {
							applyHit(1, drop.target);
						}
					}
					// The landed phase lasts extra ticks (16 to 24) past the landing age. Age then
					// resets for the two fade phases of 4 and 2 ticks. All these checks use
					// equality, so age must step by exactly one per tick.
					if (drop.phase == 1 && drop.age == drop.life + drop.extra) {
						drop.phase = 2;
						drop.age = 0;
					}
					if (drop.phase == 2 && drop.age == 4) {
						drop.phase = 3;
						drop.age = 0;
					}
					if (drop.phase == 3 && drop.age == 2) {
						shots.remove(drop);
						i--;
					}
				}
				if (tick == 12) {
					// Each listed victim gets a drop that lands i + 4 ticks later, so victims are
					// struck one after another. Null entries and actors that can no longer be
					// found are skipped.
					for (int i = 0; i < targetEntries.size(); i++) {
						SpawnEntry entry = (SpawnEntry) targetEntries.get(i);
						if (entry == null)
							continue;
						Actor victim = Actor.find((int) entry.kind, entry.id);
						if (victim == null)
							continue;
						Bullet drop = new Bullet();
						drop.vy = MathUtil.randomBetween(30, 40);
						drop.variant = MathUtil.randomBetween(14, 26);
						drop.life = i + 4;
						drop.x = victim.x;
						drop.y = victim.y + MathUtil.random(5);
						// Action 253 adds two side drops 25 to the left and right that land one
						// and two ticks after the centre drop.
						if (this.action == 253) {
							for (int j = 0; j < 2; j++) {
								Bullet side = new Bullet();
								side.vy = MathUtil.randomBetween(30, 40);
								side.variant = drop.variant + 10;
								side.life = i + 5 + j;
								side.x = victim.x - 25 + j * 50;
								side.y = drop.y - side.vy * side.life;
								side.phase = 0;
								shots.add(side);
							}
						}
						// The drop starts vy * life above its landing point; with vy 35 and life 5
						// it starts 175 higher. Landing is detected when age reaches life.
						drop.y += -drop.vy * drop.life;
						drop.phase = 0;
						drop.target = victim;
						shots.add(drop);
					}
					// Extra drops scatter around the main target and are kept only where the
					// terrain block is 0. They land after all the victim drops.
					if (!isTargetGone(1)) {
						int count = MathUtil.randomBetween(1, 3);
						for (int i = 0; i < count; i++) {
							Bullet drop = new Bullet();
							drop.vy = MathUtil.randomBetween(30, 40);
							drop.variant = MathUtil.randomBetween(14, 26);
							drop.life = 4 + targetEntries.size() + i;
							drop.x = target.x + MathUtil.randomSigned(100);
							drop.y = target.y + MathUtil.randomSigned(80);
							drop.phase = 0;
							if (Config.terrain.blockAt(drop.x, drop.y) == 0) {
								drop.y += -(drop.vy * drop.life) + MathUtil.random(5);
								shots.add(drop);
							}
						}
					}
				}
				if (tick >= duration && shots.size() == 0) {
					dispose();
					return;
				}
				break;
			case 247:
			case 254:
				for (int i = 0; i < effects.size(); i++) {
					Bullet trail = (Bullet) effects.get(i);
					trail.age++;
					if (trail.age >= trail.life) {
						effects.remove(trail);
					}
				}
				// Bolt coordinates are fixed-point, ten times pixel units, so they are divided by
				// 10 before effects are placed.
				for (int i = 0; i < shots.size(); i++) {
					Bullet4 bolt = (Bullet4) shots.get(i);
					bolt.update();
					// A bolt keeps trailing for 10 ticks past its hit tick and is then dropped.
					if (bolt.tick < bolt.duration + 10) {
						int count = MathUtil.randomBetween(1, 4);
						for (int j = 0; j < count; j++) {
							// Trail puffs are set one step behind the bolt's current point, with a
							// small random jitter.
							Bullet trail = new Bullet(bolt.fixedX / 10 + MathUtil.randomSigned(4) - bolt.stepX / 10,
									bolt.fixedY / 10 + MathUtil.randomSigned(4) - bolt.stepY / 10);
							trail.life = 4;
							if (this.action == 254 && j == 0 && MathUtil.random(3) == 0) {
								trail.life = 5;
							}
							effects.add(trail);
						}
					} else {
						shots.remove(bolt);
					}
					// Damage lands once, on the tick the bolt reaches its duration, provided the
					// target is still there.
					if (bolt.tick == bolt.duration && !isTargetGone(2)) {
						applyHit(1, target);
						Effects2.spawn((short) 8, 0, bolt.fixedX / 10, bolt.fixedY / 10, direction, owner);
						if (this.action == 254) {
							Effects2.spawn((short) 108, 1, bolt.fixedX / 10, bolt.fixedY / 10 + MathUtil.randomSigned(10), direction, owner);
						}
					}
				}
				if (tick == 10 || tick == 15) {
					Bullet4 seed = new Bullet4(posX * 10, posY * 10);
					if (!isTargetGone(2)) {
						int dx = target.x - posX;
						Bullet4 bolt = aimBullet(dx * 10, (target.y - target.height / 2 - posY) * 10, seed, posX * 10, posY * 10, target.x * 10,
								(target.y - target.height / 2) * 10);
						bolt.direction = 0;
						// The bolt faces direction 2 only when the target is to the right of the
						// start point.
						if (dx > 0) {
							bolt.direction = 2;
						}
						shots.add(bolt);
					}
				}
				if (tick >= duration && shots.size() == 0) {
					dispose();
					return;
				}
				break;
			case 248:
			case 255:
				if (!isTargetGone(1)) {
					if (tick == 6 || tick == 11)
						caster.actionLock = true;
					if (tick == 7)
						caster.actionLock = false;
					// On tick 12 the caster moves over the target, if within 260, at height 400.
					// Ticks 15 to 19 bring it down 80 per tick, and 400 less five steps of 80
					// reaches 0.
					if (tick == 12 && Actor.distance(caster.x, caster.y, target.x, target.y) < 260) {
						caster.x = target.x;
						caster.y = target.y + 5;
						caster.z = 400;
					}
					if (tick == 14) {
						caster.actionLock = false;
						caster.z = 400;
					}
					if (tick >= 15 && tick <= 19) {
						if (this.action == 255) {
							Effects2.spawn((short) 108, 5, caster.x, caster.y - caster.z, direction, owner);
							Effects2.spawn((short) 108, 5, caster.x, caster.y - caster.z + 40, direction, owner);
						}
						if (caster.z >= 0)
							caster.z -= 80;
					}
					// Landing snaps z to exactly 0 before the hit and the impact effects.
					if (tick == 19) {
						caster.z = 0;
						applyHit(1, target);
						Effects2.spawn((short) 148, 0, caster.x, caster.y, direction, owner);
						if (this.action == 255)
							Effects2.spawn((short) 54, 12, caster.x, caster.y, direction, owner);
						Effects2.spawn((short) 45, 0, caster.x, caster.y + 25, direction, owner);
					}
				}
				if (tick > duration) {
					dispose();
					return;
				}
				break;
			case 249:
			case 252:
				for (int i = 0; i < shots.size(); i++) {
					Bullet mark = (Bullet) shots.get(i);
					mark.age++;
					// Action 252 lifts each marked victim by 12 every three ticks of the mark's
					// age.
					if (this.action == 252) {
						mark.lift = (mark.age - 1) / 3 * 12;
						mark.target.z = mark.lift;
					}
					// Marks show effects at ages 1, 4, 7 and 10 but hit only at 1 and 7.
					if (mark.age == 1 || mark.age == 4 || mark.age == 7 || mark.age == 10) {
						Effects2.spawn((short) 10, 0, mark.target.x, mark.target.y - mark.target.z - mark.target.height / 2, direction, owner);
						if (mark.age == 1 || mark.age == 7)
							applyHit(1, mark.target);
					}
					if (mark.age >= mark.life) {
						shots.removeAt(i);
						i--;
					}
				}
				if (tick == 7 && !isTargetGone(1))
					caster.actionLock = true;
				if (tick == 8) {
					for (int i = 0; i < targetEntries.size(); i++) {
						SpawnEntry entry = (SpawnEntry) targetEntries.get(i);
						if (entry == null)
							continue;
						Actor victim = Actor.find((int) entry.kind, entry.id);
						if (victim == null)
							continue;
						Bullet mark = new Bullet();
						// The variant is 0 or 2, which maps extra to -1 or +1, so the mark sits 30
						// to one side of the victim.
						mark.variant = MathUtil.random(2) << 1;
						mark.extra = -1;
						if (mark.variant == 2)
							mark.extra = 1;
						int offset = 30 * mark.extra;
						mark.x = victim.x - offset;
						// A mark lives for as many ticks as there are burst offsets.
						mark.life = this.burstOffsets.length;
						mark.y = victim.y - victim.height / 2;
						mark.phase = MathUtil.random(4) * 3;
						mark.target = victim;
						shots.add(mark);
					}
				}
				if (!isTargetGone(2) && (tick == 9 || tick == 12 || tick == 15 || tick == 18)) {
					MathUtil.random(2);
				}
				if (tick == 20 && !isTargetGone(1))
					caster.actionLock = false;
				if (tick >= duration && shots.size() == 0)
					dispose();
				break;
			case 250:
				updateStageOne();
				return;
			case 10001:
				updateFlash2();
				return;
			case 10002:
				updateGlow();
				return;
			case 10003:
			case 10017:
			case 10020:
			case 10021:
			case 10022:
			case 10026:
				// timed by the clock instead of the tick counter
				if (Config.currentTime - startTime >= lifetime) {
					dispose();
					return;
				}
				break;
			case 10004:
				updateRadialBurst();
				return;
			case 10005:
				updateTargetLock();
				return;
			case 10006:
				updateTrailFade();
				return;
			case 10007:
				updateSpinners();
				return;
			case 10008:
				updateBurst();
				return;
			case 10009:
				updateCharge2();
				return;
			case 10010:
			case 10013:
				updateAim();
				return;
			case 10011:
			case 10024:
				updateTrail2();
				return;
			case 10012:
				updateSpawnWave2();
				return;
			case 10015:
				updateBounce();
				return;
			case 10018:
				updateOrbit2();
				return;
			case 10019:
				// The caster's drawing is pushed 15 forward for the whole action and reset to 0 at
				// the end.
				if (!isTargetGone(1))
					caster.offsetX = facing * 15;
				if (tick >= duration) {
					if (!isTargetGone(1))
						caster.offsetX = 0;
					dispose();
					return;
				}
				break;
			case 10023:
				updateScan();
				return;
			case 10025:
				if (tick >= duration) {
					Effects2.spawn((short) 57, 0, destX, destY, direction, owner);
					dispose();
					return;
				}
				break;
			case 10027:
				if (tick >= duration) {
					dispose();
					return;
				}
				break;
			// Actions not listed get only the base update each tick.
			default:
				break;
		}
	}

}
