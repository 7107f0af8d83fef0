/*
 * Runs a boss's attack patterns one tick at a time, with each private step method scripting one
 * pattern against the shared tick and endTick counters. A pattern spawns Particle or Missile
 * objects into the projectiles and particles lists, advances them each call, and drops each one
 * once its age or step runs out. Most patterns call reset only after tick reaches endTick and
 * their lists have drained; the sweep, volley and warning patterns reset at endTick regardless.
 * reset applies the hits queued in spawns to their enemies and shows damage numbers. It then
 * empties both lists, sets done, and puts tick back to -1. spawnIndex is a cursor that walks
 * spawns across successive calls in the cannon, volley and rain patterns.
 */
package game.boss;

import game.boss.com.silvershield.haitacVN.ObjectList;

// Thuc the: Boss controller.
public final class BossController extends Actor {

    private boolean active;
    private int cooldown;
    /**
     * Cursor into spawns. The cannon, volley and rain patterns advance it by one per firing tick,
     * whether or not that entry's enemy still resolves.
     */
    private int spawnIndex;
    /**
     * Main enemy of a pattern. The opening, sweep and rain patterns guard its use with
     * isTargetGone(2); stepWarning and stepBurst read it unguarded.
     */
    private Enemy target;

    /**
     * Holds Particle or Missile objects depending on which pattern is running, because each step
     * method casts its entries to one type. The list contents must therefore match the active
     * pattern.
     */
    private ObjectList projectiles;
    /**
     * Secondary list for spawned particles in the bombardment, volley, burst and rain patterns. It
     * is advanced and culled independently of projectiles.
     */
    private ObjectList particles;
    private ObjectList followers;

    /**
     * Counts charge waves in the opening pattern. Odd ticks all share the same parity, so this
     * counter is what makes style alternate from wave to wave.
     */
    private int tickCount;

