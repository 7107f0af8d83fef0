/*
 * Runs a two-player duel dialog: the local player is drawn on the left, an optional rival on the
 * right, with a wrapped status message and at most two buttons. setPhase takes a phase byte and
 * sets the visible buttons, message, ready flags, countdown and slide direction, then lays the
 * buttons out. tickTimers steps the slide offset and the countdown, and paint draws from that
 * shared state. handleKey maps key codes 0 to 3 to duel action bytes sent through NetClient; the
 * four buttons are built with those same indices. updateInput and handleTouch move focus and press
 * buttons, but only within the list that the last setPhase call built.
 */
package game4;

import game4.com.silvershield.haitacVN.Canvas;
import game4.com.silvershield.haitacVN.Game;
import game4.com.silvershield.haitacVN.ObjectList;
import game4.com.silvershield.haitacVN.TextUtil;

public final class DuelScreen extends Anchors {
    private int width; 
    private int height;
    private int left;
    private int top;
    private int baseY;
    private int selectedIndex;
    /**
     * Horizontal distance of each portrait from the dialog's centre. It moves between 0 and width
     * / 4 (45 for the 180-pixel width) as tickTimers adds pullSpeed.
     */
    private int pullOffset;
    /**
     * Per-tick change of pullOffset: positive slides the portraits apart, negative slides them
     * back, and zero means they are settled.
     */
    private int pullSpeed;
    public Actor rival;
    /**
     * Message already wrapped by setMessage; paint draws one row per entry.
     */
    private String[] lines;
    private MenuButton primaryButton;
    private MenuButton secondaryButton;
    private MenuButton confirmButton;
    private MenuButton surrenderButton;
    /**
     * Buttons for the current phase, rebuilt by every setPhase call; layout, painting, focus and
     * presses all read only this list.
     */
    private ObjectList buttons = new ObjectList();
    public boolean leftReady = false;
    public boolean rightReady = false;
    private boolean animating = false;
    /**
     * Time of the last countdown step. It advances in exact 1000 ms steps instead of jumping to
     * the current time, so uneven tick timing does not add drift.
     */
    private long lastTick = 0L;
    /**
     * Countdown shown after the last message line while above zero; phase 3 sets it to 30.
     */
    private short secondsLeft = 0;
    public short round;
    public static DuelScreen current;

    public DuelScreen() {
        super();
        this.width = 180;
        this.height = 190;
        // Centres the 180 by 190 dialog, moved down by half the command bar height; baseY, 78
        // pixels below the top, is the shared foot line for both portraits and the anchor for the
        // text below them.
        this.left = Game.centerX - this.width / 2;
        this.top = Game.centerY - this.height / 2 + GameConfig.commandBarHeight / 2;
        this.baseY = this.top + 78;
        this.primaryButton = new MenuButton(ResourceLib.duelStartText, 0, this);
        this.secondaryButton = new MenuButton(ResourceLib.closeText, 1, this);
        this.confirmButton = new MenuButton(ResourceLib.duelAcceptText, 2, this);
        this.surrenderButton = new MenuButton(ResourceLib.duelCancelText, 3, this);
        if(DrawUtil.emptySeatImage == null || DrawUtil.versusImage == null || DrawUtil.readyMarkImage == null) {
            Fault.raise();
        }
    }

    public final void advanceState() {
        GameConfig.mode = 2;
    }

    /**
     * key is a button index (0 start, 1 close, 2 accept, 3 cancel, by the text each button is
     * built with), sent as action bytes 1, 5, 4 and 2 respectively; action is not read.
     */
    public final void handleKey(int key, int action) {
        switch(key) {
        case 0:
            NetClient.getInstance().sendDuelAction((byte)1);
            break;
        case 1:
            NetClient.getInstance().sendDuelAction((byte)5);
            if(overlay != null) {
                overlay.setOverlay(overlay.overlay);
            }
            break;
        case 2:
            NetClient.getInstance().sendDuelAction((byte)4);
            break;
        case 3:
            NetClient.getInstance().sendDuelAction((byte)2);
        }

    }

