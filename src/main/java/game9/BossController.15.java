/*
 * Runs a boss actor through several tick-driven attack animations, each of which reads the
 * inherited step counter against duration and acts on particular step values. At those steps it
 * moves the boss, lifts and resets target3, shakes the screen, applies changeAction to target3 and
 * emits effects through effectSpawner. Each routine calls finish() once step reaches duration or
 * an isTargetGone check succeeds. bullets and particles keep short-lived projectiles and extra
 * fire points across ticks, and bounceSpeed carries target3's vertical increment from one tick to
 * the next. None of these methods advance step; every timeline relies on it changing between
 * calls.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

public final class BossController extends PhysicsActor {
    /**
     * Position in the inherited spawns list for animateBarrage and animateSpray; it only grows, so
     * each entry is consumed once, and after the last one both fall back to randomly aimed shots.
     */
    private int spawnIndex;
    /**
     * Actor driven alongside the boss: its height is raised and pinned per phase, its x, y and
     * size anchor most effects, and it is the argument of every changeAction call here.
     */
    private Actor target3;
    /**
     * Volley and wave store Missile objects here, dropped a few ticks after birth; barrage and
     * spray read entries as Particle, drop them at age 3 and only finish once the list is empty.
     */
    private EntityList bullets;
    /**
     * Extra fire points added at steps 5, 10 and 15 by barrage and spray; every tick ages them,
     * and nothing here removes them.
     */
    private EntityList particles;
    /**
     * Per-tick amount added to target3.height; halved in leap and slam (8, 4, 2 adds 14) and
     * reduced by 2 in volley and wave (12 down to 2 adds 42).
     */
    private int bounceSpeed;

    /**
     * Waits until step reaches duration, then, unless isTargetGone(1), emits three effects
     * stepping down toward the boss: x offsets 20, 15, 10 (or -20, -13, -5 when facing is 0),
     * raised 10, 7, 4 above its top. Unless isTargetGone(2), it applies action 1 to target3 with
     * an effect at target3's top, then finishes.
     */
    private void drawFinish() {
        if (step >= duration){
            if (!isTargetGone(1)) {
                int offset = 20;
                offset = (facing == 0) ? -20 : offset;
                // The y expression puts the spawn above the boss's drawn top; e.g. y 100, height
                // 0, size 40 gives 100 - 0 - 20 - 10 = 70.
                effectSpawner.spawn((short) 16, 0, state.x + offset, state.y - state.height - (state.size / 2) - 10, facing, layer);
                offset = 15;
                offset = (facing == 0) ? -13 : offset;
                effectSpawner.spawn((short) 16, 0, state.x + offset, state.y - state.height - (state.size / 2) - 7, facing, layer);
                offset = 10;
                offset = (facing == 0) ? -5 : offset;
                effectSpawner.spawn((short) 16, 0, state.x + offset, state.y - state.height - (state.size / 2) - 4, facing, layer);
            }
            if (!isTargetGone(2)) {
                changeAction(1, target3);
                effectSpawner.spawn((short) 10, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
            }
            finish();
        }
    }

    /**
     * While step < duration and not isTargetGone(3): invulnerability windows, a snap to target3's
     * row at 17, three hits at 20, 26 and 32 that reposition the boss beside originX and raise
     * both actors, and a launch at 38 that swaps the origin and alt points. When the timeline ends
     * it applies action 2 to target3, spawns a landing effect, stops the boss and finishes.
     */
    private void animateLeap() {
        if (step < duration && !isTargetGone(3)) {
            // Open intervals: invulnerable on steps 13-19, 23-25, 29-31 and 35-37, vulnerable on
            // the hit steps 20, 26 and 32 and the gaps around them.
            if (step > 12 && step < 20 || step > 22 && step < 26 || step > 28 && step < 32 || step > 34 && step < 38) {
                state.invulnerable = true;
            } else {
                state.invulnerable = false;
            }
            // Puts the boss on target3's row and seeds the bounce; steps 17-19 then add 8, 4 and 2
            // to target3.height while bounceSpeed halves to 1.
            if (step == 17) {
                state.y = target3.y;
                bounceSpeed = 8;
            }
            if (step < 20 && step >= 17) {
                target3.height += bounceSpeed;
                bounceSpeed /= 2;
            }
            // From step 20 the heights are pinned every tick, overriding whatever the bounce
            // reached.
            if (step >= 20 && step < 26) {
                bounceSpeed = 0;
                target3.height = 20;
                state.height = 15;
            }
            // First hit. offset is -20 when facing is 0, so state.x = originX + 20; otherwise
            // originX - 20. The y sits half of target3's size below originY.
            if (step == 20) {
                shakeScreen(5, 5, 10, true);
                int offset = 20;
                offset = (facing == 0) ? -20 : offset;
                state.x = originX - offset;
                state.y = originY + (target3.size / 2);
                changeAction(0, target3);
                effectSpawner.spawn((short) 10, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
                int sign = 1;
                // Kind 184 flips the effect sign and narrows offset to 10 for the following effect
                // only, since state.x was already set with 20; kind 216 adds a second effect at
                // the same point.
                if (kind == 184) {
                    sign = -1;
                    offset = 10;
                    offset = (facing == 0) ? -10 : offset;
                }
                effectSpawner.spawn((short) 16, sign, state.x + offset, state.y - state.height - (state.size / 2) - 10 + 5, facing, layer);

                if (kind == 216) {
                    effectSpawner.spawn((short) 136, 0, state.x + offset, state.y - state.height - (state.size / 2) - 10 + 5, facing, layer);
                }
            }
            // Raises both actors a step higher for the second hit window, steps 26-31.
            if (step >= 26 && step < 32) {
                target3.height = 30;
                state.height = 25;
            }
            // toggleDirection runs before offset is chosen, so the boss lands on the opposite side
            // of originX, 30 away, and lastFacing is kept equal to the new facing.
            if (step == 26) {
                shakeScreen(5, 5, 10, true);
                toggleDirection();
                state.lastFacing = facing;
                int offset = 30;
                offset = (facing == 0) ? -30 : offset;
                state.x = originX - offset;
                state.y = originY + (target3.size / 2);
                changeAction(0, target3);
                effectSpawner.spawn((short) 10, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
                int sign = 2;
                if (kind == 184) {
                    sign = -2;
                    offset = 15;
                    offset = (facing == 0) ? -15 : offset;
                }
                // Unlike the first and third hits, this effect has no extra -10 term, so it spawns
                // 10 higher relative to the boss's top.
                effectSpawner.spawn((short) 16, sign, state.x + offset, state.y - state.height - (state.size / 2) + 5, facing, layer);
            }
            // Third hit flips back and sets heights 40 and 35 before spawning, so the effects use
            // the new heights; no range block pins them afterward, and they hold until step 38.
            if (step == 32) {
                toggleDirection();
                state.lastFacing = facing;
                int offset = 20;
                offset = (facing == 0) ? -20 : offset;
                state.x = originX - offset;
                state.y = originY + (target3.size / 2);
                changeAction(0, target3);
                target3.height = 40;
                state.height = 35;
                effectSpawner.spawn((short) 19, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
                int sign = 1;
                if (kind == 184) {
                    sign = -1;
                    offset = 10;
                    offset = (facing == 0) ? -10 : offset;
                }
                effectSpawner.spawn((short) 16, sign, state.x + offset, state.y - state.height - (state.size / 2) - 10 + 5, facing, layer);
            }
            // Launch: after the swap, the boss is placed offset away from the old origin (now alt)
            // and gets a velocity toward the new origin.
            if (step == 38) {
                toggleDirection();
                state.lastFacing = facing;
                Missile missile = new Missile();
                int offset = 20;
                offset = (facing == 0) ? -20 : offset;
                // swap the origin and alternate positions
                int _x = originX;
                int _y = originY;
                originX = altX;
                originY = altY;
                altX = _x;
                altY = _y;
                // x1 and y1 measure from the launch spot to the new origin; e.g. old origin
                // (100,50), alt (300,50), offset 20 gives originX 300, altX 100, x1 = 300 - 80 =
                // 220, y1 = 0, and state.x = 80.
                int x1 = originX - (altX - offset);
                int y1 = originY - altY;
                state.x = altX - offset;
                state.y = altY;
                state.height = 0;
                target3.height = 0;
                aimMissile(x1, y1, missile);
                // Only the missile's vx, vy, tx and ty are used, with vy's sign reversed; the
                // Missile object itself is dropped.
                state.vx = missile.vx;
                state.vy = -missile.vy;
                state.tx = missile.tx;
                state.ty = missile.ty;
            }
            // After the launch, motion stops once the boss is within range of its target point,
            // and tx, ty are reset to the current spot.
            if (step > 38 && Actor.distance(state.x, state.y, state.tx, state.ty) < range) {
                state.vx = 0;
                state.vy = 0;
                state.tx = state.x;
                state.ty = state.y;
            }
            // Returning here keeps the landing code below from running until the timeline ends.
            return;
        }
        // Reached once step hits duration or isTargetGone(3) succeeds.
        if (!isTargetGone(2)) {
            changeAction(2, target3);
            effectSpawner.spawn((short) 19, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
        }
        if (!isTargetGone(1)) {
            int offset = 30;
            offset = (facing == 0) ? -30 : offset;
            int sign = 0;
            int offsetY = 0;
            // Kinds 184 and 216 pick other effect variants and move the landing effect 10 lower.
            if (kind == 184) {
                sign = 2;
                offsetY = 10;
            } else if (kind == 216) {
                sign = 3;
                offsetY = 10;
            }
            effectSpawner.spawn((short) 26, sign, state.x + offset, state.y - 5 + offsetY, facing, layer);
            state.vx = 0;
            state.vy = 0;
            state.tx = state.x;
            state.ty = state.y;
            state.invulnerable = false;
        }
        finish();
    }

    /**
     * The same hit pattern as animateLeap shifted 10 steps earlier: snap at 7, hits at 10, 16 and
     * 22, invulnerable on 3-9, 13-15 and 19-21. There is no launch, no kind-specific effect at the
     * hits, and target3's action 2 comes at the third hit rather than at the end. The closing
     * branch adds an effect 35 above the landing one.
     */
    private void animateSlam() {
        if (step < duration && !isTargetGone(3)) {
            if (step > 2 && step < 10 || step > 12 && step < 16 || step > 18 && step < 22) {
                state.invulnerable = true;
            } else {
                state.invulnerable = false;
            }
            if (step == 7) {
                state.y = target3.y;
                bounceSpeed = 8;
            }
            // Steps 7-9 add 8, 4 and 2 to target3.height before step 10 pins it to 20.
            if (step < 10 && step >= 7) {
                target3.height += bounceSpeed;
                bounceSpeed /= 2;
            }
            if (step >= 10 && step < 16) {
                bounceSpeed = 0;
                target3.height = 20;
                state.height = 15;
            }
            if (step == 10) {
                shakeScreen(5, 5, 10, true);
                int offset = 20;
                offset = (facing == 0) ? -20 : offset;
                state.x = originX - offset;
                state.y = originY + (target3.size / 2);
                changeAction(0, target3);
                effectSpawner.spawn((short) 10, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
                effectSpawner.spawn((short) 16, 1, state.x + offset, state.y - state.height - (state.size / 2) - 10 + 5, facing, layer);
            }
            if (step >= 16 && step < 22) {
                target3.height = 30;
                state.height = 25;
            }
            if (step == 16) {
                shakeScreen(5, 5, 10, true);
                toggleDirection();
                state.lastFacing = facing;
                int offset = 30;
                offset = (facing == 0) ? -30 : offset;
                state.x = originX - offset;
                state.y = originY + (target3.size / 2);
                // As in animateLeap, the direction flip comes before offset, so this hit lands on
                // the opposite side, 30 from originX.
                changeAction(0, target3);
                effectSpawner.spawn((short) 10, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
                effectSpawner.spawn((short) 16, 2, state.x + offset, state.y - state.height - (state.size / 2) + 5, facing, layer);
            }
            if (step == 22) {
                toggleDirection();
                state.lastFacing = facing;
                int offset = 20;
                offset = (facing == 0) ? -20 : offset;
                state.x = originX - offset;
                state.y = originY + (target3.size / 2);
                changeAction(0, target3);
                target3.height = 40;
                state.height = 35;
                effectSpawner.spawn((short) 19, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
                effectSpawner.spawn((short) 16, 1, state.x + offset, state.y - state.height - (state.size / 2) - 10 + 5, facing, layer);
                // Action 2 is applied right after action 0 on the same tick, so target3 ends the
                // third hit with action 2.
                if (!isTargetGone(2)) {
                    changeAction(2, target3);
                    effectSpawner.spawn((short) 19, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
                }
            }
            // From step 24, velocity is zeroed once within range of tx, ty, the same check
            // animateLeap runs after its launch.
            if (step > 23 && Actor.distance(state.x, state.y, state.tx, state.ty) < range) {
                state.vx = 0;
                state.vy = 0;
                state.tx = state.x;
                state.ty = state.y;
            }
            return;
        }
        if (!isTargetGone(1)) {
            int offset = 30;
            offset = (facing == 0) ? -30 : offset;
            int sign = 0;
            // Only kind 184 changes the landing effect's variant; the second effect always uses
            // variant 3.
            if (kind == 184) {
                sign = 2;
            }
            effectSpawner.spawn((short) 26, sign, state.x + offset, state.y - 5, facing, layer);
            effectSpawner.spawn((short) 108, 3, state.x + offset, state.y - 35, facing, layer);
            state.vx = 0;
            state.vy = 0;
            state.tx = state.x;
            state.ty = state.y;
            state.invulnerable = false;
        }
        finish();
    }

    /**
     * Runs a timeline and ages missiles in bullets. Each missile is frozen at target3's position
     * one tick after its born value and removed once more than 10 ticks past it. Hits at 5 and 10
     * apply action 0 and repeat their effects without the action at 37 and 42. Step 22 fires a
     * missile from the alt point. Steps 21-26 bounce target3 while action -1 is applied and the
     * boss gets a velocity toward it. After 26 the boss holds its landed pose, and step 47 spawns
     * the final effect.
     */
    private void animateProjectileVolley() {
        if (step < duration && !isTargetGone(3)) {
            // Index loop with n-- after each removal, so the element that slides into slot n is
            // not skipped.
            for (int n = 0; n < bullets.size(); n++) {
                Missile missile = (Missile) bullets.get(n);
                missile.update();
                // On the tick where age equals born + 1 the missile stops and jumps onto target3,
                // which turns the shot into an effect at the target.
                if (missile.age == missile.born + 1) {
                    missile.vx = 0;
                    missile.vy = 0;
                    missile.x = target3.x;
                    missile.y = target3.y;
                }
                if (missile.age > missile.born + 10) {
                    bullets.remove(missile);
                    n--;
                }
            }
            // Always true inside step < duration, so this block runs on every tick of the
            // timeline.
            if (step <= duration) {
                if (step == 21) {
                    bounceSpeed = 12;
                }
                // Steps 21-26 add 12, 10, 8, 6, 4 and 2 (42 in all) to target3.height.
                if (step >= 21 && step <= 26) {
                    target3.height += bounceSpeed;
                    bounceSpeed -= 2;
                }
                // From step 27 the boss is held on target3's row with heights 40 and 45 and no
                // horizontal speed, reapplied every tick.
                if (step > 26) {
                    bounceSpeed = 0;
                    changeAction(-1, target3);
                    state.y = target3.y;
                    state.vx = 0;
                    state.height = 40;
                    target3.height = 45;
                } else if (step == 24) {
                    changeAction(-1, target3);
                    int targetX = target3.x - 10;
                    targetX = (facing == 0) ? target3.x + 10 : targetX;
                    int dx = targetX - state.x;
                    state.vx = dx / 4;
                } else if (step >= 22) {
                    changeAction(-1, target3);
                }
            }
            // Steps 5 and 37 share effects and a shake, but only 5 applies action 0 to target3.
            if (step == 5 || step == 37) {
                shakeScreen(5, 5, 10, true);
                if (step == 5) {
                    changeAction(0, target3);
                }
                int offset = 20;
                offset = (facing == 0) ? -20 : offset;
                effectSpawner.spawn((short) 10, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
                effectSpawner.spawn((short) 16, 1, state.x + offset, state.y - state.height - (state.size / 2) - 10 + 5, facing, layer);
            }
            if (step == 10 || step == 42) {
                if (step == 10) {
                    changeAction(0, target3);
                }
                int offset = 30;
                offset = (facing == 0) ? -30 : offset;
                effectSpawner.spawn((short) 10, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
                effectSpawner.spawn((short) 16, 2, state.x + offset, state.y - state.height - (state.size / 2) + 5, facing, layer);
            }
            if (step == 47) {
                int offset = 20;
                offset = (facing == 0) ? -20 : offset;
                effectSpawner.spawn((short) 19, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
                effectSpawner.spawn((short) 16, 1, state.x + offset, state.y - state.height - (state.size / 2) - 10 + 5, facing, layer);
            }
            if (step == 12) {
                effectSpawner.spawnTimed((short) 30, 0, state.x, state.y - (state.size / 2), 300, facing, layer);
            }
            // Action -1 is applied earlier on this tick by the step >= 22 branch, so action 0 here
            // is the one that stays.
            if (step == 22) {
                shakeScreen(5, 5, 10, true);
                int offset = 20;
                offset = (facing == 0) ? -20 : offset;
                changeAction(0, target3);
                effectSpawner.spawn((short) 19, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
                // This effect uses altX rather than state.x, and the missile is aimed by the
                // vector from the alt point to target3.
                effectSpawner.spawn((short) 16, 1, altX + offset, state.y - state.height - (state.size / 2) - 10 + 5, facing, layer);
                Missile missile = aimMissile(target3.x - altX, target3.y - altY, new Missile());
                bullets.add(missile);
            }
            return;
        }
        // On normal completion the boss's speed and height are cleared; the isTargetGone(1) case
        // skips this and just finishes.
        if (!isTargetGone(1)) {
            state.vx = 0;
            state.height = 0;
        }
        finish();
    }

    /**
     * A shorter version of the volley. One missile is fired at step 1, target3 bounces on steps
     * 1-6 with the boss given a closing velocity at 4, the landed pose is held on steps 7-14, and
     * steps 8 and 12 apply action 1 with a shake. For kinds 183 and 215, missiles rise at vy -4
     * after freezing and last 7 ticks past birth; for other kinds they stay still and last 5.
     */
    private void animateWave() {
        if (step < duration && !isTargetGone(3)) {
            for (int n = 0; n < bullets.size(); n++) {
                Missile missile = (Missile) bullets.get(n);
                missile.update();
                if (missile.age == missile.born + 1) {
                    missile.vx = 0;
                    missile.vy = 0;
                    // vy is set before x and y are moved onto target3, so these missiles start at
                    // the target and then rise.
                    if (kind == 183 || kind == 215) {
                        missile.vy = -4;
                    }
                    missile.x = target3.x;
                    missile.y = target3.y;
                }
                if (kind == 183 || kind == 215) {
                    if (missile.age > missile.born + 7) {
                        bullets.remove(missile);
                        n--;
                    }
                } else if (missile.age > missile.born + 5) {
                    bullets.remove(missile);
                    n--;
                }
            }
            // Bounds the bounce and landing block; from step 15 the pose is no longer reapplied.
            if (step <= 14) {
                if (step == 1) {
                    bounceSpeed = 12;
                }
                // Steps 1-6 add 12 down to 2, 42 in all, to target3.height.
                if (step > 0 && step <= 6) {
                    target3.height += bounceSpeed;
                    bounceSpeed -= 2;
                }
                if (step > 6) {
                    bounceSpeed = 0;
                    changeAction(-1, target3);
                    state.y = target3.y;
                    state.vx = 0;
                    state.height = 40;
                    target3.height = 45;
                } else if (step == 4) {
                    changeAction(-1, target3);
                    int targetX = target3.x - 10;
                    targetX = (facing == 0) ? target3.x + 10 : targetX;
                    int dx = targetX - state.x;
                    state.vx = dx / 4;
                } else if (step >= 2) {
                    changeAction(-1, target3);
                }
            }
            if (step == 8 || step == 12) {
                shakeScreen(5, 5, 10, true);
                changeAction(1, target3);
                int offset = 20;
                offset = (facing == 0) ? -20 : offset;
                int sign = 1;
                // sign only reaches the else branch below, so kind 215, which takes the other
                // effect, never uses it.
                if (kind == 183) {
                    sign = -1;
                }
                effectSpawner.spawn((short) 10, 0, target3.x, target3.y - target3.height - (target3.size / 2), facing, layer);
                effectSpawner.spawn((short) 108, 2, state.x + offset, state.y - state.height - (state.size / 2) - 10 + 5, facing, layer);
                if (kind == 215) {
                    effectSpawner.spawn((short) 135, 0, state.x + offset, state.y - state.height - (state.size / 2) - 5 + 5, facing, layer);
                } else {
                    effectSpawner.spawn((short) 16, sign, state.x + offset, state.y - state.height - (state.size / 2) - 10 + 5, facing, layer);
                }
            }
            if (step == 1) {
                Missile missile = aimMissile(target3.x - altX, target3.y - altY, new Missile());
                bullets.add(missile);
            }
            return;
        }
        if (!isTargetGone(1)) {
            state.vx = 0;
            state.height = 0;
        }
        finish();
    }

    /**
     * Finishes when step has reached duration and bullets is empty, or at once if isTargetGone(1).
     * Steps 5, 10 and 15 add fire points ahead, above and below the boss. From step 18, every
     * third step fires effect 13 from the boss and each fire point: at the next enemy named by
     * spawns while entries remain, otherwise at random points ahead. The screen shakes on every
     * tick from 18.
     */
    private void animateBarrage() {
        if ((step >= duration && bullets.size() == 0) || isTargetGone(1)) {
            finish();
            return;
        }
        if (step == 5) {
            int offset = 30;
            // Particle offsets test facing == 2 while the firing offsets test facing == 0; e.g.
            // facing 2 puts the first point 30 to the left, facing 0 puts it 30 to the right.
            offset = (facing == 2) ? -30 : offset;
            Particle particle = new Particle(state.x + offset, state.y);
            particles.add(particle);
        }
        if (step == 10) {
            int offset = -10;
            offset = (facing == 2) ? 10 : offset;
            Particle particle = new Particle(state.x + offset, state.y - 35);
            particles.add(particle);
        }
        if (step == 15) {
            int offset = -10;
            offset = (facing == 2) ? 10 : offset;
            Particle particle = new Particle(state.x + offset, state.y + 35);
            particles.add(particle);
        }
        if (step >= 18) {
            if (step % 3 == 0) {
                // Once spawns is used up, every later volley takes this random branch; mode is 0,
                // or 3 for kind 182.
                if (spawnIndex >= spawns.size()) {
                    // no spawn entries left: fire towards random points ahead
                    int offset = 12;
                    offset = (facing == 0) ? -12 : offset;
                    int mode = 0;
                    if (kind == 182) {
                        mode = 3;
                    }
                    // Each shot, from the boss and from each fire point, goes out only when
                    // roll(3) returns 0, so a volley may fire any number of them, including none.
                    if (RandomUtil.roll(3) == 0) {
                        // The aim point lies sway * 120 horizontally from the muzzle plus
                        // randomBelow(20), and randomBelow(80) below a spot half a size above it.
                        int startLineX = state.x + offset + sway * 120 + RandomUtil.randomBelow(20);
                        int startY = state.y - state.height - ((state.size / 3) * 2) + 10 - (state.size / 2) + RandomUtil.randomBelow(80);
                        effectSpawner.spawnToward((short) 13, (byte) mode, state.x + offset, state.y - state.height - ((state.size / 3) * 2) + 10, startLineX, startY, facing, layer);
                    }
                    for (int n = 0; n < particles.size(); n++) {
                        Particle particle = (Particle) particles.get(n);
                        if (RandomUtil.roll(3) == 0) {
                            int sign = -20;
                            sign = (facing == 2) ? 20 : sign;
                            int startLineX = particle.x + offset + sign + sway * 120 + RandomUtil.randomBelow(20);
                            int startY = particle.y - (state.size / 2) + RandomUtil.randomBelow(80);
                            effectSpawner.spawnToward((short) 13, (byte) mode, particle.x + offset + sign, particle.y - (state.size / 2), startLineX, startY, facing, layer);
                        }
                    }
                } else {
                    // The index advances even when the entry is null or its enemy isn't found, so
                    // such entries are skipped for good.
                    SpawnEntry spawn = (SpawnEntry) spawns.get(spawnIndex);
                    spawnIndex++;
                    if (spawn != null) {
                        Actor enemy = Actor.find((int) spawn.id, spawn.variant);
                        if (enemy != null) {
                            int direction = 0;
                            // direction becomes 2 when the enemy's x is greater than the boss's,
                            // otherwise 0, and is passed as the facing of every shot in this
                            // volley.
                            if (state.x < enemy.x) {
                                direction = 2;
                            }
                            int offset = 12;
                            offset = (facing == 0) ? -12 : offset;
                            int mode = 2;
                            if (kind == 182) {
                                mode = 3;
                            }
                            effectSpawner.spawnToward((short) 13, mode, state.x + offset, state.y - state.height - ((state.size / 3) * 2) + 10, enemy.drawX, enemy.drawY, (byte) direction, layer);
                            for (int n = 0; n < particles.size(); n++) {
                                Particle particle = (Particle) particles.get(n);
                                int sign = -20;
                                sign = (facing == 2) ? 20 : sign;
                                effectSpawner.spawnToward((short) 13, mode, particle.x + offset + sign, particle.y - (state.size / 2), enemy.drawX, enemy.drawY, (byte) direction, layer);
                            }
                        }
                    }
                }
            }
            // The shake runs on every tick from 18, not just on firing steps.
            shakeScreen(15, 5, 10, true);
        }
        for (int n = 0; n < particles.size(); n++) {
            Particle particle = (Particle) particles.get(n);
            particle.age++;
        }
        // Entries are read as Particle here and dropped at age 3; the n-- keeps the loop from
        // skipping the next one.
        for (int n = 0; n < bullets.size(); n++) {
            Particle particle = (Particle) bullets.get(n);
            particle.age++;
            if (particle.age >= 3) {
                bullets.remove(particle);
                n--;
            }
        }
    }

    /**
     * Like animateBarrage but airborne: the boss rises over steps 0-3, hovers at height 60, then
     * drops near the end. Fire points are placed relative to its height, and shots use mode 4.
     * Spawn entries are checked first, and the random fallback runs only when game.effectsDisabled
     * is false.
     */
    private void animateSpray() {
        if ((step >= duration && bullets.size() == 0) || isTargetGone(1)) {
            finish();
            return;
        }
        // Steps 0-3 add 20, 17, 14 and 11 to height (62 from zero) while vx = -(sway * 7).
        if (step < 4) {
            state.vx = -(sway * 7);
            state.height += 20 - step * 3;
        } else if (step < duration - 3) {
            state.height = 60;
            state.vx = 0;
        } else if (state.height > 10) {
            state.height = state.height / 3;
        } else {
            state.height = 0;
        }
        if (step == 5) {
            // Offset is 40 unless facing is 2, and the point follows the current height; e.g. x
            // 100, height 60 with facing 0 gives (140, y - 60).
            int offset = 40;
            offset = (facing == 2) ? -40 : offset;
            Particle particle = new Particle(state.x + offset, state.y - state.height);
            particles.add(particle);
        }
        if (step == 10) {
            int offset = 15;
            offset = (facing == 2) ? -15 : offset;
            Particle particle = new Particle(state.x + offset, state.y - state.height - 45);
            particles.add(particle);
        }
        if (step == 15) {
            int offset = 15;
            offset = (facing == 2) ? -15 : offset;
            Particle particle = new Particle(state.x + offset, state.y - state.height + 45);
            particles.add(particle);
        }
        if (step >= 18) {
            if (step % 3 == 0) {
                // Spawn entries come first here; once they run out, random shots follow only when
                // game.effectsDisabled is false.
                if (spawnIndex < spawns.size()) {
                    SpawnEntry spawn = (SpawnEntry) spawns.get(spawnIndex);
                    spawnIndex++;
                    if (spawn != null) {
                        Actor enemy = Actor.find((int) spawn.id, spawn.variant);
                        if (enemy != null) {
                            int direction = 0;
                            if (state.x < enemy.x) {
                                direction = 2;
                            }
                            int offset = 12;
                            offset = (facing == 0) ? -12 : offset;
                            int mode = 4;
                            effectSpawner.spawnToward((short) 13, mode, state.x + offset, state.y - state.height - ((state.size / 3) * 2) + 10, enemy.drawX, enemy.drawY, (byte) direction, layer);
                            for (int n = 0; n < particles.size(); n++) {
                                Particle particle = (Particle) particles.get(n);
                                int sign = -20;
                                sign = (facing == 2) ? 20 : sign;
                                effectSpawner.spawnToward((short) 13, mode, particle.x + offset + sign, particle.y - (state.size / 2), enemy.drawX, enemy.drawY, (byte) direction, layer);
                            }
                        }
                    }
                } else if (!game.effectsDisabled) {
                    int offset = 12;
                    offset = (facing == 0) ? -12 : offset;
                    if (RandomUtil.roll(3) == 0) {
                        int startLineX = state.x + offset + sway * 120 + RandomUtil.randomBelow(20);
                        int startY = state.y - state.height - ((state.size / 3) * 2) + 10 - (state.size / 2) + RandomUtil.randomBelow(80);
                        effectSpawner.spawnToward((short) 13, 4, state.x + offset, state.y - state.height - ((state.size / 3) * 2) + 10, startLineX, startY, facing, layer);
                    }
                    for (int n = 0; n < particles.size(); n++) {
                        Particle particle = (Particle) particles.get(n);
                        if (RandomUtil.roll(3) == 0) {
                            int sign = -20;
                            sign = (facing == 2) ? 20 : sign;
                            int startLineX = particle.x + offset + sign + sway * 120 + RandomUtil.randomBelow(20);
                            int startY = particle.y - (state.size / 2) + RandomUtil.randomBelow(80);
                            effectSpawner.spawnToward((short) 13, 4, particle.x + offset + sign, particle.y - (state.size / 2), startLineX, startY, facing, layer);
                        }
                    }
                }
            }
            // As in animateBarrage, the shake runs on every tick from step 18.
            shakeScreen(15, 5, 10, true);
        }
        for (int n = 0; n < particles.size(); n++) {
            Particle particle = (Particle) particles.get(n);
            particle.age++;
        }
        // bullets entries age and are removed at 3, and the method cannot finish until this list
        // is empty.
        for (int n = 0; n < bullets.size(); n++) {
            Particle particle = (Particle) bullets.get(n);
            particle.age++;
            if (particle.age >= 3) {
                bullets.remove(particle);
                n--;
            }
        }
    }
}
