/*
 * Runs a boss's timed attack routines, one per method. Each method is called once per frame while
 * the shared `timer` advances, and compares `timer` with fixed frame numbers to move the owner,
 * spawn effects through Effects and apply hits with applyHitEffects. Targets come either from the
 * single `target` field or from SpawnList, where each non-null Bullet is resolved through
 * Enemy.find by its targetId and targetType. The projectiles and particles lists, spawnIndex and
 * attackFrames carry one attack's state from frame to frame. Every routine ends by calling reset,
 * and the ones that fly missiles wait until their lists are empty.
 */
package game.boss;

import game.com.silvershield.haitacVN.ObjectList;

public final class BossController extends Actor {

  /**
   * Single enemy that the melee routines (wave, combo, dash, slash, teleport, simple shot, homing)
   * hit, and that burst, summon and chain aim at on frame 10.
   */
  private Enemy                   target;

  /**
   * Per-attack list shared by the routines: wave and combo store Particle trail pieces in it, and
   * the missile routines store Missile objects. Each routine casts entries to its own type, so one
   * attack's leftovers would fail the cast in another.
   */
  private ObjectList               projectiles;
  /**
   * Second list: holds afterimage Particles for combo kind 213 and the targeted second-stage
   * Missiles of the chain attack. Combo kind 213 does not finish until this list is empty.
   */
  private ObjectList               particles;

  /**
   * Cursor reused by two routines: the burst attack uses it as the row in attackFrames, and bullet
   * rain uses it as the next SpawnList entry to hit.
   */
  private int                     spawnIndex;

  /**
   * Grows by homeX on frame 2 of each chain attack.
   */
  private int                     accumulatedX;


  /**
   * Rows of {x offset, y offset, effect variant}, built on frame 1 of the burst attack; one row is
   * used on each odd frame after duration.
   */
  private int[][]                 attackFrames;

  /**
   * Dash-through strike. The owner is invulnerable on frames 12–20, knocks the target back on 12,
   * jumps 220 px past it on 16, slides back on frames 21–26 leaving a trail, stops from 27, and
   * lands the real hit on 29. The hit frame is reached only when duration exceeds 29.
   */
  private void performWaveAttack() {
    // The end check runs first, so no frame logic runs on the frame the attack ends or the target
    // is lost. For the player, finishAction(true) hands control back through Effects.
    if (timer >= duration || isTargetGone(1)) {
      this.reset();
      if (owner == Effects.player) {
        Effects.finishAction(true);
      }
      return;
    }
    // untouchable while dashing through
    if (timer >= 12 && timer <= 20) {
      // This is set again on every frame, so it is forced false outside the window. For the
      // player, control is turned back on only once the slide phase reaches frame 27.
      owner.invulnerable = true;
      if (owner == Effects.player) {
        GameData.controlEnabled = false;
      }
    } else {
      owner.invulnerable = false;
    }
    // jump to the other side and turn around
    if (timer == 16) {
      // Facing 0 jumps 220 px in negative x and any other facing jumps in positive x. Facing then
      // flips (0 becomes 2, anything else becomes 0) so the owner turns back toward the target,
      // and x is synced to the new posX.
      int i = 220;
      if (facing == 0) {
        i = -220;
      }
      owner.posX += i;
      x = owner.posX;
      facing = (byte)(facing == 0 ? 2 : 0);
      owner.direction = facing;
    }

    // first strike
    if (timer == 12) {
      Actor.knockBack(-10, target);
      // The effect sits 20 px ahead of the owner in the facing direction, at mid-height plus 2.
      int i = 20;
      if (facing == 0) {
        i = -20;
      }
      Effects.spawn((short)0, 0, owner.posX + i, owner.posY - owner.height / 2 + 2, facing, layer);
    }
    // hit the target
    if (timer == 29) {
      this.shakeScreen(5, 5, 10, true);
      applyHitEffects(2, target);
      int i = 20;
      if (facing == 0) {
        i = -20;
      }
      // The impact effect reads the target's position, so it is skipped when isTargetGone(2)
      // reports the target gone.
      if (!isTargetGone(2)) {
        Effects.spawn((short)8, 0, target.posX, target.posY - target.height / 2,
            facing, layer);
      }
      Effects.spawn((short)0, 0, owner.posX + i, owner.posY - owner.height / 2 + 2, facing, layer);
    }

    // from frame 21 on, slide back and leave a trail
    if (timer > 20) {
      // move back and show frame
      if (timer < 27) {
        if (facing == 0) {
          // Unary minus binds before the shift, so this is (-moveSpeed) * 4; for example,
          // moveSpeed 3 gives -12.
          owner.velocityX = -owner.moveSpeed << 2;
        } else {
          owner.velocityX = owner.moveSpeed << 2;
        }
        // release a particle
        if (timer % 2 == 0 || kind == 35) {
          // Placed half a frame's velocity behind the owner: with velocityX 12 it lands 6 px back.
          final Particle particle = new Particle(owner.posX - owner.velocityX / 2,
              owner.posY);
          projectiles.add(particle);
        }
      } else {
        if (owner == Effects.player) {
          GameData.controlEnabled = true;
        }
        // stop moving
        owner.velocityX = 0;
      }
      // update particles
      for (int i = 0; i < projectiles.size(); ++i) {
        final Particle particle = (Particle)projectiles.get(i);
        ++particle.age;
        // remove particle after a few frames
        if (particle.age / 2 >= 3) {
          projectiles.remove(particle);
          --i;
        }
      }
      return;
    }

  }// performWaveAttack()

