/*
 * Runs the per-tick step routines for several boss attack animations. Each routine advances two
 * shared lists: `projectiles` holds the moving or falling objects and `bullets` holds short-lived
 * particles. Each one first ages or updates every bullet and drops expired ones. It then updates
 * the projectiles, which leave trail particles and, on arrival or expiry, spawn effects through
 * EffectSpawner and sometimes aim at or send a wave toward a unit. Keyed to the inherited `tick`
 * counter, it also spawns new objects, locks or lifts the player and records aim points, calling
 * finish() once tick reaches duration and, in most routines, its lists have drained.
 */
package unnamed;

import com.silvershield.haitacVN.GameScreen;
import com.silvershield.haitacVN.ObjectList;

/**
 * Keeps the state the step routines share: the unit they aim at and the two object lists they read
 * and rewrite every tick.
 */
public final class BossAttacks extends Actor
{

  /**
   * Read for its position when aimX/aimY are refreshed, and passed to aimAt; those reads sit
   * behind isSideDead checks.
   */
  private Unit target;

  /**
   * Element type depends on the routine: Projectile in the trail, homing and spawner routines,
   * Particle in the others.
   */
  private ObjectList projectiles;
  /**
   * Always cast to Particle; several routines finish only when this list is empty, so each
   * particle added must reach its removal condition.
   */
  private ObjectList bullets;

  /**
   * Ending on an empty bullet list also covers the projectiles, because any projectile still alive
   * after the loop has just added a trail particle.
   */
  private void stepProjectileTrail()
  {
    // update particles
    for (int i = 0; i < bullets.size(); i++)
    {
      Particle b = (Particle)bullets.get(i);
      b.age++;

      if (b.age >= b.lifetime)
      {
        // Stepping the index back after removeAt keeps the element shifted into slot i from being
        // skipped; every removal loop in this class follows the same pattern.
        bullets.removeAt(i);
        i--;
      }
    }

    // update projectiles
    for (int i = 0; i < projectiles.size(); i++)
    {
      Projectile p = (Projectile)projectiles.get(i);
      p.update();

      // Using >= lets a projectile whose step passes steps still end here.
      if (p.step >= p.steps)
      {
        // Spawns effect 25 at the arrival point, passing the projectile's current frame narrowed
        // to a byte.
        EffectSpawner.spawn((short)25, 4, p.x, p.y, (byte)p.frame, effectList);

        projectiles.removeAt(i);
        i--;
      } else
      {
        // leave a short-lived particle behind the projectile
        Particle b = new Particle(p.x, p.y);
        // With age raised by one per tick in the loop above, this particle is dropped when age
        // reaches 5.
        b.lifetime = 5;

        bullets.add(b);
      }
    }

    // end
    if (tick >= duration && bullets.size() == 0)
      finish();
  }

