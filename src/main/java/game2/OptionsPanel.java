/*
 * Settings window with a sound slider, a music slider and a two-way quality toggle above a single
 * close button. The three values live in static fields, so they outlast any one window; keys go
 * through adjustValue and touch through handleTouch, and each change shows a hint text. update
 * drives the open or close animation and takes input only while not closing. paint redraws every
 * row from the same fields each frame. The close button reaches handleAction with action 4.
 */
package game2;

import game2.com.silvershield.haitacVN.Battle;
import game2.com.silvershield.haitacVN.Canvas;
import game2.com.silvershield.haitacVN.Fonts;
import game2.com.silvershield.haitacVN.ImageLoader;
import game2.com.silvershield.haitacVN.ObjectList;

public final class OptionsPanel extends BaseWindow {
    /**
     * Both input paths keep the volumes in steps of 10 between 0 and 90, and paint passes them to
     * the slider multiplied by 10.
     */
    public static int musicVolume;
    public static int soundVolume;
    /**
     * Either 0 or 1; picks which of the two toggle icons, 30 pixels apart, the marker sits under.
     */
    public static int qualityMode;

    static {
        // Registration runs before the defaults are applied, once when the class loads.
        Static.regClass(18);
        cinitclone();
    }

    /**
     * Sets the defaults of 30 for both volumes and mode 0; clears() sets all three to 0 instead.
     */
    public static void cinitclone() {
        musicVolume = 30;
        soundVolume = 30;
        qualityMode = 0;
    }

    public final void handleAction(int action, int actionData) {
        switch (action) {

            // Action 4 comes from the close button made in init; setting closing makes update run
            // updateClose and stop taking input.
            case 4: {
                GameData.optionsClosed = true;
                closing = true;

                Effects.current.pendingMenu = null;

                Effects.current.nextMenu = null;

                DataLoader.reset();
                break;
            }
        }
    }

    public final void init() {
        font = Fonts.bold;
        resetLayout();
        controls = new ObjectList();

        // The close button is the only control, so it is focused from the start, and keypad
        // confirm presses the control at focusIndex.
        Dialog closeButton = new Dialog(Strings.closeText, 4, this);

        controls.add(closeButton);
        focused = closeButton;
        width = 160;
        contentWidth = width;
        dividerWidth = 5;
        rowHeight = 28;
        height = 160;
        // A 160 by 160 window centered on the battle center and lifted 5 pixels.
        x = Battle.centerX - width / 2;
        y = Battle.centerY - height / 2 - 5;
        selectControl(-2, false);
    }

    public final void paint(Canvas canvas) {
        GameState2.paintOverlays(canvas);

        // Rows are placed by advancing drawY: 12 pixels to the title bar, 3 more to the title,
        // then one rowHeight per row; handleTouch recomputes the same offsets for its hit boxes.
        int drawY = y;
        int contentX = x + 30;

        drawBackground(canvas, Battle.centerX - dividerWidth / 2, drawY, dividerWidth, height, 0);
        canvas.fillColumn(Battle.centerX - dividerWidth / 2, 0, dividerWidth, Battle.screenHeight);
        drawY += 12;
        canvas.setColor(-805042);
        canvas.fillRoundRect(x + 10, drawY, width - 20, 16, 4, 4);
        drawY += 3;
        GameObject.drawTitle(canvas, Strings.settingsTitle, x + width / 2, drawY, 2, 6, 5);
        drawY += rowHeight;

        if (GameState2.hasKeypad()) {
            canvas.setColor(-2458);
            // Keypad highlight band: row times rowHeight below the first row, starting a quarter
            // row plus one pixel above it.
            canvas.fillRect(contentX - rowHeight / 2 + sidePadding / 2, drawY - rowHeight / 4 - 1 + row * rowHeight, 100 + rowHeight - sidePadding / 2, rowHeight);
        }

        canvas.drawRegion(Images.sliderIcons, 0, 0, 10, 10, 0, contentX + 4, drawY + 6, 3);
        Images.drawSlider(canvas, (byte) 1, soundVolume * 10, 100, contentX + 10, drawY, 0, 12, 90, 1, false, 0, false, 0);
        drawY += rowHeight;

        canvas.drawRegion(Images.sliderIcons, 0, 10, 10, 10, 0, contentX + 4, drawY + 6, 3);
        Images.drawSlider(canvas, (byte) 2, musicVolume * 10, 100, contentX + 10, drawY, 0, 12, 90, 1, false, 0, false, 0);
        drawY += rowHeight;

        Fonts.caption.drawString(canvas, Strings.toggleLabel, contentX, drawY, 0);

        // The marker x is contentX+55 for mode 0 and contentX+85 for mode 1, the same spots as the
        // two icon frames drawn below.
        canvas.drawImage(GameObject.toggleMarker, contentX + 55 + 30 * qualityMode, drawY + 6, 3);

        // The icon sheet is loaded by the first paint that finds it missing; that frame draws no
        // icons and later frames draw both.
        if (BaseWindow.toggleIcons == null) {
            BaseWindow.toggleIcons = new AnimFrame(ImageLoader.load("/interface/automphp.png"), 20, 20);
        } else {
            BaseWindow.toggleIcons.drawFrame(0, contentX + 55, drawY + 6, 0, 3, canvas);
            BaseWindow.toggleIcons.drawFrame(1, contentX + 85, drawY + 6, 0, 3, canvas);
        }

        paintFrame(canvas);

        if (controls != null) {
            for (int i = 0; i < controls.size(); ++i) {
                Dialog control;

                (control = (Dialog) controls.get(i)).draw(canvas, control.posX, control.posY);
            }
        }
    }

