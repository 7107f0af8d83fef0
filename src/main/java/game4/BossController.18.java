/*
 * Drives a boss's special attacks one tick at a time. Each private update routine reads the
 * inherited phase counter and, at fixed phase values, spawns particles or aimed projectiles, moves
 * the Viewport actor, plays numbered effects and calls hitTarget, either on target or on actors
 * looked up through Stage entries. The projectiles list is shared scratch storage: each routine
 * fills it with its own element type (Particle or Projectile) and casts on every read, so it must
 * hold only the running routine's objects. Fourteen routines end through endAttack once phase
 * reaches attackDur. The other two compare elapsed GameConfig.tick since startTick with attackCd,
 * and several also stop early when isSideReady reports true.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

/**
 * Boss AI and attack pattern controller.
 *
 * Manages boss behavior, attack sequences, and movement patterns.
 */
public final class BossController extends ActorBase {
    /**
     * Next Stage entry to use. updateChainPhase and updateProjectiles2 advance it by one on each
     * spawn tick, even when the entry is null or has no actor, so a missing enemy just skips a
     * slot.
     */
    private int spawnIndex;
    /**
     * Viewport position restored at phase 24 of updateChainPhase, together with savedY.
     */
    private int savedX;
    private int savedY;
    /**
     * Single victim for the throw, slash, stone, step, dash, charge and spin attacks; those
     * routines read its position and hitHeight without a null check.
     */
    private Actor target;
    /**
     * Holds Particles for the ring, sparkle, chain and trail attacks, and Projectiles for the
     * shot, slash and stone attacks; a wrong type here fails the cast in the reading routine.
     */
    private ObjectList projectiles;
    /**
     * Short-lived smoke Particles trailing stones in updateAttackArc, kept apart so the cast to
     * Projectile on the projectiles list still holds.
     */
    private ObjectList effects;

    /**
     * Update rings effect.
     */
    private void updateRings() {
        // Three bursts widen the ring: phase 2 spawns 8 particles on a 43 by 23 ellipse, phase 8
        // spawns 12 on 65 by 40, and phase 14 spawns 16 on 100 by 65; offsets are cos and sin
        // results times the radius divided by 1000.
        if (phase == 2) {
            Particle ring;

            int angle = 0;
            for (int i = 0; i < 8; i++) {
                // Wrapping the angle keeps MathUtil.cos and sin inside 0 to 359; in the
                // 16-particle burst the angle climbs 45, 67, and so on up to 353, and the last
                // step 375 wraps to 15.
                angle %= 360;
                ring = new Particle(homeX + (MathUtil.cos(angle) * 43) / 1000, homeY + (MathUtil.sin(angle) * 23) / 1000);

                projectiles.add(ring);
                EffectPlayer.play((short) 66, 0, ring.posX, ring.posY, facing, flags);
                angle += 45;
            }
        }

        if (phase == 8) {
            Particle ring;

            int angle = 22;
            for (int i = 0; i < 12; i++) {
                angle %= 360;
                ring = new Particle(homeX + (MathUtil.cos(angle) * 65) / 1000, homeY + (MathUtil.sin(angle) * 40) / 1000);

                projectiles.add(ring);
                EffectPlayer.play((short) 66, 0, ring.posX, ring.posY, facing, flags);
                angle += 30;
            }
        }

        if (phase == 14) {
            Particle ring;

            int angle = 45;
            shake(2, 6, 12, false);
            for (int i = 0; i < 16; i++) {
                angle %= 360;
                ring = new Particle(homeX + (MathUtil.cos(angle) * 100) / 1000, homeY + (MathUtil.sin(angle) * 65) / 1000);

                projectiles.add(ring);
                EffectPlayer.play((short) 66, 0, ring.posX, ring.posY, facing, flags);
                angle += 22;
            }
        }

        // Every ring particle ages one step per call and is dropped when its phase reaches 8. The
        // i-- after a removal keeps the loop from skipping the element that moves into slot i.
        for (int i = 0; i < projectiles.size(); i++) {
            Particle ring;

            (ring = (Particle) projectiles.get(i)).phase++;
            if (ring.phase >= 8) {
                projectiles.remove(ring);
                i--;
            }
        }

        if (phase >= attackDur) {
            endAttack();
        }
    }

