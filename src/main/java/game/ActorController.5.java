/*
 * Runs a timed attack sequence one tick at a time, with one step method per variant. Each step
 * method first advances the particles in `effects`, then the projectiles in `bullets`, removing
 * expired entries in place. It then spawns new entries, hits or screen changes on fixed values of
 * the inherited `tick` counter. The methods share the two lists, the captured `targetX`/`targetY`
 * and the global `GameState` lighting flags. Every step casts list entries without a check, so
 * `bullets` must hold `Enemy` objects for the three methods that read it that way and `Bullet`
 * objects for the others. Each step calls `finish()` once `tick` reaches `duration` and the lists
 * it checks are empty.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;
import game.com.silvershield.haitacVN.Renderer;

/**
 * The list fields here are declared locally, while `tick`, `duration`, `originX`/`originY`,
 * `targetX`/`targetY`, `skillId`, `layer`, `effectDir`, `finish`, `isBlocked`, `hitTarget` and
 * `scheduleShot` are all inherited members.
 */
public final class ActorController extends Actor2
{
    /**
     * Sprite whose position is read when the target point is captured, and which is passed to
     * `hitTarget`.
     */
    private Sprite target;
    /**
     * Moving projectiles. The phases that launch a homing shot through `aimEnemy` store `Enemy`
     * entries here, and the other phases store `Bullet` entries.
     */
    private SpriteList bullets;
    /**
     * Short-lived `Bullet` particles. Trails, sparks and smoke are removed once their age passes a
     * per-phase limit.
     */
    private SpriteList effects;