    // Boss phase 1: spawn particle quanh tam, sau do tich nang luong.
    private void stepOpening() {
        // Di chuyen tung particle.
        for (int i = 0; i < projectiles.size(); i++) {
            // Positions here are in thousandths of map units, so tile lookups and effects divide
            // by 1000.
            Particle w = (Particle) projectiles.get(i);
            // Age is bumped before the first-tick check, so a particle added on the previous call
            // sees age 1 here exactly once.
            w.age++;

            // Tick dau: xet terrain va spawn VFX tai cho.
            if (w.age == 1) {
                // Only style-0 particles probe the terrain. A tile other than 0 or 2 marks the
                // particle blocked, which removes it further down in this same pass; any other
                // tile plays the ground effect variant picked by kind.
                if (w.style == 0) {
                    int tx = Input.map.tileAt(w.x / 1000, w.y / 1000);
                    if (tx != 0 && tx != 2) {
                        w.blocked = true;
                    } else {
                        if (w.kind == 0) Effects2.play((short) 63, 0, w.x / 1000, w.y / 1000, side, owner);
                        if (w.kind == 1) Effects2.play((short) 63, 3, w.x / 1000, w.y / 1000, side, owner);
                    }
                }
                // One-in-six chance of an extra effect on the first tick, whatever the style.
                if (RandomUtil.nextInt(6) == 0)
                    Effects2.play((short) 110, w.kind, w.x / 1000, w.y / 1000, side, owner);
            }

            // Xoa khi het animation hoac bi terrain chan.
            if (w.age / 2 >= sprite.frameCount || w.blocked) {
                // Each animation frame is held for two ticks. With frameCount 6, for example, a
                // particle is dropped when age reaches 12. The i-- makes the loop revisit the same
                // index after the removal.
                projectiles.remove(w);
                i--;
            }
        }

        // Moi tick spawn 4 particle moi.
        if (tick < 7) {
            // During ticks 0 to 6, four particles spawn at angles 35, 145, 215 and 325 plus seed.
            // The radius factor is 6 - tick, so it is 6 at tick 0 and 0 at tick 6, and the ring
            // collapses onto the boss. Vertical offsets use scale - 4 to flatten the ring. For
            // type 239 the seed is tick * 10, rotating the ring 10 per tick.
            int seed = 0;
            if (type == 239) seed = tick * 10;
            Particle a = new Particle();
            a.x = x * 1000 + RandomUtil.cos(seed + 35) * (6 - tick) * scale;
            a.y = y * 1000 + RandomUtil.sin(seed + 35) * (6 - tick) * (scale - 4);
            // Style follows tick parity, so only even-tick particles run the terrain test above.
            a.style = tick % 2;
            // Slot tags which of the four directions the particle came from.
            a.slot = 0;
            projectiles.add(a);

            Particle b2 = new Particle();
            b2.x = x * 1000 + RandomUtil.cos(seed + 145) * (6 - tick) * scale;
            b2.y = y * 1000 + RandomUtil.sin(seed + 145) * (6 - tick) * (scale - 4);
            b2.style = tick % 2;
            b2.slot = 1;
            projectiles.add(b2);

            Particle c = new Particle();
            c.x = x * 1000 + RandomUtil.cos(seed + 215) * (6 - tick) * scale;
            c.y = y * 1000 + RandomUtil.sin(seed + 215) * (6 - tick) * (scale - 4);
            c.style = tick % 2;
            c.slot = 2;
            projectiles.add(c);

            Particle d = new Particle();
            d.x = x * 1000 + RandomUtil.cos(RandomUtil.wrapAngle(seed + 325)) * (6 - tick) * scale;
            d.y = y * 1000 + RandomUtil.sin(RandomUtil.wrapAngle(seed + 325)) * (6 - tick) * (scale - 4);
            d.style = tick % 2;
            d.slot = 3;
            projectiles.add(d);

            if (a.age % 2 == 1) {
                int tx1 = Input.map.tileAt(a.x / 10, a.y / 10);
                if (tx1 == 0 || tx1 == 2)
                    Effects2.play((short) 63, 0, a.x / 10, a.y / 10, side, owner);
            }

            if (tick % 4 == 2 && active) { }
        }
        // Boss tich nang luong tai center.
        else if (tick < 20) {
            // The warning fires once, on the first charge tick, and only while the main target is
            // present.
            if (tick == 7 && !isTargetGone(2)) spawnWarning(2, target);
            Effects2.play((short) 108, 7, x, y - RandomUtil.nextInt(240), side, owner);
            if (RandomUtil.nextInt(3) == 0)
                Effects2.play((short) 110, 1, x, y, side, owner);

            // Rage grows by 60 per tick during the charge and is capped at 480.
            rage += 60;
            if (rage > 480) rage = 480;

            // Tick le: spawn 4 particle tu center.
            if (tick % 2 == 1) {
                // On odd ticks from 7 to 19, four particles spawn at 0, 90, 180 and 270 plus seed.
                // The radius factor (tick - 5) / 2 gives 1 at tick 7, 2 at tick 9 and 7 at tick
                // 19, so this ring grows outward. For type 239 the seed (tick - 7) / 2 * 5 gives
                // 0, 5, 10 and so on.
                int seed = 0;
                if (type == 239) seed = ((tick - 7) / 2) * 5;
                tickCount++;

                Particle a = new Particle();
                a.x = x * 1000 + RandomUtil.cos(RandomUtil.wrapAngle(seed + 0)) * ((tick - 5) / 2) * scale;
                a.y = y * 1000 + RandomUtil.sin(RandomUtil.wrapAngle(seed + 0)) * ((tick - 5) / 2) * (scale - 4);
                // Kind 1 selects the second ground-effect variant when the particle reaches age 1.
                a.kind = 1;
                a.style = tickCount % 2;
                a.slot = 0;
                projectiles.add(a);

                Particle b2 = new Particle();
                b2.x = x * 1000 + RandomUtil.cos(seed + 90) * ((tick - 5) / 2) * scale;
                b2.y = y * 1000 + RandomUtil.sin(seed + 90) * ((tick - 5) / 2) * (scale - 4);
                b2.kind = 1;
                b2.slot = 1;
                b2.style = tickCount % 2;
                projectiles.add(b2);

                Particle c = new Particle();
                c.x = x * 1000 + RandomUtil.cos(seed + 180) * ((tick - 5) / 2) * scale;
                c.y = y * 1000 + RandomUtil.sin(seed + 180) * ((tick - 5) / 2) * (scale - 4);
                c.kind = 1;
                c.style = tickCount % 2;
                c.slot = 2;
                projectiles.add(c);

                Particle d = new Particle();
                d.x = x * 1000 + RandomUtil.cos(RandomUtil.wrapAngle(seed + 270)) * ((tick - 5) / 2) * scale;
                d.y = y * 1000 + RandomUtil.sin(RandomUtil.wrapAngle(seed + 270)) * ((tick - 5) / 2) * (scale - 4);
                d.kind = 1;
                d.slot = 3;
                d.style = tickCount % 2;
                projectiles.add(d);
            }
        }

        // Canh bao truoc endTick.
        if (tick == endTick - 5) {
            // Five ticks before the end, a warning and charge effect play with no isTargetGone
            // check.
            spawnWarning(2, target);
            Effects2.play((short) 112, 1, x, y, side, owner);
        }

        // Ket thuc.
        if (tick >= endTick) {
            // reset sets tick to -1. The return keeps the periodic sound below from playing on the
            // call that ends the pattern.
            reset();
            return;
        }
        // Every fourth tick sets the sound id and plays a jittered effect near the boss's feet.
        if (tick % 4 == 0) {
            Config.sound = 105;
            Effects2.play((short) 59, 0, x + RandomUtil.spread(15), y + 5 + RandomUtil.spread(5), side, owner);
        }
    }