    /**
     * Update move phase.
     */
    private void updateMovePhase() {
        // The early exit on isSideReady(1) ends the move before any Viewport offset is applied for
        // this tick.
        if (phase >= attackDur || isSideReady(1)) {
            endAttack();
        } else {
            // The vertical offset rises by 40 per phase, through 0, 40, and up to 200, then jumps
            // to 480 and holds there for phases 6 to 12 while inputFlags is set.
            if (phase < 6) {
                Viewport.verticalOffset = phase * 40;
            }

            if (phase >= 6 && phase <= 12) {
                Viewport.verticalOffset = 480;
                Viewport.inputFlags = true;
            }

            // At phase 13, while the offset is still 480, the Viewport is placed at targetX and
            // targetY, so the drop that follows lands there.
            if (phase == 13) {
                Viewport.inputFlags = false;
                Viewport.posX = targetX;
                Viewport.posY = targetY;
            }

            // The descent is (17 - phase) * 120, giving 360, 240, 120 and 0 for phases 14 to 17;
            // from 18 on it stays 0.
            if (phase > 13 && phase < 18) {
                Viewport.verticalOffset = (17 - phase) * 0x78;
            }

            if (phase >= 18) {
                Viewport.verticalOffset = 0;
            }

            // Landing tick: a shake roll plus one impact effect and two effects jittered up to 10
            // either side of the Viewport.
            if (phase == 18) {
                shake(2, 6, 10, false);
                EffectPlayer.play((short) 65, 0, Viewport.posX, Viewport.posY + 22, facing, flags);
                EffectPlayer.play((short) 59, 0, Viewport.posX + MathUtil.jitter(10), Viewport.posY, facing, flags);
                EffectPlayer.play((short) 59, 0, Viewport.posX + MathUtil.jitter(10), Viewport.posY, facing, flags);
            }
        }
    }

    /**
     * Update sparkle spawn.
     */
    private void updateSparkleSpawn() {
        // Phase 15 spawns a sparkle at the target point with its default frame, and phase 17
        // spawns a second one that starts at frame 2.
        if (phase == 15) {
            Particle sparkle = new Particle(targetX, targetY);
            projectiles.add(sparkle);
        }

        // This attack ends on elapsed ticks measured against attackCd, not on phase. The blocks
        // below still run in the tick that calls endAttack.
        if (GameConfig.tick - startTick >= attackCd) {
            endAttack();
        }

        if (phase == 17) {
            Particle sparkle;
            (sparkle = new Particle(targetX, targetY)).frame = 2;
            projectiles.add(sparkle);
        }

        // At phases 19 and 21 a sparkle on frame 2 or 4 steps two frames ahead, so the phase-17
        // sparkle goes 2 to 4 to 6. Past phase 25 each sparkle's own phase counts up instead.
        if (phase == 19 || phase == 21 || phase > 25) {
            for (int i = 0; i < projectiles.size(); i++) {
                Particle sparkle = (Particle) projectiles.get(i);

                if (phase >= 25) {
                    sparkle.phase++;
                } else if (sparkle.frame == 2 || sparkle.frame == 4) {
                    sparkle.frame += 2;
                }
            }
        }
    }

