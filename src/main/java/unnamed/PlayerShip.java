/*
 * Models a player actor on the map and drives it each frame. The constructor fixes the spawn point
 * and frame size. setAnimState picks a frame table and frame count. update moves the actor, runs
 * its queued effects and may put it back on its start point, and paint draws body, shadow, name
 * icon, speech bubbles and status icons. setAnimState zeroes frameWidth so the next paint
 * re-derives the frame size from the loaded image, which couples those two calls. Input callbacks
 * either pass keys to the local player's targeting or open a trade, a menu or a notice.
 */
package unnamed;

import com.silvershield.haitacVN.GameGraphics;
import com.silvershield.haitacVN.ImageUtil;
import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.TextUtil;

public final class PlayerShip extends GameActor {

    /**
     * Four x/y pairs that paint adds to the position when paintType is 4, one status icon per
     * pair; the loop there reads exactly four entries.
     */
    private int[][] spriteOffsets;

    public PlayerShip(short id, byte kind, java.lang.String name, int x, int y) {
        super();
        new ObjectList("Other_Player.vecEffShip");
        this.spriteOffsets = new int[][]{{-19, -40}, {-12, -67}, {9, -52}, {30, -60}};
        this.frameHeight = 52;
        // Graphics mode 4 uses 100 px wide frames and a different frame grid, while other modes
        // use 26 px; frameHeight is 52 in both.
        if (Config.graphicsMode == 4) {
            setFrameSize(4, 3);
            this.frameWidth = 100;
        } else {
            setFrameSize(7, 7);
            this.frameWidth = 26;
        }
        this.kind = kind;
        this.name = name;
        this.id = id;
        this.x = x;
        this.y = y;
        // lastX/lastY and startX/startY both begin at the spawn point; update checks both spots
        // for collisions and moves the actor back to startX/startY when neither collides.
        this.lastX = x;
        this.lastY = y;
        this.startX = x;
        this.startY = y;
        this.baseOffset = 0;
        // A random starting tick in [0, frameSequence.length) means actors created together
        // usually start on different frames.
        this.animTick = MathUtil.random(this.frameSequence.length);
        this.animRow = 0;
        this.icon = 5;
        // init runs last, so every field set above already holds its value when it runs.
        init();
    }

    public final void setAnimState(byte state) {
        // Zeroing frameWidth makes paint recompute frameWidth and frameHeight from the image on
        // its next call; e.g. an attack image 416 px tall with frameCount 8 gives frameHeight 52.
        this.frameWidth = 0;
        this.animState = state;
        switch (state) {
            case 0:
                this.frameCount = 5;
                this.animFrames = ActionFrames.idleFrames;
                return;
            case 1:
                this.frameCount = 7;
                this.animFrames = ActionFrames.walkFrames;
                return;
            case 2:
                this.frameCount = 8;
                this.animFrames = ActionFrames.attackFrames;
                return;
            case 4:
                this.frameCount = 7;
                this.animFrames = ActionFrames.skillFrames;
                return;
            case 13:
                this.frameCount = 9;
                this.animFrames = FrameSet.specialFrames;
                return;
            case 19:
                this.frameCount = 2;
                this.animFrames = ActionFrames.dieFrames;
                // Resetting hitTimer to 0 lets paint draw the hit effect from its start, since
                // paint draws it in state 19 only while hitTimer >= 0.
                this.hitTimer = 0;
                return;
            // Any state not listed, such as 3, falls back to five default frames.
            default:
                this.frameCount = 5;
                this.animFrames = ActionFrames.defaultFrames;
                return;
        }
    }

