/*
 * Draws and updates another player's character from shared game state. The constructor fixes the
 * frame size for the device profile, places the character at its start point and calls initState;
 * setAction then picks the frame table and count for each action. update moves the character
 * toward targetX/targetY, runs queued effects in order and jumps straight to the target when the
 * character and both points are off screen. paint draws the ghost, corpse, disguise or plain
 * sheet, then status, effects and the marker icons chosen by paintMode, using a layer taken from
 * the chat and party lists.
 */
package app.battle;

import app.battle.com.silvershield.haitacVN.Canvas;
import app.battle.com.silvershield.haitacVN.Fonts;
import app.battle.com.silvershield.haitacVN.ImageUtil;
import app.battle.com.silvershield.haitacVN.ObjectList;

/**
 * Other (remote) player character.
 */
public final class PlayerSprite extends Actor {

    // positions of the icons drawn in paint mode 4, relative to the character
    private int[][] effectOffsets = {{-19, -40}, {-12, -67}, {9, -52}, {30, -60}};

    public PlayerSprite( short id, byte gender, String name, int x, int y) {
        super();
        new ObjectList("Other_Player.vecEffShip");
        this.frameHeight = 52;
        // Profile 4 uses a 4x3 size and 100-pixel-wide frames; every other profile uses 7x7 and
        // 26.
        if (Device.profile == 4) {
            setSize(4, 3);
            this.frameWidth = 100;
        } else {
            setSize(7, 7);
            this.frameWidth = 26;
        }

        this.type = gender;
        this.name = name;
        this.spriteId = id;

        this.x = x;
        this.y = y;

        // Spawn and target start at the given position, so the character does not move until a new
        // target is set.
        this.spawnX = x;
        this.spawnY = y;

        this.targetX = x;
        this.targetY = y;

        this.idleTicks = 0;
        // The start frame comes from MathUtil.random over animationTable.length, so each instance
        // can begin at a different point in the animation.
        this.frameIndex = MathUtil.random(animationTable.length);
        this.state = 0;
        this.layer = 5;

        initState();
    }

    @Override
    public final void setAction(byte state) {
        // Clearing the width makes paint take the frame size from the sprite sheet on its next
        // draw, using the frameCount chosen here.
        this.frameWidth = 0;
        this.action = state;
        switch (this.action) {
            case 0:
                this.frameCount = 5;
                this.frames = ActionFrames.idle;
                return;
            case 1:
                this.frameCount = 7;
                this.frames = ActionFrames.move;
                return;
            case 4:
                this.frameCount = 7;
                this.frames = ActionFrames.skill;
                return;
            case 2:
                this.frameCount = 8;
                this.frames = ActionFrames.attack;
                return;
            case 13:
                this.frameCount = 9;
                this.frames = FrameSet.hurt;
                return;
            case 19:
                this.frameCount = 2;
                this.frames = ActionFrames.death;
                this.effectFrame = 0;
                return;
            default:
                this.frameCount = 5;
                this.frames = ActionFrames.basic;
                return;
        }
    }

