/*
 * Represents another player on the map. update() advances movement, riding, timers and a queue of
 * effects, and snaps the player back to its home point when it is neither blocked nor overlapping.
 * draw() picks a layer, then draws either the moving icon or frame, or the body sprite, followed
 * by floating text and banner icons. onAction, onBack and onKey route input to the shop, to talk
 * prompts or to the owner's key handler. setAnimState picks the frame table that draw() indexes
 * with animState and frameIndex.
 */
package game10;

import game10.com.silvershield.haitacVN.Attack;
import game10.com.silvershield.haitacVN.ImageUtil;
import game10.com.silvershield.haitacVN.ItemList;
import game10.com.silvershield.haitacVN.TextUtil;

public final class OtherPlayer extends Actor {
  /** Banner icon offsets used when the banner type is 4. */
  private int[][] offsets;

  public OtherPlayer(short id, byte kind, String name, int x, int y) {
    new ItemList("Other_Player.vecEffShip");
    this.offsets = new int[][] {{-19, -40}, {-12, -67}, {9, -52}, {30, -60}};
    this.frameH = 52;
    // Platform 4 gets a 4x3 hit box and a 100-pixel frame width. Other platforms get a 7x7 hit box
    // and a 26-pixel frame width.
    if (GameState.platform == 4) {
      setHitBox(4, 3);
      this.frameW = 100;
    } else {
      setHitBox(7, 7);
      this.frameW = 26;
    }
    this.kind = kind;
    this.name = name;
    this.id = id;
    this.x = x;
    this.y = y;
    // Spawn and home both start at the given position. update() compares against both points and
    // resets spawn from home.
    this.spawnY = y;
    this.spawnX = x;
    this.homeY = y;
    this.homeX = x;
    this.jump = 0;
    // The starting frame is a random index below frameTable.length.
    this.frameIndex = MathUtil.randomIndex(frameTable.length);
    this.animState = 0;
    this.layer = 5;
    init();
  }

  public final void setAnimState(byte type) {
    // Clearing frameW makes draw() recompute the frame width and height from the loaded sprite the
    // next time it draws the body.
    this.frameW = 0;
    this.animType = type;
    // Each listed type sets a frame count and a frame table. Any other value, for example 3, falls
    // back to the stand frames with 5 frames.
    switch (type) {
    case 0:
      this.frameCount = 5;
      this.frames = ActionFrames.idle;
      break;
    case 2:
      this.frameCount = 8;
      this.frames = ActionFrames.attack;
      break;
    case 13:
      this.frameCount = 9;
      this.frames = FrameSet.dead;
      break;
    case 19:
      this.frameCount = 2;
      this.frames = ActionFrames.sit;
      // Sitting starts the overlay at frame 0; draw() draws the overlay only while overlayFrame is
      // at least 0.
      this.overlayFrame = 0;
      break;
    case 4:
      this.frameCount = 7;
      this.frames = ActionFrames.hurt;
      break;
    case 1:
      this.frameCount = 7;
      this.frames = ActionFrames.walk;
      break;
    default:
      this.frameCount = 5;
      this.frames = ActionFrames.stand;
      break;
    }
  }

