package game7;

import game7.com.silvershield.haitacVN.ObjectList;

public final class StageScript extends Actor2 {

  private int shotIndex;
  private Actor target;
  private ObjectList shots, effects;

  private void updateStageA() {

    Bullet t = null;
    Bullet2 s = null;

    // i-- after a removal revisits the slot that the next element shifted into. Without it, that
    // element would skip its update.
    for(int i = 0; i<effects.size(); i++) {
      t = (Bullet)effects.get(i);
      t.update();
      if (t.age >= t.life) {
        effects.remove(t);
        i--;
      }
    }

    // Every live shot leaves a rising trail particle each tick, placed at its position after the
    // update.
    for(int i = 0; i<shots.size(); i++) {
      s = (Bullet2)shots.get(i);
      s.update();
      if (skillId == 234 && !Config.liteMode) {
        t = new Bullet();
        t.x = s.x;
        t.y = s.y;
        t.life = 3;
        t.frame = 1;
        effects.add(t);
      }
      t = new Bullet();
      t.x = s.x;
      t.y = s.y;
      t.vx = 0;
      t.vy = -MathUtil.randomRange(1,3);
      t.life = MathUtil.randomRange(3,6);
      effects.add(t);

      // On arrival the shot is removed only after its impact effects are spawned at its last
      // position.
      if (s.step >= s.steps) {
        setDelayedSpeed(5,6,12,true);
        Camera.shake = MathUtil.randomRange(6,12);
        Effects2.spawn((short)18,0,s.x,s.y,direction,host);
        Effects2.spawn((short)63,0,s.x,s.y,direction,host);
        Effects2.spawn((short)110,0,s.x,s.y,direction,host);
        shots.remove(s);
        i--;
      }
    }

    if (tick <= 5 && MathUtil.random(3) == 0) {
      t = new Bullet();
      t.x = originX+MathUtil.randomSpread(15);
      t.y = originY+MathUtil.random(20);
      t.vx = MathUtil.randomSpread(3);
      t.vy = -MathUtil.randomRange(3,7);
      t.life = MathUtil.randomRange(6,10);
      effects.add(t);
    }

    if (tick == 8 && !isTargetGone(1))
      gameState.visible = false;

    if (tick == 10 && !isTargetGone(1))
      gameState.acting = true;


    // && binds tighter than ||, so ticks 15 and 20 always fire a volley, while ticks 12 and 17
    // fire only for skill 234 outside lite mode.
    if (tick == 15 || tick == 20 || (tick == 12 || tick == 17) && skillId == 234 && !Config.liteMode) {
      // shots start from one point above and behind the origin
      int sx = originX-(facing*40)+MathUtil.randomSpread(30);
      int sy = originY-160+MathUtil.randomSpread(20);
      for(int i = 0; i<stage.size(); i++) {
        SpawnEntry t2 = (SpawnEntry)stage.get(i);
        if (t2 == null)
          continue;

        Actor a2 = Actor.lookup((int)t2.type,t2.id);
        if (a2 == null)
          continue;

        s = new Bullet2();
        // The per-target jitter keeps shots from converging on a single pixel.
        int tx = MathUtil.randomSpread(15);
        int ty = MathUtil.randomSpread(10);
        s = aim(a2.x+tx-sx,a2.y+ty-sy,s,sx,sy,a2.x+tx,a2.y+ty);

        shots.add(s);
      }
    }

    if (tick == 26 && !isTargetGone(1)) {
      gameState.elevation = 0;
      gameState.acting = false;
      gameState.visible = true;
    }

    // Disposal waits for both lists to drain, so shots and particles still in flight finish after
    // duration.
    if ((tick >= duration) && shots.size() == 0 && effects.size() == 0) { dispose(); }
  }

