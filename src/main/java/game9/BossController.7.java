/*
 * Runs the per-tick logic of several boss attacks, one private update method per attack, each
 * driven by the inherited step counter. Every method follows the same shape: it first ages and
 * culls the shared particles list, then advances and culls the bullets list (missiles or falling
 * particles), then spawns new objects or strikes targets on fixed step numbers. Finally it calls
 * finish once step reaches endStep, with each method choosing which lists must already be empty.
 * The two lists and target are shared by all methods, so only one attack method should drive an
 * instance at a time.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;
import game9.com.silvershield.haitacVN.GameConstants;

/**
 * Chooses no attack itself; whichever update method runs sets the attack, and the kind field picks
 * variants inside each one.
 */
public final class BossController extends Actor2 {
    /**
     * Holds Missile objects in the spawner, homing and cannon attacks but Particle objects in the
     * others, so the casts only hold when one attack method fills and reads the list.
     */
    private EntityList bullets;
    /**
     * Short-lived visual particles; every method culls these before spawning new ones, so a
     * particle added this tick is first aged on the next tick.
     */
    private EntityList particles;
    /**
     * Read only after an isTargetGone check in most places; when the check fails, the last
     * recorded targetX/targetY are reused instead.
     */
    private Actor target;

    private void updateSpawners() {
        int i = 0;
        while (i < particles.size()) {
            Particle p = (Particle) particles.get(i);
            Particle p2 = p;
            p2.age++;
            if (p2.age >= p2.life) {
                // Removing shifts later items down one slot, so i is decremented to revisit the
                // same index; every loop in this class relies on this pattern.
                particles.removeAt(i);
                i--;
            }
            i++;
        }

        i = 0;
        while (i < bullets.size()) {
            Missile m = (Missile) bullets.get(i);
            m.update();
            // An expired missile leaves an effect and no trail; a live one drops a 5-tick particle
            // at its position each tick.
            if (m.elapsed >= m.duration) {
                EffectSpawner.spawn((short) 25, 4, m.x, m.y, (byte) m.variant, world);
                bullets.removeAt(i);
                i--;
            } else {
                Particle p3 = new Particle(m.x, m.y);
                p3.life = 5;
                particles.add(p3);
            }
            i++;
        }

        // Only particles are checked, so the attack can finish while missiles are still in flight.
        if (step >= endStep && particles.size() == 0) {
            finish();
        }
    }

    private void updateRingAttack() {
        int i = 0;
        while (i < particles.size()) {
            Particle p = (Particle) particles.get(i);
            Particle p2 = p;
            p2.age++;
            // A kind-1 particle lives 6 ticks, is reset to kind 0 with age 0, then lives 12 more
            // (age/3 >= 4 means age >= 12), 18 ticks in all.
            if (p2.kind == 1 && p2.age >= 6) {
                p2.kind = 0;
                p2.age = 0;
            }
            if (p2.age / 3 >= 4) {
                particles.remove(p2);
                i--;
            }
            i++;
        }

        // Rings are emitted on even steps 12 to 30, alternating between a lower arc (step % 4 ==
        // 0) and an upper arc (step % 4 == 2).
        if (step >= 12 && step % 2 == 0 && step <= 30) {
            // Ring size grows every 4 steps: at step 20, (20-12)/4 = 2, so n = 6 points, dist = 30
            // + 2*35 = 100 and ang = 100/6 = 16 degrees.
            int n = (step - 12) / 4 + 4;
            int dist = 30 + (step - 12) / 4 * 35;
            int ang = 100 / n;
            int j;
            int jj;
            if (step % 4 == 0) {
                // Centres the arc on 180 degrees: for n = 6, ang = 16 it starts at 228 and steps
                // down to 148.
                j = 180 + n * ang / 2;
                for (jj = 0; jj < n; jj++) {
                    Particle p3 = new Particle();
                    p3.x = baseX + MathUtil.cos(MathUtil.toRadians(j)) * dist / 1000;
                    p3.y = baseY + MathUtil.sin(MathUtil.toRadians(j)) * dist / 1000;
                    if (kind == 244) {
                        p3.kind = 1;
                    }
                    int t = Game.map.tileAt(p3.x, p3.y);
                    // Points on other tile values are skipped with no particle or effect, but j
                    // still advances so the remaining points keep their spacing.
                    if (t == 0 || t == 2) {
                        particles.add(p3);
                        if (jj % 2 == 0) {
                            EffectSpawner.spawn((short) 110, 0, p3.x, p3.y, layer, world);
                        }
                        EffectSpawner.spawn((short) 63, 0, p3.x, p3.y + 5, layer, world);
                    }
                    j -= ang;
                }
            }

            if (step % 4 == 2) {
                // The upper arc sits 15 further out and is centred on 360 degrees: at step 14, n =
                // 4, ang = 25, dist 45, angles 310, 335, 360, 385.
                dist += 15;
                j = 360 - n * ang / 2;
                for (jj = 0; jj < n; jj++) {
                    Particle p4 = new Particle();
                    p4.x = baseX + MathUtil.cos(MathUtil.toRadians(j)) * dist / 1000;
                    p4.y = baseY + MathUtil.sin(MathUtil.toRadians(j)) * dist / 1000;
                    if (kind == 244) {
                        p4.kind = 1;
                    }
                    int t = Game.map.tileAt(p4.x, p4.y);
                    if (t == 0 || t == 2) {
                        particles.add(p4);
                        if (jj % 2 == 0) {
                            EffectSpawner.spawn((short) 110, 0, p4.x, p4.y, layer, world);
                        }
                        EffectSpawner.spawn((short) 63, 0, p4.x, p4.y + 5, layer, world);
                    }
                    j += ang;
                }
            }
        }

        if (step >= endStep && particles.size() == 0) {
            finish();
        }
    }

