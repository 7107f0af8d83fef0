package game7;

import game7.com.silvershield.haitacVN.ObjectList;

// Per-skill update routines that spawn and move particles and bullets, shake the screen
// and steer the caster while a skill plays.
public final class StageScript extends Actor2 {
    /**
     * Cursor into the actor list for round-robin strikes, or into hitTargets for the next target
     * to mark or shoot.
     */
    private int shotIndex;
    private int baseX;
    private int homeY;
    private Actor target;
    private ObjectList shots;
    private ObjectList effects;
    private ObjectList effectList;

    private void updateArcTrail() {
        speedY += gravity;
        curX += speedX;
        curY += speedY;
        if (tick == endTick) {
            // Only curX carries three extra decimal digits (particles read curX / 1000); curY is
            // plain, so the landing point is scaled on X only.
            curX = destX * 1000;
            curY = destY;
            Effects2.add((short) 68, 0, destX, destY + 10, direction, owner);
        }
        if (tick < endTick) {
            // This loop runs exactly once, so one trail particle is added per tick until endTick.
            for (int i = 0; i <= 0; i++) {
                Particle particle = new Particle();
                particle.x = curX / 1000;
                particle.y = curY;
                if (MathUtil.random(3) == 0) {
                    particle.sprite = spriteA;
                } else {
                    particle.sprite = spriteB;
                }
                shots.add(particle);
            }
        } else if (shots.size() == 0) {
            // Disposal waits until every trail particle has aged out after landing.
            dispose();
        }
        for (int i = 0; i < shots.size(); i++) {
            Particle particle = (Particle) shots.elementAt(i);
            particle.age++;
            if (particle.age >= 8) {
                shots.remove(particle);
                i--;
            }
        }
    }

    private void tickBulletsAfterDelay() {
        if (tick > 10) {
            for (int i = 0; i < effectList.size(); i++) {
                Bullet2 bullet = (Bullet2) effectList.elementAt(i);
                bullet.age++;
            }
        }
        if (GameState.currentTime - startTime >= duration) {
            dispose();
        }
    }

    private void updateTimedAura() {
        if (tick == 5 && !isTargetGone(1)) {
            // Remaining time minus 200, e.g. duration 3000 with 500 elapsed gives 2300. The value
            // must fit in a short to survive the cast.
            Effects2.addTimed((short) 30, 2, caster.x, caster.y - caster.height / 2, (short) (int) (duration - (GameState.currentTime - startTime) - 200L), direction, owner);
        }
        if (GameState.currentTime - startTime >= duration) {
            dispose();
        }
    }

