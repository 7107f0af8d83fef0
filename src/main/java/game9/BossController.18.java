/*
 * Runs a caster's scripted attack routines one tick at a time. Each private update method reads
 * the tick counter, spawns effects through spawner on fixed ticks, moves or freezes the caster's
 * state, and calls finish when its own end condition holds: endTick, a time limit measured from
 * startTime, or an emptied list. Short-lived shots, markers and trails are kept in the three
 * entity lists, which most routines age every tick and prune inside the same loop. The spawnIndex
 * cursor is shared: updateTargetLock uses it as an index into spawner.actors, while the capture
 * and beam routines use it to walk spawns. Targets come either from spawns entries resolved
 * through Actor.at or from the target field.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

/**
 * Fields such as tick, endTick, homeX, side and spawner are not declared here, so they come from
 * Actor2. Most steps below fire on exact tick values, so each routine depends on tick rising by
 * one between calls.
 */
public final class BossController extends Actor2 {

    /**
     * Trail particles left behind by shots; entries are cast to Particle, so only Particle objects
     * may be stored here.
     */
    private EntityList particles;
    /**
     * Main projectile list; some routines read its entries as Particle and others as Missile, so
     * it must only hold the type that the running routine casts to.
     */
    private EntityList bullets;
    /**
     * Missile entries aged by the timed routines and detonated by updateTrackedShots; no method in
     * this class adds to it.
     */
    private EntityList effects;
    /**
     * Single actor aimed at by the shot, follow and entry routines; most uses are guarded by
     * isTargetGone with argument 2 or 3.
     */
    private Actor target;
    /**
     * Position that the capture sequence puts the caster back at on tick 24.
     */
    private int savedX;
    private int savedY;
    /**
     * Cursor shared by updateTargetLock, which indexes spawner.actors with it, and by the capture
     * and beam routines, which index spawns with it; no method here resets it when a routine
     * starts.
     */
    private int spawnIndex;

    // Moves along a falling path, dropping one trail bullet per tick until endTick; removes bullets older than 8 ticks.
    private void updateBulletWave() {
        // accel is added to velY before either position moves, so the fall speeds up every tick.
        // fixedX is in thousandths, as the divide by 1000 below and the multiply by 1000 on
        // landing show; fixedY is not scaled.
        this.velY = this.velY + this.accel;
        this.fixedX = this.fixedX + this.velX;
        this.fixedY = this.fixedY + this.velY;
        // On the landing tick the path snaps exactly onto the target, so the impact spawn and the
        // last position agree whatever rounding the velocity left.
        if (this.tick == this.endTick) {
            this.fixedX = this.targetX * 1000;
            this.fixedY = this.targetY;
            this.spawner.spawn((short) 68, 0, this.targetX, this.targetY + 10, this.side, this.spawnLayer);
        }
        // Trails are laid only while the shot travels. After landing the routine waits for the
        // existing trails to expire, so it finishes roughly eight ticks after endTick.
        if (this.tick < this.endTick) {
            // The loop body runs once, so one trail is added per tick.
            for (int i = 0; i <= 0; i++) {
                Particle trail = new Particle();
                trail.posX = this.fixedX / 1000;
                trail.posY = this.fixedY;
                // About one trail in three uses altSprites instead of weaponSprites.
                if (MathUtil.randomBelow(3) == 0) {
                    trail.sprite = this.altSprites;
                } else {
                    trail.sprite = this.weaponSprites;
                }
                this.bullets.add(trail);
            }
        } else if (this.bullets.size() == 0) {
            this.finish();
        }
        // Removing an entry shifts the later ones down, so i-- before i++ re-reads the same index;
        // a trail is dropped on the tick its age reaches 8.
        int i = 0;
        while (i < this.bullets.size()) {
            Particle trail = (Particle) this.bullets.get(i);
            trail.age++;
            if (trail.age >= 8) {
                this.bullets.remove(trail);
                i--;
            }
            i++;
        }
    }

    // Ages the effect list after tick 10; finishes the routine when elapsed time reaches the limit.
    private void advanceMissiles() {
        // Ages start rising only after tick 10. Nothing is removed here, so entries stay in the
        // list until another routine prunes it.
        if (this.tick > 10) {
            for (int i = 0; i < this.effects.size(); i++) {
                Missile missile = (Missile) this.effects.get(i);
                missile.age++;
            }
        }
        // The length of this routine is set by timeLimit in game.time units, not by endTick.
        if (this.game.time - this.startTime >= this.timeLimit) {
            this.finish();
        }
    }

    // At tick 5 spawns a countdown effect over the caster unless it is gone; finishes when the time limit elapses.
    private void fireWarningShot() {
        // The extra argument is the time still left minus 200, narrowed to short. For example,
        // with timeLimit 3000 and 100 elapsed it passes 2700.
        if (this.tick == 5 && !this.isTargetGone(1)) {
            this.spawner.spawn((short) 30, 2, this.state.x, this.state.y - this.state.height / 2, (short) (int) (this.timeLimit - (this.game.time - this.startTime) - 200L), this.side, this.spawnLayer);
        }
        if (this.game.time - this.startTime >= this.timeLimit) {
            this.finish();
        }
    }

