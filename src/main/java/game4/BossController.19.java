/*
 * Drives step-by-step attack animations for a boss actor, draws the sprite layers of several
 * skills, and reconciles and applies server hit records. The two run methods read the inherited
 * step counter and check fixed step numbers to move the shared Viewport and the pinned target, and
 * to spawn effects through EffectPlayer. Each run method finishes through endAttack once step
 * reaches stepEnd or isSideReady(3) holds. The draw methods also key off step, and read the
 * projectiles and effects lists and the sprite sheets. drawCharge also rewrites frameDiv, which
 * drawProjectiles and drawEffects divide by. syncHits copies fresh damage and effect data into
 * matching Stage entries. applyHits then resolves each entry's actor, lowers its hp, runs
 * applyHitEffect, shows the number and triggers death handling.
 */
package game4;

import game4.com.silvershield.haitacVN.Canvas;
import game4.com.silvershield.haitacVN.ObjectList;

// Plays and draws skill animations, and applies hit results to actors.
public final class BossController extends ActorBase
{

    /**
     * Base x for drawBody; the body sprite is drawn at this value plus a step-dependent multiple
     * of spacing.
     */
    private int savedX;
    /**
     * Two rows of x, y offsets added to posX and posY by drawTrail: row 0 for steps 11 and 12, row
     * 1 for steps 13 to 17.
     */
    private int[][] offsets;
    /**
     * Actor held and thrown by runAttackAnimation and hit by runSkillAnimation; its z and pushX
     * are written every step while the animation runs.
     */
    private Actor target;
    /**
     * Element type depends on the skill: drawBody, drawHitBody, drawAura and drawEffects cast
     * entries to Projectile, while drawCast, drawRetreat and drawSpin cast them to Particle, so
     * the list must be filled to match the draw method used.
     */
    private ObjectList projectiles;
    /**
     * Cast to Projectile by drawBody, and to Particle by drawProjectiles, drawRetreat and
     * drawEffects; the contents must match whichever draw method reads it.
     */
    private ObjectList effects;


