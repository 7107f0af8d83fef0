/*
 * Draws boss attack effects. draw(Canvas) switches on the inherited kind and, for each kind, picks
 * frames from the effect's sprite sheets using the step counter, Config.tick or per-object
 * counters. It then places those frames at the attack position, a target point, the source unit's
 * anchor or each child object. Child objects come from three pool lists, projectiles, bullets and
 * effects, whose entries are cast to WorldActor or Particle depending on the kind. Offset tables
 * and frame tables supply per-step positions and frames. The switch body assigns none of these
 * fields, so step, the lists, the tables and the sprites must be ready before each call, and some
 * kinds hand off to their own drawing methods.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.ObjectList;

/** Effect state and rendering for attack animations and their child objects. */
public final class BossAttacks extends Actor
{
    // Per-step (frame, x, y) offsets
    private int[][] frameOffsets;
    // Offset pairs (x, y) for multi-part draws
    private int[][] offsets;
    // Arc tables: (frame, x, y) per row
    private int[][] arcOffsets;
    // Step limit for some single-frame effects
    private int frameIndex;
    /**
     * Sprite sheets beyond the five named ones. Kind 140 indexes slots 0, 1 and 2, so for that
     * kind the array needs at least three entries. A shorter array throws inside the try block and
     * ends that frame's drawing.
     */
    private SpriteSheet[] extraSprites;
    /**
     * Second unit tied to the effect, separate from source. Kinds 59 and 60 draw on its anchor
     * only after isUnitMissing(2) returns false. Kind 140 uses its anchor for the overlay and for
     * the falling pieces.
     */
    private Unit linkedUnit;

    // Object lists for pool-managed projectiles and child effects.
    private ObjectList projectiles;
    /**
     * Second child list. Most kinds cast its entries to WorldActor, but kind 106 casts them to
     * Particle, so the element type is fixed by the kind. A mismatch raises ClassCastException
     * inside draw's try block.
     */
    private ObjectList bullets;
    /**
     * Third child list, read only by kinds 10006, 10011, 10007 and 10024, each of which treats
     * every entry as a Particle.
     */
    private ObjectList effects;

