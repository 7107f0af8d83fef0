package game7;

import game7.com.silvershield.haitacVN.ObjectList;

public final class StageScript extends Actor2 {

    private int shotIndex;
    private int[][] offsets;
    private Actor target;
    private ObjectList shots;
    private ObjectList effects;

    private void updateSpiralPhase() {
        // Shakes the owner, then fires scattered bullet lines and blinks it around the origin.
        if (tick >= duration && this.shots.size() == 0 || this.isTargetGone(1)) {
            if (!this.isTargetGone(1))
                owner.hidden = false;
            this.dispose();
        }
        // Ticks 0 and 4 put the owner 3 right of posX, and ticks 2 and 8 put it 3 left. Ticks in
        // between keep the last position.
        if (tick <= 8) {
            if (tick == 0 || tick == 4)
                owner.x = posX + 3;
            if (tick == 2 || tick == 8)
                owner.x = posX - 3;
        } else if (tick < duration) {
            // The first line is kind 0 at tick 10; after that, each 4th tick (12, 16, ...) uses a
            // random kind.
            if (tick == 10) {
                this.spawnBullets(0, originX + MathUtil.spread(30), originY - 10 + MathUtil.spread(30), MathUtil.range(2, 5));
                this.spawnWave(0, this.target);
            } else if (tick % 4 == 0) {
                this.spawnBullets(MathUtil.nextInt(4), originX + MathUtil.spread(30), originY - 10 + MathUtil.spread(30), MathUtil.range(2, 5));
                this.spawnWave(0, this.target);
            }
            // A hidden owner reappears when nextInt(5) gives 0. A visible one hides when
            // nextInt(3) gives 0 and jumps to a random spot near the origin.
            if (owner.hidden) {
                if (MathUtil.nextInt(5) == 0)
                    owner.hidden = false;
            } else if (MathUtil.nextInt(3) == 0) {
                owner.hidden = true;
                owner.x = originX + MathUtil.spread(30);
                owner.y = originY + MathUtil.spread(30);
            }
            if (MathUtil.nextInt(5) == 0) {
                Bullet temp;
                temp = new Bullet();
                temp.x = originX + MathUtil.spread(30);
                temp.y = originY + MathUtil.spread(30);
                temp.frame = 4;
                temp.lifetime = 3;
                temp.facing = MathUtil.nextInt(2) == 0 ? 0 : 2;
                this.shots.add(temp);
                this.setDelayedSpeed(3, 5, 10, false);
            }
        }
        // One last shot appears at the start point two ticks before the owner is put back there.
        if (tick == duration - 2) {
            Bullet temp;
            temp = new Bullet();
            temp.x = startX;
            temp.y = startY;
            temp.frame = 4;
            temp.lifetime = 2;
            temp.facing = this.direction;
            this.shots.add(temp);
        }
        if (tick == duration) {
            owner.hidden = false;
            owner.x = startX;
            owner.y = startY;
        }
        int i = 0;
        int j = this.shots.size();
        // Removing a shot shifts later ones down a slot, so i and the bound both step back.
        // Without this, the shot after a removed one would miss its update for the tick.
        while (i < j) {
            Bullet temp;
            temp = (Bullet) this.shots.get(i);
            temp.update();
            if (temp.age >= temp.lifetime) {
                this.shots.remove(temp);
                i--;
                j--;
            }
            i++;
        }

    }

