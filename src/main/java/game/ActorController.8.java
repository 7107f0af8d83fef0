/*
 * Runs the per-step routines of a timed attack, one routine per pattern, each driven by comparing
 * `step` against `endStep` and fixed step numbers. Most routines add `Bullet` or `Enemy` objects
 * to `bullets` and `effects`, advance them, remove the expired ones and fire visuals through
 * `EffectSpawner`. `spawnIndex` works through `spawnList` across calls, and `charge` rises in
 * `spawnFormation` and drains in `spawnSwarm`. `launchHomingWave` can rewrite `endStep` while it
 * runs. Each routine ends in `finish`, which resolves hits on every live `spawnList` target,
 * empties both lists, sets `finished` and puts `step` at -1.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;

// Members used here that are declared in the other parts of this class:
//   private boolean isBlocked(int)
//   private void scheduleShot(int, int, int, boolean)
//   private static boolean applyEffect(SpawnPoint, Sprite, Sprite, Sprite)
public final class ActorController extends Actor2 {

    /**
     * Cursor into `spawnList` for the routines that strike one target at a time. It only moves
     * forward here, so each entry is taken at most once.
     */
    private int spawnIndex;
    /**
     * Read only by the step-parity check in `spawnFormation`.
     */
    private boolean active;
    /**
     * The main sprite. It is the aim point when one target is left or `spawnList` runs out, and it
     * is the `markTarget` subject near the end of several routines.
     */
    private Sprite target;
    /**
     * Main projectile list. Depending on the routine it holds `Bullet` or `Enemy` objects, and
     * each routine's cast must match what that routine added.
     */
    private SpriteList bullets;
    /**
     * Second list, for secondary objects that outlive or trail the main projectiles. Like
     * `bullets`, it is emptied in `finish`.
     */
    private SpriteList effects;
    private SpriteList aimedShots;
    /**
     * Counts the charged rings in `spawnFormation`. Its parity alternates the `m` value of
     * consecutive rings.
     */
    private int frameIndex;
    private int delayCounter;

    /** Spawns rings of four bullets around the origin, then charged bursts until the end step. */
    private void spawnFormation() {
        Bullet b;
        Bullet b1;
        int i;
        // Ages every bullet by one and removes the spent ones. After a removal `i--` makes the
        // loop re-examine the same slot.
        for ( i = 0; i < bullets.a(); i++ ) {
            b = ( Bullet ) bullets.a( i );
            b1 = b;
            b1.n++;
            // The surface check runs once per bullet, on the first call after it was added. The
            // positions are stored times 1000, so they are divided back before being passed on.
            if ( b1.n == 1 ) {
                if ( b1.m == 0 ) {
                    int state = Game.P.a( b1.a / 1000, b1.b / 1000 );
                    // Any result from `Game.P.a` other than 0 or 2 sets `v`, and the check at the
                    // end of this pass then drops the bullet.
                    if ( state != 0 && state != 2 ) {
                        b1.v = true;
                    } else {
                        if ( b1.p == 0 )
                            EffectSpawner.a( ( short ) 63 , 0 , b1.a / 1000 , b1.b / 1000 , side , companion );
                        if ( b1.p == 1 )
                            EffectSpawner.a( ( short ) 63 , 3 , b1.a / 1000 , b1.b / 1000 , side , companion );
                    }
                }
                if ( RandomUtil.e( 6 ) == 0 )
                    EffectSpawner.a( ( short ) 110 , b1.p , b1.a / 1000 , b1.b / 1000 , side , companion );
            }

            // Lifetime rule. Because of integer division, with `Balance.c` at 5 a bullet goes when
            // `n` reaches 10, or at once if `v` was set.
            if ( b1.n / 2 >= Balance.c || b1.v ) {
                bullets.c( b1 );
                i--;
            }
        }
        int k;
        // Steps 0 to 6 add a ring of four bullets. The spread factor `(6 - step)` runs from 6 at
        // step 0 down to 1 at step 5, and at step 6 it is 0, so that ring sits on the origin.
        if ( step < 7 ) {
            k = 0;
            // Only level 239 shifts the arguments by 10 per step. At step 3 the four arguments
            // become 65, 175, 245 and 355.
            if ( level == 239 )
                k = step * 10;
            b1 = new Bullet();

            // The x offset is scaled by `scale` and the y offset by `scale - 4`, so the ring is
            // flatter vertically whenever `scale` is above 4.
            b1.a = originX * 1000 + RandomUtil.b( k + 35 ) * ( 6 - step ) * scale;
            b1.b = originY * 1000 + RandomUtil.a( k + 35 ) * ( 6 - step ) * ( scale - 4 );
            // The ring's `m` alternates with step parity: 0 on even steps, 1 on odd.
            b1.m = step % 2;
            b1.r = 0;
            bullets.a( b1 );
            // The first bullet of the ring is kept so the check below can read it after `b1` has
            // been reused.
            Bullet first = b1;
            b1 = new Bullet();
            b1.a = originX * 1000 + RandomUtil.b( k + 145 ) * ( 6 - step ) * scale;
            b1.b = originY * 1000 + RandomUtil.a( k + 145 ) * ( 6 - step ) * ( scale - 4 );
            b1.m = step % 2;
            b1.r = 1;
            bullets.a( b1 );
            b1 = new Bullet();
            b1.a = originX * 1000 + RandomUtil.b( k + 215 ) * ( 6 - step ) * scale;
            b1.b = originY * 1000 + RandomUtil.a( k + 215 ) * ( 6 - step ) * ( scale - 4 );
            b1.m = step % 2;
            b1.r = 2;
            bullets.a( b1 );
            b1 = new Bullet();
            // Unlike the other three, the fourth bullet's argument goes through `RandomUtil.c`
            // before reaching `b` and `a`.
            b1.a = originX * 1000 + RandomUtil.b( RandomUtil.c( k + 325 ) ) * ( 6 - step ) * scale;
            b1.b = originY * 1000 + RandomUtil.a( RandomUtil.c( k + 325 ) ) * ( 6 - step ) * ( scale - 4 );
            b1.m = step % 2;
            b1.r = 3;
            bullets.a( b1 );

            // This reads `first` right after creation and uses a divisor of 10, while the
            // positions above are stored times 1000.
            if ( first.n % 2 == 1 ) {
                int state = Game.P.a( first.a / 10 , first.b / 10 );
                switch ( state ) {
                case 0:
                case 2:
                    EffectSpawner.a( ( short ) 63 , 0 , first.a / 10 , first.b / 10 , side , companion );
                    break;
                }
            }

            if ( step % 4 == 2 )
                if ( active )
                    ;
        } else if ( step < 20 ) {
            // The main target is marked once, at the start of the phase, and only when channel 2
            // is not blocked.
            if ( step == 7 && !isBlocked( 2 ) )
                markTarget( 2, target );

            EffectSpawner.a( ( short ) 108 , 7 , originX , originY - RandomUtil.e( 240 ) , side , companion );
            if ( RandomUtil.e( 3 ) == 0 )
                EffectSpawner.a( ( short ) 110 , 1 , originX , originY , side , companion );
            charge += 60;
            if ( charge > 480 )
                charge = 480;
            // Odd steps add a ring of four with `p = 1`. The spread `(step - 5) / 2` is 1 at step
            // 7, 2 at step 9 and 7 at step 19, so the rings widen as the phase goes on.
            if ( step % 2 == 1 ) {
                k = 0;
                // For level 239 the shift is `(step - 7) / 2 * 5`: 0 at step 7, 5 at step 9, 30 at
                // step 19.
                if ( level == 239 )
                    k = ( step - 7 ) / 2 * 5;

                frameIndex++;
                b1 = new Bullet();
                b1.a = originX * 1000 + RandomUtil.b( RandomUtil.c( k + 0 ) ) * ( ( step - 5 ) / 2 ) * scale;
                b1.b = originY * 1000 + RandomUtil.a( RandomUtil.c( k + 0 ) ) * ( ( step - 5 ) / 2 ) * ( scale - 4 );
                b1.p = 1;
                b1.m = frameIndex % 2;
                b1.r = 0;
                bullets.a( b1 );
                b1 = new Bullet();
                b1.a = originX * 1000 + RandomUtil.b( k + 90 ) * ( ( step - 5 ) / 2 ) * scale;
                b1.b = originY * 1000 + RandomUtil.a( k + 90 ) * ( ( step - 5 ) / 2 ) * ( scale - 4 );
                b1.p = 1;
                b1.r = 1;
                b1.m = frameIndex % 2;
                bullets.a( b1 );
                b1 = new Bullet();
                b1.a = originX * 1000 + RandomUtil.b( k + 180 ) * ( ( step - 5 ) / 2 ) * scale;
                b1.b = originY * 1000 + RandomUtil.a( k + 180 ) * ( ( step - 5 ) / 2 ) * ( scale - 4 );
                b1.p = 1;
                b1.m = frameIndex % 2;
                b1.r = 2;
                bullets.a( b1 );
                b1 = new Bullet();
                b1.a = originX * 1000 + RandomUtil.b( RandomUtil.c( k + 270 ) ) * ( ( step - 5 ) / 2 ) * scale;
                b1.b = originY * 1000 + RandomUtil.a( RandomUtil.c( k + 270 ) ) * ( ( step - 5 ) / 2 ) * ( scale - 4 );
                b1.p = 1;
                b1.r = 3;
                b1.m = frameIndex % 2;
                bullets.a( b1 );
            }
        }
        // Five steps before the end (step 20 when `endStep` is 25), the main target is marked and
        // effect 112 is spawned.
        if ( step == endStep - 5 ) {
            markTarget( 2, target );
            EffectSpawner.a( ( short ) 112 , 1 , originX , originY , side , companion );
        }
        // At `endStep` the routine finishes without waiting for `bullets` to empty. Before that,
        // every fourth step sets `Config.u` to 105 ahead of the effect-59 spawn.
        if ( step >= endStep ) {
            finish();
        } else {
            if ( step % 4 == 0 ) {
                Config.u = 105;
                EffectSpawner.a( ( short ) 59 , 0 , originX + RandomUtil.f( 15 ) , originY + 5 + RandomUtil.f( 5 ) , side ,
                        companion );
            }
        }

        return;
    }

    /** Drops a short-lived bullet every other step, then a last one at the aim point. */
    private void spawnRadialBurst() {
        Bullet b;

        // Until `endStep`, and while channel 1 is free, the owner's `ds` and `dt` are pinned to
        // the origin with `dv` at 4 on every call.
        if ( step < endStep ) {
            if ( !isBlocked( 1 ) ) {

                owner.ds = originX;
                owner.dt = originY;
                owner.dv = 4;
            }
            // Odd steps add a bullet at the origin with `p = 0`.
            if ( step % 2 == 1 ) {
                b = new Bullet( originX , originY );
                b.p = 0;
                bullets.a( b );
            }
        }
        // Each bullet lives four calls: removal happens as soon as `n` reaches 4.
        for ( int k = 0; k < bullets.a(); k++ ) {
            b = ( Bullet ) bullets.a( k );
            b.n++;
            if ( b.n >= 4 ) {
                bullets.c( b );
                k--;
            }
        }
        // At `endStep` the owner's state is reset and a last bullet with `p = 1` is placed 24
        // above the aim point. It is added after the aging loop, so it survives until four more
        // calls have passed.
        if ( step == endStep ) {

            owner.eY.a( ( byte ) 0 );
            tickA = 0;
            tickB = 0;
            if ( !isBlocked( 1 ) )
                owner.dv = 0;
            b = new Bullet( aimX , aimY - 24 );
            b.p = 1;
            bullets.a( b );
        }
        // Finishing waits for `bullets` to empty, so the last bullet added above is always seen
        // through.
        if ( step >= endStep && bullets.a() == 0 )
            finish();

        return;
    }

    /** Every third step fires a shot at the next target, or a random one when none is left. */
    private void fireAimedShots() {
        Enemy e;
        int i;

        // A one-time effect at step 4, spawned through the overload that takes an extra 200
        // argument.
        if ( step == 4 )
            EffectSpawner.a( ( short ) 30 , 0 , originX , originY , 200 , side , companion );
        // Fires on steps 9, 12, 15 and so on up to `endStep`. While `spawnList` has entries left,
        // each shot goes at the next target's centre height (`dt - dD / 2`).
        if ( step >= 9 && step <= endStep )
            if ( step % 3 == 0 )
                if ( spawnIndex < spawnList.a() ) {
                    SpawnPoint spawn = ( SpawnPoint ) spawnList.a( spawnIndex );
                    spawnIndex++;
                    Sprite sprite;
                    // A null entry or a sprite that can no longer be found still uses up its turn:
                    // `spawnIndex` was already advanced and no shot is fired.
                    if ( spawn != null ) {
                        sprite = Sprite.a( ( int ) spawn.a , spawn.b );
                        if ( sprite != null ) {
                            e = new Enemy();

                            bullets.a( aimShot( sprite.ds - originX, sprite.dt - sprite.dD / 2 - originY , e ) );
                        }
                    }
                } else {
                    // Once the targets run out, shots go to a random offset. The x offset is 120
                    // plus `RandomUtil.f(30)`, mirrored when `side` is 0, and the y offset is
                    // `RandomUtil.f(50)`.
                    e = new Enemy();
                    i = 120 + RandomUtil.f( 30 );
                    int k = RandomUtil.f( 50 );
                    if ( side == 0 )
                        i = -i;

                    bullets.a( aimShot( i, k , e ) );

                }
        // Advances each shot through `a()`. When `g` reaches `f`, effect 57 is spawned at `c`, `d`
        // and the shot is dropped.
        for ( i = 0; i < bullets.a(); i++ ) {
            e = ( Enemy ) bullets.a( i );
            e.a();
            if ( e.g >= e.f ) {
                EffectSpawner.a( ( short ) 57 , 0 , e.c , e.d , side , companion );
                bullets.c( e );
                i--;
            }
        }
        if ( step >= endStep && bullets.a() == 0 )
            finish();

        return;
    }

    /** Sends homing shots at every target, or at the main target when there is only one. */
    private void launchHomingWave() {
        Enemy e;
        int i;
        Sprite sprite;

        // Landing shots spawn effect 103 at `k`, `l`. When a shot carries a sprite in `r`, that
        // sprite is also marked and gets effect 8 at its centre height.
        for ( i = 0; i < bullets.a(); i++ ) {
            e = ( Enemy ) bullets.a( i );
            e.a();
            if ( e.g >= e.f ) {
                EffectSpawner.a( ( short ) 103 , 0 , e.k , e.l , side , companion );
                if ( e.r != null ) {
                    markTarget( 2, e.r );
                    EffectSpawner.a( ( short ) 8 , 0 , e.r.ds , e.r.dt - e.r.dD / 2 , side , e.r );
                }
                bullets.c( e );
                i--;
            }
        }
        // The wave is launched only at step 9, and only when channel 2 is free. If it is blocked,
        // `endStep` keeps its earlier value.
        if ( step == 9 && !isBlocked( 2 ) ) {
            // With more than one target, every live target gets its own shot from the origin and
            // the routine lasts to step 25.
            if ( spawnList.a() > 1 ) {
                endStep = 25;
                for ( i = 0; i < spawnList.a(); i++ ) {
                    SpawnPoint spawn = ( SpawnPoint ) spawnList.a( i );
                    if ( spawn != null ) {
                        sprite = Sprite.a( ( int ) spawn.a , spawn.b );
                        if ( sprite != null ) {

                            e = new Enemy();

                            e = aimShotFrom( sprite.ds - originX, sprite.dt - originY, e, originX, originY, sprite.ds, sprite.dt );
                            e.e = side;
                            e.r = sprite;
                            bullets.a( e );
                        }
                    }
                }
            } else {
                // With a single target, the aim point is 10 in front of the target on the owner's
                // side and 5 lower. The end is set to 15 plus the shot's `f`, so an `f` of 8 gives
                // an end step of 23.
                if ( side == 0 )
                    aimX = target.ds + 10;
                else
                    aimX = target.ds - 10;
                aimY = target.dt + 5;
                e = new Enemy();
                e = aimShot( aimX - originX , aimY - originY , e );
                e.e = side;
                e.r = target;
                bullets.a( e );
                endStep = 15 + e.f;
            }
        }
        // Finishes on the step count alone; anything still in `bullets` is cleared by `finish`.
        if ( step >= endStep )
            finish();

        return;
    }

    /** Fires at every target on steps 1 and 10 and leaves an effect on each hit. */
    private void spawnTargetedShots() {
        Enemy e;
        Bullet b;
        int i;
        // Two volleys, one at every live target, at steps 1 and 10. The volley is recorded in `h`
        // (0 or 1) so the landing code below can tell them apart.
        if ( step == 1 || step == 10 )
            for ( i = 0; i < spawnList.a(); i++ ) {
                SpawnPoint spawn = ( SpawnPoint ) spawnList.a( i );
                Sprite sprite;
                if ( spawn != null ) {
                    sprite = Sprite.a( ( int ) spawn.a , spawn.b );
                    if ( sprite != null ) {
                        e = new Enemy();

                        e.r = sprite;
                        e = aimShot( sprite.ds - originX , sprite.dt - sprite.dD / 2 - originY , e );
                        if ( step == 1 )
                            e.h = 0;
                        if ( step == 10 )
                            e.h = 1;
                        bullets.a( e );
                    }
                }
            }
        // At step 6 the owner gets `Resources.fA` with `true`, unless channel 1 is blocked.
        if ( step == 6 )
            if ( !isBlocked( 1 ) )
                owner.a( Resources.fA , true );
        for ( i = 0; i < bullets.a(); i++ ) {
            e = ( Enemy ) bullets.a( i );
            e.a();
            // Each landed shot becomes an entry in `effects` bound to its target through `y`. In
            // the first volley the lifetime is `2 * f + 10`, so an `f` of 6 gives 22. In the
            // second it is `RandomUtil.c(12, 20)`.
            if ( e.g >= e.f ) {
                if ( e.h == 0 ) {
                    b = new Bullet();

                    b.p = e.h;
                    b.o = ( e.f << 1 ) + 10;

                    b.y = e.r;
                    effects.a( b );
                } else {
                    b = new Bullet();

                    b.p = e.h;
                    b.o = RandomUtil.c( 12 , 20 );

                    b.y = e.r;
                    effects.a( b );
                }
                bullets.c( e );
                i--;
            }
        }
        // The effect entries advance through `a()` and are dropped once `n` reaches their `o`.
        for ( i = 0; i < effects.a(); i++ ) {
            b = ( Bullet ) effects.a( i );
            b.a();
            if ( b.n >= b.o ) {
                effects.c( b );
                i--;
            }
        }
        // Finishing needs the end step reached and both lists empty, so effects from the second
        // volley can hold the routine past `endStep`.
        if ( step >= endStep )
            if ( bullets.a() == 0 )
                if ( effects.a() == 0 )
                    finish();

        return;
    }

    /** Moves the owner through a fixed sequence and strikes the targets one by one. */
    private void runScriptedPhase() {
        SpawnPoint spawn;
        Sprite sprite;
        Bullet b;
        int i;
        // Steps 30 to 33 set the owner's `dv` to -20, -10, 10 and 20 in turn, with `fK` false for
        // the first two and true for the last two. Each of these needs channel 1 to be free.
        if ( step >= 30 ) {
            if ( !isBlocked( 1 ) && step == 30 ) {

                owner.fH = false;
                owner.fK = false;
                owner.dv = -20;
            }
            if ( !isBlocked( 1 ) && step == 31 ) {

                owner.fH = false;
                owner.fK = false;
                owner.dv = -10;
            }
            if ( !isBlocked( 1 ) && step == 32 ) {

                owner.fH = false;
                owner.fK = true;
                owner.dv = 10;
            }
            if ( !isBlocked( 1 ) && step == 33 ) {

                owner.fH = false;
                owner.fK = true;
                owner.dv = 20;
            }
        } else if ( step >= 2 && step < 30 ) {
            if ( !isBlocked( 1 ) )
                owner.fH = true;
        }

        // Targets are struck one at a time on steps 10, 15, 20 and so on. Each strike puts a
        // 12-step entry at the target in `bullets` and a 20-step entry 10 lower in `effects`.
        if ( step >= 8 )
            if ( step % 5 == 0 )
                if ( spawnIndex < spawnList.a() ) {
                    spawn = ( SpawnPoint ) spawnList.a( spawnIndex );
                    spawnIndex++;
                    if ( spawn != null ) {
                        sprite = Sprite.a( ( int ) spawn.a , spawn.b );
                        if ( sprite != null ) {
                            b = new Bullet();

                            b.a = sprite.ds;
                            b.b = sprite.dt;
                            b.o = 12;

                            bullets.a( b );
                            b = new Bullet();

                            b.a = sprite.ds;
                            b.b = sprite.dt + 10;
                            b.o = 20;

                            effects.a( b );
                            markTarget( 2, sprite );
                        }
                    }
                    // `scheduleShot` runs on every strike step that still has a list entry, even
                    // when that entry was null or its sprite was missing.
                    scheduleShot( 3, 5, 10, false );

                }
        for ( i = 0; i < bullets.a(); i++ ) {
            b = ( Bullet ) bullets.a( i );
            b.a();
            if ( b.n >= b.o ) {
                bullets.c( b );
                i--;
            }
        }

        // `p` ramps up over the first three values of `n` and down over the last three. With `o`
        // at 20, `p` is 0, 1, 2 for `n` of 0 to 2, stays at 2 in between, and is 2, 1 for `n` of
        // 18 and 19.
        for ( i = 0; i < effects.a(); i++ ) {
            b = ( Bullet ) effects.a( i );
            b.a();
            if ( b.n < 3 )
                b.p = b.n;
            if ( b.n > b.o - 3 )
                b.p = b.o - b.n;
            if ( b.n >= b.o ) {
                effects.c( b );
                i--;
            }
        }

        // At `endStep` the `fH` flag is cleared while channel 1 is free, then the routine finishes
        // without waiting for either list.
        if ( step >= endStep ) {
            if ( !isBlocked( 1 ) )
                owner.fH = false;
            finish();
        }
    }

    /** Sinh lu bay loan xa. */
    private void spawnSwarm() {
        Bullet b, b1;
        int i;

        // Sinh nhan vat
        if ( step == 10 || ( step == 16 ) && level == 237 ) {
            for ( i = 0; i < 4; i++ ) {
                b = new Bullet();

                // Four entries start 80 to the left, 40 lower in y, 40 higher in y, and 80 to the
                // right of the origin. The signs of their random `g` and `h` differ for each
                // corner. Positions in `effects` are stored times 10.
                if ( i == 0 ) {
                    b.a = ( originX - 80 ) * 10;
                    b.b = originY * 10;
                    b.g = RandomUtil.c( 30, 50 );
                    b.h = RandomUtil.c( 30, 50 );
                } else if ( i == 1 ) {
                    b.a = originX * 10;
                    b.b = ( originY - 40 ) * 10;
                    b.g = -RandomUtil.c( 40, 60 );
                    b.h = RandomUtil.c( 20, 40 );
                } else if ( i == 2 ) {
                    b.a = originX * 10;
                    b.b = ( originY + 40 ) * 10;
                    b.g = RandomUtil.c( 40, 60 );
                    b.h = -RandomUtil.c( 25, 45 );
                } else if ( i == 3 ) {
                    b.a = ( originX + 80 ) * 10;
                    b.b = originY * 10;
                    b.g = -RandomUtil.c( 30, 50 );
                    b.h = -RandomUtil.c( 30, 50 );
                }
                // On level 237, odd-indexed entries at step 10 and even-indexed entries at step 16
                // get `p = 1`, so each wave alternates which entries are marked.
                if ( level == 237 )
                    if ( i % 2 == 1 && step == 10 || i % 2 == 0 && step == 16 )
                        b.p = 1;

                b.o = 22;
                effects.a( b );
            }
        }
        if ( step == endStep - 5 ) {
            markTarget( 2, target );
            EffectSpawner.a( ( short ) 112 , 0 , originX , originY + 10 , side , companion );
        }

        // `finish` can run here before the loops below, which then still act on the lists that
        // `finish` emptied.
        if ( step >= endStep )
            if ( bullets.a() == 0 )
                finish();
        for ( i = 0; i < bullets.a(); i++ ) {
            b1 = ( Bullet ) bullets.a( i );
            b1.n++;
            // Entries in `bullets` here are dropped once `n` reaches twice `Tuning.c`.
            if ( b1.n >= ( Tuning.c << 1 ) ) {
                bullets.c( b1 );
                i--;
            }
        }
        for ( i = 0; i < effects.a(); i++ ) {
            b = ( Bullet ) effects.a( i );
            b.a();

            // Every fifth value of `n`, the position (divided back by 10) is checked with
            // `Game.P.a`. Effect 63 is spawned there when it returns 0 or 2.
            if ( b.n % 5 == 0 ) {
                int state = Game.P.a( b.a / 10 , b.b / 10 );
                switch ( state ) {
                case 0:
                case 2:
                    EffectSpawner.a( ( short ) 63 , 0 , b.a / 10 , b.b / 10 , side , companion );
                    break;
                }
            }

            if ( b.n >= b.o ) {
                effects.c( b );
                i--;
            }
        }
        // After step 16, `charge` drains by 120 per call down to 0, so a full 480 empties in four
        // calls. Only then do the closing visuals and the random bullets start.
        if ( step > 16 ) {
            if ( charge > 0 ) {
                charge -= 120;
                if ( charge < 0 )
                    charge = 0;
            }

            if ( charge == 0 )
                if ( step < endStep ) {

                    EffectSpawner.a( ( short ) 108 , 6 , originX , originY - RandomUtil.e( 240 ) , side , companion );
                    if ( RandomUtil.e( 2 ) == 0 ) {
                        b = new Bullet( originX + RandomUtil.f( 20 ) , originY + 5 + RandomUtil.f( 10 ) );
                        bullets.a( b );
                    }
                    if ( step % 4 == 0 ) {
                        Config.u = 105;
                        EffectSpawner.a( ( short ) 110 , 0 , originX + RandomUtil.f( 15 ) , originY + 5 + RandomUtil.f( 5 ) , side ,
                                companion );
                    }
                }
        }
        return;
    }

    /** Drops shots from above onto the targets, leaving effects where they land. */
    private void spawnDiveBombers() {

        Enemy e;

        // From step 10 to 20, each call takes the next target and drops `1 + RandomUtil.e(2)`
        // shots on it. Each shot starts 300 to the right of the target (300 to the left when
        // `side` is 2) and 400 less in y, and lands near the target with a small spread.
        if ( step >= 10 ) {
            if ( step <= 20 )
                if ( spawnIndex < spawnList.a() ) {
                    SpawnPoint spawn = ( SpawnPoint ) spawnList.a( spawnIndex );
                    spawnIndex++;
                    Sprite sprite;
                    if ( spawn != null ) {
                        sprite = Sprite.a( ( int ) spawn.a , spawn.b );
                        if ( sprite != null ) {
                            int temp = 1 + RandomUtil.e( 2 );
                            Enemy e1;
                            for ( int i = 0; i < temp; i++ ) {
                                e = new Enemy();

                                e.c = sprite.ds + 300;
                                if ( side == 2 )
                                    e.c = sprite.ds - 300;
                                e.d = sprite.dt - 400;
                                e.k = sprite.ds + RandomUtil.f( 20 );
                                e.l = sprite.dt + RandomUtil.f( 10 );
                                e = aimShotFrom( e.k - e.c, e.l - e.d, e, e.c, e.d, e.k, e.l );

                                e1 = e;
                                e1.e = RandomUtil.c( 16 , 30 );
                                e1.m = RandomUtil.c( 10 , 25 );
                                e1.h = RandomUtil.e( Balance.c );
                                // The first shot of each group always has `p = 1`, which
                                // guarantees a landing effect below. On level 238, `q` is set on a
                                // random half of the shots and passed on to the effect's `p`.
                                if ( i == 0 )
                                    e1.p = 1;
                                if ( level == 238 )
                                    if ( RandomUtil.e( 2 ) == 0 )
                                        e.q = 1;
                                bullets.a( e );
                            }
                        }
                    }
                } else if ( !isBlocked( 2 ) ) {
                    int temp = 1 + ( RandomUtil.e( 4 ) / 3 );
                    for ( int i = 0; i < temp; i++ ) {
                        e = new Enemy();

                        e.c = target.ds + 300;
                        if ( side == 2 )
                            e.c = target.ds - 300;
                        e.d = target.dt - 400;
                        e.k = target.ds + RandomUtil.f( 160 );
                        e.l = target.dt + RandomUtil.f( 80 );
                        e = aimShotFrom( e.k - e.c, e.l - e.d, e, e.c, e.d, e.k, e.l );

                        e.e = RandomUtil.c( 16 , 30 );
                        e.m = RandomUtil.c( 10 , 25 );
                        e.h = RandomUtil.e( Balance.c );
                        if ( level == 238 )
                            if ( RandomUtil.e( 2 ) == 0 )
                                e.q = 1;
                        bullets.a( e );
                    }
                }
        }
        int i;
        Enemy e1;
        for ( i = 0; i < bullets.a(); i++ ) {
            e1 = ( Enemy ) bullets.a( i );
            e1.a();
            // Landing is detected with `==`, so the work inside runs exactly once per shot. The
            // shot snaps to its landing point `k`, `l` and `i` and `j` are zeroed.
            if ( e1.g == e1.f ) {
                e1.i = 0;
                e1.j = 0;
                e1.c = e1.k;
                e1.d = e1.l;
                // `RandomUtil.e(3)` returning 0, or `p` being 1, leaves a trailing effect entry at
                // the landing point. Its position is stored times 10 with random `g` and `h`.
                if ( RandomUtil.e( 3 ) == 0 || e1.p == 1 ) {
                    Bullet b = new Bullet();

                    b.a = e1.c * 10;
                    b.b = e1.d * 10;

                    b.g = RandomUtil.f( 30 );
                    b.h = RandomUtil.f( 30 );

                    b.o = 14 + RandomUtil.e( 6 );

                    b.p = e1.q;
                    effects.a( b );
                    EffectSpawner.a( ( short ) 59 , 0 , e1.c , e1.d , side , companion );
                }

                int state = Game.P.a( e1.c , e1.d );
                // A -1 from `Game.P.a` at the landing point sets the `a` flag, which removes the
                // shot in this same pass.
                if ( state == -1 ) {
                    e1.a = true;
                } else {
                    EffectSpawner.a( ( short ) 63 , 0 , e1.c , e1.d , side , companion );
                }

            }

            // On every even `g`, `h` steps forward and wraps to 0 at `Balance.d_4`, so it stays
            // within 0 to `Balance.d_4 - 1`.
            if ( e1.g % 2 == 0 ) {
                e1.h++;
                if ( e1.h >= Balance.d_4 )
                    e1.h = 0;
            }
            // Het thoi gian
            if ( e1.g >= e1.f + e1.e || e1.a ) {
                bullets.c( e1 );
                i--;
            }
        }

        // effect
        Bullet b1;
        for ( i = 0; i < effects.a(); i++ ) {
            b1 = ( Bullet ) effects.a( i );
            b1.a();
            int state;
            // Every eighth `n`, the trail entry's position (divided back by 10) is checked. Effect
            // 63 is spawned when `Game.P.a` returns 0 or 2.
            if ( b1.n % 8 == 0 ) {
                state = Game.P.a( b1.a / 10 , b1.b / 10 );
                switch ( state ) {
                case 0:
                case 2:
                    EffectSpawner.a( ( short ) 63 , 0 , b1.a / 10 , b1.b / 10 , side , companion );
                    break;
                }
            }
            if ( b1.n >= b1.o ) {
                effects.c( b1 );
                i--;
            }
        }
        if ( step >= endStep )
            if ( bullets.a() == 0 )
                if ( effects.a() == 0 )
                    finish();
    }

    /**
     * Plays a fixed intro of four visuals: two at the owner and two at the main target. Each is
     * spawned once, at steps 1, 2, 4 and 5.
     */
    private void spawnBossIntro() {

        if ( step == 1 )
            EffectSpawner.a( ( short ) 16 , 0 , owner.ds , owner.dt - owner.dv - owner.dD / 2 , side , companion );
        if ( step == 2 )
            EffectSpawner.a( ( short ) 26 , 1 , target.ds , target.dt , ( byte ) 0 , companion );
        if ( step == 4 ) {
            int i = 10;
            // At step 4 the second visual is shifted 10 in x toward the facing implied by `side`:
            // -10 when `side` is 0, +10 otherwise.
            if ( side == 0 )
                i = -10;
            EffectSpawner.a( ( short ) 16 , 1 , owner.ds + i , owner.dt - owner.dv - owner.dD / 2 , side , companion );
        }
        if ( step == 5 )
            EffectSpawner.a( ( short ) 26 , 1 , target.ds , target.dt , ( byte ) 2 , companion );

        if ( step >= endStep )
            finish();

        return;
    }

    /**
     * Same result as `finish`; it is the public way to end the routine early.
     */
    public final void stop() {
        finish();
    }

    public final void finish() {
        // When the owner is `EffectSpawner.a` and `EffectSpawner.aJ` is 1, `EffectSpawner.j()`
        // runs first.
        if ( owner == EffectSpawner.a && EffectSpawner.aJ == 1 )
            EffectSpawner.j();
        // Resolve the hits on every target in the spawn list
        if ( !silent && spawnList != null && spawnList.a() != 0 ) {
            for ( int i = 0; i < spawnList.a(); i++ ) {
                SpawnPoint spawn = ( SpawnPoint ) spawnList.a( i );
                Sprite sprite = spawn == null ? null : Sprite.a( ( int ) spawn.a , spawn.b );
                // Only sprites that still resolve and whose `N()` is false take the hit. A null
                // entry or a vanished sprite is skipped without error.
                if ( sprite != null && !sprite.N() ) {
                    boolean flag = applyEffect( spawn, sprite, owner, companion );
                    // A target with `eo` at or below 0 gets `a(owner)`, unless its `eB` is 4.
                    if ( sprite.eo <= 0 && sprite.eB != 4 )
                        sprite.a( owner );
                    // Picks the style code for the value popup. The default is 15. It becomes 13
                    // when the owner is `EffectSpawner.a` and channel 1 is free. An owner with
                    // `fg` of 1 forces 14 and negates the shown value, so a `spawn.c` of 25
                    // appears as -25 with code 14.
                    int k = 15;
                    if ( !isBlocked( 1 ) )
                        if ( owner == EffectSpawner.a )
                            k = 13;
                    int k1 = spawn.c;
                    if ( owner.fg == 1 ) {
                        k = 14;
                        k1 = -k1;
                    }
                    // The popup is shown only when the owner or the target is `EffectSpawner.a`,
                    // or when `Game.c` is false. A `spawn.c` of 0 always uses code 17. Otherwise a
                    // true result from `applyEffect` upgrades the code to 16.
                    if ( owner == EffectSpawner.a || sprite == EffectSpawner.a || !Game.c )
                        if ( spawn.c == 0 )
                            EffectSpawner.a( k1 , spawn.e , sprite.ds , sprite.dt - sprite.dD , ( byte ) 17 );
                        else {
                            if ( flag )
                                k = 16;
                            EffectSpawner.a( k1 , spawn.e , sprite.ds , sprite.dt - sprite.dD , ( byte ) k );
                        }
                }
            }

            // After all targets are resolved, the owner gets the same `eo`/`eB` check on itself,
            // unless it is `EffectSpawner.a`.
            if ( owner != EffectSpawner.a && owner.eo <= 0 && owner.eB != 4 )
                owner.a( owner );
        }
        // Both lists are emptied and `step` is set to -1 on every call, whether or not `silent`
        // skipped the hit resolution.
        bullets.b();
        effects.b();
        finished = true;
        step = -1;

        return;
    }
}
