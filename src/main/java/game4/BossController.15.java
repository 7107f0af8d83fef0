/*
 * Advances a boss's attacks one tick at a time: each update method reads the shared attackTick
 * counter and, on fixed ticks, moves the boss body and its target, sets their lift, velocity and
 * shield, and asks effectPlayer to play effects and shake the screen. Each method first tests
 * whether the attack has run its length or been cut off through isSideReady, and if so calls
 * endAttack and returns before any other step. The projectiles and effects lists and burstCounter
 * are instance fields shared by all routines, and the routines that use the lists age and prune
 * entries on every tick. The two summon routines read spawnList in order through spawnIndex, one
 * entry every third tick from tick 18.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

// Boss attack routines; each one is advanced once per tick while its attack runs.
public final class BossController extends ActorBase {
    /**
     * Index of the next spawnList entry the summon routines read; it only moves forward, by one on
     * each read, and the routines stop reading once it reaches spawnList.size().
     */
    private int spawnIndex;
    /**
     * Actor being hit; the routines write its lift directly and read its position to aim effects,
     * landing points and projectiles.
     */
    private Actor target;
    /**
     * Short-lived per-attack objects: Projectile instances in the shot and volley attacks,
     * Particle instances in the summon and dash routines; each routine ages or updates them every
     * tick and drops them by age.
     */
    private ObjectList projectiles;
    /**
     * Particle anchors placed by the summon routines, each of which re-emits the summon effect,
     * and for kind 213 the ground trail of the leap attack.
     */
    private ObjectList effects;
    /**
     * Per-tick step added to target.lift while it rises; set to 8 or 12 on the starting tick, then
     * halved or reduced by 2 each tick and cleared once the lift is held.
     */
    private int burstCounter;

    // Lifts the target through three strikes, then brings the body back to rest.
    private void updateJumpAttack2() {
        // Attack over or interrupted
        if (attackTick >= attackLength || isSideReady(3)) {
            // Clean-up runs only when side 1 is not ready: two effects play in front of the boss,
            // and zeroing velocity and moving the rest point to the current position keeps the
            // body where the strikes left it; endAttack runs either way.
            if (!isSideReady(1)) {
                int offsetX = 30;
                // Facing 0 puts the offset on the negative x side, any other facing on the
                // positive side; the same pattern picks every offset in this class.
                if (facing == 0) {
                    offsetX = -30;
                }
                int dustIdx = 0;
                // Kind 184 plays dust variant 2, every other kind variant 0.
                if (kind == 184) {
                    dustIdx = 2;
                }
                effectPlayer.play((short) 26, dustIdx, body.x + offsetX, body.y - 5, facing, sheet);
                effectPlayer.play((short) 108, 3, body.x + offsetX, body.y - 35, facing, sheet);

                body.velX = 0;
                body.velY = 0;
                body.restX = body.x;
                body.restY = body.y;
                body.shielded = false;
            }
            endAttack(); return;
        }

        // Leap + hit
        if ((attackTick > 2 && attackTick < 10) || (attackTick > 12 && attackTick < 16) || (attackTick > 18 && attackTick < 22)) {
            body.shielded = true;
        } else {
            body.shielded = false;
        }
        // Jump up
        if (attackTick == 7) {
            body.y = target.y;
            burstCounter = 8;
        }
        // Ticks 7, 8 and 9 add 8, 4 and 2 to target.lift, 14 in total, before tick 10 overwrites
        // the lift with a fixed 20.
        if (attackTick < 10 && attackTick >= 7) {
            target.lift += burstCounter;
            burstCounter /= 2;
        }
        // First strike
        if (attackTick >= 10 && attackTick < 16) {
            burstCounter = 0;
            target.lift = 20;
            body.lift = 15;
        }
        // The body is placed on the side away from its facing: with facing 2 and homeX 100, body.x
        // becomes 80 and effect 16 plays back at 100, on the home point.
        if (attackTick == 10) {
            shake(5, 5, 10, true);
            int damageOffsetX = 20;
            if (facing == 0) {
                damageOffsetX = -20;
            }
            body.x = homeX - damageOffsetX;
            body.y = homeY + target.size / 2;

            setAnim(0, target);
            effectPlayer.play((short) 10, 0, target.x, target.y - target.lift - target.size / 2, facing, sheet);
            effectPlayer.play((short) 16, 1, body.x + damageOffsetX, body.y - body.lift - body.size / 2 - 10 + 5, facing, sheet);
        }
        // Ticks 16–21 raise the pair again, to 30 and 25.
        if (attackTick >= 16 && attackTick < 22) {
            target.lift = 30;
            body.lift = 25;
        }
        // Second strike
        if (attackTick == 16) {
            shake(5, 5, 10, true);
            flipDirection();
            body.facing = facing;
            int damageOffsetX = 30;

            if (facing == 0) {
                damageOffsetX = -30;
            }
            body.x = homeX - damageOffsetX;
            body.y = homeY + target.size / 2;
            setAnim(0, target);
            effectPlayer.play((short) 10, 0, target.x, target.y - target.lift - target.size / 2, facing, sheet);
            effectPlayer.play((short) 16, 2, body.x + damageOffsetX, body.y - body.lift - body.size / 2 + 5, facing, sheet);
        }
        // Third strike
        if (attackTick == 22) {
            flipDirection();
            body.facing = facing;
            int damageOffsetX = 20;
            if (facing == 0) {
                damageOffsetX = -20;
            }
            body.x = homeX - damageOffsetX;
            body.y = homeY + target.size / 2;
            setAnim(0, target);
            target.lift = 40;
            body.lift = 35;

            effectPlayer.play((short) 19, 0, target.x, target.y - target.lift - target.size / 2, facing, sheet);
            effectPlayer.play((short) 16, 1, body.x + damageOffsetX, body.y - body.lift - body.size / 2 - 10 + 5, facing, sheet);
            // The extra animation and second effect 19 play only when side 2 is not ready.
            if (!isSideReady(2)) {
                setAnim(2, target);
                effectPlayer.play((short) 19, 0, target.x, target.y - target.lift - target.size / 2, facing, sheet);
            }
        }
        // From tick 24 on, once the body is within spawnIndexLimit of its rest point, it stops and
        // that spot becomes the new rest point.
        if (attackTick > 23 && Actor.distance(body.x, body.y, body.restX, body.restY) < spawnIndexLimit) {
            body.velX = 0;
            body.velY = 0;
            body.restX = body.x;
            body.restY = body.y;
        }
    }

    // Hit sequence on a lifted target; fires a projectile at tick 22.
    private void updateShotAttack() {
        // Attack over or interrupted
        if (attackTick >= attackLength || isSideReady(3)) {
            // Velocity and lift are cleared only when side 1 is not ready; endAttack runs in both
            // cases.
            if (!isSideReady(1)) {
                body.velX = 0;
                body.lift = 0;
            }
            endAttack(); return;
        }

        // Each projectile is stepped; on the tick right after its delay it stops and locks onto
        // the target's current position, and more than 10 ticks past the delay it is removed, with
        // i-- so the element that shifts into slot i is not skipped.
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile o = (Projectile) projectiles.get(i);
            o.update();

            if (o.tick == o.delay + 1) {
                o.velX = 0;
                o.velY = 0;
                o.targetX = target.x;
                o.targetY = target.y;
            }
            if (o.tick > o.delay + 10) {
                projectiles.remove(o);
                i--;
            }
        }

        if (attackTick <= attackLength) {
            // Shot motion
            if (attackTick == 21) {
                burstCounter = 12;
            }
            if (attackTick >= 21 && attackTick <= 26) {
                target.lift += burstCounter;
                burstCounter -= 2;
            }
            if (attackTick > 26) {
                burstCounter = 0;
                setAnim(-1, target);
                body.y = target.y;
                body.velX = 0;
                body.lift = 40;
                target.lift = 45;
            } else if (attackTick == 24) {
                setAnim(-1, target);
                int landX = target.x - 10;
                if (facing == 0) {
                    landX = target.x + 10;
                }
                int d = landX - body.x;
                body.velX = d / 4;
            } else if (attackTick >= 22) {
                setAnim(-1, target);
            }
        }

        // Hits on ticks 5 and 37 shake the screen and use a 20 offset with effect 16 variant 1;
        // only tick 5 also sets the target animation.
        if (attackTick == 5 || attackTick == 37) {
            shake(5, 5, 10, true);
            if (attackTick == 5) {
                setAnim(0, target);
            }

            int offsetX = 20;
            if (facing == 0) {
                offsetX = -20;
            }
            effectPlayer.play((short) 10, 0, target.x, target.y - target.lift - target.size / 2, facing, sheet);
            effectPlayer.play((short) 16, 1, body.x + offsetX, body.y - body.lift - body.size / 2 - 10 + 5, facing, sheet);
        }

        // Hits on ticks 10 and 42 use no shake, a 30 offset and effect 16 variant 2.
        if (attackTick == 10 || attackTick == 42) {
            if (attackTick == 10) {
                setAnim(0, target);
            }
            int offsetX = 30;
            if (facing == 0) {
                offsetX = -30;
            }
            effectPlayer.play((short) 10, 0, target.x, target.y - target.lift - target.size / 2, facing, sheet);
            effectPlayer.play((short) 16, 2, body.x + offsetX, body.y - body.lift - body.size / 2 + 5, facing, sheet);
        }

        if (attackTick == 47) {
            int offsetX = 20;
            if (facing == 0) {
                offsetX = -20;
            }
            effectPlayer.play((short) 19, 0, target.x, target.y - target.lift - target.size / 2, facing, sheet);
            effectPlayer.play((short) 16, 1, body.x + offsetX, body.y - body.lift - body.size / 2 - 10 + 5, facing, sheet);
        }

        // A timed effect is started once, centred on the body.
        if (attackTick == 12) {
            effectPlayer.playTimed((short) 30, 0, body.x, body.y - body.size / 2, 300, facing, sheet);
        }

        // The shot tick: the body-side effect is drawn from lastX rather than body.x, and the
        // projectile is placed by the offset from (lastX, anchorY) to the target; the object
        // placeProjectile returns is the one stored.
        if (attackTick == 22) {
            shake(5, 5, 10, true);
            int offsetX = 20;
            if (facing == 0) {
                offsetX = -20;
            }
            setAnim(0, target);
            effectPlayer.play((short) 19, 0, target.x, target.y - target.lift - target.size / 2, facing, sheet);
            effectPlayer.play((short) 16, 1, lastX + offsetX, body.y - body.lift - body.size / 2 - 10 + 5, facing, sheet);

            Projectile o = new Projectile();
            o = placeProjectile(target.x - lastX, target.y - anchorY, o);
            projectiles.add(o);
        }
    }

    // Fires one projectile, lifts the target and plays two hits.
    private void updateVolleyAttack() {
        // Attack over or interrupted
        if (attackTick >= attackLength || isSideReady(3)) {
            if (!isSideReady(1)) {
                body.velX = 0;
                body.lift = 0;
            }
            endAttack(); return;
        }

        // Same projectile handling as the shot attack, except that kinds 183 and 215 launch upward
        // with velY -4 and live until 7 ticks past the delay, while other kinds are dropped after
        // 5.
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile o = (Projectile) projectiles.get(i);
            o.update();

            if (o.tick == o.delay + 1) {
                o.velX = 0;
                o.velY = 0;
                if (kind == 183 || kind == 215) {
                    o.velY = -4;
                }
                o.targetX = target.x;
                o.targetY = target.y;
            }
            if (kind == 183 || kind == 215) {
                if (o.tick > o.delay + 7) {
                    projectiles.remove(o);
                    i--;
                }
            } else {
                if (o.tick > o.delay + 5) {
                    projectiles.remove(o);
                    i--;
                }
            }
        }

        // The rise of the shot attack 20 ticks earlier: ticks 1–6 add 12 down to 2, tick 4 sets
        // the landing velocity, and ticks 7–14 hold lifts 45 and 40.
        if (attackTick <= 14) {
            if (attackTick == 1) {
                burstCounter = 12;
            }
            if (attackTick > 0 && attackTick <= 6) {
                target.lift += burstCounter;
                burstCounter -= 2;
            }
            if (attackTick > 6) {
                burstCounter = 0;
                setAnim(-1, target);
                body.y = target.y;
                body.velX = 0;
                body.lift = 40;
                target.lift = 45;
            } else if (attackTick == 4) {
                setAnim(-1, target);
                int landX = target.x - 10;
                if (facing == 0) {
                    landX = target.x + 10;
                }
                int d = landX - body.x;
                body.velX = d / 4;
            } else if (attackTick >= 2) {
                setAnim(-1, target);
            }
        }

        // On hits at ticks 8 and 12, kind 215 plays effect 135 in place of effect 16, and kind 183
        // passes variant -1 to effect 16 instead of 1.
        if (attackTick == 8 || attackTick == 12) {
            shake(5, 5, 10, true);
            setAnim(1, target);
            int offsetX = 20;
            if (facing == 0) {
                offsetX = -20;
            }
            int sprite = 1;
            if (kind == 183) {
                sprite = -1;
            }

            effectPlayer.play((short) 10, 0, target.x, target.y - target.lift - target.size / 2, facing, sheet);
            effectPlayer.play((short) 108, 2, body.x + offsetX, body.y - body.lift - body.size / 2 - 10 + 5, facing, sheet);
            if (kind == 215) {
                effectPlayer.play((short) 135, 0, body.x + offsetX, body.y - body.lift - body.size / 2 - 5 + 5, facing, sheet);
            } else {
                effectPlayer.play((short) 16, sprite, body.x + offsetX, body.y - body.lift - body.size / 2 - 10 + 5, facing, sheet);
            }
        }

        // The projectile fires on tick 1, the same tick the rise step is seeded.
        if (attackTick == 1) {
            Projectile o = new Projectile();
            o = placeProjectile(target.x - lastX, target.y - anchorY, o);
            projectiles.add(o);
        }
    }

    // Places three helper particles, then summons the queued monsters every third tick.
    private void updateSummonAttack2() {
        // With no isSideReady(3) check, only side 1 interrupts; otherwise the attack outlives
        // attackLength until the projectiles list is empty.
        if ((attackTick >= attackLength && projectiles.size() == 0) || isSideReady(1)) {
            endAttack(); return;
        }

        // Ticks 5, 10 and 15 each add one anchor: the first level with the body, the others 35
        // above and 35 below.
        if (attackTick == 5) {
            int offsetX = 30;
            if (facing == 2) {
                offsetX = -30;
            }
            Particle o = new Particle(body.x + offsetX, body.y);
            effects.add(o);
        }

        if (attackTick == 10) {
            int offsetX = -10;
            if (facing == 2) {
                offsetX = 10;
            }
            Particle o = new Particle(body.x + offsetX, body.y - 35);
            effects.add(o);
        }

        if (attackTick == 15) {
            int offsetX = -10;
            if (facing == 2) {
                offsetX = 10;
            }
            Particle o = new Particle(body.x + offsetX, body.y + 35);
            effects.add(o);
        }

        // From tick 18, every third tick (18, 21, 24, ...) either summons the next spawn entry or,
        // once spawnList is used up, sprays random effects; the shake still runs on every tick
        // from 18.
        if (attackTick >= 18) {
            if (attackTick % 3 == 0) {
                // With the spawn list used up, the body and each anchor fire an effect only when
                // randomInt(3) returns 0, aimed about 120 along direction with random spread.
                if (spawnIndex >= spawnList.size()) {
                    int offsetX = 12;
                    if (facing == 0) {
                        offsetX = -12;
                    }
                    int c = 0;
                    // Effect variant is 3 for kind 182; otherwise 0 here and 2 in the summon
                    // branch.
                    if (kind == 182) {
                        c = 3;
                    }
                    if (MathUtil.randomInt(3) == 0) {
                        int dx = body.x + offsetX + direction * 120 + MathUtil.randomRange(20);
                        int dy = body.y - body.lift
                                - (body.size / 3 << 1) + 10 - body.size / 2 + MathUtil.randomRange(80);
                        effectPlayer.playAimed((short) 13, (byte) c, body.x + offsetX,
                                body.y - body.lift - (body.size / 3 << 1) + 10, dx, dy, facing, sheet);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Particle o = (Particle) effects.get(i);
                        if (MathUtil.randomInt(3) == 0) {
                            int xPlus = -20;
                            if (facing == 2) {
                                xPlus = 20;
                            }

                            int dx = o.x + offsetX + xPlus + direction * 120 + MathUtil.randomRange(20);
                            int dy = o.y - body.size / 2 + MathUtil.randomRange(80);
                            effectPlayer.playAimed((short) 13, (byte) c, o.x + offsetX + xPlus, o.y - body.size / 2, dx, dy, facing, sheet);
                        }
                    }
                } else {
                    // spawnIndex advances before the null and find checks, so a missing entry or
                    // unfound actor is skipped, not retried.
                    SpawnEntry sw = (SpawnEntry) spawnList.get(spawnIndex);
                    spawnIndex++;
                    Actor m = null;
                    if (sw != null) {
                        m = Actor.find((int) sw.id, sw.variant);
                    }
                    if (m != null) {
                        // d becomes 2 when the summoned actor is to the right of the body, else 0,
                        // and is passed as the effect's facing along with the actor's sprite and
                        // frame.
                        int d = 0;
                        if (body.x < m.x) {
                            d = 2;
                        }
                        int offsetX = 12;
                        if (facing == 0) {
                            offsetX = -12;
                        }
                        int c = 2;
                        if (kind == 182) {
                            c = 3;
                        }
                        effectPlayer.playAimed((short) 13, c, body.x + offsetX,
                                body.y - body.lift - (body.size / 3 << 1) + 10, m.sprite, m.frame, (byte) d, sheet);

                        for (int i = 0; i < effects.size(); i++) {
                            Particle o = (Particle) effects.get(i);
                            int xPlus = -20;
                            if (facing == 2) {
                                xPlus = 20;
                            }
                            effectPlayer.playAimed((short) 13, c, o.x + offsetX + xPlus, o.y - body.size / 2, m.sprite, m.frame, (byte) d, sheet);
                        }
                    }
                }
            }
            shake(15, 5, 10, true);
        }

        // Effects lifetime
        for (int i = 0; i < effects.size(); i++) {
            Particle o = (Particle) effects.get(i);
            o.age++;
        }

        // Projectiles lifetime
        for (int i = 0; i < projectiles.size(); i++) {
            Particle o = (Particle) projectiles.get(i);
            o.age++;
            if (o.age >= 3) {
                projectiles.remove(o);
                i--;
            }
        }
    }

    // Airborne variant of the summon attack.
    private void updateSummonFlyAttack() {
        if ((attackTick >= attackLength && projectiles.size() == 0) || isSideReady(1)) {
            endAttack(); return;
        }

        // Ticks 0–3 push the body back against direction at 7 per tick and add 20, 17, 14 and 11
        // to lift; it then holds at 60 until three ticks before the end, when lift 60 drops to 20,
        // then 6, then snaps to 0 at or below 10.
        if (attackTick < 4) {
            body.velX = -(direction * 7);
            body.lift += 20 - attackTick * 3;
        } else if (attackTick < attackLength - 3) {
            body.lift = 60;
            body.velX = 0;
        } else {
            if (body.lift <= 10) {
                body.lift = 0;
            }
            if (body.lift != 0) {
                body.lift /= 3;
            }
        }

        // Anchors are placed at the current airborne height: one 40 to the side, the others 45
        // above and 45 below.
        if (attackTick == 5) {
            int offsetX = 40;
            if (facing == 2) {
                offsetX = -40;
            }
            Particle o = new Particle(body.x + offsetX, body.y - body.lift);
            effects.add(o);
        }

        if (attackTick == 10) {
            int xPlus = 15;
            if (facing == 2) {
                xPlus = -15;
            }
            Particle o = new Particle(body.x + xPlus, body.y - body.lift - 45);
            effects.add(o);
        }

        if (attackTick == 15) {
            int xPlus = 15;
            if (facing == 2) {
                xPlus = -15;
            }
            Particle o = new Particle(body.x + xPlus, body.y - body.lift + 45);
            effects.add(o);
        }

        // Effect variant is always 4 here, and the random effects after the spawn list is used up
        // are skipped when config.lowEffects is set.
        if (attackTick >= 18) {
            // Summon minions
            if (attackTick % 3 == 0) {
                if (spawnIndex < spawnList.size()) {
                    SpawnEntry sw = (SpawnEntry) spawnList.get(spawnIndex);
                    spawnIndex++;
                    Actor m = null;
                    if (sw != null) {
                        m = Actor.find((int) sw.id, sw.variant);
                    }
                    if (m != null) {
                        int d = 0;
                        if (body.x < m.x) {
                            d = 2;
                        }
                        int offsetX = 12;
                        if (facing == 0) {
                            offsetX = -12;
                        }
                        effectPlayer.playAimed((short) 13, 4, body.x + offsetX,
                                body.y - body.lift - (body.size / 3 << 1) + 10, m.sprite, m.frame, (byte) d, sheet);

                        for (int i = 0; i < effects.size(); i++) {
                            Particle o = (Particle) effects.get(i);
                            int xPlus = -20;
                            if (facing == 2) {
                                xPlus = 20;
                            }
                            effectPlayer.playAimed((short) 13, 4, o.x + offsetX + xPlus, o.y - body.size / 2, m.sprite, m.frame, (byte) d, sheet);
                        }
                    }
                } else if (!config.lowEffects) {
                    int offsetX = 12;
                    if (facing == 0) {
                        offsetX = -12;
                    }
                    if (MathUtil.randomInt(3) == 0) {
                        int dx = body.x + offsetX + direction * 120 + MathUtil.randomRange(20);
                        int dy = body.y - body.lift
                                - (body.size / 3 << 1) + 10 - body.size / 2 + MathUtil.randomRange(80);
                        effectPlayer.playAimed((short) 13, 4, body.x + offsetX,
                                body.y - body.lift - (body.size / 3 << 1) + 10, dx, dy, facing, sheet);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Particle o = (Particle) effects.get(i);
                        if (MathUtil.randomInt(3) == 0) {
                            int xPlus = -20;
                            if (facing == 2) {
                                xPlus = 20;
                            }
                            int dx = o.x + offsetX + xPlus + direction * 120 + MathUtil.randomRange(20);
                            int dy = o.y - body.size / 2 + MathUtil.randomRange(80);
                            effectPlayer.playAimed((short) 13, 4, o.x + offsetX + xPlus, o.y - body.size / 2, dx, dy, facing, sheet);
                        }
                    }
                }
            }
            shake(15, 5, 10, true);
        }

        for (int i = 0; i < effects.size(); i++) {
            Particle o = (Particle) effects.get(i);
            o.age++;
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Particle o = (Particle) projectiles.get(i);
            o.age++;
            if (o.age >= 3) {
                projectiles.remove(o);
                i--;
            }
        }
    }

    // Teleports to the other side, slashes the target and dashes with a trail.
    private void updateDashAttack2() {
        // Attack over or interrupted
        if (attackTick >= attackLength || isSideReady(1)) {
            // When the body is the player's, it is also marked idle after endAttack.
            endAttack();
            if (body == effectPlayer.player) {
                effectPlayer.setIdle(true);
            }
            return;
        }

        // Ticks 12–20 shield the body and, for the player, disable input; input is turned back on
        // only from tick 27 in the return block.
        if (attackTick >= 12 && attackTick <= 20) {
            body.shielded = true;
            if (body == effectPlayer.player) {
                PlayerData.inputEnabled = false;
            }
        } else {
            body.shielded = false;
        }

        // Teleport
        if (attackTick == 16) {
            int offsetX = 220;
            if (facing == 0) {
                offsetX = -220;
            }
            body.x += offsetX;
            lastX = body.x;
            facing = (byte) (facing == 0 ? 2 : 0);
            body.facing = facing;
        }

        // Charge
        if (attackTick == 12) {
            ActorBase.pushTarget(-10, target);
            int offsetX = 20;
            if (facing == 0) {
                offsetX = -20;
            }
            effectPlayer.play((short) 0, 0, body.x + offsetX, body.y - body.size / 2 + 2, facing, sheet);
        }

        // Slash
        if (attackTick == 29) {
            shake(5, 5, 10, true);
            setAnim(2, target);
            int offsetX = 20;
            if (facing == 0) {
                offsetX = -20;
            }
            if (!isSideReady(2)) {
                effectPlayer.play((short) 8, 0, target.x, target.y - target.size / 2, facing, sheet);
            }
            effectPlayer.play((short) 0, 0, body.x + offsetX, body.y - body.size / 2 + 2, facing, sheet);
        }

        // Return to start
        if (attackTick > 20) {
            if (attackTick < 27) {
                if (facing == 0) {
                    body.velX = -body.speed << 2;
                } else {
                    body.velX = body.speed << 2;
                }
                if (attackTick % 2 == 0 || kind == 35) {
                    Particle o = new Particle(body.x - body.velX / 2, body.y);
                    projectiles.add(o);
                }
            } else {
                if (body == effectPlayer.player) {
                    PlayerData.inputEnabled = true;
                }
                body.velX = 0;
            }

            // Trail particles age only after tick 20 and are removed once age/2 reaches 3, that is
            // at age 6.
            for (int i = 0; i < projectiles.size(); i++) {
                Particle o = (Particle) projectiles.get(i);
                o.age++;
                if (o.age / 2 >= 3) {
                    projectiles.remove(o);
                    i--;
                }
            }
        }
    }

    // Teleports to the other side, slashes the target and dashes with a trail.
    private void updateLeapAttack() {
        // Attack over or interrupted
        if ((attackTick >= attackLength && (kind != 213 || effects.size() == 0))
                || isSideReady(1)) {
            endAttack();
            if (body == effectPlayer.player) {
                effectPlayer.setIdle(true);
            }
            return;
        }

        // Same timeline as the dash attack shifted earlier: shield ticks 4–11, charge 3, teleport
        // 7, dash 12–17, slash 20, input back from 18.
        if (attackTick >= 4 && attackTick <= 11) {
            body.shielded = true;
            if (body == effectPlayer.player) {
                PlayerData.inputEnabled = false;
            }
        } else {
            body.shielded = false;
        }

        // Teleport
        if (attackTick == 7) {
            int offsetX = 220;
            if (facing == 0) {
                offsetX = -220;
            }
            body.x += offsetX;
            lastX = body.x;
            facing = (byte) (facing == 0 ? 2 : 0);
            body.facing = facing;
        }

        // Charge
        if (attackTick == 3) {
            ActorBase.pushTarget(-10, target);
            int offsetX = 20;
            if (facing == 0) {
                offsetX = -20;
            }
            effectPlayer.play((short) 0, 0, body.x + offsetX, body.y - body.size / 2 + 2, facing, sheet);
        }

        // Slash
        if (attackTick == 20) {
            shake(5, 5, 10, true);
            setAnim(2, target);
            int offsetX = 20;
            if (facing == 0) {
                offsetX = -20;
            }
            // Effects on the target need side 2 not ready and those at the body need side 1 not
            // ready; kinds 181 and 213 add effect 119 10 from the body, with variant 3 for 213 and
            // 0 for 181.
            if (!isSideReady(2)) {
                effectPlayer.play((short) 8, 0, target.x, target.y - target.size / 2, facing, sheet);
                effectPlayer.play((short) 108, 5, target.x, target.y - target.size / 2, facing, sheet);

            }

            if (!isSideReady(1)) {
                effectPlayer.play((short) 0, 0, body.x + offsetX, body.y - body.size / 2 + 2, facing, sheet);
                if (kind == 181 || kind == 213) {
                    int exOffset = 10;
                    if (facing == 0) {
                        exOffset = -10;
                    }
                    effectPlayer.play((short) 119, kind == 213 ? 3 : 0, body.x + exOffset, body.y - body.size / 2 + 2, facing, sheet);
                }
            }

        }

        // Return to start
        if (attackTick > 11) {
            if (attackTick < 18) {
                if (facing == 0) {
                    body.velX = -body.speed << 2;
                } else {
                    body.velX = body.speed << 2;
                }
                if (attackTick % 2 == 0 || kind == 35) {
                    Particle o = new Particle(body.x - body.velX / 2, body.y);
                    projectiles.add(o);
                }
                if(!isSideReady(1)) effectPlayer.play((short) 109, 0, body.x, body.y + 5, facing, sheet);

                // Kind 213 drops a ground particle every dash tick whose frame is (tick-12)/2,
                // giving 0, 0, 1, 1, 2, 2 over ticks 12–17, clamped to the last frame of
                // EffectSheet.
                if (kind == 213) {
                    Particle o = new Particle(body.x, body.y + 2);
                    o.frame = (attackTick - 12) / 2;
                    if (o.frame >= EffectSheet.frameCount) {
                        o.frame = EffectSheet.frameCount - 1;
                    }
                    effects.add(o);
                }
            } else {
                if (body == effectPlayer.player) {
                    PlayerData.inputEnabled = true;
                }
                body.velX = 0;
            }

            for (int i = 0; i < projectiles.size(); i++) {
                Particle o = (Particle) projectiles.get(i);
                o.age++;
                if (o.age / 2 >= 3) {
                    projectiles.remove(o);
                    i--;
                }
            }

            // Ground particles for kind 213 are removed at age 5, by index with i-- so no element
            // is skipped.
            if (kind == 213) {
                for (int i = 0; i < effects.size(); i++) {
                    Particle o = (Particle) effects.get(i);
                    o.age++;
                    if (o.age >= 5) {
                        effects.removeAt(i);
                        i--;
                    }
                }
            }
        }
    }

}
