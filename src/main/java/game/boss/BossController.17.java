/*
 * Per-tick step routines for a boss's attacks, each driven by the inherited timer and ending with
 * reset(). A step checks timer for exact tick values and then spawns effects through
 * Effects2.spawn, or adds Particle and Missile objects to the projectiles, particles or followers
 * lists, ages and prunes those lists, and finally tests its end condition. That end condition is
 * timer reaching duration, the scrolled distance Input.scrollX - scrollBase reaching scrollEnd,
 * or, in some steps, isTargetGone. Several steps also move, hide or raise the shared GameState
 * actor and read it back on later ticks. None of these methods change timer, so a check such as
 * timer == 5 fires only if the caller steps timer one value at a time.
 */
package game.boss;

import game.boss.com.silvershield.haitacVN.ObjectList;

// Attack steps: each call advances one tick of an attack, moves its projectiles,
// particles and followers, spawns its effects and ends the attack once its timer or
// elapsed time runs out.
public final class BossController extends Actor {
    /**
     * Effect ids passed as the first argument of Effects2.spawn; the other steps pass their ids as
     * raw short literals.
     */
    private static final short FX_SPARKS = 3;
    private static final short FX_RING = 4;
    private static final short FX_GLOW = 8;
    private static final short FX_RISING_SPARK = 11;
    private static final short FX_BLAST = 24;
    private static final short FX_HUD_HIT = 35;
    private static final short FX_FLASH = 36;
    private static final short FX_SHIELD_HIT = 72;
    private static final short FX_EXPLOSION = 93;
    private static final short FX_GROUND_SWEEP = 140;

    /**
     * Cursor into SpawnList that stepFlight and stepHoming advance by one entry every third tick;
     * stepTargetLock reuses it as the rotating start slot in Effects2.sprites. These steps only
     * advance or wrap it and do not zero it when an attack starts.
     */
    private int spawnIndex;
    /**
     * Read only by stepFlight at tick 24, together with anchorY, to put GameState back in place;
     * no step here assigns either field.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Enemy aimed at by the taunt, scatter, barrage, camera and leap steps; stepLeap reads it at
     * tick 15 without a null or isTargetGone check.
     */
    private Enemy target;
    /**
     * Holds either Particle or Missile entries depending on the step; each step casts every entry
     * to the type it adds, so the list must hold only that type while the step runs.
     */
    private ObjectList projectiles;
    /**
     * Short-lived tail particles: stepBurst2 drops one behind each moving projectile, and
     * stepBarrage drops one behind each missile of attack 135.
     */
    private ObjectList particles;
    /**
     * Missiles aged by stepCharge, stepWarmup and stepTrack; none of the steps here add to this
     * list.
     */
    private ObjectList followers;

    /**
     * fixedX is kept in thousandths, read back as fixedX / 1000, while fixedY is used unscaled;
     * gravity accumulates into velocityY on every tick.
     */
    private void stepSpawnDrops() {
        velocityY += gravity;
        fixedX += velocityX;
        fixedY += velocityY;
        // On the tick timer equals duration the position snaps to the target, with fixedX rescaled
        // by 1000 to match the division below, and a landing effect is spawned under it.
        if (timer == duration) {
            fixedX = targetX * 1000;
            fixedY = targetY;
            Effects2.spawn((short) 68, 0, targetX, targetY + 10, facing, palette);
        }
        if (timer < duration) {
            // The bound i <= 0 makes this loop run exactly once, so one trail particle is added on
            // each tick before duration.
            for (int i = 0; i <= 0; i++) {
                Particle particle = new Particle();
                particle.posX = fixedX / 1000;
                particle.posY = fixedY;
                if (RandomUtil.roll(3) == 0) {
                    particle.sprite = AltSpriteSheet;
                } else {
                    particle.sprite = WeaponSheet;
                }
                projectiles.add(particle);
            }
        } else if (projectiles.size() == 0) {
            reset();
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles.get(i);
            particle.age++;
            // Trail particles live 8 ticks; the i-- after a removal keeps the element that shifts
            // into slot i from being skipped.
            if (particle.age >= 8) {
                projectiles.remove(particle);
                i--;
            }
        }
    }

    private void stepCharge() {
        // After tick 10 every follower ages by one per tick; the step itself never removes
        // followers.
        if (timer > 10) {
            for (int i = 0; i < followers.size(); i++) {
                Missile missile = (Missile) followers.get(i);
                missile.age++;
            }
        }
        // The attack ends once the scrolled distance since scrollBase reaches scrollEnd, whatever
        // timer reads.
        if (Input.scrollX - scrollBase >= scrollEnd) {
            reset();
        }
    }

