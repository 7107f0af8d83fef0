/*
 * Drives a boss's scripted attacks, one private routine per attack, each stepping through its
 * animation by comparing the inherited frame counter against fixed frame numbers and the inherited
 * duration. At set frames the routines move or hide the owner, change its altitude, spawn Particle
 * or Missile objects into the effects or trails lists, call damage on the target or on each actor
 * resolved from targets, and shake the screen. Each call updates and prunes its list, then calls
 * finish once frame has reached duration and, for most routines, the list has emptied. The
 * routines never advance frame themselves, so each call handles only the frame that has already
 * been reached.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

/**
 * Every routine follows the same removal pattern: when it drops an entry from an EntityList while
 * walking it by index, it steps i back by one so the element that slides into that slot is not
 * skipped.
 */
public final class BossController extends Actor2 {
   /* index of the next entry of targets that a volley is fired at */
   private int targetIndex;
   /**
    * Only row 4, column 0 is read here, as the horizontal offset from effectX where runSweepAttack
    * starts its travelling particle and line effect.
    */
   private int[][] frameOffsets;
   /**
    * Default victim of damage and the aim point for single-target shots; multi-target routines
    * resolve other actors from targets and fall back to this one.
    */
   private Actor target;
   /* particles or missiles of the running attack */
   private EntityList effects;
   /* trail particles and delayed missiles */
   private EntityList trails;


   /**
    * Shakes the owner in place, then repeatedly hits the target while the owner blinks in and out
    * around it, and finally returns the owner to startX/startY.
    */
   private void runBlinkAttack() {
      // The && binds tighter than ||, so this ends the attack either when frame has passed
      // duration with no particles left, or whenever isDead(1) is true.
      if (this.frame >= this.duration && this.effects.size() == 0 || this.isDead(1)) {
         if (!this.isDead(1)) {
            this.owner.invisible = false;
         }

         this.finish();
      }

      // Frames 0 to 8 jitter the owner 3 px either side of effectX: frames 0 and 4 put it at +3,
      // frames 2 and 8 at -3, and frame 6 leaves it where it is.
      if (this.frame <= 8) {
         if (this.frame == 0 || this.frame == 4) {
            this.owner.x = this.effectX + 3;
         }

         if (this.frame == 2 || this.frame == 8) {
            this.owner.x = this.effectX - 3;
         }
      } else if (this.frame < this.duration) {
         // Frame 10 always spawns type 0 particles; after that a hit lands on every frame
         // divisible by 4 (12, 16, ...) with a randomly chosen particle type.
         if (this.frame == 10) {
            this.spawnParticles(0, this.targetX + MathUtil.randSigned(30), this.targetY - 10 + MathUtil.randSigned(30), MathUtil.randBetween(2, 5));
            this.damage(0, this.target);
         } else if (this.frame % 4 == 0) {
            this.spawnParticles(MathUtil.rand(4), this.targetX + MathUtil.randSigned(30), this.targetY - 10 + MathUtil.randSigned(30), MathUtil.randBetween(2, 5));
            this.damage(0, this.target);
         }

         // Visible owners vanish on roughly one call in three and reappear near the target;
         // invisible ones reappear on about one call in five, leaving their position unchanged.
         if (this.owner.invisible) {
            if (MathUtil.rand(5) == 0) {
               this.owner.invisible = false;
            }
         } else if (MathUtil.rand(3) == 0) {
            this.owner.invisible = true;
            this.owner.x = this.targetX + MathUtil.randSigned(30);
            this.owner.y = this.targetY + MathUtil.randSigned(30);
         }

         if (MathUtil.rand(5) == 0) {
            Particle particle;
            (particle = new Particle()).x = this.targetX + MathUtil.randSigned(30);
            particle.y = this.targetY + MathUtil.randSigned(30);
            particle.frame = 4;
            particle.lifetime = 3;
            particle.direction = MathUtil.rand(2) == 0 ? 0 : 2;
            this.effects.add(particle);
            this.shake(3, 5, 10, false);
         }
      }

      // A two-frame marker is placed at the start point just before the owner snaps back there on
      // the frame equal to duration.
      if (this.frame == this.duration - 2) {
         Particle particle;
         (particle = new Particle()).x = this.startX;
         particle.y = this.startY;
         particle.frame = 4;
         particle.lifetime = 2;
         particle.direction = this.direction;
         this.effects.add(particle);
      }

      if (this.frame == this.duration) {
         this.owner.invisible = false;
         this.owner.x = this.startX;
         this.owner.y = this.startY;
      }

      // Particles whose age has reached lifetime are dropped, which is what eventually lets the
      // end condition above see an empty list.
      for(int i = 0; i < this.effects.size(); ++i) {
         Particle particle;
         (particle = (Particle)this.effects.get(i)).update();
         if (particle.age >= particle.lifetime) {
            this.effects.remove(particle);
            --i;
         }
      }

   }