    /**
     * Grab-lift-throw sequence. Steps 10 to 17 place the viewport and land two hits. Steps 20 to
     * 27 raise the target, step 23 turns around, step 40 slams, and steps 41 to 46 drop the target
     * back to z 0.
     */
    private void runAttackAnimation(){
        if (step >= stepEnd || isSideReady(3)){
            // When the animation ends by reaching stepEnd, the grab flag and target push are
            // cleared; an end caused by isSideReady(3) leaves them as they are.
            if (!isSideReady(3))
            {
                Viewport.grabbing = false;
                target.pushX = 0;
            }
            endAttack();
        }else{
            if (step == 10)
            {
                // Puts the viewport 30 units behind the target along facing, on the same ground
                // row.
                Viewport.x = target.x - facing * 30;
                Viewport.y = target.y;
            }
            if (step == 12 || step == 17)
            {
                if (attackId == 177)
                {
                    // Effect y sits two thirds of the viewport height above its lifted feet, plus
                    // 10; with height 60 and z 0 that is y - 40 + 10 = y - 30.
                    EffectPlayer.spawnEffect((short) 19, 0, Viewport.x + facing * 25, (Viewport.y - Viewport.z) - ((Viewport.height / 3) << 1) + 10, side, depth);
                    EffectPlayer.spawnEffect((short) 108, 1, Viewport.x + facing * 25, (Viewport.y - Viewport.z) - ((Viewport.height / 3) << 1) + 10, side, depth);
                } else
                {
                    EffectPlayer.spawnEffect((short) 36, 0, Viewport.x + facing * 25, (Viewport.y - Viewport.z) - ((Viewport.height / 3) << 1) + 10, side, depth);
                }
                // Up to 9 units of random vertical jitter so the two hit sparks at steps 12 and 17
                // do not overlap.
                EffectPlayer.spawnEffect((short) 25, 0, target.x - facing * 5, target.y - target.height / 2 + MathUtil.random(10), side, depth);
            }
            // prepare to lift the target
            if (step == 20)
            {
                // Rise speed starts at 35 and drops by 5 per step.
                stepDelta = 35;
                Viewport.grabbing = true;
            }
            // lift the target
            if (step >= 20 && step <= 27)
            {
                // Lift uses z from drift before adding the delta. Drift therefore grows by 35, 30,
                // 25, 20, 15, 10, 5 and 0 over steps 20 to 27, a total of 140 above its starting
                // value. At step 27 the later block overrides z to 105.
                target.z = drift;
                drift += stepDelta;
                if (stepDelta > 0)
                {
                    stepDelta -= 5;
                }
                // Re-pins the target to this actor after every z change so it follows the grab.
                pinTarget(-1, target);
            }
            if (step == 25)
            {
                Viewport.grabbing = false;
            }
            // throw
            if (step == 23)
            {
                // Turnaround: the viewport is held at height 105. Facing is forced to -1, or to 1
                // for side 2, so the throw direction depends only on side and not on the previous
                // facing.
                Viewport.z = 105;
                flipDirection();
                facing = -1;
                if (side == 2)
                {
                    facing = 1;
                }
                Viewport.direction = side;
                Viewport.x = target.x - facing * 30;
                EffectPlayer.spawnTimedEffect((short) 30, 0, Viewport.x - facing * 5, Viewport.y - Viewport.height / 2 - Viewport.z, 400, side, depth);
            }
            // Steps 23 to 40 hold the viewport at 105. The target keeps rising until step 26 and
            // is then locked to 105 as well.
            if (step >= 23 && step <= 40)
            {
                Viewport.z = 105;
                if (step >= 27)
                {
                    target.z = 105;
                }
                pinTarget(-1, target);
            }
            if (step == 40)
            {
                // Impact at step 40 shakes the view and resets drift to 120 and the fall speed to
                // 10, ready for the descent.
                shake(5, 5, 10, true);
                if (attackId == 177)
                {
                    EffectPlayer.spawnEffect((short) 19, 0, Viewport.x + facing * 25, (Viewport.y - Viewport.z) - ((Viewport.height / 3) << 1) + 10, side, depth);
                    EffectPlayer.spawnEffect((short) 108, 1, Viewport.x + facing * 25, (Viewport.y - Viewport.z) - ((Viewport.height / 3) << 1) + 10, side, depth);
                } else
                {
                    EffectPlayer.spawnEffect((short) 36, 0, Viewport.x + facing * 25, (Viewport.y - Viewport.z) - ((Viewport.height / 3) << 1) + 10, side, depth);
                    EffectPlayer.spawnEffect((short) 35, 0, target.x - facing * 5, target.y - target.z - target.height / 2, side, depth);
                }
                stepDelta = 10;
                drift = 120;
            }
            // lower the target
            if (step >= 41 && step <= 46)
            {
                // Fall accelerates by 5 per step: z goes 110, 95, 75, 50, 20 over steps 41 to 45.
                // At step 46 it would be -15, so it is clamped to 0. Meanwhile the target is
                // pushed 15 units per step along facing.
                drift -= stepDelta;
                target.z = drift;
                stepDelta += 5;
                if (target.z < 0)
                {
                    target.z = 0;
                }
                target.pushX = facing * 15;
                Viewport.updatePosition();
            }
            // Push stays at 15 through step 47 and is cleared from step 48 on.
            if (step > 47)
            {
                target.pushX = 0;
            }
        }
    }

