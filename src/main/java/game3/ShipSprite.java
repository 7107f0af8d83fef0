/*
 * Represents a ship on the map and runs it each frame. The constructor sets its frame size by game
 * mode and fixes its spawn, current and stored positions. setActionState picks the frame table and
 * the divisor used to size frames. drawSprite draws either the sinking or dying art, the mounted
 * rider, or a frame from the loaded sheet, followed by a status mark, effects and paint marks.
 * updateLogic runs riding, physics, animation and queued effects, and snaps the ship back to spawn
 * when none of its positions is blocked, while key and back input go to the riding player or to
 * the ship's own action.
 */
package game3;

import g.com.silvershield.haitacVN.EntityList;
import g.com.silvershield.haitacVN.GameGraphics;
import g.com.silvershield.haitacVN.ImageUtil;
import g.com.silvershield.haitacVN.TextUtil;

/* Ship actor: draws its sprite frames or its rider, its status mark, effects and paint marks. */
public final class ShipSprite extends GameObject {

  // offsets of the four marks drawn for paint type 4
  private int[][] effectOffsets = { { -19, -40 }, { -12, -67 }, { 9, -52 }, { 30, -60 } };

  // frame layout depends on the game mode
  public ShipSprite(short id, byte index, String name, int x, int y) {
    new EntityList("Other_Player.vecEffShip");

    this.frameHeight = 52;
    if (Config2.mode != 4) {
      setSize(7, 7);
      this.frameWidth = 26;
    } else {
      setSize(4, 3);
      this.frameWidth = 100;
    }
    this.kind = index;
    this.name = name;
    this.objId = id;

    // Spawn, current and stored positions start equal, so the snap back to spawn in updateLogic
    // changes nothing until the ship has moved.
    this.spawnX = this.posX = x;
    this.spawnY = this.posY = y;
    this.safeX = x;
    this.safeY = y;
    this.moveTick = 0;
    // The animation starts at a random index below frameCycle.length.
    this.curIndex = MathUtil.random(this.frameCycle.length);
    this.animState = 0;
    this.idleState = 5;
    reset();
  }

  // pick the frame table and frame count for an action state
  public void setActionState(byte state) {
    // Clearing frameWidth makes drawSprite size the frame again from the sheet on its next call,
    // dividing the image height by animSpeed: a 280-pixel sheet in state 1 (animSpeed 7) gives
    // 40-pixel frames.
    this.frameWidth = 0;
    this.actionState = state;
    switch (state) {
      default:
        this.animSpeed = 5;
        this.animFrames = AnimIds.defaultFrames;
        return;
      case 0:
        this.animSpeed = 5;
        this.animFrames = AnimIds.standFrames;
        return;
      case 1:
        this.animSpeed = 7;
        this.animFrames = AnimIds.moveFrames;
        return;
      case 2:
        this.animSpeed = 8;
        this.animFrames = AnimIds.attackFrames;
        return;
      case 4:
        this.animSpeed = 7;
        this.animFrames = AnimIds.deadFrames;
        return;
      case 13:
        this.animSpeed = 9;
        this.animFrames = AnimSet.specialFrames;
        return;
      case 19:
        this.animSpeed = 2;
        this.animFrames = AnimIds.effectFrames;
        this.hitTimer = 0;
        return;
    }
  }