  /**
   * Runs a fixed script: the player cannot move from tick 4 to 26, rises from tick 7 to 12, is
   * locked from 14 to 26 while debris falls on a captured aim point, and is lowered from tick 27
   * to 30. Finish depends only on duration, so debris or smoke still in the lists is not waited
   * for.
   */
  private void stepLongWave()
  {
    // update particles
    for (int i = 0; i < bullets.size(); i++)
    {
      Particle b = (Particle)bullets.get(i);
      b.age++;

      // Smoke rises by vy each tick (vy is -4 when spawned below) and is dropped once its age
      // reaches the smoke sprite's frame count.
      b.y += b.vy;

      if (b.age >= smokeSprite.frameCount)
      {
        bullets.removeAt(i);
        i--;
      }
    }

    // update projectiles
    for (int i = 0; i < projectiles.size(); i++)
    {
      Particle d = (Particle)projectiles.get(i);
      // Every debris particle emits one smoke particle 30 pixels above it each tick, before it
      // moves.
      Particle l = new Particle(d.x, d.y - 30);

      l.vy = -4;
      bullets.add(l);

      d.update();

      if (d.age >= d.lifetime)
      {
        MathUtil.random(2);

        projectiles.remove(d);

        // On one coin result effect 141 is spawned with variant + 1 (0 for attack 228), otherwise
        // effect 2.
        if (MathUtil.random(2) == 0)
        {
          byte b = (byte)(variant + 1);
          if (attackId == 228) b = 0;

          EffectSpawner.spawn((short)141, b, d.x, d.y, effectLayer, effectList);
        } else
        {
          EffectSpawner.spawn((short)2, 0, d.x, d.y, effectLayer, effectList);
        }

        // A separate coin flip adds effect 110 and effect 63, the second 5 pixels lower.
        if (MathUtil.random(2) == 0)
        {
          EffectSpawner.spawn((short)110, 1, d.x, d.y, effectLayer, effectList);
          EffectSpawner.spawn((short)63, 0, d.x, d.y + 5, effectLayer, effectList);
        }

        i--;
      }
    }

    // Immobilized for ticks 4 to 26; movement is restored at tick 27.
    if (tick >= 4 && tick <= 26)
      player.movable = false;

    // Lift climbs in steps of 40: tick 7 gives 40, tick 12 gives 240.
    if (tick >= 7 && tick <= 12 && !isSideDead(1))
      player.lift = (tick - 6) * 40;

    if (tick >= 14 && tick <= 26)
    {
      // The aim point is captured once at tick 14 and only while side 3 is alive; otherwise
      // aimX/aimY keep earlier values.
      if (tick == 14 && !isSideDead(3))
      {
        aimY = target.y;
        aimX = target.x;

        savedPlayerX = player.x;
        savedPlayerY = player.y;
      }

      // The lock is reapplied on every tick from 14 to 26.
      if (!isSideDead(1))
        player.locked = true;

      // drop particles above the aim point
      if (tick > 15 && tick % 2 == 1 && tick <= 25)
      {
        // Bursts fall on odd ticks 17 to 25, five bursts of 2 to 4 debris each.
        int g = MathUtil.randomRange(2, 4);

        for (int i = 0; i < g; i++)
        {
          Particle p = new Particle();
          p.vy = MathUtil.randomRange(25, 35);

          p.x = aimX + MathUtil.randomSpread(0, 50);
          // The start height is three vy steps above the aim point, paired with lifetime 3; vy 30
          // puts it 90 up before the random spread and the +5 offset.
          p.y = aimY - p.vy * 3 + MathUtil.randomSpread(0, 20) + 5;

          // Here state holds a random debris frame index rather than a phase.
          p.state = MathUtil.random(debrisSprite.frameCount);
          p.lifetime = 3;

          projectiles.add(p);
        }
      }

      // Within ticks 14 to 26 this matches ticks 19 and 25 only.
      if (tick % 6 == 1)
      {
        aimAt(0, target);
        spawnWave(1, 6, 12, false);
      }
    }

    // Release after the lock: lift 80, then 60, 40 and 20 over ticks 28 to 30.
    if (tick == 27 && !isSideDead(1))
    {
      player.lift = 80;
      player.locked = false;
      player.movable = true;
    }

    if (tick > 27 && tick <= 30 && !isSideDead(1))
      player.lift = 80 - (tick - 27) * 20;

    // end
    if (tick >= duration)
    {
      if (!isSideDead(1))
        player.locked = false;

      finish();
    }
  }

