/*
 * Runs a boss's scripted attack sequences one call at a time, driven by the inherited tick
 * counter. Each update method creates Particle or Missile objects into the particles and effects
 * lists at scripted ticks. It then ages or updates them and removes each one whose age, step or
 * lifetime limit is reached. Positions inside particles are often scaled by 1000 or 10 and divided
 * back before they reach the map or EffectSpawner. Each sequence ends by calling finish, some only
 * after their lists drain. finish settles damage for the listed spawn entries, shows popups,
 * clears both lists and marks the controller done with tick set to -1.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

// Runs the boss's scripted attack sequences, one tick at a time.
public final class BossController extends Actor2 {
    /**
     * Cursor into spawns that advances once per consumed entry, even when the entry is null or its
     * actor is not found, so updateTurretShots, updateTimedPhases and updateMissileWaves each
     * visit an entry at most once while it advances.
     */
    private int spawnIndex;
    private boolean active;
    /**
     * Actor hit by affectTarget in several sequences, and the aim point once the spawn entries run
     * out.
     */
    private Actor target;
    /**
     * Main per-sequence list: it holds Particle objects in some sequences and Missile objects in
     * others and is cast per method, so it must be emptied between sequences, which finish does.
     */
    private EntityList particles;
    /**
     * Secondary list for trails, glows, flashes and sparks; it is cleared together with particles
     * in finish.
     */
    private EntityList effects;
    private EntityList reserveList;
    /**
     * Counts the rings made in the second phase of updateSpawning; its parity gives each new ring
     * the opposite phase to the previous one.
     */
    private int check;
    private int reserveCount;

    /**
     * Two phases. Ticks 0 to 6 add four risers per tick on a shrinking ellipse. Ticks 7 to 19
     * charge energy and, on odd ticks, add a growing ring of four. The sequence hits the target at
     * tick 7 and at endTick minus 5, and finishes at endTick without waiting for risers still
     * alive.
     */
    private void updateSpawning() {
        // Age the risers; a riser landing on a solid tile is dropped.
        for (int i = 0; i < particles.size(); i++) {
            Particle p1 = (Particle) particles.get(i);
            Particle p1c = p1;
            // Age is bumped before the checks, so the landing test at age 1 runs exactly once per
            // riser, on the first call that sees it.
            p1c.age++;
            if (p1c.age == 1) {
                if (p1c.phase == 0) {
                    int tile;
                    // Positions are kept in thousandths, so dividing by 1000 gives map
                    // coordinates; any tile other than 0 or 2 marks the riser blocked and skips
                    // its landing effect.
                    if ((tile = Game.map.tileAt(p1c.posX / 1000, p1c.posY / 1000)) != 0 && tile != 2) {
                        p1c.blocked = true;
                    } else {
                        if (p1c.type == 0) EffectSpawner.spawn((short) 63, 0, p1c.posX / 1000, p1c.posY / 1000, side, owner);
                        if (p1c.type == 1) EffectSpawner.spawn((short) 63, 3, p1c.posX / 1000, p1c.posY / 1000, side, owner);
                    }
                }
                if (MathUtil.rand(6) == 0) {
                    EffectSpawner.spawn((short) 110, p1c.type, p1c.posX / 1000, p1c.posY / 1000, side, owner);
                }
            }
            // Because age is halved, a riser lives twice Data.frameCount calls; with a frame count
            // of 5 it goes when age reaches 10. A blocked riser is removed on the same call it was
            // marked.
            if (p1c.age / 2 >= Data.frameCount || p1c.blocked) {
                particles.remove(p1c);
                // Stepping i back makes the next pass read index i again after the removal.
                i--;
            }
        }
        // The factor (6 - tick) pulls the start points inward: tick 0 uses 6 times radius, tick 5
        // uses radius, and tick 6 places all four on the boss. Using radius - 4 for y flattens the
        // ellipse.
        if (tick < 7) {
            int angle = 0;
            if (variant == 239) {
                // Variant 239 turns the whole pattern by 10 per tick instead of keeping fixed
                // offsets.
                angle = tick * 10;
            }
            Particle p1;
            p1 = new Particle();
            p1.posX = x * 1000 + MathUtil.cos(angle + 35) * (6 - tick) * radius;
            p1.posY = y * 1000 + MathUtil.sin(angle + 35) * (6 - tick) * (radius - 4);
            // Phase alternates with tick parity; only phase 0 risers test the tile and spawn the
            // landing effect at age 1.
            p1.phase = tick % 2;
            p1.slot = 0;
            particles.add(p1);
            Particle p2;
            p2 = new Particle();
            p2.posX = x * 1000 + MathUtil.cos(angle + 145) * (6 - tick) * radius;
            p2.posY = y * 1000 + MathUtil.sin(angle + 145) * (6 - tick) * (radius - 4);
            p2.phase = tick % 2;
            p2.slot = 1;
            particles.add(p2);
            Particle p3;
            p3 = new Particle();
            p3.posX = x * 1000 + MathUtil.cos(angle + 215) * (6 - tick) * radius;
            p3.posY = y * 1000 + MathUtil.sin(angle + 215) * (6 - tick) * (radius - 4);
            p3.phase = tick % 2;
            p3.slot = 2;
            particles.add(p3);
            Particle p4;
            p4 = new Particle();
            // With variant 239 the angle reaches 60 by tick 6, so this sum can reach 385; it is
            // passed through wrapAngle before the trig lookup.
            p4.posX = x * 1000 + MathUtil.cos(MathUtil.wrapAngle(angle + 325)) * (6 - tick) * radius;
            p4.posY = y * 1000 + MathUtil.sin(MathUtil.wrapAngle(angle + 325)) * (6 - tick) * (radius - 4);
            p4.phase = tick % 2;
            p4.slot = 3;
            particles.add(p4);
            int tile;
            if (p1.age % 2 == 1 && ((tile = Game.map.tileAt(p1.posX / 10, p1.posY / 10)) == 0 || tile == 2)) {
                EffectSpawner.spawn((short) 63, 0, p1.posX / 10, p1.posY / 10, side, owner);
            }

            if (tick % 4 == 2 && active) {
            }
        } else if (tick < 20) {
            // The first hit lands once, on the first tick of the second phase, and only if the
            // target is still present.
            if (tick == 7 && !isTargetGone(2)) {
                affectTarget(2, target);
            }
            EffectSpawner.spawn((short) 108, 7, x, y - MathUtil.rand(240), side, owner);
            if (MathUtil.rand(3) == 0) {
                EffectSpawner.spawn((short) 110, 1, x, y, side, owner);
            }
            // Energy grows by 60 per tick and is capped at 480, so from zero it reaches the cap
            // after eight ticks, at tick 14.
            energy += 60;
            if (energy > 480) {
                energy = 480;
            }
            // Every other tick a ring of four risers spreads out from the boss.
            if (tick % 2 == 1) {
                int angle = 0;
                if (variant == 239) {
                    // Rotation for variant 239 grows by 5 per ring: tick 7 gives 0, tick 9 gives 5
                    // and tick 19 gives 30.
                    angle = ((tick - 7) / 2) * 5;
                }
                check++;
                Particle p1;
                p1 = new Particle();
                // The factor (tick - 5) / 2 grows outward: tick 7 gives 1, tick 9 gives 2 and tick
                // 19 gives 7 times radius. Type 1 selects the alternate landing-effect variant in
                // the aging loop.
                p1.posX = x * 1000 + MathUtil.cos(MathUtil.wrapAngle(angle + 0)) * ((tick - 5) / 2) * radius;
                p1.posY = y * 1000 + MathUtil.sin(MathUtil.wrapAngle(angle + 0)) * ((tick - 5) / 2) * (radius - 4);
                p1.type = 1;
                p1.phase = check % 2;
                p1.slot = 0;
                particles.add(p1);
                Particle p2;
                p2 = new Particle();
                p2.posX = x * 1000 + MathUtil.cos(angle + 90) * ((tick - 5) / 2) * radius;
                p2.posY = y * 1000 + MathUtil.sin(angle + 90) * ((tick - 5) / 2) * (radius - 4);
                p2.type = 1;
                p2.slot = 1;
                p2.phase = check % 2;
                particles.add(p2);
                Particle p3;
                p3 = new Particle();
                p3.posX = x * 1000 + MathUtil.cos(angle + 180) * ((tick - 5) / 2) * radius;
                p3.posY = y * 1000 + MathUtil.sin(angle + 180) * ((tick - 5) / 2) * (radius - 4);
                p3.type = 1;
                p3.phase = check % 2;
                p3.slot = 2;
                particles.add(p3);
                Particle p4;
                p4 = new Particle();
                p4.posX = x * 1000 + MathUtil.cos(MathUtil.wrapAngle(angle + 270)) * ((tick - 5) / 2) * radius;
                p4.posY = y * 1000 + MathUtil.sin(MathUtil.wrapAngle(angle + 270)) * ((tick - 5) / 2) * (radius - 4);
                p4.type = 1;
                p4.slot = 3;
                p4.phase = check % 2;
                particles.add(p4);
            }
        }
        // Second hit on the target, five ticks before the sequence ends.
        if (tick == endTick - 5) {
            affectTarget(2, target);
            EffectSpawner.spawn((short) 112, 1, x, y, side, owner);
        }
        // Returning here skips the periodic sound on the final tick; risers still alive are
        // dropped when finish clears the list.
        if (tick >= endTick) {
            finish();
            return;
        }
        // Every fourth tick, starting at tick 0, queues a sound and a jittered effect just below
        // the boss.
        if ((tick % 4) == 0) {
            Collision.pendingSound = 105;
            EffectSpawner.spawn((short) 59, 0, x + MathUtil.randSpread(15), y + 5 + MathUtil.randSpread(5), side, owner);
        }
    }

    /**
     * While tick is below endTick, pins the hero onto the boss at altitude 4 and drops slag every
     * odd tick. At endTick it resets the hero's sprite and cooldowns and lands the hero. It then
     * adds one impact particle and finishes once every particle has expired.
     */
    private void updateDescent() {
        boolean dropSlag = tick < endTick;
        if (dropSlag) {
            if (!isTargetGone(1)) {
                hero.posX = x;
                hero.posY = y;
                hero.altitude = 4;
            }
            if (tick % 2 == 1) {
                Particle slag;
                slag = new Particle(x, y);
                slag.type = 0;
                particles.add(slag);
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p1 = (Particle) particles.get(i);
            Particle p1c = p1;
            p1c.age++;
            // Each particle lives four calls. Slag is aged in the same call that creates it, so it
            // is removed on its fourth call counting that one.
            if (p1c.age >= 4) {
                particles.remove(p1c);
                i--;
            }
        }
        if (tick == endTick) {
            hero.sprite.setFrame((byte) 0);
            cooldownA = 0;
            cooldownB = 0;
            if (!isTargetGone(1)) {
                hero.altitude = 0;
            }
            Particle impact;
            // The impact is added after the aging loop, so it reaches age 4 at endTick + 4; that
            // is when the list empties and the check below finishes.
            impact = new Particle(aimX, aimY - 24);
            impact.type = 1;
            particles.add(impact);
        }
        if (tick >= endTick && particles.size() == 0) {
            finish();
        }
    }

    /**
     * Fires one missile every third tick from tick 9 through endTick, first at each listed actor
     * in turn, then at random spots ahead. It finishes once tick has passed endTick and every
     * missile in flight has arrived.
     */
    private void updateTurretShots() {
        if (tick == 4) {
            EffectSpawner.spawnSized((short) 30, 0, x, y, 200, side, owner);
        }
        if (tick >= 9 && tick <= endTick && tick % 3 == 0) {
            Missile shot;
            // A null entry or an actor that cannot be found still consumes its index, so that tick
            // fires nothing.
            if (spawnIndex < spawns.size()) {
                // Aim at the next listed actor.
                SpawnEntry entry = (SpawnEntry) spawns.get(spawnIndex);
                spawnIndex++;
                Actor victim;
                if (entry != null && (victim = Actor.find((int) entry.actorType, entry.actorId)) != null) {
                    shot = new Missile();
                    // Aims at the victim's vertical middle, posY minus half its height, relative
                    // to the boss.
                    Missile aimed = aimMissile(victim.posX - x, victim.posY - victim.height / 2 - y, shot);
                    particles.add(aimed);
                }
            } else {
                // No actors left: fire at a random spot in front of the boss.
                shot = new Missile();
                // The forward offset is 120 plus a random spread, mirrored to the left when side
                // is 0; dy adds random vertical scatter around the boss's height.
                int dx = 120 + MathUtil.randSpread(30);
                int dy = MathUtil.randSpread(50);
                if (side == 0) {
                    dx = -dx;
                }
                Missile aimed = aimMissile(dx, dy, shot);
                particles.add(aimed);
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Missile m1;
            m1 = (Missile) particles.get(i);
            m1.update();
            // An arrived missile leaves an effect at its final position and is dropped from the
            // list.
            if (m1.step >= m1.duration) {
                EffectSpawner.spawn((short) 57, 0, m1.posX, m1.posY, side, owner);
                particles.remove(m1);
                i--;
            }
        }
        if (tick >= endTick && particles.size() == 0) {
            finish();
        }
    }

    /**
     * Missiles are advanced before any are created, so shots made at tick 9 first move at tick 10.
     * On arrival each missile spawns an effect at its target point and, if it carries an actor,
     * hits that actor.
     */
    private void updateBombing() {
        for (int i = 0; i < particles.size(); i++) {
            Missile m1;
            m1 = (Missile) particles.get(i);
            m1.update();
            if (m1.step >= m1.duration) {
                EffectSpawner.spawn((short) 103, 0, m1.targetX, m1.targetY, side, owner);
                if (m1.target != null) {
                    affectTarget(2, m1.target);
                    EffectSpawner.spawn((short) 8, 0, m1.target.posX, m1.target.posY - m1.target.height / 2, side, m1.target);
                }
                particles.remove(m1);
                i--;
            }
        }
        if (tick == 9 && !isTargetGone(2)) {
            // With more than one entry, one bomb goes to each found actor and the sequence length
            // is fixed at 25.
            if (spawns.size() > 1) {
                // Several actors: one bomb at each of them.
                endTick = 25;
                for (int i = 0; i < spawns.size(); i++) {
                    SpawnEntry entry;
                    Actor victim;
                    if ((entry = (SpawnEntry) spawns.get(i)) != null && (victim = Actor.find((int) entry.actorType, entry.actorId)) != null) {
                        Missile shot = new Missile();
                        Missile aimed;
                        aimed = aimMissileAt(victim.posX - x, victim.posY - y, shot, x, y, victim.posX, victim.posY);
                        aimed.linger = side;
                        aimed.target = victim;
                        particles.add(aimed);
                    }
                }
            } else {
                // With one entry or none, the bomb lands 10 units on the near side of the target
                // and 5 below it. The sequence then lasts 15 ticks beyond the flight time: a
                // duration of 8 gives an endTick of 23.
                if (side == 0) {
                    aimX = target.posX + 10;
                } else {
                    aimX = target.posX - 10;
                }
                aimY = target.posY + 5;
                Missile shot;
                shot = new Missile();
                shot = aimMissile(aimX - x, aimY - y, shot);
                shot.linger = side;
                shot.target = target;
                particles.add(shot);
                endTick = 15 + shot.duration;
            }
        }
        // Finishes without waiting for missiles still in flight; finish clears them.
        if (tick >= endTick) {
            finish();
        }
    }

    /**
     * Fires one volley at every found listed actor on tick 1 and a second one on tick 10, tagging
     * them frame 0 and frame 1. Each landed shot becomes a trail in effects. The sequence ends
     * only after endTick when both lists are empty.
     */
    private void updateSpreadShots() {
        if (tick == 1 || tick == 10) {
            for (int i = 0; i < spawns.size(); i++) {
                SpawnEntry entry;
                Actor victim;
                if ((entry = (SpawnEntry) spawns.get(i)) != null && (victim = Actor.find((int) entry.actorType, entry.actorId)) != null) {
                    Missile shot;
                    shot = new Missile();
                    shot.target = victim;
                    Missile aimed = aimMissile(victim.posX - x, victim.posY - victim.height / 2 - y, shot);
                    if (tick == 1) {
                        aimed.frame = 0;
                    }
                    if (tick == 10) {
                        aimed.frame = 1;
                    }
                    particles.add(aimed);
                }
            }
        }
        // Plays the hero's spread action halfway between the two volleys, if the hero is still
        // present.
        if (tick == 6 && !isTargetGone(1)) {
            hero.setAction(Res.spreadAction, true);
        }
        // A landed shot leaves a trail attached to the actor it hit.
        for (int i = 0; i < particles.size(); i++) {
            Missile m1;
            m1 = (Missile) particles.get(i);
            m1.update();
            if (m1.step >= m1.duration) {
                if (m1.frame == 0) {
                    Particle trail;
                    trail = new Particle();
                    trail.type = m1.frame;
                    // First-volley trails last twice the flight time plus 10, so a duration of 7
                    // gives 24.
                    trail.lifetime = (m1.duration << 1) + 10;
                    trail.attached = m1.target;
                    effects.add(trail);
                } else {
                    Particle trail;
                    trail = new Particle();
                    trail.type = m1.frame;
                    // Second-volley trails get a random lifetime between 12 and 20.
                    trail.lifetime = MathUtil.randRange(12, 20);
                    trail.attached = m1.target;
                    effects.add(trail);
                }
                particles.remove(m1);
                i--;
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Particle p1;
            p1 = (Particle) effects.get(i);
            p1.update();
            // A trail is dropped once its age reaches its lifetime.
            if (p1.age >= p1.lifetime) {
                effects.remove(p1);
                i--;
            }
        }
        // Wait until shots and trails are all gone.
        if (tick >= endTick && particles.size() == 0 && effects.size() == 0) {
            finish();
        }
    }

    /**
     * Keeps the hero floating from tick 2 to 29, then steps its altitude through -20, -10, 10 and
     * 20 on ticks 30 to 33. Every fifth tick from tick 10 it strikes the next listed actor, adding
     * a short ring and a longer glow at that actor.
     */
    private void updateTimedPhases() {
        if (tick >= 30) {
            if (!isTargetGone(1) && tick == 30) {
                hero.floating = false;
                hero.rising = false;
                hero.altitude = -20;
            }
            if (!isTargetGone(1) && tick == 31) {
                hero.floating = false;
                hero.rising = false;
                hero.altitude = -10;
            }
            if (!isTargetGone(1) && tick == 32) {
                hero.floating = false;
                hero.rising = true;
                hero.altitude = 10;
            }
            if (!isTargetGone(1) && tick == 33) {
                hero.floating = false;
                hero.rising = true;
                hero.altitude = 20;
            }
        } else if (tick >= 2 && tick < 30 && !isTargetGone(1)) {
            hero.floating = true;
        }
        // Every fifth tick strike the next listed actor.
        if (tick >= 8 && tick % 5 == 0 && spawnIndex < spawns.size()) {
            SpawnEntry entry = (SpawnEntry) spawns.get(spawnIndex);
            spawnIndex++;
            Actor victim;
            if (entry != null && (victim = Actor.find((int) entry.actorType, entry.actorId)) != null) {
                Particle ring;
                ring = new Particle();
                ring.posX = victim.posX;
                ring.posY = victim.posY;
                // The ring lasts 12 and the glow 20, so glows outlive their rings by 8 ticks. The
                // glow sits 10 below the victim.
                ring.lifetime = 12;
                particles.add(ring);
                Particle glow;
                glow = new Particle();
                glow.posX = victim.posX;
                glow.posY = victim.posY + 10;
                glow.lifetime = 20;
                effects.add(glow);
                affectTarget(2, victim);
            }
            shakeScreen(3, 5, 10, false);
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p1;
            p1 = (Particle) particles.get(i);
            p1.update();
            if (p1.age >= p1.lifetime) {
                particles.remove(p1);
                i--;
            }
        }
        // Fade the glows in over their first ticks and out over their last ones.
        for (int i = 0; i < effects.size(); i++) {
            Particle p1;
            p1 = (Particle) effects.get(i);
            p1.update();
            if (p1.age < 3) {
                // Over the first three ages type climbs 0, 1, 2. For a lifetime of 20 it drops to
                // 2 and 1 at ages 18 and 19, then reaches 0 at age 20 just before removal.
                p1.type = p1.age;
            }
            if (p1.age > p1.lifetime - 3) {
                p1.type = p1.lifetime - p1.age;
            }
            if (p1.age >= p1.lifetime) {
                effects.remove(p1);
                i--;
            }
        }
        // Finishes at endTick without waiting for rings or glows; the float flag is cleared first
        // so the hero is not left floating.
        if (tick >= endTick) {
            if (!isTargetGone(1)) {
                hero.floating = false;
            }
            finish();
        }
    }

    /**
     * At tick 10, and again at tick 16 for variant 237, sends four flashes toward the boss. It
     * hits the target five ticks before the end. After tick 16 it drains energy, and once energy
     * is empty the boss smokes until endTick.
     */
    private void updateBurstEffects() {
        if (tick == 10 || (tick == 16 && variant == 237)) {
            // Four flashes, one from each side of the boss.
            for (int i = 0; i < 4; i++) {
                Particle fx;
                fx = new Particle();
                if (i == 0) {
                    // Flashes start 80 to the left or right, or 40 above or below, in tenths, and
                    // each velocity points back toward the boss's side of the burst.
                    fx.posX = (x - 80) * 10;
                    fx.posY = y * 10;
                    fx.velX = MathUtil.randRange(30, 50);
                    fx.velY = MathUtil.randRange(30, 50);
                } else if (i == 1) {
                    fx.posX = x * 10;
                    fx.posY = (y - 40) * 10;
                    fx.velX = -MathUtil.randRange(40, 60);
                    fx.velY = MathUtil.randRange(20, 40);
                } else if (i == 2) {
                    fx.posX = x * 10;
                    fx.posY = (y + 40) * 10;
                    fx.velX = MathUtil.randRange(40, 60);
                    fx.velY = -MathUtil.randRange(25, 45);
                } else if (i == 3) {
                    fx.posX = (x + 80) * 10;
                    fx.posY = y * 10;
                    fx.velX = -MathUtil.randRange(30, 50);
                    fx.velY = -MathUtil.randRange(30, 50);
                }
                if (variant == 237) {
                    // For variant 237 the odd-indexed flashes get type 1 on tick 10 and the
                    // even-indexed ones on tick 16, so each volley mixes both types.
                    if ((i % 2 == 1 && tick == 10) || (i % 2 == 0 && tick == 16)) {
                        fx.type = 1;
                    }
                }
                fx.lifetime = 22;
                effects.add(fx);
            }
        }
        if (tick == endTick - 5) {
            affectTarget(2, target);
            EffectSpawner.spawn((short) 112, 0, x, y + 10, side, owner);
        }
        // The finish check looks only at the smoke particles, not the flashes. It does not return,
        // so the loops below then run on the lists finish has emptied.
        if (tick >= endTick && particles.size() == 0) {
            finish();
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p1;
            p1 = (Particle) particles.get(i);
            p1.age++;
            // Smoke lives twice SmokeAnim.frameCount calls.
            if (p1.age >= SmokeAnim.frameCount << 1) {
                particles.remove(p1);
                i--;
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Particle p1;
            p1 = (Particle) effects.get(i);
            p1.update();
            int tile;
            // Every fifth age, a flash over tile 0 or 2 leaves an effect at its map position.
            if (p1.age % 5 == 0 && ((tile = Game.map.tileAt(p1.posX / 10, p1.posY / 10)) == 0 || tile == 2)) {
                EffectSpawner.spawn((short) 63, 0, p1.posX / 10, p1.posY / 10, side, owner);
            }
            if (p1.age >= p1.lifetime) {
                effects.remove(p1);
                i--;
            }
        }
        if (tick > 16) {
            if (energy > 0) {
                // Energy falls by 120 per tick and is clamped at 0, so a full 480 empties over
                // ticks 17 to 20.
                energy -= 120;
                if (energy < 0) {
                    energy = 0;
                }
            }
            // Once the energy is drained, the boss smokes until the end.
            if (energy == 0 && tick < endTick) {
                EffectSpawner.spawn((short) 108, 6, x, y - MathUtil.rand(240), side, owner);
                if (MathUtil.rand(2) == 0) {
                    Particle smoke;
                    smoke = new Particle(x + MathUtil.randSpread(20), y + 5 + MathUtil.randSpread(10));
                    particles.add(smoke);
                }
                if ((tick % 4) == 0) {
                    Collision.pendingSound = 105;
                    EffectSpawner.spawn((short) 110, 0, x + MathUtil.randSpread(15), y + 5 + MathUtil.randSpread(5), side, owner);
                }
            }
        }
    }

    /**
     * On ticks 10 to 20 it drops shells from above and to one side. Each tick consumes one listed
     * actor for a tight group; once the entries are used up it scatters shells widely around the
     * target. Shells stop at their target, linger, then expire, and the sequence finishes when
     * both lists are empty after endTick.
     */
    private void updateMissileWaves() {
        if (tick >= 10 && tick <= 20) {
            // Shell the listed actors one by one, then keep shelling around the target.
            if (spawnIndex < spawns.size()) {
                SpawnEntry entry = (SpawnEntry) spawns.get(spawnIndex);
                spawnIndex++;
                Actor victim;
                if (entry != null && (victim = Actor.find((int) entry.actorType, entry.actorId)) != null) {
                    int count = 1 + MathUtil.rand(2);
                    for (int j = 0; j < count; j++) {
                        Missile shell;
                        shell = new Missile();
                        // Shells start 300 to the right of the victim, or to the left when side is
                        // 2, and 400 above it, and are aimed within a small random spread of its
                        // position.
                        shell.posX = victim.posX + 300;
                        if (side == 2) {
                            shell.posX = victim.posX - 300;
                        }
                        shell.posY = victim.posY - 400;
                        shell.targetX = victim.posX + MathUtil.randSpread(20);
                        shell.targetY = victim.posY + MathUtil.randSpread(10);
                        Missile aimed;
                        aimed = aimMissileAt(shell.targetX - shell.posX, shell.targetY - shell.posY, shell, shell.posX, shell.posY, shell.targetX, shell.targetY);
                        // Linger keeps a landed shell in the list for 16 to 30 extra steps after
                        // it lands, before removal.
                        aimed.linger = MathUtil.randRange(16, 30);
                        aimed.arc = MathUtil.randRange(10, 25);
                        aimed.frame = MathUtil.rand(Data.frameCount);
                        if (j == 0) {
                            // The first shell of each group is marked, which forces a spark when
                            // it lands.
                            aimed.marked = 1;
                        }
                        if (variant == 238 && MathUtil.rand(2) == 0) {
                            aimed.style = 1;
                        }
                        particles.add(aimed);
                    }
                }
            } else {
                if (!isTargetGone(2)) {
                    int count = 1 + MathUtil.rand(4) / 3;
                    for (int j = 0; j < count; j++) {
                        Missile shell;
                        shell = new Missile();
                        shell.posX = target.posX + 300;
                        if (side == 2) {
                            shell.posX = target.posX - 300;
                        }
                        shell.posY = target.posY - 400;
                        // Around the target the scatter is much wider, 160 by 80, than the 20 by
                        // 10 used on listed actors.
                        shell.targetX = target.posX + MathUtil.randSpread(160);
                        shell.targetY = target.posY + MathUtil.randSpread(80);
                        Missile aimed;
                        aimed = aimMissileAt(shell.targetX - shell.posX, shell.targetY - shell.posY, shell, shell.posX, shell.posY, shell.targetX, shell.targetY);
                        aimed.linger = MathUtil.randRange(16, 30);
                        aimed.arc = MathUtil.randRange(10, 25);
                        aimed.frame = MathUtil.rand(Data.frameCount);
                        if (variant == 238 && MathUtil.rand(2) == 0) {
                            aimed.style = 1;
                        }
                        particles.add(aimed);
                    }
                }
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Missile m1;
            m1 = (Missile) particles.get(i);
            m1.update();
            // On landing the shell stops at its target point.
            if (m1.step == m1.duration) {
                m1.velX = 0;
                m1.velY = 0;
                m1.posX = m1.targetX;
                m1.posY = m1.targetY;
                if (MathUtil.rand(3) == 0 || m1.marked == 1) {
                    Particle p1;
                    p1 = new Particle();
                    // Sparks are stored in tenths, so the shell's map position is scaled by 10
                    // here and divided back in the effects loop.
                    p1.posX = m1.posX * 10;
                    p1.posY = m1.posY * 10;
                    p1.velX = MathUtil.randSpread(30);
                    p1.velY = MathUtil.randSpread(30);
                    p1.lifetime = 14 + MathUtil.rand(6);
                    p1.type = m1.style;
                    effects.add(p1);
                    EffectSpawner.spawn((short) 59, 0, m1.posX, m1.posY, side, owner);
                }
                int tile;
                // Landing outside the map (tile -1) flags the shell for removal on this same pass;
                // otherwise it leaves an effect where it landed.
                if ((tile = Game.map.tileAt(m1.posX, m1.posY)) == -1) {
                    m1.removed = true;
                } else {
                    EffectSpawner.spawn((short) 63, 0, m1.posX, m1.posY, side, owner);
                }
            }
            // The frame advances every even step and wraps to 0 at Data.frameCycle.
            if (m1.step % 2 == 0) {
                m1.frame++;
                if (m1.frame >= Data.frameCycle) {
                    m1.frame = 0;
                }
            }
            if (m1.step >= m1.duration + m1.linger || m1.removed) {
                particles.remove(m1);
                i--;
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Particle p1;
            p1 = (Particle) effects.get(i);
            p1.update();
            int tile;
            // Sparks check the tile under them every eighth age.
            if (p1.age % 8 == 0 && ((tile = Game.map.tileAt(p1.posX / 10, p1.posY / 10)) == 0 || tile == 2)) {
                EffectSpawner.spawn((short) 63, 0, p1.posX / 10, p1.posY / 10, side, owner);
            }
            if (p1.age >= p1.lifetime) {
                effects.remove(p1);
                i--;
            }
        }
        if (tick >= endTick && particles.size() == 0 && effects.size() == 0) {
            finish();
        }
    }

    /**
     * Shows scripted messages over the hero on ticks 1 and 4 and over the target on ticks 2 and 5.
     * Each hero message is placed at head height, posY minus altitude minus half the height.
     */
    private void updateIntroMessages() {
        if (tick == 1) {
            EffectSpawner.spawn((short) 16, 0, hero.posX, hero.posY - hero.altitude - hero.height / 2, side, owner);
        }
        if (tick == 2) {
            EffectSpawner.spawnFacing((short) 26, 1, target.posX, target.posY, (byte) 0, owner);
        }
        if (tick == 4) {
            int offset = 10;
            // The tick-4 message shifts 10 to the right, or 10 to the left when side is 0.
            if (side == 0) {
                offset = -10;
            }
            EffectSpawner.spawn((short) 16, 1, hero.posX + offset, hero.posY - hero.altitude - hero.height / 2, side, owner);
        }
        if (tick == 5) {
            EffectSpawner.spawnFacing((short) 26, 1, target.posX, target.posY, (byte) 2, owner);
        }
        if (tick >= endTick) {
            finish();
        }
    }

    /**
     * Public entry that ends the current sequence through finish.
     */
    public final void endStage() {
        finish();
    }

    // Ends the current sequence: settles the damage of every listed actor, shows the
    // damage popups and clears the sequence's particles.
    public final void finish() {
        // Clears the spawner's queue only when this boss's hero is the player and exactly one item
        // is queued.
        if (hero == EffectSpawner.player && EffectSpawner.queued == 1) {
            EffectSpawner.clear();
        }
        // When frozen, or with no entries, damage is not settled, but the lists are still cleared
        // and the controller is still marked done below.
        if (!frozen && spawns != null && spawns.size() != 0) {
            EntityList list = spawns;
            BossController boss = this;
            for (int i = 0; i < list.size(); i++) {
                SpawnEntry entry;
                Actor victim;
                if ((entry = (SpawnEntry) list.get(i)) != null && (victim = Actor.find((int) entry.actorType, entry.actorId)) != null && !victim.isRemoved()) {
                    boolean struck = applyHitEffect(entry, victim, boss.hero, boss.owner);
                    // A victim at zero or less hp with a state other than 4 gets onKilled credited
                    // to the boss's hero.
                    if (victim.hp <= 0 && victim.state != 4) {
                        victim.onKilled(boss.hero);
                    }
                    // Popup kind defaults to 15, becomes 13 when the hero is present and is the
                    // player, and becomes 14 with a negated amount for attack type 1. For example,
                    // damage 30 with attack type 1 shows -30 as kind 14.
                    int popupKind = 15;
                    if (!boss.isTargetGone(1) && boss.hero == EffectSpawner.player) {
                        popupKind = 13;
                    }
                    int amount = entry.damage;
                    if (boss.hero.attackType == 1) {
                        popupKind = 14;
                        amount = -amount;
                    }
                    // Popups are shown when the player is involved, or always when the game is not ready.
                    if (boss.hero == EffectSpawner.player || victim == EffectSpawner.player || !Game.ready) {
                        // Zero damage always uses kind 17. A nonzero hit where applyHitEffect
                        // reported a strike overrides every other kind with 16.
                        if (entry.damage == 0) {
                            EffectSpawner.showPopup(amount, entry.popupStyle, victim.posX, victim.posY - victim.height, (byte) 17);
                        } else {
                            if (struck) {
                                popupKind = 16;
                            }
                            EffectSpawner.showPopup(amount, entry.popupStyle, victim.posX, victim.posY - victim.height, (byte) popupKind);
                        }
                    }
                }
            }
            // A non-player hero whose own hp has reached zero is credited as its own killer.
            if (boss.hero != EffectSpawner.player) {
                if (boss.hero.hp <= 0 && boss.hero.state != 4) {
                    boss.hero.onKilled(boss.hero);
                }
            }
        }
        particles.clear();
        effects.clear();
        // Marks the controller done and sets tick to -1, which is below every tick any sequence
        // checks.
        done = true;
        tick = -1;
    }
}
