/*
 * Runs one frame of whichever skill is active for this boss actor, choosing the behaviour from
 * skillId. Most ids are handed to a named helper. The rest run inline timelines that act on exact
 * tick values, spawn effects through Effects2, deal damage through hitTarget and end the skill
 * with reset(). The projectiles and particles lists keep in-flight objects from one frame to the
 * next. Many inline skills end only once tick has reached duration and their projectiles list is
 * empty, so late objects can finish their animation. Every frame first checks the attacker and
 * runs Actor's own step before dispatching.
 */
package game.boss;

import game.boss.com.silvershield.haitacVN.ObjectList;

public final class BossController extends Actor {
    private int[][] pointTable;
    /**
     * Passed as the second argument to Effects2.spawnLinked when skill 28 lands on its target.
     */
    private int hitPoints;
    private int counter;
    private int subPhase;
    private int hitCount;
    private int[][] offsetTable;
    /**
     * The number of rows sets the life of each per-enemy particle that skills 249 and 252 create,
     * so those particles last as many ages as the table has rows.
     */
    private int[][] frameTable;
    private int waveIndex;
    private BossPart[] parts;
    private boolean started;
    /**
     * The enemy that inline skills aim at and read x, y, height and elevation from. Many of those
     * reads come after an isTargetGone check with index 2 or 3.
     */
    private Enemy target;
    /**
     * Holds the running skill's objects in flight across frames. Most inline cases cast its
     * entries to Particle, but skills 247 and 254 cast them to Missile, so its contents must match
     * the skill that reads it.
     */
    private ObjectList projectiles;
    /**
     * Short trail particles used only by skills 247 and 254. Each is dropped once its age reaches
     * its life.
     */
    private ObjectList particles;
    private ObjectList extraList;
    private int cooldown;
    private int delay;

