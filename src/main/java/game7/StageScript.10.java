package game7;

import game7.com.silvershield.haitacVN.ObjectList;

/**
 * Drives one skill's visuals and hits tick by tick. Each update method is one pattern, and each
 * ends by calling dispose once its end tick is reached and, for most patterns, its lists are
 * empty.
 */
public final class StageScript extends Actor2 {
    private int shotIndex;
    private boolean active;
    private Actor target;
    private ObjectList shots;
    private ObjectList effects;
    private ObjectList spareList;
    private int waveCount;
    private int auxCounter;

    private void updateMainEffects() {
        // Entries are removed in place, so the index steps back after each removal. Without that,
        // the entry that moves into the freed slot would be skipped this tick.
        for (int i = 0; i < shots.size(); i++) {
            Bullet b = (Bullet) shots.get(i);
            b.age++;

            // Rings are added after this loop at age 0, so this block runs once for each bullet,
            // on the first update after it was created.
            if (b.age == 1) {
                if (b.variant == 0) {
                    int tile;
                    // Ring positions are kept in thousandths, so they are divided by 1000 to get
                    // map coordinates. A bullet over any tile other than 0 or 2 is dropped without
                    // an effect.
                    if ((tile = Config.map.tileAt(b.x / 1000, b.y / 1000)) != 0 && tile != 2) {
                        b.dead = true;
                    } else {
                        if (b.kind == 0) {
                            Effects2.spawn((short) 63, 0, b.x / 1000, b.y / 1000, facing, boss);
                        }
                        if (b.kind == 1) {
                            Effects2.spawn((short) 63, 3, b.x / 1000, b.y / 1000, facing, boss);
                        }
                    }
                }
                if (MathUtil.random(6) == 0) {
                    Effects2.spawn((short) 110, b.kind, b.x / 1000, b.y / 1000, facing, boss);
                }
            }

            // Each animation frame is held for two ticks. A bullet therefore lives for twice the
            // frame count, unless it was killed above.
            if (b.age / 2 >= frames.frameCount || b.dead) {
                shots.remove(b);
                i--;
            }
        }

        if (tick < 7) {
            int angle = 0;
            // Skill 239 turns the ring 10 units per tick, so it is turned 60 at tick 6. The other
            // skills keep it fixed.
            if (skillId == 239) {
                angle = tick * 10;
            }

            // Four bullets placed around the centre, closing in as the tick grows
            Bullet first = new Bullet();
            // The radius factor (6 - tick) shrinks from 6 at tick 0 to 1 at tick 6, so the ring
            // closes in. The vertical term uses spread - 4, which makes the ring flatter than it
            // is wide.
            first.x = posX * 1000 + MathUtil.cos(angle + 35) * (6 - tick) * spread;
            first.y = posY * 1000 + MathUtil.sin(angle + 35) * (6 - tick) * (spread - 4);
            // Only every other ring (even ticks) gets variant 0, so only those do the tile check
            // on their first update.
            first.variant = tick % 2;
            first.slot = 0;
            shots.add(first);

            Bullet second = new Bullet();
            second.x = posX * 1000 + MathUtil.cos(angle + 145) * (6 - tick) * spread;
            second.y = posY * 1000 + MathUtil.sin(angle + 145) * (6 - tick) * (spread - 4);
            second.variant = tick % 2;
            second.slot = 1;
            shots.add(second);

            Bullet third = new Bullet();
            third.x = posX * 1000 + MathUtil.cos(angle + 215) * (6 - tick) * spread;
            third.y = posY * 1000 + MathUtil.sin(angle + 215) * (6 - tick) * (spread - 4);
            third.variant = tick % 2;
            third.slot = 2;
            shots.add(third);

            Bullet fourth = new Bullet();
            // This is the only sum here that can pass a full turn: at tick 6 it is 60 + 325 = 385.
            // That is why it alone is wrapped.
            fourth.x = posX * 1000 + MathUtil.cos(MathUtil.wrapAngle(angle + 325)) * (6 - tick) * spread;
            fourth.y = posY * 1000 + MathUtil.sin(MathUtil.wrapAngle(angle + 325)) * (6 - tick) * (spread - 4);
            fourth.variant = tick % 2;
            fourth.slot = 3;
            shots.add(fourth);

            int tile;
            if (first.age % 2 == 1 && ((tile = Config.map.tileAt(first.x / 10, first.y / 10)) == 0 || tile == 2)) {
                Effects2.spawn((short) 63, 0, first.x / 10, first.y / 10, facing, boss);
            }
            if (tick % 4 == 2 && active) {
            }
        } else if (tick < 20) {
            // The first-phase hit lands once, on the first tick after the closing ring ends.
            if (tick == 7 && !isTargetGone(2)) {
                applyHit(2, target);
            }
            Effects2.spawn((short) 108, 7, posX, posY - MathUtil.random(240), facing, boss);
            if (MathUtil.random(3) == 0) {
                Effects2.spawn((short) 110, 1, posX, posY, facing, boss);
            }
            // Charge rises by 60 per tick and stops at 480. Starting from 0, it reaches the cap
            // after 8 ticks.
            charge += 60;
            if (charge > 480) {
                charge = 480;
            }

            // In this phase a new ring is added only on odd ticks, 7 to 19. Its radius factor
            // (tick - 5) / 2 grows from 1 to 7, so the rings spread outward.
            if (tick % 2 == 1) {
                int angle = 0;
                if (skillId == 239) {
                    // For skill 239 this turns each ring 5 units further than the last, up to 30
                    // at tick 19.
                    angle = (tick - 7) / 2 * 5;
                }
                waveCount++;

                Bullet first = new Bullet();
                first.x = posX * 1000 + MathUtil.cos(MathUtil.wrapAngle(angle + 0)) * ((tick - 5) / 2) * spread;
                first.y = posY * 1000 + MathUtil.sin(MathUtil.wrapAngle(angle + 0)) * ((tick - 5) / 2) * (spread - 4);
                first.kind = 1;
                // The variant alternates per ring through waveCount, not through the tick, because
                // rings only appear on odd ticks.
                first.variant = waveCount % 2;
                first.slot = 0;
                shots.add(first);

                Bullet second = new Bullet();
                second.x = posX * 1000 + MathUtil.cos(angle + 90) * ((tick - 5) / 2) * spread;
                second.y = posY * 1000 + MathUtil.sin(angle + 90) * ((tick - 5) / 2) * (spread - 4);
                second.kind = 1;
                second.slot = 1;
                second.variant = waveCount % 2;
                shots.add(second);

                Bullet third = new Bullet();
                third.x = posX * 1000 + MathUtil.cos(angle + 180) * ((tick - 5) / 2) * spread;
                third.y = posY * 1000 + MathUtil.sin(angle + 180) * ((tick - 5) / 2) * (spread - 4);
                third.kind = 1;
                third.variant = waveCount % 2;
                third.slot = 2;
                shots.add(third);

                Bullet fourth = new Bullet();
                fourth.x = posX * 1000 + MathUtil.cos(MathUtil.wrapAngle(angle + 270)) * ((tick - 5) / 2) * spread;
                fourth.y = posY * 1000 + MathUtil.sin(MathUtil.wrapAngle(angle + 270)) * ((tick - 5) / 2) * (spread - 4);
                fourth.kind = 1;
                fourth.slot = 3;
                fourth.variant = waveCount % 2;
                shots.add(fourth);
            }
        }

        // The final hit lands five ticks before disposal.
        if (tick == endTick - 5) {
            applyHit(2, target);
            Effects2.spawn((short) 112, 1, posX, posY, facing, boss);
        }

        if (tick >= endTick) {
            dispose();
            return;
        }

        if (tick % 4 == 0) {
            Globals.eventCode = 105;
            Effects2.spawn((short) 59, 0, posX + MathUtil.randomSpread(15), posY + 5 + MathUtil.randomSpread(5), facing, boss);
        }
    }

