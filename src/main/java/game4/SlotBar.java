/*
 * Equipment screen that lays out ten item slots, a stats box, the player sprite and an attribute
 * list inside the box given by BaseScreen. The constructor computes every position once and stores
 * the slot corners in the static slotPositions table, which paint, handlePointer, positionDetails
 * and the item picker read. Equipment is looked up in the player's equipment map under the slot
 * index written as a decimal string. Keys or taps change selectedIndex and reload selectedItem.
 * The select command runs performAction(0), which filters the inventory for items that fit the
 * slot and opens an ItemPickerPanel beside it. The menu command lists shortcut names whose buttons
 * add or reassign entries in PlayerData.shortcuts or clear them all.
 */
package game4;

import game4.com.silvershield.haitacVN.Canvas;
import game4.com.silvershield.haitacVN.Game;
import game4.com.silvershield.haitacVN.ObjectList;
import game4.com.silvershield.haitacVN.Fonts;

public final class SlotBar extends BaseScreen {
    /**
     * Indexes 0-7 form the two-column grid and 8 and 9 are the extra slots. The value is set to 10
     * by cinitclone and again by the constructor, and clears sets it to 0.
     */
    public static int slotCount;
    /**
     * Top-left [x, y] of each slot, one row per slot, filled by the constructor.
     */
    public static int[][] slotPositions;
    /**
     * Slot type used to filter the inventory when the selected slot is empty; entry i is simply i.
     */
    private byte[] slotKeys = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * One third of the box height. The top two thirds hold the slots, stats and sprite, and the
     * bottom third holds the attribute list.
     */
    private int halfHeight;
    private int colWidth;
    /**
     * Number of attribute rows that fit in one list column (halfHeight / rowHeight); attr %
     * columns picks the row.
     */
    private int columns;
    /**
     * Slots per grid row; key navigation moves by this amount to change rows.
     */
    private int rowSize;
    /**
     * Number of attribute columns, which is the attribute count divided by columns, rounded up.
     * The box width is split evenly between these columns.
     */
    private int pageCount;
    private int gridTop;
    private int gridLeft;
    private int listX;
    private int listY;
    private int rowHeight;
    private int pageIndex = 0;
    private SkillItem selectedItem = null;
    private MenuButton tabButton;
    private MenuButton pageButton;
    private MenuButton exitButton;
    private int lineHeight = 0;
    /**
     * Raises the slot grid and stats box: 3 when touch cells are forced up to 23, and 2 on small
     * screens.
     */
    private int yOffset = 0;