    /**
     * Every call first clears animating and the button list, so each phase shows only the buttons
     * it adds. Phase 5 and unknown values leave the list empty, and leftCommand and rightCommand
     * keep whatever an earlier call set.
     */
    public final void setPhase(byte phase) {
        this.animating = false;
        this.buttons.removeAllElements();
        switch(phase) {
        // Phase 0 returns to idle: portraits together, no rival, no countdown. The message reads
        // the prefix, a space, the round and the suffix, so round 3 gives prefix + " 3" + suffix.
        case 0:
            this.pullOffset = 0;
            this.pullSpeed = 0;
            this.secondsLeft = 0;
            this.leftReady = false;
            this.rightReady = false;
            this.rival = null;
            this.buttons.addElement(this.primaryButton);
            this.buttons.addElement(this.secondaryButton);
            this.setMessage((new StringBuffer(String.valueOf(ResourceLib.duelRoundPrefix))).append(" ").append(this.round).append(ResourceLib.duelRoundSuffix).toString());
            if(current != null) {
                current.setPhase(GameConfig.duelPhase);
            }
            break;
        // Phase 1 searches: portraits slide apart at 5 pixels per tick, the message gets animated
        // dots, and only the cancel button is offered.
        case 1:
            this.animating = true;
            this.leftReady = false;
            this.rightReady = false;
            this.pullSpeed = 5;
            this.setMessage(ResourceLib.duelSearchText);
            this.buttons.addElement(this.surrenderButton);
            break;
        case 2:
            this.leftReady = false;
            this.rightReady = false;
            this.pullSpeed = -5;
            this.setMessage(ResourceLib.duelAbortText);
            this.buttons.addElement(this.primaryButton);
            this.buttons.addElement(this.secondaryButton);
            this.secondsLeft = 0;
            break;
        // Anchoring lastTick at the current time makes the first of the 30 decrements come a full
        // second later.
        case 3:
            this.lastTick = GameConfig.currentTime;
            this.secondsLeft = 30;
            this.setMessage(ResourceLib.duelOfferText);
            this.buttons.addElement(this.confirmButton);
            this.buttons.addElement(this.secondaryButton);
            break;
        // Callers set the ready flags before this phase. Both ready, or only the left side, shows
        // a message with no buttons; only the right side offers accept and close; neither ready
        // leaves no buttons and the previous message.
        case 4:
            if(this.leftReady && this.rightReady) {
                this.secondsLeft = 0;
                this.setMessage(ResourceLib.duelBothReadyText);
                break;
            }

            if(this.leftReady) {
                this.secondsLeft = 0;
                this.setMessage(ResourceLib.duelSelfReadyText);
                break;
            }

            if(this.rightReady) {
                this.buttons.addElement(this.confirmButton);
                this.buttons.addElement(this.secondaryButton);
                this.setMessage(ResourceLib.duelRivalReadyText);
            }
            break;
        case 5:
        default:
            break;
        // Like phase 2, but also drops the rival and keeps the previous message.
        case 6:
            this.leftReady = false;
            this.rightReady = false;
            this.rival = null;
            this.pullSpeed = -5;
            this.buttons.addElement(this.primaryButton);
            this.buttons.addElement(this.secondaryButton);
            this.secondsLeft = 0;
        }

        // Lay out the visible buttons along the bottom of the dialog
        this.selectedIndex = 0;
        // A lone button is centred at the bottom and becomes leftCommand; with key input it starts
        // focused.
        if(this.buttons.size() == 1) {
            MenuButton button = (MenuButton)this.buttons.elementAt(0);
            button.place(Game.centerX, this.top + this.height - MenuButton.buttonHeight, null, button.label);
            if(!GameConfig.touchMode) {
                button.focused = true;
            }
            this.leftCommand = button;
        }

        // Two buttons are centred on the screen one button width apart; the first gets focus and
        // leftCommand, the second rightCommand.
        if(this.buttons.size() == 2) {
            MenuButton first = (MenuButton)this.buttons.elementAt(0);
            first.place(Game.centerX - MenuButton.buttonWidth / 2, this.top + this.height - MenuButton.buttonHeight, null, first.label);
            if(!GameConfig.touchMode) {
                first.focused = true;
            }
            this.leftCommand = first;
            MenuButton second = (MenuButton)this.buttons.elementAt(1);
            second.place(Game.centerX + MenuButton.buttonWidth / 2, this.top + this.height - MenuButton.buttonHeight, null, second.label);
            if(!GameConfig.touchMode) {
                second.focused = false;
            }
            this.rightCommand = second;
        }
    }