    private void updateTrail() {
        // While the trail runs, the caster is pinned to the script position and raised. A trail
        // bullet is added every odd tick.
        if (tick < endTick) {
            if (!isTargetGone(1)) {
                caster.x = posX;
                caster.y = posY;
                caster.altitude = 4;
            }
            if (tick % 2 == 1) {
                Bullet b = new Bullet(posX, posY);
                b.kind = 0;
                shots.add(b);
            }
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet b = (Bullet) shots.get(i);
            b.age++;

            // Trail bullets last 4 ticks, so the script outlives endTick until the last of them
            // has expired.
            if (b.age >= 4) {
                shots.remove(b);
                i--;
            }
        }

        // At the end tick the caster's state and offsets are reset, and one closing bullet is
        // placed 24 above the target point.
        if (tick == endTick) {
            caster.animator.setState((byte) 0);
            shiftX = 0;
            shiftY = 0;
            if (!isTargetGone(1)) {
                caster.altitude = 0;
            }
            Bullet b = new Bullet(targetX, targetY - 24);
            b.kind = 1;
            shots.add(b);
        }

        if (tick >= endTick && shots.size() == 0) {
            dispose();
        }
    }

    private void updateVolley() {
        if (tick == 4) {
            Effects2.spawnTimed((short) 30, 0, posX, posY, 200, facing, boss);
        }

        // From tick 9, one shot is fired every third tick. Listed targets are used first; once the
        // list is used up, shots go to random points ahead of the caster.
        if (tick >= 9 && tick <= endTick && tick % 3 == 0) {
            if (shotIndex < spawns.size()) {
                SpawnEntry e = (SpawnEntry) spawns.get(shotIndex);
                shotIndex++;

                Actor a;
                if (e != null && (a = Actor.find((int) e.type, e.id)) != null) {
                    Bullet2 b = new Bullet2();
                    Bullet2 aimed = launch(a.x - posX, a.y - a.height / 2 - posY, b);
                    shots.add(aimed);
                }
            } else {
                Bullet2 b = new Bullet2();
                // The horizontal offset is 120 plus or minus 30. It is mirrored when facing is 0,
                // so the shot goes the way the caster faces.
                int offsetX = 120 + MathUtil.randomSpread(30);
                int offsetY = MathUtil.randomSpread(50);
                if (facing == 0) {
                    offsetX = -offsetX;
                }
                Bullet2 aimed = launch(offsetX, offsetY, b);
                shots.add(aimed);
            }
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 b = (Bullet2) shots.get(i);
            b.update();

            if (b.step >= b.steps) {
                Effects2.spawn((short) 57, 0, b.x, b.y, facing, boss);
                shots.remove(b);
                i--;
            }
        }

        if (tick >= endTick && shots.size() == 0) {
            dispose();
        }
    }

