/*
 * Advances boss attack patterns by one tick each, with one private method per pattern keyed on the
 * inherited step counter. Each method ages and prunes its live Particle or Projectile entries,
 * spawns new ones, deals damage or moves the actor at fixed steps, and calls finish() once step
 * reaches stepLimit. Most methods also wait for the projectiles list to empty before finishing.
 * Targets come from stage, whose EntityRef entries are resolved through Unit.find, and gameState
 * carries the position and visibility that some patterns move and later restore through
 * saveX/saveY.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

/**
 * Step-driven boss attack patterns: each update method advances one pattern
 * according to the current step.
 */
public final class BossAttacks extends Actor {
    private int[][] valueTable;
    private int phase;
    private int spawnIndex;
    private int hitTimer;
    private int holdTime;
    private int[][] offsetTable;
    private int[][] timingTable;
    private int frameIndex;
    private Animation[] animations;
    private boolean active;
    private Unit target;
    private ObjectList projectiles;
    private ObjectList bullets;

    /**
     * Expires ring particles after 3 calls and bullets at their own life, then spawns rings of 8,
     * 12 and 16 points, a kind 0 centre bullet at step 15 and a kind 1 one at step 18, and at step
     * 22 damages every stage entry.
     */
    private void updateEffects() {
        int i;
        // finish() is called before the rest of the body and the method does not return, so the
        // pruning and spawning below still run on that same tick.
        if(step >= stepLimit) {
            finish();
        }
        for(i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle)projectiles.get(i);
            particle.age++;
            if(particle.age >= 3) {
                projectiles.remove(particle);
                // After remove shifts the list down, the index steps back so the element that
                // moved into slot i is not skipped.
                i--;
            }
        }
        for(int j = 0; j < bullets.size(); j++) {
            Particle particle1 = (Particle)bullets.get(j);
            particle1.age++;
            if(particle1.age >= particle1.life) {
                bullets.remove(particle1);
                j--;
            }
        }
        // rings of particles around the centre; cos/sin are scaled by 1000
        if(step == 0 || step == 9) {
            // The angle starts at 0 and steps 45 degrees, so the eight points cover 0 to 315; with
            // cos(0) scaled to 1000 the first point lands at (x + 30, y), giving an ellipse 30
            // wide and 25 tall.
            i = 0;
            for(int l = 0; l < 8; l++) {
                Particle ring = new Particle(x + MathUtil.cos(i) * 30 / 1000, y + MathUtil.sin(i) * 25 / 1000);
                projectiles.add(ring);
                i += 45;
            }
        }
        if(step == 3 || step == 12) {
            i = 0;
            // Twelve points at 30-degree steps close the circle on a wider 40 by 30 ellipse.
            for(int i2 = 0; i2 < 12; i2++) {
                Particle ring = new Particle(x + MathUtil.cos(i) * 40 / 1000, y + MathUtil.sin(i) * 30 / 1000);
                projectiles.add(ring);
                i += 30;
            }
        }
        if(step == 15) {
            i = 0;
            // Sixteen points at 22-degree steps put the last point at 330 degrees on a 55 by 35
            // ellipse.
            for(int j2 = 0; j2 < 16; j2++) {
                Particle ring = new Particle(x + MathUtil.cos(i) * 55 / 1000, y + MathUtil.sin(i) * 35 / 1000);
                projectiles.add(ring);
                i += 22;
            }
            Particle particle3;
            (particle3 = new Particle(x, y)).kind = 0;
            particle3.life = 4;
            bullets.add(particle3);
        }
        if(step == 18) {
            Particle particle2;
            (particle2 = new Particle(x, y)).kind = 1;
            particle2.life = 4;
            bullets.add(particle2);
        }
        if(step == 22) {
            // Null stage slots are skipped and every other entry takes 2 damage before effect 121
            // is spawned at the actor.
            for(int k2 = 0; k2 < stage.size(); k2++) {
                EntityRef entityRef;
                if((entityRef = (EntityRef)stage.get(k2)) != null) {
                    damageUnit(2, Unit.find((int)entityRef.type, entityRef.index));
                }
            }
            EffectSpawner.spawn((short)121, 0, x, y, layer, source);
            return;
        }
    }

    /**
     * At step 4 it sets spread to facing times 8 (facing << 3, so 1 gives 8 and -1 gives -8) and
     * hits every resolved target, spawning effect 42 on each with the unit itself as source. It
     * finishes at stepLimit without waiting for anything.
     */
    private void revealItems() {
        if(step == 4) {
            spread = facing << 3;
            for(int i = 0; i < stage.size(); i++) {
                EntityRef entityRef;
                Unit unit;
                if((entityRef = (EntityRef)stage.get(i)) != null && (unit = Unit.find((int)entityRef.type, entityRef.index)) != null) {
                    damageUnit(2, unit);
                    EffectSpawner.spawn((short)42, 0, unit.x, unit.y, layer, unit);
                }
            }
        }
        if(step >= stepLimit) {
            finish();
        }
    }

    /**
     * Moves each Projectile and retires it with effect 122 when its age reaches its duration, and
     * at step 8 fires one aimed shot per resolved target plus untargeted shots that top the volley
     * up to five.
     */
    private void updateProjectiles() {
        int i;
        for(i = 0; i < projectiles.size(); i++) {
            Projectile projectile;
            (projectile = (Projectile)projectiles.get(i)).update();
            // age % 2 is 0 or 1, so the frame alternates 2, 3, 2, 3 while the shot flies.
            projectile.frame = 2 + projectile.age % 2;
            if(projectile.age >= projectile.duration) {
                EffectSpawner.spawn((short)122, 0, projectile.x, projectile.y, layer, source);
                projectiles.removeAt(i);
                i--;
            }
        }
        if(step == 8) {
            for(i = 0; i < stage.size(); i++) {
                EntityRef entityRef;
                Unit unit;
                if((entityRef = (EntityRef)stage.get(i)) != null && (unit = Unit.find((int)entityRef.type, entityRef.index)) != null) {
                    Projectile projectile1 = new Projectile();
                    (projectile1 = configureShot(unit.x - (projectile1.x = x), unit.y - unit.height / 2 - (projectile1.y = y), projectile1)).target = unit;
                    projectile1.frame = 1;
                    // Every shot flies for at least 3 ticks, however short the distance.
                    if(projectile1.duration < 3) {
                        projectile1.duration = 3;
                    }
                    projectiles.add(projectile1);
                }
                // spawnIndex counts every stage slot, including null or unresolved ones, so
                // starting from 0, two slots leave three untargeted shots and five or more slots
                // leave none.
                spawnIndex++;
            }
            // fill up to five shots with untargeted ones
            for(i = spawnIndex; i < 5; i++) {
                Projectile projectile2 = new Projectile();
                projectile2.x = x;
                projectile2.y = y;
                (projectile2 = configureShot(110 * facing + MathUtil.randomOffset(50), MathUtil.randomOffset(40), projectile2)).target = null;
                projectile2.frame = 1;
                if(projectile2.duration < 3) {
                    projectile2.duration = 3;
                }
                projectiles.add(projectile2);
            }
        }
        // Waiting for an empty list lets shots still in flight land and spawn their effect after
        // the pattern's last step.
        if(step >= stepLimit && projectiles.size() == 0) {
            finish();
        }
    }

    /**
     * Hides gameState while the boss jumps next to the target at step 2 and returns at step 11,
     * and strikes the target at step 7. Both jumps are skipped when isSideDead(3) is true, and
     * target must be non-null at steps 2 and 7.
     */
    private void updateTargetLock() {
        // hidden while jumping to the target and back
        if(step < 4 || step >= 9 && step < 13) {
            gameState.hidden = true;
        } else {
            gameState.hidden = false;
        }
        if(step == 2 && !isSideDead(3)) {
            saveX = gameState.x;
            saveY = gameState.y;
            // The boss lands 30 behind the target relative to facing: with facing 1 and target.x
            // 200 it stands at 170.
            gameState.x = target.x - facing * 30;
            gameState.y = target.y;
            // The actor's own x and y follow gameState, so later effects spawned from x and y
            // appear at the new spot.
            x = gameState.x;
            y = gameState.y;
        }
        if(step == 11 && !isSideDead(3)) {
            gameState.x = saveX;
            gameState.y = saveY;
            x = gameState.x;
            y = gameState.y;
        }
        if(step == 7) {
            // Effect 123 variant 1 is jittered by randomOffset(15) around a point 10 above the
            // target's mid height.
            EffectSpawner.spawn((short)123, 1, target.x + MathUtil.randomOffset(15), target.y - target.height / 2 - 10 + MathUtil.randomOffset(15), layer, source);
            damageUnit(2, target);
        }
        if(step >= stepLimit) {
            finish();
        }
    }

    /**
     * Moves shots, damages a shot's target on the tick its age equals its duration, and removes
     * the shot three ticks later. On even steps 10 to 18 it fires either an aimed volley or one
     * random shot, and it sets gameState.triggered at step 20.
     */
    private void updateShots() {
        int i;
        for(i = 0; i < projectiles.size(); i++) {
            Projectile projectile;
            (projectile = (Projectile)projectiles.get(i)).update();
            // The equality test applies the damage exactly once per targeted shot; untargeted
            // shots only linger and vanish.
            if(projectile.age == projectile.duration && projectile.target != null) {
                EffectSpawner.spawn((short)123, 3, projectile.x, projectile.y, layer, source);
                damageUnit(2, projectile.target);
            }
            if(projectile.age >= projectile.duration + 3) {
                projectiles.removeAt(i);
                i--;
            }
        }
        // Even steps 10, 12, 14, 16 and 18 give up to five volleys.
        if(step >= 10 && step % 2 == 0 && step < 20) {
            if(spawnIndex < stage.size()) {
                for(i = 0; i < stage.size(); i++) {
                    EntityRef entityRef;
                    if((entityRef = (EntityRef)stage.get(i)) != null) {
                        Unit unit;
                        if((unit = Unit.find((int)entityRef.type, entityRef.index)) != null) {
                            Projectile projectile1 = new Projectile();
                            (projectile1 = configureShot(unit.x - (projectile1.x = x), unit.y - unit.height / 2 - (projectile1.y = y), projectile1)).target = unit;
                            projectile1.frame = MathUtil.random(4);
                            projectiles.add(projectile1);
                        }
                        // Here spawnIndex rises only for non-null slots, so the aimed branch
                        // repeats on later volleys whenever null slots keep it below stage.size().
                        spawnIndex++;
                    }
                }
            } else {
                Projectile projectile2 = new Projectile();
                projectile2.x = x;
                projectile2.y = y;
                (projectile2 = configureShot(150 * facing + MathUtil.randomOffset(50), MathUtil.randomOffset(40), projectile2)).target = null;
                projectile2.frame = MathUtil.random(4);
                projectile2.duration += 5;
                projectiles.add(projectile2);
            }
        }
        if(step == 20) {
            // This is set one step after the last volley step, 18.
            gameState.triggered = true;
        }
        if(step >= stepLimit && projectiles.size() == 0) {
            finish();
        }
    }

    /**
     * Moves arrows, spawning effect 66 behind each on odd ages. At arrival it checks the tile
     * under the landing point, damages any target and removes the arrow. At step 10 it fires an
     * aimed volley topped up to five like updateProjectiles.
     */
    private void updateArrows() {
        int i;
        for(i = 0; i < projectiles.size(); i++) {
            Projectile projectile;
            (projectile = (Projectile)projectiles.get(i)).update();
            if(projectile.age % 2 == 1) {
                EffectSpawner.spawn((short)66, 0, projectile.x, projectile.y, layer, source);
            }
            if(projectile.age == projectile.duration) {
                int tile;
                // Effects 124 and 125 (the latter 8 pixels lower) appear only where
                // Config.tileMap.tileAt returns 0 or 2 at the landing point.
                if((tile = Config.tileMap.tileAt(projectile.x, projectile.y)) == 0 || tile == 2) {
                    EffectSpawner.spawn((short)124, 0, projectile.x, projectile.y, layer, source);
                    EffectSpawner.spawn((short)125, 0, projectile.x, projectile.y + 8, layer, source);
                }
                if(projectile.target != null) {
                    damageUnit(2, projectile.target);
                }
                projectiles.removeAt(i);
                i--;
            }
        }
        if(step == 10) {
            for(i = 0; i < stage.size(); i++) {
                EntityRef entityRef;
                Unit unit;
                if((entityRef = (EntityRef)stage.get(i)) != null && (unit = Unit.find((int)entityRef.type, entityRef.index)) != null) {
                    Projectile projectile1 = new Projectile();
                    (projectile1 = configureShot(unit.x - (projectile1.x = x), unit.y - unit.height / 2 - (projectile1.y = y), projectile1)).target = unit;
                    projectile1.frame = 1;
                    if(projectile1.duration < 3) {
                        projectile1.duration = 3;
                    }
                    projectiles.add(projectile1);
                }
                spawnIndex++;
            }
            for(i = spawnIndex; i < 5; i++) {
                Projectile projectile2 = new Projectile();
                projectile2.x = x;
                projectile2.y = y;
                (projectile2 = configureShot(MathUtil.randomBetween(60, 140), MathUtil.randomOffset(60), projectile2)).target = null;
                projectile2.frame = 1;
                if(projectile2.duration < 3) {
                    projectile2.duration = 3;
                }
                projectiles.add(projectile2);
            }
        }
        if(step >= stepLimit && projectiles.size() == 0) {
            finish();
        }
    }

    /**
     * Flies drops to arrival, where untargeted ones burst and disappear while targeted ones stop
     * and ride their target's mid height, then detonate on the target 6 ticks later. The volley
     * fires at step 11 from a point 30 ahead of gameState.
     */
    private void updateDrops() {
        int i;
        for(i = 0; i < projectiles.size(); i++) {
            Projectile projectile;
            (projectile = (Projectile)projectiles.get(i)).update();
            // Strictly greater means riding starts the tick after arrival; the arrival tick itself
            // is handled by the block further down.
            if(projectile.age > projectile.duration && projectile.target != null) {
                projectile.x = projectile.target.x;
                projectile.y = projectile.target.y - projectile.target.height / 2;
            }
            // With duration 8 a drop arrives at age 8, rides the target through ages 9 to 13 and
            // detonates at age 14. Only targeted drops reach this age, because untargeted ones are
            // removed at arrival.
            if(projectile.age > projectile.duration + 5) {
                EffectSpawner.spawn((short)123, 0, projectile.x, projectile.y, layer, source);
                damageUnit(2, projectile.target);
                projectiles.removeAt(i);
                i--;
            }
            if(projectile.age == projectile.duration) {
                if(projectile.target == null) {
                    EffectSpawner.spawn((short)123, 0, projectile.x, projectile.y, layer, source);
                    projectiles.removeAt(i);
                    i--;
                } else {
                    // stick to the target from now on
                    projectile.dx = 0;
                    projectile.dy = 0;
                    projectile.x = projectile.target.x;
                    projectile.y = projectile.target.y - projectile.target.height / 2;
                }
            }
        }
        // The volley needs side 1 alive and starts from gameState rather than the actor's x and y,
        // 10 above gameState's mid height. Aimed drops here get no 3-tick minimum duration.
        if(step == 11 && !isSideDead(1)) {
            for(i = 0; i < stage.size(); i++) {
                EntityRef entityRef;
                Unit unit;
                if((entityRef = (EntityRef)stage.get(i)) != null && (unit = Unit.find((int)entityRef.type, entityRef.index)) != null) {
                    Projectile projectile1 = new Projectile();
                    projectile1 = configureShot(unit.x - (projectile1.x = gameState.x + facing * 30), unit.y - unit.height / 2 - (projectile1.y = gameState.y - gameState.height / 2 - 10), projectile1);
                    projectile1.target = unit;
                    projectile1.frame = 1;
                    projectiles.add(projectile1);
                }
                spawnIndex++;
            }
            for(i = spawnIndex; i < 5; i++) {
                Projectile projectile1 = new Projectile();
                projectile1.x = gameState.x + facing * 30;
                projectile1.y = gameState.y - gameState.height / 2 - 10;
                projectile1 = configureShot(MathUtil.randomBetween(60, 140), MathUtil.randomOffset(60), projectile1);
                projectile1.target = null;
                // Untargeted filler drops use frame 0, while aimed ones use frame 1.
                projectile1.frame = 0;
                if(projectile1.duration < 3) {
                    projectile1.duration = 3;
                }
                projectiles.add(projectile1);
            }
        }
        if(step >= stepLimit && projectiles.size() == 0) {
            finish();
        }
    }

    /**
     * Hides gameState for steps 0 to 3, dashes next to the target at step 2 and strikes at step
     * 14. The saved position is stored but never restored in this method.
     */
    private void updateApproach() {
        if(step < 4) {
            gameState.hidden = true;
        } else {
            gameState.hidden = false;
        }
        if(step == 2 && !isSideDead(3)) {
            saveX = gameState.x;
            saveY = gameState.y;
            // With side 3 alive but side 2 dead, the position is saved but the boss stays put, and
            // effect 30 (parameter 140) still spawns wherever it stands.
            if(!isSideDead(2)) {
                gameState.x = target.x - facing * 30;
                gameState.y = target.y;
                x = gameState.x;
                y = gameState.y;
            }
            EffectSpawner.spawnWithParam((short)30, 0, x, y - gameState.height / 2 - 10, 140, layer, source);
        }
        if(step == 14) {
            EffectSpawner.spawn((short)123, 0, target.x + MathUtil.randomOffset(15), target.y - target.height / 2 - 15 + MathUtil.randomOffset(15), layer, source);
            damageUnit(2, target);
        }
        if(step >= stepLimit) {
            finish();
        }
    }

    /**
     * Flies one rocket that hits the target at age 10 and is removed at its life of 20. After each
     * update, vy drops by 1 per tick up to age 10 and by 2 per tick afterwards.
     */
    private void updateRockets() {
        int i;
        for(i = 0; i < projectiles.size(); i++) {
            Particle particle;
            (particle = (Particle)projectiles.get(i)).update();
            if(particle.age > 10) {
                particle.vy -= 2;
            } else {
                particle.vy--;
            }
            // The hit is skipped when side 2 is dead, which is also when the rocket aims at
            // originX/originY instead of the target.
            if(particle.age == 10 && !isSideDead(2)) {
                EffectSpawner.spawn((short)123, 0, target.x, target.y - target.height / 2, layer, source);
                damageUnit(2, target);
            }
            if(particle.age >= particle.life) {
                projectiles.remove(particle);
                i--;
            }
        }
        if(step == 10) {
            Particle particle1 = new Particle();
            int aimX = originX;
            int aimY = originY;
            if(!isSideDead(2)) {
                aimX = target.x;
                aimY = target.y - target.height / 2;
            }
            // The rocket starts 240 behind the aim point and 55 above it with vx 24 times facing;
            // if update() adds vx once per tick, 10 ticks cover those 240 pixels, matching the age
            // at which the hit lands.
            particle1.x = aimX - facing * 240;
            particle1.vx = 24 * facing;
            particle1.y = aimY - 55;
            particle1.vy = 9;
            particle1.image = layer;
            particle1.life = 20;
            projectiles.add(particle1);
        }
        if(step >= stepLimit && projectiles.size() == 0) {
            finish();
        }
    }

    /**
     * Ages particles by hand without moving them. At step 10 it nudges the actor and sets rate and
     * spread, it draws a spiral one point per step from step 11 on, and at step 20 it deals 1
     * damage to every resolved target.
     */
    private void updateRings() {
        for(int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle)projectiles.get(i);
            particle.age++;
            if(particle.age >= particle.life) {
                projectiles.removeAt(i);
                i--;
            }
        }
        if(step == 10) {
            // The actor moves 20 in the facing direction, plus a further 30 left when layer is 0.
            x += facing * 20;
            if(layer == 0) {
                x -= 30;
            }
            rate = 5;
            spread = facing * rate;
        }
        if(step > 10) {
            // spiral outwards, one point per step
            int angle = 360 - step % 12 * 30;
            int radius = 26 + step / 4 * 3;
            // saveX and saveY are reused as scratch for offsets still scaled by 1000; the
            // horizontal radius is two thirds of the vertical one, so radius 32 gives 21.
            saveX = MathUtil.cos(MathUtil.normalizeAngle(angle)) * ((radius << 1) / 3);
            saveY = MathUtil.sin(MathUtil.normalizeAngle(angle)) * radius;
            if(step < stepLimit) {
                Particle particle1;
                (particle1 = new Particle(x + saveX / 1000, y + saveY / 1000)).life = 12;
                projectiles.add(particle1);
            }
        }
        if(step == 20) {
            for(int j = 0; j < stage.size(); j++) {
                EntityRef entityRef;
                Unit unit;
                if((entityRef = (EntityRef)stage.get(j)) != null && (unit = Unit.find((int)entityRef.type, entityRef.index)) != null) {
                    damageUnit(1, unit);
                }
            }
        }
        if(step >= stepLimit && projectiles.size() == 0) {
            finish();
        }
    }

    /**
     * Drops a 6-tick particle at the actor every step before frameIndex, spawns effect 1 near the
     * origin with randomOffset(12) jitter exactly at frameIndex, and then only waits for the trail
     * to expire.
     */
    private void updateTrail() {
        for(int i = 0; i < projectiles.size(); i++) {
            Particle particle;
            (particle = (Particle)projectiles.get(i)).update();
            if(particle.age >= particle.life) {
                projectiles.removeAt(i);
                i--;
            }
        }
        if(step == frameIndex) {
            EffectSpawner.spawn((short)1, 0, originX + MathUtil.randomOffset(12), originY + MathUtil.randomOffset(12), layer, source);
        } else if(step < frameIndex) {
            Particle particle1;
            (particle1 = new Particle()).x = x;
            particle1.y = y;
            particle1.life = 6;
            projectiles.add(particle1);
        }
        if(step >= stepLimit && projectiles.size() == 0) {
            finish();
        }
    }

    /**
     * Lays a 5-tick particle at the actor on every step before stepLimit and spawns effect 25
     * variant 4 at the origin exactly at stepLimit. Ageing runs before spawning, so the last
     * particle expires 5 calls after it is laid, and finish() waits for that.
     */
    private void updateFlash() {
        for(int i = 0; i < projectiles.size(); i++) {
            Particle particle = (Particle)projectiles.get(i);
            particle.age++;
            if(particle.age >= particle.life) {
                projectiles.removeAt(i);
                i--;
            }
        }
        if(step < stepLimit) {
            Particle particle1;
            (particle1 = new Particle(x, y)).life = 5;
            projectiles.add(particle1);
        }
        if(step == stepLimit) {
            EffectSpawner.spawn((short)25, 4, originX, originY, layer, source);
        }
        if(step >= stepLimit && projectiles.size() == 0) {
            finish();
        }
    }

    /**
     * Steps the actor to 24 behind saveX on steps 2, 4 and 6, widens spread by 2 times facing from
     * step 7, and hits the target with effect 132 at step 8. Each step before stepLimit it also
     * spawns particles shaped by counts[step] and mode.
     */
    private void updateBlast() {
        if(step == 2 || step == 4 || step == 6) {
            x = saveX - facing * 24;
        }
        if(step >= 7 && spread <= 20) {
            spread += facing << 1;
        }
        if(step == 8) {
            damageUnit(2, target);
            EffectSpawner.spawnWithParam((short)132, (byte)mode, x + facing * 10, gameState.y - gameState.height / 2 - 5, 0, layer, source);
        }
        for(int i = 0; i < projectiles.size(); i++) {
            Particle particle;
            (particle = (Particle)projectiles.get(i)).update();
            // In mode 0 the kind 1 particle created when counts[step] is 2 switches to kind 0 at
            // age 2.
            if(mode == 0 && particle.age == 2) {
                particle.kind = 0;
            }
            if(particle.age >= particle.life) {
                projectiles.remove(particle);
                i--;
            }
        }
        // counts is indexed by step here, so it needs at least stepLimit entries.
        if(step < stepLimit) {
            int j;
            if(mode == 1) {
                // a vertical column of counts[step] + 1 particles, longer-lived towards the middle
                for(j = 0; j <= counts[step]; j++) {
                    Particle particle1;
                    (particle1 = new Particle()).x = x;
                    particle1.y = y - counts[step] * 10 + j * 20;
                    if(counts[step] >= 2) {
                        if(counts[step] == 2) {
                            if(j == 1) {
                                particle1.life = 4;
                            } else {
                                particle1.life = 2;
                            }
                        } else if(counts[step] == 3) {
                            if(j == 1 || j == 2) {
                                particle1.life = 4;
                            } else {
                                particle1.life = 2;
                            }
                        } else if(j == 2) {
                            particle1.life = 6;
                        } else if(j == 1 || j == 3) {
                            particle1.life = 4;
                        } else {
                            particle1.life = 2;
                        }
                    } else {
                        particle1.life = 2;
                    }
                    projectiles.add(particle1);
                }
            } else if(counts[step] == 2) {
                Particle particle2;
                (particle2 = new Particle()).x = x;
                particle2.y = y;
                particle2.kind = 1;
                particle2.life = 4;
                projectiles.add(particle2);
            }
        }
        if(step >= stepLimit && projectiles.size() == 0) {
            finish();
        }
    }

    /**
     * Flashes the screen every tick on steps 2 to 22, places the actor relative to the camera at
     * step 15, and bursts at gameState at step 22. On even steps 22 to 32 it strikes the stage
     * targets in order, or spawns a random burst ahead once they are used up.
     */
    private void updateFinale() {
        int variant;
        if(step >= 2 && step <= 22) {
            flashScreen(2, 5, 12, true);
        }
        if(step == 15) {
            int offsetX = gameState.x - EffectSpawner.focus.x;
            // The vertical offset of gameState from EffectSpawner.focus is halved, while the
            // horizontal one is used in full.
            int offsetY = (gameState.y - EffectSpawner.focus.y) / 2;
            x = com.silvershield.haitacVN.EffectPlayer.cameraX + 30 + MathUtil.randomOffset(10) + offsetX;
            y = com.silvershield.haitacVN.EffectPlayer.cameraY + MathUtil.randomOffset(10) + offsetY;
            saveX = x - 90 + MathUtil.randomOffset(10);
            saveY = y + MathUtil.randomOffset(10);
        }
        if(step == 22) {
            EffectSpawner.spawn((short)133, 0, gameState.x, gameState.y, layer, source);
            if(tag == 243) {
                EffectSpawner.spawn((short)113, 2, gameState.x, gameState.y, layer, source);
            }
            gameState.y += 3;
        }
        // variant is reset once per call, so once a target rolls 1 the remaining targets in that
        // volley also use variant 1.
        variant = 0;
        if(step >= 22 && step % 2 == 0 && step <= 32) {
            if(spawnIndex < stage.size()) {
                for(int i = 0; i < stage.size(); i++) {
                    // The entry is read at spawnIndex, not i, so the loop walks forward from
                    // wherever the previous volleys stopped, one entry per pass.
                    EntityRef entityRef = (EntityRef)stage.get(spawnIndex);
                    if(tag == 243 && MathUtil.random(2) == 0) {
                        variant = 1;
                    }
                    Unit unit;
                    if(entityRef != null && (unit = Unit.find((int)entityRef.type, entityRef.index)) != null) {
                        damageUnit(2, unit);
                        EffectSpawner.spawn((short)134, variant, unit.x, unit.y, layer, source);
                    }
                    spawnIndex++;
                }
            } else {
                if(tag == 243 && MathUtil.random(2) == 0) {
                    variant = 1;
                }
                // The fallback burst lands 110 to 140 right of gameState and 10 to 40 below it,
                // without facing applied.
                EffectSpawner.spawn((short)134, variant, gameState.x + MathUtil.randomBetween(110, 140), gameState.y + MathUtil.randomBetween(10, 40), layer, source);
            }
        }
        if(step >= stepLimit && projectiles.size() == 0) {
            finish();
        }
    }

}
