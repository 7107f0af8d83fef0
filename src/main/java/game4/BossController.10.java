/*
 * Drives a skill attack from setup to its final hit. Each init method sets the duration,
 * animations and position offsets, and some also aim a first projectile. Each per-frame update
 * method reads the inherited frame counter to spawn projectiles or particles for the actors in
 * hitList, advances them, and removes those that are done. When frame reaches duration, it calls
 * endAttack. endAttack applies the stored hit entries, shows damage numbers, empties the
 * projectiles and effects lists, and marks the controller finished with frame set to -1.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

/**
 * Skill effect controller: per-frame updates and setup of the individual attack patterns.
 */
public final class BossController extends ActorBase {
    /**
     * Chooses the animation set up in initOnSpawn; only the value 0 is handled there.
     */
    private int effectType;
    /**
     * Cursor into hitList for the update methods that take one target per spawn tick; it moves
     * forward even when an entry or its actor is missing.
     */
    private int spawnIndex;
    /**
     * Set by initLeap to the duration value it has just before that duration is raised to at least
     * 5.
     */
    private int frameLimit;
    private Actor target;
    /**
     * Working lists shared by the update methods; each one removes an element with i-- so the next
     * element is not skipped, and endAttack clears projectiles and effects.
     */
    private ObjectList projectiles, effects, terrainFx;
    private int cooldown;
    private int knockback;