  /**
   * Fires rings from the origin in coordinates scaled by 1000: 12 or 16 plain projectiles at tick
   * 15, 16 or 20 trail-dropping ones at tick 20, and for attacks other than 3 another 24 at tick
   * 23. Vertical speed is half the horizontal, so each ring spreads twice as wide as tall.
   */
  private void stepDiveAttack()
  {
    // update particles
    for (int i = 0; i < bullets.size(); i++)
    {
      Particle b = (Particle)bullets.get(i);
      b.update();

      // State 0 particles are dropped at age 10 (age / 2 >= 5); state 1 particles use their own
      // lifetime.
      if (b.state == 0)
      {
        if (b.age / 2 >= 5)
        {
          bullets.remove(b);
          i--;
        }
      } else if (b.age >= b.lifetime)
      {
        bullets.remove(b);
        i--;
      }
    }

    // update projectiles
    for (int i = 0; i < projectiles.size(); i++)
    {
      Particle p = (Particle)projectiles.get(i);
      p.update();

      // Every fourth tick a state 1 projectile drops a particle, dividing by 1000 to return to
      // screen units.
      if (p.state == 1 && tick % 4 == 0)
      {
        Particle a = new Particle();
        a.x = p.x / 1000;
        a.y = p.y / 1000;

        a.state = 1;
        a.lifetime = MathUtil.randomRange(8, 10);
        a.age = MathUtil.random(3); // random start animation

        // Adding the random start age keeps the remaining life at the drawn range: age 2 with
        // lifetime 9 becomes 11, nine more ticks.
        a.lifetime += a.age;

        bullets.add(a);
      }

      if (p.age >= p.lifetime)
      {
        projectiles.remove(p);
        i--;
      }
    }

    // spawn particles
    if (tick <= 10 && MathUtil.random(2) == 0)
    {
      Particle b = new Particle();

      b.x = originX + MathUtil.randomSigned(10);
      b.y = originY - 10 - MathUtil.random(20);

      b.vx = MathUtil.randomSigned(3);
      b.vy = -MathUtil.randomRange(3, 7);

      bullets.add(b);
    }

    // projectile positions are scaled by 1000
    if (tick == 15)
    {
      // The angle step is 360 / amt with integer division: 30 degrees for 12, and 22 for 16, so
      // the last of 16 sits at 330.
      int amt = attackId == 3 ? 12 : 16;
      int ang = 0;

      for (int i = 0; i < amt; i++)
      {
        // Keeps the angle in 0..359 before the cos/sin lookup.
        int a = ang % 360;

        Particle p = new Particle(originX * 1000, originY * 1000);
        p.vx = MathUtil.cos(a) * speed;
        p.vy = MathUtil.sin(a) * (speed / 2);

        p.lifetime = 7;
        p.state = 0;

        projectiles.add(p);
        ang += 360 / amt;
      }
    }

    if (tick == 20)
    {
      spawnWave(1, 6, 12, true);

      int ang2 = 15;
      // Starting at 15 degrees, 16 projectiles step by 22 and 20 step by 18.
      int ang3 = attackId == 3 ? 16 : 20;

      for (int i = 0; i < ang3; i++)
      {
        int a = ang2 % 360;

        Particle f = new Particle(originX * 1000, originY * 1000);
        f.vx = MathUtil.cos(a) * speed;
        f.vy = MathUtil.sin(a) * (speed / 2);

        f.lifetime = 12;
        f.delay = MathUtil.random(debrisSprite.frameCount);
        f.state = 1;

        projectiles.add(f);

        ang2 += 360 / ang3;
      }
    }

    // Twenty-four steps of 15 from 30 cover a full circle, with angles past 359 wrapped by the
    // modulo.
    if (attackId != 3 && tick == 23)
    {
      spawnWave(1, 6, 12, true);

      int ang2 = 30;
      int ang3 = 24;

      for (int i = 0; i < ang3; i++)
      {
        int a = ang2 % 360;

        Particle f = new Particle(originX * 1000, originY * 1000);
        f.vx = MathUtil.cos(a) * speed;
        f.vy = MathUtil.sin(a) * (speed / 2);

        f.lifetime = 16;
        f.delay = MathUtil.random(debrisSprite.frameCount);
        f.state = 1;

        projectiles.add(f);

        ang2 += 15;
      }
    }

    // At tick 26 every non-null target reference is looked up and passed to aimAt.
    if (tick == 26)
    {
      for (int i = 0; i < targetRefs.size(); i++)
      {
        EntityRef e = (EntityRef)targetRefs.get(i);
        if (e == null) continue;

        Unit u = Unit.find((int)e.id, e.type);

        aimAt(1, u);
      }
    }

    // end
    if (tick >= duration && projectiles.size() == 0 && bullets.size() == 0)
    {
      // Ends only when both lists are empty, releasing the lock first while side 1 is alive.
      if (!isSideDead(1))
        player.locked = false;

      finish();
    }
  }

