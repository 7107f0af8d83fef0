/*
 * Runs a boss's attacks one frame at a time: each private update method reads the inherited phase
 * counter and ages and prunes the shared projectiles and effects lists. It spawns new entries on
 * particular phase values, plays effects through EffectPlayer, and calls endAttack once phase
 * reaches endPhase and the lists that attack waits on are empty. The projectiles list holds
 * Projectile objects in some attacks and Particle objects in others, so its entries may only be
 * cast by the attack that filled it. Several attacks also set the player's liftHeight, held and
 * canAct fields when isSideReady(1) is false, and clear them again at a later phase.
 */
package game4;

import game4.com.silvershield.haitacVN.Game;
import game4.com.silvershield.haitacVN.ObjectList;

/** Boss attack sequences: each update method advances one attack by a single frame. */
public final class BossController extends ActorBase {

    /**
     * Number of extra bombs dropped around the player at phase 20 of updateTurrets; each one waits
     * 3 frames longer than the one before it.
     */
    private static final int MAX_DISTRACTING_WALRUSES = 5;

    /**
     * Actor whose position feeds the focus point and which receives bursts; it is read without a
     * null check in every attack that uses it.
     */
    private Actor target;
    /**
     * Moving objects for the current attack. Each update method removes an entry once its age or
     * travel time is reached, and some attacks only end after this list is empty.
     */
    private ObjectList projectiles;
    /**
     * Short-lived visual particles such as trails, sparks and smoke. Most attacks wait for this
     * list to empty before ending, so the particles' lifetimes delay the end of the attack.
     */
    private ObjectList effects;

    /** Ages the trail particles and moves the projectiles, leaving a trail behind each one
     *  and playing its impact effect when it arrives. */
    private void updateShots() {
        int i;
        Particle spark;
        // Removing at i shifts the next entry down into slot i, so the i-- makes the loop check
        // that entry instead of skipping it.
        for (i = 0; i < this.effects.size(); i++) {
            spark = (Particle) this.effects.get(i);
            spark.age++;
            if (spark.age >= spark.lifetime) {
                this.effects.removeAt(i);
                i--;
            }
        }
        // Particles are aged first, so a trail added below starts this frame at age 0 and lasts 5
        // more frames.
        for (i = 0; i < this.projectiles.size(); i++) {
            Projectile shot = (Projectile) this.projectiles.get(i);
            shot.update();
            if (shot.elapsed >= shot.travelTime) {
                EffectPlayer.play((short) 25, 4, shot.x, shot.y, (byte) shot.kind, this.layer);
                this.projectiles.removeAt(i);
                i--;
            } else {
                // A shot still in flight adds one trail particle on every frame. Because of this,
                // effects can only empty about 5 frames after the last shot has arrived.
                spark = new Particle(shot.x, shot.y);
                spark.lifetime = 5;
                this.effects.add(spark);
            }
        }
        // Only effects is checked here. Any shot still flying keeps adding trails, so an empty
        // effects list also means no shot is left in flight.
        if (this.phase >= this.endPhase && this.effects.size() == 0) {
            endAttack();
        }
    }

