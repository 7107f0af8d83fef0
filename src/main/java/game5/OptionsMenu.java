/*
 * Runs a settings dialog with two sliders, each stored as 0 to 90 in steps of 10, and a two-choice
 * mode, all kept in static fields. Keys move a row highlight over the three rows and adjust the
 * highlighted one, while pointer presses and drags set a slider directly from the x position.
 * Every change shows a hint. The OK button sends command 4, which flags the settings as changed,
 * starts the closing animation, drops the player's pending action and target, and saves.
 */
package game5;

import gameplay.com.silvershield.haitacVN.EntityList;
import gameplay.com.silvershield.haitacVN.Fonts;
import gameplay.com.silvershield.haitacVN.GameScreen;
import gameplay.com.silvershield.haitacVN.Painter;
import gameplay.com.silvershield.haitacVN.Resources;

public final class OptionsMenu extends ListPanel
{
  public static int sliderAValue;
  public static int sliderBValue;
  public static int selectedMode;

  public final void handleCommand(int command, int arg)
  {
    switch (command)
    {
    case 4:
      InputState.settingsChanged = true;
      this.closing = true;
      Effects.player.pendingAction = null;
      Effects.player.pendingTarget = null;
      DataLoader.saveSettings();
      break;
    default:
      break;
    }
  }

  public final void init()
  {
    this.font = Fonts.labelFont;
    prepare();
    this.buttons = new EntityList();
    Button button = new Button(Strings.okLabel, 4, this);
    this.buttons.add(button);
    this.fireKey = button;
    // A fixed 160 by 160 box centred on screen and raised 5 pixels.
    this.width = 160;
    this.baseWidth = this.width;
    this.barWidth = 5;
    this.itemHeight = 28;
    this.height = 160;
    this.x = (GameScreen.centerX - this.width / 2);
    this.y = (GameScreen.centerY - this.height / 2 - 5);
    setSelection(-2, false);
  }

  public final void paint(Painter painter)
  {
    Config.drawOverlay(painter);

    int top = this.y;

    int left = this.x + 30;

    drawBar(painter, GameScreen.centerX - this.barWidth / 2, top, this.barWidth, this.height, 0);
    painter.drawColumn(GameScreen.centerX - this.barWidth / 2, 0, this.barWidth, GameScreen.height);
    top += 12;

    painter.setColor(-805042);
    painter.fillRoundRect(this.x + 10, top, this.width - 20, 16, 4, 4);
    top += 3;

    Gfx.drawLabel(painter, Strings.settingsTitle, this.x + this.width / 2, top, 2, 6, 5);
    top += this.itemHeight;

    if (Config.useKeys())
    {
      // highlight the selected row
      int rowTop = top - this.itemHeight / 4 - 1;
      int rowWidth = 100 + this.itemHeight;
      painter.setColor(-2458);
      painter.fillRect(left - this.itemHeight / 2 + this.indent / 2, rowTop + this.selectedRow * this.itemHeight, rowWidth - this.indent / 2, this.itemHeight);
    }

    painter.drawRegion(Banner.sliderImage, 0, 0, 10, 10, 0, left + 4, top + 6, 3);

    // Row 0 edits sliderBValue and row 1 edits sliderAValue, matching adjustSlider and
    // handlePointer.
    Banner.drawSlider(painter, (byte)1, sliderBValue * 10, 100, left + 10, top, 0, 12, 90, 1, false, 0, false, 0);

    top += this.itemHeight;

    painter.drawRegion(Banner.sliderImage, 0, 10, 10, 10, 0, left + 4, top + 6, 3);

    Banner.drawSlider(painter, (byte)2, sliderAValue * 10, 100, left + 10, top, 0, 12, 90, 1, false, 0, false, 0);

    top += this.itemHeight;

    Fonts.headerFont.drawString(painter, Strings.modeLabel, left, top, 0);
    // The cursor sits over the chosen icon, at x offset 55 for mode 0 and 85 for mode 1.
    painter.drawImage(Gfx.cursorImage, left + 55 + 30 * selectedMode, top + 6, 3);

    // The icon sheet loads on the first paint and is drawn from the next frame on.
    if (autoIcons == null)
    {
      autoIcons = new Emitter(Resources.loadImage("/interface/automphp.png"), 20, 20);
    }
    else
    {
      autoIcons.drawFrame(0, left + 55, top + 6, 0, 3, painter);
      autoIcons.drawFrame(1, left + 85, top + 6, 0, 3, painter);
    }

    drawBorder(painter);

    if (this.buttons != null)
    {
      for (int k = 0; k < this.buttons.size(); k++)
      {
        Button button;

        (button = (Button)this.buttons.get(k)).draw(painter, button.posX, button.posY);
      }
    }
  }