  /**
   * Handle dash attack logic
   */
  private void performComboAttack() {
    // attack finished or target lost
    if (timer >= duration && (kind != 213 || particles.size() == 0)
        || isTargetGone(1)) {
      this.reset();
      if (owner == Effects.player) {
        Effects.finishAction(true);
      }
      return;
    }
    // untouchable while dashing through
    if (timer >= 4 && timer <= 11) {
      owner.invulnerable = true;
      if (owner == Effects.player) {
        GameData.controlEnabled = false;
      }
    } else {
      owner.invulnerable = false;
    }
    // jump to the other side and turn around
    if (timer == 7) {
      int i = 220;
      if (facing == 0) {
        i = -220;
      }
      owner.posX += i;
      x = owner.posX;
      facing = (byte)(facing == 0 ? 2 : 0);
      owner.direction = facing;
    }

    // first strike
    if (timer == 3) {
      Actor.knockBack(-10, target);
      int i = 20;
      if (facing == 0) {
        i = -20;
      }
      Effects.spawn((short)0, 0, owner.posX + i, owner.posY - owner.height / 2 + 2, facing, layer);
    }
    // hit the target
    if (timer == 20) {
      this.shakeScreen(5, 5, 10, true);
      applyHitEffects(2, target);
      int i = 20;
      if (facing == 0) {
        i = -20;
      }
      if (!isTargetGone(2)) {
        Effects.spawn((short)8, 0, target.posX, target.posY - target.height / 2,
            facing, layer);
        // The combo adds a second impact effect, 108 with variant 5, on the target.
        Effects.spawn((short)108, 5, target.posX, target.posY - target.height / 2,
            facing, layer);
      }
      if (!isTargetGone(1)) {
        Effects.spawn((short)0, 0, owner.posX + i, owner.posY - owner.height / 2 + 2, facing, layer);
        // Kinds 181 and 213 also spawn effect 119 10 px ahead of the owner, with variant 3 for 213
        // and variant 0 for 181.
        if (kind == 181 || kind == 213) {
          i = 10;
          if (facing == 0) {
            i = -10;
          }
          Effects.spawn((short)119, kind == 213 ? 3 : 0, owner.posX + i, owner.posY
              - owner.height / 2 + 2, facing, layer);
        }
      }
    }
    // from frame 12 on, slide back and leave a trail
    if (timer > 11) {
      // move back and show frame
      if (timer < 18) {
        if (facing == 0) {
          owner.velocityX = -owner.moveSpeed << 2;
        } else {
          owner.velocityX = owner.moveSpeed << 2;
        }
        // release a particle every other frame
        if (timer % 2 == 0 || kind == 35) {
          final Particle particle = new Particle(owner.posX - owner.velocityX / 2,
              owner.posY);
          projectiles.add(particle);
        }
        // aura
        if (!isTargetGone(1)) {
          Effects.spawn((short)109, 0, owner.posX, owner.posY + 5, facing, layer);
        }

        if (kind == 213) {
          final Particle particle = new Particle(owner.posX, owner.posY + 2);
          // The afterimage frame advances every two frames and is clamped to the sheet: timer
          // 12–17 gives 0, 0, 1, 1, 2, 2, and with frameCount 2 the value 2 becomes 1.
          particle.frame = (timer - 12) / 2;
          if (particle.frame >= EffectSheet.frameCount) {
            particle.frame = EffectSheet.frameCount - 1;
          }
          particles.add(particle);
        }
      } else {
        if (owner == Effects.player) {
          GameData.controlEnabled = true;
        }
        // stop moving
        owner.velocityX = 0;
      }
      // update particles
      for (int i = 0; i < projectiles.size(); ++i) {
        final Particle particle = (Particle)projectiles.get(i);
        ++particle.age;
        // remove particle after a few frames
        if (particle.age / 2 >= 3) {
          projectiles.remove(particle);
          --i;
        }
      }

      if (kind == 213) {
        // Afterimages are removed by index once age reaches 5, and the index steps back so no
        // entry is skipped.
        for (int i = 0; i < particles.size(); ++i) {
          final Particle p = (Particle)particles.get(i);
          ++p.age;
          if (p.age >= 5) {
            particles.removeAt(i);
            --i;
          }
        }
      }
      return;
    }

  }// performComboAttack()