    private void updateDropAttack() {
        int i = 0;
        while (i < bullets.size()) {
            Particle p1 = (Particle) bullets.get(i);
            p1.update();
            // Here bullets are Particles with life 3, so each drop expires three updates after it
            // is spawned.
            if (p1.age >= p1.life) {
                MathUtil.randomBelow(2);
                bullets.remove(p1);
                EffectSpawner.spawn((short) 2, 0, p1.x, p1.y, layer, world);
                // One drop in four adds the extra pair of effects.
                if (MathUtil.randomBelow(4) == 0) {
                    EffectSpawner.spawn((short) 110, 1, p1.x, p1.y, layer, world);
                    EffectSpawner.spawn((short) 63, 0, p1.x, p1.y + 5, layer, world);
                }
                i--;
            }
            i++;
        }

        if (step >= 7 && step <= 12 && !isTargetGone(1)) {
            // Ramps the hero shake from 30 at step 7 to 180 at step 12.
            hero.shakeLevel = (step - 6) * 30;
        }

        if (step >= 14 && step <= 26) {
            // Step 14 fixes the aim point once, so drops keep landing there even if the target
            // moves later.
            if (step == 14 && !isTargetGone(3)) {
                targetY = target.y;
                targetX = target.x;
                heroX = hero.x;
                heroY = hero.y;
            }
            if (!isTargetGone(1)) {
                hero.barrierUp = true;
            }
            // Drops fall on odd steps 17 to 25, two to four at a time.
            if (step > 15 && step % 2 == 1 && step <= 25) {
                int n = MathUtil.randomRange(2, 4);
                for (i = 0; i < n; i++) {
                    Particle p12 = new Particle();
                    p12.vy = MathUtil.randomRange(25, 35);
                    p12.x = targetX + MathUtil.randomBetween(0, 50);
                    // Starts each drop vy*3 above the recorded target, plus up to 20 of jitter, so
                    // a faster drop starts higher.
                    p12.y = targetY - p12.vy * 3 + MathUtil.randomBetween(0, 20) + 5;
                    p12.kind = MathUtil.randomBelow(bodySheet.count);
                    p12.life = 3;
                    bullets.add(p12);
                }
            }
            // Within steps 14 to 26 this fires on steps 19 and 25 only.
            if (step % 6 == 1) {
                strikeTarget(0, target);
                shakeScreen(1, 6, 12, false);
            }
        }

        if (step == 27 && !isTargetGone(1)) {
            // Step 27 drops the barrier and shake falls 80, 60, 40, 20 over steps 27 to 30.
            hero.shakeLevel = 80;
            hero.barrierUp = false;
        }
        if (step > 27 && step <= 30 && !isTargetGone(1)) {
            hero.shakeLevel = 80 - (step - 27) * 20;
        }

        // Lowers the barrier again in case the attack ends before step 27 ran, and finishes
        // without waiting for drops or particles.
        if (step >= endStep) {
            if (!isTargetGone(1)) {
                hero.barrierUp = false;
            }
            finish();
        }
    }