    private void updateRushWave() {
        if (tick == 5 && !isTargetGone(1)) {
            Effects2.addTimed((short) 30, 2, caster.x, caster.y - caster.height / 2, (short) (int) (duration - (GameState.currentTime - startTime) - 200L), direction, owner);
            // Snapshots the caster position so the waves at ticks 20 and 40 start from where the
            // caster stood at tick 5.
            posX = caster.x;
            posY = caster.y;
        }
        if (tick == 20 || tick == 40) {
            for (int i = 0; i < 4; i++) {
                Particle particle = new Particle();
                particle.x = posX + sign * 20;
                // Four rows 20 apart: posY - 30, -10, +10, +30.
                particle.y = posY - 30 + i * 20;
                particle.stepX = sign * 40;
                shots.add(particle);
            }
        }
        // Trails are aged before the waves run, so a trail dropped this tick first ages on the
        // next tick.
        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.elementAt(i);
            particle.age++;
            // A trail particle's frame goes up at ages 8, 10 and 12, and it is removed when the
            // frame reaches 3, so each trail lasts 12 ticks.
            if (particle.age > 6 && particle.age % 2 == 0) {
                particle.frame++;
            }
            if (particle.frame > 2) {
                effects.remove(particle);
                i--;
            }
        }
        for (int i = 0; i < shots.size(); i++) {
            Particle particle = (Particle) shots.elementAt(i);
            particle.age++;
            // every third tick the wave leaves a trail particle behind and moves on
            if (particle.age % 3 == 1) {
                Particle trail = new Particle();
                trail.x = particle.x;
                trail.y = particle.y;
                effects.add(trail);
                particle.x += particle.stepX;
            }
            // A wave moves at ages 1, 4, 7, 10 and 13 and is removed at age 14, so it leaves five
            // trail particles 40 apart.
            if (particle.age > 13) {
                shots.remove(particle);
                i--;
            }
        }
        if (GameState.currentTime - startTime >= duration) {
            dispose();
        }
    }

    private void updateColumnBursts() {
        // Fires at ticks 3, 9, 15, 21 and 27, and tick / 6 steps the column out 40 each time. At
        // tick 15 the offset is sign * (20 + 80) = sign * 100.
        if (tick < 30 && tick % 6 == 3) {
            shakeScreen(3, 5, 10, false);
            for (int i = 0; i < 4; i++) {
                Effects2.add((short) 52, 0, posX + sign * 20 + sign * (tick / 6) * 40, posY - 30 + i * 20, direction, owner);
            }
        }
        if (tick >= endTick) {
            dispose();
        }
    }

    private void updateExplodingBullets() {
        for (int i = 0; i < effectList.size(); i++) {
            Bullet2 bullet = (Bullet2) effectList.elementAt(i);
            // Age 0 means the bullet has not been visited yet, so its explosion and shake happen
            // exactly once.
            if (bullet.age == 0) {
                shakeScreen(2, 6, 10, false);
                Effects2.add((short) 63, 0, bullet.x, bullet.y, direction, owner);
                Effects2.add((short) 59, 0, bullet.x, bullet.y, direction, owner);
            }
            bullet.age++;
            if (bullet.age >= 8) {
                effectList.remove(bullet);
                i--;
            }
        }
        if (tick >= endTick && effectList.size() == 0) {
            dispose();
        }
    }

    private void tickBulletsAfterLongDelay() {
        if (tick > 25) {
            for (int i = 0; i < effectList.size(); i++) {
                Bullet2 bullet = (Bullet2) effectList.elementAt(i);
                bullet.age++;
            }
        }
        if (GameState.currentTime - startTime >= duration) {
            dispose();
        }
    }

    private void updateNearbyStrikes() {
        if (tick == 5) {
            Effects2.addTimed((short) 30, 2, caster.x, caster.y - caster.height / 2, (short) (int) (duration - (GameState.currentTime - startTime) - 200L), direction, owner);
        }
        // now and then strike the next actor near the caster, going round the actor list
        if (MathUtil.random(6) == 0) {
            for (int i = shotIndex; i < Effects2.actors.size(); i++) {
                Actor actor = (Actor) Effects2.actors.elementAt(i);
                // Starting the scan at the last index puts the cursor back to 0, so the next
                // search starts from the front; the last actor is still checked on this pass.
                if (shotIndex == Effects2.actors.size() - 1) {
                    shotIndex = 0;
                }
                if (actor != caster && Actor.distance(caster.x, caster.y, actor.x, actor.y) <= 220) {
                    // The cursor moves past the actor just struck, wrapping to 0 at the end. If
                    // nothing within 220 lies from the cursor onward, nothing is struck and the
                    // cursor stays put.
                    shotIndex = i + 1;
                    if (shotIndex >= Effects2.actors.size()) {
                        shotIndex = 0;
                    }
                    Effects2.addLinked((short) 22, 0, actor.x, actor.y - actor.height / 2, caster.objectId, caster.objectType, (byte) caster.facing, owner);
                    break;
                }
            }
        }
        if (GameState.currentTime - startTime >= duration || isTargetGone(1)) {
            dispose();
        }
    }

    private void updateExpandingRings() {
        if (tick == 2) {
            int angle = 0;
            for (int k = 0; k < 8; k++) {
                // Only the third ring goes past 360 (45 + 15 * 22 = 375 wraps to 15). Its 16 steps
                // of 22 cover 352°, not a full circle.
                angle %= 360;
                // MathUtil.cos/sin come back scaled by 1000; the / 1000 turns them into pixel
                // offsets on an ellipse 43 wide and 23 tall.
                Particle particle = new Particle(posX + MathUtil.cos(angle) * 43 / 1000, posY + MathUtil.sin(angle) * 23 / 1000);
                shots.add(particle);
                Effects2.add((short) 66, 0, particle.x, particle.y, direction, owner);
                angle += 45;
            }
        }
        if (tick == 8) {
            int angle = 22;
            for (int k = 0; k < 12; k++) {
                angle %= 360;
                Particle particle = new Particle(posX + MathUtil.cos(angle) * 65 / 1000, posY + MathUtil.sin(angle) * 40 / 1000);
                shots.add(particle);
                Effects2.add((short) 66, 0, particle.x, particle.y, direction, owner);
                angle += 30;
            }
        }
        if (tick == 14) {
            int angle = 45;
            shakeScreen(2, 6, 12, false);
            for (int k = 0; k < 16; k++) {
                angle %= 360;
                Particle particle = new Particle(posX + MathUtil.cos(angle) * 100 / 1000, posY + MathUtil.sin(angle) * 65 / 1000);
                shots.add(particle);
                Effects2.add((short) 66, 0, particle.x, particle.y, direction, owner);
                angle += 22;
            }
        }
        for (int i = 0; i < shots.size(); i++) {
            Particle particle = (Particle) shots.elementAt(i);
            particle.age++;
            if (particle.age >= 8) {
                shots.remove(particle);
                i--;
            }
        }
        if (tick >= endTick) {
            dispose();
        }
    }

    private void updateLeapSlam() {
        if (tick < endTick && !isTargetGone(1)) {
            if (tick < 6) {
                // Lift climbs 0 to 200 over ticks 0 to 5, then jumps to 480 and holds there while
                // the caster is frozen.
                caster.lift = tick * 40;
            }
            if (tick >= 6 && tick <= 12) {
                caster.lift = 480;
                caster.frozen = true;
            }
            // Lift is not set at tick 13, so it stays 480 while the caster moves to the landing
            // point.
            if (tick == 13) {
                caster.frozen = false;
                caster.x = destX;
                caster.y = destY;
            }
            if (tick > 13 && tick < 18) {
                // Descent goes 360, 240, 120, 0 over ticks 14 to 17, so the impact at tick 18
                // comes with the caster on the ground. The impact only happens if endTick is above
                // 18.
                caster.lift = (17 - tick) * 120;
            }
            if (tick >= 18) {
                caster.lift = 0;
            }
            if (tick == 18) {
                shakeScreen(2, 6, 10, false);
                Effects2.add((short) 65, 0, caster.x, caster.y + 22, direction, owner);
                Effects2.add((short) 59, 0, caster.x + MathUtil.randomOffset(10), caster.y, direction, owner);
                Effects2.add((short) 59, 0, caster.x + MathUtil.randomOffset(10), caster.y, direction, owner);
            }
            return;
        }
        dispose();
    }

    private void updatePillarEffect() {
        if (tick == 15) {
            Particle particle = new Particle(destX, destY);
            shots.add(particle);
        }
        // Duration is the only way this skill ends, and the rest of the method still runs on the
        // tick it is disposed.
        if (GameState.currentTime - startTime >= duration) {
            dispose();
        }
        if (tick == 17) {
            Particle particle = new Particle(destX, destY);
            particle.frame = 2;
            shots.add(particle);
        }
        // Tick 25 fails this test, so ageing starts at tick 26. Before that, ticks 19 and 21 move
        // the tick-17 particle from frame 2 to 4 to 6; the tick-15 particle stays on frame 0.
        if (tick == 19 || tick == 21 || tick > 25) {
            for (int i = 0; i < shots.size(); i++) {
                Particle particle = (Particle) shots.elementAt(i);
                if (tick >= 25) {
                    particle.age++;
                } else if (particle.frame == 2 || particle.frame == 4) {
                    particle.frame += 2;
                }
            }
            return;
        }
    }

    private void updateDashStrike() {
        if (tick < endTick && !isTargetGone(1)) {
            // stepX keeps whatever value it had before tick 6. It is ±8 from tick 6 and 0 from
            // tick 14.
            curX += stepX;
            if (tick == 6) {
                stepX = 8;
                if (direction == 0) {
                    stepX = -8;
                }
                caster.moveX = stepX;
            }
            if (tick == 10 && skillId == 217 && !GameState.lowDetail) {
                Effects2.add((short) 137, 0, caster.x, caster.y + 10, direction, owner);
            }
            if (tick == 12) {
                caster.frozen = true;
            }
            if (tick == 14) {
                stepX = 0;
                caster.moveX = stepX;
                caster.frozen = true;
            }
            if (tick == 20) {
                for (int i = 0; i < hitTargets.size(); i++) {
                    TargetRef entry;
                    Actor actor;
                    if ((entry = (TargetRef) hitTargets.elementAt(i)) != null && (actor = Actor.findById((int) entry.id, entry.type)) != null) {
                        Effects2.add((short) 108, 1, actor.x, actor.y - actor.height / 2, direction, owner);
                        Effects2.addLinked((short) 24, 0, actor.x, actor.y, actor.objectId, actor.objectType, (byte) 0, null);
                    }
                }
            }
            // every third tick mark one more hit target
            if (tick >= 16 && tick % 3 == 0 && shotIndex < hitTargets.size()) {
                TargetRef entry = (TargetRef) hitTargets.elementAt(shotIndex);
                shotIndex++;
                Actor actor;
                if (entry != null && (actor = Actor.findById((int) entry.id, entry.type)) != null) {
                    Particle particle = new Particle(actor.x, actor.y - actor.height / 2);
                    particle.target = actor;
                    shots.add(particle);
                }
            }
            for (int i = 0; i < shots.size(); i++) {
                Particle particle = (Particle) shots.elementAt(i);
                particle.age++;
                particle.x = particle.target.x;
                particle.y = particle.target.y - particle.target.height / 2;
            }
            // Sends the caster back to baseX/homeY facing the other way. E.g. facing 2: curX =
            // posX - 63, then posX += 15; facing 0: curX = posX - 15, then posX -= 15.
            if (tick == 24) {
                flipDirection();
                caster.facing = direction;
                caster.x = baseX;
                caster.y = homeY;
                posX = caster.x;
                posY = caster.y - caster.height / 2;
                curX = posX - 15;
                curY = caster.y - 22;
                int offset = -15;
                if (direction == 2) {
                    offset = 15;
                    curX = posX - 63;
                }
                posX += offset;
                posY -= 5;
            }
            if (tick == 26) {
                caster.frozen = false;
            }
            return;
        }
        // Reached at endTick or when the caster is gone. Every marker made so far explodes and
        // hits its target once.
        shakeScreen(10, 5, 10, true);
        for (int i = 0; i < shots.size(); i++) {
            Particle particle = (Particle) shots.elementAt(i);
            int variant = 0;
            if (skillId == 185) {
                variant = 1;
            }
            Effects2.add((short) 64, variant, particle.x, particle.y, direction, owner);
            applyHit(1, particle.target);
        }
        dispose();
    }

    private void flipDirection() {
        // Toggles between the two facings 0 and 2; any value other than 2 becomes 2.
        direction = (byte) (direction == 2 ? 0 : 2);
    }

    // Shakes the screen at random; with ownCasterOnly set, only while the player's own caster is present.
    private void shakeScreen(int chance, int min, int max, boolean ownCasterOnly) {
        // && binds tighter than ||, so the caster check only matters when ownCasterOnly is set.
        if ((!ownCasterOnly || !isTargetGone(1) && caster == Effects2.player) && MathUtil.random(chance) == 0) {
            Camera.shake = MathUtil.randomBetween(min, max);
        }
    }

    private void updateHomingShots() {
        if (tick == 15) {
            for (int i = 0; i < hitTargets.size(); i++) {
                TargetRef entry;
                Actor actor;
                if ((entry = (TargetRef) hitTargets.elementAt(i)) != null && (actor = Actor.findById((int) entry.id, entry.type)) != null) {
                    Effects2.addLinked((short) 24, 0, actor.x, actor.y, actor.objectId, actor.objectType, (byte) 0, null);
                }
            }
        }
        // From tick 21, every third tick launches one bullet at the next hit target in list order.
        // Entries that are null or whose actor cannot be found are skipped, but they still use up
        // their turn.
        if (tick > 20 && tick % 3 == 0 && shotIndex < hitTargets.size()) {
            TargetRef entry = (TargetRef) hitTargets.elementAt(shotIndex);
            shotIndex++;
            Actor actor;
            if (entry != null && (actor = Actor.findById((int) entry.id, entry.type)) != null) {
                Bullet2 bullet = new Bullet2();
                int startY = posY;
                // The start height falls back to posY when the caster is gone.
                if (!isTargetGone(1)) {
                    startY = caster.y;
                }
                Bullet2 aimed = aimFrom(actor.x - posX, actor.y - startY, bullet, posX, startY, actor.x, actor.y);
                aimed.target = actor;
                shots.add(aimed);
            }
        }
        for (int i = 0; i < shots.size(); i++) {
            Bullet2 bullet = (Bullet2) shots.elementAt(i);
            bullet.update();
            // The main hit lands exactly once, when age equals lifetime; the bullet then stops on
            // its target.
            if (bullet.age == bullet.lifetime) {
                applyHit(1, bullet.target);
                bullet.velX = 0;
                bullet.velY = 0;
                bullet.x = bullet.target.x;
                bullet.y = bullet.target.y;
            }
            if (bullet.age > bullet.lifetime) {
                bullet.target.lift = MathUtil.randomBetween(20, 30);
                // After arrival the target bounces with random lift. Follow-up hits land at ages
                // lifetime + 1 to + 3, and the bullet is dropped at lifetime + 8.
                if (bullet.age < bullet.lifetime + 4) {
                    applyHit(-1, bullet.target);
                }
                if (bullet.age >= bullet.lifetime + 8) {
                    shots.remove(bullet);
                    i--;
                }
            }
        }
        // Disposal does not wait for bullets still in flight.
        if (tick >= endTick) {
            dispose();
        }
    }

    private void updateMassMark() {
        if (tick == 15) {
            for (int i = 0; i < hitTargets.size(); i++) {
                TargetRef entry;
                Actor actor;
                if ((entry = (TargetRef) hitTargets.elementAt(i)) != null && (actor = Actor.findById((int) entry.id, entry.type)) != null) {
                    Effects2.addLinked((short) 24, 0, actor.x, actor.y, actor.objectId, actor.objectType, (byte) 0, null);
                }
            }
        }
        if (tick == 23) {
            for (int i = 0; i < hitTargets.size(); i++) {
                TargetRef entry;
                Actor actor;
                if ((entry = (TargetRef) hitTargets.elementAt(i)) != null && (actor = Actor.findById((int) entry.id, entry.type)) != null) {
                    Effects2.add((short) 11, 0, actor.x, actor.y - actor.height / 2, direction, owner);
                    applyHit(0, actor);
                }
            }
        }
        if (tick >= endTick) {
            dispose();
        }
    }

    private void updateTripleHit() {
        if (tick == 1 || tick == 5 || tick == 10) {
            int offset = 20;
            if (direction == 0) {
                offset = -20;
            }
            // The hit is applied even when the target is gone; only the effects check for
            // presence.
            applyHit(0, target);
            if (!isTargetGone(2)) {
                Effects2.add((short) 35, 0, target.x, target.y - target.height / 2, direction, owner);
            }
            if (!isTargetGone(1)) {
                Effects2.add((short) 72, tick == 5 ? 2 : 1, posX + offset, caster.y - caster.height / 2, direction, owner);
            }
        }
        if (tick >= endTick) {
            dispose();
        }
    }

    private void updateTwinShots() {
        // Existing bullets move before a new volley is added, so new bullets first move on the
        // next tick.
        for (int i = 0; i < shots.size(); i++) {
            Bullet2 bullet = (Bullet2) shots.elementAt(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                Effects2.add((short) 93, 0, bullet.x, bullet.y, direction, owner);
                Effects2.add((short) 8, 0, bullet.x, bullet.y, direction, owner);
                shots.remove(bullet);
                i--;
            }
        }
        if ((tick == 3 || tick == 11) && !isTargetGone(2)) {
            for (int i = 0; i < 2; i++) {
                Bullet2 bullet = new Bullet2(posX, posY);
                Bullet2 aimed = aim(target.x - posX, target.y - target.height / 2 - posY, bullet);
                aimed.variant = MathUtil.random(3);
                aimed.side = direction;
                shots.add(aimed);
            }
        }
        // Disposal waits for all bullets to land.
        if (tick >= endTick && shots.size() == 0) {
            dispose();
        }
    }

    private void updateRisingShots() {
        for (int i = 0; i < shots.size(); i++) {
            Bullet2 bullet = (Bullet2) shots.elementAt(i);
            bullet.update();
            if (bullet.age >= bullet.lifetime) {
                Effects2.add((short) 8, 0, bullet.x, bullet.y, direction, owner);
                Effects2.add((short) 108, 4, bullet.x, bullet.y, direction, owner);
                shots.remove(bullet);
                i--;
            } else if (skillId == 135) {
                Particle particle = new Particle(bullet.x, bullet.y);
                effects.add(particle);
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.elementAt(i);
            particle.age++;
            if (particle.age >= 4) {
                effects.remove(particle);
                i--;
            }
        }
        // the caster rises, hovers and comes down again
        if (tick >= 10 && tick <= 13 && !isTargetGone(1)) {
            // Minus binds tighter than shift, so this is (tick - 9) * 8: lift goes 8, 16, 24, 32
            // over ticks 10 to 13, holds 32, then goes back down 24, 16, 8, 0 over ticks 17 to 20.
            caster.lift = tick - 9 << 3;
        }
        if (tick >= 14 && tick <= 16 && !isTargetGone(1)) {
            caster.lift = 32;
        }
        if (tick >= 17 && tick <= 20 && !isTargetGone(1)) {
            caster.lift = 20 - tick << 3;
        }
        if ((tick == 3 || tick == 6) && !isTargetGone(2)) {
            for (int i = 0; i < 2; i++) {
                Bullet2 bullet = new Bullet2(posX, posY);
                Bullet2 aimed = aim(target.x - posX, target.y - target.height / 2 - posY, bullet);
                aimed.variant = MathUtil.random(3);
                aimed.side = direction;
                if (skillId == 135) {
                    aimed.kind = 1;
                }
                shots.add(aimed);
            }
        }
        if (tick == 15 && !isTargetGone(3)) {
            Bullet2 bullet = new Bullet2(posX, posY);
            // Aims from the caster's lifted height (posY - 32 at tick 15), so the shot leaves from
            // where the caster hovers.
            Bullet2 aimed = aimFrom(target.x - posX, target.y - target.height / 2 - (posY - caster.lift), bullet, posX, posY - caster.lift, target.x, target.y - target.height / 2);
            aimed.kind = 1;
            aimed.variant = MathUtil.random(4);
            aimed.side = direction;
            shots.add(aimed);
        }
        if (tick >= endTick && shots.size() == 0) {
            if (!isTargetGone(1)) {
                caster.lift = 0;
            }
            dispose();
        }
    }

    private void updateWarpStrike() {
        // Caster is frozen during ticks 0 to 4 and 11 to 15, and free otherwise.
        if (tick > 4 && (tick < 11 || tick > 15)) {
            if (!isTargetGone(1)) {
                caster.frozen = false;
            }
        } else if (!isTargetGone(1)) {
            caster.frozen = true;
        }
        if (tick == 2 && !isTargetGone(3)) {
            // Places the caster 20 px to the side of the target given by direction. Tick 12 puts
            // it back at posX/posY.
            int warpX = target.x - 20;
            if (direction == 0) {
                warpX = target.x + 20;
            }
            caster.x = warpX;
            caster.y = target.y;
        }
        if (tick == 12 && !isTargetGone(1)) {
            caster.x = posX;
            caster.y = posY;
        }
        if (target != null && target.height > 0 && (tick == 6 || tick == 9) && !isTargetGone(2)) {
            // height / 4 * 3 works in integers: a height of 50 gives 12 * 3 = 36.
            Effects2.add((short) 1, 0, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomBetween(0, target.height / 4 * 3), direction, owner);
            Effects2.add((short) 93, 2, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomBetween(0, target.height / 4 * 3), direction, owner);
        }
        if (tick >= endTick) {
            if (!isTargetGone(1)) {
                caster.x = posX;
                caster.y = posY;
            }
            dispose();
        }
    }

    private void updateCrossStrike() {
        // Frozen during ticks 0 to 4, 8 to 13 and 19. Between the warps the caster stands on
        // opposite sides of the target, and it always faces the target.
        if (tick > 4 && (tick < 8 || tick > 13) && tick != 19) {
            if (!isTargetGone(1)) {
                caster.frozen = false;
            }
        } else if (!isTargetGone(1)) {
            caster.frozen = true;
        }
        if (tick == 2 && !isTargetGone(3)) {
            int warpX = target.x - 20;
            if (direction == 0) {
                warpX = target.x + 20;
            }
            caster.x = warpX;
            caster.y = target.y;
            caster.facing = direction;
        }
        if (tick == 12 && !isTargetGone(3)) {
            int warpX = target.x + 20;
            if (direction == 0) {
                warpX = target.x - 20;
            }
            caster.x = warpX;
            caster.y = target.y;
            caster.facing = direction == 0 ? 2 : 0;
        }
        if (tick == 19 && !isTargetGone(1)) {
            caster.x = posX;
            caster.y = posY;
            caster.facing = direction;
        }
        if (target != null && target.height > 0 && (tick == 4 || tick == 6 || tick == 14 || tick == 16) && !isTargetGone(3)) {
            if (caster.height > 0) {
                int offset = 25;
                if (caster.facing == 0) {
                    offset = -25;
                }
                // (height / 3) << 1 is two thirds of the height, e.g. 60 gives 40.
                Effects2.add((short) 36, 0, caster.x + offset, caster.y - caster.lift - (caster.height / 3 << 1) + 10, direction, owner);
            }
            if (skillId == 137) {
                Effects2.add((short) 1, 0, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomBetween(0, target.height / 4 * 3), direction, owner);
            } else {
                Effects2.add((short) 4, 0, target.x + MathUtil.randomOffset(15), target.y - MathUtil.randomBetween(0, target.height / 4 * 3) - 10, direction, owner);
                shakeScreen(5, 5, 10, true);
            }
        }
        // The ending restores the starting position, facing and freeze state, whatever tick the
        // skill stopped on.
        if (tick >= endTick) {
            if (!isTargetGone(1)) {
                caster.x = posX;
                caster.y = posY;
                caster.facing = direction;
                caster.frozen = false;
            }
            dispose();
        }
    }

    private void updateNearbyBlast() {
        if (tick == 1 && !isTargetGone(1)) {
            for (int i = 0; i < Effects2.actors.size(); i++) {
                Actor actor;
                // The caster is not left out: it is hit too if it is type 0 and within 60.
                if ((actor = (Actor) Effects2.actors.elementAt(i)).objectType == 0 && Actor.distance(actor.x, actor.y, caster.x, caster.y) <= 60) {
                    applyHit(-1, actor);
                    Effects2.add((short) 3, 0, actor.x, actor.y - actor.height / 2, direction, owner);
                }
            }
        }
        if (tick >= endTick) {
            dispose();
        }
    }

    private void updateThrownProjectile() {
        // Returns before anything else, so no hit or trail happens on or after endTick.
        if (tick >= endTick) {
            dispose();
            return;
        }
        if (tick == 15) {
            destX = target.x;
            destY = target.y - target.height / 2;
            // The shot starts 6 px up and 30 px ahead on the facing side. Its step signs point
            // toward the target centre taken at tick 15.
            posY -= 6;
            if (direction == 0) {
                posX -= 30;
            } else {
                posX += 30;
            }
            if (destX > posX) {
                stepX = 12;
            } else {
                stepX = -12;
            }
            if (destY > posY) {
                stepY = 2;
            } else {
                stepY = -2;
            }
            launch();
            Effects2.add((short) 57, 0, posX, posY, direction, owner);
            shakeScreen(5, 5, 10, true);
        }
        if (tick > 15 && tick < endTick && skillId == 225 && !GameState.lowDetail) {
            Effects2.add((short) 140, 0, posX, posY + 40, direction, owner);
        }
        // && binds tighter than ||. The hit lands 10 ticks before endTick, or 16 for skill 225.
        if (skillId != 225 && tick == endTick - 10 || skillId == 225 && tick == endTick - 16) {
            applyHit(2, target);
            if (!isTargetGone(2)) {
                Effects2.add((short) 4, 2, target.x + MathUtil.randomOffset(12), target.y - target.height / 2 + MathUtil.randomOffset(12), direction, owner);
                Effects2.add((short) 108, 7, target.x, target.y - target.height / 2, direction, owner);
            }
        }
    }

    private void updateForwardWaves() {
        // A new wave starts at ticks 24, 36, 48 and so on.
        if (tick > 12 && tick % 12 == 0) {
            Particle particle = new Particle();
            particle.stepX = sign * 15;
            if (!isTargetGone(1)) {
                particle.y = caster.y;
                particle.x = caster.x + particle.stepX;
            } else {
                particle.y = posY;
                particle.x = posX + particle.stepX;
            }
            shots.add(particle);
        }
        for (int i = 0; i < shots.size(); i++) {
            Particle particle = (Particle) shots.elementAt(i);
            particle.update();
            // Past age 6 the frame goes up every tick, and the wave is removed once it reaches
            // frame 3.
            if (particle.age > 6) {
                particle.frame++;
            }
            if (particle.frame >= 3) {
                shots.remove(particle);
                i--;
            }
        }
        if (GameState.currentTime - startTime >= duration) {
            dispose();
        }
    }
}
