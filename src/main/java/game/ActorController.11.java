/*
 * Runs one actor's attacks one tick at a time, with each private routine keyed off the shared
 * timer counter. On fixed ticks a routine fires shots through placeShot, aimed along the offset
 * from spawnX/spawnY to a target point, or spawns visuals through EffectSpawner using the actor's
 * facing and mirrored flags. On every tick it advances each live projectile in bullets and drops
 * those whose tick has reached their lifetime. gameState is the sprite the routines push, hide,
 * lift or turn, and isBlocked(n) gates individual steps. Most routines call finish() only once
 * timer has reached duration, and many also wait for bullets to empty first.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;

// Attack routines that move shots, trails and effects forward by one tick.
public final class ActorController extends Actor2 {
    /**
     * Sprite the routines aim at; its x and y are read as the feet, and y - height/2 as the
     * vertical middle.
     */
    private Sprite target;
    /**
     * Position in the stage list that spawnMinions has reached; it moves forward one entry per
     * volley, whether or not that entry produced a shot.
     */
    private int spawnIndex;
    /**
     * Live projectiles stepped each tick; most routines hold Enemy shots here, while patrolMove
     * keeps Bullet trail markers in it instead.
     */
    private SpriteList bullets;
    /**
     * Short-lived trail markers whose age is counted up each tick and compared against
     * trailAnimation.frameCount.
     */
    private SpriteList effects;

/**
 * Fires three aimed shots on ticks 10, 13 and 15, each at the target's middle plus random spread.
 * Spent shots burst where they hit. The routine can run past duration, because it finishes only
 * when no shot remains.
 */
private void aimedShots() {
        int i = 0;
        while (i < bullets.size()) {
            Enemy enemy = (Enemy) bullets.get(i);
            enemy.update();
            if (enemy.tick >= enemy.lifetime) {
                bullets.remove(enemy);
                EffectSpawner.spawn((short) 1, 0, enemy.hitX, enemy.hitY, this.facing, this.mirrored);
                // Step back after removing so the following i++ lands on the element that slid
                // into slot i; with three shots and removal at i=1, the old third shot is checked
                // next instead of skipped.
                i--;
            }
            i++;
        }
        if (this.timer == 10 || this.timer == 13 || this.timer == 15) {
            if (!isBlocked(2)) {
                this.targetX = this.target.x;
                // Subtracting half the height aims at the target's vertical centre rather than its
                // feet, and the spread keeps the three shots from lining up exactly.
                this.targetY = this.target.y - (this.target.height / 2) + RandomUtil.spread(8);
            }
            resetAim();
            if (!isBlocked(1)) {
                gameState.direction = this.facing;
            }
            // Aim vector from the current launch point; the same dx and dy feed both the stored
            // angle and placeShot, so the sprite's orientation matches its path.
            int dx = this.targetX - this.spawnX;
            int dy = this.targetY - this.spawnY;
            int fireAngle = RandomUtil.angle(dx, dy);
            Enemy shot = placeShot(dx, dy, new Enemy());
            shot.variant = encodeAngle(fireAngle);
            bullets.add(shot);
            EffectSpawner.spawn((short) 3, 0, this.spawnX, this.spawnY, this.facing, this.mirrored);
            EffectSpawner.spawn((short) 93, 2, this.spawnX, this.spawnY, this.facing, this.mirrored);
        }
        if (this.timer >= this.duration && bullets.size() == 0) {
            finish();
        }
    }

/**
 * Fires on ticks 4, 9, 14 and 19, with single shots on 4 and 14 and pairs on 9 and 19, for six
 * shots in all when nothing is blocked. Each shot explodes where it lands, and the routine
 * finishes once duration has passed and the list is empty.
 */
