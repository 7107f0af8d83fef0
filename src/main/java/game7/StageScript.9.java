package game7;

import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.ObjectList;

public final class StageScript extends Actor2
{
    private int speed;

    private int[][] offsets;
    private int[][] burstOffsets;
    private int[][] anchorOffsets;

    private int finalStage;
    private int shotIndex;

    private boolean active;

    private Actor target;
    private int homeY;
    private int baseX;

    private Sprite[] sprites;
    private ObjectList shots;
    private ObjectList effects;

    // Rings of particles around the caster; sin/cos values are scaled by 1000
    private void updateBursts()
    {
        Bullet t;
        int angle;

        if (phase >= endPhase)
            dispose();

        for (int i = 0; i < shots.size(); i++)
        {
            t = (Bullet)shots.elementAt(i);
            t.age++;

            // Ring particles last 3 frames; effect particles last their own life.
            if (t.age >= 3)
            {
                shots.remove(t);
                i--;
            }
        }

        for (int i = 0; i < effects.size(); i++)
        {
            t = (Bullet)effects.elementAt(i);
            t.age++;

            if (t.age >= t.life)
            {
                effects.remove(t);
                i--;
            }
        }

        if (phase == 0 || phase == 9)
        {
            angle = 0;
            for (int i = 0; i < 8; i++)
            {
                // The cosine is multiplied before dividing by 1000 to keep precision; at 45
                // degrees, 707 * 30 / 1000 gives 21 px. Horizontal and vertical radii differ, so
                // the ring is an ellipse.
                t = new Bullet(x + MathUtil.cos(angle) * 30 / 1000,
                    y + MathUtil.sin(angle) * 25 / 1000);
                shots.add(t);
                angle += 45;
            }
        }

        if (phase == 3 || phase == 12)
        {
            angle = 0;
            for (int i = 0; i < 12; i++)
            {
                t = new Bullet(x + MathUtil.cos(angle) * 40 / 1000,
                    y + MathUtil.sin(angle) * 30 / 1000);
                shots.add(t);
                angle += 30;
            }
        }

        if (phase == 15)
        {
            angle = 0;
            for (int i = 0; i < 16; i++)
            {
                t = new Bullet(x + MathUtil.cos(angle) * 55 / 1000,
                    y + MathUtil.sin(angle) * 35 / 1000);
                shots.add(t);
                // 16 steps of 22 degrees put the last particle at 330 degrees.
                angle += 22;
            }

            t = new Bullet(x, y);
            t.kind = 0;
            t.life = 4;
            effects.add(t);
        }

        if (phase == 18)
        {
            t = new Bullet(x, y);
            t.kind = 1;
            t.life = 4;
            effects.add(t);
        }

        if (phase == 22)
        {
            SpawnEntry e;
            for (int i = 0; i < stage.size(); i++)
            {
                if ((e = (SpawnEntry)stage.elementAt(i)) == null)
                    continue;

                markTarget(2, Actor.find((int)e.id, e.slot));
            }

            Effects2.spawn((short)121, 0, x, y, layer, palette);

            // Phase 22 is the last branch, so returning here skips nothing.
            return;
        }

    }

    private void updateStageFour()
    {
        Actor a;
        SpawnEntry e;

        if (phase == 4)
        {
            // Drift is 8 px per frame in the facing direction.
            drift = dir << 3;
            for (int i = 0; i < stage.size(); i++)
            {
                if ((e = (SpawnEntry)stage.elementAt(i)) == null)
                    continue;
                if ((a = Actor.find((int)e.id, e.slot)) != null)
                {
                    markTarget(2, a);
                    Effects2.spawn((short)42, 0, a.x, a.y, layer, a);
                }
            }
        }

        if (phase >= endPhase)
            dispose();
    }