    private void updateSpreadAttack() {
        int i = 0;
        while (i < particles.size()) {
            Particle p = (Particle) particles.get(i);
            Particle p2 = p;
            p2.age++;
            p2.y += p2.vy;
            // Particle lifetime here is the frame count of weaponSheet rather than each particle's
            // own life.
            if (p2.age >= weaponSheet.count) {
                particles.removeAt(i);
                i--;
            }
            i++;
        }

        i = 0;
        while (i < bullets.size()) {
            Particle e = (Particle) bullets.get(i);
            // Every live drop leaves a rising particle 30 above it each tick.
            Particle p12 = new Particle(e.x, e.y - 30);
            p12.vy = -4;
            particles.add(p12);
            e.update();
            if (e.age >= e.life) {
                MathUtil.randomBelow(2);
                bullets.remove(e);
                // Half of expiring drops spawn effect 141, whose variant follows phaseIndex except
                // for kind 228, which always uses 0; the rest spawn effect 2.
                if (MathUtil.randomBelow(2) == 0) {
                    byte emitVariant = (byte) (phaseIndex + 1);
                    if (kind == 228) {
                        emitVariant = 0;
                    }
                    EffectSpawner.spawn((short) 141, emitVariant, e.x, e.y, layer, world);
                } else {
                    EffectSpawner.spawn((short) 2, 0, e.x, e.y, layer, world);
                }
                if (MathUtil.randomBelow(2) == 0) {
                    EffectSpawner.spawn((short) 110, 1, e.x, e.y, layer, world);
                    EffectSpawner.spawn((short) 63, 0, e.x, e.y + 5, layer, world);
                }
                i--;
            }
            i++;
        }

        if (step >= 4 && step <= 26) {
            // The hero field stays off from step 4 to 26 and is switched back on at step 27.
            hero.fieldActive = false;
        }
        if (step >= 7 && step <= 12 && !isTargetGone(1)) {
            // Same ramp as the drop attack but steeper: 40 at step 7 up to 240 at step 12.
            hero.shakeLevel = (step - 6) * 40;
        }

        if (step >= 14 && step <= 26) {
            if (step == 14 && !isTargetGone(3)) {
                targetY = target.y;
                targetX = target.x;
                heroX = hero.x;
                heroY = hero.y;
            }
            if (!isTargetGone(1)) {
                hero.barrierUp = true;
            }
            if (step > 15 && step % 2 == 1 && step <= 25) {
                int n3 = MathUtil.randomRange(2, 4);
                for (i = 0; i < n3; i++) {
                    Particle p13 = new Particle();
                    p13.vy = MathUtil.randomRange(25, 35);
                    p13.x = targetX + MathUtil.randomBetween(0, 50);
                    p13.y = targetY - p13.vy * 3 + MathUtil.randomBetween(0, 20) + 5;
                    p13.kind = MathUtil.randomBelow(bodySheet.count);
                    p13.life = 3;
                    bullets.add(p13);
                }
            }
            if (step % 6 == 1) {
                strikeTarget(0, target);
                shakeScreen(1, 6, 12, false);
            }
        }

        if (step == 27 && !isTargetGone(1)) {
            hero.shakeLevel = 80;
            hero.barrierUp = false;
            hero.fieldActive = true;
        }
        if (step > 27 && step <= 30 && !isTargetGone(1)) {
            hero.shakeLevel = 80 - (step - 27) * 20;
        }

        if (step >= endStep) {
            if (!isTargetGone(1)) {
                hero.barrierUp = false;
            }
            finish();
        }
    }