    // Boss phase 2: keo caster ve vi tri boss.
    private void stepClosing() {
        // Giu caster tai vi tri boss va spawn particle.
        if (tick < endTick) {
            // Until endTick, the caster is pinned to the boss position at elevation 4, provided it
            // is still present.
            if (!isTargetGone(1)) {
                player.posX = x;
                player.posY = y;
                player.elevation = 4;
            }
            // Odd ticks add a particle at the boss.
            if (tick % 2 == 1) {
                Particle p = new Particle(x, y);
                p.kind = 0;
                projectiles.add(p);
            }
        }

        // Particle qua 4 tick thi xoa.
        for (int i = 0; i < projectiles.size(); i++) {
            Particle w = (Particle) projectiles.get(i);
            w.age++;
            // Particles live four calls: age goes 1 to 4, and the particle is removed on the
            // fourth.
            if (w.age >= 4) {
                projectiles.remove(w);
                i--;
            }
        }

        // Tai endTick: dat lai trang thai va spawn no tai diem ngam.
        if (tick == endTick) {
            // Runs on the single call where tick equals endTick. It restores the caster's
            // animation and elevation and clears its charge counters.
            player.animator.play((byte) 0);
            chargeTicks = 0;
            pendingHits = 0;
            if (!isTargetGone(1)) player.elevation = 0;
            // The explosion is added after the aging loop, so it first ages on the next call. It
            // is gone after endTick + 4, and only then can the empty-list check below call reset.
            Particle exp = new Particle(aimX, aimY - 24);
            exp.kind = 1;
            projectiles.add(exp);
        }

        // Ket thuc khi het particle.
        if (tick >= endTick && projectiles.size() == 0)
            reset();
    }

    // Ban missile lan luot vao tung target.
    private void stepCannon() {
        // Hieu ung chuan bi.
        if (tick == 4) Effects2.play((short) 30, 0, x, y, 200, side, owner);

        // Moi 3 tick ban mot missile.
        if (tick >= 9 && tick <= endTick && tick % 3 == 0) {
            // Shots come on ticks that are multiples of 3 from 9 up to endTick. With endTick 21,
            // for example, missiles fire at 9, 12, 15, 18 and 21.
            Missile w;
            // Each shot consumes one spawn entry. If that entry's enemy no longer resolves, the
            // slot passes without firing.
            if (spawnIndex < spawns.size()) {
                // Nem thang ve target neu con tren map.
                Bullet s = (Bullet) spawns.get(spawnIndex);
                spawnIndex++;
                Enemy m;
                if (s != null && (m = Enemy.at((int) s.targetType, s.targetId)) != null) {
                    w = new Missile();
                    // Offsets are relative to the boss and aim at the enemy's vertical middle,
                    // posY minus half its height.
                    Missile fired3 = aimMissile(m.posX - x, m.posY - m.height / 2 - y, w);
                    projectiles.add(fired3);
                }
            } else {
                // Het target: ban ra phia truoc.
                w = new Missile();
                // Once spawns are used up, missiles fly forward: 120 plus a spread(30) jitter
                // horizontally, mirrored to the left when side is 0, with spread(50) vertically.
                int tx = 120 + RandomUtil.spread(30);
                int ty = RandomUtil.spread(50);
                if (side == 0) tx = -tx;
                w = aimMissile(tx, ty, w);
                projectiles.add(w);
            }
        }

        // Cap nhat missile, no khi toi dich.
        for (int i = 0; i < projectiles.size(); i++) {
            Missile w = (Missile) projectiles.get(i);
            w.update();
            // A missile has arrived when step reaches steps. It then plays the impact effect and
            // is dropped.
            if (w.step >= w.steps) {
                Effects2.play((short) 57, 0, w.x, w.y, side, owner);
                projectiles.remove(w);
                i--;
            }
        }

        // Ket thuc khi het missile.
        if (tick >= endTick && projectiles.size() == 0)
            reset();
    }


