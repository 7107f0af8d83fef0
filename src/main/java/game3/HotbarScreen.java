/*
 * Lays out and runs a hotbar screen with a stat box in the centre, ten item slots in two columns
 * (eight in a four-row grid plus two extra slots), the player figure, and an attribute table in
 * the bottom third. The constructor computes all geometry once and stores each slot's corner in
 * the static slotPositions. paint, handleTouch, the item popup and drawSelectedTooltip all read
 * those corners. selectedIndex and selectedPage move together: whenever the index changes, the
 * item is reread from the player's hotbar using the index as a string key. Action 0 opens a popup
 * of matching items, 1 opens hotkey options, 2 stores a chosen hotkey binding and 3 clears all
 * bindings.
 */
package game3;

import game3.com.silvershield.haitacVN.EntityList;
import game3.com.silvershield.haitacVN.Fonts;
import game3.com.silvershield.haitacVN.GameCanvas;
import game3.com.silvershield.haitacVN.GameGraphics;

public final class HotbarScreen extends ItemRenderer {
    /**
     * A third of the area height; the slots and stat box use the top two thirds, the attribute
     * table the bottom third.
     */
    private int slotAreaHeight;
    /**
     * A fifth of the area width; the right slot column sits four of these plus 3 px to the right
     * of the left column.
     */
    private int slotWidth;
    /**
     * Despite the name, this is the number of attribute rows that fit in one table column
     * (slotAreaHeight / rowSpacing).
     */
    private int itemsPerRow;
    /**
     * Slots per grid row; up and down move by this amount, and an index's parity picks its column.
     */
    private int pairSize;
    /**
     * Number of attribute columns, the ceiling of attributes.length / itemsPerRow and never below
     * 1; each column gets areaWidth / pageCount pixels.
     */
    private int pageCount;
    /**
     * Shared by all instances: 10 after class init and after each constructor, 0 after clears().
     */
    public static int slotCount;
    /**
     * Top of the grid, chosen so four rows are centred vertically in the top two thirds, then
     * raised 2 px.
     */
    private int gridOriginY;
    private int gridOriginX;
    /**
     * labelX and labelY are the top-left of the attribute table, margin px inside the bottom
     * third.
     */
    private int labelX;
    private int labelY;
    private int rowSpacing;
    private int scrollOffset = 0;
    /**
     * Item held by the slot at selectedIndex, or null for an empty slot or no selection; the
     * handlers reread it from the hotbar each time the index changes.
     */
    private Item selectedPage = null;
    private Button primaryButton;
    private Button secondaryButton;
    private Button backButton;
    /**
     * Top-left corner of each slot as [x, y], one row per slot; rebuilt by every constructor and
     * dropped by clears().
     */
    public static int[][] slotPositions;
    private int lineHeight = 0;
    /**
     * Pixels by which the slots and stat box are lifted: 3 when touch slots are raised to 23, and
     * 2 in compact layout, which wins when both apply because it is set later.
     */
    private int verticalOffset = 0;
    // item kind matched for each slot while the slot is empty
    private byte[] slotKeys = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

    static {
        // Registers the class under id 17 before cinitclone sets the static default.
        Static.regClass(17);
        cinitclone();
    }

    /**
     * Restores the shared slot count to 10; clears() is its counterpart.
     */
    public static void cinitclone() {
        slotCount = 10;
    }