    /** Spawns widening arcs of effects around the boss on alternating frames, only on tiles 0 and 2. */
    private void fireSpiralShots() {
        int i;
        Particle proj;
        for (i = 0; i < this.effects.size(); i++) {
            proj = (Particle) this.effects.get(i);
            proj.age++;
            // Variant 244 particles start in mode 1. At age 6 they switch to mode 0 with age
            // reset, then live another 12 frames, 18 frames in all against 12 for other variants.
            if (proj.mode == 1 && proj.age >= 6) {
                proj.mode = 0;
                proj.age = 0;
            }
            // age / 3 >= 4 holds from age 12 on, so a mode 0 particle is removed on its twelfth
            // aging.
            if (proj.age / 3 >= 4) {
                this.effects.remove(proj);
                i--;
            }
        }
        // Arcs spawn on even phases from 12 to 30. Phases divisible by 4 draw an inner arc and the
        // others an outer one, so the two never fire on the same frame.
        if (this.phase >= 12 && this.phase % 2 == 0 && this.phase <= 30) {
            // i is reused as the ring index before the loops reuse it as a counter. Phases 12 and
            // 14 give 0, and phase 30 gives (30 - 12) / 4 = 4.
            i = (this.phase - 12) / 4;
            int count = i + 4;
            int baseRadius = 30 + (i * 35);
            // Integer division means step * count can fall short of 100. At ring 4, count is 8 and
            // step is 12, so the arc spans 96.
            int step = 100 / count;
            if (this.phase % 4 == 0) {
                // Centres the inner arc on 180 and sweeps downward. At phase 12, count 4 and step
                // 25 give the angles 230, 205, 180 and 155.
                int angle = 180 + ((step * count) / 2);
                for (i = 0; i < count; i++) {
                    proj = new Particle();
                    // The cos and sin values times the radius are divided by 1000 to give a pixel
                    // offset from the boss centre.
                    proj.x = this.centerX + (MathUtil.cos(MathUtil.toAngleIndex(angle)) * baseRadius / 1000);
                    proj.y = this.centerY + (MathUtil.sin(MathUtil.toAngleIndex(angle)) * baseRadius / 1000);
                    if (this.variant == 244) {
                        proj.mode = 1;
                    }
                    // A point whose tile is not 0 or 2 is dropped with no effect and no particle,
                    // so arcs near walls come out with gaps.
                    int tile = GameConfig.map.tileAt(proj.x, proj.y);
                    if (tile == 0 || tile == 2) {
                        this.effects.add(proj);
                        if (i % 2 == 0) {
                            // On even indices only, so about half the points in an arc play this
                            // effect.
                            EffectPlayer.play((short) 110, 0, proj.x, proj.y, this.owner, this.layer);
                        }
                        EffectPlayer.play((short) 63, 0, proj.x, proj.y + 5, this.owner, this.layer);
                    }
                    angle -= step;
                }
            }
            // The outer arc is 15 further out and sweeps upward from 360 - span/2. At phase 14 the
            // radius is 45 and the angles are 310, 335, 360 and 385, left as they are for
            // toAngleIndex.
            if (this.phase % 4 == 2) {
                baseRadius += 15;
                int angle = 360 - ((step * count) / 2);
                for (i = 0; i < count; i++) {
                    proj = new Particle();
                    proj.x = this.centerX + (MathUtil.cos(MathUtil.toAngleIndex(angle)) * baseRadius / 1000);
                    proj.y = this.centerY + (MathUtil.sin(MathUtil.toAngleIndex(angle)) * baseRadius / 1000);
                    if (this.variant == 244) {
                        proj.mode = 1;
                    }
                    int tile = GameConfig.map.tileAt(proj.x, proj.y);
                    if (tile == 0 || tile == 2) {
                        this.effects.add(proj);
                        if (i % 2 == 0) {
                            EffectPlayer.play((short) 110, 0, proj.x, proj.y, this.owner, this.layer);
                        }
                        EffectPlayer.play((short) 63, 0, proj.x, proj.y + 5, this.owner, this.layer);
                    }
                    angle += step;
                }
            }
        }
        // The attack cannot end while any arc particle is alive. A particle added on phase 30
        // keeps the attack running for up to 12 more frames, or 18 for variant 244.
        if (this.phase >= this.endPhase && this.effects.size() == 0) {
            endAttack();
        }
    }

    /** Drops falling particles around the focus point, raises and lowers the player's lift
     *  height over the attack and bursts on the target every sixth frame. */
    private void updateDrifters() {
        int i;
        Particle proj;
        for (i = 0; i < this.projectiles.size(); i++) {
            proj = (Particle) this.projectiles.get(i);
            // Falling particles are removed once age reaches lifetime. Each one plays an impact
            // effect, and a 1-in-4 roll adds two more.
            proj.update();
            if (proj.age >= proj.lifetime) {
                MathUtil.nextInt(2);
                this.projectiles.remove(proj);
                EffectPlayer.play((short) 2, 0, proj.x, proj.y, this.owner, this.layer);
                if (MathUtil.nextInt(4) == 0) {
                    EffectPlayer.play((short) 110, 1, proj.x, proj.y, this.owner, this.layer);
                    EffectPlayer.play((short) 63, 0, proj.x, proj.y + 5, this.owner, this.layer);
                }
                i--;
            }
        }
        // Raises the player over phases 7 to 12: (phase - 6) * 30 gives 30 at phase 7 and 180 at
        // phase 12.
        if (this.phase >= 7 && this.phase <= 12 && !isSideReady(1)) {
            this.player.liftHeight = (this.phase - 6) * 30;
        }
        if (this.phase >= 14 && this.phase <= 26) {
            int storms;
            Particle cross;
            // The target and player positions are stored once, at phase 14. Later drops aim at
            // this stored focus even if the target moves.
            if (this.phase == 14 && !isSideReady(3)) {
                this.focusY = this.target.posY;
                this.focusX = this.target.posX;
                this.playerX = this.player.posX;
                this.playerY = this.player.posY;
            }
            if (!isSideReady(1)) {
                this.player.held = true;
            }
            // Drops fall on odd phases 17 to 25, which is five waves of MathUtil.range(2, 4)
            // particles each.
            if (this.phase > 15 && this.phase % 2 == 1 && this.phase <= 25) {
                storms = MathUtil.range(2, 4);
                for (i = 0; i < storms; i++) {
                    cross = new Particle();
                    cross.vy = MathUtil.range(25, 35);
                    cross.x = this.focusX + MathUtil.randomBetween(0, 50);
                    // The start point is vy * 3 above the focus, plus up to 20 and then 5, to
                    // match a lifetime of 3 frames if update moves a particle by vy each frame.
                    // For example, vy 30 starts 90 above the focus before the random offset.
                    cross.y = (this.focusY - (cross.vy * 3)) + MathUtil.randomBetween(0, 20) + 5;
                    cross.mode = MathUtil.nextInt(this.bodySheet.animLength);
                    cross.lifetime = 3;
                    this.projectiles.add(cross);
                }
            }
            // Within phases 14 to 26 this holds only at 19 and 25, so the target takes two bursts.
            if (this.phase % 6 == 1) {
                burstAt(0, this.target);
                shake(1, 6, 12, false);
            }
        }
        // Phase 27 sets the height to 80 and lets go of the player. Phases 28 to 30 then lower it
        // by 20 per frame, to 60, 40 and 20.
        if (this.phase == 27 && !isSideReady(1)) {
            this.player.liftHeight = 80;
            this.player.held = false;
        }
        if (this.phase > 27 && this.phase <= 30 && !isSideReady(1)) {
            this.player.liftHeight = 80 - (this.phase - 27) * 20;
        }
        // Ends as soon as endPhase is reached, without waiting for particles still falling. held
        // is cleared again in case endPhase comes before phase 27.
        if (this.phase >= this.endPhase) {
            if (!isSideReady(1)) {
                this.player.held = false;
            }
            endAttack();
        }
    }

