/*
 * Represents a drawable character actor. setAction picks a frame table for an action. paint draws
 * the body, a mount or rider effect, or an owned vehicle, then its layer, speech bubbles and
 * status icons. update advances movement, server resync, an effect queue and a snap back to the
 * spawn point each tick, with state 4 taking a separate branch in both paint and update. setAction
 * zeroes frameWidth so that paint measures the new sprite sheet before drawing.
 */
package game4;

public final class Character extends Actor {

    private int[][] effectOffsets;
    
    /**
     * Frame size depends on Config.mode: mode 4 uses 100-pixel-wide frames and a 4 by 3 size, any
     * other mode 26-pixel frames and 7 by 7, with frameHeight 52 in both.
     */
    public Character(final short id, final byte type, final String name, final int x, final int y) {
        new game4.com.silvershield.haitacVN.ObjectList("Other_Player.vecEffShip");
        // Four (dx, dy) points around the character where paint draws the third status icon when
        // iconMode is 4, e.g. the first lands at x - 19, y - 40.
        this.effectOffsets = new int[][]{{-19, -40}, {-12, -67}, {9, -52}, {30, -60}};
        this.frameHeight = 52;
        if (Config.mode == 4) {
            this.setSize(4, 3);
            this.frameWidth = 100;
        }
        else {
            this.setSize(7, 7);
            this.frameWidth = 26;
        }
        this.type = type;
        this.name = name;
        this.id = id;
        this.x = x;
        this.y = y;
        // update measures effect range from lastX/lastY and moves the character back to
        // spawnX/spawnY, so both start at the given point.
        this.lastX = x;
        this.lastY = y;
        this.spawnX = x;
        this.spawnY = y;
        this.idleCounter = 0;
        this.frame = MathUtil.randomInt(this.idleFrames.length);
        this.state = 0;
        this.layer = 5;
        this.initStats();
    }
    
    /**
     * Stores the action and picks its frame table and frame count. Zeroing frameWidth makes paint
     * recompute the frame size from the sheet, e.g. a 7-frame action on a 364-pixel-tall sheet
     * yields 52-pixel rows.
     */
    public final void setAction(final byte action) {
        this.frameWidth = 0;
        switch (this.action = action) {
            case 19: {
                this.frameCount = 2;
                this.frames = ActionFrames.action19Frames;
                // Action 19 also restarts its effect at frame 0, which paint draws while
                // effectFrame is not negative.
                this.effectFrame = 0;
                break;
            }
            case 1: {
                this.frameCount = 7;
                this.frames = ActionFrames.action1Frames;
                break;
            }
            case 2: {
                this.frameCount = 8;
                this.frames = ActionFrames.action2Frames;
                break;
            }
            case 4: {
                this.frameCount = 7;
                this.frames = ActionFrames.action4Frames;
                break;
            }
            case 0: {
                this.frameCount = 5;
                this.frames = ActionFrames.action0Frames;
                break;
            }
            case 13: {
                this.frameCount = 9;
                this.frames = FrameSet.action13Frames;
                break;
            }
            default: {
                this.frameCount = 5;
                this.frames = ActionFrames.defaultFrames;
                break;
            }
        }
    }
    
