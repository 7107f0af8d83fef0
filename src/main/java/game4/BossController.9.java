/*
 * Drives the boss's scripted attacks one phase at a time. Each update routine reads the current
 * phase and advances its live shots or particles in the shared projectiles list, removing any that
 * have expired. At set phases it fires at the actors listed in stage and plays hit and impact
 * effects. It calls endAttack once phase reaches endPhase, and most routines also wait for the
 * list to empty first. spawnIndex and savedX/savedY carry progress and a remembered position from
 * one phase to a later one within the same attack.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

/**
 * Each attack routine owns the projectiles list for its duration and casts its entries to either
 * Projectile or Particle, so the list must only hold the kind the running routine expects.
 */
public final class BossController extends ActorBase {
    /**
     * Actor that the melee-style routines teleport beside and strike directly; it is dereferenced
     * without a null check.
     */
    private Actor target;
    /**
     * Live shots or particles of the current attack; every routine that removes entries while
     * walking forward steps i back so the element that slides into slot i is not skipped.
     */
    private ObjectList projectiles;
    private int prepTime;
    private boolean active;
    /**
     * Count of stage entries already handled; the filler loops in updateBombs, updateBeams and
     * updateMissileLaunch run from it up to 5, so the targeted and random shots of one volley
     * total five when it starts at 0 and the stage holds at most five entries.
     */
    private int spawnIndex;
    private int effectType;
    private Animation[] emitters;
    private int attackChoice;
    private int[][] collisionGrid;
    private int[][] offsetTable;
    private int[][] timingTable;
    /**
     * Phase at which updateBurst stops emitting trail particles and plays its landing effect.
     */
    private int frameLimit;
    /**
     * Incremented once per odd phase in the second stage of updateFireworks; its parity alternates
     * the layer of each ring of four particles.
     */
    private int cooldown;