    /**
     * Wraps to width - 10, which is 170 pixels for the 180-pixel dialog.
     */
    public final void setMessage(String text) {
        this.lines = TextUtil.helper.wrapText(text, this.width - 10);
    }

    public final void paint(Canvas g) {
        // The overlay is drawn first so the dialog appears over it.
        if(this.overlay != null) {
            this.overlay.paint(g);
        }

        GameConfig.resetGraphics(g);
        DrawUtil.drawDialogFrame(g, this.left - 12, this.top - 20, this.width + 24, this.height + 25, 2);
        // The player is offset left by pullOffset and the rival mirrored right, so both separate
        // as pullOffset grows.
        EffectPlayer.player.drawAt(g, this.left + this.width / 2 - this.pullOffset, this.baseY, true);
        TextUtil.helper.drawString(g, EffectPlayer.player.name, this.left + this.width / 2 - this.pullOffset, this.baseY - 60, 2);
        if(this.rival != null) {
            this.rival.drawAt(g, this.left + this.width / 2 + this.pullOffset, this.baseY, true);
            TextUtil.helper.drawString(g, this.rival.name, this.left + this.width / 2 + this.pullOffset, this.baseY - 60, 2);
        } else if(this.pullOffset == this.width / 4 || this.pullSpeed != 0) {
            g.drawImage(DrawUtil.emptySeatImage, this.left + this.width / 2 + this.pullOffset, this.baseY + 2, 33);
        }

        // The versus image appears only once each portrait is more than 12 pixels from the centre.
        if(this.pullOffset > 12) {
            g.drawImage(DrawUtil.versusImage, this.left + this.width / 2, this.baseY - 24, 3);
        }

        if(this.leftReady) {
            g.drawImage(DrawUtil.readyMarkImage, this.left + this.width / 2 - this.pullOffset - 20, this.baseY, 33);
        }

        if(this.rightReady) {
            if(DrawUtil.readyMarkImage == null) {
                Fault.raise();
            } else {
                g.drawImage(DrawUtil.readyMarkImage, this.left + this.width / 2 + this.pullOffset + 20, this.baseY, 33);
            }
        }

        int messageY = this.baseY + GameConfig.lineHeight / 2;
        TextUtil.helper.drawString(g, (new StringBuffer(String.valueOf(ResourceLib.levelLabel))).append(EffectPlayer.player.level).toString(), this.left + 10, messageY, 0);
        messageY += GameConfig.lineHeight;
        TextUtil.helper.drawString(g, (new StringBuffer(String.valueOf(ResourceLib.hpLabel))).append(EffectPlayer.player.hp[0]).append("/").append(EffectPlayer.player.hp[1]).toString(), this.left + 10, messageY, 0);
        messageY += GameConfig.lineHeight;

        if(this.lines != null) {
            for(int i = 0; i < this.lines.length; ++i) {
                String line = this.lines[i];
                // While searching, dots cycle every 20 frames: frames 0-4 add one, 5-9 two, 10-14
                // three, 15-19 none. For example, frameCount 47 gives 47 % 20 = 7, so two dots.
                if(this.animating) {
                    if(GameConfig.frameCount % 20 < 5) {
                        line = (new StringBuffer(String.valueOf(line))).append(".").toString();
                    } else if(GameConfig.frameCount % 20 < 10) {
                        line = (new StringBuffer(String.valueOf(line))).append("..").toString();
                    } else if(GameConfig.frameCount % 20 < 15) {
                        line = (new StringBuffer(String.valueOf(line))).append("...").toString();
                    }
                }

                // The countdown goes only on the last line, for example " 12s." with 12 seconds
                // left.
                if(this.secondsLeft > 0 && i == this.lines.length - 1) {
                    line = (new StringBuffer(String.valueOf(line))).append(" ").append(this.secondsLeft).append("s.").toString();
                }

                TextUtil.helper.drawString(g, line, this.left + this.width / 2, messageY, 2);
                messageY += GameConfig.lineHeight;
            }
        }

        ProgressBar.draw(g, Game.centerX - ProgressBar.barWidth / 2, 0 + EffectPlayer.topOffset, false, 1);

        for(int i = 0; i < this.buttons.size(); ++i) {
            MenuButton button = (MenuButton)this.buttons.elementAt(i);
            button.paint(g, button.posX, button.posY);
        }

    }