    // Spawns a countdown effect at tick 5 and rows of four bullets at ticks 20 and 40 that leave fading trails; finishes when the time limit elapses.
    private void updateSpiralBurst() {
        if (this.tick == 5 && !this.isTargetGone(1)) {
            this.spawner.spawn((short) 30, 2, this.state.x, this.state.y - this.state.height / 2, (short) (int) (this.timeLimit - (this.game.time - this.startTime) - 200L), this.side, this.spawnLayer);
            // The caster's position is stored once, so both volleys at ticks 20 and 40 start from
            // the same point even if the caster moves afterwards.
            this.homeX = this.state.x;
            this.homeY = this.state.y;
        }
        if (this.tick == 20 || this.tick == 40) {
            // Four bullets are stacked 20 apart, at homeY - 30, - 10, + 10 and + 30. Each starts
            // 20 ahead of home and moves 40 per step in the facing direction.
            for (int i = 0; i < 4; i++) {
                Particle bullet = new Particle();
                bullet.posX = this.homeX + this.facingSign * 20;
                bullet.posY = this.homeY - 30 + i * 20;
                bullet.vx = this.facingSign * 40;
                this.bullets.add(bullet);
            }
        }
        // Trail fade: after age 6 the stage rises on every even age. A trail starting at stage 0
        // therefore reaches stage 1 at age 8, 2 at age 10 and 3 at age 12, when it is removed.
        int i = 0;
        while (i < this.particles.size()) {
            Particle particle = (Particle) this.particles.get(i);
            particle.age++;
            if (particle.age > 6 && particle.age % 2 == 0) {
                particle.stage++;
            }
            if (particle.stage > 2) {
                this.particles.remove(particle);
                i--;
            }
            i++;
        }

        i = 0;
        while (i < this.bullets.size()) {
            Particle bullet = (Particle) this.bullets.get(i);
            bullet.age++;
            // A bullet moves only every third tick (ages 1, 4, 7, 10 and 13). Each time it first
            // drops a trail at the spot it is leaving, so one bullet leaves five trails before it
            // passes age 13.
            if (bullet.age % 3 == 1) {
                Particle trail = new Particle();
                trail.posX = bullet.posX;
                trail.posY = bullet.posY;
                this.particles.add(trail);
                bullet.posX = bullet.posX + bullet.vx;
            }
            if (bullet.age > 13) {
                this.bullets.remove(bullet);
            }
            i++;
        }
        if (this.game.time - this.startTime >= this.timeLimit) {
            this.finish();
        }
    }

    // Fires a column of four hits every 6 ticks before tick 30, each one further forward; finishes when tick reaches endTick.
    private void updateRingBurst() {
        // Volleys fire on ticks 3, 9, 15, 21 and 27. tick / 6 counts the volley from 0 to 4 and
        // pushes each column 40 further, so the tick-15 column sits at homeX + facingSign * 100.
        if (this.tick < 30 && this.tick % 6 == 3) {
            // A shake chance of 3 means roughly one volley in three shakes the screen.
            shakeScreen(3, 5, 10, false);
            for (int i = 0; i < 4; i++) {
                this.spawner.spawn((short) 52, 0, this.homeX + this.facingSign * 20 + this.facingSign * (this.tick / 6) * 40, this.homeY - 30 + i * 20, this.side, this.spawnLayer);
            }
        }
        if (this.tick >= this.endTick) {
            this.finish();
        }
    }

    // Detonates each effect on its first tick with a shake and two blasts and removes it after 8 ticks; finishes once past endTick with the list empty.
    private void updateTrackedShots() {
        for (int i = 0; i < this.effects.size(); i++) {
            Missile bullet = (Missile) this.effects.get(i);
            // Age 0 marks an effect not yet processed, so its shake and its two blasts happen
            // exactly once, on the first tick it is seen.
            if (bullet.age == 0) {
                shakeScreen(2, 6, 10, false);
                this.spawner.spawn((short) 63, 0, bullet.x, bullet.y, this.side, this.spawnLayer);
                this.spawner.spawn((short) 59, 0, bullet.x, bullet.y, this.side, this.spawnLayer);
            }
            bullet.age++;
            // Stepping i back keeps the entry that slides into this slot from being skipped.
            if (bullet.age >= 8) {
                this.effects.remove(bullet);
                i--;
            }
        }
        // Both conditions are needed: effects still detonating after endTick keep the routine
        // running.
        if (this.tick >= this.endTick && this.effects.size() == 0) {
            this.finish();
        }
    }

    // Ages the effect list after tick 25; finishes when elapsed time reaches the limit.
    private void advanceHomingShots() {
        // As in advanceMissiles, entries are only aged here and never removed.
        if (this.tick > 25) {
            for (int i = 0; i < this.effects.size(); i++) {
                Missile missile = (Missile) this.effects.get(i);
                missile.age++;
            }
        }
        if (this.game.time - this.startTime >= this.timeLimit) {
            this.finish();
        }
    }

