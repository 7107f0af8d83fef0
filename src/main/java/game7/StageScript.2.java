package game7;

import game7.com.silvershield.haitacVN.ObjectList;

/**
 * A staged action that a player runs against one target. runAction prepares it from mode and then
 * applies hits from stage.
 */
public final class StageScript extends Actor2 {
    private boolean active;
    private int finalStage;
    private int[][] burstOffsets;
    private Actor target;
    private ObjectList effectList;

    // Sets the action up for its mode and pushes nearby actors aside; returns false when the
    // actors are gone or nothing is left to hit.
    public final boolean runAction() {
        // Every check comes before any field changes, so the cases below may read player and
        // target without a null test.
        if (this.player == null || this.target == null || this.player.isDead() || this.target.isDead()) {
            return false;
        }

        // Local actions always set active; others do so only when MathUtil.random(3) returns 0.
        // Nothing here clears it, so once true it stays true for later calls.
        if (this.player == Effects2.localPlayer || MathUtil.random(3) == 0) {
            this.active = true;
        }
        // owner must be set before the switch: every spawn call passes it, and modes 199 and 203
        // read its posY.
        this.owner = this.player;
        // dir is fixed from facing once, before the switch: -1 unless facing is 2. Cases that
        // later reassign facing (17, 83, 165, 166, 180, 212) keep the old dir. Only mode 200
        // recomputes it, because it moves x by dir right after.
        this.dir = -1;

        // Actions of other players are dropped when they are far away or too many effects run.
        if (Config.networked && this.player != Effects2.localPlayer) {
            if (Actor.distance(Effects2.localPlayer.posX, Effects2.localPlayer.posY,
                    this.player.posX, this.player.posY) > 120 || Effects2.effectQueue.size() > 30) {
                this.dispose();
                return true;
            }
        }

        if (this.facing == 2) {
            this.dir = 1;
        }

        // Several mode numbers share one handler. A mode with no case gets no setup but still runs
        // the hit pass and damage below.
        switch (this.mode) {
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
                // state is assigned before fireSpread, so any state the call sets wins. The same
                // order holds in modes 139, 140, 42 and 43.
                this.state = 15;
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
                this.state = 9;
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
                this.facing = (byte) this.player.direction;
                this.y = this.player.posY;
                this.player.anchorX = this.player.posX;
                this.player.anchorY = this.player.posY;
                this.bodyFrame = new Sprite(101, 40, 47);
                this.state = 20;
                return true;
            case 18:
                this.setupFlurry();
                break;
            case 19:
                this.hover();
                break;
            case 20:
                this.state = 24;
                this.hitTimer = -1;
                this.bodyFrame = new Sprite(171, 153, 84, 100, 54);
                // The effect spawns at half the player's height above posY, before y is set to
                // posY plus 20.
                Effects2.spawnEffect((short) 30, 0, this.x, this.player.posY - this.player.height / 2, 600, this.facing, this.owner);
                this.y = this.player.posY + 20;
                break;
            case 21:
            case 33:
            case 176:
                this.state = 8;
                break;
            case 22:
            case 98:
                this.fallDown();
                break;
            case 23:
                this.state = 3;
                this.bodyFrame = new Sprite(20, 10, 10);
                this.timer = 18;
                this.y -= 5;
                // The step tests facing, not dir, so any facing other than 0 moves right. Mode 112
                // does the same with 20.
                if (this.facing == 0) {
                    this.x -= 10;
                } else {
                    this.x += 10;
                }
                this.knockback(this.aimX - this.x, this.aimY - this.y, null);
                Effects2.spawnQuickEffect((short) 3, 0, this.x, this.y, this.facing, this.owner);
                // knockback may change state, so finalStage records the state it left, before the
                // clamp. After this, state is never below 5.
                this.finalStage = this.state;
                if (this.state < 5) {
                    this.state = 5;
                }
                break;
            case 24:
            case 80:
                this.state = 14;
                break;
            case 25:
            case 235:
                this.setupFirstMode();
                break;
            case 26:
            case 236:
                this.setDelayedSpeed(10, 5, 10, true);
                this.state = 20;
                this.bodyFrame = new Sprite(99, 32, 32);
                this.y = this.player.posY;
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
                this.state = 15;
                this.resetPosition();
                break;
            case 43:
                this.state = 20;
                this.resetPosition();
                break;
            case 45:
                this.setupStrike();
                break;
            case 46:
                this.player.anchorX = this.player.posX;
                this.player.anchorY = this.player.posY;
                // Drops any attachment before the effect spawns and the action ends, with the
                // player's anchor taken at its current position.
                if (this.player.attachment != null) {
                    this.player.attachment = null;
                }
                Effects2.spawnEffect((short) 85, 0, this.x, this.y, 500, this.facing, this.owner);
                this.done = true;
                this.state = 1;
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
                this.state = 6;
                break;
            case 79:
                this.state = 8;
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
                this.state = 16;
                if (this.player.direction == 0) {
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
                Effects2.spawnEffect((short) 30, 0, this.x, this.y - 30, 300, this.facing, this.owner);
                this.state = 8;
                break;
            case 89:
                this.fireBeamForward();
                break;
            case 90:
            case 91:
                this.state = 1;
                break;
            case 93:
                this.aimY = this.target.posY;
                this.state = 32;
                this.bodyFrame = new Sprite(8, 40, 47, 40, 47);
                break;
            case 94:
                this.ramAttack();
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
                this.dropDown();
                break;
            case 104:
                this.setupCharge();
                break;
            case 105:
                this.setupArc();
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
                this.variant = 2;
                this.bodyFrame = new Sprite(140, 70, 70);
                if (this.facing == 0) {
                    this.x -= 20;
                } else {
                    this.x += 20;
                }
                this.state = 15;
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
                this.fireAimed2();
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
                this.setupAnchored();
                break;
            case 128:
                this.state = 10;
                break;
            case 129:
            case 130:
                this.state = 16;
                break;
            case 131:
                this.state = 6;
                break;
            case 132:
                this.state = 10;
                break;
            case 133:
                this.bodyFrame = new Sprite(193, 25, 15);
                this.sideFrame = new Sprite(68, 28, 44);
                this.state = 15;
                this.timer = 18;
                break;
            case 134:
            case 135:
                this.bodyFrame = new Sprite(193, 25, 15);
                this.sideFrame = new Sprite(68, 28, 44);
                this.armFrame = new Sprite(194, 48, 34, 1);
                // Only 135 sets glowFrame. 134 leaves whatever glowFrame already held.
                if (this.mode == 135) {
                    this.glowFrame = new Sprite(30, 38, 38);
                }
                this.state = 20;
                this.timer = 18;
                break;
            case 136:
                this.bodyFrame = new Sprite(183, 20, 54);
                this.sideFrame = new Sprite(8, 40, 47, 40, 47);
                this.state = 15;
                this.y = this.player.posY;
                break;
            case 137:
            case 138:
                this.bodyFrame = new Sprite(183, 20, 54);
                this.sideFrame = new Sprite(8, 40, 47, 40, 47);
                this.state = 20;
                this.y = this.player.posY;
                break;
            case 139:
                this.state = 20;
                this.fireSpread();
                break;
            case 140:
                this.state = 40;
                this.setupDouble();
                break;
            case 141:
                this.setupAimed();
                break;
            case 142:
                this.setupAltMode();
                break;
            case 154:
                this.approachTarget();
                break;
            case 155:
                this.stunTarget();
                break;
            case 156:
                this.state = 33;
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
                this.facing = (byte) this.player.direction;
                // Both effects spawn at the current y, before y snaps to the player's posY.
                Effects2.spawnEffect((short) 85, 0, this.x, this.y, 900, this.facing, this.owner);
                Effects2.spawnEffect((short) 85, 0, this.x, this.y, 900, this.facing, this.owner);
                this.y = this.player.posY;
                this.player.anchorX = this.player.posX;
                this.player.anchorY = this.player.posY;
                this.bodyFrame = new Sprite(101, 40, 47);
                this.state = 40;
                return true;
            case 166:
                this.done = true;
                this.facing = (byte) this.player.direction;
                this.y = this.player.posY;
                this.player.anchorX = this.player.posX;
                this.player.anchorY = this.player.posY;
                this.bodyFrame = new Sprite(101, 40, 47);
                this.state = 20;
                return true;
            case 167:
                this.bodyFrame = new Sprite(152, 25, 21);
                this.sideFrame = new Sprite(201, 64, 50, 45, 35);
                this.armFrame = new Sprite(217, 39, 18);
                this.glowFrame = new Sprite(92, 64, 126, 45, 89, 1);
                this.hitFrame = new Sprite(218, 64, 64);
                this.x = this.player.posX;
                this.y = this.player.posY + 10;
                this.state = 30;
                // home is recorded after x and y are placed, so it holds the player's posX and
                // posY plus 10.
                this.homeX = this.x;
                this.homeY = this.y;
                this.hitTimer = -1;
                break;
            case 168:
                this.state = 10;
                this.bodyFrame = new Sprite(255, 42, 50, 3);
                this.y = this.player.posY;
                break;
            case 169:
            case 237:
                this.bodyFrame = new Sprite(240, 30, 73, 1);
                this.sideFrame = new Sprite(241, 40, 27, 2);
                this.armFrame = new Sprite(104, 30, 30);
                this.glowFrame = new Sprite(242, 49, 28, 2);
                this.hitFrame = new Sprite(243, 36, 39);
                this.state = 33;
                this.x = this.target.posX;
                this.y = this.target.posY;
                this.homeY = 240;
                break;
            case 170:
            case 238:
                this.bodyFrame = new Sprite(244, 20, 37, 3);
                this.sideFrame = new Sprite(152, 25, 21);
                this.hitFrame = new Sprite(243, 36, 39);
                this.armFrame = new Sprite(240, 30, 73, 1);
                this.glowFrame = new Sprite(241, 40, 27, 2);
                this.state = 43;
                this.timer = 30;
                if (this.active) {
                }
                break;
            case 171:
            case 239:
                this.y = this.target.posY;
                this.x = this.target.posX;
                this.bodyFrame = new Sprite(118, 62, 64, 47, 48);
                this.sideFrame = new Sprite(174, 40, 40);
                this.armFrame = new Sprite(247, 49, 28);
                this.glowFrame = new Sprite(254, 30, 40);
                this.timer = 16;
                this.state = 24;
                break;
            case 172:
            case 240:
                this.state = 24;
                this.bodyFrame = new Sprite(254, 30, 40);
                if (this.active) {
                }
                break;
            case 173:
                this.state = 8;
                this.bodyFrame = new Sprite(257, 15, 51);
                this.sideFrame = new Sprite(3, 30, 50);
                this.timer = 12;
                this.x += this.dir * 30;
                break;
            case 174:
                this.state = 12;
                this.bodyFrame = new Sprite(219, 47, 7);
                this.timer = 7;
                break;
            case 175:
                this.hitTimer = -1;
                this.state = 8;
                this.bodyFrame = new Sprite(258, 35, 28);
                break;
            case 178:
                this.bodyFrame = new Sprite(266, 80, 100, 64, 80, 2);
                this.sideFrame = new Sprite(201, 64, 50, 45, 35);
                this.state = 35;
                Effects2.spawnEffect((short) 30, 0, this.x, this.player.posY - this.player.height, 200, this.facing, this.owner);
                // Moves 15 against dir, the reverse of the forward steps in modes 173, 197 and
                // 198.
                this.x -= this.dir * 15;
                this.y = this.player.posY;
                this.timer = 10;
                this.spriteSet = -1;
                break;
            case 179:
            case 241:
                this.state = 26;
                if (this.player.attributes != null) {
                    // The first attribute with id 2037 picks sprite set 1 and ends the scan.
                    for (int i = 0; i < this.player.attributes.size(); i++) {
                        Attribute attribute;
                        if ((attribute = (Attribute) this.player.attributes.get(i)).id == 2037) {
                            this.bodyFrame = new Sprite(267, 46, 53);
                            this.sideFrame = new Sprite(270, 80, 47);
                            this.armFrame = new Sprite(271, 130, 80, 3);
                            this.glowFrame = new Sprite(272, 50, 24);
                            if (this.mode == 241) {
                                this.hitFrame = new Sprite(224, 22, 28);
                            }
                            this.spriteSet = 1;
                            break;
                        }
                    }
                }
                // The fallback applies only when no body frame is set yet. A bodyFrame left from
                // an earlier call keeps spriteSet as it was.
                if (this.bodyFrame == null) {
                    this.bodyFrame = new Sprite(10, 40, 47);
                    this.sideFrame = new Sprite(260, 54, 54, 1);
                    this.spriteSet = 0;
                }
                // pending is set for 241 whichever sprite set was chosen.
                if (this.mode == 241) {
                    this.pending = 1;
                }
                break;
            case 180:
            case 212:
                this.state = 20;
                if (this.player.direction == 0) {
                    this.facing = 0;
                } else {
                    this.facing = 2;
                }
                if (this.mode == 212) {
                    this.bodyFrame = new Sprite(61, 24, 30);
                }
                break;
            case 195:
                this.bodyFrame = new Sprite(238, 30, 73);
                this.sideFrame = new Sprite(195, 40, 27);
                this.state = 20;
                Effects2.spawnEffect((short) 30, 0, this.x - this.dir * 20, this.player.posY - this.player.height / 2 - 5, 300, this.facing, this.owner);
                break;
            case 196:
                this.bodyFrame = new Sprite(225, 24, 32);
                this.sideFrame = new Sprite(286, 50, 100);
                this.armFrame = new Sprite(98, 78, 70);
                Effects2.spawnEffect((short) 30, 0, this.x, this.player.posY - this.player.height / 2, 800, this.facing, this.owner);
                this.state = 25;
                break;
            case 197:
                this.bodyFrame = new Sprite(287, 76, 27);
                this.state = 8;
                this.x += this.dir * 20;
                this.y -= 10;
                break;
            case 198:
                this.bodyFrame = new Sprite(288, 30, 30);
                this.state = 20;
                this.timer = 12;
                this.x += this.dir * 25;
                break;
            case 199:
                this.bodyFrame = new Sprite(291, 47, 48);
                this.state = 16;
                this.y = this.owner.posY;
                break;
            case 200:
                this.facing = (byte) this.player.direction;
                // dir is recomputed here because facing was just taken from the player, and x
                // moves by dir below.
                this.dir = -1;
                if (this.facing == 2) {
                    this.dir = 1;
                }
                this.bodyFrame = new Sprite(292, 78, 24);
                this.sideFrame = new Sprite(293, 50, 14);
                this.state = 16;
                this.timer = 10;
                // Blocks the player's own actions. x and y move before the effect spawns, so it
                // appears at the new spot.
                this.player.actionEnabled = false;
                this.x += this.dir * 30;
                this.y -= 5;
                Effects2.spawnEffect((short) 30, 0, this.x, this.y, 800, this.facing, this.owner);
                break;
            case 201:
                this.state = 16;
                this.timer = 10;
                // The effect uses the position before y moves to the player's posY.
                Effects2.spawnEffect((short) 30, 0, this.x, this.y, 400, this.facing, this.owner);
                this.y = this.player.posY;
                break;
            case 202:
                this.bodyFrame = new Sprite(295, 34, 24);
                this.timer = 12;
                Effects2.spawnEffect((short) 30, 0, this.x, this.player.posY - this.player.height - 10, 400, this.facing, this.owner);
                this.state = 16;
                break;
            case 203:
                this.bodyFrame = new Sprite(296, 36, 63);
                this.state = 16;
                this.y = this.owner.posY;
                break;
            case 204:
                this.state = 26;
                this.sideFrame = new Sprite(297, 83, 47);
                this.armFrame = new Sprite(272, 50, 24);
                break;
            case 205:
                this.bodyFrame = new Sprite(224, 22, 28);
                this.sideFrame = new Sprite(32, 45, 45);
                this.state = 60;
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
                this.setupPair();
                break;
            case 219:
                this.bodyFrame = new Sprite(323, 92, 64);
                this.sideFrame = new Sprite(183, 20, 54);
                this.state = 26;
                Effects2.spawnEffect((short) 30, 0, this.x + this.dir * 15, this.y, 200, this.facing, this.owner);
                this.sideOffsets = new int[]{-1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
                // home is the player's position, not this action's.
                this.homeX = this.player.posX;
                this.homeY = this.player.posY;
                break;
            case 224:
                this.setupFormation();
                break;
            case 233:
                this.bodyFrame = new Sprite(107, 50, 54);
                this.state = 20;
                break;
            case 245:
            case 251:
                this.bodyFrame = new Sprite(357, 100, 100, 2);
                this.sideFrame = new Sprite(358, 51, 22);
                this.state = 22;
                this.x += this.dir * 30;
                // Twelve rows of three values, with the first column running 0 to 3, three rows
                // each. Modes 249 and 252 use the same layout with the last row of each group 10
                // larger in the middle value.
                this.burstOffsets = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 25, 0}, {1, 0, -15}, {1, 10, -5}, {1, 20, 5}, {2, 10, 0}, {2, 15, 5}, {2, 30, 15}, {3, 0, 0}, {3, 10, 0}, {3, 30, 0}};
                break;
            case 246:
            case 253:
                this.bodyFrame = new Sprite(351, 35, 62);
                this.sideFrame = new Sprite(354, 40, 47);
                this.state = 26;
                Effects2.spawnEffect((short) 30, 0, this.x, this.y, 400, this.facing, this.owner);
                break;
            case 247:
            case 254:
                this.y = this.player.posY - this.player.height + 8;
                this.bodyFrame = new Sprite(352, 52, 15);
                this.sideFrame = new Sprite(353, 9, 7);
                this.armFrame = new Sprite(355, 9, 10);
                this.glowFrame = new Sprite(224, 22, 28);
                this.state = 24;
                Effects2.spawnEffect((short) 30, 0, this.x, this.y, 400, this.facing, this.owner);
                this.timer = 140;
                // A player within 32 of the target horizontally steps back 32 (dir << 5) against
                // dir. For example, with dir 1, a player at 100 and a target at 120 moves to 68.
                if (MathUtil.abs(this.player.posX - this.target.posX) < 32) {
                    this.player.posX -= this.dir << 5;
                }
                break;
            case 248:
            case 255:
                this.setupCombo();
                break;
            case 249:
            case 252:
                this.bodyFrame = new Sprite(357, 100, 100, 2);
                this.sideFrame = new Sprite(359, 64, 64);
                this.armFrame = new Sprite(183, 20, 54);
                this.state = 22;
                this.x += this.dir * 30;
                this.burstOffsets = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 35, 0}, {1, 0, -15}, {1, 10, -5}, {1, 30, 5}, {2, 10, 0}, {2, 15, 5}, {2, 40, 15}, {3, 0, 0}, {3, 10, 0}, {3, 40, 0}};
                break;
            case 250:
                this.spawnEntries();
                break;
            case 10001:
                this.bodyFrame = new Sprite(173, 70, 42, 50, 30);
                this.sideFrame = new Sprite(172, 60, 43);
                this.x = this.player.posX;
                this.y = this.player.posY - this.player.height / 2;
                this.hitTimer = -1;
                break;
            case 10002:
                this.bodyFrame = new Sprite(76, 32, 70);
                this.sideFrame = new Sprite(129, 40, 80);
                this.x = this.player.posX;
                this.y = this.player.posY;
                this.state = 22;
                break;
            case 10003:
                this.bodyFrame = new Sprite(77, 64, 75, 43, 50);
                this.x = this.player.posX;
                this.y = this.player.posY - this.player.height / 4;
                break;
            case 10004:
                this.bodyFrame = new Sprite(174, 40, 40);
                this.sideFrame = new Sprite(26, 40, 40);
                this.x = this.player.posX;
                this.y = this.player.posY;
                this.state = 30;
                break;
            case 10005:
                this.player.lookDir = this.facing;
                this.x = this.player.posX;
                this.y = this.player.posY - this.player.height / 2;
                break;
            case 10006:
            case 10011:
                this.sideFrame = new Sprite(172, 60, 43);
                this.hitTimer = -1;
                break;
            case 10007:
                this.bodyFrame = new Sprite(118, 62, 64, 47, 48);
                this.sideFrame = new Sprite(173, 70, 42, 50, 30);
                break;
            case 10008:
                this.hitTimer = -1;
                this.bodyFrame = new Sprite(175, 13, 11);
                this.player.lookDir = this.facing;
                this.x = this.player.posX;
                this.y = this.player.posY - this.player.height / 2;
                break;
            case 10009:
                this.player.lookDir = this.facing;
                this.state = 30;
                break;
            case 10010:
            case 10013:
                this.x = this.player.posX;
                this.y = this.player.posY - this.player.height / 2;
                this.bodyFrame = new Sprite(178, 70, 65);
                this.variant = 2;
                break;
            case 10012:
                this.setupRunIn();
                break;
            case 10015:
                this.fireBurst2();
                break;
            case 10017:
                this.player.lookDir = this.facing;
                this.x = this.player.posX;
                this.y = this.player.posY - this.player.height / 4;
                this.bodyFrame = new Sprite(180, 32, 63);
                this.variant = 3;
                break;
            case 10018:
                this.player.lookDir = this.facing;
                this.x = this.player.posX;
                this.y = this.player.posY;
                this.bodyFrame = new Sprite(8, 40, 47, 40, 47);
                break;
            case 10019:
                this.player.lookDir = this.facing;
                this.x = this.player.posX;
                this.y = this.player.posY;
                this.state = 8;
                break;
            case 10020:
                this.player.lookDir = this.facing;
                this.x = this.player.posX;
                this.y = this.player.posY - this.player.height / 2;
                this.bodyFrame = new Sprite(189, 37, 62);
                this.variant = 3;
                this.hitTimer = -1;
                break;
            case 10021:
            case 10022:
                this.player.lookDir = this.facing;
                this.x = this.player.posX;
                this.y = this.player.posY - this.player.height / 2;
                this.bodyFrame = new Sprite(181, 47, 63, 38, 51);
                this.variant = 3;
                this.hitTimer = -1;
                break;
            case 10023:
                this.state = 4;
                break;
            case 10024:
                // clearState runs first so it cannot undo the fields set after it. Mode 10025 does
                // the same before setupTurn2 and the lookDir copy.
                this.clearState();
                this.player.lookDir = this.facing;
                this.x = this.player.posX;
                this.y = this.player.posY - this.player.height / 2;
                this.bodyFrame = new Sprite(181, 47, 63, 38, 51);
                this.sideFrame = new Sprite(172, 60, 43);
                this.variant = 3;
                this.hitTimer = -1;
                break;
            case 10025:
                this.clearState();
                this.player.lookDir = this.facing;
                this.setupTurn2();
                break;
            case 10026:
                this.x = this.player.posX;
                this.y = this.player.posY - this.player.height / 2;
                this.bodyFrame = new Sprite(182, 56, 80, 40, 57);
                this.variant = 2;
                this.hitTimer = -1;
                break;
            case 10027:
                // Every entry of effectList must be a Bullet2, and the list must be non-null for
                // this mode. Each entry spawns one projectile of kind 22, 30 above it, with the
                // player's power, team and lookDir.
                for (int i = 0; i < this.effectList.size(); i++) {
                    Bullet2 bullet = (Bullet2) this.effectList.get(i);
                    Effects2.spawnProjectile((short) 22, 0, bullet.x, bullet.y - 30, this.player.power, this.player.team, (byte) this.player.lookDir, this.owner);
                }
                this.state = 10;
                break;
        }

        // Actors hit by the local player are marked or pushed back.
        if (this.player == Effects2.localPlayer) {
            // Only actions of the local player run this pass. Null entries in stage are skipped.
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry spawnEntry;
                if ((spawnEntry = (SpawnEntry) this.stage.get(i)) != null) {
                    // In game mode 1 every actor found is only marked. Otherwise only team 1
                    // actors within 32 of the player horizontally are moved.
                    if (Effects2.gameMode == 1) {
                        Actor hitActor;
                        if ((hitActor = Actor.findById((int) spawnEntry.id, spawnEntry.kind)) != null) {
                            hitActor.marked = true;
                        }
                    } else {
                        Actor hitActor;
                        int d;
                        // The horizontal distance d is only taken for team 1 actors found by id
                        // and kind.
                        if ((hitActor = Actor.findById((int) spawnEntry.id, spawnEntry.kind)) != null && hitActor.team == 1) {
                            d = MathUtil.abs(this.player.posX - hitActor.posX);
                            if (d < 32) {
                                // Pushes by d - 22 along dir, measured from the player rather than
                                // from this action. With dir 1, d 0 moves the actor 22 left, d 20
                                // moves it 2 left and d 30 moves it 8 right, so near actors are
                                // drawn back and farther ones pushed on.
                                hitActor.posX += this.dir * (d - 32 + 10);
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
            this.applyDamages(this.stage, this.player, false);
            // An empty list at this point means nothing is left to hit, so the caller sees false.
            if (this.stage.size() == 0) {
                this.finished = true;
                return false;
            }
        }
        return true;
    }

}