    /** Advances the running skill by one frame, dispatching on the skill id. */
    public final void step() {
        // Drops the skill before any of its frame runs when the attacker is dead or in state 4.
        // When attacker is null the test is false and the frame goes on as normal.
        if (attacker != null && (attacker.isDead() || attacker.state == 4)) {
            reset();
            return;
        }

        // Actor's step runs before the dispatch, so every case below sees whatever that step
        // changed this frame.
        super.step();
        // A case either hands off to a helper and returns, or runs an inline timeline. An
        // unfinished inline case breaks out of the switch, which is the same as returning because
        // nothing follows the switch.
        switch (skillId) {
            case 0:
                // Skill id 0 starts a skill against the target with index 0 and returns, so no
                // other case runs in the same frame.
                beginSkill(target, 0);
                return;

            // Several ids share one handler here and below, so a change inside a shared handler
            // affects every id grouped with it.
            case 1:
            case 37:
                updateAttackTimer();
                return;

            case 2:
                updateStageCountdown();
                return;

            case 3:
            case 229:
            case 262:
            case 263:
            case 264:
                updateMidLevelSpawns();
                return;

            case 4:
            case 230:
                updateLateLevelSpawns();
                return;

            case 5:
            case 231:
                updateBossApproach();
                return;

            case 6:
            case 232:
                updateBossStage();
                return;

            case 7:
                fireAimedShots();
                return;

            case 9:
            case 53:
            case 163:
                resolveProjectileHits();
                return;

            case 10:
            case 234:
                updatePhaseOne();
                return;

            case 11:
                fireAtTargetOnce();
                return;

            case 12:
            case 188:
            case 220:
                spawnWave();
                return;

            case 13:
            case 258:
                updatePhaseTwo();
                return;

            case 14:
            case 44:
                updateTargetEffects();
                return;

            case 15:
            case 38:
                stompEffects();
                return;

            case 16:
            case 51:
                updateThrow();
                return;

            case 17:
            case 165:
            case 166:
                // Ends once tick reaches duration. Before reset the attacker is made visible,
                // unless isTargetGone(1) reports it gone, so the skill never ends with a present
                // attacker still hidden.
                if (tick >= duration) {
                    if (!isTargetGone(1)) {
                        attacker.hidden = false;
                    }
                    reset();
                    return;
                }
                break;

            case 18:
                updatePhaseThree();
                return;

            case 19:
                liftAndSwingArm();
                return;

            case 20:
                updateLanding();
                return;

            case 21:
            case 33:
            case 176:
                updateBuff();
                return;

            case 22:
            case 98:
                attackPhase5();
                return;

            case 23:
                finishWithExplosions();
                return;

            case 24:
            case 80:
                // On ticks 2, 7 and 12 the attacker flashes and effect 1 appears around the hit
                // point. If duration were 12, all three pulses would play, because the pulse check
                // runs before the end check in the same frame.
                if (tick == 7 || tick == 2 || tick == 12) {
                    if (!isTargetGone(1)) {
                        attacker.hitFlash = true;
                    }
                    Effects2.spawn((short) 1, 0, hitX + RandomUtil.spread(15), hitY + RandomUtil.spread(15), facing, player);
                    // Only skill 24, not 80, adds effect 4 on the target. It is raised 10 plus a
                    // random amount bounded by height/4*3. With height 42 the integer steps give
                    // 42/4 = 10 and then 30, not 31.
                    if (skillId == 24 && !isTargetGone(2)) {
                        Effects2.spawn((short) 4, 0, target.x + RandomUtil.spread(15), target.y - RandomUtil.range(0, target.height / 4 * 3) - 10, facing, player);
                    }
                }
                if (tick >= duration) {
                    reset();
                    return;
                }
                break;

            case 25:
            case 235:
                updatePlayerAttack();
                return;

            case 26:
            case 236:
                updateBossShots();
                return;

            case 27:
                // Lands once at duration: a hit with index 0, and effect 36 at the target's
                // mid-height, height/2 above its feet.
                if (tick >= duration) {
                    if (!isTargetGone(2)) {
                        hitTarget(0, target);
                        Effects2.spawn((short) 36, 0, target.x, target.y - target.height / 2, facing, player);
                    }
                    reset();
                    return;
                }
                break;

            case 28:
                if (tick >= duration) {
                    if (!isTargetGone(2)) {
                        hitTarget(0, target);
                        // Unlike the other spawns here, this one passes hitPoints along with the
                        // target's sprite id and variant, and gives null as the last argument
                        // where the others give player.
                        Effects2.spawnLinked((short) 102, hitPoints, hitX, hitY, target.spriteId, target.spriteVariant, facing, null);
                    }
                    reset();
                    return;
                }
                break;

            case 29:
                updateDash();
                return;

            case 30:
                if (tick >= duration) {
                    // Marks the end at the current point (curX, curY) rather than the hit point.
                    Effects2.spawn((short) 3, 0, curX, curY, facing, player);
                    reset();
                    return;
                }
                break;

            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
                updateBarrage();
                return;

            case 32:
                stepClosing();
                return;

            case 34:
                chargeMovement();
                return;

            case 35:
                patrolWalk();
                return;

            case 36:
                if (tick >= duration) {
                    // Deals one hit with index 1 at duration, then ends.
                    hitTarget(1, target);
                    reset();
                    return;
                }
                break;

            case 39:
                stepCannon();
                return;

            case 40:
                updateWarningPhase();
                return;

            case 41:
                stepWarning();
                return;

            case 42:
                swingArmStrike();
                return;

            case 43:
                slamArmStrike();
                return;

            case 45:
                stepSweep();
                return;

            case 46:
                // A plain wait: nothing happens until tick reaches duration.
                if (tick < duration) {
                    break;
                }
                reset();
                return;

            case 47:
            case 48:
                updateChain();
                return;

            case 49:
            case 50:
                updateSeek();
                return;

            case 52:
            case 189:
            case 221:
                updateBlast();
                return;

            case 54:
                stepBombardment();
                return;

            case 57:
                playFinaleEffects();
                return;

            case 58:
                updateSpit();
                return;

            case 59:
            case 60:
            case 62:
                // A plain wait shared by three ids; the skill has no effects of its own in this
                // frame.
                if (tick >= duration) {
                    reset();
                    return;
                }
                break;

            case 61:
                // Waits for duration, then leaves effect 60 with variant 2 at the hit point.
                if (tick < duration) {
                    break;
                }
                Effects2.spawn((short) 60, 2, hitX, hitY, facing, player);
                reset();
                return;

            case 63:
            case 190:
            case 222:
                updateTrailedShots();
                return;

            case 64:
            case 66:
                finishWithDrop();
                return;

            case 65:
                if (tick < duration) {
                    break;
                }
                // At duration, rollVelocity runs first, then three effects at the hit point and a
                // hit with index 2, all in the frame that ends the skill.
                rollVelocity(3, 5, 10, false);
                Effects2.spawn((short) 35, 0, hitX, hitY, facing, player);
                Effects2.spawn((short) 21, 0, hitX, hitY, facing, player);
                Effects2.spawn((short) 107, 0, hitX, hitY, facing, player);
                hitTarget(2, target);
                reset();
                return;

            case 67:
            case 68:
            case 69:
            case 194:
                performSummonAttack();
                return;

            case 70:
                // On tick 4 the current point moves 20 in the facing direction and 10 up, moveBy
                // gets the rest of the offset to the hit point, and duration grows by 4. Example:
                // curX 100, dirSign 1, hitX 150 gives curX 120 and a horizontal move of 30. With
                // duration 4 the skill would now run to tick 8 instead of ending.
                if (tick == 4) {
                    curX += dirSign * 20;
                    curY -= 10;
                    moveBy(hitX - curX, hitY - curY, null);
                    duration += 4;
                }

                if (tick < duration) {
                    break;
                }
                Effects2.spawn((short) 4, 0, hitX + RandomUtil.spread(15), hitY + RandomUtil.spread(15), facing, player);
                reset();
                return;

            case 71:
            case 72:
            case 75:
            case 92:
            case 145:
            case 146:
            case 147:
            case 148:
                // Eight ids share this ending: at duration, one attacker flash and effect 1 around
                // the hit point.
                if (tick < duration) {
                    break;
                }
                if (!isTargetGone(1)) {
                    attacker.hitFlash = true;
                }
                Effects2.spawn((short) 1, 0, hitX + RandomUtil.spread(15), hitY + RandomUtil.spread(15), facing, player);
                reset();
                return;

            case 73:
            case 78:
                // Pulses on ticks 0 and 5, then ends at duration with no extra effect.
                if (tick == 5 || tick == 0) {
                    if (!isTargetGone(1)) {
                        attacker.hitFlash = true;
                    }
                    Effects2.spawn((short) 1, 0, hitX + RandomUtil.spread(15), hitY + RandomUtil.spread(15), facing, player);
                }

                if (tick < duration) {
                    break;
                }
                reset();
                return;

            case 74:
                updateIntroEffects();
                return;

            case 76:
                // Waits for duration, then places effect 8 exactly on the hit point.
                if (tick < duration) {
                    break;
                }
                Effects2.spawn((short) 8, 0, hitX, hitY, facing, player);
                reset();
                return;

            case 77:
                performAreaBlast();
                return;

            case 79:
                // Same shape as 73/78, but the second pulse comes on tick 6.
                if (tick == 6 || tick == 0) {
                    if (!isTargetGone(1)) {
                        attacker.hitFlash = true;
                    }
                    Effects2.spawn((short) 1, 0, hitX + RandomUtil.spread(15), hitY + RandomUtil.spread(15), facing, player);
                }

                if (tick < duration) {
                    break;
                }
                reset();
                return;

            case 81:
            case 143:
            case 149:
                performSlashAttack();
                return;

            case 82:
            case 144:
                performDashAttack();
                return;

            case 83:
            case 180:
            case 212:
                updateRepeat();
                return;

            case 84:
            case 181:
            case 213:
                performComboAttack();
                return;

            case 85:
            case 182:
                updateSpreadShot();
                return;

            case 86:
            case 183:
            case 215:
                updateVolleyAttack();
                return;

            case 87:
            case 184:
            case 216:
                updateLungeAttack();
                return;

            case 88:
                updateShield();
                return;

            case 89:
                drawFinish();
                return;

            case 90:
            case 91:
                // Uses <= where most cases use <, so these ids end one tick later. With duration
                // 10, reset happens on tick 11.
                if (tick <= duration) {
                    break;
                }
                Effects2.spawn((short) 3, 0, hitX, hitY, facing, player);
                reset();
                return;

            case 93:
                performTeleportAttack();
                return;

            case 94:
                performSimpleShot();
                return;

            case 95:
                performHomingAttack();
                return;

            case 96:
                performBulletRainAttack();
                return;

            case 97:
                performSpreadAttack();
                return;

            case 99:
                // Effect 3 appears at the hit point on ticks 2 and 8. The strict end test means
                // the index-0 hit and reset come on the first tick after duration.
                if (tick == 2 || tick == 8) {
                    Effects2.spawn((short) 3, 0, hitX, hitY, facing, player);
                }
                if (tick <= duration) {
                    break;
                }
                hitTarget(0, target);
                reset();
                return;

            case 100:
                attackPhase2();
                return;

            case 101:
                attackPhase4();
                return;

            case 102:
                updateHomingShots3();
                return;

            case 103:
                attackPhase3();
                return;

            case 104:
                attackPhase1();
                return;

            case 105:
            case 107:
                // Like 65, but it puts effect 35 alone at the current point and hits with index 1.
                if (tick < duration) {
                    break;
                }
                rollVelocity(3, 5, 10, false);
                Effects2.spawn((short) 35, 0, curX, curY, facing, player);
                hitTarget(1, target);
                reset();
                return;

            case 106:
                updateTargetedEffects();
                return;

            case 108:
                updateSweepShots();
                return;

            case 109:
                performVolleyAttack();
                return;

            case 110:
                performChainAttack();
                return;

            case 111:
                performSwoopAttack();
                return;

            case 112:
                attackPhase10();
                return;

            case 113:
            case 150:
            case 151:
            case 152:
            case 153:
                updateRingShots();
                return;

            case 114:
                updateBurstShots();
                return;

            case 115:
                updateAimedShots();
                return;

            case 116:
                attackPhase9();
                return;

            case 117:
                attackPhase8();
                return;

            case 118:
                attackPhase7();
                return;

            case 119:
                updateChasingShots();
                return;

            case 120:
                attackPhase6();
                return;

            case 121:
                stepRingBurst();
                return;

            case 122:
                stepHoming();
                return;

            case 123:
            case 185:
            case 217:
                stepFlight();
                return;

            case 124:
            case 186:
            case 218:
                playStrikePhase();
                return;

            case 125:
            case 187:
                playSummonPhase();
                return;

            case 126:
            case 192:
                updateWave();
                return;

            case 127:
            case 193:
            case 225:
                stepLeap();
                return;

            case 128:
                // Effect 8 around the hit point on ticks 0 and 8, then a plain end at duration.
                if (tick == 0 || tick == 8) {
                    Effects2.spawn((short) 8, 0, hitX + RandomUtil.spread(15), hitY + RandomUtil.spread(15), facing, player);
                }

                if (tick < duration) {
                    break;
                }
                reset();
                return;

            case 129:
            case 130:
                // The same pattern with a third burst on tick 14.
                if (tick == 0 || tick == 8 || tick == 14) {
                    Effects2.spawn((short) 8, 0, hitX + RandomUtil.spread(15), hitY + RandomUtil.spread(15), facing, player);
                }

                if (tick < duration) {
                    break;
                }
                reset();
                return;

            case 131:
            case 132:
                stepTaunt();
                return;

            case 133:
                stepScatter();
                return;

            case 134:
            case 135:
                stepBarrage();
                return;

            case 136:
                stepCameraFollow();
                return;

            case 137:
            case 138:
                stepCameraSwap();
                return;

            case 139:
                fireStrikeAndRetreat();
                return;

            case 140:
                rainAttack();
                return;

            case 141:
                dropBombVolley();
                return;

            case 142:
                radialBurst();
                return;

            case 154:
                updateFinishState();
                return;

            case 155:
                updateDashState();
                return;

            case 156:
                updateEndState();
                return;

            case 157:
                updateSummon();
                return;

            case 158:
            case 177:
                playFinishPhase();
                return;

            case 159:
                updateBallAttack();
                return;

            case 160:
                performWaveAttack();
                return;

            case 161:
                updateJumpAttack();
                return;

            case 162:
                performHeavyAttack();
                return;

            case 164:
            case 227:
                // Advances each particle and steps its animation phase. Kind 0 wraps at
                // primaryAnim.frameCount and every other kind wraps at secondaryAnim.frameCount,
                // so phase always stays inside the frame set it belongs to.
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle particle = (Particle) projectiles.get(i);
                    particle.update();
                    particle.phase++;

                    if (particle.kind == 0) {
                        if (particle.phase >= primaryAnim.frameCount) {
                            particle.phase = 0;
                        }
                    } else if (particle.phase >= secondaryAnim.frameCount) {
                        particle.phase = 0;
                    }

                    // A particle whose age has reached its life is removed and lands a hit only
                    // when nextInt(2) returns 1. The i-- keeps the element that moves into slot i
                    // from being skipped.
                    if (particle.age >= particle.life) {
                        if (RandomUtil.nextInt(2) == 1) {
                            hitTarget(0, target);
                        }
                        projectiles.remove(particle);
                        i--;
                    }
                }

                // Launches one particle on every tick divisible by 3 while at least 5 ticks
                // remain. With duration 20, ticks 0, 3, 6, 9, 12 and 15 qualify.
                if (tick <= duration - 5 && tick % 3 == 0) {
                    Particle particle = new Particle();
                    // Starts 15 units ahead of the current point, moving forward at 5 plus
                    // nextInt(2) per step with a small random vertical drift.
                    particle.x = curX + dirSign * 15;
                    particle.y = curY;

                    particle.vx = dirSign * (5 + RandomUtil.nextInt(2));
                    if (skillId == 227) {
                        particle.vx = dirSign * (5 + RandomUtil.nextInt(2));
                    }
                    particle.vy = RandomUtil.spread(2);
                    // Life is 6 plus nextInt(3). Kind 0, the primary animation, is picked only
                    // when nextInt(3) returns 0; otherwise kind 1 is used.
                    particle.life = 6 + RandomUtil.nextInt(3);
                    particle.kind = RandomUtil.nextInt(3) == 0 ? 0 : 1;
                    projectiles.add(particle);

                    // With each launch, an impact effect appears at the target's mid-height when
                    // nextInt(2) returns 0 and the target is still present.
                    if (RandomUtil.nextInt(2) == 0 && !isTargetGone(2)) {
                        Effects2.spawn((short) 108, 1, target.x, target.y - target.height / 2, facing, player);
                    }
                }

                // Ends only after duration and after every launched particle has expired, so a
                // particle launched near the end still plays out.
                if (tick < duration || projectiles.size() != 0) {
                    break;
                }
                reset();
                return;

            case 167:
                stepVolley();
                return;

            case 168:
                updateBlinkEffects();
                return;

            case 169:
            case 237:
                stepBurst();
                return;

            case 170:
            case 238:
                stepRain();
                return;

            case 171:
            case 239:
                stepOpening();
                return;

            case 172:
            case 240:
                updateSpawnQueue();
                return;

            case 173:
                updateHomingShots();
                return;

            case 174:
                updatePlayerSpeed();
                return;

            case 175:
                updateParticleFade();
                return;

            case 178:
                updateLaneBySpeed();
                return;

            case 179:
            case 241:
                updateSmokeTrails();
                return;

            case 195:
                updateSpawnStream();
                return;

            case 196:
                updateSparks();
                return;

            case 197:
                updateFlashes();
                return;

            case 198:
                updateMissiles();
                return;

            case 199:
                updateSpearAttack();
                return;

            case 200:
                updateHomingShots2();
                return;

            case 201:
                updateBombs();
                return;

            case 202:
                updateDrops();
                return;

            case 203:
                updateRope();
                return;

            case 204:
                updateShockwave();
                return;

            case 205:
                updateAuras();
                return;

            case 206:
            case 207:
                updateBeams();
                return;

            case 208:
                updateTrail();
                return;

            case 209:
            case 242:
                updateRockets();
                return;

            case 210:
            case 243:
                updateLasers();
                return;

            case 211:
            case 244:
                updateWaveBurst();
                return;

            case 214:
                updateRainAttack();
                return;

            case 219:
                // This ends the skill at duration, or as soon as isTargetGone(3) reports true, and
                // unhides the attacker first unless isTargetGone(1) reports it gone.
                if (tick >= duration || isTargetGone(3)) {
                    if (!isTargetGone(1)) {
                        attacker.hidden = false;
                    }
                    reset();
                    return;
                }
                // On ticks 5 and 14 the attacker jumps onto the target if it is within 160 of it.
                // It is then hidden and turned around, and the current point is set 30 units to
                // the side given by the new facing.
                if (tick == 5 || tick == 14) {
                    if (Enemy.distance(attacker.x, attacker.y, target.x, target.y) < 160) {
                        attacker.x = target.x;
                        attacker.y = target.y;
                    }

                    attacker.hidden = true;
                    // dirSign must be recomputed after flipFacing, because it is derived from the
                    // new facing: 1 when facing is 2, otherwise -1. For a target at x 200 that
                    // gives curX 230 or 170.
                    flipFacing();
                    dirSign = -1;
                    if (facing == 2) {
                        dirSign = 1;
                    }
                    attacker.facing = facing;

                    curX = target.x + dirSign * 30;
                    curY = target.y;
                }

                // Ticks 9 and 19 repeat the hide-and-turn without the jump, so the strike side
                // alternates between passes.
                if (tick == 9 || tick == 19) {
                    attacker.hidden = true;
                    flipFacing();
                    dirSign = -1;
                    if (facing == 2) {
                        dirSign = 1;
                    }
                    attacker.facing = facing;

                    curX = target.x + dirSign * 30;
                    curY = target.y;
                }

                // Strikes on ticks 6, 11, 15 and 20. Effect 36 gets variant 1 on ticks 6 and 15
                // and variant 0 on the others. All three effects sit 5 units back from the
                // target's centre, at mid-height with random vertical jitter.
                if (tick == 6 || tick == 11 || tick == 15 || tick == 20) {
                    int side = 0;
                    if (tick == 6 || tick == 15) {
                        side = 1;
                    }
                    Effects2.spawn((short) 108, 7, target.x - dirSign * 5, target.y - target.height / 2 + RandomUtil.spread(10), facing, player);
                    // rollVelocity runs between the first and second effect of each strike, with
                    // true as its last argument where the other skills pass false.
                    rollVelocity(5, 5, 10, true);
                    Effects2.spawn((short) 36, side, target.x - dirSign * 5, target.y - target.height / 2 + RandomUtil.spread(10), facing, player);
                    Effects2.spawn((short) 25, 4, target.x - dirSign * 5, target.y - target.height / 2 + RandomUtil.spread(10), facing, player);

                    hitTarget(1, target);
                }

                // On tick 24 the attacker is shown and returned to homeX, homeY without reset. The
                // skill then ends on a later frame through the duration or isTargetGone(3) check
                // at the top of this case.
                if (tick != 24) {
                    break;
                }
                attacker.hidden = false;
                attacker.x = homeX;
                attacker.y = homeY;
                return;

            case 224:
                updateBeam();
                return;

            case 226:
                performBurstAttack();
                return;

            case 228:
            case 259:
            case 260:
            case 261:
                updateShieldedWaves();
                return;

            // Skill 233 does nothing beyond the Actor step that already ran.
            case 233:
                return;

            case 245:
            case 251:
                // Ages each marker particle and removes it once age reaches life. The i-- after
                // removeAt keeps the shifted next entry from being skipped.
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle particle = (Particle) projectiles.get(i);
                    Particle particle2 = particle;
                    particle.age++;
                    if (particle2.age >= particle2.life) {
                        projectiles.removeAt(i);
                        i--;
                    }
                }