   /**
    * Adds count particles anchored at (x, y) in one of four layouts. Type 0 is a horizontal row 7
    * px apart rising at -7; with x = 100, count 3 and direction 2 the particles sit at x 100, 107
    * and 114. Types 1 to 3 stack vertically 7 px apart instead. Type 1 drifts left at 5; types 2
    * and 3 drift at 3 away from direction 0 and differ only in sprite frame. Any other type adds
    * nothing.
    */
   private void spawnParticles(int type, int x, int y, int count) {
      int i = 0;
      Particle particle;
      if (type == 0) {
         for(i = 0; i < count; ++i) {
            (particle = new Particle()).y = y;
            // Direction 2 extends the row towards +x, any other direction towards -x.
            if (this.direction == 2) {
               particle.x = x + i * 7;
            } else {
               particle.x = x - i * 7;
            }

            particle.velocityY = -7;
            particle.frame = 2;
            particle.lifetime = 5;
            particle.direction = MathUtil.rand(2) == 0 ? 0 : 2;
            this.effects.add(particle);
         }
      } else if (type == 1) {
         for(i = 0; i < count; ++i) {
            (particle = new Particle()).y = y + i * 7;
            particle.x = x;
            particle.velocityX = -5;
            particle.frame = 3;
            particle.lifetime = 5;
            particle.direction = MathUtil.rand(2) == 0 ? 0 : 2;
            this.effects.add(particle);
         }
      } else if (type == 2) {
         for(i = 0; i < count; ++i) {
            (particle = new Particle()).y = y + i * 7;
            particle.x = x;
            particle.velocityX = -3;
            // Direction 0 reverses the drift to +3; every other direction keeps -3.
            if (this.direction == 0) {
               particle.velocityX = 3;
            }

            particle.frame = 0;
            particle.lifetime = 4;
            particle.direction = MathUtil.rand(2) == 0 ? 0 : 2;
            this.effects.add(particle);
         }
      } else if (type == 3) {
         for(i = 0; i < count; ++i) {
            (particle = new Particle()).y = y + i * 7;
            particle.x = x;
            particle.velocityX = -3;
            if (this.direction == 0) {
               particle.velocityX = 3;
            }

            particle.frame = 1;
            particle.lifetime = 4;
            particle.direction = MathUtil.rand(2) == 0 ? 0 : 2;
            this.effects.add(particle);
         }
      }

   }

   /**
    * Teleports the owner beside the target, throws the target upward with it, and strikes twice
    * before landing.
    */
   private void runDropAttack() {
      if (this.frame == 2) {
         int offset = 14;
         // The owner is placed 14 px on the side away from its facing: direction 2 gives targetX -
         // 14, otherwise targetX + 14.
         if (this.direction == 2) {
            offset = -14;
         }

         this.effectX = this.targetX + offset;
         this.effectY = this.targetY - this.owner.height / 2;
         this.owner.x = this.effectX;
         this.owner.y = this.targetY;
      }

      if (this.frame == 4) {
         this.owner.invisible = false;
      }

      // Shifting by the opposite 14 px brings effectX back onto targetX, for example 200 + 14 - 14
      // = 200, so the burst starts at the target itself.
      if (this.frame == 5) {
         int offset = -14;
         if (this.direction == 2) {
            offset = 14;
         }

         this.effectX += offset;

         for(int i = 0; i < 3; ++i) {
            Particle particle;
            (particle = new Particle()).y = this.effectY;
            if (this.direction == 2) {
               particle.x = this.effectX + i * 7;
            } else {
               particle.x = this.effectX - i * 7;
            }

            particle.velocityY = -10;
            particle.frame = 2;
            particle.lifetime = 5;
            this.effects.add(particle);
         }
      }

      // Frames 6 to 10 raise the owner by 10 per frame (0 to 40) and the target by 12 (0 to 48).
      // Frames 11 to 14 hold them at 50 and 60 while the owner slides 5 px per frame away from
      // direction 0.
      if (this.frame > 5) {
         if (this.frame < 11) {
            this.owner.altitude = 10 * (this.frame - 6);
            this.target.altitude = 12 * (this.frame - 6);
         } else if (this.frame < 15) {
            this.owner.altitude = 50;
            this.target.altitude = 60;
            this.owner.velocityX = -5;
            if (this.direction == 0) {
               this.owner.velocityX = 5;
            }
         }
      }

      if (this.frame == 8) {
         this.damage(0, this.target);
      }

      for(int i = 0; i < this.effects.size(); ++i) {
         Particle particle;
         (particle = (Particle)this.effects.get(i)).update();
         if (particle.age >= particle.lifetime) {
            this.effects.remove(particle);
            --i;
         }
      }

      // The particles start at effectY minus the owner's current altitude (50 by this frame), so
      // the second hit shows at the lifted height.
      if (this.frame == 13) {
         this.damage(1, this.target);

         for(int i = 0; i < 3; ++i) {
            Particle particle;
            (particle = new Particle()).y = this.effectY - this.owner.altitude + i * 7;
            particle.x = this.effectX;
            particle.velocityX = -3;
            if (this.direction == 0) {
               particle.velocityX = 3;
            }

            particle.frame = 0;
            particle.lifetime = 4;
            this.effects.add(particle);
         }
      }

      // Altitude is cleared here, so the owner lands only once every particle has expired, even if
      // that is after duration.
      if (this.frame >= this.duration && this.effects.size() == 0) {
         this.shake(3, 5, 10, false);
         this.owner.altitude = 0;
         this.finish();
      }

   }