    // On a 1-in-6 chance per tick, marks the next actor within range of the caster, scanning round-robin; finishes after the time limit or when the caster is gone.
    private void updateTargetLock() {
        // Unlike the other countdown spawns, this one is not skipped when the caster is gone.
        if (this.tick == 5) {
            this.spawner.spawn((short) 30, 2, this.state.x, this.state.y - this.state.height / 2, (short) (int) (this.timeLimit - (this.game.time - this.startTime) - 200L), this.side, this.spawnLayer);
        }
        // On average about one tick in six starts a scan, which spaces the marks out at random.
        if (MathUtil.randomBelow(6) == 0) {
            // The scan resumes at spawnIndex and runs to the end of spawner.actors. If no actor in
            // range turns up before the end, no mark is made this tick.
            for (int j = spawnIndex; j < this.spawner.actors.size(); j++) {
                Actor nearby = (Actor) this.spawner.actors.get(j);
                // When the cursor sits on the last index it is reset to 0 for a later scan; the
                // current loop continues from j.
                if (spawnIndex == this.spawner.actors.size() - 1) {
                    spawnIndex = 0;
                }
                // The caster's own actor is excluded, and 220 is the lock radius that
                // Actor.distance measures from the caster.
                if (nearby != this.state && Actor.distance(this.state.x, this.state.y, nearby.x, nearby.y) <= 220) {
                    // Storing j + 1, wrapped to 0 at the end, makes the next scan start after the
                    // actor just marked. Repeated scans therefore rotate through nearby actors
                    // instead of always marking the first one.
                    spawnIndex = j + 1;
                    if (spawnIndex >= this.spawner.actors.size()) {
                        spawnIndex = 0;
                    }
                    // The mark copies the caster's frame, state and facing.
                    this.spawner.spawn((short) 22, 0, nearby.x, nearby.y - nearby.height / 2, this.state.frame, this.state.state, (byte) this.state.facing, this.spawnLayer);
                    break;
                }
            }
        }
        if (this.game.time - this.startTime >= this.timeLimit || this.isTargetGone(1)) {
            this.finish();
        }
    }

    // Spawns rings of 8, 12 and 16 blasts of growing size at ticks 2, 8 and 14; removes each after 8 ticks; finishes at endTick.
    private void spawnRadialBurst2() {
        // Each ring uses a larger horizontal multiplier than vertical one (43 by 23, then 65 by
        // 40, then 100 by 65), so the rings around home are flattened ellipses.
        if (this.tick == 2) {
            int angle = 0;
            for (int i = 0; i < 8; i++) {
                // The modulo keeps the angle below 360 before it is used; in the last ring, 45 +
                // 15 * 22 = 375 becomes 15.
                angle %= 360;
                // Each ring point is stored as a Particle for aging and is also spawned as effect
                // 66 at the same spot.
                Particle bullet = new Particle(this.homeX + MathUtil.cos(angle) * 43 / 1000, this.homeY + MathUtil.sin(angle) * 23 / 1000);
                this.bullets.add(bullet);
                this.spawner.spawn((short) 66, 0, bullet.posX, bullet.posY, this.side, this.spawnLayer);
                angle = angle + 45;
            }
        }
        if (this.tick == 8) {
            // Starting at 22 puts this ring's first point between the first ring's 0 and 45 degree
            // points.
            int angle = 22;
            for (int i = 0; i < 12; i++) {
                angle %= 360;
                Particle bullet = new Particle(this.homeX + MathUtil.cos(angle) * 65 / 1000, this.homeY + MathUtil.sin(angle) * 40 / 1000);
                this.bullets.add(bullet);
                this.spawner.spawn((short) 66, 0, bullet.posX, bullet.posY, this.side, this.spawnLayer);
                angle = angle + 30;
            }
        }
        if (this.tick == 14) {
            int angle = 45;
            shakeScreen(2, 6, 12, false);
            for (int i = 0; i < 16; i++) {
                angle %= 360;
                Particle bullet = new Particle(this.homeX + MathUtil.cos(angle) * 100 / 1000, this.homeY + MathUtil.sin(angle) * 65 / 1000);
                this.bullets.add(bullet);
                this.spawner.spawn((short) 66, 0, bullet.posX, bullet.posY, this.side, this.spawnLayer);
                angle = angle + 22;
            }
        }
        // Ring points are dropped at age 8. Finishing depends only on endTick, not on this list
        // being empty.
        int i = 0;
        while (i < this.bullets.size()) {
            Particle bullet = (Particle) this.bullets.get(i);
            bullet.age++;
            if (bullet.age >= 8) {
                this.bullets.remove(bullet);
                i--;
            }
            i++;
        }
        if (this.tick >= this.endTick) {
            this.finish();
        }
    }

    // Leap attack: raises the caster's height offset, holds it, lands on the target point at tick 13 and strikes with a shake at tick 18; finishes at endTick or when the caster is gone.
    private void updateScreenScroll() {
        // The end check runs first and returns, so no offset or position change happens on the
        // finishing tick.
        if (this.tick >= this.endTick || this.isTargetGone(1)) {
            this.finish();
            return;
        }
        // During the rise the offset is tick * 40, for example 200 at tick 5. It then jumps to 480
        // and holds there while the caster is frozen through tick 12.
        if (this.tick < 6) {
            this.state.offset = this.tick * 40;
        }
        if (this.tick >= 6 && this.tick <= 12) {
            this.state.offset = 480;
            this.state.frozen = true;
        }
        // The caster is moved to the target point while still raised, so the descent happens above
        // the landing spot.
        if (this.tick == 13) {
            this.state.frozen = false;
            this.state.x = this.targetX;
            this.state.y = this.targetY;
        }
        // During the descent (17 - tick) * 120 gives 360, 240, 120 and 0 on ticks 14 to 17, and
        // from tick 18 on the offset stays 0.
        if (this.tick > 13 && this.tick < 18) {
            this.state.offset = (17 - this.tick) * 120;
        }
        if (this.tick >= 18) {
            this.state.offset = 0;
        }
        // The strike fires on the landing tick at the new position, with the two blasts jittered
        // sideways by randomSigned(10).
        if (this.tick == 18) {
            shakeScreen(2, 6, 10, false);
            this.spawner.spawn((short) 65, 0, this.state.x, this.state.y + 22, this.side, this.spawnLayer);
            this.spawner.spawn((short) 59, 0, this.state.x + MathUtil.randomSigned(10), this.state.y, this.side, this.spawnLayer);
            this.spawner.spawn((short) 59, 0, this.state.x + MathUtil.randomSigned(10), this.state.y, this.side, this.spawnLayer);
        }
    }