    public HotbarScreen(String title) {
        this.title = title;
        if (Config.touchEnabled) {
            selectedIndex = -1;
        } else {
            selectedIndex = 0;
        }
        slotSize = ItemRenderer.defaultSlotSize;
        if (Config.touchEnabled) {
            // Touch mode replaces the default size with 32 or 28 depending on largeIcons, before
            // the height cap below.
            slotSize = (largeIcons) ? 32 : 28;
        }
        slotAreaHeight = areaHeight / 3;
        slotWidth = areaWidth / 5;
        lineHeight = Config.textHeight;
        int margin = padding;
        // Cap the slot at areaHeight / 6 + 1; for example, areaHeight 120 allows at most 21.
        if (slotSize > areaHeight / 6 + 1) {
            slotSize = areaHeight / 6 + 1;
        }
        // Touch slots are raised to at least 23 px, except on legacy devices with a screen under
        // 240 px tall, and the layout is then lifted 3 px.
        if (Config.touchEnabled && slotSize < 23 && (!Config.isLegacyDevice() || GameCanvas.screenHeight >= 240)) {
            slotSize = 23;
            verticalOffset = 3;
        }
        // Force an odd size: 28 becomes 27, while 23 stays.
        if (slotSize % 2 == 0) {
            slotSize--;
        }
        rowSpacing = Config.textHeight;
        if (Config.compactLayout) {
            margin = 2;
            rowSpacing = Config.textHeight - 4;
            verticalOffset = 2;
        }
        labelX = areaX + margin;
        labelY = areaY + (slotAreaHeight << 1) + margin;
        slotCount = 10;
        // Rows per attribute column; for example, slotAreaHeight 40 and rowSpacing 12 give 3.
        itemsPerRow = slotAreaHeight / rowSpacing;
        // Ceiling division: 7 attributes at 3 rows give 6 / 3 + 1 = 3 columns. With no attributes
        // and one row the result is 0, hence the floor of 1.
        pageCount = (GameData.attributes.length - 1) / itemsPerRow + 1;
        if (pageCount <= 0)
            pageCount = 1;
        pairSize = 2;
        // Only the eight grid slots (four rows) count toward centring, so the two extra slots do
        // not shift the grid.
        int visible = slotCount;
        if (visible > 8)
            visible = 8;
        // With slotAreaHeight 60 and slotSize 23, the grid starts (120 - 3 * 23) / 2 - 2 = 23 px
        // below areaY.
        gridOriginY = areaY + ((slotAreaHeight << 1) - ((visible + 1) / 2 - 1) * slotSize) / 2 - 2;
        // Centres a left-column slot within the first fifth of the width.
        gridOriginX = areaX + slotWidth / 2 - slotSize / 2;
        layoutStyle = 1;
        slotPositions = ArrayUtil.newIntMatrix(slotCount, 2);
        // Even indices go to the left column and odd ones to the right; index / 2 gives the row,
        // one slotSize apart, and y starts half a slot up.
        for (int index = 0; index < slotPositions.length; index++) {
            // slots 8 and 9 sit above the grid, pulled toward the centre
            if (index == 8) {
                // Slot 8 has left-column parity but is moved inward by 5/4 of a slot and up by the
                // same amount from where row 4 would be; with slotSize 23 that is 28 px each way.
                slotPositions[index][0] = gridOriginX + index % 2 * ((slotWidth << 2) + 3) + slotSize * 5 / 4;
                slotPositions[index][1] = gridOriginY - slotSize / 2 + index / 2 * slotSize - slotSize * 5 / 4 - verticalOffset;
            } else if (index == 9) {
                // Slot 9 mirrors slot 8 from the right column, moved left by the same 5/4 slot.
                slotPositions[index][0] = gridOriginX + index % 2 * ((slotWidth << 2) + 3) - slotSize * 5 / 4;
                slotPositions[index][1] = gridOriginY - slotSize / 2 + index / 2 * slotSize - slotSize * 5 / 4 - verticalOffset;
            } else {
                slotPositions[index][0] = gridOriginX + index % 2 * ((slotWidth << 2) + 3);
                slotPositions[index][1] = gridOriginY - slotSize / 2 + index / 2 * slotSize - verticalOffset;
            }
        }
        // Action ids wire these buttons to onAction: 0 opens the item list, 1 the hotkey options
        // and 3 resets bindings; the back button is only added to the options list.
        primaryButton = new Button(Strings.assignLabel, 0, this);
        primaryButton = Draw.styleButton(primaryButton, 0);
        secondaryButton = new Button(Strings.hotkeyOptionsLabel, 1, this);
        secondaryButton = Draw.styleButton(secondaryButton, 1);
        backButton = new Button(Strings.resetLabel, 3, this);
    }

