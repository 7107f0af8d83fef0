/*
 * Shows a scrolling column of square item slots with a detail popup for the item under the cursor,
 * and sends a use request for that item on key 3. Each tick runs tickTimers: the scroller updates
 * first, then key input, then touch input. Both input paths move cursor and call positionPopup,
 * which caches the item, its detail lines and a popup position clamped to the screen; paint later
 * draws from those values. items must be set before the panel runs, since every method indexes it.
 */
package game4;

import game4.com.silvershield.haitacVN.Canvas;
import game4.com.silvershield.haitacVN.Game;
import game4.com.silvershield.haitacVN.ObjectList;

public final class ItemPickerPanel extends BasePanel {
    /**
     * SkillItem entries, one per row of height rowHeight.
     */
    ObjectList items;

    private int defaultWidth = 100;
    private int defaultHeight = 40;
    /**
     * The item whose popup is drawn; null hides the popup.
     */
    private SkillItem selectedItem;
    private ObjectList detailList;
    private int popupX;
    private int popupY;
    /**
     * 0 places the popup left of the list; any other value places it to the right.
     */
    int popupSide;

    @Override
    public void handleKey(int key, int action) {
        // Key 3 sends a use request for the cursor item and closes the menu; other keys fall
        // through to the base panel.
        switch (key) {
            case 3: {
                SkillItem item = (SkillItem) this.items.elementAt(cursor);
                if (item != null) {
                    NetClient.getInstance().sendUseItem(item.itemId, item.category);
                    GameConfig.closeMenu();
                    break;
                }
                break;
            }
            default: {
                super.handleKey(key, action);
            }
        }
    }

    public void paint(Canvas g) {
        GameConfig.resetGraphics(g);
        DrawUtil.drawBorderedBox(g, x - 2, y - 2, panelWidth + 2, panelHeight + 2, (byte) 1, 2);
        g.setClip(x, y, panelWidth, panelHeight);
        g.translate(0, -scroller.offset);

        // Only rows near the visible window are drawn: from one row above the scroll offset
        // through panelHeight / rowHeight + 2 rows. For example, offset 100, rowHeight 20 and
        // panelHeight 60 give start 4 and end 9, so rows 4 to 8; indexes outside items are
        // skipped.
        int start = scroller.offset / rowHeight - 1;
        int end = start + panelHeight / rowHeight + 2;
        for (int index = start; index < end; ++index) {
            if (index >= 0 && index < this.items.size()) {
                SkillItem item = (SkillItem) this.items.elementAt(index);
                item.drawIcon(g, x + rowHeight / 2, y + rowHeight / 2 + index * rowHeight, rowHeight - 3);
                item.drawBadge(g, x + rowHeight / 2, y + rowHeight / 2 + index * rowHeight, rowHeight - 2, 1);
                item.drawStatus(g, x + rowHeight / 2, y + rowHeight / 2 + index * rowHeight, rowHeight - 2, 1);
                DrawUtil.drawItemSlot(g, x + 1, y + 1 + rowHeight / 2 - rowHeight / 2 + index * rowHeight, rowHeight - 3, rowHeight - 3);
                // The cursor row gets a white inner frame and a coloured outer frame.
                if (index == cursor) {
                    g.setColor(-1);
                    g.drawRect(x + 1, y + rowHeight / 2 - rowHeight / 2 + 1 + index * rowHeight, rowHeight - 4, rowHeight - 4);
                    g.setColor(-2423758);
                    g.drawRect(x, y + rowHeight / 2 - rowHeight / 2 + index * rowHeight, rowHeight - 2, rowHeight - 2);
                }
            }
        }

        // Reset before the popup and command bar, which are drawn outside the clipped, scrolled
        // list.
        GameConfig.resetGraphics(g);
        if (this.selectedItem != null) {
            BaseScreen.drawDetailPopup(g,
                    this.selectedItem, this.detailList, (byte) 0,
                    this.popupX, this.popupY, this.defaultWidth, this.defaultHeight,
                    false, null, 0);
        }

        if (!GameConfig.dialog.visible) {
            this.drawCommandBar(g);
        }

        if (this.commandButtons != null) {
            for (int btnIndex = 0; btnIndex < this.commandButtons.size(); ++btnIndex) {
                MenuButton button = (MenuButton) this.commandButtons.elementAt(btnIndex);
                button.paint(g, button.posX, button.posY);
            }
        }
    }