    // Places two markers at the target point at ticks 15 and 17, advances their stages at ticks 19 and 21 and ages them after tick 25; finishes after the time limit.
    private void updateBonusPhase() {
        // Two markers are stacked on the target point. The first keeps the default stage, and the
        // second, added at tick 17, starts at stage 2.
        if (this.tick == 15) {
            Particle item = new Particle(this.targetX, this.targetY);
            this.bullets.add(item);
        }
        // No return follows finish here, so the steps below still run on the same tick.
        if (this.game.time - this.startTime >= this.timeLimit) {
            this.finish();
        }
        if (this.tick == 17) {
            Particle item = new Particle(this.targetX, this.targetY);
            item.stage = 2;
            this.bullets.add(item);
        }
        // On ticks 19 and 21 only markers at stage 2 or 4 advance by 2, so the tick-17 marker goes
        // from 2 to 4 to 6. From tick 26 on, every marker is aged instead.
        if (this.tick == 19 || this.tick == 21 || this.tick > 25) {
            for (int i = 0; i < this.bullets.size(); i++) {
                Particle item = (Particle) this.bullets.get(i);
                if (this.tick >= 25) {
                    item.age++;
                } else if (item.stage == 2 || item.stage == 4) {
                    item.stage = item.stage + 2;
                }
            }
        }
    }

    // Capture sequence: the caster dashes forward, marks each listed target, then returns to its saved spot facing back; on finish shakes the screen, bursts on every marked target and applies an effect to it.
    private void updateCaptureSequence() {
        // Finishing is checked first. When the time runs out or the caster is gone, every marker
        // collected so far gets a burst at its last tracked position and the effect is applied to
        // its owner; then the routine returns.
        if (this.tick >= this.endTick || this.isTargetGone(1)) {
            shakeScreen(10, 5, 10, true);
            for (int i = 0; i < this.bullets.size(); i++) {
                Particle marker = (Particle) this.bullets.get(i);
                int burstStage = 0;
                // Kind 185 uses burst stage 1 and every other kind uses stage 0.
                if (this.kind == 185) {
                    burstStage = 1;
                }
                this.spawner.spawn((short) 64, burstStage, marker.posX, marker.posY, this.side, this.spawnLayer);
                this.applyEffect(1, marker.owner);
            }
            this.finish();
            return;
        }
        // fixedX accumulates driftX every tick, and driftX changes here only at ticks 6 and 14.
        this.fixedX = this.fixedX + this.driftX;
        if (this.tick == 6) {
            // The dash speed is +8, or -8 for side 0. The same value is copied into state.drift so
            // the visible actor drifts with it.
            this.driftX = 8;
            if (this.side == 0) {
                this.driftX = -8;
            }
            this.state.drift = this.driftX;
        }
        // Kind 217 adds an extra effect under the caster, which is skipped while game.paused is
        // set.
        if (this.tick == 10 && this.kind == 217 && !this.game.paused) {
            this.spawner.spawn((short) 137, 0, this.state.x, this.state.y + 10, this.side, this.spawnLayer);
        }
        if (this.tick == 12) {
            this.state.frozen = true;
        }
        if (this.tick == 14) {
            this.driftX = 0;
            this.state.drift = this.driftX;
            this.state.frozen = true;
        }
        // At tick 20 every resolvable target gets effects 108 and 24. Null entries, and entries
        // that Actor.at resolves to null, are skipped.
        if (this.tick == 20) {
            for (int i = 0; i < this.spawns.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.spawns.get(i);
                if (entry != null) {
                    Actor holder = Actor.at((int) entry.x, entry.y);
                    if (holder != null) {
                        this.spawner.spawn((short) 108, 1, holder.x, holder.y - holder.height / 2, this.side, this.spawnLayer);
                        this.spawner.spawn((short) 24, 0, holder.x, holder.y, holder.frame, holder.state, (byte) 0, null);
                    }
                }
            }
        }
        // From tick 16, every third tick (18, 21, 24 and so on) takes the next spawns entry, so
        // markers appear one at a time. The cursor advances even when the entry yields no actor.
        if (this.tick >= 16 && this.tick % 3 == 0 && this.spawnIndex < this.spawns.size()) {
            SpawnEntry entry = (SpawnEntry) this.spawns.get(this.spawnIndex);
            this.spawnIndex++;
            if (entry != null) {
                Actor holder = Actor.at((int) entry.x, entry.y);
                if (holder != null) {
                    Particle marker = new Particle(holder.x, holder.y - holder.height / 2);
                    marker.owner = holder;
                    this.bullets.add(marker);
                }
            }
        }
        // Markers are re-pinned to their owner's centre every tick, so the final bursts land where
        // the targets are now rather than where they were marked. Only the path above adds to this
        // list, and it always sets owner.
        for (int i = 0; i < this.bullets.size(); i++) {
            Particle marker = (Particle) this.bullets.get(i);
            marker.age++;
            marker.posX = marker.owner.x;
            marker.posY = marker.owner.y - marker.owner.height / 2;
        }
        // The side flips, the caster returns to savedX/savedY facing the new side, and the home
        // and fixed points are rebuilt around it. Example with savedX 200, savedY 300, height 40
        // and new side 2: homeX is 200 and then 215, homeY is 280 and then 275, fixedX is 137 and
        // fixedY is 278.
        if (this.tick == 24) {
            this.toggleDirection();
            this.state.facing = this.side;
            this.state.x = this.savedX;
            this.state.y = this.savedY;
            this.homeX = this.state.x;
            this.homeY = this.state.y - this.state.height / 2;
            this.fixedX = this.homeX - 15;
            this.fixedY = this.state.y - 22;
            int offset = -15;
            if (this.side == 2) {
                offset = 15;
                this.fixedX = this.homeX - 63;
            }
            this.homeX = this.homeX + offset;
            this.homeY = this.homeY - 5;
        }
        // The caster stays frozen from tick 12 until this tick, which is two ticks after the
        // return.
        if (this.tick == 26) {
            this.state.frozen = false;
        }
    }