    /** Like {@link #updateDrifters()}, but the falling particles leave rising trails and the
     *  player cannot act while the attack runs. */
    private void updateScrollingWave() {
        int i;
        Particle op;
        // These particles are moved by hand rather than by update, and they live exactly
        // weaponSheet.animLength frames.
        for (i = 0; i < this.effects.size(); i++) {
            op = (Particle) this.effects.get(i);
            op.age++;
            op.y += op.vy;
            if (op.age >= this.weaponSheet.animLength) {
                this.effects.removeAt(i);
                i--;
            }
        }
        int j;
        for (i = 0; i < this.projectiles.size(); i++) {
            Particle trail;
            op = (Particle) this.projectiles.get(i);
            // Every falling particle leaves a trail 30 above itself each frame, rising 4 per
            // frame. The trail is added before the particle moves.
            trail = new Particle(op.x, op.y - 30);
            trail.vy = -4;
            this.effects.add(trail);
            op.update();
            if (op.age >= op.lifetime) {
                MathUtil.nextInt(2);
                this.projectiles.remove(op);
                if (MathUtil.nextInt(2) == 0) {
                    // The impact kind follows style + 1, except variant 228, which always uses
                    // kind 0.
                    byte kind = (byte) (this.style + 1);
                    if (this.variant == 228) {
                        kind = 0;
                    }
                    EffectPlayer.play((short) 141, kind, op.x, op.y, this.owner, this.layer);
                } else {
                    EffectPlayer.play((short) 2, 0, op.x, op.y, this.owner, this.layer);
                }
                if (MathUtil.nextInt(2) == 0) {
                    EffectPlayer.play((short) 110, 1, op.x, op.y, this.owner, this.layer);
                    EffectPlayer.play((short) 63, 0, op.x, op.y + 5, this.owner, this.layer);
                }
                i--;
            }
        }
        // The player cannot act from phase 4 to 26. Unlike the lift and hold, this is set without
        // checking isSideReady.
        if (this.phase >= 4 && this.phase <= 26) {
            this.player.canAct = false;
        }
        // Same lift curve as updateDrifters but steeper: 40 per phase gives 240 at phase 12.
        if (this.phase >= 7 && this.phase <= 12 && !isSideReady(1)) {
            this.player.liftHeight = (this.phase - 6) * 40;
        }
        if (this.phase >= 14 && this.phase <= 26) {
            int storms;
            Particle cross;
            if (this.phase == 14 && !isSideReady(3)) {
                this.focusY = this.target.posY;
                this.focusX = this.target.posX;
                this.playerX = this.player.posX;
                this.playerY = this.player.posY;
            }
            if (!isSideReady(1)) {
                this.player.held = true;
            }
            if (this.phase > 15 && this.phase % 2 == 1 && this.phase <= 25) {
                storms = MathUtil.range(2, 4);
                for (j = 0; j < storms; j++) {
                    cross = new Particle();
                    cross.vy = MathUtil.range(25, 35);
                    cross.x = this.focusX + MathUtil.randomBetween(0, 50);
                    cross.y = (this.focusY - (cross.vy * 3)) + MathUtil.randomBetween(0, 20) + 5;
                    cross.mode = MathUtil.nextInt(this.bodySheet.animLength);
                    cross.lifetime = 3;
                    this.projectiles.add(cross);
                }
            }
            if (this.phase % 6 == 1) {
                burstAt(0, this.target);
                shake(1, 6, 12, false);
            }
        }
        // canAct is only given back here, and only when isSideReady(1) is false. If that check is
        // true at phase 27, canAct stays false after the attack.
        if (this.phase == 27 && !isSideReady(1)) {
            this.player.liftHeight = 80;
            this.player.held = false;
            this.player.canAct = true;
        }
        if (this.phase > 27 && this.phase <= 30 && !isSideReady(1)) {
            this.player.liftHeight = 80 - (this.phase - 27) * 20;
        }
        // Like updateDrifters, ends without waiting for the lists to empty.
        if (this.phase >= this.endPhase) {
            if (!isSideReady(1)) {
                this.player.held = false;
            }
            endAttack();
        }
    }