    private void updateStageEvents() {
        int i = 0;
        while (i < particles.size()) {
            Particle p = (Particle) particles.get(i);
            p.update();
            if (p.kind == 0) {
                // Kind-0 particles last until age 10; other kinds use their own life.
                if (p.age / 2 >= 5) {
                    particles.remove(p);
                    i--;
                }
            } else if (p.age >= p.life) {
                particles.remove(p);
                i--;
            }
            i++;
        }

        i = 0;
        while (i < bullets.size()) {
            Particle p2 = (Particle) bullets.get(i);
            p2.update();
            // Bullets here hold coordinates multiplied by 1000, so the trail particle divides them
            // back; trails are only dropped on every fourth step.
            if (p2.kind == 1 && step % 4 == 0) {
                Particle p3 = new Particle();
                p3.x = p2.x / 1000;
                p3.y = p2.y / 1000;
                p3.kind = 1;
                p3.life = MathUtil.randomRange(8, 10);
                p3.age = MathUtil.randomBelow(3);
                // Adding the random start age keeps the remaining lifetime at 8 to 10 ticks: start
                // age 2 with life 9 becomes life 11, which still lasts 9 ticks.
                p3.life += p3.age;
                particles.add(p3);
            }
            if (p2.age >= p2.life) {
                bullets.remove(p2);
                i--;
            }
            i++;
        }

        // Rising embers at the base on about half of the ticks up to step 10.
        if (step <= 10 && MathUtil.randomBelow(2) == 0) {
            Particle p4 = new Particle();
            p4.x = baseX + MathUtil.randomSigned(10);
            p4.y = baseY - 10 - MathUtil.randomBelow(20);
            p4.vx = MathUtil.randomSigned(3);
            p4.vy = -MathUtil.randomRange(3, 7);
            particles.add(p4);
        }

        int n;
        int j;
        int jj;
        if (step == 15) {
            n = 12;
            // Kind 3 fires 12 bullets 30 degrees apart; other kinds fire 16 with an integer step
            // of 360/16 = 22, so the last bullet sits at 330.
            if (kind != 3) {
                n = 16;
            }
            j = 0;
            for (jj = 0; jj < n; jj++) {
                int ang = j % 360;
                Particle p5 = new Particle(baseX * 1000, baseY * 1000);
                p5.vx = MathUtil.cos(ang) * speed;
                // Halving speed for vy flattens the burst into an ellipse.
                p5.vy = MathUtil.sin(ang) * (speed / 2);
                p5.life = 7;
                p5.kind = 0;
                bullets.add(p5);
                j += 360 / n;
            }
        }

        if (step == 20) {
            shakeScreen(1, 6, 12, true);
            n = 15;
            // The second burst starts at 15 degrees with 16 bullets (step 22) for kind 3 or 20
            // bullets (step 18) otherwise; these kind-1 bullets also leave trails.
            j = 16;
            if (kind != 3) {
                j = 20;
            }
            for (jj = 0; jj < j; jj++) {
                int ang2 = n % 360;
                Particle p6 = new Particle(baseX * 1000, baseY * 1000);
                p6.vx = MathUtil.cos(ang2) * speed;
                p6.vy = MathUtil.sin(ang2) * (speed / 2);
                p6.life = 12;
                p6.delay = MathUtil.randomBelow(bodySheet.count);
                p6.kind = 1;
                bullets.add(p6);
                n += 360 / j;
            }
        }

        // Only non-kind-3 bosses add a third ring of 24 bullets, 15 degrees apart starting at 30,
        // lasting 16 ticks.
        if (kind != 3 && step == 23) {
            shakeScreen(1, 6, 12, true);
            j = 30;
            for (jj = 0; jj < 24; jj++) {
                n = j % 360;
                Particle p7 = new Particle(baseX * 1000, baseY * 1000);
                p7.vx = MathUtil.cos(n) * speed;
                p7.vy = MathUtil.sin(n) * (speed / 2);
                p7.life = 16;
                p7.delay = MathUtil.randomBelow(bodySheet.count);
                p7.kind = 1;
                bullets.add(p7);
                j += 15;
            }
        }

        if (step == 26) {
            // Strikes the actor at each non-null spawn-list position.
            for (i = 0; i < spawnList.size(); i++) {
                SpawnEntry o = (SpawnEntry) spawnList.get(i);
                if (o != null) {
                    strikeTarget(1, Actor.actorAt((int) o.x, o.y));
                }
            }
        }

        // Finishes only after both lists are empty, so the last bullets and trails play out even
        // past endStep.
        if (step >= endStep && bullets.size() == 0 && particles.size() == 0) {
            if (!isTargetGone(1)) {
                hero.barrierUp = false;
            }
            finish();
        }
    }