    private void updateBoss() {
        for (int i = 0; i < shots.size(); i++) {
            Bullet2 b = (Bullet2) shots.get(i);
            b.update();

            // Damage and the hit effect are applied on arrival, and only if the shot has a target.
            if (b.step >= b.steps) {
                Effects2.spawn((short) 103, 0, b.destX, b.destY, facing, boss);
                if (b.target != null) {
                    applyHit(2, b.target);
                    Effects2.spawn((short) 8, 0, b.target.x, b.target.y - b.target.height / 2, facing, b.target);
                }
                shots.remove(b);
                i--;
            }
        }

        if (tick == 9 && !isTargetGone(2)) {
            // With several targets the script ends at tick 25, whatever the flight time.
            if (spawns.size() > 1) {
                endTick = 25;
                for (int i = 0; i < spawns.size(); i++) {
                    SpawnEntry e;
                    Actor a;
                    if ((e = (SpawnEntry) spawns.get(i)) != null && (a = Actor.find((int) e.type, e.id)) != null) {
                        Bullet2 b = new Bullet2();
                        Bullet2 aimed = launchFrom(a.x - posX, a.y - posY, b, posX, posY, a.x, a.y);
                        aimed.linger = facing;
                        aimed.target = a;
                        shots.add(aimed);
                    }
                }
            } else {
                if (facing == 0) {
                    targetX = target.x + 10;
                } else {
                    targetX = target.x - 10;
                }
                targetY = target.y + 5;

                Bullet2 b = launch(targetX - posX, targetY - posY, new Bullet2());
                b.linger = facing;
                b.target = target;
                shots.add(b);

                // With one target the script ends 15 + steps ticks after start. The shot lands at
                // 9 + steps, so this leaves 6 ticks after impact.
                endTick = 15 + b.steps;
            }
        }

        if (tick >= endTick) {
            dispose();
        }
    }