    /** Fires rings of projectiles from the boss centre (positions in thousandths), the later rings
     *  shedding sparks, then bursts on every stage entry. Ends once nothing is left on screen. */
    private void updateBossPhase() {
        Particle proj;
        int i;
        for (i = 0; i < this.effects.size(); i++) {
            proj = (Particle) this.effects.get(i);
            proj.update();
            // Mode 0 effects, the rising trails, are removed at age 10. Mode 1 sparks use their
            // own lifetime.
            if (proj.mode == 0) {
                if (proj.age / 2 >= 5) {
                    this.effects.remove(proj);
                    i--;
                }
            } else if (proj.age >= proj.lifetime) {
                this.effects.remove(proj);
                i--;
            }
        }
        for (i = 0; i < this.projectiles.size(); i++) {
            proj = (Particle) this.projectiles.get(i);
            proj.update();
            // Ring orbs in mode 1 shed a spark every fourth phase. The orbs are kept in
            // thousandths, so dividing by 1000 puts each spark in pixel space.
            if (proj.mode == 1 && this.phase % 4 == 0) {
                Particle spark = new Particle();
                spark.x = proj.x / 1000;
                spark.y = proj.y / 1000;
                spark.mode = 1;
                // The random start age is also added to lifetime, so each spark still has range(8,
                // 10) frames left whatever its start age.
                spark.lifetime = MathUtil.range(8, 10);
                spark.age = MathUtil.nextInt(3);
                spark.lifetime += spark.age;
                this.effects.add(spark);
            }
            if (proj.age >= proj.lifetime) {
                this.projectiles.remove(proj);
                i--;
            }
        }
        int j;
        Particle trail;
        // Up to phase 10 there is a coin-flip chance each frame of a trail rising from just above
        // the boss centre.
        if (this.phase <= 10 && MathUtil.nextInt(2) == 0) {
            trail = new Particle();
            trail.x = this.centerX + MathUtil.nextSigned(10);
            trail.y = (this.centerY - 10) - MathUtil.nextInt(20);
            trail.vx = MathUtil.nextSigned(3);
            trail.vy = -MathUtil.range(3, 7);
            this.effects.add(trail);
        }
        if (this.phase == 15) {
            // The first ring has 12 orbs for variant 3 and 16 otherwise. With 16, 360 / 16 gives
            // 22 by integer division, so the orbs cover 0 to 330 and leave a wider gap before 360.
            int fan = 12;
            if (this.variant != 3) {
                fan = 16;
            }
            int heading = 0;
            for (j = 0; j < fan; j++) {
                int i2 = heading % 360;
                // Orbs start at the boss centre times 1000. The vertical speed uses half of
                // speedScale, so each ring spreads as a flattened ellipse.
                Particle orb = new Particle(this.centerX * 1000, this.centerY * 1000);
                orb.vx = MathUtil.cos(i2) * this.speedScale;
                orb.vy = MathUtil.sin(i2) * (this.speedScale / 2);
                orb.lifetime = 7;
                orb.mode = 0;
                this.projectiles.add(orb);
                heading = i2 + (360 / fan);
            }
        }
        // The second ring starts at 15 with a shake. Variant 3 uses 16 orbs 22 apart, other
        // variants use 20 orbs 18 apart, and every orb sheds sparks.
        if (this.phase == 20) {
            shake(1, 6, 12, true);
            int heading = 15;
            int rings = 16;
            if (this.variant != 3) {
                rings = 20;
            }
            for (j = 0; j < rings; j++) {
                // heading % 360 keeps the angle passed to cos and sin within 0 to 359.
                int i2 = heading % 360;
                Particle orb = new Particle(this.centerX * 1000, this.centerY * 1000);
                orb.vx = MathUtil.cos(i2) * this.speedScale;
                orb.vy = MathUtil.sin(i2) * (this.speedScale / 2);
                orb.lifetime = 12;
                orb.param = MathUtil.nextInt(this.bodySheet.animLength);
                orb.mode = 1;
                this.projectiles.add(orb);
                heading = i2 + (360 / rings);
            }
        }
        // Other variants get a third ring at phase 23: 24 orbs 15 apart starting at 30, living 16
        // frames.
        if (this.variant != 3 && this.phase == 23) {
            shake(1, 6, 12, true);
            int heading = 30;
            for (j = 0; j < 24; j++) {
                int i2 = heading % 360;
                Particle orb = new Particle(this.centerX * 1000, this.centerY * 1000);
                orb.vx = MathUtil.cos(i2) * this.speedScale;
                orb.vy = MathUtil.sin(i2) * (this.speedScale / 2);
                orb.lifetime = 16;
                orb.param = MathUtil.nextInt(this.bodySheet.animLength);
                orb.mode = 1;
                this.projectiles.add(orb);
                heading = i2 + 15;
            }
        }
        if (this.phase == 26) {
            // Each stage entry is resolved to an actor by id and damage, and that actor takes a
            // burst.
            for (i = 0; i < this.stageEntries.size(); i++) {
                SpawnEntry e;
                if ((e = (SpawnEntry) this.stageEntries.get(i)) != null) {
                    burstAt(1, Actor.findActor((int) e.id, e.damage));
                }
            }
        }
        // Waits for every orb and spark, and releases the player before ending.
        if (this.phase >= this.endPhase && this.projectiles.size() == 0 && this.effects.size() == 0) {
            if (!isSideReady(1)) {
                this.player.held = false;
            }
            endAttack();
        }
    }

