/*
 * Per-frame update routines for a boss's attack sequences, each driven by the inherited step
 * counter and closed by endAttack once its duration or lifetime runs out or, in several, once
 * isSideReady reports the given side. The routines move the actor held in Viewport by writing its
 * pushSpeed, pushDir, position and lock flags, spawn visuals through EffectPlayer, and report hits
 * through emitAt. Moving shots and particles live in three shared lists, projectiles, effects and
 * burstPlans, which a routine fills at set steps, advances every frame and drains, and many
 * routines only end once their list is empty. Targets come from the single target field or from
 * Stage entries resolved with Actor.find, with spawnIndex serving as a cursor that some routines
 * walk across frames.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

// Drives the step-by-step motion and effects of the individual attack sequences.
public final class BossController extends ActorBase {

    /**
     * Cursor that persists across frames: updateSpawnWaves and updateHomingMissiles take one Stage
     * entry per firing step, and updateTargetLock resumes its scan of EffectPlayer.actors from it;
     * only updateTargetLock ever sets it back to 0.
     */
    private int spawnIndex;
    /**
     * Only offsets[4][0] is read here, as the horizontal offset of the volley origin from anchorX,
     * so at least five rows must exist when updateFireVolley fires.
     */
    private int[][] offsets;

    /**
     * Holds Projectile or Particle objects depending on the routine; each routine casts every
     * element to the type it expects, so the list must hold only that type while it runs.
     */
    private ObjectList projectiles;
    /**
     * Short-lived Particles such as trails and beam afterimages, and in updateHomingMissiles the
     * Projectiles themselves.
     */
    private ObjectList effects;
    /**
     * Projectiles aged by updateWait and updateDelay and consumed by updateFlashes; no method here
     * adds to it.
     */
    private ObjectList burstPlans;

    /**
     * Dereferenced without a null check in most routines, so it must be set while they run.
     */
    private Actor target;

    /**
     * Steps 0 to 4 ramp the push to 0, 40, 80, 120, 160 in direction swing; step 5 snaps Viewport
     * to homeX and sets pushSpeed 100; step 6 stops it and lands the hit. Locking holds for steps
     * 5 to 7, and the end branch fires emitAt 0 once and returns so no step logic runs on that
     * frame.
     */
    private void updateFirstAttack() {
        if (step > duration || isSideReady(1)) {
            if (!isSideReady(1)) {
                // Viewport is only restored when side 1 is not ready; the final emitAt below
                // happens either way.
                Viewport.restX = anchorX;
                Viewport.attackLocked = false;
                Viewport.pushSpeed = 0;
            }

            emitAt(0, target);
            endAttack();
            return;
        }

        if (step < 5) {
            Viewport.pushSpeed = step * 40;
            Viewport.pushDir = swing;
        } else if (step < 8) {
            Viewport.attackLocked = true;
        }

        // Step 5 also passed the step < 8 branch, so attackLocked is already true when Viewport is
        // moved.
        if (step == 5) {
            Viewport.posX = homeX;
            Viewport.pushDir = 0;
            Viewport.pushSpeed = 100;
        }

        if (step == 6) {
            shake(2, 5, 10, false);
            Viewport.pushSpeed = 0;

            emitAt(1, target);

            // Spark height is half the target's height above its posY, for example posY 100 and
            // height 40 give 80, jittered by randomSpread(5).
            EffectPlayer.spawn((short) 1, 0,
                homeX + MathUtil.randomSpread(5),
                target.posY - target.height / 2 + MathUtil.randomSpread(5),
                side, flags);

            EffectPlayer.spawn((short) 90, 0,
                homeX, target.posY + 10,
                side, flags);
        }
    }

    /**
     * The end branch here does not return, so the step logic below still runs on the ending frame.
     * The first push runs 0, 10, 20 at steps 0 to 2 and 30, 20, 10 at steps 3 to 5; step 17 flips
     * facing and sets a new swing; the second push runs 5, 10, 15, 20 at steps 18 to 21 and 15,
     * 10, 5, 0 at steps 22 to 25.
     */
    private void updateFinalAttack() {
        if (step > duration || isSideReady(1)) {
            if (!isSideReady(1)) {
                Viewport.restX = anchorX;
                Viewport.pushSpeed = 0;
                Viewport.pushDir = 0;
            }

            endAttack();
        }

        if (step < 3) {
            Viewport.pushSpeed = step * 10;
            Viewport.pushDir = swing;
        } else if (step < 6) {
            Viewport.pushSpeed = (6 - step) * 10;
            Viewport.pushDir = swing;
        }

        if (step == 6) {
            Viewport.pushSpeed = 0;
            Viewport.pushDir = 0;
        }

        if (step == 17) {
            // Facing toggles between 0 and 2; any value other than 0 becomes 0.
            Viewport.facing = (Viewport.facing == 0) ? 2 : 0;

            // swing is -20 when the new facing is 0 and 20 otherwise, which sets the direction of
            // the second push.
            swing = 20;
            if (Viewport.facing == 0) {
                swing = -20;
            }

            emitAt(0, target);
        }

        // Sparks at steps 8 and 13 are visual only, with no emitAt.
        if (step == 8 || step == 13) {
            EffectPlayer.spawn((short) 1, 0,
                homeX + MathUtil.randomSpread(5),
                target.posY - target.height / 2 + MathUtil.randomSpread(5),
                side, flags);
        }

        if (step > 17) {
            if (step < 22) {
                Viewport.pushSpeed = (step - 17) * 5;
                Viewport.pushDir = swing;
            } else if (step < 26) {
                // At step 25 this gives (25 - 25) * 5 = 0, so the push ends without a separate
                // reset.
                Viewport.pushSpeed = (25 - step) * 5;
                Viewport.pushDir = swing;
            }
        }
    }

    /**
     * At step 2 one Projectile is aimed at the mid-height of each resolved Stage actor; every
     * frame each shot leaves a trail Particle at its pre-update position, then advances, and on
     * arrival sparks on its own target and is dropped. The routine ends only after duration has
     * passed and every shot has landed.
     */
    private void updateTrailShots() {
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            int cx = p.posX;
            int cy = p.posY;

            Particle trail = new Particle(cx, cy);
            trail.frame = MathUtil.random(GlyphSheet.frameCount);
            effects.add(trail);

            p.update();
            if (p.tick >= p.duration) {
                EffectPlayer.spawn((short) 1, 0,
                    p.target.posX + MathUtil.randomSpread(5),
                    p.target.posY - p.target.height / 2 + MathUtil.randomSpread(5),
                    side, flags);
                // Removing shifts the next element into slot i, so i-- keeps it from being
                // skipped; the same pattern is used in every removal loop below that decrements i.
                projectiles.remove(p);
                i--;
            }
        }

        for (int i = 0; i < effects.size(); i++) {
            Particle t = (Particle) effects.get(i);
            t.age++;
            // Trails are removed once age reaches 2, so each lives only a couple of frames.
            if (t.age >= 2) {
                effects.remove(t);
                i--;
            }
        }

        if (step == 2) {
            for (int i = 0; i < Stage.size(); i++) {
                SpawnEntry e = (SpawnEntry) Stage.get(i);
                if (e == null) {
                    continue;
                }

                Actor t = Actor.find((int) e.typeId, e.objectId);
                if (t == null) {
                    continue;
                }

                // Offset from the anchor to the actor's mid-height: actor at (300, 200) with
                // height 40 and anchor (100, 150) gives dx 200, dy 30.
                Projectile p = makeShot(t.posX - anchorX, (t.posY - t.height / 2) - anchorY, new Projectile());
                p.target = t;
                projectiles.add(p);
            }
        }

        if (step >= duration && projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Ends at step >= duration, one frame earlier than the > checks above. The push runs 0 to 280
     * in steps of 70 for steps 0 to 4, holds 330 for steps 5 to 10, then falls to 220, 110, 0 at
     * steps 11 to 13, where the impact lands; Viewport is snapped home at step 10.
     */
    private void updateChargeAttack() {
        if (step >= duration || isSideReady(1)) {
            if (!isSideReady(1)) {
                Viewport.restX = anchorX;
            }

            endAttack();
            return;
        }

        if (step < 5) {
            Viewport.pushSpeed = step * 70;
        } else if (step >= 5 && step <= 10) {
            Viewport.pushSpeed = 330;
        } else if (step <= 13) {
            Viewport.pushSpeed = (13 - step) * 110;
        }

        if (step == 10) {
            Viewport.posX = homeX;
            Viewport.posY = homeY;
        }

        if (step == 13) {
            shake(3, 5, 10, false);
            Viewport.pushSpeed = 0;

            // Only the spark depends on side 2; the impact effect and emitAt 2 always fire at step
            // 13.
            if (!isSideReady(2)) {
                EffectPlayer.spawn((short) 1, 0,
                    homeX + MathUtil.randomSpread(5),
                    target.posY - target.height / 2 + MathUtil.randomSpread(5),
                    side, flags);
            }

            EffectPlayer.spawn((short) 9, 0, homeX, homeY, side, flags);
            emitAt(2, target);

            // Actors of kind 22 get one extra effect 20 below home.
            if (kind == 22) {
                EffectPlayer.spawn((short) 45, 0, homeX, homeY + 20, side, flags);
            }
        }
    }

    /**
     * At step 12 every resolved Stage actor is hit when Stage has more than one entry, otherwise
     * only target; a Particle is also launched from the volley origin with life 12. Each frame it
     * is updated, its frame chosen, and every third step it leaves effect 59, until its age
     * reaches life.
     */
    private void updateFireVolley() {
        if (step == 12) {
            // With a single Stage entry the hit goes to target, whatever that entry resolves to.
            if (Stage.size() > 1) {
                for (int i = 0; i < Stage.size(); i++) {
                    SpawnEntry e = (SpawnEntry) Stage.get(i);
                    if (e == null) {
                        continue;
                    }

                    Actor t = Actor.find((int) e.typeId, e.objectId);
                    if (t == null) {
                        continue;
                    }

                    emitAt(1, t);
                }
            } else {
                emitAt(1, target);
            }

            EffectPlayer.spawn((short) 8, 0, homeX, homeY, side, flags);

            Particle p = new Particle(anchorX + offsets[4][0], anchorY + 30);
            // Side 2 travels right at 10 per update, any other side left.
            p.velX = side == 2 ? 10 : -10;
            p.life = 12;
            projectiles.add(p);
        }

        if (step == 13) {
            shake(1, 6, 12, false);

            int dir = side == 2 ? 10 : -10;
            // The line effect spans from the origin to 120 pixels ahead, since dir * 12 is ±120.
            EffectPlayer.spawn((short) 62, 0,
                anchorX + offsets[4][0], anchorY + 30,
                anchorX + offsets[4][0] + dir * 12, anchorY + 30,
                side, flags);
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.update();

            // With life 12 the frame is random while age is below 10 and fixed at 2 for the last
            // ages.
            if (p.age < p.life - 2) {
                p.frame = MathUtil.random(2);
            } else {
                p.frame = 2;
            }

            if (step % 3 == 0) {
                EffectPlayer.spawn((short) 59, 0, p.posX, p.posY, side, flags);
            }

            if (p.age >= p.life) {
                projectiles.remove(p);
                i--;
            }
        }

        if (step >= duration && projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Ends when duration has passed with no shots left or side 3 is ready, without returning; the
     * effect layer is reset only when side 1 is not ready. A shot is launched at step 2 and goes
     * through three legs: phase 0 toward the target, phase 1 a chain shot from where it turned,
     * phase 2 back to the anchor, whose arrival unlocks Viewport and resets the layer mode.
     */
    private void updateBoomerangShot() {
        if ((step >= duration && projectiles.size() == 0) || isSideReady(3)) {
            if (!isSideReady(1) && Viewport.effectLayer != null) {
                Viewport.effectLayer.setMode((byte) 0);
            }

            endAttack();
        }

        if (step == 2) {
            shake(3, 5, 10, false);
            // The lock set here is only released when a phase 2 shot arrives.
            Viewport.attackLocked = true;

            if (Viewport.effectLayer != null) {
                Viewport.effectLayer.setMode((byte) 1);
            }

            Projectile p = new Projectile();
            int dx = target.posX - anchorX;
            int dy = (target.posY - target.height / 2) - anchorY;

            p.target = target;
            p = makeShot(dx, dy, p);
            p.phase = 0;
            p.facing = side;

            projectiles.add(p);
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.update();

            // A phase 0 or 1 shot fires its hit only on the frame tick equals duration exactly;
            // later ticks past duration do nothing here.
            if (p.tick >= p.duration) {
                if (p.phase == 2) {
                    Viewport.attackLocked = false;

                    if (Viewport.effectLayer != null) {
                        Viewport.effectLayer.setMode((byte) 0);
                    }

                    projectiles.remove(p);
                    i--;
                } else if (p.tick == p.duration) {
                    EffectPlayer.spawn((short) 8, 0, homeX, homeY, side, flags);
                    emitAt(1, target);
                }
            }

            // Outgoing shot turns back at the target, then returns to the caster.
            if (p.phase == 0 && p.tick >= 8) {
                // The new leg is aimed from the shot's current position to the target's
                // mid-height, and its facing is the reverse of side: side 0 gives 2, any other
                // gives 0.
                Projectile np = new Projectile();
                int dx = target.posX - p.posX;
                int dy = (target.posY - target.height / 2) - p.posY;

                np.target = target;
                np = makeChainShot(dx, dy, np, p.posX, p.posY, target.posX, target.posY - target.height / 2);
                np.phase = 1;
                np.facing = side == 0 ? 2 : 0;

                projectiles.add(np);
                // The replacement was appended, and the loop rereads size, so it is updated later
                // in this same pass.
                projectiles.remove(p);
                i--;
            } else if (p.tick >= 22 && p.phase == 1) {
                // speed on this controller is set to 20 before the return leg is built.
                speed = 20;

                Projectile np = new Projectile();
                np = makeChainShot(anchorX - p.posX, anchorY - p.posY, np, p.posX, p.posY, anchorX, anchorY);
                np.phase = 2;
                np.facing = side;

                projectiles.add(np);
                projectiles.remove(p);
                i--;
            }
        }
    }

    /**
     * Only ages the Particles in projectiles; entries are never removed here. At step 6 it hits
     * every Stage actor, or just target, with an effect on each.
     */
    private void updateSpreadShots() {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.age++;
        }

        if (step == 6) {
            shake(3, 5, 10, false);

            if (Stage.size() > 1) {
                for (int i = 0; i < Stage.size(); i++) {
                    SpawnEntry e = (SpawnEntry) Stage.get(i);
                    if (e == null) {
                        continue;
                    }

                    Actor t = Actor.find((int) e.typeId, e.objectId);
                    if (t == null) {
                        continue;
                    }

                    EffectPlayer.spawn((short) 8, 0,
                        t.posX, t.posY - t.height / 2, side, flags);
                    emitAt(1, t);
                }
            } else {
                EffectPlayer.spawn((short) 8, 0, homeX, homeY, side, flags);
                emitAt(1, target);
            }
        }

        if (step >= duration) {
            endAttack();
        }
    }

    /**
     * Returns immediately once finished. Steps 10 to 12 push 0, 10, 20 and steps 13 to 15 push 30,
     * 20, 10; the first hit lands at step 16, an effect plays at step 18 and a second hit at step
     * 26.
     */
    private void updateRaise() {
        if (step >= duration || isSideReady(1)) {
            endAttack();
            return;
        }

        if (step >= 10 && step <= 16) {
            if (step < 13) {
                Viewport.pushSpeed = (step - 10) * 10;
                Viewport.pushDir = swing;
            } else if (step < 16) {
                Viewport.pushSpeed = (16 - step) * 10;
                Viewport.pushDir = swing;
            }

            // Step 16 lies in the range but matches neither ramp branch, so only this block acts
            // on it.
            if (step == 16) {
                if (!isSideReady(2)) {
                    // (height / 3 << 1) is two thirds of the height in integer steps: height 45
                    // gives 15 << 1 = 30, so the effect sits at posY - 30 + 10.
                    EffectPlayer.spawn((short) 25, 0,
                        target.posX, (target.posY - (target.height / 3 << 1)) + 10,
                        side, flags);
                }

                Viewport.pushSpeed = 0;
                Viewport.pushDir = 0;
                emitAt(1, target);
            }
        }

        if (step == 18) {
            EffectPlayer.spawn((short) 30, 0, anchorX, anchorY + 10, 200, side, flags);
        }

        if (step == 26) {
            if (!isSideReady(2)) {
                shake(2, 5, 10, false);
                EffectPlayer.spawn((short) 25, 0,
                    target.posX, (target.posY - (target.height / 3 << 1)) + 5,
                    side, flags);
            }

            Viewport.pushSpeed = 0;
            Viewport.pushDir = 0;
            emitAt(1, target);
        }
    }

    /**
     * Hits land at steps 12 and 27 unless side 2 is ready, with an effect at the anchor at step
     * 15. Ending also requires projectiles to be empty, and this method neither adds to it nor
     * removes from it.
     */
    private void updateGroundBurst() {
        if ((step == 12 || step == 27) && !isSideReady(2)) {
            shake(2, 5, 10, false);

            EffectPlayer.spawn((short) 25, 0,
                target.posX, (target.posY - (target.height / 3 << 1)) + 10,
                side, flags);
            emitAt(0, target);
        }

        if (step == 15) {
            EffectPlayer.spawn((short) 30, 0, anchorX, anchorY, 300, side, flags);
        }

        if (step >= duration && projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Fires from step 12 every fourth step before duration: steps that are multiples of 8 take the
     * next Stage actor while entries remain, others fire two untargeted shots. So step 12
     * scatters, 16 aims at a Stage actor, 20 scatters, 24 aims again.
     */
    private void updateSpawnWaves() {
        if (step >= 10 && step < duration && step % 4 == 0) {
            if (step % 8 != 0 || spawnIndex >= Stage.size()) {
                for (int i = 0; i < 2; i++) {
                    Projectile p = new Projectile();
                    // Scatter points lie about 120 pixels out horizontally with vertical jitter,
                    // mirrored to the left for side 0.
                    int tx = 120 + MathUtil.randomSpread(30);
                    int ty = MathUtil.randomSpread(50);

                    if (side == 0) {
                        tx = -tx;
                    }

                    p = makeShot(tx, ty, p);
                    projectiles.add(p);
                }
            } else {
                SpawnEntry e = (SpawnEntry) Stage.get(spawnIndex);
                // The cursor advances even when the entry is null or the actor is not found, and
                // the shake fires regardless, so a missing actor uses up its turn.
                spawnIndex++;

                Actor t = e == null ? null : Actor.find((int) e.typeId, e.objectId);
                if (t != null) {
                    Projectile p = new Projectile();
                    int dx = t.posX - anchorX;
                    int dy = (t.posY - t.height / 2) - anchorY;

                    p.target = t;
                    p = makeShot(dx, dy, p);
                    projectiles.add(p);
                }

                shake(3, 5, 10, false);
            }
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.update();

            if (p.tick >= p.duration) {
                EffectPlayer.spawn((short) 61, 0, p.posX, p.posY, side, flags);

                // Only shots aimed at a Stage actor report a hit; scatter shots just show the
                // impact.
                if (p.target != null) {
                    emitAt(0, p.target);
                }

                projectiles.remove(p);
                i--;
            }
        }

        if (step >= duration && projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Shots at steps 10, 14 and 18 are aimed at where the target stands at that moment, unless
     * side 2 is ready; on arrival each shows an impact and reports a hit only when
     * MathUtil.random(3) returns 0.
     */
    private void updateAimedShots() {
        if ((step == 10 || step == 14 || step == 18) && !isSideReady(2)) {
            Projectile p = new Projectile();
            int dx = target.posX - anchorX;
            int dy = (target.posY - target.height / 2) - anchorY;

            p = makeShot(dx, dy, p);
            projectiles.add(p);
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.update();

            if (p.tick >= p.duration) {
                EffectPlayer.spawn((short) 61, 0, p.posX, p.posY, side, flags);

                if (MathUtil.random(3) == 0) {
                    emitAt(0, target);
                }

                projectiles.remove(p);
                i--;
            }
        }

        if (step >= duration && projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * One shot fires at step duration - 4 unless side 2 is ready; its arrival effect depends on
     * kind.
     */
    private void updateRingShots() {
        if (step == duration - 4 && !isSideReady(2)) {
            Projectile p = new Projectile();
            int dx = target.posX - anchorX;
            int dy = (target.posY - target.height / 2) - anchorY;

            p = makeShot(dx, dy, p);
            projectiles.add(p);
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.update();

            int burstType = 0;

            // kind 150 gives type 1, kind 113 type 0, any other kind type 2, which switches to
            // effects 34 and 87 carrying sfxId.
            if (kind == 150) {
                burstType = 1;
            } else if (kind != 113) {
                burstType = 2;
            }

            if (p.tick >= p.duration) {
                if (burstType < 2) {
                    EffectPlayer.spawn((short) 60, burstType, p.posX, p.posY, side, flags);
                } else {
                    EffectPlayer.spawn((short) 34, 0, p.posX, p.posY, side, flags);
                    EffectPlayer.spawn((short) 87, sfxId, p.posX, p.posY, side, flags);
                }

                projectiles.remove(p);
                i--;
            }
        }

        if (step >= duration && projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Pulses on steps 0, 3, 6 and 9, each with a hit, a spark near home and a shake.
     */
    private void updateWarning() {
        if (step < 10 && step % 3 == 0) {
            emitAt(0, target);

            EffectPlayer.spawn((short) 1, 0,
                homeX + MathUtil.randomSpread(15),
                homeY + MathUtil.randomSpread(15),
                side, flags);

            shake(3, 5, 10, false);
        }

        if (step >= duration) {
            endAttack();
        }
    }

    /**
     * Particles already in projectiles are set to state 2 at step 4, and at step 12 stacked 4
     * pixels apart beside Viewport, then moved by swing each frame. From step 12 Viewport pushes
     * in direction swing until duration, when it is marked finished unless side 1 is ready.
     */
    private void updateSweep() {
        if (step == 4) {
            for (int i = 0; i < projectiles.size(); i++) {
                Particle p = (Particle) projectiles.get(i);
                p.state = 2;
            }
        }

        if (step == 12) {
            for (int i = 0; i < projectiles.size(); i++) {
                Particle p = (Particle) projectiles.get(i);

                if (!isSideReady(1)) {
                    if (side == 0) {
                        p.posX = Viewport.posX + 20;
                    } else {
                        p.posX = Viewport.posX - 20;
                    }
                } else {
                    p.posX = anchorX;
                }

                // Index 0 sits 28 above Viewport and index 3 sits 16 above.
                p.posY = Viewport.posY - 28 + i * 4;
                p.velX = swing;
            }
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.update();

            // Only the lead particle is tested, every fourth step, against a 30 pixel horizontal
            // window.
            if (!isSideReady(2) && i == 0 && step % 4 == 0) {
                if (MathUtil.abs(p.posX - target.posX) < 30) {
                    EffectPlayer.spawn((short) 1, 0,
                        target.posX + MathUtil.randomSpread(5),
                        target.posY - target.height / 2 + MathUtil.randomSpread(5),
                        side, flags);
                    emitAt(0, target);
                }
            }
        }

        if (step >= duration) {
            if (!isSideReady(1)) {
                Viewport.attackFinished = true;
                Viewport.pushDir = 0;
            }

            endAttack();
        } else if (step >= 12) {
            if (!isSideReady(1)) {
                Viewport.pushDir = swing;
            }
        }
    }

    /**
     * Uses the effects list for its shots. Steps 12, 16, 20 and so on before duration take the
     * next Stage actor; once Stage is exhausted, shots go to random points near target unless side
     * 2 is ready. Arrival plays effect 55, passing the target's ids when the shot has one.
     */
    private void updateHomingMissiles() {
        if (step > 10 && step < duration && step % 4 == 0) {
            if (spawnIndex < Stage.size()) {
                SpawnEntry e = (SpawnEntry) Stage.get(spawnIndex);
                spawnIndex++;

                if (e != null) {
                    Actor t = Actor.find((int) e.typeId, e.objectId);
                    if (t != null) {
                        Projectile p = new Projectile();
                        int dx = t.posX - anchorX;
                        int dy = (t.posY - t.height / 2) - anchorY;

                        p = makeShot(dx, dy, p);
                        p.phase = MathUtil.random(3);
                        p.target = t;

                        effects.add(p);
                    }
                }
            } else if (!isSideReady(2)) {
                // This fallback is tied to the cursor having passed the end of Stage, not to the
                // current step.
                Projectile p = new Projectile();
                int tx = target.posX + MathUtil.randomSpread(30);
                int ty = target.posY + MathUtil.randomSpread(30);

                int dx = tx - anchorX;
                int dy = (ty - target.height / 2) - anchorY;

                p = makeShot(dx, dy, p);
                p.phase = MathUtil.random(3);

                effects.add(p);
            }
        }

        for (int i = 0; i < effects.size(); i++) {
            Projectile p = (Projectile) effects.get(i);
            p.update();

            if (p.tick >= p.duration) {
                if (p.target != null) {
                    EffectPlayer.spawn((short) 55, 0,
                        p.target.posX, p.target.posY - p.target.height / 2,
                        p.target.typeId, p.target.objectId,
                        side, flags);
                } else {
                    EffectPlayer.spawn((short) 55, 0, p.posX, p.posY, side, flags);
                }

                effects.remove(p);
                i--;
            }
        }

        if (step >= duration && effects.size() == 0) {
            endAttack();
        }
    }

    /**
     * Each Particle bounces between posY 0 and -30; the reversal is checked before moving, so velY
     * 4 at posY 2 becomes -4 and lands at -2. At step 30 Viewport is snapped home unless side 1 is
     * ready.
     */
    private void updateBounce() {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);

            if ((p.velY > 0 && p.posY >= 0) || (p.velY < 0 && p.posY <= -30)) {
                p.velY = -p.velY;
            }

            p.posY += p.velY;
        }

        if (step == 30 && !isSideReady(1)) {
            Viewport.posX = homeX;
            Viewport.posY = homeY;
        }

        if (step >= duration) {
            endAttack();
        }
    }

    private void updateSpiral() {
        // Horizontal position is kept in thousandths.
        velY += gravity;
        spiralX += velX;
        spiralY += velY;

        // At duration the point snaps home, with x rescaled to thousandths, and an effect plays
        // there.
        if (step == duration) {
            spiralX = homeX * 1000;
            spiralY = homeY;

            EffectPlayer.spawn((short) 68, 0, homeX, homeY + 10, side, flags);
        }

        if (step < duration) {
            // This loop runs exactly once, so one particle is added per frame.
            for (int i = 0; i <= 0; i++) {
                Particle p = new Particle();
                p.posX = spiralX / 1000;
                p.posY = spiralY;

                if (MathUtil.random(3) == 0) {
                    p.sheet = GlyphSheet;
                } else {
                    p.sheet = WeaponSheet;
                }

                projectiles.add(p);
            }
        } else if (projectiles.size() == 0) {
            endAttack();
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.age++;

            if (p.age >= 8) {
                projectiles.remove(p);
                i--;
            }
        }
    }

    /**
     * Advances burstPlans ticks only after step 10; ending is timed by the clock, elapsed time
     * since startTime reaching lifetime, not by step.
     */
    private void updateWait() {
        if (step > 10) {
            for (int i = 0; i < burstPlans.size(); i++) {
                Projectile p = (Projectile) burstPlans.get(i);
                p.tick++;
            }
        }

        if (GameConfig.currentTime - startTime >= lifetime) {
            endAttack();
        }
    }

    private void updateTimedBlast() {
        if (step == 5 && !isSideReady(1)) {
            // The last argument is the remaining lifetime minus 200: lifetime 3000 with 500
            // elapsed gives 2300, cast to short.
            EffectPlayer.spawn((short) 30, 2,
                Viewport.posX, Viewport.posY - Viewport.height / 2,
                (short) (lifetime - (GameConfig.currentTime - startTime) - 200),
                side, flags);
        }

        if (GameConfig.currentTime - startTime >= lifetime) {
            endAttack();
        }
    }

    /**
     * At step 5 the anchor moves to Viewport; at steps 20 and 40 a column of four beams starts 20
     * pixels out at heights anchorY - 30, -10, +10, +30. Each beam jumps velX at ages 1, 4, 7, 10
     * and 13, leaving an afterimage before each jump, and is dropped after age 13.
     */
    private void updateBeamSweep() {
        if (step == 5 && !isSideReady(1)) {
            EffectPlayer.spawn((short) 30, 2,
                Viewport.posX, Viewport.posY - Viewport.height / 2,
                (short) (lifetime - (GameConfig.currentTime - startTime) - 200),
                side, flags);

            anchorX = Viewport.posX;
            anchorY = Viewport.posY;
        }

        if (step == 20 || step == 40) {
            for (int i = 0; i < 4; i++) {
                Particle p = new Particle();
                p.posX = anchorX + dir * 20;
                p.posY = anchorY - 30 + i * 20;
                p.velX = dir * 40;
                projectiles.add(p);
            }
        }

        // Afterimages are aged before beams add new ones, so new ones start aging next frame;
        // starting from frame 0 they reach frame 3 and are dropped at age 12.
        for (int i = 0; i < effects.size(); i++) {
            Particle f = (Particle) effects.get(i);
            f.age++;

            if (f.age > 6 && f.age % 2 == 0) {
                f.frame++;
            }

            if (f.frame > 2) {
                effects.remove(f);
                i--;
            }
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.age++;

            if (p.age % 3 == 1) {
                Particle f = new Particle();
                f.posX = p.posX;
                f.posY = p.posY;
                effects.add(f);
                p.posX += p.velX;
            }

            if (p.age > 13) {
                projectiles.remove(p);
            }
        }

        if (GameConfig.currentTime - startTime >= lifetime) {
            endAttack();
        }
    }

    /**
     * Fires at steps 3, 9, 15, 21 and 27; step / 6 gives 0 to 4, so each pulse column lies 40
     * pixels further out than the last.
     */
    private void updateRhythmShots() {
        if (step < 30 && step % 6 == 3) {
            shake(3, 5, 10, false);

            for (int i = 0; i < 4; i++) {
                EffectPlayer.spawn((short) 52, 0,
                    anchorX + dir * 20 + dir * (step / 6) * 40,
                    anchorY - 30 + i * 20,
                    side, flags);
            }
        }

        if (step >= duration) {
            endAttack();
        }
    }

    private void updateFlashes() {
        for (int i = 0; i < burstPlans.size(); i++) {
            Projectile p = (Projectile) burstPlans.get(i);

            // An entry flashes only on the frame its tick is 0, so entries already advanced by
            // updateWait or updateDelay never flash here.
            if (p.tick == 0) {
                shake(2, 6, 10, false);
                EffectPlayer.spawn((short) 63, 0, p.posX, p.posY, side, flags);
                EffectPlayer.spawn((short) 59, 0, p.posX, p.posY, side, flags);
            }

            p.tick++;

            if (p.tick >= 8) {
                burstPlans.remove(p);
                i--;
            }
        }

        if (step >= duration && burstPlans.size() == 0) {
            endAttack();
        }
    }

    /**
     * Same as updateWait but ages burstPlans only after step 25.
     */
    private void updateDelay() {
        if (step > 25) {
            for (int i = 0; i < burstPlans.size(); i++) {
                Projectile p = (Projectile) burstPlans.get(i);
                p.tick++;
            }
        }

        if (GameConfig.currentTime - startTime >= lifetime) {
            endAttack();
        }
    }

    private void updateTargetLock() {
        // Same remaining-lifetime effect as updateTimedBlast, but not gated on side 1.
        if (step == 5) {
            EffectPlayer.spawn((short) 30, 2,
                Viewport.posX, Viewport.posY - Viewport.height / 2,
                (short) (lifetime - (GameConfig.currentTime - startTime) - 200),
                side, flags);
        }

        // Strikes the next nearby actor, resuming the scan after the last one hit.
        if (MathUtil.random(6) == 0) {
            for (int i = spawnIndex; i < EffectPlayer.actors.size(); i++) {
                Actor t = (Actor) EffectPlayer.actors.get(i);

                // Sitting on the last index wraps the cursor to 0 for the next scan; the current
                // scan still runs from its starting point.
                if (spawnIndex == EffectPlayer.actors.size() - 1) {
                    spawnIndex = 0;
                }

                // Viewport itself is skipped; an actor within 220 of Viewport is struck and the
                // cursor moves just past it.
                if (t != Viewport && Actor.distance(Viewport.posX, Viewport.posY, t.posX, t.posY) <= 220) {
                    spawnIndex = i + 1;

                    if (spawnIndex >= EffectPlayer.actors.size()) {
                        spawnIndex = 0;
                    }

                    // The strike carries Viewport's ids and its facing, cast to byte, in the side
                    // position.
                    EffectPlayer.spawn((short) 22, 0,
                        t.posX, t.posY - t.height / 2,
                        Viewport.typeId, Viewport.objectId,
                        (byte) Viewport.facing, flags);
                    break;
                }
            }
        }

        if (GameConfig.currentTime - startTime >= lifetime || isSideReady(1)) {
            endAttack();
        }
    }
}
