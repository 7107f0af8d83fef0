/*
 * Shows a small centred settings window with a music slider, a sound-effects slider and a two-way
 * auto-use choice, all kept in static fields that other code reads directly. onOpen lays out the
 * panel and its single confirm command. While the window is open, each update feeds keypad keys to
 * handleInput and pointer events to handleTouch; both change the statics and show a message.
 * Confirming marks the settings dirty, starts closing, clears the player's auto target and saves
 * the options.
 */
package app.game;

import app.game.com.silvershield.haitacVN.Canvas;
import app.game.com.silvershield.haitacVN.Fonts;
import app.game.com.silvershield.haitacVN.Mode;
import app.game.com.silvershield.haitacVN.ObjectList;
import app.game.ResourceLoader;

public final class OptionsPanel extends BaseWindow {
    /**
     * Both volumes move in steps of 10. adjust keeps them within 0 to 90, and the touch path
     * passes its value through GameObject.clamp with 90 as the limit.
     */
    public static int sfxVolume;
    public static int musicVolume;
    /**
     * Either 0 or 1. It picks which of the two auto-use icons, 30 px apart, the selector is drawn
     * over.
     */
    public static int autoIndex;

    static {
        Static.regClass(18);
        cinitclone();
    }

    /**
     * Restores the defaults of 30 for both volumes and 0 for auto-use. The static initializer runs
     * it, whereas clears sets all three to zero.
     */
    public static void cinitclone() {
        sfxVolume = 30;
        musicVolume = 30;
        autoIndex = 0;
    }

    public OptionsPanel() {
        super();
    }

    /**
     * Only command 4, the confirm button built in onOpen, has an effect. Setting closing here
     * makes the next update run animateClose instead of animateOpen and input handling.
     */
    public final void handleCommand(int command, int arg) {
        switch(command) {
            case 4:
                GameData.settingsDirty = true;
                this.closing = true;
                Debug.player.autoTarget = null;
                Debug.player.autoTargetInfo = null;
                DataLoader.saveOptions();
                break;
            default:
                break;
        }
    }

    /**
     * x and y are derived from panelWidth and panelHeight, so those must be set before the
     * centring lines. With 160 by 160, the panel starts 80 px left of centerX and 85 px above
     * centerY.
     */
    public final void onOpen() {
        this.font = Fonts.label;
        this.layoutWindow();
        this.commands = new ObjectList();
        Dialog okCommand = new Dialog(Strings.confirm, 4, this);
        this.commands.add(okCommand);
        this.touchCommand = okCommand;
        this.panelWidth = 160;
        this.fullWidth = this.panelWidth;
        this.barWidth = 5;
        this.rowHeight = 28;
        this.panelHeight = 160;
        this.x = Mode.centerX - this.panelWidth / 2;
        this.y = Mode.centerY - this.panelHeight / 2 - 5;
        this.setState(-2, false);
    }

    /**
     * Rows are stacked from the panel top: the title label sits at y + 15, then the music, effects
     * and auto-use rows each follow rowHeight (28) further down. With y = 100, the sliders sit at
     * 143 and 171 and the auto-use row at 199.
     */
    public final void paint(Canvas canvas) {
        Config.paintOverlays(canvas);
        int rowY = this.y;
        int contentX = this.x + 30;
        this.drawPanel(canvas, Mode.centerX - this.barWidth / 2, rowY, this.barWidth, this.panelHeight, 0);
        canvas.drawStrip(Mode.centerX - this.barWidth / 2, 0, this.barWidth, Mode.screenHeight);
        rowY += 12;
        canvas.setColor(-805042);
        canvas.fillRoundRect(this.x + 10, rowY, this.panelWidth - 20, 16, 4, 4);
        rowY += 3;
        GameObject.drawLabel(canvas, Strings.settingsTitle, this.x + this.panelWidth / 2, rowY, 2, 6, 5);
        int sliderY = rowY + this.rowHeight;
        if (Config.usesKeypad()) {
            // highlight behind the selected row
            int highlightY = sliderY - this.rowHeight / 4 - 1;
            int highlightWidth = 100 + this.rowHeight;
            canvas.setColor(-2458);
            canvas.fillRect(contentX - this.rowHeight / 2 + this.padding / 2, highlightY + this.selectedRow * this.rowHeight, highlightWidth - this.padding / 2, this.rowHeight);
        }

        canvas.drawRegion(Images.sliderIcons, 0, 0, 10, 10, 0, contentX + 4, sliderY + 6, 3);
        Images.drawSlider(canvas, (byte)1, musicVolume * 10, 100, contentX + 10, sliderY, 0, 12, 90, 1, false, 0, false, 0);
        int secondY = sliderY + this.rowHeight;
        canvas.drawRegion(Images.sliderIcons, 0, 10, 10, 10, 0, contentX + 4, secondY + 6, 3);
        Images.drawSlider(canvas, (byte)2, sfxVolume * 10, 100, contentX + 10, secondY, 0, 12, 90, 1, false, 0, false, 0);
        int autoY = secondY + this.rowHeight;
        Fonts.caption.drawString(canvas, Strings.autoUse, contentX, autoY, 0);
        canvas.drawImage(GameObject.selectorImage, contentX + 55 + 30 * autoIndex, autoY + 6, 3);
        // The icon strip is loaded on the first paint and shared through BaseWindow. On that frame
        // only the selector is drawn; both icons appear from the next paint on.
        if (BaseWindow.autoIcons == null) {
            BaseWindow.autoIcons = new AnimFrame(ResourceLoader.loadImage("/interface/automphp.png"), 20, 20);
        } else {
            BaseWindow.autoIcons.drawFrame(0, contentX + 55, autoY + 6, 0, 3, canvas);
            BaseWindow.autoIcons.drawFrame(1, contentX + 85, autoY + 6, 0, 3, canvas);
        }

        this.paintDecorations(canvas);
        if (this.commands != null) {
            for (int i = 0; i < this.commands.size(); ++i) {
                Dialog command;
                (command = (Dialog)this.commands.get(i)).paintAt(canvas, command.posX, command.posY);
            }
        }
    }