    /** Drops projectiles onto each stage entry and, for variant 230, around the player;
     *  a projectile waits {@code param} frames before falling, then rests and explodes. */
    private void updateTurrets() {
        Particle proj;
        int i;
        for (i = 0; i < this.effects.size(); i++) {
            proj = (Particle) this.effects.get(i);
            proj.update();
            if (proj.age >= proj.lifetime) {
                this.effects.remove(proj);
                i--;
            }
        }
        for (i = 0; i < this.projectiles.size(); i++) {
            proj = (Particle) this.projectiles.get(i);
            // Until age reaches param, a projectile only ages in place. After that it moves and,
            // for variant 230, leaves a smoke puff 25 above itself each frame.
            if (proj.age >= proj.param) {
                if (this.variant == 230) {
                    Particle smoke = new Particle(proj.x, proj.y - 25);
                    smoke.vy = -4;
                    smoke.age = MathUtil.nextInt(2);
                    smoke.lifetime = 6;
                    this.effects.add(smoke);
                }
                proj.update();
            } else {
                proj.age++;
            }
            // Mode 0 is falling. When age reaches lifetime the projectile stops, switches to mode
            // 1 with a new lifetime of range(10, 12) and age reset, then plays its landing
            // effects.
            if (proj.mode == 0) {
                if (proj.age >= proj.lifetime) {
                    proj.vy = 0;
                    proj.mode = 1;
                    proj.lifetime = MathUtil.range(10, 12);
                    proj.age = 0;
                    EffectPlayer.play((short) 17, MathUtil.range(20, 30), proj.x, proj.y, this.owner, this.layer);
                    if (MathUtil.nextInt(2) == 0) {
                        EffectPlayer.play((short) 110, 2, proj.x, proj.y, this.owner, this.layer);
                    }
                }
            } else if (proj.mode == 1 && proj.age == proj.lifetime) {
                EffectPlayer.play((short) 14, 0, proj.x, proj.y, this.owner, this.layer);
                this.projectiles.remove(proj);
                i--;
            }
        }
        // Up to phase 25 there is a 1-in-4 chance each frame of smoke rising from around the boss.
        if (this.phase <= 25 && MathUtil.nextInt(4) == 0) {
            Particle smoke2 = new Particle();
            smoke2.x = this.centerX + MathUtil.nextSigned(15);
            smoke2.y = this.centerY - MathUtil.nextInt(20);
            smoke2.vx = MathUtil.nextSigned(3);
            smoke2.vy = -MathUtil.range(3, 7);
            smoke2.lifetime = 10;
            this.effects.add(smoke2);
        }
        // Variant 230 adds one bomb per frame on phases 16 to 19, within half the screen width to
        // either side of the player.
        if (this.variant == 230 && this.phase >= 16 && this.phase < 20) {
            Particle bomb = new Particle();
            bomb.vy = MathUtil.range(30, 40);
            bomb.phaseOffset = MathUtil.range(25, 35);
            bomb.param = 10;
            bomb.x = this.player.posX + MathUtil.nextSigned(Game.width / 2);
            // Starts 4 * vy + 60 above the player. With param 10, lifetime 15 to 17 leaves about 5
            // to 7 frames of falling after the 10-frame wait.
            bomb.y = (this.player.posY - (bomb.vy << 2)) - 60;
            bomb.mode = 0;
            bomb.lifetime = (5 + bomb.param) + MathUtil.nextInt(3);
            this.projectiles.add(bomb);
        }
        if (this.phase == 20) {
            int i2;
            for (i = 0; i < this.stageEntries.size(); i++) {
                SpawnEntry e;
                Actor walrus;
                // Entries whose actor cannot be found are skipped here. The phase 24 bursts below
                // do not make this check.
                if ((e = (SpawnEntry) this.stageEntries.get(i)) != null && (walrus = Actor.findActor((int) e.id, e.damage)) != null) {
                    Particle bomb2 = new Particle();
                    bomb2.vy = MathUtil.range(30, 40);
                    bomb2.phaseOffset = MathUtil.range(25, 35);
                    bomb2.lifetime = 4;
                    bomb2.x = walrus.posX;
                    // With lifetime 4 and no wait, these bombs start vy * 4 above each stage
                    // actor, less up to 5, so they land on it.
                    bomb2.y = (walrus.posY - (bomb2.vy * bomb2.lifetime)) + MathUtil.nextInt(5);
                    bomb2.mode = 0;
                    this.projectiles.add(bomb2);
                }
            }
            if (!isSideReady(1)) {
                for (i2 = 0; i2 < MAX_DISTRACTING_WALRUSES; i2++) {
                    Particle bomb3 = new Particle();
                    bomb3.vy = MathUtil.range(30, 40);
                    bomb3.phaseOffset = MathUtil.range(25, 35);
                    // The bombs around the player get param 0, 3, 6, 9 and 12, so they come down 3
                    // frames apart. Each lifetime adds the same delay.
                    bomb3.param = i2 * 3;
                    bomb3.x = this.player.posX + MathUtil.nextSigned(Game.width / 2);
                    bomb3.y = (this.player.posY - (bomb3.vy << 2)) - 60;
                    bomb3.mode = 0;
                    bomb3.lifetime = (5 + bomb3.param) + MathUtil.nextInt(3);
                    this.projectiles.add(bomb3);
                }
            }
        }
        if (this.phase == 24) {
            // A second shake, and every stage actor takes a burst.
            shake(1, 6, 12, true);
            for (i = 0; i < this.stageEntries.size(); i++) {
                SpawnEntry e2;
                if ((e2 = (SpawnEntry) this.stageEntries.get(i)) != null) {
                    burstAt(1, Actor.findActor((int) e2.id, e2.damage));
                }
            }
        }
        // Waits for the projectiles only; smoke still in effects may outlast the attack.
        if (this.phase >= this.endPhase && this.projectiles.size() == 0) {
            endAttack();
        }
    }

