package game7;

import game7.com.silvershield.haitacVN.ObjectList;

/**
 * Drives one scripted stage action. Each setup method fills in sprites, duration and offsets for a
 * state, and each tick method steps through frames by elapsed and disposes at duration. facing 0
 * and 2 are the two horizontal directions, and offsets are mirrored between them.
 */
public final class StageScript extends Actor2
{
    private int flip;
    /**
     * Cursor into targetList, advanced by tickSpawns.
     */
    private int shotIndex;
    private int baseX;
    private int homeY;
    private int[][] offsets;
    private Actor target;
    /**
     * Bullets owned by this action. tickSpawns ages them and drops each after three frames.
     */
    private ObjectList shots;

    private void setupIdleA()
    {
        this.bodySheet = new Sprite(134, 30, 42);
        this.altSpriteSheet = new Sprite(135, 20, 20);
        this.animFrames = 12;
        int offsetX = 10;
        this.anchorX = 15;
        this.stepY = -10;
        if (this.facing == 0) {
            offsetX = -10;
            this.anchorX = -15;
            this.stepY = 10;
        }
        this.posX += offsetX;
        this.posY -= 5;
        this.duration = 22;
    }

    private void setupIdleB()
    {
        this.bodySheet = new Sprite(134, 30, 42);
        this.altSpriteSheet = new Sprite(136, 16, 12);
        this.weaponSheet = new Sprite(131, 20, 10);
        this.animFrames = 8;
        int offsetX = 10;
        this.anchorX = 15;
        this.stepY = -10;
        if (this.facing == 0) {
            offsetX = -10;
            this.anchorX = -15;
            this.stepY = 10;
        }
        this.posX += offsetX;
        this.posY -= 5;
        this.duration = 22;
        // The base position is recorded after the shift above, so it includes offsetX and the
        // 5-pixel rise.
        this.baseX = this.posX;
        this.homeY = this.posY;
    }

    private void fireTwin()
    {
        // canAct is cleared here. No shown code in this class sets it back.
        this.gameState.canAct = false;
        this.duration = 30;
        this.bodySheet = new Sprite(133, 36, 44);
        int offsetY = 3;
        this.speedX = -8;
        // The two bullets sit 15 to each side with opposite vertical offsets. Facing 2 flips both
        // the offset and speedX.
        if (this.facing == 2) {
            offsetY = -3;
            this.speedX = 8;
        }
        Bullet left = new Bullet(this.posX - 15, this.posY + offsetY);
        left.variant = 0;
        left.facing = 4;
        this.shots.add(left);
        Bullet right = new Bullet(this.posX + 15, this.posY - offsetY);
        right.variant = 1;
        right.facing = 4;
        this.shots.add(right);
    }

    private void setupDash()
    {
        this.bodySheet = new Sprite(132, 60, 35);
        int offsetX = 25;
        int offsetY = 10;
        if (this.facing == 0) {
            offsetX = -25;
        }
        // States 65 and 70 use a second body sheet, a larger offset of 28/13 and drawOrder -1.
        // State 70 also adds its own alt sheet and animFrames.
        if (this.state == 65 || this.state == 70) {
            this.bodySheet = new Sprite(215, 60, 35);
            if (this.state == 70) {
                this.animFrames = 16;
                this.altSpriteSheet = new Sprite(216, 18, 18);
            }
            offsetX = 28;
            if (this.facing == 0) {
                offsetX = -28;
            }
            offsetY = 13;
            this.drawOrder = -1;
        }
        this.duration = 6;
        this.posX += offsetX;
        this.posY += offsetY;
    }

    private void fireSpread2()
    {
        this.duration = 34;
        this.animFrames = 12;
        this.bodySheet = new Sprite(78, 22, 28);
        this.altSpriteSheet = new Sprite(20, 10, 10);
        Bullet shot = new Bullet(this.posX - 18, this.posY - 10);
        shot.variant = MathUtil.random(3);
        this.shots.add(shot);
        shot = new Bullet(this.posX + 18, this.posY - 10);
        shot.variant = MathUtil.random(3);
        this.shots.add(shot);
    }

    private void fireAimed2()
    {
        this.duration = 10;
        int offsetX = 15;
        if (this.facing == 0) {
            offsetX = -15;
        }
        Effects2.spawnTimed((short)30, 0, this.posX - offsetX, this.posY, 300, this.facing, this.scene);
        this.posX = this.posX + offsetX;
    }

