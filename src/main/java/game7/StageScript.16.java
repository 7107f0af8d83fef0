package game7;

import game7.com.silvershield.haitacVN.ObjectList;

/**
 * Scripted attack patterns. Each perform method fires its actions at fixed values of step, and
 * most call dispose() once step reaches endStep.
 */
public final class StageScript extends Actor2 {

    private int baseX;

    private int shotIndex;
    /**
     * Rows of {x offset, y offset, spawn variant}. They are filled at step 1, so a burst needs
     * step 1 to have run first.
     */
    private int[][] burstOffsets;
    private Actor target;
    /**
     * Holds Bullet in the flip methods and Bullet2 in the others, and each loop casts every
     * element, so a list must only ever hold the type its own method expects.
     */
    private ObjectList shots;
    private ObjectList effects;

    private void performFlipSwipe() {
        if (this.step >= this.endStep || this.isTargetGone(1)) {
            dispose();
            if (this.state == Effects2.player) {
                Effects2.endAction(true);
            }
            return;
        }
        if (this.step >= 12 && this.step <= 20) {
            this.state.hidden = true;
            if (this.state == Effects2.player) {
                GameData.inputEnabled = false;
            }
        } else {
            this.state.hidden = false;
        }
        if (this.step == 16) {
            // The 220 jump happens at step 16, inside the hidden window of 12 to 20, so it is
            // never drawn. Facing then swaps between 0 and 2, and the dash at 21 to 26 runs back
            // the other way.
            this.state.x += (this.facing == 0 ? -220 : 220);
            this.bossX = this.state.x;
            this.facing = (byte) (this.facing == 0 ? 2 : 0);
            this.state.direction = this.facing;
        }
        if (this.step == 12) {
            Actor2.knockBack(-10, this.target);
            Effects2.spawn((short) 0, 0, this.state.x + (this.facing == 0 ? -20 : 20), (this.state.y - this.state.height / 2) + 2, this.facing, this.layer);
        }
        if (this.step == 29) {
            setDelayedSpeed(5, 5, 10, true);
            hitTarget(2, this.target);
            if (!this.isTargetGone(2)) {
                Effects2.spawn((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.layer);
            }
            Effects2.spawn((short) 0, 0, this.state.x + (this.facing == 0 ? -20 : 20), (this.state.y - this.state.height / 2) + 2, this.facing, this.layer);
        }
        if (this.step > 20) {
            if (this.step < 27) {
                if (this.facing == 0) {
                    // Unary minus binds before the shift, so this is (-speed) * 4; speed 3 gives
                    // -12. Facing 0 always moves toward negative x.
                    this.state.velocityX = -this.state.speed << 2;
                } else {
                    this.state.velocityX = this.state.speed << 2;
                }
                // Steps 21 to 26 drop a shot on 22, 24 and 26 only; kind 35 drops one on every
                // step, six in all.
                if ((this.step % 2 == 0) || this.kind == 35) {
                    // Each trail shot is placed half a step's travel behind the actor; with
                    // velocityX 12 it sits 6 to the left.
                    this.shots.add(new Bullet(this.state.x - this.state.velocityX / 2, this.state.y));
                }
            } else {
                if (this.state == Effects2.player) {
                    // Input turned off during the hidden window is turned back on here, once step
                    // reaches 27.
                    GameData.inputEnabled = true;
                }
                this.state.velocityX = 0;
            }
            int i;
            Bullet wave;
            for (i = 0; i < this.shots.size(); i++) {
                wave = (Bullet) this.shots.get(i);
                Bullet mrBullet = wave;
                mrBullet.age++;
                // Integer division, so a shot is dropped once its age reaches 6 (6 / 2 = 3) and
                // lives six steps.
                if (wave.age / 2 >= 3) {
                    this.shots.remove(wave);
                    // The removal shifts later shots down one slot, so the index is stepped back
                    // to look at the shot that moved into this slot.
                    i--;
                }
            }
        }
    }

    private void performFlipSlash() {
        // && binds tighter than ||, so a missing target always ends the slash, but for kind 213
        // the end of the steps waits until the trailing effects list has drained.
        if (this.step >= this.endStep && !(this.kind == 213 && this.effects.size() != 0) || (this.isTargetGone(1))) {
            dispose();
            if (this.state == Effects2.player) {
                Effects2.endAction(true);
            }
            return;
        }
        if (this.step >= 4 && this.step <= 11) {
            this.state.hidden = true;
            if (this.state == Effects2.player) {
                GameData.inputEnabled = false;
            }
        } else {
            this.state.hidden = false;
        }
        if (this.step == 7) {
            this.state.x += (this.facing == 0 ? -220 : 220);
            this.bossX = this.state.x;
            this.facing = (byte) (this.facing == 0 ? 2 : 0);
            this.state.direction = this.facing;
        }
        if (this.step == 3) {
            Actor2.knockBack(-10, this.target);
            Effects2.spawn((short) 0, 0, this.state.x + (this.facing == 0 ? -20 : 20), (this.state.y - this.state.height / 2) + 2, this.facing, this.layer);
        }
        if (this.step == 20) {
            setDelayedSpeed(5, 5, 10, true);
            hitTarget(2, this.target);
            if (!this.isTargetGone(2)) {
                Effects2.spawn((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.layer);
                Effects2.spawn((short) 108, 5, this.target.x, this.target.y - this.target.height / 2, this.facing, this.layer);
            }
            if (!this.isTargetGone(1)) {
                Effects2.spawn((short) 0, 0, this.state.x + (this.facing == 0 ? -20 : 20), (this.state.y - this.state.height / 2) + 2, this.facing, this.layer);
                if (this.kind == 181 || this.kind == 213) {
                    Effects2.spawn((short) 119, (this.kind == 213 ? 3 : 0), this.state.x + (this.facing == 0 ? -10 : 10), (this.state.y - this.state.height / 2) + 2, this.facing, this.layer);
                }
            }
        }
        if (this.step > 11) {
            if (this.step < 18) {
                if (this.facing == 0) {
                    this.state.velocityX = -this.state.speed << 2;
                } else {
                    this.state.velocityX = this.state.speed << 2;
                }
                if ((this.step % 2 == 0) || this.kind == 35) {
                    this.shots.add(new Bullet(this.state.x - this.state.velocityX / 2, this.state.y));
                }
                if (!this.isTargetGone(1)) {
                    Effects2.spawn((short) 109, 0, this.state.x, this.state.y + 5, this.facing, this.layer);
                }
                if (this.kind == 213) {
                    Bullet wave = new Bullet(this.state.x, this.state.y + 2);
                    // Steps 12 to 17 give frames 0, 0, 1, 1, 2, 2. The frame is clamped so a short
                    // sheet never goes past its last frame.
                    wave.frame = (this.step - 12) / 2;
                    if (wave.frame >= EffectSheet.frameCount) {
                        wave.frame = EffectSheet.frameCount - 1;
                    }
                    this.effects.add(wave);
                }
            } else {
                if (this.state == Effects2.player) {
                    GameData.inputEnabled = true;
                }
                this.state.velocityX = 0;
            }
            int i;
            Bullet wave;
            for (i = 0; i < this.shots.size(); i++) {
                wave = (Bullet) this.shots.get(i);
                wave.age++;
                if (wave.age / 2 >= 3) {
                    this.shots.remove(wave);
                    i--;
                }
            }
            if (this.kind == 213) {
                for (i = 0; i < this.effects.size(); i++) {
                    wave = (Bullet) this.effects.get(i);
                    wave.age++;
                    // Kind 213 trail effects last five steps. removeAt plus i-- re-checks the
                    // shifted slot.
                    if (wave.age >= 5) {
                        this.effects.removeAt(i);
                        i--;
                    }
                }
            }
        }
    }

    private void performDashAttack() {
        if (!this.isTargetGone(1)) {
            // Forward at swingSpeed on steps 0 and 1, back on 2 to 4, then stopped.
            if (this.step < 2) {
                this.state.velocityX = this.swingSpeed;
            } else if (this.step < 5) {
                this.state.velocityX = -this.swingSpeed;
            } else {
                this.state.velocityX = 0;
            }
        }
        if (this.step == this.endStep) {
            if (!this.isTargetGone(1)) {
                this.state.velocityX = 0;
            }
            if (this.kind == 144) {
                Effects2.spawn((short) 11, 0, this.anchorX + MathUtil.randomSpread(5), this.anchorY + MathUtil.randomSpread(10), this.facing, this.layer);
                hitTarget(0, this.target);
            } else {
                Effects2.spawn((short) 1, 0, this.anchorX + MathUtil.randomSpread(15), this.anchorY + MathUtil.randomSpread(15), this.facing, this.layer);
            }
            // An endStep below 4 still spawns the impact at endStep, but the actor is only
            // disposed at step 4, so the return swing of steps 2 to 4 finishes.
            if (this.endStep >= 4) {
                if (!this.isTargetGone(1)) {
                    this.state.velocityX = 0;
                }
                dispose();
            }
        }
        if (this.endStep < 4 && this.step == 4) {
            if (!this.isTargetGone(1)) {
                this.state.velocityX = 0;
            }
            dispose();
        }
    }

    private void performLungeAttack() {
        if (!this.isTargetGone(1)) {
            // Forward for steps 0 and 1, then pulled back until endStep.
            if (this.step < 2) {
                this.state.velocityX = this.swing;
            } else {
                this.state.velocityX = -this.swing;
            }
        }
        if (this.step >= this.endStep) {
            if (!this.isTargetGone(1)) {
                this.state.velocityX = 0;
            }
            if (this.kind == 149) {
                Effects2.spawn((short) 8, 0, this.anchorX + MathUtil.randomSpread(5), this.anchorY + MathUtil.randomSpread(10), this.facing, this.layer);
                hitTarget(0, this.target);
            } else if (this.kind == 143) {
                Effects2.spawn((short) 11, 0, this.anchorX + MathUtil.randomSpread(5), this.anchorY + MathUtil.randomSpread(10), this.facing, this.layer);
                hitTarget(0, this.target);
            } else {
                Effects2.spawn((short) 1, 0, this.anchorX + MathUtil.randomSpread(15), this.anchorY + MathUtil.randomSpread(15), this.facing, this.layer);
            }
            dispose();
        }
    }

    private void performAreaBlast() {
        if (this.step == 7) {
            Effects2.spawn((short) 89, 0, this.bossX + (this.facing == 0 ? -15 : 15), this.bossY + 20, this.facing, this.layer);
        }
        if (this.step >= 7) {
            // Mode stays 6 from step 7 until disposal.
            this.mode = 6;
        }
        if (this.step >= this.endStep) {
            setDelayedSpeed(3, 5, 10, false);
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry sp = (SpawnEntry) this.stage.get(i);
                // Null stage slots and actors that can no longer be found are skipped without
                // ending the loop.
                if (sp != null) {
                    Actor enemy = Actor.find((int) sp.type, sp.id);
                    if (enemy != null) {
                        Effects2.spawn((short) 52, 0, enemy.x, enemy.y + 10, this.facing, this.layer);
                        Effects2.spawn((short) 8, 0, enemy.x, enemy.y - enemy.height / 2, this.facing, this.layer);
                    }
                }
            }
            dispose();
            return;
        }
    }

    private void performBurstPattern() {
        if (this.step == 1) {
            int[] arOF = new int[]{34, -30, 1, 67, -44, 1, 100, -42, 2, 126, -17, 1};
            this.burstOffsets = new int[][]{{arOF[0], arOF[1], arOF[2]}, {arOF[3], arOF[4], arOF[5]}, {arOF[6], arOF[7], arOF[8]}, {arOF[9], arOF[10], arOF[11]}};
        }
        if (this.step == 10 && !this.isTargetGone(3)) {
            int dx = this.anchorX - this.bossX;
            // Worked example: anchorY 200, target height 40, bossY 100 gives dy 200 - 40 - 100 -
            // 30 = 30.
            int dy = (this.anchorY - this.target.height) - this.bossY - 30;
            aimAt(dx, dy, null);
            this.aimAngle = angleSlot(MathUtil.angle(dx, dy));
            // This runs before the endStep check below, so an endStep of 10 is first pushed to 20.
            // Without a target the aim and the extension are both skipped.
            this.endStep += 10;
        }
        if (this.step == this.endStep) {
            setDelayedSpeed(5, 5, 10, true);
            Effects2.spawn((short) 120, 0, this.bossX, this.bossY, this.facing, this.layer);
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry sp = (SpawnEntry) this.stage.get(i);
                if (sp != null) {
                    Actor enemy = Actor.find((int) sp.type, sp.id);
                    if (enemy != null) {
                        Effects2.spawn((short) 93, 2, enemy.x + MathUtil.randomSpread(10), (enemy.y - enemy.height / 2) + MathUtil.randomSpread(10), this.facing, this.layer);
                    }
                }
            }
            this.shotIndex = 0;
            this.swing = 0;
            this.mode = 0;
        }
        // The burst fires on odd steps after endStep, one row at a time. With endStep 20 it fires
        // at 21, 23, 25 and 27 and is disposed at 27.
        if (this.step > this.endStep && this.step % 2 == 1) {
            if (!Config.lowEffects) {
                // mirrored pair: one on each side of the boss
                for (int k = 0; k < 2; k++) {
                    Effects2.spawn((short) 120, this.burstOffsets[this.shotIndex][2], this.bossX + this.burstOffsets[this.shotIndex][0] * (k == 0 ? 1 : -1), this.bossY + this.burstOffsets[this.shotIndex][1], this.facing, this.layer);
                }
            }
            // The index still advances when low effects skips the spawns, so the timing and the
            // disposal stay the same.
            this.shotIndex++;
            if (this.shotIndex >= this.burstOffsets.length) {
                dispose();
            }
        }
    }

