/*
 * Runs the frame-by-frame logic for a set of boss attack skills, each in its own private update
 * routine that keys its actions to exact values of the inherited frame counter. A routine
 * typically spawns projectiles or effects on chosen frames, advances every live projectile, drops
 * those whose age has reached their lifetime, and calls finish() once frame has reached duration
 * and nothing is left in flight. All routines share the projectiles and bullets lists, the actor's
 * x, y, targetX and targetY, and the boss reference, so state left by one frame carries into the
 * next. Effects are placed through EffectSpawner, and several routines also move, hide or lift the
 * unit held in gameState.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

/**
 * Actor subclass whose private fields hold the state the attack routines keep between frames; the
 * frame, duration, skillId, direction and position fields it reads come from Actor.
 */
public final class BossAttacks extends Actor {

    /**
     * Cursor into targetRefs for updateHomingVolley, raised by one on every volley tick whether or
     * not a shot is fired; its parity after the raise also picks the projectile variant.
     */
    private int index;

    /**
     * Unit the attacks aim at and place hit effects on. Only updateRepeatedHits tests it for null;
     * updateDashStrike and updateChargeStrike read its fields with no guard at all, so it has to
     * be non-null whenever those lines run.
     */
    private Unit mActiveBoss;

    /**
     * Live shots for the current attack; every routine that fills it updates each entry once per
     * frame and removes it on expiry. updateChargeStrike stores Particle objects here instead of
     * Projectile objects.
     */
    private ObjectList projectiles;

    /**
     * Trail particles, used only by updateHeavyShot for skill 222 and by updateHomingVolley; each
     * entry is aged once per frame and removed after a trail length taken from stage.
     */
    private ObjectList bullets;

    /**
     * Fires three aimed shots, on frames 10, 13 and 15, and spawns a burst where each one expires.
     */
    private void updateTripleShot() {
        // Removing the current element shifts the later ones down, so the i-- below makes the loop
        // look at the same index again and no projectile is skipped.
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile projectile = (Projectile) projectiles.get(i);
            projectile.update();
            if (projectile.age >= projectile.lifetime) {
                projectiles.remove(projectile);
                EffectSpawner.spawn((short) 1, 0,
                        projectile.pixelX, projectile.pixelY, direction, type);
                i--;
            }
        }

        if (frame == 10 || frame == 13 || frame == 15) {
            // When isSideDead(2) is true the target is not refreshed, and the shot flies toward
            // whatever targetX and targetY held before.
            if (!isSideDead(2)) {
                targetX = mActiveBoss.posX;
                // The aim point is the boss's mid-height with a random vertical jitter, so the
                // three shots do not stack on one pixel.
                targetY = mActiveBoss.posY - mActiveBoss.height / 2 + MathUtil.randomSigned(8);
            }
            // updateAim runs before direction is copied into gameState.facing, so facing takes the
            // direction as it stands after the aim update.
            updateAim();
            if (!isSideDead(1)) {
                gameState.facing = direction;
            }
            // dx and dy are measured from the actor's current x and y, and the angle taken from
            // them picks the projectile's heading sprite.
            int dx = targetX - x;
            int dy = targetY - y;
            // goc
            int angle = MathUtil.angle(dx, dy);

            Projectile projectile
                    = aimProjectile(dx, dy,
                    new Projectile());
            projectile.variant = angleToHeading(angle);
            projectiles.add(projectile);
            EffectSpawner.spawn((short) 3, 0, x, y, direction, type);
            EffectSpawner.spawn((short) 93, 2, x, y, direction, type);
        }