   /**
    * Leaps up while moving at speed, vanishes, reappears above targetX, and slams down on frame 6.
    */
   private void runChargeAttack() {
      if (this.frame <= this.duration && !this.isDead(1)) {
         // Frames 0 to 4 set altitude to 40 times frame, so 0, 40, 80, 120 and 160.
         if (this.frame < 5) {
            this.owner.altitude = 40 * this.frame;
            this.owner.velocityX = this.speed;
         } else if (this.frame < 8) {
            this.owner.invisible = true;
         }

         if (this.frame == 5) {
            this.owner.x = this.targetX;
            this.owner.velocityX = 0;
            this.owner.altitude = 100;
         }

         if (this.frame == 6) {
            this.shake(2, 5, 10, false);
            this.owner.altitude = 0;
            this.damage(1, this.target);
            EffectSpawner.spawn((short)1, 0, this.targetX + MathUtil.randSigned(5), this.target.y - this.target.height / 2 + MathUtil.randSigned(5), this.direction, this.scene);
            EffectSpawner.spawn((short)90, 0, this.targetX, this.target.y + 10, this.direction, this.scene);
         }
      } else {
         if (!this.isDead(1)) {
            this.owner.restX = this.effectX;
            this.owner.invisible = false;
            this.owner.altitude = 0;
         }

         this.damage(0, this.target);
         this.finish();
      }

   }

   /**
    * Dashes forward in a small hop, pauses, then turns round at frame 17 and hops back at
    * double-digit speed.
    */
   private void runFlashAttack() {
      // finish is called without returning, so the frame checks below still run during this same
      // call.
      if (this.frame > this.duration || this.isDead(1)) {
         if (!this.isDead(1)) {
            this.owner.restX = this.effectX;
            this.owner.altitude = 0;
            this.owner.velocityX = 0;
         }

         this.finish();
      }

      // Frames 0 to 2 raise altitude 0, 10, 20; frames 3 to 5 lower it 30, 20, 10; frame 6 lands
      // and stops the owner.
      if (this.frame < 3) {
         this.owner.altitude = 10 * this.frame;
         this.owner.velocityX = this.speed;
      } else if (this.frame < 6) {
         this.owner.altitude = 10 * (6 - this.frame);
         this.owner.velocityX = this.speed;
      }

      if (this.frame == 6) {
         this.owner.altitude = 0;
         this.owner.velocityX = 0;
      }

      // Flips facing between 0 and 2 and sets speed to 20 in the new facing, or -20 when the new
      // facing is 0.
      if (this.frame == 17) {
         this.owner.facing = this.owner.facing == 0 ? 2 : 0;
         this.speed = 20;
         if (this.owner.facing == 0) {
            this.speed = -20;
         }

         this.damage(0, this.target);
      }

      if (this.frame == 8 || this.frame == 13) {
         EffectSpawner.spawn((short)1, 0, this.targetX + MathUtil.randSigned(5), this.target.y - this.target.height / 2 + MathUtil.randSigned(5), this.direction, this.scene);
      }

      // Frames 18 to 21 climb 5 per frame to 20; frames 22 to 25 descend 15, 10, 5, 0 while the
      // owner keeps moving at the reversed speed.
      if (this.frame > 17) {
         if (this.frame < 22) {
            this.owner.altitude = 5 * (this.frame - 17);
            this.owner.velocityX = this.speed;
         } else if (this.frame < 26) {
            this.owner.altitude = 5 * (25 - this.frame);
            this.owner.velocityX = this.speed;
         }
      }

   }

