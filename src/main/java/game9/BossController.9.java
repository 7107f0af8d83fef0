/*
 * Runs the boss's attack sequences, with one private routine per attack, each keyed on the
 * inherited phase counter and endPhase. Most routines first advance and cull the entries in the
 * bullets list. They then spawn particles, missiles, visual effects and hits at particular phase
 * values, and call finish once phase reaches endPhase, usually only after bullets has emptied so
 * shots still in flight can land. Targets come either from the single target actor or from actors
 * looked up at each spawnList entry's coordinates, and spawnIndex counts the entries used up
 * across calls. Several routines also move the hero state, saving its position in aimX and aimY so
 * that a later phase can put it back.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;
import game9.com.silvershield.haitacVN.GameConstants;

// Per-phase update routines for the boss's attacks: phase effects, missiles,
// homing shots, item pickup, dash control and cannon blasts.
public final class BossController extends Actor2 {
    private int[][] angleTable;
    private int frameIndex;
    /**
     * Counts spawnList entries already used for aimed shots. No routine here resets it, so it
     * carries over between calls and limits how many random filler shots get added.
     */
    private int spawnIndex;
    private int savedX;
    private int savedY;
    private int[][] offsets;
    private int[][] attackPattern;
    /**
     * Phase at which updateSmokeEffects stops leaving trail particles and emits its single closing
     * effect.
     */
    private int frameLimit;
    private Animation[] sprites;
    private boolean active;
    /**
     * Single actor hit by the dash, cannon, shield and hero-position attacks; some of those uses
     * are guarded by isTargetGone.
     */
    private Actor target;
    /**
     * Shared list of live projectiles. Depending on the routine it holds Particle or Missile
     * objects, and each routine's cast throws if the other kind is present.
     */
    private EntityList bullets;
    /**
     * Second particle list, aged and culled only in spawnPhaseEffects, against each particle's own
     * lifetime.
     */
    private EntityList particles;

    /**
     * Drops bullets after 3 ticks whatever their lifetime field says. It adds rings around
     * posX/posY at phases 0, 3, 9, 12 and 15, marker particles at 15 and 18, and at phase 22 hits
     * every actor found on the spawn list.
     */
    private void spawnPhaseEffects() {
        // finish is called here without returning, so the culling and spawning below still run on
        // this call.
        if (this.phase >= this.endPhase) {
            finish();
        }
        int i = 0;
        while (i < this.bullets.size()) {
            Particle particle = (Particle) this.bullets.get(i);
            particle.age++;
            if (particle.age >= 3) {
                // Removing shifts later elements down by one; the decrement cancels the increment
                // below, so the element now at i is not skipped.
                this.bullets.remove(particle);
                i--;
            }
            i++;
        }
        int i2 = 0;
        while (i2 < this.particles.size()) {
            Particle particle2 = (Particle) this.particles.get(i2);
            particle2.age++;
            if (particle2.age >= particle2.lifetime) {
                this.particles.remove(particle2);
                i2--;
            }
            i2++;
        }
        // Eight steps of 45 cover a full 360. The cos and sin results are divided by 1000, so they
        // are treated as thousandths, giving an ellipse of radius 30 across and 25 down around the
        // boss.
        if (this.phase == 0 || this.phase == 9) {
            int i3 = 0;
            for (int i4 = 0; i4 < 8; i4++) {
                Particle particle3 = new Particle(this.posX + ((MathUtil.cos(i3) * 30) / 1000), this.posY + ((MathUtil.sin(i3) * 25) / 1000));
                bullets.add(particle3);
                i3 += 45;
            }
        }
        // Twelve steps of 30 also close the circle, this time on a larger 40 by 30 ellipse.
        if (phase == 3 || phase == 12) {
            int i5 = 0;
            for (int i6 = 0; i6 < 12; i6++) {
                Particle particle4 = new Particle(posX + MathUtil.cos(i5) * 40 / 1000, posY + MathUtil.sin(i5) * 30 / 1000);
                bullets.add(particle4);
                i5 += 30;
            }
        }
        // Sixteen steps of 22 put the last particle at 330, so the final gap back to the start is
        // 30 instead of 22.
        if (this.phase == 15) {
            int i7 = 0;
            for (int i8 = 0; i8 < 16; i8++) {
                Particle particle5 = new Particle(posX + MathUtil.cos(i7) * 55 / 1000, posY + MathUtil.sin(i7) * 35 / 1000);
                bullets.add(particle5);
                i7 += 22;
            }
            Particle particle6 = new Particle(posX, posY);
            // Side 0 here and side 1 at phase 18 tell the two marker particles apart; each lasts 4
            // ticks in the particles list.
            particle6.side = 0;
            particle6.lifetime = 4;
            particles.add(particle6);
        }
        if (this.phase == 18) {
            Particle particle7 = new Particle(posX, posY);
            particle7.side = 1;
            particle7.lifetime = 4;
            particles.add(particle7);
        }
        if (this.phase == 22) {
            // Null entries are skipped. For the others, hitTarget receives whatever Actor.find
            // returns for the entry's coordinates.
            for (int i9 = 0; i9 < this.spawnList.size(); i9++) {
                SpawnEntry spawn = (SpawnEntry) this.spawnList.get(i9);
                if (spawn != null) {
                    hitTarget(2, Actor.find((int) spawn.x, spawn.y));
                }
            }
            EffectSpawner.spawn((short) 121, 0, this.posX, this.posY, this.layer, this.game);
            return;
        }
    }

    /**
     * Keeps no bullets, so finish depends on phase alone.
     */
    private void updateItemPickup() {
        if (this.phase == 4) {
            // The shift multiplies scale by 8 and keeps its sign: a scale of -1 gives -8.
            this.spin = this.scale << 3;
            for (int i = 0; i < this.spawnList.size(); i++) {
                SpawnEntry spawn = (SpawnEntry) this.spawnList.get(i);
                if (spawn != null) {
                    Actor actor = Actor.find((int) spawn.x, spawn.y);
                    if (actor != null) {
                        hitTarget(2, actor);
                        EffectSpawner.spawn((short) 42, 0, actor.x, actor.y, this.layer, actor);
                    }
                }
            }
        }
        if (this.phase >= this.endPhase) {
            finish();
        }
    }

    /**
     * Moves each missile, setting its speed to 2 on even ages and 3 on odd ones, and removes it
     * with effect 122 once it reaches its lifetime.
     */
    private void updateMissiles() {
        int i = 0;
        while (i < this.bullets.size()) {
            Missile missile = (Missile) this.bullets.get(i);
            missile.update();
            missile.speed = 2 + (missile.age % 2);
            if (missile.age >= missile.lifetime) {
                EffectSpawner.spawn((short) 122, 0, missile.x, missile.y, this.layer, this.game);
                this.bullets.removeAt(i);
                i--;
            }
            i++;
        }
        if (this.phase == 8) {
            for (int i2 = 0; i2 < this.spawnList.size(); i2++) {
                SpawnEntry spawn = (SpawnEntry) this.spawnList.get(i2);
                Actor actor;
                if (spawn != null && (actor = Actor.find((int) spawn.x, spawn.y)) != null) {
                    Missile missile = new Missile();
                    missile.x = this.posX;
                    missile.y = this.posY;
                    // Aims at the actor's vertical middle, y minus half its height. Whatever
                    // lifetime aimShot sets is then raised to at least 3 ticks.
                    Missile shot = aimShot(actor.x - missile.x, (actor.y - actor.height / 2) - missile.y, missile);
                    shot.target = actor;
                    shot.speed = 1;
                    if (shot.lifetime < 3) {
                        shot.lifetime = 3;
                    }
                    this.bullets.add(shot);
                }
                // Counted for every entry, including null ones and those with no actor, so the
                // filler count below depends on the list length, not on how many actors were
                // found.
                this.spawnIndex++;
            }
            // Tops the volley up to five shots. With three entries and spawnIndex starting at 0,
            // two random shots are added; if spawnIndex is already 5 or more, none are.
            int i4 = this.spawnIndex;
            while (i4 < 5) {
                Missile missile = new Missile();
                missile.x = this.posX;
                missile.y = this.posY;
                // The random x offset is 110 times scale plus randomBelow(50), so the sign of
                // scale picks the side the shot goes to.
                Missile shot2 = aimShot((110 * this.scale) + MathUtil.randomBelow(50), MathUtil.randomBelow(40), missile);
                shot2.target = null;
                shot2.speed = 1;
                if (shot2.lifetime < 3) {
                    shot2.lifetime = 3;
                }
                this.bullets.add(shot2);
                i4++;
            }
        }
        // Waiting for an empty list lets missiles still in flight reach their lifetime before the
        // attack ends.
        if (this.phase >= this.endPhase && this.bullets.size() == 0) {
            finish();
        }
    }

    /**
     * The hero is hidden during phases 0 to 3 and 9 to 12, and shown for phases 4 to 8 and from 13
     * on.
     */
    private void updateHeroPosition() {
        if (this.phase >= 4 && (this.phase < 9 || this.phase >= 13)) {
            this.state.heroHidden = false;
        } else {
            this.state.heroHidden = true;
        }
        // Saves the hero's position in aimX/aimY, then moves the hero and the boss to the target's
        // x minus 30 times scale. Phase 11 restores the saved position under the same
        // isTargetGone(3) check.
        if (this.phase == 2 && !isTargetGone(3)) {
            this.aimX = this.state.x;
            this.aimY = this.state.y;
            this.state.x = this.target.x - (30 * this.scale);
            this.state.y = this.target.y;
            this.posX = this.state.x;
            this.posY = this.state.y;
        }
        if (this.phase == 11 && !isTargetGone(3)) {
            this.state.x = this.aimX;
            this.state.y = this.aimY;
            this.posX = this.state.x;
            this.posY = this.state.y;
        }
        if (this.phase == 7) {
            // The effect sits 10 above the target's middle, shifted by randomBelow(15) on each
            // axis; the hit on the target follows.
            EffectSpawner.spawn((short) 123, 1, this.target.x + MathUtil.randomBelow(15), (this.target.y - (this.target.height / 2)) - 10 + MathUtil.randomBelow(15), this.layer, this.game);
            hitTarget(2, this.target);
        }
        if (this.phase >= this.endPhase) {
            finish();
        }
    }

    /**
     * Missiles stay in the list for three ticks after their lifetime and are removed at lifetime +
     * 3.
     */
    private void updateHomingShots() {
        int i = 0;
        while (i < this.bullets.size()) {
            Missile missile = (Missile) this.bullets.get(i);
            missile.update();
            // Matches only the tick where age equals lifetime, so each targeted missile hits once,
            // even though it lingers for three more ticks.
            if (missile.age == missile.lifetime && missile.target != null) {
                EffectSpawner.spawn((short) 123, 3, missile.x, missile.y, this.layer, this.game);
                hitTarget(2, missile.target);
            }
            if (missile.age >= missile.lifetime + 3) {
                this.bullets.removeAt(i);
                i--;
            }
            i++;
        }
        // Fires on even phases 10 through 18. While unused entries remain, one missile is aimed at
        // each found actor, and spawnIndex advances only for non-null entries. Once it reaches the
        // list size, each later even phase adds a single random shot instead. With two entries,
        // phase 10 aims two missiles and phases 12 to 18 add one random shot each.
        if (this.phase >= 10 && this.phase % 2 == 0 && this.phase < 20) {
            if (this.spawnIndex < this.spawnList.size()) {
                for (int i2 = 0; i2 < this.spawnList.size(); i2++) {
                    SpawnEntry spawn = (SpawnEntry) this.spawnList.get(i2);
                    if (spawn != null) {
                        Actor actor = Actor.find((int) spawn.x, spawn.y);
                        if (actor != null) {
                            Missile missile = new Missile();
                            missile.x = this.posX;
                            missile.y = this.posY;
                            Missile shot = aimShot(actor.x - missile.x, (actor.y - actor.height / 2) - missile.y, missile);
                            shot.target = actor;
                            // randomInt(4) gives each missile its own speed, so the shots in one
                            // volley need not travel at the same speed.
                            shot.speed = MathUtil.randomInt(4);
                            this.bullets.add(shot);
                        }
                        this.spawnIndex++;
                    }
                }
            } else {
                Missile missile = new Missile();
                missile.x = this.posX;
                missile.y = this.posY;
                Missile shot2 = aimShot((150 * this.scale) + MathUtil.randomBelow(50), MathUtil.randomBelow(40), missile);
                shot2.target = null;
                shot2.speed = MathUtil.randomInt(4);
                shot2.lifetime += 5;
                this.bullets.add(shot2);
            }
        }
        // Sets bossIntroDone while the remaining shots can still be in flight; finish waits for
        // them separately.
        if (this.phase == 20) {
            this.state.bossIntroDone = true;
        }
        if (this.phase >= this.endPhase && this.bullets.size() == 0) {
            finish();
        }
    }

    private void updateMissileHits() {
        int i3 = 0;
        while (i3 < this.bullets.size()) {
            Missile missile = (Missile) this.bullets.get(i3);
            missile.update();
            // Odd ages leave effect 66 behind the missile as a trail.
            if (missile.age % 2 == 1) {
                EffectSpawner.spawn((short) 66, 0, missile.x, missile.y, this.layer, this.game);
            }
            if (missile.age == missile.lifetime) {
                // The tile under the missile at the end of its flight decides the extra effects:
                // tiles 0 and 2 get 124 plus 125 placed 8 lower.
                int tile = Game.map.tileAt(missile.x, missile.y);
                if (tile == 0 || tile == 2) {
                    EffectSpawner.spawn((short) 124, 0, missile.x, missile.y, this.layer, this.game);
                    EffectSpawner.spawn((short) 125, 0, missile.x, missile.y + 8, this.layer, this.game);
                }
                if (missile.target != null) {
                    hitTarget(2, missile.target);
                }
                this.bullets.removeAt(i3);
                i3--;
            }
            i3++;
        }
        // Same volley as phase 8 of updateMissiles. Here the filler shots use randomRange(60, 140)
        // and randomBelow(60) directly, without multiplying by scale.
        if (this.phase == 10) {
            for (int i4 = 0; i4 < this.spawnList.size(); i4++) {
                SpawnEntry spawn = (SpawnEntry) this.spawnList.get(i4);
                Actor actor;
                if (spawn != null && (actor = Actor.find((int) spawn.x, spawn.y)) != null) {
                    Missile missile = new Missile();
                    missile.x = this.posX;
                    missile.y = this.posY;
                    Missile shot = aimShot(actor.x - missile.x, (actor.y - actor.height / 2) - missile.y, missile);
                    shot.target = actor;
                    shot.speed = 1;
                    if (shot.lifetime < 3) {
                        shot.lifetime = 3;
                    }
                    this.bullets.add(shot);
                }
                this.spawnIndex++;
            }
            int i5 = this.spawnIndex;
            while (i5 < 5) {
                Missile missile = new Missile();
                missile.x = this.posX;
                missile.y = this.posY;
                Missile shot2 = aimShot(MathUtil.randomRange(60, 140), MathUtil.randomBelow(60), missile);
                shot2.target = null;
                shot2.speed = 1;
                if (shot2.lifetime < 3) {
                    shot2.lifetime = 3;
                }
                this.bullets.add(shot2);
                i5++;
            }
        }
        if (this.phase >= this.endPhase && this.bullets.size() == 0) {
            finish();
        }
    }

    /**
     * Targeted missiles stick to their target after their lifetime and explode on it 6 ticks
     * later; untargeted ones explode where they stand at their lifetime.
     */
    private void updateLockedMissiles() {
        int i = 0;
        while (i < this.bullets.size()) {
            Missile missile = (Missile) this.bullets.get(i);
            missile.update();
            // Runs only once age is past lifetime, so the stuck missile follows a moving target's
            // middle each tick.
            if (missile.age > missile.lifetime && missile.target != null) {
                missile.x = missile.target.x;
                missile.y = missile.target.y - missile.target.height / 2;
            }
            // This branch needs age above lifetime + 5 and the next needs age equal to lifetime.
            // Both cannot hold at once, so a missile is removed at most once per pass, and
            // untargeted missiles leave at lifetime before reaching this hit.
            if (missile.age > missile.lifetime + 5) {
                EffectSpawner.spawn((short) 123, 0, missile.x, missile.y, this.layer, this.game);
                hitTarget(2, missile.target);
                this.bullets.removeAt(i);
                i--;
            }
            if (missile.age == missile.lifetime) {
                if (missile.target == null) {
                    EffectSpawner.spawn((short) 123, 0, missile.x, missile.y, this.layer, this.game);
                    this.bullets.removeAt(i);
                    i--;
                } else {
                    // Zeroing the velocity keeps update from moving it off the target while it
                    // waits for the delayed hit.
                    missile.vx = 0;
                    missile.vy = 0;
                    missile.x = missile.target.x;
                    missile.y = missile.target.y - missile.target.height / 2;
                }
            }
            i++;
        }
        if (this.phase == 11 && !isTargetGone(1)) {
            for (int i2 = 0; i2 < this.spawnList.size(); i2++) {
                SpawnEntry spawn = (SpawnEntry) this.spawnList.get(i2);
                Actor actor;
                if (spawn != null && (actor = Actor.find((int) spawn.x, spawn.y)) != null) {
                    Missile missile = new Missile();
                    // Shots start from the hero, 30 times scale along x and 10 above the hero's
                    // middle, not from the boss.
                    missile.x = this.state.x + this.scale * 30;
                    missile.y = this.state.y - this.state.height / 2 - 10;
                    Missile shot = aimShot(actor.x - missile.x, (actor.y - actor.height / 2) - missile.y, missile);
                    shot.target = actor;
                    shot.speed = 1;
                    this.bullets.add(shot);
                }
                this.spawnIndex++;
            }
            int i3 = this.spawnIndex;
            while (i3 < 5) {
                Missile missile = new Missile();
                missile.x = this.state.x + this.scale * 30;
                missile.y = this.state.y - this.state.height / 2 - 10;
                Missile shot2 = aimShot(MathUtil.randomRange(60, 140), MathUtil.randomBelow(60), missile);
                shot2.target = null;
                // Random filler shots here get speed 0, unlike the aimed ones.
                shot2.speed = 0;
                if (shot2.lifetime < 3) {
                    shot2.lifetime = 3;
                }
                this.bullets.add(shot2);
                i3++;
            }
        }
        if (this.phase >= this.endPhase && this.bullets.size() == 0) {
            finish();
        }
    }

    /**
     * Hides the hero below phase 4, repositions at phase 2 and hits the target at phase 14.
     */
    private void updateDashControl() {
        if (this.phase < 4) {
            this.state.heroHidden = true;
        } else {
            this.state.heroHidden = false;
        }
        if (this.phase == 2 && !isTargetGone(3)) {
            this.aimX = this.state.x;
            this.aimY = this.state.y;
            // Only the move depends on isTargetGone(2). The position save above and the effect
            // below still run, so when the hero is not moved the effect appears at the boss's
            // current posX/posY.
            if (!isTargetGone(2)) {
                this.state.x = this.target.x - (30 * this.scale);
                this.state.y = this.target.y;
                this.posX = this.state.x;
                this.posY = this.state.y;
            }
            EffectSpawner.spawnWithValue((short) 30, 0, this.posX, (this.posY - this.state.height / 2) - 10, 140, this.layer, this.game);
        }
        if (this.phase == 14) {
            EffectSpawner.spawn((short) 123, 0, this.target.x + MathUtil.randomBelow(15), (this.target.y - (this.target.height / 2)) - 15 + MathUtil.randomBelow(15), this.layer, this.game);
            hitTarget(2, this.target);
        }
        if (this.phase >= this.endPhase) {
            finish();
        }
    }

    /**
     * Each particle's vy drops by 1 per tick through age 10 and by 2 per tick after that.
     */
    private void updateCannonBlasts() {
        int i2 = 0;
        while (i2 < this.bullets.size()) {
            Particle particle = (Particle) this.bullets.get(i2);
            particle.update();
            if (particle.age > 10) {
                particle.vy -= 2;
            } else {
                particle.vy--;
            }
            // Fires once per particle, so with several blasts alive the target is hit once for
            // each.
            if (particle.age == 10 && !isTargetGone(2)) {
                EffectSpawner.spawn((short) 123, 0, this.target.x, this.target.y - this.target.height / 2, this.layer, this.game);
                hitTarget(2, this.target);
            }
            if (particle.age >= particle.lifetime) {
                this.bullets.remove(particle);
                i2--;
            }
            i2++;
        }
        if (this.phase == 10) {
            Particle particle2 = new Particle();
            // Falls back to originX/originY when the target is gone, so the blast still has a
            // point to aim at.
            int i3 = this.originX;
            int i4 = this.originY;
            if (!isTargetGone(2)) {
                i3 = this.target.x;
                i4 = this.target.y - (this.target.height / 2);
            }
            // The blast starts 240 times scale from the aim point with vx of 24 times scale. If
            // update adds vx once per tick, it covers 240 times scale in 10 ticks and reaches the
            // aim point as the age-10 hit fires; lifetime 20 keeps it alive past that.
            particle2.x = i3 - (this.scale * 240);
            particle2.vx = 24 * this.scale;
            particle2.y = i4 - 55;
            particle2.vy = 9;
            particle2.layer = this.layer;
            particle2.lifetime = 20;
            this.bullets.add(particle2);
        }
        if (this.phase >= this.endPhase && this.bullets.size() == 0) {
            finish();
        }
    }

    private void updateOrbitEffects() {
        int i = 0;
        while (i < this.bullets.size()) {
            Particle particle = (Particle) this.bullets.get(i);
            particle.age++;
            if (particle.age >= particle.lifetime) {
                this.bullets.removeAt(i);
                i--;
            }
            i++;
        }
        // Shifts the boss 20 times scale along x, minus a further 30 on layer 0, and sets spin to
        // scale times the new speed of 5.
        if (this.phase == 10) {
            this.posX += this.scale * 20;
            if (this.layer == 0) {
                this.posX -= 30;
            }
            this.speed = 5;
            this.spin = this.scale * this.speed;
        }
        if (this.phase > 10) {
            // The angle drops by 30 each phase and wraps every 12 phases, while the radius grows
            // by 3 every 4 phases. Phase 11 gives an angle of 360 - 330 = 30, a radius of 26 + 2 *
            // 3 = 32, and a horizontal radius of 32 * 2 / 3 = 21 by integer division.
            int i2 = 360 - ((this.phase % 12) * 30);
            int i3 = 26 + ((this.phase / 4) * 3);
            // aimX and aimY keep the product before the division by 1000, which is applied only
            // when the particle is placed.
            this.aimX = MathUtil.cos(MathUtil.toRadians(i2)) * ((i3 * 2) / 3);
            this.aimY = MathUtil.sin(MathUtil.toRadians(i2)) * i3;
            if (this.phase < this.endPhase) {
                Particle particle2 = new Particle(this.posX + (this.aimX / 1000), this.posY + (this.aimY / 1000));
                particle2.lifetime = 12;
                this.bullets.add(particle2);
            }
        }
        if (this.phase == 20) {
            for (int i4 = 0; i4 < this.spawnList.size(); i4++) {
                SpawnEntry spawn = (SpawnEntry) this.spawnList.get(i4);
                if (spawn != null) {
                    Actor actor = Actor.find((int) spawn.x, spawn.y);
                    if (actor != null) {
                        // These hits pass 1 as the first argument, where the other attacks pass 2.
                        hitTarget(1, actor);
                    }
                }
            }
        }
        if (this.phase >= this.endPhase && this.bullets.size() == 0) {
            finish();
        }
    }

    private void updateSmokeEffects() {
        int i = 0;
        while (i < this.bullets.size()) {
            Particle particle = (Particle) this.bullets.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                this.bullets.removeAt(i);
                i--;
            }
            i++;
        }
        // Before frameLimit, each call leaves one 6-tick particle at the boss's position. Exactly
        // at frameLimit it emits effect 1 at the origin, jittered by randomBelow(12), and after
        // that nothing more is added.
        if (this.phase == this.frameLimit) {
            EffectSpawner.spawn((short) 1, 0, this.originX + MathUtil.randomBelow(12), this.originY + MathUtil.randomBelow(12), this.layer, this.game);
        } else if (this.phase < this.frameLimit) {
            Particle particle2 = new Particle();
            particle2.x = this.posX;
            particle2.y = this.posY;
            particle2.lifetime = 6;
            this.bullets.add(particle2);
        }
        if (this.phase >= this.endPhase && this.bullets.size() == 0) {
            finish();
        }
    }

    private void updateRingEffects() {
        int i = 0;
        while (i < this.bullets.size()) {
            Particle particle = (Particle) this.bullets.get(i);
            particle.age++;
            if (particle.age >= particle.lifetime) {
                this.bullets.removeAt(i);
                i--;
            }
            i++;
        }
        // One 5-tick particle per phase below endPhase. Finish also waits for the list to empty,
        // so the routine keeps running past endPhase until the last particles age out.
        if (this.phase < this.endPhase) {
            Particle particle2 = new Particle(this.posX, this.posY);
            particle2.lifetime = 5;
            this.bullets.add(particle2);
        }
        if (this.phase == this.endPhase) {
            EffectSpawner.spawn((short) 25, 4, this.originX, this.originY, this.layer, this.game);
        }
        if (this.phase >= this.endPhase && this.bullets.size() == 0) {
            finish();
        }
    }

    private void updateShieldEffects() {
        // On phases 2, 4 and 6 the boss snaps to aimX minus 24 times scale.
        if (this.phase == 2 || this.phase == 4 || this.phase == 6) {
            this.posX = this.aimX - (24 * this.scale);
        }
        // From phase 7, spin changes by twice scale per call, but only while spin is at most 20.
        if (this.phase >= 7 && this.spin <= 20) {
            this.spin += this.scale << 1;
        }
        if (this.phase == 8) {
            hitTarget(2, this.target);
            // Emits effect 132 with mode as its variant, 10 times scale from posX and 5 above the
            // hero's middle.
            EffectSpawner.spawnWithValue((short) 132, (byte) this.mode, this.posX + (this.scale * 10), (this.state.y - this.state.height / 2) - 5, 0, this.layer, this.game);
        }
        int i = 0;
        while (i < this.bullets.size()) {
            Particle particle = (Particle) this.bullets.get(i);
            particle.update();
            // In mode 0, a particle's side is reset to 0 once it reaches age 2.
            if (this.mode == 0 && particle.age == 2) {
                particle.side = 0;
            }
            if (particle.age >= particle.lifetime) {
                this.bullets.remove(particle);
                i--;
            }
            i++;
        }
        // waveCounts is indexed by phase, so it needs an entry for every phase below endPhase.
        if (this.phase < this.endPhase) {
            if (this.mode == 1) {
                // Spawns waveCounts[phase] + 1 particles spaced 20 apart and centred on posY; a
                // count of 2 gives offsets of -20, 0 and 20.
                for (int i2 = 0; i2 <= this.waveCounts[this.phase]; i2++) {
                    Particle particle2 = new Particle();
                    particle2.x = this.posX;
                    particle2.y = this.posY - (this.waveCounts[this.phase] * 10) + (i2 * 20);
                    // Inner particles last longer than outer ones. A count of 2 gives 2, 4, 2
                    // ticks; 3 gives 2, 4, 4, 2; 4 or more gives 2, 4, 6, 4, 2 to the first five
                    // and 2 to the rest. Counts below 2 give 2 ticks to every particle.
                    if (this.waveCounts[this.phase] >= 2) {
                        if (this.waveCounts[this.phase] == 2) {
                            if (i2 == 1) {
                                particle2.lifetime = 4;
                            } else {
                                particle2.lifetime = 2;
                            }
                        } else if (this.waveCounts[this.phase] == 3) {
                            if (i2 == 1 || i2 == 2) {
                                particle2.lifetime = 4;
                            } else {
                                particle2.lifetime = 2;
                            }
                        } else if (i2 == 2) {
                            particle2.lifetime = 6;
                        } else if (i2 == 1 || i2 == 3) {
                            particle2.lifetime = 4;
                        } else {
                            particle2.lifetime = 2;
                        }
                    } else {
                        particle2.lifetime = 2;
                    }
                    this.bullets.add(particle2);
                }
            } else if (this.waveCounts[this.phase] == 2) {
                Particle particle3 = new Particle();
                particle3.x = this.posX;
                particle3.y = this.posY;
                particle3.side = 1;
                particle3.lifetime = 4;
                this.bullets.add(particle3);
            }
        }
        if (this.phase >= this.endPhase && this.bullets.size() == 0) {
            finish();
        }
    }

    private void updateBossAttack() {
        if (this.phase >= 2 && this.phase <= 22) {
            // Shakes the screen on every phase from 2 through 22.
            shakeScreen(2, 5, 12, true);
        }
        if (this.phase == 15) {
            // Places the boss relative to EffectSpawner.anchor plus the HUD offsets, 30 along x
            // with randomBelow(10) jitter and using half the vertical distance, and sets the aim
            // point 90 lower in x.
            int i3 = (this.state.x - EffectSpawner.anchor.x) + GameConstants.hudX + 30 + MathUtil.randomBelow(10);
            int i4 = ((this.state.y - EffectSpawner.anchor.y) / 2) + GameConstants.hudY + MathUtil.randomBelow(10);
            this.posX = i3;
            this.posY = i4;
            this.aimX = (i3 - 90) + MathUtil.randomBelow(10);
            this.aimY = i4 + MathUtil.randomBelow(10);
        }
        if (this.phase == 22) {
            EffectSpawner.spawn((short) 133, 0, this.state.x, this.state.y, this.layer, this.game);
            if (this.stageId == 243) {
                EffectSpawner.spawn((short) 113, 2, this.state.x, this.state.y, this.layer, this.game);
            }
            // After effect 133, plus effect 113 variant 2 on stage 243, the hero's y increases by
            // 3.
            this.state.y += 3;
        }
        int i5 = 0;
        // Runs on the six even phases 22 through 32. The loop reads the entry at spawnIndex rather
        // than at i6, and advances spawnIndex on each pass.
        if (this.phase >= 22 && this.phase % 2 == 0 && this.phase <= 32) {
            if (this.spawnIndex < this.spawnList.size()) {
                for (int i6 = 0; i6 < this.spawnList.size(); i6++) {
                    SpawnEntry spawn = (SpawnEntry) this.spawnList.get(this.spawnIndex);
                    if (this.stageId == 243 && MathUtil.randomInt(2) == 0) {
                        // i5 is never reset inside the loop, so once a coin flip on stage 243 sets
                        // it to 1, every later effect in the same call uses variant 1.
                        i5 = 1;
                    }
                    Actor actor;
                    if (spawn != null && (actor = Actor.find((int) spawn.x, spawn.y)) != null) {
                        hitTarget(2, actor);
                        EffectSpawner.spawn((short) 134, i5, actor.x, actor.y, this.layer, this.game);
                    }
                    this.spawnIndex++;
                }
            } else {
                if (this.stageId == 243 && MathUtil.randomInt(2) == 0) {
                    i5 = 1;
                }
                // With the entries used up, each remaining even phase places one effect 134 at 110
                // to 140 along x and 10 to 40 along y from the hero, with no hit.
                EffectSpawner.spawn((short) 134, i5, this.state.x + MathUtil.randomRange(110, 140), this.state.y + MathUtil.randomRange(10, 40), this.layer, this.game);
            }
        }
        // Waiting for an empty bullets list here only matters if another routine left projectiles
        // in it, since this attack adds none.
        if (this.phase >= this.endPhase && this.bullets.size() == 0) {
            finish();
        }
    }
}