    private void stepAimShot() {
        // The last argument is the remaining scroll distance less 200, truncated to a short; for
        // example scrollEnd 1000 with 300 already scrolled gives 500.
        if (timer == 5 && !isTargetGone(1)) {
            Effects2.spawn((short) 30, 2, GameState.x,
                GameState.y - (GameState.height / 2),
                (short) (int) (scrollEnd - (Input.scrollX - scrollBase) - 200L), facing, palette);
        }
        if (Input.scrollX - scrollBase >= scrollEnd) {
            reset();
        }
    }

    private void stepBurst2() {
        if (timer == 5 && !isTargetGone(1)) {
            Effects2.spawn((short) 30, 2, GameState.x,
                GameState.y - (GameState.height / 2),
                (short) (int) (scrollEnd - (Input.scrollX - scrollBase) - 200L), facing, palette);
            // The actor's position at tick 5 becomes the origin for both projectile columns fired
            // later.
            homeX = GameState.x;
            homeY = GameState.y;
        }
        // At ticks 20 and 40 a column of 4 projectiles starts 20 px ahead of home in the sign
        // direction, at heights homeY - 30, -10, +10 and +30.
        if (timer == 20 || timer == 40) {
            for (int i = 0; i < 4; i++) {
                Particle particle = new Particle();
                particle.posX = homeX + (sign * 20);
                particle.posY = (homeY - 30) + (i * 20);
                particle.velocityX = sign * 40;
                projectiles.add(particle);
            }
        }
        // Tails are aged before the projectile loop adds new ones, so a tail born on this tick
        // first ages on the next; a tail whose stage starts at 0 advances at ages 8, 10 and 12 and
        // is removed at age 12.
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.age++;
            if (particle.age > 6 && particle.age % 2 == 0) {
                particle.stage++;
            }
            if (particle.stage > 2) {
                particles.remove(particle);
                i--;
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles.get(i);
            particle.age++;
            // A projectile moves only at ages 1, 4, 7, 10 and 13, first leaving a tail at its old
            // spot; with velocityX of sign * 40 it covers 200 px before it is dropped at age 14.
            if (particle.age % 3 == 1) {
                Particle tail = new Particle();
                tail.posX = particle.posX;
                tail.posY = particle.posY;
                particles.add(tail);
                particle.posX += particle.velocityX;
            }
            if (particle.age > 13) {
                projectiles.remove(particle);
            }
        }
        if (Input.scrollX - scrollBase >= scrollEnd) {
            reset();
        }
    }

    private void stepPulse() {
        // Waves fire at ticks 3, 9, 15, 21 and 27; timer / 6 gives the wave index 0 to 4, so each
        // column lies 40 px further out, for example tick 15 puts it at homeX + sign * 100.
        if (timer < 30 && timer % 6 == 3) {
            rollVelocity(3, 5, 10, false);
            for (int i = 0; i < 4; i++) {
                Effects2.spawn((short) 52, 0, homeX + (sign * 20) + (sign * (timer / 6) * 40),
                    (homeY - 30) + (i * 20), facing, palette);
            }
        }
        if (timer >= duration) {
            reset();
        }
    }

    private void stepTrack() {
        for (int i = 0; i < followers.size(); i++) {
            Missile missile = (Missile) followers.get(i);
            // A follower still at age 0 is on its first pass, so its two impact effects and the
            // shake roll happen once per follower; it is removed when it reaches age 8.
            if (missile.age == 0) {
                rollVelocity(2, 6, 10, false);
                Effects2.spawn((short) 63, 0, missile.posX, missile.posY, facing, palette);
                Effects2.spawn((short) 59, 0, missile.posX, missile.posY, facing, palette);
            }
            missile.age++;
            if (missile.age >= 8) {
                followers.remove(missile);
                i--;
            }
        }
        // Ending needs both the full duration and an empty followers list, so a late follower
        // extends the attack until it expires.
        if (timer >= duration && followers.size() == 0) {
            reset();
        }
    }

    private void stepWarmup() {
        // Identical to stepCharge except that followers start ageing after tick 25 instead of tick
        // 10.
        if (timer > 25) {
            for (int i = 0; i < followers.size(); i++) {
                Missile missile = (Missile) followers.get(i);
                missile.age++;
            }
        }
        if (Input.scrollX - scrollBase >= scrollEnd) {
            reset();
        }
    }