                // Tick 6 hides the attacker and leaves a marker 30 units ahead of it at mid-height
                // that lasts 6 ages. The marker's kind copies the attacker's moveDir.
                if (tick == 6 && !isTargetGone(1)) {
                    attacker.hidden = true;

                    Particle particle = new Particle(attacker.x + dirSign * 30, attacker.y - attacker.height / 2);
                    particle.life = 6;
                    particle.kind = attacker.moveDir;
                    projectiles.add(particle);
                }

                // On tick 7 the attacker is placed 30 units behind the target's side, but only if
                // the player is within 260 of the target. A second marker goes 30 further back.
                // With target x 300 and dirSign 1: attacker at 270, marker at 240.
                if (tick == 7 && !isTargetGone(3) && Enemy.distance(player.x, player.y, target.x, target.y) < 260) {
                    attacker.x = target.x - dirSign * 30;
                    attacker.y = target.y;

                    Particle particle = new Particle(attacker.x - dirSign * 30, attacker.y - attacker.height / 2);
                    particle.life = 6;
                    particle.kind = attacker.moveDir;
                    projectiles.add(particle);
                }

                if (tick == 8 && !isTargetGone(1)) {
                    attacker.hidden = false;
                }

                // Skill 251 lifts the attacker and target together in steps of 12 every 3 ticks.
                // Integer division gives 0 for ticks 8 to 10, 12 for 11 to 13, 24, 36, and 48 at
                // tick 20.
                if (skillId == 251 && tick >= 8 && tick <= 20 && !isTargetGone(3)) {
                    attacker.elevation = ((tick - 8) / 3) * 12;
                    target.elevation = attacker.elevation;
                }

