/*
 * Runs one monster on the map. The constructor sets frame sizes for the platform and records the
 * start point as the current, safe and spawn position. setStance picks a frame count and frame
 * table for a stance code. Each tick, update moves the monster, runs timers and AI, and plays
 * queued effects one at a time. When neither the monster nor its safe and spawn areas are blocked,
 * update snaps it back to spawn. paint draws the body, shadow or death effect, then a label, chat
 * bubbles and mark icons; act and onKey handle player interaction.
 */
package game5;

import game5.com.silvershield.haitacVN.EntityList;
import game5.com.silvershield.haitacVN.ImageUtil;
import game5.com.silvershield.haitacVN.Painter;
import game5.com.silvershield.haitacVN.TextUtil;

public final class Monster extends Actor {
    // 特效偏移坐标 [dx, dy]
    private int[][] effectOffsets = { { -19, -40 }, { -12, -67 }, { 9, -52 }, { 30, -60 } };

    public Monster(short spriteType, byte monsterType, String name, int startX, int startY) {
        // 创建战船特效列表
        new EntityList("Other_Player.vecEffShip");
        this.frameHeight = 52;

        // Platform 4 gets a 4x3 size with 100-wide frames, other platforms 7x7 with 26-wide
        // frames; the 52 frame height is shared by both.
        if (Config.platform == 4) {
            this.setSize(4, 3);
            this.frameWidth = 100;
        } else {
            this.setSize(7, 7);
            this.frameWidth = 26;
        }
        this.kind = monsterType;
        this.playerName = name;
        this.id = spriteType;
        this.x = startX;
        this.y = startY;
        // Current, safe and spawn positions start equal; update later compares and resets them
        // against each other.
        this.safeX = startX;
        this.safeY = startY;
        this.spawnX = startX;
        this.spawnY = startY;
        this.moveTimer = 0;
        // The starting frame is a random index below frameSequence.length, so it is always a valid
        // index into that sequence.
        this.frame = MathUtil.randomInt(frameSequence.length);
        this.state = 0;
        this.labelType = 5;
        initialize();
    }

    public final void setStance(byte stance) {
        // Zeroing frameWidth makes paint recompute both frame sizes from the loaded image on its
        // next draw: height divided by frameCount gives frameHeight. For example, stance 2 sets 8
        // frames, so a 416-pixel image gives frames 52 high.
        this.frameWidth = 0;
        this.moveStep = stance;

        // Codes with no case, such as 3, fall to the default 5-frame set.
        switch (this.moveStep) {
            case 0:
                this.frameCount = 5;
                this.actionFrames = ActionFrames.idle;
                break;
            case 1:
                this.frameCount = 7;
                this.actionFrames = ActionFrames.walk;
                break;
            case 2:
                this.frameCount = 8;
                this.actionFrames = ActionFrames.attack;
                break;
            case 4:
                this.frameCount = 7;
                this.actionFrames = ActionFrames.hurt;
                break;
            case 13:
                this.frameCount = 9;
                this.actionFrames = FrameSet.castFrames;
                break;
            case 19:
                this.frameCount = 2;
                this.actionFrames = ActionFrames.die;

                // Restarting showEffectIndex at 0 lets the stance-19 branch of paint draw its
                // effect, because that branch draws only when the index is 0 or more.
                this.showEffectIndex = 0;
                break;
            default:
                this.frameCount = 5;
                this.actionFrames = ActionFrames.defaultFrames;
                break;
        }
    }

