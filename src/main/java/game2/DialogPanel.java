/*
 * Runs a matchmaking panel. setState turns a byte state from the match flow into a set of buttons,
 * a wrapped message and animation settings. Each frame, update moves the two sprites apart or
 * together and counts the timer down, paint draws the panel over the parent layout, and
 * handleInput moves keyboard focus and presses the selected button. Pressing a button reaches
 * onButton, which sends a match action byte through NetClient. The four Dialog buttons are built
 * once and reused, while the buttons list is cleared and refilled on every setState call.
 */
package game2;

import game2.com.silvershield.haitacVN.Battle;
import game2.com.silvershield.haitacVN.Canvas;
import game2.com.silvershield.haitacVN.GameFont;
import game2.com.silvershield.haitacVN.ObjectList;

public final class DialogPanel extends Layout {
   private int panelWidth = 180;
   private int panelHeight = 190;
   /**
    * Centred on Battle's centre point, with Y pushed down by half the command bar height.
    */
   private int panelX;
   private int panelY;
   /**
    * Baseline for both sprites; player names are drawn 60 pixels above it.
    */
   private int textY;
   private int selectedIndex;
   /**
    * Distance of each sprite from the panel centre, kept between 0 and panelWidth/4 (45 at the
    * default width of 180).
    */
   private int slideOffset;
   /**
    * Positive values slide the sprites apart and negative values slide them back; update sets it
    * to 0 when either end is reached.
    */
   private int slideSpeed;
   public Sprite partner;
   private String[] lines;
   private Dialog primaryButton;
   private Dialog secondaryButton;
   private Dialog tertiaryButton;
   private Dialog cancelButton;
   private ObjectList buttons;
   /**
    * Public and set from outside; setState case 4 and paint read these two flags.
    */
   public boolean leftReady;
   public boolean rightReady;
   /**
    * Only state 1 sets this; paint then adds cycling dots to the message.
    */
   private boolean animating;
   private long timerStart;
   /**
    * Seconds shown after the last message line; state 3 starts it at 30.
    */
   private short countdown;
   public short playerLevel;
   public static DialogPanel instance;

   public DialogPanel() {
      this.panelX = Battle.centerX - this.panelWidth / 2;
      this.panelY = Battle.centerY - this.panelHeight / 2 + GameState2.commandBarHeight / 2;
      this.buttons = new ObjectList();
      this.leftReady = false;
      this.rightReady = false;
      this.animating = false;
      this.timerStart = 0L;
      this.countdown = 0;
      this.textY = this.panelY + 78;
      // The ids 0 to 3 given here are the action values that onButton switches on.
      this.primaryButton = new Dialog(Strings.searchLabel, 0, this);
      this.secondaryButton = new Dialog(Strings.closeLabel, 1, this);
      this.tertiaryButton = new Dialog(Strings.readyLabel, 2, this);
      this.cancelButton = new Dialog(Strings.cancelLabel, 3, this);
      // If any image that paint draws is not loaded, Fatal.recover is called.
      if (GameObject.emptySlotImage == null || GameObject.versusImage == null || GameObject.readyImage == null) {
         Fatal.recover();
      }

   }

   public final void resetState() {
      GameState2.screenMode = 2;
   }

   /**
    * Maps each button to a match action byte: search sends 1, close sends 5, ready sends 4 and
    * cancel sends 2. Close also makes the parent layout show its own parent, going back two
    * screens.
    */
   public final void onButton(int action, int data) {
      switch(action) {
      case 0:
         NetClient.getInstance().sendMatchAction((byte)1);
         break;
      case 1:
         NetClient.getInstance().sendMatchAction((byte)5);
         if (parentLayout != null) {
            parentLayout.show(parentLayout.parentLayout);
            break;
         }
         break;
      case 2:
         NetClient.getInstance().sendMatchAction((byte)4);
         break;
      case 3:
         NetClient.getInstance().sendMatchAction((byte)2);
      }

   }