  /**
   * Lunge: slideSpeed on frames 0–1, back at -slideSpeed on frames 2–4, then stopped. On exactly
   * timer == duration it plays the end effect around (fx, fy); of all the kinds, only kind 144
   * calls applyHitEffects.
   */
  private void performDashAttack() {
    // zip forward
    if (!isTargetGone(1)) {
      if (timer < 2) {
        owner.velocityX = this.slideSpeed;
      }
      // slowly go back
      else if (timer < 5) {
        owner.velocityX = -this.slideSpeed;
      } else {
        owner.velocityX = 0;
      }
    }// if target ok

    // some effect in the end
    if (timer == duration) {
      if (!isTargetGone(1)) {
        owner.velocityX = 0;
      }
      if (kind == 144) {
        Effects.spawn((short)11, 0,
            this.fx + RandomUtil.spread(5), this.fy + RandomUtil.spread(10),
            facing, layer);
        applyHitEffects(0, target);
      } else {
        Effects.spawn((short)1, 0,
            this.fx + RandomUtil.spread(15), this.fy + RandomUtil.spread(15),
            facing, layer);
      }
      // either here or at the end of duration
      if (duration >= 4) {
        if (!isTargetGone(1)) {
          owner.velocityX = 0;
        }
        this.reset();
      }
    }
    // This lets the lunge finish its return slide on frames 2–4. For example, duration 2 plays the
    // effect on frame 2 and resets on frame 4.
    if (duration < 4 && timer == 4) {
      if (!isTargetGone(1)) {
        owner.velocityX = 0;
      }
      this.reset();
    }

  }// performDashAttack()

  /**
   * Handle slide attack logic
   */
  private void performSlashAttack() {
    // zip forward
    if (!isTargetGone(1)) {
      if (timer < 2) {
        owner.velocityX = this.slideSpeedAlt;
      } else {
        owner.velocityX = -this.slideSpeedAlt;
      }
    }// if target ok

    // some effect in the end
    if (timer >= duration) {
      if (!isTargetGone(1)) {
        owner.velocityX = 0;
      }
      if (kind == 149) {
        Effects.spawn((short)8, 0,
            this.fx + RandomUtil.spread(5), this.fy + RandomUtil.spread(10),
            facing, layer);
        applyHitEffects(0, target);
      } else if (kind == 143) {
        Effects.spawn((short)11, 0,
            this.fx + RandomUtil.spread(5), this.fy + RandomUtil.spread(10),
            facing, layer);
        applyHitEffects(0, target);
      } else {
        Effects.spawn((short)1, 0,
            this.fx + RandomUtil.spread(15), this.fy + RandomUtil.spread(15),
            facing, layer);
      }
      this.reset();
    }

  }// performSlashAttack()

  /**
   * Plays a cast effect 15 px ahead of x on frame 7 and holds animation frame 6 from then on. At
   * duration it shakes the screen and plays effects on every resolved SpawnList target without
   * calling applyHitEffects.
   */
  private void performAreaBlast() {
    if (timer == 7) {
      int effectX = this.x;
      if (facing == 0) {
        effectX -= 15;
      } else {
        effectX += 15;
      }
      Effects.spawn((short)89, 0, effectX, this.y + 20, facing, layer);
    }
    if (timer >= 7) {
      frameIndex = 6;
    }
    // actual attack
    if (timer >= duration) {
      this.shakeScreen(3, 5, 10, false);
      for (int i = 0; i < SpawnList.size(); ++i) {
        final Bullet bullet = (Bullet)SpawnList.get(i);
        // Null entries and enemies that Enemy.find cannot resolve are skipped.
        if (bullet != null) {
          final Enemy enemy = Enemy
              .find((int) bullet.targetId, bullet.targetType);
          if (enemy != null) {
            Effects.spawn((short)52, 0, enemy.posX, enemy.posY + 10,
                facing, layer);
            Effects.spawn((short)8, 0, enemy.posX, enemy.posY
                - enemy.height / 2, facing, layer);
          }
        }// active enemy
      }// for all targets hit
      this.reset();
    }
  }// performAreaBlast()

