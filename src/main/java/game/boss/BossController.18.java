/*
 * Runs a boss's timed attack sequences, draws their sprites, and settles bullet damage onto
 * enemies. The play methods read the shared frame counter against duration. They move the attacker
 * beside target, spawn hit effects, lift or push the target, and call reset once the sequence runs
 * out or the target is gone. The draw methods read the same frame, facing, base position and the
 * projectiles and particles lists to choose sprite frames and positions. updateDamageList copies
 * damage and effect data from matching bullets into spawns by targetId. applyDamage walks a bullet
 * list to lower enemy HP, runs applyHitEffects, shows damage numbers and calls onKilled when HP
 * reaches zero.
 */
package game.boss;

import game.com.silvershield.haitacVN.Character;
import game.com.silvershield.haitacVN.ObjectList;

/**
 * Inherited fields such as frame, duration, facing, direction, baseX, baseY, stepX, effectX,
 * effectY and the sheets are shared by every play and draw method, so one sequence's writes are
 * seen by the others.
 */
public final class BossController extends Actor
{
    /** Base x position of the body sprite */
    private int accumulatedX;

    /** Sprite offsets from the base position, one {x, y} pair per step */
    private int[][] offsets;

    /** The character the attack is aimed at */
    private Enemy target;

    /** Missiles vector */
    private ObjectList projectiles;

    /** Particles vector */
    private ObjectList particles;

    /**
     * Steps the repeated strike sequence, placing the attacker beside the
     * target on every tenth frame.
     */
    private void playCastPhase()
    {
        // The sequence ends when frame reaches duration or when isTargetGone(3) reports the target
        // gone, and nothing else runs that frame.
        if( frame >= duration || isTargetGone( 3 ) )
        {
            // The attacker is shown again before reset unless isTargetGone(1) holds.
            if( !isTargetGone( 1 ) )
                state.hidden = false;
            reset();
            return;
        }
        // Within frames 6 to 34 this hides the attacker on frames 10, 11, 20, 21, 30 and 31, so it
        // blinks out around each jump beside the target.
        if( ( frame % 10 > 9 || frame % 10 <= 1 ) && ( frame > 5 && frame < 35 ) )
        {
            state.hidden = true;
        }
        else
        {
            state.hidden = false;
        }
        // Only frames 20 and 30 flip facing, so the first jump at frame 10 keeps the starting side
        // and each later one crosses to the other side.
        if( frame == 10 || frame == 20 || frame == 30 )
        {
            if( frame > 10 )
            {
                this.flipFacing();
                // direction is -1 unless facing is 2. The attacker is placed 30 units behind the
                // target along it: target.x 200 with direction 1 gives state.x 170.
                direction = -1;
                if( facing == 2 )
                {
                    direction = 1;
                }
                state.facing = facing;
            }
            
            state.x = target.x - direction * 30;
            state.y = target.y;
            
        }
        // Within frames 10 to 39, hits land when frame % 10 is 2 or 7, which gives six hits on
        // frames 12, 17, 22, 27, 32 and 37.
        if( frame < 40 && frame >= 10 )
        {
            if( frame % 10 == 2 || frame % 10 == 7 )
            {
                rollVelocity( 5, 5, 10, true );
                // effect at the attacker
                Effects2.spawnEffect( (short) 36, 0, state.x
                        + direction * 25, state.y - state.elevation
                        - ( state.height / 3 << 1 ) + 10, facing, caster );

                // effect on the target
                Effects2.spawnEffect( (short) 25, 0, target.x - direction * 5,
                        target.y - target.height / 2 + MathUtil.random( 10 ), facing,
                        caster );
                // Called after both effects are spawned, on every hit frame.
                adjustTarget( 0, target );
            }
        }
        // Frame 42 hides the attacker, flips it back and returns it to baseX and baseY, after the
        // last hit on frame 37.
        if( frame == 42 )
        {
            state.hidden = true;
            this.flipFacing();
            direction = -1;
            if( facing == 2 )
            {
                direction = 1;
            }
            state.facing = facing;
            state.x = baseX;
            state.y = baseY;
        }
    }