    /**
     * Any side other than 2 becomes 2, and 2 becomes 0.
     */
    private void toggleDirection() {
        this.side = (byte) (this.side == 2 ? 0 : 2);
    }

    // Shakes the screen with a 1-in-chance probability for randomRange(min, max); with requireSlot set, only while the caster is present and is the player.
    private void shakeScreen(int chance, int min, int max, boolean requireSlot) {
        // With requireSlot false only the random roll matters. With it true, the caster must also
        // be present and be spawner.player. Because the roll comes last, no random number is drawn
        // when that test fails.
        if ((!requireSlot || !isTargetGone(1) && this.state == this.spawner.player) && MathUtil.randomBelow(chance) == 0) {
            // The new amount replaces any current Camera.shakeAmount instead of adding to it.
            Camera.shakeAmount = MathUtil.randomRange(min, max);
        }
    }

    // Marks every listed target at tick 15, then from tick 21 sends a beam to one of them every 3 ticks; on arrival the beam pins to its target, applies effects and lifts it briefly before being removed.
    private void updateTrackingBeams() {
        if (this.tick == 15) {
            for (int i = 0; i < this.spawns.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.spawns.get(i);
                if (entry != null) {
                    Actor holder = Actor.at((int) entry.x, entry.y);
                    if (holder != null) {
                        this.spawner.spawn((short) 24, 0, holder.x, holder.y, holder.frame, holder.state, (byte) 0, null);
                    }
                }
            }
        }
        // Marks go on all targets at once at tick 15, while from tick 21 one beam is launched
        // every third tick at the next spawns entry, using the shared spawnIndex.
        if (this.tick > 20 && this.tick % 3 == 0 && this.spawnIndex < this.spawns.size()) {
            SpawnEntry entry = (SpawnEntry) this.spawns.get(this.spawnIndex);
            this.spawnIndex++;
            if (entry != null) {
                Actor holder = Actor.at((int) entry.x, entry.y);
                if (holder != null) {
                    Missile beam = new Missile();
                    // The beam always starts at homeX. Its y is homeY when the caster is gone and
                    // the caster's current y otherwise.
                    int aimOriginY = this.homeY;
                    if (!this.isTargetGone(1)) {
                        aimOriginY = this.state.y;
                    }
                    // aimShot gets both the offset to the target and the explicit start and end
                    // points, and the Missile it returns replaces the local one.
                    beam = aimShot(holder.x - this.homeX, holder.y - aimOriginY, beam, this.homeX, aimOriginY, holder.x, holder.y);
                    beam.target = holder;
                    this.bullets.add(beam);
                }
            }
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Missile beam = (Missile) this.bullets.get(i);
            beam.step();
            // Because the test is equality, the arrival step runs once: the beam applies effect 1,
            // stops and snaps onto the target.
            if (beam.age == beam.lifetime) {
                this.applyEffect(1, beam.target);
                beam.vx = 0;
                beam.vy = 0;
                beam.x = beam.target.x;
                beam.y = beam.target.y;
            }
            // After arrival the target's offset is set to randomRange(20, 30) every tick. Effect
            // -1 is applied from lifetime + 1 to lifetime + 3, and the beam is removed at lifetime
            // + 8.
            if (beam.age > beam.lifetime) {
                beam.target.offset = MathUtil.randomRange(20, 30);
                if (beam.age < beam.lifetime + 4) {
                    this.applyEffect(-1, beam.target);
                }
                if (beam.age >= beam.lifetime + 8) {
                    this.bullets.remove(beam);
                    i--;
                }
            }
        }
        // Finishing depends on endTick alone, so beams still in the list at that point are not
        // waited for.
        if (this.tick >= this.endTick) {
            this.finish();
        }
    }

    // Marks every listed target at tick 15 and strikes them all at tick 23; finishes at endTick.
    private void updateStageStrikes() {
        if (this.tick == 15) {
            for (int i = 0; i < this.spawns.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.spawns.get(i);
                if (entry != null) {
                    Actor holder = Actor.at((int) entry.x, entry.y);
                    if (holder != null) {
                        this.spawner.spawn((short) 24, 0, holder.x, holder.y, holder.frame, holder.state, (byte) 0, null);
                    }
                }
            }
        }
        // Targets are resolved again at tick 23, so an actor no longer found since tick 15 is
        // skipped, and one that resolves only now is struck without a prior mark.
        if (this.tick == 23) {
            for (int i = 0; i < this.spawns.size(); i++) {
                SpawnEntry entry = (SpawnEntry) this.spawns.get(i);
                if (entry != null) {
                    Actor holder = Actor.at((int) entry.x, entry.y);
                    if (holder != null) {
                        this.spawner.spawn((short) 11, 0, holder.x, holder.y - holder.height / 2, this.side, this.spawnLayer);
                        this.applyEffect(0, holder);
                    }
                }
            }
        }
        if (this.tick >= this.endTick) {
            this.finish();
        }
    }

