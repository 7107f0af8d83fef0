/*
 * Drives a set of boss attack patterns, one update method per pattern, by reading the inherited
 * tick counter and acting at fixed tick values. Most patterns first advance and prune the shared
 * bullets and projectiles lists, then spawn projectiles, particles and effects or call hitUnit on
 * fixed ticks, then call finish once tick reaches endTick. Several of them also wait for their
 * lists to empty before finishing. Events are keyed on exact tick values, so a tick value that is
 * never seen skips its event. The isSideDead guards leave the caster state or the target untouched
 * once that side is gone.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

/**
 * Boss attack logic: advances the particle and projectile lists each tick and
 * runs the timed attack phases that spawn shots, rings, lasers, drops and their effects.
 */
public final class BossAttacks extends Actor {
    /**
     * Cursor into stage used by the counter-shot and spread-shot patterns; each step consumes one
     * entry, and the shown code never resets it, so it carries over between calls.
     */
    private int spawnIndex;
    /**
     * Main target read directly by several patterns; only the burst-particle pattern checks it for
     * null before use.
     */
    private Unit target;
    /**
     * Holds Projectile objects in some patterns and Particle objects in others (aimed shots, burst
     * particles, recoil, spread shots), so each cast must match the pattern that filled the list.
     */
    private ObjectList projectiles;
    /**
     * Particle list for smoke, trails and caster sparks, pruned by age in each pattern that uses
     * it.
     */
    private ObjectList bullets;

