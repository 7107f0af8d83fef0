/*
 * Runs the frame-by-frame scripts of a boss's attack patterns, with one private update method per
 * pattern, all keyed on the inherited frame counter, endFrame and variant. Each method advances
 * its live projectiles and particles, drops expired ones, and spawns missiles, effects or hit
 * bursts on fixed frames. Targets come from walking SpawnList and resolving each entry with
 * Actor.find, skipping null entries and unresolved actors. The bullets, particles, spawnIndex and
 * target fields are shared by all patterns, and several patterns also write GameState flags.
 * Because events fire on exact frame numbers, the active method has to run on every tick, or the
 * events for skipped frames never happen.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

public final class BossController extends Actor2 {

    /**
     * Index of the next SpawnList entry for updateSpawnWave and updateRecovery. The methods here
     * only increment it, so once it reaches the list size both methods switch to random placements
     * around target.
     */
    private int spawnIndex;

    /**
     * Primary actor used for teleport destinations and for effect and hit positions. Most uses
     * come after an isTargetGone check, and updateDustCloud tests it for null instead.
     */
    private Actor target;

    // Projectiles / particles
    private EntityList bullets;
    private EntityList particles;

    /**
     * Opening barrage: it lets particles expire, gives every missile a trail, explodes missiles
     * whose age reaches life, and fires volleys at each resolved target. It also toggles the
     * GameState visibility flags and ends only after both lists are empty.
     */
    private void updateOpeningBarrage() {
        // Update particles
        for (int i = 0; i < particles.size(); i++) {
            final Particle p = (Particle) particles.get(i);
            p.update();
            if (p.age >= p.life) {
                particles.remove(p);
                i--;
            }
        }
        // Update bullets - spawn trail on each bullet
        for (int i = 0; i < bullets.size(); i++) {
            final Missile m = (Missile) bullets.get(i);
            m.update();
            // Spawn trail particle (type varies by variant)
            if (variant == 234 && !Game.lowFx) {
                Particle p2 = new Particle();
                p2.x = m.x;
                p2.y = m.y;
                p2.life = 3;
                p2.frame = 1;
                particles.add(p2);
            }
            Particle pT = new Particle();
            pT.x = m.x;
            pT.y = m.y;
            pT.vx = 0;
            pT.vy = -MathUtil.randomBetween(1, 3);
            pT.life = MathUtil.randomBetween(3, 6);
            particles.add(pT);
            // Expiry makes the missile explode at its last position. The screen shakes,
            // Collision.hitRadius gets a random value from randomBetween(6, 12), and three effects
            // spawn there before the missile is removed.
            if (m.age >= m.life) {
                shakeScreen(5, 6, 12, true);
                Collision.hitRadius = (MathUtil.randomBetween(6, 12));
                EffectSpawner.spawn((short) 18,0, m.x, m.y, side, owner);
                EffectSpawner.spawn((short) 63,0, m.x, m.y, side, owner);
                EffectSpawner.spawn((short) 110,0, m.x, m.y, side, owner);
                bullets.remove(m);
                i--;
            }
        }
        // Embers around the caster during the first frames
        if (frame <= 5) {
            if (MathUtil.randomInt(3) == 0) {
                Particle ember = new Particle();
                ember.x = x + MathUtil.randomOffset(15);
                ember.y = y + MathUtil.randomInt(20);
                ember.vx = MathUtil.randomOffset(3);
                ember.vy = -MathUtil.randomBetween(3, 7);
                ember.life = MathUtil.randomBetween(6, 10);
                particles.add(ember);
            }
        }
        // The GameState flags change on three frames, each only while isTargetGone(1) is false:
        // onGround clears at frame 8, hidden is set at frame 10, and frame 26 restores both and
        // zeroes offset. If the target is gone at frame 26, the flags keep the values set earlier.
        if (frame == 8 && !isTargetGone(1)) {
            GameState.onGround = false;
        }
        if (frame == 10 && !isTargetGone(1)) {
            GameState.hidden = true;
        }
        // Release bullets toward every target
        if (frame == 15 || frame == 20 || ((frame == 12 || frame == 17) && variant == 234 && !Game.lowFx)) {
            // The volley origin sits behind the caster against its facing and 160 in the negative
            // y direction, both with jitter. For example, x=100 and facing=1 give ox = 60 ± the
            // randomOffset(30) value.
            int ox = x - facing * 40 + MathUtil.randomOffset(30);
            int oy = y - 160 + MathUtil.randomOffset(20);
            // Fire spread of bullets toward all skill targets
            for (int k = 0; k < SpawnList.size(); k++) {
                final SpawnEntry skill = (SpawnEntry) SpawnList.get(k);
                if (skill == null) {
                    continue;
                }
                final Actor actor = Actor.find((int) skill.kind, skill.index);
                if (actor == null) {
                    continue;
                }
                Missile b = new Missile();
                int rx = MathUtil.randomOffset(15);
                int ry = MathUtil.randomOffset(10);
                // aimMissile gets the delta from the origin to a jittered point on the target,
                // plus the absolute origin and destination. Its return value replaces b before b
                // is stored.
                b = aimMissile(actor.x + rx - ox, actor.y + ry - oy, b, ox, oy, actor.x + rx, actor.y + ry);
                bullets.add(b);
            }
        }
        if (frame == 26 && !isTargetGone(1)) {
            GameState.offset = 0;
            GameState.hidden = false;
            GameState.onGround = true;
        }
        // End condition
        if (frame >= endFrame && bullets.size() == 0 && particles.size() == 0) {
            finish();
        }
    }

    /**
     * A lighter barrage than updateMidBarrage's opening counterpart: it has one volley at frame
     * 15, visibility changes at frames 9, 11 and 18, embers through frame 7 when randomInt(4)
     * returns 0, and a single effect with a smaller shake when a missile expires.
     */
    private void updateMidBarrage() {
        // Update particle
        for (int k2 = 0; k2 < particles.size(); k2++) {
            Particle k2Part = (Particle) particles.get(k2);
            k2Part.update();
            if (k2Part.age >= k2Part.life) {
                particles.remove(k2Part);
                k2--;
            }
        }
        // Update bullets
        for (int i = 0; i < bullets.size(); i++) {
            Missile b = (Missile) bullets.get(i);
            b.update();
            // Spawn trail particle
            Particle p2 = new Particle();
            p2.x = b.x;
            p2.y = b.y;
            p2.vx = 0;
            p2.vy = -MathUtil.randomBetween(1, 3);
            p2.life = MathUtil.randomBetween(3, 6);
            particles.add(p2);
            if (b.age >= b.life) {
                shakeScreen(5, 5, 10, false);
                EffectSpawner.spawn((short) 18,0, b.x, b.y, side, owner);
                bullets.remove(b);
                i--;
            }
        }
        // Trail particles from frame
        if (frame <= 7) {
            if (MathUtil.randomInt(4) == 0) {
                Particle p3 = new Particle();
                p3.x = x + MathUtil.randomOffset(15);
                p3.y = y + MathUtil.randomInt(20);
                p3.vx = MathUtil.randomOffset(3);
                p3.vy = -MathUtil.randomBetween(3, 7);
                p3.life = MathUtil.randomBetween(6, 10);
                particles.add(p3);
            }
        }
        if (frame == 9 && !isTargetGone(1)) {
            GameState.onGround = false;
        }
        if (frame == 11 && !isTargetGone(1)) {
            GameState.hidden = true;
        }
        // Fire bullets toward targets
        if (frame == 15) {
            // Only the vertical origin is computed here. The horizontal origin is each actor's own
            // x, so the x delta given to aimMissile reduces to rx: actor.x=200 with rx=-5 gives a
            // delta of -5. Each missile starts at the caster's y minus 160 and travels mostly
            // along y toward its target.
            int oy = y - 160 + MathUtil.randomOffset(20);
            for (int k = 0; k < SpawnList.size(); k++) {
                final SpawnEntry skill = (SpawnEntry) SpawnList.get(k);
                if (skill == null) {
                    continue;
                }
                final Actor actor = Actor.find((int) skill.kind, skill.index);
                if (actor == null) {
                    continue;
                }
                Missile b = new Missile();
                int rx = MathUtil.randomOffset(15);
                int ry = MathUtil.randomOffset(10);
                b = aimMissile(actor.x + rx - actor.x, actor.y + ry - oy, b, actor.x, oy, actor.x + rx, actor.y + ry);
                bullets.add(b);
            }
        }
        if (frame == 18 && !isTargetGone(1)) {
            GameState.offset = 0;
            GameState.hidden = false;
            GameState.onGround = true;
        }
        // End condition
        if (frame >= endFrame && bullets.size() == 0 && particles.size() == 0) {
            finish();
        }
    }

    /**
     * Particles here do not call update. Their age is raised by hand, and they are removed once
     * age/2 reaches Settings.maxLife, with integer division. For example, a maxLife of 5 removes a
     * particle at age 10.
     */
    private void updateHomingBarrage() {
        for (int k5 = 0; k5 < particles.size(); k5++) {
            Particle k5Part = (Particle) particles.get(k5);
            k5Part.age++;
            if (k5Part.age / 2 >= Settings.maxLife) {
                particles.remove(k5Part);
                k5--;
            }
        }
        // Update bullets
        for (int i = 0; i < bullets.size(); i++) {
            Missile bTyped = (Missile) bullets.get(i);
            bTyped.update();
            // Bullet trail (each 2 frames)
            if (frame % 2 == 0) {
                Particle p4 = new Particle();
                p4.x = bTyped.x;
                p4.y = bTyped.y;
                particles.add(p4);
            }
            // Bullet arrival
            if (bTyped.age == bTyped.life) {
                EffectSpawner.spawn((short) 18,0, bTyped.x, bTyped.y, side, owner);
                bullets.remove(bTyped);
                i--;
            }
        }
        // Fire missiles at every target on frame 8
        if (frame == 8) {
            for (int bk = 0; bk < SpawnList.size(); bk++) {
                final SpawnEntry sb = (SpawnEntry) SpawnList.get(bk);
                if (sb == null) {
                    continue;
                }
                final Actor tb = Actor.find((int) sb.kind, sb.index);
                if (tb == null) {
                    continue;
                }
                Missile bMissile = new Missile();
                bMissile = aimMissile(tb.x - x, (tb.y - tb.height / 2) - y,
                        bMissile, x, y, tb.x, tb.y - tb.height / 2);
                bullets.add(bMissile);
            }
        }
        // End condition — wait for bullets to travel
        if (frame >= endFrame && bullets.size() == 0 && particles.size() == 0) {
            finish();
        }
    }

    /**
     * Frame 3 places an effect beside the caster, 20 to the left for side 0 and 20 to the right
     * for any other side, at GameState's mid-height. The end frame sets shotFired if the target
     * remains, spawns a jittered effect at the anchor point and finishes.
     */
    private void updateWarningShots() {
        if (frame == 3 && !isTargetGone(1)) {
            int beamDir = side == 0 ? -20 : 20;
            EffectSpawner.spawn((short) 72,2, x + beamDir, GameState.y - GameState.height / 2, side, owner);
        }

        if (frame >= endFrame) {
            if (!isTargetGone(1)) {
                GameState.shotFired = true;
            }
            EffectSpawner.spawn((short) 1,0,
                    anchorX + MathUtil.randomOffset(15),
                    anchorY + MathUtil.randomOffset(15),
                    side, owner);
            finish();
        }
    }

    /**
     * At frame 16, every resolved target gets two effects and a hit burst. The method then sets
     * Collision.hitRadius to 10 and moves GameState.y by 4 if the target still exists. It finishes
     * at endFrame without waiting for any list.
     */
    private void updateTileBlink() {
        // Strike every target on frame 16
        if (frame == 16) {
            for (int fb = 0; fb < SpawnList.size(); fb++) {
                final SpawnEntry sb = (SpawnEntry) SpawnList.get(fb);
                if (sb == null) {
                    continue;
                }
                final Actor tb = Actor.find((int) sb.kind, sb.index);
                if (tb == null) {
                    continue;
                }
                EffectSpawner.spawn((short) 63,0, tb.x, tb.y, side, owner);
                EffectSpawner.spawn((short) 59,0, tb.x, tb.y, side, owner);
                spawnHitBurst(1, tb);
            }
            Collision.hitRadius = (10);
            if (!isTargetGone(1)) {
                GameState.y = GameState.y + 4;
            }
        }
        // End condition
        if (frame >= endFrame) {
            finish();
        }
    }

    /**
     * Nothing happens before endFrame. On that tick, finish runs first, and then each resolved
     * target gets an effect and a hit burst in the same call.
     */
    private void updateTileSparks() {
        if (frame >= endFrame) {
            finish();
            // Effect and hit on every target
            for (int etss = 0; etss < SpawnList.size(); etss++) {
                final SpawnEntry setss = (SpawnEntry) SpawnList.get(etss);
                if (setss == null) {
                    continue;
                }
                final Actor ttss = Actor.find((int) setss.kind, setss.index);
                if (ttss == null) {
                    continue;
                }
                // The effect's height is jittered from the target's base, with division done
                // first. A height of 70 gives 70/4*3 = 51, so the effect lands up to 51 plus 10
                // below ttss.y, never less than 10 below it.
                EffectSpawner.spawn((short) 4,0, ttss.x + MathUtil.randomOffset(15),
                        ttss.y - MathUtil.randomBetween(0, ttss.height / 4 * 3) - 10, side, owner);
                spawnHitBurst(1, ttss);
            }
            return;
        }
    }

    /**
     * Movement pattern: it moves GameState behind the target at frame 9, unhides it at frame 12,
     * lands the strike at frame 15 and unhides again at the end.
     */
    private void updateHeroMovement() {
        // Update particles
        for (int k = 0; k < particles.size(); k++) {
            Particle p = (Particle) particles.get(k);
            p.update();
            if (p.age >= p.life) {
                // Expired entries are removed by index with removeAt here. The k-- adjustment
                // keeps the shifted element from being skipped, as in the other loops.
                particles.removeAt(k);
                k--;
            }
        }
        // Update bullets
        for (int k = 0; k < bullets.size(); k++) {
            Missile bt = (Missile) bullets.get(k);
            bt.update();
            // Trail particles
            if (bt.age % 2 == 0) {
                Particle pt = new Particle(bt.x, bt.y);
                pt.life = 4;
                particles.add(pt);
            }
            // Remove expired bullets
            if (bt.age >= bt.life) {
                bullets.removeAt(k);
                k--;
            }
        }
        // Movement teleport at frame 9
        if (frame == 9 && !isTargetGone(2)) {
            if (variant == 235 && !Game.lowFx) {
                // This is the jump's displacement. target.x=300, facing=1 and GameState.x=100 give
                // 300-48-100 = 152, which becomes 1520 after scaling.
                final int cameraOffsetX = target.x - facing * 48 - GameState.x;
                final int cameraOffsetY = target.y - GameState.y;
                Missile bullet = new Missile(GameState.x * 10, GameState.y * 10);
                aimMissile(
                        cameraOffsetX * 10,
                        cameraOffsetY * 10,
                        bullet,
                        GameState.x * 10,
                        GameState.y * 10,
                        (target.x - 48 * facing) * 10,
                        target.y);
                bullets.add(bullet);
            }

            // Teleport behind the target
            GameState.x = target.x - facing * 48;
            GameState.y = target.y;
        }
        if (frame == 12 && !isTargetGone(1)) {
            GameState.hidden = false;
        }
        // With more than one spawn entry, each resolved actor gets four effects and a hit burst,
        // and each actor is passed as the effect owner. With one entry or none, the effects
        // cluster on target, and owner is passed instead. The closing spawnHitBurst(2, target)
        // sits outside the isTargetGone(2) check.
        if (frame == 15) {
            if (!isTargetGone(2)) {
                shakeScreen(10, 5, 10, true);
                if (SpawnList.size() > 1) {
                    for (int k = 0; k < SpawnList.size(); k++) {
                        final SpawnEntry sk = (SpawnEntry) SpawnList.get(k);
                        if (sk == null) {
                            continue;
                        }
                        final Actor tk = Actor.find((int) sk.kind, sk.index);
                        if (tk == null) {
                            continue;
                        }
                        EffectSpawner.spawn((short) 63,0, tk.x + 10, tk.y, side, tk);
                        EffectSpawner.spawn((short) 98,0, tk.x, tk.y + 5, side, tk);
                        EffectSpawner.spawn((short) 110,0, tk.x, tk.y + 5, side, tk);
                        EffectSpawner.spawn((short) 108,5, tk.x, tk.y - tk.height / 2, side, tk);
                        spawnHitBurst(1, tk);
                    }
                } else {
                    EffectSpawner.spawn((short) 63,0, target.x, target.y, side, owner);
                    EffectSpawner.spawn((short) 63,0, target.x - 10, target.y, side, owner);
                    EffectSpawner.spawn((short) 63,0, target.x + 10, target.y, side, owner);
                    EffectSpawner.spawn((short) 98,0, target.x, target.y + 5, side, owner);
                    EffectSpawner.spawn((short) 59,0, target.x, target.y + 5, side, owner);
                    EffectSpawner.spawn((short) 110,0, target.x, target.y + 5, side, owner);
                    EffectSpawner.spawn((short) 108,5, target.x, target.y - target.height / 2, side, owner);
                }
                if (variant == 235 && !Game.lowFx) {
                    EffectSpawner.spawn((short) 54,10, target.x, target.y, side, owner);
                }
            }
            spawnHitBurst(2, target);
        }
        // End condition
        if (frame >= endFrame) {
            if (!isTargetGone(1)) {
                GameState.hidden = false;
            }
            finish();
        }
    }

    /**
     * Particles for this pattern are stored in bullets. One is emitted on each even frame up to
     * endFrame-3: endFrame=20 makes frame 16 the last emission.
     */
    private void updateBombardment() {
        if (frame % 2 == 0 && frame <= endFrame - 3) {
            Particle pb = new Particle(x + MathUtil.randomOffset(10), y + 10 + MathUtil.randomOffset(10));
            pb.vx = MathUtil.randomOffset(3);
            pb.vy = -MathUtil.randomBetween(3, 5);
            pb.life = MathUtil.randomBetween(10, 14);
            bullets.add(pb);
        }
        // End condition
        if (frame >= endFrame && bullets.size() == 0) {
            finish();
        }
        // Update particles
        for (int k = 0; k < bullets.size(); k++) {
            Particle mb = (Particle) bullets.get(k);
            mb.update();
            if (mb.age >= mb.life) {
                bullets.remove(mb);
                k--;
            }
        }
        // The frame-13 effect at GameState's mid-height uses depth 1, or 11 for variant 236 when
        // lowFx is off.
        if (frame == 13 && !isTargetGone(1)) {
            int depth = 1;
            if (variant == 236 && !Game.lowFx) {
                depth = 11;
            }
            EffectSpawner.spawn((short) 54,depth, GameState.x, GameState.y - GameState.height / 2, side, owner);
        }
        // Hit FX on skills
        if (frame == 15) {
            for (int h = 0; h < SpawnList.size(); h++) {
                final SpawnEntry skh = (SpawnEntry) SpawnList.get(h);
                if (skh == null) {
                    continue;
                }
                final Actor tkh = Actor.find((int) skh.kind, skh.index);
                if (tkh == null) {
                    continue;
                }
                EffectSpawner.spawn((short) 63,0, target.x, target.y, side, owner);
                EffectSpawner.spawn((short) 99,0, tkh.x, tkh.y, side, owner);
                EffectSpawner.spawn((short) 59,0, tkh.x, tkh.y, side, owner);
                spawnHitBurst(1, tkh);
            }
        }
    }

    /**
     * Frame 5 hits the target at mid-height if it remains, frame 8 zeroes beamLength, and the
     * method finishes at endFrame.
     */
    private void updateHeroFire() {
        if (frame == 5 && !isTargetGone(2)) {
            EffectSpawner.spawn((short) 57,0, target.x, target.y - target.height / 2, side, owner);
            spawnHitBurst(1, target);
        }
        if (frame == 8) {
            beamLength = 0;
        }
        if (frame >= endFrame) {
            finish();
        }
    }

    /**
     * After frame 10, a wave fires on every third frame (12, 15, 18, ...). Each wave takes the
     * next SpawnList entry, and a null entry or unresolved actor still uses up its wave. Once the
     * entries are used, each wave places an effect within ±160/±80 of target when randomInt(2)
     * returns 0. Every wave shakes the screen.
     */
    private void updateSpawnWave() {
        // Spawn multiple wave objects with short intervals
        if (frame > 10 && frame % 3 == 0) {
            int waveDepth = 0;
            // Variant 240 sets the wave effect's depth to 1 instead of 0.
            if (variant == 240) {
                waveDepth = 1;
            }
            // One target per wave, then random spots around the target
            if (spawnIndex < SpawnList.size()) {
                SpawnEntry sw = (SpawnEntry) SpawnList.get(spawnIndex);
                spawnIndex++;
                if (sw != null) {
                    Actor tw = Actor.find((int) sw.kind, sw.index);
                    if (tw != null) {
                        EffectSpawner.spawn((short) 113,waveDepth, tw.x, tw.y, side, owner);
                        spawnHitBurst(2, tw);
                    }
                }
            } else {
                if (MathUtil.randomInt(2) == 0) {
                    EffectSpawner.spawn((short) 113,waveDepth,
                            target.x + MathUtil.randomOffset(160),
                            target.y + MathUtil.randomOffset(80), side, owner);
                }
            }
            shakeScreen(3, 5, 10, false);
        }
        if (frame >= endFrame) {
            finish();
        }
    }

    /**
     * The early return at endFrame means the final tick spawns no sparkles. Before that, every
     * fourth frame gives each resolved target a hit burst, plus a jittered effect at mid-height
     * while isTargetGone(2) is false.
     */
    private void updateSparkle() {
        if (frame >= endFrame) {
            finish();
            return;
        }
        if (frame % 4 == 0) {
            for (int s = 0; s < SpawnList.size(); s++) {
                final SpawnEntry ss = (SpawnEntry) SpawnList.get(s);
                if (ss == null) {
                    continue;
                }
                final Actor ts = Actor.find((int) ss.kind, ss.index);
                if (ts == null) {
                    continue;
                }
                spawnHitBurst(1, ts);
                // Sparkle burst effect
                if (!isTargetGone(2)) {
                    EffectSpawner.spawn((short) 1,0,
                            ts.x + MathUtil.randomOffset(10),
                            ts.y - ts.height / 2 + MathUtil.randomOffset(10),
                            side, owner);
                }
            }
        }
    }

    /**
     * Each missile raises its arrival effect and a hit burst on its own target on the exact tick
     * its age equals life. It stays in the list for six more ticks, and the pattern finishes only
     * after every missile is gone.
     */
    private void updateTrailingShots() {
        // Update missiles — each hits after missile travel delay
        for (int sa = 0; sa < bullets.size(); sa++) {
            Missile sam = (Missile) bullets.get(sa);
            sam.update();
            // Arrival FX
            if (sam.age == sam.life) {
                EffectSpawner.spawn((short) 1,0, sam.x + MathUtil.randomOffset(10), sam.y + MathUtil.randomOffset(10), side, owner);
                spawnHitBurst(1, sam.target);
            }
            if (sam.age >= sam.life + 6) {
                bullets.remove(sam);
                sa--;
            }
        }
        // Fire Missiles at frame 2
        if (frame == 2) {
            for (int sak = 0; sak < SpawnList.size(); sak++) {
                final SpawnEntry sas = (SpawnEntry) SpawnList.get(sak);
                if (sas == null) {
                    continue;
                }
                final Actor tas = Actor.find((int) sas.kind, sas.index);
                if (tas == null) {
                    continue;
                }
                Missile sams = new Missile();
                sams.x = x;
                sams.y = y;
                sams = aimMissile(tas.x - sams.x, (tas.y - tas.height / 2) - sams.y, sams);
                sams.target = tas;
                sams.dir = 0;
                // dir is 2 when the target lies to the right of the caster (larger x), and 0
                // otherwise.
                if (x < tas.x) {
                    sams.dir = 2;
                }
                bullets.add(sams);
            }
        }
        // End condition
        if (frame >= endFrame) {
            if (bullets.size() == 0) {
                finish();
            }
        }
    }

    /**
     * While the target exists, GameState.drift equals speed*facing on frames 4 to 10 inclusive and
     * is zeroed on all other frames. At endFrame, a marker effect appears at the target's
     * mid-height, raised by its offset.
     */
    private void updateTargetMarker() {
        if (!isTargetGone(1)) {
            if (frame >= 4 && frame <= 10) {
                GameState.drift = (speed * facing);
            } else {
                GameState.drift = (0);
            }
        }
        if (frame >= endFrame) {
            if (!isTargetGone(2)) {
                EffectSpawner.spawn((short) 10,0, target.x, target.y - target.offset - target.height / 2, side, owner);
            }
            finish();
        }
    }

    /**
     * Dust particles live in bullets, and their frame is recomputed on each tick from age.
     */
    private void updateDustCloud() {
        for (int pw = 0; pw < bullets.size(); pw++) {
            Particle pwp = (Particle) bullets.get(pw);
            pwp.update();
            // Fade in, hold, fade out
            if (pwp.age < 4) {
                pwp.frame = pwp.age / 2;
            } else if (pwp.age >= 4 && pwp.age <= pwp.life - 2) {
                pwp.frame = (2);
            } else {
                pwp.frame = pwp.life - pwp.age;
            }
            if (pwp.age >= pwp.life) {
                bullets.removeAt(pw);
                pw--;
            }
        }
        // Spawn particles at frame 2
        if (frame == 2) {
            for (int pb = 0; pb < SpawnList.size(); pb++) {
                final SpawnEntry spb = (SpawnEntry) SpawnList.get(pb);
                if (spb == null) {
                    continue;
                }
                final Actor tpb = Actor.find((int) spb.kind, spb.index);
                if (tpb == null) {
                    continue;
                }
                Particle pwInit = new Particle();
                pwInit.x = tpb.x;
                pwInit.y = tpb.y + 4;
                pwInit.life = 30 + MathUtil.randomInt(12);
                EffectSpawner.spawn((short) 10,0, tpb.x, tpb.y - tpb.offset - tpb.height / 2, side, owner);
                bullets.add(pwInit);
            }
            // Extra particles around the target
            if (target != null) {
                for (int p = 0; p < 4; p++) {
                    Particle pwe = new Particle();
                    pwe.x = (target.x + MathUtil.randomOffset(160));
                    pwe.y = (target.y + 4 + MathUtil.randomOffset(80));
                    pwe.life = (30 + MathUtil.randomInt(12));
                    bullets.add(pwe);
                }
            }
        }
        // End condition
        if (frame >= endFrame) {
            if (bullets.size() == 0) {
                finish();
            }
        }
    }

    /**
     * Beam sweep: beamLength is set to facing*speed at frame 10 if the target remains, and four
     * beams fire at frame 15 whose far end is x + beamLength*20. For example, speed 5 and facing
     * -1 end each beam at x-100.
     */
    private void updateBeamSweep() {
        if (frame == 10 && !isTargetGone(2)) {
            beamLength = (facing * speed);
        }
        // Fire beams at frame 15
        if (frame == 15) {
            // Four stacked beams from the caster
            EffectSpawner.spawn((short) 62,0, x, y - 30, x + beamLength * 20, y - 30, side, owner);
            EffectSpawner.spawn((short) 62,0, x + 10 * facing, y - 20, x + beamLength * 20, y - 20, side, owner);
            EffectSpawner.spawn((short) 62,0, x + 20 * facing, y - 10, x + beamLength * 20, y - 10, side, owner);
            EffectSpawner.spawn((short) 62,0, x + 30 * facing, y, x + beamLength * 20, y, side, owner);
        }
        // Beam state workflow
        if (frame < 10) {
            this.phase = (-1);
        } else if (frame < 14) {
            this.phase = (0);
        } else if (frame < 30) {
            this.phase = (1);
        } else if (frame < 35) {
            this.phase = (2);
        }
        // End condition
        if (frame >= endFrame) {
            finish();
            for (int b = 0; b < SpawnList.size(); b++) {
                final SpawnEntry sb = (SpawnEntry) SpawnList.get(b);
                if (sb == null) {
                    continue;
                }
                final Actor tb = Actor.find((int) sb.kind, sb.index);
                if (tb == null) {
                    continue;
                }
                spawnHitBurst(2, tb);
            }
            return;
        }
    }

    /**
     * Death pattern: it hides GameState on frames 2 through 25 and shows it otherwise. It launches
     * a single particle at the target on frame 4 and hits the target when that particle's age
     * reaches 10.
     */
    private void updateHeroDeath() {
        // Hide GameState during frames 2-25.
        if (frame > 1 && frame < 26) {
            GameState.hidden = true;
        } else {
            GameState.hidden = false;
        }
        // Update particles
        for (int d = 0; d < particles.size(); d++) {
            Particle pd = (Particle) particles.get(d);
            pd.update();
            // During phase 1, each particle's frame is rerolled with randomInt(2) on every tick.
            if (this.phase == 1) {
                pd.frame = MathUtil.randomInt(2);
            }
            if (pd.age >= pd.life) {
                particles.remove(pd);
                d--;
            }
        }
        // Update bullets
        for (int db = 0; db < bullets.size(); db++) {
            Particle pb = (Particle) bullets.get(db);
            pb.update();
            // Variant 241 leaves a trail from the launched particle. Phase 1 adds two drifting
            // particles with life 10 near the particle's next position, and other phases add one
            // static particle with life 3.
            if (variant == 241) {
                Particle pt2 = new Particle(pb.x, pb.y);
                if (this.phase == 1) {
                    pt2.x = pb.x + pb.vx + MathUtil.randomOffset(5);
                    pt2.y = pb.y + pb.vy + 5 + MathUtil.randomOffset(15);
                    pt2.life = 10;
                    pt2.vx = MathUtil.randomOffset(2);
                    pt2.vy = -MathUtil.randomSpan(2, 5);
                    Particle pt3 = new Particle(pb.x + pb.vx + MathUtil.randomOffset(5),
                            pb.y + pb.vy + 5 + MathUtil.randomOffset(15));
                    pt3.life = 10;
                    pt3.vx = MathUtil.randomOffset(2);
                    pt3.vy = -MathUtil.randomSpan(2, 5);
                    particles.add(pt3);
                } else {
                    pt2.life = 3;
                    pt2.frame = MathUtil.randomInt(3);
                }
                particles.add(pt2);
            }
            // Adjust velocity (gravity-like effect).
            if (pb.age > 10) {
                pb.vy = pb.vy - 2;
            } else {
                pb.vy = pb.vy - 1;
            }
            // Hit FX on the target at age 10.
            if (pb.age == 10) {
                if (!isTargetGone(2)) {
                    if (this.phase == 1) {
                        EffectSpawner.spawn((short) 118,0, target.x, target.y - target.height / 2, side, owner);
                        EffectSpawner.spawn((short) 54,0, target.x, target.y - target.height / 2, side, owner);
                    } else {
                    EffectSpawner.spawn((short) 1,0, target.x, target.y - target.height / 2, side, owner);
                    }
                    spawnHitBurst(2, target);
                }
            }
            if (pb.age >= pb.life) {
                bullets.remove(pb);
                db--;
            }
        }
        // Launch one particle toward the target at frame 4.
        if (frame == 4) {
            // The launch aims at the target's mid-height, or at the anchor point if the target is
            // gone. It starts 240 behind that point against facing and 55 lower in y. For example,
            // targetX=500 with facing=1 starts at x=260 with vx=24.
            Particle pb = new Particle();
            int targetX = anchorX;
            int targetY = anchorY;
            if (!isTargetGone(2)) {
                targetX = target.x;
                targetY = target.y - target.height / 2;
            }
            pb.x = targetX - facing * 240;
            pb.vx = 24 * facing;
            pb.y = targetY - 55;
            pb.vy = 9;
            pb.side = side;
            pb.life = 20;
            bullets.add(pb);
        }
        if (frame >= endFrame) {
            if (bullets.size() == 0) {
                finish();
            }
        }
    }

    /**
     * Orb positions are stored at 10 times world scale, and velocities range over ±30 at that
     * scale. Orbs spawn on even frames strictly between 10 and endFrame.
     */
    private void updateRecovery() {
        // Update projectiles
        for (int sr = 0; sr < bullets.size(); sr++) {
            Particle srp = (Particle) bullets.get(sr);
            srp.update();
            if (srp.age >= srp.life) {
                bullets.removeAt(sr);
                sr--;
            }
        }
        // Spawn orbs at skill positions, then around the target.
        if (frame > 10 && frame < endFrame && frame % 2 == 0) {
            // While spawnIndex is below the list size, this branch gives resolved entries an orb,
            // a marker effect and a hit burst, and advances spawnIndex once per inner iteration.
            if (spawnIndex < SpawnList.size()) {
                for (int slk = 0; slk < SpawnList.size(); slk++) {
                    final SpawnEntry ssr = (SpawnEntry) SpawnList.get(spawnIndex);
                    final Actor tsr = ssr == null ? null : Actor.find((int) ssr.kind, ssr.index);
                    if (tsr != null) {
                        Particle psrOrb = new Particle();
                        psrOrb.x = tsr.x * 10;
                        psrOrb.y = (tsr.y + 4) * 10;
                        psrOrb.vx = MathUtil.randomOffset(30);
                        psrOrb.vy = MathUtil.randomOffset(30);
                        psrOrb.life = 15 + MathUtil.randomInt(6);
                        EffectSpawner.spawn((short) 10,0, tsr.x, tsr.y - tsr.offset - tsr.height / 2, side, owner);
                        spawnHitBurst(2, tsr);
                        bullets.add(psrOrb);
                    }
                    spawnIndex++;
                }
            } else {
                // Orbs around the target
                Particle psre = new Particle();
                psre.x = ((target.x + MathUtil.randomOffset(100)) * 10);
                psre.y = ((target.y + MathUtil.randomOffset(80)) * 10);
                psre.vx = MathUtil.randomOffset(30);
                psre.vy = MathUtil.randomOffset(30);
                psre.life = (10 + MathUtil.randomInt(6));
                bullets.add(psre);
            }
        }
        // End condition
        if (frame >= endFrame) {
            if (bullets.size() == 0) {
                finish();
            }
        }
    }

}