    private void spawnBullets(int kind, int x, int y, int count) {
        // Spawns a line of count bullets at (x, y); kind selects layout, speed and frame.
        int i0;
        // Kind 0 lays the line along x, at x + 7i for direction 2 and x - 7i otherwise; count 3
        // gives offsets 0, 7, 14. Kinds 1..3 stack vertically 7 apart. Kinds 2 and 3 differ only
        // in frame. Kinds outside 0..3 add nothing.
        if (kind == 0) {
            for (i0 = 0; i0 < count; ++i0) {
                Bullet temp1;
                temp1 = new Bullet();
                temp1.y = y;
                if (this.direction == 2)
                    temp1.x = x + i0 * 7;
                else
                    temp1.x = x - i0 * 7;
                temp1.velocityY = -7;
                temp1.frame = 2;
                temp1.lifetime = 5;
                temp1.facing = MathUtil.nextInt(2) == 0 ? 0 : 2;
                this.shots.add(temp1);
            }
        } else if (kind == 1) {
            for (i0 = 0; i0 < count; ++i0) {
                Bullet temp1;
                temp1 = new Bullet();
                temp1.y = y + i0 * 7;
                temp1.x = x;
                // Kind 1 always moves left at 5, whatever the direction.
                temp1.velocityX = -5;
                temp1.frame = 3;
                temp1.lifetime = 5;
                temp1.facing = MathUtil.nextInt(2) == 0 ? 0 : 2;
                this.shots.add(temp1);
            }
        } else if (kind == 2) {
            for (i0 = 0; i0 < count; ++i0) {
                Bullet temp1;
                temp1 = new Bullet();
                temp1.y = y + i0 * 7;
                temp1.x = x;
                temp1.velocityX = -3;
                if (this.direction == 0)
                    temp1.velocityX = 3;
                temp1.frame = 0;
                temp1.lifetime = 4;
                temp1.facing = MathUtil.nextInt(2) == 0 ? 0 : 2;
                this.shots.add(temp1);
            }
        } else if (kind == 3) {
            for (i0 = 0; i0 < count; ++i0) {
                Bullet temp1;
                temp1 = new Bullet();
                temp1.y = y + i0 * 7;
                temp1.x = x;
                temp1.velocityX = -3;
                if (this.direction == 0)
                    temp1.velocityX = 3;
                temp1.frame = 1;
                temp1.lifetime = 4;
                temp1.facing = MathUtil.nextInt(2) == 0 ? 0 : 2;
                this.shots.add(temp1);
            }
        }

    }

    private void updateBurstPhase() {
        // Lunges forward, fires a short bullet line and lifts owner and target.
        int offset;
        int j3;
        int i4;
        if (tick == 2) {
            if (this.direction == 2)
                offset = -14;
            else
                offset = 14;
            // Tick 2 puts posX 14 behind the origin, and tick 5 adds 14 back, so from tick 5 on
            // posX equals originX. Example for direction 2: originX - 14, then originX.
            posX = originX + offset;
            posY = originY - owner.height / 2;
            owner.x = posX;
            owner.y = originY;
        }
        if (tick == 4)
            owner.hidden = false;
        if (tick == 5) {
            if (this.direction == 2)
                offset = 14;
            else
                offset = -14;
            posX += offset;
            for (j3 = 0; j3 < 3; ++j3) {
                Bullet temp2;
                temp2 = new Bullet();
                temp2.y = posY;
                if (this.direction == 2)
                    temp2.x = posX + j3 * 7;
                else
                    temp2.x = posX - j3 * 7;
                temp2.velocityY = -10;
                temp2.frame = 2;
                temp2.lifetime = 5;
                this.shots.add(temp2);
            }
        }
        if (tick > 5) {
            if (tick < 11) {
                // Over ticks 6..10 the owner rises 0..40 in steps of 10 and the target 0..48 in
                // steps of 12. Both then hold at 50 and 60 through tick 14.
                owner.lift = 10 * (tick - 6);
                this.target.lift = 12 * (tick - 6);
            } else if (tick < 15) {
                owner.lift = 50;
                this.target.lift = 60;
                owner.velocityX = -5;
                if (this.direction == 0)
                    owner.velocityX = 5;
            }
        }
        if (tick == 8)
            this.spawnWave(0, this.target);
        int i1 = 0;
        int j1 = this.shots.size();
        while (i1 < j1) {
            Bullet temp2;
            temp2 = (Bullet) this.shots.get(i1);
            temp2.update();
            if (temp2.age >= temp2.lifetime) {
                this.shots.remove(temp2);
                i1--;
                j1--;
            }
            ++i1;
        }
        if (tick == 13) {
            this.spawnWave(1, this.target);
            for (i4 = 0; i4 < 3; ++i4) {
                Bullet temp3;
                temp3 = new Bullet();
                // At tick 13 owner.lift is 50, so the three rows start 50 above posY and sit 7
                // apart.
                temp3.y = posY - owner.lift + i4 * 7;
                temp3.x = posX;
                temp3.velocityX = -3;
                if (this.direction == 0)
                    temp3.velocityX = 3;
                temp3.frame = 0;
                temp3.lifetime = 4;
                this.shots.add(temp3);
            }
        }
        // Disposal waits for every bullet to expire; the owner's lift is cleared only then.
        if (tick >= duration && this.shots.size() == 0) {
            this.setDelayedSpeed(3, 5, 10, false);
            owner.lift = 0;
            this.dispose();
        }

    }