   /**
    * Fires one homing missile per resolvable target at frame 2 and leaves a short trail particle
    * behind each missile on every call.
    */
   private void runHomingAttack() {
      int i;
      Missile missile;
      // Each trail particle copies the missile's position before the missile moves, and takes a
      // random sprite frame drawn from sprite.frameCount.
      for(i = 0; i < this.effects.size(); ++i) {
         Particle trail;
         (trail = new Particle((missile = (Missile)this.effects.get(i)).x, missile.y)).frame = MathUtil.rand(this.sprite.frameCount);
         this.trails.add(trail);
         missile.update();
         // When a missile's age reaches its duration, a hit effect is spawned at its target's
         // centre before the missile is dropped. No damage call is made here.
         if (missile.age >= missile.duration) {
            EffectSpawner.spawn((short)1, 0, missile.target.x + MathUtil.randSigned(5), missile.target.y - missile.target.height / 2 + MathUtil.randSigned(5), this.direction, this.scene);
            this.effects.remove(missile);
            --i;
         }
      }

      // Trail particles are aged by hand and dropped once age reaches 2, so they vanish within a
      // couple of calls.
      for(i = 0; i < this.trails.size(); ++i) {
         Particle trail;
         (trail = (Particle)this.trails.get(i)).age++;
         if (trail.age >= 2) {
            this.trails.remove(trail);
            --i;
         }
      }

      if (this.frame == 2) {
         for(i = 0; i < this.targets.size(); ++i) {
            SpawnEntry entry;
            Actor actor;
            // Entries that are null, or whose kind and id resolve to no actor, are skipped without
            // a missile.
            if ((entry = (SpawnEntry)this.targets.get(i)) != null && (actor = Actor.find((int)entry.kind, entry.id)) != null) {
               Missile newMissile = new Missile();
               (missile = this.launch(actor.x - this.effectX, actor.y - actor.height / 2 - this.effectY, newMissile)).target = actor;
               this.effects.add(missile);
            }
         }
      }

      if (this.frame >= this.duration && this.effects.size() == 0) {
         this.finish();
      }

   }

   /**
    * Rises, hangs, drops onto the target position, and lands with a single heavy hit on frame 13.
    */
   private void runAimedVolley() {
      if (this.frame < this.duration && !this.isDead(1)) {
         // Altitude goes 0 to 280 in steps of 70 over frames 0 to 4, holds at 330 for frames 5 to
         // 10, then falls 220, 110, 0 over frames 11 to 13.
         if (this.frame < 5) {
            this.owner.altitude = 70 * this.frame;
         } else if (this.frame >= 5 && this.frame <= 10) {
            this.owner.altitude = 330;
         } else if (this.frame <= 13) {
            this.owner.altitude = (13 - this.frame) * 110;
         }

         // The owner is moved over the target while still high, so the descent from frame 11 ends
         // on it.
         if (this.frame == 10) {
            this.owner.x = this.targetX;
            this.owner.y = this.targetY;
         }

         if (this.frame == 13) {
            this.shake(3, 5, 10, false);
            this.owner.altitude = 0;
            if (!this.isDead(2)) {
               EffectSpawner.spawn((short)1, 0, this.targetX + MathUtil.randSigned(5), this.target.y - this.target.height / 2 + MathUtil.randSigned(5), this.direction, this.scene);
            }

            EffectSpawner.spawn((short)9, 0, this.targetX, this.targetY, this.direction, this.scene);
            this.damage(2, this.target);
            // Skill 22 adds a third effect 20 px below the target position.
            if (this.skillId == 22) {
               EffectSpawner.spawn((short)45, 0, this.targetX, this.targetY + 20, this.direction, this.scene);
            }
         }
         return;
      }

      if (!this.isDead(1)) {
         this.owner.restX = this.effectX;
      }

      this.finish();
   }