                if (!isTargetGone(2) && (tick == 9 || tick == 12 || tick == 15 || tick == 18)) {
                    // Subtracting elevation keeps effect 10 on the target while it is lifted. Only
                    // ticks 9 and 15 of the four effect ticks deal a hit.
                    Effects2.spawn((short) 10, 0, target.x, target.y - target.elevation - target.height / 2, facing, player);
                    if (tick == 9 || tick == 15) {
                        hitTarget(1, target);
                    }
                }

                // Both checks must pass: tick at duration, and no marker left in the list.
                if (tick < duration) {
                    break;
                }
                if (projectiles.size() != 0) {
                    break;
                }
                reset();
                return;

            case 246:
            case 253:
                // Each drop moves through phases by exact age. Phase 0 falls until age equals
                // life, then stops, plays impact effects and hits its linked enemy. Phase 1 holds
                // for param frames. Phases 2 and 3 restart age and last 4 and then 2. With life 6
                // and param 20: impact at age 6, phase 2 at 26, phase 3 four ages later, removal
                // two after that.
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle particle = (Particle) projectiles.get(i);
                    particle.update();
                    if (particle.phase == 0 && particle.age == particle.life) {
                        particle.phase = 1;
                        particle.vx = 0;
                        particle.vy = 0;
                        particle.param = RandomUtil.range(16, 24);
                        Effects2.spawn((short) 133, 1, particle.x, particle.y, facing, player);
                        Effects2.spawn((short) 59, 0, particle.x, particle.y + 5, facing, player);

                        if (particle.linked != null) {
                            hitTarget(1, particle.linked);
                        }
                    }