    private void performSpreadShot() {
        if (this.step == 10 && !this.isTargetGone(3)) {
            int dx = this.anchorX - this.bossX;
            int dy = (this.anchorY - this.target.height) - this.bossY - 30;
            aimAt(dx, dy, null);
            this.aimAngle = angleSlot(MathUtil.angle(dx, dy));
            // Kinds 69 and 194 skip this charge spawn at step 10.
            if (this.kind != 69 && this.kind != 194) {
                Effects2.spawn((short) 5, 0, this.bossX, this.bossY, this.facing, this.layer);
            }
            this.endStep += 10;
        }
        if (this.step >= this.endStep) {
            int spark = 0;
            if (this.kind == 68) {
                spark = 1;
            } else if (this.kind == 69) {
                setDelayedSpeed(5, 5, 10, true);
                spark = 2;
                Effects2.spawn((short) 48, 0, this.bossX - 30 + MathUtil.randomSpread(10), this.bossY - 30 + MathUtil.randomSpread(10), this.facing, this.layer);
                Effects2.spawn((short) 48, 0, this.bossX + 30 + MathUtil.randomSpread(10), this.bossY - 30 + MathUtil.randomSpread(10), this.facing, this.layer);
            } else if (this.kind == 194) {
                setDelayedSpeed(5, 5, 10, true);
                spark = 2;
                Effects2.spawn((short) 120, 0, this.bossX - 30 + MathUtil.randomSpread(10), this.bossY - 30 + MathUtil.randomSpread(10), this.facing, this.layer);
                Effects2.spawn((short) 120, 0, this.bossX + 30 + MathUtil.randomSpread(10), this.bossY - 30 + MathUtil.randomSpread(10), this.facing, this.layer);
                Effects2.spawn((short) 120, 0, this.bossX - 60 + MathUtil.randomSpread(10), this.bossY + MathUtil.randomSpread(10), this.facing, this.layer);
                Effects2.spawn((short) 120, 0, this.bossX + 60 + MathUtil.randomSpread(10), this.bossY + MathUtil.randomSpread(10), this.facing, this.layer);
            }
            Effects2.spawn((short) 48, spark, this.bossX, this.bossY, this.facing, this.layer);
            for (int i = 0; i < this.stage.size(); i++) {
                SpawnEntry sp = (SpawnEntry) this.stage.get(i);
                if (sp != null) {
                    Actor enemy = Actor.find((int) sp.type, sp.id);
                    if (enemy != null) {
                        // Only kinds 67, 68 and 69 hit anyone. Any other kind only gets the
                        // spawn-93 marker on each target.
                        if (this.kind == 67) {
                            hitTarget(0, enemy);
                            Effects2.spawn((short) 1, 0, enemy.x, enemy.y - enemy.height / 2, this.facing, this.layer);
                        } else if (this.kind == 68) {
                            hitTarget(1, enemy);
                            Effects2.spawn((short) 1, 0, enemy.x + MathUtil.randomSpread(10), (enemy.y - enemy.height / 2) + MathUtil.randomSpread(10), this.facing, this.layer);
                            Effects2.spawn((short) 1, 0, enemy.x + MathUtil.randomSpread(10), (enemy.y - enemy.height / 2) + MathUtil.randomSpread(10), this.facing, this.layer);
                        } else if (this.kind == 69) {
                            // i is the stage index, so only stage entry 0 is hit. If that entry is
                            // null or its actor is missing, no one is hit and the others still get
                            // spawn 49.
                            if (i == 0) {
                                hitTarget(2, enemy);
                            } else {
                                Effects2.spawn((short) 49, 0, this.bossX, this.bossY, enemy.typeCode, enemy.objectId, this.facing, this.layer);
                            }
                        }
                        Effects2.spawn((short) 93, 2, enemy.x + MathUtil.randomSpread(10), (enemy.y - enemy.height / 2) + MathUtil.randomSpread(10), this.facing, this.layer);
                    }
                }
            }
            dispose();
            return;
        }
    }

