package app.battle;

import app.battle.com.silvershield.haitacVN.*;

/**
 * Modal settings box for music volume, effects volume and auto mode. The values are static, so
 * they outlast the panel.
 */
public final class SettingsPanel extends Panel {
    /**
     * Volumes stay between 0 and 90 in steps of 10 when changed here; autoMode is 0 or 1.
     */
    public static int sfxVolume;
    public static int musicVolume;
    public static int autoMode;

    static {
        Static.regClass(18);
        cinitclone();
    }

    public static void cinitclone() {
        sfxVolume = 30;
        musicVolume = 30;
        autoMode = 0;
    }

    /**
     * Action 4 comes from the close button. It marks settings dirty, starts closing, and drops
     * both players of the current character before applying.
     */
    public final void handleAction(int action, int value) {
        switch (action) {
            case 4:
                GameData.settingsDirty = true;
                this.closing = true;
                Effects.current.bgmPlayer = null;
                Effects.current.sfxPlayer = null;
                ScreenManager.applySettings();
                break;
            default:
                break;
        }
    }

    @Override // Panel
    public final void refresh() {
        this.font = Fonts.labelFont;
        resetState();
        this.buttons = new ObjectList();
        MenuButton menuButton = new MenuButton(Resources.closeLabel, 4, this);
        this.buttons.add(menuButton);
        this.rightCommand = menuButton;
        // A 160 x 160 box centred on screen, 5 px above centre, with 28 px rows. paint and
        // handleTouch both derive row positions from boxY and rowHeight, so those must change
        // together.
        this.boxWidth = 160;
        this.contentWidth = this.boxWidth;
        this.bandWidth = 5;
        this.rowHeight = 28;
        this.boxHeight = 160;
        this.boxX = MainCanvas.centerX - this.boxWidth / 2;
        this.boxY = MainCanvas.centerY - this.boxHeight / 2 - 5;
        startTransition(-2, false);
    }

    @Override // Panel
    public final void paint(Canvas canvas) {
        Game.paintOverlay(canvas);
        int rowY = this.boxY;
        int columnX = this.boxX + 30;
        paintBand(canvas, MainCanvas.centerX - this.bandWidth / 2, rowY, this.bandWidth, this.boxHeight, 0);
        canvas.fillShade(MainCanvas.centerX - this.bandWidth / 2, 0, this.bandWidth, MainCanvas.screenHeight);
        rowY += 12;
        canvas.setColor(-805042);
        canvas.fillRoundRect(this.boxX + 10, rowY, this.boxWidth - 20, 16, 4, 4);
        rowY += 3;
        Draw.paintTitle(canvas, Resources.settingsTitle, this.boxX + this.boxWidth / 2, rowY, 2, 6, 5);
        // The music row sits one rowHeight below the title, with the effects and auto mode rows
        // below it.
        int musicY = rowY + this.rowHeight;
        if (Game.usesKeypad()) {
            // Highlight the row selected with the keypad
            canvas.setColor(-2458);
            // Top is musicY - rowHeight / 4 - 1 plus selectedRow rows, one pixel above the touch
            // rows.
            canvas.fillRect(columnX - this.rowHeight / 2 + this.indent / 2, musicY - this.rowHeight / 4 - 1 + this.selectedRow * this.rowHeight, 100 + this.rowHeight - this.indent / 2, this.rowHeight);
        }
        canvas.drawRegion(ProgressBar.icons, 0, 0, 10, 10, 0, columnX + 4, musicY + 6, 3);
        ProgressBar.paint(canvas, (byte) 1, musicVolume * 10, 100, columnX + 10, musicY, 0, 12, 90, 1, false, 0, false, 0);
        int sfxY = musicY + this.rowHeight;
        canvas.drawRegion(ProgressBar.icons, 0, 10, 10, 10, 0, columnX + 4, sfxY + 6, 3);
        ProgressBar.paint(canvas, (byte) 2, sfxVolume * 10, 100, columnX + 10, sfxY, 0, 12, 90, 1, false, 0, false, 0);
        int autoY = sfxY + this.rowHeight;
        Fonts.titleFont.drawString(canvas, Resources.autoModeLabel, columnX, autoY, 0);
        // The selector sits at +55 for mode 0 and +85 for mode 1, matching the icons below.
        canvas.drawImage(Draw.selectorImage, columnX + 55 + 30 * autoMode, autoY + 6, 3);
        // The icons load on the first paint and are drawn from the next frame on.
        if (Panel.toggleIcons == null) {
            Panel.toggleIcons = new Frame(ResourceLoader.loadImage("/interface/automphp.png"), 20, 20);
        } else {
            Panel.toggleIcons.drawFrame(0, columnX + 55, autoY + 6, 0, 3, canvas);
            Panel.toggleIcons.drawFrame(1, columnX + 85, autoY + 6, 0, 3, canvas);
        }
        paintFooter(canvas);
        if (this.buttons != null) {
            for (int index = 0; index < this.buttons.size(); index++) {
                MenuButton menuButton = (MenuButton) this.buttons.get(index);
                menuButton.paint(canvas, menuButton.x, menuButton.y);
            }
        }
    }