    static {
        // Registers the class with Static and sets slotCount when the class is initialised.
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone() {
        slotCount = 10;
    }

    /**
     * Touch devices start with no selection (-1), while key devices start on slot 0.
     */
    public SlotBar(String title) {
        this.title = title;
        if (GameConfig.touchScreen) {
            this.selectedIndex = -1;
        } else {
            this.selectedIndex = 0;
        }
        this.cellSize = BaseScreen.defaultCellSize;
        if (GameConfig.touchScreen) {
            if (largeCells) {
                this.cellSize = 32;
            } else {
                this.cellSize = 28;
            }
        }
        this.halfHeight = this.boxHeight / 3;
        this.colWidth = this.boxWidth / 5;
        this.lineHeight = GameConfig.fontHeight;
        int pad = this.margin;
        // Caps the cell at about boxHeight/6 so four grid rows fit within the top two thirds (2 ×
        // halfHeight).
        if (this.cellSize > this.boxHeight / 6 + 1) {
            this.cellSize = this.boxHeight / 6 + 1;
        }
        // Touch devices get cells of at least 23 pixels, unless the screen is wide and less than
        // 240 high.
        if (GameConfig.touchScreen && this.cellSize < 23 && (!GameConfig.hasWideScreen() || Game.screenHeight >= 240)) {
            this.cellSize = 23;
            this.yOffset = 3;
        }
        // Makes the cell size odd; for example, 28 becomes 27.
        if (this.cellSize % 2 == 0) {
            this.cellSize--;
        }
        this.rowHeight = GameConfig.fontHeight;
        // Small screens use 2-pixel padding and rows 4 pixels shorter than the font, and the
        // yOffset of 2 replaces any 3 set above.
        if (GameConfig.smallScreen) {
            pad = 2;
            this.rowHeight = GameConfig.fontHeight - 4;
            this.yOffset = 2;
        }
        this.listX = this.boxX + pad;
        this.listY = this.boxY + (this.halfHeight << 1) + pad;
        SlotBar.slotCount = 10;
        this.columns = this.halfHeight / this.rowHeight;
        // Rounds up: 7 attributes with columns 3 give (7 - 1) / 3 + 1 = 3. With no attributes and
        // one row per column, the result is -1 + 1 = 0, which the guard raises to 1.
        this.pageCount = (PlayerData.attributes.length - 1) / this.columns + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }
        this.rowSize = 2;
        int k = SlotBar.slotCount;
        if (k > 8) {
            k = 8;
        }
        // Centres the grid vertically in the top two thirds. With k = 8 the span is (9 / 2 - 1) =
        // 3 cells, so gridTop = boxY + (2 × halfHeight - 3 × cellSize) / 2 - 2. gridLeft centres a
        // cell in the first of five columns.
        this.gridTop = this.boxY + ((this.halfHeight << 1) - (((k + 1) / 2 - 1) * this.cellSize)) / 2 - 2;
        this.gridLeft = this.boxX + this.colWidth / 2 - this.cellSize / 2;
        this.layoutType = 1;
        SlotBar.slotPositions = ArrayUtil.newIntArray(SlotBar.slotCount, 2);
        int slot = 0;
        // Even slots go in the left column and odd slots in the right one, colWidth × 4 + 3
        // further over; slot i sits in row i / 2. With cellSize 27, slots 8 and 9 move 33 pixels
        // (27 × 5 / 4) inward from their columns.
        while (slot < SlotBar.slotPositions.length) {
            // the two extra slots are shifted sideways and upwards from the grid
            if (slot == 8) {
                SlotBar.slotPositions[slot][0] = this.gridLeft + slot % 2 * (this.colWidth * 4 + 3) + this.cellSize * 5 / 4;
                SlotBar.slotPositions[slot][1] = this.gridTop - this.cellSize / 2 + slot / 2 * this.cellSize - this.cellSize * 5 / 4 - this.yOffset;
            } else if (slot == 9) {
                SlotBar.slotPositions[slot][0] = this.gridLeft + slot % 2 * (this.colWidth * 4 + 3) - this.cellSize * 5 / 4;
                SlotBar.slotPositions[slot][1] = this.gridTop - this.cellSize / 2 + slot / 2 * this.cellSize - this.cellSize * 5 / 4 - this.yOffset;
            } else {
                SlotBar.slotPositions[slot][0] = this.gridLeft + slot % 2 * (this.colWidth * 4 + 3);
                SlotBar.slotPositions[slot][1] = this.gridTop - this.cellSize / 2 + slot / 2 * this.cellSize - this.yOffset;
            }
            ++slot;
        }
        // Action codes route back to performAction: 0 opens the item picker, 1 opens the shortcut
        // menu and 3 clears all shortcuts.
        this.tabButton = new MenuButton(ResourceLib.selectLabel, 0, this);
        this.tabButton = DrawUtil.styleButton(this.tabButton, 0);
        this.pageButton = new MenuButton(ResourceLib.shortcutsTitle, 1, this);
        this.pageButton = DrawUtil.styleButton(this.pageButton, 1);
        this.exitButton = new MenuButton(ResourceLib.clearAllLabel, 3, this);
    }