  /**
   * Builds the offset table on frame 1 and aims at the target on frame 10, extending duration by
   * 10 when it does. The main blast lands on exactly timer == duration. After that, each odd frame
   * plays a mirrored pair from the next table row. With a final duration of 30, the rows play on
   * 31, 33, 35 and 37, and the attack resets on 37 once spawnIndex reaches 4.
   */
  private void performBurstAttack() {
    if (timer == 1) {
      // x offset, y offset, effect variant
      attackFrames = new int[][] {
          {
              34, -30, 1
          }, {
              67, -44, 1
          }, {
              100, -42, 2
          }, {
              126, -17, 1
          }
      };
    }
    // after the delay, fire projectile
    final int xdiff, ydiff;
    if (timer == 10) {
      if (!isTargetGone(3)) {
        xdiff = fx - x;
        // The aim height is fy minus the target's height minus 30, taken relative to the boss's y.
        ydiff = fy - target.height - y - 30;
        this.aimMissile(xdiff, ydiff, null);
        // The aim vector is turned into an angle and then a direction index, which is stored in
        // angle.
        angle = directionFromAngle(RandomUtil.angle(xdiff, ydiff));
        // set up the charge duration
        duration += 10;
      }
    }// fire projectile

    // explosive effect
    if (timer == duration) {
      this.shakeScreen(5, 5, 10, true);
      Effects.spawn((short)120, 0, x, y, facing, layer);
      for (int i = 0; i < SpawnList.size(); ++i) {
        final Bullet bullet = (Bullet)SpawnList.get(i);
        if (bullet != null) {
          final Enemy enemy = Enemy
              .find((int) bullet.targetId, bullet.targetType);
          if (enemy != null) {
            Effects.spawn((short)93, 2, enemy.posX
                + RandomUtil.spread(10), enemy.posY - enemy.height / 2
                + RandomUtil.spread(10), facing, layer);
          }
        }
      }
      // These are cleared here so that the follow-up phase starts at table row 0.
      spawnIndex = 0;
      slideSpeedAlt = 0;
      frameIndex = 0;
    }// explosive effect

    // follow-up explosions on both sides
    if (timer > duration && timer % 2 == 1) {
      // With lowEffects the spawns are skipped but spawnIndex still advances, so the attack ends
      // on the same frame.
      if (!Input.lowEffects) {
        for (int i = 0; i < 2; ++i) {
          // i = 0 uses +offset and i = 1 uses -offset. For example, row {67, -44, 1} spawns
          // variant 1 at x+67 and at x-67, both at y-44.
          Effects.spawn((short)120,
              attackFrames[spawnIndex][2], x
                  + attackFrames[spawnIndex][0]
                  * (i == 0 ? 1 : -1), y
                  + attackFrames[spawnIndex][1], facing, layer);
        }
      }
      ++spawnIndex;
      if (spawnIndex >= attackFrames.length) {
        this.reset();
      }
    }
  }// performBurstAttack()

