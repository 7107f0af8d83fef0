/*
 * Shows a small centred window for auto-use settings: two levels held as percentages from 0 to 90
 * in steps of 10, and a mode index of 0 or 1. The values sit in static fields, so they persist
 * across windows. Keys move a row cursor and change that row, while a press or drag on a bar or a
 * tap on a mode icon sets values directly; every change shows a hint. The confirm button saves,
 * clears the spawner's auto target and state, and starts closing.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.EffectPlayer;
import com.silvershield.haitacVN.Fonts;
import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.ResourceLoader;

public final class SettingsPanel extends BaseWindow {
    public static int secondLevel;
    public static int firstLevel;
    public static int modeIndex;

    static {
        Static.regClass(18);
        cinitclone();
    }

    /**
     * Defaults: both levels at 30 percent and mode 0.
     */
    public static void cinitclone() {
        secondLevel = 30;
        firstLevel = 30;
        modeIndex = 0;
    }

    /**
     * Only action 4, from the confirm button, does anything; any other action reaches the empty
     * default.
     */
    public final void handleAction(int action, int value) {
        switch (action) {
            case 4:
                GameData.settingsDirty = true;
                this.closing = true;
                EffectSpawner.instance.autoTarget = null;
                EffectSpawner.instance.autoState = null;
                DataLoader.saveSettings();
            default:
        }
    }

    public final void init() {
        this.font = Fonts.labelFont;
        this.resetLayout();
        // A single confirm button, which also starts with focus.
        this.dialogs = new ObjectList();
        Dialog confirmButton = new Dialog(Strings.confirmLabel, 4, this);
        this.dialogs.add(confirmButton);
        this.focusCurrent = confirmButton;
        this.panelWidth = 160;
        this.innerWidth = this.panelWidth;
        this.rowHeight = 28;
        this.panelHeight = 160;
        this.barWidth = 5;
        // Centre the 160 by 160 window, raised by 5 pixels.
        this.left = EffectPlayer.centerX - this.panelWidth / 2;
        this.top = EffectPlayer.centerY - this.panelHeight / 2 - 5;
        this.startTransition(-2, false);
    }

    public final void drawPanel(Canvas canvas) {
        Config.drawOverlay(canvas);
        int rowY = this.top;
        int contentX = this.left + 30;
        // A vertical bar runs down the screen centre behind the window.
        drawBox(canvas, EffectPlayer.centerX - this.barWidth / 2, rowY, this.barWidth, this.panelHeight, 0);
        canvas.fillStrip(EffectPlayer.centerX - this.barWidth / 2, 0, this.barWidth, EffectPlayer.screenHeight);
        rowY += 12;
        canvas.setColor(-805042);
        canvas.fillRoundRect(this.left + 10, rowY, this.panelWidth - 20, 16, 4, 4);
        rowY += 3;
        GameObject.drawTitle(canvas, Strings.autoSettingsTitle, this.left + this.panelWidth / 2, rowY, 2, 6, 5);
        rowY += this.rowHeight;
        if (Config.hasKeypad()) {
            // highlight the row chosen with the keypad
            int highlightY = rowY - this.rowHeight / 4 - 1;
            int highlightWidth = 100 + this.rowHeight;
            canvas.setColor(-2458);
            // The highlight moves down one rowHeight per cursor row.
            canvas.fillRect(contentX - this.rowHeight / 2 + this.sideInset / 2, highlightY + this.row * this.rowHeight, highlightWidth - this.sideInset / 2, this.rowHeight);
        }

        canvas.drawRegion(Images.sliderIcons, 0, 0, 10, 10, 0, contentX + 4, rowY + 6, 3);
        // Each bar is passed its level times 10 against 100 and drawn 90 pixels wide.
        Images.drawBar(canvas, (byte) 1, firstLevel * 10, 100, contentX + 10, rowY, 0, 12, 90, 1, false, 0, false, 0);
        rowY += this.rowHeight;
        canvas.drawRegion(Images.sliderIcons, 0, 10, 10, 10, 0, contentX + 4, rowY + 6, 3);
        Images.drawBar(canvas, (byte) 2, secondLevel * 10, 100, contentX + 10, rowY, 0, 12, 90, 1, false, 0, false, 0);
        rowY += this.rowHeight;
        Fonts.titleFont.drawString(canvas, Strings.modeLabel, contentX, rowY, 0);
        // The marker sits over icon 0 at +55 or icon 1 at +85, which are 30 pixels apart.
        canvas.drawImage(GameObject.selectionMarker, contentX + 55 + 30 * modeIndex, rowY + 6, 3);
        // The icon sheet loads on the first frame it is missing and is drawn from the next frame
        // on.
        if (modeIcons == null) {
            modeIcons = new Hitbox(ResourceLoader.loadImage("/interface/automphp.png"), 20, 20);
        } else {
            modeIcons.drawFrame(0, contentX + 55, rowY + 6, 0, 3, canvas);
            modeIcons.drawFrame(1, contentX + 85, rowY + 6, 0, 3, canvas);
        }

        this.drawDecorations(canvas);
        Dialog button;
        if (this.dialogs != null) {
            for (int i = 0; i < this.dialogs.size(); ++i) {
                button = (Dialog) this.dialogs.get(i);
                button.draw(canvas, button.posX, button.posY);
            }
        }

    }

    /**
     * While closing, only the closing step runs. Otherwise keys are read only on a keypad, and
     * pointer input is read on every tick.
     */
    public final void updateTick() {
        this.tickTimers();
        if (this.closing) {
            this.tickClosing();
        } else {
            this.tickOpening();
            if (Config.hasKeypad()) {
                this.handleInput();
            }

            this.handleClick();
        }
    }

    /**
     * Keys 1 and 3 move the row cursor within 0 to 2, and keys 0 and 2 change the current row.
     * Holding key 5 activates the focused dialog.
     */
    public final void handleInput() {
        if (Config.isKeyPressed(1)) {
            if (this.row > 0) {
                --this.row;
            }

            Config.clearKey(1);
        } else if (Config.isKeyPressed(3)) {
            if (this.row < 2) {
                ++this.row;
            }

            Config.clearKey(3);
        } else if (Config.isKeyPressed(0)) {
            this.adjustValue(-1);
            Config.clearKey(0);
        } else if (Config.isKeyPressed(2)) {
            this.adjustValue(1);
            Config.clearKey(2);
        } else if (Config.keyHeld[5]) {
            Config.releaseKey(5);
            if (this.dialogs != null && this.focusIndex < this.dialogs.size()) {
                ((Dialog) this.dialogs.get(this.focusIndex)).activate();
            }
        }

        this.updateFocus();
    }

    /**
     * Steps the current row's value. Levels move by 10 per delta and are clamped to 0 to 90, so 90
     * + 10 stays 90. The mode row toggles between 0 and 1 whichever way delta points.
     */
    private void adjustValue(int delta) {
        if (this.row == 0) {
            firstLevel += 10 * delta;
            if (firstLevel > 90) {
                firstLevel = 90;
            }

            if (firstLevel < 0) {
                firstLevel = 0;
            }

            this.showHint(Strings.autoHints[0] + firstLevel + "%");
        } else if (this.row == 1) {
            secondLevel += 10 * delta;
            if (secondLevel > 90) {
                secondLevel = 90;
            }

            if (secondLevel < 0) {
                secondLevel = 0;
            }

            this.showHint(Strings.autoHints[1] + secondLevel + "%");
        } else if (this.row == 2) {
            ++modeIndex;
            if (modeIndex > 1) {
                modeIndex = 0;
            }

            this.showHint(Strings.autoHints[2 + modeIndex]);
        }

    }

    public final void handleClick() {
        int rowY = this.top;
        int contentX = this.left + 30;
        // The first bar row starts 15 pixels below the top plus three quarters of rowHeight: 36
        // pixels when rowHeight is 28.
        rowY += 15 + this.rowHeight - this.rowHeight / 4;
        if (Config.isPointerOver(contentX + 10, rowY, 90, this.rowHeight)) {
            // The bars respond to a press or a drag.
            if (Config.pointerPressed || Config.pointerDragged) {
                // every 9 pixels along the bar is one step of 10%
                firstLevel = GameObject.clamp((Config.pointerX - (contentX + 10) + 5) / 9 * 10, 90, false);
                this.showHint(Strings.autoHints[0] + firstLevel + "%");
            }
        } else if (Config.isPointerOver(contentX + 10, rowY + this.rowHeight, 90, this.rowHeight)) {
            if (Config.pointerPressed || Config.pointerDragged) {
                secondLevel = GameObject.clamp((Config.pointerX - (contentX + 10) + 5) / 9 * 10, 90, false);
                this.showHint(Strings.autoHints[1] + secondLevel + "%");
            }
        } else if (Config.isPointerReleasedIn(contentX + 55 - 15, rowY + (this.rowHeight << 1), 60, this.rowHeight) && Config.pointerClicked) {
            if (Config.pointerX < contentX + 55 + 15) {
                modeIndex = 0;
            } else {
                modeIndex = 1;
            }

            Config.pointerClicked = false;
            this.showHint(Strings.autoHints[2 + modeIndex]);
        }

        super.handleClick();
    }

    /**
     * Zeroes all three values. The defaults come back only through cinitclone.
     */
    public static void clears() {
        secondLevel = 0;
        firstLevel = 0;
        modeIndex = 0;
    }
}
