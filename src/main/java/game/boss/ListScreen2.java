/*
 * Shows a scrollable list of Building entries, one per row, and tracks the chosen row in the
 * inherited selectedIndex. Keys and taps change that index, and each change goes through
 * positionPopup, which caches the building and its icons and computes a popup box beside the list.
 * paint then draws the visible rows, the highlight on the selected row and that popup. update runs
 * the scroller first, then key input, then touch input. Command 3 sends the selected entry's id
 * and type id over the network, and other commands go to the parent.
 */
package game.boss;

import game.boss.com.silvershield.haitacVN.Character;
import game.boss.com.silvershield.haitacVN.Effects;
import game.boss.com.silvershield.haitacVN.ObjectList;

public final class ListScreen2 extends ListScreen {
    /**
     * Rows to show. Each element is cast to Building when read, and the list size bounds
     * selectedIndex.
     */
    ObjectList entries;
    /**
     * Building cached by positionPopup. It is null after an out-of-range index, and paint then
     * skips the popup.
     */
    private Building selected;
    private ObjectList selectedIcon;
    /**
     * Top-left corner of the popup, kept at least 8 pixels inside the screen edges by
     * positionPopup.
     */
    private int popupX;
    private int popupY;
    /**
     * Default popup size. popupWidth also sets how far the popup centre sits from the list.
     */
    private int popupWidth;
    private int popupHeight;
    /**
     * When 0, the popup goes to the left of the list; any other value places it to the right.
     */
    int side;
    
    public ListScreen2() {
        this.popupWidth = 100;
        this.popupHeight = 40;
    }
    
    public final void handleCommand(final int command, final int value) {
        switch (command) {
            case 3: {
                Building building;
                // A null entry makes the command do nothing, and afterCommand runs only after an
                // item was sent.
                if ((building = (Building)this.entries.get(selectedIndex)) != null) {
                    NetworkManager.getInstance().sendItem(building.id, building.typeId);
                    Input.afterCommand();
                    break;
                }
                break;
            }
            default: {
                super.handleCommand(command, value);
                break;
            }
        }
    }
    
