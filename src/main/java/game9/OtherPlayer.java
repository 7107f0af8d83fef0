/*
 * Represents another player on the map. The constructor sets the frame layout and copies the given
 * point into the current, spawn and home positions. setAction picks a frame table and a frame
 * count, and update handles movement, effects and pathing from those positions. paint draws the
 * busy visuals, the sprite frame or the layers of the player's own ship, and then the icon, chat
 * bubble and markers. Keys go to EffectSpawner.player's targeting first, when it is targeting this
 * player.
 */
package game9;

import game9.com.silvershield.haitacVN.Canvas;
import game9.com.silvershield.haitacVN.EntityList;
import game9.com.silvershield.haitacVN.ImageUtil;
import game9.Res;

public final class OtherPlayer extends Actor {

    /**
     * Four x/y offsets from the player's position; when markerType is 4, paint draws the third
     * marker tile at each of them.
     */
    private int[][] markerOffsets;

    public OtherPlayer(short id_param, byte mode, String name, int x, int y) {
        new EntityList("Other_Player.vecEffShip");

        //Cau hinh mac dinh
        markerOffsets = (new int[][]{
            {
                -19, -40
            }, {
                -12, -67
            }, {
                9, -52
            }, {
                30, -60
            }
        });

        frameHeight = 52;
        // Game mode 4 calls setFrameLayout(4, 3) and uses 100-pixel-wide frames. Other modes use
        // setFrameLayout(7, 7) and 26-pixel frames. The frame height stays 52 in both cases.
        if (Config.gameMode == 4) {
            setFrameLayout(4, 3);
            frameWidth = 100;
        } else {
            setFrameLayout(7, 7);
            frameWidth = 26;
        }
        this.mode = mode;
        this.name = name;
        id = id_param;
        this.x = x;
        this.y = y;
        // Spawn and home both start at the given point. When the player leaves view, update copies
        // home back into spawn and the current position, so home is the fallback position.
        spawnX = x;
        spawnY = y;
        homeX = x;
        homeY = y;
        jumpHeight = 0;
        frameIndex = MathUtil.random(frameSequence.length);
        state = 0;
        iconType = 5;
        initSprite();
    }

    /**
     * Chooses the frame table and the number of frames stacked in the sprite image for each
     * action. Any action not listed falls back to baseFrames with a count of 5. For example,
     * action 1 gives walkFrames with 7 frames.
     */
    public final void setAction(byte action) {
        // A zero width makes the next paint recompute frameWidth from the image width, and
        // frameHeight as the image height divided by frameCount. This lets the new count take
        // effect; a 350-pixel-tall image with frameCount 7 gives 50-pixel frames.
        frameWidth = 0;
        this.action = action;
        switch (action) {
            case 0:
                frameCount = 5;
                frames = FrameSet.standFrames;
                return;

            case 13:
                frameCount = 9;
                frames = SpecialFrameSet.longFrames;
                return;

            case 1:
                frameCount = 7;
                frames = FrameSet.walkFrames;
                return;

            case 19:
                frameCount = 2;
                frames = FrameSet.skillFrames;
                // Action 19 restarts effectTimer at 0. paint draws the hit effect only while
                // effectTimer is zero or more.
                effectTimer = 0;
                return;

            case 2:
                frameCount = 8;
                frames = FrameSet.attackFrames;
                return;

            case 4:
                frameCount = 7;
                frames = FrameSet.hurtFrames;
                return;

            default:
                frameCount = 5;
                frames = FrameSet.baseFrames;
                return;
        }
    }

