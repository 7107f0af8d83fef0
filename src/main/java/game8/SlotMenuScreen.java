/*
 * Equipment screen that shows ten item slots in two columns, a stats panel, a table of slot values
 * and a HUD preview. The constructor works out the slot size and writes every slot's coordinates
 * into the static slotPositions; paint, handleInput, handlePointer and the item list all read
 * those coordinates. A slot's item is looked up in EffectSpawner.game.itemsByKey with the slot
 * index as a string key. Action 0 opens a list of matching inventory items beside the slot, and
 * action 1 opens a dialog of tab labels. Actions 2 and 3 add to or clear Game2.pinned and then
 * save.
 */
package game8;

import game8.com.silvershield.haitacVN.GameCanvas;
import game8.com.silvershield.haitacVN.GraphicsContext;
import game8.com.silvershield.haitacVN.ObjectList;
import game8.com.silvershield.haitacVN.TextRenderer;

public final class SlotMenuScreen extends Screen {

    private int pageIndex;
    private Item selectedItem;
    private ActionButton tabWidget;
    private ActionButton filterWidget;
    private ActionButton backWidget;

    public static int slotCount;
    public static int[][] slotPositions;

    /**
     * cellWidth is a third of height and cellHeight a fifth of width. The top two cellWidth bands
     * hold the slots and stats, and the band below them holds the value table.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Number of table entries stacked in one column (cellWidth / rowHeight). paint places entry i
     * at column i / columns, row i % columns.
     */
    private int columns;
    /**
     * Slots per row: up and down move by this step, and even slots sit in the left column.
     */
    private int wrapStep;
    private int pageCount;

    private int originX;
    private int originY;
    private int contentX;
    private int contentY;
    private int rowHeight;
    private int lineHeight;
    private int offsetY;

    /**
     * Default slot types for slots 0..8, used by action 0 when the selected slot holds no item.
     */
    private byte[] slotTypes;