    public final void paint(final Character g) {
        Input.resetGraphics(g);
        Gfx.drawPanel(g, this.x - 2, this.y - 2, this.width + 2, this.height + 2, (byte)1, 2);
        g.setClip(this.x, this.y, this.width, this.height);
        // Rows are laid out at their unscrolled position and shifted up by the scroll offset,
        // inside the clip of the list area.
        g.translate(0, -this.scroller.offset);
        final int first;
        int row;
        int end;
        // Draws only rows that can be visible, plus one before and one after. With rowHeight 20,
        // offset 45 and height 100, first is 2, so rows 1 to 7 are drawn, with end capped by
        // entries.size().
        for (row = (first = this.scroller.offset / this.rowHeight) - 1, end = Math.min(row + this.height / this.rowHeight + 2, this.entries.size()); row < end; ++row) {
            // Row -1 is reached when the offset is under one row, and it is skipped.
            if (row >= 0) {
                final Building building = (Building)this.entries.get(row);
                building.drawBackground(g, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 3);
                building.drawIcon(g, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 2, 1);
                building.drawDetails(g, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 2, 1);
                Gfx.drawCellFrame(g, this.x + 1, this.y + 1 + this.rowHeight / 2 - this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 3, this.rowHeight - 3);
                // The selected row gets two outlines, one just inside the cell frame and one on
                // its outer edge.
                if (row == selectedIndex) {
                    g.setColor(-1);
                    g.drawRect(this.x + 1, this.y + this.rowHeight / 2 - this.rowHeight / 2 + 1 + row * this.rowHeight, this.rowHeight - 4, this.rowHeight - 4);
                    g.setColor(-2423758);
                    g.drawRect(this.x, this.y + this.rowHeight / 2 - this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 2, this.rowHeight - 2);
                }
            }
        }
        // Called again after the rows, matching the call at the top, before the popup, caption and
        // buttons are drawn.
        Input.resetGraphics(g);
        if (this.selected != null) {
            Screen.drawPopup(g, this.selected, this.selectedIcon, (byte)0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, null, 0);
        }
        if (!Input.overlay.visible) {
            this.drawCaption(g);
        }
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                final Button button;
                (button = (Button)this.buttons.get(i)).draw(g, button.x, button.y);
            }
        }
    }
    
    public final void update() {
        if (this.scroller != null) {
            this.scroller.update();
        }
        this.handleInput();
        this.handleTouch();
    }
    
    public final void handleInput() {
        // Set only when key 1 (move back) or key 3 (move forward) was taken. Clamping, popup
        // placement and scrolling therefore run only on a change.
        boolean b = false;
        if (Input.isKeyPressed(1)) {
            --selectedIndex;
            Input.clearKey(1);
            b = true;
        }
        else if (Input.isKeyPressed(3)) {
            ++selectedIndex;
            Input.clearKey(3);
            b = true;
        }
        if (b) {
            // Clamped to the last valid index, so pressing past either end keeps the selection
            // there.
            selectedIndex = Gfx.clampIndex(selectedIndex, this.entries.size() - 1, false);
            this.positionPopup();
            // Scroll target example: index 4, rowHeight 20 and width 100 give (5 * 20) - 50 = 50.
            this.scroller.scrollTo((selectedIndex + 1) * this.rowHeight - this.width / 2);
        }
        super.handleInput();
        this.updateButtons();
    }
    
    public final void handleTouch() {
        // The scroller processes the pointer before the row hit test below.
        this.scroller.handlePointer();
        if (Input.isPressedIn(this.x, this.y, this.width, this.height)) {
            final int row;
            // Converts the tap to a content row. pointerY 130, y 100, offset 45 and rowHeight 20
            // give (30 + 45) / 20 = 3. A tap on the already selected row presses the select
            // button, while a tap on another valid row only selects it.
            if ((row = (Input.pointerY - this.y + this.scroller.offset) / this.rowHeight) == selectedIndex) {
                this.selectButton.press();
            }
            else if (row >= 0 && row < this.entries.size()) {
                selectedIndex = row;
                this.positionPopup();
            }
            // Clearing the flag stops the outside-tap check below from closing the screen on this
            // same press.
            Input.pointerHandled = false;
        }
        // A pointer event that is still unhandled and lies outside the list area closes the
        // screen.
        if (Input.pointerHandled && !Input.isPointerInside(this.x, this.y, this.width, this.height)) {
            this.closeButton.press();
        }
    }
    
    /**
     * Caches the building at selectedIndex with its icons, then places the popup box next to the
     * list and clamps it on screen. An out-of-range index clears selected, so paint draws no
     * popup.
     */
    public final void positionPopup() {
        if (selectedIndex >= 0 && selectedIndex < this.entries.size()) {
            final Building selected;
            if ((selected = (Building)this.entries.get(selectedIndex)) != null) {
                this.selected = selected;
                this.selectedIcon = Building.getIcons(this.selected);
                final ListScreen2 listScreen2 = this;
                // Horizontal offset from the list's x to the popup centre. With rowHeight 20 and
                // popupWidth 100 it is 40 + 50 = 90 to the right, or -20 - 50 - 2 = -72 when side
                // is 0.
                int offsetX = (this.rowHeight << 1) + this.popupWidth / 2;
                if (listScreen2.side == 0) {
                    offsetX = -listScreen2.rowHeight - listScreen2.popupWidth / 2 - 2;
                }
                final ListScreen2 listScreen3 = listScreen2;
                final Building building = this.selected;
                final int centerX = this.x + offsetX;
                final int y = this.y;
                final Building building2 = building;
                final ListScreen2 listScreen4 = listScreen3;
                int boxWidth;
                int boxHeight;
                // The box takes the building's own width and height. The popup defaults serve only
                // when no building is given.
                if (building2 == null) {
                    boxWidth = listScreen4.popupWidth;
                    boxHeight = listScreen4.popupHeight;
                }
                else {
                    boxWidth = building2.width;
                    boxHeight = building2.height;
                }
                // Centres the box on centerX, then clamps it. Example: centerX 220, boxWidth 60
                // and maxX 240 give 190, which passes 232, so it becomes 240 - 60 - 8 = 172. The
                // left clamp runs last, so it wins for a box too wide to fit.
                listScreen4.popupX = centerX - boxWidth / 2;
                if (listScreen4.popupX + boxWidth > Effects.maxX - 8) //subtracting 8 from maxX keeps a spacing of at least 8 pixels from the horizontal screen edge
                {
                    listScreen4.popupX = Effects.maxX - boxWidth - 8;
                }
                if (listScreen4.popupX < 8)  //8 is the minimum x spacing between screen edges and drawing
                {
                    listScreen4.popupX = 8;
                }
                // Vertically the box starts level with the list top and stays above the bottom bar
                // with the same 8-pixel margin. The top clamp again takes priority.
                listScreen4.popupY = y;
                if (listScreen4.popupY + boxHeight > Effects.maxY - Input.barHeight - 8) {
                    listScreen4.popupY = Effects.maxY - Input.barHeight - boxHeight - 8;
                }
                if (listScreen4.popupY < 8) {
                    listScreen4.popupY = 8;
                }
            }
            return;
        }
        this.selected = null;
    }
}
