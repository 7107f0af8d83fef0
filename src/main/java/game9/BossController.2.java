/*
 * Sets up one boss or effect attack before it plays out, driven by the attack code in `attack`.
 * `updateAttack` first checks that the owner (`gameState`) and `target` still exist. It may then
 * end the effect early when effects are limited, and otherwise branches on the attack code to set
 * animation frames, position, wait ticks and the next phase, or hands off to a helper. For attacks
 * whose owner is `Effects.player`, it then either flags each listed sprite or shoves nearby team-1
 * sprites, depending on `Effects.guardMode`. Last, unless the attack is already done, it resolves
 * hits on `spawns`, and an empty list ends the attack. Everything is shared through inherited
 * fields such as `x`, `y`, `side`, `facing`, `nextPhase` and `anim`, so `gameState`, `target`,
 * `attack` and `side` need to hold their values before this runs.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

/**
 * Final subclass of `Actor2`. Its extra fields carry per-attack data that `updateAttack` fills in
 * for the phases that follow.
 */
public final class BossController extends Actor2 {

    /**
     * Offset rows {type, dx, dy} used by the wave patterns.
     */
    private int[][] offsetTable;

    /**
     * Assigned only by attack 23. It receives `nextPhase` (3 at that point) before `nextPhase` is
     * raised to at least 5, so it keeps the value from before that floor was applied.
     */
    private int frameLimit;

    /**
     * Set to true when the owner is the player, or when `MathUtil.random(3)` returns 0.
     * `updateAttack` only ever sets it and never clears it.
     */
    private boolean active;

    /**
     * Sprite the attack is aimed at. `updateAttack` refuses to run without it, and several attack
     * codes copy its position into `x`, `y` or `targetY`.
     */
    private Sprite target;

    /**
     * Read only by attack 10027, which casts every element to `Shot`. That code has no null check,
     * so this list must be assigned before that code runs.
     */
    private EntityList effects;

