/*
 * Another player's character on the map. The constructor places it at one point shared by its
 * current, target and server coordinates, and setAction picks the frame table and row count for an
 * action. Each tick, update advances movement, death, ship sailing and queued effects. paint draws
 * the body or ship, then the name, chat bubble and status icons, with party membership and enemy
 * ids choosing the name colour at draw time. Key handlers send input either to the local player's
 * targeting or to attack, whose outcome depends on dir and attackMode.
 */
package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.ImageUtil;
import game7.com.silvershield.haitacVN.ObjectList;
import game7.com.silvershield.haitacVN.TextUtil;

public final class PlayerSprite extends Actor {

    /**
     * Four x/y offsets from the sprite's position, used only when statusIconType is 4 to draw the
     * third icon cell once at each offset.
     */
    private int[][] offsets = {{-19, -40}, {-12, -67}, {9, -52}, {30, -60}};

    public PlayerSprite(short id, byte dir, String name, int x, int y) {
        new ObjectList("Other_Player.vecEffShip");
        frameHeight = 52;
        // Screen mode 4 uses size 4 by 3 with frame width 100; every other mode uses 7 by 7 with
        // frame width 26.
        if (Config.screenMode == 4) {
            setSize(4, 3);
            frameWidth = 100;
        } else {
            setSize(7, 7);
            frameWidth = 26;
        }
        this.dir = dir;
        this.name = name;
        this.id = id;
        this.x = x;
        this.y = y;
        // Target and server coordinates start at the position, so the sprite begins at rest with
        // nothing to move toward.
        targetX = x;
        targetY = y;
        serverX = x;
        serverY = y;
        stepCount = 0;
        // A random start frame within frameSequence keeps sprites created together from animating
        // in step.
        frameIndex = MathUtil.random(frameSequence.length);
        state = 0;
        nameColor = 5;
        init();
    }

    public final void setAction(byte action) {
        // Clearing frameWidth makes paint recompute frame width and height from the sprite sheet
        // on its next draw, dividing the sheet height by the new frameCount.
        frameWidth = 0;
        this.action = action;
        // Unlisted actions fall back to five default frames; for example, action 13 selects nine
        // skill frames.
        switch (action) {
            case 4:
                frameCount = 7;
                frames = ActionFrames.attackFrames;
                return;
            case 19:
                frameCount = 2;
                frames = ActionFrames.deadFrames;
                effectFrame = 0;
                return;
            case 1:
                frameCount = 7;
                frames = ActionFrames.walkFrames;
                return;
            case 2:
                frameCount = 8;
                frames = ActionFrames.runFrames;
                return;
            case 13:
                frameCount = 9;
                frames = FrameSet.skillFrames;
                return;
            case 0:
                frameCount = 5;
                frames = ActionFrames.standFrames;
                return;
            default:
                frameCount = 5;
                frames = ActionFrames.defaultFrames;
                return;
        }
    }