    /**
     * Three-hit combo at steps 7, 10 and 13, with the same end handling as runAttackAnimation.
     * attackId 218 and 186 pick alternate effect variants, and step 10 adds a larger burst.
     */
    private void runSkillAnimation(){
        if (step >= stepEnd || isSideReady(3))
        {
            if (!isSideReady(3))
            {
                Viewport.grabbing = false;
                target.pushX = 0;
            }
            endAttack();
        }else{
            if (step == 1)
            {
                Viewport.x = target.x - facing * 30;
                Viewport.y = target.y;
            }
            if (step == 7 || step == 10 || step == 13)
            {
                pinTarget(0, target);
                int i = 0;
                // For attackId 218 the slash uses variant 1 on steps 7 and 13 and variant 0 on
                // step 10, so the middle hit alternates.
                if (attackId == 218 && step != 10)
                {
                    i = 0x01;
                }
                EffectPlayer.spawnEffect((short) 36, i, Viewport.x + facing * 25, (Viewport.y - Viewport.z) - ((Viewport.height / 3) << 1) + 10, side, depth);
                int j = 0;
                if (attackId == 186)
                {
                    j = 4;
                }
                EffectPlayer.spawnEffect((short) 25, j, target.x - facing * 5, target.y - target.height / 2 + MathUtil.random(10), side, depth);
                if (step == 10)
                {
                    EffectPlayer.spawnEffect((short) 108, 7, Viewport.x + facing * 25, (Viewport.y - Viewport.z) - ((Viewport.height / 3) << 1) + 10, side, depth);
                    if (attackId == 186)
                    {
                        EffectPlayer.spawnEffect((short) 119, 1, Viewport.x + facing * 25, Viewport.y - Viewport.height / 2 + 2, side, depth);
                    }
                    if (attackId == 218)
                    {
                        EffectPlayer.spawnEffect((short) 119, 4, Viewport.x + facing * 20, Viewport.y - Viewport.height / 2 + 2, side, depth);
                    }
                }
            }
        }
    }

    /**
     * Steps 15 to 20 give frames 1,1,2,2,2,3. Steps 25 to 30 give frames 0,0,0,1,1,1, drawn 10
     * units lower. The early return keeps the two ranges exclusive.
     */
    private void drawStatusIcons(Canvas g)
    {
        if (step >= 15 && step <= 20)
        {
            SpriteLibrary.drawFrame((step - 11) / 3, Viewport.x + offX, Viewport.y + offY, side, 3, g);
            return;
        }
        if (step >= 25 && step <= 30)
        {
            SpriteLibrary.drawFrame((step - 25) / 3, Viewport.x + offX, Viewport.y + offY + 10, side, 3, g);
        }
    }

    private void drawTrail(Canvas g)
    {
        // Trail is visible only on steps 11 to 17.
        if (step <= 10 || step >= 18)
        {
            return;
        }
        int x = posX + offsets[1][0];
        int y = posY + offsets[1][1];
        int frame = 1;
        if (step < 13)
        {
            x = posX + offsets[0][0];
            y = posY + offsets[0][1];
            frame = 0;
        }
        SpriteLibrary.drawFrame(frame, x, y, side, 3, g);
    }

    /**
     * Body frame: steps 0 to 3 give step/2 (0,0,1,1), and steps 4 to 16 give 2, remapped to 3.
     * From step 17 the frame is 22 - step (17 gives 5, 20 gives 2 and then 3, 22 gives 0). x
     * shifts one spacing on steps 10 to 12, 19 and 20, and two spacings after 20.
     */
    private void drawBody(Canvas g)
    {
        if (step < stepEnd)
        {
            int j;
            int k = savedX;
            if (step > 16)
            {
                j = 22 - step;
                if (step > 20)
                {
                    k = savedX + (spacing << 1);
                } else
                if (step > 18)
                {
                    k = savedX + spacing;
                }
            } else
            {
                j = step / 2;
                if (step >= 4)
                {
                    j = 2;
                }
            }
            if (j == 2)
            {
                j = 3;
            }
            if (step >= 10 && step <= 12)
            {
                k = savedX + spacing;
            }
            SpriteLibrary.drawFrame(j, k, posY, side, 3, g);
        }
        for (int i = 0; i < projectiles.size(); i++)
        {
            Projectile projectile = (Projectile) projectiles.elementAt(i);
            GlyphSheet.drawFrame(0, projectile.x, projectile.y, side, 3, g);
        }
		for (int i=0;i<effects.size();i++){
			Projectile projectile = (Projectile)effects.elementAt(i);
			// The tick of each entry, modulo the sheet's frame count, loops its weapon animation.
			WeaponSheet.drawFrame(projectile.tick%WeaponSheet.frameCount, projectile.x, projectile.y, side, 3, g);
		}
    }