    /**
     * Update chain phase.
     */
    private void updateChainPhase() {
        // On finishing, by duration or by isSideReady(1), every attached chain plays a burst
        // (variant 1 for kind 185) and hits its actor with hitTarget(1, ...) before endAttack.
        if (phase >= attackDur || isSideReady(1)) {
            shake(10, 5, 10, true);
            for (int i = 0; i < projectiles.size(); i++) {
                Particle chain = (Particle) projectiles.get(i);
                int frame = 0;

                if (kind == 185) {
                    frame = 1;
                }

                EffectPlayer.play((short) 64, frame, chain.posX, chain.posY, facing, flags);
                hitTarget(1, chain.actor);
            }

            endAttack();
        } else {
            // driftX moves by stepX every tick, so from phase 6 to 13 it moves 8 per tick toward
            // the facing side; phase 14 stops it.
            driftX += stepX;

            if (phase == 6) {
                stepX = 8;
                if (facing == 0) {
                    stepX = -8;
                }

                // The scroll velocity copies stepX so the Viewport scrolls along with the drift.
                Viewport.scrollVelocityX = stepX;
            }

            if (phase == 10 && kind == 217 && !GameConfig.quiet) {
                EffectPlayer.play((short) 137, 0, Viewport.posX, Viewport.posY + 10, facing, flags);
            }

            if (phase == 12) {
                Viewport.inputFlags = true;
            }

            if (phase == 14) {
                stepX = 0;
                Viewport.scrollVelocityX = stepX;
                Viewport.inputFlags = true;
            }

            // At phase 20 each Stage entry that resolves to an actor through Actor.findAt gets two
            // effects, one at mid-body and one at its feet.
            if (phase == 20) {
                for (int i = 0; i < Stage.size(); i++) {
                    SpawnEntry point;
                    Actor enemy;

                    if ((point = (SpawnEntry) Stage.get(i)) != null && (enemy = Actor.findAt((int) point.data, point.spawnX)) != null) {
                        EffectPlayer.play((short) 108, 1, enemy.posX, enemy.posY - (enemy.hitHeight / 2), facing, flags);
                        EffectPlayer.play((short) 24, 0, enemy.posX, enemy.posY, enemy.frame, enemy.team, (byte) 0, null);
                    }
                }
            }

            // From phase 16, every phase divisible by 3 (18, 21, 24 and so on) attaches one chain
            // to the next Stage entry's actor, until spawnIndex passes the end of Stage.
            if (phase >= 16 && phase % 3 == 0 && spawnIndex < Stage.size()) {
                SpawnEntry point = (SpawnEntry) Stage.get(spawnIndex);
                spawnIndex++;

                Actor enemy;
                if (point != null && (enemy = Actor.findAt((int) point.data, point.spawnX)) != null) {
                    Particle chain;

                    (chain = new Particle(enemy.posX, enemy.posY - (enemy.hitHeight / 2))).actor = enemy;
                    projectiles.add(chain);
                }
            }

            // Each chain follows its actor every tick, pinned at half the actor's hitHeight above
            // its feet, so the final burst hits where the actor is now.
            for (int i = 0; i < projectiles.size(); i++) {
                Particle chain;

                (chain = (Particle) projectiles.get(i)).phase++;
                chain.posX = chain.actor.posX;
                chain.posY = chain.actor.posY - (chain.actor.hitHeight / 2);
            }

            // Phase 24 turns the boss around, restores the saved Viewport position and rebuilds
            // the home and drift anchors from it. Example with Viewport at x 100 and facing 2
            // after the flip: homeX 100, driftX 100 - 63 = 37, then homeX becomes 115.
            if (phase == 24) {
                flipDirection();
                Viewport.velocityFlags = facing;
                Viewport.posX = savedX;
                Viewport.posY = savedY;
                homeX = Viewport.posX;
                homeY = Viewport.posY - (Viewport.hitHeight / 2);
                // driftX is taken from homeX before the facing offset is added below.
                driftX = homeX - 15;
                driftY = Viewport.posY - 22;
                int offsetX = -15;

                if (facing == 2) {
                    offsetX = 15;
                    driftX = homeX - 63;
                }

                homeX += offsetX;
                homeY -= 5;
            }

            if (phase == 26) {
                Viewport.inputFlags = false;
            }
        }
    }

    /**
     * Flip direction.
     */
    private void flipDirection() {
        // Toggles facing between 0 and 2; any value other than 2 becomes 2.
        facing = (byte) (facing == 2 ? 0 : 2);
    }

    /**
     * Shake effect.
     */
    private void shake(int maxWait, int min, int max, boolean circularRef) {
        // With circularRef false the shake is always allowed. With it true, && binds first, so it
        // needs both that isSideReady(1) is false and that Viewport is EffectPlayer.player.
        if ((!circularRef || !isSideReady(1) && Viewport == EffectPlayer.player)) {
            // Shake strength applies only when MathUtil.rand(maxWait) returns 0, so a larger
            // maxWait makes it rarer; the strength comes from MathUtil.range(min, max).
            if (MathUtil.rand(maxWait) == 0) {
                Config.shakeAmount = MathUtil.range(min, max);
            }
        }
    }