    private void updateShots()
    {
        Bullet2 b;
        Bullet2 t;

        for (int i = 0; i < shots.size(); i++)
        {
            b = (Bullet2)shots.elementAt(i);
            b.update();
            // Frames alternate 2 and 3 with age while in flight; frame 1 is set only at launch.
            b.frame = 2 + (b.age % 2);

            if (b.age >= b.life)
            {
                Effects2.spawn((short)122, 0, b.x, b.y, layer, palette);
                // The index steps back after removal so the element that slides into slot i is not
                // skipped. Every removal loop in this class relies on this.
                shots.removeAt(i);
                i--;
            }
        }

        if (phase == 8)
        {
            Actor a;
            SpawnEntry e;
            // one shot per target; every stage slot counts, even empty ones
            for (int i = 0; i < stage.size(); i++)
            {
                if ((e = (SpawnEntry)stage.elementAt(i)) != null
                    && (a = Actor.find((int)e.id, e.slot)) != null)
                {
                    t = new Bullet2();
                    t.x = x;
                    t.y = y;

                    b = addShot(a.x - t.x, a.y - a.height / 2 - t.y, t);
                    b.target = a;
                    b.frame = 1;
                    // A floor of 3 frames, so even a target right beside the caster gets a visible
                    // flight.
                    if (b.life < 3)
                        b.life = 3;
                    shots.add(b);
                }
                // shotIndex grows once per slot, so the fill loop below tops the volley up to
                // five; with five or more slots it adds nothing.
                shotIndex++;
            }

            // remaining shots up to five fly without a target
            for (int i = shotIndex; i < 5; i++)
            {
                t = new Bullet2();
                t.x = x;
                t.y = y;

                b = addShot(110 * dir + MathUtil.randomOffset(50), MathUtil.randomOffset(40), t);
                b.target = null;
                b.frame = 1;
                if (b.life < 3)
                    b.life = 3;
                shots.add(b);
            }
        }

        // Disposal waits until every shot in flight has landed, not just until the last phase.
        if (phase >= endPhase && shots.size() == 0)
            dispose();
    }

    // Moves the caster next to the target and back again
    private void updateCameraFollow()
    {
        // Visible on phases 4 to 8 and from 13 on; hidden on 0 to 3 and 9 to 12.
        if (phase >= 4
            && (phase < 9 || phase >= 13))
            state.hidden = false;
        else
            state.hidden = true;

        if (phase == 2)
            if (!isTargetGone(3))
            {
                // The position is saved before the move so that phase 11 can put the caster back.
                pivotX = state.x;
                pivotY = state.y;

                // Places the caster 30 px from the target on the side it came from.
                state.x = target.x - 30 * dir;
                state.y = target.y;
                x = state.x;
                y = state.y;
            }
        if (phase == 11)
            if (!isTargetGone(3))
            {
                state.x = pivotX;
                state.y = pivotY;
                x = state.x;
                y = state.y;
            }

        if (phase == 7)
        {
            Effects2.spawn((short)123, 1, target.x + MathUtil.randomOffset(15),
                target.y - target.height / 2 - 10 + MathUtil.randomOffset(15), layer, palette);
            markTarget(2, target);
        }

        if (phase >= endPhase)
            dispose();
    }

    private void updateHomingShots()
    {
        Bullet2 b;
        Bullet2 t;
        Actor a;
        SpawnEntry e;

        for (int i = 0; i < shots.size(); i++)
        {
            b = (Bullet2)shots.elementAt(i);
            b.update();

            // Equality makes the hit fire on a single frame; the shot then lingers 3 more frames
            // before removal.
            if (b.age == b.life && b.target != null)
            {
                Effects2.spawn((short)123, 3, b.x, b.y, layer, palette);
                markTarget(2, b.target);
            }

            if (b.age >= b.life + 3)
            {
                shots.removeAt(i);
                i--;
            }
        }

        // Fires on phases 10, 12, 14, 16 and 18. The first such frame sends one shot at every
        // target and pushes shotIndex to the slot count, so later frames take the else branch.
        if (phase >= 10 && phase % 2 == 0 && phase < 20)
        {
            if (shotIndex < stage.size())
                for (int i = 0; i < stage.size(); i++)
                {
                    if ((e = (SpawnEntry)stage.elementAt(i)) == null)
                        continue;

                    if ((a = Actor.find((int)e.id, e.slot)) != null)
                    {
                        t = new Bullet2();
                        t.x = x;
                        t.y = y;

                        b = addShot(a.x - t.x, a.y - a.height / 2 - t.y, t);
                        b.target = a;
                        b.frame = MathUtil.nextInt(4);
                        shots.add(b);
                    }
                    shotIndex++;
                }
            else
            {
                t = new Bullet2();
                t.x = x;
                t.y = y;

                b = addShot(150 * dir + MathUtil.randomOffset(50), MathUtil.randomOffset(40), t);
                b.target = null;
                b.frame = MathUtil.nextInt(4);
                // Untargeted shots live 5 frames longer than the time addShot gives them.
                b.life += 5;
                shots.add(b);
            }
        }

        if (phase == 20)
            state.bossReady = true;

        if (phase >= endPhase && shots.size() == 0)
            dispose();

    }