    @Override
    public final void paint(Canvas g) {
        // The whole drawing pass, including status and markers, runs only while disabled is true.
        if (disabled) {
            byte prevLayer = this.layer;
            // players listed in the chat list are drawn on layer 4
            if (GameData.chats.size() > 0) {
                for (int i = 0; i < GameData.chats.size(); i++) {
                    ChatEntry chatEntry = (ChatEntry) GameData.chats.get(i);
                    if (chatEntry.senderName.compareTo(name) == 0) {
                        prevLayer = 4;
                        break;
                    }
                }
            }
            // party members are drawn on layer 6
            if (GameData.partyIds.length > 0) {
                // The party check runs after the chat check, so a sender who is also in the party
                // ends up on layer 6. The chosen layer only reaches paintStatus.
                for (int i = 0; i < GameData.partyIds.length; i++) {
                    if (this.spriteId == GameData.partyIds[i]) {
                        prevLayer = 6;
                    }
                }
            }
            if (isStopped()) {
                if (this.state == 4) {
                    if (ghostMode) {
                        if (Device.profile != 4) {
                            paintGhostTrail(g, this.x);
                        }
                        // The ghost row is frameIndex / 5 modulo the ghost frame count, so each
                        // ghost frame lasts five ticks. For example, frameIndex 12 with 2 frames
                        // gives 12 / 5 = 2 and 2 % 2 = 0. The drawn height grows by extraHeight /
                        // 10.
                        g.drawRegion(GameObject.ghostEffect.image, 0,
                                GameObject.ghostEffect.frameHeight * (frameIndex / 5 % GameObject.ghostEffect.frameCount),
                                GameObject.ghostEffect.width, GameObject.ghostEffect.frameHeight - 2 + (extraHeight / 10),
                                0, x - 4, y - elevation, 36);
                    } else {
                        g.drawImage(Sprite.deadImage, deadX + 1, deadY, 3);
                        paintDead(g, deadX, deadY - deadLift);
                    }
                } else {
                    paintStopped(g, 0);
                }
            } else {
                // The death action draws the effect frame and body only in state 4, then clears
                // elevation so later draws sit on the ground.
                if(action == 19){
                    if (this.state == 4){
                        if (effectFrame >= 0){
                            paintEffect(g, x, 0, effectFrame);
                        }
                        FrameImage playIcon = ResourceCache.get(resourceId, ResourceCache.sprites, (short) 1000);
                        if (playIcon != null && playIcon.sheet != null) {
                            g.drawRegion(playIcon.sheet, 0, frames[this.state][frameIndex] * frameHeight, frameWidth, frameHeight, direction == 2 ? 2 : 0, x, y - elevation, 33);
                        }
                    }
                    elevation = 0;
                }
                // paint character
                if (this.state != 4) {
                    if (frames != null) {
                        FrameImage bodyImage = ResourceCache.get(resourceId, ResourceCache.sprites, (short) 1000);
                        int row = this.state;
                        // a disguised character in state 1 uses the first animation row
                        if ((Device.profile == 4 || disguiseId != 0) && disguise != null && this.state == 1) {
                            row = 0;
                        }
                        if (row > frames.length - 1) {
                            row = 0;
                        }
                        if (frameIndex > frames[row].length - 1) {
                            frameIndex = 0;
                        }
                        if (resourceId != 999) {
                            g.drawImage(GameObject.shadowImage, x, y - 3, 3);
                        }
                        if (bodyImage != null && bodyImage.sheet != null) {
                            // frame size is taken from the sheet when not set yet
                            if (frameWidth <= 0 || frameHeight <= 0) {
                                // For example, a 360-pixel-tall sheet with frameCount 9 (action
                                // 13) gives frames 40 pixels high. The width is the full sheet
                                // width.
                                frameHeight = ImageUtil.getHeight(bodyImage.sheet.image) / frameCount;
                                frameWidth = ImageUtil.getWidth(bodyImage.sheet.image);
                            }
                            int drawY = y - elevation;
                            // The && binds first. The plain sheet is drawn when profile is not 4
                            // and no disguiseId is set, or when the disguise is missing or belongs
                            // to another sprite. Otherwise the disguise layers are drawn back to
                            // front.
                            if (Device.profile != 4 && disguiseId == 0 || disguise == null || disguise.spriteId != spriteId) {
                                g.drawRegion(bodyImage.sheet, 0, frames[row][frameIndex] * frameHeight, frameWidth, frameHeight, flip, x, drawY, 33);
                            } else {
                                disguise.paintBack(g);
                                disguise.paintBody(g);
                                disguise.paintHead(g);
                                disguise.paintFront(g);
                            }
                        }
                    }
                }
            }
            paintStatus(g, prevLayer, 0);
            // Effect text is placed 30 pixels above the top of the frame.
            if (this.effects.count > 0) {
                this.effects.paint(g, Fonts.small,
                        this.x + 1,
                        this.y - this.frameHeight - 30,
                        2);
            }
            if (Images.markers != null) {
                if (this.paintMode > 0) {
                    new StringBuffer().append("type paint=").append(this.paintMode).toString();
                }
                // Marker icons are 20x20 rows in one sheet: row 0 on the left, row 20 on the
                // right, mode 3 draws both, and mode 4 draws row 40 at the four effectOffsets.
                if (this.paintMode == 1 || this.paintMode == 3) {
                    g.drawRegion(Images.markers, 0, 0, 20, 20, 0, this.x - 20, this.y - 50, 3);
                }

                if (this.paintMode == 2 || this.paintMode == 3) {
                    g.drawRegion(Images.markers, 0, 20, 20, 20, 0, this.x + 20, this.y - 50, 3);
                }

                if (this.paintMode == 4) {
                    for (int i = 0; i < 4; i++) {
                        g.drawRegion(Images.markers, 0, 40, 20, 20, 0,
                                this.x + this.effectOffsets[i][0],
                                this.y + this.effectOffsets[i][1], 3);
                    }
                }
            }
        }
    }