    private void updateChargePhase() {
        // Raises the owner, drops it at the origin and hits the target.
        if (tick <= duration && !this.isTargetGone(1)) {
            if (tick < 5) {
                // Lift climbs 0, 40, 80, 120, 160 over ticks 0..4. Tick 5 resets it to 100, just
                // before the drop at tick 6.
                owner.lift = 40 * tick;
                owner.velocityX = this.speedX;
            } else if (tick < 8)
                owner.hidden = true;
            if (tick == 5) {
                owner.x = originX;
                owner.velocityX = 0;
                owner.lift = 100;
            }
            if (tick == 6) {
                this.setDelayedSpeed(2, 5, 10, false);
                owner.lift = 0;
                this.spawnWave(1, this.target);
                Effects2.spawn((short) 1, 0, originX + MathUtil.spread(5),
                        this.target.y - this.target.height / 2 + MathUtil.spread(5), this.direction, this.effectGroup);
                Effects2.spawn((short) 90, 0, originX, this.target.y + 10, this.direction, this.effectGroup);
            }
        } else {
            // Unless the target is gone, the owner is anchored at posX and shown again. The final
            // hit is sent either way.
            if (!this.isTargetGone(1)) {
                owner.anchorX = posX;
                owner.hidden = false;
                owner.lift = 0;
            }
            this.spawnWave(0, this.target);
            this.dispose();
        }
    }

    private void updateWavePhase() {
        // Hops the owner, then turns it around and hops it again.
        if (tick > duration || this.isTargetGone(1)) {
            if (!this.isTargetGone(1)) {
                owner.anchorX = posX;
                owner.lift = 0;
                owner.velocityX = 0;
            }
            this.dispose();
        }
        // First hop: lift 0, 10, 20 over ticks 0..2, then 30, 20, 10 over ticks 3..5, landing at
        // tick 6.
        if (tick < 3) {
            owner.lift = 10 * tick;
            owner.velocityX = this.speedX;
        } else if (tick < 6) {
            owner.lift = 10 * (6 - tick);
            owner.velocityX = this.speedX;
        }
        if (tick == 6) {
            owner.lift = 0;
            owner.velocityX = 0;
        }
        // Facing is flipped, and speedX is set from the new facing: 0 gives -20, otherwise 20.
        if (tick == 17) {
            owner.facing = owner.facing == 0 ? 2 : 0;
            this.speedX = 20;
            if (owner.facing == 0)
                this.speedX = -20;
            this.spawnWave(0, this.target);
        }
        if (tick == 8 || tick == 13) {
            Effects2.spawn((short) 1, 0, originX + MathUtil.spread(5),
                    this.target.y - this.target.height / 2 + MathUtil.spread(5),
                    this.direction, this.effectGroup);
        }
        // Second hop: lift 5..20 over ticks 18..21, then 15, 10, 5, 0 over ticks 22..25.
        if (tick > 17) {
            if (tick < 22) {
                owner.lift = 5 * (tick - 17);
                owner.velocityX = this.speedX;
            } else if (tick < 26) {
                owner.lift = 5 * (25 - tick);
                owner.velocityX = this.speedX;
            }
        }
    }

    private void updateTargetedShots() {
        // Fires one trailing shot at every listed target; each arrival plays a hit effect.
        int i;
        int j;
        Bullet2 temp;
        Bullet temp3;
        Bullet temp2;
        SpawnEntry spawnentry;
        Actor actor;
        i = 0;
        j = this.shots.size();
        while (i < j) {
            temp = (Bullet2) this.shots.get(i);
            // The trail is added before the shot moves, so it marks the shot's previous position.
            // The loop below gives it age 1 in this same tick and drops it at age 2, so each trail
            // shows for two ticks.
            temp3 = new Bullet(temp.x, temp.y);
            temp3.frame = MathUtil.nextInt(animation.frameCount);
            this.effects.add(temp3);
            temp.update();
            if (temp.elapsed >= temp.duration) {
                Effects2.spawn((short) 1, 0, temp.target.x + MathUtil.spread(5),
                        temp.target.y - temp.target.height / 2 + MathUtil.spread(5),
                        this.direction, this.effectGroup);
                this.shots.remove(temp);
                i--;
                j--;
            }
            ++i;
        }
        i = 0;
        j = this.effects.size();
        while (i < j) {
            temp2 = (Bullet) this.effects.get(i);
            ++temp2.age;
            if (temp2.age >= 2) {
                this.effects.remove(temp2);
                i--;
                j--;
            }
            ++i;
        }
        if (tick == 2) {
            for (i = 0; i < targetEntries.size(); ++i) {
                spawnentry = (SpawnEntry) targetEntries.get(i);
                if (spawnentry != null) {
                    actor = Actor.find((int) spawnentry.actorId, spawnentry.actorType);
                    if (actor != null) {
                        temp = new Bullet2();
                        temp = this.aimShot(actor.x - posX, actor.y - actor.height / 2 - posY, temp);
                        temp.target = actor;
                        this.shots.add(temp);
                    }
                }
            }
        }
        // Shots are made only at tick 2, so this ends once all of them have arrived.
        if (tick >= duration && this.shots.size() == 0)
            this.dispose();
    }