    private void performVanishStrike() {
        if (this.step >= this.endStep || this.isTargetGone(1)) {
            // The hidden flag is only cleared while the target still exists.
            if (!this.isTargetGone(1)) {
                this.state.hidden = false;
            }
            dispose();
            return;
        }
        // The actor is hidden on the way in (3 to 11) and on the way out (26 to 30). Both moves,
        // at step 8 and at step 30, fall inside those windows.
        if ((this.step >= 3 && this.step <= 11) || (this.step >= 26 && this.step <= 30)) {
            this.state.hidden = true;
        } else {
            this.state.hidden = false;
        }
        if (this.step == 8) {
            // Lands 20 to one side of the anchor: 20 less for facing 2, 20 more otherwise.
            this.state.x = this.anchorX + (this.facing == 2 ? -20 : 20);
            this.state.y = this.anchorY;
        }
        if (this.step == 12) {
            Effects2.spawn((short) 1, 0, this.anchorX + MathUtil.randomSpread(10), (this.anchorY - 5) + MathUtil.randomSpread(10), this.facing, this.layer);
        }
        if (this.step == 20) {
            Effects2.spawn((short) 1, 0, this.anchorX + MathUtil.randomSpread(10), (this.anchorY - 5) + MathUtil.randomSpread(10), this.facing, this.layer);
            hitTarget(0, this.target);
        }
        if (this.step == 30) {
            this.state.x = this.bossX;
            this.state.y = this.bossY;
        }
    }