    /**
     * Hides item info, selects slot 0 under key navigation or nothing otherwise, and points the
     * centre and left commands at the assign and options buttons. pageCount is recomputed from the
     * current attribute count.
     */
    @Override
    public final void reset() {
        itemInfoVisible = false;
        if (Config.keyNavigation()) {
            selectedIndex = 0;
            selectedPage = (Item) Effects.player.hotbar.get(new StringBuffer().append(selectedIndex).toString());
        } else {
            selectedIndex = -1;
            selectedPage = null;
        }
        centerCommand = primaryButton;
        pageCount = (GameData.attributes.length - 1) / itemsPerRow + 1;
        if (pageCount <= 0)
            pageCount = 1;
        leftCommand = secondaryButton;
    }

    /**
     * Dispatches the button actions; value only matters for action 2, where it is the hotkey
     * option index.
     */
    @Override
    public final void onAction(int action, int value) {
        switch (action) {
            case 0:
                // Without a selected slot there is nothing to fill.
                if (selectedIndex < 0)
                    return;
                EntityList itemList = new EntityList();
                // Items must match the slot's kind: the equipped item's subType, or the slot's
                // entry in slotKeys when the slot is empty.
                byte key = (selectedPage != null) ? selectedPage.subType : slotKeys[selectedIndex];
                for (int i = 0; i < GameData.items.size(); i++) {
                    Item item;
                    // Only category 3 items that are unowned (ownerId 0) or owned by the current
                    // player are offered.
                    if ((item = (Item) GameData.items.get(i)).category == 3 && item.subType == key && (item.ownerId == 0 || item.ownerId == Effects.player.charId)) {
                        itemList.add(item);
                    }
                }
                EntityList itemListCopy = itemList;
                if (itemList.size() == 0) {
                    Config.showMessage(Strings.noItemsMessage);
                    return;
                }
                // The popup opens beside the slot: left-column slots (side 2) open it to the
                // right, right-column ones (side 0) to the left.
                ItemListView view = new ItemListView();
                ItemListView viewCopy = view;
                int slotX = slotPositions[selectedIndex][0];
                // Anchor at the slot's left edge and half a cell below its top.
                int slotY = slotPositions[selectedIndex][1] + ItemRenderer.cellHeight / 2;
                int size = slotSize;
                int side = (selectedIndex % 2 == 0) ? 2 : 0;
                int itemHeight = size;
                int anchorY = slotY;
                int anchorX = slotX;
                EntityList items = itemListCopy;
                view.side = side;
                view.entries = items;
                if (view.entries != null && view.entries.size() != 0) {
                    view.closeButton = new Button(Strings.closeLabel, -1, view);
                    view.closeButton = Draw.styleButton(view.closeButton, 2);
                    view.confirmButton = new Button(Strings.useLabel, 3, view);
                    view.confirmButton = Draw.styleButton(view.confirmButton, 0);
                    view.boxWidth = itemHeight;
                    view.boxHeight = view.entries.size() * itemHeight;
                    // The list shows at most five rows; for example, 8 items at 23 px give 184,
                    // cut to 115.
                    if (view.boxHeight > itemHeight * 5) {
                        view.boxHeight = itemHeight * 5;
                    }
                    view.x = anchorX + itemHeight + 2;
                    if (side == 0) {
                        view.x = anchorX - itemHeight - 4;
                    }
                    view.y = anchorY - view.boxHeight / 2;
                    // Keep the box at least 2 px from the top and 2 px above the bottom bar; the
                    // bottom rule is applied last, so it wins when the box is taller than the
                    // space.
                    if (view.y < 2) {
                        view.y = 2;
                    }
                    if (view.y + view.boxHeight + 2 > GameCanvas.screenHeight - Config.bottomBarHeight) {
                        view.y = GameCanvas.screenHeight - view.boxHeight - 2 - Config.bottomBarHeight;
                    }
                    // The scroll range is the hidden height: 184 - 115 = 69 px in the example
                    // above, and 0 when all rows fit.
                    view.scroller = new ScrollArea(view.x, view.y, view.boxWidth, view.boxHeight, 0, 0, view.entries.size() * itemHeight - view.boxHeight, true);
                    view.rowHeight = itemHeight;
                    // Key navigation preselects the first row and binds close to back and right,
                    // and use to centre and touch; touch mode starts with no row selected.
                    if (Config.keyNavigation()) {
                        view.selectedRow = 0;
                        view.reset();
                        view.rightCommand = view.closeButton;
                        view.centerCommand = view.confirmButton;
                        view.backCommand = view.rightCommand;
                        view.touchCommand = view.confirmButton;
                    } else {
                        view.selectedRow = -1;
                    }
                }
                Config.showPopup(viewCopy);
                return;
            case 1:
                // Adds one button per hotkey option, each firing action 2 with its index as value,
                // then the reset button last.
                EntityList options = new EntityList();
                for (int i = 0; i < Strings.hotkeyOptionLabels.length; i++) {
                    options.add(new Button(Strings.hotkeyOptionLabels[i], 2, i, this));
                }
                options.add(backButton);
                Config.optionsMenu.open(options, 2, Strings.hotkeyOptionsLabel);
                return;
            case 2:
                // An existing binding with this key is set again instead of adding a second one;
                // either way the bindings are reapplied and saved.
                for (int i = 0; i < GameData.keyBindings.size(); i++) {
                    KeyBinding binding;
                    if ((binding = (KeyBinding) GameData.keyBindings.get(i)).key == value) {
                        binding.setKey((byte) value);
                        KeyBinding.applyAll(false);
                        RecordStore.saveKeyBindings();
                        return;
                    }
                }
                KeyBinding binding;
                binding = new KeyBinding();
                binding.setKey((byte) value);
                GameData.keyBindings.add(binding);
                KeyBinding.applyAll(false);
                RecordStore.saveKeyBindings();
                return;
            case 3:
                // The save writes the emptied list, then applyAll runs with true rather than the
                // false used in case 2.
                GameData.keyBindings.clear();
                RecordStore.saveKeyBindings();
                KeyBinding.applyAll(true);
                return;
        }
    }