    // Ban missile vao target, danh dau target khi trung.
    private void stepSweep() {
        // Cap nhat missile.
        for (int i = 0; i < projectiles.size(); i++) {
            // The update runs before the firing block, so missiles launched on tick 9 first move
            // on tick 10.
            Missile w = (Missile) projectiles.get(i);
            w.update();
            if (w.step >= w.steps) {
                Effects2.play((short) 103, 0, w.targetX, w.targetY, side, owner);
                // When a missile tracked an enemy, its arrival also warns that enemy and plays an
                // effect at the enemy's middle.
                if (w.target != null) {
                    spawnWarning(2, w.target);
                    Effects2.play((short) 8, 0, w.target.posX, w.target.posY - w.target.height / 2, side, w.target);
                }
                projectiles.remove(w);
                i--;
            }
        }

        // Tick 9: ban missile toi tat ca target, hoac toi target chinh.
        if (tick == 9 && !isTargetGone(2)) {
            // With several spawns, endTick becomes 25, and one missile goes to the feet of each
            // enemy that still resolves.
            if (spawns.size() > 1) {
                endTick = 25;
                for (int i = 0; i < spawns.size(); i++) {
                    Bullet s = (Bullet) spawns.get(i);
                    Enemy m;
                    if (s != null && (m = Enemy.at((int) s.targetType, s.targetId)) != null) {
                        Missile w = new Missile();
                        Missile launched = launchMissile(m.posX - x, m.posY - y, w, x, y, m.posX, m.posY);
                        launched.holdTime = side;
                        launched.target = m;
                        projectiles.add(launched);
                    }
                }
            } else {
                // With one spawn, the aim point is 10 units to the target's front depending on
                // side and 5 units lower. endTick becomes 15 + steps, so a 12-step missile ends
                // the pattern at 27.
                if (side == 0) aimX = target.posX + 10;
                else aimX = target.posX - 10;
                aimY = target.posY + 5;

                Missile w = aimMissile(aimX - x, aimY - y, new Missile());
                w.holdTime = side;
                w.target = target;
                projectiles.add(w);
                endTick = 15 + w.steps;
            }
        }

        // Ket thuc.
        if (tick >= endTick) {
            // Reset happens at endTick even with missiles still in flight; reset clears them.
            reset();
        }
    }

    // Ban missile vao tat ca target hai lan, moi lan trung de lai particle.
    private void stepBombardment() {
        // Two waves, on ticks 1 and 10, go to every enemy that resolves. frame records the wave (0
        // or 1) and later becomes the impact particle's kind.
        if (tick == 1 || tick == 10) {
            for (int i = 0; i < spawns.size(); i++) {
                Bullet s = (Bullet) spawns.get(i);
                Enemy m;
                if (s != null && (m = Enemy.at((int) s.targetType, s.targetId)) != null) {
                    Missile w = new Missile();
                    w.target = m;
                    Missile fired2 = aimMissile(m.posX - x, m.posY - m.height / 2 - y, w);
                    if (tick == 1) fired2.frame = 0;
                    if (tick == 10) fired2.frame = 1;
                    projectiles.add(fired2);
                }
            }
        }

        // Am thanh canh bao cua caster.
        if (tick == 6 && !isTargetGone(1)) player.play(Res.alertSound, true);

        // Cap nhat missile.
        for (int i = 0; i < projectiles.size(); i++) {
            Missile w = (Missile) projectiles.get(i);
            w.update();
            if (w.step >= w.steps) {
                // First-wave impacts linger steps * 2 + 10 ticks, for example 26 for an 8-step
                // missile. Second-wave impacts get a random lifetime from range(12, 20).
                if (w.frame == 0) {
                    Particle p = new Particle();
                    p.kind = w.frame;
                    p.lifetime = (w.steps << 1) + 10;
                    p.target = w.target;
                    particles.add(p);
                } else {
                    Particle p = new Particle();
                    p.kind = w.frame;
                    p.lifetime = RandomUtil.range(12, 20);
                    p.target = w.target;
                    particles.add(p);
                }
                projectiles.remove(w);
                i--;
            }
        }

        // Cap nhat particle.
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();
            // A particle is dropped once its age reaches its lifetime.
            if (p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }

        // Ket thuc.
        if (tick >= endTick) {
            // The pattern can run past endTick until both lists are empty.
            if (projectiles.size() == 0 && particles.size() == 0)
                reset();
        }
    }

