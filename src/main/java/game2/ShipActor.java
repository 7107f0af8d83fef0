/*
 * A PlayerActor drawn and updated as a ship. The constructor places it and sets its target and
 * sync positions to the spawn point. setActionType picks the frame table and frame count, and
 * paint derives frame size from the sprite image once frameWidth is reset. updateState runs every
 * tick: vehicle movement, an occasional info request, animation, a one-at-a-time command queue and
 * an off-screen snap, then the base update. paint draws the ship, wreck or sinking animation by
 * state and dead flag, then the name, chat and HUD markers. Key and action handlers open menus
 * based on kind and status.
 */
package game2;

import game2.com.silvershield.haitacVN.Canvas;
import game2.com.silvershield.haitacVN.GameFont;
import game2.com.silvershield.haitacVN.ImageUtil;
import game2.com.silvershield.haitacVN.ObjectList;

public final class ShipActor extends PlayerActor {

    /**
     * Four (dx, dy) offsets from the ship's position; markerType 4 draws the same marker at each.
     */
    private int[][] markerOffsets = {
        {-19, -40},
        {-12, -67},
        {9, -52},
        {30, -60}};

    /**
     * The hit box and frameWidth depend on whether Config.mode is 4. frameIndex starts at
     * MathUtil.random of the frameSequence length rather than at 0.
     */
    public ShipActor(short id, byte type, String name, int x, int y) {
        new ObjectList("Other_Player.vecEffShip");
        frameHeight = 52;
        if (Config.mode == 4) {
            setHitBox(4, 3);
            frameWidth = 100;
        } else {
            setHitBox(7, 7);
            frameWidth = 26;
        }
        kind = type;
        this.name = name;
        this.id = id;
        this.x = x;
        this.y = y;
        targetX = x;
        targetY = y;
        syncX = x;
        syncY = y;
        moveCounter = 0;
        frameIndex = MathUtil.random(frameSequence.length);
        state = 0;
        nameColor = 5;
        setupAnimation();
    }

    /**
     * Zeroing frameWidth makes paint recompute frame size from the new sprite. For example, a
     * 260-pixel-tall image with frameCount 5 gives frameHeight 52. Unlisted types fall back to 5
     * default frames; type 19 also restarts effectFrame.
     */
    public final void setActionType(byte actionType) {
        frameWidth = 0;
        this.actionType = actionType;
        switch (actionType) {
            case 0:
                frameCount = 5;
                frames = ActionFrames.ship0;
                break;
            case 1:
                frameCount = 7;
                frames = ActionFrames.ship1;
                break;
            case 2:
                frameCount = 8;
                frames = ActionFrames.ship2;
                break;
            case 4:
                frameCount = 7;
                frames = ActionFrames.ship4;
                break;
            case 13:
                frameCount = 9;
                frames = FrameSet.ship13;
                break;
            case 19:
                frameCount = 2;
                frames = ActionFrames.ship19;
                effectFrame = 0;
                break;
            default:
                frameCount = 5;
                frames = ActionFrames.shipDefault;
        }
    }