    /**
     * Bomb volley: every existing bomb flickers between sprite 2 and 3 by age parity (age 4 gives
     * 2, age 5 gives 3) and bursts with effect 122 when it reaches its lifetime.
     */
    private void updateBombs() {
        Projectile projectile;
        for (int i = 0; i < this.projectiles.size(); i++) {
            projectile = (Projectile) this.projectiles.get(i);
            projectile.update();
            projectile.spriteType = 2 + (projectile.age % 2);
            if (projectile.age >= projectile.lifetime) {
                EffectPlayer.spawn((short) 122, 0, projectile.x, projectile.y, this.layer, this.sceneId);
                this.projectiles.removeAt(i);
                i--;
            }
        }
        // The volley is launched only on phase 8, with one bomb aimed at the body centre of each
        // stage actor found, then untargeted filler bombs.
        if (this.phase == 8) {
            for (int i2 = 0; i2 < this.stage.size(); i2++) {
                SpawnEntry pair = (SpawnEntry) this.stage.get(i2);
                if (pair != null) {
                    Actor enemy = Actor.find((int) pair.id, pair.type);
                    if (enemy != null) {
                        projectile = new Projectile();
                        projectile.x = this.x;
                        projectile.y = this.y;
                        // The aim vector runs from the boss to half the enemy's height above its
                        // feet, so the bomb lands mid-body rather than at the feet.
                        projectile = spawnProjectile(enemy.x - projectile.x, (enemy.y - (enemy.height / 2)) - projectile.y, projectile);
                        projectile.target = enemy;
                        projectile.spriteType = 1;
                        // Raises any lifetime under 3 to 3 so even a point-blank bomb lives at
                        // least until age 3 before the removal check fires.
                        if (projectile.lifetime < 3) {
                            projectile.lifetime = 3;
                        }
                        this.projectiles.add(projectile);
                    }
                }
                // Counts every stage slot, null or not. With spawnIndex at 0 and three entries,
                // the filler loop below adds 5 - 3 = 2 random bombs.
                this.spawnIndex++;
            }
            for (int i3 = this.spawnIndex; i3 < 5; i3++) {
                projectile = new Projectile();
                projectile.x = this.x;
                projectile.y = this.y;
                // Filler bombs land about 110*scale ahead, jittered by randomOffset(50)
                // horizontally and randomOffset(40) vertically.
                projectile = spawnProjectile((110 * this.scale) + MathUtil.randomOffset(50), MathUtil.randomOffset(40), projectile);
                projectile.target = null;
                projectile.spriteType = 1;
                if (projectile.lifetime < 3) {
                    projectile.lifetime = 3;
                }
                this.projectiles.add(projectile);
            }
        }
        // The attack ends only after endPhase has been reached and the last bomb has burst, so a
        // late bomb can stretch the attack past endPhase.
        if (this.phase >= this.endPhase && this.projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Blink-behind strike with no projectiles: the boss vanishes, reappears beside the target,
     * hits it, and returns to where it started.
     */
    private void updateRetreatDash() {
        // Hidden for phases 4 to 8 and from 13 onward; visible before 4 and for 9 to 12.
        if (this.phase >= 4 && (this.phase < 9 || this.phase >= 13)) {
            this.state.visible = false;
        } else {
            this.state.visible = true;
        }
        // Phase 2 stores the current position before moving. Phase 11 restores it under the same
        // isSideReady(3) condition, so when one runs the other does too and the restore never
        // reads a stale position.
        if (this.phase == 2 && !isSideReady(3)) {
            this.savedX = this.state.x;
            this.savedY = this.state.y;
            // Places the boss 30*scale from the target on x, on the target's y line.
            this.state.x = this.target.x - (this.scale * 30);
            this.state.y = this.target.y;
            this.x = this.state.x;
            this.y = this.state.y;
        }
        if (this.phase == 11 && !isSideReady(3)) {
            this.state.x = this.savedX;
            this.state.y = this.savedY;
            this.x = this.state.x;
            this.y = this.state.y;
        }
        if (this.phase == 7) {
            // Impact flash on phase 7 sits 10 pixels above the target's mid-height, jittered by
            // randomOffset(15) on each axis.
            EffectPlayer.spawn((short) 123, 1, this.target.x + MathUtil.randomOffset(15), ((this.target.y - (this.target.height / 2)) - 10) + MathUtil.randomOffset(15), this.layer, this.sceneId);
            emitHitEffect(2, this.target);
        }
        // No projectiles are involved here, so the attack ends as soon as endPhase is reached.
        if (this.phase >= this.endPhase) {
            endAttack();
        }
    }

    /**
     * Laser barrage: shots impact at their lifetime but stay in the list three more ticks before
     * removal.
     */
    private void updateLasers() {
        int i;
        Projectile projectile;
        for (i = 0; i < this.projectiles.size(); i++) {
            projectile = (Projectile) this.projectiles.get(i);
            projectile.update();
            // Only targeted lasers play impact effect 123 and a hit; untargeted ones expire
            // silently.
            if (projectile.age == projectile.lifetime && projectile.target != null) {
                EffectPlayer.spawn((short) 123, 3, projectile.x, projectile.y, this.layer, this.sceneId);
                emitHitEffect(2, projectile.target);
            }
            if (projectile.age >= projectile.lifetime + 3) {
                this.projectiles.removeAt(i);
                i--;
            }
        }
        // Fires on even phases 10, 12, 14, 16 and 18, giving five firing phases before phase 20.
        if (this.phase >= 10 && this.phase % 2 == 0 && this.phase < 20) {
            // The first firing phase sends one laser at each stage actor. spawnIndex advances only
            // for non-null entries, so a stage containing nulls keeps spawnIndex below size() and
            // repeats the targeted salvo on the next even phase.
            if (this.spawnIndex < this.stage.size()) {
                for (i = 0; i < this.stage.size(); i++) {
                    SpawnEntry pair = (SpawnEntry) this.stage.get(i);
                    if (pair != null) {
                        Actor enemy = Actor.find((int) pair.id, pair.type);
                        if (enemy != null) {
                            projectile = new Projectile();
                            projectile.x = this.x;
                            projectile.y = this.y;
                            projectile = spawnProjectile(enemy.x - projectile.x, (enemy.y - (enemy.height / 2)) - projectile.y, projectile);
                            projectile.target = enemy;
                            // Each laser gets a random sprite from MathUtil.random(4).
                            projectile.spriteType = MathUtil.random(4);
                            this.projectiles.add(projectile);
                        }
                        this.spawnIndex++;
                    }
                }
            } else {
                projectile = new Projectile();
                projectile.x = this.x;
                projectile.y = this.y;
                // Once every stage actor has been targeted, each remaining firing phase sends one
                // stray laser about 150*scale ahead, given 5 extra ticks of life.
                projectile = spawnProjectile((150 * this.scale) + MathUtil.randomOffset(50), MathUtil.randomOffset(40), projectile);
                projectile.target = null;
                projectile.spriteType = MathUtil.random(4);
                projectile.lifetime += 5;
                this.projectiles.add(projectile);
            }
        }

        // attackDone is raised at phase 20, after the last firing phase, while the remaining
        // lasers finish.
        if (this.phase == 20) {
            this.state.attackDone = true;
        }
        if (this.phase >= this.endPhase && this.projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Beam volley: beams leave a trail effect 66 on odd ages and resolve exactly when age equals
     * lifetime.
     */
    private void updateBeams() {
        int i;
        for (i = 0; i < this.projectiles.size(); i++) {
            int tileType;
            Projectile projectile = (Projectile) this.projectiles.get(i);
            projectile.update();
            if (projectile.age % 2 == 1) {
                EffectPlayer.spawn((short) 66, 0, projectile.x, projectile.y, this.layer, this.sceneId);
            }
            if (projectile.age == projectile.lifetime) {
                // Ground splash effects 124 and 125 (the second 8 pixels lower) play only when the
                // tile under the impact is type 0 or 2.
                tileType = GameConfig.map.tileAt(projectile.x, projectile.y);
                if (tileType == 0 || tileType == 2) {
                    EffectPlayer.spawn((short) 124, 0, projectile.x, projectile.y, this.layer, this.sceneId);
                    EffectPlayer.spawn((short) 125, 0, projectile.x, projectile.y + 8, this.layer, this.sceneId);
                }
                if (projectile.target != null) {
                    emitHitEffect(2, projectile.target);
                }
                // Removal is tied to age == lifetime exactly, so the impact, the hit and the
                // removal all happen on the same tick.
                this.projectiles.removeAt(i);
                i--;
            }
        }
        // Same launch scheme as updateBombs but on phase 10, with filler beams spread over
        // randomRange(60, 140) horizontally and randomOffset(60) vertically.
        if (this.phase == 10) {
            for (i = 0; i < this.stage.size(); i++) {
                SpawnEntry pair = (SpawnEntry) this.stage.get(i);
                if (pair != null) {
                    Actor enemy = Actor.find((int) pair.id, pair.type);
                    if (enemy != null) {
                        Projectile projectile = new Projectile();
                        projectile.x = this.x;
                        projectile.y = this.y;
                        projectile = spawnProjectile(enemy.x - projectile.x, (enemy.y - (enemy.height / 2)) - projectile.y, projectile);
                        projectile.target = enemy;
                        projectile.spriteType = 1;
                        if (projectile.lifetime < 3) {
                            projectile.lifetime = 3;
                        }
                        this.projectiles.add(projectile);
                    }
                }
                this.spawnIndex++;
            }
            for (i = this.spawnIndex; i < 5; i++) {
                Projectile projectile;
                projectile = new Projectile();
                projectile.x = this.x;
                projectile.y = this.y;
                projectile = spawnProjectile(MathUtil.randomRange(60, 140), MathUtil.randomOffset(60), projectile);
                projectile.target = null;
                projectile.spriteType = 1;
                if (projectile.lifetime < 3) {
                    projectile.lifetime = 3;
                }
                this.projectiles.add(projectile);
            }
        }
        if (this.phase >= this.endPhase && this.projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Missiles that latch onto their target. The checks below run in a fixed order on each missile
     * every tick, and an untargeted missile is removed on arrival.
     */
    private void updateMissileLaunch() {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Projectile projectile = (Projectile) this.projectiles.get(i);
            projectile.update();
            // After arrival a targeted missile follows the target's body centre each tick, so it
            // stays attached if the target moves.
            if (projectile.age > projectile.lifetime && projectile.target != null) {
                projectile.x = projectile.target.x;
                projectile.y = projectile.target.y - (projectile.target.height / 2);
            }
            // Five ticks after arrival (age lifetime + 6 when age rises by one a tick) the
            // attached missile detonates and hits its target. This and the arrival check below
            // cannot both remove the same missile, because age cannot exceed lifetime + 5 and
            // equal lifetime at once.
            if (projectile.age > projectile.lifetime + 5) {
                EffectPlayer.spawn((short) 123, 0, projectile.x, projectile.y, this.layer, this.sceneId);
                emitHitEffect(2, projectile.target);
                this.projectiles.removeAt(i);
                i--;
            }
            // Arrival tick: untargeted missiles burst in place, while targeted ones stop moving
            // and snap to the target's body centre.
            if (projectile.age == projectile.lifetime) {
                if (projectile.target == null) {
                    EffectPlayer.spawn((short) 123, 0, projectile.x, projectile.y, this.layer, this.sceneId);
                    this.projectiles.removeAt(i);
                    i--;
                } else {
                    // stick to the target from now on
                    projectile.velocityX = 0;
                    projectile.velocityY = 0;
                    projectile.x = projectile.target.x;
                    projectile.y = projectile.target.y - (projectile.target.height / 2);
                }
            }
        }
        // Launches on phase 11 unless side 1 is ready. The launch point is 30*scale ahead of the
        // body state and 10 pixels above its mid-height, not the boss's own x/y.
        if (this.phase == 11 && !isSideReady(1)) {
            for (int i2 = 0; i2 < this.stage.size(); i2++) {
                SpawnEntry pair = (SpawnEntry) this.stage.get(i2);
                if (pair != null) {
                    Actor enemy = Actor.find((int) pair.id, pair.type);
                    if (enemy != null) {
                        Projectile projectile = new Projectile();
                        projectile.x = this.state.x + (this.scale * 30);
                        projectile.y = (this.state.y - (this.state.height / 2)) - 10;
                        projectile = spawnProjectile(enemy.x - projectile.x, (enemy.y - (enemy.height / 2)) - projectile.y, projectile);
                        projectile.target = enemy;
                        projectile.spriteType = 1;
                        this.projectiles.add(projectile);
                    }
                }
                this.spawnIndex++;
            }
            for (int i3 = this.spawnIndex; i3 < 5; i3++) {
                Projectile projectile2 = new Projectile();
                projectile2.x = this.state.x + (this.scale * 30);
                projectile2.y = (this.state.y - (this.state.height / 2)) - 10;
                // Filler missiles use sprite 0, not the sprite 1 used by targeted ones.
                Projectile projectile3 = spawnProjectile(MathUtil.randomRange(60, 140), MathUtil.randomOffset(60), projectile2);
                projectile3.target = null;
                projectile3.spriteType = 0;
                if (projectile3.lifetime < 3) {
                    projectile3.lifetime = 3;
                }
                this.projectiles.add(projectile3);
            }
        }
        if (this.phase >= this.endPhase && this.projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Charge strike: visible only before phase 4, teleports on phase 2 and lands its hit on phase
     * 14.
     */
    private void updateDashCharge() {
        if (this.phase < 4) {
            this.state.visible = true;
        } else {
            this.state.visible = false;
        }
        // savedX/savedY are stored even when isSideReady(2) is true and the teleport is skipped.
        if (this.phase == 2 && !isSideReady(3)) {
            this.savedX = this.state.x;
            this.savedY = this.state.y;
            if (!isSideReady(2)) {
                this.state.x = this.target.x - (this.scale * 30);
                this.state.y = this.target.y;
                this.x = this.state.x;
                this.y = this.state.y;
            }
            // Timed effect 30 sits 10 pixels above the body state's mid-height at the boss's
            // position after any teleport, with 140 passed as its timed argument.
            EffectPlayer.spawnTimed((short) 30, 0, this.x, (this.y - (this.state.height / 2)) - 10, 140, this.layer, this.sceneId);
        }
        if (this.phase == 14) {
            EffectPlayer.spawn((short) 123, 0, this.target.x + MathUtil.randomOffset(15), ((this.target.y - (this.target.height / 2)) - 15) + MathUtil.randomOffset(15), this.layer, this.sceneId);
            emitHitEffect(2, this.target);
        }
        if (this.phase >= this.endPhase) {
            endAttack();
        }
    }

    /**
     * Swooping particle that arcs in from one side and strikes on its tenth tick.
     */
    private void updateSwoop() {
        Particle particle;
        for (int i = 0; i < this.projectiles.size(); i++) {
            particle = (Particle) this.projectiles.get(i);
            particle.update();
            // Velocity Y drops by 1 per tick up to age 10 and by 2 per tick after, bending the
            // path more steeply past the strike point.
            if (particle.age > 10) {
                particle.velocityY -= 2;
            } else {
                particle.velocityY--;
            }
            // Age 10 lines up with the launch values below: the particle starts 240*scale back at
            // 24*scale per tick, and 240 / 24 = 10 ticks.
            if (particle.age == 10 && !isSideReady(2)) {
                EffectPlayer.spawn((short) 123, 0, this.target.x, this.target.y - (this.target.height / 2), this.layer, this.sceneId);
                emitHitEffect(2, this.target);
            }
            // remove(particle) with i-- keeps the loop index in step with the shifted list.
            if (particle.age >= particle.lifetime) {
                this.projectiles.remove(particle);
                i--;
            }
        }
        if (this.phase == 10) {
            particle = new Particle();
            int ax = this.startX;
            int ay = this.startY;
            // Aims at the target's body centre unless side 2 is ready, in which case it aims at
            // the stored start point.
            if (!isSideReady(2)) {
                ax = this.target.x;
                ay = this.target.y - (this.target.height / 2);
            }
            particle.x = ax - (this.scale * 240);
            particle.velocityX = 24 * this.scale;
            particle.y = ay - 55;
            particle.velocityY = 9;
            particle.layer = this.layer;
            particle.lifetime = 20;
            this.projectiles.add(particle);
        }
        if (this.phase >= this.endPhase && this.projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Ring of particles traced around the boss. The particles here only age (no update call) and
     * vanish at lifetime 12.
     */
    private void updateRing() {
        Particle particle;
        for (int i = 0; i < this.projectiles.size(); i++) {
            particle = (Particle) this.projectiles.get(i);
            particle.age++;
            if (particle.age >= particle.lifetime) {
                this.projectiles.removeAt(i);
                i--;
            }
        }
        int rot;
        if (this.phase == 10) {
            // Phase 10 shifts the boss 20*scale forward, plus a further 30 pixels left on layer 0,
            // and sets speed 5 with spreadX = 5*scale.
            this.x += 20 * this.scale;
            if (this.layer == 0) {
                this.x -= 30;
            }
            this.speed = 5;
            this.spreadX = this.scale * this.speed;
        }
        if (this.phase > 10) {
            // The angle steps 30 degrees per phase, going backwards. Phase 11 gives 360 - 330 = 30
            // and phase 12 gives 360, so the ring wraps every 12 phases.
            rot = 360 - ((this.phase % 12) * 30);
            // The radius grows by 3 every 4 phases: phase 12 gives 26 + 3*3 = 35. The horizontal
            // radius is two thirds of it, making the ring an ellipse.
            int r = 26 + ((this.phase / 4) * 3);
            this.savedX = MathUtil.cos(MathUtil.normalizeAngle(rot)) * ((r * 2) / 3);
            this.savedY = MathUtil.sin(MathUtil.normalizeAngle(rot)) * r;
            if (this.phase < this.endPhase) {
                // savedX/savedY hold the offset scaled by 1000, hence the division when placing
                // the particle.
                particle = new Particle(this.x + (this.savedX / 1000), this.y + (this.savedY / 1000));
                particle.lifetime = 12;
                this.projectiles.add(particle);
            }
        }
        // Phase 20 applies a level-1 hit to every stage actor found.
        if (this.phase == 20) {
            for (int i2 = 0; i2 < this.stage.size(); i2++) {
                SpawnEntry pair = (SpawnEntry) this.stage.get(i2);
                if (pair != null) {
                    Actor enemy = Actor.find((int) pair.id, pair.type);
                    if (enemy != null) {
                        emitHitEffect(1, enemy);
                    }
                }
            }
        }
        if (this.phase >= this.endPhase && this.projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Trail particles follow the boss until frameLimit, and each one lasts 6 ticks.
     */
    private void updateBurst() {
        Particle particle;
        for (int i = 0; i < this.projectiles.size(); i++) {
            particle = (Particle) this.projectiles.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                this.projectiles.removeAt(i);
                i--;
            }
        }
        if (this.phase == this.frameLimit) {
            // At exactly frameLimit a single effect 1 plays at the start point, jittered by
            // randomOffset(12).
            EffectPlayer.spawn((short) 1, 0, this.startX + MathUtil.randomOffset(12), this.startY + MathUtil.randomOffset(12), this.layer, this.sceneId);
        } else if (this.phase < this.frameLimit) {
            particle = new Particle();
            particle.x = this.x;
            particle.y = this.y;
            particle.lifetime = 6;
            this.projectiles.add(particle);
        }
        if (this.phase >= this.endPhase && this.projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * One short spark per phase until endPhase, each aging out after 5 ticks without moving.
     */
    private void updateSparks() {
        Particle particle;
        for (int i = 0; i < this.projectiles.size(); i++) {
            particle = (Particle) this.projectiles.get(i);
            particle.age++;
            if (particle.age >= particle.lifetime) {
                this.projectiles.removeAt(i);
                i--;
            }
        }
        if (this.phase < this.endPhase) {
            particle = new Particle(this.x, this.y);
            particle.lifetime = 5;
            this.projectiles.add(particle);
        }
        // Effect 25 plays once at endPhase, and the attack closes after the last spark ages out.
        if (this.phase == this.endPhase) {
            EffectPlayer.spawn((short) 25, 4, this.startX, this.startY, this.layer, this.sceneId);
        }
        if (this.phase >= this.endPhase && this.projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Smoke strike whose particle pattern each phase comes from shotCounts, indexed by phase;
     * shotCounts must therefore have an entry for every phase below endPhase.
     */
    private void updateSmoke() {
        Particle particle;
        // On phases 2, 4 and 6 x is pinned to 24*scale behind savedX, and the odd phases between
        // leave x as is.
        if (this.phase == 2 || this.phase == 4 || this.phase == 6) {
            this.x = this.savedX - (24 * this.scale);
        }
        // From phase 7 spreadX grows by 2*scale per tick (scale << 1) until it passes 20.
        if (this.phase >= 7 && this.spreadX <= 20) {
            this.spreadX += this.scale << 1;
        }

        if (this.phase == 8) {
            emitHitEffect(2, this.target);
            EffectPlayer.spawnTimed((short) 132, (byte) this.mode, this.x + (10 * this.scale), (this.state.y - (this.state.height / 2)) - 5, 0, this.layer, this.sceneId);
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            particle = (Particle) this.projectiles.get(i);
            particle.update();
            // In mode 0, style 1 particles switch to style 0 when they reach age 2.
            if (this.mode == 0 && particle.age == 2) {
                particle.style = 0;
            }
            if (particle.age >= particle.lifetime) {
                this.projectiles.remove(particle);
                i--;
            }
        }
        if (this.phase < this.endPhase) {
            if (this.mode == 1) {
                // Mode 1 builds a vertical column of n + 1 particles, where n = shotCounts[phase],
                // spaced 20 pixels and centred on y. For n = 2 the offsets are -20, 0 and +20.
                for (int i2 = 0; i2 <= this.shotCounts[this.phase]; i2++) {
                    particle = new Particle();
                    particle.x = this.x;
                    particle.y = this.y - (this.shotCounts[this.phase] * 10) + (i2 * 20);
                    // Inner particles outlive outer ones. For n = 2 the middle one gets 4 and the
                    // ends get 2. For n = 3 the inner pair gets 4 and the ends 2. For larger n,
                    // index 2 gets 6, indices 1 and 3 get 4 and the rest get 2. For n below 2
                    // every particle gets 2.
                    if (this.shotCounts[this.phase] >= 2) {
                        if (this.shotCounts[this.phase] == 2) {
                            if (i2 == 1) {
                                particle.lifetime = 4;
                            } else {
                                particle.lifetime = 2;
                            }
                        } else if (this.shotCounts[this.phase] == 3) {
                            if (i2 == 1 || i2 == 2) {
                                particle.lifetime = 4;
                            } else {
                                particle.lifetime = 2;
                            }
                        } else if (i2 == 2) {
                            particle.lifetime = 6;
                        } else if (i2 == 1 || i2 == 3) {
                            particle.lifetime = 4;
                        } else {
                            particle.lifetime = 2;
                        }
                    } else {
                        particle.lifetime = 2;
                    }
                    this.projectiles.add(particle);
                }
            } else if (this.shotCounts[this.phase] == 2) {
                particle = new Particle();
                particle.x = this.x;
                particle.y = this.y;
                particle.style = 1;
                particle.lifetime = 4;
                this.projectiles.add(particle);
            }
        }
        if (this.phase >= this.endPhase && this.projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Screen-shaking blast whose strikes land on even phases 22 through 32.
     */
    private void updateFlash() {
        if (this.phase >= 2 && this.phase <= 22) {
            shake(2, 5, 12, true);
        }
        if (this.phase == 15) {
            // The position stored on phase 15 keeps the body state's offset from the effect
            // anchor, with the vertical part halved, and adds it to the game anchor plus 30 and
            // some jitter. savedX is then set 90 pixels to the left of that.
            int relX = this.state.x - EffectPlayer.anchor.x;
            int relY = (this.state.y - EffectPlayer.anchor.y) / 2;
            this.x = (game4.com.silvershield.haitacVN.Game.anchorX + 30) + MathUtil.randomOffset(10) + relX;
            this.y = game4.com.silvershield.haitacVN.Game.anchorY + MathUtil.randomOffset(10) + relY;
            this.savedX = this.x - 90 + MathUtil.randomOffset(10);
            this.savedY = this.y + MathUtil.randomOffset(10);
        }
        if (this.phase == 22) {
            EffectPlayer.spawn((short) 133, 0, this.state.x, this.state.y, this.layer, this.sceneId);
            // Variant 243 adds the second effect 113 and, below, a random 1-in-2 choice of effect
            // 134 variant 1.
            if (this.variant == 243) {
                EffectPlayer.spawn((short) 113, 2, this.state.x, this.state.y, this.layer, this.sceneId);
            }
            this.state.y += 3;
        }
        // Six strike phases: 22, 24, 26, 28, 30 and 32.
        if (this.phase >= 22 && this.phase % 2 == 0 && this.phase <= 32) {
            if (this.spawnIndex < this.stage.size()) {
                int type = 0;
                for (int i = 0; i < this.stage.size(); i++) {
                    // Each pass reads the entry at spawnIndex rather than i and advances
                    // spawnIndex once per pass.
                    SpawnEntry pair = (SpawnEntry) this.stage.get(this.spawnIndex);
                    if (this.variant == 243 && MathUtil.random(2) == 0) {
                        // type is never reset inside the loop, so once it becomes 1 it stays 1 for
                        // the remaining entries of this phase.
                        type = 1;
                    }
                    if (pair != null) {
                        Actor enemy = Actor.find((int) pair.id, pair.type);
                        if (enemy != null) {
                            emitHitEffect(2, enemy);
                            EffectPlayer.spawn((short) 134, type, enemy.x, enemy.y, this.layer, this.sceneId);
                        }
                    }
                    this.spawnIndex++;
                }
            } else {
                int i2 = 0;
                if (this.variant == 243) {
                    i2 = MathUtil.random(2) == 0 ? 1 : 0;
                }
                // Once every stage entry has been struck, each remaining strike phase drops effect
                // 134 at a random spot 110 to 140 ahead and 10 to 40 below the body state.
                EffectPlayer.spawn((short) 134, i2, this.state.x + MathUtil.randomRange(110, 140), this.state.y + MathUtil.randomRange(10, 40), this.layer, this.sceneId);
            }
        }
        if (this.phase >= this.endPhase && this.projectiles.size() == 0) {
            endAttack();
        }
    }

    /**
     * Two-stage fireworks: a converging ring of particles before phase 7, then expanding rings on
     * odd phases up to 19.
     */
    private void updateFireworks() {
        Particle particle;
        int tileType;
        // particle positions here are kept in thousandths of a pixel
        for (int i = 0; i < this.projectiles.size(); i++) {
            particle = (Particle) this.projectiles.get(i);
            particle.age++;
            // A layer-0 particle whose first tick lands on a tile other than 0 or 2 is marked
            // expired and removed this tick. Whatever the layer, each particle has a 1-in-6 chance
            // of spawning effect 110.
            if (particle.age == 1) {
                if (particle.layer == 0) {
                    tileType = GameConfig.map.tileAt(particle.x / 1000, particle.y / 1000);
                    if (tileType == 0 || tileType == 2) {
                        if (particle.style == 0) {
                            EffectPlayer.spawn((short) 63, 0, particle.x / 1000, particle.y / 1000, this.layer, this.sceneId);
                        }
                        if (particle.style == 1) {
                            EffectPlayer.spawn((short) 63, 3, particle.x / 1000, particle.y / 1000, this.layer, this.sceneId);
                        }
                    } else {
                        particle.expired = true;
                    }
                }
                if (MathUtil.random(6) == 0) {
                    EffectPlayer.spawn((short) 110, particle.style, particle.x / 1000, particle.y / 1000, this.layer, this.sceneId);
                }
            }
            // A particle lives until age reaches twice BodySheet.frameCount, two ticks per frame.
            if (particle.age / 2 >= BodySheet.frameCount || particle.expired) {
                this.projectiles.remove(particle);
                i--;
            }
        }

        Particle particle2;
        if (this.phase < 7) {
            int mod = 0;
            if (this.variant == 239) {
                mod = this.phase * 10;
            }
            Particle firstParticle = new Particle();
            // Four particles at 35, 145, 215 and 325 degrees, at radius (6 - phase)*speed
            // horizontally and (6 - phase)*(speed - 4) vertically. Phase 0 gives 6*speed and phase
            // 6 gives 0, so the ring shrinks onto the boss.
            firstParticle.x = (this.x * 1000) + (MathUtil.cos(mod + 35) * (6 - this.phase) * this.speed);
            firstParticle.y = (this.y * 1000) + (MathUtil.sin(mod + 35) * (6 - this.phase) * (this.speed - 4));
            // The layer alternates with phase parity, so successive rings split between the two
            // layers.
            firstParticle.layer = this.phase % 2;
            firstParticle.direction = 0;
            this.projectiles.add(firstParticle);
            particle2 = new Particle();
            particle2.x = (this.x * 1000) + (MathUtil.cos(mod + 145) * (6 - this.phase) * this.speed);
            particle2.y = (this.y * 1000) + (MathUtil.sin(mod + 145) * (6 - this.phase) * (this.speed - 4));
            particle2.layer = this.phase % 2;
            particle2.direction = 1;
            this.projectiles.add(particle2);
            particle2 = new Particle();
            particle2.x = (this.x * 1000) + (MathUtil.cos(mod + 215) * (6 - this.phase) * this.speed);
            particle2.y = (this.y * 1000) + (MathUtil.sin(mod + 215) * (6 - this.phase) * (this.speed - 4));
            particle2.layer = this.phase % 2;
            particle2.direction = 2;
            this.projectiles.add(particle2);
            particle2 = new Particle();
            particle2.x = (this.x * 1000) + (MathUtil.cos(MathUtil.normalizeAngle(mod + 325)) * (6 - this.phase) * this.speed);
            particle2.y = (this.y * 1000) + (MathUtil.sin(MathUtil.normalizeAngle(mod + 325)) * (6 - this.phase) * (this.speed - 4));
            particle2.layer = this.phase % 2;
            particle2.direction = 3;
            this.projectiles.add(particle2);
            if (firstParticle.age % 2 == 1 && ((tileType = GameConfig.map.tileAt(firstParticle.x / 10, firstParticle.y / 10)) == 0 || tileType == 2)) {
                EffectPlayer.spawn((short) 63, 0, firstParticle.x / 10, firstParticle.y / 10, this.layer, this.sceneId);
            }
            if (this.phase % 4 == 2 && this.active) {
            }
        } else if (this.phase < 20) {
            // Phase 7 lands the main hit unless side 2 is ready.
            if (this.phase == 7 && !isSideReady(2)) {
                emitHitEffect(2, this.target);
            }
            EffectPlayer.spawn((short) 108, 7, this.x, this.y - MathUtil.random(240), this.layer, this.sceneId);
            if (MathUtil.random(3) == 0) {
                EffectPlayer.spawn((short) 110, 1, this.x, this.y, this.layer, this.sceneId);
            }
            // savedY climbs 60 per phase and is clamped at 480.
            this.savedY += 60;
            if (this.savedY > 480) {
                this.savedY = 480;
            }
            if (this.phase % 2 == 1) {
                int mod = 0;
                if (this.variant == 239) {
                    // For variant 239 each ring turns 5 degrees further per odd phase: phase 9
                    // gives 5 and phase 11 gives 10.
                    mod = ((this.phase - 7) / 2) * 5;
                }
                this.cooldown++;
                particle2 = new Particle();
                // The ring radius factor (phase - 5) / 2 grows from 1 at phase 7 to 7 at phase 19,
                // so these rings expand outward.
                particle2.x = (this.x * 1000) + (MathUtil.cos(MathUtil.normalizeAngle(mod + 0)) * ((this.phase - 5) / 2) * this.speed);
                particle2.y = (this.y * 1000) + (MathUtil.sin(MathUtil.normalizeAngle(mod + 0)) * ((this.phase - 5) / 2) * (this.speed - 4));
                particle2.style = 1;
                particle2.layer = this.cooldown % 2;
                particle2.direction = 0;
                this.projectiles.add(particle2);
                particle2 = new Particle();
                particle2.x = (this.x * 1000) + (MathUtil.cos(mod + 90) * ((this.phase - 5) / 2) * this.speed);
                particle2.y = (this.y * 1000) + (MathUtil.sin(mod + 90) * ((this.phase - 5) / 2) * (this.speed - 4));
                particle2.style = 1;
                particle2.direction = 1;
                particle2.layer = this.cooldown % 2;
                this.projectiles.add(particle2);
                particle2 = new Particle();
                particle2.x = (this.x * 1000) + (MathUtil.cos(mod + 180) * ((this.phase - 5) / 2) * this.speed);
                particle2.y = (this.y * 1000) + (MathUtil.sin(mod + 180) * ((this.phase - 5) / 2) * (this.speed - 4));
                particle2.style = 1;
                particle2.layer = this.cooldown % 2;
                particle2.direction = 2;
                this.projectiles.add(particle2);
                particle2 = new Particle();
                particle2.x = (this.x * 1000) + (MathUtil.cos(MathUtil.normalizeAngle(mod + 270)) * ((this.phase - 5) / 2) * this.speed);
                particle2.y = (this.y * 1000) + (MathUtil.sin(MathUtil.normalizeAngle(mod + 270)) * ((this.phase - 5) / 2) * (this.speed - 4));
                particle2.style = 1;
                particle2.direction = 3;
                particle2.layer = this.cooldown % 2;
                this.projectiles.add(particle2);
            }
        }
        // The closing hit and effect 112 come five phases before endPhase.
        if (this.phase == this.endPhase - 5) {
            emitHitEffect(2, this.target);
            EffectPlayer.spawn((short) 112, 1, this.x, this.y, this.layer, this.sceneId);
        }
        // Unlike most routines, this one ends at endPhase without waiting for its particles to
        // clear. Before that, every fourth phase sets screenEffect and kicks up dust effect 59.
        if (this.phase >= this.endPhase) {
            endAttack();
        } else if (this.phase % 4 == 0) {
            Config.screenEffect = 105;
            EffectPlayer.spawn((short) 59, 0, this.x + MathUtil.randomOffset(15), this.y + 5 + MathUtil.randomOffset(5), this.layer, this.sceneId);
        }
    }

    /**
     * Finale: keeps the body state on the boss while running, then resets the animation and
     * releases the state at endPhase.
     */
    private void updateFinale() {
        Particle particle;
        if (this.phase < this.endPhase) {
            if (!isSideReady(1)) {
                this.state.x = this.x;
                this.state.y = this.y;
                this.state.actionState = 4;
            }
            // A style-0 particle on every odd phase; each one is dropped at age 4 regardless of
            // its lifetime.
            if (this.phase % 2 == 1) {
                particle = new Particle(this.x, this.y);
                particle.style = 0;
                this.projectiles.add(particle);
            }
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            particle = (Particle) this.projectiles.get(i);
            particle.age++;
            if (particle.age >= 4) {
                this.projectiles.remove(particle);
                i--;
            }
        }
        // The closing style-1 particle is created after the aging loop, so it starts this tick
        // unaged. It expires four calls later, and only then can endAttack fire.
        if (this.phase == this.endPhase) {
            this.state.animation.setFrame((byte) 0);
            this.spreadX = 0;
            this.spreadY = 0;
            if (!isSideReady(1)) {
                this.state.actionState = 0;
            }
            particle = new Particle(this.startX, this.startY - 24);
            particle.style = 1;
            this.projectiles.add(particle);
        }
        if (this.phase >= this.endPhase && this.projectiles.size() == 0) {
            endAttack();
        }
    }
}