  /**
   * Meteors wait out their delay, fall in state 0 until age reaches lifetime, then sit in state 1
   * for a new lifetime of 10 to 12 before effect 14 removes them. Finish checks only projectiles,
   * so smoke may still be live.
   */
  private void stepMeteorShower()
  {
    // update particles
    for (int i = 0; i < bullets.size(); i++)
    {
      Particle b = (Particle)bullets.get(i);
      b.update();

      if (b.age >= b.lifetime)
      {
        bullets.remove(b);
        i--;
      }
    }

    // update projectiles; each waits for its delay before moving
    for (int i = 0; i < projectiles.size(); i++)
    {
      Particle p = (Particle)projectiles.get(i);

      // Before the delay only age rises and position holds; the waited ticks count toward
      // lifetime, so lifetime 5 + delay + random(3) leaves 5 or more falling ticks.
      if (p.age >= p.delay)
      {
        // Attack 230 leaves a rising smoke particle 25 pixels above each moving meteor.
        if (attackId == 230)
        {
          Particle s = new Particle(p.x, p.y - 25);
          s.vy = -4;
          s.age = MathUtil.random(2);
          s.lifetime = 6;

          bullets.add(s);
        }

        p.update();
      } else
      {
        p.age++;
      }

      if (p.state == 0)
      {
        // falling: on landing switch to the impact state
        if (p.age >= p.lifetime)
        {
          // Landing stops vertical motion and resets age so the impact phase counts from zero.
          p.vy = 0;
          p.state = 1;
          p.lifetime = MathUtil.randomRange(10, 12);
          p.age = 0;

          EffectSpawner.spawn((short)17, MathUtil.randomRange(20, 30), p.x, p.y, effectLayer, effectList);

          if (MathUtil.random(2) == 0)
            EffectSpawner.spawn((short)110, 2, p.x, p.y, effectLayer, effectList);
        }
      } else if (p.state == 1 && p.age == p.lifetime)
      {
        EffectSpawner.spawn((short)14, 0, p.x, p.y, effectLayer, effectList);

        projectiles.remove(p);
        i--;
      }
    }

    // spawn particles
    if (tick <= 25 && MathUtil.random(4) == 0)
    {
      Particle b = new Particle();

      b.x = originX + MathUtil.randomSigned(15);
      b.y = originY - MathUtil.random(20);

      b.vx = MathUtil.randomSigned(3);
      b.vy = -MathUtil.randomRange(3, 7);
      b.lifetime = 10;

      bullets.add(b);
    }

    // Attack 230 adds one meteor per tick on ticks 16 to 19, anywhere within half a screen width
    // of the player.
    if (attackId == 230 && tick >= 16 && tick < 20)
    {
      Particle m = new Particle();
      m.vy = MathUtil.randomRange(30, 40);
      m.scale = MathUtil.randomRange(25, 35);
      m.delay = 10;

      m.x = player.x + MathUtil.randomSigned(GameScreen.width / 2);
      // vy << 2 is vy * 4; with vy 35 the meteor starts 140 + 60 = 200 pixels above the player.
      m.y = player.y - (m.vy << 2) - 60;

      m.state = 0;
      m.lifetime = 5 + m.delay + MathUtil.random(3);

      projectiles.add(m);
    }

    if (tick == 20)
    {
      for (int i = 0; i < targetRefs.size(); i++)
      {
        EntityRef e;
        Unit u;

        // The assignments inside the condition skip refs that are null or whose unit lookup
        // returns null.
        if ((e = (EntityRef)targetRefs.get(i)) != null && (u = Unit.find((int)e.id, e.type)) != null)
        {
          Particle m = new Particle();
          m.vy = MathUtil.randomRange(30, 40);
          m.scale = MathUtil.randomRange(25, 35);
          m.lifetime = 4;

          m.x = u.x;
          // Started lifetime * vy above the unit plus up to random(5), so vy 30 starts about 120
          // pixels up.
          m.y = u.y - m.vy * m.lifetime + MathUtil.random(5);

          m.state = 0;

          projectiles.add(m);
        }
      }

      if (!isSideDead(1))
      {
        for (int i = 0; i < 5; i++)
        {
          Particle m = new Particle();
          m.vy = MathUtil.randomRange(30, 40);
          m.scale = MathUtil.randomRange(25, 35);
          // Delays of 0, 3, 6, 9 and 12 stagger the five meteors three ticks apart.
          m.delay = i * 3;

          m.x = player.x + MathUtil.randomSigned(GameScreen.width / 2);
          m.y = player.y - (m.vy << 2) - 60;

          m.state = 0;
          m.lifetime = 5 + m.delay + MathUtil.random(3);

          projectiles.add(m);
        }
      }
    }

    if (tick == 24)
    {
      spawnWave(1, 6, 12, true);

      for (int i = 0; i < targetRefs.size(); i++)
      {
        EntityRef e = (EntityRef)targetRefs.get(i);
        if (e == null) continue;

        aimAt(1, Unit.find((int)e.id, e.type));
      }
    }

    // end
    if (tick >= duration && projectiles.size() == 0)
      finish();
  }

