/*
 * Runs a centred modal with two volume bars, sound effects then music, and a two-way auto switch.
 * All three values live in static fields, so they persist between openings. Keypad arrows move a
 * row cursor from 0 to 2 and step the value on that row, while touch sets values straight from the
 * pointer position. Each change is announced through showInfo. The single Apply button sets
 * FastIO.exitRequested, saves everything and sets closing, so the next tick closes the window.
 */
package game.boss;

import game.boss.com.silvershield.haitacVN.Codec;
import game.boss.com.silvershield.haitacVN.Fonts;
import game.boss.com.silvershield.haitacVN.GameCanvas;
import game.boss.com.silvershield.haitacVN.ObjectList;
import game.boss.com.silvershield.haitacVN.Resources;

public final class AudioSettingsPanel extends ListScreen {
    /**
     * Music level in steps of 10, kept between 0 and 90 by adjustValue and handleTouch; it starts
     * at 30.
     */
    public static int musicVolume;
    /**
     * Sound-effect level, with the same 0 to 90 range and step of 10 as musicVolume.
     */
    public static int sfxVolume;
    /**
     * Holds 0 or 1. It picks the dialogLines entry (2 + autoMode) and the cursor's horizontal
     * spot, 55 or 85 pixels right of the text column.
     */
    public static int autoMode;

    static {
        Static.regClass(18);
        // The defaults are set here once, when the class loads; clears() later zeroes the fields
        // rather than restoring these values.
        cinitclone();
    }

    public static void cinitclone() {
        AudioSettingsPanel.musicVolume = 30;
        AudioSettingsPanel.sfxVolume = 30;
        AudioSettingsPanel.autoMode = 0;
    }