   /**
    * Hits every resolved target on frame 12, then sends a ground-level particle and a line effect
    * sweeping out from the owner.
    */
   private void runSweepAttack() {
      if (this.frame == 12) {
         SpawnEntry entry;
         Actor actor;
         // With two or more targets, each resolvable one is damaged and this.target is not treated
         // specially. With one or none, only this.target is hit.
         if (this.targets.size() > 1) {
            for(int i = 0; i < this.targets.size(); ++i) {
               if ((entry = (SpawnEntry)this.targets.get(i)) != null && (actor = Actor.find((int)entry.kind, entry.id)) != null) {
                  this.damage(1, actor);
               }
            }
         } else {
            this.damage(1, this.target);
         }

         EffectSpawner.spawn((short)8, 0, this.targetX, this.targetY, this.direction, this.scene);
         Particle particle;
         (particle = new Particle(this.effectX + this.frameOffsets[4][0], this.effectY + 30)).velocityX = -10;
         if (this.direction == 2) {
            particle.velocityX = 10;
         }

         particle.lifetime = 12;
         this.effects.add(particle);
      }

      if (this.frame == 13) {
         this.shake(1, 6, 12, false);
         int step = -10;
         if (this.direction == 2) {
            step = 10;
         }

         // The line runs 12 steps of 10 px, i.e. 120 px, matching the distance the frame 12
         // particle covers over its lifetime of 12.
         EffectSpawner.spawn((short)62, 0, this.effectX + this.frameOffsets[4][0], this.effectY + 30, this.effectX + this.frameOffsets[4][0] + step * 12, this.effectY + 30, this.direction, this.scene);
      }

      for(int i = 0; i < this.effects.size(); ++i) {
         Particle particle;
         (particle = (Particle)this.effects.get(i)).update();
         // The particle flickers between sprite frames 0 and 1 until its last two ages, then shows
         // frame 2.
         if (particle.age < particle.lifetime - 2) {
            particle.frame = MathUtil.rand(2);
         } else {
            particle.frame = 2;
         }

         // Every frame divisible by 3 drops effect 59 at each live particle's position.
         if (this.frame % 3 == 0) {
            EffectSpawner.spawn((short)59, 0, particle.x, particle.y, this.direction, this.scene);
         }

         if (particle.age >= particle.lifetime) {
            this.effects.remove(particle);
            --i;
         }
      }

      if (this.frame >= this.duration && this.effects.size() == 0) {
         this.finish();
      }

   }

   /**
    * Sends a missile out to the target in three legs, outbound, a turn-back pass and a return to
    * the effect point, while the owner stays hidden.
    */
   private void runTrackingAttack() {
      // This routine uses isDead(3) for its early exit, unlike most of the others, which use
      // isDead(1).
      if (this.frame >= this.duration && this.effects.size() == 0 || this.isDead(3)) {
         if (!this.isDead(1) && this.owner.effect != null) {
            this.owner.effect.setMode((byte)0);
         }

         this.finish();
      }

      Missile missile;
      if (this.frame == 2) {
         this.shake(3, 5, 10, false);
         this.owner.invisible = true;
         if (this.owner.effect != null) {
            this.owner.effect.setMode((byte)1);
         }

         Missile newMissile = new Missile();
         int offsetX = this.target.x - this.effectX;
         int offsetY = this.target.y - this.target.height / 2 - this.effectY;
         newMissile.target = this.target;
         (missile = this.launch(offsetX, offsetY, newMissile)).phase = 0;
         missile.direction = this.direction;
         this.effects.add(missile);
      }

      // Phase 0 and 1 missiles that reach their duration are not removed here; they hit only on
      // the call where age equals duration exactly, and they are replaced by the age checks below.
      for(int i = 0; i < this.effects.size(); ++i) {
         (missile = (Missile)this.effects.get(i)).update();
         if (missile.age >= missile.duration) {
            // Only the phase 2 leg ends the sequence: it makes the owner visible again and
            // restores effect mode 0.
            if (missile.phase == 2) {
               this.owner.invisible = false;
               if (this.owner.effect != null) {
                  this.owner.effect.setMode((byte)0);
               }

               this.effects.remove(missile);
               --i;
            } else if (missile.age == missile.duration) {
               EffectSpawner.spawn((short)8, 0, this.targetX, this.targetY, this.direction, this.scene);
               this.damage(1, this.target);
            }
         }

         // At age 8 the outbound missile is swapped for a phase 1 missile that starts from its
         // position, heads for the target centre and faces the opposite way.
         if (missile.phase == 0 && missile.age >= 8) {
            Missile nextMissile = new Missile();
            int offsetX = this.target.x - missile.x;
            int offsetY = this.target.y - this.target.height / 2 - missile.y;
            nextMissile.target = this.target;
            Missile launched;
            (launched = this.launch(offsetX, offsetY, nextMissile, missile.x, missile.y, this.target.x, this.target.y - this.target.height / 2)).phase = 1;
            launched.direction = this.direction == 0 ? 2 : 0;
            this.effects.add(launched);
            this.effects.remove(missile);
            --i;
         } else if (missile.age >= 22 && missile.phase == 1) {
            this.cooldown = 20;
            Missile nextMissile = new Missile();
            Missile launched;
            (launched = this.launch(this.effectX - missile.x, this.effectY - missile.y, nextMissile, missile.x, missile.y, this.effectX, this.effectY)).phase = 2;
            launched.direction = this.direction;
            this.effects.add(launched);
            this.effects.remove(missile);
            --i;
         }
      }

   }