  /**
   * Repeats the long-wave script without smoke: lift rises in steps of 30, movement is never
   * blocked, and every expired debris spawns effect 2, with effects 110 and 63 when random(4)
   * returns 0.
   */
  private void stepFormationWave()
  {
    // update projectiles
    for (int i = 0; i < projectiles.size(); i++)
    {
      Particle d = (Particle)projectiles.get(i);
      d.update();

      if (d.age >= d.lifetime)
      {
        MathUtil.random(2);
        projectiles.remove(d);

        EffectSpawner.spawn((short)2, 0, d.x, d.y, effectLayer, effectList);

        if (MathUtil.random(4) == 0)
        {
          EffectSpawner.spawn((short)110, 1, d.x, d.y, effectLayer, effectList);
          EffectSpawner.spawn((short)63, 0, d.x, d.y + 5, effectLayer, effectList);
        }

        i--;
      }
    }

    // Tick 7 gives lift 30, tick 12 gives 180.
    if (tick >= 7 && tick <= 12 && !isSideDead(1))
      player.lift = (tick - 6) * 30;

    if (tick >= 14 && tick <= 26)
    {
      if (tick == 14 && !isSideDead(3))
      {
        aimY = target.y;
        aimX = target.x;

        savedPlayerX = player.x;
        savedPlayerY = player.y;
      }

      if (!isSideDead(1))
        player.locked = true;

      // drop particles above the aim point
      if (tick > 15 && tick % 2 == 1 && tick <= 25)
      {
        int g = MathUtil.randomRange(2, 4);

        for (int i = 0; i < g; i++)
        {
          Particle p = new Particle();
          p.vy = MathUtil.randomRange(25, 35);

          p.x = aimX + MathUtil.randomSpread(0, 50);
          p.y = aimY - p.vy * 3 + MathUtil.randomSpread(0, 20) + 5;

          p.state = MathUtil.random(debrisSprite.frameCount);
          p.lifetime = 3;

          projectiles.add(p);
        }
      }

      if (tick % 6 == 1)
      {
        aimAt(0, target);
        spawnWave(1, 6, 12, false);
      }
    }

    // Releases the lock but, unlike the long wave, leaves player.movable untouched.
    if (tick == 27 && !isSideDead(1))
    {
      player.lift = 80;
      player.locked = false;
    }

    if (tick > 27 && tick <= 30 && !isSideDead(1))
      player.lift = 80 - (tick - 27) * 20;

    // end
    if (tick >= duration)
    {
      if (!isSideDead(1))
        player.locked = false;

      finish();
    }
  }