    private void updateDropShots()
    {
        Bullet2 b;
        Bullet2 t;
        Actor a;
        SpawnEntry e;

        for (int i = 0; i < shots.size(); i++)
        {
            b = (Bullet2)shots.elementAt(i);
            b.update();

            // A trail effect is spawned on odd ages.
            if ((b.age % 2) == 1)
                Effects2.spawn((short)66, 0, b.x, b.y, layer, palette);

            // impact: extra effects only on tile types 0 and 2
            if (b.age == b.life)
            {
                // Whatever the tile type, a targeted shot still marks its target and is removed.
                int n = Config.tileMap.tileAt(b.x, b.y);
                if (n == 0 || n == 2)
                {
                    Effects2.spawn((short)124, 0, b.x, b.y, layer, palette);
                    Effects2.spawn((short)125, 0, b.x, b.y + 8, layer, palette);
                }
                if (b.target != null)
                    markTarget(2, b.target);
                shots.removeAt(i);
                i--;
            }
        }

        if (phase == 10)
        {
            for (int i = 0; i < stage.size(); i++)
            {
                if ((e = (SpawnEntry)stage.elementAt(i)) != null
                    && (a = Actor.find((int)e.id, e.slot)) != null)
                {
                    t = new Bullet2();
                    t.x = x;
                    t.y = y;

                    b = addShot(a.x - t.x, a.y - a.height / 2 - t.y, t);
                    b.target = a;
                    b.frame = 1;
                    if (b.life < 3)
                        b.life = 3;
                    shots.add(b);
                }
                shotIndex++;
            }

            for (int i = shotIndex; i < 5; i++)
            {
                t = new Bullet2();
                t.x = x;
                t.y = y;

                // Untargeted drops land 60 to 140 px to the right no matter which way the caster
                // faces.
                b = addShot(MathUtil.randomBetween(60, 140), MathUtil.randomOffset(60), t);
                b.target = null;
                b.frame = 1;
                if (b.life < 3)
                    b.life = 3;
                shots.add(b);
            }
        }

        if (phase >= endPhase && shots.size() == 0)
            dispose();
    }

