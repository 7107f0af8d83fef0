package game7;

import game7.com.silvershield.haitacVN.ObjectList;

/* 攻撃演出の進行処理：弾・残像・エフェクトをフレームごとに更新し、終了時に破棄する */
public final class StageScript extends Actor2 {

    /**
     * This is the position in targetEntries for spawnFormationShots. Decorative shots advance it
     * too, so its parity sets each shot's kind.
     */
    private int shotIndex;
    private Actor target;
    /**
     * This list holds Bullet objects in every phase except playWindupSequence, which keeps
     * TrailPoint afterimages here. The casts in each phase depend on that split.
     */
    private ObjectList shots;
    private ObjectList effects;

    private void fireAimedBurst() {
        Bullet projectile;

        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            if (projectile.age >= projectile.lifetime) {
                shots.remove(projectile);
                EffectManager.spawn((short) 1, 0, projectile.screenX, projectile.screenY, facing, scene);
                // Removing shifts later elements left. index-- revisits this slot so the next shot
                // is not skipped.
                index--;
            }
        }
        
        // Shots fired here are added after the update loop, so they first move on the next frame.
        if (this.tick == 10 || this.tick == 13 || this.tick == 15) {
            if (!isTargetGone(2)) {
                // Aim is read again only while the target passes the check. Otherwise the last aim
                // point is reused.
                aimX = target.x;
                aimY = target.y - target.height / 2 + GameMath.randomOffset(8);
            }
            refreshAim();
            if (!isTargetGone(1)) {
                caster.facing = facing;
            }
            int diffX = aimX - originX;
            int diffY = aimY - originY;
            int rad = GameMath.angle(diffX, diffY);
            projectile = createShot(diffX, diffY, new Bullet());
            projectile.kind = speedFor(rad);
            shots.add(projectile);
            EffectManager.spawn((short) 3, 0, originX, originY, facing, scene);
            EffectManager.spawn((short) 93, 2, originX, originY, facing, scene);
        }
        // The script outlives endTick until every projectile has expired, and only then is
        // disposed.
        if (this.tick >= endTick) {
            if (shots.size() == 0) {
                dispose();
            }
        }
    }

    private void fireDoubleShot() {
        Bullet projectile;
        int count;

        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            if (projectile.age >= projectile.lifetime) {
                EffectManager.spawn((short) 81, 0, projectile.screenX, projectile.screenY, facing, scene);
                EffectManager.spawn((short) 1, 0, projectile.screenX, projectile.screenY, facing, scene);
                shots.remove(projectile);
                index--;
            }
        }
        
        if (this.tick == 4 || this.tick == 9 || this.tick == 14 || this.tick == 19) {
            // 9, 19 フレームでは2連射
            if ((this.tick == 9) || (this.tick == 19)) {
                count = 2;
            } else {
                count = 1;
            }
            if (!isTargetGone(3)) {
                aimX = target.x;
                aimY = target.y - target.height / 2 + GameMath.randomOffset(8);
                // Origin is rebuilt from the caster on each volley: 6 above mid-body and 22 to the
                // side set by facing.
                originY = caster.y - caster.height / 2 - 6;
                originX = caster.x + ((facing == 0) ? -22 : 22);
            }
            EffectManager.spawn((short) 3, 0, originX, originY, facing, scene);
            refreshAim();
            if (!isTargetGone(1)) {
                caster.facing = facing;
            }
            for (int barrelIndex = 0; barrelIndex < count; barrelIndex++) {
                if (barrelIndex == 1) {
                    // originY is a field, so the second barrel's 10-pixel shift stays on it until
                    // the next volley rebuilds the origin.
                    originY -= 10;
                }
                int diffX = aimX - originX;
                int diffY = aimY - originY;
                int rad = GameMath.angle(diffX, diffY);
                projectile = createShot(diffX, diffY, new Bullet());
                projectile.kind = speedFor(rad);
                shots.add(projectile);
            }
        }
        if (this.tick >= endTick) {
            if (shots.size() == 0) {
                dispose();
            }
        }
    }

    private void spawnScatterShots() {
        Bullet projectile;

        if (this.tick == 10) {
            if (!isTargetGone(2)) {
                EffectManager.spawn((short) 108, 1, target.x, target.y - target.height / 2, facing, scene);
            }
        }
        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            if (projectile.age >= projectile.lifetime) {
                shots.remove(projectile);
                index--;
            }
        }
        // Volleys fire on ticks 6, 9, 12, 15 and 18, five in all. Each volley's size comes from
        // randomRange(6, 9).
        if (this.tick > 4) {
            if (this.tick % 3 == 0) {
                if (this.tick <= 19) {
                    EffectManager.spawn((short) 3, 0, originX, originY, facing, scene);
                    int shotCount = GameMath.randomRange(6, 9);
                    for (int shot = 0; shot < shotCount; shot++) {
                        projectile = new Bullet();
                        
                        projectile.posX = originX * 10; 
                        projectile.posY = originY * 10;
                        projectile.speedX = spreadBase * 10 * scale + GameMath.randomOffset(7);
                        // 縦方向に 13 ずつ扇状に広げる
                        projectile.speedY = -(shotCount * 13) / 2 + shot * 13;
                        projectile.kind = 0;
                        projectile.lifetime = 16;
                        projectile.direction = facing;
                        shots.add(projectile);
                    }
                    setDelayedSpeed(5, 5, 10, true);
                }
            }
        }
        if (this.tick >= endTick) {
            if (shots.size() == 0) {
                dispose();
            }
        }
    }

    private void playFinalBlast() {
        if (this.tick == 3) {
            EffectManager.spawn((short) 3, 0, originX, originY, facing, scene);
        }
        // Two impact bursts two frames apart, each scattered around the aim point.
        if (this.tick == endTick - 2) {
            EffectManager.spawn((short) 1, 0, aimX + GameMath.randomOffset(12), aimY + GameMath.randomOffset(12), facing, scene);
            EffectManager.spawn((short) 93, 1, aimX + GameMath.randomOffset(12), aimY + GameMath.randomOffset(12), facing, scene);
        }
        if (this.tick >= endTick) {
            EffectManager.spawn((short) 1, 0, aimX + GameMath.randomOffset(12), aimY + GameMath.randomOffset(12), facing, scene);
            EffectManager.spawn((short) 93, 1, aimX + GameMath.randomOffset(12), aimY + GameMath.randomOffset(12), facing, scene);
            dispose();
        }
    }

    private void playExplosion() {
        if (this.tick == 1) {
            EffectManager.spawn((short) 5, 0, originX, originY, facing, scene);
        }
        // This phase ends at endTick whatever the state of shots.
        if (this.tick >= endTick) {
            EffectManager.spawn((short) 1, 0, aimX + GameMath.randomOffset(12), aimY + GameMath.randomOffset(12), facing, scene);
            if (attackId == 64) {
                EffectManager.spawn((short) 12, 1, aimX + GameMath.randomOffset(12), aimY + GameMath.randomOffset(12), facing, scene);
            } else if (attackId == 66) {
                // Only attackId 66 applies a hit here. The shared effects play for every attackId.
                beginAttack(1, target);
                EffectManager.spawn((short) 4, 2, aimX + GameMath.randomOffset(12), aimY + GameMath.randomOffset(12), facing, scene);
            }
            EffectManager.spawn((short) 93, 2, aimX + GameMath.randomOffset(12), aimY + GameMath.randomOffset(12), facing, scene);
            dispose();
        }
    }

    private void handleProjectileHits() {
        Bullet projectile;

        // Shots are processed only from tick 2. This phase disposes as soon as the list is empty,
        // without waiting for endTick, so an empty list at tick 2 ends it there.
        if (this.tick > 1) {
            for (int index = 0; index < shots.size(); index++) {
                projectile = (Bullet) shots.get(index);
                projectile.update();
                if (projectile.age >= projectile.lifetime) {
                    // Each expiring projectile applies one hit, so hits match shots. Impact
                    // effects go at the aim point, not at the projectile.
                    beginAttack(1, target);
                    // type picks the variant of effect 6: 0 by default, 1 for attackId 53 and 163.
                    int type = 0;
                    if (attackId == 9) {
                        EffectManager.spawn((short) 3, 0, aimX, aimY, facing, scene);
                    } else if (attackId == 53) {
                        EffectManager.spawn((short) 38, 1, aimX, aimY, facing, scene);
                        type = 1;
                    } else if (attackId == 163) {
                        setDelayedSpeed(5, 5, 10, true);
                        EffectManager.spawn((short) 42, 0, aimX, aimY, facing, scene);
                        type = 1;
                    }
                    EffectManager.spawn((short) 6, type, aimX, aimY, facing, scene);
                    EffectManager.spawn((short) 93, 1, aimX, aimY, facing, scene);
                    shots.remove(projectile);
                    index--;
                }
            }
            if (shots.size() == 0) {
                dispose();
            }
        }
    }

    private void updateTrailsAndHits() {
        Bullet projectile;
        TrailPoint trail;

        if (this.tick == 12 || this.tick == 22) {
            // originY is a field and is not restored, so the tick 22 shot starts 10 further along
            // y than the original origin. Only that second shot gets kind 1 and the kind-1 impact
            // branch below.
            originY += 5;
            projectile = createShot(aimX - originX, aimY - originY, new Bullet());
            if (this.tick == 22) {
                projectile.kind = 1;
            } 
            shots.add(projectile);
        }
        if (attackId == 222) {
            for (int index = 0; index < effects.size(); index++) {
                trail = (TrailPoint) effects.get(index);
                trail.age++;
                // age is halved before the comparison, so trail points last about twice
                // trailLength frames. For example, trailLength 4 removes a point at age 8.
                if (trail.age / 2 >= skillData.trailLength) {
                    effects.removeAt(index);
                    index--;
                }
            }
        }
        if (this.tick > 1) {
            for (int index = 0; index < shots.size(); index++) {
                projectile = (Bullet) shots.get(index);
                if (attackId == 222 && !Config.lowEffects) {
                    // The point is taken before update(), so it records where the shot was at the
                    // start of the frame.
                    trail = new TrailPoint(projectile.posX, projectile.posY);
                    effects.add(trail);
                }
                projectile.update();
                // Expiry here tests > rather than >=, so each shot gets one more update past
                // lifetime before it hits.
                if (projectile.age > projectile.lifetime) {
                    beginAttack(1, target);
                    int type = 1;
                    if (attackId == 190) {
                        type = 2;
                    } else if (attackId == 222) {
                        type = 3;
                    }
                    setDelayedSpeed(5, 5, 10, true);
                    if (projectile.kind != 1) {
                        if (attackId == 222 && !Config.lowEffects) {
                            EffectManager.spawn((short) 139, 0, aimX, aimY, facing, scene);
                        }
                    } else {
                        int variant = 2;
                        if (attackId == 190 || attackId == 222) {
                            variant = 8;
                            EffectManager.spawn((short) 108, 3, aimX, aimY, facing, scene);
                        }
                        EffectManager.spawn((short) 54, variant, aimX, aimY, facing, scene);
                    }
                    EffectManager.spawn((short) 42, 0, aimX, aimY, facing, scene);
                    EffectManager.spawn((short) 6, type, aimX, aimY, facing, scene);
                    EffectManager.spawn((short) 108, 8, aimX, aimY, facing, scene);
                    shots.remove(projectile);
                    index--;
                }
            }
        }
        if (this.tick >= endTick) {
            if (shots.size() == 0) {
                dispose();
            }
        }
    }

    private void updateHomingShot() {
        Bullet projectile;

        if (this.tick == 10) {
            if (!isTargetGone(2)) {
                // Direction comes from the target's position on tick 10 only.
                projectile = createShot(target.x - originX, target.y - originY, new Bullet());
                shots.add(projectile);
            }
        }
        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            if (projectile.age >= projectile.lifetime) {
                shots.remove(projectile);
                index--;
            }
        }
        if (this.tick >= endTick) {
            if (shots.size() == 0) {
                if (!isTargetGone(2)) {
                    EffectManager.spawn((short) 8, 0, target.x, target.y - target.height / 2, this.facing, scene);
                    EffectManager.spawn((short) 93, 1, target.x, target.y - target.height / 2, this.facing, scene);
                }
                dispose();
            }
        }
    }

    private void updateSpecialWindow() {
        Bullet projectile;

        // The caster is hidden for ticks 2-16 and made visible on every other tick, so visibility
        // comes back with no separate cleanup.
        if (this.tick >= 2 && this.tick <= 16) {
            if (!isTargetGone(1)) {
                caster.visible = false;
            }
        } else {
            caster.visible = true;
        }
        if (this.tick == 14) {
            if (!isTargetGone(2)) {
                projectile = createShot(target.x - originX, target.y - originY, new Bullet());
                shots.add(projectile);
            }
        }
        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            if (projectile.age >= projectile.lifetime) {
                shots.remove(projectile);
                index--;
            }
        }
        if (this.tick >= endTick) {
            if (shots.size() == 0) {
                if (!isTargetGone(2)) {
                    EffectManager.spawn((short) 41, 0, target.x, target.y - target.height / 2, facing, scene);
                    EffectManager.spawn((short) 8, 0, target.x, target.y - target.height / 2, facing, scene);
                }
                dispose();
            }
        }
    }

    private void fireScatterVolley() {
        Bullet projectile;
        int impactCount;

        if (this.tick >= 2 && this.tick <= 16) {
            if (!isTargetGone(1)) {
                caster.visible = false;
            }
        } else {
            caster.visible = true;
        }
        if (this.tick >= 24 && this.tick <= 34) {
            if (!isTargetGone(2)) {
                // On ticks 24-34, randomRange(1, 3) impact effects scatter around the target. Any
                // frame where randomInt(4) returns 0 is skipped.
                if (GameMath.randomInt(4) != 0) {
                    impactCount = GameMath.randomRange(1, 3);
                    for (int index = 0; index < impactCount; index++) {
                        EffectManager.spawn((short) 90, 1, GameMath.randomAround(0, 25) + target.x, target.y - 10, facing, scene);
                    }
                }
            }
        }
        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            if (projectile.age >= projectile.lifetime) {
                shots.remove(projectile);
                index--;
            }
        }
        if (this.tick == 10 || this.tick == 16) {
            if (!isTargetGone(3)) {
                // The arc runs from mid-caster to 70 above target.y. The direction vector aims 60
                // above it.
                projectile = createArcShot(target.x - originX, target.y - 60 - originY, new Bullet(), originX, caster.y - caster.height / 2, target.x, target.y - 70);
                projectile.kind = 1;
                shots.add(projectile);
            }
        }
        if (this.tick >= endTick) {
            if (shots.size() == 0) {
                if (!isTargetGone(2)) {
                    setDelayedSpeed(5, 5, 10, true);
                    EffectManager.spawn((short) 41, 0, target.x, target.y - target.height / 2, facing, scene);
                    EffectManager.spawn((short) 8, 0, target.x, target.y - target.height / 2, facing, scene);
                    EffectManager.spawn((short) 108, 8, target.x, target.y - target.height / 2, facing, scene);
                }
                dispose();
            }
        }
    }

    private void spawnFormationShots() {
        Bullet projectile;
        TrailPoint shadow;

        if (this.tick == 4) {
            setDelayedSpeed(5, 5, 10, true);
        }
        if (this.tick >= 6 && this.tick <= endTick) {
            if (!isTargetGone(1) && GameMath.randomInt(2) == 0) {
                // The shake is re-rolled only on frames where randomInt(2) returns 0 and is copied
                // into spawnLimit. It is set back to 0 only when the script ends.
                caster.jitter = GameMath.randomOffset(2);
                spawnLimit = caster.jitter;
            }
            if (this.tick % 3 == 0) {
                // Entries are used in order, one every third tick. A null entry, or an actor that
                // Actor.find does not return, still uses up its slot but fires nothing.
                if (shotIndex < targetEntries.size()) {
                    ChapterEntry entry = (ChapterEntry) targetEntries.get(shotIndex);
                    shotIndex++;
                    Actor sourceActor;
                    if (entry != null && (sourceActor = Actor.find((int) entry.actorId, entry.actorType)) != null) {
                        int diffX = sourceActor.x - originX;
                        int diffY = sourceActor.y - caster.height / 2 - originY;
                        Bullet template = new Bullet();
                        // 発射位置の縦方向を一時的にずらす
                        int savedY = originY;
                        originY += GameMath.randomOffset(15);
                        projectile = createShot(diffX, diffY, template);
                        originY = savedY;
                        projectile.direction = 1;
                        projectile.lingerTime = 0;
                        if (attackId == 220) {
                            projectile.lingerTime = 5;
                        }
                        // shotIndex has already been advanced, so the first shot gets kind 1, the
                        // second kind 0, and so on alternating.
                        projectile.kind = shotIndex % 2;
                        shots.add(projectile);
                    }
                } else if (!Config.lowEffects) {
                    // Once the entries run out, decorative shots keep advancing shotIndex so the
                    // kind alternation continues. They use direction 0, so they never trigger the
                    // impact effects below.
                    shotIndex++;
                    int offsetX = scale * 140 + GameMath.randomOffset(20);
                    int offsetY = GameMath.randomOffset(80);
                    Bullet template = new Bullet();
                    int savedY = originY;
                    originY += GameMath.randomOffset(15);
                    projectile = createShot(offsetX, offsetY, template);
                    originY = savedY;
                    projectile.direction = 0;
                    if (attackId == 220) {
                        projectile.lingerTime = 5;
                    }
                    projectile.kind = shotIndex % 2;
                    shots.add(projectile);
                }
            }
        }
        // Disposal waits on the shadow list, not on shots. Every live shot adds a shadow each
        // frame, so this list only empties after the last shot is gone and its final shadows have
        // aged past trailLength. The two loops below still run in the frame that calls dispose().
        if (this.tick >= endTick) {
            if (effects.size() == 0) {
                if (!isTargetGone(1)) {
                    caster.jitter = 0;
                }
                dispose();
            }
        }
        for (int index = 0; index < effects.size(); index++) {
            shadow = (TrailPoint) effects.get(index);
            shadow.age++;
            if (shadow.age >= skillData.trailLength) {
                effects.remove(shadow);
                index--;
            }
        }
        for (int index = 0; index < shots.size(); index++) {
            projectile = (Bullet) shots.get(index);
            projectile.update();
            // The shadow is taken after update(), so it records where the shot moved to this
            // frame. It keeps the shot's kind in variant.
            shadow = new TrailPoint(projectile.posX, projectile.posY);
            shadow.variant = projectile.kind;
            effects.add(shadow);
            // Impact effects fire once, on the frame where age equals lifetime. With lingerTime 5
            // the shot then stays five more frames before it is removed.
            if (projectile.age == projectile.lifetime) {
                if (projectile.direction == 1) {
                    EffectManager.spawn((short) 35, 0, projectile.posX, projectile.posY, facing, scene);
                    EffectManager.spawn((short) 108, 7, projectile.posX, projectile.posY, facing, scene);
                }
            }
            if (projectile.age >= projectile.lifetime + projectile.lingerTime) {
                shots.remove(projectile);
                index--;
            }
        }
    }

    private void playSlamEffects() {
        // A null or zero-height target skips the periodic hits entirely, but the script still ends
        // at endTick.
        if (target != null) {   
            if (target.height > 0) {
                if (this.tick % 4 == 0) {
                    if (attackId == 14) {
                        beginAttack(0, target);
                    }
                    if (!isTargetGone(2)) {
                        // target.height / 4 * 3 divides first. Height 10 gives 2 * 3 = 6, so the
                        // random height stays within three quarters of the body.
                        EffectManager.spawn((short) 1, 0, target.x + GameMath.randomOffset(15), target.y - GameMath.randomRange(0, target.height / 4 * 3), facing, scene);
                        EffectManager.spawn((short) 93, 2, target.x + GameMath.randomOffset(15), target.y - GameMath.randomRange(0, target.height / 4 * 3), facing, scene);
                    }
                    if (attackId == 44) {
                        beginAttack(1, target);
                        if (!isTargetGone(2)) {
                            EffectManager.spawn((short) 1, 0, target.x + GameMath.randomOffset(15), target.y - GameMath.randomRange(0, target.height / 4 * 3), facing, scene);
                        }
                        int offsetX = (facing == 0) ? -25 : 25;
                        if (!isTargetGone(1)) {
                            // (height / 3 << 1) is two thirds of the height with the division done
                            // first. Height 30 gives 20.
                            EffectManager.spawn((short) 35, 0, caster.x + offsetX, caster.y - caster.lift - (caster.height / 3 << 1) + 10, facing, scene);
                        }
                    }
                }
            }
        }
        if (this.tick >= endTick) {
            dispose();
        }
    }

    private void updateRageSequence() {
        if ((this.tick == 4) || (this.tick == 10)) {
            if (!isTargetGone(1)) {
                EffectManager.spawnTimed((short) 30, 0, caster.x, caster.y - caster.height / 2, 200, facing, scene);
            }
        }
        if (this.tick > 0 && this.tick <= 4) {
            if (!isTargetGone(1)) {
                // Lift rises 14 per tick over ticks 1-4 (14, 28, 42, 56) and holds at 56 through
                // tick 13. It then falls 42, 28, 14, 0 over ticks 14-17.
                caster.lift = this.tick * 0xe;
            }
        }
        if (this.tick >= 5 && this.tick <= 13) {
            if (!isTargetGone(1)) {
                caster.lift = 0x38;
            }
        }
        if (this.tick >= 14 && this.tick <= 17) {
            if (!isTargetGone(1)) {
                caster.lift = (17 - this.tick) * 0xe;
            }
        }
        if (this.tick == 5 || this.tick == 11) {
            int diff = (facing == 0) ? -20 : 20;
            if (!isTargetGone(1)) {
                // These heights subtract the current lift so the effects sit at the raised body.
                EffectManager.spawn((short) 16, 0, originX, caster.y - caster.height / 2 - 10 - caster.lift, facing, scene);
                EffectManager.spawn((short) 16, 1, originX + diff, caster.y - caster.height / 2 - 10 - caster.lift, facing, scene);
            }
        }
        if (!isTargetGone(3) && (this.tick == 6 || this.tick == 12)) {
            setDelayedSpeed(5, 5, 10, true);
            int diff = 0;

            // diff is 2 only when the caster stands left of the target. It is passed to spawnAimed
            // as a byte.
            if (this.caster.x < target.x) {
                diff = 2;
            }
            int diffX = (facing == 0) ? -18 : 18;
            EffectManager.spawnAimed((short) 27, 2, this.caster.x + diffX, this.caster.y - this.caster.lift - this.caster.height / 2, target.uniqueId, target.team, (byte)diff, scene);
        }
        if (this.tick >= endTick) {
            if (shots.size() == 0) {
                if (!isTargetGone(1)) {
                    // Lift is forced back to 0 only here, once no shots remain.
                    this.caster.lift = 0;
                }
                EffectManager.spawn((short) 1, 0, this.aimX, this.aimY, facing, scene);
                dispose();
            }
        }
    }

    private void playChargeSequence() {
        if (this.tick == 1) {
            if (!isTargetGone(1)) {
                EffectManager.spawnTimed((short) 30, 0, caster.x, caster.y - caster.height / 2, 300, facing, scene);
            }
        }
        if (this.tick == 11) {
            int diff = (facing == 0) ? -20 : 20;
            if (!isTargetGone(1)) {
                EffectManager.spawn((short) 16, 0, originX, caster.y - caster.height / 2 - 10, facing, scene);
                EffectManager.spawn((short) 16, 1, originX + diff, caster.y - caster.height / 2 - 10, facing, scene);
            }
        }
        if (!isTargetGone(3)) {
            if (this.tick == 12) {
                int diff = 0;
                if (this.caster.x < target.x) {
                    diff = 2;
                }
                int diffX = (facing == 0) ? -18 : 18;
                EffectManager.spawnAimed((short) 27, 0, this.caster.x + diffX, this.caster.y - this.caster.lift - this.caster.height / 2, target.uniqueId, target.team, (byte)diff, scene);
            }
        }
        if (this.tick >= endTick) {
            if (this.shots.size() == 0) {
                EffectManager.spawn((short) 1, 0, this.aimX, this.aimY, facing, scene);
                dispose();
            }
        }
    }

    private void playRetreatSequence() {
        if (this.tick == 7) {
            if (!isTargetGone(1)) {
                // This aura spawns at caster.y - caster.height, the top of the caster, not
                // mid-body as in the other phases.
                EffectManager.spawnTimed((short) 30, 0, caster.x, caster.y - caster.height, 250, facing, scene);
            }
        }
        if (this.tick == 4 || this.tick == 16) {
            if (!isTargetGone(1)) {
                int diff = (facing == 0) ? -20 : 20;
                if (!isTargetGone(1)) {
                    EffectManager.spawn((short) 16, 0, this.originX, caster.y - caster.height / 2 - 10, facing, scene);
                    EffectManager.spawn((short) 16, 1, this.originX + diff, caster.y - caster.height / 2 - 10, facing, scene);
                }
            }
        }
        if (!isTargetGone(3)) {
            if (this.tick == 5 || this.tick == 17) {
                int diff = 0;
                if (this.caster.x < target.x) {
                    diff = 2;
                }
                int diffX = (facing == 0) ? -18 : 18;
                EffectManager.spawnAimed((short) 27, 1, this.caster.x + diffX, this.caster.y - this.caster.lift - this.caster.height / 2, target.uniqueId, target.team, (byte)diff, scene);
            }
        }
        if (this.tick >= endTick) {
            if (this.shots.size() == 0) {
                EffectManager.spawn((short) 1, 0, this.aimX, this.aimY, facing, scene);
                dispose();
            }
        }
    }

    private void playTauntSequence() {
        if (this.tick == 5) {
            int diff = (facing == 0) ? -20 : 20;
            // There are three hits, on ticks 5, 10 and 15. The last passes 1 to beginAttack where
            // the first two pass 0.
            beginAttack(0, target);
            if (!isTargetGone(2)) {
                EffectManager.spawn((short) 10, 0, target.x, target.y - target.height / 2, facing, scene);
                EffectManager.spawn((short) 93, 0, target.x, target.y - target.height / 2, facing, scene);
            }
            if (!isTargetGone(1)) {
                EffectManager.spawn((short) 16, 1, this.originX + diff, caster.y - caster.height / 2 - 10 + 5, facing, scene);
            }
        }
        if (this.tick == 10) {
            int diff = (facing == 0) ? -30 : 30;
            beginAttack(0, target);
            if (!isTargetGone(2)) {
                EffectManager.spawn((short) 10, 0, target.x, target.y - target.height / 2, facing, scene);
                EffectManager.spawn((short) 93, 0, target.x, target.y - target.height / 2, facing, scene);
            }
            if (!isTargetGone(1)) {
                EffectManager.spawn((short) 16, 2, this.originX + diff, caster.y - caster.height / 2 + 5, facing, scene);
            }
        }
        if (this.tick == 15) {
            int diff = (facing == 0) ? -20 : 20;
            beginAttack(1, target);
            if (!isTargetGone(2)) {
                EffectManager.spawn((short) 19, 0, target.x, target.y - target.height / 2, facing, scene);
                EffectManager.spawn((short) 93, 0, target.x, target.y - target.height / 2, facing, scene);
            }
            if (!isTargetGone(1)) {
                EffectManager.spawn((short) 16, 1, this.originX + diff, caster.y - caster.height / 2 - 10 + 5, facing, scene);
            }
        }
        if (this.tick >= endTick) {    
            dispose();
        }
    }

    private void playEntranceSequence() {
        if ((this.tick >= endTick) || isTargetGone(1)) {
            dispose();
            // Only a caster the camera follows releases the camera lock.
            if (caster == EffectManager.cameraTarget) {
                EffectManager.lockCamera(false);
            }
        }
        // The caster dashes along facing at three times moveSpeed before tick 7, then stops. The
        // hit lands on the stop frame.
        if (this.tick < 7) {
            if (this.facing == 0) {
                caster.velocityX = -(caster.moveSpeed * 3);
            } else {
                caster.velocityX 
                    = (caster.moveSpeed * 3);
            }
        } else {
            caster.velocityX = 0;
        }
        if (this.tick == 7) {
            beginAttack(1, target);
            int diff = (facing == 0) ? -20 : 20;
            EffectManager.spawn((short) 1, 0, target.x + GameMath.randomOffset(15), target.y - GameMath.randomRange(0, target.height / 4 * 3), facing, scene);
            EffectManager.spawn((short) 93, 0, target.x + GameMath.randomOffset(15), target.y - GameMath.randomRange(0, target.height / 4 * 3), facing, scene);
            EffectManager.spawn((short) 0, 0, caster.x + diff, caster.y - caster.height / 2 + 2, facing, scene);
        }
    }

    private void playWindupSequence() {
        if (this.tick >= endTick || isTargetGone(1)) {
            // Everything else sits in the else branch, so nothing touches the caster in the frame
            // it is disposed.
            dispose();
            if (caster == EffectManager.cameraTarget) {
                EffectManager.lockCamera(false);
            }
        } else {
            if (this.tick < 6) {
                if (this.facing == 0) {
                    caster.velocityX = -(caster.moveSpeed * 3);
                } else {
                    caster.velocityX = (caster.moveSpeed * 3);
                }
                if (this.tick % 2 == 1) {
                    // Afterimages appear on ticks 1, 3 and 5, half a velocity step behind the
                    // caster. Each is dropped once age/2 reaches 3, that is at age 6.
                    TrailPoint entity = new TrailPoint(caster.x - caster.velocityX / 2, caster.y);
                    shots.add(entity);
                }
            } else {
                caster.velocityX = 0;
            }
            TrailPoint ring;
            for (int index = 0; index < shots.size(); index++) {
                ring = (TrailPoint) shots.get(index);
                ring.age++;
                if (ring.age / 2 >= 3) {
                    shots.remove(ring);
                    index--;
                }
            }
            if (this.tick == 6) {
                beginAttack(2, target);
                int diff = (facing == 0) ? -20 : 20;
                EffectManager.spawn((short) 8, 0, target.x, target.y - caster.height / 2, facing, scene);
                EffectManager.spawn((short) 0, 0, caster.x + diff, caster.y - caster.height / 2 + 2, facing, scene);
            }
        }
    }
}