    @Override
    public final void paint(final game4.com.silvershield.haitacVN.Canvas canvas) {
        if (!this.visible) {
            return;
        }
        // Layer becomes 4 when the name matches a chat entry and 6 when the id is in markedIds;
        // the id check runs second, so 6 wins when both hold.
        byte layer = this.layer;
        for (int i = 0; i < GameData.chatEntries.size(); ++i) {
            final ChatEntry chatEntry = (ChatEntry)GameData.chatEntries.get(i);
            if (chatEntry.name.compareTo(this.name) == 0) {
                layer = 4;
                break;
            }
        }
        for (int j = 0; j < GameData.markedIds.length; ++j) {
            if (this.id == GameData.markedIds[j]) {
                layer = 6;
            }
        }
        if (this.isMoving()) {
            if (this.state == 4) {
                if (!this.mounted) {
                    canvas.drawImage(mountImage, this.anchorX + 1, this.anchorY, 3);
                    this.drawMount(canvas, this.anchorX, this.anchorY - this.anchorOffset);
                }
                else {
                    if (Config.mode != 4) {
                        this.drawRider(canvas, this.x);
                    }
                    // The effect strip advances one row every five frames, e.g. frame 12 gives row
                    // 12 / 5 = 2 modulo the strip's frame count, and the drawn height grows one
                    // pixel per ten animTick.
                    canvas.drawRegion(GameObject.effectSprite.image, 0, this.frame / 5 % GameObject.effectSprite.frameCount * GameObject.effectSprite.frameHeight, GameObject.effectSprite.frameWidth, GameObject.effectSprite.frameHeight - 2 + this.animTick / 10, 0, this.x - 4, this.y - this.jumpOffset, 36);
                }
            }
            else {
                this.drawBody(canvas, 0);
            }
        }
        else {
            if (this.action == 19) {
                if (this.state == 4) {
                    if (this.effectFrame >= 0) {
                        this.drawEffect(canvas, this.x, 0, this.effectFrame);
                    }
                    final FrameImage frameImage = ResourceCache.load(this.imageId, ResourceCache.bodyCache, (short)1000);
                    if (frameImage != null && frameImage.sprite != null) {
                        canvas.drawRegion(frameImage.sprite, 0, this.frames[this.state][this.frame] * this.frameHeight, this.frameWidth, this.frameHeight, (this.flip == 2) ? 2 : 0, this.x, this.y - this.jumpOffset, 33);
                    }
                }
                // jumpOffset is cleared for action 19 whatever the state, after any state-4
                // drawing has used it.
                this.jumpOffset = 0;
            }
            if (this.state != 4) {
                if (this.frames != null) {
                    final FrameImage body = ResourceCache.load(this.imageId, ResourceCache.bodyCache, (short)1000);
                    // Row and frame fall back to 0 when outside the current table, which can
                    // happen after setAction swaps in a shorter table while state or frame keep
                    // old values.
                    int frameRow = this.state;
                    if ((Config.mode == 4 || this.moving != 0) && this.vehicle != null && this.state == 1) {
                        frameRow = 0;
                    }
                    if (frameRow > this.frames.length - 1) {
                        frameRow = 0;
                    }
                    if (this.frame > this.frames[frameRow].length - 1) {
                        this.frame = 0;
                    }
                    if (this.imageId != 999) {
                        canvas.drawImage(GameObject.markerImage, this.x, this.y - 3, 3);
                    }
                    if (body != null && body.sprite != null) {
                        // Frame size is taken from the sprite sheet when it is not known yet
                        if (this.frameWidth <= 0 || this.frameHeight <= 0) {
                            this.frameHeight = game4.com.silvershield.haitacVN.ImageUtil.getHeight(body.sprite.image) / this.frameCount;
                            this.frameWidth = game4.com.silvershield.haitacVN.ImageUtil.getWidth(body.sprite.image);
                        }
                        final int drawY = this.y - this.jumpOffset;
                        // The body is skipped only when the character is in mode 4 or moving and
                        // has a vehicle whose id equals its own; then the vehicle's four layers
                        // are painted back to top in that order.
                        if (Config.mode != 4 && this.moving == 0 || this.vehicle == null || this.vehicle.id != this.id) {
                            canvas.drawRegion(body.sprite, 0, this.frames[frameRow][this.frame] * this.frameHeight, this.frameWidth, this.frameHeight, this.drawTransform, this.x, drawY, 33);
                        }
                        else {
                            this.vehicle.paintBack(canvas);
                            this.vehicle.paintMiddle(canvas);
                            this.vehicle.paintFront(canvas);
                            this.vehicle.paintTop(canvas);
                        }
                    }
                }
            }
        }
        this.drawLayer(canvas, layer, 0);
        if (this.bubbles.count > 0) {
            this.bubbles.paint(canvas, game4.com.silvershield.haitacVN.TextUtil.font, this.x + 1, this.y - this.frameHeight - 30, 2);
        }
        if (IconSet.statusIcons != null) {
            if (this.iconMode > 0) {
                new StringBuffer("type paint=").append(this.iconMode).toString();
            }
            // iconMode 1 draws the first 20-pixel icon row on the left, 2 the second row on the
            // right, 3 both, and 4 the third row at each effectOffsets point.
            if (this.iconMode == 1 || this.iconMode == 3) {
                canvas.drawRegion(IconSet.statusIcons, 0, 0, 20, 20, 0, this.x - 20, this.y - 50, 3);
            }
            if (this.iconMode == 2 || this.iconMode == 3) {
                canvas.drawRegion(IconSet.statusIcons, 0, 20, 20, 20, 0, this.x + 20, this.y - 50, 3);
            }
            if (this.iconMode == 4) {
                for (int k = 0; k < 4; ++k) {
                    canvas.drawRegion(IconSet.statusIcons, 0, 40, 20, 20, 0, this.x + this.effectOffsets[k][0], this.y + this.effectOffsets[k][1], 3);
                }
            }
        }
    }
    