    // On ticks 1, 5 and 10 applies an effect to the target, strikes it and fires a shot from beside the caster; finishes at endTick.
    private void updateEnemyShots() {
        if (this.tick == 1 || this.tick == 5 || this.tick == 10) {
            // The shot origin sits 20 to one side of home: -20 for side 0 and +20 otherwise.
            int offset = 20;
            if (this.side == 0) {
                offset = -20;
            }
            this.applyEffect(0, this.target);
            if (!this.isTargetGone(2)) {
                this.spawner.spawn((short) 35, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.spawnLayer);
            }
            if (!this.isTargetGone(1)) {
                // The middle volley on tick 5 uses stage 2 and the other two use stage 1. x comes
                // from homeX, but y comes from the caster's current position.
                this.spawner.spawn((short) 72, this.tick == 5 ? 2 : 1, this.homeX + offset, this.state.y - this.state.height / 2, this.side, this.spawnLayer);
            }
        }
        if (this.tick >= this.endTick) {
            this.finish();
        }
    }

    // Fires two aimed missiles at ticks 3 and 11; each bursts when its flight time ends; finishes when the list is empty after endTick.
    private void updateSeekers() {
        // Missiles move before new ones are created, so a missile fired this tick does not move
        // until the next. When a missile's age reaches its lifetime, it bursts with effects 93 and
        // 8 and is removed, and i-- keeps the loop on the next entry.
        for (int i = 0; i < this.bullets.size(); i++) {
            Missile bullet = (Missile) this.bullets.get(i);
            bullet.step();
            if (bullet.age >= bullet.lifetime) {
                this.spawner.spawn((short) 93, 0, bullet.x, bullet.y, this.side, this.spawnLayer);
                this.spawner.spawn((short) 8, 0, bullet.x, bullet.y, this.side, this.spawnLayer);
                this.bullets.remove(bullet);
                i--;
            }
        }
        if (this.tick == 3 || this.tick == 11) {
            if (!this.isTargetGone(2)) {
                for (int i = 0; i < 2; i++) {
                    Missile bullet = new Missile(this.homeX, this.homeY);
                    // aimShot gets the vector from home to the target's centre, which is its y
                    // less half its height.
                    bullet = aimShot(this.target.x - this.homeX, this.target.y - this.target.height / 2 - this.homeY, bullet);
                    // Each of the two missiles draws its own spread value from randomBelow(3).
                    bullet.spread = MathUtil.randomBelow(3);
                    bullet.side = this.side;
                    this.bullets.add(bullet);
                }
            }
        }
        // The routine waits past endTick until every missile has burst.
        if (this.tick >= this.endTick && this.bullets.size() == 0) {
            this.finish();
        }
    }

    // Fires two aimed missiles at ticks 3 and 6 and one tracking missile from the raised caster at tick 15; kind 135 leaves trails; finishes when the list is empty after endTick.
    private void updateSpreadShots2() {
        for (int i = 0; i < this.bullets.size(); i++) {
            Missile bullet = (Missile) this.bullets.get(i);
            bullet.step();
            if (bullet.age >= bullet.lifetime) {
                this.spawner.spawn((short) 8, 0, bullet.x, bullet.y, this.side, this.spawnLayer);
                this.spawner.spawn((short) 108, 4, bullet.x, bullet.y, this.side, this.spawnLayer);
                this.bullets.remove(bullet);
                i--;
            } else if (this.kind == 135) {
                Particle trail = new Particle(bullet.x, bullet.y);
                this.particles.add(trail);
            }
        }
        int i = 0;
        while (i < this.particles.size()) {
            Particle particle = (Particle) this.particles.get(i);
            particle.age++;
            if (particle.age >= 4) {
                this.particles.remove(particle);
                i--;
            }
            i++;
        }
        // Raise and lower the caster; subtraction binds tighter than the shift. (tick - 9) << 3
        // gives 8, 16, 24 and 32 on ticks 10 to 13, the offset holds 32 through tick 16, and (20 -
        // tick) << 3 gives 24, 16, 8 and 0 on ticks 17 to 20.
        if (this.tick >= 10 && this.tick <= 13 && !this.isTargetGone(1)) {
            this.state.offset = this.tick - 9 << 3;
        }
        if (this.tick >= 14 && this.tick <= 16 && !this.isTargetGone(1)) {
            this.state.offset = 32;
        }
        if (this.tick >= 17 && this.tick <= 20 && !this.isTargetGone(1)) {
            this.state.offset = 20 - this.tick << 3;
        }
        if (this.tick == 3 || this.tick == 6) {
            if (!this.isTargetGone(2)) {
                for (int shot = 0; shot < 2; shot++) {
                    Missile bullet = new Missile(this.homeX, this.homeY);
                    bullet = aimShot(this.target.x - this.homeX, this.target.y - this.target.height / 2 - this.homeY, bullet);
                    bullet.spread = MathUtil.randomBelow(3);
                    bullet.side = this.side;
                    // Kind 135 makes the early missiles track as well.
                    if (this.kind == 135) {
                        bullet.tracking = 1;
                    }
                    this.bullets.add(bullet);
                }
            }
        }
        if (this.tick == 15) {
            if (!this.isTargetGone(3)) {
                Missile bullet = new Missile(this.homeX, this.homeY);
                // The tick-15 missile is aimed from the raised point homeY - state.offset, which
                // is 32 at this tick when the caster is present. Both the aim vector and the start
                // point passed to aimShot use that raised origin.
                bullet = aimShot(this.target.x - this.homeX, this.target.y - this.target.height / 2 - (this.homeY - this.state.offset), bullet, this.homeX, this.homeY - this.state.offset, this.target.x, this.target.y - this.target.height / 2);
                bullet.tracking = 1;
                bullet.spread = MathUtil.randomBelow(4);
                bullet.side = this.side;
                this.bullets.add(bullet);
            }
        }
        // The offset is reset before finishing so the caster does not stay raised.
        if (this.tick >= this.endTick && this.bullets.size() == 0) {
            if (!this.isTargetGone(1)) {
                this.state.offset = 0;
            }
            this.finish();
        }
    }