    /** Projectiles launched from above at every target; type 234 adds trails and extra volleys. */
    private void updateWaveSpawns() {
        // ── Update particles ─────────────────────────────────────
        for (int i = 0; i < bullets.size(); i++) {
            Particle b = (Particle) bullets.get(i);
            b.update();
            if (b.age >= b.life) {
                // Stepping i back after the removal keeps the element that slid into slot i from
                // being skipped this tick; the same idiom recurs in every pruning loop below.
                bullets.remove(b); i--;
            }
        }
        // ── Update projectiles ───────────────────────────────────
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.update();
            // trail particles
            if (this.type == 234 && !settings.disabled) {
                Particle b = new Particle();
                b.x = p.x; b.y = p.y; b.life = 3; b.frame = 1;
                bullets.add(b);
            }
            Particle b = new Particle();
            b.x = p.x; b.y = p.y;
            // Smoke gets no horizontal speed and a negated random vertical speed, so it drifts on
            // one axis only.
            b.vx = 0; b.vy = -MathUtil.nextRange(1, 3);
            b.life = MathUtil.nextRange(3, 6);
            bullets.add(b);
            // landing
            if (p.timer >= p.duration) {
                // The >= test lands a projectile even if its timer steps past duration; landing
                // shakes, rerolls config.shakeAmount and spawns three effects at the impact point
                // before the projectile is dropped.
                shake(5, 6, 12, true);
                config.shakeAmount = MathUtil.nextRange(6, 12);
                effects.spawn((short) 18, 0, p.x, p.y, side, owner);
                effects.spawn((short) 63, 0, p.x, p.y, side, owner);
                effects.spawn((short) 110, 0, p.x, p.y, side, owner);
                projectiles.remove(p); i--;
            }
        }
        // ── Rising particles at the caster ───────────────────────
        if (tick <= 5 && MathUtil.nextBelow(3) == 0) {
            Particle b = new Particle();
            b.x = x + MathUtil.nextInt(15);
            b.y = y + MathUtil.nextBelow(20);
            b.vx = MathUtil.nextInt(3); b.vy = -MathUtil.nextRange(3, 7);
            b.life = MathUtil.nextRange(6, 10);
            bullets.add(b);
        }
        // ── Caster state ─────────────────────────────────────────
        if (tick == 8 && !isSideDead(1)) state.shieldUp = false;
        if (tick == 10 && !isSideDead(1)) state.playerLocked = true;
        // ── Launch projectiles at the targets ────────────────────
        if (tick == 15
            || tick == 20
            || (tick == 12 || tick == 17) && this.type == 234 && !settings.disabled) {
            // Because && binds tighter than ||, the launch condition covers ticks 15 and 20 for
            // every type and ticks 12 and 17 only for type 234 with settings enabled, giving four
            // volleys instead of two. The origin sits 40 units behind the caster and 160 above;
            // with facing 1 and x 100 it starts at 60 plus a random offset.
            int baseX = x - facing * 40 + MathUtil.nextInt(30);
            int baseY = y - 160 + MathUtil.nextInt(20);
            for (int si = 0; si < stage.size(); si++) {
                EntityRef gp = (EntityRef) stage.get(si);
                // Null stage entries and units that lookup cannot resolve are skipped, so no
                // projectile is created for them.
                if (gp == null) continue;
                Unit t = Unit.lookup((int) gp.kind, gp.id);
                if (t == null) continue;
                Projectile p = new Projectile();
                int ox = MathUtil.nextInt(15), oy = MathUtil.nextInt(10);
                // Each projectile is aimed at the target point plus random ox/oy jitter, and the
                // returned object replaces p before it is stored.
                p = aimProjectile(t.x + ox - baseX, t.y + oy - baseY, p, baseX, baseY, t.x + ox, t.y + oy);
                projectiles.add(p);
            }
        }
        // ── Caster state ─────────────────────────────────────────
        if (tick == 26 && !isSideDead(1)) {
            // Clears hoverOffset, unlocks the player and raises the shield again, undoing ticks 8
            // and 10.
            state.hoverOffset = 0; state.playerLocked = false; state.shieldUp = true;
        }
        // ── Finish ───────────────────────────────────────────────
        if (tick >= endTick && projectiles.size() == 0 && bullets.size() == 0)
            finish();
    }

    /** Projectiles dropped from straight above every target. */
    private void updateWaveSpawnsAlt() {
        // ── Update particles ─────────────────────────────────────
        for (int i = 0; i < bullets.size(); i++) {
            Particle b = (Particle) bullets.get(i);
            b.update();
            if (b.age >= b.life) {
                bullets.remove(b); i--;
            }
        }
        // ── Update projectiles ───────────────────────────────────
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.update();
            Particle b = new Particle();
            b.x = p.x; b.y = p.y;
            b.vx = 0; b.vy = -MathUtil.nextRange(1, 3);
            b.life = MathUtil.nextRange(3, 6);
            bullets.add(b);
            // Landing here uses a smaller shake with its last flag false, spawns a single effect,
            // and leaves shakeAmount alone.
            if (p.timer >= p.duration) {
                shake(5, 5, 10, false);
                effects.spawn((short) 18, 0, p.x, p.y, side, owner);
                projectiles.remove(p); i--;
            }
        }
        // ── Rising particles at the caster ───────────────────────
        if (tick <= 7 && MathUtil.nextBelow(4) == 0) {
            Particle b = new Particle();
            b.x = x + MathUtil.nextInt(15);
            b.y = y + MathUtil.nextBelow(20);
            b.vx = MathUtil.nextInt(3); b.vy = -MathUtil.nextRange(3, 7);
            b.life = MathUtil.nextRange(6, 10);
            bullets.add(b);
        }
        // ── Caster state ─────────────────────────────────────────
        if (tick == 9 && !isSideDead(1)) state.shieldUp = false;
        if (tick == 11 && !isSideDead(1)) state.playerLocked = true;
        // ── Launch projectiles above the targets ─────────────────
        if (tick == 15) {
            int baseY = y - 160 + MathUtil.nextInt(20);
            for (int si = 0; si < stage.size(); si++) {
                EntityRef gp = (EntityRef) stage.get(si);
                if (gp == null) continue;
                Unit t = Unit.lookup((int) gp.kind, gp.id);
                if (t == null) continue;
                Projectile p = new Projectile();
                int ox = MathUtil.nextInt(15), oy = MathUtil.nextInt(10);
                // The horizontal delta reduces to ox because the start x is t.x itself; with t.x
                // 300 and ox 5 the shot falls from (300, baseY) to (305, t.y + oy).
                p = aimProjectile(t.x + ox - t.x, t.y + oy - baseY, p, t.x, baseY, t.x + ox, t.y + oy);
                projectiles.add(p);
            }
        }
        if (tick == 18 && !isSideDead(1)) {
            state.hoverOffset = 0; state.playerLocked = false; state.shieldUp = true;
        }
        // Finishing waits until every projectile has landed and every smoke particle has aged out,
        // so the effect can outlast endTick.
        if (tick >= endTick && projectiles.size() == 0 && bullets.size() == 0) {
            finish();
        }
    }

    /** Shots from the caster to every target, leaving an animated trail. */
    private void updateHomingShots() {
        // ── Update trail particles ───────────────────────────────
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            // Age is advanced by hand instead of by update, and each sheet frame shows for two
            // ticks; with a frameCount of 5 a trail particle is removed once age reaches 10.
            p.age++;
            if (p.age / 2 >= sheet.frameCount) {
                bullets.remove(p); i--;
            }
        }
        // ── Update projectiles ───────────────────────────────────
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.update();
            // A trail particle is dropped only on even ticks, halving the trail density.
            if (tick % 2 == 0) {
                Particle particle = new Particle();
                particle.x = p.x; particle.y = p.y;
                bullets.add(particle);
            }
            // Impact uses exact equality, so it fires only on the update where timer matches
            // duration.
            if (p.timer == p.duration) {
                effects.spawn((short) 18, 0, p.x, p.y, side, owner);
                projectiles.remove(p); i--;
            }
        }
        // ── Spawn at tick 8 ──────────────────────────────────────
        if (tick == 8) {
            // One shot per resolved stage entry, fired from the caster position at tick 8.
            for (int i = 0; i < stage.size(); i++) {
                EntityRef gp = (EntityRef) stage.get(i);
                if (gp == null) continue;
                Unit t = Unit.lookup((int) gp.kind, gp.id);
                if (t == null) continue;
                Projectile p = new Projectile();
                // Shots aim half the unit's height above t.y; with t.y 200 and height 40 the end
                // point is y 180.
                p = aimProjectile(t.x - x, t.y - t.height / 2 - y, p, x, y, t.x, t.y - t.height / 2);
                projectiles.add(p);
            }
        }
        // ── Finish ───────────────────────────────────────────────
        if (tick >= endTick && projectiles.size() == 0 && bullets.size() == 0)
            finish();
    }

    /** Effect in front of the caster, then a burst at the anchor when done. */
    private void updateIntroCue() {
        // The cue sits 20 units to the left when side is 0 and 20 to the right otherwise.
        if (tick == 3 && !isSideDead(1)) {
            int offset = 20;
            if (side == 0) offset = -20;
            effects.spawn((short) 72, 2,
                    x + offset, state.y - state.height / 2, side, owner);
        }
        if (tick >= endTick) {
            // bossCleared is set only while side 1 is alive, before the burst and finish.
            if (!isSideDead(1)) state.bossCleared = true;
            effects.spawn((short) 1, 0,
                    anchorX + MathUtil.nextInt(15),
                    anchorY + MathUtil.nextInt(15), side, owner);
            finish();
        }
    }

    /** Hits every target at tick 16 and shakes the screen. */
    private void updateRiseEffect() {
        // All resolved targets take two effects and a hit together on tick 16, followed by one
        // shake and a 4-unit shift of state.y.
        if (tick == 16) {
            for (int i = 0; i < stage.size(); i++) {
                EntityRef gp = (EntityRef) stage.get(i);
                if (gp == null) continue;
                Unit t = Unit.lookup((int) gp.kind, gp.id);
                if (t == null) continue;
                effects.spawn((short) 63, 0, t.x, t.y, side, owner);
                effects.spawn((short) 59, 0, t.x, t.y, side, owner);
                hitUnit(1, t);
            }
            config.shakeAmount = 10;
            if (!isSideDead(1)) state.y += 4;
        }
        if (tick >= endTick) finish();
    }

    /** Hits every target once the phase ends. */
    private void updateFinalBlast() {
        if (tick >= endTick) {
            // finish is called first, yet the hit loop below still runs in the same call.
            finish();
            for (int i = 0; i < stage.size(); i++) {
                EntityRef gp = (EntityRef) stage.get(i);
                if (gp == null) continue;
                Unit t = Unit.lookup((int) gp.kind, gp.id);
                if (t == null) continue;
                // Burst height uses integer division: with height 40 the range is 0 to 30 above
                // t.y, minus a further 10; with height 10 it is 0 to 6 instead of 7.
                effects.spawn((short) 4, 0,
                        t.x + MathUtil.nextInt(15),
                        t.y - MathUtil.nextRange(0, t.height / 4 * 3) - 10,
                        side, owner);
                hitUnit(1, t);
            }
        }
    }

    /** Caster jumps next to the target at tick 9 and strikes at tick 15. */
    private void updatePlayerTracking() {
        // ── Update particles ─────────────────────────────────────
        for (int i = 0; i < bullets.size(); i++) {
            Particle b = (Particle) bullets.get(i);
            b.update();
            if (b.age >= b.life) {
                // Removal is by index here, unlike the by-object removal in the earlier patterns.
                bullets.removeAt(i); i--;
            }
        }
        // ── Update projectiles ───────────────────────────────────
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.update();
            // Trail particles of life 4 spawn on even timer values of each projectile.
            if (p.timer % 2 == 0) {
                Particle b = new Particle(p.x, p.y);
                b.life = 4;
                bullets.add(b);
            }
            if (p.timer >= p.duration) {
                projectiles.removeAt(i); i--;
            }
        }
        // ── Tick 9: move next to the target ──────────────────────
        if (tick == 9 && !isSideDead(2)) {
            // For type 235 a motion projectile in coordinates scaled by 10 is built from the
            // caster's old position; it must be made before state.x and state.y are overwritten
            // below.
            if (this.type == 235 && !settings.disabled) {
                int toX = target.x - facing * 48 - state.x;
                int toY = target.y - state.y;
                Projectile p = new Projectile(state.x * 10, state.y * 10);
                aimProjectile(toX * 10, toY * 10, p, state.x * 10, state.y * 10,
                        (target.x - facing * 48) * 10, target.y);
                projectiles.add(p);
            }
            // The caster lands 48 units in front of the target; with facing 1 and target.x 200,
            // state.x becomes 152.
            state.x = target.x - facing * 48;
            state.y = target.y;
        }
        // The player is released at tick 12, before the strike.
        if (tick == 12 && !isSideDead(1)) state.playerLocked = false;
        // ── Tick 15: impact ──────────────────────────────────────
        if (tick == 15) {
            if (!isSideDead(2)) {
                shake(10, 5, 10, true);
                // stage.size() counts null entries too, so the multi-target branch can run even
                // when only one unit resolves.
                if (stage.size() > 1) {
                    for (int i = 0; i < stage.size(); i++) {
                        EntityRef gp = (EntityRef) stage.get(i);
                        if (gp == null) continue;
                        Unit t = Unit.lookup((int) gp.kind, gp.id);
                        if (t == null) continue;
                        effects.spawn((short) 63, 0, t.x + 10, t.y, side, t);
                        effects.spawn((short) 98, 0, t.x, t.y + 5, side, t);
                        effects.spawn((short) 110, 0, t.x, t.y + 5, side, t);
                        effects.spawn((short) 108, 5, t.x, t.y - t.height / 2, side, t);
                        hitUnit(1, t);
                    }
                } else {
                    // With one entry or fewer, the spread of effects is centred on target alone
                    // and owned by owner instead of each unit.
                    effects.spawn((short) 63, 0, target.x, target.y, side, owner);
                    effects.spawn((short) 63, 0, target.x - 10, target.y, side, owner);
                    effects.spawn((short) 63, 0, target.x + 10, target.y, side, owner);
                    effects.spawn((short) 98, 0, target.x, target.y + 5, side, owner);
                    effects.spawn((short) 59, 0, target.x, target.y + 5, side, owner);
                    effects.spawn((short) 110, 0, target.x, target.y + 5, side, owner);
                    effects.spawn((short) 108, 5, target.x, target.y - target.height / 2, side, owner);
                }
                if (this.type == 235 && !settings.disabled)
                    effects.spawn((short) 54, 10, target.x, target.y, side, owner);
            }
            // This hit on target sits outside the isSideDead(2) guard, so it is sent even when
            // that guard skipped the effects.
            hitUnit(2, target);
        }
        // ── Finish ───────────────────────────────────────────────
        if (tick >= endTick) {
            // Unlocks again at the end in case the pattern reached endTick without passing tick
            // 12.
            if (!isSideDead(1)) state.playerLocked = false;
            finish();
        }
    }

    /** Rising particles at the caster, then a hit on every target at tick 15. */
    private void updateAimedShots() {
        // Sparks spawn on even ticks up to three before the end; with endTick 20 the last one
        // appears on tick 16.
        if (tick % 2 == 0 && tick <= endTick - 3) {
            Particle p = new Particle(x + MathUtil.nextInt(10), y + 10 + MathUtil.nextInt(10));
            p.vx = MathUtil.nextInt(3); p.vy = -MathUtil.nextRange(3, 5);
            p.life = MathUtil.nextRange(10, 14);
            // These sparks go into projectiles, which this pattern uses as its particle list.
            projectiles.add(p);
        }
        // The finish check runs before this tick's update, so it sees the list as it was after
        // spawning.
        if (tick >= endTick && projectiles.size() == 0) finish();
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.update();
            if (p.age >= p.life) { projectiles.remove(p); i--; }
        }
        if (tick == 13 && !isSideDead(1)) {
            int lx = 1;
            // Type 236 with settings enabled raises the effect argument from 1 to 11.
            if (this.type == 236 && !settings.disabled) lx = 11;
            effects.spawn((short) 54, lx, state.x, state.y - state.height / 2, side, owner);
        }
        if (tick == 15) {
            for (int i = 0; i < stage.size(); i++) {
                EntityRef gp = (EntityRef) stage.get(i);
                if (gp == null) continue;
                Unit t = Unit.lookup((int) gp.kind, gp.id);
                if (t == null) continue;
                // For each resolved entry, one effect lands on target while the other two land on
                // the entry's own unit, which then takes the hit.
                effects.spawn((short) 63, 0, target.x, target.y, side, owner);
                effects.spawn((short) 99, 0, t.x, t.y, side, owner);
                effects.spawn((short) 59, 0, t.x, t.y, side, owner);
                hitUnit(1, t);
            }
        }
    }

    /** Effect and hit on the target at tick 5; resets the beam length at tick 8. */
    private void updateFlashSequence() {
        // A single strike on the target at tick 5, only while side 2 is alive.
        if (tick == 5 && !isSideDead(2)) {
            effects.spawn((short) 57, 0, target.x, target.y - target.height / 2, side, owner);
            hitUnit(1, target);
        }
        // Clears beamLength, which the laser pattern sets.
        if (tick == 8) beamLength = 0;
        if (tick >= endTick) finish();
    }

    /** Hits the targets one per trigger, then rains random effects around the target. */
    private void updateCounterShots() {
        // Triggers on ticks 12, 15, 18 and so on; with three stage entries those three ticks hit,
        // and from tick 21 only random effects remain.
        if (tick > 10 && tick % 3 == 0) {
            int variant = 0;
            if (this.type == 240) variant = 1;
            if (spawnIndex < stage.size()) {
                EntityRef gp = (EntityRef) stage.get(spawnIndex);
                // The cursor advances even for null or unresolvable entries, so each trigger
                // consumes exactly one entry.
                spawnIndex++;
                if (gp != null) {
                    Unit t = Unit.lookup((int) gp.kind, gp.id);
                    if (t != null) {
                        effects.spawn((short) 113, variant, t.x, t.y, side, owner);
                        hitUnit(2, t);
                    }
                }
            } else if (MathUtil.nextBelow(2) == 0) {
                // Once the entries are used up, each trigger has a one-in-two chance of a stray
                // effect offset randomly from target.
                effects.spawn((short) 113, variant,
                    target.x + MathUtil.nextInt(160),
                    target.y + MathUtil.nextInt(80), side, owner);
            }
            // Every trigger shakes, whether or not anything was hit.
            shake(3, 5, 10, false);
        }
        if (tick >= endTick) finish();
    }

    /** Hits every target every fourth tick. */
    private void updateRingBurst() {
        // The early return means no hit lands on the endTick tick itself, even when it is
        // divisible by four.
        if (tick >= endTick) { finish(); return; }
        if (tick % 4 == 0) {
            for (int i = 0; i < stage.size(); i++) {
                EntityRef gp = (EntityRef) stage.get(i);
                if (gp == null) continue;
                Unit t = Unit.lookup((int) gp.kind, gp.id);
                if (t == null) continue;
                // The hit is applied regardless of side 2; only the impact effect depends on it.
                hitUnit(1, t);
                if (!isSideDead(2))
                    effects.spawn((short) 1, 0,
                            t.x + MathUtil.nextInt(10),
                            t.y - t.height / 2 + MathUtil.nextInt(10), side, owner);
            }
        }
    }

    // ── Projectiles aimed at every target, hitting on arrival ────
    private void updateHomingCast() {
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile p = (Projectile) projectiles.get(i);
            p.update();
            // The hit lands once, when timer equals duration; the projectile then lingers six more
            // updates before removal, keeping finish waiting.
            if (p.timer == p.duration) {
                effects.spawn((short) 1, 0,
                        p.x + MathUtil.nextInt(10), p.y + MathUtil.nextInt(10), side, owner);
                hitUnit(1, p.target);
            }
            if (p.timer >= p.duration + 6) { projectiles.remove(p); i--; }
        }
        // Projectiles are created on tick 2 only, one per resolved unit, each remembering its unit
        // so the hit finds it later.
        if (tick == 2) {
            for (int i=0; i<stage.size(); i++) {
                EntityRef gp = (EntityRef) stage.get(i);
                if (gp == null) continue;
                Unit t = Unit.lookup((int) gp.kind, gp.id);
                if (t == null) continue;
                Projectile p = new Projectile();
                p.x = x; p.y = y;
                // The start point is set before the three-argument aim call because the deltas are
                // measured from p.x and p.y.
                p = aimProjectile(t.x - p.x, t.y - t.height / 2 - p.y, p);
                p.target = t;
                // dir is 2 when the caster is left of the target, otherwise 0.
                p.dir = 0;
                if (x < t.x) p.dir = 2;
                projectiles.add(p);
            }
        }
        if (tick >= endTick && projectiles.size() == 0) finish();
    }

    // ── Caster scroll, then an effect on the target ──────────────
    private void updateShieldRegen() {
        if (!isSideDead(1)) {
            // Scroll runs on ticks 4 through 10 inclusive, seven ticks, and is zeroed on every
            // other tick.
            if (tick >= 4 && tick <= 10) state.scrollSpeed = speed * facing;
            else state.scrollSpeed = 0;
        }
        if (tick >= endTick) {
            // The effect is raised by the target's hoverOffset plus half its height.
            if (!isSideDead(2))
                effects.spawn((short) 10, 0,
                        target.x, target.y - target.hoverOffset - target.height / 2, side, owner);
            finish();
        }
    }

    // ── Fading particles under every target and around the target ─
    private void updateBurstParticles() {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.update();
            // Frames fade in and out: with life 30, ages 0 to 3 give frames 0,0,1,1, ages 4 to 28
            // give 2, age 29 gives 1, and age 30 gives 0 before removal.
            if (p.age < 4)                            p.frame = p.age / 2;
            else if (p.age >= 4 && p.age<=p.life-2)   p.frame = 2;
            else                                       p.frame = p.life - p.age;
            if (p.age >= p.life) { projectiles.removeAt(i); i--; }
        }
        if (tick == 2) {
            for (int i=0; i<stage.size(); i++) {
                EntityRef gp = (EntityRef) stage.get(i);
                if (gp == null) continue;
                Unit t = Unit.lookup((int) gp.kind, gp.id);
                if (t == null) continue;
                Particle p = new Particle();
                p.x = t.x; p.y = t.y + 4;
                // Life is 30 plus a random term, so these particles hold finish back for at least
                // 30 updates.
                p.life = 30 + MathUtil.nextBelow(12);
                effects.spawn((short) 10, 0, t.x, t.y - t.hoverOffset - t.height / 2, side, owner);
                projectiles.add(p);
            }
            // The four extra particles around target are skipped when target is null.
            if (target != null)
                for (int i=0; i<4; i++) {
                    Particle p = new Particle();
                    p.x = target.x + MathUtil.nextInt(160);
                    p.y = target.y + 4 + MathUtil.nextInt(80);
                    p.life = 30 + MathUtil.nextBelow(12);
                    projectiles.add(p);
                }
        }
        if (tick >= endTick && projectiles.size() == 0) finish();
    }

    // ── Multi-Laser ───────────────────────────────────────────────
    private void updateLaserBeams() {
        // beamLength takes the sign of facing, so it sets the beams' direction as well as their
        // length.
        if (tick == 10 && !isSideDead(2)) beamLength = facing * speed;
        if (tick == 15) {
            // Four beams step 10 units forward and 10 lower each, all ending at x + beamLength *
            // 20; with facing 1 and speed 8 they end 160 units ahead.
            effects.spawn((short) 62, 0, x, y - 30, x + beamLength * 20, y - 30, side, owner);
            effects.spawn((short) 62, 0, x + 10 * facing, y - 20, x + beamLength * 20, y - 20, side, owner);
            effects.spawn((short) 62, 0, x + 20 * facing, y - 10, x + beamLength * 20, y - 10, side, owner);
            effects.spawn((short) 62, 0, x + 30 * facing, y,      x + beamLength * 20, y,      side, owner);
        }
        // phase is -1 before tick 10, 0 for 10 to 13, 1 for 14 to 29 and 2 for 30 to 34; from tick
        // 35 it keeps its last value.
        if (tick < 10) phase = -1;
        else if (tick < 14) phase = 0;
        else if (tick < 30) phase = 1;
        else if (tick < 35) phase = 2;
        if (tick >= endTick) {
            finish();
            // The damage from the beams is applied to every resolved target only at endTick, after
            // finish.
            for (int i=0; i<stage.size(); i++) {
                EntityRef gp = (EntityRef) stage.get(i);
                if (gp == null) continue;
                Unit t = Unit.lookup((int) gp.kind, gp.id);
                if (t == null) continue;
                hitUnit(2, t);
            }
        }
    }

    // ── Arcing shot onto the target ───────────────────────────────
    private void updateRecoilParticles() {
        // The player stays locked on ticks 2 through 25.
        if      (tick >  1 && tick < 26) state.playerLocked = true;
        else                             state.playerLocked = false;
        // Update particles
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.update();
            // During phase 1 particle frames flicker randomly between two values.
            if (phase == 1) p.frame = MathUtil.nextBelow(2);
            if (p.age >= p.life) { bullets.remove(p); i--; }
        }
        // Update projectiles
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.update();
            // Type 241 trails the shot: phase 1 adds two longer-lived sparks near the shot's next
            // position, other phases add one brief particle with a random frame.
            if (this.type == 241) {
                Particle ep = new Particle(p.x, p.y);
                if (phase == 1) {
                    ep.x = p.x + p.vx + MathUtil.nextInt(5);
                    ep.y = p.y + p.vy + 5 + MathUtil.nextInt(15);
                    ep.life = 10; ep.vx = MathUtil.nextInt(2);
                    ep.vy = -MathUtil.nextBetween(2, 5);
                    Particle eep = new Particle(p.x + p.vx + MathUtil.nextInt(5), p.y + p.vy + 5 + MathUtil.nextInt(15));
                    eep.life = 10; eep.vx = MathUtil.nextInt(2);
                    eep.vy = -MathUtil.nextBetween(2, 5);
                    bullets.add(eep);
                } else { ep.life = 3; ep.frame = MathUtil.nextBelow(3); }
                bullets.add(ep);
            }
            // Vertical speed drops by 1 per update through age 10 and by 2 after that, bending the
            // arc.
            if (p.age > 10) p.vy -= 2; else p.vy--;
            // The hit lands once, at age 10, and uses a stronger effect pair during phase 1.
            if (p.age == 10 && !isSideDead(2)) {
                if (phase == 1) {
                    effects.spawn((short) 118, 0, target.x, target.y - target.height / 2, side, owner);
                    effects.spawn((short) 54,  0, target.x, target.y - target.height / 2, side, owner);
                } else {
                    effects.spawn((short) 1, 0, target.x, target.y - target.height / 2, side, owner);
                }
                hitUnit(2, target);
            }
            if (p.age >= p.life) { projectiles.remove(p); i--; }
        }
        if (tick == 4) {
            Particle p = new Particle();
            int tx = anchorX, ty = anchorY;
            // Falls back to the anchor point when side 2 is dead, so the shot still has a
            // destination.
            if (!isSideDead(2)) { tx = target.x; ty = target.y - target.height / 2; }
            // It starts 240 units behind the aim point with horizontal speed 24, a ratio of ten,
            // matching the age at which the hit fires.
            p.x = tx - facing * 240; p.vx = 24 * facing;
            p.y = ty - 55;          p.vy = 9;
            p.flipped = side; p.life = 20;
            projectiles.add(p);
        }
        if (tick >= endTick && projectiles.size() == 0) finish();
    }

    /** Hits the targets, then scatters particles around the target (positions scaled by 10). */
    private void updateSpreadShots() {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle p = (Particle) projectiles.get(i);
            p.update();
            // Spread particles use coordinates scaled by 10 and are pruned by index.
            if (p.age >= p.life) { projectiles.removeAt(i); i--; }
        }
        // Spawning runs on even ticks after tick 10 and before endTick.
        if (tick > 10 && tick < endTick) {
            if (tick % 2 == 0) {
                if (spawnIndex < stage.size()) {
                    for (int i=0; i<stage.size(); i++) {
                        EntityRef gp = (EntityRef) stage.get(spawnIndex);
                        Unit t;
                        if (gp != null && (t = Unit.lookup((int) gp.kind, gp.id)) != null) {
                            Particle p = new Particle();
                            // Positions are scaled by 10 to match the scaled velocities.
                            p.x = t.x * 10; p.y = (t.y + 4) * 10;
                            p.vx = MathUtil.nextInt(30); p.vy = MathUtil.nextInt(30);
                            p.life = 15 + MathUtil.nextBelow(6);
                            effects.spawn((short) 10, 0, t.x, t.y - t.hoverOffset - t.height / 2, side, owner);
                            hitUnit(2, t);
                            projectiles.add(p);
                        }
                        spawnIndex++;
                    }
                } else {
                    Particle p = new Particle();
                    // Once the stage entries are used up, stray particles scatter around target
                    // with life 10 plus the same random term, five shorter than the hit particles.
                    p.x = (target.x + MathUtil.nextInt(100)) * 10;
                    p.y = (target.y + MathUtil.nextInt(80))  * 10;
                    p.vx = MathUtil.nextInt(30); p.vy = MathUtil.nextInt(30);
                    p.life = 10 + MathUtil.nextBelow(6);
                    projectiles.add(p);
                }
            }
        }
        // Finishes only after the last scattered particle has expired.
        if (tick >= endTick && projectiles.size() == 0) finish();
    }
}