  private void updateStageB() {
    Bullet t = null;
    Bullet2 s = null;

    for(int i = 0; i<effects.size(); i++) {
      t = (Bullet)effects.get(i);
      t.update();
      if (t.age >= t.life) {
        effects.remove(t);
        i--;
      }
    }

    for(int i = 0; i<shots.size(); i++) {
      s = (Bullet2)shots.get(i);
      s.update();
      t = new Bullet();
      t.x = s.x;
      t.y = s.y;
      t.vx = 0;
      t.vy = -MathUtil.randomRange(1,3);
      t.life = MathUtil.randomRange(3,6);
      effects.add(t);

      if (s.step >= s.steps) {
        setDelayedSpeed(5,5,10,false);
        Effects2.spawn((short)18,0,s.x,s.y,direction,host);
        shots.remove(s);
        i--;
      }
    }

    if (tick <= 7 && MathUtil.random(4) == 0) {
      t = new Bullet();
      t.x = originX+MathUtil.randomSpread(15);
      t.y = originY+MathUtil.random(20);
      t.vx = MathUtil.randomSpread(3);
      t.vy = -MathUtil.randomRange(3,7);
      t.life = MathUtil.randomRange(6,10);
      effects.add(t);
    }

    if (tick == 9 && !isTargetGone(1))
      gameState.visible = false;

    if (tick == 11 && !isTargetGone(1))
      gameState.acting = true;


    if (tick == 15) {
      // shots fall straight down onto each target
      int sy = originY-160+MathUtil.randomSpread(20);
      for(int i = 0; i<stage.size(); i++) {
        SpawnEntry t2 = (SpawnEntry)stage.get(i);
        if (t2 == null)
          continue;

        Actor a2 = Actor.lookup((int)t2.type,t2.id);
        if (a2 == null)
          continue;

        s = new Bullet2();
        int tx = MathUtil.randomSpread(15);
        int ty = MathUtil.randomSpread(10);
        // The start x is the target's own x, so the x delta is just the jitter tx and each shot
        // drops almost vertically.
        s = aim(a2.x+tx-a2.x,a2.y+ty-sy,s,a2.x,sy,a2.x+tx,a2.y+ty);

        shots.add(s);
      }
    }

    if (tick == 18 && !isTargetGone(1)) {
      gameState.elevation = 0;
      gameState.acting = false;
      gameState.visible = true;
    }

    if ((tick >= duration) && shots.size() == 0 && effects.size() == 0) { dispose(); }
  }

  private void updateStageC() {
    Bullet t = null;
    Bullet2 s = null;
    for(int i = 0; i<effects.size(); i++) {
      t = (Bullet)effects.get(i);
      t.age++;
      // Each frame shows for two ticks. With frameCount 4, an effect is removed once age reaches
      // 8.
      if (t.age/2 >= renderer.frameCount) {
        effects.remove(t);
        i--;
      }
    }

    for(int i = 0; i<shots.size(); i++) {
      s = (Bullet2)shots.get(i);
      s.update();

      // A trail marker is dropped only on even ticks.
      if (tick%2==0) {
        t = new Bullet();
        t.x = s.x;
        t.y = s.y;
        effects.add(t);
      }

      if (s.step == s.steps) {
        Effects2.spawn((short)18,0,s.x,s.y,direction,host);
        shots.remove(s); i--;}
    }

    if (tick == 8) {
      for(int i = 0; i<stage.size(); i++) {
        SpawnEntry t2 = (SpawnEntry)stage.get(i);
        if (t2 == null)
          continue;

        Actor a2 = Actor.lookup((int)t2.type,t2.id);
        if (a2 == null)
          continue;

        s = new Bullet2();
        // Shots aim at the vertical middle of each target, half its height above its y.
        s = aim(a2.x-originX,a2.y-(a2.height/2)-originY,s,originX,originY,a2.x,a2.y-(a2.height/2));
        shots.add(s);
      }
    }

    if ((tick >= duration) && shots.size() == 0 && effects.size() == 0) { dispose(); }
  }

  private void updateIntro() {
    if (tick == 3 && !isTargetGone(1)) {
      int px = 20;
      // direction 0 mirrors the spawn to the other side of the origin.
      if (direction == 0) { px = -20; }
      Effects2.spawn((short)72,2,originX+px,gameState.y-(gameState.height/2),direction,host);
    }

    if (tick >= duration) {
      if (!isTargetGone(1))
        gameState.struck = true;

      Effects2.spawn((short)1,0,destX+MathUtil.randomSpread(15),destY+MathUtil.randomSpread(15),direction,host);

      dispose();
    }
  }

  private void updateFinale() {

    if (tick == 16) {
      for(int i = 0; i<stage.size(); i++) {
        SpawnEntry t2 = (SpawnEntry)stage.get(i);
        if (t2 == null)
          continue;

        Actor a2 = Actor.lookup((int)t2.type,t2.id);
        if (a2 == null)
          continue;

        Effects2.spawn((short)63,0,a2.x,a2.y,direction,host);
        Effects2.spawn((short)59,0,a2.x,a2.y,direction,host);

        strike(1,a2);
      }
      Camera.shake = 10;
      if (!isTargetGone(1)) {
        gameState.y+=4;
      }
    }

    if ((tick >= duration)) { dispose(); }
  }

