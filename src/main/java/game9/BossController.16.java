/*
 * Runs a boss's attack moves as timed scripts: each private method checks the shared timer and, at
 * fixed tick values, moves the actor, toggles intangibility, spawns effects through effects.spawn,
 * launches Particle or Missile objects and applies hits with playHit. All routines share the
 * bullets and particles lists, the homeX/homeY and targetX/targetY points, spawnIndex and
 * attackPattern, so values left by one routine are still there for the next. Each routine ends
 * itself by calling finish(), usually once timer reaches phaseEnd and its projectile lists are
 * empty. Steps test exact timer values, so the timer must pass through each of those values for
 * the step to run.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

/**
 * Adds scratch state for the attack routines on top of Actor2; every method here is private and
 * reads inherited fields such as timer, phaseEnd, facing, variant, homeX and state.
 */
public final class BossController extends Actor2 {

    /**
     * Cursor shared by burstAttack, where it indexes attackPattern rows, and barrageAttack, where
     * it indexes spawns; burstAttack sets it to 0 at phaseEnd, while barrageAttack only reads and
     * increments it.
     */
    private int spawnIndex;

    /**
     * Projectile list: Particle trails in the sweep and volley attacks, Missile shots in the
     * homing, barrage, ring, summon and scatter attacks; each loop casts every element to one
     * type, so one attack's leftovers must be gone before another attack uses the list.
     */
    private EntityList bullets;
    /**
     * Second list, holding afterimage Particles for variant 213 in volleyAttack and the split
     * Missiles in summonAttack; for variant 213 the volley attack does not finish while this list
     * has entries.
     */
    private EntityList particles;

  /**
   * Only changed in summonAttack, where startX is added to it at tick 2.
   */
  private int savedX;

    /**
     * Actor that hits and impact effects are aimed at; reads of its x, y and height are guarded in
     * some places by isTargetGone(2) or isTargetGone(3).
     */
    private Actor target;
    /**
     * Filled at tick 1 of burstAttack and read row by row after its phaseEnd.
     */
    private int[][] attackPattern;