    /**
     * Same timing as drawBody but anchored at posX, and frame 2 is drawn as is rather than
     * replaced by 3.
     */
    private void drawHitBody(Canvas g)
    {
        if (step < stepEnd)
        {
            int j;
            int k = posX;
            if (step > 16)
            {
                j = 22 - step;
                if (step > 20)
                {
                    k = posX + (spacing << 1);
                } else
                if (step > 18)
                {
                    k = posX + spacing;
                }
            } else
            {
                j = step / 2;
                if (step >= 4)
                {
                    j = 2;
                }
            }
            if (step >= 10 && step <= 12)
            {
                k = posX + spacing;
            }
            SpriteLibrary.drawFrame(j, k, posY, side, 3, g);
        }
        for (int i = 0; i < projectiles.size(); i++)
        {
            Projectile projectile = (Projectile) projectiles.elementAt(i);
            // Each projectile draws its own stored frame through drawSpriteFrame instead of a
            // fixed frame 0.
            drawSpriteFrame(g, GlyphSheet, projectile.frame, projectile.x, projectile.y);
        }
		
    }


    /**
     * Beam from offX toward each projectile. j pads the beam by 0 before step 28 and 5 at step 28,
     * with a 6-unit upward glyph shift. After step 28 the padding is 10.
     */
    private void drawAura(Canvas g){
        int i=0;
        int j=5;
        if (step == 28){
            i = -6;
        } else{
            if (step > 28)
            {
                j = 10;
            } else{
                j = 0;
            }
        }
		
        for (int k=0;k<projectiles.size();k++){
			Projectile projectile = (Projectile) projectiles.elementAt(k);
            // Three stacked bars of height 14, 12 and 8, each centred on offY, draw the beam with
            // nested bands. For side 2 the beam starts j before offX and runs toward the
            // projectile. Otherwise it starts the full distance left of offX and ends j past it.
            if (side == 2){
                g.setColor(-820712);
                g.fillRect(offX - j, offY - 7, MathUtil.abs(projectile.x - offX) + j, 14);
                g.setColor(-791797);
                g.fillRect(offX - j, offY - 6, MathUtil.abs(projectile.x - offX) + j, 12);
                g.setColor(-131587);
                g.fillRect(offX - j, offY - 4, MathUtil.abs(projectile.x - offX) + j, 8);
            } else{
                g.setColor(-820712);
                g.fillRect(offX-MathUtil.abs(projectile.x - offX), offY - 7, MathUtil.abs(projectile.x - offX) + j, 14);
                g.setColor(-791797);
                g.fillRect(offX-MathUtil.abs(projectile.x - offX), offY - 6, MathUtil.abs(projectile.x - offX) + j, 12);
                g.setColor(-131587);
                g.fillRect(offX-MathUtil.abs(projectile.x - offX), offY - 4, MathUtil.abs(projectile.x - offX) + j, 8);
            }
			EffectSheet.drawFrame(0, projectile.x, projectile.y, side, 3, g);
		}
		
        // For steps 9 to 41 the glyph shows frame 2 before step 16, frame 1 on steps 16 and 17,
        // then frame 0. The padding is mirrored for side 2.
        if (step > 8 && step<42){
            if (side==2){
                j = -j;
            }
            int e = 0;
            if (step < 16){
                e = 2;
            } else if (step == 16 || step == 17){
				e = 1;
			}
            GlyphSheet.drawFrame(e, posX + j, posY+38+i, side, 33, g);
        }
        if (step >= 18 && step <= 20)
        {
            WeaponSheet.drawFrame(step % WeaponSheet.frameCount, offX, offY, side, 3, g);
        }
        if (step < 12){
            // (step/2)%2 alternates frames 2 and 1 every two steps: step 2 gives 2 and step 4
            // gives 1. Steps 0, 1, 10 and 11 show frame 0.
            int e = 1+step/2%2;
            if (step < 2 || step > 9){
                e = 0;
            }
            SpriteLibrary.drawFrame(e, posX, posY, side, 17, g);
        }
        if (step>40){
            int e = 1+step/2%2;
            // Past step 46 the closing animation holds frame 0.
            if (step>46){
                e = 0;
            }
            SpriteLibrary.drawFrame(e, posX, posY, side, 17, g);
        }
    }