    /**
     * Steps the shorter strike sequence; skill 187 adds extra effects.
     */
    private void playSummonPhase()
    {
        // Same exit rule as playCastPhase: reset on duration or a gone target, restoring
        // visibility unless isTargetGone(1).
        if( frame >= duration || isTargetGone( 3 ) )
        {
            if( !isTargetGone( 1 ) )
                state.hidden = false;
            reset();
            return;
        }
        // Hides the attacker only on frames 10, 11, 20 and 21, the two frames at and after each
        // mid-sequence jump.
        if( ( frame % 10 > 9 || frame % 10 <= 1 ) && ( frame > 5 && frame < 25 ) )
        {
            state.hidden = true;
        }
        else
        {
            state.hidden = false;
        }
        // Unlike playCastPhase, the first jump happens on frame 1 and every jump, the first
        // included, flips facing before placing the attacker 30 units behind the target.
        if( frame == 1 || frame == 10 || frame == 20 )
        {
            this.flipFacing();
            direction = -1;
            if( facing == 2 )
            {
                direction = 1;
            }
            state.facing = facing;
            
            state.x = target.x - direction * 30;
            state.y = target.y;
            
        }
        // Hits land on frames 2, 7, 12, 17 and 22, the frames below 24 where frame % 10 is 2 or 7.
        if( frame < 24 )
        {
            if( frame % 10 == 2 || frame % 10 == 7 )
            {
                // Effect 108 variant 7 marks only the hits on frames 2, 12 and 22, but skill 187
                // gets it on every hit.
                if( frame % 10 == 2 || skillId == 187 )
                {
                    Effects2.spawnEffect( (short) 108,7, target.x - direction * 5,
                        target.y - target.height / 2 + MathUtil.random( 10 ), facing,
                        caster );
                }
                // The attacker effect's y uses two thirds of height: height 60 gives 60 / 3 = 20,
                // shifted left to 40, so y - elevation - 40 + 10.
                rollVelocity( 5, 5, 10, true );
                
                // effect at the attacker
                Effects2.spawnEffect( (short) 36, 0, state.x
                        + direction * 25, state.y - state.elevation
                        - ( state.height / 3 << 1 ) + 10, facing, caster );

                // effect on the target
                Effects2.spawnEffect( (short) 25, ( skillId == 187 ) ? 4:0, target.x - direction * 5,
                        target.y - target.height / 2 + MathUtil.random( 10 ), facing,
                        caster );
                
                // Skill 187 adds effect 119 variant 2 half the attacker's height up, 25 units
                // ahead.
                if(skillId == 187)
                    Effects2.spawnEffect( (short) 119, 2, state.x
                            + direction * 25, state.y - state.height / 2 + 2, (byte)state.facing, caster );
                
                // Skill 187 also uses variant 4 of the target effect 25 in place of 0.
                adjustTarget( 0, target );
            }
        }
        // Frame 22 is also a hit frame. The hit block above runs first, so the last hit lands
        // before the attacker is hidden and sent back to base.
        if( frame == 22 )
        {
            state.hidden = true;
            this.flipFacing();
            direction = -1;
            if( facing == 2 )
            {
                direction = 1;
            }
            state.facing = facing;
            state.x = baseX;
            state.y = baseY;
        }
    }

    /**
     * Steps the finishing sequence: the target is lifted, struck in the air
     * and thrown down.
     */
    private void playFinishPhase()
    {
        // Ends on duration or when isTargetGone(3) holds; pushX is cleared only when the target is
        // still present, so it does not keep sliding.
        if( frame >= duration || isTargetGone( 3 ) )
        {
            if( !isTargetGone( 3 ) )
            {
                state.hidden = false;
                target.pushX = 0;
            }
            reset();
            return;
        }
        // At frame 10 the attacker jumps behind the target without flipping facing.
        if( frame == 10 )
        {
            state.x = target.x - direction * 30;
            state.y = target.y;
            
        }
        // Two ground hits on frames 12 and 17. Skill 177 swaps the attacker effect 36 for effects
        // 19 and 108 variant 1, while the target effect 25 is shared.
        if( frame == 12 || frame == 17 )
        {
            // effect at the attacker
            
            if( skillId == 177 )
            {
                Effects2.spawnEffect( (short) 19, 0, state.x
                        + direction * 25, state.y - state.elevation
                        - ( state.height / 3 << 1 ) + 10, facing, caster );
                Effects2.spawnEffect( (short)108 , 1, state.x
                        + direction * 25, state.y - state.elevation
                        - ( state.height / 3 << 1 ) + 10, facing, caster );
            }
            else
            Effects2.spawnEffect( (short) 36, 0, state.x
                    + direction * 25, state.y - state.elevation
                    - ( state.height / 3 << 1 ) + 10, facing, caster );

            // effect on the target
            Effects2.spawnEffect( (short) 25, 0, target.x - direction * 5,
                    target.y - target.height / 2 + MathUtil.random( 10 ), facing, caster );
        }
        // Frame 20 starts the lift with speed 35 and hides the attacker until frame 25.
        if( frame == 20 )
        {
            liftSpeed = 35;
            state.hidden = true;
        }
        // The target takes liftHeight before it grows, and speed falls by 5 to 0. Starting from L
        // over frames 20 to 27, elevation runs L, L+35, L+65, L+90, L+110, L+125, L+135, L+140.
        if( frame >= 20 && frame <= 27 )
        {
            target.elevation = liftHeight;
            liftHeight = liftHeight + liftSpeed;
            if( liftSpeed > 0 )
                liftSpeed = liftSpeed - 5;
            // Called with -1 during the lift, where the ground hits used 0.
            adjustTarget( -1, target );
        }
        // Unhiding at frame 25 comes after the frame-23 jump, so the attacker appears already in
        // the air.
        if( frame == 25 )
        {
            state.hidden = false;
        }

        // Frame 23 puts the attacker at elevation 105 on the far side of the target and spawns
        // timed effect 30 with 400 at its new position.
        if( frame == 23 )
        {
            state.elevation = 105;
            this.flipFacing();
            direction = -1;
            if( facing == 2 )
            {
                direction = 1;
            }
            state.facing = facing;
            state.x = target.x - direction * 30;
            Effects2.spawnTimedEffect( (short) 30, 0, state.x
                    - direction * 5, state.y - state.height / 2
                    - state.elevation, 400, facing, caster );
        }

        // Holds the attacker at 105 through frame 40, and from frame 27 pins the target at 105
        // too, overriding the lift value written earlier in the same frame.
        if( frame >= 23 && frame <= 40 )
        {
            state.elevation = 105;
            if( frame >= 27 )
                target.elevation = 105;
            adjustTarget( -1, target );
        }
        // Frame 40 lands the aerial hit and resets the lift to height 120 and speed 10 for the
        // fall that follows.
        if( frame == 40 )
        {
            rollVelocity( 5, 5, 10, true );
            if( skillId == 177 )
            {
                Effects2.spawnEffect( (short) 19, 0, state.x
                        + direction * 25, state.y - state.elevation
                        - ( state.height / 3 << 1 ) + 10, facing, caster );
                Effects2.spawnEffect( (short)108, 1, state.x
                        + direction * 25, state.y - state.elevation
                        - ( state.height / 3 << 1 ) + 10, facing, caster );
            }
            else
            {
                Effects2.spawnEffect( (short) 36, 0, state.x
                    + direction * 25, state.y - state.elevation
                        - ( state.height / 3 << 1 ) + 10, facing, caster );
                Effects2.spawnEffect( (short) 35, 0, target.x - direction * 5,
                    target.y - target.elevation - target.height / 2, facing, caster );
            }
            liftSpeed = 10;
            liftHeight = 120;

        }
        // The fall subtracts a growing speed: 120 becomes 110, 95, 75, 50, 20 and then -15 on
        // frame 46, which is clamped to 0. The target is pushed 15 units per frame along
        // direction.
        if( frame >= 41 && frame <= 46 )
        {
            liftHeight = liftHeight - liftSpeed;
            target.elevation = liftHeight;
            liftSpeed = liftSpeed + 5;
            if( target.elevation < 0 )
            {
                target.elevation = 0;
            }
            target.pushX = direction * 15;
            state.refresh();
        }
        // pushX keeps its frame-46 value through frame 47 and is cleared from frame 48 on.
        if( frame > 47 )
            target.pushX = 0;

    }