    private void updateBurstAttack2() {
        int i = 0;
        while (i < particles.size()) {
            Particle p = (Particle) particles.get(i);
            p.update();
            if (p.age >= p.life) {
                particles.remove(p);
                i--;
            }
            i++;
        }

        i = 0;
        while (i < bullets.size()) {
            Particle p2 = (Particle) bullets.get(i);
            // A bolt waits delay ticks, counting age without moving, before update is called.
            if (p2.age >= p2.delay) {
                if (kind == 230) {
                    Particle p3 = new Particle(p2.x, p2.y - 25);
                    p3.vy = -4;
                    p3.age = MathUtil.randomBelow(2);
                    p3.life = 6;
                    particles.add(p3);
                }
                p2.update();
            } else {
                p2.age++;
            }
            if (p2.kind == 0) {
                // When a falling kind-0 bolt's life runs out it stops, becomes kind 1 with a fresh
                // 10 to 12 tick life, and spawns its impact effect.
                if (p2.age >= p2.life) {
                    p2.vy = 0;
                    p2.kind = 1;
                    p2.life = MathUtil.randomRange(10, 12);
                    p2.age = 0;
                    EffectSpawner.spawn((short) 17, MathUtil.randomRange(20, 30), p2.x, p2.y, layer, world);
                    if (MathUtil.randomBelow(2) == 0) {
                        EffectSpawner.spawn((short) 110, 2, p2.x, p2.y, layer, world);
                    }
                }
            } else if (p2.kind == 1 && p2.age == p2.life) {
                EffectSpawner.spawn((short) 14, 0, p2.x, p2.y, layer, world);
                bullets.remove(p2);
                i--;
            }
            i++;
        }

        if (step <= 25 && MathUtil.randomBelow(4) == 0) {
            Particle p4 = new Particle();
            p4.x = baseX + MathUtil.randomSigned(15);
            p4.y = baseY - MathUtil.randomBelow(20);
            p4.vx = MathUtil.randomSigned(3);
            p4.vy = -MathUtil.randomRange(3, 7);
            p4.life = 10;
            particles.add(p4);
        }

        // Kind 230 adds one extra bolt per step on steps 16 to 19, spread across half the screen
        // width on either side of the hero.
        if (kind == 230 && step >= 16 && step < 20) {
            Particle p5 = new Particle();
            p5.vy = MathUtil.randomRange(30, 40);
            p5.radius = MathUtil.randomRange(25, 35);
            p5.delay = 10;
            p5.x = hero.x + MathUtil.randomSigned(GameConstants.width / 2);
            // Starts the bolt 4*vy plus 60 above the hero; its life includes the delay, so the
            // wait does not shorten its fall.
            p5.y = hero.y - (p5.vy << 2) - 60;
            p5.kind = 0;
            p5.life = 5 + p5.delay + MathUtil.randomBelow(3);
            bullets.add(p5);
        }

        if (step == 20) {
            for (i = 0; i < spawnList.size(); i++) {
                SpawnEntry o = (SpawnEntry) spawnList.get(i);
                if (o != null) {
                    Actor t = Actor.actorAt((int) o.x, o.y);
                    if (t != null) {
                        Particle p6 = new Particle();
                        p6.vy = MathUtil.randomRange(30, 40);
                        p6.radius = MathUtil.randomRange(25, 35);
                        p6.life = 4;
                        p6.x = t.x;
                        // Puts the bolt vy*life above the actor with life 4, so it starts higher
                        // the faster it falls.
                        p6.y = t.y - p6.vy * p6.life + MathUtil.randomBelow(5);
                        p6.kind = 0;
                        bullets.add(p6);
                    }
                }
            }
            if (!isTargetGone(1)) {
                for (i = 0; i < 5; i++) {
                    Particle p11 = new Particle();
                    p11.vy = MathUtil.randomRange(30, 40);
                    p11.radius = MathUtil.randomRange(25, 35);
                    // Staggers the five hero bolts at delays 0, 3, 6, 9 and 12.
                    p11.delay = i * 3;
                    p11.x = hero.x + MathUtil.randomSigned(GameConstants.width / 2);
                    p11.y = hero.y - (p11.vy << 2) - 60;
                    p11.kind = 0;
                    p11.life = 5 + p11.delay + MathUtil.randomBelow(3);
                    bullets.add(p11);
                }
            }
        }

        if (step == 24) {
            shakeScreen(1, 6, 12, true);
            for (i = 0; i < spawnList.size(); i++) {
                SpawnEntry o = (SpawnEntry) spawnList.get(i);
                if (o != null) {
                    strikeTarget(1, Actor.actorAt((int) o.x, o.y));
                }
            }
        }

        // Only bullets must be gone; leftover particles do not hold the attack open.
        if (step >= endStep) {
            if (bullets.size() == 0) {
                finish();
            }
        }
    }