   /**
    * Clearing animating and the buttons first means every state except 1 stops the dots. A state
    * with no case, such as 5, leaves the panel with no buttons at all.
    */
   public final void setState(byte state) {
      this.animating = false;
      this.buttons.clear();
      switch(state) {
      case 0:
         this.slideOffset = 0;
         this.slideSpeed = 0;
         this.countdown = 0;
         this.leftReady = false;
         this.rightReady = false;
         this.partner = null;
         this.buttons.add(this.primaryButton);
         this.buttons.add(this.secondaryButton);
         // Builds the message from levelPrefix, a space, playerLevel and levelSuffix.
         this.setMessage((new StringBuffer(String.valueOf(Strings.levelPrefix))).append(" ").append(this.playerLevel).append(Strings.levelSuffix).toString());
         // Entering state 0 on another panel also pushes GameState2.savedState to the shared instance.
         if (instance != null && instance != this) {
            instance.setState(GameState2.savedState);
         }
         break;
      case 1:
         // Searching: the sprites slide apart at 5 pixels per frame.
         this.animating = true;
         this.leftReady = false;
         this.rightReady = false;
         this.slideSpeed = 5;
         this.setMessage(Strings.searchingMessage);
         this.buttons.add(this.cancelButton);
         break;
      case 2:
         this.leftReady = false;
         this.rightReady = false;
         this.slideSpeed = -5;
         this.setMessage(Strings.searchCancelledMessage);
         this.buttons.add(this.primaryButton);
         this.buttons.add(this.secondaryButton);
         this.countdown = 0;
         break;
      case 3:
         // Anchors the one-second ticks that update counts from.
         this.timerStart = GameState2.currentTime;
         this.countdown = 30;
         this.setMessage(Strings.opponentFoundMessage);
         this.buttons.add(this.tertiaryButton);
         this.buttons.add(this.secondaryButton);
         break;
      case 4:
         // If both players are ready, or only this one is, the panel has no buttons and the
         // countdown stops. If only the opponent is ready, Ready and Close stay and the countdown
         // keeps running. If neither is ready, there are no buttons and the message is unchanged.
         if (this.leftReady && this.rightReady) {
            this.countdown = 0;
            this.setMessage(Strings.bothReadyMessage);
         } else if (this.leftReady) {
            this.countdown = 0;
            this.setMessage(Strings.selfReadyMessage);
         } else if (this.rightReady) {
            this.buttons.add(this.tertiaryButton);
            this.buttons.add(this.secondaryButton);
            this.setMessage(Strings.opponentReadyMessage);
         }
         break;
      default:
         break;
      case 6:
         // Same reset as state 2, but without setMessage, so the previous message stays on screen.
         this.leftReady = false;
         this.rightReady = false;
         this.partner = null;
         this.slideSpeed = -5;
         this.buttons.add(this.primaryButton);
         this.buttons.add(this.secondaryButton);
         this.countdown = 0;
      }

      // One button is centered, two are placed side by side
      this.selectedIndex = 0;
      if (this.buttons.size() == 1) {
         Dialog button;
         (button = (Dialog)this.buttons.get(0)).setup(Battle.centerX, this.panelY + this.panelHeight - Dialog.buttonHeight, null, button.label);
         if (!GameState2.touchMode) {
            button.focused = true;
         }

         this.leftCommand = button;
      }

      if (this.buttons.size() == 2) {
         Dialog leftButton;
         (leftButton = (Dialog)this.buttons.get(0)).setup(Battle.centerX - Dialog.buttonWidth / 2, this.panelY + this.panelHeight - Dialog.buttonHeight, null, leftButton.label);
         if (!GameState2.touchMode) {
            leftButton.focused = true;
         }

         this.leftCommand = leftButton;
         Dialog rightButton;
         (rightButton = (Dialog)this.buttons.get(1)).setup(Battle.centerX + Dialog.buttonWidth / 2, this.panelY + this.panelHeight - Dialog.buttonHeight, null, rightButton.label);
         if (!GameState2.touchMode) {
            rightButton.focused = false;
         }

         this.rightCommand = rightButton;
      }

   }

   public final void setMessage(String text) {
      // The text wraps to panelWidth - 10 (170 pixels by default), and paint draws one row per
      // wrapped line.
      this.lines = GameFont.regular.wrap(text, this.panelWidth - 10);
   }

