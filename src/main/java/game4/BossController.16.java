/*
 * Plays out a boss's attack routines, with one private method per attack that reads the inherited
 * `frame` counter and acts on particular values. On chosen frames a method spawns effects through
 * EffectPlayer, calls hitTarget, moves or hides the Viewport, and calls endAttack once its end
 * condition holds. Many routines key off hitFrame, and several push it back by 10 at frame 10
 * after aiming. Multi-target routines walk Stage entries and resolve each to an Actor with
 * Actor.find, skipping null entries and unresolved actors. The routines share the projectiles
 * list, which holds Projectile objects in some attacks and Particle objects in others, and several
 * of them rewrite posX, posY, targetX or originX.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

public final class BossController extends ActorBase {
	/**
	 * Live objects of the current attack, each updated once per call and removed when it expires;
	 * the Particle routines cast every entry to Particle, so the list must hold only Particles
	 * when they run.
	 */
	private ObjectList projectiles;
	/**
	 * Second-stage shots of runSplitSwarm, kept apart from the main projectile so that both lists
	 * can be drained separately before the attack ends.
	 */
	private ObjectList effects;
	/**
	 * Actor hit by the single-target strikes; its height sets the aim point and runDashCharge also
	 * writes its liftY.
	 */
	private Actor target;
	/**
	 * Step counter shared by runHomingBarrage, where it indexes offsets2 rows, and runSweepAttack,
	 * where it indexes Stage entries.
	 */
	private int spawnIndex;
	private int savedX;
	/**
	 * Rows of {x offset, y offset, effect variant}, built at frame 1 of runHomingBarrage and read
	 * on later frames of the same attack.
	 */
	private int[][] offsets2;

	/**
	 * Moves the view out and back, strikes on hitFrame, and ends on hitFrame or frame 4, whichever
	 * comes later; every Viewport write is skipped while isSideReady(1) holds.
	 */
	private void runLungeStrike()
	{
		// lunge forward, then back
		if ( !isSideReady( 1 ) ) {
			// Frames 0-1 push forward by lungeSpeed, frames 2-4 pull back, and later frames stop.
			if ( frame < 2 ) {
				Viewport.moveX = lungeSpeed;
			} else if ( frame < 5 ) {
				Viewport.moveX = -lungeSpeed;
			} else {
				Viewport.moveX = 0;
			}
		}

		// time to hit
		if ( frame == hitFrame ) {
			// stop lunge
			if ( !isSideReady( 1 ) ) Viewport.moveX = 0;

			// actual attack
			if ( skillId == 144 ){
				EffectPlayer.spawn( (short)11, 0, targetX+MathUtil.randomOffset(5), targetY+MathUtil.randomOffset(10), facing, layer );
				hitTarget( 0, target );
			} else {
				EffectPlayer.spawn( (short)1, 0, targetX+MathUtil.randomOffset(15), targetY+MathUtil.randomOffset(15), facing, layer );
			}
			// done
			if ( hitFrame >= 4 ) {
				// stop lunge
				if ( !isSideReady( 1 ) ) Viewport.moveX = 0;
				// With hitFrame 6 the strike and the end both fall on frame 6; with hitFrame 4 the
				// end comes from this branch alone, because the frame-4 branch below needs
				// hitFrame below 4.
				endAttack();
			}
		}

		// done with lunge
		if ( hitFrame < 4 ) {
			// With hitFrame 2 the strike lands on frame 2 and the attack ends at frame 4, after
			// the pull-back.
			if ( frame == 4 ) {
				// stop lunge
				if ( !isSideReady( 1 ) ) Viewport.moveX = 0;
				endAttack();
			}
		}
	}

	/**
	 * Steps out for frames 0-1 and back afterwards, then on the first frame at or past hitFrame
	 * spawns the strike effect and ends at once.
	 */
	private void runLungeRetreat()
	{
		// step out and back
		if ( !isSideReady( 1 ) ) {
			if ( frame < 2 ) {
				Viewport.moveX = speedX;
			} else {
				Viewport.moveX = -speedX;
			}
		}

		// time to hit
		if ( frame >= hitFrame ) {
			// stop moving
			if ( !isSideReady( 1 ) ) Viewport.moveX = 0;

			// actual attack
			if ( skillId == 149 ){
				EffectPlayer.spawn( (short)8, 0, targetX+MathUtil.randomOffset(5), targetY+MathUtil.randomOffset(10), facing, layer );
				hitTarget( 0, target );
			} else if ( skillId == 143 ) {
				EffectPlayer.spawn( (short)11, 0, targetX+MathUtil.randomOffset(5), targetY+MathUtil.randomOffset(10), facing, layer );
				hitTarget( 0, target );
			} else {
				// Skills other than 149 and 143 only spawn the generic effect here; hitTarget is
				// not called.
				EffectPlayer.spawn( (short)1, 0, targetX+MathUtil.randomOffset(15), targetY+MathUtil.randomOffset(15), facing, layer );
			}
			// done
			endAttack();
		}
	}

	private void runBeamVolley()
	{
		// buildup
		if ( frame == 7 ) {
			int px = posX;
			// Places the buildup effect 15 px to the left when facing is 0 and 15 px to the right
			// otherwise.
			if ( facing == 0 ) {
				px -= 15;
			} else {
				px += 15;
			}
			EffectPlayer.spawn( (short)89, 0, px, posY+20, facing, layer );
		}
		// Holds speedY at 6 on every frame from 7 on, until the attack ends.
		if ( frame >= 7 ) speedY = 6;
		// fire
		if ( frame >= hitFrame ) {
			// screen shake
			shake( 3, 5, 10, false );

			// blast on all targets
			SpawnEntry S;
			Actor T;
			// Spawns two effects on every resolved actor; this routine calls no hitTarget.
			for ( int i = 0; i < Stage.size(); i++ ) {
				S = (SpawnEntry)Stage.get( i );
				if ( S != null ) {
					T = Actor.find( (int)S.id, S.group );
					if ( T != null ) {
						EffectPlayer.spawn( (short)52, 0, T.x, T.y + 10, facing, layer );
						EffectPlayer.spawn( (short)8, 0, T.x, T.y - (T.height/2), facing, layer );
					}
				}
			}
			// done
			endAttack();
		}
	}

	/**
	 * Aims on frame 10, bursts on hitFrame, then spawns one mirrored pair of effects from an
	 * offsets2 row on each odd frame, ending after the last row.
	 */
	private void runHomingBarrage()
	{
		// initialize barrage spawn locations
		if ( frame == 1 ) {
			// {x, y, effect variant}
			offsets2 = new int[][] {
				{ 34, -30, 1},
				{ 67, -44, 1},
				{ 100, -42, 2},
				{ 126, -17, 1}
			};
		}
		// aim and delay the hit
		if ( frame == 10 ) {
			// While isSideReady(3) holds, the aim is skipped and hitFrame keeps its value, so the
			// burst comes 10 frames sooner.
			if ( !isSideReady( 3 ) ) {
				int hx, hy;
				hx = targetX - posX;
				hy = ( targetY - target.height ) - posY - 30;
				// aim
				aimProjectile( hx, hy, null );
				aimDirection = directionFromAngle( MathUtil.angle( hx, hy ) );
				hitFrame += 10;
			}
		}
		// begin barrage
		if ( frame == hitFrame ) {
			// screen shake
			shake( 5, 5, 10, true );
			// effect at own position
			EffectPlayer.spawn( (short)120, 0, posX, posY, facing, layer );
			// small blasts on all targets
			SpawnEntry S;
			Actor T;
			for ( int i = 0; i < Stage.size(); i++ ) {
				S = (SpawnEntry)Stage.get( i );
				if ( S != null ) {
					T = Actor.find( (int)S.id, S.group );
					if ( T != null ) {
						EffectPlayer.spawn( (short)93, 2, T.x+MathUtil.randomOffset(10), T.y - (T.height/2)+MathUtil.randomOffset(10), facing, layer );
					}
				}
			}
			// zero out counters
			spawnIndex = 0;
			// Clears the counters here so the spawn phase below starts at offsets2 row 0.
			speedX = 0;
			speedY = 0;
		}

		// spawn
		if ( frame > hitFrame ) {
			// With hitFrame 20 the rows are used on frames 21, 23, 25 and 27, and the attack ends
			// on frame 27.
			if ( frame % 2 == 1 ) {
				// In low detail nothing is drawn, but spawnIndex still advances, so the attack
				// lasts just as long.
				if ( !GameConfig.lowDetail ) {
					for ( int i = 0; i < 2; i++ ) {
						// For i 0 and 1 the x offset is added and then subtracted, mirroring each
						// effect on both sides of posX.
						EffectPlayer.spawn( (short)120, offsets2[spawnIndex][2], posX+(offsets2[spawnIndex][0]*(i==0?1:-1)), posY+offsets2[spawnIndex][1], facing, layer );
					}
				}

				// increment
				spawnIndex++;
				if ( spawnIndex >= offsets2.length ) {
					// done
					endAttack();
				}
			}
		}
	}

	private void runBurstCast()
	{
		// aim and delay the hit
		if ( frame == 10 ) {
			if ( !isSideReady( 3 ) ) {
				int hx, hy;
				hx = targetX - posX;
				hy = ( targetY - target.height ) - posY - 30;
				// aim
				aimProjectile( hx, hy, null );
				aimDirection = directionFromAngle( MathUtil.angle( hx, hy ) );
				// Skills 69 and 194 skip this aim effect because they spawn their own side effects
				// at hit time.
				if ( skillId != 69 && skillId != 194 ) {
					EffectPlayer.spawn( (short)5, 0, posX, posY, facing, layer );
				}
				hitFrame += 10;
			}
		}

		// attack
		if ( frame >= hitFrame ) {
			// The variant of the cast effect is 1 for skill 68, 2 for skills 69 and 194, and 0 for
			// any other skill.
			int effectType = 0;
			if ( skillId == 68 ) {
				// 2 per target
				effectType = 1;

			} else if ( skillId == 69 ) {
				// screen shake
				shake( 5, 5, 10, true );
				effectType = 2;
				EffectPlayer.spawn( (short)48, 0, posX-30+MathUtil.randomOffset(10), posY-30+MathUtil.randomOffset(10), facing, layer );
				EffectPlayer.spawn( (short)48, 0, posX+30+MathUtil.randomOffset(10), posY-30+MathUtil.randomOffset(10), facing, layer );

			} else if ( skillId == 194 ) {
				// screen shake
				shake( 5, 5, 10, true );
				effectType = 2;
				EffectPlayer.spawn( (short)120, 0, posX-30+MathUtil.randomOffset(10), posY-30+MathUtil.randomOffset(10), facing, layer );
				EffectPlayer.spawn( (short)120, 0, posX+30+MathUtil.randomOffset(10), posY-30+MathUtil.randomOffset(10), facing, layer );
				EffectPlayer.spawn( (short)120, 0, posX-60+MathUtil.randomOffset(10), posY+0+MathUtil.randomOffset(10), facing, layer );
				EffectPlayer.spawn( (short)120, 0, posX+60+MathUtil.randomOffset(10), posY+0+MathUtil.randomOffset(10), facing, layer );

			}

			// cast effect
			EffectPlayer.spawn( (short)48, effectType, posX, posY, facing, layer );

			// spawn on all targets
			SpawnEntry S;
			Actor T;
			for ( int i = 0; i < Stage.size(); i++ ) {
				S = (SpawnEntry)Stage.get( i );
				if ( S != null ) {
					T = Actor.find( (int)S.id, S.group );
					if ( T != null ) {
						if ( skillId == 67 ) {
							hitTarget( 0, T );
							EffectPlayer.spawn( (short)1, 0, T.x, T.y - (T.height/2), facing, layer );
						} else if ( skillId == 68 ) {
							hitTarget( 1, T );
							EffectPlayer.spawn( (short)1, 0, T.x+MathUtil.randomOffset(10), T.y - (T.height/2)+MathUtil.randomOffset(10), facing, layer );
							EffectPlayer.spawn( (short)1, 0, T.x+MathUtil.randomOffset(10), T.y - (T.height/2)+MathUtil.randomOffset(10), facing, layer );
						} else if ( skillId == 69 ) {
							// For skill 69 only Stage index 0 is hit; the other targets get effect
							// 49 instead, so if entry 0 is null or unresolved no target is hit.
							if ( i == 0 ) {
								hitTarget( 2, T );
							} else {
								EffectPlayer.spawn( (short)49, 0, posX, posY, T.gridX, T.gridY, facing, layer );
							}
						}
						// Every resolved target gets this blast, including those of skill 194,
						// which calls no hitTarget in this loop.
						EffectPlayer.spawn( (short)93, 2, T.x+MathUtil.randomOffset(10), T.y - (T.height/2)+MathUtil.randomOffset(10), facing, layer );
					}
				}
			}

			// done
			endAttack();
		}
	}
	
	/**
	 * Blinks next to the target, lands one hit and returns; the early return keeps later steps
	 * from running on the frame the attack ends.
	 */
	private void runHoverSequence()
	{
		// finished or interrupted
		if ( frame >= hitFrame || isSideReady( 1 ) ) {
			// The view is unhidden only when the side check is false, matching the other Viewport
			// writes that the check guards.
			if ( !isSideReady( 1 ) ) Viewport.hidden = false;
			endAttack();
			return;
		}
		// flicker
		if ( ( frame >= 3 && frame <= 11 ) || ( frame >= 26 && frame <= 30 ) ) {
			// The view is hidden on frames 3-11 and 26-30, so both the jump at frame 8 and the
			// return at frame 30 happen out of sight.
			Viewport.hidden = true;
		} else {
			Viewport.hidden = false;
		}
		// move next to the target
		if ( frame == 8 ) {
			int spx;
			spx = 20;
			// Stands 20 px to the right of the target, or 20 px to the left when facing is 2.
			if ( facing == 2 ) spx = -20;
			Viewport.x = targetX + spx;
			Viewport.y = targetY;
		}
		if ( frame == 12 ) {
			EffectPlayer.spawn( (short)1, 0, targetX+MathUtil.randomOffset(10), targetY-5+MathUtil.randomOffset(10), facing, layer );
		}
		if ( frame == 20 ) {
			EffectPlayer.spawn( (short)1, 0, targetX+MathUtil.randomOffset(10), targetY-5+MathUtil.randomOffset(10), facing, layer );
			// hit the target
			hitTarget( 0, target );
		}
		// return to own position
		if ( frame == 30 ) {
			Viewport.x = posX;
			Viewport.y = posY;
		}
	}

	/**
	 * Hits the target on frames 2 and 6, then ends once frame reaches hitFrame.
	 */
	private void runSimpleStrike()
	{
		// time to hit
		if ( frame == 2 ) {
			EffectPlayer.spawn( (short)1, 0, targetX+MathUtil.randomOffset(10), targetY+MathUtil.randomOffset(10), facing, layer );
			// hit the target
			hitTarget( 0, target );
		}
		// time to hit
		if ( frame == 6 ) {
			EffectPlayer.spawn( (short)1, 0, targetX+MathUtil.randomOffset(10), targetY+MathUtil.randomOffset(10), facing, layer );
			// hit the target
			hitTarget( 0, target );
		}
		// done
		if ( frame >= hitFrame ) {
			endAttack();
		}
	}

	/**
	 * Fires one shot at the target, and when it arrives, hits and fires a second shot back from
	 * the target to the start point.
	 */
	private void runSpiralShots()
	{
		// launch
		Projectile P;
		int i;
		if ( frame == 2 ) {
			if ( !isSideReady( 1 ) && Viewport.sprite != null ) Viewport.sprite.setState( (byte) 1 );
			P = new Projectile();
			int hx, hy;
			hx = targetX - posX;
			hy = targetY - posY;
			P.facing = facing;
			P.mode = 1;
			aimProjectile( hx, hy, P );
			projectiles.add( P );
		}

		// run projectiles
		for ( i = 0; i < projectiles.size(); i++ ) {
			P = (Projectile)projectiles.get( i );
			// A shot added during this loop is appended at the end, so it gets its first update in
			// the same pass.
			P.update();
			// on arrival, the first shot fires back
			if ( P.tick >= P.duration ) {
				if ( P.mode == 1 ) {
					// head back in opposite direction
					Projectile P2 = new Projectile();
					EffectPlayer.spawn( (short)1, 0, targetX, targetY, facing, layer );
					hitTarget( 1, target );
					// swap start and end points
					int cx;
					// The swap is not undone, so posX/posY keep the target's old coordinates after
					// the return shot is sent.
					cx = posX;
					posX = targetX;
					targetX = cx;
					cx = posY;
					posY = targetY;
					targetY = cx;
					// move the other way
					int hx, hy;
					hx = targetX - posX;
					hy = targetY - posY;
					P2.facing = facing;
					P2.mode = 2;
					aimProjectile( hx, hy, P2 );
					projectiles.add( P2 );
				}
				// done with this projectile
				projectiles.remove( P );
				i--;
			}
		}

		// end of attack
		if ( frame >= hitFrame && projectiles.size() == 0) {
			if ( !isSideReady( 1 ) && Viewport.sprite != null ) Viewport.sprite.setState( (byte) 0 );
			endAttack();
		}
	}

	/**
	 * Spawns a ground effect at the origin, fires one horizontal shot at frame 28, then hits Stage
	 * entries one at a time on later even frames.
	 */
	private void runSweepAttack()
	{
		if ( frame == 18 ) {
			EffectPlayer.spawn( (short)30, 0, originX, originY, 300, facing, layer );
		}

		// trigger projectile
		Projectile P;
		int i;
		if ( frame == 28 ) {
			shake( 2, 6, 10, false );
			P = new Projectile();
			// The shot travels 260 px to the left, or to the right when facing is 2, with zero
			// vertical travel.
			int hx = -260;
			if ( facing == 2 ) hx = 260;

			// start at the origin height
			Projectile P2;
			P2 = aimProjectile( hx, 0, P );
			// Forces the shot's height to originY after aiming.
			P2.y = originY;
			projectiles.add( P2 );
		}
		// end
		if ( frame >= hitFrame && projectiles.size() == 0 ) {
			// This check runs before this frame's projectile update, so the attack ends on the
			// frame after the list empties.
			endAttack();
		}

		// Run projectiles
		for ( i = 0; i < projectiles.size(); i++ ) {
			P = (Projectile)projectiles.get( i );
			P.update();
			// done with projectile
			if ( P.tick >= P.duration ) {
				projectiles.remove( P );
				i--;
			}
		}

		// explosions on each target in turn
		if ( frame > 28 && frame % 2 == 0 ) {
			if ( spawnIndex < Stage.size() ) {
				// Starting from 0, entries 0, 1, 2 are hit on frames 30, 32, 34; this method does
				// not reset spawnIndex.
				SpawnEntry S = (SpawnEntry)Stage.get( spawnIndex++ );
				Actor T;
				if ( S != null ) {
					T = Actor.find( (int)S.id, S.group );
					if ( T != null ) {
						hitTarget( 1, T );
						EffectPlayer.spawn( (short)48, 1, T.x, T.y - (T.height/2), facing, layer );
					}
				}
			}
		}
	}

	/**
	 * Sends one shot at every resolved actor on frame 2 and spawns a blast at each actor's current
	 * position on arrival; no hitTarget is called.
	 */
	private void runTargetVolley()
	{
		// run projectiles
		Projectile P;
		int i;
		// The update loop runs before the launch block, so shots created on frame 2 get their
		// first update on frame 3.
		for ( i = 0; i < projectiles.size(); i++ ) {
			P = (Projectile)projectiles.get( i );
			P.update();
			// done with projectile
			if ( P.tick >= P.duration ) {
				// blast on target
				EffectPlayer.spawn( (short)1, 0, P.target.x+MathUtil.randomOffset(5), P.target.y-(P.target.height/2)+MathUtil.randomOffset(5), facing, layer );

				// get rid of projectile
				projectiles.remove( P );
				i--;
			}
		}

		// begin
		if ( frame == 2 ) {
			Actor T;
			SpawnEntry S;
			int i2;
			int hx, hy;
			// target all currently spawned players
			for ( i2 = 0; i2 < Stage.size(); i2++ ) {
				S = (SpawnEntry)Stage.get( i2 );
				if ( S != null ) {
					T = Actor.find( (int)S.id, S.group );
					if ( T != null ) {
						// initial aim
						P = new Projectile();
						hx = T.x - posX;
						hy = (T.y-(T.height/2)) - posY;
						P = aimProjectile( hx, hy, P );
						P.target = T;
						// random mode
						P.mode = MathUtil.random( 2 );
						// start going
						projectiles.add( P );
					}

				}
			}

		}

		// done
		if ( frame >= hitFrame ) {
			if ( projectiles.size() == 0 ) {
				endAttack();
			}
		}
	}

	/**
	 * Spawns a flame at 45 px ahead on frame 18, then bursts marching outward on odd frames 19-27,
	 * each with a small shake.
	 */
	private void runFlameSweep()
	{
		// trigger emission
		if ( frame == 18 ) {
			int ox = -45;
			if ( facing == 2 ) ox = 45;
			EffectPlayer.spawn( (short)57, 0, posX+ox, posY+12, facing, layer );
		}
		// emission beat
		if ( frame > 18 && frame < 28 ) {
			if ( frame % 2 == 1 ) {
				// spawn explosion and noise
				int ex = -40 - ( ( ( frame - 18 ) / 2 ) + 1 ) * 30;
				// Frame 19 gives offset 40+1*30 = 70, frame 21 gives 100, and so on up to 190 at
				// frame 27; the offset is negative unless facing is 2.
				if ( facing == 2 ) ex = 40 + ( ( ( frame - 18 ) / 2 ) + 1 ) * 30;
				EffectPlayer.spawn( (short)58, 0, posX+ex, posY+30, facing, layer );
				EffectPlayer.spawn( (short)59, 0, posX+ex, posY+30, facing, layer );
				// shake screen a bit
				shake( 2, 5, 10, false );
			}
		}
		// end
		if ( frame >= hitFrame ) {
			endAttack();
		}
	}

	/**
	 * Fires one main shot at the target, splits it on arrival into targeted and untargeted shots
	 * in effects, and ends when both lists are empty.
	 */
	private void runSplitSwarm()
	{
		// accumulate origin x
		if ( frame == 2 ) {
			savedX += originX;
		}

		// casting projectile
		Projectile P;
		Projectile P2;
		SpawnEntry S;
		Actor T;
		int hx, hy;
		int i, i2;
		if ( frame == 10 ) {
			if ( !isSideReady( 2 ) ) {
				// screen shake
				shake( 3, 5, 10, false );
				P = new Projectile();
				T = target;
				hx = T.x - posX;
				hy = (T.y-(T.height/2)) - posY;
				P2 = aimProjectile( hx, hy, P );
				EffectPlayer.spawn( (short)12, 1, posX, posY, facing, layer );
				projectiles.add( P2 );
			}
		}

		// run main projectile
		for ( i = 0; i < projectiles.size(); i++ ) {
			P = (Projectile)projectiles.get( i );
			P.update();
			if ( P.tick >= P.duration ) {
				// spawn new ones
				posX = P.x;
				posY = P.y;
				for ( i2 = 0; i2 < Stage.size(); i2++ ) {
					S = (SpawnEntry)Stage.get( i2 );
					if ( S != null ) {
						T = Actor.find( (int)S.id, S.group );
						if ( T != null ) {
							// random speed
							projectileSpeed = 8 + MathUtil.random( 5 );
							// finish aiming and add to list
							P2 = new Projectile();
							hx = T.x - posX;
							hy = (T.y-(T.height/2)) - posY;
							P2 = aimProjectile( hx, hy, P2 );
							P2.target = T;
							effects.add( P2 );
						}
					}
				}
				// blast
				EffectPlayer.spawn( (short)57, 0, posX, posY, facing, layer );
				// fill up with untargeted shots
				if ( effects.size() < 8 ) {
					for ( i2 = 0; i2 < 8 - projectiles.size(); i2++ ) {
						projectileSpeed = 8 + MathUtil.random( 5 );
						// finish aiming and add to list
						P2 = new Projectile();
						P2 = aimProjectile( MathUtil.randomOffset( 120 ), MathUtil.randomOffset( 50 ), P2 );
						effects.add( P2 );
					}
				}
				// get rid of projectile
				projectiles.remove( P );
				i--;
			}
		}

		// run particle streams
		for ( i = 0; i < effects.size(); i++ ) {
			P = (Projectile)effects.get( i );
			P.update();
			// The hit fires only on the update where tick equals duration, and the else-if skips
			// the removal check on that update.
			if ( P.tick == P.duration ) {
				if ( P.target != null ) {
					// hit the target
					EffectPlayer.spawn( (short)1, 0, P.x+MathUtil.randomOffset(5), P.y+MathUtil.randomOffset(5), facing, layer );
					hitTarget( 0, P.target );
				}
			} else if ( P.tick > P.duration + 8 ) {
				// Each shot is kept until its tick passes duration + 8, so the trailing effect
				// finishes before it is removed.
				effects.remove( P );
				i--;
			}
		}

		// done
		if ( frame >= hitFrame && effects.size() == 0 && projectiles.size() == 0) {
			endAttack();
		}
	}

	/**
	 * Shifts its own position by originX once, then fires two shots per resolved actor plus
	 * untargeted filler shots from jittered points around that position.
	 */
	private void runWaveBurst() {
		// offset x for separation
		if ( frame == 2 ) {
			// With posX 100 and originX 20, posX becomes 120 and originX 120, so originX then
			// stores the shifted launch point.
			posX += originX;
			originX = posX;
			originY = posY;
		}

		int i, i2;
		Projectile P;
		SpawnEntry S;
		Actor T;
		int hx, hy;
		if ( frame == 10 ) {
			for ( i = 0; i < Stage.size(); i++ ) {
				S = (SpawnEntry)Stage.get( i );
				if ( S != null ) {
					T = Actor.find( (int)S.id, S.group );
					if ( T != null ) {
						for ( i2 = 0; i2 < 2; i2++ ) {
							// spawn projectile initial movement
							P = new Projectile();
							// jitter the launch point
							if ( facing == 0 ) {
								// Jitter moves x by up to random(10) forward when facing is 0 and
								// backward otherwise, and y by randomOffset(25).
								posX += MathUtil.random( 10 );
							} else {
								posX -= MathUtil.random( 10 );
							}
							posY += MathUtil.randomOffset( 25 );
							// initial aim
							hx = T.x - posX;
							hy = (T.y-(T.height/2)) - posY;
							P = aimProjectile( hx, hy, P );
							P.mode = directionFromAngle( MathUtil.angle( hx, hy ) );
							// launch effect
							EffectPlayer.spawn( (short)3, 0, posX, posY, facing, layer );
							// only the first shot deals the hit
							if ( i2 == 0 ) {
								P.target = T;
							}
							// start going
							projectiles.add( P );
							// restore position
							posX = originX;
							posY = originY;
						}
						
					}

				}
			}
			// fill up with untargeted shots
			if ( projectiles.size() < 8 ) {
				for ( i2 = 0; i2 < 8 - projectiles.size(); i2++ ) {
					// spawn projectile initial movement
					P = new Projectile();
					// jitter the launch point
					if ( facing == 0 ) {
						posX += MathUtil.random( 10 );
					} else {
						posX -= MathUtil.random( 10 );
					}
					posY += MathUtil.randomOffset( 25 );
					// initial aim
					hx = 120 + MathUtil.randomOffset( 30 );
					hy = MathUtil.randomOffset( 50 );
					if ( facing == 0 ) {
						hx = -hx;
					} 
					P = aimProjectile( hx, hy, P );
					P.mode = directionFromAngle( MathUtil.angle( hx, hy ) );
					// launch effect
					EffectPlayer.spawn( (short)3, 0, posX, posY, facing, layer );
					// start going
					projectiles.add( P );
					// restore position
					posX = originX;
					posY = originY;
				}
			}
		}

		// run projectiles
		for ( i = 0; i < projectiles.size(); i++ ) {
			P = (Projectile)projectiles.get( i );
			P.update();
			// done with projectile
			if ( P.tick == P.duration ) {
				if ( P.target != null ) {
					EffectPlayer.spawn( (short)1, 0, P.x+MathUtil.randomOffset(5), P.y+MathUtil.randomOffset(5), facing, layer );
					hitTarget( 0, P.target );
				}
			}
			// This check is separate from the hit check, so a shot past duration + 10 is removed
			// whether or not it hit.
			if ( P.tick > P.duration + 10 ) {
				// get rid of projectile
				projectiles.remove( P );
				i--;
			}
		}

		// done
		if ( frame >= hitFrame && projectiles.size() == 0 ) {
			endAttack();
		}
	}

	/**
	 * Jitters the view, then repeatedly hides it and pops it near the target, hitting on a timer
	 * and scattering particles, before returning to the origin at hitFrame.
	 */
	private void runEmitterCycle() {

		// There is no return after endAttack, so the rest of this method still runs in the frame
		// that ends the attack.
		if (( frame >= hitFrame && projectiles.size() == 0 )  || isSideReady( 1 )) {
			if ( !isSideReady( 1 ) ) Viewport.hidden = false;
			endAttack();
		}
		// Frames 0 and 4 shift the view 3 px right and frames 2 and 8 shift it 3 px left; other
		// frames up to 8 change nothing.
		if ( frame <= 8 ) {
			if ( frame == 0 || frame == 4 ) {
				Viewport.x = posX+3;
			}
			if ( frame == 2 || frame == 8 ) {
				Viewport.x = posX-3;
			}
		} else if ( frame < hitFrame ) {
			if ( frame == 10 ) {
				// The hits fall on frame 10 and on every later multiple of 4 below hitFrame, such
				// as 12, 16 and 20.
				spawnParticles( 0, targetX + MathUtil.randomOffset( 30 ), ( targetY - 10 ) + MathUtil.randomOffset( 30 ), MathUtil.randomRange( 2, 5 ) );
				hitTarget( 0, target );
			} else if ( frame % 4 == 0 ) {
				spawnParticles( MathUtil.random( 4 ), targetX + MathUtil.randomOffset( 30 ), ( targetY - 10 ) + MathUtil.randomOffset( 30 ), MathUtil.randomRange( 2, 5 ) );
				hitTarget( 0, target );
			}
			// A hidden view reappears with a 1-in-5 chance per frame; a visible one hides with a
			// 1-in-3 chance and moves near the target.
			if ( Viewport.hidden ) {
				if ( MathUtil.random( 5 ) == 0 ) {
					Viewport.hidden = false;
				}
			} else {
				if ( MathUtil.random( 3 ) == 0 ) {
					Viewport.hidden = true;
					Viewport.x = targetX + MathUtil.randomOffset( 30 );
					Viewport.y = targetY + MathUtil.randomOffset( 30 );
				}
			}
			// spawn explosions occasionally
			Particle P;
			// These particles use lifetime 3 and go into the same list that the loop below updates
			// and removes.
			if ( MathUtil.random( 5 ) == 0 ) {
				P = new Particle();
				P.x = targetX + MathUtil.randomOffset( 30 );
				P.y = targetY + MathUtil.randomOffset( 30 );
				P.type = 4;
				P.lifetime = 3; 
				P.facing = ( MathUtil.random( 2 ) == 0 ? 0 : 2 );
				projectiles.add( P );
				// small shake
				shake( 3, 5, 10, false );
			}
		}
		// particle at the origin
		if ( frame == ( hitFrame - 2 ) ) {
			Particle P;
			P = new Particle();
			P.x = originX;
			P.y = originY;
			P.type = 4;
			P.lifetime = 2; 
			P.facing = facing;
			projectiles.add( P );
		}

		// return to the origin
		if ( frame == hitFrame ) {
			Viewport.hidden = false;
			Viewport.x = originX;
			Viewport.y = originY;
		}

		// run particles
		Particle P;
		int i;
		// Every entry is cast to Particle, so this list must hold only Particles here.
		for ( i = 0; i < projectiles.size(); i++ ) {
			P = (Particle)projectiles.get( i );
			P.update();
			// done with particle
			if ( P.age >= P.lifetime ) {
				// get rid of particle
				projectiles.remove( P );
				i--;
			}
		}
	}

	/**
	 * Adds `noob` particles in one of four layouts picked by case_; other case values, or a count
	 * of zero or less, add nothing.
	 */
	private void spawnParticles( int case_, int spx, int spy, int noob )
	{
		Particle P;
		int i;
		// Case 0 lays particles in a row 7 px apart, going right when facing is 2, and launches
		// them upward with vy -7.
		if ( case_ == 0 ) {
			for ( i = 0; i < noob; i++ ) {
				P = new Particle();
				P.y = spy;
				if ( facing == 2 ) {
					P.x = spx + ( i * 7 );
				} else {
					P.x = spx - ( i * 7 );
				}
				P.vy = -7; 
				P.type = 2;
				P.lifetime = 5; 
				P.facing = ( MathUtil.random( 2 ) == 0 ? 0 : 2 );
				projectiles.add( P );
			}
		} else if ( case_ == 1 ) {
			// Cases 1-3 stack particles 7 px apart downward; case 1 always drifts left, while
			// cases 2 and 3 drift 3 px toward negative x, flipping to positive when facing is 0.
			for ( i = 0; i < noob; i++ ) {
				P = new Particle();
				P.y = spy+(i*7);
				P.x = spx;
				P.vx = -5; 
				P.type = 3;
				P.lifetime = 5; 
				P.facing = ( MathUtil.random( 2 ) == 0 ? 0 : 2 );
				projectiles.add( P );
			}
		} else if ( case_ == 2 ) {
			for ( i = 0; i < noob; i++ ) {
				P = new Particle();
				P.y = spy+(i*7);
				P.x = spx;
				P.vx = -3; 
				if ( facing == 0 ) P.vx = 3;
				P.type = 0;
				P.lifetime = 4; 
				P.facing = ( MathUtil.random( 2 ) == 0 ? 0 : 2 );
				projectiles.add( P );
			}
		} else if ( case_ == 3 ) {
			for ( i = 0; i < noob; i++ ) {
				P = new Particle();
				P.y = spy+(i*7);
				P.x = spx;
				P.vx = -3; 
				if ( facing == 0 ) P.vx = 3;
				P.type = 1;
				P.lifetime = 4; 
				P.facing = ( MathUtil.random( 2 ) == 0 ? 0 : 2 );
				projectiles.add( P );
			}
		}
	}

	/**
	 * Teleports beside the target, steps in, lifts itself and the target, hits twice, and ends
	 * once its particles have expired.
	 */
	private void runDashCharge() {
		// initialize
		if ( frame == 2 ) {
			int cx;
			cx = 14;
			if ( facing == 2 ) cx = -14;
			// Starts 14 px to one side of the target and stands half the view height above
			// targetY.
			posX = targetX + cx;
			posY = targetY - ( Viewport.height / 2 );
			Viewport.x = posX;
			Viewport.y = targetY;
		}
		if ( frame == 4 ) {
			Viewport.hidden = false;
		}

		// step forward
		if ( frame == 5 ) {
			int cx;
			cx = -14;
			if ( facing == 2 ) cx = 14;
			// The step cancels the frame-2 offset, so posX ends equal to targetX whichever way the
			// boss faces.
			posX += cx;
			// barrage
			Particle P;
			int i;
			for ( i = 0; i < 3; i++ ) {
				P = new Particle();
				P.y = posY;
				if ( facing == 2 ) {
					P.x = posX + ( i * 7 );
				} else {
					P.x = posX - ( i * 7 );
				}
				P.vy = -10;
				P.type = 2;
				P.lifetime = 5;
				projectiles.add( P );
			}
		}

		// lift
		if ( frame > 5 ) {
			if ( frame < 11 ) {
				// Frames 6-10 raise the view by 0-40 and the target by 0-48, then frames 11-14
				// hold 50/60 while drifting 5 px per frame.
				Viewport.liftY = 10 * ( frame - 6 );
				target.liftY = 12 * ( frame - 6 );
			} else if ( frame < 15 ) {
				Viewport.liftY  = 50;
				target.liftY  = 60;
				Viewport.moveX = -5;
				if ( facing == 0 ) Viewport.moveX = 5;
			} else {
				Viewport.moveX = 0;
			}
		}

		// hit the target
		if ( frame == 8 ) {
			hitTarget( 0, target);
		}

		// move particles
		Particle P;
		int i;
		for ( i = 0; i < projectiles.size(); i++ ) {
			P = (Particle)projectiles.get( i );
			P.update();
			// done with particle
			if ( P.age >= P.lifetime ) {
				// get rid of particle
				projectiles.remove( P );
				i--;
			}
		}

		// second hit
		if ( frame == 13 ) {
			hitTarget( 1, target );
			for ( i = 0; i < 3; i++ ) {
				P = new Particle();
				// Spawns from the lifted height, posY minus 50 at frame 13, after the update loop,
				// so these particles first move on the next frame.
				P.y = posY - Viewport.liftY + ( i * 7 );
				P.x = posX;
				P.vx = -3; 
				if ( facing == 0 ) P.vx = 3;
				P.type = 0;
				P.lifetime = 4;
				projectiles.add( P );
			}
		}

		// done
		if ( frame >= hitFrame ) {
			// The shake and the liftY reset wait until every particle has expired, even when
			// hitFrame has already passed.
			if ( projectiles.size() == 0 ) {
				shake( 3, 5, 10, false );
				Viewport.liftY = 0;
				endAttack();
			}
			
		}
	}

}