    private void updateSweepPhase() {
        // Lifts the owner high, drops it at the origin and hits the target.
        if (tick < duration && !this.isTargetGone(1)) {
            // Lift goes 0..280 over ticks 0..4, holds at 330 for ticks 5..10, then falls 220, 110,
            // 0 over ticks 11..13.
            if (tick < 5)
                owner.lift = 70 * tick;
            else if (tick >= 5 && tick <= 10)
                owner.lift = 330;
            else if (tick <= 13)
                owner.lift = (13 - tick) * 110;
            if (tick == 10) {
                owner.x = originX;
                owner.y = originY;
            }
            if (tick == 13) {
                this.setDelayedSpeed(3, 5, 10, false);
                owner.lift = 0;
                // The hit effect needs the target present; the effects at the origin always play.
                if (!this.isTargetGone(2))
                    Effects2.spawn((short) 1, 0, originX + MathUtil.spread(5),
                            this.target.y - this.target.height / 2 + MathUtil.spread(5), this.direction, this.effectGroup);
                Effects2.spawn((short) 9, 0, originX, originY, this.direction, this.effectGroup);
                this.spawnWave(2, this.target);
                if (this.skillId == 22)
                    Effects2.spawn((short) 45, 0, originX, originY + 20, this.direction, this.effectGroup);
            }
        } else {
            if (!this.isTargetGone(1))
                owner.anchorX = posX;
            this.dispose();
        }
    }

    private void updateBarrage() {
        // Hits the listed targets and sends a flickering bullet forward.
        int i;
        int j;
        int dx;
        Bullet temp;
        SpawnEntry spawnentry;
        Actor actor;
        if (tick == 12) {
            // With several listed targets, each one that is found is hit. Otherwise only the main
            // target is hit.
            if (targetEntries.size() > 1) {
                for (i = 0; i < targetEntries.size(); ++i) {
                    spawnentry = (SpawnEntry) targetEntries.get(i);
                    if (spawnentry != null) {
                        actor = Actor.find((int) spawnentry.actorId, spawnentry.actorType);
                        if (actor != null)
                            this.spawnWave(1, actor);
                    }
                }
            } else
                this.spawnWave(1, this.target);
            Effects2.spawn((short) 8, 0, originX, originY, this.direction, this.effectGroup);
            // Row 4 of offsets is read here and at tick 13, so offsets must have at least five
            // rows.
            temp = new Bullet(posX + this.offsets[4][0], posY + 30);
            temp.velocityX = -10;
            if (this.direction == 2)
                temp.velocityX = 10;
            temp.lifetime = 12;
            this.shots.add(temp);
        }
        if (tick == 13) {
            this.setDelayedSpeed(1, 6, 12, false);
            dx = -10;
            if (this.direction == 2)
                dx = 10;
            // The end point is dx * 12 = 120 ahead, which matches the bullet's speed of 10 and
            // lifetime of 12 set at tick 12.
            Effects2.spawn((short) 62, 0, posX + this.offsets[4][0], posY + 30,
                    posX + this.offsets[4][0] + dx * 12, posY + 30, this.direction, this.effectGroup);
        }
        i = 0;
        j = this.shots.size();
        while (i < j) {
            temp = (Bullet) this.shots.get(i);
            temp.update();
            // With a lifetime of 12, ages below 10 flicker between frames 0 and 1, and the last
            // two ticks show frame 2.
            if (temp.age < temp.lifetime - 2)
                temp.frame = MathUtil.nextInt(2);
            else
                temp.frame = 2;
            if (tick % 3 == 0)
                Effects2.spawn((short) 59, 0, temp.x, temp.y, this.direction, this.effectGroup);
            if (temp.age >= temp.lifetime) {
                this.shots.remove(temp);
                i--;
                j--;
            }
            ++i;
        }
        if (tick >= duration && this.shots.size() == 0)
            this.dispose();
    }

