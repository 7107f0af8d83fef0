/*
 * Sets up one boss or unit attack at the moment it begins. start() checks that the owner and
 * target exist and are alive, sets the active flag, and derives a horizontal sign from facing. It
 * then dispatches on skillId to per-attack setup, which fills duration, delay, hitboxes, position,
 * layer and spawned effects. Many ids share one branch and differ only by small checks on skillId
 * inside it, and most branches delegate to setup methods of the same class. After setup, the
 * player's attacks shove or mark units already in hitList, and attacks that are not self-cast then
 * collect targets; finding none ends the attack.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

/**
 * Attack whose start() configures it from skillId and its owner. The inherited fields it writes
 * (duration, delay, hitboxes, anchors, layer, style, phase) hold the result of that setup.
 */
public final class BossAttacks extends Actor {
	/**
	 * Table of twelve triples, filled by cases 245/251 and 249/252 in this code; the first element
	 * of each triple runs 0 to 3 in groups of three.
	 */
	private int[][] arcOffsets;             // arc target offset table.
	/**
	 * Written only in case 23 here, after moveToward has run, so it keeps the duration that call
	 * left before the minimum of 5 is enforced.
	 */
	private int savedDuration;              // duration before the minimum of case 23 was applied.
	/**
	 * Set true in start when the player owns the attack or MathUtil.random(3) returns 0; start
	 * itself does not set it back to false.
	 */
	private boolean active;                 // active mode flag.
	/**
	 * Must be non-null and alive for start to go on; several branches read its x and y to place
	 * the attack on it.
	 */
	private Unit target;                    // cached target unit.
	/**
	 * Read by case 10027, which casts every element to Projectile, so it must be non-null and hold
	 * only projectiles when that id starts.
	 */
	private ObjectList effects;             // tracked spawned effects list.