    private void stepTargetLock() {
        if (timer == 5) {
            Effects2.spawn((short) 30, 2, GameState.x,
                GameState.y - (GameState.height / 2),
                (short) (int) (scrollEnd - (Input.scrollX - scrollBase) - 200L), facing, palette);
        }
        // On a random tick, scans Effects2.sprites circularly from spawnIndex for the first sprite
        // other than GameState within 220 of it, marks it, and moves spawnIndex past it so the
        // next mark starts further on; for example with 5 sprites and spawnIndex 3 the order is 3,
        // 4, 0, 1, 2.
        if (RandomUtil.roll(6) == 0) {
            int start = spawnIndex;
            for (int k = 0; k < Effects2.sprites.size(); k++) {
                // The scan order is fixed by start, captured before the loop, so changes to
                // spawnIndex inside the loop only affect the next scan.
                int i = (start + k) % Effects2.sprites.size();
                Enemy enemy = (Enemy) Effects2.sprites.get(i);
                if (spawnIndex == Effects2.sprites.size() - 1) {
                    spawnIndex = 0;
                }
                if (enemy != GameState
                    && Enemy.distance(GameState.x, GameState.y, enemy.x, enemy.y) <= 220) {
                    spawnIndex = i + 1;
                    if (spawnIndex >= Effects2.sprites.size()) {
                        spawnIndex = 0;
                    }
                    Effects2.spawn((short) 22, 0, enemy.x, enemy.y - (enemy.height / 2),
                        GameState.frame, GameState.state, (byte) GameState.facing, palette);
                    break;
                }
            }
        }
        // Unlike the other scroll-timed steps, this one also ends as soon as the target is gone.
        if (Input.scrollX - scrollBase >= scrollEnd || isTargetGone(1)) {
            reset();
        }
    }