    /**
     * Steps the triple strike sequence; skills 186 and 218 add extra effects.
     */
    private void playStrikePhase()
    {
        // Same exit rule as playFinishPhase: pushX and visibility are restored only when the
        // target is not gone.
        if( frame >= duration || isTargetGone( 3 ) )
        {
            if( !isTargetGone( 3 ) )
            {
                state.hidden = false;
                target.pushX = 0;
            }
            reset();
            return;
        }
        // Frame 1 places the attacker 30 units behind the target without flipping, and it stays
        // there for all three hits.
        if( frame == 1 )
        {
            state.x = target.x - direction * 30;
            state.y = target.y;
        }
        // Three hits on frames 7, 10 and 13. adjustTarget runs before the effects, and skill 218
        // uses attacker effect variant 1 on the outer hits only while skill 186 uses target effect
        // variant 4 on all three.
        if( frame == 7 || frame == 10 || frame == 13 )
        {
            adjustTarget( 0, target );
            // effect at the attacker
            Effects2.spawnEffect( (short) 36, skillId == 218 && frame != 10 ? 1 : 0,
                    state.x + direction
                            * 25, state.y - state.elevation
                            - ( state.height / 3 << 1 ) + 10, facing, caster );
            // effect on the target
            Effects2.spawnEffect( (short) 25, skillId == 186 ? 4 : 0, target.x
                    - direction * 5, target.y - target.height
                    / 2 + MathUtil.random( 10 ), facing, caster );
            // The middle hit on frame 10 adds effect 108 variant 7 and a skill-specific effect
            // 119: variant 1 at 25 units for 186, variant 4 at 20 units for 218.
            if( frame == 10 )
            {
                Effects2.spawnEffect( (short) 108, 7, state.x
                        + direction * 25, state.y - state.elevation
                        - ( state.height / 3 << 1 ) + 10, facing, caster );
                if( skillId == 186)
                    Effects2.spawnEffect( (short) 119, 1, state.x
                        + direction * 25, state.y - state.height / 2 + 2, facing, caster );
                if( skillId == 218)
                    Effects2.spawnEffect( (short) 119, 4, state.x
                        + direction * 20, state.y - state.height / 2 + 2, facing, caster );
            }
        }
    }

    /**
     * Draws the body frames at the attacker's position during frames 15-20
     * and 25-30.
     * 
     * @param g the drawing target
     */
    private void drawWarmup( Character g )
    {
        // (frame - 11) / 3 maps frames 15 to 20 to body frames 1, 1, 2, 2, 2, 3.
        if( frame >= 15 && frame <= 20 )
        {
            bodySheet.drawFrame( ( frame - 11 ) / 3, state.x + effectX, state.y
                    + effectY, facing, 3, g );
        }
        else if( frame >= 25 && frame <= 30 )
        {
            // (frame - 25) / 3 maps frames 25 to 30 to body frames 0, 0, 0, 1, 1, 1, drawn 10
            // units lower.
            bodySheet.drawFrame( ( frame - 25 ) / 3, state.x + effectX, state.y
                    + effectY + 10, facing, 3, g );
        }
    }