    private void updateBombs() {
        // Two waves are fired: the tick-1 wave gets frame 0 and the tick-10 wave gets frame 1. The
        // frame value then picks how long the impact effect lasts.
        if (tick == 1 || tick == 10) {
            for (int i = 0; i < spawns.size(); i++) {
                SpawnEntry e;
                Actor a;
                if ((e = (SpawnEntry) spawns.get(i)) != null && (a = Actor.find((int) e.type, e.id)) != null) {
                    Bullet2 b = new Bullet2();
                    b.target = a;
                    Bullet2 aimed = launch(a.x - posX, a.y - a.height / 2 - posY, b);
                    if (tick == 1) {
                        aimed.frame = 0;
                    }
                    if (tick == 10) {
                        aimed.frame = 1;
                    }
                    shots.add(aimed);
                }
            }
        }

        if (tick == 6 && !isTargetGone(1)) {
            caster.playSound(SoundId.skillSound, true);
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 b = (Bullet2) shots.get(i);
            b.update();

            if (b.step >= b.steps) {
                if (b.frame == 0) {
                    Bullet b0 = new Bullet();
                    b0.kind = b.frame;
                    // The first-wave effect lasts twice the flight time plus 10. For example, 8
                    // steps give 26 ticks.
                    b0.lifetime = b.steps << 1;
                    b0.lifetime += 10;
                    b0.owner = b.target;
                    effects.add(b0);
                } else {
                    Bullet b0 = new Bullet();
                    b0.kind = b.frame;
                    b0.lifetime = MathUtil.randomBetween(12, 20);
                    b0.owner = b.target;
                    effects.add(b0);
                }

                shots.remove(b);
                i--;
            }
        }

        for (int i = 0; i < effects.size(); i++) {
            Bullet b = (Bullet) effects.get(i);
            b.update();

            if (b.age >= b.lifetime) {
                effects.remove(b);
                i--;
            }
        }

        // The script waits until both flights and impact effects are gone, even after endTick.
        if (tick >= endTick && shots.size() == 0 && effects.size() == 0) {
            dispose();
        }
    }

    private void updateWarning() {
        // Ticks 30 to 33 step the caster's altitude through -20, -10, 10 and 20. Before tick 30
        // (from tick 2) it only hovers.
        if (tick >= 30) {
            if (!isTargetGone(1) && tick == 30) {
                caster.hovering = false;
                caster.rising = false;
                caster.altitude = -20;
            }

            if (!isTargetGone(1) && tick == 31) {
                caster.hovering = false;
                caster.rising = false;
                caster.altitude = -10;
            }

            if (!isTargetGone(1) && tick == 32) {
                caster.hovering = false;
                caster.rising = true;
                caster.altitude = 10;
            }

            if (!isTargetGone(1) && tick == 33) {
                caster.hovering = false;
                caster.rising = true;
                caster.altitude = 20;
            }
        } else if (tick >= 2 && tick < 30 && !isTargetGone(1)) {
            caster.hovering = true;
        }

        // From tick 8, every fifth tick takes the next listed target and hits it. The screen
        // shakes even when the target cannot be found.
        if (tick >= 8 && tick % 5 == 0 && shotIndex < spawns.size()) {
            SpawnEntry e = (SpawnEntry) spawns.get(shotIndex);
            shotIndex++;

            Actor a = null;
            if (e != null) {
                a = Actor.find((int) e.type, e.id);
            }
            if (a != null) {
                Bullet b = new Bullet();
                b.x = a.x;
                b.y = a.y;
                b.lifetime = 12;
                shots.add(b);

                Bullet b0 = new Bullet();
                b0.x = a.x;
                b0.y = a.y + 10;
                b0.lifetime = 20;
                effects.add(b0);

                applyHit(2, a);
            }

            shakeScreen(3, 5, 10, false);
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet b = (Bullet) shots.get(i);
            b.update();

            if (b.age >= b.lifetime) {
                shots.remove(b);
                i--;
            }
        }

        for (int i = 0; i < effects.size(); i++) {
            Bullet b = (Bullet) effects.get(i);
            b.update();

            // The kind ramps up 0, 1, 2 over the first three ticks and back down over the last
            // three. For example, with lifetime 20, ages 18 and 19 give 2 and 1.
            if (b.age < 3) {
                b.kind = b.age;
            }

            if (b.age > b.lifetime - 3) {
                b.kind = b.lifetime - b.age;
            }

            if (b.age >= b.lifetime) {
                effects.remove(b);
                i--;
            }
        }

        if (tick >= endTick) {
            if (!isTargetGone(1)) {
                caster.hovering = false;
            }
            dispose();
        }
    }