    // Shots stick to their target after arriving and hit it a few frames later
    private void updateChasers()
    {
        Bullet2 b;
        Bullet2 t;
        Actor a;
        SpawnEntry e;

        for (int i = 0; i < shots.size(); i++)
        {
            b = (Bullet2)shots.elementAt(i);
            b.update();

            // From arrival until the hit, the shot rides along with a moving target.
            if (b.age > b.life)
                if (b.target != null)
                {
                    b.x = b.target.x;
                    b.y = b.target.y - b.target.height / 2;
                }

            // This check comes before the arrival check below, so a shot removed here is never
            // touched again this frame.
            if (b.age > b.life + 5)
            {
                Effects2.spawn((short)123, 0, b.x, b.y, layer, palette);
                markTarget(2, b.target);
                shots.removeAt(i);
                i--;
            }

            // On arrival a shot with no target bursts and is removed; a targeted one stops and
            // sticks to the target's body middle.
            if (b.age == b.life)
                if (b.target == null)
                {
                    Effects2.spawn((short)123, 0, b.x, b.y, layer, palette);
                    shots.removeAt(i);
                    i--;
                }
                else
                {
                    b.vx = 0;
                    b.vy = 0;
                    b.x = b.target.x;
                    b.y = b.target.y - b.target.height / 2;
                }
        }

        if (phase == 11)
            if (!isTargetGone(1))
            {
                for (int i = 0; i < stage.size(); i++)
                {
                    if ((e = (SpawnEntry)stage.elementAt(i)) != null
                        && (a = Actor.find((int)e.id, e.slot)) != null)
                    {
                        t = new Bullet2();
                        // Launched 30 px in front of the caster's stored position and 10 px above
                        // its body middle.
                        t.x = state.x + 30 * dir;
                        t.y = state.y - state.height / 2 - 10;

                        b = addShot(a.x - t.x, a.y - a.height / 2 - t.y, t);
                        b.target = a;
                        b.frame = 1;
                        shots.add(b);
                    }
                    shotIndex++;
                }

                for (int i = shotIndex; i < 5; i++)
                {
                    t = new Bullet2();
                    t.x = state.x + 30 * dir;
                    t.y = state.y - state.height / 2 - 10;

                    b = addShot(MathUtil.randomBetween(60, 140), MathUtil.randomOffset(60), t);
                    b.target = null;
                    // Untargeted shots use frame 0; targeted ones use frame 1.
                    b.frame = 0;
                    if (b.life < 3)
                        b.life = 3;
                    shots.add(b);
                }
            }

        if (phase >= endPhase && shots.size() == 0)
            dispose();
    }

    private void updateTrail()
    {
        if (phase < 4)
            state.hidden = true;
        else
            state.hidden = false;

        if (phase == 2)
            if (!isTargetGone(3))
            {
                pivotX = state.x;
                pivotY = state.y;

                if (!isTargetGone(2))
                {
                    state.x = target.x - 30 * dir;
                    state.y = target.y;
                    x = state.x;
                    y = state.y;
                }

                Effects2.spawnExtended((short)30, 0, x, y - state.height / 2 - 10, 140, layer, palette);
            }

        if (phase == 14)
        {
            Effects2.spawn((short)123, 0, target.x + MathUtil.randomOffset(15),
                target.y - target.height / 2 - 15 + MathUtil.randomOffset(15), layer, palette);

            markTarget(2, target);
        }

        if (phase >= endPhase)
            dispose();
    }

    private void updateSmoke()
    {
        Bullet t;
        // spawnX and spawnY are the fallback aim when the target is gone.
        int tar = spawnX;
        int tar2 = spawnY;

        for (int i = 0; i < shots.size(); i++)
        {
            t = (Bullet)shots.elementAt(i);
            t.update();

            // Upward pull on vy doubles after age 10.
            if (t.age > 10)
                t.vy -= 2;
            else
                t.vy -= 1;

            // Every shot hits on its tenth frame, and only if the target is still present.
            if (t.age == 10)
                if (!isTargetGone(2))
                {
                    Effects2.spawn((short)123, 0, target.x, target.y - target.height / 2, layer, palette);
                    markTarget(2, target);
                }

            if (t.age >= t.life)
            {
                shots.remove(t);
                i--;
            }
        }

        // launched from behind and above the target
        if (phase == 10)
        {
            t = new Bullet();

            if (!isTargetGone(2))
            {
                tar = target.x;
                tar2 = target.y - target.height / 2;
            }

            // The start is 240 px behind the aim point, and 240 = 24 * 10, matching the horizontal
            // speed and the hit age.
            t.x = tar - 240 * dir;
            t.vx = 24 * dir;
            t.y = tar2 - 55;
            t.vy = 9;
            t.layer = layer;
            t.life = 20;
            shots.add(t);
        }

        if (phase >= endPhase && shots.size() == 0)
            dispose();
    }