    /**
     * Draws the stat box, slots, player figure and attribute table every frame. Item info and the
     * inherited overlay appear only while this screen has focus 1, no options menu or dialog is
     * open, and a slot is selected.
     */
    @Override
    public final void paint(GameGraphics canvas) {
        int offset = 0;
        // Compact layout shifts the stat box and player figure 3 px left.
        if (Config.compactLayout) {
            offset = 3;
        }
        // The stat box is three slot widths wide, centred on the area, and spans the top two
        // thirds minus padding.
        Draw.drawBox(canvas, (areaX + areaWidth / 2 - slotWidth * 3 / 2) - offset, areaY + padding - verticalOffset, slotWidth * 3, (slotAreaHeight << 1) - (padding << 1) + verticalOffset, (byte) 0, 3);
        int textX = (areaX + areaWidth / 2 - slotWidth * 3 / 2) - offset + 3 + 14;
        int textY = areaY + padding + 4 - verticalOffset;
        Draw.statIcons.drawFrame(2, textX - 8, textY + 5, 0, 3, canvas);
        // A running timer replaces the current/max text once displayCounter reaches 60; the MP and
        // EXP rows follow the same rule.
        if (ItemRenderer.hpTimer.remaining > 0 && ItemRenderer.displayCounter >= 60) {
            ItemRenderer.hpTimer.drawTime(canvas, Fonts.timerFont, textX, textY, 0);
        } else {
            Fonts.textFont.drawString(canvas, String.valueOf(GameData.hp) + "/" + GameData.maxHp, textX, textY, 0);
        }
        Draw.statIcons.drawFrame(4, textX - 8, textY + lineHeight + 5, 0, 3, canvas);
        if (ItemRenderer.mpTimer.remaining > 0 && ItemRenderer.displayCounter >= 60) {
            ItemRenderer.mpTimer.drawTime(canvas, Fonts.timerFont, textX, textY + lineHeight, 0);
        } else {
            Fonts.textFont.drawString(canvas, String.valueOf(GameData.mp) + "/" + GameData.maxMp, textX, textY + lineHeight, 0);
        }
        Draw.statIcons.drawFrame(3, textX - 8, textY + (lineHeight << 1) + 5, 0, 3, canvas);
        if (ItemRenderer.expTimer.remaining > 0 && ItemRenderer.displayCounter >= 60) {
            ItemRenderer.expTimer.drawTime(canvas, Fonts.timerFont, textX, textY + (lineHeight << 1), 0);
        } else {
            Fonts.textFont.drawString(canvas, String.valueOf(GameData.exp) + "/" + GameData.maxExp, textX, textY + (lineHeight << 1), 0);
        }
        Draw.statIcons.drawFrame(6, textX - 8, textY + lineHeight * 3 + 5, 0, 3, canvas);
        // Unlike the rows above, the buff row ignores displayCounter and shows 00:00 when its
        // timer is idle.
        if (ItemRenderer.buffTimer.remaining <= 0) {
            Fonts.textFont.drawString(canvas, "00:00", textX, textY + lineHeight * 3, 0);
        } else {
            ItemRenderer.buffTimer.drawTime(canvas, Fonts.timerFont, textX, textY + lineHeight * 3, 0);
        }
        Draw.statIcons.drawFrame(5, textX - 8, textY + 5 + (lineHeight << 2), 0, 3, canvas);
        Fonts.textFont.drawString(canvas, new StringBuffer().append(Effects.player.level).toString(), textX, textY + (lineHeight << 2), 0);
        // Only the eight grid slots get a frame; the two extra slots show just their item or
        // placeholder icon.
        for (int i = 0; i < slotCount; i++) {
            if (i < 8) {
                Draw.drawBox(canvas, slotPositions[i][0] - 1, slotPositions[i][1] - 1, slotSize - 2, slotSize - 2, (byte) 0, 3);
            }
            Item item;
            // Hotbar items are keyed by the slot index as a string, "0" to "9".
            if ((item = (Item) Effects.player.hotbar.get(new StringBuffer().append(i).toString())) != null) {
                item.drawIcon(canvas, slotPositions[i][0] + slotSize / 2 - 1, slotPositions[i][1] + slotSize / 2 - 1, slotSize - 3);
                item.drawDetails(canvas, slotPositions[i][0] + slotSize / 2 - 1, slotPositions[i][1] + slotSize / 2 - 1, slotSize, 1);
            } else if (Draw.slotIcons != null) {
                // An empty slot shows frame i of slotIcons as a placeholder, if that sheet is
                // loaded.
                Draw.slotIcons.drawFrame(i, slotPositions[i][0] + slotSize / 2 - 1, slotPositions[i][1] + slotSize / 2 - 1, 0, 3, canvas);
            }
            // Selection outline of two nested rectangles, drawn only while this screen holds focus
            // 1.
            if (selectedIndex == i && Element.hasFocus((byte) 1)) {
                canvas.setColor(-1);
                canvas.drawRect(slotPositions[i][0], slotPositions[i][1], slotSize - 4, slotSize - 4);
                canvas.drawRect(slotPositions[i][0] + 1, slotPositions[i][1] + 1, slotSize - 6, slotSize - 6);
            }
        }
        canvas.drawImage(Actor.portraitFrame, (areaX + areaWidth / 5 * 3 + 1) - offset, areaY + slotAreaHeight + Effects.player.bodyHeight / 4, 3);
        Effects.player.paintAt(canvas, areaX + areaWidth / 5 * 3 - offset, areaY + slotAreaHeight + Effects.player.bodyHeight / 4, true);
        Draw.drawBox(canvas, areaX, areaY + (slotAreaHeight << 1), areaWidth, slotAreaHeight - padding, (byte) 0, 4);
        // Labels and values are drawn side by side outside compact layout, unless there are
        // exactly two rows per column on a non-legacy device.
        if (!Config.compactLayout && (itemsPerRow != 2 || Config.isLegacyDevice())) {
            for (int i = 0; i < GameData.attributes.length; i++) {
                // Column-major placement: i / itemsPerRow picks the column and i % itemsPerRow the
                // row. With 3 rows and 3 columns, attribute 4 lands in column 1, row 1, areaWidth
                // / 3 to the right. Values sit 25 px right of their labels.
                Fonts.labelFont.drawString(canvas, Strings.attributeLabels[i], labelX + i / itemsPerRow * areaWidth / pageCount, labelY + i % itemsPerRow * rowSpacing, 0);
                Fonts.textFont.drawString(canvas, new StringBuffer().append(GameData.attributes[i]).toString(), labelX + i / itemsPerRow * areaWidth / pageCount + 25, labelY + i % itemsPerRow * rowSpacing, 0);
            }
        } else {
            // not enough room: alternate between label and value
            for (int i = 0; i < GameData.attributes.length; i++) {
                // Each 60-frame cycle shows the label for 20 frames and the value for 40.
                if (Config.frameCounter % 60 < 20) {
                    Fonts.textFont.drawString(canvas, Strings.attributeLabels[i], labelX + i / itemsPerRow * areaWidth / pageCount, labelY + i % itemsPerRow * rowSpacing, 0);
                } else {
                    Fonts.textFont.drawString(canvas, new StringBuffer().append(GameData.attributes[i]).toString(), labelX + i / itemsPerRow * areaWidth / pageCount, labelY + i % itemsPerRow * rowSpacing, 0);
                }
            }
        }
        Config.drawOverlays(canvas);
        if (Element.hasFocus((byte) 1) && !Config.optionsMenu.visible && Config.activeDialog == null && selectedIndex >= 0) {
            if (itemInfoVisible && selectedPage != null) {
                drawItemInfo(canvas, selectedPage, null, (byte) 0, itemInfoX, itemInfoY, false, Effects.player, 0);
            }
            super.paint(canvas);
        }
    }