    // Giu caster dung yen, danh lan luot tung target.
    private void stepVolley() {
        // The caster is frozen on ticks 2 to 29. From tick 30 to 33 it is released over four
        // steps, with elevations -20, -10, 10 and 20, and reverse is set from tick 32 on.
        if (tick >= 30) {
            // Tha caster ra theo tung buoc.
            if (!isTargetGone(1) && tick == 30) {
                player.frozen = false;
                player.reverse = false;
                player.elevation = -20;
            }
            if (!isTargetGone(1) && tick == 31) {
                player.frozen = false;
                player.reverse = false;
                player.elevation = -10;
            }
            if (!isTargetGone(1) && tick == 32) {
                player.frozen = false;
                player.reverse = true;
                player.elevation = 10;
            }
            if (!isTargetGone(1) && tick == 33) {
                player.frozen = false;
                player.reverse = true;
                player.elevation = 20;
            }
        } else if (tick >= 2 && tick < 30) {
            // The freeze is re-applied every tick, so a caster that returns mid-pattern is frozen
            // again.
            if (!isTargetGone(1)) player.frozen = true;
        }

        // Moi 5 tick danh target ke tiep.
        if (tick >= 8 && tick % 5 == 0 && spawnIndex < spawns.size()) {
            // Hits land on multiples of 5 from 10 onward, taking one spawn each. The cursor
            // advances even when the enemy no longer resolves.
            Bullet s = (Bullet) spawns.get(spawnIndex);
            spawnIndex++;
            Enemy m;
            if (s != null && (m = Enemy.at((int) s.targetType, s.targetId)) != null) {
                // The strike particle sits at the enemy's feet for 12 ticks. A second particle 10
                // units lower lasts 20 ticks in the other list.
                Particle a = new Particle();
                a.x = m.posX;
                a.y = m.posY;
                a.lifetime = 12;
                projectiles.add(a);
                Particle b2 = new Particle();
                b2.x = m.posX;
                b2.y = m.posY + 10;
                b2.lifetime = 20;
                particles.add(b2);
                spawnWarning(2, m);
            }
            // The velocity roll runs on every hit tick, whether or not an enemy was found.
            rollVelocity(3, 5, 10, false);
        }

        // Cap nhat particle danh.
        for (int i = 0; i < projectiles.size(); i++) {
            Particle w = (Particle) projectiles.get(i);
            w.update();
            if (w.age >= w.lifetime) {
                projectiles.remove(w);
                i--;
            }
        }

        // Cap nhat particle phu, kind tang dan roi giam dan.
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();
            // kind ramps up with age over the first three ticks and counts down over the last
            // ones. With lifetime 20, age 18 gives kind 2 and age 19 gives kind 1.
            if (p.age < 3) p.kind = p.age;
            if (p.age > p.lifetime - 3) p.kind = p.lifetime - p.age;
            if (p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }

        // Ket thuc.
        if (tick >= endTick) {
            // The caster is unfrozen before reset. Reset comes at endTick even if particles
            // remain, since reset clears them.
            if (!isTargetGone(1)) player.frozen = false;
            reset();
        }
    }