   /**
    * Ages existing particles without removing them and, on frame 6, hits every resolvable target,
    * or this.target when there are fewer than two.
    */
   private void runBurstAttack() {
      int i;
      Particle particle;
      for(i = 0; i < this.effects.size(); ++i) {
         (particle = (Particle)this.effects.get(i)).age++;
      }

      if (this.frame == 6) {
         this.shake(3, 5, 10, false);
         if (this.targets.size() > 1) {
            for(i = 0; i < this.targets.size(); ++i) {
               SpawnEntry entry;
               Actor actor;
               if ((entry = (SpawnEntry)this.targets.get(i)) != null && (actor = Actor.find((int)entry.kind, entry.id)) != null) {
                  EffectSpawner.spawn((short)8, 0, actor.x, actor.y - actor.height / 2, this.direction, this.scene);
                  this.damage(1, actor);
               }
            }
         } else {
            EffectSpawner.spawn((short)8, 0, this.targetX, this.targetY, this.direction, this.scene);
            this.damage(1, this.target);
         }
      }

      // Unlike most routines, this one finishes on duration alone, whatever particles remain.
      if (this.frame >= this.duration) {
         this.finish();
      }

   }

   /**
    * Hops forward over frames 10 to 16 for a first hit, triggers effect 30 on frame 18 and lands a
    * second hit on frame 26.
    */
   private void runRainAttack() {
      if (this.frame < this.duration && !this.isDead(1)) {
         // Altitude goes 0, 10, 20 over frames 10 to 12, then 30, 20, 10 over frames 13 to 15, and
         // returns to 0 on frame 16.
         if (this.frame >= 10 && this.frame <= 16) {
            if (this.frame < 13) {
               this.owner.altitude = 10 * (this.frame - 10);
               this.owner.velocityX = this.speed;
            } else if (this.frame < 16) {
               this.owner.altitude = 10 * (16 - this.frame);
               this.owner.velocityX = this.speed;
            }

            if (this.frame == 16) {
               if (!this.isDead(2)) {
                  // height / 3 << 1 is two thirds of the target's height; a 60 px target puts the
                  // effect at y - 40 + 10.
                  EffectSpawner.spawn((short)25, 0, this.target.x, this.target.y - (this.target.height / 3 << 1) + 10, this.direction, this.scene);
               }

               this.owner.altitude = 0;
               this.owner.velocityX = 0;
               this.damage(1, this.target);
            }
         }

         if (this.frame == 18) {
            EffectSpawner.spawn((short)30, 0, this.effectX, this.effectY + 10, 200, this.direction, this.scene);
         }

         if (this.frame == 26) {
            if (!this.isDead(2)) {
               this.shake(2, 5, 10, false);
               EffectSpawner.spawn((short)25, 0, this.target.x, this.target.y - (this.target.height / 3 << 1) + 5, this.direction, this.scene);
            }

            this.owner.altitude = 0;
            this.owner.velocityX = 0;
            this.damage(1, this.target);
         }
      } else {
         this.finish();
      }

   }

   /**
    * Hits on frames 12 and 27 unless isDead(2) is true, with effect 30 (argument 300) placed at
    * the effect point on frame 15.
    */
   private void runSummonAttack() {
      if ((this.frame == 12 || this.frame == 27) && !this.isDead(2)) {
         this.shake(2, 5, 10, false);
         EffectSpawner.spawn((short)25, 0, this.target.x, this.target.y - (this.target.height / 3 << 1) + 10, this.direction, this.scene);
         this.damage(0, this.target);
      }

      if (this.frame == 15) {
         EffectSpawner.spawn((short)30, 0, this.effectX, this.effectY, 300, this.direction, this.scene);
      }

      if (this.frame >= this.duration && this.effects.size() == 0) {
         this.finish();
      }

   }

