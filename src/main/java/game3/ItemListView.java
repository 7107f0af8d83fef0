/*
 * Shows a scrollable vertical list of items as icon rows, lets the player move a selection with
 * keys or touch, and pops up a detail panel for the selected item beside the list. update runs the
 * scroll, then key input, then touch input. Both input paths change selectedIndex and call
 * updateSelection, which caches the selected item, its icon list and the popup position that
 * render later reads. Tapping the selected row again fires onSelect and touching outside fires
 * onDeselect, while command 3 sends the selected item's id and quantity to GameClient.
 */
package game3;

import game3.com.silvershield.haitacVN.EntityList;
import game3.com.silvershield.haitacVN.Painter;
import game3.com.silvershield.haitacVN.Screen;

public final class ItemListView extends BaseWindow {

    /**
     * Rows to show, read as Item; row i is drawn at top + i * rowHeight before the scroll
     * translation.
     */
    EntityList items;

    /**
     * Cached by updateSelection for render; set to null when selectedIndex falls outside items.
     */
    private Item selectedItem;
    private EntityList selectedImage;

    /**
     * Top-left corner of the detail popup, computed in updateSelection and kept at least 8 pixels
     * inside the screen.
     */
    private int popupX;
    private int popupY;

    /**
     * Default popup size; render passes these to ItemRenderer, and popupWidth also sets how far
     * the popup sits from the list.
     */
    private int popupWidth = 100;
    private int popupHeight = 40;

    /**
     * Zero places the popup to the left of the list; any other value places it to the right.
     */
    int popupSide;

    public final void onCommand(int idx, int value) {
        switch (idx) {
            case 3:

                // Command 3 acts on the row under selectedIndex; nothing is sent when that row
                // holds null.
                Item item = (Item) this.items.get(this.selectedIndex);
                if (item != null) {
                    GameClient.get().sendItem(item.id, item.quantity);
                    GameState2.clearInput();
                }
                break;
            default:
                super.onCommand(idx, value);
                break;
        }
    }

    public final void render(Painter g) {
        GameState2.drawOverlay(g);

        GameObject.drawFrame(g, this.left - 2, this.top - 2, this.width + 2, this.height + 2, (byte) 1, 2);

        g.clipRect(this.left, this.top, this.width, this.height);
        g.translate(0, -this.scroll.offset);

        // Only rows near the visible band are drawn, with one spare row above and below. Example:
        // offset 45, rowHeight 20 and height 100 give start 1 and end 8, so rows 1 to 7; indexes
        // outside items are skipped.
        int start = this.scroll.offset / this.rowHeight - 1;
        int end = start + this.height / this.rowHeight + 2;

        for (int i = start; i < end; i++) {
            if (i < 0 || i >= this.items.size())
                continue;
            Item item = (Item) this.items.get(i);
            item.drawIcon(g, this.left + this.rowHeight / 2, this.top + this.rowHeight / 2 + i *
                    this.rowHeight, this.rowHeight - 3);

            item.drawBadge(g, this.left + this.rowHeight / 2, this.top + this.rowHeight / 2 + i *
                    this.rowHeight, this.rowHeight - 2, 1);

            item.drawLabel(g, this.left + this.rowHeight / 2, this.top + this.rowHeight / 2 + i *
                    this.rowHeight, this.rowHeight - 2, 1);

            GameObject.drawHighlight(g, this.left + 1, this.top + 1 + this.rowHeight / 2 - this.rowHeight / 2 + i *
                    this.rowHeight, this.rowHeight - 3, this.rowHeight - 3);

            // Extra outlines mark the selected row.
            if (i == this.selectedIndex) {
                g.setColor(-1);
                g.drawRect(this.left + 1, this.top + this.rowHeight / 2 - this.rowHeight / 2 + 1 + i *
                        this.rowHeight, this.rowHeight - 4, this.rowHeight - 4);
                g.setColor(-2423758);
                g.drawRect(this.left, this.top + this.rowHeight / 2 - this.rowHeight / 2 + i *
                        this.rowHeight, this.rowHeight - 2, this.rowHeight - 2);
            }
        }

        GameState2.drawOverlay(g);

        // Drawn after the list so the popup sits above the rows.
        if (this.selectedItem != null) {
            ItemRenderer.render(g, this.selectedItem, this.selectedImage, (byte) 0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, null, 0);
        }
        if (!GameState2.overlay.shown) {
            drawChrome(g);
        }

        if (this.buttons != null)
            for (int i = 0; i < this.buttons.size(); i++) {
                Button b = (Button) this.buttons.get(i);
                b.render(g, b.x, b.y);
            }
    }