  /**
   * Aims on frame 10 and extends duration by 10, and kinds other than 69 and 194 show a summoning
   * effect. At duration, the kind picks extra burst effects and the variant of the central effect
   * 48. Each resolved SpawnList target then gets kind-specific hits plus effect 93.
   */
  private void performSummonAttack() {
    // after the delay, fire projectile
    final int xdiff, ydiff;
    if (timer == 10) {
      if (!isTargetGone(3)) {
        xdiff = fx - x;
        ydiff = fy - target.height - y - 30;
        this.aimMissile(xdiff, ydiff, null);
        angle = directionFromAngle(RandomUtil.angle(xdiff, ydiff));
        // summoning effect
        if (kind != 69 && kind != 194) {
          Effects.spawn((short)5, 0, x, y, facing, layer);
        }
        // set up the effect duration
        duration += 10;
      }
    }// fire projectile

    if (timer >= duration) {
      // normal
      int mult = 0;
      if (kind == 68) {
        mult = 1;
      } else if (kind == 69) {
        this.shakeScreen(5, 5, 10, true);
        mult = 2;
        Effects.spawn((short)48, 0, x - 30
            + RandomUtil.spread(10), y - 30 + RandomUtil.spread(10),
            facing, layer);
        Effects.spawn((short)48, 0, x + 30
            + RandomUtil.spread(10), y - 30 + RandomUtil.spread(10),
            facing, layer);
      } else if (kind == 194) {
        this.shakeScreen(5, 5, 10, true);
        mult = 2;
        Effects.spawn((short)120, 0, x - 30
            + RandomUtil.spread(10), y - 30 + RandomUtil.spread(10),
            facing, layer);
        Effects.spawn((short)120, 0, x + 30
            + RandomUtil.spread(10), y - 30 + RandomUtil.spread(10),
            facing, layer);
        Effects.spawn((short)120, 0, x - 60
            + RandomUtil.spread(10), y + RandomUtil.spread(10), facing, layer);
        Effects.spawn((short)120, 0, x + 60
            + RandomUtil.spread(10), y + RandomUtil.spread(10), facing, layer);
      }
      Effects.spawn((short)48, mult, x, y, facing, layer);
      // hurt targets
      for (int i = 0; i < SpawnList.size(); ++i) {
        final Bullet bullet = (Bullet)SpawnList.get(i);
        if (bullet == null) {
          continue;
        }
        final Enemy enemy = Enemy.find(
            (int) bullet.targetId, bullet.targetType);
        if (enemy != null) {
          if (kind == 67) {
            applyHitEffects(0, enemy);
            Effects.spawn((short)1, 0, enemy.posX, enemy.posY
                - enemy.height / 2, facing, layer);
          } else if (kind == 68) {
            applyHitEffects(1, enemy);
            Effects.spawn((short)1, 0, enemy.posX
                + RandomUtil.spread(10), enemy.posY
                - enemy.height / 2 + RandomUtil.spread(10), facing, layer);
            Effects.spawn((short)1, 0, enemy.posX
                + RandomUtil.spread(10), enemy.posY
                - enemy.height / 2 + RandomUtil.spread(10), facing, layer);
          } else if (kind == 69) {
            // Only SpawnList index 0 takes the kind 69 hit; if that entry is null or unresolved,
            // no enemy takes it. Later targets get effect 49 linked from the boss to that enemy
            // through its charId and charType.
            if (i == 0) {
              applyHitEffects(2, enemy);
            } else {
              Effects.spawnLinked((short)49, 0, x, y, enemy.charId,
                  enemy.charType, facing, layer);
            }
          }
          Effects.spawn((short)93, 2, enemy.posX
              + RandomUtil.spread(10), enemy.posY - enemy.height / 2
              + RandomUtil.spread(10), facing, layer);
        }
      }
      this.reset();
    }// explosive effect

  }// performSummonAttack()

  /**
   * teleport next to the target, strike and come back
   */
  private void performTeleportAttack() {
    if (timer >= duration || isTargetGone(1)) {
      if (!isTargetGone(1)) {
        owner.invulnerable = false;
      }
      this.reset();
      return;
    }
    // untouchable while away
    if (timer >= 3 && timer <= 11 || timer >= 26 && timer <= 30) {
      owner.invulnerable = true;
    } else {
      owner.invulnerable = false;
    }
    if (timer == 8) {
      // teleport in front of the target
      int i = 20;
      // Facing 2 lands 20 px on the negative-x side of (fx, fy); any other facing lands 20 px on
      // the positive side.
      if (facing == 2) {
        i = -20;
      }
      owner.posX = this.fx + i;
      owner.posY = this.fy;
    }
    // first hit
    if (timer == 12) {
      Effects.spawn((short)1, 0, this.fx
          + RandomUtil.spread(10), this.fy - 5 + RandomUtil.spread(10),
          facing, layer);
    }
    // second hit
    if (timer == 20) {
      Effects.spawn((short)1, 0, this.fx
          + RandomUtil.spread(10), this.fy - 5 + RandomUtil.spread(10),
          facing, layer);
      this.applyHitEffects(0, target);
    }
    // reset to normal pos
    if (timer == 30) {
      owner.posX = this.x;
      owner.posY = this.y;
    }
  }// performTeleportAttack()

