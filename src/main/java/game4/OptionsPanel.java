/*
 * Options dialog that edits three settings held in static fields: music volume, sound-effect
 * volume and a two-state auto mode. reload lays out a 160-pixel square panel centred on screen
 * with a single save button. paint draws the two volume bars and the mode choice, and update sends
 * input to handleKeys (key devices only) and to handlePointer each frame. Both input paths change
 * the same static fields and show a hint with the new value. Pressing save marks the settings
 * changed, drops the player's cached sound and music, applies the settings and sets closing, which
 * the next update turns into finishClosing.
 */
package game4;

import game4.com.silvershield.haitacVN.Canvas;
import game4.com.silvershield.haitacVN.Game;
import game4.com.silvershield.haitacVN.Fonts;
import game4.com.silvershield.haitacVN.ObjectList;
import game4.ResourceLoader;

public final class OptionsPanel extends BasePanel {
    /**
     * Keyboard steps keep this at multiples of 10 from 0 to 90; cinitclone starts it at 30 and
     * clears sets it to 0.
     */
    public static int sfxVolume;
    public static int musicVolume;
    /**
     * Only 0 or 1 is ever stored. It places the cursor and picks the hint optionHints[2 +
     * autoPlayMode].
     */
    public static int autoPlayMode;

    /**
     * The button list is built fresh on each reload. The save button (action 4) is also the right
     * soft command, and the panel is centred with y raised 5 pixels.
     */
    public final void reload() {
        this.font = Fonts.labelFont;
        this.initPanel();
        this.buttons = new ObjectList();
        MenuButton btn = new MenuButton(ResourceLib.saveLabel, 4, this);
        this.buttons.add(btn);
        this.rightCommand = btn;
        this.innerWidth = this.panelWidth = 160;
        this.dividerWidth = 5;
        this.rowSpacing = 28;
        this.panelHeight = 160;
        this.x = Game.centerX - this.panelWidth / 2;
        this.y = Game.centerY - this.panelHeight / 2 - 5;
        this.arrange(-2, false);
    }

    public final void paint(Canvas g) {
        int i2;
        GameConfig.paintCommon(g);
        // backRow moves down 12 and then 3, so the first setting row (row2) sits at y + 15 +
        // rowSpacing; handlePointer rebuilds the same offsets for its hit boxes.
        int backRow = this.y;
        int backCol = this.x + 30;
        this.paintDivider(g, Game.centerX - this.dividerWidth / 2, backRow, this.dividerWidth, this.panelHeight, 0);
        g.fillShade(Game.centerX - this.dividerWidth / 2, 0, this.dividerWidth, Game.screenHeight);
        g.setColor(-805042);
        g.fillRoundRect(this.x + 10, backRow += 12, this.panelWidth - 20, 16, 4, 4);
        DrawUtil.drawTitle(g, ResourceLib.optionsTitle, this.x + this.panelWidth / 2, backRow += 3, 2, 6, 5);
        int row2 = backRow + this.rowSpacing;
        // The highlight is drawn only for key devices. It starts a quarter row above row2 and
        // moves down one rowSpacing per selectedRow (0 music, 1 effects, 2 mode).
        if (GameConfig.usesKeys()) {
            i2 = row2 - this.rowSpacing / 4 - 1;
            int n2 = 100 + this.rowSpacing;
            int n3 = i2;
            int n4 = backCol;
            Canvas g3 = g;
            g3.setColor(-2458);
            g3.fillRect(n4 - this.rowSpacing / 2 + this.selectionInset / 2, n3 + this.selectedRow * this.rowSpacing, n2 - this.selectionInset / 2, this.rowSpacing);
        }
        g.drawRegion(ProgressBar.iconSheet, 0, 0, 10, 10, 0, backCol + 4, row2 + 6, 3);
        ProgressBar.drawBar(g, (byte) 1, musicVolume * 10, 100, backCol + 10, row2, 0, 12, 90, 1, false, 0, false, 0);
        int row3 = row2 + this.rowSpacing;
        g.drawRegion(ProgressBar.iconSheet, 0, 10, 10, 10, 0, backCol + 4, row3 + 6, 3);
        ProgressBar.drawBar(g, (byte) 2, sfxVolume * 10, 100, backCol + 10, row3, 0, 12, 90, 1, false, 0, false, 0);
        i2 = row3 + this.rowSpacing;
        Fonts.titleFont.drawString(g, ResourceLib.autoModeLabel, backCol, i2, 0);
        // For mode 0 the cursor sits over the first icon, and for mode 1 it sits 30 pixels to the
        // right, matching the two tap halves in handlePointer.
        g.drawImage(DrawUtil.cursorImage, backCol + 55 + 30 * autoPlayMode, i2 + 6, 3);
        // The icons load on the first paint and are only drawn from the next frame on.
        if (modeIcons == null) {
            modeIcons = new Animation(ResourceLoader.loadImage("/interface/automphp.png"), 20, 20);
        } else {
            modeIcons.drawFrame(0, backCol + 55, i2 + 6, 0, 3, g);
            modeIcons.drawFrame(1, backCol + 55 + 30, i2 + 6, 0, 3, g);
        }
        this.paintFrame(g);
        if (this.buttons != null) {
            int it = 0;
            while (it < this.buttons.size()) {
                MenuButton btn;
                btn = (MenuButton)this.buttons.get(it);
                btn.paint(g, btn.posX, btn.posY);
                ++it;
            }
            return;
        }
    }

    public final void update() {
        this.tick();
        // closing is set by the save action. Once it is set, input is no longer read and
        // finishClosing runs instead.
        if (this.closing) {
            this.finishClosing();
            return;
        }
        this.updateTransition();
        if (GameConfig.usesKeys()) {
            this.handleKeys();
        }
        this.handlePointer();
    }

