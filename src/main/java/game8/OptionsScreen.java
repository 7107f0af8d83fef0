/*
 * Modal options panel that edits three shared static settings: two levels stepped in tens from 0
 * to 90, and a mode that is either 0 or 1. Keys move a row cursor and change the focused row
 * through adjustValue. handlePointer maps taps and drags onto the same rows, so its row geometry
 * must stay in step with paint. Each change shows a hint text. The single confirm button fires
 * action 4, which marks the panel as closing and calls Loader.load; update then runs finishClose
 * instead of handling input.
 */
package game8;

import game8.com.silvershield.haitacVN.GameCanvas;
import game8.com.silvershield.haitacVN.GraphicsContext;
import game8.com.silvershield.haitacVN.ObjectList;
import game8.Resources;
import game8.com.silvershield.haitacVN.TextRenderer;

public final class OptionsScreen extends Panel {

    /**
     * When changed by keys, levelT and levelA hold multiples of ten from 0 to 90; paint multiplies
     * them by ten for the gauge.
     */
    public static int levelT;
    public static int levelA;
    public static int mode;

    static {
        // Registers the class and sets the starting values: both levels 30 and mode 0.
        Static.regClass(18);
        cinitclone();
    }

    public static void cinitclone() {
        levelA = 30;
        levelT = 30;
        mode = 0;
    }

    /**
     * Only action 4 is handled, and it comes from the confirm button built in refresh. It sets
     * closing so the next update runs finishClose, drops any pending menu or dialog, and loads
     * through Loader.
     */
    public final void onAction(int id, int value) {
        switch (id) {
            case 4:
                Game2.skipIntro = true;
                closing = true;
                EffectSpawner.game.pendingMenu = null;
                EffectSpawner.game.pendingDialog = null;
                Loader.load();
        }
    }

    /**
     * Rebuilds the control list from scratch with one confirm button that holds focus. It then
     * fixes a 160 by 160 panel centred on the canvas and raised 5 pixels.
     */
    public final void refresh() {
        font = TextRenderer.labelFont;
        layout();
        controls = new ObjectList();
        ActionButton btn = new ActionButton(Strings.confirmLabel, 4, this);
        controls.add(btn);
        focusedWidget = btn;
        panelWidth = 160;
        innerWidth = panelWidth;
        gutter = 5;
        rowHeight = 28;
        panelHeight = 160;
        panelX = GameCanvas.centerX - panelWidth / 2;
        panelY = GameCanvas.centerY - panelHeight / 2 - 5;
        select(-2, false);
    }