    // Spiral of particles around the caster
    private void updateOrbit()
    {
        Bullet t;

        for (int i = 0; i < shots.size(); i++)
        {
            t = (Bullet)shots.elementAt(i);
            t.age++;
            if (t.age >= t.life)
            {
                shots.removeAt(i);
                i--;
            }
        }

        if (phase == 10)
        {
            x += dir * 20;
            // On layer 0 the caster ends 10 px behind its start when dir is 1, instead of 20 px
            // ahead.
            if (layer == 0)
                x -= 30;
            pace = 5;
            drift = dir * pace;
        }

        if (phase > 10)
        {
            // The angle steps back 30 degrees per phase, and the radius grows by 3 every 4 phases.
            // At phase 11: angle 30, rad 32, horizontal radius 21.
            int angle = 360 - phase % 12 * 30;
            int rad = 26 + phase / 4 * 3;
            // wrapAngle is needed because the angle reaches 360 when phase is a multiple of 12.
            // Results stay scaled by 1000 until the spawn divides them.
            pivotX = MathUtil.cos(MathUtil.wrapAngle(angle)) * (rad * 2 / 3);
            pivotY = MathUtil.sin(MathUtil.wrapAngle(angle)) * rad;

            if (phase < endPhase)
            {
                t = new Bullet(x + pivotX / 1000, y + pivotY / 1000);
                t.life = 12;
                shots.add(t);
            }
        }

        if (phase == 20)
        {
            Actor a;
            SpawnEntry e;
            for (int i = 0; i < stage.size(); i++)
            {
                if ((e = (SpawnEntry)stage.elementAt(i)) == null)
                    continue;
                if ((a = Actor.find((int)e.id, e.slot)) != null)
                {
                    markTarget(1, a);
                }
            }
        }

        if (phase >= endPhase && shots.size() == 0)
            dispose();

    }

    private void updateSparks()
    {
        Bullet t;

        for (int i = 0; i < shots.size(); i++)
        {
            t = (Bullet)shots.elementAt(i);
            t.update();
            if (t.age >= t.life)
            {
                shots.removeAt(i);
                i--;
            }
        }

        // Before finalStage a trail particle is added each frame; on finalStage there is a single
        // effect near the spawn point instead.
        if (phase == finalStage)
            Effects2.spawn((short)1, 0, spawnX + MathUtil.randomOffset(12), spawnY + MathUtil.randomOffset(12), layer, palette);
        else if (phase < finalStage)
        {
            t = new Bullet();
            t.x = x;
            t.y = y;
            t.life = 6;
            shots.add(t);
        }

        if (phase >= endPhase && shots.size() == 0)
            dispose();
    }

    private void updateRings()
    {
        Bullet t;

        for (int i = 0; i < shots.size(); i++)
        {
            t = (Bullet)shots.elementAt(i);
            t.age++;

            if (t.age >= t.life)
            {
                shots.removeAt(i);
                i--;
            }
        }
        if (phase < endPhase)
        {
            t = new Bullet(x, y);
            t.life = 5;
            shots.add(t);
        }

        // Fires once, on the first frame past the last phase.
        if (phase == endPhase)
            Effects2.spawn((short)25, 4, spawnX, spawnY, layer, palette);

        if (phase >= endPhase && shots.size() == 0)
            dispose();
    }