    /**
     * Only id 4, the Apply button built in init, does anything. It sets closing so the next tick
     * calls closeWindow, drops both screen references on the canvas and saves all data; other ids
     * are ignored.
     */
    @Override
    public final void onCommand(final int buttonIndex, final int state) {
        switch (buttonIndex) {
            case 4: {
                FastIO.exitRequested = true;
                this.closing = true;
                InitCanvas.canvas.nextScreen = null;
                InitCanvas.canvas.currentScreen = null;
                SaveData.saveAll();
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public final void init() {
        this.windowFont = Fonts.labelFont;
        this.layoutItems();
        this.dialogs = new ObjectList();
        final Button object;
        this.dialogs.add(object = new Button(Texts.labelApply, 4, this));
        this.focusedButton = object;
        // The box is 160 by 160, centred on the canvas and raised 5 pixels. draw and handleTouch
        // derive every row position from the boxX, boxY and rowH set here.
        this.boxWidth = 160;
        this.contentWidth = this.boxWidth;
        this.barOutlineW = 5;
        this.rowH = 28;
        this.boxHeight = 160;
        this.boxX = GameCanvas.cx - this.boxWidth / 2;
        this.boxY = GameCanvas.cy - this.boxHeight / 2 - 5;
        this.setSelection(-2, false);
    }
    
    @Override
    public final void draw(final Codec codec) {
        FunctionCanvas.drawOverlay(codec);
        int rowY = this.boxY;
        final int textX = this.boxX + 30;
        this.drawPanel(codec, GameCanvas.cx - this.barOutlineW / 2, rowY, this.barOutlineW, this.boxHeight, 0);
        codec.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        // The title strip sits 12 pixels below the box top and its text 3 pixels lower, so the
        // rows count from boxY + 15, the same origin handleTouch uses.
        rowY += 12;
        codec.setColor(-805042);
        codec.fillRoundRect(this.boxX + 10, rowY, this.boxWidth - 20, 16, 4, 4);
        rowY += 3;
        Visuals.drawText(codec, Texts.AudioSet, this.boxX + this.boxWidth / 2, rowY, 2, 6, 5);
        final int firstBarY = rowY + this.rowH;
        // The highlight band shows only for keypad input, and its top sits rowH/4 + 1 above each
        // bar. With rowH 28 the band for cursorY 1 starts at firstBarY + 20 and is 28 tall.
        if (FunctionCanvas.isActive()) {
            // highlight the row under the cursor
            final int highlightY = firstBarY - this.rowH / 4 - 1;
            final int highlightW = 100 + this.rowH;
            codec.setColor(-2458);
            codec.fillRect(textX - this.rowH / 2 + this.gap / 2, highlightY + this.cursorY * this.rowH, highlightW - this.gap / 2, this.rowH);
        }
        // Each bar gets a 10 by 10 icon from textIcon: the tile at y 0 for effects and the tile at
        // y 10 for music.
        codec.drawRegion(Effects.textIcon, 0, 0, 10, 10, 0, textX + 4, firstBarY + 6, 3);
        Effects.drawBar(codec, (byte)1, sfxVolume * 10, 100, textX + 10, firstBarY, 0, 12, 90, 1, false, 0, false, 0);
        final int secondBarY = firstBarY + this.rowH;
        codec.drawRegion(Effects.textIcon, 0, 10, 10, 10, 0, textX + 4, secondBarY + 6, 3);
        Effects.drawBar(codec, (byte)2, musicVolume * 10, 100, textX + 10, secondBarY, 0, 12, 90, 1, false, 0, false, 0);
        final int autoY = secondBarY + this.rowH;
        Fonts.headerFont.drawString(codec, Texts.labelAuto, textX, autoY, 0);
        // The cursor moves 30 pixels per autoMode step, landing on the left icon at +55 for 0 and
        // on the right icon at +85 for 1.
        codec.drawImage(Visuals.cursor, textX + 55 + 30 * AudioSettingsPanel.autoMode, autoY + 6, 3);
        // The icon sheet loads lazily on the first draw. That frame skips it, and later frames
        // draw its frames 0 and 1 at the two switch positions.
        if (ListScreen.closeIcon == null) {
            ListScreen.closeIcon = new Slot(Resources.load("/interface/automphp.png"), 20, 20);
        }
        else {
            ListScreen.closeIcon.draw(0, textX + 55, autoY + 6, 0, 3, codec);
            ListScreen.closeIcon.draw(1, textX + 85, autoY + 6, 0, 3, codec);
        }
        this.addList(codec);
        if (this.dialogs != null) {
            for (int i = 0; i < this.dialogs.size(); ++i) {
                final Button object;
                (object = (Button) this.dialogs.get(i)).draw(codec, object.x, object.y);
            }
            return;
        }
    }
    
    @Override
    public final void tick() {
        this.animate();
        // Once Apply has set closing, the window only closes and no input is read on that tick.
        if (this.closing) {
            this.closeWindow();
            return;
        }
        this.show();
        // Keypad input is read only while FunctionCanvas reports key mode, but touch is polled on
        // every tick.
        if (FunctionCanvas.isActive()) {
            this.handleInput();
        }
        this.handleTouch();
    }
    
    @Override
    public final void handleInput() {
        // Only the first matching key is handled per tick, and each is consumed so that one press
        // moves one step.
        if (FunctionCanvas.isPressed(1)) {
            if (this.cursorY > 0) {
                --this.cursorY;
            }
            FunctionCanvas.consume(1);
        }
        else if (FunctionCanvas.isPressed(3)) {
            // cursorY is capped at 2 because there are three rows: effects, music and auto.
            if (this.cursorY < 2) {
                ++this.cursorY;
            }
            FunctionCanvas.consume(3);
        }
        else if (FunctionCanvas.isPressed(0)) {
            this.adjustValue(-1);
            FunctionCanvas.consume(0);
        }
        else if (FunctionCanvas.isPressed(2)) {
            this.adjustValue(1);
            FunctionCanvas.consume(2);
        }
        else if (FunctionCanvas.keys[5]) {
            FunctionCanvas.release(5);
            if (this.dialogs != null && this.startIndex < this.dialogs.size()) {
                ((Button) this.dialogs.get(this.startIndex)).press();
            }
        }
        // updateButtons runs after every key check, including ticks where no key was pressed.
        this.updateButtons();
    }
    
    /**
     * Steps the value under the cursor by n tens and reports the result. For example, sfxVolume 90
     * with n = 1 becomes 100 and is cut back to 90. On the auto row n is ignored, and any step
     * flips the value between 0 and 1.
     */
    private void adjustValue(final int n) {
        if (this.cursorY == 0) {
            AudioSettingsPanel.sfxVolume += n * 10;
            if (AudioSettingsPanel.sfxVolume > 90) {
                AudioSettingsPanel.sfxVolume = 90;
            }
            if (AudioSettingsPanel.sfxVolume < 0) {
                AudioSettingsPanel.sfxVolume = 0;
            }
            this.showInfo(new StringBuffer().append(Texts.dialogLines[0]).append(AudioSettingsPanel.sfxVolume).append("%").toString());
            return;
        }
        if (this.cursorY == 1) {
            AudioSettingsPanel.musicVolume += n * 10;
            if (AudioSettingsPanel.musicVolume > 90) {
                AudioSettingsPanel.musicVolume = 90;
            }
            if (AudioSettingsPanel.musicVolume < 0) {
                AudioSettingsPanel.musicVolume = 0;
            }
            this.showInfo(new StringBuffer().append(Texts.dialogLines[1]).append(AudioSettingsPanel.musicVolume).append("%").toString());
            return;
        }
        if (this.cursorY == 2) {
            AudioSettingsPanel.autoMode++;
            if (AudioSettingsPanel.autoMode > 1) {
                AudioSettingsPanel.autoMode = 0;
            }
            this.showInfo(Texts.dialogLines[2 + AudioSettingsPanel.autoMode]);
        }
    }

    @Override
    public final void handleTouch() {
        final int boxTop = this.boxY;
        final int textX = this.boxX + 30;
        // Hit rows begin at boxY + 15 + rowH - rowH/4, one pixel below the highlight band that
        // draw uses; with rowH 28 that is boxY + 36, and each row is rowH tall.
        final int firstRowY = boxTop + (15 + this.rowH - this.rowH / 4);
        if (FunctionCanvas.hovered(textX + 10, firstRowY, 90, this.rowH)) {
            if (FunctionCanvas.tapping || FunctionCanvas.held) {
                // The pointer offset into the 90-pixel bar is rounded to a 9-pixel step and scaled
                // to tens. An offset of 40 gives (40 + 5) / 9 = 5, so 50; an offset of 85 gives
                // 100, which is handed to Visuals.clamp with 90 as the limit. Holding the pointer
                // updates the value as well as tapping.
                AudioSettingsPanel.sfxVolume = Visuals.clamp((FunctionCanvas.pointerX - (textX + 10) + 5) / 9 * 10, 90, false);
                this.showInfo(new StringBuffer().append(Texts.dialogLines[0]).append(AudioSettingsPanel.sfxVolume).append("%").toString());
            }
        }
        else if (FunctionCanvas.hovered(textX + 10, firstRowY + this.rowH, 90, this.rowH)) {
            if (FunctionCanvas.tapping || FunctionCanvas.held) {
                AudioSettingsPanel.musicVolume = Visuals.clamp((FunctionCanvas.pointerX - (textX + 10) + 5) / 9 * 10, 90, false);
                this.showInfo(new StringBuffer().append(Texts.dialogLines[1]).append(AudioSettingsPanel.musicVolume).append("%").toString());
            }
        }
        else if (FunctionCanvas.insideArea(textX + 55 - 15, firstRowY + (this.rowH << 1), 60, this.rowH) && FunctionCanvas.tapped) {
            // The auto row reacts only to a tap inside a 60-pixel strip spanning both icons. A tap
            // left of textX + 70 picks 0 and anything right of it picks 1, and the tap is cleared
            // before super.handleTouch runs.
            if (FunctionCanvas.pointerX < textX + 55 + 15) {
                AudioSettingsPanel.autoMode = 0;
            }
            else {
                AudioSettingsPanel.autoMode = 1;
            }
            FunctionCanvas.tapped = false;
            this.showInfo(Texts.dialogLines[2 + AudioSettingsPanel.autoMode]);
        }
        // The base touch handling runs after the row checks on every call, whichever row was hit.
        super.handleTouch();
    }
    
    public static void clears() {
        // Zeroes all three settings, unlike cinitclone, which sets 30, 30 and 0.
        AudioSettingsPanel.musicVolume = 0;
        AudioSettingsPanel.sfxVolume = 0;
        AudioSettingsPanel.autoMode = 0;
    }
}