    private void stepRingBurst() {
        // Three rings of points on ellipses around home, at ticks 2, 8 and 14; the cos and sin
        // results are divided by 1000, so they are treated as thousandths.
        if (timer == 2) {
            int i = 0;
            // Ring one has 8 points at 0, 45, ..., 315 degrees on radii 43 by 23; with cos at
            // angle 0 read as 1000 thousandths, the first point lies at homeX + 43.
            for (int j = 0; j < 8; j++) {
                i = i % 360;
                Particle particle = new Particle(homeX + ((RandomUtil.cos(i) * 43) / 1000),
                    homeY + ((RandomUtil.sin(i) * 23) / 1000));
                projectiles.add(particle);
                Effects2.spawn((short) 66, 0, particle.posX, particle.posY, facing, palette);
                i += 45;
            }
        }
        if (timer == 8) {
            int i = 22;
            // Ring two has 12 points every 30 degrees starting at 22, on radii 65 by 40.
            for (int j = 0; j < 12; j++) {
                i = i % 360;
                Particle particle = new Particle(homeX + ((RandomUtil.cos(i) * 65) / 1000),
                    homeY + ((RandomUtil.sin(i) * 40) / 1000));
                projectiles.add(particle);
                Effects2.spawn((short) 66, 0, particle.posX, particle.posY, facing, palette);
                i += 30;
            }
        }
        if (timer == 14) {
            int i = 45;
            rollVelocity(2, 6, 12, false);
            // Ring three has 16 points every 22 degrees starting at 45; 16 * 22 is 352, so i % 360
            // wraps the last points round to 15 degrees and the ring is not evenly spread.
            for (int j = 0; j < 16; j++) {
                i = i % 360;
                Particle particle = new Particle(homeX + ((RandomUtil.cos(i) * 100) / 1000),
                    homeY + ((RandomUtil.sin(i) * 65) / 1000));
                projectiles.add(particle);
                Effects2.spawn((short) 66, 0, particle.posX, particle.posY, facing, palette);
                i += 22;
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles.get(i);
            particle.age++;
            // Every ring point lives 8 ticks, so the last ring is gone by tick 22 if duration
            // allows.
            if (particle.age >= 8) {
                projectiles.remove(particle);
                i--;
            }
        }
        if (timer >= duration) {
            reset();
        }
    }

    private void stepPhaseCamera() {
        // offsetY rises 0, 40 ... 200 over ticks 0 to 5, holds at 480 while the actor is hidden on
        // ticks 6 to 12, and at tick 13 the actor reappears at the target point.
        if (timer < duration && !isTargetGone(1)) {
            if (timer < 6) {
                GameState.offsetY = timer * 40;
            }
            if (timer >= 6 && timer <= 12) {
                GameState.offsetY = 480;
                GameState.hidden = true;
            }
            if (timer == 13) {
                GameState.hidden = false;
                GameState.x = targetX;
                GameState.y = targetY;
            }
            // Ticks 14 to 17 give (17 - timer) * 120, that is 360, 240, 120, 0, bringing the actor
            // back down onto its new position.
            if (timer > 13 && timer < 18) {
                GameState.offsetY = (17 - timer) * 120;
            }
            if (timer >= 18) {
                GameState.offsetY = 0;
            }
            if (timer == 18) {
                rollVelocity(2, 6, 10, false);
                Effects2.spawn((short) 65, 0, GameState.x, GameState.y + 22, facing, palette);
                Effects2.spawn((short) 59, 0, GameState.x + RandomUtil.signed(10), GameState.y,
                    facing, palette);
                Effects2.spawn((short) 59, 0, GameState.x + RandomUtil.signed(10), GameState.y,
                    facing, palette);
            }
        } else {
            reset();
        }
    }

    private void stepMarkers() {
        Particle particle;
        // The first marker appears at tick 15 and the second, starting at stage 2, at tick 17;
        // neither is ever removed here.
        if (timer == 15) {
            particle = new Particle(targetX, targetY);
            projectiles.add(particle);
        }
        if (Input.scrollX - scrollBase >= scrollEnd) {
            reset();
        }
        if (timer == 17) {
            particle = new Particle(targetX, targetY);
            particle.stage = 2;
            projectiles.add(particle);
        }
        // On ticks 19 and 21 markers at stage 2 or 4 advance by 2, so the second marker goes 2, 4,
        // 6; tick 25 fails the outer test, so ageing starts at tick 26.
        if (timer == 19 || timer == 21 || timer > 25) {
            for (int i = 0; i < projectiles.size(); i++) {
                Particle marker = (Particle) projectiles.get(i);
                if (timer >= 25) {
                    marker.age++;
                } else if (marker.stage == 2 || marker.stage == 4) {
                    marker.stage += 2;
                }
            }
        }
    }

    private void stepFlight() {
        if (timer < duration && !isTargetGone(1)) {
            // Drift is added before it is set, so the speed chosen at tick 6 first applies at tick
            // 7 and still applies at tick 14 before being zeroed; 8 ticks of 8 move fixedX 64 in
            // total.
            fixedX += driftX;
            if (timer == 6) {
                driftX = 8;
                if (facing == 0) {
                    driftX = -8;
                }
                // The same drift is mirrored into GameState.sweepSpeed so the actor slides with
                // it.
                GameState.sweepSpeed = driftX;
            }
            if (timer == 10 && attackId == 217 && !Input.muted) {
                Effects2.spawn((short) 137, 0, GameState.x, GameState.y + 10, facing, palette);
            }
            if (timer == 12) {
                GameState.hidden = true;
            }
            if (timer == 14) {
                driftX = 0;
                GameState.sweepSpeed = driftX;
                GameState.hidden = true;
            }
            // At tick 20 every SpawnList cell that has an enemy on it gets two effects; null
            // entries and empty cells are skipped.
            if (timer == 20) {
                for (int i = 0; i < SpawnList.size(); i++) {
                    Bullet bullet = (Bullet) SpawnList.get(i);
                    Enemy enemy;
                    if (bullet != null && (enemy = Enemy.at((int) bullet.cellX, bullet.cellY)) != null) {
                        Effects2.spawn((short) 108, 1, enemy.x, enemy.y - (enemy.height / 2), facing,
                            palette);
                        Effects2.spawn(FX_BLAST, 0, enemy.x, enemy.y, enemy.frame,
                            enemy.state, (byte) 0, null);
                    }
                }
            }
            Particle particle;
            // From tick 16 the multiples of 3 (18, 21, 24, ...) each consume one SpawnList entry
            // and, if an enemy stands on its cell, attach a particle that follows that enemy.
            if (timer >= 16 && timer % 3 == 0 && spawnIndex < SpawnList.size()) {
                Bullet bullet = (Bullet) SpawnList.get(spawnIndex);
                spawnIndex++;
                Enemy enemy;
                if (bullet != null && (enemy = Enemy.at((int) bullet.cellX, bullet.cellY)) != null) {
                    particle = new Particle(enemy.x, enemy.y - (enemy.height / 2));
                    particle.follow = enemy;
                    projectiles.add(particle);
                }
            }
            for (int i = 0; i < projectiles.size(); i++) {
                particle = (Particle) projectiles.get(i);
                particle.age++;
                // Followed particles snap to their enemy's centre each tick; follow is set on
                // every particle this step adds, so it is never null here.
                particle.posX = particle.follow.x;
                particle.posY = particle.follow.y - (particle.follow.height / 2);
            }
            // At tick 24 the actor turns round and returns to the anchor; home becomes anchorX -
            // 15 (or + 15 when facing is 2) and 5 px above mid-height, while fixedX becomes
            // anchorX - 15 or anchorX - 63.
            if (timer == 24) {
                flipFacing();
                GameState.facing = facing;
                GameState.x = anchorX;
                GameState.y = anchorY;
                homeX = GameState.x;
                homeY = GameState.y - (GameState.height / 2);
                fixedX = homeX - 15;
                fixedY = GameState.y - 22;
                int offset = -15;
                if (facing == 2) {
                    offset = 15;
                    fixedX = homeX - 63;
                }
                homeX += offset;
                homeY -= 5;
            }
            if (timer == 26) {
                GameState.hidden = false;
            }
        } else {
            // On the final tick, or once the target is gone, each attached particle fires its
            // effect, variant 1 for attack 185, and passes its enemy to applyTargetEffect before
            // the reset.
            rollVelocity(10, 5, 10, true);
            for (int i = 0; i < projectiles.size(); i++) {
                Particle particle = (Particle) projectiles.get(i);
                int palette2 = 0;
                if (attackId == 185) {
                    palette2 = 1;
                }
                Effects2.spawn((short) 64, palette2, particle.posX, particle.posY, facing, palette);
                applyTargetEffect(1, particle.follow);
            }
            reset();
        }
    }

    private void flipFacing() {
        // Toggles between 2 and 0; any other value, such as 1, becomes 2.
        facing = (byte) (facing == 2 ? 0 : 2);
    }

    // On a random roll sets the shake strength to a value between min and max; with
    // checkTarget only while the target remains and the caster is the player.
    private void rollVelocity(int chance, int min, int max, boolean checkTarget) {
        // Because && binds tighter than ||, checkTarget requires both that the target remains and
        // that GameState is Effects2.player.
        if ((!checkTarget || !isTargetGone(1) && GameState == Effects2.player)
            && RandomUtil.roll(chance) == 0) {
            Config.shake = RandomUtil.range(min, max);
        }
    }

    private void stepHoming() {
        // At tick 15 every SpawnList cell holding an enemy gets the blast effect, as a wind-up for
        // the missiles.
        if (timer == 15) {
            for (int i = 0; i < SpawnList.size(); i++) {
                Bullet bullet = (Bullet) SpawnList.get(i);
                Enemy enemy;
                if (bullet != null && (enemy = Enemy.at((int) bullet.cellX, bullet.cellY)) != null) {
                    Effects2.spawn(FX_BLAST, 0, enemy.x, enemy.y, enemy.frame,
                        enemy.state, (byte) 0, null);
                }
            }
        }
        // After tick 20 every third tick (21, 24, 27, ...) launches one missile at the next
        // SpawnList enemy, from homeX and either GameState.y or, if the target is gone, homeY.
        if (timer > 20 && timer % 3 == 0 && spawnIndex < SpawnList.size()) {
            Bullet bullet = (Bullet) SpawnList.get(spawnIndex);
            spawnIndex++;
            Enemy enemy;
            if (bullet != null && (enemy = Enemy.at((int) bullet.cellX, bullet.cellY)) != null) {
                Missile missile = new Missile();
                int y = homeY;
                if (!isTargetGone(1)) {
                    y = GameState.y;
                }
                missile = aimMissile(enemy.x - homeX, enemy.y - y, missile, homeX, y, enemy.x,
                    enemy.y);
                missile.target = enemy;
                projectiles.add(missile);
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Missile missile = (Missile) projectiles.get(i);
            missile.update();
            // On reaching its lifetime a missile hits: the effect is applied and it is pinned onto
            // its target with the last position cleared.
            if (missile.age == missile.lifetime) {
                applyTargetEffect(1, missile.target);
                missile.lastX = 0;
                missile.lastY = 0;
                missile.posX = missile.target.x;
                missile.posY = missile.target.y;
            }
            // After the hit, the target's offsetY is re-rolled to 20..30 every tick, the -1 effect
            // applies at lifetime + 1 to + 3, and the missile is removed at lifetime + 8.
            if (missile.age > missile.lifetime) {
                missile.target.offsetY = RandomUtil.range(20, 30);
                if (missile.age < missile.lifetime + 4) {
                    applyTargetEffect(-1, missile.target);
                }
                if (missile.age >= missile.lifetime + 8) {
                    projectiles.remove(missile);
                    i--;
                }
            }
        }
        // The attack ends at duration even if missiles are still in flight, unlike stepScatter and
        // stepBarrage.
        if (timer >= duration) {
            reset();
        }
    }

    private void stepBeams() {
        // Every SpawnList enemy gets the blast at tick 15, then the rising spark and
        // applyTargetEffect(0) at tick 23.
        if (timer == 15) {
            for (int i = 0; i < SpawnList.size(); i++) {
                Bullet bullet = (Bullet) SpawnList.get(i);
                Enemy enemy;
                if (bullet != null && (enemy = Enemy.at((int) bullet.cellX, bullet.cellY)) != null) {
                    Effects2.spawn(FX_BLAST, 0, enemy.x, enemy.y, enemy.frame,
                        enemy.state, (byte) 0, null);
                }
            }
        }
        if (timer == 23) {
            for (int i = 0; i < SpawnList.size(); i++) {
                Bullet bullet = (Bullet) SpawnList.get(i);
                Enemy enemy;
                if (bullet != null && (enemy = Enemy.at((int) bullet.cellX, bullet.cellY)) != null) {
                    Effects2.spawn(FX_RISING_SPARK, 0, enemy.x, enemy.y - (enemy.height / 2),
                        facing, palette);
                    applyTargetEffect(0, enemy);
                }
            }
        }
        if (timer >= duration) {
            reset();
        }
    }

    private void stepTaunt() {
        // Hits land on ticks 1, 5 and 10; applyTargetEffect always runs, while each effect needs
        // its own isTargetGone check to pass.
        if (timer == 1 || timer == 5 || timer == 10) {
            int flash = 20;
            if (facing == 0) {
                flash = -20;
            }
            applyTargetEffect(0, target);
            if (!isTargetGone(2)) {
                Effects2.spawn(FX_HUD_HIT, 0, target.x, target.y - (target.height / 2), facing,
                    palette);
            }
            if (!isTargetGone(1)) {
                // The shield effect sits 20 px ahead of home in the facing direction, at
                // GameState's mid-height, and uses variant 2 only on tick 5.
                Effects2.spawn(FX_SHIELD_HIT, timer == 5 ? 2 : 1, homeX + flash,
                    GameState.y - (GameState.height / 2), facing, palette);
            }
        }
        if (timer >= duration) {
            reset();
        }
    }

    private void stepScatter() {
        // Missiles update before new ones launch, so a pair launched on this tick first moves on
        // the next; on reaching its lifetime a missile explodes where it is and is removed.
        for (int i = 0; i < projectiles.size(); i++) {
            Missile missile = (Missile) projectiles.get(i);
            missile.update();
            if (missile.age >= missile.lifetime) {
                Effects2.spawn(FX_EXPLOSION, 0, missile.posX, missile.posY, facing, palette);
                Effects2.spawn(FX_GLOW, 0, missile.posX, missile.posY, facing, palette);
                projectiles.remove(missile);
                i--;
            }
        }
        if ((timer == 3 || timer == 11) && !isTargetGone(2)) {
            for (int i = 0; i < 2; i++) {
                Missile missile = new Missile(homeX, homeY);
                missile = aimMissile(target.x - homeX,
                    target.y - (target.height / 2) - homeY, missile);
                missile.spread = RandomUtil.roll(3);
                missile.dir = facing;
                projectiles.add(missile);
            }
        }
        // Ending waits for every missile to land, so the attack can run past duration.
        if (timer >= duration && projectiles.size() == 0) {
            reset();
        }
    }

    private void stepBarrage() {
        for (int i = 0; i < projectiles.size(); i++) {
            Missile missile = (Missile) projectiles.get(i);
            missile.update();
            if (missile.age >= missile.lifetime) {
                Effects2.spawn(FX_GLOW, 0, missile.posX, missile.posY, facing, palette);
                Effects2.spawn((short) 108, 4, missile.posX, missile.posY, facing, palette);
                projectiles.remove(missile);
                i--;
            } else if (attackId == 135) {
                Particle particle = new Particle(missile.posX, missile.posY);
                particles.add(particle);
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = (Particle) particles.get(i);
            particle.age++;
            if (particle.age >= 4) {
                particles.remove(particle);
                i--;
            }
        }
        // The actor rises 8, 16, 24, 32 over ticks 10 to 13, holds 32 on ticks 14 to 16, and falls
        // 24, 16, 8, 0 over ticks 17 to 20.
        if (timer >= 10 && timer <= 13 && !isTargetGone(1)) {
            GameState.offsetY = (timer - 9) << 3;
        }
        if (timer >= 14 && timer <= 16 && !isTargetGone(1)) {
            GameState.offsetY = 32;
        }
        if (timer >= 17 && timer <= 20 && !isTargetGone(1)) {
            GameState.offsetY = (20 - timer) << 3;
        }
        if ((timer == 3 || timer == 6) && !isTargetGone(2)) {
            for (int i = 0; i < 2; i++) {
                Missile missile = new Missile(homeX, homeY);
                missile = aimMissile(target.x - homeX,
                    target.y - (target.height / 2) - homeY, missile);
                missile.spread = RandomUtil.roll(3);
                missile.dir = facing;
                if (attackId == 135) {
                    missile.homing = 1;
                }
                projectiles.add(missile);
            }
        }
        // The tick-15 missile starts from the raised point homeY - offsetY, which is 32 at that
        // tick, and always homes in on the target centre.
        if (timer == 15 && !isTargetGone(3)) {
            Missile missile = new Missile(homeX, homeY);
            missile = aimMissile(target.x - homeX,
                target.y - (target.height / 2) - (homeY - GameState.offsetY), missile, homeX,
                homeY - GameState.offsetY, target.x, target.y - (target.height / 2));
            missile.homing = 1;
            missile.spread = RandomUtil.roll(4);
            missile.dir = facing;
            projectiles.add(missile);
        }
        if (timer >= duration && projectiles.size() == 0) {
            // offsetY is zeroed here as well, since the rise above may have been cut short while
            // the target was gone.
            if (!isTargetGone(1)) {
                GameState.offsetY = 0;
            }
            reset();
        }
    }

    private void stepCameraFollow() {
        // The actor is hidden on ticks up to 4 and on ticks 11 to 15, and shown otherwise, in both
        // cases only while the target remains.
        if (timer > 4 && (timer < 11 || timer > 15)) {
            if (!isTargetGone(1)) {
                GameState.hidden = false;
            }
        } else if (!isTargetGone(1)) {
            GameState.hidden = true;
        }
        if (timer == 2 && !isTargetGone(3)) {
            // At tick 2 the actor jumps beside the target, 20 px toward the side given by facing:
            // target.x + 20 when facing is 0, otherwise target.x - 20.
            int x = target.x - 20;
            if (facing == 0) {
                x = target.x + 20;
            }
            GameState.x = x;
            GameState.y = target.y;
        }
        if (timer == 12 && !isTargetGone(1)) {
            GameState.x = homeX;
            GameState.y = homeY;
        }
        // Hit effects land at a random point within 15 px sideways and up to three quarters of the
        // target's height above its feet; a height of 40 gives range(0, 30).
        if (target != null && target.height > 0 && (timer == 6 || timer == 9)
            && !isTargetGone(2)) {
            Effects2.spawn((short) 1, 0, target.x + RandomUtil.signed(15),
                target.y - RandomUtil.range(0, (target.height / 4) * 3), facing, palette);
            Effects2.spawn(FX_EXPLOSION, 2, target.x + RandomUtil.signed(15),
                target.y - RandomUtil.range(0, (target.height / 4) * 3), facing, palette);
        }
        if (timer >= duration) {
            if (!isTargetGone(1)) {
                GameState.x = homeX;
                GameState.y = homeY;
            }
            reset();
        }
    }

    private void stepCameraSwap() {
        // The actor is hidden on ticks up to 4, on ticks 8 to 13 and on tick 19, the ticks around
        // each jump.
        if (timer > 4 && (timer < 8 || timer > 13) && timer != 19) {
            if (!isTargetGone(1)) {
                GameState.hidden = false;
            }
        } else if (!isTargetGone(1)) {
            GameState.hidden = true;
        }
        // Tick 2 puts the actor on one side of the target facing like the boss; tick 12 puts it on
        // the other side facing the opposite way, so both strikes face the target.
        if (timer == 2 && !isTargetGone(3)) {
            int x = target.x - 20;
            if (facing == 0) {
                x = target.x + 20;
            }
            GameState.x = x;
            GameState.y = target.y;
            GameState.facing = facing;
        }
        if (timer == 12 && !isTargetGone(3)) {
            int x = target.x + 20;
            if (facing == 0) {
                x = target.x - 20;
            }
            GameState.x = x;
            GameState.y = target.y;
            GameState.facing = facing == 0 ? 2 : 0;
        }
        if (timer == 19 && !isTargetGone(1)) {
            GameState.x = homeX;
            GameState.y = homeY;
            GameState.facing = facing;
        }
        if (target != null && target.height > 0
            && (timer == 4 || timer == 6 || timer == 14 || timer == 16) && !isTargetGone(3)) {
            // The flash sits 25 px in front of the actor at two thirds of its height, minus
            // offsetY, plus 10; a height of 60 gives (60 / 3) << 1 = 40.
            if (GameState.height > 0) {
                int x = 25;
                if (GameState.facing == 0) {
                    x = -25;
                }
                Effects2.spawn(FX_FLASH, 0, GameState.x + x, GameState.y - GameState.offsetY
                    - ((GameState.height / 3) << 1) + 10, facing, palette);
            }
            if (attackId == 137) {
                Effects2.spawn((short) 1, 0, target.x + RandomUtil.signed(15),
                    target.y - RandomUtil.range(0, (target.height / 4) * 3), facing, palette);
            } else {
                Effects2.spawn(FX_RING, 0, target.x + RandomUtil.signed(15),
                    target.y - RandomUtil.range(0, (target.height / 4) * 3) - 10, facing, palette);
                rollVelocity(5, 5, 10, true);
            }
        }
        // On the last tick the actor's home position, facing and visibility are restored before
        // the reset.
        if (timer >= duration) {
            if (!isTargetGone(1)) {
                GameState.x = homeX;
                GameState.y = homeY;
                GameState.facing = facing;
                GameState.hidden = false;
            }
            reset();
        }
    }

    private void stepSweep2() {
        if (timer == 1 && !isTargetGone(1)) {
            // Only at tick 1: every sprite with state 0 within 60 of the actor gets the -1 effect
            // and sparks; every entry of Effects2.sprites is cast to Enemy.
            for (int i = 0; i < Effects2.sprites.size(); i++) {
                Enemy enemy = (Enemy) Effects2.sprites.get(i);
                if (enemy.state == 0
                    && Enemy.distance(enemy.x, enemy.y, GameState.x, GameState.y) <= 60) {
                    applyTargetEffect(-1, enemy);
                    Effects2.spawn(FX_SPARKS, 0, enemy.x, enemy.y - (enemy.height / 2), facing,
                        palette);
                }
            }
        }
        if (timer >= duration) {
            reset();
        }
    }

    private void stepLeap() {
        // Returning right after reset keeps the rest of this step from running on the final tick.
        if (timer >= duration) {
            reset();
            return;
        }
        // At tick 15 the step records the target centre, moves home 30 px forward and 6 px up, and
        // sets drift of ±12 and ±2 toward the target.
        if (timer == 15) {
            targetX = target.x;
            targetY = target.y - (target.height / 2);
            homeY -= 6;
            if (facing == 0) {
                homeX -= 30;
            } else {
                homeX += 30;
            }
            if (targetX > homeX) {
                driftX = 12;
            } else {
                driftX = -12;
            }
            if (targetY > homeY) {
                driftY = 2;
            } else {
                driftY = -2;
            }
            settleFacing();
            Effects2.spawn((short) 57, 0, homeX, homeY, facing, palette);
            rollVelocity(5, 5, 10, true);
        }
        if (timer > 15 && timer < duration && attackId == 225 && !Input.muted) {
            Effects2.spawn(FX_GROUND_SWEEP, 0, homeX, homeY + 40, facing, palette);
        }
        // The hit lands 10 ticks before duration, or 16 for attack 225; with duration 40 that is
        // tick 30, or tick 24.
        if ((attackId != 225 && timer == duration - 10)
            || (attackId == 225 && timer == duration - 16)) {
            applyTargetEffect(2, target);
            if (!isTargetGone(2)) {
                Effects2.spawn(FX_RING, 2,
                    target.x + RandomUtil.signed(12),
                    target.y - (target.height / 2) + RandomUtil.signed(12), facing, palette);
                Effects2.spawn((short) 108, 7, target.x, target.y - (target.height / 2), facing,
                    palette);
            }
        }
    }

    private void stepTrail() {
        // A new trail particle is added at ticks 24, 36, 48 and so on, 15 px ahead of the actor in
        // the sign direction, or ahead of home once the target is gone.
        if (timer > 12 && timer % 12 == 0) {
            Particle particle = new Particle();
            particle.velocityX = sign * 15;
            if (!isTargetGone(1)) {
                particle.posY = GameState.y;
                particle.posX = GameState.x + particle.velocityX;
            } else {
                particle.posY = homeY;
                particle.posX = homeX + particle.velocityX;
            }
            projectiles.add(particle);
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles.get(i);
            particle.update();
            // After age 6 a particle's stage rises by one each tick, and it is removed when the
            // stage reaches 3.
            if (particle.age > 6) {
                particle.stage++;
            }
            if (particle.stage >= 3) {
                projectiles.remove(particle);
                i--;
            }
        }
        if (Input.scrollX - scrollBase >= scrollEnd) {
            reset();
        }
    }
}