    private void updateWaves()
    {
        Bullet t = null;

        // On phases 2, 4 and 6 the caster snaps to 24 px behind the pivot.
        if (phase == 2 || phase == 4 || phase == 6)
            x = pivotX - 24 * dir;

        if (phase >= 7 && drift <= 20)
            drift += dir << 1;

        if (phase == 8)
        {
            markTarget(2, target);
            Effects2.spawnExtended((short)132, (byte)mode, x + (dir * 10), state.y - state.height / 2 - 5,
                0, layer, palette);
        }

        for (int i = 0; i < shots.size(); i++)
        {
            t = (Bullet)shots.elementAt(i);
            t.update();

            // In mode 0 particles switch to kind 0 on their second frame.
            if (mode == 0)
                if (t.age == 2)
                    t.kind = 0;

            if (t.age >= t.life)
            {
                shots.remove(t);
                i--;
            }
        }

        if (phase < endPhase)
        {
            // mode 1: a column of waveCounts[phase] + 1 particles, longer-lived toward the middle
            if (mode == 1)
            {
                // waveCounts must have an entry for every phase below endPhase. Count n gives n +
                // 1 particles spaced 20 px and centred on y. For n = 2 the offsets are -20, 0 and
                // +20.
                for (int i = 0; i <= waveCounts[phase]; i++)
                {
                    t = new Bullet();
                    t.x = x;
                    t.y = y - (waveCounts[phase] * 10) + (i * 20);
                    // Particles near the middle live longer. Counts 0 and 1 give all 2 frames.
                    // Count 2 gives 4 in the middle. Count 3 gives 4 for the middle two. Higher
                    // counts give 6 at i = 2 and 4 at i = 1 and 3.
                    if (waveCounts[phase] >= 2)
                        if (waveCounts[phase] == 2)
                            if (i == 1)
                                t.life = 4;
                            else
                                t.life = 2;
                        else if (waveCounts[phase] == 3)
                        {
                            if (i == 1 || i == 2)
                                t.life = 4;
                            else
                                t.life = 2;
                        }
                        else if (i == 2)
                            t.life = 6;
                        else if (i == 1 || i == 3)
                            t.life = 4;
                        else
                            t.life = 2;
                    else
                        t.life = 2;

                    shots.add(t);
                }
            }
            else
                if (waveCounts[phase] == 2)
                {
                    t = new Bullet();
                    t.x = x;
                    t.y = y;
                    t.kind = 1;
                    t.life = 4;
                    shots.add(t);
                }
        }

        if (phase >= endPhase && shots.size() == 0)
            dispose();
    }

    private void updateFinale2()
    {
        Actor a;
        SpawnEntry e;

        if (phase >= 2 && phase <= 22)
            setDelayedSpeed(2, 5, 12, true);

        if (phase == 15)
        {
            int xx = state.x - (Effects2.owner.x);
            int yy = state.y - (Effects2.owner.y);

            // The position is anchored to EffectSystem and offset by the caster's distance from
            // the effect owner; the vertical part of that distance is halved.
            x = EffectSystem.anchorX + 30 + MathUtil.randomOffset(10) + (xx);
            y = EffectSystem.anchorY + MathUtil.randomOffset(10) + (yy / 2);

            // The pivot sits about 90 px to the left of the new position.
            pivotX = x - 90 + MathUtil.randomOffset(10);
            pivotY = y + MathUtil.randomOffset(10);

        }

        if (phase == 22)
        {
            Effects2.spawn((short)133, 0, state.x, state.y, layer, palette);
            if (kind == 243)
                Effects2.spawn((short)113, 2, state.x, state.y, layer, palette);
            state.y += 3;
        }
        boolean m = false;

        // every other frame from 22 to 32: hit the next target, or strike beside the caster
        if (phase >= 22 && phase % 2 == 0 && phase <= 32)
            if (shotIndex < stage.size())
            {
                for (int i = 0; i < stage.size(); i++)
                {
                    e = (SpawnEntry)stage.elementAt(shotIndex);
                    // Only kind 243 picks the alternate strike variant, with a 1 in 2 chance.
                    if (kind == 243)
                        if (MathUtil.nextInt(2) == 0)
                            m = true;

                    if (e != null)
                    {
                        if ((a = Actor.find((int)e.id, e.slot)) != null)
                        {
                            markTarget(2, a);
                            Effects2.spawn((short)134, m ? 1 : 0, a.x, a.y, layer, palette);
                        }

                    }

                    shotIndex++;
                }
            }
            else
            {
                if (kind == 243)
                    if (MathUtil.nextInt(2) == 0)
                        m = true;

                // Strikes land 110 to 140 px right and 10 to 40 px below the caster.
                Effects2.spawn((short)134, m ? 1 : 0, state.x + MathUtil.randomBetween(110, 140),
                    state.y + MathUtil.randomBetween(10, 40), layer, palette);
            }

        if (phase >= endPhase && shots.size() == 0)
            dispose();
    }

}
