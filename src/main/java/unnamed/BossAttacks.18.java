/*
 * Runs a set of scripted boss attack animations, with one private update method per attack, and
 * each method acts when the inherited tick counter hits fixed values. A method usually spawns
 * visual effects through EffectSpawner, moves, lifts or hides the caster held in state, applies
 * hits through hitUnit, and ages the entries in the projectiles, bullets and effects lists,
 * removing those that expire. Each method calls finish() on its own end condition: tick reaching
 * maxTicks, time since startTime reaching duration, isSideDead(1), or one of these plus an empty
 * list. The spawnIndex cursor carries progress from one call to the next, and a tick-keyed step
 * runs only on a call made at that exact tick value.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

public final class BossAttacks extends Actor
{
  /**
   * Cursor that persists across calls: updateChainStrike uses it as the index in
   * EffectSpawner.units where the next search resumes, while updateDashMarkAttack and
   * updateHomingVolley use it to take one stage entry per qualifying tick.
   */
  private int spawnIndex;
  
  /**
   * savedX and savedY are the position the caster is put back to on tick 24 of
   * updateDashMarkAttack.
   */
  private int savedX;
  
  private int savedY;
  
  /**
   * Single unit that is struck or aimed at by the slash, volley, teleport, flank and charged-blast
   * attacks.
   */
  private Unit target;
  
  /**
   * Working list whose element type depends on the attack: Particle in the trail, wave, ring,
   * marker, dash and rolling routines, Projectile in the volley routines. The casts hold only if
   * each attack adds just one of those types.
   */
  private ObjectList projectiles;
  
  /**
   * Secondary list of Particle trail pieces that updateWaveAttack and updateRisingVolley age and
   * drop.
   */
  private ObjectList bullets;
  
  /**
   * List of Projectile entries whose age fields are advanced here; only updateBurstEffects removes
   * them, at age 8.
   */
  private ObjectList effects;
  
  /**
   * Falling spark trail: vertical velocity grows by gravity each call, one spark is added per tick
   * until the final tick, and finish waits for every spark to expire.
   */
  private void updateFallingTrail() {
    Particle spark;
    Particle particle;
    
    // Gravity goes into the velocity before the move, so this call's step already includes it.
    this.velocityY += this.gravity;
    
    // posX is kept in thousandths of a pixel
    this.posX += this.velocityX;
    this.posY += this.velocityY;
    
    // On the last tick the position snaps to the destination. destX is scaled by 1000 to match
    // posX, while destY goes into posY unscaled. Example: destX 50 becomes posX 50000, and the
    // spark x reads back 50.
    if (this.tick == this.maxTicks) {
      this.posX = this.destX * 1000;
      this.posY = this.destY;
      
      EffectSpawner.spawn((short) 68, 0, this.destX, this.destY + 10, this.facing, this.owner);
    }
    
    if (this.tick < this.maxTicks) {
      
      if (2 <= 3) {
        spark = new Particle();
        
        spark.x = this.posX / 1000;
        spark.y = this.posY;
        
        // One chance in three of the alternate sheet, otherwise the weapon sheet.
        if (MathUtil.nextInt(3) == 0) {
          spark.sprite = this.altSpriteSheet;
        } else {
          spark.sprite = this.weaponSheet;
        }
        
        this.projectiles.add(spark);
      } 
    } else if (this.projectiles.size() == 0) {
      finish();
    } 
    
    // Each spark lives 8 calls. The i-- after a removal keeps the element that shifts into slot i
    // from being skipped.
    for (int i = 0; i < this.projectiles.size(); i++) {
      Particle current = (Particle)this.projectiles.get(i);
      
      particle = current; particle.age++;
      
      if (current.age >= 8) {
        this.projectiles.remove(current);
        
        i--;
      } 
    } 
  }
  
  /**
   * Ages every effect on each call after tick 10 without removing any, and ends on elapsed time
   * (now minus startTime reaching duration) rather than on tick count.
   */
  private void updateAgingEffects() {
    if (this.tick > 10) {
      for (int i = 0; i < this.effects.size(); i++) {
        Projectile effect = (Projectile)this.effects.get(i);
        
        effect.age++;
      } 
    }
    
    if (GameState.now - this.startTime >= this.duration) {
      finish();
    }
  }
  
  /**
   * At tick 5, unless isSideDead(1), this spawns a timed effect at the caster's mid-height. Its
   * lifetime is the remaining duration minus 200: duration 3000 with 500 elapsed gives 2300. The
   * value is narrowed to short.
   */
  private void updateTimedAura() {
    if (this.tick == 5) {
      if (!isSideDead(1)) {
        EffectSpawner.spawnTimed((short) 30, 2, this.state.x, this.state.y - this.state.height / 2, (short)((int)(this.duration - (GameState.now - this.startTime) - 200L)), this.facing, this.owner);
      }
    }
    
    if (GameState.now - this.startTime >= this.duration)
      finish(); 
  }
  
  /**
   * Wave attack: at tick 5 it records the caster position as the origin, launches columns of waves
   * at ticks 20 and 40, ages their trail pieces, and ends on elapsed time.
   */
  private void updateWaveAttack() {
    if (this.tick == 5) {
      if (!isSideDead(1)) {
        EffectSpawner.spawnTimed((short) 30, 2, this.state.x, this.state.y - this.state.height / 2, (short)((int)(this.duration - (GameState.now - this.startTime) - 200L)), this.facing, this.owner);
        
        this.originX = this.state.x;
        this.originY = this.state.y;
      } 
    }
    
    // Each volley is four waves stacked 20 apart, starting 30 above the origin and offset 20 in
    // the travel direction. With originY 100 the rows sit at y 70, 90, 110 and 130.
    if (this.tick == 20 || this.tick == 40) {
      for (int i = 0; i < 4; i++) {
        Particle wave = new Particle();
        wave.x = this.originX + this.direction * 20;
        wave.y = this.originY - 30 + i * 20;
        wave.step = this.direction * 40;
        this.projectiles.add(wave);
      } 
    } 
    
    // After age 6, a trail piece's phase rises on each even age. A piece created with phase 0
    // reaches phase 1, 2 and 3 at ages 8, 10 and 12, and is removed at 12.
    for (int i = 0; i < this.bullets.size(); i++) {
      Particle trail = (Particle)this.bullets.get(i);
      
      Particle particle = trail; particle.age++;
      
      if (trail.age > 6) {
        if (trail.age % 2 == 0)
          trail.phase++; 
      }
      if (trail.phase > 2) {
        this.bullets.remove(trail);
        
        i--;
      } 
    } 
    
    for (int i = 0; i < this.projectiles.size(); i++) {
      Particle wave = (Particle)this.projectiles.get(i);
      
      Particle particle = wave; particle.age++;
      
      // every third tick the wave leaves a trail piece and moves on
      if (wave.age % 3 == 1) {
        Particle trail = new Particle();
        trail.x = wave.x;
        trail.y = wave.y;
        this.bullets.add(trail);
        wave.x += wave.step;
      } 
      
      // A wave drops pieces at ages 1, 4, 7, 10 and 13, so it leaves five pieces and moves five
      // steps before removal at age 14.
      if (wave.age > 13) {
        this.projectiles.remove(wave);
      }
    } 
    
    // The end is timed by duration, so waves still in flight are dropped with the rest when finish
    // runs.
    if (GameState.now - this.startTime >= this.duration)
      finish(); 
  }
  
  /**
   * Marching strike columns: on ticks 3, 9, 15, 21 and 27 (tick % 6 == 3 below 30) a shake may
   * fire and a column of four effects spawns. tick / 6 gives 0 through 4, so the columns sit 20,
   * 60, 100, 140 and 180 pixels out in the direction.
   */
  private void updateStrikeColumns() {
    if (this.tick < 30) {
      if (this.tick % 6 == 3) {
        maybeShake(3, 5, 10, false);
        
        for (int i = 0; i < 4; i++) {
          EffectSpawner.spawn((short) 52, 0, this.originX + this.direction * 20 + this.direction * (this.tick / 6) * 40, this.originY - 30 + i * 20, this.facing, this.owner);
        }
      } 
    }
    
    if (this.tick >= this.maxTicks)
      finish(); 
  }
  
  /**
   * An effect triggers its shake chance and two effects only on the call where its age is still 0,
   * then ages and is removed at 8. The while(true) loop walks the list like a for loop, with i--
   * after a removal.
   */
  private void updateBurstEffects() {
    int i = 0; while (true) { if (i < this.effects.size())
      
      { Projectile effect = (Projectile)this.effects.get(i);
        
        if (effect.age == 0) {
          maybeShake(2, 6, 10, false);
          
          EffectSpawner.spawn((short) 63, 0, effect.x, effect.y, this.facing, this.owner);
          
          EffectSpawner.spawn((short) 59, 0, effect.x, effect.y, this.facing, this.owner);
        } 
        
        effect.age++;
        
        if (effect.age >= 8)
        { this.effects.remove(effect);
          
          i--; }
        i++; continue; }
      break; }
    // The method ends only once maxTicks is reached and every burst has expired, so it can run
    // past maxTicks.
    if (this.tick >= this.maxTicks && this.effects.size() == 0)
      finish(); 
  }
  
  /**
   * Same as updateAgingEffects, except that aging starts after tick 25.
   */
  private void updateDelayedAgingEffects() {
    if (this.tick > 25) {
      for (int i = 0; i < this.effects.size(); i++) {
        Projectile effect = (Projectile)this.effects.get(i);
        
        effect.age++;
      } 
    }
    
    if (GameState.now - this.startTime >= this.duration)
      finish(); 
  }
  
  /**
   * Chain strike: at tick 5 the timed effect spawns with no isSideDead check. After that, on a
   * 1-in-6 chance per call, it strikes the first other unit within 220 of the caster, scanning
   * EffectSpawner.units from spawnIndex.
   */
  private void updateChainStrike() {
    if (this.tick == 5) {
      EffectSpawner.spawnTimed((short) 30, 2, this.state.x, this.state.y - this.state.height / 2, (short)((int)(this.duration - (GameState.now - this.startTime) - 200L)), this.facing, this.owner);
    }
    
    if (MathUtil.nextInt(6) == 0) {
      // resumes the search after the last unit struck
      for (int i = this.spawnIndex; i < EffectSpawner.units.size(); i++) {
        Unit u = (Unit)EffectSpawner.units.get(i);
        
        // With the cursor on the last unit it resets to 0. If no unit is struck later in this
        // pass, the next search starts from the front; a hit overwrites the reset.
        if (this.spawnIndex == EffectSpawner.units.size() - 1) {
          this.spawnIndex = 0;
        }
        
        if (u != this.state) {
          if (Unit.distance(this.state.x, this.state.y, u.x, u.y) <= 220) {
            // The cursor moves past the struck unit and wraps to 0 at the end of the list, so the
            // next strike moves on through the list instead of hitting the same unit again.
            this.spawnIndex = i + 1;
            
            if (this.spawnIndex >= EffectSpawner.units.size()) this.spawnIndex = 0; 
            EffectSpawner.spawnFor((short) 22, 0, u.x, u.y - u.height / 2, this.state.unitType, this.state.team, (byte)this.state.facing, this.owner);
            
            break;
          } 
        }
      } 
    }
    
    if (GameState.now - this.startTime >= this.duration || isSideDead(1))
      finish(); 
  }
  
  /**
   * Three expanding elliptical rings around the origin. The cos and sin results are multiplied by
   * a radius and divided by 1000, so they are taken as thousandths. At angle 0 with cos 1000, the
   * point lands at originX + 43.
   */
  private void updateRingBursts() {
    if (this.tick == 2) {
      int hIndex = 0;
      
      for (int i = 0; i < 8; i++) {
        // Keeps the angle in 0 to 359 before use. In the third ring, which starts at 45 and steps
        // 22, the sixteenth point would be 375 and becomes 15.
        hIndex %= 360;
        
        Particle p = new Particle(this.originX + MathUtil.cos(hIndex) * 43 / 1000, this.originY + MathUtil.sin(hIndex) * 23 / 1000);
        
        this.projectiles.add(p);
        
        EffectSpawner.spawn((short) 66, 0, p.x, p.y, this.facing, this.owner);
        
        hIndex += 45;
      } 
    } 
    
    // Second ring: 12 points every 30 degrees starting at 22, on a 65 by 40 ellipse.
    if (this.tick == 8) {
      int hIndex = 22;
      
      for (int i = 0; i < 12; i++) {
        hIndex %= 360;
        
        Particle p = new Particle(this.originX + MathUtil.cos(hIndex) * 65 / 1000, this.originY + MathUtil.sin(hIndex) * 40 / 1000);
        
        this.projectiles.add(p);
        
        EffectSpawner.spawn((short) 66, 0, p.x, p.y, this.facing, this.owner);
        
        hIndex += 30;
      } 
    } 
    
    // Third ring: 16 points on a 100 by 65 ellipse, with a shake chance.
    if (this.tick == 14) {
      int hIndex = 45;
      
      maybeShake(2, 6, 12, false);
      
      for (int i = 0; i < 16; i++) {
        hIndex %= 360;
        
        Particle p = new Particle(this.originX + MathUtil.cos(hIndex) * 100 / 1000, this.originY + MathUtil.sin(hIndex) * 65 / 1000);
        
        this.projectiles.add(p);
        
        EffectSpawner.spawn((short) 66, 0, p.x, p.y, this.facing, this.owner);
        
        hIndex += 22;
      } 
    } 
    
    // Ring points expire at age 8, but finish below does not wait for them.
    int i = 0; while (true) { if (i < this.projectiles.size())
      
      { Particle p = (Particle)this.projectiles.get(i);
        
        Particle p1 = p; p1.age++;
        
        if (p1.age >= 8)
        { this.projectiles.remove(p);
          
          i--; }
        
        i++; continue; }
      break; }
    if (this.tick >= this.maxTicks)
      finish(); 
  }
  
  /**
   * Leap slam: lift rises 0, 40 … 200 over ticks 0 to 5, jumps to 480 with the caster hidden for
   * ticks 6 to 12, and at tick 13 the caster reappears at the destination. Lift then falls to 360,
   * 240, 120 and 0 over ticks 14 to 17, and the landing effects fire at tick 18. The method ends
   * at maxTicks or when isSideDead(1) holds.
   */
  private void updateLeapSlam() {
    if (this.tick < this.maxTicks && !isSideDead(1)) {
      if (this.tick < 6) this.state.lift = this.tick * 40; 
      if (this.tick >= 6 && this.tick <= 12) {
        this.state.lift = 480;
        this.state.hidden = true;
      } 
      
      if (this.tick == 13) {
        this.state.hidden = false;
        
        this.state.x = this.destX;
        this.state.y = this.destY;
      } 
      
      if (this.tick > 13 && this.tick < 18) this.state.lift = (17 - this.tick) * 120; 
      if (this.tick >= 18) this.state.lift = 0; 
      if (this.tick == 18) {
        maybeShake(2, 6, 10, false);
        
        EffectSpawner.spawn((short) 65, 0, this.state.x, this.state.y + 22, this.facing, this.owner);
        
        EffectSpawner.spawn((short) 59, 0, this.state.x + MathUtil.spread(10), this.state.y, this.facing, this.owner);
        
        EffectSpawner.spawn((short) 59, 0, this.state.x + MathUtil.spread(10), this.state.y, this.facing, this.owner);
      } 
    } else {
      finish();
    } 
  }
  
  /**
   * Summon markers: one marker is added at tick 15 and one with phase 2 at tick 17. On ticks 19
   * and 21 a phase of 2 or 4 moves up by 2 (2 to 4 to 6). From tick 26 every marker ages on each
   * call.
   */
  private void updateSummonMarkers() {
    if (this.tick == 15) {
      Particle p = new Particle(this.destX, this.destY);
      
      this.projectiles.add(p);
    } 
    
    // finish is checked here without a return, so the tick 17 and aging steps below still run in
    // the same call.
    if (GameState.now - this.startTime >= this.duration) finish();
    
    if (this.tick == 17) {
      Particle p = new Particle(this.destX, this.destY);
      p.phase = 2;
      this.projectiles.add(p);
    } 
    
    if (this.tick == 19 || this.tick == 21 || this.tick > 25) for (int i = 0; i < this.projectiles.size(); i++) {
        Particle p = (Particle)this.projectiles.get(i);
        if (this.tick >= 25) {
          p.age++;
        } else if (p.phase == 2 || p.phase == 4) {
          p.phase += 2;
        } 
      } 
  }
  
  /**
   * Dash and mark: the caster dashes from tick 6 to 14, is hidden from tick 12, and is marked by
   * effects at tick 20. Marker particles attach to stage units one at a time, and at tick 24 the
   * caster is put back facing the other way. When tick reaches maxTicks or isSideDead(1) holds,
   * every marker detonates and hits its unit.
   */
  private void updateDashMarkAttack() {
    if (this.tick < this.maxTicks && !isSideDead(1)) {
      // posX moves by the speedX set on the previous call, so the speed set at tick 6 first
      // applies at tick 7.
      this.posX += this.speedX;
      
      if (this.tick == 6) {
        this.speedX = (this.facing == 0) ? -8 : 8;
        
        this.state.speedX = this.speedX;
      } 
      
      if (this.tick == 10 && this.skillId == 217 && !GameState.lowDetail) {
        EffectSpawner.spawn((short) 137, 0, this.state.x, this.state.y + 10, this.facing, this.owner);
      }
      
      if (this.tick == 12) this.state.hidden = true;
      
      if (this.tick == 14) {
        this.speedX = 0;
        this.state.speedX = this.speedX;
        
        this.state.hidden = true;
      } 
      
      if (this.tick == 20) {
        // Stage entries may be null, and Unit.find may return null for a unit that is gone; both
        // are skipped.
        for (int i = 0; i < this.stage.size(); i++) {
          EntityRef er = (EntityRef)this.stage.get(i);
          
          if (er != null) {
            Unit u = Unit.find((int)er.id, er.type);
            
            if (u != null) {
              EffectSpawner.spawn((short) 108, 1, u.x, u.y - u.height / 2, this.facing, this.owner);
              
              EffectSpawner.spawnFor((short) 24, 0, u.x, u.y, u.unitType, u.team, (byte)0, null);
            } 
          } 
        } 
      }
      
      // marks one more target every third tick
      if (this.tick >= 16 && this.tick % 3 == 0 && this.spawnIndex < this.stage.size()) {
        // The cursor moves past a null or missing entry too, so such an entry uses up its slot.
        // Markers are added on ticks 18, 21, 24 and so on.
        EntityRef er = (EntityRef)this.stage.get(this.spawnIndex);
        
        this.spawnIndex++;
        
        if (er != null) {
          Unit u = Unit.find((int)er.id, er.type);
          
          if (u != null) {
            Particle p = new Particle(u.x, u.y - u.height / 2);
            
            p.unit = u;
            
            this.projectiles.add(p);
          } 
        } 
      } 
      
      int i = 0; while (true) { if (i < this.projectiles.size())
        
        { Particle p = (Particle)this.projectiles.get(i);
          
          Particle p1 = p; p1.age++;
          
          // Each marker follows its unit, which was non-null when the marker was added.
          p1.x = p1.unit.x;
          p1.y = p1.unit.y - p1.unit.height / 2;
          
          i++; continue; }
        break; }
      // Example at tick 24: if the flip leaves facing 0 and the restored x is 200, posX is 185 and
      // originX becomes 185. With facing 2, posX is 137 and originX is 215. originY ends at the
      // caster's mid-height minus 5.
      if (this.tick == 24) {
        flipFacing();
        
        this.state.facing = this.facing;
        
        this.state.x = this.savedX;
        this.state.y = this.savedY;
        
        this.originX = this.state.x;
        this.originY = this.state.y - this.state.height / 2;
        
        this.posX = this.originX - 15;
        this.posY = this.state.y - 22;
        
        int xspd = -15;
        
        if (this.facing == 2) {
          xspd = 15;
          this.posX = this.originX - 63;
        } 
        
        this.originX += xspd;
        this.originY -= 5;
      } 
      
      if (this.tick == 26) {
        this.state.hidden = false;
      }
      return;
    } 
    
    // Detonation path: the shake applies only when the caster is the player.
    maybeShake(10, 5, 10, true);
    
    for (int i = 0; i < this.projectiles.size(); i++) {
      Particle p = (Particle)this.projectiles.get(i);
      
      int snd = 0;
      
      if (this.skillId == 185) {
        snd = 1;
      }
      
      EffectSpawner.spawn((short) 64, snd, p.x, p.y, this.facing, this.owner);
      
      hitUnit(1, p.unit);
    } 
    
    finish();
  }
  
  /**
   * Toggles facing between 0 and 2; any value other than 2 becomes 2.
   */
  private void flipFacing() {
    this.facing = (byte)((this.facing == 2) ? 0 : 2);
  }
  
  // With a chance of 1 in m sets the screen shake to a random amount;
  // when onlyTarget is set, only while the caster is the player and side 1 is alive.
  private void maybeShake(int m, int rnd, int max, boolean onlyTarget) {
    if (onlyTarget) {
      if (isSideDead(1) || this.state != EffectSpawner.player) {
        return;
      }
    }
    if (MathUtil.nextInt(m) == 0) {
      Config.shake = MathUtil.range(rnd, max);
    } 
  }
  
  /**
   * Homing volley: at tick 15 every stage unit is marked, and from tick 21 on every third tick
   * (21, 24, 27 …) one projectile is aimed at the next stage unit. It leaves from the origin,
   * using the caster's current y unless isSideDead(1).
   */
  private void updateHomingVolley() {
    if (this.tick == 15) {
      for (int i = 0; i < this.stage.size(); i++) {
        EntityRef er = (EntityRef)this.stage.get(i);
        
        if (er != null) {
          Unit u = Unit.find((int)er.id, er.type);
          
          if (u != null) {
            EffectSpawner.spawnFor((short) 24, 0, u.x, u.y, u.unitType, u.team, (byte)0, null);
          }
        } 
      } 
    } 
    
    if (this.tick > 20 && this.tick % 3 == 0 && this.spawnIndex < this.stage.size()) {
      EntityRef er = (EntityRef)this.stage.get(this.spawnIndex);
      
      this.spawnIndex++;
      
      if (er != null) {
        Unit u = Unit.find((int)er.id, er.type);
        
        if (u != null) {
          Projectile p = new Projectile();
          
          int sy = this.originY;
          
          if (!isSideDead(1)) sy = this.state.y; 
          p = aimProjectileAt(u.x - this.originX, u.y - sy, p, this.originX, sy, u.x, u.y);
          p.target = u;
          this.projectiles.add(p);
        } 
      } 
    } 
    
    int i = 0; while (true) { if (i < this.projectiles.size())
      
      { Projectile p = (Projectile)this.projectiles.get(i);
        
        p.update();
        
        // With lifetime 10, the main hit lands at age 10 and the projectile freezes on its target.
        // hitUnit(-1) follows at ages 11, 12 and 13, the target's lift is re-rolled to 20 to 30 on
        // each call after 10, and removal comes at age 18.
        if (p.age == p.lifetime) {
          hitUnit(1, p.target);
          
          p.vx = 0;
          p.vy = 0;
          
          p.x = p.target.x;
          p.y = p.target.y;
        } 
        
        if (p.age > p.lifetime) {
          p.target.lift = MathUtil.range(20, 30);
          
          if (p.age < p.lifetime + 4) {
            hitUnit(-1, p.target);
          }
          
          if (p.age >= p.lifetime + 8) {
            this.projectiles.remove(p);
            
            i--;
          } 
        } 
        
        i++; continue; }
      break; }
    if (this.tick >= this.maxTicks)
      finish(); 
  }
  
  /**
   * Mass explosion: at tick 15 every stage unit is marked, and at tick 23 each one still found
   * gets an effect at mid-height and hitUnit(0).
   */
  private void updateMassExplosion() {
    if (this.tick == 15) {
      for (int i = 0; i < this.stage.size(); i++) {
        EntityRef er = (EntityRef)this.stage.get(i);
        
        if (er != null) {
          Unit u = Unit.find((int)er.id, er.type);
          
          if (u != null) {
            EffectSpawner.spawnFor((short) 24, 0, u.x, u.y, u.unitType, u.team, (byte)0, null);
          }
        } 
      } 
    } 
    
    if (this.tick == 23) {
      for (int i = 0; i < this.stage.size(); i++) {
        EntityRef er = (EntityRef)this.stage.get(i);
        
        if (er != null) {
          Unit u = Unit.find((int)er.id, er.type);
          
          if (u != null) {
            EffectSpawner.spawn((short) 11, 0, u.x, u.y - u.height / 2, this.facing, this.owner);
            hitUnit(0, u);
          } 
        } 
      } 
    } 
    
    if (this.tick >= this.maxTicks)
      finish(); 
  }
  
  /**
   * Triple slash on ticks 1, 5 and 10. The hit always lands, while the effects depend on
   * isSideDead(2) and isSideDead(1). The slash effect sits 20 pixels ahead (negative for facing 0)
   * and uses variant 2 on the middle slash, otherwise 1.
   */
  private void updateTripleSlash() {
    if (this.tick == 1 || this.tick == 5 || this.tick == 10) {
      int xpos = 20;
      
      if (this.facing == 0) xpos *= -1; 
      hitUnit(0, this.target);
      
      if (!isSideDead(2)) {
        EffectSpawner.spawn((short) 35, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
      }
      
      if (!isSideDead(1)) {
        EffectSpawner.spawn((short) 72, (this.tick == 5) ? 2 : 1, this.originX + xpos, this.state.y - this.state.height / 2, this.facing, this.owner);
      }
    } 
    
    if (this.tick >= this.maxTicks)
      finish(); 
  }
  
  private void updateProjectileVolley() {
    // Existing projectiles are moved first, so projectiles launched on this call start moving on
    // the next one. An expired projectile leaves two effects and is removed.
    for (int i = 0; i < this.projectiles.size(); i++) {
      Projectile p = (Projectile)this.projectiles.get(i);
      
      p.update();
      
      if (p.age >= p.lifetime) {
        EffectSpawner.spawn((short) 93, 0, p.x, p.y, this.facing, this.owner);
        
        EffectSpawner.spawn((short) 8, 0, p.x, p.y, this.facing, this.owner);
        
        this.projectiles.remove(p);
        
        i--;
      } 
    } 
    
    // Ticks 3 and 11 each launch two projectiles at the target's mid-height, each with variant 0
    // to 2.
    if (this.tick == 3 || this.tick == 11) {
      if (!isSideDead(2)) {
        for (int i = 0; i < 2; i++) {
          Projectile p = new Projectile(this.originX, this.originY);
          
          p = aimProjectile(this.target.x - this.originX, this.target.y - this.target.height / 2 - this.originY, p);
          
          p.variant = MathUtil.nextInt(3);
          p.facing = this.facing;
          
          this.projectiles.add(p);
        } 
      } 
    }
    
    // The method waits for the last projectile to expire, so it can run past maxTicks.
    if (this.tick >= this.maxTicks && this.projectiles.size() == 0) {
      finish();
    }
  }
  
  /**
   * Rising volley: the caster bobs up and down, projectiles fire at ticks 3, 6 and 15, and when
   * skillId is 135 each live projectile drops a trail particle per call that lasts 4 calls.
   */
  private void updateRisingVolley() {
    for (int i = 0; i < this.projectiles.size(); i++) {
      Projectile p = (Projectile)this.projectiles.get(i);
      
      p.update();
      
      if (p.age >= p.lifetime) {
        EffectSpawner.spawn((short) 8, 0, p.x, p.y, this.facing, this.owner);
        
        EffectSpawner.spawn((short) 108, 4, p.x, p.y, this.facing, this.owner);
        
        this.projectiles.remove(p);
        
        i--;
      } else if (this.skillId == 135) {
        Particle p1 = new Particle(p.x, p.y);
        this.bullets.add(p1);
      } 
    } 
    
    for (int i = 0; i < this.bullets.size(); i++) {
      Particle p1 = (Particle)this.bullets.get(i);
      
      Particle particle = p1; particle.age++;
      
      if (p1.age >= 4) {
        this.bullets.remove(p1);
        i--;
      } 
    } 
    
    if (this.tick >= 10 && this.tick <= 13) {
      if (!isSideDead(1)) {
        // Subtraction binds tighter than the shift, so this is (tick - 9) << 3: lift is 8, 16, 24
        // and 32 over ticks 10 to 13, holds 32, then falls 24, 16, 8 and 0 over ticks 17 to 20.
        this.state.lift = this.tick - 9 << 3;
      }
    }
    
    if (this.tick >= 14 && this.tick <= 16) {
      if (!isSideDead(1)) {
        this.state.lift = 32;
      }
    }
    
    if (this.tick >= 17 && this.tick <= 20) {
      if (!isSideDead(1)) {
        this.state.lift = 20 - this.tick << 3;
      }
    }
    
    if (this.tick == 3 || this.tick == 6) {
      if (!isSideDead(2)) {
        for (int i = 0; i < 2; i++) {
          Projectile p = new Projectile(this.originX, this.originY);
          
          p = aimProjectile(this.target.x - this.originX, this.target.y - this.target.height / 2 - this.originY, p);
          
          p.variant = MathUtil.nextInt(3);
          p.facing = this.facing;
          
          if (this.skillId == 135)
            p.kind = 1;  
          this.projectiles.add(p);
        } 
      }
    }
    
    // The tick 15 shot leaves from the lifted position, originY minus the current lift (32 at that
    // tick), aimed at the target's mid-height. It has kind 1 and variant 0 to 3.
    if (this.tick == 15) {
      if (!isSideDead(3)) {
        Projectile p = new Projectile(this.originX, this.originY);
        
        p = 
          aimProjectileAt(this.target.x - this.originX, this.target.y - 
            this.target.height / 2 - (this.originY - this.state.lift), p, this.originX, 
            this.originY - this.state.lift, this.target.x, this.target.y - 
            
            this.target.height / 2);
        
        p.kind = 1;
        
        p.variant = MathUtil.nextInt(4);
        p.facing = this.facing;
        
        this.projectiles.add(p);
      } 
    }
    
    if (this.tick >= this.maxTicks && this.projectiles.size() == 0) {
      if (!isSideDead(1))
        this.state.lift = 0; 
      finish();
    } 
  }
  
  /**
   * Teleport strike: the caster is hidden on ticks 0 to 4 and 11 to 15. At tick 2 it stands 20
   * pixels beside the target (target.x + 20 for facing 0, otherwise target.x - 20), and at tick 12
   * it goes back to the origin. Hit effects fire at ticks 6 and 9.
   */
  private void updateTeleportStrike()
  {
    if ((this.tick <= 4) || ((this.tick >= 11) && (this.tick <= 15))) {
      if (!isSideDead(1))
        this.state.hidden = true;
    } else {
      if (!isSideDead(1))
        this.state.hidden = false;
    }
    if ((this.tick == 2) && (!isSideDead(3))) {
      int xpos = this.target.x - 20;
      
      if (this.facing == 0) xpos = this.target.x + 20;
      
      this.state.x = xpos;
      this.state.y = this.target.y;
    }
    
    if ((this.tick == 12) && 
      (!isSideDead(1))) {
      this.state.x = this.originX;
      this.state.y = this.originY;
    }
    
    if ((this.target != null) && (this.target.height > 0) && (
      (this.tick == 6) || (this.tick == 9))) {
      if (!isSideDead(2)) {
        // Effects scatter ±15 horizontally and up to three quarters of the target's height upward,
        // using integer steps: height 50 gives 50 / 4 * 3 = 36.
        EffectSpawner.spawn((short) 1, 0, this.target.x + 
          MathUtil.spread(15), 
          this.target.y - 
          MathUtil.range(
          0, this.target.height / 4 * 3), 
          
          this.facing, this.owner);
        
        EffectSpawner.spawn((short) 93, 2, this.target.x + 
          MathUtil.spread(15), 
          this.target.y - 
          MathUtil.range(
          0, this.target.height / 4 * 3), 
          
          this.facing, this.owner);
      }
      
    }
    
    // The origin is restored again at the end, in case the tick 12 step did not run because
    // isSideDead(1) held then.
    if (this.tick >= this.maxTicks) {
      if (!isSideDead(1)) {
        this.state.x = this.originX;
        this.state.y = this.originY;
      }
      
      finish();
    }
  }
  
  /**
   * Flank strike: the caster is hidden on ticks 0 to 4, 8 to 13 and 19. At tick 2 it appears on
   * one side of the target with the attack's facing, and at tick 12 it moves to the opposite side
   * facing the other way. It returns to the origin at tick 19 and strikes on ticks 4, 6, 14 and
   * 16.
   */
  private void updateFlankStrike()
  {
    if ((this.tick <= 4) || ((this.tick >= 8) && (this.tick <= 13)) || (this.tick == 19)) {
      if (!isSideDead(1))
        this.state.hidden = true;
    } else {
      if (!isSideDead(1))
        this.state.hidden = false;
    }
    if ((this.tick == 2) && (!isSideDead(3))) {
      int xpos = this.target.x - 20;
      
      if (this.facing == 0) xpos = this.target.x + 20;
      
      this.state.x = xpos;
      this.state.y = this.target.y;
      
      this.state.facing = this.facing;
    }
    
    if ((this.tick == 12) && 
      (!isSideDead(3))) {
      int xpos = this.target.x + 20;
      
      if (this.facing == 0) xpos = this.target.x - 20;
      
      this.state.x = xpos;
      this.state.y = this.target.y;
      
      this.state.facing = (this.facing == 0 ? 2 : 0);
    }
    
    if ((this.tick == 19) && 
      (!isSideDead(1))) {
      this.state.x = this.originX;
      this.state.y = this.originY;
      
      this.state.facing = this.facing;
    }
    
    if ((this.target != null) && (this.target.height > 0) && (
      (this.tick == 4) || (this.tick == 6) || (this.tick == 14) || (this.tick == 16))) {
      if (!isSideDead(3)) {
        if (this.state.height > 0) {
          int xpos = 25;
          
          if (this.state.facing == 0) xpos *= -1;
          
          // The weapon effect sits 25 pixels ahead of the caster. (height / 3) << 1 is two thirds
          // of the height: height 60 puts it at y - lift - 30.
          EffectSpawner.spawn((short) 36, 0, 
            this.state.x + xpos, this.state.y - this.state.lift - (this.state.height / 3 << 1) + 10, 
            
            this.facing, this.owner);
        }
        
        if (this.skillId == 137) {
          EffectSpawner.spawn((short) 1, 0, this.target.x + 
            MathUtil.spread(15), 
            this.target.y - 
            MathUtil.range(
            0, this.target.height / 4 * 3), 
            
            this.facing, this.owner);
        }
        else
        {
          EffectSpawner.spawn((short) 4, 0, this.target.x + 
            MathUtil.spread(15), this.target.y - 
            MathUtil.range(0, this.target.height / 4 * 3) - 10, this.facing, this.owner);
          
          maybeShake(5, 5, 10, true);
        }
      }
    }
    
    // The end state restores position and facing and unhides the caster, undoing any step that
    // isSideDead skipped earlier.
    if (this.tick >= this.maxTicks) {
      if (!isSideDead(1)) {
        this.state.x = this.originX;
        this.state.y = this.originY;
        this.state.facing = this.facing;
        this.state.hidden = false;
      }
      
      finish();
    }
  }
  
  /**
   * Shockwave: on tick 1 only, unless isSideDead(1), every unit on team 0 within 60 of the caster
   * takes hitUnit(-1) and gets an effect at mid-height.
   */
  private void updateShockwave() {
    if (this.tick == 1 && 
      !isSideDead(1)) {
      for (int i = 0; i < EffectSpawner.units.size(); i++) {
        Unit u = (Unit)EffectSpawner.units.get(i);
        
        if (u.team == 0 && 
          Unit.distance(u.x, u.y, this.state.x, this.state.y) <= 60) {
          hitUnit(-1, u);
          
          EffectSpawner.spawn((short) 3, 0, u.x, u.y - u.height / 2, this.facing, this.owner);
        } 
      } 
    }
    
    if (this.tick >= this.maxTicks) {
      finish();
    }
  }
  
  private void updateChargedBlast() {
    // Ending first with a return means no launch, trail or hit step runs on the final tick.
    if (this.tick >= this.maxTicks) {
      finish();
      
      return;
    } 
    
    // At tick 15 the blast sets its destination to the target's mid-height and moves the origin up
    // 6 and 30 pixels forward. It then picks speeds of ±12 horizontally and ±2 vertically toward
    // the destination, with ties taking the negative sign, before startMotion.
    if (this.tick == 15) {
      this.destX = this.target.x;
      this.destY = this.target.y - this.target.height / 2;
      
      this.originY -= 6;
      
      if (this.facing == 0) {
        this.originX -= 30;
      } else {
        this.originX += 30;
      } 
      this.speedX = ((this.destX > this.originX) ? 12 : -12);
      
      this.speedY = ((this.destY > this.originY) ? 2 : -2);
      
      startMotion();
      
      EffectSpawner.spawn((short) 57, 0, this.originX, this.originY, this.facing, this.owner);
      
      maybeShake(5, 5, 10, true);
    } 
    
    if (this.tick > 15 && this.tick < this.maxTicks && this.skillId == 225 && !GameState.lowDetail) {
      EffectSpawner.spawn((short) 140, 0, this.originX, this.originY + 40, this.facing, this.owner);
    }
    
    // The hit tick counts back from maxTicks: with maxTicks 40 it falls on tick 30, or on tick 24
    // when skillId is 225.
    if ((this.skillId != 225 && this.tick == this.maxTicks - 10) || (this.skillId == 225 && this.tick == this.maxTicks - 16))
    {
      hitUnit(2, this.target);
      
      if (!isSideDead(2)) {
        EffectSpawner.spawn((short) 4, 2, this.target.x + 
          MathUtil.spread(12), this.target.y - this.target.height / 2 + 
          MathUtil.spread(12), this.facing, this.owner);
        
        EffectSpawner.spawn((short) 108, 7, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
      }
    }
  }
  
  /**
   * Rolling wave: from tick 24 on every twelfth tick (24, 36 …) a particle starts one step of 15
   * ahead of the caster, or of the origin if isSideDead(1). Once its age is past 6 its phase rises
   * by one per call, and it is removed at phase 3. The method ends on elapsed time.
   */
  private void updateRollingWave() {
    if (this.tick > 12 && 
      this.tick % 12 == 0) {
      Particle p = new Particle();
      p.step = this.direction * 15;
      
      if (!isSideDead(1)) {
        p.y = this.state.y;
        p.x = this.state.x + p.step;
      } else {
        p.y = this.originY;
        p.x = this.originX + p.step;
      } 
      
      this.projectiles.add(p);
    } 
    
    for (int i = 0; i < this.projectiles.size(); i++) {
      Particle p = (Particle)this.projectiles.get(i);
      
      p.update();
      
      if (p.age > 6) {
        p.phase++;
      }
      if (p.phase >= 3) {
        this.projectiles.remove(p);
        
        i--;
      } 
    } 
    
    if (GameState.now - this.startTime >= this.duration)
      finish(); 
  }
}