    /**
     * Keeps the item info panel in step with the selected item, then runs the shared ItemRenderer
     * update.
     */
    @Override
    public final void update() {
        if (selectedPage != null) {
            updateItemInfo();
        }
        ItemRenderer.updateShared();
    }

    /**
     * Keys 0 and 2 move left and right, and keys 1 and 3 move up and down by a row (pairSize);
     * each press is consumed and hides the item info.
     */
    @Override
    public final void handleInput() {
        int moved = 0;
        int previous = selectedIndex;
        if (Config.isKeyPressed(0)) {
            // Left from slot 8 goes to slot 6; from any other left-column slot, focus passes to
            // element 0 and the index is kept.
            if (selectedIndex == 8) {
                selectedIndex = 6;
            } else if (selectedIndex % pairSize == 0) {
                Element.setFocus((byte) 0);
            } else {
                selectedIndex--;
            }
            Config.consumeKey(0);
            moved = 1;
        } else if (Config.isKeyPressed(2)) {
            // Right from slot 9 goes back to 7; from any other odd slot it moves to the next row's
            // left slot, so 1 goes to 2.
            if (selectedIndex == 9) {
                selectedIndex = 7;
            } else {
                selectedIndex++;
            }
            Config.consumeKey(2);
            moved = 1;
        } else if (Config.isKeyPressed(1)) {
            if (selectedIndex >= pairSize) {
                selectedIndex -= pairSize;
            }
            Config.consumeKey(1);
            moved = 1;
        } else if (Config.isKeyPressed(3)) {
            // Down stops at the last row: 6 and 7 can still reach 8 and 9, while 8 and 9 stay put.
            if (selectedIndex < slotCount - pairSize) {
                selectedIndex += pairSize;
            }
            Config.consumeKey(3);
            moved = 1;
        }
        if (moved != 0) {
            itemInfoVisible = false;
            // Bound the index by the last slot before the extra-slot check.
            selectedIndex = Draw.clamp(selectedIndex, slotCount - 1, false);
            // an empty extra slot falls back to the other one, or the move is undone
            if (selectedIndex == 8) {
                Item item;
                if ((item = (Item) Effects.player.hotbar.get(new StringBuffer().append(selectedIndex).toString())) == null) {
                    Item item2;
                    if ((item2 = (Item) Effects.player.hotbar.get("9")) == null) {
                        // Undoing returns before super.handleInput, so the inherited handling is
                        // skipped for this frame.
                        selectedIndex = previous;
                        return;
                    }
                    selectedIndex = 9;
                }
            } else if (selectedIndex == 9) {
                Item item;
                if ((item = (Item) Effects.player.hotbar.get(new StringBuffer().append(selectedIndex).toString())) == null) {
                    Item item2;
                    if ((item2 = (Item) Effects.player.hotbar.get("8")) == null) {
                        selectedIndex = previous;
                        return;
                    }
                    selectedIndex = 8;
                }
            }
            // Reload the item for the final index.
            selectedPage = (Item) Effects.player.hotbar.get(new StringBuffer().append(selectedIndex).toString());
        }
        super.handleInput();
    }