    private void drawProjectiles(Canvas g)
    {
        for (int i = 0; i < effects.size(); i++)
        {
            Particle particle = (Particle) effects.elementAt(i);
            // For its first three ages a particle counts the weapon frames down 2,1,0. After that,
            // the viewport's current body frame is painted at the particle.
            if (particle.age < 3)
            {
                WeaponSheet.drawFrame(2 - particle.age, particle.x, particle.y, side, 33, g);
            } else
            {
                Viewport.paintAt(g, particle.x, particle.y, Viewport.bodyFrame, Viewport.direction, true);
            }
            int j = -20;
            if (side == 2)
            {
                j = 20;
            }
            if (step > 20)
            {
                // The frame advances once every frameDiv steps and wraps at the sheet's frame
                // count, so frameDiv must be non-zero here.
                SpriteLibrary.drawFrame(step / frameDiv % SpriteLibrary.frameCount, particle.x + j, particle.y - Viewport.height / 2, side, 3, g);
            }
        }
        if (step > 20)
        {
            SpriteLibrary.drawFrame(step / frameDiv % SpriteLibrary.frameCount, posX, posY, side, 3, g);
        }
    }


    private void drawCast(Canvas g)
    {
        // The null check covers only the viewport-relative sprites; the later layers draw at posX
        // and posY regardless.
        if (Viewport != null)
        {
            if (step == 1)
            {
                GlyphSheet.drawFrame(0, posX, posY + Viewport.height / 2, side, 33, g);
            }
            if ((step >= 9 && step <= 11) || (step > 25 && step < 33))
            {
                int i = 16;
                if (side == 0)
                {
                    i = -16;
                }
                SpriteLibrary.drawFrame(2, Viewport.x + i, Viewport.y - Viewport.height / 2 + 2, side, 3, g);
            }
        }
        if (step >= 12 && step <= 15)
        {
            // (step - 12)/2 shows frame 0 on steps 12 and 13 and frame 1 on steps 14 and 15; the
            // weapon block does the same for steps 17 to 20.
            GlyphSheet.drawFrame((step - 12) / 2, posX, posY, side, 3, g);
        }
        if (step >= 17 && step <= 20)
        {
            WeaponSheet.drawFrame((step - 17) / 2, posX, posY, side, 3, g);
        }
        for (int j = 0; j < projectiles.size(); j++)
        {
            Particle particle = (Particle) projectiles.elementAt(j);
            // The frame advances every two ages of the particle.
            GlyphSheet.drawFrame(particle.age / 2, particle.x, particle.y, side, 33, g);
        }

    }