    // Moves the caster beside the target at tick 2 and back at tick 12, striking the target at ticks 6 and 9; returns the caster home at endTick.
    private void updateCameraFollow() {
        // When present, the caster is unfrozen on ticks 5 to 10 and after 15, and frozen up to
        // tick 4 and on ticks 11 to 15.
        if (this.tick > 4 && (this.tick < 11 || this.tick > 15)) {
            if (!this.isTargetGone(1)) {
                this.state.frozen = false;
            }
        } else if (!this.isTargetGone(1)) {
            this.state.frozen = true;
        }
        // Tick 2 places the caster 20 beside the target at the target's y: at target.x + 20 for
        // side 0 and target.x - 20 otherwise.
        if (this.tick == 2 && !this.isTargetGone(3)) {
            int followX = this.target.x - 20;
            if (this.side == 0) {
                followX = this.target.x + 20;
            }
            this.state.x = followX;
            this.state.y = this.target.y;
        }
        if (this.tick == 12 && !this.isTargetGone(1)) {
            this.state.x = this.homeX;
            this.state.y = this.homeY;
        }
        // Strikes need a target with positive height, because the random vertical spread is taken
        // from it.
        if (this.target != null && this.target.height > 0) {
            if ((this.tick == 6 || this.tick == 9) && !this.isTargetGone(2)) {
                // height / 4 * 3 is integer maths: a height of 50 gives 12 * 3 = 36. The hit's
                // vertical offset therefore comes from randomRange(0, 36), and its sideways offset
                // from randomSigned(15).
                this.spawner.spawn((short) 1, 0, this.target.x + MathUtil.randomSigned(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3), this.side, this.spawnLayer);
                this.spawner.spawn((short) 93, 2, this.target.x + MathUtil.randomSigned(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3), this.side, this.spawnLayer);
            }
        }
        // Ending restores home whenever the caster is present, even though tick 12 already did so.
        if (this.tick >= this.endTick) {
            if (!this.isTargetGone(1)) {
                this.state.x = this.homeX;
                this.state.y = this.homeY;
            }
            this.finish();
        }
    }

    // Moves the caster to one side of the target at tick 2 and to the other at tick 12, striking at ticks 4, 6, 14 and 16; returns the caster home at tick 19 and at endTick.
    private void updateCameraFollowAlt() {
        // When present, the caster is frozen up to tick 4, on ticks 8 to 13 and on tick 19, and
        // unfrozen otherwise.
        if (this.tick > 4 && (this.tick < 8 || this.tick > 13) && this.tick != 19) {
            if (!this.isTargetGone(1)) {
                this.state.frozen = false;
            }
        } else if (!this.isTargetGone(1)) {
            this.state.frozen = true;
        }
        if (this.tick == 2 && !this.isTargetGone(3)) {
            int followX = this.target.x - 20;
            if (this.side == 0) {
                followX = this.target.x + 20;
            }
            this.state.x = followX;
            this.state.y = this.target.y;
            this.state.facing = this.side;
        }
        // Tick 12 mirrors the tick-2 placement to the target's other side and sets facing opposite
        // to side.
        if (this.tick == 12 && !this.isTargetGone(3)) {
            int followX = this.target.x + 20;
            if (this.side == 0) {
                followX = this.target.x - 20;
            }
            this.state.x = followX;
            this.state.y = this.target.y;
            this.state.facing = this.side == 0 ? 2 : 0;
        }
        if (this.tick == 19 && !this.isTargetGone(1)) {
            this.state.x = this.homeX;
            this.state.y = this.homeY;
            this.state.facing = this.side;
        }
        if (this.target != null && this.target.height > 0) {
            if ((this.tick == 4 || this.tick == 6 || this.tick == 14 || this.tick == 16) && !this.isTargetGone(3)) {
                // The muzzle burst sits 25 ahead of the caster's facing, lifted by its offset.
                // (height / 3) << 1 for a height of 60 is 40, so the burst's y is y - offset - 40
                // + 10.
                if (this.state.height > 0) {
                    int burstOffset = 25;
                    if (this.state.facing == 0) {
                        burstOffset = -25;
                    }
                    this.spawner.spawn((short) 36, 0, this.state.x + burstOffset, this.state.y - this.state.offset - (this.state.height / 3 << 1) + 10, this.side, this.spawnLayer);
                }
                // Kind 137 uses hit 1. Other kinds use hit 4, placed 10 higher, and may shake the
                // screen, but only when the caster is the player.
                if (this.kind == 137) {
                    this.spawner.spawn((short) 1, 0, this.target.x + MathUtil.randomSigned(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3), this.side, this.spawnLayer);
                } else {
                    this.spawner.spawn((short) 4, 0, this.target.x + MathUtil.randomSigned(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3) - 10, this.side, this.spawnLayer);
                    shakeScreen(5, 5, 10, true);
                }
            }
        }
        // Ending puts the caster back at home, facing side and unfrozen, if it is present.
        if (this.tick >= this.endTick) {
            if (!this.isTargetGone(1)) {
                this.state.x = this.homeX;
                this.state.y = this.homeY;
                this.state.facing = this.side;
                this.state.frozen = false;
            }
            this.finish();
        }
    }