    private void updateHomingPhase() {
        // Throws a shot at the target that flies on past it and then returns to the caster.
        int dx;
        Bullet2 temp;
        Bullet2 temp2;
        int dy;
        if (tick >= duration && this.shots.size() == 0 || this.isTargetGone(3)) {
            // The overlay is reset only while the target remains.
            if (!this.isTargetGone(1) && owner.overlay != null)
                owner.overlay.setState((byte) 0);
            this.dispose();
        }
        if (tick == 2) {
            this.setDelayedSpeed(3, 5, 10, false);
            owner.hidden = true;
            if (owner.overlay != null)
                owner.overlay.setState((byte) 1);
            temp = new Bullet2();
            dx = this.target.x - posX;
            dy = this.target.y - this.target.height / 2 - posY;
            temp.target = this.target;
            temp = this.aimShot(dx, dy, temp);
            temp.stage = 0;
            temp.facing = this.direction;
            this.shots.add(temp);
        }
        // The bound is re-read on every pass, so a replacement shot appended below is updated in
        // the same tick. Each removal steps i back so the element that shifts into slot i is not
        // skipped.
        for (int i = 0; i < this.shots.size(); i++) {
            temp = (Bullet2) this.shots.get(i);
            temp.update();
            if (temp.elapsed >= temp.duration) {
                if (temp.stage == 2) {
                    owner.hidden = false;
                    if (owner.overlay != null)
                        owner.overlay.setState((byte) 0);
                    this.shots.remove(temp);
                    i--;
                } else if (temp.elapsed == temp.duration) {
                    Effects2.spawn((short) 8, 0, originX, originY, this.direction, this.effectGroup);
                    this.spawnWave(1, this.target);
                }
            }
            // A stage 0 shot flies for 8 ticks and is then replaced by a stage 1 shot homing from
            // its current spot to the target. After 22 ticks, stage 1 gives way to a stage 2 shot
            // back to (posX, posY), and that arrival reveals the owner.
            if (temp.stage == 0 && temp.elapsed >= 8) {
                temp2 = new Bullet2();
                dx = this.target.x - temp.x;
                dy = this.target.y - this.target.height / 2 - temp.y;
                temp2.target = this.target;
                temp2 = this.homeShot(dx, dy, temp2, temp.x, temp.y, this.target.x,
                        this.target.y - this.target.height / 2);
                temp2.stage = 1;
                temp2.facing = (this.direction == 0) ? 2 : 0;
                this.shots.add(temp2);
                this.shots.remove(temp);
                i--;
            } else if (temp.elapsed >= 22 && temp.stage == 1) {
                this.holdTicks = 20;
                temp2 = new Bullet2();
                temp2 = this.homeShot(posX - temp.x, posY - temp.y, temp2, temp.x, temp.y, posX, posY);
                temp2.stage = 2;
                temp2.facing = this.direction;
                this.shots.add(temp2);
                this.shots.remove(temp);
                i--;
            }
        }
    }

    private void updateRingPhase() {
        // Ages the bullets and hits every listed target once.
        int i;
        int j;
        Bullet temp;
        SpawnEntry spawnentry;
        Actor actor;
        // Bullets here only age; none moves or is removed.
        j = this.shots.size();
        for (i = 0; i < j; ++i) {
            temp = (Bullet) this.shots.get(i);
            ++temp.age;
        }
        if (tick == 6) {
            this.setDelayedSpeed(3, 5, 10, false);
            // Each listed target that is found gets its own effect and hit. With one or no
            // entries, the effect plays at the origin on the main target.
            if (targetEntries.size() > 1) {
                for (i = 0; i < targetEntries.size(); ++i) {
                    spawnentry = (SpawnEntry) targetEntries.get(i);
                    if (spawnentry != null) {
                        actor = Actor.find((int) spawnentry.actorId, spawnentry.actorType);
                        if (actor != null) {
                            Effects2.spawn((short) 8, 0, actor.x, actor.y - actor.height / 2, this.direction, this.effectGroup);
                            this.spawnWave(1, actor);
                        }
                    }
                }
            } else {
                Effects2.spawn((short) 8, 0, originX, originY, this.direction, this.effectGroup);
                this.spawnWave(1, this.target);
            }
        }
        if (tick >= duration)
            this.dispose();
    }