    @Override
    public final void paint(GameGraphics canvas) {
        if (!this.visible) {
            return;
        }
        // players found in the chat list or among the highlighted ids get another icon
        byte icon = this.icon;
        if (GameData.chatList.size() > 0) {
            for (int i = 0; i < GameData.chatList.size(); i++) {
                ChatEntry chat;
                if ((chat = (ChatEntry) GameData.chatList.get(i)).name.compareTo(this.name) == 0) {
                    icon = 4;
                    break;
                }
            }
        }
        // This check runs after the chat check and has no break, so a highlighted id overrides a
        // chat match and yields icon 6.
        if (GameData.highlightIds.length > 0) {
            for (int i = 0; i < GameData.highlightIds.length; i++) {
                if (this.id == GameData.highlightIds[i]) {
                    icon = 6;
                }
            }
        }
        if (isDead()) {
            if (this.animRow == 4) {
                if (!this.mounted) {
                    canvas.drawImage(Unit.shadowImage, this.hitX + 1, this.hitY, 3);
                    drawHit(canvas, hitX, hitY - hitOffset);
                } else {
                    if (Config.graphicsMode != 4) {
                        drawShadow(canvas, x);
                    }
                    // The wreck frame advances every five ticks and wraps at the sprite's frame
                    // count, and the drawn height grows one pixel per ten units of sinkDepth; e.g.
                    // animTick 12 with 3 frames picks frame 2, and sinkDepth 30 adds 3 pixels.
                    canvas.drawRegion(QuestBase.wreckSprite.image, 0, (this.animTick / 5 % QuestBase.wreckSprite.frames) * QuestBase.wreckSprite.frameHeight, QuestBase.wreckSprite.width, (QuestBase.wreckSprite.frameHeight - 2) + (this.sinkDepth / 10), 0, this.x - 4, this.y - this.yOffset, 36);
                }
            } else {
                drawAnim(canvas, 0);
            }
        } else {
            if (this.animState == 19) {
                if (this.animRow == 4) {
                    if (this.hitTimer >= 0) {
                        drawHitFx(canvas, this.x, 0, this.hitTimer);
                    }
                    FrameImage frame;
                    if ((frame = ResourceCache.get(this.imageId, ResourceCache.actorImages, (short) 1000)) != null && frame.image != null) {
                        canvas.drawRegion(frame.image, 0, this.animFrames[this.animRow][this.animTick] * this.frameHeight, this.frameWidth, this.frameHeight, this.flipMode == 2 ? 2 : 0, this.x, this.y - this.yOffset, 33);
                    }
                }
                // yOffset is cleared in state 19 whatever animRow is, so the body drawn below sits
                // at y.
                this.yOffset = 0;
            }
            if (this.animRow != 4) {
                GameGraphics canvas1 = canvas;
                Unit unit = this;
                if (this.animFrames != null) {
                    FrameImage frame = ResourceCache.get(unit.imageId, ResourceCache.actorImages, (short) 1000);
                    int row = unit.animRow;
                    // In mode 4 or under control, a partnered actor in row 1 draws row 0 frames
                    // instead.
                    if ((Config.graphicsMode == 4 || unit.control != 0) && unit.partner != null && unit.animRow == 1) {
                        row = 0;
                    }
                    // Row and tick are clamped to the current table so a state change cannot index
                    // past its frames; an oversized tick restarts at 0 and is stored back on the
                    // actor.
                    if (row > unit.animFrames.length - 1) {
                        row = 0;
                    }
                    if (unit.animTick > unit.animFrames[row].length - 1) {
                        unit.animTick = 0;
                    }
                    GameGraphics canvas2 = canvas1;
                    Unit unit2 = unit;
                    if (unit.imageId != 999) {
                        canvas2.drawImage(QuestBase.groundShadow, unit2.x, unit2.y - 3, 3);
                    }
                    if (frame != null && frame.image != null) {
                        // This runs after setAnimState zeroed frameWidth: the image stacks
                        // frameCount frames vertically, so its height is divided and its width is
                        // taken whole.
                        if (unit.frameWidth <= 0 || unit.frameHeight <= 0) {
                            unit.frameHeight = ImageUtil.getHeight(frame.image.nativeImage) / unit.frameCount;
                            unit.frameWidth = ImageUtil.getWidth(frame.image.nativeImage);
                        }
                        int drawY = unit.y - unit.yOffset;
                        // When the partner has this actor's id, the partner's four layers are
                        // drawn in back, body, front, overlay order in place of the actor's own
                        // frame.
                        if (((Config.graphicsMode == 4 || unit.control != 0) && unit.partner != null) && unit.partner.id == unit.id) {
                            unit.partner.paintBack(canvas1);
                            unit.partner.paintBody(canvas1);
                            unit.partner.paintFront(canvas1);
                            unit.partner.paintOverlay(canvas1);
                        } else {
                            canvas1.drawRegion(frame.image, 0, unit.animFrames[row][unit.animTick] * unit.frameHeight, unit.frameWidth, unit.frameHeight, unit.flip, unit.x, drawY, 33);
                        }
                    }
                }
            }
        }
        // paintInfo gets the icon chosen above: 4 for a chat match, 6 for a highlighted id,
        // otherwise this.icon (5 from the constructor).
        paintInfo(canvas, icon, 0);
        GameGraphics canvas1 = canvas;
        PlayerShip self = this;
        if (self.bubbles.count > 0) {
            // Bubbles are placed 30 px above the top of the frame.
            self.bubbles.paint(canvas1, TextUtil.font, self.x + 1, self.y - self.frameHeight - 30, 2);
        }
        if (Images.statusIcons != null) {
            if (self.paintType > 0) {
                new StringBuffer("type paint=").append(self.paintType).toString();
            }
            // paintType 1 and 2 each draw one 20x20 icon, left or right of the actor, from source
            // rows 0 and 20; 3 draws both; 4 draws the row-40 icon once per spriteOffsets pair.
            if (self.paintType == 1 || self.paintType == 3) {
                canvas1.drawRegion(Images.statusIcons, 0, 0, 20, 20, 0, self.x - 20, self.y - 50, 3);
            }
            if (self.paintType == 2 || self.paintType == 3) {
                canvas1.drawRegion(Images.statusIcons, 0, 20, 20, 20, 0, self.x + 20, self.y - 50, 3);
            }
            if (self.paintType == 4) {
                for (int i = 0; i < 4; i++) {
                    canvas1.drawRegion(Images.statusIcons, 0, 40, 20, 20, 0, self.spriteOffsets[i][0] + self.x, self.spriteOffsets[i][1] + self.y, 3);
                }
                return;
            }
        }
    }

