/*
 * Settings panel with two volume sliders, a two-choice auto-play selector and a single exit
 * button. The settings live in static fields, so every instance and outside code read the same
 * values; cinitclone sets 30, 30 and 0, and clears zeroes them. Each tick handles keys only when
 * Config.isActive and touches always, while render draws rows with matching geometry. The exit
 * command sets closing, and the next tick turns that into finish.
 */
package game10;

import game10.com.silvershield.haitacVN.Attack;
import game10.com.silvershield.haitacVN.Fonts;
import game10.com.silvershield.haitacVN.ItemList;
import game10.com.silvershield.haitacVN.Screen;
import game10.com.silvershield.haitacVN.Assets;

public final class VolumePanel extends Panel {
  /**
   * Both volumes stay between 0 and 90 in steps of 10, enforced by adjustSelected and the touch
   * slider.
   */
  public static int sfxVolume;
  public static int musicVolume;
  /**
   * Either 0 or 1; picks which of the two auto-play icons gets the cursor.
   */
  public static int autoPlayMode;

  static {
    Static.regClass(18);
    cinitclone();
  }

  public static void cinitclone() {
    sfxVolume = 30;
    musicVolume = 30;
    autoPlayMode = 0;
  }

  public final void onCommand(int command, int arg) {
    switch (command) {
      // The exit button sets the quit flag, drops any pending menu and dialog, then leaves; the
      // panel finishes on its next tick.
      case 4:
        GameData.quitRequested = true;
        this.closing = true;
        EffectSender.current.pendingMenu = null;
        EffectSender.current.pendingDialog = null;
        Dispatch.leave();
        break;
      default:
        break;
    }
  }

  /**
   * Rebuilds the widget list with only the exit button and sizes a 160 by 160 panel, centred on
   * screen and raised 5 pixels.
   */
  public final void reload() {
    this.font = Fonts.labelFont;
    this.initBase();
    this.widgets = new ItemList();
    ButtonWidget exitButton = new ButtonWidget(Resources.exitLabel, 4, this);
    this.widgets.add(exitButton);
    this.lastFocused = exitButton;
    this.panelWidth = 160;
    this.innerWidth = this.panelWidth;
    this.edge = 5;
    this.rowH = 28;
    this.panelHeight = 160;
    this.panelX = Screen.centerX - this.panelWidth / 2;
    this.panelY = Screen.centerY - this.panelHeight / 2 - 5;
    this.setFocus(-2, false);
  }

  public final void render(Attack g) {
    Config.drawOverlay(g);
    // Rows run downward: a 12 pixel gap, the title bar, then the music, effects and auto-play
    // rows, each rowH apart.
    int rowY = this.panelY;
    int left = this.panelX + 30;
    this.drawPanel(g, Screen.centerX - this.edge / 2, rowY, this.edge, this.panelHeight, 0);
    g.fillArea(Screen.centerX - this.edge / 2, 0, this.edge, Screen.screenHeight);
    rowY += 12;
    g.setColor(-805042);
    g.fillRoundRect(this.panelX + 10, rowY, this.panelWidth - 20, 16, 4, 4);
    rowY += 3;
    Draw.drawText(g, Resources.settingsTitle, this.panelX + this.panelWidth / 2, rowY, 2, 6, 5);
    rowY += this.rowH;
    if(Config.isActive()) {
      // The highlight covers one row, starting a quarter row above its text line; selectedRow
      // picks row 0, 1 or 2.
      int highlightY = rowY - this.rowH / 4 - 1;
      g.setColor(-2458);
      g.fillRect(left - this.rowH / 2 + this.highlightInset / 2, highlightY + this.selectedRow * this.rowH, 100 + this.rowH - this.highlightInset / 2, this.rowH);
    }

    g.drawImage(Banner.sheet, 0, 0, 10, 10, 0, left + 4, rowY + 6, 3);
    Banner.draw(g, (byte)1, musicVolume * 10, 100, left + 10, rowY, 0, 12, 90, 1, false, 0, false, 0);
    rowY += this.rowH;
    g.drawImage(Banner.sheet, 0, 10, 10, 10, 0, left + 4, rowY + 6, 3);
    Banner.draw(g, (byte)2, sfxVolume * 10, 100, left + 10, rowY, 0, 12, 90, 1, false, 0, false, 0);
    rowY += this.rowH;
    Fonts.titleFont.draw(g, Resources.autoPlayLabel, left, rowY, 0);
    // The cursor sits at x offset 55 for mode 0 and 85 for mode 1, matching the two icons.
    g.drawImage(Draw.cursorIcon, left + 55 + 30 * autoPlayMode, rowY + 6, 3);
    // The icon sheet loads on the first render, so the icons appear from the next frame on.
    if(autoIcon == null) {
      autoIcon = new Frame(Assets.load("/interface/automphp.png"), 20, 20);
    } else {
      autoIcon.draw(0, left + 55, rowY + 6, 0, 3, g);
      autoIcon.draw(1, left + 85, rowY + 6, 0, 3, g);
    }

    this.drawWidgets(g);
    if(this.widgets != null) {
      for(int i = 0; i < this.widgets.size(); ++i) {
        ButtonWidget button;
        (button = (ButtonWidget)this.widgets.get(i)).draw(g, button.x, button.y);
      }
    }
  }

