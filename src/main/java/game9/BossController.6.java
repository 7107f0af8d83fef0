/*
 * Runs one scripted battle action per tick, chosen by actionId. update first ends the action at
 * once if the user is disabled or in state 4. Otherwise it runs the base class update and then
 * dispatches on actionId. Most ids hand off to a dedicated step method. The rest are handled
 * inline: they compare frame with duration, spawn effects through EffectManager, apply damage to
 * target and call finish. Ids 164/227 and 245–254 keep projectiles, drops or afterimages in the
 * bullets list, and all but 248/255 finish only once frame reaches duration and that list is
 * empty.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

// Runs the scripted battle action selected by its action id, one step per tick
public final class BossController extends BattleAction {

    private int[][] layout;
    /**
     * Variant number passed to the linked effect 102 that action 28 spawns when it lands.
     */
    private int effectVariant;
    private int counter;
    private int step;
    private int timer;
    private int[][] pattern;
    /**
     * Only its length is read here: actions 249/252 use it as the lifetime of each per-target hit
     * particle.
     */
    private int[][] sequence;
    private int phase;
    private Animation[] animations;
    private boolean active;
    /**
     * The inline cases dereference this directly, so those actions need it set before their first
     * tick.
     */
    private Actor target;
    /**
     * Holds the in-flight objects of the current action: Particle entries for 164/227, 245/251,
     * 246/253 and 249/252, and Missile entries for 247/254. Each case casts elements to the type
     * it adds.
     */
    private EntityList bullets;
    /**
     * Trail puffs left by the missiles of 247/254, aged and removed apart from bullets.
     */
    private EntityList particles;
    private EntityList effects;
    private int stage;
    private int round;

    /**
     * The early exit comes before super.update, so a disabled user or state 4 ends the action
     * without running the base update that tick. Every case either returns or breaks, and nothing
     * follows the switch, so both end the tick the same way. Ids with no case fall to default and
     * do nothing.
     */
    public final void update() {
        // Stop at once when the user can no longer act
        if (user != null && (user.isDisabled() || user.state == 4)) {
            finish();
            return;
        }

        // The base step runs before dispatch, so the frame and duration comparisons below see
        // whatever values it leaves for this tick.
        super.update();

        // Ids grouped under one case share a handler. Some shared handlers then branch on actionId
        // themselves, such as 24 vs 80, 164 vs 227, 245 vs 251, 246 vs 253, 247 vs 254, 248 vs 255
        // and 249 vs 252.
        switch (this.actionId) {
        case 0:
        {
            // Action 0 calls attack on target with argument 0 at once on every tick, with no frame
            // or duration check here.
            attack(target, 0);
            return;
        }
        case 1:
        case 37:
        {
            updateTick();
            return;
        }
        case 2:
        {
            updateDropAttack();
            return;
        }
        case 3:
        case 229:
        case 262:
        case 263:
        case 264:
        {
            updateStageEvents();
            return;
        }
        case 4:
        case 230:
        {
            updateBurstAttack2();
            return;
        }
        case 5:
        case 231:
        {
            updateHomingAttack();
            return;
        }
        case 6:
        case 232:
        {
            updateCannonAttack();
            return;
        }
        case 7:
        {
            fireAimedShots();
            return;
        }
        case 9:
        case 53:
        case 163:
        {
            explodeExpiredBullets();
            return;
        }
        case 10:
        case 234:
        {
            updateOpeningBarrage();
            return;
        }
        case 11:
        {
            runAction11();
            return;
        }
        case 12:
        case 188:
        case 220:
        {
            spawnFromQueue();
            return;
        }
        case 13:
        case 258:
        {
            updateMidBarrage();
            return;
        }
        case 14:
        case 44:
        {
            fireAtTarget();
            return;
        }
        case 15:
        case 38:
        {
            fireSideVolley();
            return;
        }
        case 16:
        case 51:
        {
            updateFollowerShots();
            return;
        }
        case 17:
        case 165:
        case 166:
        {
            // Nothing happens until frame reaches duration. Then busy is cleared on the user
            // unless isSkipped(1), and finish runs either way.
            if (frame >= duration) {
                if (!isSkipped(1)) {
                    user.busy = false;
                }
                finish();
                return;
            }
            break;
        }
        case 18:
        {
            updateHomingBarrage();
            return;
        }
        case 19:
        {
            fireSideCannons();
            return;
        }
        case 20:
        {
            updateTileBlink();
            return;
        }
        case 21:
        case 33:
        case 176:
        {
            updateCastSpell();
            return;
        }
        case 22:
        case 98:
        {
            runAimedVolley();
            return;
        }
        case 23:
        {
            updateTileSparks();
            return;
        }
        case 24:
        case 80:
        {
            // Hits land on three fixed frames, 2, 7 and 12. Each marks the user hit unless
            // isSkipped(1), and spawns effect 1 at the origin jittered on each axis by
            // Scene.randomSpread(15).
            if (frame == 7 || frame == 2 || frame == 12) {
                if (!isSkipped(1)) {
                    user.hit = true;
                }
                EffectManager.spawn((short)1, 0, originX + Scene.randomSpread(15), originY + Scene.randomSpread(15), facing, owner);
                // Only id 24 adds effect 4 on the target. Its y is lowered by 10 plus
                // randomBetween(0, height / 4 * 3). For a target 40 high, 40 / 4 * 3 is 30, so y
                // drops by between 10 and 40.
                if (this.actionId == 24 && !isSkipped(2)) {
                    EffectManager.spawn((short)4, 0, target.x + Scene.randomSpread(15), target.y - Scene.randomBetween(0, target.height / 4 * 3) - 10, facing, owner);
                }
            }
            if (frame >= duration) {
                finish();
                return;
            }
            break;
        }
        case 25:
        case 235:
        {
            updateHeroMovement();
            return;
        }
        case 26:
        case 236:
        {
            updateBombardment();
            return;
        }
        case 27:
        {
            // Single delayed hit: at frame >= duration the target is damaged and effect 36 spawns
            // at half its height, both skipped when isSkipped(2). finish runs in both cases.
            if (frame >= duration) {
                if (!isSkipped(2)) {
                    damage(0, target);
                    EffectManager.spawn((short)36, 0, target.x, target.y - target.height / 2, facing, owner);
                }
                finish();
                return;
            }
            break;
        }
        case 28:
        {
            // Same timing as 27. Here the impact effect 102 is tied to the target's id and kind
            // and uses effectVariant, and null is passed where other spawns pass owner.
            if (frame >= duration) {
                if (!isSkipped(2)) {
                    damage(0, target);
                    EffectManager.spawnLinked((short)102, effectVariant, originX, originY, target.id, target.kind, facing, null);
                }
                finish();
                return;
            }
            break;
        }
        case 29:
        {
            updateChaseMovement();
            return;
        }
        case 30:
        {
            if (frame >= duration) {
                // Uses posX/posY rather than originX/originY for the closing effect 3.
                EffectManager.spawn((short)3, 0, posX, posY, facing, owner);
                finish();
                return;
            }
            break;
        }
        case 31:
        case 55:
        case 56:
        case 191:
        case 223:
        {
            updateAttackWave();
            return;
        }
        case 32:
        {
            updateDescent();
            return;
        }
        case 34:
        {
            moveAndReset();
            return;
        }
        case 35:
        {
            moveAndDropTrail();
            return;
        }
        case 36:
        {
            // Ends with one damage(1, target) call and no effect and no isSkipped check.
            if (frame >= duration) {
                damage(1, target);
                finish();
                return;
            }
            break;
        }
        case 39:
        {
            updateTurretShots();
            return;
        }
        case 40:
        {
            runAction40();
            return;
        }
        case 41:
        {
            runAction41();
            return;
        }
        case 42:
        {
            fireSideShots();
            return;
        }
        case 43:
        {
            fireSideShotsAlt();
            return;
        }
        case 45:
        {
            updateBombing();
            return;
        }
        case 46:
        {
            // Pure wait: the action only runs until frame reaches duration.
            if (frame >= duration) {
                finish();
                return;
            }
            break;
        }
        case 47:
        case 48:
        {
            updateBeamSweep();
            return;
        }
        case 49:
        case 50:
        {
            updateSpawnPattern();
            return;
        }
        case 52:
        case 189:
        case 221:
        {
            updateSummonAttack();
            return;
        }
        case 54:
        {
            runAction54();
            return;
        }
        case 57:
        {
            playEntranceEffect();
            return;
        }
        case 58:
        {
            updateBurstAttack();
            return;
        }
        case 59:
        case 60:
        case 62:
        {
            // These ids also only wait for frame to reach duration, then finish.
            if (frame >= duration) {
                finish();
                return;
            }
            break;
        }
        case 61:
        {
            if (frame >= duration) {
                // Closing effect 60 is spawned with variant 2 at the origin.
                EffectManager.spawn((short)60, 2, originX, originY, facing, owner);
                finish();
                return;
            }
            break;
        }
        case 63:
        case 190:
        case 222:
        {
            updateTrailBullets();
            return;
        }
        case 64:
        case 66:
        {
            playDeathEffect();
            return;
        }
        case 65:
        {
            if (frame >= duration) {
                // Closes with a screen shake, three effects at the origin and damage(2, target),
                // all on one tick. This is the only damage(2, …) call in this method.
                shakeScreen(3, 5, 10, false);
                EffectManager.spawn((short)35, 0, originX, originY, facing, owner);
                EffectManager.spawn((short)21, 0, originX, originY, facing, owner);
                EffectManager.spawn((short)107, 0, originX, originY, facing, owner);
                damage(2, target);
                finish();
                return;
            }
            break;
        }
        case 67:
        case 68:
        case 69:
        case 194:
        {
            fanAttack();
            return;
        }
        case 70:
        {
            if (frame == 4) {
                // On frame 4 the position moves 20 along direction and posY drops by 10. moveBy
                // then gets the offset from this new position back to the origin, and duration
                // grows by 4, so the action lasts four more ticks. Example: origin (100, 50),
                // position (100, 50), direction 1. The position becomes (120, 40) and moveBy
                // receives (-20, 10).
                posX += direction * 20;
                posY -= 10;
                moveBy(originX - posX, originY - posY, null);
                duration += 4;
            }
            if (frame >= duration) {
                EffectManager.spawn((short)4, 0, originX + Scene.randomSpread(15), originY + Scene.randomSpread(15), facing, owner);
                finish();
                return;
            }
            break;
        }
        case 71:
        case 72:
        case 75:
        case 92:
        case 145:
        case 146:
        case 147:
        case 148:
        {
            // One hit on the closing tick only: the user is marked hit (unless isSkipped(1)) and
            // effect 1 spawns near the origin, rather than on fixed frames as in 24 or 73.
            if (frame >= duration) {
                if (!isSkipped(1)) {
                    user.hit = true;
                }
                EffectManager.spawn((short)1, 0, originX + Scene.randomSpread(15), originY + Scene.randomSpread(15), facing, owner);
                finish();
                return;
            }
            break;
        }
        case 73:
        case 78:
        {
            // Two hit frames, 0 and 5, each marking the user hit and spawning effect 1. The action
            // then waits for duration.
            if (frame == 5 || frame == 0) {
                if (!isSkipped(1)) {
                    user.hit = true;
                }
                EffectManager.spawn((short)1, 0, originX + Scene.randomSpread(15), originY + Scene.randomSpread(15), facing, owner);
            }
            if (frame >= duration) {
                finish();
                return;
            }
            break;
        }
        case 74:
        {
            updateWarningShots();
            return;
        }
        case 76:
        {
            if (frame >= duration) {
                EffectManager.spawn((short)8, 0, originX, originY, facing, owner);
                finish();
                return;
            }
            break;
        }
        case 77:
        {
            spreadAttack();
            return;
        }
        case 79:
        {
            // Same pattern as 73/78 with hits on frames 0 and 6.
            if (frame == 6 || frame == 0) {
                if (!isSkipped(1)) {
                    user.hit = true;
                }
                EffectManager.spawn((short)1, 0, originX + Scene.randomSpread(15), originY + Scene.randomSpread(15), facing, owner);
            }
            if (frame >= duration) {
                finish();
                return;
            }
            break;
        }
        case 81:
        case 143:
        case 149:
        {
            dashAttack2();
            return;
        }
        case 82:
        case 144:
        {
            chargeAttack();
            return;
        }
        case 83:
        case 180:
        case 212:
        {
            updateSkillCycle();
            return;
        }
        case 84:
        case 181:
        case 213:
        {
            volleyAttack();
            return;
        }
        case 85:
        case 182:
        {
            animateBarrage();
            return;
        }
        case 86:
        case 183:
        case 215:
        {
            animateSpray();
            return;
        }
        case 87:
        case 184:
        case 216:
        {
            animateLeap();
            return;
        }
        case 88:
        {
            updateRecoveryRound();
            return;
        }
        case 89:
        {
            drawFinish();
            return;
        }
        case 90:
        case 91:
        {
            // Strict greater-than: the closing effect fires only once frame exceeds duration, not
            // on the tick where they are equal.
            if (frame > duration) {
                EffectManager.spawn((short)3, 0, originX, originY, facing, owner);
                finish();
                return;
            }
            break;
        }
        case 93:
        {
            teleportAttack();
            return;
        }
        case 94:
        {
            pulseAttack();
            return;
        }
        case 95:
        {
            homingAttack();
            return;
        }
        case 96:
        {
            barrageAttack();
            return;
        }
        case 97:
        {
            ringAttack();
            return;
        }
        case 99:
        {
            // Effect 3 on frames 2 and 8. Damage comes only when frame exceeds duration, so both
            // flashes precede it whenever duration is at least 8.
            if (frame == 2 || frame == 8) {
                EffectManager.spawn((short)3, 0, originX, originY, facing, owner);
            }
            if (frame > duration) {
                damage(0, target);
                finish();
                return;
            }
            break;
        }
        case 100:
        {
            runChargeAttack();
            return;
        }
        case 101:
        {
            runFlashAttack();
            return;
        }
        case 102:
        {
            runHomingAttack();
            return;
        }
        case 103:
        {
            runDropAttack();
            return;
        }
        case 104:
        {
            runSpiralAttack();
            return;
        }
        case 105:
        case 107:
        {
            // Shared closing hit for 105 and 107: shake, effect 35 at posX/posY, then damage(1,
            // target).
            if (frame >= duration) {
                shakeScreen(3, 5, 10, false);
                EffectManager.spawn((short)35, 0, posX, posY, facing, owner);
                damage(1, target);
                finish();
                return;
            }
            break;
        }
        case 106:
        {
            runHomingVolley();
            return;
        }
        case 108:
        {
            runOrbitAttack();
            return;
        }
        case 109:
        {
            scatterAttack();
            return;
        }
        case 110:
        {
            summonAttack();
            return;
        }
        case 111:
        {
            sirenAttack();
            return;
        }
        case 112:
        {
            runPulseAttack();
            return;
        }
        case 113:
        case 150:
        case 151:
        case 152:
        case 153:
        {
            runSpreadAttack();
            return;
        }
        case 114:
        {
            runTargetedShots();
            return;
        }
        case 115:
        {
            runBarrageAttack();
            return;
        }
        case 116:
        {
            runSummonAttack();
            return;
        }
        case 117:
        {
            runRainAttack();
            return;
        }
        case 118:
        {
            runBurstAttack();
            return;
        }
        case 119:
        {
            runTrackingAttack();
            return;
        }
        case 120:
        {
            runSweepAttack();
            return;
        }
        case 121:
        {
            updateStageStrikes();
            return;
        }
        case 122:
        {
            updateTrackingBeams();
            return;
        }
        case 123:
        case 185:
        case 217:
        {
            updateCaptureSequence();
            return;
        }
        case 124:
        case 186:
        case 218:
        {
            updateSpecialD();
            return;
        }
        case 125:
        case 187:
        {
            updateSpecialB();
            return;
        }
        case 126:
        case 192:
        {
            updateBreathAttack();
            return;
        }
        case 127:
        case 193:
        case 225:
        {
            updateBossEntry();
            return;
        }
        case 128:
        {
            // Effect 8 near the origin on frames 0 and 8, then a wait for duration.
            if (frame == 0 || frame == 8) {
                EffectManager.spawn((short)8, 0, originX + Scene.randomSpread(15), originY + Scene.randomSpread(15), facing, owner);
            }
            if (frame >= duration) {
                finish();
                return;
            }
            break;
        }
        case 129:
        case 130:
        {
            // As 128 with a third flash on frame 14.
            if (frame == 0 || frame == 8 || frame == 14) {
                EffectManager.spawn((short)8, 0, originX + Scene.randomSpread(15), originY + Scene.randomSpread(15), facing, owner);
            }
            if (frame >= duration) {
                finish();
                return;
            }
            break;
        }
        case 131:
        case 132:
        {
            updateEnemyShots();
            return;
        }
        case 133:
        {
            updateSeekers();
            return;
        }
        case 134:
        case 135:
        {
            updateSpreadShots2();
            return;
        }
        case 136:
        {
            updateCameraFollow();
            return;
        }
        case 137:
        case 138:
        {
            updateCameraFollowAlt();
            return;
        }
        case 139:
        {
            fireTimedVolley();
            return;
        }
        case 140:
        {
            fireSpreadVolley();
            return;
        }
        case 141:
        {
            fireDoubleShot();
            return;
        }
        case 142:
        {
            spawnRadialBurst();
            return;
        }
        case 154:
        {
            updateFinish();
            return;
        }
        case 155:
        {
            updateHitReact();
            return;
        }
        case 156:
        {
            updateHealRound();
            return;
        }
        case 157:
        {
            animateProjectileVolley();
            return;
        }
        case 158:
        case 177:
        {
            updateSpecialC();
            return;
        }
        case 159:
        {
            updateSwordStrike();
            return;
        }
        case 160:
        {
            sweepAttack();
            return;
        }
        case 161:
        {
            animateSlam();
            return;
        }
        case 162:
        {
            updateSpecialA();
            return;
        }
        case 164:
        case 227:
        {
            // Each particle is moved by update and then its frame counter advances. Variant 0
            // wraps at the primary animation's frame count, and any other variant wraps at the
            // secondary's.
            for (int i = 0; i < bullets.size(); i++) {
                Particle particle = (Particle)bullets.get(i);
                particle.update();
                particle.frame++;
                if (particle.variant == 0) {
                    if (particle.frame >= primaryAnimation.frameCount) {
                        particle.frame = 0;
                    }
                } else if (particle.frame >= secondaryAnimation.frameCount) {
                    particle.frame = 0;
                }
                // An expired particle damages the target when Scene.random(2) returns 1 and is
                // then removed. Stepping i back keeps the element that shifts into slot i from
                // being skipped.
                if (particle.age >= particle.lifetime) {
                    if (Scene.random(2) == 1) {
                        damage(0, target);
                    }
                    bullets.remove(particle);
                    i--;
                }
            }
            // Emits one particle every third frame while frame <= duration - 5, so emission stops
            // five ticks before the end and the last ones can expire. With duration 20, frames 0,
            // 3, 6, 9, 12 and 15 each emit one.
            if (frame <= duration - 5 && frame % 3 == 0) {
                Particle particle = new Particle();
                // The particle starts 15 ahead of the position along direction and flies that way
                // at 5 plus Scene.random(2) per tick, with a small vertical jitter.
                particle.x = posX + direction * 15;
                particle.y = posY;
                particle.vx = direction * (5 + Scene.random(2));
                if (this.actionId == 227) {
                    particle.vx = direction * (5 + Scene.random(2));
                }
                particle.vy = Scene.randomSpread(2);
                particle.lifetime = 6 + Scene.random(3);
                // Variant 0, drawn with the primary animation, when Scene.random(3) returns 0,
                // otherwise variant 1.
                particle.variant = Scene.random(3) == 0 ? 0 : 1;
                bullets.add(particle);
                // An emission also flashes effect 108 at the target's mid height when
                // Scene.random(2) is 0 and isSkipped(2) is false.
                if (Scene.random(2) == 0 && !isSkipped(2)) {
                    EffectManager.spawn((short)108, 1, target.x, target.y - target.height / 2, facing, owner);
                }
            }
            // Finishing waits for the list to drain, so particles still alive at duration keep the
            // action running.
            if (frame >= duration && bullets.size() == 0) {
                finish();
                return;
            }
            break;
        }
        case 167:
        {
            runAction167();
            return;
        }
        case 168:
        {
            updateOrbitEffects();
            return;
        }
        case 169:
        case 237:
        {
            updateBurstEffects();
            return;
        }
        case 170:
        case 238:
        {
            updateMissileWaves();
            return;
        }
        case 171:
        case 239:
        {
            updateSpawning();
            return;
        }
        case 172:
        case 240:
        {
            updateSpawnWave();
            return;
        }
        case 173:
        {
            runAction173();
            return;
        }
        case 174:
        {
            updateTargetMarker();
            return;
        }
        case 175:
        {
            updateDustCloud();
            return;
        }
        case 178:
        {
            runAction178();
            return;
        }
        case 179:
        case 241:
        {
            updateHeroDeath();
            return;
        }
        case 195:
        {
            runAction195();
            return;
        }
        case 196:
        {
            runAction196();
            return;
        }
        case 197:
        {
            runAction197();
            return;
        }
        case 198:
        {
            runAction198();
            return;
        }
        case 199:
        {
            runAction199();
            return;
        }
        case 200:
        {
            runAction200();
            return;
        }
        case 201:
        {
            runAction201();
            return;
        }
        case 202:
        {
            runAction202();
            return;
        }
        case 203:
        {
            runAction203();
            return;
        }
        case 204:
        {
            updateSmokeEffects2();
            return;
        }
        case 205:
        {
            runAction205();
            return;
        }
        case 206:
        case 207:
        {
            updateRingEffects();
            return;
        }
        case 208:
        {
            runAction208();
            return;
        }
        case 209:
        case 242:
        {
            runAction209();
            return;
        }
        case 210:
        case 243:
        {
            runAction210();
            return;
        }
        case 211:
        case 244:
        {
            runAction211();
            return;
        }
        case 214:
        {
            runAction214();
            return;
        }
        case 219:
        {
            // No return follows finish here, so the frame-specific steps below still run on the
            // tick the action ends.
            if (frame >= duration || isSkipped(3)) {
                user.busy = false;
                finish();
            }
            // Frames 5 and 14 snap the user onto the target when it is within 160. They then call
            // toggleDirection and set direction to -1, or 1 when facing is 2, and place posX 30 to
            // that side of the target. Example: target x 200 with facing 2 gives direction 1 and
            // posX 230.
            if (frame == 5 || frame == 14) {
                if (Actor.distance(user.x, user.y, target.x, target.y) < 160) {
                    user.x = target.x;
                    user.y = target.y;
                }
                user.busy = true;
                toggleDirection();
                direction = -1;
                if (facing == 2) {
                    direction = 1;
                }
                user.facing = facing;
                posX = target.x + direction * 30;
                posY = target.y;
            }
            // Frames 9 and 19 repeat the repositioning without the distance snap.
            if (frame == 9 || frame == 19) {
                user.busy = true;
                toggleDirection();
                direction = -1;
                if (facing == 2) {
                    direction = 1;
                }
                user.facing = facing;
                posX = target.x + direction * 30;
                posY = target.y;
            }
            // Four strikes on frames 6, 11, 15 and 20. Frames 6 and 15 use style 1 for effect 36
            // and the others style 0. Each strike shakes the screen and deals damage(1, target),
            // with effects offset 5 against direction from the target.
            if (frame == 6 || frame == 11 || frame == 15 || frame == 20) {
                int style = 0;
                if (frame == 6 || frame == 15) {
                    style = 1;
                }
                EffectManager.spawn((short)108, 7, target.x - direction * 5, target.y - target.height / 2 + Scene.randomSpread(10), facing, owner);
                shakeScreen(5, 5, 10, true);
                EffectManager.spawn((short)36, style, target.x - direction * 5, target.y - target.height / 2 + Scene.randomSpread(10), facing, owner);
                EffectManager.spawn((short)25, 4, target.x - direction * 5, target.y - target.height / 2 + Scene.randomSpread(10), facing, owner);
                damage(1, target);
            }
            // Frame 24 releases busy and returns the user to homeX/homeY.
            if (frame == 24) {
                user.busy = false;
                user.x = homeX;
                user.y = homeY;
                return;
            }
            break;
        }
        case 224:
        {
            runAction224();
            return;
        }
        case 226:
        {
            runAction226();
            return;
        }
        case 228:
        case 259:
        case 260:
        case 261:
        {
            runAction228();
            return;
        }
        case 233:
        {
            // Id 233 does nothing beyond the early exit check and the base update.
            return;
        }
        case 245:
        case 251:
        {
            // Afterimages only age here. When age reaches lifetime one is removed by index and i
            // is stepped back.
            for (int i = 0; i < bullets.size(); i++) {
                Particle entry = (Particle)bullets.get(i);
                Particle particle = entry;
                entry.age++;
                if (particle.age >= particle.lifetime) {
                    bullets.removeAt(i);
                    i--;
                }
            }
            // Frame 6 sets busy and leaves an afterimage 30 ahead of the user at half its height,
            // carrying the user's pose as its variant.
            if (frame == 6 && !isSkipped(1)) {
                user.busy = true;
                Particle afterimage = new Particle(user.x + direction * 30, user.y - user.height / 2);
                afterimage.lifetime = 6;
                afterimage.variant = user.pose;
                bullets.add(afterimage);
            }
            // Frame 7 moves the user to 30 against direction from the target, measured from owner
            // rather than user and only within 260. A second afterimage is left a further 30 back.
            if (frame == 7 && Actor.distance(owner.x, owner.y, target.x, target.y) < 260 && !isSkipped(3)) {
                user.x = target.x - direction * 30;
                user.y = target.y;
                Particle afterimage = new Particle(user.x - direction * 30, user.y - user.height / 2);
                afterimage.lifetime = 6;
                afterimage.variant = user.pose;
                bullets.add(afterimage);
            }
            if (frame == 8 && !isSkipped(1)) {
                user.busy = false;
            }
            // Id 251 lifts user and target together during frames 8–20 in steps of 12 every three
            // frames: frame 8 gives 0, 11 gives 12, 14 gives 24, 17 gives 36 and 20 gives 48.
            if (this.actionId == 251 && frame >= 8 && frame <= 20 && !isSkipped(3)) {
                user.elevation = (frame - 8) / 3 * 12;
                target.elevation = user.elevation;
            }
            // Impact effects on frames 9, 12, 15 and 18 are drawn at the target's lifted height.
            // Only 9 and 15 deal damage.
            if (!isSkipped(2) && (frame == 9 || frame == 12 || frame == 15 || frame == 18)) {
                EffectManager.spawn((short)10, 0, target.x, target.y - target.elevation - target.height / 2, facing, owner);
                if (frame == 9 || frame == 15) {
                    damage(1, target);
                }
            }
            if (frame >= duration && bullets.size() == 0) {
                finish();
                return;
            }
            break;
        }
        case 246:
        case 253:
        {
            for (int i = 0; i < bullets.size(); i++) {
                Particle particle = (Particle)bullets.get(i);
                particle.update();
                // Landed: stop and strike whatever it was aimed at
                if (particle.frame == 0 && particle.age == particle.lifetime) {
                    particle.frame = 1;
                    particle.vx = 0;
                    particle.vy = 0;
                    // param holds how many ticks the landed drop lingers before fading, from
                    // Scene.randomBetween(16, 24).
                    particle.param = Scene.randomBetween(16, 24);
                    EffectManager.spawn((short)133, 1, particle.x, particle.y, facing, owner);
                    EffectManager.spawn((short)59, 0, particle.x, particle.y + 5, facing, owner);
                    // Only drops aimed at a hitList actor get a target assigned. The decoys made
                    // below get none, so they land without dealing damage.
                    if (particle.target != null) {
                        damage(1, particle.target);
                    }
                }
                // State 1 lingers param ticks past lifetime, then moves to state 2 with age reset.
                // State 2 lasts 4 ticks and state 3 lasts 2 before removal. Every test is an
                // equality, so each change happens only on the exact tick age equals the
                // threshold.
                if (particle.frame == 1 && particle.age == particle.lifetime + particle.param) {
                    particle.frame = 2;
                    particle.age = 0;
                }
                if (particle.frame == 2 && particle.age == 4) {
                    particle.frame = 3;
                    particle.age = 0;
                }
                if (particle.frame == 3 && particle.age == 2) {
                    bullets.remove(particle);
                    i--;
                }
            }
            // On frame 12 one falling drop is created for each hitList entry that is not null and
            // that Actor.find still resolves. Other entries are skipped.
            if (frame == 12) {
                for (int i = 0; i < hitList.size(); i++) {
                    SpawnEntry entry;
                    Actor actor;
                    if ((entry = (SpawnEntry)hitList.get(i)) != null && (actor = Actor.find((int)entry.id, entry.kind)) != null) {
                        Particle particle = new Particle();
                        particle.vy = Scene.randomBetween(30, 40);
                        particle.variant = Scene.randomBetween(14, 26);
                        // Lifetime i + 4 staggers landings by list position: the first actor's
                        // drop lands after 4 ticks, the second after 5.
                        particle.lifetime = i + 4;
                        particle.x = actor.x;
                        particle.y = actor.y + Scene.random(5);
                        // Id 253 adds two side drops per actor: j 0 at actor.x - 25 and j 1 at
                        // actor.x + 25. Their variant is 10 higher, and they land one and two
                        // ticks after the main drop. Their start height uses the main drop's y
                        // before its own offset is applied.
                        if (this.actionId == 253) {
                            for (int j = 0; j < 2; j++) {
                                Particle extra = new Particle();
                                extra.vy = Scene.randomBetween(30, 40);
                                extra.variant = particle.variant + 10;
                                extra.lifetime = i + 5 + j;
                                extra.x = actor.x - 25 + j * 50;
                                extra.y = particle.y - extra.vy * extra.lifetime;
                                extra.frame = 0;
                                bullets.add(extra);
                            }
                        }
                        // Start high enough to land on the target when its lifetime runs out
                        particle.y += -particle.vy * particle.lifetime;
                        // The start offset above is vy * lifetime, so vy 35 and lifetime 4 place
                        // the drop 140 above actor.y plus its small random term.
                        particle.frame = 0;
                        particle.target = actor;
                        bullets.add(particle);
                    }
                }
                // Unless isSkipped(1), one to three decoy drops aim at random spots around the
                // target, each landing after all actor drops (lifetime 4 + hitList.size() + i). A
                // decoy is kept only where Game.map.tileAt returns 0.
                if (!isSkipped(1)) {
                    int count = Scene.randomBetween(1, 3);
                    for (int i = 0; i < count; i++) {
                        Particle particle = new Particle();
                        particle.vy = Scene.randomBetween(30, 40);
                        particle.variant = Scene.randomBetween(14, 26);
                        particle.lifetime = 4 + hitList.size() + i;
                        particle.x = target.x + Scene.randomSpread(100);
                        particle.y = target.y + Scene.randomSpread(80);
                        particle.frame = 0;
                        int tile;
                        if ((tile = Game.map.tileAt(particle.x, particle.y)) == 0) {
                            particle.y += -(particle.vy * particle.lifetime) + Scene.random(5);
                            bullets.add(particle);
                        }
                    }
                }
            }
            if (frame >= duration && bullets.size() == 0) {
                finish();
                return;
            }
            break;
        }
        case 247:
        case 254:
        {
            // Trail puffs age by one per tick and are removed once age reaches lifetime.
            for (int i = 0; i < particles.size(); i++) {
                Particle entry = (Particle)particles.get(i);
                Particle particle = entry;
                entry.age++;
                if (particle.age >= particle.lifetime) {
                    particles.remove(particle);
                }
            }
            // Missile coordinates are kept scaled by ten (posX * 10 at launch), so positions are
            // divided by 10 wherever effects and trails are placed.
            for (int i = 0; i < bullets.size(); i++) {
                Missile missile = (Missile)bullets.get(i);
                missile.update();
                // While its tick is below duration + 10, a missile leaves one to four puffs per
                // tick, offset back by a tenth of its velocity. After that it is removed.
                if (missile.tick < missile.duration + 10) {
                    int count = Scene.randomBetween(1, 4);
                    for (int j = 0; j < count; j++) {
                        Particle trail = new Particle(missile.x / 10 + Scene.randomSpread(4) - missile.vx / 10, missile.y / 10 + Scene.randomSpread(4) - missile.vy / 10);
                        trail.lifetime = 4;
                        if (this.actionId == 254 && j == 0 && Scene.random(3) == 0) {
                            trail.lifetime = 5;
                        }
                        particles.add(trail);
                    }
                } else {
                    bullets.remove(missile);
                }
                // The hit happens only on the tick where the missile's tick equals its duration.
                // It keeps flying and trailing for up to ten ticks after that. Id 254 adds effect
                // 108 at the impact.
                if (missile.tick == missile.duration && !isSkipped(2)) {
                    damage(1, target);
                    EffectManager.spawn((short)8, 0, missile.x / 10, missile.y / 10, facing, owner);
                    if (this.actionId == 254) {
                        EffectManager.spawn((short)108, 1, missile.x / 10, missile.y / 10 + Scene.randomSpread(10), facing, owner);
                    }
                }
            }
            // Frames 10 and 15 each launch one missile from the position to the target's mid
            // height, with offset and both endpoints scaled by ten. moveType is 2 when the target
            // lies to the right (dx > 0), otherwise 0. Nothing is launched when isSkipped(2).
            if (frame == 10 || frame == 15) {
                Missile missile = new Missile(posX * 10, posY * 10);
                if (!isSkipped(2)) {
                    int dx = target.x - posX;
                    Missile launched = launch(dx * 10, (target.y - target.height / 2 - posY) * 10, missile, posX * 10, posY * 10, target.x * 10,
                            (target.y - target.height / 2) * 10);
                    launched.moveType = 0;
                    if (dx > 0) {
                        launched.moveType = 2;
                    }
                    bullets.add(launched);
                }
            }
            if (frame >= duration && bullets.size() == 0) {
                finish();
                return;
            }
            break;
        }
        case 248:
        case 255:
        {
            // The whole leap is skipped when isSkipped(1), leaving only the wait for frame to
            // exceed duration.
            if (!isSkipped(1)) {
                if (frame == 6 || frame == 11) {
                    user.busy = true;
                }
                if (frame == 7) {
                    user.busy = false;
                }
                // Frame 12 puts the user on the target (5 lower in y) at elevation 400, only
                // within 260. Frame 14 sets elevation 400 whether or not that move happened.
                if (frame == 12 && Actor.distance(user.x, user.y, target.x, target.y) < 260) {
                    user.x = target.x;
                    user.y = target.y + 5;
                    user.elevation = 400;
                }
                if (frame == 14) {
                    user.busy = false;
                    user.elevation = 400;
                }
                // Frames 15 to 19 lower elevation by 80 while it is not negative: 400 becomes 320,
                // 240, 160, 80 and then 0. Id 255 also trails effect 108 at the user and 40 below
                // it.
                if (frame >= 15 && frame <= 19) {
                    if (this.actionId == 255) {
                        EffectManager.spawn((short)108, 5, user.x, user.y - user.elevation, facing, owner);
                        EffectManager.spawn((short)108, 5, user.x, user.y - user.elevation + 40, facing, owner);
                    }
                    if (user.elevation >= 0) {
                        user.elevation -= 80;
                    }
                }
                // Frame 19 pins elevation to 0 and lands the hit: damage(1, target) plus the
                // impact effects, with effect 54 for id 255 only.
                if (frame == 19) {
                    user.elevation = 0;
                    damage(1, target);
                    EffectManager.spawn((short)148, 0, user.x, user.y, facing, owner);
                    if (this.actionId == 255) {
                        EffectManager.spawn((short)54, 12, user.x, user.y, facing, owner);
                    }
                    EffectManager.spawn((short)45, 0, user.x, user.y + 25, facing, owner);
                }
            }
            if (frame > duration) {
                finish();
                return;
            }
            break;
        }
        case 249:
        case 252:
        {
            // Each hit particle ages one per tick. At ages 1, 4, 7 and 10 it flashes effect 10 on
            // its own target, and ages 1 and 7 also deal damage.
            for (int i = 0; i < bullets.size(); i++) {
                Particle entry = (Particle)bullets.get(i);
                Particle particle = entry;
                entry.age++;
                // Id 252 lifts the particle and its target: (age - 1) / 3 * 12 gives 0 at age 1,
                // 12 at age 4, 24 at age 7 and 36 at age 10.
                if (this.actionId == 252) {
                    particle.elevation = (particle.age - 1) / 3 * 12;
                    particle.target.elevation = particle.elevation;
                }
                if (particle.age == 1 || particle.age == 4 || particle.age == 7 || particle.age == 10) {
                    EffectManager.spawn((short)10, 0, particle.target.x, particle.target.y - particle.target.elevation - particle.target.height / 2, facing, owner);
                    if (particle.age == 1 || particle.age == 7) {
                        damage(1, particle.target);
                    }
                }
                if (particle.age >= particle.lifetime) {
                    bullets.removeAt(i);
                    i--;
                }
            }
            if (frame == 7 && !isSkipped(1)) {
                user.busy = true;
            }
            // Frame 8 attaches a particle to each resolvable hitList actor. The variant is
            // Scene.random(2) << 1, so 0 or 2. Variant 0 gives param -1 and x = actor.x + 30;
            // variant 2 gives param 1 and x = actor.x - 30.
            if (frame == 8) {
                for (int i = 0; i < hitList.size(); i++) {
                    SpawnEntry entry;
                    Actor actor;
                    if ((entry = (SpawnEntry)hitList.get(i)) != null && (actor = Actor.find((int)entry.id, entry.kind)) != null) {
                        Particle particle = new Particle();
                        particle.variant = Scene.random(2) << 1;
                        particle.param = -1;
                        if (particle.variant == 2) {
                            particle.param = 1;
                        }
                        int offset = 30 * particle.param;
                        particle.x = actor.x - offset;
                        particle.lifetime = sequence.length;
                        particle.y = actor.y - actor.height / 2;
                        // The starting frame is Scene.random(4) * 3, always a multiple of three.
                        particle.frame = Scene.random(4) * 3;
                        particle.target = actor;
                        bullets.add(particle);
                    }
                }
            }
            if (!isSkipped(2) && (frame == 9 || frame == 12 || frame == 15 || frame == 18)) {
                Scene.random(2);
            }
            if (frame == 20 && !isSkipped(1)) {
                user.busy = false;
            }
            if (frame >= duration && bullets.size() == 0) {
                finish();
            }
            break;
        }
        case 250:
        {
            updateSpawners();
            return;
        }
        case 10001:
        {
            updateBonusPhase2();
            return;
        }
        case 10002:
        {
            updateScreenScroll2();
            return;
        }
        case 10003:
        case 10017:
        case 10020:
        case 10021:
        case 10022:
        case 10026:
        {
            // These ids end on Game.tick rather than frame: finish once Game.tick - startTime
            // reaches timeLimit.
            if (Game.tick - startTime >= timeLimit) {
                finish();
                return;
            }
            break;
        }
        case 10004:
        {
            spawnRadialBurst2();
            return;
        }
        case 10005:
        {
            updateTargetLock();
            return;
        }
        case 10006:
        {
            advanceHomingShots();
            return;
        }
        case 10007:
        {
            updateTrackedShots();
            return;
        }
        case 10008:
        {
            updateSpiralBurst();
            return;
        }
        case 10009:
        {
            updateRingBurst();
            return;
        }
        case 10010:
        case 10013:
        {
            fireWarningShot();
            return;
        }
        case 10011:
        case 10024:
        {
            advanceMissiles();
            return;
        }
        case 10012:
        {
            updateBulletWave();
            return;
        }
        case 10015:
        {
            updateBullets();
            return;
        }
        case 10018:
        {
            updateOrbitBurst();
            return;
        }
        case 10019:
        {
            // The user is shifted 15 along direction through offsetX on every tick and reset to 0
            // on the closing tick. Both writes are skipped when isSkipped(1).
            if (!isSkipped(1)) {
                user.offsetX = direction * 15;
            }
            if (frame >= duration) {
                if (!isSkipped(1)) {
                    user.offsetX = 0;
                }
                finish();
                return;
            }
            break;
        }
        case 10023:
        {
            triggerNearbyTargets();
            return;
        }
        case 10025:
        {
            if (frame >= duration) {
                // Closing effect 57 spawns at the origin on the tick frame reaches duration.
                EffectManager.spawn((short)57, 0, originX, originY, facing, owner);
                finish();
                return;
            }
            break;
        }
        case 10027:
        {
            if (frame >= duration) {
                finish();
                return;
            }
            break;
        }
        default:
            break;
        }
    }
}