                    if (particle.phase == 1 && particle.age == particle.life + particle.param) {
                        particle.phase = 2;
                        particle.age = 0;
                    }

                    if (particle.phase == 2 && particle.age == 4) {
                        particle.phase = 3;
                        particle.age = 0;
                    }

                    if (particle.phase == 3 && particle.age == 2) {
                        projectiles.remove(particle);
                        i--;
                    }
                }

                // Tick 12 aims one drop at each entry of hitTargets. Null entries, and ids that
                // Enemy.find cannot resolve, are skipped, so the drop count can be lower than
                // hitTargets.size().
                if (tick == 12) {
                    for (int i = 0; i < hitTargets.size(); i++) {
                        Bullet bullet = (Bullet) hitTargets.get(i);
                        if (bullet == null) {
                            continue;
                        }

                        Enemy enemy = Enemy.find((int) bullet.id, bullet.type);
                        if (enemy == null) {
                            continue;
                        }

                        Particle particle = new Particle();
                        particle.vy = RandomUtil.range(30, 40);
                        particle.kind = RandomUtil.range(14, 26);
                        // Life i + 4 staggers the landings in list order: the first entry lands at
                        // age 4, the next at age 5, and so on.
                        particle.life = i + 4;
                        particle.x = enemy.x;
                        particle.y = enemy.y + RandomUtil.nextInt(5);

                        // Skill 253 adds two flanking drops, 25 units left and 25 right of the
                        // enemy. They use kind + 10 and lives one and two longer than the centre
                        // drop.
                        if (skillId == 253) {
                            for (int k = 0; k < 2; k++) {
                                Particle prism = new Particle();
                                prism.vy = RandomUtil.range(30, 40);
                                prism.kind = particle.kind + 10;
                                prism.life = i + 5 + k;
                                prism.x = enemy.x - 25 + k * 50;
                                // A flanking drop starts vy*life above the centre drop's landing
                                // y. With vy 35 and life 5 that is 175 units up.
                                prism.y = particle.y - prism.vy * prism.life;
                                prism.phase = 0;
                                projectiles.add(prism);
                            }
                        }

                        // Must stay after the flanking loop, which reads particle.y as the landing
                        // height before this line lifts it vy*life above that point.
                        particle.y += -particle.vy * particle.life;
                        particle.phase = 0;
                        particle.linked = enemy;
                        projectiles.add(particle);
                    }

                    // Adds 1 to 3 stray drops around the target. A drop is kept only when the
                    // collision map reports tile 0 at its landing point, so some or all of them
                    // can be discarded.
                    if (!isTargetGone(1)) {
                        int count = RandomUtil.range(1, 3);
                        for (int i = 0; i < count; i++) {
                            Particle particle = new Particle();
                            particle.vy = RandomUtil.range(30, 40);
                            particle.kind = RandomUtil.range(14, 26);
                            // Starting at life 4 + hitTargets.size(), stray drops land after every
                            // per-enemy drop, whose lives run at most to hitTargets.size() + 3 for
                            // the centre ones.
                            particle.life = 4 + hitTargets.size() + i;
                            particle.x = target.x + RandomUtil.spread(100);
                            particle.y = target.y + RandomUtil.spread(80);
                            particle.phase = 0;

                            int tile = Input.collisionMap.tileAt(particle.x, particle.y);
                            if (tile == 0) {
                                particle.y += -(particle.vy * particle.life) + RandomUtil.nextInt(5);
                                projectiles.add(particle);
                            }
                        }
                    }
                }

                if (tick < duration) {
                    break;
                }
                if (projectiles.size() != 0) {
                    break;
                }
                reset();
                return;

            case 247:
            case 254:
                // Ages the trail particles and removes any whose age has reached its life.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    Particle particle2 = particle;
                    particle.age++;
                    if (particle2.age >= particle2.life) {
                        particles.remove(particle2);
                    }
                }

                for (int i = 0; i < projectiles.size(); i++) {
                    // Missile positions and velocities are kept at ten times screen scale, so
                    // every spawn divides by 10. Trail puffs are set back by one tenth of the
                    // velocity so they sit behind the missile.
                    Missile missile = (Missile) projectiles.get(i);
                    missile.update();

                    // While age is below flightTime + 10, each frame leaves 1 to 4 trail puffs of
                    // life 4. After that the missile is removed, giving a short tail after impact.
                    if (missile.age < missile.flightTime + 10) {
                        int count = RandomUtil.range(1, 4);
                        for (int k = 0; k < count; k++) {
                            Particle particle = new Particle(missile.x / 10 + RandomUtil.spread(4) - missile.vx / 10, missile.y / 10 + RandomUtil.spread(4) - missile.vy / 10);
                            particle.life = 4;
                            // For skill 254, the first puff of a frame sometimes lives 5 instead
                            // of 4: only when nextInt(3) returns 0.
                            if (skillId == 254 && k == 0 && RandomUtil.nextInt(3) == 0) {
                                particle.life = 5;
                            }
                            particles.add(particle);
                        }
                    } else {
                        projectiles.remove(missile);
                    }

                    // The hit lands only on the frame when age equals flightTime exactly, and only
                    // if the target is still present.
                    if (missile.age == missile.flightTime && !isTargetGone(2)) {
                        hitTarget(1, target);
                        Effects2.spawn((short) 8, 0, missile.x / 10, missile.y / 10, facing, player);
                        if (skillId == 254) {
                            Effects2.spawn((short) 108, 1, missile.x / 10, missile.y / 10 + RandomUtil.spread(10), facing, player);
                        }
                    }
                }

                // Ticks 10 and 15 fire a missile from the current point toward the target's
                // mid-height, all in tenths. dir is 2 when the target lies to the right of curX
                // and 0 otherwise. The missile is added only when the target is present.
                if (tick == 10 || tick == 15) {
                    Missile missile = new Missile(curX * 10, curY * 10);
                    if (!isTargetGone(2)) {
                        int deltaX = target.x - curX;
                        Missile aimed = aimMissile(deltaX * 10, (target.y - target.height / 2 - curY) * 10, missile, curX * 10, curY * 10, target.x * 10, (target.y - target.height / 2) * 10);
                        aimed.dir = 0;
                        if (deltaX > 0) {
                            aimed.dir = 2;
                        }
                        projectiles.add(aimed);
                    }
                }

                if (tick < duration) {
                    break;
                }
                if (projectiles.size() != 0) {
                    break;
                }
                reset();
                return;

            case 248:
            case 255:
                // Every attacker step below is skipped while isTargetGone(1) reports the attacker
                // gone, but the end check at the bottom still runs.
                if (!isTargetGone(1)) {
                    if (tick == 6 || tick == 11) {
                        attacker.hidden = true;
                    }
                    if (tick == 7) {
                        attacker.hidden = false;
                    }
                    // On tick 12, if the target is within 260, the attacker moves onto the target,
                    // 5 units lower on screen, at elevation 400.
                    if (tick == 12 && !isTargetGone(2) && Enemy.distance(attacker.x, attacker.y, target.x, target.y) < 260) {
                        attacker.x = target.x;
                        attacker.y = target.y + 5;
                        attacker.elevation = 400;
                    }
                    if (tick == 14) {
                        attacker.hidden = false;
                        attacker.elevation = 400;
                    }

                    // Ticks 15 to 19 lower the attacker 80 per tick: 400, 320, 240, 160, 80, and 0
                    // on tick 19. Skill 255 leaves two effects along the drop path, 40 apart.
                    if (tick >= 15 && tick <= 19) {
                        if (skillId == 255) {
                            Effects2.spawn((short) 108, 5, attacker.x, attacker.y - attacker.elevation, facing, player);
                            Effects2.spawn((short) 108, 5, attacker.x, attacker.y - attacker.elevation + 40, facing, player);
                        }
                        if (attacker.elevation >= 0) {
                            attacker.elevation -= 80;
                        }
                    }

                    // Tick 19 pins elevation to 0 whatever the descent left, then lands the hit
                    // and the impact effects at the attacker's spot.
                    if (tick == 19) {
                        attacker.elevation = 0;
                        hitTarget(1, target);
                        Effects2.spawn((short) 148, 0, attacker.x, attacker.y, facing, player);
                        if (skillId == 255) {
                            Effects2.spawn((short) 54, 12, attacker.x, attacker.y, facing, player);
                        }
                        Effects2.spawn((short) 45, 0, attacker.x, attacker.y + 25, facing, player);
                    }
                }

                // Strict >, so the skill ends on the first tick after duration.
                if (tick > duration) {
                    reset();
                    return;
                }
                break;

            case 249:
            case 252:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle particle = (Particle) projectiles.get(i);
                    Particle particle2 = particle;
                    particle.age++;

                    if (skillId == 252) {
                        // Skill 252 lifts the linked enemy with its particle in steps of 12 every
                        // 3 ages. Ages 1 to 3 give 0, ages 4 to 6 give 12, and so on.
                        particle2.elevation = (((particle2.age - 1) / 3) * 12);
                        particle2.linked.elevation = particle2.elevation;
                    }

                    // Effect 10 follows the linked enemy, allowing for elevation, on ages 1, 4, 7
                    // and 10. Only ages 1 and 7 deal a hit. linked is set for every particle this
                    // case creates.
                    if (particle2.age == 1 || particle2.age == 4 || particle2.age == 7 || particle2.age == 10) {
                        Effects2.spawn((short) 10, 0, particle2.linked.x, particle2.linked.y - particle2.linked.elevation - particle2.linked.height / 2, facing, player);
                        if (particle2.age == 1 || particle2.age == 7) {
                            hitTarget(1, particle2.linked);
                        }
                    }

                    if (particle2.age >= particle2.life) {
                        projectiles.removeAt(i);
                        i--;
                    }
                }

                if (tick == 7 && !isTargetGone(1)) {
                    attacker.hidden = true;
                }

                // Tick 8 attaches one particle to each resolved hit target. Kind is 0 or 2. param
                // is -1 for kind 0 and 1 for kind 2, so kind 0 sits 30 to the right of the enemy
                // and kind 2 sits 30 to the left.
                if (tick == 8) {
                    for (int i = 0; i < hitTargets.size(); i++) {
                        Bullet bullet = (Bullet) hitTargets.get(i);
                        if (bullet == null) {
                            continue;
                        }

                        Enemy enemy = Enemy.find((int) bullet.id, bullet.type);
                        if (enemy == null) {
                            continue;
                        }

                        Particle particle = new Particle();
                        particle.kind = RandomUtil.nextInt(2) << 1;
                        particle.param = -1;
                        if (particle.kind == 2) {
                            particle.param = 1;
                        }

                        particle.x = enemy.x - 30 * particle.param;
                        particle.life = frameTable.length;
                        particle.y = enemy.y - enemy.height / 2;
                        // The starting phase is 0, 3, 6 or 9, and life equals the number of rows
                        // in frameTable.
                        particle.phase = RandomUtil.nextInt(4) * 3;
                        particle.linked = enemy;
                        projectiles.add(particle);
                    }
                }

                if (!isTargetGone(2) && (tick == 9 || tick == 12 || tick == 15 || tick == 18)) {
                    RandomUtil.nextInt(2);
                }

                // Tick 20 makes the attacker visible again after it was hidden on tick 7.
                if (tick == 20 && !isTargetGone(1)) {
                    attacker.hidden = false;
                }

                if (tick < duration) {
                    break;
                }
                if (projectiles.size() != 0) {
                    break;
                }
                reset();
                return;

            case 250:
                updateParticlesAndDebris();
                return;

            case 10001:
                stepPhaseCamera();
                return;

            case 10002:
                stepMarkers();
                return;

            case 10003:
            case 10017:
            case 10020:
            case 10021:
            case 10022:
            case 10026:
                // These ids end on wall time: reset comes once Input.currentTime minus startTime
                // reaches timeLimit, whatever tick holds.
                if (Input.currentTime - startTime < timeLimit) {
                    break;
                }
                reset();
                return;

            case 10004:
                stepRingBurst2();
                return;

            case 10005:
                stepTargetLock();
                return;

            case 10006:
                stepWarmup();
                return;

            case 10007:
                stepTrack();
                return;

            case 10008:
                stepBurst2();
                return;

            case 10009:
                stepPulse();
                return;

            case 10010:
            case 10013:
                stepAimShot();
                return;

            case 10011:
            case 10024:
                stepCharge();
                return;

            case 10012:
                stepSpawnDrops();
                return;

            case 10015:
                moveBullets();
                return;

            case 10018:
                stepTrail();
                return;

            case 10019:
                // Shifts the attacker's drawn position 15 units toward dirSign every frame.
                // offsetX is cleared before reset so the shift does not outlast the skill.
                if (!isTargetGone(1)) {
                    attacker.offsetX = dirSign * 15;
                }

                if (tick < duration) {
                    break;
                }
                if (!isTargetGone(1)) {
                    attacker.offsetX = 0;
                }
                reset();
                return;

            case 10023:
                stepSweep2();
                return;

            case 10025:
                if (tick < duration) {
                    break;
                }
                // Waits for duration, then leaves effect 57 at the hit point before ending.
                Effects2.spawn((short) 57, 0, hitX, hitY, facing, player);
                reset();
                return;

            case 10027:
                // A plain wait: ends at duration with no effect.
                if (tick < duration) {
                    break;
                }
                reset();
                return;

            // An unlisted id gets only the Actor step each frame; nothing here ever resets it.
            default:
                break;
        }
    }

}