private void burstShots() {
        int i = 0;
        while (i < bullets.size()) {
            Enemy enemy = (Enemy) bullets.get(i);
            enemy.update();
            if (enemy.tick >= enemy.lifetime) {
                EffectSpawner.spawn((short) 81, 0, enemy.hitX, enemy.hitY, this.facing, this.mirrored);
                EffectSpawner.spawn((short) 1, 0, enemy.hitX, enemy.hitY, this.facing, this.mirrored);
                bullets.remove(enemy);
                i--;
            }
            i++;
        }
        if (this.timer == 4 || this.timer == 9 || this.timer == 14 || this.timer == 19) {
            if (!isBlocked(3)) {
                this.targetX = this.target.x;
                this.targetY = this.target.y - (this.target.height / 2) + RandomUtil.spread(8);
                // The launch point is recomputed only in this unblocked branch: 6 above the middle
                // of gameState and 22 to the side it faces, so facing 0 puts it at x - 22.
                this.spawnY = gameState.y - (gameState.height / 2) - 6;
                if (this.facing == 0) {
                    this.spawnX = gameState.x - 22;
                } else {
                    this.spawnX = gameState.x + 22;
                }
            }
            EffectSpawner.spawn((short) 3, 0, this.spawnX, this.spawnY, this.facing, this.mirrored);
            resetAim();
            if (!isBlocked(1)) {
                gameState.direction = this.facing;
            }
            int cnt = 1;
            if (this.timer == 9 || this.timer == 19) {
                cnt = 2;
            }
            int i2 = 0;
            while (i2 < cnt) {
                // the second shot of a pair starts a little higher
                if (i2 == 1) {
                    // The 10-unit lift stays in spawnY until the next firing tick resets it
                    // through the unblocked branch above.
                    this.spawnY -= 10;
                }
                int dx = this.targetX - this.spawnX;
                int dy = this.targetY - this.spawnY;
                int fireAngle = RandomUtil.angle(dx, dy);
                Enemy shot = placeShot(dx, dy, new Enemy());
                shot.variant = encodeAngle(fireAngle);
                bullets.add(shot);
                i2++;
            }
        }
        if (this.timer >= this.duration && bullets.size() == 0) {
            finish();
        }
    }

/**
 * Fires five fan-shaped volleys on ticks 6, 9, 12, 15 and 18, the ticks above 4 and up to 19 that
 * divide by 3. It also places one target-side effect on tick 10 and ends when duration has passed
 * and every pellet has expired.
 */