    /** Launches one projectile from in front of the boss at the focus point; on arrival it bursts
     *  on the target and, for variant 231, plays extra impact effects. */
    private void updateChargers() {
        int i;
        for (i = 0; i < this.effects.size(); i++) {
            Particle dust = (Particle) this.effects.get(i);
            dust.update();
            // Dust is removed once age / 2 >= 5, which is from age 10.
            if (dust.age / 2 >= 5) {
                this.effects.remove(dust);
                i--;
            }
        }
        for (i = 0; i < this.projectiles.size(); i++) {
            Projectile dipper = (Projectile) this.projectiles.get(i);
            dipper.update();
            // A streak is added on every frame a projectile exists, including its last frame, so
            // effects cannot empty before about 10 frames after impact.
            Particle streak = new Particle(dipper.x, dipper.y);
            streak.vx = MathUtil.nextSigned(3);
            streak.vy = -MathUtil.range(3, 7);
            this.effects.add(streak);
            // The arrival check uses equality with travelTime.
            if (dipper.elapsed == dipper.travelTime) {
                if (!isSideReady(2)) {
                    burstAt(1, this.target);
                }
                if (this.variant == 231) {
                    // Variant 231 puts two effects behind the impact against the boss's facing
                    // when isSideReady(3) is true or the player is at least 60 from the target.
                    // Otherwise it places a symmetric pair 30 to either side.
                    if (isSideReady(3) || Actor.distance(this.player.posX, this.player.posY, this.target.posX, this.target.posY) >= 60) {
                        // dir is the sign of the projectile's direction. With direction 5 and
                        // facing 1, the effects sit at x - 40, y + 8 - 15 and at x - 20, y + 8 -
                        // 7.
                        int dir = 1;
                        if (dipper.direction < 0) {
                            dir = -1;
                        }
                        if (dipper.direction == 0) {
                            dir = 0;
                        }
                        EffectPlayer.play((short) 142, 0, dipper.x - (40 * this.facing), (dipper.y + 8) - (dir * 15), this.owner, this.layer);
                        EffectPlayer.play((short) 142, 1, dipper.x - (20 * this.facing), (dipper.y + 8) - (dir * 7), this.owner, this.layer);
                    } else {
                        EffectPlayer.play((short) 142, 1, dipper.x - 30, dipper.y + 8, this.owner, this.layer);
                        EffectPlayer.play((short) 142, 1, dipper.x + 30, dipper.y + 8, this.owner, this.layer);
                    }
                }
                EffectPlayer.play((short) 88, 0, dipper.x, dipper.y + 8, this.owner, this.layer);
                shake(2, 6, 12, true);
                this.projectiles.remove(dipper);
                i--;
            }
        }
        // Up to phase 15 there is a 1-in-4 chance each frame of a streak rising from near the
        // boss.
        if (this.phase <= 15 && MathUtil.nextInt(4) == 0) {
            Particle streak2 = new Particle();
            streak2.x = this.centerX + MathUtil.nextSigned(15);
            streak2.y = this.centerY - MathUtil.nextInt(20);
            streak2.vx = MathUtil.nextSigned(3);
            streak2.vy = -MathUtil.range(3, 7);
            this.effects.add(streak2);
        }
        if (this.phase == 18) {
            // The focus is updated to the target's position only when isSideReady(2) is false.
            // Otherwise the focus stored earlier is used.
            if (!isSideReady(2)) {
                this.focusX = this.target.posX;
                this.focusY = this.target.posY;
            }
            Projectile dipInfo = new Projectile();
            // The launch point is 75 in front of the boss along facing. The offset passed is from
            // that point to the focus, together with both end points.
            Projectile shot = launchProjectile(this.focusX - (this.centerX + (this.facing * 75)), this.focusY - this.centerY, dipInfo, this.centerX + (this.facing * 75), this.centerY, this.focusX, this.focusY);
            this.projectiles.add(shot);
            shake(2, 6, 12, true);
            EffectPlayer.play((short) 110, 2, shot.x, shot.y, this.owner, this.layer);
            EffectPlayer.play((short) 110, 2, shot.x, shot.y, this.owner, this.layer);
        }
        // Ends on effects alone, since the projectile keeps adding streaks until it lands.
        if (this.phase >= this.endPhase && this.effects.size() == 0) {
            endAttack();
        }
    }