  public final void tick() {
    super.advance();
    if(this.closing) {
      super.finish();
    } else {
      this.updateWidgets();
      if(Config.isActive()) {
        this.handleInput();
      }

      this.handleTouch();
    }
  }

  public final void handleInput() {
    // Keys 1 and 3 move between the three rows, keys 0 and 2 change the selected row, and key 5
    // presses the focused widget; sync runs afterwards.
    if(Config.isPressed(1)) {
      if(this.selectedRow > 0) {
        --this.selectedRow;
      }

      Config.consume(1);
    } else if(Config.isPressed(3)) {
      if(this.selectedRow < 2) {
        ++this.selectedRow;
      }

      Config.consume(3);
    } else if(Config.isPressed(0)) {
      this.adjustSelected(-1);
      Config.consume(0);
    } else if(Config.isPressed(2)) {
      this.adjustSelected(1);
      Config.consume(2);
    } else if(Config.keyDown[5]) {
      Config.clearKey(5);
      if(this.widgets != null && this.focusIndex < this.widgets.size()) {
        ((ButtonWidget)this.widgets.get(this.focusIndex)).press();
      }
    }

    sync();
  }

  /**
   * Example: music at 90 with delta 1 becomes 100 and is clamped back to 90. On the auto-play row
   * the sign of delta is ignored, and the mode flips between 0 and 1.
   */
  private void adjustSelected(int delta) {
    if(this.selectedRow == 0) {
      musicVolume += delta * 10;
      if(musicVolume > 90) {
        musicVolume = 90;
      }

      if(musicVolume < 0) {
        musicVolume = 0;
      }

      showMessage(Resources.volumeLabels[0] + musicVolume + "%");
    } else if(this.selectedRow == 1) {
      sfxVolume += delta * 10;
      if(sfxVolume > 90) {
        sfxVolume = 90;
      }

      if(sfxVolume < 0) {
        sfxVolume = 0;
      }

      showMessage(Resources.volumeLabels[1] + sfxVolume + "%");
    } else if(this.selectedRow == 2) {
      ++autoPlayMode;
      if(autoPlayMode > 1) {
        autoPlayMode = 0;
      }

      // Labels 2 and 3 name the two auto-play choices.
      showMessage(Resources.volumeLabels[2 + autoPlayMode]);
    }
  }

  public final void handleTouch() {
    int left = this.panelX + 30;
    // With rowH 28, the music row's touch area starts 15 + 28 - 7 = 36 pixels below panelY, close
    // to the highlight that render draws.
    int top = this.panelY + (15 + this.rowH - this.rowH / 4);
    if(Config.dragIn(left + 10, top, 90, this.rowH)) {
      if(Config.tapped || Config.held) {
        // Maps the 90 pixel track to nine 9 pixel steps worth 10 each, rounding by adding 5. A
        // touch 40 pixels in gives (45 / 9) * 10 = 50, and results are capped at 90.
        musicVolume = Draw.clamp((Config.touchX - (left + 10) + 5) / 9 * 10, 90, false);
        showMessage(Resources.volumeLabels[0] + musicVolume + "%");
      }
    } else if(Config.dragIn(left + 10, top + this.rowH, 90, this.rowH)) {
      if(Config.tapped || Config.held) {
        sfxVolume = Draw.clamp((Config.touchX - (left + 10) + 5) / 9 * 10, 90, false);
        showMessage(Resources.volumeLabels[1] + sfxVolume + "%");
      }
    } else if(Config.tapIn(left + 55 - 15, top + (this.rowH << 1), 60, this.rowH) && Config.consumed) {
      if(Config.touchX < left + 55 + 15) {
        autoPlayMode = 0;
      } else {
        autoPlayMode = 1;
      }

      Config.consumed = false;
      showMessage(Resources.volumeLabels[2 + autoPlayMode]);
    }

    super.handleTouch();
  }

  /**
   * Zeroes all three settings, unlike the 30, 30 and 0 defaults from cinitclone.
   */
  public static void clears() {
    sfxVolume = 0;
    musicVolume = 0;
    autoPlayMode = 0;
  }
}