    private void setupCharge()
    {
        this.bodySheet = new Sprite(45, 80, 25);
        this.altSpriteSheet = new Sprite(8, 40, 47, 40, 47);
        this.duration = 38;
        this.posY = this.gameState.y;
        this.anchorX = this.posX;
        this.anchorY = this.posY;
    }

    private void setupArc()
    {
        this.bodySheet = new Sprite(148, 104, 85);
        this.altSpriteSheet = new Sprite(149, 73, 73);
        this.weaponSheet = new Sprite(150, 66, 70, 42, 45);
        this.gameState.held = false;
        // Five x/y pairs relative to posX/posY. Only the x values are mirrored for facing 2.
        this.offsets = new int[5][];
        this.offsets[0] = new int[2];
        this.offsets[1] = new int[2];
        this.offsets[2] = new int[2];
        this.offsets[3] = new int[2];
        this.offsets[4] = new int[2];
        this.offsets[0][0] = -15;
        this.offsets[0][1] = -30;
        this.offsets[1][0] = -30;
        this.offsets[1][1] = 10;
        this.offsets[2][0] = 38;
        this.offsets[2][1] = -30;
        this.offsets[3][0] = -30;
        this.offsets[3][1] = -20;
        this.offsets[4][0] = -20;
        this.offsets[4][1] = 20;
        // The mirroring must come before the spawn below, which reads offsets[2]. With facing 2,
        // offsets[2][0] of 38 becomes -38.
        if (this.facing == 2) {
            // mirror the offsets horizontally
            for(int index = 0; index < this.offsets.length; ++index) {
                this.offsets[index][0] = -this.offsets[index][0];
            }
        }
        Effects2.spawnTimed((short)30, 0, this.posX + this.offsets[2][0], this.posY + this.offsets[2][1], 350, this.facing, this.scene);
        this.duration = 20;
    }

    private void setupGuard2()
    {
        this.bodySheet = new Sprite(146, 96, 24);
        this.altSpriteSheet = new Sprite(147, 48, 12);
        this.weaponSheet = new Sprite(256, 80, 40);
        this.gameState.held = false;
        this.duration = 40;
        this.animFrames = 30;
    }

    private void trackTargets()
    {
        this.bodySheet = new Sprite(145, 80, 80, 60, 60);
        this.duration = 12;
        this.gameState.held = false;
        // Markers are placed only when more than one entry is listed. A single entry takes the
        // else branch and just shifts this object.
        if (this.targetList.size() > 1) {
            int index = 0;
            while(index < this.targetList.size()) {
                SpawnEntry entry;
                if ((entry = (SpawnEntry) this.targetList.get(index)) != null) {
                    Actor actor;
                    if ((actor = Actor.find((int) entry.type, entry.id)) != null) {
                        // The marker sits at the actor's vertical middle. It faces 2 when the
                        // actor is at a greater x than this object, and 0 otherwise.
                        Bullet marker = new Bullet(actor.x, actor.y - actor.height / 2);
                        if (this.posX < marker.x) {
                            marker.facing = 2;
                        } else {
                            marker.facing = 0;
                        }
                        this.shots.add(marker);
                    }
                }
                ++index;
            }
        } else {
            int offsetX = -15;
            if (this.facing == 2) {
                offsetX = 15;
            }
            this.posX += offsetX;
            this.posY -= 10;
        }
    }

    private void setupSweep()
    {
        this.bodySheet = new Sprite(144, 37, 55);
        this.duration = 30;
        this.anchorX = -25;
        this.anchorY = -25;
        if (this.facing == 2) {
            this.anchorX = 25;
        }
        // The integer step covers a fifth of the distance to targetX from the anchor point. With
        // posX 100, anchorX -25 and targetX 0, speedX is (0 - 75) / 5 = -15.
        this.speedX = (this.targetX - (this.posX + this.anchorX)) / 5;
        Effects2.spawnTimed((short)30, 0, this.posX, this.posY, 300, this.facing, this.scene);
    }

    private void fireBurst2()
    {
        this.duration = 40;
        this.bodySheet = new Sprite(179, 54, 25);
        int count = 0;
        while(count < 5) {
            Bullet shot;
            shot = new Bullet();
            shot.y = -MathUtil.random(30);
            shot.speed = MathUtil.randomRange(3, 8);
            shot.variant = MathUtil.random(3);
            this.shots.add(shot);
            ++count;
        }
    }