    private void performTwinStrike() {
        if (this.step == 2) {
            Effects2.spawn((short) 1, 0, this.anchorX + MathUtil.randomSpread(10), this.anchorY + MathUtil.randomSpread(10), this.facing, this.layer);
            hitTarget(0, this.target);
        }
        if (this.step == 6) {
            Effects2.spawn((short) 1, 0, this.anchorX + MathUtil.randomSpread(10), this.anchorY + MathUtil.randomSpread(10), this.facing, this.layer);
            hitTarget(0, this.target);
        }
        // This check comes after the hits, so an endStep of 2 still gets the first strike.
        if (this.step >= this.endStep) {
            dispose();
        }
    }

    private void performHomingShots() {
        if (this.step == 2) {
            if (!this.isTargetGone(1) && this.state.overlay != null) {
                this.state.overlay.setMode((byte) 1);
            }
            Bullet2 bo = new Bullet2();
            int length = this.anchorX - this.bossX;
            int v3 = this.anchorY - this.bossY;
            bo.direction = this.facing;
            bo.variant = 1;
            aimAt(length, v3, bo);
            this.shots.add(bo);
        }
        int k;
        Bullet2 bo;
        for (k = 0; k < this.shots.size(); k++) {
            bo = (Bullet2) this.shots.get(k);
            bo.update();
            if (bo.tick >= bo.duration) {
                if (bo.variant == 1) {
                    Bullet2 back = new Bullet2();
                    Effects2.spawn((short) 1, 0, this.anchorX, this.anchorY, this.facing, this.layer);
                    hitTarget(1, this.target);
                    // swap start and end so the second shot flies back
                    int xx = this.bossX;
                    int yy = this.bossY;
                    // From here on bossX/bossY hold the old anchor. The swap is not undone, even
                    // after dispose().
                    this.bossX = this.anchorX;
                    this.bossY = this.anchorY;
                    this.anchorX = xx;
                    this.anchorY = yy;
                    int length = this.anchorX - this.bossX;
                    int v3 = this.anchorY - this.bossY;
                    back.direction = this.facing;
                    back.variant = 2;
                    aimAt(length, v3, back);
                    // The return shot goes on the end of the list, so this same loop reaches it
                    // and updates it once in this step.
                    this.shots.add(back);
                }
                this.shots.remove(bo);
                k--;
            }
        }
        // Waits for the return shot as well as endStep, so the overlay is only reset after both
        // legs have landed.
        if (this.step >= this.endStep && this.shots.size() == 0) {
            if (!this.isTargetGone(1) && this.state.overlay != null) {
                this.state.overlay.setMode((byte) 0);
            }
            dispose();
        }
    }