    private void updateHealPhase() {
        // Hops the owner and hits the target on landing and again later.
        if (tick >= duration || this.isTargetGone(1))
            this.dispose();
        else {
            // Lift goes 0, 10, 20 over ticks 10..12 and 30, 20, 10 over ticks 13..15. The owner
            // lands at tick 16 with the hit.
            if (tick >= 10 && tick <= 16) {
                if (tick < 13) {
                    owner.lift = 10 * (tick - 10);
                    owner.velocityX = this.speedX;
                } else if (tick < 16) {
                    owner.lift = 10 * (16 - tick);
                    owner.velocityX = this.speedX;
                }
                if (tick == 16) {
                    if (!this.isTargetGone(2))
                        Effects2.spawn((short) 25, 0, this.target.x, this.target.y - (this.target.height / 3 << 1) + 10, this.direction, this.effectGroup);
                    owner.lift = 0;
                    owner.velocityX = 0;
                    this.spawnWave(1, this.target);
                }
            }
            if (tick == 18)
                Effects2.spawn((short) 30, 0, posX, posY + 10, 200, this.direction, this.effectGroup);
            if (tick == 26) {
                if (!this.isTargetGone(2)) {
                    this.setDelayedSpeed(2, 5, 10, false);
                    Effects2.spawn((short) 25, 0, this.target.x, this.target.y - (this.target.height / 3 << 1) + 5, this.direction, this.effectGroup);
                }
                owner.lift = 0;
                owner.velocityX = 0;
                this.spawnWave(1, this.target);
            }
        }
    }

    private void updateTimedBlast() {
        // Hits the target twice and plays a lingering effect in between.
        if ((tick == 12 || tick == 27) && !this.isTargetGone(2)) {
            this.setDelayedSpeed(2, 5, 10, false);
            // Since / binds tighter than <<, (height / 3) << 1 is two-thirds of the height,
            // rounded down. A height of 60 gives 40, placing the effect 30 above target.y.
            Effects2.spawn((short) 25, 0, this.target.x, this.target.y - (this.target.height / 3 << 1) + 10, this.direction, this.effectGroup);
            this.spawnWave(0, this.target);
        }
        if (tick == 15)
            Effects2.spawn((short) 30, 0, posX, posY, 300, this.direction, this.effectGroup);
        if (tick >= duration && this.shots.size() == 0)
            this.dispose();
    }

    private void updateAimedVolleys() {
        // Alternates shots at the listed targets with random shots ahead of the caster.
        int j;
        int j0;
        Bullet2 temp1;
        Bullet2 temp3;
        int j1;
        int j2;
        int dx;
        int dy;
        // This runs on ticks 12, 16, 20 and so on, starting at the first multiple of 4 from 10.
        // Ticks divisible by 8 fire at the next listed target while any remain. The other ticks,
        // and every tick after the list is used up, fire two untargeted shots.
        if (tick >= 10 && tick < duration && tick % 4 == 0) {
            if (tick % 8 == 0 && this.shotIndex < targetEntries.size()) {
                SpawnEntry entry = (SpawnEntry) targetEntries.get(this.shotIndex);
                // The index advances even when the entry is null or its actor is not found, so
                // such entries are skipped, not retried.
                ++this.shotIndex;
                if (entry != null) {
                    Actor actor;
                    actor = Actor.find((int) entry.actorId, entry.actorType);
                    if (actor != null) {
                        temp1 = new Bullet2();
                        j0 = actor.x - posX;
                        j1 = actor.y - actor.height / 2 - posY;
                        temp1.target = actor;
                        temp1 = this.aimShot(j0, j1, temp1);
                        this.shots.add(temp1);
                    }
                }
                this.setDelayedSpeed(3, 5, 10, false);
            } else {
                for (j = 0; j < 2; ++j) {
                    temp1 = new Bullet2();
                    // Random shots aim about 120 ahead of the caster. The offset is negated for
                    // direction 0, so they always go forward.
                    dx = 120 + MathUtil.spread(30);
                    dy = MathUtil.spread(50);
                    if (this.direction == 0)
                        dx = -dx;
                    temp3 = this.aimShot(dx, dy, temp1);
                    this.shots.add(temp3);
                }
            }
        }
        j = 0;
        j2 = this.shots.size();
        while (j < j2) {
            temp1 = (Bullet2) this.shots.get(j);
            temp1.update();
            // Untargeted shots only show the impact effect; a hit needs a target.
            if (temp1.elapsed >= temp1.duration) {
                Effects2.spawn((short) 61, 0, temp1.x, temp1.y, this.direction,
                        this.effectGroup);
                if (temp1.target != null)
                    this.spawnWave(0, temp1.target);
                this.shots.remove(temp1);
                j--;
                j2--;
            }
            ++j;
        }
        if (tick >= duration && this.shots.size() == 0)
            this.dispose();
    }

