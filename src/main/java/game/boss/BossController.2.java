/*
 * Runs one decision step of a boss-style actor that acts for a game-state object (`gameState`)
 * against an `Enemy` target. `advanceState` first checks that both are alive and records which
 * state issued the step. In restricted input mode a non-player actor can abandon the step through
 * `reset()`. Otherwise it switches on the numeric `state`: each case either calls a helper or sets
 * the timer, sprite slots, position, cooldown and effects directly. Afterwards, when the actor
 * belongs to the player, the enemies in `hitList` are marked or pushed back, and a final hit scan
 * decides whether the step reports success.
 */
package game.boss;

import game.com.silvershield.haitacVN.ObjectList;

/**
 * A single method, `advanceState`, does all the work here, using the extra fields declared below
 * alongside position, timer, slot and hit-list fields from `Actor`.
 */
public final class BossController extends Actor
{
    /**
     * A table of three-int rows, assigned in states 245/251 and 249/252. In both tables the first
     * value runs 0 to 3, with three rows per value, and the second value grows within each group.
     */
    private int[][] attackFrames;

    /**
     * Holds the value `timer` had in state 23 after `aimAt` ran and before it was raised to at
     * least 5, so it can be lower than the timer actually used.
     */
    private int finalPhase;
    /**
     * Set to true when the step runs for the player or wins a one-in-three roll. Nothing in this
     * method sets it back to false, so once true it stays true for later steps.
     */
    private boolean active;

    /**
     * Must be non-null and alive for any step to run. Several states copy its position into `x`,
     * `y` or `targetY`, and state 247/254 measures horizontal distance to it.
     */
    private Enemy target;
    /**
     * Read only in state 10027, where each element is cast to `Missile`, so every element must be
     * a `Missile` or the cast throws `ClassCastException`.
     */
    private ObjectList followers;

