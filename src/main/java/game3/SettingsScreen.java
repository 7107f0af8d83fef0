/*
 * Runs a small panel with two sliders from 0 to 90 in steps of 10 and a two-way mode choice, all
 * kept in static fields so they persist between openings. Class init sets them to 30, 30 and mode
 * 0, while clears() zeroes them. reset() lays out a box centred on the screen with a single
 * confirm button. update() animates opening and closing, and each frame it feeds key input (when
 * key navigation is on) and touch input. Confirming marks the auto-use settings changed, clears
 * the player's autoHpItem and autoMpItem, and saves.
 */
package game3;

import game3.com.silvershield.haitacVN.EntityList;
import game3.com.silvershield.haitacVN.Fonts;
import game3.com.silvershield.haitacVN.GameCanvas;
import game3.com.silvershield.haitacVN.GameGraphics;
import game3.com.silvershield.haitacVN.ImageLoader;

public final class SettingsScreen extends Panel {
    public static int secondValue = 0;
    public static int firstValue = 0;
    public static int selectedOption = 0;

    /**
     * Only action 4, from the confirm button, is handled; setting closing lets update() run the
     * exit animation.
     */
    @Override
    public final void onAction(int action, int value) {
        switch (action) {
            case 4:
                GameData.autoUseChanged = true;
                closing = true;
                Effects.player.autoHpItem = null;
                Effects.player.autoMpItem = null;
                RecordStore.saveSettings();
                return;
        }
    }

    @Override
    public final void reset() {
        font = Fonts.labelFont;
        initBox();
        buttons = new EntityList();
        Button exitButton = new Button(Strings.confirmLabel, 4, this);
        buttons.add(exitButton);
        touchCommand = exitButton;
        // A fixed 160 x 160 box with 28 px rows, centred with a 5 px upward nudge.
        boxWidth = 160;
        innerWidth = boxWidth;
        stripeWidth = 5;
        rowHeight = 28;
        boxHeight = 160;
        x = GameCanvas.centerX - boxWidth / 2;
        y = GameCanvas.centerY - boxHeight / 2 - 5;
        setSelection(-2, false);
    }

    @Override
    public final void paint(GameGraphics canvas) {
        Config.drawOverlays(canvas);
        int y = this.y;
        int innerX = x + 30;
        drawPanel(canvas, GameCanvas.centerX - stripeWidth / 2, y, stripeWidth, boxHeight, 0);
        canvas.fillShade(GameCanvas.centerX - stripeWidth / 2, 0, stripeWidth, GameCanvas.screenHeight);
        y += 12;
        canvas.setColor(-805042);
        canvas.fillRoundRect(x + 10, y, boxWidth - 20, 16, 4, 4);
        y += 3;
        Draw.drawTitle(canvas, Strings.autoUseTitle, x + boxWidth / 2, y, 2, 6, 5);
        // Rows start one rowHeight below the title: first slider, second slider, then the mode
        // row.
        int rowY = y + rowHeight;
        if (Config.keyNavigation()) {
            // highlight behind the selected row
            int barY = rowY - rowHeight / 4 - 1;
            int barWidth = 100 + rowHeight;
            int barY2 = barY;
            int barX = innerX;
            GameGraphics canvasRef = canvas;
            Panel panel = this;
            canvasRef.setColor(-2458);
            // The bar moves down one rowHeight per selectedRow and starts half a row left of
            // innerX.
            canvasRef.fillRect(barX - panel.rowHeight / 2 + panel.highlightInset / 2, barY2 + panel.selectedRow * panel.rowHeight, barWidth - panel.highlightInset / 2, panel.rowHeight);
        }
        canvas.drawRegion(HudBar.barIcons, 0, 0, 10, 10, 0, innerX + 4, rowY + 6, 3);
        HudBar.drawBar(canvas, (byte) 1, firstValue * 10, 100, innerX + 10, rowY, 0, 12, 90, 1, false, 0, false, 0);
        int row2Y = rowY + rowHeight;
        canvas.drawRegion(HudBar.barIcons, 0, 10, 10, 10, 0, innerX + 4, row2Y + 6, 3);
        HudBar.drawBar(canvas, (byte) 2, secondValue * 10, 100, innerX + 10, row2Y, 0, 12, 90, 1, false, 0, false, 0);
        int row3Y = row2Y + rowHeight;
        Fonts.optionFont.drawString(canvas, Strings.autoModeLabel, innerX, row3Y, 0);
        // The cursor sits over icon 0 at innerX + 55, or over icon 1 30 px further right, matching
        // the icons drawn below.
        canvas.drawImage(Draw.cursorImage, innerX + 55 + 30 * selectedOption, row3Y + 6, 3);
        // Icons are loaded on the first paint and are not drawn until the next frame.
        if (modeIcons == null) {
            modeIcons = new Frame(ImageLoader.load("/interface/automphp.png"), 20, 20);
        } else {
            modeIcons.drawFrame(0, innerX + 55, row3Y + 6, 0, 3, canvas);
            modeIcons.drawFrame(1, innerX + 85, row3Y + 6, 0, 3, canvas);
        }
        drawDecorations(canvas);
        if (buttons != null) {
            for (int index = 0; index < buttons.size(); index++) {
                Button button;
                (button = (Button) buttons.get(index)).draw(canvas, button.drawX, button.drawY);
            }
            return;
        }
    }