  /**
   * Launches one Projectile at tick 18 from 75 pixels ahead of the origin toward the aim point.
   * Every tick it leaves a particle, and on arrival it spawns impact effects and a wave and aims
   * at the target. Since each pass over the projectile adds a particle that lives 10 ticks,
   * waiting for an empty bullet list also waits for the projectile.
   */
  private void stepHomingWave()
  {
    // update particles
    for (int i = 0; i < bullets.size(); i++)
    {
      Particle b = (Particle)bullets.get(i);
      b.update();

      // These particles get no lifetime; all are dropped at age 10.
      if (b.age / 2 >= 5)
      {
        bullets.remove(b);
        i--;
      }
    }

    // update projectiles
    for (int i = 0; i < projectiles.size(); i++)
    {
      Projectile d = (Projectile)projectiles.get(i);
      d.update();

      Particle b = new Particle(d.x, d.y);

      b.vx = MathUtil.randomSigned(3);
      b.vy = -MathUtil.randomRange(3, 7);
      bullets.add(b);

      // reached its destination
      if (d.step == d.steps)
      {
        if (!isSideDead(2))
          aimAt(1, target);

        // Attack 231 spawns two effect 142 instances: 30 pixels either side when the player is
        // within 60 of the target, otherwise staggered behind along facing.
        if (attackId == 231)
        {
          if (!isSideDead(3) && Unit.distance(player.x, player.y, target.x, target.y) < 60)
          {
            EffectSpawner.spawn((short)142, 1,
              d.x - 30, d.y + 8, effectLayer, effectList);
            EffectSpawner.spawn((short)142, 1,
              d.x + 30, d.y + 8, effectLayer, effectList);
          } else
          {
            // y becomes the sign of d.vy; vy below zero gives -1, so the offsets become +15 and +7
            // below the 8-pixel base.
            int y = 1;
            if (d.vy < 0) y = -1;
            if (d.vy == 0) y = 0;

            EffectSpawner.spawn((short)142, 0,
              d.x - 40 * facing, d.y + 8 - y * 15, effectLayer, effectList);
            EffectSpawner.spawn((short)142, 1,
              d.x - 20 * facing, d.y + 8 - y * 7, effectLayer, effectList);
          }
        }

        EffectSpawner.spawn((short)88, 0, d.x, d.y + 8, effectLayer, effectList);
        spawnWave(2, 6, 12, true);

        projectiles.remove(d);
        i--;
      }
    }

    // spawn particles
    if (tick <= 15 && MathUtil.random(4) == 0)
    {
      Particle b = new Particle();

      b.x = originX + MathUtil.randomSigned(15);
      b.y = originY - MathUtil.random(20);

      b.vx = MathUtil.randomSigned(3);
      b.vy = -MathUtil.randomRange(3, 7);

      bullets.add(b);
    }

    // The aim point is refreshed only while side 2 is alive; otherwise the earlier aimX/aimY are
    // used.
    if (tick == 18)
    {
      if (!isSideDead(2))
      {
        aimX = target.x;
        aimY = target.y;
      }

      Projectile b = new Projectile();
      // The start point is 75 pixels ahead along facing, and the delta passed is measured from
      // there; the returned projectile replaces b.
      b = makeProjectile(aimX - (originX + facing * 75),
        aimY - originY, b, originX + facing * 75, originY, aimX, aimY);

      projectiles.add(b);
      spawnWave(2, 6, 12, true);

      EffectSpawner.spawn((short)110, 2, b.x, b.y, effectLayer, effectList);

      EffectSpawner.spawn((short)110, 2, b.x, b.y, effectLayer, effectList);
    }

    // end
    if (tick >= duration && bullets.size() == 0)
      finish();
  }

