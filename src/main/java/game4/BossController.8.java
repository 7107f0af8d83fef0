/*
 * Runs the boss's attack sequences: each method reads the inherited phase counter, acts at set
 * values of it, and calls endAttack once phase reaches endStep, some only after their lists have
 * emptied. Most methods resolve every non-null SpawnEntry in stage to an Actor through
 * Actor.findAt and aim shots, flashes or effectPlayer effects at it, or at target when no entries
 * apply. The shots and particles lists are shared by all methods, and so is slotCursor. Several
 * steps touch the viewport only when isSideReady returns false.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

public final class BossController extends ActorBase {
    /**
     * Actor that several attacks aim at, and the point the viewport snaps to in
     * updatePlayerAttack; only updateBlastRings checks it for null before use.
     */
    private Actor target;

    /**
     * Holds Projectile objects in some attacks and Particle objects in others (homing, blast
     * rings, missiles, spread fire, formation), so each method's cast assumes the list only holds
     * what that same attack added.
     */
    private ObjectList shots;
    private ObjectList particles;

    // Index of the next spawn entry handled by the staggered attacks.
    private int slotCursor;

    /**
     * Ages the particles, then moves each shot and leaves a trail particle behind it, then spawns
     * new shots or changes the viewport at fixed phase values.
     */
    private void updateShotsPhaseOne() {
        for (int i = 0; i < this.particles.size(); i++) {
            Particle part = (Particle) this.particles.get(i);
            part.update();
            if (part.age >= part.life) {
                this.particles.remove(part);
                // remove shifts the next element into slot i, so stepping i back keeps that
                // element from being skipped; the same pattern is used in every pruning loop
                // below.
                i--;
            }
        }
        for (int i = 0; i < this.shots.size(); i++) {
            Projectile shot = (Projectile) this.shots.get(i);
            shot.update();
            // The trail particle is added before the expiry check, so a shot still leaves a trail
            // on the tick it is removed.
            Particle part = new Particle();
            part.x = shot.x;
            part.y = shot.y;
            part.vx = 0;
            part.vy = -MathUtil.randomRange(1, 3);
            part.life = MathUtil.randomRange(3, 6);
            this.particles.add(part);
            // Expiry shakes the screen and plays effect 18 at the shot's last position, so the
            // impact appears where the shot ended.
            if (shot.age >= shot.lifetime) {
                shake(5, 5, 10, false);
                this.effectPlayer.play((short) 18, 0, shot.x, shot.y, this.facing, this.owner);
                this.shots.remove(shot);
                i--;
            }
        }
        // Up to phase 7, a spark is spawned near the boss centre whenever randomInt(4) returns 0,
        // with a negative vertical speed and a life of 6 to 10 ticks.
        if (this.phase <= 7) {
            if (MathUtil.randomInt(4) == 0) {
                Particle part = new Particle();
                part.x = this.centerX + MathUtil.randomSpread(15);
                part.y = this.centerY + MathUtil.randomInt(20);
                part.vx = MathUtil.randomSpread(3);
                part.vy = -MathUtil.randomRange(3, 7);
                part.life = MathUtil.randomRange(6, 10);
                this.particles.add(part);
            }
        }
        // Phases 9, 11 and 18 form a set: controls off, warning on, then hover offset, warning and
        // controls all restored. Changing one of these phases without the others can leave the
        // viewport locked.
        if (this.phase == 9 && !isSideReady(1)) {
            this.viewport.controlsEnabled = false;
        }
        if (this.phase == 11 && !isSideReady(1)) {
            this.viewport.warning = true;
        }
        if (this.phase == 15) {
            // One topY is drawn per volley, 160 above centerY plus jitter, and every shot in that
            // volley starts from it.
            int topY = this.centerY - 160 + MathUtil.randomSpread(20);
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.stage.get(i);
                if (entry != null) {
                    Actor actor = Actor.findAt((int) entry.x, entry.y);
                    if (actor != null) {
                        Projectile shot = new Projectile();
                        int tx = MathUtil.randomSpread(15);
                        int ty = MathUtil.randomSpread(10);
                        // The first two arguments are the path from (actor.x, topY) to the
                        // jittered end point. Because actor.x + tx - actor.x is just tx, each shot
                        // falls nearly straight down. Example: actor (100, 200), topY 140, tx 5,
                        // ty -3 gives dx 5 and dy 57.
                        shot = launchAimedAt(actor.x + tx - actor.x, actor.y + ty - topY, shot, actor.x,
                                topY, actor.x + tx, actor.y + ty);
                        this.shots.add(shot);
                    }
                }
            }
        }
        if (this.phase == 18 && !isSideReady(1)) {
            this.viewport.hoverOffset = 0;
            this.viewport.warning = false;
            this.viewport.controlsEnabled = true;
        }
        // The attack ends only after endStep has passed and both lists are empty, so shots and
        // trails still in flight finish first.
        if (this.phase >= this.endStep && this.shots.size() == 0 && this.particles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Same shape as the first shot phase, but particles here are only aged, never moved, and shots
     * are launched from the boss centre at phase 8.
     */
    private void updateShotsPhaseTwo() {
        for (int i = 0; i < this.particles.size(); i++) {
            Particle part = (Particle) this.particles.get(i);
            part.age++;
            // A particle lives twice AltSpriteSheet.limit ticks; with limit 4 it is removed when
            // age reaches 8.
            if (part.age / 2 >= AltSpriteSheet.limit) {
                this.particles.remove(part);
                i--;
            }
        }
        for (int i = 0; i < this.shots.size(); i++) {
            Projectile shot = (Projectile) this.shots.get(i);
            shot.update();
            // Trails are only added on even phases, so they are half as dense as in the first shot
            // phase.
            if (this.phase % 2 == 0) {
                Particle part = new Particle();
                part.x = shot.x;
                part.y = shot.y;
                this.particles.add(part);
            }
            // Removal needs age to equal lifetime exactly. The end test below waits for shots to
            // empty, so every shot has to land on that value.
            if (shot.age == shot.lifetime) {
                this.effectPlayer.play((short) 18, 0, shot.x, shot.y, this.facing, this.owner);
                this.shots.remove(shot);
                i--;
            }
        }
        if (this.phase == 8) {
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.stage.get(i);
                if (entry != null) {
                    Actor actor = Actor.findAt((int) entry.x, entry.y);
                    if (actor != null) {
                        Projectile shot = new Projectile();
                        // The delta runs from the boss centre to the actor's mid-height (y minus
                        // half its height), which is also the end point passed after it.
                        shot = launchAimedAt(actor.x - this.centerX, actor.y - actor.height / 2 - this.centerY, shot, this.centerX,
                                this.centerY, actor.x, actor.y - actor.height / 2);
                        this.shots.add(shot);
                    }
                }
            }
        }
        if (this.phase >= this.endStep && this.shots.size() == 0 && this.particles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Plays one effect at phase 3, then at the end marks the viewport finished and plays a burst
     * near the anchor before ending.
     */
    private void updateIntroSequence() {
        if (this.phase == 3 && !isSideReady(1)) {
            int dx = 20;
            // The effect sits 20 pixels to one side of the centre: +20, or -20 when facing is 0.
            // It is placed half the viewport height above viewport.y.
            if (this.facing == 0) {
                dx = -20;
            }
            this.effectPlayer.play((short) 72, 2, this.centerX + dx, this.viewport.y - this.viewport.height / 2, this.facing, this.owner);
        }
        if (this.phase >= this.endStep) {
            if (!isSideReady(1)) {
                this.viewport.finished = true;
            }
            // The anchor position gets ±15 jitter on each axis.
            this.effectPlayer.play((short) 1, 0, this.anchorX + MathUtil.randomSpread(15), this.anchorY + MathUtil.randomSpread(15), this.facing, this.owner);
            endAttack();
        }
    }

    /**
     * At phase 16 every resolved actor gets two effects and a flash. The config pause is set to 10
     * ticks and the viewport moves down 4 units.
     */
    private void updateBonusPhase() {
        if (this.phase == 16) {
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.stage.get(i);
                if (entry != null) {
                    Actor actor = Actor.findAt((int) entry.x, entry.y);
                    if (actor != null) {
                        this.effectPlayer.play((short) 63, 0, actor.x, actor.y, this.facing, this.owner);
                        this.effectPlayer.play((short) 59, 0, actor.x, actor.y, this.facing, this.owner);
                        flash(1, actor);
                    }
                }
            }
            this.config.pauseTicks = 10;
            if (!isSideReady(1)) {
                this.viewport.y += 4;
            }
        }
        if (this.phase >= this.endStep) {
            endAttack();
        }
    }

    /**
     * endAttack runs before the loop, so the final effects and flashes are issued on the same tick
     * the attack ends.
     */
    private void updateRewardPhase() {
        if (this.phase >= this.endStep) {
            endAttack();
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.stage.get(i);
                if (entry != null) {
                    Actor actor = Actor.findAt((int) entry.x, entry.y);
                    if (actor != null) {
                        // The vertical offset is a random amount up to three quarters of the
                        // actor's height, plus 10. Integer division comes first, so a height of 30
                        // gives 30/4*3 = 21, not 22.
                        this.effectPlayer.play((short) 4, 0, actor.x + MathUtil.randomSpread(15), actor.y - MathUtil.randomRange(0, actor.height / 4 * 3) - 10, this.facing, this.owner);
                        flash(1, actor);
                    }
                }
            }
        }
    }

    /**
     * Player-side attack. Pruning is done by index with removeAt, and phase 9 moves the viewport
     * onto target.
     */
    private void updatePlayerAttack() {
        for (int i = 0; i < this.particles.size(); i++) {
            Particle part = (Particle) this.particles.get(i);
            part.update();
            if (part.age >= part.life) {
                this.particles.removeAt(i);
                i--;
            }
        }
        for (int i = 0; i < this.shots.size(); i++) {
            Projectile shot = (Projectile) this.shots.get(i);
            shot.update();
            // A 4-tick trail particle is dropped on every even shot age.
            if (shot.age % 2 == 0) {
                Particle part = new Particle(shot.x, shot.y);
                part.life = 4;
                this.particles.add(part);
            }
            if (shot.age >= shot.lifetime) {
                this.shots.removeAt(i);
                i--;
            }
        }
        if (this.phase == 9 &&
                !isSideReady(2)) {
            if (this.stageId == 235 && !GameConfig.simplified) {
                // On stage 235, when not simplified, a shot is launched from the current viewport
                // to the new camera point, in tenths of a unit (values times 10). It must be built
                // before the viewport moves, or its path would have zero length. Example: viewport
                // (100, 50), target (300, 80), scale 1 gives deltas 152 and 30, passed as 1520 and
                // 300.
                int vx = this.target.x - 48 * this.scale - this.viewport.x;
                int vy = this.target.y - this.viewport.y;
                Projectile shot = new Projectile(this.viewport.x * 10, this.viewport.y * 10);
                launchAimedAt(vx * 10, vy * 10, shot, this.viewport.x * 10, this.viewport.y * 10, (this.target.x - 48 * this.scale) * 10, this.target.y * 10);
                this.shots.add(shot);
            }
            // The camera point sits 48 times scale left of target.x.
            this.viewport.x = this.target.x - 48 * this.scale;
            this.viewport.y = this.target.y;
        }

        if (this.phase == 12 && !isSideReady(1)) {
            this.viewport.warning = false;
        }
        // Impact phase. With more than one spawn entry, each actor gets its own effects (passed
        // the actor instead of owner). Otherwise the effects cluster on target, with effect 63 at
        // -10, 0 and +10 on x.
        if (this.phase == 15) {
            if (!isSideReady(2)) {
                shake(10, 5, 10, true);
                if (this.stage.size() > 1) {
                    for (int i = 0; i < this.stage.size(); i++) {
                        SpawnEntry entry = (SpawnEntry) this.stage.get(i);
                        if (entry != null) {
                            Actor actor = Actor.findAt((int) entry.x, entry.y);
                            if (actor != null) {
                                this.effectPlayer.play((short) 63, 0, actor.x + 10, actor.y, this.facing, actor);
                                this.effectPlayer.play((short) 98, 0, actor.x, actor.y + 5, this.facing, actor);
                                this.effectPlayer.play((short) 110, 0, actor.x, actor.y + 5, this.facing, actor);
                                this.effectPlayer.play((short) 108, 5, actor.x, actor.y - actor.height / 2, this.facing, actor);
                                flash(1, actor);
                            }
                        }
                    }
                } else {
                    this.effectPlayer.play((short) 63, 0, this.target.x, this.target.y, this.facing, this.owner);
                    this.effectPlayer.play((short) 63, 0, this.target.x - 10, this.target.y, this.facing, this.owner);
                    this.effectPlayer.play((short) 63, 0, this.target.x + 10, this.target.y, this.facing, this.owner);
                    this.effectPlayer
                        .play((short) 98, 0, this.target.x, this.target.y + 5, this.facing, this.owner);
                    this.effectPlayer
                        .play((short) 59, 0, this.target.x, this.target.y + 5, this.facing, this.owner);
                    this.effectPlayer
                        .play((short) 110, 0, this.target.x, this.target.y + 5, this.facing, this.owner);
                    this.effectPlayer
                        .play((short) 108, 5, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
                }
                if (this.stageId == 235 && !GameConfig.simplified) {
                    this.effectPlayer.play((short) 54, 10, this.target.x, this.target.y, this.facing, this.owner);
                }
            }
            // This flash on target is outside the isSideReady(2) check, so it happens on every run
            // of phase 15.
            flash(2, this.target);
        }
        if (this.phase >= this.endStep) {
            if (!isSideReady(1)) {
                this.viewport.warning = false;
            }
            endAttack();
        }
    }

    /**
     * Here shots holds Particles, not Projectiles: rising sparks from below the boss centre.
     */
    private void updateHomingShots() {
        // Sparks spawn on even phases up to endStep minus 3; with endStep 20 the last one spawns
        // at phase 16.
        if (this.phase % 2 == 0 &&
                this.phase <= this.endStep - 3) {
            Particle part = new Particle(this.centerX + MathUtil.randomSpread(10), this.centerY + 10 + MathUtil.randomSpread(10));
            part.vx = MathUtil.randomSpread(3);
            part.vy = -MathUtil.randomRange(3, 5);
            part.life = MathUtil.randomRange(10, 14);
            this.shots.add(part);
        }

        // The end test comes before this tick's pruning, so the attack ends one tick after the
        // last spark is removed.
        if (this.phase >= this.endStep && this.shots.size() == 0) {
            endAttack();
        }
        for (int i = 0; i < this.shots.size(); i++) {
            Particle part = (Particle) this.shots.get(i);
            part.update();
            if (part.age >= part.life) {
                this.shots.remove(part);
                i--;
            }
        }
        if (this.phase == 13 && !isSideReady(1)) {
            int channel = 1;
            // Channel 1 by default, 11 on stage 236 unless simplified.
            if (this.stageId == 236 && !GameConfig.simplified) {
                channel = 11;
            }
            this.effectPlayer.play((short) 54, channel, this.viewport.x, this.viewport.y - this.viewport.height / 2, this.facing, this.owner);
        }
        if (this.phase == 15) {
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.stage.get(i);
                if (entry != null) {
                    Actor actor = Actor.findAt((int) entry.x, entry.y);
                    if (actor != null) {
                        // Effect 63 is played at target once per resolved actor, so several
                        // entries stack it at the same point.
                        this.effectPlayer.play((short) 63, 0, this.target.x, this.target.y, this.facing, this.owner);
                        this.effectPlayer.play((short) 99, 0, actor.x, actor.y, this.facing, this.owner);
                        this.effectPlayer.play((short) 59, 0, actor.x, actor.y, this.facing, this.owner);
                        flash(1, actor);
                    }
                }
            }
        }
    }

    /**
     * Hits target at phase 5, clears counter at phase 8, and ends at endStep.
     */
    private void updateSpecialFire() {
        if (this.phase == 5) {
            if (!isSideReady(2)) {
                this.effectPlayer.play((short) 57, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
                flash(1, this.target);
            }
        }
        if (this.phase == 8) {
            this.counter = 0;
        }

        if (this.phase >= this.endStep) {
            endAttack();
        }
    }

    /**
     * Staggered strikes: after phase 10, every third phase (12, 15, 18, ...) takes the next spawn
     * entry through slotCursor. Nothing in these methods resets slotCursor.
     */
    private void updateCountdown() {
        if (this.phase > 10)
            if (this.phase % 3 == 0) {
                int channel = 0;
                if (this.stageId == 240) {
                    channel = 1;
                }

                if (this.slotCursor < this.stage.size()) {
                    SpawnEntry entry = (SpawnEntry) this.stage.get(this.slotCursor);
                    // The cursor advances even when the entry is null or no actor is found, so
                    // each entry gets one try.
                    this.slotCursor++;
                    if (entry != null) {
                        Actor actor = Actor.findAt((int) entry.x, entry.y);
                        if (actor != null) {
                            this.effectPlayer.play((short) 113, channel, actor.x, actor.y, this.facing, this.owner);
                            flash(2, actor);
                        }
                    }
                } else if (MathUtil.randomInt(2) == 0) {
                    this.effectPlayer.play((short) 113, channel, this.target.x + MathUtil.randomSpread(160), this.target.y + MathUtil
                        .randomSpread(80), this.facing, this.owner);
                }
                // The shake happens on every third phase, whichever branch ran.
                shake(3, 5, 10, false);
            }
        // The end test sits outside the phase>10 if, which has no braces, so it runs on every
        // call.
        if (this.phase >= this.endStep) {
            endAttack();
        }
    }

    private void updateScatterShot() {
        // Returning right after endAttack means the final tick issues no flashes.
        if (this.phase >= this.endStep) {
            endAttack();
            return;
        }
        // Every fourth phase (0, 4, 8, ...) all resolved actors flash; the effect is added only
        // when isSideReady(2) is false.
        if (this.phase % 4 == 0) {
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.stage.get(i);
                if (entry != null) {
                    Actor actor = Actor.findAt((int) entry.x, entry.y);
                    if (actor != null) {
                        flash(1, actor);
                        if (!isSideReady(2)) {
                            this.effectPlayer.play((short) 1, 0, actor.x + MathUtil.randomSpread(10), actor.y - actor.height / 2 + MathUtil
                                .randomSpread(10), this.facing, this.owner);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shots fly from the boss centre to each actor. They hit when age equals lifetime, then stay
     * in the list 6 more ticks before removal.
     */
    private void updateTargetedShots() {
        for (int i = 0; i < this.shots.size(); i++) {
            Projectile shot = (Projectile) this.shots.get(i);
            shot.update();
            // With lifetime 10, the effect and flash fire at age 10 and the shot is removed at age
            // 16. This delays the end test below.
            if (shot.age == shot.lifetime) {
                this.effectPlayer.play((short) 1, 0, shot.x + MathUtil.randomSpread(10), shot.y + MathUtil.randomSpread(10), this.facing, this.owner);
                flash(1, shot.target);
            }
            if (shot.age >= shot.lifetime + 6) {
                this.shots.remove(shot);
                i--;
            }
        }
        if (this.phase == 2) {
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.stage.get(i);
                if (entry != null) {
                    Actor actor = Actor.findAt((int) entry.x, entry.y);
                    if (actor != null) {
                        Projectile shot = new Projectile();
                        shot.x = this.centerX;
                        shot.y = this.centerY;
                        // The delta aims at the actor's mid-height, starting from the centre
                        // coordinates set just above.
                        shot = launchAimed(actor.x - shot.x, actor.y - actor.height / 2 - shot.y, shot);
                        shot.target = actor;
                        shot.mode = 0;
                        // mode is 2 when the actor is right of the boss centre and 0 otherwise.
                        if (this.centerX < actor.x) {
                            shot.mode = 2;
                        }
                        this.shots.add(shot);
                    }
                }
            }
        }
        if (this.phase >= this.endStep && this.shots.size() == 0) {
            endAttack();
        }
    }

    private void updateWeaponCharge() {
        // Pans the viewport by factor times scale for phases 4 to 10 inclusive, and back to 0
        // otherwise, only while isSideReady(1) is false.
        if (!isSideReady(1)) {
            if (this.phase >= 4 && this.phase <= 10) {
                this.viewport.panX = this.factor * this.scale;
            } else {
                this.viewport.panX = 0;
            }
        }
        if (this.phase >= this.endStep) {
            if (!isSideReady(2)) {
                this.effectPlayer.play((short) 10, 0, this.target.x, this.target.y - this.target.hoverOffset - this.target.height / 2, this.facing,
                    this.owner);
            }
            endAttack();
        }
    }

    /**
     * Ring particles stored in shots; frame follows a grow, hold, shrink pattern from age and
     * life.
     */
    private void updateBlastRings() {
        for (int i = 0; i < this.shots.size(); i++) {
            Particle part = (Particle) this.shots.get(i);
            part.update();
            // With life 30: ages 0 to 3 give frames 0, 0, 1, 1; ages 4 to 28 hold frame 2; age 29
            // gives 1; at age 30 the ring is removed after getting frame 0.
            if (part.age < 4) {
                part.frame = part.age / 2;
            } else if (part.age >= 4 && part.age <= part.life - 2) {
                part.frame = 2;
            } else {
                part.frame = part.life - part.age;
            }
            if (part.age >= part.life) {
                this.shots.removeAt(i);
                i--;
            }
        }
        // At phase 2 one ring goes under each resolved actor, 4 below its y, with life 30 to 41.
        if (this.phase == 2) {
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.stage.get(i);
                if (entry != null) {
                    Actor actor = Actor.findAt((int) entry.x, entry.y);
                    if (actor != null) {
                        Particle part = new Particle();
                        part.x = actor.x;
                        part.y = actor.y + 4;
                        part.life = 30 + MathUtil.randomInt(12);
                        this.effectPlayer.play((short) 10, 0, actor.x, actor.y - actor.hoverOffset - actor.height / 2, this.facing, this.owner);
                        this.shots.add(part);
                    }
                }
            }
            // Four more rings are scattered within ±160 by ±80 of target, only if target is set.
            if (this.target != null) {
                for (int i = 0; i < 4; i++) {
                    Particle part = new Particle();
                    part.x = this.target.x + MathUtil.randomSpread(160);
                    part.y = this.target.y + 4 + MathUtil.randomSpread(80);
                    part.life = 30 + MathUtil.randomInt(12);
                    this.shots.add(part);
                }
            }
        }
        if (this.phase >= this.endStep && this.shots.size() == 0) {
            endAttack();
        }
    }

    /**
     * Laser attack: counter is set at phase 10, beams fire at phase 15, and mode follows phase
     * bands.
     */
    private void updateLaserBeams() {
        if (this.phase == 10) {
            if (!isSideReady(2)) {
                // counter is only refreshed when isSideReady(2) is false; otherwise phase 15 uses
                // whatever value it already held.
                this.counter = this.scale * this.factor;
            }
        }
        if (this.phase == 15) {
            // Four beams start at x offsets of 0, 10, 20 and 30 times scale and heights of -30,
            // -20, -10 and 0. All end at centerX plus counter times 20, so counter sets the reach.
            this.effectPlayer.playTo((short) 62, 0, this.centerX, this.centerY - 30, this.centerX + this.counter * 20, this.centerY - 30, this.facing,
                this.owner);
            this.effectPlayer.playTo((short) 62, 0, this.centerX + 10 * this.scale, this.centerY - 20, this.centerX + this.counter * 20,
                this.centerY - 20, this.facing, this.owner);
            this.effectPlayer.playTo((short) 62, 0, this.centerX + 20 * this.scale, this.centerY - 10, this.centerX + this.counter * 20,
                this.centerY - 10, this.facing, this.owner);
            this.effectPlayer.playTo((short) 62, 0, this.centerX + 30 * this.scale, this.centerY, this.centerX + this.counter * 20, this.centerY, this.facing,
                this.owner);
        }
        // Bands: below 10 gives -1, 10 to 13 gives 0, 14 to 29 gives 1, 30 to 34 gives 2. From
        // phase 35 on, mode keeps its last value.
        if (this.phase < 10) {
            this.mode = -1;
        } else if (this.phase < 14) {
            this.mode = 0;
        } else if (this.phase < 30) {
            this.mode = 1;
        } else if (this.phase < 35) {
            this.mode = 2;
        }
        if (this.phase >= this.endStep) {
            endAttack();
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.stage.get(i);
                if (entry != null) {
                    Actor actor = Actor.findAt((int) entry.x, entry.y);
                    if (actor != null) {
                        flash(2, actor);
                    }
                }
            }
        }
    }

    /**
     * Missile run: the warning is on for phases 2 through 25. One missile spawns at phase 4, and
     * any particles trail it.
     */
    private void updateMissileVolley() {
        if (this.phase > 1 && this.phase < 26) {
            this.viewport.warning = true;
        } else {
            this.viewport.warning = false;
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle part = (Particle) this.particles.get(i);
            part.update();
            // In mode 1, particle frames are rerolled every tick.
            if (this.mode == 1) {
                part.frame = MathUtil.randomInt(2);
            }
            if (part.age >= part.life) {
                this.particles.remove(part);
                i--;
            }
        }
        for (int i = 0; i < this.shots.size(); i++) {
            Particle part = (Particle) this.shots.get(i);
            part.update();
            // Only stage 241 adds smoke. Mode 1 adds two puffs per missile per tick, with life 10
            // and random upward speed; other modes add one 3-tick puff with a random frame.
            if (this.stageId == 241) {
                Particle smoke = new Particle(part.x, part.y);
                if (this.mode == 1) {
                    smoke.x = part.x + part.vx + MathUtil.randomSpread(5);
                    smoke.y = part.y + part.vy + 5 + MathUtil.randomSpread(15);
                    smoke.life = 10;
                    smoke.vx = MathUtil.randomSpread(2);
                    smoke.vy = -MathUtil.randomBetween(2, 5);
                    Particle trail = new Particle(part.x + part.vx + MathUtil.randomSpread(5), part.y + part.vy + 5 + MathUtil.randomSpread(15));
                    trail.life = 10;
                    trail.vx = MathUtil.randomSpread(2);
                    trail.vy = -MathUtil.randomBetween(2, 5);
                    this.particles.add(trail);
                } else {
                    smoke.life = 3;
                    smoke.frame = MathUtil.randomInt(3);
                }
                this.particles.add(smoke);
            }
            // vy drops by 1 per tick up to age 10 and by 2 after, so the missile climbs faster and
            // faster once it has struck.
            if (part.age > 10) {
                part.vy -= 2;
            } else {
                part.vy--;
            }
            // The strike on target happens at missile age 10; mode 1 uses two effects instead of
            // one.
            if (part.age == 10 && !isSideReady(2)) {
                if (this.mode == 1) {
                    this.effectPlayer.play((short) 118, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
                    this.effectPlayer.play((short) 54, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
                } else {
                    this.effectPlayer.play((short) 1, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
                }
                flash(2, this.target);
            }
            if (part.age >= part.life) {
                this.shots.remove(part);
                i--;
            }
        }
        if (this.phase == 4) {
            Particle part = new Particle();
            int x = this.anchorX;
            int y = this.anchorY;
            // Aims at target's mid-height, or at the anchor when isSideReady(2) is true.
            if (!isSideReady(2)) {
                x = this.target.x;
                y = this.target.y - this.target.height / 2;
            }
            // The start is 240 times scale left of the aim point. Ten steps of vx (24 times scale)
            // cover that offset, the same count as the age-10 strike.
            part.x = x - 240 * this.scale;
            part.vx = 24 * this.scale;
            part.y = y - 55;
            part.vy = 9;
            part.facing = this.facing;
            part.life = 20;
            this.shots.add(part);
        }

        if (this.phase >= this.endStep && this.shots.size() == 0) {
            endAttack();
        }
    }

    /**
     * Spread fire: particle positions are in tenths of a unit (values times 10) with velocities of
     * ±30 tenths. New particles come on even phases from 11 up to endStep.
     */
    private void updateSpreadFire() {
        for (int i = 0; i < this.shots.size(); i++) {
            Particle part = (Particle) this.shots.get(i);
            part.update();
            if (part.age >= part.life) {
                this.shots.removeAt(i);
                i--;
            }
        }
        if (this.phase > 10) {
            if (this.phase < this.endStep) {
                if (this.phase % 2 == 0) {
                    Particle part;
                    if (this.slotCursor < this.stage.size()) {
                        // Starting from slotCursor 0, this loop reads every entry once in a single
                        // phase and leaves slotCursor equal to stage.size(). Later even phases
                        // then take the random branch.
                        for (int i = 0; i < this.stage.size(); i++) {
                            SpawnEntry entry = (SpawnEntry) this.stage.get(this.slotCursor);
                            if (entry != null) {
                                Actor actor = Actor.findAt((int) entry.x, entry.y);
                                if (actor != null) {
                                    part = new Particle();
                                    part.x = actor.x * 10;
                                    part.y = (actor.y + 4) * 10;
                                    part.vx = MathUtil.randomSpread(30);
                                    part.vy = MathUtil.randomSpread(30);
                                    part.life = 15 + MathUtil.randomInt(6);
                                    this.effectPlayer.play((short) 10, 0, actor.x, actor.y - actor.hoverOffset - actor.height / 2, this.facing, this.owner);
                                    flash(2, actor);
                                    this.shots.add(part);
                                }
                            }
                            this.slotCursor++;
                        }
                    } else {
                        part = new Particle();
                        // The random burst lands within ±100 by ±80 of target, scaled to tenths.
                        part.x = (this.target.x + MathUtil.randomSpread(100)) * 10;
                        part.y = (this.target.y + MathUtil.randomSpread(80)) * 10;
                        part.vx = MathUtil.randomSpread(30);
                        part.vy = MathUtil.randomSpread(30);
                        part.life = 10 + MathUtil.randomInt(6);
                        this.shots.add(part);
                    }
                }
            }
        }
        if (this.phase >= this.endStep && this.shots.size() == 0) {
            endAttack();
        }
    }

    private void updateFormationSpawn() {
        // There is no return here, so the rest of the method still runs on the ending tick.
        if (this.phase >= this.endStep) {
            endAttack();
        }

        for (int i = 0; i < this.shots.size(); i++) {
            Particle part = (Particle) this.shots.get(i);
            part.age++;
            // Ring points stay only 3 ticks, so each ring shows briefly.
            if (part.age >= 3) {
                this.shots.remove(part);
                i--;
            }
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle part = (Particle) this.particles.get(i);
            part.age++;
            if (part.age >= part.life) {
                this.particles.remove(part);
                i--;
            }
        }
        // Each ring point is centre plus cos or sin of its angle times a radius, divided by 1000.
        // Phases 0 and 9 place 8 points 45 degrees apart, and 3 and 12 place 12 points 30 degrees
        // apart.
        if (this.phase == 0 || this.phase == 9) {
            int offset = 0;
            for (int n = 0; n < 8; n++) {
                Particle part = new Particle(this.centerX + MathUtil.cos(offset) * 30 / 1000, this.centerY + MathUtil.sin(offset) * 25 / 1000);
                this.shots.add(part);
                offset += 45;
            }
        }
        if (this.phase == 3 || this.phase == 12) {
            int offset = 0;
            for (int n = 0; n < 12; n++) {
                Particle part = new Particle(this.centerX + MathUtil.cos(offset) * 40 / 1000, this.centerY + MathUtil.sin(offset) * 30 / 1000);
                this.shots.add(part);
                offset += 30;
            }
        }
        if (this.phase == 15) {
            int offset = 0;
            // Sixteen steps of 22 degrees place points from 0 to 330, so the last gap before 0 is
            // 30 degrees, wider than the rest.
            for (int n = 0; n < 16; n++) {
                Particle part = new Particle(this.centerX + MathUtil.cos(offset) * 55 / 1000, this.centerY + MathUtil.sin(offset) * 35 / 1000);
                this.shots.add(part);
                offset += 22;
            }
            // A 4-tick aura with frame 0 at phase 15, and frame 1 at phase 18.
            Particle aura = new Particle(this.centerX, this.centerY);
            aura.frame = 0;
            aura.life = 4;
            this.particles.add(aura);
        }
        if (this.phase == 18) {
            Particle aura2 = new Particle(this.centerX, this.centerY);
            aura2.frame = 1;
            aura2.life = 4;
            this.particles.add(aura2);
        }
        if (this.phase == 22) {
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.stage.get(i);
                if (entry != null) {
                    Actor actor = Actor.findAt((int) entry.x, entry.y);
                    flash(2, actor);
                }
            }
            // Every entry's actor is flashed and effect 121 plays at the boss centre.
            this.effectPlayer.play((short) 121, 0, this.centerX, this.centerY, this.facing, this.owner);
        }
    }

    private void updateLaunchSequence() {
        if (this.phase == 4) {
            // Shifting left by 3 multiplies by 8; scale 2 gives counter 16.
            this.counter = this.scale << 3;
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.stage.get(i);
                if (entry != null) {
                    Actor actor = Actor.findAt((int) entry.x, entry.y);
                    if (actor != null) {
                        flash(2, actor);
                        // The effect is passed the actor in the last argument rather than owner,
                        // as in the multi-target branch of updatePlayerAttack.
                        this.effectPlayer.play((short) 42, 0, actor.x, actor.y, this.facing, actor);
                    }
                }
            }
        }
        if (this.phase >= this.endStep)
            endAttack();
    }
}
