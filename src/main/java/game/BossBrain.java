/*
 * Prepares one skill effect each time step runs. It requires a living caster and target, decides
 * whether this cast is empowered, may discard the cast under the low-effects setting, then
 * branches on skillId to set frames, position, timers and the next state, often by handing off to
 * a per-skill helper. After the branch, a cast by World.player either marks the sprites behind its
 * target spawn points or shoves nearby monsters aside. Unless skipHits is set, the inherited
 * targets list then goes to applyHits. Callers must set caster, target, skillId, facing and
 * targets first, and the boolean result tells whether the effect goes on.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;

/**
 * All per-skill setup runs through step, which reads and writes fields inherited from Actor2 such
 * as nextState, frameMain, x, y and skipHits.
 */
public final class BossBrain extends Actor2 {
    /**
     * A table of twelve rows of three ints, built by the skill 245/251 and 249/252 branches;
     * nothing else in step reads or writes it.
     */
    private int[][] shotPattern;
    /**
     * Holds the value nextState had in skill 23 just before it is raised to at least 5, so the
     * unraised value stays available.
     */
    private int savedNextState;
    /**
     * Set true on every player cast and on some others. Nothing in step sets it back to false, so
     * once true it stays true for later calls on the same object.
     */
    private boolean empowered;
    /**
     * Must be non-null and alive for step to do anything; several branches copy its x or y into
     * this effect.
     */
    private Sprite target;
    /**
     * Read only by skill 10027, which loops over it without a null check, so it must be assigned
     * before that skill steps.
     */
    private SpriteList victims;