  private void updateExplosions() {
    // The explosion loop sits inside this if, so it runs only on ticks at or past duration, and in
    // the same call as dispose().
    if (tick >= duration) { dispose();

    for(int i = 0; i<stage.size(); i++) {
      SpawnEntry t2 = (SpawnEntry)stage.get(i);
      if (t2 == null)
        continue;

      Actor a2 = Actor.lookup((int)t2.type,t2.id);
      if (a2 == null)
        continue;

      // The height of the burst is random within the lower three quarters of the target, lifted by
      // 10. Height 40 gives a range of 0–30.
      Effects2.spawn((short)4,0,a2.x+MathUtil.randomSpread(15),a2.y-MathUtil.randomRange(0,(a2.height/4)*3)-10,direction,host);
      strike(1,a2);
    }
    return;}
  }

  private void updatePlayerAttack() {
    Bullet t = null;
    Bullet2 s = null;

    for(int i = 0; i<effects.size(); i++) {
      t = (Bullet)effects.get(i);
      t.update();
      if (t.age >= t.life) { effects.removeAt(i); i--; }
    }

    for(int i = 0; i<shots.size(); i++) {
      s = (Bullet2)shots.get(i);
      s.update();
      // The trail is spawned on even steps only.
      if ((s.step%2==0)) {
        t = new Bullet(s.x,s.y);
        t.life = 4;
        effects.add(t);
      }

      if (s.step >= s.steps) {shots.removeAt(i); i--; }
    }
    if (tick == 9 && !isTargetGone(2)) {

      if (skillId == 235 && !Config.liteMode) {
        // rx and ry must be read before gameState is moved below, because the trail shot starts
        // from the old position.
        int rx = target.x-(facing*48)-gameState.x; int ry = target.y-gameState.y;
        // This shot works in positions multiplied by 10. A start x of 35 is passed as 350.
        s = new Bullet2(gameState.x*10,gameState.y*10);
        aim(rx*10,ry*10,s,gameState.x*10,gameState.y*10,(target.x-(facing*48))*10,target.y);
        shots.add(s);
      }
      // The actor lands 48 units on the rear side of the target. With facing 1, that is target.x -
      // 48.
      gameState.x = target.x-(facing*48);
      gameState.y = target.y;
    }

    if (tick == 12 && !isTargetGone(1))
      gameState.acting = false;

    if (tick == 15) {
      if (!isTargetGone(2)) {
        setDelayedSpeed(10,5,10,true);
        // Several entries get per-target effects and a light strike. A single entry gets a denser
        // cluster on target instead.
        if (stage.size() > 1) {
          for(int i = 0; i<stage.size(); i++) {
            SpawnEntry t2 = (SpawnEntry)stage.get(i);
            if (t2 == null)
              continue;

            Actor a2 = Actor.lookup((int)t2.type,t2.id);
            if (a2 == null)
              continue;

            // These effects are hosted on each struck actor rather than on host.
            Effects2.spawn((short)63,0,a2.x+10,a2.y,direction,a2);
            Effects2.spawn((short)98,0,a2.x,a2.y+5,direction,a2);
            Effects2.spawn((short)110,0,a2.x,a2.y+5,direction,a2);
            Effects2.spawn((short)108,5,a2.x,a2.y-(a2.height/2),direction,a2);

            strike(1,a2);
          }
        }
        else {
          Effects2.spawn((short)63,0,target.x,target.y,direction,host);
          Effects2.spawn((short)63,0,target.x-10,target.y,direction,host);
          Effects2.spawn((short)63,0,target.x+10,target.y,direction,host);
          Effects2.spawn((short)98,0,target.x,target.y+5,direction,host);
          Effects2.spawn((short)59,0,target.x,target.y+5,direction,host);
          Effects2.spawn((short)110,0,target.x,target.y+5,direction,host);
          Effects2.spawn((short)108,5,target.x,target.y-(target.height/2),direction,host);
        }
        if (skillId == 235 && !Config.liteMode) {
          Effects2.spawn((short)54,10,target.x,target.y,direction,host);
        }
      }

      strike(2,target);
    }

    if (tick >= duration) {
      if (!isTargetGone(1))
        gameState.acting = false;
      dispose();
    }
  }

