/*
 * Represents another player on the map and drives that player's animation, drawing, status icons
 * and queued effects each frame. update moves the sprite, runs queued effects one at a time and
 * snaps an off-screen player back to its spawn point. It also keeps asking the server for the
 * player's data until loaded is set. draw reads the frame table chosen by setAction and may work
 * out frame sizes from the sprite sheet. It then adds overlays, a name bubble and buff icons. When
 * a master whose id equals this player's id is present on platform 4, or when hasMaster is set,
 * drawing is handed to that master.
 */
package game.boss;

import game.boss.com.silvershield.haitacVN.Character;
import game.boss.com.silvershield.haitacVN.ObjectList;
import game.boss.com.silvershield.haitacVN.SpriteUtil;
import game.boss.com.silvershield.haitacVN.TextUtil;

public final class OtherPlayer
  extends Sprite
{
  public OtherPlayer(short id, byte kind, String name, int x, int y)
  {
    new ObjectList("Other_Player.vecEffShip");
    this.effectOffsets = new int[][] { { -19, -40 }, { -12, -67 }, { 9, -52 }, { 30, -60 } };
    this.frameHeight = 52;
    if (Config.platform == 4)
    {
      setSize(4, 3);
      this.frameWidth = 100;
    }
    else
    {
      setSize(7, 7);
      this.frameWidth = 26;
    }
    this.kind = kind;
    this.name = name;
    this.id = id;
    this.x = x;
    this.y = y;
    this.prevX = x;
    this.prevY = y;
    this.spawnX = x;
    this.spawnY = y;
    this.jumpOffset = 0;
    // A random start frame means players created together do not animate in step.
    this.frameIndex = RandomUtil.randomInt(Tables.length);
    this.animRow = 0;
    this.state = 5;
    reset();
  }
  
  public final void setAction(byte action)
  {
    // Zeroing the width makes the next draw work out the frame size again from the sheet, which
    // suits the new action's frame count.
    this.frameWidth = 0;
    this.action = action;
    switch (action)
    {
    case 0: 
      this.frameCount = 5;
      this.frames = ActionFrames.STAND;
      return;
    case 1: 
      this.frameCount = 7;
      this.frames = ActionFrames.RUN;
      return;
    case 2: 
      this.frameCount = 8;
      this.frames = ActionFrames.ATTACK;
      return;
    case 4: 
      this.frameCount = 7;
      this.frames = ActionFrames.HURT;
      return;
    case 13: 
      this.frameCount = 9;
      this.frames = SpriteFrames.DEATH;
      return;
    case 19: 
      this.frameCount = 2;
      this.frames = ActionFrames.SKILL;
      // Action 19 restarts the fade that draw plays behind the skill image.
      this.fadeTimer = 0;
      return;
    }
    // Any action without its own case gets the 5-frame default table.
    this.frameCount = 5;
    this.frames = ActionFrames.DEFAULT;
  }
  
  public final void draw(Character g)
  {
    if (!this.loaded) {
      return;
    }
    // The overlay state is 4 when the name is found in the player list and 6 when the id is in
    // specialIds. The id check runs second, so it wins when both match.
    byte overlayState = this.state;
    if (GameData.playerList.size() > 0) {
      for (int i = 0; i < GameData.playerList.size(); i++) {
        if (((PlayerInfo)GameData.playerList.get(i)).name.compareTo(this.name) == 0)
        {
          overlayState = 4;
          break;
        }
      }
    }
    if (GameData.specialIds.length > 0) {
      for (int i = 0; i < GameData.specialIds.length; i++) {
        if (this.id == GameData.specialIds[i]) {
          overlayState = 6;
        }
      }
    }
    if (isDying()) {
      if (this.animRow == 4)
      {
        if (!this.ready)
        {
          g.drawImage(Enemy.deathIcon, this.headX + 1, this.headY, 3);
          drawHead(g, this.headX, this.headY - this.headHeight);
        }
        else
        {
          if (Config.platform != 4) {
            drawSkillRing(g, this.x);
          }
          // The death-effect row advances once every 5 ticks of frameIndex. For example,
          // frameIndex 12 with 4 frames gives 12/5=2 and 2%4=2, so the source y is 2*frameHeight.
          // The height grows by animOffset/10.
          g.drawRegion(Gfx.deathEffect.image, 0, this.frameIndex / 5 % Gfx.deathEffect.frameCount * Gfx.deathEffect.frameHeight, Gfx.deathEffect.frameWidth, Gfx.deathEffect.frameHeight - 2 + this.animOffset / 10, 0, this.x - 4, this.y - this.yOffset, 36);
        }
      }
      else {
        drawNormal(g, 0);
      }
    } else {
      if (this.action == 19)
      {
        if (this.animRow == 4)
        {
          if (this.fadeTimer >= 0) {
            drawFade(g, this.x, 0, this.fadeTimer);
          }
          ImageData skillImage = ResourceLoader.load(this.imageId, ResourceLoader.characterType, (short)1000);
          if ((skillImage != null) && (skillImage.sprite != null))
          {
            int srcY = this.frames[this.animRow][this.frameIndex] * this.frameHeight;
            // Transform 2 is used only when effectFlag is 2; every other value draws the image
            // untransformed.
            int transform = this.effectFlag == 2 ? 2 : 0;
            g.drawRegion(skillImage.sprite, 0, srcY, this.frameWidth, this.frameHeight, transform, this.x, this.y - this.yOffset, 33);
          }
        }
        this.yOffset = 0;
      }
      if ((this.animRow != 4) && (this.frames != null))
      {
        ImageData bodyImage = ResourceLoader.load(this.imageId, ResourceLoader.characterType, (short)1000);
        int row = this.animRow;
        // When a master is drawn instead of the body, row 1 falls back to row 0.
        if (((Config.platform == 4) || (this.hasMaster != 0)) && (this.master != null) && (this.animRow == 1)) {
          row = 0;
        }
        // Out-of-range rows and frame indexes are reset to 0 so the frame lookup stays inside the
        // table. The frameIndex reset is written back to the field.
        if (row > this.frames.length - 1) {
          row = 0;
        }
        if (this.frameIndex > this.frames[row].length - 1) {
          this.frameIndex = 0;
        }
        if (this.imageId != 999) {
          g.drawImage(Gfx.shadowImage, this.x, this.y - 3, 3);
        }
        if ((bodyImage != null) && (bodyImage.sprite != null))
        {
          // Frame size is taken from the sheet when not set yet
          if ((this.frameWidth <= 0) || (this.frameHeight <= 0))
          {
            // The sheet height is split evenly by frameCount. For example, a 260-pixel sheet with
            // 5 frames gives 52.
            this.frameHeight = (SpriteUtil.sheetHeight(bodyImage.sprite.image) / this.frameCount);
            this.frameWidth = SpriteUtil.frameWidth(bodyImage.sprite.image);
          }
          int drawY = this.y - this.yOffset;
          if (((Config.platform == 4) || (this.hasMaster != 0)) && 
            (this.master != null) && (this.master.id == this.id))
          {
            this.master.drawBase(g);
            this.master.drawMiddle(g);
            this.master.drawTop(g);
            this.master.drawExtras(g);
          }
          else
          {
            g.drawRegion(bodyImage.sprite, 0, this.frames[row][this.frameIndex] * this.frameHeight, this.frameWidth, this.frameHeight, this.effectFlagValue, this.x, drawY, 33);
          }
        }
      }
    }
    drawOverlay(g, overlayState, 0);
    if (this.nameBubble.count > 0) {
      this.nameBubble.paint(g, TextUtil.ICON, this.x + 1, this.y - this.frameHeight - 30, 2);
    }
    if (Images.statusIcons != null)
    {
      if (this.effectType > 0)
      {
        // The built text is not used
        StringBuffer buffer = new StringBuffer();
        buffer.append("type paint=");
        buffer.append(this.effectType);
        buffer.toString();
      }
      // effectType 1 draws the top icon on the left, 2 draws the second icon on the right, 3 draws
      // both, and 4 draws the third icon at each of the four effectOffsets.
      if ((this.effectType == 1) || (this.effectType == 3)) {
        g.drawRegion(Images.statusIcons, 0, 0, 20, 20, 0, this.x - 20, this.y - 50, 3);
      }
      if ((this.effectType == 2) || (this.effectType == 3)) {
        g.drawRegion(Images.statusIcons, 0, 20, 20, 20, 0, this.x + 20, this.y - 50, 3);
      }
      if (this.effectType == 4) {
        for (int i = 0; i < 4; i++) {
          g.drawRegion(Images.statusIcons, 0, 40, 20, 20, 0, this.x + this.effectOffsets[i][0], this.y + this.effectOffsets[i][1], 3);
        }
      }
    }
  }
  
  public final void update()
  {
    // While animRow is 4, only the dying step runs before the base update.
    if (this.animRow == 4)
    {
      if (isDying()) {
        updateDying();
      }
    }
    else
    {
      if (this.hasMaster != 0)
      {
        updateBuffs();
        if (this.animRow != 5) {
          updateAttack();
        }
      }
      updateMovement();
      if (Config.platform == 3) {
        checkLevel();
      }
      // Until the player is loaded, the data request is resent at most every 20th frame, and only
      // after more than 10 seconds since the last one. For example, a 12000 ms gap gives 12 > 10.
      if ((!this.loaded) && (Input.frameCounter % 20 == 0) && ((Input.currentTime - this.lastPing) / 1000L > 10L))
      {
        this.lastPing = Input.currentTime;
        NetworkManager.getInstance().requestPlayer(this.id);
      }
      if (isDying())
      {
        updateDying();
      }
      else
      {
        updateAnimation(false);
        updateIdle();
        if (this.animRow != 2) {
          updateAnim();
        }
      }
      // Effects run one at a time: the head of the queue is started and prepared, then removed.
      if ((this.currentEffect == null) && (this.effectQueue.size() > 0))
      {
        this.currentEffect = ((Effect)this.effectQueue.get(0));
        startEffect();
        prepareEffect();
        this.effectQueue.remove(0);
      }
      if (this.currentEffect != null) {
        if (this.currentEffect.done) {
          this.currentEffect = null;
        } else if ((RandomUtil.abs(this.x - this.prevX) < this.effectRange) && (RandomUtil.abs(this.y - this.prevY) < this.effectRange))
        {
          finishEffect();
          this.currentEffect.execute();
        }
      }
      if ((!Enemy.isInView(this)) && (!Enemy.isAreaInView(this.prevX, this.prevY, this.frameWidth, this.frameHeight)) && (!Enemy.isAreaInView(this.spawnX, this.spawnY, this.frameWidth, this.frameHeight)))
      {
        // Out of view: jump straight to the spawn point and skip the rest of the update
        this.prevX = this.spawnX;
        this.prevY = this.spawnY;
        this.x = this.prevX;
        this.y = this.prevY;
        this.moveX = 0;
        this.moveY = 0;
        if (this.animRow != 4) {
          this.animRow = 0;
        }
        return;
      }
      // Target and tile are updated only without a master and outside row 2. The tile is looked up
      // at the position plus the move vector.
      if ((this.hasMaster == 0) && (this.animRow != 2))
      {
        updateTarget();
        setTile(Input.tileMap.tileAt(this.x + this.moveX, this.y + this.moveY));
      }
    }
    super.update();
    if (this.nameBubble.count > 0) {
      this.nameBubble.update();
    }
  }
  
  public final void useSkill()
  {
    // Kind 2 always uses the regular skill. Any skillMode other than 0, 1 or 2 does nothing.
    if (this.kind == 2) {
      useSkillRegular();
    } else if (this.skillMode == 0) {
      useSkillDefault();
    } else if (this.skillMode == 1) {
      showText(Strings.skillModeOneText, true);
    } else if (this.skillMode == 2) {
      showText(Strings.skillModeTwoText, true);
    }
  }
  
  public final void cancelAction()
  {
    // The menu is closed either way; focus is cleared only when the hero is focused on this
    // player.
    if (Effects2.hero.isFocusedOn(this))
    {
      Input.menuOpen = false;
      Effects2.hero.clearFocus();
    }
    else
    {
      Input.menuOpen = false;
    }
  }
  
  public final void handleKey(int key)
  {
    // A focus key is forwarded only while the tile map is idle. Otherwise, including a busy map,
    // key 2 uses the skill.
    if ((Effects2.hero.isFocusedOn(this)) && (!Input.tileMap.isBusy()))
    {
      Effects2.hero.handleFocusKey(key);
    }
    else if (key == 2)
    {
      useSkill();
      return;
    }
  }
  
  /**
   * Four (dx, dy) pairs from the sprite's position, used only for effectType 4.
   */
  private int[][] effectOffsets;
}