        // Both conditions are needed: a shot fired on frame 15 with a long lifetime keeps the
        // attack alive past duration until it expires.
        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }
    }

    /**
     * Fires six aimed shots over four frames, one on frames 4 and 14 and two on frames 9 and 19,
     * each leaving two effects where it expires.
     */
    private void updateBurstShot() {
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile projectile = (Projectile) projectiles.get(i);
            projectile.update();
            if (projectile.age >= projectile.lifetime) {
                EffectSpawner.spawn((short) 81, 0,
                        projectile.pixelX, projectile.pixelY, direction, type);
                EffectSpawner.spawn((short) 1, 0,
                        projectile.pixelX, projectile.pixelY, direction, type);
                projectiles.remove(projectile);
                i--;
            }
        }

        if (frame == 4 || frame == 9
                || frame == 14 || frame == 19) {
            // The firing point is moved only when the target is refreshed, to 6 pixels above the
            // mid-height of gameState and 22 pixels to its side, left when direction is 0.
            if (!isSideDead(3)) {
                targetX = mActiveBoss.posX;
                targetY = mActiveBoss.posY - mActiveBoss.height / 2 + MathUtil.randomSigned(8);
                y = gameState.posY - gameState.height / 2 - 6;
                if (direction == 0) {
                    x = gameState.posX - 22;
                } else {
                    x = gameState.posX + 22;
                }
            }
            EffectSpawner.spawn((short) 3, 0, x, y, direction, type);
            updateAim();
            if (!isSideDead(1)) {
                gameState.facing = direction;
            }

            // Frames 9 and 19 fire a second shot, so the burst totals 1 + 2 + 1 + 2 = 6
            // projectiles.
            int shots = 1;
            if (frame == 9 || frame == 19) {
                shots = 2;
            }
            for (int shot = 0; shot < shots; shot++) {
                // The second shot starts 10 pixels higher. y is not restored, so it stays shifted
                // until the next repositioning at the top of the burst; frame 9 with y = 100 fires
                // from 100 and then from 90.
                if (shot == 1) {
                    y -= 10;
                }

                int dx = targetX - x;
                int dy = targetY - y;
                // goc
                int angle = MathUtil.angle(dx, dy);

                Projectile projectile
                        = aimProjectile(dx, dy,
                        new Projectile());
                projectile.variant = angleToHeading(angle);
                projectiles.add(projectile);
            }
        }

        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }
    }

    /**
     * Throws a fan of knives on frames 6, 9, 12, 15 and 18, shaking the view each time, and places
     * one effect on the boss at frame 10.
     */
    private void updateKnifeFan() {
        if (frame == 10 && !isSideDead(2)) {
            EffectSpawner.spawn((short) 108, 1, mActiveBoss.posX, mActiveBoss.posY - mActiveBoss.height / 2, direction, type);
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Projectile projectile = (Projectile) projectiles.get(i);
            projectile.update();
            if (projectile.age >= projectile.lifetime) {
                projectiles.remove(projectile);
                i--;
            }
        }

        // frame > 4, frame % 3 == 0 and frame <= 19 together leave exactly frames 6, 9, 12, 15 and
        // 18.
        if (frame > 4 && frame % 3 == 0 && frame <= 19) {
            EffectSpawner.spawn((short) 3, 0, x, y, direction, type);
            int count = MathUtil.randomBetween(6, 9);
            for (int i = 0; i < count; i++) {
                Projectile projectile = new Projectile();
                // toa do x10
                projectile.fixedX = x * 10;
                projectile.fixedY = y * 10;
                // Horizontal speed scales with speed and currentStage and gets a small random
                // spread, so the knives of one volley do not move in lockstep.
                projectile.velocityX = speed * 10 * currentStage + MathUtil.randomSigned(7);
                // Vertical speeds step by 13 from a negative start. With count 7, -(7 * 13) / 2
                // truncates to -45, giving -45, -32, -19, -6, 7, 20 and 33, a fan spread around
                // level.
                projectile.velocityY = -(count * 13) / 2 + i * 13;
                projectile.variant = 0;
                // The lifetime of 16 frames is what the expiry loop above compares age against.
                projectile.lifetime = 16;
                projectile.side = direction;
                projectiles.add(projectile);
            }
            // rung
            shake(5, 5, 10, true);
        }

        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }
    }

    /**
     * Plays a wind-up effect at frame 3, then two pairs of bursts scattered up to 12 pixels around
     * the target, at duration - 2 and at duration.
     */
    private void updateDelayedBlast() {
        if (frame == 3) {
            EffectSpawner.spawn((short) 3, 0, x, y, direction, type);
        }

        if (frame == duration - 2) {
            EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.randomSigned(12), targetY + MathUtil.randomSigned(12), direction, type);
            EffectSpawner.spawn((short) 93, 1, targetX + MathUtil.randomSigned(12), targetY + MathUtil.randomSigned(12), direction, type);
        }

        // The second pair of bursts and finish() share this branch, so the attack ends on the same
        // frame as the last bursts.
        if (frame >= duration) {
            EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.randomSigned(12), targetY + MathUtil.randomSigned(12), direction, type);
            EffectSpawner.spawn((short) 93, 1, targetX + MathUtil.randomSigned(12), targetY + MathUtil.randomSigned(12), direction, type);
            finish();
        }
    }

    /**
     * Plays a start effect at frame 1, and at duration places a hit burst on the target whose
     * extra effects depend on skillId.
     */
    private void updateImpact() {
        if (frame == 1) {
            EffectSpawner.spawn((short) 5, 0, x, y, direction, type);
        }
        if (frame >= duration) {
            EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.randomSigned(12), targetY + MathUtil.randomSigned(12), direction, type);
            // Only skill 66 calls triggerEffect here; skill 64 just adds a visual, and any other
            // skill gets only the two common bursts.
            if (skillId == 64) {
                EffectSpawner.spawn((short) 12, 1, targetX + MathUtil.randomSigned(12), targetY + MathUtil.randomSigned(12), direction, type);
            } else if (skillId == 66) {
                triggerEffect(1, mActiveBoss);
                EffectSpawner.spawn((short) 4, 2, targetX + MathUtil.randomSigned(12), targetY + MathUtil.randomSigned(12), direction, type);
            }
            EffectSpawner.spawn((short) 93, 2, targetX + MathUtil.randomSigned(12), targetY + MathUtil.randomSigned(12), direction, type);
            finish();
        }
    }

    /**
     * Fires nothing of its own; from frame 2 on it advances whatever projectiles the list holds
     * and resolves each one as a hit on the target when it expires.
     */
    private void updateProjectileHit() {
        if (frame > 1) {
            for (int i = 0; i < projectiles.size(); i++) {
                Projectile projectile = (Projectile) projectiles.get(i);
                projectile.update();

                if (projectile.age >= projectile.lifetime) {
                    triggerEffect(1, mActiveBoss);
                    // hitVariant stays 0 for skill 9 and for any unlisted skill; skills 53 and 163
                    // raise it to 1 along with their own extra effect.
                    int hitVariant = 0;
                    if (skillId == 9) {
                        EffectSpawner.spawn((short) 3, 0, targetX, targetY, direction, type);
                    } else if (skillId == 53) {
                        EffectSpawner.spawn((short) 38, 1, targetX, targetY, direction, type);
                        hitVariant = 1;
                    } else if (skillId == 163) {
                        // rung
                        shake(5, 5, 10, true);
                        EffectSpawner.spawn((short) 42, 0, targetX, targetY, direction, type);
                        hitVariant = 1;
                    }

                    EffectSpawner.spawn((short) 6, hitVariant, targetX, targetY, direction, type);
                    EffectSpawner.spawn((short) 93, 1, targetX, targetY, direction, type);
                    projectiles.remove(projectile);
                    i--;
                }
            }

            // No duration check here: the attack ends on the first frame after frame 1 that finds
            // the list empty, so an empty list at frame 2 finishes it at once.
            if (projectiles.size() == 0) {
                finish();
            }
            return;
        }
    }

    /**
     * Fires two heavy shots, on frames 12 and 22, the second marked with variant 1, which gets a
     * larger blast on impact; skill 222 also leaves a trail behind each shot.
     */
    private void updateHeavyShot() {
        if (frame == 12 || frame == 22) {
            // Each shot lowers the muzzle by 5 and y is never restored, so the frame 22 shot
            // starts 10 pixels below where the attack began.
            y += 5;

            Projectile projectile = aimProjectile(targetX - x, targetY - y,
                    new Projectile());
            if (frame == 22) {
                projectile.variant = 1;
            }

            projectiles.add(projectile);
        }

        if (skillId == 222) {
            // Trail particles live until age / 2 reaches stage.trailLength, that is twice
            // trailLength frames; with trailLength 3 one is dropped at age 6.
            for (int i = 0; i < bullets.size(); i++) {
                Particle bullet = (Particle) bullets.get(i);
                bullet.age++;
                if (bullet.age / 2 >= stage.trailLength) {
                    bullets.removeAt(i);
                    i--;
                }
            }
        }

        if (frame > 1) {
            for (int i = 0; i < projectiles.size(); i++) {
                Projectile projectile = (Projectile) projectiles.get(i);
                // The trail point is taken before update(), so each particle marks where the shot
                // was at the start of the frame; Config.lowEffects turns the trail off.
                if (skillId == 222 && !Config.lowEffects) {
                    // vet dan
                    Particle bullet = new Particle(projectile.fixedX, projectile.fixedY);
                    bullets.add(bullet);
                }

                projectile.update();
                // Expiry here uses > rather than >=, so a heavy shot lands one frame after its age
                // equals lifetime.
                if (projectile.age > projectile.lifetime) {
                    triggerEffect(1, mActiveBoss);
                    // hitVariant defaults to 1, and skills 190 and 222 raise it to 2 and 3.
                    int hitVariant = 1;

                    if (skillId == 190) {
                        hitVariant = 2;
                    } else if (skillId == 222) {
                        hitVariant = 3;
                    }
                    // rung
                    shake(5, 5, 10, true);

                    // Only the second, variant 1 shot gets the blast effect, and skills 190 and
                    // 222 swap in blast variant 8 plus an extra effect.
                    if (projectile.variant == 1) {
                        int blastVariant = 2;
                        if (skillId == 190
                                || skillId == 222) {
                            blastVariant = 8;
                            EffectSpawner.spawn((short) 108, 3, targetX, targetY, direction, type);
                        }
                        EffectSpawner.spawn((short) 54, blastVariant, targetX, targetY, direction, type);
                    } else if (skillId == 222 && !Config.lowEffects) {
                        EffectSpawner.spawn((short) 139, 0, targetX, targetY, direction, type);
                    }
                    EffectSpawner.spawn((short) 42, 0, targetX, targetY, direction, type);
                    EffectSpawner.spawn((short) 6, hitVariant, targetX, targetY, direction, type);
                    EffectSpawner.spawn((short) 108, 8, targetX, targetY, direction, type);

                    projectiles.remove(projectile);
                    i--;
                }
            }
        }

        // Only projectiles are checked; trail particles left in bullets do not hold the attack
        // open.
        if (frame >= duration && projectiles.size() == 0) {
            finish();
        }
    }

    /**
     * Fires one shot at the boss's base position on frame 10, then plays two hit effects on the
     * boss once it has landed and duration is reached.
     */
    private void updateAimedShot() {
        if (frame == 10 && !isSideDead(2)) {
            Projectile projectile
                    = aimProjectile(mActiveBoss.posX - x, mActiveBoss.posY - y,
                    new Projectile());
            projectiles.add(projectile);
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Projectile projectile = (Projectile) projectiles.get(i);
            projectile.update();
            // These shots resolve nothing when they expire; the hit effects wait for the finish
            // branch below.
            if (projectile.age >= projectile.lifetime) {
                projectiles.remove(projectile);
                i--;
            }
        }

        if (frame >= duration && projectiles.size() == 0) {
            // The finish effects are skipped when isSideDead(2) is true, but finish() still runs.
            if (!isSideDead(2)) {
                EffectSpawner.spawn((short) 8, 0, mActiveBoss.posX, mActiveBoss.posY - mActiveBoss.height / 2,
                        direction, type);
                EffectSpawner.spawn((short) 93, 1, mActiveBoss.posX, mActiveBoss.posY - mActiveBoss.height / 2,
                        direction, type);
            }

            finish();
        }
    }

    /**
     * Hides gameState for frames 2 through 16 and fires one shot at the boss on frame 14, which
     * falls inside the hidden window.
     */
    private void updateHiddenShot() {
        if (frame >= 2 && frame <= 16) {
            if (!isSideDead(1)) {
                gameState.visible = false;
            }
        } else {
            gameState.visible = true;
        }

        if (frame == 14 && !isSideDead(2)) {
            Projectile projectile
                    = aimProjectile(mActiveBoss.posX - x, mActiveBoss.posY - y,
                    new Projectile());
            projectiles.add(projectile);
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Projectile projectile = (Projectile) projectiles.get(i);
            projectile.update();
            if (projectile.age >= projectile.lifetime) {
                projectiles.remove(projectile);
                i--;
            }
        }

        if (frame >= duration && projectiles.size() == 0) {
            if (!isSideDead(2)) {
                EffectSpawner.spawn((short) 41, 0, mActiveBoss.posX, mActiveBoss.posY - mActiveBoss.height / 2,
                        direction, type);
                EffectSpawner.spawn((short) 8, 0, mActiveBoss.posX, mActiveBoss.posY - mActiveBoss.height / 2,
                        direction, type);
            }

            finish();
        }
    }

    /**
     * Hides gameState for frames 2 through 16 like updateHiddenShot, fires two arcing shots on
     * frames 10 and 16, and scatters effects around the boss on frames 24 to 34.
     */
    private void updateSummonShot() {
        if (frame >= 2 && frame <= 16) {
            if (!isSideDead(1)) {
                gameState.visible = false;
            }
        } else {
            gameState.visible = true;
        }

        // On each frame in 24 to 34 the scatter is skipped only when MathUtil.randomInt(4) returns
        // 0, so most frames in that window spawn one to three effects.
        if (frame >= 24
                && frame <= 34
                && !isSideDead(2) && MathUtil.randomInt(4) != 0) {
            int count
                    = MathUtil.randomBetween(1, 3);
            for (int i = 0; i < count; i++) {
                EffectSpawner.spawn((short) 90, 1,
                        MathUtil.randomOffset(0, 25) + mActiveBoss.posX,
                        mActiveBoss.posY - 10, direction, type);
            }
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Projectile projectile = (Projectile) projectiles.get(i);
            projectile.update();
            if (projectile.age >= projectile.lifetime) {
                projectiles.remove(projectile);
                i--;
            }
        }

        if ((frame == 10 || frame == 16) && !isSideDead(3)) {
            // The shot runs from the actor's x at gameState's mid-height to a point 70 pixels
            // above the boss's base, while the aim delta points 60 pixels above it.
            Projectile projectile
                    = aimProjectileFromTo(mActiveBoss.posX - x,
                    mActiveBoss.posY - 60 - y,
                    new Projectile(),
                    x, gameState.posY - gameState.height / 2, mActiveBoss.posX, mActiveBoss.posY - 70);
            projectile.variant = 1;
            projectiles.add(projectile);
        }

        // With the last shot fired on frame 16, the attack can end only once duration is reached
        // and that shot has expired; the closing shake and effects need isSideDead(2) to be false.
        if (frame >= duration && projectiles.size() == 0) {
            if (!isSideDead(2)) {
                // rung
                shake(5, 5, 10, true);
                EffectSpawner.spawn((short) 41, 0, mActiveBoss.posX,
                        mActiveBoss.posY - mActiveBoss.height / 2,
                        direction, type);
                EffectSpawner.spawn((short) 8, 0, mActiveBoss.posX,
                        mActiveBoss.posY - mActiveBoss.height / 2,
                        direction, type);
                EffectSpawner.spawn((short) 108, 8, mActiveBoss.posX,
                        mActiveBoss.posY - mActiveBoss.height / 2,
                        direction, type);
            }

            finish();
        }
    }

    /**
     * Shakes the view at frame 4, then from frame 6 to duration fires a shot every third frame:
     * first at each unit listed in targetRefs in order, then, once the list is used up, stray
     * shots into open space unless Config.lowEffects is set.
     */
    private void updateHomingVolley() {
        if (frame == 4) {
            shake(5, 5, 10, true);
        }

        if (frame >= 6 && frame <= duration) {
            // On about half the frames in the window gameState gets a random pose, which is also
            // copied into level.
            if (!isSideDead(1) && MathUtil.randomInt(2) == 0) {
                gameState.poseIndex = MathUtil.randomSigned(2);
                level = gameState.poseIndex;
            }

            if (frame % 3 == 0) {
                // Each tick uses one entry. A null entry, or one that Unit.find cannot resolve,
                // still advances index but fires nothing, so that tick is lost.
                if (this.index < targetRefs.size()) {
                    EntityRef entry = ((EntityRef) targetRefs.get(this.index));
                    this.index++;
                    Unit basic;
                    if (entry != null && (basic = Unit.find((int) entry.category, entry.entityId)) != null) {
                        int dx = basic.posX - x;
                        int dy = basic.posY - gameState.height / 2 - y;
                        Projectile projectile = new Projectile();

                        // y is jittered only for the aimProjectile call and then put back, so the
                        // shot's start height varies while the actor's own y stays fixed.
                        int savedY = y;
                        y += MathUtil.randomSigned(15);
                        Projectile projectile1
                                = aimProjectile(dx, dy, projectile);

                        y = savedY;
                        // side 1 marks a shot aimed at a listed unit; only such shots spawn the
                        // impact effects below.
                        projectile1.side = 1;
                        projectile1.lingerFrames = 0;
                        if (skillId == 220) {
                            projectile1.lingerFrames = 5;
                        }

                        // The parity is read after the increment, so the first listed target gets
                        // variant 1, the second 0, and so on alternately.
                        projectile1.variant = this.index % 2;
                        projectiles.add(projectile1);
                    }
                } else if (!Config.lowEffects) {
                    this.index++;
                    // Stray shots get a horizontal reach of about 140 pixels times currentStage,
                    // with random spread of up to 20 across and 80 up or down.
                    int dx = currentStage * 140
                            + MathUtil.randomSigned(20);
                    int dy = MathUtil.randomSigned(80);

                    Projectile projectile = new Projectile();
                    int savedY = y;
                    y += MathUtil.randomSigned(15);
                    Projectile projectile1
                            = aimProjectile(dx, dy, projectile);
                    y = savedY;

                    projectile1.side = 0;
                    if (skillId == 220) {
                        projectile1.lingerFrames = 5;
                    }

                    projectile1.variant = this.index % 2;
                    projectiles.add(projectile1);
                }
            }
        }

        // This checks bullets rather than projectiles. Every live projectile adds a trail particle
        // each frame, so the attack ends only after all shots are gone and their trails have
        // faded; the pose is then set back to 0.
        if (frame >= duration
                && bullets.size() == 0) {
            if (!isSideDead(1)) {
                gameState.poseIndex = 0;
            }
            finish();
        }

        for (int i = 0; i < bullets.size(); i++) {
            Particle bullet = (Particle) bullets.get(i);
            bullet.age++;
            // Unlike updateHeavyShot, age is not halved here, so a trail particle lasts
            // trailLength frames, half as long for the same stage value.
            if (bullet.age >= stage.trailLength) {
                bullets.remove(bullet);
                i--;
            }
        }

        for (int i = 0; i < projectiles.size(); i++) {
            Projectile projectile = (Projectile) projectiles.get(i);
            projectile.update();
            // Every projectile leaves a trail particle each frame whatever Config.lowEffects says,
            // and the particle copies its variant.
            Particle bullet = new Particle(projectile.fixedX, projectile.fixedY);
            bullet.variant = projectile.variant;
            bullets.add(bullet);
            // The age == lifetime test fires the impact effects exactly once per shot, and only
            // for side 1 shots.
            if (projectile.age == projectile.lifetime
                    && projectile.side == 1) {
                EffectSpawner.spawn((short) 35, 0, projectile.fixedX, projectile.fixedY,
                        direction, type);
                EffectSpawner.spawn((short) 108, 7, projectile.fixedX, projectile.fixedY,
                        direction, type);
            }
            // Removal waits lingerFrames past lifetime; for skill 220 a shot with lifetime 10
            // stays until age 15 so its trail keeps growing after impact.
            if (projectile.age >= projectile.lifetime + projectile.lingerFrames) {
                projectiles.remove(projectile);
                i--;
            }
        }
    }

    /**
     * Every fourth frame until duration, places random hit effects on the boss; skill 14 adds one
     * triggerEffect(0) per hit and skill 44 adds a triggerEffect(1) and more effects.
     */
    private void updateRepeatedHits() {

        // A null boss or one with height 0 or less skips the hits entirely, while the frame >=
        // duration test below still ends the attack.
        if (mActiveBoss != null && mActiveBoss.height > 0 && frame % 4 == 0) {
            if (skillId == 14) {
                triggerEffect(0, mActiveBoss);
            }

            if (!isSideDead(2)) {
                EffectSpawner.spawn((short) 1, 0, mActiveBoss.posX + MathUtil.randomSigned(15),
                        mActiveBoss.posY - MathUtil.randomBetween(0, mActiveBoss.height / 4 * 3),
                        direction, type);

                EffectSpawner.spawn((short) 93, 2, mActiveBoss.posX + MathUtil.randomSigned(15),
                        mActiveBoss.posY - MathUtil.randomBetween(0, mActiveBoss.height / 4 * 3),
                        direction, type);
            }

            if (skillId == 44) {
                triggerEffect(1, mActiveBoss);

                if (!isSideDead(2)) {
                    EffectSpawner.spawn((short) 1, 0, mActiveBoss.posX + MathUtil.randomSigned(15),
                            mActiveBoss.posY - MathUtil.randomBetween(0, mActiveBoss.height / 4 * 3),
                            direction, type);
                }

                int offset = 25;
                if (direction == 0) {
                    offset = -25;
                }

                if (!isSideDead(1)) {
                    EffectSpawner.spawn((short) 35, 0,
                            gameState.posX + offset,
                            gameState.posY - gameState.jumpHeight - (gameState.height / 3 << 1) + 10,
                            direction, type);
                }
            }
        }

        if (frame >= duration) {
            finish();
        }
    }

    /**
     * Lifts gameState in an arc over frames 1 to 17 and strikes the boss twice in mid-air, on
     * frames 6 and 12.
     */
    private void updateLeapStrike() {
        if ((frame == 4 || frame == 10) && !isSideDead(1)) {
            EffectSpawner.spawn((short) 30, 0, gameState.posX, gameState.posY - gameState.height / 2, 200,
                    direction, type);
        }

        // jumpHeight climbs 14, 28, 42, 56 over frames 1 to 4, holds 56 for frames 5 to 13, and
        // drops 42, 28, 14, 0 over frames 14 to 17, a symmetric arc.
        if (frame > 0 && frame <= 4 && !isSideDead(1)) {
            gameState.jumpHeight = frame * 14;
        }
        if (frame >= 5 && frame <= 13 && !isSideDead(1)) {
            gameState.jumpHeight = 56;
        }

        if (frame >= 14 && frame <= 17 && !isSideDead(1)) {
            gameState.jumpHeight = (17 - frame) * 14;
        }

        if (frame == 5
                || frame == 11) {
            int offset = 20;
            if (direction == 0) {
                offset = -20;
            }

            if (!isSideDead(1)) {
                // The slash effects follow the current jumpHeight, so they appear at the raised
                // body.
                EffectSpawner.spawn((short) 16, 0, x, gameState.posY - gameState.height / 2 - 10 - gameState.jumpHeight,
                        direction, type);
                EffectSpawner.spawn((short) 16, 1, x + offset, gameState.posY - gameState.height / 2 - 10 - gameState.jumpHeight,
                        direction, type);
            }
        }

        if (!isSideDead(3)
                && (frame == 6
                || frame == 12)) {
            // rung
            shake(5, 5, 10, true);
            // type2 becomes 2 when gameState is left of the boss, otherwise 0; it and the boss's
            // id and team go into the hit effect.
            int type2 = 0;
            if (gameState.posX < mActiveBoss.posX) {
                type2 = 2;
            }

            int offset = 18;
            if (direction == 0) {
                offset = -18;
            }

            EffectSpawner.spawn((short) 27, 2, gameState.posX + offset, gameState.posY - gameState.jumpHeight - gameState.height / 2,
                    mActiveBoss.id, mActiveBoss.team, (byte) type2, type);
        }

        if (frame >= duration && projectiles.size() == 0) {
            if (!isSideDead(1)) {
                // frame 17 already sets jumpHeight to 0, but when duration is shorter than 17 this
                // reset is what brings the unit back down.
                gameState.jumpHeight = 0;
            }

            EffectSpawner.spawn((short) 1, 0, targetX, targetY, direction, type);
            finish();
        }
    }

    /**
     * A single-hit leap: a start effect at frame 1, slash effects at frame 11 and the hit on the
     * boss at frame 12; unlike updateLeapStrike it never changes jumpHeight, so its hit height
     * uses whatever value is already there.
     */
    private void updateJumpStrike() {
        if (frame == 1 && !isSideDead(1)) {
            EffectSpawner.spawn((short) 30, 0, gameState.posX, gameState.posY - gameState.height / 2, 300,
                    direction, type);
        }

        if (frame == 11) {
            int offset = 20;
            if (direction == 0) {
                offset = -20;
            }

            if (!isSideDead(1)) {
                EffectSpawner.spawn((short) 16, 0, x, gameState.posY - gameState.height / 2 - 10,
                        direction, type);
                EffectSpawner.spawn((short) 16, 1, x + offset, gameState.posY - gameState.height / 2 - 10,
                        direction, type);
            }
        }

        if (!isSideDead(3) && frame == 12) {
            int type2 = 0;
            if (gameState.posX < mActiveBoss.posX) {
                type2 = 2;
            }

            int offset = 18;
            if (direction == 0) {
                offset = -18;
            }

            EffectSpawner.spawn((short) 27, 0, gameState.posX + offset, gameState.posY - gameState.jumpHeight - gameState.height / 2,
                    mActiveBoss.id, mActiveBoss.team, (byte) type2, type);
        }

        if (frame >= duration && projectiles.size() == 0) {
            EffectSpawner.spawn((short) 1, 0, targetX, targetY, direction, type);
            finish();
        }
    }

    /**
     * Two-hit strike landing on frames 5 and 17, with slash effects one frame earlier and a start
     * effect at frame 7 placed at the top of gameState's body rather than its middle.
     */
    private void updateHighJumpStrike() {
        if (frame == 7 && !isSideDead(1)) {
            EffectSpawner.spawn((short) 30, 0, gameState.posX, gameState.posY - gameState.height, 250,
                    direction, type);
        }

        if ((frame == 4 || frame == 16) && !isSideDead(1)) {
            int offset = 20;
            if (direction == 0) {
                offset = -20;
            }

            if (!isSideDead(1)) {
                EffectSpawner.spawn((short) 16, 0, x, gameState.posY - gameState.height / 2 - 10,
                        direction, type);
                EffectSpawner.spawn((short) 16, 1, x + offset, gameState.posY - gameState.height / 2 - 10,
                        direction, type);
            }
        }

        if (!isSideDead(3)
                && (frame == 5
                || frame == 17)) {
            int type2 = 0;
            if (gameState.posX < mActiveBoss.posX) {
                type2 = 2;
            }

            int offset = 18;
            if (direction == 0) {
                offset = -18;
            }

            EffectSpawner.spawn((short) 27, 1, gameState.posX + offset, gameState.posY - gameState.jumpHeight - gameState.height / 2,
                    mActiveBoss.id, mActiveBoss.team, (byte) type2, type);
        }

        if (frame >= duration && projectiles.size() == 0) {
            EffectSpawner.spawn((short) 1, 0, targetX, targetY, direction, type);
            finish();
        }
    }

    /**
     * Three-hit combo on frames 5, 10 and 15; the first two hits call triggerEffect(0) and the
     * last calls triggerEffect(1), each adding effects on the boss and a slash beside the actor.
     */
    private void updateComboStrike() {
        if (frame == 5) {
            int offset = 20;
            if (direction == 0) {
                offset = -20;
            }

            triggerEffect(0, mActiveBoss);

            if (!isSideDead(2)) {
                EffectSpawner.spawn((short) 10, 0, mActiveBoss.posX, mActiveBoss.posY - mActiveBoss.height / 2,
                        direction, type);
                EffectSpawner.spawn((short) 93, 0, mActiveBoss.posX, mActiveBoss.posY - mActiveBoss.height / 2,
                        direction, type);
            }

            if (!isSideDead(1)) {
                EffectSpawner.spawn((short) 16, 1, x + offset, gameState.posY - gameState.height / 2 - 10 + 5,
                        direction, type);
            }
        }

        if (frame == 10) {
            // The middle hit sets its slash 30 pixels out instead of 20, and 10 pixels lower than
            // the other two.
            int offset = 30;
            if (direction == 0) {
                offset = -30;
            }

            triggerEffect(0, mActiveBoss);

            if (!isSideDead(2)) {
                EffectSpawner.spawn((short) 10, 0, mActiveBoss.posX, mActiveBoss.posY - mActiveBoss.height / 2,
                        direction, type);
                EffectSpawner.spawn((short) 93, 0, mActiveBoss.posX, mActiveBoss.posY - mActiveBoss.height / 2,
                        direction, type);
            }
            if (!isSideDead(1)) {
                EffectSpawner.spawn((short) 16, 2, x + offset, gameState.posY - gameState.height / 2 + 5,
                        direction, type);
            }
        }

        if (frame == 15) {
            int offset = 20;
            if (direction == 0) {
                offset = -20;
            }

            triggerEffect(1, mActiveBoss);
            if (!isSideDead(2)) {
                EffectSpawner.spawn((short) 19, 0, mActiveBoss.posX, mActiveBoss.posY - mActiveBoss.height / 2,
                        direction, type);
                EffectSpawner.spawn((short) 93, 0, mActiveBoss.posX, mActiveBoss.posY - mActiveBoss.height / 2,
                        direction, type);
            }
            if (!isSideDead(1)) {
                EffectSpawner.spawn((short) 16, 1, x + offset, gameState.posY - gameState.height / 2 - 10 + 5,
                        direction, type);
            }
        }

        if (frame >= duration) {
            finish();
        }
    }

    /**
     * Dashes gameState forward for frames 0 to 6, then hits the boss once at frame 7; the attack
     * ends at duration or as soon as isSideDead(1) is true.
     */
    private void updateDashStrike() {
        if (frame >= duration
                || isSideDead(1)) {
            finish();
            // When the dashing unit is EffectSpawner.controlledUnit, ending the attack also calls
            // EffectSpawner.setInputEnabled(false).
            if (gameState == EffectSpawner.controlledUnit) {
                EffectSpawner.setInputEnabled(false);
            }
        }

        if (frame < 7) {
            if (direction == 0) {
                // The dash speed is three times walkSpeed, signed by direction: direction 0 moves
                // toward negative x, so walkSpeed 4 gives -12.
                gameState.moveSpeedX = -gameState.walkSpeed * 3;
            } else {
                gameState.moveSpeedX = gameState.walkSpeed * 3;
            }
        } else {
            gameState.moveSpeedX = 0;
        }

        if (frame == 7) {
            triggerEffect(1, mActiveBoss);
            int offset = 20;
            if (direction == 0) {
                offset = -20;
            }
            EffectSpawner.spawn((short) 1, 0,
                    mActiveBoss.posX + MathUtil.randomSigned(15),
                    mActiveBoss.posY - MathUtil.randomBetween(0, mActiveBoss.height / 4 * 3),
                    direction, type);

            EffectSpawner.spawn((short) 93, 0, mActiveBoss.posX + MathUtil.randomSigned(15),
                    mActiveBoss.posY - MathUtil.randomBetween(0, mActiveBoss.height / 4 * 3),
                    direction, type);

            EffectSpawner.spawn((short) 0, 0, gameState.posX + offset, gameState.posY - gameState.height / 2 + 2,
                    direction, type);
        }
    }

    /**
     * Charges gameState forward for frames 0 to 5, leaving a short afterimage trail, and hits the
     * boss with triggerEffect(2) at frame 6.
     */
    private void updateChargeStrike() {
        if (frame < duration
                && !isSideDead(1)) {
            if (frame < 6) {
                if (direction == 0) {
                    gameState.moveSpeedX = -gameState.walkSpeed * 3;
                } else {
                    gameState.moveSpeedX = gameState.walkSpeed * 3;
                }

                if (frame % 2 == 1) {
                    // On odd frames a trail particle is dropped half a step behind the unit, at
                    // posX - moveSpeedX / 2, and stored in projectiles.
                    Particle bullet = new Particle(gameState.posX - gameState.moveSpeedX / 2, gameState.posY);
                    projectiles.add(bullet);
                }
            } else {
                gameState.moveSpeedX = 0;
            }
            for (int i = 0; i < projectiles.size(); i++) {
                Particle bullet = (Particle) projectiles.get(i);
                bullet.age++;
                // age / 2 >= 3 drops each trail particle once it reaches age 6.
                if (bullet.age / 2 >= 3) {
                    projectiles.remove(bullet);
                    i--;
                }
            }

            if (frame == 6) {
                triggerEffect(2, mActiveBoss);
                int offset = 20;
                if (direction == 0) {
                    offset = -20;
                }

                EffectSpawner.spawn((short) 8, 0, mActiveBoss.posX, mActiveBoss.posY - gameState.height / 2,
                        direction, type);

                EffectSpawner.spawn((short) 0, 0, gameState.posX + offset, gameState.posY - gameState.height / 2 + 2,
                        direction, type);
            }
        } else {
            finish();
            if (gameState == EffectSpawner.controlledUnit) {
                EffectSpawner.setInputEnabled(false);
            }
        }
    }

}