  private void updateBurstShots() {
    Bullet t = null;

    // Spawning stops three ticks before duration so the particles can drain before disposal.
    if (tick%2 == 0 && tick <= duration-3) {
      t = new Bullet(originX+MathUtil.randomSpread(10),originY+10+MathUtil.randomSpread(10));
      t.vx = MathUtil.randomSpread(3);
      t.vy = -MathUtil.randomRange(3,5);
      t.life = MathUtil.randomRange(10,14);
      shots.add(t);
    }

    if (tick >= duration && shots.size() == 0)
      dispose();

    for(int i = 0; i<shots.size(); i++) {
      t = (Bullet)shots.get(i);
      t.update();

      if (t.age >= t.life) { shots.remove(t); i--; }
    }

    if (tick == 13 && !isTargetGone(1)) {
      int type = 1;
      if (skillId == 236 && !Config.liteMode) { type = 11; }
      Effects2.spawn((short)54,type,gameState.x,gameState.y-(gameState.height/2),direction,host);
    }

    if (tick == 15) {
      for(int i = 0; i<stage.size(); i++) {
        SpawnEntry t2 = (SpawnEntry)stage.get(i);
        if (t2 == null)
          continue;

        Actor a2 = Actor.lookup((int)t2.type,t2.id);
        if (a2 == null)
          continue;

        Effects2.spawn((short)63,0,target.x,target.y,direction,host);
        Effects2.spawn((short)99,0,a2.x,a2.y,direction,host);
        Effects2.spawn((short)59,0,a2.x,a2.y,direction,host);

        strike(1,a2);
      }
    }

  }

  private void updateFlash() {
    if (tick == 5 && !isTargetGone(2)) {
      Effects2.spawn((short)57,0,target.x,target.y-(target.height/2),direction,host);
      strike(1,target);
    }

    if (tick == 8)
      shiftX = 0;

    if (tick >= duration) { dispose(); }
  }

  private void updateSpawnWave() {
    // The first wave is tick 12, then every third tick. A null or missing entry still uses up its
    // wave.
    if (tick > 10 && tick%3==0) {
      int type = 0;
      if (skillId == 240) { type = 1; }
      if (shotIndex < stage.size()) {

        // one target per wave
        SpawnEntry t2 = (SpawnEntry)stage.get(shotIndex);
        shotIndex++;
        Actor a2;
        if (t2 != null && (a2 = Actor.lookup((int)t2.type,t2.id)) != null) {
          Effects2.spawn((short)113,type,a2.x,a2.y,direction,host);
          strike(2,a2);
        }
      }
      else if (MathUtil.random(2) == 0) {
        Effects2.spawn((short)113,type,target.x+MathUtil.randomSpread(160),target.y+MathUtil.randomSpread(80),direction,host);
      }

      setDelayedSpeed(3,5,10,false);
    }

    if (tick >= duration) { dispose(); }
  }

  private void updateEffectRings() {
    // Returning here means the final tick strikes nobody. Strikes land only on every fourth tick
    // before duration.
    if (tick >= duration) { dispose(); return; }
    if (tick%4 == 0) {
      for(int i = 0; i<stage.size(); i++) {
        SpawnEntry t2 = (SpawnEntry)stage.get(i);
        if (t2 == null)
          continue;

        Actor a2 = Actor.lookup((int)t2.type,t2.id);
        if (a2 == null)
          continue;

        strike(1,a2);
        if (!isTargetGone(2))
          Effects2.spawn((short)1,0,a2.x+MathUtil.randomSpread(10),a2.y-(a2.height/2)+MathUtil.randomSpread(10),direction,host);
      }
    }
  }

  private void updateAimedShots() {
    Bullet2 s = null;
    for(int i = 0; i<shots.size(); i++) {
      s = (Bullet2)shots.get(i);
      s.update();
      // The strike fires only on the single step equal to steps. The shot then lingers six more
      // steps before removal.
      if (s.step == s.steps) {
        Effects2.spawn((short)1,0,s.x+MathUtil.randomSpread(10),s.y+MathUtil.randomSpread(10),direction,host);
        strike(1,s.target);
      }
      if (s.step >= s.steps+6)  { shots.remove(s); i--; }
    }

    if (tick == 2) {
      for(int i = 0; i<stage.size(); i++) {
        SpawnEntry t2 = (SpawnEntry)stage.get(i);
        if (t2 == null)
          continue;

        Actor a2 = Actor.lookup((int)t2.type,t2.id);
        if (a2 == null)
          continue;

        s = new Bullet2();
        s.x = originX;
        s.y = originY;
        s = aimAt(a2.x-s.x,a2.y-(a2.height/2)-s.y,s);
        s.target = a2;
        s.facing = 0;
        // facing is 2 when the target lies right of the origin, otherwise 0.
        if (originX < a2.x) { s.facing = 2; }
        shots.add(s);
      }
    }

    if (tick >= duration && shots.size() == 0) { dispose(); }
  }