    // Phun 4 particle tu 4 phia, sau do xa nang luong.
    private void stepBurst() {
        // Phun o tick 10, type 237 phun them o tick 16.
        if (tick == 10 || (tick == 16 && type == 237)) {
            // Four particles start left of the boss (x - 80), above (y - 40), below (y + 40) and
            // right (x + 80), in tenths of map units, with velocity signs set for each side.
            for (int i = 0; i < 4; i++) {
                Particle a = new Particle();
                if (i == 0) {
                    a.x = (x - 80) * 10;
                    a.y = y * 10;
                    a.vx = RandomUtil.range(30, 50);
                    a.vy = RandomUtil.range(30, 50);
                } else if (i == 1) {
                    a.x = x * 10;
                    a.y = (y - 40) * 10;
                    a.vx = -RandomUtil.range(40, 60);
                    a.vy = RandomUtil.range(20, 40);
                } else if (i == 2) {
                    a.x = x * 10;
                    a.y = (y + 40) * 10;
                    a.vx = RandomUtil.range(40, 60);
                    a.vy = -RandomUtil.range(25, 45);
                } else if (i == 3) {
                    a.x = (x + 80) * 10;
                    a.y = y * 10;
                    a.vx = -RandomUtil.range(30, 50);
                    a.vy = -RandomUtil.range(30, 50);
                }
                if (type == 237) {
                    // For type 237, tick 10 gives kind 1 to the above and below particles (odd i),
                    // and tick 16 gives it to the left and right ones (even i).
                    if ((i % 2 == 1 && tick == 10) || (i % 2 == 0 && tick == 16)) a.kind = 1;
                }
                a.lifetime = 22;
                particles.add(a);
            }
        }

        // Canh bao.
        if (tick == endTick - 5) {
            // The warning plays five ticks before the end, with no isTargetGone check.
            spawnWarning(2, target);
            Effects2.play((short) 112, 0, x, y + 10, side, owner);
        }

        // Ket thuc.
        if (tick >= endTick) {
            // This check runs before the centre-particle loop. When the last centre particle is
            // dropped on one call, reset happens on the next.
            if (projectiles.size() == 0) reset();
        }

        // Cap nhat particle tai center.
        for (int i = 0; i < projectiles.size(); i++) {
            Particle w = (Particle) projectiles.get(i);
            w.age++;
            // Centre particles live twice burstSprite's frame count.
            if (w.age >= burstSprite.frameCount << 1) {
                projectiles.remove(w);
                i--;
            }
        }

        // Cap nhat particle phun.
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();
            // Every fifth age, a particle probes the tile under it, converting from tenths. The
            // ground effect plays only on tiles 0 and 2.
            if (p.age % 5 == 0) {
                int tx = Input.map.tileAt(p.x / 10, p.y / 10);
                if (tx == 0 || tx == 2)
                    Effects2.play((short) 63, 0, p.x / 10, p.y / 10, side, owner);
            }
            if (p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }

        // Sau tick 16: giam rage, het rage thi phat hieu ung.
        if (tick > 16) {
            // After tick 16, rage falls by 120 per tick with a floor of 0. Rage at 480 reaches 0
            // by tick 20.
            if (rage > 0) {
                rage -= 120;
                if (rage < 0) rage = 0;
            }
            // While rage is 0 and the end has not come, the boss plays discharge effects, has a
            // one-in-two chance of a centre particle, and plays a sound every fourth tick. After
            // reset tick is -1, so this block is skipped.
            if (rage == 0 && tick < endTick) {
                Effects2.play((short) 108, 6, x, y - RandomUtil.nextInt(240), side, owner);
                if (RandomUtil.nextInt(2) == 0) {
                    Particle r = new Particle(x + RandomUtil.spread(20), y + 5 + RandomUtil.spread(10));
                    projectiles.add(r);
                }
                if (tick % 4 == 0) {
                    Config.sound = 105;
                    Effects2.play((short) 110, 0, x + RandomUtil.spread(15), y + 5 + RandomUtil.spread(5), side, owner);
                }
            }
        }

    }