    /**
     * Draws one body frame at an offset from the base position during
     * frames 11-17.
     * 
     * @param g the drawing target
     */
    private void drawSideEffect( Character g )
    {
        // Frames 11 and 12 draw body frame 0 at offsets[0], and frames 13 to 17 draw body frame 1
        // at offsets[1], both relative to baseX and baseY.
        if( frame > 10 && frame < 18 )
        {
            int ex = baseX + offsets[1][0];
            int ey = baseY + offsets[1][1];
            int dir = 1;
            if( frame < 13 )
            {
                ex = baseX + offsets[0][0];
                ey = baseY + offsets[0][1];
                dir = 0;
            }

            bodySheet.drawFrame( dir, ex, ey, facing, 3, g );
        }

    }

    /**
     * This method draws the body of the BossController
     * 
     * @param g the drawing target
     */
    private void drawBody( Character g )
    {
        // The body is drawn only while frame is below duration, but missiles and particles below
        // are drawn on every call.
        if( frame < duration )
        {
            int ex = accumulatedX;
            // apply transform offset for body:
            int dir = frame / 2;
            // Frames 17 to 22 count down as 22 - frame, giving 5, 4, 3, 2, 1, 0. From frame 19 the
            // body moves by stepX, and from frame 21 by twice stepX.
            if( frame > 16 )
            {
                dir = 22 - frame;
                if( frame > 20 )
                    ex += stepX << 1;
                else if( frame > 18 )
                    ex += stepX;
            }
            else if( frame >= 4 )
            {
                // Frames 4 to 16 hold pose 2. frame / 2 gives only 0 or 1 for frames 0 to 3, so
                // the remap to 3 just after affects frames 4 to 16 and frame 20.
                dir = 2;
            }
            if( dir == 2 )
                dir = 3;

            // apply the single offset for body position :
            if( frame >= 10 && frame <= 12 )
                ex = accumulatedX + stepX;

            // Frames 10 to 12 override x to accumulatedX plus one stepX, whatever the branch above
            // chose.
            bodySheet.drawFrame( dir, ex, baseY, facing, 3, g );
        }

        // draw all missiles:
        for( int i = 0; i < projectiles.size(); ++i )
        {
            // Every missile uses altSheet frame 0, while particles cycle weaponSheet frames by age
            // modulo frameCount.
            Missile missile = (Missile) projectiles.elementAt( i );
            altSheet.drawFrame( 0, missile.x, missile.y, facing, 3,
                    g );
        }

        // draw all particles:
        for( int i = 0; i < particles.size(); ++i )
        {
            Missile missile = (Missile) particles.elementAt( i );
            weaponSheet.drawFrame( ( missile.age % weaponSheet.frameCount ), missile.x,
                    missile.y, facing, 3, g );
        }
    }

    /**
     * Uses the same frame schedule as drawBody but from baseX, and it has no remap, so frames 4 to
     * 16 and 20 draw body frame 2. Missiles use their own frame through drawSprite, and particles
     * are not drawn.
     */
    private void drawBodyLocal( Character g )
    {

        if( frame < duration )
        {
            int ex = baseX;
            // apply transform offset for body:
            int dir = frame / 2;
            if( frame > 16 )
            {
                dir = 22 - frame;
                if( frame > 20 )
                    ex += stepX << 1;
                else if( frame > 18 )
                    ex += stepX;
            }
            else if( frame >= 4 )
            {
                dir = 2;
            }

            // apply the single offset for body position :
            if( frame >= 10 && frame <= 12 )
                ex = baseX + stepX;

            bodySheet.drawFrame( dir, ex, baseY, facing, 3, g );
        }

        // draw all missiles:
        for( int i = 0; i < projectiles.size(); ++i )
        {
            Missile missile = (Missile) projectiles.elementAt( i );
            this.drawSprite( g, altSheet, missile.frame, missile.x, missile.y );
        }

    }

