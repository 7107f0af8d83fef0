/*
 * Equipment screen showing ten item slots in two columns, a stat box with timers and points, a
 * character preview and a grid of resource counts. The constructor computes every slot's screen
 * position into the static slotPositions table, which paint, handleTouch, drawTooltip and the item
 * popup all read; slots are looked up in Effects.current.slots using their index as a string key.
 * Keys (navigate) and touch both move the shared cursor and selected item. Pressing the primary
 * button runs handleAction 0, which lists matching items in an ItemScrollPanel; the options button
 * opens a popup whose entries store options or clear them.
 */
package game2;

import game2.com.silvershield.haitacVN.Battle;
import game2.com.silvershield.haitacVN.Canvas;
import game2.com.silvershield.haitacVN.Fonts;
import game2.com.silvershield.haitacVN.ObjectList;

public final class SlotPanel extends BaseMenu {
    /**
     * cellWidth is a third of the panel height and cellHeight a fifth of its width; the top area
     * is two cellWidth tall and the resource list fills the rest.
     */
    private int cellWidth;
    private int cellHeight;

    /**
     * Number of resource entries stacked in each list column; pageCount is how many such columns
     * the list needs.
     */
    private int columns;
    /**
     * Slots per row: slot i sits in column i % step and row i / step.
     */
    private int step;
    private int pageCount;

    // slot layout
    public static int slotCount;
    private int gridY;
    private int gridX;
    private int listX;
    private int listY;
    /**
     * Spacing of resource list rows: the font height, or 4 less on small screens.
     */
    private int rowHeight;

    private int mode = 0;
    private MenuItem selected = null;
    private Dialog primaryButton;
    private Dialog secondaryButton;
    private Dialog closeButton;
    public static int[][] slotPositions;

    /**
     * Spacing between the five stat rows.
     */
    private int lineHeight = 0;
    /**
     * Pixels by which the slots and stat box are raised: 3 when the touch minimum size is forced,
     * 2 on small screens.
     */
    private int yOffset = 0;