    /** Renders the current attack animation and its child objects for the attack kind. */
    public final void draw(Canvas g)
    {
        // Every branch runs inside this try. An exception from a cast, an array index, a null
        // sprite or an integer division is caught below and not rethrown, so the screen keeps
        // whatever was drawn before the failure and the caller never sees the error.
        try
        {
            // Dispatches on the attack kind, with several kinds sharing one body. Kinds with no
            // case reach default and draw nothing. A break and a return end the call the same way,
            // because nothing follows the switch inside the try.
            switch (kind)
            {
            case 0:
            case 36:
            case 61:
            case 71:
            case 76:
            case 81:
            case 143:
            case 145:
            case 146:
            case 148:
                // Plain looping animation: step / stepsPerFrame picks the frame and % frameCount
                // wraps it. With stepsPerFrame 2 and four frames, step 9 gives 9 / 2 = 4, and 4 %
                // 4 = 0, so the cycle restarts at frame 0.
                mainSprite.draw(step / stepsPerFrame % mainSprite.frameCount, posX, posY, facing, 3, g);
                return;

            case 1:
            case 37:
                // Same looping main animation as the group above. Then each projectile is drawn
                // with secondSprite at its own position, with its own frame counter wrapped by
                // frameCount, and always with the attack's facing.
                mainSprite.draw(step / stepsPerFrame % mainSprite.frameCount, posX, posY, facing, 3, g);
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    secondSprite.draw(obj.frame % secondSprite.frameCount, obj.px, obj.py, facing, 3, g);
                }
                return;

            case 2:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    // The projectile's kind field is used directly as the frame index, so each
                    // object keeps one fixed frame for its whole life. Positions are plain pixels
                    // here, unlike the group below.
                    mainSprite.drawAnchored(obj.kind, obj.px, obj.py, 0, 33, g);
                }
                return;

            case 3:
            case 229:
            case 262:
            case 263:
            case 264:
                // Projectile positions in these kinds are stored scaled by 1000 and divided back
                // to pixels when drawn. For example, px 123456 lands at x 123. Kind 0 objects use
                // secondSprite and every other kind uses mainSprite.
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    if (obj.kind == 0)
                    {
                        int frame;
                        // Before the last three steps of its life the object loops a two-frame
                        // idle cycle. In the final three steps it plays the last columns of the
                        // sheet. With 5 columns and life 20, frames 17, 18 and 19 give 5 - 3 = 2,
                        // 3 and 4.
                        if (obj.frame < obj.life - 3)
                        {
                            frame = obj.frame % 2;
                        }
                        else
                        {
                            frame = secondSprite.columns - (obj.life - obj.frame);
                        }
                        secondSprite.drawAlt(frame, obj.px / 1000, obj.py / 1000, 0, 3, g);
                    }
                    else
                    {
                        int frame;
                        if (obj.frame < obj.life - 3)
                        {
                            // tier shifts the three-frame idle phase, so objects of different
                            // tiers do not change frame together. With tier 1 and frame 4, (4 + 1)
                            // % 3 = 2. The ending uses mainSprite's columns in the same way as the
                            // kind 0 branch above.
                            frame = (obj.frame + obj.tier) % 3;
                        }
                        else
                        {
                            frame = mainSprite.columns - (obj.life - obj.frame);
                        }
                        mainSprite.drawAlt(frame, obj.px / 1000, obj.py / 1000, 0, 3, g);
                    }
                }
                // Bullets here are in plain pixel units, unlike the projectiles above, which are
                // divided by 1000. Kind 0 bullets loop secondSprite's columns, kind 1 bullets run
                // thirdSprite at half speed, and any other kind is not drawn.
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    if (obj.kind == 0)
                    {
                        secondSprite.drawAlt(obj.frame % secondSprite.columns, obj.px, obj.py, 0, 3, g);
                    }
                    else if (obj.kind == 1)
                    {
                        thirdSprite.drawAlt(obj.frame / 2 % 3, obj.px, obj.py, 0, 33, g);
                    }
                }
                // Two overlapping step windows at the attack origin. Steps 13 to 23 show
                // fourthSprite, eight pixels lower, and return. Because of that early return, the
                // mainSprite flash below only appears on steps 8 to 12 and 24 to 28.
                if (step >= 13 && step <= 23)
                {
                    fourthSprite.drawAlt(step / 2 % 3, posX, posY + 8, 0, 33, g);
                    return;
                }
                if (step >= 8 && step <= 28)
                {
                    mainSprite.drawAlt(step % 5, posX, posY + 3, 0, 33, g);
                    return;
                }
                break;

            case 4:
            case 230:
                // frames maps each step to a frame of thirdSprite. The bounds check leaves this
                // layer out once step runs past the table, instead of throwing, so bullets and
                // projectiles below still draw.
                if (step >= 0 && step < frames.length)
                {
                    thirdSprite.draw(frames[step], posX, posY + 4, 0, 33, g);
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    fourthSprite.draw(obj.frame / 2 % fourthSprite.frameCount, obj.px, obj.py, 0, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    // tier works as a start delay: an object stays invisible until its own frame
                    // counter reaches it. Kind 0 draws a whole still frame. Kind 1 draws the first
                    // frame cut short by clip pixels at the bottom, so a larger clip shows less of
                    // it.
                    if (obj.frame >= obj.tier)
                    {
                        if (obj.kind == 0)
                        {
                            mainSprite.draw(0, obj.px, obj.py, 0, 3, g);
                        }
                        else if (obj.kind == 1 && mainSprite.image() != null)
                        {
                            g.drawRegion(mainSprite.image(), 0, 0, mainSprite.frameWidth,
                                         mainSprite.frameHeight - obj.clip, 0, obj.px, obj.py, 33);
                        }
                    }
                }
                return;

            case 5:
            case 231:
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    fourthSprite.draw(obj.frame / 2 % fourthSprite.frameCount, obj.px, obj.py, 0, 3, g);
                }
                // Three timed poses at fixed offsets. Rows 0, 1 and 2 of offsets give (x, y)
                // pairs, with x multiplied by scale and y used as is. Bullets are drawn first so
                // the poses sit on top.
                if (step >= 10 && step <= 15)
                {
                    mainSprite.draw(0, posX + offsets[0][0] * scale, posY + offsets[0][1], facing, 3, g);
                }
                if (step > 15 && step <= 17)
                {
                    mainSprite.draw(1, posX + offsets[1][0] * scale, posY + offsets[1][1], facing, 3, g);
                }
                if (step > 17 && step <= 26)
                {
                    // Steps 18 to 26 play three frames of secondSprite, each held three steps.
                    // Step 18 gives (18 - 18) / 3 = 0, step 21 gives 1, and step 26 gives (26 -
                    // 18) / 3 = 2.
                    secondSprite.draw((step - 18) / 3, posX + offsets[2][0] * scale, posY + offsets[2][1],
                                      facing, 3, g);
                    return;
                }
                break;

            case 6:
            case 232:
                if (step >= 20 && step <= 24)
                {
                    mainSprite.draw((step - 30) / 2, posX, posY, facing, 3, g);
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    if (obj.kind == 1)
                    {
                        // Bullets of kind 1 use frames 3, 4 and 5 of fourthSprite by taking 3 +
                        // frame % 3. All other bullets loop over all of thirdSprite.
                        fourthSprite.draw(3 + obj.frame % 3, obj.px, obj.py, 0, 3, g);
                    }
                    else
                    {
                        thirdSprite.draw(obj.frame % thirdSprite.frameCount, obj.px, obj.py, 0, 3, g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    // In this kind the projectiles list holds Particle objects. part.kind / 2
                    // selects the frame, so particle kinds 0 and 1 share frame 0, and kinds 2 and
                    // 3 share frame 1.
                    Particle part = (Particle) projectiles.get(i);
                    secondSprite.draw(part.kind / 2, part.x, part.y, facing, 3, g);
                }
                return;

            case 7:
            case 141:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    // Particles go through drawSprite with their kind passed as the variant, each
                    // at its own x and y. Kinds 7 and 141 draw nothing else.
                    drawSprite(g, mainSprite, part.kind, part.x, part.y);
                }
                return;

            case 9:
            case 53:
            case 163:
                // During the first three steps only the wind-up frame equal to step is drawn, and
                // the method returns. Particles appear from step 3 on.
                if (step < 3)
                {
                    mainSprite.draw(step, posX, posY, facing, 3, g);
                    return;
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    // spriteRow picks a row of the sheet and age cycles across its columns. With 4
                    // columns, row 2 and age 5, the index is 2 * 4 + 5 % 4 = 9. Kinds 53 and 163
                    // also add a random thirdSprite frame on each particle; kind 9 leaves it out.
                    secondSprite.drawAnchored(spriteRow * secondSprite.columns + part.age % secondSprite.columns,
                                              part.x, part.y, 0, 3, g);
                    if (kind != 9)
                    {
                        thirdSprite.draw(MathUtil.random(thirdSprite.frameCount), part.x, part.y, 0, 3, g);
                    }
                }
                return;

            case 10:
            case 234:
                // isUnitMissing(1) guards every use of source in this block. The bullets and
                // particles below are drawn whether or not the source unit is present.
                if (!isUnitMissing(1))
                {
                    if (step >= 7)
                    {
                        // From step 7 on, mainSprite plays one frame per two steps at the source
                        // anchor, with no upper step limit. Step 11 gives (11 - 7) / 2 = 2.
                        mainSprite.draw((step - 7) / 2, source.anchorX, source.anchorY, facing, 33, g);
                    }
                    if (step >= 7 && step <= 16)
                    {
                        secondSprite.draw((step - 11) / 2 % secondSprite.frameCount, source.anchorX,
                                          source.anchorY - source.anchorOffset + 5, facing, 33, g);
                    }
                    if (step >= 24 && step <= 29)
                    {
                        // The second window plays secondSprite backwards and wraps by frameCount.
                        // Step 24 gives (2 + 10) / 2 = 6, and step 28 gives (2 + 6) / 2 = 4. It is
                        // placed five pixels below the source's raised anchor, like the forward
                        // window.
                        secondSprite.draw((2 - (step - 34)) / 2 % secondSprite.frameCount, source.anchorX,
                                          source.anchorY - source.anchorOffset + 5, facing, 33, g);
                    }
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    if (obj.kind == 1)
                    {
                        // Same bullet split as kinds 6 and 232, but kind 1 bullets use fifthSprite
                        // frames 3 to 5, and other bullets loop fourthSprite.
                        fifthSprite.draw(3 + obj.frame % 3, obj.px, obj.py, 0, 3, g);
                    }
                    else
                    {
                        fourthSprite.draw(obj.frame % fourthSprite.frameCount, obj.px, obj.py, 0, 3, g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    // Particles use thirdSprite at half speed, age / 2 % frameCount, so each frame
                    // is held for two ages and the particle keeps the attack's facing.
                    thirdSprite.draw(part.age / 2 % thirdSprite.frameCount, part.x, part.y, facing, 3, g);
                }
                return;

            case 11:
                // Steps 4 to 11 draw three layers at once. An animated row of thirdSprite and a
                // random fourthSprite frame go at sx, sy, and a looping secondSprite goes at the
                // attack position. The particles below are drawn on every step.
                if (step > 3 && step < 12)
                {
                    thirdSprite.drawAnchored(spriteRow * thirdSprite.columns + step % thirdSprite.columns, sx, sy,
                                             facing, 3, g);
                    fourthSprite.draw(MathUtil.random(fourthSprite.frameCount), sx, sy, facing, 3, g);
                    secondSprite.draw(step % secondSprite.frameCount, posX, posY, 0, 33, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    mainSprite.draw(part.age % mainSprite.frameCount, part.x, part.y, 0, 33, g);
                }
                return;

            case 12:
            case 49:
            case 50:
            case 188:
            case 220:
                // These five kinds draw everything through drawSpecialLayers and nothing else
                // here.
                drawSpecialLayers(g);
                return;

            case 13:
            case 258:
                if (!isUnitMissing(1))
                {
                    if (step >= 7 && step <= 12)
                    {
                        mainSprite.draw((step - 7) / 2, source.anchorX, source.anchorY, facing, 33, g);
                    }
                    // secondSprite plays forward over steps 9 to 11, giving frames 0, 1 and 2. It
                    // plays the same frames backward over steps 18 to 20, where 2 - (18 - 18) = 2
                    // falls to 2 - (20 - 18) = 0.
                    if (step >= 9 && step <= 11)
                    {
                        secondSprite.draw((step - 9) % secondSprite.frameCount, source.anchorX,
                                          source.anchorY - source.anchorOffset + 5, facing, 33, g);
                    }
                    if (step >= 18 && step <= 20)
                    {
                        secondSprite.draw((2 - (step - 18)) % secondSprite.frameCount, source.anchorX,
                                          source.anchorY - source.anchorOffset + 5, facing, 33, g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    // Kind 13 draws frame 0 of thirdSprite for each particle. Kind 258 instead
                    // cuts a region 62 pixels tall from the top of the sheet image, skipped when
                    // the image is null.
                    if (kind == 13)
                    {
                        thirdSprite.draw(0, part.x, part.y, facing, 3, g);
                    }
                    else if (thirdSprite.image() != null)
                    {
                        g.drawRegion(thirdSprite.image(), 0, 0, thirdSprite.frameWidth, 62, 0, part.x, part.y, 33);
                    }
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    fourthSprite.draw(obj.frame % fourthSprite.frameCount, obj.px, obj.py, 0, 3, g);
                }
                return;

            case 16:
            case 51:
                // While step is below lastStep, an animated row of secondSprite shows together
                // with a random column of mainSprite from the same row. If mainSprite is null the
                // code falls to break, leaving only the secondSprite layer. From lastStep on,
                // nothing is drawn.
                if (step < lastStep)
                {
                    secondSprite.drawAnchored(spriteRow * secondSprite.columns + step % secondSprite.columns, posX,
                                              posY, facing, 3, g);
                    if (mainSprite != null)
                    {
                        mainSprite.drawAnchored(spriteRow * mainSprite.columns + MathUtil.random(mainSprite.columns),
                                                posX, posY, facing, 3, g);
                        return;
                    }
                }
                break;

            case 18:
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    // Bullets run secondSprite at half speed. Particles draw frame 0 of mainSprite
                    // using the variant field as the transform, not the facing.
                    secondSprite.draw(obj.frame / 2 % secondSprite.frameCount, obj.px, obj.py, facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    mainSprite.draw(0, part.x, part.y, variant, 3, g);
                }
                return;

            case 19:
                // Drawn only while the source unit is present and step is 1 to 12, as a half-speed
                // loop on the source anchor. Step 12 gives 12 / 2 = 6, wrapped by frameCount.
                if (!isUnitMissing(1) && step > 0 && step <= 12)
                {
                    mainSprite.draw(step / 2 % mainSprite.frameCount, source.anchorX, source.anchorY, 0, 33, g);
                    return;
                }
                break;

            case 20:
                if (step >= 17 && step <= 24)
                {
                    // Steps 17 to 24 map to frames 0 to 3, each held two steps. Step 24 gives (24
                    // - 17) / 2 = 3.
                    mainSprite.draw((step - 17) / 2, posX, posY, facing, 33, g);
                    return;
                }
                break;

            case 22:
            case 98:
                if (!isUnitMissing(1))
                {
                    // secondSprite covers steps 0 to 4 and mainSprite covers steps 10 to 14, both
                    // at the source anchor raised by anchorOffset. Nothing is drawn in steps 5 to
                    // 9, or when the source is missing.
                    if (step < 5)
                    {
                        secondSprite.draw(step % secondSprite.frameCount, source.anchorX,
                                          source.anchorY - source.anchorOffset, 0, 33, g);
                    }
                    if (step >= 10 && step <= 14)
                    {
                        mainSprite.draw(step % mainSprite.frameCount, source.anchorX,
                                        source.anchorY - source.anchorOffset, 0, 33, g);
                        return;
                    }
                }
                break;

            case 23:
                // frameIndex serves as a step limit here: frame 3 stays on screen until step
                // reaches it, then nothing is drawn.
                if (step < frameIndex)
                {
                    mainSprite.draw(3, posX, posY, 0, 3, g);
                    return;
                }
                break;

            case 25:
            case 235:
                // Kinds 25, 235, 26 and 236 each have a dedicated drawing method, called with the
                // same canvas.
                drawKind25(g);
                return;

            case 26:
            case 236:
                drawKind26(g);
                return;

            case 27:
                // Alternates sheets every two steps. A step % 4 of 0 or 1 uses mainSprite, and 2
                // or 3 uses secondSprite, both through drawSprite with variant at the attack
                // position.
                if (step % 4 < 2)
                {
                    drawSprite(g, mainSprite, variant, posX, posY);
                    return;
                }
                drawSprite(g, secondSprite, variant, posX, posY);
                return;

            case 28:
                // Half-speed loop at the attack position with transform 0, so the attack's facing
                // does not change how it is drawn.
                mainSprite.draw(step / 2 % mainSprite.frameCount, posX, posY, 0, 3, g);
                return;

            case 29:
                // Full-speed loop placed five pixels below the source anchor, using the facing as
                // transform.
                mainSprite.draw(step % mainSprite.frameCount, source.anchorX, source.anchorY + 5, facing, 33, g);
                return;

            case 30:
                // Steps 0 to 2 show the looping main animation at the attack position. From step 3
                // on, only frame 0 of secondSprite is drawn, at the target point tx, ty.
                if (step < 3)
                {
                    mainSprite.draw(step / stepsPerFrame % mainSprite.frameCount, posX, posY, facing, 3, g);
                    return;
                }
                secondSprite.draw(0, tx, ty, facing, 3, g);
                return;

            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
                // Same anchored row animation as kind 16 while step is below lastStep.
                // thirdSprite, when not null, is layered both on the origin and on every particle,
                // where it animates by particle age.
                if (step < lastStep)
                {
                    secondSprite.drawAnchored(spriteRow * secondSprite.columns + step % secondSprite.columns, posX,
                                              posY, facing, 3, g);
                    if (thirdSprite != null)
                    {
                        thirdSprite.draw(step % secondSprite.frameCount, posX, posY, facing, 3, g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    mainSprite.draw(part.age % mainSprite.frameCount, part.x, part.y, facing, 3, g);
                    if (thirdSprite != null)
                    {
                        thirdSprite.draw(part.age % thirdSprite.frameCount, part.x, part.y, facing, 3, g);
                    }
                }
                return;

            case 32:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    // Kind 0 objects show a still frame 0. Any other kind loops secondSprite at
                    // half speed, so its frame changes every two counts.
                    if (obj.kind == 0)
                    {
                        mainSprite.draw(0, obj.px, obj.py, facing, 33, g);
                    }
                    else
                    {
                        secondSprite.draw(obj.frame / 2 % secondSprite.frameCount, obj.px, obj.py, facing, 33, g);
                    }
                }
                return;

            case 34:
                // Steps 0 and 1 flash secondSprite. At step 0 it sits half the source height below
                // the attack position, and at step 1 on the source anchor. The step value doubles
                // as the frame index.
                if (step <= 1 && source != null)
                {
                    if (step == 0)
                    {
                        secondSprite.draw(step, posX, posY + source.anchorHeight / 2, facing, 33, g);
                    }
                    else
                    {
                        secondSprite.draw(step, source.anchorX, source.anchorY, facing, 33, g);
                    }
                }
                if (step >= 7 && source != null)
                {
                    // From step 7, mainSprite frame 2 sits 16 pixels to one side of the source, or
                    // -16 when facing is 0. It is raised to half the source's anchorHeight plus
                    // two pixels.
                    int shift = 16;
                    if (facing == 0)
                    {
                        shift = -16;
                    }
                    mainSprite.draw(2, source.anchorX + shift, source.anchorY - source.anchorHeight / 2 + 2,
                                    facing, 3, g);
                    return;
                }
                break;

            case 35:
                // Kind 35 repeats kind 34's placement with a single flash at step 0 and the side
                // sprite from step 5 on. It also draws its projectiles with secondSprite at half
                // speed without wrapping the frame.
                if (step == 0 && source != null)
                {
                    secondSprite.draw(0, posX, posY + source.anchorHeight / 2, facing, 33, g);
                }
                if (step >= 5 && source != null)
                {
                    int shift = 16;
                    if (facing == 0)
                    {
                        shift = -16;
                    }
                    mainSprite.draw(2, source.anchorX + shift, source.anchorY - source.anchorHeight / 2 + 2,
                                    facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    secondSprite.draw(obj.frame / 2, obj.px, obj.py, facing, 33, g);
                }
                return;

            case 39:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    mainSprite.draw(2, part.x, part.y, facing, 33, g);
                }
                return;

            case 40:
                // A beam of three stacked filled strips 6, 4 and 2 pixels tall, each centred on
                // posY. When facing is 0, the strips start at posX and are tx - posX wide.
                // Otherwise they start at tx and are posX - tx wide.
                if (facing == 0)
                {
                    g.setColor(-820712);
                    g.fillRect(posX, posY - 3, tx - posX, 6);
                    g.setColor(-791797);
                    g.fillRect(posX, posY - 2, tx - posX, 4);
                    g.setColor(-1);
                    g.fillRect(posX, posY - 1, tx - posX, 2);
                    return;
                }
                g.setColor(-820712);
                g.fillRect(tx, posY - 3, posX - tx, 6);
                g.setColor(-791797);
                g.fillRect(tx, posY - 2, posX - tx, 4);
                g.setColor(-1);
                g.fillRect(tx, posY - 1, posX - tx, 2);
                return;

            case 45:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    // Each particle carries its own flip, used as the transform, so particles can
                    // face differently from the attack and from each other.
                    mainSprite.draw(1, part.x, part.y, part.flip, 3, g);
                }
                return;

            case 52:
            case 189:
            case 221:
                // The origin layer adds frame 12 plus a random column of mainSprite. For kind 221,
                // that frame moves back by 4 whenever MathUtil.random(2) returns 0.
                if (step < lastStep)
                {
                    secondSprite.drawAnchored(spriteRow * secondSprite.columns + step % secondSprite.columns, posX,
                                              posY, facing, 3, g);
                    int frame = 12 + MathUtil.random(mainSprite.columns);
                    if (kind == 221 && MathUtil.random(2) == 0)
                    {
                        frame -= 4;
                    }
                    mainSprite.drawAnchored(frame, posX, posY, facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    // The projectile frame is 12 - kind * 4 + frame, so each kind starts four
                    // frames lower. Kind 1 at frame 2 gives 12 - 4 + 2 = 10.
                    mainSprite.drawAnchored(12 - (obj.kind << 2) + obj.frame, obj.px, obj.py, facing, 3, g);
                }
                return;

            case 54:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    if (part.kind == 0)
                    {
                        mainSprite.draw(0, part.x, part.y, part.flip, 3, g);
                    }
                    else
                    {
                        thirdSprite.draw(part.age / 2 % 3, part.x, part.y, part.flip, 3, g);
                    }
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    // Kind 54 bullets are attached to a boss unit. They are drawn at its anchor,
                    // halfway up its height, only while that unit is not null and not dead. The
                    // bullet's clip is passed as the transform.
                    if (obj.boss != null && !obj.boss.isDead())
                    {
                        if (obj.kind == 0)
                        {
                            mainSprite.draw(2, obj.boss.anchorX, obj.boss.anchorY - obj.boss.anchorHeight / 2,
                                            obj.clip, 3, g);
                        }
                        else if (obj.kind == 1)
                        {
                            secondSprite.draw(obj.frame / 2 % secondSprite.frameCount, obj.boss.anchorX,
                                              obj.boss.anchorY - obj.boss.anchorHeight / 2 + 5, obj.clip, 33, g);
                        }
                    }
                }
                return;

            case 57:
            case 64:
            case 66:
                // frameIndex limits how long frame 0 stays visible for these three kinds. From
                // that step on, nothing is drawn.
                if (step < frameIndex)
                {
                    mainSprite.draw(0, posX, posY, 0, 3, g);
                    return;
                }
                break;

            case 58:
                mainSprite.draw(2, posX, posY, 0, 3, g);
                return;

            case 59:
                // Steps 0 to 5 play frames 0 to 2 at the linked unit's mid-height. After that,
                // frame 3 blinks on two steps out of four: shown at steps 6, 7, 10 and 11, hidden
                // at 8 and 9.
                if (!isUnitMissing(2))
                {
                    if (step < 6)
                    {
                        mainSprite.draw(step / 2, linkedUnit.anchorX,
                                        linkedUnit.anchorY - linkedUnit.anchorHeight / 2, 0, 3, g);
                        return;
                    }
                    if (step % 4 < 2)
                    {
                        mainSprite.draw(3, linkedUnit.anchorX, linkedUnit.anchorY - linkedUnit.anchorHeight / 2,
                                        0, 3, g);
                        return;
                    }
                }
                break;

            case 60:
                if (!isUnitMissing(2))
                {
                    // Frames 4, 5 and 6 each last three steps over steps 0 to 8, since 4 + step /
                    // 3 gives 4 for steps 0 to 2. After that, frame 7 shows on three steps out of
                    // four, and step % 4 == 3 is the only gap.
                    if (step < 9)
                    {
                        mainSprite.draw(4 + step / 3, linkedUnit.anchorX,
                                        linkedUnit.anchorY - linkedUnit.anchorHeight / 2, 0, 3, g);
                        return;
                    }
                    if (step % 4 < 3)
                    {
                        mainSprite.draw(7, linkedUnit.anchorX, linkedUnit.anchorY - linkedUnit.anchorHeight / 2,
                                        0, 3, g);
                        return;
                    }
                }
                break;

            case 62:
                // Loop drawn at fx, fy rather than the attack position, with transform 0.
                mainSprite.draw(step / stepsPerFrame % mainSprite.frameCount, fx, fy, 0, 33, g);
                return;

            case 63:
            case 190:
            case 222:
                // Two three-step flashes, steps 10 to 12 and 20 to 22. Each plays frames 0, 1 and
                // 2, because step % 10 restarts at the start of both windows.
                if (step >= 20 && step < 23 || step >= 10 && step < 13)
                {
                    mainSprite.draw(step % 10, posX, posY, facing, 3, g);
                }
                // Only kind 222 draws its bullets here. For kinds 63 and 190 the bullets list is
                // not read, while the particles below are drawn for all three kinds.
                if (kind == 222)
                {
                    for (int i = 0; i < bullets.size(); i++)
                    {
                        WorldActor obj = (WorldActor) bullets.get(i);
                        fourthSprite.draw(obj.frame / 2, obj.px, obj.py, 0, 3, g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    secondSprite.drawAnchored(spriteRow * secondSprite.columns + part.age % secondSprite.columns,
                                              part.x, part.y, 0, 3, g);
                    thirdSprite.draw(MathUtil.random(thirdSprite.frameCount), part.x, part.y, 0, 3, g);
                }
                return;

            case 65:
            case 107:
                // Steps 0 to 3 show frames 0, 0, 1 and 1. Later steps draw nothing.
                if (step < 4)
                {
                    mainSprite.draw(step / 2, posX, posY, facing, 33, g);
                    return;
                }
                break;

            case 67:
            case 68:
            case 69:
            case 194:
            case 226:
                // Visible from step 10 through lastStep inclusive, via drawSprite with the variant
                // as frame selector.
                if (step >= 10 && step <= lastStep)
                {
                    drawSprite(g, mainSprite, variant, posX, posY);
                    return;
                }
                break;

            case 70:
                // After the four opening steps, which show frames 0 and 1, a secondSprite loop
                // runs at full speed for the rest of the effect.
                if (step < 4)
                {
                    mainSprite.draw(step / 2, posX, posY, facing, 33, g);
                    return;
                }
                secondSprite.draw(step % secondSprite.frameCount, posX, posY, facing, 33, g);
                return;

            case 72:
            case 92:
                mainSprite.draw(3, posX, posY, facing, 3, g);
                return;

            case 73:
            case 74:
                if (step < 2)
                {
                    mainSprite.draw(0, posX, posY, facing, 3, g);
                    return;
                }
                break;

            case 75:
                // A target marker shows at tx, ty for the first two steps only. mainSprite shows
                // the frame given by variant for the whole effect.
                if (step < 2)
                {
                    secondSprite.draw(0, tx, ty, facing, 3, g);
                }
                mainSprite.draw(variant, posX, posY, facing, 3, g);
                return;

            case 77:
            {
                int drawX = posX;
                int drawY = posY;
                // From step 8 on, frame 0 of each sheet is drawn, with secondSprite 15 pixels
                // below mainSprite. Earlier steps draw nothing.
                if (step > 7)
                {
                    mainSprite.draw(0, drawX, drawY, facing, 3, g);
                    drawY += 15;
                    secondSprite.draw(0, drawX, drawY, facing, 3, g);
                    return;
                }
                break;
            }

            case 82:
            case 144:
                // Main loop visible through lastStep inclusive, then nothing.
                if (step <= lastStep)
                {
                    mainSprite.draw(step / stepsPerFrame % mainSprite.frameCount, posX, posY, facing, 3, g);
                    return;
                }
                break;

            case 84:
            case 181:
            case 213:
                // Kinds 84, 181, 213, 85, 182 and 214 hand all drawing to their own methods.
                drawKind84(g);
                return;

            case 85:
            case 182:
            case 214:
                drawKind85(g);
                return;

            case 86:
            case 157:
            case 183:
            case 215:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    // Reveal the frame from the bottom up as the particle ages.
                    int height = part.age * mainSprite.frameHeight / 3 + mainSprite.frameHeight / 3;
                    // Height grows by a third of the frame each age and is capped at the full
                    // frame. With frameHeight 30, ages 0, 1 and 2 give 10, 20 and 30, and age 3
                    // would give 40 before the cap.
                    if (height > mainSprite.frameHeight)
                    {
                        height = mainSprite.frameHeight;
                    }
                    if (mainSprite.image() != null)
                    {
                        // The source rectangle starts at frameHeight - height inside the frame row
                        // picked by age % frameCount. With frameHeight 30, age 1 and 4 frames, the
                        // cut starts at y = 30 - 20 + 30 = 40 and is 20 pixels tall.
                        g.drawRegion(mainSprite.image(), 0,
                                     mainSprite.frameHeight - height
                                     + part.age % mainSprite.frameCount * mainSprite.frameHeight,
                                     mainSprite.frameWidth, height, 0, part.x, part.y, 33);
                    }
                }
                return;

            case 87:
            case 184:
            case 216:
                // Four two-step windows each show frames 0 and 1 ten pixels above the source
                // anchor. Step 13 gives 0 and step 14 gives 1, and steps outside the windows draw
                // nothing.
                if (step > 12 && step < 15)
                {
                    mainSprite.draw(step - 13, source.anchorX, source.anchorY - 10, facing, 33, g);
                    return;
                }
                if (step > 22 && step < 25)
                {
                    mainSprite.draw(step - 23, source.anchorX, source.anchorY - 10, facing, 33, g);
                    return;
                }
                if (step > 28 && step < 31)
                {
                    mainSprite.draw(step - 29, source.anchorX, source.anchorY - 10, facing, 33, g);
                    return;
                }
                if (step > 34 && step < 37)
                {
                    mainSprite.draw(step - 35, source.anchorX, source.anchorY - 10, facing, 33, g);
                    return;
                }
                break;

            case 93:
                // The opening plays frames 0 to 2 over steps 3 to 5. Steps 9 to 11 play them
                // backward, since 11 - step gives 2, 1 and 0. Steps 27 and 28 show frames 0 and 1.
                if (step > 2 && step < 6)
                {
                    mainSprite.draw(step - 3, source.anchorX, source.anchorY - 10, facing, 33, g);
                }
                if (step > 8 && step < 12)
                {
                    mainSprite.draw(11 - step, source.anchorX, source.anchorY - 10, facing, 33, g);
                }
                if (step > 26 && step < 29)
                {
                    mainSprite.draw(step - 27, source.anchorX, source.anchorY - 10, facing, 33, g);
                    return;
                }
                break;

            case 94:
                // Steps 0 to 3 show frames 0, 0, 1 and 1 with the attack's facing. Steps 4 to 7
                // replay them with the other transform: 2 when facing is 0, and 0 otherwise.
                if (step <= 3)
                {
                    mainSprite.draw(step / 2, posX, posY, facing, 33, g);
                }
                if (step > 3 && step <= 7)
                {
                    mainSprite.draw((step - 4) / 2, posX, posY, facing == 0 ? 2 : 0, 33, g);
                    return;
                }
                break;

            case 95:
                // A two-frame opening three pixels below the attack position, then each particle
                // draws the frame given by its kind.
                if (step < 2)
                {
                    mainSprite.draw(step, posX, posY + 3, facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    mainSprite.draw(part.kind, part.x, part.y, facing, 3, g);
                }
                return;

            case 96:
                // Kind 96 draws only through drawShadowTrail.
                drawShadowTrail(g);
                return;

            case 97:
                // Particles of kind 0 use mainSprite and others use secondSprite. Both are
                // animated by the attack step rather than the particle's age, so every particle of
                // a sheet shows the same frame.
                if (step < 4)
                {
                    thirdSprite.draw(step, posX, posY, facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    if (part.kind == 0)
                    {
                        mainSprite.draw(step % mainSprite.frameCount, part.x, part.y, facing, 3, g);
                    }
                    else
                    {
                        secondSprite.draw(step % secondSprite.frameCount, part.x, part.y, facing, 3, g);
                    }
                }
                return;

            case 99:
            {
                // Two copies of each frame are drawn, the second twenty pixels higher, and each
                // rises two pixels per frame. Frame 3 is drawn at posY - 6 + 5 and at posY - 6 -
                // 15. Only steps 0 to 7 draw anything.
                int frame = step % 4;
                if (frame < 4 && step < 8)
                {
                    mainSprite.draw(frame, posX, posY - (frame << 1) + 5, facing, 3, g);
                    // The upper copy uses transform 1, or 3 when facing is 2, while the lower copy
                    // keeps the facing.
                    int mirrored = 1;
                    if (facing == 2)
                    {
                        mirrored = 3;
                    }
                    mainSprite.draw(frame, posX, posY - (frame << 1) - 15, mirrored, 3, g);
                    return;
                }
                break;
            }

            case 100:
                // Frame 0 on the source anchor from step 5 through step 11.
                if (step >= 5 && step <= 11)
                {
                    mainSprite.draw(0, source.anchorX, source.anchorY, facing, 33, g);
                    return;
                }
                break;

            case 101:
                if (step >= 6 && step <= 15)
                {
                    // Same double draw as kind 99, anchored at the source shifted by tx and raised
                    // by half its height. The frame is (step - 2) % 4, so step 6 gives 0 and step
                    // 15 gives 1.
                    int frame = (step - 2) % 4;
                    mainSprite.draw(frame, source.anchorX + tx,
                                    source.anchorY - source.anchorHeight / 2 - (frame << 1) + 5, facing, 3, g);
                    int mirrored = 1;
                    if (facing == 2)
                    {
                        mirrored = 3;
                    }
                    mainSprite.draw(frame, source.anchorX + tx,
                                    source.anchorY - source.anchorHeight / 2 - (frame << 1) - 15, mirrored, 3, g);
                    return;
                }
                break;

            case 102:
                if (step < 4)
                {
                    thirdSprite.draw(step, posX, posY, facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    mainSprite.draw(part.age % mainSprite.frameCount, part.x, part.y, facing, 3, g);
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    // The bullet frame adds the object's kind to its counter, so bullets of
                    // different kinds are out of phase. With frame 2 and kind 1, frame 3 is used
                    // before wrapping.
                    secondSprite.draw((obj.frame + obj.kind) % secondSprite.frameCount, obj.px, obj.py, facing, 3, g);
                }
                return;

            case 103:
                if (step < 4)
                {
                    secondSprite.draw(0, posX, posY, facing, 33, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    // Projectiles of kind 2 use transform 5 instead of the attack facing. The kind
                    // also picks the frame.
                    byte drawFacing = facing;
                    if (obj.kind == 2)
                    {
                        drawFacing = 5;
                    }
                    mainSprite.draw(obj.kind, obj.px, obj.py, drawFacing, 3, g);
                }
                return;

            case 104:
                if (step < 8 && step % 2 == 1)
                {
                    secondSprite.draw(0, posX, posY, facing, 33, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    // Kind 4 objects reuse secondSprite frame 0. Kind 2 forces transform 5, kind 3
                    // is drawn with frame 2 and its clip, and other kinds use their kind as frame
                    // and clip as transform.
                    if (obj.kind == 4)
                    {
                        secondSprite.draw(0, obj.px, obj.py, facing, 33, g);
                    }
                    else
                    {
                        int transform = obj.clip;
                        int frame = obj.kind;
                        if (obj.kind == 2)
                        {
                            transform = 5;
                        }
                        else if (obj.kind == 3)
                        {
                            frame = 2;
                        }
                        mainSprite.draw(frame, obj.px, obj.py, transform, 3, g);
                    }
                }
                return;

            case 106:
                // Projectiles show through step 9, then blink. From step 10 they are drawn only
                // when step % 4 is 2 or 3. Bullets below are drawn every step.
                if (step < 10 || step % 4 > 1)
                {
                    for (int i = 0; i < projectiles.size(); i++)
                    {
                        WorldActor obj = (WorldActor) projectiles.get(i);
                        mainSprite.draw((step / 2 + obj.kind) % 3, obj.px, obj.py, facing, 3, g);
                    }
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    // Here the bullets list holds Particle objects. Each is drawn four pixels
                    // above its point, with a secondSprite shadow four pixels below on even ages.
                    Particle part = (Particle) bullets.get(i);
                    mainSprite.draw((step + part.kind) % 3, part.x, part.y - 4, facing, 3, g);
                    if (part.age % 2 == 0)
                    {
                        secondSprite.draw(0, part.x, part.y + 4, facing, 3, g);
                    }
                }
                return;

            case 108:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    // clip divides the attack step, so it sets how many steps each object holds a
                    // frame. With clip 3, kind 1 and step 7, the frame is (1 + 2) % frameCount. A
                    // clip of 0 throws ArithmeticException, which the outer catch absorbs, ending
                    // the draw.
                    mainSprite.draw((obj.kind + step / obj.clip) % mainSprite.frameCount, obj.px, obj.py, facing,
                                    3, g);
                }
                return;

            case 109:
                // Kinds 109, 110 and 111 each have a dedicated drawing method.
                drawKind109(g);
                return;

            case 110:
                drawKind110(g);
                return;

            case 111:
                drawKind111(g);
                return;

            case 112:
                mainSprite.draw(step / stepsPerFrame % mainSprite.frameCount, posX, posY, facing, 3, g);
                return;

            case 113:
            case 150:
                // Every particle shows the same frame, chosen by the attack step, so they animate
                // in unison.
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    mainSprite.draw(step % mainSprite.frameCount, part.x, part.y, facing, 3, g);
                }
                return;

            case 114:
            case 115:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    // Both kinds draw a fixed frame 4 on each particle.
                    mainSprite.draw(4, part.x, part.y, facing, 3, g);
                }
                return;

            case 116:
                // Two windows drawn tx pixels from the attack position. Steps 11 to 16 and 26 to
                // 31 each map to frames 0 and 1 via (step - start) / 3, so step 16 gives 5 / 3 =
                // 1.
                if (step >= 11 && step <= 16)
                {
                    mainSprite.draw((step - 11) / 3, posX + tx, posY, facing, 3, g);
                    return;
                }
                if (step >= 26 && step <= 31)
                {
                    mainSprite.draw((step - 26) / 3, posX + tx, posY, facing, 3, g);
                    return;
                }
                break;

            case 117:
                drawKind117(g);
                return;

            case 118:
                // With more than one entry in targetList, one image per projectile is drawn at
                // half speed, using its clip as transform. Otherwise a single half-speed animation
                // plays at the attack position.
                if (targetList.size() > 1)
                {
                    for (int i = 0; i < projectiles.size(); i++)
                    {
                        WorldActor obj = (WorldActor) projectiles.get(i);
                        mainSprite.draw(obj.frame / 2, obj.px, obj.py, obj.clip, 3, g);
                    }
                    return;
                }
                mainSprite.draw(step / 2, posX, posY, facing, 3, g);
                return;

            case 119:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    mainSprite.draw(0, part.x, part.y, part.flip, 3, g);
                    secondSprite.draw(0, part.x, part.y + 30, part.flip, 3, g);
                    // Each particle gets a second image thirty pixels below it. On even steps it
                    // also gets a random thirdSprite frame 25 pixels to one side, chosen by flip 0
                    // or 2. Particles with other flip values get no side image.
                    if (step % 2 == 0)
                    {
                        if (part.flip == 0)
                        {
                            thirdSprite.draw(MathUtil.random(2), part.x - 25, part.y, 0, 3, g);
                        }
                        else if (part.flip == 2)
                        {
                            thirdSprite.draw(MathUtil.random(2), part.x + 25, part.y, 2, 3, g);
                        }
                    }
                }
                return;

            case 120:
                // Rows of offsets pair up with the steps: row 2 alone through step 9, rows 0 and 3
                // at steps 10 and 11, and rows 1 and 4 at steps 12 and 13. Unlike kind 5, the x
                // offsets are not multiplied by scale.
                if (step <= 9)
                {
                    secondSprite.draw(0, posX + offsets[2][0], posY + offsets[2][1], facing, 3, g);
                }
                else if (step >= 10 && step <= 11)
                {
                    mainSprite.draw(0, posX + offsets[0][0], posY + offsets[0][1], facing, 3, g);
                    secondSprite.draw(1, posX + offsets[3][0], posY + offsets[3][1], facing, 3, g);
                }
                else if (step >= 12 && step <= 13)
                {
                    mainSprite.draw(1, posX + offsets[1][0], posY + offsets[1][1], facing, 3, g);
                    secondSprite.draw(2, posX + offsets[4][0], posY + offsets[4][1], facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    thirdSprite.draw(obj.kind, obj.px, obj.py, facing, 33, g);
                }
                return;

            case 121:
                // Hidden until step 13, then a half-speed loop at the attack position.
                if (step >= 13)
                {
                    mainSprite.draw(step / 2 % mainSprite.frameCount, posX, posY, facing, 3, g);
                    return;
                }
                break;

            case 122:
                // From step 16, a looping main animation plus a two-frame marker at the target tx,
                // ty. The particles are drawn throughout.
                if (step >= 16)
                {
                    mainSprite.draw(step / 2 % mainSprite.frameCount, posX, posY, facing, 3, g);
                    secondSprite.draw(step / 2 % 2, tx, ty, facing, 0, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    thirdSprite.draw(part.age % thirdSprite.frameCount, part.x, part.y, facing, 33, g);
                }
                return;

            case 123:
            case 185:
            case 217:
                // fifthSprite flashes on the source at steps 9 to 11 and 24 to 26. The main layer
                // and target marker are hidden for steps 12 to 25.
                if (step >= 9 && step <= 11 || step >= 24 && step <= 26)
                {
                    fifthSprite.draw(0, source.anchorX, source.anchorY, facing, 33, g);
                }
                if (step <= 11 || step >= 26)
                {
                    // Kinds 185 and 217 use drawAnchored placed scale * 5 pixels from posX, with
                    // kind 217 shifting the frame by two. Other kinds draw a plain centred loop.
                    if (kind != 185 && kind != 217)
                    {
                        mainSprite.draw(step / 2 % mainSprite.frameCount, posX, posY, facing, 3, g);
                    }
                    else
                    {
                        int frame = step / 2 % mainSprite.frameCount;
                        if (kind == 217)
                        {
                            frame += 2;
                        }
                        mainSprite.drawAnchored(frame, posX + scale * 5, posY, facing, 3, g);
                    }
                    secondSprite.draw(step / 2 % 2, tx, ty, facing, 0, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    // Each projectile plays two short sequences from its own counter. fourthSprite
                    // shows frames 0 to 2 while frame is 0 to 5, and thirdSprite shows frames 0 to
                    // 2 while frame is 3 to 8, so the two overlap at frames 3 to 5.
                    if (obj.frame >= 3 && (obj.frame - 3) / 2 < 3)
                    {
                        thirdSprite.draw((obj.frame - 3) / 2, obj.px, obj.py, facing, 3, g);
                    }
                    if (obj.frame / 2 < 3)
                    {
                        fourthSprite.draw(obj.frame / 2, obj.px, obj.py, facing, 3, g);
                    }
                }
                return;

            case 124:
            case 186:
            case 218:
                // Frame 0 held above the source by anchorOffset for steps 0 to 5.
                if (step >= 0 && step <= 5)
                {
                    mainSprite.draw(0, source.anchorX, source.anchorY - source.anchorOffset, facing, 33, g);
                    return;
                }
                break;

            case 125:
            case 162:
            case 187:
                // Shown for as long as source.active is true, above the source by anchorOffset.
                // Once it turns false, nothing is drawn.
                if (source.active)
                {
                    mainSprite.draw(0, source.anchorX, source.anchorY - source.anchorOffset, facing, 33, g);
                    return;
                }
                break;

            case 126:
            case 159:
            case 192:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    mainSprite.draw(2, posX, posY, 0, 3, g);
                }
                if (source.active)
                {
                    secondSprite.draw(0, source.anchorX, source.anchorY - source.anchorOffset, facing, 33, g);
                    return;
                }
                break;

            case 127:
            case 193:
            case 225:
                // From step 7 to 15, a half-speed loop sits scale * 40 pixels from the source and
                // 10 above its mid-height. From step 15, a base image goes 50 below the attack,
                // with a secondSprite frame taken from the frames table and wrapped over its
                // length.
                if (step >= 7 && step <= 15)
                {
                    mainSprite.draw(step / 2 % mainSprite.frameCount, source.anchorX + scale * 40,
                                    source.anchorY - source.anchorHeight / 2 - 10, facing, 3, g);
                }
                if (step >= 15)
                {
                    thirdSprite.draw(0, posX, posY + 50, facing, 3, g);
                    secondSprite.draw(frames[step / 2 % frames.length], posX, posY, facing, 3, g);
                    return;
                }
                break;

            case 133:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    // Particles jitter by MathUtil.randomOffset(3) on each axis every draw. Adding
                    // age / 2 to kind gives the frame, so kind sets the starting phase.
                    mainSprite.draw((part.kind + part.age / 2) % mainSprite.frameCount,
                                    part.x + MathUtil.randomOffset(3), part.y + MathUtil.randomOffset(3), part.flip,
                                    3, g);
                }
                if (step >= 2 && step <= 4)
                {
                    secondSprite.draw(step - 7, posX + scale * 17, posY, facing == 2 ? 0 : 2, 3, g);
                }
                if (step >= 10 && step <= 12)
                {
                    secondSprite.draw(step - 15, posX + scale * 17, posY, facing == 2 ? 0 : 2, 3, g);
                    return;
                }
                break;

            case 134:
            case 135:
                // fourthSprite bullets are drawn only when that sheet is not null, starting at
                // frame 1 and advancing every two counts.
                if (fourthSprite != null)
                {
                    for (int i = 0; i < bullets.size(); i++)
                    {
                        WorldActor obj = (WorldActor) bullets.get(i);
                        fourthSprite.draw(1 + obj.frame / 2, obj.px, obj.py, 0, 3, g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    // Particles with size 1 use a single thirdSprite frame chosen by kind. Others
                    // animate with mainSprite. Both jitter by randomOffset(5).
                    if (part.size == 1)
                    {
                        thirdSprite.drawAnchored(part.kind % thirdSprite.frameCount,
                                                 part.x + MathUtil.randomOffset(5), part.y + MathUtil.randomOffset(5),
                                                 part.flip, 3, g);
                    }
                    else
                    {
                        mainSprite.draw((part.kind + part.age / 2) % mainSprite.frameCount,
                                        part.x + MathUtil.randomOffset(5), part.y + MathUtil.randomOffset(5),
                                        part.flip, 3, g);
                    }
                }
                if (step >= 2 && step <= 4)
                {
                    secondSprite.draw(step - 7, posX + scale * 17, posY, facing == 2 ? 0 : 2, 3, g);
                }
                if (step >= 5 && step <= 7)
                {
                    secondSprite.draw(step - 15, posX + scale * 17, posY, facing == 2 ? 0 : 2, 3, g);
                }
                if (!isUnitMissing(1) && step >= 10 && step <= 13)
                {
                    secondSprite.draw(step - 15, posX + scale * 17, posY - source.anchorOffset,
                                      facing == 2 ? 0 : 2, 3, g);
                    return;
                }
                break;

            case 136:
                // Kind 136 flashes secondSprite with the facing on steps 4, 10 and 14, and
                // mainSprite untransformed on steps 1, 3, 11 and 13. Any other step breaks out
                // after the flash test.
                if (step == 4 || step == 10 || step == 14)
                {
                    secondSprite.draw(0, source.anchorX, source.anchorY, facing, 33, g);
                }
                if (step != 1 && step != 3 && step != 11 && step != 13)
                {
                    break;
                }
                mainSprite.draw(0, source.anchorX, source.anchorY, 0, 33, g);
                return;

            case 137:
            case 138:
                // Same pattern as kind 136 with different steps: the facing flash on 2, 13 and 18,
                // and mainSprite on 3, 12 and 19.
                if (step == 2 || step == 13 || step == 18)
                {
                    secondSprite.draw(0, source.anchorX, source.anchorY, facing, 33, g);
                }
                if (step != 3 && step != 12 && step != 19)
                {
                    break;
                }
                mainSprite.draw(0, source.anchorX, source.anchorY, 0, 33, g);
                return;

            case 139:
                // Like kind 11, but the window is steps 3 to 15. Each particle also gets a random
                // fourthSprite spark offset by randomOffset(10) sideways and raised by
                // MathUtil.random(10).
                if (step > 2 && step < 16)
                {
                    thirdSprite.drawAnchored(spriteRow * thirdSprite.columns + step % thirdSprite.columns, sx, sy,
                                             facing, 3, g);
                    fourthSprite.draw(MathUtil.random(fourthSprite.frameCount), sx, sy, facing, 3, g);
                    secondSprite.draw(step % secondSprite.frameCount, posX, posY, 0, 33, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    mainSprite.draw(part.age % mainSprite.frameCount, part.x, part.y, 0, 33, g);
                    fourthSprite.draw(MathUtil.random(fourthSprite.frameCount), part.x + MathUtil.randomOffset(10),
                                      part.y - MathUtil.random(10), 0, 33, g);
                }
                return;

            case 140:
                if (step > 2 && step < 18)
                {
                    thirdSprite.drawAnchored(spriteRow * thirdSprite.columns + step % thirdSprite.columns, sx, sy,
                                             facing, 3, g);
                    fourthSprite.draw(MathUtil.random(fourthSprite.frameCount), sx, sy, facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    extraSprites[2].draw(part.age % extraSprites[2].frameCount, part.x, part.y, 0, 3, g);
                }
                // Between steps 32 and 36, when the linked unit is present and MathUtil.random(4)
                // is non-zero, a random number of pieces from extraSprites[1] is scattered 70
                // pixels above the linked unit. Each piece is shifted right by randomBetween(0,
                // 25).
                if (step >= 32 && step <= 36 && !isUnitMissing(2) && MathUtil.random(4) != 0)
                {
                    int count = MathUtil.randomInt(1, 5);
                    for (int i = 0; i < count; i++)
                    {
                        int dropX = MathUtil.randomBetween(0, 25) + linkedUnit.anchorX;
                        extraSprites[1].draw(MathUtil.random(extraSprites[1].frameCount), dropX,
                                             linkedUnit.anchorY - 70, 0, 0, g);
                    }
                }
                // extraSprites[0] above the linked unit shows frame 0 at steps 20 to 23, frame 1
                // at 24 to 27, frame 2 at 28 to 35, and frame 0 again at 36 to 38.
                if (step >= 20 && step <= 38)
                {
                    if (step >= 24 && step < 36)
                    {
                        if (step < 28)
                        {
                            extraSprites[0].draw(1, linkedUnit.anchorX, linkedUnit.anchorY - 60, 0, 33, g);
                            return;
                        }
                        if (step < 36)
                        {
                            extraSprites[0].draw(2, linkedUnit.anchorX, linkedUnit.anchorY - 60, 0, 33, g);
                            return;
                        }
                        break;
                    }
                    extraSprites[0].draw(0, linkedUnit.anchorX, linkedUnit.anchorY - 60, 0, 33, g);
                    return;
                }
                break;

            case 142:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    // Particle coordinates are stored in tenths of a pixel and divided by 10 here.
                    // The frame adds the attack step to the particle's kind.
                    mainSprite.draw((part.kind + step) % mainSprite.frameCount, part.x / 10, part.y / 10, part.flip,
                                    3, g);
                }
                return;

            case 147:
                mainSprite.draw(5, posX, posY, facing, 3, g);
                return;

            case 149:
            {
                int frame = step;
                // The frame follows step and then holds at 2 from step 2 onward.
                if (frame > 2)
                {
                    frame = 2;
                }
                mainSprite.draw(frame, posX, posY, facing, 3, g);
                return;
            }

            case 151:
            case 152:
            case 153:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    // variant selects a block of three frames, and step / 2 % 2 alternates the
                    // first two. Variant 1 gives frames 3 and 4, switching every two steps.
                    mainSprite.draw(variant * 3 + step / 2 % 2, part.x, part.y, facing, 3, g);
                }
                return;

            case 154:
                mainSprite.draw(step % mainSprite.frameCount, posX, posY, facing, 3, g);
                return;

            case 155:
                // mainSprite shows outside steps 2 to 5, offset by sx. Inside that window,
                // secondSprite frames run 0, 1, 1, 0, because steps above 3 add one before % 2.
                if (step < 2 || step > 5)
                {
                    mainSprite.draw(step % mainSprite.frameCount, posX + sx, posY, facing, 3, g);
                }
                if (step < 6 && step > 1)
                {
                    secondSprite.draw((step + (step > 3 ? 1 : 0)) % 2, posX + sx, posY, 0, 3, g);
                    return;
                }
                break;

            case 158:
            case 177:
                if (step >= 20 && step <= 25)
                {
                    mainSprite.draw(0, source.anchorX, source.anchorY - source.anchorOffset, facing, 33, g);
                    return;
                }
                break;

            case 160:
                drawKind160(g);
                return;

            case 161:
                drawFrontSprites(g);
                return;

            case 164:
            case 227:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    // clip chooses the sheet here, 0 for mainSprite and anything else for
                    // secondSprite. The kind chooses the frame.
                    if (obj.clip == 0)
                    {
                        mainSprite.draw(obj.kind, obj.px, obj.py, facing, 3, g);
                    }
                    else
                    {
                        secondSprite.draw(obj.kind, obj.px, obj.py, facing, 3, g);
                    }
                }
                return;

            case 165:
            case 166:
            {
                // A twelve-step cycle: frame 0 at steps 0 and 1, frame 1 at steps 2 and 3, and
                // nothing for the other eight steps.
                int frame = step / 2 % 6;
                if (frame < 2)
                {
                    mainSprite.draw(frame, posX, posY, facing, 33, g);
                    return;
                }
                break;
            }

            case 167:
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    thirdSprite.draw(obj.kind, obj.px, obj.py, 0, 33, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    fourthSprite.drawAnchored(obj.frame / 3, obj.px, obj.py, 0, 33, g);
                }
                if (step >= 4 && step <= 5)
                {
                    // At steps 4 and 5, fifthSprite's first frame is cut to frameHeight / (step -
                    // 3): full height at step 4 and half height at step 5.
                    g.drawRegion(fifthSprite.image(), 0, 0, fifthSprite.frameWidth,
                                 fifthSprite.frameHeight / (step - 3), 0, tx, ty, 33);
                }
                if (step > 4)
                {
                    // After step 4, thirdSprite holds frame 3 at the target, then counts down
                    // during the last four steps. With lastStep 20, steps 17 to 20 show frames 3,
                    // 2, 1 and 0.
                    if (step > lastStep - 4)
                    {
                        thirdSprite.draw(lastStep - step, tx, ty, 0, 33, g);
                    }
                    else
                    {
                        thirdSprite.draw(3, tx, ty, 0, 33, g);
                    }
                }
                // secondSprite at the target covers steps 0 to 7, frames 0 to 3, each held two
                // steps.
                if (step < 8)
                {
                    secondSprite.draw(step / 2, tx, ty, 0, 33, g);
                    return;
                }
                break;

            case 168:
                if (step < 12)
                {
                    // Rows of frameOffsets are indexed by step / 2 and supply x in column 1 and y
                    // in column 2; column 0 is not read here. When the source has direction 2, the
                    // sprite is drawn with transform 2 and the x offset negated.
                    int offsetX = frameOffsets[step / 2][1];
                    int offsetY = frameOffsets[step / 2][2];
                    int transform = 0;
                    if (!isUnitMissing(1) && source.direction == 2)
                    {
                        transform = 2;
                        offsetX = -frameOffsets[step / 2][1];
                    }
                    mainSprite.drawAnchored(step / 2 % mainSprite.frameCount, posX + offsetX, posY + offsetY,
                                            transform, 3, g);
                    return;
                }
                break;

            case 169:
            case 237:
                if (step <= 20 && !isUnitMissing(1))
                {
                    fifthSprite.draw(MathUtil.random(fifthSprite.frameCount), source.anchorX,
                                     source.anchorY - source.anchorHeight / 2 + 3, 0, 3, g);
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    // Bullets are split by index. Odd ones are drawn here, before the beam, and
                    // even ones after it. Coordinates are in tenths of a pixel, and each bullet
                    // gets an animated head plus four pieces stacked 73 pixels apart upward with a
                    // random transform.
                    if (i % 2 == 1)
                    {
                        WorldActor obj = (WorldActor) bullets.get(i);
                        secondSprite.drawAnchored(obj.kind * secondSprite.columns
                                                  + Config.tick / 2 % secondSprite.columns,
                                                  obj.px / 10, obj.py / 10, 0, 3, g);
                        for (int j = 0; j < 4; j++)
                        {
                            mainSprite.drawAnchored(obj.kind * mainSprite.columns, obj.px / 10,
                                                    obj.py / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                        }
                    }
                }
                // Vertical beam built from nested colored columns.
                if (step > 16)
                {
                    // shift is 0 or 2 on alternate ticks and narrows the three inner columns by
                    // that much on each side. Every column is centred on posX: the outer one spans
                    // posX - 16 to posX + 16, the innermost posX - 6 to posX + 6, or posX - 4 to
                    // posX + 4 when shift is 2.
                    int shift = Config.tick % 2 << 1;
                    // The base sprite at posY + 7 is drawn only when ty is 0. Each column is 360
                    // tall from posY - 350 - ty, so ty raises the whole beam.
                    if (ty == 0)
                    {
                        fourthSprite.drawAnchored(Config.tick / 3 % fourthSprite.frameCount, posX, posY + 7, 0, 3,
                                                  g);
                    }
                    g.setColor(-16369695);
                    g.fillRect(posX - 20 - -4, posY - 350 - ty, 32, 360);
                    g.setColor(-16745233);
                    g.fillRect(posX - 18 - -4, posY - 350 - ty, 28, 360);
                    g.setColor(-5116164);
                    g.fillRect(posX - 16 - -4, posY - 350 - ty, 24, 360);
                    g.setColor(-16745233);
                    g.fillRect(posX - 14 - -4 + shift, posY - 350 - ty, 20 - (shift << 1), 360);
                    g.setColor(-5116164);
                    g.fillRect(posX - 12 - -4 + shift, posY - 350 - ty, 16 - (shift << 1), 360);
                    g.setColor(-262402);
                    g.fillRect(posX - 10 - -4 + shift, posY - 350 - ty, 12 - (shift << 1), 360);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    thirdSprite.draw(obj.frame / 2, obj.px, obj.py, 0, 3, g);
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    if (i % 2 == 0)
                    {
                        WorldActor obj = (WorldActor) bullets.get(i);
                        secondSprite.drawAnchored(obj.kind * secondSprite.columns
                                                  + Config.tick / 2 % secondSprite.columns,
                                                  obj.px / 10, obj.py / 10, 0, 3, g);
                        for (int j = 0; j < 4; j++)
                        {
                            mainSprite.drawAnchored(obj.kind * mainSprite.columns, obj.px / 10,
                                                    obj.py / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                        }
                    }
                }
                return;

            case 170:
            case 238:
                if (step <= 20 && !isUnitMissing(1))
                {
                    fifthSprite.draw(MathUtil.random(fifthSprite.frameCount), source.anchorX,
                                     source.anchorY - source.anchorHeight / 2 + 3, 0, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    int transform = 0;
                    if (facing == 2)
                    {
                        transform = 2;
                    }
                    // Particles past maxAge are drawn as a region size pixels tall, at column and
                    // row kind of the sheet, for up to eight further ages. In both phases, ages
                    // with age % 5 == 2 are skipped, so the particle flickers.
                    if (part.age >= part.maxAge)
                    {
                        if (mainSprite.image() != null && part.age % 5 != 2 && part.age < part.maxAge + 8)
                        {
                            g.drawRegion(mainSprite.image(), part.column * mainSprite.frameWidth,
                                         part.kind * mainSprite.frameHeight, mainSprite.frameWidth, part.size,
                                         transform, part.x, part.y, 33);
                        }
                    }
                    else if (part.age % 5 != 2)
                    {
                        mainSprite.drawAnchored(part.column * mainSprite.columns + part.kind, part.x, part.y,
                                                transform, 3, g);
                    }
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    fourthSprite.drawAnchored(obj.kind * fourthSprite.columns + Config.tick / 2 % fourthSprite.columns,
                                              obj.px / 10, obj.py / 10, 0, 3, g);
                    for (int j = 0; j < 4; j++)
                    {
                        thirdSprite.drawAnchored(obj.kind * thirdSprite.columns, obj.px / 10, obj.py / 10 - j * 73,
                                                 MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                    }
                }
                return;

            case 171:
            case 239:
                // A source flash during steps 0 to 8 and 13 to 19, skipping steps 9 to 12, below
                // the source anchor by anchorOffset.
                if (step < 20 && !isUnitMissing(1) && (step <= 8 || step >= 13))
                {
                    fourthSprite.draw(step / 2 % fourthSprite.frameCount, source.anchorX,
                                      source.anchorY + source.anchorOffset, facing, 33, g);
                }
                // Projectiles are iterated backwards and split into two passes around the flame
                // column. Kind 0 with tier 2 or more and kind 1 with tier 3 go behind it, and the
                // second pass draws the other kind 0 and 1 objects in front. So each is drawn
                // exactly once, and other kinds not at all; positions are scaled by 1000.
                for (int i = projectiles.size() - 1; i >= 0; i--)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    if (obj.kind == 0 && obj.tier >= 2)
                    {
                        mainSprite.draw(obj.frame / 2 % mainSprite.frameCount, obj.px / 1000, obj.py / 1000, 0, 33,
                                        g);
                    }
                    else if (obj.kind == 1 && obj.tier == 3)
                    {
                        secondSprite.draw(obj.frame / 2 % secondSprite.frameCount, obj.px / 1000, obj.py / 1000, 0,
                                          33, g);
                    }
                }
                // Flame column built from nested colored columns.
                if (step > 6 && step < lastStep)
                {
                    // Same nested-column layout as kind 169, centred on posX, but here ty is the
                    // column height, running from posY - ty down to posY. With ty 0 the columns
                    // have no height.
                    int shift = Config.tick % 2 << 1;
                    thirdSprite.draw(Config.tick / 3 % thirdSprite.frameCount, posX, posY - 3, 0, 3, g);
                    g.setColor(-54784);
                    g.fillRect(posX - 20 - -4, posY - ty, 32, ty);
                    g.setColor(-31744);
                    g.fillRect(posX - 18 - -4, posY - ty, 28, ty);
                    g.setColor(-12032);
                    g.fillRect(posX - 16 - -4, posY - ty, 24, ty);
                    g.setColor(-31744);
                    g.fillRect(posX - 14 - -4 + shift, posY - ty, 20 - (shift << 1), ty);
                    g.setColor(-12032);
                    g.fillRect(posX - 12 - -4 + shift, posY - ty, 16 - (shift << 1), ty);
                    g.setColor(-131);
                    g.fillRect(posX - 10 - -4 + shift, posY - ty, 12 - (shift << 1), ty);
                }
                for (int i = projectiles.size() - 1; i >= 0; i--)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    if (obj.kind == 0 && obj.tier < 2)
                    {
                        mainSprite.draw(obj.frame / 2 % mainSprite.frameCount, obj.px / 1000, obj.py / 1000, 0, 33,
                                        g);
                    }
                    else if (obj.kind == 1 && obj.tier != 3)
                    {
                        secondSprite.draw(obj.frame / 2 % secondSprite.frameCount, obj.px / 1000, obj.py / 1000, 0,
                                          33, g);
                    }
                }
                return;

            case 172:
            case 240:
                if (step < 20 && !isUnitMissing(1) && (step <= 8 || step >= 13))
                {
                    mainSprite.draw(step / 2 % mainSprite.frameCount, source.anchorX,
                                    source.anchorY + source.anchorOffset, facing, 33, g);
                    return;
                }
                break;

            case 173:
                drawKind173(g);
                return;

            case 174:
                // Frame 0 at steps 4 and 5, then frame 1 from step 6 through lastStep. It sits
                // scale * 36 pixels from the source and 25 above its anchor, using the source's
                // own flip.
                if (step >= 4 && step <= lastStep && !isUnitMissing(1))
                {
                    int frame = 1;
                    if (step < 6)
                    {
                        frame = 0;
                    }
                    mainSprite.draw(frame, source.anchorX + scale * 36, source.anchorY - 25, source.flip, 3, g);
                    return;
                }
                break;

            case 175:
                drawTurrets(g);
                return;

            case 178:
                drawKind178(g);
                return;

            case 179:
            case 241:
                // A muzzle frame at steps 1, 2, 24 and 25. Bullets are split by kind around the
                // projectiles, so kind 0 is drawn beneath them and kind 1 above. Kind 1 bullets
                // appear only for variant 1.
                if (step > 0 && step <= 2 || step >= 24 && step <= 25)
                {
                    mainSprite.draw(0, posX + scale * 5, posY, facing, 3, g);
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    if (obj.kind == 0)
                    {
                        if (variant == 1)
                        {
                            fifthSprite.drawAnchored(obj.frame / 2 % fifthSprite.frameCount, obj.px, obj.py,
                                                     obj.clip, 3, g);
                        }
                        else
                        {
                            secondSprite.drawAnchored((obj.frame + obj.kind) % secondSprite.frameCount, obj.px,
                                                      obj.py, obj.clip, 3, g);
                        }
                    }
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    if (variant == 1)
                    {
                        secondSprite.draw(obj.frame % secondSprite.frameCount, obj.px, obj.py, obj.clip, 3, g);
                        fourthSprite.draw(0, obj.px, obj.py + 60, obj.clip, 3, g);
                        // For variant 1, each projectile also gets a shadow 60 pixels below and,
                        // on even frames, a thirdSprite frame from effectRow, scale * 10 pixels
                        // across and 5 down.
                        if (obj.frame % 2 == 0)
                        {
                            thirdSprite.drawAnchored(effectRow * thirdSprite.columns
                                                     + obj.frame / 3 % thirdSprite.columns,
                                                     obj.px + scale * 10, obj.py + 5, obj.clip, 3, g);
                        }
                    }
                    else
                    {
                        secondSprite.drawAnchored(obj.frame % secondSprite.frameCount, obj.px, obj.py, obj.clip, 3,
                                                  g);
                    }
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    if (obj.kind == 1 && variant == 1)
                    {
                        fifthSprite.drawAnchored(obj.frame / 2 % fifthSprite.frameCount, obj.px, obj.py, obj.clip,
                                                 3, g);
                    }
                }
                return;

            case 195:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    for (int j = 0; j < 4; j++)
                    {
                        // Four mainSprite pieces are stacked upward from 73 pixels above the
                        // object, 73 apart, each with a transform from MathUtil.random(2) shifted
                        // left one bit. Coordinates are in tenths of a pixel.
                        mainSprite.draw(0, obj.px / 10, obj.py / 10 - 73 - j * 73, MathUtil.random(2) << 1, 0, g);
                    }
                    secondSprite.draw(obj.frame / 2 % secondSprite.frameCount, obj.px / 10 + 15, obj.py / 10 + 4,
                                      MathUtil.random(2) << 1, 33, g);
                }
                return;

            case 196:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    mainSprite.draw(obj.frame % mainSprite.frameCount, obj.px, obj.py, facing, 3, g);
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    if (obj.kind == 0)
                    {
                        thirdSprite.draw(obj.frame % thirdSprite.frameCount, obj.px, obj.py, facing, 3, g);
                    }
                    else
                    {
                        // Non-zero bullet kinds draw a pair, one 50 pixels left with transform 0
                        // and one at px with transform 2, both 50 pixels up.
                        secondSprite.draw(obj.frame / 2 % secondSprite.frameCount, obj.px - 50, obj.py - 50, 0, 0,
                                          g);
                        secondSprite.draw(obj.frame / 2 % secondSprite.frameCount, obj.px, obj.py - 50, 2, 0, g);
                    }
                }
                return;

            case 197:
            {
                // The visible width grows by 15 every two steps and stops at 76. Steps 0, 2, 4 and
                // 6 give 30, 45, 60 and 75, and step 8 would give 90, capped at 76. For facing 0
                // the region's x is moved left by the full width.
                int width = 30 + step / 2 * 15;
                int shiftX = 0;
                if (width > 76)
                {
                    width = 76;
                }
                if (facing == 0)
                {
                    shiftX = width;
                }
                if (mainSprite.image() != null)
                {
                    g.drawRegion(mainSprite.image(), 0, 0, width, 27, facing, posX - shiftX, posY - 13, 0);
                    return;
                }
                break;
            }

            case 198:
                if (step < 8)
                {
                    // Steps 0 to 7 show frames 0 and 1, each held four steps. Particles show the
                    // frame given by their kind.
                    mainSprite.draw(step / 4, posX, posY, facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    mainSprite.draw(part.kind, part.x, part.y, 0, 3, g);
                }
                return;

            case 199:
                if (!isUnitMissing(1) && source.active)
                {
                    mainSprite.draw(0, posX, posY, facing, 33, g);
                    return;
                }
                break;

            case 200:
                if (step < 20)
                {
                    // Bobbing: step % 4 / 2 * 3 is 0 on steps 0 and 1 of every four and 3 on steps
                    // 2 and 3. So y alternates between posY + 2 and posY - 1 every two steps.
                    secondSprite.draw(step / 2 % secondSprite.frameCount, posX + 4 * scale,
                                      posY - step % 4 / 2 * 3 + 2, facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    mainSprite.draw((part.kind + part.age) % mainSprite.frameCount, part.x, part.y, facing, 3, g);
                }
                return;

            case 202:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    mainSprite.draw(part.age / 2 % 2, part.x, part.y, 0, 3, g);
                }
                if (!isUnitMissing(1))
                {
                    // Steps 0 to 9 play frames 0 to 4 above the source's full height plus 15.
                    // Steps 10 and 11 show frame 2 at scale * 20 pixels across and 20 above the
                    // source's mid-height.
                    if (step < 10)
                    {
                        mainSprite.draw(step / 2, posX, source.anchorY - source.anchorHeight - 15, 0, 3, g);
                        return;
                    }
                    if (step < 12)
                    {
                        mainSprite.draw(2, posX + scale * 20, source.anchorY - source.anchorHeight / 2 - 20, 0, 3,
                                        g);
                        return;
                    }
                }
                break;

            case 203:
                if (!isUnitMissing(1) && source.active)
                {
                    mainSprite.draw(0, posX, posY, facing, 33, g);
                    return;
                }
                break;

            case 204:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    secondSprite.draw(obj.frame % secondSprite.frameCount, obj.px, obj.py, obj.clip, 3, g);
                    thirdSprite.draw(0, obj.px, obj.py + 60, obj.clip, 3, g);
                }
                return;

            case 205:
                if (step > 10 && step <= lastStep)
                {
                    // A marker offset by tx and ty, both stored scaled by 1000, shows from step 11
                    // through lastStep. Projectiles use mainSprite from frame 1, each frame
                    // lasting three counts.
                    mainSprite.draw(0, posX + tx / 1000, posY + ty / 1000, 0, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    mainSprite.draw(1 + obj.frame / 3, obj.px, obj.py, 0, 3, g);
                }
                return;

            case 206:
                // frameIndex bounds the drawSprite layer. Projectiles keep drawing after that
                // step.
                if (step < frameIndex)
                {
                    drawSprite(g, mainSprite, variant, posX, posY);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    secondSprite.draw(obj.frame / 2 % secondSprite.frameCount, obj.px, obj.py, 0, 3, g);
                }
                return;

            case 207:
                if (step < frameIndex)
                {
                    mainSprite.draw(3, posX, posY, 0, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    secondSprite.draw(obj.frame / 2 % secondSprite.frameCount, obj.px, obj.py, 0, 3, g);
                }
                return;

            case 208:
                drawBlocks(g);
                return;

            case 209:
            case 242:
                // Mirrored copy of the source unit.
                if (kind == 242 && source != null && step < 11)
                {
                    // For kind 242 during steps 0 to 10, the source unit is drawn again scale *
                    // 120 pixels away, with its flip swapped between 0 and other values to 2 and
                    // 0.
                    source.draw(g, source.anchorX + scale * 120, source.anchorY, source.shade,
                                source.flip == 0 ? 2 : 0, true);
                }
                if (variant == 1)
                {
                    for (int i = 0; i < projectiles.size(); i++)
                    {
                        WorldActor obj = (WorldActor) projectiles.get(i);
                        // For variant 1, a random secondSprite column is laid under each
                        // projectile when that sheet and its overlay are both not null.
                        if (secondSprite != null && secondSprite.overlay != null)
                        {
                            secondSprite.drawAnchored(MathUtil.random(secondSprite.columns), obj.px, obj.py, 0, 3, g);
                        }
                        mainSprite.drawAnchored(6 + obj.kind, obj.px, obj.py, 0, 3, g);
                    }
                }
                else
                {
                    for (int i = 0; i < projectiles.size(); i++)
                    {
                        WorldActor obj = (WorldActor) projectiles.get(i);
                        mainSprite.drawAnchored(6 + obj.kind, obj.px, obj.py, 0, 3, g);
                    }
                }
                if (step < lastStep)
                {
                    // frames maps steps to frames counted from 6 in mainSprite. Reading
                    // frames[step] requires the table to reach index lastStep - 1.
                    mainSprite.drawAnchored(6 + frames[step], posX, posY, facing, 3, g);
                    return;
                }
                break;

            case 210:
            case 243:
                drawKind210(g);
                return;

            case 211:
            case 244:
                drawKind211(g);
                return;

            case 212:
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    mainSprite.draw(obj.frame % mainSprite.frameCount, obj.px, obj.py, 0, 3, g);
                }
                return;

            case 219:
                if (step == 4)
                {
                    secondSprite.draw(0, posX, posY, facing, 3, g);
                }
                if (step == 24)
                {
                    secondSprite.draw(0, tx, ty, facing, 33, g);
                }
                // frames entries below 0 mark steps with no main frame. The marker at the start
                // position shows on step 4, and the one at the target on step 24.
                if (frames[step] >= 0)
                {
                    mainSprite.draw(frames[step], posX, posY + 5, facing, 33, g);
                    return;
                }
                break;

            case 224:
                if (step == 1 || step == 15)
                {
                    mainSprite.draw(0, posX, posY, 0, 33, g);
                }
                if (source.active)
                {
                    // Row (step - 2) / 2 of arcOffsets provides the x and y offsets from columns 0
                    // and 1 while source.active holds. Steps 2 and 3 use row 0, and steps 4 and 5
                    // use row 1.
                    secondSprite.draw(step / 2 % secondSprite.frameCount, posX + arcOffsets[(step - 2) / 2][0],
                                      posY + arcOffsets[(step - 2) / 2][1], facing, 33, g);
                    return;
                }
                break;

            case 228:
            case 259:
            case 260:
            case 261:
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    thirdSprite.drawAlt(obj.frame, obj.px, obj.py, 0, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    mainSprite.drawAlt(obj.kind, obj.px, obj.py, 0, 33, g);
                }
                if (!isUnitMissing(1) && step >= 4 && step <= 12)
                {
                    // While the source is present, steps 4 to 12 add a secondSprite loop scale *
                    // 20 pixels from the source and 15 above its raised anchor, using the source's
                    // flip.
                    secondSprite.drawAlt(step % secondSprite.columns, source.anchorX - scale * 20,
                                         source.anchorY - source.anchorOffset - 15, source.flip, 3, g);
                    return;
                }
                break;

            case 233:
                return;

            case 245:
            case 251:
                // Rows of arcOffsets supply frame, x and y for steps 8 to 19, bounded by the table
                // length. The x is offset by 20 and multiplied by scale, and y is subtracted above
                // mid-height and anchorOffset. Step 10 uses row 2.
                if (!isUnitMissing(1) && step >= 8 && step <= 19 && step - 8 < arcOffsets.length)
                {
                    mainSprite.drawAnchored(arcOffsets[step - 8][0],
                                            source.anchorX + scale * (arcOffsets[step - 8][1] + 20),
                                            source.anchorY - source.anchorHeight / 2 - arcOffsets[step - 8][2]
                                            - source.anchorOffset, source.flip, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    secondSprite.draw(obj.frame / 2 % secondSprite.frameCount, obj.px, obj.py, obj.clip, 3, g);
                }
                return;

            case 246:
            case 253:
                // From step 10 to lastStep - 4, secondSprite shows on two steps out of three,
                // skipping those with step % 3 == 2.
                if (step >= 10 && step <= lastStep - 4 && step % 3 != 2)
                {
                    secondSprite.draw(step / 2 % secondSprite.frameCount, posX, posY + 3, facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    if (obj.kind == 0)
                    {
                        mainSprite.draw(0, obj.px, obj.py, 0, 3, g);
                    }
                    else if (obj.kind == 1)
                    {
                        if (mainSprite.image() != null)
                        {
                            g.drawRegion(mainSprite.image(), 0, 0, mainSprite.frameWidth,
                                         mainSprite.frameHeight - obj.clip, 0, obj.px, obj.py, 33);
                        }
                    }
                    else if ((obj.kind == 2 || obj.kind == 3) && mainSprite.image() != null)
                    {
                        // Kinds 2 and 3 cut their region from frame rows 1 and 2, at (kind - 1) *
                        // frameHeight, shortened by clip in the same way as kind 1.
                        g.drawRegion(mainSprite.image(), 0, (obj.kind - 1) * mainSprite.frameHeight,
                                     mainSprite.frameWidth, mainSprite.frameHeight - obj.clip, 0, obj.px, obj.py, 33);
                    }
                }
                return;

            case 247:
            case 254:
                if (step >= 5 && step <= 7)
                {
                    if (mainSprite.image() != null)
                    {
                        // The first frame is revealed in quarters. Steps 5, 6 and 7 draw
                        // frameWidth / 4 times 1, 2 and 3, so with frameWidth 80 the widths are
                        // 20, 40 and 60.
                        g.drawRegion(mainSprite.image(), 0, 0, mainSprite.frameWidth / 4 * (step - 4),
                                     mainSprite.frameHeight, facing, posX, posY, 3);
                    }
                    if (!isUnitMissing(1))
                    {
                        thirdSprite.draw(0, posX - scale * 10, source.anchorY - source.anchorHeight + 10, facing, 3,
                                         g);
                    }
                }
                // Steps 7, 8, 14 and 15 draw a mainSprite frame scale * 14 pixels back from posX.
                // When the source is present, they repeat the thirdSprite mark near its top.
                if (step == 7 || step == 8 || step == 14 || step == 15)
                {
                    mainSprite.draw(step / 2 % mainSprite.frameCount, posX - scale * 14, posY, facing, 3, g);
                    if (!isUnitMissing(1))
                    {
                        thirdSprite.draw(0, posX - scale * 10, source.anchorY - source.anchorHeight + 10, facing, 3,
                                         g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    Particle part = (Particle) projectiles.get(i);
                    // Particle coordinates are in tenths of a pixel. Kind 254 surrounds each
                    // particle with up to two random fourthSprite sparks, each drawn when
                    // MathUtil.random(2) returns 0.
                    if (kind == 254 && MathUtil.random(2) == 0)
                    {
                        fourthSprite.draw(MathUtil.random(5), part.x / 10 + MathUtil.randomOffset(5) + scale * 5,
                                          part.y / 10 - 8, part.mirror, 3, g);
                    }
                    mainSprite.draw(part.age / 2 % mainSprite.frameCount, part.x / 10, part.y / 10, part.mirror, 3,
                                    g);
                    if (kind == 254 && MathUtil.random(2) == 0)
                    {
                        fourthSprite.draw(MathUtil.random(5), part.x / 10 + MathUtil.randomOffset(5) + scale * 20,
                                          part.y / 10 - 8, part.mirror, 3, g);
                    }
                }
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    // Bullets whose life is exactly 5 use fourthSprite, and all others use
                    // secondSprite.
                    if (obj.life == 5)
                    {
                        fourthSprite.draw(obj.frame % fourthSprite.frameCount, obj.px, obj.py, 0, 3, g);
                    }
                    else
                    {
                        secondSprite.draw(obj.frame % secondSprite.frameCount, obj.px, obj.py, 0, 3, g);
                    }
                }
                return;

            case 248:
            case 255:
                if (!isUnitMissing(1))
                {
                    // While the source is present, secondSprite frame 0 marks steps 5, 6, 10, 11
                    // and 14. A half-speed mainSprite loop covers steps 15 to 19.
                    if (step == 5 || step == 6 || step == 10 || step == 11 || step == 14)
                    {
                        secondSprite.draw(0, source.anchorX, source.anchorY - source.anchorOffset, 0, 33, g);
                    }
                    if (step >= 15 && step <= 19)
                    {
                        mainSprite.draw(step / 2 % mainSprite.frameCount, source.anchorX,
                                        source.anchorY - source.anchorOffset, 0, 33, g);
                        return;
                    }
                }
                break;

            case 249:
            case 252:
                // A thirdSprite mark on the source anchor at steps 6, 8, 19 and 21 only.
                if (!isUnitMissing(1) && (step == 6 || step == 8 || step == 19 || step == 21))
                {
                    thirdSprite.draw(0, source.anchorX, source.anchorY, 0, 33, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    // The arcOffsets row is (frame + kind) % length, so kind staggers objects
                    // along the arc and the index wraps. tier multiplies the x offset, and lift
                    // raises both layers.
                    int row = (obj.frame + obj.kind) % arcOffsets.length;
                    secondSprite.drawAnchored(obj.frame % secondSprite.frameCount, obj.px, obj.py - obj.lift,
                                              obj.clip, 3, g);
                    mainSprite.drawAnchored(arcOffsets[row][0], obj.px + obj.tier * (arcOffsets[row][1] + 20),
                                            obj.py - arcOffsets[row][2] - obj.lift, obj.clip, 3, g);
                }
                return;

            case 250:
                drawKind250(g);
                return;

            case 10001:
                drawKind10001(g);
                return;

            case 10002:
                if (step < 6)
                {
                    mainSprite.draw(step % mainSprite.frameCount, posX, posY - source.anchorOffset, facing, 33, g);
                }
                // Before step 6 mainSprite loops at the attack position raised by anchorOffset.
                // Steps 13 to 18 loop secondSprite on the source anchor.
                if (step >= 13 && step <= 18)
                {
                    secondSprite.draw(step % secondSprite.frameCount, source.anchorX,
                                      source.anchorY - source.anchorOffset, facing, 33, g);
                    return;
                }
                break;

            case 10003:
                drawKind10003(g);
                return;

            case 10004:
                if (step < 4)
                {
                    secondSprite.draw(step / 2 % secondSprite.frameCount, posX, posY, facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    mainSprite.draw(obj.frame / 2 % mainSprite.frameCount, obj.px, obj.py, facing, 33, g);
                }
                return;

            case 10006:
            case 10011:
                // Each effect particle is drawn four times with transforms 0, 2, 1 and 3 and
                // different anchor values, then a 3 by 3 square is filled centred on its point.
                // age / 3 % 2 alternates two frames starting at kind, switching every three ages.
                for (int i = 0; i < effects.size(); i++)
                {
                    Particle part = (Particle) effects.get(i);
                    secondSprite.draw(part.kind + part.age / 3 % 2, part.x, part.y, 0, 40, g);
                    secondSprite.draw(part.kind + part.age / 3 % 2, part.x, part.y, 2, 36, g);
                    secondSprite.draw(part.kind + part.age / 3 % 2, part.x, part.y, 1, 24, g);
                    secondSprite.draw(part.kind + part.age / 3 % 2, part.x, part.y, 3, 0, g);
                    g.setColor(0);
                    g.fillRect(part.x - 1, part.y - 1, 3, 3);
                }
                return;

            case 10007:
                for (int i = 0; i < effects.size(); i++)
                {
                    Particle part = (Particle) effects.get(i);
                    // Each effect particle stacks mainSprite and secondSprite at half speed, with
                    // different anchor values.
                    mainSprite.draw(part.age / 2 % mainSprite.frameCount, part.x, part.y, facing, 33, g);
                    secondSprite.draw(part.age / 2 % secondSprite.frameCount, part.x, part.y, facing, 3, g);
                }
                return;

            case 10008:
                for (int i = 0; i < bullets.size(); i++)
                {
                    WorldActor obj = (WorldActor) bullets.get(i);
                    // Each bullet shows the frame given by its kind.
                    mainSprite.draw(obj.kind, obj.px, obj.py, facing, 3, g);
                }
                return;

            case 10010:
            case 10013:
                // These kinds animate from the global Config.tick rather than step, so the loop
                // keeps running at the source's mid-height regardless of the effect's own counter.
                mainSprite.draw(Config.tick / stepsPerFrame % mainSprite.frameCount, source.anchorX,
                                source.anchorY - source.anchorHeight / 2, facing, 3, g);
                return;

            case 10012:
                if (step <= lastStep)
                {
                    // tx is divided by 1000 but ty is used as is. Frame 1 shows through lastStep.
                    mainSprite.draw(1, tx / 1000, ty, facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    // Each object carries its own sprite sheet in obj.sprite and advances at half
                    // speed.
                    obj.sprite.draw(obj.frame / 2, obj.px, obj.py, facing, 3, g);
                }
                return;

            case 10015:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    // Objects sit on the source's x anchor, with obj.py added to its y anchor, and
                    // the kind selects the frame.
                    mainSprite.draw(obj.kind, source.anchorX, source.anchorY + obj.py, facing, 33, g);
                }
                return;

            case 10017:
                // Tick-driven loop placed a quarter of the source's height above its anchor.
                mainSprite.draw(Config.tick / stepsPerFrame % mainSprite.frameCount, source.anchorX,
                                source.anchorY - source.anchorHeight / 4, facing, 3, g);
                return;

            case 10018:
                for (int i = 0; i < projectiles.size(); i++)
                {
                    WorldActor obj = (WorldActor) projectiles.get(i);
                    mainSprite.draw(obj.kind, obj.px, obj.py, facing, 33, g);
                }
                return;

            case 10020:
            case 10021:
            case 10022:
            case 10026:
                // Same tick-driven loop at the source's mid-height, shared by four kinds.
                mainSprite.draw(Config.tick / stepsPerFrame % mainSprite.frameCount, source.anchorX,
                                source.anchorY - source.anchorHeight / 2, facing, 3, g);
                return;

            case 10024:
                mainSprite.draw(Config.tick / stepsPerFrame % mainSprite.frameCount, source.anchorX,
                                source.anchorY - source.anchorHeight / 2, facing, 3, g);
                // The tick-driven loop plus the four-way effect particles of kind 10006, but
                // without the filled square.
                for (int i = 0; i < effects.size(); i++)
                {
                    Particle part = (Particle) effects.get(i);
                    secondSprite.draw(part.kind + part.age / 3 % 2, part.x, part.y, 0, 40, g);
                    secondSprite.draw(part.kind + part.age / 3 % 2, part.x, part.y, 2, 36, g);
                    secondSprite.draw(part.kind + part.age / 3 % 2, part.x, part.y, 1, 24, g);
                    secondSprite.draw(part.kind + part.age / 3 % 2, part.x, part.y, 3, 0, g);
                }
                return;

            case 10025:
                // Half-speed loop at the attack position.
                mainSprite.draw(step / 2 % mainSprite.frameCount, posX, posY, facing, 3, g);
                return;

            default:
                // Kinds without a case draw nothing.
                return;
            }
        }
        catch (final Exception ex)
        {}
    }

}