    @Override
    public final void update() {
        // In state 4 only the timers run, and only while moving, before super.update.
        if (this.state == 4) {
            if (this.isMoving()) {
                this.tickTimers();
            }
        }
        else {
            if (this.moving != 0) {
                this.walk();
                if (this.state != 5) {
                    this.stopWalk();
                }
            }
            this.checkPosition();
            if (Config.mode == 3) {
                this.tickHealth();
            }
            // A hidden character is re-requested at most every 20 ticks and only after more than
            // 10 whole seconds; the division truncates, so 10999 ms gives 10 and waits, while
            // 11000 ms gives 11 and sends.
            if (!this.visible && GameConfig.tick % 20 == 0 && (GameConfig.currentTime - this.lastSyncTime) / 1000L > 10L) {
                this.lastSyncTime = GameConfig.currentTime;
                NetClient.getInstance().requestPlayer(this.id);
            }
            if (this.isMoving()) {
                this.tickTimers();
            }
            else {
                this.setVisible(false);
                this.tickMove();
                if (this.state != 2) {
                    this.tickIdle();
                }
            }
            // Only one effect runs at a time: the queue head becomes current, is started and
            // applied, and only then removed.
            if (this.currentEffect == null && this.effectQueue.size() > 0) {
                this.currentEffect = (Effect)this.effectQueue.get(0);
                this.startEffect();
                this.applyEffect();
                this.effectQueue.remove(0);
            }
            if (this.currentEffect != null) {
                if (this.currentEffect.done) {
                    this.currentEffect = null;
                }
                else if (MathUtil.abs(this.x - this.lastX) < this.range && MathUtil.abs(this.y - this.lastY) < this.range) {
                    this.onEffectHit();
                    this.currentEffect.trigger();
                }
            }
            // When none of the three blocked checks matches, the character returns to spawn with
            // motion cleared and the method returns early, skipping super.update and the bubble
            // update this tick.
            if (!isBlockedAt(this) && !isBlocked(this.lastX, this.lastY, this.frameWidth, this.frameHeight) && !isBlocked(this.spawnX, this.spawnY, this.frameWidth, this.frameHeight)) {
                this.x = (this.lastX = this.spawnX);
                this.y = (this.lastY = this.spawnY);
                this.moveDx = 0;
                this.moveDy = 0;
                if (this.state != 4) {
                    this.state = 0;
                }
                return;
            }
            // An idle character not in state 2 picks a target and reacts to the tile at its next
            // step.
            if (this.moving == 0 && this.state != 2) {
                this.updateTarget();
                this.onTile(GameConfig.map.tileAt(this.x + this.moveDx, this.y + this.moveDy));
            }
        }
        super.update();
        if (this.bubbles.count > 0) {
            this.bubbles.update();
        }
    }
    
    @Override
    public final void performAutoAction() {
        // Type 2 characters attack; others act by interactMode, where modes 0 to 2 are handled and
        // any other mode does nothing.
        if (this.type == 2) {
            this.attackAuto();
            return;
        }
        if (this.interactMode == 0) {
            this.talkAuto();
            return;
        }
        if (this.interactMode == 1) {
            this.showMessage(Strings.autoActionMode1Text, true);
            return;
        }
        if (this.interactMode == 2) {
            this.showMessage(Strings.autoActionMode2Text, true);
        }
    }
    
    @Override
    public final void onBack() {
        // The menu closes in both cases; the player's target is cleared only when it is this
        // character.
        if (EffectPlayer.player.isTarget(this)) {
            GameConfig.menuActive = false;
            EffectPlayer.player.clearTarget();
            return;
        }
        GameConfig.menuActive = false;
    }
    
    @Override
    public final void onKey(final int n) {
        // Keys go to the player's target handling while this character is targeted and the map is
        // not busy; otherwise key 2 runs the auto action.
        if (EffectPlayer.player.isTarget(this) && !GameConfig.map.isBusy()) {
            EffectPlayer.player.handleTargetKey(n);
            return;
        }
        if (n == 2) {
            this.performAutoAction();
        }
    }
}
