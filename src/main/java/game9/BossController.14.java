/*
 * Drives a boss's timed attacks: each routine reads the shared frame counter and acts on chosen
 * frame numbers, pulling positions from GameState and target. Most routines fire Missile objects
 * into bullets, advance every missile, and spawn effects through EffectSpawner when a missile's
 * elapsed reaches its duration. Each routine calls finish once frame passes endFrame, often only
 * after bullets or particles are empty. Across these routines, isTargetGone(1) is checked before
 * GameState is used, isTargetGone(2) before target is used, and isTargetGone(3) before both.
 * spawnIndex, savedX/savedY and the two lists carry state from one call to the next.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

// Attack routines of the BossController class that spawn and update missiles,
// effects and particles. The members below are defined elsewhere in the class
// and are used here.
//   private boolean isTargetGone(int i)
//   private void shakeScreen(int i, int i1, int i2, boolean z)
//   public final void finish()
public final class BossController
extends Actor2 {
    /**
     * Cursor into SpawnList, advanced by updateAttackWave and updateSpawnPattern. It moves one
     * entry per firing frame even when Actor.at finds no actor there, so an empty cell still uses
     * up a shot.
     */
    private int spawnIndex = 0;
    /**
     * X written back into GameState at frame 17 of updateSwordStrike and frame 15 of
     * updateBreathAttack, undoing the shift those routines apply at frame 7.
     */
    private int savedX = 0;
    /**
     * Y restored together with savedX in the same two frames.
     */
    private int savedY = 0;
    /**
     * Rows are chosen by (frame - 2) / 2 in updateChainAttack, so frame 4 reads row 1 and frame 14
     * reads row 6. Only column 0 is read, and it offsets both the launch x and the launch y.
     */
    private int[][] attackPattern;
    /**
     * Actor struck by the attacks. It is dereferenced only after an isTargetGone(2) or (3) check
     * or a null or height test.
     */
    private Actor target = null;
    /**
     * Missiles in flight. A missile is removed when it expires, and several routines wait for this
     * list to empty before finishing.
     */
    private EntityList bullets = null;
    /**
     * Short-lived particles used by updateSummonAttack and by kind 212 in updateSkillCycle.
     */
    private EntityList particles = null;

    /**
     * Fires one missile every third frame while frame <= endFrame. Kinds 55 and 31 start at frame
     * 6; other kinds need frame >= 10, so their first shot is at 12. Shots go from the anchor
     * toward successive SpawnList actors.
     */
    private void updateAttackWave() {
        // While GameState is present, the anchor is re-centred 20 px left of centerX for direction
        // 0 and 20 px right otherwise.
        if (!this.isTargetGone(1)) {
            if (GameState.direction == 0) {
                this.anchorX = this.centerX - 20;

            } else {
                this.anchorX = this.centerX + 20;

            }
        }
        if (this.frame > 5 && (this.kind == 55 || this.kind == 31 || this.frame >= 10) && this.frame % 3 == 0 && this.frame <= this.endFrame) {
            Missile proj;
            // Each firing frame takes the next SpawnEntry. Once the list is used up, only kind 223
            // keeps firing, with random aim, and only while the game is not paused.
            if (this.spawnIndex < SpawnList.size()) {
                SpawnEntry spawnData = (SpawnEntry)SpawnList.get(this.spawnIndex);
                ++this.spawnIndex;
                Actor gameState = null;
                if (spawnData != null && (gameState = Actor.at((int)spawnData.x, spawnData.y)) != null) {
                    // Aim height above the actor's y: half its height by default, or its full
                    // height plus 20 for kinds 56, 191 and 223. For height 40 that is 20 px or 60
                    // px.
                    int py = gameState.height / 2;
                    if (this.kind == 56 || this.kind == 191 || this.kind == 223) {
                        py = gameState.height + 20;
                    }
                    // aimMissile takes the offset from the anchor to the aim point. Storing
                    // targetActor lets the impact effect follow the actor later.
                    proj = this.aimMissile(gameState.x - this.anchorX, gameState.y - py - this.anchorY, new Missile());
                    proj.targetActor = gameState;
                    this.bullets.add(proj);
                }
            } else if (this.kind == 223 && !Game.paused) {
                proj = this.aimMissile(MathUtil.rand(100), -50 + MathUtil.rand(60), new Missile());
                this.bullets.add(proj);

            }
        }
        // After a removal, i is stepped back so the missile shifted into slot i is not skipped.
        for (int i = 0; i < this.bullets.size(); ++i) {
            Missile m = (Missile)this.bullets.get(i);
            m.update();
            if (m.elapsed >= m.duration) {
                if (this.kind == 31) {
                    EffectSpawner.spawn((short)38, 0, m.x, m.y, this.facing, this.layer);

                } else if (this.kind == 55) {
                    EffectSpawner.spawn((short)41, 0, m.x, m.y, this.facing, this.layer);

                } else if (this.kind == 56 || this.kind == 191 || this.kind == 191 || this.kind == 223) {
                    this.shakeScreen(5, 5, 10, true);
                    int thitID = 0;
                    if (this.kind == 191) {
                        thitID = 1;

                    } else if (this.kind == 223) {
                        thitID = 2;

                    }
                    // Random kind-223 shots carry no targetActor, so they burst where the missile
                    // ends. Aimed shots burst 20 px above the target's head, using the target's
                    // facing and type.
                    if (m.targetActor == null) {
                        EffectSpawner.spawn((short)39, thitID, m.x, m.y, this.facing, this.layer);

                    } else {
                        EffectSpawner.spawn((short)39, thitID, m.targetActor.x, m.targetActor.y - m.targetActor.height - 20, m.targetActor.facing, m.targetActor.actorType, (byte)0, this.layer);

                    }
                }
                // Every expired missile also spawns effect 93 variant 1, whatever the kind.
                EffectSpawner.spawn((short)93, 1, m.x, m.y, this.facing, this.layer);
                this.bullets.remove(m);
                --i;
            }
        }
        // Waiting for bullets to empty lets shots fired on the last frames land before the attack
        // ends.
        if (this.frame > this.endFrame && this.bullets.size() == 0) {
            this.finish();

        }
    }

    /**
     * From frame 5, every fifth frame while target is present, flashes effects on the target: kind
     * 16 uses pose 0 with effect 3, and kind 51 uses pose 1 with effect 1. All kinds add effect
     * 93.
     */
    private void updateFollowerShots() {
        // The end check comes first, so nothing spawns on or after endFrame.
        if (this.frame >= this.endFrame) {
            this.finish();
            return;

        }
        if (this.frame > 4 && this.frame % 5 == 0 && !this.isTargetGone(2)) {
            if (this.kind == 16) {
                this.setPose(0, this.target);
                // The y offset ranges over the lower three quarters of the target. Integer
                // division makes height 41 give 41/4*3 = 30.
                EffectSpawner.spawn((short)3, 0, this.target.x + MathUtil.rand(15), this.target.y - MathUtil.randRange(0, this.target.height / 4 * 3), this.facing, this.layer);

            } else if (this.kind == 51) {
                this.setPose(1, this.target);
                EffectSpawner.spawn((short)1, 0, this.target.x + MathUtil.rand(15), this.target.y - MathUtil.randRange(0, this.target.height / 4 * 3), this.facing, this.layer);

            }
            EffectSpawner.spawn((short)93, 1, this.target.x + MathUtil.rand(15), this.target.y - MathUtil.randRange(0, this.target.height / 4 * 3), this.facing, this.layer);

        }
    }

    /**
     * Steers GameState along dirX/dirY each frame until endFrame or until GameState goes. At that
     * point it stops movement, returns the controller to mode 0, spawns a closing strike 30 px
     * ahead on the facing side, and finishes.
     */
    private void updateChaseMovement() {
        if (this.frame >= this.endFrame || this.isTargetGone(1)) {
            // Movement and controller state are reset only while GameState still exists.
            if (!this.isTargetGone(1)) {
                GameState.moveX = 0;
                GameState.moveY = 0;
                GameState.attacking = false;
                if (GameState.controller != null) {
                    GameState.controller.setMode((byte)0);

                }
            }
            // Facing 0 puts the strike 30 px to the left; any other facing puts it 30 px to the
            // right.
            int ex = 30;
            if (this.facing == 0) {
                ex = -30;

            }
            if (!this.isTargetGone(1)) {
                // Kind 29 aims its effect 5 px above the feet; other kinds aim at mid-height.
                if (this.kind == 29) {
                    this.setPose(2, this.target);
                    EffectSpawner.spawn((short)26, 0, GameState.x + ex, GameState.y - 5, this.facing, this.layer);

                } else {
                    EffectSpawner.spawn((short)19, 0, GameState.x + ex, GameState.y - GameState.height / 2, this.facing, this.layer);
                    this.setPose(1, this.target);

                }
                EffectSpawner.spawn((short)93, 0, GameState.x + ex, GameState.y - GameState.height / 2, this.facing, this.layer);

            }
            this.finish();
            return;

        }
        // The proposed step is checked against the tile one move ahead, so GameState never moves
        // into a blocked tile.
        GameState.moveX = this.dirX;
        GameState.moveY = this.dirY;
        // Stop moving when the next tile is blocked
        if (Collision.blocked(Game.map.tileAt(GameState.x + GameState.moveX, GameState.y + GameState.moveY))) {
            GameState.moveX = 0;
            GameState.moveY = 0;

        }
    }

    /**
     * Launches a single missile at frame 3 from the anchor to the pivot point and bursts effects
     * around the pivot when it arrives.
     */
    private void updateBurstAttack() {
        // The finish test runs before missiles advance, so finish happens on the call after the
        // last missile is removed.
        if (this.frame >= this.endFrame && this.bullets.size() == 0) {
            this.finish();

        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            Missile m = (Missile)this.bullets.get(i);
            m.update();
            if (m.elapsed >= m.duration) {
                // Phases 0 and 1 give the same burst, and any other phase spawns no burst.
                if (m.phase == 0) {
                    EffectSpawner.spawn((short)1, 0, this.pivotX + MathUtil.rand(20), this.pivotY + MathUtil.rand(20), this.facing, this.layer);
                    EffectSpawner.spawn((short)35, 0, this.pivotX, this.pivotY, this.facing, this.layer);

                } else if (m.phase == 1) {
                    EffectSpawner.spawn((short)1, 0, this.pivotX + MathUtil.rand(20), this.pivotY + MathUtil.rand(20), this.facing, this.layer);
                    EffectSpawner.spawn((short)35, 0, this.pivotX, this.pivotY, this.facing, this.layer);

                }
                this.bullets.remove(m);
                --i;
            }
        }
        if (this.frame == 3) {
            // phase 1 marks this as the launched shot, which reaches the phase-1 branch above.
            Missile m = this.aimMissile(this.pivotX - this.anchorX, this.pivotY - this.anchorY, new Missile());
            m.phase = 1;
            EffectSpawner.spawn((short)1, 0, this.anchorX, this.anchorY, this.facing, this.layer);
            this.bullets.add(m);

        }
    }

    /**
     * Sword combo on GameState. Attacking is set at frames 5 and 15 and cleared at 9 and 19. The
     * sprite jumps at frame 7 and is restored at 17, and missiles fire at frames 3, 10, 13 and 20.
     */
    private void updateSwordStrike() {
        // A missing GameState ends the attack even with missiles in flight, but the rest of this
        // call still runs.
        if (this.frame >= this.endFrame && this.bullets.size() == 0 || this.isTargetGone(1)) {
            this.finish();

        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            Missile m = (Missile)this.bullets.get(i);
            m.update();
            if (m.elapsed >= m.duration) {
                // Each impact shakes the screen and bursts at the missile's start point, not its
                // current position.
                this.shakeScreen(5, 5, 10, true);
                if (m.phase == 0) {
                    EffectSpawner.spawn((short)1, 0, m.startX + MathUtil.rand(20), m.startY + MathUtil.rand(20), this.facing, this.layer);
                    EffectSpawner.spawn((short)35, 0, m.startX, m.startY, this.facing, this.layer);

                } else if (m.phase == 1) {
                    EffectSpawner.spawn((short)1, 0, m.startX + MathUtil.rand(20), m.startY + MathUtil.rand(20), this.facing, this.layer);
                    EffectSpawner.spawn((short)35, 0, m.startX, m.startY, this.facing, this.layer);

                }
                this.bullets.remove(m);
                --i;
            }
        }
        if (this.frame == 5 || this.frame == 15) {
            GameState.attacking = true;

        }
        if (this.frame == 7) {
            // Shifts GameState back by step * 10 (step 2 gives 20 px) and down by randBetween(1,
            // 2) * 20.
            GameState.x -= this.step * 10;
            GameState.y += MathUtil.randBetween(1, 2) * 20;
            // The anchor follows the moved sprite: 6 px above mid-height and 30 px to the facing
            // side.
            this.anchorY = GameState.y - GameState.height / 2;
            this.anchorX = GameState.x;
            this.anchorY -= 6;
            if (this.facing == 0) {
                this.anchorX -= 30;

            } else {
                this.anchorX += 30;

            }
        }
        if (this.frame == 9 || this.frame == 19) {
            GameState.attacking = false;

        }
        if (this.frame == 17) {
            GameState.x = this.savedX;
            GameState.y = this.savedY;
            this.anchorY = GameState.y - GameState.height / 2;
            this.anchorX = GameState.x;
            this.anchorY -= 6;
            if (this.facing == 0) {
                this.anchorX -= 30;

            } else {
                this.anchorX += 30;

            }
        }
        if ((this.frame == 3 || this.frame == 10 || this.frame == 13 || this.frame == 20 || this.frame == 13) && !this.isTargetGone(3)) {
            int ex = 30;
            if (this.facing == 0) {
                ex = -30;

            }
            // The launch point is 30 px ahead at mid-height. Example: GameState at (100, 200),
            // height 40, facing 1 launches from (130, 180); a target at (200, 210) with height 20
            // is aimed at (200, 200), giving an offset of (70, 20).
            Missile m = this.aimMissile(this.target.x - (GameState.x + ex), this.target.y - this.target.height / 2 - (GameState.y - GameState.height / 2), new Missile(), GameState.x + ex, GameState.y - GameState.height / 2, this.target.x, this.target.y - this.target.height / 2);
            m.phase = 1;
            EffectSpawner.spawn((short)1, 0, this.anchorX, this.anchorY, this.facing, this.layer);
            this.bullets.add(m);

        }
    }

    /**
     * Like updateSwordStrike, but the second attack window opens at 14 and closes at 15, and shots
     * fire at frames 3, 10 and 13. Kind 192 uses its own impact effects.
     */
    private void updateBreathAttack() {
        if (this.frame >= this.endFrame && this.bullets.size() == 0 || this.isTargetGone(1)) {
            this.finish();

        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            Missile m = (Missile)this.bullets.get(i);
            m.update();
            if (m.elapsed >= m.duration) {
                this.shakeScreen(5, 5, 10, true);
                // Kind 192 always uses effect 25 variant 4 and effect 108 variant 7. Other kinds
                // add effect 108 variant 5 only for the phase-2 shot.
                if (this.kind == 192) {
                    EffectSpawner.spawn((short)25, 4, m.startX + MathUtil.rand(20), m.startY + MathUtil.rand(20), this.facing, this.layer);
                    EffectSpawner.spawn((short)108, 7, m.startX, m.startY, this.facing, this.layer);

                } else {
                    EffectSpawner.spawn((short)1, 0, m.startX + MathUtil.rand(20), m.startY + MathUtil.rand(20), this.facing, this.layer);
                    if (m.phase == 2) {
                        EffectSpawner.spawn((short)108, 5, m.startX, m.startY, this.facing, this.layer);

                    }
                }
                EffectSpawner.spawn((short)35, 0, m.startX, m.startY, this.facing, this.layer);
                this.bullets.remove(m);
                --i;
            }
        }
        if (this.frame == 5 || this.frame == 14) {
            GameState.attacking = true;

        }
        if (this.frame == 7) {
            GameState.x -= this.step * 10;
            GameState.y += MathUtil.randBetween(1, 2) * 20;
            this.anchorY = GameState.y - GameState.height / 2;
            this.anchorX = GameState.x;
            this.anchorY -= 6;
            if (this.facing == 0) {
                this.anchorX -= 30;

            } else {
                this.anchorX += 30;

            }
        }
        // At frame 15 the position is restored and attacking is cleared, because the frame-15
        // check below also runs in this call.
        if (this.frame == 15) {
            GameState.x = this.savedX;
            GameState.y = this.savedY;
            this.anchorY = GameState.y - GameState.height / 2;
            this.anchorX = GameState.x;
            this.anchorY -= 6;
            if (this.facing == 0) {
                this.anchorX -= 30;

            } else {
                this.anchorX += 30;

            }
        }
        if (this.frame == 9 || this.frame == 15) {
            GameState.attacking = false;

        }
        if ((this.frame == 3 || this.frame == 10 || this.frame == 13) && !this.isTargetGone(3)) {
            int ex = 30;
            if (this.facing == 0) {
                ex = -30;

            }
            Missile m = this.aimMissile(this.target.x - (GameState.x + ex), this.target.y - this.target.height / 2 - (GameState.y - GameState.height / 2), new Missile(), GameState.x + ex, GameState.y - GameState.height / 2, this.target.x, this.target.y - this.target.height / 2);
            m.phase = 1;
            // The frame-10 shot is marked phase 2 so its impact adds the extra effect.
            if (this.frame == 10) {
                m.phase = 2;

            }
            EffectSpawner.spawn((short)1, 0, this.anchorX, this.anchorY, this.facing, this.layer);
            this.bullets.add(m);

        }
    }

    /**
     * Holds attacking from frame 2 to 15. From frame 4, on every even frame while target and
     * GameState remain, it fires from a point offset from GameState by a row of attackPattern.
     * Frames 8 and 14 fire phase-2 shots, whose impacts use variant 3 instead of 4.
     */
    private void updateChainAttack() {
        if (this.frame >= this.endFrame && this.bullets.size() == 0 || this.isTargetGone(1)) {
            // Attacking is cleared before finishing so GameState is not left in an attack state.
            if (GameState != null) {
                GameState.attacking = false;

            }
            this.finish();

        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            Missile m = (Missile)this.bullets.get(i);
            m.update();
            if (m.elapsed >= m.duration) {
                this.shakeScreen(5, 5, 10, true);
                int thit_id = 4;
                if (m.phase == 2) {
                    thit_id = 3;

                }
                EffectSpawner.spawn((short)25, thit_id, m.startX + MathUtil.rand(20), m.startY + MathUtil.rand(20), this.facing, this.layer);
                EffectSpawner.spawn((short)108, 7, m.startX, m.startY, this.facing, this.layer);
                EffectSpawner.spawn((short)35, 0, m.startX, m.startY, this.facing, this.layer);
                this.bullets.remove(m);
                --i;
            }
        }
        if (this.frame == 2) {
            GameState.attacking = true;

        } else if (this.frame == 15) {
            GameState.attacking = false;

        }
        if (this.frame > 3 && this.frame % 2 == 0 && !this.isTargetGone(3)) {
            // The launch point sits 25 px to the facing side; facing 0 means left.
            int ex = 25;
            if (this.facing == 0) {
                ex = -25;

            }
            // The first two arguments are the launch point minus the target's mid-height point;
            // the last four pass both points explicitly. Example: frame 6 reads
            // attackPattern[2][0].
            Missile m = this.aimMissile(GameState.x + this.attackPattern[(this.frame - 2) / 2][0] - this.target.x + ex, GameState.y - GameState.height / 2 + this.attackPattern[(this.frame - 2) / 2][0] - (this.target.y - this.target.height / 2), new Missile(), GameState.x + this.attackPattern[(this.frame - 2) / 2][0] + ex, GameState.y - GameState.height / 2 + this.attackPattern[(this.frame - 2) / 2][0], this.target.x, this.target.y - this.target.height / 2);
            m.phase = 1;
            if (this.frame == 8 || this.frame == 14) {
                m.phase = 2;

            }
            // The launch flash appears 10 px above the launch point.
            EffectSpawner.spawn((short)1, 0, GameState.x + this.attackPattern[(this.frame - 2) / 2][0] + ex, GameState.y - GameState.height / 2 + this.attackPattern[(this.frame - 2) / 2][0] - 10, this.facing, this.layer);
            this.bullets.add(m);

        }
    }

    /**
     * From frame 5 until endFrame, every fifth frame strikes the target with a shake, pose 1 and
     * effect 38. Frame 10, or any strike by kind 221, adds effect 108. Kinds 189 and 221 add a hit
     * every third frame. Each unpaused frame emits a particle near the anchor.
     */
    private void updateSummonAttack() {
        if (this.frame >= this.endFrame) {
            this.finish();

        } else {
            if (this.frame > 4 && this.frame % 5 == 0 && this.target != null) {
                this.shakeScreen(5, 5, 10, true);
                this.setPose(1, this.target);
                int thit_id = 1;
                // Kind 221 picks variant 3 instead of 1 when randInt(2) returns 0.
                if (this.kind == 221 && MathUtil.randInt(2) == 0) {
                    thit_id = 3;

                }
                EffectSpawner.spawn((short)38, thit_id, this.target.x + MathUtil.rand(15), this.target.y - MathUtil.randRange(0, this.target.height / 4 * 3), this.facing, this.layer);
                // Variant 3, or for kind 221 sometimes variant 8, is used for the extra effect.
                if (this.frame == 10 || this.kind == 221) {
                    thit_id = 3;
                    if (this.kind == 221 && MathUtil.randInt(2) == 0) {
                        thit_id = 8;

                    }
                    EffectSpawner.spawn((short)108, thit_id, this.target.x + MathUtil.rand(15), this.target.y - MathUtil.randRange(0, this.target.height / 4 * 3), this.facing, this.layer);

                }
            }
            if ((this.kind == 189 || this.kind == 221) && this.frame > 4 && this.frame % 3 == 0 && this.target != null) {
                int tx = 38;
                if (this.kind == 221 && MathUtil.randInt(2) == 0) {
                    tx = 138;

                }
                EffectSpawner.spawn((short)tx, 2, this.target.x + MathUtil.rand(15), this.target.y - MathUtil.randRange(0, this.target.height / 4 * 3), this.facing, this.layer);

            }
            if (GameState != null && !Game.paused) {
                // Here facing 0 places particles 20 px to the right of the anchor and other
                // facings 20 px to the left.
                int x_offset = this.anchorX - 20;
                if (this.facing == 0) {
                    x_offset = this.anchorX + 20;

                }
                // Vertical spread is half of GameState's height. A height of 1 or less falls back
                // to 25.
                int plusRange = 25;
                if (GameState.height > 1) {
                    plusRange = GameState.height / 2;

                }
                Particle p = new Particle(x_offset + MathUtil.rand(20), this.anchorY + MathUtil.rand(plusRange));
                if (this.kind == 221 && MathUtil.randInt(2) == 0) {
                    p.mode = 1;

                }
                this.particles.add(p);

            }
        }
        // Particles age once per call and are dropped at age 4. This loop runs even after finish,
        // so existing particles keep aging.
        for (int i = 0; i < this.particles.size(); ++i) {
            Particle p = (Particle)this.particles.get(i);
            ++p.age;
            if (p.age >= 4) {
                this.particles.remove(p);
                --i;
            }
        }
    }

    /**
     * From frame 4, GameState.variant is sometimes re-rolled and mirrored into roundValue. On even
     * frames the next SpawnList actor becomes the target of a missile with a random phase. At the
     * end, variant returns to 0.
     */
    private void updateSpawnPattern() {
        if (this.frame >= 4) {
            if (GameState != null && MathUtil.randInt(2) == 0) {
                GameState.variant = MathUtil.rand(2);
                this.roundValue = GameState.variant;
            }
            if (this.frame % 2 == 0 && this.spawnIndex < SpawnList.size()) {
                SpawnEntry spawnData = (SpawnEntry)SpawnList.get(this.spawnIndex);
                ++this.spawnIndex;
                Actor gameState = null;
                if (spawnData != null && (gameState = Actor.at((int)spawnData.x, spawnData.y)) != null) {
                    // The vertical aim subtracts half of GameState's height, not the found
                    // actor's.
                    Missile proj = this.aimMissile(gameState.x - this.anchorX, gameState.y - GameState.height / 2 - this.anchorY, new Missile());
                    proj.phase = MathUtil.randInt(6);
                    this.bullets.add(proj);
                }
            }
        }
        if (this.frame >= this.endFrame && this.bullets.size() == 0) {
            if (GameState != null) {
                GameState.variant = 0;
            }
            this.finish();

        }
        for (int i = 0; i < this.bullets.size(); ++i) {
            Missile m = (Missile)this.bullets.get(i);
            m.update();
            if (m.elapsed >= m.duration) {
                // Kind 49 adds effect 1 and kind 50 adds effect 35. Every expiry adds effect 93
                // variant 2.
                if (this.kind == 49) {
                    EffectSpawner.spawn((short)1, 0, m.x, m.y, this.facing, this.layer);

                } else if (this.kind == 50) {
                    EffectSpawner.spawn((short)35, 0, m.x, m.y, this.facing, this.layer);

                }
                EffectSpawner.spawn((short)93, 2, m.x, m.y, this.facing, this.layer);
                this.bullets.remove(m);
                --i;
            }
        }
    }

    /**
     * On every fifth frame, including frame 0, while target has positive height, strikes the
     * target and flashes effects at GameState's hand. At endFrame, kind 176 gets one more hit
     * before finish.
     */
    private void updateCastSpell() {
        if (this.target != null && this.target.height > 0 && this.frame % 5 == 0) {
            int thitID = 0;
            // Kind 33 uses pose 2 and effect variant 2 and marks the target with effect 8. Other
            // kinds use pose and variant 0.
            if (this.kind == 33) {
                thitID = 2;
                if (!this.isTargetGone(2)) {
                    EffectSpawner.spawn((short)8, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.layer);

                }
            }
            this.setPose(thitID, this.target);
            if (!this.isTargetGone(1)) {
                // This side uses GameState.direction rather than facing: 28 px ahead, or 28 px
                // left for direction 0.
                int ex = 28;
                if (GameState.direction == 0) {
                    ex = -28;

                }
                if (this.kind == 176) {
                    // step << 3 is step * 8, pulled back from the hand point. (height / 3 << 1) is
                    // two thirds of height: height 30 gives 20, so the effect sits 15 px below
                    // that point above the raised feet.
                    EffectSpawner.spawn((short)114, 0, GameState.x + ex - (this.step << 3), GameState.y - GameState.elevation - (GameState.height / 3 << 1) + 5, (byte)GameState.direction, this.layer);
                    EffectSpawner.spawn((short)10, 0, this.target.x, this.target.y - this.target.elevation - this.target.height / 2, this.facing, this.layer);

                } else {
                    EffectSpawner.spawn((short)25, thitID, GameState.x + ex, GameState.y - GameState.elevation - (GameState.height / 3 << 1) + 10, this.facing, this.layer);
                    EffectSpawner.spawn((short)93, 0, GameState.x + ex, GameState.y - GameState.elevation - (GameState.height / 3 << 1) + 10, this.facing, this.layer);

                }
            }
        }
        if (this.frame >= this.endFrame) {
            if (this.kind == 176 && !this.isTargetGone(1)) {
                EffectSpawner.spawn((short)10, 0, this.target.x, this.target.y - this.target.elevation - this.target.height / 2, this.facing, this.layer);

            }
            this.finish();

        }
    }

    /**
     * Passes -6 to Actor2.hurt on frames 0, 5, 10 and 15. Frame 20 spawns effect 30, and frame 32
     * adds a shaken closing strike with pose 2.
     */
    private void updateHealRound() {
        if (this.frame < 20 && this.frame % 5 == 0) {
            int ex = 28;
            if (this.facing == 0) {
                ex = -28;

            }
            if (!this.isTargetGone(2)) {
                Actor2.hurt(-6, this.target);
                // Actors of type 1 have their status set to 3 unless it is already 4.
                if (this.target.actorType == 1 && this.target.status != 4) {
                    this.target.status = 3;

                }
                // The mark is placed half of GameState's height above the target's y, not half of
                // the target's own height.
                EffectSpawner.spawn((short)8, 0, this.target.x, this.target.y - GameState.height / 2, this.facing, this.layer);

            }
            if (!this.isTargetGone(1)) {
                EffectSpawner.spawn((short)25, 2, GameState.x + ex, GameState.y - GameState.elevation - (GameState.height / 3 << 1) + 10, this.facing, this.layer);

            }
        }
        if (this.frame == 20) {
            int ex = -15;
            if (this.facing == 0) {
                ex = 15;

            }
            // Unlike the other spawns, this call passes an extra 450 argument; facing 0 offsets it
            // 15 px right.
            EffectSpawner.spawn((short)30, 0, this.anchorX + ex, this.anchorY, 450, this.facing, this.layer);

        }
        if (this.frame == 32) {
            this.shakeScreen(5, 5, 10, true);
            this.setPose(2, this.target);
            int ex = 28;
            if (this.facing == 0) {
                ex = -28;

            }
            if (!this.isTargetGone(2)) {
                EffectSpawner.spawn((short)8, 0, this.target.x, this.target.y - GameState.height / 2, this.facing, this.layer);

            }
            if (!this.isTargetGone(1)) {
                EffectSpawner.spawn((short)25, 2, GameState.x + ex, GameState.y - GameState.elevation - (GameState.height / 3 << 1) + 10, this.facing, this.layer);
                EffectSpawner.spawn((short)54, 0, GameState.x + ex, GameState.y - GameState.elevation - (GameState.height / 3 << 1) + 10, this.facing, this.layer);

            }
        }
        if (this.frame >= this.endFrame) {
            this.finish();

        }
    }

    /**
     * Frame 4 repeats the updateHealRound tick, and frame 5 spawns effect 30 with 150. The kind
     * then picks the strike frames: 83 strikes at 15, while 180 and 212 strike at 13 and 17. Kind
     * 212 also runs a particle plume.
     */
    private void updateSkillCycle() {
        if (this.frame == 4) {
            int ex = 28;
            if (this.facing == 0) {
                ex = -28;

            }
            if (!this.isTargetGone(2)) {
                Actor2.hurt(-6, this.target);
                if (this.target.actorType == 1 && this.target.status != 4) {
                    this.target.status = 3;

                }
                EffectSpawner.spawn((short)8, 0, this.target.x, this.target.y - GameState.height / 2, this.facing, this.layer);

            }
            if (!this.isTargetGone(1)) {
                EffectSpawner.spawn((short)25, 2, GameState.x + ex, GameState.y - GameState.elevation - (GameState.height / 3 << 1) + 10, this.facing, this.layer);

            }
        }
        if (this.frame == 5) {
            int ex = -15;
            if (this.facing == 0) {
                ex = 15;

            }
            EffectSpawner.spawn((short)30, 0, this.anchorX + ex, this.anchorY, 150, this.facing, this.layer);

        }
        switch (this.kind) {
            case 83: {
                if (this.frame == 15) {
                    this.shakeScreen(5, 5, 10, true);
                    this.setPose(2, this.target);
                    int ex = 28;
                    if (this.facing == 0) {
                        ex = -28;

                    }
                    if (!this.isTargetGone(2)) {
                        EffectSpawner.spawn((short)8, 0, this.target.x, this.target.y - GameState.height / 2, this.facing, this.layer);
                        EffectSpawner.spawn((short)108, 0, this.target.x, this.target.y - GameState.height / 2, this.facing, this.layer);

                    }
                    if (!this.isTargetGone(1)) {
                        EffectSpawner.spawn((short)25, 2, GameState.x + ex, GameState.y - GameState.elevation - (GameState.height / 3 << 1) + 10, this.facing, this.layer);
                        EffectSpawner.spawn((short)54, 0, GameState.x + ex, GameState.y - GameState.elevation - (GameState.height / 3 << 1) + 10, this.facing, this.layer);

                    }
                    break;

                }
                break;

            }
            case 180: {
                if (this.frame != 13 && this.frame != 17) break;
                this.shakeScreen(5, 5, 10, true);
                this.setPose(2, this.target);
                int ex = 28;
                if (this.facing == 0) {
                    ex = -28;

                }
                if (!this.isTargetGone(2)) {
                    EffectSpawner.spawn((short)8, 0, this.target.x, this.target.y - GameState.height / 2, this.facing, this.layer);
                    EffectSpawner.spawn((short)108, 0, this.target.x, this.target.y - GameState.height / 2, this.facing, this.layer);

                }
                if (!this.isTargetGone(1)) {
                    EffectSpawner.spawn((short)25, 2, GameState.x + ex, GameState.y - GameState.elevation - (GameState.height / 3 << 1) + 10, this.facing, this.layer);
                    // Frame 13 uses variant 7 and frame 17 uses variant 6.
                    EffectSpawner.spawn((short)54, this.frame == 13 ? 7 : 6, GameState.x + ex, GameState.y - GameState.elevation - (GameState.height / 3 << 1) + 10, this.facing, this.layer);

                }
                break;

            }
            case 212: {
                Particle p;
                int j;
                // Particles are updated and removed once age reaches life. The index steps back
                // after each removal.
                for (j = 0; j < this.particles.size(); ++j) {
                    p = (Particle)this.particles.get(j);
                    p.update();
                    if (p.age < p.life) continue;
                    this.particles.remove(p);
                    --j;
                }
                // Emit a rising particle every third frame
                if (this.frame < this.endFrame && this.frame % 3 == 0 && !Game.paused) {
                    p = new Particle();
                    p.x = this.anchorX + MathUtil.rand(15);
                    p.y = this.anchorY + 15 + MathUtil.rand(5);
                    p.vx = MathUtil.rand(2);
                    // A negative vy sends the particle upward, matching the other y offsets, which
                    // grow upward by subtraction.
                    p.vy = - MathUtil.randRange(1, 4);
                    p.life = MathUtil.randRange(10, 14);
                    this.particles.add(p);
                    
                }
                if (this.frame != 13 && this.frame != 17) break;
                this.shakeScreen(5, 5, 10, true);
                this.setPose(2, this.target);
                int ex = 28;
                if (this.facing == 0) {
                    ex = -28;

                }
                if (!this.isTargetGone(2)) {
                    EffectSpawner.spawn((short)8, 0, this.target.x, this.target.y - GameState.height / 2, this.facing, this.layer);
                    EffectSpawner.spawn((short)108, 0, this.target.x, this.target.y - GameState.height / 2, this.facing, this.layer);

                }
                // Without GameState the hand effects are skipped; frame 17 uses variant 9 here.
                if (this.isTargetGone(1)) break;
                EffectSpawner.spawn((short)25, 2, GameState.x + ex, GameState.y - GameState.elevation - (GameState.height / 3 << 1) + 10, this.facing, this.layer);
                EffectSpawner.spawn((short)54, this.frame == 13 ? 7 : 9, GameState.x + ex, GameState.y - GameState.elevation - (GameState.height / 3 << 1) + 10, this.facing, this.layer);

            }
        }
        // Kind 212 also waits for its plume to empty, so finish may come several frames after
        // endFrame.
        if (this.frame >= this.endFrame && (this.kind != 212 || this.particles.size() == 0)) {
            this.finish();

        }
    }

    /**
     * Does nothing until endFrame. It then fires a row of three effect-16 bursts 20, 13 and 5 px
     * to the facing side, above GameState's mid-height, strikes the target with a lighter shake
     * (3, flag false) and pose 1, and finishes in that same call.
     */
    private void updateRecoveryRound() {
        if (this.frame >= this.endFrame) {
            if (!this.isTargetGone(1)) {
                int ex = 20;
                if (this.facing == 0) {
                    ex = -20;

                }
                EffectSpawner.spawn((short)16, 1, GameState.x + ex, GameState.y - GameState.elevation - GameState.height / 2 - 10, this.facing, this.layer);
                ex = 13;
                if (this.facing == 0) {
                    ex = -13;

                }
                EffectSpawner.spawn((short)16, 1, GameState.x + ex, GameState.y - GameState.elevation - GameState.height / 2 - 10, this.facing, this.layer);
                ex = 5;
                if (this.facing == 0) {
                    ex = -5;

                }
                EffectSpawner.spawn((short)16, 1, GameState.x + ex, GameState.y - GameState.elevation - GameState.height / 2 - 10, this.facing, this.layer);

            }
            if (!this.isTargetGone(2)) {
                this.shakeScreen(3, 5, 10, false);
                this.setPose(1, this.target);
                EffectSpawner.spawn((short)10, 0, this.target.x, this.target.y - this.target.elevation - this.target.height / 2, this.facing, this.layer);

            }
            this.finish();

        }
    }
}
