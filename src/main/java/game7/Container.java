package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.Fonts;
import game7.com.silvershield.haitacVN.ObjectList;
import game7.com.silvershield.haitacVN.TextRenderer;

/**
 * Base of the game's popups and panels (also written as GameCore and BasePanel in the files):
 * the open popup is updated and painted by the game loop, and its buttons run performAction.
 * It holds the panel's place, its buttons and soft keys (left, centre and right: the left and right
 * soft keys and fire press them), a short message, the opening/closing animation of a popup, the
 * item tooltip, and the screen's tab.
 */
public abstract class Container {

    /** The stat changes shown on the equipment screen, ticked by updateStatEffects. */
    public static StatEffect hpEffect = new StatEffect();
    public static StatEffect mpEffect = new StatEffect();
    public static StatEffect expEffect = new StatEffect();
    public static StatEffect timeEffect = new StatEffect();
    public static int effectTicks;
    /** The open screen's tab: 1 is the panel, 0 the map. */
    private static byte activeTab;

    // place of a popup
    public int x;
    public int y;
    public int width;
    public int height;
    public int baseWidth;
    public int barWidth;
    public int rowHeight;
    public int highlightInset;
    public int selectedIndex;
    public TextRenderer font = Fonts.labelFont;
    public Sprite autoIcons;
    public Rect scrollArea;
    public boolean closing;

    // place of a panel screen
    public String title;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    public int padding = 4;
    public int layoutMode;
    public int defaultItemSize = 23;
    public int itemSize;
    public int itemHeight;
    public boolean largeIcons;

    // buttons
    public ObjectList buttons;
    public int focusIndex;
    public Button focusedButton;
    public Button leftSoftKey;
    public Button centerSoftKey;
    public Button rightSoftKey;
    public Button touchSoftKey;
    public Button confirmButton;
    public Button dismissButton;
    public Button primaryButton;
    public Button secondaryButton;
    public Container subPanel;

    // tooltip of the chosen item
    public boolean tooltipVisible;
    public int tooltipX;
    public int tooltipY;
    public int tooltipMargin = 4;
    private int tooltipTicks;

    private String message;
    private int messageTicks;

    public Container() {
        panelX = 2;
        panelY = 2;
        // Fills the screen with a 2-pixel margin, above the command bar. A 240x320 screen with a
        // 20-pixel bar gives 236x296.
        panelWidth = EffectSystem.screenWidth - 4;
        panelHeight = EffectSystem.screenHeight - Config.commandBarHeight - 4;
        itemHeight = defaultItemSize;
    }

    /** Action -1 is the popup's back command: it closes the popup. */
    public void performAction(int action, int value) {
        // Every other action is ignored here; subclasses handle their own and pass -1 on.
        if (action == -1) {
            Config.closeDialog();
        }
    }

    /** Paints the soft keys on the command bar. */
    public void paint(Canvas canvas) {
        paintSoftKeys(canvas);
    }

    /** The soft keys on the command bar; the game loop paints an open popup's over its own paint. */
    public void paintSoftKeys(Canvas canvas) {
        paintSoftKey(canvas, leftSoftKey);
        paintSoftKey(canvas, centerSoftKey);
        paintSoftKey(canvas, rightSoftKey);
    }

    private void paintSoftKey(Canvas canvas, Button button) {
        if (button != null) {
            button.draw(canvas, button.posX, button.posY);
        }
    }

    public abstract void update();

    /** The left and right soft keys and fire press their buttons. */
    public void updateKeys() {
        // At most one soft key acts per tick: left, then right, then fire. The key is cleared, so
        // holding it does not repeat.
        if (Config.isKeyPressed(6) && leftSoftKey != null) {
            Config.clearKey(6);
            leftSoftKey.press();
        } else if (Config.isKeyPressed(7) && rightSoftKey != null) {
            Config.clearKey(7);
            rightSoftKey.press();
        } else if (Config.isKeyPressed(5) && centerSoftKey != null) {
            Config.clearKey(5);
            centerSoftKey.press();
        }
    }