    /**
     * Returns false when the owner or target is missing or dead, or when the final hit scan leaves
     * `hitList` empty. Returns true on a restricted-mode reset, on the early-returning states (17,
     * 46, 165, 166), or after a scan that found hits.
     */
    public final boolean advanceState()
    {
        // Both references are checked before any field is written, so a failed precondition leaves
        // the actor exactly as it was.
        if (gameState == null || target == null
            || gameState.isDead() || target.isDead())
            return false;
        // The player's own actor always becomes active. Any other owner does so only when
        // `RandomUtil.nextInt(3)` returns 0.
        if (gameState == Effects2.player || RandomUtil.nextInt(3) == 0)
            active = true;
        // `lastState` is captured before the switch because every `spawnEffect` call below passes
        // it as the effect's source.
        lastState = gameState;
        // `facing` is a sign used in offsets such as `x += facing * 30`. It starts at -1 and
        // becomes 1 only when `side` is 2, so side 0 moves left and side 2 moves right.
        facing = -1;
        // Applies only to non-player owners in restricted mode. Such a step is dropped, with
        // `reset()` and a true return, when the owner is too far from the player or too many
        // effects are alive.
        if (Input.restrictedMode && gameState != Effects2.player)
        {
            // If `Enemy.distance` reports more than 120 between the player and the owner, the step
            // ends here without running any state.
            if (Enemy.distance(Effects2.player.posX, Effects2.player.posY, 
                gameState.posX, gameState.posY) > 120)
            {
                reset();
                return true;
            }
            // Caps the load: with more than 30 active effects, no new attack is started this step.
            if (Effects2.activeEffects.size() > 30)
            {
                reset();
                return true;
            }
        }
        if (side == 2)
            facing = 1;
        
        // AI
        switch (state)
        {
            // Many state ids share one helper (for example 2, 228 and 259 to 261 all call
            // `initBurstAttack`). Ids not listed fall through the switch with no change before the
            // hit handling below.
            case 0:
                initSpawn();
                break;
            case 1:
            case 37:
                wanderAway();
                break;
            case 2:
            case 228: 
            case 259:
            case 260:
            case 261:
                initBurstAttack();
                break;
            case 3:
            case 229:
            case 262:
            case 263:
            case 264:
                initSpreadBlast();
                break;
            case 4:
            case 230:
                initWaveAttack();
                break;
            case 5:
            case 231:
                initTripleSpread();
                break;
            case 6:
            case 232:
                initWalkFrames();
                break;
            case 7:
                fireVolley();
                break;
            case 9:
            case 53:
            case 163:
                throwBomb();
                break;
            case 10:
            case 234:
                initHopFrames();
                break;
            case 11:
                // Cases 11 and 139 both call `castWideShot` and differ only in the timer set
                // first: 15 here, 20 in case 139.
                timer = 15;
                castWideShot();
                break;
            case 12:
            case 49:
            case 50:
            case 188:
            case 220:
                transformForm();
                break;
            case 13:
            case 258:
                initShotBurst();
                break;
            case 14:
            case 44:
                timer = 9;
                break;
            case 15:
            case 38:
                setCooldownByType();
                break;
            case 16:
            case 51:
                flankAttack();
                break;
            // One of four cases (17, 46, 165, 166) that set `done` and return true at once. This
            // skips both the player hit handling and the final hit scan. The owner's current
            // position is saved into `savedX`/`savedY` first.
            case 17:
                done = true;
                // Copies the owner's direction straight into `side`. `facing` was already computed
                // from the old side, so it is not updated here.
                side = (byte)gameState.direction;
                y = gameState.posY;
                gameState.savedX = gameState.posX;
                gameState.savedY = gameState.posY;
                slot = new Slot(101, 40, 47);
                timer = 20;
                return true;
            case 18:
                initChaseFrames();
                break;
            case 19:
                prepareSwoop();
                break;
            case 20:
                // `pending` is set to -1 and the effect is placed half the owner's height above
                // its feet. The actor's own `y` is then set 20 below the owner's `posY`.
                timer = 24;
                pending = -1;
                slot = new Slot(171, 153, 84, 100, 54);
                Effects2.spawnEffect((short)30, 0, x, gameState.posY - gameState.height 
                    / 2, 600, side, lastState);
                y = gameState.posY + 20;
                break;
            case 21:
            case 33:
            case 176:
                timer = 8;
                break;
            case 22:
            case 98:
                lockOnTarget();
                break;
            case 23:
                // The timer starts at 3 and may be changed by `aimAt`. If it is still 3
                // afterwards, `finalPhase` keeps 3 and the timer is raised to 5.
                timer = 3;
                slot = new Slot(20, 10, 10);
                cooldown = 18;
                // Lifts the actor 5 up, then shifts it 10 by `side` (not `facing`): side 0 goes
                // left, any other side goes right.
                y -= 5;
                if (side == 0)
                    x -= 10;
                else
                    x += 10;
                // Aims along the offset from the actor's shifted position to `(targetX, targetY)`,
                // so the shift above affects the aim direction.
                aimAt(targetX - x, targetY - y, null);
                Effects2.spawnEffect((short)3, 0, x, y, side, lastState);
                finalPhase = timer;
                if (timer < 5)
                    timer = 5;
                break;
            case 24:
            case 80:
                timer = 14;
                break;
            case 25:
            case 235:
                enterIdlePhase();
                break;
            case 26:
            case 236:
                // Calls `rollVelocity` with (10, 5, 10, true), then sets a 20-tick timer and
                // aligns `y` with the owner.
                rollVelocity(10, 5, 10, true);
                timer = 20;
                slot = new Slot(99, 32, 32);
                y = gameState.posY;
                if (active);
                break;
            case 27:
                initAimAttack();
                break;
            case 28:
                initHoverAttack();
                break;
            case 29:
                computeApproachPath();
                break;
            case 30:
                retreatBack();
                break;
            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
                enterEnrage();
                break;
            case 32:
                initTargetChase();
                break;
            case 34:
            case 35:
                pullPlayerToHand();
                break;
            case 36:
                initDuckFrames();
                break;
            case 39:
                initSlideFrames();
                break;
            case 40:
                initSideStep();
                break;
            case 41:
                initIdleWait();
                break;
            // Cases 42 and 43 both call `resetToPlayerY` and differ only in timer (15 versus 20).
            case 42:
                timer = 15;
                resetToPlayerY();
                break;
            case 43:
                timer = 20;
                resetToPlayerY();
                break;
            case 45:
                initStunFrames();
                break;
            case 46:
                // Saves the owner's position and drops any attachment before spawning effect 85.
                // It then ends the step early with a one-tick timer, like case 17.
                gameState.savedX = gameState.posX;
                gameState.savedY = gameState.posY;
                if (gameState.attachment != null)
                    gameState.attachment = null;
                Effects2.spawnEffect((short)85, 0, x, y, 500, side, lastState);
                done = true;
                timer = 1;
                return true;
            case 47:
            case 48:
                alignToPlayerY();
                break;
            case 52:
            case 189:
            case 221:
                emitSparks();
                break;
            case 54:
                initShootFrames();
                break;
            case 57:
            case 64:
            case 66:
            case 206:
            case 207:
                summonMinions();
                break;
            case 58:
                launchMissile();
                break;
            case 59:
            case 60:
                initHurtFrames();
                break;
            case 61:
                enterDivePhase();
                break;
            case 62:
                enterRetreatPhase();
                break;
            case 63:
            case 190:
            case 222:
                chargeBurst();
                break;
            case 65:
            case 70:
            case 107:
                initCrouchFrames();
                break;
            case 67:
            case 68:
            case 69:
            case 194:
            case 226:
                fireShot();
                break;
            case 71:
            case 145:
            case 146:
            case 147:
            case 148:
                selectShotType();
                break;
            case 72:
            case 92:
                bitePlayer();
                break;
            case 73:
            case 74:
                swipe();
                break;
            case 75:
                fireAimedShot();
                break;
            case 76:
                lungeStrike();
                break;
            case 77:
                sweepAttack();
                break;
            case 78:
                timer = 6;
                break;
            case 79:
                timer = 8;
                break;
            case 81:
            case 143:
            case 149:
                backstepHop();
                break;
            case 82:
            case 144:
                sideDash();
                break;
            case 83:
                timer = 16;
                // Unlike case 17, the direction is normalised: 0 stays 0 and every other value
                // maps to side 2.
                if (gameState.direction == 0)
                    side = (byte)0;
                else
                    side = (byte)2;
                break;
            case 84:
            case 181:
            case 213:
                pounceOnPlayer();
                break;
            case 85:
            case 182:
            case 214:
                setupAirborne();
                break;
            case 86:
            case 183:
            case 215:
                dropFromSky();
                break;
            case 87:
            case 184:
            case 216:
                spinAttack();
                break;
            case 88:
                Effects2.spawnEffect((short)30, 0, x, y - 30, 300, side, lastState);
                timer = 8;
                break;
            case 89:
                deployScatter();
                break;
            case 90:
            case 91:
                timer = 1;
                break;
            case 93:
                // Locks the vertical target to the enemy's current `posY` for this 32-tick state.
                targetY = target.posY;
                timer = 32;
                slot = new Slot(8, 40, 47, 40, 47);
                break;
            case 94:
                bounceBack();
                break;
            case 95:
                slideBack();
                break;
            case 96:
                summonHazard();
                break;
            case 97:
                rollAway();
                break;
            case 99:
                retreatStep();
                break;
            case 100:
                chargeHorizontal();
                break;
            case 101:
                setRecoilSpeed();
                break;
            case 102:
                tumbleBack();
                break;
            case 103:
                snapToTarget();
                break;
            case 104:
                initFloatFrames();
                break;
            case 105:
                fireShot2();
                break;
            case 106:
                spawnSideShots();
                break;
            case 108:
                spawnTwinBolts();
                break;
            case 109:
                initIdleFrames();
                break;
            case 110:
                initMoveFrames();
                break;
            case 111:
                fireTwinArc();
                break;
            case 112:
                // Pushes the actor 20 toward `side` (side 0 left, otherwise right) and raises
                // `tier` to 2.
                tier = 2;
                slot = new Slot(140, 70, 70);
                if (side == 0)
                    x -= 20;
                else
                    x += 20;
                timer = 15;
                break;
            case 113:
            case 150:
            case 151:
            case 152:
            case 153:
                setStance();
                break;
            case 114:
                shortHop();
                break;
            case 115:
                launchHomingShot();
                break;
            case 116:
                spitProjectile();
                break;
            case 117:
                initChargeAttack();
                break;
            case 118:
                scanTargetsAndSpawn();
                break;
            case 119:
                initRetreatFrames();
                break;
            case 120:
                initSpreadAttack();
                break;
            case 121:
                initDashAttack();
                break;
            case 122:
                initLeapAttack();
                break;
            case 123:
            case 185:
            case 217:
                initEnterState();
                break;
            case 124:
            case 186:
            case 218:
                initPauseState();
                break;
            case 125:
            case 187:
                initWaitState();
                break;
            case 126:
            case 192:
                launchMissileAlt();
                break;
            case 127:
            case 193:
            case 225:
                initPatternShot();
                break;
            case 128:
                timer = 10;
                break;
            case 129:
            case 130:
                timer = 16;
                break;
            case 131:
                timer = 6;
                break;
            case 132:
                timer = 10;
                break;
            case 133:
                slot = new Slot(193, 25, 15);
                slot2 = new Slot(68, 28, 44);
                timer = 15;
                cooldown = 18;
                break;
            case 134:
            case 135:
                slot = new Slot(193, 25, 15);
                slot2 = new Slot(68, 28, 44);
                slot3 = new Slot(194, 48, 34, 1);
                // State 135 uses the same layout as 134 plus a fourth slot. Both run 20 ticks with
                // cooldown 18.
                if (state == 135)
                    slot4 = new Slot(30, 38, 38);
                timer = 20;
                cooldown = 18;
                break;
            case 136:
                // Cases 136 and 137/138 build identical slots and differ only in timer (15 versus
                // 20).
                slot = new Slot(183, 20, 54);
                slot2 = new Slot(8, 40, 47, 40, 47);
                timer = 15;
                y = gameState.posY;
                break;
            case 137:
            case 138:
                slot = new Slot(183, 20, 54);
                slot2 = new Slot(8, 40, 47, 40, 47);
                timer = 20;
                y = gameState.posY;
                break;
            case 139:
                timer = 20;
                castWideShot();
                break;
            case 140:
                timer = 40;
                initSpinAttack();
                break;
            case 141:
                sideStep();
                break;
            case 142:
                fireAtTarget();
                break;
            case 154:
                chaseTarget();
                break;
            case 155:
                dashAtPlayer();
                break;
            case 156:
                timer = 33;
                break;
            case 157:
                stompGround();
                break;
            case 158:
            case 177:
                initGuardState();
                break;
            case 159:
                launchMissile2();
                break;
            case 160:
                initCastFrames();
                break;
            case 161:
                initChannelFrames();
                break;
            case 162:
                initRiseAttack();
                break;
            case 164:
            case 227:
                deployMines();
                break;
            case 165:
                done = true;
                side = (byte)gameState.direction;
                // Same as case 17 except that two identical effects of type 85 are spawned and the
                // timer is 40.
                Effects2.spawnEffect((short)85, 0, x, y, 900, side, lastState);
                Effects2.spawnEffect((short)85, 0, x, y, 900, side, lastState);
                y = gameState.posY;
                gameState.savedX = gameState.posX;
                gameState.savedY = gameState.posY;
                slot = new Slot(101, 40, 47);
                timer = 40;
                return true;
            case 166:
                done = true;
                side = (byte)gameState.direction;
                y = gameState.posY;
                gameState.savedX = gameState.posX;
                gameState.savedY = gameState.posY;
                slot = new Slot(101, 40, 47);
                timer = 20;
                return true;
            case 167:
                slot = new Slot(152, 25, 21);
                slot2 = new Slot(201, 64, 50, 45, 35);
                slot3 = new Slot(217, 39, 18);
                slot4 = new Slot(92, 64, 126, 45, 89, 1);
                slot5 = new Slot(218, 64, 64);
                // The actor snaps onto the owner, 10 below its `posY`, and that point is stored in
                // `anchorX`/`anchorY`.
                x = gameState.posX;
                y = gameState.posY + 10;
                timer = 30;
                anchorX = x;
                anchorY = y;
                pending = -1;
                break;
            case 168:
                timer = 10;
                slot = new Slot(255, 42, 50, 3);
                y = gameState.posY;
                break;
            case 169:
            case 237:
                slot = new Slot(240, 30, 73, 1);
                slot2 = new Slot(241, 40, 27, 2);
                slot3 = new Slot(104, 30, 30);
                slot4 = new Slot(242, 49, 28, 2);
                slot5 = new Slot(243, 36, 39);
                timer = 33;
                // Snaps to the target's position. `anchorY` is set to the fixed value 240 rather
                // than derived from any position.
                x = target.posX;
                y = target.posY;
                anchorY = 240;
                break;
            case 170:
            case 238:
                slot = new Slot(244, 20, 37, 3);
                slot2 = new Slot(152, 25, 21);
                slot5 = new Slot(243, 36, 39);
                slot3 = new Slot(240, 30, 73, 1);
                slot4 = new Slot(241, 40, 27, 2);
                timer = 43;
                cooldown = 30;
                if (active);
                break;
            case 171:
            case 239:
                y = target.posY;
                x = target.posX;
                slot = new Slot(118, 62, 64, 47, 48);
                slot2 = new Slot(174, 40, 40);
                slot3 = new Slot(247, 49, 28);
                slot4 = new Slot(254, 30, 40);
                cooldown = 16;
                timer = 24;
                break;
            case 172:
            case 240:
                timer = 24;
                slot = new Slot(254, 30, 40);
                if (active);
                break;
            case 173:
                timer = 8;
                slot = new Slot(257, 15, 51);
                slot2 = new Slot(3, 30, 50);
                cooldown = 12;
                // With `facing` -1 this moves the actor 30 left; with 1, 30 right.
                x += facing * 30;
                break;
            case 174:
                timer = 12;
                slot = new Slot(219, 47, 7);
                cooldown = 7;
                break;
            case 175:
                pending = -1;
                timer = 8;
                slot = new Slot(258, 35, 28);
                break;
            case 178:
                slot = new Slot(266, 80, 100, 64, 80, 2);
                slot2 = new Slot(201, 64, 50, 45, 35);
                timer = 35;
                Effects2.spawnEffect((short)30, 0, x, gameState.posY - gameState.height, 200, side, lastState);
                // Subtracts, so the actor moves 15 against its facing, while `variant` is set to
                // -1.
                x -= facing * 15;
                y = gameState.posY;
                cooldown = 10;
                variant = -1;
                break;
            case 179:
            case 241:
                timer = 26;
                // Scans the owner's buffs in order. The first `Item` with id 2037 selects the
                // four-slot layout (five on state 241) and `variant` 1. The `break` stops the scan
                // at that match.
                if (gameState.buffs != null)
                {
                    for (int i = 0; i < gameState.buffs.size(); ++i)
                    {
                        Item item;
                        if ((item = (Item)gameState.buffs.elementAt(i)).id == 2037)
                        {
                            slot = new Slot(267, 46, 53);
                            slot2 = new Slot(270, 80, 47);
                            slot3 = new Slot(271, 130, 80, 3);
                            slot4 = new Slot(272, 50, 24);
                            if (state == 241)
                                slot5 = new Slot(224, 22, 28);
                            variant = 1;
                            break;
                        }
                    }
                }
                // The fallback layout and `variant` 0 apply only when `slot` is still null at this
                // point, for example when `buffs` is null or holds no match.
                if (slot == null)
                {
                    slot = new Slot(10, 40, 47);
                    slot2 = new Slot(260, 54, 54, 1);
                    variant = 0;
                }
                // State 241 also switches `mode` to 1, whichever layout was chosen.
                if (state == 241)
                    mode = 1;
                break;
            case 180:
            case 212:
                timer = 20;
                if (gameState.direction == 0)
                    side = 0;
                else
                    side = 2;
                // Both states face the owner's direction (0 stays 0, others become 2). Only 212
                // also sets a slot.
                if (state == 212)
                    slot = new Slot(61, 24, 30);
                break;
            case 195:
                slot = new Slot(238, 30, 73);
                slot2 = new Slot(195, 40, 27);
                timer = 20;
                Effects2.spawnEffect((short)30, 0, x - facing * 20, gameState.posY - 
                    gameState.height / 2 - 5, 300, side, lastState);
                break;
            case 196:
                slot = new Slot(225, 24, 32);
                slot2 = new Slot(286, 50, 100);
                slot3 = new Slot(98, 78, 70);
                Effects2.spawnEffect((short)30, 0, x, gameState.posY - gameState.height / 2, 800, side, lastState);
                timer = 25;
                break;
            case 197:
                slot = new Slot(287, 76, 27);
                timer = 8;
                x += facing * 20;
                y -= 10;
                break;
            case 198:
                slot = new Slot(288, 30, 30);
                timer = 20;
                cooldown = 12;
                x += facing * 25;
                break;
            case 199:
                slot = new Slot(291, 47, 48);
                timer = 16;
                y = lastState.posY;
                break;
            case 200:
                // `side` changes here, so `facing` is recomputed in place. The 30-unit step and
                // the effect then follow the owner's new direction rather than the one computed at
                // the top.
                side = (byte)gameState.direction;
                facing = -1;
                if (side == 2)
                    facing = 1;
                slot = new Slot(292, 78, 24);
                slot2 = new Slot(293, 50, 14);
                timer = 16;
                cooldown = 10;
                // Takes control away from the owner while this 16-tick state runs. Nothing in this
                // method gives it back.
                gameState.controllable = false;
                x += facing * 30;
                y -= 5;
                Effects2.spawnEffect((short)30, 0, x, y, 800, side, lastState);
                break;
            case 201:
                timer = 16;
                cooldown = 10;
                Effects2.spawnEffect((short)30, 0, x, y, 400, side, lastState);
                y = gameState.posY;
                break;
            case 202:
                slot = new Slot(295, 34, 24);
                cooldown = 12;
                Effects2.spawnEffect((short)30, 0, x, gameState.posY - gameState.height - 10, 400, side, lastState);
                timer = 16;
                break;
            case 203:
                slot = new Slot(296, 36, 63);
                timer = 16;
                y = lastState.posY;
                break;
            case 204:
                timer = 26;
                slot2 = new Slot(297, 83, 47);
                slot3 = new Slot(272, 50, 24);
                break;
            case 205:
                slot = new Slot(224, 22, 28);
                slot2 = new Slot(32, 45, 45);
                timer = 60;
                break;
            case 208:
                enterFirePhase();
                break;
            case 209:
            case 242:
                enterSummonPhase();
                break;
            case 210:
            case 243:
                enterBurstPhase();
                break;
            case 211:
            case 244:
                enterPatternPhase();
                break;
            case 219:
                slot = new Slot(323, 92, 64);
                slot2 = new Slot(183, 20, 54);
                timer = 26;
                Effects2.spawnEffect((short)30, 0, x + facing * 15, y, 200, side, lastState);
                // A 22-entry sequence whose values are -1 or 0 to 7. It is stored with the owner's
                // current position as the anchor.
                pattern = new int[] {-1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
                anchorX = gameState.posX;
                anchorY = gameState.posY;
                break;
            case 224:
                enterLastPhase();
                break;
            case 233:
                slot = new Slot(107, 50, 54);
                timer = 20;
                break;
            case 245:
            case 251:
                slot = new Slot(357, 100, 100, 2);
                slot2 = new Slot(358, 51, 22);
                timer = 22;
                // Steps the actor 30 along `facing` before installing the frame table.
                this.x += facing * 30;
                // Each group of three rows shares a first value from 0 to 3. The table for states
                // 249/252 below matches this one except that each group's third row has a second
                // value 10 larger.
                attackFrames = new int[][]
                {
                    {0, 0, 0},
                    {0, 10, 0},
                    {0, 25, 0},
                    {1, 0, -15},
                    {1, 10, -5},
                    {1, 20, 5},
                    {2, 10, 0},
                    {2, 15, 5},
                    {2, 30, 15},
                    {3, 0, 0},
                    {3, 10, 0},
                    {3, 30, 0}
                };
                break;
            case 246:
            case 253:
                slot = new Slot(351, 35, 62);
                slot2 = new Slot(354, 40, 47);
                timer = 26;
                Effects2.spawnEffect((short)30, 0, x, y, 400, side, lastState);
                break;
            case 247:
            case 254:
                // Raises the actor to the owner's height minus 8 above its feet. `cooldown` 140 is
                // the longest set in this method.
                y = gameState.posY - gameState.height + 8;
                slot = new Slot(352, 52, 15);
                slot2 = new Slot(353, 9, 7);
                slot3 = new Slot(355, 9, 10);
                slot4 = new Slot(224, 22, 28);
                timer = 24;
                Effects2.spawnEffect((short)30, 0, x, y, 400, side, lastState);
                cooldown = 140;
                // If owner and target are less than 32 apart horizontally, the owner is pushed 32
                // (`facing << 5`) against its facing. Example: owner at 100, target at 110, facing
                // 1 gives owner `posX` 68.
                if (RandomUtil.abs(gameState.posX - target.posX) < 32)
                    gameState.posX -= facing << 5;
                break;
            case 248:
            case 255:
                enterChasePhase();
                break;
            case 249:
            case 252:
                slot = new Slot(357, 100, 100, 2);
                slot2 = new Slot(359, 64, 64);
                slot3 = new Slot(183, 20, 54);
                timer = 22;
                this.x += facing * 30;
                attackFrames = new int[][]
                {
                    {0, 0, 0},
                    {0, 10, 0},
                    {0, 35, 0},
                    {1, 0, -15},
                    {1, 10, -5},
                    {1, 30, 5},
                    {2, 10, 0},
                    {2, 15, 5},
                    {2, 40, 15},
                    {3, 0, 0},
                    {3, 10, 0},
                    {3, 40, 0}
                };
                break;
            case 250:
                enterChargePhase();
                break;
            case 10001:
                // The 10000-range states place the actor on the owner, usually at its feet, half
                // height or quarter height. Several also set `pending` to -1, copy `side` into the
                // owner's attack direction, or raise `tier`.
                slot = new Slot(173, 70, 42, 50, 30);
                slot2 = new Slot(172, 60, 43);
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                pending = -1;
                break;
            case 10002:
                slot = new Slot(76, 32, 70);
                slot2 = new Slot(129, 40, 80);
                x = gameState.posX;
                y = gameState.posY;
                timer = 22;
                break;
            case 10003:
                slot = new Slot(77, 64, 75, 43, 50);
                x = gameState.posX;
                y = gameState.posY - gameState.height / 4;
                break;
            case 10004:
                slot = new Slot(174, 40, 40);
                slot2 = new Slot(26, 40, 40);
                x = gameState.posX;
                y = gameState.posY;
                timer = 30;
                break;
            case 10005:
                gameState.attackDirection = side;
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                break;
            case 10006:
            case 10011:
                slot2 = new Slot(172, 60, 43);
                pending = -1;
                break;
            case 10007:
                slot = new Slot(118, 62, 64, 47, 48);
                slot2 = new Slot(173, 70, 42, 50, 30);
                break;
            case 10008:
                pending = -1;
                slot = new Slot(175, 13, 11);
                gameState.attackDirection = side;
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                break;
            case 10009:
                gameState.attackDirection = side;
                timer = 30;
                break;
            case 10010:
            case 10013:
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                slot = new Slot(178, 70, 65);
                tier = 2;
                break;
            case 10012:
                initFollowFrames();
                break;
            case 10015:
                initBlockFrames();
                break;
            case 10017:
                gameState.attackDirection = side;
                x = gameState.posX;
                y = gameState.posY - gameState.height / 4;
                slot = new Slot(180, 32, 63);
                tier = 3;
                break;
            case 10018:
                gameState.attackDirection = side;
                x = gameState.posX;
                y = gameState.posY;
                slot = new Slot(8, 40, 47, 40, 47);
                break;
            case 10019:
                gameState.attackDirection = side;
                x = gameState.posX;
                y = gameState.posY;
                timer = 8;
                break;
            case 10020:
                gameState.attackDirection = side;
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                slot = new Slot(189, 37, 62);
                tier = 3;
                pending = -1;
                break;
            case 10021:
            case 10022:
                gameState.attackDirection = side;
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                slot = new Slot(181, 47, 63, 38, 51);
                tier = 3;
                pending = -1;
                break;
            case 10023:
                timer = 4;
                break;
            case 10024:
                // Clears existing effects before repositioning and building a two-slot layout with
                // `tier` 3.
                resetEffects();
                gameState.attackDirection = side;
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                slot = new Slot(181, 47, 63, 38, 51);
                slot2 = new Slot(172, 60, 43);
                tier = 3;
                pending = -1;
                break;
            case 10025:
                // Clears effects and sets the attack direction before handing off to
                // `initSwoopAttack`.
                resetEffects();
                gameState.attackDirection = side;
                initSwoopAttack();
                break;
            case 10026:
                x = gameState.posX;
                y = gameState.posY - gameState.height / 2;
                slot = new Slot(182, 56, 80, 40, 57);
                tier = 2;
                pending = -1;
                break;
            case 10027:
                // For every follower, spawns effect 22 30 units above it, using the owner's attack
                // power, team and attack direction.
                for (int i = 0; i < followers.size(); ++i)
                {
                    Missile mis = (Missile)followers.elementAt(i);
                    Effects2.spawnEffect((short)22, 0, mis.x, mis.y - 30, 
                        gameState.attackPower, gameState.team, (byte)gameState.attackDirection, lastState);
                }
                timer = 10;
                break;
        }
        // Mark or push back the targets hit by this attack
        if (gameState == Effects2.player)
        {
            // Runs only for the player's actor. Each non-null `Bullet` in `hitList` is resolved to
            // an `Enemy` through its type and id, and entries with no matching enemy are skipped.
            for (int i = 0; i < hitList.size(); ++i)
            {
                Bullet bullet;
                if ((bullet = (Bullet)hitList.elementAt(i)) != null)
                {
                    // In world type 1 a hit enemy is only flagged as marked and never moved.
                    if (Effects2.worldType == 1)
                    {
                        Enemy enemy;
                        if ((enemy = Enemy.find((int)bullet.type, bullet.id))
                             != null)
                            enemy.marked = true;
                    }
                    else
                    {
                        Enemy enemy;
                        int dist;
                        // Otherwise only team-1 enemies closer than 32 horizontally to the owner
                        // are affected.
                        if ((enemy = Enemy.find((int)bullet.type, bullet.id))
                            != null && enemy.team == 1)
                            if ((dist = RandomUtil.abs(gameState.posX - enemy.posX)) 
                                < 32)
                            {
                                // The shift is `facing * (dist - 22)`. Example: dist 10 and facing
                                // 1 gives -12, moving the enemy against facing, while dist 30
                                // gives +8. Knockback is `(54 - dist) / 2 * facing` in integer
                                // division: dist 10 gives 22, dist 11 gives 21.
                                enemy.posX += facing * (dist - 32 + 10);
                                enemy.knockbackX = (54 - dist) / 2 * facing;
                                // Enemies in action state 4 or 2, or with no hp left, keep the
                                // position shift but have knockback and horizontal velocity zeroed
                                // instead of being sent to state 3.
                                if (enemy.actionState != 4 && enemy.actionState != 2 && enemy.hp > 0)
                                {
                                    // Restarts the enemy in action state 3 at frame 0, and
                                    // `refreshAction` applies the change.
                                    enemy.actionState = 3;
                                    enemy.actionFrame = 0;
                                    enemy.refreshAction();
                                }
                                else
                                    enemy.knockbackX = enemy.velocityX = 0;
                            }
                    }
                }
            }
        }
        // A `done` flag still set from an earlier step skips the scan, so the step counts as
        // successful even with no hits.
        if (!done)
        {
            // Runs the hit scan with `hitList` and the owner. If `hitList` is empty afterwards,
            // the step is marked finished and reports false.
            scanHits(hitList, gameState, false);
            if (hitList.size() == 0)
            {
                finished = true;
                return false;
            }
        }
        // Reached after a successful scan or when `done` was already set.
        return true;
    }
}