  /**
   * hit the target twice
   */
  private void performSimpleShot() {
    // first hit
    if (timer == 2) {
      Effects.spawn((short)1, 0, this.fx
          + RandomUtil.spread(10), this.fy + RandomUtil.spread(10),
          facing, layer);
      applyHitEffects(0, target);
    }
    // second hit
    if (timer == 6) {
      Effects.spawn((short)1, 0, this.fx
          + RandomUtil.spread(10), this.fy + RandomUtil.spread(10),
          facing, layer);
      applyHitEffects(0, target);
    }
    // done
    if (timer >= duration) {
      this.reset();
    }
  }// performSimpleShot()

  /**
   * two-stage missile: out to the target, then back
   */
  private void performHomingAttack() {
    // release a bullet
    if (timer == 2) {
      if (!isTargetGone(1) && owner.skillEffect != null) {
        owner.skillEffect.setState((byte)1);
      }
      // create missile
      Missile m = new Missile();
      final int xdiff = fx - x, ydiff = fy
          - y;

      m.direction = facing;
      m.variant = 1;

      this.aimMissile(xdiff, ydiff, m);

      // aimMissile is given the missile here, and its return value is not used.
      projectiles.add(m);
    }

    // update all projectiles
    for (int i = 0; i < projectiles.size(); ++i) {
      final Missile m = (Missile)projectiles.get(i);
      m.update();
      if (m.tick >= m.lifetime) {
        // Only a variant-1 missile spawns the return missile; a variant-2 missile is simply
        // removed.
        if (m.variant == 1) {
          // first stage arrived
          final Missile m2 = new Missile();

          // burst effect
          Effects.spawn((short)1, 0, fx, fy, facing, layer);
          applyHitEffects(1, target);
          // swap start and end to fly back from the impact point
          int tx = x, ty = y;
          // The start and end points are swapped. For example, x=100 and fx=300 become x=300 and
          // fx=100, so tx is -200 and the return flight heads back. x and y keep the impact point
          // afterward.
          x = fx;
          y = fy;
          fx = tx;
          fy = ty;

          tx = fx - x;
          ty = fy - y;

          m2.direction = facing;
          m2.variant = 2;

          this.aimMissile(tx, ty, m2);
          // The new missile is appended while the loop runs, and the size is read again each pass,
          // so it gets its first update in this same frame.
          projectiles.add(m2);
        }
        projectiles.remove(m);
        --i;
      }
    }

    // reset to normal pos
    if (timer >= duration && projectiles.size() == 0) {
      if (!isTargetGone(1) && owner.skillEffect != null) {
        owner.skillEffect.setState((byte)0);
      }
      this.reset();
    }
  }// performHomingAttack()


  /**
   * rain attack
   */
  private void performBulletRainAttack() {
    // Shows a timed warning effect at home for 300 on frame 18 and fires one sideways shot on
    // frame 28. From frame 30, one SpawnList target is hit every even frame; for example, three
    // targets are hit on frames 30, 32 and 34.
    if (timer == 18) {
      Effects.spawnTimed((short)30, 0, this.homeX,
          this.homeY, 300, facing, layer);
    }
    if (timer == 28) {
      this.shakeScreen(2, 6, 10, false);
      // spawn the actual shot here at the side
      Missile m = new Missile();
      // The shot travels 260 px in negative x unless facing is 2.
      int xdiff = -260, ydiff = 0;
      if (facing == 2) {
        xdiff = 260;
      }
      m = this.aimMissile(xdiff, ydiff, m);
      // fly at the home height
      m.posY = this.homeY;
      projectiles.add(m);
    }

    // reset to normal pos
    if (timer >= duration && projectiles.size() == 0) {
      this.reset();
    }
    // update missiles
    for (int i = 0; i < projectiles.size(); ++i) {
      final Missile m = (Missile)projectiles.get(i);
      m.update();
      if (m.tick >= m.lifetime) {
        projectiles.remove(m);
        --i;
      }
    }
    // hit one target every other frame
    if (timer > 28 && timer % 2 == 0
        && spawnIndex < SpawnList.size()) {
      final Bullet b = (Bullet)SpawnList
          .get(spawnIndex);
      // The cursor advances even for null or unresolved entries, so each entry uses up one hit
      // frame.
      ++spawnIndex;
      if (b != null) {
        final Enemy e = Enemy.find((int) b.targetId, b.targetType);
        if (e != null) {
          applyHitEffects(1, e);
          Effects.spawn((short)48, 1, e.posX, e.posY
              - e.height / 2, facing, layer);
        }
      }
    }

  }// performBulletRainAttack()