    /** A tap on a button or soft key presses it. */
    public void updatePointer() {
        // Buttons are checked before soft keys. The first one hit takes the click, because
        // handlePointer clears it.
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                ((Button) buttons.elementAt(i)).handlePointer();
            }
        }
        if (leftSoftKey != null) {
            leftSoftKey.handlePointer();
        }
        if (centerSoftKey != null) {
            centerSoftKey.handlePointer();
        }
        if (rightSoftKey != null) {
            rightSoftKey.handlePointer();
        }
    }

    /** The buttons stand side by side at the foot of the popup; in key mode the focused one is highlighted. */
    public void updateButtons() {
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                Button button = (Button) buttons.elementAt(i);
                // Centres divide the width evenly. With 3 buttons in width 180, they sit at x +
                // 30, x + 90 and x + 150.
                button.posX = x + width * (2 * i + 1) / (2 * buttons.size());
                // Bottom-aligned, 4 pixels above the popup's foot.
                button.posY = y + height - Button.height / 2 - 4;
                // In touch mode no button is highlighted.
                button.focused = Config.isKeyMode() && i == focusIndex;
            }
        }
    }

    public void layoutPopup() {
    }

    /** Back to a closed popup with no buttons and no message, before a new layout. */
    public void resetLayout() {
        // Soft keys, barWidth and the tooltip are kept.
        buttons = null;
        focusIndex = 0;
        focusedButton = null;
        closing = false;
        message = null;
        messageTicks = 0;
        selectedIndex = 0;
    }

    /** Focuses the button at index; a negative index focuses focusedButton. */
    public void setFocus(int index, boolean pointer) {
        // With no buttons, focus and focusedButton stay as they are.
        if (buttons == null || buttons.size() == 0) {
            return;
        }
        // If focusedButton is not in the list, focus falls back to the first button.
        if (index < 0) {
            index = 0;
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.elementAt(i) == focusedButton) {
                    index = i;
                }
            }
        }
        // There is no wrap: an index past the end focuses the last button.
        focusIndex = Drawing.clamp(index, buttons.size() - 1, false);
        focusedButton = (Button) buttons.elementAt(focusIndex);
        updateButtons();
    }

    /** Shows a message at the bottom of the popup for about two seconds. */
    public void showMessage(String text) {
        message = text;
        messageTicks = 40;
    }

    public void paintMessage(Canvas canvas) {
        if (message != null && messageTicks > 0) {
            int w = font.getWidth(message) + 8;
            int h = font.getHeight() + 4;
            // Sits just above the button row.
            int top = y + height - h - Button.height - 8;
            canvas.setColor(0x000000);
            canvas.fillRect(x + width / 2 - w / 2, top, w, h);
            font.drawString(canvas, message, x + width / 2, top + 2, 2);
        }
    }

    /** Ticks the message. */
    public void updateAnimation() {
        if (messageTicks > 0) {
            messageTicks--;
        }
    }

    /** The popup opens by widening its bar up to its width. */
    public void updateOpening() {
        if (barWidth < baseWidth) {
            // Closes half the remaining gap, rounded up, so it lands exactly on baseWidth. From 0
            // to 100 it goes 50, 75, 88, 94, 97, 99, 100.
            barWidth += (baseWidth - barWidth + 1) / 2;
        }
    }

    /** The popup closes by narrowing its bar, then it is closed. */
    public void updateClosing() {
        // Takes half plus one each tick: 100, 49, 24, 11, 5, 2, 0.
        barWidth -= barWidth / 2 + 1;
        // Closes only if this popup is still the open one, so a popup opened in the meantime stays
        // open.
        if (barWidth <= 0 && Config.dialog == this) {
            Config.closeDialog();
        }
    }

    /** A popup panel; the fill colour stays set. */
    public void paintPanel(Canvas canvas, int x, int y, int w, int h, int style) {
        canvas.setColor(0xE8C070);
        // The border is a fill one pixel larger on each side, under the panel fill.
        canvas.fillRect(x - 1, y - 1, w + 2, h + 2);
        canvas.setColor(style == 0 ? 0x2A1C10 : 0x4A3420);
        canvas.fillRect(x, y, w, h);
    }

    /** The scroll bar at the right of the popup, showing where the scroll area stands. */
    public void drawScrollbar(Canvas canvas) {
        // Nothing is drawn when there is nothing to scroll; this also keeps maxOffset out of the
        // division below.
        if (scrollArea == null || scrollArea.maxOffset <= 0) {
            return;
        }
        // The knob shrinks as the content grows: height 100 with maxOffset 100 gives a knob of 50,
        // whose top moves from y to y + 50.
        int knob = height * height / (height + scrollArea.maxOffset);
        int top = y + (height - knob) * scrollArea.offset / scrollArea.maxOffset;
        canvas.setColor(0x3A2814);
        canvas.fillRect(x + width + 1, y, 3, height);
        canvas.setColor(0xE8C070);
        canvas.fillRect(x + width + 1, top, 3, knob);
    }

    /** The tooltip of the chosen item shows after it stays chosen for half a second. */
    public void updateTooltip() {
        // While the tooltip shows, the counter stays at zero. After it hides, it counts 10 ticks
        // again.
        if (tooltipVisible) {
            tooltipTicks = 0;
        } else if (++tooltipTicks >= 10) {
            tooltipTicks = 0;
            showTooltip();
        }
    }

    /** Places the tooltip of the chosen item (placeTooltip); panels with a tooltip override it. */
    public void showTooltip() {
    }

    /** Shows the item's tooltip centred on x, below y, kept on the screen. */
    public void placeTooltip(Item item, int x, int y) {
        int w = item.popupWidth;
        int h = item.popupHeight;
        x -= w / 2;
        // The right edge is checked first, then the left, so a tooltip wider than the screen sits
        // at x 2.
        if (x + w > EffectSystem.screenWidth - 2) {
            x = EffectSystem.screenWidth - w - 2;
        }
        if (x < 2) {
            x = 2;
        }
        // The tooltip is only moved up, above the command bar; there is no check at the top.
        if (y + h > EffectSystem.screenHeight - Config.commandBarHeight - 2) {
            y = EffectSystem.screenHeight - Config.commandBarHeight - h - 2;
        }
        tooltipX = x;
        tooltipY = y;
        tooltipVisible = true;
    }

    /** The item's tooltip: its detail popup at its own size; null lines means the item's details. */
    public void paintTooltip(Canvas canvas, Item item, ObjectList lines, byte style, int x, int y, boolean compare, Actor owner, int extra) {
        if (lines == null) {
            lines = Item.getDetails(item);
        }
        drawItemPopup(canvas, item, lines, style, x, y, item.popupWidth, item.popupHeight, compare, owner, extra);
    }

    /** An item's detail popup: a box with its lines, the first (the name) as a title. */
    public static void drawItemPopup(Canvas canvas, Item item, ObjectList lines, byte style, int x, int y, int w, int h, boolean compare, Actor owner, int extra) {
        Drawing.paintBox(canvas, x, y, w, h, (byte) 1, 1);
        if (lines == null) {
            return;
        }
        int top = y + 2;
        // Stops at the box's bottom; a line that starts inside may be drawn past it.
        for (int i = 0; i < lines.size() && top < y + h; i++) {
            TextRenderer font = i == 0 ? Fonts.titleFont : Fonts.textFont;
            font.drawString(canvas, (String) lines.elementAt(i), x + 4, top, 0);
            top += font.getHeight();
        }
    }

    /** Ticks the stat changes shown on the equipment screen. */
    public static void updateStatEffects() {
        effectTicks++;
        tick(hpEffect);
        tick(mpEffect);
        tick(expEffect);
        tick(timeEffect);
    }

    private static void tick(StatEffect effect) {
        // remaining stops at zero.
        if (effect.remaining > 0) {
            effect.remaining--;
        }
    }

    public static boolean isTabActive(byte tab) {
        return activeTab == tab;
    }

    public static void switchTab(byte tab) {
        activeTab = tab;
    }

    /** Closes the given sub panel of this panel. */
    public void closeSubPanel(Container panel) {
        // Does nothing if another panel is open as the sub panel.
        if (subPanel == panel) {
            subPanel = null;
        }
    }
}