   public final void paint(Canvas g) {
      // The parent is painted first, so this panel appears on top of the previous screen.
      if (parentLayout != null) {
         parentLayout.paint(g);
      }

      GameState2.resetClip(g);
      GameObject.drawFrame(g, this.panelX - 12, this.panelY - 20, this.panelWidth + 24, this.panelHeight + 25, 2);
      Effects.player.paint(g, this.panelX + this.panelWidth / 2 - this.slideOffset, this.textY, true);
      GameFont.regular.drawString(g, Effects.player.name, this.panelX + this.panelWidth / 2 - this.slideOffset, this.textY - 60, 2);
      if (this.partner != null) {
         this.partner.paint(g, this.panelX + this.panelWidth / 2 + this.slideOffset, this.textY, true);
         GameFont.regular.drawString(g, this.partner.name, this.panelX + this.panelWidth / 2 + this.slideOffset, this.textY - 60, 2);
      } else if (this.slideOffset == this.panelWidth / 4 || this.slideSpeed != 0) {
         g.drawImage(GameObject.emptySlotImage, this.panelX + this.panelWidth / 2 + this.slideOffset, this.textY + 2, 33);
      }

      // The versus image appears once the offset passes 12, which is the fourth frame of a slide
      // at speed 5 (0, 5, 10, 15).
      if (this.slideOffset > 12) {
         g.drawImage(GameObject.versusImage, this.panelX + this.panelWidth / 2, this.textY - 24, 3);
      }

      if (this.leftReady) {
         g.drawImage(GameObject.readyImage, this.panelX + this.panelWidth / 2 - this.slideOffset - 20, this.textY, 33);
      }

      if (this.rightReady) {
         if (GameObject.readyImage == null) {
            Fatal.recover();
         } else {
            g.drawImage(GameObject.readyImage, this.panelX + this.panelWidth / 2 + this.slideOffset + 20, this.textY, 33);
         }
      }

      // Rows start half a line below textY: score first, then record, then the message lines.
      int rowY = this.textY + GameState2.lineHeight / 2;
      GameFont.regular.drawString(g, (new StringBuffer(String.valueOf(Strings.scoreLabel))).append(Effects.player.score).toString(), this.panelX + 10, rowY, 0);
      rowY += GameState2.lineHeight;
      GameFont.regular.drawString(g, (new StringBuffer(String.valueOf(Strings.recordLabel))).append(Effects.player.record[0]).append("/").append(Effects.player.record[1]).toString(), this.panelX + 10, rowY, 0);
      rowY += GameState2.lineHeight;
      if (this.lines != null) {
         for(int index = 0; index < this.lines.length; ++index) {
            String line = this.lines[index];
            if (this.animating) {
               // frameCount modulo 20 picks the dots: 0 to 4 gives one, 5 to 9 gives two, 10 to 14
               // gives three, and 15 to 19 gives none.
               if (GameState2.frameCount % 20 < 5) {
                  line = (new StringBuffer(String.valueOf(line))).append(".").toString();
               } else if (GameState2.frameCount % 20 < 10) {
                  line = (new StringBuffer(String.valueOf(line))).append("..").toString();
               } else if (GameState2.frameCount % 20 < 15) {
                  line = (new StringBuffer(String.valueOf(line))).append("...").toString();
               }
            }

            // The countdown is added only to the last wrapped line, for example "... 27s.".
            if (this.countdown > 0 && index == this.lines.length - 1) {
               line = (new StringBuffer(String.valueOf(line))).append(" ").append(this.countdown).append("s.").toString();
            }

            GameFont.regular.drawString(g, line, this.panelX + this.panelWidth / 2, rowY, 2);
            rowY += GameState2.lineHeight;
         }
      }

      Images.drawTitle(g, Battle.centerX - Images.titleWidth / 2, 0 + Effects.headerY, false, 1);

      for(int index = 0; index < this.buttons.size(); ++index) {
         Dialog button;
         (button = (Dialog)this.buttons.get(index)).paint(g, button.posX, button.posY);
      }

   }

   /**
    * Steps the slide by slideSpeed. Going out from 0, the offset runs 5, 10, and so on up to 45.
    * On the next frame 45 is not below 45, so the speed becomes 0 and the offset is pinned to 45.
    * Going back, it stops the same way at 0.
    */
   public final void update() {
      if (parentLayout != null) {
         parentLayout.update();
      }

      if (this.slideSpeed > 0) {
         if (this.slideOffset < this.panelWidth / 4) {
            this.slideOffset += this.slideSpeed;
         } else {
            this.slideSpeed = 0;
            this.slideOffset = this.panelWidth / 4;
         }
      } else if (this.slideSpeed < 0) {
         if (this.slideOffset > 0) {
            this.slideOffset += this.slideSpeed;
         } else {
            this.slideOffset = 0;
            this.slideSpeed = 0;
         }
      }

      // The countdown drops by at most one per call, only once more than 1000 ms have passed.
      // Adding 1000 to timerStart, instead of setting it to the current time, keeps the ticks on a
      // one-second grid.
      if (this.countdown > 0 && GameState2.currentTime - this.timerStart > 1000L) {
         --this.countdown;
         this.timerStart += 1000L;
      }

   }

   /**
    * Keys 0 and 2 move the selection left and right, clamped to the last button. Focus flags
    * change only when the index actually moved and the panel has key focus. Key 5 presses the
    * selected button.
    */
   public final void handleInput() {
      int count = this.buttons.size();
      if (!GameState2.touchMode && count > 0) {
         int previousIndex = this.selectedIndex;
         if (GameState2.isKeyPressed(0)) {
            --this.selectedIndex;
            GameState2.consumeKeyPress(0);
         } else if (GameState2.isKeyPressed(2)) {
            ++this.selectedIndex;
            GameState2.consumeKeyPress(2);
         }

         this.selectedIndex = GameObject.clampIndex(this.selectedIndex, count - 1, false);
         if (previousIndex != this.selectedIndex && GameState2.hasKeyFocus()) {
            for(int index = 0; index < count; ++index) {
               Dialog button = (Dialog)this.buttons.get(index);
               if (index == this.selectedIndex) {
                  button.focused = true;
               } else {
                  button.focused = false;
               }
            }
         }
      }

      if (GameState2.keyDown[5] && this.selectedIndex < this.buttons.size()) {
         ((Dialog)this.buttons.get(this.selectedIndex)).press();
         GameState2.consumeKeyDown(5);
      }

      processCommands();
   }

   /**
    * Releases each button currently in the list before the base class releases the panel.
    */
   public final void release() {
      for(int index = 0; index < this.buttons.size(); ++index) {
         Dialog button;
         (button = (Dialog)this.buttons.get(index)).release();
      }

      super.release();
   }

   public static void cinitclone() {
   }

   public static void clears() {
      // Drops the shared panel that state 0 forwards savedState to.
      instance = null;
   }

   static {
      Static.regClass(68);
      cinitclone();
   }
}
