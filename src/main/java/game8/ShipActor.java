/*
 * Represents a ship actor moved and drawn each tick. The constructor fixes its spawn, safe and
 * destination points and a frame size chosen by CollisionCheck.mode, and setAction picks a frame
 * table. update advances movement, queued actions and dying, while draw renders the hull, wreck or
 * sink animation, then the name, chat bubble and status marks. Both share x, y, state, frame and
 * the frame size; setAction zeroes frameWidth so the next draw recomputes the frame size from the
 * loaded image. Keys and back presses go to the player while it targets this actor, otherwise to
 * the actor's own menu or messages.
 */
package game8;

import game8.com.silvershield.haitacVN.Graphics;
import game8.com.silvershield.haitacVN.ImageUtil;
import game8.com.silvershield.haitacVN.ObjectList;
import game8.com.silvershield.haitacVN.TextRenderer;

public final class ShipActor extends Sprite
{
    // Marker positions drawn around the ship when markType is 4
    private int[][] offsets;

    /**
     * The destination and safe point start equal to the spawn point, so update neither moves the
     * actor nor snaps it anywhere until a destination is set; the animation starts at a random
     * frame index below Tables.length.
     */
    public ShipActor(short id, byte charType, String name, int x, int y)
    {
        new ObjectList("Other_Player.vecEffShip");
        offsets = new int[][] {
            {-19, -40}, {-12, -67}, {9, -52}, {30, -60}
        };
        frameHeight = 52;
        // Mode 4 uses a 4-by-3 size and a 100-pixel frame width, every other mode 7-by-7 and 26
        // pixels; the 52-pixel frame height is shared.
        if(CollisionCheck.mode != 4)
        {
            initSize(7, 7);
            frameWidth = 26;
        } else
        {
            initSize(4, 3);
            frameWidth = 100;
        }
        this.charType = charType;
        this.name = name;
        this.id = id;
        this.x = x;
        this.y = y;
        destX = x;
        destY = y;
        safeX = x;
        safeY = y;
        timer = 0;
        frame = MathUtil.random(Tables.length);
        state = 0;
        nameColor = 5;
        init();
    }