    /**
     * Slot type used for an empty slot, by index 0 to 8; slots 8 and 9 are selected only while
     * they hold an item, whose own type is then used.
     */
    private byte[] slotTypes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};

    static {
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone() {
        slotCount = 10;
    }

    public SlotPanel(String title) {
        this.title = title;

        if (GameState2.touchScreen) {
            cursor = -1;
        } else {
            cursor = 0;
        }

        // Slot size starts at the default, or 32 or 28 on touch screens, and is capped at a sixth
        // of the height plus one. With height 180 the cap is 31, so 32 drops to 31, while 28
        // passes the cap and then becomes 27 once the size is forced odd below.
        slotSize = BaseMenu.defaultSlotSize;

        if (GameState2.touchScreen) {
            if (large) {
                slotSize = 32;
            } else {
                slotSize = 28;
            }
        }

        cellWidth = height / 3;
        cellHeight = width / 5;
        lineHeight = GameState2.fontHeight;
        int inset = margin;

        if (slotSize > height / 6 + 1) {
            slotSize = height / 6 + 1;
        }

        // The 23-pixel touch minimum is skipped only in landscape on a screen under 240 pixels
        // high.
        if (GameState2.touchScreen && slotSize < 23 && (!GameState2.isLandscape() || Battle.screenHeight >= 240)) {
            slotSize = 23;
            yOffset = 3;
        }

        // Forces an odd size, e.g. 28 becomes 27.
        if (slotSize % 2 == 0) {
            --slotSize;
        }

        rowHeight = GameState2.fontHeight;

        if (GameState2.smallScreen) {
            inset = 2;
            rowHeight = GameState2.fontHeight - 4;
            yOffset = 2;
        }

        listX = x + inset;
        // The resource list starts below the two top cells, inset by margin, or by 2 on small
        // screens.
        listY = y + (cellWidth << 1) + inset;
        SlotPanel.slotCount = 10;
        // columns is how many rows fit in one cell; pageCount is the ceiling of entries over that,
        // e.g. 7 entries with 3 per column give 6/3+1 = 3 columns, and an empty list still gives 1
        // because -1/3 is 0 in Java.
        columns = cellWidth / rowHeight;
        pageCount = (GameData.resourceCounts.length - 1) / columns + 1;

        if (pageCount <= 0) {
            pageCount = 1;
        }

        step = 2;

        // Only the first eight slots form the grid, so at most four rows are centered.
        int visibleSlots = SlotPanel.slotCount;

        if (visibleSlots > 8) {
            visibleSlots = 8;
        }

        // Centers four rows in the top area, (2*cellWidth - 3*slotSize)/2 down, less 2 pixels;
        // gridX centers the left column in the first fifth of the width.
        gridY = y + ((cellWidth << 1) - ((visibleSlots + 1) / 2 - 1) * slotSize) / 2 - 2;
        gridX = x + cellHeight / 2 - slotSize / 2;
        page = 1;
        slotPositions = Grids.create(SlotPanel.slotCount, step);
        int i = 0;

        // The left column x is gridX and the right column adds 4*cellHeight+3. Slot 8 is pushed
        // 1.25 slots right of the left column and slot 9 1.25 slots left of the right column, and
        // both are lifted 1.25 slots above where row 4 would be.
        while (i < slotPositions.length) {
            if (i == 8) {
                slotPositions[i][0] = gridX + i % step * ((cellHeight << 2) + 3) + slotSize * 5 / 4;
                slotPositions[i][1] = gridY - slotSize / 2 + i / step * slotSize - slotSize * 5 / 4 - yOffset;
            } else if (i == 9) {
                slotPositions[i][0] = gridX + i % step * ((cellHeight << 2) + 3) - slotSize * 5 / 4;
                slotPositions[i][1] = gridY - slotSize / 2 + i / step * slotSize - slotSize * 5 / 4 - yOffset;
            } else {
                slotPositions[i][0] = gridX + i % step * ((cellHeight << 2) + 3);
                slotPositions[i][1] = gridY - slotSize / 2 + i / step * slotSize - yOffset;
            }

            ++i;
        }

        // Primary (action 0) picks an item for the cursor slot and secondary (action 1) opens the
        // options popup; closeButton carries action 3 and appears only inside that popup, where it
        // clears all options.
        primaryButton = new Dialog(Strings.selectItemText, 0, this);
        primaryButton = GameObject.styleButton(primaryButton, 0);
        secondaryButton = new Dialog(Strings.optionsText, 1, this);
        secondaryButton = GameObject.styleButton(secondaryButton, 1);
        closeButton = new Dialog(Strings.resetText, 3, this);
    }

    public final void open() {
        showTooltip = false;

        // Keypad mode starts on slot 0 with its item selected; touch mode starts with nothing
        // selected, so paint draws no cursor or tooltip until a slot is tapped.
        if (GameState2.hasKeypad()) {
            cursor = 0;
            selected = (MenuItem) Effects.current.slots.get(cursor + "");
        } else {
            cursor = -1;
            selected = null;
        }

        focus = primaryButton;
        // Recomputed from the current resource list length.
        pageCount = (GameData.resourceCounts.length - 1) / columns + 1;

        if (pageCount <= 0) {
            pageCount = 1;
        }

        altFocus = secondaryButton;
    }

    public final void handleAction(int action, int actionData) {
        switch (action) {
            case 0: {
                // In touch mode the cursor stays -1 until a slot is tapped.
                if (cursor < 0) {
                    return;
                }

                SlotPanel self = this;
                ObjectList list = new ObjectList();
                // A filled slot gives the item's own type; an empty slot gives slotTypes by index.
                byte slotType = self.selected != null ? self.selected.slotType : self.slotTypes[self.cursor];

                if (self.selected != null) {
                    slotType = self.selected.slotType;
                }

                for (int i = 0; i < GameData.itemList.size(); ++i) {
                    MenuItem item = (MenuItem) GameData.itemList.get(i);

                    // Candidates are category 3 items of that slot type that are either
                    // unrestricted (ownerClass 0) or belong to the current class.
                    if (item.category == 3 && item.slotType == slotType && (item.ownerClass == 0 || item.ownerClass == Effects.current.classId)) {
                        list.add(item);
                    }
                }

                if (list.size() == 0) {
                    GameState2.showMessage(Strings.noItemsText);
                    return;
                }

                int anchorX = slotPositions[cursor][0];
                // The popup is centered vertically on the slot.
                int anchorY = slotPositions[cursor][1] + BaseMenu.cellSize / 2;
                int itemSize = slotSize;
                int side = 0;

                // Even cursors are the left column, so side 2 opens the list to the right of the
                // slot; odd cursors keep side 0 and open to the left, at anchorX - itemSize - 4.
                if (cursor % 2 == 0) {
                    side = 2;
                }

                ItemScrollPanel popup = new ItemScrollPanel();

                popup.anchorSide = side;
                popup.items = list;

                if (popup.items != null && popup.items.size() != 0) {
                    popup.confirmButton = new Dialog(Strings.confirmText, -1, popup);
                    popup.confirmButton = GameObject.styleButton(popup.confirmButton, 2);
                    popup.cancelButton = new Dialog(Strings.cancelText, 3, popup);
                    popup.cancelButton = GameObject.styleButton(popup.cancelButton, 0);
                    popup.itemSize = itemSize;
                    // Shows at most five rows: 7 items of size 27 give 189, capped to 135.
                    popup.popupHeight = popup.itemSize * popup.items.size();

                    if (popup.popupHeight > popup.itemSize * 5) {
                        popup.popupHeight = popup.itemSize * 5;
                    }

                    popup.panelX = anchorX + popup.itemSize + 2;

                    if (popup.anchorSide == 0) {
                        popup.panelX = anchorX - popup.itemSize - 4;
                    }

                    popup.panelY = anchorY - popup.popupHeight / 2;

                    // Kept 2 pixels from the top and from the bottom bar; if the list is taller
                    // than the free space the bottom rule wins, since it is applied last.
                    if (popup.panelY < 2) {
                        popup.panelY = 2;
                    }

                    if (popup.panelY + popup.popupHeight + 2 > Battle.screenHeight - GameState2.bottomBarHeight) {
                        popup.panelY = Battle.screenHeight - popup.popupHeight - 2 - GameState2.bottomBarHeight;
                    }

                    // Scroll limit is the total list height minus the visible height, which is 0
                    // when five or fewer items fit.
                    popup.scrollRange = new ScrollRange(popup.panelX, popup.panelY, popup.itemSize, popup.popupHeight, 0, 0, (popup.items.size() * itemSize) - popup.popupHeight, true);
                    popup.rowSize = itemSize;

                    // Keypad popups open at once with focus on cancel; touch popups get mode -1
                    // and wait for taps.
                    if (GameState2.hasKeypad()) {
                        popup.mode = 0;
                        popup.open();
                        popup.defaultFocus = popup.confirmButton;
                        popup.focus = popup.cancelButton;
                        popup.prevFocus = popup.confirmButton;
                        popup.focused = popup.cancelButton;
                    } else {
                        popup.mode = -1;
                    }
                }

                GameState2.openMenu(popup);
                return;
            }

            case 1: {
                // Each option entry uses action 2 with its index as actionData, and the reset
                // button is appended last.
                ObjectList entries = new ObjectList();

                int i = 0;

                while (i < Strings.optionEntries.length) {
                    Dialog entry = new Dialog(Strings.optionEntries[i], 2, i
                            , this);

                    entries.add(entry);
                    ++i;
                }

                entries.add(closeButton);
                GameState2.popupMenu.show(entries, 2, Strings.optionsText);
                return;
            }

            case 2: {
                // An option whose value matches is set again instead of added, so this path stores
                // each value once; either way options are applied and the loader updated.
                for (int i = 0; i < GameData.optionList.size(); ++i) {
                    Option existing = (Option) GameData.optionList.get(i);

                    if (existing.value == actionData) {
                        existing.setValue((byte) actionData);
                        Option.apply(false);
                        DataLoader.update();
                        return;
                    }
                }

                Option added;
                (added = new Option()).setValue((byte) actionData);
                GameData.optionList.add(added);
                Option.apply(false);
                DataLoader.update();
                return;
            }

            case 3: {
                // Reset clears all options, updates, then applies with true, the reverse of the
                // apply-then-update order used when storing one.
                GameData.optionList.clear();
                DataLoader.update();
                Option.apply(true);
                break;
            }
        }
    }

    public final void paint(Canvas canvas) {
        // Small screens pull the stat box and preview 3 pixels left.
        int shift = 0;

        if (GameState2.smallScreen) {
            shift = 3;
        }

        // The stat box is three fifths of the panel width, centered horizontally.
        GameObject.drawPanel(canvas, x + width / 2 - cellHeight * 3 / 2 - shift, y + margin - yOffset, cellHeight * 3, (cellWidth << 1) - (margin << 1) + yOffset, (byte) 0, 3);
        int textX = x + width / 2 - cellHeight * 3 / 2 - shift + 3 + 14;
        int textY = y + margin + 4 - yOffset;

        GameObject.statIcons.drawFrame(2, textX - 8, textY + 5, 0, 3, canvas);

        // Each of the three stats shows its countdown once tickCount reaches 60 while time
        // remains, and otherwise current/max; the clock row below has no tickCount condition and
        // shows 00:00 when idle.
        if (BaseMenu.firstTimer.remaining > 0 && BaseMenu.tickCount >= 60) {
            BaseMenu.firstTimer.draw(canvas, Fonts.small, textX, textY, 0);
        } else {
            Fonts.regular.drawString(canvas, GameData.firstStat + "/" + GameData.firstStatMax, textX, textY, 0);
        }

        GameObject.statIcons.drawFrame(4, textX - 8, textY + lineHeight + 5, 0, 3, canvas);

        if (BaseMenu.secondTimer.remaining > 0 && BaseMenu.tickCount >= 60) {
            BaseMenu.secondTimer.draw(canvas, Fonts.small, textX, textY + lineHeight, 0);
        } else {
            Fonts.regular.drawString(canvas, GameData.secondStat + "/" + GameData.secondStatMax, textX, textY + lineHeight, 0);
        }

        GameObject.statIcons.drawFrame(3, textX - 8, textY + (lineHeight << 1) + 5, 0, 3, canvas);

        if (BaseMenu.thirdTimer.remaining > 0 && BaseMenu.tickCount >= 60) {
            BaseMenu.thirdTimer.draw(canvas, Fonts.small, textX, textY + (lineHeight << 1), 0);
        } else {
            Fonts.regular.drawString(canvas, GameData.thirdStat + "/" + GameData.thirdStatMax, textX, textY + (lineHeight << 1), 0);
        }

        GameObject.statIcons.drawFrame(6, textX - 8, textY + (lineHeight * 3) + 5, 0, 3, canvas);

        if (BaseMenu.clockTimer.remaining > 0) {
            BaseMenu.clockTimer.draw(canvas, Fonts.small, textX, textY + (lineHeight * 3), 0);
        } else {
            Fonts.regular.drawString(canvas, "00:00", textX, textY + (lineHeight * 3), 0);
        }

        GameObject.statIcons.drawFrame(5, textX - 8, textY + 5 + (lineHeight << 2), 0, 3, canvas);

        Fonts.regular.drawString(canvas, Effects.current.points + "", textX, textY + (lineHeight << 2), 0);

        // Slots 8 and 9 get no frame; a filled slot draws its item icon and border, an empty one
        // the placeholder frame for its index.
        for (int slot = 0; slot < slotCount; ++slot) {
            if (slot < 8) {
                GameObject.drawPanel(canvas, slotPositions[slot][0] - 1, slotPositions[slot][1] - 1, slotSize - 2, slotSize - 2, (byte) 0, 3);
            }

            MenuItem item;

            if ((item = (MenuItem) Effects.current.slots.get(slot + "")) != null) {
                item.drawIcon(canvas, slotPositions[slot][0] + slotSize / 2 - 1, slotPositions[slot][1] + slotSize / 2 - 1, slotSize - 3);
                item.drawBorder(canvas, slotPositions[slot][0] + slotSize / 2 - 1, slotPositions[slot][1] + slotSize / 2 - 1, slotSize, 1);
            } else if (GameObject.slotIcons != null) {
                GameObject.slotIcons.drawFrame(slot, slotPositions[slot][0] + slotSize / 2 - 1, slotPositions[slot][1] + slotSize / 2 - 1, 0, 3, canvas);
            }

            // The cursor is two nested white rectangles, drawn only while Layout.isVisible(1)
            // holds.
            if (cursor == slot && Layout.isVisible((byte) 1)) {
                canvas.setColor(-1);
                canvas.drawRect(slotPositions[slot][0], slotPositions[slot][1], slotSize - 4, slotSize - 4);
                canvas.drawRect(slotPositions[slot][0] + 1, slotPositions[slot][1] + 1, slotSize - 6, slotSize - 6);
            }
        }

        canvas.drawImage(Sprite.previewBase, x + width / 5 * 3 + 1 - shift, y + cellWidth + Effects.current.spriteHeight / 4, 3);
        Effects.current.drawPreview(canvas, x + width / 5 * 3 - shift, y + cellWidth + Effects.current.spriteHeight / 4, true);
        GameObject.drawPanel(canvas, x, y + (cellWidth << 1), width, cellWidth - margin, (byte) 0, 4);

        // without room for both columns, names and values take turns
        if (GameState2.smallScreen || columns == 2 && !GameState2.isLandscape()) {
            // Names show for 20 of every 60 frames and counts for the other 40. x is the column
            // index times width/pageCount: with 3 per column, 3 columns and width 240, entry 4
            // lands in column 1 at listX+80, one row down.
            for (int i = 0; i < GameData.resourceCounts.length; ++i) {
                if (GameState2.frameCount % 60 < 20) {
                    Fonts.regular.drawString(canvas, Strings.resourceNames[i], listX + i / columns * width / pageCount
                            , listY + i % columns * rowHeight, 0);
                } else {
                    Fonts.regular.drawString(canvas, GameData.resourceCounts[i] + "", listX + i / columns * width / pageCount, listY + i % columns * rowHeight, 0);
                }
            }
        } else {
            // With enough room, bold names and counts 25 pixels to their right share each cell.
            for (int i = 0; i < GameData.resourceCounts.length; ++i) {
                Fonts.bold.drawString(canvas, Strings.resourceNames[i], listX + i / columns * width / pageCount
                        , listY + i % columns * rowHeight, 0);
                Fonts.regular.drawString(canvas, GameData.resourceCounts[i] + "", listX + i / columns * width / pageCount + 25
                        , listY + i % columns * rowHeight, 0);
            }
        }

        GameState2.paintOverlays(canvas);

        // Tooltip and base painting happen only while a slot is selected and no popup menu or
        // dialog is showing.
        if (Layout.isVisible((byte) 1) && !GameState2.popupMenu.visible && GameState2.activeDialog == null) {
            if (cursor >= 0) {
                if (showTooltip && selected != null) {
                    drawItemInfo(canvas, selected, null, (byte) 0, tipX, tipY, false, Effects.current, 0);
                }

                super.paint(canvas);
            }
        }
    }

    public final void hide() {
        // The tooltip is hidden only when an item was selected; all menus are closed either way.
        if (selected != null) {
            hideTooltip();
        }

        BaseMenu.closeAll();
    }

    public final void navigate() {
        boolean moved = false;
        int previous = cursor;

        // Left: slot 8 jumps to 6, the left column hands focus out of the panel through Layout,
        // and other slots step left.
        if (GameState2.isKeyPressed(0)) {
            if (cursor == 8) {
                cursor = 6;
            } else if (cursor % step == 0) {
                Layout.moveFocus((byte) 0);
            } else {
                --cursor;
            }

            GameState2.clearKey(0);
            moved = true;
        } else if (GameState2.isKeyPressed(2)) {
            // Right: slot 9 jumps to 7; otherwise the cursor advances, so a right-column slot goes
            // to the next row's left slot, e.g. 1 to 2, and 7 goes to 8.
            if (cursor == 9) {
                cursor = 7;
            } else {
                ++cursor;
            }

            GameState2.clearKey(2);
            moved = true;
        } else if (GameState2.isKeyPressed(1)) {
            // Up and down move by one row; down stops once the cursor is in the last row, slots 8
            // and 9.
            if (cursor >= step) {
                cursor -= step;
            }

            GameState2.clearKey(1);
            moved = true;
        } else if (GameState2.isKeyPressed(3)) {
            if (cursor < slotCount - step) {
                cursor += step;
            }

            GameState2.clearKey(3);
            moved = true;
        }

        if (moved) {
            showTooltip = false;
            cursor = GameObject.clamp(cursor, slotCount - 1, false);

            MenuItem slotItem;

            // slots 8 and 9 can only be reached while they hold an item
            if (cursor == 8) {
                // An empty slot 8 falls over to slot 9 when that holds an item; if neither does,
                // the cursor returns to where it was and the method returns before super.navigate.
                // Slot 9 mirrors this onto 8.
                if ((slotItem = (MenuItem) Effects.current.slots.get(cursor + "")) == null) {
                    if ((slotItem = (MenuItem) Effects.current.slots.get("9")) == null) {
                        cursor = previous;
                        return;
                    }

                    cursor = 9;
                }
            } else {
                if (cursor == 9 && (slotItem = (MenuItem) Effects.current.slots.get(cursor + "")) == null) {
                    if ((slotItem = (MenuItem) Effects.current.slots.get("8")) == null) {
                        cursor = previous;
                        return;
                    }

                    cursor = 8;
                }
            }

            // Null when the cursor is on an empty slot 0 to 7.
            selected = (MenuItem) Effects.current.slots.get(cursor + "");
        }

        super.navigate();
    }

    public final void handleTouch() {
        // Hit boxes start 2 pixels above and left of each slot. A first tap selects a slot and
        // resets focus to the primary button; a second tap on the same slot presses it and opens
        // the item list. Empty slots 8 and 9 ignore the tap, yet any hit slot consumes it and ends
        // the search.
        if (GameState2.pointerInRect(x, y, width, height)) {
            int i = 0;

            while (i < slotCount) {
                if (GameState2.pointerInRect(slotPositions[i][0] - 2, slotPositions[i][1] - 2, slotSize, slotSize)) {
                    if (i != 8 && i != 9 || Effects.current.slots.get(i + "") != null) {
                        if (i != cursor) {
                            cursor = i;
                            selected = (MenuItem) Effects.current.slots.get(cursor + "");
                            focus = primaryButton;
                            focused = focus;
                            showTooltip = false;
                        } else {
                            primaryButton.press();
                        }
                    }

                    GameState2.tapPending = false;
                    break;
                }

                ++i;
            }
        }

        super.handleTouch();
    }

    public final void drawTooltip() {
        // Screens at least 400 wide put the tooltip at a fixed x beside the slot's row; narrower
        // ones place it right of left-column slots and left of right-column slots, offset by half
        // its width. Reads selected.tooltipWidth, so selected must be set.
        if (Battle.screenWidth >= 400) {
            showTooltipAt(selected, x + BaseMenu.tooltipOffset, slotPositions[cursor][1] + 1);
        } else if (cursor % 2 == 0) {
            showTooltipAt(selected, slotPositions[cursor][0] + slotSize + selected.tooltipWidth / 2 + 2, slotPositions[cursor][1] + slotSize);
        } else {
            showTooltipAt(selected, slotPositions[cursor][0] - selected.tooltipWidth / 2 - 6, slotPositions[cursor][1] + slotSize);
        }
    }

    /**
     * Follows a changed item in the cursor slot and hides the stale tooltip; nothing changes if
     * the slot is empty or nothing was selected.
     */
    public final void refreshSelection() {
        MenuItem current;

        if ((current = (MenuItem) Effects.current.slots.get(cursor + "")) != null && selected != null) {
            if (current != selected) {
                selected = current;
                showTooltip = false;
            }
        }
    }

    /**
     * Empties the slot table; a later constructor sets slotCount back to 10 and rebuilds the
     * positions.
     */
    public static void clears() {
        slotCount = 0;
        slotPositions = null;
    }
}