    public final void paint(Canvas q) {
        if (!infoLoaded) {
            return;
        }
        // Party membership by name turns the colour to 4. A match in highlightedIds is checked
        // afterwards, so 6 wins when both apply.
        byte overlay = nameColor;

        if (BattleFlags.partyMembers.size() > 0) {
            for (int i = 0; i < BattleFlags.partyMembers.size(); i++) {
                final PartyMember sup = (PartyMember) BattleFlags.partyMembers.get(i);
                if (sup.name.compareTo(name) == 0) {
                    overlay = 4;
                    break;
                }
            }
        }

        if (BattleFlags.highlightedIds.length > 0) {
            for (int k = 0; k < BattleFlags.highlightedIds.length; k++) {
                if (id == BattleFlags.highlightedIds[k]) {
                    overlay = 6;
                }
            }
        }

        if (!isDead()) {
            // For action type 19, state 4 draws the effect and then the frame row for state 4,
            // mirrored when direction is 2. offsetY is zeroed on each paint of this type.
            if (actionType == 19) {
                if (state == 4) {
                    if (this.effectFrame >= 0) {
                        paintEffect(q, this.x, 0, this.effectFrame);
                    }
                    FrameImage idEf = ResourceCache.getImage(imageId, ResourceCache.SHIPS, (short) 1000);
                    if (idEf != null && idEf.sprite != null) {
                        if (frameWidth <= 0 || frameHeight <= 0) {
                            frameHeight = ImageUtil.getHeight(idEf.sprite.image) / frameCount;
                            frameWidth = ImageUtil.getWidth(idEf.sprite.image);
                        }
                        q.drawRegion(idEf.sprite, 0, this.frames[state][frameIndex] * frameHeight, frameWidth, frameHeight, direction != 2 ? 0 : 2, x, y - offsetY, 33);
                    }
                }
                offsetY = 0;
            }
            // A living ship in state 4 is drawn only through the type 19 branch above.
            if (state != 4) {
                paintShip(q);
            }
        } else if (state == 4) {
            // Before sinking, the wreck image and wreck are drawn. While sinking, a splash is
            // drawn outside mode 4, followed by the sink animation.
            if (!this.sinking) {
                q.drawImage(Actor.wreckImage, wreckX + 1, wreckY, 3);
                paintWreck(q, wreckX, wreckY - wreckOffset);
            } else {
                if (Config.mode != 4) {
                    paintSplash(q, this.x);
                }


                // Each sink frame is held for five ticks: frameIndex 12 with frameCount 2 gives
                // 12/5 = 2, and 2 % 2 = 0. The drawn height grows by sinkDepth/10, so sinkDepth 30
                // adds 3 pixels.
                q.drawRegion(Gfx.sinkAnim.image, 0, frameIndex / 5 % Gfx.sinkAnim.frameCount * Gfx.sinkAnim.frameHeight, Gfx.sinkAnim.frameWidth,
                        Gfx.sinkAnim.frameHeight - 2 + this.sinkDepth / 10, 0, this.x - 4, this.y - this.offsetY, 36);
            }
        } else {
            // A dead ship not in state 4 shows the dying animation.
            paintDying(q, 0);
        }
        this.paintName(q, overlay, 0);
        if (this.chat.remaining > 0) {
            this.chat.render(q, GameFont.normal, this.x + 1, this.y - this.frameHeight - 30, 2);
        }

        if (Hud.markers != null) {
            if (markerType > 0) {
                new StringBuffer("type paint=").append(markerType).toString();
            }
            // markerType 1 draws the row at y 0 to the left, 2 draws the row at y 20 to the right,
            // and 3 draws both. Type 4 draws the row at y 40 at each markerOffsets position.
            if (markerType == 1 || markerType == 3) {
                q.drawRegion(Hud.markers, 0, 0, 20, 20, 0, x - 20, y - 50, 3);
            }
            if (markerType == 2 || markerType == 3) {
                q.drawRegion(Hud.markers, 0, 20, 20, 20, 0, this.x + 20, this.y - 50, 3);
            }
            if (markerType == 4) {
                for (int k = 0; k < 4; k++) {
                    q.drawRegion(Hud.markers, 0, 40, 20, 20, 0, this.x + markerOffsets[k][0], this.y + markerOffsets[k][1], 3);
                }
            }
        }

    }

    private void paintShip(Canvas g) {
        ShipActor shipactor = this;
        if (shipactor.frames == null) {
            return;
        }
        int actId = 0;
        final FrameImage idEf = ResourceCache.getImage(shipactor.imageId, ResourceCache.SHIPS, (short) 1000);
        // The frame row follows state. In mode 4 or vehicle mode with a vehicle, state 1 uses row
        // 0.
        actId = shipactor.state;
        if (Config.mode == 4 || shipactor.vehicleMode != 0) {
            if (shipactor.vehicle != null && shipactor.state == 1) {
                actId = 0;
            }
        }
        // Out-of-range rows fall back to 0, and frameIndex wraps to 0 past the end of its row, so
        // the drawRegion index stays in bounds.
        if (actId > shipactor.frames.length - 1) {
            actId = 0;
        }

        if (shipactor.frameIndex > shipactor.frames[actId].length - 1) {
            shipactor.frameIndex = 0;
        }
        // The shadow is drawn for every imageId except 999, even when the sprite is not yet
        // loaded.
        if (shipactor.imageId != 999) {
            g.drawImage(Gfx.shadow, shipactor.x, shipactor.y - 3, 3);
        }
        // the image may not be in the cache yet
        if (idEf == null || idEf.sprite == null) {
            return;
        }
        if (shipactor.frameWidth <= 0 || shipactor.frameHeight <= 0) {
            shipactor.frameHeight = ImageUtil.getHeight(idEf.sprite.image) / shipactor.frameCount;
            shipactor.frameWidth = ImageUtil.getWidth(idEf.sprite.image);
        }
        int drawY = shipactor.y - shipactor.offsetY;
        // When the vehicle's id is this ship's id, its four layers are painted instead of the
        // sprite. Each layer is drawn over the one before it: hull, deck, mast, flag.
        if ((Config.mode == 4 || shipactor.vehicleMode != 0) && shipactor.vehicle != null && shipactor.vehicle.id == shipactor.id) {
            shipactor.vehicle.paintHull(g);
            shipactor.vehicle.paintDeck(g);
            shipactor.vehicle.paintMast(g);
            shipactor.vehicle.paintFlag(g);

        } else {
            g.drawRegion(idEf.sprite, 0, shipactor.frames[actId][shipactor.frameIndex] * shipactor.frameHeight, shipactor.frameWidth,
                    shipactor.frameHeight, shipactor.transform, shipactor.x, drawY, 33);
        }
    }