    public void tickTimers() {
        if (this.scroller != null) {
            this.scroller.update();
        }
        this.updateInput();
        this.handleTouch();
    }

    /**
     * Keys 1 and 3 move one row and are released, so a hold moves once. After a move the cursor is
     * bounded to the list, the popup follows it, and the scroller is asked to bring the row into
     * view.
     */
    public void updateInput() {
        boolean keyMoved = false;
        if (GameConfig.isKeyHeld(1)) {
            --cursor;
            GameConfig.releaseKey(1);
            keyMoved = true;
        } else if (GameConfig.isKeyHeld(3)) {
            ++cursor;
            GameConfig.releaseKey(3);
            keyMoved = true;
        }

        if (keyMoved) {
            cursor = DrawUtil.limitIndex(cursor, items.size() - 1, false);
            positionPopup();
            scroller.scrollTo((cursor + 1) * rowHeight - panelWidth / 2);
        }

        super.updateInput();
        this.updateSoftKeys();
    }

    public void handleTouch() {
        scroller.handlePointer();
        if (GameConfig.isTappedInside(x, y, panelWidth, panelHeight)) {
            // Row = (pointer distance below the panel top + scroll offset) / rowHeight. For
            // example, y 40, pointerY 95, offset 20 and rowHeight 25 give (95 - 40 + 20) / 25 = 3.
            // Tapping the current row presses select; another valid row moves the cursor.
            int touchIndex = (GameConfig.pointerY - y + scroller.offset) / rowHeight;
            if (touchIndex == cursor) {
                selectButton.press();
            } else if (touchIndex >= 0 && touchIndex < items.size()) {
                cursor = touchIndex;
                positionPopup();
            }
            // Clearing the press here stops the outside-tap check below from also closing the
            // panel.
            GameConfig.pointerPressed = false;
        }

        // A press outside the panel closes it.
        if (GameConfig.pointerPressed && !GameConfig.isPointerInside(x, y, panelWidth, panelHeight)) {
            closeButton.press();
        }
    }

    /**
     * A cursor outside the list clears selectedItem, so paint shows no popup.
     */
    public void positionPopup() {
        if (cursor >= 0 && cursor < this.items.size()) {
            SkillItem item = (SkillItem) this.items.elementAt(cursor);
            if (item != null) {
                this.selectedItem = item;
                this.detailList = SkillItem.buildDetailLines(this.selectedItem);

                // Place the detail popup beside the list, kept inside the screen
                int offsetX = this.x + (
                        this.popupSide == 0
                                ? -this.rowHeight - this.defaultWidth / 2 - 2
                                : (this.rowHeight << 1) + this.defaultWidth / 2);
                int offsetY = this.y;
                int popupW = this.defaultWidth;
                int popupH = this.defaultHeight;
                // The item's own popup size replaces the default 100 by 40.
                if (this.selectedItem != null) {
                    popupW = this.selectedItem.popupWidth;
                    popupH = this.selectedItem.popupHeight;
                }

                // The popup is centred on offsetX, pulled left if its right edge passes 8 pixels
                // from the screen edge, then kept at least 8 from the left. For example, offsetX
                // 200, width 100 and screenWidth 240 give 150 + 100 = 250 > 232, so x becomes 132.
                int popupXStore = offsetX - popupW / 2;
                if (popupXStore + popupW > Game.screenWidth - 8) {
                    popupXStore = Game.screenWidth - popupW - 8;
                }
                if (popupXStore < 8) {
                    popupXStore = 8;
                }
                this.popupX = popupXStore;

                int popupYStore = offsetY;
                // The vertical bound also keeps the popup clear of the command bar.
                if (popupYStore + popupH > Game.screenHeight - GameConfig.commandBarHeight - 8) {
                    popupYStore = Game.screenHeight - GameConfig.commandBarHeight - popupH - 8;
                }
                if (popupYStore < 8) {
                    popupYStore = 8;
                }
                this.popupY = popupYStore;
            }
        } else {
            this.selectedItem = null;
        }
    }
}