    /**
     * Returns false with no side effects when caster or target is null or dead. Also returns
     * false, after setting done, when applyHits leaves no targets. Returns true when the cast is
     * dropped under low effects, when one of the early-return branches (17, 46, 165, 166) runs, or
     * when hits leave at least one target.
     */
    public final boolean step() {
        if (caster != null && target != null && !caster.isDead() && !target.isDead()) {
            // Empowerment is decided on each call, ahead of the low-effects check, so a cast
            // dropped below may already have set empowered. A non-player caster is empowered only
            // when RandomUtil.random(3) returns 0.
            if (caster == World.player || RandomUtil.random(3) == 0) {
                empowered = true;
            }
            // owner is the last argument of every World.spawnEffect call in the branches, so it
            // must be set before the switch.
            owner = caster;
            // dirSign starts at -1 and becomes 1 only when facing is 2. Branches multiply offsets
            // by it; for example, skill 173 moves x by +30 with facing 2 and by -30 otherwise.
            dirSign = -1;
            // With reduced effects, skills cast far from the player or while many effects run are dropped
            if (Game.lowEffects && caster != World.player) {
                // The distance test runs first. With the player at x 0 and the caster at x 150,
                // the cast is finished and step still returns true. Only a non-player caster
                // reaches either check.
                if (Sprite.distance(World.player.x, World.player.y, caster.x, caster.y) > 120) {
                    finish();
                    return true;
                }
                // More than 30 live effects, so 31 or more, also discards the cast; exactly 30
                // still proceeds.
                if (World.effects.size() > 30) {
                    finish();
                    return true;
                }
            }
            // dirSign is set after the low-effects checks, so a dropped cast leaves it at -1.
            if (facing == 2) {
                dirSign = 1;
            }
            // Each case only prepares this effect; most leave control to the shared push and hit
            // code after the switch. A skillId with no case falls to default and changes nothing,
            // but still reaches that shared code.
            switch (skillId) {
                // Skill 0 is handled entirely by initialize; like most delegating cases, it then
                // continues to the shared code below.
                case 0:
                    initialize();
                    break;
                case 1:
                case 37:
                    chargeAttack();
                    break;
                case 2:
                case 228:
                case 259:
                case 260:
                case 261:
                    enterFormState();
                    break;
                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    enterBurstAltState();
                    break;
                case 4:
                case 230:
                    enterPatternState();
                    break;
                case 5:
                case 231:
                    enterRingState();
                    break;
                case 6:
                case 232:
                    enterGuardState();
                    break;
                case 7:
                    fireAtPlayer();
                    break;
                case 9:
                case 53:
                case 163:
                    dropBomb();
                    break;
                case 10:
                case 234:
                    enterShieldState();
                    break;
                case 11:
                    // nextState is assigned before spinAttack runs, so the helper starts from 15
                    // here and from 20 for skill 139. Any value the helper assigns itself replaces
                    // these.
                    nextState = 15;
                    spinAttack();
                    break;
                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                    changeForm();
                    break;
                case 13:
                case 258:
                    enterBarrageState();
                    break;
                // Several skills only set nextState and do no other setup: 14/44, 21/33/176,
                // 24/80, 78, 79, 90/91, 128 to 132, 156 and 10023.
                case 14:
                case 44:
                    nextState = 9;
                    break;
                case 15:
                case 38:
                    enterRestState();
                    break;
                case 16:
                case 51:
                    flinch();
                    break;
                case 17:
                    // Skills 17, 46, 165 and 166 set skipHits and return true at once, so they
                    // skip both the player push loop and applyHits. The caster's anchor is pinned
                    // to where it stands now.
                    skipHits = true;
                    facing = (byte) caster.facing;
                    y = caster.y;
                    caster.anchorX = caster.x;
                    caster.anchorY = caster.y;
                    frameMain = new AnimatedIcon(101, 40, 47);
                    nextState = 20;
                    return true;
                case 18:
                    enterPulseState();
                    break;
                case 19:
                    prepareGuard();
                    break;
                case 20:
                    // cycle and frames are set before effect 30 spawns at the caster's mid-height.
                    // For example, caster.y 200 and height 60 give 170. Only afterwards does y
                    // move to caster.y + 20, here 220.
                    nextState = 24;
                    cycle = -1;
                    frameMain = new AnimatedIcon(171, 153, 84, 100, 54);
                    World.spawnEffect((short) 30, 0, x, caster.y - caster.height / 2, 600, facing, owner);
                    y = caster.y + 20;
                    break;
                case 21:
                case 33:
                case 176:
                    nextState = 8;
                    break;
                case 22:
                case 98:
                    dropDown();
                    break;
                case 23:
                    {
                        // Moves the effect 5 up and 10 sideways before firing. fire therefore
                        // measures its offset (aimX - x, aimY - y) from the shifted point, and
                        // effect 3 spawns there too. facing 0 moves left; any other facing moves
                        // right.
                        nextState = 3;
                        frameMain = new AnimatedIcon(20, 10, 10);
                        frameDelay = 18;
                        y -= 5;
                        if (facing == 0) {
                            x -= 10;
                        } else {
                            x += 10;
                        }
                        fire(aimX - x, aimY - y, null);
                        World.spawnEffect((short) 3, 0, x, y, facing, owner);
                        // nextState was just set to 3, so savedNextState takes 3 and nextState is
                        // then raised to 5; a value of 5 or more would pass through unchanged.
                        savedNextState = nextState;
                        if (nextState < 5) {
                            nextState = 5;
                        }
                        break;
                    }
                case 24:
                case 80:
                    nextState = 14;
                    break;
                case 25:
                case 235:
                    initPhaseTwo();
                    break;
                case 26:
                case 236:
                    // The shot is scheduled from the current position; y snaps to the caster's y
                    // only afterwards.
                    scheduleShot(10, 5, 10, true);
                    nextState = 20;
                    frameMain = new AnimatedIcon(99, 32, 32);
                    y = caster.y;
                    if (empowered) {}
                    break;
                case 27:
                    enterAimShotState();
                    break;
                case 28:
                    enterBounceState();
                    break;
                case 29:
                    moveTowardPlayer();
                    break;
                case 30:
                    retreatSlash();
                    break;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                    enrage();
                    break;
                case 32:
                    enterChaseState();
                    break;
                case 34:
                case 35:
                    escapeToPlayer();
                    break;
                case 36:
                    enterEvadeState();
                    break;
                case 39:
                    enterSideStepState();
                    break;
                case 40:
                    enterBackstepState();
                    break;
                case 41:
                    enterRecoverState();
                    break;
                case 42:
                    // Same preset-then-call order as skills 11 and 139: resetPosition sees
                    // nextState 15 here and 20 for skill 43.
                    nextState = 15;
                    resetPosition();
                    break;
                case 43:
                    nextState = 20;
                    resetPosition();
                    break;
                case 45:
                    enterSlamState();
                    break;
                case 46:
                    // The caster is anchored at its current spot and any attachment is dropped
                    // before effect 85 spawns at this effect's position.
                    caster.anchorX = caster.x;
                    caster.anchorY = caster.y;
                    if (caster.attachment != null) {
                        caster.attachment = null;
                    }
                    World.spawnEffect((short) 85, 0, x, y, 500, facing, owner);
                    skipHits = true;
                    nextState = 1;
                    return true;
                case 47:
                case 48:
                    alignToTarget();
                    break;
                case 52:
                case 189:
                case 221:
                    spawnSparks();
                    break;
                case 54:
                    enterDashState();
                    break;
                case 57:
                case 64:
                case 66:
                case 206:
                case 207:
                    attackShot();
                    break;
                case 58:
                    launchProjectile();
                    break;
                case 59:
                case 60:
                    enterBlinkState();
                    break;
                case 61:
                    enterOrbitState();
                    break;
                case 62:
                    enterCounterState();
                    break;
                case 63:
                case 190:
                case 222:
                    fireBarrage();
                    break;
                case 65:
                case 70:
                case 107:
                    enterJumpState();
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                case 226:
                    coneBlast();
                    break;
                case 71:
                case 145:
                case 146:
                case 147:
                case 148:
                    changeWeapon();
                    break;
                case 72:
                case 92:
                    throwItem();
                    break;
                case 73:
                case 74:
                    sideStep();
                    break;
                case 75:
                    enterDodgeState();
                    break;
                case 76:
                    enterThrustState();
                    break;
                case 77:
                    enterRiseState();
                    break;
                case 78:
                    nextState = 6;
                    break;
                case 79:
                    nextState = 8;
                    break;
                case 81:
                case 143:
                case 149:
                    enterFlurryState();
                    break;
                case 82:
                case 144:
                    enterCrossState();
                    break;
                case 83:
                    nextState = 16;
                    // Copies the caster's direction as 0 or 2 only; any caster.facing other than 0
                    // becomes 2. dirSign keeps the value derived from the previous facing, and the
                    // push loop below uses that value.
                    if (caster.facing == 0) {
                        facing = 0;
                        break;
                    }
                    facing = 2;
                    break;
                case 84:
                case 181:
                case 213:
                    tauntShot();
                    break;
                case 85:
                case 182:
                case 214:
                    fortify();
                    break;
                case 86:
                case 183:
                case 215:
                    hideBehind();
                    break;
                case 87:
                case 184:
                case 216:
                    enterSmashState();
                    break;
                case 88:
                    World.spawnEffect((short) 30, 0, x, y - 30, 300, facing, owner);
                    nextState = 8;
                    break;
                case 89:
                    fireAhead();
                    break;
                case 90:
                case 91:
                    nextState = 1;
                    break;
                case 93:
                    // aimY is taken from the target once, at this step; later target moves do not
                    // change it here.
                    aimY = target.y;
                    nextState = 32;
                    frameMain = new AnimatedIcon(8, 40, 47, 40, 47);
                    break;
                case 94:
                    stepBack();
                    break;
                case 95:
                    pushBack();
                    break;
                case 96:
                    spreadBurst();
                    break;
                case 97:
                    lungeForward();
                    break;
                case 99:
                    enterLaserState();
                    break;
                case 100:
                    enterTrackState();
                    break;
                case 101:
                    aimBeam();
                    break;
                case 102:
                    stepRear();
                    break;
                case 103:
                    lockOn();
                    break;
                case 104:
                    enterHoldState();
                    break;
                case 105:
                    enterBurstState();
                    break;
                case 106:
                    enterScatterState();
                    break;
                case 108:
                    enterDropState();
                    break;
                case 109:
                    enterHoverState();
                    break;
                case 110:
                    enterSwoopState();
                    break;
                case 111:
                    enterAimState();
                    break;
                case 112:
                    variant = 2;
                    frameMain = new AnimatedIcon(140, 70, 70);
                    // Uses the same 0-versus-other facing test as skill 23, with a 20-pixel shift.
                    if (facing == 0) {
                        x -= 20;
                    } else {
                        x += 20;
                    }
                    nextState = 15;
                    break;
                case 113:
                case 150:
                case 151:
                case 152:
                case 153:
                    changeMode();
                    break;
                case 114:
                    backOff();
                    break;
                case 115:
                    shootSide();
                    break;
                case 116:
                    spitAttack();
                    break;
                case 117:
                    enterWaveState();
                    break;
                case 118:
                    enterCircleState();
                    break;
                case 119:
                    enterChargeState();
                    break;
                case 120:
                    enterSpreadState();
                    break;
                case 121:
                    enterSweepState();
                    break;
                case 122:
                    enterSpawnState();
                    break;
                case 123:
                case 185:
                case 217:
                    enterInitState();
                    break;
                case 124:
                case 186:
                case 218:
                    enterIdleState();
                    break;
                case 125:
                case 187:
                    enterWaitState();
                    break;
                case 126:
                case 192:
                    enterLaunchLowState();
                    break;
                case 127:
                case 193:
                case 225:
                    enterRoarState();
                    break;
                case 128:
                    nextState = 10;
                    break;
                case 129:
                case 130:
                    nextState = 16;
                    break;
                case 131:
                    nextState = 6;
                    break;
                case 132:
                    nextState = 10;
                    break;
                case 133:
                    frameMain = new AnimatedIcon(193, 25, 15);
                    frameB = new AnimatedIcon(68, 28, 44);
                    nextState = 15;
                    frameDelay = 18;
                    break;
                case 134:
                case 135:
                    frameMain = new AnimatedIcon(193, 25, 15);
                    frameB = new AnimatedIcon(68, 28, 44);
                    frameC = new AnimatedIcon(194, 48, 34, 1);
                    // Skills 134 and 135 share their frames; only 135 adds frameD.
                    if (skillId == 135) {
                        frameD = new AnimatedIcon(30, 38, 38);
                    }
                    nextState = 20;
                    frameDelay = 18;
                    break;
                case 136:
                    frameMain = new AnimatedIcon(183, 20, 54);
                    frameB = new AnimatedIcon(8, 40, 47, 40, 47);
                    nextState = 15;
                    y = caster.y;
                    break;
                case 137:
                case 138:
                    frameMain = new AnimatedIcon(183, 20, 54);
                    frameB = new AnimatedIcon(8, 40, 47, 40, 47);
                    nextState = 20;
                    y = caster.y;
                    break;
                case 139:
                    nextState = 20;
                    spinAttack();
                    break;
                case 140:
                    nextState = 40;
                    splitAttack();
                    break;
                case 141:
                    meleeAttack();
                    break;
                case 142:
                    fireAimed();
                    break;
                case 154:
                    approachPlayer();
                    break;
                case 155:
                    engagePlayer();
                    break;
                case 156:
                    nextState = 33;
                    break;
                case 157:
                    waitInPlace();
                    break;
                case 158:
                case 177:
                    enterStrikeState();
                    break;
                case 159:
                    enterLaunchState();
                    break;
                case 160:
                    sidewaysShot();
                    break;
                case 161:
                    enterFinishState();
                    break;
                case 162:
                    enterPauseState();
                    break;
                case 164:
                case 227:
                    groundBlast();
                    break;
                case 165:
                    skipHits = true;
                    facing = (byte) caster.facing;
                    // Two identical effect 85 spawns happen at this effect's current position,
                    // before y snaps to the caster's y.
                    World.spawnEffect((short) 85, 0, x, y, 900, facing, owner);
                    World.spawnEffect((short) 85, 0, x, y, 900, facing, owner);
                    y = caster.y;
                    caster.anchorX = caster.x;
                    caster.anchorY = caster.y;
                    frameMain = new AnimatedIcon(101, 40, 47);
                    nextState = 40;
                    return true;
                case 166:
                    skipHits = true;
                    facing = (byte) caster.facing;
                    y = caster.y;
                    caster.anchorX = caster.x;
                    caster.anchorY = caster.y;
                    frameMain = new AnimatedIcon(101, 40, 47);
                    nextState = 20;
                    return true;
                case 167:
                    frameMain = new AnimatedIcon(152, 25, 21);
                    frameB = new AnimatedIcon(201, 64, 50, 45, 35);
                    frameC = new AnimatedIcon(217, 39, 18);
                    frameD = new AnimatedIcon(92, 64, 126, 45, 89, 1);
                    frameE = new AnimatedIcon(218, 64, 64);
                    // originX and originY are recorded after x and y move, so the origin sits 10
                    // below the caster's y. For example, a caster at (100, 200) gives an origin of
                    // (100, 210).
                    x = caster.x;
                    y = caster.y + 10;
                    nextState = 30;
                    originX = x;
                    originY = y;
                    cycle = -1;
                    break;
                case 168:
                    nextState = 10;
                    frameMain = new AnimatedIcon(255, 42, 50, 3);
                    y = caster.y;
                    break;
                case 169:
                case 237:
                    frameMain = new AnimatedIcon(240, 30, 73, 1);
                    frameB = new AnimatedIcon(241, 40, 27, 2);
                    frameC = new AnimatedIcon(104, 30, 30);
                    frameD = new AnimatedIcon(242, 49, 28, 2);
                    frameE = new AnimatedIcon(243, 36, 39);
                    nextState = 33;
                    // The effect jumps onto the target's position; originY is the fixed value 240,
                    // not derived from any position.
                    x = target.x;
                    y = target.y;
                    originY = 240;
                    break;
                case 170:
                case 238:
                    frameMain = new AnimatedIcon(244, 20, 37, 3);
                    frameB = new AnimatedIcon(152, 25, 21);
                    frameE = new AnimatedIcon(243, 36, 39);
                    frameC = new AnimatedIcon(240, 30, 73, 1);
                    frameD = new AnimatedIcon(241, 40, 27, 2);
                    nextState = 43;
                    frameDelay = 30;
                    if (empowered) {}
                    break;
                case 171:
                case 239:
                    y = target.y;
                    x = target.x;
                    frameMain = new AnimatedIcon(118, 62, 64, 47, 48);
                    frameB = new AnimatedIcon(174, 40, 40);
                    frameC = new AnimatedIcon(247, 49, 28);
                    frameD = new AnimatedIcon(254, 30, 40);
                    frameDelay = 16;
                    nextState = 24;
                    break;
                case 172:
                case 240:
                    nextState = 24;
                    frameMain = new AnimatedIcon(254, 30, 40);
                    if (empowered) {}
                    break;
                case 173:
                    nextState = 8;
                    frameMain = new AnimatedIcon(257, 15, 51);
                    frameB = new AnimatedIcon(3, 30, 50);
                    frameDelay = 12;
                    // x moves by +30 when facing is 2 and by -30 otherwise.
                    x += dirSign * 30;
                    break;
                case 174:
                    nextState = 12;
                    frameMain = new AnimatedIcon(219, 47, 7);
                    frameDelay = 7;
                    break;
                case 175:
                    cycle = -1;
                    nextState = 8;
                    frameMain = new AnimatedIcon(258, 35, 28);
                    break;
                case 178:
                    frameMain = new AnimatedIcon(266, 80, 100, 64, 80, 2);
                    frameB = new AnimatedIcon(201, 64, 50, 45, 35);
                    nextState = 35;
                    // Effect 30 spawns at the caster's full height above its y. The effect then
                    // steps 15 against dirSign (x -= dirSign * 15) and lines up with the caster's
                    // y.
                    World.spawnEffect((short) 30, 0, x, caster.y - caster.height, 200, facing, owner);
                    x -= dirSign * 15;
                    y = caster.y;
                    frameDelay = 10;
                    skinIndex = -1;
                    break;
                case 179:
                case 241:
                    nextState = 26;
                    if (caster.items != null) {
                        // Looks for the first held item with id 2037. The break leaves only the
                        // for loop, not the switch, so the fallback check below still runs.
                        for (int i = 0; i < caster.items.size(); i++) {
                            Item item;
                            if ((item = (Item) caster.items.get(i)).id == 2037) {
                                frameMain = new AnimatedIcon(267, 46, 53);
                                frameB = new AnimatedIcon(270, 80, 47);
                                frameC = new AnimatedIcon(271, 130, 80, 3);
                                frameD = new AnimatedIcon(272, 50, 24);
                                if (skillId == 241) {
                                    frameE = new AnimatedIcon(224, 22, 28);
                                }
                                skinIndex = 1;
                                break;
                            }
                        }
                    }
                    // The fallback applies whenever frameMain is still null: a null items list, no
                    // matching item, or a frameMain that was never set. A frameMain set before
                    // step would also suppress the fallback.
                    if (frameMain == null) {
                        frameMain = new AnimatedIcon(10, 40, 47);
                        frameB = new AnimatedIcon(260, 54, 54, 1);
                        skinIndex = 0;
                    }
                    // Skill 241 sets stage 1 whether or not the item was found; frameE is only
                    // added when it was.
                    if (skillId == 241) {
                        stage = 1;
                    }
                    break;
                case 180:
                case 212:
                    nextState = 20;
                    // Skills 180 and 212 copy the caster's direction as 0 or 2; only 212 also
                    // replaces frameMain.
                    if (caster.facing == 0) {
                        facing = 0;
                    } else {
                        facing = 2;
                    }
                    if (skillId == 212) {
                        frameMain = new AnimatedIcon(61, 24, 30);
                    }
                    break;
                case 195:
                    frameMain = new AnimatedIcon(238, 30, 73);
                    frameB = new AnimatedIcon(195, 40, 27);
                    nextState = 20;
                    // The effect spawns 20 pixels against dirSign and 5 above the caster's middle.
                    // For example, x 100, dirSign 1, caster.y 200 and height 60 give (80, 165).
                    World.spawnEffect((short) 30, 0, x - dirSign * 20, caster.y - caster.height / 2 - 5, 300,
                            facing, owner);
                    break;
                case 196:
                    frameMain = new AnimatedIcon(225, 24, 32);
                    frameB = new AnimatedIcon(286, 50, 100);
                    frameC = new AnimatedIcon(98, 78, 70);
                    World.spawnEffect((short) 30, 0, x, caster.y - caster.height / 2, 800, facing, owner);
                    nextState = 25;
                    break;
                case 197:
                    frameMain = new AnimatedIcon(287, 76, 27);
                    nextState = 8;
                    x += dirSign * 20;
                    y -= 10;
                    break;
                case 198:
                    frameMain = new AnimatedIcon(288, 30, 30);
                    nextState = 20;
                    frameDelay = 12;
                    x += dirSign * 25;
                    break;
                case 199:
                    frameMain = new AnimatedIcon(291, 47, 48);
                    nextState = 16;
                    y = owner.y;
                    break;
                case 200:
                    // Unlike the other branches, this one copies facing from the caster and
                    // recomputes dirSign at once. The 30-pixel shift below therefore follows the
                    // caster's direction; a caster facing 2 moves x by +30. The caster's
                    // controllable flag is cleared here, and nothing in step sets it back.
                    facing = (byte) caster.facing;
                    dirSign = -1;
                    if (facing == 2) {
                        dirSign = 1;
                    }
                    frameMain = new AnimatedIcon(292, 78, 24);
                    frameB = new AnimatedIcon(293, 50, 14);
                    nextState = 16;
                    frameDelay = 10;
                    caster.controllable = false;
                    x += dirSign * 30;
                    y -= 5;
                    World.spawnEffect((short) 30, 0, x, y, 800, facing, owner);
                    break;
                case 201:
                    nextState = 16;
                    frameDelay = 10;
                    World.spawnEffect((short) 30, 0, x, y, 400, facing, owner);
                    y = caster.y;
                    break;
                case 202:
                    frameMain = new AnimatedIcon(295, 34, 24);
                    frameDelay = 12;
                    World.spawnEffect((short) 30, 0, x, caster.y - caster.height - 10, 400, facing, owner);
                    nextState = 16;
                    break;
                case 203:
                    frameMain = new AnimatedIcon(296, 36, 63);
                    nextState = 16;
                    y = owner.y;
                    break;
                case 204:
                    nextState = 26;
                    frameB = new AnimatedIcon(297, 83, 47);
                    frameC = new AnimatedIcon(272, 50, 24);
                    break;
                case 205:
                    frameMain = new AnimatedIcon(224, 22, 28);
                    frameB = new AnimatedIcon(32, 45, 45);
                    nextState = 60;
                    break;
                case 208:
                    initPhaseSeven();
                    break;
                case 209:
                case 242:
                    initPhaseSix();
                    break;
                case 210:
                case 243:
                    initPhaseFive();
                    break;
                case 211:
                case 244:
                    initPhaseFour();
                    break;
                case 219:
                    {
                        frameMain = new AnimatedIcon(323, 92, 64);
                        frameB = new AnimatedIcon(183, 20, 54);
                        nextState = 26;
                        World.spawnEffect((short) 30, 0, x + dirSign * 15, y, 200, facing, owner);
                        // Unwritten slots of a new int array are 0, so indexes 5 and 6 hold 0. The
                        // finished 22-entry table is
                        // -1,-1,-1,-1,-1,0,0,1,1,-1,2,2,2,4,4,5,5,-1,6,6,7,-1. originX and originY
                        // take the caster's position at this step.
                        int[] frames = new int[22];
                        frames[0] = -1;
                        frames[1] = -1;
                        frames[2] = -1;
                        frames[3] = -1;
                        frames[4] = -1;
                        frames[7] = 1;
                        frames[8] = 1;
                        frames[9] = -1;
                        frames[10] = 2;
                        frames[11] = 2;
                        frames[12] = 2;
                        frames[13] = 4;
                        frames[14] = 4;
                        frames[15] = 5;
                        frames[16] = 5;
                        frames[17] = -1;
                        frames[18] = 6;
                        frames[19] = 6;
                        frames[20] = 7;
                        frames[21] = -1;
                        frameSequence = frames;
                        originX = caster.x;
                        originY = caster.y;
                        break;
                    }
                case 224:
                    initPhaseThree();
                    break;
                case 233:
                    frameMain = new AnimatedIcon(107, 50, 54);
                    nextState = 20;
                    break;
                case 245:
                case 251:
                    {
                        frameMain = new AnimatedIcon(357, 100, 100, 2);
                        frameB = new AnimatedIcon(358, 51, 22);
                        nextState = 22;
                        x += dirSign * 30;
                        // Rows left as new int[3] or partly filled keep zeros elsewhere. The first
                        // column runs 0,0,0,1,1,1,2,2,2,3,3,3, giving four groups of three rows.
                        // Skills 249/252 build the same table except for the second value of each
                        // group's last row: 25, 20, 30, 30 here versus 35, 30, 40, 40 there.
                        int[][] pattern = new int[12][];
                        pattern[0] = new int[3];
                        int[] row1 = new int[3];
                        row1[1] = 10;
                        pattern[1] = row1;
                        int[] row2 = new int[3];
                        row2[1] = 25;
                        pattern[2] = row2;
                        int[] row3 = new int[3];
                        row3[0] = 1;
                        row3[2] = -15;
                        pattern[3] = row3;
                        pattern[4] = new int[]{1, 10, -5};
                        pattern[5] = new int[]{1, 20, 5};
                        int[] row6 = new int[3];
                        row6[0] = 2;
                        row6[1] = 10;
                        pattern[6] = row6;
                        pattern[7] = new int[]{2, 15, 5};
                        pattern[8] = new int[]{2, 30, 15};
                        int[] row9 = new int[3];
                        row9[0] = 3;
                        pattern[9] = row9;
                        int[] row10 = new int[3];
                        row10[0] = 3;
                        row10[1] = 10;
                        pattern[10] = row10;
                        int[] row11 = new int[3];
                        row11[0] = 3;
                        row11[1] = 30;
                        pattern[11] = row11;
                        shotPattern = pattern;
                        break;
                    }
                case 246:
                case 253:
                    frameMain = new AnimatedIcon(351, 35, 62);
                    frameB = new AnimatedIcon(354, 40, 47);
                    nextState = 26;
                    World.spawnEffect((short) 30, 0, x, y, 400, facing, owner);
                    break;
                case 247:
                case 254:
                    // y lands 8 below the caster's top; for example, caster.y 200 and height 60
                    // give 148. frameDelay 140 is the largest delay any branch of step sets.
                    y = caster.y - caster.height + 8;
                    frameMain = new AnimatedIcon(352, 52, 15);
                    frameB = new AnimatedIcon(353, 9, 7);
                    frameC = new AnimatedIcon(355, 9, 10);
                    frameD = new AnimatedIcon(224, 22, 28);
                    nextState = 24;
                    World.spawnEffect((short) 30, 0, x, y, 400, facing, owner);
                    frameDelay = 140;
                    // keep the caster from standing on top of the target
                    if (RandomUtil.abs(caster.x - target.x) < 32) {
                        // dirSign << 5 equals dirSign * 32. With dirSign 1 the caster moves 32
                        // left, and with -1 it moves 32 right, so the caster is always moved
                        // against the effect's direction.
                        caster.x -= dirSign << 5;
                    }
                    break;
                case 248:
                case 255:
                    initPhaseOne();
                    break;
                case 249:
                case 252:
                    {
                        frameMain = new AnimatedIcon(357, 100, 100, 2);
                        frameB = new AnimatedIcon(359, 64, 64);
                        frameC = new AnimatedIcon(183, 20, 54);
                        nextState = 22;
                        x += dirSign * 30;
                        int[][] pattern = new int[12][];
                        pattern[0] = new int[3];
                        int[] row1 = new int[3];
                        row1[1] = 10;
                        pattern[1] = row1;
                        int[] row2 = new int[3];
                        row2[1] = 35;
                        pattern[2] = row2;
                        int[] row3 = new int[3];
                        row3[0] = 1;
                        row3[2] = -15;
                        pattern[3] = row3;
                        pattern[4] = new int[]{1, 10, -5};
                        pattern[5] = new int[]{1, 30, 5};
                        int[] row6 = new int[3];
                        row6[0] = 2;
                        row6[1] = 10;
                        pattern[6] = row6;
                        pattern[7] = new int[]{2, 15, 5};
                        pattern[8] = new int[]{2, 40, 15};
                        int[] row9 = new int[3];
                        row9[0] = 3;
                        pattern[9] = row9;
                        int[] row10 = new int[3];
                        row10[0] = 3;
                        row10[1] = 10;
                        pattern[10] = row10;
                        int[] row11 = new int[3];
                        row11[0] = 3;
                        row11[1] = 40;
                        pattern[11] = row11;
                        shotPattern = pattern;
                        break;
                    }
                case 250:
                    spawnShots();
                    break;
                case 10001:
                    frameMain = new AnimatedIcon(173, 70, 42, 50, 30);
                    frameB = new AnimatedIcon(172, 60, 43);
                    // The 10000-range cases mostly pin the effect to the caster. height / 2 is its
                    // middle and height / 4 a quarter of the way up; with height 60, y becomes
                    // caster.y - 30 or caster.y - 15 under integer division.
                    x = caster.x;
                    y = caster.y - caster.height / 2;
                    cycle = -1;
                    break;
                case 10002:
                    frameMain = new AnimatedIcon(76, 32, 70);
                    frameB = new AnimatedIcon(129, 40, 80);
                    x = caster.x;
                    y = caster.y;
                    nextState = 22;
                    break;
                case 10003:
                    frameMain = new AnimatedIcon(77, 64, 75, 43, 50);
                    x = caster.x;
                    y = caster.y - caster.height / 4;
                    break;
                case 10004:
                    frameMain = new AnimatedIcon(174, 40, 40);
                    frameB = new AnimatedIcon(26, 40, 40);
                    x = caster.x;
                    y = caster.y;
                    nextState = 30;
                    break;
                case 10005:
                    // caster.drawDir takes this effect's facing, the reverse of branch 200, which
                    // copies caster.facing into facing.
                    caster.drawDir = facing;
                    x = caster.x;
                    y = caster.y - caster.height / 2;
                    break;
                case 10006:
                case 10011:
                    frameB = new AnimatedIcon(172, 60, 43);
                    cycle = -1;
                    break;
                case 10007:
                    frameMain = new AnimatedIcon(118, 62, 64, 47, 48);
                    frameB = new AnimatedIcon(173, 70, 42, 50, 30);
                    break;
                case 10008:
                    cycle = -1;
                    frameMain = new AnimatedIcon(175, 13, 11);
                    caster.drawDir = facing;
                    x = caster.x;
                    y = caster.y - caster.height / 2;
                    break;
                case 10009:
                    caster.drawDir = facing;
                    nextState = 30;
                    break;
                case 10010:
                case 10013:
                    x = caster.x;
                    y = caster.y - caster.height / 2;
                    frameMain = new AnimatedIcon(178, 70, 65);
                    variant = 2;
                    break;
                case 10012:
                    enterSeekState();
                    break;
                case 10015:
                    enterVolleyState();
                    break;
                case 10017:
                    caster.drawDir = facing;
                    x = caster.x;
                    y = caster.y - caster.height / 4;
                    frameMain = new AnimatedIcon(180, 32, 63);
                    variant = 3;
                    break;
                case 10018:
                    caster.drawDir = facing;
                    x = caster.x;
                    y = caster.y;
                    frameMain = new AnimatedIcon(8, 40, 47, 40, 47);
                    break;
                case 10019:
                    caster.drawDir = facing;
                    x = caster.x;
                    y = caster.y;
                    nextState = 8;
                    break;
                case 10020:
                    caster.drawDir = facing;
                    x = caster.x;
                    y = caster.y - caster.height / 2;
                    frameMain = new AnimatedIcon(189, 37, 62);
                    variant = 3;
                    cycle = -1;
                    break;
                case 10021:
                case 10022:
                    caster.drawDir = facing;
                    x = caster.x;
                    y = caster.y - caster.height / 2;
                    frameMain = new AnimatedIcon(181, 47, 63, 38, 51);
                    variant = 3;
                    cycle = -1;
                    break;
                case 10023:
                    nextState = 4;
                    break;
                case 10024:
                    // prepareBody runs before drawDir and the position are set, both here and in
                    // skill 10025.
                    prepareBody();
                    caster.drawDir = facing;
                    x = caster.x;
                    y = caster.y - caster.height / 2;
                    frameMain = new AnimatedIcon(181, 47, 63, 38, 51);
                    frameB = new AnimatedIcon(172, 60, 43);
                    variant = 3;
                    cycle = -1;
                    break;
                case 10025:
                    prepareBody();
                    caster.drawDir = facing;
                    enterHomeState();
                    break;
                case 10026:
                    x = caster.x;
                    y = caster.y - caster.height / 2;
                    frameMain = new AnimatedIcon(182, 56, 80, 40, 57);
                    variant = 2;
                    cycle = -1;
                    break;
                case 10027:
                    // Each victims entry is cast to Enemy and gets effect 22 spawned 30 above it,
                    // carrying the caster's power, kind and drawDir. An empty list spawns nothing
                    // but still sets nextState 10.
                    for (int i = 0; i < victims.size(); i++) {
                        Enemy enemy = (Enemy) victims.get(i);
                        World.spawnEffect((short) 22, 0, enemy.x, enemy.y - 30, caster.power, caster.kind,
                                (byte) caster.drawDir, owner);
                    }
                    nextState = 10;
                    break;
                default:
                    break;
            }
            // Runs for every branch that did not return early, including default.
            if (caster == World.player) {
                // targets holds SpawnPoint entries. Null entries are skipped, and each remaining
                // one is looked up by type and id with Sprite.find; a null result is skipped as
                // well.
                for (int i = 0; i < targets.size(); i++) {
                    SpawnPoint point;
                    if ((point = (SpawnPoint) targets.get(i)) != null) {
                        // In battleMode 1 matched sprites are only marked, with no push; every
                        // other mode uses the push below.
                        if (World.battleMode == 1) {
                            Sprite sprite;
                            if ((sprite = Sprite.find((int) point.type, point.id)) != null) {
                                sprite.marked = true;
                            }
                        } else {
                            Sprite sprite;
                            int distance;
                            // Only kind 1 sprites within 31 pixels horizontally of the caster are
                            // pushed; one exactly 32 away is left alone.
                            if ((sprite = Sprite.find((int) point.type, point.id)) != null && sprite.kind == 1
                                    && (distance = RandomUtil.abs(caster.x - sprite.x)) < 32) {
                                // push close monsters away from the player
                                sprite.x += dirSign * (32 - distance + 10);
                                // The push shrinks as distance grows. Distance 12 moves the sprite
                                // 30 and sets vx to 21 (42 / 2). Distance 31 moves it 11 and sets
                                // vx to 11 (23 / 2 under integer division). Both values are
                                // multiplied by dirSign.
                                sprite.vx = (54 - distance) / 2 * dirSign;
                                // The position shift is already applied. This check only chooses
                                // between switching to state 3 with a reset timer and an
                                // onStateChanged call, or zeroing velocity for sprites in state 4
                                // or 2 or with hp 0 or less.
                                if (sprite.state != 4 && sprite.state != 2 && sprite.hp > 0) {
                                    sprite.state = 3;
                                    sprite.stateTimer = 0;
                                    sprite.onStateChanged();
                                } else {
                                    sprite.vx = 0;
                                    sprite.vy = 0;
                                }
                            }
                        }
                    }
                }
            }
            // step never clears skipHits, so a true value left from an earlier call on this object
            // still skips hits here.
            if (!skipHits) {
                applyHits(targets, caster, false);
                // Checked after applyHits, so hits that empty the list end the effect: done is set
                // and false is returned.
                if (targets.size() == 0) {
                    done = true;
                    return false;
                }
            }
            return true;
        }
        // Reached only when caster or target is null or dead; nothing has been changed.
        return false;
    }
}
