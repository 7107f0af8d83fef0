package app.battle;

import app.battle.com.silvershield.haitacVN.*;

/**
 * Equipment screen. The top two thirds hold the vitals box, ten equipment slots and the character
 * sprite, and the bottom third lists the attributes. Equipment is looked up by the slot number
 * written as a decimal string ("0" to "9").
 */
public final class InventoryPanel extends Screen {
    private int thirdHeight;
    private int fifthWidth;
    private int statRows;
    private int slotColumns;
    private int statColumns;
    /**
     * Set to 10 by cinitclone and again by every constructor; clears() sets it to 0.
     */
    public static int slotCount;
    private int slotTop;
    private int slotLeft;
    private int statX;
    private int statY;
    private int statLineHeight;
    private int state = 0;
    private Item selectedItem = null;
    private MenuButton tabBuy;
    private MenuButton tabSell;
    private MenuButton tabBack;
    /**
     * One [x, y] pair per slot, the top-left corner used for drawing and hit tests. It is static
     * and rebuilt by each constructor, so the latest panel's layout applies to all; clears()
     * leaves it null until a constructor runs again.
     */
    public static int[][] slotPositions;
    private int lineSpacing = 0;
    private int slotOffsetY = 0;
    /**
     * Fallback item category for slots 0 to 8 (slot i gives category i), used to pick candidates
     * when the selected slot is empty.
     */
    private byte[] slotTypes;

