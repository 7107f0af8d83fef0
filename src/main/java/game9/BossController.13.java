/*
 * Runs a boss's attack routines, each advanced one step per call by comparing the inherited phase
 * counter against fixed phase numbers. The routines share several pieces of state: the bullets and
 * particles lists, the aim point (aimX, aimY), the muzzle origin (originX, originY), the caster
 * object gameState and the target actor. On each call a routine adds missiles on its firing phases
 * and ages the live ones, dropping those past their lifetime, and plays effects through
 * EffectSpawner. It calls finish() once its end condition holds, which is usually phase at or past
 * phaseEnd with nothing left in flight. attackKind selects extra effects inside several routines.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

public final class BossController extends Actor2 {
    /**
     * Cursor into spawnList used only by spawnFromQueue; it advances on every third phase, also
     * past the end of the list, and its parity picks the missile variant.
     */
    private int spawnIndex;
    /**
     * Actor being shot at; most reads of its fields sit behind an isTargetGone(2) or
     * isTargetGone(3) guard, but some hit-effect calls pass it unguarded.
     */
    private Actor target;
    /**
     * Holds Missile objects in every routine except moveAndDropTrail, which fills it with Particle
     * markers, so the casts only hold while one routine owns the list.
     */
    private EntityList bullets;
    /**
     * Trail particles, aged by updateTrailBullets for kind 222 and by spawnFromQueue.
     */
    private EntityList particles;

    // Fires one aimed shot on phases 10, 13 and 15; finishes once every shot has expired.
    private void fireAimedShots() {
        Missile m;
        // Ages every live shot first, so a shot fired later in this call is not updated until the
        // next call.
        for (int i = 0; i < bullets.size(); i++) {
            m = (Missile) bullets.get(i);
            m.update();
            if (m.age >= m.lifetime) {
                bullets.remove(m);
                EffectSpawner.spawn((short) 1, 0, m.screenX, m.screenY,
                        facing, effectLayer);
                // remove() shifts the following element into slot i, so stepping i back keeps that
                // element from being skipped.
                i--;
            }
        }
        if (phase == 10 || phase == 13 || phase == 15) {
            if (!isTargetGone(2)) {
                aimX = target.x;
                // Aims at the target's vertical middle plus jitter, e.g. y 100 and height 40 give
                // 80 plus MathUtil.spread(8).
                aimY = target.y - target.height / 2 + MathUtil.spread(8);
            }
            // Runs even when the target is gone, in which case it uses the aim point kept from the
            // last firing phase.
            aimAtTarget();
            if (!isTargetGone(1)) {
                gameState.direction = facing;
            }
            // The vector from the muzzle to the aim point both launches the missile and, through
            // its angle and variantOf, picks the sprite variant that matches the flight direction.
            int fa3AimDx = aimX - originX;
            int fa3AimDy = aimY - originY;
            int fa3AimAngle = MathUtil.angle(fa3AimDx, fa3AimDy);
            m = initMissile(fa3AimDx, fa3AimDy, new Missile());
            m.variant = variantOf(fa3AimAngle);
            bullets.add(m);
            EffectSpawner.spawn((short) 3, 0, originX, originY,
                    facing, effectLayer);
            EffectSpawner.spawn((short) 93, 2, originX, originY,
                    facing, effectLayer);
        }

        // Needs both conditions, so the routine keeps running past phaseEnd until the last shot
        // expires.
        if (phase >= phaseEnd && bullets.size() == 0) {
            finish();
        }
    }

    // Fires one or two aimed shots on phases 4, 9, 14 and 19; finishes once every shot has expired.
    private void fireDoubleShot() {
        Missile m;
        for (int i = 0; i < bullets.size(); i++) {
            m = (Missile) bullets.get(i);
            m.update();
            // Expired shots play two effects at their own screen position before removal, unlike
            // the single effect in fireAimedShots.
            if (m.age >= m.lifetime) {
                EffectSpawner.spawn((short) 81, 0, m.screenX,
                        m.screenY, facing, effectLayer);
                EffectSpawner.spawn((short) 1, 0, m.screenX, m.screenY,
                        facing, effectLayer);
                bullets.remove(m);
                i--;
            }
        }
        if (phase == 4 || phase == 9 || phase == 14 || phase == 19) {
            if (!isTargetGone(3)) {
                aimX = target.x;
                aimY = target.y - target.height / 2 + MathUtil.spread(8);
                // Moves the muzzle to 6 px above the caster's middle and 22 px toward its facing,
                // e.g. caster x 200 with facing 0 gives originX 178.
                originY = gameState.y - gameState.height / 2 - 6;
                if (facing == 0) {
                    originX = gameState.x - 22;
                } else {
                    originX = gameState.x + 22;
                }
            }
            EffectSpawner.spawn((short) 3, 0, originX, originY,
                    facing, effectLayer);
            aimAtTarget();
            if (!isTargetGone(1)) {
                gameState.direction = facing;
            }
            // Phases 4 and 14 fire one shot, phases 9 and 19 fire two.
            int fa4Todo = 1;
            if (phase == 9 || phase == 19) {
                fa4Todo = 2;
            }
            for (int j = 0; j < fa4Todo; j++) {
                if (j == 1) {
                    // The second shot leaves 10 px higher, and the shift stays in originY until
                    // the next firing phase recomputes it, which happens only while
                    // isTargetGone(3) is false.
                    originY -= 10;
                }
                int fa4AimDx = aimX - originX;
                int fa4AimDy = aimY - originY;
                int fa4AimAngle = MathUtil.angle(fa4AimDx, fa4AimDy);
                m = initMissile(fa4AimDx, fa4AimDy, new Missile());
                m.variant = variantOf(fa4AimAngle);
                bullets.add(m);
            }
        }

        if (phase >= phaseEnd && bullets.size() == 0) {
            finish();
        }
    }

    // Every third phase from 6 to 18 fires a fan of 6-9 bullets.
    private void spawnRadialBurst() {
        // Marks the target on phase 10 whether or not a burst fires on that phase.
        if (phase == 10 && !isTargetGone(2)) {
            EffectSpawner.spawn((short) 108, 1, target.x,
                    target.y - target.height / 2, facing,
                    effectLayer);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Missile m = (Missile) bullets.get(i);
            m.update();
            if (m.age >= m.lifetime) {
                bullets.remove(m);
                i--;
            }
        }
        // Selects phases 6, 9, 12, 15 and 18, giving five bursts.
        if (phase > 4 && phase % 3 == 0 && phase <= 19) {
            EffectSpawner.spawn((short) 3, 0, originX, originY,
                    facing, effectLayer);
            int fa6Angles = MathUtil.randomRange(6, 9);
            for (int j = 0; j < fa6Angles; j++) {
                Missile m = new Missile();
                // Positions are stored at ten times pixel scale, the same scale as the speed * 10
                // horizontal velocity.
                m.posX = originX * 10;
                m.posY = originY * 10;
                m.velocityX = speed * 10 * dirSign +
                        MathUtil.spread(7);
                // Spreads the fan evenly around level flight with a 13 unit step; for 7 bullets
                // -(91)/2 truncates to -45, giving -45, -32, -19, -6, 7, 20, 33.
                m.velocityY = -(fa6Angles * 13) / 2 + j * 13;
                m.variant = 0;
                // Fixed short lifetime, so each fan is cleared 16 updates after it is fired.
                m.lifetime = 16;
                m.mode = facing;
                bullets.add(m);
            }
            spawnBullets(5, 5, 10, true);
        }

        if (phase >= phaseEnd && bullets.size() == 0) {
            finish();
        }
    }

    // Plays effects at the origin on phase 3 and at the aim point near the end.
    private void playEntranceEffect() {
        if (phase == 3) {
            EffectSpawner.spawn((short) 3, 0, originX, originY,
                    facing, effectLayer);
        }
        // Plays the same impact pair two phases before the end and again at the end. Each spread
        // call draws separately, so the effects land at different points around the aim point.
        if (phase == phaseEnd - 2) {
            EffectSpawner.spawn((short) 1, 0, aimX + MathUtil.spread(12),
                    aimY + MathUtil.spread(12), facing, effectLayer);
            EffectSpawner.spawn((short) 93, 1, aimX + MathUtil.spread(12),
                    aimY + MathUtil.spread(12), facing,
                    effectLayer);
        }
        // No shots are involved, so this routine finishes as soon as phaseEnd is reached.
        if (phase >= phaseEnd) {
            EffectSpawner.spawn((short) 1, 0, aimX + MathUtil.spread(12),
                    aimY + MathUtil.spread(12), facing, effectLayer);
            EffectSpawner.spawn((short) 93, 1, aimX + MathUtil.spread(12),
                    aimY + MathUtil.spread(12), facing,
                    effectLayer);
            finish();
        }
    }

    // Plays an effect at the origin on phase 1 and impact effects at the aim point when the phase ends.
    private void playDeathEffect() {
        if (phase == 1) {
            EffectSpawner.spawn((short) 5, 0, originX, originY,
                    facing, effectLayer);
        }
        if (phase >= phaseEnd) {
            EffectSpawner.spawn((short) 1, 0, aimX + MathUtil.spread(12),
                    aimY + MathUtil.spread(12), facing, effectLayer);
            // Kinds 64 and 66 add their own middle effect, and kind 66 also triggers a hit on the
            // target; any other kind gets only the first and last effects.
            if (attackKind == 64) {
                EffectSpawner.spawn((short) 12, 1,
                        aimX + MathUtil.spread(12), aimY + MathUtil.spread(12),
                        facing, effectLayer);
            } else if (attackKind == 66) {
                spawnHitEffect(1, target);
                EffectSpawner.spawn((short) 4, 2,
                        aimX + MathUtil.spread(12), aimY + MathUtil.spread(12),
                        facing, effectLayer);
            }
            EffectSpawner.spawn((short) 93, 2, aimX + MathUtil.spread(12),
                    aimY + MathUtil.spread(12), facing,
                    effectLayer);
            finish();
        }
    }

    // Updates bullets and destroys expired ones with hit and explosion effects.
    private void explodeExpiredBullets() {
        // Does nothing on phases 0 and 1. The empty-list check below ignores phaseEnd, so a call
        // with no shots in flight after phase 1 finishes at once.
        if (phase > 1) {
            Missile m;
            for (int i = 0; i < bullets.size(); i++) {
                m = (Missile) bullets.get(i);
                m.update();
                if (m.age >= m.lifetime) {
                    spawnHitEffect(1, target);
                    // Variant for the closing effect 6: 0 by default, 1 for kinds 53 and 163.
                    int fa12Variant = 0;
                    if (attackKind == 9) {
                        // Impact effects are placed at the aim point, not at the expiring
                        // missile's position.
                        EffectSpawner.spawn((short) 3, 0, aimX, aimY,
                                facing, effectLayer);
                    } else if (attackKind == 53) {
                        EffectSpawner.spawn((short) 38, 1, aimX,
                                aimY, facing, effectLayer);
                        fa12Variant = 1;
                    } else if (attackKind == 163) {
                        spawnBullets(5, 5, 10, true);
                        EffectSpawner.spawn((short) 42, 0, aimX, aimY,
                                facing, effectLayer);
                        fa12Variant = 1;
                    }
                    EffectSpawner.spawn((short) 6, fa12Variant, aimX,
                            aimY, facing, effectLayer);
                    EffectSpawner.spawn((short) 93, 1, aimX, aimY,
                            facing, effectLayer);
                    bullets.remove(m);
                    i--;
                }
            }
            if (bullets.size() == 0) {
                finish();
            }
        }
    }

    // Fires shots on phases 12 and 22; for kind 222 the bullets leave particle trails.
    private void updateTrailBullets() {
        Missile m;
        if (phase == 12 || phase == 22) {
            // Lowers the muzzle 5 px per shot, and the change persists, so the phase 22 shot
            // leaves 10 px below the starting origin.
            originY += 5;
            m = initMissile(aimX - originX, aimY - originY, new Missile());
            if (phase == 22) {
                // Only the phase 22 shot is variant 1, which gets the extra effect 54 when it
                // expires.
                m.variant = 1;
            }
            bullets.add(m);
        }
        if (attackKind == 222) {
            Particle p;
            for (int i = 0; i < particles.size(); i++) {
                p = (Particle) particles.get(i);
                p.age++;
                // Each sprite frame is shown for two ticks, e.g. frameCount 4 removes a particle
                // at age 8.
                if (p.age / 2 >= effectSheet.frameCount) {
                    particles.removeAt(i);
                    i--;
                }
            }
        }
        int fa15Todo;
        if (phase > 1) {
            for (int i = 0; i < bullets.size(); i++) {
                m = (Missile) bullets.get(i);
                if (attackKind == 222 && !Game.lowDetail) {
                    // The trail particle is placed before update(), so it marks the spot the
                    // missile is leaving; low-detail mode adds no trail.
                    Particle p = new Particle(m.posX, m.posY);
                    particles.add(p);
                }
                m.update();
                // Uses a strict >, so these shots survive one tick longer than in the routines
                // that test >=.
                if (m.age > m.lifetime) {
                    spawnHitEffect(1, target);
                    // Count variant for effect 6: 1 by default, 2 for kind 190, 3 for kind 222.
                    fa15Todo = 1;
                    if (attackKind == 190) {
                        fa15Todo = 2;
                    } else if (attackKind == 222) {
                        fa15Todo = 3;
                    }
                    spawnBullets(5, 5, 10, true);
                    if (m.variant == 1) {
                        int fa15Variant = 2;
                        if (attackKind == 190 || attackKind == 222) {
                            fa15Variant = 8;
                            EffectSpawner.spawn((short) 108, 3,
                                    aimX, aimY, facing,
                                    effectLayer);
                        }
                        EffectSpawner.spawn((short) 54, fa15Variant,
                                aimX, aimY, facing,
                                effectLayer);
                    } else if (attackKind == 222 && !Game.lowDetail) {
                        EffectSpawner.spawn((short) 139, 0, aimX,
                                aimY, facing, effectLayer);
                    }
                    EffectSpawner.spawn((short) 42, 0, aimX, aimY,
                            facing, effectLayer);
                    EffectSpawner.spawn((short) 6, fa15Todo, aimX,
                            aimY, facing, effectLayer);
                    EffectSpawner.spawn((short) 108, 8, aimX, aimY,
                            facing, effectLayer);
                    bullets.remove(m);
                    i--;
                }
            }
        }

        if (phase >= phaseEnd && bullets.size() == 0) {
            finish();
        }
    }

    // Fires a single shot at the target on phase 10.
    private void fireAimedSingle() {
        if (phase == 10 && !isTargetGone(2)) {
            // Aims at the target's feet (target.y), while the closing effects are placed at its
            // vertical middle.
            int fa17Dx = target.x - originX;
            int fa17Dy = target.y - originY;
            Missile m = initMissile(fa17Dx, fa17Dy, new Missile());
            bullets.add(m);
        }
        Missile m;
        for (int i = 0; i < bullets.size(); i++) {
            m = (Missile) bullets.get(i);
            m.update();
            if (m.age >= m.lifetime) {
                bullets.remove(m);
                i--;
            }
        }
        if (phase >= phaseEnd && bullets.size() == 0) {
            if (!isTargetGone(2)) {
                EffectSpawner.spawn((short) 8, 0, target.x,
                        target.y - target.height / 2, facing,
                        effectLayer);
                EffectSpawner.spawn((short) 93, 1, target.x,
                        target.y - target.height / 2, facing,
                        effectLayer);
            }
            finish();
        }
    }

    // Fires a single shot on phase 14; the caster's enabled flag is off during phases 2 to 16.
    private void fireTimedVolley() {
        // The caster stays disabled for phases 2 to 16, and this is set again on every call in
        // that window. Outside the window the flag is set back to true on every call, without the
        // isTargetGone guard.
        if (phase >= 2 && phase <= 16) {
            if (!isTargetGone(1)) {
                gameState.enabled = false;
            }
        } else {
            gameState.enabled = true;
        }
        if (phase == 14 && !isTargetGone(2)) {
            int fa26Dx = target.x - originX;
            int fa26Dy = target.y - originY;
            Missile m = initMissile(fa26Dx, fa26Dy, new Missile());
            bullets.add(m);
        }
        Missile m;
        for (int i = 0; i < bullets.size(); i++) {
            m = (Missile) bullets.get(i);
            m.update();
            if (m.age >= m.lifetime) {
                bullets.remove(m);
                i--;
            }
        }
        if (phase >= phaseEnd && bullets.size() == 0) {
            if (!isTargetGone(2)) {
                EffectSpawner.spawn((short) 41, 0, target.x,
                        target.y - target.height / 2, facing,
                        effectLayer);
                EffectSpawner.spawn((short) 8, 0, target.x,
                        target.y - target.height / 2, facing,
                        effectLayer);
            }
            finish();
        }
    }

    // Fires arcing shots on phases 10 and 16 and scatters effects over the target on phases 24 to 34;
    // the caster's enabled flag is off during phases 2 to 16.
    private void fireSpreadVolley() {
        if (phase >= 2 && phase <= 16) {
            if (!isTargetGone(1)) {
                gameState.enabled = false;
            }
        } else {
            gameState.enabled = true;
        }
        if (phase >= 24 && phase <= 34 && !isTargetGone(2)) {
            // Skips this phase's scatter whenever MathUtil.randomInt(4) returns 0, and otherwise
            // plays 1 to 3 effects offset 0 to 25 px right of the target and 10 px above its feet.
            if (MathUtil.randomInt(4) != 0) {
                int fa27Type = MathUtil.randomRange(1, 3);
                for (int k = 0; k < fa27Type; k++) {
                    EffectSpawner.spawn((short) 90, 1, MathUtil.randomBetween(0, 25) +
                            target.x, target.y - 10,
                            facing, effectLayer);
                }
            }
        }
        Missile m;
        for (int i = 0; i < bullets.size(); i++) {
            m = (Missile) bullets.get(i);
            m.update();
            if (m.age >= m.lifetime) {
                bullets.remove(m);
                i--;
            }
        }
        if (phase == 10 || phase == 16) {
            if (!isTargetGone(3)) {
                // Arcs from the caster's vertical middle toward a point 70 px above the target's
                // feet, while the launch vector points 60 px above them.
                m = initArcMissile(target.x - originX,
                        target.y - 60 - originY, new Missile(),
                        originX, gameState.y - gameState.height / 2,
                        target.x, target.y - 70);
                m.variant = 1;
                bullets.add(m);
            }
        }
        if (phase >= phaseEnd && bullets.size() == 0) {
            if (!isTargetGone(2)) {
                spawnBullets(5, 5, 10, true);
                EffectSpawner.spawn((short) 41, 0, target.x,
                        target.y - target.height / 2, facing, effectLayer);
                EffectSpawner.spawn((short) 8, 0, target.x,
                        target.y - target.height / 2, facing, effectLayer);
                EffectSpawner.spawn((short) 108, 8, target.x,
                        target.y - target.height / 2, facing, effectLayer);
            }
            finish();
        }
    }

    // Every third phase fires a trailing shot at the next actor of the spawn list,
    // or a random shot once the list is used up.
    private void spawnFromQueue() {
        Particle p;
        Missile m;
        Actor actor;
        int gfa62Dx;
        int gfa62Dy;
        if (phase == 4) {
            spawnBullets(5, 5, 10, true);
        }
        if (phase >= 6 && phase <= phaseEnd) {
            // On a random half of the phases from 6 on, the caster is shaken by a small random
            // offset, and the same value is copied into dropCount.
            if (!isTargetGone(1) && MathUtil.randomInt(2) == 0) {
                gameState.jitter = MathUtil.spread(2);
                dropCount = gameState.jitter;
            }
            if (phase % 3 == 0) {
                if (spawnIndex < spawnList.size()) {
                    SpawnEntry entry =
                            (SpawnEntry) spawnList.get(spawnIndex);
                    // The cursor advances before the lookup, so a null entry or an actor that
                    // Actor.find cannot resolve uses up its slot without firing.
                    spawnIndex++;
                    if (entry != null &&
                            (actor = Actor.find((int) entry.id, entry.type)) != null) {
                        gfa62Dx = actor.x - originX;
                        // Aims at the found actor's middle, using the caster's height as the
                        // offset rather than the actor's.
                        gfa62Dy = actor.y - gameState.height / 2 - originY;
                        int save1 = originY;
                        // initMissile is called with originY jittered by up to 15 px, and the
                        // field is restored right after, so the jitter affects only this shot.
                        originY += MathUtil.spread(15);
                        m = initMissile(gfa62Dx, gfa62Dy, new Missile());
                        originY = save1;
                        // Mode 1 marks a shot aimed at a listed actor, and only those play impact
                        // effects when their lifetime runs out.
                        m.mode = 1;
                        m.linger = 0;
                        if (attackKind == 220) {
                            m.linger = 5;
                        }
                        m.variant = spawnIndex % 2;
                        bullets.add(m);
                    }
                } else if (!Game.lowDetail) {
                    spawnIndex++;
                    gfa62Dx = dirSign * 140 + MathUtil.spread(20);
                    gfa62Dy = MathUtil.spread(80);
                    int fa62OrigYSave = originY;
                    originY += MathUtil.spread(15);
                    m = initMissile(gfa62Dx, gfa62Dy, new Missile());
                    originY = fa62OrigYSave;
                    m.mode = 0;
                    if (attackKind == 220) {
                        m.linger = 5;
                    }
                    m.variant = spawnIndex % 2;
                    bullets.add(m);
                }
            }
        }
        // Waits on the particle list, not on bullets, so the routine ends only after the last
        // trail particle has faded.
        if (phase >= phaseEnd && particles.size() == 0) {
            if (!isTargetGone(1)) {
                gameState.jitter = 0;
            }
            finish();
        }
        for (int i = 0; i < particles.size(); i++) {
            p = (Particle) particles.get(i);
            p.age++;
            // Advances one frame per tick, unlike the two ticks per frame in updateTrailBullets.
            if (p.age >= effectSheet.frameCount) {
                particles.remove(p);
                i--;
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            m = (Missile) bullets.get(i);
            m.update();
            // Every live shot drops a trail particle on every tick, and the particle carries the
            // shot's variant.
            p = new Particle(m.posX, m.posY);
            p.variant = m.variant;
            particles.add(p);
            // The equality test makes the impact effects play exactly once, on the tick the shot
            // reaches its lifetime.
            if (m.age == m.lifetime && m.mode == 1) {
                EffectSpawner.spawn((short) 35, 0, m.posX, m.posY, facing, effectLayer);
                EffectSpawner.spawn((short) 108, 7, m.posX, m.posY, facing, effectLayer);
            }
            // Kind 220 shots linger 5 extra ticks after impact before removal. The random-shot
            // branch sets no linger for other kinds, so those shots keep whatever linger a new
            // Missile starts with.
            if (m.age >= m.lifetime + m.linger) {
                bullets.remove(m);
                i--;
            }
        }
    }

    // Hits the target every fourth phase while it has a height.
    private void fireAtTarget() {
        // Strikes on phases divisible by 4, and only while the target exists and has a positive
        // height.
        if (target != null && target.height > 0 && phase % 4 == 0) {
            if (attackKind == 14) {
                spawnHitEffect(0, target);
            }
            if (!isTargetGone(2)) {
                EffectSpawner.spawn((short) 1, 0,
                        target.x + MathUtil.spread(15),
                        target.y - MathUtil.randomRange(0, (target.height / 4) * 3), facing,
                        effectLayer);
                EffectSpawner.spawn((short) 93, 2,
                        target.x + MathUtil.spread(15),
                        target.y - MathUtil.randomRange(0, (target.height / 4) * 3), facing,
                        effectLayer);
            }
            if (attackKind == 44) {
                spawnHitEffect(1, target);
                if (!isTargetGone(2)) {
                    EffectSpawner.spawn((short) 1, 0,
                            target.x + MathUtil.spread(15),
                            target.y - MathUtil.randomRange(0, (target.height / 4) * 3), facing,
                            effectLayer);
                }
                int fa61Offset = 25;
                if (facing == 0) {
                    fa61Offset = -25;
                }
                if (!isTargetGone(1)) {
                    EffectSpawner.spawn((short) 35, 0,
                            gameState.x + fa61Offset,
                            gameState.y - gameState.lift - (gameState.height / 3 << 1) + 10,
                            facing, effectLayer);
                }
            }
        }
        if (phase >= phaseEnd) {
            finish();
        }
    }

    // Raises the caster, fires at the target on phases 6 and 12, then lowers it again.
    private void fireSideCannons() {
        if (phase == 4 || phase == 10) {
            if (!isTargetGone(1)) {
                // Passes 200 as the timed length of effect 30, at phases 4 and 10.
                EffectSpawner.spawnTimed((short) 30, 0, gameState.x,
                        gameState.y - gameState.height / 2, 200, facing,
                        effectLayer);
            }
        }
        // Lift ramps 14, 28, 42, 56 over phases 1 to 4.
        if (phase > 0 && phase <= 4 && !isTargetGone(1)) {
            gameState.lift = phase * 14;
        }
        if (phase >= 5 && phase <= 13 && !isTargetGone(1)) {
            // Lift holds at 56 for phases 5 to 13.
            gameState.lift = (4 * 14);
        }
        if (phase >= 14 && phase <= 17 && !isTargetGone(1)) {
            // Lift ramps down 42, 28, 14, 0 over phases 14 to 17.
            gameState.lift = (17 - phase) * 14;
        }
        if (phase == 5 || phase == 11) {
            int fa60Dx = 20;
            if (facing == 0) {
                fa60Dx = -20;
            }
            if (!isTargetGone(1)) {
                EffectSpawner.spawn((short) 16, 0, originX,
                        gameState.y - gameState.height / 2 - 10 - gameState.lift,
                        facing, effectLayer);
                EffectSpawner.spawn((short) 16, 1, originX + fa60Dx,
                        gameState.y - gameState.height / 2 - 10 - gameState.lift,
                        facing, effectLayer);
            }
        }
        if (!isTargetGone(3)) {
            if (phase == 6 || phase == 12) {
                spawnBullets(5, 5, 10, true);
                int fa60Dir = 0;
                // Direction code 2 when the target is to the right of the caster, otherwise 0.
                if (gameState.x < target.x) {
                    fa60Dir = 2;
                }
                int fa60HerpOffset = 18;
                if (facing == 0) {
                    fa60HerpOffset = -18;
                }
                // The effect starts 18 px ahead of the raised caster and gets the target's
                // typeCode and uid rather than a fixed end point.
                EffectSpawner.spawnTargeted((short) 27, 2, gameState.x + fa60HerpOffset,
                        gameState.y - gameState.lift - gameState.height / 2, target.typeCode,
                        target.uid, (byte) fa60Dir, effectLayer);
            }
        }

        if (phase >= phaseEnd && bullets.size() == 0) {
            if (!isTargetGone(1)) {
                // Clears the lift at the end, so the caster does not stay raised if phaseEnd falls
                // before the ramp reaches 0.
                gameState.lift = 0;
            }
            EffectSpawner.spawn((short) 1, 0, aimX, aimY, facing,
                    effectLayer);
            finish();
        }
    }

    // Fires a single shot at the target on phase 12.
    private void fireSideShots() {
        if (phase == 1) {
            if (!isTargetGone(1)) {
                // A longer timed effect (300) starts at phase 1.
                EffectSpawner.spawnTimed((short) 30, 0, gameState.x,
                        gameState.y - gameState.height / 2, 300, facing,
                        effectLayer);
            }
        }
        if (phase == 11) {
            int fa59Dx = 20;
            if (facing == 0) {
                fa59Dx = -20;
            }
            if (!isTargetGone(1)) {
                // Unlike fireSideCannons, these y positions do not subtract the lift, while the
                // phase 12 shot below does.
                EffectSpawner.spawn((short) 16, 0, originX,
                        gameState.y - gameState.height / 2 - 10,
                        facing, effectLayer);
                EffectSpawner.spawn((short) 16, 1, originX + fa59Dx,
                        gameState.y - gameState.height / 2 - 10,
                        facing, effectLayer);
            }
        }
        if (!isTargetGone(3)) {
            if (phase == 12) {
                int fa59Dir = 0;
                if (gameState.x < target.x) {
                    fa59Dir = 2;
                }
                int fa59HerpOffset = 18;
                if (facing == 0) {
                    fa59HerpOffset = -18;
                }
                EffectSpawner.spawnTargeted((short) 27, 0, gameState.x +
                        fa59HerpOffset, gameState.y - gameState.lift -
                        gameState.height / 2, target.typeCode,
                        target.uid, (byte) fa59Dir, effectLayer);
            }
        }

        if (phase >= phaseEnd && bullets.size() == 0) {
            EffectSpawner.spawn((short) 1, 0, aimX, aimY, facing,
                    effectLayer);
            finish();
        }
    }

    // Fires at the target on phases 5 and 17.
    private void fireSideShotsAlt() {
        if (phase == 7) {
            if (!isTargetGone(1)) {
                // Placed at the top of the caster (y - height) rather than at its middle, with a
                // timed length of 250.
                EffectSpawner.spawnTimed((short) 30, 0, gameState.x,
                        gameState.y - gameState.height, 250,
                        facing, effectLayer);
            }
        }
        if ((phase == 4 || phase == 16) && !isTargetGone(1)) {
            int fa58Dx = 20;
            if (facing == 0) {
                fa58Dx = -20;
            }
            if (!isTargetGone(1)) {
                EffectSpawner.spawn((short) 16, 0, originX,
                        gameState.y - gameState.height / 2 - 10,
                        facing, effectLayer);
                EffectSpawner.spawn((short) 16, 1, originX + fa58Dx,
                        gameState.y - gameState.height / 2 - 10,
                        facing, effectLayer);
            }
        }
        // Fires variant 1 on phases 5 and 17, one phase after the paired effects at phases 4 and
        // 16.
        if (!isTargetGone(3) && (phase == 5 || phase == 17)) {
            int fa58Dir = 0;
            if (gameState.x < target.x) {
                fa58Dir = 2;
            }
            int fa58HerpOffset = 18;
            if (facing == 0) {
                fa58HerpOffset = -18;
            }
            EffectSpawner.spawnTargeted((short) 27, 1, gameState.x +
                    fa58HerpOffset, gameState.y - gameState.lift -
                    gameState.height / 2, target.typeCode,
                    target.uid, (byte) fa58Dir, effectLayer);
        }
        if (phase >= phaseEnd && bullets.size() == 0) {
            EffectSpawner.spawn((short) 1, 0, aimX, aimY, facing,
                    effectLayer);
            finish();
        }
    }

    // Hits the target on phases 5, 10 and 15 with effects in front of the caster.
    private void fireSideVolley() {
        if (phase == 5) {
            int fa57Dx = 20;
            if (facing == 0) {
                fa57Dx = -20;
            }
            // Each strike calls spawnHitEffect without a target guard; only the visual effects are
            // guarded.
            spawnHitEffect(0, target);
            if (!isTargetGone(2)) {
                EffectSpawner.spawn((short) 10, 0, target.x,
                        target.y - target.height / 2, facing, effectLayer);
                EffectSpawner.spawn((short) 93, 0, target.x,
                        target.y - target.height / 2, facing,
                        effectLayer);
            }
            if (!isTargetGone(1)) {
                // The first and third strikes put their effect 5 px above the caster's middle and
                // 20 px ahead; the second uses 30 px ahead and 5 px below the middle.
                EffectSpawner.spawn((short) 16, 1, originX + fa57Dx,
                        gameState.y - gameState.height / 2 - 10 + 5,
                        facing, effectLayer);
            }
        }
        if (phase == 10) {
            int fa57Dx = 30;
            if (facing == 0) {
                fa57Dx = -30;
            }
            spawnHitEffect(0, target);
            if (!isTargetGone(2)) {
                EffectSpawner.spawn((short) 10, 0, target.x,
                        target.y - target.height / 2, facing, effectLayer);
                EffectSpawner.spawn((short) 93, 0, target.x,
                        target.y - target.height / 2, facing,
                        effectLayer);
            }
            if (!isTargetGone(1)) {
                EffectSpawner.spawn((short) 16, 2, originX + fa57Dx,
                        gameState.y - gameState.height / 2 + 5, facing,
                        effectLayer);
            }
        }
        if (phase == 15) {
            int fa57Dx = 20;
            if (facing == 0) {
                fa57Dx = -20;
            }
            // The last strike uses hit variant 1 and effect 19 instead of variant 0 and effect 10.
            spawnHitEffect(1, target);
            if (!isTargetGone(2)) {
                EffectSpawner.spawn((short) 19, 0, target.x,
                        target.y - target.height / 2, facing, effectLayer);
                EffectSpawner.spawn((short) 93, 0, target.x,
                        target.y - target.height / 2, facing,
                        effectLayer);
            }
            if (!isTargetGone(1)) {
                EffectSpawner.spawn((short) 16, 1, originX + fa57Dx,
                        gameState.y - gameState.height / 2 - 10 + 5,
                        facing, effectLayer);
            }
        }
        if (phase >= phaseEnd) {
            finish();
        }
    }

    // Dashes the caster horizontally until phase 7, then stops and hits the target.
    private void moveAndReset() {
        // Ends at phaseEnd or once isTargetGone(1) holds, releasing the camera focus if it is on
        // the caster. The rest of this call still runs afterward.
        if (phase >= phaseEnd || isTargetGone(1)) {
            finish();
            if (gameState == EffectSpawner.focusActor) {
                EffectSpawner.setFocus(false);
            }
        }

        // Dashes at three times the caster's moveSpeed toward its facing for phases before 7, then
        // stops it.
        if (phase < 7) {
            if (facing == 0) {
                gameState.velocityX = -gameState.moveSpeed * 3;
            } else {
                gameState.velocityX = gameState.moveSpeed * 3;
            }
        } else {
            gameState.velocityX = 0;
        }
        if (phase == 7) {
            spawnHitEffect(1, target);
            int fa66Dx = 20;
            if (facing == 0) {
                fa66Dx = -20;
            }
            // These effects read target fields with no isTargetGone guard.
            EffectSpawner.spawn((short) 1, 0,
                    target.x + MathUtil.spread(15),
                    target.y - MathUtil.randomRange(0, (target.height / 4) * 3), facing,
                    effectLayer);
            EffectSpawner.spawn((short) 93, 0,
                    target.x + MathUtil.spread(15),
                    target.y - MathUtil.randomRange(0, (target.height / 4) * 3), facing,
                    effectLayer);
            // Effect 0 is placed 20 px ahead of the caster, 2 px below its middle.
            EffectSpawner.spawn((short) 0, 0,
                    gameState.x + fa66Dx,
                    gameState.y - gameState.height / 2 + 2, facing,
                    effectLayer);
        }
    }

    // Dashes the caster horizontally, leaving trail markers, and hits the target on phase 6.
    private void moveAndDropTrail() {
        if (phase < phaseEnd && !isTargetGone(1)) {
            if (phase < 6) {
                if (facing == 0) {
                    gameState.velocityX = -gameState.moveSpeed * 3;
                } else {
                    gameState.velocityX = gameState.moveSpeed * 3;
                }
                // On odd phases a marker is dropped half a velocity step behind the caster, e.g.
                // moveSpeed 4 and facing 1 give velocity 12, so the marker lands 6 px back.
                if (phase % 2 == 1) {
                    Particle p = new Particle(
                            gameState.x - gameState.velocityX / 2,
                            gameState.y);
                    // Here bullets holds Particle markers, so the loop below must cast to
                    // Particle.
                    bullets.add(p);
                }
            } else {
                gameState.velocityX = 0;
            }

            Particle p;
            for (int i = 0; i < bullets.size(); i++) {
                p = (Particle) bullets.get(i);
                p.age++;
                // A marker is removed when its age reaches 6, so each lasts 6 ticks.
                if ((p.age / 2) >= 3) {
                    bullets.remove(p);
                    i--;
                }
            }

            if (phase == 6) {
                spawnHitEffect(2, target);
                int fa65Dx = 20;
                if (facing == 0) {
                    fa65Dx = -20;
                }
                // x is taken from the target, but the height offset uses the caster's height.
                EffectSpawner.spawn((short) 8, 0, target.x,
                        target.y - gameState.height / 2, facing,
                        effectLayer);
                EffectSpawner.spawn((short) 0, 0,
                        gameState.x + fa65Dx,
                        gameState.y - gameState.height / 2 + 2, facing,
                        effectLayer);
            }
        } else {
            // Reached at phaseEnd or once isTargetGone(1) holds. Leftover markers are not cleared
            // here, and the focus is released only if it is on the caster.
            finish();
            if (gameState == EffectSpawner.focusActor) {
                EffectSpawner.setFocus(false);
            }
        }
    }

}