    @Override
    public final void update() {
        tick();
        if (closing) {
            animateClose();
            return;
        }
        animateOpen();
        if (Config.keyNavigation()) {
            handleInput();
        }
        handleTouch();
    }

    @Override
    public final void handleInput() {
        if (Config.isKeyPressed(1)) {
            if (selectedRow > 0) {
                selectedRow--;
            }
            Config.consumeKey(1);
        } else if (Config.isKeyPressed(3)) {
            // Three rows, 0 to 2.
            if (selectedRow < 2) {
                selectedRow++;
            }
            Config.consumeKey(3);
        } else if (Config.isKeyPressed(0)) {
            adjustValue(-1);
            Config.consumeKey(0);
        } else if (Config.isKeyPressed(2)) {
            adjustValue(1);
            Config.consumeKey(2);
        } else if (Config.keysHeld[5]) {
            // Key 5 is released here and presses the focused button when that index is in range.
            Config.releaseKey(5);
            if (buttons != null && focusedButton < buttons.size()) {
                ((Button) buttons.get(focusedButton)).press();
            }
        }
        updateHighlight();
    }

    /**
     * Rows 0 and 1 move their value by 10 per press within 0..90 and show it as a percentage, so
     * 90 plus 10 gives 100, capped back to 90. Row 2 toggles the mode whatever the direction,
     * since both deltas increment and wrap.
     */
    private void adjustValue(int delta) {
        if (selectedRow == 0) {
            if ((firstValue += delta * 10) > 90) {
                firstValue = 90;
            }
            if (firstValue < 0) {
                firstValue = 0;
            }
            showHint(new StringBuffer(String.valueOf(Strings.autoUseMessages[0])).append(firstValue).append("%").toString());
        } else if (selectedRow == 1) {
            if ((secondValue += delta * 10) > 90) {
                secondValue = 90;
            }
            if (secondValue < 0) {
                secondValue = 0;
            }
            showHint(new StringBuffer(String.valueOf(Strings.autoUseMessages[1])).append(secondValue).append("%").toString());
        } else if (selectedRow == 2) {
            if (++selectedOption > 1) {
                selectedOption = 0;
            }
            showHint(Strings.autoUseMessages[2 + selectedOption]);
        }
    }

    @Override
    public final void handleTouch() {
        // The hit rows reuse paint's geometry: the first slider row starts at y + 15 + rowHeight -
        // rowHeight / 4, which is y + 36 with rowHeight 28, and is 90 px wide from innerX + 10.
        int y = this.y;
        int innerX = x + 30;
        int rowY = y + (15 + rowHeight - rowHeight / 4);
        if (Config.isDragIn(innerX + 10, rowY, 90, rowHeight)) {
            if (Config.pointerDown || Config.pointerDragging) {
                int step;
                // Pointer offset maps to tens with rounding: 47 px gives (47 + 5) / 9 = 5, so 50,
                // while 85 px gives 10, so 100, which Draw.clamp bounds with 90.
                firstValue = Draw.clamp(step = (Config.pointerX - (innerX + 10) + 5) / 9 * 10, 90, false);
                showHint(new StringBuffer(String.valueOf(Strings.autoUseMessages[0])).append(firstValue).append("%").toString());
            }
        } else if (Config.isDragIn(innerX + 10, rowY + rowHeight, 90, rowHeight)) {
            if (Config.pointerDown || Config.pointerDragging) {
                int step;
                secondValue = Draw.clamp(step = (Config.pointerX - (innerX + 10) + 5) / 9 * 10, 90, false);
                showHint(new StringBuffer(String.valueOf(Strings.autoUseMessages[1])).append(secondValue).append("%").toString());
            }
        } else if (Config.isTapIn(innerX + 55 - 15, rowY + (rowHeight << 1), 60, rowHeight) && Config.pointerTapped) {
            if (Config.pointerX < innerX + 55 + 15) {
                selectedOption = 0;
            } else {
                selectedOption = 1;
            }
            Config.pointerTapped = false;
            showHint(Strings.autoUseMessages[2 + selectedOption]);
        }
        super.handleTouch();
    }

    /**
     * Zeroes the statics, unlike cinitclone's defaults of 30, 30 and 0.
     */
    public static void clears() {
        secondValue = 0;
        firstValue = 0;
        selectedOption = 0;
    }

    static {
        // Registers the class under id 18, then applies the defaults.
        Static.regClass(18);
        cinitclone();
    }

    public static void cinitclone() {
        secondValue = 30;
        firstValue = 30;
        selectedOption = 0;
    }
}
