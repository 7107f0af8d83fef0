/*
 * Shows a centred settings panel with sound-effect volume, music volume, a two-choice language
 * switch and an exit button that sets World.quitRequested and closes the panel. The three settings
 * are static, so they are shared by all instances and reset only by clears() or the static
 * initializer, which sets 30, 30 and 0. Keys move rowIndex over three rows and step the focused
 * value, while touch sets a volume from the slider position and picks a language by tap. Both
 * paths report the new value through showHint, and updateState ticks the animation, then either
 * closes the panel or lays it out and handles input.
 */
package game9;

import game9.com.silvershield.haitacVN.Canvas;
import game9.com.silvershield.haitacVN.EntityList;
import game9.com.silvershield.haitacVN.Fonts;
import game9.com.silvershield.haitacVN.GameConstants;
import game9.com.silvershield.haitacVN.ResourceLoader;

public final class OptionsMenu extends ScrollPanel {

   /**
    * Left/right step for the focused row. Volumes move by 10 and are clamped to 0..90, while the
    * language row ignores step and always advances, wrapping from 1 back to 0.
    */
   private void adjustSetting(int step) {
      if(rowIndex == 0) {
         effectVolume += step * 10;
         if(effectVolume > 90) {
            effectVolume = 90;
         }

         if(effectVolume < 0) {
            effectVolume = 0;
         }

         showHint(Res.optionLabels[0] + effectVolume + "%");
      } else if(rowIndex == 1) {
         musicVolume += step * 10;
         if(musicVolume > 90) {
            musicVolume = 90;
         }

         if(musicVolume < 0) {
            musicVolume = 0;
         }

         showHint(Res.optionLabels[1] + musicVolume + "%");
      } else if(rowIndex == 2) {
         if(++languageIndex > 1) {
            languageIndex = 0;
         }

         // Language labels start at optionLabels index 2, so choice 0 shows entry 2 and choice 1
         // shows entry 3.
         showHint(Res.optionLabels[2 + languageIndex]);
      }

   }

   /**
    * Only action 4, sent by the exit button, has an effect: it flags the quit, sets closing so the
    * next updateState calls closeWindow, and drops both spawner overlays before Redraw.reset.
    */
   public final void handleAction(int action, int value) {
      switch(action) {
      case 4:
         World.quitRequested = true;
         this.closing = true;
         EffectSpawner.spawner.overlay = null;
         EffectSpawner.spawner.pendingOverlay = null;
         Redraw.reset();
      default:
      }
   }

   /**
    * Rebuilds the controls as a single exit button and fixes the panel at 160 by 160, centred and
    * 5 pixels above centre; focusControl runs after the geometry is set.
    */
   public final void refresh() {
      this.font = Fonts.headingFont;
      this.buildControls();
      this.controls = new EntityList();
      ActionButton exitButton = new ActionButton(Res.exitText, 4, this);
      this.controls.add(exitButton);
      this.focusButton = exitButton;
      this.panelWidth = 160;
      this.baseWidth = this.panelWidth;
      this.dividerWidth = 5;
      this.rowHeight = 28;
      this.panelHeight = 160;
      this.panelX = GameConstants.centerX - this.panelWidth / 2;
      this.panelY = GameConstants.centerY - this.panelHeight / 2 - 5;
      this.focusControl(-2, false);
   }