    private void drawRetreat(Canvas g)
    {
        // Same marker as drawCast but lifted by Viewport.z, and shown on steps 2, 3 and 17 to 21.
        if (Viewport != null && 
                ((step >= 2 && step <= 3) || (step > 16 && step < 22)))
        {
            int i = 16;
            if (side == 0)
            {
                i = -16;
            }
            SpriteLibrary.drawFrame(2, Viewport.x + i, (Viewport.y - Viewport.height / 2 + 2) - Viewport.z, side, 3, g);
        }
        if (step >= 3 && step <= 6)
        {
            GlyphSheet.drawFrame((step - 3) / 2, posX, posY, side, 3, g);
        }
        if (step >= 8 && step <= 11)
        {
            WeaponSheet.drawFrame((step - 8) / 2, posX, posY, side, 3, g);
        }
        for (int j = 0; j < projectiles.size(); j++)
        {
            Particle particle = (Particle) projectiles.elementAt(j);
            GlyphSheet.drawFrame(particle.age / 2, particle.x, particle.y, side, 33, g);
        }
        // Only attackId 213 draws the effects list, using each particle's variant as a fixed
        // frame.
        if (attackId == 213)
        {
            for (int k = 0; k < effects.size(); k++)
            {
                Particle particle = (Particle) effects.elementAt(k);
                EffectSheet.drawFrame(particle.variant, particle.x, particle.y, side, 33, g);
            }
            return;
        }
		
    }

    private void drawEffects(Canvas g){
        if (step >= 4 && step < stepEnd)
        {
            // The frame counts from step 4 and is divided by frameDiv, which drawCharge may have
            // set to 4 or 2.
            SpriteLibrary.drawFrame((step - 4) / frameDiv % SpriteLibrary.frameCount, posX - spacing, posY, side, 3, g);
        }
        // attackId 49 and 50 fall through to the projectile loop. All other ids return early, so
        // their projectiles list is never drawn here.
        if (attackId != 49 && attackId != 50)
        {
            if (attackId == 220)
            {
                if (step > 1 && step < stepEnd - 1 && GlyphSheet != null)
                {
                    GlyphSheet.drawFrame((step / 2) % GlyphSheet.frameCount, offX, offY + 5, side, 33, g);
                }
				for (int k=0;k<effects.size();k++){
					Particle p = (Particle) effects.elementAt(k);
					// For 220, age 0 draws the weapon frame given by the variant, shifted 5 units
					// along facing. Older particles use EffectSheet for variant 0 and HudSheet
					// otherwise, with age as the frame.
					if (p.age == 0){
						WeaponSheet.drawFrame(p.variant, p.x + 5 * facing, p.y + 4, side, 3, g);
					} else{
						if (p.variant == 0){
							EffectSheet.drawFrame(p.age, p.x, p.y, side, 3, g);
						} else{
							HudSheet.drawFrame(p.age, p.x, p.y, side, 3, g);
						}
					}
				}
				return;
			} else{
				if (step > 1 && step < stepEnd - 1 && GlyphSheet != null)
				{
					GlyphSheet.drawFrame((step / 2) % GlyphSheet.frameCount, offX, offY + 5, side, 33, g);
				}
				for (int k=0;k<effects.size();k++){
					Particle p = (Particle) effects.elementAt(k);
					if (p.age == 0){
						WeaponSheet.drawFrame(p.age, p.x, p.y, side, 3, g);
					} else{
						EffectSheet.drawFrame(p.age, p.x, p.y, side, 3, g);
					}
				}
				return;
				
            }
        }
        for (int k = 0; k < projectiles.size(); k++)
        {
            Projectile projectile = (Projectile) projectiles.elementAt(k);
            if (GlyphSheet != null)
            {
                // Glyph and weapon layers both cycle with tick; frame offsets the weapon phase.
                GlyphSheet.drawFrame(projectile.tick % GlyphSheet.frameCount, projectile.x, projectile.y, side, 3, g);
            }
            WeaponSheet.drawFrame((projectile.tick + projectile.frame) % WeaponSheet.frameCount, projectile.x, projectile.y, side, 3, g);
        }
		
    }