    static {
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone() {
        slotCount = 10;
    }

    /**
     * Derives all slot and stat geometry from width, height and the input mode.
     */
    public InventoryPanel(String name) {
        byte[] types = new byte[9];
        types[1] = 1;
        types[2] = 2;
        types[3] = 3;
        types[4] = 4;
        types[5] = 5;
        types[6] = 6;
        types[7] = 7;
        types[8] = 8;
        this.slotTypes = types;
        this.title = name;
        // Touch devices start with no slot selected; keypad devices start on slot 0.
        if (Game.touchScreen) {
            this.selectedIndex = -1;
        } else {
            this.selectedIndex = 0;
        }
        this.slotSize = Screen.defaultSlotSize;
        if (Game.touchScreen) {
            if (largeLayout) {
                this.slotSize = 32;
            } else {
                this.slotSize = 28;
            }
        }
        this.thirdHeight = this.height / 3;
        this.fifthWidth = this.width / 5;
        this.lineSpacing = Game.lineHeight;
        int statPadding = padding;
        // Caps the slot at one sixth of the height plus one: a height of 160 allows 160 / 6 + 1 =
        // 27.
        if (this.slotSize > this.height / 6 + 1) {
            this.slotSize = this.height / 6 + 1;
        }
        // The touch minimum of 23 runs after the height cap, so it can override the cap; small
        // low-res screens under 240 px keep the capped size.
        if (Game.touchScreen && this.slotSize < 23 && (!Game.isLowRes() || MainCanvas.screenHeight >= 240)) {
            this.slotSize = 23;
            this.slotOffsetY = 3;
        }
        // Sizes always end up odd: 32 becomes 31, while 27 and the touch minimum 23 stay as they
        // are.
        if (this.slotSize % 2 == 0) {
            this.slotSize--;
        }
        this.statLineHeight = Game.lineHeight;
        if (Game.compactLayout) {
            statPadding = 2;
            this.statLineHeight = Game.lineHeight - 4;
            this.slotOffsetY = 2;
        }
        this.statX = this.left + statPadding;
        this.statY = this.top + (this.thirdHeight << 1) + statPadding;
        InventoryPanel.slotCount = 10;
        this.statRows = this.thirdHeight / this.statLineHeight;
        // Ceiling of attributes / rows: 7 attributes in 3 rows give 6 / 3 + 1 = 3 columns. With no
        // attributes and one row the result is 0, which the guard raises to 1.
        this.statColumns = (GameData.attributes.length - 1) / this.statRows + 1;
        if (this.statColumns <= 0) {
            this.statColumns = 1;
        }
        this.slotColumns = 2;
        int visibleSlots;
        // Only the eight grid slots count toward vertical centring, because slots 8 and 9 are
        // placed inside the grid's area.
        if ((visibleSlots = InventoryPanel.slotCount) > 8) {
            visibleSlots = 8;
        }
        // Centres the grid's four rows in the top two thirds, then moves them 2 px up. With
        // thirdHeight 100 and slotSize 27 this gives (200 - 3 * 27) / 2 - 2 = 57 px below top.
        this.slotTop = this.top + ((this.thirdHeight << 1) - ((visibleSlots + 1) / 2 - 1) * this.slotSize) / 2 - 2;
        // The left column is centred in the first fifth. The right column sits 4 * fifthWidth + 3
        // further right, in the last fifth.
        this.slotLeft = this.left + this.fifthWidth / 2 - this.slotSize / 2;
        this.layoutType = 1;
        slotPositions = MatrixUtil.newIntMatrix(InventoryPanel.slotCount, 2);
        // Slots 0-7 form a two-column grid; slots 8 and 9 sit diagonally off it
        for (int slot = 0; slot < slotPositions.length; slot++) {
            if (slot == 8) {
                // Slot 8 takes grid row 4, then moves up and to the right by 5/4 of a slot, which
                // is 33 px at slotSize 27. Slot 9 mirrors this, moving left from the right column.
                slotPositions[slot][0] = this.slotLeft + slot % 2 * ((this.fifthWidth << 2) + 3) + this.slotSize * 5 / 4;
                slotPositions[slot][1] = this.slotTop - this.slotSize / 2 + slot / 2 * this.slotSize - this.slotSize * 5 / 4 - this.slotOffsetY;
            } else if (slot == 9) {
                slotPositions[slot][0] = this.slotLeft + slot % 2 * ((this.fifthWidth << 2) + 3) - this.slotSize * 5 / 4;
                slotPositions[slot][1] = this.slotTop - this.slotSize / 2 + slot / 2 * this.slotSize - this.slotSize * 5 / 4 - this.slotOffsetY;
            } else {
                slotPositions[slot][0] = this.slotLeft + slot % 2 * ((this.fifthWidth << 2) + 3);
                slotPositions[slot][1] = this.slotTop - this.slotSize / 2 + slot / 2 * this.slotSize - this.slotOffsetY;
            }
        }
        // Action 0 opens the candidate list for the selected slot. It is also the centre command
        // and is pressed by a second tap on a slot.
        this.tabBuy = new MenuButton(Resources.equipLabel, 0, this);
        this.tabBuy = Draw.bindKey(this.tabBuy, 0);
        // Action 1 opens the sound menu.
        this.tabSell = new MenuButton(Resources.soundLabel, 1, this);
        this.tabSell = Draw.bindKey(this.tabSell, 1);
        // Action 3 is appended last to the sound menu and clears all sounds.
        this.tabBack = new MenuButton(Resources.resetLabel, 3, this);
    }

    /**
     * Keypad mode always has slot 0 and its item selected; touch mode starts with nothing
     * selected.
     */
    public final void refresh() {
        this.showDetail = false;
        if (Game.usesKeypad()) {
            this.selectedIndex = 0;
            this.selectedItem = (Item) Effects.current.equipment.get(new StringBuffer().append(this.selectedIndex).toString());
        } else {
            this.selectedIndex = -1;
            this.selectedItem = null;
        }
        this.centerCommand = this.tabBuy;
        // Recomputed from the current attribute count.
        this.statColumns = (GameData.attributes.length - 1) / this.statRows + 1;
        if (this.statColumns <= 0) {
            this.statColumns = 1;
        }
        this.leftCommand = this.tabSell;
    }

    /**
     * Actions 0 to 3 come from this panel's buttons and the sound menu; value is only read by
     * action 2.
     */
    public final void handleAction(int action, int value) {
        switch (action) {
            case 0:
                {
                    // No slot is selected yet, which is the touch state before the first tap.
                    if (this.selectedIndex < 0) {
                        return;
                    }
                    InventoryPanel panel = this;
                    ObjectList candidates = new ObjectList();
                    // An empty slot uses the slot's default category. An occupied slot uses its
                    // item's category, so the list offers replacements.
                    byte category = panel.selectedItem != null ? panel.selectedItem.category : panel.slotTypes[panel.selectedIndex];
                    if (panel.selectedItem != null) {
                        category = panel.selectedItem.category;
                    }
                    for (int index = 0; index < GameData.items.size(); index++) {
                        Item item;
                        // Keeps kind 3 items of that category that have no owner (0) or belong to
                        // the current character.
                        if ((item = (Item) GameData.items.get(index)).kind == 3 && item.category == category && (item.ownerId == 0 || item.ownerId == Effects.current.id)) {
                            candidates.add(item);
                        }
                    }
                    ObjectList candidateList = candidates;
                    // With nothing to offer, a message is shown and no popup opens.
                    if (candidates.size() == 0) {
                        Game.showMessage(Resources.noItemsText);
                        return;
                    }

                    //Show item list
                    ItemListView listView = new ItemListView();
                    ItemListView popup = listView;
                    int anchorX = InventoryPanel.slotPositions[this.selectedIndex][0];
                    int anchorY = InventoryPanel.slotPositions[this.selectedIndex][1] + Screen.itemHeight / 2;
                    int cellSize = this.slotSize;
                    // An even slot (left column) gets layoutMode 2 and the list to its right; an
                    // odd slot gets 0 and the list to its left.
                    int side = this.selectedIndex % 2 == 0 ? 2 : 0;
                    int rowSize = cellSize;
                    int listAnchorY = anchorY;
                    int listAnchorX = anchorX;
                    ObjectList listItems = candidateList;
                    ItemListView view = listView;
                    listView.layoutMode = side;
                    view.items = listItems;
                    if (view.items != null && view.items.size() != 0) {
                        view.selectButton = new MenuButton(Resources.chooseLabel, -1, view);
                        view.selectButton = Draw.bindKey(view.selectButton, 2);
                        view.closeButton = new MenuButton(Resources.backLabel, 3, view);
                        view.closeButton = Draw.bindKey(view.closeButton, 0);
                        view.boxWidth = rowSize;
                        // One row per item, with at most five visible. 8 items at rowSize 27 give
                        // a 135 px box and a scroll range of 216 - 135 = 81 px; five or fewer
                        // items give range 0.
                        view.boxHeight = view.items.size() * rowSize;
                        if (view.boxHeight > rowSize * 5) {
                            view.boxHeight = rowSize * 5;
                        }
                        // Open to the right of even slots, to the left of odd ones
                        view.boxX = listAnchorX + rowSize + 2;
                        if (side == 0) {
                            view.boxX = listAnchorX - rowSize - 4;
                        }
                        // The box is centred on the slot, then clamped. The bottom clamp, 2 px
                        // above the soft key bar, runs last, so it wins when the box fits neither
                        // way.
                        view.boxY = listAnchorY - view.boxHeight / 2;
                        if (view.boxY < 2) {
                            view.boxY = 2;
                        }
                        if (view.boxY + view.boxHeight + 2 > MainCanvas.screenHeight - Game.softKeyBarHeight) {
                            view.boxY = MainCanvas.screenHeight - view.boxHeight - 2 - Game.softKeyBarHeight;
                        }
                        view.scrollBar = new ScrollBar(view.boxX, view.boxY, view.boxWidth, view.boxHeight, 0, 0, view.items.size() * rowSize - view.boxHeight, true);
                        view.rowHeight = rowSize;
                        // Keypad mode preselects the first row and wires the commands; touch mode
                        // starts with no row selected.
                        if (Game.usesKeypad()) {
                            view.selectedRow = 0;
                            view.refresh();
                            view.menuCommand = view.selectButton;
                            view.centerCommand = view.closeButton;
                            view.focusCommand = view.menuCommand;
                            view.rightCommand = view.closeButton;
                        } else {
                            view.selectedRow = -1;
                        }
                    }
                    Game.showPopup(popup);
                    return;
                }
            case 1:
                {
                    // One entry per sound name, with the name's index as value, followed by the
                    // reset button.
                    ObjectList options = new ObjectList();
                    for (int index = 0; index < Resources.soundNames.length; index++) {
                        options.add(new MenuButton(Resources.soundNames[index], 2, index, this));
                    }
                    options.add(this.tabBack);
                    Game.menu.show(options, 2, Resources.soundLabel);
                    return;
                }
            case 2:
                {
                    // value is the sound name index and serves as the Sound id. An existing entry
                    // is re-applied, otherwise a new Sound is appended, so this path never adds a
                    // second entry for an id already present.
                    for (int index = 0; index < GameData.sounds.size(); index++) {
                        Sound sound;
                        if ((sound = (Sound) GameData.sounds.get(index)).id == value) {
                            sound.setId((byte) value);
                            Sound.apply(false);
                            ScreenManager.refresh();
                            return;
                        }
                    }
                    Sound sound;
                    (sound = new Sound()).setId((byte) value);
                    GameData.sounds.add(sound);
                    Sound.apply(false);
                    ScreenManager.refresh();
                    return;
                }
            case 3:
                GameData.sounds.clear();
                ScreenManager.refresh();
                Sound.apply(true);
                break;
            default:
                break;
        }
    }

    /**
     * Drawing order is vitals box, slots, sprite, stat box, overlay, then the detail and base
     * screen last so they sit on top.
     */
    public final void paint(Canvas canvas) {
        int shift = 0;
        if (Game.compactLayout) {
            shift = 3;
        }
        // Compact layout shifts the vitals box and sprite 3 px left.
        Draw.paintBox(canvas, this.left + this.width / 2 - this.fifthWidth * 3 / 2 - shift, this.top + padding - this.slotOffsetY, this.fifthWidth * 3, (this.thirdHeight << 1) - (padding << 1) + this.slotOffsetY, (byte) 0, 3);
        int textX = this.left + this.width / 2 - this.fifthWidth * 3 / 2 - shift + 3 + 14;
        int textY = this.top + padding + 4 - this.slotOffsetY;
        Draw.statIcons.drawFrame(2, textX - 8, textY + 5, 0, 3, canvas);
        // A running change effect replaces the number only while blinkTick is at least 60.
        if (Screen.hpEffect.remaining > 0 && Screen.blinkTick >= 60) {
            Screen.hpEffect.paint(canvas, Fonts.effectFont, textX, textY, 0);
        } else {
            Fonts.valueFont.drawString(canvas,
                    new StringBuffer(String.valueOf(GameData.hp)).append("/").append(GameData.maxHp).toString(), textX, textY, 0);
        }
        Draw.statIcons.drawFrame(4, textX - 8, textY + this.lineSpacing + 5, 0, 3, canvas);
        if (Screen.mpEffect.remaining > 0 && Screen.blinkTick >= 60) {
            Screen.mpEffect.paint(canvas, Fonts.effectFont, textX, textY + this.lineSpacing, 0);
        } else {
            Fonts.valueFont.drawString(canvas,
                    new StringBuffer(String.valueOf(GameData.mp)).append("/").append(GameData.maxMp).toString(), textX, textY + this.lineSpacing, 0);
        }
        Draw.statIcons.drawFrame(3, textX - 8, textY + (this.lineSpacing << 1) + 5, 0, 3, canvas);
        if (Screen.spEffect.remaining > 0 && Screen.blinkTick >= 60) {
            Screen.spEffect.paint(canvas, Fonts.effectFont, textX, textY + (this.lineSpacing << 1), 0);
        } else {
            Fonts.valueFont.drawString(canvas,
                    new StringBuffer(String.valueOf(GameData.sp)).append("/").append(GameData.maxSp).toString(), textX, textY + (this.lineSpacing << 1), 0);
        }
        Draw.statIcons.drawFrame(6, textX - 8, textY + this.lineSpacing * 3 + 5, 0, 3, canvas);
        // An expired buff timer shows a fixed "00:00".
        if (Screen.buffTimer.remaining <= 0) {
            Fonts.valueFont.drawString(canvas, "00:00", textX, textY + this.lineSpacing * 3, 0);
        } else {
            Screen.buffTimer.paint(canvas, Fonts.effectFont, textX, textY + this.lineSpacing * 3, 0);
        }
        Draw.statIcons.drawFrame(5, textX - 8, textY + 5 + (this.lineSpacing << 2), 0, 3, canvas);
        Fonts.valueFont.drawString(canvas, new StringBuffer().append(Effects.current.level).toString(), textX, textY + (this.lineSpacing << 2), 0);
        for (int slot = 0; slot < slotCount; slot++) {
            // Only grid slots 0 to 7 get a box; slots 8 and 9 show just the icon.
            if (slot < 8) {
                Draw.paintBox(canvas, slotPositions[slot][0] - 1, slotPositions[slot][1] - 1, this.slotSize - 2, this.slotSize - 2, (byte) 0, 3);
            }
            Item item;
            if ((item = (Item) Effects.current.equipment.get(new StringBuffer().append(slot).toString())) != null) {
                item.paintIcon(canvas, slotPositions[slot][0] + this.slotSize / 2 - 1, slotPositions[slot][1] + this.slotSize / 2 - 1, this.slotSize - 3);
                item.paintFrame(canvas, slotPositions[slot][0] + this.slotSize / 2 - 1, slotPositions[slot][1] + this.slotSize / 2 - 1, this.slotSize, 1);
            } else if (Draw.slotIcons != null) {
                Draw.slotIcons.drawFrame(slot, slotPositions[slot][0] + this.slotSize / 2 - 1, slotPositions[slot][1] + this.slotSize / 2 - 1, 0, 3, canvas);
            }
            // The double outline marks the selection only while focus group 1 is active.
            if (this.selectedIndex == slot && Input.hasFocus((byte) 1)) {
                canvas.setColor(-1);
                canvas.drawRect(slotPositions[slot][0], slotPositions[slot][1], this.slotSize - 4, this.slotSize - 4);
                canvas.drawRect(slotPositions[slot][0] + 1, slotPositions[slot][1] + 1, this.slotSize - 6, this.slotSize - 6);
            }
        }
        canvas.drawImage(Sprite.platformImage, this.left + this.width / 5 * 3 + 1 - shift, this.top + this.thirdHeight + Effects.current.spriteHeight / 4, 3);
        Effects.current.paint(canvas, this.left + this.width / 5 * 3 - shift, this.top + this.thirdHeight + Effects.current.spriteHeight / 4, true);
        Draw.paintBox(canvas, this.left, this.top + (this.thirdHeight << 1), this.width, this.thirdHeight - padding, (byte) 0, 4);
        // Column is index / statRows and row is index % statRows: with 3 rows, attribute 4 lands
        // in column 1, row 1. The value is drawn 25 px right of its label.
        if (!Game.compactLayout && (this.statRows != 2 || Game.isLowRes())) {
            for (int index = 0; index < GameData.attributes.length; index++) {
                Fonts.labelFont.drawString(canvas, Resources.attributeNames[index], this.statX + index / this.statRows * this.width / this.statColumns, this.statY + index % this.statRows * this.statLineHeight, 0);
                Fonts.valueFont.drawString(canvas, new StringBuffer().append(GameData.attributes[index]).toString(),
                        this.statX + index / this.statRows * this.width / this.statColumns + 25, this.statY + index % this.statRows * this.statLineHeight, 0);
            }
        } else {
            // Not enough room for label and value: alternate between them
            for (int index = 0; index < GameData.attributes.length; index++) {
                // Shows the label for 20 of every 60 ticks and the value for the other 40.
                if (Game.tick % 60 < 20) {
                    Fonts.valueFont.drawString(canvas, Resources.attributeNames[index], this.statX + index / this.statRows * this.width / this.statColumns, this.statY + index % this.statRows * this.statLineHeight, 0);
                } else {
                    Fonts.valueFont.drawString(canvas, new StringBuffer().append(GameData.attributes[index]).toString(),
                            this.statX + index / this.statRows * this.width / this.statColumns, this.statY + index % this.statRows * this.statLineHeight, 0);
                }
            }
        }
        Game.paintOverlay(canvas);
        // The detail and base paint need focus on this panel, no open menu or dialog, and a
        // selected slot.
        if (Input.hasFocus((byte) 1) && !Game.menu.visible && Game.dialog == null && this.selectedIndex >= 0) {
            if (this.showDetail && this.selectedItem != null) {
                paintItemDetail(canvas, this.selectedItem, null, (byte) 0, this.detailX, this.detailY, false, Effects.current, 0);
            }
            super.paint(canvas);
        }
    }

    public final void update() {
        if (this.selectedItem != null) {
            updateDetail();
        }
        Screen.updateShared();
    }

    public final void handleInput() {
        boolean moved = false;
        int previous = this.selectedIndex;
        if (Game.isKeyPressed(0)) {
            // Checked before the column test, because 8 is even and would otherwise hand focus
            // away instead of moving to 6.
            if (this.selectedIndex == 8) {
                this.selectedIndex = 6;
            } else if (this.selectedIndex % this.slotColumns == 0) {
                Input.setFocus((byte) 0);
            } else {
                this.selectedIndex--;
            }
            Game.clearKey(0);
            moved = true;
        } else if (Game.isKeyPressed(2)) {
            if (this.selectedIndex == 9) {
                this.selectedIndex = 7;
            } else {
                // A plain increment, so 1 goes to 2 on the next row and 7 goes to 8.
                this.selectedIndex++;
            }
            Game.clearKey(2);
            moved = true;
        } else if (Game.isKeyPressed(1)) {
            if (this.selectedIndex >= this.slotColumns) {
                this.selectedIndex -= this.slotColumns;
            }
            Game.clearKey(1);
            moved = true;
        } else if (Game.isKeyPressed(3)) {
            // Moves from 6 or 7 to 8 or 9; from 8 or 9 the index does not change.
            if (this.selectedIndex < slotCount - this.slotColumns) {
                this.selectedIndex += this.slotColumns;
            }
            Game.clearKey(3);
            moved = true;
        }
        if (moved) {
            this.showDetail = false;
            this.selectedIndex = Draw.clamp(this.selectedIndex, slotCount - 1, false);
            // Slots 8 and 9 can only be selected when occupied; jump to the other one or stay put
            if (this.selectedIndex == 8) {
                if (Effects.current.equipment.get(new StringBuffer().append(this.selectedIndex).toString()) == null) {
                    if (Effects.current.equipment.get("9") == null) {
                        // Neither extra slot is occupied, so the previous index comes back. The
                        // early return also skips super.handleInput() for this frame.
                        this.selectedIndex = previous;
                        return;
                    }
                    this.selectedIndex = 9;
                }
            } else if (this.selectedIndex == 9 && Effects.current.equipment.get(new StringBuffer().append(this.selectedIndex).toString()) == null) {
                if (Effects.current.equipment.get("8") == null) {
                    this.selectedIndex = previous;
                    return;
                }
                this.selectedIndex = 8;
            }
            // Refreshed after every move; it is null for an empty slot.
            this.selectedItem = (Item) Effects.current.equipment.get(new StringBuffer().append(this.selectedIndex).toString());
        }
        super.handleInput();
    }

    public final void handleTouch() {
        if (Game.isPointerIn(this.left, this.top, this.width, this.height)) {
            for (int slot = 0; slot < slotCount; slot++) {
                // The hit box is a slotSize square starting 2 px up and left of the slot position.
                if (Game.isPointerIn(slotPositions[slot][0] - 2, slotPositions[slot][1] - 2, this.slotSize, this.slotSize)) {
                    // A tap on an empty slot 8 or 9 is still consumed but changes nothing.
                    if (slot != 8 && slot != 9 || Effects.current.equipment.get(new StringBuffer().append(slot).toString()) != null) {
                        // The first tap selects without showing detail; a second tap on the same
                        // slot presses tabBuy.
                        if (slot != this.selectedIndex) {
                            this.selectedIndex = slot;
                            this.selectedItem = (Item) Effects.current.equipment.get(new StringBuffer().append(this.selectedIndex).toString());
                            this.centerCommand = this.tabBuy;
                            this.rightCommand = this.centerCommand;
                            this.showDetail = false;
                        } else {
                            this.tabBuy.press();
                        }
                        Game.tapped = false;
                        break;
                    }
                    Game.tapped = false;
                    break;
                }
            }
        }
        super.handleTouch();
    }

    /**
     * The narrow-screen branches read selectedItem.labelWidth, so they need a non-null selected
     * item and selectedIndex 0 to 9. Screens 400 px or wider put the label at the left margin on
     * the slot's row. Narrower screens put it below the slot, right of even slots and left of odd
     * ones.
     */
    public final void drawSelectedLabel() {
        if (MainCanvas.screenWidth >= 400) {
            showItemLabel(this.selectedItem, this.left + Screen.labelMargin, slotPositions[this.selectedIndex][1] + 1);
            return;
        }
        if (this.selectedIndex % 2 == 0) {
            showItemLabel(this.selectedItem, slotPositions[this.selectedIndex][0] + this.slotSize + this.selectedItem.labelWidth / 2 + 2, slotPositions[this.selectedIndex][1] + this.slotSize);
            return;
        }
        showItemLabel(this.selectedItem, slotPositions[this.selectedIndex][0] - this.selectedItem.labelWidth / 2 - 6, slotPositions[this.selectedIndex][1] + this.slotSize);
    }

    /**
     * Picks up an item swapped into the selected slot, but only when the old and new items are
     * both non-null and differ. A slot that became empty, or no earlier selection, leaves
     * selectedItem as it is.
     */
    public final void refreshSelection() {
        Item item;
        if ((item = (Item) Effects.current.equipment.get(new StringBuffer().append(this.selectedIndex).toString())) != null && this.selectedItem != null && item != this.selectedItem) {
            this.selectedItem = item;
            this.showDetail = false;
        }
    }

    /**
     * Afterwards slotPositions is null and slotCount is 0 until a constructor runs; paint and
     * input both read slotPositions.
     */
    public static void clears() {
        slotCount = 0;
        slotPositions = null;
    }
}