    /**
     * i shifts the altSheet pose 6 units up on frame 28 only. fx is 0 before frame 28, 5 on frame
     * 28 and 10 after, and widens the beam past effectX.
     */
    private void drawShadowLayers( Character g )
    {
        int i = 0;
        int fx = 5;
        if( frame == 28 )
        {
            i = -6;
        }
        else if( frame > 28 )
        {
            i = 0;
            fx = 10;
        }
        else
        {
            fx = 0;
        }

        // This section draws the beam from the effect point to each missile
        for( int j = 0; j < projectiles.size(); j++ )
        {
            // Each beam is three filled bands 14, 12 and 8 high, centred on effectY and drawn
            // widest first, so each narrower band lies on top.
            Missile ml = (Missile) projectiles.elementAt( j );
            // With effectX 100, missile x 160 and fx 10, facing 2 fills from 90 with width 70,
            // covering 90 to 160. Other facings fill from 40 with width 70, covering 40 to 110.
            if( facing == 2 )
            {
                g.setColor( -820712 );
                g.fillRect( effectX - fx,
                        effectY - 7, MathUtil
                                .abs( ml.x - effectX ) + fx, 14 );
                g.setColor( -791797 );
                g.fillRect( effectX - fx,
                        effectY - 6, MathUtil
                                .abs( ml.x - effectX ) + fx, 12 );
                g.setColor( -131587 );
                g.fillRect( effectX - fx,
                        effectY - 4, MathUtil
                                .abs( ml.x - effectX ) + fx, 8 );
            }
            else
            {
                g.setColor( -820712 );
                g.fillRect(
                        effectX
                                - MathUtil.abs( ml.x - effectX ), effectY - 7, MathUtil.abs( ml.x - effectX )
                                + fx, 14 );
                g.setColor( -791797 );
                g.fillRect(
                        effectX
                                - MathUtil.abs( ml.x - effectX ), effectY - 6, MathUtil.abs( ml.x - effectX )
                                + fx, 12 );
                g.setColor( -131587 );
                g.fillRect(
                        effectX
                                - MathUtil.abs( ml.x - effectX ), effectY - 4, MathUtil.abs( ml.x - effectX )
                                + fx, 8 );
            }
            // The missile sprite is drawn after its beam so it sits over the beam's end.
            effectSheet.drawFrame( 0, ml.x, ml.y, facing, 3, g );
        }
        // fx is negated for facing 2, so the pose shifts the other way. The pose steps 2, 1, 0
        // across frames 9 to 15, 16 and 17, then 18 to 41.
        if( ( frame > 8 ) && ( frame < 42 ) )
        {
            if( facing == 2 ) fx = -fx;
            int pose;
            if( frame < 16 )
                pose = 2;
            else if( frame == 16 || frame == 17 )
                pose = 1;
            else
                pose = 0;

            altSheet.drawFrame( pose, baseX + fx, baseY + 38 + i,
                    facing, 33, g );
        }

        // Frames 18 to 20 draw weaponSheet frame frame % frameCount at the effect point.
        if( frame >= 18 && frame <= 20 )
        {
            weaponSheet.drawFrame( ( frame % weaponSheet.frameCount ), effectX, effectY, facing,
                    3, g );
        }

        // draw the body parts:
        if( frame < 12 )
        {
            // indicate frame changes:
            int dir = 1 + frame / 2 % 2;
            // 1 + frame / 2 % 2 alternates body frames 1 and 2 every two frames, for example frame
            // 4 gives 1 and frame 6 gives 2. Frames 0, 1, 10 and 11 use frame 0.
            if( frame < 2 || frame > 9 )
                dir = 0;

            bodySheet.drawFrame( dir, baseX, baseY, facing, 17, g );
        }
        // draw cool-down sequence:
        if( frame > 40 )
        {
            // indicate frame changes:
            int dir = 1 + frame / 2 % 2;
            // The cool-down alternates the same way on frames 41 to 46 and settles on frame 0 from
            // 47.
            if( frame > 46 )
                dir = 0;
            bodySheet.drawFrame( dir, baseX, baseY, facing, 17, g );
        }
    }

    private void drawEffectsOverlay( Character g )
    {
        // draw special effects:
        for( int i = 0; i < particles.size(); ++i )
        {
            Particle p;
            // Particles with step 0, 1 or 2 count weaponSheet frames down as 2, 1, 0. From step 3
            // the attacker's own image is drawn at the particle.
            if( ( p = (Particle) particles.elementAt( i ) ).step < 3 )
            {
                weaponSheet.drawFrame( 2 - p.step, p.x, p.y,
                        facing, 33, g );
            }
            else
            {
                // draw the attacker's image at the particle:
                state.drawAt(
                        g, p.x, p.y, state.pose, state.facing, true );
            }

            // The extra body sprite sits 20 units left of the particle, or right of it when facing
            // is 2, and half the attacker's height up.
            int ex = -20;
            // adjust the display effect based on the direction of the
            // character:
            if( facing == 2 )
            {
                ex = 20;
            }
            if( frame > 20 )
            {
                // frameDelay divides here, so it must be nonzero. drawPulse rewrites the shared
                // frameDelay to 4 or 2.
                bodySheet.drawFrame( ( ( frame / frameDelay ) % bodySheet.frameCount ),
                        p.x
                                + ex, p.y - state.height / 2,
                        facing, 3, g );
            }
        }

        // After frame 20 the body cycle is also drawn at the base position, once per call rather
        // than once per particle.
        if( frame > 20 )
        {
            bodySheet.drawFrame( ( ( frame / frameDelay ) % bodySheet.frameCount ), baseX, baseY,
                    facing, 3, g );
        }
    }