    /**
     * A tap inside the area selects the slot under the pointer, and a second tap on the already
     * selected slot presses the assign button. A handled tap clears pointerTapped before the
     * inherited touch handling runs.
     */
    @Override
    public final void handleTouch() {
        if (Config.isPointerIn(areaX, areaY, areaWidth, areaHeight)) {
            for (int index = 0; index < slotCount; index++) {
                // Hit boxes are slotSize square, starting 2 px above and left of the stored
                // corner.
                if (Config.isPointerIn(slotPositions[index][0] - 2, slotPositions[index][1] - 2, slotSize, slotSize)) {
                    // the extra slots only react while they hold an item
                    if (index == 8 || index == 9) {
                        if ((Item) Effects.player.hotbar.get(new StringBuffer().append(index).toString()) == null) {
                            Config.pointerTapped = false;
                            break;
                        }
                    }
                    if (index != selectedIndex) {
                        selectedIndex = index;
                        selectedPage = (Item) Effects.player.hotbar.get(new StringBuffer().append(selectedIndex).toString());
                        centerCommand = primaryButton;
                        touchCommand = centerCommand;
                        itemInfoVisible = false;
                    } else {
                        primaryButton.press();
                    }
                    Config.pointerTapped = false;
                    break;
                }
            }
        }
        super.handleTouch();
    }