   public final void render(Canvas canvas) {
      Game.drawOverlay(canvas);
      int rowY = this.panelY;
      int left = this.panelX + 30;
      this.drawPanel(canvas, GameConstants.centerX - this.dividerWidth / 2, rowY, this.dividerWidth, this.panelHeight, 0);
      // The divider strip is filled over the full screen height, not just the panel.
      canvas.fillArea(GameConstants.centerX - this.dividerWidth / 2, 0, this.dividerWidth, GameConstants.screenHeight);
      rowY += 12;
      canvas.setColor(-805042);
      canvas.fillRoundRect(this.panelX + 10, rowY, this.panelWidth - 20, 16, 4, 4);
      rowY += 3;
      Draw.drawLabel(canvas, Res.volumeTitle, this.panelX + this.panelWidth / 2, rowY, 2, 6, 5);
      rowY += this.rowHeight;
      // The highlight appears only in key mode, one rowHeight lower for each rowIndex, starting at
      // the first setting row.
      if(Game.isActive()) {
         // highlight the selected row
         int highlightY = rowY - this.rowHeight / 4 - 1;
         int highlightWidth = 100 + this.rowHeight;
         canvas.setColor(-2458);
         canvas.fillRect(left - this.rowHeight / 2 + this.selectionInset / 2, highlightY + this.rowIndex * this.rowHeight, highlightWidth - this.selectionInset / 2, this.rowHeight);
      }

      canvas.drawRegion(ProgressBar.barSprite, 0, 0, 10, 10, 0, left + 4, rowY + 6, 3);
      // Volumes 0..90 are passed as value·10 against a maximum of 100.
      ProgressBar.draw(canvas, (byte)1, effectVolume * 10, 100, left + 10, rowY, 0, 12, 90, 1, false, 0, false, 0);
      rowY += this.rowHeight;
      canvas.drawRegion(ProgressBar.barSprite, 0, 10, 10, 10, 0, left + 4, rowY + 6, 3);
      ProgressBar.draw(canvas, (byte)2, musicVolume * 10, 100, left + 10, rowY, 0, 12, 90, 1, false, 0, false, 0);
      rowY += this.rowHeight;
      Fonts.titleFont.drawText(canvas, Res.languageTitle, left, rowY, 0);
      // The arrow moves 30 pixels right per language index, over the first choice at x 55 or the
      // second at x 85.
      canvas.drawImage(Draw.arrowIcon, left + 55 + 30 * languageIndex, rowY + 6, 3);
      // The arrow sheet is loaded on the first render and drawn from the following render on.
      if(arrowAnimation == null) {
         arrowAnimation = new Animation(ResourceLoader.load("/interface/automphp.png"), 20, 20);
      } else {
         arrowAnimation.drawFrame(0, left + 55, rowY + 6, 0, 3, canvas);
         arrowAnimation.drawFrame(1, left + 85, rowY + 6, 0, 3, canvas);
      }

      this.drawControls(canvas);
      if(this.controls != null) {
         for(int index = 0; index < this.controls.size(); ++index) {
            ActionButton button;
            (button = (ActionButton)this.controls.get(index)).draw(canvas, button.posX, button.posY);
         }
      }

   }

   public final void updateState() {
      this.tickAnimation();
      if(this.closing) {
         this.closeWindow();
      } else {
         this.layout();
         if(Game.isActive()) {
            this.handleInput();
         }

         this.handleTouch();
      }
   }

   public final void handleInput() {
      if(Game.isPressed(1)) {
         if(this.rowIndex > 0) {
            --this.rowIndex;
         }

         Game.consume(1);
      } else if(Game.isPressed(3)) {
         if(this.rowIndex < 2) {
            ++this.rowIndex;
         }

         Game.consume(3);
      } else if(Game.isPressed(0)) {
         this.adjustSetting(-1);
         Game.consume(0);
      } else if(Game.isPressed(2)) {
         this.adjustSetting(1);
         Game.consume(2);
      } else if(Game.pressedKeys[5]) {
         Game.release(5);
         // Key 5 activates the focused control only while focusIndex is within the list, which
         // here holds only the exit button at index 0.
         if(this.controls != null && this.focusIndex < this.controls.size()) {
            ((ActionButton)this.controls.get(this.focusIndex)).activate();
         }
      }

      this.updateDisplay();
   }

   public final void handleTouch() {
      int top = this.panelY;
      int left = this.panelX + 30;
      // The first volume row starts 15 + 3/4 of rowHeight below the panel top, which is 36 pixels
      // for rowHeight 28.
      int rowY = top + (15 + this.rowHeight - this.rowHeight / 4);
      if(Game.hovered(left + 10, rowY, 90, this.rowHeight)) {
         if(Game.pressed || Game.dragging) {
            // Touch x maps to volume in steps of 10 per 9 pixels, rounded by the +5: an offset of
            // 40 gives (45/9)·10 = 50 before clamping.
            effectVolume = Draw.clamp((Game.touchX - (left + 10) + 5) / 9 * 10, 90, false);
            this.showHint(Res.optionLabels[0] + effectVolume + "%");
         }
      } else if(Game.hovered(left + 10, rowY + this.rowHeight, 90, this.rowHeight)) {
         if(Game.pressed || Game.dragging) {
            musicVolume = Draw.clamp((Game.touchX - (left + 10) + 5) / 9 * 10, 90, false);
            this.showHint(Res.optionLabels[1] + musicVolume + "%");
         }
      } else if(Game.tapped(left + 55 - 15, rowY + (this.rowHeight << 1), 60, this.rowHeight) && Game.tapHandled) {
         // The 60-pixel tap zone spans both arrows, from x 40 to 100, and splits at x 70 between
         // them.
         if(Game.touchX < left + 55 + 15) {
            languageIndex = 0;
         } else {
            languageIndex = 1;
         }

         Game.tapHandled = false;
         this.showHint(Res.optionLabels[2 + languageIndex]);
      }

      super.handleTouch();
   }

   /**
    * Zeroes all three settings, whereas the static initializer sets both volumes to 30.
    */
   public static void clears() {
      musicVolume = 0;
      effectVolume = 0;
      languageIndex = 0;
   }

   public static int musicVolume;
   public static int effectVolume;
   public static int languageIndex;

   static {
      Static.regClass(18);
      cinitclone();
   }

   public static void cinitclone() {
      musicVolume = 30;
      effectVolume = 30;
      languageIndex = 0;
   }


}