    public final void updateState() {
        // In state 4 only the dying update runs, and only while dead, before the base update.
        if (this.state == 4) {
            if (isDead()) {
                updateDying();
            }
        } else {
            if (vehicleMode != 0) {
                updateVehicle();
                // moveVehicle is skipped in state 5.
                if (this.state != 5) {
                    moveVehicle();
                }
            }
            updateEffects();

            if (Config.mode == 3) {
                updateSpecialMode();
            }

            Actor actor = this;
            // ask the server for this ship's info at most every ten seconds
            if (actor.infoLoaded || AudioPlayer.frameTick % 20 != 0 || (AudioPlayer.now - actor.lastInfoRequestTime) / 1000L <= 10L) {
                ;
            } else {
                // The time is stored before the request. With the last request at 5000 ms, a tick
                // at 15500 ms gives 10 s and waits. One at 16000 ms gives 11 s and requests, if
                // frameTick is a multiple of 20.
                actor.lastInfoRequestTime = AudioPlayer.now;
                DataLoader.getInstance().requestActorInfo(actor.id);
            }
            if (isDead()) {
                updateDying();
            } else {
                updateMovement(false);
                updateDirection();
                // The frame does not advance in state 2.
                if (state != 2) {
                    advanceFrame();
                }
            }

            // Only one command runs at a time. The head of the queue is started, the ship moves
            // toward it, and it is removed from the queue.
            if (currentCommand == null && pendingCommands.size() > 0) {
                currentCommand = (Effect) pendingCommands.get(0);
                beginCommand();
                moveToCommand();
                pendingCommands.remove(0);
            }
            if (currentCommand != null) {
                // A done command is cleared so the next tick can take the next one. While not
                // done, execute runs on every tick the ship is within arriveRange on both axes.
                if (currentCommand.done) {
                    currentCommand = null;
                } else if (MathUtil.abs(x - targetX) < arriveRange && MathUtil.abs(y - targetY) < arriveRange) {
                    stopMove();
                    currentCommand.execute();
                }
            }

            // off screen with both targets off screen too: jump straight to the synced position
            if (!Actor.isVisible(this) && !Actor.isAreaVisible(targetX, targetY, frameWidth, frameHeight) && !Actor.isAreaVisible(syncX, syncY, frameWidth, frameHeight)) {
                targetX = syncX;
                targetY = syncY;
                x = targetX;
                y = targetY;
                moveDx = 0;
                moveDy = 0;
                // State 4 is kept; any other state resets to 0.
                if (state != 4) {
                    state = 0;
                }
                // Returning here skips collision, the base update and the chat timer for this
                // tick.
                return;
            }
            if (vehicleMode == 0 && state != 2) {
                checkCollision();
                // The tile is taken at the next position, that is, the current position plus the
                // move delta.
                setTile(AudioPlayer.map.tileAt(x + moveDx, y + moveDy));
            }
        }
        super.updateState();
        if (chat.remaining > 0) {
            chat.updateTimer();
        }
    }

    public final void onActionButton() {
        // Kind 2 always opens the party menu. Otherwise status 0 opens the action menu, 1 shows
        // busy, 2 shows away, and other values do nothing.
        if (kind == 2) {
            openPartyMenu();
        } else if (status == 0) {
            this.openActionMenu();
        } else if (status == 1) {
            alert(SoundId.playerBusyText, true);
        } else if (status == 2) {
            alert(SoundId.playerAwayText, true);
        }
    }

    public final void onBackKey() {
        // The menu flag is cleared either way; focus is cleared only when this ship holds it.
        if (EffectManager.current.isFocused(this)) {
            AudioPlayer.menuOpen = false;
            EffectManager.current.clearFocus();
        } else {
            AudioPlayer.menuOpen = false;
        }
    }

    public final void onKeyPressed(int ck) {
        // Keys go to the focus handler only while this ship is focused and the map is not loading.
        // Otherwise only key code 2 acts.
        if (EffectManager.current.isFocused(this) && !AudioPlayer.map.isLoading()) {
            EffectManager.current.handleKey(ck);
        } else if (ck == 2) {
            this.onActionButton();
        }
    }
}