    private void updateHomingAttack() {
        int i = 0;
        while (i < particles.size()) {
            Particle p = (Particle) particles.get(i);
            p.update();
            // Particles last until age 10.
            if (p.age / 2 >= 5) {
                particles.remove(p);
                i--;
            }
            i++;
        }

        i = 0;
        while (i < bullets.size()) {
            Missile m = (Missile) bullets.get(i);
            m.update();
            Particle p2 = new Particle(m.x, m.y);
            p2.vx = MathUtil.randomSigned(3);
            p2.vy = -MathUtil.randomRange(3, 7);
            particles.add(p2);
            // Impact needs elapsed to equal duration exactly.
            if (m.elapsed == m.duration) {
                if (!isTargetGone(2)) {
                    strikeTarget(1, target);
                }
                if (kind == 231) {
                    // For kind 231, a target within 60 of the hero gets two effects at equal
                    // distances on either side of the missile; otherwise both are placed behind it
                    // along facing.
                    if (!isTargetGone(3) && Actor.distance(hero.x, hero.y, target.x, target.y) < 60) {
                        EffectSpawner.spawn((short) 142, 1, m.x - 30, m.y + 8, layer, world);
                        EffectSpawner.spawn((short) 142, 1, m.x + 30, m.y + 8, layer, world);
                    } else {
                        int add = 1;
                        // add takes the sign of vy (1, -1 or 0), raising or lowering the trailing
                        // effects by 15 and 7.
                        if (m.vy < 0) {
                            add = -1;
                        }
                        if (m.vy == 0) {
                            add = 0;
                        }
                        EffectSpawner.spawn((short) 142, 0, m.x - 40 * facing, m.y + 8 - add * 15, layer, world);
                        EffectSpawner.spawn((short) 142, 1, m.x - 20 * facing, m.y + 8 - add * 7, layer, world);
                    }
                }
                EffectSpawner.spawn((short) 88, 0, m.x, m.y + 8, layer, world);
                shakeScreen(2, 6, 12, true);
                bullets.remove(m);
                i--;
            }
            i++;
        }

        if (step <= 15 && MathUtil.randomBelow(4) == 0) {
            Particle p3 = new Particle();
            p3.x = baseX + MathUtil.randomSigned(15);
            p3.y = baseY - MathUtil.randomBelow(20);
            p3.vx = MathUtil.randomSigned(3);
            p3.vy = -MathUtil.randomRange(3, 7);
            particles.add(p3);
        }

        if (step == 18) {
            // If the target is unavailable the missile flies to the last recorded targetX/targetY.
            if (!isTargetGone(2)) {
                targetX = target.x;
                targetY = target.y;
            }
            Missile m4 = new Missile();
            // Launches from 75 ahead of the base in the facing direction; aimMissile's return
            // value replaces m4, so the list holds whatever it returns.
            m4 = aimMissile(targetX - (baseX + facing * 75), targetY - baseY, m4, baseX + facing * 75, baseY, targetX, targetY);
            bullets.add(m4);
            shakeScreen(2, 6, 12, true);
            EffectSpawner.spawn((short) 110, 2, m4.x, m4.y, layer, world);
            EffectSpawner.spawn((short) 110, 2, m4.x, m4.y, layer, world);
        }

        if (step >= endStep && particles.size() == 0) {
            finish();
        }
    }