  private void updateCharge() {
    if (!isTargetGone(1)) {
      // Velocity is applied for ticks 4–10 inclusive, seven ticks, and zeroed on all other ticks.
      if (tick >= 4 && tick <= 10) { gameState.velocityX = (speed*facing); }
      else { gameState.velocityX = 0; }
    }

    if (tick >= duration) {
      if (!isTargetGone(2))
        Effects2.spawn((short)10,0,target.x,target.y-target.elevation-(target.height/2),direction,host);
      dispose();
    }
  }

  private void updateParticleBurst() {
    Bullet t = null;
    for(int i = 0; i<shots.size(); i++) {
      t = (Bullet)shots.get(i);
      t.update();

      // frame grows, holds, then shrinks towards the end of life
      if (t.age < 4) { t.frame = t.age/2; }
      else if (t.age >= 4 && t.age <= t.life-2) { t.frame = 2; }
      else { t.frame = t.life-t.age; }
      // With life 30 the frame by age is 0,0,1,1, then 2 up to age 28, then 1 at age 29, and 0 at
      // age 30, when it is removed.
      if (t.age >= t.life)  { shots.removeAt(i); i--; }
    }

    if (tick == 2) {
      for(int i = 0; i<stage.size(); i++) {
        SpawnEntry t2 = (SpawnEntry)stage.get(i);
        if (t2 == null)
          continue;

        Actor a2 = Actor.lookup((int)t2.type,t2.id);
        if (a2 == null)
          continue;

        t = new Bullet();
        t.x = a2.x;
        t.y = a2.y+4;
        t.life = 30+MathUtil.random(12);

        Effects2.spawn((short)10,0,a2.x,a2.y-a2.elevation-(a2.height/2),direction,host);

        shots.add(t);
      }

      // Four extra particles are scattered within ±160 x and ±80 y of the target.
      if (target != null) {
        for(int i = 0; i<4; i++) {
          t = new Bullet();
          t.x = target.x+MathUtil.randomSpread(160);
          t.y = target.y+4+MathUtil.randomSpread(80);
          t.life = 30+MathUtil.random(12);
          shots.add(t);
        }
      }
    }

    if (tick >= duration && shots.size() == 0) { dispose(); }
  }

  private void updateLaser() {
    // If the target is gone at tick 10, shiftX keeps whatever value it already had.
    if (tick == 10 && !isTargetGone(2))
      shiftX = facing*speed;

    if (tick == 15) {
      // Beams end at originX + shiftX*20. With facing 1 and speed 6 that is 120 ahead. The four
      // rows are 10 apart, and each starts 10 further along facing.
      Effects2.spawnBeam((short)62,0,originX,originY-30,originX+(shiftX*20),originY-30,direction,host);
      Effects2.spawnBeam((short)62,0,originX+(10*facing),originY-20,originX+(shiftX*20),originY-20,direction,host);
      Effects2.spawnBeam((short)62,0,originX+(20*facing),originY-10,originX+(shiftX*20),originY-10,direction,host);
      Effects2.spawnBeam((short)62,0,originX+(30*facing),originY,originX+(shiftX*20),originY,direction,host);
    }

    // The phases are -1 before tick 10, 0 for 10–13, 1 for 14–29, and 2 for 30–34. After that,
    // phase is left unchanged.
    if (tick < 10)
      phase = -1;
    else if (tick < 14)
      phase = 0;
    else if (tick < 30)
      phase = 1;
    else if (tick < 35)
      phase = 2;

    if (tick >= duration) {
      // Strikes are applied after dispose() on the final tick.
      dispose();

      for(int i = 0; i<stage.size(); i++) {
        SpawnEntry t2 = (SpawnEntry)stage.get(i);
        if (t2 == null)
          continue;

        Actor a2 = Actor.lookup((int)t2.type,t2.id);
        if (a2 == null)
          continue;

        strike(2,a2);
      }
      return;

    }
  }