    public final void paint(Painter g) {
        if (!this.loaded) {
            return;
        }

        // Label choice: a chat entry with this name selects 4, and a blocked id then overrides it
        // with 6. A blocked monster therefore shows 6 even while chatting.
        byte labelToShow = this.labelType;

        // Check if this monster is being chatted with
        if (GameData.chatEntries.size() > 0) {
            for (int i = 0; i < GameData.chatEntries.size(); i++) {
                ChatEntry chat = (ChatEntry) GameData.chatEntries.get(i);
                // Names must match exactly for compareTo to return 0; the scan stops at the first
                // match.
                if (chat.name.compareTo(this.playerName) == 0) {
                    labelToShow = 4;
                    break;
                }
            }
        }
        if (GameData.blockedIds.length > 0) { // 如果屏蔽列表中有人
            for (int i = 0; i < GameData.blockedIds.length; i++) {
                if (this.id == GameData.blockedIds[i]) {
                    labelToShow = 6;
                }
            }
        }

        // Dead monsters in state 4 draw either a shadow with the body shadow or one cell of the
        // shared shadow sheet. Dead monsters in other states draw the body through drawBody.
        if (isDead()) {
            if (this.state == 4) {
                if (!this.showEffect) {
                    g.drawImage(Sprite.shadowId, this.anchorX + 1, this.anchorY, 0x1 | 0x2);
                    this.drawShadow(g, this.anchorX, this.anchorY - this.footOffset);
                } else {
                    if (Config.platform != 4) {
                        this.drawNameBar(g, this.x);
                    }
                    // The source row comes from frame / 5 modulo the sheet's frame count, times
                    // the sheet width. For example, frame 12 with 3 sheet frames gives row 2, so
                    // source y is 2 * width. The drawn width grows by bobTimer / 10.
                    g.drawImage(GameObject.shadowSheet.image, 0,
                            (this.frame / 5 % GameObject.shadowSheet.frames) * GameObject.shadowSheet.width,
                            GameObject.shadowSheet.height, GameObject.shadowSheet.width - 2 + this.bobTimer / 10, 0,
                            this.x - 4, this.y - this.heightOffset, 0x20 | 0x4);
                }
            } else {
                this.drawBody(g, 0);
            }
        } else {
            // 怪物死亡
            if (this.moveStep == 19) // 怪物死亡
            {
                // 死亡时绘制特效
                if (this.state == 4) {
                    if (this.showEffectIndex >= 0) {
                        this.drawEffect(g, this.x, 0, this.showEffectIndex);
                    }
                    FrameImage frm = ResourceCache.load(this.monIdleCompanion, ResourceCache.imageType, (short) 1000);

                    if (frm != null && frm.image != null) {
                        g.drawImage(frm.image, 0,
                                this.actionFrames[this.state][this.frame] * this.frameHeight, this.frameWidth,
                                this.frameHeight, this.motionDirection == 2 ? 2 : 0, this.x,
                                this.y - this.heightOffset,
                                0x20 | 0x1);
                    }
                }
                this.heightOffset = 0;
            }

            // Draw the body, or the linked sprite's layers when it carries this id
            if (this.state != 4) {
                if (this.actionFrames != null) {
                    FrameImage body = ResourceCache.load(this.monIdleCompanion, ResourceCache.imageType, (short) 1000);
                    // With a linked sprite in state 1, on platform 4 or while moving, row 0 is
                    // used instead. The row is then clamped to 0 if it is past the table. The
                    // frame wraps to 0 if it is past that row's length, so the frame lookup below
                    // stays in range.
                    int stateIndex = this.state;
                    if ((Config.platform == 4 || this.moving != 0) && this.linkedSprite != null && this.state == 1) {
                        stateIndex = 0;
                    }
                    if (stateIndex > this.actionFrames.length - 1) {
                        stateIndex = 0;
                    }
                    if (this.frame > this.actionFrames[stateIndex].length - 1) {
                        this.frame = 0;
                    }
                    // A monIdleCompanion of 999 skips the ground shadow.
                    if (this.monIdleCompanion != 999) {
                        g.drawImage(GameObject.groundShadow, this.x, this.y - 3, 0x1 | 0x2);
                    }
                    if (body != null && body.image != null) {
                        if (this.frameWidth <= 0 || this.frameHeight <= 0) {
                            this.frameHeight = ImageUtil.getHeight(body.image.nativeImage) / this.frameCount;
                            this.frameWidth = ImageUtil.getWidth(body.image.nativeImage);
                        }
                        int drawY = this.y - this.heightOffset;
                        // Because && binds tighter than ||, the monster's own frame is drawn in
                        // three cases: off platform 4 while standing still, with no linked sprite,
                        // or when the linked sprite has a different id. Otherwise the linked
                        // sprite's four layers are drawn from bottom to overlay.
                        if (Config.platform != 4 && this.moving == 0 || this.linkedSprite == null
                                || this.linkedSprite.id != this.id) {
                            g.drawImage(body.image, 0,
                                    this.actionFrames[stateIndex][this.frame] * this.frameHeight, this.frameWidth,
                                    this.frameHeight, this.drawTransform, this.x, drawY, 0x20 | 0x1);
                        } else {
                            this.linkedSprite.drawBottom(g);
                            this.linkedSprite.drawMiddle(g);
                            this.linkedSprite.drawTop(g);
                            this.linkedSprite.drawOverlay(g);
                        }
                    }
                }
            }
        }

        // Draw the label selected above
        drawLabel(g, labelToShow, 0);

        if (this.bubbles.count > 0) {
            // Bubbles are placed 30 pixels above the top of the frame.
            this.bubbles.paint(g, TextUtil.font, this.x + 1, this.y - this.frameHeight - 30, 2);
        }
        if (Icons.marks != null) {
            if (this.markType > 0) {
                new StringBuffer("type paint=").append(this.markType).toString();
            }
            // markType 3 matches both tests, so it draws the left icon (source y 0) and the right
            // icon (source y 20).
            if (this.markType == 1 || this.markType == 3) {
                g.drawImage(Icons.marks, 0, 0, 20, 20, 0, this.x - 20, this.y - 50, 0x1 | 0x2);
            }
            if (this.markType == 2 || this.markType == 3) {
                g.drawImage(Icons.marks, 0, 20, 20, 20, 0, this.x + 20, this.y - 50, 0x1 | 0x2);
            }
            // Type 4 draws the icon at source y 40 at each of the four effectOffsets, then
            // returns.
            if (this.markType == 4) {
                for (int i = 0; i < 4; i++) {
                    g.drawImage(Icons.marks, 0, 40, 20, 20, 0, this.x + this.effectOffsets[i][0],
                            this.y + this.effectOffsets[i][1], 0x1 | 0x2);
                }
                return;
            }
        }
    }