    /**
     * this method draw the effect of move as a trail :
     * 
     * @param g the drawing target
     */
    private void drawTrail( Character g )
    {
        // Drawing tied to the attacker is skipped when state is null, but the base-position
        // sprites and missiles below are still drawn.
        if( state != null )
        {
            if( frame == 1 )
            {
                altSheet.drawFrame( 0, baseX, baseY + state.height / 2, facing, 33,
                        g );
            }

            // On frames 9 to 11 and 26 to 32, body frame 2 is drawn 16 units ahead, or behind when
            // facing is 0, half the attacker's height up.
            if( ( frame >= 9 && frame <= 11 ) || ( frame > 25 && frame < 33 ) )
            {
                int ex = 16;
                if( facing == 0 )
                    ex = -16;
                bodySheet.drawFrame( 2, state.x + ex, state.y
                        - state.height / 2 + 2, facing, 3, g );
            }
        }

        if( frame >= 12 && frame <= 15 )
        {
            // (frame - 12) / 2 gives altSheet frames 0, 0, 1, 1 over frames 12 to 15, and the
            // weaponSheet block below does the same over frames 17 to 20.
            altSheet.drawFrame( ( frame - 12 ) / 2, baseX, baseY, facing, 3, g );
        }

        if( frame >= 17 && frame <= 20 )
        {
            weaponSheet.drawFrame( ( frame - 17 ) / 2, baseX, baseY, facing, 3, g );
        }

        // draw all missiles:
        for( int i = 0; i < projectiles.size(); ++i )
        {
            // Projectiles are cast to Particle here, and step / 2 advances their altSheet frame
            // every two steps.
            Particle ml = (Particle) projectiles.elementAt( i );
            altSheet.drawFrame( ml.step / 2, ml.x, ml.y, facing, 33, g );
        }
    }

    private void drawFlash( Character g )
    {

        if( state != null )
        {
            // Same layout as drawTrail but on frames 2, 3 and 17 to 21, with elevation subtracted
            // so the sprite follows an airborne attacker.
            if( ( frame >= 2 && frame <= 3 ) || ( frame > 16 && frame < 22 ) )
            {
                int ex = 16;
                if( facing == 0 )
                    ex = -16;
                bodySheet.drawFrame( 2, state.x + ex, state.y - state.height
                        / 2 + 2 - state.elevation, facing, 3, g );
            }
        }

        // altSheet frames 0, 0, 1, 1 over frames 3 to 6, then weaponSheet frames 0, 0, 1, 1 over
        // frames 8 to 11.
        if( frame >= 3 && frame <= 6 )
        {
            altSheet.drawFrame( ( frame - 3 ) / 2, baseX, baseY, facing, 3, g );
        }

        if( frame >= 8 && frame <= 11 )
        {
            weaponSheet.drawFrame( ( frame - 8 ) / 2, baseX, baseY, facing, 3, g );
        }

        // draw all missiles:
        for( int i = 0; i < projectiles.size(); ++i )
        {
            Particle ml = (Particle) projectiles.elementAt( i );
            altSheet.drawFrame( ml.step / 2, ml.x, ml.y, facing, 33, g );
        }
        // Only skill 213 draws particles, each with effectSheet frame given by its variant.
        if( skillId == 213 )
        {
            for( int i = 0; i < particles.size(); ++i )
            {
                Particle p = (Particle) particles.elementAt( i );
                effectSheet.drawFrame( p.variant, p.x, p.y, facing, 33, g );
            }
        }
    }

    private void drawLayers( Character g )
    {
        // The body cycle starts from frame 4, so frame 4 shows body frame 0, and it is drawn stepX
        // behind baseX.
        if( frame >= 4 && frame < duration )
        {
            bodySheet
                    .drawFrame( ( ( frame - 4 ) / frameDelay ) % bodySheet.frameCount,
                            baseX - stepX, baseY, facing, 3, g );

        }

        // Skills 49 and 50 draw missiles; every other skill draws the altSheet loop and particles.
        if( skillId != 49 && skillId != 50 )
        {
            if( skillId == 220 )
            {
                // The altSheet loop is drawn on frames 2 to duration - 2 and only when the sheet
                // exists.
                if( frame > 1 && frame < duration - 1 && altSheet != null )
                    altSheet.drawFrame( ( frame / 2 ) % altSheet.frameCount, effectX, effectY + 5,
                            facing, 33, g );
                for( int i = 0; i < particles.size(); ++i )
                {
                    Particle p;
                    // For skill 220, step 0 draws weaponSheet frame variant shifted 5 units along
                    // direction. Later steps use effectSheet for variant 0 and hudSheet for any
                    // other variant, indexed by step.
                    if( ( p = (Particle) particles.elementAt( i ) ).step == 0 )
                    {
                        // draw objects:
                        weaponSheet.drawFrame( p.variant, p.x + 5
                                * direction, p.y + 4, facing, 3, g );
                    }
                    else
                    {
                        // draw effects:
                        if( p.variant == 0 )
                        {
                            effectSheet.drawFrame( p.step, p.x, p.y, facing, 3, g );
                        }
                        else
                        {
                            hudSheet.drawFrame( p.step, p.x, p.y, facing, 3, g );
                        }
                    }
                }
            }
            else
            {

                if( frame > 1 && frame < duration - 1 && altSheet != null )
                    altSheet.drawFrame( ( frame / 2 ) % altSheet.frameCount, effectX, effectY + 5,
                            facing, 33, g );

                for( int i = 0; i < particles.size(); ++i )
                {
                    Particle p;
                    // Outside skill 220, step 0 always draws weaponSheet frame 0, and later steps
                    // draw effectSheet frame step.
                    if( ( p = (Particle) particles.elementAt( i ) ).step == 0 )
                    {
                        // draw objects:
                        weaponSheet.drawFrame( p.step, p.x, p.y, facing, 3, g );
                    }
                    else
                    {
                        // draw effects:
                        effectSheet.drawFrame( p.step, p.x, p.y, facing, 3, g );
                    }
                }
            }
        }
        else
        {

            // draw all missiles:
            for( int i = 0; i < projectiles.size(); ++i )
            {
                // Each missile draws altSheet by age when that sheet exists, then weaponSheet by
                // age plus its own frame, so missiles with different frame values are out of
                // phase.
                Missile ml = (Missile) projectiles.elementAt( i );
                if( altSheet != null )
                {
                    altSheet.drawFrame( ( ml.age ) % altSheet.frameCount, ml.x,
                            ml.y, facing, 3, g );
                }
                weaponSheet.drawFrame(
                        ( ( ml.age + ml.frame ) % weaponSheet.frameCount ), ml.x,
                        ml.y, facing, 3, g );
            }
        }

    }