  /**
   * Launches one Projectile at tick 24 toward the target's vertical middle. In flight its charge
   * animation holds on the last frame; after arrival it snaps to the end point and plays on until
   * the animation counter reaches the frame count, then the impact effects fire.
   */
  private void stepSpawnerWave()
  {
    // update particles
    for (int i = 0; i < bullets.size(); i++)
    {
      Particle b = (Particle)bullets.get(i);
      b.update();

      if (b.age >= b.lifetime)
      {
        bullets.remove(b);
        i--;
      }
    }

    // update projectiles
    for (int i = 0; i < projectiles.size(); i++)
    {
      Projectile p = (Projectile)projectiles.get(i);
      p.update();

      // trail
      if (attackId == 232 && tick % 2 == 0 && !Config.lowDetail)
      {
        Particle h = new Particle();
        h.x = p.x;
        h.y = p.y;

        h.lifetime = 7;
        h.state = 1;

        bullets.add(h);
      }

      Particle b = new Particle();
      b.x = p.x + MathUtil.randomSigned(5);
      b.y = p.y;

      b.vx = 0;
      b.vy = -MathUtil.randomRange(1, 4);

      b.lifetime = MathUtil.randomRange(4, 7);
      bullets.add(b);

      // animation
      p.animTick++;

      if (p.step >= p.steps)
      {
        // arrived: stop and snap to the end point
        p.vx = 0;
        p.vy = 0;
        // Snapping to endX/endY with zero velocity keeps later update calls from moving it.
        p.x = p.endX;
        p.y = p.endY;
      } else if (p.animTick / 2 > chargeSprite.frames - 1)
      {
        // hold on the last frame while moving
        p.animTick = (chargeSprite.frames - 1) << 1;
      }

      // With 4 frames the flight cap is 6, so an arrival after the cap increments to 7 and impacts
      // that tick; an early arrival at animTick 2 waits until 4.
      if (p.step >= p.steps && p.animTick >= chargeSprite.frames)
      {
        if (!isSideDead(2))
          aimAt(2, target);

        EffectSpawner.spawn((short)18, 0, p.x, p.y, effectLayer, effectList);
        EffectSpawner.spawn((short)108, 4, p.x, p.y, effectLayer, effectList);

        // These impact effects are placed at the aim point, not at the projectile.
        EffectSpawner.spawn((short)54, 3, aimX, aimY, effectLayer, effectList);
        if (attackId == 232)
          EffectSpawner.spawn((short)146, 0, aimX, aimY, effectLayer, effectList);

        projectiles.remove(p);
        i--;
      }
    }

    // spawn particles
    if (tick > 10 && (tick <= 20 || tick >= 26))
    {
      // The outer branch covers ticks 11 to 20 and 26 onward, but only 11 to 20 spawn here, so
      // nothing spawns from tick 26; ticks up to 10 and 21 to 25 use the one-in-four branch.
      if (tick <= 20 && MathUtil.random(2) == 0)
      {
        Particle b = new Particle();

        // Shifted 10 pixels against facing.
        b.x = originX + MathUtil.randomSigned(15) - facing * 10;
        b.y = originY + MathUtil.random(20);

        b.vx = MathUtil.randomSigned(4);
        b.vy = -MathUtil.randomRange(4, 8);
        b.lifetime = MathUtil.randomRange(8, 14);

        bullets.add(b);
      }
    } else if (MathUtil.random(4) == 0)
    {
      Particle b = new Particle();

      b.x = originX + MathUtil.randomSigned(15);
      b.y = originY + MathUtil.random(20);

      b.vx = MathUtil.randomSigned(3);
      b.vy = -MathUtil.randomRange(3, 7);
      b.lifetime = MathUtil.randomRange(6, 10);

      bullets.add(b);
    }

    if (tick == 24)
    {
      if (!isSideDead(2))
      {
        aimX = target.x;
        // Aims half the target's height above its y.
        aimY = target.y - target.height / 2;
      }

      Projectile b = new Projectile();
      b = makeProjectile(aimX - originX, aimY - originY, b, originX, originY, aimX, aimY);
      projectiles.add(b);

      spawnWave(5, 6, 12, true);
    }

    // end
    if (tick >= duration && projectiles.size() == 0
                && bullets.size() == 0)
      finish();
  }