    /**
     * Sets up a thrown arc from the caster's mid-height toward targetX/targetY. The duration is
     * the number of flight frames computed below.
     */
    private void setupRunIn()
    {
        this.stepY = 4;
        this.stepCount = 6;
        int rise = 0;
        int step = 1;
        while(step <= this.stepCount) {
            rise -= step * this.stepY;
            ++step;
        }
        this.bodySheet = new Sprite(83, 14, 14);
        this.altSpriteSheet = new Sprite(51, 9, 9);
        this.weaponSheet = new Sprite(52, 5, 5);
        this.posX = this.gameState.x;
        this.posY = this.gameState.y - this.gameState.height / 2;
        // Horizontal position is kept scaled by 1000 so that velocityX can carry fractions of a
        // pixel.
        this.anchorX = this.posX * 1000;
        this.anchorY = this.posY;
        // With stepY 4 and stepCount 6, rise is -(1+2+3+4+5+6)*4 = -84. Subtracting the downward
        // distance to targetY makes remaining more negative the lower the target sits.
        int remaining = rise - (this.targetY - this.posY);
        int frames = this.stepCount - 1;
        // extend the flight until the fall reaches the target height
        if (remaining < 0) {
            // Each pass adds extra*stepY, so k passes add 2k(k+1). If targetY equals posY,
            // remaining starts at -84 and reaches 0 at extra = 6, giving frames = 5 + 6 = 11. If
            // 59 passes never reach 0, frames stays 5.
            for (int extra = 1; extra < 60; extra++) {
                if ((remaining += extra * this.stepY) >= 0) {
                    frames += extra;
                    break;
                }
            }
        }
        this.velocityY = -(this.stepY * this.stepCount);
        // velocityX is in thousandths of a pixel per frame, matching anchorX = posX*1000. frames
        // is at least 5, so this never divides by zero.
        this.velocityX = (this.targetX - this.posX) * 1000 / frames;
        this.duration = frames;
    }

    private void setupLunge()
    {
        this.bodySheet = new Sprite(165, 27, 50);
        this.altSpriteSheet = new Sprite(167, 78, 22);
        this.weaponSheet = new Sprite(166, 50, 60);
        this.duration = 36;
        this.animFrames = 12;
        Effects2.spawnTimed((short)30, 0, this.posX, this.posY, 500, this.facing, this.scene);
        int offsetX = -15;
        // The anchor is taken from posX before the offset below moves it. Facing 2 puts it 63 to
        // the other side.
        this.anchorX = this.posX + 15;
        this.anchorY = this.gameState.y - 22;
        if (this.facing == 2) {
            offsetX = 15;
            this.anchorX = this.posX - 63;
        }
        this.posX += offsetX;
        this.posY -= 5;
    }

    private void setupRetreat()
    {
        this.bodySheet = new Sprite(165, 27, 50);
        this.duration = 30;
        Effects2.spawnTimed((short)30, 0, this.posX, this.posY, 400, this.facing, this.scene);
        int offsetX = -15;
        if (this.facing == 2) {
            offsetX = 15;
        }
        this.posX += offsetX;
        this.posY -= 5;
    }

    private void setupDive()
    {
        this.bodySheet = new Sprite(188, 9, 16);
        this.animFrames = 12;
        this.posY = this.gameState.y - this.target.height / 2;
        if (this.facing == 0) {
            this.posX -= 15;
        } else {
            this.posX += 15;
        }
        this.launchToward(this.targetX - this.posX, this.targetY - this.posY, null);
    }

    private void setupSummon()
    {
        this.animFrames = 12;
        this.duration = 34;
        Effects2.spawnTimed((short)30, 0, this.posX + this.facingSign * 25, this.posY - 5, 400, this.facing, this.scene);
        this.bodySheet = new Sprite(185, 55, 25);
        // States 193 and 225 cycle three frames in a 0,1,2,1 ping-pong. Other states alternate two
        // frames.
        if (this.state == 193) {
            this.altSpriteSheet = new Sprite(285, 111, 90);
            this.frameSequence = new int[] {
                    0, 1, 2, 1 };
        } else if (this.state == 225) {
            this.duration = 40;
            this.bodySheet = new Sprite(333, 55, 25);
            this.altSpriteSheet = new Sprite(332, 111, 90);
            this.frameSequence = new int[] {
                    0, 1, 2, 1 };
        } else {
            this.altSpriteSheet = new Sprite(184, 111, 70, 79, 50);
            this.frameSequence = new int[] { 0, 1 };
        }
        this.weaponSheet = new Sprite(251, 52, 21);
    }