  public final void update()
  {
    animate();

    if (this.closing)
    {
      updateClosing();
      return;
    }

    // Input is read only while not closing, and keys only in key mode.
    updateOpening();

    if (Config.useKeys())
      handleInput();
    handlePointer();
  }

  public final void handleInput()
  {
    if (Config.isKeyPressed(1))
    {
      if (this.selectedRow > 0)
        this.selectedRow -= 1;
      Config.resetKeyPressed(1);
    }
    else if (Config.isKeyPressed(3))
    {
      // Rows run from 0 to 2: the two sliders, then the mode.
      if (this.selectedRow < 2)
        this.selectedRow += 1;
      Config.resetKeyPressed(3);
    }
    else if (Config.isKeyPressed(0))
    {
      adjustSlider(-1);
      Config.resetKeyPressed(0);
    }
    else if (Config.isKeyPressed(2))
    {
      adjustSlider(1);
      Config.resetKeyPressed(2);
    }
    else if (Config.keyDown[5])
    {
      // The fire key presses the button at buttonIndex, if it exists.
      Config.resetKeyDown(5);

      if ((this.buttons != null) && (this.buttonIndex < this.buttons.size()))
      {
        ((Button)this.buttons.get(this.buttonIndex)).perform();
      }
    }

    updateSoftKeys();
  }

  private void adjustSlider(int delta)
  {
    if (this.selectedRow == 0)
    {
      // Each press moves 10, clamped to 0..90; the hint is the row's text followed by the new
      // value and a percent sign.
      sliderBValue += delta * 10;
      if (sliderBValue > 90)
        sliderBValue = 90;
      if (sliderBValue < 0)
        sliderBValue = 0;
      showHint(new StringBuffer(String.valueOf(Strings.settingHints[0])).append(sliderBValue).append("%").toString());
    }
    else if (this.selectedRow == 1)
    {
      sliderAValue += delta * 10;
      if (sliderAValue > 90)
        sliderAValue = 90;
      if (sliderAValue < 0)
        sliderAValue = 0;
      showHint(new StringBuffer(String.valueOf(Strings.settingHints[1])).append(sliderAValue).append("%").toString());
    }
    else if (this.selectedRow == 2)
    {
      // The mode row toggles between 0 and 1 whichever direction is pressed.
      selectedMode += 1;
      if (selectedMode > 1)
        selectedMode = 0;
      showHint(Strings.settingHints[(2 + selectedMode)]);
    }
  }

  public final void handlePointer()
  {
    int top = this.y;

    int left = this.x + 30;

    // Top of the first slider row; with itemHeight 28 this is y + 36, in line with the painted
    // rows.
    int sliderY = top + (15 + this.itemHeight - this.itemHeight / 4);

    if (Config.isPointerHeldIn(left + 10, sliderY, 90, this.itemHeight))
    {
      if ((Config.pointerDown) || (Config.pointerDragged))
      {
        // Maps the pointer onto the 90-pixel track in 9-pixel steps: 40 pixels in gives (40 + 5) /
        // 9 = 5, stored as 50, with 90 as the limit.
        sliderBValue = Gfx.clamp((Config.pointerX - (left + 10) + 5) / 9 * 10, 90, false);

        showHint(new StringBuffer(String.valueOf(Strings.settingHints[0])).append(sliderBValue).append("%").toString());
      }

    }
    else if (Config.isPointerHeldIn(left + 10, sliderY + this.itemHeight, 90, this.itemHeight))
    {
      if ((Config.pointerDown) || (Config.pointerDragged))
      {
        sliderAValue = Gfx.clamp((Config.pointerX - (left + 10) + 5) / 9 * 10, 90, false);

        showHint(new StringBuffer(String.valueOf(Strings.settingHints[1])).append(sliderAValue).append("%").toString());
      }

    }
    else if (Config.isPointerOver(left + 55 - 15, sliderY + (this.itemHeight << 1), 60, this.itemHeight))
    {
      if (Config.pointerClicked)
      {
        if (Config.pointerX < left + 55 + 15)
          selectedMode = 0;
        else
          selectedMode = 1;
        Config.pointerClicked = false;

        showHint(Strings.settingHints[(2 + selectedMode)]);
      }
    }

    super.handlePointer();
  }

  public static void clears()
  {
    // Zeroes the settings; cinitclone restores the defaults of 30, 30 and mode 0.
    sliderAValue = 0;
    sliderBValue = 0;
    selectedMode = 0;
  }

  public static void cinitclone()
  {
    sliderAValue = 30;
    sliderBValue = 30;
    selectedMode = 0;
  }

  static
  {
    // Registers with id 18, then sets the defaults.
    Static.regClass(18);
    cinitclone();
  }
}