    public final void update() {
        if (this.scroll != null) {
            this.scroll.update();
        }

        handleInput();

        handleClick();
    }

    public final void handleInput() {
        boolean keyPressed = false;

        // Key 1 moves up and key 3 moves down; the key is consumed so one press moves one row.
        if (GameState2.isPressed(1)) {
            this.selectedIndex--;
            GameState2.consume(1);
            keyPressed = true;
        } else if (GameState2.isPressed(3)) {
            this.selectedIndex++;
            GameState2.consume(3);
            keyPressed = true;
        }

        if (keyPressed) {
            // The index is bounded by the last row before updateSelection reads it, then the
            // scroll is set so the row sits near the middle: index 4 with rowHeight 20 and width
            // 100 gives offset 100 - 50 = 50.
            this.selectedIndex = GameObject.clamp(this.selectedIndex, this.items.size() - 1, false);
            updateSelection();
            this.scroll.setOffset((this.selectedIndex + 1) * this.rowHeight - this.width / 2);
        }

        super.handleInput();
        updateLayout();
    }

    public final void handleClick() {
        this.scroll.handle();

        if (GameState2.hitArea(this.left, this.top, this.width, this.height)) {
            // Converts the touch to a row index in scrolled content. Example: touchY 130, top 100,
            // offset 45 and rowHeight 20 give (30 + 45) / 20 = 3.
            int idx = (GameState2.touchY - this.top + this.scroll.offset) / this.rowHeight;

            if (idx == this.selectedIndex) {
                this.onSelect.activate();
            } else if (idx >= 0 && idx < this.items.size()) {
                this.selectedIndex = idx;
                updateSelection();
            }
            // Clearing touching stops the outside check below from also firing onDeselect for the
            // same touch.
            GameState2.touching = false;
        }

        if (GameState2.touching && !GameState2.isOver(this.left, this.top, this.width, this.height)) {
            this.onDeselect.activate();
        }
    }

    public final void updateSelection() {
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            Item it = (Item) this.items.get(this.selectedIndex);

            if (it != null) {
                this.selectedItem = it;
                this.selectedImage = Item.iconOf(this.selectedItem);

                // Horizontal distance from the list's left edge to the popup centre. Example:
                // rowHeight 20 and popupWidth 100 give 40 + 50 = 90 to the right, or -20 - 50 - 2
                // = -72 when popupSide is 0.
                int offset = this.rowHeight * 2 + this.popupWidth / 2;

                if (this.popupSide == 0) {
                    offset = -this.rowHeight - this.popupWidth / 2 - 2;
                }

                Item item = this.selectedItem;
                int itemX = this.left + offset;
                int itemY = this.top;

                int w = this.popupWidth;
                int h = this.popupHeight;

                if (item != null) {
                    // The item's frame size replaces the defaults for the screen-edge checks
                    // below.
                    w = (item.frameWidth / 1);
                    h = (item.frameHeight / 1);
                }

                int itemWidth = w;
                int itemHeight = h;

                this.popupX = itemX - itemWidth / 2;

                // Keeps an 8-pixel margin on the right, then on the left; the left check runs
                // last, so it wins for a popup wider than the screen.
                if (this.popupX + itemWidth > Screen.maxWidth - 8) {
                    this.popupX = Screen.maxWidth - itemWidth - 8;
                }
                if (this.popupX < 8) {
                    this.popupX = 8;
                }

                this.popupY = itemY;

                // Same margin vertically, with GameState2.barHeight kept free at the bottom.
                if (this.popupY + itemHeight > Screen.maxHeight - GameState2.barHeight - 8) {
                    this.popupY = Screen.maxHeight - GameState2.barHeight - itemHeight - 8;
                }
                if (this.popupY < 8) {
                    this.popupY = 8;
                }
            }
            // A null row keeps the previous selection; only an out-of-range index clears it.
            return;
        }
        this.selectedItem = null;
    }
}
