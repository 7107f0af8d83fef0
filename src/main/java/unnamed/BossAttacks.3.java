/*
 * Private setup routines prepare the actor for one attack phase each. They pick animation frames,
 * a phase number, timers and anchor points, and some also spawn effects or projectiles. All of
 * them write shared inherited state (frame, secondFrame, baseY, timer, phase), mostly derived from
 * gameState's position. initAimed and initTracking read target, and initFalling and initGuarding
 * read targetX and targetY, so those values must be set before these calls.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossAttacks extends Actor
{
    /**
     * Filled only by initSpinning with six offset pairs, each followed by its exact negation.
     */
    private int[][] chargePath;
    private Unit target;
    /**
     * queueHitEffects appends to this list without creating it, so it must already exist.
     */
    private ObjectList projectiles;

    private void queueHitEffects()
    {
        frame = new AnimFrame(100, 15, 20);
        baseY = gameState.y - 55;
        // typeId 58 swaps the frame and raises the launch point to 80 above gameState.y instead of
        // 55.
        if(gameState.typeId == 58)
        {
            frame = new AnimFrame(366, 15, 20);
            baseY = gameState.y - 80;
        }
        timer = 20;
        // aim one shot at each listed target that can still be found
        for(int i = 0; i < stage.size(); i++)
        {
            EntityRef ref;
            Unit unit;
            // Entries that are null or whose unit is no longer found are skipped, so fewer shots
            // than stage entries can be queued.
            if((ref = (EntityRef)stage.elementAt(i)) != null && (unit = Unit.find((int) ref.unitId, ref.unitKind)) != null)
            {
                Projectile shot = new Projectile(x, baseY);
                // Aims at the unit's vertical middle, unit.y minus half its height.
                aimProjectile(unit.x - x, unit.y - unit.height / 2 - baseY, shot, x, baseY, unit.x, unit.y - unit.height / 2);
                // Facing stays 0 when the unit is to the left or level in x, and becomes 2 only
                // when it is strictly to the right.
                shot.facing = 0;
                if(unit.x > x)
                {
                    shot.facing = 2;
                }
                projectiles.addElement(shot);
            }
        }
    }

    private void initAimed()
    {
        frame = new AnimFrame(356, 40, 80);
        secondFrame = new AnimFrame(183, 20, 54);
        // Copies target.y now, so later target movement does not shift this value. target must be
        // non-null.
        targetY = target.y;
        phase = 22;
    }

    private void initJumping()
    {
        phase = 20;
        baseY = gameState.y;
        frame = new AnimFrame(200, 54, 70, 40, 52);
        gameState.locked = true;
        // Only kind 235 gets timer 120 and a second frame. Other kinds keep their previous timer.
        if(kind == 235)
        {
            timer = 120;
            secondFrame = new AnimFrame(118, 62, 64);
        }
    }

    private void initSpinning()
    {
        frame = new AnimFrame(183, 20, 54);
        secondFrame = new AnimFrame(330, 46, 49);
        chargePath = (new int[][] {
            {
            -5, -15
        }, {
            5, 15
        }, {
            15, -5
        }, {
            -15, 5
        }, {
            -10, -10
        }, {
            10, 10
        }
        });
        baseY = gameState.y;
        phase = 18;
        timer = 24;
    }

    private void initDashing()
    {
        frame = new AnimFrame(118, 62, 64);
        if(kind == 244)
        {
            secondFrame = new AnimFrame(138, 62, 64);
        }
        phase = 30;
        // Two effects sit 10 either side of x at gameState's vertical middle. initCharging uses
        // 400 here instead of 600.
        EffectSpawner.spawn((short) 30, 0, x + 10, gameState.y - gameState.height / 2, 600, owner, layer);
        EffectSpawner.spawn((short) 30, 0, x - 10, gameState.y - gameState.height / 2, 600, owner, layer);
        baseY = gameState.y;
    }

    private void initCharging()
    {
        frame = new AnimFrame(310, 73, 59);
        secondFrame = new AnimFrame(311, 149, 179);
        EffectSpawner.spawn((short) 30, 0, x + 10, gameState.y - gameState.height / 2, 400, owner, layer);
        EffectSpawner.spawn((short) 30, 0, x - 10, gameState.y - gameState.height / 2, 400, owner, layer);
        phase = 50;
        // Compares references, so phase 70 applies only when gameState is that exact player
        // object.
        if(gameState == EffectSpawner.player)
        {
            phase = 70;
        }
    }

    private void initShooting()
    {
        frame = new AnimFrame(274, 23, 74, 3);
        shotLevel = 0;
        // Offsets are signed by dir. For example, with x=100 and dir=1 the effect spawns at 120
        // and the actor moves back to 76.
        delay = dir * 12;
        savedX = x;
        EffectSpawner.spawn((short) 30, 0, x + dir * 20, gameState.y - gameState.height / 2, 400, owner, layer);
        x = savedX - dir * 24;
        phase = 20;
        if(gameState.items != null)
        {
            for(int i = 0; i < gameState.items.size(); i++)
            {
                Item item;
                // The first item with id 2040 sets level 1 and ends the scan. A null item list
                // leaves level 0.
                if((item = (Item)gameState.items.elementAt(i)).id == 2040)
                {
                    secondFrame = new AnimFrame(273, 24, 24, 4);
                    shotLevel = 1;
                    break;
                }
            }
        }
        // step pattern depends on whether item 2040 is carried
        if(shotLevel == 0)
        {
            // Unassigned entries default to 0, so indices 1, 3, 5 and 6 are zero. The 23 entries
            // end in a run of 2s.
            int[] pattern = new int[23];
            pattern[0] = 1;
            pattern[2] = 1;
            pattern[4] = 1;
            pattern[7] = 1;
            pattern[8] = 1;
            pattern[9] = 2;
            pattern[10] = 2;
            pattern[11] = 2;
            pattern[12] = 2;
            pattern[13] = 2;
            pattern[14] = 2;
            pattern[15] = 2;
            pattern[16] = 2;
            pattern[17] = 2;
            pattern[18] = 2;
            pattern[19] = 2;
            pattern[20] = 2;
            pattern[21] = 2;
            pattern[22] = 2;
            steps = pattern;
        }
        else
        {
            // The 20 entries keep the same opening but climb through 2 and 3 to a run of 4s.
            int[] pattern = new int[20];
            pattern[0] = 1;
            pattern[2] = 1;
            pattern[4] = 1;
            pattern[7] = 1;
            pattern[8] = 2;
            pattern[9] = 2;
            pattern[10] = 3;
            pattern[11] = 3;
            pattern[12] = 4;
            pattern[13] = 4;
            pattern[14] = 4;
            pattern[15] = 4;
            pattern[16] = 4;
            pattern[17] = 4;
            pattern[18] = 4;
            pattern[19] = 4;
            steps = pattern;
        }
        if(kind == 242)
        {
            // Passes shotLevel as a byte and spawns 120 ahead of x in the facing direction.
            EffectSpawner.spawn((short) 147, (byte)shotLevel, x + dir * 120, gameState.y - gameState.height / 2, 400, owner, layer);
        }
    }

    private void initFalling()
    {
        frame = new AnimFrame(100, 15, 20);
        timer = 20;
        baseY = gameState.y - 55;
        // baseY must be set first because the course is measured from (x, baseY).
        setCourse(targetX - x, targetY - baseY, null);
    }

    private void initTracking()
    {
        frame = new AnimFrame(118, 62, 64, 47, 48);
        // Aims 5 below the target's y.
        targetY = target.y + 5;
        lockFrames = 2;
        phase = 8;
    }

    private void initGuarding()
    {
        timer = 16;
        frame = new AnimFrame(213, 15, 15);
        // Reuses whatever baseY already holds, since this routine does not set it.
        setCourse(targetX - x, targetY - baseY, null);
    }
}