    @Override // Panel
    public final void update() {
        updateTimers();
        // While closing, only the closing animation runs and input is ignored.
        if (this.closing) {
            updateClosing();
            return;
        }
        updateOpening();
        if (Game.usesKeypad()) {
            handleInput();
        }
        handleTouch();
    }

    @Override // Panel
    public final void handleInput() {
        if (Game.isKeyPressed(1)) {
            if (this.selectedRow > 0) {
                this.selectedRow--;
            }
            Game.clearKey(1);
        } else if (Game.isKeyPressed(3)) {
            // Row 0 is music, row 1 effects, row 2 auto mode.
            if (this.selectedRow < 2) {
                this.selectedRow++;
            }
            Game.clearKey(3);
        } else if (Game.isKeyPressed(0)) {
            adjustSetting(-1);
            Game.clearKey(0);
        } else if (Game.isKeyPressed(2)) {
            adjustSetting(1);
            Game.clearKey(2);
        } else if (Game.keyDown[5]) {
            // Released at once so one press fires the button only once.
            Game.releaseKey(5);
            if (this.buttons != null && this.focusedButton < this.buttons.size()) {
                ((MenuButton) this.buttons.get(this.focusedButton)).press();
            }
        }
        updateFocus();
    }

    /**
     * Step -1 or 1 moves a volume by 10, clamped to 0..90. On the auto row it toggles whatever the
     * sign. settingHints needs entries 0 to 3.
     */
    private void adjustSetting(int step) {
        if (this.selectedRow == 0) {
            musicVolume += step * 10;
            if (musicVolume > 90) {
                musicVolume = 90;
            }
            if (musicVolume < 0) {
                musicVolume = 0;
            }
            showHint(new StringBuffer(String.valueOf(Resources.settingHints[0])).append(musicVolume).append("%").toString());
        } else if (this.selectedRow == 1) {
            sfxVolume += step * 10;
            if (sfxVolume > 90) {
                sfxVolume = 90;
            }
            if (sfxVolume < 0) {
                sfxVolume = 0;
            }
            showHint(new StringBuffer(String.valueOf(Resources.settingHints[1])).append(sfxVolume).append("%").toString());
        } else if (this.selectedRow == 2) {
            autoMode++;
            if (autoMode > 1) {
                autoMode = 0;
            }
            showHint(Resources.settingHints[2 + autoMode]);
        }
    }

    @Override // Panel
    public final void handleTouch() {
        int rowY = this.boxY;
        int columnX = this.boxX + 30;
        // With rowHeight 28 this is boxY + 36, the music row's highlight top plus one.
        int firstRowY = rowY + (15 + this.rowHeight - this.rowHeight / 4);
        if (Game.isPressedIn(columnX + 10, firstRowY, 90, this.rowHeight)) {
            // Volume follows the pointer on press and while dragging, not only on a tap.
            if (Game.pointerDown || Game.pointerDragged) {
                // 90 px bar in steps of 10 %, rounded to the nearest step
                musicVolume = Draw.clamp((Game.pointerX - (columnX + 10) + 5) / 9 * 10, 90, false);
                showHint(new StringBuffer(String.valueOf(Resources.settingHints[0])).append(musicVolume).append("%").toString());
            }
        } else if (Game.isPressedIn(columnX + 10, firstRowY + this.rowHeight, 90, this.rowHeight)) {
            if (Game.pointerDown || Game.pointerDragged) {
                sfxVolume = Draw.clamp((Game.pointerX - (columnX + 10) + 5) / 9 * 10, 90, false);
                showHint(new StringBuffer(String.valueOf(Resources.settingHints[1])).append(sfxVolume).append("%").toString());
            }
        } else if (Game.isTappedIn(columnX + 55 - 15, firstRowY + (this.rowHeight << 1), 60, this.rowHeight) && Game.tapped) {
            // Splits at columnX + 70, midway between the icons at +55 and +85.
            if (Game.pointerX < columnX + 55 + 15) {
                autoMode = 0;
            } else {
                autoMode = 1;
            }
            Game.tapped = false;
            showHint(Resources.settingHints[2 + autoMode]);
        }
        super.handleTouch();
    }

    public static void clears() {
        sfxVolume = 0;
        musicVolume = 0;
        autoMode = 0;
    }
}