  private void updateDebris() {
    // The acting flag holds for ticks 2–25.
    if (tick > 1 && tick < 26)
      gameState.acting = true;
    else
      gameState.acting = false;

    Bullet t2 = null;

    for(int i = 0; i<effects.size(); i++) {
      t2 = (Bullet)effects.get(i);
      t2.update();

      if (phase == 1)
        t2.frame = MathUtil.random(2);

      if (t2.age >= t2.life) {
        effects.remove(t2); i--;}
    }

    for(int i = 0; i<shots.size(); i++) {
      t2 = (Bullet)shots.get(i);
      t2.update();
      if (skillId == 241) {
        Bullet t3;
        t3 = new Bullet(t2.x,t2.y);

        if (phase == 1) {
          t3.x = t2.x+t2.vx+MathUtil.randomSpread(5);
          t3.y = t2.y+t2.vy+5+MathUtil.randomSpread(15);
          t3.life = 10;
          t3.vx = MathUtil.randomSpread(2);
          t3.vy = -MathUtil.randomBetween(2,5);
          Bullet t4 = new Bullet(t2.x+t2.vx+MathUtil.randomSpread(5),t2.y+t2.vy+5+MathUtil.randomSpread(15));
          t4.life = 10;
          t4.vx = MathUtil.randomSpread(2);
          t4.vy = -MathUtil.randomBetween(2,5);
          effects.add(t4);
        }
        else {
          t3.life = 3;
          t3.frame = MathUtil.random(3);
        }
        effects.add(t3);
      }

      // The downward speed grows by 1 per step up to age 10 and by 2 per step after that.
      if (t2.age > 10)
        t2.vy-=2;
      else
        t2.vy--;
      if (t2.age == 10 && !isTargetGone(2)) {
        if (phase == 1) {
          Effects2.spawn((short)118,0,target.x,target.y-(target.height/2),direction,host);
          Effects2.spawn((short)54,0,target.x,target.y-(target.height/2),direction,host);
        }
        else
          Effects2.spawn((short)1,0,target.x,target.y-(target.height/2),direction,host);
        strike(2,target);
      }
      if (t2.age >= t2.life) {
        shots.remove(t2); i--;}
    }

    if (tick == 4) {
      t2 = new Bullet();
      int x = destX; int y = destY;

      if (!isTargetGone(2)) {
        x = target.x;
        y = target.y-(target.height/2);
      }
      // The debris starts 240 to the rear on the facing side and moves 24 per step. 240 is 24 ×
      // 10, the age at which the strike below fires.
      t2.x = x-(facing*240);

      t2.vx = 24*facing;
      t2.y = y-55;
      t2.vy = 9;
      t2.direction = direction;
      t2.life = 20;

      shots.add(t2);
    }

    if (tick >= duration && shots.size() == 0) { dispose(); }
  }

  private void updateMissiles() {
    Bullet t = null;

    for(int i = 0; i<shots.size(); i++) {
      t = (Bullet)shots.get(i);
      t.update();
      if (t.age >= t.life)  { shots.removeAt(i); i--; }
    }

    // Firing ticks are the even ticks from 12 up to duration - 1.
    if (tick > 10 && tick < duration && tick%2==0) {
      if (shotIndex < stage.size()) {
        // When shotIndex is 0 here, this pass advances it once per entry and consumes every entry,
        // so all targets are struck together on the first firing tick (12). Later ticks take the
        // else branch.
        for(int i = 0; i<stage.size(); i++) {
          SpawnEntry t2 = (SpawnEntry)stage.get(shotIndex);
          if (t2 == null) { shotIndex++; continue; }

          Actor a2 = Actor.lookup((int)t2.type,t2.id);
          if (a2 == null) { shotIndex++; continue; }

          t = new Bullet();
          // Positions and velocities here are multiplied by 10. A target at x 20 starts at 200.
          t.x = a2.x*10;
          t.y = (a2.y+4)*10;
          t.vx = MathUtil.randomSpread(30);
          t.vy = MathUtil.randomSpread(30);
          t.life = 15+MathUtil.random(6);

          Effects2.spawn((short)10,0,a2.x,a2.y-a2.elevation-(a2.height/2),direction,host);
          strike(2,a2);
          shots.add(t);
          shotIndex++;
        }
      }
      else {
        t = new Bullet();
        t.x = (target.x+MathUtil.randomSpread(100))*10;
        t.y = (target.y+MathUtil.randomSpread(80))*10;
        t.vx = MathUtil.randomSpread(30);
        t.vy = MathUtil.randomSpread(30);
        t.life = 10+MathUtil.random(6);
        shots.add(t);
      }
    }

    if (tick >= duration && shots.size() == 0) { dispose(); }
  }
}