    /**
     * Vanish, reappear 220 units away facing back, then dash: intangible for ticks 12 to 20, the
     * jump at 16, a dash with a Particle trail for ticks 21 to 26, and the impact at 29.
     */
    private void sweepAttack() {
        // Ends on phaseEnd or when isTargetGone(1) reports true; if this actor's state is
        // effects.hero, effects is switched back on before leaving.
        if (this.timer >= this.phaseEnd || this.isTargetGone(1)) {
            this.finish();
            if (this.state == effects.hero) {
                effects.setActive(true);
            }
            return;
        }
        // Intangible only inside ticks 12 to 20 and cleared on every other tick; for the hero,
        // world.visible is turned off here and turned back on from tick 27 in the dash branch
        // below.
        if (this.timer >= 12 && this.timer <= 20) {
            this.state.intangible = true;
            if (this.state == effects.hero) {
                world.visible = false;
            }
        } else {
            this.state.intangible = false;
        }
        // Jumps 220 units toward negative x when facing is 0 and toward positive x otherwise, then
        // turns around; for example x 500 with facing 0 gives x 280 and facing 2. homeX is updated
        // as well, so effects placed from homeX later use the new spot.
        if (this.timer == 16) {
            int distance = 220;
            if (this.facing == 0) {
                distance = -220;
            }
            this.state.x += distance;
            this.homeX = this.state.x;
            this.facing = (byte) (this.facing == 0 ? 2 : 0);
            this.state.facing = this.facing;
        }
        // Departure effect 20 units ahead of the current facing, 2 units below the body's vertical
        // middle.
        if (this.timer == 12) {
            nudge(-10, this.target);
            int offset = 20;
            if (this.facing == 0) {
                offset = -offset;
            }
            effects.spawn((short) 0, 0, this.state.x + offset, this.state.y - this.state.height / 2 + 2, this.facing, this.layer);
        }
        // Impact tick: shake, hit the target, and place effect 8 on the target only when
        // isTargetGone(2) is false; the effect at the boss's side is always spawned.
        if (this.timer == 29) {
            this.shakeScreen(5, 5, 10, true);
            playHit(2, this.target);
            int offset = 20;
            if (this.facing == 0) {
                offset = -offset;
            }
            if (!this.isTargetGone(2)) {
                effects.spawn((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.layer);
            }
            effects.spawn((short) 0, 0, this.state.x + offset, this.state.y - this.state.height / 2 + 2, this.facing, this.layer);
        }
        // Dash speed is (-speed) << 2, which is four times speed and negated when facing is 0;
        // speed 3 gives velX -12 or 12.
        if (this.timer > 20) {
            if (this.timer < 27) {
                if (this.facing == 0) {
                    this.state.velX = -this.state.speed << 2;
                } else {
                    this.state.velX = this.state.speed << 2;
                }
                // A trail particle is added on even ticks, or on every tick for variant 35, half a
                // velocity step behind the body.
                if (this.timer % 2 == 0 || this.variant == 35) {
                    Particle p = new Particle(this.state.x - this.state.velX / 2, this.state.y);
                    this.bullets.add(p);
                }
            } else {
                if (this.state == effects.hero) {
                    world.visible = true;
                }
                this.state.velX = 0;
            }
            // Ages every trail particle once per tick and drops it when age / 2 reaches 3, that is
            // at age 6; i-- keeps the next element from being skipped after removal.
            for (int i = 0; i < this.bullets.size(); i++) {
                Particle p = (Particle) this.bullets.get(i);
                p.age++;
                if (p.age / 2 >= 3) {
                    this.bullets.remove(p);
                    i--;
                }
            }
        }
    }

    /**
     * Same move as sweepAttack with an earlier schedule: intangible for ticks 4 to 11, the jump at
     * 7, departure at 3, dash for ticks 12 to 17, impact at 20, plus extra effects for variants
     * 181 and 213.
     */
    private void volleyAttack() {
        // Reads as (timer >= phaseEnd and (variant is not 213 or particles is empty)) or target
        // gone, so variant 213 waits for its afterimages to expire while the other variants stop
        // at phaseEnd.
        if (this.timer >= this.phaseEnd && (this.variant != 213 || this.particles.size() == 0) || this.isTargetGone(1)) {
            this.finish();
            if (this.state == effects.hero) {
                effects.setActive(true);
            }
            return;
        }
        if (this.timer >= 4 && this.timer <= 11) {
            this.state.intangible = true;
            if (this.state == effects.hero) {
                world.visible = false;
            }
        } else {
            this.state.intangible = false;
        }
        if (this.timer == 7) {
            int distance = 220;
            if (this.facing == 0) {
                distance = -220;
            }
            this.state.x += distance;
            this.homeX = this.state.x;
            this.facing = (byte) (this.facing == 0 ? 2 : 0);
            this.state.facing = this.facing;
        }
        if (this.timer == 3) {
            nudge(-10, this.target);
            int offset = 20;
            if (this.facing == 0) {
                offset = -offset;
            }
            effects.spawn((short) 0, 0, this.state.x + offset, this.state.y - this.state.height / 2 + 2, this.facing, this.layer);
        }
        if (this.timer == 20) {
            this.shakeScreen(5, 5, 10, true);
            playHit(2, this.target);
            int offset = 20;
            if (this.facing == 0) {
                offset = -offset;
            }
            // When the target is present, the impact adds effect 108 (variant 5) on top of effect
            // 8.
            if (!this.isTargetGone(2)) {
                effects.spawn((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.layer);
                effects.spawn((short) 108, 5, this.target.x, this.target.y - this.target.height / 2, this.facing, this.layer);
            }
            // The boss-side effects at impact need isTargetGone(1) to be false, unlike
            // sweepAttack, which spawns its boss-side effect with no check.
            if (!this.isTargetGone(1)) {
                effects.spawn((short) 0, 0, this.state.x + offset, this.state.y - this.state.height / 2 + 2, this.facing, this.layer);
                if (this.variant == 181 || this.variant == 213) {
                    int sparkOffset = 10;
                    if (this.facing == 0) {
                        sparkOffset = -sparkOffset;
                    }
                    // Extra spark 10 units ahead, using effect variant 3 for boss variant 213 and
                    // 0 for 181.
                    effects.spawn((short) 119, this.variant == 213 ? 3 : 0, this.state.x + sparkOffset, this.state.y - this.state.height / 2 + 2, this.facing, this.layer);
                }
            }
        }
        if (this.timer > 11) {
            if (this.timer < 18) {
                if (this.facing == 0) {
                    this.state.velX = -this.state.speed << 2;
                } else {
                    this.state.velX = this.state.speed << 2;
                }
                if (this.timer % 2 == 0 || this.variant == 35) {
                    Particle p = new Particle(this.state.x - this.state.velX / 2, this.state.y);
                    this.bullets.add(p);
                }
                // Effect 109 at the feet on every dash tick while the target is present.
                if (!this.isTargetGone(1)) {
                    effects.spawn((short) 109, 0, this.state.x, this.state.y + 5, this.facing, this.layer);
                }
                // Afterimage frame follows the dash: frame is (timer - 12) / 2, so tick 17 gives
                // 2, clamped to frameCount - 1 so it never points past the sheet.
                if (this.variant == 213) {
                    Particle p = new Particle(this.state.x, this.state.y + 2);
                    p.frame = (this.timer - 12) / 2;
                    if (p.frame >= this.sheet.frameCount) {
                        p.frame = this.sheet.frameCount - 1;
                    }
                    this.particles.add(p);
                }
            } else {
                if (this.state == effects.hero) {
                    world.visible = true;
                }
                this.state.velX = 0;
            }
            for (int i = 0; i < this.bullets.size(); i++) {
                Particle p = (Particle) this.bullets.get(i);
                p.age++;
                if (p.age / 2 >= 3) {
                    this.bullets.remove(p);
                    i--;
                }
            }
            // Afterimages are removed by index at age 5; only variant 213 ages them, and other
            // variants never add any.
            if (this.variant == 213) {
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle p2 = (Particle) this.particles.get(i);
                    p2.age++;
                    if (p2.age >= 5) {
                        this.particles.removeAt(i);
                        i--;
                    }
                }
            }
        }
    }

    /**
     * Steps forward at +sweepSpeed for ticks 0 and 1 and back for ticks 2 to 4, then stops;
     * velocity is only written while isTargetGone(1) is false.
     */
    private void chargeAttack() {
        if (!this.isTargetGone(1)) {
            if (this.timer < 2) {
                this.state.velX = this.sweepSpeed;
            } else if (this.timer < 5) {
                this.state.velX = -this.sweepSpeed;
            } else {
                this.state.velX = 0;
            }
        }
        // The impact fires only when timer equals phaseEnd exactly; effect 11 with a hit for
        // variant 144, otherwise effect 1 with no hit.
        if (this.timer == this.phaseEnd) {
            if (!this.isTargetGone(1)) {
                this.state.velX = 0;
            }
            if (this.variant == 144) {
                effects.spawn((short) 11, 0, this.targetX + MathUtil.randomUpTo(5), this.targetY + MathUtil.randomUpTo(10), this.facing, this.layer);
                playHit(0, this.target);
            } else {
                effects.spawn((short) 1, 0, this.targetX + MathUtil.randomUpTo(15), this.targetY + MathUtil.randomUpTo(15), this.facing, this.layer);
            }
            // With phaseEnd 4 or more the routine ends on the impact tick; with a smaller phaseEnd
            // it ends at tick 4 below, so phaseEnd 3 gives impact at 3 and finish at 4.
            if (this.phaseEnd >= 4) {
                if (!this.isTargetGone(1)) {
                    this.state.velX = 0;
                }
                this.finish();
            }
        }
        if (this.phaseEnd < 4 && this.timer == 4) {
            if (!this.isTargetGone(1)) {
                this.state.velX = 0;
            }
            this.finish();
        }
    }

    /**
     * Dashes forward at dashSpeed for ticks 0 and 1 and backward from tick 2 until phaseEnd; the
     * >= test ends the routine even if timer has moved past phaseEnd.
     */
    private void dashAttack2() {
        if (!this.isTargetGone(1)) {
            if (this.timer < 2) {
                this.state.velX = this.dashSpeed;
            } else {
                this.state.velX = -this.dashSpeed;
            }
        }
        if (this.timer >= this.phaseEnd) {
            if (!this.isTargetGone(1)) {
                this.state.velX = 0;
            }
            // Variant 149 uses effect 8 and variant 143 uses effect 11, both with a hit; any other
            // variant gets a wider scattered effect 1 and no hit.
            if (this.variant == 149) {
                effects.spawn((short) 8, 0, this.targetX + MathUtil.randomUpTo(5), this.targetY + MathUtil.randomUpTo(10), this.facing, this.layer);
                playHit(0, this.target);
            } else if (this.variant == 143) {
                effects.spawn((short) 11, 0, this.targetX + MathUtil.randomUpTo(5), this.targetY + MathUtil.randomUpTo(10), this.facing, this.layer);
                playHit(0, this.target);
            } else {
                effects.spawn((short) 1, 0, this.targetX + MathUtil.randomUpTo(15), this.targetY + MathUtil.randomUpTo(15), this.facing, this.layer);
            }
            this.finish();
        }
    }

    /**
     * Tick 7 places effect 89 15 units ahead of homeX; from then on cooldown is held at 6 each
     * tick, and at phaseEnd every resolved target gets two effects.
     */
    private void spreadAttack() {
        if (this.timer == 7) {
            int effectX = this.homeX;
            if (this.facing == 0) {
                effectX -= 15;
            } else {
                effectX += 15;
            }
            effects.spawn((short) 89, 0, effectX, this.homeY + 20, this.facing, this.layer);
        }
        if (this.timer >= 7) {
            this.cooldown = 6;
        }
        if (this.timer >= this.phaseEnd) {
            this.shakeScreen(3, 5, 10, false);
            // Entries are resolved through Actor.at(type, index); null entries and lookups that
            // return null are skipped.
            for (int i = 0; i < this.spawns.size(); i++) {
                SpawnEntry e = (SpawnEntry) this.spawns.get(i);
                if (e != null) {
                    Actor a = Actor.at((int) e.type, e.index);
                    if (a != null) {
                        effects.spawn((short) 52, 0, a.x, a.y + 10, this.facing, this.layer);
                        effects.spawn((short) 8, 0, a.x, a.y - a.height / 2, this.facing, this.layer);
                    }
                }
            }
            this.finish();
            return;
        }
    }

    private void burstAttack() {
        // The pattern is only set at tick 1, so the playback after phaseEnd depends on that tick
        // having run.
        if (this.timer == 1) {
            // Each row: horizontal offset (mirrored to both sides), vertical offset, effect variant.
            this.attackPattern = new int[][]{new int[]{34, -30, 1}, new int[]{67, -44, 1}, new int[]{100, -42, 2}, new int[]{126, -17, 1}};
        }
        // At tick 10 the shot aims 30 units above the target's top, and phaseEnd moves out by 10;
        // if isTargetGone(3) is true at tick 10, phaseEnd is not extended.
        if (this.timer == 10 && !this.isTargetGone(3)) {
            int dx = this.targetX - this.homeX;
            // Example: targetY 200, target height 40, homeY 100 gives dy = 200 - 40 - 100 - 30 =
            // 30.
            int dy = this.targetY - this.target.height - this.homeY - 30;
            this.aimMissile(dx, dy, null);
            this.direction = this.directionFor(MathUtil.angleOf(dx, dy));
            this.phaseEnd += 10;
        }
        // The release tick zeroes spawnIndex for playback and also clears dashSpeed and cooldown.
        if (this.timer == this.phaseEnd) {
            this.shakeScreen(5, 5, 10, true);
            effects.spawn((short) 120, 0, this.homeX, this.homeY, this.facing, this.layer);
            for (int i = 0; i < this.spawns.size(); i++) {
                SpawnEntry e = (SpawnEntry) this.spawns.get(i);
                if (e != null) {
                    Actor a = Actor.at((int) e.type, e.index);
                    if (a != null) {
                        effects.spawn((short) 93, 2, a.x + MathUtil.randomUpTo(10), a.y - a.height / 2 + MathUtil.randomUpTo(10), this.facing, this.layer);
                    }
                }
            }
            this.spawnIndex = 0;
            this.dashSpeed = 0;
            this.cooldown = 0;
        }
        // After phaseEnd, every odd tick plays one pattern row and the four rows end the attack;
        // phaseEnd 20 plays rows at 21, 23, 25 and 27 and finishes at 27.
        if (this.timer > this.phaseEnd && this.timer % 2 == 1) {
            // While game.paused is set, the row is skipped without drawing but spawnIndex still
            // advances.
            if (!game.paused) {
                for (int i = 0; i < 2; i++) {
                    // Each row is drawn twice, mirrored around homeX: row 0 puts effect 120
                    // (variant 1) at homeX + 34 and homeX - 34, 30 units above homeY.
                    effects.spawn((short) 120, this.attackPattern[this.spawnIndex][2], this.homeX + this.attackPattern[this.spawnIndex][0] * ((i == 0) ? 1 : -1), this.homeY + this.attackPattern[this.spawnIndex][1], this.facing, this.layer);
                }
            }
            this.spawnIndex++;
            if (this.spawnIndex >= this.attackPattern.length) {
                this.finish();
            }
        }
    }

    /**
     * Like burstAttack, it aims at tick 10 and pushes phaseEnd out by 10, then releases a single
     * burst on every resolved target.
     */
    private void fanAttack() {
        if (this.timer == 10 && !this.isTargetGone(3)) {
            int dx = this.targetX - this.homeX;
            int dy = this.targetY - this.target.height - this.homeY - 30;
            this.aimMissile(dx, dy, null);
            this.direction = this.directionFor(MathUtil.angleOf(dx, dy));
            if (this.variant != 69 && this.variant != 194) {
                effects.spawn((short) 5, 0, this.homeX, this.homeY, this.facing, this.layer);
            }
            this.phaseEnd += 10;
        }
        // burstKind is 1 for variant 68, 2 for variants 69 and 194, and 0 otherwise; 69 adds two
        // side effects 48 and 194 adds four effects 120 at jittered points around home.
        if (this.timer >= this.phaseEnd) {
            int burstKind = 0;
            if (this.variant == 68) {
                burstKind = 1;
            } else if (this.variant == 69) {
                this.shakeScreen(5, 5, 10, true);
                burstKind = 2;
                effects.spawn((short) 48, 0, this.homeX - 30 + MathUtil.randomUpTo(10), this.homeY - 30 + MathUtil.randomUpTo(10), this.facing, this.layer);
                effects.spawn((short) 48, 0, this.homeX + 30 + MathUtil.randomUpTo(10), this.homeY - 30 + MathUtil.randomUpTo(10), this.facing, this.layer);
            } else if (this.variant == 194) {
                this.shakeScreen(5, 5, 10, true);
                burstKind = 2;
                effects.spawn((short) 120, 0, this.homeX - 30 + MathUtil.randomUpTo(10), this.homeY - 30 + MathUtil.randomUpTo(10), this.facing, this.layer);
                effects.spawn((short) 120, 0, this.homeX + 30 + MathUtil.randomUpTo(10), this.homeY - 30 + MathUtil.randomUpTo(10), this.facing, this.layer);
                effects.spawn((short) 120, 0, this.homeX - 60 + MathUtil.randomUpTo(10), this.homeY + MathUtil.randomUpTo(10), this.facing, this.layer);
                effects.spawn((short) 120, 0, this.homeX + 60 + MathUtil.randomUpTo(10), this.homeY + MathUtil.randomUpTo(10), this.facing, this.layer);
            }
            effects.spawn((short) 48, burstKind, this.homeX, this.homeY, this.facing, this.layer);
            for (int i = 0; i < this.spawns.size(); i++) {
                SpawnEntry e = (SpawnEntry) this.spawns.get(i);
                if (e != null) {
                    Actor a = Actor.at((int) e.type, e.index);
                    if (a != null) {
                        // Per-target reaction: variant 67 gets hit 0 and one effect, 68 gets hit 1
                        // and two jittered effects, and 69 gives hit 2 only to spawns index 0, so
                        // if that entry is null or fails to resolve, nobody gets hit 2.
                        if (this.variant == 67) {
                            playHit(0, a);
                            effects.spawn((short) 1, 0, a.x, a.y - a.height / 2, this.facing, this.layer);
                        } else if (this.variant == 68) {
                            playHit(1, a);
                            effects.spawn((short) 1, 0, a.x + MathUtil.randomUpTo(10), a.y - a.height / 2 + MathUtil.randomUpTo(10), this.facing, this.layer);
                            effects.spawn((short) 1, 0, a.x + MathUtil.randomUpTo(10), a.y - a.height / 2 + MathUtil.randomUpTo(10), this.facing, this.layer);
                        } else if (this.variant == 69) {
                            if (i == 0) {
                                playHit(2, a);
                            } else {
                                // For variant 69, targets after the first get effect 49, which is
                                // passed both the home point and the target's bodyX/bodyY.
                                effects.spawn((short) 49, 0, this.homeX, this.homeY, a.bodyX, a.bodyY, this.facing, this.layer);
                            }
                        }
                        // Every resolved target gets effect 93 whatever the variant.
                        effects.spawn((short) 93, 2, a.x + MathUtil.randomUpTo(10), a.y - a.height / 2 + MathUtil.randomUpTo(10), this.facing, this.layer);
                    }
                }
            }
            this.finish();
            return;
        }
    }

    /**
     * Blinks next to the target, strikes twice and blinks back: intangible for ticks 3 to 11 and
     * 26 to 30, the move at 8, effects at 12 and 20 with the hit at 20, and the return home at 30.
     */
    private void teleportAttack() {
        // Both the end of the routine and the reset of intangibility are tested before the
        // schedule, so the return to homeX/homeY at tick 30 only runs when phaseEnd is above 30.
        if (this.timer >= this.phaseEnd || this.isTargetGone(1)) {
            if (!this.isTargetGone(1)) {
                this.state.intangible = false;
            }
            this.finish();
            return;
        }
        if ((this.timer >= 3 && this.timer <= 11) || (this.timer >= 26 && this.timer <= 30)) {
            this.state.intangible = true;
        } else {
            this.state.intangible = false;
        }
        if (this.timer == 8) {
            // Lands 20 units past targetX toward positive x, or toward negative x when facing is
            // 2.
            int offset = 20;
            if (this.facing == 2) {
                offset = -offset;
            }
            this.state.x = this.targetX + offset;
            this.state.y = this.targetY;
        }
        if (this.timer == 12) {
            effects.spawn((short) 1, 0, this.targetX + MathUtil.randomUpTo(10), this.targetY - 5 + MathUtil.randomUpTo(10), this.facing, this.layer);
        }
        if (this.timer == 20) {
            effects.spawn((short) 1, 0, this.targetX + MathUtil.randomUpTo(10), this.targetY - 5 + MathUtil.randomUpTo(10), this.facing, this.layer);
            playHit(0, this.target);
        }
        if (this.timer == 30) {
            this.state.x = this.homeX;
            this.state.y = this.homeY;
        }
    }

    /**
     * Two hits on the target, at ticks 2 and 6, then ends at phaseEnd.
     */
    private void pulseAttack() {
        if (this.timer == 2) {
            effects.spawn((short) 1, 0, this.targetX + MathUtil.randomUpTo(10), this.targetY + MathUtil.randomUpTo(10), this.facing, this.layer);
            playHit(0, this.target);
        }
        if (this.timer == 6) {
            effects.spawn((short) 1, 0, this.targetX + MathUtil.randomUpTo(10), this.targetY + MathUtil.randomUpTo(10), this.facing, this.layer);
            playHit(0, this.target);
        }
        if (this.timer >= this.phaseEnd) {
            this.finish();
        }
    }

    /**
     * A shot out from home to the target and, when it lands, a return shot the other way; the
     * actor's sound state is 1 while the shots are active and goes back to 0 at the end.
     */
    private void homingAttack() {
        if (this.timer == 2) {
            if (!this.isTargetGone(1) && this.state.sound != null) {
                this.state.sound.setState((byte) 1);
            }
            Missile p = new Missile();
            int dx = this.targetX - this.homeX;
            int dy = this.targetY - this.homeY;
            p.facing = this.facing;
            p.kind = 1;
            this.aimMissile(dx, dy, p);
            this.bullets.add(p);
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Missile p = (Missile) this.bullets.get(i);
            p.advance();
            if (p.age >= p.lifetime) {
                // The home and target points are swapped and stay swapped after the routine ends:
                // home (100,50) and target (300,80) become home (300,80) and target (100,50), so
                // the return shot aims at dx -200, dy -30.
                if (p.kind == 1) {
                    // Outbound shot arrived: swap origin and target and send a return shot.
                    Missile p2 = new Missile();
                    effects.spawn((short) 1, 0, this.targetX, this.targetY, this.facing, this.layer);
                    playHit(1, this.target);
                    int oldX = this.homeX;
                    int oldY = this.homeY;
                    this.homeX = this.targetX;
                    this.homeY = this.targetY;
                    this.targetX = oldX;
                    this.targetY = oldY;
                    int adx = this.targetX - this.homeX;
                    int ady = this.targetY - this.homeY;
                    p2.facing = this.facing;
                    p2.kind = 2;
                    this.aimMissile(adx, ady, p2);
                    // p2 is appended to the list being walked, so the return shot gets its first
                    // advance on this same tick.
                    this.bullets.add(p2);
                }
                this.bullets.remove(p);
                i--;
            }
        }
        // Waits until phaseEnd and until both shots are gone, so a long flight can delay the
        // finish past phaseEnd.
        if (this.timer >= this.phaseEnd && this.bullets.size() == 0) {
            if (!this.isTargetGone(1) && this.state.sound != null) {
                this.state.sound.setState((byte) 0);
            }
            this.finish();
        }
    }

    /**
     * Effect 30 at the start point at tick 18, a horizontal shot at tick 28, then one target hit
     * every even tick after 28.
     */
    private void barrageAttack() {
        if (this.timer == 18) {
            effects.spawn((short) 30, 0, this.startX, this.startY, 300, this.facing, this.layer);
        }
        if (this.timer == 28) {
            this.shakeScreen(2, 6, 10, false);
            Missile p = new Missile();
            // The shot travels 260 units toward negative x, or toward positive x when facing is 2,
            // and its y is pinned to startY after aiming.
            int ddx = -260;
            if (this.facing == 2) {
                ddx = 260;
            }
            p = this.aimMissile(ddx, 0, p);
            p.y = this.startY;
            this.bullets.add(p);
        }
        // The finish test uses the list as it stood before this tick's advance, so the finish
        // comes one tick after the last shot is removed.
        if (this.timer >= this.phaseEnd && this.bullets.size() == 0) {
            this.finish();
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Missile p = (Missile) this.bullets.get(i);
            p.advance();
            if (p.age >= p.lifetime) {
                this.bullets.remove(p);
                i--;
            }
        }
        // Walks spawns one entry per even tick from the current spawnIndex; null entries and
        // unresolved actors still use up their tick and index.
        if (this.timer > 28 && this.timer % 2 == 0 && this.spawnIndex < this.spawns.size()) {
            SpawnEntry e = (SpawnEntry) this.spawns.get(this.spawnIndex);
            this.spawnIndex++;
            if (e != null) {
                Actor a = Actor.at((int) e.type, e.index);
                if (a != null) {
                    playHit(1, a);
                    effects.spawn((short) 48, 1, a.x, a.y - a.height / 2, this.facing, this.layer);
                }
            }
        }
    }

    /**
     * One shot per resolved target at tick 2, each landing on its own target, with the finish once
     * phaseEnd has passed and every shot has landed.
     */
    private void ringAttack() {
        // Advancing runs before the launch step, so shots made at tick 2 first move on tick 3.
        for (int i = 0; i < this.bullets.size(); i++) {
            Missile p = (Missile) this.bullets.get(i);
            p.advance();
            if (p.age >= p.lifetime) {
                // The impact uses the shot's own target, which the launch step always sets.
                effects.spawn((short) 1, 0, p.target.x + MathUtil.randomUpTo(5), p.target.y - p.target.height / 2 + MathUtil.randomUpTo(5), this.facing, this.layer);
                this.bullets.remove(p);
                i--;
            }
        }
        if (this.timer == 2) {
            for (int i = 0; i < this.spawns.size(); i++) {
                SpawnEntry e = (SpawnEntry) this.spawns.get(i);
                if (e != null) {
                    Actor a = Actor.at((int) e.type, e.index);
                    if (a != null) {
                        Missile v = new Missile();
                        v = this.aimMissile(a.x - this.homeX, a.y - a.height / 2 - this.homeY, v);
                        v.target = a;
                        // kind is chosen at random with randomBelow(2).
                        v.kind = MathUtil.randomBelow(2);
                        this.bullets.add(v);
                    }
                }
            }
        }
        if (this.timer >= this.phaseEnd && this.bullets.size() == 0) {
            this.finish();
        }
    }

    /**
     * Effect 57 at tick 18, then on odd ticks 19 to 27 waves of effects 58 and 59, each with a
     * small shake, stepping away from home.
     */
    private void sirenAttack() {
        if (this.timer == 18) {
            int effectX = -45;
            if (this.facing == 2) {
                effectX = 45;
            }
            effects.spawn((short) 57, 0, this.homeX + effectX, this.homeY + 12, this.facing, this.layer);
        }
        if (this.timer > 18 && this.timer < 28 && this.timer % 2 == 1) {
            // The step index is (timer - 18) / 2 + 1, giving offsets of 70, 100, 130, 160 and 190
            // for ticks 19 to 27, negative unless facing is 2.
            int effectX = -40 - ((this.timer - 18) / 2 + 1) * 30;
            if (this.facing == 2) {
                effectX = 40 + ((this.timer - 18) / 2 + 1) * 30;
            }
            effects.spawn((short) 58, 0, this.homeX + effectX, this.homeY + 30, this.facing, this.layer);
            effects.spawn((short) 59, 0, this.homeX + effectX, this.homeY + 30, this.facing, this.layer);
            this.shakeScreen(2, 5, 10, false);
        }
        if (this.timer >= this.phaseEnd) {
            this.finish();
        }
    }

    /**
     * A carrier shot at tick 10 that splits where it lands into shots at every resolved target
     * plus untargeted filler, with hits when each split shot arrives.
     */
    private void summonAttack() {
        if (this.timer == 2) {
            this.savedX += this.startX;
        }
        // The carrier is launched only when isTargetGone(2) is false; otherwise nothing is added
        // and the routine just runs until phaseEnd.
        if (this.timer == 10 && !this.isTargetGone(2)) {
            this.shakeScreen(3, 5, 10, false);
            Missile v = new Missile();
            v = this.aimMissile(this.target.x - this.homeX, this.target.y - this.target.height / 2 - this.homeY, v);
            effects.spawn((short) 12, 1, this.homeX, this.homeY, this.facing, this.layer);
            this.bullets.add(v);
        }
        for (int i = 0; i < this.bullets.size(); i++) {
            Missile v = (Missile) this.bullets.get(i);
            v.advance();
            if (v.age >= v.lifetime) {
                // The carrier shot landed: split into shots at every target from its position.
                this.homeX = v.x;
                this.homeY = v.y;
                for (int j = 0; j < this.spawns.size(); j++) {
                    SpawnEntry e = (SpawnEntry) this.spawns.get(j);
                    if (e != null) {
                        Actor a = Actor.at((int) e.type, e.index);
                        if (a != null) {
                            // delay is rewritten for every shot, so only the last random value, 8
                            // to 12 if randomBelow(5) yields 0 to 4, remains.
                            this.delay = 8 + MathUtil.randomBelow(5);
                            Missile v2 = new Missile();
                            v2 = this.aimMissile(a.x - this.homeX, a.y - a.height / 2 - this.homeY, v2);
                            v2.target = a;
                            this.particles.add(v2);
                        }
                    }
                }
                effects.spawn((short) 57, 0, this.homeX, this.homeY, this.facing, this.layer);
                // The filler loop runs 8 - bullets.size() times, and bullets still holds the
                // landed carrier here, so with one carrier it adds 7 untargeted shots toward
                // random offsets.
                if (this.particles.size() < 8) {
                    for (int j = 0; j < 8 - this.bullets.size(); j++) {
                        this.delay = 8 + MathUtil.randomBelow(5);
                        Missile v2 = new Missile();
                        v2 = this.aimMissile(MathUtil.randomUpTo(120), MathUtil.randomUpTo(50), v2);
                        this.particles.add(v2);
                    }
                }
                this.bullets.remove(v);
                i--;
            }
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Missile v = (Missile) this.particles.get(i);
            v.advance();
            // A hit happens only on the tick age equals lifetime and only for shots with a target;
            // each shot then lingers until age passes lifetime + 8.
            if (v.age == v.lifetime && v.target != null) {
                effects.spawn((short) 1, 0, v.x + MathUtil.randomUpTo(5), v.y + MathUtil.randomUpTo(5), this.facing, this.layer);
                playHit(0, v.target);
            }
            if (v.age > v.lifetime + 8) {
                this.particles.remove(v);
                i--;
            }
        }
        // Ends only after phaseEnd, once the carrier and every split shot are gone.
        if (this.timer >= this.phaseEnd && this.particles.size() == 0 && this.bullets.size() == 0) {
            this.finish();
        }
    }

    /**
     * Fires pairs of shots at each resolved target from jittered origins around home at tick 10,
     * plus untargeted filler, with hits on arrival.
     */
    private void scatterAttack() {
        if (this.timer == 2) {
            // homeX is shifted by startX once, and the result is saved in startX/startY so each
            // jittered launch can reset home afterwards.
            this.homeX += this.startX;
            this.startX = this.homeX;
            this.startY = this.homeY;
        }
        if (this.timer == 10) {
            for (int i = 0; i < this.spawns.size(); i++) {
                SpawnEntry e = (SpawnEntry) this.spawns.get(i);
                if (e != null) {
                    Actor a = Actor.at((int) e.type, e.index);
                    if (a != null) {
                        for (int j = 0; j < 2; j++) {
                            Missile v = new Missile();
                            // Each origin moves by randomBelow(10) toward positive x when facing
                            // is 0 and the other way otherwise, and down by randomUpTo(25).
                            if (this.facing == 0) {
                                this.homeX += MathUtil.randomBelow(10);
                            } else {
                                this.homeX -= MathUtil.randomBelow(10);
                            }
                            this.homeY += MathUtil.randomUpTo(25);
                            int dx = a.x - this.homeX;
                            int dy = a.y - a.height / 2 - this.homeY;
                            v = this.aimMissile(dx, dy, v);
                            v.kind = this.directionFor(MathUtil.angleOf(dx, dy));
                            effects.spawn((short) 3, 0, this.homeX, this.homeY, this.facing, this.layer);
                            // Only the first shot of each pair carries the target, so each target
                            // gets at most one hit.
                            if (j == 0) {
                                v.target = a;
                            }
                            this.bullets.add(v);
                            this.homeX = this.startX;
                            this.homeY = this.startY;
                        }
                    }
                }
            }
            // Filler shots aim 120 plus randomUpTo(30) units sideways, negated when facing is 0,
            // and randomUpTo(50) units vertically; the loop bound reads bullets.size() on every
            // pass.
            if (this.bullets.size() < 8) {
                for (int i = 0; i < 8 - this.bullets.size(); i++) {
                    Missile v = new Missile();
                    if (this.facing == 0) {
                        this.homeX += MathUtil.randomBelow(10);
                    } else {
                        this.homeX -= MathUtil.randomBelow(10);
                    }
                    this.homeY += MathUtil.randomUpTo(25);
                    int j = 120 + MathUtil.randomUpTo(30);
                    int dx = MathUtil.randomUpTo(50);
                    if (this.facing == 0) {
                        j = -j;
                    }
                    v = this.aimMissile(j, dx, v);
                    v.kind = this.directionFor(MathUtil.angleOf(j, dx));
                    effects.spawn((short) 3, 0, this.homeX, this.homeY, this.facing, this.layer);
                    this.bullets.add(v);
                    this.homeX = this.startX;
                    this.homeY = this.startY;
                }
            }
        }
        // As in summonAttack, a hit lands only on the tick age equals lifetime; shots are removed
        // once age passes lifetime + 10.
        for (int i = 0; i < this.bullets.size(); i++) {
            Missile v = (Missile) this.bullets.get(i);
            v.advance();
            if (v.age == v.lifetime && v.target != null) {
                effects.spawn((short) 1, 0, v.x + MathUtil.randomUpTo(5), v.y + MathUtil.randomUpTo(5), this.facing, this.layer);
                playHit(0, v.target);
            }
            if (v.age > v.lifetime + 10) {
                this.bullets.remove(v);
                i--;
            }
        }
        if (this.timer >= this.phaseEnd && this.bullets.size() == 0) {
            this.finish();
        }
    }
}