    private void setupRise()
    {
        this.bodySheet = new Sprite(53, 9, 9);
        this.altSpriteSheet = new Sprite(183, 20, 54);
        this.animFrames = 24;
        this.duration = 25;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        Bullet2 shot = this.launchToward(this.targetX - this.posX, this.targetY - this.posY, new Bullet2());
        shot.mode = 1;
        Effects2.spawn((short)1, 0, this.posX, this.posY, this.facing, this.scene);
        this.shots.add(shot);
        // The base is the caster's position, not posX, which was shifted above.
        this.baseX = this.gameState.x;
        this.homeY = this.gameState.y;
    }

    private void setupRiseFast()
    {
        this.bodySheet = new Sprite(53, 9, 9);
        this.altSpriteSheet = new Sprite(183, 20, 54);
        this.animFrames = 24;
        // Same as setupRise except for the shorter duration, 16 instead of 25.
        this.duration = 16;
        this.posY -= 6;
        if (this.facing == 0) {
            this.posX -= 30;
        } else {
            this.posX += 30;
        }
        Bullet2 shot = this.launchToward(this.targetX - this.posX, this.targetY - this.posY, new Bullet2());
        shot.mode = 1;
        Effects2.spawn((short)1, 0, this.posX, this.posY, this.facing, this.scene);
        this.shots.add(shot);
        this.baseX = this.gameState.x;
        this.homeY = this.gameState.y;
    }

    private void setupDrop()
    {
        this.posY = this.gameState.y;
        this.bodySheet = new Sprite(183, 20, 54);
        this.duration = 44;
        Effects2.spawnTimed((short)30, 0, this.posX, this.posY - this.gameState.height / 2, 300, this.facing, this.scene);
    }

    private void setupHover()
    {
        this.posY = this.gameState.y;
        this.bodySheet = new Sprite(183, 20, 54);
        this.duration = 24;
    }

    private void setupSmash()
    {
        this.bodySheet = new Sprite(183, 20, 54);
        if (this.state == 177) {
            this.bodySheet = new Sprite(265, 20, 54);
        }
        this.duration = 50;
        Effects2.spawnTimed((short)30, 0, this.posX, this.posY, 300, this.facing, this.scene);
    }

    private void setupWait()
    {
        this.bodySheet = new Sprite(183, 20, 54);
        this.duration = 16;
    }