    private void drawCharge(Canvas g)
    {
        int i = 2;
        // Writes the shared frameDiv field, so later draws that divide by it use 4 up to step 40
        // and 2 afterwards.
        frameDiv = 4;
        if (step > 40)
        {
            i = SpriteLibrary.frameCount;
            frameDiv = 2;
        }
        // Up to step 40 only frames 0 and 1 alternate every 4 steps. Afterwards all frames of the
        // sheet play, two steps per frame.
        SpriteLibrary.drawFrame(step / frameDiv % i, Viewport.x, Viewport.y - Viewport.height / 2, side, 3, g);
    }



    private void drawSpin(Canvas g)
    {
        // Only the first three frames loop until step 20; from step 21 the whole sheet loops.
        int i = 3;
        if (step > 20)
        {
            i = SpriteLibrary.frameCount;
        }
        SpriteLibrary.drawFrame(step / 2 % i, Viewport.x, Viewport.y, side, 3, g);
        for (int j = 0; j < projectiles.size(); j++)
        {
            Particle p = (Particle) projectiles.elementAt(j);
			// Each particle is stamped four times with side values 0, 2, 1 and 3 and different
			// anchors. (age/3)%2 toggles between variant and variant+1 every three ages.
			GlyphSheet.drawFrame(p.variant + p.age / 3 % 2, p.x, p.y, 0, 40, g);
            GlyphSheet.drawFrame(p.variant + p.age / 3 % 2, p.x, p.y, 2, 36, g);
            GlyphSheet.drawFrame(p.variant + p.age / 3 % 2, p.x, p.y, 1, 24, g);
            GlyphSheet.drawFrame(p.variant + p.age / 3 % 2, p.x, p.y, 3, 0, g);
        }
    }