  /**
   * missile spread attack
   */
  private void performSpreadAttack() {
    // update homing missiles
    for (int i = 0; i < projectiles.size(); ++i) {
      final Missile m = (Missile)projectiles.get(i);
      m.update();
      if (m.tick >= m.lifetime) {
        // hit the target
        Effects.spawn((short)1, 0,
            m.target.posX + RandomUtil.spread(5), m.target.posY
                - m.target.height / 2 + RandomUtil.spread(5), facing, layer);
        projectiles.remove(m);
        --i;
      }
    }

    // spawn one homing missile per hit target
    if (timer == 2) {
      for (int i = 0; i < SpawnList.size(); ++i) {
        final Bullet b = (Bullet)SpawnList
            .get(i);
        if (b == null) {
          continue;
        }
        final Enemy e = Enemy.find((int) b.targetId, b.targetType);
        if (e == null) {
          continue;
        }
        Missile m = new Missile();
        // Aims at the enemy's mid-height, taken relative to the boss's x and y.
        m = this.aimMissile(e.posX - x, e.posY - e.height / 2 - y, m);
        // assign a target
        m.target = e;
        m.variant = RandomUtil.nextInt(2);
        projectiles.add(m);
      }
    }
    if (timer >= duration && projectiles.size() == 0) {
      this.reset();
    }
  }// performSpreadAttack()

  /**
   * fly down attack
   */
  private void performSwoopAttack() {
    // swoop in
    if (timer == 18) {
      int i = -45;
      if (facing == 2) {
        i = 45;
      }
      Effects.spawn((short)57, 0, x + i, y + 12,
          facing, layer);
    }
    // spawn rain
    if (timer > 18 && timer < 28 && timer % 2 == 1) {
      // spread them evenly from the boss center
      int i = -40 - ((timer - 18) / 2 + 1) * 30;
      if (facing == 2) {
        i = 40 + ((timer - 18) / 2 + 1) * 30;
      }
      Effects.spawn((short)58, 0, x + i, y + 30,
          facing, layer);
      Effects.spawn((short)59, 0, x + i, y + 30, facing,
          layer);

      this.shakeScreen(2, 5, 10, false);
    }
    // reset the boss
    if (timer >= duration) {
      this.reset();
    }
  }// performSwoopAttack()

  /**
   * elec attack
   */
  private void performChainAttack() {
    if (timer == 2) {
      accumulatedX += homeX;
    }
    // fire the main shot at the target
    if (timer == 10) {
      if (!isTargetGone(2)) {
        this.shakeScreen(3, 5, 10, false);
        Missile m = new Missile();
        m = this.aimMissile(target.posX - x, target.posY
            - target.height / 2 - y, m);
        Effects.spawn((short)12, 1, x, y, facing, layer);
        projectiles.add(m);
      }
    }

    // update all shots
    for (int i = 0; i < projectiles.size(); ++i) {
      final Missile m = (Missile)projectiles.get(i);
      m.update();
      if (m.tick >= m.lifetime) {
        // shed particles
        x = m.posX;
        y = m.posY;
        for (int j = 0; j < SpawnList.size(); ++j) {
          final Bullet b = (Bullet)SpawnList
              .get(j);
          if (b == null) {
            continue;
          }
          final Enemy e = Enemy.find((int) b.targetId, b.targetType);
          if (e == null) {
            continue;
          }
          // A new delay of 8 plus a random amount is set before each secondary missile is created.
          nextDelay = 8 + RandomUtil.nextInt(5);
          Missile m2 = new Missile();
          m2 = this.aimMissile(e.posX - x, e.posY - e.height / 2 - y,
              m2);
          // assign a target
          m2.target = e;
          // add it to particles
          particles.add(m2);
        }
        // effect for shedding particles
        Effects.spawn((short)57, 0, x, y, facing, layer);

        // not enough particles?
        if (particles.size() < 8) {
          for (int j = 0; j < 8 - projectiles
              .size(); ++j) {
            nextDelay = 8 + RandomUtil.nextInt(5);
            Missile m2 = new Missile();
            // Untargeted missiles fly to a random offset around the burst point. Because the hit
            // check needs a target, they only play out.
            m2 = this.aimMissile(RandomUtil.spread(120), RandomUtil
                .spread(50), m2);
            // add it to particles
            particles.add(m2);
          } // top up with untargeted particles
        } // if less than 8 particles exist

        // remove missile
        projectiles.remove(m);
        --i;
      }
    }

    // update all particles
    for (int i = 0; i < particles.size(); ++i) {
      final Missile m = (Missile)particles.get(i);
      m.update();
      // hit target
      if (m.tick == m.lifetime && m.target != null) {
        Effects.spawn((short)1, 0, m.posX + RandomUtil.spread(5),
            m.posY + RandomUtil.spread(5), facing, layer);
        applyHitEffects(0, m.target);
      }
      // remove projectile a few frames after it hits
      if (m.tick > m.lifetime + 8) {
        particles.remove(m);
        --i;
      }
    }// for all particles

    // reset the boss
    if (timer >= duration && particles.size() == 0
        && projectiles.size() == 0) {
      this.reset();
    }
  }// performChainAttack()