    // Mua missile roi xeo tu tren xuong.
    private void stepRain() {
        // Tha missile cho target.
        if (tick >= 10 && tick <= 20) {
            // On each tick from 10 to 20, the next spawn gets 1 + nextInt(2) missiles.
            if (spawnIndex < spawns.size()) {
                Bullet s = (Bullet) spawns.get(spawnIndex);
                spawnIndex++;
                Enemy m;
                if (s != null && (m = Enemy.at((int) s.targetType, s.targetId)) != null) {
                    int n = 1 + RandomUtil.nextInt(2);
                    for (int i = 0; i < n; i++) {
                        Missile w = new Missile();
                        // Missiles start 300 units to the right of the enemy and 400 above, or to
                        // the left when side is 2. They land at the enemy's feet plus spread
                        // jitter.
                        w.x = m.posX + 300;
                        if (side == 2) w.x = m.posX - 300;
                        w.y = m.posY - 400;

                        w.targetX = m.posX + RandomUtil.spread(20);
                        w.targetY = m.posY + RandomUtil.spread(10);

                        Missile fired = launchMissile(
                                w.targetX - w.x, w.targetY - w.y, w,
                                w.x, w.y, w.targetX, w.targetY
                        );
                        // holdTime is how many steps a missile lingers after landing. Start frame
                        // and arc height are randomized.
                        fired.holdTime = RandomUtil.range(16, 30);
                        fired.arcHeight = RandomUtil.range(10, 25);
                        fired.frame = RandomUtil.nextInt(sprite.frameCount);
                        // Only the first missile per enemy is primary, which guarantees it an
                        // explosion on landing.
                        if (i == 0) fired.primary = 1;
                        if (type == 238 && RandomUtil.nextInt(2) == 0) fired.variant = 1;
                        projectiles.add(fired);
                    }
                }
            } else {
                // Het target: tha quanh target chinh.
                if (!isTargetGone(2)) {
                    // After spawns run out, missiles fall around the main target with wider
                    // jitter. A second missile is added only when nextInt(4) / 3 comes out as 1.
                    int n = 1 + RandomUtil.nextInt(4) / 3;
                    for (int i = 0; i < n; i++) {
                        Missile w = new Missile();
                        w.x = target.posX + 300;
                        if (side == 2) w.x = target.posX - 300;
                        w.y = target.posY - 400;

                        w.targetX = target.posX + RandomUtil.spread(160);
                        w.targetY = target.posY + RandomUtil.spread(80);

                        Missile fired = launchMissile(
                                w.targetX - w.x, w.targetY - w.y, w,
                                w.x, w.y, w.targetX, w.targetY
                        );
                        fired.holdTime = RandomUtil.range(16, 30);
                        fired.arcHeight = RandomUtil.range(10, 25);
                        fired.frame = RandomUtil.nextInt(sprite.frameCount);
                        if (type == 238 && RandomUtil.nextInt(2) == 0) fired.variant = 1;
                        projectiles.add(fired);
                    }
                }
            }
        }

        // Cap nhat missile - cham dat thi dung lai.
        for (int i = 0; i < projectiles.size(); i++) {
            Missile w = (Missile) projectiles.get(i);
            w.update();
            // Runs on the landing step: the missile stops and snaps to its target point.
            if (w.step == w.steps) {
                w.vx = 0;
                w.vy = 0;
                w.x = w.targetX;
                w.y = w.targetY;

                // Spawn explosion tai cho.
                if (RandomUtil.nextInt(3) == 0 || w.primary == 1) {
                    Particle exp = new Particle();
                    // Explosion particles use tenths of map units, unlike missiles.
                    exp.x = w.x * 10;
                    exp.y = w.y * 10;
                    exp.vx = RandomUtil.spread(30);
                    exp.vy = RandomUtil.spread(30);
                    exp.lifetime = 14 + RandomUtil.nextInt(6);
                    exp.kind = w.variant;
                    particles.add(exp);
                    Effects2.play((short) 59, 0, w.x, w.y, side, owner);
                }

                // A landing on tile -1 flags the missile, so it is removed in this same pass
                // without the ground effect.
                int tx = Input.map.tileAt(w.x, w.y);
                if (tx == -1) {
                    w.removed = true;
                } else {
                    Effects2.play((short) 63, 0, w.x, w.y, side, owner);
                }
            }
            // The animation advances on even steps and wraps at sprite.period.
            if (w.step % 2 == 0) {
                w.frame++;
                if (w.frame >= sprite.period) w.frame = 0;
            }
            // A landed missile stays until holdTime more steps pass. With steps 10 and holdTime
            // 20, it goes at step 30.
            if (w.step >= w.steps + w.holdTime || w.removed) {
                projectiles.remove(w);
                i--;
            }
        }

        // Cap nhat particle no.
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();
            // Every eighth age, the explosion particle probes the tile, converting from tenths,
            // and plays the ground effect on tiles 0 and 2.
            if (p.age % 8 == 0) {
                int tx = Input.map.tileAt(p.x / 10, p.y / 10);
                if (tx == 0 || tx == 2)
                    Effects2.play((short) 63, 0, p.x / 10, p.y / 10, side, owner);
            }
            if (p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }

        // ket thuc.
        if (tick >= endTick) {
            // Reset waits for both missiles and explosions to finish.
            if (projectiles.size() == 0 && particles.size() == 0) {
                reset();
            }
        }
    }