    @Override
    public final void update() {
        // In row 4 only the death update runs; control, animation, effects and repositioning are
        // skipped, but super.update and the bubbles still run.
        if (this.animRow == 4) {
            if (isDead()) {
                updateDead();
            }
        } else {
            if (this.control != 0) {
                updateControl();
                if (this.animRow != 5) {
                    updateWalk();
                }
            }
            updateAnim();
            if (Config.graphicsMode == 3) {
                syncState();
            }
            Unit unit = this;
            // while hidden, asks the server for this player's data every ten seconds at most
            if (!unit.visible && GameScreen.tickCount % 20 == 0 && (GameScreen.currentTime - unit.lastPingTime) / 1000 > 10) {
                // The check above needs tickCount divisible by 20 and, with integer division, at
                // least 11000 ms since the last request (10999 ms gives 10); stamping the time
                // first stops the next ticks from sending again.
                unit.lastPingTime = GameScreen.currentTime;
                NetClient.getInstance().requestPlayerInfo(unit.id);
            }
            if (isDead()) {
                updateDead();
            } else {
                updateIdle(false);
                updateStatus();
                if (this.animRow != 2) {
                    updateRest();
                }
            }
            // Effects run one at a time: the head of pendingEffects becomes current only when none
            // is active, and it leaves the queue only after attachEffect and resetEffect.
            if (this.effect == null && this.pendingEffects.size() > 0) {
                this.effect = (Effect) this.pendingEffects.get(0);
                attachEffect();
                resetEffect();
                this.pendingEffects.remove(0);
            }
            if (this.effect != null) {
                if (this.effect.finished) {
                    this.effect = null;
                } else if (MathUtil.abs(this.x - this.lastX) < this.range && MathUtil.abs(this.y - this.lastY) < this.range) {
                    triggerEffect();
                    this.effect.run();
                }
            }
            // When the actor is not blocked and neither its last nor its start spot collides, it
            // is put back on its start point with offsets and row reset (row 4 kept); the early
            // return skips super.update and the bubble update for this tick.
            if (!Unit.isBlocked(this) && !Unit.collides(this.lastX, this.lastY, this.frameWidth, this.frameHeight) && !Unit.collides(this.startX, this.startY, this.frameWidth, this.frameHeight)) {
                this.lastX = this.startX;
                this.lastY = this.startY;
                this.x = this.lastX;
                this.y = this.lastY;
                this.offsetX = 0;
                this.offsetY = 0;
                if (this.animRow != 4) {
                    this.animRow = 0;
                }
                return;
            }
            // Uncontrolled actors outside row 2 drop their path and get a new one from the map on
            // every tick, aimed at the position plus the current offset.
            if (this.control == 0 && this.animRow != 2) {
                clearPath();
                setPath(GameScreen.gameMap.findPath(this.x + this.offsetX, this.y + this.offsetY));
            }
        }
        super.update();
        if (this.bubbles.count > 0) {
            this.bubbles.update();
        }
    }

    @Override
    public final void onInteract() {
        // kind 2 always trades; otherwise menuType 0 opens the menu, 1 and 2 show notices, and any
        // other value does nothing.
        if (this.kind == 2) {
            openTrade();
            return;
        }
        if (this.menuType == 0) {
            openMenu();
            return;
        }
        if (this.menuType == 1) {
            say(Strings.busyNotice, true);
            return;
        }
        if (this.menuType == 2) {
            say(Strings.blockedNotice, true);
        }
    }

    @Override
    public final void onBack() {
        // Both branches hide the menu; only when this actor is targeted is the player's target
        // cleared as well.
        if (EffectSpawner.player.isTargeting(this)) {
            GameScreen.menuVisible = false;
            EffectSpawner.player.clearTarget();
            return;
        }
        GameScreen.menuVisible = false;
    }

    @Override
    public final void onKey(int key) {
        // Keys go to the targeting player only while the map is unlocked; otherwise key 2
        // interacts, even when this actor is targeted on a locked map.
        if (EffectSpawner.player.isTargeting(this) && !GameScreen.gameMap.isLocked()) {
            EffectSpawner.player.handleKey(key);
            return;
        }
        if (key == 2) {
            onInteract();
        }
    }
}