    private void stepEnemiesAndShots()
    {
        // Every removal loop in this class removes in place and then does `i--`, so the element
        // shifted into slot `i` is not skipped.
        for (int i = 0; i < effects.size(); i++)
        {
            Bullet b = (Bullet)( effects.get(i) );

            b.age++;
            if (b.age >= b.life)
            {
                effects.removeAt(i);
                i--;
            }
        }

        // Moving entries drop a 5-tick trail each tick. On arrival they spawn effect 25 in their
        // own direction instead.
        for (int i = 0; i < bullets.size(); i++)
        {
            Enemy entry = (Enemy)( bullets.get(i) );
            entry.update();

            if (entry.step >= entry.totalSteps)
            {
                EffectSpawner.spawn((short) 25, 4, entry.x, entry.y, (byte)entry.dir, this.layer);

                bullets.removeAt(i);
                i--;
            }
            else
            {
                // Trail left behind the moving entry
                Bullet b = new Bullet(entry.x, entry.y);

                b.life = 5;
                effects.add(b);
            }
        }
        // Only the particles are checked here, so `finish()` can run while an `Enemy` is still in
        // `bullets`.
        if (tick >= duration && effects.size() == 0)
            finish();
    }
    /**
     * Fires fan-shaped volleys on even ticks 12 to 30, alternating between two facing arcs. Each
     * volley adds one more shot and spreads further out.
     */
    private void stepRingBursts()
    {
        for (int i = 0; i < effects.size(); i++)
        {
            Bullet shot = (Bullet)( effects.get(i) );
            shot.age++;

            // A mode-1 shot gets a second life: at age 6 its age restarts. It therefore lasts 6 +
            // 12 = 18 ticks instead of 12.
            if (shot.mode == 1 && shot.age >= 6)
            {
                shot.mode = 0;
                shot.age = 0;
            }
            // age / 3 >= 4 means age >= 12.
            if (shot.age / 3 >= 4)
            {
                effects.remove(shot);
                i--;
            }
        }
        if (tick >= 12 && tick % 2 == 0 && tick <= 30)
        {
            // The volley number grows every 4 ticks. Tick 12 or 14 gives 0, 16 or 18 gives 1, and
            // 28 or 30 gives 4. The worked case is tick 16: 5 shots, radius 65, separation 100 / 5
            // = 20.
            int volley = (tick - 12) / 4;
            int vBullets = volley + 4;
            int vRadius = 30 + volley * 35;
            int angleSep = 100/vBullets;

            Bullet shot = null;
            // On ticks divisible by 4 the fan starts at 180 + n*sep/2 and walks downward. In the
            // tick-16 case that gives 230, 210, 190, 170, 150.
            if (tick % 4 == 0)
            {
                int angle = 180 + vBullets*angleSep/2;
                for (int i = 0; i < vBullets; i++)
                {
                    shot = new Bullet();
                    // The cosine and sine results are multiplied by the radius and then divided by
                    // 1000, so they act as fixed-point values scaled by 1000.
                    shot.x =
                            originX
                                    + (MathUtil.cos( MathUtil.wrapAngle(angle) )
                                    * vRadius)/1000;
                    shot.y =
                            originY
                                    + (MathUtil.sin(MathUtil.wrapAngle(angle) )
                                    * vRadius)/1000;
                    if (this.skillId == 244)
                        shot.mode = 1;

                    int tileNr = GameState2.map
                            .tileAt(shot.x, shot.y);
                    // Shots are only placed on tile 0 or 2. Other tiles drop the shot silently,
                    // although the loop still advances the angle.
                    if (tileNr == 0 || tileNr == 2)
                    {
                        effects.add(shot);
                        // Every other shot gets effect 110. Every placed shot gets effect 63 drawn
                        // 5 pixels lower.
                        if (i % 2 == 0)
                            EffectSpawner.spawn((short) 110, 0,
                                    shot.x, shot.y, effectDir,
                                    this.layer);
                        EffectSpawner.spawn((short) 63, 0,
                                shot.x, shot.y + 5, effectDir,
                                this.layer);
                    }

                    // Next angle
                    angle -= angleSep;
                }
            }
            // The extra 15 only affects the tick % 4 == 2 fan. The two branches are exclusive
            // because `tick` is even here.
            vRadius += 15;
            if (tick % 4 == 2)
            {

                // The second fan starts at 360 - n*sep/2 and walks upward. At tick 14 that is 4
                // shots, separation 25 and radius 30 + 15 = 45, with angles 310, 335, 360 and 385
                // before wrapping.
                int angle = 360 - vBullets*angleSep/2;
                for (int i = 0; i < vBullets; i++)
                {
                    shot = new Bullet();
                    shot.x =
                            originX
                                    + (MathUtil.cos(
                                    MathUtil.wrapAngle(angle) )
                                    * vRadius)/1000;
                    shot.y =
                            originY
                                    + (MathUtil.sin(
                                    MathUtil.wrapAngle(angle) )
                                    * vRadius)/1000;
                    if (this.skillId == 244)
                        shot.mode = 1;

                    int tileNr = GameState2.map
                            .tileAt(shot.x, shot.y);
                    if (tileNr == 0 || tileNr == 2)
                    {
                        effects.add(shot);
                        if (i % 2 == 0)
                            EffectSpawner.spawn((short) 110, 0,
                                    shot.x, shot.y, effectDir,
                                    this.layer);
                        EffectSpawner.spawn((short) 63, 0,
                                shot.x, shot.y + 5, effectDir,
                                this.layer);
                    }

                    // Next angle
                    angle += angleSep;
                }
            }
        }
        if (tick >= duration && effects.size() == 0)
        {
            finish();
        }
    }

    /**
     * Shows a darkened screen with a spotlight on the target while falling shots rain on it. Two
     * hits land during the spotlight window.
     */
    private void stepPhaseOne()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Bullet shot = (Bullet)( bullets.get(i) );
            shot.update();