    private void performWaveShots() {
        if (this.step == 18) {
            Effects2.spawn((short) 30, 0, this.savedX, this.savedY, 300, this.facing, this.layer);
        }
        Bullet2 wave;
        if (this.step == 28) {
            setDelayedSpeed(2, 6, 10, false);
            wave = new Bullet2();
            wave = aimAt((this.facing == 2 ? 260 : -260), 0, wave);
            wave.y = this.savedY;
            this.shots.add(wave);
        }
        // This check runs before this step's updates, so a shot that lands now is only counted as
        // gone on the next step.
        if (this.step >= this.endStep && this.shots.size() == 0) {
            dispose();
        }
        int k;
        for (k = 0; k < this.shots.size(); k++) {
            wave = (Bullet2) this.shots.get(k);
            wave.update();
            if (wave.tick >= wave.duration) {
                this.shots.remove(wave);
                k--;
            }
        }
        // after the wave is launched, hit one target every other step
        if (this.step > 28 && this.step % 2 == 0 && this.shotIndex < this.stage.size()) {
            // One stage slot is used every even step after 28 (30, 32, ...). A null slot or a
            // missing actor still uses up its turn.
            SpawnEntry sp = (SpawnEntry) this.stage.get(this.shotIndex);
            this.shotIndex++;
            if (sp != null) {
                Actor enemy = Actor.find((int) sp.type, sp.id);
                if (enemy != null) {
                    hitTarget(1, enemy);
                    Effects2.spawn((short) 48, 1, enemy.x, enemy.y - enemy.height / 2, this.facing, this.layer);
                }
            }
        }
    }

