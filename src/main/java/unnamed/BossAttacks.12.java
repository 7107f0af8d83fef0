/*
 * Builds and runs the short-lived visual actors for boss skills. Each init method sets the actor
 * up once: it picks its animation frames, lifetime (duration) and often impactTick, mirrors its
 * offsets by direction, moves the actor relative to the caster, and may queue scene effects or
 * fill the particles list. The update methods run once per tick, compare tick with duration, and
 * call finish() when they are done. The init and update methods share fields such as moveSpeed,
 * stepY, targets, targetCursor and particles, so an update method relies on whatever the matching
 * init left in them.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossAttacks extends Actor
{
    /**
     * Set only by initRandomSideShot: 0 when targetX was moved by +6, and 1 when it was moved by
     * -6.
     */
    private int side;
    /**
     * Position in targets of the next chain hit; only updateChainHits moves it forward, by one per
     * hit tick.
     */
    private int targetCursor;
    /**
     * Holds the caster's position at cast time in the projectile and combo inits;
     * initFrontStrikeWithTrail stores the actor's own shifted position here instead.
     */
    private int savedX;
    private int savedY;
    /**
     * Rows of {dx, dy}: five rows in initFivePointBurst and three in initTripleOffsets.
     */
    private int[][] offsets;
    private Unit target;
    /**
     * Holds Particle and Projectile objects; updateChainHits ages and removes them, and it does
     * not finish until the list is empty.
     */
    private ObjectList particles;

    /**
     * Direction 0 mirrors every value, and any other direction keeps the positive ones. For
     * example, from x=100 direction 0 gives x=90, anchorX=-15 and stepY=10; otherwise it gives
     * x=110, anchorX=15 and stepY=-10. In both cases y is lifted by 5.
     */
    private void initFrontStrike()
    {
        mainFrame = new AnimFrame(134, 30, 42);
        secondFrame = new AnimFrame(135, 20, 20);
        impactTick = 12;
        int shift = 10;
        anchorX = 15;
        stepY = -10;
        if(direction == 0)
        {
            shift = -10;
            anchorX = -15;
            stepY = 10;
        }
        x += shift;
        y -= 5;
        duration = 22;
    }

    /**
     * Same placement as initFrontStrike, with an extra frame and an earlier impactTick.
     */
    private void initFrontStrikeWithTrail()
    {
        mainFrame = new AnimFrame(134, 30, 42);
        secondFrame = new AnimFrame(136, 16, 12);
        thirdFrame = new AnimFrame(131, 20, 10);
        impactTick = 8;
        int shift = 10;
        anchorX = 15;
        stepY = -10;
        if(direction == 0)
        {
            shift = -10;
            anchorX = -15;
            stepY = 10;
        }
        x += shift;
        y -= 5;
        duration = 22;
        // Saved after the shift and the lift, so savedX/savedY already include the facing offset.
        savedX = x;
        savedY = y;
    }

    private void initTwinParticles()
    {
        caster.castReady = false;
        duration = 30;
        mainFrame = new AnimFrame(133, 36, 44);
        // Direction 2 flips the vertical stagger and the drift. At (x,y) it puts the left particle
        // at y-3 and the right one at y+3 with moveSpeed 8. Other directions use y+3 and y-3 with
        // moveSpeed -8.
        int offsetY = 3;
        moveSpeed = -8;
        if(direction == 2)
        {
            offsetY = -3;
            moveSpeed = 8;
        }
        Particle left;
        (left = new Particle(x - 15, y + offsetY)).kind = 0;
        left.motion = 4;
        particles.add(left);
        Particle right;
        (right = new Particle(x + 15, y - offsetY)).kind = 1;
        right.motion = 4;
        particles.add(right);
    }

    private void initLunge()
    {
        mainFrame = new AnimFrame(132, 60, 35);
        int shiftX = 25;
        int shiftY = 10;
        if(direction == 0)
        {
            shiftX = -25;
        }
        // Skills 65 and 70 swap the main frame, push further (28 across and 13 down instead of 25
        // and 10) and set layer -1. Only 70 also gets a second frame and impactTick 16.
        if(skillId == 65 || skillId == 70)
        {
            mainFrame = new AnimFrame(215, 60, 35);
            if(skillId == 70)
            {
                impactTick = 16;
                secondFrame = new AnimFrame(216, 18, 18);
            }
            shiftX = 28;
            if(direction == 0)
            {
                shiftX = -28;
            }
            shiftY = 13;
            layer = -1;
        }
        duration = 6;
        x += shiftX;
        y += shiftY;
    }

    private void initSparkPair()
    {
        duration = 34;
        impactTick = 12;
        mainFrame = new AnimFrame(78, 22, 28);
        secondFrame = new AnimFrame(20, 10, 10);
        Particle left;
        (left = new Particle(x - 18, y - 10)).kind = MathUtil.random(3);
        particles.add(left);
        Particle right;
        (right = new Particle(x + 18, y - 10)).kind = MathUtil.random(3);
        particles.add(right);
    }

    private void initStepEffect()
    {
        duration = 10;
        int shift = 15;
        if(direction == 0)
        {
            shift = -15;
        }
        // The timed effect is queued on the side the actor leaves, before the move. Facing 0 at
        // x=100 puts the effect at 115 and moves the actor to 85.
        GameScene.addTimedEffect((short)30, 0, x - shift, y, 300, direction, source);
        x += shift;
    }

    private void initGroundMark()
    {
        mainFrame = new AnimFrame(45, 80, 25);
        secondFrame = new AnimFrame(8, 40, 47, 40, 47);
        duration = 38;
        // Drops to the caster's ground line and keeps that spot in anchorX/anchorY.
        y = caster.y;
        anchorX = x;
        anchorY = y;
    }

    private void initFivePointBurst()
    {
        mainFrame = new AnimFrame(148, 104, 85);
        secondFrame = new AnimFrame(149, 73, 73);
        thirdFrame = new AnimFrame(150, 66, 70, 42, 45);
        caster.forcedMove = false;
        offsets = new int[5][];
        offsets[0] = new int[2];
        offsets[1] = new int[2];
        offsets[2] = new int[2];
        offsets[3] = new int[2];
        offsets[4] = new int[2];
        offsets[0][0] = -15;
        offsets[0][1] = -30;
        offsets[1][0] = -30;
        offsets[1][1] = 10;
        offsets[2][0] = 38;
        offsets[2][1] = -30;
        offsets[3][0] = -30;
        offsets[3][1] = -20;
        offsets[4][0] = -20;
        offsets[4][1] = 20;
        // mirror the offsets when facing right
        if(direction == 2)
        {
            for(int index = 0; index < offsets.length; index++)
            {
                offsets[index][0] = -offsets[index][0];
            }
        }
        // Only row 2 is used here, after mirroring. At x=100 the effect lands at x=138, y-30, or
        // at x=62 when the direction is 2.
        GameScene.addTimedEffect((short)30, 0, x + offsets[2][0], y + offsets[2][1], 350, direction, source);
        duration = 20;
    }

    private void initWideSweep()
    {
        mainFrame = new AnimFrame(146, 96, 24);
        secondFrame = new AnimFrame(147, 48, 12);
        thirdFrame = new AnimFrame(256, 80, 40);
        // Clears the caster's forced-move flag; updatePush is the method that sets it to true.
        caster.forcedMove = false;
        duration = 40;
        impactTick = 30;
    }

    private void initMultiTargetMarks()
    {
        mainFrame = new AnimFrame(145, 80, 80, 60, 60);
        duration = 12;
        caster.forcedMove = false;
        // With two or more targets, the actor places one mark per target it can resolve and
        // returns early, so it does not shift. With zero or one target it shifts 15 toward the
        // facing (positive only for direction 2) and rises 10.
        if(targets.size() > 1)
        {
            for(int index = 0; index < targets.size(); index++)
            {
                EntityRef ref;
                Unit unit;
                // A null entry, or an id Unit.find cannot resolve, is skipped without a mark.
                if((ref = (EntityRef)targets.get(index)) != null && (unit = Unit.find((int)ref.type, ref.id)) != null)
                {
                    Particle mark = new Particle(unit.x, unit.y - unit.height / 2);
                    // A mark gets motion 2 when its target stands to the right of the actor, and 0
                    // otherwise, including the equal case.
                    if(x < mark.x)
                    {
                        mark.motion = 2;
                    } else
                    {
                        mark.motion = 0;
                    }
                    particles.add(mark);
                }
            }
            return;
        }
        int shift = -15;
        if(direction == 2)
        {
            shift = 15;
        }
        x += shift;
        y -= 10;
    }

    private void initDashToTarget()
    {
        mainFrame = new AnimFrame(144, 37, 55);
        duration = 30;
        anchorX = -25;
        anchorY = -25;
        if(direction == 2)
        {
            anchorX = 25;
        }
        // Spreads the horizontal gap from the anchor point to the target over five steps, with
        // integer division. With x=100, direction 2 and targetX=200 this gives (200-125)/5 = 15.
        moveSpeed = (targetX - (x + anchorX)) / 5;
        GameScene.addTimedEffect((short)30, 0, x, y, 300, direction, source);
    }

    private void initScatterParticles()
    {
        duration = 40;
        mainFrame = new AnimFrame(179, 54, 25);
        for(int index = 0; index < 5; index++)
        {
            Particle spark;
            (spark = new Particle()).y = -MathUtil.random(30);
            spark.speed = MathUtil.randomRange(3, 8);
            spark.kind = MathUtil.random(3);
            particles.add(spark);
        }
    }

    private void initArcThrow()
    {
        // The loop sums stepY*(1+...+6), so rise is -84, the climb of the six rising steps.
        stepY = 4;
        stepCount = 6;
        int rise = 0;
        for(int step = 1; step <= stepCount; step++)
        {
            rise -= step * stepY;
        }
        mainFrame = new AnimFrame(83, 14, 14);
        secondFrame = new AnimFrame(51, 9, 9);
        thirdFrame = new AnimFrame(52, 5, 5);
        x = caster.x;
        y = caster.y - caster.height / 2;
        // Kept in thousandths to match speedXFixed below, so that horizontal motion can use
        // fractional speeds.
        anchorX = x * 1000;
        anchorY = y;
        // remaining compares the climb with the drop to the target. If the target is 20 below the
        // start, remaining starts at -104.
        int remaining = rise - (targetY - y);
        int ticks = stepCount - 1;
        // extend the flight until the arc comes down to the target height
        if(remaining < 0)
        {
            for(int step = 1; step < 60; step++)
            {
                if((remaining += step * stepY) >= 0)
                {
                    ticks += step;
                    break;
                }
            }
        }
        // The starting vertical speed is -24, equal to the last rising step. ticks is at least 5,
        // so the division below never divides by zero.
        speedY = -(stepY * stepCount);
        speedXFixed = (targetX - x) * 1000 / ticks;
        duration = ticks;
    }

    private void initHeavyCast()
    {
        mainFrame = new AnimFrame(165, 27, 50);
        secondFrame = new AnimFrame(167, 78, 22);
        thirdFrame = new AnimFrame(166, 50, 60);
        duration = 36;
        impactTick = 12;
        GameScene.addTimedEffect((short)30, 0, x, y, 500, direction, source);
        int shift = -15;
        // The anchor is taken from x before the shift: x+15, or x-63 for direction 2, at 22 above
        // the caster's feet.
        anchorX = x + 15;
        anchorY = caster.y - 22;
        if(direction == 2)
        {
            shift = 15;
            anchorX = x - 63;
        }
        x += shift;
        y -= 5;
    }

    private void initLightCast()
    {
        mainFrame = new AnimFrame(165, 27, 50);
        duration = 30;
        GameScene.addTimedEffect((short)30, 0, x, y, 400, direction, source);
        int shift = -15;
        if(direction == 2)
        {
            shift = 15;
        }
        x += shift;
        y -= 5;
    }

    private void initAimedShot()
    {
        mainFrame = new AnimFrame(188, 9, 16);
        impactTick = 12;
        // Vertical start is half the target's height above the caster's feet; target must be
        // non-null here.
        y = caster.y - target.height / 2;
        if(direction == 0)
        {
            x -= 15;
        } else
        {
            x += 15;
        }
        aimAt(targetX - x, targetY - y, null);
    }

    private void initBlastVariant()
    {
        impactTick = 12;
        duration = 34;
        GameScene.addTimedEffect((short)30, 0, x + facingSign * 25, y - 5, 400, direction, source);
        mainFrame = new AnimFrame(185, 55, 25);
        // Skills 193 and 225 play frames in the order 0,1,2,1, using the array's default 0 for the
        // first entry. Other skills alternate 0,1. Skill 225 also changes both frames and
        // lengthens the duration to 40.
        if(skillId == 193)
        {
            secondFrame = new AnimFrame(285, 111, 90);
            int[] sequence = new int[4];
            sequence[1] = 1;
            sequence[2] = 2;
            sequence[3] = 1;
            frameSequence = sequence;
        } else if(skillId == 225)
        {
            duration = 40;
            mainFrame = new AnimFrame(333, 55, 25);
            secondFrame = new AnimFrame(332, 111, 90);
            int[] sequence = new int[4];
            sequence[1] = 1;
            sequence[2] = 2;
            sequence[3] = 1;
            frameSequence = sequence;
        } else
        {
            secondFrame = new AnimFrame(184, 111, 70, 79, 50);
            int[] sequence = new int[2];
            sequence[1] = 1;
            frameSequence = sequence;
        }
        thirdFrame = new AnimFrame(251, 52, 21);
    }

    /**
     * Same as initProjectileShort except that the duration is 25 instead of 16.
     */
    private void initProjectileLong()
    {
        mainFrame = new AnimFrame(53, 9, 9);
        secondFrame = new AnimFrame(183, 20, 54);
        impactTick = 24;
        duration = 25;
        y -= 6;
        if(direction == 0)
        {
            x -= 30;
        } else
        {
            x += 30;
        }
        Projectile shot;
        (shot = aimAt(targetX - x, targetY - y, new Projectile())).count = 1;
        GameScene.addEffect((short)1, 0, x, y, direction, source);
        particles.add(shot);
        // Stores the caster's own position at launch, not the shifted muzzle point.
        savedX = caster.x;
        savedY = caster.y;
    }

    /**
     * Fires a one-count projectile from 30 ahead and 6 up, with the shorter 16-tick lifetime.
     */
    private void initProjectileShort()
    {
        mainFrame = new AnimFrame(53, 9, 9);
        secondFrame = new AnimFrame(183, 20, 54);
        impactTick = 24;
        duration = 16;
        y -= 6;
        if(direction == 0)
        {
            x -= 30;
        } else
        {
            x += 30;
        }
        Projectile shot;
        (shot = aimAt(targetX - x, targetY - y, new Projectile())).count = 1;
        GameScene.addEffect((short)1, 0, x, y, direction, source);
        particles.add(shot);
        savedX = caster.x;
        savedY = caster.y;
    }

    private void initPillarWithEffect()
    {
        y = caster.y;
        mainFrame = new AnimFrame(183, 20, 54);
        duration = 44;
        // Queues the timed effect at half the caster's height rather than at its feet.
        GameScene.addTimedEffect((short)30, 0, x, y - caster.height / 2, 300, direction, source);
    }

    private void initPillar()
    {
        y = caster.y;
        mainFrame = new AnimFrame(183, 20, 54);
        duration = 24;
    }

    private void initLongPillar()
    {
        mainFrame = new AnimFrame(183, 20, 54);
        // Skill 177 uses another main frame; unlike the other pillars, y is not moved to the
        // caster.
        if(skillId == 177)
        {
            mainFrame = new AnimFrame(265, 20, 54);
        }
        duration = 50;
        GameScene.addTimedEffect((short)30, 0, x, y, 300, direction, source);
    }

    private void initShortPillar()
    {
        mainFrame = new AnimFrame(183, 20, 54);
        duration = 16;
    }

    // 1 checks the caster, 2 the target, 3 both: true when one of them is missing or dead
    private boolean unitsGone(int which)
    {
        // Any other value of which returns false.
        if(which == 1 && (caster == null || caster.isDead()))
        {
            return true;
        }
        if(which == 2 && (target == null || target.isDead()))
        {
            return true;
        }
        if(which == 3 && (caster == null || caster.isDead() || target == null || target.isDead()))
        {
            return true;
        }
        return false;
    }

    private void initVariantStrike()
    {
        // Skills 259, 260 and 261 map to variant 1, 2 and 3, and all three frames carry it. Other
        // skills build only the main frame, plus two more for 228, and leave variant unchanged.
        if(skillId != 259 && skillId != 260 && skillId != 261)
        {
            mainFrame = new AnimFrame(7, 34, 64, 2);
            if(skillId == 228)
            {
                secondFrame = new AnimFrame(336, 74, 30, 3);
                thirdFrame = new AnimFrame(78, 22, 28, 5);
            }
        } else
        {
            if(skillId == 259)
            {
                variant = 1;
            } else if(skillId == 260)
            {
                variant = 2;
            } else if(skillId == 261)
            {
                variant = 3;
            }
            secondFrame = new AnimFrame(336, 74, 30, (byte)3, variant);
            thirdFrame = new AnimFrame(78, 22, 28, (byte)5, variant);
            mainFrame = new AnimFrame(7, 34, 64, (byte)2, variant);
        }
        duration = 30;
        GameScene.addTimedEffect((short)30, 0, x, y, 250, direction, source);
        // Reads target.y directly, so target must be set before this runs.
        targetY = target.y;
    }

    private void initVariantBurst()
    {
        // Reset first so that any skill outside 262 to 264 uses variant 0.
        variant = 0;
        if(skillId == 262)
        {
            variant = 1;
        } else if(skillId == 263)
        {
            variant = 2;
        } else if(skillId == 264)
        {
            variant = 3;
        }
        mainFrame = new AnimFrame(32, 45, 45, (byte)5, variant);
        secondFrame = new AnimFrame(78, 22, 28, (byte)5, variant);
        thirdFrame = new AnimFrame(224, 22, 28, (byte)5, variant);
        fourthFrame = new AnimFrame(38, 50, 80, (byte)3, variant);
        duration = 30;
        impactTick = 12;
        y = caster.y;
        GameScene.addTimedEffect((short)30, 0, x, y - caster.height / 2, 1200, direction, source);
    }

    private void initWaveSequence()
    {
        mainFrame = new AnimFrame(37, 31, 74);
        thirdFrame = new AnimFrame(40, 63, 20);
        fourthFrame = new AnimFrame(41, 40, 40);
        y = caster.y;
        GameScene.addTimedEffect((short)30, 0, x, y - caster.height / 2, 1200, direction, source);
        // There are 41 entries. Indices 0 to 3 are -1, 4 to 7 keep 0, 8 to 11 are 1, 12 to 15 are
        // 2, 16 to 30 are 3, 31 to 34 are 2, 35 to 37 are 1, and 38 to 40 stay 0.
        int[] sequence = new int[41];
        sequence[0] = -1;
        sequence[1] = -1;
        sequence[2] = -1;
        sequence[3] = -1;
        sequence[8] = 1;
        sequence[9] = 1;
        sequence[10] = 1;
        sequence[11] = 1;
        sequence[12] = 2;
        sequence[13] = 2;
        sequence[14] = 2;
        sequence[15] = 2;
        sequence[16] = 3;
        sequence[17] = 3;
        sequence[18] = 3;
        sequence[19] = 3;
        sequence[20] = 3;
        sequence[21] = 3;
        sequence[22] = 3;
        sequence[23] = 3;
        sequence[24] = 3;
        sequence[25] = 3;
        sequence[26] = 3;
        sequence[27] = 3;
        sequence[28] = 3;
        sequence[29] = 3;
        sequence[30] = 3;
        sequence[31] = 2;
        sequence[32] = 2;
        sequence[33] = 2;
        sequence[34] = 2;
        sequence[35] = 1;
        sequence[36] = 1;
        sequence[37] = 1;
        frameSequence = sequence;
        duration = 30;
    }

    private void initTripleOffsets()
    {
        mainFrame = new AnimFrame(5, 80, 50);
        fourthFrame = new AnimFrame(41, 40, 40);
        secondFrame = new AnimFrame(43, 84, 110);
        offsets = new int[3][];
        offsets[0] = new int[2];
        offsets[1] = new int[2];
        offsets[2] = new int[2];
        offsets[0][0] = -40;
        // The first and third points follow the caster's headOffset; the middle point stays at
        // -67.
        offsets[0][1] = -35 + caster.headOffset;
        offsets[1][0] = 20;
        offsets[1][1] = -67;
        offsets[2][0] = 47;
        offsets[2][1] = -50 + caster.headOffset;
        duration = 30;
        impactTick = 10;
        y = caster.y;
        GameScene.addTimedEffect((short)30, 0, x, y - caster.height / 2, 1200, direction, source);
    }

    private void initClawStrike()
    {
        mainFrame = new AnimFrame(58, 40, 27);
        secondFrame = new AnimFrame(57, 42, 50, 32, 38);
        thirdFrame = new AnimFrame(61, 24, 30);
        // Skill 232 alone adds a fourth frame.
        if(skillId == 232)
        {
            fourthFrame = new AnimFrame(85, 34, 34, 28, 28);
        }
        duration = 30;
        impactTick = 12;
    }

    private void initHeavyClaw()
    {
        mainFrame = new AnimFrame(64, 50, 45);
        secondFrame = new AnimFrame(63, 71, 60, 50, 40);
        thirdFrame = new AnimFrame(65, 59, 65);
        fourthFrame = new AnimFrame(61, 24, 30);
        // Skill 234 alone adds a fifth frame.
        if(skillId == 234)
        {
            fifthFrame = new AnimFrame(85, 34, 34, 28, 28);
        }
        duration = 30;
        impactTick = 26;
    }

    private void initClawWithEffect()
    {
        mainFrame = new AnimFrame(64, 50, 45);
        secondFrame = new AnimFrame(63, 71, 60, 51, 43);
        thirdFrame = new AnimFrame(86, 32, 79);
        fourthFrame = new AnimFrame(61, 24, 30);
        GameScene.addTimedEffect((short)30, 0, x, y, 100, direction, source);
        duration = 20;
        impactTick = 26;
    }

    private void initDirectionalFlash()
    {
        mainFrame = new AnimFrame(86, 32, 79);
        secondFrame = new AnimFrame(87, 35, 35, 28, 28);
        GameScene.addTimedEffect((short)30, 0, x, y, 100, direction, source);
        // Picks frame 5, or frame 6 when facing direction 2.
        frameIndex = 5;
        if(direction == 2)
        {
            frameIndex = 6;
        }
        duration = 20;
        impactTick = 14;
    }

    private void initShortDelay()
    {
        duration = 6;
    }

    private void initSimpleGlow()
    {
        mainFrame = new AnimFrame(212, 33, 24);
        duration = 24;
    }

    private void initTripleGlow()
    {
        mainFrame = new AnimFrame(211, 35, 22);
        secondFrame = new AnimFrame(32, 45, 45, 34, 34);
        thirdFrame = new AnimFrame(160, 9, 14);
        duration = 20;
        impactTick = 16;
    }

    private void initGlowWithEffect()
    {
        mainFrame = new AnimFrame(211, 35, 22);
        GameScene.addTimedEffect((short)30, 0, x, y, 300, direction, source);
        duration = 20;
        impactTick = 16;
    }

    private void initFastBolt()
    {
        mainFrame = new AnimFrame(20, 10, 10);
        // The bolt starts 25 ahead and gets moveSpeed 48 toward the facing. anchorX keeps the
        // launch x after the shift.
        if(direction == 0)
        {
            x -= 25;
            moveSpeed = -48;
        } else
        {
            x += 25;
            moveSpeed = 48;
        }
        y += 7;
        anchorX = x;
        duration = 20;
    }

    private void initSlowBolt()
    {
        mainFrame = new AnimFrame(20, 10, 10);
        // Unlike the fast bolt, it starts only 5 ahead and sets no moveSpeed.
        if(direction == 0)
        {
            x -= 5;
        } else
        {
            x += 5;
        }
        y += 7;
        duration = 25;
        impactTick = 14;
    }

    private void initBounce()
    {
        mainFrame = new AnimFrame(209, 32, 46);
        if(direction == 0)
        {
            x -= 10;
        } else
        {
            x += 10;
        }
        y -= 5;
        bounceCount = 2;
        riseSpeed = -3;
        duration = 4;
    }

    private void initGrabTarget()
    {
        layer = -1;
        mainFrame = new AnimFrame(208, 50, 57);
        secondFrame = new AnimFrame(144, 37, 55);
        impactTick = 14;
        y = caster.y;
        targetY = target.y;
        // The controller state is set to 1 here; updateTeleport sets it back to 0 when it ends.
        if(caster.controller != null)
        {
            caster.controller.setState((byte)1);
        }
        aimAt(targetX - x, targetY - y, null);
    }

    private void initRandomSideShot()
    {
        mainFrame = new AnimFrame(207, 14, 14);
        impactTick = 14;
        if(direction == 0)
        {
            x -= 5;
        } else
        {
            x += 5;
        }
        y -= 20;
        // The coin flip nudges the aim 6 to one side and records the choice in side. For example,
        // side 0 turns targetX 200 into 206.
        if(MathUtil.random(2) == 0)
        {
            side = 0;
            targetX += 6;
        } else
        {
            side = 1;
            targetX -= 6;
        }
        // If the target is alive, aim at its mid-height. The +14 is added either way, so when the
        // target is gone the aim is the old targetY plus 14.
        if(!unitsGone(2))
        {
            targetY = target.y - target.height / 2;
        }
        targetY += 14;
        aimAt(targetX - x, targetY - y, null);
    }

    private void initAngledShot()
    {
        mainFrame = new AnimFrame(205, 20, 20);
        secondFrame = new AnimFrame(206, 20, 20);
        impactTick = 18;
        if(direction == 0)
        {
            x -= 10;
        } else
        {
            x += 10;
        }
        y -= 10;
        int dx = targetX - x;
        int dy = targetY - y;
        // The angle uses the same dx and dy that are passed to aimAt, so the chosen frame matches
        // the direction of flight.
        int angle = MathUtil.angle(dx, dy);
        aimAt(dx, dy, null);
        this.frameIndex = frameForAngle(angle);
    }

    private void initCasterCombo()
    {
        // Takes the caster's current facing, so every direction check below follows the caster
        // rather than the value passed in.
        direction = (byte)caster.facing;
        // Skills 185 and 217 use a different main frame; all other frames are shared.
        if(skillId != 185 && skillId != 217)
        {
            mainFrame = new AnimFrame(165, 27, 50);
        } else
        {
            mainFrame = new AnimFrame(280, 50, 74, 2);
        }
        secondFrame = new AnimFrame(167, 78, 22);
        thirdFrame = new AnimFrame(16, 55, 55);
        fourthFrame = new AnimFrame(17, 55, 55);
        fifthFrame = new AnimFrame(8, 40, 47, 40, 47);
        duration = 30;
        impactTick = 12;
        int shift = -15;
        savedX = caster.x;
        savedY = caster.y;
        // The anchor is worked out before the shift: x-5, or x-73 for direction 2. The caster's
        // elevation is then cleared.
        anchorX = x - 5;
        anchorY = caster.y - 22;
        caster.elevation = 0;
        if(direction == 2)
        {
            shift = 15;
            anchorX = x - 73;
        }
        x += shift;
        y -= 5;
    }

    private void initRing()
    {
        duration = 24;
        impactTick = 12;
        mainFrame = new AnimFrame(8, 40, 47, 40, 47);
    }

    /**
     * While target is non-null, every tick divisible by 3 sends one hit effect to the next entry
     * in targets, until targetCursor reaches the end of the list. Before duration, skill 37 also
     * adds a spark every even tick. After duration, it finishes only once every particle has aged
     * out.
     */
    private void updateChainHits()
    {
        // every third tick send a hit effect to the next target in the list
        if(target != null && tick % 3 == 0 && targetCursor < targets.size())
        {
            EntityRef ref = (EntityRef)targets.get(targetCursor);
            // The cursor moves on before the lookup, so an entry that cannot be resolved still
            // uses up its hit tick.
            targetCursor++;
            Unit unit;
            if(ref != null && (unit = Unit.find((int)ref.type, ref.id)) != null)
            {
                int effectDirection = 0;
                // The effect faces 2 when the unit stands to the right of the caster, and 0
                // otherwise.
                if(caster.x < unit.x)
                {
                    effectDirection = 2;
                }
                int offsetX = 12;
                if(direction == 0)
                {
                    offsetX = -12;
                }
                int effectVariant = 0;
                if(skillId == 37)
                {
                    effectVariant = 2;
                }
                // height/3 is computed before the shift, so the start point is two thirds of the
                // height up, then 10 down. For a height of 60 that is caster.y - elevation - 30.
                GameScene.addTargetedEffect((short)13, effectVariant, caster.x + offsetX, caster.y - caster.elevation - (caster.height / 3 << 1) + 10, unit.unitId, unit.unitType, (byte)effectDirection, source);
            }
        }
        if(tick >= duration)
        {
            // finish() waits while particles remain, so the last sparks still play out.
            if(particles.size() == 0)
            {
                finish();
            }
        } else if(skillId == 37 && tick % 2 == 0)
        {
            Particle spark = new Particle(x + MathUtil.randomSigned(15), y + MathUtil.randomSigned(20));
            particles.add(spark);
        }
        for(int index = 0; index < particles.size(); index++)
        {
            Particle particle = (Particle)particles.get(index);
            particle.age++;
            // Each particle lives for three updates. index-- makes sure the element that slides
            // into the freed slot is not skipped.
            if(particle.age >= 3)
            {
                particles.remove(particle);
                index--;
            }
        }
    }

    private void updateTargetedStrike()
    {
        // Tick 1 queues the timed effect 15 ahead at half the caster's height. Tick 8 adds the
        // targeted effect 27 ahead, only for skills 47 (variant 0) and 48 (variant 1) and only
        // while the target lives.
        if(tick == 1)
        {
            int offsetX = 15;
            if(direction == 0)
            {
                offsetX = -15;
            }
            GameScene.addTimedEffect((short)30, 0, x + offsetX, y - caster.height / 2, 300, direction, source);
        }
        if(tick == 8 && caster != null)
        {
            int offsetX = 27;
            if(direction == 0)
            {
                offsetX = -27;
            }
            if(skillId == 47 || skillId == 48)
            {
                int effectVariant = 0;
                if(skillId == 48)
                {
                    effectVariant = 1;
                }
                if(!unitsGone(2))
                {
                    GameScene.addTargetedEffect((short)37, effectVariant, x + offsetX, y - caster.height / 2, target.unitId, target.unitType, direction, source);
                }
            }
        }
        if(tick >= duration)
        {
            // Clears the caster's actionTimer before finishing.
            caster.actionTimer = 0;
            finish();
        }
    }

    private void updatePush()
    {
        // While the caster is alive, every tick forces its movement and sets its horizontal
        // velocity to moveSpeed.
        if(!unitsGone(1))
        {
            caster.forcedMove = true;
            caster.moveMode = 2;
            caster.velocityX = moveSpeed;
        }
        if(tick >= duration)
        {
            if(!unitsGone(1))
            {
                caster.forcedMove = false;
                caster.moveMode = 0;
            }
            // Ends with one effect 20 behind the actor (x+20 when facing 0) and another 25 below
            // the target point.
            GameScene.addEffect((short)86, 0, x + (direction == 0 ? 20 : -20), y, direction, source);
            GameScene.addEffect((short)9, 0, targetX, targetY + 25, direction, source);
            finish();
        }
    }

    private void updateTeleport()
    {
        // The vertical step is -3 on tick 0 and 0 on tick 1. After tick 5 it counts down again: 0
        // on tick 6, -3 on tick 7, -6 on tick 8.
        if(tick < 2)
        {
            stepY = -3 + tick * 3;
        }
        // Tick 4 is the jump. If the caster is alive and is the local player, the caster is moved
        // to the target and the server is sent each step along the way. The actor itself moves to
        // (targetX, targetY) in every case.
        if(tick == 4)
        {
            // move the local caster to the target spot and report the path in steps of about 20
            if(!unitsGone(1) && caster == GameScene.localPlayer)
            {
                int startX = this.x;
                int startY = y;
                int endX = targetX;
                // The end point is lowered by half the main frame's height.
                int endY = targetY + mainFrame.height / 2;
                Actor actor = this;
                if(caster == GameScene.localPlayer)
                {
                    // Within a distance of 30, the caster snaps straight to the end point, so span
                    // is 0, steps is 1 and the loop sends the end point once.
                    if(Unit.distance(startX, startY, endX, endY) <= 30)
                    {
                        actor.caster.x = endX;
                        actor.caster.y = endY;
                        startX = endX;
                        startY = endY;
                    }
                    int span;
                    if((span = MathUtil.abs(startX - endX)) < MathUtil.abs(startY - endY))
                    {
                        span = MathUtil.abs(startY - endY);
                    }
                    int steps;
                    // Steps of about 20 along the longer axis. From (0,0) to (100,30) the span is
                    // 100, giving 5 steps of (20,6). The final assignment fixes any rounding left
                    // by the integer division, and that position is sent once more.
                    if((steps = span / 20) == 0)
                    {
                        steps = 1;
                    }
                    int deltaX = (endX - startX) / steps;
                    int deltaY = (endY - startY) / steps;
                    for(int step = 0; step < steps; step++)
                    {
                        actor.caster.x += deltaX;
                        actor.caster.y += deltaY;
                        // Positions are cast to short before sending.
                        NetClient.getInstance().sendPosition((short)actor.caster.x, (short)actor.caster.y);
                    }
                    actor.caster.x = endX;
                    actor.caster.y = endY;
                    NetClient.getInstance().sendPosition((short)actor.caster.x, (short)actor.caster.y);
                } else
                {
                    actor.caster.x = endX;
                    actor.caster.y = endY;
                }
            }
            stepY = 0;
            this.x = targetX;
            y = targetY;
        }
        if(tick > 5)
        {
            stepY = 3 - (tick - 5) * 3;
        }
        if(tick >= duration)
        {
            // If the caster is alive, its forced move is released and its controller state goes
            // back to 0. If the target is alive, an effect is placed 25 below it. The last effect
            // is placed 10 toward the facing (x-10 when facing 0) and 25 up from the landing spot.
            if(!unitsGone(1))
            {
                caster.forcedMove = false;
                if(caster.controller != null)
                {
                    caster.controller.setState((byte)0);
                }
            }
            if(!unitsGone(2))
            {
                GameScene.addEffect((short)9, 0, target.x, target.y + 25, direction, source);
            }
            GameScene.addEffect((short)86, 0, this.x + (direction == 0 ? -10 : 10), y - 25, direction, source);
            finish();
        }
    }
}