    @Override
    public final void update() {
        // In state 4 only the stopped update runs. Movement, effects and the off-screen jump are
        // skipped, but super.update still runs.
        if (this.state == 4) {
            if (isStopped()) {
                this.updateStopped();
            }
        } else {
            if (this.disguiseId != 0) {
                this.updateDisguise();
                // The disguise is resynced after its own update unless the state is 5.
                if (this.state != 5) {
                    this.syncDisguise();
                }
            }
            this.updateTimers();
            if (Device.profile == 3) {
                this.updateExtras();
            }
            // while disabled, request this player from the server at most every 10 seconds
            if (!disabled) {
                // The check runs on every 20th frame, and the elapsed time is truncated to whole
                // seconds. So 10999 ms counts as 10 and does not send, while 11000 ms counts as 11
                // and sends.
                if (GameState2.frameCounter % 20 == 0 && (GameState2.currentTime - this.lastSaveTime) / 1000 > 10) {
                    this.lastSaveTime = GameState2.currentTime;
                    NetClient.getInstance().requestPlayer(this.spriteId);
                }
            }

            if (isStopped()) {
                this.updateStopped();
            } else {
                this.animate(false);
                this.updateMovement();
                if (this.state != 2) {
                    this.updateFacing();
                }
            }
            // take the next queued effect when none is active
            if (this.target == null && this.pendingEffects.size() > 0) {
                this.target = (Effect) this.pendingEffects.get(0);
                this.prepareEffect();
                this.faceTarget();
                this.pendingEffects.remove(0);
            }
            if (this.target != null) {
                if (this.target.done) {
                    this.target = null;
                } else if (MathUtil.abs(this.x - this.spawnX) < this.arriveRange
                        && MathUtil.abs(this.y - this.spawnY) < this.arriveRange) {
                    this.stopMoving();
                    this.target.start();
                }
            }
            // out of view: jump straight to the latest position
            if (!Sprite.isVisible(this)
                    && !Sprite.isInView(this.spawnX, this.spawnY, this.frameWidth, this.frameHeight)
                    && !Sprite.isInView(this.targetX, this.targetY, this.frameWidth, this.frameHeight)) {
                // The snap copies the target into both the spawn and the current position and
                // zeroes the step, so no leftover motion follows. The early return also skips
                // super.update and the effect updates for this tick.
                this.spawnX = this.targetX;
                this.spawnY = this.targetY;
                this.x = this.spawnX;
                this.y = this.spawnY;
                this.stepX = 0;
                this.stepY = 0;
                if (this.state != 4) {
                    this.state = 0;
                }
                return;
            }
            if (this.disguiseId == 0) {
                if (this.state != 2) {
                    // The cell entered is the one at the position after adding the step. It is
                    // skipped for disguised characters and in state 2.
                    this.moveStep();
                    enterCell(GameState2.map.cellAt(x + stepX, y + stepY));
                }
            }
        }

        super.update();
        if (this.effects.count > 0) {
            this.effects.update();
        }
    }

    @Override
    public final void interact() {
        // Type 2 always talks, whatever interactMode is. interactMode values other than 0 to 2 do
        // nothing.
        if (this.type == 2) {
            this.talk();
        } else if (this.interactMode == 0) {
            this.openMenu();
        } else if (this.interactMode == 1) {
            this.showNotice(Strings.interactBlocked, true);
        } else if (this.interactMode == 2) {
            this.showNotice(Strings.interactRefused, true);
        }
    }

    @Override
    public final void releaseControl() {
        // Input is unlocked in both paths. Focus is cleared only when the local player is focused
        // on this character.
        if (Effects.player.isFocused(this)) {
            GameState2.inputLocked = false;
            Effects.player.clearFocus();
            return;
        }
        GameState2.inputLocked = false;
    }

    @Override
    public final void onKey(int keyCode) {
        // While the local player is focused here, keys go to it unless the map is scrolling. Only
        // key 2 interacts otherwise.
        if (Effects.player.isFocused(this) && !GameState2.map.isScrolling()) {
            Effects.player.handleKey(keyCode);
            return;
        }
        switch (keyCode) {
            case 2:
                this.interact();
                return;
            default:
                return;
        }
    }
}
