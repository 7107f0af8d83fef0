/*
 * Runs one tick of a boss attack. If the caster state is gone or dead, or in mode 4, the pattern
 * ends at once. Otherwise `update` advances the base actor and dispatches on `state` to the step
 * for that pattern; many states share one handler. Short patterns are written inline: they count
 * `tick` against `duration`, fire effects through `effectSpawner.spawn`, deal damage with `hit`,
 * and call `finish` when done. These steps share the caster (`gameState`), `target`, the aim point
 * `shotX`/`shotY`, `facing`, and the `projectiles` and `bullets` lists.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

/// Drives a boss's attack patterns: each tick advances the pattern picked by its state,
/// spawning effects and hitting the target along the way.
public final class BossAttacks extends Actor
{
    private int[][] pathTable;
    /**
     * Passed as the variant argument of effect 102 when state 28 lands its hit.
     */
    private int attackPhase;
    private int spawnIndex;
    private int savedX, savedY;
    private int[][] offsets;
    /**
     * Only its length is read here, as the lifetime of each road segment in states 249 and 252.
     */
    private int[][] arcOffsets;
    private int frameIndex;
    private Hitbox[] layers;
    private boolean active;
    /**
     * Unit that target-relative effects and most `hit` calls aim at; handlers check
     * `isSideDead(2)` before most uses.
     */
    private Unit target;
    /**
     * Holds live entries for the inline patterns: `Particle`s for states 164/227, 245/251, 246/253
     * and 249/252, and `Projectile`s for 247/254. Those states finish only once this list is
     * empty, so nothing still in flight is dropped.
     */
    private ObjectList projectiles;
    /**
     * Spark particles trailed behind the shots of states 247/254; each one ages once per tick and
     * is removed at its lifetime.
     */
    private ObjectList bullets;
    private ObjectList effects;
    private int burstCount;
    private int idleTicks;

    /**
     * Advances the current pattern by one tick. A handler that ends with `break` runs again next
     * tick. A branch that calls `finish` and returns ends the pattern.
     */
    public final void update()
    {
        // A dead caster, or one in mode 4, ends the pattern at once
        if ((gameState != null) && ((gameState.isDead()) || gameState.mode == 4))
        {
            finish();
            // Returning here skips `super.update()` and every pattern step for this tick.
            return;
        }

        // The base actor update runs only for a live caster, and before the dispatch, so each
        // handler sees the values it leaves.
        super.update();

        // States not listed fall to `default` and do nothing on this tick.
        switch (state)
        {
            case 0:
                engage(target, 0);
                break;
            case 1:
            case 37:
                updateProjectilesAndEffects();
                break;
            case 2:
                stepFormationWave();
                break;
            case 3:
            case 229:
            case 262:
            case 263:
            case 264:
                stepMixedWave();
                break;
            case 4:
            case 230:
                stepRainWave();
                break;
            case 5:
            case 231:
                stepHomingWave();
                break;
            case 6:
            case 232:
                stepSpawnerWave();
                break;
            case 7:
                fireAimedShot();
                break;
            case 9:
            case 53:
            case 163:
                resolveHitEffects();
                break;
            case 10:
            case 234:
                updateWaveSpawns();
                break;
            case 11:
                dropBombs2();
                break;
            case 12:
            case 188:
            case 220:
                emitProjectiles();
                break;
            case 13:
            case 258:
                updateWaveSpawnsAlt();
                break;
            case 14:
            case 44:
                playWarningEffects();
                break;
            case 15:
            case 38:
                performJump();
                break;
            case 16:
            case 51:
                updateBuffCast();
                break;
            case 17:
            case 165:
            case 166:
                // Waits until `tick` reaches `duration`. If side 1 is still alive, it then clears
                // the caster's acting flag before ending.
                if (tick < duration) break;
                if (!isSideDead(1)) {
                    gameState.acting = false;
                }
                finish();
                return;
            case 18:
                updateHomingShots3();
                break;
            case 19:
                performSwoop();
                break;
            case 20:
                updateRiseEffect();
                break;
            case 21:
            case 33:
            case 176:
                updateHealCast();
                break;
            case 22:
            case 98:
                runStrikePattern();
                break;
            case 23:
                updateFinalBlast();
                break;
            case 24:
            case 80:
                // On ticks 2, 7 and 12 the caster is marked hurt and effect 1 pops within a
                // 15-pixel spread of the actor. State 24 also shows effect 4 on the target. It
                // uses the same tick checks as state 80.
                if ((tick == 7) || (tick == 2) || (tick == 12))
                {
                    if (!isSideDead(1)) {
                        gameState.hurt = true;
                    }
                    effectSpawner.spawn((short) 1, 0, x + MathUtil.randomSpread(15), y + MathUtil.randomSpread(15), side, player);
                    if ((this.state == 24) && (!isSideDead(2))) {
                        // The vertical spread uses integer math. For a target 42 high, 42/4*3 =
                        // 30, so the effect appears 10 pixels plus up to 30 more above the
                        // target's feet.
                        effectSpawner.spawn((short) 4, 0, target.posX + MathUtil.randomSpread(15), target.posY - MathUtil.randomRange(0, target.height / 4 * 3) - 10, side, player);
                    }
                }
                // Both states end once `tick` reaches `duration`, whatever ticks the effects fired
                // on.
                if (tick >= duration) {
                    finish();
                    return;
                }
                break;
            case 25:
            case 235:
                updatePlayerTracking();
                break;
            case 26:
            case 236:
                updateAimedShots();
                break;
            case 27:
                // At `duration` the target takes a hit with effect 36 at its mid-height. If side 2
                // is dead, the pattern still ends, just without the hit.
                if (tick < duration) break;
                if (!isSideDead(2)) {
                    hit(0, target);
                    effectSpawner.spawn((short) 36, 0, target.posX, target.posY - target.height / 2, side, player);
                }
                finish();
                return;
            case 28:
                if (tick < duration) break;
                if (!isSideDead(2)) {
                    hit(0, target);
                    // Effect 102 gets `attackPhase` plus the target's `kindId` and `rank`, and
                    // `null` where the other spawns pass `player`.
                    effectSpawner.spawn((short) 102, attackPhase, x, y, target.kindId, target.rank, side, null);
                }
                finish();
                return;
            case 29:
                updateMeleeStrike();
                break;
            case 30:
                if (tick < duration) break;
                // Effect 3 appears at the aim point rather than at the actor's own `x`/`y`.
                effectSpawner.spawn((short) 3, 0, shotX, shotY, side, player);
                finish();
                return;
            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
                updateRangedAttack();
                break;
            case 32:
                updateSweep();
                break;
            case 34:
                performDive();
                break;
            case 35:
                performSweep();
                break;
            case 36:
                if (tick < duration) break;
                // At `duration`, a single hit with first argument 1 lands on `target`, then the
                // pattern ends.
                hit(1, target);
                finish();
                return;
            case 39:
                updateTargetedShots();
                break;
            case 40:
                updateFlashSequence();
                break;
            case 41:
                updateIntroCues();
                break;
            case 42:
                performCharge();
                break;
            case 43:
                performSlam();
                break;
            case 45:
                updateHomingShots();
                break;
            case 46:
                if (tick < duration) break;
                finish();
                return;
            case 47:
            case 48:
                updateWarmupEffects();
                break;
            case 49:
            case 50:
                updateSummons();
                break;
            case 52:
            case 189:
            case 221:
                updateAreaEffects();
                break;
            case 54:
                updateBurstShots();
                break;
            case 57:
                playDeathEffect();
                break;
            case 58:
                updateTrapAttack();
                break;
            case 59:
            case 60:
            case 62:
                if (tick < duration) break;
                finish();
                return;
            case 61:
                if (tick < duration) break;
                effectSpawner.spawn((short) 60, 2, x, y, side, player);
                finish();
                return;
            case 63:
            case 190:
            case 222:
                updateShotsAndFlames();
                break;
            case 64:
            case 66:
                updateAscent();
                break;
            case 65:
                if (tick < duration) break;
                // The landing shakes the screen and stacks three effects on the actor before the
                // hit.
                shakeScreen(3, 5, 10, false);
                effectSpawner.spawn((short) 35, 0, x, y, side, player);
                effectSpawner.spawn((short) 21, 0, x, y, side, player);
                effectSpawner.spawn((short) 107, 0, x, y, side, player);
                hit(2, target);
                finish();
                return;
            case 67:
            case 68:
            case 69:
            case 194:
                explosionAttack();
                break;
            case 70:
                // Runs once, on tick 4. The aim point moves 20 pixels forward and 10 up, and a
                // shot is aimed back along (x - shotX, y - shotY). The pattern also gets 4 more
                // ticks: with `duration` 8 it now ends at tick 12.
                if (tick == 4) {
                    shotX += facing * 20;
                    shotY -= 10;
                    aimShot(x - shotX, y - shotY, null);
                    duration += 4;
                }
                if (tick < duration) break;
                effectSpawner.spawn((short) 4, 0, x + MathUtil.randomSpread(15), y + MathUtil.randomSpread(15), side, player);
                finish();
                return;
            case 71:
            case 72:
            case 75:
            case 92:
            case 145:
            case 146:
            case 147:
            case 148:
                // Eight states share this ending. At `duration`, the caster (if alive) is marked
                // hurt, effect 1 pops near the actor, and the pattern ends.
                if (tick < duration) break;
                if (!isSideDead(1)) {
                    gameState.hurt = true;
                }
                effectSpawner.spawn((short) 1, 0, x + MathUtil.randomSpread(15), y + MathUtil.randomSpread(15), side, player);
                finish();
                return;
            case 73:
            case 78:
                // Same hurt mark and effect as above, but fired on ticks 0 and 5 during the
                // pattern instead of at its end.
                if ((tick == 5) || (tick == 0))
                {
                    if (!isSideDead(1)) {
                        gameState.hurt = true;
                    }
                    effectSpawner.spawn((short) 1, 0, x + MathUtil.randomSpread(15), y + MathUtil.randomSpread(15), side, player);
                }
                if (tick < duration) break;
                finish();
                return;
            case 74:
                runFinisher();
                break;
            case 76:
                if (tick < duration) break;
                effectSpawner.spawn((short) 8, 0, x, y, side, player);
                finish();
                return;
            case 77:
                areaBlast();
                break;
            case 79:
                // Like states 73/78, but the second pulse comes on tick 6.
                if ((tick == 6) || (tick == 0))
                {
                    if (!isSideDead(1)) {
                        gameState.hurt = true;
                    }
                    effectSpawner.spawn((short) 1, 0, x + MathUtil.randomSpread(15), y + MathUtil.randomSpread(15), side, player);
                }
                if (tick < duration) break;
                finish();
                return;
            case 81:
            case 143:
            case 149:
                castBarrage();
                break;
            case 82:
            case 144:
                castAimedShot();
                break;
            case 83:
            case 180:
            case 212:
                updateComboSequence();
                break;
            case 84:
            case 181:
            case 213:
                hopAttack();
                break;
            case 85:
            case 182:
                dropBombs();
                break;
            case 86:
            case 183:
            case 215:
                sprayDrops();
                break;
            case 87:
            case 184:
            case 216:
                diveAttack();
                break;
            case 88:
                updateFinalStrike();
                break;
            case 89:
                fireThreeShots();
                break;
            case 90:
            case 91:
                // Uses `<=`, so with `duration` 10 these states end on tick 11, one tick later
                // than the `<` checks elsewhere.
                if (tick <= duration) break;
                effectSpawner.spawn((short) 3, 0, x, y, side, player);
                finish();
                return;
            case 93:
                chargeAttack();
                break;
            case 94:
                pulseAttack();
                break;
            case 95:
                boomerangAttack();
                break;
            case 96:
                sweepAttack2();
                break;
            case 97:
                lockOnAttack();
                break;
            case 99:
                // Effect 3 flashes on ticks 2 and 8. The hit lands the tick after `duration`,
                // because of the `<=` test.
                if ((tick == 2) || (tick == 8)) {
                    effectSpawner.spawn((short) 3, 0, x, y, side, player);
                }
                if (tick <= duration) break;
                hit(0, target);
                finish();
                return;
            case 100:
                updateChargeAttack();
                break;
            case 101:
                updateSwayAttack();
                break;
            case 102:
                updateHomingShots2();
                break;
            case 103:
                updateRingAttack();
                break;
            case 104:
                updateHeadAttack();
                break;
            case 105:
            case 107:
                if (tick < duration) break;
                shakeScreen(3, 5, 10, false);
                // Effect 35 lands at the aim point, not at the actor, before the hit.
                effectSpawner.spawn((short) 35, 0, shotX, shotY, side, player);
                hit(1, target);
                finish();
                return;
            case 106:
                updateBulletMotion();
                break;
            case 108:
                updateFlyInAttack();
                break;
            case 109:
                scatterAttack();
                break;
            case 110:
                homingAttack();
                break;
            case 111:
                rainAttack();
                break;
            case 112:
                updateRandomBurst();
                break;
            case 113:
            case 150:
            case 151:
            case 152:
            case 153:
                updateSweepAttack();
                break;
            case 114:
                updateTrackingShots();
                break;
            case 115:
                updateTargetedVolley();
                break;
            case 116:
                updateAimedShot();
                break;
            case 117:
                updateRainAttack();
                break;
            case 118:
                updateVolley();
                break;
            case 119:
                updateSeekerAttack();
                break;
            case 120:
                updateWaveAttack();
                break;
            case 121:
                runBeamPattern();
                break;
            case 122:
                runCrossPattern();
                break;
            case 123:
            case 185:
            case 217:
                runOrbitPattern();
                break;
            case 124:
            case 186:
            case 218:
                runSkillFour();
                break;
            case 125:
            case 187:
                runSkillTwo();
                break;
            case 126:
            case 192:
                updateVolleyAttack();
                break;
            case 127:
            case 193:
            case 225:
                runStormPattern();
                break;
            case 128:
                // Effect 8 pops near the actor on ticks 0 and 8. States 129/130 below add a third
                // pulse on tick 14.
                if ((tick == 0) || (tick == 8)) {
                    effectSpawner.spawn((short) 8, 0, x + MathUtil.randomSpread(15), y + MathUtil.randomSpread(15), side, player);
                }
                if (tick < duration) break;
                finish();
                return;
            case 129:
            case 130:
                if ((tick == 0) || (tick == 8) || (tick == 14)) {
                    effectSpawner.spawn((short) 8, 0, x + MathUtil.randomSpread(15), y + MathUtil.randomSpread(15), side, player);
                }
                if (tick < duration) break;
                finish();
                return;
            case 131:
            case 132:
                runPierceAttack();
                break;
            case 133:
                runBlastAttack();
                break;
            case 134:
            case 135:
                runSpreadAttack();
                break;
            case 136:
                runDropAttack();
                break;
            case 137:
            case 138:
                runDashAttack();
                break;
            case 139:
                fireLaserAtPlayer();
                break;
            case 140:
                spawnMinions();
                break;
            case 141:
                fireBurst();
                break;
            case 142:
                spawnRingShots();
                break;
            case 154:
                updateShieldBurst();
                break;
            case 155:
                updateSwoop();
                break;
            case 156:
                updateCurseSequence();
                break;
            case 157:
                updateLinkedAttack();
                break;
            case 158:
            case 177:
                runSkillThree();
                break;
            case 159:
                updateSnareAttack();
                break;
            case 160:
                meleeAttack();
                break;
            case 161:
                leapAttack2();
                break;
            case 162:
                runSkillOne();
                break;
            case 164:
            case 227:
                // Each particle moves, then steps its animation frame. The frame wraps at the
                // frame count of `bodySheet` for variant 0, or of `altSpriteSheet` for any other
                // variant.
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle projectile = (Particle) projectiles.get(i);
                    projectile.update();
                    projectile.frame += 1;
                    if (projectile.variant == 0) {
                        if (projectile.frame >= bodySheet.frameCount)
                            projectile.frame = 0;
                    } else if (projectile.frame >= altSpriteSheet.frameCount)
                        projectile.frame = 0;
                    // When a particle's age reaches its lifetime, it hits the target only if
                    // `MathUtil.random(2)` returns 1. It is then removed, and `i--` keeps the next
                    // entry, now shifted into slot `i`, from being skipped.
                    if (projectile.age >= projectile.lifetime) {
                        if (MathUtil.random(2) == 1)
                            hit(0, target);
                        projectiles.remove(projectile);
                        i--;
                    }
                }
                // A new particle is emitted every third tick until 5 ticks before the end. With
                // `duration` 20 that is ticks 0, 3, 6, 9, 12 and 15: six particles.
                if ((tick <= duration - 5) && (tick % 3 == 0)) {
                    Particle storageEntry = new Particle();
                    // Each particle starts 15 pixels ahead of the aim point and flies forward at 5
                    // plus `random(2)` per step, with a small vertical drift.
                    storageEntry.posX = (shotX + facing * 15);
                    storageEntry.posY = shotY;
                    storageEntry.velX = (facing * (5 + MathUtil.random(2)));
                    if (state == 227)
                        storageEntry.velX = (facing * (5 + MathUtil.random(2)));
                    storageEntry.velY = MathUtil.randomSpread(2);
                    // Lifetime is 6 plus `random(3)`. Variant 0, which uses `bodySheet`, is picked
                    // only when `random(3)` returns 0; otherwise variant 1 uses `altSpriteSheet`.
                    storageEntry.lifetime = (6 + MathUtil.random(3));
                    storageEntry.variant = (MathUtil.random(3) == 0 ? 0 : 1);
                    projectiles.add(storageEntry);
                    // Sometimes adds effect 108 at the target's mid-height, and only while side 2
                    // is alive.
                    if ((MathUtil.random(2) == 0) && (!isSideDead(2)))
                        effectSpawner.spawn((short) 108, 1, target.posX, target.posY - target.height / 2, side, player);
                }
                // Ending waits for both `duration` and an empty list, so particles emitted late
                // can still reach their lifetime and roll their hit.
                if ((tick >= duration) && (projectiles.size() == 0)) {
                    finish();
                    return;
                }
                break;
            case 167:
                updateDrops();
                break;
            case 168:
                updateRings();
                break;
            case 169:
            case 237:
                updateTrail();
                break;
            case 170:
            case 238:
                updateFlash();
                break;
            case 171:
            case 239:
                updateBarrage();
                break;
            case 172:
            case 240:
                updateCounterShots();
                break;
            case 173:
                updateRingBurst();
                break;
            case 174:
                updateShieldRegen();
                break;
            case 175:
                updateBurstParticles();
                break;
            case 178:
                updateLaserBeams();
                break;
            case 179:
            case 241:
                updateRecoilParticles();
                break;
            case 195:
                updateOpening();
                break;
            case 196:
                updateEffects();
                break;
            case 197:
                revealItems();
                break;
            case 198:
                updateProjectiles();
                break;
            case 199:
                updateShots();
                break;
            case 200:
                updateArrows();
                break;
            case 201:
                updateApproach();
                break;
            case 202:
                updateRockets();
                break;
            case 203:
                updateBlast();
                break;
            case 204:
                updateFinale();
                break;
            case 205:
                updateRainfall();
                break;
            case 206:
            case 207:
                updateSweepWave();
                break;
            case 208:
                updateHomingCast();
                break;
            case 209:
            case 242:
                updateMoveSequence();
                break;
            case 210:
            case 243:
                updateScatterBurst();
                break;
            case 211:
            case 244:
                stepBurstPattern();
                break;
            case 214:
                leapAttack3();
                break;
            case 219:
                // Ends when time runs out or side 3 is dead, and releases the caster's acting flag
                // first.
                if (tick >= duration || isSideDead(3)) {
                    gameState.acting = false;
                    finish();
                }
                // Teleport next to the target when close enough, then face it
                if (tick == 5 || tick == 14) {
                    // The caster jumps onto the target only if it is under 160 apart. Farther
                    // away, the caster stays put but still turns and aims.
                    if (Unit.distance(gameState.posX, gameState.posY, target.posX, target.posY) < 160) {
                        gameState.posX = target.posX;
                        gameState.posY = target.posY;
                    }
                    gameState.acting = true;
                    syncCaster();
                    // `facing` is -1 unless `side` is 2, and the aim point sits 30 pixels to that
                    // side of the target. Example: target at x 200 and side 2 give `facing` 1 and
                    // `shotX` 230.
                    facing = -1;
                    if (side == 2) {
                        facing = 1;
                    }
                    gameState.facingSide = side;
                    shotX = target.posX + facing * 30;
                    shotY = target.posY;
                }
                // Ticks 9 and 19 repeat the facing and aim setup without the distance check or
                // teleport.
                if (tick == 9 || tick == 19) {
                    gameState.acting = true;
                    syncCaster();
                    facing = -1;
                    if (side == 2) {
                        facing = 1;
                    }
                    gameState.facingSide = side;
                    shotX = target.posX + facing * 30;
                    shotY = target.posY;
                }
                // Four strikes land on ticks 6, 11, 15 and 20, each with a screen shake and three
                // effects just in front of the target. Effect 36 uses variant 1 on ticks 6 and 15
                // and variant 0 on ticks 11 and 20.
                if (tick == 6 || tick == 11 || tick == 15 || tick == 20) {
                    int variant = 0;
                    if (tick == 6 || tick == 15) {
                        variant = 1;
                    }
                    effectSpawner.spawn((short) 108, 7, target.posX - facing * 5, target.posY - target.height / 2 + MathUtil.randomSpread(10), side, player);
                    shakeScreen(5, 5, 10, true);
                    effectSpawner.spawn((short) 36, variant, target.posX - facing * 5, target.posY - target.height / 2 + MathUtil.randomSpread(10), side, player);
                    effectSpawner.spawn((short) 25, 4, target.posX - facing * 5, target.posY - target.height / 2 + MathUtil.randomSpread(10), side, player);
                    hit(1, target);
                }
                // Put the caster back where it started
                if (tick == 24) {
                    gameState.acting = false;
                    gameState.posX = homeX;
                    gameState.posY = homeY;
                    return;
                }
                break;
            case 224:
                updateFlameBurst();
                break;
            case 226:
                volleyAttack();
                break;
            case 228:
            case 259:
            case 260:
            case 261:
                stepChainWave();
                break;
            case 233:
                // State 233 returns at once every tick and has no ending of its own in this
                // method.
                return;
            case 245:
            case 251:
                // Afterimage particles only age here and are dropped at their lifetime; `i--`
                // keeps the loop from skipping the entry that shifts into slot `i`.
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle missileEffect = (Particle) projectiles.get(i);
                    Particle storageEntry = missileEffect;
                    missileEffect.age += 1;
                    if (storageEntry.age >= storageEntry.lifetime) {
                        projectiles.removeAt(i);
                        i--;
                    }
                }
                // On tick 6 the caster starts acting and leaves a 6-tick afterimage 30 pixels
                // ahead of itself at mid-height, drawn with the caster's skin.
                if ((tick == 6) && (!isSideDead(1))) {
                    gameState.acting = true;
                    Particle missileEffect = new Particle(gameState.posX + facing * 30, gameState.posY - gameState.height / 2);
                    missileEffect.lifetime = 6;
                    missileEffect.variant = gameState.skin;
                    projectiles.add(missileEffect);
                }
                // On tick 7 the caster moves 30 pixels in front of the target if `player` is
                // within 260 of the target and side 3 is alive. A second afterimage goes 30 pixels
                // farther back from there.
                if ((tick == 7) && (Unit.distance(player.posX, player.posY, target.posX, target.posY) < 260) && (!isSideDead(3))) {
                    gameState.posX = (target.posX - facing * 30);
                    gameState.posY = target.posY;
                    Particle missileEffect = new Particle(gameState.posX - facing * 30, gameState.posY - gameState.height / 2);
                    missileEffect.lifetime = 6;
                    missileEffect.variant = gameState.skin;
                    projectiles.add(missileEffect);
                }
                if ((tick == 8) && (!isSideDead(1))) {
                    gameState.acting = false;
                }
                // Only state 251 lifts the caster and the target together. (tick - 8) / 3 * 12
                // uses integer division: ticks 8 to 10 give 0, 11 to 13 give 12, and so on up to
                // 48 at tick 20.
                if ((this.state == 251) && (tick >= 8) && (tick <= 20) && (!isSideDead(3))) {
                    gameState.elevation = ((tick - 8) / 3 * 12);
                    target.elevation = gameState.elevation;
                }
                // Effect 10 follows the target's raised mid-height on ticks 9, 12, 15 and 18.
                // Damage lands only on 9 and 15.
                if ((!isSideDead(2)) && ((tick == 9) || (tick == 12) || (tick == 15) || (tick == 18))) {
                    effectSpawner.spawn((short) 10, 0, target.posX, target.posY - target.elevation - target.height / 2, side, player);
                    if ((tick == 9) || (tick == 15)) {
                        hit(1, target);
                    }
                }
                if ((tick >= duration) && (projectiles.size() == 0)) {
                    finish();
                    return;
                }
                break;
            case 246:
            case 253:
                // Each meteor falls, lands, lingers, then fades out in phases 0 to 3
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle meteor = (Particle) projectiles.get(i);
                    meteor.update();
                    // Each phase change tests `==` on age, so it fires on exactly one tick. On
                    // landing, a meteor stops, picks a linger time of 16 to 24 in `extra`, and
                    // spawns impact effects. Only meteors with a `target` deal a hit.
                    if ((meteor.frame == 0) && (meteor.age == meteor.lifetime)) {
                        meteor.frame = 1;
                        meteor.velX = 0;
                        meteor.velY = 0;
                        meteor.extra = MathUtil.randomRange(16, 24);
                        effectSpawner.spawn((short) 133, 1, meteor.posX, meteor.posY, side, player);
                        effectSpawner.spawn((short) 59, 0, meteor.posX, meteor.posY + 5, side, player);
                        if (meteor.target != null) {
                            hit(1, meteor.target);
                        }
                    }
                    // After lingering for `extra` ticks past its lifetime, the meteor restarts its
                    // age for the 4-tick phase 2 and then the 2-tick phase 3.
                    if ((meteor.frame == 1) && (meteor.age == meteor.lifetime + meteor.extra)) {
                        meteor.frame = 2;
                        meteor.age = 0;
                    }
                    if ((meteor.frame == 2) && (meteor.age == 4)) {
                        meteor.frame = 3;
                        meteor.age = 0;
                    }
                    if ((meteor.frame == 3) && (meteor.age == 2)) {
                        projectiles.remove(meteor);
                        i--;
                    }
                }

                // Tick 12 drops one meteor on each stage entry that still resolves to a unit.
                // Lifetime `i + 4` staggers them, so later entries land later.
                if (tick == 12) {
                    for (int i = 0; i < stage.size(); i++) {
                        EntityRef particleEntry;
                        Unit pt;
                        if ((particleEntry = (EntityRef) stage.get(i)) != null && (pt = Unit.find((int) particleEntry.kind, particleEntry.id)) != null) {
                            Particle storageEntry = new Particle();
                            storageEntry.velY = MathUtil.randomRange(30, 40);
                            storageEntry.variant = MathUtil.randomRange(14, 26);
                            storageEntry.lifetime = (i + 4);
                            storageEntry.posX = pt.posX;
                            storageEntry.posY = (pt.posY + MathUtil.random(5));
                            // State 253 adds two side meteors 25 pixels left and right of each
                            // unit, offset by 10 in variant. They get no `target`, so they land
                            // without a hit.
                            if (state == 253) {
                                for (int j = 0; j < 2; j++) {
                                    Particle sparkle = new Particle();
                                    sparkle.velY = MathUtil.randomRange(30, 40);
                                    sparkle.variant = (storageEntry.variant + 10);
                                    sparkle.lifetime = (i + 5 + j);
                                    sparkle.posX = (pt.posX - 25 + j * 50);
                                    sparkle.posY = (storageEntry.posY - sparkle.velY * sparkle.lifetime);
                                    sparkle.frame = 0;
                                    projectiles.add(sparkle);
                                }
                            }
                            // The meteor starts `velY * lifetime` above its landing row. For
                            // example, `velY` 35 and lifetime 6 put it 210 pixels higher.
                            storageEntry.posY += -storageEntry.velY * storageEntry.lifetime;
                            storageEntry.frame = 0;
                            storageEntry.target = pt;
                            projectiles.add(storageEntry);
                        }
                    }
                    // One to three more meteors fall near the target, after the stage ones. Each
                    // is added only if `terrain.blockAt` returns 0 at its landing point, and
                    // having no `target`, they deal no hit.
                    if (!isSideDead(1)) {
                        int count = MathUtil.randomRange(1, 3);
                        for (int i = 0; i < count; i++) {
                            Particle storageEntry = new Particle();
                            storageEntry.velY = MathUtil.randomRange(30, 40);
                            storageEntry.variant = MathUtil.randomRange(14, 26);
                            storageEntry.lifetime = (4 + stage.size() + i);
                            storageEntry.posX = (target.posX + MathUtil.randomSpread(100));
                            storageEntry.posY = (target.posY + MathUtil.randomSpread(80));
                            storageEntry.frame = 0;
                            int tile;
                            if ((tile = gameState2.terrain.blockAt(storageEntry.posX, storageEntry.posY)) == 0) {
                                storageEntry.posY += -(storageEntry.velY * storageEntry.lifetime) + MathUtil.random(5);
                                projectiles.add(storageEntry);
                            }
                        }
                    }
                }
                if ((tick >= duration) && (projectiles.size() == 0)) {
                    finish();
                    return;
                }
                break;
            case 247:
            case 254:
                // Trail sparks age once per tick and are removed when they reach their lifetime.
                for (int i = 0; i < bullets.size(); i++) {
                    Particle explosion = (Particle) bullets.get(i);
                    Particle storageEntry = explosion;
                    explosion.age += 1;
                    if (storageEntry.age >= storageEntry.lifetime) {
                        bullets.remove(storageEntry);
                    }
                }

                // `Projectile` coordinates are fixed-point, scaled by 10, so `fixedX / 10` is a
                // pixel position. While age is under `flightTime + 10`, each step leaves 1 to 4
                // sparks one step behind the shot; after that the shot is removed.
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile smallExplosion = (Projectile) projectiles.get(i);
                    smallExplosion.update();
                    if (smallExplosion.age < smallExplosion.flightTime + 10) {
                        // Leave a trail of short-lived sparks behind the shot
                        int count = MathUtil.randomRange(1, 4);
                        for (int j = 0; j < count; j++) {
                            Particle storageEntry = new Particle(smallExplosion.fixedX / 10 + MathUtil.randomSpread(4) - smallExplosion.stepX / 10, smallExplosion.fixedY / 10 + MathUtil.randomSpread(4) - smallExplosion.stepY / 10);
                            storageEntry.lifetime = 4;
                            if ((state == 254) && (j == 0) && (MathUtil.random(3) == 0)) {
                                storageEntry.lifetime = 5;
                            }
                            bullets.add(storageEntry);
                        }
                    } else
                        projectiles.remove(smallExplosion);
                    // Damage and effect 8 land on the tick the shot's age equals its flight time.
                    // State 254 adds effect 108 there as well.
                    if ((smallExplosion.age == smallExplosion.flightTime) && (!isSideDead(2))) {
                        hit(1, target);
                        effectSpawner.spawn((short) 8, 0, smallExplosion.fixedX / 10, smallExplosion.fixedY / 10, side, player);
                        if (state == 254) {
                            effectSpawner.spawn((short) 108, 1, smallExplosion.fixedX / 10, smallExplosion.fixedY / 10 + MathUtil.randomSpread(10), side, player);
                        }
                    }
                }

                // Shots launch on ticks 10 and 15, from the aim point toward the target's
                // mid-height, all in tenths of a pixel. Example: `shotX` 100 and target x 160 give
                // `i` 60, so dx is 600 and `direction` becomes 2. A target to the left or level
                // keeps `direction` at 0.
                if ((tick == 10) || (tick == 15)) {
                    Projectile smallExplosion = new Projectile(shotX * 10, shotY * 10);
                    if (!isSideDead(2)) {
                        int i = target.posX - shotX;
                        Projectile sparkle;
                        (sparkle = launchProjectile(i * 10, (target.posY - target.height / 2 - shotY) * 10, smallExplosion, shotX * 10, shotY * 10, target.posX * 10,
                                (target.posY - target.height / 2) * 10)).direction = 0;
                        if (i > 0)
                            sparkle.direction = 2;
                        projectiles.add(sparkle);
                    }
                }

                if ((tick >= duration) && (projectiles.size() == 0)) {
                    finish();
                    return;
                }
                break;
            case 248:
            case 255:
                // The caster sequence runs only while side 1 is alive; either way the pattern ends
                // after `duration`.
                if (!isSideDead(1)) {
                    if ((tick == 6) || (tick == 11)) {
                        gameState.acting = true;
                    }
                    if (tick == 7) {
                        gameState.acting = false;
                    }
                    if (tick == 12) {
                        // On tick 12, a caster within 260 of the target moves 5 pixels below it
                        // and 400 up.
                        int dist = Unit.distance(gameState.posX, gameState.posY, target.posX, target.posY);
                        if (dist < 260) {
                            gameState.posX = target.posX;
                            gameState.posY = (target.posY + 5);
                            gameState.elevation = 400;
                        }
                    }
                    if (tick == 14) {
                        gameState.acting = false;
                        gameState.elevation = 400;
                    }
                    // Drop back down from above the target
                    if ((tick >= 15) && (tick <= 19)) {
                        if (state == 255) {
                            effectSpawner.spawn((short) 108, 5, gameState.posX, gameState.posY - gameState.elevation, side, player);
                            effectSpawner.spawn((short) 108, 5, gameState.posX, gameState.posY - gameState.elevation + 40, side, player);
                        }

                        // From 400, five drops of 80 on ticks 15 to 19 give 320, 240, 160, 80 and
                        // 0. Tick 19 then pins elevation at 0 before the landing hit.
                        if (gameState.elevation >= 0) {
                            gameState.elevation -= 80;
                        }
                    }
                    if (tick == 19) {
                        gameState.elevation = 0;
                        hit(1, target);
                        effectSpawner.spawn((short) 148, 0, gameState.posX, gameState.posY, side, player);
                        if (state == 255) {
                            effectSpawner.spawn((short) 54, 12, gameState.posX, gameState.posY, side, player);
                        }

                        effectSpawner.spawn((short) 45, 0, gameState.posX, gameState.posY + 25, side, player);
                    }
                }
                if (tick <= duration) break;
                finish();
                return;
            case 249:
            case 252:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle migrainLaser = (Particle) projectiles.get(i);
                    Particle storageEntry = migrainLaser;
                    migrainLaser.age += 1;
                    // State 252 lifts each segment and its unit by (age - 1) / 3 * 12 with integer
                    // division: ages 1 to 3 give 0, 4 to 6 give 12, and so on.
                    if (state == 252) {
                        storageEntry.elevation = ((storageEntry.age - 1) / 3 * 12);
                        storageEntry.target.elevation = storageEntry.elevation;
                    }
                    // Effect 10 follows the unit on segment ages 1, 4, 7 and 10; only ages 1 and 7
                    // deal a hit.
                    if ((storageEntry.age == 1) || (storageEntry.age == 4) || (storageEntry.age == 7) || (storageEntry.age == 10)) {
                        effectSpawner.spawn((short) 10, 0, storageEntry.target.posX, storageEntry.target.posY - storageEntry.target.elevation - storageEntry.target.height / 2, side, player);
                        if ((storageEntry.age == 1) || (storageEntry.age == 7)) {
                            hit(1, storageEntry.target);
                        }
                    }

                    if (storageEntry.age >= storageEntry.lifetime) {
                        projectiles.removeAt(i);
                        i--;
                    }
                }
                if ((tick == 7) && (!isSideDead(1))) {
                    gameState.acting = true;
                }

                // Tick 8 places one segment beside each stage unit that still resolves. `variant`
                // is 0 or 2, and `extra` is -1 or 1 to match. Variant 0 sits 30 pixels right of
                // the unit and variant 2 sits 30 left.
                if (tick == 8) {
                    for (int i = 0; i < stage.size(); i++) {
                        EntityRef crystalRoadEntry;
                        Unit p;
                        if ((crystalRoadEntry = (EntityRef) stage.get(i)) != null && (p = Unit.find((int) crystalRoadEntry.kind, crystalRoadEntry.id)) != null) {
                            Particle roadSegment = new Particle();
                            roadSegment.variant = (MathUtil.random(2) << 1);
                            roadSegment.extra = -1;
                            if (roadSegment.variant == 2) {
                                roadSegment.extra = 1;
                            }
                            int sign = 30 * roadSegment.extra;
                            roadSegment.posX = (p.posX - sign);
                            roadSegment.lifetime = arcOffsets.length;
                            roadSegment.posY = (p.posY - p.height / 2);
                            // The start frame is `random(4) * 3`, always a multiple of 3.
                            roadSegment.frame = (MathUtil.random(4) * 3);
                            roadSegment.target = p;
                            projectiles.add(roadSegment);
                        }
                    }
                }

                if (!isSideDead(2)) {
                    if ((tick == 9) || (tick == 12) || (tick == 15) || (tick == 18)) {
                        MathUtil.random(2);
                    }
                }

                if ((tick == 20) && (!isSideDead(1))) {
                    gameState.acting = false;
                }
                // Ends only after `duration` and once every segment has expired.
                if ((tick >= duration) && (projectiles.size() == 0)) {
                    finish();
                }
                break;
            case 250:
                stepSlamPattern();
                break;
            case 10001:
                runIntroMove();
                break;
            case 10002:
                runIntroAttack();
                break;
            case 10003:
            case 10017:
            case 10020:
            case 10021:
            case 10022:
            case 10026:
                // These states are timed from `gameState2.ticks` minus `startTick` against
                // `limit`, not from `tick` and `duration`.
                if (gameState2.ticks - startTick >= limit) {
                    finish();
                    return;
                }
                break;
            case 10004:
                runEventShot();
                break;
            case 10005:
                runEventBlast();
                break;
            case 10006:
                runEventRain();
                break;
            case 10007:
                runEventSweep();
                break;
            case 10008:
                runEventCharge();
                break;
            case 10009:
                runEventSummon();
                break;
            case 10010:
            case 10013:
                runEventFlash();
                break;
            case 10011:
            case 10024:
                runEventSpin();
                break;
            case 10012:
                runEventDrop();
                break;
            case 10015:
                runEventWave();
                break;
            case 10018:
                runEventLeap();
                break;
            case 10019:
                // While alive, the caster is pushed 15 pixels in its facing direction each tick.
                // The offset is reset to 0 before the pattern ends.
                if (!isSideDead(1)) {
                    gameState.offsetX = facing * 15;
                }
                if (tick >= duration) {
                    if (!isSideDead(1)) {
                        gameState.offsetX = 0;
                    }
                    finish();
                    return;
                }
                break;
            case 10023:
                runEventBurst();
                break;
            case 10025:
                if (tick < duration) break;
                // At `duration`, effect 57 plays at the actor's position and the pattern ends.
                effectSpawner.spawn((short) 57, 0, x, y, side, player);
                finish();
                return;
            case 10027:
                if (tick < duration) break;
                finish();
                return;
            default:
                break;
        }
    }
}