    private void performTargetVolley() {
        // Shots are updated before the step-2 creation below, so new shots get their first update
        // on the next step.
        for (int k = 0; k < this.shots.size(); k++) {
            Bullet2 bo = (Bullet2) this.shots.get(k);
            bo.update();
            if (bo.tick >= bo.duration) {
                Effects2.spawn((short) 1, 0, bo.target.x + MathUtil.randomSpread(5), bo.target.y - bo.target.height / 2 + MathUtil.randomSpread(5), this.facing, this.layer);
                this.shots.remove(bo);
                k--;
            }
        }
        Bullet2 bo;
        if (this.step == 2) {
            for (int ix = 0; ix < this.stage.size(); ix++) {
                SpawnEntry sp = (SpawnEntry) this.stage.get(ix);
                if (sp != null) {
                    Actor enemy = Actor.find((int) sp.type, sp.id);
                    if (enemy != null) {
                        bo = new Bullet2();
                        bo = aimAt(enemy.x - this.bossX, enemy.y - enemy.height / 2 - this.bossY, bo);
                        bo.target = enemy;
                        bo.variant = MathUtil.randomInt(2);
                        this.shots.add(bo);
                    }
                }
            }
        }
        // If no targets are found at step 2 the list stays empty and the volley ends as soon as
        // step reaches endStep.
        if (this.step >= this.endStep && this.shots.size() == 0) {
            dispose();
        }
    }