    private void updateLateBurst() {
        // Skill 237 adds a second burst at tick 16. The other skills fire only once, at tick 10.
        if (tick == 10 || (tick == 16 && skillId == 237)) {
            for (int i = 0; i < 4; i++) {
                Bullet b = new Bullet();
                if (i == 0) {
                    // The four bullets start left, above, below and right of the centre, in
                    // tenths, and each moves toward the opposite side.
                    b.x = (posX - 80) * 10;
                    b.y = posY * 10;
                    b.speedX = MathUtil.randomBetween(30, 50);
                    b.speedY = MathUtil.randomBetween(30, 50);
                } else if (i == 1) {
                    b.x = posX * 10;
                    b.y = (posY - 40) * 10;
                    b.speedX = -MathUtil.randomBetween(40, 60);
                    b.speedY = MathUtil.randomBetween(20, 40);
                } else if (i == 2) {
                    b.x = posX * 10;
                    b.y = (posY + 40) * 10;
                    b.speedX = MathUtil.randomBetween(40, 60);
                    b.speedY = -MathUtil.randomBetween(25, 45);
                } else if (i == 3) {
                    b.x = (posX + 80) * 10;
                    b.y = posY * 10;
                    b.speedX = -MathUtil.randomBetween(30, 50);
                    b.speedY = -MathUtil.randomBetween(30, 50);
                }

                if (skillId == 237) {
                    // For skill 237, the odd-indexed bullets get kind 1 in the first burst and the
                    // even-indexed ones in the second.
                    if (i % 2 == 1 && tick == 10 || i % 2 == 0 && tick == 16) {
                        b.kind = 1;
                    }
                }

                b.lifetime = 22;
                effects.add(b);
            }
        }

        if (tick == endTick - 5) {
            applyHit(2, target);
            Effects2.spawn((short) 112, 0, posX, posY + 10, facing, boss);
        }

        if (tick >= endTick) {
            if (shots.size() == 0) {
                dispose();
            }
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet b = (Bullet) shots.get(i);
            b.age++;

            // These bullets are held for two ticks per frame of the alternate animation.
            if (b.age >= altFrames.frameCount << 1) {
                shots.remove(b);
                i--;
            }
        }

        for (int i = 0; i < effects.size(); i++) {
            Bullet b = (Bullet) effects.get(i);
            b.update();

            int tile;
            if (b.age % 5 == 0 && ((tile = Config.map.tileAt(b.x / 10, b.y / 10)) == 0 || tile == 2)) {
                Effects2.spawn((short) 63, 0, b.x / 10, b.y / 10, facing, boss);
            }

            if (b.age >= b.lifetime) {
                effects.remove(b);
                i--;
            }
        }

        if (tick > 16) {
            if (charge > 0) {
                // After tick 16, charge drains by 120 per tick and is clamped at 0, so a full 480
                // is gone after 4 ticks. The idle effects run only once it is empty.
                charge -= 120;
                if (charge < 0) {
                    charge = 0;
                }
            }

            if (charge == 0 && tick < endTick) {
                Effects2.spawn((short) 108, 6, posX, posY - MathUtil.random(240), facing, boss);

                if (MathUtil.random(2) == 0) {
                    Bullet b = new Bullet(posX + MathUtil.randomSpread(20), posY + 5 + MathUtil.randomSpread(10));
                    shots.add(b);
                }

                if (tick % 4 == 0) {
                    Globals.eventCode = 105;
                    Effects2.spawn((short) 110, 0, posX + MathUtil.randomSpread(15), posY + 5 + MathUtil.randomSpread(5), facing, boss);
                }
            }
        }
    }