    /**
     * Picks the icon first. It starts from iconType, becomes 4 when this name is a sender in
     * World.chatList, and becomes 6 when the id is in World.playerIds. Then it draws the body for
     * the current branch and ends with the icon, bubble and markers.
     */
    public final void paint(Canvas g) {
        int iconType_;
        if (!visible) {
            return;
        }
        //Icon type mac dinh
        iconType_ = iconType;
        //Kiem tra neu co nguoi dung chat
        if (World.chatList.size() > 0) {
            for (int j = 0; j < World.chatList.size(); j++) {
                ChatEntry friend = (ChatEntry) World.chatList.elementAt(j);
                // A compareTo result of 0 means an exact, case-sensitive match on the name.
                if (friend.sender.compareTo(name) == 0) {
                    //Gan iconType = 4 khi dang chat
                    iconType_ = 4;
                    break;
                }
            }
        }
        //Kiem tra id co trong danh sach World.playerIds
        if (World.playerIds.length > 0) {
            // This runs after the chat check, so a listed id replaces icon 4 with 6.
            for (int k = 0; k < World.playerIds.length; k++) {
                if (id == World.playerIds[k]) {
                    iconType_ = 6;
                }
            }
        }
        // While busy, state 4 draws either the state icon and chat bubble, or in battle the effect
        // sheet. Every other busy state draws only the labels.
        if (isBusy()) {
            if (state == 4) {
                if (!inBattle) {
                    g.drawImage(Sprite.stateIcon, anchorX + 1, anchorY, 3);
                    //Ve noi dung chat
                    drawBubble(g, anchorX, anchorY - labelOffset);
                } else {
                    if (Config.gameMode != 4) {
                        //Ve nhan vat dang di chuyen cac effect
                        drawMoveEffect(g, x);
                    }
                    // The effect-sheet row moves on once every 5 frameIndex steps and wraps at the
                    // sheet's frame count. The drawn height grows by one pixel for every 10 of
                    // effectProgress. For example, frameIndex 12 with 4 sheet frames gives 12/5 =
                    // 2, and 2 % 4 = 2, so row 2.
                    g.drawRegion(GameObject.effectSheet.image, 0, frameIndex / 5 % GameObject.effectSheet.frameCount * GameObject.effectSheet.frameHeight, GameObject.effectSheet.frameWidth, GameObject.effectSheet.frameHeight - 2 + effectProgress / 10, 0, x - 4, y - jumpOffset, 36);
                }
            } else {
                drawLabels(g, 0);
            }
        } else {
            if (action == 19) {
                if (state == 4) {
                    if (effectTimer >= 0) {
                        //Ve hieu ung danh
                        drawHitEffect(g, x, 0, effectTimer);
                    }
                    //Hinh sprite
                    FrameImage frame = ResourceCache.get(imageId, ResourceCache.characterType, (short) 1000);
                    if (frame != null && frame.image != null) {
                        // A flip value of 2 is passed on as the transform; any other value draws
                        // untransformed.
                        g.drawRegion(frame.image, 0, frames[state][frameIndex] * frameHeight, frameWidth, frameHeight, flip == 2 ? 2 : 0, x, y - jumpOffset, 33);
                    }
                }
                // jumpOffset is cleared for action 19 whatever the state.
                jumpOffset = 0;
            }
            if (state != 4) {
                if (frames != null) {
                    FrameImage frame = ResourceCache.get(imageId, ResourceCache.characterType, (short) 1000);
                    int row = state;
                    // Row 1 is swapped for row 0 when a ship is attached and either the game mode
                    // is 4 or the player is controlled.
                    if ((Config.gameMode == 4 || controlled != 0) && ship != null && state == 1) {
                        row = 0;
                    }
                    // Row and frameIndex are clamped to the table sizes, so a change to shorter
                    // tables cannot index past their ends. A value out of range restarts at 0.
                    if (row > frames.length - 1) {
                        row = 0;
                    }
                    if (frameIndex > frames[row].length - 1) {
                        frameIndex = 0;
                    }
                    if (imageId != 999) {
                        g.drawImage(GameObject.shadow, x, y - 3, 3);
                    }
                    if (frame.image != null) {
                        //Tinh kich thuoc frame tu anh neu chua co
                        if (frameWidth <= 0 || frameHeight <= 0) {
                            frameHeight = ImageUtil.getHeight(frame.image.source) / frameCount;
                            frameWidth = ImageUtil.getWidth(frame.image.source);
                        }
                        int drawY = y - jumpOffset;
                        //Ve frame cua sprite, hoac ve cac lop cua ship neu ship thuoc sprite nay
                        if (Config.gameMode != 4 && controlled == 0 || ship == null || ship.id != id) {
                            g.drawRegion(frame.image, 0, frames[row][frameIndex] * frameHeight, frameWidth, frameHeight, drawTransform, x, drawY, 33);
                        } else {
                            ship.paintBack(g);
                            ship.paintBody(g);
                            ship.paintFront(g);
                            ship.paintTop(g);
                        }
                    }
                }
            }
        }
        drawIcon(g, iconType_, 0);
        //Kiem tra co chat hay khong
        if (bubble.count > 0) {
            bubble.paint(g, Res.font, x + 1, y - frameHeight - 30, 2);
        }
        if (Images.markers != null) {
            if (markerType > 0) {
                (new StringBuffer("type paint=")).append(markerType).toString();
            }
            // markerType 1 draws the first 20x20 tile to the left of the player, 2 draws the
            // second tile to the right, and 3 draws both. Type 4 draws the third tile at each
            // markerOffsets entry.
            if (markerType == 1 || markerType == 3) {
                g.drawRegion(Images.markers, 0, 0, 20, 20, 0, x - 20, y - 50, 3);
            }
            if (markerType == 2 || markerType == 3) {
                g.drawRegion(Images.markers, 0, 20, 20, 20, 0, x + 20, y - 50, 3);
            }
            if (markerType == 4) {
                for (int l = 0; l < 4; l++) {
                    g.drawRegion(Images.markers, 0, 40, 20, 20, 0, x + markerOffsets[l][0], y + markerOffsets[l][1], 3);
                }
            }
        }
    }