    /**
     * Handle projectiles2.
     */
    private void updateProjectiles2() {
        // Phase 15 marks every enemy that the Stage entries resolve to before any shot is fired.
        if (phase == 15) {
            for (int i = 0; i < Stage.size(); i++) {
                SpawnEntry point;
                Actor enemy;

                if ((point = (SpawnEntry) Stage.get(i)) != null && (enemy = Actor.findAt((int) point.data, point.spawnX)) != null) {
                    EffectPlayer.play((short) 24, 0, enemy.posX, enemy.posY, enemy.frame, enemy.team, (byte) 0, null);
                }
            }
        }

        // From phase 21, every third phase (21, 24, 27 and so on) fires one shot at the next Stage
        // entry's actor.
        if (phase > 20 && phase % 3 == 0 && spawnIndex < Stage.size()) {
            SpawnEntry point = (SpawnEntry) Stage.get(spawnIndex);
            spawnIndex++;

            Actor enemy;
            if (point != null && (enemy = Actor.findAt((int) point.data, point.spawnX)) != null) {
                Projectile shot = new Projectile();

                // The shot starts from Viewport.posY while isSideReady(1) is false; otherwise it
                // starts from homeY.
                int y = homeY;
                if (!isSideReady(1)) {
                    y = Viewport.posY;
                }

                Projectile shot2;
                (shot2 = aimShot(enemy.posX - homeX, enemy.posY - y, shot, homeX, y, enemy.posX, enemy.posY)).target = enemy;

                projectiles.add(shot2);
            }
        }

        // Shot life, for example with lifetime 10: at age 10 it hits with hitTarget(1, ...) and
        // freezes on the target; at ages 11 to 13 it calls hitTarget(-1, ...); each tick past 10
        // it jolts target.verticalOffset by 20 to 30; at age 18 it is removed.
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile shot;

            (shot = (Projectile) projectiles.get(i)).advance();
            if (shot.age == shot.lifetime) {
                hitTarget(1, shot.target);
                shot.vx = 0;
                shot.vy = 0;
                shot.x = shot.target.posX;
                shot.y = shot.target.posY;
            }

            if (shot.age > shot.lifetime) {
                shot.target.verticalOffset = MathUtil.range(20, 30);
                if (shot.age < shot.lifetime + 4) {
                    hitTarget(-1, shot.target);
                }

                if (shot.age >= shot.lifetime + 8) {
                    projectiles.remove(shot);
                    i--;
                }
            }
        }