    /**
     * Key devices reselect slot 0 and its item; touch devices clear the selection. pageCount is
     * recomputed from the current attribute array.
     */
    public final void reload() {
        this.showDetails = false;
        if (GameConfig.usesKeys()) {
            selectedIndex = 0;
            this.selectedItem = (SkillItem) EffectPlayer.player.equipment.get(new StringBuffer().append(selectedIndex).toString());
        } else {
            selectedIndex = -1;
            this.selectedItem = null;
        }
        this.centerCommand = this.tabButton;
        this.pageCount = (PlayerData.attributes.length - 1) / this.columns + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }
        this.menuCommand = this.pageButton;
    }

    public final void performAction(int cmd, int p2) {
        int k;
        switch (cmd) {
            case 3: {
                // Removes every shortcut, refreshes the shortcut display and then saves.
                PlayerData.shortcuts.clear();
                ScreenManager.refreshShortcuts();
                Selection.save(true);
                break;
            }
            // p2 is the shortcut index carried by a button built in case 1. A Selection whose key
            // equals p2 is reassigned in place; otherwise a new one is added, so a key already in
            // the list is not added twice.
            case 2: {
                k = 0;
                while (k < PlayerData.shortcuts.size()) {
                    Selection keyMapping = (Selection) PlayerData.shortcuts.get(k);
                    if (keyMapping.key == p2) {
                        keyMapping.assign((byte) p2);
                        Selection.save(false);
                        ScreenManager.refreshShortcuts();
                        return;
                    }
                    ++k;
                }
                Selection newKeyMapping = new Selection();
                newKeyMapping.assign((byte) p2);
                PlayerData.shortcuts.add(newKeyMapping);
                Selection.save(false);
                ScreenManager.refreshShortcuts();
                return;
            }
            case 1: {
                // One button per shortcut name, each with action 2 and its index, followed by the
                // clear-all button.
                ObjectList keyList = new ObjectList();
                k = 0;
                while (k < ResourceLib.shortcutNames.length) {
                    keyList.add(new MenuButton(ResourceLib.shortcutNames[k], 2, k, this));
                    ++k;
                }
                keyList.add(this.exitButton);
                GameConfig.menu.open(keyList, 2, ResourceLib.shortcutsTitle);
                break;
            }
            case 0: {
                // Nothing can be picked until a slot is selected; touch devices start at -1.
                if (selectedIndex < 0) {
                    return;
                }
                SlotBar cur = this;
                ObjectList items = new ObjectList();
                byte key;
                // When the slot holds an item, that item's slotType is used instead of the slot's
                // own key to choose what fits.
                if (this.selectedItem != null) {
                    key = this.selectedItem.slotType;
                } else {
                    key = this.slotKeys[cur.selectedIndex];
                }
                int j = 0;
                while (j < PlayerData.inventory.size()) {
                    SkillItem consumable = (SkillItem) PlayerData.inventory.get(j);
                    // Keeps only items with category 3, a matching slot type, and a class
                    // requirement of 0 or equal to the player's class.
                    if (consumable.category == 3 && consumable.slotType == key && (consumable.classRequirement == 0 || consumable.classRequirement == EffectPlayer.player.classId)) {
                        items.add(consumable);
                    }
                    ++j;
                }
                ObjectList potions = items;
                if (items.size() == 0) {
                    GameConfig.showMessage(ResourceLib.noItemsMessage);
                    return;
                }
                ItemPickerPanel panel = new ItemPickerPanel();
                int x = SlotBar.slotPositions[selectedIndex][0];
                int y = SlotBar.slotPositions[selectedIndex][1] + BaseScreen.itemHeight / 2;
                int size = this.cellSize;
                byte direction;
                // Left-column (even) slots use direction 2 and open the picker to the right of the
                // slot; right-column slots use 0 and open it to the left.
                if (selectedIndex % 2 == 0) {
                    direction = 2;
                } else {
                    direction = 0;
                }
                int dir = direction;
                int panelSize = size;
                int anchorY = y;
                int anchorX = x;
                ObjectList items2 = potions;
                ItemPickerPanel panel2 = panel;
                panel2.direction = dir;
                panel2.items = items2;
                if (panel2.items != null && panel2.items.size() != 0) {
                    panel2.closeButton = new MenuButton(ResourceLib.backLabel, -1, panel2);
                    panel2.closeButton = DrawUtil.styleButton(panel2.closeButton, 2);
                    panel2.useButton = new MenuButton(ResourceLib.useLabel, 3, panel2);
                    panel2.useButton = DrawUtil.styleButton(panel2.useButton, 0);
                    panel2.panelWidth = panelSize;
                    // The list is one cell wide with one cell per item, capped at five cells. For
                    // example, 7 items with cellSize 27 give 189, which is cut to 135 and leaves
                    // 189 - 135 = 54 pixels to scroll.
                    panel2.panelHeight = panel2.items.size() * panelSize;
                    if (panel2.panelHeight > panelSize * 5) {
                        panel2.panelHeight = panelSize * 5;
                    }
                    panel2.x = anchorX + panelSize + 2;
                    if (dir == 0) {
                        panel2.x = anchorX - panelSize - 4;
                    }
                    // The list is centred on the slot, then moved down to y 2 or up so its bottom
                    // stays 2 pixels above the bottom bar.
                    panel2.y = anchorY - panel2.panelHeight / 2;
                    if (panel2.y < 2) {
                        panel2.y = 2;
                    }
                    if (panel2.y + panel2.panelHeight + 2 > Game.screenHeight - GameConfig.bottomBarHeight) {
                        panel2.y = Game.screenHeight - panel2.panelHeight - 2 - GameConfig.bottomBarHeight;
                    }
                    panel2.scrollList = new ScrollList(panel2.x, panel2.y, panel2.panelWidth, panel2.panelHeight, 0, 0, panel2.items.size() * panelSize - panel2.panelHeight, true);
                    panel2.rowSpacing = panelSize;
                    // Key devices preselect the first row and bind back and use to the soft
                    // commands; touch leaves no row selected.
                    if (GameConfig.usesKeys()) {
                        panel2.selectedRow = 0;
                        panel2.reload();
                        panel2.leftCommand = panel2.closeButton;
                        panel2.centerCommand = panel2.useButton;
                        panel2.altLeftCommand = panel2.leftCommand;
                        panel2.rightCommand = panel2.useButton;
                    } else {
                        panel2.selectedRow = -1;
                    }
                }
                GameConfig.showPopup(panel);
            }
        }
    }

    public final void paint(Canvas g2) {
        // On small screens dx moves the stats box and sprite 3 pixels left.
        int dx = 0;
        if (GameConfig.smallScreen) {
            dx = 3;
        }
        // The stats box spans the middle three of the five columns in the top two thirds.
        DrawUtil.drawFrame(g2, boxX + this.boxWidth / 2 - this.colWidth * 3 / 2 - dx, boxY + margin - this.yOffset, this.colWidth * 3, (this.halfHeight << 1) - (margin << 1) + this.yOffset, (byte) 0, 3);
        int textX = this.boxX + this.boxWidth / 2 - this.colWidth * 3 / 2 - dx + 3 + 14;
        int textY = this.boxY + this.margin + 4 - this.yOffset;
        DrawUtil.statIcons.drawFrame(2, textX - 8, textY + 5, 0, 3, g2);
        // A stat shows its popup only while the popup has time left and popupTick has reached 60;
        // otherwise the text shows value/max.
        if (BaseScreen.firstStatPopup.remaining > 0 && BaseScreen.popupTick >= 60) {
            BaseScreen.firstStatPopup.paint(g2, Fonts.numberFont, textX, textY, 0);
        } else {
            Fonts.valueFont.drawString(g2, new StringBuffer(String.valueOf(PlayerData.firstStat)).append("/").append(PlayerData.firstStatMax).toString(), textX, textY, 0);
        }
        DrawUtil.statIcons.drawFrame(4, textX - 8, textY + this.lineHeight + 5, 0, 3, g2);
        if (BaseScreen.secondStatPopup.remaining > 0 && BaseScreen.popupTick >= 60) {
            BaseScreen.secondStatPopup.paint(g2, Fonts.numberFont, textX, textY + this.lineHeight, 0);
        } else {
            Fonts.valueFont.drawString(g2, new StringBuffer(String.valueOf(PlayerData.secondStat)).append("/").append(PlayerData.secondStatMax).toString(), textX, textY + this.lineHeight, 0);
        }
        DrawUtil.statIcons.drawFrame(3, textX - 8, textY + (this.lineHeight << 1) + 5, 0, 3, g2);
        if (BaseScreen.thirdStatPopup.remaining > 0 && BaseScreen.popupTick >= 60) {
            BaseScreen.thirdStatPopup.paint(g2, Fonts.numberFont, textX, textY + (this.lineHeight << 1), 0);
        } else {
            Fonts.valueFont.drawString(g2, new StringBuffer(String.valueOf(PlayerData.thirdStat)).append("/").append(PlayerData.thirdStatMax).toString(), textX, textY + (this.lineHeight << 1), 0);
        }
        DrawUtil.statIcons.drawFrame(6, textX - 8, textY + this.lineHeight * 3 + 5, 0, 3, g2);
        // The time line reads 00:00 whenever its popup has run out.
        if (BaseScreen.timePopup.remaining <= 0) {
            Fonts.valueFont.drawString(g2, "00:00", textX, textY + this.lineHeight * 3, 0);
        } else {
            BaseScreen.timePopup.paint(g2, Fonts.numberFont, textX, textY + this.lineHeight * 3, 0);
        }
        DrawUtil.statIcons.drawFrame(5, textX - 8, textY + 5 + (this.lineHeight << 2), 0, 3, g2);
        Fonts.valueFont.drawString(g2, new StringBuffer().append(EffectPlayer.player.points).toString(), textX, textY + (this.lineHeight << 2), 0);
        int slot = 0;
        while (slot < SlotBar.slotCount) {
            // Frames are drawn only around the eight grid slots; the extra slots show just their
            // item or placeholder icon.
            if (slot < 8) {
                DrawUtil.drawFrame(g2, SlotBar.slotPositions[slot][0] - 1, SlotBar.slotPositions[slot][1] - 1, this.cellSize - 2, this.cellSize - 2, (byte) 0, 3);
            }
            SkillItem item = (SkillItem) EffectPlayer.player.equipment.get(new StringBuffer().append(slot).toString());
            if (item != null) {
                item.drawIcon(g2, SlotBar.slotPositions[slot][0] + this.cellSize / 2 - 1, SlotBar.slotPositions[slot][1] + this.cellSize / 2 - 1, this.cellSize - 3);
                item.drawOverlay(g2, SlotBar.slotPositions[slot][0] + this.cellSize / 2 - 1, SlotBar.slotPositions[slot][1] + this.cellSize / 2 - 1, this.cellSize, 1);
            } else if (DrawUtil.slotIcons != null) {
                DrawUtil.slotIcons.drawFrame(slot, SlotBar.slotPositions[slot][0] + this.cellSize / 2 - 1, SlotBar.slotPositions[slot][1] + this.cellSize / 2 - 1, 0, 3, g2);
            }
            // A double white outline marks the selected slot, drawn only while focus anchor 1 is
            // active.
            if (this.selectedIndex == slot && Anchors.isFocused((byte) 1)) {
                g2.setColor(-1);
                g2.drawRect(SlotBar.slotPositions[slot][0], SlotBar.slotPositions[slot][1], this.cellSize - 4, this.cellSize - 4);
                g2.drawRect(SlotBar.slotPositions[slot][0] + 1, SlotBar.slotPositions[slot][1] + 1, this.cellSize - 6, this.cellSize - 6);
            }
            ++slot;
        }
        g2.drawImage(Actor.shadowImage, boxX + this.boxWidth / 5 * 3 + 1 - dx, boxY + this.halfHeight + EffectPlayer.player.bodyHeight / 4, 3);
        EffectPlayer.player.drawAt(g2, boxX + this.boxWidth / 5 * 3 - dx, boxY + this.halfHeight + EffectPlayer.player.bodyHeight / 4, true);
        DrawUtil.drawFrame(g2, boxX, boxY + (this.halfHeight << 1), boxWidth, this.halfHeight - margin, (byte) 0, 4);
        if (GameConfig.smallScreen || (this.columns == 2 && !GameConfig.hasWideScreen())) {
            // not enough room: labels and values take turns
            int attr = 0;
            while (attr < PlayerData.attributes.length) {
                // Each 60-frame cycle shows the attribute name during frames 0-19 and its value
                // during frames 20-59.
                if (GameConfig.frameCount % 60 >= 20) {
                    Fonts.valueFont.drawString(g2, new StringBuffer().append(PlayerData.attributes[attr]).toString(), this.listX + attr / this.columns * this.boxWidth / this.pageCount, this.listY + attr % this.columns * this.rowHeight, 0);
                } else {
                    Fonts.valueFont.drawString(g2, ResourceLib.attributeNames[attr], this.listX + attr / this.columns * this.boxWidth / this.pageCount, this.listY + attr % this.columns * this.rowHeight, 0);
                }
                ++attr;
            }
        } else {
            int attr = 0;
            while (attr < PlayerData.attributes.length) {
                // The value is drawn 25 pixels right of its name. For example, attribute 4 with
                // columns 3 goes to column 4 / 3 = 1 and row 4 % 3 = 1.
                Fonts.labelFont.drawString(g2, ResourceLib.attributeNames[attr], this.listX + attr / this.columns * this.boxWidth / this.pageCount, this.listY + attr % this.columns * this.rowHeight, 0);
                Fonts.valueFont.drawString(g2, new StringBuffer().append(PlayerData.attributes[attr]).toString(), this.listX + attr / this.columns * this.boxWidth / this.pageCount + 25, this.listY + attr % this.columns * this.rowHeight, 0);
                ++attr;
            }
        }
        GameConfig.paintCommon(g2);
        // Details and the base screen drawing appear only when this screen has focus, no menu or
        // dialog is open and a slot is selected.
        if (Anchors.isFocused((byte) 1) && !GameConfig.menu.visible) {
            if (GameConfig.dialog == null && this.selectedIndex >= 0) {
                if (showDetails && this.selectedItem != null) {
                    drawItemDetails(g2, this.selectedItem, null, (byte) 0, detailX, detailY, false, EffectPlayer.player, 0);
                }
                super.paint(g2);
            }
        }
    }

    public final void update() {
        // Detail updates run only while the selected slot holds an item.
        if (this.selectedItem != null) {
            updateDetails();
        }
        BaseScreen.updateCommon();
    }

    /**
     * Keys 0 and 2 move left and right, and keys 1 and 3 move up and down by a row of two. Left
     * from an even slot hands focus to anchor 0 instead of moving. Left from 8 goes to 6 and right
     * from 9 goes to 7. Down from slots 6 and 7 reaches 8 and 9.
     */
    public final void handleKeys() {
        boolean moved = false;
        int previous = this.selectedIndex;
        if (GameConfig.isKeyPressed(0)) {
            if (selectedIndex == 8) {
                selectedIndex = 6;
            } else if (selectedIndex % this.rowSize == 0) {
                Anchors.moveFocus((byte) 0);
            } else {
                --selectedIndex;
            }
            GameConfig.clearKey(0);
            moved = true;
        } else if (GameConfig.isKeyPressed(2)) {
            if (selectedIndex == 9) {
                selectedIndex = 7;
            } else {
                ++selectedIndex;
            }
            GameConfig.clearKey(2);
            moved = true;
        } else if (GameConfig.isKeyPressed(1)) {
            if (selectedIndex >= this.rowSize) {
                selectedIndex -= this.rowSize;
            }
            GameConfig.clearKey(1);
            moved = true;
        } else if (GameConfig.isKeyPressed(3)) {
            if (selectedIndex < SlotBar.slotCount - this.rowSize) {
                selectedIndex += this.rowSize;
            }
            GameConfig.clearKey(3);
            moved = true;
        }
        if (moved) {
            this.showDetails = false;
            selectedIndex = DrawUtil.clamp(selectedIndex, SlotBar.slotCount - 1, false);
            // the extra slots can only be entered when one of them is filled
            if (selectedIndex == 8) {
                SkillItem current = (SkillItem) EffectPlayer.player.equipment.get(new StringBuffer().append(selectedIndex).toString());
                // Landing on an empty slot 8 jumps to slot 9 if 9 is filled. If both are empty the
                // move is undone, and the early return also skips super.handleKeys for this frame.
                if (current == null) {
                    SkillItem other = (SkillItem) EffectPlayer.player.equipment.get("9");
                    if (other == null) {
                        selectedIndex = previous;
                        return;
                    }
                    selectedIndex = 9;
                }
            } else if (selectedIndex == 9) {
                SkillItem current = (SkillItem) EffectPlayer.player.equipment.get(new StringBuffer().append(selectedIndex).toString());
                if (current == null) {
                    SkillItem other = (SkillItem) EffectPlayer.player.equipment.get("8");
                    if (other == null) {
                        selectedIndex = previous;
                        return;
                    }
                    selectedIndex = 8;
                }
            }
            // This is null when a grid slot is empty.
            this.selectedItem = (SkillItem) EffectPlayer.player.equipment.get(new StringBuffer().append(selectedIndex).toString());
        }
        super.handleKeys();
    }

    /**
     * Each hit box starts 2 pixels above and left of the slot corner and is cellSize square. Empty
     * extra slots absorb the tap without selecting anything. The first tap selects a slot; a tap
     * on the slot already selected presses the select button, which opens the picker.
     */
    public final void handlePointer() {
        if (GameConfig.isPointerIn(this.boxX, this.boxY, this.boxWidth, this.boxHeight)) {
            int i = 0;
            while (i < SlotBar.slotCount) {
                if (GameConfig.isPointerIn(SlotBar.slotPositions[i][0] - 2, SlotBar.slotPositions[i][1] - 2, this.cellSize, this.cellSize)) {
                    if (i == 8 || i == 9) {
                        SkillItem item = (SkillItem) EffectPlayer.player.equipment.get(new StringBuffer().append(i).toString());
                        if (item == null) {
                            GameConfig.pointerPending = false;
                            break;
                        }
                    }
                    if (i != selectedIndex) {
                        selectedIndex = i;
                        this.selectedItem = (SkillItem) EffectPlayer.player.equipment.get(new StringBuffer().append(selectedIndex).toString());
                        this.centerCommand = this.tabButton;
                        this.rightCommand = this.centerCommand;
                        this.showDetails = false;
                    } else {
                        this.tabButton.press();
                    }
                    GameConfig.pointerPending = false;
                    break;
                }
                ++i;
            }
        }
        super.handlePointer();
    }

    /**
     * Screens at least 400 wide place details at a fixed offset from the box's left edge, level
     * with the slot. Narrower screens put them beside the slot: to the right of left-column slots
     * and to the left of right-column ones, one cell lower. The narrow path reads selectedItem, so
     * it must not be null there.
     */
    public final void positionDetails() {
        if (Game.screenWidth >= 400) {
            placeDetails(this.selectedItem, this.boxX + BaseScreen.detailOffset, SlotBar.slotPositions[this.selectedIndex][1] + 1);
        } else if (this.selectedIndex % 2 == 0) {
            placeDetails(this.selectedItem, SlotBar.slotPositions[this.selectedIndex][0] + this.cellSize + this.selectedItem.detailWidth / 2 + 2, SlotBar.slotPositions[this.selectedIndex][1] + this.cellSize);
        } else {
            placeDetails(this.selectedItem, SlotBar.slotPositions[this.selectedIndex][0] - this.selectedItem.detailWidth / 2 - 6, SlotBar.slotPositions[this.selectedIndex][1] + this.cellSize);
        }
    }

    /**
     * Replaces selectedItem only when both the stored item and the slot's current item exist and
     * differ, and hides details so they are rebuilt.
     */
    public final void refreshSelection() {
        SkillItem current = (SkillItem) EffectPlayer.player.equipment.get(new StringBuffer().append(selectedIndex).toString());
        if (current != null && this.selectedItem != null && current != this.selectedItem) {
            this.selectedItem = current;
            this.showDetails = false;
        }
    }

    /**
     * Empties the static layout; slotPositions stays null until the constructor runs again.
     */
    public static void clears() {
        SlotBar.slotCount = 0;
        SlotBar.slotPositions = null;
    }
}