    public final void update() {
        updateTimers();

        if (closing) {
            updateClose();
        } else {
            updateOpen();

            if (GameState2.hasKeypad()) {
                handleKeys();
            }

            handleTouch();
        }
    }

    /**
     * Key codes 1 and 3 move the highlighted row within 0 to 2, 0 and 2 step that row's value down
     * or up, and 5 presses the focused control; only one key is handled per call and that key is
     * then cleared.
     */
    public final void handleKeys() {
        if (GameState2.isKeyPressed(1)) {
            if (row > 0) {
                --row;
            }

            GameState2.clearKey(1);
        } else if (GameState2.isKeyPressed(3)) {
            if (row < 2) {
                ++row;
            }

            GameState2.clearKey(3);
        } else if (GameState2.isKeyPressed(0)) {
            adjustValue(-1);
            GameState2.clearKey(0);
        } else if (GameState2.isKeyPressed(2)) {
            adjustValue(1);
            GameState2.clearKey(2);
        } else if (GameState2.keyStates[5]) {
            GameState2.releaseKey(5);

            if (controls != null && focusIndex < controls.size()) {
                ((Dialog) controls.get(focusIndex)).press();
            }
        }

        updateFocus();
    }

    /**
     * Volumes change by 10 per step and are clamped to 0..90, so 90 plus one step stays 90. The
     * quality row ignores the direction and flips between 0 and 1. The hint index is 0 for sound,
     * 1 for music, and 2 or 3 for the two quality modes.
     */
    private void adjustValue(int direction) {
        if (row == 0) {
            soundVolume += direction * 10;

            if (soundVolume > 90) {
                soundVolume = 90;
            }

            if (soundVolume < 0) {
                soundVolume = 0;
            }

            showHint(Strings.settingHints[0] + soundVolume + "%");
        } else if (row == 1) {
            musicVolume += direction * 10;

            if (musicVolume > 90) {
                musicVolume = 90;
            }

            if (musicVolume < 0) {
                musicVolume = 0;
            }

            showHint(Strings.settingHints[1] + musicVolume + "%");
        } else if (row == 2) {
            ++qualityMode;

            if (qualityMode > 1) {
                qualityMode = 0;
            }

            showHint(Strings.settingHints[2 + qualityMode]);
        }
    }

    public final void handleTouch() {
        int drawY = y;
        int contentX = x + 30;
        // Top of the first slider's hit box: y+15 is where paint puts the first row, and the box
        // begins a quarter row higher to match the highlight band, so with rowHeight 28 it starts
        // at y+36.
        int sliderY = drawY + (15 + rowHeight - rowHeight / 4);

        if (GameState2.pointerOverRect(contentX + 10, sliderY, 90, rowHeight)) {
            if (GameState2.pointerDown || GameState2.pointerDragged) {
                // Pointer x becomes a step of 10: 40 pixels into the slider gives (40+5)/9 = 5, so
                // 50, which is then clamped against 90.
                soundVolume = GameObject.clamp(((GameState2.pointerX - (contentX + 10) + 5) / 9) * 10, 90
                        , false);
                showHint(Strings.settingHints[0] + soundVolume + "%");
            }
        } else if (GameState2.pointerOverRect(contentX + 10, sliderY + rowHeight, 90, rowHeight)) {
            if (GameState2.pointerDown || GameState2.pointerDragged) {
                musicVolume = GameObject.clamp(((GameState2.pointerX - (contentX + 10) + 5) / 9) * 10, 90
                        , false);
                showHint(Strings.settingHints[1] + musicVolume + "%");
            }
        } else if (GameState2.tappedInRect(contentX + 55 - 15, sliderY + (rowHeight << 1), 60, rowHeight) && GameState2.tapPending) {
            if (GameState2.pointerX < contentX + 55 + 15) {
                qualityMode = 0;
            } else {
                qualityMode = 1;
            }

            // Consumes the tap so it is handled only once.
            GameState2.tapPending = false;
            showHint(Strings.settingHints[2 + qualityMode]);
        }

        super.handleTouch();
    }

    /**
     * Zeroes all three settings, unlike the defaults of 30 set by cinitclone.
     */
    public static void clears() {
        musicVolume = 0;
        soundVolume = 0;
        qualityMode = 0;
    }
}