    /**
     * Sets up the attack selected by {@link #attack} for the current owner and target.
     *
     * @return {@code false} if the owner or target is missing or removed, or if
     * no hit entries are left; {@code true} otherwise.
     */
    public final boolean updateAttack() {
        // A missing or removed owner or target returns false before any field is touched. Unlike
        // the empty-hit case at the end, this path does not set `ended`.
        if (this.gameState == null || this.target == null || this.gameState.isRemoved() || this.target.isRemoved()) {
            return false;
        }
        // The player always gets `active`. Any other owner gets it only when the random roll comes
        // up 0.
        if (this.gameState == Effects.player || MathUtil.random(3) == 0) {
            this.active = true;
        }
        // `source` is set before the switch because every `Effects.spawn` call below passes
        // `this.source`, and attacks 199 and 203 read `source.posY`.
        this.source = this.gameState;
        // `facing` defaults to -1 and becomes 1 only when `side` is 2. Cases that change `side`
        // later do not update `facing`, except attack 200, which recomputes it itself.
        this.facing = -1;
        // With `Game.limitEffects` on, a non-player owner more than 120 units from the player, or
        // a list of more than 30 active effects, ends the attack through `finish()`. For example,
        // a distance of 150 ends it. These paths return true, so no setup or hit resolution
        // happens.
        if (Game.limitEffects) {
            if (this.gameState != Effects.player) {
                if (Sprite.distance(Effects.player.posX, Effects.player.posY, this.gameState.posX, this.gameState.posY) > 120) {
                    this.finish();
                    return true;
                }
                if (Effects.effectList.size() > 30) {
                    this.finish();
                    return true;
                }
            }
        }
        if (this.side == 2) {
            this.facing = 1;
        }
        // Codes listed together share one setup. Codes from 10001 upward form a separate group
        // that places the effect on the owner. An unmatched code does no setup but still passes
        // through the player knockback and hit resolution below.
        switch (this.attack) {
            case 0: {
                this.initFacing();
                break;
            }
            case 1:
            case 37: {
                this.prepareDash();
                break;
            }
            case 2:
            case 228:
            case 259:
            case 260:
            case 261: {
                this.initFlyIn();
                break;
            }
            case 3:
            case 229:
            case 262:
            case 263:
            case 264: {
                this.initPowerShot();
                break;
            }
            case 4:
            case 230: {
                this.initWaveSequence();
                break;
            }
            case 5:
            case 231: {
                this.initTripleGuard();
                break;
            }
            case 6:
            case 232: {
                this.initShield();
                break;
            }
            case 7: {
                this.castBolt();
                break;
            }
            case 9:
            case 53:
            case 163: {
                this.guardStance();
                break;
            }
            case 10:
            case 234: {
                this.initBlock();
                break;
            }
            // `nextPhase` is assigned before `dashAttack()`, so any value that call assigns
            // overrides 15. Attack 139 follows the same order with 20.
            case 11: {
                this.nextPhase = 15;
                this.dashAttack();
                break;
            }
            case 12:
            case 49:
            case 50:
            case 188:
            case 220: {
                this.rageMode();
                break;
            }
            case 13:
            case 258: {
                this.initBurst();
                break;
            }
            case 14:
            case 44: {
                this.nextPhase = 9;
                break;
            }
            case 15:
            case 38: {
                this.idleAdjust();
                break;
            }
            case 16:
            case 51: {
                this.shieldBurst();
                break;
            }
            case 17: {
                // Attacks 17, 46, 165 and 166 set `done` and return true right away. This skips
                // both the player sprite handling and `applyHits`.
                this.done = true;
                // `side` is copied from the owner's `facingDir` after `facing` was already derived
                // from the old `side`, so `facing` here still reflects the previous side.
                this.side = (byte) this.gameState.facingDir;
                this.y = this.gameState.posY;
                // The owner's current position is saved into `savedX`/`savedY` before the attack
                // begins. Attacks 46, 165 and 166 do the same.
                this.gameState.savedX = this.gameState.posX;
                this.gameState.savedY = this.gameState.posY;
                this.anim = new AnimFrame(101, 40, 47);
                this.nextPhase = 20;
                return true;
            }
            case 18: {
                this.initSpin();
                break;
            }
            case 19: {
                this.prepareSlam();
                break;
            }
            case 20: {
                this.nextPhase = 24;
                // `frameIndex` of -1 appears in several setups. Here the spawn at the owner's
                // mid-height is placed first, and `y` is moved 20 below the owner only afterwards.
                // For example, `posY` 200 with `height` 60 spawns at y 170 and then sets `y` to
                // 220.
                this.frameIndex = -1;
                this.anim = new AnimFrame(171, 153, 84, 100, 54);
                Effects.spawn((short) 30, 0, this.x, this.gameState.posY - this.gameState.height / 2, 600, this.side, this.source);
                this.y = this.gameState.posY + 20;
                break;
            }
            case 21:
            case 33:
            case 176: {
                this.nextPhase = 8;
                break;
            }
            case 22:
            case 98: {
                this.pinDown();
                break;
            }
            case 23: {
                this.nextPhase = 3;
                this.anim = new AnimFrame(20, 10, 10);
                this.waitTicks = 18;
                // The shot origin moves 5 up and 10 sideways: left when `side` is 0, right for any
                // other `side`. `aimAt` then takes the vector from this new point to
                // `targetX`/`targetY`.
                this.y -= 5;
                if (this.side == 0) {
                    this.x -= 10;
                } else {
                    this.x += 10;
                }
                this.aimAt(this.targetX - this.x, this.targetY - this.y, null);
                Effects.spawnAt((short) 3, 0, this.x, this.y, this.side, this.source);
                // `frameLimit` keeps the unclamped phase (3), and `nextPhase` is then floored at
                // 5. Since it was just set to 3, it always ends up 5.
                this.frameLimit = this.nextPhase;
                if (this.nextPhase < 5) {
                    this.nextPhase = 5;
                }
                break;
            }
            case 24:
            case 80: {
                this.nextPhase = 14;
                break;
            }
            case 25:
            case 235: {
                this.initFinisher();
                break;
            }
            case 26:
            case 236: {
                // The screen shake is applied before the animation and position are set.
                this.shakeScreen(10, 5, 10, true);
                this.nextPhase = 20;
                this.anim = new AnimFrame(99, 32, 32);
                this.y = this.gameState.posY;
                if (this.active) {
                }
                break;
            }
            case 27: {
                this.initAim();
                break;
            }
            case 28: {
                this.initHover();
                break;
            }
            case 29: {
                this.launchHoming();
                break;
            }
            case 30: {
                this.sideStep();
                break;
            }
            case 31:
            case 55:
            case 56:
            case 191:
            case 223: {
                this.cloakAndRecover();
                break;
            }
            case 32: {
                this.initSeek();
                break;
            }
            case 34:
            case 35: {
                this.retreatBehindTarget();
                break;
            }
            case 36: {
                this.initDodge();
                break;
            }
            case 39: {
                this.initSlide();
                break;
            }
            case 40: {
                this.initSideStep();
                break;
            }
            case 41: {
                this.initPause();
                break;
            }
            case 42: {
                // Attacks 42 and 43 differ only in the phase they set before calling
                // `trackPlayerHeight()`, which can override it.
                this.nextPhase = 15;
                this.trackPlayerHeight();
                break;
            }
            case 43: {
                this.nextPhase = 20;
                this.trackPlayerHeight();
                break;
            }
            case 45: {
                this.initStrikeSpread();
                break;
            }
            case 46: {
                // The owner's position is saved and any `attachedObject` is cleared before effect
                // 85 is spawned at the attack's position. The next phase is 1.
                this.gameState.savedX = this.gameState.posX;
                this.gameState.savedY = this.gameState.posY;
                if (this.gameState.attachedObject != null) {
                    this.gameState.attachedObject = null;
                }
                Effects.spawn((short) 85, 0, this.x, this.y, 500, this.side, this.source);
                this.done = true;
                this.nextPhase = 1;
                return true;
            }
            case 47:
            case 48: {
                this.alignToPlayerRow();
                break;
            }
            case 52:
            case 189:
            case 221: {
                this.sprayShards();
                break;
            }
            case 54: {
                this.initSwap();
                break;
            }
            case 57:
            case 64:
            case 66:
            case 206:
            case 207: {
                this.summonMinion();
                break;
            }
            case 58: {
                this.throwSpear();
                break;
            }
            case 59:
            case 60: {
                this.initSleep();
                break;
            }
            case 61: {
                this.initDropPhase();
                break;
            }
            case 62: {
                this.initHomingPhase();
                break;
            }
            case 63:
            case 190:
            case 222: {
                this.fireBarrage();
                break;
            }
            case 65:
            case 70:
            case 107: {
                this.initJumpState();
                break;
            }
            case 67:
            case 68:
            case 69:
            case 194:
            case 226: {
                this.fireFlare();
                break;
            }
            case 71:
            case 145:
            case 146:
            case 147:
            case 148: {
                this.fireRotaryShots();
                break;
            }
            case 72:
            case 92: {
                this.chargeRam();
                break;
            }
            case 73:
            case 74: {
                this.leapBack();
                break;
            }
            case 75: {
                this.spitAcid();
                break;
            }
            case 76: {
                this.tossLightBomb();
                break;
            }
            case 77: {
                this.flingBombs();
                break;
            }
            case 78: {
                this.nextPhase = 6;
                break;
            }
            case 79: {
                this.nextPhase = 8;
                break;
            }
            case 81:
            case 143:
            case 149: {
                this.wallSweep();
                break;
            }
            case 82:
            case 144: {
                this.sideSwipe();
                break;
            }
            case 83: {
                this.nextPhase = 16;
                // A `facingDir` of 0 keeps `side` 0, and every other value maps to `side` 2.
                // `facing` keeps the value computed from the earlier `side`.
                if (this.gameState.facingDir == 0) {
                    this.side = 0;
                } else {
                    this.side = 2;
                }
                break;
            }
            case 84:
            case 181:
            case 213: {
                this.strafeRun();
                break;
            }
            case 85:
            case 182:
            case 214: {
                this.buildFortress();
                break;
            }
            case 86:
            case 183:
            case 215: {
                this.prepareDive();
                break;
            }
            case 87:
            case 184:
            case 216: {
                this.pounceStrike();
                break;
            }
            case 88: {
                // Effect 30 spawns 30 units above the attack's own position, with value 300.
                Effects.spawn((short) 30, 0, this.x, this.y - 30, 300, this.side, this.source);
                this.nextPhase = 8;
                break;
            }
            case 89: {
                this.deployMines();
                break;
            }
            case 90:
            case 91: {
                this.nextPhase = 1;
                break;
            }
            case 93: {
                // The target's height is captured once here, so later movement of the target does
                // not change `targetY`.
                this.targetY = this.target.posY;
                this.nextPhase = 32;
                this.anim = new AnimFrame(8, 40, 47, 40, 47);
                break;
            }
            case 94: {
                this.crouchAndRise();
                break;
            }
            case 95: {
                this.backStep();
                break;
            }
            case 96: {
                this.layEggs();
                break;
            }
            case 97: {
                this.hopAside();
                break;
            }
            case 99: {
                this.sidestepRetreat();
                break;
            }
            case 100: {
                this.charge();
                break;
            }
            case 101: {
                this.aimSpear();
                break;
            }
            case 102: {
                this.hopRetreat();
                break;
            }
            case 103: {
                this.lockOnTarget();
                break;
            }
            case 104: {
                this.initChase();
                break;
            }
            case 105: {
                this.fireBullet();
                break;
            }
            case 106: {
                this.initDoubleShot();
                break;
            }
            case 108: {
                this.initFireShots();
                break;
            }
            case 109: {
                this.initStandFrames();
                break;
            }
            case 110: {
                this.initMoveFrames();
                break;
            }
            case 111: {
                this.spreadShot();
                break;
            }
            case 112: {
                // Shifts the attack 20 units left when `side` is 0 and right otherwise, using
                // `side` rather than `facing`.
                burst = 2;
                anim = new AnimFrame(140, 70, 70);
                if (side == 0) {
                    x -= 20;
                } else {
                    x += 20;
                }
                nextPhase = 15;
                break;
            }
            case 113:
            case 150:
            case 151:
            case 152:
            case 153: {
                summonGuards();
                break;
            }
            case 114: {
                lightShot();
                break;
            }
            case 115: {
                volleyShot();
                break;
            }
            case 116: {
                burstShot();
                break;
            }
            case 117: {
                initApproach();
                break;
            }
            case 118: {
                initScanTargets();
                break;
            }
            case 119: {
                initHurt();
                break;
            }
            case 120: {
                initSpreadAttack();
                break;
            }
            case 121: {
                initRetreat();
                break;
            }
            case 122: {
                initCharge();
                break;
            }
            case 123:
            case 185:
            case 217: {
                initReset();
                break;
            }
            case 124:
            case 186:
            case 218: {
                initWait();
                break;
            }
            case 125:
            case 187: {
                initIdleDrop();
                break;
            }
            case 126:
            case 192: {
                initLaunchMissileFast();
                break;
            }
            case 127:
            case 193:
            case 225: {
                initFlyBy();
                break;
            }
            case 128: {
                nextPhase = 10;
                break;
            }
            case 129:
            case 130: {
                nextPhase = 16;
                break;
            }
            case 131: {
                nextPhase = 6;
                break;
            }
            case 132: {
                nextPhase = 10;
                break;
            }
            case 133: {
                anim = new AnimFrame(193, 25, 15);
                anim2 = new AnimFrame(68, 28, 44);
                nextPhase = 15;
                waitTicks = 18;
                break;
            }
            case 134:
            case 135: {
                anim = new AnimFrame(193, 25, 15);
                anim2 = new AnimFrame(68, 28, 44);
                anim3 = new AnimFrame(194, 48, 34, 1);
                // Attacks 134 and 135 share three frames, and only 135 also gets `anim4`.
                if (attack == 135) {
                    anim4 = new AnimFrame(30, 38, 38);
                }
                nextPhase = 20;
                waitTicks = 18;
                break;
            }
            case 136: {
                anim = new AnimFrame(183, 20, 54);
                anim2 = new AnimFrame(8, 40, 47, 40, 47);
                nextPhase = 15;
                // The vertical position is aligned to the owner's feet (`posY`) for 136 through
                // 138.
                y = gameState.posY;
                break;
            }
            case 137:
            case 138: {
                anim = new AnimFrame(183, 20, 54);
                anim2 = new AnimFrame(8, 40, 47, 40, 47);
                nextPhase = 20;
                y = gameState.posY;
                break;
            }
            case 139: {
                nextPhase = 20;
                dashAttack();
                break;
            }
            case 140: {
                // `nextPhase` 40 is set before `spawnTurrets()`, which can still change it.
                nextPhase = 40;
                spawnTurrets();
                break;
            }
            case 141: {
                castFlameWave();
                break;
            }
            case 142: {
                castShockwave();
                break;
            }
            case 154: {
                approachPlayer();
                break;
            }
            case 155: {
                startCharge();
                break;
            }
            case 156: {
                nextPhase = 33;
                break;
            }
            case 157: {
                diveToGround();
                break;
            }
            case 158:
            case 177: {
                initStrike();
                break;
            }
            case 159: {
                initLaunchMissile();
                break;
            }
            case 160: {
                shootTriple();
                break;
            }
            case 161: {
                initPrepare();
                break;
            }
            case 162: {
                initDrop();
                break;
            }
            case 164:
            case 227: {
                fireHomingBurst();
                break;
            }
            case 165: {
                this.done = true;
                this.side = (byte) this.gameState.facingDir;
                // Effect 85 is spawned twice with the same arguments at the same point before the
                // owner's position is saved.
                Effects.spawn((short) 85, 0, this.x, this.y, 900, this.side, this.source);
                Effects.spawn((short) 85, 0, this.x, this.y, 900, this.side, this.source);
                this.y = this.gameState.posY;
                this.gameState.savedX = this.gameState.posX;
                this.gameState.savedY = this.gameState.posY;
                this.anim = new AnimFrame(101, 40, 47);
                this.nextPhase = 40;
                return true;
            }
            case 166: {
                this.done = true;
                this.side = (byte) this.gameState.facingDir;
                this.y = this.gameState.posY;
                this.gameState.savedX = this.gameState.posX;
                this.gameState.savedY = this.gameState.posY;
                this.anim = new AnimFrame(101, 40, 47);
                this.nextPhase = 20;
                return true;
            }
            case 167: {
                this.anim = new AnimFrame(152, 25, 21);
                this.anim2 = new AnimFrame(201, 64, 50, 45, 35);
                this.anim3 = new AnimFrame(217, 39, 18);
                this.anim4 = new AnimFrame(92, 64, 126, 45, 89, 1);
                this.anim5 = new AnimFrame(218, 64, 64);
                this.x = this.gameState.posX;
                this.y = this.gameState.posY + 10;
                this.nextPhase = 30;
                // The anchor records the start point after `x`/`y` were placed on the owner, with
                // `y` 10 below `posY`.
                this.anchorX = this.x;
                this.anchorY = this.y;
                this.frameIndex = -1;
                break;
            }
            case 168: {
                this.nextPhase = 10;
                this.anim = new AnimFrame(255, 42, 50, 3);
                this.y = this.gameState.posY;
                break;
            }
            case 169:
            case 237: {
                this.anim = new AnimFrame(240, 30, 73, 1);
                this.anim2 = new AnimFrame(241, 40, 27, 2);
                this.anim3 = new AnimFrame(104, 30, 30);
                this.anim4 = new AnimFrame(242, 49, 28, 2);
                this.anim5 = new AnimFrame(243, 36, 39);
                this.nextPhase = 33;
                // The attack is placed on the target rather than the owner, and `anchorY` is a
                // fixed 240 instead of a sprite coordinate.
                this.x = this.target.posX;
                this.y = this.target.posY;
                this.anchorY = 240;
                break;
            }
            case 170:
            case 238: {
                this.anim = new AnimFrame(244, 20, 37, 3);
                this.anim2 = new AnimFrame(152, 25, 21);
                this.anim5 = new AnimFrame(243, 36, 39);
                this.anim3 = new AnimFrame(240, 30, 73, 1);
                this.anim4 = new AnimFrame(241, 40, 27, 2);
                this.nextPhase = 43;
                this.waitTicks = 30;
                if (this.active) {
                }
                break;
            }
            case 171:
            case 239: {
                this.y = this.target.posY;
                this.x = this.target.posX;
                // Attacks 171 and 239 also start on the target's position and wait 16 ticks before
                // phase 24.
                this.anim = new AnimFrame(118, 62, 64, 47, 48);
                this.anim2 = new AnimFrame(174, 40, 40);
                this.anim3 = new AnimFrame(247, 49, 28);
                this.anim4 = new AnimFrame(254, 30, 40);
                this.waitTicks = 16;
                this.nextPhase = 24;
                break;
            }
            case 172:
            case 240: {
                this.nextPhase = 24;
                this.anim = new AnimFrame(254, 30, 40);
                if (this.active) {
                }
                break;
            }
            case 173: {
                nextPhase = 8;
                anim = new AnimFrame(257, 15, 51);
                anim2 = new AnimFrame(3, 30, 50);
                waitTicks = 12;
                // Moves 30 units in the facing direction. With `facing` -1, `x` drops by 30.
                x += facing * 30;
                break;
            }
            case 174: {
                nextPhase = 12;
                anim = new AnimFrame(219, 47, 7);
                waitTicks = 7;
                break;
            }
            case 175: {
                frameIndex = -1;
                nextPhase = 8;
                anim = new AnimFrame(258, 35, 28);
                break;
            }
            case 178: {
                anim = new AnimFrame(266, 80, 100, 64, 80, 2);
                anim2 = new AnimFrame(201, 64, 50, 45, 35);
                nextPhase = 35;
                // Effect 30 spawns a full owner height above `posY`. The attack then steps 15
                // units against `facing`, and `variant` -1 marks that no variant was chosen here.
                Effects.spawn((short) 30, 0, x, gameState.posY - gameState.height, 200, side, source);
                this.x -= facing * 15;
                this.y = this.gameState.posY;
                this.waitTicks = 10;
                this.variant = -1;
                break;
            }
            case 179:
            case 241: {
                this.nextPhase = 26;
                // Item 2037 on the owner selects the alternate animation set
                if (this.gameState.items != null) {
                    // Scans the owner's items and stops at the first with id 2037. That item
                    // selects the four-frame set and `variant` 1, and for attack 241 a fifth frame
                    // too.
                    for (int i = 0; i < this.gameState.items.size(); i++) {
                        Item item;
                        if ((item = (Item) this.gameState.items.elementAt(i)).id == 2037) {
                            this.anim = new AnimFrame(267, 46, 53);
                            this.anim2 = new AnimFrame(270, 80, 47);
                            this.anim3 = new AnimFrame(271, 130, 80, 3);
                            this.anim4 = new AnimFrame(272, 50, 24);
                            if (attack == 241) {
                                anim5 = new AnimFrame(224, 22, 28);
                            }
                            this.variant = 1;
                            break;
                        }
                    }
                }
                // The default frames and `variant` 0 are used only when `anim` is still null here.
                // An `anim` already set when this method was entered also skips them.
                if (this.anim == null) {
                    this.anim = new AnimFrame(10, 40, 47);
                    this.anim2 = new AnimFrame(260, 54, 54, 1);
                    this.variant = 0;
                }
                // Attack 241 sets `appearFadeLimit` to 1 whichever frame set was chosen.
                if (attack == 241) {
                    appearFadeLimit = 1;
                }
                break;
            }
            case 180:
            case 212: {
                nextPhase = 20;
                // Same mapping as attack 83: a `facingDir` of 0 gives `side` 0, and anything else
                // gives 2. Attack 212 additionally replaces `anim`.
                if (this.gameState.facingDir == 0) {
                    this.side = 0;
                } else {
                    this.side = 2;
                }
                if (attack == 212) {
                    anim = new AnimFrame(61, 24, 30);
                }
                break;
            }
            case 195: {
                anim = new AnimFrame(238, 30, 73);
                anim2 = new AnimFrame(195, 40, 27);
                nextPhase = 20;
                // Spawns 20 units behind the facing direction and 5 above the owner's mid-height.
                Effects.spawn((short) 30, 0, this.x - this.facing * 20, this.gameState.posY - this.gameState.height / 2 - 5, 300, this.side, this.source);
                break;
            }
            case 196: {
                anim = new AnimFrame(225, 24, 32);
                anim2 = new AnimFrame(286, 50, 100);
                anim3 = new AnimFrame(98, 78, 70);
                Effects.spawn((short) 30, 0, this.x, this.gameState.posY - this.gameState.height / 2, 800, this.side, this.source);
                this.nextPhase = 25;
                break;
            }
            case 197: {
                anim = new AnimFrame(287, 76, 27);
                nextPhase = 8;
                // Steps 20 units along `facing` and lowers `y` by 10 before phase 8.
                this.x += facing * 20;
                this.y -= 10;
                break;
            }
            case 198: {
                anim = new AnimFrame(288, 30, 30);
                nextPhase = 20;
                this.waitTicks = 12;
                this.x += facing * 25;
                break;
            }
            case 199: {
                anim = new AnimFrame(291, 47, 48);
                this.nextPhase = 16;
                // `source` equals `gameState` (set before the switch), so this aligns `y` with the
                // owner's `posY`.
                this.y = this.source.posY;
                break;
            }
            case 200: {
                // This is the only case that recomputes `facing` after changing `side`. It uses
                // the same rule as the start: `side` 2 gives 1, and any other gives -1.
                side = (byte) gameState.facingDir;
                facing = -1;
                if (side == 2) {
                    facing = 1;
                }
                anim = new AnimFrame(292, 78, 24);
                anim2 = new AnimFrame(293, 50, 14);
                nextPhase = 16;
                waitTicks = 10;
                // Turns off the owner's movement and pushes the attack 30 units forward and 5 up
                // before spawning effect 30 at the new point.
                gameState.moveEnabled = false;
                x += facing * 30;
                y -= 5;
                Effects.spawn((short) 30, 0, x, y, 800, side, source);
                break;
            }
            case 201: {
                nextPhase = 16;
                waitTicks = 10;
                Effects.spawn((short) 30, 0, this.x, this.y, 400, this.side, this.source);
                this.y = this.gameState.posY;
                break;
            }
            case 202: {
                anim = new AnimFrame(295, 34, 24);
                waitTicks = 12;
                // Spawns 10 units above the top of the owner, since `posY - height` is the owner's
                // top edge.
                Effects.spawn((short) 30, 0, this.x, this.gameState.posY - this.gameState.height - 10, 400, this.side, this.source);
                this.nextPhase = 16;
                break;
            }
            case 203: {
                anim = new AnimFrame(296, 36, 63);
                nextPhase = 16;
                y = source.posY;
                break;
            }
            case 204: {
                nextPhase = 26;
                anim2 = new AnimFrame(297, 83, 47);
                anim3 = new AnimFrame(272, 50, 24);
                break;
            }
            case 205: {
                anim = new AnimFrame(224, 22, 28);
                anim2 = new AnimFrame(32, 45, 45);
                nextPhase = 60;
                break;
            }
            case 208: {
                initMissileRain();
                break;
            }
            case 209:
            case 242: {
                initWalkSequence();
                break;
            }
            case 210:
            case 243: {
                initLaserSweep();
                break;
            }
            case 211:
            case 244: {
                initMissileBlast();
                break;
            }
            case 219: {
                this.anim = new AnimFrame(323, 92, 64);
                this.anim2 = new AnimFrame(183, 20, 54);
                this.nextPhase = 26;
                Effects.spawn((short) 30, 0, this.x + this.facing * 15, this.y, 200, this.side, this.source);
                // Per-step frame order with 22 entries. The owner position becomes the anchor once
                // `x`/`y` are in place.
                this.frameSequence = new int[]{-1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
                this.anchorX = this.gameState.posX;
                this.anchorY = this.gameState.posY;
                break;
            }
            case 224: {
                initLightningSweep();
                break;
            }
            case 233: {
                anim = new AnimFrame(107, 50, 54);
                nextPhase = 20;
                break;
            }
            case 245:
            case 251: {
                this.anim = new AnimFrame(357, 100, 100, 2);
                this.anim2 = new AnimFrame(358, 51, 22);
                this.nextPhase = 22;
                this.x += this.facing * 30;
                // Twelve rows of `{type, dx, dy}`, three per type 0 to 3. Attacks 249 and 252 use
                // the same layout, but their largest `dx` per type reaches 35 or 40 instead of 25
                // or 30.
                this.offsetTable = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 25, 0}, {1, 0, -15}, {1, 10, -5}, {1, 20, 5}, {2, 10, 0}, {2, 15, 5}, {2, 30, 15}, {3, 0, 0}, {3, 10, 0}, {3, 30, 0}};
                break;
            }
            case 246:
            case 253: {
                this.anim = new AnimFrame(351, 35, 62);
                this.anim2 = new AnimFrame(354, 40, 47);
                this.nextPhase = 26;
                Effects.spawn((short) 30, 0, this.x, this.y, 400, this.side, this.source);
                break;
            }
            case 247:
            case 254: {
                // Places the attack 8 units below the owner's top edge. For example, `posY` 200
                // with `height` 60 gives 148.
                this.y = this.gameState.posY - this.gameState.height + 8;
                this.anim = new AnimFrame(352, 52, 15);
                this.anim2 = new AnimFrame(353, 9, 7);
                this.anim3 = new AnimFrame(355, 9, 10);
                this.anim4 = new AnimFrame(224, 22, 28);
                this.nextPhase = 24;
                Effects.spawn((short) 30, 0, this.x, this.y, 400, this.side, this.source);
                this.waitTicks = 140;
                // When owner and target are less than 32 units apart horizontally, the owner is
                // moved `facing << 5`, which is 32 units against `facing`. With `facing` 1 its
                // `posX` drops by 32, and with -1 it rises by 32.
                if (MathUtil.abs(this.gameState.posX - this.target.posX) < 32) {
                    this.gameState.posX -= this.facing << 5;
                }
                break;
            }
            case 248:
            case 255: {
                initLightningSummon();
                break;
            }
            case 249:
            case 252: {
                this.anim = new AnimFrame(357, 100, 100, 2);
                this.anim2 = new AnimFrame(359, 64, 64);
                this.anim3 = new AnimFrame(183, 20, 54);
                this.nextPhase = 22;
                this.x += this.facing * 30;
                // Same row layout as attacks 245/251, with larger `dx` values in the last row of
                // types 0 to 2.
                this.offsetTable = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 35, 0}, {1, 0, -15}, {1, 10, -5}, {1, 30, 5}, {2, 10, 0}, {2, 15, 5}, {2, 40, 15}, {3, 0, 0}, {3, 10, 0}, {3, 40, 0}};
                break;
            }
            case 250: {
                initTeleportBurst();
                break;
            }
            case 10001: {
                this.anim = new AnimFrame(173, 70, 42, 50, 30);
                this.anim2 = new AnimFrame(172, 60, 43);
                // Codes from 10001 upward centre the effect on the owner. Dividing `height` by 2
                // gives mid-body and by 4 gives a quarter height. For example, `posY` 200 with
                // `height` 60 gives 170 or 185.
                this.x = this.gameState.posX;
                this.y = this.gameState.posY - this.gameState.height / 2;
                this.frameIndex = -1;
                break;
            }
            case 10002: {
                this.anim = new AnimFrame(76, 32, 70);
                this.anim2 = new AnimFrame(129, 40, 80);
                this.x = this.gameState.posX;
                this.y = this.gameState.posY;
                this.nextPhase = 22;
                break;
            }
            case 10003: {
                this.anim = new AnimFrame(77, 64, 75, 43, 50);
                this.x = this.gameState.posX;
                this.y = this.gameState.posY - this.gameState.height / 4;
                break;
            }
            case 10004: {
                anim = new AnimFrame(174, 40, 40);
                anim2 = new AnimFrame(26, 40, 40);
                x = gameState.posX;
                y = gameState.posY;
                nextPhase = 30;
                break;
            }
            case 10005: {
                // `effectSide` on the owner is set from this attack's `side` so the owner carries
                // the same side value.
                gameState.effectSide = side;
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                break;
            }
            case 10006:
            case 10011: {
                this.anim2 = new AnimFrame(172, 60, 43);
                this.frameIndex = -1;
                break;
            }
            case 10007: {
                this.anim = new AnimFrame(118, 62, 64, 47, 48);
                this.anim2 = new AnimFrame(173, 70, 42, 50, 30);
                break;
            }
            case 10008: {
                this.frameIndex = -1;
                this.anim = new AnimFrame(175, 13, 11);
                this.gameState.effectSide = this.side;
                this.x = this.gameState.posX;
                this.y = this.gameState.posY - this.gameState.height / 2;
                break;
            }
            case 10009: {
                this.gameState.effectSide = this.side;
                this.nextPhase = 30;
                break;
            }
            case 10010:
            case 10013: {
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                anim = new AnimFrame(178, 70, 65);
                // `burst` is 2 for these codes, while 10017, 10020, 10021, 10022 and 10024 use 3.
                burst = 2;
                break;
            }
            case 10012: {
                initSwoop();
                break;
            }
            case 10015: {
                spawnRandomBurst();
                break;
            }
            case 10017: {
                this.gameState.effectSide = this.side;
                x = gameState.posX;
                y = gameState.posY - gameState.height / 4;
                anim = new AnimFrame(180, 32, 63);
                burst = 3;
                break;
            }
            case 10018: {
                gameState.effectSide = side;
                x = gameState.posX;
                y = gameState.posY;
                anim = new AnimFrame(8, 40, 47, 40, 47);
                break;
            }
            case 10019: {
                gameState.effectSide = side;
                x = gameState.posX;
                y = gameState.posY;
                nextPhase = 8;
                break;
            }
            case 10020: {
                this.gameState.effectSide = this.side;
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                anim = new AnimFrame(189, 37, 62);
                burst = 3;
                frameIndex = -1;
                break;
            }
            case 10021:
            case 10022: {
                gameState.effectSide = side;
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                anim = new AnimFrame(181, 47, 63, 38, 51);
                burst = 3;
                frameIndex = -1;
                break;
            }
            case 10023: {
                nextPhase = 4;
                break;
            }
            case 10024: {
                // `clearTargets()` runs before the owner is updated and frames are assigned, both
                // here and for 10025.
                clearTargets();
                gameState.effectSide = side;
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                anim = new AnimFrame(181, 47, 63, 38, 51);
                anim2 = new AnimFrame(172, 60, 43);
                burst = 3;
                frameIndex = -1;
                break;
            }
            case 10025: {
                clearTargets();
                gameState.effectSide = side;
                initBurstPhase();
                break;
            }
            case 10026: {
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                anim = new AnimFrame(182, 56, 80, 40, 57);
                burst = 2;
                frameIndex = -1;
                break;
            }
            case 10027: {
                // Each `Shot` in `effects` gets a type-22 projectile 30 units above it, carrying
                // the owner's `attackPower`, `team` and `effectSide`. An empty list spawns nothing
                // but still sets phase 10.
                for (int i = 0; i < effects.size(); i++) {
                    Shot shot = (Shot) effects.elementAt(i);
                    Effects.spawnProjectile((short) 22, 0, shot.x, shot.y - 30, gameState.attackPower, gameState.team, (byte) gameState.effectSide, source);
                }
                nextPhase = 10;
                break;
            }
            default:
                break;
        }

        // For the player's attacks: either flag each hit sprite, or knock back nearby team-1 sprites
        if (this.gameState == Effects.player) {
            // Walks the hit entries in `spawns` and skips null ones. Each entry is looked up by
            // its type and id, and entries whose sprite is not found are ignored.
            for (int i = 0; i < this.spawns.size(); i++) {
                SpawnEntry entry;
                if ((entry = (SpawnEntry) this.spawns.elementAt(i)) != null) {
                    // With `Effects.guardMode` 1, every found sprite only gets `hitFlag` set. Any
                    // other mode uses the distance-based shove below.
                    if (Effects.guardMode == 1) {
                        Sprite sprite;
                        if ((sprite = Sprite.find((int) entry.type, entry.id)) != null) {
                            sprite.hitFlag = true;
                        }
                    } else {
                        // Push team-1 sprites within 32 px away from the owner
                        Sprite sprite;
                        int dist;
                        // Only team-1 sprites whose horizontal distance from the owner is under 32
                        // are affected. The distance is absolute, so sprites on either side
                        // qualify.
                        if ((sprite = Sprite.find((int) entry.type, entry.id)) != null &&
                                sprite.team == 1 && (dist = MathUtil.abs(this.gameState.posX - sprite.posX)) < 32) {
                            // The shift is `facing` times (`dist` - 22). With `facing` 1, `dist`
                            // 10 moves the sprite by -12 and `dist` 30 moves it by +8. Knockback
                            // uses integer division: `dist` 10 gives 22 and `dist` 31 gives 11,
                            // both times `facing`.
                            sprite.posX += this.facing * (dist - 32 + 10);
                            sprite.knockback = (54 - dist) / 2 * this.facing;
                            // Sprites in state 4 or 2, or with `hp` at 0 or below, get knockback
                            // and velocity zeroed instead. All others switch to state 3 with a
                            // fresh timer and `refreshState()`.
                            if (sprite.state != 4 && sprite.state != 2 && sprite.hp > 0) {
                                sprite.state = 3;
                                sprite.stateTimer = 0;
                                sprite.refreshState();
                            } else {
                                sprite.knockback = 0;
                                sprite.velocity = 0;
                            }
                        }
                    }
                }
            }
        }

        // Resolve hits; an empty hit list ends the attack
        if (!this.done) {
            // Hits are resolved only when `done` is false. The early-return cases never reach
            // here, and `done` set before this call also skips resolution.
            this.applyHits(this.spawns, this.gameState, false);
            // An empty hit list after `applyHits` marks the attack ended and returns false, which
            // matches the documented return value.
            if (this.spawns.size() == 0) {
                this.ended = true;
                return false;
            }
        }
        // Reached when the attack is done, or when hits remain after resolution.
        return true;
    }
}