    public final void paint(GraphicsContext g) {
        Game.drawOverlay(g);
        int divX = GameCanvas.centerX;
        int divY = panelY;
        int divH = panelHeight;
        int startX = panelX + 30;
        drawFrame(g, divX - gutter / 2, divY, gutter, divH, 0);
        g.drawArea(GameCanvas.centerX - gutter / 2, 0, gutter, GameCanvas.screenHeight);

        // Row origin is 12 down for the title bar, then 3 more for its text, then one rowHeight
        // per row. handlePointer recomputes the same start as panelY + 12 + 3 + rowHeight.
        int rY = panelY;
        rY += 12;
        g.setColor(-805042);
        g.fillRoundRect(panelX + 10, rY, panelWidth - 20, 16, 4, 4);
        rY += 3;
        int titleX = panelX + panelWidth / 2;
        Graphics.drawLabel(g, Strings.optionsTitle, titleX, rY, 2, 6, 5);
        rY += rowHeight;

        int sliderX1 = startX + 10;
        int sliderW = 90;
        int sliderH = 10;

        // The highlight bar moves down by rowIndex * rowHeight, so rowIndex 0, 1 and 2 cover the
        // two gauges and the mode row.
        if (Game.navigable()) {
            int cursorW = (sliderW + sliderH) + rowHeight;
            int cX = startX;
            int cY = rY - rowHeight / 4 - 1;
            g.setColor(-2458);
            int cH = rowHeight;
            g.fillRect(cX - cH / 2 + gap / 2, cY + rowIndex * rowHeight, cursorW - gap / 2, cH);
        }

        g.drawRegion(Bitmap.icons, 0, 10 * 0, 10, 10, 0, startX + 4, rY + 6, 3);
        int fillX1 = sliderX1;
        int fillY1 = rY;
        int idx1 = 1;
        int fillW1 = sliderW;
        int fillH1 = 12;
        // The gauge gets the level times ten against a width argument of 100, so levelT 30 passes
        // 300.
        int total1 = levelT * 10;
        int ww1 = 100;
        Bitmap.drawGauge(g, (byte) idx1, total1, ww1, fillX1, fillY1, 0, fillH1, fillW1, 1, false, 0, false, 0);
        rY += rowHeight;

        g.drawRegion(Bitmap.icons, 0, 10 * 1, 10, 10, 0, startX + 4, rY + 6, 3);
        int fillX2 = sliderX1;
        int fillY2 = rY;
        int idx2 = 2;
        int fillW2 = sliderW;
        int fillH2 = 12;
        int total2 = levelA * 10;
        int ww2 = 100;
        Bitmap.drawGauge(g, (byte) idx2, total2, ww2, fillX2, fillY2, 0, fillH2, fillW2, 1, false, 0, false, 0);
        rY += rowHeight;

        TextRenderer.captionFont.drawString(g, Strings.modeLabel, startX, rY, 0);
        // The arrow sits at startX + 55 for mode 0 and at startX + 85 for mode 1, matching the two
        // cursor frames drawn below.
        int arrowX = startX + 55 + 30 * mode;
        g.drawImage(Graphics.arrowSprite, arrowX, rY + 6, 3);
        // The cursor animation is only loaded on the first paint; its frames are drawn from the
        // next paint on.
        if (cursor == null) {
            cursor = new Animation(Resources.load("/interface/automphp.png"), 20, 20);
        } else {
            cursor.draw(0, startX + 55, rY + 6, 0, 3, g);
            cursor.draw(1, startX + 55 + 30, rY + 6, 0, 3, g);
        }

        paintChildren(g);
        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                ActionButton btn = (ActionButton) controls.get(i);
                btn.paint(g, btn.posX, btn.posY);
            }
        }
    }

    public final void update() {
        tick();
        if (closing) {
            finishClose();
            return;
        }
        updateFocus();
        if (Game.navigable()) {
            handleInput();
        }
        handlePointer();
    }

    /**
     * Handles one key per update through the else-if chain, and consumes each pressed key so it
     * fires once. Up and down keep rowIndex within 0..2, left and right go to adjustValue, and key
     * 5 is released and activates the control at focusIndex.
     */
    public final void handleInput() {
        if (Game.isPressed(1)) {
            if (rowIndex > 0) {
                rowIndex--;
            }
            Game.consume(1);
        } else if (Game.isPressed(3)) {
            if (rowIndex < 2) {
                rowIndex++;
            }
            Game.consume(3);
        } else if (Game.isPressed(0)) {
            adjustValue(-1);
            Game.consume(0);
        } else if (Game.isPressed(2)) {
            adjustValue(1);
            Game.consume(2);
        } else if (Game.keys[5]) {
            Game.release(5);
            if (controls != null && focusIndex < controls.size()) {
                ActionButton btn = (ActionButton) controls.get(focusIndex);
                btn.activate();
            }
        }
        refreshLabels();
    }

    /**
     * Levels step by ten and are clamped: levelT 90 plus one step stays 90, and 0 minus one step
     * stays 0. The mode row ignores dir and toggles between 0 and 1 in either direction.
     */
    private void adjustValue(int dir) {
        if (rowIndex == 0) {
            levelT += dir * 10;
            if (levelT > 90) {
                levelT = 90;
            }
            if (levelT < 0) {
                levelT = 0;
            }
            setHint(new StringBuffer(String.valueOf(Strings.optionLabels[0])).append(levelT).append("%").toString());
        } else if (rowIndex == 1) {
            levelA += dir * 10;
            if (levelA > 90) {
                levelA = 90;
            }
            if (levelA < 0) {
                levelA = 0;
            }
            setHint(new StringBuffer(String.valueOf(Strings.optionLabels[1])).append(levelA).append("%").toString());
        } else if (rowIndex == 2) {
            mode++;
            if (mode > 1) {
                mode = 0;
            }
            setHint(Strings.optionLabels[2 + mode]);
        }
    }

    public final void handlePointer() {
        int startX = panelX + 30;

        // Must match where paint draws the first gauge row.
        int rY = panelY + 12 + 3 + rowHeight;
        int sliderX1 = startX + 10;
        int sliderW = 90;
        int arrowW = 30;
        int modeW = 60;

        // Each gauge's hit box starts a quarter row above it, like the cursor bar. Pressing or
        // dragging sets the level from pointer x: 40 px into the slider gives (40 + 5) / 9 = 5,
        // times ten = 50. Integer division snaps the value to tens before wrapIndex is applied
        // with bound 90.
        if (Game.isOver(sliderX1, rY - rowHeight / 4, sliderW, rowHeight)) {
            if (Game.pointerDown || Game.pointerDragged) {
                int fill = (Game.pointerX - sliderX1) + 5;
                levelT = Graphics.wrapIndex(fill / 9 * 10, 90, false);
                setHint(new StringBuffer(String.valueOf(Strings.optionLabels[0])).append(levelT).append("%").toString());
            }
        } else if (Game.isOver(sliderX1, rY - rowHeight / 4 + rowHeight, sliderW, rowHeight)) {
            if (Game.pointerDown || Game.pointerDragged) {
                int fill = (Game.pointerX - sliderX1) + 5;
                levelA = Graphics.wrapIndex(fill / 9 * 10, 90, false);
                setHint(new StringBuffer(String.valueOf(Strings.optionLabels[1])).append(levelA).append("%").toString());
            }
        } else if (Game.isOverClick(startX + 55 - arrowW / 2, rY - rowHeight / 4 + rowHeight * 2, modeW, rowHeight)) {
            if (Game.pointerConsumed) {
                if (Game.pointerX < startX + 55 + arrowW / 2) {
                    mode = 0;
                } else {
                    mode = 1;
                }
                Game.pointerConsumed = false;
                setHint(Strings.optionLabels[2 + mode]);
            }
        }
        super.handlePointer();
    }

    /**
     * Sets all three settings to zero, whereas cinitclone restores 30, 30 and 0.
     */
    public static void clears() {
        OptionsScreen.levelA = 0;
        OptionsScreen.levelT = 0;
        OptionsScreen.mode = 0;
    }
}