    // On tick 1 applies applyEffect(-1) and a hit effect to actors within 60 of the caster; finishes at endTick.
    private void triggerNearbyTargets() {
        if (this.tick == 1 && !this.isTargetGone(1)) {
            for (int i = 0; i < this.spawner.actors.size(); i++) {
                Actor nearby = (Actor) this.spawner.actors.get(i);
                // Only actors whose state is 0 and who are within 60 of the caster are hit.
                // Because this runs on tick 1 only, each is hit once.
                if (nearby.state == 0 && Actor.distance(nearby.x, nearby.y, this.state.x, this.state.y) <= 60) {
                    this.applyEffect(-1, nearby);
                    this.spawner.spawn((short) 3, 0, nearby.x, nearby.y - nearby.height / 2, this.side, this.spawnLayer);
                }
            }
        }
        if (this.tick >= this.endTick) {
            this.finish();
        }
    }

    // At tick 15 launches a projectile from beside the caster toward the target; kind 225 trails it with effects; near the end applies an effect to the target and strikes it.
    private void updateBossEntry() {
        // The end check wraps everything else, so nothing below runs on or after endTick.
        if (this.tick >= this.endTick) {
            this.finish();
        } else {
            // Stores the target's centre in targetX/targetY and moves home 6 up and 30 to the
            // side: homeX - 30 for side 0 and + 30 otherwise.
            if (this.tick == 15) {
                this.targetX = this.target.x;
                this.targetY = this.target.y - this.target.height / 2;
                this.homeY = this.homeY - 6;
                if (this.side == 0) {
                    this.homeX = this.homeX - 30;
                } else {
                    this.homeX = this.homeX + 30;
                }
                // driftX and driftY only carry the direction toward the stored point (±12 and ±2)
                // and are set before resetOrbit is called.
                if (this.targetX > this.homeX) {
                    this.driftX = 12;
                } else {
                    this.driftX = -12;
                }
                if (this.targetY > this.homeY) {
                    this.driftY = 2;
                } else {
                    this.driftY = -2;
                }
                this.resetOrbit();
                this.spawner.spawn((short) 57, 0, this.homeX, this.homeY, this.side, this.spawnLayer);
                shakeScreen(5, 5, 10, true);
            }
            // Kind 225 adds an effect 40 below home on every tick of the flight unless game.paused
            // is set.
            if (this.tick > 15 && this.tick < this.endTick && this.kind == 225 && !this.game.paused) {
                this.spawner.spawn((short) 140, 0, this.homeX, this.homeY + 40, this.side, this.spawnLayer);
            }
            // && binds tighter than ||, so kind 225 strikes 16 ticks before endTick and every
            // other kind 10 ticks before. With endTick 40, that is tick 24 or tick 30.
            if (this.kind != 225 && this.tick == this.endTick - 10 || this.kind == 225 && this.tick == this.endTick - 16) {
                this.applyEffect(2, this.target);
                if (!this.isTargetGone(2)) {
                    this.spawner.spawn((short) 4, 2, this.target.x + MathUtil.randomSigned(12), this.target.y - this.target.height / 2 + MathUtil.randomSigned(12), this.side, this.spawnLayer);
                    this.spawner.spawn((short) 108, 7, this.target.x, this.target.y - this.target.height / 2, this.side, this.spawnLayer);
                }
            }
        }
    }

    // Every 12 ticks after tick 12 spawns a trail ahead of the caster (or its home point when gone), advancing all trails and removing expired ones; finishes after the time limit.
    private void updateOrbitBurst() {
        // One trail starts on each of ticks 24, 36, 48 and so on, placed 15 ahead of the caster in
        // its facing direction, or ahead of home when the caster is gone.
        if (this.tick > 12 && this.tick % 12 == 0) {
            Particle trail = new Particle();
            trail.vx = this.facingSign * 15;
            if (!this.isTargetGone(1)) {
                trail.posY = this.state.y;
                trail.posX = this.state.x + trail.vx;
            } else {
                trail.posY = this.homeY;
                trail.posX = this.homeX + trail.vx;
            }
            this.bullets.add(trail);
        }
        int i = 0;
        while (i < this.bullets.size()) {
            Particle trail = (Particle) this.bullets.get(i);
            // Once a trail's age exceeds 6, its stage rises by one each tick. It is removed on
            // reaching stage 3, with i-- keeping the index on the next entry.
            trail.step();
            if (trail.age > 6) {
                trail.stage++;
            }
            if (trail.stage >= 3) {
                this.bullets.remove(trail);
                i--;
            }
            i++;
        }
        if (this.game.time - this.startTime >= this.timeLimit) {
            this.finish();
        }
    }

}