    private void updateCannonAttack() {
        int i = 0;
        while (i < particles.size()) {
            Particle p = (Particle) particles.get(i);
            p.update();
            if (p.age >= p.life) {
                particles.remove(p);
                i--;
            }
            i++;
        }

        i = 0;
        while (i < bullets.size()) {
            Missile m = (Missile) bullets.get(i);
            m.update();
            // Kind 232 adds a kind-1 trail on even steps unless the game is paused.
            if (kind == 232 && step % 2 == 0 && !Game.paused) {
                Particle p2 = new Particle();
                p2.x = m.x;
                p2.y = m.y;
                p2.life = 7;
                p2.kind = 1;
                particles.add(p2);
            }
            Particle p3 = new Particle();
            p3.x = m.x + MathUtil.randomSigned(5);
            p3.y = m.y;
            p3.vx = 0;
            p3.vy = -MathUtil.randomRange(1, 4);
            p3.life = MathUtil.randomRange(4, 7);
            particles.add(p3);

            // frames counts animation ticks. While in flight it is clamped to (limit-1)*2, so
            // frames/2 never passes limit-1. After arrival the missile is parked at its origin and
            // frames keeps counting.
            m.frames++;
            if (m.elapsed >= m.duration) {
                m.vx = 0;
                m.vy = 0;
                m.x = m.originX;
                m.y = m.originY;
            } else if (m.frames / 2 > settings.limit - 1) {
                m.frames = (settings.limit - 1) << 1;
            }

            // Detonates only after arrival and once frames reaches settings.limit, then strikes
            // and spawns effects at both the missile and the recorded target.
            if (m.elapsed >= m.duration && m.frames >= settings.limit) {
                if (!isTargetGone(2)) {
                    strikeTarget(2, target);
                }
                EffectSpawner.spawn((short) 18, 0, m.x, m.y, layer, world);
                EffectSpawner.spawn((short) 108, 4, m.x, m.y, layer, world);
                EffectSpawner.spawn((short) 54, 3, targetX, targetY, layer, world);
                if (kind == 232) {
                    EffectSpawner.spawn((short) 146, 0, targetX, targetY, layer, world);
                }
                bullets.remove(m);
                i--;
            }
            i++;
        }

        // Steps 11 to 20 spawn larger embers half the time. Steps up to 10 and 21 to 25 spawn
        // small ones a quarter of the time. From step 26 on, none spawn.
        if (step > 10 && (step <= 20 || step >= 26)) {
            if (step <= 20 && MathUtil.randomBelow(2) == 0) {
                Particle p7 = new Particle();
                p7.x = baseX + MathUtil.randomSigned(15) - facing * 10;
                p7.y = baseY + MathUtil.randomBelow(20);
                p7.vx = MathUtil.randomSigned(4);
                p7.vy = -MathUtil.randomRange(4, 8);
                p7.life = MathUtil.randomRange(8, 14);
                particles.add(p7);
            }
        } else {
            if (MathUtil.randomBelow(4) == 0) {
                Particle p6 = new Particle();
                p6.x = baseX + MathUtil.randomSigned(15);
                p6.y = baseY + MathUtil.randomBelow(20);
                p6.vx = MathUtil.randomSigned(3);
                p6.vy = -MathUtil.randomRange(3, 7);
                p6.life = MathUtil.randomRange(6, 10);
                particles.add(p6);
            }
        }

        if (step == 24) {
            if (!isTargetGone(2)) {
                targetX = target.x;
                // Aims at the middle of the target's height instead of its base position.
                targetY = target.y - target.height / 2;
            }
            Missile m5 = new Missile();
            m5 = aimMissile(targetX - baseX, targetY - baseY, m5, baseX, baseY, targetX, targetY);
            bullets.add(m5);
            shakeScreen(5, 6, 12, true);
        }

        // Waits for both the missile and every particle to clear before finishing.
        if (step >= endStep && bullets.size() == 0 && particles.size() == 0) {
            finish();
        }
    }
}