    public final void paint(Canvas g) {
        if (!infoLoaded) {
            return;
        }
        // The name colour starts as nameColor. A party member gets 4 and a matching enemy id gets
        // 6; the enemy check runs second, so 6 wins when both apply.
        byte oldEff = nameColor;
        if (GameData.partyMembers.size() > 0) {
            for (int i = 0; i < GameData.partyMembers.size(); i++) {
                ChatEntry msg = (ChatEntry) GameData.partyMembers.get(i);
                if (msg.name.compareTo(name) == 0) {
                    oldEff = 4;
                    break;
                }
            }
        }
        if (GameData.enemyIds.length > 0) {
            for (int i = 0; i < GameData.enemyIds.length; i++) {
                if (id == GameData.enemyIds[i]) {
                    oldEff = 6;
                }
            }
        }
        // A dead player in state 4 shows either the floating ghost or a tomb, depending on
        // showDeathAnim; in any other state the dying animation is drawn.
        if (isDead()) {
            if (state == 4) {
                if (showDeathAnim) {
                    if (Config.screenMode != 4) {
                        paintDeathMark(g, x);
                    }
                    // The ghost row advances once every five frameIndex steps and wraps at the
                    // ghost frame count; for example, frameIndex 12 with 4 frames gives row 2. The
                    // drawn height is 2 less than a frame plus floatOffset/10.
                    g.drawRegion(GameObject.ghostAnim.image, 0, frameIndex / 5 % GameObject.ghostAnim.frameCount * GameObject.ghostAnim.frameHeight, GameObject.ghostAnim.frameWidth, GameObject.ghostAnim.frameHeight - 2 + floatOffset / 10, 0, x - 4, y - jumpHeight, 36);
                } else {
                    g.drawImage(Sprite.tombImage, tombX + 1, tombY, 3);
                    paintTomb(g, tombX, tombY - tombHeight);
                }
            } else {
                paintDying(g, 0);
            }
        } else {
            // Action 19 in state 4 draws the effect, when effectFrame is non-negative, and the
            // body from row 4 of the frame table; jumpHeight is then reset to 0 for any state.
            if (action == 19) {
                if (state == 4) {
                    if (effectFrame >= 0) {
                        paintEffect(g, x, 0, effectFrame);
                    }
                    FrameImage f = ResourceCache.get(spriteId, ResourceCache.characterType, (short) 1000);
                    if (f != null && f.image != null) {
                        if (frameWidth <= 0 || frameHeight <= 0) {
                            frameHeight = ImageUtil.getHeight(f.image) / frameCount;
                            frameWidth = ImageUtil.getWidth(f.image);
                        }
                        // Facing 2 passes transform 2; any other facing passes transform 0.
                        g.drawRegion(f.image, 0, frames[state][frameIndex] * frameHeight, frameWidth, frameHeight, facing == 2 ? 2 : 0, x, y - jumpHeight, 33);
                    }
                }
                jumpHeight = 0;
            }
            if (state != 4) {
                if (frames != null) {
                    FrameImage f = ResourceCache.get(spriteId, ResourceCache.characterType, (short) 1000);
                    int row = state;
                    // While a ship exists and the screen mode is 4 or shipId is set, state 1 uses
                    // row 0 of the frame table.
                    if ((Config.screenMode == 4 || shipId != 0) && ship != null && state == 1) {
                        row = 0;
                    }
                    // Clamping row and frameIndex keeps a state or action change from indexing
                    // past the current table; for example, a row of 5 frames resets frameIndex 7
                    // to 0.
                    if (row > frames.length - 1) {
                        row = 0;
                    }
                    if (frameIndex > frames[row].length - 1) {
                        frameIndex = 0;
                    }
                    // Sprite id 999 is drawn without a shadow.
                    if (spriteId != 999) {
                        g.drawImage(GameObject.shadowImage, x, y - 3, 3);
                    }
                    if (f.image != null) {
                        if (frameWidth <= 0 || frameHeight <= 0) {
                            frameHeight = ImageUtil.getHeight(f.image) / frameCount;
                            frameWidth = ImageUtil.getWidth(f.image);
                        }
                        // jumpHeight lifts the body above its ground position.
                        int drawY = y - jumpHeight;
                        // the ship is drawn instead of the body when this player is aboard it
                        if (Config.screenMode != 4 && shipId == 0 || ship == null || ship.id != id) {
                            g.drawRegion(f.image, 0, frames[row][frameIndex] * frameHeight, frameWidth, frameHeight, transform, x, drawY, 33);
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

        paintName(g, oldEff, 0);

        // While its timer runs, the chat bubble is placed frameHeight + 30 above y.
        if (chatBubble.time > 0) {
            chatBubble.paint(g, TextUtil.font, x + 1, y - frameHeight - 30, 2);
        }

        if (Images.statusIcons != null) {
            if (statusIconType > 0) {
                new StringBuffer("type paint=").append(statusIconType).toString();
            }
            // Icon type 1 draws the first 20x20 cell to the left, type 2 draws the second cell to
            // the right, and type 3 draws both; type 4 draws the third cell at each of the four
            // offsets.
            if (statusIconType == 1 || statusIconType == 3) {
                g.drawRegion(Images.statusIcons, 0, 0, 20, 20, 0, x - 20, y - 50, 3);
            }
            if (statusIconType == 2 || statusIconType == 3) {
                g.drawRegion(Images.statusIcons, 0, 20, 20, 20, 0, x + 20, y - 50, 3);
            }
            if (statusIconType == 4) {
                for (int i = 0; i < 4; i++) {
                    g.drawRegion(Images.statusIcons, 0, 40, 20, 20, 0, x + offsets[i][0], y + offsets[i][1], 3);
                }
            }
        }
    }

    public final void update() {
        // In state 4 only death handling runs here; movement, effects and the visibility snap are
        // skipped, but the base update still runs.
        if (state == 4) {
            if (isDead()) {
                updateDeath();
            }
        } else {
            // Ship updates run only while shipId is set, and sailing is skipped in state 5.
            if (shipId != 0) {
                updateShip();
                if (state != 5) {
                    updateSail();
                }
            }
            updateMotion();
            if (Config.screenMode == 3) {
                updateCompact();
            }
            // While info is missing, a request goes out on every 20th tick once the time gap
            // divided by 1000 exceeds 10; a gap of 11000 passes but 10999 does not. Storing
            // lastInfoRequest starts a new wait.
            if (!infoLoaded && GameState2.tick % 20 == 0 && (Config.currentTime - lastInfoRequest) / 1000L > 10L) {
                lastInfoRequest = Config.currentTime;
                NetClient.getInstance().requestPlayerInfo(id);
            }

            if (isDead()) {
                updateDeath();
            } else {
                move(false);
                updateFrame();
                // Facing is not updated in state 2.
                if (state != 2) {
                    updateFacing();
                }
            }
            // Effects run one at a time: the head of the queue starts only when no effect is
            // active and is removed once started.
            if (currentEffect == null && effectQueue.size() > 0) {
                currentEffect = (Effect) effectQueue.get(0);
                startEffect();
                prepareEffect();
                effectQueue.remove(0);
            }
            if (currentEffect != null) {
                if (currentEffect.finished) {
                    currentEffect = null;
                } else if (MathUtil.abs(x - targetX) < speed && MathUtil.abs(y - targetY) < speed) {
                    finishEffect();
                    currentEffect.apply();
                }
            }
            // If the sprite is not visible and neither its target nor its server position is on
            // screen, it snaps to the server position, stops and returns, which skips the base
            // update and the chat bubble.
            if (isVisible(this) || isOnScreen(targetX, targetY, frameWidth, frameHeight) || isOnScreen(serverX, serverY, frameWidth, frameHeight)) {
                if (shipId == 0 && state != 2) {
                    updateStep();
                    // The tile is looked up one velocity step ahead of the current position.
                    setTile(GameState2.map.tileAt(x + velocityX, y + velocityY));
                }
            } else {
                targetX = serverX;
                targetY = serverY;
                x = targetX;
                y = targetY;
                velocityX = 0;
                velocityY = 0;
                // State 4 is kept when the sprite snaps; every other state is reset to 0.
                if (state != 4) {
                    state = 0;
                }
                return;
            }
        }
        super.update(); 
        if (chatBubble.time > 0) {
            chatBubble.update();
        }
    }

    public final void attack() {
            // dir 2 attacks as a player. Otherwise attackMode 0 attacks the target, modes 1 and 2
            // show a notice, and any other mode does nothing.
            if (dir == 2) {
                attackPlayer();
            } else if (attackMode == 0) {
                attackTarget();
            } else if (attackMode == 1) {
                showNotice(Strings.cannotAttackText, true);
            } else if (attackMode == 2) {
                showNotice(Strings.attackLockedText, true);
            }
		
    }

    public final void onKey(int key) {
        // When this sprite is the local player's target and the map is not scrolling, the
        // targeting handler receives the key; otherwise only key 2 does anything, and it attacks.
        if (Effects2.player.isTarget(this) && !GameState2.map.isScrolling()) {
            Effects2.player.handleTargetKey(key);
        } else if (key == 2) {
            attack();
        }
    }

    public final void onBack() {
        // Back always hides the menu, and it also clears the target when this sprite is the
        // target.
        if (Effects2.player.isTarget(this)) {
            GameState2.menuShown = false;
            Effects2.player.clearTarget();
        } else {
            GameState2.menuShown = false;
        }
    }
}