  // draw the ship (or its dying state), its rider when mounted, status mark, effects and paint marks
  public void drawSprite(GameGraphics g) {
    if (!this.visible) {
      return;
    }

    // The status mark starts at idleState, becomes 4 when a ship entry has the same name, and
    // becomes 6 when objId is in activeIds; the id check runs second, so 6 wins over 4.
    byte b = this.idleState;
    EntityList vecGameShip = GameData.ships;
    if (vecGameShip.size() > 0) {
      for (int index = 0; index < vecGameShip.size(); index++) {
        if (((PlayerInfo) vecGameShip.get(index)).name.compareTo(this.name) == 0) {
          b = 4;
          break;
        }
      }
    }
    if (GameData.activeIds.length > 0) {
      for (int index2 = 0; index2 < GameData.activeIds.length; index2++) {
        if (this.objId == GameData.activeIds[index2]) {
          b = 6;
        }
      }
    }
    if (isActive()) {
      if (this.animState == 4) {
        if (!this.sinking) {
          g.drawImage(Actor.deathImage, this.deathX + 1, this.deathY, 3);
          drawDeathMark(g, this.deathX, this.deathY - this.deathRise);
        } else {
          if (Config2.mode != 4) {
            drawWake(g, this.posX);
          }
          // The sinking frame is curIndex / 5 modulo the frame count, so with curIndex 12 and 2
          // frames it is frame 0; the drawn height is the frame height minus 2 plus floatOffset /
          // 10.
          g.drawRegion(Draw.sinkAnim.image, 0,
              this.curIndex / 5 % Draw.sinkAnim.frameCount * Draw.sinkAnim.frameHeight, Draw.sinkAnim.frameWidth,
              Draw.sinkAnim.frameHeight - 2 + this.floatOffset / 10, 0, this.posX - 4, this.posY - this.liftOffset,
              36);
        }
      } else {
        drawDying(g, 0);
      }
    } else {

      if (this.actionState == 19) {

        if (this.animState == 4) {
          if (this.hitTimer >= 0) {

            drawEffect(g, this.posX, 0, this.hitTimer);
          }
          SpriteData load = ResourceLoader.load(this.spriteId, ResourceLoader.TYPE_SPRITE, (short) 1000);
          if (load != null && load.image != null) {
            g.drawRegion(load.image, 0, this.animFrames[this.animState][this.curIndex] * this.frameHeight,
                this.frameWidth, this.frameHeight, this.flipType == 2 ? 2 : 0, this.posX, this.posY - this.liftOffset,
                33);
          }
        }
        // liftOffset is cleared after each draw in state 19, so a lift applies to one frame only.
        this.liftOffset = 0;
      }
      if (this.animState != 4) {

        if (this.animFrames != null) {
          SpriteData load2 = ResourceLoader.load(this.spriteId, ResourceLoader.TYPE_SPRITE, (short) 1000);
          int n4 = this.animState;

          // A mounted ship in state 1 (moving) uses the frames of state 0.
          if ((Config2.mode == 4 || this.riding != 0) && this.rider != null) {

            if (this.animState == 1) {
              n4 = 0;
            }
          }
          // Clamp the state row and the frame index so an out-of-range value falls back to 0
          // instead of indexing past the table.
          if (n4 > this.animFrames.length - 1) {
            n4 = 0;
          }
          if (this.curIndex > this.animFrames[n4].length - 1) {
            this.curIndex = 0;
          }

          // Sprite id 999 is drawn without a shadow.
          if (this.spriteId != 999) {
            g.drawImage(Draw.shadow, this.posX, this.posY - 3, 3);
          }
          if (load2 != null && load2.image != null) {
            // Frame size is taken from the sheet only while either dimension is unset, for example
            // after setActionState.
            if (this.frameWidth <= 0 || this.frameHeight <= 0) {
              this.frameHeight = ImageUtil.getHeight(load2.image.data) / this.animSpeed;
              this.frameWidth = ImageUtil.getWidth(load2.image.data);
            }
            int posY = this.posY - this.liftOffset;

            // When the rider is this ship's own object, the rider's four layers are drawn back to
            // front in place of the ship frame.
            if ((Config2.mode == 4 || this.riding != 0) && this.rider != null && this.rider.objId == this.objId) {

              this.rider.drawBack(g);
              this.rider.drawBody(g);
              this.rider.drawHead(g);
              this.rider.drawFront(g);
            } else {
              g.drawRegion(load2.image, 0, this.animFrames[n4][this.curIndex] * this.frameHeight, this.frameWidth,
                  this.frameHeight, this.mirror, this.posX, posY, 33);
            }
          }
        }
      }
    }

    drawState(g, b, 0);
    if (this.effects.count > 0) {

      this.effects.draw(g, TextUtil.mainFont, this.posX + 1, this.posY - this.frameHeight - 30, 2);
    }
    if (HudBar.shipSheet != null) {
      if (this.paintType > 0) {
        new StringBuffer("type paint=").append(this.paintType).toString();
      }
      // Paint types 1 and 3 draw the mark at sheet row 0 to the left and types 2 and 3 the mark at
      // row 20 to the right, so type 3 shows both.
      if (this.paintType == 1 || this.paintType == 3) {

        g.drawRegion(HudBar.shipSheet, 0, 0, 20, 20, 0, this.posX - 20, this.posY - 50, 3);
      }
      if (this.paintType == 2 || this.paintType == 3) {
        g.drawRegion(HudBar.shipSheet, 0, 20, 20, 20, 0, this.posX + 20, this.posY - 50, 3);
      }
      if (this.paintType == 4) {

        // Type 4 draws the row-40 mark at each of the four offsets in effectOffsets.
        for (int n5 = 0; n5 < 4; n5++) {
          g.drawRegion(HudBar.shipSheet, 0, 40, 20, 20, 0, this.posX + this.effectOffsets[n5][0], this.posY + this.effectOffsets[n5][1], 3);
        }
      }
    }
  }