    @Override
    public final void update() {
        if (state == 4) {
            if (isBusy()) {
                updateBusy();
            }
        } else {
            if (controlled != 0) {
                //Cap nhat lenh dieu khien
                updateControl();
                if (state != 5) {
                    //Cap nhat hit
                    updateHit();
                }
            }
            //Cap nhat hieu ung
            updateEffects();
            if (Config.gameMode == 3) {
                updateDetect();
            }
            // Hidden players call requestCharInfo at most once every 10 seconds. The check runs on
            // every 20th tick and fires only when more than 10 whole seconds have passed. For
            // example, 25000 - 14000 ms gives 11 and sends, but 10999 ms gives 10 and does not.
            if (!visible && GameState2.tick % 20 == 0) {
                if ((GameState2.time - lastSyncTime) / 1000L > 10L) {
                    lastSyncTime = GameState2.time;
                    NetClient.getInstance().requestCharInfo(id);
                }
            }
            if (isBusy()) {
                updateBusy();
            } else {
                updatePosition(false);
                //Cap nhat animation cho sprite
                updateAnim();
                if (state != 2) {
                    updateIdle();
                }
            }
            // Effects are taken one at a time from the front of effectList, and only when none is
            // current. The target is selected and the action cleared before the entry is removed.
            if (currentEffect == null && effectList.size() > 0) {
                //Gan hieu ung vao sprite
                currentEffect = (Effect) effectList.elementAt(0);
                onSelectTarget();
                clearAction();
                //Xoa effect vua gan khoi danh sach
                effectList.removeElementAt(0);
            }
            if (currentEffect != null) {
                if (currentEffect.finished) {
                    //Hieu ung da xong
                    currentEffect = null;
                } else if (MathUtil.abs(x - spawnX) < reachDistance && MathUtil.abs(y - spawnY) < reachDistance) {
                    onEffectStart();
                    currentEffect.apply();
                }
            }
            // If the player, its spawn area or its home area is in view, an uncontrolled player
            // not in state 2 stops and gets a new path to x plus moveX and y plus moveY.
            if (Sprite.isInView(this) || Sprite.isAreaInView(spawnX, spawnY, frameWidth, frameHeight) || Sprite.isAreaInView(homeX, homeY, frameWidth, frameHeight)) {
                if (controlled == 0 && state != 2) {
                    stopMoving();
                    //Thiet lap duong di moi
                    setPath(GameState2.map.findPath(x + moveX, y + moveY));
                }
            } else {
                //Ngoai vung nhin thay: dua sprite ve vi tri cu
                spawnX = homeX;
                spawnY = homeY;
                x = spawnX;
                y = spawnY;
                moveX = 0;
                moveY = 0;
                if (state != 4) {
                    state = 0;
                }
                return;
            }
        }
        super.update();
        if (bubble.count > 0) {
            //Cap nhat tin nhan chat
            bubble.update();
        }
    }

    /**
     * Mode 2 opens the menu. Otherwise menuType chooses the result: 0 shows the menu, 1 and 2 show
     * their notices, and any other value does nothing.
     */
    public final void onConfirm() {
        if (mode == 2) {
            openMenu();
            return;
        }
        if (menuType == 0) {
            showMenu();
            return;
        }
        if (menuType == 1) {
            showNotice(Strings.targetBusy, true);
        } else if (menuType == 2) {
            showNotice(Strings.targetUnavailable, true);
        }
    }

    /**
     * Input is unlocked in both branches, but the target is cancelled only when
     * EffectSpawner.player is targeting this player.
     */
    public final void onBack() {
        if (EffectSpawner.player.isTargeting(this)) {
            GameState2.inputLocked = false;
            EffectSpawner.player.cancelTarget();
        } else {
            GameState2.inputLocked = false;
        }
    }

    /**
     * While EffectSpawner.player targets this player and the map is not scrolling, every key goes
     * to the targeting handler. Otherwise only key code 2 acts, as a confirm.
     */
    public final void onKey(int keyCode) {
        if (EffectSpawner.player.isTargeting(this) && !GameState2.map.isScrolling()) {
            EffectSpawner.player.onTargetKey(keyCode);
            return;
        }
        if (keyCode == 2) {
            onConfirm();
        }
    }
}