        if (phase >= attackDur) {
            endAttack();
        }
    }

    /**
     * Handle flash2.
     */
    private void updateFlashes2() {
        // Phase 15 marks every resolvable enemy, and phase 23 strikes them all at once with an
        // effect and hitTarget(0, ...), with no projectile in between.
        if (phase == 15) {
            for (int i = 0; i < Stage.size(); i++) {
                SpawnEntry point;
                Actor enemy;

                if ((point = (SpawnEntry) Stage.get(i)) != null && (enemy = Actor.findAt((int) point.data, point.spawnX)) != null) {
                    EffectPlayer.play((short) 24, 0, enemy.posX, enemy.posY, enemy.frame, enemy.team, (byte) 0, null);
                }
            }
        }

        if (phase == 23) {
            for (int i = 0; i < Stage.size(); i++) {
                SpawnEntry point;
                Actor enemy;
                if ((point = (SpawnEntry) Stage.get(i)) != null && (enemy = Actor.findAt((int) point.data, point.spawnX)) != null) {
                    EffectPlayer.play((short) 11, 0, enemy.posX, enemy.posY - (enemy.hitHeight / 2), facing, flags);
                    hitTarget(0, enemy);
                }
            }
        }

        if (phase >= attackDur) {
            endAttack();
        }
    }

    /**
     * Update throw start.
     */
    private void updateThrowStart() {
        // Three hits land at phases 1, 5 and 10; the hand effect uses variant 2 on phase 5 and
        // variant 1 otherwise, 20 units ahead of homeX on the facing side.
        if (phase == 1 || phase == 5 || phase == 10) {
            int offsetX = 20;
            if (facing == 0) {
                offsetX = -20;
            }

            hitTarget(0, target);

            if (!isSideReady(2)) {
                EffectPlayer.play((short) 35, 0, target.posX, target.posY - (target.hitHeight / 2), facing, flags);
            }

            if (!isSideReady(1)) {
                EffectPlayer.play((short) 72, phase == 5 ? 2 : 1, homeX + offsetX, Viewport.posY - (Viewport.hitHeight / 2), facing, flags);
            }
        }

        if (phase >= attackDur) {
            endAttack();
        }
    }

    /**
     * Update projectile hits.
     */
    private void updateProjectileHits() {
        // Slashes advance first. Any slash at or past its lifetime plays two impact effects at its
        // last position and is removed, with i-- keeping the index on the next slash.
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile slash;

            (slash = (Projectile) projectiles.get(i)).advance();
            if (slash.age >= slash.lifetime) {
                EffectPlayer.play((short) 93, 0, slash.x, slash.y, facing, flags);
                EffectPlayer.play((short) 8, 0, slash.x, slash.y, facing, flags);

                projectiles.remove(slash);
                i--;
            }
        }

        // Phases 3 and 11 each throw two slashes aimed at the target's mid-height, each with a
        // random spread from MathUtil.rand(3), unless isSideReady(2).
        if (phase == 3 || phase == 11) {
            if (!isSideReady(2)) {
                for (int i = 0; i < 2; i++) {
                    Projectile slash = new Projectile(homeX, homeY);

                    Projectile shot;
                    (shot = aimShot(target.posX - homeX, target.posY - (target.hitHeight / 2) - homeY, slash)).spread = MathUtil.rand(3);
                    shot.dir = facing;

                    projectiles.add(shot);
                }
            }
        }

        // Ending waits for the list to empty, so the attack can run past attackDur until every
        // slash has landed.
        if (phase >= attackDur && projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Update attack arc.
     */
    private void updateAttackArc() {
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile stone;

            (stone = (Projectile) projectiles.get(i)).advance();
            if (stone.age >= stone.lifetime) {
                EffectPlayer.play((short) 8, 0, stone.x, stone.y, facing, flags);
                EffectPlayer.play((short) 108, 4, stone.x, stone.y, facing, flags);

                projectiles.remove(stone);
                i--;
            } else if (kind == 135) {
                Particle smoke = new Particle(stone.x, stone.y);
                effects.add(smoke);
            }
        }

        // Smoke puffs last four calls and are then removed from effects.
        for (int i = 0; i < effects.size(); i++) {
            Particle smoke;

            (smoke = (Particle) effects.get(i)).phase++;
            if (smoke.phase >= 4) {
                effects.remove(smoke);
                i--;
            }
        }

        // The Viewport lifts and lowers over phases 10 to 20: (phase - 9) << 3 gives 8, 16, 24,
        // 32; it holds 32 for phases 14 to 16; then (20 - phase) << 3 gives 24, 16, 8, 0.
        if (phase >= 10 && phase <= 13) {
            if (!isSideReady(1)) {
                Viewport.verticalOffset = (phase - 9) << 3;
            }
        }

        if (phase >= 14 && phase <= 16) {
            if (!isSideReady(1)) {
                Viewport.verticalOffset = 32;
            }
        }

        if (phase >= 17 && phase <= 20) {
            if (!isSideReady(1)) {
                Viewport.verticalOffset = (20 - phase) << 3;
            }
        }

        // Phases 3 and 6 each throw two stones at the target's mid-height; kind 135 makes them
        // homing.
        if (phase == 3 || phase == 6) {
            if (!isSideReady(2)) {
                for (int i = 0; i < 2; i++) {
                    Projectile stone = new Projectile(homeX, homeY);

                    Projectile shot;
                    (shot = aimShot(target.posX - homeX, target.posY - (target.hitHeight / 2) - homeY, stone)).spread = MathUtil.rand(3);
                    shot.dir = facing;
                    if (kind == 135) {
                        shot.homing = 1;
                    }

                    projectiles.add(shot);
                }
            }
        }

        // This runs after the offset block above, so at phase 15 the stone starts at homeY minus
        // the offset of 32 set in this same call, when isSideReady(1) is false.
        if (phase == 15) {
            if (!isSideReady(3)) {
                Projectile stone = new Projectile(homeX, homeY);
                Projectile shot;

                (shot = aimShot(target.posX - homeX, target.posY - (target.hitHeight / 2) - (homeY - Viewport.verticalOffset), stone, homeX, homeY - Viewport.verticalOffset, target.posX, target.posY - (target.hitHeight / 2))).homing = 1;
                shot.spread = MathUtil.rand(4);
                shot.dir = facing;
                projectiles.add(shot);
            }
        }

        // Like the slash attack, this waits for every stone to land. The offset is cleared because
        // the 8-per-phase steps stop at phase 20.
        if (phase >= attackDur && projectiles.size() == 0) {
            if (!isSideReady(1)) {
                Viewport.verticalOffset = 0;
            }

            endAttack();
        }
    }

    /**
     * Update step movement.
     */
    private void updateStepMovement() {
        // While isSideReady(1) is false, inputFlags is on for phases 0 to 4 and 11 to 15 and off
        // for every other phase.
        if ((phase <= 4 || phase >= 11 && phase <= 15)) {
            if (!isSideReady(1)) {
                Viewport.inputFlags = true;
            }
        } else {
            if (!isSideReady(1)) {
                Viewport.inputFlags = false;
            }
        }

        // At phase 2 the Viewport jumps 20 units beside the target, to the left when facing is 2
        // and to the right when facing is 0; phase 12 brings it back home.
        if (phase == 2 && !isSideReady(3)) {
            int x = target.posX - 20;
            if (facing == 0) {
                x = target.posX + 20;
            }

            Viewport.posX = x;
            Viewport.posY = target.posY;
        }

        if (phase == 12) {
            if (!isSideReady(1)) {
                Viewport.posX = homeX;
                Viewport.posY = homeY;
            }
        }

        // Phases 6 and 9 scatter hit effects on the target, up to 15 units to either side and
        // anywhere from the feet to three quarters of hitHeight. They need a positive hitHeight,
        // and no hitTarget call is made here.
        if (target != null && target.hitHeight > 0) {
            if (phase == 6 || phase == 9) {
                if (!isSideReady(2)) {
                    EffectPlayer.play((short) 1, 0, target.posX + MathUtil.jitter(15), target.posY - MathUtil.range(0, ((target.hitHeight / 4) * 3)), facing, flags);
                    EffectPlayer.play((short) 93, 2, target.posX + MathUtil.jitter(15), target.posY - MathUtil.range(0, ((target.hitHeight / 4) * 3)), facing, flags);
                }
            }
        }

        // On ending, the Viewport is restored to home before endAttack so it does not stay beside
        // the target.
        if (phase >= attackDur) {
            if (!isSideReady(1)) {
                Viewport.posX = homeX;
                Viewport.posY = homeY;
            }

            endAttack();
        }
    }

    /**
     * Update dash motion.
     */
    private void updateDashMotion() {
        // While isSideReady(1) is false, inputFlags is off for phases 5 to 7, 14 to 18 and 20
        // onward, and on for 0 to 4, 8 to 13 and 19.
        if (phase > 4 && (phase < 8 || phase > 13) && phase != 19) {
            if (!isSideReady(1)) {
                Viewport.inputFlags = false;
            }
        } else {
            if (!isSideReady(1)) {
                Viewport.inputFlags = true;
            }
        }

        // Two passes: phase 2 puts the Viewport 20 units on the near side of the target, facing
        // the boss's way; phase 12 puts it on the far side with velocityFlags reversed.
        if (phase == 2 && !isSideReady(3)) {
            int x = target.posX - 20;
            if (facing == 0) {
                x = target.posX + 20;
            }

            Viewport.posX = x;
            Viewport.posY = target.posY;
            Viewport.velocityFlags = facing;
        }

        if (phase == 12 && !isSideReady(3)) {
            int x = target.posX + 20;
            if (facing == 0) {
                x = target.posX - 20;
            }

            Viewport.posX = x;
            Viewport.posY = target.posY;
            Viewport.velocityFlags = facing == 0 ? 2 : 0;
        }

        if (phase == 19) {
            if (!isSideReady(1)) {
                Viewport.posX = homeX;
                Viewport.posY = homeY;
                Viewport.velocityFlags = facing;
            }
        }

        // Strike ticks are 4, 6, 14 and 16. The slash effect sits 25 units ahead of the Viewport
        // and about two thirds of its height up: with hitHeight 60, (60 / 3) << 1 is 40, so y is
        // posY - verticalOffset - 40 + 10.
        if (target != null && target.hitHeight > 0) {
            if (phase == 4 || phase == 6 || phase == 14 || phase == 16) {
                if (!isSideReady(3)) {
                    if (Viewport.hitHeight > 0) {
                        int offsetX = 25;
                        if (Viewport.velocityFlags == 0) {
                            offsetX = -25;
                        }

                        EffectPlayer.play((short) 36, 0, Viewport.posX + offsetX, Viewport.posY - Viewport.verticalOffset - ((Viewport.hitHeight / 3) << 1) + 10, facing, flags);
                    }

                    // Kind 137 plays one hit effect with no shake; other kinds play another effect
                    // 10 units higher and roll a shake.
                    if (kind == 137) {
                        EffectPlayer.play((short) 1, 0, target.posX + MathUtil.jitter(15), target.posY - MathUtil.range(0, ((target.hitHeight / 4) * 3)), facing, flags);
                    } else {
                        EffectPlayer.play((short) 4, 0, target.posX + MathUtil.jitter(15), target.posY - MathUtil.range(0, ((target.hitHeight / 4) * 3)) - 10, facing, flags);
                        shake(5, 5, 10, true);
                    }
                }
            }
        }

        // The final restore also clears inputFlags, which phases 19 and later would otherwise
        // leave as set on the last tick.
        if (phase >= attackDur) {
            if (!isSideReady(1)) {
                Viewport.posX = homeX;
                Viewport.posY = homeY;
                Viewport.velocityFlags = facing;
                Viewport.inputFlags = false;
            }

            endAttack();
        }
    }

    /**
     * Update target seeking.
     */
    private void updateTargetSeeking() {
        // Once, at phase 1, every actor on team 0 within distance 60 of the Viewport gets
        // hitTarget(-1, ...) and an effect.
        if (phase == 1 && !isSideReady(1)) {
            for (int i = 0; i < EffectPlayer.actors.size(); i++) {
                Actor actor;

                if ((actor = (Actor) EffectPlayer.actors.get(i)).team == 0) {
                    if (Actor.distance(actor.posX, actor.posY, Viewport.posX, Viewport.posY) <= 60) {
                        hitTarget(-1, actor);

                        EffectPlayer.play((short) 3, 0, actor.posX, actor.posY - (actor.hitHeight / 2), facing, flags);
                    }
                }
            }
        }

        if (phase >= attackDur) {
            endAttack();
        }
    }

    /**
     * Update charge attack.
     */
    private void updateChargeAttack() {
        if (phase >= attackDur) {
            endAttack();
        } else {
            // Phase 15 fixes the charge: it aims at the target's mid-height, lifts home by 6,
            // moves it 30 toward the facing side, and sets steps of 12 horizontally and 2
            // vertically pointing at the target, before prepareCharge.
            if (phase == 15) {
                targetX = target.posX;
                targetY = target.posY - (target.hitHeight / 2);

                homeY -= 6;
                if (facing == 0) {
                    homeX -= 30;
                } else {
                    homeX += 30;
                }

                if (targetX > homeX) {
                    stepX = 12;
                } else {
                    stepX = -12;
                }

                if (targetY > homeY) {
                    stepY = 2;
                } else {
                    stepY = -2;
                }

                prepareCharge();

                EffectPlayer.play((short) 57, 0, homeX, homeY, facing, flags);
                shake(5, 5, 10, true);
            }

            // During the charge, kind 225 replays an effect every tick unless GameConfig.quiet is
            // set.
            if (phase > 15 && phase < attackDur) {
                if (kind == 225 && !GameConfig.quiet) {
                    EffectPlayer.play((short) 140, 0, homeX, homeY + 40, facing, flags);
                }
            }

            // The one hit of the charge comes 10 phases before attackDur, or 16 for kind 225; with
            // attackDur 40 that is phase 30, or 24.
            if ((kind != 225 && phase == attackDur - 10) || (kind == 225 && phase == attackDur - 16)) {
                hitTarget(2, target);

                if (!isSideReady(2)) {
                    EffectPlayer.play((short) 4, 2, target.posX + MathUtil.jitter(12), target.posY - (target.hitHeight / 2) + MathUtil.jitter(12), facing, flags);
                    EffectPlayer.play((short) 108, 7, target.posX, target.posY - (target.hitHeight / 2), facing, flags);
                }
            }
        }
    }

    /**
     * Update trail effects.
     */
    private void updateTrailEffects() {
        // At phases 24, 36, 48 and so on, an afterimage is left 15 units behind or ahead according
        // to facingSign; the offset is kept in shadow.angle and added to posX.
        if (phase > 12 && phase % 12 == 0) {
            Particle shadow;

            (shadow = new Particle()).angle = facingSign * 15;
            if (!isSideReady(1)) {
                shadow.posY = Viewport.posY;
                shadow.posX = Viewport.posX + shadow.angle;
            } else {
                shadow.posY = homeY;
                shadow.posX = homeX + shadow.angle;
            }

            projectiles.add(shadow);
        }

        // Once a shadow's phase passes 6 its frame goes up by one per call, and it is removed on
        // reaching frame 3.
        for (int i = 0; i < projectiles.size(); i++) {
            Particle shadow;

            (shadow = (Particle) projectiles.get(i)).advance();
            if (shadow.phase > 6) {
                shadow.frame++;
            }

            if (shadow.frame >= 3) {
                projectiles.remove(shadow);
                i--;
            }
        }

        // Like the sparkle attack, this ends on elapsed ticks against attackCd.
        if (GameConfig.tick - startTick >= attackCd) {
            endAttack();
        }
    }

    /**
     * Update spin effects.
     */
    private void updateSpinEffects() {
        if (phase >= attackDur || isSideReady(3)) {
            if (!isSideReady(1)) {
                Viewport.inputFlags = false;
            }

            endAttack();
        } else {
            // phase % 10 is at most 9 here, so the flags are set only on phases ending in 0 or 1
            // between 6 and 34: 10, 11, 20, 21, 30, 31.
            if ((phase % 10 > 9 || phase % 10 <= 1) && phase > 5 && phase < 35) {
                Viewport.inputFlags = true;
            } else {
                Viewport.inputFlags = false;
            }

            // At phases 10, 20 and 30 the Viewport is placed 30 units behind the target relative
            // to facingSign. Only 20 and 30 turn the boss first: with facingSign 1 and the target
            // at x 200 it lands at 170.
            if (phase == 10 || phase == 20 || phase == 30) {
                if (phase > 10) {
                    flipDirection();
                    facingSign = -1;
                    if (facing == 2) {
                        facingSign = 1;
                    }

                    Viewport.velocityFlags = facing;
                }

                Viewport.posX = target.posX - (facingSign * 30);
                Viewport.posY = target.posY;
            }

            // Strikes land on phases ending in 2 or 7 from 12 to 37, six in all, each with a shake
            // roll, two effects and hitTarget(0, ...).
            if (phase < 40 && phase >= 10) {
                if (phase % 10 == 2 || phase % 10 == 7) {
                    shake(5, 5, 10, true);

                    EffectPlayer.play((short) 36, 0, Viewport.posX + (facingSign * 25), Viewport.posY - Viewport.verticalOffset - ((Viewport.hitHeight / 3) << 1) + 10, facing, flags);
                    EffectPlayer.play((short) 25, 0, target.posX - (facingSign * 5), target.posY - (target.hitHeight / 2) + MathUtil.jitter(10), facing, flags);

                    hitTarget(0, target);
                }
            }

            // At phase 42 the boss turns once more and the Viewport returns home, with inputFlags
            // set for that tick.
            if (phase == 42) {
                Viewport.inputFlags = true;
                flipDirection();
                facingSign = -1;

                if (facing == 2) {
                    facingSign = 1;
                }

                Viewport.velocityFlags = facing;
                Viewport.posX = homeX;
                Viewport.posY = homeY;
            }
        }
    }

    /**
     * Update spin effects alt.
     */
    private void updateSpinEffectsAlt() {
        if (phase >= attackDur || isSideReady(3)) {
            if (!isSideReady(1)) {
                Viewport.inputFlags = false;
            }

            endAttack();
        } else {
            // The flag window here is phases 10, 11, 20 and 21, the phases ending in 0 or 1
            // between 6 and 24.
            if ((phase % 10 > 9 || phase % 10 <= 1) && phase > 5 && phase < 25) {
                Viewport.inputFlags = true;
            } else {
                Viewport.inputFlags = false;
            }

            // This variant turns on each of phases 1, 10 and 20, so the boss swaps sides three
            // times, each time landing 30 units behind the target.
            if (phase == 1 || phase == 10 || phase == 20) {
                flipDirection();

                facingSign = -1;
                if (facing == 2) {
                    facingSign = 1;
                }

                Viewport.velocityFlags = facing;
                Viewport.posX = target.posX - (facingSign * 30);
                Viewport.posY = target.posY;
            }

            // Five strikes land, at phases 2, 7, 12, 17 and 22. The extra burst plays on phases
            // ending in 2 only, except for kind 187, which gets it on every strike along with a
            // different frame and one more effect.
            if (phase < 24 && (phase % 10 == 2 || phase % 10 == 7)) {
                if (phase % 10 == 2 || kind == 187) {
                    EffectPlayer.play((short) 108, 7, target.posX - (facingSign * 5), target.posY - (target.hitHeight / 2) + MathUtil.jitter(10), facing, flags);
                }

                shake(5, 5, 10, true);

                EffectPlayer.play((short) 36, 0, Viewport.posX + (facingSign * 25), Viewport.posY - Viewport.verticalOffset - ((Viewport.hitHeight / 3) << 1) + 10, facing, flags);

                int frame = 0;
                if (kind == 187) {
                    frame = 4;
                }

                EffectPlayer.play((short) 25, frame, target.posX - (facingSign * 5), target.posY - (target.hitHeight / 2) + MathUtil.jitter(10), facing, flags);
                if (kind == 187) {
                    EffectPlayer.play((short) 119, 2, Viewport.posX + (facingSign * 25), (Viewport.posY - (Viewport.hitHeight / 2)) + 2, (byte) Viewport.velocityFlags, flags);
                }

                hitTarget(0, target);
            }

            // Phase 22 is also a strike tick, so that strike's effects use the Viewport position
            // before this block sends it home.
            if (phase == 22) {
                Viewport.inputFlags = true;
                flipDirection();

                facingSign = -1;
                if (facing == 2) {
                    facingSign = 1;
                }

                Viewport.velocityFlags = facing;
                Viewport.posX = homeX;
                Viewport.posY = homeY;
            }
        }
    }
}