    /**
     * The else-if chain handles at most one key per frame, and each handled key is cleared so it
     * does not fire again. Key 1 moves the highlight up and key 3 moves it down within rows 0 to
     * 2; keys 0 and 2 lower or raise the setting; key 5 presses the focused button.
     */
    public final void handleKeys() {
        if (GameConfig.isKeyPressed(1)) {
            if (this.selectedRow > 0) {
                --this.selectedRow;
            }
            GameConfig.clearKey(1);
        } else if (GameConfig.isKeyPressed(3)) {
            if (this.selectedRow < 2) {
                ++this.selectedRow;
            }
            GameConfig.clearKey(3);
        } else if (GameConfig.isKeyPressed(0)) {
            this.adjustSetting(-1);
            GameConfig.clearKey(0);
        } else if (GameConfig.isKeyPressed(2)) {
            this.adjustSetting(1);
            GameConfig.clearKey(2);
        } else if (GameConfig.keyStates[5]) {
            GameConfig.consumeKey(5);
            if (this.buttons != null && this.focusIndex < this.buttons.size()) {
                ((MenuButton)this.buttons.get(this.focusIndex)).press();
            }
        }
        this.refreshFocus();
    }

    /**
     * Volumes step by 10 per press and are held to 0..90; for example, music at 90 with direction
     * 1 becomes 100 and is set back to 90. The mode row ignores direction and toggles between 0
     * and 1.
     */
    private void adjustSetting(final int direction) {
        if (this.selectedRow == 0) {
            musicVolume += direction * 10;
            if (musicVolume > 90) {
                musicVolume = 90;
            }
            if (musicVolume < 0) {
                musicVolume = 0;
            }
            this.showHint(new StringBuffer(String.valueOf(ResourceLib.optionHints[0])).append(musicVolume).append("%").toString());
        } else if (this.selectedRow == 1) {
            sfxVolume += direction * 10;
            if (sfxVolume > 90) {
                sfxVolume = 90;
            }
            if (sfxVolume < 0) {
                sfxVolume = 0;
            }
            this.showHint(new StringBuffer(String.valueOf(ResourceLib.optionHints[1])).append(sfxVolume).append("%").toString());
        } else if (this.selectedRow == 2) {
            ++autoPlayMode;
            if (autoPlayMode > 1) {
                autoPlayMode = 0;
            }
            this.showHint(ResourceLib.optionHints[2 + autoPlayMode]);
        }
    }

    public final void handlePointer() {
        int backRow = this.y;
        int backCol = this.x + 30;
        // This is the same first-row top as the paint highlight: y + 15 + rowSpacing minus a
        // quarter row. Each later row is one rowSpacing lower.
        int row2 = backRow + (15 + this.rowSpacing - this.rowSpacing / 4);
        if (GameConfig.isPointerDraggedIn(backCol + 10, row2, 90, this.rowSpacing)) {
            if (GameConfig.pointerDown || GameConfig.pointerDragged) {
                // Maps the pointer x inside the 90-pixel bar to tens, rounding: 50 pixels in gives
                // (50 + 5) / 9 = 6, so 60; 85 pixels in gives 10, so 100, before DrawUtil.clamp is
                // applied with 90. The sliders react to both press and drag.
                musicVolume = (GameConfig.pointerX - (backCol + 10) + 5) / 9 * 10;
                musicVolume = DrawUtil.clamp(musicVolume, 90, false);
                this.showHint(new StringBuffer(String.valueOf(ResourceLib.optionHints[0])).append(musicVolume).append("%").toString());
            }
        } else if (GameConfig.isPointerDraggedIn(backCol + 10, row2 + this.rowSpacing, 90, this.rowSpacing)) {
            if (GameConfig.pointerDown || GameConfig.pointerDragged) {
                sfxVolume = (GameConfig.pointerX - (backCol + 10) + 5) / 9 * 10;
                sfxVolume = DrawUtil.clamp(sfxVolume, 90, false);
                this.showHint(new StringBuffer(String.valueOf(ResourceLib.optionHints[1])).append(sfxVolume).append("%").toString());
            }
        } else if (GameConfig.isPointerPressedIn(backCol + 55 - 15, row2 + (this.rowSpacing << 1), 60, this.rowSpacing) && GameConfig.pointerPending) {
            if (GameConfig.pointerX < backCol + 55 + 15) {
                autoPlayMode = 0;
            } else {
                autoPlayMode = 1;
            }
            GameConfig.pointerPending = false;
            this.showHint(ResourceLib.optionHints[2 + autoPlayMode]);
        }
        super.handlePointer();
    }

    /**
     * Zeros all three settings, whereas cinitclone restores the 30/30/0 defaults.
     */
    public static void clears() {
        sfxVolume = 0;
        musicVolume = 0;
        autoPlayMode = 0;
    }

    /**
     * Only action 4, the save button from reload, is handled. The player's cached sound and music
     * are dropped before applySettings runs.
     */
    public final void performAction(final int n, final int n2) {
        switch (n) {
            case 4: {
                PlayerData.settingsChanged = true;
                this.closing = true;
                EffectPlayer.player.cachedSound = null;
                EffectPlayer.player.cachedMusic = null;
                ScreenManager.applySettings();
                break;
            }
        }
    }

    static {
        // Registers the class with Static and loads the default settings when the class is
        // initialised.
        Static.regClass(18);
        cinitclone();
    }

    public static void cinitclone() {
        sfxVolume = 30;
        musicVolume = 30;
        autoPlayMode = 0;
    }
}