    static {
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone() {
        slotCount = 10;
    }

    public SlotMenuScreen(String title) {
        pageIndex = 0;
        selectedItem = null;
        lineHeight = 0;
        offsetY = 0;
        slotTypes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        this.title = title;
        // In compact mode no slot starts selected (-1); otherwise slot 0 does.
        if (Game.compact) {
            selectedSlot = -1;
        } else {
            selectedSlot = 0;
        }
        slotSize = defaultSlotSize;
        if (Game.compact) {
            if (wide) {
                slotSize = 32;
            } else {
                slotSize = 28;
            }
        }
        cellWidth = height / 3;
        cellHeight = width / 5;
        lineHeight = Game.lineSize;
        int pad = border;
        // Slot size is capped at a sixth of height plus one. On compact screens it is then raised
        // to 23, unless the screen is tall and under 240 high. Finally it is made odd, so 28
        // becomes 27.
        if (slotSize > height / 6 + 1) {
            slotSize = height / 6 + 1;
        }
        if (Game.compact && slotSize < 23 && (!Game.isTall() || GameCanvas.screenHeight >= 240)) {
            slotSize = 23;
            offsetY = 3;
        }
        if (slotSize % 2 == 0) {
            --slotSize;
        }
        rowHeight = Game.lineSize;
        // Tight layouts use a smaller row height and inner pad, and set offsetY to 2, replacing
        // any 3 set above.
        if (Game.tight) {
            pad = 2;
            rowHeight = Game.lineSize - 4;
            offsetY = 2;
        }
        contentX = left + pad;
        // The value table starts below the two upper bands.
        contentY = top + (cellWidth << 1) + pad;
        SlotMenuScreen.slotCount = 10;
        columns = cellWidth / rowHeight;
        // Ceiling division: 7 values with columns 3 give 6 / 3 + 1 = 3. With no values and columns
        // 1 the result is 0, which the guard raises to 1.
        pageCount = (Game2.slotValues.length - 1) / columns + 1;
        if (pageCount <= 0) {
            pageCount = 1;
        }
        wrapStep = 2;
        int visibleCount = SlotMenuScreen.slotCount;
        if (visibleCount > 8) {
            visibleCount = 8;
        }
        // Centres up to four slot rows vertically within the upper two bands. With 8 slots the
        // span is (8 + 1) / 2 - 1 = 3 slot heights.
        originY = top + ((cellWidth << 1) - ((visibleCount + 1) / 2 - 1) * slotSize) / 2 - 2;
        originX = left + cellHeight / 2 - slotSize / 2;
        cursorStep = 1;
        slotPositions = ArrayFactory.createIntMatrix(SlotMenuScreen.slotCount, 2);
        // Even slots go in the left column at originX, and odd slots 4 * cellHeight + 3 further
        // right; each index pair is one slotSize lower than the last. Slots 8 and 9 share the
        // fifth row but are each pulled toward the middle by slotSize * 5 / 4 (33 px at size 27)
        // and raised by the same amount.
        for (int i = 0; i < slotPositions.length; ++i) {
            if (i == 8) {
                slotPositions[i][0] = originX + i % 2 * ((cellHeight << 2) + 3) + slotSize * 5 / 4;
                slotPositions[i][1] = originY - slotSize / 2 + i / 2 * slotSize - slotSize * 5 / 4 - offsetY;
            } else if (i == 9) {
                slotPositions[i][0] = originX + i % 2 * ((cellHeight << 2) + 3) - slotSize * 5 / 4;
                slotPositions[i][1] = originY - slotSize / 2 + i / 2 * slotSize - slotSize * 5 / 4 - offsetY;
            } else {
                slotPositions[i][0] = originX + i % 2 * ((cellHeight << 2) + 3);
                slotPositions[i][1] = originY - slotSize / 2 + i / 2 * slotSize - offsetY;
            }
        }
        // Action ids 0, 1 and 3 select the matching branches of onAction.
        this.tabWidget = new ActionButton(Strings.tabLabelA, 0, this);
        this.tabWidget = Graphics.attachButton(this.tabWidget, 0);
        this.filterWidget = new ActionButton(Strings.tabLabelB, 1, this);
        this.filterWidget = Graphics.attachButton(this.filterWidget, 1);
        this.backWidget = new ActionButton(Strings.backLabel, 3, this);
    }

    /**
     * With key or pad navigation, slot 0 is preselected and its item is fetched under key "0";
     * otherwise nothing is selected. pageCount is recomputed from the current length of
     * Game2.slotValues.
     */
    public final void refresh() {
        infoVisible = false;
        if (Game.navigable()) {
            selectedSlot = 0;
            selectedItem = (Item) EffectSpawner.game.itemsByKey.get(new StringBuffer().append(selectedSlot).toString());
        } else {
            selectedSlot = -1;
            selectedItem = null;
        }
        defaultFocus = tabWidget;
        pageCount = (Game2.slotValues.length - 1) / columns + 1;
        if (pageCount <= 0) {
            pageCount = 1;
        }
        altFocus = filterWidget;
    }

    public final void onAction(int action, int data) {
        switch (action) {
            case 0: {
                // Needs a selected slot. The slotType of the slot's item takes priority over the
                // slot's default type.
                if (selectedSlot < 0) {
                    break;
                }
                SlotMenuScreen self = this;
                ObjectList list = new ObjectList();
                byte slotType = self.selectedItem != null ? self.selectedItem.slotType : self.slotTypes[self.selectedSlot];
                if (self.selectedItem != null) {
                    slotType = self.selectedItem.slotType;
                }
                // Lists only items of kind 3 that match the slot type and have level 0 or the
                // current level.
                for (int i = 0; i < Game2.inventory.size(); ++i) {
                    Item item;
                    if ((item = (Item) Game2.inventory.get(i)).kind == 3 && item.slotType == slotType && (item.level == 0 || item.level == EffectSpawner.game.currentLevel)) {
                        list.add(item);
                    }
                }
                ObjectList list3;
                if ((list3 = list).size() == 0) {
                    Game.showMessage(Strings.noItemsMessage);
                    break;
                }
                ScrollListPanel dlg = new ScrollListPanel();
                int x = slotPositions[selectedSlot][0];
                int y = slotPositions[selectedSlot][1] + titleHeight / 2;
                int size = slotSize;
                // Even slots (left column) get side 2, and the list opens to their right at x +
                // size + 2. Odd slots get side 0, and the list opens to their left at x - size -
                // 4.
                int side = (this.selectedSlot % 2 == 0) ? 2 : 0;
                dlg.side = side;
                dlg.items = list3;
                // place the item list beside the selected slot, clamped to the visible screen
                if (dlg.items != null && dlg.items.size() != 0) {
                    dlg.primaryButton = new ActionButton(Strings.listPrimaryLabel, -1, dlg);
                    dlg.primaryButton = Graphics.attachButton(dlg.primaryButton, 2);
                    dlg.secondaryButton = new ActionButton(Strings.listSecondaryLabel, 3, dlg);
                    dlg.secondaryButton = Graphics.attachButton(dlg.secondaryButton, 0);
                    dlg.panelWidth = size;
                    // One row per item, capped at five rows, then kept between 2 px from the top
                    // and the soft-key bar.
                    dlg.panelHeight = dlg.items.size() * size;
                    if (dlg.panelHeight > size * 5) {
                        dlg.panelHeight = size * 5;
                    }
                    dlg.panelX = x + size + 2;
                    if (side == 0) {
                        dlg.panelX = x - size - 4;
                    }
                    dlg.panelY = y - dlg.panelHeight / 2;
                    if (dlg.panelY < 2) {
                        dlg.panelY = 2;
                    }
                    if (dlg.panelY + dlg.panelHeight + 2 > GameCanvas.screenHeight - Game.softKeyHeight) {
                        dlg.panelY = GameCanvas.screenHeight - dlg.panelHeight - 2 - Game.softKeyHeight;
                    }
                    // Scroll range is the full content height minus the visible height: 7 items at
                    // size 27 give 189 - 135 = 54.
                    dlg.scroller = new Scroller(dlg.panelX, dlg.panelY, dlg.panelWidth, dlg.panelHeight, 0, 0, dlg.items.size() * size - dlg.panelHeight, true);
                    dlg.rowHeight = size;
                    // With navigation the first row is active and focus starts on the secondary
                    // button. Touch use starts with no active row.
                    if (Game.navigable()) {
                        dlg.rowIndex = 0;
                        dlg.refresh();
                        dlg.firstFocus = dlg.primaryButton;
                        dlg.defaultFocus = dlg.secondaryButton;
                        dlg.fallbackFocus = dlg.firstFocus;
                        dlg.focusedWidget = dlg.secondaryButton;
                    } else {
                        dlg.rowIndex = -1;
                    }
                }
                Game.openMenu(dlg);
                break;
            }
            // Offers one button per tab label, each sending action 2 with its index as data, plus
            // the back button, which sends action 3.
            case 1: {
                ObjectList list = new ObjectList();
                for (int i = 0; i < Strings.tabLabels.length; ++i) {
                    list.add(new ActionButton(Strings.tabLabels[i], 2, i, this));
                }
                list.add(this.backWidget);
                Game.dialogs.show(list, 2, Strings.tabLabelB);
                break;
            }
            case 2: {
                Setting setting;
                // A code that is already pinned is not added again; it is set once more and saved.
                // Otherwise a new Setting with that code is appended. Both paths call
                // setChanged(false) and save.
                for (int i = 0; i < Game2.pinned.size(); ++i) {
                    if ((setting = (Setting) Game2.pinned.get(i)).code == data) {
                        setting.setCode((byte) data);
                        Setting.setChanged(false);
                        Loader.save();
                        return;
                    }
                }
                setting = new Setting();
                setting.setCode((byte) data);
                Game2.pinned.add(setting);
                Setting.setChanged(false);
                Loader.save();
                break;
            }
            // Empties the pinned list, saves, then calls setChanged with true.
            case 3: {
                Game2.pinned.clear();
                Loader.save();
                Setting.setChanged(true);
                break;
            }
        }
    }

    public final void paint(GraphicsContext g) {
        int marginOffset = 0;
        // In tight layouts the panel, HUD and cursor shift 3 px left.
        if (Game.tight) {
            marginOffset = 3;
        }
        Graphics.drawPanel(g, left + width / 2 - cellHeight * 3 / 2 - marginOffset, top + border - offsetY, cellHeight * 3, (cellWidth << 1) - (border << 1) + offsetY, (byte) 0, 3);
        int xOff = left + width / 2 - cellHeight * 3 / 2 - marginOffset + 3;
        int yOff = top + border - offsetY;
        int statusX = xOff + 14;
        int statusY = yOff + 4;
        Graphics.hudIcons.draw(2, statusX - 8, statusY + 5, 0, 3, g);
        // Each of the first three stats shows its animated counter while that counter's count is
        // above zero and frameCount has reached 60; otherwise it shows the plain current/max
        // value. The time row shows 00:00 whenever its counter is not positive.
        if (goldCounter.count > 0 && frameCount >= 60) {
            goldCounter.draw(g, TextRenderer.accentFont, statusX, statusY, 0);
        } else {
            TextRenderer.valueFont.drawString(g, new StringBuffer().append(Game2.hp).append("/").append(Game2.maxHp).toString(), statusX, statusY, 0);
        }
        Graphics.hudIcons.draw(4, statusX - 8, statusY + lineHeight + 5, 0, 3, g);
        if (energyCounter.count > 0 && frameCount >= 60) {
            energyCounter.draw(g, TextRenderer.accentFont, statusX, statusY + lineHeight, 0);
        } else {
            TextRenderer.valueFont.drawString(g, new StringBuffer().append(Game2.energy).append("/").append(Game2.maxEnergy).toString(), statusX, statusY + lineHeight, 0);
        }
        Graphics.hudIcons.draw(3, statusX - 8, statusY + (lineHeight << 1) + 5, 0, 3, g);
        if (shieldCounter.count > 0 && frameCount >= 60) {
            shieldCounter.draw(g, TextRenderer.accentFont, statusX, statusY + (lineHeight << 1), 0);
        } else {
            TextRenderer.valueFont.drawString(g, new StringBuffer().append(Game2.shield).append("/").append(Game2.maxShield).toString(), statusX, statusY + (lineHeight << 1), 0);
        }
        Graphics.hudIcons.draw(6, statusX - 8, statusY + lineHeight * 3 + 5, 0, 3, g);
        if (timeCounter.count <= 0) {
            TextRenderer.valueFont.drawString(g, "00:00", statusX, statusY + lineHeight * 3, 0);
        } else {
            timeCounter.draw(g, TextRenderer.accentFont, statusX, statusY + lineHeight * 3, 0);
        }
        Graphics.hudIcons.draw(5, statusX - 8, statusY + 5 + (lineHeight << 2), 0, 3, g);
        TextRenderer.valueFont.drawString(g, new StringBuffer().append(EffectSpawner.game.score).toString(), statusX, statusY + (lineHeight << 2), 0);
        // Only slots 0..7 get a frame. A filled slot draws its item's icon and outline; an empty
        // one draws frame i of itemIcons, if loaded.
        for (int i = 0; i < slotCount; ++i) {
            if (i < 8) {
                Graphics.drawPanel(g, slotPositions[i][0] - 1, slotPositions[i][1] - 1, slotSize - 2, slotSize - 2, (byte) 0, 3);
            }
            Item item;
            if ((item = (Item) EffectSpawner.game.itemsByKey.get(new StringBuffer().append(i).toString())) != null) {
                item.drawIcon(g, slotPositions[i][0] + slotSize / 2 - 1, slotPositions[i][1] + slotSize / 2 - 1, slotSize - 3);
                item.drawOutline(g, slotPositions[i][0] + slotSize / 2 - 1, slotPositions[i][1] + slotSize / 2 - 1, slotSize, 1);
            } else if (Graphics.itemIcons != null) {
                Graphics.itemIcons.draw(i, slotPositions[i][0] + slotSize / 2 - 1, slotPositions[i][1] + slotSize / 2 - 1, 0, 3, g);
            }
            if (selectedSlot == i && Keys.isDown((byte) 1)) {
                g.setColor(-1);
                g.drawRect(slotPositions[i][0], slotPositions[i][1], slotSize - 4, slotSize - 4);
                g.drawRect(slotPositions[i][0] + 1, slotPositions[i][1] + 1, slotSize - 6, slotSize - 6);
            }
        }
        g.drawImage(Enemy.cursorSprite, left + width / 5 * 3 + 1 - marginOffset, top + cellWidth + EffectSpawner.game.hudOffset / 4, 3);
        EffectSpawner.game.drawHud(g, left + width / 5 * 3 - marginOffset, top + cellWidth + EffectSpawner.game.hudOffset / 4, true);
        Graphics.drawPanel(g, left, top + (cellWidth << 1), width, cellWidth - border, (byte) 0, 4);
        // In tight layouts, or with two entries per column on a screen that is not tall, each
        // label and value share one position and alternate: the label shows for 20 of every 60
        // ticks, the value for 40. Otherwise the value is drawn 25 px right of its label. Entry 4
        // with columns 3 sits in column 1, row 1.
        if (Game.tight || (columns == 2 && !Game.isTall())) {
            for (int i = 0; i < Game2.slotValues.length; ++i) {
                if (Game.frameTick % 60 < 20) {
                    TextRenderer.valueFont.drawString(g, Strings.rowLabels[i], contentX + i / columns * width / pageCount, contentY + i % columns * rowHeight, 0);
                } else {
                    TextRenderer.valueFont.drawString(g, new StringBuffer().append(Game2.slotValues[i]).toString(), contentX + i / columns * width / pageCount, contentY + i % columns * rowHeight, 0);
                }
            }
        } else {
            for (int i = 0; i < Game2.slotValues.length; ++i) {
                TextRenderer.labelFont.drawString(g, Strings.rowLabels[i], contentX + i / columns * width / pageCount, contentY + i % columns * rowHeight, 0);
                TextRenderer.valueFont.drawString(g, new StringBuffer().append(Game2.slotValues[i]).toString(), contentX + i / columns * width / pageCount + 25, contentY + i % columns * rowHeight, 0);
            }
        }
        Game.drawOverlay(g);
        // The info box and the base-class painting happen only with no dialog or modal open and a
        // slot selected.
        if (Keys.isDown((byte) 1) && !Game.dialogs.visible && Game.modal == null && selectedSlot >= 0) {
            if (infoVisible && selectedItem != null) {
                drawItem(g, selectedItem, null, (byte) 0, itemX, itemY, false, EffectSpawner.game, 0);
            }
            super.paint(g);
        }
    }

    public final void update() {
        // The info box is updated only while an item is selected; the counters refresh on every
        // update.
        if (selectedItem != null) {
            updateInfo();
        }
        refreshCounters();
    }

    public final void handleInput() {
        boolean changed = false;
        int prev = selectedSlot;
        // Left from slot 8 goes to 6. From any other even slot (left column) the key goes to
        // Keys.keyPress instead of moving. Otherwise the selection moves one slot left.
        if (Game.isPressed(0)) {
            if (selectedSlot == 8) {
                selectedSlot = 6;
            } else if (selectedSlot % wrapStep == 0) {
                Keys.keyPress((byte) 0);
            } else {
                --selectedSlot;
            }
            Game.consume(0);
            changed = true;
        } else if (Game.isPressed(2)) {
            // Right from slot 9 goes to 7; otherwise the index grows by one, so 1 moves to 2 on
            // the next row.
            if (selectedSlot == 9) {
                selectedSlot = 7;
            } else {
                ++selectedSlot;
            }
            Game.consume(2);
            changed = true;
        } else if (Game.isPressed(1)) {
            // Up and down move one row (two indices) only while the result stays within
            // 0..slotCount - 1.
            if (selectedSlot >= wrapStep) {
                selectedSlot -= wrapStep;
            }
            Game.consume(1);
            changed = true;
        } else if (Game.isPressed(3)) {
            if (selectedSlot < slotCount - wrapStep) {
                selectedSlot += wrapStep;
            }
            Game.consume(3);
            changed = true;
        }
        // After any move the index goes through wrapIndex with bound slotCount - 1. An empty slot
        // 8 or 9 is swapped for its partner if the partner holds an item. If both are empty the
        // move is undone and the method returns before super.handleInput.
        if (changed) {
            infoVisible = false;
            selectedSlot = Graphics.wrapIndex(selectedSlot, slotCount - 1, false);
            if (selectedSlot == 8) {
                Item item;
                if ((item = (Item) EffectSpawner.game.itemsByKey.get(new StringBuffer().append(selectedSlot).toString())) == null) {
                    Item alt;
                    if ((alt = (Item) EffectSpawner.game.itemsByKey.get("9")) == null) {
                        selectedSlot = prev;
                        return;
                    }
                    selectedSlot = 9;
                }
            } else if (selectedSlot == 9) {
                Item item;
                if ((item = (Item) EffectSpawner.game.itemsByKey.get(new StringBuffer().append(selectedSlot).toString())) == null) {
                    Item alt;
                    if ((alt = (Item) EffectSpawner.game.itemsByKey.get("8")) == null) {
                        selectedSlot = prev;
                        return;
                    }
                    selectedSlot = 8;
                }
            }
            selectedItem = (Item) EffectSpawner.game.itemsByKey.get(new StringBuffer().append(selectedSlot).toString());
        }
        super.handleInput();
    }

    public final void handlePointer() {
        // Hit boxes are shifted 2 px up and left of each slot. A tap on an empty slot 8 or 9 is
        // ignored. The first tap on a slot selects it, resets focus to tabWidget and hides the
        // info box. A second tap on the selected slot activates tabWidget, which opens the item
        // list through action 0. The loop stops at the first hit and clears pointerConsumed.
        if (Game.isOverArea(left, top, width, height)) {
            for (int i = 0; i < slotCount; ++i) {
                if (Game.isOverArea(slotPositions[i][0] - 2, slotPositions[i][1] - 2, slotSize, slotSize)) {
                    if (i == 8 || i == 9) {
                        Item item;
                        if ((item = (Item) EffectSpawner.game.itemsByKey.get(new StringBuffer().append(i).toString())) == null) {
                            Game.pointerConsumed = false;
                            break;
                        }
                    }
                    if (i != selectedSlot) {
                        selectedSlot = i;
                        selectedItem = (Item) EffectSpawner.game.itemsByKey.get(new StringBuffer().append(selectedSlot).toString());
                        defaultFocus = tabWidget;
                        focusedWidget = defaultFocus;
                        infoVisible = false;
                    } else {
                        tabWidget.activate();
                    }
                    Game.pointerConsumed = false;
                    break;
                }
            }
        }
        super.handlePointer();
    }

    public final void paintSelectionInfo() {
        // From 400 px wide, the info box sits at a fixed x, level with the slot. On narrower
        // screens it goes right of left-column slots and left of right-column slots. Those
        // branches read selectedItem.width, and every branch indexes slotPositions, so a selected
        // item and a slot of 0 or above are needed.
        if (GameCanvas.screenWidth >= 400) {
            placeInfo(selectedItem, left + infoOffsetX, slotPositions[selectedSlot][1] + 1);
        } else if (selectedSlot % 2 == 0) {
            placeInfo(selectedItem, slotPositions[selectedSlot][0] + slotSize + selectedItem.width / 2 + 2, slotPositions[selectedSlot][1] + slotSize);
        } else {
            placeInfo(selectedItem, slotPositions[selectedSlot][0] - selectedItem.width / 2 - 6, slotPositions[selectedSlot][1] + slotSize);
        }
    }

    public final void syncSelection() {
        Item item;
        // Replaces selectedItem and hides the stale info box when the slot's stored item has
        // changed to another non-null item. Does nothing while selectedItem is null.
        if ((item = (Item) EffectSpawner.game.itemsByKey.get(new StringBuffer().append(selectedSlot).toString())) != null && selectedItem != null && item != selectedItem) {
            selectedItem = item;
            infoVisible = false;
        }
    }

    /**
     * Drops the shared slot positions; only the constructor rebuilds them.
     */
    public static void clears() {
        slotCount = 0;
        slotPositions = null;
    }
}