  // per-frame update: riding, physics, periodic info request, movement, queued effects, then a
  // return to the spawn point when neither the actor nor its stored positions are blocked
  public void updateLogic() {
    // In state 4 the ship only updates its sinking while active, then skips to the base update.
    if (this.animState == 4) {

      if (isActive()) {
        updateSunk();
      }
    } else {
      if (this.riding != 0) {
        updateRiding();

        // The mount check is skipped while the ship is in state 5.
        if (this.animState != 5) {

          checkMount();
        }
      }
      updatePhysics();

      if (Config2.mode == 3) {
        updateControl();
      }
      // While invisible, every 20th tick checks the time since lastSync and asks the server for
      // this actor's data once more than 10 seconds have passed: lastSync 0 and time 12000 ms
      // gives 12 > 10.
      if (!this.visible && Config.tick % 20 == 0) {

        if ((Config.time - this.lastSync) / 1000L > 10L) {
          this.lastSync = Config.time;
          GameClient.getInstance().requestActorInfo(this.objId);
        }
      }
      if (isActive()) {
        updateSunk();
      } else {

        setMoving(false);

        updateAnimation();
        if (this.animState != 2) {

          updateMove();
        }
      }
      // The first queued effect becomes current, is started and finished at once, and is then
      // removed from the queue, so one effect is taken per update.
      if (this.currentEffect == null && this.effectQueue.size() > 0) {
        this.currentEffect = (Effect) this.effectQueue.get(0);

        startEffect();

        finishEffect();

        this.effectQueue.remove(0);
      }
      if (this.currentEffect != null) {
        if (this.currentEffect.finished) {
          this.currentEffect = null;
        } else if (MathUtil.abs(this.posX - this.safeX) < this.reachDist && MathUtil.abs(this.posY - this.safeY) < this.reachDist) {
          triggerEffect();
          this.currentEffect.play();
        }
      }

      // If the actor, its stored position or its spawn point is blocked, it keeps its timer and
      // tile update (not while riding or in state 2); otherwise it is moved back to spawn.
      if (Actor.isBlocked(this) || Actor.isBlockedAt(this.safeX, this.safeY, this.frameWidth, this.frameHeight)

          || Actor.isBlockedAt(this.spawnX, this.spawnY, this.frameWidth, this.frameHeight)) {
        if (this.riding == 0 && this.animState != 2) {
          updateTimer();

          applyTile(Config.map.tileAt(this.posX + this.offsetX, this.posY + this.offsetY));
        }
      } else {
        // This path returns early, so the base update and the effects update are skipped for this
        // frame.
        this.safeX = this.spawnX;
        this.safeY = this.spawnY;
        this.posX = this.safeX;
        this.posY = this.safeY;
        this.offsetX = 0;
        this.offsetY = 0;
        if (this.animState != 4) {

          this.animState = 0;
        }
        return;
      }
    }

    super.updateLogic();
    if (this.effects.count > 0) {

      this.effects.update();
    }
  }

  // action on this ship: kind 2 uses the auto attack, other kinds act by their talk mode
  public void handleAction() {
    // Kind 2 ships use the auto attack; for other kinds talk mode 0 opens talk, 1 and 2 show a
    // bubble, and other modes do nothing.
    if (this.kind != 2) {
      if (this.talkMode == 0) {
        onTalk();
      } else if (this.talkMode == 1) {

        showBubble(Strings.SPEAK, true);
      } else {
        if (this.talkMode == 2) {

          showBubble(Strings.TALK, true);
        }
      }
    } else {

      onAutoAttack();
    }
  }

  // unlock input, and dismount the player when riding this ship
  public void onBack() {
    if (Effects.player.isRiding(this)) {

      Config.inputLocked = false;
      Effects.player.dismount();
    } else {
      Config.inputLocked = false;
    }
  }

  // while ridden and the map is not busy the player handles the key; otherwise key 2 runs the
  // ship's action
  public void onKeyPressed(int n) {
    // Key 2 runs the ship's action when the player is not riding this ship or the map is busy;
    // other keys are then ignored.
    if (!Effects.player.isRiding(this) || Config.map.isBusy()) {

      if (n == 2) {

        handleAction();
      }
    } else {

      Effects.player.handleKey(n);
    }
  }
}