   /**
    * From frame 10 until duration, acts on every fourth frame: frames divisible by 8 aim one
    * missile at the next target, and the others fire two untargeted missiles ahead of the owner.
    */
   private void runBarrageAttack() {
      if (this.frame >= 10 && this.frame < this.duration && this.frame % 4 == 0) {
         SpawnEntry entry;
         Actor actor;
         Missile newMissile;
         Missile launched;
         // targetIndex advances even when the entry cannot be resolved, and the shake still
         // happens. Once it reaches targets.size, every fourth frame falls through to the random
         // pair.
         if (this.frame % 8 == 0 && this.targetIndex < this.targets.size()) {
            entry = (SpawnEntry)this.targets.get(this.targetIndex);
            ++this.targetIndex;
            if (entry != null && (actor = Actor.find((int)entry.kind, entry.id)) != null) {
               newMissile = new Missile();
               int offsetX = actor.x - this.effectX;
               int offsetY = actor.y - actor.height / 2 - this.effectY;
               newMissile.target = actor;
               launched = this.launch(offsetX, offsetY, newMissile);
               this.effects.add(launched);
            }

            this.shake(3, 5, 10, false);
         } else {
            for(int i = 0; i < 2; ++i) {
               newMissile = new Missile();
               // The pair lands about 120 px ahead, with random spread added horizontally and
               // vertically. Direction 0 mirrors the offset to the left.
               int offsetX = 120 + MathUtil.randSigned(30);
               int offsetY = MathUtil.randSigned(50);
               if (this.direction == 0) {
                  offsetX = -offsetX;
               }

               launched = this.launch(offsetX, offsetY, newMissile);
               this.effects.add(launched);
            }
         }
      }

      int i;
      Missile missile;
      for(i = 0; i < this.effects.size(); ++i) {
         (missile = (Missile)this.effects.get(i)).update();
         if (missile.age >= missile.duration) {
            EffectSpawner.spawn((short)61, 0, missile.x, missile.y, this.direction, this.scene);
            // Untargeted missiles only spawn their impact effect; damage is applied only to
            // missiles that carry a target.
            if (missile.target != null) {
               this.damage(0, missile.target);
            }

            this.effects.remove(missile);
            --i;
         }
      }

      if (this.frame >= this.duration && this.effects.size() == 0) {
         this.finish();
      }

   }

   /**
    * Fires at the target on frames 10, 14 and 18 unless isDead(2) is true; each arrival damages
    * the target only on about one in three calls.
    */
   private void runTargetedShots() {
      Missile missile;
      if ((this.frame == 10 || this.frame == 14 || this.frame == 18) && !this.isDead(2)) {
         Missile newMissile = new Missile();
         missile = this.launch(this.target.x - this.effectX, this.target.y - this.target.height / 2 - this.effectY, newMissile);
         this.effects.add(missile);
      }

      for(int i = 0; i < this.effects.size(); ++i) {
         (missile = (Missile)this.effects.get(i)).update();
         if (missile.age >= missile.duration) {
            EffectSpawner.spawn((short)61, 0, missile.x, missile.y, this.direction, this.scene);
            if (MathUtil.rand(3) == 0) {
               this.damage(0, this.target);
            }

            this.effects.remove(missile);
            --i;
         }
      }

      if (this.frame >= this.duration && this.effects.size() == 0) {
         this.finish();
      }

   }

   /**
    * Fires a single missile four frames before duration and picks its impact effects from skillId.
    */
   private void runSpreadAttack() {
      Missile missile;
      if (this.frame == this.duration - 4 && !this.isDead(2)) {
         Missile newMissile = new Missile();
         missile = this.launch(this.target.x - this.effectX, this.target.y - this.target.height / 2 - this.effectY, newMissile);
         this.effects.add(missile);
      }

      for(int i = 0; i < this.effects.size(); ++i) {
         (missile = (Missile)this.effects.get(i)).update();
         // Skill 113 gives variant 0 and skill 150 gives variant 1, both drawn with effect 60. Any
         // other skill gives variant 2, drawn as effects 34 and 87 with level passed along.
         int variant = 0;
         if (this.skillId == 150) {
            variant = 1;
         } else if (this.skillId != 113) {
            variant = 2;
         }

         if (missile.age >= missile.duration) {
            if (variant < 2) {
               EffectSpawner.spawn((short)60, variant, missile.x, missile.y, this.direction, this.scene);
            } else {
               EffectSpawner.spawn((short)34, 0, missile.x, missile.y, this.direction, this.scene);
               EffectSpawner.spawn((short)87, this.level, missile.x, missile.y, this.direction, this.scene);
            }

            this.effects.remove(missile);
            --i;
         }
      }

      if (this.frame >= this.duration && this.effects.size() == 0) {
         this.finish();
      }

   }

   /**
    * Strikes on frames 0, 3, 6 and 9, so four hits, each with a jittered impact effect and a
    * shake.
    */
   private void runPulseAttack() {
      if (this.frame < 10 && this.frame % 3 == 0) {
         this.damage(0, this.target);
         EffectSpawner.spawn((short)1, 0, this.targetX + MathUtil.randSigned(15), this.targetY + MathUtil.randSigned(15), this.direction, this.scene);
         this.shake(3, 5, 10, false);
      }

      if (this.frame >= this.duration) {
         this.finish();
      }

   }