    /**
     * Screens at least 400 px wide place item info at the area's left margin, level with the slot.
     * Narrower screens put it below the slot, right of left-column slots and left of right-column
     * ones. The narrow branches read selectedPage.infoWidth, so they need a selected item.
     */
    @Override
    public final void drawSelectedTooltip() {
        if (GameCanvas.screenWidth >= 400) {
            showItemInfo(selectedPage, areaX + ItemRenderer.itemInfoMargin, slotPositions[selectedIndex][1] + 1);
        } else if (selectedIndex % 2 == 0) {
            showItemInfo(selectedPage, slotPositions[selectedIndex][0] + slotSize + selectedPage.infoWidth / 2 + 2, slotPositions[selectedIndex][1] + slotSize);
        } else {
            showItemInfo(selectedPage, slotPositions[selectedIndex][0] - selectedPage.infoWidth / 2 - 6, slotPositions[selectedIndex][1] + slotSize);
        }
    }

    /**
     * Adopts the slot's item only when one was already selected and the slot now holds a different
     * one, hiding the stale info. A slot that has become empty leaves selectedPage unchanged.
     */
    @Override
    public final void refreshSelection() {
        Item current;
        if ((current = (Item) Effects.player.hotbar.get(new StringBuffer().append(selectedIndex).toString())) != null && selectedPage != null && current != selectedPage) {
            selectedPage = current;
            itemInfoVisible = false;
        }
    }

    /**
     * Resets the shared statics to 0 and null; a later constructor rebuilds both.
     */
    public static void clears() {
        slotCount = 0;
        slotPositions = null;
    }
}