    public final void setAction(byte action)
    {
        // A zero width makes draw recompute both frame dimensions from the image on its next call,
        // with height equal to image height divided by frameCount: a 364-pixel-tall image with
        // action 4 (7 frames) gives 52-pixel frames.
        frameWidth = 0;
        actionId = action;
        // Any action not listed here falls back to the default five-frame table.
        switch(actionId)
        {
        default:
            frameCount = 5;
            frames = ActionCodes.defaultFrames;
            break;

        case 4:
            frameCount = 7;
            frames = ActionCodes.action4Frames;
            break;

        case 2:
            frameCount = 8;
            frames = ActionCodes.action2Frames;
            break;

        case 19:
            frameCount = 2;
            frames = ActionCodes.action19Frames;
            // Action 19 restarts its effect animation, which draw shows only while effectFrame is
            // 0 or more.
            effectFrame = 0;
            break;

        case 1:
            frameCount = 7;
            frames = ActionCodes.action1Frames;
            break;

        case 0:
            frameCount = 5;
            frames = ActionCodes.action0Frames;
            break;

        case 13:
            frameCount = 9;
            frames = FrameSet.action13Frames;
            break;
        }
    }

   
    public final void draw(Graphics g)
    {
        if(!infoLoaded)
        {
            return;
        }
        // Name colour: 4 for listed party members, 6 for highlighted ids
        byte b = nameColor;
        if(Game2.partyMembers.size() > 0)
        {
            for(int i = 0; i < Game2.partyMembers.size(); i++)
            {
                Player player = (Player)Game2.partyMembers.elementAt(i);
                if(player.name.compareTo(name) == 0)
                {
                    b = 4;
                    break;
                }
            }

        }
        // Checked after party membership, so a highlighted id gets colour 6 even when it also
        // belongs to a party member.
        if(Game2.highlightedIds.length > 0)
        {
            for(int j = 0; j < Game2.highlightedIds.length; j++)
            {
                if(id == Game2.highlightedIds[j])
                    b = 6;
            }
        }
        // Dying in state 4 draws the wreck until sinking starts and then the sink animation; dying
        // in any other state uses drawDying.
        if(isDying())
        {
            if(state == 4)
            {
                if(!sinking)
                {
                    g.drawImage(Enemy.wreckImage, wreckX + 1, wreckY, 3);
                    drawWreck(g, wreckX, wreckY - wreckLift);
                } else
                {
                    if(CollisionCheck.mode != 4)
                    {
                        drawSplash(g, x);
                    }
                    // The sink animation advances one frame every five ticks and its drawn height
                    // grows with sinkDepth: with frame 12 and a four-frame strip the row is 12 / 5
                    // % 4 = 2, and sinkDepth 30 adds 3 pixels to frameHeight - 2.
                    g.drawRegion(GameData.sinkAnimation.image, 0, frame / 5 % GameData.sinkAnimation.frameCount * GameData.sinkAnimation.frameHeight, GameData.sinkAnimation.frameWidth, GameData.sinkAnimation.frameHeight - 2 + sinkDepth / 10, 0, x - 4, y - offsetY, 36);
                }
            } else
            {
                drawDying(g, 0);
            }
        } else
        {
            if(actionId == 19)
            {
                if(state == 4)
                {
                    if(effectFrame >= 0)
                    {
                        drawEffect(g, x, 0, effectFrame);
                    }
                    LoadedImage loadedimage1;
                    if((loadedimage1 = ResourceLoader.getImage(imageId, ResourceLoader.characterImages, (short)1000)) != null && loadedimage1.image != null)
                    {
                        // The frame is drawn with transform 2 when direction is 2, and unchanged
                        // otherwise.
                        g.drawRegion(loadedimage1.image, 0, frames[state][frame] * frameHeight, frameWidth, frameHeight, direction != 2 ? 0 : 2, x, y - offsetY, 33);
                    }
                }
                // offsetY is left at zero after action 19, so the body drawn below and later
                // frames get no vertical lift.
                offsetY = 0;
            }
            if(state != 4)
            {
                Graphics g2 = g;
                Enemy enemy = this;
                if(enemy.frames != null)
                {
                    LoadedImage bitmap = ResourceLoader.getImage(enemy.imageId, ResourceLoader.characterImages, (short)1000);
                    int k = enemy.state;
                    // A riding actor in state 1 uses row 0 of the frame table; the row and frame
                    // are then clamped so a shorter table after an action change cannot be indexed
                    // past its end.
                    if((CollisionCheck.mode == 4 || enemy.vehicleType != 0) && enemy.vehicle != null && enemy.state == 1)
                        k = 0;
                    if(k > enemy.frames.length - 1)
                        k = 0;
                    if(enemy.frame > enemy.frames[k].length - 1)
                        enemy.frame = 0;
                    Graphics g4 = g2;
                    Enemy danceActor2 = enemy;
                    // Image id 999 is drawn without a shadow.
                    if (danceActor2.imageId != 999 )
                        g4.drawImage(GameData.shadowImage, danceActor2.x, danceActor2.y - 3, 3);
                    if(bitmap != null && bitmap.image != null)
                    {
                        if(enemy.frameWidth <= 0 || enemy.frameHeight <= 0)
                        {
                            enemy.frameHeight = ImageUtil.getHeight(bitmap.image.handle) / enemy.frameCount;
                            enemy.frameWidth = ImageUtil.getWidth(bitmap.image.handle);
                        }
                        int l = enemy.y - enemy.offsetY;
                        // When the actor owns its vehicle, the vehicle's four layers are drawn
                        // instead of the body sprite.
                        if((CollisionCheck.mode == 4 || enemy.vehicleType != 0) && enemy.vehicle != null && enemy.vehicle.id == enemy.id)
                        {
                            enemy.vehicle.drawBottom(g2);
                            enemy.vehicle.drawMiddle(g2);
                            enemy.vehicle.drawTop(g2);
                            enemy.vehicle.drawOverlay(g2);
                        } else
                        {
                            g2.drawRegion(bitmap.image, 0, enemy.frameHeight * enemy.frames[k][enemy.frame], enemy.frameWidth, enemy.frameHeight, enemy.transform, enemy.x, l, 33);
                        }
                    }
                }
            }
        }
       
        drawName(g, b, 0);
        Graphics g1 = g;
        ShipActor shipActor1 = this;
        if(shipActor1.chatBubble.lineCount > 0)
        {
            // The bubble sits 30 pixels above the top of the frame and one pixel right of the
            // actor's x.
            shipActor1.chatBubble.draw(g1, TextRenderer.defaultFont, shipActor1.x + 1, shipActor1.y - shipActor1.frameHeight - 30, 2);
        }
        
        if(Bitmap.statusIcons != null)
        {
            if(markType > 0)
                new StringBuffer("type paint=").append(markType).toString();
            // markType 3 shows both of the first two icons; markType 4 instead shows the third
            // icon once at each of the four offsets.
            if(markType == 1 || markType == 3)
                g.drawRegion(Bitmap.statusIcons, 0, 0, 20, 20, 0, x - 20, y - 50, 3);
            if(markType == 2 || markType == 3)
                g.drawRegion(Bitmap.statusIcons, 0, 20, 20, 20, 0, x + 20, y - 50, 3);
            if(markType == 4)
            {
                for(int k = 0; k < 4; k++)
                {
                    g.drawRegion(Bitmap.statusIcons, 0, 40, 20, 20, 0, x + offsets[k][0], y + offsets[k][1], 3);
                }
            
            }
        }
    }

    
    public final void update()
    {
        // An actor in state 4 only advances its dying animation and skips movement, queued actions
        // and the view check.
        if(state == 4)
        {
            if(isDying())
            {
                updateDying();
            }
        } else
        {
            if(vehicleType != 0)
            {
                updateVehicle();
                if(state != 5)
                {
                    updateVehicleState();
                }
            }
            
            updateFrame();
            if(CollisionCheck.mode == 3)
            {
                updateSpecial();
            }
            
            Enemy enemy = this;
            
            // Re-request character info from the server while it is missing
            if(!infoLoaded && Game.frameCounter % 20 == 0 && (Game.currentTime - enemy.lastInfoRequest) / 1000L > 10)
            {
                enemy.lastInfoRequest = Game.currentTime;
                NetworkManager.getInstance().requestInfo(enemy.id);
            }
            
            // A dying actor neither moves nor turns this tick.
            if(isDying())
            {
                updateDying();
            } else
            {
                move(false);
                updateDirection();
                if(state != 2)
                {
                    updateWalk();
                }
            }
            
            // Queued actions run one at a time: the head is started, prepared and removed, runs on
            // each tick the actor is within speed pixels of its destination on both axes, and is
            // dropped once it reports done.
            if(currentAction == null && actionQueue.size() > 0)
            {
                currentAction = (Action)actionQueue.elementAt(0);
                beginAction();
                prepareAction();
                actionQueue.removeElementAt(0);
            }
            if(currentAction != null)
            {
                if(currentAction.done)
                {
                    currentAction = null;
                } else
                if(MathUtil.abs(x - destX) < speed && MathUtil.abs(y - destY) < speed)
                {
                    // The move is finished before the action runs, on every tick the actor stays
                    // within range.
                    finishMove();
                    currentAction.run();
                }
            }
            
            // Snap back to the last safe position when neither the actor nor its targets are in view
            int flag = 0;
            // The actor counts as visible when it, its destination rectangle or its safe rectangle
            // is in view.
            if(Enemy.isInView(this) || Enemy.isRectInView(destX, destY, frameWidth, frameHeight) || Enemy.isRectInView(safeX, safeY, frameWidth, frameHeight))
                flag = 1;
            if(flag != 0)
            {
                // Only actors without a vehicle and not in state 2 update position and tile; the
                // tile is looked up one velocity step ahead of x and y.
                if(vehicleType == 0 && state != 2)
                {
                    updatePosition();
                    setTile(Game.map.getTile(x + velX, y + velY));
                }
            } else
            {
                // An actor out of view jumps to its safe point with zero velocity; the return also
                // skips super.update and the chat bubble update for this tick.
                destX = safeX;
                destY = safeY;
                x = destX;
                y = destY;
                velX = 0;
                velY = 0;
                if(state != 4)
                    state = 0;
                return;
            }
        }
        super.update();
        if(chatBubble.lineCount > 0)
            chatBubble.update();
        
    }

    
    public final void performAttack()
    {
        // charType 2 opens the NPC menu whatever interactType is; interactType values other than
        // 0, 1 and 2 do nothing.
        if(charType == 2)
            openNpcMenu();
        else
        if(interactType == 0)
            openMenu();
        else
        if(interactType == 1)
            say(Strings.interactMessage1, true);
        else
        if(interactType == 2)
            say(Strings.interactMessage2, true);
        
    }

    public final void onBack()
    {
        // The menu is hidden either way; the player's target is cleared only when it is this
        // actor.
        if(EffectSpawner.player.isTargeting(this))
        {
            Game.menuVisible = false;
            EffectSpawner.player.clearTarget();
        } else
        {
            Game.menuVisible = false;
        }
    }

    
    public final void onKey(int n)
    {
        // While the player targets this actor and the map is not busy, every key goes to the
        // player; otherwise only key 2 acts, through performAttack.
        if(EffectSpawner.player.isTargeting(this) && !Game.map.isBusy())
        {
            EffectSpawner.player.handleKey(n);
            return;
        }
        switch(n)
        {
        case 2:
            performAttack();
            break;
        }
    }

}