    /**
     * Each non-null Stage entry takes its damage, style and effects from the first non-null list
     * entry with the same targetId. Entries without a match keep their old values. The effect
     * arrays are rebuilt at the length of update.effectIds, so update.effectTimes and effectValues
     * must be at least that long.
     */
    public final void syncHits(ObjectList list){
        for (int i=0;i<Stage.size();i++){
            SpawnEntry current = (SpawnEntry)Stage.elementAt(i);
            if (current != null){
                for (int j=0;j<list.size();j++){
                    SpawnEntry update = (SpawnEntry)list.elementAt(j);
                    if (update != null && current.targetId == update.targetId){
                        if (EffectPlayer.debugDamage){
                            // In debug mode the old damage is logged before being overwritten.
                            GameConfig.chat.addMessage(
                                    ResourceLib.systemName, 
                                    "+DAM: ", 
                                    new StringBuffer().append(current.damage).toString(), 
                                    (byte)1, 
                                    false);
                        }
                        current.damage = update.damage;
                        current.damageStyle = update.damageStyle;
                        current.effectIds = new int[update.effectIds.length];
                        current.effectTimes = new int[update.effectIds.length];
                        current.effectValues = new int[update.effectIds.length];
                        for (int k=0;k<current.effectIds.length;k++){
                            current.effectIds[k] = update.effectIds[k];
                            current.effectTimes[k] = update.effectTimes[k];
                            current.effectValues[k] = update.effectValues[k];
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Resolves each record's actor by id and kind. hp is only lowered, never raised. When syncHp
     * is true, effects are applied, the number is shown and death is handled.
     */
    public static void applyHits(ObjectList list, Actor instigator, boolean syncHp) {
        for (int i = 0; i < list.size(); i++) {
            SpawnEntry entry = (SpawnEntry) list.elementAt(i);
            Actor mob = Actor.find((int) entry.targetId, entry.targetKind);
            if (mob == null) {
                // A record whose actor is not found is dropped. The index steps back so the
                // element shifted into slot i is not skipped.
                list.removeElement(entry);
                i--;
            } else if (mob.state != 4) {
                if (entry.hp < mob.hp) {
                    mob.hp = entry.hp;
                }
                if (syncHp) {
                    boolean flag = applyHitEffect(entry, mob, instigator, instigator);
                    // Display type defaults to 15. It becomes 13 when the local player caused the
                    // hit, and 14 when the instigator's kind is 1, which also negates the shown
                    // value. The kind check runs last and wins.
                    int damageType = 15;
                    int effectId = entry.damage;
                    if (instigator == EffectPlayer.player) {
                        damageType = 13;
                    }
                    if (instigator.kind == 1) {
                        damageType = 14;
                        effectId = -effectId;
                    }
                    if (instigator == EffectPlayer.player && EffectPlayer.debugDamage) {
                        GameConfig.chat.addMessage(ResourceLib.systemName, "+DAM: ", new StringBuffer().append(entry.damage).toString(), (byte)1, false);
                    }
                    // Numbers are shown only when the local player is involved on either side or
                    // hideOtherHits is off. Effects and death still run either way.
                    if (instigator == EffectPlayer.player || mob == EffectPlayer.player || !GameConfig.hideOtherHits) {
                        // Zero damage uses display type 17. Otherwise type 16 replaces the
                        // computed type when applyHitEffect returned true.
                        if (entry.damage == 0) {
                            EffectPlayer.showDamage(effectId, entry.damageStyle, mob.x, mob.y - mob.height, (byte) 17);
                        } else {
                            if (flag) {
                                damageType = 16;
                            }
                            EffectPlayer.showDamage(effectId, entry.damageStyle, mob.x, mob.y - mob.height, (byte) damageType);
                        }
                    }
                    // Death is triggered only under syncHp, even though hp was lowered above
                    // without it.
                    if (mob.hp <= 0) {
                        mob.onDeath(instigator);
                    }
                }
            }
        }
    }

    /**
     * Walks the parallel effectIds and effectValues arrays. It applies status ids 1 to 10 to the
     * target, shows text for 12 and spawns visuals for the 10xx ids. Ids it does not list are
     * ignored. It returns true only if id 1010 was handled.
     */
    private static boolean applyHitEffect(SpawnEntry entry, Actor target, Actor attacker, Actor responsible) {
        if (entry == null || target == null || attacker == null) {
            return false;
        }
        boolean seenStun = false;
        for (int i = 0; i < entry.effectIds.length; i++) {
            switch (entry.effectIds[i]) {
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
                    target.addEffect((short) entry.effectIds[i], (short) entry.effectValues[i]);
                    break;
                case 12:
                    EffectPlayer.showText(new StringBuffer(String.valueOf(entry.damage)).append(ResourceLib.valueSuffix).toString(), target.x, target.y - target.height, (byte) 11);
                    break;
                case 1013:
                    EffectPlayer.spawnEffect((short) 21, 0, target.x, target.y - target.height / 2, (byte) target.direction, responsible);
                    break;
                case 1014:
                    EffectPlayer.spawnLinkedEffect((short) 23, 0, target.x, target.y - target.height / 2, attacker.x, attacker.y - attacker.height / 2, (byte) target.direction, responsible);
                    break;
                case 1010:
                    // With damage of 1 or less, id 1010 returns false at once, skipping any ids
                    // after it in the array.
                    if (entry.damage <= 1) {
                        return false;
                    }
                    seenStun = true;
                    EffectPlayer.spawnEffect((short) 20, 0, target.x, target.y - target.height / 2, (byte) target.direction, responsible);
                    break;
                case 1021:
                case 1022:
                    // Id 1021 selects variant 1 and 1022 variant 0. The effect is tracked by the
                    // attacker's charId and kind.
                    EffectPlayer.spawnTrackedEffect((short) 22, (byte) (entry.effectIds[i] == 1021 ? 1 : 0), target.x, target.y - target.height / 2, attacker.charId, attacker.kind, (byte) attacker.direction, responsible);
                    break;
                default:
                    break;
            }
        }
        return seenStun;
    }
}