    // 1 checks the caster, 2 the target, 3 either of them
    private boolean isTargetGone(int which)
    {
        if (which == 1 && (this.gameState == null || this.gameState.isDead())) {
            return true;
        } else {
            if (which == 2 && (this.target == null || this.target.isDead())) {
                return true;
            } else {
                if (which == 3 && (this.gameState == null || this.gameState.isDead() || this.target == null || this.target.isDead())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    private void setupShoot()
    {
        // Only states 259 to 261 set a colorIndex, from 1 to 3. Other states keep whatever
        // colorIndex was already set.
        if (this.state != 259 && this.state != 260 && this.state != 261) {
            this.bodySheet = new Sprite(7, 34, 64, 2);
            if (this.state == 228) {
                this.altSpriteSheet = new Sprite(336, 74, 30, 3);
                this.weaponSheet = new Sprite(78, 22, 28, 5);
            }
        } else {
            if (this.state == 259) {
                this.colorIndex = 1;
            } else if (this.state == 260) {
                this.colorIndex = 2;
            } else if (this.state == 261) {
                this.colorIndex = 3;
            }
            this.altSpriteSheet = new Sprite(336, 74, 30, (byte)3, this.colorIndex);
            this.weaponSheet = new Sprite(78, 22, 28, (byte)5, this.colorIndex);
            this.bodySheet = new Sprite(7, 34, 64, (byte)2, this.colorIndex);
        }
        this.duration = 30;
        Effects2.spawnTimed((short)30, 0, this.posX, this.posY, 250, this.facing, this.scene);
        // Snapshot of the target's current y. This dereferences target without the isTargetGone
        // check.
        this.targetY = this.target.y;
    }

    private void setupRelease()
    {
        // Reset first, so states other than 262 to 264 draw with colorIndex 0.
        this.colorIndex = 0;
        if (this.state == 262) {
            this.colorIndex = 1;
        } else if (this.state == 263) {
            this.colorIndex = 2;
        } else if (this.state == 264) {
            this.colorIndex = 3;
        }
        this.bodySheet = new Sprite(32, 45, 45, (byte)5, this.colorIndex);
        this.altSpriteSheet = new Sprite(78, 22, 28, (byte)5, this.colorIndex);
        this.weaponSheet = new Sprite(224, 22, 28, (byte)5, this.colorIndex);
        this.effectSheet = new Sprite(38, 50, 80, (byte)3, this.colorIndex);
        this.duration = 30;
        this.animFrames = 12;
        this.posY = this.gameState.y;
        Effects2.spawnTimed((short)30, 0, this.posX, this.posY - this.gameState.height / 2, 1200, this.facing, this.scene);
    }

    private void setupWave()
    {
        this.bodySheet = new Sprite(37, 31, 74);
        this.weaponSheet = new Sprite(40, 63, 20);
        this.effectSheet = new Sprite(41, 40, 40);
        this.posY = this.gameState.y;
        Effects2.spawnTimed((short)30, 0, this.posX, this.posY - this.gameState.height / 2, 1200, this.facing, this.scene);
        // Four leading -1 entries, then frames 0 to 3 with 3 held longest, then falling back to 0.
        // There are 41 entries in all.
        this.frameSequence = new int[] { -1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3,
                             3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 0, 0, 0 };
        this.duration = 30;
    }

    private void setupCross()
    {
        this.bodySheet = new Sprite(5, 80, 50);
        this.effectSheet = new Sprite(41, 40, 40);
        this.altSpriteSheet = new Sprite(43, 84, 110);
        this.offsets = new int[3][];
        this.offsets[0] = new int[2];
        this.offsets[1] = new int[2];
        this.offsets[2] = new int[2];
        // Unlike setupArc, these offsets are never mirrored by facing. Pairs 0 and 2 follow the
        // caster's bodyOffset.
        this.offsets[0][0] = -40;
        this.offsets[0][1] = -35 + this.gameState.bodyOffset;
        this.offsets[1][0] = 20;
        this.offsets[1][1] = -67;
        this.offsets[2][0] = 47;
        this.offsets[2][1] = -50 + this.gameState.bodyOffset;
        this.duration = 30;
        this.animFrames = 10;
        this.posY = this.gameState.y;
        Effects2.spawnTimed((short)30, 0, this.posX, this.posY - this.gameState.height / 2, 1200, this.facing, this.scene);
    }

    private void setupStomp()
    {
        this.bodySheet = new Sprite(58, 40, 27);
        this.altSpriteSheet = new Sprite(57, 42, 50, 32, 38);
        this.weaponSheet = new Sprite(61, 24, 30);
        if (this.state == 232) {
            this.effectSheet = new Sprite(85, 34, 34, 28, 28);
        }
        this.duration = 30;
        this.animFrames = 12;
    }

    private void setupBeam()
    {
        this.bodySheet = new Sprite(64, 50, 45);
        this.altSpriteSheet = new Sprite(63, 71, 60, 50, 40);
        this.weaponSheet = new Sprite(65, 59, 65);
        this.effectSheet = new Sprite(61, 24, 30);
        if (this.state == 234) {
            this.hudSheet = new Sprite(85, 34, 34, 28, 28);
        }
        this.duration = 30;
        this.animFrames = 26;
    }

    private void setupSpit()
    {
        this.bodySheet = new Sprite(64, 50, 45);
        this.altSpriteSheet = new Sprite(63, 71, 60, 51, 43);
        this.weaponSheet = new Sprite(86, 32, 79);
        this.effectSheet = new Sprite(61, 24, 30);
        Effects2.spawnTimed((short)30, 0, this.posX, this.posY, 100, this.facing, this.scene);
        this.duration = 20;
        this.animFrames = 26;
    }

    private void setupFlurry()
    {
        this.bodySheet = new Sprite(86, 32, 79);
        this.altSpriteSheet = new Sprite(87, 35, 35, 28, 28);
        Effects2.spawnTimed((short)30, 0, this.posX, this.posY, 100, this.facing, this.scene);
        this.spriteFrame = 5;
        if (this.facing == 2) {
            this.spriteFrame = 6;
        }
        this.duration = 20;
        this.animFrames = 14;
    }

    private void setupPause()
    {
        this.duration = 6;
    }

    private void setupHurt()
    {
        this.bodySheet = new Sprite(212, 33, 24);
        this.duration = 24;
    }

    private void setupLeap()
    {
        this.bodySheet = new Sprite(211, 35, 22);
        this.altSpriteSheet = new Sprite(32, 45, 45, 34, 34);
        this.weaponSheet = new Sprite(160, 9, 14);
        this.duration = 20;
        this.animFrames = 16;
    }

    private void setupStrike()
    {
        this.bodySheet = new Sprite(211, 35, 22);
        Effects2.spawnTimed((short)30, 0, this.posX, this.posY, 300, this.facing, this.scene);
        this.duration = 20;
        this.animFrames = 16;
    }

    private void setupSlide()
    {
        this.bodySheet = new Sprite(20, 10, 10);
        if (this.facing == 0) {
            this.posX -= 25;
            this.speedX = -48;
        } else {
            this.posX += 25;
            this.speedX = 48;
        }
        this.posY += 7;
        // The anchor is recorded after the 25-pixel shift.
        this.anchorX = this.posX;
        this.duration = 20;
    }

    private void setupNudge()
    {
        this.bodySheet = new Sprite(20, 10, 10);
        if (this.facing == 0) {
            this.posX -= 5;
        } else {
            this.posX += 5;
        }
        this.posY += 7;
        this.duration = 25;
        this.animFrames = 14;
    }

    private void setupTurn()
    {
        this.bodySheet = new Sprite(209, 32, 46);
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }
        this.posY -= 5;
        this.moveMode = 2;
        this.accelY = -3;
        this.duration = 4;
    }

    private void setupSeek()
    {
        this.drawOrder = -1;
        this.bodySheet = new Sprite(208, 50, 57);
        this.altSpriteSheet = new Sprite(144, 37, 55);
        this.animFrames = 14;
        this.posY = this.gameState.y;
        this.targetY = this.target.y;
        // The companion is set to state 1 here, and tickMove sets it back to 0 when it ends.
        if (this.gameState.companion != null) {
            this.gameState.companion.setState((byte)1);
        }

        this.launchToward(this.targetX - this.posX, this.targetY - this.posY, null);
    }

    private void setupBob()
    {
        this.bodySheet = new Sprite(207, 14, 14);
        this.animFrames = 14;
        if (this.facing == 0) {
            this.posX -= 5;
        } else {
            this.posX += 5;
        }

        this.posY -= 20;
        // A random side is chosen and stored in flip. targetX moves 6 pixels in the matching
        // direction.
        if (MathUtil.random(2) == 0) {
            this.flip = 0;
            this.targetX += 6;
        } else {
            this.flip = 1;
            this.targetX -= 6;
        }

        // Aims at the target's vertical middle only while it is alive. Otherwise the existing
        // targetY is used. Either way 14 is added below.
        if (!this.isTargetGone(2)) {
            this.targetY = this.target.y - this.target.height / 2;
        }

        this.targetY += 14;
        this.launchToward(this.targetX - this.posX, this.targetY - this.posY, null);
    }

    private void setupHome()
    {
        this.bodySheet = new Sprite(205, 20, 20);
        this.altSpriteSheet = new Sprite(206, 20, 20);
        this.animFrames = 18;
        if (this.facing == 0) {
            this.posX -= 10;
        } else {
            this.posX += 10;
        }

        this.posY -= 10;
        int deltaX = this.targetX - this.posX;
        int deltaY = this.targetY - this.posY;
        // The angle comes from the same deltas passed to launchToward, so spriteFrame matches the
        // launch direction.
        int angle = MathUtil.angle(deltaX, deltaY);
        this.launchToward(deltaX, deltaY, null);
        this.spriteFrame = this.frameForAngle(angle);
    }

    private void setupEnter()
    {
        // facing is copied from the caster first, so the mirrored offsets below follow the
        // caster's direction.
        this.facing = (byte)this.gameState.facing;
        if (this.state != 185 && this.state != 217) {
            this.bodySheet = new Sprite(165, 27, 50);
        } else {
            this.bodySheet = new Sprite(280, 50, 74, 2);
        }

        this.altSpriteSheet = new Sprite(167, 78, 22);
        this.weaponSheet = new Sprite(16, 55, 55);
        this.effectSheet = new Sprite(17, 55, 55);
        this.hudSheet = new Sprite(8, 40, 47, 40, 47);
        this.duration = 30;
        this.animFrames = 12;
        int offsetX = -15;
        this.baseX = this.gameState.x;
        this.homeY = this.gameState.y;
        this.anchorX = this.posX - 5;
        this.anchorY = this.gameState.y - 22;
        // jumpHeight is cleared, and tickSpawns subtracts it when placing links.
        this.gameState.jumpHeight = 0;
        if (this.facing == 2) {
            offsetX = 15;
            this.anchorX = this.posX - 73;
        }

        this.posX += offsetX;
        this.posY -= 5;
    }

    private void setupCast()
    {
        this.duration = 24;
        this.animFrames = 12;
        this.bodySheet = new Sprite(8, 40, 47, 40, 47);
    }

    /**
     * Runs once per frame. Every third frame it links one targetList entry. The object is disposed
     * only after duration has passed and the shot list has emptied.
     */
    private void tickSpawns()
    {
        // every third frame, link the next listed target
        if (this.target != null && this.elapsed % 3 == 0 && this.shotIndex < this.targetList.size()) {
            SpawnEntry entry = (SpawnEntry) this.targetList.get(this.shotIndex);
            // The cursor advances even when the entry is null or its actor is not found, so each
            // entry is tried only once.
            ++this.shotIndex;
            if (entry != null) {
                Actor actor;
                if ((actor = Actor.find((int) entry.type, entry.id)) != null) {
                    int side = 0;
                    if (this.gameState.x < actor.x) {
                        side = 2;
                    }

                    int offsetX = 12;
                    if (this.facing == 0) {
                        offsetX = -12;
                    }

                    int kind = 0;
                    if (this.state == 37) {
                        kind = 2;
                    }

                    // height / 3 << 1 is two thirds of the caster's height, because division binds
                    // before the shift. A height of 60 puts the link start 40 above y, minus
                    // jumpHeight, plus 10.
                    Effects2.spawnLinked((short)13, kind, this.gameState.x + offsetX, this.gameState.y - this.gameState.jumpHeight - (this.gameState.height / 3 << 1) + 10, actor.type, actor.id, (byte)side, this.scene);
                }
            }
        }

        if (this.elapsed >= this.duration) {
            // Disposal waits for remaining shots. Each shot lives at most three frames, so this
            // delays disposal by only a few frames.
            if (this.shots.size() == 0) {
                this.dispose();
            }
        } else if (this.state == 37 && this.elapsed % 2 == 0) {
            Bullet spark = new Bullet(this.posX + MathUtil.randomSigned(15), this.posY + MathUtil.randomSigned(20));
            this.shots.add(spark);
        }

        // age the shots and drop those older than three frames
        int index = 0;
        while(index < this.shots.size()) {
            Bullet shot = (Bullet) this.shots.get(index);
            shot.age++;
            if (shot.age >= 3) {
                this.shots.remove(shot);
                // This decrement cancels the increment below, so after a removal the same index is
                // examined again.
                --index;
            }
            ++index;
        }
    }

    private void tickIntro()
    {
        if (this.elapsed == 1) {
            int offsetX = 15;
            if (this.facing == 0) {
                offsetX = -15;
            }

            Effects2.spawnTimed((short)30, 0, this.posX + offsetX, this.posY - this.gameState.height / 2, 300, this.facing, this.scene);
        }

        // The kind-37 link is spawned on frame 8, only for states 47 and 48, and only while the
        // target is alive.
        if (this.elapsed == 8 && this.gameState != null) {
            int offsetX = 27;
            if (this.facing == 0) {
                offsetX = -27;
            }

            if (this.state == 47 || this.state == 48) {
                int kind = 0;
                if (this.state == 48) {
                    kind = 1;
                }

                if (!this.isTargetGone(2)) {
                    Effects2.spawnLinked((short)37, kind, this.posX + offsetX, this.posY - this.gameState.height / 2, this.target.type, this.target.id, this.facing, this.scene);
                }
            }
        }

        // Clearing actionState hands control back to the caster before disposal.
        if (this.elapsed >= this.duration) {
            this.gameState.actionState = 0;
            this.dispose();
        }

    }

    /**
     * While the caster is alive it is held every frame and pushed at speedX. At the end it is
     * released, and the two effects spawn even if the caster is gone.
     */
    private void tickClose()
    {
        if (!this.isTargetGone(1)) {
            this.gameState.held = true;
            this.gameState.motionState = 2;
            this.gameState.pushSpeed = this.speedX;
        }

        if (this.elapsed >= this.duration) {
            if (!this.isTargetGone(1)) {
                this.gameState.held = false;
                this.gameState.motionState = 0;
            }

            Effects2.spawn((short)86, 0, this.posX + (this.facing == 0 ? 20 : -20), this.posY, this.facing, this.scene);
            Effects2.spawn((short)9, 0, this.targetX, this.targetY + 25, this.facing, this.scene);
            this.dispose();
        }

    }

    /**
     * Runs a fixed schedule keyed on elapsed. Frames 0 and 1 set stepY to -3 and then 0. Frame 4
     * jumps to the target. After frame 5, stepY falls by 3 per frame.
     */
    private void tickMove()
    {
        if (this.elapsed < 2) {
            this.stepY = -3 + this.elapsed * 3;
        }

        // On frame 4 the caster is moved to the target only when it is alive and is
        // Effects2.player. The shown position itself always snaps to targetX/targetY.
        if (this.elapsed == 4) {
            if (!this.isTargetGone(1) && this.gameState == Effects2.player) {
                int startX = this.posX;
                int destX = this.targetX;
                int startY = this.posY;
                // The landing y sits half the body sprite's height below targetY.
                int destY = this.targetY + this.bodySheet.height / 2;
                Actor2 owner = this;
                if (this.gameState == Effects2.player) {
                    if (Actor.distance(startX, startY, startX, startY) <= 30) {
                        owner.gameState.x = destX;
                        owner.gameState.y = destY;
                    }

                    int longest;
                    if ((longest = MathUtil.abs(startX - destX)) < MathUtil.abs(startY - destY)) {
                        longest = MathUtil.abs(startY - destY);
                    }

                    int steps;
                    // Each reported hop is at most about 20 pixels along the longer axis, with at
                    // least one hop. For example, dx 50 and dy 10 give longest 50 and 2 steps of
                    // 25.
                    if ((steps = longest / 20) == 0) {
                        steps = 1;
                    }

                    int stepX = (destX - startX) / steps;
                    int stepYDelta = (destX - startX) / steps;

                    // report the move in steps of at most 20 pixels
                    for(int count = 0; count < steps; ++count) {
                        owner.gameState.x += stepX;
                        owner.gameState.y += stepYDelta;
                        // Coordinates are cast to short, so values outside the 16-bit range wrap.
                        Effects.getInstance().sendPosition((short)owner.gameState.x, (short)owner.gameState.y);
                    }

                    // Integer division leaves a remainder, so the exact destination is set and
                    // reported once more after the hops.
                    owner.gameState.x = destX;
                    owner.gameState.y = destY;
                    Effects.getInstance().sendPosition((short)owner.gameState.x, (short)owner.gameState.y);
                } else {
                    owner.gameState.x = destX;
                    owner.gameState.y = destY;
                }
            }

            this.stepY = 0;
            this.posX = this.targetX;
            this.posY = this.targetY;
        }

        if (this.elapsed > 5) {
            this.stepY = 3 - (this.elapsed - 5) * 3;
        }

        // Releasing held and resetting the companion state undoes what setupSeek set. Both are
        // skipped if the caster is gone.
        if (this.elapsed >= this.duration) {
            if (!this.isTargetGone(1)) {
                this.gameState.held = false;
                if (this.gameState.companion != null) {
                    this.gameState.companion.setState((byte)0);
                }
            }

            if (!this.isTargetGone(2)) {
                Effects2.spawn((short)9, 0, this.target.x, this.target.y + 25, this.facing, this.scene);
            }

            Effects2.spawn((short)86, 0, this.posX + (this.facing == 0 ? -10 : 10), this.posY - 25, this.facing, this.scene);
            this.dispose();
        }

    }

}