    private void drawPulse( Character g )
    {
        int frameSpan = 2;
        // Writes the shared frameDelay, which drawEffectsOverlay and drawLayers also divide by.
        frameDelay = 4;
        // Up to frame 40 the body toggles between frames 0 and 1 every 4 frames; after that it
        // runs the whole sheet, advancing every 2 frames.
        if( frame > 40 )
        {
            frameSpan = bodySheet.frameCount;
            frameDelay = 2;
        }
        bodySheet.drawFrame( ( frame / frameDelay ) % frameSpan, state.x, state.y
                - state.height / 2, facing, 3, g );
    }

    private void drawRings( Character g )
    {
        int frameSpan = 3;
        // The first 20 frames cycle body frames 0 to 2, then the whole sheet, advancing every 2
        // frames.
        if( frame > 20 )
        {
            frameSpan = bodySheet.frameCount;
        }

        bodySheet.drawFrame( ( frame / 2 ) % frameSpan, state.x, state.y, facing,
                3, g );

        for( int i = 0; i < projectiles.size(); ++i )
        {
            // Each projectile is drawn four times with facing 0 to 3 and different last arguments,
            // and its frame alternates between variant and variant + 1 every 3 steps.
            Particle p = (Particle) projectiles.elementAt( i );
            altSheet
                    .drawFrame( p.variant + ( p.step / 3 % 2 ), p.x, p.y, 0, 40, g );
            altSheet
                    .drawFrame( p.variant + ( p.step / 3 % 2 ), p.x, p.y, 2, 36, g );
            altSheet
                    .drawFrame( p.variant + ( p.step / 3 % 2 ), p.x, p.y, 1, 24, g );
            altSheet
                    .drawFrame( p.variant + ( p.step / 3 % 2 ), p.x, p.y, 3, 0, g );
        }
    }