private void spreadBurst2() {
        if (this.timer == 10 && !isBlocked(2)) {
            EffectSpawner.spawn((short) 108, 1, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
        }
        int i = 0;
        while (i < bullets.size()) {
            Enemy enemy = (Enemy) bullets.get(i);
            enemy.update();
            if (enemy.tick >= enemy.lifetime) {
                bullets.remove(enemy);
                i--;
            }
            i++;
        }
        // Pellets from this branch expire silently in the loop above; only the volley itself
        // produces a launch effect.
        if (this.timer > 4 && this.timer % 3 == 0 && this.timer <= 19) {
            EffectSpawner.spawn((short) 3, 0, this.spawnX, this.spawnY, this.facing, this.mirrored);
            int cnt = RandomUtil.between(6, 9);
            int i2 = 0;
            while (i2 < cnt) {
                Enemy shot = new Enemy();
                // Pellet positions and speeds are stored at ten times the launch coordinates,
                // matching the scale of placeShot-built shots.
                shot.posX = this.spawnX * 10;
                shot.posY = this.spawnY * 10;
                shot.velX = (this.speed * 10 * this.dir) + RandomUtil.spread(7);
                // Spreads the pellets evenly around horizontal in steps of 13. For cnt=6 the start
                // is (-78)/2 = -39, giving -39, -26, -13, 0, 13, 26; for cnt=7, -91/2 truncates to
                // -45, giving -45 up to 33.
                shot.velY = (((-cnt) * 13) / 2) + (i2 * 13);
                shot.variant = 0;
                shot.lifetime = 16;
                shot.mode = this.facing;
                bullets.add(shot);
                i2++;
            }
            // Called once per volley, so each of the five volleys triggers it again.
            scheduleShot(5, 5, 10, true);
        }
        if (this.timer >= this.duration && bullets.size() == 0) {
            finish();
        }
    }

/**
 * Flashes at the launch point on tick 3, then puts two scattered impact pairs around
 * targetX/targetY, one on tick duration - 2 and one on the finishing tick. No projectiles are
 * involved, so the finish does not wait on bullets.
 */
private void playFinalBlast() {
        if (this.timer == 3) {
            EffectSpawner.spawn((short) 3, 0, this.spawnX, this.spawnY, this.facing, this.mirrored);
        }
        if (this.timer == this.duration - 2) {
            EffectSpawner.spawn((short) 1, 0, this.targetX + RandomUtil.spread(12), this.targetY + RandomUtil.spread(12), this.facing, this.mirrored);
            EffectSpawner.spawn((short) 93, 1, this.targetX + RandomUtil.spread(12), this.targetY + RandomUtil.spread(12), this.facing, this.mirrored);
        }
        if (this.timer >= this.duration) {
            EffectSpawner.spawn((short) 1, 0, this.targetX + RandomUtil.spread(12), this.targetY + RandomUtil.spread(12), this.facing, this.mirrored);
            EffectSpawner.spawn((short) 93, 1, this.targetX + RandomUtil.spread(12), this.targetY + RandomUtil.spread(12), this.facing, this.mirrored);
            finish();
        }
    }

/**
 * Flashes at the launch point on tick 1 and resolves everything on the finishing tick. Every path
 * places one impact effect and one closing effect; attackKind 64 adds a further effect, and 66
 * adds a target flash plus a different effect.
 */
private void finishAttack() {
        if (this.timer == 1) {
            EffectSpawner.spawn((short) 5, 0, this.spawnX, this.spawnY, this.facing, this.mirrored);
        }
        if (this.timer >= this.duration) {
            EffectSpawner.spawn((short) 1, 0, this.targetX + RandomUtil.spread(12), this.targetY + RandomUtil.spread(12), this.facing, this.mirrored);
            if (attackKind == 64) {
                EffectSpawner.spawn((short) 12, 1, this.targetX + RandomUtil.spread(12), this.targetY + RandomUtil.spread(12), this.facing, this.mirrored);
            } else if (attackKind == 66) {
                playFlash(1, this.target);
                EffectSpawner.spawn((short) 4, 2, this.targetX + RandomUtil.spread(12), this.targetY + RandomUtil.spread(12), this.facing, this.mirrored);
            }
            EffectSpawner.spawn((short) 93, 2, this.targetX + RandomUtil.spread(12), this.targetY + RandomUtil.spread(12), this.facing, this.mirrored);
            finish();
        }
    }

/**
 * Starts stepping shots after tick 1. Each spent shot flashes the target and places effects chosen
 * by attackKind: 9, 53 or 163 each add their own extra effect, and 53 and 163 also switch the
 * shared effect to style 1.
 */
private void updateHitProjectiles() {
        if (this.timer > 1) {
            int i = 0;
            while (i < bullets.size()) {
                Enemy shot = (Enemy) bullets.get(i);
                shot.update();
                if (shot.tick >= shot.lifetime) {
                    playFlash(1, this.target);
                    int eft = 0;
                    if (attackKind == 9) {
                        EffectSpawner.spawn((short) 3, 0, this.targetX, this.targetY, this.facing, this.mirrored);
                    } else if (attackKind == 53) {
                        EffectSpawner.spawn((short) 38, 1, this.targetX, this.targetY, this.facing, this.mirrored);
                        eft = 1;
                    } else if (attackKind == 163) {
                        scheduleShot(5, 5, 10, true);
                        EffectSpawner.spawn((short) 42, 0, this.targetX, this.targetY, this.facing, this.mirrored);
                        eft = 1;
                    }
                    EffectSpawner.spawn((short) 6, eft, this.targetX, this.targetY, this.facing, this.mirrored);
                    EffectSpawner.spawn((short) 93, 1, this.targetX, this.targetY, this.facing, this.mirrored);
                    bullets.remove(shot);
                    i--;
                }
                i++;
            }
            // Ends as soon as the list is empty on any tick after 1, without checking duration. If
            // no shot was added before tick 2, the routine finishes on tick 2.
            if (bullets.size() == 0) {
                finish();
            }
        }
    }

/**
 * Adds shots on ticks 12 and 22; only the second is marked variant 1 and gets the larger
 * explosion. For attackKind 222 each moving shot also leaves a trail in effects.
 */
private void updateShots() {
        if (this.timer == 12 || this.timer == 22) {
            // The shift accumulates, so the tick-22 shot starts 10 below where spawnY stood before
            // tick 12.
            this.spawnY += 5;
            Enemy shot = placeShot(this.targetX - this.spawnX, this.targetY - this.spawnY, new Enemy());
            if (this.timer == 22) {
                shot.variant = 1;
            }
            bullets.add(shot);
        }
        Enemy shot;
        int i;
        Bullet bullet;
        if (attackKind == 222) {
            i = 0;
            while (i < effects.size()) {
                bullet = (Bullet) effects.get(i);
                bullet.age++;
                // Each trail frame lasts two ticks, so with a frameCount of 4 a trail is dropped
                // when its age reaches 8.
                if (bullet.age / 2 >= this.trailAnimation.frameCount) {
                    effects.removeAt(i);
                    i--;
                }
                i++;
            }
        }
        if (this.timer > 1) {
            i = 0;
            while (i < bullets.size()) {
                shot = (Enemy) bullets.get(i);
                if (attackKind == 222 && !Game.lowGraphics) {
                    // The trail is created before update(), so it marks where the shot was at the
                    // start of this tick.
                    bullet = new Bullet(shot.posX, shot.posY);
                    effects.add(bullet);
                }
                shot.update();
                // This check is strict, unlike the >= used by the other routines, so the impact
                // fires one comparison later than it would with >=.
                if (shot.tick > shot.lifetime) {
                    playFlash(1, this.target);
                    // Style 1 by default, 2 for attackKind 190 and 3 for 222; the value is passed
                    // to the shared impact effect below.
                    int style = 1;
                    if (attackKind == 190) {
                        style = 2;
                    } else if (attackKind == 222) {
                        style = 3;
                    }
                    scheduleShot(5, 5, 10, true);
                    if (shot.variant == 1) {
                        int explosion = 2;
                        // Attack kinds 190 and 222 raise the explosion size from 2 to 8 for the
                        // variant-1 shot and add an extra burst.
                        if (attackKind == 190 || attackKind == 222) {
                            explosion = 8;
                            EffectSpawner.spawn((short) 108, 3, this.targetX, this.targetY, this.facing, this.mirrored);
                        }
                        EffectSpawner.spawn((short) 54, explosion, this.targetX, this.targetY, this.facing, this.mirrored);
                    } else if (attackKind == 222 && !Game.lowGraphics) {
                        EffectSpawner.spawn((short) 139, 0, this.targetX, this.targetY, this.facing, this.mirrored);
                    }
                    EffectSpawner.spawn((short) 42, 0, this.targetX, this.targetY, this.facing, this.mirrored);
                    EffectSpawner.spawn((short) 6, style, this.targetX, this.targetY, this.facing, this.mirrored);
                    EffectSpawner.spawn((short) 108, 8, this.targetX, this.targetY, this.facing, this.mirrored);
                    bullets.remove(shot);
                    i--;
                }
                i++;
            }
        }
        if (this.timer >= this.duration && bullets.size() == 0) {
            finish();
        }
    }

/**
 * Drops one shot on tick 10 aimed at the target's feet. When duration has passed and the shot is
 * gone, it places two impact effects at the target's middle, unless isBlocked(2) is true, and then
 * finishes.
 */
private void dropAttack() {
        Enemy shot;
        int i;
        if (this.timer == 10 && !isBlocked(2)) {
            shot = placeShot(this.target.x - this.spawnX, this.target.y - this.spawnY, new Enemy());
            bullets.add(shot);
        }
        i = 0;
        while (i < bullets.size()) {
            shot = (Enemy) bullets.get(i);
            shot.update();
            if (shot.tick >= shot.lifetime) {
                bullets.remove(shot);
                i--;
            }
            i++;
        }
        if (this.timer >= this.duration && bullets.size() == 0) {
            if (!isBlocked(2)) {
                EffectSpawner.spawn((short) 8, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
                EffectSpawner.spawn((short) 93, 1, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
            }
            finish();
        }
    }

/**
 * Same shape as dropAttack, except the shot fires on tick 14, the closing effects differ, and the
 * actor is hidden during part of the attack.
 */
private void fallingBombs() {
        Enemy shot;
        int i;
        // Ticks 2 to 16 hide gameState unless isBlocked(1) is true. Outside that window it is
        // always made visible again, so it reappears even if it was never hidden.
        if (this.timer < 2 || this.timer > 16) {
            gameState.visible = true;
        } else if (!isBlocked(1)) {
            gameState.visible = false;
        }
        if (this.timer == 14 && !isBlocked(2)) {
            shot = placeShot(this.target.x - this.spawnX, this.target.y - this.spawnY, new Enemy());
            bullets.add(shot);
        }
        i = 0;
        while (i < bullets.size()) {
            shot = (Enemy) bullets.get(i);
            shot.update();
            if (shot.tick >= shot.lifetime) {
                bullets.remove(shot);
                i--;
            }
            i++;
        }
        if (this.timer >= this.duration && bullets.size() == 0) {
            if (!isBlocked(2)) {
                EffectSpawner.spawn((short) 41, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
                EffectSpawner.spawn((short) 8, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
            }
            finish();
        }
    }

/**
 * Hides the actor on ticks 2 to 16, fires two arcing shots on ticks 10 and 16, and scatters random
 * drop effects over the target on ticks 24 to 34. It finishes with a set of impact effects once
 * duration has passed and the shots are gone.
 */
private void rainAttack() {
        int drop;
        Enemy shot;
        int i;
        if (this.timer < 2 || this.timer > 16) {
            gameState.visible = true;
        } else if (!isBlocked(1)) {
            gameState.visible = false;
        }
        // On each tick in the window, the drops are skipped when RandomUtil.nextInt(4) returns 0;
        // otherwise RandomUtil.between(1, 3) drops land within RandomUtil.signedBetween(0, 25) of
        // the target's x, 10 above its feet.
        if (this.timer >= 24 && this.timer <= 34 && !isBlocked(2) && RandomUtil.nextInt(4) != 0) {
            int cnt = RandomUtil.between(1, 3);
            drop = 0;
            while (drop < cnt) {
                EffectSpawner.spawn((short) 90, 1, RandomUtil.signedBetween(0, 25) + this.target.x, this.target.y - 10, this.facing, this.mirrored);
                drop++;
            }
        }
        i = 0;
        while (i < bullets.size()) {
            shot = (Enemy) bullets.get(i);
            shot.update();
            if (shot.tick >= shot.lifetime) {
                bullets.remove(shot);
                i--;
            }
            i++;
        }
        if ((this.timer == 10 || this.timer == 16) && !isBlocked(3)) {
            // This overload also gets a launch point at gameState's middle height and an end point
            // 70 above the target's feet, beside the usual aim offset toward a point 60 above the
            // feet.
            shot = placeShot(this.target.x - this.spawnX, (this.target.y - 60) - this.spawnY, new Enemy(), this.spawnX, gameState.y - (gameState.height / 2), this.target.x, this.target.y - 70);
            shot.variant = 1;
            bullets.add(shot);
        }
        if (this.timer >= this.duration && bullets.size() == 0) {
            if (!isBlocked(2)) {
                scheduleShot(5, 5, 10, true);
                EffectSpawner.spawn((short) 41, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
                EffectSpawner.spawn((short) 8, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
                EffectSpawner.spawn((short) 108, 8, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
            }
            finish();
        }
    }

/**
 * From tick 6 through duration, fires a volley every third tick. The shake and wind value change
 * at random, and every shot leaves a trail each tick. The attack ends only after duration once
 * every trail has aged out.
 */
private void spawnMinions() {
        Enemy shot;
        int i;
        if (this.timer == 4) {
            scheduleShot(5, 5, 10, true);
        }
        Enemy enemy;
        if (this.timer >= 6 && this.timer <= this.duration) {
            if (!isBlocked(1) && RandomUtil.nextInt(2) == 0) {
                gameState.jitter = RandomUtil.spread(2);
                this.windSpeed = gameState.jitter;
            }
            if (this.timer % 3 == 0) {
                int dx;
                int dy;
                // Each volley takes the next stage entry and aims at the sprite it names. A null
                // entry or a sprite that Sprite.find cannot find still uses up its index without
                // firing.
                if (this.spawnIndex < this.stage.size()) {
                    SpawnPoint danmakuPoint = (SpawnPoint) this.stage.get(this.spawnIndex);
                    this.spawnIndex++;
                    Sprite danmakuSprite;
                    if (!(danmakuPoint == null || (danmakuSprite = Sprite.find((int) danmakuPoint.spriteType, danmakuPoint.spriteId)) == null)) {
                        dx = danmakuSprite.x - this.spawnX;
                        dy = (danmakuSprite.y - (gameState.height / 2)) - this.spawnY;
                        enemy = new Enemy();
                        // launch from a randomly shifted height, then restore it
                        int savedY = this.spawnY;
                        this.spawnY += RandomUtil.spread(15);
                        shot = placeShot(dx, dy, enemy);
                        this.spawnY = savedY;
                        shot.mode = 1;
                        shot.linger = 0;
                        if (this.attackKind == 220) {
                            // With attackKind 220 a shot stays alive five ticks past its lifetime,
                            // as the removal check below adds linger.
                            shot.linger = 5;
                        }
                        // Alternates 0 and 1 with the entry index, and the trail copies it, so
                        // successive shots differ in look.
                        shot.variant = this.spawnIndex % 2;
                        bullets.add(shot);
                    }
                } else if (!Game.lowGraphics) {
                    this.spawnIndex++;
                    dx = (this.dir * 140) + RandomUtil.spread(20);
                    dy = RandomUtil.spread(80);
                    enemy = new Enemy();
                    int savedY = this.spawnY;
                    this.spawnY += RandomUtil.spread(15);
                    shot = placeShot(dx, dy, enemy);
                    this.spawnY = savedY;
                    shot.mode = 0;
                    if (this.attackKind == 220) {
                        shot.linger = 5;
                    }
                    shot.variant = this.spawnIndex % 2;
                    bullets.add(shot);
                }
            }
        }
        // Checks trails rather than bullets. Each living shot adds a new trail every tick, so the
        // list only empties after the shots are gone and their last trails pass frameCount.
        if (this.timer >= this.duration && effects.size() == 0) {
            if (!isBlocked(1)) {
                gameState.jitter = 0;
            }
            finish();
        }
        i = 0;
        while (i < effects.size()) {
            Bullet bullet = (Bullet) effects.get(i);
            bullet.age++;
            if (bullet.age >= this.trailAnimation.frameCount) {
                effects.remove(bullet);
                i--;
            }
            i++;
        }
        i = 0;
        while (i < bullets.size()) {
            enemy = (Enemy) bullets.get(i);
            enemy.update();
            Bullet trail = new Bullet(enemy.posX, enemy.posY);
            trail.variant = enemy.variant;
            effects.add(trail);
            // Equality makes this impact pair fire once per mode-1 shot, on the tick it reaches
            // its lifetime, even while linger keeps it alive longer.
            if (enemy.tick == enemy.lifetime && enemy.mode == 1) {
                EffectSpawner.spawn((short) 35, 0, enemy.posX, enemy.posY, this.facing, this.mirrored);
                EffectSpawner.spawn((short) 108, 7, enemy.posX, enemy.posY, this.facing, this.mirrored);
            }
            if (enemy.tick >= enemy.lifetime + enemy.linger) {
                bullets.remove(enemy);
                i--;
            }
            i++;
        }
    }

/**
 * Every fourth tick, while the target exists and has positive height, places hit effects at random
 * points on the target. attackKind 14 adds a flash. attackKind 44 adds a stronger flash, another
 * hit and an effect beside the actor.
 */
private void summonHelpers() {
        if (!(this.target == null || this.target.height <= 0 || this.timer % 4 != 0)) {
            if (attackKind == 14) {
                playFlash(0, this.target);
            }
            if (!isBlocked(2)) {
                // The height range uses (height / 4) * 3, so a height of 50 gives 12 * 3 = 36
                // rather than 37.
                EffectSpawner.spawn((short) 1, 0, this.target.x + RandomUtil.spread(15), this.target.y - RandomUtil.between(0, (this.target.height / 4) * 3), this.facing, this.mirrored);
                EffectSpawner.spawn((short) 93, 2, this.target.x + RandomUtil.spread(15), this.target.y - RandomUtil.between(0, (this.target.height / 4) * 3), this.facing, this.mirrored);
            }
            if (attackKind == 44) {
                playFlash(1, this.target);
                if (!isBlocked(2)) {
                    EffectSpawner.spawn((short) 1, 0, this.target.x + RandomUtil.spread(15), this.target.y - RandomUtil.between(0, (this.target.height / 4) * 3), this.facing, this.mirrored);
                }
                int offset = 25;
                if (this.facing == 0) {
                    offset = -25;
                }
                if (!isBlocked(1)) {
                    // Places the effect 25 to the facing side, at (height / 3) * 2 below the top
                    // of the lifted sprite, plus 10; a height of 60 gives 20 << 1 = 40.
                    EffectSpawner.spawn((short) 35, 0, gameState.x + offset, ((gameState.y - gameState.lift) - ((gameState.height / 3) << 1)) + 10, this.facing, this.mirrored);
                }
            }
        }
        if (this.timer >= this.duration) {
            finish();
        }
    }

/**
 * Raises gameState, hovers it, strikes twice and lowers it again. The lift goes 14, 28, 42, 56 on
 * ticks 1 to 4, holds at 56 through tick 13, and falls 42, 28, 14, 0 on ticks 14 to 17. Targeted
 * shots go out on ticks 6 and 12, and lift is forced to 0 at the finish.
 */
private void swingAttack() {
        if ((this.timer == 4 || this.timer == 10) && !isBlocked(1)) {
            EffectSpawner.spawnTimed((short) 30, 0, gameState.x, gameState.y - (gameState.height / 2), 200, this.facing, this.mirrored);
        }
        // rise, hover, then sink back down
        if (this.timer > 0 && this.timer <= 4 && !isBlocked(1)) {
            gameState.lift = this.timer * 14;
        }
        if (this.timer >= 5 && this.timer <= 13 && !isBlocked(1)) {
            gameState.lift = 56;
        }
        if (this.timer >= 14 && this.timer <= 17 && !isBlocked(1)) {
            gameState.lift = (17 - this.timer) * 14;
        }
        if (this.timer == 5 || this.timer == 11) {
            int offset = 20;
            if (this.facing == 0) {
                offset = -20;
            }
            if (!isBlocked(1)) {
                // Both effects are raised by the current lift, so they follow the actor at its
                // hover height.
                EffectSpawner.spawn((short) 16, 0, this.spawnX, gameState.y - (gameState.height / 2) - 10 - gameState.lift, this.facing, this.mirrored);
                EffectSpawner.spawn((short) 16, 1, this.spawnX + offset, gameState.y - (gameState.height / 2) - 10 - gameState.lift, this.facing, this.mirrored);
            }
        }
        if (!isBlocked(3) && (this.timer == 6 || this.timer == 12)) {
            scheduleShot(5, 5, 10, true);
            int angle = 0;
            // Angle is 2 when the target is to the right of gameState and 0 otherwise;
            // spawnTargeted gets it as a byte, together with the target's sprite type and id.
            if (gameState.x < this.target.x) {
                angle = 2;
            }
            int offset = 18;
            if (this.facing == 0) {
                offset = -18;
            }
            EffectSpawner.spawnTargeted((short) 27, 2, gameState.x + offset, (gameState.y - gameState.lift) - (gameState.height / 2), this.target.spriteType, this.target.spriteId, (byte) angle, this.mirrored);
        }
        if (this.timer >= this.duration && bullets.size() == 0) {
            if (!isBlocked(1)) {
                gameState.lift = 0;
            }
            EffectSpawner.spawn((short) 1, 0, this.targetX, this.targetY, this.facing, this.mirrored);
            finish();
        }
    }

/**
 * A single-strike version of swingAttack. A 300-tick timed effect starts on tick 1, launch effects
 * appear on tick 11, and one targeted shot goes out on tick 12. It never changes lift, yet the
 * shot height still subtracts the current lift.
 */
private void swingAttackAlt() {
        if (this.timer == 1 && !isBlocked(1)) {
            EffectSpawner.spawnTimed((short) 30, 0, gameState.x, gameState.y - (gameState.height / 2), 300, this.facing, this.mirrored);
        }
        if (this.timer == 11) {
            int offset = 20;
            if (this.facing == 0) {
                offset = -20;
            }
            if (!isBlocked(1)) {
                EffectSpawner.spawn((short) 16, 0, this.spawnX, gameState.y - (gameState.height / 2) - 10, this.facing, this.mirrored);
                EffectSpawner.spawn((short) 16, 1, this.spawnX + offset, gameState.y - (gameState.height / 2) - 10, this.facing, this.mirrored);
            }
        }
        if (!isBlocked(3) && this.timer == 12) {
            int angle = 0;
            if (gameState.x < this.target.x) {
                angle = 2;
            }
            int offset = 18;
            if (this.facing == 0) {
                offset = -18;
            }
            EffectSpawner.spawnTargeted((short) 27, 0, gameState.x + offset, (gameState.y - gameState.lift) - (gameState.height / 2), this.target.spriteType, this.target.spriteId, (byte) angle, this.mirrored);
        }
        if (this.timer >= this.duration && bullets.size() == 0) {
            EffectSpawner.spawn((short) 1, 0, this.targetX, this.targetY, this.facing, this.mirrored);
            finish();
        }
    }

/**
 * Starts a 250-tick timed effect at the top of gameState on tick 7. Launch effects appear on ticks
 * 4 and 16, and targeted shots go out on ticks 5 and 17, each one tick after its launch effect.
 */
private void throwAttack() {
        if (this.timer == 7 && !isBlocked(1)) {
            EffectSpawner.spawnTimed((short) 30, 0, gameState.x, gameState.y - gameState.height, 250, this.facing, this.mirrored);
        }
        if ((this.timer == 4 || this.timer == 16) && !isBlocked(1)) {
            int offset = 20;
            if (this.facing == 0) {
                offset = -20;
            }
            if (!isBlocked(1)) {
                EffectSpawner.spawn((short) 16, 0, this.spawnX, gameState.y - (gameState.height / 2) - 10, this.facing, this.mirrored);
                EffectSpawner.spawn((short) 16, 1, this.spawnX + offset, gameState.y - (gameState.height / 2) - 10, this.facing, this.mirrored);
            }
        }
        if (!isBlocked(3) && (this.timer == 5 || this.timer == 17)) {
            int angle = 0;
            if (gameState.x < this.target.x) {
                angle = 2;
            }
            int offset = 18;
            if (this.facing == 0) {
                offset = -18;
            }
            EffectSpawner.spawnTargeted((short) 27, 1, gameState.x + offset, (gameState.y - gameState.lift) - (gameState.height / 2), this.target.spriteType, this.target.spriteId, (byte) angle, this.mirrored);
        }
        if (this.timer >= this.duration && bullets.size() == 0) {
            EffectSpawner.spawn((short) 1, 0, this.targetX, this.targetY, this.facing, this.mirrored);
            finish();
        }
    }

/**
 * Strikes the target on ticks 5, 10 and 15. The first two use a light flash and the same hit
 * effect; the third uses flash 1 and a different one. Each strike also places an effect beside the
 * actor, at 20, 30 and 20 to the side it faces.
 */
private void chargeAttack2() {
        int offset;
        if (this.timer == 5) {
            offset = 20;
            if (this.facing == 0) {
                offset = -20;
            }
            playFlash(0, this.target);
            if (!isBlocked(2)) {
                EffectSpawner.spawn((short) 10, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
                EffectSpawner.spawn((short) 93, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
            }
            if (!isBlocked(1)) {
                EffectSpawner.spawn((short) 16, 1, this.spawnX + offset, (gameState.y - (gameState.height / 2)) - 10 + 5, this.facing, this.mirrored);
            }
        }
        if (this.timer == 10) {
            offset = 30;
            if (this.facing == 0) {
                offset = -30;
            }
            playFlash(0, this.target);
            if (!isBlocked(2)) {
                EffectSpawner.spawn((short) 10, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
                EffectSpawner.spawn((short) 93, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
            }
            if (!isBlocked(1)) {
                EffectSpawner.spawn((short) 16, 2, this.spawnX + offset, gameState.y - (gameState.height / 2) + 5, this.facing, this.mirrored);
            }
        }
        if (this.timer == 15) {
            offset = 20;
            if (this.facing == 0) {
                offset = -20;
            }
            playFlash(1, this.target);
            if (!isBlocked(2)) {
                EffectSpawner.spawn((short) 19, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
                EffectSpawner.spawn((short) 93, 0, this.target.x, this.target.y - (this.target.height / 2), this.facing, this.mirrored);
            }
            if (!isBlocked(1)) {
                EffectSpawner.spawn((short) 16, 1, this.spawnX + offset, (gameState.y - (gameState.height / 2)) - 10 + 5, this.facing, this.mirrored);
            }
        }
        if (this.timer >= this.duration) {
            finish();
        }
    }

/**
 * Pushes gameState at three times its moveSpeed toward its facing for ticks below 7, then stops it
 * and strikes the target on tick 7. Finishing also turns off EffectSpawner tracking if it was
 * following this sprite.
 */
private void dashAttack() {
        // Returning here skips the movement block and the strike, so velX is left as it was on
        // the finishing tick.
        if (this.timer >= this.duration || isBlocked(1)) {
            finish();
            if (gameState == EffectSpawner.trackedSprite) {
                EffectSpawner.setTracking(false);
            }
            return;
        }
        if (this.timer < 7) {
            if (this.facing == 0) {
                // Facing 0 means a negative velocity; a moveSpeed of 2 gives velX = -6.
                gameState.velX = -gameState.moveSpeed * 3;
            } else {
                gameState.velX = gameState.moveSpeed * 3;
            }
        } else {
            gameState.velX = 0;
        }
        if (this.timer == 7) {
            playFlash(1, this.target);
            int offset = 20;
            if (this.facing == 0) {
                offset = -20;
            }
            EffectSpawner.spawn((short) 1, 0, this.target.x + RandomUtil.spread(15), this.target.y - RandomUtil.between(0, (this.target.height / 4) * 3), this.facing, this.mirrored);
            EffectSpawner.spawn((short) 93, 0, this.target.x + RandomUtil.spread(15), this.target.y - RandomUtil.between(0, (this.target.height / 4) * 3), this.facing, this.mirrored);
            EffectSpawner.spawn((short) 0, 0, gameState.x + offset, (gameState.y - (gameState.height / 2)) + 2, this.facing, this.mirrored);
        }
    }

/**
 * Like dashAttack, but the strike lands on tick 6 and ticks 1, 3 and 5 leave trail markers in
 * bullets. Each marker is dropped once its age reaches 6.
 */
private void patrolMove() {
        if (this.timer >= this.duration || isBlocked(1)) {
            finish();
            if (gameState == EffectSpawner.trackedSprite) {
                EffectSpawner.setTracking(false);
            }
            return;
        }
        if (this.timer < 6) {
            if (this.facing == 0) {
                gameState.velX = -gameState.moveSpeed * 3;
            } else {
                gameState.velX = gameState.moveSpeed * 3;
            }
            if (this.timer % 2 == 1) {
                // The marker sits half a velocity step behind gameState; with velX = 6 it is 3
                // units behind x.
                Bullet trail = new Bullet(gameState.x - (gameState.velX / 2), gameState.y);
                bullets.add(trail);
            }
        } else {
            gameState.velX = 0;
        }
        int i = 0;
        while (i < bullets.size()) {
            Bullet trail = (Bullet) bullets.get(i);
            trail.age++;
            // Integer division makes this age >= 6, so each marker lasts three two-tick frames.
            if (trail.age / 2 >= 3) {
                bullets.remove(trail);
                i--;
            }
            i++;
        }
        if (this.timer == 6) {
            playFlash(2, this.target);
            int offset = 20;
            if (this.facing == 0) {
                offset = -20;
            }
            EffectSpawner.spawn((short) 8, 0, this.target.x, this.target.y - (gameState.height / 2), this.facing, this.mirrored);
            EffectSpawner.spawn((short) 0, 0, gameState.x + offset, (gameState.y - (gameState.height / 2)) + 2, this.facing, this.mirrored);
        }
    }
}