    private void updateTrackingShots() {
        // Fires three shots at the target; each impact may hit it.
        int j;
        Bullet2 temp1;
        int j0;
        int j1;
        // Three shots go out, at ticks 10, 14 and 18, while the target is present.
        if ((tick == 10 || tick == 14 || tick == 18) && !this.isTargetGone(2)) {
            temp1 = new Bullet2();
            j0 = this.target.x - posX;
            j1 = this.target.y - this.target.height / 2 - posY;
            temp1 = this.aimShot(j0, j1, temp1);
            this.shots.add(temp1);
        }
        j1 = this.shots.size();
        for (j = 0; j < j1; j++) {
            temp1 = (Bullet2) this.shots.get(j);
            temp1.update();
            if (temp1.elapsed >= temp1.duration) {
                Effects2.spawn((short) 61, 0, temp1.x, temp1.y, this.direction,
                        this.effectGroup);
                // An impact hits only when nextInt(3) gives 0.
                if (MathUtil.nextInt(3) == 0)
                    this.spawnWave(0, this.target);
                this.shots.remove(temp1);
                j--;
                j1--;
            }
        }
        if (tick >= duration && this.shots.size() == 0)
            this.dispose();
    }

    private void updateDropShots2() {
        // Fires one shot at the target; its impact effect depends on the skill id.
        int j;
        Bullet2 temp1;
        int j0;
        int j1;
        int dx;
        if (tick == duration - 4 && !this.isTargetGone(2)) {
            temp1 = new Bullet2();
            j0 = this.target.x - posX;
            j1 = this.target.y - this.target.height / 2 - posY;
            temp1 = this.aimShot(j0, j1, temp1);
            this.shots.add(temp1);
        }
        j1 = this.shots.size();
        for (j = 0; j < j1; ++j) {
            temp1 = (Bullet2) this.shots.get(j);
            temp1.update();
            // The effect variant comes from the skill: 113 gives 0, 150 gives 1, and any other
            // gives 2, which plays effects 34 and 87 instead of 60.
            dx = 0;
            if (this.skillId == 150)
                dx = 1;
            else if (this.skillId != 113)
                dx = 2;
            if (temp1.elapsed >= temp1.duration) {
                if (dx < 2) {
                    Effects2.spawn((short) 60, dx, temp1.x, temp1.y, this.direction,
                            this.effectGroup);
                } else {
                    Effects2.spawn((short) 34, 0, temp1.x, temp1.y, this.direction,
                            this.effectGroup);
                    Effects2.spawn((short) 87, this.variant, temp1.x, temp1.y, this.direction,
                            this.effectGroup);
                }
                this.shots.remove(temp1);
                j--;
                j1--;
            }
        }
        if (tick >= duration && this.shots.size() == 0)
            this.dispose();
    }

    private void updateRandomBursts() {
        // Hits the target every third tick with a scattered impact effect.
        if (tick < 10 && tick % 3 == 0) {
            this.spawnWave(0, this.target);
            Effects2.spawn((short) 1, 0, originX + MathUtil.spread(15), originY + MathUtil.spread(15), this.direction, this.effectGroup);
            this.setDelayedSpeed(3, 5, 10, false);
        }
        if (tick >= duration)
            this.dispose();
    }