    /** Launches one projectile from the boss centre at the focus point; it stays at its end
     *  position until its animation has played out, then explodes there. */
    private void updateSpreaders() {
        int i;
        Particle fx;
        for (i = 0; i < this.effects.size(); i++) {
            fx = (Particle) this.effects.get(i);
            fx.update();
            if (fx.age >= fx.lifetime) {
                this.effects.remove(fx);
                i--;
            }
        }
        for (i = 0; i < this.projectiles.size(); i++) {
            Projectile pellet = (Projectile) this.projectiles.get(i);
            pellet.update();
            // Variant 232 adds a seven-frame blast particle every even phase unless
            // GameConfig.quietMode is on.
            if (this.variant == 232 && this.phase % 2 == 0 && !GameConfig.quietMode) {
                Particle blast = new Particle();
                blast.x = pellet.x;
                blast.y = pellet.y;
                blast.lifetime = 7;
                blast.mode = 1;
                this.effects.add(blast);
            }
            Particle trail = new Particle();
            trail.x = pellet.x + MathUtil.nextSigned(5);
            trail.y = pellet.y;
            trail.vx = 0;
            trail.vy = -MathUtil.range(1, 4);
            trail.lifetime = MathUtil.range(4, 7);
            this.effects.add(trail);
            // step advances one per frame and counts animation frames at half speed, since step /
            // 2 gives the frame index.
            pellet.step++;
            // From arrival on, the projectile is pinned to its end point (the focus) with curve
            // and direction zeroed.
            if (pellet.elapsed >= pellet.travelTime) {
                pellet.curve = 0;
                pellet.direction = 0;
                pellet.x = this.focusX;
                pellet.y = this.focusY;
            } else if (pellet.step / 2 > this.altSheet.frameCount - 1) {
                // hold on the last frame while still travelling
                pellet.step = (this.altSheet.frameCount - 1) << 1;
            }
            // After arrival, step must also reach frameCount. With frameCount 4, a projectile
            // arriving at step 2 waits two more frames before exploding, while one capped at 6
            // explodes at once.
            if (pellet.elapsed >= pellet.travelTime && pellet.step >= this.altSheet.frameCount) {
                if (!isSideReady(2)) {
                    burstAt(2, this.target);
                }
                EffectPlayer.play((short) 18, 0, pellet.x, pellet.y, this.owner, this.layer);
                EffectPlayer.play((short) 108, 4, pellet.x, pellet.y, this.owner, this.layer);
                EffectPlayer.play((short) 54, 3, this.focusX, this.focusY, this.owner, this.layer);
                if (this.variant == 232) {
                    EffectPlayer.play((short) 146, 0, this.focusX, this.focusY, this.owner, this.layer);
                }
                this.projectiles.remove(pellet);
                i--;
            }
        }
        // Phases 11 to 20 give a coin-flip chance of particles just behind the boss. Phases 10 and
        // below and 21 to 25 fall to the 1-in-4 branch, and phases 26 and up spawn nothing.
        if (this.phase > 10 && (this.phase <= 20 || this.phase >= 26)) {
            if (this.phase <= 20 && MathUtil.nextInt(2) == 0) {
                fx = new Particle();
                fx.x = (this.centerX + MathUtil.nextSigned(15)) - (this.facing * 10);
                fx.y = this.centerY + MathUtil.nextInt(20);
                fx.vx = MathUtil.nextSigned(4);
                fx.vy = -MathUtil.range(4, 8);
                fx.lifetime = MathUtil.range(8, 14);
                this.effects.add(fx);
            }
        } else if (MathUtil.nextInt(4) == 0) {
            fx = new Particle();
            fx.x = this.centerX + MathUtil.nextSigned(15);
            fx.y = this.centerY + MathUtil.nextInt(20);
            fx.vx = MathUtil.nextSigned(3);
            fx.vy = -MathUtil.range(3, 7);
            fx.lifetime = MathUtil.range(6, 10);
            this.effects.add(fx);
        }
        if (this.phase == 24) {
            if (!isSideReady(2)) {
                this.focusX = this.target.posX;
                // Unlike updateChargers, this aim is raised by half the target's height.
                this.focusY = this.target.posY - (this.target.height / 2);
            }
            Projectile shotInfo = new Projectile();
            Projectile shot2 = launchProjectile(this.focusX - this.centerX, this.focusY - this.centerY, shotInfo, this.centerX, this.centerY, this.focusX, this.focusY);
            this.projectiles.add(shot2);
            shake(5, 6, 12, true);
        }
        // Waits for both lists, so the trails shed on the last flight frame delay the end by up to
        // 7 frames.
        if (this.phase >= this.endPhase && this.projectiles.size() == 0 && this.effects.size() == 0) {
            endAttack();
        }
    }