    /**
     * With speed 5 from 0 the offset reads 5, 10, ..., 45. At 45 the offset is no longer below
     * width / 4, so speed drops to 0 and the offset is pinned at 45. An overshoot is pulled back
     * on the tick after it, and the negative direction stops the same way at 0.
     */
    public final void tickTimers() {
        if(this.overlay != null) {
            this.overlay.tickTimers();
        }

        if(this.pullSpeed > 0) {
            if(this.pullOffset < this.width / 4) {
                this.pullOffset += this.pullSpeed;
            } else {
                this.pullSpeed = 0;
                this.pullOffset = this.width / 4;
            }
        } else if(this.pullSpeed < 0) {
            if(this.pullOffset > 0) {
                this.pullOffset += this.pullSpeed;
            } else {
                this.pullOffset = 0;
                this.pullSpeed = 0;
            }
        }

        // At most one second is removed per tick, so after a long stall the count catches up over
        // later ticks.
        if(this.secondsLeft > 0 && GameConfig.currentTime - this.lastTick > 1000L) {
            --this.secondsLeft;
            this.lastTick += 1000L;
        }

    }

    /**
     * Key navigation applies only outside touch mode. Keys 0 and 2 are released once read, so a
     * hold moves the selection one step; limitIndex then bounds it by buttonCount - 1.
     */
    public final void updateInput() {
        int buttonCount = this.buttons.size();
        if(!GameConfig.touchMode && buttonCount > 0) {
            int original = this.selectedIndex;
            if(GameConfig.isKeyHeld(0)) {
                --this.selectedIndex;
                GameConfig.releaseKey(0);
            } else if(GameConfig.isKeyHeld(2)) {
                ++this.selectedIndex;
                GameConfig.releaseKey(2);
            }

            this.selectedIndex = DrawUtil.limitIndex(this.selectedIndex, buttonCount - 1, false);
            // Focus flags are rewritten only when the selection actually changed and keypad input
            // is in use.
            if(original != this.selectedIndex && GameConfig.usesKeypad()) {
                for(int buttonIndex = 0; buttonIndex < buttonCount; ++buttonIndex) {
                    MenuButton button = (MenuButton)this.buttons.elementAt(buttonIndex);
                    if(buttonIndex == this.selectedIndex) {
                        button.focused = true;
                    } else {
                        button.focused = false;
                    }
                }
            }
        }

        // Key 5 presses the selected button; the size check stops a press when the phase left the
        // list empty.
        if(GameConfig.keyPressed[5] && this.selectedIndex < this.buttons.size()) {
            ((MenuButton)this.buttons.elementAt(this.selectedIndex)).press();
            GameConfig.clearKeyPressed(5);
        }

        this.updateSoftKeys();
    }

    /**
     * Each visible button gets the touch before the base class handles it.
     */
    public final void handleTouch() {
        for(int i = 0; i < this.buttons.size(); ++i) {
            MenuButton button = (MenuButton)this.buttons.elementAt(i);
            button.handleTouch();
        }

        super.handleTouch();
    }

    static {
        Static.regClass(68);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        current = null;
    }
}