    private void updateWaveRows() {
        // Lines the bullets up beside the owner and pushes them on, hitting the target as they pass.
        Bullet temp1;
        if (tick == 4) {
            for (int j = 0; j < this.shots.size(); j++) {
                temp1 = (Bullet) this.shots.get(j);
                temp1.facing = 2;
            }
        }
        if (tick == 12) {
            for (int j = 0; j < this.shots.size(); j++) {
                temp1 = (Bullet) this.shots.get(j);
                if (!this.isTargetGone(1))
                    if (this.direction == 0)
                        temp1.x = owner.x + 20;
                    else
                        temp1.x = owner.x - 20;
                else
                    temp1.x = posX;
                // Rows stack 4 apart, starting 28 above owner.y: shot 0 at -28, shot 1 at -24, and
                // so on.
                temp1.y = owner.y - 28 + j * 4;
                temp1.velocityX = this.speedX;
            }
        }
        for (int j = 0; j < this.shots.size(); j++) {
            temp1 = (Bullet) this.shots.get(j);
            temp1.update();
            // Only the first shot tests proximity, and only every 4th tick, so the target is hit
            // at most once per 4 ticks while within 30 horizontally.
            if (!this.isTargetGone(2) && j == 0 && tick % 4 == 0)
                if (MathUtil.abs(temp1.x - this.target.x) < 30) {
                    Effects2.spawn((short) 1, 0, this.target.x + MathUtil.spread(5),
                            this.target.y - this.target.height / 2 + MathUtil.spread(5),
                            this.direction, this.effectGroup);
                    this.spawnWave(0, this.target);
                }
        }
        // From tick 12 the owner moves at speedX every tick until duration. At the end its
        // velocity is zeroed and its pose reset, unless the target is gone.
        if (tick >= duration) {
            if (!this.isTargetGone(1)) {
                owner.poseReset = true;
                owner.velocityX = 0;
            }
            this.dispose();
        } else if (tick >= 12 && !this.isTargetGone(1))
            owner.velocityX = this.speedX;
    }

    private void updateHomingVolleys() {
        // Fires shots at each listed target in turn, then around the main target.
        Actor actor;
        SpawnEntry spawnentry;
        Bullet2 temp;
        if (tick > 10 && tick < duration) {
            // The first volley comes at tick 12. One listed target is fired at per 4 ticks; after
            // that, shots scatter around the main target while it is present.
            if (tick % 4 == 0) {
                if (this.shotIndex < targetEntries.size()) {
                    spawnentry = (SpawnEntry) targetEntries.get(this.shotIndex);
                    ++this.shotIndex;
                    if (spawnentry != null) {
                        actor = Actor.find((int) spawnentry.actorId, spawnentry.actorType);
                        if (actor != null) {
                            temp = new Bullet2();
                            temp = this.aimShot(actor.x - posX,
                                    actor.y - actor.height / 2 - posY,
                                    temp);
                            temp.stage = MathUtil.nextInt(3);
                            temp.target = actor;
                            // These shots live in effects, not shots, so disposal below waits on
                            // effects.
                            this.effects.add(temp);
                        }
                    }
                } else if (!this.isTargetGone(2)) {
                    temp = new Bullet2();
                    temp = this.aimShot(this.target.x + MathUtil.spread(30) - posX,
                            this.target.y + MathUtil.spread(30) - this.target.height / 2 - posY,
                            temp);
                    temp.stage = MathUtil.nextInt(3);
                    this.effects.add(temp);
                }
            }
        }
        int j = 0;
        int j1 = this.effects.size();
        while (j < j1) {
            temp = (Bullet2) this.effects.get(j);
            temp.update();
            if (temp.elapsed >= temp.duration) {
                if (temp.target != null)
                    Effects2.spawn((short) 55, 0, temp.target.x, temp.target.y - temp.target.height / 2,
                            temp.target.width, temp.target.depth, this.direction, this.effectGroup);
                else
                    Effects2.spawn((short) 55, 0, temp.x, temp.y, this.direction, this.effectGroup);
                this.effects.remove(temp);
                j--;
                j1--;
            }
            ++j;
        }
        if (tick >= duration && this.effects.size() == 0)
            this.dispose();
    }

    private void updateBounce() {
        // Bounces the bullets between y = 0 and y = -30 and returns the owner to the origin.
        Bullet temp1;
        for (int i = 0; i < this.shots.size(); i++) {
            temp1 = (Bullet) this.shots.get(i);
            // The bounds are checked before the move, so y can pass a bound by up to one step. For
            // example, y at -28 with velocity -5 reaches -33, then reverses.
            if (temp1.velocityY > 0 && temp1.y >= 0 || temp1.velocityY < 0 && temp1.y <= -30)
                temp1.velocityY = -temp1.velocityY;
            temp1.y += temp1.velocityY;
        }
        if (tick == 30)
            if (!this.isTargetGone(1)) {
                owner.x = originX;
                owner.y = originY;
            }
        if (tick >= duration)
            this.dispose();
    }
}