    /**
     * Fires one aimed shot at a new hitList target every three frames, then random shots once the
     * targets run out, and ends only after every shot has landed.
     */
    private void updateTargetedShots() {
        // At frame 4 it spawns a timed effect at the controller's position.
        if (frame == 4) {
            EffectPlayer.spawnTimed((short) 30, 0, posX, posY, 200, direction, sourceActor);
        }

        // Spawn ticks are the multiples of 3 from 9 through duration: with duration 20 these are
        // 9, 12, 15 and 18, so at most four shots.
        if (frame >= 9 && frame <= duration) {
            if (frame % 3 == 0) { // Spawn projectile every 3 frames
                if (spawnIndex < hitList.size()) {
                    SpawnEntry entry = (SpawnEntry) hitList.get(spawnIndex);
                    spawnIndex++;
                    Actor victim;
                    // A null entry or an actor that can't be found still uses up its hitList slot,
                    // so that tick fires nothing.
                    if (entry != null && (victim = Actor.find((int) entry.actorType, entry.actorId)) != null) {
                        Projectile shot = new Projectile();
                        int dx = victim.x - posX;
                        // Aims at the victim's mid-body: its y minus half its height, relative to
                        // the controller.
                        int dy = (victim.y - victim.height / 2) - posY;
                        shot = aimProjectile(dx, dy, shot);
                        projectiles.add(shot);
                    }
                } else {
                    // No target left: shoot at a random point in front of the caster
                    Projectile shot = new Projectile();
                    // Once every target has been used, each tick fires at a point about 120 px
                    // ahead with random spread; direction 0 mirrors it to negative x.
                    int dx = 120 + MathUtil.randomSigned(30);
                    int dy = MathUtil.randomSigned(50);
                    if (direction == 0) {
                        dx = -dx;
                    }
                    shot = aimProjectile(dx, dy, shot);
                    projectiles.add(shot);
                }
            }
        }
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile shot = (Projectile) projectiles.get(i);
            shot.update();
            // A shot that finishes its flight spawns an impact effect where it is and leaves the
            // list.
            if (shot.elapsed >= shot.flightFrames) {
                EffectPlayer.spawn((short) 57, 0, shot.posX, shot.posY, direction, sourceActor);
                projectiles.remove(shot);
                i--;
            }
        }
        // End the attack once the projectile timeline is complete and all shots have resolved.
        if (frame >= duration) {
            // The attack can run past duration until the last shot has resolved, because endAttack
            // waits for the projectile list to empty.
            if (projectiles.size() == 0) {
                endAttack(); // final cleanup
            }
        }
    }

    /**
     * Fires homing shots once at frame 9; when a shot's flight completes, the actor it carries is
     * struck.
     */
    private void updateTargetedShots2() {
        // --- Update projectile trajectories ---
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile shot = (Projectile) projectiles.get(i);
            shot.update();
            // The impact effect is placed at the shot's destination, not its current position.
            if (shot.elapsed >= shot.flightFrames) {
                // Spawn impact effect
                EffectPlayer.spawn((short) 103, 0, shot.destX, shot.destY, direction, sourceActor);
                // Hit target if assigned
                Actor hit = shot.target;
                if (hit != null) {
                    // Only shots that carry a target deal a strike; effect 8 is drawn at that
                    // actor's mid-height.
                    strikeTarget(2, hit);
                    EffectPlayer.spawn((short) 8, 0, hit.x, hit.y - hit.height / 2, direction, hit);
                }
                projectiles.remove(shot);
                i--;
            }
        }

        // --- Spawn new projectiles ---
        if (frame == 9) {
            // The shots are spawned only once, at frame 9, and only when isSideReady(2) is false.
            if (!isSideReady(2)) {
                // With more than one entry, each found actor gets a shot between the two fixed
                // points, and the timeline is fixed at 25 frames.
                if (hitList.size() > 1) {
                    // Gang attack: one projectile per target
                    duration = 25;
                    for (int i = 0; i < hitList.size(); i++) {
                        SpawnEntry entry = (SpawnEntry) hitList.get(i);
                        if (entry != null) {
                            Actor victim = Actor.find((int) entry.actorType, entry.actorId);
                            if (victim != null) {
                                Projectile shot = new Projectile();
                                shot = aimProjectileBetween(victim.x - posX, victim.y - posY, shot, posX, posY, victim.x, victim.y);
                                // holdFrames is reused here to carry the direction value.
                                shot.holdFrames = direction;
                                shot.target = victim;
                                projectiles.add(shot);
                            }
                        }
                    }
                } else {
                    // Single target
                    if (direction == 0) targetX = target.x + 10;
                    else targetX = target.x - 10;
                    targetY = target.y + 5;
                    Projectile shot = new Projectile();
                    shot = aimProjectile(targetX - posX, targetY - posY, shot);
                    shot.holdFrames = direction;
                    shot.target = target;
                    projectiles.add(shot);
                    // The timeline is stretched to cover the flight: a flight of 8 frames gives
                    // duration 23.
                    duration = 15 + shot.flightFrames; // Timeline covers the flight time
                }
            }
        }

        // --- End attack ---
        if (frame >= duration) {
            // This ends without waiting for the projectile list, so shots still flying at duration
            // are dropped by endAttack's clear and strike nothing.
            endAttack();
        }
    }

    /*
     * Handles per-enemy targeted combat.
     * Supports projectiles and area effects.
     */
    private void updateFlurry() {
        // --- Spawn new projectiles ---
        if (frame == 1 || frame == 10) {
            for (int i = 0; i < hitList.size(); i++) {
                SpawnEntry entry = (SpawnEntry) hitList.get(i);
                if (entry != null) {
                    Actor victim = Actor.find((int) entry.actorType, entry.actorId);
                    if (victim != null) {
                        Projectile shot = new Projectile();
                        shot.target = victim;
                        shot = aimProjectile(victim.x - posX, (victim.y - victim.height / 2) - posY, shot);
                        // frameIndex records the wave (0 or 1); on landing it decides the
                        // particle's lifetime and variant.
                        if (frame == 1) shot.frameIndex = 0;
                        if (frame == 10) shot.frameIndex = 1;
                        projectiles.add(shot);
                    }
                }
            }
        }

        // At frame 6 the caster gets the aura effect, unless isSideReady(1) is true.
        if (frame == 6 && !isSideReady(1)) {
            caster.setAura(ResourceLib.auraEffect, true);
        }

        // --- Update projectiles ---
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile shot = (Projectile) projectiles.get(i);
            shot.update();
            if (shot.elapsed >= shot.flightFrames) {
                if (shot.frameIndex == 0) {
                    Particle particle = new Particle();
                    particle.variant = shot.frameIndex;
                    // First-wave particles last 10 plus twice the flight, e.g. a 6-frame flight
                    // gives 22 frames.
                    particle.lifetime = 10 + shot.flightFrames * 2;
                    particle.attachedTo = shot.target;
                    effects.add(particle);
                } else {
                    Particle particle = new Particle();
                    particle.variant = shot.frameIndex;
                    // Second-wave particles get a lifetime from randomRange(12, 20).
                    particle.lifetime = MathUtil.randomRange(12, 20);
                    particle.attachedTo = shot.target;
                    effects.add(particle);
                }
                projectiles.remove(shot);
                i--;
            }
        }

        // --- Update effects ---
        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                effects.remove(particle);
                i--;
            }
        }

        if (frame >= duration) {
            // Ends only when both the shots and their particles are gone, so frame can run past
            // duration.
            if (projectiles.size() == 0 && effects.size() == 0) {
                endAttack();
            }
        }
    }

    /**
     * Holds the caster in place and strikes one hitList target every five frames from frame 10,
     * then releases the caster with a short lift and fall.
     */
    private void updatePhase() {

        // --- Caster lift and fall for frames 30-33 ---
        if (frame >= 30) {
            // Frames 30 to 33 set heightOffset to -20, -10, 10 and 20 and set descending from
            // frame 32 on, giving a rise followed by a drop.
            if (!isSideReady(1) && frame == 30) {
                caster.skillLock = false;
                caster.descending = false;
                caster.heightOffset = -20;
            }
            if (!isSideReady(1) && frame == 31) {
                caster.skillLock = false;
                caster.descending = false;
                caster.heightOffset = -10;
            }
            if (!isSideReady(1) && frame == 32) {
                caster.skillLock = false;
                caster.descending = true;
                caster.heightOffset = 10;
            }
            if (!isSideReady(1) && frame == 33) {
                caster.skillLock = false;
                caster.descending = true;
                caster.heightOffset = 20;
            }
        } else if (frame >= 2 && frame < 30) {
            // From frame 2 to 29 the caster stays under skillLock, unless isSideReady(1) is true.
            if (!isSideReady(1)) caster.skillLock = true;
        }

        // --- One target every 5 frames from frame 8 ---
        if (frame >= 8) {
            // The first tick that qualifies is frame 10, then 15, 20 and so on, one hitList entry
            // per tick.
            if (frame % 5 == 0) {
                if (spawnIndex < hitList.size()) {
                    SpawnEntry entry = (SpawnEntry) hitList.get(spawnIndex);
                    spawnIndex++;
                    Actor victim;
                    if (entry != null && (victim = Actor.find((int) entry.actorType, entry.actorId)) != null) {
                        Particle particle = new Particle();
                        particle.posX = victim.x;
                        particle.posY = victim.y;
                        particle.lifetime = 12;
                        // The marker particle is kept in the projectiles list, and a second one 10
                        // px lower, lasting 20 frames, goes to effects.
                        projectiles.add(particle);

                        particle = new Particle();
                        particle.posX = victim.x;
                        particle.posY = victim.y + 10;
                        particle.lifetime = 20;
                        effects.add(particle);

                        strikeTarget(2, victim);
                    }
                    // The shake runs on each tick that still has a hitList entry, even if that
                    // entry's actor was not found.
                    shake(3, 5, 10, false);
                }
            }
        }

        // --- Update projectiles ---
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                projectiles.remove(particle);
                i--;
            }
        }

        // --- Update fading effects ---
        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.get(i);
            particle.update();
            // variant ramps up over the first three ages and down over the last three: with
            // lifetime 20, ages 0 to 2 give 0 to 2, and ages 18 and 19 give 2 and 1.
            if (particle.age < 3) particle.variant = particle.age;
            if (particle.age > particle.lifetime - 3) particle.variant = particle.lifetime - particle.age;
            if (particle.age >= particle.lifetime) {
                effects.remove(particle);
                i--;
            }
        }

        if (frame >= duration) {
            // The skillLock set in frames 2 to 29 is cleared here before ending; endAttack does
            // not wait for the particle lists.
            if (!isSideReady(1)) caster.skillLock = false;
            endAttack();
        }
    }

    /**
     * Spawns four converging particles at frame 10 (and again at frame 16 for skill 237), strikes
     * the target five frames before the end, then sprays random effects once fadeLevel reaches 0.
     */
    private void updateExplosions() {
        if (frame == 10 || (frame == 16 && skillId == 237)) {
            for (int i = 0; i < 4; i++) {
                Particle particle = new Particle();
                if (i == 0) {
                    // Particle coordinates are stored times 10 for finer steps and divided by 10
                    // again for tile lookups and effects; this one starts 80 px left of the
                    // controller and moves right and down.
                    particle.posX = (posX - 80) * 10;
                    particle.posY = posY * 10;
                    particle.velX = MathUtil.randomRange(30, 50);
                    particle.velY = MathUtil.randomRange(30, 50);
                } else if (i == 1) {
                    particle.posX = posX * 10;
                    particle.posY = (posY - 40) * 10;
                    particle.velX = -MathUtil.randomRange(40, 60);
                    particle.velY = MathUtil.randomRange(20, 40);
                } else if (i == 2) {
                    particle.posX = posX * 10;
                    particle.posY = (posY + 40) * 10;
                    particle.velX = MathUtil.randomRange(40, 60);
                    particle.velY = -MathUtil.randomRange(25, 45);
                } else if (i == 3) {
                    particle.posX = (posX + 80) * 10;
                    particle.posY = posY * 10;
                    particle.velX = -MathUtil.randomRange(30, 50);
                    particle.velY = -MathUtil.randomRange(30, 50);
                }
                // For skill 237 the two waves alternate variant 1: odd-indexed particles at frame
                // 10, even-indexed ones at frame 16.
                if (skillId == 237 && ((i % 2 == 1 && frame == 10) || (i % 2 == 0 && frame == 16))) {
                    particle.variant = 1;
                }
                particle.lifetime = 22;
                effects.add(particle);
            }
        }

        if (frame == duration - 5) {
            // The single strike on the main target happens at duration - 5, e.g. frame 55 when
            // duration is 60.
            strikeTarget(2, target);
            EffectPlayer.spawn((short) 112, 0, posX, posY + 10, direction, sourceActor);
        }

        if (frame >= duration) {
            // This is checked before this frame's list updates, so ending can come one frame after
            // the last projectile expires.
            if (projectiles.size() == 0) endAttack();
        }

        // Update projectiles
        for (int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle) projectiles.get(i);
            particle.age++;
            // These particles are aged by hand, without update(), and expire after twice
            // tertiaryAnim's frame count.
            if (particle.age >= tertiaryAnim.frameCount << 1) {
                projectiles.remove(particle);
                i--;
            }
        }
        // Update effects
        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.get(i);
            particle.update();
            int tile;
            // Every fifth age it looks up the tile under the particle; tile 0 or 2 spawns effect
            // 63 there.
            if (particle.age % 5 == 0) {
                tile = GameConfig.map.tileAt(particle.posX / 10, particle.posY / 10);
                if (tile == 0 || tile == 2) {
                    EffectPlayer.spawn((short) 63, 0, particle.posX / 10, particle.posY / 10, direction, sourceActor);
                }
            }
            if (particle.age >= particle.lifetime) {
                effects.remove(particle);
                i--;
            }
        }

        if (frame > 16) {
            // After frame 16, fadeLevel drops by 120 per frame and is clamped at 0, e.g. 300 gives
            // 180, then 60, then 0.
            if (fadeLevel > 0) {
                fadeLevel -= 120;
                if (fadeLevel < 0) fadeLevel = 0;
            }
            if (fadeLevel == 0 && frame < duration) {
                // Once faded and before duration, each frame adds effect 108 at a random height
                // above the controller, and sometimes a ground particle.
                EffectPlayer.spawn((short) 108, 6, posX, posY - MathUtil.random(240), direction, sourceActor);
                int rnd = MathUtil.random(2);
                if (rnd == 0) {
                    Particle particle = new Particle(posX + MathUtil.randomSigned(20), posY + 5 + MathUtil.randomSigned(10));
                    projectiles.add(particle);
                }
                // On every fourth frame it also sets the global flash timer and spawns effect 110
                // near the controller.
                if (frame % 4 == 0) {
                    Config.flashTimer = 105;
                    EffectPlayer.spawn((short) 110, 0, posX + MathUtil.randomSigned(15), posY + 5 + MathUtil.randomSigned(5), direction, sourceActor);
                }
            }
        }
    }

    /**
     * From frame 10 to 20 it drops falling shots from high above onto hitList targets, one entry
     * per frame, then onto random points around the main target; landed shots linger before
     * removal.
     */
    private void updateRain() {
        if (frame >= 10 && frame <= 20) {
            if (spawnIndex < hitList.size()) {
                SpawnEntry entry = (SpawnEntry) hitList.get(spawnIndex);
                spawnIndex++;
                if (entry != null) {
                    Actor victim = Actor.find((int) entry.actorType, entry.actorId);
                    if (victim != null) {
                        // Each target gets 1 + random(2) shots; only the first is marked leader,
                        // which guarantees it an impact particle.
                        int num = 1 + MathUtil.random(2);
                        for (int i = 0; i < num; i++) {
                            Projectile shot = new Projectile();
                            // Shots start 300 px to the side and 400 px above the victim;
                            // direction 2 moves the start to the other side.
                            shot.posX = victim.x + 300;
                            if (direction == 2)
                                shot.posX = victim.x - 300;
                            shot.posY = victim.y - 400;
                            shot.destX = victim.x + MathUtil.randomSigned(20);
                            shot.destY = victim.y + MathUtil.randomSigned(10);
                            // The flight is computed between the fixed start point and the
                            // randomised landing point.
                            shot = aimProjectileBetween(shot.destX - shot.posX, shot.destY - shot.posY, shot, shot.posX, shot.posY, shot.destX, shot.destY);
                            // holdFrames is how long a landed shot stays visible; size and
                            // starting animation frame are random too.
                            shot.holdFrames = MathUtil.randomRange(16, 30);
                            shot.size = MathUtil.randomRange(10, 25);
                            shot.frameIndex = MathUtil.random(primaryAnim.frameCount);
                            if (i == 0) shot.leader = 1;
                            if (skillId == 238) {
                                if (MathUtil.random(2) == 0) shot.variant = 1;
                            }
                            projectiles.add(shot);
                        }
                    }
                }
            } else {
                if (!isSideReady(2)) {
                    // Once the entries are used up, and if isSideReady(2) is false, each frame
                    // adds 1 + random(4) / 3 shots scattered widely around the main target.
                    int num = 1 + MathUtil.random(4) / 3;
                    for (int i = 0; i < num; i++) {
                        Projectile shot = new Projectile();
                        shot.posX = target.x + 300;
                        if (direction == 2)
                            shot.posX = target.x - 300;
                        shot.posY = target.y - 400;
                        shot.destX = target.x + MathUtil.randomSigned(160);
                        shot.destY = target.y + MathUtil.randomSigned(80);
                        shot = aimProjectileBetween(shot.destX - shot.posX, shot.destY - shot.posY, shot, shot.posX, shot.posY, shot.destX, shot.destY);
                        shot.holdFrames = MathUtil.randomRange(16, 30);
                        shot.size = MathUtil.randomRange(10, 25);
                        shot.frameIndex = MathUtil.random(primaryAnim.frameCount);
                        if (skillId == 238) {
                            if (MathUtil.random(2) == 0) shot.variant = 1;
                        }
                        projectiles.add(shot);
                    }
                }
            }
        }

        // Update projectiles
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile shot = (Projectile) projectiles.get(i);
            shot.update();
            // The equality test makes the landing step run exactly once, on the frame the flight
            // completes.
            if (shot.elapsed == shot.flightFrames) {
                // Landed: stop at the destination
                shot.velX = 0;
                shot.velY = 0;
                shot.posX = shot.destX;
                shot.posY = shot.destY;
                // The impact particle and effect 59 appear for leaders and for a random share of
                // the other shots.
                if (MathUtil.random(3) == 0 || shot.leader == 1) {
                    Particle particle = new Particle();
                    particle.posX = shot.posX * 10;
                    particle.posY = shot.posY * 10;
                    particle.velX = MathUtil.randomSigned(30);
                    particle.velY = MathUtil.randomSigned(30);
                    particle.lifetime = 14 + MathUtil.random(6);
                    particle.variant = shot.variant;
                    effects.add(particle);
                    EffectPlayer.spawn((short) 59, 0, shot.posX, shot.posY, direction, sourceActor);
                }
                int tile = GameConfig.map.tileAt(shot.posX, shot.posY);
                // Landing on tile -1 marks the shot for immediate removal; any other tile spawns
                // effect 63 at the landing point.
                if (tile == -1) {
                    shot.removed = true;
                } else {
                    EffectPlayer.spawn((short) 63, 0, shot.posX, shot.posY, direction, sourceActor);
                }
            }
            // The animation advances every second elapsed frame and wraps at primaryAnim's loop
            // length.
            if (shot.elapsed % 2 == 0) {
                shot.frameIndex++;
                if (shot.frameIndex >= primaryAnim.loopLength) shot.frameIndex = 0;
            }
            // A shot leaves after its flight plus its hold time, e.g. elapsed 32 for a flight of
            // 12 and a hold of 20, or at once if it was marked removed.
            if ((shot.elapsed >= shot.flightFrames + shot.holdFrames) || shot.removed) {
                projectiles.remove(shot);
                i--;
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.get(i);
            particle.update();
            int tile;
            // Scattered particles check the tile under them every eighth age, in the same times-10
            // coordinates as in updateExplosions.
            if (particle.age % 8 == 0) {
                tile = GameConfig.map.tileAt(particle.posX / 10, particle.posY / 10);
                if (tile == 0 || tile == 2) {
                    EffectPlayer.spawn((short) 63, 0, particle.posX / 10, particle.posY / 10, direction, sourceActor);
                }
            }
            if (particle.age >= particle.lifetime) {
                effects.remove(particle);
                i--;
            }
        }

        if (frame >= duration) {
            // Ends only when both lists are empty, so frame can run past duration.
            if (projectiles.size() == 0 && effects.size() == 0) {
                endAttack();
            }
        }
    }

    /**
     * Plays fixed cue effects on the caster's mid-body at frames 1 and 4 (heightOffset included)
     * and on the target at frames 2 and 5, then ends at duration.
     */
    private void playCues() {
        if (frame == 1) EffectPlayer.spawn((short) 16, 0, caster.x, caster.y - caster.heightOffset - caster.height / 2, direction, sourceActor);
        if (frame == 2) EffectPlayer.spawn((short) 26, 1, target.x, target.y, (byte) 0, sourceActor);
        if (frame == 4) {
            int offset = 10;
            // The frame-4 cue sits 10 px toward the side given by direction: -10 for direction 0,
            // +10 otherwise.
            if (direction == 0) offset = -10;
            EffectPlayer.spawn((short) 16, 1, caster.x + offset, caster.y - caster.heightOffset - caster.height / 2, direction, sourceActor);
        }
        if (frame == 5) EffectPlayer.spawn((short) 26, 1, target.x, target.y, (byte) 2, sourceActor);

        if (frame >= duration) {
            endAttack();
        }
    }

    /**
     * Ends the attack right away; hit entries are still applied unless skipHits is set.
     */
    public final void reset() {
        endAttack();
    }

    /**
     * Applies every stored hit, shows the damage numbers, and resets the controller so it reports
     * finished with frame -1.
     */
    public final void endAttack() {
        // If the caster is the local player and inputMode is 1, the skill input mode is left
        // first.
        if (caster == EffectPlayer.player && EffectPlayer.inputMode == 1) {
            EffectPlayer.exitSkillMode();
        }
        if (!skipHits) {

            ObjectList entries = hitList;
            BossController self = this;
            if (entries != null && entries.size() != 0) {
                for (int i = 0; i < entries.size(); i++) {
                    SpawnEntry entry = (SpawnEntry) entries.get(i);
                    Actor victim = entry == null ? null : Actor.find((int) entry.actorType, entry.actorId);
                    // Entries whose actor is missing or gone are skipped without any effect or
                    // number.
                    if (victim == null || victim.isGone()) {
                        /* do nothing */
                    } else {
                        // applyHitEffect applies the entry to the victim and returns whether the
                        // hit counts as critical, which changes the number style below.
                        boolean critical = applyHitEffect(entry, victim, self.caster, self.sourceActor);
                        // Notify a target whose hp ran out
                        if (victim.hp <= 0 && victim.state != 4)
                            victim.onKilledBy(self.caster);
                        // Choose the style of the number shown over the target.
                        int effect = 15;
                        // Number style: 15 by default, 13 for the local player's own hits when
                        // isSideReady(1) is false, and 14 with a negated amount for faction 1
                        // casters.
                        if (!self.isSideReady(1) && self.caster == EffectPlayer.player)
                            effect = 13;
                        int amount = entry.damage;
                        // Example: a faction-1 caster with entry damage 30 shows -30 in style 14,
                        // or style 16 if the hit was critical.
                        if (self.caster.faction == 1) {
                            effect = 14;
                            amount = -amount;
                        }
                        // Show the number when the player is involved or all numbers are shown
                        if (self.caster == EffectPlayer.player || victim == EffectPlayer.player || !GameConfig.hideOtherDamage) {
                            if (entry.damage == 0) {
                                // A zero-damage entry always uses style 17 and ignores the
                                // critical flag.
                                EffectPlayer.showDamage(amount, entry.effectKind, victim.x, victim.y - victim.height, (byte) 17);
                            } else {
                                if (critical) effect = 16;
                                EffectPlayer.showDamage(amount, entry.effectKind, victim.x, victim.y - victim.height, (byte) effect);
                            }
                        }
                    }
                }
                // After the loop, a non-player caster whose own hp has run out is passed to its
                // own onKilledBy; this step runs only when hitList has entries.
                if (self.caster != EffectPlayer.player &&
                        self.caster.hp <= 0 &&
                        self.caster.state != 4)
                    self.caster.onKilledBy(self.caster);
            }
        }
        // Emptying both lists and setting frame to -1 leaves no leftover particles for the next
        // use of this controller.
        projectiles.clear();
        effects.clear();
        finished = true;
        frame = -1;
    }


    /**
     * Sets up a 60-frame moving effect whose heading comes from the caster's orientation.
     */
    private void initOnSpawn() {
        duration = 60;
        switch (effectType) {
            case 0:
                primaryAnim = new Animation(0, 14, 14);
                break;
        }
        interval = 8000;
        layer = 2;
        ActorBase base = this;
        Actor actor = caster;
        if (actor != null) {
            // Orientations 0 to 3 map to angles 180, 270, 0 and 90; any other value leaves angle
            // as it was, and with no caster the angle is 0.
            switch (actor.orientation) {
                default:
                    break;
                case 0:
                    base.angle = 180;
                    break;
                case 1:
                    base.angle = 270;
                    break;
                case 2:
                    base.angle = 0;
                    break;
                case 3:
                    base.angle = 90;
                    break;
            }
        } else {
            base.angle = 0;
        }

        base.magnitude = 4096;
        base.stepX = 0;
        base.stepY = 0;
        base.acceleration = 0;
        // Velocity is magnitude times the cosine or sine of the angle, shifted right by 10
        // (divided by 1024).
        base.velocityX = base.magnitude * MathUtil.cos(base.angle) >> 10;
        base.velocityY = base.magnitude * MathUtil.sin(base.angle) >> 10;

    }


    /**
     * Moves the effect 6 px up and 30 px ahead in the facing direction (left for direction 0),
     * with a 20-frame timeline and a timed effect 3 px above the caster's mid-body.
     */
    private void initRetreat() {
        posY -= 6;
        if (direction == 0) posX -= 30;
        else      posX += 30;
        duration = 20;
        interval = 10;
        layer = 2;
        primaryAnim = new Animation(111, 40, 30, 40, 30);
        EffectPlayer.spawnTimed((short) 30, 0, posX, caster.y - caster.height / 2 - 3, 300, direction, sourceActor);
    }

    private void initGuard() {
        // Three frames per hitList entry plus 6, with a floor of 12: one entry gives 9, raised to
        // 12; four entries give 18.
        duration = hitList.size() * 3 + 6;
        if (duration < 12) duration = 12;
        primaryAnim = new Animation(1, 80, 40);
        if (skillId == 37) secondaryAnim = new Animation(27, 24, 32);
        // The effect sits 20 px ahead: left for direction 0, right otherwise.
        if (direction == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
    }

    /**
     * Moves the effect to the caster's y and gives it a 12-frame timeline.
     */
    private void initDrop() {
        posY = caster.y;
        duration = 12;
    }


    /**
     * Sets the per-frame step and the frame count so the approach stops about 24 px from the
     * target.
     */
    private void initApproach() {
        primaryAnim = new Animation(10, 40, 47);
        int distance = caster.x - target.x;
        // At a distance over 50 it covers the gap minus 24 in five steps: a distance of 124 gives
        // stepX 20 for 5 frames.
        if (MathUtil.abs(distance) > 50) {
            duration = 5;
            stepX = (MathUtil.abs(distance) - 24) / 5;
        } else if (MathUtil.abs(distance) > 24) {
            stepX = 5;
            duration = (MathUtil.abs(distance) - 24) / 5;
        } else {
            duration = 1;
            stepX = 0;
        }
        // Direction 0 moves toward negative x with offsetX 20; otherwise offsetX is -20.
        if (direction == 0) {
            offsetX = 20;
            stepX = -stepX;
        } else {
            offsetX = -20;
        }
    }

    /**
     * Locks the caster for the skill and puts its companion, if any, into mode 1.
     */
    private void initBlock() {
        primaryAnim = new Animation(10, 40, 47);
        secondaryAnim = new Animation(11, 40, 50);
        duration = 7;
        // Anchors the effect half the target's height from its base.
        offsetY = target.height / 2;
        if (caster != null) {
            caster.skillLock = true;
            if (caster.companion != null) {
                caster.companion.setMode((byte) 1);
            }
        }
        // Shifts the aim point 30 px: +30 for direction 0, -30 otherwise.
        if (direction == 0) {
            targetX += 30;
        } else {
            targetX -= 30;
        }
    }


    /**
     * Places the effect 6 px up and 20 px ahead of the caster, with a 15-frame timeline and a
     * timed effect at the caster's mid-body.
     */
    private void initLunge() {
        primaryAnim = new Animation(12, 15, 15);
        interval = 24;
        duration = 15;
        posY -= 6;
        if (direction == 0) posX -= 20;
        else      posX += 20;
        EffectPlayer.spawnTimed((short) 30, 0, posX, caster.y - caster.height / 2, 300, direction, sourceActor);
    }


    /**
     * Same placement as initLunge with a different animation and a 20-frame timeline, but no
     * spawned effect.
     */
    private void initRetreatDash() {
        primaryAnim = new Animation(196, 15, 15);
        interval = 24;
        duration = 20;
        posY -= 6;
        if (direction == 0) posX -= 20;
        else      posX += 20;
    }

    private void initSwoop() {
        primaryAnim = new Animation(197, 15, 10);
        // direction is taken from caster.facing before the 20 px offset, so the offset follows
        // where the caster faces.
        direction = (byte) caster.facing;
        interval = 12;
        duration = 20;
        posY -= 6;
        if (direction == 0) posX -= 20;
        else      posX += 20;
        EffectPlayer.spawnTimed((short) 30, 0, posX, caster.y - caster.height / 2, 600, direction, sourceActor);
    }


    /**
     * Sets up the animations (alternate ones for skills 206 and 207), moves 30 px ahead, aims at
     * targetX/targetY and spawns effect 3 at the start point.
     */
    private void initLeap() {
        primaryAnim = new Animation(20, 10, 10);
        interval = 24;
        if (skillId == 206) {
            setupVariant();
            primaryAnim = new Animation(305, 16, 12);
            secondaryAnim = new Animation(304, 10, 7);
            interval = 16;
        } else if (skillId == 207) {
            setupVariant();
            primaryAnim = new Animation(20, 10, 10);
            secondaryAnim = new Animation(304, 10, 7);
            interval = 16;
        }
        duration = 5;
        posY -= 6;
        if (direction == 0) posX -= 30;
        else      posX += 30;
        int dx = targetX - posX;
        int dy = targetY - posY;
        aimProjectile(dx, dy, null);

        if (skillId == 206) {
            // Only skill 206 turns its sprite to match the aim, using the angle of dx and dy.
            this.facingIndex = directionIndex(MathUtil.angleOf(dx, dy));
        }

        EffectPlayer.spawn((short) 3, 0, posX, posY, direction, sourceActor);
        // frameLimit keeps duration from before the floor below, which guarantees at least 5
        // frames.
        frameLimit = duration;
        if (duration < 5) duration = 5;
    }

    /**
     * Fires a single shot, marked with frameIndex 1, from 30 px ahead and 6 px up toward
     * targetX/targetY, and spawns effect 1 there.
     */
    private void initThrow() {
        primaryAnim = new Animation(53, 9, 9);
        secondaryAnim = new Animation(20, 10, 10);
        interval = 24;
        duration = 5;
        posY -= 6;
        if (direction == 0) posX -= 30;
        else      posX += 30;
        Projectile shot = new Projectile();
        shot = aimProjectile(targetX - posX, targetY - posY, shot);
        shot.frameIndex = 1;
        EffectPlayer.spawn((short) 1, 0, posX, posY, direction, sourceActor);
        projectiles.add(shot);
    }

    /**
     * Skills 53 and 163 also get the tertiary animation; the caster's skin is copied so the effect
     * draws with it.
     */
    private void initStrike() {
        primaryAnim = new Animation(22, 70, 50);
        secondaryAnim = new Animation(298, 24, 24, 6);
        duration = 10;
        if (skillId == 53 || skillId == 163) {
            tertiaryAnim = new Animation(27, 24, 24);
        }
        casterSkin = caster.skin;
        interval = 12;
        // The start is lowered by 5 px before a shot marked frameIndex 0 is aimed at
        // targetX/targetY.
        posY += 5;
        Projectile shot = new Projectile();
        shot = aimProjectile(targetX - posX, targetY - posY, shot);
        shot.frameIndex = 0;
        projectiles.add(shot);
    }

    /**
     * Skills 190 and 222 swap the secondary animation; skill 222 also changes the primary
     * animation and adds an extra one.
     */
    private void initBeam() {
        primaryAnim = new Animation(22, 70, 50);
        secondaryAnim = new Animation(298, 24, 24, 6);
        if (skillId == 190 || skillId == 222) {
            secondaryAnim = new Animation(299, 26, 26, 2);
            if (skillId == 222) {
                primaryAnim = new Animation(324, 70, 50);
                extraAnim = new Animation(326, 26, 26, 3);
            }
        }
        casterSkin = caster.skin;
        duration = 24;
        tertiaryAnim = new Animation(27, 24, 24);
        interval = 12;
        int dx;
        // The timed effect is offset +15 for direction 0 and -15 otherwise, at the caster's
        // mid-body height.
        if (direction == 0) dx = 15;
        else      dx = -15;
        EffectPlayer.spawnTimed((short) 30, 0, posX + dx, caster.y - caster.height / 2, 500, direction, sourceActor);
    }

    private void initSpin() {
        // offsetY keeps the starting y before the effect drops by half the caster's height.
        offsetY = posY;
        posY += caster.height / 2;
        interval = 12;
        primaryAnim = new Animation(28, 46, 50, 46, 50);
        secondaryAnim = new Animation(29, 28, 30, 28, 30);
        tertiaryAnim = new Animation(298, 24, 24, 6);
        casterSkin = caster.skin;
        // offsetX records a point 20 px ahead of the start, then the effect itself moves 30 px
        // ahead.
        if (direction == 0) offsetX = posX - 20;
        else      offsetX = posX + 20;
        if (direction == 0) posX -= 30;
        else      posX += 30;
        // Skill 139 uses a different extra animation and a 500-long timed effect; other skills use
        // 300.
        if (skillId == 139) {
            extraAnim = new Animation(27, 24, 24);
            EffectPlayer.spawnTimed((short) 30, 0, posX, caster.y - caster.height / 2, 500, direction, sourceActor);
        }
        else {
            extraAnim = new Animation(13, 24, 24);
            EffectPlayer.spawnTimed((short) 30, 0, posX, caster.y - caster.height / 2, 300, direction, sourceActor);
        }
    }

}