   /**
    * Re-aims the existing particles at frame 4, launches them as a column beside the owner at
    * frame 12, and damages the target when the lead particle passes close by.
    */
   private void runOrbitAttack() {
      int i;
      Particle particle;
      if (this.frame == 4) {
         for(i = 0; i < this.effects.size(); ++i) {
            (particle = (Particle)this.effects.get(i)).direction = 2;
         }
      }

      if (this.frame == 12) {
         for(i = 0; i < this.effects.size(); ++i) {
            particle = (Particle)this.effects.get(i);
            if (!this.isDead(1)) {
               // Direction 0 puts the column 20 px to the owner's right, any other direction 20 px
               // to the left. When isDead(1) is true the column starts from effectX instead.
               if (this.direction == 0) {
                  particle.x = this.owner.x + 20;
               } else {
                  particle.x = this.owner.x - 20;
               }
            } else {
               particle.x = this.effectX;
            }

            // Particles stack downward 4 px apart, starting 28 px above owner.y.
            particle.y = this.owner.y - 28 + i * 4;
            particle.velocityX = this.speed;
         }
      }

      for(i = 0; i < this.effects.size(); ++i) {
         (particle = (Particle)this.effects.get(i)).update();
         // Only the first particle is tested, on every fourth frame, and it must be within 30 px
         // horizontally of the target.
         if (!this.isDead(2) && i == 0 && this.frame % 4 == 0 && MathUtil.abs(particle.x - this.target.x) < 30) {
            EffectSpawner.spawn((short)1, 0, this.target.x + MathUtil.randSigned(5), this.target.y - this.target.height / 2 + MathUtil.randSigned(5), this.direction, this.scene);
            this.damage(0, this.target);
         }
      }

      if (this.frame >= this.duration) {
         if (!this.isDead(1)) {
            this.owner.falling = true;
            this.owner.velocityX = 0;
         }

         this.finish();
      } else if (this.frame >= 12 && !this.isDead(1)) {
         this.owner.velocityX = this.speed;
      }

   }

   /**
    * Fires homing missiles into trails rather than effects, one per target on each fourth frame
    * after frame 10, then scattered shots near this.target.
    */
   private void runHomingVolley() {
      Actor actor;
      Missile missile;
      if (this.frame > 10 && this.frame < this.duration && this.frame % 4 == 0) {
         if (this.targetIndex < this.targets.size()) {
            SpawnEntry entry = (SpawnEntry)this.targets.get(this.targetIndex);
            ++this.targetIndex;
            if (entry != null && (actor = Actor.find((int)entry.kind, entry.id)) != null) {
               (missile = this.launch(actor.x - this.effectX, actor.y - actor.height / 2 - this.effectY, new Missile())).phase = MathUtil.rand(3);
               missile.target = actor;
               this.trails.add(missile);
            }
         } else if (!this.isDead(2)) {
            // Fallback shots carry no target; their effect 55 is drawn at the missile's own
            // position.
            missile = this.launch(this.target.x + MathUtil.randSigned(30) - this.effectX, this.target.y + MathUtil.randSigned(30) - this.target.height / 2 - this.effectY, new Missile());
            missile.phase = MathUtil.rand(3);
            this.trails.add(missile);
         }
      }

      for(int i = 0; i < this.trails.size(); ++i) {
         (missile = (Missile)this.trails.get(i)).update();
         if (missile.age >= missile.duration) {
            if (missile.target != null) {
               EffectSpawner.spawn((short)55, 0, missile.target.x, missile.target.y - missile.target.height / 2, missile.target.spriteId, missile.target.spriteFrame, this.direction, this.scene);
            } else {
               EffectSpawner.spawn((short)55, 0, missile.x, missile.y, this.direction, this.scene);
            }

            this.trails.remove(missile);
            --i;
         }
      }

      // Completion waits for trails to empty, not effects, because this routine keeps its missiles
      // there.
      if (this.frame >= this.duration && this.trails.size() == 0) {
         this.finish();
      }

   }

   /* bounces the particles between y = -30 and y = 0 */
   private void updateBullets() {
      int i;
      Particle particle;
      for(i = 0; i < this.effects.size(); ++i) {
         // The reversal is tested before the move, so a particle can overshoot a bound by up to
         // one step. With velocityY 3, y goes from -1 to 2, then back to -1 on the next call.
         if ((particle = (Particle)this.effects.get(i)).velocityY > 0 && particle.y >= 0 || particle.velocityY < 0 && particle.y <= -30) {
            particle.velocityY = -particle.velocityY;
         }

         particle.y += particle.velocityY;
      }

      // On frame 30 the owner is moved onto the target position unless isDead(1) is true.
      if (this.frame == 30 && !this.isDead(1)) {
         this.owner.x = this.targetX;
         this.owner.y = this.targetY;
      }

      if (this.frame >= this.duration) {
         this.finish();
      }

   }
}