    private void performSweepWaves() {
        if (this.step == 18) {
            Effects2.spawn((short) 57, 0, this.bossX + (this.facing == 2 ? 45 : -45), this.bossY + 12, this.facing, this.layer);
        }
        if (this.step > 18 && this.step < 28 && this.step % 2 == 1) {
            // Each odd step moves the pair 30 further out. Steps 19, 21, 23, 25 and 27 give
            // offsets 70, 100, 130, 160 and 190, positive for facing 2 and negative otherwise.
            Effects2.spawn((short) 58, 0, this.bossX + (this.facing == 2 ? 40 + ((this.step - 18) / 2 + 1) * 30 : -40 - ((this.step - 18) / 2 + 1) * 30), this.bossY + 30, this.facing, this.layer);
            Effects2.spawn((short) 59, 0, this.bossX + (this.facing == 2 ? 40 + ((this.step - 18) / 2 + 1) * 30 : -40 - ((this.step - 18) / 2 + 1) * 30), this.bossY + 30, this.facing, this.layer);
            setDelayedSpeed(2, 5, 10, false);
        }
        if (this.step >= this.endStep) {
            dispose();
        }
    }

    private void performSpawnBurst() {
        int i;
        Bullet2 wave;
        if (this.step == 2) {
            this.baseX += this.savedX;
        }
        if (this.step == 10 && !this.isTargetGone(2)) {
            setDelayedSpeed(3, 5, 10, false);
            Bullet2 bo = new Bullet2();
            bo = aimAt(this.target.x - this.bossX, (this.target.y - this.target.height / 2) - this.bossY, bo);
            Effects2.spawn((short) 12, 1, this.bossX, this.bossY, this.facing, this.layer);
            this.shots.add(bo);
        }
        for (i = 0; i < this.shots.size(); i++) {
            wave = (Bullet2) this.shots.get(i);
            wave.update();
            if (wave.tick >= wave.duration) {
                // the carrier shot landed: burst into shots at every target from there
                this.bossX = wave.x;
                this.bossY = wave.y;
                for (int j = 0; j < this.stage.size(); j++) {
                    SpawnEntry sp = (SpawnEntry) this.stage.get(j);
                    if (sp != null) {
                        Actor enemy = Actor.find((int) sp.type, sp.id);
                        if (enemy != null) {
                            this.delay = 8 + MathUtil.randomInt(5);
                            Bullet2 bullet22 = new Bullet2();
                            Bullet2 aimed = aimAt(enemy.x - this.bossX, (enemy.y - enemy.height / 2) - this.bossY, bullet22);
                            aimed.target = enemy;
                            this.effects.add(aimed);
                        }
                    }
                }
                Effects2.spawn((short) 57, 0, this.bossX, this.bossY, this.facing, this.layer);
                if (this.effects.size() < 8) {
                    for (int j = 0; j < 8 - this.shots.size(); j++) {
                        this.delay = 8 + MathUtil.randomInt(5);
                        Bullet2 bullet22 = new Bullet2();
                        Bullet2 aimed = aimAt(MathUtil.randomSpread(120), MathUtil.randomSpread(50), bullet22);
                        this.effects.add(aimed);
                    }
                }
                this.shots.remove(wave);
                i--;
            }
        }
        for (i = 0; i < this.effects.size(); i++) {
            wave = (Bullet2) this.effects.get(i);
            wave.update();
            // A hit is made only on the exact tick the shot arrives. Shots without a target make
            // no hit.
            if (wave.tick == wave.duration && wave.target != null) {
                Effects2.spawn((short) 1, 0, wave.x + MathUtil.randomSpread(5), wave.y + MathUtil.randomSpread(5), this.facing, this.layer);
                hitTarget(0, wave.target);
            }
            // A landed shot is kept 8 more ticks before it is removed.
            if (wave.tick > wave.duration + 8) {
                this.effects.remove(wave);
                i--;
            }
        }
        // Ends only when both the carrier list and the burst list are empty.
        if (this.step >= this.endStep && this.effects.size() == 0 && this.shots.size() == 0) {
            dispose();
        }
    }