    private void updateRain() {
        if (tick >= 10 && tick <= 20) {
            if (shotIndex < spawns.size()) {
                SpawnEntry e = (SpawnEntry) spawns.get(shotIndex);
                shotIndex++;

                Actor a;
                if (e != null && (a = Actor.find((int) e.type, e.id)) != null) {
                    int amount = 1 + MathUtil.random(2);
                    for (int i = 0; i < amount; i++) {
                        Bullet2 b = new Bullet2();
                        // Drops start 300 to the side and 400 above the target. They come from the
                        // other side when facing is 2.
                        b.x = a.x + 300;
                        if (facing == 2) {
                            b.x = a.x - 300;
                        }
                        b.y = a.y - 400;
                        b.destX = a.x + MathUtil.randomSpread(20);
                        b.destY = a.y + MathUtil.randomSpread(10);

                        Bullet2 aimed = launchFrom(b.destX - b.x, b.destY - b.y, b, b.x, b.y, b.destX, b.destY);
                        aimed.linger = MathUtil.randomBetween(16, 30);
                        aimed.bounce = MathUtil.randomBetween(10, 25);
                        aimed.frame = MathUtil.random(frames.frameCount);
                        if (i == 0) {
                            // The first drop for each target is marked primary, so it always
                            // leaves an impact effect. The other drops do so only by chance.
                            aimed.primary = 1;
                        }
                        if (skillId == 238 && MathUtil.random(2) == 0) {
                            aimed.style = 1;
                        }
                        shots.add(aimed);
                    }
                }
            } else if (!isTargetGone(2)) {
                int amount = 1 + MathUtil.random(4) / 3;
                for (int i = 0; i < amount; i++) {
                    Bullet2 b = new Bullet2();
                    b.x = target.x + 300;
                    if (facing == 2) {
                        b.x = target.x - 300;
                    }
                    b.y = target.y - 400;
                    // Without listed targets, drops scatter eight times wider around the main
                    // target: 160 by 80 instead of 20 by 10.
                    b.destX = target.x + MathUtil.randomSpread(20 << 3);
                    b.destY = target.y + MathUtil.randomSpread(10 << 3);

                    Bullet2 aimed = launchFrom(b.destX - b.x, b.destY - b.y, b, b.x, b.y, b.destX, b.destY);
                    aimed.linger = MathUtil.randomBetween(16, 30);
                    aimed.bounce = MathUtil.randomBetween(10, 25);
                    aimed.frame = MathUtil.random(frames.frameCount);
                    if (skillId == 238 && MathUtil.random(2) == 0) {
                        aimed.style = 1;
                    }
                    shots.add(aimed);
                }
            }
        }

        for (int i = 0; i < shots.size(); i++) {
            Bullet2 b = (Bullet2) shots.get(i);
            b.update();

            // On the landing step the drop is snapped to its destination and stopped. It then
            // lingers for `linger` more steps before removal, unless the tile there is -1.
            if (b.step == b.steps) {
                b.dx = 0;
                b.dy = 0;
                b.x = b.destX;
                b.y = b.destY;

                if (MathUtil.random(3) == 0 || b.primary == 1) {
                    Bullet fx = new Bullet();
                    fx.x = b.x * 10;
                    fx.y = b.y * 10;
                    fx.speedX = MathUtil.randomSpread(30);
                    fx.speedY = MathUtil.randomSpread(30);
                    fx.lifetime = 14 + MathUtil.random(6);
                    fx.kind = b.style;
                    effects.add(fx);

                    Effects2.spawn((short) 59, 0, b.x, b.y, facing, boss);
                }

                int tile = Config.map.tileAt(b.x, b.y);
                if (tile == -1) {
                    b.dead = true;
                } else {
                    Effects2.spawn((short) 63, 0, b.x, b.y, facing, boss);
                }
            }

            // The frame advances every other step and wraps at frameLimit.
            if (b.step % 2 == 0) {
                b.frame++;
                if (b.frame >= frames.frameLimit) {
                    b.frame = 0;
                }
            }

            if (b.step >= b.steps + b.linger || b.dead) {
                shots.remove(b);
                i--;
            }
        }

        for (int i = 0; i < effects.size(); i++) {
            Bullet b = (Bullet) effects.get(i);
            b.update();

            int tile;
            if (b.age % 8 == 0 && ((tile = Config.map.tileAt(b.x / 10, b.y / 10)) == 0 || tile == 2)) {
                Effects2.spawn((short) 63, 0, b.x / 10, b.y / 10, facing, boss);
            }

            if (b.age >= b.lifetime) {
                effects.remove(b);
                i--;
            }
        }

        if (tick >= endTick) {
            if (shots.size() == 0 && effects.size() == 0) {
                dispose();
            }
        }
    }

