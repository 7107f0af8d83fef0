package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.ObjectList;

/**
 * Both constructors reset the same fields first; when Build.enabled is false they stop there and
 * duration is never set to -1.
 */
public final class StageScript extends Actor2 {
   private int[][] frameOffsets;
   private int variant;
   private int step;
   private int phase;
   // tick is declared in Actor2.
    /**
     * Rows of {x, y} offsets from x/y; skillId 5 reads rows 0 to 2 mirrored by dir,
     * skillId 120 reads rows 0 to 4 without mirroring.
     */
	// Offset pairs added to the home position for the two steps of drawEffectB.
   private int[][] offsets;
   private int[][] offsets2;
    /**
     * Phase bound for kinds 23, 57, 64, 66, 206 and 207: their still frame shows only while tick
     * is below it.
     */
   private int finalStage;
    /**
     * Kind 140 reads indices 0 to 2, so it needs at least three sheets.
     */
   private Sprite[] sprites;
   private boolean active;
    /**
     * Kinds 59, 60 and 140 draw at this actor's x and y, only after isTargetGone(2) returns false.
     */
	//primary aim target
    // current combat target
	// Actor the sequence is aimed at.
   // target is declared in Actor2.
    /**
     * Holds Bullet, Bullet2, Bullet4, Particle or TrailPoint objects depending on skillId; each
     * case casts to the type its skillId stores.
     */
    /**
     * Bullets owned by this action. tickSpawns ages them and drops each after three frames.
     */
    /**
     * This list holds Bullet objects in every phase except playWindupSequence, which keeps
     * TrailPoint afterimages here. The casts in each phase depend on that split.
     */
    // active projectiles, or trail particles for some skills
    /**
     * Holds Bullet in the flip methods and Bullet2 in the others, and each loop casts every
     * element, so a list must only ever hold the type its own method expects.
     */
   private ObjectList shots;
    /**
     * Second list, also Bullet or Bullet2 by skillId; skillId 106 stores Bullet2 here while most kinds
     * store Bullet.
     */
    // decorative particles (Bullet)
   private ObjectList effects;
    /**
     * Read only by kinds 10006, 10007, 10011 and 10024, always as Bullet2.
     */
   private ObjectList effectList;
   private int elapsed;
	/**
	 * Holds the per-tick height step added to target.jumpHeight during a lift, not a count of hits.
	 */
   private int comboCount;

   public StageScript(StageContext context, Actor target, int startX, int startY, ObjectList effectList) {
      // Only the last of these tables is kept.
      int[][][] offsetTables = new int[4][][];
      offsetTables[0] = new int[][]{{4, -26, -23}, {1, -10, 20}};
      offsetTables[1] = new int[][]{{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}};
      offsetTables[2] = new int[][]{{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}};
      offsetTables[3] = new int[][]{{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}};
      this.frameOffsets = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.step = 0;
      this.finalStage = 0;
      this.active = false;
      this.shots = new ObjectList();
      this.effects = new ObjectList();
      this.effectList = new ObjectList();
      this.elapsed = 0;
      this.comboCount = 0;
      this.step = 0;
      this.frameIndex = 0;
      if(!Build.enabled) {
         return;
      } else {
         this.startX = startX;
         this.startY = startY;
         // This replaces the empty list made above and may be null.
         this.effectList = effectList;
         this.depth = context.depth;
         // The first entry is cast to Bullet2 and gives the aim point; a null or empty list falls
         // back to the start point.
         if(this.effectList != null && this.effectList.size() > 0) {
            Bullet2 bullet = (Bullet2)this.effectList.get(0);
            this.targetX = bullet.x;
            this.targetY = bullet.y;
         } else {
            this.targetX = startX;
            this.targetY = startY;
         }

         this.duration = -1;
         this.target = target;
         this.fading = false;
         this.spawned = false;
         this.cursor = -1;
         this.skillId = context.type;
         this.variant = context.variant;
         this.power = context.power;
         this.range = context.speed;
         // In this form the owner and the target are the same actor, and hits are always ignored.
         this.caster = target;
         this.ignoreHit = true;
         this.mode = 1;
      }
   }

   public StageScript(int type, int variant, Actor owner, ObjectList entries) {
      // Only the last of these tables is kept.
      int[][][] offsetTables = new int[4][][];
      offsetTables[0] = new int[][]{{4, -26, -23}, {1, -10, 20}};
      offsetTables[1] = new int[][]{{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}};
      offsetTables[2] = new int[][]{{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}};
      offsetTables[3] = new int[][]{{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}};
      this.frameOffsets = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.step = 0;
      this.finalStage = 0;
      this.active = false;
      this.shots = new ObjectList();
      this.effects = new ObjectList();
      this.effectList = new ObjectList();
      this.elapsed = 0;
      this.comboCount = 0;
      this.step = 0;
      this.frameIndex = 0;
      if(!Build.enabled) {
         return;
      } else {
         this.duration = -1;
         this.target = null;
         this.variant = variant;
         this.fading = false;
         this.spawned = false;
         // With null or empty entries, entries, type, power and owner keep their defaults.
         if(entries != null && entries.size() != 0) {
            this.entries = entries;
            this.cursor = -1;
            this.skillId = type;
            this.power = Config.defaultPower;
            this.caster = owner;
            SpawnEntry first;
            // A null first entry leaves target null, so the setup below is skipped.
            if((first = (SpawnEntry)this.entries.get(0)) != null) {
               this.target = Actor.find((int)first.type, first.id);
            }

            if(this.target != null && this.caster != null) {
               this.ignoreHit = false;
               // Hits from the player are ignored in every game mode except 3.
               if(this.caster == Effects2.player && Options.gameMode != 3) {
                  this.ignoreHit = true;
               }

               this.mode = 1;
               this.startX = this.caster.x;
               // Aims at mid-height: posY 100 and height 30 give 85.
               this.startY = this.caster.y - this.caster.height / 2;
               this.targetX = this.target.x;
               this.targetY = this.target.y - this.target.height / 2;
               // Waypoints and the owner's depths are set only when owner and target differ.
               if(this.caster != this.target) {
                  this.waypoints();
                  this.caster.drawDepth = this.depth;
                  this.caster.baseDepth = this.depth;
               }

               return;
            }
         } else {
            return;
         }
      }
   }


/*
 * A staged action that a player runs against one target. runAction prepares it from mode and then
 * applies hits from stage.
 */
    /**
     * Kinds 245/251 and 249/252 read rows as {tile, x offset, y offset}; skillId 224 reads columns 0
     * and 1 as an x, y offset for row (tick - 2) / 2.
     */
    // per-step offsets [step][0] used to scatter the wave pattern
    /**
     * Rows of {x offset, y offset, spawn variant}. They are filled at tick 1, so a burst needs
     * tick 1 to have run first.
     */
    private int[][] burstOffsets;

    // Sets the action up for its skillId and pushes nearby actors aside; returns false when the
    // actors are gone or nothing is left to hit.
    // Public: the game calls it to start the action.
    public final boolean runAction() {
        // Every check comes before any field changes, so the cases below may read caster and
        // target without a null test.
        if (this.caster == null || this.target == null || this.caster.isDead() || this.target.isDead()) {
            return false;
        }

        // Local actions always set active; others do so only when MathUtil.random(3) returns 0.
        // Nothing here clears it, so once true it stays true for later calls.
        if (this.caster == Effects2.player || MathUtil.random(3) == 0) {
            this.active = true;
        }
        // owner must be set before the switch: every spawn call passes it, and modes 199 and 203
        // read its posY.
        this.owner = this.caster;
        // the clock cases (10xxx) measure their time limit from the start
        this.startTime = Config.currentTime;
        // dir is fixed from facing once, before the switch: -1 unless facing is 2. Cases that
        // later reassign facing (17, 83, 165, 166, 180, 212) keep the old dir. Only skillId 200
        // recomputes it, because it moves x by dir right after.
        this.dir = -1;

        // Actions of other players are dropped when they are far away or too many effects run.
        if (Config.netMode && this.caster != Effects2.player) {
            if (Actor.distance(Effects2.player.x, Effects2.player.y,
                    this.caster.x, this.caster.y) > 120 || Effects2.effectQueue.size() > 30) {
                this.dispose();
                return true;
            }
        }

        if (this.facing == 2) {
            this.dir = 1;
        }

        // Several skillId numbers share one handler. A skillId with no case gets no setup but still runs
        // the hit pass and damage below.
        switch (this.skillId) {
            case 0:
                this.initStats();
                break;
            case 1:
            case 37:
                this.chargeAttack();
                break;
            case 2:
            case 228:
            case 259:
            case 260:
            case 261:
                this.setupShoot();
                break;
            case 3:
            case 229:
            case 262:
            case 263:
            case 264:
                this.setupRelease();
                break;
            case 4:
            case 230:
                this.setupWave();
                break;
            case 5:
            case 231:
                this.setupCross();
                break;
            case 6:
            case 232:
                this.setupStomp();
                break;
            case 7:
                this.fireBurst();
                break;
            case 9:
            case 53:
            case 163:
                this.summonWave();
                break;
            case 10:
            case 234:
                this.setupBeam();
                break;
            case 11:
                // duration is assigned before fireSpread, so any duration the call sets wins. The same
                // order holds in modes 139, 140, 42 and 43.
                this.duration = 15;
                this.fireSpread();
                break;
            case 12:
            case 49:
            case 50:
            case 188:
            case 220:
                this.selectAttack();
                break;
            case 13:
            case 258:
                this.setupSpit();
                break;
            case 14:
            case 44:
                this.duration = 9;
                break;
            case 15:
            case 38:
                this.setCooldownByType();
                break;
            case 16:
            case 51:
                this.flashAttack();
                break;
            case 17:
                // Modes 17, 46, 165 and 166 mark the action done and return at once, skipping the
                // hit pass and applyDamages below.
                this.done = true;
                this.facing = this.caster.facing;
                this.y = this.caster.y;
                this.caster.anchorX = this.caster.x;
                this.caster.anchorY = this.caster.y;
                this.bodySheet = new Sprite(101, 40, 47);
                this.duration = 20;
                return true;
            case 18:
                this.setupFlurry();
                break;
            case 19:
                this.hover();
                break;
            case 20:
                this.duration = 24;
                this.hitTimer = -1;
                this.bodySheet = new Sprite(171, 153, 84, 100, 54);
                // The effect spawns at half the caster's height above posY, before y is set to
                // posY plus 20.
                Effects2.spawnTimed((short) 30, 0, this.x, this.caster.y - this.caster.height / 2, 600, this.facing, this.owner);
                this.y = this.caster.y + 20;
                break;
            case 21:
            case 33:
            case 176:
                this.duration = 8;
                break;
            case 22:
            case 98:
                this.fallDown();
                break;
            case 23:
                this.duration = 3;
                this.bodySheet = new Sprite(20, 10, 10);
                this.timer = 18;
                this.y -= 5;
                // The step tests facing, not dir, so any facing other than 0 moves right. Mode 112
                // does the same with 20.
                if (this.facing == 0) {
                    this.x -= 10;
                } else {
                    this.x += 10;
                }
                this.aimAt(this.aimX - this.x, this.aimY - this.y, null);
                Effects2.spawn((short) 3, 0, this.x, this.y, this.facing, this.owner);
                // aimAt may change duration, so finalStage records the duration it left, before the
                // clamp. After this, duration is never below 5.
                this.finalStage = this.duration;
                if (this.duration < 5) {
                    this.duration = 5;
                }
                break;
            case 24:
            case 80:
                this.duration = 14;
                break;
            case 25:
            case 235:
                this.setupFirstMode();
                break;
            case 26:
            case 236:
                this.shakeScreen(10, 5, 10, true);
                this.duration = 20;
                this.bodySheet = new Sprite(99, 32, 32);
                this.y = this.caster.y;
                if (this.active) {
                }
                break;
            case 27:
                this.setupHome();
                break;
            case 28:
                this.setupBob();
                break;
            case 29:
                this.dashToTarget();
                break;
            case 30:
                this.spinAttack();
                break;
            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
                this.summonMinions();
                break;
            case 32:
                this.setupTurn();
                break;
            case 34:
            case 35:
                this.grabTarget();
                break;
            case 36:
                this.setupSeek();
                break;
            case 39:
                this.setupNudge();
                break;
            case 40:
                this.setupSlide();
                break;
            case 41:
                this.setupPause();
                break;
            case 42:
                this.duration = 15;
                this.resetPosition();
                break;
            case 43:
                this.duration = 20;
                this.resetPosition();
                break;
            case 45:
                this.setupStrike();
                break;
            case 46:
                this.caster.anchorX = this.caster.x;
                this.caster.anchorY = this.caster.y;
                // Drops any attachment before the effect spawns and the action ends, with the
                // caster's anchor taken at its current position.
                if (this.caster.attachment != null) {
                    this.caster.attachment = null;
                }
                Effects2.spawnTimed((short) 85, 0, this.x, this.y, 500, this.facing, this.owner);
                this.done = true;
                this.duration = 1;
                return true;
            case 47:
            case 48:
                this.alignToTargetY();
                break;
            case 52:
            case 189:
            case 221:
                this.scatterShots();
                break;
            case 54:
                this.setupLeap();
                break;
            case 57:
            case 64:
            case 66:
            case 206:
            case 207:
                this.chaseTarget();
                break;
            case 58:
                this.fireAimed();
                break;
            case 59:
            case 60:
                this.setupHurt();
                break;
            case 61:
                this.setupRanged();
                break;
            case 62:
                this.setupChase();
                break;
            case 63:
            case 190:
            case 222:
                this.fireWideShot();
                break;
            case 65:
            case 70:
            case 107:
                this.setupDash();
                break;
            case 67:
            case 68:
            case 69:
            case 194:
            case 226:
                this.shootBullet();
                break;
            case 71:
            case 145:
            case 146:
            case 147:
            case 148:
                this.fireSpell();
                break;
            case 72:
            case 92:
                this.biteAttack();
                break;
            case 73:
            case 74:
                this.swipeAttack();
                break;
            case 75:
                this.spitAttack();
                break;
            case 76:
                this.lungeForward();
                break;
            case 77:
                this.throwSideways();
                break;
            case 78:
                this.duration = 6;
                break;
            case 79:
                this.duration = 8;
                break;
            case 81:
            case 143:
            case 149:
                this.leapAttack();
                break;
            case 82:
            case 144:
                this.sideStep();
                break;
            case 83:
                this.duration = 16;
                if (this.caster.facing == 0) {
                    this.facing = 0;
                } else {
                    this.facing = 2;
                }
                break;
            case 84:
            case 181:
            case 213:
                this.punchAttack();
                break;
            case 85:
            case 182:
            case 214:
                this.setupGuard();
                break;
            case 86:
            case 183:
            case 215:
                this.prepareCharge();
                break;
            case 87:
            case 184:
            case 216:
                this.swoop();
                break;
            case 88:
                Effects2.spawnTimed((short) 30, 0, this.x, this.y - 30, 300, this.facing, this.owner);
                this.duration = 8;
                break;
            case 89:
                this.fireBeamForward();
                break;
            case 90:
            case 91:
                this.duration = 1;
                break;
            case 93:
                this.aimY = this.target.y;
                this.duration = 32;
                this.bodySheet = new Sprite(8, 40, 47, 40, 47);
                break;
            case 94:
                this.dropDown();
                break;
            case 95:
                this.retreatStep();
                break;
            case 96:
                this.roarAttack();
                break;
            case 97:
                this.raiseShield();
                break;
            case 99:
                this.sidestepBack();
                break;
            case 100:
                this.reelIn();
                break;
            case 101:
                this.pullBack();
                break;
            case 102:
                this.backstep();
                break;
            case 103:
                this.ramAttack();
                break;
            case 104:
                this.setupCharge();
                break;
            case 105:
                this.fireAimed2();
                break;
            case 106:
                this.fireSpread2();
                break;
            case 108:
                this.fireTwin();
                break;
            case 109:
                this.setupIdleA();
                break;
            case 110:
                this.setupIdleB();
                break;
            case 111:
                this.fireFan();
                break;
            case 112:
                this.range = 2;
                this.bodySheet = new Sprite(140, 70, 70);
                if (this.facing == 0) {
                    this.x -= 20;
                } else {
                    this.x += 20;
                }
                this.duration = 15;
                break;
            case 113:
            case 150:
            case 151:
            case 152:
            case 153:
                this.morph();
                break;
            case 114:
                this.shortHop();
                break;
            case 115:
                this.kick();
                break;
            case 116:
                this.howl();
                break;
            case 117:
                this.setupSweep();
                break;
            case 118:
                this.trackTargets();
                break;
            case 119:
                this.setupGuard2();
                break;
            case 120:
                this.setupArc();
                break;
            case 121:
                this.setupRetreat();
                break;
            case 122:
                this.setupLunge();
                break;
            case 123:
            case 185:
            case 217:
                this.setupEnter();
                break;
            case 124:
            case 186:
            case 218:
                this.setupWait();
                break;
            case 125:
            case 187:
                this.setupHover();
                break;
            case 126:
            case 192:
                this.setupRiseFast();
                break;
            case 127:
            case 193:
            case 225:
                this.setupSummon();
                break;
            case 128:
                this.duration = 10;
                break;
            case 129:
            case 130:
                this.duration = 16;
                break;
            case 131:
                this.duration = 6;
                break;
            case 132:
                this.duration = 10;
                break;
            case 133:
                this.bodySheet = new Sprite(193, 25, 15);
                this.altSpriteSheet = new Sprite(68, 28, 44);
                this.duration = 15;
                this.timer = 18;
                break;
            case 134:
            case 135:
                this.bodySheet = new Sprite(193, 25, 15);
                this.altSpriteSheet = new Sprite(68, 28, 44);
                this.weaponSheet = new Sprite(194, 48, 34, 1);
                // Only 135 sets effectSheet. 134 leaves whatever effectSheet already held.
                if (this.skillId == 135) {
                    this.effectSheet = new Sprite(30, 38, 38);
                }
                this.duration = 20;
                this.timer = 18;
                break;
            case 136:
                this.bodySheet = new Sprite(183, 20, 54);
                this.altSpriteSheet = new Sprite(8, 40, 47, 40, 47);
                this.duration = 15;
                this.y = this.caster.y;
                break;
            case 137:
            case 138:
                this.bodySheet = new Sprite(183, 20, 54);
                this.altSpriteSheet = new Sprite(8, 40, 47, 40, 47);
                this.duration = 20;
                this.y = this.caster.y;
                break;
            case 139:
                this.duration = 20;
                this.fireSpread();
                break;
            case 140:
                this.duration = 40;
                this.fireRing();
                break;
            case 141:
                this.setupAimed();
                break;
            case 142:
                this.fireHoming();
                break;
            case 154:
                this.approachTarget();
                break;
            case 155:
                this.stunTarget();
                break;
            case 156:
                this.duration = 33;
                break;
            case 157:
                this.rest();
                break;
            case 158:
            case 177:
                this.setupSmash();
                break;
            case 159:
                this.setupRise();
                break;
            case 160:
                this.fireVolley();
                break;
            case 161:
                this.setupCast();
                break;
            case 162:
                this.setupDrop();
                break;
            case 164:
            case 227:
                this.releaseShards();
                break;
            case 165:
                this.done = true;
                this.facing = this.caster.facing;
                // Both effects spawn at the current y, before y snaps to the caster's posY.
                Effects2.spawnTimed((short) 85, 0, this.x, this.y, 900, this.facing, this.owner);
                Effects2.spawnTimed((short) 85, 0, this.x, this.y, 900, this.facing, this.owner);
                this.y = this.caster.y;
                this.caster.anchorX = this.caster.x;
                this.caster.anchorY = this.caster.y;
                this.bodySheet = new Sprite(101, 40, 47);
                this.duration = 40;
                return true;
            case 166:
                this.done = true;
                this.facing = this.caster.facing;
                this.y = this.caster.y;
                this.caster.anchorX = this.caster.x;
                this.caster.anchorY = this.caster.y;
                this.bodySheet = new Sprite(101, 40, 47);
                this.duration = 20;
                return true;
            case 167:
                this.bodySheet = new Sprite(152, 25, 21);
                this.altSpriteSheet = new Sprite(201, 64, 50, 45, 35);
                this.weaponSheet = new Sprite(217, 39, 18);
                this.effectSheet = new Sprite(92, 64, 126, 45, 89, 1);
                this.hudSheet = new Sprite(218, 64, 64);
                this.x = this.caster.x;
                this.y = this.caster.y + 10;
                this.duration = 30;
                // home is recorded after x and y are placed, so it holds the caster's posX and
                // posY plus 10.
                this.homeX = this.x;
                this.homeY = this.y;
                this.hitTimer = -1;
                break;
            case 168:
                this.duration = 10;
                this.bodySheet = new Sprite(255, 42, 50, 3);
                this.y = this.caster.y;
                break;
            case 169:
            case 237:
                this.bodySheet = new Sprite(240, 30, 73, 1);
                this.altSpriteSheet = new Sprite(241, 40, 27, 2);
                this.weaponSheet = new Sprite(104, 30, 30);
                this.effectSheet = new Sprite(242, 49, 28, 2);
                this.hudSheet = new Sprite(243, 36, 39);
                this.duration = 33;
                this.x = this.target.x;
                this.y = this.target.y;
                this.homeY = 240;
                break;
            case 170:
            case 238:
                this.bodySheet = new Sprite(244, 20, 37, 3);
                this.altSpriteSheet = new Sprite(152, 25, 21);
                this.hudSheet = new Sprite(243, 36, 39);
                this.weaponSheet = new Sprite(240, 30, 73, 1);
                this.effectSheet = new Sprite(241, 40, 27, 2);
                this.duration = 43;
                this.timer = 30;
                if (this.active) {
                }
                break;
            case 171:
            case 239:
                this.y = this.target.y;
                this.x = this.target.x;
                this.bodySheet = new Sprite(118, 62, 64, 47, 48);
                this.altSpriteSheet = new Sprite(174, 40, 40);
                this.weaponSheet = new Sprite(247, 49, 28);
                this.effectSheet = new Sprite(254, 30, 40);
                this.timer = 16;
                this.duration = 24;
                break;
            case 172:
            case 240:
                this.duration = 24;
                this.bodySheet = new Sprite(254, 30, 40);
                if (this.active) {
                }
                break;
            case 173:
                this.duration = 8;
                this.bodySheet = new Sprite(257, 15, 51);
                this.altSpriteSheet = new Sprite(3, 30, 50);
                this.timer = 12;
                this.x += this.dir * 30;
                break;
            case 174:
                this.duration = 12;
                this.bodySheet = new Sprite(219, 47, 7);
                this.timer = 7;
                break;
            case 175:
                this.hitTimer = -1;
                this.duration = 8;
                this.bodySheet = new Sprite(258, 35, 28);
                break;
            case 178:
                this.bodySheet = new Sprite(266, 80, 100, 64, 80, 2);
                this.altSpriteSheet = new Sprite(201, 64, 50, 45, 35);
                this.duration = 35;
                Effects2.spawnTimed((short) 30, 0, this.x, this.caster.y - this.caster.height, 200, this.facing, this.owner);
                // Moves 15 against dir, the reverse of the forward steps in modes 173, 197 and
                // 198.
                this.x -= this.dir * 15;
                this.y = this.caster.y;
                this.timer = 10;
                this.spriteSet = -1;
                break;
            case 179:
            case 241:
                this.duration = 26;
                if (this.caster.attributes != null) {
                    // The first attribute with id 2037 picks sprite set 1 and ends the scan.
                    for (int i = 0; i < this.caster.attributes.size(); i++) {
                        Attribute attribute;
                        if ((attribute = (Attribute) this.caster.attributes.get(i)).id == 2037) {
                            this.bodySheet = new Sprite(267, 46, 53);
                            this.altSpriteSheet = new Sprite(270, 80, 47);
                            this.weaponSheet = new Sprite(271, 130, 80, 3);
                            this.effectSheet = new Sprite(272, 50, 24);
                            if (this.skillId == 241) {
                                this.hudSheet = new Sprite(224, 22, 28);
                            }
                            this.spriteSet = 1;
                            break;
                        }
                    }
                }
                // The fallback applies only when no body frame is set yet. A bodySheet left from
                // an earlier call keeps spriteSet as it was.
                if (this.bodySheet == null) {
                    this.bodySheet = new Sprite(10, 40, 47);
                    this.altSpriteSheet = new Sprite(260, 54, 54, 1);
                    this.spriteSet = 0;
                }
                // pending is set for 241 whichever sprite set was chosen.
                if (this.skillId == 241) {
                    this.pending = 1;
                }
                break;
            case 180:
            case 212:
                this.duration = 20;
                if (this.caster.facing == 0) {
                    this.facing = 0;
                } else {
                    this.facing = 2;
                }
                if (this.skillId == 212) {
                    this.bodySheet = new Sprite(61, 24, 30);
                }
                break;
            case 195:
                this.bodySheet = new Sprite(238, 30, 73);
                this.altSpriteSheet = new Sprite(195, 40, 27);
                this.duration = 20;
                Effects2.spawnTimed((short) 30, 0, this.x - this.dir * 20, this.caster.y - this.caster.height / 2 - 5, 300, this.facing, this.owner);
                break;
            case 196:
                this.bodySheet = new Sprite(225, 24, 32);
                this.altSpriteSheet = new Sprite(286, 50, 100);
                this.weaponSheet = new Sprite(98, 78, 70);
                Effects2.spawnTimed((short) 30, 0, this.x, this.caster.y - this.caster.height / 2, 800, this.facing, this.owner);
                this.duration = 25;
                break;
            case 197:
                this.bodySheet = new Sprite(287, 76, 27);
                this.duration = 8;
                this.x += this.dir * 20;
                this.y -= 10;
                break;
            case 198:
                this.bodySheet = new Sprite(288, 30, 30);
                this.duration = 20;
                this.timer = 12;
                this.x += this.dir * 25;
                break;
            case 199:
                this.bodySheet = new Sprite(291, 47, 48);
                this.duration = 16;
                this.y = this.owner.y;
                break;
            case 200:
                this.facing = this.caster.facing;
                // dir is recomputed here because facing was just taken from the caster, and x
                // moves by dir below.
                this.dir = -1;
                if (this.facing == 2) {
                    this.dir = 1;
                }
                this.bodySheet = new Sprite(292, 78, 24);
                this.altSpriteSheet = new Sprite(293, 50, 14);
                this.duration = 16;
                this.timer = 10;
                // Blocks the caster's own actions. x and y move before the effect spawns, so it
                // appears at the new spot.
                this.caster.actionEnabled = false;
                this.x += this.dir * 30;
                this.y -= 5;
                Effects2.spawnTimed((short) 30, 0, this.x, this.y, 800, this.facing, this.owner);
                break;
            case 201:
                this.duration = 16;
                this.timer = 10;
                // The effect uses the position before y moves to the caster's posY.
                Effects2.spawnTimed((short) 30, 0, this.x, this.y, 400, this.facing, this.owner);
                this.y = this.caster.y;
                break;
            case 202:
                this.bodySheet = new Sprite(295, 34, 24);
                this.timer = 12;
                Effects2.spawnTimed((short) 30, 0, this.x, this.caster.y - this.caster.height - 10, 400, this.facing, this.owner);
                this.duration = 16;
                break;
            case 203:
                this.bodySheet = new Sprite(296, 36, 63);
                this.duration = 16;
                this.y = this.owner.y;
                break;
            case 204:
                this.duration = 26;
                this.altSpriteSheet = new Sprite(297, 83, 47);
                this.weaponSheet = new Sprite(272, 50, 24);
                break;
            case 205:
                this.bodySheet = new Sprite(224, 22, 28);
                this.altSpriteSheet = new Sprite(32, 45, 45);
                this.duration = 60;
                break;
            case 208:
                this.setupOffsets();
                break;
            case 209:
            case 242:
                this.setupSlots();
                break;
            case 210:
            case 243:
                this.setupWide();
                break;
            case 211:
            case 244:
                this.setupDouble();
                break;
            case 219:
                this.bodySheet = new Sprite(323, 92, 64);
                this.altSpriteSheet = new Sprite(183, 20, 54);
                this.duration = 26;
                Effects2.spawnTimed((short) 30, 0, this.x + this.dir * 15, this.y, 200, this.facing, this.owner);
                this.sideOffsets = new int[]{-1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
                // home is the caster's position, not this action's.
                this.homeX = this.caster.x;
                this.homeY = this.caster.y;
                break;
            case 224:
                this.setupOffsets();
                break;
            case 233:
                this.bodySheet = new Sprite(107, 50, 54);
                this.duration = 20;
                break;
            case 245:
            case 251:
                this.bodySheet = new Sprite(357, 100, 100, 2);
                this.altSpriteSheet = new Sprite(358, 51, 22);
                this.duration = 22;
                this.x += this.dir * 30;
                // Twelve rows of three values, with the first column running 0 to 3, three rows
                // each. Modes 249 and 252 use the same layout with the last row of each group 10
                // larger in the middle value.
                this.burstOffsets = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 25, 0}, {1, 0, -15}, {1, 10, -5}, {1, 20, 5}, {2, 10, 0}, {2, 15, 5}, {2, 30, 15}, {3, 0, 0}, {3, 10, 0}, {3, 30, 0}};
                break;
            case 246:
            case 253:
                this.bodySheet = new Sprite(351, 35, 62);
                this.altSpriteSheet = new Sprite(354, 40, 47);
                this.duration = 26;
                Effects2.spawnTimed((short) 30, 0, this.x, this.y, 400, this.facing, this.owner);
                break;
            case 247:
            case 254:
                this.y = this.caster.y - this.caster.height + 8;
                this.bodySheet = new Sprite(352, 52, 15);
                this.altSpriteSheet = new Sprite(353, 9, 7);
                this.weaponSheet = new Sprite(355, 9, 10);
                this.effectSheet = new Sprite(224, 22, 28);
                this.duration = 24;
                Effects2.spawnTimed((short) 30, 0, this.x, this.y, 400, this.facing, this.owner);
                this.timer = 140;
                // A caster within 32 of the target horizontally steps back 32 (dir << 5) against
                // dir. For example, with dir 1, a caster at 100 and a target at 120 moves to 68.
                if (MathUtil.abs(this.caster.x - this.target.x) < 32) {
                    this.caster.x -= this.dir << 5;
                }
                break;
            case 248:
            case 255:
                this.setupAnchored();
                break;
            case 249:
            case 252:
                this.bodySheet = new Sprite(357, 100, 100, 2);
                this.altSpriteSheet = new Sprite(359, 64, 64);
                this.weaponSheet = new Sprite(183, 20, 54);
                this.duration = 22;
                this.x += this.dir * 30;
                this.burstOffsets = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 35, 0}, {1, 0, -15}, {1, 10, -5}, {1, 30, 5}, {2, 10, 0}, {2, 15, 5}, {2, 40, 15}, {3, 0, 0}, {3, 10, 0}, {3, 40, 0}};
                break;
            case 250:
                this.spawnEntries();
                break;
            case 10001:
                this.bodySheet = new Sprite(173, 70, 42, 50, 30);
                this.altSpriteSheet = new Sprite(172, 60, 43);
                this.x = this.caster.x;
                this.y = this.caster.y - this.caster.height / 2;
                this.hitTimer = -1;
                break;
            case 10002:
                this.bodySheet = new Sprite(76, 32, 70);
                this.altSpriteSheet = new Sprite(129, 40, 80);
                this.x = this.caster.x;
                this.y = this.caster.y;
                this.duration = 22;
                break;
            case 10003:
                this.bodySheet = new Sprite(77, 64, 75, 43, 50);
                this.x = this.caster.x;
                this.y = this.caster.y - this.caster.height / 4;
                break;
            case 10004:
                this.bodySheet = new Sprite(174, 40, 40);
                this.altSpriteSheet = new Sprite(26, 40, 40);
                this.x = this.caster.x;
                this.y = this.caster.y;
                this.duration = 30;
                break;
            case 10005:
                this.caster.facing = (byte) (this.facing);
                this.x = this.caster.x;
                this.y = this.caster.y - this.caster.height / 2;
                break;
            case 10006:
            case 10011:
                this.altSpriteSheet = new Sprite(172, 60, 43);
                this.hitTimer = -1;
                break;
            case 10007:
                this.bodySheet = new Sprite(118, 62, 64, 47, 48);
                this.altSpriteSheet = new Sprite(173, 70, 42, 50, 30);
                break;
            case 10008:
                this.hitTimer = -1;
                this.bodySheet = new Sprite(175, 13, 11);
                this.caster.facing = (byte) (this.facing);
                this.x = this.caster.x;
                this.y = this.caster.y - this.caster.height / 2;
                break;
            case 10009:
                this.caster.facing = (byte) (this.facing);
                this.duration = 30;
                break;
            case 10010:
            case 10013:
                this.x = this.caster.x;
                this.y = this.caster.y - this.caster.height / 2;
                this.bodySheet = new Sprite(178, 70, 65);
                this.range = 2;
                break;
            case 10012:
                this.setupRunIn();
                break;
            case 10015:
                this.fireBurst2();
                break;
            case 10017:
                this.caster.facing = (byte) (this.facing);
                this.x = this.caster.x;
                this.y = this.caster.y - this.caster.height / 4;
                this.bodySheet = new Sprite(180, 32, 63);
                this.range = 3;
                break;
            case 10018:
                this.caster.facing = (byte) (this.facing);
                this.x = this.caster.x;
                this.y = this.caster.y;
                this.bodySheet = new Sprite(8, 40, 47, 40, 47);
                break;
            case 10019:
                this.caster.facing = (byte) (this.facing);
                this.x = this.caster.x;
                this.y = this.caster.y;
                this.duration = 8;
                break;
            case 10020:
                this.caster.facing = (byte) (this.facing);
                this.x = this.caster.x;
                this.y = this.caster.y - this.caster.height / 2;
                this.bodySheet = new Sprite(189, 37, 62);
                this.range = 3;
                this.hitTimer = -1;
                break;
            case 10021:
            case 10022:
                this.caster.facing = (byte) (this.facing);
                this.x = this.caster.x;
                this.y = this.caster.y - this.caster.height / 2;
                this.bodySheet = new Sprite(181, 47, 63, 38, 51);
                this.range = 3;
                this.hitTimer = -1;
                break;
            case 10023:
                this.duration = 4;
                break;
            case 10024:
                // waypoints runs first so it cannot undo the fields set after it. Mode 10025 does
                // the same before setupTurn2 and the lookDir copy.
                this.waypoints();
                this.caster.facing = (byte) (this.facing);
                this.x = this.caster.x;
                this.y = this.caster.y - this.caster.height / 2;
                this.bodySheet = new Sprite(181, 47, 63, 38, 51);
                this.altSpriteSheet = new Sprite(172, 60, 43);
                this.range = 3;
                this.hitTimer = -1;
                break;
            case 10025:
                this.waypoints();
                this.caster.facing = (byte) (this.facing);
                this.setupDive();
                break;
            case 10026:
                this.x = this.caster.x;
                this.y = this.caster.y - this.caster.height / 2;
                this.bodySheet = new Sprite(182, 56, 80, 40, 57);
                this.range = 2;
                this.hitTimer = -1;
                break;
            case 10027:
                // Every entry of effectList must be a Bullet2, and the list must be non-null for
                // this skillId. Each entry spawns one projectile of kind 22, 30 above it, with the
                // caster's power, team and lookDir.
                for (int i = 0; i < this.effectList.size(); i++) {
                    Bullet2 bullet = (Bullet2) this.effectList.get(i);
                    Effects2.spawnToward((short) 22, 0, bullet.x, bullet.y - 30, this.caster.power, this.caster.team, this.caster.facing, this.owner);
                }
                this.duration = 10;
                break;
        }

        // Actors hit by the local caster are marked or pushed back.
        if (this.caster == Effects2.player) {
            // Only actions of the local caster run this pass. Null entries in stage are skipped.
            for (int i = 0; i < this.entries.size(); i++) {
                SpawnEntry spawnEntry;
                if ((spawnEntry = (SpawnEntry) this.entries.get(i)) != null) {
                    // In game skillId 1 every actor found is only marked. Otherwise only team 1
                    // actors within 32 of the caster horizontally are moved.
                    if (Effects2.gameMode == 1) {
                        Actor hitActor;
                        if ((hitActor = Actor.find((int) spawnEntry.type, spawnEntry.id)) != null) {
                            hitActor.marked = true;
                        }
                    } else {
                        Actor hitActor;
                        int d;
                        // The horizontal distance d is only taken for team 1 actors found by id
                        // and kind.
                        if ((hitActor = Actor.find((int) spawnEntry.type, spawnEntry.id)) != null && hitActor.team == 1) {
                            d = MathUtil.abs(this.caster.x - hitActor.x);
                            if (d < 32) {
                                // Pushes by 42 - d along dir, measured from the caster rather than
                                // from this action. With dir 1, d 0 moves the actor 42 right and d
                                // 31 moves it 11 right, so near actors are pushed on the most.
                                hitActor.x += this.dir * (32 - d + 10);
                                // The integer division runs before dir sets the sign. Speed falls
                                // from 27 at d 0 to 11 at d 31, since 23 / 2 truncates to 11, and
                                // always points along dir.
                                hitActor.velocityX = (54 - d) / 2 * this.dir;
                                // Actors in action state 4 or 2, or with no hp left, keep the
                                // position shift but lose all velocity, including the speed just
                                // given above.
                                if (hitActor.actionState != 4 && hitActor.actionState != 2 && hitActor.hp > 0) {
                                    hitActor.actionState = 3;
                                    hitActor.stateTimer = 0;
                                    hitActor.refreshState();
                                } else {
                                    hitActor.velocityX = 0;
                                    hitActor.velocityY = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Modes that return early never get here, and done set by a handler or an earlier call
        // also skips damage. The size check reads the list after applyDamages has run, so a list
        // left empty ends the action now with finished set and false returned.
        if (!this.done) {
            this.applyDamages(this.entries, this.caster, false);
            // An empty list at this point means nothing is left to hit, so the caller sees false.
            if (this.entries.size() == 0) {
                this.finished = true;
                return false;
            }
        }
        return true;
    }



    private void setupAnchored() {
        this.bodySheet = new Sprite(356, 40, 80);
        this.altSpriteSheet = new Sprite(183, 20, 54);
        // target must be set before this runs, since its posY is read without a null check.
        this.targetY = this.target.y;
        this.duration = 22;
    }

    private void setupFirstMode() {
        this.duration = 20;
        this.y = this.caster.y;
        this.bodySheet = new Sprite(200, 54, 70, 40, 52);
        this.caster.marked = true;
        if (this.skillId == 235) {
            this.range = 120;
            this.altSpriteSheet = new Sprite(118, 62, 64);
        }
    }

    private void setupOffsets() {
        this.bodySheet = new Sprite(183, 20, 54);
        this.altSpriteSheet = new Sprite(330, 46, 49);
        // Each offset has a mirrored partner with both signs flipped, so the six points form three
        // opposite pairs around the centre.
        this.burstOffsets = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
        this.y = this.caster.y;
        this.duration = 18;
        this.range = 24;
    }

    private void setupDouble() {
        this.bodySheet = new Sprite(118, 62, 64);
        if (this.skillId == 244) {
            this.altSpriteSheet = new Sprite(138, 62, 64);
        }

        this.duration = 30;
        // One effect on each side of the caster
        Effects2.spawnTimed((short)30, 0, this.x + 10, this.caster.y - this.caster.height / 2, 600, this.facing, this.owner);
        Effects2.spawnTimed((short)30, 0, this.x - 10, this.caster.y - this.caster.height / 2, 600, this.facing, this.owner);
        this.y = this.caster.y;
    }

    private void setupWide() {
        this.bodySheet = new Sprite(310, 73, 59);
        this.altSpriteSheet = new Sprite(311, 149, 179);
        Effects2.spawnTimed((short)30, 0, this.x + 10, this.caster.y - this.caster.height / 2, 400, this.facing, this.owner);
        Effects2.spawnTimed((short)30, 0, this.x - 10, this.caster.y - this.caster.height / 2, 400, this.facing, this.owner);
        this.duration = 50;
        // When the state belongs to the player, the duration is longer than the default 50.
        if (this.caster == Effects2.player) {
            this.duration = 70;
        }
    }

    private void setupSlots() {
        this.bodySheet = new Sprite(274, 23, 74, 3);
        this.variant = 0;
        this.textY = this.dir * 12;
        this.savedX = this.x;
        Effects2.spawnTimed((short)30, 0, this.x + this.dir * 20, this.caster.y - this.caster.height / 2, 400, this.facing, this.owner);
        // savedX keeps the starting x before the actor steps back against its facing while the
        // effect goes ahead of it; with dir 1 and x 100 the effect spawns at 120 and x becomes 76.
        this.x = this.savedX - this.dir * 24;
        this.duration = 20;
        // Attribute 2040 switches to the alternate sprite and frame pattern
        if (this.caster.attributes != null) {
            for(int i = 0; i < this.caster.attributes.size(); ++i) {
                Attribute attribute;
                if ((attribute = (Attribute)this.caster.attributes.get(i)).id == 2040) {
                    this.altSpriteSheet = new Sprite(273, 24, 24, 4);
                    this.variant = 1;
                    break;
                }
            }
        }

        // The attribute scan above must run first, because it sets variant, which picks the
        // pattern here; entries left unset stay 0.
        int[] steps;
        if (this.variant == 0) {
            steps = new int[23];
            steps[0] = 1;
            steps[2] = 1;
            steps[4] = 1;
            steps[7] = 1;
            steps[8] = 1;
            steps[9] = 2;
            steps[10] = 2;
            steps[11] = 2;
            steps[12] = 2;
            steps[13] = 2;
            steps[14] = 2;
            steps[15] = 2;
            steps[16] = 2;
            steps[17] = 2;
            steps[18] = 2;
            steps[19] = 2;
            steps[20] = 2;
            steps[21] = 2;
            steps[22] = 2;
            this.pattern = steps;
        } else {
            steps = new int[20];
            steps[0] = 1;
            steps[2] = 1;
            steps[4] = 1;
            steps[7] = 1;
            steps[8] = 2;
            steps[9] = 2;
            steps[10] = 3;
            steps[11] = 3;
            steps[12] = 4;
            steps[13] = 4;
            steps[14] = 4;
            steps[15] = 4;
            steps[16] = 4;
            steps[17] = 4;
            steps[18] = 4;
            steps[19] = 4;
            this.pattern = steps;
        }

        // variant is passed on to the extra effect, so it follows the sprite choice made above.
        if (this.skillId == 242) {
            Effects2.spawnTimed((short)147, (byte)this.variant, this.x + this.dir * 120, this.caster.y - this.caster.height / 2, 400, this.facing, this.owner);
        }

    }

    private void setupAimed() {
        this.bodySheet = new Sprite(100, 15, 20);
        this.range = 20;
        this.y = this.caster.y - 55;
        // y is set on the line before, so the aim uses the raised position; moving that line below
        // this call would aim from the old height.
        this.aimAt(this.targetX - this.x, this.targetY - this.y, null);
    }

    private void setupChase() {
        this.bodySheet = new Sprite(118, 62, 64, 47, 48);
        this.targetY = this.target.y + 5;
        this.phase = 2;
        this.duration = 8;
    }

    private void setupRanged() {
        this.range = 16;
        this.bodySheet = new Sprite(213, 15, 15);
        this.aimAt(this.targetX - this.x, this.targetY - this.y, null);
    }

    private void spawnEntries() {
        this.bodySheet = new Sprite(100, 15, 20);
        this.y = this.caster.y - 55;
        if (this.caster.kind == 58) {
            this.bodySheet = new Sprite(366, 15, 20);
            this.y = this.caster.y - 80;
        }

        this.range = 20;

        // Fire one shot at the middle of every actor listed in the stage entries
        for(int i = 0; i < this.entries.size(); ++i) {
            SpawnEntry entry;
            // Null entries and actors that find cannot locate are skipped, so no shot is added for
            // them.
            if ((entry = (SpawnEntry)this.entries.get(i)) != null) {
                Actor actor;
                if ((actor = Actor.find((int)entry.type, entry.id)) != null) {
                    Bullet2 shot = new Bullet2(this.x, this.y);
                    // The shot aims at the actor's middle height; posY 200 with height 60 aims at
                    // y 170.
                    this.aimShot(actor.x - this.x, actor.y - actor.height / 2 - this.y, shot, this.x, this.y, actor.x, actor.y - actor.height / 2);
                    shot.facing = 0;
                    // The shot faces 2 only when the actor is strictly to the right; an equal or
                    // smaller x keeps 0.
                    if (actor.x > this.x) {
                        shot.facing = 2;
                    }

                    this.shots.add(shot);
                }
            }
        }

    }

/*
 * Draws one stage effect per call, picking a layout from the inherited kind value; most layouts
 * read phase, the shots and effects lists and up to six sprite sheets, and several kinds share one
 * layout.
 */
    /**
     * Read only by skillId 168: row tick / 2 gives the x offset in column 1 and the y offset in
     * column 2, so it needs at least six rows for phases 0 to 11.
     */
    private int[][] anchorOffsets;

    // Draws the current frame of this effect, chosen by its skillId.
    // Public: the game calls it each paint.
    public final void render(Canvas canvas) {
        // Every exception while drawing, such as a bad index, a null sheet or a wrong cast, is
        // swallowed, so this effect just skips the rest of this frame. Cases that break instead of
        // returning also end the draw, because nothing follows the switch.
        try {
            switch (skillId) {
                case 0:
                case 36:
                case 61:
                case 71:
                case 76:
                case 81:
                case 143:
                case 145:
                case 146:
                case 148:
                    // tick / range advances one frame every range phases, so range must not be
                    // zero. Example: range 3, tick 7, frameCount 4 gives frame 2.
                    bodySheet.drawFrame(this.tick / range % bodySheet.frameCount, this.x, y, this.facing, 3, canvas);
                    return;
                case 1:
                case 37:
                    bodySheet.drawFrame(this.tick / range % bodySheet.frameCount, this.x, y, this.facing, 3, canvas);
                    // Shots use the effect's own facing, not a per-shot one, and animate on their
                    // own tick.
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        altSpriteSheet.drawFrame(bullet.tick % altSpriteSheet.frameCount, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    return;
                case 2:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        // The bullet's kind is the tile index.
                        bodySheet.drawFrame(bullet.kind, bullet.x, bullet.y, 0, 33, canvas);
                    }
                    return;
                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        // Shot coordinates here are in thousandths of a pixel and are divided by
                        // 1000 when drawn, e.g. 123456 becomes 123.
                        if ((bullet = (Bullet) shots.get(i)).kind == 0) {
                            int frame;
                            // Until the last three ticks the bullet loops two frames. After that
                            // it counts up to the sheet's last column: with 5 columns and duration
                            // 20, ticks 17, 18 and 19 give frames 2, 3 and 4.
                            if (bullet.tick < bullet.duration - 3) {
                                frame = bullet.tick % 2;
                            } else {
                                frame = altSpriteSheet.columns - (bullet.duration - bullet.tick);
                            }
                            altSpriteSheet.drawFrame(frame, bullet.x / 1000, bullet.y / 1000, 0, 3, canvas);
                        } else {
                            int frame;
                            if (bullet.tick < bullet.duration - 3) {
                                // variant staggers the three-frame loop so bullets created
                                // together do not animate in step.
                                frame = (bullet.tick + bullet.variant) % 3;
                            } else {
                                frame = bodySheet.columns - (bullet.duration - bullet.tick);
                            }
                            bodySheet.drawFrame(frame, bullet.x / 1000, bullet.y / 1000, 0, 3, canvas);
                        }
                    }
                    // Effects are drawn after shots, so they appear on top of them.
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) effects.get(i)).kind == 0) {
                            altSpriteSheet.drawFrame(bullet.tick % altSpriteSheet.columns, bullet.x, bullet.y, 0, 3, canvas);
                        } else if (bullet.kind == 1) {
                            weaponSheet.drawFrame(bullet.tick / 2 % 3, bullet.x, bullet.y, 0, 33, canvas);
                        }
                    }
                    // The 13 to 23 window is tested first and returns, so in that overlap only the
                    // effect sheet shows; the body shows only in phases 8 to 12 and 24 to 28.
                    if (this.tick >= 13 && this.tick <= 23) {
                        effectSheet.drawFrame(this.tick / 2 % 3, this.x, y + 8, 0, 33, canvas);
                        return;
                    }
                    if (this.tick >= 8 && this.tick <= 28) {
                        bodySheet.drawFrame(this.tick % 5, this.x, y + 3, 0, 33, canvas);
                        return;
                    }
                    break;
                case 4:
                case 230:
                    // frameSequence maps tick to a weapon frame; the bounds test keeps phases outside
                    // the table from drawing anything.
                    if (this.tick >= 0 && this.tick < frameSequence.length) {
                        weaponSheet.drawFrame(frameSequence[this.tick], this.x, y + 4, 0, 33, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        effectSheet.drawFrame(bullet.tick / 2 % effectSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        // variant works as a start delay: a shot stays hidden until its tick
                        // reaches it.
                        if ((bullet = (Bullet) shots.get(i)).tick >= bullet.variant) {
                            if (bullet.kind == 0) {
                                bodySheet.drawFrame(0, bullet.x, bullet.y, 0, 3, canvas);
                            } else if (bullet.kind == 1 && bodySheet.image != null) {
                                // mode trims rows off the bottom: with frameHeight 40 and mode 10
                                // only the top 30 rows are drawn.
                                canvas.drawRegion(bodySheet.image, 0, 0, bodySheet.frameWidth, bodySheet.frameHeight - bullet.mode, 0, bullet.x, bullet.y, 33);
                            }
                        }
                    }
                    return;
                case 5:
                case 231:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        effectSheet.drawFrame(bullet.tick / 2 % effectSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    // The three windows use offsets rows 0, 1 and 2; multiplying x by
                    // dir mirrors the offset when the effect faces the other way.
                    if (this.tick >= 10 && this.tick <= 15) {
                        bodySheet.drawFrame(0, this.x + offsets[0][0] * dir, y + offsets[0][1], this.facing, 3, canvas);
                    }
                    if (this.tick > 15 && this.tick <= 17) {
                        bodySheet.drawFrame(1, this.x + offsets[1][0] * dir, y + offsets[1][1], this.facing, 3, canvas);
                    }
                    if (this.tick > 17 && this.tick <= 26) {
                        // (tick - 18) / 3 steps through alt frames 0, 1 and 2 over phases 18 to
                        // 26.
                        altSpriteSheet.drawFrame((this.tick - 18) / 3, this.x + offsets[2][0] * dir, y + offsets[2][1], this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 6:
                case 232:
                    if (this.tick >= 20 && this.tick <= 24) {
                        bodySheet.drawFrame((this.tick - 20) / 2, this.x, y, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) effects.get(i)).kind == 1) {
                            effectSheet.drawFrame(3 + bullet.tick % 3, bullet.x, bullet.y, 0, 3, canvas);
                        } else {
                            weaponSheet.drawFrame(bullet.tick % weaponSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        altSpriteSheet.drawFrame(shot.frame / 2, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 7:
                case 141:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet shot = (Bullet) shots.get(i);
                        drawWithSheet(canvas, bodySheet, shot.kind, shot.x, shot.y);
                    }
                    return;
                case 9:
                case 53:
                case 163:
                    // The first three phases show only the launch frames; shots appear from tick
                    // 3.
                    if (this.tick < 3) {
                        bodySheet.drawFrame(this.tick, this.x, y, this.facing, 3, canvas);
                        return;
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        // lane picks a row of the tile sheet and tick cycles the columns in it:
                        // with 4 columns, lane 2 and tick 5 give tile 9.
                        altSpriteSheet.drawFrame(lane * altSpriteSheet.columns + shot.tick % altSpriteSheet.columns, shot.x, shot.y, 0, 3, canvas);
                        // Kind 9 has no random overlay; its sibling kinds add one weapon frame per
                        // shot, chosen at random each draw.
                        if (skillId != 9) {
                            weaponSheet.drawFrame(MathUtil.random(weaponSheet.frameCount), shot.x, shot.y, 0, 3, canvas);
                        }
                    }
                    return;
                case 10:
                case 234:
                    // All drawing at caster below happens only while isTargetGone(1) is false.
                    if (!isTargetGone(1)) {
                        if (this.tick >= 7) {
                            bodySheet.drawFrame((this.tick - 7) / 2, caster.x, caster.y, this.facing, 33, canvas);
                        }
                        if (this.tick >= 7 && this.tick <= 16) {
                            // Drawn raised by the target's elevation, plus 5 pixels.
                            altSpriteSheet.drawFrame((this.tick - 11) / 2 % altSpriteSheet.frameCount, caster.x, caster.y - caster.jumpHeight + 5, this.facing, 33, canvas);
                        }
                        if (this.tick >= 24 && this.tick <= 29) {
                            altSpriteSheet.drawFrame((2 - (this.tick - 34)) / 2 % altSpriteSheet.frameCount, caster.x, caster.y - caster.jumpHeight + 5, this.facing, 33, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) effects.get(i)).kind == 1) {
                            // Type 1 effects use frames 3 to 5 of the HUD sheet; other types loop
                            // the whole effect sheet.
                            hudSheet.drawFrame(3 + bullet.tick % 3, bullet.x, bullet.y, 0, 3, canvas);
                        } else {
                            effectSheet.drawFrame(bullet.tick % effectSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        weaponSheet.drawFrame(shot.tick / 2 % weaponSheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 11:
                    if (this.tick > 3 && this.tick < 12) {
                        // Drawn at the cursor rather than at the effect's own position, and only
                        // during phases 4 to 11.
                        weaponSheet.drawFrame(lane * weaponSheet.columns + this.tick % weaponSheet.columns, cursorX, cursorY, this.facing, 3, canvas);
                        // A random frame is picked on every draw, which makes the overlay flicker.
                        effectSheet.drawFrame(MathUtil.random(effectSheet.frameCount), cursorX, cursorY, this.facing, 3, canvas);
                        altSpriteSheet.drawFrame(this.tick % altSpriteSheet.frameCount, this.x, y, 0, 33, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet shot = (Bullet) shots.get(i);
                        bodySheet.drawFrame(shot.tick % bodySheet.frameCount, shot.x, shot.y, 0, 33, canvas);
                    }
                    return;
                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                    drawTrailEffects(canvas);
                    return;
                case 13:
                case 258:
                    if (!isTargetGone(1)) {
                        if (this.tick >= 7 && this.tick <= 12) {
                            bodySheet.drawFrame((this.tick - 7) / 2, caster.x, caster.y, this.facing, 33, canvas);
                        }
                        if (this.tick >= 9 && this.tick <= 11) {
                            altSpriteSheet.drawFrame((this.tick - 9) % altSpriteSheet.frameCount, caster.x, caster.y - caster.jumpHeight + 5, this.facing, 33, canvas);
                        }
                        if (this.tick >= 18 && this.tick <= 20) {
                            altSpriteSheet.drawFrame((2 - (this.tick - 18)) % altSpriteSheet.frameCount, caster.x, caster.y - caster.jumpHeight + 5, this.facing, 33, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        // Kind 13 draws a whole weapon frame; skillId 258 draws only the top 62 rows
                        // of the weapon image, and only once it is loaded.
                        if (skillId == 13) {
                            weaponSheet.drawFrame(0, shot.x, shot.y, this.facing, 3, canvas);
                        } else if (weaponSheet.image != null) {
                            canvas.drawRegion(weaponSheet.image, 0, 0, weaponSheet.frameWidth, 62, 0, shot.x, shot.y, 33);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        effectSheet.drawFrame(bullet.tick % effectSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    return;
                case 16:
                case 51:
                    // Shown only until duration; lane picks the tile row as in the shot case
                    // above.
                    if (this.tick < duration) {
                        altSpriteSheet.drawFrame(lane * altSpriteSheet.columns + this.tick % altSpriteSheet.columns, this.x, y, this.facing, 3, canvas);
                        // The body overlay is optional here; without a body sheet only the alt
                        // tile shows.
                        if (bodySheet != null) {
                            bodySheet.drawFrame(lane * bodySheet.columns + MathUtil.random(bodySheet.columns), this.x, y, this.facing, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 18:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        // Shots use this effect's variant as their flip value.
                        bodySheet.drawFrame(0, shot.x, shot.y, this.variant, 3, canvas);
                    }
                    return;
                case 19:
                    // Draws at the target's position for phases 1 to 12, one frame per two phases.
                    if (!isTargetGone(1) && this.tick > 0 && this.tick <= 12) {
                        bodySheet.drawFrame(this.tick / 2 % bodySheet.frameCount, caster.x, caster.y, 0, 33, canvas);
                        return;
                    }
                    break;
                case 20:
                    if (this.tick >= 17 && this.tick <= 24) {
                        bodySheet.drawFrame((this.tick - 17) / 2, this.x, y, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 22:
                case 98:
                    if (!isTargetGone(1)) {
                        // Phases 0 to 4 show the alt sheet and 10 to 14 the body, both lifted by
                        // the target's elevation.
                        if (this.tick < 5) {
                            altSpriteSheet.drawFrame(this.tick % altSpriteSheet.frameCount, caster.x, caster.y - caster.jumpHeight, 0, 33, canvas);
                        }
                        if (this.tick >= 10 && this.tick <= 14) {
                            bodySheet.drawFrame(this.tick % bodySheet.frameCount, caster.x, caster.y - caster.jumpHeight, 0, 33, canvas);
                            return;
                        }
                    }
                    break;
                case 23:
                    if (this.tick < finalStage) {
                        bodySheet.drawFrame(3, this.x, y, 0, 3, canvas);
                        return;
                    }
                    break;
                case 25:
                case 235:
                    drawEffects(canvas);
                    return;
                case 26:
                case 236:
                    drawItems(canvas);
                    return;
                case 27:
                    // Switches between the two sheets every two phases: phases 0 and 1 use body, 2
                    // and 3 use alt, and so on.
                    if (this.tick % 4 < 2) {
                        drawWithSheet(canvas, bodySheet, this.variant, this.x, y);
                        return;
                    }
                    drawWithSheet(canvas, altSpriteSheet, this.variant, this.x, y);
                    return;
                case 28:
                    bodySheet.drawFrame(this.tick / 2 % bodySheet.frameCount, this.x, y, 0, 3, canvas);
                    return;
                case 29:
                    bodySheet.drawFrame(this.tick % bodySheet.frameCount, caster.x, caster.y + 5, this.facing, 33, canvas);
                    return;
                case 30:
                    // After the first three phases the effect shows one still frame at
                    // targetX/targetY instead of its own position.
                    if (this.tick < 3) {
                        bodySheet.drawFrame(this.tick / range % bodySheet.frameCount, this.x, y, this.facing, 3, canvas);
                        return;
                    }
                    altSpriteSheet.drawFrame(0, targetX, targetY, this.facing, 3, canvas);
                    return;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                    // The weapon overlay is optional and reuses the alt sheet's frame count for
                    // its index.
                    if (this.tick < duration) {
                        altSpriteSheet.drawFrame(lane * altSpriteSheet.columns + this.tick % altSpriteSheet.columns, this.x, y, this.facing, 3, canvas);
                        if (weaponSheet != null) {
                            weaponSheet.drawFrame(this.tick % altSpriteSheet.frameCount, this.x, y, this.facing, 3, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(shot.tick % bodySheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                        if (weaponSheet != null) {
                            weaponSheet.drawFrame(shot.tick % weaponSheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 32:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) shots.get(i)).kind == 0) {
                            bodySheet.drawFrame(0, bullet.x, bullet.y, this.facing, 33, canvas);
                        } else {
                            altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x, bullet.y, this.facing, 33, canvas);
                        }
                    }
                    return;
                case 34:
                    // Phase 0 draws at the effect's position, half a target height lower; tick 1
                    // draws at the target.
                    if (this.tick <= 1 && caster != null) {
                        if (this.tick == 0) {
                            altSpriteSheet.drawFrame(this.tick, this.x, y + caster.height / 2, this.facing, 33, canvas);
                        } else {
                            altSpriteSheet.drawFrame(this.tick, caster.x, caster.y, this.facing, 33, canvas);
                        }
                    }
                    if (this.tick >= 7 && caster != null) {
                        // Puts the frame 16 pixels to either side of the target depending on
                        // facing; facing 0 uses the left side.
                        int offsetX = 16;
                        if (this.facing == 0) {
                            offsetX = -16;
                        }
                        bodySheet.drawFrame(2, caster.x + offsetX, caster.y - caster.height / 2 + 2, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 35:
                    if (this.tick == 0 && caster != null) {
                        altSpriteSheet.drawFrame(0, this.x, y + caster.height / 2, this.facing, 33, canvas);
                    }
                    if (this.tick >= 5 && caster != null) {
                        int offsetX = 16;
                        if (this.facing == 0) {
                            offsetX = -16;
                        }
                        bodySheet.drawFrame(2, caster.x + offsetX, caster.y - caster.height / 2 + 2, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        TrailPoint bullet = (TrailPoint) shots.get(i);
                        altSpriteSheet.drawFrame(bullet.tick / 2, bullet.x, bullet.y, this.facing, 33, canvas);
                    }
                    return;
                case 39:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(2, shot.x, shot.y, this.facing, 33, canvas);
                    }
                    return;
                case 40:
                    // The beam is three bars 6, 4 and 2 pixels tall, all centred on y, each
                    // drawn over the one before. With facing 0 it runs from x to targetX.
                    if (this.facing == 0) {
                        canvas.setColor(-820712);
                        canvas.fillRect(this.x, y - 3, targetX - this.x, 6);
                        canvas.setColor(-791797);
                        canvas.fillRect(this.x, y - 2, targetX - this.x, 4);
                        canvas.setColor(-1);
                        canvas.fillRect(this.x, y - 1, targetX - this.x, 2);
                        return;
                    }
                    canvas.setColor(-820712);
                    canvas.fillRect(targetX, y - 3, this.x - targetX, 6);
                    canvas.setColor(-791797);
                    canvas.fillRect(targetX, y - 2, this.x - targetX, 4);
                    canvas.setColor(-1);
                    canvas.fillRect(targetX, y - 1, this.x - targetX, 2);
                    return;
                case 45:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(1, shot.x, shot.y, shot.facing, 3, canvas);
                    }
                    return;
                case 52:
                case 189:
                case 221:
                    if (this.tick < duration) {
                        altSpriteSheet.drawFrame(lane * altSpriteSheet.columns + this.tick % altSpriteSheet.columns, this.x, y, this.facing, 3, canvas);
                        // Picks a random tile from the second row onward; skillId 221 moves half of
                        // these picks four tiles back.
                        int frame = 12 + MathUtil.random(bodySheet.columns);
                        if (skillId == 221 && MathUtil.random(2) == 0) {
                            frame -= 4;
                        }
                        bodySheet.drawFrame(frame, this.x, y, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        // Tile 12 - 4 * type + tick: type 1 at tick 2 gives tile 10.
                        bodySheet.drawFrame(12 - (bullet.kind << 2) + bullet.tick, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    return;
                case 54:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot;
                        if ((shot = (Bullet2) shots.get(i)).frame == 0) {
                            bodySheet.drawFrame(0, shot.x, shot.y, shot.facing, 3, canvas);
                        } else {
                            weaponSheet.drawFrame(shot.tick / 2 % 3, shot.x, shot.y, shot.facing, 3, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        // These effects follow their owner actor each frame; an effect whose owner
                        // is null or dead is not drawn.
                        if ((bullet = (Bullet) effects.get(i)).owner != null && !bullet.owner.isDead()) {
                            if (bullet.kind == 0) {
                                // mode is used as the flip value here.
                                bodySheet.drawFrame(2, bullet.owner.x, bullet.owner.y - bullet.owner.height / 2, bullet.mode, 3, canvas);
                            } else if (bullet.kind == 1) {
                                altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.owner.x, bullet.owner.y - bullet.owner.height / 2 + 5, bullet.mode, 33, canvas);
                            }
                        }
                    }
                    return;
                case 57:
                case 64:
                case 66:
                    if (this.tick < finalStage) {
                        bodySheet.drawFrame(0, this.x, y, 0, 3, canvas);
                        return;
                    }
                    break;
                case 58:
                    bodySheet.drawFrame(2, this.x, y, 0, 3, canvas);
                    return;
                case 59:
                    if (!isTargetGone(2)) {
                        if (this.tick < 6) {
                            // Phases 0 to 5 play frames 0 to 2; after that frame 3 blinks, shown
                            // two phases out of every four.
                            bodySheet.drawFrame(this.tick / 2, target.x, target.y - target.height / 2, 0, 3, canvas);
                            return;
                        }
                        if (this.tick % 4 < 2) {
                            bodySheet.drawFrame(3, target.x, target.y - target.height / 2, 0, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 60:
                    if (!isTargetGone(2)) {
                        if (this.tick < 9) {
                            // Phases 0 to 8 play frames 4 to 6; after that frame 7 shows three
                            // phases out of every four.
                            bodySheet.drawFrame(4 + this.tick / 3, target.x, target.y - target.height / 2, 0, 3, canvas);
                            return;
                        }
                        if (this.tick % 4 < 3) {
                            bodySheet.drawFrame(7, target.x, target.y - target.height / 2, 0, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 62:
                    // Drawn at the start point instead of the current position.
                    bodySheet.drawFrame(this.tick / range % bodySheet.frameCount, startX, startY, 0, 33, canvas);
                    return;
                case 63:
                case 190:
                case 222:
                    // Both windows use tick % 10, so phases 10 to 12 and 20 to 22 each play
                    // frames 0, 1 and 2.
                    if (this.tick >= 20 && this.tick < 23 || this.tick >= 10 && this.tick < 13) {
                        bodySheet.drawFrame(this.tick % 10, this.x, y, this.facing, 3, canvas);
                    }
                    // Only skillId 222 draws its effects list.
                    if (skillId == 222) {
                        for (int i = 0; i < effects.size(); i++) {
                            TrailPoint bullet = (TrailPoint) effects.get(i);
                            effectSheet.drawFrame(bullet.tick / 2, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet shot = (Bullet) shots.get(i);
                        altSpriteSheet.drawFrame(lane * altSpriteSheet.columns + shot.tick % altSpriteSheet.columns, shot.x, shot.y, 0, 3, canvas);
                        weaponSheet.drawFrame(MathUtil.random(weaponSheet.frameCount), shot.x, shot.y, 0, 3, canvas);
                    }
                    return;
                case 65:
                case 107:
                    if (this.tick < 4) {
                        bodySheet.drawFrame(this.tick / 2, this.x, y, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                case 226:
                    // Shows the variant frame from tick 10 up to and including duration.
                    if (this.tick >= 10 && this.tick <= duration) {
                        drawWithSheet(canvas, bodySheet, this.variant, this.x, y);
                        return;
                    }
                    break;
                case 70:
                    if (this.tick < 4) {
                        bodySheet.drawFrame(this.tick / 2, this.x, y, this.facing, 33, canvas);
                        return;
                    }
                    altSpriteSheet.drawFrame(this.tick % altSpriteSheet.frameCount, this.x, y, this.facing, 33, canvas);
                    return;
                case 72:
                case 92:
                    bodySheet.drawFrame(3, this.x, y, this.facing, 3, canvas);
                    return;
                case 73:
                case 74:
                    if (this.tick < 2) {
                        bodySheet.drawFrame(0, this.x, y, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 75:
                    if (this.tick < 2) {
                        // The marker at the target shows only during the first two phases; the
                        // body frame given by variant always shows.
                        altSpriteSheet.drawFrame(0, targetX, targetY, this.facing, 3, canvas);
                    }
                    bodySheet.drawFrame(this.variant, this.x, y, this.facing, 3, canvas);
                    return;
                case 77:
                    {
                        int x = this.x;
                        int y = this.y;
                        // After tick 7 the alt frame is drawn 15 pixels below the body frame.
                        if (this.tick > 7) {
                            bodySheet.drawFrame(0, x, y, this.facing, 3, canvas);
                            y += 15;
                            altSpriteSheet.drawFrame(0, x, y, this.facing, 3, canvas);
                            return;
                        }
                        break;
                    }
                case 82:
                case 144:
                    if (this.tick <= duration) {
                        bodySheet.drawFrame(this.tick / range % bodySheet.frameCount, this.x, y, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 84:
                case 181:
                case 213:
                    drawEndEffects(canvas);
                    return;
                case 85:
                case 182:
                case 214:
                    drawProjectileOverlays(canvas);
                    return;
                case 86:
                case 157:
                case 183:
                case 215:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot;
                        int height;
                        // The visible height grows by a third of the frame each tick and is capped
                        // at one frame. The source starts that many rows above the frame's bottom,
                        // so the sprite rises out of its base. Example, frameHeight 30: tick 0
                        // shows 10 rows, tick 1 shows rows 40 to 59 of the strip (the bottom 20
                        // rows of frame 1).
                        if ((height = (shot = (Bullet2) shots.get(i)).tick * bodySheet.frameHeight / 3 + bodySheet.frameHeight / 3) > bodySheet.frameHeight) {
                            height = bodySheet.frameHeight;
                        }
                        if (bodySheet.image != null) {
                            canvas.drawRegion(bodySheet.image, 0, bodySheet.frameHeight - height + shot.tick % bodySheet.frameCount * bodySheet.frameHeight, bodySheet.frameWidth, height, 0, shot.x, shot.y, 33);
                        }
                    }
                    return;
                case 87:
                case 184:
                case 216:
                    // Four two-tick windows each play body frames 0 and 1 just above the target.
                    if (this.tick > 12 && this.tick < 15) {
                        bodySheet.drawFrame(this.tick - 13, caster.x, caster.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    if (this.tick > 22 && this.tick < 25) {
                        bodySheet.drawFrame(this.tick - 23, caster.x, caster.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    if (this.tick > 28 && this.tick < 31) {
                        bodySheet.drawFrame(this.tick - 29, caster.x, caster.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    if (this.tick > 34 && this.tick < 37) {
                        bodySheet.drawFrame(this.tick - 35, caster.x, caster.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 93:
                    // Phases 3 to 5 play frames 0 to 2, phases 9 to 11 play them in reverse (2 to
                    // 0), and phases 27 and 28 play frames 0 and 1.
                    if (this.tick > 2 && this.tick < 6) {
                        bodySheet.drawFrame(this.tick - 3, caster.x, caster.y - 10, this.facing, 33, canvas);
                    }
                    if (this.tick > 8 && this.tick < 12) {
                        bodySheet.drawFrame(11 - this.tick, caster.x, caster.y - 10, this.facing, 33, canvas);
                    }
                    if (this.tick > 26 && this.tick < 29) {
                        bodySheet.drawFrame(this.tick - 27, caster.x, caster.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 94:
                    if (this.tick <= 3) {
                        bodySheet.drawFrame(this.tick / 2, this.x, y, this.facing, 33, canvas);
                    }
                    if (this.tick > 3 && this.tick <= 7) {
                        // In the second half the image is flipped to the other side: facing 0
                        // becomes 2, any other facing becomes 0.
                        bodySheet.drawFrame((this.tick - 4) / 2, this.x, y, this.facing == 0 ? 2 : 0, 33, canvas);
                        return;
                    }
                    break;
                case 95:
                    if (this.tick < 2) {
                        bodySheet.drawFrame(this.tick, this.x, y + 3, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(shot.frame, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 96:
                    drawHitShadow(canvas);
                    return;
                case 97:
                    if (this.tick < 4) {
                        weaponSheet.drawFrame(this.tick, this.x, y, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot;
                        if ((shot = (Bullet2) shots.get(i)).frame == 0) {
                            bodySheet.drawFrame(this.tick % bodySheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                        } else {
                            altSpriteSheet.drawFrame(this.tick % altSpriteSheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 99:
                    {
                        int frame;
                        // frame is always below 4, so only tick < 8 limits this. Each frame rises
                        // 2 pixels, and a second, flipped copy is drawn 20 pixels above the first.
                        if ((frame = this.tick % 4) < 4 && this.tick < 8) {
                            bodySheet.drawFrame(frame, this.x, y - (frame << 1) + 5, this.facing, 3, canvas);
                            int flip = 1;
                            // The mirrored copy uses flip 3 when the effect faces 2 and flip 1
                            // otherwise.
                            if (this.facing == 2) {
                                flip = 3;
                            }
                            bodySheet.drawFrame(frame, this.x, y - (frame << 1) - 15, flip, 3, canvas);
                            return;
                        }
                        break;
                    }
                case 100:
                    if (this.tick >= 5 && this.tick <= 11) {
                        bodySheet.drawFrame(0, caster.x, caster.y, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 101:
                    if (this.tick >= 6 && this.tick <= 15) {
                        // Over phases 6 to 15, (tick - 2) % 4 loops frames 0 to 3, starting at 0
                        // on tick 6.
                        int frame = (this.tick - 2) % 4;
                        bodySheet.drawFrame(frame, caster.x + targetX, caster.y - caster.height / 2 - (frame << 1) + 5, this.facing, 3, canvas);
                        int flip = 1;
                        if (this.facing == 2) {
                            flip = 3;
                        }
                        bodySheet.drawFrame(frame, caster.x + targetX, caster.y - caster.height / 2 - (frame << 1) - 15, flip, 3, canvas);
                        return;
                    }
                    break;
                case 102:
                    if (this.tick < 4) {
                        weaponSheet.drawFrame(this.tick, this.x, y, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(shot.tick % bodySheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        altSpriteSheet.drawFrame((bullet.tick + bullet.frame) % altSpriteSheet.frameCount, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    return;
                case 103:
                    if (this.tick < 4) {
                        altSpriteSheet.drawFrame(0, this.x, y, this.facing, 33, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        // Type 2 bullets always use flip 5, whatever the facing.
                        byte flip = (byte) this.facing;
                        if (bullet.kind == 2) {
                            flip = 5;
                        }
                        bodySheet.drawFrame(bullet.kind, bullet.x, bullet.y, flip, 3, canvas);
                    }
                    return;
                case 104:
                    // The alt frame blinks on odd phases below 8.
                    if (this.tick < 8 && this.tick % 2 == 1) {
                        altSpriteSheet.drawFrame(0, this.x, y, this.facing, 33, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        // Type 4 shows the alt frame, type 3 reuses body frame 2, type 2 forces
                        // flip 5, and other types use their type as frame and mode as flip.
                        if ((bullet = (Bullet) shots.get(i)).kind == 4) {
                            altSpriteSheet.drawFrame(0, bullet.x, bullet.y, this.facing, 33, canvas);
                        } else {
                            int flip = bullet.mode;
                            int frame = bullet.kind;
                            if (bullet.kind == 2) {
                                flip = 5;
                            } else if (bullet.kind == 3) {
                                frame = 2;
                            }
                            bodySheet.drawFrame(frame, bullet.x, bullet.y, flip, 3, canvas);
                        }
                    }
                    return;
                case 106:
                    // From tick 10 the shots blink, shown only while tick % 4 is 2 or 3.
                    if (this.tick < 10 || this.tick % 4 > 1) {
                        for (int i = 0; i < shots.size(); i++) {
                            Bullet bullet = (Bullet) shots.get(i);
                            bodySheet.drawFrame((this.tick / 2 + bullet.kind) % 3, bullet.x, bullet.y, this.facing, 3, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet2 shot = (Bullet2) effects.get(i);
                        // These effects hold Bullet2 entries; the alt frame under each one shows
                        // on even ticks only.
                        bodySheet.drawFrame((this.tick + shot.frame) % 3, shot.x, shot.y - 4, this.facing, 3, canvas);
                        if (shot.tick % 2 == 0) {
                            altSpriteSheet.drawFrame(0, shot.x, shot.y + 4, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 108:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        // variant is the bullet's first frame and facing its frame divisor
                        // (fireTwin sets 4, updateWaveRows 2 from tick 4).
                        bodySheet.drawFrame((bullet.variant + this.tick / bullet.facing) % bodySheet.frameCount, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    return;
                case 109:
                    drawBodyAndSubs(canvas);
                    return;
                case 110:
                    drawFrontAndSubs(canvas);
                    return;
                case 111:
                    drawEffectB(canvas);
                    return;
                case 112:
                    bodySheet.drawFrame(this.tick / range % bodySheet.frameCount, this.x, y, this.facing, 3, canvas);
                    return;
                case 113:
                case 150:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(this.tick % bodySheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 114:
                case 115:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(4, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 116:
                    if (this.tick >= 11 && this.tick <= 16) {
                        bodySheet.drawFrame((this.tick - 11) / 3, this.x + targetX, y, this.facing, 3, canvas);
                        return;
                    }
                    if (this.tick >= 26 && this.tick <= 31) {
                        bodySheet.drawFrame((this.tick - 26) / 3, this.x + targetX, y, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 117:
                    drawEffectA(canvas);
                    return;
                case 118:
                    // With more than one target, each shot is drawn with its own mode as flip;
                    // otherwise a single frame is drawn at the effect's position.
                    if (entries.size() > 1) {
                        for (int i = 0; i < shots.size(); i++) {
                            Bullet bullet = (Bullet) shots.get(i);
                            bodySheet.drawFrame(bullet.tick / 2, bullet.x, bullet.y, bullet.mode, 3, canvas);
                        }
                        return;
                    }
                    bodySheet.drawFrame(this.tick / 2, this.x, y, this.facing, 3, canvas);
                    return;
                case 119:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(0, shot.x, shot.y, shot.facing, 3, canvas);
                        altSpriteSheet.drawFrame(0, shot.x, shot.y + 30, shot.facing, 3, canvas);
                        // Side flames are drawn on even phases only, 25 pixels behind the shot for
                        // facing 0 or 2; other facings get none.
                        if (this.tick % 2 == 0) {
                            if (shot.facing == 0) {
                                weaponSheet.drawFrame(MathUtil.random(2), shot.x - 25, shot.y, 0, 3, canvas);
                            } else if (shot.facing == 2) {
                                weaponSheet.drawFrame(MathUtil.random(2), shot.x + 25, shot.y, 2, 3, canvas);
                            }
                        }
                    }
                    return;
                case 120:
                    if (this.tick <= 9) {
                        // Offsets here are not mirrored by dir.
                        altSpriteSheet.drawFrame(0, this.x + offsets[2][0], y + offsets[2][1], this.facing, 3, canvas);
                    } else if (this.tick >= 10 && this.tick <= 11) {
                        bodySheet.drawFrame(0, this.x + offsets[0][0], y + offsets[0][1], this.facing, 3, canvas);
                        altSpriteSheet.drawFrame(1, this.x + offsets[3][0], y + offsets[3][1], this.facing, 3, canvas);
                    } else if (this.tick >= 12 && this.tick <= 13) {
                        bodySheet.drawFrame(1, this.x + offsets[1][0], y + offsets[1][1], this.facing, 3, canvas);
                        altSpriteSheet.drawFrame(2, this.x + offsets[4][0], y + offsets[4][1], this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        weaponSheet.drawFrame(bullet.kind, bullet.x, bullet.y, this.facing, 33, canvas);
                    }
                    return;
                case 121:
                    if (this.tick >= 13) {
                        bodySheet.drawFrame(this.tick / 2 % bodySheet.frameCount, this.x, y, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 122:
                    if (this.tick >= 16) {
                        bodySheet.drawFrame(this.tick / 2 % bodySheet.frameCount, this.x, y, this.facing, 3, canvas);
                        // The marker at targetX/targetY alternates two frames every two phases.
                        altSpriteSheet.drawFrame(this.tick / 2 % 2, targetX, targetY, this.facing, 0, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        weaponSheet.drawFrame(shot.tick % weaponSheet.frameCount, shot.x, shot.y, this.facing, 33, canvas);
                    }
                    return;
                case 123:
                case 185:
                case 217:
                    if (this.tick >= 9 && this.tick <= 11 || this.tick >= 24 && this.tick <= 26) {
                        // A flash at the target in phases 9 to 11 and 24 to 26.
                        hudSheet.drawFrame(0, caster.x, caster.y, this.facing, 33, canvas);
                    }
                    if (this.tick <= 11 || this.tick >= 26) {
                        // Kinds 185 and 217 draw the body as a tile shifted 5 pixels forward; skillId
                        // 217 uses tiles two further on.
                        if (skillId != 185 && skillId != 217) {
                            bodySheet.drawFrame(this.tick / 2 % bodySheet.frameCount, this.x, y, this.facing, 3, canvas);
                        } else {
                            int frame = this.tick / 2 % bodySheet.frameCount;
                            if (skillId == 217) {
                                frame += 2;
                            }
                            bodySheet.drawFrame(frame, this.x + dir * 5, y, this.facing, 3, canvas);
                        }
                        altSpriteSheet.drawFrame(this.tick / 2 % 2, targetX, targetY, this.facing, 0, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Particle bullet;
                        // The weapon frames 0 to 2 play over ticks 3 to 8, and the effect frames 0
                        // to 2 over ticks 0 to 5, so the two overlap and then hand over.
                        if ((bullet = (Particle) shots.get(i)).tick >= 3 && (bullet.tick - 3) / 2 < 3) {
                            weaponSheet.drawFrame((bullet.tick - 3) / 2, bullet.x, bullet.y, this.facing, 3, canvas);
                        }
                        if (bullet.tick / 2 < 3) {
                            effectSheet.drawFrame(bullet.tick / 2, bullet.x, bullet.y, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 124:
                case 186:
                case 218:
                    if (this.tick >= 0 && this.tick <= 5) {
                        bodySheet.drawFrame(0, caster.x, caster.y - caster.jumpHeight, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 125:
                case 162:
                case 187:
                    if (caster.active) {
                        bodySheet.drawFrame(0, caster.x, caster.y - caster.jumpHeight, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 126:
                case 159:
                case 192:
                    for (int i = 0; i < shots.size(); i++) {
                        // One copy of body frame 2 is drawn at the effect's position for each
                        // shot, all at the same spot.
                        bodySheet.drawFrame(2, this.x, y, 0, 3, canvas);
                    }
                    if (caster.active) {
                        altSpriteSheet.drawFrame(0, caster.x, caster.y - caster.jumpHeight, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 127:
                case 193:
                case 225:
                    if (this.tick >= 7 && this.tick <= 15) {
                        // Drawn 40 pixels ahead of the target along dir, 10 pixels above
                        // its middle.
                        bodySheet.drawFrame(this.tick / 2 % bodySheet.frameCount, caster.x + dir * 40, caster.y - caster.height / 2 - 10, this.facing, 3, canvas);
                    }
                    if (this.tick >= 15) {
                        weaponSheet.drawFrame(0, this.x, y + 50, this.facing, 3, canvas);
                        // frameSequence is looped by tick / 2 so any tick maps into the table.
                        altSpriteSheet.drawFrame(frameSequence[this.tick / 2 % frameSequence.length], this.x, y, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 133:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        // Each shot shakes by a random offset of up to 3 pixels every draw.
                        bodySheet.drawFrame((shot.frame + shot.tick / 2) % bodySheet.frameCount, shot.x + MathUtil.randomSpread(3), shot.y + MathUtil.randomSpread(3), shot.facing, 3, canvas);
                    }
                    if (this.tick >= 2 && this.tick <= 4) {
                        altSpriteSheet.drawFrame(this.tick - 7, this.x + dir * 17, y, this.facing == 2 ? 0 : 2, 3, canvas);
                    }
                    if (this.tick >= 10 && this.tick <= 12) {
                        altSpriteSheet.drawFrame(this.tick - 15, this.x + dir * 17, y, this.facing == 2 ? 0 : 2, 3, canvas);
                        return;
                    }
                    break;
                case 134:
                case 135:
                    if (effectSheet != null) {
                        for (int i = 0; i < effects.size(); i++) {
                            Bullet bullet = (Bullet) effects.get(i);
                            effectSheet.drawFrame(1 + bullet.tick / 2, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot;
                        // mode 1 shots draw a weapon tile; the rest animate the body sheet from
                        // their start frame. Both jitter by up to 5 pixels.
                        if ((shot = (Bullet2) shots.get(i)).mode == 1) {
                            weaponSheet.drawFrame(shot.frame % weaponSheet.frameCount, shot.x + MathUtil.randomSpread(5), shot.y + MathUtil.randomSpread(5), shot.facing, 3, canvas);
                        } else {
                            bodySheet.drawFrame((shot.frame + shot.tick / 2) % bodySheet.frameCount, shot.x + MathUtil.randomSpread(5), shot.y + MathUtil.randomSpread(5), shot.facing, 3, canvas);
                        }
                    }
                    if (this.tick >= 2 && this.tick <= 4) {
                        altSpriteSheet.drawFrame(this.tick - 7, this.x + dir * 17, y, this.facing == 2 ? 0 : 2, 3, canvas);
                    }
                    if (this.tick >= 5 && this.tick <= 7) {
                        altSpriteSheet.drawFrame(this.tick - 15, this.x + dir * 17, y, this.facing == 2 ? 0 : 2, 3, canvas);
                    }
                    // The last window draws raised by the target's elevation, so it runs only
                    // after isTargetGone(1) returns false.
                    if (!isTargetGone(1) && this.tick >= 10 && this.tick <= 13) {
                        altSpriteSheet.drawFrame(this.tick - 15, this.x + dir * 17, y - caster.jumpHeight, this.facing == 2 ? 0 : 2, 3, canvas);
                        return;
                    }
                    break;
                case 136:
                    // Single-tick flashes: alt on phases 4, 10 and 14, body on 1, 3, 11 and 13.
                    if (this.tick == 4 || this.tick == 10 || this.tick == 14) {
                        altSpriteSheet.drawFrame(0, caster.x, caster.y, this.facing, 33, canvas);
                    }
                    if (this.tick != 1 && this.tick != 3 && this.tick != 11 && this.tick != 13) {
                        break;
                    }
                    bodySheet.drawFrame(0, caster.x, caster.y, 0, 33, canvas);
                    return;
                case 137:
                case 138:
                    // Alt on phases 2, 13 and 18, body on 3, 12 and 19.
                    if (this.tick == 2 || this.tick == 13 || this.tick == 18) {
                        altSpriteSheet.drawFrame(0, caster.x, caster.y, this.facing, 33, canvas);
                    }
                    if (this.tick != 3 && this.tick != 12 && this.tick != 19) {
                        break;
                    }
                    bodySheet.drawFrame(0, caster.x, caster.y, 0, 33, canvas);
                    return;
                case 139:
                    if (this.tick > 2 && this.tick < 16) {
                        // Drawn at the cursor during phases 3 to 15, with a random effect frame
                        // flickering on top.
                        weaponSheet.drawFrame(lane * weaponSheet.columns + this.tick % weaponSheet.columns, cursorX, cursorY, this.facing, 3, canvas);
                        effectSheet.drawFrame(MathUtil.random(effectSheet.frameCount), cursorX, cursorY, this.facing, 3, canvas);
                        altSpriteSheet.drawFrame(this.tick % altSpriteSheet.frameCount, this.x, y, 0, 33, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet shot = (Bullet) shots.get(i);
                        bodySheet.drawFrame(shot.tick % bodySheet.frameCount, shot.x, shot.y, 0, 33, canvas);
                        // Each shot throws a random spark up to 10 pixels to the side and up to 10
                        // above.
                        effectSheet.drawFrame(MathUtil.random(effectSheet.frameCount), shot.x + MathUtil.randomSpread(10), shot.y - MathUtil.random(10), 0, 33, canvas);
                    }
                    return;
                case 140:
                    if (this.tick > 2 && this.tick < 18) {
                        weaponSheet.drawFrame(lane * weaponSheet.columns + this.tick % weaponSheet.columns, cursorX, cursorY, this.facing, 3, canvas);
                        effectSheet.drawFrame(MathUtil.random(effectSheet.frameCount), cursorX, cursorY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet shot = (Bullet) shots.get(i);
                        sprites[2].drawFrame(shot.tick % sprites[2].frameCount, shot.x, shot.y, 0, 3, canvas);
                    }
                    // During phases 32 to 36, three draws in four scatter a random number of drops
                    // across 25 pixels from the target's x, 70 pixels above it.
                    if (this.tick >= 32 && this.tick <= 36 && !isTargetGone(2) && MathUtil.random(4) != 0) {
                        int count = MathUtil.randomRange(1, 5);
                        for (int i = 0; i < count; i++) {
                            int dropX = MathUtil.randomRange(0, 25) + target.x;
                            sprites[1].drawFrame(MathUtil.random(sprites[1].frameCount), dropX, target.y - 70, 0, 0, canvas);
                        }
                    }
                    // Over phases 20 to 38 the marker 60 pixels above the target shows frame 0 for
                    // 20 to 23 and 36 to 38, frame 1 for 24 to 27 and frame 2 for 28 to 35.
                    if (this.tick >= 20 && this.tick <= 38) {
                        if (this.tick >= 24 && this.tick < 36) {
                            if (this.tick < 28) {
                                sprites[0].drawFrame(1, target.x, target.y - 60, 0, 33, canvas);
                                return;
                            }
                            if (this.tick < 36) {
                                sprites[0].drawFrame(2, target.x, target.y - 60, 0, 33, canvas);
                                return;
                            }
                            break;
                        }
                        sprites[0].drawFrame(0, target.x, target.y - 60, 0, 33, canvas);
                        return;
                    }
                    break;
                case 142:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet shot = (Bullet) shots.get(i);
                        // Coordinates are in tenths of a pixel; frames advance with the effect's
                        // tick, offset by each shot's start frame.
                        bodySheet.drawFrame((shot.kind + this.tick) % bodySheet.frameCount, shot.x / 10, shot.y / 10, shot.direction, 3, canvas);
                    }
                    return;
                case 147:
                    bodySheet.drawFrame(5, this.x, y, this.facing, 3, canvas);
                    return;
                case 149:
                    {
                        int frame;
                        // Plays frames 0 to 2 and then holds frame 2.
                        if ((frame = this.tick) > 2) {
                            frame = 2;
                        }
                        bodySheet.drawFrame(frame, this.x, y, this.facing, 3, canvas);
                        return;
                    }
                case 151:
                case 152:
                case 153:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        // variant picks a group of three frames, and the first two alternate every
                        // two phases: variant 2 at tick 5 gives frame 6.
                        bodySheet.drawFrame(this.variant * 3 + this.tick / 2 % 2, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 154:
                    bodySheet.drawFrame(this.tick % bodySheet.frameCount, this.x, y, this.facing, 3, canvas);
                    return;
                case 155:
                    if (this.tick < 2 || this.tick > 5) {
                        // Outside phases 2 to 5 the body loops. Inside them the alt sheet shows
                        // frames 0, 1, 1, 0 for phases 2, 3, 4, 5.
                        bodySheet.drawFrame(this.tick % bodySheet.frameCount, this.x + cursorX, y, this.facing, 3, canvas);
                    }
                    if (this.tick < 6 && this.tick > 1) {
                        altSpriteSheet.drawFrame((this.tick + (this.tick > 3 ? 1 : 0)) % 2, this.x + cursorX, y, 0, 3, canvas);
                        return;
                    }
                    break;
                case 158:
                case 177:
                    if (this.tick >= 20 && this.tick <= 25) {
                        bodySheet.drawFrame(0, caster.x, caster.y - caster.jumpHeight, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 160:
                    drawHeadEffects(canvas);
                    return;
                case 161:
                    drawBackground(canvas);
                    return;
                case 164:
                case 227:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) shots.get(i)).mode == 0) {
                            bodySheet.drawFrame(bullet.kind, bullet.x, bullet.y, this.facing, 3, canvas);
                        } else {
                            altSpriteSheet.drawFrame(bullet.kind, bullet.x, bullet.y, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 165:
                case 166:
                    {
                        int frame;
                        // Visible in 4 phases out of every 12, playing frames 0 and 1.
                        if ((frame = this.tick / 2 % 6) < 2) {
                            bodySheet.drawFrame(frame, this.x, y, this.facing, 33, canvas);
                            return;
                        }
                        break;
                    }
                case 167:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        weaponSheet.drawFrame(bullet.kind, bullet.x, bullet.y, 0, 33, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        effectSheet.drawFrame(bullet.tick / 3, bullet.x, bullet.y, 0, 33, canvas);
                    }
                    if (this.tick >= 4 && this.tick <= 5) {
                        // For phases 4 and 5 the HUD image is cut to frameHeight / (tick - 3)
                        // rows: the full height, then half. tick - 3 is never zero here.
                        canvas.drawRegion(hudSheet.image, 0, 0, hudSheet.frameWidth, hudSheet.frameHeight / (this.tick - 3), 0, targetX, targetY, 33);
                    }
                    if (this.tick > 4) {
                        // During the last four phases up to duration the weapon frame counts
                        // down 3, 2, 1, 0; before that it holds frame 3.
                        if (this.tick > duration - 4) {
                            weaponSheet.drawFrame(duration - this.tick, targetX, targetY, 0, 33, canvas);
                        } else {
                            weaponSheet.drawFrame(3, targetX, targetY, 0, 33, canvas);
                        }
                    }
                    if (this.tick < 8) {
                        altSpriteSheet.drawFrame(this.tick / 2, targetX, targetY, 0, 33, canvas);
                        return;
                    }
                    break;
                case 168:
                    if (this.tick < 12) {
                        int offsetX = frameOffsets[this.tick / 2][1];
                        int offsetY = frameOffsets[this.tick / 2][2];
                        int flip = 0;
                        // frameOffsets row tick / 2 gives the offset; when the target faces
                        // facing 2 the tile is flipped and the x offset mirrored.
                        if (!isTargetGone(1) && caster.facing == 2) {
                            flip = 2;
                            offsetX = -frameOffsets[this.tick / 2][1];
                        }
                        bodySheet.drawFrame(this.tick / 2 % bodySheet.frameCount, this.x + offsetX, y + offsetY, flip, 3, canvas);
                        return;
                    }
                    break;
                case 169:
                case 237:
                    if (this.tick <= 20 && !isTargetGone(1)) {
                        hudSheet.drawFrame(MathUtil.random(hudSheet.frameCount), caster.x, caster.y - caster.height / 2 + 3, 0, 3, canvas);
                    }
                    // Effects are split into two passes: odd indices are drawn under the beam and
                    // even ones over it. Their coordinates are in tenths of a pixel.
                    for (int i = 0; i < effects.size(); i++) {
                        if (i % 2 == 1) {
                            Bullet bullet = (Bullet) effects.get(i);
                            altSpriteSheet.drawFrame(bullet.kind * altSpriteSheet.columns + GameState2.tick / 2 % altSpriteSheet.columns, bullet.x / 10, bullet.y / 10, 0, 3, canvas);
                            // Each effect stacks four tiles 73 pixels apart, each mirrored at
                            // random on every draw.
                            for (int j = 0; j < 4; j++) {
                                bodySheet.drawFrame(bullet.kind * bodySheet.columns, bullet.x / 10, bullet.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, canvas);
                            }
                        }
                    }
                    if (this.tick > 16) {
                        // shift is 0 or 2 on alternate ticks; it moves the three inner bars right
                        // and narrows them by twice that, making the beam core shimmer.
                        int shift = GameState2.tick % 2 << 1;
                        // The base effect at the beam's foot shows only while targetY is 0.
                        if (targetY == 0) {
                            effectSheet.drawFrame(GameState2.tick / 3 % effectSheet.frameCount, this.x, y + 7, 0, 3, canvas);
                        }
                        canvas.setColor(-16369695);
                        // Six nested bars 32 down to 12 pixels wide, each one 360 pixels tall, its
                        // top at y - 350 - targetY; "- -4" moves every bar 4 pixels right.
                        canvas.fillRect(this.x - 20 - -4, y - 350 - targetY, 32, 360);
                        canvas.setColor(-16745233);
                        canvas.fillRect(this.x - 18 - -4, y - 350 - targetY, 28, 360);
                        canvas.setColor(-5116164);
                        canvas.fillRect(this.x - 16 - -4, y - 350 - targetY, 24, 360);
                        canvas.setColor(-16745233);
                        canvas.fillRect(this.x - 14 - -4 + shift, y - 350 - targetY, 20 - (shift << 1), 360);
                        canvas.setColor(-5116164);
                        canvas.fillRect(this.x - 12 - -4 + shift, y - 350 - targetY, 16 - (shift << 1), 360);
                        canvas.setColor(-262402);
                        canvas.fillRect(this.x - 10 - -4 + shift, y - 350 - targetY, 12 - (shift << 1), 360);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        weaponSheet.drawFrame(bullet.tick / 2, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        if (i % 2 == 0) {
                            Bullet bullet = (Bullet) effects.get(i);
                            altSpriteSheet.drawFrame(bullet.kind * altSpriteSheet.columns + GameState2.tick / 2 % altSpriteSheet.columns, bullet.x / 10, bullet.y / 10, 0, 3, canvas);
                            for (int j = 0; j < 4; j++) {
                                bodySheet.drawFrame(bullet.kind * bodySheet.columns, bullet.x / 10, bullet.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, canvas);
                            }
                        }
                    }
                    return;
                case 170:
                case 238:
                    if (this.tick <= 20 && !isTargetGone(1)) {
                        hudSheet.drawFrame(MathUtil.random(hudSheet.frameCount), caster.x, caster.y - caster.height / 2 + 3, 0, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        int flip = 0;
                        if (this.facing == 2) {
                            flip = 2;
                        }
                        // After its duration a shot keeps showing for 8 more ticks, cut to mode
                        // rows. Throughout, the shot is skipped when tick % 5 is 2, which makes it
                        // blink.
                        if (shot.tick >= shot.duration) {
                            if (bodySheet.image != null && shot.tick % 5 != 2 && shot.tick < shot.duration + 8) {
                                // The source cell is picked by frame (column offset) and row (row
                                // offset) in frame-size steps, the cell drawFrame draws below.
                                canvas.drawRegion(bodySheet.image, shot.frame * bodySheet.frameWidth, shot.row * bodySheet.frameHeight, bodySheet.frameWidth, shot.mode, flip, shot.x, shot.y, 33);
                            }
                        } else if (shot.tick % 5 != 2) {
                            bodySheet.drawFrame(shot.row * bodySheet.columns + shot.frame, shot.x, shot.y, flip, 3, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        effectSheet.drawFrame(bullet.kind * effectSheet.columns + GameState2.tick / 2 % effectSheet.columns, bullet.x / 10, bullet.y / 10, 0, 3, canvas);
                        for (int j = 0; j < 4; j++) {
                            weaponSheet.drawFrame(bullet.kind * weaponSheet.columns, bullet.x / 10, bullet.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, canvas);
                        }
                    }
                    return;
                case 171:
                case 239:
                    if (this.tick < 20 && !isTargetGone(1) && (this.tick <= 8 || this.tick >= 13)) {
                        effectSheet.drawFrame(this.tick / 2 % effectSheet.frameCount, caster.x, caster.y + caster.jumpHeight, this.facing, 33, canvas);
                    }
                    // Both shot passes run from the last shot to the first. Type 0 with variant 2
                    // or more and type 1 with variant 3 go under the beam; the rest are drawn over
                    // it. Coordinates are in thousandths.
                    for (int i = shots.size() - 1; i >= 0; i--) {
                        Bullet bullet;
                        if ((bullet = (Bullet) shots.get(i)).kind == 0 && bullet.variant >= 2) {
                            bodySheet.drawFrame(bullet.tick / 2 % bodySheet.frameCount, bullet.x / 1000, bullet.y / 1000, 0, 33, canvas);
                        } else if (bullet.kind == 1 && bullet.variant == 3) {
                            altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x / 1000, bullet.y / 1000, 0, 33, canvas);
                        }
                    }
                    if (this.tick > 6 && this.tick < duration) {
                        // A six-bar beam that rises targetY pixels from y, shimmering with
                        // shift as in the beam above.
                        int shift = GameState2.tick % 2 << 1;
                        weaponSheet.drawFrame(GameState2.tick / 3 % weaponSheet.frameCount, this.x, y - 3, 0, 3, canvas);
                        canvas.setColor(-54784);
                        canvas.fillRect(this.x - 20 - -4, y - targetY, 32, targetY);
                        canvas.setColor(-31744);
                        canvas.fillRect(this.x - 18 - -4, y - targetY, 28, targetY);
                        canvas.setColor(-12032);
                        canvas.fillRect(this.x - 16 - -4, y - targetY, 24, targetY);
                        canvas.setColor(-31744);
                        canvas.fillRect(this.x - 14 - -4 + shift, y - targetY, 20 - (shift << 1), targetY);
                        canvas.setColor(-12032);
                        canvas.fillRect(this.x - 12 - -4 + shift, y - targetY, 16 - (shift << 1), targetY);
                        canvas.setColor(-131);
                        canvas.fillRect(this.x - 10 - -4 + shift, y - targetY, 12 - (shift << 1), targetY);
                    }
                    for (int i = shots.size() - 1; i >= 0; i--) {
                        Bullet bullet;
                        if ((bullet = (Bullet) shots.get(i)).kind == 0 && bullet.variant < 2) {
                            bodySheet.drawFrame(bullet.tick / 2 % bodySheet.frameCount, bullet.x / 1000, bullet.y / 1000, 0, 33, canvas);
                        } else if (bullet.kind == 1 && bullet.variant != 3) {
                            altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x / 1000, bullet.y / 1000, 0, 33, canvas);
                        }
                    }
                    return;
                case 172:
                case 240:
                    if (this.tick < 20 && !isTargetGone(1) && (this.tick <= 8 || this.tick >= 13)) {
                        bodySheet.drawFrame(this.tick / 2 % bodySheet.frameCount, caster.x, caster.y + caster.jumpHeight, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 173:
                    drawEnemies(canvas);
                    return;
                case 174:
                    if (this.tick >= 4 && this.tick <= duration && !isTargetGone(1)) {
                        int frame = 1;
                        // Frame 0 for phases 4 and 5, then frame 1 up to duration; it uses the
                        // target's own facing.
                        if (this.tick < 6) {
                            frame = 0;
                        }
                        bodySheet.drawFrame(frame, caster.x + dir * 36, caster.y - 25, caster.facing, 3, canvas);
                        return;
                    }
                    break;
                case 175:
                    drawIndicator(canvas);
                    return;
                case 178:
                    drawSignals(canvas);
                    return;
                case 179:
                case 241:
                    if (this.tick > 0 && this.tick <= 2 || this.tick >= 24 && this.tick <= 25) {
                        bodySheet.drawFrame(0, this.x + dir * 5, y, this.facing, 3, canvas);
                    }
                    // Type 0 effects go under the shots and type 1 effects over them; type 1 is
                    // drawn only when variant is 1.
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) effects.get(i)).kind == 0) {
                            if (this.variant == 1) {
                                hudSheet.drawFrame(bullet.tick / 2 % hudSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                            } else {
                                altSpriteSheet.drawFrame((bullet.tick + bullet.kind) % altSpriteSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                            }
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        if (this.variant == 1) {
                            altSpriteSheet.drawFrame(bullet.tick % altSpriteSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                            effectSheet.drawFrame(0, bullet.x, bullet.y + 60, bullet.mode, 3, canvas);
                            if (bullet.tick % 2 == 0) {
                                // For variant 1 the weapon tile row comes from pivot and shows on
                                // even ticks only.
                                weaponSheet.drawFrame(this.pivot * weaponSheet.columns + bullet.tick / 3 % weaponSheet.columns, bullet.x + dir * 10, bullet.y + 5, bullet.mode, 3, canvas);
                            }
                        } else {
                            altSpriteSheet.drawFrame(bullet.tick % altSpriteSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) effects.get(i)).kind == 1 && this.variant == 1) {
                            hudSheet.drawFrame(bullet.tick / 2 % hudSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                        }
                    }
                    return;
                case 195:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        for (int j = 0; j < 4; j++) {
                            // Coordinates are in tenths. Four frames are stacked 73 pixels apart
                            // starting 73 above the bullet; random(2) << 1 mirrors each one with
                            // flip 0 or 2 at random.
                            bodySheet.drawFrame(0, bullet.x / 10, bullet.y / 10 - 73 - j * 73, MathUtil.random(2) << 1, 0, canvas);
                        }
                        altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x / 10 + 15, bullet.y / 10 + 4, MathUtil.random(2) << 1, 33, canvas);
                    }
                    return;
                case 196:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        bodySheet.drawFrame(bullet.tick % bodySheet.frameCount, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) effects.get(i)).kind == 0) {
                            weaponSheet.drawFrame(bullet.tick % weaponSheet.frameCount, bullet.x, bullet.y, this.facing, 3, canvas);
                        } else {
                            altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x - 50, bullet.y - 50, 0, 0, canvas);
                            altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x, bullet.y - 50, 2, 0, canvas);
                        }
                    }
                    return;
                case 197:
                    {
                        // The width grows 15 pixels every two phases from 30 and is capped at 76:
                        // tick 4 gives 60, tick 6 gives 75, tick 8 would give 90 and is cut to
                        // 76.
                        int width = 30 + this.tick / 2 * 15;
                        int shiftX = 0;
                        if (width > 76) {
                            width = 76;
                        }
                        // With facing 0 the region is shifted left by its width, so it grows
                        // leftward from x.
                        if (this.facing == 0) {
                            shiftX = width;
                        }
                        if (bodySheet.image != null) {
                            canvas.drawRegion(bodySheet.image, 0, 0, width, 27, this.facing, this.x - shiftX, y - 13, 0);
                            return;
                        }
                        break;
                    }
                case 198:
                    if (this.tick < 8) {
                        bodySheet.drawFrame(this.tick / 4, this.x, y, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(shot.frame, shot.x, shot.y, 0, 3, canvas);
                    }
                    return;
                case 199:
                    if (!isTargetGone(1) && caster.active) {
                        bodySheet.drawFrame(0, this.x, y, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 200:
                    if (this.tick < 20) {
                        // tick % 4 / 2 * 3 bobs the frame 3 pixels up and down every two phases.
                        altSpriteSheet.drawFrame(this.tick / 2 % altSpriteSheet.frameCount, this.x + 4 * dir, y - this.tick % 4 / 2 * 3 + 2, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame((shot.frame + shot.tick) % bodySheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 202:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(shot.tick / 2 % 2, shot.x, shot.y, 0, 3, canvas);
                    }
                    if (!isTargetGone(1)) {
                        if (this.tick < 10) {
                            // Before tick 10 the frame sits 15 pixels above the target's top;
                            // phases 10 and 11 move it 20 pixels forward, above the target's
                            // middle.
                            bodySheet.drawFrame(this.tick / 2, this.x, caster.y - caster.height - 15, 0, 3, canvas);
                            return;
                        }
                        if (this.tick < 12) {
                            bodySheet.drawFrame(2, this.x + dir * 20, caster.y - caster.height / 2 - 20, 0, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 203:
                    if (!isTargetGone(1) && caster.active) {
                        bodySheet.drawFrame(0, this.x, y, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 204:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        altSpriteSheet.drawFrame(bullet.tick % altSpriteSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                        weaponSheet.drawFrame(0, bullet.x, bullet.y + 60, bullet.mode, 3, canvas);
                    }
                    return;
                case 205:
                    if (this.tick > 10 && this.tick <= duration) {
                        // targetX/targetY are offsets in thousandths of a pixel here.
                        bodySheet.drawFrame(0, this.x + targetX / 1000, y + targetY / 1000, 0, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        bodySheet.drawFrame(1 + bullet.tick / 3, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    return;
                case 206:
                    if (this.tick < finalStage) {
                        drawWithSheet(canvas, bodySheet, this.variant, this.x, y);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    return;
                case 207:
                    if (this.tick < finalStage) {
                        bodySheet.drawFrame(3, this.x, y, 0, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    return;
                case 208:
                    drawBackground(canvas);
                    return;
                case 209:
                case 242:
                    // Kind 242 first draws a mirrored copy of the target 120 pixels away along
                    // dir during its first 11 phases.
                    if (skillId == 242 && caster != null && this.tick < 11) {
                        caster.draw(canvas, caster.x + dir * 120, caster.y, caster.frame, caster.facing == 0 ? 2 : 0, true);
                    }
                    if (this.variant == 1) {
                        for (int i = 0; i < shots.size(); i++) {
                            Bullet bullet = (Bullet) shots.get(i);
                            // With variant 1 each bullet also gets a random alt tile underneath,
                            // drawn only when that sheet's tiles are present.
                            if (altSpriteSheet != null && altSpriteSheet.image != null) {
                                altSpriteSheet.drawFrame(MathUtil.random(altSpriteSheet.columns), bullet.x, bullet.y, 0, 3, canvas);
                            }
                            bodySheet.drawFrame(6 + bullet.kind, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    } else {
                        for (int i = 0; i < shots.size(); i++) {
                            Bullet bullet = (Bullet) shots.get(i);
                            bodySheet.drawFrame(6 + bullet.kind, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    }
                    if (this.tick < duration) {
                        // pattern holds offsets from tile 6, indexed by tick, so it needs at least
                        // duration entries.
                        bodySheet.drawFrame(6 + pattern[this.tick], this.x, y, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 210:
                case 243:
                    drawHud(canvas);
                    return;
                case 211:
                case 244:
                    drawEnemies(canvas);
                    return;
                case 212:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        bodySheet.drawFrame(bullet.tick % bodySheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    return;
                case 219:
                    if (this.tick == 4) {
                        altSpriteSheet.drawFrame(0, this.x, y, this.facing, 3, canvas);
                    }
                    if (this.tick == 24) {
                        altSpriteSheet.drawFrame(0, targetX, targetY, this.facing, 33, canvas);
                    }
                    // A negative sideOffsets entry hides the body for that tick.
                    if (sideOffsets[this.tick] >= 0) {
                        bodySheet.drawFrame(sideOffsets[this.tick], this.x, y + 5, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 224:
                    if (this.tick == 1 || this.tick == 15) {
                        bodySheet.drawFrame(0, this.x, y, 0, 33, canvas);
                    }
                    if (caster.active) {
                        // burstOffsets row (tick - 2) / 2 gives the alt frame's offset, so tick
                        // 2 reads row 0.
                        altSpriteSheet.drawFrame(this.tick / 2 % altSpriteSheet.frameCount, this.x + burstOffsets[(this.tick - 2) / 2][0], y + burstOffsets[(this.tick - 2) / 2][1], this.facing, 33,
                                canvas);
                        return;
                    }
                    break;
                case 228:
                case 259:
                case 260:
                case 261:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        weaponSheet.drawFrame(bullet.tick, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        bodySheet.drawFrame(bullet.kind, bullet.x, bullet.y, 0, 33, canvas);
                    }
                    if (!isTargetGone(1) && this.tick >= 4 && this.tick <= 12) {
                        altSpriteSheet.drawFrame(this.tick % altSpriteSheet.columns, caster.x - dir * 20, caster.y - caster.jumpHeight - 15, caster.facing, 3, canvas);
                        return;
                    }
                    break;
                case 233:
                    return;
                case 245:
                case 251:
                    // Reads rows 0 to 11 of burstOffsets as {tile, x, y}, checked against its
                    // length; x is mirrored by dir and shifted 20 pixels.
                    if (!isTargetGone(1) && this.tick >= 8 && this.tick <= 19 && this.tick - 8 < burstOffsets.length) {
                        bodySheet.drawFrame(burstOffsets[this.tick - 8][0], caster.x + dir * (burstOffsets[this.tick - 8][1] + 20),
                                caster.y - caster.height / 2 - burstOffsets[this.tick - 8][2] - caster.jumpHeight, caster.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                    }
                    return;
                case 246:
                case 253:
                    // Skips every third tick, which makes the effect flicker, and stops four
                    // phases before duration.
                    if (this.tick >= 10 && this.tick <= duration - 4 && this.tick % 3 != 2) {
                        altSpriteSheet.drawFrame(this.tick / 2 % altSpriteSheet.frameCount, this.x, y + 3, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) shots.get(i)).kind == 0) {
                            bodySheet.drawFrame(0, bullet.x, bullet.y, 0, 3, canvas);
                        } else if (bullet.kind == 1) {
                            if (bodySheet.image != null) {
                                canvas.drawRegion(bodySheet.image, 0, 0, bodySheet.frameWidth, bodySheet.frameHeight - bullet.mode, 0, bullet.x, bullet.y, 33);
                            }
                        } else if ((bullet.kind == 2 || bullet.kind == 3) && bodySheet.image != null) {
                            // Types 2 and 3 read frames 1 and 2 of the strip, each cut by mode
                            // rows like type 1.
                            canvas.drawRegion(bodySheet.image, 0, (bullet.kind - 1) * bodySheet.frameHeight, bodySheet.frameWidth, bodySheet.frameHeight - bullet.mode, 0, bullet.x, bullet.y, 33);
                        }
                    }
                    return;
                case 247:
                case 254:
                    if (this.tick >= 5 && this.tick <= 7) {
                        if (bodySheet.image != null) {
                            // A wipe showing a quarter, half, then three quarters of the frame
                            // width in phases 5, 6 and 7; with frameWidth 80 that is 20, 40 and 60
                            // pixels.
                            canvas.drawRegion(bodySheet.image, 0, 0, bodySheet.frameWidth / 4 * (this.tick - 4), bodySheet.frameHeight, this.facing, this.x, y, 3);
                        }
                        if (!isTargetGone(1)) {
                            weaponSheet.drawFrame(0, this.x - dir * 10, caster.y - caster.height + 10, this.facing, 3, canvas);
                        }
                    }
                    if (this.tick == 7 || this.tick == 8 || this.tick == 14 || this.tick == 15) {
                        bodySheet.drawFrame(this.tick / 2 % bodySheet.frameCount, this.x - dir * 14, y, this.facing, 3, canvas);
                        if (!isTargetGone(1)) {
                            weaponSheet.drawFrame(0, this.x - dir * 10, caster.y - caster.height + 10, this.facing, 3, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet4 shot = (Bullet4) shots.get(i);
                        // Kind 254 adds random sparks before and after each shot; shot coordinates
                        // are in tenths.
                        if (skillId == 254 && MathUtil.random(2) == 0) {
                            effectSheet.drawFrame(MathUtil.random(5), shot.fixedX / 10 + MathUtil.randomSpread(5) + dir * 5, shot.fixedY / 10 - 8, shot.direction, 3, canvas);
                        }
                        bodySheet.drawFrame(shot.tick / 2 % bodySheet.frameCount, shot.fixedX / 10, shot.fixedY / 10, shot.direction, 3, canvas);
                        if (skillId == 254 && MathUtil.random(2) == 0) {
                            effectSheet.drawFrame(MathUtil.random(5), shot.fixedX / 10 + MathUtil.randomSpread(5) + dir * 20, shot.fixedY / 10 - 8, shot.direction, 3, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        // A duration of 5 marks effects drawn from the effect sheet.
                        if ((bullet = (Bullet) effects.get(i)).duration == 5) {
                            effectSheet.drawFrame(bullet.tick % effectSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                        } else {
                            altSpriteSheet.drawFrame(bullet.tick % altSpriteSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    }
                    return;
                case 248:
                case 255:
                    if (!isTargetGone(1)) {
                        if (this.tick == 5 || this.tick == 6 || this.tick == 10 || this.tick == 11 || this.tick == 14) {
                            altSpriteSheet.drawFrame(0, caster.x, caster.y - caster.jumpHeight, 0, 33, canvas);
                        }
                        if (this.tick >= 15 && this.tick <= 19) {
                            bodySheet.drawFrame(this.tick / 2 % bodySheet.frameCount, caster.x, caster.y - caster.jumpHeight, 0, 33, canvas);
                            return;
                        }
                    }
                    break;
                case 249:
                case 252:
                    if (!isTargetGone(1) && (this.tick == 6 || this.tick == 8 || this.tick == 19 || this.tick == 21)) {
                        weaponSheet.drawFrame(0, caster.x, caster.y, 0, 33, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        // Each bullet walks the burstOffsets rows with tick, offset by its type.
                        // variant works as the x direction and lift raises both draws.
                        int row = ((bullet = (Bullet) shots.get(i)).tick + bullet.kind) % burstOffsets.length;
                        altSpriteSheet.drawFrame(bullet.tick % altSpriteSheet.frameCount, bullet.x, bullet.y - bullet.lift, bullet.mode, 3, canvas);
                        bodySheet.drawFrame(burstOffsets[row][0], bullet.x + bullet.variant * (burstOffsets[row][1] + 20), bullet.y - burstOffsets[row][2] - bullet.lift, bullet.mode, 3, canvas);
                    }
                    return;
                case 250:
                    drawEntities(canvas);
                    return;
                case 10001:
                    drawSparkles(canvas);
                    return;
                case 10002:
                    if (this.tick < 6) {
                        bodySheet.drawFrame(this.tick % bodySheet.frameCount, this.x, y - caster.jumpHeight, this.facing, 33, canvas);
                    }
                    if (this.tick >= 13 && this.tick <= 18) {
                        altSpriteSheet.drawFrame(this.tick % altSpriteSheet.frameCount, caster.x, caster.y - caster.jumpHeight, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 10003:
                    drawSwarm(canvas);
                    return;
                case 10004:
                    if (this.tick < 4) {
                        altSpriteSheet.drawFrame(this.tick / 2 % altSpriteSheet.frameCount, this.x, y, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Particle bullet = (Particle) shots.get(i);
                        bodySheet.drawFrame(bullet.tick / 2 % bodySheet.frameCount, bullet.x, bullet.y, this.facing, 33, canvas);
                    }
                    return;
                case 10006:
                case 10011:
                    // Each shot is drawn four times with flips 0, 2, 1 and 3 and different anchors
                    // around one point, then a 3 by 3 block is filled in the centre.
                    for (int i = 0; i < effectList.size(); i++) {
                        Bullet2 shot = (Bullet2) effectList.get(i);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 0, 40, canvas);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 2, 36, canvas);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 1, 24, canvas);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 3, 0, canvas);
                        canvas.setColor(0);
                        canvas.fillRect(shot.x - 1, shot.y - 1, 3, 3);
                    }
                    return;
                case 10007:
                    for (int i = 0; i < effectList.size(); i++) {
                        Bullet2 shot = (Bullet2) effectList.get(i);
                        bodySheet.drawFrame(shot.tick / 2 % bodySheet.frameCount, shot.x, shot.y, this.facing, 33, canvas);
                        altSpriteSheet.drawFrame(shot.tick / 2 % altSpriteSheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 10008:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        bodySheet.drawFrame(bullet.kind, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    return;
                case 10010:
                case 10013:
                    // Animated by the global GameState2.tick instead of tick, so the loop keeps
                    // running whatever the tick; range must not be zero.
                    bodySheet.drawFrame(GameState2.tick / range % bodySheet.frameCount, caster.x, caster.y - caster.height / 2, this.facing, 3, canvas);
                    return;
                case 10012:
                    if (this.tick <= duration) {
                        // Only targetX is in thousandths here; targetY is used as given.
                        bodySheet.drawFrame(1, targetX / 1000, targetY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        // Each bullet carries its own sprite sheet.
                        Particle bullet;
                        (bullet = (Particle) shots.get(i)).sprite.drawFrame(bullet.tick / 2, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    return;
                case 10015:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        // bullet.y is an offset from the target's y, not a position.
                        bodySheet.drawFrame(bullet.kind, caster.x, caster.y + bullet.y, this.facing, 33, canvas);
                    }
                    return;
                case 10017:
                    bodySheet.drawFrame(GameState2.tick / range % bodySheet.frameCount, caster.x, caster.y - caster.height / 4, this.facing, 3, canvas);
                    return;
                case 10018:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        bodySheet.drawFrame(bullet.kind, bullet.x, bullet.y, this.facing, 33, canvas);
                    }
                    return;
                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    bodySheet.drawFrame(GameState2.tick / range % bodySheet.frameCount, caster.x, caster.y - caster.height / 2, this.facing, 3, canvas);
                    return;
                case 10024:
                    bodySheet.drawFrame(GameState2.tick / range % bodySheet.frameCount, caster.x, caster.y - caster.height / 2, this.facing, 3, canvas);
                    for (int i = 0; i < effectList.size(); i++) {
                        Bullet2 shot = (Bullet2) effectList.get(i);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 0, 40, canvas);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 2, 36, canvas);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 1, 24, canvas);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 3, 0, canvas);
                    }
                    return;
                case 10025:
                    bodySheet.drawFrame(this.tick / 2 % bodySheet.frameCount, this.x, y, this.facing, 3, canvas);
                    return;
                // Kinds with no case draw nothing.
                default:
                    return;
            }
        } catch (Exception ex) {}
    }

// Drawing routines for the sprites and effects of the stage.


	private void drawEntities(Canvas canvas) {
		for (int i = 0; i < shots.size(); i++) {
			Bullet2 particle = (Bullet2)shots.get(i);
			bodySheet.drawFrame(0, particle.x, particle.y, 0, 3, canvas);
		}
		for (int i = 0; i < effects.size(); i++) {
			Bullet bullet = (Bullet)effects.get(i);
			bodySheet.drawFrame(bullet.tick, bullet.x, bullet.y, 0, 3, canvas);
		}
	}

	private void drawEnemies(Canvas canvas) {
		for (int i = 0; i < effects.size(); i++) {
			Bullet bullet;
			if ((bullet = (Bullet)effects.get(i)).variant == 0 && skillId == 244) {
				// The frame advances once every 3 ticks and wraps at the frame count. Tick 10 with
				// 3 frames gives frame 0.
				altSpriteSheet.drawFrame(bullet.tick / 3 % altSpriteSheet.frameCount, bullet.x, bullet.y, flags, 32 | 1, canvas);
			} else {
				bodySheet.drawFrame(bullet.tick / 3 % bodySheet.frameCount, bullet.x, bullet.y, flags, 32 | 1, canvas);
			}
		}
	}

	private void drawHud(Canvas canvas) {
		if (tick > 20 && bodySheet.image != null) {
			int i = 1;
			int w;
			int x;
			// Phases 21 to 23 take the middle third of the width, 24 to 26 the middle half, and 27
			// on the whole image. With width 90 at tick 22, w is 30 and x is 30.
			if (tick < 24) {
				i = 3;
				w = bodySheet.width / 3;
				x = bodySheet.width / 2 - w / 2;
			} else if (tick < 27) {
				i = 2;
				w = bodySheet.width / 2;
				x = bodySheet.width / 2 - w / 2;
			} else {
				w = bodySheet.width;
				x = 0;
			}
			canvas.drawRegion(bodySheet.image, x, 0, w, bodySheet.height, 0, World.offset.x + offX, World.offset.y + offY, 3);
			// the second image is cut to the same fraction of its width as the first
			int altWidth;
			int altX;
			if (tick < 24) {
				altWidth = altSpriteSheet.width / i;
				altX = altSpriteSheet.width / 2 - altWidth / 2;
			} else if (tick < 27) {
				altWidth = altSpriteSheet.width / i;
				altX = altSpriteSheet.width / 2 - altWidth / 2;
			} else {
				altWidth = altSpriteSheet.width;
				altX = 0;
			}
			canvas.drawRegion(altSpriteSheet.image, altX, 0, altWidth, altSpriteSheet.height, 0, World.offset.x + offX2, World.offset.y + offY2, 3);
		}
	}

	private void drawBackground(Canvas canvas) {
		if (tick <= duration) {
			bodySheet.drawFrame(0, offX, offY, 0, 3, canvas);
		}
		for (int i = 0; i < shots.size(); i++) {
			Bullet bullet = (Bullet)shots.get(i);
			bodySheet.drawFrame(bullet.tick, bullet.x, bullet.y, 0, 3, canvas);
		}
	}

	private void drawSignals(Canvas canvas) {
		if (phase == 0) {
			bodySheet.drawFrame(4, offX - scale * 4, offY + 14 - 4 - 8, flags, 32 | 1, canvas);
			bodySheet.drawFrame(4, offX + scale * 4, offY + 14 -2 - 8, flags, 32 | 1, canvas);
			bodySheet.drawFrame(5, offX + scale * 8, offY + 14 - 8, flags, 32 | 1, canvas);
			bodySheet.drawFrame(5, offX + scale * 12, offY + 14 + 2 - 8, flags, 32 | 1, canvas);
		} else if (phase == 1) {
			bodySheet.drawFrame(2, offX - scale * 5, offY - 6 - 24, flags, 32 | 1, canvas);
			bodySheet.drawFrame(2, offX + scale * 5, offY - 3 - 16, flags, 32 | 1, canvas);
			bodySheet.drawFrame(3, offX + scale * 15, offY + 2 - 10, flags, 32 | 1, canvas);
			bodySheet.drawFrame(3, offX + scale * 25, offY + 13 - 10, flags, 32 | 1, canvas);
		} else if (phase == 2) {
			bodySheet.drawFrame(0, offX - scale * 5, offY - 6 - 24, flags, 32 | 1, canvas);
			bodySheet.drawFrame(0, offX + scale * 5, offY - 3 - 6 - 10, flags, 32 | 1, canvas);
			bodySheet.drawFrame(0, offX + scale * 15, offY + 2 - 10, flags, 32 | 1, canvas);
			bodySheet.drawFrame(0, offX + scale * 25, offY + 13 - 10, flags, 32 | 1, canvas);
		}
		if (tick < 10 || tick >= 14) {
			// do nothing
		} else if (!isTargetGone(1)) {
			// Phases 10 to 13 draw frames 2, 2, 3, 3, and only while target 1 remains.
			altSpriteSheet.drawFrame(2 + (tick - 10) / 2, caster.x + scale * 20, caster.y - 50, flags, 3, canvas);
		}
	}

	// No case calls it; the other copies don't either (game/ActorController).
	private void drawSpritesReversed(Canvas canvas) {
		// Walking from the end draws the first entries last, so they appear on top.
		for (int i = shots.size() - 1; i >= 0; i--) {
			Bullet bullet = (Bullet)shots.get(i);
			bodySheet.drawFrame(bullet.variant, bullet.x, bullet.y, flags, 32 | 1, canvas);
		}
	}

	// No case calls it: render 160 draws with drawHeadEffects, which fits what its setup sets.
	private void drawPlayer(Canvas canvas) {
		int transform = 0;
		// Transform 2 is used only while target 1 remains and the caster is in tick 2.
		if (!isTargetGone(1)) {
			if (caster.phase == 2) {
				transform = 2;
			}
		}
		if (tick < 6) altSpriteSheet.drawFrame(tick / 2 % altSpriteSheet.frameCount, offX - 10 * scale, offY, transform, 3, canvas);
		for (int i = shots.size() - 1; i >= 0; i--) {
			Particle particle = (Particle)shots.get(i);
			// The frame advances once every 2 ticks and wraps at the frame count.
			bodySheet.drawFrame(particle.tick / 2 % bodySheet.frameCount, particle.x, particle.y, flags, 3, canvas);
		}
	}

	private void drawItems(Canvas canvas) {
		for (int i = 0; i < shots.size(); i++) {
			Bullet bullet = (Bullet)shots.get(i);
			// Frames cycle 2, 3, 4 as the tick rises.
			bodySheet.drawFrame(2 + bullet.tick % 3, bullet.x, bullet.y, flags, 32 | 1, canvas);
		}
	}

	private void drawEffects(Canvas canvas) {
		for (int i = 0; i < effects.size(); i++) {
			Bullet bullet = (Bullet)effects.get(i);
			// Effect coordinates are divided by 10 with truncation, so an x of 135 draws at 13.
			altSpriteSheet.drawFrame(bullet.tick % altSpriteSheet.frameCount, bullet.x / 10, bullet.y / 10, 0, 32 | 1, canvas);
		}
		if (tick <= 2) {
			bodySheet.drawFrame(tick, offX, offY, 0, 32 | 1, canvas);
		}
		if (tick >= 10 && tick <= 12) {
			// Phases 10 to 12 play frames 2, 1, 0, the reverse of the run drawn for phases 0 to 2.
			bodySheet.drawFrame(12 - tick, offX, offY, 0, 32 | 1, canvas);
		}
	}

	// No case calls it: render 96 draws with drawHitShadow, which fits what its setup sets.
	private void drawBanner(Canvas canvas) {
		if (tick > 2 && tick < 5) {
			bodySheet.drawFrame(tick - 3, caster.x, caster.y - 10, flags, 32 | 1, canvas);
		} else if (tick > 12 && tick < 15) {
			bodySheet.drawFrame(tick - 13, caster.x, caster.y - 10, flags, 32 | 1, canvas);
		} else if (tick > 18 && tick < 21) {
			bodySheet.drawFrame(tick - 19, caster.x, caster.y - 10, flags, 32 | 1, canvas);
		}
	}

/* Runs one skill script per tick, dispatching on its action id. */
	private int linkVariant;
    /**
     * Cursor into targetList, advanced by tickSpawns.
     */
    /**
     * This is the position in entries for spawnFormationShots. Decorative shots advance it
     * too, so its parity sets each shot's kind.
     */
    // cursor into stage, used by the homing-shot spawners
    /**
     * Cursor into the actor list for round-robin strikes, or into entries for the next target
     * to mark or shoot.
     */
	private int shotIndex;
    // home coordinates the owner is restored to after a combo
	private int baseX;
	private int baseY;

	public final void update() {
		// A removed caster, or one in state 4, ends the script before the base update or any
		// skillId runs, so no effect or hit comes from a caster that is gone.
		if (caster != null && (caster.isRemoved() || caster.state == 4)) {
			dispose();
			return;
		}
		super.update();
		// Cases that return hand the tick to their own routine, which decides when to dispose.
		// Cases that break check tick against duration themselves, and an skillId that reaches
		// neither check is never disposed here.
		switch (this.skillId) {
			case 0:
				strike(target, 0);
				return;
			case 1:
			case 37:
				tickSpawns();
				return;
			case 2:
				updateShotRain();
				return;
			case 3:
			case 229:
			case 262:
			case 263:
			case 264:
				updateRadialBursts();
				return;
			case 4:
			case 230:
				updateFallingShots();
				return;
			case 5:
			case 231:
				updateSingleShot();
				return;
			case 6:
			case 232:
				updateThrownShot();
				return;
			case 7:
				fireAimedBurst();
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
				updateHomingShot();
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
				// The caster's skillId lock is cleared only at the end and only while the caster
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
					Effects2.spawn((short) 1, 0, destX + MathUtil.randomSpread(15), destY + MathUtil.randomSpread(15), facing, owner);
					// Only skillId 24 adds a mark on the target, placed at a random height in its
					// upper part. With height 40, it sits 10 to 40 pixels above the target's feet.
					if (this.skillId == 24 && !isTargetGone(2))
						Effects2.spawn((short) 4, 0, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3) - 10, facing, owner);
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
						hitTarget(0, target);
						Effects2.spawn((short) 36, 0, target.x, target.y - target.height / 2, facing, owner);
					}
					dispose();
					return;
				}
				break;
			case 28:
				if (tick >= duration) {
					if (!isTargetGone(2)) {
						hitTarget(0, target);
						Effects2.spawnLinked((short) 102, linkVariant, destX, destY, target.type, target.id, facing, null);
					}
					dispose();
					return;
				}
				break;
			case 29:
				approachTarget2();
				return;
			case 30:
				if (tick >= duration) {
					Effects2.spawn((short) 3, 0, x, y, facing, owner);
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
					hitTarget(1, target);
					dispose();
					return;
				}
				break;
			case 39:
				updateVolley();
				return;
			case 40:
				updateFlash();
				return;
			case 41:
				updateIntro2();
				return;
			case 42:
				playChargeSequence();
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
					Effects2.spawn((short) 60, 2, destX, destY, facing, owner);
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
					shakeScreen(3, 5, 10, false);
					Effects2.spawn((short) 35, 0, destX, destY, facing, owner);
					Effects2.spawn((short) 21, 0, destX, destY, facing, owner);
					Effects2.spawn((short) 107, 0, destX, destY, facing, owner);
					hitTarget(2, target);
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
					x += dir * 20;
					y -= 10;
					aimAt(destX - x, destY - y, null);
					duration += 4;
				}
				if (tick >= duration) {
					Effects2.spawn((short) 4, 0, destX + MathUtil.randomSpread(15), destY + MathUtil.randomSpread(15), facing, owner);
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
					Effects2.spawn((short) 1, 0, destX + MathUtil.randomSpread(15), destY + MathUtil.randomSpread(15), facing, owner);
					dispose();
					return;
				}
				break;
			case 73:
			case 78:
				if (tick == 5 || tick == 0) {
					if (!isTargetGone(1))
						caster.hitFlag = true;
					Effects2.spawn((short) 1, 0, destX + MathUtil.randomSpread(15), destY + MathUtil.randomSpread(15), facing, owner);
				}
				if (tick >= duration) {
					dispose();
					return;
				}
				break;
			case 74:
				updateIntro();
				return;
			case 76:
				if (tick >= duration) {
					Effects2.spawn((short) 8, 0, destX, destY, facing, owner);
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
					Effects2.spawn((short) 1, 0, destX + MathUtil.randomSpread(15), destY + MathUtil.randomSpread(15), facing, owner);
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
				performRelease();
				return;
			case 89:
				renderEnding();
				return;
			case 90:
			case 91:
				// This uses a strict comparison, so the skillId lasts one tick longer than those
				// that check tick >= duration.
				if (tick > duration) {
					Effects2.spawn((short) 3, 0, destX, destY, facing, owner);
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
				performWaveShots();
				return;
			case 97:
				performTargetVolley();
				return;
			case 99:
				if (tick == 2 || tick == 8)
					Effects2.spawn((short) 3, 0, destX, destY, facing, owner);
				if (tick > duration) {
					hitTarget(0, target);
					dispose();
					return;
				}
				break;
			case 100:
				updateChargePhase();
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
				updateSpiralPhase();
				return;
			case 105:
			case 107:
				if (tick >= duration) {
					shakeScreen(3, 5, 10, false);
					Effects2.spawn((short) 35, 0, x, y, facing, owner);
					hitTarget(1, target);
					dispose();
					return;
				}
				break;
			case 106:
				updateHomingVolleys();
				return;
			case 108:
				updateWaveRows();
				return;
			case 109:
				performSpreadVolley();
				return;
			case 110:
				performSpawnBurst();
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
				updateTrackingShots();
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
				updateHomingPhase();
				return;
			case 120:
				updateBarrage();
				return;
			case 121:
				updateMassMark();
				return;
			case 122:
				updateCrossfire();
				return;
			case 123:
			case 185:
			case 217:
				updateDashStrike();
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
				performSlash();
				return;
			case 127:
			case 193:
			case 225:
				updateThrownProjectile();
				return;
			case 128:
				if (tick == 0 || tick == 8) {
					Effects2.spawn((short) 8, 0, destX + MathUtil.randomSpread(15), destY + MathUtil.randomSpread(15), facing, owner);
				}
				if (tick >= duration) {
					dispose();
					return;
				}
				break;
			case 129:
			case 130:
				if (tick == 0 || tick == 8 || tick == 14) {
					Effects2.spawn((short) 8, 0, destX + MathUtil.randomSpread(15), destY + MathUtil.randomSpread(15), facing, owner);
				}
				if (tick >= duration) {
					dispose();
					return;
				}
				break;
			case 131:
			case 132:
				updateTripleHit();
				return;
			case 133:
				updateTwinShots();
				return;
			case 134:
			case 135:
				updateRisingShots();
				return;
			case 136:
				updateWarpStrike();
				return;
			case 137:
			case 138:
				updateCrossStrike();
				return;
			case 139:
				updateSpecialWindow();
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
				performFinisher();
				return;
			case 157:
				runProjectileAttack();
				return;
			case 158:
			case 177:
				playFinisherFrames();
				return;
			case 159:
				performCombo();
				return;
			case 160:
				performFlipSwipe();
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
						if (spark.phase >= bodySheet.frameCount)
							spark.phase = 0;
					} else if (spark.phase >= altSpriteSheet.frameCount)
						spark.phase = 0;
					if (spark.tick >= spark.life) {
						if (MathUtil.random(2) == 1)
							hitTarget(0, target);
						shots.remove(spark);
						i--;
					}
				}
				// New sparks appear every third tick and stop 5 ticks before the end, which leaves
				// room for the last ones to expire before disposal.
				if (tick <= duration - 5 && tick % 3 == 0) {
					Bullet spark = new Bullet();
					spark.x = x + dir * 15;
					spark.y = y;
					spark.vx = dir * (5 + MathUtil.random(2));
					if (this.skillId == 227)
						spark.vx = dir * (5 + MathUtil.random(2));
					spark.vy = MathUtil.randomSpread(2);
					spark.life = 6 + MathUtil.random(3);
					spark.variant = MathUtil.random(3) == 0 ? 0 : 1;
					shots.add(spark);
					if (MathUtil.random(2) == 0 && !isTargetGone(2)) {
						Effects2.spawn((short) 108, 1, target.x, target.y - target.height / 2, facing, owner);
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
				updateEffectRings();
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
				updateMainEffects();
				return;
			case 172:
			case 240:
				updateSpawnWave();
				return;
			case 173:
				updateAimedShots();
				return;
			case 174:
				updateCharge();
				return;
			case 175:
				updateParticleBurst();
				return;
			case 178:
				updateLaser();
				return;
			case 179:
			case 241:
				updateDebris();
				return;
			case 195:
				updateMissiles();
				return;
			case 196:
				updateBursts();
				return;
			case 197:
				updateStageFour();
				return;
			case 198:
				updateShots();
				return;
			case 199:
				updateHomingShots();
				return;
			case 200:
				updateDropShots();
				return;
			case 201:
				updateChasers();
				return;
			case 202:
				updateChasers();
				return;
			case 203:
				updateTrail();
				return;
			case 204:
				updateSmoke();
				return;
			case 205:
				updateOrbit();
				return;
			case 206:
			case 207:
				updateSparks();
				return;
			case 208:
				updateRings();
				return;
			case 209:
			case 242:
				updateWaves();
				return;
			case 210:
			case 243:
				updateFinale2();
				return;
			case 211:
			case 244:
				updateRingWaves();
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
				// 160. On every turn tick the facing is flipped, dir is +1 only for
				// facing 2, and the effect is placed 30 to that side of the target.
				if (tick == 5 || tick == 14) {
					if (Actor.distance(caster.x, caster.y, target.x, target.y) < 160) {
						caster.x = target.x;
						caster.y = target.y;
					}
					caster.actionLock = true;
					flipDirection();
					dir = -1;
					if (facing == 2) {
						dir = 1;
					}
					caster.facing = (byte) (facing);
					x = target.x + dir * 30;
					y = target.y;
				}
				if (tick == 9 || tick == 19) {
					caster.actionLock = true;
					flipDirection();
					dir = -1;
					if (facing == 2) {
						dir = 1;
					}
					caster.facing = (byte) (facing);
					x = target.x + dir * 30;
					y = target.y;
				}
				// Four hits land on ticks 6, 11, 15 and 20. Ticks 6 and 15 use effect variant 1,
				// the others variant 0.
				if (tick == 6 || tick == 11 || tick == 15 || tick == 20) {
					int stakeEffect = 0;
					if (tick == 6 || tick == 15)
						stakeEffect = 1;
					Effects2.spawn((short) 108, 7, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), facing, owner);
					shakeScreen(5, 5, 10, true);
					Effects2.spawn((short) 36, stakeEffect, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), facing, owner);
					Effects2.spawn((short) 25, 4, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), facing, owner);
					hitTarget(1, target);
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
				updateTrailedShotRain();
				return;
			case 233:
				return;
			case 245:
			case 251:
				// Ghosts are after-images that only age and vanish; removeAt with i-- keeps the
				// scan from skipping one.
				for (int i = 0; i < shots.size(); i++) {
					Bullet ghost = (Bullet) shots.get(i);
					ghost.tick++;
					if (ghost.tick >= ghost.life) {
						shots.removeAt(i);
						i--;
					}
				}
				if (tick == 6 && !isTargetGone(1)) {
					caster.actionLock = true;
					Bullet ghost = new Bullet(caster.x + dir * 30, caster.y - caster.height / 2);
					ghost.life = 6;
					ghost.variant = caster.spriteId;
					shots.add(ghost);
				}
				// The teleport puts the caster 30 behind the target, but only if the owner is
				// within 260. A ghost is left at each end of the jump.
				if (tick == 7 && Actor.distance(owner.x, owner.y, target.x, target.y) < 260 && !isTargetGone(3)) {
					caster.x = target.x - dir * 30;
					caster.y = target.y;
					Bullet ghost = new Bullet(caster.x - dir * 30, caster.y - caster.height / 2);
					ghost.life = 6;
					ghost.variant = caster.spriteId;
					shots.add(ghost);
				}
				if (tick == 8 && !isTargetGone(1))
					caster.actionLock = false;
				// Action 251 lifts caster and target together by 12 every three ticks: tick 8
				// gives 0, tick 11 gives 12, tick 20 gives 48.
				if (this.skillId == 251 && tick >= 8 && tick <= 20 && !isTargetGone(3)) {
					caster.jumpHeight = (tick - 8) / 3 * 12;
					target.jumpHeight = caster.jumpHeight;
				}
				// Effects follow the target's lift by subtracting z. Only ticks 9 and 15 deal
				// damage.
				if (!isTargetGone(2) && (tick == 9 || tick == 12 || tick == 15 || tick == 18)) {
					Effects2.spawn((short) 10, 0, target.x, target.y - target.jumpHeight - target.height / 2, facing, owner);
					if (tick == 9 || tick == 15)
						hitTarget(1, target);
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
					if (drop.phase == 0 && drop.tick == drop.life) {
						drop.phase = 1;
						drop.vx = 0;
						drop.vy = 0;
						drop.extra = MathUtil.randomRange(16, 24);
						Effects2.spawn((short) 133, 1, drop.x, drop.y, facing, owner);
						Effects2.spawn((short) 59, 0, drop.x, drop.y + 5, facing, owner);
						if (drop.target != null) {
							hitTarget(1, drop.target);
						}
					}
					// The landed phase lasts extra ticks (16 to 24) past the landing age. Age then
					// resets for the two fade phases of 4 and 2 ticks. All these checks use
					// equality, so age must step by exactly one per tick.
					if (drop.phase == 1 && drop.tick == drop.life + drop.extra) {
						drop.phase = 2;
						drop.tick = 0;
					}
					if (drop.phase == 2 && drop.tick == 4) {
						drop.phase = 3;
						drop.tick = 0;
					}
					if (drop.phase == 3 && drop.tick == 2) {
						shots.remove(drop);
						i--;
					}
				}
				if (tick == 12) {
					// Each listed victim gets a drop that lands i + 4 ticks later, so victims are
					// struck one after another. Null entries and actors that can no longer be
					// found are skipped.
					for (int i = 0; i < entries.size(); i++) {
						SpawnEntry entry = (SpawnEntry) entries.get(i);
						if (entry == null)
							continue;
						Actor victim = Actor.find((int) entry.type, entry.id);
						if (victim == null)
							continue;
						Bullet drop = new Bullet();
						drop.vy = MathUtil.randomRange(30, 40);
						drop.variant = MathUtil.randomRange(14, 26);
						drop.life = i + 4;
						drop.x = victim.x;
						drop.y = victim.y + MathUtil.random(5);
						// Action 253 adds two side drops 25 to the left and right that land one
						// and two ticks after the centre drop.
						if (this.skillId == 253) {
							for (int j = 0; j < 2; j++) {
								Bullet side = new Bullet();
								side.vy = MathUtil.randomRange(30, 40);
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
						int count = MathUtil.randomRange(1, 3);
						for (int i = 0; i < count; i++) {
							Bullet drop = new Bullet();
							drop.vy = MathUtil.randomRange(30, 40);
							drop.variant = MathUtil.randomRange(14, 26);
							drop.life = 4 + entries.size() + i;
							drop.x = target.x + MathUtil.randomSpread(100);
							drop.y = target.y + MathUtil.randomSpread(80);
							drop.phase = 0;
							if (GameState2.map.tileAt(drop.x, drop.y) == 0) {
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
					trail.tick++;
					if (trail.tick >= trail.life) {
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
						int count = MathUtil.randomRange(1, 4);
						for (int j = 0; j < count; j++) {
							// Trail puffs are set one step behind the bolt's current point, with a
							// small random jitter.
							Bullet trail = new Bullet(bolt.fixedX / 10 + MathUtil.randomSpread(4) - bolt.stepX / 10,
									bolt.fixedY / 10 + MathUtil.randomSpread(4) - bolt.stepY / 10);
							trail.life = 4;
							if (this.skillId == 254 && j == 0 && MathUtil.random(3) == 0) {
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
						hitTarget(1, target);
						Effects2.spawn((short) 8, 0, bolt.fixedX / 10, bolt.fixedY / 10, facing, owner);
						if (this.skillId == 254) {
							Effects2.spawn((short) 108, 1, bolt.fixedX / 10, bolt.fixedY / 10 + MathUtil.randomSpread(10), facing, owner);
						}
					}
				}
				if (tick == 10 || tick == 15) {
					Bullet4 seed = new Bullet4(x * 10, y * 10);
					if (!isTargetGone(2)) {
						int dx = target.x - x;
						Bullet4 bolt = aimBullet(dx * 10, (target.y - target.height / 2 - y) * 10, seed, x * 10, y * 10, target.x * 10,
								(target.y - target.height / 2) * 10);
						bolt.direction = 0;
						// The bolt faces facing 2 only when the target is to the right of the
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
						caster.jumpHeight = 400;
					}
					if (tick == 14) {
						caster.actionLock = false;
						caster.jumpHeight = 400;
					}
					if (tick >= 15 && tick <= 19) {
						if (this.skillId == 255) {
							Effects2.spawn((short) 108, 5, caster.x, caster.y - caster.jumpHeight, facing, owner);
							Effects2.spawn((short) 108, 5, caster.x, caster.y - caster.jumpHeight + 40, facing, owner);
						}
						if (caster.jumpHeight >= 0)
							caster.jumpHeight -= 80;
					}
					// Landing snaps z to exactly 0 before the hit and the impact effects.
					if (tick == 19) {
						caster.jumpHeight = 0;
						hitTarget(1, target);
						Effects2.spawn((short) 148, 0, caster.x, caster.y, facing, owner);
						if (this.skillId == 255)
							Effects2.spawn((short) 54, 12, caster.x, caster.y, facing, owner);
						Effects2.spawn((short) 45, 0, caster.x, caster.y + 25, facing, owner);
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
					mark.tick++;
					// Action 252 lifts each marked victim by 12 every three ticks of the mark's
					// age.
					if (this.skillId == 252) {
						mark.lift = (mark.tick - 1) / 3 * 12;
						mark.target.jumpHeight = mark.lift;
					}
					// Marks show effects at ages 1, 4, 7 and 10 but hit only at 1 and 7.
					if (mark.tick == 1 || mark.tick == 4 || mark.tick == 7 || mark.tick == 10) {
						Effects2.spawn((short) 10, 0, mark.target.x, mark.target.y - mark.target.jumpHeight - mark.target.height / 2, facing, owner);
						if (mark.tick == 1 || mark.tick == 7)
							hitTarget(1, mark.target);
					}
					if (mark.tick >= mark.life) {
						shots.removeAt(i);
						i--;
					}
				}
				if (tick == 7 && !isTargetGone(1))
					caster.actionLock = true;
				if (tick == 8) {
					for (int i = 0; i < entries.size(); i++) {
						SpawnEntry entry = (SpawnEntry) entries.get(i);
						if (entry == null)
							continue;
						Actor victim = Actor.find((int) entry.type, entry.id);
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
				updateTrailShots();
				return;
			case 10001:
				updateLeapSlam();
				return;
			case 10002:
				updatePillarEffect();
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
				updateExpandingRings();
				return;
			case 10005:
				updateNearbyStrikes();
				return;
			case 10006:
				tickBulletsAfterLongDelay();
				return;
			case 10007:
				updateExplodingBullets();
				return;
			case 10008:
				updateRushWave();
				return;
			case 10009:
				updateColumnBursts();
				return;
			case 10010:
			case 10013:
				updateTimedAura();
				return;
			case 10011:
			case 10024:
				tickBulletsAfterDelay();
				return;
			case 10012:
				updateArcTrail();
				return;
			case 10015:
				updateBounce();
				return;
			case 10018:
				updateForwardWaves();
				return;
			case 10019:
				// The caster's drawing is pushed 15 forward for the whole skillId and reset to 0 at
				// the end.
				if (!isTargetGone(1))
					caster.offsetX = dir * 15;
				if (tick >= duration) {
					if (!isTargetGone(1))
						caster.offsetX = 0;
					dispose();
					return;
				}
				break;
			case 10023:
				updateNearbyBlast();
				return;
			case 10025:
				if (tick >= duration) {
					Effects2.spawn((short) 57, 0, destX, destY, facing, owner);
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


/*
 * Plays one stage effect from per-tick update methods. Each method advances its own bullet lists
 * and calls dispose() once tick reaches duration and its lists have drained.
 */



	/**
	 * Emitter shots that leave a trail behind them and burst when their cycle ends.
	 */
	private void updateTrailShots() {
		// Removing at k shifts the next element into slot k, so k-- keeps that element from being
		// skipped. Every removal loop in this class follows the same rule.
		for(int k = 0; k < effects.size(); k++) {
			Bullet effect = (Bullet)effects.get(k);

			//Update
			effect.tick++;

			if(effect.tick >= effect.life) {
				effects.removeAt(k);
				k--;
				continue;
			}
		}

		for(int k = 0; k < shots.size(); k++) {
			Bullet2 shot = (Bullet2)shots.get(k);

			//Update
			shot.update();

			//When bullet emitter has ended its cycle
			if(shot.tick >= shot.life) {
				// The burst is spawned before removal so it uses the emitter's last position.
				Effects2.spawn((short) 25, 4, shot.x, shot.y, (byte)shot.layer, owner);
				shots.removeAt(k);
				k--;
				continue;
			}

			//Spawn trail bullet
			Bullet effect = new Bullet(shot.x, shot.y);
			effect.life = 5;
			effects.add(effect);
		}

		// Waits for trails to expire as well, so the last trail bullets are not cut off by
		// dispose().
		if(tick >= duration && effects.size() == 0) {
			dispose();
		}
	}



	/**
	 * Rings of bullets spreading out from the origin in alternating arcs.
	 */
	private void updateRingWaves() {
		for(int k = 0; k < effects.size(); k++) {
			Bullet effect = (Bullet)effects.get(k);

			//Update
			effect.tick++;

			// Bullets in mode 1 (skill 244 only) restart their tick after 6 ticks, so they live 18
			// ticks in total instead of 12.
			if(effect.mode == 1 && effect.tick >= 6) {
				effect.mode = 0;
				effect.tick = 0;
			}

			// A tick / 3 of 4 means tick 12, so mode 0 bullets live 12 ticks.
			if(effect.tick / 3 >= 4) {
				effects.remove(effect);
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
					b.x = originX + (MathUtil.cos(MathUtil.wrapAngle(phase)) * radius / 1000);
					b.y = originY + (MathUtil.sin(MathUtil.wrapAngle(phase)) * radius / 1000);

					if(this.skillId == 244) { b.mode = 1; }

					//Spawn on open space only
					int result = GameState2.map.tileAt(b.x, b.y);
					// Only tiles 0 and 2 count as open, so bullets that would fall on any other
					// tile are dropped along with their effects.
					if(result == 0 || result == 2) {
						effects.add(b);
						if(j % 2 == 0) { Effects2.spawn((short) 110, 0, b.x, b.y, layer, owner); }
						Effects2.spawn((short) 63, 0, b.x, b.y + 5, layer, owner);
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
					b.x = originX + (MathUtil.cos(MathUtil.wrapAngle(phase)) * radius / 1000);
					b.y = originY + (MathUtil.sin(MathUtil.wrapAngle(phase)) * radius / 1000);

					if(this.skillId == 244) { b.mode = 1; }

					//Spawn on open space only
					int result = GameState2.map.tileAt(b.x, b.y);
					if(result == 0 || result == 2) {
						effects.add(b);
						if(j % 2 == 0) { Effects2.spawn((short) 110, 0, b.x, b.y, layer, owner); }
						Effects2.spawn((short) 63, 0, b.x, b.y + 5, layer, owner);
					}

					phase += inc;
				}
			}
		}

		if(tick >= duration && effects.size() == 0) {
			dispose();
		}
	}



	/**
	 * Lines of shots raining down around the aim point.
	 */
	private void updateShotRain() {
		for(int k = 0; k < shots.size(); k++) {
			Bullet shot = (Bullet)shots.get(k);

			//Update
			shot.update();

			//On shots made
			if(shot.tick >= shot.life) {
				MathUtil.random(2);
				shots.remove(shot);

				Effects2.spawn((short) 2, 0, shot.x, shot.y, layer, owner);
				if(MathUtil.random(4) == 0) {
					Effects2.spawn((short) 110, 1, shot.x, shot.y, layer, owner);
					Effects2.spawn((short) 63, 0, shot.x, shot.y + 5, layer, owner);
				}
				k--;
				continue;
			}
		}

		if(tick >= 7 && tick <= 12 && !isTargetGone(1)) {
			// Fades in over ticks 7 to 12, from 30 up to 180.
			caster.fadeLevel = 30 * (tick - 6);
		}
		if(tick >= 14 && tick <= 26) {
			if(tick == 14 && !isTargetGone(3)) {
				// The aim and the anchor are captured only once, at tick 14. Later shots in this
				// phase land there even if the target moves.
				aimY = target.y;
				aimX = target.x;

				anchorX = caster.x;
				anchorY = caster.y;
			}

			if(!isTargetGone(1)) {
				caster.held = true;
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

					b.kind = MathUtil.random(bodySheet.frameCount);

					b.life = 3;

					shots.add(b);
				}
			}

			//Spawn main shot
			if(tick % (6) == 1) {
				hitTarget(0, target);
				shakeScreen(1, 6, 12, false);
			}
		}

		if(tick == 27 && !isTargetGone(1)) {
			caster.fadeLevel = 80;
			caster.held = false;
		}
		if(tick > 27 && tick <= 30 && !isTargetGone(1)) {
			// Fades out over ticks 28 to 30, stepping 60, 40, 20.
			caster.fadeLevel = 80 - (20 * (tick - 27));
		}

		if(tick >= duration) {
			if(!isTargetGone(1)) {
				caster.held = false;
			}
			dispose();
		}
	}



	/**
	 * Lines of shots with rising trails raining down around the aim point.
	 */
	private void updateTrailedShotRain() {
		for(int k = 0; k < effects.size(); k++) {
			Bullet effect = (Bullet)effects.get(k);

			//Update
			effect.tick++;
			effect.y += effect.vy;

			// Trail bullets expire after one pass of weaponSheet, one frame per tick.
			if(effect.tick >= weaponSheet.frameCount) {
				effects.removeAt(k);
				k--;
				continue;
			}
		}

		for(int k = 0; k < shots.size(); k++) {
			Bullet shot = (Bullet)shots.get(k);

			//Spawn trail bullets
			Bullet effect = new Bullet(shot.x, shot.y - 30);
			effect.vy = -4;
			effects.add(effect);

			//Update
			shot.update();

			//On shots made
			if(shot.tick >= shot.life) {
				MathUtil.random(2);
				shots.remove(shot);

				if(MathUtil.random(2) == 0) {
					byte id = (byte)(level + 1);
					if(skillId == 228) { id = 0; }
					Effects2.spawn((short) 141, id, shot.x, shot.y, layer, owner);

				} else {
					Effects2.spawn((short) 2, 0, shot.x, shot.y, layer, owner);
				}
				if(MathUtil.random(2) == 0) {
					Effects2.spawn((short) 110, 1, shot.x, shot.y, layer, owner);
					Effects2.spawn((short) 63, 0, shot.x, shot.y + 5, layer, owner);
				}
				k--;
				continue;
			}
		}
		if(tick >= 4 && tick <= 26) {
			caster.movable = false;
		}

		if(tick >= 7 && tick <= 12 && !isTargetGone(1)) {
			int incStart = 6;
			// Fades in over ticks 7 to 12, from 40 up to 240.
			caster.fadeLevel = 40 * (tick - incStart);
		}
		if(tick >= 14 && tick <= 26) {
			if(tick == 14 && !isTargetGone(3)) {
				aimY = target.y;
				aimX = target.x;

				anchorX = caster.x;
				anchorY = caster.y;
			}

			if(!isTargetGone(1)) {
				caster.held = true;
			}

			//Spawn lines of shots
			if(tick > 15 && tick % 2 == 1 && tick <= 25) {
				int numShot = MathUtil.randomRange(2, 4);
				for(int j = 0; j < numShot; j++) {
					Bullet b = new Bullet();

					b.vy = MathUtil.randomRange(25, 35);
					b.x = aimX + MathUtil.randomAround(0, 50);
					b.y = aimY - (b.vy * 3) + MathUtil.randomAround(0, 20) + 5;

					b.mode = MathUtil.random(bodySheet.frameCount);

					b.life = 3;

					shots.add(b);
				}
			}

			//Spawn main shot
			if(tick % (6) == 1) {
				hitTarget(0, target);

				shakeScreen(1, 6, 12, false);
			}
		}

		if(tick == 27 && !isTargetGone(1)) {
			caster.fadeLevel = 80;
			caster.held = false;
			caster.movable = true;
		}
		if(tick > 27 && tick <= 30 && !isTargetGone(1)) {
			caster.fadeLevel = 80 - (20 * (tick - 27));
		}

		if(tick >= duration) {
			if(!isTargetGone(1)) {
				caster.held = false;
			}
			dispose();
		}
	}



	/**
	 * Radial bursts of bullets from the origin, followed by shots at every listed target.
	 */
	private void updateRadialBursts() {
		for(int k = 0; k < effects.size(); k++) {
			Bullet effect = (Bullet)effects.get(k);

			//Update
			effect.update();

			if(effect.mode == 0) {
				if(effect.tick / 2 >= 5) {
					effects.remove(effect);
					k--;
					continue;
				}

			} else {
				if(effect.tick >= effect.life) {
					effects.remove(effect);
					k--;
					continue;
				}
			}
		}

		for(int k = 0; k < shots.size(); k++) {
			Bullet shot = (Bullet)shots.get(k);

			//Update
			shot.update();

			if(shot.mode == 1) {
				if(tick % 4 == 0) {
					Bullet trail = new Bullet();
					// Shots are stored scaled by 1000 (see the origin * 1000 below), while effects
					// are in plain units.
					trail.x = shot.x / 1000;
					trail.y = shot.y / 1000;
					trail.mode = 1;

					trail.life = MathUtil.randomRange(8, 10);
					trail.tick = MathUtil.random(3);
					// The random start tick is added to life, so each bullet still lives 8 to 10
					// ticks but starts at a different point in its cycle.
					trail.life += trail.tick;

					effects.add(trail);
				}
			}

			if(shot.tick >= shot.life) {
				shots.remove(shot);
				k--;
				continue;
			}
		}

		//Smoke flow
		if(tick <= 10 && MathUtil.random(2) == 0) {
			Bullet smoke = new Bullet();
			smoke.x = x + MathUtil.randomSpread(10);
			smoke.y = y - 10 - MathUtil.random(20);

			smoke.vx = MathUtil.randomSpread(3);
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

				Bullet ringShot = new Bullet(x * 1000, y * 1000);
				ringShot.vx = MathUtil.cos(inc) * range;
				// Halving vy flattens the ring into an ellipse.
				ringShot.vy = MathUtil.sin(inc) * (range / 2);

				ringShot.life = 7;
				ringShot.mode = 0;

				shots.add(ringShot);
				// The step uses integer division. 360/12 is 30, but 360/16 is 22, which leaves an
				// 8 degree gap before the ring closes.
				inc += (360 / count);
			}
		}

		//Main wave round 2
		if(tick == 20) {
			shakeScreen(1, 6, 12, true);

			int inc = 15;
			int count = 16;
			if(skillId != 3) { count = 20; }
			for(int j = 0; j < count; j++) {
				inc = inc % 360;

				Bullet ringShot = new Bullet(x * 1000, y * 1000);
				ringShot.vx = MathUtil.cos(inc) * range;
				ringShot.vy = MathUtil.sin(inc) * (range / 2);

				ringShot.life = 12;
				ringShot.delay = MathUtil.random(bodySheet.frameCount);
				ringShot.mode = 1;

				shots.add(ringShot);
				inc += (360 / count);
			}
		}

		//Main wave round 3
		if(skillId != 3 && tick == 23) {
			shakeScreen(1, 6, 12, true);

			int inc = 30;
			int count = 24;
			for(int j = 0; j < count; j++) {
				inc = inc % 360;

				Bullet ringShot = new Bullet(x * 1000, y * 1000);
				ringShot.vx = MathUtil.cos(inc) * range;
				ringShot.vy = MathUtil.sin(inc) * (range / 2);

				ringShot.life = 16;
				ringShot.delay = MathUtil.random(bodySheet.frameCount);
				ringShot.mode = 1;

				shots.add(ringShot);
				// Round 3 starts at 30 and steps 15, so its 24 bullets cover exactly 360.
				inc += 15;
			}
		}

		//Follow-up attack
		if(tick == 26) {
			for(int j = 0; j < entries.size(); j++) {
				SpawnEntry entry = (SpawnEntry)entries.get(j);
				if(entry == null) { continue; }

				hitTarget(1, Actor.find((int)entry.type, entry.id));
			}
		}

		//Finish
		if(tick >= duration && shots.size() == 0 && effects.size() == 0) {
			if(!isTargetGone(1)) {
				caster.held = false;
			}
			dispose();
		}
	}



	/**
	 * Shots dropping from above onto the caster and every listed target.
	 */
	private void updateFallingShots() {
		for(int k = 0; k < effects.size(); k++) {
			Bullet effect = (Bullet)effects.get(k);

			//Update
			effect.update();

			if(effect.tick >= effect.life) {
				effects.remove(effect);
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

					Effects2.spawn((short) 17, MathUtil.randomRange(20, 30), s.x, s.y, layer, owner);
					if(MathUtil.random(2) == 0) {
						Effects2.spawn((short) 110, 2, s.x, s.y, layer, owner);
					}
				}
			} else if(s.mode == 1 && s.tick == s.life) {
				Effects2.spawn((short) 14, 0, s.x, s.y, layer, owner);
				shots.remove(s);
				k--;
				continue;
			}
		}

		//Smoke flow
		if(tick <= 25 && MathUtil.random(4) == 0) {
			Bullet smoke = new Bullet();
			smoke.x = originX + MathUtil.randomSpread(15);
			smoke.y = originY - MathUtil.random(20);

			smoke.vx = MathUtil.randomSpread(3);
			smoke.vy = -MathUtil.randomRange(3, 7);
			smoke.life = 10;

			effects.add(smoke);
		}

		//Shots around the caster
		if(skillId == 230 && tick >= 16 && tick < 20) {
			Bullet pillar = new Bullet();

			pillar.vy = 	MathUtil.randomRange(30, 40);	//Speed
			pillar.drift = 	MathUtil.randomRange(25, 35);
			pillar.delay = 		 	10;				//Start delay
			pillar.x = 	caster.x + MathUtil.randomSpread(EffectSystem.screenWidth / 2);
			// vy << 2 is four ticks of fall, placed a further 60 above the caster.
			pillar.y = 	caster.y - (pillar.vy << 2) - 60;

			pillar.mode = 0;
			pillar.life = 5 + pillar.delay + MathUtil.random(3);

			shots.add(pillar);
		}

		//Target aiming pattern
		if(tick == 20) {
			for(int j = 0; j < entries.size(); j++) {
				SpawnEntry entry = (SpawnEntry)entries.get(j);
				if(entry == null) { continue; }

				// This local shadows the field target. Only this loop's shots use it.
				Actor target = Actor.find((int) entry.type, entry.id);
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
					pillar.x = 	caster.x + MathUtil.randomSpread(EffectSystem.screenWidth / 2);
					pillar.y = 	caster.y - (pillar.vy << 2) - 60;

					pillar.mode = 0;
					pillar.life = 5 + pillar.delay + MathUtil.random(3);

					shots.add(pillar);
				}
			}
		}

		//Outbound bullets
		if(tick == 24) {
			shakeScreen(1, 6, 12, true);

			for(int j = 0; j < entries.size(); j++) {
				SpawnEntry entry = (SpawnEntry)entries.get(j);
				if(entry == null) { continue; }

				hitTarget(1, Actor.find((int) entry.type, entry.id));
			}
		}

		//Finish
		if(tick >= duration && shots.size() == 0) {
			dispose();
		}
	}



	/**
	 * A single smoking projectile launched ahead of the caster towards the aim point.
	 */
	private void updateSingleShot() {
		for(int k = 0; k < effects.size(); k++) {
			Bullet effect = (Bullet)effects.get(k);

			//Update
			effect.update();
			if(effect.tick / 2 >= 5) {
				effects.remove(effect);
				k--;
				continue;
			}
		}

		for(int k = 0; k < shots.size(); k++) {
			Bullet2 shot = (Bullet2)shots.get(k);

			//Update
			shot.update();

			//Trail smoke
			Bullet trail = new Bullet(shot.x, shot.y);
			trail.vx = MathUtil.randomSpread(3);
			trail.vy = -MathUtil.randomRange(3, 7);
			effects.add(trail);

			//When bullet emitter has ended its cycle
			if(shot.tick == shot.life) {
				if(!isTargetGone(2)) {
					hitTarget(1, target);
				}

				if(skillId == 231) {
					// When the caster is within 60 of the target, the effects are placed
					// symmetrically. Otherwise they trail behind along the dir.
					if(!isTargetGone(3) && Actor.distance(caster.x, caster.y, target.x, target.y) < 60) {
						Effects2.spawn((short) 142, 1, shot.x - 30, shot.y + 8, layer, owner);
						Effects2.spawn((short) 142, 1, shot.x + 30, shot.y + 8, layer, owner);
					} else {
						// Takes the sign of vy so the trailing effects follow the slope of the
						// shot.
						int vertInv = 1;
						if(shot.vy < 0) { vertInv = -1; }
						if(shot.vy == 0) { vertInv = 0; }
						Effects2.spawn((short) 142, 0, shot.x - (40 * dir), shot.y + 8 - (vertInv * 15), layer, owner);
						Effects2.spawn((short) 142, 1, shot.x - (20 * dir), shot.y + 8 - (vertInv * 7), layer, owner);
					}
				}
				Effects2.spawn((short) 88, 0, shot.x, shot.y + 8, layer, owner);

				shakeScreen(2, 6, 12, true);

				shots.remove(shot);
				k--;
				continue;
			}
		}

		//Background smoke
		if(tick <= 15 && MathUtil.random(4) == 0) {
			Bullet smoke = new Bullet();
			smoke.x = x + MathUtil.randomSpread(15);
			smoke.y = y - MathUtil.random(20);

			smoke.vx = MathUtil.randomSpread(3);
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
			// The shot leaves from 75 in front of the caster, along dir, rather than from the
			// origin.
			boomerang = launchProjectile(aimX - (x + (dir * 75)), aimY - y, boomerang, x + (dir * 75), y, aimX, aimY);

			shots.add(boomerang);
			shakeScreen(2, 6, 12, true);

			Effects2.spawn((short) 110, 2, boomerang.x, boomerang.y, layer, owner);
			Effects2.spawn((short) 110, 2, boomerang.x, boomerang.y, layer, owner);
		}

		//Finish
		if(tick >= duration && effects.size() == 0) {
			dispose();
		}
	}



	/**
	 * A single animated projectile thrown at the aim point, bursting on arrival.
	 */
	private void updateThrownShot() {
		for(int k = 0; k < effects.size(); k++) {
			Bullet effect = (Bullet)effects.get(k);

			//Update
			effect.update();

			if(effect.tick >= effect.life) {
				effects.remove(effect);
				k--;
				continue;
			}
		}

		for(int k = 0; k < shots.size(); k++) {
			Bullet2 shot = (Bullet2)shots.get(k);

			//Update
			shot.update();

			//Spawn trail bullets
			if(skillId == 232 && tick % 2 == 0 && !Config.lowDetail) {
				Bullet trail = new Bullet();
				trail.x = shot.x;
				trail.y = shot.y;

				trail.life = 7;
				trail.mode = 1;
				effects.add(trail);
			}

			Bullet trail = new Bullet();
			trail.x = shot.x + MathUtil.randomSpread(5);
			trail.y = shot.y;

			trail.vx = 0;
			trail.vy = -MathUtil.randomRange(1, 4);
			trail.life = MathUtil.randomRange(4, 7);
			effects.add(trail);

			//Advance animation
			shot.frame++;
			if(shot.tick >= shot.life) {
				shot.vx = 0;
				shot.vy = 0;
				// On arrival the shot is snapped to its end point so it bursts exactly there.
				shot.x = shot.destX;
				shot.y = shot.destY;
			} else if(shot.frame / 2 > altSpriteSheet.frameCount - 1) {	//hold on the last frame
				// Holds the last frame while the shot is still in flight.
				shot.frame = (altSpriteSheet.frameCount - 1) << 1;
			}
			if(shot.tick >= shot.life && shot.frame >= altSpriteSheet.frameCount) {
				if(!isTargetGone(2)) {
					hitTarget(2, target);
				}

				Effects2.spawn((short) 18, 0, shot.x, shot.y, layer, owner);
				Effects2.spawn((short) 108, 4, shot.x, shot.y, layer, owner);
				Effects2.spawn((short) 54, 3, aimX, aimY, layer, owner);

				if(skillId == 232) {
					Effects2.spawn((short) 146, 0, aimX, aimY, layer, owner);
				}

				shots.remove(shot);
				k--;
				continue;
			}
		}

		//Trickle shots
		if(tick > 10 && (tick <= 20 || tick >= 26)) {
			if(tick <= 20 && MathUtil.random(2) == 0) {
				Bullet smoke = new Bullet();
				smoke.x = originX + MathUtil.randomSpread(15) - (dir * 10);
				smoke.y = originY + MathUtil.random(20);

				smoke.vx = MathUtil.randomSpread(4);
				smoke.vy = -MathUtil.randomRange(4, 8);
				smoke.life = MathUtil.randomRange(8, 14);
				effects.add(smoke);
			}
		} else {

			if(MathUtil.random(4) == 0) {
				Bullet smoke = new Bullet();
				smoke.x = originX + MathUtil.randomSpread(15);
				smoke.y = originY + MathUtil.random(20);

				smoke.vx = MathUtil.randomSpread(3);
				smoke.vy = -MathUtil.randomRange(3, 7);
				smoke.life = MathUtil.randomRange(6, 10);
				effects.add(smoke);
			}
		}

		//Launch a single shot
		if(tick == 24) {
			if(!isTargetGone(2)) {
				aimX = target.x;
				// Aims at the middle of the target's height rather than at its feet.
				aimY = target.y - target.height / 2;
			}

			Bullet2 projectile = new Bullet2();
			projectile = launchProjectile(aimX - originX, aimY - originY, projectile, originX, originY, aimX, aimY);

			shots.add(projectile);
			shakeScreen(5, 6, 12, true);
		}

		//Finish
		if(tick >= duration && shots.size() == 0 && effects.size() == 0) {
			dispose();
		}
	}



  private void updateStageA() {

    Bullet particle = null;
    Bullet2 shot = null;

    // i-- after a removal revisits the slot that the next element shifted into. Without it, that
    // element would skip its update.
    for(int i = 0; i<effects.size(); i++) {
      particle = (Bullet)effects.get(i);
      particle.update();
      if (particle.tick >= particle.life) {
        effects.remove(particle);
        i--;
      }
    }

    // Every live shot leaves a rising trail particle each tick, placed at its position after the
    // update.
    for(int i = 0; i<shots.size(); i++) {
      shot = (Bullet2)shots.get(i);
      shot.update();
      if (skillId == 234 && !Config.lowDetail) {
        particle = new Bullet();
        particle.x = shot.x;
        particle.y = shot.y;
        particle.life = 3;
        particle.frame = 1;
        effects.add(particle);
      }
      particle = new Bullet();
      particle.x = shot.x;
      particle.y = shot.y;
      particle.vx = 0;
      particle.vy = -MathUtil.randomRange(1,3);
      particle.life = MathUtil.randomRange(3,6);
      effects.add(particle);

      // On arrival the shot is removed only after its impact effects are spawned at its last
      // position.
      if (shot.tick >= shot.steps) {
        shakeScreen(5,6,12,true);
        Camera.shake = MathUtil.randomRange(6,12);
        Effects2.spawn((short)18,0,shot.x,shot.y,facing,owner);
        Effects2.spawn((short)63,0,shot.x,shot.y,facing,owner);
        Effects2.spawn((short)110,0,shot.x,shot.y,facing,owner);
        shots.remove(shot);
        i--;
      }
    }

    if (tick <= 5 && MathUtil.random(3) == 0) {
      particle = new Bullet();
      particle.x = originX+MathUtil.randomSpread(15);
      particle.y = originY+MathUtil.random(20);
      particle.vx = MathUtil.randomSpread(3);
      particle.vy = -MathUtil.randomRange(3,7);
      particle.life = MathUtil.randomRange(6,10);
      effects.add(particle);
    }

    if (tick == 8 && !isTargetGone(1))
      caster.visible = false;

    if (tick == 10 && !isTargetGone(1))
      caster.acting = true;


    // && binds tighter than ||, so ticks 15 and 20 always fire a volley, while ticks 12 and 17
    // fire only for skill 234 outside lite mode.
    if (tick == 15 || tick == 20 || (tick == 12 || tick == 17) && skillId == 234 && !Config.lowDetail) {
      // shots start from one point above and behind the origin
      int sx = originX-(dir*40)+MathUtil.randomSpread(30);
      int sy = originY-160+MathUtil.randomSpread(20);
      for(int i = 0; i<entries.size(); i++) {
        SpawnEntry entry = (SpawnEntry)entries.get(i);
        if (entry == null)
          continue;

        Actor actor = Actor.find((int)entry.type,entry.id);
        if (actor == null)
          continue;

        shot = new Bullet2();
        // The per-target jitter keeps shots from converging on a single pixel.
        int jitterX = MathUtil.randomSpread(15);
        int jitterY = MathUtil.randomSpread(10);
        shot = aim(actor.x+jitterX-sx,actor.y+jitterY-sy,shot,sx,sy,actor.x+jitterX,actor.y+jitterY);

        shots.add(shot);
      }
    }

    if (tick == 26 && !isTargetGone(1)) {
      caster.jumpHeight = 0;
      caster.acting = false;
      caster.visible = true;
    }

    // Disposal waits for both lists to drain, so shots and particles still in flight finish after
    // duration.
    if ((tick >= duration) && shots.size() == 0 && effects.size() == 0) { dispose(); }
  }

  private void updateStageB() {
    Bullet particle = null;
    Bullet2 shot = null;

    for(int i = 0; i<effects.size(); i++) {
      particle = (Bullet)effects.get(i);
      particle.update();
      if (particle.tick >= particle.life) {
        effects.remove(particle);
        i--;
      }
    }

    for(int i = 0; i<shots.size(); i++) {
      shot = (Bullet2)shots.get(i);
      shot.update();
      particle = new Bullet();
      particle.x = shot.x;
      particle.y = shot.y;
      particle.vx = 0;
      particle.vy = -MathUtil.randomRange(1,3);
      particle.life = MathUtil.randomRange(3,6);
      effects.add(particle);

      if (shot.tick >= shot.steps) {
        shakeScreen(5,5,10,false);
        Effects2.spawn((short)18,0,shot.x,shot.y,facing,owner);
        shots.remove(shot);
        i--;
      }
    }

    if (tick <= 7 && MathUtil.random(4) == 0) {
      particle = new Bullet();
      particle.x = originX+MathUtil.randomSpread(15);
      particle.y = originY+MathUtil.random(20);
      particle.vx = MathUtil.randomSpread(3);
      particle.vy = -MathUtil.randomRange(3,7);
      particle.life = MathUtil.randomRange(6,10);
      effects.add(particle);
    }

    if (tick == 9 && !isTargetGone(1))
      caster.visible = false;

    if (tick == 11 && !isTargetGone(1))
      caster.acting = true;


    if (tick == 15) {
      // shots fall straight down onto each target
      int sy = originY-160+MathUtil.randomSpread(20);
      for(int i = 0; i<entries.size(); i++) {
        SpawnEntry entry = (SpawnEntry)entries.get(i);
        if (entry == null)
          continue;

        Actor actor = Actor.find((int)entry.type,entry.id);
        if (actor == null)
          continue;

        shot = new Bullet2();
        int jitterX = MathUtil.randomSpread(15);
        int jitterY = MathUtil.randomSpread(10);
        // The start x is the target's own x, so the x delta is just the jitter jitterX and each shot
        // drops almost vertically.
        shot = aim(actor.x+jitterX-actor.x,actor.y+jitterY-sy,shot,actor.x,sy,actor.x+jitterX,actor.y+jitterY);

        shots.add(shot);
      }
    }

    if (tick == 18 && !isTargetGone(1)) {
      caster.jumpHeight = 0;
      caster.acting = false;
      caster.visible = true;
    }

    if ((tick >= duration) && shots.size() == 0 && effects.size() == 0) { dispose(); }
  }

  private void updateStageC() {
    Bullet particle = null;
    Bullet2 shot = null;
    for(int i = 0; i<effects.size(); i++) {
      particle = (Bullet)effects.get(i);
      particle.tick++;
      // Each frame shows for two ticks. With frameCount 4, an effect is removed once age reaches
      // 8.
      if (particle.tick/2 >= altSpriteSheet.frameCount) {
        effects.remove(particle);
        i--;
      }
    }

    for(int i = 0; i<shots.size(); i++) {
      shot = (Bullet2)shots.get(i);
      shot.update();

      // A trail marker is dropped only on even ticks.
      if (tick%2==0) {
        particle = new Bullet();
        particle.x = shot.x;
        particle.y = shot.y;
        effects.add(particle);
      }

      if (shot.tick == shot.steps) {
        Effects2.spawn((short)18,0,shot.x,shot.y,facing,owner);
        shots.remove(shot); i--;}
    }

    if (tick == 8) {
      for(int i = 0; i<entries.size(); i++) {
        SpawnEntry entry = (SpawnEntry)entries.get(i);
        if (entry == null)
          continue;

        Actor actor = Actor.find((int)entry.type,entry.id);
        if (actor == null)
          continue;

        shot = new Bullet2();
        // Shots aim at the vertical middle of each target, half its height above its y.
        shot = aim(actor.x-originX,actor.y-(actor.height/2)-originY,shot,originX,originY,actor.x,actor.y-(actor.height/2));
        shots.add(shot);
      }
    }

    if ((tick >= duration) && shots.size() == 0 && effects.size() == 0) { dispose(); }
  }

  private void updateIntro() {
    if (tick == 3 && !isTargetGone(1)) {
      int offsetX = 20;
      // facing 0 mirrors the spawn to the other side of the origin.
      if (facing == 0) { offsetX = -20; }
      Effects2.spawn((short)72,2,originX+offsetX,caster.y-(caster.height/2),facing,owner);
    }

    if (tick >= duration) {
      if (!isTargetGone(1))
        caster.struck = true;

      Effects2.spawn((short)1,0,destX+MathUtil.randomSpread(15),destY+MathUtil.randomSpread(15),facing,owner);

      dispose();
    }
  }

  private void updateFinale() {

    if (tick == 16) {
      for(int i = 0; i<entries.size(); i++) {
        SpawnEntry entry = (SpawnEntry)entries.get(i);
        if (entry == null)
          continue;

        Actor actor = Actor.find((int)entry.type,entry.id);
        if (actor == null)
          continue;

        Effects2.spawn((short)63,0,actor.x,actor.y,facing,owner);
        Effects2.spawn((short)59,0,actor.x,actor.y,facing,owner);

        hitTarget(1, actor);
      }
      Camera.shake = 10;
      if (!isTargetGone(1)) {
        caster.y+=4;
      }
    }

    if ((tick >= duration)) { dispose(); }
  }

  private void updateExplosions() {
    // The explosion loop sits inside this if, so it runs only on ticks at or past duration, and in
    // the same call as dispose().
    if (tick >= duration) { dispose();

    for(int i = 0; i<entries.size(); i++) {
      SpawnEntry entry = (SpawnEntry)entries.get(i);
      if (entry == null)
        continue;

      Actor actor = Actor.find((int)entry.type,entry.id);
      if (actor == null)
        continue;

      // The height of the burst is random within the lower three quarters of the target, lifted by
      // 10. Height 40 gives a range of 0–30.
      Effects2.spawn((short)4,0,actor.x+MathUtil.randomSpread(15),actor.y-MathUtil.randomRange(0,(actor.height/4)*3)-10,facing,owner);
      hitTarget(1, actor);
    }
    return;}
  }

  private void updatePlayerAttack() {
    Bullet particle = null;
    Bullet2 shot = null;

    for(int i = 0; i<effects.size(); i++) {
      particle = (Bullet)effects.get(i);
      particle.update();
      if (particle.tick >= particle.life) { effects.removeAt(i); i--; }
    }

    for(int i = 0; i<shots.size(); i++) {
      shot = (Bullet2)shots.get(i);
      shot.update();
      // The trail is spawned on even steps only.
      if ((shot.tick%2==0)) {
        particle = new Bullet(shot.x,shot.y);
        particle.life = 4;
        effects.add(particle);
      }

      if (shot.tick >= shot.steps) {shots.removeAt(i); i--; }
    }
    if (tick == 9 && !isTargetGone(2)) {

      if (skillId == 235 && !Config.lowDetail) {
        // rx and ry must be read before caster is moved below, because the trail shot starts
        // from the old position.
        int rx = target.x-(dir*48)-caster.x; int ry = target.y-caster.y;
        // This shot works in positions multiplied by 10. A start x of 35 is passed as 350.
        shot = new Bullet2(caster.x*10,caster.y*10);
        aim(rx*10,ry*10,shot,caster.x*10,caster.y*10,(target.x-(dir*48))*10,target.y);
        shots.add(shot);
      }
      // The actor lands 48 units on the rear side of the target. With dir 1, that is target.x -
      // 48.
      caster.x = target.x-(dir*48);
      caster.y = target.y;
    }

    if (tick == 12 && !isTargetGone(1))
      caster.acting = false;

    if (tick == 15) {
      if (!isTargetGone(2)) {
        shakeScreen(10,5,10,true);
        // Several entries get per-target effects and a light strike. A single entry gets a denser
        // cluster on target instead.
        if (entries.size() > 1) {
          for(int i = 0; i<entries.size(); i++) {
            SpawnEntry entry = (SpawnEntry)entries.get(i);
            if (entry == null)
              continue;

            Actor actor = Actor.find((int)entry.type,entry.id);
            if (actor == null)
              continue;

            // These effects are hosted on each struck actor rather than on owner.
            Effects2.spawn((short)63,0,actor.x+10,actor.y,facing,actor);
            Effects2.spawn((short)98,0,actor.x,actor.y+5,facing,actor);
            Effects2.spawn((short)110,0,actor.x,actor.y+5,facing,actor);
            Effects2.spawn((short)108,5,actor.x,actor.y-(actor.height/2),facing,actor);

            hitTarget(1, actor);
          }
        }
        else {
          Effects2.spawn((short)63,0,target.x,target.y,facing,owner);
          Effects2.spawn((short)63,0,target.x-10,target.y,facing,owner);
          Effects2.spawn((short)63,0,target.x+10,target.y,facing,owner);
          Effects2.spawn((short)98,0,target.x,target.y+5,facing,owner);
          Effects2.spawn((short)59,0,target.x,target.y+5,facing,owner);
          Effects2.spawn((short)110,0,target.x,target.y+5,facing,owner);
          Effects2.spawn((short)108,5,target.x,target.y-(target.height/2),facing,owner);
        }
        if (skillId == 235 && !Config.lowDetail) {
          Effects2.spawn((short)54,10,target.x,target.y,facing,owner);
        }
      }

      hitTarget(2, target);
    }

    if (tick >= duration) {
      if (!isTargetGone(1))
        caster.acting = false;
      dispose();
    }
  }

  private void updateBurstShots() {
    Bullet particle = null;

    // Spawning stops three ticks before duration so the particles can drain before disposal.
    if (tick%2 == 0 && tick <= duration-3) {
      particle = new Bullet(originX+MathUtil.randomSpread(10),originY+10+MathUtil.randomSpread(10));
      particle.vx = MathUtil.randomSpread(3);
      particle.vy = -MathUtil.randomRange(3,5);
      particle.life = MathUtil.randomRange(10,14);
      shots.add(particle);
    }

    if (tick >= duration && shots.size() == 0)
      dispose();

    for(int i = 0; i<shots.size(); i++) {
      particle = (Bullet)shots.get(i);
      particle.update();

      if (particle.tick >= particle.life) { shots.remove(particle); i--; }
    }

    if (tick == 13 && !isTargetGone(1)) {
      int type = 1;
      if (skillId == 236 && !Config.lowDetail) { type = 11; }
      Effects2.spawn((short)54,type,caster.x,caster.y-(caster.height/2),facing,owner);
    }

    if (tick == 15) {
      for(int i = 0; i<entries.size(); i++) {
        SpawnEntry entry = (SpawnEntry)entries.get(i);
        if (entry == null)
          continue;

        Actor actor = Actor.find((int)entry.type,entry.id);
        if (actor == null)
          continue;

        Effects2.spawn((short)63,0,target.x,target.y,facing,owner);
        Effects2.spawn((short)99,0,actor.x,actor.y,facing,owner);
        Effects2.spawn((short)59,0,actor.x,actor.y,facing,owner);

        hitTarget(1, actor);
      }
    }

  }

  private void updateFlash() {
    if (tick == 5 && !isTargetGone(2)) {
      Effects2.spawn((short)57,0,target.x,target.y-(target.height/2),facing,owner);
      hitTarget(1, target);
    }

    if (tick == 8)
      shiftX = 0;

    if (tick >= duration) { dispose(); }
  }

  private void updateSpawnWave() {
    // The first wave is tick 12, then every third tick. A null or missing entry still uses up its
    // wave.
    if (tick > 10 && tick%3==0) {
      int type = 0;
      if (skillId == 240) { type = 1; }
      if (shotIndex < entries.size()) {

        // one target per wave
        SpawnEntry entry = (SpawnEntry)entries.get(shotIndex);
        shotIndex++;
        Actor actor;
        if (entry != null && (actor = Actor.find((int)entry.type,entry.id)) != null) {
          Effects2.spawn((short)113,type,actor.x,actor.y,facing,owner);
          hitTarget(2, actor);
        }
      }
      else if (MathUtil.random(2) == 0) {
        Effects2.spawn((short)113,type,target.x+MathUtil.randomSpread(160),target.y+MathUtil.randomSpread(80),facing,owner);
      }

      shakeScreen(3,5,10,false);
    }

    if (tick >= duration) { dispose(); }
  }

  private void updateEffectRings() {
    // Returning here means the final tick strikes nobody. Strikes land only on every fourth tick
    // before duration.
    if (tick >= duration) { dispose(); return; }
    if (tick%4 == 0) {
      for(int i = 0; i<entries.size(); i++) {
        SpawnEntry entry = (SpawnEntry)entries.get(i);
        if (entry == null)
          continue;

        Actor actor = Actor.find((int)entry.type,entry.id);
        if (actor == null)
          continue;

        hitTarget(1, actor);
        if (!isTargetGone(2))
          Effects2.spawn((short)1,0,actor.x+MathUtil.randomSpread(10),actor.y-(actor.height/2)+MathUtil.randomSpread(10),facing,owner);
      }
    }
  }

  private void updateAimedShots() {
    Bullet2 shot = null;
    for(int i = 0; i<shots.size(); i++) {
      shot = (Bullet2)shots.get(i);
      shot.update();
      // The strike fires only on the single step equal to steps. The shot then lingers six more
      // steps before removal.
      if (shot.tick == shot.steps) {
        Effects2.spawn((short)1,0,shot.x+MathUtil.randomSpread(10),shot.y+MathUtil.randomSpread(10),facing,owner);
        hitTarget(1, shot.target);
      }
      if (shot.tick >= shot.steps+6)  { shots.remove(shot); i--; }
    }

    if (tick == 2) {
      for(int i = 0; i<entries.size(); i++) {
        SpawnEntry entry = (SpawnEntry)entries.get(i);
        if (entry == null)
          continue;

        Actor actor = Actor.find((int)entry.type,entry.id);
        if (actor == null)
          continue;

        shot = new Bullet2();
        shot.x = originX;
        shot.y = originY;
        shot = createShot(actor.x-shot.x,actor.y-(actor.height/2)-shot.y,shot);
        shot.target = actor;
        shot.facing = 0;
        // facing is 2 when the target lies right of the origin, otherwise 0.
        if (originX < actor.x) { shot.facing = 2; }
        shots.add(shot);
      }
    }

    if (tick >= duration && shots.size() == 0) { dispose(); }
  }

  private void updateCharge() {
    if (!isTargetGone(1)) {
      // Velocity is applied for ticks 4–10 inclusive, seven ticks, and zeroed on all other ticks.
      if (tick >= 4 && tick <= 10) { caster.velocityX = (range*dir); }
      else { caster.velocityX = 0; }
    }

    if (tick >= duration) {
      if (!isTargetGone(2))
        Effects2.spawn((short)10,0,target.x,target.y-target.jumpHeight-(target.height/2),facing,owner);
      dispose();
    }
  }

  private void updateParticleBurst() {
    Bullet particle = null;
    for(int i = 0; i<shots.size(); i++) {
      particle = (Bullet)shots.get(i);
      particle.update();

      // frame grows, holds, then shrinks towards the end of life
      if (particle.tick < 4) { particle.frame = particle.tick/2; }
      else if (particle.tick >= 4 && particle.tick <= particle.life-2) { particle.frame = 2; }
      else { particle.frame = particle.life-particle.tick; }
      // With life 30 the frame by age is 0,0,1,1, then 2 up to age 28, then 1 at age 29, and 0 at
      // age 30, when it is removed.
      if (particle.tick >= particle.life)  { shots.removeAt(i); i--; }
    }

    if (tick == 2) {
      for(int i = 0; i<entries.size(); i++) {
        SpawnEntry entry = (SpawnEntry)entries.get(i);
        if (entry == null)
          continue;

        Actor actor = Actor.find((int)entry.type,entry.id);
        if (actor == null)
          continue;

        particle = new Bullet();
        particle.x = actor.x;
        particle.y = actor.y+4;
        particle.life = 30+MathUtil.random(12);

        Effects2.spawn((short)10,0,actor.x,actor.y-actor.jumpHeight-(actor.height/2),facing,owner);

        shots.add(particle);
      }

      // Four extra particles are scattered within ±160 x and ±80 y of the target.
      if (target != null) {
        for(int i = 0; i<4; i++) {
          particle = new Bullet();
          particle.x = target.x+MathUtil.randomSpread(160);
          particle.y = target.y+4+MathUtil.randomSpread(80);
          particle.life = 30+MathUtil.random(12);
          shots.add(particle);
        }
      }
    }

    if (tick >= duration && shots.size() == 0) { dispose(); }
  }

  private void updateLaser() {
    // If the target is gone at tick 10, shiftX keeps whatever value it already had.
    if (tick == 10 && !isTargetGone(2))
      shiftX = dir*range;

    if (tick == 15) {
      // Beams end at originX + shiftX*20. With dir 1 and speed 6 that is 120 ahead. The four
      // rows are 10 apart, and each starts 10 further along dir.
      Effects2.spawnToward((short)62,0,originX,originY-30,originX+(shiftX*20),originY-30,facing,owner);
      Effects2.spawnToward((short)62,0,originX+(10*dir),originY-20,originX+(shiftX*20),originY-20,facing,owner);
      Effects2.spawnToward((short)62,0,originX+(20*dir),originY-10,originX+(shiftX*20),originY-10,facing,owner);
      Effects2.spawnToward((short)62,0,originX+(30*dir),originY,originX+(shiftX*20),originY,facing,owner);
    }

    // The phases are -1 before tick 10, 0 for 10–13, 1 for 14–29, and 2 for 30–34. After that,
    // phase is left unchanged.
    if (tick < 10)
      phase = -1;
    else if (tick < 14)
      phase = 0;
    else if (tick < 30)
      phase = 1;
    else if (tick < 35)
      phase = 2;

    if (tick >= duration) {
      // Strikes are applied after dispose() on the final tick.
      dispose();

      for(int i = 0; i<entries.size(); i++) {
        SpawnEntry entry = (SpawnEntry)entries.get(i);
        if (entry == null)
          continue;

        Actor actor = Actor.find((int)entry.type,entry.id);
        if (actor == null)
          continue;

        hitTarget(2, actor);
      }
      return;

    }
  }

  private void updateDebris() {
    // The acting flag holds for ticks 2–25.
    if (tick > 1 && tick < 26)
      caster.acting = true;
    else
      caster.acting = false;

    Bullet bullet = null;

    for(int i = 0; i<effects.size(); i++) {
      bullet = (Bullet)effects.get(i);
      bullet.update();

      if (phase == 1)
        bullet.frame = MathUtil.random(2);

      if (bullet.tick >= bullet.life) {
        effects.remove(bullet); i--;}
    }

    for(int i = 0; i<shots.size(); i++) {
      bullet = (Bullet)shots.get(i);
      bullet.update();
      if (skillId == 241) {
        Bullet trail;
        trail = new Bullet(bullet.x,bullet.y);

        if (phase == 1) {
          trail.x = bullet.x+bullet.vx+MathUtil.randomSpread(5);
          trail.y = bullet.y+bullet.vy+5+MathUtil.randomSpread(15);
          trail.life = 10;
          trail.vx = MathUtil.randomSpread(2);
          trail.vy = -MathUtil.randomRange(2,5);
          Bullet secondTrail = new Bullet(bullet.x+bullet.vx+MathUtil.randomSpread(5),bullet.y+bullet.vy+5+MathUtil.randomSpread(15));
          secondTrail.life = 10;
          secondTrail.vx = MathUtil.randomSpread(2);
          secondTrail.vy = -MathUtil.randomRange(2,5);
          effects.add(secondTrail);
        }
        else {
          trail.life = 3;
          trail.frame = MathUtil.random(3);
        }
        effects.add(trail);
      }

      // The downward speed grows by 1 per step up to age 10 and by 2 per step after that.
      if (bullet.tick > 10)
        bullet.vy-=2;
      else
        bullet.vy--;
      if (bullet.tick == 10 && !isTargetGone(2)) {
        if (phase == 1) {
          Effects2.spawn((short)118,0,target.x,target.y-(target.height/2),facing,owner);
          Effects2.spawn((short)54,0,target.x,target.y-(target.height/2),facing,owner);
        }
        else
          Effects2.spawn((short)1,0,target.x,target.y-(target.height/2),facing,owner);
        hitTarget(2, target);
      }
      if (bullet.tick >= bullet.life) {
        shots.remove(bullet); i--;}
    }

    if (tick == 4) {
      bullet = new Bullet();
      int x = destX; int y = destY;

      if (!isTargetGone(2)) {
        x = target.x;
        y = target.y-(target.height/2);
      }
      // The debris starts 240 to the rear on the dir side and moves 24 per step. 240 is 24 ×
      // 10, the age at which the strike below fires.
      bullet.x = x-(dir*240);

      bullet.vx = 24*dir;
      bullet.y = y-55;
      bullet.vy = 9;
      bullet.direction = facing;
      bullet.life = 20;

      shots.add(bullet);
    }

    if (tick >= duration && shots.size() == 0) { dispose(); }
  }

  private void updateMissiles() {
    Bullet particle = null;

    for(int i = 0; i<shots.size(); i++) {
      particle = (Bullet)shots.get(i);
      particle.update();
      if (particle.tick >= particle.life)  { shots.removeAt(i); i--; }
    }

    // Firing ticks are the even ticks from 12 up to duration - 1.
    if (tick > 10 && tick < duration && tick%2==0) {
      if (shotIndex < entries.size()) {
        // When shotIndex is 0 here, this pass advances it once per entry and consumes every entry,
        // so all targets are struck together on the first firing tick (12). Later ticks take the
        // else branch.
        for(int i = 0; i<entries.size(); i++) {
          SpawnEntry entry = (SpawnEntry)entries.get(shotIndex);
          if (entry == null) { shotIndex++; continue; }

          Actor actor = Actor.find((int)entry.type,entry.id);
          if (actor == null) { shotIndex++; continue; }

          particle = new Bullet();
          // Positions and velocities here are multiplied by 10. A target at x 20 starts at 200.
          particle.x = actor.x*10;
          particle.y = (actor.y+4)*10;
          particle.vx = MathUtil.randomSpread(30);
          particle.vy = MathUtil.randomSpread(30);
          particle.life = 15+MathUtil.random(6);

          Effects2.spawn((short)10,0,actor.x,actor.y-actor.jumpHeight-(actor.height/2),facing,owner);
          hitTarget(2, actor);
          shots.add(particle);
          shotIndex++;
        }
      }
      else {
        particle = new Bullet();
        particle.x = (target.x+MathUtil.randomSpread(100))*10;
        particle.y = (target.y+MathUtil.randomSpread(80))*10;
        particle.vx = MathUtil.randomSpread(30);
        particle.vy = MathUtil.randomSpread(30);
        particle.life = 10+MathUtil.random(6);
        shots.add(particle);
      }
    }

    if (tick >= duration && shots.size() == 0) { dispose(); }
  }





    // home coordinates the owner is restored to after a combo
    private int homeY;


    // Rings of particles around the caster; sin/cos values are scaled by 1000
    private void updateBursts()
    {
        Bullet particle;
        int angle;

        if (tick >= duration)
            dispose();

        for (int i = 0; i < shots.size(); i++)
        {
            particle = (Bullet)shots.elementAt(i);
            particle.tick++;

            // Ring particles last 3 frames; effect particles last their own life.
            if (particle.tick >= 3)
            {
                shots.remove(particle);
                i--;
            }
        }

        for (int i = 0; i < effects.size(); i++)
        {
            particle = (Bullet)effects.elementAt(i);
            particle.tick++;

            if (particle.tick >= particle.life)
            {
                effects.remove(particle);
                i--;
            }
        }

        if (tick == 0 || tick == 9)
        {
            angle = 0;
            for (int i = 0; i < 8; i++)
            {
                // The cosine is multiplied before dividing by 1000 to keep precision; at 45
                // degrees, 707 * 30 / 1000 gives 21 px. Horizontal and vertical radii differ, so
                // the ring is an ellipse.
                particle = new Bullet(x + MathUtil.cos(angle) * 30 / 1000,
                    y + MathUtil.sin(angle) * 25 / 1000);
                shots.add(particle);
                angle += 45;
            }
        }

        if (tick == 3 || tick == 12)
        {
            angle = 0;
            for (int i = 0; i < 12; i++)
            {
                particle = new Bullet(x + MathUtil.cos(angle) * 40 / 1000,
                    y + MathUtil.sin(angle) * 30 / 1000);
                shots.add(particle);
                angle += 30;
            }
        }

        if (tick == 15)
        {
            angle = 0;
            for (int i = 0; i < 16; i++)
            {
                particle = new Bullet(x + MathUtil.cos(angle) * 55 / 1000,
                    y + MathUtil.sin(angle) * 35 / 1000);
                shots.add(particle);
                // 16 steps of 22 degrees put the last particle at 330 degrees.
                angle += 22;
            }

            particle = new Bullet(x, y);
            particle.kind = 0;
            particle.life = 4;
            effects.add(particle);
        }

        if (tick == 18)
        {
            particle = new Bullet(x, y);
            particle.kind = 1;
            particle.life = 4;
            effects.add(particle);
        }

        if (tick == 22)
        {
            SpawnEntry entry;
            for (int i = 0; i < entries.size(); i++)
            {
                if ((entry = (SpawnEntry)entries.elementAt(i)) == null)
                    continue;

                hitTarget(2, Actor.find((int) entry.type, entry.id));
            }

            Effects2.spawn((short)121, 0, x, y, facing, owner);

            // Phase 22 is the last branch, so returning here skips nothing.
            return;
        }

    }

    private void updateStageFour()
    {
        Actor actor;
        SpawnEntry entry;

        if (tick == 4)
        {
            // Drift is 8 px per frame in the facing direction.
            drift = dir << 3;
            for (int i = 0; i < entries.size(); i++)
            {
                if ((entry = (SpawnEntry)entries.elementAt(i)) == null)
                    continue;
                if ((actor = Actor.find((int) entry.type, entry.id)) != null)
                {
                    hitTarget(2, actor);
                    Effects2.spawn((short)42, 0, actor.x, actor.y, facing, actor);
                }
            }
        }

        if (tick >= duration)
            dispose();
    }

    private void updateShots()
    {
        Bullet2 shot;
        Bullet2 newShot;

        for (int i = 0; i < shots.size(); i++)
        {
            shot = (Bullet2)shots.elementAt(i);
            shot.update();
            // Frames alternate 2 and 3 with age while in flight; frame 1 is set only at launch.
            shot.frame = 2 + (shot.tick % 2);

            if (shot.tick >= shot.life)
            {
                Effects2.spawn((short)122, 0, shot.x, shot.y, facing, owner);
                // The index steps back after removal so the element that slides into slot i is not
                // skipped. Every removal loop in this class relies on this.
                shots.removeAt(i);
                i--;
            }
        }

        if (tick == 8)
        {
            Actor actor;
            SpawnEntry entry;
            // one shot per target; every stage slot counts, even empty ones
            for (int i = 0; i < entries.size(); i++)
            {
                if ((entry = (SpawnEntry)entries.elementAt(i)) != null
                    && (actor = Actor.find((int) entry.type, entry.id)) != null)
                {
                    newShot = new Bullet2();
                    newShot.x = x;
                    newShot.y = y;

                    shot = addShot(actor.x - newShot.x, actor.y - actor.height / 2 - newShot.y, newShot);
                    shot.target = actor;
                    shot.frame = 1;
                    // A floor of 3 frames, so even a target right beside the caster gets a visible
                    // flight.
                    if (shot.life < 3)
                        shot.life = 3;
                    shots.add(shot);
                }
                // shotIndex grows once per slot, so the fill loop below tops the volley up to
                // five; with five or more slots it adds nothing.
                shotIndex++;
            }

            // remaining shots up to five fly without a target
            for (int i = shotIndex; i < 5; i++)
            {
                newShot = new Bullet2();
                newShot.x = x;
                newShot.y = y;

                shot = addShot(110 * dir + MathUtil.randomSpread(50), MathUtil.randomSpread(40), newShot);
                shot.target = null;
                shot.frame = 1;
                if (shot.life < 3)
                    shot.life = 3;
                shots.add(shot);
            }
        }

        // Disposal waits until every shot in flight has landed, not just until the last tick.
        if (tick >= duration && shots.size() == 0)
            dispose();
    }

    // Moves the caster next to the target and back again
    // No case calls it; the other copies don't either.
    private void updateCameraFollow()
    {
        // Visible on phases 4 to 8 and from 13 on; hidden on 0 to 3 and 9 to 12.
        if (tick >= 4
            && (tick < 9 || tick >= 13))
            caster.hidden = false;
        else
            caster.hidden = true;

        if (tick == 2)
            if (!isTargetGone(3))
            {
                // The position is saved before the move so that tick 11 can put the caster back.
                pivotX = caster.x;
                pivotY = caster.y;

                // Places the caster 30 px from the target on the side it came from.
                caster.x = target.x - 30 * dir;
                caster.y = target.y;
                x = caster.x;
                y = caster.y;
            }
        if (tick == 11)
            if (!isTargetGone(3))
            {
                caster.x = pivotX;
                caster.y = pivotY;
                x = caster.x;
                y = caster.y;
            }

        if (tick == 7)
        {
            Effects2.spawn((short)123, 1, target.x + MathUtil.randomSpread(15),
                target.y - target.height / 2 - 10 + MathUtil.randomSpread(15), facing, owner);
            hitTarget(2, target);
        }

        if (tick >= duration)
            dispose();
    }

    private void updateHomingShots()
    {
        Bullet2 shot;
        Bullet2 newShot;
        Actor actor;
        SpawnEntry entry;

        for (int i = 0; i < shots.size(); i++)
        {
            shot = (Bullet2)shots.elementAt(i);
            shot.update();

            // Equality makes the hit fire on a single frame; the shot then lingers 3 more frames
            // before removal.
            if (shot.tick == shot.life && shot.target != null)
            {
                Effects2.spawn((short)123, 3, shot.x, shot.y, facing, owner);
                hitTarget(2, shot.target);
            }

            if (shot.tick >= shot.life + 3)
            {
                shots.removeAt(i);
                i--;
            }
        }

        // Fires on phases 10, 12, 14, 16 and 18. The first such frame sends one shot at every
        // target and pushes shotIndex to the slot count, so later frames take the else branch.
        if (tick >= 10 && tick % 2 == 0 && tick < 20)
        {
            if (shotIndex < entries.size())
                for (int i = 0; i < entries.size(); i++)
                {
                    if ((entry = (SpawnEntry)entries.elementAt(i)) == null)
                        continue;

                    if ((actor = Actor.find((int) entry.type, entry.id)) != null)
                    {
                        newShot = new Bullet2();
                        newShot.x = x;
                        newShot.y = y;

                        shot = addShot(actor.x - newShot.x, actor.y - actor.height / 2 - newShot.y, newShot);
                        shot.target = actor;
                        shot.frame = MathUtil.random(4);
                        shots.add(shot);
                    }
                    shotIndex++;
                }
            else
            {
                newShot = new Bullet2();
                newShot.x = x;
                newShot.y = y;

                shot = addShot(150 * dir + MathUtil.randomSpread(50), MathUtil.randomSpread(40), newShot);
                shot.target = null;
                shot.frame = MathUtil.random(4);
                // Untargeted shots live 5 frames longer than the time addShot gives them.
                shot.life += 5;
                shots.add(shot);
            }
        }

        if (tick == 20)
            caster.bossReady = true;

        if (tick >= duration && shots.size() == 0)
            dispose();

    }

    private void updateDropShots()
    {
        Bullet2 shot;
        Bullet2 newShot;
        Actor actor;
        SpawnEntry entry;

        for (int i = 0; i < shots.size(); i++)
        {
            shot = (Bullet2)shots.elementAt(i);
            shot.update();

            // A trail effect is spawned on odd ages.
            if ((shot.tick % 2) == 1)
                Effects2.spawn((short)66, 0, shot.x, shot.y, facing, owner);

            // impact: extra effects only on tile types 0 and 2
            if (shot.tick == shot.life)
            {
                // Whatever the tile type, a targeted shot still marks its target and is removed.
                int n = GameState2.map.tileAt(shot.x, shot.y);
                if (n == 0 || n == 2)
                {
                    Effects2.spawn((short)124, 0, shot.x, shot.y, facing, owner);
                    Effects2.spawn((short)125, 0, shot.x, shot.y + 8, facing, owner);
                }
                if (shot.target != null)
                    hitTarget(2, shot.target);
                shots.removeAt(i);
                i--;
            }
        }

        if (tick == 10)
        {
            for (int i = 0; i < entries.size(); i++)
            {
                if ((entry = (SpawnEntry)entries.elementAt(i)) != null
                    && (actor = Actor.find((int) entry.type, entry.id)) != null)
                {
                    newShot = new Bullet2();
                    newShot.x = x;
                    newShot.y = y;

                    shot = addShot(actor.x - newShot.x, actor.y - actor.height / 2 - newShot.y, newShot);
                    shot.target = actor;
                    shot.frame = 1;
                    if (shot.life < 3)
                        shot.life = 3;
                    shots.add(shot);
                }
                shotIndex++;
            }

            for (int i = shotIndex; i < 5; i++)
            {
                newShot = new Bullet2();
                newShot.x = x;
                newShot.y = y;

                // Untargeted drops land 60 to 140 px to the right no matter which way the caster
                // faces.
                shot = addShot(MathUtil.randomRange(60, 140), MathUtil.randomSpread(60), newShot);
                shot.target = null;
                shot.frame = 1;
                if (shot.life < 3)
                    shot.life = 3;
                shots.add(shot);
            }
        }

        if (tick >= duration && shots.size() == 0)
            dispose();
    }

    // Shots stick to their target after arriving and hit it a few frames later
    private void updateChasers()
    {
        Bullet2 shot;
        Bullet2 newShot;
        Actor actor;
        SpawnEntry entry;

        for (int i = 0; i < shots.size(); i++)
        {
            shot = (Bullet2)shots.elementAt(i);
            shot.update();

            // From arrival until the hit, the shot rides along with a moving target.
            if (shot.tick > shot.life)
                if (shot.target != null)
                {
                    shot.x = shot.target.x;
                    shot.y = shot.target.y - shot.target.height / 2;
                }

            // This check comes before the arrival check below, so a shot removed here is never
            // touched again this frame.
            if (shot.tick > shot.life + 5)
            {
                Effects2.spawn((short)123, 0, shot.x, shot.y, facing, owner);
                hitTarget(2, shot.target);
                shots.removeAt(i);
                i--;
            }

            // On arrival a shot with no target bursts and is removed; a targeted one stops and
            // sticks to the target's body middle.
            if (shot.tick == shot.life)
                if (shot.target == null)
                {
                    Effects2.spawn((short)123, 0, shot.x, shot.y, facing, owner);
                    shots.removeAt(i);
                    i--;
                }
                else
                {
                    shot.vx = 0;
                    shot.vy = 0;
                    shot.x = shot.target.x;
                    shot.y = shot.target.y - shot.target.height / 2;
                }
        }

        if (tick == 11)
            if (!isTargetGone(1))
            {
                for (int i = 0; i < entries.size(); i++)
                {
                    if ((entry = (SpawnEntry)entries.elementAt(i)) != null
                        && (actor = Actor.find((int) entry.type, entry.id)) != null)
                    {
                        newShot = new Bullet2();
                        // Launched 30 px in front of the caster's stored position and 10 px above
                        // its body middle.
                        newShot.x = caster.x + 30 * dir;
                        newShot.y = caster.y - caster.height / 2 - 10;

                        shot = addShot(actor.x - newShot.x, actor.y - actor.height / 2 - newShot.y, newShot);
                        shot.target = actor;
                        shot.frame = 1;
                        shots.add(shot);
                    }
                    shotIndex++;
                }

                for (int i = shotIndex; i < 5; i++)
                {
                    newShot = new Bullet2();
                    newShot.x = caster.x + 30 * dir;
                    newShot.y = caster.y - caster.height / 2 - 10;

                    shot = addShot(MathUtil.randomRange(60, 140), MathUtil.randomSpread(60), newShot);
                    shot.target = null;
                    // Untargeted shots use frame 0; targeted ones use frame 1.
                    shot.frame = 0;
                    if (shot.life < 3)
                        shot.life = 3;
                    shots.add(shot);
                }
            }

        if (tick >= duration && shots.size() == 0)
            dispose();
    }

    private void updateTrail()
    {
        if (tick < 4)
            caster.hidden = true;
        else
            caster.hidden = false;

        if (tick == 2)
            if (!isTargetGone(3))
            {
                pivotX = caster.x;
                pivotY = caster.y;

                if (!isTargetGone(2))
                {
                    caster.x = target.x - 30 * dir;
                    caster.y = target.y;
                    x = caster.x;
                    y = caster.y;
                }

                Effects2.spawnTimed((short)30, 0, x, y - caster.height / 2 - 10, 140, facing, owner);
            }

        if (tick == 14)
        {
            Effects2.spawn((short)123, 0, target.x + MathUtil.randomSpread(15),
                target.y - target.height / 2 - 15 + MathUtil.randomSpread(15), facing, owner);

            hitTarget(2, target);
        }

        if (tick >= duration)
            dispose();
    }

    private void updateSmoke()
    {
        Bullet shot;
        // spawnX and spawnY are the fallback aim when the target is gone.
        int aimPointX = spawnX;
        int aimPointY = spawnY;

        for (int i = 0; i < shots.size(); i++)
        {
            shot = (Bullet)shots.elementAt(i);
            shot.update();

            // Upward pull on vy doubles after age 10.
            if (shot.tick > 10)
                shot.vy -= 2;
            else
                shot.vy -= 1;

            // Every shot hits on its tenth frame, and only if the target is still present.
            if (shot.tick == 10)
                if (!isTargetGone(2))
                {
                    Effects2.spawn((short)123, 0, target.x, target.y - target.height / 2, facing, owner);
                    hitTarget(2, target);
                }

            if (shot.tick >= shot.life)
            {
                shots.remove(shot);
                i--;
            }
        }

        // launched from behind and above the target
        if (tick == 10)
        {
            shot = new Bullet();

            if (!isTargetGone(2))
            {
                aimPointX = target.x;
                aimPointY = target.y - target.height / 2;
            }

            // The start is 240 px behind the aim point, and 240 = 24 * 10, matching the horizontal
            // speed and the hit age.
            shot.x = aimPointX - 240 * dir;
            shot.vx = 24 * dir;
            shot.y = aimPointY - 55;
            shot.vy = 9;
            shot.layer = facing;
            shot.life = 20;
            shots.add(shot);
        }

        if (tick >= duration && shots.size() == 0)
            dispose();
    }

    // Spiral of particles around the caster
    private void updateOrbit()
    {
        Bullet particle;

        for (int i = 0; i < shots.size(); i++)
        {
            particle = (Bullet)shots.elementAt(i);
            particle.tick++;
            if (particle.tick >= particle.life)
            {
                shots.removeAt(i);
                i--;
            }
        }

        if (tick == 10)
        {
            x += dir * 20;
            // On facing 0 the caster ends 10 px behind its start when dir is 1, instead of 20 px
            // ahead.
            if (facing == 0)
                x -= 30;
            pace = 5;
            drift = dir * pace;
        }

        if (tick > 10)
        {
            // The angle steps back 30 degrees per tick, and the radius grows by 3 every 4 phases.
            // At tick 11: angle 30, rad 32, horizontal radius 21.
            int angle = 360 - tick % 12 * 30;
            int rad = 26 + tick / 4 * 3;
            // wrapAngle is needed because the angle reaches 360 when tick is a multiple of 12.
            // Results stay scaled by 1000 until the spawn divides them.
            pivotX = MathUtil.cos(MathUtil.wrapAngle(angle)) * (rad * 2 / 3);
            pivotY = MathUtil.sin(MathUtil.wrapAngle(angle)) * rad;

            if (tick < duration)
            {
                particle = new Bullet(x + pivotX / 1000, y + pivotY / 1000);
                particle.life = 12;
                shots.add(particle);
            }
        }

        if (tick == 20)
        {
            Actor actor;
            SpawnEntry entry;
            for (int i = 0; i < entries.size(); i++)
            {
                if ((entry = (SpawnEntry)entries.elementAt(i)) == null)
                    continue;
                if ((actor = Actor.find((int) entry.type, entry.id)) != null)
                {
                    hitTarget(1, actor);
                }
            }
        }

        if (tick >= duration && shots.size() == 0)
            dispose();

    }

    private void updateSparks()
    {
        Bullet particle;

        for (int i = 0; i < shots.size(); i++)
        {
            particle = (Bullet)shots.elementAt(i);
            particle.update();
            if (particle.tick >= particle.life)
            {
                shots.removeAt(i);
                i--;
            }
        }

        // Before finalStage a trail particle is added each frame; on finalStage there is a single
        // effect near the spawn point instead.
        if (tick == finalStage)
            Effects2.spawn((short)1, 0, spawnX + MathUtil.randomSpread(12), spawnY + MathUtil.randomSpread(12), facing, owner);
        else if (tick < finalStage)
        {
            particle = new Bullet();
            particle.x = x;
            particle.y = y;
            particle.life = 6;
            shots.add(particle);
        }

        if (tick >= duration && shots.size() == 0)
            dispose();
    }

    private void updateRings()
    {
        Bullet particle;

        for (int i = 0; i < shots.size(); i++)
        {
            particle = (Bullet)shots.elementAt(i);
            particle.tick++;

            if (particle.tick >= particle.life)
            {
                shots.removeAt(i);
                i--;
            }
        }
        if (tick < duration)
        {
            particle = new Bullet(x, y);
            particle.life = 5;
            shots.add(particle);
        }

        // Fires once, on the first frame past the last tick.
        if (tick == duration)
            Effects2.spawn((short)25, 4, spawnX, spawnY, facing, owner);

        if (tick >= duration && shots.size() == 0)
            dispose();
    }

    private void updateWaves()
    {
        Bullet particle = null;

        // On phases 2, 4 and 6 the caster snaps to 24 px behind the pivot.
        if (tick == 2 || tick == 4 || tick == 6)
            x = pivotX - 24 * dir;

        if (tick >= 7 && drift <= 20)
            drift += dir << 1;

        if (tick == 8)
        {
            hitTarget(2, target);
            Effects2.spawnTimed((short)132, (byte)mode, x + (dir * 10), caster.y - caster.height / 2 - 5,
                0, facing, owner);
        }

        for (int i = 0; i < shots.size(); i++)
        {
            particle = (Bullet)shots.elementAt(i);
            particle.update();

            // In mode 0 particles switch to skillId 0 on their second frame.
            if (mode == 0)
                if (particle.tick == 2)
                    particle.kind = 0;

            if (particle.tick >= particle.life)
            {
                shots.remove(particle);
                i--;
            }
        }

        if (tick < duration)
        {
            // mode 1: a column of pattern[tick] + 1 particles, longer-lived toward the middle
            if (mode == 1)
            {
                // pattern must have an entry for every tick below duration. Count n gives n +
                // 1 particles spaced 20 px and centred on y. For n = 2 the offsets are -20, 0 and
                // +20.
                for (int i = 0; i <= pattern[tick]; i++)
                {
                    particle = new Bullet();
                    particle.x = x;
                    particle.y = y - (pattern[tick] * 10) + (i * 20);
                    // Particles near the middle live longer. Counts 0 and 1 give all 2 frames.
                    // Count 2 gives 4 in the middle. Count 3 gives 4 for the middle two. Higher
                    // counts give 6 at i = 2 and 4 at i = 1 and 3.
                    if (pattern[tick] >= 2)
                        if (pattern[tick] == 2)
                            if (i == 1)
                                particle.life = 4;
                            else
                                particle.life = 2;
                        else if (pattern[tick] == 3)
                        {
                            if (i == 1 || i == 2)
                                particle.life = 4;
                            else
                                particle.life = 2;
                        }
                        else if (i == 2)
                            particle.life = 6;
                        else if (i == 1 || i == 3)
                            particle.life = 4;
                        else
                            particle.life = 2;
                    else
                        particle.life = 2;

                    shots.add(particle);
                }
            }
            else
                if (pattern[tick] == 2)
                {
                    particle = new Bullet();
                    particle.x = x;
                    particle.y = y;
                    particle.kind = 1;
                    particle.life = 4;
                    shots.add(particle);
                }
        }

        if (tick >= duration && shots.size() == 0)
            dispose();
    }

    private void updateFinale2()
    {
        Actor actor;
        SpawnEntry entry;

        if (tick >= 2 && tick <= 22)
            shakeScreen(2, 5, 12, true);

        if (tick == 15)
        {
            int dx = caster.x - (Effects2.player.x);
            int dy = caster.y - (Effects2.player.y);

            // The position is anchored to EffectSystem and offset by the caster's distance from
            // the effect owner; the vertical part of that distance is halved.
            x = EffectSystem.anchorX + 30 + MathUtil.randomSpread(10) + (dx);
            y = EffectSystem.anchorY + MathUtil.randomSpread(10) + (dy / 2);

            // The pivot sits about 90 px to the left of the new position.
            pivotX = x - 90 + MathUtil.randomSpread(10);
            pivotY = y + MathUtil.randomSpread(10);

        }

        if (tick == 22)
        {
            Effects2.spawn((short)133, 0, caster.x, caster.y, facing, owner);
            if (skillId == 243)
                Effects2.spawn((short)113, 2, caster.x, caster.y, facing, owner);
            caster.y += 3;
        }
        boolean altStrike = false;

        // every other frame from 22 to 32: hit the next target, or strike beside the caster
        if (tick >= 22 && tick % 2 == 0 && tick <= 32)
            if (shotIndex < entries.size())
            {
                for (int i = 0; i < entries.size(); i++)
                {
                    entry = (SpawnEntry)entries.elementAt(shotIndex);
                    // Only skillId 243 picks the alternate strike variant, with a 1 in 2 chance.
                    if (skillId == 243)
                        if (MathUtil.random(2) == 0)
                            altStrike = true;

                    if (entry != null)
                    {
                        if ((actor = Actor.find((int) entry.type, entry.id)) != null)
                        {
                            hitTarget(2, actor);
                            Effects2.spawn((short)134, altStrike ? 1 : 0, actor.x, actor.y, facing, owner);
                        }

                    }

                    shotIndex++;
                }
            }
            else
            {
                if (skillId == 243)
                    if (MathUtil.random(2) == 0)
                        altStrike = true;

                // Strikes land 110 to 140 px right and 10 to 40 px below the caster.
                Effects2.spawn((short)134, altStrike ? 1 : 0, caster.x + MathUtil.randomRange(110, 140),
                    caster.y + MathUtil.randomRange(10, 40), facing, owner);
            }

        if (tick >= duration && shots.size() == 0)
            dispose();
    }


/*
 * Drives one skill's visuals and hits tick by tick. Each update method is one pattern, and each
 * ends by calling dispose once its end tick is reached and, for most patterns, its lists are
 * empty.
 */
    private ObjectList spareList;
    private int waveCount;
    private int auxCounter;

    private void updateMainEffects() {
        // Entries are removed in place, so the index steps back after each removal. Without that,
        // the entry that moves into the freed slot would be skipped this tick.
        for (int i = 0; i < shots.size(); i++) {
            Bullet b = (Bullet) shots.get(i);
            b.tick++;

            // Rings are added after this loop at age 0, so this block runs once for each bullet,
            // on the first update after it was created.
            if (b.tick == 1) {
                if (b.variant == 0) {
                    int tile;
                    // Ring positions are kept in thousandths, so they are divided by 1000 to get
                    // map coordinates. A bullet over any tile other than 0 or 2 is dropped without
                    // an effect.
                    if ((tile = GameState2.map.tileAt(b.x / 1000, b.y / 1000)) != 0 && tile != 2) {
                        b.dead = true;
                    } else {
                        if (b.kind == 0) {
                            Effects2.spawn((short) 63, 0, b.x / 1000, b.y / 1000, facing, owner);
                        }
                        if (b.kind == 1) {
                            Effects2.spawn((short) 63, 3, b.x / 1000, b.y / 1000, facing, owner);
                        }
                    }
                }
                if (MathUtil.random(6) == 0) {
                    Effects2.spawn((short) 110, b.kind, b.x / 1000, b.y / 1000, facing, owner);
                }
            }

            // Each animation frame is held for two ticks. A bullet therefore lives for twice the
            // frame count, unless it was killed above.
            if (b.tick / 2 >= bodySheet.frameCount || b.dead) {
                shots.remove(b);
                i--;
            }
        }

        if (tick < 7) {
            int angle = 0;
            // Skill 239 turns the ring 10 units per tick, so it is turned 60 at tick 6. The other
            // skills keep it fixed.
            if (skillId == 239) {
                angle = tick * 10;
            }

            // Four bullets placed around the centre, closing in as the tick grows
            Bullet first = new Bullet();
            // The radius factor (6 - tick) shrinks from 6 at tick 0 to 1 at tick 6, so the ring
            // closes in. The vertical term uses spread - 4, which makes the ring flatter than it
            // is wide.
            first.x = x * 1000 + MathUtil.cos(angle + 35) * (6 - tick) * spread;
            first.y = y * 1000 + MathUtil.sin(angle + 35) * (6 - tick) * (spread - 4);
            // Only every other ring (even ticks) gets variant 0, so only those do the tile check
            // on their first update.
            first.variant = tick % 2;
            first.slot = 0;
            shots.add(first);

            Bullet second = new Bullet();
            second.x = x * 1000 + MathUtil.cos(angle + 145) * (6 - tick) * spread;
            second.y = y * 1000 + MathUtil.sin(angle + 145) * (6 - tick) * (spread - 4);
            second.variant = tick % 2;
            second.slot = 1;
            shots.add(second);

            Bullet third = new Bullet();
            third.x = x * 1000 + MathUtil.cos(angle + 215) * (6 - tick) * spread;
            third.y = y * 1000 + MathUtil.sin(angle + 215) * (6 - tick) * (spread - 4);
            third.variant = tick % 2;
            third.slot = 2;
            shots.add(third);

            Bullet fourth = new Bullet();
            // This is the only sum here that can pass a full turn: at tick 6 it is 60 + 325 = 385.
            // That is why it alone is wrapped.
            fourth.x = x * 1000 + MathUtil.cos(MathUtil.wrapAngle(angle + 325)) * (6 - tick) * spread;
            fourth.y = y * 1000 + MathUtil.sin(MathUtil.wrapAngle(angle + 325)) * (6 - tick) * (spread - 4);
            fourth.variant = tick % 2;
            fourth.slot = 3;
            shots.add(fourth);

            int tile;
            if (first.tick % 2 == 1 && ((tile = GameState2.map.tileAt(first.x / 10, first.y / 10)) == 0 || tile == 2)) {
                Effects2.spawn((short) 63, 0, first.x / 10, first.y / 10, facing, owner);
            }
            if (tick % 4 == 2 && active) {
            }
        } else if (tick < 20) {
            // The first-phase hit lands once, on the first tick after the closing ring ends.
            if (tick == 7 && !isTargetGone(2)) {
                hitTarget(2, target);
            }
            Effects2.spawn((short) 108, 7, x, y - MathUtil.random(240), facing, owner);
            if (MathUtil.random(3) == 0) {
                Effects2.spawn((short) 110, 1, x, y, facing, owner);
            }
            // Charge rises by 60 per tick and stops at 480. Starting from 0, it reaches the cap
            // after 8 ticks.
            charge += 60;
            if (charge > 480) {
                charge = 480;
            }

            // In this phase a new ring is added only on odd ticks, 7 to 19. Its radius factor
            // (tick - 5) / 2 grows from 1 to 7, so the rings spread outward.
            if (tick % 2 == 1) {
                int angle = 0;
                if (skillId == 239) {
                    // For skill 239 this turns each ring 5 units further than the last, up to 30
                    // at tick 19.
                    angle = (tick - 7) / 2 * 5;
                }
                waveCount++;

                Bullet first = new Bullet();
                first.x = x * 1000 + MathUtil.cos(MathUtil.wrapAngle(angle + 0)) * ((tick - 5) / 2) * spread;
                first.y = y * 1000 + MathUtil.sin(MathUtil.wrapAngle(angle + 0)) * ((tick - 5) / 2) * (spread - 4);
                first.kind = 1;
                // The variant alternates per ring through waveCount, not through the tick, because
                // rings only appear on odd ticks.
                first.variant = waveCount % 2;
                first.slot = 0;
                shots.add(first);

                Bullet second = new Bullet();
                second.x = x * 1000 + MathUtil.cos(angle + 90) * ((tick - 5) / 2) * spread;
                second.y = y * 1000 + MathUtil.sin(angle + 90) * ((tick - 5) / 2) * (spread - 4);
                second.kind = 1;
                second.slot = 1;
                second.variant = waveCount % 2;
                shots.add(second);

                Bullet third = new Bullet();
                third.x = x * 1000 + MathUtil.cos(angle + 180) * ((tick - 5) / 2) * spread;
                third.y = y * 1000 + MathUtil.sin(angle + 180) * ((tick - 5) / 2) * (spread - 4);
                third.kind = 1;
                third.variant = waveCount % 2;
                third.slot = 2;
                shots.add(third);

                Bullet fourth = new Bullet();
                fourth.x = x * 1000 + MathUtil.cos(MathUtil.wrapAngle(angle + 270)) * ((tick - 5) / 2) * spread;
                fourth.y = y * 1000 + MathUtil.sin(MathUtil.wrapAngle(angle + 270)) * ((tick - 5) / 2) * (spread - 4);
                fourth.kind = 1;
                fourth.slot = 3;
                fourth.variant = waveCount % 2;
                shots.add(fourth);
            }
        }

        // The final hit lands five ticks before disposal.
        if (tick == duration - 5) {
            hitTarget(2, target);
            Effects2.spawn((short) 112, 1, x, y, facing, owner);
        }

        if (tick >= duration) {
            dispose();
            return;
        }

        if (tick % 4 == 0) {
            Globals.eventCode = 105;
            Effects2.spawn((short) 59, 0, x + MathUtil.randomSpread(15), y + 5 + MathUtil.randomSpread(5), facing, owner);
        }
    }

    private void updateAbsorb() {
        // While the trail runs, the caster is pinned to the script position and raised. A trail
        // bullet is added every odd tick.
        if (tick < duration) {
            if (!isTargetGone(1)) {
                caster.x = x;
                caster.y = y;
                caster.jumpHeight = 4;
            }
            if (tick % 2 == 1) {
                Bullet b = new Bullet(x, y);
                b.kind = 0;
                shots.add(b);
            }
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet b = (Bullet) shots.get(i);
            b.tick++;

            // Trail bullets last 4 ticks, so the script outlives duration until the last of them
            // has expired.
            if (b.tick >= 4) {
                shots.remove(b);
                i--;
            }
        }

        // At the end tick the caster's state and offsets are reset, and one closing bullet is
        // placed 24 above the target point.
        if (tick == duration) {
            caster.animator.setState((byte) 0);
            shiftX = 0;
            shiftY = 0;
            if (!isTargetGone(1)) {
                caster.jumpHeight = 0;
            }
            Bullet b = new Bullet(targetX, targetY - 24);
            b.kind = 1;
            shots.add(b);
        }

        if (tick >= duration && shots.size() == 0) {
            dispose();
        }
    }

    private void updateVolley() {
        if (tick == 4) {
            Effects2.spawnTimed((short) 30, 0, x, y, 200, facing, owner);
        }

        // From tick 9, one shot is fired every third tick. Listed targets are used first; once the
        // list is used up, shots go to random points ahead of the caster.
        if (tick >= 9 && tick <= duration && tick % 3 == 0) {
            if (shotIndex < entries.size()) {
                SpawnEntry entry = (SpawnEntry) entries.get(shotIndex);
                shotIndex++;

                Actor actor;
                if (entry != null && (actor = Actor.find((int) entry.type, entry.id)) != null) {
                    Bullet2 b = new Bullet2();
                    Bullet2 aimed = launch(actor.x - x, actor.y - actor.height / 2 - y, b);
                    shots.add(aimed);
                }
            } else {
                Bullet2 b = new Bullet2();
                // The horizontal offset is 120 plus or minus 30. It is mirrored when facing is 0,
                // so the shot goes the way the caster faces.
                int offsetX = 120 + MathUtil.randomSpread(30);
                int offsetY = MathUtil.randomSpread(50);
                if (facing == 0) {
                    offsetX = -offsetX;
                }
                Bullet2 aimed = launch(offsetX, offsetY, b);
                shots.add(aimed);
            }
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 b = (Bullet2) shots.get(i);
            b.update();

            if (b.tick >= b.steps) {
                Effects2.spawn((short) 57, 0, b.x, b.y, facing, owner);
                shots.remove(b);
                i--;
            }
        }

        if (tick >= duration && shots.size() == 0) {
            dispose();
        }
    }

    private void updateBoss() {
        for (int i = 0; i < shots.size(); i++) {
            Bullet2 b = (Bullet2) shots.get(i);
            b.update();

            // Damage and the hit effect are applied on arrival, and only if the shot has a target.
            if (b.tick >= b.steps) {
                Effects2.spawn((short) 103, 0, b.destX, b.destY, facing, owner);
                if (b.target != null) {
                    hitTarget(2, b.target);
                    Effects2.spawn((short) 8, 0, b.target.x, b.target.y - b.target.height / 2, facing, b.target);
                }
                shots.remove(b);
                i--;
            }
        }

        if (tick == 9 && !isTargetGone(2)) {
            // With several targets the script ends at tick 25, whatever the flight time.
            if (entries.size() > 1) {
                duration = 25;
                for (int i = 0; i < entries.size(); i++) {
                    SpawnEntry entry;
                    Actor actor;
                    if ((entry = (SpawnEntry) entries.get(i)) != null && (actor = Actor.find((int) entry.type, entry.id)) != null) {
                        Bullet2 b = new Bullet2();
                        Bullet2 aimed = launchFrom(actor.x - x, actor.y - y, b, x, y, actor.x, actor.y);
                        aimed.linger = facing;
                        aimed.target = actor;
                        shots.add(aimed);
                    }
                }
            } else {
                if (facing == 0) {
                    targetX = target.x + 10;
                } else {
                    targetX = target.x - 10;
                }
                targetY = target.y + 5;

                Bullet2 b = launch(targetX - x, targetY - y, new Bullet2());
                b.linger = facing;
                b.target = target;
                shots.add(b);

                // With one target the script ends 15 + steps ticks after start. The shot lands at
                // 9 + steps, so this leaves 6 ticks after impact.
                duration = 15 + b.steps;
            }
        }

        if (tick >= duration) {
            dispose();
        }
    }

    private void updateBombs() {
        // Two waves are fired: the tick-1 wave gets frame 0 and the tick-10 wave gets frame 1. The
        // frame value then picks how long the impact effect lasts.
        if (tick == 1 || tick == 10) {
            for (int i = 0; i < entries.size(); i++) {
                SpawnEntry entry;
                Actor actor;
                if ((entry = (SpawnEntry) entries.get(i)) != null && (actor = Actor.find((int) entry.type, entry.id)) != null) {
                    Bullet2 b = new Bullet2();
                    b.target = actor;
                    Bullet2 aimed = launch(actor.x - x, actor.y - actor.height / 2 - y, b);
                    if (tick == 1) {
                        aimed.frame = 0;
                    }
                    if (tick == 10) {
                        aimed.frame = 1;
                    }
                    shots.add(aimed);
                }
            }
        }

        if (tick == 6 && !isTargetGone(1)) {
            caster.playSound(SoundId.skillSound, true);
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 b = (Bullet2) shots.get(i);
            b.update();

            if (b.tick >= b.steps) {
                if (b.frame == 0) {
                    Bullet impact = new Bullet();
                    impact.kind = b.frame;
                    // The first-wave effect lasts twice the flight time plus 10. For example, 8
                    // steps give 26 ticks.
                    impact.lifetime = b.steps << 1;
                    impact.lifetime += 10;
                    impact.owner = b.target;
                    effects.add(impact);
                } else {
                    Bullet impact = new Bullet();
                    impact.kind = b.frame;
                    impact.lifetime = MathUtil.randomRange(12, 20);
                    impact.owner = b.target;
                    effects.add(impact);
                }

                shots.remove(b);
                i--;
            }
        }

        for (int i = 0; i < effects.size(); i++) {
            Bullet b = (Bullet) effects.get(i);
            b.update();

            if (b.tick >= b.lifetime) {
                effects.remove(b);
                i--;
            }
        }

        // The script waits until both flights and impact effects are gone, even after duration.
        if (tick >= duration && shots.size() == 0 && effects.size() == 0) {
            dispose();
        }
    }

    private void updateWarning() {
        // Ticks 30 to 33 step the caster's altitude through -20, -10, 10 and 20. Before tick 30
        // (from tick 2) it only hovers.
        if (tick >= 30) {
            if (!isTargetGone(1) && tick == 30) {
                caster.hovering = false;
                caster.rising = false;
                caster.jumpHeight = -20;
            }

            if (!isTargetGone(1) && tick == 31) {
                caster.hovering = false;
                caster.rising = false;
                caster.jumpHeight = -10;
            }

            if (!isTargetGone(1) && tick == 32) {
                caster.hovering = false;
                caster.rising = true;
                caster.jumpHeight = 10;
            }

            if (!isTargetGone(1) && tick == 33) {
                caster.hovering = false;
                caster.rising = true;
                caster.jumpHeight = 20;
            }
        } else if (tick >= 2 && tick < 30 && !isTargetGone(1)) {
            caster.hovering = true;
        }

        // From tick 8, every fifth tick takes the next listed target and hits it. The screen
        // shakes even when the target cannot be found.
        if (tick >= 8 && tick % 5 == 0 && shotIndex < entries.size()) {
            SpawnEntry entry = (SpawnEntry) entries.get(shotIndex);
            shotIndex++;

            Actor actor = null;
            if (entry != null) {
                actor = Actor.find((int) entry.type, entry.id);
            }
            if (actor != null) {
                Bullet b = new Bullet();
                b.x = actor.x;
                b.y = actor.y;
                b.lifetime = 12;
                shots.add(b);

                Bullet impact = new Bullet();
                impact.x = actor.x;
                impact.y = actor.y + 10;
                impact.lifetime = 20;
                effects.add(impact);

                hitTarget(2, actor);
            }

            shakeScreen(3, 5, 10, false);
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet b = (Bullet) shots.get(i);
            b.update();

            if (b.tick >= b.lifetime) {
                shots.remove(b);
                i--;
            }
        }

        for (int i = 0; i < effects.size(); i++) {
            Bullet b = (Bullet) effects.get(i);
            b.update();

            // The kind ramps up 0, 1, 2 over the first three ticks and back down over the last
            // three. For example, with lifetime 20, ages 18 and 19 give 2 and 1.
            if (b.tick < 3) {
                b.kind = b.tick;
            }

            if (b.tick > b.lifetime - 3) {
                b.kind = b.lifetime - b.tick;
            }

            if (b.tick >= b.lifetime) {
                effects.remove(b);
                i--;
            }
        }

        if (tick >= duration) {
            if (!isTargetGone(1)) {
                caster.hovering = false;
            }
            dispose();
        }
    }

    private void updateLateBurst() {
        // Skill 237 adds a second burst at tick 16. The other skills fire only once, at tick 10.
        if (tick == 10 || (tick == 16 && skillId == 237)) {
            for (int i = 0; i < 4; i++) {
                Bullet b = new Bullet();
                if (i == 0) {
                    // The four bullets start left, above, below and right of the centre, in
                    // tenths, and each moves toward the opposite side.
                    b.x = (x - 80) * 10;
                    b.y = y * 10;
                    b.vx = MathUtil.randomRange(30, 50);
                    b.vy = MathUtil.randomRange(30, 50);
                } else if (i == 1) {
                    b.x = x * 10;
                    b.y = (y - 40) * 10;
                    b.vx = -MathUtil.randomRange(40, 60);
                    b.vy = MathUtil.randomRange(20, 40);
                } else if (i == 2) {
                    b.x = x * 10;
                    b.y = (y + 40) * 10;
                    b.vx = MathUtil.randomRange(40, 60);
                    b.vy = -MathUtil.randomRange(25, 45);
                } else if (i == 3) {
                    b.x = (x + 80) * 10;
                    b.y = y * 10;
                    b.vx = -MathUtil.randomRange(30, 50);
                    b.vy = -MathUtil.randomRange(30, 50);
                }

                if (skillId == 237) {
                    // For skill 237, the odd-indexed bullets get kind 1 in the first burst and the
                    // even-indexed ones in the second.
                    if (i % 2 == 1 && tick == 10 || i % 2 == 0 && tick == 16) {
                        b.kind = 1;
                    }
                }

                b.lifetime = 22;
                effects.add(b);
            }
        }

        if (tick == duration - 5) {
            hitTarget(2, target);
            Effects2.spawn((short) 112, 0, x, y + 10, facing, owner);
        }

        if (tick >= duration) {
            if (shots.size() == 0) {
                dispose();
            }
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet b = (Bullet) shots.get(i);
            b.tick++;

            // These bullets are held for two ticks per frame of the weapon sheet.
            if (b.tick >= weaponSheet.frameCount << 1) {
                shots.remove(b);
                i--;
            }
        }

        for (int i = 0; i < effects.size(); i++) {
            Bullet b = (Bullet) effects.get(i);
            b.update();

            int tile;
            if (b.tick % 5 == 0 && ((tile = GameState2.map.tileAt(b.x / 10, b.y / 10)) == 0 || tile == 2)) {
                Effects2.spawn((short) 63, 0, b.x / 10, b.y / 10, facing, owner);
            }

            if (b.tick >= b.lifetime) {
                effects.remove(b);
                i--;
            }
        }

        if (tick > 16) {
            if (charge > 0) {
                // After tick 16, charge drains by 120 per tick and is clamped at 0, so a full 480
                // is gone after 4 ticks. The idle effects run only once it is empty.
                charge -= 120;
                if (charge < 0) {
                    charge = 0;
                }
            }

            if (charge == 0 && tick < duration) {
                Effects2.spawn((short) 108, 6, x, y - MathUtil.random(240), facing, owner);

                if (MathUtil.random(2) == 0) {
                    Bullet b = new Bullet(x + MathUtil.randomSpread(20), y + 5 + MathUtil.randomSpread(10));
                    shots.add(b);
                }

                if (tick % 4 == 0) {
                    Globals.eventCode = 105;
                    Effects2.spawn((short) 110, 0, x + MathUtil.randomSpread(15), y + 5 + MathUtil.randomSpread(5), facing, owner);
                }
            }
        }
    }

    private void updateRain() {
        if (tick >= 10 && tick <= 20) {
            if (shotIndex < entries.size()) {
                SpawnEntry entry = (SpawnEntry) entries.get(shotIndex);
                shotIndex++;

                Actor actor;
                if (entry != null && (actor = Actor.find((int) entry.type, entry.id)) != null) {
                    int amount = 1 + MathUtil.random(2);
                    for (int i = 0; i < amount; i++) {
                        Bullet2 b = new Bullet2();
                        // Drops start 300 to the side and 400 above the target. They come from the
                        // other side when facing is 2.
                        b.x = actor.x + 300;
                        if (facing == 2) {
                            b.x = actor.x - 300;
                        }
                        b.y = actor.y - 400;
                        b.destX = actor.x + MathUtil.randomSpread(20);
                        b.destY = actor.y + MathUtil.randomSpread(10);

                        Bullet2 aimed = launchFrom(b.destX - b.x, b.destY - b.y, b, b.x, b.y, b.destX, b.destY);
                        aimed.linger = MathUtil.randomRange(16, 30);
                        aimed.bounce = MathUtil.randomRange(10, 25);
                        aimed.frame = MathUtil.random(bodySheet.frameCount);
                        if (i == 0) {
                            // The first drop for each target is marked primary, so it always
                            // leaves an impact effect. The other drops do so only by chance.
                            aimed.primary = 1;
                        }
                        if (skillId == 238 && MathUtil.random(2) == 0) {
                            aimed.style = 1;
                        }
                        shots.add(aimed);
                    }
                }
            } else if (!isTargetGone(2)) {
                int amount = 1 + MathUtil.random(4) / 3;
                for (int i = 0; i < amount; i++) {
                    Bullet2 b = new Bullet2();
                    b.x = target.x + 300;
                    if (facing == 2) {
                        b.x = target.x - 300;
                    }
                    b.y = target.y - 400;
                    // Without listed targets, drops scatter eight times wider around the main
                    // target: 160 by 80 instead of 20 by 10.
                    b.destX = target.x + MathUtil.randomSpread(20 << 3);
                    b.destY = target.y + MathUtil.randomSpread(10 << 3);

                    Bullet2 aimed = launchFrom(b.destX - b.x, b.destY - b.y, b, b.x, b.y, b.destX, b.destY);
                    aimed.linger = MathUtil.randomRange(16, 30);
                    aimed.bounce = MathUtil.randomRange(10, 25);
                    aimed.frame = MathUtil.random(bodySheet.frameCount);
                    if (skillId == 238 && MathUtil.random(2) == 0) {
                        aimed.style = 1;
                    }
                    shots.add(aimed);
                }
            }
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 b = (Bullet2) shots.get(i);
            b.update();

            // On the landing step the drop is snapped to its destination and stopped. It then
            // lingers for `linger` more steps before removal, unless the tile there is -1.
            if (b.tick == b.steps) {
                b.dx = 0;
                b.dy = 0;
                b.x = b.destX;
                b.y = b.destY;

                if (MathUtil.random(3) == 0 || b.primary == 1) {
                    Bullet fx = new Bullet();
                    fx.x = b.x * 10;
                    fx.y = b.y * 10;
                    fx.vx = MathUtil.randomSpread(30);
                    fx.vy = MathUtil.randomSpread(30);
                    fx.lifetime = 14 + MathUtil.random(6);
                    fx.kind = b.style;
                    effects.add(fx);

                    Effects2.spawn((short) 59, 0, b.x, b.y, facing, owner);
                }

                int tile = GameState2.map.tileAt(b.x, b.y);
                if (tile == -1) {
                    b.dead = true;
                } else {
                    Effects2.spawn((short) 63, 0, b.x, b.y, facing, owner);
                }
            }

            // The frame advances every other step and wraps at the body sheet's frame count.
            if (b.tick % 2 == 0) {
                b.frame++;
                if (b.frame >= bodySheet.frameCount) {
                    b.frame = 0;
                }
            }

            if (b.tick >= b.steps + b.linger || b.dead) {
                shots.remove(b);
                i--;
            }
        }

        for (int i = 0; i < effects.size(); i++) {
            Bullet b = (Bullet) effects.get(i);
            b.update();

            int tile;
            if (b.tick % 8 == 0 && ((tile = GameState2.map.tileAt(b.x / 10, b.y / 10)) == 0 || tile == 2)) {
                Effects2.spawn((short) 63, 0, b.x / 10, b.y / 10, facing, owner);
            }

            if (b.tick >= b.lifetime) {
                effects.remove(b);
                i--;
            }
        }

        if (tick >= duration) {
            if (shots.size() == 0 && effects.size() == 0) {
                dispose();
            }
        }
    }

    private void updateIntro2() {
        if (tick == 1) {
            Effects2.spawn((short) 16, 0, caster.x, caster.y - caster.jumpHeight - caster.height / 2, facing, owner);
        }
        if (tick == 2) {
            Effects2.spawn((short) 26, 1, target.x, target.y, (byte) 0, owner);
        }
        if (tick == 4) {
            int offsetX = 10;
            if (facing == 0) {
                offsetX = -10;
            }
            Effects2.spawn((short) 16, 1, caster.x + offsetX, caster.y - caster.jumpHeight - caster.height / 2, facing, owner);
        }
        if (tick == 5) {
            Effects2.spawn((short) 26, 1, target.x, target.y, (byte) 2, owner);
        }

        if (tick >= duration) {
            dispose();
        }
    }

    // Public: the game calls it to stop the action.
    public final void cancel() {
        dispose();
    }

    public final void dispose() {
        // Input is released only when the player cast this while in input mode 1.
        if (caster == Effects2.player && Effects2.inputMode == 1) {
            Effects2.releaseInput();
        }
        // Apply the stored hits to every listed target
        if (!skipHits) {
            // Each listed entry is applied once here, on disposal, unless skipHits is set. Targets
            // that are missing or already dead are skipped.
            ObjectList hits = entries;
            StageScript script = this;
            if (hits != null && hits.size() != 0) {
                for (int i = 0; i < hits.size(); i++) {
                    SpawnEntry entry;
                    Actor actor;
                    if ((entry = (SpawnEntry) hits.get(i)) != null && (actor = Actor.find((int) entry.type, entry.id)) != null && !actor.isDead()) {
                        boolean critical = applyDamageEffects(entry, actor, script.caster, script.owner);
                        // State 4 is excluded so that die is not called twice on the same actor.
                        if (actor.hp <= 0 && actor.state != 4) {
                            actor.die(script.caster);
                        }
                        int sprite = 15;
                        if (!script.isTargetGone(1) && script.caster == Effects2.player) {
                            sprite = 13;
                        }
                        int amount = entry.damage;
                        // For cast type 1, the shown amount is negated and sprite 14 replaces any
                        // player or critical sprite.
                        if (script.caster.castType == 1) {
                            sprite = 14;
                            amount = -amount;
                        }
                        // In net mode, numbers are shown only when the player is the caster or the
                        // target.
                        if (script.caster == Effects2.player || actor == Effects2.player || !Config.netMode) {
                            if (entry.damage == 0) {
                                Effects2.showDamage(amount, entry.flags, actor.x, actor.y - actor.height, (byte) 17);
                            } else {
                                if (critical) {
                                    sprite = 16;
                                }
                                Effects2.showDamage(amount, entry.flags, actor.x, actor.y - actor.height, (byte) sprite);
                            }
                        }
                    }
                }
                // The caster's own death is checked after all targets, and never for the player.
                if (script.caster != Effects2.player && script.caster.hp <= 0 && script.caster.state != 4) {
                    script.caster.die(script.caster);
                }
            }
        }
        shots.clear();
        effects.clear();
        // Tick -1 together with finished marks the script as done. Both lists are emptied first,
        // so no later update finds old bullets.
        finished = true;
        tick = -1;
    }

/*
 * These are per-step attack setups. Each one writes sprites, duration, range and position offsets,
 * mostly keyed by kind. Most of them dereference this.state, and several dereference this.target,
 * without a null check, so both must be set before a step runs.
 */
    private int flip;

    private void initStats()
    {
        duration=60;

        // Only flip 0 replaces bodySheet. Any other value keeps the current sprite.
        switch ( flip )
        {
            case 0: bodySheet=new Sprite(0, 14, 14); break;
        }

        this.range=8000;

        this.mode=2;
        Actor casterActor = this.caster;
        Actor2 stage = this;

        // initial heading follows the side of the owner
        if ( casterActor != null )
        {
            // Sides 0 to 3 map to 180, 270, 0 and 90. Any other side leaves angle unchanged.
            switch ( casterActor.side )
            {
                case 0: stage.angle=180; break;
                case 1: stage.angle=270; break;
                case 2: stage.angle=0; break;
                case 3: stage.angle=90; break;
                default: break;
            }
        }
        else
        {
            stage.angle=0;
        }

        stage.scale=4096;
        stage.velX=0;
        stage.velY=0;
        stage.spin=0;
        // With scale 4096, the shift by 10 leaves exactly four times MathUtil.cos(angle). The same
        // holds for sin.
        stage.stepX=(stage.scale* MathUtil.cos(stage.angle)>>10 );
        stage.stepY=(stage.scale* MathUtil.sin(stage.angle)>>10 );
    }

    private void shootBullet()
    {
        y -= 6;

        if(this.facing == 0)
        {
            this.x-=30;

        }
        else
        {
            this.x+=30;

        }
        this.duration= 20;
        this.range=10;

        this.mode=2;
        this.bodySheet=new Sprite(111, 40,30, 40,30);
        // The effect sits half the owner's size plus 3 above caster.y.
        Effects2.spawnTimed((short)30,0,this.x,this.caster.y-this.caster.size/2-3,300,this.facing,this.owner);

    }

    private void chargeAttack()
    {
        // This gives 6, 9, 12, 15 for entry counts 0 to 3. The floor below raises anything under
        // 12, so counts 0 and 1 both give 12.
        this.duration= 3*this.entries.size() + 6;
        if(duration<12) duration=12;
        this.bodySheet=new Sprite(1, 80,40);
        if(this.skillId==37) this.altSpriteSheet=new Sprite(27, 24,32);
        if(this.facing == 0){
            this.x-=20;
        }
        else{
            this.x+=20;
        }
    }

    private void alignToTargetY()
    {
        this.y=( this.caster.y );

        duration= 12;
    }

    private void approachTarget()
    {
        this.bodySheet=new Sprite(10, 40,47);

        int dx;
        // There are three distance bands. Beyond 50, the step takes 5 ticks at (|dx|-24)/5 per
        // tick. For example, dx=100 gives velX 15, moving 75 and leaving 25. Between 25 and 50,
        // the speed is fixed at 5 and the tick count is (|dx|-24)/5. For example, dx=40 gives 3
        // ticks and leaves 25. Within 24, it holds still for one tick.
        if ( MathUtil.abs(dx=(this.caster.x - this.target.x))>50 )
        {
            duration= 5;
            velX=( (( MathUtil.abs(dx) - 24 )) / 5);
        }
        else
            if ( MathUtil.abs(dx)>24 )
        {
            velX= 5;
            duration=( (( MathUtil.abs(dx) - 24 )) / 5);
        }
        else
        {
            duration= 1;
            velX= 0;
        }
        // velX is never negative before this point. Direction comes from facing, not from the sign
        // of dx, and facing 0 moves toward negative x.
        if(this.facing == 0){
            this.anchorX=(20);
            this.velX=-this.velX;

        }else{

            this.anchorX=(-20);

        }
    }

    private void stunTarget()
    {
        this.bodySheet=new Sprite(10,40,47);
        this.altSpriteSheet=new Sprite(11,40,50);

        this.duration= 7;
        // The anchor is half the target's size. aimX below moves opposite to the usual muzzle
        // shift: it gains 30 for facing 0.
        this.anchorY=(this.target.size/2);
        // Only this step checks caster for null before setting holdFire and playing sound 1.
        if ( caster!= null )
        {
            caster.holdFire = true;
            if ( caster.soundBank != null)
                caster.soundBank.play( (byte) 1);
        }
        if(this.facing == 0){
            this.aimX+=30;
        }
        else{
            this.aimX-=30;
        }
    }

    private void fireBurst()
    {
        this.bodySheet=new Sprite(12, 15,15);
        this.range=24;
        this.duration= 15;
        this.y-=6;
        if (this.facing == 0 ){
            this.x-=20;

        }else{
            this.x+=20;

        }
        Effects2.spawnTimed((short)30,0,this.x,this.caster.y-this.caster.size/2,300,this.facing,this.owner);
    }

    // No case calls it; the other copies don't either.
    private void castSpell()
    {
        this.bodySheet=new Sprite(196, 15,15);

        this.range=24;
        this.duration= 20;
        this.y-= 6;
        if (this.facing == 0 ){
            this.x-=20;
        }else{
            this.x+=20;
        }
    }

    private void fireHoming()
    {
        this.bodySheet=new Sprite(197, 15,10);
        // Facing is copied from the owner before the offsets, so the shift follows the owner's
        // current direction.
        this.facing=this.caster.facing;
        this.range=12;
        this.duration=20;
        this.y-=6;
        if(this.facing == 0){
            this.x-=20;

        }else{
            this.x+=20;

        }
        Effects2.spawnTimed((short)30,0,this.x,this.caster.y-this.caster.size/2,600,this.facing,this.owner);
    }

    private void chaseTarget()
    {
        this.bodySheet=new Sprite(20, 10,10);
        this.range=24;
        if(this.skillId==206){
            this.resetTrail();
            this.bodySheet=new Sprite(305,16,12);
            this.altSpriteSheet=new Sprite(304,10,7);
            this.range=16;

        }
        else if(this.skillId==207){
            this.resetTrail();
            this.bodySheet=new Sprite(20,10,10);
            this.altSpriteSheet=new Sprite(304,10,7);
            this.range=16;
        }
        this.duration=5;
        this.y-=6;
        if(this.facing == 0){
            this.x-=30;

        }else{
            this.x+=30;
        }
        // The aim vector is taken after the 30-unit muzzle shift, so it starts from the shifted
        // position.
        int ax = this.aimX-this.x;
        int ay = this.aimY-this.y;
        this.aimBullet(ax,ay,null);
        if(this.skillId==206){
            // The sub-type for skillId 206 follows the aim angle of the shifted vector.
            this.variant=this.frameForAngle( MathUtil.atan2(ax,ay) );
        }
        Effects2.spawn((short)3,0,this.x,this.y,this.facing,this.owner);

        // remember the unclamped step count before enforcing the minimum
        finalStage=(this.duration);
        if(this.duration<5){
            this.duration=5;
        }
    }

    private void fireAimed()
    {
        this.bodySheet=new Sprite(53, 9,9);
        this.altSpriteSheet=new Sprite(20, 10,10);
        this.range=24;
        this.duration=5;
        this.y-=6;
        if(this.facing == 0){
            this.x-=30;

        }else{
            this.x+=30;
        }
        Bullet2 bullet = new Bullet2();
        int ax = this.aimX-this.x;
        int ay = this.aimY-this.y;
        bullet=aimBullet(ax,ay,bullet);
        // The bullet is only added to shots after its mode is set.
        bullet.mode=1;
        Effects2.spawn((short)1,0,this.x,this.y,this.facing,this.owner);
        shots.add(bullet);
    }

    private void summonWave()
    {
        this.bodySheet=new Sprite(22, 70,50);

        this.altSpriteSheet=new Sprite(298,24,24,6);
        this.duration= 10;
        if(this.skillId==53||this.skillId==163){
            this.weaponSheet=new Sprite(27, 24,24);
        }
        this.tint=caster.flash;
        this.range=12;
        // y is lowered before the aim vector is taken, so the shot starts from the lowered
        // position.
        this.y+=5;
        Bullet2 bullet = new Bullet2();
        int ax = this.aimX-this.x;
        int ay = this.aimY-this.y;
        bullet=aimBullet(ax,ay,bullet);
        bullet.mode=0;
        shots.add(bullet);
    }

    private void fireWideShot()
    {
        this.bodySheet=new Sprite(22, 70,50);

        this.altSpriteSheet=new Sprite(298,24,24,6);
        if(this.skillId==190||this.skillId==222){
            this.altSpriteSheet=new Sprite(299,26,26,2);
            if(this.skillId==222){
                this.bodySheet=new Sprite(324, 70,50);

                this.effectSheet=new Sprite(326, 26,26,3);
            }
        }
        this.tint=caster.flash;
        this.duration= 24;
        this.weaponSheet=new Sprite(27, 24,24);
        this.range=12;
        int offsetX;
        if(this.facing == 0) offsetX=15;
        else offsetX=-15;
        Effects2.spawnTimed((short)30,0,this.x+offsetX,this.caster.y-this.caster.size/2,500,this.facing,this.owner);
    }

    private void fireSpread()
    {
        // The anchor keeps the pre-drop y and the x is 20 off the original x. Both are read
        // before x and y move, so reordering these lines changes the anchor.
        this.anchorY=this.y;
        this.y+=this.caster.size/2;
        this.range=12;
        this.bodySheet=new Sprite(28,46,50,46,50);
        this.altSpriteSheet=new Sprite(29,28,30,28,30);
        this.weaponSheet=new Sprite(298,24,24,6);
        this.tint=this.caster.flash;

        if(this.facing == 0){
            this.anchorX=(this.x-20);
        }else{
            this.anchorX=(this.x+20);
        }
        if(this.facing == 0){
            this.x-=30;
        }else{
            this.x+=30;
        }
        if(this.skillId==139){
            this.effectSheet=new Sprite(27, 24,24);
            Effects2.spawnTimed((short)30,0,this.x,this.caster.y-this.caster.size/2,500,this.facing,this.owner);
        }
        else{
            this.effectSheet=new Sprite(13,24,24);
            Effects2.spawnTimed((short)30,0,this.x,this.caster.y-this.caster.size/2,300,this.facing,this.owner);
        }
    }

    private void fireRing()
    {
        // The same ordering as in fireSpread applies. The anchors use the positions from before
        // the shifts.
        this.anchorY=this.y;
        this.y+=this.caster.size/2;
        this.range=12;
        this.weaponSheet=new Sprite(298,24,24,6);
        this.tint=this.caster.flash;

        if(this.facing == 0){
            this.anchorX=(this.x-20);
        }else{
            this.anchorX=(this.x+20);
        }
        if(this.facing == 0){
            this.x-=30;
        }else{
            this.x+=30;
        }
        this.effectSheet=new Sprite(27,24,24);
        Effects2.spawnTimed((short)30,0,this.x,this.caster.y-this.caster.size/2,500,this.facing,this.owner);

        // A fresh three-sprite array replaces any earlier one on every call.
        this.sprites=new Sprite[3];

        this.sprites[0]=new Sprite(25,80,40,60,30);
        this.sprites[1]=new Sprite(24,15,60);
        this.sprites[2]=new Sprite(81,24,24);


    }

    private void selectAttack()
    {
        this.mode=2;
        this.range=16;
        this.duration= 16;
        this.bodySheet=new Sprite(31,70,70);
        this.facing=this.caster.facing;

        int effectTime;

        if(this.skillId==12){
            this.altSpriteSheet=new Sprite(77,64,75,43,50);
            this.weaponSheet=new Sprite(224,22,28);
            this.effectSheet=new Sprite(78,22,28);

            this.duration= 24;
            // Kinds 12, 188 and 220 pass 600 to the effect. Every other skillId passes 300.
            effectTime=600;
        }
        else if(this.skillId==188||this.skillId==220){
            this.altSpriteSheet=new Sprite(282,64,75);
            if(this.skillId==220){
                this.weaponSheet=new Sprite(325,32,31);
                this.auxSprite=new Sprite(224,22,28);
            }
                else this.weaponSheet=new Sprite(224,22,28);
            this.effectSheet=new Sprite(283,22,28);
            this.bodySheet=new Sprite(284,70,70);

            this.duration= 24;
            effectTime=600;
        }
        else{
            effectTime=300;
            if(this.skillId==49){
                this.altSpriteSheet=new Sprite(78,22,28);
                this.weaponSheet=new Sprite(102,35,19);
            }
            else if(this.skillId==50){
                this.weaponSheet=new Sprite(103,35,19,35,19);
                this.altSpriteSheet=new Sprite(78,22,28);
            }

        }

        // home is recorded before the 16-unit shift. Its y is the owner's y, not y.
        this.homeX=this.x;
        this.homeY=this.caster.y;

        if(this.facing == 0){
            this.x-=16;

        }
        else{
            this.x+=16;

        }
        // (size/3)<<1 is two thirds of the owner's size. For example, size 90 places the effect 60
        // above caster.y.
        Effects2.spawnTimed((short)30,0,this.x,this.caster.y-(this.caster.size/3<<1),effectTime,this.facing,this.owner);
    }

    private void setCooldownByType()
    {
        this.duration= 12;
        if(this.skillId==15) this.duration=15;
    }

    private void hover()
    {
        this.weaponSheet=new Sprite(71,64,25);

        this.bodySheet=new Sprite(88,32,70);

        this.duration= 20;

        this.range=12;
    }

    private void resetPosition()
    {
        this.range=12;

        this.y=this.caster.y+5;
    }

    private void dashToTarget()
    {
        this.bodySheet=new Sprite(8,40,47,40,47);

        this.caster.holdFire = true;
        if(this.caster.soundBank!=null) this.caster.soundBank.play((byte)1);

        this.x=this.caster.x;
        this.y=this.caster.y;
        this.aimX=this.target.x;
        this.aimY=this.target.y;
        this.range=20;

        int angle =  MathUtil.atan2(this.aimX-this.x,this.aimY-this.y);

        // aim point 90 units along the direction to the target
        this.aimX=(this.x + ((90 * MathUtil.cos(angle)) / 1000));
        this.aimY=(this.y + ((90 * MathUtil.sin(angle)) / 1000));

        // Both deltas are forced nonzero so the length below is never zero. dstep is floored at 1
        // so the two divisions after it cannot divide by zero.
        int deltaX = this.aimX - this.x;
        int deltaY = this.aimY - this.y;

        if (deltaY == 0) deltaY = 1;
        if (deltaX == 0) deltaX = 1;
        // The step count is the path length divided by range, which is 20 here. For example,
        // deltas of (90, 1) give a length of about 90. That is 4 steps of 22 on X and 0 on Y, so
        // duration becomes 4 and delay 2.
        int dstep = (Actor.hypot(deltaX,deltaY) / this.range);
        if (dstep == 0) dstep = 1;

        int dstepX=deltaX / dstep;
        int dstepY=deltaY / dstep;

        if (( MathUtil.abs(dstepX)>MathUtil.abs(deltaX))) dstepX=deltaX;
        if (( MathUtil.abs(dstepY)>MathUtil.abs(deltaY))) dstepY=deltaY;

        this.velX=dstepX;
        this.velY=dstepY;

        // The motion lasts exactly dstep ticks, and delay is half of that, truncated.
        this.duration=dstep;

        if(this.duration>0)
            this.delay=((byte)(this.duration/2));
    }

    private void grabTarget()
    {
        // Effects are switched on only when this step's owner is the effects owner.
        if ( caster == Effects2.player)
        {
            Effects2.setActive(true);
        }

        this.duration=11;

        // The owner is snapped beside the target at speed*21. For example, speed 2 gives 42 units.
        // It goes to the right unless facing is 2.
        if ( !isTargetGone(3) )
        {
            this.caster.x = this.target.x + this.caster.speed*3*7;
            if(this.facing==2) this.caster.x = this.target.x - this.caster.speed*3*7;
            this.caster.y = this.target.y;
        }

        this.bodySheet=new Sprite(4,20,20);
        this.altSpriteSheet=new Sprite(8,40,47,40,47);
    }

    private void scatterShots()
    {
        this.facing=this.caster.facing;
        // Each call adds two bullets. The vertical spread is 25 unless the owner's size exceeds 1,
        // in which case it is half the size. For example, size 60 gives 30.
        for ( int i= 0; i<2; i++ )
        {
            int spreadY=25;
            if(this.caster.size>1) spreadY=this.caster.size/2;
            Bullet bullet = new Bullet(this.x+ MathUtil.randomSpread(20),this.y+ MathUtil.randomSpread(spreadY));

            shots.add(bullet);
        }

        this.duration= 16;

        if(this.facing == 0){
            this.x-=20;

        }
        else
            this.x+=20;
        this.altSpriteSheet=new Sprite(299,26,26,2);
        this.bodySheet=new Sprite(273,24,24,4);
        this.tint=caster.flash;
    }

    private void summonMinions()
    {
        this.duration= 20;
        this.range=10;
        this.homeX=this.x;
        // The shift direction follows caster.side, not facing: side 0 moves toward negative x. home
        // is recorded before the shift.
        if(this.caster.side==0)
            this.x-=20;
        else
            this.x+=20;

        this.tint=caster.flash;
        if(this.skillId==31){
            this.bodySheet=new Sprite(83,14,14);
            this.altSpriteSheet=new Sprite(298,24,24,6);
        }
        else if(this.skillId==55||this.skillId==56||this.skillId==191||this.skillId==223){
            this.bodySheet=new Sprite(81,24,24);
            this.altSpriteSheet=new Sprite(299,26,26,2);
            this.weaponSheet=new Sprite(27,24,24);
            // For kinds 56, 191 and 223, duration is raised to 26 and the large effect is spawned.
            if(this.skillId==56||this.skillId==191||this.skillId==223){
                Effects2.spawnTimed((short)30,0,this.x,this.caster.y-(this.caster.size/3<<1),1000,this.facing,this.owner);
                this.duration=26;
            }
        }


    }

    private void flashAttack()
    {
        this.duration= 16;

        if(this.facing == 0){
            this.x-=20;

        }else{
            this.x+=20;

        }
        this.tint=caster.flash;
        this.altSpriteSheet=new Sprite(298,24,24,6);
        if(this.skillId==51) this.bodySheet=new Sprite(299,26,26,2);
    }

    private void throwSideways()
    {
        if(this.facing == 0){
            this.x-=30;

        }
        else{
            this.x+=30;

        }
        this.y-=15;

        this.bodySheet=new Sprite(116,38,53);
        this.altSpriteSheet=new Sprite(117,38,22);

        this.duration= 10;
        int effectX = this.x;
        if(this.facing==0) effectX+=45;
        else effectX-=45;
        Effects2.spawnTimed((short)30,0,effectX,this.y-30,300,this.facing,this.owner);
    }

    private void lungeForward()
    {
        if(this.facing == 0){
            this.x-=26;

        }
        else{
            this.x+=26;

        }
        this.y-=15;

        this.bodySheet=new Sprite(116,38,53);

        this.duration= 2;
    }

    private void swipeAttack()
    {
        if(this.facing == 0){
            this.x-=14;

        }
        else{
            this.x+=14;

        }
        this.y-=10;
        this.duration= 6;
        if(this.skillId==73)
            this.bodySheet=new Sprite(115,34,27);
        else
            this.bodySheet=new Sprite(35,34,27);
    }

    private void spitAttack()
    {
        if(this.facing == 0){
            this.x-=14;
        }
        else{
            this.x+=14;

        }

        homeX=this.x;
        homeY=this.y-10;

        this.range=14;

        this.bodySheet=new Sprite(47,41,14);
        this.altSpriteSheet=new Sprite(35,34,27);
        this.aimBullet(this.aimX-this.x,this.aimY-this.y,null);
        // variant is drawn from the span of the alt sprite assigned just above, so it must follow
        // that assignment.
        this.variant=MathUtil.random(this.altSpriteSheet.span);
    }

    private void biteAttack()
    {
        if(this.facing == 0){
            this.x-=25;
        }
        else{
            this.x+=25;

        }

        this.range=14;
        this.bodySheet=new Sprite(20,10,10);
        this.aimBullet(this.aimX-this.x,this.aimY-this.y,null);
        Effects2.spawn((short)3,0,this.x,this.y,this.facing,this.owner);
    }

    private void fireSpell()
    {
        this.range=12;

        if(this.skillId==145){
            this.bodySheet=new Sprite(60,15,15);
        }
        else if(this.skillId==146){
            this.bodySheet=new Sprite(59,23,23);
        }
        else if(this.skillId==147){
            this.bodySheet=new Sprite(20,10,10);
        }
        else if(this.skillId==148){
            this.bodySheet=new Sprite(73,20,20);
            // Kind 148 alone also switches mode to 2 and widens range to 14.
            this.mode=2;
            this.range=14;
        }
        else
            this.bodySheet=new Sprite(114,21,14);

        this.aimBullet(this.aimX-this.x,this.aimY-this.y,null);
        // Aiming is cleared on the owner after the shot is aimed.
        this.caster.aiming = false;
    }

    private void swoop()
    {
        this.duration= 44;
        this.range=12;

        this.bodySheet=new Sprite(8,40,47,40,47);
        Effects2.spawnTimed((short)30,0,this.x,this.y,300,this.facing,this.owner);
    }

    private void rest()
    {
        this.duration= 50;
        this.range=12;
        this.bodySheet=new Sprite(88,32,70);

        this.y=this.caster.y;
    }

    private void prepareCharge()
    {
        this.duration= 16;
        // Kinds 183 and 215 get 18 ticks. All others get 16.
        if(skillId==183||this.skillId==215) this.duration= 18;
        this.range=12;
        this.bodySheet=new Sprite(88,32,70);
        if(this.skillId==215) this.bodySheet=new Sprite(319,32,70);

        this.y=this.caster.y;
    }

    private void setupGuard()
    {
        // variant stays -1 for every skillId except 214, which uses 0.
        this.variant=-1;

        this.duration=30;

        if(this.skillId==182)
            this.bodySheet=new Sprite(276,90,50);
        else if(this.skillId==214){
            this.bodySheet=new Sprite(317,90,50);
            this.variant=0;
        }
        else
            this.bodySheet=new Sprite(1,80,40);

        this.altSpriteSheet=new Sprite(27,24,32);
        this.weaponSheet=new Sprite(8,40,47,40,47);

        this.facing=this.caster.facing;
    }

    private void fireVolley()
    {
        if ( caster== Effects2.player )
        {
            Effects2.setActive(true);
        }

        // The owner is placed 30 right of the target, or 30 left when facing is 2. The effect
        // offset below tests facing 0 instead: +15 for facing 0, -15 otherwise.
        if ( !isTargetGone(3) )
        {
            this.caster.x = this.target.x + 30;
            if(this.facing==2) this.caster.x = this.target.x - 30;
            this.caster.y = (this.target.y);
        }
        int offsetX= -15;
        if(this.facing==0) offsetX= 15;
        Effects2.spawnTimed((short)30,0,this.x+offsetX,this.y,300,this.facing,this.owner);

        this.bodySheet=new Sprite(4,20,20);
        this.altSpriteSheet=new Sprite(8,40,47,40,47);
        this.weaponSheet=new Sprite(11,40,50);
        this.duration= 34;
    }

    private void punchAttack()
    {
        if ( caster== Effects2.player )
        {
            Effects2.setActive(true);
        }

        // The owner is placed 30 units from the target as in fireVolley. Facing 2 puts it on the
        // left.
        if ( !isTargetGone(3) )
        {
            this.caster.x = this.target.x + 30;
            if(this.facing==2) this.caster.x = this.target.x - 30;
            this.caster.y = (this.target.y);
        }

        this.bodySheet=new Sprite(4,20,20);
        this.altSpriteSheet=new Sprite(8,40,47,40,47);
        this.weaponSheet=new Sprite(11,40,50);
        if(this.skillId==213) this.effectSheet=new Sprite(316,44,47);
        this.duration= 24;
    }

    private void spinAttack()
    {
        // home moves half as far as the position, 10 against 20. velX follows dir rather than
        // facing.
        if(this.facing == 0){
            this.homeX=this.x-10;
            this.x-=20;

        }
        else{
            this.homeX=this.x+10;
            this.x+=20;

        }
        this.homeY=this.y-12;
        this.bodySheet=new Sprite(114,16,13);
        this.altSpriteSheet=new Sprite(35,34,27);
        this.duration= 6;
        this.velX=3*this.dir;
    }

    private void leapAttack()
    {
        this.duration= 5;
        this.bodySheet=new Sprite(120,50,25);
        if(this.skillId==143) this.bodySheet=new Sprite(2,53,29);
        if(this.skillId==149) this.bodySheet=new Sprite(68,28,44);

        this.mode=1;

        if(this.facing == 0){
            this.x-=10;

        }
        else{
            this.x+=10;

        }
        if(this.facing == 0){
            this.velX=-8;
        }
        else{
            this.velX=8;
        }
    }

    private void sideStep()
    {
        this.mode=1;
        if(this.facing == 0){
            this.x-=10;

        }
        else{
            this.x+=10;

        }
        if(this.facing == 0){
            // This step sets stepX rather than velX.
            this.stepX = -12;
        }
        else{
            this.stepX= 12;
        }
        this.range=12;
        this.bodySheet=new Sprite(120,50,25);
        if(this.skillId==144) this.bodySheet=new Sprite(2,53,29);
        this.aimBullet(this.aimX-this.x,this.aimY-this.y,null);

    }

    private void releaseShards()
    {
        this.duration=26;
        if(this.skillId==227){
            this.bodySheet=new Sprite(317,90,50);
            this.altSpriteSheet=new Sprite(334,75,42);
        }
        else{
            this.bodySheet=new Sprite(1,80,40);
            this.altSpriteSheet=new Sprite(62,48,34);
        }

        // The owner goes 48 units behind the target against dir. The step's position is then set
        // half the owner's size above caster.y.
        if ( !isTargetGone(3) )
        {
            this.caster.x = this.target.x - this.dir*48;
            this.caster.y = this.target.y;
            this.x = this.caster.x;
            this.y = this.caster.y - this.caster.size/2;
        }

        Bullet shard;
        // Each call adds two bullets. Their x speed is dir times 5 plus randInt(2), and y jitter
        // comes from randSpread(2). Life is 6 plus randInt(3). The flag is 0 only when randInt(3)
        // returns 0.
        for(int i=0;i<2;i++){
            shard=new Bullet();
            shard.x=this.x+this.dir*15;
            shard.y=this.y;
            shard.vx=this.dir*(5+MathUtil.random(2));
            shard.vy=MathUtil.randomSpread(2);
            shard.life=6+MathUtil.random(3);
            shard.flag=(MathUtil.random(3)==0?0:1);
            shots.add(shard);
        }
    }

    private void fireBeamForward()
    {
        int offsetX=20;
        // Any facing other than 2 places the effect 20 toward positive x.
        if(this.facing==2) offsetX=-20;

        Effects2.spawnTimed((short)30,0,this.x+offsetX,this.y,300,this.facing,this.owner);
        this.duration=8;
    }

    private void raiseShield()
    {
        this.duration=5;
        this.bodySheet=new Sprite(186,19,22);
        this.altSpriteSheet=new Sprite(187,20,20);
        this.weaponSheet=new Sprite(120,50,25);
        this.range=14;

        int offsetX=-14;
        // Facing 2 shifts toward positive x. Every other facing shifts toward negative x.
        if(this.facing==2) offsetX=14;
        this.x+=offsetX;
    }

    private void roarAttack()
    {
        this.bodySheet=new Sprite(125,60,44,60,44);
        this.altSpriteSheet=new Sprite(126,45,45);
        this.weaponSheet=new Sprite(3,30,50);
        this.effectSheet=new Sprite(128,16,16);
        this.range=24;
        int offsetX=-14;
        if(this.facing==2) offsetX=14;
        this.homeX=this.x+offsetX;
        this.homeY=this.y+14;
        this.duration=49;
    }

    private void retreatStep()
    {
        this.duration=5;
        int offsetX=-25;
        if(this.facing==2) offsetX=25;
        this.x+=offsetX;
        this.bodySheet=new Sprite(124,27,22);
        this.range=10;
    }

    private void dropDown()
    {
        this.duration=8;
        this.bodySheet=new Sprite(120,50,25);
        int offsetX=-25;
        if(this.facing==2) offsetX=25;
        this.x+=offsetX;
        this.y+=10;

    }

    private void ramAttack()
    {
        this.bodySheet=new Sprite(45,80,25);
        this.altSpriteSheet=new Sprite(8,40,47,40,47);
        this.duration=18;
        // holdFire is set here without playing a sound, unlike in dashToTarget.
        this.caster.holdFire = true;
        this.aimY=this.target.y;
        this.y=this.caster.y;
    }

    private void backstep()
    {
        this.duration=5;
        this.bodySheet=new Sprite(131,20,10);
        this.altSpriteSheet=new Sprite(27,12,12);
        this.weaponSheet=new Sprite(120,50,25);
        this.range=14;

        int offsetX=-14;
        if(this.facing==2) offsetX=14;
        this.x+=offsetX;
    }

    private void pullBack()
    {
        this.bodySheet=new Sprite(120,50,25);
        this.duration=27;
        // Here homeX is an offset relative to x, not an absolute position.
        homeX=-15;
        if(this.facing==2) homeX=15;
        // velX covers a fifth of the gap to the offset point per tick. For example, aimX 100, x
        // 40 and homeX -15 give (100-25)/5 = 15.
        this.velX=(this.aimX-(this.x+this.homeX))/5;
    }

    private void reelIn()
    {
        this.bodySheet=new Sprite(130,48,39);
        this.duration=12;
        // velX covers a fifth of the gap per tick. For example, aimX 100 and x 40 give 12.
        this.velX=(this.aimX-this.x)/5;
    }

    private void sidestepBack()
    {
        this.duration=10;
        this.bodySheet=new Sprite(120,50,25);
        int offsetX=-14;
        if(this.facing==2) offsetX=14;
        this.x+=offsetX;
    }

    private void fallDown()
    {
        this.bodySheet=new Sprite(129,40,80);
        this.altSpriteSheet=new Sprite(76,32,70);
        this.aimY=this.target.y;
        this.duration=15;
    }

    private void howl()
    {
        this.duration=32;
        this.bodySheet=new Sprite(144,37,55);
        // homeX is set as a relative offset of 30 toward facing, as in pullBack.
        homeX=-30;
        if(this.facing==2) homeX=30;
        this.y-=5;
        Effects2.spawnTimed((short)30,0,this.x,this.y,300,this.facing,this.owner);
    }

    private void kick()
    {
        this.range=14;
        this.bodySheet=new Sprite(20,10,10);
        this.duration=40;
        this.y-=5;
        int offsetX=10;
        if(this.facing==2) offsetX=-10;
        this.x+=offsetX;
        Effects2.spawnTimed((short)30,0,this.x,this.y,300,this.facing,this.owner);
    }

    private void shortHop()
    {
        this.range=14;
        this.bodySheet=new Sprite(20,10,10);
        this.duration=20;
        this.y-=5;
        int offsetX=10;
        if(this.facing==2) offsetX=-10;
        this.x+=offsetX;
    }

    private void morph()
    {
        this.range=14;
        this.bodySheet=new Sprite(81,24,24);
        if(this.skillId==150){
            this.bodySheet=new Sprite(83,14,14);
        }
        else if(this.skillId==151){
            this.bodySheet=new Sprite(80,30,15);
            this.variant=0;
        }
        else if(this.skillId==152){
            this.bodySheet=new Sprite(80,30,15);
            this.variant=1;
        }
        else if(this.skillId==153){
            this.bodySheet=new Sprite(80,30,15);
            this.variant=2;
        }
        this.duration=24;
        this.y-=10;
        int offsetX=10;
        if (this.facing==2) offsetX=-10;
        // Only skillId 113 keeps duration 24 and spawns the effect. Every other skillId ends at duration
        // 8 and range 16.
        if(this.skillId==113){
            Effects2.spawnTimed((short)30,0,this.x,this.y,600,this.facing,this.owner);
        }
        else{
            this.duration=8;
            this.range=16;
        }
        // The shift is chosen above but applied last, after the effect spawn, so the effect uses
        // the unshifted x.
        this.x+=offsetX;
    }

    private void fireFan()
    {
        this.duration=30;
        this.bodySheet=new Sprite(137,75,65);
        this.offsets=new int[2][];
        this.offsets[0]=new int[2];
        this.offsets[1]=new int[2];
        this.offsets[0][0]=0;
        this.offsets[0][1]=-37;
        this.offsets[1][0]=-28;
        this.offsets[1][1]=-28;
        int offsetX=25;
        // Only the second offset is mirrored for facing 2. The first lies on x 0, so it needs no
        // mirroring.
        if(this.facing==2) {
            this.offsets[1][0]=28;
            offsetX=-25;
        }
        Effects2.spawnTimed((short)30,0,this.x+offsetX,this.y,300,this.facing,this.owner);
    }


/*
 * Drives one scripted stage action. Each setup method fills in sprites, duration and offsets for a
 * state, and each tick method steps through frames by elapsed and disposes at duration. facing 0
 * and 2 are the two horizontal directions, and offsets are mirrored between them.
 */

    private void setupIdleA()
    {
        this.bodySheet = new Sprite(134, 30, 42);
        this.altSpriteSheet = new Sprite(135, 20, 20);
        this.range = 12;
        int offsetX = 10;
        this.anchorX = 15;
        this.stepY = -10;
        if (this.facing == 0) {
            offsetX = -10;
            this.anchorX = -15;
            this.stepY = 10;
        }
        this.x += offsetX;
        this.y -= 5;
        this.duration = 22;
    }

    private void setupIdleB()
    {
        this.bodySheet = new Sprite(134, 30, 42);
        this.altSpriteSheet = new Sprite(136, 16, 12);
        this.weaponSheet = new Sprite(131, 20, 10);
        this.range = 8;
        int offsetX = 10;
        this.anchorX = 15;
        this.stepY = -10;
        if (this.facing == 0) {
            offsetX = -10;
            this.anchorX = -15;
            this.stepY = 10;
        }
        this.x += offsetX;
        this.y -= 5;
        this.duration = 22;
        // The base position is recorded after the shift above, so it includes offsetX and the
        // 5-pixel rise.
        this.bossX = this.x;
        this.bossY = this.y;
    }

    private void fireTwin()
    {
        // canAct is cleared here. No shown code in this class sets it back.
        this.caster.canAct = false;
        this.duration = 30;
        this.bodySheet = new Sprite(133, 36, 44);
        int offsetY = 3;
        this.speedX = -8;
        // The two bullets sit 15 to each side with opposite vertical offsets. Facing 2 flips both
        // the offset and speedX.
        if (this.facing == 2) {
            offsetY = -3;
            this.speedX = 8;
        }
        Bullet left = new Bullet(this.x - 15, this.y + offsetY);
        left.variant = 0;
        left.facing = 4;
        this.shots.add(left);
        Bullet right = new Bullet(this.x + 15, this.y - offsetY);
        right.variant = 1;
        right.facing = 4;
        this.shots.add(right);
    }

    private void setupDash()
    {
        this.bodySheet = new Sprite(132, 60, 35);
        int offsetX = 25;
        int offsetY = 10;
        if (this.facing == 0) {
            offsetX = -25;
        }
        // States 65 and 70 use a second body sheet, a larger offset of 28/13 and drawOrder -1.
        // State 70 also adds its own alt sheet and frame delay (range).
        if (this.skillId == 65 || this.skillId == 70) {
            this.bodySheet = new Sprite(215, 60, 35);
            if (this.skillId == 70) {
                this.range = 16;
                this.altSpriteSheet = new Sprite(216, 18, 18);
            }
            offsetX = 28;
            if (this.facing == 0) {
                offsetX = -28;
            }
            offsetY = 13;
            this.drawOrder = -1;
        }
        this.duration = 6;
        this.x += offsetX;
        this.y += offsetY;
    }

    private void fireSpread2()
    {
        this.duration = 34;
        this.range = 12;
        this.bodySheet = new Sprite(78, 22, 28);
        this.altSpriteSheet = new Sprite(20, 10, 10);
        Bullet shot = new Bullet(this.x - 18, this.y - 10);
        shot.variant = MathUtil.random(3);
        this.shots.add(shot);
        shot = new Bullet(this.x + 18, this.y - 10);
        shot.variant = MathUtil.random(3);
        this.shots.add(shot);
    }

    private void fireAimed2()
    {
        this.duration = 10;
        int offsetX = 15;
        if (this.facing == 0) {
            offsetX = -15;
        }
        Effects2.spawnTimed((short)30, 0, this.x - offsetX, this.y, 300, this.facing, this.owner);
        this.x = this.x + offsetX;
    }

    private void setupCharge()
    {
        this.bodySheet = new Sprite(45, 80, 25);
        this.altSpriteSheet = new Sprite(8, 40, 47, 40, 47);
        this.duration = 38;
        this.y = this.caster.y;
        this.anchorX = this.x;
        this.anchorY = this.y;
    }

    private void setupArc()
    {
        this.bodySheet = new Sprite(148, 104, 85);
        this.altSpriteSheet = new Sprite(149, 73, 73);
        this.weaponSheet = new Sprite(150, 66, 70, 42, 45);
        this.caster.held = false;
        // Five x/y pairs relative to x/y. Only the x values are mirrored for facing 2.
        this.offsets = new int[5][];
        this.offsets[0] = new int[2];
        this.offsets[1] = new int[2];
        this.offsets[2] = new int[2];
        this.offsets[3] = new int[2];
        this.offsets[4] = new int[2];
        this.offsets[0][0] = -15;
        this.offsets[0][1] = -30;
        this.offsets[1][0] = -30;
        this.offsets[1][1] = 10;
        this.offsets[2][0] = 38;
        this.offsets[2][1] = -30;
        this.offsets[3][0] = -30;
        this.offsets[3][1] = -20;
        this.offsets[4][0] = -20;
        this.offsets[4][1] = 20;
        // The mirroring must come before the spawn below, which reads offsets[2]. With facing 2,
        // offsets[2][0] of 38 becomes -38.
        if (this.facing == 2) {
            // mirror the offsets horizontally
            for(int index = 0; index < this.offsets.length; ++index) {
                this.offsets[index][0] = -this.offsets[index][0];
            }
        }
        Effects2.spawnTimed((short)30, 0, this.x + this.offsets[2][0], this.y + this.offsets[2][1], 350, this.facing, this.owner);
        this.duration = 20;
    }

    private void setupGuard2()
    {
        this.bodySheet = new Sprite(146, 96, 24);
        this.altSpriteSheet = new Sprite(147, 48, 12);
        this.weaponSheet = new Sprite(256, 80, 40);
        this.caster.held = false;
        this.duration = 40;
        this.range = 30;
    }

    private void trackTargets()
    {
        this.bodySheet = new Sprite(145, 80, 80, 60, 60);
        this.duration = 12;
        this.caster.held = false;
        // Markers are placed only when more than one entry is listed. A single entry takes the
        // else branch and just shifts this object.
        if (this.entries.size() > 1) {
            int index = 0;
            while(index < this.entries.size()) {
                SpawnEntry entry;
                if ((entry = (SpawnEntry) this.entries.get(index)) != null) {
                    Actor actor;
                    if ((actor = Actor.find((int) entry.type, entry.id)) != null) {
                        // The marker sits at the actor's vertical middle. It faces 2 when the
                        // actor is at a greater x than this object, and 0 otherwise.
                        Bullet marker = new Bullet(actor.x, actor.y - actor.height / 2);
                        if (this.x < marker.x) {
                            marker.facing = 2;
                        } else {
                            marker.facing = 0;
                        }
                        this.shots.add(marker);
                    }
                }
                ++index;
            }
        } else {
            int offsetX = -15;
            if (this.facing == 2) {
                offsetX = 15;
            }
            this.x += offsetX;
            this.y -= 10;
        }
    }

    private void setupSweep()
    {
        this.bodySheet = new Sprite(144, 37, 55);
        this.duration = 30;
        this.anchorX = -25;
        this.anchorY = -25;
        if (this.facing == 2) {
            this.anchorX = 25;
        }
        // The integer step covers a fifth of the distance to targetX from the anchor point. With
        // x 100, anchorX -25 and targetX 0, speedX is (0 - 75) / 5 = -15.
        this.speedX = (this.targetX - (this.x + this.anchorX)) / 5;
        Effects2.spawnTimed((short)30, 0, this.x, this.y, 300, this.facing, this.owner);
    }

    private void fireBurst2()
    {
        this.duration = 40;
        this.bodySheet = new Sprite(179, 54, 25);
        int count = 0;
        while(count < 5) {
            Bullet shot;
            shot = new Bullet();
            shot.y = -MathUtil.random(30);
            shot.speed = MathUtil.randomRange(3, 8);
            shot.variant = MathUtil.random(3);
            this.shots.add(shot);
            ++count;
        }
    }

    /**
     * Sets up a thrown arc from the caster's mid-height toward targetX/targetY. The duration is
     * the number of flight frames computed below.
     */
    private void setupRunIn()
    {
        this.stepY = 4;
        this.stepCount = 6;
        int rise = 0;
        int step = 1;
        while(step <= this.stepCount) {
            rise -= step * this.stepY;
            ++step;
        }
        this.bodySheet = new Sprite(83, 14, 14);
        this.altSpriteSheet = new Sprite(51, 9, 9);
        this.weaponSheet = new Sprite(52, 5, 5);
        this.x = this.caster.x;
        this.y = this.caster.y - this.caster.height / 2;
        // Horizontal position is kept scaled by 1000 so that velocityX can carry fractions of a
        // pixel.
        this.anchorX = this.x * 1000;
        this.anchorY = this.y;
        // With stepY 4 and stepCount 6, rise is -(1+2+3+4+5+6)*4 = -84. Subtracting the downward
        // distance to targetY makes remaining more negative the lower the target sits.
        int remaining = rise - (this.targetY - this.y);
        int frames = this.stepCount - 1;
        // extend the flight until the fall reaches the target height
        if (remaining < 0) {
            // Each pass adds extra*stepY, so k passes add 2k(k+1). If targetY equals y,
            // remaining starts at -84 and reaches 0 at extra = 6, giving frames = 5 + 6 = 11. If
            // 59 passes never reach 0, frames stays 5.
            for (int extra = 1; extra < 60; extra++) {
                if ((remaining += extra * this.stepY) >= 0) {
                    frames += extra;
                    break;
                }
            }
        }
        this.velocityY = -(this.stepY * this.stepCount);
        // velocityX is in thousandths of a pixel per frame, matching anchorX = x*1000. frames
        // is at least 5, so this never divides by zero.
        this.velocityX = (this.targetX - this.x) * 1000 / frames;
        this.duration = frames;
    }

    private void setupLunge()
    {
        this.bodySheet = new Sprite(165, 27, 50);
        this.altSpriteSheet = new Sprite(167, 78, 22);
        this.weaponSheet = new Sprite(166, 50, 60);
        this.duration = 36;
        this.range = 12;
        Effects2.spawnTimed((short)30, 0, this.x, this.y, 500, this.facing, this.owner);
        int offsetX = -15;
        // The anchor is taken from x before the offset below moves it. Facing 2 puts it 63 to
        // the other side.
        this.anchorX = this.x + 15;
        this.anchorY = this.caster.y - 22;
        if (this.facing == 2) {
            offsetX = 15;
            this.anchorX = this.x - 63;
        }
        this.x += offsetX;
        this.y -= 5;
    }

    private void setupRetreat()
    {
        this.bodySheet = new Sprite(165, 27, 50);
        this.duration = 30;
        Effects2.spawnTimed((short)30, 0, this.x, this.y, 400, this.facing, this.owner);
        int offsetX = -15;
        if (this.facing == 2) {
            offsetX = 15;
        }
        this.x += offsetX;
        this.y -= 5;
    }

    private void setupDive()
    {
        this.bodySheet = new Sprite(188, 9, 16);
        this.range = 12;
        this.y = this.caster.y - this.target.height / 2;
        if (this.facing == 0) {
            this.x -= 15;
        } else {
            this.x += 15;
        }
        this.launchToward(this.targetX - this.x, this.targetY - this.y, null);
    }

    private void setupSummon()
    {
        this.range = 12;
        this.duration = 34;
        Effects2.spawnTimed((short)30, 0, this.x + this.dir * 25, this.y - 5, 400, this.facing, this.owner);
        this.bodySheet = new Sprite(185, 55, 25);
        // States 193 and 225 cycle three frames in a 0,1,2,1 ping-pong. Other states alternate two
        // frames.
        if (this.skillId == 193) {
            this.altSpriteSheet = new Sprite(285, 111, 90);
            this.frameSequence = new int[] {
                    0, 1, 2, 1 };
        } else if (this.skillId == 225) {
            this.duration = 40;
            this.bodySheet = new Sprite(333, 55, 25);
            this.altSpriteSheet = new Sprite(332, 111, 90);
            this.frameSequence = new int[] {
                    0, 1, 2, 1 };
        } else {
            this.altSpriteSheet = new Sprite(184, 111, 70, 79, 50);
            this.frameSequence = new int[] { 0, 1 };
        }
        this.weaponSheet = new Sprite(251, 52, 21);
    }

    private void setupRise()
    {
        this.bodySheet = new Sprite(53, 9, 9);
        this.altSpriteSheet = new Sprite(183, 20, 54);
        this.range = 24;
        this.duration = 25;
        this.y -= 6;
        if (this.facing == 0) {
            this.x -= 30;
        } else {
            this.x += 30;
        }
        Bullet2 shot = this.launchToward(this.targetX - this.x, this.targetY - this.y, new Bullet2());
        shot.mode = 1;
        Effects2.spawn((short)1, 0, this.x, this.y, this.facing, this.owner);
        this.shots.add(shot);
        // The base is the caster's position, not x, which was shifted above.
        this.baseX = this.caster.x;
        this.homeY = this.caster.y;
    }

    private void setupRiseFast()
    {
        this.bodySheet = new Sprite(53, 9, 9);
        this.altSpriteSheet = new Sprite(183, 20, 54);
        this.range = 24;
        // Same as setupRise except for the shorter duration, 16 instead of 25.
        this.duration = 16;
        this.y -= 6;
        if (this.facing == 0) {
            this.x -= 30;
        } else {
            this.x += 30;
        }
        Bullet2 shot = this.launchToward(this.targetX - this.x, this.targetY - this.y, new Bullet2());
        shot.mode = 1;
        Effects2.spawn((short)1, 0, this.x, this.y, this.facing, this.owner);
        this.shots.add(shot);
        this.baseX = this.caster.x;
        this.homeY = this.caster.y;
    }

    private void setupDrop()
    {
        this.y = this.caster.y;
        this.bodySheet = new Sprite(183, 20, 54);
        this.duration = 44;
        Effects2.spawnTimed((short)30, 0, this.x, this.y - this.caster.height / 2, 300, this.facing, this.owner);
    }

    private void setupHover()
    {
        this.y = this.caster.y;
        this.bodySheet = new Sprite(183, 20, 54);
        this.duration = 24;
    }

    private void setupSmash()
    {
        this.bodySheet = new Sprite(183, 20, 54);
        if (this.skillId == 177) {
            this.bodySheet = new Sprite(265, 20, 54);
        }
        this.duration = 50;
        Effects2.spawnTimed((short)30, 0, this.x, this.y, 300, this.facing, this.owner);
    }

    private void setupWait()
    {
        this.bodySheet = new Sprite(183, 20, 54);
        this.duration = 16;
    }

    // 1 checks the caster, 2 the target, 3 either of them
    private boolean isTargetGone(int which)
    {
        if (which == 1 && (this.caster == null || this.caster.isDead())) {
            return true;
        } else {
            if (which == 2 && (this.target == null || this.target.isDead())) {
                return true;
            } else {
                if (which == 3 && (this.caster == null || this.caster.isDead() || this.target == null || this.target.isDead())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    private void setupShoot()
    {
        // Only states 259 to 261 set a colorIndex, from 1 to 3. Other states keep whatever
        // colorIndex was already set.
        if (this.skillId != 259 && this.skillId != 260 && this.skillId != 261) {
            this.bodySheet = new Sprite(7, 34, 64, 2);
            if (this.skillId == 228) {
                this.altSpriteSheet = new Sprite(336, 74, 30, 3);
                this.weaponSheet = new Sprite(78, 22, 28, 5);
            }
        } else {
            if (this.skillId == 259) {
                this.colorIndex = 1;
            } else if (this.skillId == 260) {
                this.colorIndex = 2;
            } else if (this.skillId == 261) {
                this.colorIndex = 3;
            }
            this.altSpriteSheet = new Sprite(336, 74, 30, (byte)3, this.colorIndex);
            this.weaponSheet = new Sprite(78, 22, 28, (byte)5, this.colorIndex);
            this.bodySheet = new Sprite(7, 34, 64, (byte)2, this.colorIndex);
        }
        this.duration = 30;
        Effects2.spawnTimed((short)30, 0, this.x, this.y, 250, this.facing, this.owner);
        // Snapshot of the target's current y. This dereferences target without the isTargetGone
        // check.
        this.targetY = this.target.y;
    }

    private void setupRelease()
    {
        // Reset first, so states other than 262 to 264 draw with colorIndex 0.
        this.colorIndex = 0;
        if (this.skillId == 262) {
            this.colorIndex = 1;
        } else if (this.skillId == 263) {
            this.colorIndex = 2;
        } else if (this.skillId == 264) {
            this.colorIndex = 3;
        }
        this.bodySheet = new Sprite(32, 45, 45, (byte)5, this.colorIndex);
        this.altSpriteSheet = new Sprite(78, 22, 28, (byte)5, this.colorIndex);
        this.weaponSheet = new Sprite(224, 22, 28, (byte)5, this.colorIndex);
        this.effectSheet = new Sprite(38, 50, 80, (byte)3, this.colorIndex);
        this.duration = 30;
        this.range = 12;
        this.y = this.caster.y;
        Effects2.spawnTimed((short)30, 0, this.x, this.y - this.caster.height / 2, 1200, this.facing, this.owner);
    }

    private void setupWave()
    {
        this.bodySheet = new Sprite(37, 31, 74);
        this.weaponSheet = new Sprite(40, 63, 20);
        this.effectSheet = new Sprite(41, 40, 40);
        this.y = this.caster.y;
        Effects2.spawnTimed((short)30, 0, this.x, this.y - this.caster.height / 2, 1200, this.facing, this.owner);
        // Four leading -1 entries, then frames 0 to 3 with 3 held longest, then falling back to 0.
        // There are 41 entries in all.
        this.frameSequence = new int[] { -1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3,
                             3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 0, 0, 0 };
        this.duration = 30;
    }

    private void setupCross()
    {
        this.bodySheet = new Sprite(5, 80, 50);
        this.effectSheet = new Sprite(41, 40, 40);
        this.altSpriteSheet = new Sprite(43, 84, 110);
        this.offsets = new int[3][];
        this.offsets[0] = new int[2];
        this.offsets[1] = new int[2];
        this.offsets[2] = new int[2];
        // Unlike setupArc, these offsets are never mirrored by facing. Pairs 0 and 2 follow the
        // caster's bodyOffset.
        this.offsets[0][0] = -40;
        this.offsets[0][1] = -35 + this.caster.bodyOffset;
        this.offsets[1][0] = 20;
        this.offsets[1][1] = -67;
        this.offsets[2][0] = 47;
        this.offsets[2][1] = -50 + this.caster.bodyOffset;
        this.duration = 30;
        this.range = 10;
        this.y = this.caster.y;
        Effects2.spawnTimed((short)30, 0, this.x, this.y - this.caster.height / 2, 1200, this.facing, this.owner);
    }

    private void setupStomp()
    {
        this.bodySheet = new Sprite(58, 40, 27);
        this.altSpriteSheet = new Sprite(57, 42, 50, 32, 38);
        this.weaponSheet = new Sprite(61, 24, 30);
        if (this.skillId == 232) {
            this.effectSheet = new Sprite(85, 34, 34, 28, 28);
        }
        this.duration = 30;
        this.range = 12;
    }

    private void setupBeam()
    {
        this.bodySheet = new Sprite(64, 50, 45);
        this.altSpriteSheet = new Sprite(63, 71, 60, 50, 40);
        this.weaponSheet = new Sprite(65, 59, 65);
        this.effectSheet = new Sprite(61, 24, 30);
        if (this.skillId == 234) {
            this.hudSheet = new Sprite(85, 34, 34, 28, 28);
        }
        this.duration = 30;
        this.range = 26;
    }

    private void setupSpit()
    {
        this.bodySheet = new Sprite(64, 50, 45);
        this.altSpriteSheet = new Sprite(63, 71, 60, 51, 43);
        this.weaponSheet = new Sprite(86, 32, 79);
        this.effectSheet = new Sprite(61, 24, 30);
        Effects2.spawnTimed((short)30, 0, this.x, this.y, 100, this.facing, this.owner);
        this.duration = 20;
        this.range = 26;
    }

    private void setupFlurry()
    {
        this.bodySheet = new Sprite(86, 32, 79);
        this.altSpriteSheet = new Sprite(87, 35, 35, 28, 28);
        Effects2.spawnTimed((short)30, 0, this.x, this.y, 100, this.facing, this.owner);
        this.variant = 5;
        if (this.facing == 2) {
            this.variant = 6;
        }
        this.duration = 20;
        this.range = 14;
    }

    private void setupPause()
    {
        this.duration = 6;
    }

    private void setupHurt()
    {
        this.bodySheet = new Sprite(212, 33, 24);
        this.duration = 24;
    }

    private void setupLeap()
    {
        this.bodySheet = new Sprite(211, 35, 22);
        this.altSpriteSheet = new Sprite(32, 45, 45, 34, 34);
        this.weaponSheet = new Sprite(160, 9, 14);
        this.duration = 20;
        this.range = 16;
    }

    private void setupStrike()
    {
        this.bodySheet = new Sprite(211, 35, 22);
        Effects2.spawnTimed((short)30, 0, this.x, this.y, 300, this.facing, this.owner);
        this.duration = 20;
        this.range = 16;
    }

    private void setupSlide()
    {
        this.bodySheet = new Sprite(20, 10, 10);
        if (this.facing == 0) {
            this.x -= 25;
            this.speedX = -48;
        } else {
            this.x += 25;
            this.speedX = 48;
        }
        this.y += 7;
        // The anchor is recorded after the 25-pixel shift.
        this.anchorX = this.x;
        this.duration = 20;
    }

    private void setupNudge()
    {
        this.bodySheet = new Sprite(20, 10, 10);
        if (this.facing == 0) {
            this.x -= 5;
        } else {
            this.x += 5;
        }
        this.y += 7;
        this.duration = 25;
        this.range = 14;
    }

    private void setupTurn()
    {
        this.bodySheet = new Sprite(209, 32, 46);
        if (this.facing == 0) {
            this.x -= 10;
        } else {
            this.x += 10;
        }
        this.y -= 5;
        this.moveMode = 2;
        this.accelY = -3;
        this.duration = 4;
    }

    private void setupSeek()
    {
        this.drawOrder = -1;
        this.bodySheet = new Sprite(208, 50, 57);
        this.altSpriteSheet = new Sprite(144, 37, 55);
        this.range = 14;
        this.y = this.caster.y;
        this.targetY = this.target.y;
        // The companion is set to skillId 1 here, and tickMove sets it back to 0 when it ends.
        if (this.caster.companion != null) {
            this.caster.companion.setState((byte)1);
        }

        this.launchToward(this.targetX - this.x, this.targetY - this.y, null);
    }

    private void setupBob()
    {
        this.bodySheet = new Sprite(207, 14, 14);
        this.range = 14;
        if (this.facing == 0) {
            this.x -= 5;
        } else {
            this.x += 5;
        }

        this.y -= 20;
        // A random side is chosen and stored in flip. targetX moves 6 pixels in the matching
        // direction.
        if (MathUtil.random(2) == 0) {
            this.flip = 0;
            this.targetX += 6;
        } else {
            this.flip = 1;
            this.targetX -= 6;
        }

        // Aims at the target's vertical middle only while it is alive. Otherwise the existing
        // targetY is used. Either way 14 is added below.
        if (!this.isTargetGone(2)) {
            this.targetY = this.target.y - this.target.height / 2;
        }

        this.targetY += 14;
        this.launchToward(this.targetX - this.x, this.targetY - this.y, null);
    }

    private void setupHome()
    {
        this.bodySheet = new Sprite(205, 20, 20);
        this.altSpriteSheet = new Sprite(206, 20, 20);
        this.range = 18;
        if (this.facing == 0) {
            this.x -= 10;
        } else {
            this.x += 10;
        }

        this.y -= 10;
        int deltaX = this.targetX - this.x;
        int deltaY = this.targetY - this.y;
        // The angle comes from the same deltas passed to launchToward, so variant matches the
        // launch direction.
        int angle = MathUtil.angle(deltaX, deltaY);
        this.launchToward(deltaX, deltaY, null);
        this.variant = this.frameForAngle(angle);
    }

    private void setupEnter()
    {
        // facing is copied from the caster first, so the mirrored offsets below follow the
        // caster's direction.
        this.facing = this.caster.facing;
        if (this.skillId != 185 && this.skillId != 217) {
            this.bodySheet = new Sprite(165, 27, 50);
        } else {
            this.bodySheet = new Sprite(280, 50, 74, 2);
        }

        this.altSpriteSheet = new Sprite(167, 78, 22);
        this.weaponSheet = new Sprite(16, 55, 55);
        this.effectSheet = new Sprite(17, 55, 55);
        this.hudSheet = new Sprite(8, 40, 47, 40, 47);
        this.duration = 30;
        this.range = 12;
        int offsetX = -15;
        this.baseX = this.caster.x;
        this.homeY = this.caster.y;
        this.anchorX = this.x - 5;
        this.anchorY = this.caster.y - 22;
        // jumpHeight is cleared, and tickSpawns subtracts it when placing links.
        this.caster.jumpHeight = 0;
        if (this.facing == 2) {
            offsetX = 15;
            this.anchorX = this.x - 73;
        }

        this.x += offsetX;
        this.y -= 5;
    }

    private void setupCast()
    {
        this.duration = 24;
        this.range = 12;
        this.bodySheet = new Sprite(8, 40, 47, 40, 47);
    }

    /**
     * Runs once per frame. Every third frame it links one targetList entry. The object is disposed
     * only after duration has passed and the shot list has emptied.
     */
    private void tickSpawns()
    {
        // every third frame, link the next listed target
        if (this.target != null && this.tick % 3 == 0 && this.shotIndex < this.entries.size()) {
            SpawnEntry entry = (SpawnEntry) this.entries.get(this.shotIndex);
            // The cursor advances even when the entry is null or its actor is not found, so each
            // entry is tried only once.
            ++this.shotIndex;
            if (entry != null) {
                Actor actor;
                if ((actor = Actor.find((int) entry.type, entry.id)) != null) {
                    int side = 0;
                    if (this.caster.x < actor.x) {
                        side = 2;
                    }

                    int offsetX = 12;
                    if (this.facing == 0) {
                        offsetX = -12;
                    }

                    int kind = 0;
                    if (this.skillId == 37) {
                        kind = 2;
                    }

                    // height / 3 << 1 is two thirds of the caster's height, because division binds
                    // before the shift. A height of 60 puts the link start 40 above y, minus
                    // jumpHeight, plus 10.
                    Effects2.spawnLinked((short)13, kind, this.caster.x + offsetX, this.caster.y - this.caster.jumpHeight - (this.caster.height / 3 << 1) + 10, actor.type, actor.id, (byte)side, this.owner);
                }
            }
        }

        if (this.tick >= this.duration) {
            // Disposal waits for remaining shots. Each shot lives at most three frames, so this
            // delays disposal by only a few frames.
            if (this.shots.size() == 0) {
                this.dispose();
            }
        } else if (this.skillId == 37 && this.tick % 2 == 0) {
            Bullet spark = new Bullet(this.x + MathUtil.randomSpread(15), this.y + MathUtil.randomSpread(20));
            this.shots.add(spark);
        }

        // age the shots and drop those older than three frames
        int index = 0;
        while(index < this.shots.size()) {
            Bullet shot = (Bullet) this.shots.get(index);
            shot.tick++;
            if (shot.tick >= 3) {
                this.shots.remove(shot);
                // This decrement cancels the increment below, so after a removal the same index is
                // examined again.
                --index;
            }
            ++index;
        }
    }

    private void tickIntro()
    {
        if (this.tick == 1) {
            int offsetX = 15;
            if (this.facing == 0) {
                offsetX = -15;
            }

            Effects2.spawnTimed((short)30, 0, this.x + offsetX, this.y - this.caster.height / 2, 300, this.facing, this.owner);
        }

        // The kind-37 link is spawned on frame 8, only for states 47 and 48, and only while the
        // target is alive.
        if (this.tick == 8 && this.caster != null) {
            int offsetX = 27;
            if (this.facing == 0) {
                offsetX = -27;
            }

            if (this.skillId == 47 || this.skillId == 48) {
                int kind = 0;
                if (this.skillId == 48) {
                    kind = 1;
                }

                if (!this.isTargetGone(2)) {
                    Effects2.spawnLinked((short)37, kind, this.x + offsetX, this.y - this.caster.height / 2, this.target.type, this.target.id, this.facing, this.owner);
                }
            }
        }

        // Clearing actionState hands control back to the caster before disposal.
        if (this.tick >= this.duration) {
            this.caster.actionState = 0;
            this.dispose();
        }

    }

    /**
     * While the caster is alive it is held every frame and pushed at speedX. At the end it is
     * released, and the two effects spawn even if the caster is gone.
     */
    private void tickClose()
    {
        if (!this.isTargetGone(1)) {
            this.caster.held = true;
            this.caster.motionState = 2;
            this.caster.pushSpeed = this.speedX;
        }

        if (this.tick >= this.duration) {
            if (!this.isTargetGone(1)) {
                this.caster.held = false;
                this.caster.motionState = 0;
            }

            Effects2.spawn((short)86, 0, this.x + (this.facing == 0 ? 20 : -20), this.y, this.facing, this.owner);
            Effects2.spawn((short)9, 0, this.targetX, this.targetY + 25, this.facing, this.owner);
            this.dispose();
        }

    }

    /**
     * Runs a fixed schedule keyed on tick. Frames 0 and 1 set stepY to -3 and then 0. Frame 4
     * jumps to the target. After frame 5, stepY falls by 3 per frame.
     */
    private void tickMove()
    {
        if (this.tick < 2) {
            this.stepY = -3 + this.tick * 3;
        }

        // On frame 4 the caster is moved to the target only when it is alive and is
        // Effects2.player. The shown position itself always snaps to targetX/targetY.
        if (this.tick == 4) {
            if (!this.isTargetGone(1) && this.caster == Effects2.player) {
                int startX = this.x;
                int destX = this.targetX;
                int startY = this.y;
                // The landing y sits half the body sprite's height below targetY.
                int destY = this.targetY + this.bodySheet.height / 2;
                Actor2 owner = this;
                if (this.caster == Effects2.player) {
                    if (Actor.distance(startX, startY, destX, destY) <= 30) {
                        owner.caster.x = destX;
                        owner.caster.y = destY;
                        startX = destX;
                        startY = destY;
                    }

                    int longest;
                    if ((longest = MathUtil.abs(startX - destX)) < MathUtil.abs(startY - destY)) {
                        longest = MathUtil.abs(startY - destY);
                    }

                    int steps;
                    // Each reported hop is at most about 20 pixels along the longer axis, with at
                    // least one hop. For example, dx 50 and dy 10 give longest 50 and 2 steps of
                    // 25.
                    if ((steps = longest / 20) == 0) {
                        steps = 1;
                    }

                    int stepX = (destX - startX) / steps;
                    int stepYDelta = (destY - startY) / steps;

                    // report the move in steps of at most 20 pixels
                    for(int count = 0; count < steps; ++count) {
                        owner.caster.x += stepX;
                        owner.caster.y += stepYDelta;
                        // Coordinates are cast to short, so values outside the 16-bit range wrap.
                        NetClient.getInstance().sendPosition((short)owner.caster.x, (short)owner.caster.y);
                    }

                    // Integer division leaves a remainder, so the exact destination is set and
                    // reported once more after the hops.
                    owner.caster.x = destX;
                    owner.caster.y = destY;
                    NetClient.getInstance().sendPosition((short)owner.caster.x, (short)owner.caster.y);
                } else {
                    owner.caster.x = destX;
                    owner.caster.y = destY;
                }
            }

            this.stepY = 0;
            this.x = this.targetX;
            this.y = this.targetY;
        }

        if (this.tick > 5) {
            this.stepY = 3 - (this.tick - 5) * 3;
        }

        // Releasing held and resetting the companion skillId undoes what setupSeek set. Both are
        // skipped if the caster is gone.
        if (this.tick >= this.duration) {
            if (!this.isTargetGone(1)) {
                this.caster.held = false;
                if (this.caster.companion != null) {
                    this.caster.companion.setState((byte)0);
                }
            }

            if (!this.isTargetGone(2)) {
                Effects2.spawn((short)9, 0, this.target.x, this.target.y + 25, this.facing, this.owner);
            }

            Effects2.spawn((short)86, 0, this.x + (this.facing == 0 ? -10 : 10), this.y - 25, this.facing, this.owner);
            this.dispose();
        }

    }


/* 攻撃演出の進行処理：弾・残像・エフェクトをフレームごとに更新し、終了時に破棄する */


    private void fireAimedBurst() {
        Bullet projectile;

        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            if (projectile.tick >= projectile.lifetime) {
                shots.remove(projectile);
                Effects2.spawn((short) 1, 0, projectile.screenX, projectile.screenY, facing, owner);
                // Removing shifts later elements left. index-- revisits this slot so the next shot
                // is not skipped.
                index--;
            }
        }
        
        // Shots fired here are added after the update loop, so they first move on the next frame.
        if (this.tick == 10 || this.tick == 13 || this.tick == 15) {
            if (!isTargetGone(2)) {
                // Aim is read again only while the target passes the check. Otherwise the last aim
                // point is reused.
                aimX = target.x;
                aimY = target.y - target.height / 2 + MathUtil.randomSpread(8);
            }
            refreshAim();
            if (!isTargetGone(1)) {
                caster.facing = (byte) (facing);
            }
            int diffX = aimX - originX;
            int diffY = aimY - originY;
            int rad = MathUtil.angle(diffX, diffY);
            projectile = createShot(diffX, diffY, new Bullet());
            projectile.kind = frameForAngle(rad);
            shots.add(projectile);
            Effects2.spawn((short) 3, 0, originX, originY, facing, owner);
            Effects2.spawn((short) 93, 2, originX, originY, facing, owner);
        }
        // The script outlives duration until every projectile has expired, and only then is
        // disposed.
        if (this.tick >= duration) {
            if (shots.size() == 0) {
                dispose();
            }
        }
    }

    private void fireDoubleShot() {
        Bullet projectile;
        int count;

        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            if (projectile.tick >= projectile.lifetime) {
                Effects2.spawn((short) 81, 0, projectile.screenX, projectile.screenY, facing, owner);
                Effects2.spawn((short) 1, 0, projectile.screenX, projectile.screenY, facing, owner);
                shots.remove(projectile);
                index--;
            }
        }
        
        if (this.tick == 4 || this.tick == 9 || this.tick == 14 || this.tick == 19) {
            // 9, 19 フレームでは2連射
            if ((this.tick == 9) || (this.tick == 19)) {
                count = 2;
            } else {
                count = 1;
            }
            if (!isTargetGone(3)) {
                aimX = target.x;
                aimY = target.y - target.height / 2 + MathUtil.randomSpread(8);
                // Origin is rebuilt from the caster on each volley: 6 above mid-body and 22 to the
                // side set by facing.
                originY = caster.y - caster.height / 2 - 6;
                originX = caster.x + ((facing == 0) ? -22 : 22);
            }
            Effects2.spawn((short) 3, 0, originX, originY, facing, owner);
            refreshAim();
            if (!isTargetGone(1)) {
                caster.facing = (byte) (facing);
            }
            for (int barrelIndex = 0; barrelIndex < count; barrelIndex++) {
                if (barrelIndex == 1) {
                    // originY is a field, so the second barrel's 10-pixel shift stays on it until
                    // the next volley rebuilds the origin.
                    originY -= 10;
                }
                int diffX = aimX - originX;
                int diffY = aimY - originY;
                int rad = MathUtil.angle(diffX, diffY);
                projectile = createShot(diffX, diffY, new Bullet());
                projectile.kind = frameForAngle(rad);
                shots.add(projectile);
            }
        }
        if (this.tick >= duration) {
            if (shots.size() == 0) {
                dispose();
            }
        }
    }

    private void spawnScatterShots() {
        Bullet projectile;

        if (this.tick == 10) {
            if (!isTargetGone(2)) {
                Effects2.spawn((short) 108, 1, target.x, target.y - target.height / 2, facing, owner);
            }
        }
        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            if (projectile.tick >= projectile.lifetime) {
                shots.remove(projectile);
                index--;
            }
        }
        // Volleys fire on ticks 6, 9, 12, 15 and 18, five in all. Each volley's size comes from
        // randomRange(6, 9).
        if (this.tick > 4) {
            if (this.tick % 3 == 0) {
                if (this.tick <= 19) {
                    Effects2.spawn((short) 3, 0, originX, originY, facing, owner);
                    int shotCount = MathUtil.randomRange(6, 9);
                    for (int shot = 0; shot < shotCount; shot++) {
                        projectile = new Bullet();
                        
                        projectile.x = originX * 10; 
                        projectile.y = originY * 10;
                        projectile.vx = spreadBase * 10 * scale + MathUtil.randomSpread(7);
                        // 縦方向に 13 ずつ扇状に広げる
                        projectile.vy = -(shotCount * 13) / 2 + shot * 13;
                        projectile.kind = 0;
                        projectile.lifetime = 16;
                        projectile.direction = facing;
                        shots.add(projectile);
                    }
                    shakeScreen(5, 5, 10, true);
                }
            }
        }
        if (this.tick >= duration) {
            if (shots.size() == 0) {
                dispose();
            }
        }
    }

    private void playFinalBlast() {
        if (this.tick == 3) {
            Effects2.spawn((short) 3, 0, originX, originY, facing, owner);
        }
        // Two impact bursts two frames apart, each scattered around the aim point.
        if (this.tick == duration - 2) {
            Effects2.spawn((short) 1, 0, aimX + MathUtil.randomSpread(12), aimY + MathUtil.randomSpread(12), facing, owner);
            Effects2.spawn((short) 93, 1, aimX + MathUtil.randomSpread(12), aimY + MathUtil.randomSpread(12), facing, owner);
        }
        if (this.tick >= duration) {
            Effects2.spawn((short) 1, 0, aimX + MathUtil.randomSpread(12), aimY + MathUtil.randomSpread(12), facing, owner);
            Effects2.spawn((short) 93, 1, aimX + MathUtil.randomSpread(12), aimY + MathUtil.randomSpread(12), facing, owner);
            dispose();
        }
    }

    private void playExplosion() {
        if (this.tick == 1) {
            Effects2.spawn((short) 5, 0, originX, originY, facing, owner);
        }
        // This phase ends at duration whatever the state of shots.
        if (this.tick >= duration) {
            Effects2.spawn((short) 1, 0, aimX + MathUtil.randomSpread(12), aimY + MathUtil.randomSpread(12), facing, owner);
            if (skillId == 64) {
                Effects2.spawn((short) 12, 1, aimX + MathUtil.randomSpread(12), aimY + MathUtil.randomSpread(12), facing, owner);
            } else if (skillId == 66) {
                // Only skillId 66 applies a hit here. The shared effects play for every skillId.
                hitTarget(1, target);
                Effects2.spawn((short) 4, 2, aimX + MathUtil.randomSpread(12), aimY + MathUtil.randomSpread(12), facing, owner);
            }
            Effects2.spawn((short) 93, 2, aimX + MathUtil.randomSpread(12), aimY + MathUtil.randomSpread(12), facing, owner);
            dispose();
        }
    }

    private void handleProjectileHits() {
        Bullet2 projectile;

        // Shots are processed only from tick 2. This phase disposes as soon as the list is empty,
        // without waiting for duration, so an empty list at tick 2 ends it there.
        if (this.tick > 1) {
            for (int index = 0; index < shots.size(); index++) {
                projectile = (Bullet2) shots.get(index);
                projectile.update();
                if (projectile.tick >= projectile.lifetime) {
                    // Each expiring projectile applies one hit, so hits match shots. Impact
                    // effects go at the aim point, not at the projectile.
                    hitTarget(1, target);
                    // type picks the variant of effect 6: 0 by default, 1 for skillId 53 and 163.
                    int type = 0;
                    if (skillId == 9) {
                        Effects2.spawn((short) 3, 0, aimX, aimY, facing, owner);
                    } else if (skillId == 53) {
                        Effects2.spawn((short) 38, 1, aimX, aimY, facing, owner);
                        type = 1;
                    } else if (skillId == 163) {
                        shakeScreen(5, 5, 10, true);
                        Effects2.spawn((short) 42, 0, aimX, aimY, facing, owner);
                        type = 1;
                    }
                    Effects2.spawn((short) 6, type, aimX, aimY, facing, owner);
                    Effects2.spawn((short) 93, 1, aimX, aimY, facing, owner);
                    shots.remove(projectile);
                    index--;
                }
            }
            if (shots.size() == 0) {
                dispose();
            }
        }
    }

    private void updateTrailsAndHits() {
        Bullet projectile;
        TrailPoint trail;

        if (this.tick == 12 || this.tick == 22) {
            // originY is a field and is not restored, so the tick 22 shot starts 10 further along
            // y than the original origin. Only that second shot gets kind 1 and the kind-1 impact
            // branch below.
            originY += 5;
            projectile = createShot(aimX - originX, aimY - originY, new Bullet());
            if (this.tick == 22) {
                projectile.kind = 1;
            } 
            shots.add(projectile);
        }
        if (skillId == 222) {
            for (int index = 0; index < effects.size(); index++) {
                trail = (TrailPoint) effects.get(index);
                trail.tick++;
                // age is halved before the comparison, so trail points last about twice the
                // effect sheet's frame count. For example, 4 frames remove a point at age 8.
                if (trail.tick / 2 >= effectSheet.frameCount) {
                    effects.removeAt(index);
                    index--;
                }
            }
        }
        if (this.tick > 1) {
            for (int index = 0; index < shots.size(); index++) {
                projectile = (Bullet) shots.get(index);
                if (skillId == 222 && !Config.lowDetail) {
                    // The point is taken before update(), so it records where the shot was at the
                    // start of the frame.
                    trail = new TrailPoint(projectile.x, projectile.y);
                    effects.add(trail);
                }
                projectile.update();
                // Expiry here tests > rather than >=, so each shot gets one more update past
                // lifetime before it hits.
                if (projectile.tick > projectile.lifetime) {
                    hitTarget(1, target);
                    int type = 1;
                    if (skillId == 190) {
                        type = 2;
                    } else if (skillId == 222) {
                        type = 3;
                    }
                    shakeScreen(5, 5, 10, true);
                    if (projectile.kind != 1) {
                        if (skillId == 222 && !Config.lowDetail) {
                            Effects2.spawn((short) 139, 0, aimX, aimY, facing, owner);
                        }
                    } else {
                        int variant = 2;
                        if (skillId == 190 || skillId == 222) {
                            variant = 8;
                            Effects2.spawn((short) 108, 3, aimX, aimY, facing, owner);
                        }
                        Effects2.spawn((short) 54, variant, aimX, aimY, facing, owner);
                    }
                    Effects2.spawn((short) 42, 0, aimX, aimY, facing, owner);
                    Effects2.spawn((short) 6, type, aimX, aimY, facing, owner);
                    Effects2.spawn((short) 108, 8, aimX, aimY, facing, owner);
                    shots.remove(projectile);
                    index--;
                }
            }
        }
        if (this.tick >= duration) {
            if (shots.size() == 0) {
                dispose();
            }
        }
    }

    private void updateHomingShot() {
        Bullet projectile;

        if (this.tick == 10) {
            if (!isTargetGone(2)) {
                // Direction comes from the target's position on tick 10 only.
                projectile = createShot(target.x - originX, target.y - originY, new Bullet());
                shots.add(projectile);
            }
        }
        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            if (projectile.tick >= projectile.lifetime) {
                shots.remove(projectile);
                index--;
            }
        }
        if (this.tick >= duration) {
            if (shots.size() == 0) {
                if (!isTargetGone(2)) {
                    Effects2.spawn((short) 8, 0, target.x, target.y - target.height / 2, this.facing, owner);
                    Effects2.spawn((short) 93, 1, target.x, target.y - target.height / 2, this.facing, owner);
                }
                dispose();
            }
        }
    }

    private void updateSpecialWindow() {
        Bullet projectile;

        // The caster is hidden for ticks 2-16 and made visible on every other tick, so visibility
        // comes back with no separate cleanup.
        if (this.tick >= 2 && this.tick <= 16) {
            if (!isTargetGone(1)) {
                caster.visible = false;
            }
        } else {
            caster.visible = true;
        }
        if (this.tick == 14) {
            if (!isTargetGone(2)) {
                projectile = createShot(target.x - originX, target.y - originY, new Bullet());
                shots.add(projectile);
            }
        }
        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            if (projectile.tick >= projectile.lifetime) {
                shots.remove(projectile);
                index--;
            }
        }
        if (this.tick >= duration) {
            if (shots.size() == 0) {
                if (!isTargetGone(2)) {
                    Effects2.spawn((short) 41, 0, target.x, target.y - target.height / 2, facing, owner);
                    Effects2.spawn((short) 8, 0, target.x, target.y - target.height / 2, facing, owner);
                }
                dispose();
            }
        }
    }

    private void fireScatterVolley() {
        Bullet projectile;
        int impactCount;

        if (this.tick >= 2 && this.tick <= 16) {
            if (!isTargetGone(1)) {
                caster.visible = false;
            }
        } else {
            caster.visible = true;
        }
        if (this.tick >= 24 && this.tick <= 34) {
            if (!isTargetGone(2)) {
                // On ticks 24-34, randomRange(1, 3) impact effects scatter around the target. Any
                // frame where randomInt(4) returns 0 is skipped.
                if (MathUtil.random(4) != 0) {
                    impactCount = MathUtil.randomRange(1, 3);
                    for (int index = 0; index < impactCount; index++) {
                        Effects2.spawn((short) 90, 1, MathUtil.randomAround(0, 25) + target.x, target.y - 10, facing, owner);
                    }
                }
            }
        }
        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            if (projectile.tick >= projectile.lifetime) {
                shots.remove(projectile);
                index--;
            }
        }
        if (this.tick == 10 || this.tick == 16) {
            if (!isTargetGone(3)) {
                // The arc runs from mid-caster to 70 above target.y. The direction vector aims 60
                // above it.
                projectile = createArcShot(target.x - originX, target.y - 60 - originY, new Bullet(), originX, caster.y - caster.height / 2, target.x, target.y - 70);
                projectile.kind = 1;
                shots.add(projectile);
            }
        }
        if (this.tick >= duration) {
            if (shots.size() == 0) {
                if (!isTargetGone(2)) {
                    shakeScreen(5, 5, 10, true);
                    Effects2.spawn((short) 41, 0, target.x, target.y - target.height / 2, facing, owner);
                    Effects2.spawn((short) 8, 0, target.x, target.y - target.height / 2, facing, owner);
                    Effects2.spawn((short) 108, 8, target.x, target.y - target.height / 2, facing, owner);
                }
                dispose();
            }
        }
    }

    private void spawnFormationShots() {
        Bullet projectile;
        TrailPoint shadow;

        if (this.tick == 4) {
            shakeScreen(5, 5, 10, true);
        }
        if (this.tick >= 6 && this.tick <= duration) {
            if (!isTargetGone(1) && MathUtil.random(2) == 0) {
                // The shake is re-rolled only on frames where randomInt(2) returns 0 and is copied
                // into spawnLimit. It is set back to 0 only when the script ends.
                caster.jitter = MathUtil.randomSpread(2);
                spawnLimit = caster.jitter;
            }
            if (this.tick % 3 == 0) {
                // Entries are used in order, one every third tick. A null entry, or an actor that
                // Actor.find does not return, still uses up its slot but fires nothing.
                if (shotIndex < entries.size()) {
                    SpawnEntry entry = (SpawnEntry) entries.get(shotIndex);
                    shotIndex++;
                    Actor sourceActor;
                    if (entry != null && (sourceActor = Actor.find((int) entry.type, entry.id)) != null) {
                        int diffX = sourceActor.x - originX;
                        int diffY = sourceActor.y - caster.height / 2 - originY;
                        Bullet template = new Bullet();
                        // 発射位置の縦方向を一時的にずらす
                        int savedY = originY;
                        originY += MathUtil.randomSpread(15);
                        projectile = createShot(diffX, diffY, template);
                        originY = savedY;
                        projectile.direction = 1;
                        projectile.lingerTime = 0;
                        if (skillId == 220) {
                            projectile.lingerTime = 5;
                        }
                        // shotIndex has already been advanced, so the first shot gets kind 1, the
                        // second kind 0, and so on alternating.
                        projectile.kind = shotIndex % 2;
                        shots.add(projectile);
                    }
                } else if (!Config.lowDetail) {
                    // Once the entries run out, decorative shots keep advancing shotIndex so the
                    // kind alternation continues. They use facing 0, so they never trigger the
                    // impact effects below.
                    shotIndex++;
                    int offsetX = scale * 140 + MathUtil.randomSpread(20);
                    int offsetY = MathUtil.randomSpread(80);
                    Bullet template = new Bullet();
                    int savedY = originY;
                    originY += MathUtil.randomSpread(15);
                    projectile = createShot(offsetX, offsetY, template);
                    originY = savedY;
                    projectile.direction = 0;
                    if (skillId == 220) {
                        projectile.lingerTime = 5;
                    }
                    projectile.kind = shotIndex % 2;
                    shots.add(projectile);
                }
            }
        }
        // Disposal waits on the shadow list, not on shots. Every live shot adds a shadow each
        // frame, so this list only empties after the last shot is gone and its final shadows have
        // aged past the effect sheet's frame count. The two loops below still run in the frame
        // that calls dispose().
        if (this.tick >= duration) {
            if (effects.size() == 0) {
                if (!isTargetGone(1)) {
                    caster.jitter = 0;
                }
                dispose();
            }
        }
        for (int index = 0; index < effects.size(); index++) {
            shadow = (TrailPoint) effects.get(index);
            shadow.tick++;
            if (shadow.tick >= effectSheet.frameCount) {
                effects.remove(shadow);
                index--;
            }
        }
        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            // The shadow is taken after update(), so it records where the shot moved to this
            // frame. It keeps the shot's kind in variant.
            shadow = new TrailPoint(projectile.x, projectile.y);
            shadow.variant = projectile.kind;
            effects.add(shadow);
            // Impact effects fire once, on the frame where age equals lifetime. With lingerTime 5
            // the shot then stays five more frames before it is removed.
            if (projectile.tick == projectile.lifetime) {
                if (projectile.direction == 1) {
                    Effects2.spawn((short) 35, 0, projectile.x, projectile.y, facing, owner);
                    Effects2.spawn((short) 108, 7, projectile.x, projectile.y, facing, owner);
                }
            }
            if (projectile.tick >= projectile.lifetime + projectile.lingerTime) {
                shots.remove(projectile);
                index--;
            }
        }
    }

    private void playSlamEffects() {
        // A null or zero-height target skips the periodic hits entirely, but the script still ends
        // at duration.
        if (target != null) {   
            if (target.height > 0) {
                if (this.tick % 4 == 0) {
                    if (skillId == 14) {
                        hitTarget(0, target);
                    }
                    if (!isTargetGone(2)) {
                        // target.height / 4 * 3 divides first. Height 10 gives 2 * 3 = 6, so the
                        // random height stays within three quarters of the body.
                        Effects2.spawn((short) 1, 0, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, owner);
                        Effects2.spawn((short) 93, 2, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, owner);
                    }
                    if (skillId == 44) {
                        hitTarget(1, target);
                        if (!isTargetGone(2)) {
                            Effects2.spawn((short) 1, 0, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, owner);
                        }
                        int offsetX = (facing == 0) ? -25 : 25;
                        if (!isTargetGone(1)) {
                            // (height / 3 << 1) is two thirds of the height with the division done
                            // first. Height 30 gives 20.
                            Effects2.spawn((short) 35, 0, caster.x + offsetX, caster.y - caster.jumpHeight - (caster.height / 3 << 1) + 10, facing, owner);
                        }
                    }
                }
            }
        }
        if (this.tick >= duration) {
            dispose();
        }
    }

    private void updateRageSequence() {
        if ((this.tick == 4) || (this.tick == 10)) {
            if (!isTargetGone(1)) {
                Effects2.spawnTimed((short) 30, 0, caster.x, caster.y - caster.height / 2, 200, facing, owner);
            }
        }
        if (this.tick > 0 && this.tick <= 4) {
            if (!isTargetGone(1)) {
                // Lift rises 14 per tick over ticks 1-4 (14, 28, 42, 56) and holds at 56 through
                // tick 13. It then falls 42, 28, 14, 0 over ticks 14-17.
                caster.jumpHeight = this.tick * 0xe;
            }
        }
        if (this.tick >= 5 && this.tick <= 13) {
            if (!isTargetGone(1)) {
                caster.jumpHeight = 0x38;
            }
        }
        if (this.tick >= 14 && this.tick <= 17) {
            if (!isTargetGone(1)) {
                caster.jumpHeight = (17 - this.tick) * 0xe;
            }
        }
        if (this.tick == 5 || this.tick == 11) {
            int diff = (facing == 0) ? -20 : 20;
            if (!isTargetGone(1)) {
                // These heights subtract the current lift so the effects sit at the raised body.
                Effects2.spawn((short) 16, 0, originX, caster.y - caster.height / 2 - 10 - caster.jumpHeight, facing, owner);
                Effects2.spawn((short) 16, 1, originX + diff, caster.y - caster.height / 2 - 10 - caster.jumpHeight, facing, owner);
            }
        }
        if (!isTargetGone(3) && (this.tick == 6 || this.tick == 12)) {
            shakeScreen(5, 5, 10, true);
            int diff = 0;

            // diff is 2 only when the caster stands left of the target. It is passed to spawnAimed
            // as a byte.
            if (this.caster.x < target.x) {
                diff = 2;
            }
            int diffX = (facing == 0) ? -18 : 18;
            Effects2.spawnToward((short) 27, 2, this.caster.x + diffX, this.caster.y - this.caster.jumpHeight - this.caster.height / 2, target.id, target.team, (byte)diff, owner);
        }
        if (this.tick >= duration) {
            if (shots.size() == 0) {
                if (!isTargetGone(1)) {
                    // Lift is forced back to 0 only here, once no shots remain.
                    this.caster.jumpHeight = 0;
                }
                Effects2.spawn((short) 1, 0, this.aimX, this.aimY, facing, owner);
                dispose();
            }
        }
    }

    private void playChargeSequence() {
        if (this.tick == 1) {
            if (!isTargetGone(1)) {
                Effects2.spawnTimed((short) 30, 0, caster.x, caster.y - caster.height / 2, 300, facing, owner);
            }
        }
        if (this.tick == 11) {
            int diff = (facing == 0) ? -20 : 20;
            if (!isTargetGone(1)) {
                Effects2.spawn((short) 16, 0, originX, caster.y - caster.height / 2 - 10, facing, owner);
                Effects2.spawn((short) 16, 1, originX + diff, caster.y - caster.height / 2 - 10, facing, owner);
            }
        }
        if (!isTargetGone(3)) {
            if (this.tick == 12) {
                int diff = 0;
                if (this.caster.x < target.x) {
                    diff = 2;
                }
                int diffX = (facing == 0) ? -18 : 18;
                Effects2.spawnToward((short) 27, 0, this.caster.x + diffX, this.caster.y - this.caster.jumpHeight - this.caster.height / 2, target.id, target.team, (byte)diff, owner);
            }
        }
        if (this.tick >= duration) {
            if (this.shots.size() == 0) {
                Effects2.spawn((short) 1, 0, this.aimX, this.aimY, facing, owner);
                dispose();
            }
        }
    }

    private void playRetreatSequence() {
        if (this.tick == 7) {
            if (!isTargetGone(1)) {
                // This aura spawns at caster.y - caster.height, the top of the caster, not
                // mid-body as in the other phases.
                Effects2.spawnTimed((short) 30, 0, caster.x, caster.y - caster.height, 250, facing, owner);
            }
        }
        if (this.tick == 4 || this.tick == 16) {
            if (!isTargetGone(1)) {
                int diff = (facing == 0) ? -20 : 20;
                if (!isTargetGone(1)) {
                    Effects2.spawn((short) 16, 0, this.originX, caster.y - caster.height / 2 - 10, facing, owner);
                    Effects2.spawn((short) 16, 1, this.originX + diff, caster.y - caster.height / 2 - 10, facing, owner);
                }
            }
        }
        if (!isTargetGone(3)) {
            if (this.tick == 5 || this.tick == 17) {
                int diff = 0;
                if (this.caster.x < target.x) {
                    diff = 2;
                }
                int diffX = (facing == 0) ? -18 : 18;
                Effects2.spawnToward((short) 27, 1, this.caster.x + diffX, this.caster.y - this.caster.jumpHeight - this.caster.height / 2, target.id, target.team, (byte)diff, owner);
            }
        }
        if (this.tick >= duration) {
            if (this.shots.size() == 0) {
                Effects2.spawn((short) 1, 0, this.aimX, this.aimY, facing, owner);
                dispose();
            }
        }
    }

    private void playTauntSequence() {
        if (this.tick == 5) {
            int diff = (facing == 0) ? -20 : 20;
            // There are three hits, on ticks 5, 10 and 15. The last passes 1 to hitTarget where
            // the first two pass 0.
            hitTarget(0, target);
            if (!isTargetGone(2)) {
                Effects2.spawn((short) 10, 0, target.x, target.y - target.height / 2, facing, owner);
                Effects2.spawn((short) 93, 0, target.x, target.y - target.height / 2, facing, owner);
            }
            if (!isTargetGone(1)) {
                Effects2.spawn((short) 16, 1, this.originX + diff, caster.y - caster.height / 2 - 10 + 5, facing, owner);
            }
        }
        if (this.tick == 10) {
            int diff = (facing == 0) ? -30 : 30;
            hitTarget(0, target);
            if (!isTargetGone(2)) {
                Effects2.spawn((short) 10, 0, target.x, target.y - target.height / 2, facing, owner);
                Effects2.spawn((short) 93, 0, target.x, target.y - target.height / 2, facing, owner);
            }
            if (!isTargetGone(1)) {
                Effects2.spawn((short) 16, 2, this.originX + diff, caster.y - caster.height / 2 + 5, facing, owner);
            }
        }
        if (this.tick == 15) {
            int diff = (facing == 0) ? -20 : 20;
            hitTarget(1, target);
            if (!isTargetGone(2)) {
                Effects2.spawn((short) 19, 0, target.x, target.y - target.height / 2, facing, owner);
                Effects2.spawn((short) 93, 0, target.x, target.y - target.height / 2, facing, owner);
            }
            if (!isTargetGone(1)) {
                Effects2.spawn((short) 16, 1, this.originX + diff, caster.y - caster.height / 2 - 10 + 5, facing, owner);
            }
        }
        if (this.tick >= duration) {    
            dispose();
        }
    }

    private void playEntranceSequence() {
        if ((this.tick >= duration) || isTargetGone(1)) {
            dispose();
            // Only a caster the camera follows releases the camera lock.
            if (caster == EffectManager.cameraTarget) {
                EffectManager.lockCamera(false);
            }
            return;
        }
        // The caster dashes along facing at three times moveSpeed before tick 7, then stops. The
        // hit lands on the stop frame.
        if (this.tick < 7) {
            if (this.facing == 0) {
                caster.velocityX = -(caster.moveSpeed * 3);
            } else {
                caster.velocityX 
                    = (caster.moveSpeed * 3);
            }
        } else {
            caster.velocityX = 0;
        }
        if (this.tick == 7) {
            hitTarget(1, target);
            int diff = (facing == 0) ? -20 : 20;
            Effects2.spawn((short) 1, 0, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, owner);
            Effects2.spawn((short) 93, 0, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, owner);
            Effects2.spawn((short) 0, 0, caster.x + diff, caster.y - caster.height / 2 + 2, facing, owner);
        }
    }

    private void playWindupSequence() {
        if (this.tick >= duration || isTargetGone(1)) {
            // Everything else sits in the else branch, so nothing touches the caster in the frame
            // it is disposed.
            dispose();
            if (caster == EffectManager.cameraTarget) {
                EffectManager.lockCamera(false);
            }
        } else {
            if (this.tick < 6) {
                if (this.facing == 0) {
                    caster.velocityX = -(caster.moveSpeed * 3);
                } else {
                    caster.velocityX = (caster.moveSpeed * 3);
                }
                if (this.tick % 2 == 1) {
                    // Afterimages appear on ticks 1, 3 and 5, half a velocity step behind the
                    // caster. Each is dropped once age/2 reaches 3, that is at age 6.
                    TrailPoint entity = new TrailPoint(caster.x - caster.velocityX / 2, caster.y);
                    shots.add(entity);
                }
            } else {
                caster.velocityX = 0;
            }
            TrailPoint ring;
            for (int index = 0; index < shots.size(); index++) {
                ring = (TrailPoint) shots.get(index);
                ring.tick++;
                if (ring.tick / 2 >= 3) {
                    shots.remove(ring);
                    index--;
                }
            }
            if (this.tick == 6) {
                hitTarget(2, target);
                int diff = (facing == 0) ? -20 : 20;
                Effects2.spawn((short) 8, 0, target.x, target.y - caster.height / 2, facing, owner);
                Effects2.spawn((short) 0, 0, caster.x + diff, caster.y - caster.height / 2 + 2, facing, owner);
            }
        }
    }

/*
 * One skill visual driven by tick. Each method serves a group of skillIds and calls dispose() when
 * its own end condition holds. Most also wait for their shots to drain.
 */


    // Sends one shot at each listed target every third tick, then resolves the shots that arrived.
    private void fireProjectiles() {
        // Keeps originX 20 to one side of anchorX: left when caster.facing is 0, right otherwise.
        if (!isTargetGone(1)) {
            if (caster.facing == 0) {
                originX = anchorX - 20;
            } else {
                originX = anchorX + 20;
            }
        }

        // Skills 55 and 31 fire from tick 6 (6, 9, 12, ...). All other skills wait for tick 12,
        // the first multiple of 3 at or after 10. Nothing new fires after duration.
        if (tick > 5 && (skillId == 55 || skillId == 31 || tick >= 10) && tick % 3 == 0 && tick <= duration) {
            // Each firing tick uses up one stage entry even when the entry is null or its actor is
            // not found. A missing victim leaves a gap; later shots do not move earlier.
            if (shotIndex < entries.size()) {
                SpawnEntry entry = (SpawnEntry) entries.get(shotIndex);
                shotIndex++;
                Actor victim;
                if (entry != null && (victim = Actor.find((int) entry.type, entry.id)) != null) {
                    int yOff = victim.height / 2;
                    // Skills 56, 191 and 223 aim 20 above the victim's top instead of at
                    // mid-height.
                    if (skillId == 56 || skillId == 191 || skillId == 223) {
                        yOff = victim.height + 20;
                    }
                    Bullet2 shot = createShot(victim.x - originX, victim.y - yOff - originY, new Bullet2());
                    shot.target = victim;
                    shots.add(shot);
                }
            } else if (skillId == 223 && !Config.lowDetail) {
                Bullet2 shot = createShot(MathUtil.randomSpread(100), -50 + MathUtil.randomSpread(60), new Bullet2());
                shots.add(shot);
            }
        }

        // Removing a finished shot shifts the later ones down by one. The i-- makes the next pass
        // revisit this index instead of skipping the shot that moved into it.
        for (int i = 0; i < shots.size(); i++) {
            Bullet2 shot = (Bullet2) shots.get(i);
            shot.update();

            if (shot.frame >= shot.frames) {
                if (skillId == 31) {
                    Effects2.spawn((short) 38, 0, shot.x, shot.y, facing, owner);

                } else if (skillId == 55) {
                    Effects2.spawn((short) 41, 0, shot.x, shot.y, facing, owner);

                } else if (skillId == 56 || skillId == 191 || skillId == 191 || skillId == 223) {
                    shakeScreen(5, 5, 10, true);
                    int variant = 0;
                    if (skillId == 191) {
                        variant = 1;
                    } else if (skillId == 223) {
                        variant = 2;
                    }
                    // An untargeted shot bursts where it lands; a targeted one bursts 20 above the
                    // target's top.
                    if (shot.target == null) {
                        Effects2.spawn((short) 39, variant, shot.x, shot.y, facing, owner);
                    } else {
                        Effects2.spawnToward((short) 39, variant, shot.target.x,
                                shot.target.y - shot.target.height - 20,
                                shot.target.side, shot.target.kind, (byte) 0, owner);
                    }
                }
                // Effect 93 variant 1 plays for every landed shot, whatever the skill.
                Effects2.spawn((short) 93, 1, shot.x, shot.y, facing, owner);
                shots.remove(shot);
                i--;
            }
        }

        // Disposal waits for every shot in flight to land, so impacts still play after duration.
        if (tick > duration && shots.size() == 0) {
            dispose();
        }
    }

    private void attackTarget() {
        // Returns at duration, so no pulse plays on the final tick.
        if (tick >= duration) {
            dispose();
            return;
        }

        if (tick > 4 && tick % 5 == 0 && !isTargetGone(2)) {
            if (skillId == 16) {
                hitTarget(0, target);
                Effects2.spawn((short) 3, 0,
                        target.x + MathUtil.randomSpread(15),
                        target.y - MathUtil.randomRange(0, (target.height / 4) * 3),
                        facing, owner);

            } else if (skillId == 51) {
                hitTarget(1, target);
                Effects2.spawn((short) 1, 0,
                        target.x + MathUtil.randomSpread(15),
                        target.y - MathUtil.randomRange(0, (target.height / 4) * 3),
                        facing, owner);
            }
            Effects2.spawn((short) 93, 1,
                    target.x + MathUtil.randomSpread(15),
                    target.y - MathUtil.randomRange(0, (target.height / 4) * 3),
                    facing, owner);
        }
    }

    private void approachTarget2() {
        // Ends at duration or when isTargetGone(1) holds. The stop, animation reset and effects
        // run only when it does not hold.
        if (tick >= duration || isTargetGone(1)) {
            if (!isTargetGone(1)) {
                caster.velocityX = 0;
                caster.velocityY = 0;
                caster.busy = false;
                if (caster.animation != null) {
                    caster.animation.setAction((byte) 0);
                }
            }
            int xOff = 30;
            if (facing == 0) {
                xOff = -30;
            }
            if (!isTargetGone(1)) {
                if (skillId == 29) {
                    hitTarget(2, target);
                    Effects2.spawn((short) 26, 0, caster.x + xOff, caster.y - 5, facing, owner);
                } else {
                    Effects2.spawn((short) 19, 0, caster.x + xOff, caster.y - (caster.height / 2), facing, owner);
                    hitTarget(1, target);
                }
                Effects2.spawn((short) 93, 0, caster.x + xOff, caster.y - (caster.height / 2), facing, owner);
            }
            dispose();

        } else {
            caster.velocityX = moveX;
            caster.velocityY = moveY;
            // The next position is tested first. A blocked tile zeroes both velocities, so the
            // owner stops instead of entering it.
            if (Terrain.isBlocked(GameState2.map.tileAt(caster.x + caster.velocityX, caster.y + caster.velocityY))) {
                caster.velocityX = 0;
                caster.velocityY = 0;
            }
        }
    }

    private void updateBlades() {
        if (tick >= duration && shots.size() == 0) {
            dispose();
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 shot = (Bullet2) shots.get(i);
            shot.update();

            if (shot.frame >= shot.frames) {
                if (shot.kind == 0) {
                    // Both kinds burst at destX/destY rather than at the shot's own position.
                    Effects2.spawn((short) 1, 0, destX + MathUtil.randomSpread(20), destY + MathUtil.randomSpread(20), facing, owner);
                    Effects2.spawn((short) 35, 0, destX, destY, facing, owner);

                } else if (shot.kind == 1) {
                    Effects2.spawn((short) 1, 0, destX + MathUtil.randomSpread(20), destY + MathUtil.randomSpread(20), facing, owner);
                    Effects2.spawn((short) 35, 0, destX, destY, facing, owner);
                }
                shots.remove(shot);
                i--;
            }
        }

        // A single shot is launched at tick 3, toward destX/destY.
        if (tick == 3) {
            Bullet2 shot = createShot(destX - originX, destY - originY, new Bullet2());
            shot.kind = 1;
            Effects2.spawn((short) 1, 0, originX, originY, facing, owner);
            shots.add(shot);
        }
    }

    private void performCombo() {
        if ((tick >= duration && shots.size() == 0) || isTargetGone(1)) {
            dispose();
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 shot = (Bullet2) shots.get(i);
            shot.update();
            if (shot.frame >= shot.frames) {
                shakeScreen(5, 5, 10, true);
                if (shot.kind == 0) {
                    Effects2.spawn((short) 1, 0, shot.destX + MathUtil.randomSpread(20), shot.destY + MathUtil.randomSpread(20), facing, owner);
                    Effects2.spawn((short) 35, 0, shot.destX, shot.destY, facing, owner);
                } else if (shot.kind == 1) {
                    Effects2.spawn((short) 1, 0, shot.destX + MathUtil.randomSpread(20), shot.destY + MathUtil.randomSpread(20), facing, owner);
                    Effects2.spawn((short) 35, 0, shot.destX, shot.destY, facing, owner);
                }
                shots.remove(shot);
                i--;
            }
        }

        // busy brackets both moves. It is set at 5, the owner is displaced at 7, and it is cleared
        // at 9. It is set again at 15, the owner is restored at 17, and it is cleared at 19.
        if (tick == 5 || tick == 15) {
            caster.busy = true;
        }

        if (tick == 7) {
            caster.x -= dir * 10;
            caster.y += MathUtil.randomRange(1, 2) * 20;
            // The origin is rebuilt from the new position: 6 above the owner's mid-height and 30
            // ahead in the facing direction. With y 100, height 40 and facing 1, the origin is (x
            // + 30, 74).
            originY = caster.y - (caster.height / 2);
            originX = caster.x;
            originY -= 6;
            if (facing == 0) {
                originX -= 30;
            } else {
                originX += 30;
            }
        }

        if (tick == 9 || tick == 19) {
            caster.busy = false;
        }

        // Returns the owner to baseX/homeY, the only place the tick-7 displacement is undone.
        if (tick == 17) {
            caster.x = baseX;
            caster.y = homeY;
            originY = caster.y - (caster.height / 2);
            originX = caster.x;
            originY -= 6;
            if (facing == 0) {
                originX -= 30;
            } else {
                originX += 30;
            }
        }

        if (tick == 3 || tick == 10 || tick == 13 || tick == 20 || tick == 13) {
            if (!isTargetGone(3)) {
                int xOff = 30;
                if (facing == 0) {
                    xOff = -30;
                }
                Bullet2 shot = createTrackedShot(
                        target.x - (caster.x + xOff),
                        target.y - (target.height / 2) - (caster.y - (caster.height / 2)),
                        new Bullet2(),
                        caster.x + xOff,
                        caster.y - (caster.height / 2),
                        target.x,
                        target.y - (target.height / 2));
                shot.kind = 1;
                Effects2.spawn((short) 1, 0, originX, originY, facing, owner);
                shots.add(shot);
            }
        }
    }

    private void performSlash() {
        if ((tick >= duration && shots.size() == 0) || isTargetGone(1)) {
            dispose();
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 shot = (Bullet2) shots.get(i);
            shot.update();

            if (shot.frame >= shot.frames) {
                shakeScreen(5, 5, 10, true);
                if (skillId == 192) {
                    Effects2.spawn((short) 25, 4, shot.destX + MathUtil.randomSpread(20), shot.destY + MathUtil.randomSpread(20), facing, owner);
                    Effects2.spawn((short) 108, 7, shot.destX, shot.destY, facing, owner);
                } else {
                    Effects2.spawn((short) 1, 0, shot.destX + MathUtil.randomSpread(20), shot.destY + MathUtil.randomSpread(20), facing, owner);
                    if (shot.kind == 2) {
                        Effects2.spawn((short) 108, 5, shot.destX, shot.destY, facing, owner);
                    }
                }
                Effects2.spawn((short) 35, 0, shot.destX, shot.destY, facing, owner);
                shots.remove(shot);
                i--;
            }
        }

        // The second phase is shorter here. busy is set at 14, and at tick 15 the restore runs
        // before busy is cleared in the same call.
        if (tick == 5 || tick == 14) {
            caster.busy = true;
        }

        if (tick == 7) {
            caster.x -= dir * 10;
            caster.y += MathUtil.randomRange(1, 2) * 20;
            originY = caster.y - (caster.height / 2);
            originX = caster.x;
            originY -= 6;
            if (facing == 0) {
                originX -= 30;
            } else {
                originX += 30;
            }
        }

        if (tick == 15) {
            caster.x = baseX;
            caster.y = homeY;
            originY = caster.y - (caster.height / 2);
            originX = caster.x;
            originY -= 6;
            if (facing == 0) {
                originX -= 30;
            } else {
                originX += 30;
            }
        }

        if (tick == 9 || tick == 15) {
            caster.busy = false;
        }

        if (tick == 3 || tick == 10 || tick == 13) {
            if (!isTargetGone(3)) {
                int xOff = 30;
                if (facing == 0) {
                    xOff = -30;
                }
                Bullet2 shot = createTrackedShot(
                        target.x - (caster.x + xOff),
                        target.y - (target.height / 2) - (caster.y - (caster.height / 2)),
                        new Bullet2(),
                        caster.x + xOff,
                        caster.y - (caster.height / 2),
                        target.x,
                        target.y - (target.height / 2));
                shot.kind = 1;
                // The middle shot is kind 2. On impact it adds effect 108 variant 5, except for
                // skill 192.
                if (tick == 10) {
                    shot.kind = 2;
                }
                Effects2.spawn((short) 1, 0, originX, originY, facing, owner);
                shots.add(shot);
            }
        }
    }

    private void performWave() {
        if ((tick >= duration && shots.size() == 0) || isTargetGone(1)) {
            // Clearing busy here keeps an early end from leaving the flag set since tick 2,
            // because the tick-15 clear would not be reached.
            if (caster != null) {
                caster.busy = false;
            }
            dispose();
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 shot = (Bullet2) shots.get(i);
            shot.update();

            if (shot.frame >= shot.frames) {
                shakeScreen(5, 5, 10, true);
                int type = 4;
                if (shot.kind == 2) {
                    type = 3;
                }
                Effects2.spawn((short) 25, type, shot.destX + MathUtil.randomSpread(20), shot.destY + MathUtil.randomSpread(20), facing, owner);
                Effects2.spawn((short) 108, 7, shot.destX, shot.destY, facing, owner);
                Effects2.spawn((short) 35, 0, shot.destX, shot.destY, facing, owner);
                shots.remove(shot);
                i--;
            }
        }

        if (tick == 2) {
            caster.busy = true;
        } else if (tick == 15) {
            caster.busy = false;
        }

        // Six shots, on the even ticks 4 to 14 while the caster is busy, one for each row of
        // burstOffsets: tick 4 uses row 0 and tick 14 row 5.
        if (tick > 3 && tick < 15 && tick % 2 == 0) {
            if (!isTargetGone(3)) {
                int xOff = 25;
                if (facing == 0) {
                    xOff = -25;
                }
                Bullet2 shot = createTrackedShot(
                        target.x - (caster.x + burstOffsets[(tick - 4) / 2][0] + xOff),
                        target.y - (target.height / 2) - (caster.y - (caster.height / 2) + burstOffsets[(tick - 4) / 2][1]),
                        new Bullet2(),
                        caster.x + burstOffsets[(tick - 4) / 2][0] + xOff,
                        caster.y - (caster.height / 2) + burstOffsets[(tick - 4) / 2][1],
                        target.x,
                        target.y - (target.height / 2));
                shot.kind = 1;
                // Shots launched at ticks 8 and 14 are kind 2, and their impact uses effect type 3
                // in place of 4.
                if (tick == 8 || tick == 14) {
                    shot.kind = 2;
                }
                Effects2.spawn((short) 1, 0, caster.x + burstOffsets[(tick - 4) / 2][0] + xOff,
                        caster.y - (caster.height / 2) + burstOffsets[(tick - 4) / 2][1] - 10,
                        facing, owner);
                shots.add(shot);
            }
        }
    }

    private void updateSpecialAttack() {
        //Animate special attack effect
        if (tick >= duration) {
            dispose();

        } else {
            // Pulses on every fifth tick from 5 while below duration.
            if (tick > 4 && tick % 5 == 0 && target != null) {
                shakeScreen(5, 5, 10, true);
                hitTarget(1, target);
                int effectIndex = 1;
                if (skillId == 221 && MathUtil.random(2) == 0) {
                    effectIndex = 3;
                }
                Effects2.spawn((short) 38, effectIndex,
                        target.x + MathUtil.randomSpread(15),
                        target.y - MathUtil.randomRange(0, (target.height / 4) * 3),
                        facing, owner);
                // Skill 221 gets the impact effect on every pulse; other skills get it only at
                // tick 10.
                if (tick == 10 || skillId == 221) {
                    int impactIndex = 3;
                    if (skillId == 221 && MathUtil.random(2) == 0) {
                        impactIndex = 8;
                    }
                    Effects2.spawn((short) 108, impactIndex,
                            target.x + MathUtil.randomSpread(15),
                            target.y - MathUtil.randomRange(0, (target.height / 4) * 3),
                            facing, owner);
                }
            }

            // Skills 189 and 221 add a pulse every third tick from 6, so it coincides with the
            // five-tick pulse at 15.
            if ((skillId == 189 || skillId == 221) && tick > 4 && tick % 3 == 0 && target != null) {
                int spellEffectId = 38;
                if (skillId == 221 && MathUtil.random(2) == 0) {
                    spellEffectId = 138;
                }
                Effects2.spawn((short) spellEffectId, 2,
                        target.x + MathUtil.randomSpread(15),
                        target.y - MathUtil.randomRange(0, (target.height / 4) * 3), facing, owner);
            }

            if (caster != null && !Config.lowDetail) {
                int trailX = originX - 20;
                if (facing == 0) {
                    trailX = originX + 20;
                }

                // The trail spreads over half the owner's height, e.g. 30 for height 60. A height
                // of 0 or 1 falls back to 25.
                int trailRange = 25;
                if (caster.height > 1) {
                    trailRange = caster.height / 2;
                }

                Bullet particle = new Bullet(trailX + MathUtil.randomSpread(20), originY + MathUtil.randomSpread(trailRange));
                if (skillId == 221 && MathUtil.random(2) == 0) {
                    particle.variant = 1;
                }
                // In this mode shots holds Bullet trail particles, not Bullet2, and they are aged
                // by the loop below.
                shots.add(particle);
            }
        }

        //Update special attack effect
        for (int i = 0; i < shots.size(); i++) {
            // This loop also runs on the tick dispose() is called. Each particle is dropped once
            // its age reaches 4.
            Bullet particle = (Bullet) shots.get(i);
            particle.tick++;

            if (particle.tick >= 4) {
                shots.remove(particle);
                i--;
            }
        }
    }

    private void updateHomingShots2() {
        if (tick >= 4) {
            // On about half the qualifying ticks the owner shakes by a small random offset. The
            // value is mirrored into this script's jitter and reset to 0 when the script ends.
            if (caster != null && MathUtil.random(2) == 0) {
                caster.jitter = MathUtil.randomSpread(2);
                jitter = caster.jitter;
            }

            // One stage entry is used per even tick from 4. A null entry or missing actor still
            // uses up its slot.
            if (tick % 2 == 0 && shotIndex < entries.size()) {
                SpawnEntry entry = (SpawnEntry) entries.get(shotIndex);
                shotIndex++;
                // This local hides the target field, which is left unchanged.
                Actor target;
                if (entry != null && (target = Actor.find((int) entry.type, entry.id)) != null) {
                    Bullet2 shot = createShot(target.x - originX, target.y - (caster.height / 2) - originY, new Bullet2());
                    shot.kind = MathUtil.random(6);
                    shots.add(shot);
                }
            }
        }

        if (tick >= duration && shots.size() == 0) {
            if (caster != null) {
                caster.jitter = 0;
            }
            dispose();
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 shot = (Bullet2) shots.get(i);
            shot.update();

            if (shot.frame >= shot.frames) {
                if (skillId == 49) {
                    Effects2.spawn((short) 1, 0, shot.x, shot.y, facing, owner);

                } else if (skillId == 50) {
                    Effects2.spawn((short) 35, 0, shot.x, shot.y, facing, owner);
                }

                Effects2.spawn((short) 93, 2, shot.x, shot.y, facing, owner);
                shots.remove(shot);
                i--;
            }
        }
    }

    private void castSpell2() {
        // Fires on every multiple of 5 while the target exists with positive height, including
        // after duration on the same call that disposes.
        if (target != null && target.height > 0 && tick % 5 == 0) {
            int pose = 0;

            // pose doubles as the variant of effect 25 below: 2 for skill 33, otherwise 0.
            if (skillId == 33) {
                pose = 2;
                if (!isTargetGone(2)) {
                    Effects2.spawn((short) 8, 0, target.x, target.y - (target.height / 2), facing, owner);
                }
            }

            hitTarget(pose, target);

            if (!isTargetGone(1)) {
                int xOff = 28;
                if (caster.facing == 0) {
                    xOff = -28;
                }

                if (skillId == 176) {
                    // dir << 3 is dir * 8. (height / 3) << 1 is two thirds of the
                    // height rounded down, e.g. 30 for height 45.
                    Effects2.spawn((short) 114, 0, caster.x + xOff - (dir << 3),
                            caster.y - caster.jumpHeight - ((caster.height / 3) << 1) + 5, caster.facing, owner);
                    Effects2.spawn((short) 10, 0, target.x, target.y - target.jumpHeight - (target.height / 2), facing, owner);

                } else {
                    Effects2.spawn((short) 25, pose, caster.x + xOff, caster.y - caster.jumpHeight - ((caster.height / 3) << 1) + 10, facing, owner);
                    Effects2.spawn((short) 93, 0, caster.x + xOff, caster.y - caster.jumpHeight - ((caster.height / 3) << 1) + 10, facing, owner);
                }
            }
        }

        if (tick >= duration) {
            // Skill 176 puts effect 10 on the target once more when the spell ends.
            if (skillId == 176 && !isTargetGone(1)) {
                Effects2.spawn((short) 10, 0, target.x, target.y - target.jumpHeight - (target.height / 2), facing, owner);
            }
            dispose();
        }
    }

    private void performFinisher() {
        // Hits land at each multiple of 5 below 20 that is reached, each by knockBack(-6). The
        // timed effect follows at tick 20 and the last strike at tick 32.
        if (tick < 20 && tick % 5 == 0) {
            int xOff = 28;
            if (facing == 0) {
                xOff = -28;
            }

            if (!isTargetGone(2)) {
                Actor2.knockBack(-6, target);
                // A kind 1 target is set to status 3 unless it is already in status 4.
                if (target.kind == 1 && target.status != 4) {
                    target.status = 3;
                }
                Effects2.spawn((short) 8, 0, target.x, target.y - (caster.height / 2), facing, owner);
            }

            if (!isTargetGone(1)) {
                Effects2.spawn((short) 25, 2, caster.x + xOff, caster.y - caster.jumpHeight - ((caster.height / 3) << 1) + 10, facing, owner);
            }
        }

        if (tick == 20) {
            int xOff = -15;
            if (facing == 0) {
                xOff = 15;
            }
            Effects2.spawnTimed((short) 30, 0, originX + xOff, originY, 450, facing, owner);
        }

        // The last strike comes 12 ticks after the timed effect. A duration below 32 disposes
        // before it.
        if (tick == 32) {
            shakeScreen(5, 5, 10, true);
            hitTarget(2, target);
            int xOff = 28;
            if (facing == 0) {
                xOff = -28;
            }

            if (!isTargetGone(2)) {
                Effects2.spawn((short) 8, 0, target.x, target.y - (caster.height / 2), facing, owner);
            }

            if (!isTargetGone(1)) {
                Effects2.spawn((short) 25, 2, caster.x + xOff, caster.y - caster.jumpHeight - ((caster.height / 3) << 1) + 10, facing, owner);
                Effects2.spawn((short) 54, 0, caster.x + xOff, caster.y - caster.jumpHeight - ((caster.height / 3) << 1) + 10, facing, owner);
            }
        }

        if (tick >= duration) {
            dispose();
        }
    }

    private void performRiseAttack() {
        // Every skill here shares the single hit at tick 4 and the timed effect at tick 5. The
        // later strikes depend on skillId.
        if (tick == 4) {
            int xOff = 28;
            if (facing == 0) {
                xOff = -28;
            }

            if (!isTargetGone(2)) {
                Actor2.knockBack(-6, target);
                if (target.kind == 1 && target.status != 4) {
                    target.status = 3;
                }
                Effects2.spawn((short) 8, 0, target.x, target.y - (caster.height / 2), facing, owner);
            }

            if (!isTargetGone(1)) {
                Effects2.spawn((short) 25, 2, caster.x + xOff, caster.y - caster.jumpHeight - ((caster.height / 3) << 1) + 10, facing, owner);
            }
        }

        if (tick == 5) {
            int xOff = -15;
            if (facing == 0) {
                xOff = 15;
            }
            Effects2.spawnTimed((short) 30, 0, originX + xOff, originY, 150, facing, owner);
        }

        if (skillId == 83) {
            if (tick == 15) {
                shakeScreen(5, 5, 10, true);
                hitTarget(2, target);
                int xOff = 28;
                if (facing == 0) {
                    xOff = -28;
                }

                if (!isTargetGone(2)) {
                    Effects2.spawn((short) 8, 0, target.x, target.y - (caster.height / 2), facing, owner);
                    Effects2.spawn((short) 108, 0, target.x, target.y - (caster.height / 2), facing, owner);
                }

                if (!isTargetGone(1)) {
                    Effects2.spawn((short) 25, 2, caster.x + xOff, caster.y - caster.jumpHeight - ((caster.height / 3) << 1) + 10, facing, owner);
                    Effects2.spawn((short) 54, 0, caster.x + xOff, caster.y - caster.jumpHeight - ((caster.height / 3) << 1) + 10, facing, owner);
                }
            }

        } else if (skillId == 180) {
            if (tick == 13 || tick == 17) {
                shakeScreen(5, 5, 10, true);
                hitTarget(2, target);
                int xOff = 28;
                if (facing == 0) {
                    xOff = -28;
                }

                if (!isTargetGone(2)) {
                    Effects2.spawn((short) 8, 0, target.x, target.y - (caster.height / 2), facing, owner);
                    Effects2.spawn((short) 108, 0, target.x, target.y - (caster.height / 2), facing, owner);
                }

                if (!isTargetGone(1)) {
                    Effects2.spawn((short) 25, 2, caster.x + xOff, caster.y - caster.jumpHeight - ((caster.height / 3) << 1) + 10, facing, owner);
                    Effects2.spawn((short) 54, tick == 13 ? 7 : 6, caster.x + xOff, caster.y - caster.jumpHeight - ((caster.height / 3) << 1) + 10, facing, owner);
                }
            }

        } else if (skillId == 212) {
            for (int i = 0; i < effects.size(); i++) {
                Bullet particle = (Bullet) effects.get(i);
                particle.update();
                if (particle.tick >= particle.lifetime) {
                    effects.remove(particle);
                    i--;
                }
            }

            // A rising particle is added every third tick until duration, unless reducedEffects is
            // set.
            if (tick < duration && tick % 3 == 0 && !Config.lowDetail) {
                Bullet particle = new Bullet();
                particle.x = originX + MathUtil.randomSpread(15);
                particle.y = originY + 15 + MathUtil.randomSpread(5);
                particle.vx = MathUtil.randomSpread(2);
                particle.vy = -MathUtil.randomRange(1, 4);
                particle.lifetime = MathUtil.randomRange(10, 14);
                effects.add(particle);
            }

            if (tick == 13 || tick == 17) {
                shakeScreen(5, 5, 10, true);
                hitTarget(2, target);
                int xOff = 28;
                if (facing == 0) {
                    xOff = -28;
                }

                if (!isTargetGone(2)) {
                    Effects2.spawn((short) 8, 0, target.x, target.y - (caster.height / 2), facing, owner);
                    Effects2.spawn((short) 108, 0, target.x, target.y - (caster.height / 2), facing, owner);
                }

                if (!isTargetGone(1)) {
                    Effects2.spawn((short) 25, 2, caster.x + xOff, caster.y - caster.jumpHeight - ((caster.height / 3) << 1) + 10, facing, owner);
                    Effects2.spawn((short) 54, tick == 13 ? 7 : 9, caster.x + xOff, caster.y - caster.jumpHeight - ((caster.height / 3) << 1) + 10, facing, owner);
                }
            }
        }

        // Skill 212 stays alive past duration until all its particles have expired.
        if (tick >= duration && (skillId != 212 || effects.size() == 0)) {
            dispose();
        }
    }

    private void performRelease() {
        // Everything happens on the final tick. Three effects play 20, 13 and 5 ahead of the
        // owner, mirrored by facing.
        if (tick >= duration) {
            if (!isTargetGone(1)) {
                int xOff = 20;
                if (facing == 0) {
                    xOff = -20;
                }
                Effects2.spawn((short) 16, 1, caster.x + xOff, caster.y - caster.jumpHeight - (caster.height / 2) - 10, facing, owner);

                xOff = 13;
                if (facing == 0) {
                    xOff = -13;
                }
                Effects2.spawn((short) 16, 1, caster.x + xOff, caster.y - caster.jumpHeight - (caster.height / 2) - 10, facing, owner);

                xOff = 5;
                if (facing == 0) {
                    xOff = -5;
                }
                Effects2.spawn((short) 16, 1, caster.x + xOff, caster.y - caster.jumpHeight - (caster.height / 2) - 10, facing, owner);
            }

            if (!isTargetGone(2)) {
                shakeScreen(3, 5, 10, false);
                hitTarget(1, target);
                Effects2.spawn((short) 10, 0, target.x, target.y - target.jumpHeight - (target.height / 2), facing, owner);
            }

            dispose();
        }
    }

/*
 * Frame-driven scripts for several skills. Each run method is meant to be called once per frame.
 * It calls dispose() once frame reaches duration or its end condition holds, so the later frames
 * never run.
 */
	/**
	 * Index of the next entry in entries to fire at. It only moves forward, one entry per volley.
	 */
	private int           targetIndex;

	private void renderEnding() {
		// The three shadow spawns sit 3 pixels apart vertically, with x offsets shrinking toward
		// the caster on the side set by facing.
		if (tick >= duration) {
			if (!isTargetGone(1)) {
				int shadowOffsetX = 20;
				if (facing == 0) {
					shadowOffsetX = -20;
				}
				Effects2.spawn((short) 16, 0, caster.x + shadowOffsetX, caster.y - caster.jumpHeight
						- caster.height / 2 - 10, facing, owner);
				shadowOffsetX = 15;
				if (facing == 0) {
					shadowOffsetX = -(10 + 3);
				}
				Effects2.spawn((short) 16, 0, caster.x + shadowOffsetX, caster.y - caster.jumpHeight
						- caster.height / 2 - 10 + 3, facing, owner);
				shadowOffsetX = 10;
				if (facing == 0) {
					shadowOffsetX = -(5);
				}
				Effects2.spawn((short) 16, 0, caster.x + shadowOffsetX, caster.y - caster.jumpHeight
						- caster.height / 2 - 10 + 6, facing, owner);
			}
			if (!isTargetGone(2)) {
				hitTarget(1, target);
				Effects2.spawn((short) 10, 0, target.x, target.y
						- target.jumpHeight - target.height / 2, facing, owner);
			}
			dispose();
		}
	}

	private void runLeapAttack() {
		// isTargetGone(3) cuts the sequence short. Unless isTargetGone(1), the wrap-up still
		// zeroes the caster's motion so no leftover velocity outlives dispose().
		if (tick >= duration || isTargetGone(3)) {
			if (!isTargetGone(2)) {
				hitTarget(2, target);
				Effects2.spawn((short) 19, 0, target.x, target.y
						- target.jumpHeight - target.height / 2, facing, owner);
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
						- 10 / 2 + shadowOffsetY, facing, owner);
				caster.velocityX = 0;
				caster.velocityY = 0;
				caster.destX = caster.x;
				caster.destY = caster.y;
				caster.dashing = false;
			}
			dispose();
		} else {
			// Dashing is on only during frames 13–19, 23–25, 29–31 and 35–37, the gaps between the
			// strikes at 20, 26, 32 and 38.
			if ((tick > 12 && tick < 20) || (tick > 22 && tick < 26)
					|| (tick > 28 && tick < 32) || (tick > 34 && tick < 38)) {
				caster.dashing = true;
			} else {
				caster.dashing = false;
			}

			if (tick == 17) {
				caster.y = target.y;
				comboCount = 8;
			}
			// comboCount starts at 8 and halves, so frames 17, 18 and 19 lift the target by 8, 4
			// and 2, 14 in all, before tick 20 fixes z at 20.
			if (tick < 20 && tick >= 17) {
				target.jumpHeight += comboCount;
				comboCount /= 2;
			}
			if (tick >= 20 && tick < 26) {
				comboCount = 0;
				target.jumpHeight = 20;
				caster.jumpHeight = 15;
			}
			if (tick == 20) {
				shakeScreen(5, 5, 10, true);
				int effectSprite = 20;
				if (facing == 0) {
					effectSprite = -20;
				}
				// The caster is placed beside the end point on the side opposite its facing: 20
				// away here, then 30 and 20 on the later strikes.
				caster.x = endX - effectSprite;
				caster.y = endY + target.height / 2;
				hitTarget(0, target);
				Effects2.spawn((short) 10, 0, target.x, target.y
						- target.jumpHeight - target.height / 2, facing, owner);
				int effectFrame = 1;
				if (skillId == 184) {
					effectFrame = -1;
					effectSprite = 10;
					if (facing == 0) {
						effectSprite = -10;
					}
				}
				Effects2.spawn((short) 16, effectFrame, caster.x + effectSprite, caster.y
						- caster.jumpHeight - caster.height / 2 - 10 + 5, facing, owner);
				if (skillId == 216) {
					Effects2.spawn((short) 136, 0, caster.x + effectSprite, caster.y
							- caster.jumpHeight - caster.height / 2 - 10 + 5, facing, owner);
				}
			}
			if (tick >= 26 && tick < 32) {
				target.jumpHeight = 30;
				caster.jumpHeight = 25;
			}
			if (tick == 26) {
				shakeScreen(5, 5, 10, true);
				flipDirection();
				caster.facing = (byte) (facing);
				int effectId = 30;
				if (facing == 0) {
					effectId = -30;
				}
				caster.x = endX - effectId;
				caster.y = endY + target.height / 2;
				hitTarget(0, target);
				Effects2.spawn((short) 10, 0, target.x, target.y
						- target.jumpHeight - target.height / 2, facing, owner);
				int effectSprite = 2;
				if (skillId == 184) {
					effectSprite = -2;
					effectId = 15;
					if (facing == 0) {
						effectId = -15;
					}
				}
				Effects2.spawn((short) 16, effectSprite, caster.x + effectId, caster.y
						- caster.jumpHeight - caster.height / 2 + 5, facing, owner);
			}
			if (tick == 32) {
				flipDirection();
				caster.facing = (byte) (facing);
				int effectId = 20;
				if (facing == 0) {
					effectId = -20;
				}
				caster.x = endX - effectId;
				caster.y = endY + target.height / 2;
				hitTarget(0, target);
				target.jumpHeight = 40;
				caster.jumpHeight = 35;
				Effects2.spawn((short) 19, 0, target.x, target.y
						- target.jumpHeight - target.height / 2, facing, owner);
				int effectSprite = 1;
				if (skillId == 184) {
					effectSprite = -1;
					effectId = 10;
					if (facing == 0) {
						effectId = -10;
					}
				}
				Effects2.spawn((short) 16, effectSprite, caster.x + effectId, caster.y
						- caster.jumpHeight - caster.height / 2 - 10 + 5, facing, owner);

			}
			if (tick == 38) {
				flipDirection();
				caster.facing = (byte) (facing);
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
				caster.jumpHeight = 0;
				target.jumpHeight = 0;
				aimBullet(x, y, bullet);
				caster.velocityX = bullet.vx;
				caster.velocityY = bullet.vy;
				caster.destX = bullet.destX;
				caster.destY = bullet.destY;
			}
			// Once within arriveDistance of the destination, the caster is stopped in place so it
			// does not overshoot.
			if (tick > 38) {
				if (Actor.distance(caster.x, caster.y, caster.destX, caster.destY) < arriveDistance) {
					caster.velocityX = 0;
					caster.velocityY = 0;
					caster.destX = caster.x;
					caster.destY = caster.y;
				}
			}
		}
	}

	private void runDropAttack() {
		if (tick >= duration || isTargetGone(3)) {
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
						- 10 / 2, facing, owner);
				Effects2.spawn((short) 108, 3, caster.x + shadowOffsetX, caster.y - 35, facing,
						owner);
				caster.velocityX = 0;
				caster.velocityY = 0;
				caster.destX = caster.x;
				caster.destY = caster.y;
				caster.dashing = false;
			}
			dispose();
		} else {
			// Same shape as runLeapAttack shifted ten frames earlier: dashing during 3–9, 13–15
			// and 19–21.
			if ((tick > 2 && tick < 10) || (tick > 12 && tick < 16) || (tick > 18 && tick < 22)) {
				caster.dashing = true;
			} else {
				caster.dashing = false;
			}
			if (tick == 7) {
				caster.y = target.y;
				comboCount = 8;
			}
			// Lift of 8, 4 and 2 over frames 7–9, as in runLeapAttack.
			if (tick < 10 && tick >= 7) {
				target.jumpHeight += comboCount;
				comboCount /= 2;
			}
			if (tick >= 10 && tick < 16) {
				comboCount = 0;
				target.jumpHeight = 20;
				caster.jumpHeight = 15;
			}
			if (tick == 10) {
				shakeScreen(5, 5, 10, true);
				int shadowOffsetX = 20;
				if (facing == 0) {
					shadowOffsetX = -20;
				}
				caster.x = endX - shadowOffsetX;
				caster.y = endY + target.height / 2;
				hitTarget(0, target);
				Effects2.spawn((short) 10, 0, target.x, target.y
						- target.jumpHeight - target.height / 2, facing, owner);
				Effects2.spawn((short) 16, 1, caster.x + shadowOffsetX, caster.y
						- caster.jumpHeight - caster.height / 2 - 10 + 5, facing, owner);
			}
			if (tick >= 16 && tick < 22) {
				target.jumpHeight = 30;
				caster.jumpHeight = 25;
			}
			if (tick == 16) {
				shakeScreen(5, 5, 10, true);
				flipDirection();
				caster.facing = (byte) (facing);
				int shadowOffsetX = 30;
				if (facing == 0) {
					shadowOffsetX = -30;
				}
				caster.x = endX - shadowOffsetX;
				caster.y = endY + target.height / 2;
				hitTarget(0, target);
				Effects2.spawn((short) 10, 0, target.x, target.y
						- target.jumpHeight - target.height / 2, facing, owner);
				Effects2.spawn((short) 16, 2, caster.x + shadowOffsetX, caster.y
						- caster.jumpHeight - caster.height / 2 + 5, facing, owner);
			}
			if (tick == 22) {
				flipDirection();
				caster.facing = (byte) (facing);
				int shadowOffsetX = 20;
				if (facing == 0) {
					shadowOffsetX = -20;
				}
				caster.x = endX - shadowOffsetX;
				caster.y = endY + target.height / 2;
				hitTarget(0, target);
				target.jumpHeight = 40;
				caster.jumpHeight = 35;
				Effects2.spawn((short) 19, 0, target.x, target.y
						- target.jumpHeight - target.height / 2, facing, owner);
				Effects2.spawn((short) 16, 1, caster.x + shadowOffsetX, caster.y
						- caster.jumpHeight - caster.height / 2 - 10 + 5, facing, owner);
				// The finishing hit lands here at tick 22 rather than in the wrap-up, as long as
				// isTargetGone(2) is false.
				if (!isTargetGone(2)) {
					hitTarget(2, target);
					Effects2.spawn((short) 19, 0, target.x, target.y
							- target.jumpHeight - target.height / 2, facing, owner);
				}
			}
			if (tick > 23) {
				if (Actor.distance(caster.x, caster.y, caster.destX, caster.destY) < arriveDistance) {
					caster.velocityX = 0;
					caster.velocityY = 0;
					caster.destX = caster.x;
					caster.destY = caster.y;
				}
			}
		}
	}

	private void runProjectileAttack() {
		if (tick >= duration || isTargetGone(3)) {
			if (!isTargetGone(1)) {
				caster.velocityX = 0;
				caster.jumpHeight = 0;
			}
			dispose();
		} else {
			// Removing inside the loop shifts later entries down, so i is stepped back to avoid
			// skipping one.
			for (int i = 0; i < shots.size(); i++) {
				Bullet2 bullet = (Bullet2) shots.get(i);
				bullet.update();
				// One tick after firing, each shot is stopped and snapped onto target. It is
				// removed once more than 10 frames have passed.
				if (bullet.frame == bullet.startFrame + 1) {
					bullet.vx = 0;
					bullet.vy = 0;
					bullet.x = target.x;
					bullet.y = target.y;
				}
				if (bullet.frame > bullet.startFrame + 10) {
					shots.remove(bullet);
					i--;
				}
			}
			if (tick <= duration) {
				if (tick == 21) {
					comboCount = 12;
				}
				// comboCount starts at 12 and falls by 2, lifting the target by 12, 10, 8, 6, 4
				// and 2 over frames 21–26, 42 in all.
				if (tick >= 21 && tick <= 26) {
					target.jumpHeight += comboCount;
					comboCount -= 2;
				}
				if (tick > 26) {
					comboCount = 0;
					hitTarget(-1, target);
					caster.y = target.y;
					caster.velocityX = 0;
					caster.jumpHeight = 40;
					target.jumpHeight = 45;
				} else if (tick == 24) {
					hitTarget(-1, target);
					int landingOffsetX = target.x - 10;
					if (facing == 0) {
						landingOffsetX = target.x + 10;
					}
					int characterDistance = landingOffsetX - caster.x;
					// Integer division spreads the approach over about four frames. For a gap of
					// 42 the step is 10, and the remainder is dropped.
					caster.velocityX = characterDistance / 4;
				} else if (tick >= 22) {
					hitTarget(-1, target);
				}
			}
			// Frames 37 and 42 replay the effects of frames 5 and 10 without dealing a hit.
			if (tick == 5 || tick == 37) {
				shakeScreen(5, 5, 10, true);
				if (tick == 5) {
					hitTarget(0, target);
				}
				int offsetX = 20;
				if (facing == 0) {
					offsetX = -20;
				}
				Effects2.spawn((short) 10, 0, target.x, target.y
						- target.jumpHeight - target.height / 2, facing, owner);
				Effects2.spawn((short) 16, 1, caster.x + offsetX, caster.y
						- caster.jumpHeight - caster.height / 2 - 10 + 5, facing, owner);
			}
			if (tick == 10 || tick == 42) {
				if (tick == 10) {
					hitTarget(0, target);
				}
				int offsetX = 30;
				if (facing == 0) {
					offsetX = -30;
				}
				Effects2.spawn((short) 10, 0, target.x, target.y
						- target.jumpHeight - target.height / 2, facing, owner);
				Effects2.spawn((short) 16, 2, caster.x + offsetX, caster.y
						- caster.jumpHeight - caster.height / 2 + 5, facing, owner);
			}
			if (tick == 47) {
				int offsetX = 20;
				if (facing == 0) {
					offsetX = -20;
				}
				Effects2.spawn((short) 19, 0, target.x, target.y
						- target.jumpHeight - target.height / 2, facing, owner);
				Effects2.spawn((short) 16, 1, caster.x + offsetX, caster.y
						- caster.jumpHeight - caster.height / 2 - 10 + 5, facing, owner);
			}
			if (tick == 12) {
				Effects2.spawnTimed((short) 30, 0, caster.x, caster.y - caster.height / 2,
						300, facing, owner);
			}
			if (tick == 22) {
				shakeScreen(5, 5, 10, true);
				int offsetX = 20;
				if (facing == 0) {
					offsetX = -20;
				}
				hitTarget(0, target);
				Effects2.spawn((short) 19, 0, target.x, target.y
						- target.jumpHeight - target.height / 2, facing, owner);
				// Spawned at startX rather than caster.x, so it appears at the launch point
				// wherever the caster has moved.
				Effects2.spawn((short) 16, 1, startX + offsetX, caster.y
						- caster.jumpHeight - caster.height / 2 - 10 + 5, facing, owner);
				Bullet2 bullet = new Bullet2();
				bullet = aimBullet(target.x - startX, target.y - startY,
						bullet);
				shots.add(bullet);
			}
		}
	}

	private void runSwingAttack() {
		if (tick >= duration || isTargetGone(3)) {
			if (!isTargetGone(1)) {
				caster.velocityX = 0;
				caster.jumpHeight = 0;
			}
			dispose();
		} else {
			for (int i = 0; i < shots.size(); i++) {
				Bullet2 bullet = (Bullet2) shots.get(i);
				bullet.update();
				if (bullet.frame == bullet.startFrame + 1) {
					bullet.vx = 0;
					bullet.vy = 0;
					// Skills 183 and 215 give their shots an upward drift of 4 per tick and keep
					// them 7 frames instead of 5.
					if (skillId == 183 || skillId == 215) {
						bullet.vy = -4;
					}
					bullet.x = target.x;
					bullet.y = target.y;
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
			// Same lift as runProjectileAttack but starting at tick 1: 12 + 10 + 8 + 6 + 4 + 2 =
			// 42 over frames 1–6.
			if (tick <= 14) {
				if (tick == 1) {
					comboCount = 12;
				}
				if (tick > 0 && tick <= 6) {
					target.jumpHeight += comboCount;
					comboCount -= 2;
				}
				if (tick > 6) {
					comboCount = 0;
					hitTarget(-1, target);
					caster.y = target.y;
					caster.velocityX = 0;
					caster.jumpHeight = 40;
					target.jumpHeight = 45;
				} else if (tick == 4) {
					hitTarget(-1, target);
					int landingOffsetX = target.x - 10;
					if (facing == 0) {
						landingOffsetX = target.x + 10;
					}
					int characterDistance = landingOffsetX - caster.x;
					caster.velocityX = characterDistance / 4;
				} else if (tick >= 2) {
					hitTarget(-1, target);
				}
			}
			if (tick == 8 || tick == 12) {
				shakeScreen(5, 5, 10, true);
				hitTarget(1, target);
				int offsetX = 20;
				if (facing == 0) {
					offsetX = -20;
				}
				int effectId = 1;
				if (skillId == 183) {
					effectId = -1;
				}
				Effects2.spawn((short) 10, 0, target.x,
						target.y - target.jumpHeight - target.height / 2, facing, owner);
				Effects2.spawn((short) 108, 2, caster.x + offsetX, caster.y
						- caster.jumpHeight - caster.height / 2 - 10 + 5, facing, owner);
				if (skillId == 215) {
					Effects2.spawn((short) 135, 0, caster.x + offsetX, caster.y
							- caster.jumpHeight - caster.height / 2 - 5 + 5, facing, owner);
				} else {
					Effects2.spawn((short) 16, effectId, caster.x + offsetX, caster.y
							- caster.jumpHeight - caster.height / 2 - 10 + 5, facing, owner);
				}
			}
			if (tick == 1) {
				Bullet2 bullet = new Bullet2();
				bullet = aimBullet(target.x - startX, target.y - startY,
						bullet);
				shots.add(bullet);
			}
		}
	}

	private void runBarrageAttack() {
		// && binds tighter than ||, so isTargetGone(1) disposes at once, while reaching duration
		// also waits for shots to be empty.
		if (tick >= duration && shots.size() == 0 || isTargetGone(1)) {
			dispose();
			return;
		}
		if (tick == 5) {
			int offsetX = 30;
			if (facing == 2) {
				offsetX = -30;
			}

			Bullet bullet = new Bullet(caster.x + offsetX, caster.y);
			effects.add(bullet);
		}
		if (tick == 10) {
			int offsetX = -10;
			if (facing == 2) {
				offsetX = -offsetX;
			}

			Bullet bullet = new Bullet(caster.x + offsetX, caster.y - 35);
			effects.add(bullet);
		}
		if (tick == 15) {
			int offsetX = -10;
			if (facing == 2) {
				offsetX = -offsetX;
			}

			Bullet bullet = new Bullet(caster.x + offsetX, caster.y + 35);
			effects.add(bullet);
		}

		if (tick >= 18) {
			// From tick 18 a volley fires every third frame (18, 21, 24 …). Volleys first go to
			// the entries, then become random filler once those are used up.
			if (tick % 3 == 0) {
				if (targetIndex >= entries.size()) {
					int offsetX = 12;
					if (facing == 0) {
						offsetX = -offsetX;
					}
					int effectFrame = 0;
					if (skillId == 182) {
						effectFrame = 3;
					}

					if (MathUtil.random(3) == 0) {
						int deltaX = caster.x + offsetX + dir
								* 120
								+ MathUtil.randomSpread(20);
						// (caster.height / 3 << 1) divides before shifting. For a height of 60 it
						// gives 40, two thirds of the height.
						int deltaY = caster.y - caster.jumpHeight - (caster.height / 3 << 1) + 10 - caster.height / 2
								+ MathUtil.randomSpread(80);
						Effects2.spawnToward((short) 13, (byte) effectFrame, caster.x + offsetX, caster.y
								- caster.jumpHeight - (caster.height / 3 << 1) + 10, deltaX,
								deltaY, facing, owner);
					}

					for (int i = 0; i < effects.size(); i++) {

						Bullet bullet = (Bullet) effects.get(i);
						if (MathUtil.random(3) == 0) {
							int sideOffsetX = -20;
							if (facing == 2) {
								sideOffsetX = -sideOffsetX;
							}
							int px = bullet.x + offsetX + sideOffsetX;
							int py = bullet.y - caster.height / 2;

							int deltaX = px + dir
									* 120 + MathUtil.randomSpread(20);
							int deltaY = py
									+ MathUtil.randomSpread(80);
							Effects2.spawnToward((short) 13, (byte) effectFrame, px, py, deltaX,
									deltaY, facing, owner);
						}
					}

				}

				else {
					SpawnEntry entry = (SpawnEntry) entries.get(targetIndex);
					// The index advances even when the entry is null or the actor is not found, so
					// a missing target just costs that volley.
					targetIndex++;
					Actor target;
					if (entry != null
							&& (target = Actor.find((int) entry.type, entry.id)) != null) {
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
								- caster.jumpHeight - (caster.height / 3 << 1) + 10, target.aimX,
								targetY, (byte) effectFrame, owner);

						for (int i = 0; i < effects.size(); i++) {
							Bullet bullet = (Bullet) effects.get(i);
							int sideOffsetX = -20;
							if (facing == 2) {
								sideOffsetX = -sideOffsetX;
							}
							int px = bullet.x + offsetX + sideOffsetX;
							Effects2.spawnToward((short) 13, effectId, px,
									bullet.y - caster.height / 2, target.aimX,
									targetY, (byte) effectFrame, owner);
						}

					}
				}
			}
			shakeScreen(15, 5, 10, true);
		}

		// Every entry of effects and shots ages each tick, but only shots are dropped, on
		// reaching age 3.
		for (int i = 0; i < effects.size(); i++) {
			Bullet bullet = (Bullet) effects.get(i);
			bullet.tick++;
		}
		for (int i = 0; i < shots.size(); i++) {
			Bullet bullet = (Bullet) shots.get(i);
			bullet.tick++;
			if (bullet.tick >= 3) {
				shots.remove(bullet);
				i--;
			}
		}
	}

	private void runVolleyAttack() {
		if (tick >= duration && shots.size() == 0 || isTargetGone(1)) {
			dispose();
			return;
		}

		if (tick < 4) {
			// During frames 0–3 the caster backs off at 7 per tick against dir and rises by
			// 20, 17, 14 and 11, 62 in all, before being held at 60.
			caster.velocityX = -(dir * 7);
			caster.jumpHeight += 20 - tick * 3;
		} else if (tick < duration - 3) {
			caster.jumpHeight = 60;
			caster.velocityX = 0;
		} else {
			// From the held 60, z goes 20, 6, 0 over the last three frames. It is divided by 3
			// until it is 10 or less, then snapped to 0.
			if (caster.jumpHeight <= 10) {
				caster.jumpHeight = 0;
			}
			if (caster.jumpHeight != 0) {
				caster.jumpHeight /= 3;
			}
		}

		if (tick == 5) {
			int offsetX = 40;
			if (facing == 2) {
				offsetX = -offsetX;
			}

			Bullet bullet = new Bullet(caster.x + offsetX, caster.y - caster.jumpHeight);
			effects.add(bullet);
		}
		if (tick == 10) {
			int offsetX = 15;
			if (facing == 2) {
				offsetX = -offsetX;
			}
			Bullet bullet = new Bullet(caster.x + offsetX, caster.y - caster.jumpHeight - 45);
			effects.add(bullet);

		}
		if (tick == 15) {
			int offsetX = 15;
			if (facing == 2) {
				offsetX = -offsetX;
			}
			Bullet bullet = new Bullet(caster.x + offsetX, caster.y - caster.jumpHeight + 45);
			effects.add(bullet);
		}

		if (tick >= 18) {
			if (tick % 3 == 0) {
				if (targetIndex < entries.size()) {
					SpawnEntry entry = (SpawnEntry) entries.get(targetIndex);
					targetIndex++;
					Actor target;
					if (entry != null
							&& (target = Actor.find((int) entry.type, entry.id)) != null) {
						int targetX = target.x;
						int targetY = target.aimY;
						int offsetX = 12;
						if (facing == 0) {
							offsetX = -offsetX;
						}

						Effects2.spawnToward((short) 13, 4, caster.x + offsetX, caster.y
								- caster.jumpHeight - (caster.height / 3 << 1) + 10, target.aimX,
								targetY, (byte) (caster.x < targetX ? 2 : 0), owner);

						for (int i = 0; i < effects.size(); i++) {
							Bullet bullet = (Bullet) effects.get(i);
							int sideOffsetX = -20;
							if (facing == 2) {
								sideOffsetX = -sideOffsetX;
							}
							int px = bullet.x + offsetX + sideOffsetX;
							Effects2.spawnToward((short) 13, 4, px,
									bullet.y - caster.height / 2, target.aimX,
									targetY, (byte) (caster.x < targetX ? 2 : 0), owner);
						}
					}
				} else if (!Config.lowDetail) {
					int offsetX = 12;
					if (facing == 0) {
						offsetX = -offsetX;
					}

					if (MathUtil.random(3) == 0) {
						int deltaX = caster.x + offsetX + dir
								* 120 + MathUtil.randomSpread(20);
						int deltaY = caster.y - caster.jumpHeight - (caster.height / 3 << 1) + 10 - caster.height / 2
								+ MathUtil.randomSpread(80);
						Effects2.spawnToward((short) 13, 4, caster.x + offsetX, caster.y
								- caster.jumpHeight - (caster.height / 3 << 1) + 10, deltaX,
								deltaY, facing, owner);
					}

					for (int i = 0; i < effects.size(); i++) {
						Bullet bullet = (Bullet) effects.get(i);
						if (MathUtil.random(3) == 0) {
							int sideOffsetX = -20;
							if (facing == 2) {
								sideOffsetX = -sideOffsetX;
							}
							int px = bullet.x + offsetX + sideOffsetX;
							int py = bullet.y - caster.height / 2;

							int deltaX = px + dir
									* 120 + MathUtil.randomSpread(20);
							int deltaY = py
									+ MathUtil.randomSpread(80);
							Effects2.spawnToward((short) 13, 4, px,
									py, deltaX, deltaY, facing, owner);
						}
					}

				}
			}
			shakeScreen(15, 5, 10, true);
		}

		for (int i = 0; i < effects.size(); i++) {
			Bullet bullet = (Bullet) effects.get(i);
			bullet.tick++;
		}
		for (int i = 0; i < shots.size(); i++) {
			Bullet bullet = (Bullet) shots.get(i);
			bullet.tick++;
			if (bullet.tick >= 3) {
				shots.remove(bullet);
				i--;
			}
		}
	}


/*
 * Scripted attack patterns. Each perform method fires its actions at fixed values of step, and
 * most call dispose() once step reaches duration.
 */



    private void performFlipSwipe() {
        if (this.tick >= this.duration || this.isTargetGone(1)) {
            dispose();
            if (this.caster == Effects2.player) {
                Effects2.endAction(true);
            }
            return;
        }
        if (this.tick >= 12 && this.tick <= 20) {
            this.caster.hidden = true;
            if (this.caster == Effects2.player) {
                GameData.inputEnabled = false;
            }
        } else {
            this.caster.hidden = false;
        }
        if (this.tick == 16) {
            // The 220 jump happens at tick 16, inside the hidden window of 12 to 20, so it is
            // never drawn. Facing then swaps between 0 and 2, and the dash at 21 to 26 runs back
            // the other way.
            this.caster.x += (this.facing == 0 ? -220 : 220);
            this.bossX = this.caster.x;
            this.facing = (byte) (this.facing == 0 ? 2 : 0);
            this.caster.facing = (byte) (this.facing);
        }
        if (this.tick == 12) {
            Actor2.knockBack(-10, this.target);
            Effects2.spawn((short) 0, 0, this.caster.x + (this.facing == 0 ? -20 : 20), (this.caster.y - this.caster.height / 2) + 2, this.facing, this.owner);
        }
        if (this.tick == 29) {
            shakeScreen(5, 5, 10, true);
            hitTarget(2, this.target);
            if (!this.isTargetGone(2)) {
                Effects2.spawn((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
            }
            Effects2.spawn((short) 0, 0, this.caster.x + (this.facing == 0 ? -20 : 20), (this.caster.y - this.caster.height / 2) + 2, this.facing, this.owner);
        }
        if (this.tick > 20) {
            if (this.tick < 27) {
                if (this.facing == 0) {
                    // Unary minus binds before the shift, so this is (-speed) * 4; speed 3 gives
                    // -12. Facing 0 always moves toward negative x.
                    this.caster.velocityX = -this.caster.speed << 2;
                } else {
                    this.caster.velocityX = this.caster.speed << 2;
                }
                // Steps 21 to 26 drop a shot on 22, 24 and 26 only; skillId 35 drops one on every
                // tick, six in all.
                if ((this.tick % 2 == 0) || this.skillId == 35) {
                    // Each trail shot is placed half a tick's travel behind the actor; with
                    // velocityX 12 it sits 6 to the left.
                    this.shots.add(new Bullet(this.caster.x - this.caster.velocityX / 2, this.caster.y));
                }
            } else {
                if (this.caster == Effects2.player) {
                    // Input turned off during the hidden window is turned back on here, once tick
                    // reaches 27.
                    GameData.inputEnabled = true;
                }
                this.caster.velocityX = 0;
            }
            int i;
            Bullet wave;
            for (i = 0; i < this.shots.size(); i++) {
                wave = (Bullet) this.shots.get(i);
                Bullet shot = wave;
                shot.tick++;
                // Integer division, so a shot is dropped once its age reaches 6 (6 / 2 = 3) and
                // lives six steps.
                if (wave.tick / 2 >= 3) {
                    this.shots.remove(wave);
                    // The removal shifts later shots down one slot, so the index is stepped back
                    // to look at the shot that moved into this slot.
                    i--;
                }
            }
        }
    }

    private void performFlipSlash() {
        // && binds tighter than ||, so a missing target always ends the slash, but for skillId 213
        // the end of the steps waits until the trailing effects list has drained.
        if (this.tick >= this.duration && !(this.skillId == 213 && this.effects.size() != 0) || (this.isTargetGone(1))) {
            dispose();
            if (this.caster == Effects2.player) {
                Effects2.endAction(true);
            }
            return;
        }
        if (this.tick >= 4 && this.tick <= 11) {
            this.caster.hidden = true;
            if (this.caster == Effects2.player) {
                GameData.inputEnabled = false;
            }
        } else {
            this.caster.hidden = false;
        }
        if (this.tick == 7) {
            this.caster.x += (this.facing == 0 ? -220 : 220);
            this.bossX = this.caster.x;
            this.facing = (byte) (this.facing == 0 ? 2 : 0);
            this.caster.facing = (byte) (this.facing);
        }
        if (this.tick == 3) {
            Actor2.knockBack(-10, this.target);
            Effects2.spawn((short) 0, 0, this.caster.x + (this.facing == 0 ? -20 : 20), (this.caster.y - this.caster.height / 2) + 2, this.facing, this.owner);
        }
        if (this.tick == 20) {
            shakeScreen(5, 5, 10, true);
            hitTarget(2, this.target);
            if (!this.isTargetGone(2)) {
                Effects2.spawn((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
                Effects2.spawn((short) 108, 5, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
            }
            if (!this.isTargetGone(1)) {
                Effects2.spawn((short) 0, 0, this.caster.x + (this.facing == 0 ? -20 : 20), (this.caster.y - this.caster.height / 2) + 2, this.facing, this.owner);
                if (this.skillId == 181 || this.skillId == 213) {
                    Effects2.spawn((short) 119, (this.skillId == 213 ? 3 : 0), this.caster.x + (this.facing == 0 ? -10 : 10), (this.caster.y - this.caster.height / 2) + 2, this.facing, this.owner);
                }
            }
        }
        if (this.tick > 11) {
            if (this.tick < 18) {
                if (this.facing == 0) {
                    this.caster.velocityX = -this.caster.speed << 2;
                } else {
                    this.caster.velocityX = this.caster.speed << 2;
                }
                if ((this.tick % 2 == 0) || this.skillId == 35) {
                    this.shots.add(new Bullet(this.caster.x - this.caster.velocityX / 2, this.caster.y));
                }
                if (!this.isTargetGone(1)) {
                    Effects2.spawn((short) 109, 0, this.caster.x, this.caster.y + 5, this.facing, this.owner);
                }
                if (this.skillId == 213) {
                    Bullet wave = new Bullet(this.caster.x, this.caster.y + 2);
                    // Steps 12 to 17 give frames 0, 0, 1, 1, 2, 2. The frame is clamped so a short
                    // sheet never goes past its last frame.
                    wave.frame = (this.tick - 12) / 2;
                    if (wave.frame >= effectSheet.frameCount) {
                        wave.frame = effectSheet.frameCount - 1;
                    }
                    this.effects.add(wave);
                }
            } else {
                if (this.caster == Effects2.player) {
                    GameData.inputEnabled = true;
                }
                this.caster.velocityX = 0;
            }
            int i;
            Bullet wave;
            for (i = 0; i < this.shots.size(); i++) {
                wave = (Bullet) this.shots.get(i);
                wave.tick++;
                if (wave.tick / 2 >= 3) {
                    this.shots.remove(wave);
                    i--;
                }
            }
            if (this.skillId == 213) {
                for (i = 0; i < this.effects.size(); i++) {
                    wave = (Bullet) this.effects.get(i);
                    wave.tick++;
                    // Kind 213 trail effects last five steps. removeAt plus i-- re-checks the
                    // shifted slot.
                    if (wave.tick >= 5) {
                        this.effects.removeAt(i);
                        i--;
                    }
                }
            }
        }
    }

    private void performDashAttack() {
        if (!this.isTargetGone(1)) {
            // Forward at swingSpeed on steps 0 and 1, back on 2 to 4, then stopped.
            if (this.tick < 2) {
                this.caster.velocityX = this.swingSpeed;
            } else if (this.tick < 5) {
                this.caster.velocityX = -this.swingSpeed;
            } else {
                this.caster.velocityX = 0;
            }
        }
        if (this.tick == this.duration) {
            if (!this.isTargetGone(1)) {
                this.caster.velocityX = 0;
            }
            if (this.skillId == 144) {
                Effects2.spawn((short) 11, 0, this.anchorX + MathUtil.randomSpread(5), this.anchorY + MathUtil.randomSpread(10), this.facing, this.owner);
                hitTarget(0, this.target);
            } else {
                Effects2.spawn((short) 1, 0, this.anchorX + MathUtil.randomSpread(15), this.anchorY + MathUtil.randomSpread(15), this.facing, this.owner);
            }
            // An duration below 4 still spawns the impact at duration, but the actor is only
            // disposed at tick 4, so the return swing of steps 2 to 4 finishes.
            if (this.duration >= 4) {
                if (!this.isTargetGone(1)) {
                    this.caster.velocityX = 0;
                }
                dispose();
            }
        }
        if (this.duration < 4 && this.tick == 4) {
            if (!this.isTargetGone(1)) {
                this.caster.velocityX = 0;
            }
            dispose();
        }
    }

    private void performLungeAttack() {
        if (!this.isTargetGone(1)) {
            // Forward for steps 0 and 1, then pulled back until duration.
            if (this.tick < 2) {
                this.caster.velocityX = this.swing;
            } else {
                this.caster.velocityX = -this.swing;
            }
        }
        if (this.tick >= this.duration) {
            if (!this.isTargetGone(1)) {
                this.caster.velocityX = 0;
            }
            if (this.skillId == 149) {
                Effects2.spawn((short) 8, 0, this.anchorX + MathUtil.randomSpread(5), this.anchorY + MathUtil.randomSpread(10), this.facing, this.owner);
                hitTarget(0, this.target);
            } else if (this.skillId == 143) {
                Effects2.spawn((short) 11, 0, this.anchorX + MathUtil.randomSpread(5), this.anchorY + MathUtil.randomSpread(10), this.facing, this.owner);
                hitTarget(0, this.target);
            } else {
                Effects2.spawn((short) 1, 0, this.anchorX + MathUtil.randomSpread(15), this.anchorY + MathUtil.randomSpread(15), this.facing, this.owner);
            }
            dispose();
        }
    }

    private void performAreaBlast() {
        if (this.tick == 7) {
            Effects2.spawn((short) 89, 0, this.bossX + (this.facing == 0 ? -15 : 15), this.bossY + 20, this.facing, this.owner);
        }
        if (this.tick >= 7) {
            // Mode stays 6 from tick 7 until disposal.
            this.mode = 6;
        }
        if (this.tick >= this.duration) {
            shakeScreen(3, 5, 10, false);
            for (int i = 0; i < this.entries.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.entries.get(i);
                // Null stage slots and actors that can no longer be found are skipped without
                // ending the loop.
                if (entry != null) {
                    Actor enemy = Actor.find((int) entry.type, entry.id);
                    if (enemy != null) {
                        Effects2.spawn((short) 52, 0, enemy.x, enemy.y + 10, this.facing, this.owner);
                        Effects2.spawn((short) 8, 0, enemy.x, enemy.y - enemy.height / 2, this.facing, this.owner);
                    }
                }
            }
            dispose();
            return;
        }
    }

    private void performBurstPattern() {
        if (this.tick == 1) {
            int[] flatOffsets = new int[]{34, -30, 1, 67, -44, 1, 100, -42, 2, 126, -17, 1};
            this.burstOffsets = new int[][]{{flatOffsets[0], flatOffsets[1], flatOffsets[2]}, {flatOffsets[3], flatOffsets[4], flatOffsets[5]}, {flatOffsets[6], flatOffsets[7], flatOffsets[8]}, {flatOffsets[9], flatOffsets[10], flatOffsets[11]}};
        }
        if (this.tick == 10 && !this.isTargetGone(3)) {
            int dx = this.anchorX - this.bossX;
            // Worked example: anchorY 200, target height 40, bossY 100 gives dy 200 - 40 - 100 -
            // 30 = 30.
            int dy = (this.anchorY - this.target.height) - this.bossY - 30;
            aimAt(dx, dy, null);
            this.variant = frameForAngle(MathUtil.angle(dx, dy));
            // This runs before the duration check below, so an duration of 10 is first pushed to 20.
            // Without a target the aim and the extension are both skipped.
            this.duration += 10;
        }
        if (this.tick == this.duration) {
            shakeScreen(5, 5, 10, true);
            Effects2.spawn((short) 120, 0, this.bossX, this.bossY, this.facing, this.owner);
            for (int i = 0; i < this.entries.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.entries.get(i);
                if (entry != null) {
                    Actor enemy = Actor.find((int) entry.type, entry.id);
                    if (enemy != null) {
                        Effects2.spawn((short) 93, 2, enemy.x + MathUtil.randomSpread(10), (enemy.y - enemy.height / 2) + MathUtil.randomSpread(10), this.facing, this.owner);
                    }
                }
            }
            this.shotIndex = 0;
            this.swing = 0;
            this.mode = 0;
        }
        // The burst fires on odd steps after duration, one row at a time. With duration 20 it fires
        // at 21, 23, 25 and 27 and is disposed at 27.
        if (this.tick > this.duration && this.tick % 2 == 1) {
            if (!Config.lowDetail) {
                // mirrored pair: one on each side of the boss
                for (int k = 0; k < 2; k++) {
                    Effects2.spawn((short) 120, this.burstOffsets[this.shotIndex][2], this.bossX + this.burstOffsets[this.shotIndex][0] * (k == 0 ? 1 : -1), this.bossY + this.burstOffsets[this.shotIndex][1], this.facing, this.owner);
                }
            }
            // The index still advances when low effects skips the spawns, so the timing and the
            // disposal stay the same.
            this.shotIndex++;
            if (this.shotIndex >= this.burstOffsets.length) {
                dispose();
            }
        }
    }

    private void performSpreadShot() {
        if (this.tick == 10 && !this.isTargetGone(3)) {
            int dx = this.anchorX - this.bossX;
            int dy = (this.anchorY - this.target.height) - this.bossY - 30;
            aimAt(dx, dy, null);
            this.variant = frameForAngle(MathUtil.angle(dx, dy));
            // Kinds 69 and 194 skip this charge spawn at tick 10.
            if (this.skillId != 69 && this.skillId != 194) {
                Effects2.spawn((short) 5, 0, this.bossX, this.bossY, this.facing, this.owner);
            }
            this.duration += 10;
        }
        if (this.tick >= this.duration) {
            int spark = 0;
            if (this.skillId == 68) {
                spark = 1;
            } else if (this.skillId == 69) {
                shakeScreen(5, 5, 10, true);
                spark = 2;
                Effects2.spawn((short) 48, 0, this.bossX - 30 + MathUtil.randomSpread(10), this.bossY - 30 + MathUtil.randomSpread(10), this.facing, this.owner);
                Effects2.spawn((short) 48, 0, this.bossX + 30 + MathUtil.randomSpread(10), this.bossY - 30 + MathUtil.randomSpread(10), this.facing, this.owner);
            } else if (this.skillId == 194) {
                shakeScreen(5, 5, 10, true);
                spark = 2;
                Effects2.spawn((short) 120, 0, this.bossX - 30 + MathUtil.randomSpread(10), this.bossY - 30 + MathUtil.randomSpread(10), this.facing, this.owner);
                Effects2.spawn((short) 120, 0, this.bossX + 30 + MathUtil.randomSpread(10), this.bossY - 30 + MathUtil.randomSpread(10), this.facing, this.owner);
                Effects2.spawn((short) 120, 0, this.bossX - 60 + MathUtil.randomSpread(10), this.bossY + MathUtil.randomSpread(10), this.facing, this.owner);
                Effects2.spawn((short) 120, 0, this.bossX + 60 + MathUtil.randomSpread(10), this.bossY + MathUtil.randomSpread(10), this.facing, this.owner);
            }
            Effects2.spawn((short) 48, spark, this.bossX, this.bossY, this.facing, this.owner);
            for (int i = 0; i < this.entries.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.entries.get(i);
                if (entry != null) {
                    Actor enemy = Actor.find((int) entry.type, entry.id);
                    if (enemy != null) {
                        // Only kinds 67, 68 and 69 hit anyone. Any other skillId only gets the
                        // spawn-93 marker on each target.
                        if (this.skillId == 67) {
                            hitTarget(0, enemy);
                            Effects2.spawn((short) 1, 0, enemy.x, enemy.y - enemy.height / 2, this.facing, this.owner);
                        } else if (this.skillId == 68) {
                            hitTarget(1, enemy);
                            Effects2.spawn((short) 1, 0, enemy.x + MathUtil.randomSpread(10), (enemy.y - enemy.height / 2) + MathUtil.randomSpread(10), this.facing, this.owner);
                            Effects2.spawn((short) 1, 0, enemy.x + MathUtil.randomSpread(10), (enemy.y - enemy.height / 2) + MathUtil.randomSpread(10), this.facing, this.owner);
                        } else if (this.skillId == 69) {
                            // i is the stage index, so only stage entry 0 is hit. If that entry is
                            // null or its actor is missing, no one is hit and the others still get
                            // spawn 49.
                            if (i == 0) {
                                hitTarget(2, enemy);
                            } else {
                                Effects2.spawnToward((short) 49, 0, this.bossX, this.bossY, enemy.type, enemy.id, this.facing, this.owner);
                            }
                        }
                        Effects2.spawn((short) 93, 2, enemy.x + MathUtil.randomSpread(10), (enemy.y - enemy.height / 2) + MathUtil.randomSpread(10), this.facing, this.owner);
                    }
                }
            }
            dispose();
            return;
        }
    }

    private void performVanishStrike() {
        if (this.tick >= this.duration || this.isTargetGone(1)) {
            // The hidden flag is only cleared while the target still exists.
            if (!this.isTargetGone(1)) {
                this.caster.hidden = false;
            }
            dispose();
            return;
        }
        // The actor is hidden on the way in (3 to 11) and on the way out (26 to 30). Both moves,
        // at tick 8 and at tick 30, fall inside those windows.
        if ((this.tick >= 3 && this.tick <= 11) || (this.tick >= 26 && this.tick <= 30)) {
            this.caster.hidden = true;
        } else {
            this.caster.hidden = false;
        }
        if (this.tick == 8) {
            // Lands 20 to one side of the anchor: 20 less for facing 2, 20 more otherwise.
            this.caster.x = this.anchorX + (this.facing == 2 ? -20 : 20);
            this.caster.y = this.anchorY;
        }
        if (this.tick == 12) {
            Effects2.spawn((short) 1, 0, this.anchorX + MathUtil.randomSpread(10), (this.anchorY - 5) + MathUtil.randomSpread(10), this.facing, this.owner);
        }
        if (this.tick == 20) {
            Effects2.spawn((short) 1, 0, this.anchorX + MathUtil.randomSpread(10), (this.anchorY - 5) + MathUtil.randomSpread(10), this.facing, this.owner);
            hitTarget(0, this.target);
        }
        if (this.tick == 30) {
            this.caster.x = this.bossX;
            this.caster.y = this.bossY;
        }
    }

    private void performTwinStrike() {
        if (this.tick == 2) {
            Effects2.spawn((short) 1, 0, this.anchorX + MathUtil.randomSpread(10), this.anchorY + MathUtil.randomSpread(10), this.facing, this.owner);
            hitTarget(0, this.target);
        }
        if (this.tick == 6) {
            Effects2.spawn((short) 1, 0, this.anchorX + MathUtil.randomSpread(10), this.anchorY + MathUtil.randomSpread(10), this.facing, this.owner);
            hitTarget(0, this.target);
        }
        // This check comes after the hits, so an duration of 2 still gets the first strike.
        if (this.tick >= this.duration) {
            dispose();
        }
    }

    private void performHomingShots() {
        if (this.tick == 2) {
            if (!this.isTargetGone(1) && this.caster.overlay != null) {
                this.caster.overlay.setMode((byte) 1);
            }
            Bullet2 shot = new Bullet2();
            int dx = this.anchorX - this.bossX;
            int dy = this.anchorY - this.bossY;
            shot.direction = this.facing;
            shot.variant = 1;
            aimAt(dx, dy, shot);
            this.shots.add(shot);
        }
        int k;
        Bullet2 shot;
        for (k = 0; k < this.shots.size(); k++) {
            shot = (Bullet2) this.shots.get(k);
            shot.update();
            if (shot.tick >= shot.duration) {
                if (shot.variant == 1) {
                    Bullet2 back = new Bullet2();
                    Effects2.spawn((short) 1, 0, this.anchorX, this.anchorY, this.facing, this.owner);
                    hitTarget(1, this.target);
                    // swap start and end so the second shot flies back
                    int oldBossX = this.bossX;
                    int oldBossY = this.bossY;
                    // From here on bossX/bossY hold the old anchor. The swap is not undone, even
                    // after dispose().
                    this.bossX = this.anchorX;
                    this.bossY = this.anchorY;
                    this.anchorX = oldBossX;
                    this.anchorY = oldBossY;
                    int dx = this.anchorX - this.bossX;
                    int dy = this.anchorY - this.bossY;
                    back.direction = this.facing;
                    back.variant = 2;
                    aimAt(dx, dy, back);
                    // The return shot goes on the end of the list, so this same loop reaches it
                    // and updates it once in this tick.
                    this.shots.add(back);
                }
                this.shots.remove(shot);
                k--;
            }
        }
        // Waits for the return shot as well as duration, so the overlay is only reset after both
        // legs have landed.
        if (this.tick >= this.duration && this.shots.size() == 0) {
            if (!this.isTargetGone(1) && this.caster.overlay != null) {
                this.caster.overlay.setMode((byte) 0);
            }
            dispose();
        }
    }

    private void performWaveShots() {
        if (this.tick == 18) {
            Effects2.spawnTimed((short) 30, 0, this.savedX, this.savedY, 300, this.facing, this.owner);
        }
        Bullet2 wave;
        if (this.tick == 28) {
            shakeScreen(2, 6, 10, false);
            wave = new Bullet2();
            wave = aimAt((this.facing == 2 ? 260 : -260), 0, wave);
            wave.y = this.savedY;
            this.shots.add(wave);
        }
        // This check runs before this tick's updates, so a shot that lands now is only counted as
        // gone on the next tick.
        if (this.tick >= this.duration && this.shots.size() == 0) {
            dispose();
        }
        int k;
        for (k = 0; k < this.shots.size(); k++) {
            wave = (Bullet2) this.shots.get(k);
            wave.update();
            if (wave.tick >= wave.duration) {
                this.shots.remove(wave);
                k--;
            }
        }
        // after the wave is launched, hit one target every other tick
        if (this.tick > 28 && this.tick % 2 == 0 && this.shotIndex < this.entries.size()) {
            // One stage slot is used every even tick after 28 (30, 32, ...). A null slot or a
            // missing actor still uses up its turn.
            SpawnEntry entry = (SpawnEntry) this.entries.get(this.shotIndex);
            this.shotIndex++;
            if (entry != null) {
                Actor enemy = Actor.find((int) entry.type, entry.id);
                if (enemy != null) {
                    hitTarget(1, enemy);
                    Effects2.spawn((short) 48, 1, enemy.x, enemy.y - enemy.height / 2, this.facing, this.owner);
                }
            }
        }
    }

    private void performTargetVolley() {
        // Shots are updated before the tick-2 creation below, so new shots get their first update
        // on the next tick.
        for (int k = 0; k < this.shots.size(); k++) {
            Bullet2 shot = (Bullet2) this.shots.get(k);
            shot.update();
            if (shot.tick >= shot.duration) {
                Effects2.spawn((short) 1, 0, shot.target.x + MathUtil.randomSpread(5), shot.target.y - shot.target.height / 2 + MathUtil.randomSpread(5), this.facing, this.owner);
                this.shots.remove(shot);
                k--;
            }
        }
        Bullet2 shot;
        if (this.tick == 2) {
            for (int i = 0; i < this.entries.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.entries.get(i);
                if (entry != null) {
                    Actor enemy = Actor.find((int) entry.type, entry.id);
                    if (enemy != null) {
                        shot = new Bullet2();
                        shot = aimAt(enemy.x - this.bossX, enemy.y - enemy.height / 2 - this.bossY, shot);
                        shot.target = enemy;
                        shot.variant = MathUtil.random(2);
                        this.shots.add(shot);
                    }
                }
            }
        }
        // If no targets are found at tick 2 the list stays empty and the volley ends as soon as
        // tick reaches duration.
        if (this.tick >= this.duration && this.shots.size() == 0) {
            dispose();
        }
    }

    private void performSweepWaves() {
        if (this.tick == 18) {
            Effects2.spawn((short) 57, 0, this.bossX + (this.facing == 2 ? 45 : -45), this.bossY + 12, this.facing, this.owner);
        }
        if (this.tick > 18 && this.tick < 28 && this.tick % 2 == 1) {
            // Each odd tick moves the pair 30 further out. Steps 19, 21, 23, 25 and 27 give
            // offsets 70, 100, 130, 160 and 190, positive for facing 2 and negative otherwise.
            Effects2.spawn((short) 58, 0, this.bossX + (this.facing == 2 ? 40 + ((this.tick - 18) / 2 + 1) * 30 : -40 - ((this.tick - 18) / 2 + 1) * 30), this.bossY + 30, this.facing, this.owner);
            Effects2.spawn((short) 59, 0, this.bossX + (this.facing == 2 ? 40 + ((this.tick - 18) / 2 + 1) * 30 : -40 - ((this.tick - 18) / 2 + 1) * 30), this.bossY + 30, this.facing, this.owner);
            shakeScreen(2, 5, 10, false);
        }
        if (this.tick >= this.duration) {
            dispose();
        }
    }

    private void performSpawnBurst() {
        int i;
        Bullet2 wave;
        if (this.tick == 2) {
            this.bossX += this.savedX;
        }
        if (this.tick == 10 && !this.isTargetGone(2)) {
            shakeScreen(3, 5, 10, false);
            Bullet2 carrier = new Bullet2();
            carrier = aimAt(this.target.x - this.bossX, (this.target.y - this.target.height / 2) - this.bossY, carrier);
            Effects2.spawn((short) 12, 1, this.bossX, this.bossY, this.facing, this.owner);
            this.shots.add(carrier);
        }
        for (i = 0; i < this.shots.size(); i++) {
            wave = (Bullet2) this.shots.get(i);
            wave.update();
            if (wave.tick >= wave.duration) {
                // the carrier shot landed: burst into shots at every target from there
                this.bossX = wave.x;
                this.bossY = wave.y;
                for (int j = 0; j < this.entries.size(); j++) {
                    SpawnEntry entry = (SpawnEntry) this.entries.get(j);
                    if (entry != null) {
                        Actor enemy = Actor.find((int) entry.type, entry.id);
                        if (enemy != null) {
                            this.delay = 8 + MathUtil.random(5);
                            Bullet2 burstShot = new Bullet2();
                            Bullet2 aimed = aimAt(enemy.x - this.bossX, (enemy.y - enemy.height / 2) - this.bossY, burstShot);
                            aimed.target = enemy;
                            this.effects.add(aimed);
                        }
                    }
                }
                Effects2.spawn((short) 57, 0, this.bossX, this.bossY, this.facing, this.owner);
                if (this.effects.size() < 8) {
                    for (int j = 0; j < 8 - this.shots.size(); j++) {
                        this.delay = 8 + MathUtil.random(5);
                        Bullet2 burstShot = new Bullet2();
                        Bullet2 aimed = aimAt(MathUtil.randomSpread(120), MathUtil.randomSpread(50), burstShot);
                        this.effects.add(aimed);
                    }
                }
                this.shots.remove(wave);
                i--;
            }
        }
        for (i = 0; i < this.effects.size(); i++) {
            wave = (Bullet2) this.effects.get(i);
            wave.update();
            // A hit is made only on the exact tick the shot arrives. Shots without a target make
            // no hit.
            if (wave.tick == wave.duration && wave.target != null) {
                Effects2.spawn((short) 1, 0, wave.x + MathUtil.randomSpread(5), wave.y + MathUtil.randomSpread(5), this.facing, this.owner);
                hitTarget(0, wave.target);
            }
            // A landed shot is kept 8 more ticks before it is removed.
            if (wave.tick > wave.duration + 8) {
                this.effects.remove(wave);
                i--;
            }
        }
        // Ends only when both the carrier list and the burst list are empty.
        if (this.tick >= this.duration && this.effects.size() == 0 && this.shots.size() == 0) {
            dispose();
        }
    }

    private void performSpreadVolley() {
        if (this.tick == 2) {
            // The shifted origin is saved so that each shot below can reset to it after its
            // jitter.
            this.bossX += this.savedX;
            this.savedX = this.bossX;
            this.savedY = this.bossY;
        }
        if (this.tick == 10) {
            for (int j = 0; j < this.entries.size(); j++) {
                SpawnEntry entry = (SpawnEntry) this.entries.get(j);
                if (entry != null) {
                    Actor enemy = Actor.find((int) entry.type, entry.id);
                    if (enemy != null) {
                        // Two shots per target, but only the first carries the target, so each
                        // target is hit once.
                        for (int i = 0; i < 2; i++) {
                            Bullet2 shot = new Bullet2();
                            if (this.facing == 0) {
                                this.bossX += MathUtil.random(10);
                            } else {
                                this.bossX -= MathUtil.random(10);
                            }
                            this.bossY += MathUtil.randomSpread(25);
                            int dx = enemy.x - this.bossX;
                            int dy = (enemy.y - enemy.height / 2) - this.bossY;
                            shot = aimAt(dx, dy, shot);
                            shot.variant = frameForAngle(MathUtil.angle(dx, dy));
                            Effects2.spawn((short) 3, 0, this.bossX, this.bossY, this.facing, this.owner);
                            if (i == 0) {
                                shot.target = enemy;
                            }
                            this.shots.add(shot);
                            // The jitter is undone after every shot, so the offsets never build
                            // up.
                            this.bossX = this.savedX;
                            this.bossY = this.savedY;
                        }
                    }
                }
            }
            if (this.shots.size() < 8) {
                for (int k = 0; k < 8 - this.shots.size(); k++) {
                    Bullet2 shot = new Bullet2();
                    if (this.facing == 0) {
                        this.bossX += MathUtil.random(10);
                    } else {
                        this.bossX -= MathUtil.random(10);
                    }
                    this.bossY += MathUtil.randomSpread(25);
                    int dx = 120 + MathUtil.randomSpread(30);
                    int dy = MathUtil.randomSpread(50);
                    // Facing 0 flips the random filler shots to negative x, so they fly the same
                    // way as the boss faces.
                    if (this.facing == 0) {
                        dx = -dx;
                    }
                    shot = aimAt(dx, dy, shot);
                    shot.variant = frameForAngle(MathUtil.angle(dx, dy));
                    Effects2.spawn((short) 3, 0, this.bossX, this.bossY, this.facing, this.owner);
                    this.shots.add(shot);
                    this.bossX = this.savedX;
                    this.bossY = this.savedY;
                }
            }
        }
        for (int j = 0; j < this.shots.size(); j++) {
            Bullet2 shot = (Bullet2) this.shots.get(j);
            shot.update();
            if (shot.tick == shot.duration && shot.target != null) {
                Effects2.spawn((short) 1, 0, shot.x + MathUtil.randomSpread(5), shot.y + MathUtil.randomSpread(5), this.facing, this.owner);
                hitTarget(0, shot.target);
            }
            // A landed shot is kept 10 more ticks before it is removed. The volley ends once every
            // shot is gone and duration is reached.
            if (shot.tick > shot.duration + 10) {
                this.shots.remove(shot);
                j--;
            }
        }
        if (this.tick >= this.duration && this.shots.size() == 0) {
            dispose();
        }
    }



    private void updateSpiralPhase() {
        // Shakes the caster, then fires scattered bullet lines and blinks it around the origin.
        if (tick >= duration && this.shots.size() == 0 || this.isTargetGone(1)) {
            if (!this.isTargetGone(1))
                caster.hidden = false;
            this.dispose();
        }
        // Ticks 0 and 4 put the caster 3 right of x, and ticks 2 and 8 put it 3 left. Ticks in
        // between keep the last position.
        if (tick <= 8) {
            if (tick == 0 || tick == 4)
                caster.x = x + 3;
            if (tick == 2 || tick == 8)
                caster.x = x - 3;
        } else if (tick < duration) {
            // The first line is kind 0 at tick 10; after that, each 4th tick (12, 16, ...) uses a
            // random kind.
            if (tick == 10) {
                this.spawnBullets(0, originX + MathUtil.randomSpread(30), originY - 10 + MathUtil.randomSpread(30), MathUtil.randomRange(2, 5));
                this.hitTarget(0, this.target);
            } else if (tick % 4 == 0) {
                this.spawnBullets(MathUtil.random(4), originX + MathUtil.randomSpread(30), originY - 10 + MathUtil.randomSpread(30), MathUtil.randomRange(2, 5));
                this.hitTarget(0, this.target);
            }
            // A hidden caster reappears when nextInt(5) gives 0. A visible one hides when
            // nextInt(3) gives 0 and jumps to a random spot near the origin.
            if (caster.hidden) {
                if (MathUtil.random(5) == 0)
                    caster.hidden = false;
            } else if (MathUtil.random(3) == 0) {
                caster.hidden = true;
                caster.x = originX + MathUtil.randomSpread(30);
                caster.y = originY + MathUtil.randomSpread(30);
            }
            if (MathUtil.random(5) == 0) {
                Bullet shot;
                shot = new Bullet();
                shot.x = originX + MathUtil.randomSpread(30);
                shot.y = originY + MathUtil.randomSpread(30);
                shot.frame = 4;
                shot.lifetime = 3;
                shot.facing = MathUtil.random(2) == 0 ? 0 : 2;
                this.shots.add(shot);
                this.shakeScreen(3, 5, 10, false);
            }
        }
        // One last shot appears at the start point two ticks before the caster is put back there.
        if (tick == duration - 2) {
            Bullet shot;
            shot = new Bullet();
            shot.x = startX;
            shot.y = startY;
            shot.frame = 4;
            shot.lifetime = 2;
            shot.facing = this.facing;
            this.shots.add(shot);
        }
        if (tick == duration) {
            caster.hidden = false;
            caster.x = startX;
            caster.y = startY;
        }
        int i = 0;
        int j = this.shots.size();
        // Removing a shot shifts later ones down a slot, so i and the bound both step back.
        // Without this, the shot after a removed one would miss its update for the tick.
        while (i < j) {
            Bullet shot;
            shot = (Bullet) this.shots.get(i);
            shot.update();
            if (shot.tick >= shot.lifetime) {
                this.shots.remove(shot);
                i--;
                j--;
            }
            i++;
        }

    }

    private void spawnBullets(int kind, int x, int y, int count) {
        // Spawns a line of count bullets at (x, y); kind selects layout, speed and frame.
        int i;
        // Kind 0 lays the line along x, at x + 7i for facing 2 and x - 7i otherwise; count 3
        // gives offsets 0, 7, 14. Kinds 1..3 stack vertically 7 apart. Kinds 2 and 3 differ only
        // in frame. Kinds outside 0..3 add nothing.
        if (kind == 0) {
            for (i = 0; i < count; ++i) {
                Bullet shot;
                shot = new Bullet();
                shot.y = y;
                if (this.facing == 2)
                    shot.x = x + i * 7;
                else
                    shot.x = x - i * 7;
                shot.vy = -7;
                shot.frame = 2;
                shot.lifetime = 5;
                shot.facing = MathUtil.random(2) == 0 ? 0 : 2;
                this.shots.add(shot);
            }
        } else if (kind == 1) {
            for (i = 0; i < count; ++i) {
                Bullet shot;
                shot = new Bullet();
                shot.y = y + i * 7;
                shot.x = x;
                // Kind 1 always moves left at 5, whatever the direction.
                shot.vx = -5;
                shot.frame = 3;
                shot.lifetime = 5;
                shot.facing = MathUtil.random(2) == 0 ? 0 : 2;
                this.shots.add(shot);
            }
        } else if (kind == 2) {
            for (i = 0; i < count; ++i) {
                Bullet shot;
                shot = new Bullet();
                shot.y = y + i * 7;
                shot.x = x;
                shot.vx = -3;
                if (this.facing == 0)
                    shot.vx = 3;
                shot.frame = 0;
                shot.lifetime = 4;
                shot.facing = MathUtil.random(2) == 0 ? 0 : 2;
                this.shots.add(shot);
            }
        } else if (kind == 3) {
            for (i = 0; i < count; ++i) {
                Bullet shot;
                shot = new Bullet();
                shot.y = y + i * 7;
                shot.x = x;
                shot.vx = -3;
                if (this.facing == 0)
                    shot.vx = 3;
                shot.frame = 1;
                shot.lifetime = 4;
                shot.facing = MathUtil.random(2) == 0 ? 0 : 2;
                this.shots.add(shot);
            }
        }

    }

    private void updateBurstPhase() {
        // Lunges forward, fires a short bullet line and lifts caster and target.
        int offset;
        int k;
        int row;
        if (tick == 2) {
            if (this.facing == 2)
                offset = -14;
            else
                offset = 14;
            // Tick 2 puts x 14 behind the origin, and tick 5 adds 14 back, so from tick 5 on
            // x equals originX. Example for facing 2: originX - 14, then originX.
            x = originX + offset;
            y = originY - caster.height / 2;
            caster.x = x;
            caster.y = originY;
        }
        if (tick == 4)
            caster.hidden = false;
        if (tick == 5) {
            if (this.facing == 2)
                offset = 14;
            else
                offset = -14;
            x += offset;
            for (k = 0; k < 3; ++k) {
                Bullet shot;
                shot = new Bullet();
                shot.y = y;
                if (this.facing == 2)
                    shot.x = x + k * 7;
                else
                    shot.x = x - k * 7;
                shot.vy = -10;
                shot.frame = 2;
                shot.lifetime = 5;
                this.shots.add(shot);
            }
        }
        if (tick > 5) {
            if (tick < 11) {
                // Over ticks 6..10 the caster rises 0..40 in steps of 10 and the target 0..48 in
                // steps of 12. Both then hold at 50 and 60 through tick 14.
                caster.jumpHeight = 10 * (tick - 6);
                this.target.jumpHeight = 12 * (tick - 6);
            } else if (tick < 15) {
                caster.jumpHeight = 50;
                this.target.jumpHeight = 60;
                caster.velocityX = -5;
                if (this.facing == 0)
                    caster.velocityX = 5;
            } else {
                caster.velocityX = 0;
            }
        }
        if (tick == 8)
            this.hitTarget(0, this.target);
        int i = 0;
        int count = this.shots.size();
        while (i < count) {
            Bullet shot;
            shot = (Bullet) this.shots.get(i);
            shot.update();
            if (shot.tick >= shot.lifetime) {
                this.shots.remove(shot);
                i--;
                count--;
            }
            ++i;
        }
        if (tick == 13) {
            this.hitTarget(1, this.target);
            for (row = 0; row < 3; ++row) {
                Bullet shot;
                shot = new Bullet();
                // At tick 13 caster.jumpHeight is 50, so the three rows start 50 above y and sit 7
                // apart.
                shot.y = y - caster.jumpHeight + row * 7;
                shot.x = x;
                shot.vx = -3;
                if (this.facing == 0)
                    shot.vx = 3;
                shot.frame = 0;
                shot.lifetime = 4;
                this.shots.add(shot);
            }
        }
        // Disposal waits for every bullet to expire; the caster's lift is cleared only then.
        if (tick >= duration && this.shots.size() == 0) {
            this.shakeScreen(3, 5, 10, false);
            caster.jumpHeight = 0;
            this.dispose();
        }

    }

    private void updateChargePhase() {
        // Raises the caster, drops it at the origin and hits the target.
        if (tick <= duration && !this.isTargetGone(1)) {
            if (tick < 5) {
                // Lift climbs 0, 40, 80, 120, 160 over ticks 0..4. Tick 5 resets it to 100, just
                // before the drop at tick 6.
                caster.jumpHeight = 40 * tick;
                caster.velocityX = this.speedX;
            } else if (tick < 8)
                caster.hidden = true;
            if (tick == 5) {
                caster.x = originX;
                caster.velocityX = 0;
                caster.jumpHeight = 100;
            }
            if (tick == 6) {
                this.shakeScreen(2, 5, 10, false);
                caster.jumpHeight = 0;
                this.hitTarget(1, this.target);
                Effects2.spawn((short) 1, 0, originX + MathUtil.randomSpread(5),
                        this.target.y - this.target.height / 2 + MathUtil.randomSpread(5), this.facing, this.owner);
                Effects2.spawn((short) 90, 0, originX, this.target.y + 10, this.facing, this.owner);
            }
        } else {
            // Unless the target is gone, the caster is anchored at x and shown again. The final
            // hit is sent either way.
            if (!this.isTargetGone(1)) {
                caster.anchorX = x;
                caster.hidden = false;
                caster.jumpHeight = 0;
            }
            this.hitTarget(0, this.target);
            this.dispose();
        }
    }

    private void updateWavePhase() {
        // Hops the caster, then turns it around and hops it again.
        if (tick > duration || this.isTargetGone(1)) {
            if (!this.isTargetGone(1)) {
                caster.anchorX = x;
                caster.jumpHeight = 0;
                caster.velocityX = 0;
            }
            this.dispose();
        }
        // First hop: lift 0, 10, 20 over ticks 0..2, then 30, 20, 10 over ticks 3..5, landing at
        // tick 6.
        if (tick < 3) {
            caster.jumpHeight = 10 * tick;
            caster.velocityX = this.speedX;
        } else if (tick < 6) {
            caster.jumpHeight = 10 * (6 - tick);
            caster.velocityX = this.speedX;
        }
        if (tick == 6) {
            caster.jumpHeight = 0;
            caster.velocityX = 0;
        }
        // Facing is flipped, and speedX is set from the new facing: 0 gives -20, otherwise 20.
        if (tick == 17) {
            caster.facing = (byte) (caster.facing == 0 ? 2 : 0);
            this.speedX = 20;
            if (caster.facing == 0)
                this.speedX = -20;
            this.hitTarget(0, this.target);
        }
        if (tick == 8 || tick == 13) {
            Effects2.spawn((short) 1, 0, originX + MathUtil.randomSpread(5),
                    this.target.y - this.target.height / 2 + MathUtil.randomSpread(5),
                    this.facing, this.owner);
        }
        // Second hop: lift 5..20 over ticks 18..21, then 15, 10, 5, 0 over ticks 22..25.
        if (tick > 17) {
            if (tick < 22) {
                caster.jumpHeight = 5 * (tick - 17);
                caster.velocityX = this.speedX;
            } else if (tick < 26) {
                caster.jumpHeight = 5 * (25 - tick);
                caster.velocityX = this.speedX;
            }
        }
    }

    private void updateTargetedShots() {
        // Fires one trailing shot at every listed target; each arrival plays a hit effect.
        int i;
        int j;
        Bullet2 shot;
        Bullet newTrail;
        Bullet trail;
        SpawnEntry entry;
        Actor actor;
        i = 0;
        j = this.shots.size();
        while (i < j) {
            shot = (Bullet2) this.shots.get(i);
            // The trail is added before the shot moves, so it marks the shot's previous position.
            // The loop below gives it age 1 in this same tick and drops it at age 2, so each trail
            // shows for two ticks.
            newTrail = new Bullet(shot.x, shot.y);
            newTrail.frame = MathUtil.random(altSpriteSheet.frameCount);
            this.effects.add(newTrail);
            shot.update();
            if (shot.tick >= shot.duration) {
                Effects2.spawn((short) 1, 0, shot.target.x + MathUtil.randomSpread(5),
                        shot.target.y - shot.target.height / 2 + MathUtil.randomSpread(5),
                        this.facing, this.owner);
                this.shots.remove(shot);
                i--;
                j--;
            }
            ++i;
        }
        i = 0;
        j = this.effects.size();
        while (i < j) {
            trail = (Bullet) this.effects.get(i);
            ++trail.tick;
            if (trail.tick >= 2) {
                this.effects.remove(trail);
                i--;
                j--;
            }
            ++i;
        }
        if (tick == 2) {
            for (i = 0; i < entries.size(); ++i) {
                entry = (SpawnEntry) entries.get(i);
                if (entry != null) {
                    actor = Actor.find((int) entry.type, entry.id);
                    if (actor != null) {
                        shot = new Bullet2();
                        shot = this.aimShot(actor.x - x, actor.y - actor.height / 2 - y, shot);
                        shot.target = actor;
                        this.shots.add(shot);
                    }
                }
            }
        }
        // Shots are made only at tick 2, so this ends once all of them have arrived.
        if (tick >= duration && this.shots.size() == 0)
            this.dispose();
    }

    private void updateSweepPhase() {
        // Lifts the caster high, drops it at the origin and hits the target.
        if (tick < duration && !this.isTargetGone(1)) {
            // Lift goes 0..280 over ticks 0..4, holds at 330 for ticks 5..10, then falls 220, 110,
            // 0 over ticks 11..13.
            if (tick < 5)
                caster.jumpHeight = 70 * tick;
            else if (tick >= 5 && tick <= 10)
                caster.jumpHeight = 330;
            else if (tick <= 13)
                caster.jumpHeight = (13 - tick) * 110;
            if (tick == 10) {
                caster.x = originX;
                caster.y = originY;
            }
            if (tick == 13) {
                this.shakeScreen(3, 5, 10, false);
                caster.jumpHeight = 0;
                // The hit effect needs the target present; the effects at the origin always play.
                if (!this.isTargetGone(2))
                    Effects2.spawn((short) 1, 0, originX + MathUtil.randomSpread(5),
                            this.target.y - this.target.height / 2 + MathUtil.randomSpread(5), this.facing, this.owner);
                Effects2.spawn((short) 9, 0, originX, originY, this.facing, this.owner);
                this.hitTarget(2, this.target);
                if (this.skillId == 22)
                    Effects2.spawn((short) 45, 0, originX, originY + 20, this.facing, this.owner);
            }
        } else {
            if (!this.isTargetGone(1))
                caster.anchorX = x;
            this.dispose();
        }
    }

    private void updateBarrage() {
        // Hits the listed targets and sends a flickering bullet forward.
        int i;
        int j;
        int dx;
        Bullet shot;
        SpawnEntry entry;
        Actor actor;
        if (tick == 12) {
            // With several listed targets, each one that is found is hit. Otherwise only the main
            // target is hit.
            if (entries.size() > 1) {
                for (i = 0; i < entries.size(); ++i) {
                    entry = (SpawnEntry) entries.get(i);
                    if (entry != null) {
                        actor = Actor.find((int) entry.type, entry.id);
                        if (actor != null)
                            this.hitTarget(1, actor);
                    }
                }
            } else
                this.hitTarget(1, this.target);
            Effects2.spawn((short) 8, 0, originX, originY, this.facing, this.owner);
            // Row 4 of offsets is read here and at tick 13, so offsets must have at least five
            // rows.
            shot = new Bullet(x + this.offsets[4][0], y + 30);
            shot.vx = -10;
            if (this.facing == 2)
                shot.vx = 10;
            shot.lifetime = 12;
            this.shots.add(shot);
        }
        if (tick == 13) {
            this.shakeScreen(1, 6, 12, false);
            dx = -10;
            if (this.facing == 2)
                dx = 10;
            // The end point is dx * 12 = 120 ahead, which matches the bullet's speed of 10 and
            // lifetime of 12 set at tick 12.
            Effects2.spawnToward((short) 62, 0, x + this.offsets[4][0], y + 30,
                    x + this.offsets[4][0] + dx * 12, y + 30, this.facing, this.owner);
        }
        i = 0;
        j = this.shots.size();
        while (i < j) {
            shot = (Bullet) this.shots.get(i);
            shot.update();
            // With a lifetime of 12, ages below 10 flicker between frames 0 and 1, and the last
            // two ticks show frame 2.
            if (shot.tick < shot.lifetime - 2)
                shot.frame = MathUtil.random(2);
            else
                shot.frame = 2;
            if (tick % 3 == 0)
                Effects2.spawn((short) 59, 0, shot.x, shot.y, this.facing, this.owner);
            if (shot.tick >= shot.lifetime) {
                this.shots.remove(shot);
                i--;
                j--;
            }
            ++i;
        }
        if (tick >= duration && this.shots.size() == 0)
            this.dispose();
    }

    private void updateHomingPhase() {
        // Throws a shot at the target that flies on past it and then returns to the caster.
        int dx;
        Bullet2 shot;
        Bullet2 nextShot;
        int dy;
        if (tick >= duration && this.shots.size() == 0 || this.isTargetGone(3)) {
            // The overlay is reset only while the target remains.
            if (!this.isTargetGone(1) && caster.overlay != null)
                caster.overlay.setState((byte) 0);
            this.dispose();
        }
        if (tick == 2) {
            this.shakeScreen(3, 5, 10, false);
            caster.hidden = true;
            if (caster.overlay != null)
                caster.overlay.setState((byte) 1);
            shot = new Bullet2();
            dx = this.target.x - x;
            dy = this.target.y - this.target.height / 2 - y;
            shot.target = this.target;
            shot = this.aimShot(dx, dy, shot);
            shot.stage = 0;
            shot.facing = this.facing;
            this.shots.add(shot);
        }
        // The bound is re-read on every pass, so a replacement shot appended below is updated in
        // the same tick. Each removal steps i back so the element that shifts into slot i is not
        // skipped.
        for (int i = 0; i < this.shots.size(); i++) {
            shot = (Bullet2) this.shots.get(i);
            shot.update();
            if (shot.tick >= shot.duration) {
                if (shot.stage == 2) {
                    caster.hidden = false;
                    if (caster.overlay != null)
                        caster.overlay.setState((byte) 0);
                    this.shots.remove(shot);
                    i--;
                } else if (shot.tick == shot.duration) {
                    Effects2.spawn((short) 8, 0, originX, originY, this.facing, this.owner);
                    this.hitTarget(1, this.target);
                }
            }
            // A stage 0 shot flies for 8 ticks and is then replaced by a stage 1 shot homing from
            // its current spot to the target. After 22 ticks, stage 1 gives way to a stage 2 shot
            // back to (x, y), and that arrival reveals the caster.
            if (shot.stage == 0 && shot.tick >= 8) {
                nextShot = new Bullet2();
                dx = this.target.x - shot.x;
                dy = this.target.y - this.target.height / 2 - shot.y;
                nextShot.target = this.target;
                nextShot = this.homeShot(dx, dy, nextShot, shot.x, shot.y, this.target.x,
                        this.target.y - this.target.height / 2);
                nextShot.stage = 1;
                nextShot.facing = (this.facing == 0) ? 2 : 0;
                this.shots.add(nextShot);
                this.shots.remove(shot);
                i--;
            } else if (shot.tick >= 22 && shot.stage == 1) {
                this.holdTicks = 20;
                nextShot = new Bullet2();
                nextShot = this.homeShot(x - shot.x, y - shot.y, nextShot, shot.x, shot.y, x, y);
                nextShot.stage = 2;
                nextShot.facing = this.facing;
                this.shots.add(nextShot);
                this.shots.remove(shot);
                i--;
            }
        }
    }

    private void updateRingPhase() {
        // Ages the bullets and hits every listed target once.
        int i;
        int j;
        Bullet bullet;
        SpawnEntry entry;
        Actor actor;
        // Bullets here only age; none moves or is removed.
        j = this.shots.size();
        for (i = 0; i < j; ++i) {
            bullet = (Bullet) this.shots.get(i);
            ++bullet.tick;
        }
        if (tick == 6) {
            this.shakeScreen(3, 5, 10, false);
            // Each listed target that is found gets its own effect and hit. With one or no
            // entries, the effect plays at the origin on the main target.
            if (entries.size() > 1) {
                for (i = 0; i < entries.size(); ++i) {
                    entry = (SpawnEntry) entries.get(i);
                    if (entry != null) {
                        actor = Actor.find((int) entry.type, entry.id);
                        if (actor != null) {
                            Effects2.spawn((short) 8, 0, actor.x, actor.y - actor.height / 2, this.facing, this.owner);
                            this.hitTarget(1, actor);
                        }
                    }
                }
            } else {
                Effects2.spawn((short) 8, 0, originX, originY, this.facing, this.owner);
                this.hitTarget(1, this.target);
            }
        }
        if (tick >= duration)
            this.dispose();
    }

    private void updateHealPhase() {
        // Hops the caster and hits the target on landing and again later.
        if (tick >= duration || this.isTargetGone(1))
            this.dispose();
        else {
            // Lift goes 0, 10, 20 over ticks 10..12 and 30, 20, 10 over ticks 13..15. The caster
            // lands at tick 16 with the hit.
            if (tick >= 10 && tick <= 16) {
                if (tick < 13) {
                    caster.jumpHeight = 10 * (tick - 10);
                    caster.velocityX = this.speedX;
                } else if (tick < 16) {
                    caster.jumpHeight = 10 * (16 - tick);
                    caster.velocityX = this.speedX;
                }
                if (tick == 16) {
                    if (!this.isTargetGone(2))
                        Effects2.spawn((short) 25, 0, this.target.x, this.target.y - (this.target.height / 3 << 1) + 10, this.facing, this.owner);
                    caster.jumpHeight = 0;
                    caster.velocityX = 0;
                    this.hitTarget(1, this.target);
                }
            }
            if (tick == 18)
                Effects2.spawnTimed((short) 30, 0, x, y + 10, 200, this.facing, this.owner);
            if (tick == 26) {
                if (!this.isTargetGone(2)) {
                    this.shakeScreen(2, 5, 10, false);
                    Effects2.spawn((short) 25, 0, this.target.x, this.target.y - (this.target.height / 3 << 1) + 5, this.facing, this.owner);
                }
                caster.jumpHeight = 0;
                caster.velocityX = 0;
                this.hitTarget(1, this.target);
            }
        }
    }

    private void updateTimedBlast() {
        // Hits the target twice and plays a lingering effect in between.
        if ((tick == 12 || tick == 27) && !this.isTargetGone(2)) {
            this.shakeScreen(2, 5, 10, false);
            // Since / binds tighter than <<, (height / 3) << 1 is two-thirds of the height,
            // rounded down. A height of 60 gives 40, placing the effect 30 above target.y.
            Effects2.spawn((short) 25, 0, this.target.x, this.target.y - (this.target.height / 3 << 1) + 10, this.facing, this.owner);
            this.hitTarget(0, this.target);
        }
        if (tick == 15)
            Effects2.spawnTimed((short) 30, 0, x, y, 300, this.facing, this.owner);
        if (tick >= duration && this.shots.size() == 0)
            this.dispose();
    }

    private void updateAimedVolleys() {
        // Alternates shots at the listed targets with random shots ahead of the caster.
        int j;
        int targetDx;
        Bullet2 shot;
        Bullet2 aimed;
        int targetDy;
        int count;
        int dx;
        int dy;
        // This runs on ticks 12, 16, 20 and so on, starting at the first multiple of 4 from 10.
        // Ticks divisible by 8 fire at the next listed target while any remain. The other ticks,
        // and every tick after the list is used up, fire two untargeted shots.
        if (tick >= 10 && tick < duration && tick % 4 == 0) {
            if (tick % 8 == 0 && this.shotIndex < entries.size()) {
                SpawnEntry entry = (SpawnEntry) entries.get(this.shotIndex);
                // The index advances even when the entry is null or its actor is not found, so
                // such entries are skipped, not retried.
                ++this.shotIndex;
                if (entry != null) {
                    Actor actor;
                    actor = Actor.find((int) entry.type, entry.id);
                    if (actor != null) {
                        shot = new Bullet2();
                        targetDx = actor.x - x;
                        targetDy = actor.y - actor.height / 2 - y;
                        shot.target = actor;
                        shot = this.aimShot(targetDx, targetDy, shot);
                        this.shots.add(shot);
                    }
                }
                this.shakeScreen(3, 5, 10, false);
            } else {
                for (j = 0; j < 2; ++j) {
                    shot = new Bullet2();
                    // Random shots aim about 120 ahead of the caster. The offset is negated for
                    // facing 0, so they always go forward.
                    dx = 120 + MathUtil.randomSpread(30);
                    dy = MathUtil.randomSpread(50);
                    if (this.facing == 0)
                        dx = -dx;
                    aimed = this.aimShot(dx, dy, shot);
                    this.shots.add(aimed);
                }
            }
        }
        j = 0;
        count = this.shots.size();
        while (j < count) {
            shot = (Bullet2) this.shots.get(j);
            shot.update();
            // Untargeted shots only show the impact effect; a hit needs a target.
            if (shot.tick >= shot.duration) {
                Effects2.spawn((short) 61, 0, shot.x, shot.y, this.facing,
                        this.owner);
                if (shot.target != null)
                    this.hitTarget(0, shot.target);
                this.shots.remove(shot);
                j--;
                count--;
            }
            ++j;
        }
        if (tick >= duration && this.shots.size() == 0)
            this.dispose();
    }

    private void updateTrackingShots() {
        // Fires three shots at the target; each impact may hit it.
        int j;
        Bullet2 shot;
        int dx;
        int j1;
        // Three shots go out, at ticks 10, 14 and 18, while the target is present.
        if ((tick == 10 || tick == 14 || tick == 18) && !this.isTargetGone(2)) {
            shot = new Bullet2();
            dx = this.target.x - x;
            j1 = this.target.y - this.target.height / 2 - y;
            shot = this.aimShot(dx, j1, shot);
            this.shots.add(shot);
        }
        j1 = this.shots.size();
        for (j = 0; j < j1; j++) {
            shot = (Bullet2) this.shots.get(j);
            shot.update();
            if (shot.tick >= shot.duration) {
                Effects2.spawn((short) 61, 0, shot.x, shot.y, this.facing,
                        this.owner);
                // An impact hits only when nextInt(3) gives 0.
                if (MathUtil.random(3) == 0)
                    this.hitTarget(0, this.target);
                this.shots.remove(shot);
                j--;
                j1--;
            }
        }
        if (tick >= duration && this.shots.size() == 0)
            this.dispose();
    }

    private void updateDropShots2() {
        // Fires one shot at the target; its impact effect depends on the skill id.
        int j;
        Bullet2 shot;
        int dx;
        int j1;
        int impactVariant;
        if (tick == duration - 4 && !this.isTargetGone(2)) {
            shot = new Bullet2();
            dx = this.target.x - x;
            j1 = this.target.y - this.target.height / 2 - y;
            shot = this.aimShot(dx, j1, shot);
            this.shots.add(shot);
        }
        j1 = this.shots.size();
        for (j = 0; j < j1; ++j) {
            shot = (Bullet2) this.shots.get(j);
            shot.update();
            // The effect variant comes from the skill: 113 gives 0, 150 gives 1, and any other
            // gives 2, which plays effects 34 and 87 instead of 60.
            impactVariant = 0;
            if (this.skillId == 150)
                impactVariant = 1;
            else if (this.skillId != 113)
                impactVariant = 2;
            if (shot.tick >= shot.duration) {
                if (impactVariant < 2) {
                    Effects2.spawn((short) 60, impactVariant, shot.x, shot.y, this.facing,
                            this.owner);
                } else {
                    Effects2.spawn((short) 34, 0, shot.x, shot.y, this.facing,
                            this.owner);
                    Effects2.spawn((short) 87, this.variant, shot.x, shot.y, this.facing,
                            this.owner);
                }
                this.shots.remove(shot);
                j--;
                j1--;
            }
        }
        if (tick >= duration && this.shots.size() == 0)
            this.dispose();
    }

    private void updateRandomBursts() {
        // Hits the target every third tick with a scattered impact effect.
        if (tick < 10 && tick % 3 == 0) {
            this.hitTarget(0, this.target);
            Effects2.spawn((short) 1, 0, originX + MathUtil.randomSpread(15), originY + MathUtil.randomSpread(15), this.facing, this.owner);
            this.shakeScreen(3, 5, 10, false);
        }
        if (tick >= duration)
            this.dispose();
    }

    private void updateWaveRows() {
        // Lines the bullets up beside the caster and pushes them on, hitting the target as they pass.
        Bullet shot;
        if (tick == 4) {
            for (int j = 0; j < this.shots.size(); j++) {
                shot = (Bullet) this.shots.get(j);
                shot.facing = 2;
            }
        }
        if (tick == 12) {
            for (int j = 0; j < this.shots.size(); j++) {
                shot = (Bullet) this.shots.get(j);
                if (!this.isTargetGone(1))
                    if (this.facing == 0)
                        shot.x = caster.x + 20;
                    else
                        shot.x = caster.x - 20;
                else
                    shot.x = x;
                // Rows stack 4 apart, starting 28 above caster.y: shot 0 at -28, shot 1 at -24, and
                // so on.
                shot.y = caster.y - 28 + j * 4;
                shot.vx = this.speedX;
            }
        }
        for (int j = 0; j < this.shots.size(); j++) {
            shot = (Bullet) this.shots.get(j);
            shot.update();
            // Only the first shot tests proximity, and only every 4th tick, so the target is hit
            // at most once per 4 ticks while within 30 horizontally.
            if (!this.isTargetGone(2) && j == 0 && tick % 4 == 0)
                if (MathUtil.abs(shot.x - this.target.x) < 30) {
                    Effects2.spawn((short) 1, 0, this.target.x + MathUtil.randomSpread(5),
                            this.target.y - this.target.height / 2 + MathUtil.randomSpread(5),
                            this.facing, this.owner);
                    this.hitTarget(0, this.target);
                }
        }
        // From tick 12 the caster moves at speedX every tick until duration. At the end its
        // velocity is zeroed and its pose reset, unless the target is gone.
        if (tick >= duration) {
            if (!this.isTargetGone(1)) {
                caster.poseReset = true;
                caster.velocityX = 0;
            }
            this.dispose();
        } else if (tick >= 12 && !this.isTargetGone(1))
            caster.velocityX = this.speedX;
    }

    private void updateHomingVolleys() {
        // Fires shots at each listed target in turn, then around the main target.
        Actor actor;
        SpawnEntry entry;
        Bullet2 shot;
        if (tick > 10 && tick < duration) {
            // The first volley comes at tick 12. One listed target is fired at per 4 ticks; after
            // that, shots scatter around the main target while it is present.
            if (tick % 4 == 0) {
                if (this.shotIndex < entries.size()) {
                    entry = (SpawnEntry) entries.get(this.shotIndex);
                    ++this.shotIndex;
                    if (entry != null) {
                        actor = Actor.find((int) entry.type, entry.id);
                        if (actor != null) {
                            shot = new Bullet2();
                            shot = this.aimShot(actor.x - x,
                                    actor.y - actor.height / 2 - y,
                                    shot);
                            shot.stage = MathUtil.random(3);
                            shot.target = actor;
                            // These shots live in effects, not shots, so disposal below waits on
                            // effects.
                            this.effects.add(shot);
                        }
                    }
                } else if (!this.isTargetGone(2)) {
                    shot = new Bullet2();
                    shot = this.aimShot(this.target.x + MathUtil.randomSpread(30) - x,
                            this.target.y + MathUtil.randomSpread(30) - this.target.height / 2 - y,
                            shot);
                    shot.stage = MathUtil.random(3);
                    this.effects.add(shot);
                }
            }
        }
        int j = 0;
        int count = this.effects.size();
        while (j < count) {
            shot = (Bullet2) this.effects.get(j);
            shot.update();
            if (shot.tick >= shot.duration) {
                if (shot.target != null)
                    Effects2.spawnToward((short) 55, 0, shot.target.x, shot.target.y - shot.target.height / 2,
                            shot.target.frameWidth, shot.target.drawDepth, this.facing, this.owner);
                else
                    Effects2.spawn((short) 55, 0, shot.x, shot.y, this.facing, this.owner);
                this.effects.remove(shot);
                j--;
                count--;
            }
            ++j;
        }
        if (tick >= duration && this.effects.size() == 0)
            this.dispose();
    }

    private void updateBounce() {
        // Bounces the bullets between y = 0 and y = -30 and returns the caster to the origin.
        Bullet shot;
        for (int i = 0; i < this.shots.size(); i++) {
            shot = (Bullet) this.shots.get(i);
            // The bounds are checked before the move, so y can pass a bound by up to one step. For
            // example, y at -28 with velocity -5 reaches -33, then reverses.
            if (shot.vy > 0 && shot.y >= 0 || shot.vy < 0 && shot.y <= -30)
                shot.vy = -shot.vy;
            shot.y += shot.vy;
        }
        if (tick == 30)
            if (!this.isTargetGone(1)) {
                caster.x = originX;
                caster.y = originY;
            }
        if (tick >= duration)
            this.dispose();
    }

// Per-skill update routines that spawn and move particles and bullets, shake the screen
// and steer the caster while a skill plays.

    private void updateArcTrail() {
        speedY += gravity;
        curX += speedX;
        curY += speedY;
        if (tick == duration) {
            // Only curX carries three extra decimal digits (particles read curX / 1000); curY is
            // plain, so the landing point is scaled on X only.
            curX = destX * 1000;
            curY = destY;
            Effects2.spawn((short) 68, 0, destX, destY + 10, facing, owner);
        }
        if (tick < duration) {
            // This loop runs exactly once, so one trail particle is added per tick until duration.
            for (int i = 0; i <= 0; i++) {
                Particle particle = new Particle();
                particle.x = curX / 1000;
                particle.y = curY;
                if (MathUtil.random(3) == 0) {
                    particle.sprite = altSpriteSheet;
                } else {
                    particle.sprite = weaponSheet;
                }
                shots.add(particle);
            }
        } else if (shots.size() == 0) {
            // Disposal waits until every trail particle has aged out after landing.
            dispose();
        }
        for (int i = 0; i < shots.size(); i++) {
            Particle particle = (Particle) shots.elementAt(i);
            particle.tick++;
            if (particle.tick >= 8) {
                shots.remove(particle);
                i--;
            }
        }
    }

    private void tickBulletsAfterDelay() {
        if (tick > 10) {
            for (int i = 0; i < effectList.size(); i++) {
                Bullet2 bullet = (Bullet2) effectList.elementAt(i);
                bullet.tick++;
            }
        }
        if (Config.currentTime - startTime >= lifetime) {
            dispose();
        }
    }

    private void updateTimedAura() {
        if (tick == 5 && !isTargetGone(1)) {
            // Remaining time minus 200, e.g. duration 3000 with 500 elapsed gives 2300. The value
            // must fit in a short to survive the cast.
            Effects2.spawnTimed((short) 30, 2, caster.x, caster.y - caster.height / 2, (short) (lifetime - (Config.currentTime - startTime) - 200L), facing, owner);
        }
        if (Config.currentTime - startTime >= lifetime) {
            dispose();
        }
    }

    private void updateRushWave() {
        if (tick == 5 && !isTargetGone(1)) {
            Effects2.spawnTimed((short) 30, 2, caster.x, caster.y - caster.height / 2, (short) (lifetime - (Config.currentTime - startTime) - 200L), facing, owner);
            // Snapshots the caster position so the waves at ticks 20 and 40 start from where the
            // caster stood at tick 5.
            x = caster.x;
            y = caster.y;
        }
        if (tick == 20 || tick == 40) {
            for (int i = 0; i < 4; i++) {
                Particle particle = new Particle();
                particle.x = x + dir * 20;
                // Four rows 20 apart: y - 30, -10, +10, +30.
                particle.y = y - 30 + i * 20;
                particle.stepX = dir * 40;
                shots.add(particle);
            }
        }
        // Trails are aged before the waves run, so a trail dropped this tick first ages on the
        // next tick.
        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.elementAt(i);
            particle.tick++;
            // A trail particle's frame goes up at ages 8, 10 and 12, and it is removed when the
            // frame reaches 3, so each trail lasts 12 ticks.
            if (particle.tick > 6 && particle.tick % 2 == 0) {
                particle.frame++;
            }
            if (particle.frame > 2) {
                effects.remove(particle);
                i--;
            }
        }
        for (int i = 0; i < shots.size(); i++) {
            Particle particle = (Particle) shots.elementAt(i);
            particle.tick++;
            // every third tick the wave leaves a trail particle behind and moves on
            if (particle.tick % 3 == 1) {
                Particle trail = new Particle();
                trail.x = particle.x;
                trail.y = particle.y;
                effects.add(trail);
                particle.x += particle.stepX;
            }
            // A wave moves at ages 1, 4, 7, 10 and 13 and is removed at age 14, so it leaves five
            // trail particles 40 apart.
            if (particle.tick > 13) {
                shots.remove(particle);
                i--;
            }
        }
        if (Config.currentTime - startTime >= lifetime) {
            dispose();
        }
    }

    private void updateColumnBursts() {
        // Fires at ticks 3, 9, 15, 21 and 27, and tick / 6 steps the column out 40 each time. At
        // tick 15 the offset is dir * (20 + 80) = dir * 100.
        if (tick < 30 && tick % 6 == 3) {
            shakeScreen(3, 5, 10, false);
            for (int i = 0; i < 4; i++) {
                Effects2.spawn((short) 52, 0, x + dir * 20 + dir * (tick / 6) * 40, y - 30 + i * 20, facing, owner);
            }
        }
        if (tick >= duration) {
            dispose();
        }
    }

    private void updateExplodingBullets() {
        for (int i = 0; i < effectList.size(); i++) {
            Bullet2 bullet = (Bullet2) effectList.elementAt(i);
            // Age 0 means the bullet has not been visited yet, so its explosion and shake happen
            // exactly once.
            if (bullet.tick == 0) {
                shakeScreen(2, 6, 10, false);
                Effects2.spawn((short) 63, 0, bullet.x, bullet.y, facing, owner);
                Effects2.spawn((short) 59, 0, bullet.x, bullet.y, facing, owner);
            }
            bullet.tick++;
            if (bullet.tick >= 8) {
                effectList.remove(bullet);
                i--;
            }
        }
        if (tick >= duration && effectList.size() == 0) {
            dispose();
        }
    }

    private void tickBulletsAfterLongDelay() {
        if (tick > 25) {
            for (int i = 0; i < effectList.size(); i++) {
                Bullet2 bullet = (Bullet2) effectList.elementAt(i);
                bullet.tick++;
            }
        }
        if (Config.currentTime - startTime >= lifetime) {
            dispose();
        }
    }

    private void updateNearbyStrikes() {
        if (tick == 5) {
            Effects2.spawnTimed((short) 30, 2, caster.x, caster.y - caster.height / 2, (short) (lifetime - (Config.currentTime - startTime) - 200L), facing, owner);
        }
        // now and then strike the next actor near the caster, going round the actor list
        if (MathUtil.random(6) == 0) {
            int start = shotIndex;
            for (int k = 0; k < Effects2.actors.size(); k++) {
                int i = (start + k) % Effects2.actors.size();
                Actor actor = (Actor) Effects2.actors.elementAt(i);
                // Starting the scan at the last index puts the cursor back to 0, so the next
                // search starts from the front; the last actor is still checked on this pass.
                if (shotIndex == Effects2.actors.size() - 1) {
                    shotIndex = 0;
                }
                if (actor != caster && Actor.distance(caster.x, caster.y, actor.x, actor.y) <= 220) {
                    // The cursor moves past the actor just struck, wrapping to 0 at the end.
                    shotIndex = i + 1;
                    if (shotIndex >= Effects2.actors.size()) {
                        shotIndex = 0;
                    }
                    Effects2.spawnLinked((short) 22, 0, actor.x, actor.y - actor.height / 2, caster.id, caster.type, caster.facing, owner);
                    break;
                }
            }
        }
        if (Config.currentTime - startTime >= lifetime || isTargetGone(1)) {
            dispose();
        }
    }

    private void updateExpandingRings() {
        if (tick == 2) {
            int angle = 0;
            for (int k = 0; k < 8; k++) {
                // Only the third ring goes past 360 (45 + 15 * 22 = 375 wraps to 15). Its 16 steps
                // of 22 cover 352°, not a full circle.
                angle %= 360;
                // MathUtil.cos/sin come back scaled by 1000; the / 1000 turns them into pixel
                // offsets on an ellipse 43 wide and 23 tall.
                Particle particle = new Particle(x + MathUtil.cos(angle) * 43 / 1000, y + MathUtil.sin(angle) * 23 / 1000);
                shots.add(particle);
                Effects2.spawn((short) 66, 0, particle.x, particle.y, facing, owner);
                angle += 45;
            }
        }
        if (tick == 8) {
            int angle = 22;
            for (int k = 0; k < 12; k++) {
                angle %= 360;
                Particle particle = new Particle(x + MathUtil.cos(angle) * 65 / 1000, y + MathUtil.sin(angle) * 40 / 1000);
                shots.add(particle);
                Effects2.spawn((short) 66, 0, particle.x, particle.y, facing, owner);
                angle += 30;
            }
        }
        if (tick == 14) {
            int angle = 45;
            shakeScreen(2, 6, 12, false);
            for (int k = 0; k < 16; k++) {
                angle %= 360;
                Particle particle = new Particle(x + MathUtil.cos(angle) * 100 / 1000, y + MathUtil.sin(angle) * 65 / 1000);
                shots.add(particle);
                Effects2.spawn((short) 66, 0, particle.x, particle.y, facing, owner);
                angle += 22;
            }
        }
        for (int i = 0; i < shots.size(); i++) {
            Particle particle = (Particle) shots.elementAt(i);
            particle.tick++;
            if (particle.tick >= 8) {
                shots.remove(particle);
                i--;
            }
        }
        if (tick >= duration) {
            dispose();
        }
    }

    private void updateLeapSlam() {
        if (tick < duration && !isTargetGone(1)) {
            if (tick < 6) {
                // Lift climbs 0 to 200 over ticks 0 to 5, then jumps to 480 and holds there while
                // the caster is frozen.
                caster.jumpHeight = tick * 40;
            }
            if (tick >= 6 && tick <= 12) {
                caster.jumpHeight = 480;
                caster.frozen = true;
            }
            // Lift is not set at tick 13, so it stays 480 while the caster moves to the landing
            // point.
            if (tick == 13) {
                caster.frozen = false;
                caster.x = destX;
                caster.y = destY;
            }
            if (tick > 13 && tick < 18) {
                // Descent goes 360, 240, 120, 0 over ticks 14 to 17, so the impact at tick 18
                // comes with the caster on the ground. The impact only happens if duration is above
                // 18.
                caster.jumpHeight = (17 - tick) * 120;
            }
            if (tick >= 18) {
                caster.jumpHeight = 0;
            }
            if (tick == 18) {
                shakeScreen(2, 6, 10, false);
                Effects2.spawn((short) 65, 0, caster.x, caster.y + 22, facing, owner);
                Effects2.spawn((short) 59, 0, caster.x + MathUtil.randomSpread(10), caster.y, facing, owner);
                Effects2.spawn((short) 59, 0, caster.x + MathUtil.randomSpread(10), caster.y, facing, owner);
            }
            return;
        }
        dispose();
    }

    private void updatePillarEffect() {
        if (tick == 15) {
            Particle particle = new Particle(destX, destY);
            shots.add(particle);
        }
        // Duration is the only way this skill ends, and the rest of the method still runs on the
        // tick it is disposed.
        if (Config.currentTime - startTime >= lifetime) {
            dispose();
        }
        if (tick == 17) {
            Particle particle = new Particle(destX, destY);
            particle.frame = 2;
            shots.add(particle);
        }
        // Tick 25 fails this test, so ageing starts at tick 26. Before that, ticks 19 and 21 move
        // the tick-17 particle from frame 2 to 4 to 6; the tick-15 particle stays on frame 0.
        if (tick == 19 || tick == 21 || tick > 25) {
            for (int i = 0; i < shots.size(); i++) {
                Particle particle = (Particle) shots.elementAt(i);
                if (tick >= 25) {
                    particle.tick++;
                } else if (particle.frame == 2 || particle.frame == 4) {
                    particle.frame += 2;
                }
            }
            return;
        }
    }

    private void updateDashStrike() {
        if (tick < duration && !isTargetGone(1)) {
            // stepX keeps whatever value it had before tick 6. It is ±8 from tick 6 and 0 from
            // tick 14.
            curX += stepX;
            if (tick == 6) {
                stepX = 8;
                if (facing == 0) {
                    stepX = -8;
                }
                caster.moveX = stepX;
            }
            if (tick == 10 && skillId == 217 && !Config.lowDetail) {
                Effects2.spawn((short) 137, 0, caster.x, caster.y + 10, facing, owner);
            }
            if (tick == 12) {
                caster.frozen = true;
            }
            if (tick == 14) {
                stepX = 0;
                caster.moveX = stepX;
                caster.frozen = true;
            }
            if (tick == 20) {
                for (int i = 0; i < entries.size(); i++) {
                    SpawnEntry entry;
                    Actor actor;
                    if ((entry = (SpawnEntry) entries.elementAt(i)) != null && (actor = Actor.find((int) entry.type, entry.id)) != null) {
                        Effects2.spawn((short) 108, 1, actor.x, actor.y - actor.height / 2, facing, owner);
                        Effects2.spawnLinked((short) 24, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, null);
                    }
                }
            }
            // every third tick mark one more hit target
            if (tick >= 16 && tick % 3 == 0 && shotIndex < entries.size()) {
                SpawnEntry entry = (SpawnEntry) entries.elementAt(shotIndex);
                shotIndex++;
                Actor actor;
                if (entry != null && (actor = Actor.find((int) entry.type, entry.id)) != null) {
                    Particle particle = new Particle(actor.x, actor.y - actor.height / 2);
                    particle.target = actor;
                    shots.add(particle);
                }
            }
            for (int i = 0; i < shots.size(); i++) {
                Particle particle = (Particle) shots.elementAt(i);
                particle.tick++;
                particle.x = particle.target.x;
                particle.y = particle.target.y - particle.target.height / 2;
            }
            // Sends the caster back to baseX/homeY facing the other way. E.g. facing 2: curX =
            // x - 63, then x += 15; facing 0: curX = x - 15, then x -= 15.
            if (tick == 24) {
                flipDirection();
                caster.facing = (byte) (facing);
                caster.x = baseX;
                caster.y = homeY;
                x = caster.x;
                y = caster.y - caster.height / 2;
                curX = x - 15;
                curY = caster.y - 22;
                int offset = -15;
                if (facing == 2) {
                    offset = 15;
                    curX = x - 63;
                }
                x += offset;
                y -= 5;
            }
            if (tick == 26) {
                caster.frozen = false;
            }
            return;
        }
        // Reached at duration or when the caster is gone. Every marker made so far explodes and
        // hits its target once.
        shakeScreen(10, 5, 10, true);
        for (int i = 0; i < shots.size(); i++) {
            Particle particle = (Particle) shots.elementAt(i);
            int variant = 0;
            if (skillId == 185) {
                variant = 1;
            }
            Effects2.spawn((short) 64, variant, particle.x, particle.y, facing, owner);
            hitTarget(1, particle.target);
        }
        dispose();
    }

    private void flipDirection() {
        // Toggles between the two facings 0 and 2; any value other than 2 becomes 2.
        facing = (byte) (facing == 2 ? 0 : 2);
    }

    // Shakes the screen at random; with ownCasterOnly set, only while the player's own caster is present.
    private void shakeScreen(int chance, int min, int max, boolean ownCasterOnly) {
        // && binds tighter than ||, so the caster check only matters when ownCasterOnly is set.
        if ((!ownCasterOnly || !isTargetGone(1) && caster == Effects2.player) && MathUtil.random(chance) == 0) {
            Camera.shake = MathUtil.randomRange(min, max);
        }
    }

    private void updateCrossfire() {
        if (tick == 15) {
            for (int i = 0; i < entries.size(); i++) {
                SpawnEntry entry;
                Actor actor;
                if ((entry = (SpawnEntry) entries.elementAt(i)) != null && (actor = Actor.find((int) entry.type, entry.id)) != null) {
                    Effects2.spawnLinked((short) 24, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, null);
                }
            }
        }
        // From tick 21, every third tick launches one bullet at the next hit target in list order.
        // Entries that are null or whose actor cannot be found are skipped, but they still use up
        // their turn.
        if (tick > 20 && tick % 3 == 0 && shotIndex < entries.size()) {
            SpawnEntry entry = (SpawnEntry) entries.elementAt(shotIndex);
            shotIndex++;
            Actor actor;
            if (entry != null && (actor = Actor.find((int) entry.type, entry.id)) != null) {
                Bullet2 bullet = new Bullet2();
                int startY = y;
                // The start height falls back to y when the caster is gone.
                if (!isTargetGone(1)) {
                    startY = caster.y;
                }
                Bullet2 aimed = aimFrom(actor.x - x, actor.y - startY, bullet, x, startY, actor.x, actor.y);
                aimed.target = actor;
                shots.add(aimed);
            }
        }
        for (int i = 0; i < shots.size(); i++) {
            Bullet2 bullet = (Bullet2) shots.elementAt(i);
            bullet.update();
            // The main hit lands exactly once, when age equals lifetime; the bullet then stops on
            // its target.
            if (bullet.tick == bullet.lifetime) {
                hitTarget(1, bullet.target);
                bullet.vx = 0;
                bullet.vy = 0;
                bullet.x = bullet.target.x;
                bullet.y = bullet.target.y;
            }
            if (bullet.tick > bullet.lifetime) {
                bullet.target.jumpHeight = MathUtil.randomRange(20, 30);
                // After arrival the target bounces with random lift. Follow-up hits land at ages
                // lifetime + 1 to + 3, and the bullet is dropped at lifetime + 8.
                if (bullet.tick < bullet.lifetime + 4) {
                    hitTarget(-1, bullet.target);
                }
                if (bullet.tick >= bullet.lifetime + 8) {
                    shots.remove(bullet);
                    i--;
                }
            }
        }
        // Disposal does not wait for bullets still in flight.
        if (tick >= duration) {
            dispose();
        }
    }

    private void updateMassMark() {
        if (tick == 15) {
            for (int i = 0; i < entries.size(); i++) {
                SpawnEntry entry;
                Actor actor;
                if ((entry = (SpawnEntry) entries.elementAt(i)) != null && (actor = Actor.find((int) entry.type, entry.id)) != null) {
                    Effects2.spawnLinked((short) 24, 0, actor.x, actor.y, actor.id, actor.type, (byte) 0, null);
                }
            }
        }
        if (tick == 23) {
            for (int i = 0; i < entries.size(); i++) {
                SpawnEntry entry;
                Actor actor;
                if ((entry = (SpawnEntry) entries.elementAt(i)) != null && (actor = Actor.find((int) entry.type, entry.id)) != null) {
                    Effects2.spawn((short) 11, 0, actor.x, actor.y - actor.height / 2, facing, owner);
                    hitTarget(0, actor);
                }
            }
        }
        if (tick >= duration) {
            dispose();
        }
    }

    private void updateTripleHit() {
        if (tick == 1 || tick == 5 || tick == 10) {
            int offset = 20;
            if (facing == 0) {
                offset = -20;
            }
            // The hit is applied even when the target is gone; only the effects check for
            // presence.
            hitTarget(0, target);
            if (!isTargetGone(2)) {
                Effects2.spawn((short) 35, 0, target.x, target.y - target.height / 2, facing, owner);
            }
            if (!isTargetGone(1)) {
                Effects2.spawn((short) 72, tick == 5 ? 2 : 1, x + offset, caster.y - caster.height / 2, facing, owner);
            }
        }
        if (tick >= duration) {
            dispose();
        }
    }

    private void updateTwinShots() {
        // Existing bullets move before a new volley is added, so new bullets first move on the
        // next tick.
        for (int i = 0; i < shots.size(); i++) {
            Bullet2 bullet = (Bullet2) shots.elementAt(i);
            bullet.update();
            if (bullet.tick >= bullet.lifetime) {
                Effects2.spawn((short) 93, 0, bullet.x, bullet.y, facing, owner);
                Effects2.spawn((short) 8, 0, bullet.x, bullet.y, facing, owner);
                shots.remove(bullet);
                i--;
            }
        }
        if ((tick == 3 || tick == 11) && !isTargetGone(2)) {
            for (int i = 0; i < 2; i++) {
                Bullet2 bullet = new Bullet2(x, y);
                Bullet2 aimed = aim(target.x - x, target.y - target.height / 2 - y, bullet);
                aimed.variant = MathUtil.random(3);
                aimed.side = facing;
                shots.add(aimed);
            }
        }
        // Disposal waits for all bullets to land.
        if (tick >= duration && shots.size() == 0) {
            dispose();
        }
    }

    private void updateRisingShots() {
        for (int i = 0; i < shots.size(); i++) {
            Bullet2 bullet = (Bullet2) shots.elementAt(i);
            bullet.update();
            if (bullet.tick >= bullet.lifetime) {
                Effects2.spawn((short) 8, 0, bullet.x, bullet.y, facing, owner);
                Effects2.spawn((short) 108, 4, bullet.x, bullet.y, facing, owner);
                shots.remove(bullet);
                i--;
            } else if (skillId == 135) {
                Particle particle = new Particle(bullet.x, bullet.y);
                effects.add(particle);
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.elementAt(i);
            particle.tick++;
            if (particle.tick >= 4) {
                effects.remove(particle);
                i--;
            }
        }
        // the caster rises, hovers and comes down again
        if (tick >= 10 && tick <= 13 && !isTargetGone(1)) {
            // Minus binds tighter than shift, so this is (tick - 9) * 8: lift goes 8, 16, 24, 32
            // over ticks 10 to 13, holds 32, then goes back down 24, 16, 8, 0 over ticks 17 to 20.
            caster.jumpHeight = tick - 9 << 3;
        }
        if (tick >= 14 && tick <= 16 && !isTargetGone(1)) {
            caster.jumpHeight = 32;
        }
        if (tick >= 17 && tick <= 20 && !isTargetGone(1)) {
            caster.jumpHeight = 20 - tick << 3;
        }
        if ((tick == 3 || tick == 6) && !isTargetGone(2)) {
            for (int i = 0; i < 2; i++) {
                Bullet2 bullet = new Bullet2(x, y);
                Bullet2 aimed = aim(target.x - x, target.y - target.height / 2 - y, bullet);
                aimed.variant = MathUtil.random(3);
                aimed.side = facing;
                if (skillId == 135) {
                    aimed.kind = 1;
                }
                shots.add(aimed);
            }
        }
        if (tick == 15 && !isTargetGone(3)) {
            Bullet2 bullet = new Bullet2(x, y);
            // Aims from the caster's lifted height (y - 32 at tick 15), so the shot leaves from
            // where the caster hovers.
            Bullet2 aimed = aimFrom(target.x - x, target.y - target.height / 2 - (y - caster.jumpHeight), bullet, x, y - caster.jumpHeight, target.x, target.y - target.height / 2);
            aimed.kind = 1;
            aimed.variant = MathUtil.random(4);
            aimed.side = facing;
            shots.add(aimed);
        }
        if (tick >= duration && shots.size() == 0) {
            if (!isTargetGone(1)) {
                caster.jumpHeight = 0;
            }
            dispose();
        }
    }

    private void updateWarpStrike() {
        // Caster is frozen during ticks 0 to 4 and 11 to 15, and free otherwise.
        if (tick > 4 && (tick < 11 || tick > 15)) {
            if (!isTargetGone(1)) {
                caster.frozen = false;
            }
        } else if (!isTargetGone(1)) {
            caster.frozen = true;
        }
        if (tick == 2 && !isTargetGone(3)) {
            // Places the caster 20 px to the side of the target given by direction. Tick 12 puts
            // it back at x/y.
            int warpX = target.x - 20;
            if (facing == 0) {
                warpX = target.x + 20;
            }
            caster.x = warpX;
            caster.y = target.y;
        }
        if (tick == 12 && !isTargetGone(1)) {
            caster.x = x;
            caster.y = y;
        }
        if (target != null && target.height > 0 && (tick == 6 || tick == 9) && !isTargetGone(2)) {
            // height / 4 * 3 works in integers: a height of 50 gives 12 * 3 = 36.
            Effects2.spawn((short) 1, 0, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, owner);
            Effects2.spawn((short) 93, 2, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, owner);
        }
        if (tick >= duration) {
            if (!isTargetGone(1)) {
                caster.x = x;
                caster.y = y;
            }
            dispose();
        }
    }

    private void updateCrossStrike() {
        // Frozen during ticks 0 to 4, 8 to 13 and 19. Between the warps the caster stands on
        // opposite sides of the target, and it always faces the target.
        if (tick > 4 && (tick < 8 || tick > 13) && tick != 19) {
            if (!isTargetGone(1)) {
                caster.frozen = false;
            }
        } else if (!isTargetGone(1)) {
            caster.frozen = true;
        }
        if (tick == 2 && !isTargetGone(3)) {
            int warpX = target.x - 20;
            if (facing == 0) {
                warpX = target.x + 20;
            }
            caster.x = warpX;
            caster.y = target.y;
            caster.facing = (byte) (facing);
        }
        if (tick == 12 && !isTargetGone(3)) {
            int warpX = target.x + 20;
            if (facing == 0) {
                warpX = target.x - 20;
            }
            caster.x = warpX;
            caster.y = target.y;
            caster.facing = (byte) (facing == 0 ? 2 : 0);
        }
        if (tick == 19 && !isTargetGone(1)) {
            caster.x = x;
            caster.y = y;
            caster.facing = (byte) (facing);
        }
        if (target != null && target.height > 0 && (tick == 4 || tick == 6 || tick == 14 || tick == 16) && !isTargetGone(3)) {
            if (caster.height > 0) {
                int offset = 25;
                if (caster.facing == 0) {
                    offset = -25;
                }
                // (height / 3) << 1 is two thirds of the height, e.g. 60 gives 40.
                Effects2.spawn((short) 36, 0, caster.x + offset, caster.y - caster.jumpHeight - (caster.height / 3 << 1) + 10, facing, owner);
            }
            if (skillId == 137) {
                Effects2.spawn((short) 1, 0, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3), facing, owner);
            } else {
                Effects2.spawn((short) 4, 0, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3) - 10, facing, owner);
                shakeScreen(5, 5, 10, true);
            }
        }
        // The ending restores the starting position, facing and freeze state, whatever tick the
        // skill stopped on.
        if (tick >= duration) {
            if (!isTargetGone(1)) {
                caster.x = x;
                caster.y = y;
                caster.facing = (byte) (facing);
                caster.frozen = false;
            }
            dispose();
        }
    }

    private void updateNearbyBlast() {
        if (tick == 1 && !isTargetGone(1)) {
            for (int i = 0; i < Effects2.actors.size(); i++) {
                Actor actor;
                // The caster is not left out: it is hit too if it is type 0 and within 60.
                if ((actor = (Actor) Effects2.actors.elementAt(i)).type == 0 && Actor.distance(actor.x, actor.y, caster.x, caster.y) <= 60) {
                    hitTarget(-1, actor);
                    Effects2.spawn((short) 3, 0, actor.x, actor.y - actor.height / 2, facing, owner);
                }
            }
        }
        if (tick >= duration) {
            dispose();
        }
    }

    private void updateThrownProjectile() {
        // Returns before anything else, so no hit or trail happens on or after duration.
        if (tick >= duration) {
            dispose();
            return;
        }
        if (tick == 15) {
            destX = target.x;
            destY = target.y - target.height / 2;
            // The shot starts 6 px up and 30 px ahead on the facing side. Its step signs point
            // toward the target centre taken at tick 15.
            y -= 6;
            if (facing == 0) {
                x -= 30;
            } else {
                x += 30;
            }
            if (destX > x) {
                stepX = 12;
            } else {
                stepX = -12;
            }
            if (destY > y) {
                stepY = 2;
            } else {
                stepY = -2;
            }
            launch();
            Effects2.spawn((short) 57, 0, x, y, facing, owner);
            shakeScreen(5, 5, 10, true);
        }
        if (tick > 15 && tick < duration && skillId == 225 && !Config.lowDetail) {
            Effects2.spawn((short) 140, 0, x, y + 40, facing, owner);
        }
        // && binds tighter than ||. The hit lands 10 ticks before duration, or 16 for skill 225.
        if (skillId != 225 && tick == duration - 10 || skillId == 225 && tick == duration - 16) {
            hitTarget(2, target);
            if (!isTargetGone(2)) {
                Effects2.spawn((short) 4, 2, target.x + MathUtil.randomSpread(12), target.y - target.height / 2 + MathUtil.randomSpread(12), facing, owner);
                Effects2.spawn((short) 108, 7, target.x, target.y - target.height / 2, facing, owner);
            }
        }
    }

    private void updateForwardWaves() {
        // A new wave starts at ticks 24, 36, 48 and so on.
        if (tick > 12 && tick % 12 == 0) {
            Particle particle = new Particle();
            particle.stepX = dir * 15;
            if (!isTargetGone(1)) {
                particle.y = caster.y;
                particle.x = caster.x + particle.stepX;
            } else {
                particle.y = y;
                particle.x = x + particle.stepX;
            }
            shots.add(particle);
        }
        for (int i = 0; i < shots.size(); i++) {
            Particle particle = (Particle) shots.elementAt(i);
            particle.update();
            // Past age 6 the frame goes up every tick, and the wave is removed once it reaches
            // frame 3.
            if (particle.tick > 6) {
                particle.frame++;
            }
            if (particle.frame >= 3) {
                shots.remove(particle);
                i--;
            }
        }
        if (Config.currentTime - startTime >= lifetime) {
            dispose();
        }
    }

// Scripted attack sequences: per-frame choreography of the caster and its target,
// drawing of the sequence effects, and application of damage entries.



	/**
	 * Steps the repeated-strike sequence: the caster jumps next to the target,
	 * hits it on every second and seventh tick of each ten and returns home at tick 42.
	 */
	private void playAttackFrames() {
		if (tick < duration && !isTargetGone(3)) {
			// Unfrozen except on frames 6 to 34 whose last digit is 0 or 1, e.g. 10, 11, 20, 21,
			// 30, 31.
			if (tick % 10 <= 9 && tick % 10 > 1
					|| tick <= 5 || tick >= 35) {
				caster.frozen = false;
			} else {
				caster.frozen = true;
			}
			if (tick == 10 || tick == 20
					|| tick == 30) {
				// Frame 10 only places the caster; frames 20 and 30 also turn it, so it strikes
				// from alternating sides.
				if (tick > 10) {
					flipDirection();
					dir = -1;
					if (facing == 2) {
						dir = 1;
					}
					caster.facing = (byte) (facing);
				}
				// With dir 1 and target.x 100 the caster stands at 70, 30 units behind the target
				// on its side.
				caster.x = target.x - dir * 30;
				caster.y = target.y;
			}
			// Hits land on frames 12, 17, 22, 27, 32 and 37.
			if (tick < 40 && tick >= 10
					&& (tick % 10 == 2 || tick % 10 == 7)) {
				shakeScreen(5, 5, 10, true);
				Effects2.spawn(
						(short) 36,
						0,
						caster.x + dir * 25,
						caster.y
								- caster.jumpHeight
								- (caster.height / 3 << 1)
								+ 10,
						facing, owner);
				Effects2.spawn(
						(short) 25,
						0,
						target.x - dir * 5,
						target.y - target.height / 2
								+ MathUtil.random(10),
						facing, owner);
				hitTarget(0, target);
			}
			// Runs after the frozen update above, which unfreezes every tick from 35, so the
			// caster stays frozen on the tick it returns home.
			if (tick == 42) {
				caster.frozen = true;
				flipDirection();
				dir = -1;
				if (facing == 2) {
					dir = 1;
				}
				caster.facing = (byte) (facing);
				caster.x = homeX;
				caster.y = homeY;
			}
		} else {
			if (!isTargetGone(1)) {
				caster.frozen = false;
			}
			dispose();
		}
	}

	/**
	 * Steps the shorter strike sequence; skillId 187 adds extra hit effects.
	 */
	private void playSecondAttackFrames() {
		if (tick < duration && !isTargetGone(3)) {
			// Unfrozen except on frames 10, 11, 20 and 21.
			if (tick % 10 <= 9 && tick % 10 > 1
					|| tick <= 5 || tick >= 25) {
				caster.frozen = false;
			} else {
				caster.frozen = true;
			}
			// Turns on each of frames 1, 10 and 20, so the side alternates three times.
			if (tick == 1 || tick == 10
					|| tick == 20) {
				flipDirection();
				dir = -1;
				if (facing == 2) {
					dir = 1;
				}
				caster.facing = (byte) (facing);
				caster.x = target.x - dir * 30;
				caster.y = target.y;
			}
			// Hits land on frames 2, 7, 12, 17 and 22; tick 22 strikes before the caster is sent
			// home below.
			if (tick < 24 && (tick % 10 == 2 || tick % 10 == 7)) {
				// Effect 108 appears on hits whose last digit is 2 for every skillId, and on all hits
				// for skillId 187.
				if (tick % 10 == 2 || skillId == 187) {
					Effects2.spawn(
							(short) 108,
							7,
							target.x - dir * 5,
							target.y - target.height / 2
									+ MathUtil.random(10),
							facing, owner);
				}
				shakeScreen(5, 5, 10, true);
				Effects2.spawn((short) 36, 0, caster.x + dir * 25,
						caster.y - caster.jumpHeight
								- (caster.height / 3 << 1) + 10, facing,
						owner);

				int variant = 0;
				if (skillId == 187) {
					variant = 4;
				}
				Effects2.spawn((short) 25, variant, target.x - dir * 5,
						target.y - target.height / 2 + MathUtil.random(10), facing,
						owner);

				if (skillId == 187) {
					Effects2.spawn((short) 119, 2, caster.x
							+ dir * 25, caster.y - caster.height / 2
							+ 2, caster.facing, owner);
				}
				hitTarget(0, target);
			}
			if (tick == 22) {
				caster.frozen = true;
				flipDirection();
				dir = -1;
				if (facing == 2) {
					dir = 1;
				}
				caster.facing = (byte) (facing);
				caster.x = homeX;
				caster.y = homeY;
			}
		} else {
			if (!isTargetGone(1)) {
				caster.frozen = false;
			}
			dispose();
		}
	}

	/**
	 * Steps the finishing sequence: the target is lifted, held in the air,
	 * struck and thrown down; skillId 177 uses other hit effects.
	 */
	private void playFinisherFrames() {
		if (tick < duration && !isTargetGone(3)) {
			if (tick == 10) {
				caster.x = target.x - dir * 30;
				caster.y = target.y;
			}
			if (tick == 12 || tick == 17) {
				if (skillId == 177) {
					Effects2.spawn(
							(short) 19,
							0,
							caster.x + dir * 25,
							caster.y
									- caster.jumpHeight
									- (caster.height / 3 << 1)
									+ 10,
							facing, owner);
					Effects2.spawn(
							(short) 108,
							1,
							caster.x + dir * 25,
							caster.y
									- caster.jumpHeight
									- (caster.height / 3 << 1)
									+ 10,
							facing, owner);
				} else {
					Effects2.spawn((short) 36, 0, caster.x
							+ dir * 25, caster.y - caster.jumpHeight
							- (caster.height / 3 << 1) + 10, facing,
							owner);
				}
				Effects2.spawn(
						(short) 25,
						0,
						target.x - dir * 5,
						target.y - target.height / 2 + MathUtil.random(10),
						facing, owner);
			}
			if (tick == 20) {
				// Over frames 20 to 27 the step shrinks 35, 30, ..., 0, so climb grows by 140;
				// lift takes the value before each increase.
				climbStep = 35;
				caster.frozen = true;
			}
			if (tick >= 20 && tick <= 27) {
				target.jumpHeight = climb;
				climb += climbStep;
				if (climbStep > 0) {
					climbStep -= 5;
				}
				hitTarget(-1, target);
			}
			if (tick == 25) {
				caster.frozen = false;
			}
			// The caster is put in the air and turned to the target's other side before the held
			// phase.
			if (tick == 23) {
				caster.jumpHeight = 105;
				flipDirection();
				dir = -1;
				if (facing == 2) {
					dir = 1;
				}
				caster.facing = (byte) (facing);
				caster.x = target.x - dir * 30;
				Effects2.spawnTimed((short) 30, 0, caster.x - dir * 5,
						caster.y - caster.height / 2 - caster.jumpHeight,
						400, facing, owner);
			}
			if (tick >= 23 && tick <= 40) {
				caster.jumpHeight = 105;
				if (tick >= 27) {
					// From tick 27 the target is held at the caster's lift of 105.
					target.jumpHeight = 105;
				}
				hitTarget(-1, target);
			}
			if (tick == 40) {
				shakeScreen(5, 5, 10, true);
				if (skillId == 177) {
					Effects2.spawn((short) 19, 0, caster.x + dir
							* 25, caster.y - caster.jumpHeight
							- (caster.height / 3 << 1) + 10, facing,
							owner);
					Effects2.spawn((short) 108, 1, caster.x
							+ dir * 25, caster.y - caster.jumpHeight
							- (caster.height / 3 << 1) + 10, facing,
							owner);
				} else {
					Effects2.spawn((short) 36, 0, caster.x + dir
							* 25, caster.y - caster.jumpHeight
							- (caster.height / 3 << 1) + 10, facing,
							owner);

					Effects2.spawn((short) 35, 0, target.x - dir
							* 5, target.y - target.jumpHeight - target.height / 2, facing,
							owner);
				}
				// Falling phase: climb goes 110, 95, 75, 50, 20, -15 over frames 41 to 46, the
				// last clamped to 0.
				climbStep = 10;
				climb = 120;
			}
			if (tick >= 41 && tick <= 46) {
				climb -= climbStep;
				target.jumpHeight = climb;
				climbStep += 5;
				if (target.jumpHeight < 0) {
					target.jumpHeight = 0;
				}
				target.drift = dir * 15;
				caster.refresh();
			}
			// Drift is still applied on tick 47 and cleared from tick 48.
			if (tick > 47) {
				target.drift = 0;
			}
		} else {
			if (!isTargetGone(3)) {
				caster.frozen = false;
				target.drift = 0;
			}
			dispose();
		}
	}

	/**
	 * Steps the three-hit sequence on frames 7, 10 and 13; kinds 186 and 218
	 * add extra effects on the middle hit.
	 */
	private void playShotFrames() {
		if (tick < duration && !isTargetGone(3)) {
			if (tick == 1) {
				caster.x = target.x - dir * 30;
				caster.y = target.y;
			}
			if (tick == 7 || tick == 10
					|| tick == 13) {
				hitTarget(0, target);

				int variant = 1;
				// Variant 1 is used only for skillId 218 on frames 7 and 13.
				if (skillId != 218 || tick == 10) {
					variant = 0;
				}
				Effects2.spawn((short) 36, variant, caster.x + dir * 25,
						caster.y - caster.jumpHeight
								- (caster.height / 3 << 1) + 10, facing,
						owner);

				int targetVariant = 0;
				if (skillId == 186) {
					targetVariant = 4;
				}
				Effects2.spawn((short) 25, targetVariant, target.x - dir * 5,
						target.y - target.height / 2 + MathUtil.random(10), facing,
						owner);
				if (tick == 10) {
					Effects2.spawn(
							(short) 108,
							7,
							caster.x + dir * 25,
							caster.y
									- caster.jumpHeight
									- (caster.height / 3 << 1)
									+ 10,
							facing, owner);

					if (skillId == 186) {
						Effects2.spawn((short) 119, 1,
								caster.x + dir * 25,
								caster.y - caster.height / 2 + 2,
								facing, owner);
					}

					if (skillId == 218) {
						Effects2.spawn((short) 119, 4,
								caster.x + dir * 20, caster.y
										- caster.height / 2 + 2, facing, owner);
					}
				}
			}
		} else {
			if (!isTargetGone(3)) {
				caster.frozen = false;
				target.drift = 0;
			}
			dispose();
		}
	}

	/**
	 * Draws the two short animations around the caster's anchor point.
	 */
	private void drawEffectA(Canvas canvas) {
		if (tick >= 15 && tick <= 20) {
			// Frames 15 to 20 show indices 1, 1, 2, 2, 2, 3; frames 25 to 30 show 0, 0, 0, 1, 1,
			// 1.
			bodySheet.drawFrame((tick - 11) / 3, caster.x + anchorX, caster.y + anchorY, facing, 3, canvas);
		} else if (tick >= 25 && tick <= 30) {
			bodySheet.drawFrame((tick - 25) / 3, caster.x + anchorX,
					caster.y + anchorY + 10, facing, 3, canvas);
		}
	}

	/**
	 * Draws the two-step effect at the home position shifted by the offset table.
	 */
	private void drawEffectB(Canvas canvas) {
		if (tick > 10 && tick < 18) {
			int x, y;
			int frameIndex = 1;
			x = homeX + offsets[1][0];
			y = homeY + offsets[1][1];
			// Frames 11 and 12 use the first offset pair, frames 13 to 17 the second; offsets
			// needs two rows of two values.
			if (tick < 13) {
				x = homeX + offsets[0][0];
				y = homeY + offsets[0][1];
				frameIndex = 0;
			}
			bodySheet.drawFrame(frameIndex, x, y, facing, 3, canvas);
		}
	}

	/**
	 * Draws the main animation from the base position along with the shots and effects.
	 */
	private void drawFrontAndSubs(Canvas canvas) {

		if (tick < duration) {
			int xOffset = bossX;
			int frameIndex = tick / 2;
			if (tick > 16) {
				// Frames 17 to 22 count down from 5 to 0.
				frameIndex = 22 - tick;
				if (tick > 20) {
					xOffset = bossX + (stride << 1);
				} else if (tick > 18) {
					xOffset = bossX + stride;
				}
			} else if (tick >= 4) {
				frameIndex = 2;
			}
			// Index 2 is replaced by 3, so this path never draws tick 2, including tick 20 of
			// the count-down.
			if (frameIndex == 2) {
				frameIndex = 3;
			}
			// Shifted by one stride on frames 10 to 12 and 19 to 20, by two from tick 21.
			if (tick >= 10 && tick <= 12) {
				xOffset = bossX + stride;
			}
			bodySheet.drawFrame(frameIndex, xOffset, bossY, facing, 3, canvas);
		}

		for (int i = 0; i < shots.size(); i++) {
			Bullet2 bullet = (Bullet2) shots.get(i);
			altSpriteSheet.drawFrame(0, bullet.x, bullet.y, facing, 3, canvas);
		}

		for (int i = 0; i < effects.size(); i++) {
			Bullet2 bullet = (Bullet2) effects.get(i);
			weaponSheet.drawFrame(bullet.index % weaponSheet.frameCount, bullet.x, bullet.y, facing, 3, canvas);
		}
	}

	/**
	 * Draws the main animation from the home position along with the shots.
	 */
	private void drawBodyAndSubs(Canvas canvas) {
		if (tick < duration) {
			int xOffset = homeX;
			int frameIndex = tick / 2;
			if (tick > 16) {
				frameIndex = 22 - tick;
				if (tick > 20) {
					xOffset = homeX + (stride << 1);
				} else if (tick > 18) {
					xOffset = homeX + stride;
				}
			} else if (tick >= 4) {
				frameIndex = 2;
			}
			if (tick >= 10 && tick <= 12) {
				xOffset = homeX + stride;
			}
			// Unlike drawFrontAndSubs, index 2 is drawn here as computed.
			bodySheet.drawFrame(frameIndex, xOffset, homeY, facing, 3, canvas);

		}

		for (int i = 0; i < shots.size(); i++) {
			Bullet2 bullet = (Bullet2) shots.get(i);
			drawWithSheet(canvas, altSpriteSheet, bullet.shift, bullet.x, bullet.y);
		}
	}

	/**
	 * Draws the layered bars from the anchor point to each shot and the caster's frames.
	 */
	private void drawHitShadow(Canvas canvas) {

		int offsetX = 0;
		int widthAdjust = 5;

		// Bar overhang is 0 before tick 28, 5 on it and 10 after; offsetX only moves the caster
		// sprite down 6 on tick 28.
		if (tick == 28) {
			offsetX = -6;
		} else if (tick > 28) {
			offsetX = 0;
			widthAdjust = 10;
		} else {
			widthAdjust = 0;
		}

		for (int i = 0; i < shots.size(); i++) {
			Bullet2 shot = (Bullet2) shots.get(i);

			// Three nested bars of height 14, 12 and 8 centred on anchorY; for facing 2 they extend
			// right of the anchor, otherwise left.
			if (facing == 2) {
				canvas.setColor(-820712);
				canvas.fillRect(anchorX - widthAdjust, anchorY - 7,
						MathUtil.abs(shot.x - anchorX) + widthAdjust, 14);
				canvas.setColor(-791797);
				canvas.fillRect(anchorX - widthAdjust, anchorY - 6,
						MathUtil.abs(shot.x - anchorX) + widthAdjust, 12);
				canvas.setColor(-131587);
				canvas.fillRect(anchorX - widthAdjust, anchorY - 4,
						MathUtil.abs(shot.x - anchorX) + widthAdjust, 8);
			} else {
				canvas.setColor(-820712);
				canvas.fillRect(anchorX - MathUtil.abs(shot.x - anchorX), anchorY - 7,
						MathUtil.abs(shot.x - anchorX) + widthAdjust, 14);
				canvas.setColor(-791797);
				canvas.fillRect(anchorX - MathUtil.abs(shot.x - anchorX), anchorY - 6,
						MathUtil.abs(shot.x - anchorX) + widthAdjust, 12);
				canvas.setColor(-131587);
				canvas.fillRect(anchorX - MathUtil.abs(shot.x - anchorX), anchorY - 4,
						MathUtil.abs(shot.x - anchorX) + widthAdjust, 8);
			}
			effectSheet.drawFrame(0, shot.x, shot.y, facing, 3, canvas);
		}

		if (tick > 8 && tick < 42) {

			if (facing == 2) {
				// Negated after the bars are drawn, so it only mirrors the caster sprite's shift.
				widthAdjust = -widthAdjust;
			}

			int frameIndex = 0;
			if (tick < 16) {
				frameIndex = 2;
			} else if (tick == 16 || tick == 17) {
				frameIndex = 1;
			}

			altSpriteSheet.drawFrame(frameIndex, homeX + widthAdjust,
					homeY + 38 + offsetX,
					facing, 33, canvas);
		}

		if (tick >= 18 && tick <= 20) {
			weaponSheet.drawFrame(tick % weaponSheet.frameCount, anchorX, anchorY, facing, 3, canvas);
		}

		if (tick < 12) {
			// Frames 2 to 9 show 2, 2, 1, 1, 2, 2, 1, 1; frames 0, 1, 10 and 11 show 0.
			int frameIndex = 1 + (tick / 2) % 2;

			if (tick < 2 || tick > 9) {
				frameIndex = 0;
			}

			bodySheet.drawFrame(frameIndex, homeX, homeY, facing, 17, canvas);
		}

		if (tick > 40) {
			int frameIndex = 1 + (tick / 2) % 2;

			if (tick > 46) {
				frameIndex = 0;
			}

			bodySheet.drawFrame(frameIndex, homeX, homeY, facing, 17, canvas);
		}
	}

	/**
	 * Draws the thrown effects; from step 3 on, the caster's own sprite is drawn in their place.
	 */
	private void drawProjectileOverlays(Canvas canvas) {
		int offsetX;

		for (int i = 0; i < effects.size(); i++) {
			Bullet bullet = (Bullet) effects.get(i);

			if (bullet.frame < 3) {
				// Steps 0 to 2 play the sheet backwards as indices 2, 1, 0.
				weaponSheet.drawFrame(2 - bullet.frame, bullet.x, bullet.y, facing,
						33, canvas);
			} else {
				caster.draw(canvas, bullet.x, bullet.y, caster.spriteSet,
						caster.facing, true);
			}

			offsetX = -20;
			if (facing == 2) {
				offsetX = 20;
			}

			if (tick > 20) {
				bodySheet.drawFrame(tick / range % bodySheet.frameCount,
						bullet.x + offsetX, bullet.y - caster.height / 2,
						facing, 3, canvas);
			}
		}

		if (tick > 20) {
			bodySheet.drawFrame(tick / range % bodySheet.frameCount, homeX,
					homeY, facing, 3, canvas);
		}
	}

	/**
	 * Draws the effects next to the caster's body and the shots.
	 */
	private void drawHeadEffects(Canvas canvas) {

		if (caster != null) {
			if (tick == 1) {
				altSpriteSheet.drawFrame(0, homeX, homeY + caster.height / 2, facing,
						33, canvas);
			}

			if (tick >= 9 && tick <= 11
					|| tick > 25 && tick < 33) {
				int offsetX = 16;

				if (facing == 0) {
					offsetX = -16;
				}

				bodySheet.drawFrame(2, caster.x + offsetX,
						caster.y - caster.height / 2 + 2, facing,
						3, canvas);
			}
		}

		if (tick >= 12 && tick <= 15) {
			altSpriteSheet.drawFrame((tick - 12) / 2, homeX, homeY, facing,
					3, canvas);
		}

		if (tick >= 17 && tick <= 20) {
			weaponSheet.drawFrame((tick - 17) / 2, homeX, homeY, facing,
					3, canvas);
		}

		for (int i = 0; i < shots.size(); i++) {
			Bullet bullet = (Bullet) shots.get(i);
			altSpriteSheet.drawFrame(bullet.frame / 2, bullet.x, bullet.y, facing,
					33, canvas);
		}
	}

	/**
	 * Draws the effects next to the lifted caster, the shots and, for skillId 213, the extra effects.
	 */
	private void drawEndEffects(Canvas canvas) {
		if (caster != null
				&& (tick >= 2 && tick <= 3
				|| tick > 16 && tick < 22)) {
			int offsetX = 16;

			if (facing == 0) {
				offsetX = -16;
			}

			bodySheet.drawFrame(2, caster.x + offsetX,
					caster.y - caster.height / 2 + 2
							- caster.jumpHeight,
					facing, 3, canvas);
		}

		if (tick >= 3 && tick <= 6) {
			altSpriteSheet.drawFrame((tick - 3) / 2, homeX, homeY, facing,
					3, canvas);
		}

		if (tick >= 8 && tick <= 11) {
			weaponSheet.drawFrame((tick - 8) / 2, homeX, homeY, facing,
					3, canvas);
		}

		for (int i = 0; i < shots.size(); i++) {
			Bullet bullet = (Bullet) shots.get(i);
			altSpriteSheet.drawFrame(bullet.frame / 2, bullet.x, bullet.y, facing,
					33, canvas);
		}

		if (skillId == 213) {
			for (int i = 0; i < effects.size(); i++) {
				Bullet bullet = (Bullet) effects.get(i);
				effectSheet.drawFrame(bullet.sub, bullet.x, bullet.y, facing, 33,
						canvas);
			}
			return;
		}
	}

	/**
	 * Draws the trailing animation behind the caster and the shots or effects of each skillId.
	 */
	private void drawTrailEffects(Canvas canvas) {
		if (tick >= 4 && tick < duration) {
			bodySheet.drawFrame((tick - 4) / range
					% bodySheet.frameCount, homeX - stride, homeY, facing,
					3, canvas);
		}
		// Kinds 49 and 50 draw their shots; all others draw the effects list
		if (skillId == 49
				|| skillId == 50) {
			for (int i = 0; i < shots.size(); i++) {
				Bullet2 bullet = (Bullet2) shots.get(i);
				if (altSpriteSheet != null) {
					altSpriteSheet.drawFrame(bullet.index
							% altSpriteSheet.frameCount, bullet.x,
							bullet.y, facing, 3, canvas);
				}
				weaponSheet.drawFrame((bullet.index + bullet.shift)
						% weaponSheet.frameCount, bullet.x, bullet.y, facing,
						3, canvas);
			}
		}
		else if (skillId == 220) {
			if (tick > 1 && tick < duration - 1 && altSpriteSheet != null) {
				altSpriteSheet.drawFrame(tick / 2
						% altSpriteSheet.frameCount, anchorX,
						anchorY + 5, facing, 33, canvas);
			}
			for (int i = 0; i < effects.size(); i++) {
				TrailPoint bullet = (TrailPoint) effects.get(i);
				// A bullet at step 0 draws the sheet entry named by variant, nudged 5 along dir and
				// 4 down; later steps choose the sheet by variant.
				if (bullet.tick == 0) {
					weaponSheet.drawFrame(bullet.variant, bullet.x + dir
							* 5, bullet.y + 4, facing,
							3, canvas);
				} else if (bullet.variant == 0) {
					effectSheet.drawFrame(bullet.tick, bullet.x, bullet.y,
							facing, 3, canvas);
				} else {
					hudSheet.drawFrame(bullet.tick, bullet.x, bullet.y,
							facing, 3, canvas);
				}
			}
		} else {
			if (tick > 1 && tick < duration - 1
					&& altSpriteSheet != null) {
				altSpriteSheet.drawFrame(tick / 2
						% altSpriteSheet.frameCount, anchorX,
						anchorY + 5, facing, 33, canvas);
			}
			for (int i = 0; i < effects.size(); i++) {
				TrailPoint bullet = (TrailPoint) effects.get(i);
				if (bullet.tick == 0) {
					weaponSheet.drawFrame(bullet.tick, bullet.x, bullet.y,
							facing, 3, canvas);
				} else {
					effectSheet.drawFrame(bullet.tick, bullet.x, bullet.y,
							facing, 3, canvas);
				}
			}
		}
	}


	/**
	 * Draws the looping animation on the caster.
	 *
	 * @param canvas rendering canvas
	 */
	private void drawIndicator(Canvas canvas) {
		// Only the first two frames loop until tick 40
		int frameCount = 2;
		// range is a field, so the value set here also paces other draws that read it.
		range = 4;
		// Up to tick 40 two frames alternate, each held four frames.
		if (tick > 40) {
			frameCount = bodySheet.frameCount;
			// Faster animation in the late phase
			range = 2;
		}
		bodySheet.drawFrame(tick / range % frameCount,
				caster.x, caster.y - caster.height / 2,
				facing, 3, canvas);
	}

	/**
	 * Draws the animation on the caster and each shot mirrored in four orientations.
	 */
	private void drawSparkles(Canvas canvas) {
		int frameCount = 3;

		if (tick > 20) {
			frameCount = bodySheet.frameCount;
		}

		bodySheet.drawFrame(tick / 2 % frameCount, caster.x, caster.y, facing,
				3, canvas);

		for (int i = 0; i < shots.size(); i++) {
			Bullet shot = (Bullet) shots.get(i);
			int baseIndex = shot.sub + (shot.frame / 3) % 2;

			// Each shot is drawn four times, once per orientation 0 to 3, each with its own flag
			// value.
			altSpriteSheet.drawFrame(baseIndex, shot.x, shot.y, 0, 40,
					canvas);
			altSpriteSheet.drawFrame(baseIndex, shot.x, shot.y, 2, 36,
					canvas);
			altSpriteSheet.drawFrame(baseIndex, shot.x, shot.y, 1, 24, canvas);
			altSpriteSheet.drawFrame(baseIndex, shot.x, shot.y, 3, 0, canvas);
		}
	}

	// Public: the game calls it with the server's hit list.
	/**
	 * Copies damage values and effect scripts from the supplied entries into
	 * the local entries with the same actor id.
	 */
	public final void syncTargets(ObjectList targets) {
		for (int i = 0; i < entries.size(); i++) {
			SpawnEntry target;
			if ((target = (SpawnEntry) entries.get(i)) != null) {
				for (int j = 0; j < targets.size(); j++) {
					SpawnEntry updateTarget;
					if ((updateTarget = (SpawnEntry) targets.get(j)) != null) {
						if (target.id == updateTarget.id) {
							if (Effects2.debugDamage) {
								// Logs the damage value before it is overwritten.
								Config.debugLog.log(
										SoundId.logTag,
										"+DAM: ",
										new StringBuffer(
												String.valueOf(target.damage))
												.toString(), (byte) 1,
										false);
							}
							target.damage = updateTarget.damage;
							target.effectArg = updateTarget.effectArg;
							// Fresh arrays are allocated, so the local entry shares no array with
							// the update entry; steps and args of the update must be at least as
							// long as its codes.
							target.codes = new int[updateTarget.codes.length];
							target.steps = new int[updateTarget.codes.length];
							target.args = new int[updateTarget.codes.length];
							for (int k = 0; k < target.codes.length; k++) {
								target.codes[k] = updateTarget.codes[k];
								target.steps[k] = updateTarget.steps[k];
								target.args[k] = updateTarget.args[k];
							}
							// Only the first update entry with a matching actor id is applied.
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Applies the damage entries to the actors they name; entries whose actor
	 * no longer exists are removed from the list.
	 */
	public static void applyDamages(ObjectList targets, Actor attacker,
			boolean hit) {
		for (int i = 0; i < targets.size(); i++) {
			SpawnEntry target;
			Actor other;

			if ((other = Actor.find((int) (target = (SpawnEntry) targets.get(i)).type,
					target.id)) == null) {
				// Removing shifts the later entries down one place, so the index steps back to
				// avoid skipping the entry that moves into this slot.
				targets.remove(target);
				i--;
			} else if (other.state != 4) {
				// Health is only ever lowered to the entry's remaining value, never raised by it.
				if (target.remaining < other.hp) {
					other.hp = target.remaining;
				}

				if (hit) {
					boolean useHitEffect = false;
					int opcode;
					int amount;

					// The effect codes run before the popup opcode is chosen; their result only
					// matters when damage is nonzero, where it selects opcode 16.
					useHitEffect = applyDamageEffects(target, other, attacker,
							attacker);
					// Later checks override earlier ones: 15 by default, 13 for the player, 14
					// with a negated amount when the attacker is mirrored, then 17 for zero damage
					// or 16 when code 1010 fired.
					opcode = 15;
					amount = target.damage;

					if (attacker == Effects2.player) {
						opcode = 13;
					}

					if (attacker.mirror == 1) {
						opcode = 14;
						amount = -amount;
					}

					if (attacker == Effects2.player && Effects2.debugDamage) {
						Config.debugLog
								.log(SoundId.logTag,
										"+DAM: ",
										new StringBuffer(
												String.valueOf(target.damage))
												.toString(), (byte) 1, false);
					}

					// The popup is skipped only when the player is not involved and Config.silent
					// is set; the defeat check below runs either way.
					if (attacker == Effects2.player || other == Effects2.player
							|| !Config.silent) {
						if (target.damage == 0) {
							opcode = 17;
							Effects2.showDamage(amount, target.effectArg, other.x,
									other.y - other.height, (byte) opcode);
						} else {
							if (useHitEffect) {
								opcode = 16;
							}
							Effects2.showDamage(amount, target.effectArg, other.x,
									other.y - other.height, (byte) opcode);
						}
					}

					if (other.hp <= 0) {
						other.onDefeated(attacker);
					}
				}
			}
		}
	}

	/**
	 * Runs the effect codes of a damage entry; returns whether code 1010 fired.
	 */
	private static boolean applyDamageEffects(SpawnEntry target, Actor other,
			Actor attacker, Actor effectAttacker) {
		if (target == null || other == null || attacker == null) {
			return false;
		}

		boolean useHitEffect = false;

		for (int i = 0; i < target.codes.length; i++) {
			switch (target.codes[i]) {
			case 12:
				Effects2.spawn(
						new StringBuffer(String.valueOf(target.damage))
								.append(SoundId.numberSuffix).toString(), other.x,
						other.y - other.height,
						(byte) 11);
				break;

			case 1010:
				// Returns at once, so codes listed after 1010 are not run for damage of 0 or 1 and
				// no hit effect is reported.
				if (target.damage <= 1) {
					return false;
				}

				Effects2.spawn((short) 20, 0, other.x, other.y
						- other.height / 2, other.facing,
						effectAttacker);
				useHitEffect = true;
				break;

			case 1013:
				Effects2.spawn((short) 21, 0, other.x, other.y
						- other.height / 2, other.facing,
						effectAttacker);
				break;

			case 1014:
				Effects2.spawnToward((short) 23, 0, other.x, other.y
						- other.height / 2, attacker.x, attacker.y
						- attacker.height / 2, other.facing,
						effectAttacker);
				break;

			case 1022:
				// Both codes spawn effect 22; the second argument is 0 here and 1 for code 1021.
				Effects2.spawnToward((short) 22, (byte) (target.codes[i] == 1021 ? 1 : 0), other.x, other.y
						- other.height / 2, attacker.variant, attacker.mirror,
						attacker.facing, effectAttacker);
				break;

			case 1021:
				Effects2.spawnToward((short) 22, (byte) (target.codes[i] == 1021 ? 1 : 0), other.x, other.y
						- other.height / 2, attacker.variant, attacker.mirror,
						attacker.facing, effectAttacker);
				break;

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				// args must be at least as long as codes, since the same index is read from both.
				other.applyEffect((short) target.codes[i], (short) target.args[i]);
				break;

			default:
				break;
			}
		}

		return useHitEffect;
	}

	// ---- written by h8: a helper that needs this class's own list ----

	/** Drops the trail sparks left in shots, for the chase kinds 206 and 207. */
	private void resetTrail() {
		shots.clear();
	}
}