    private void performSpreadVolley() {
        if (this.step == 2) {
            // The shifted origin is saved so that each shot below can reset to it after its
            // jitter.
            this.bossX += this.savedX;
            this.savedX = this.bossX;
            this.savedY = this.bossY;
        }
        if (this.step == 10) {
            for (int ijk = 0; ijk < this.stage.size(); ijk++) {
                SpawnEntry sp = (SpawnEntry) this.stage.get(ijk);
                if (sp != null) {
                    Actor enemy = Actor.find((int) sp.type, sp.id);
                    if (enemy != null) {
                        // Two shots per target, but only the first carries the target, so each
                        // target is hit once.
                        for (int i = 0; i < 2; i++) {
                            Bullet2 bo = new Bullet2();
                            if (this.facing == 0) {
                                this.bossX += MathUtil.randomInt(10);
                            } else {
                                this.bossX -= MathUtil.randomInt(10);
                            }
                            this.bossY += MathUtil.randomSpread(25);
                            int lengthM = enemy.x - this.bossX;
                            int v3M = (enemy.y - enemy.height / 2) - this.bossY;
                            bo = aimAt(lengthM, v3M, bo);
                            bo.variant = angleSlot(MathUtil.angle(lengthM, v3M));
                            Effects2.spawn((short) 3, 0, this.bossX, this.bossY, this.facing, this.layer);
                            if (i == 0) {
                                bo.target = enemy;
                            }
                            this.shots.add(bo);
                            // The jitter is undone after every shot, so the offsets never build
                            // up.
                            this.bossX = this.savedX;
                            this.bossY = this.savedY;
                        }
                    }
                }
            }
            if (this.shots.size() < 8) {
                for (int p = 0; p < 8 - this.shots.size(); p++) {
                    Bullet2 bo = new Bullet2();
                    if (this.facing == 0) {
                        this.bossX += MathUtil.randomInt(10);
                    } else {
                        this.bossX -= MathUtil.randomInt(10);
                    }
                    this.bossY += MathUtil.randomSpread(25);
                    int lengthM = 120 + MathUtil.randomSpread(30);
                    int v3M = MathUtil.randomSpread(50);
                    // Facing 0 flips the random filler shots to negative x, so they fly the same
                    // way as the boss faces.
                    if (this.facing == 0) {
                        lengthM = -lengthM;
                    }
                    bo = aimAt(lengthM, v3M, bo);
                    bo.variant = angleSlot(MathUtil.angle(lengthM, v3M));
                    Effects2.spawn((short) 3, 0, this.bossX, this.bossY, this.facing, this.layer);
                    this.shots.add(bo);
                    this.bossX = this.savedX;
                    this.bossY = this.savedY;
                }
            }
        }
        for (int j = 0; j < this.shots.size(); j++) {
            Bullet2 bo2 = (Bullet2) this.shots.get(j);
            bo2.update();
            if (bo2.tick == bo2.duration && bo2.target != null) {
                Effects2.spawn((short) 1, 0, bo2.x + MathUtil.randomSpread(5), bo2.y + MathUtil.randomSpread(5), this.facing, this.layer);
                hitTarget(0, bo2.target);
            }
            // A landed shot is kept 10 more ticks before it is removed. The volley ends once every
            // shot is gone and endStep is reached.
            if (bo2.tick > bo2.duration + 10) {
                this.shots.remove(bo2);
                j--;
            }
        }
        if (this.step >= this.endStep && this.shots.size() == 0) {
            dispose();
        }
    }
}