    /**
     * Keypad keys are read only on keypad devices, but touch is polled on every frame the window
     * is not closing.
     */
    public final void update() {
        this.updateTimers();
        if (this.closing) {
            this.animateClose();
        } else {
            this.animateOpen();
            if (Config.usesKeypad()) {
                this.handleInput();
            }

            this.handleTouch();
        }
    }

    /**
     * The else-if chain handles at most one key per frame, and each handled key is cleared so it
     * does not act again next frame. Rows 0 to 2 are music, effects and auto-use.
     */
    public final void handleInput() {
        if (Config.isKeyDown(1)) {
            if (this.selectedRow > 0) {
                --this.selectedRow;
            }

            Config.clearKey(1);
        } else if (Config.isKeyDown(3)) {
            if (this.selectedRow < 2) {
                ++this.selectedRow;
            }

            Config.clearKey(3);
        } else if (Config.isKeyDown(0)) {
            this.adjust(-1);
            Config.clearKey(0);
        } else if (Config.isKeyDown(2)) {
            this.adjust(1);
            Config.clearKey(2);
        } else if (Config.keyStates[5]) {
            Config.releaseKey(5);
            if (this.commands != null && this.commandIndex < this.commands.size()) {
                ((Dialog)this.commands.get(this.commandIndex)).fire();
            }
        }

        this.updateSelection();
    }

    /**
     * A step of -1 or +1 moves a volume by 10 and clamps it to 0..90, so 90 plus a step of +1
     * gives 100, which is cut back to 90. On the auto-use row the sign of the step is ignored and
     * the value toggles between 0 and 1.
     */
    private void adjust(int step) {
        if (this.selectedRow == 0) {
            musicVolume += step * 10;
            if (musicVolume > 90) {
                musicVolume = 90;
            }

            if (musicVolume < 0) {
                musicVolume = 0;
            }

            this.showMessage(Strings.settingMessages[0] + musicVolume + "%");
        } else if (this.selectedRow == 1) {
            sfxVolume += step * 10;
            if (sfxVolume > 90) {
                sfxVolume = 90;
            }

            if (sfxVolume < 0) {
                sfxVolume = 0;
            }

            this.showMessage(Strings.settingMessages[1] + sfxVolume + "%");
        } else if (this.selectedRow == 2) {
            ++autoIndex;
            if (autoIndex > 1) {
                autoIndex = 0;
            }

            this.showMessage(Strings.settingMessages[2 + autoIndex]);
        }
    }

    /**
     * Pointer position inside a slider becomes a volume in tens. For example, 40 px past the
     * slider start gives (40 + 5) / 9 * 10 = 50, with the +5 rounding to the nearest 9 px step.
     * Sliders react to a press or a drag, whereas the auto-use row needs a pending tap and
     * consumes it.
     */
    public final void handleTouch() {
        int contentX = this.x + 30;
        int rowY = this.y + (15 + this.rowHeight - this.rowHeight / 4);
        if (Config.isPointerIn(contentX + 10, rowY, 90, this.rowHeight)) {
            if (Config.pointerPressed || Config.pointerDragged) {
                musicVolume = GameObject.clamp((Config.pointerX - (contentX + 10) + 5) / 9 * 10, 90, false);
                this.showMessage(Strings.settingMessages[0] + musicVolume + "%");
            }
        } else if (Config.isPointerIn(contentX + 10, rowY + this.rowHeight, 90, this.rowHeight)) {
            if (Config.pointerPressed || Config.pointerDragged) {
                sfxVolume = GameObject.clamp((Config.pointerX - (contentX + 10) + 5) / 9 * 10, 90, false);
                this.showMessage(Strings.settingMessages[1] + sfxVolume + "%");
            }
        } else if (Config.isTappedIn(contentX + 55 - 15, rowY + (this.rowHeight << 1), 60, this.rowHeight) && Config.tapPending) {
            // The tap area runs from contentX + 40 to contentX + 100; a tap left of its midpoint
            // at contentX + 70 selects the first icon.
            if (Config.pointerX < contentX + 55 + 15) {
                autoIndex = 0;
            } else {
                autoIndex = 1;
            }

            Config.tapPending = false;
            this.showMessage(Strings.settingMessages[2 + autoIndex]);
        }

        super.handleTouch();
    }

    public static void clears() {
        sfxVolume = 0;
        musicVolume = 0;
        autoIndex = 0;
    }
}