    // Canh bao: hieu ung tren caster va target truoc khi tan cong.
    private void stepWarning() {
        // Hieu ung tren caster.
        if (tick == 1)
            Effects2.play((short) 16, 0, player.posX, player.posY - player.elevation - player.height / 2, side, owner);
        // Hieu ung tren target.
        if (tick == 2) Effects2.play((short) 26, 1, target.posX, target.posY, (byte) 0, owner);
        // Hieu ung tren caster, lech theo huong.
        if (tick == 4) {
            // Caster effects sit at the caster's middle, lifted by its elevation. The tick-4 one
            // is shifted 10 units, or -10 when side is 0. The target effects on ticks 2 and 5 are
            // not guarded by isTargetGone.
            int mag = 10;
            if (side == 0) mag = -10;
            Effects2.play((short) 16, 1, player.posX + mag, player.posY - player.elevation - player.height / 2, side, owner);
        }
        // Hieu ung tren target.
        if (tick == 5) Effects2.play((short) 26, 1, target.posX, target.posY, (byte) 2, owner);

        // Ket thuc sau endTick.
        if (tick >= endTick) reset();
    }

    /**
     * Ends the pattern through the same path as a natural finish, so queued hits are still
     * applied.
     */
    public final void stop() {
        reset();
    }

    /**
     * Queued hits are applied only when retired is false. The lists are cleared and done and tick
     * set in every case.
     */
    public final void reset() {

        // Xoa hieu ung neu caster la nguoi choi.
        if (player == Effects2.player && Effects2.shakeTimer == 1)
            Effects2.clear();

        // Ap dung sat thuong.
        if (!retired) {
            // Each spawn entry is a queued hit that is resolved to its enemy now.
            if (spawns != null && spawns.size() != 0) {
                for (int i = 0; i < spawns.size(); i++) {
                    Bullet hit = (Bullet) spawns.get(i);
                    Enemy target = Enemy.at((int) hit.targetType, hit.targetId);
                    // Enemies that are missing or gone get no damage and no number.
                    if (target == null || target.isGone()) continue;

                    // applyHitEffects reports whether armor was hit. An enemy at 0 hp or below is
                    // sent hit unless its state is already 4.
                    boolean armorHit = applyHitEffects(hit, target, this.player, this.owner);
                    if (target.hp <= 0 && target.state != 4)
                        target.hit(this.player);

                    // Chon kieu hien thi so sat thuong.
                    int sfx = 15, type = hit.damage;
                    if (!isTargetGone(1) && this.player == Effects2.player) sfx = 13;
                    if (this.player.facing == 1) {
                        sfx = 14;
                        type = -type;
                    }

                    // Hien thi so sat thuong.
                    if (this.player == Effects2.player || target == Effects2.player || !Input.muted) {
                        // Zero damage uses style 17. Otherwise an armor hit overrides the style
                        // with 16.
                        if (hit.damage == 0)
                            Effects2.showDamage(type, hit.hitKind, target.posX, target.posY - target.height, (byte) 17);
                        else {
                            if (armorHit) sfx = 16;
                            Effects2.showDamage(type, hit.hitKind, target.posX, target.posY - target.height, (byte) sfx);
                        }
                    }
                }
                // A caster other than Effects2.player that has dropped to 0 hp or below is sent
                // hit with itself as the source.
                if (this.player != Effects2.player && this.player.hp <= 0 && this.player.state != 4)
                    this.player.hit(this.player);
            }
        }

        // Both lists are emptied, so the next pattern starts with no leftover Particle or Missile
        // objects of the wrong type.
        projectiles.clear();

        particles.clear();

        done = true;
        // tick goes to -1, which also skips the tick-gated blocks that follow reset inside the
        // step methods.
        tick = -1;
    }
}