    private void updateIntro2() {
        if (tick == 1) {
            Effects2.spawn((short) 16, 0, caster.x, caster.y - caster.altitude - caster.height / 2, facing, boss);
        }
        if (tick == 2) {
            Effects2.spawn((short) 26, 1, target.x, target.y, (byte) 0, boss);
        }
        if (tick == 4) {
            int plusX = 10;
            if (facing == 0) {
                plusX = -10;
            }
            Effects2.spawn((short) 16, 1, caster.x + plusX, caster.y - caster.altitude - caster.height / 2, facing, boss);
        }
        if (tick == 5) {
            Effects2.spawn((short) 26, 1, target.x, target.y, (byte) 2, boss);
        }

        if (tick >= endTick) {
            dispose();
        }
    }

    public final void cancel() {
        dispose();
    }

    public final void dispose() {
        // Input is released only when the player cast this while in input mode 1.
        if (caster == Effects2.player && Effects2.inputMode == 1) {
            Effects2.releaseInput();
        }
        // Apply the stored hits to every listed target
        if (!skipHits) {
            // Each listed entry is applied once here, on disposal, unless skipHits is set. Targets
            // that are missing or already dead are skipped.
            ObjectList hits = spawns;
            StageScript script = this;
            if (hits != null && hits.size() != 0) {
                for (int i = 0; i < hits.size(); i++) {
                    SpawnEntry e;
                    Actor a;
                    if ((a = Actor.find((int) (e = (SpawnEntry) hits.get(i)).type, e.id)) != null && !a.isDead()) {
                        boolean critical = applyDamage(e, a, script.caster, script.boss);
                        // State 4 is excluded so that die is not called twice on the same actor.
                        if (a.hp <= 0 && a.state != 4) {
                            a.die(script.caster);
                        }
                        int sprite = 15;
                        if (!script.isTargetGone(1) && script.caster == Effects2.player) {
                            sprite = 13;
                        }
                        int amount = e.damage;
                        // For cast type 1, the shown amount is negated and sprite 14 replaces any
                        // player or critical sprite.
                        if (script.caster.castType == 1) {
                            sprite = 14;
                            amount = -amount;
                        }
                        // In net mode, numbers are shown only when the player is the caster or the
                        // target.
                        if (script.caster == Effects2.player || a == Effects2.player || !Config.netMode) {
                            if (e.damage == 0) {
                                Effects2.showDamage(amount, e.flags, a.x, a.y - a.height, (byte) 17);
                            } else {
                                if (critical) {
                                    sprite = 16;
                                }
                                Effects2.showDamage(amount, e.flags, a.x, a.y - a.height, (byte) sprite);
                            }
                        }
                    }
                }
                // The caster's own death is checked after all targets, and never for the player.
                if (script.caster != Effects2.player && script.caster.hp <= 0 && script.caster.state != 4) {
                    script.caster.die(script.caster);
                }
            }
        }
        shots.clear();
        effects.clear();
        // Tick -1 together with finished marks the script as done. Both lists are emptied first,
        // so no later update finds old bullets.
        finished = true;
        tick = -1;
    }
}