    /** Launches projectiles from above the boss at every stage entry; each explodes with a
     *  screen shake on arrival. The player is held for the attack. */
    private void updateFinalWave() {
        int i;
        for (i = 0; i < this.effects.size(); i++) {
            Particle sparks = (Particle) this.effects.get(i);
            sparks.update();
            if (sparks.age >= sparks.lifetime) {
                this.effects.remove(sparks);
                i--;
            }
        }
        for (i = 0; i < this.projectiles.size(); i++) {
            Projectile missile = (Projectile) this.projectiles.get(i);
            missile.update();
            // Variant 234 adds a three-frame trail for each missile every frame unless
            // GameConfig.quietMode is on.
            if (this.variant == 234 && !GameConfig.quietMode) {
                Particle trail = new Particle();
                trail.x = missile.x;
                trail.y = missile.y;
                trail.lifetime = 3;
                trail.mode = 1;
                this.effects.add(trail);
            }
            Particle sparks2 = new Particle();
            sparks2.x = missile.x;
            sparks2.y = missile.y;
            sparks2.vx = 0;
            sparks2.vy = -MathUtil.range(1, 3);
            sparks2.lifetime = MathUtil.range(3, 6);
            this.effects.add(sparks2);
            // Each missile that arrives shakes the screen and sets a random Camera.shakeTime.
            if (missile.elapsed >= missile.travelTime) {
                shake(5, 6, 12, true);
                Camera.shakeTime = MathUtil.range(6, 12);
                EffectPlayer.play((short) 18, 0, missile.x, missile.y, this.owner, this.layer);
                EffectPlayer.play((short) 63, 0, missile.x, missile.y, this.owner, this.layer);
                EffectPlayer.play((short) 110, 0, missile.x, missile.y, this.owner, this.layer);
                this.projectiles.remove(missile);
                i--;
            }
        }
        // Up to phase 5 there is a 1-in-3 chance each frame of sparks around the boss.
        if (this.phase <= 5 && MathUtil.nextInt(3) == 0) {
            Particle sparks3 = new Particle();
            sparks3.x = this.centerX + MathUtil.nextSigned(15);
            sparks3.y = this.centerY + MathUtil.nextInt(20);
            sparks3.vx = MathUtil.nextSigned(3);
            sparks3.vy = -MathUtil.range(3, 7);
            sparks3.lifetime = MathUtil.range(6, 10);
            this.effects.add(sparks3);
        }
        // The player loses control at phase 8 and is held from phase 10, both only when
        // isSideReady(1) is false.
        if (this.phase == 8 && !isSideReady(1)) {
            this.player.canAct = false;
        }
        if (this.phase == 10 && !isSideReady(1)) {
            this.player.held = true;
        }
        int startX;
        int startY;
        // Volleys fire on phases 15 and 20, and for variant 234 outside quiet mode also on 12 and
        // 17.
        if (this.phase == 15 || this.phase == 20 || ((this.phase == 12 || this.phase == 17) && this.variant == 234 && !GameConfig.quietMode)) {
            // One start point per volley, 160 above the boss and 40 behind its facing plus jitter,
            // is shared by every missile in that volley.
            startX = this.centerX - (this.facing * 40) + MathUtil.nextSigned(30);
            startY = this.centerY - 160 + MathUtil.nextSigned(20);
            for (i = 0; i < this.stageEntries.size(); i++) {
                SpawnEntry e;
                Actor seeker;
                if ((e = (SpawnEntry) this.stageEntries.get(i)) != null && (seeker = Actor.findActor((int) e.id, e.damage)) != null) {
                    Projectile seekerInfo = new Projectile();
                    int jitterX = MathUtil.nextSigned(15);
                    int jitterY = MathUtil.nextSigned(10);
                    // Each missile aims at its stage actor plus its own jitter of up to 15 across
                    // and 10 down. The same jittered point is passed as both offset and end.
                    Projectile shot = launchProjectile((seeker.posX + jitterX) - startX, (seeker.posY + jitterY) - startY, seekerInfo, startX, startY, seeker.posX + jitterX, seeker.posY + jitterY);
                    this.projectiles.add(shot);
                }
            }
        }
        // Phase 26 puts the lift at 0 and gives the player back hold and control, under the same
        // isSideReady(1) check used to take them.
        if (this.phase == 26 && !isSideReady(1)) {
            this.player.liftHeight = 0;
            this.player.held = false;
            this.player.canAct = true;
        }
        // Ends only once every missile has landed and every spark has expired.
        if (this.phase >= this.endPhase && this.projectiles.size() == 0 && this.effects.size() == 0) {
            endAttack();
        }
    }

}