            // Expired shots always burst with effect 2. With a 1-in-4 chance, effects 110 and 63
            // are added.
            if (shot.age >= shot.life)
            {
                MathUtil.random(2);
                bullets.remove(shot);

                EffectSpawner.spawn((short) 2, 0,
                        shot.x, shot.y, effectDir,
                        this.layer);
                if (MathUtil.random(4) == 0)
                {
                    EffectSpawner.spawn((short) 110, 1,
                            shot.x, shot.y, effectDir,
                            this.layer);
                    EffectSpawner.spawn((short) 63, 0,
                            shot.x, shot.y + 5, effectDir,
                            this.layer);
                }

                i--;
            }
        }

        // Darkness ramps 30 per tick, from 30 at tick 7 to 180 at tick 12.
        if (tick >= 7 && tick <= 12 && !isBlocked(1))
            GameState.darkness = (tick - 6)*30;

        if (tick >= 14 && tick <= 26)
        {
            // Light at target
            if (tick == 14 && !isBlocked(3))
            {
                // The target and player positions are frozen once at tick 14, so the rain keeps
                // falling on that spot if the target moves.
                this.targetY = this.target.y;
                this.targetX = this.target.x;
                this.playerMarkX = GameState.playerX;
                this.playerMarkY = GameState.playerY;
            }
            if (!isBlocked(1))
                GameState.spotlight = true;

            // On odd ticks 17 to 25, each wave adds a random small batch of falling shots.
            if (tick > 15 && tick % 2 == 1 && tick <= 25)
            {
                int nr = MathUtil.randomInt(2,4);
                for (int i = 0; i < nr; i++)
                {
                    Bullet bb = new Bullet();
                    bb.vy = MathUtil.randomInt(25,35);
                    bb.x = this.targetX + MathUtil.randomOffset(0,50);
                    // The start height is vy*3 above the captured target y, which matches `life` 3
                    // if each update moves the shot by vy.
                    bb.y =
                            this.targetY-bb.vy*3 + MathUtil.randomOffset(0,20)
                                    + 5;
                    bb.mode =
                            MathUtil.random(BodySheet.frameCount);
                    bb.life = 3;
                    bullets.add(bb);
                }
            }

            // Inside the 14..26 window this only matches ticks 19 and 25.
            if (tick % 6 == 1)
            {
                this.hitTarget(0, this.target);
                scheduleShot(1, 6, 12, false);
            }


        }
        // After the spotlight, darkness drops to 80 and then fades by 20 per tick: 60, 40, then 20
        // at tick 30.
        if (tick == 27 && !isBlocked(1))
        {
            GameState.darkness = 80;
            GameState.spotlight = false;
        }
        if (tick > 27 && tick <= 30 && !isBlocked(1))
        {
            GameState.darkness = 80 - (tick - 27)*20;
        }

        // The shot list is not checked, so `finish()` runs even if rain is still falling.
        if (tick >= duration)
        {
            if (!isBlocked(1))
                GameState.spotlight = false;

            finish();
        }
    }
    /**
     * Same spotlight-and-rain timeline as phase one, with a steeper darkness ramp, rising trails
     * behind each shot and global lights off from tick 4 to 26.
     */
    private void stepPhaseTwo()
    {
        for (int i = 0; i < effects.size(); i++)
        {
            Bullet shot = (Bullet)( effects.get(i) );
            shot.age++;
            // Trails move by their own vy each tick and expire after one pass through
            // `WeaponSheet.frameCount` ticks.
            shot.y += shot.vy;
            if (shot.age >= WeaponSheet.frameCount)
            {
                effects.removeAt(i);
                i--;
            }
        }
        for (int i = 0; i < bullets.size(); i++)
        {
            Bullet shot = (Bullet)( bullets.get(i) );

            // Each live shot leaves a trail 30 pixels above it, drifting upward at 4 per tick.
            Bullet trail = new Bullet(shot.x, shot.y-30);
            trail.vy = -4;
            effects.add(trail);

            shot.update();

            if (shot.age >= shot.life)
            {
                MathUtil.random(2);
                bullets.remove(shot);

                // With a 50% chance the burst uses effect 141, and otherwise the plain effect 2.
                if (MathUtil.random(2) == 0)
                {
                    byte sfx = 1;
                    // The effect variant is 1 + `variant`, except that skill 228 forces variant 0.
                    sfx += this.variant;
                    if (this.skillId == 228)
                        sfx = 0;
                    EffectSpawner.spawn((short) 141, sfx,
                            shot.x, shot.y, effectDir,
                            this.layer);
                }
                else
                {
                    EffectSpawner.spawn((short) 2, 0,
                            shot.x, shot.y, effectDir,
                            this.layer);
                }
                if (MathUtil.random(2) == 0)
                {
                    EffectSpawner.spawn((short) 110, 1,
                            shot.x, shot.y, effectDir,
                            this.layer);
                    EffectSpawner.spawn((short) 63, 0,
                            shot.x, shot.y + 5, effectDir,
                            this.layer);
                }

                i--;
            }
        }

        // Lights stay off through tick 26 and are switched back on at tick 27 below.
        if (tick >= 4 && tick <= 26)
            GameState.lightsOn = false;

        // Darkness ramps 40 per tick here, from 40 at tick 7 to 240 at tick 12.
        if (tick >= 7 && tick <= 12 && !isBlocked(1))
            GameState.darkness = (tick - 6)*40;

        if (tick >= 14 && tick <= 26)
        {
            // Light at target
            if (tick == 14 && !isBlocked(3))
            {
                this.targetY = this.target.y;
                this.targetX = this.target.x;
                this.playerMarkX = GameState.playerX;
                this.playerMarkY = GameState.playerY;
            }
            if (!isBlocked(1))
                GameState.spotlight = true;

            if (tick > 15 && tick % 2 == 1 && tick <= 25)
            {
                int nr = MathUtil.randomInt(2,4);
                for (int i = 0; i < nr; i++)
                {
                    Bullet bb = new Bullet();
                    bb.vy = MathUtil.randomInt(25,35);
                    bb.x = this.targetX + MathUtil.randomOffset(0,50);
                    bb.y =
                            this.targetY-bb.vy*3 + MathUtil.randomOffset(0,20)
                                    + 5;
                    bb.mode =
                            MathUtil.random(BodySheet.frameCount);
                    bb.life = 3;
                    bullets.add(bb);
                }
            }

            if (tick % 6 == 1)
            {
                this.hitTarget(0, this.target);

                scheduleShot(1, 6, 12, false);
            }

        }
        if (tick == 27 && !isBlocked(1))
        {
            GameState.darkness = 80;
            GameState.spotlight = false;
        }
        if (tick == 27)
            GameState.lightsOn = true;
        if (tick > 27 && tick <= 30 && !isBlocked(1))
        {
            GameState.darkness = 80 - (tick - 27)*20;
        }

        if (tick >= duration)
        {
            if (!isBlocked(1))
                GameState.spotlight = false;

            finish();
        }
    }
    /**
     * Bursts expanding rings of shots from the origin, in fixed point x1000. Mode-1 rings shed
     * sparks, and every stage target is hit at tick 26.
     */
    private void stepPhaseThree()
    {
        for (int i = 0; i < effects.size(); i++)
        {
            Bullet shot = (Bullet)( effects.get(i) );
            shot.update();

            // Mode-0 particles expire at age 10, since age / 2 >= 5. Other particles expire by
            // their own `life`.
            if (shot.mode == 0)
            {
                if (shot.age / 2 >= 5)
                {
                    effects.remove(shot);
                    i--;
                }
            }
            else
            if (shot.age >= shot.life)
            {
                effects.remove(shot);
                i--;
            }
        }

        for (int i = 0; i < bullets.size(); i++)
        {
            Bullet shot = (Bullet)( bullets.get(i) );
            shot.update();

            // Mode-1 shots shed a spark every 4th tick. Mode-0 shots shed nothing.
            if (shot.mode == 1)
            {
                if (tick % 4 == 0)
                {
                    // Bullet positions are fixed-point (x1000)
                    Bullet b = new Bullet();
                    b.x = shot.x / 1000;
                    b.y = shot.y / 1000;
                    b.mode = 1;
                    // A random head start of age is added to `life` too, so every spark still has
                    // 8 to 10 ticks of visible time left.
                    b.life = MathUtil.randomInt(8,10);
                    b.age = MathUtil.random(3);
                    b.life += b.age;
                    effects.add(b);
                }
            }

            if (shot.age >= shot.life)
            {
                bullets.remove(shot);
                i--;
            }
        }
        // Through tick 10, a rising particle appears with a 50% chance each tick.
        if (tick <= 10 && MathUtil.random(2) == 0)
        {
            Bullet b = new Bullet();
            b.x = this.originX + MathUtil.randomSpread(10);
            b.y = this.originY - 10 - MathUtil.random(20);
            b.vx = MathUtil.randomSpread(3);
            b.vy = -MathUtil.randomInt(3,7);
            effects.add(b);
        }

        if (tick == 15)
        {
            // Skill 3 gets 12 shots at 30-degree steps. Other skills get 16 at 360 / 16 =
            // 22-degree steps, which cover 352 degrees.
            int max = 12;
            if (this.skillId != 3)
                max = 16;
            int angle = 0;
            Bullet bb;
            for (int i = 0; i < max; i++)
            {
                angle %= 360;
                bb = new Bullet(this.originX*1000, this.originY*1000);

                bb.vx = MathUtil.cos( angle )*(speed);
                // The vertical speed is halved, so each ring spreads as a flattened ellipse rather
                // than a circle.
                bb.vy = MathUtil.sin( angle )*(speed/2);
                bb.life = 7;
                bb.mode = 0;
                bullets.add(bb);

                angle += 360/max;
            }
        }
        if (tick == 20)
        {
            this.scheduleShot(1, 6, 12, true);

            // Ring
            Bullet bb;
            // A 20-shot ring steps 18 degrees from 15. Skill 3 gets 16 shots at 22 degrees
            // instead.
            int max = 20;
            int angle = 15;
            if (this.skillId == 3)
                max = 16;
            for (int i = 0; i < max; i++)
            {
                // The modulo keeps the growing angle in 0..359. For example, 15 + 18*19 = 357
                // stays as is.
                angle %= 360;
                bb = new Bullet(this.originX*1000, this.originY*1000);
                bb.vx = MathUtil.cos( angle )*(speed);
                bb.vy = MathUtil.sin( angle )*(speed/2);
                bb.life = 12;
                bb.delay = MathUtil.random(BodySheet.frameCount);
                bb.mode = 1;
                bullets.add(bb);

                angle += 360/max;
            }
        }
        // The third, widest ring is skipped for skill 3. It has 24 shots at 15-degree steps from
        // 30, so 30 + 15*23 = 375 wraps to 15.
        if (this.skillId != 3 && tick == 23)
        {
            this.scheduleShot(1, 6, 12, true);

            // Ring
            Bullet bb;
            int max = 24;
            int angle = 30;
            for (int i = 0; i < max; i++)
            {
                angle %= 360;
                bb = new Bullet(this.originX*1000, this.originY*1000);
                bb.vx = MathUtil.cos( angle )*(speed);
                bb.vy = MathUtil.sin( angle )*(speed/2);
                bb.life = 16;
                bb.delay = MathUtil.random(BodySheet.frameCount);
                bb.mode = 1;
                bullets.add(bb);

                angle += 15;
            }
        }

        // Each non-null stage entry is resolved through `Sprite.find` and hit once.
        if (tick == 26)
        {
            for (int i = 0; i < Stage.size(); i++)
            {
                SpawnEntry sp = (SpawnEntry)( Stage.get(i) );
                if (sp != null)
                    this.hitTarget(1, Sprite.find((int)sp.type, sp.id));
            }
        }

        // Both lists must drain before the phase ends, so late sparks delay `finish()`.
        if (tick >= duration && bullets.size() == 0 &&
                effects.size() == 0)
        {
            if (!isBlocked(1))
                GameState.spotlight = false;

            finish();
        }
    }
    /**
     * Calls down falling bolts on every stage target and around the player. Each bolt waits out
     * its delay, falls, rests briefly and then bursts.
     */
    private void stepPhaseFour()
    {
        for (int i = 0; i < effects.size(); i++)
        {
            Bullet shot = (Bullet)( effects.get(i) );
            shot.update();

            if (shot.age >= shot.life)
            {
                effects.remove(shot);
                i--;
            }
        }

        for (int i = 0; i < bullets.size(); i++)
        {
            Bullet shot =
                    (Bullet)(
                            bullets.get(i)
                    );

            // Wait out the delay before moving
            if (shot.age >= shot.delay)
            {
                if (this.skillId == 230)
                {
                    Bullet b =
                            new Bullet(shot.x,
                                    shot.y - 25);
                    b.vy = -4;
                    b.age = MathUtil.random(2);
                    b.life = 6;
                    effects.add(b);
                }

                shot.update();
            }
            else
                shot.age++;

            // Mode 0 is falling. When it expires the shot stops, switches to mode 1 with a fresh
            // 10-12 tick life, and spawns a landing effect 17 plus a 50% chance of effect 110.
            if (shot.mode == 0)
            {
                if (shot.age >= shot.life)
                {
                    shot.vy = 0;
                    shot.mode = 1;
                    shot.life = MathUtil.randomInt(10,12);
                    shot.age = 0;

                    EffectSpawner.spawn((short) 17, MathUtil.randomInt(20, 30), shot.x, shot.y, effectDir, this.layer);
                    if (MathUtil.random(2) == 0)
                        EffectSpawner.spawn((short) 110, 2, shot.x, shot.y, effectDir, this.layer);
                }
            }
            else
            if (shot.mode == 1)
            {
                // Mode 1 ends exactly when `age` equals `life`, with burst effect 14.
                if (shot.age == shot.life)
                {
                    EffectSpawner.spawn((short) 14, 0, shot.x, shot.y, effectDir, this.layer);
                    bullets.remove(shot);
                    i--;
                }
            }
        }

        // Through tick 25, a rising particle with `life` 10 appears with a 1-in-4 chance each
        // tick.
        if (tick <= 25 && MathUtil.random(4) == 0)
        {
            Bullet b = new Bullet();
            b.x = this.originX + MathUtil.randomSpread(15);
            b.y = this.originY - MathUtil.random(20);
            b.vx = MathUtil.randomSpread(3);
            b.vy = -MathUtil.randomInt(3,7);
            b.life = 10;
            effects.add(b);
        }

        // Skill 230 adds one extra bolt on each of ticks 16 to 19. It is scattered across half a
        // screen width around the player.
        if (this.skillId == 230 && tick >= 16 && tick < 20)
        {
            Bullet b = new Bullet();
            b.vy = MathUtil.randomInt(30,40);
            b.size = MathUtil.randomInt(25,35);
            b.delay = 10;
            b.x = GameState.playerX + MathUtil.randomSpread(Renderer.screenWidth / 2);
            // The start height is vy*4 plus 60 pixels above the player. The 10-tick `delay` is
            // added into `life`, so falling time is about 5 ticks plus random(3).
            b.y =
                    GameState.playerY - (b.vy << 2) - 60;
            b.mode = 0;
            b.life = 5 + b.delay + MathUtil.random(3);
            this.bullets.add(b);
        }

        if (tick == 20)
        {
            for (int i = 0; i < Stage.size(); i++)
            {
                SpawnEntry sp = (SpawnEntry)( Stage.get(i) );
                if (sp != null)
                {
                    Sprite t = Sprite.find((int)sp.type, sp.id);
                    if (t != null)
                    {
                        Bullet b = new Bullet();
                        b.vy = MathUtil.randomInt(30,40);
                        b.size = MathUtil.randomInt(25,35);
                        b.life = 4;
                        b.x = t.x;
                        // These bolts start vy*life above the target, plus up to random(5), so
                        // they are lined up to reach it after 4 ticks if each update moves them by
                        // vy.
                        b.y =
                                t.y - (b.vy*b.life)
                                        + MathUtil.random(5);
                        b.mode = 0;
                        this.bullets.add(b);
                    }
                }
            }

            if (!isBlocked(1))
            {
                // Five bolts are staggered with delays 0, 3, 6, 9 and 12. For example, i = 2 gives
                // `delay` 6 and `life` 11 + random(3).
                for (int i = 0; i < 5; i++)
                {
                    Bullet b = new Bullet();
                    b.vy = MathUtil.randomInt(30,40);
                    b.size = MathUtil.randomInt(25,35);
                    b.delay = i*3;
                    b.x = GameState.playerX + MathUtil.randomSpread(Renderer.screenWidth / 2);
                    b.y =
                            GameState.playerY - (b.vy << 2) - 60;
                    b.mode = 0;
                    b.life = 5 + b.delay + MathUtil.random(3);
                    this.bullets.add(b);
                }
            }
        }

        // Every stage target takes a hit at tick 24, after the bolts from tick 20 have had time to
        // land.
        if (tick == 24)
        {
            this.scheduleShot(1, 6, 12, true);

            for (int i = 0; i < Stage.size(); i++)
            {
                SpawnEntry sp = (SpawnEntry)( Stage.get(i) );
                if (sp != null)
                    this.hitTarget(1, Sprite.find((int)sp.type, sp.id));
            }
        }

        // Only the bolts are checked, so particles may still be alive at `finish()`.
        if (tick >= duration && bullets.size() == 0)
            finish();
    }
    /**
     * Launches one aimed projectile at tick 18 from 75 pixels ahead of the origin along `facing`.
     * On arrival it hits the target and spawns skill-dependent impact effects.
     */
    private void stepPhaseFive()
    {
        for (int i = 0; i < effects.size(); i++)
        {
            Bullet shot =
                    (Bullet)( effects.get(i) );
            shot.update();

            // Particles expire at age 10.
            if (shot.age / 2 >= 5)
            {
                effects.remove(shot);
                i--;
            }
        }

        for (int i = 0; i < bullets.size(); i++)
        {
            Enemy entry = (Enemy)( bullets.get(i) );
            entry.update();

            // Each tick the projectile leaves a rising particle with random drift.
            Bullet shot =
                    new Bullet(entry.x,
                            entry.y);
            shot.vx = MathUtil.randomSpread(3);
            shot.vy = -MathUtil.randomInt(3,7);
            effects.add(shot);

            // Arrival is tested with == against `totalSteps`, and the entry is removed on that
            // same tick.
            if (entry.step == entry.totalSteps)
            {
                if (!isBlocked(2))
                    this.hitTarget(1, this.target);

                if (this.skillId == 231)
                {
                    // For skill 231 with the player within 60 of the target, two effects 142 are
                    // spawned 30 pixels to each side.
                    if (!isBlocked(3)
                            && Sprite.distance(
                            GameState.playerX,
                            GameState.playerY,
                            this.target.x,
                            this.target.y) < 60)
                    {
                        EffectSpawner.spawn((short) 142, 1, entry.x - 30, entry.y + 8, effectDir, this.layer);
                        EffectSpawner.spawn((short) 142, 1, entry.x + 30, entry.y + 8, effectDir, this.layer);
                    }
                    else
                    {
                        // Otherwise the effects trail behind along `facing`, offset up or down by
                        // the sign of the projectile's vertical speed. d is -1, 0 or 1, giving
                        // offsets of 15 and 7 pixels.
                        int d = 1;
                        if (entry.vy < 0)
                            d = -1;
                        if (entry.vy == 0)
                            d = 0;

                        EffectSpawner.spawn((short) 142, 0, entry.x - 40 * this.facing, entry.y + 8 - d * 15, effectDir, this.layer);
                        EffectSpawner.spawn((short) 142, 1, entry.x - 20 * this.facing, entry.y + 8 - d * 7, effectDir, this.layer);
                    }
                }

                EffectSpawner.spawn((short) 88, 0, entry.x, entry.y + 8, effectDir,
                        this.layer);

                this.scheduleShot(2, 6, 12, true);
                bullets.remove(entry);
                i--;
            }
        }

        if (tick <= 15 && MathUtil.random(4) == 0)
        {
            Bullet b = new Bullet();
            b.x = this.originX + MathUtil.randomSpread(15);
            b.y = this.originY - MathUtil.random(20);
            b.vx = MathUtil.randomSpread(3);
            b.vy = -MathUtil.randomInt(3,7);
            effects.add(b);
        }

        if (tick == 18)
        {
            // If blocked, the previously stored `targetX`/`targetY` are aimed at.
            if (!isBlocked(2))
            {
                this.targetX = this.target.x;
                this.targetY = this.target.y;
            }

            Enemy _e = new Enemy();
            // The first two arguments are the offset from the launch point, which is 75 pixels
            // ahead along `facing`, to the target.
            Enemy en =
                    aimEnemy(this.targetX - (this.originX + this.facing*75),
                            this.targetY - this.originY,
                            _e,
                            this.originX + this.facing*75, this.originY,
                            this.targetX, this.targetY);
            bullets.add(en);

            this.scheduleShot(2, 6, 12, true);

            EffectSpawner.spawn((short) 110, 2,
                    en.x, en.y, effectDir,
                    this.layer);
            EffectSpawner.spawn((short) 110, 2,
                    en.x, en.y, effectDir,
                    this.layer);
        }

        // Only particles are checked, so the projectile must have arrived and its trail faded
        // before `finish()`.
        if (tick >= duration && effects.size() == 0)
            finish();
    }
    /**
     * Launches one projectile at the target's middle at tick 24. Its animation settles on a held
     * last frame in flight, and it strikes once it has arrived and the frame counter passes the
     * sheet length.
     */
    private void stepPhaseSix()
    {
        for (int i = 0; i < effects.size(); i++)
        {
            Bullet shot =
                    (Bullet)( effects.get(i) );
            shot.update();

            if (shot.age >= shot.life)
            {
                effects.remove(shot);
                i--;
            }
        }

        for (int i = 0; i < bullets.size(); i++)
        {
            Enemy entry = (Enemy)( bullets.get(i) );
            entry.update();

            // Skill 232 adds a mode-1 particle on even ticks, except in low-detail mode.
            if (this.skillId == 232 && tick % 2 == 0 && !GameState2.lowDetail)
            {
                Bullet b = new Bullet();
                b.x = entry.x;
                b.y = entry.y;
                b.life = 7;
                b.mode = 1;
                effects.add(b);
            }

            Bullet shot = new Bullet();
            shot.x = entry.x + MathUtil.randomSpread(5);
            shot.y = entry.y;
            shot.vx = 0;
            shot.vy = -MathUtil.randomInt(1,4);
            shot.life = MathUtil.randomInt(4,7);
            effects.add(shot);

            // `frame` counts ticks, and frame / 2 is the sheet frame, so each frame shows for 2
            // ticks.
            entry.frame++;
            if (entry.step >= entry.totalSteps)
            {
                // Arrived: stop and snap to the end point
                entry.vx = 0;
                entry.vy = 0;
                entry.x = entry.endX;
                entry.y = entry.endY;
            }
            else
            if (entry.frame / 2 > AltSpriteSheet.frameCount - 1)
                // Hold the last frame while still moving
                entry.frame = (AltSpriteSheet.frameCount - 1) << 1;

            // The hit needs both arrival and `frame` >= `frameCount`. With `frameCount` 4, the
            // in-flight hold keeps `frame` at 6 or 7, so a long flight strikes on its arrival
            // tick. A flight shorter than `frameCount` ticks waits a few more ticks at its end
            // point.
            if (entry.step >= entry.totalSteps && entry.frame >= AltSpriteSheet.frameCount)
            {
                if (!isBlocked(2))
                    this.hitTarget(2, this.target);

                EffectSpawner.spawn((short) 18, 0, entry.x, entry.y, effectDir, this.layer);
                EffectSpawner.spawn((short) 108, 4, entry.x, entry.y, effectDir, this.layer);
                // Effects 54 and 146 mark the stored target point, which can differ from where the
                // projectile stopped.
                EffectSpawner.spawn((short) 54, 3,
                        this.targetX, this.targetY, effectDir,
                        this.layer);
                if (this.skillId == 232)
                    EffectSpawner.spawn((short) 146, 0,
                            this.targetX, this.targetY, effectDir,
                            this.layer);


                bullets.remove(entry);
                i--;

            }
        }

        // Ticks 11 to 20 use the denser particle stream from behind the caster. Ticks 26 and later
        // enter this branch but pass no inner test, so they spawn nothing.
        if (tick > 10 && (tick <= 20 || tick >= 26))
        {
            if (tick <= 20 && MathUtil.random(2) == 0)
            {
                Bullet b = new Bullet();
                b.x = this.originX + MathUtil.randomSpread(15) - 10 * this.facing;
                b.y = this.originY + MathUtil.random(20);
                b.vx = MathUtil.randomSpread(4);
                b.vy = -MathUtil.randomInt(4,8);
                b.life = MathUtil.randomInt(8,14);
                effects.add(b);
            }
        }
        else
        {
            // Ticks up to 10 and 21 to 25 get the lighter 1-in-4 stream.
            if (MathUtil.random(4) == 0)
            {
                Bullet b = new Bullet();
                b.x = this.originX + MathUtil.randomSpread(15);
                b.y = this.originY + MathUtil.random(20);
                b.vx = MathUtil.randomSpread(3);
                b.vy = -MathUtil.randomInt(3,7);
                b.life = MathUtil.randomInt(6,10);
                effects.add(b);
            }
        }

        if (tick == 24)
        {
            // Light at target
            if (!isBlocked(2))
            {
                this.targetX = this.target.x;
                // Aiming at y minus half the height targets the sprite's middle. If blocked, the
                // last stored point is used.
                this.targetY = this.target.y - this.target.height / 2;
            }

            Enemy _e = new Enemy();
            Enemy en =
                    aimEnemy(this.targetX - this.originX,
                            this.targetY - this.originY,
                            _e,
                            this.originX, this.originY,
                            this.targetX, this.targetY);
            bullets.add(en);

            this.scheduleShot(5, 6, 12, true);
        }

        // Both the projectile and all particles must be gone before the phase ends.
        if (tick >= duration && bullets.size() == 0 &&
                effects.size() == 0)
            finish();
    }
}