    // update the damage of the special attack
    public final void updateDamageList( ObjectList objects )
    {
        // Each spawn takes data from the first object with the same targetId, and the break stops
        // at that match. Spawns with no match and null elements are left as they are.
        for( int i = 0; i < spawns.size(); ++i )
        {
            Bullet bullet = null;
            if( ( bullet = (Bullet) spawns.elementAt( i ) ) != null )
            {
                for( int j = 0; j < objects.size(); ++j )
                {
                    Bullet tAtk = null;
                    if( ( tAtk = (Bullet) objects.elementAt( j ) ) != null
                            && bullet.targetId == tAtk.targetId )
                    {
                        // update Damage value for next attack
                        if( Effects2.debugMode )
                        {
                            // Logs the spawn's damage as it was before the overwrite just below.
                            Input.messages.add(
                                    Strings.debugTag, "+DAM: ",
                                    bullet.damage + "", ( byte )1, false );
                        }
                        bullet.damage = tAtk.damage;
                        bullet.hitType = tAtk.hitType;
                        // Fresh arrays sized from tAtk.effects keep the spawn from sharing arrays
                        // with tAtk. tAtk.effectTimes and effectValues must be at least that long,
                        // or the copy throws.
                        bullet.effects = new int[tAtk.effects.length];
                        bullet.effectTimes = new int[tAtk.effects.length];
                        bullet.effectValues = new int[tAtk.effects.length];

                        for( int k = 0; k < bullet.effects.length; ++k )
                        {
                            bullet.effects[k] = tAtk.effects[k];
                            bullet.effectTimes[k] = tAtk.effectTimes[k];
                            bullet.effectValues[k] = tAtk.effectValues[k];
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Applies damage to all enemies from the provided list of bullets. The
     * applyEffects parameter determines whether the attack effects are
     * applied and the damage numbers shown.
     * 
     * @param objects
     *            the list of Bullet objects used to make attacks
     * @param source
     *            the owner of the weapon
     * @param applyEffects
     *            whether or not attack effects should be applied
     */
    public static void applyDamage( ObjectList objects, Enemy source,
            boolean applyEffects )
    {
        Bullet atk;
        Enemy enemy;
        for( int i = 0; i < objects.size(); ++i )
        {
            atk = (Bullet) objects.elementAt( i );
            // get the enemy correspond to the attack
            enemy = Enemy.find( (int)atk.targetId, atk.targetKind );
            // The attack is dropped when its target cannot be found. When the removal shifts later
            // elements down, the decrement keeps the next one from being skipped.
            if( enemy == null )
            {
                // remove this attack from the list, if corresponding character
                // has been removed
                objects.removeElement( atk );
                --i;
                continue;
            }

            // enemies in status 4 are skipped
            if( enemy.status == 4 )
            {
                // The attack stays in the list, and the enemy gets no HP change, effects or
                // number.
                continue;
            }
            
            // lower the enemy's HP to the value carried by the attack:
            if( atk.remainingHp < enemy.hp )
            {
                // HP only ever goes down to the carried value: hp 50 with remainingHp 30 becomes
                // 30, while remainingHp 70 leaves 50.
                enemy.hp = atk.remainingHp;
            }
            
            // With applyEffects false only HP is synced: no effects, no number and no onKilled,
            // even at zero HP.
            if( applyEffects )
            {
                // Passes source as both attacker and owner. The result is true only when an HP
                // drain effect was applied.
                boolean hEL = applyHitEffects( atk, enemy, source, source );

                // style of the damage number:
                int commandConstant = 15;
                int dV = atk.damage;
                if( source == Effects2.player )
                    commandConstant = 13;
                    
                if( source.team == 1 )
                {
                    commandConstant = 14;
                    dV = -dV;
                }

                if( source == Effects2.player && Effects2.debugMode )
                {
                    Input.messages.add( Strings.debugTag,
                            "+DAM: ", atk.damage + "", ( byte )1, false );
                }

                // Numbers are shown when the player is involved on either side, or when
                // hideOtherDamage is off.
                if( source == Effects2.player || enemy == Effects2.player || !Input.hideOtherDamage )
                {
                    // Zero damage always uses style 17, and a nonzero hit after a drain uses 16 in
                    // place of the chosen style.
                    if( atk.damage == 0 )
                        Effects2.showDamage( dV, atk.hitType, enemy.x, enemy.y
                            - enemy.height, (byte) 17 );
                    else
                    {
                        if( hEL )
                            commandConstant = 16;
                        Effects2.showDamage( dV, atk.hitType, enemy.x, enemy.y
                            - enemy.height, (byte) commandConstant );
                    }
                }

                // The kill is reported only here, after effects and the number.
                if( enemy.hp <= 0 ) enemy.onKilled( source );
            }
        }
    }

    /**
     * Applies the effects listed in the bullet to the target and spawns
     * their visuals.
     * 
     * @param atk
     *            the Bullet object to check for attack effects
     * @param target
     *            the target enemy
     * @param attacker
     *            the attacker Enemy
     * @param owner
     *            the owner of the weapon
     * @return true if the HP drain effect was applied, false otherwise
     */
    private static boolean applyHitEffects( Bullet atk, Enemy target,
            Enemy attacker, Enemy owner )
    {
        // Any null argument skips every effect and reports no drain.
        if( atk == null || target == null || attacker == null )
            return false;
        
        boolean hL = false;
        // Every listed code is handled in order, and unknown codes are ignored. effectValues must
        // be at least as long as effects.
        for( int i = 0; i < atk.effects.length; ++i )
        {
            switch( atk.effects[i] )
            {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // apply a status effect to the target:
                target.addEffect(
                        (short)atk.effects[i],
                        (short)atk.effectValues[i] );
                break;

            case 12:
                // display the amount of damage dealt:
                Effects2.showText(
                        String.valueOf( atk.damage ) + Strings.damageSuffix, target.x,
                        target.y - target.height, (byte)11 );
                break;

            case 1010:
                // drain HP; nothing more is applied when the damage is 1 or less:
                if( atk.damage <= 1 )
                {
                    return false;
                }

                Effects2.spawnEffect( (short) 20, 0,
                        target.x, target.y - target.height / 2,
                        (byte)target.facing, owner );
                // Marks the hit so applyDamage shows it in style 16.
                hL = true;
                break;

            case 1013:
                Effects2.spawnEffect( (short) 21, 0,
                        target.x, target.y - target.height / 2,
                        (byte)target.facing, owner );
                break;

            case 1014:
                // effect linking the target and the attacker
                Effects2.spawnLinkedEffect( (short) 23, 0,
                        target.x, target.y - target.height / 2,
                        attacker.x, attacker.y - attacker.height / 2,
                        (byte)target.facing, owner );
                break;

            case 1021:
            case 1022:
                // Code 1021 passes flag 1 and code 1022 flag 0, together with the attacker's
                // classId, team and facing.
                Effects2.spawnElementEffect( (short) 22,
                        (byte)( atk.effects[i] == 1021 ? 1
                                : 0 ), target.x, target.y
                        - target.height / 2, attacker.classId,
                        attacker.team, (byte)attacker.facing, owner );
                break;
            }
        }
        // True only when a 1010 code with damage above 1 was reached and no later 1010 returned
        // early.
        return hL;
    }
}