  /**
   * volley of missiles at every target
   */
  private void performVolleyAttack() {
    // move into position
    if (timer == 2) {
      // homeX is an offset before this step and an absolute position after it. For example, x=100
      // and homeX=40 give x=140 and homeX=140.
      x += homeX;
      homeX = x;
      homeY = y;
    }
    // spawn projectiles
    if (timer == 10) {
      for (int i = 0; i < SpawnList.size(); ++i) {
        final Bullet b = (Bullet)SpawnList
            .get(i);
        if (b == null) {
          continue;
        }
        final Enemy e = Enemy.find((int) b.targetId, b.targetType);
        if (e == null) {
          continue;
        }

        // shoot 2 per target
        for (int j = 0; j < 2; ++j) {
          Missile m = new Missile();
          // set up spawning positions from its own
          if (facing == 0) {
            x += RandomUtil.nextInt(10);
          } else {
            x -= RandomUtil.nextInt(10);
          }
          y += RandomUtil.spread(25);

          final int xdiff = e.posX - x;
          final int ydiff = e.posY - e.height / 2 - y;
          m = this.aimMissile(xdiff, ydiff, m);
          // face the flight direction
          m.variant = directionFromAngle(
              RandomUtil.angle(xdiff, ydiff));

          Effects.spawn((short)3, 0, x, y, facing, layer);
          // only the first projectile hits the target
          if (j == 0) {
            m.target = e;
          }
          // add one missile to the list
          projectiles.add(m);
          // reset to its own position
          x = homeX;
          y = homeY;
        }// shoot 2 per target
      }

      // if less than 8 missiles exist, spawn more missiles
      if (projectiles.size() < 8) {
        for (int j = 0; j < 8 - projectiles
            .size(); ++j) {
          Missile m = new Missile();
          // set up spawning positions from its own
          if (facing == 0) {
            x += RandomUtil.nextInt(10);
          } else {
            x -= RandomUtil.nextInt(10);
          }
          y += RandomUtil.spread(25);
          // Filler missiles aim 120 px outward with up to 30 px of spread, flipped to negative x
          // when facing is 0.
          int xdiff = 120 + RandomUtil.spread(30);
          final int ydiff = RandomUtil.spread(50);
          if (facing == 0) {
            xdiff = -xdiff;
          }
          m = this.aimMissile(xdiff, ydiff, m);
          // face the flight direction
          m.variant = directionFromAngle(
              RandomUtil.angle(xdiff, ydiff));

          Effects.spawn((short)3, 0, x, y, facing, layer);
          // add missile to the list
          projectiles.add(m);
          // reset to its own position
          x = homeX;
          y = homeY;
        }// spawn missiles
      }// spawn missiles

    }// spawn projectiles

    // update missiles
    for (int i = 0; i < projectiles.size(); ++i) {
      final Missile m = (Missile)projectiles.get(i);
      m.update();
      // hit target
      if (m.tick == m.lifetime && m.target != null) {
        Effects.spawn((short)1, 0, m.posX + RandomUtil.spread(5),
            m.posY + RandomUtil.spread(5), facing, layer);
        applyHitEffects(0, m.target);
      }
      // remove projectile a few frames after it
      // hits
      if (m.tick > m.lifetime + 10) {
        projectiles.remove(m);
        --i;
      }
    }// for all missiles

    // reset to normal pos
    if (timer >= duration && projectiles.size() == 0) {
      this.reset();
    }
  }// performVolleyAttack()


}