  /**
   * On even ticks 12 to 30, fans of particles are laid on the ground in alternating directions,
   * widening by one particle and 35 pixels of radius every 4 ticks. Particles of attack 244 start
   * in state 1 and get an extra six ticks before their normal 12-tick life.
   */
  private void stepBurstPattern()
  {
    // update particles
    for (int i = 0; i < bullets.size(); i++)
    {
      Particle b = (Particle)bullets.get(i);
      b.age++;

      // At age 6 a state 1 particle restarts as state 0, so it lasts 6 + 12 = 18 ticks in total.
      if (b.state == 1 && b.age >= 6)
      {
        b.state = 0;
        b.age = 0;
      }

      if (b.age / 3 >= 4)
      {
        bullets.remove(b);
        i--;
      }
    }

    // rings of particles that grow wider over time
    if (tick >= 12 && tick % 2 == 0 && tick <= 30)
    {
      // Tick 12 gives w 4, s 30, gap 25; tick 16 gives w 5, s 65, gap 20.
      int w = 4 + (tick - 12) / 4;
      int s = 30 + ((tick - 12) / 4) * 35;
      int g = 100 / w; // angle gap

      if (tick % 4 == 0)
      {
        // Tick 12 starts at 230 and steps down by 25: 230, 205, 180, 155.
        int ang = 180 + (g * w) / 2;

        for (int i = 0; i < w; i++)
        {
          Particle b = new Particle();

          // The cos and sin products with radius s are divided by 1000 to give pixel offsets.
          b.x = originX + MathUtil.cos(MathUtil.normalizeAngle(ang)) * s / 1000;
          b.y = originY + MathUtil.sin(MathUtil.normalizeAngle(ang)) * s / 1000;

          if (attackId == 244) b.state = 1;

          // only on tiles of type 0 or 2
          int t = Config.map.tileAt(b.x, b.y);

          // Other tile types get no particle, but the angle still advances, leaving gaps in the
          // fan.
          if (t == 0 || t == 2)
          {
            bullets.add(b);

            // Effect 110 goes on every other placed particle, effect 63 on each one 5 pixels
            // lower.
            if (i % 2 == 0)
              EffectSpawner.spawn((short)110,
                0, b.x, b.y, effectLayer, effectList);
            EffectSpawner.spawn((short)63,
              0, b.x, b.y + 5, effectLayer, effectList);
          }

          ang -= g;
        }
      }

      if (tick % 4 == 2)
      {
        // The opposite fan sits 15 beyond this tick's base radius: tick 14 uses 45, starting at
        // 310 and stepping up.
        s += 15;
        int ang = 360 - (g * w) / 2;

        for (int i = 0; i < w; i++)
        {
          Particle b = new Particle();

          b.x = originX + MathUtil.cos(MathUtil.normalizeAngle(ang)) * s / 1000;
          b.y = originY + MathUtil.sin(MathUtil.normalizeAngle(ang)) * s / 1000;

          if (attackId == 244) b.state = 1;

          // only on tiles of type 0 or 2
          int t = Config.map.tileAt(b.x, b.y);

          if (t == 0 || t == 2)
          {
            bullets.add(b);

            if (i % 2 == 0)
              EffectSpawner.spawn((short)110,
                0, b.x, b.y, effectLayer, effectList);
            EffectSpawner.spawn((short)63,
              0, b.x, b.y + 5, effectLayer, effectList);
          }

          ang += g;
        }

      }
    }

    // end
    if (tick >= duration && bullets.size() == 0)
      finish();
  }
}