	/**
	 * Returns false when the owner or target is missing or dead, or when an attack that is not
	 * self-cast collects no targets. Returns true otherwise, including when low-detail mode drops
	 * the attack through finish().
	 */
	public final boolean start() {
		if (owner == null || target == null || owner.isDead() || target.isDead()) return false;
		if (owner == EffectSpawner.player || MathUtil.random(3) == 0) active = true;
		// source is set before the switch because spawn calls inside it pass source, and cases 199
		// and 203 read source.y.
		source = owner;
		// direction is the sign for horizontal offsets: -1 by default, 1 when facing is 2. For
		// example, case 173 moves x by direction * 30, so facing 2 gives +30 and any other facing
		// gives -30.
		direction = -1;
		// In low-detail mode, attacks of non-player owners are dropped when the owner is more than
		// 120 units from the player or more than 30 effects already exist. finish() runs and true
		// is returned, so the caller sees no failure and no setup is done.
		if (Settings.lowDetail) {
			if (owner != EffectSpawner.player) {
				if (Unit.distance(EffectSpawner.player.x, EffectSpawner.player.y, owner.x, owner.y) > 120) {
					finish();
					return true;
				}
				if (EffectSpawner.effectList.size() > 30) {
					finish();
					return true;
				}
			}
		}
		if (facing == 2) direction = 1;
		// Branches that end with break go on to the hit handling and target collection below.
		// Cases 17, 46, 165 and 166 return early and skip both.
		switch (skillId) {
			// attack lifecycle state machine — dispatch to a dedicated handler per attack id.
			case 0:
				initMovement();
				break;

			case 1:
			case 37: {
				prepareCharge();
				break;
			}
			case 2:
			case 228:
			case 259:
			case 260:
			case 261: {
				setupSpawnVariant();
				break;
			}
			case 3:
			case 229:
			case 262:
			case 263:
			case 264: {
				setupVariantShot();
				break;
			}
			case 4:
			case 230: {
				setupArcTable();
				break;
			}
			case 5:
			case 231: {
				setupBurstOffsets();
				break;
			}
			case 6:
			case 232: {
				setupSkill6();
				break;
			}
			case 7: {
				castBlast();
				break;
			}
			case 9:
			case 53:
			case 163: {
				rushAttack();
				break;
			}
			case 10:
			case 234: {
				setupSkill10();
				break;
			}
			case 11:
				// duration is assigned before spinAttack is called, so that call sees 15 here and
				// 20 in case 139; cases 42/43 and 140 use the same order.
				duration = 15;
				spinAttack();
				break;

			case 12:
			case 49:
			case 50:
			case 188:
			case 220:
				selectVariant();
				break;

			case 13:
			case 258: {
				setupSkill13();
				break;
			}
			case 14:
			case 44: {
				duration = 9;
				break;
			}
			case 15:
			case 38: {
				aimAtTarget();
				break;
			}
			case 16:
			case 51: {
				setupSkill16();
				break;
			}
			case 17: {
				// Self-cast: the owner's current position is stored in savedX/savedY, and the
				// method returns before target collection, so an empty hitList cannot end this
				// attack.
				selfCast = true;
				facing = (byte) owner.direction;
				y = owner.y;
				owner.savedX = owner.x;
				owner.savedY = owner.y;
				firstHitbox = new Hitbox(101, 40, 47);
				duration = 20;
				return true;
			}
			case 18: {
				shootTripleBurst();
				break;
			}
			case 19: {
				prepareGuard();
				break;
			}
			case 20: {
				duration = 24;
				animFrame = -1;
				firstHitbox = new Hitbox(171, 153, 84, 100, 54);
				// The effect is spawned at half the owner's height using the unshifted x, before y
				// is moved 20 below the owner's y.
				EffectSpawner.spawnTimedEffect((short) 30, 0, this.x, owner.y - owner.height / 2, 600, facing, source);
				y = owner.y + 20;
				break;
			}
			case 21:
			case 33:
			case 176: {
				duration = 8;
				break;
			}
			case 22:
			case 98: {
				hoverAttack();
				break;
			}
			case 23: {
				duration = 3;
				firstHitbox = new Hitbox(20, 10, 10);
				delay = 18;
				y -= 5;
				// Shifts the attack 10 units ahead of the facing: left for facing 0, right for any
				// other facing.
				if (facing == 0) this.x -= 10;
				else this.x += 10;
				moveToward(targetX - this.x, targetY - y, null);
				EffectSpawner.spawnEffect((short) 3, 0, this.x, y, facing, source);
				// moveToward runs after duration is set to 3 and may change it; the value it
				// leaves is kept in savedDuration, and then duration is raised to at least 5. If
				// moveToward leaves 3, savedDuration is 3 and duration becomes 5.
				savedDuration = duration;
				if (duration < 5) duration = 5;
				break;
			}
			case 24:
			case 80: {
				duration = 14;
				break;
			}
			case 25:
			case 235: {
				setupSkill25();
				break;
			}
			case 26:
			case 236: {
				configureImpact(10, 5, 10, true);
				duration = 20;
				firstHitbox = new Hitbox(99, 32, 32);
				y = owner.y;
				if (active) {}
				break;
			}
			case 27: {
				setupSkill27();
				break;
			}
			case 28: {
				setupSkill28();
				break;
			}
			case 29: {
				setupSkill29();
				break;
			}
			case 30: {
				biteAttack();
				break;
			}
			case 31:
			case 55:
			case 56:
			case 191:
			case 223: {
				summonSpawn();
				break;
			}
			case 32: {
				setupSkill32();
				break;
			}
			case 34:
			case 35: {
				pullPlayer();
				break;
			}
			case 36: {
				initFalling();
				break;
			}
			case 39: {
				sideStepShort();
				break;
			}
			case 40: {
				sideStepBack();
				break;
			}
			case 41: {
				idleStep();
				break;
			}
			case 42: {
				duration = 15;
				snapToPlayer();
				break;
			}
			case 43: {
				duration = 20;
				snapToPlayer();
				break;
			}
			case 45: {
				shootSingleBurst();
				break;
			}
			case 46:
				// Records the owner's position and clears any pending moveTarget. The branch then
				// returns early as self-cast with a one-step duration.
				owner.savedX = owner.x;
				owner.savedY = owner.y;
				if (owner.moveTarget != null) owner.moveTarget = null;
				EffectSpawner.spawnTimedEffect((short) 85, 0, this.x, y, 500, facing, source);
				selfCast = true;
				duration = 1;
				return true;

			case 47:
			case 48: {
				resetToTarget();
				break;
			}
			case 52:
			case 189:
			case 221: {
				setupSkill52();
				break;
			}
			case 54: {
				setupChargeSprites();
				break;
			}
			case 57:
			case 64:
			case 66:
			case 206:
			case 207: {
				summonMinions();
				break;
			}
			case 58: {
				fireBeam();
				break;
			}
			case 59:
			case 60: {
				setupSmokeSprites();
				break;
			}
			case 61: {
				initGuarding();
				break;
			}
			case 62: {
				initTracking();
				break;
			}
			case 63:
			case 190:
			case 222: {
				setupSkill63();
				break;
			}
			case 65:
			case 70:
			case 107: {
				initJumping();
				break;
			}
			case 67:
			case 68:
			case 69:
			case 194:
			case 226: {
				launchBarrage();
				break;
			}
			case 71:
			case 145:
			case 146:
			case 147:
			case 148: {
				setupSkill71();
				break;
			}
			case 72:
			case 92: {
				glideAttack();
				break;
			}
			case 73:
			case 74: {
				setupSkill73();
				break;
			}
			case 75: {
				setupSkill75();
				break;
			}
			case 76: {
				quickStrike();
				break;
			}
			case 77: {
				setupSkill77();
				break;
			}
			case 78: {
				duration = 6;
				break;
			}
			case 79: {
				duration = 8;
				break;
			}
			case 81:
			case 143:
			case 149: {
				lungeAttack();
				break;
			}
			case 82:
			case 144: {
				tailSwipe();
				break;
			}
			case 83: {
				duration = 16;
				// Facing follows the owner: 0 when owner.direction is 0, otherwise 2.
				if (owner.direction == 0) {
					facing = 0;
					break;
				}
				facing = 2;
				break;
			}
			case 84:
			case 181:
			case 213: {
				setupSkill84();
				break;
			}
			case 85:
			case 182:
			case 214: {
				setupSkill85();
				break;
			}
			case 86:
			case 183:
			case 215: {
				setupSkill86();
				break;
			}
			case 87:
			case 184:
			case 216: {
				spawnWave();
				break;
			}
			case 88: {
				EffectSpawner.spawnTimedEffect((short) 30, 0, this.x, y - 30, 300, facing, source);
				duration = 8;
				break;
			}
			case 89: {
				setupSkill89();
				break;
			}
			case 90:
			case 91: {
				duration = 1;
				break;
			}
			case 93: {
				// Stores target.y as it is at start; later target movement does not update it
				// here.
				targetY = target.y;
				duration = 32;
				firstHitbox = new Hitbox(8, 40, 47, 40, 47);
				break;
			}
			case 94: {
				setupSkill94();
				break;
			}
			case 95: {
				sideStep();
				break;
			}
			case 96: {
				multiShot();
				break;
			}
			case 97: {
				setupSkill97();
				break;
			}
			case 99: {
				dashStep();
				break;
			}
			case 100: {
				spitAttack();
				break;
			}
			case 101: {
				sweepAttack();
				break;
			}
			case 102: {
				sliceAttack();
				break;
			}
			case 103: {
				leapToPlayer();
				break;
			}
			case 104: {
				setupTrapTimer();
				break;
			}
			case 105: {
				launchProjectile();
				break;
			}
			case 106: {
				throwTwoBombs();
				break;
			}
			case 108: {
				fireDualShots();
				break;
			}
			case 109: {
				initIdleAnim();
				break;
			}
			case 110: {
				initWalkAnim();
				break;
			}
			case 111: {
				spreadShot();
				break;
			}
			case 112: {
				layer = 2;
				firstHitbox = new Hitbox(140, 70, 70);
				if (facing == 0) this.x -= 20;
				else this.x += 20;
				duration = 15;
				break;
			}
			case 113:
			case 150:
			case 151:
			case 152:
			case 153: {
				phaseShift();
				break;
			}
			case 114: {
				setupSkill114();
				break;
			}
			case 115: {
				setupSkill115();
				break;
			}
			case 116: {
				setupSkill116();
				break;
			}
			case 117: {
				chargeAtTarget();
				break;
			}
			case 118: {
				scanTargetsAndSteer();
				break;
			}
			case 119: {
				startRetreat();
				break;
			}
			case 120: {
				fireSpreadShot();
				break;
			}
			case 121: {
				setupSkill121();
				break;
			}
			case 122: {
				setupSkill122();
				break;
			}
			case 123:
			case 185:
			case 217: {
				setupSkill123();
				break;
			}
			case 124:
			case 186:
			case 218: {
				setupSkill124();
				break;
			}
			case 125:
			case 187: {
				setupSkill125();
				break;
			}
			case 126:
			case 192: {
				setupSkill126();
				break;
			}
			case 127:
			case 193:
			case 225: {
				setupLaunchFrames();
				break;
			}
			case 128: {
				duration = 10;
				break;
			}
			case 129:
			case 130: {
				duration = 16;
				break;
			}
			case 131: {
				duration = 6;
				break;
			}
			case 132: {
				duration = 10;
				break;
			}
			case 133: {
				firstHitbox = new Hitbox(193, 25, 15);
				secondHitbox = new Hitbox(68, 28, 44);
				duration = 15;
				delay = 18;
				break;
			}
			case 134:
			case 135: {
				firstHitbox = new Hitbox(193, 25, 15);
				secondHitbox = new Hitbox(68, 28, 44);
				thirdHitbox = new Hitbox(194, 48, 34, 1);
				// Ids 134 and 135 share this setup; only 135 adds a fourth hitbox.
				if (skillId == 135) fourthHitbox = new Hitbox(30, 38, 38);
				duration = 20;
				delay = 18;
				break;
			}
			case 136: {
				firstHitbox = new Hitbox(183, 20, 54);
				secondHitbox = new Hitbox(8, 40, 47, 40, 47);
				duration = 15;
				y = owner.y;
				break;
			}
			case 137:
			case 138: {
				firstHitbox = new Hitbox(183, 20, 54);
				secondHitbox = new Hitbox(8, 40, 47, 40, 47);
				duration = 20;
				y = owner.y;
				break;
			}
			case 139: {
				duration = 20;
				spinAttack();
				break;
			}
			case 140: {
				duration = 40;
				setupSkill140();
				break;
			}
			case 141: {
				setupSkill141();
				break;
			}
			case 142: {
				castPulse();
				break;
			}
			case 154: {
				chaseTarget();
				break;
			}
			case 155: {
				setupSkill155();
				break;
			}
			case 156: {
				duration = 33;
				break;
			}
			case 157: {
				enrageDrop();
				break;
			}
			case 158:
			case 177: {
				setupSkill158();
				break;
			}
			case 159: {
				fireHomingMissileFast();
				break;
			}
			case 160: {
				sweepPlayer();
				break;
			}
			case 161: {
				setupSkill161();
				break;
			}
			case 162: {
				diveToGround();
				break;
			}
			case 164:
			case 227: {
				setupSkill164();
				break;
			}
			case 165: {
				// Same self-cast layout as case 166, but with two timed effects spawned at the
				// current spot and a duration of 40.
				selfCast = true;
				facing = (byte) owner.direction;
				EffectSpawner.spawnTimedEffect((short) 85, 0, this.x, y, 900, facing, source);
				EffectSpawner.spawnTimedEffect((short) 85, 0, this.x, y, 900, facing, source);
				y = owner.y;
				owner.savedX = owner.x;
				owner.savedY = owner.y;
				firstHitbox = new Hitbox(101, 40, 47);
				duration = 40;
				return true;
			}
			case 166: {
				selfCast = true;
				facing = (byte) owner.direction;
				y = owner.y;
				owner.savedX = owner.x;
				owner.savedY = owner.y;
				firstHitbox = new Hitbox(101, 40, 47);
				duration = 20;
				return true;
			}
			case 167: {
				firstHitbox = new Hitbox(152, 25, 21);
				secondHitbox = new Hitbox(201, 64, 50, 45, 35);
				thirdHitbox = new Hitbox(217, 39, 18);
				fourthHitbox = new Hitbox(92, 64, 126, 45, 89, 1);
				fifthHitbox = new Hitbox(218, 64, 64);
				this.x = owner.x;
				y = owner.y + 10;
				duration = 30;
				// The anchors record the position after it has been snapped to the owner and
				// lowered by 10.
				anchorX = this.x;
				anchorY = y;
				animFrame = -1;
				break;
			}
			case 168: {
				duration = 10;
				firstHitbox = new Hitbox(255, 42, 50, 3);
				y = owner.y;
				break;
			}
			case 169:
			case 237: {
				firstHitbox = new Hitbox(240, 30, 73, 1);
				secondHitbox = new Hitbox(241, 40, 27, 2);
				thirdHitbox = new Hitbox(104, 30, 30);
				fourthHitbox = new Hitbox(242, 49, 28, 2);
				fifthHitbox = new Hitbox(243, 36, 39);
				duration = 33;
				// Cases 169/237 and 171/239 place the attack on the target's current position
				// rather than on the owner's.
				this.x = target.x;
				y = target.y;
				anchorY = 240;
				break;
			}
			case 170:
			case 238: {
				firstHitbox = new Hitbox(244, 20, 37, 3);
				secondHitbox = new Hitbox(152, 25, 21);
				fifthHitbox = new Hitbox(243, 36, 39);
				thirdHitbox = new Hitbox(240, 30, 73, 1);
				fourthHitbox = new Hitbox(241, 40, 27, 2);
				duration = 43;
				delay = 30;
				if (active) {}
				break;
			}
			case 171:
			case 239: {
				y = target.y;
				this.x = target.x;
				firstHitbox = new Hitbox(118, 62, 64, 47, 48);
				secondHitbox = new Hitbox(174, 40, 40);
				thirdHitbox = new Hitbox(247, 49, 28);
				fourthHitbox = new Hitbox(254, 30, 40);
				delay = 16;
				duration = 24;
				break;
			}
			case 172:
			case 240: {
				duration = 24;
				firstHitbox = new Hitbox(254, 30, 40);
				if (active) {}
				break;
			}
			case 173: {
				duration = 8;
				firstHitbox = new Hitbox(257, 15, 51);
				secondHitbox = new Hitbox(3, 30, 50);
				delay = 12;
				this.x += direction * 30;
				break;
			}
			case 174: {
				duration = 12;
				firstHitbox = new Hitbox(219, 47, 7);
				delay = 7;
				break;
			}
			case 175: {
				animFrame = -1;
				duration = 8;
				firstHitbox = new Hitbox(258, 35, 28);
				break;
			}
			case 178: {
				firstHitbox = new Hitbox(266, 80, 100, 64, 80, 2);
				secondHitbox = new Hitbox(201, 64, 50, 45, 35);
				duration = 35;
				EffectSpawner.spawnTimedEffect((short) 30, 0, this.x, owner.y - owner.height, 200, facing, source);
				// The effect above was spawned at the unshifted x; the attack itself then moves 15
				// units opposite to the facing sign.
				this.x -= direction * 15;
				y = owner.y;
				delay = 10;
				this.style = -1;
				break;
			}
			case 179:
			case 241: {
				duration = 26;
				if (owner.items != null) {
					// Scans owner.items for the first item with id 2037. A match installs the
					// alternate hitbox set and style 1, and the inner break stops the scan; a null
					// item list skips the scan entirely.
					for (int i = 0; i < owner.items.size(); i++) {
						Item item;
						if ((item = (Item) owner.items.get(i)).id == 2037) {
							firstHitbox = new Hitbox(267, 46, 53);
							secondHitbox = new Hitbox(270, 80, 47);
							thirdHitbox = new Hitbox(271, 130, 80, 3);
							fourthHitbox = new Hitbox(272, 50, 24);
							if (skillId == 241) fifthHitbox = new Hitbox(224, 22, 28);
							this.style = 1;
							break;
						}
					}
				}
				// Default when no item matched. This relies on firstHitbox being null on entry: a
				// hitbox set earlier would suppress these defaults and leave style unchanged.
				if (firstHitbox == null) {
					firstHitbox = new Hitbox(10, 40, 47);
					secondHitbox = new Hitbox(260, 54, 54, 1);
					this.style = 0;
				}
				// Only id 241 gets an extra fifth hitbox in the item branch and starts in phase 1.
				if (skillId == 241) phase = 1;
				break;
			}
			case 180:
			case 212: {
				duration = 20;
				if (owner.direction == 0) facing = 0;
				else facing = 2;
				if (skillId == 212) firstHitbox = new Hitbox(61, 24, 30);
				break;
			}
			case 195: {
				firstHitbox = new Hitbox(238, 30, 73);
				secondHitbox = new Hitbox(195, 40, 27);
				duration = 20;
				EffectSpawner.spawnTimedEffect((short) 30, 0, this.x - direction * 20, owner.y - owner.height / 2 - 5, 300, facing, source);
				break;
			}
			case 196: {
				firstHitbox = new Hitbox(225, 24, 32);
				secondHitbox = new Hitbox(286, 50, 100);
				thirdHitbox = new Hitbox(98, 78, 70);
				EffectSpawner.spawnTimedEffect((short) 30, 0, this.x, owner.y - owner.height / 2, 800, facing, source);
				duration = 25;
				break;
			}
			case 197: {
				firstHitbox = new Hitbox(287, 76, 27);
				duration = 8;
				this.x += direction * 20;
				y -= 10;
				break;
			}
			case 198: {
				firstHitbox = new Hitbox(288, 30, 30);
				duration = 20;
				delay = 12;
				this.x += direction * 25;
				break;
			}
			case 199: {
				firstHitbox = new Hitbox(291, 47, 48);
				duration = 16;
				y = source.y;
				break;
			}
			case 200: {
				facing = (byte) owner.direction;
				// Facing is first taken from the owner, so direction is recomputed here. This
				// keeps the ±30 x offset below and the shove after the switch consistent with the
				// new facing.
				direction = -1;
				if (facing == 2) direction = 1;
				firstHitbox = new Hitbox(292, 78, 24);
				secondHitbox = new Hitbox(293, 50, 14);
				duration = 16;
				delay = 10;
				owner.moving = false;
				this.x += direction * 30;
				y -= 5;
				EffectSpawner.spawnTimedEffect((short) 30, 0, this.x, y, 800, facing, source);
				break;
			}
			case 201: {
				duration = 16;
				delay = 10;
				EffectSpawner.spawnTimedEffect((short) 30, 0, this.x, y, 400, facing, source);
				y = owner.y;
				break;
			}
			case 202: {
				firstHitbox = new Hitbox(295, 34, 24);
				delay = 12;
				EffectSpawner.spawnTimedEffect((short) 30, 0, this.x, owner.y - owner.height - 10, 400, facing, source);
				duration = 16;
				break;
			}
			case 203: {
				firstHitbox = new Hitbox(296, 36, 63);
				duration = 16;
				y = source.y;
				break;
			}
			case 204: {
				duration = 26;
				secondHitbox = new Hitbox(297, 83, 47);
				thirdHitbox = new Hitbox(272, 50, 24);
				break;
			}
			case 205: {
				firstHitbox = new Hitbox(224, 22, 28);
				secondHitbox = new Hitbox(32, 45, 45);
				duration = 60;
				break;
			}
			case 208: {
				setupSkill208();
				break;
			}
			case 209:
			case 242: {
				initShooting();
				break;
			}
			case 210:
			case 243:
				initCharging();
				break;

			case 211:
			case 244:
				initDashing();
				break;
			case 219: {
				firstHitbox = new Hitbox(323, 92, 64);
				secondHitbox = new Hitbox(183, 20, 54);
				duration = 26;
				EffectSpawner.spawnTimedEffect((short) 30, 0, this.x + direction * 15, y, 200, facing, source);
				// Frame table of 22 entries used together with the anchors stored from the owner's
				// position just below.
				frameSequence = new int[]{-1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2,
						2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
				anchorX = owner.x;
				anchorY = owner.y;
				break;
			}
			case 224: {
				setupSkill224();
				break;
			}
			case 233:
				firstHitbox = new Hitbox(107, 50, 54);
				duration = 20;
				break;

			case 245:
			case 251: {
				firstHitbox = new Hitbox(357, 100, 100, 2);
				secondHitbox = new Hitbox(358, 51, 22);
				duration = 22;
				this.x += direction * 30;
				// Twelve triples. Ids 249/252 use the same layout, except that the third row of
				// every group has a middle value 10 larger (25→35, 20→30, 30→40, 30→40).
				arcOffsets = new int[][]{new int[3], {0, 10, 0}, {0, 25, 0}, {1, 0, -15}, {1, 10, -5},
						{1, 20, 5}, {2, 10, 0}, {2, 15, 5}, {2, 30, 15}, {3, 0, 0}, {3, 10, 0},
						{3, 30, 0}};
				break;
			}
			case 246:
			case 253: {
				firstHitbox = new Hitbox(351, 35, 62);
				secondHitbox = new Hitbox(354, 40, 47);
				duration = 26;
				EffectSpawner.spawnTimedEffect((short) 30, 0, this.x, y, 400, facing, source);
				break;
			}
			case 247:
			case 254: {
				y = owner.y - owner.height + 8;
				firstHitbox = new Hitbox(352, 52, 15);
				secondHitbox = new Hitbox(353, 9, 7);
				thirdHitbox = new Hitbox(355, 9, 10);
				fourthHitbox = new Hitbox(224, 22, 28);
				duration = 24;
				EffectSpawner.spawnTimedEffect((short) 30, 0, this.x, y, 400, facing, source);
				delay = 140;
				// If the owner is within 32 units of the target horizontally, the owner is moved
				// 32 units against direction (direction << 5 equals direction * 32). For example,
				// facing 2 gives direction 1, and owner.x drops by 32.
				if (MathUtil.abs(owner.x - target.x) < 32) owner.x -= direction << 5;
				break;
			}
			case 248:
			case 255:
				queueHitEffects();
				break;

			case 249:
			case 252: {
				firstHitbox = new Hitbox(357, 100, 100, 2);
				secondHitbox = new Hitbox(359, 64, 64);
				thirdHitbox = new Hitbox(183, 20, 54);
				duration = 22;
				this.x += direction * 30;
				arcOffsets = new int[][]{new int[3], {0, 10, 0}, {0, 35, 0}, {1, 0, -15}, {1, 10, -5},
						{1, 30, 5}, {2, 10, 0}, {2, 15, 5}, {2, 40, 15}, {3, 0, 0}, {3, 10, 0},
						{3, 40, 0}};
				break;
			}
			case 250: {
				planPathToTarget();
				break;
			}
			case 10001: {
				firstHitbox = new Hitbox(173, 70, 42, 50, 30);
				secondHitbox = new Hitbox(172, 60, 43);
				this.x = owner.x;
				y = owner.y - owner.height / 2;
				animFrame = -1;
				break;
			}
			case 10002: {
				firstHitbox = new Hitbox(76, 32, 70);
				secondHitbox = new Hitbox(129, 40, 80);
				this.x = owner.x;
				y = owner.y;
				duration = 22;
				break;
			}
			case 10003: {
				firstHitbox = new Hitbox(77, 64, 75, 43, 50);
				this.x = owner.x;
				y = owner.y - owner.height / 4;
				break;
			}
			case 10004: {
				firstHitbox = new Hitbox(174, 40, 40);
				secondHitbox = new Hitbox(26, 40, 40);
				this.x = owner.x;
				y = owner.y;
				duration = 30;
				break;
			}
			case 10005: {
				// These ids copy the attack's facing to the owner's castDirection and centre the
				// attack on the owner, usually at half its height.
				owner.castDirection = facing;
				this.x = owner.x;
				y = owner.y - owner.height / 2;
				break;
			}
			case 10006:
			case 10011: {
				secondHitbox = new Hitbox(172, 60, 43);
				animFrame = -1;
				break;
			}
			case 10007: {
				firstHitbox = new Hitbox(118, 62, 64, 47, 48);
				secondHitbox = new Hitbox(173, 70, 42, 50, 30);
				break;
			}
			case 10008: {
				animFrame = -1;
				firstHitbox = new Hitbox(175, 13, 11);
				owner.castDirection = facing;
				this.x = owner.x;
				y = owner.y - owner.height / 2;
				break;
			}
			case 10009: {
				owner.castDirection = facing;
				duration = 30;
				break;
			}
			case 10010:
			case 10013: {
				this.x = owner.x;
				y = owner.y - owner.height / 2;
				firstHitbox = new Hitbox(178, 70, 65);
				layer = 2;
				break;
			}
			case 10012: {
				setupSkill10012();
				break;
			}
			case 10015: {
				setupSkill10015();
				break;
			}
			case 10017: {
				owner.castDirection = facing;
				this.x = owner.x;
				y = owner.y - owner.height / 4;
				firstHitbox = new Hitbox(180, 32, 63);
				layer = 3;
				break;
			}
			case 10018: {
				owner.castDirection = facing;
				this.x = owner.x;
				y = owner.y;
				firstHitbox = new Hitbox(8, 40, 47, 40, 47);
				break;
			}
			case 10019: {
				owner.castDirection = facing;
				this.x = owner.x;
				y = owner.y;
				duration = 8;
				break;
			}
			case 10020: {
				owner.castDirection = facing;
				this.x = owner.x;
				y = owner.y - owner.height / 2;
				firstHitbox = new Hitbox(189, 37, 62);
				layer = 3;
				animFrame = -1;
				break;
			}
			case 10021:
			case 10022: {
				owner.castDirection = facing;
				this.x = owner.x;
				y = owner.y - owner.height / 2;
				firstHitbox = new Hitbox(181, 47, 63, 38, 51);
				layer = 3;
				animFrame = -1;
				break;
			}
			case 10023: {
				duration = 4;
				break;
			}
			case 10024: {
				// beginCast runs before castDirection and position are set, for both 10024 and
				// 10025.
				beginCast();
				owner.castDirection = facing;
				this.x = owner.x;
				y = owner.y - owner.height / 2;
				firstHitbox = new Hitbox(181, 47, 63, 38, 51);
				secondHitbox = new Hitbox(172, 60, 43);
				layer = 3;
				animFrame = -1;
				break;
			}
			case 10025: {
				beginCast();
				owner.castDirection = facing;
				setupSkill10025();
				break;
			}
			case 10026: {
				this.x = owner.x;
				y = owner.y - owner.height / 2;
				firstHitbox = new Hitbox(182, 56, 80, 40, 57);
				layer = 2;
				animFrame = -1;
				break;
			}
			case 10027: {
				// Spawns effect 22 thirty units above each tracked projectile, tagged with the
				// owner's unitId, type and castDirection.
				for (int i = 0; i < effects.size(); i++) {
					Projectile projectile = (Projectile) effects.get(i);
					EffectSpawner.spawnUnitEffect((short) 22, 0, projectile.x, projectile.y - 30, owner.unitId, owner.type,
							(byte) owner.castDirection, source);
				}
				duration = 10;
				break;
			}

			// Unknown ids change no fields but still go through hit handling and target
			// collection.
			default:
				break;
		}
		// Applies only to the player's attacks. hitList is read here before collectTargets is
		// called with it below, so this loop works on the entries already present when start runs;
		// null entries are skipped.
		if (owner == EffectSpawner.player) {
			// mark or push back the units hit by the player's attack
			for (int i = 0; i < hitList.size(); i++) {
				EntityRef ref;
				if ((ref = (EntityRef) hitList.get(i)) != null) {
					// In game mode 1, a unit that is found is only flagged as struck; in other
					// modes, units of type 1 near the owner are shoved.
					if (EffectSpawner.gameMode == 1) {
						Unit unit;
						if ((unit = Unit.find((int) ref.type, ref.id)) != null) {
							unit.struck = true;
						}
					} else {
						Unit unit;
						if ((unit = Unit.find((int) ref.type, ref.id)) != null)
							if (unit.type == 1) {
								int dist;
								// Only units within 32 units horizontally are shoved. Position
								// shifts by direction * (dist - 22), and velocityX is (54 - dist)
								// / 2 times direction. With direction 1: dist 12 moves x by -10
								// and sets velocityX to 21; dist 0 gives -22 and 27; dist 31 gives
								// +9 and 11 (integer division).
								if ((dist = MathUtil.abs(owner.x - unit.x)) < 32) {
									unit.x += direction * (dist - 32 + 10);
									unit.velocityX = (54 - dist) / 2 * direction;

									// Units not in state 2 or 4 and with hp above 0 are put into
									// state 3, with the timer reset and the state refreshed.
									// Others keep the position shift but have both velocities
									// zeroed.
									if (unit.state != 4 && unit.state != 2 && unit.hp > 0) {
										unit.state = 3;
										unit.stateTimer = 0;
										unit.refreshState();
									} else {
										unit.velocityX = 0;
										unit.velocityY = 0;
									}
								}
							}
					}

				}
			}
		}
		// Self-cast attacks skip collection. Otherwise, an empty hitList after collectTargets
		// marks the attack finished, and start reports false.
		if (!selfCast) {
			collectTargets(hitList, owner, false);
			if (hitList.size() == 0) {
				finished = true;
				return false;
			}
		}
		return true;

	}

}