  public final void draw(Attack canvas) {
    byte newLayer;
    if (!this.active) {
      return;
    }
    newLayer = this.layer;
    // The layer starts at this.layer. It becomes 4 if any chat entry's owner equals this name, and
    // 6 if the id is in GameData.specialIds. The special-id check runs later, so a player with
    // both ends on layer 6.
    if (GameData.chats.size() > 0) {
      for (int i = 0; i < GameData.chats.size(); i++) {
        ChatEntry entry = (ChatEntry) GameData.chats.get(i);
        if (entry.owner.compareTo(this.name) != 0) {
          continue;
        }
        newLayer = 4;
        break;
      }
    }
    if (GameData.specialIds.length > 0) {
      for (int idx = 0; idx < GameData.specialIds.length; idx++) {
        if (this.id != GameData.specialIds[idx]) {
          continue;
        }
        newLayer = 6;
      }
    }
    if (isMoving()) {
      if (this.animState == 4) {
        if (!this.focused) {
          canvas.drawImage(Unit.icon, this.labelX + 1, this.labelY, 3);
          drawLabel(canvas, this.labelX, this.labelY - this.labelGap);
        } else {
          if (GameState.platform != 4) {
            drawBadge(canvas, x);
          }
          // The source offset changes once every 5 steps of frameIndex and wraps at
          // Draw.frame.count. For example, frameIndex 12 with count 2 gives 12/5 = 2, and 2 % 2 =
          // 0, so the offset is 0.
          canvas.drawImage(Draw.frame.image, 0,
              (this.frameIndex / 5 % Draw.frame.count) * Draw.frame.width,
              Draw.frame.height, Draw.frame.width - 2 + this.bob / 10, 0, this.x - 4,
              this.y - this.yOffset, 36);
        }
      } else {
        drawPose(canvas, 0);
      }
    } else {
      // While sitting, state 4 draws the overlay and the sit frame, using flip mode 2 only when
      // mirror is 2. yOffset is then cleared for every sit pass, so later drawing uses the plain
      // y.
      if (this.animType == 19) {
        if (this.animState == 4) {
          if (this.overlayFrame >= 0) {
            drawOverlay(canvas, this.x, 0, this.overlayFrame);
          }
          FrameImage sprite = ResourceCache.load(this.imageId,
              ResourceCache.mainBank, (short) 1000);
          if (sprite != null && sprite.image != null) {
            int flipMode = 0;
            if (this.mirror == 2) {
              flipMode = 2;
            }
            canvas.drawImage(sprite.image, 0,
                this.frames[this.animState][this.frameIndex] * this.frameH, this.frameW,
                this.frameH, flipMode, this.x, this.y - this.yOffset, 33);
          }
        }
        this.yOffset = 0;
      }
      if (this.animState != 4) {
        Attack canvasRef = canvas;
        Unit unitRef = this;
        int flipAnim;
        if (unitRef.frames != null) {
          FrameImage bodySprite = ResourceCache.load(unitRef.imageId,
              ResourceCache.mainBank, (short) 1000);
          flipAnim = unitRef.animState;
          // On platform 4, or when mounted, a walking player (state 1) with a companion uses frame
          // row 0.
          if ((GameState.platform == 4 || unitRef.mounted != 0)
              && unitRef.companion != null && unitRef.animState == 1) {
            flipAnim = 0;
          }
          // An out-of-range state falls back to row 0, and an out-of-range frame index resets to
          // 0, so the frames lookup below stays in bounds.
          if (flipAnim > unitRef.frames.length - 1) {
            flipAnim = 0;
          }
          if (unitRef.frameIndex > unitRef.frames[flipAnim].length - 1) {
            unitRef.frameIndex = 0;
          }
          Attack g2 = canvasRef;
          Unit follower = unitRef;
          // A player with imageId 999 is drawn without a shadow.
          if (follower.imageId != 999) {
            g2.drawImage(Draw.shadow, follower.x, follower.y - 3, 3);
          }
          if (bodySprite.image != null) {
            // The frame size is derived from the sprite strip: height is the image height divided
            // by frameCount, and width is the full image width. For example, a 260-pixel strip
            // with 5 frames gives frameH 52.
            if (unitRef.frameW <= 0 || unitRef.frameH <= 0) {
              unitRef.frameH = ImageUtil.height(bodySprite.image.data) / unitRef.frameCount;
              unitRef.frameW = ImageUtil.width(bodySprite.image.data);
            }
            int animRow = unitRef.y - unitRef.yOffset;
            // If the companion carries this same id, it draws the figure in four parts instead of
            // the single body frame.
            if ((GameState.platform == 4 || unitRef.mounted != 0)
                && unitRef.companion != null && unitRef.companion.id == unitRef.id) {
              unitRef.companion.drawBack(canvasRef);
              unitRef.companion.drawFront(canvasRef);
              unitRef.companion.drawLeft(canvasRef);
              unitRef.companion.drawRight(canvasRef);
            } else {
              canvasRef.drawImage(bodySprite.image, 0,
                  unitRef.frames[flipAnim][unitRef.frameIndex] * unitRef.frameH,
                  unitRef.frameW, unitRef.frameH, unitRef.rotation, unitRef.x,
                  animRow, 33);
            }
          }
        }
      }
    }
    drawBody(canvas, newLayer, 0);
    Attack g2 = canvas;
    OtherPlayer floater = this;
    // Floating text is drawn centred 30 pixels above the top of the frame.
    if (floater.floats.count > 0) {
      floater.floats.draw(g2, TextUtil.font, floater.x + 1, floater.y - floater.frameH - 30, 2);
    }
    if (Banner.image != null) {
      if (floater.bannerType > 0) {
        new StringBuffer("type paint=").append(floater.bannerType).toString();
      }
      // Banner type 1 draws source row 0 at x-20, type 2 draws row 20 at x+20, and type 3 draws
      // both. Type 4 draws row 40 at the four offsets.
      if (floater.bannerType == 1 || floater.bannerType == 3) {
        g2.drawImage(Banner.image, 0, 0, 20, 20, 0,
            floater.x - 20, floater.y - 50, 3);
      }
      if (floater.bannerType == 2 || floater.bannerType == 3) {
        g2.drawImage(Banner.image, 0, 20, 20, 20, 0,
            floater.x + 20, floater.y - 50, 3);
      }
      if (floater.bannerType == 4) {
        for (int idx = 0; idx < 4; idx++) {
          g2.drawImage(Banner.image, 0, 40, 20, 20, 0,
              floater.x + floater.offsets[idx][0],
              floater.y + floater.offsets[idx][1], 3);
        }
      }
    }
  }