    public final void update() {
        // In state 4 only the dead update runs; the monster then goes straight to the base update.
        if (this.state == 4) {
            if (this.isDead()) {
                this.updateDead();
            }
        } else {
            // While moving, the path is followed, and it is cleared afterwards unless the state
            // became 5.
            if (this.moving != 0) {
                this.followPath();
                if (this.state != 5) {
                    this.resetPath();
                }
            }

            this.updateTimers();

            if (Config.platform == 3) {
                this.updateSpecial();
            }

            // An unloaded monster asks the server for its data only on every 20th frame, and only
            // when the whole seconds since the last request exceed 10. With millisecond times,
            // 10999 ms gives 10 and sends nothing; 11000 ms gives 11 and sends a request.
            if (this.loaded == false && GameState2.frame % 20 == 0
                    && (GameState2.time - this.lastSyncTime) / 1000L > 10L) {
                this.lastSyncTime = GameState2.time;
                NetClient.getInstance().requestInfo(this.id);
            }

            if (this.isDead()) {
                this.updateDead();
            } else {
                this.setMoving(false);

                this.updateIdle();

                // AI is skipped while the state is 2.
                if (this.state != 2) {
                    this.updateAi();
                }
            }

            // At most one effect is taken from the queue per update, and only when none is active.
            // Both start hooks run before the effect is removed from the queue.
            if (this.currentEffect == null && this.effectQueue.size() > 0) {
                this.currentEffect = (Effect) this.effectQueue.get(0);

                this.onEffectStart();

                this.onEffectQueued();

                this.effectQueue.remove(0);
            }

            if (this.currentEffect != null) // 如果当前技能存在
            {
                if (this.currentEffect.done) {
                    this.currentEffect = null;
                } // 如果当前技能效果已结束，销毁效果
                else if (MathUtil.abs(this.x - this.safeX) < this.arriveRange
                        && MathUtil.abs(this.y - this.safeY) < this.arriveRange) { // 如果当前位置没有偏移
                    this.onEffectTick();

                    this.currentEffect.tick();
                }
            }

            // When the monster is not occupied and both the safe and spawn areas are clear, it
            // snaps to spawn and clears its path offset. Its state goes back to 0 unless it is 4,
            // and it returns before the base update and bubble update run.
            if (!isOccupied(this)
                    && !isBlocked(this.safeX, this.safeY, this.frameWidth, this.frameHeight)
                    && !isBlocked(this.spawnX, this.spawnY, this.frameWidth, this.frameHeight)) {
                this.safeX = this.spawnX;
                this.safeY = this.spawnY;
                this.x = this.safeX;
                this.y = this.safeY;
                this.pathX = 0;
                this.pathY = 0;

                if (this.state != 4) {
                    this.state = 0;
                }
                return;
            } else if (this.moving == 0 && this.state != 2) {

                this.stopMoving();
                this.moveTo(GameState2.map.getAt(this.x + this.pathX, this.y + this.pathY));
            }
        }

        super.update();

        if (this.bubbles.count > 0) {
            this.bubbles.update();
        }

    }

    public final void act() {
        // Kind 2 uses the special action. For other kinds, monType 0 acts normally, monTypes 1 and
        // 2 show their messages, and any other monType does nothing.
        switch (this.kind) {
            case 2:
                this.actSpecial();
                break;
            default:
                if (this.monType == 0) {
                    this.actNormal();
                } else if (this.monType == 1) {
                    this.showMessage(Strings.monsterType1Message, true);
                } else if (this.monType == 2) {
                    this.showMessage(Strings.monsterType2Message, true);
                }
                break;
        }
    }

    public final void onBack() {

        // Input is always unlocked here; player control is released only when this monster holds
        // it.
        if (Effects.player.isControlled(this)) {

            GameState2.inputLocked = false;
            Effects.player.release();
        } else {
            GameState2.inputLocked = false;
        }
    }

    public final void onKey(int key) {

        // While the player is controlled by this monster and the map is not busy, keys go to the
        // player; otherwise key 2 triggers act.
        if (Effects.player.isControlled(this) == true &&
                GameState2.map.isBusy() == false) {
            Effects.player.pressKey(key);
        } else if (key == 2) {
            this.act();
        }
    }
}