  public final void update() {
    // In state 4 only movement is advanced; the rest of the update, including super.update(), is
    // skipped for that state.
    if (this.animState == 4) {
      if (isMoving()) {
        moveStep();
      }
    } else {
      // Riding is updated only when mounted, and the companion too unless the state is 5.
      if (this.mounted != 0) {
        updateRide();
        if (this.animState != 5) {
          updateCompanion();
        }
      }
      updateTimers();
      if (GameState.platform == 3) {
        checkTrigger();
      }
      OtherPlayer other = this;
      // An inactive player pings the controller with its id. This is checked only every 20th tick,
      // and only when (time - lastSync) / 1000 exceeds 10. For example, a difference of 10999
      // gives 10 and does not ping, while 11000 gives 11 and does ping.
      if (!other.active && Config.tick % 20 == 0
          && (Config.time - other.lastSync) / 1000L > 10L) {
        other.lastSync = Config.time;
        Controller.get().ping(other.id);
      }
      if (isMoving()) {
        moveStep();
      } else {
        setWalking(false);
        updateWalk();
        if (this.animState != 2) {
          updateIdle();
        }
      }
      // When no effect is running, the first queued effect is started, reset and removed from the
      // queue, so effects run one at a time in queue order.
      if (this.currentEffect == null && this.effects.size() > 0) {
        this.currentEffect = (Effect) this.effects.get(0);
        startEffect();
        resetEffect();
        this.effects.remove(0);
      }
      // A finished effect is dropped. An unfinished one plays only while the player is within
      // range of the spawn point on both axes.
      if (this.currentEffect != null) {
        if (this.currentEffect.finished) {
          this.currentEffect = null;
        } else if (MathUtil.abs(this.x - this.spawnX) < this.range
            && MathUtil.abs(this.y - this.spawnY) < this.range) {
          triggerEffect();
          this.currentEffect.play();
        }
      }
      // When blocked or overlapping the spawn or home box, an unmounted, non-attacking player
      // stops and takes its tile's terrain. Otherwise it jumps to home with offsets cleared and
      // returns before super.update() and the float update.
      if (Unit.isBlocked(this) || Unit.overlaps(this.spawnX, this.spawnY, this.frameW, this.frameH)
          || Unit.overlaps(this.homeX, this.homeY, this.frameW, this.frameH)) {
        if (this.mounted == 0 && this.animState != 2) {
          stopMoving();
          setTerrain(Config.map.tile(this.x + this.offX, this.y + this.offY));
        }
      } else {
        this.spawnY = this.homeY;
        this.spawnX = this.homeX;
        this.x = this.spawnX;
        this.y = this.spawnY;
        this.offY = 0;
        this.offX = 0;
        if (this.animState != 4) {
          this.animState = 0;
        }
        return;
      }
    }
    super.update();
    if (this.floats.count > 0) {
      this.floats.update();
    }
  }

  public final void onAction() {
    // Kind 2 opens the shop. Otherwise talkState 0 opens talk, 1 shows the talk prompt and 2 shows
    // the farewell prompt; any other value does nothing.
    if (this.kind == 2) {
      openShop();
    } else if (this.talkState == 0) {
      openTalk();
    } else if (this.talkState == 1) {
      showMessage(Resources.talkPrompt, true);
    } else if (this.talkState == 2) {
      showMessage(Resources.byePrompt, true);
    }
  }

  public final void onBack() {
    // Config.busy is cleared on both paths; the owner only steps back when it accepts this player.
    if (EffectSender.owner.accepts(this)) {
      Config.busy = false;
      EffectSender.owner.back();
      return;
    }
    Config.busy = false;
  }

  public final void onKey(int key) {
    // Keys go to the owner when it accepts this player and the map is not busy. Otherwise key 2
    // acts like onAction().
    if (EffectSender.owner.accepts(this) && !Config.map.isBusy()) {
      EffectSender.owner.sendKey(key);
    } else if (key == 2) {
      onAction();
    }
  }
}
