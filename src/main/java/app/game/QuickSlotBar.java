/*
 * Shows a character panel with up to ten quick slots, stat read-outs with countdowns, the player's
 * avatar and an attribute list, and lets the player assign items and slot types. The constructor
 * computes every position once and stores slot corners in the static slotPos table, which paint,
 * input, touch and info placement all index by slot number. Firing command 0 on a selected slot
 * opens a pop-up list of fitting items. Command 1 opens a menu of slot types whose entries return
 * as command 2, and command 3 clears all skill slots. Slot contents are looked up in the player's
 * quickSlots by the slot number as a string.
 */
package app.game;

import app.game.com.silvershield.haitacVN.Canvas;
import app.game.com.silvershield.haitacVN.Fonts;
import app.game.com.silvershield.haitacVN.Mode;
import app.game.com.silvershield.haitacVN.ObjectList;

public final class QuickSlotBar extends BaseMenu {
    /**
     * One third of the panel height. The top two thirds hold the stats and slots, and the last
     * third holds the attribute list.
     */
    private int halfH;
    /**
     * One fifth of the panel width. The stat box is three of these wide, and the right slot column
     * sits four of these right of the left one.
     */
    private int cellW;
    private int rows;
    private int cols;
    /**
     * Attribute columns needed: the ceiling of attributes.length / rows.
     */
    private int pages;
    /**
     * Slots 0 to 7 form a two-column grid. Slots 8 and 9 are extra positions that selection
     * reaches only when they hold an item.
     */
    public static int slotCount;
    private int slotsY;
    private int slotsX;
    private int listX;
    private int listY;
    private int listRowH;
    private int pendingIndex = 0;
    private MenuItem selectedItem = null;
    private Dialog tabA;
    private Dialog tabB;
    private Dialog backButton;
    /**
     * Top-left corner of each slot as {x, y}, indexed by slot number. Being static, it is shared
     * by every instance.
     */
    public static int[][] slotPos;
    private int rowSpacing = 0;
    private int yShift = 0;
    /**
     * Default slot type for each of slots 0 to 8, equal to the slot index, since entry 0 stays 0.
     * It is used when the chosen slot is empty.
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
     * Sizing order matters: the cell is capped by the panel height before the touch minimum of 23
     * is applied, and only then made odd so it has an exact centre pixel. For example, on a 180 px
     * high touch panel, largeIcons gives 32, which is capped to 31 and is already odd; without
     * largeIcons, 28 passes the cap and becomes 27.
     */
    public QuickSlotBar(String titleText) {
        super();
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
        this.title = titleText;
        if (Config.touchScreen) {
            this.selectedIndex = -1;
        } else {
            this.selectedIndex = 0;
        }

        this.cellSize = spriteSize;
        if (Config.touchScreen) {
            if (largeIcons) {
                this.cellSize = 32;
            } else {
                this.cellSize = 28;
            }
        }

        this.halfH = this.height / 3;
        this.cellW = this.width / 5;
        this.rowSpacing = Config.lineHeight;
        int inset = this.border;
        if (this.cellSize > this.height / 6 + 1) {
            this.cellSize = this.height / 6 + 1;
        }

        // The touch minimum is skipped only on landscape screens below 240 px high. Raising the
        // cell also lifts the slots and the stat box 3 px.
        if (Config.touchScreen && this.cellSize < 23 && (!Config.isLandscape() || Mode.screenHeight >= 240)) {
            this.cellSize = 23;
            this.yShift = 3;
        }

        if (this.cellSize % 2 == 0) {
            --this.cellSize;
        }

        this.listRowH = Config.lineHeight;
        if (Config.compact) {
            inset = 2;
            this.listRowH = Config.lineHeight - 4;
            this.yShift = 2;
        }

        this.listX = this.left + inset;
        this.listY = this.top + (this.halfH << 1) + inset;
        slotCount = 10;
        this.rows = this.halfH / this.listRowH;
        // Ceiling division: 7 attributes over 3 rows gives 6 / 3 + 1 = 3 columns.
        this.pages = (GameData.attributes.length - 1) / this.rows + 1;
        if (this.pages <= 0) {
            this.pages = 1;
        }

        this.cols = 2;
        int visibleSlots = slotCount;
        if (visibleSlots > 8) {
            visibleSlots = 8;
        }

        // Centres the slot rows in the top two thirds. With 8 visible slots, (8 + 1) / 2 - 1 = 3
        // cell heights are subtracted, so halfH 60 and cellSize 27 give top + (120 - 81) / 2 - 2 =
        // top + 17.
        this.slotsY = this.top + ((this.halfH << 1) - ((visibleSlots + 1) / 2 - 1) * this.cellSize) / 2 - 2;
        this.slotsX = this.left + this.cellW / 2 - this.cellSize / 2;
        this.style = 1;
        this.slotPos = ArrayUtil.create2D(slotCount, 2);

        // Even slots go to the left column and odd slots to the right, 4 * cellW + 3 apart, with
        // slot / 2 as the row. Each y is lifted by half a cell and by yShift.
        for (int slot = 0; slot < this.slotPos.length; ++slot) {
            // slots 8 and 9 sit outside the two-column grid
            if (slot == 8) {
                // Slot 8 would be row 4 of the left column; it is moved 5/4 of a cell inward and
                // upward, so with cellSize 27 it sits 33 px right of and 33 px above that spot.
                // Slot 9 mirrors this in the right column and moves left.
                this.slotPos[slot][0] = this.slotsX + slot % 2 * ((this.cellW << 2) + 3) + this.cellSize * 5 / 4;
                this.slotPos[slot][1] = this.slotsY - this.cellSize / 2 + slot / this.cols * this.cellSize - this.cellSize * 5 / 4 - this.yShift;
            } else if (slot == 9) {
                this.slotPos[slot][0] = this.slotsX + slot % 2 * ((this.cellW << 2) + 3) - this.cellSize * 5 / 4;
                this.slotPos[slot][1] = this.slotsY - this.cellSize / 2 + slot / this.cols * this.cellSize - this.cellSize * 5 / 4 - this.yShift;
            } else {
                this.slotPos[slot][0] = this.slotsX + slot % 2 * ((this.cellW << 2) + 3);
                this.slotPos[slot][1] = this.slotsY - this.cellSize / 2 + slot / this.cols * this.cellSize - this.yShift;
            }
        }

        // Command ids match handleCommand: 0 opens the item list, 1 opens the slot-type menu and 3
        // clears all skill slots.
        this.tabA = new Dialog(Strings.chooseItem, 0, this);
        this.tabA = GameObject.withIcon(this.tabA, 0);
        this.tabB = new Dialog(Strings.slotOptions, 1, this);
        this.tabB = GameObject.withIcon(this.tabB, 1);
        this.backButton = new Dialog(Strings.clearSlots, 3, this);
    }

    /**
     * Keypad devices start on slot 0 with its item. Touch devices start with nothing selected, so
     * command 0 does nothing until a slot is tapped. pages is recomputed here from the current
     * attribute count.
     */
    public final void onOpen() {
        this.infoVisible = false;
        if (Config.usesKeypad()) {
            this.selectedIndex = 0;
            this.selectedItem = (MenuItem)Debug.player.quickSlots.lookup(this.selectedIndex + "");
        } else {
            this.selectedIndex = -1;
            this.selectedItem = null;
        }

        this.fireCommand = this.tabA;
        this.pages = (GameData.attributes.length - 1) / this.rows + 1;
        if (this.pages <= 0) {
            this.pages = 1;
        }

        this.optionsCommand = this.tabB;
    }

    public final void handleCommand(int command, int arg) {
        switch(command) {
            case 0: {
                if (this.selectedIndex < 0) {
                    return;
                }

                ObjectList matches = new ObjectList();
                byte type;
                // An occupied slot uses its item's slotType, and an empty one uses the slot's
                // default type.
                if (this.selectedItem != null) {
                    type = this.selectedItem.slotType;
                } else {
                    type = this.slotTypes[this.selectedIndex];
                }

                // Keeps items of category 3 with the matching slot type that need no job (0) or
                // need the player's job.
                for (int i = 0; i < GameData.items.size(); ++i) {
                    MenuItem item;
                    if ((item = (MenuItem)GameData.items.get(i)).category == 3 && item.slotType == type && (item.requiredJob == 0 || item.requiredJob == Debug.player.job)) {
                        matches.add(item);
                    }
                }

                if (matches.size() == 0) {
                    Config.alert(Strings.noSuitableItem);
                    return;
                }

                ScrollList list = new ScrollList();
                int anchorX = this.slotPos[this.selectedIndex][0];
                int anchorY = this.slotPos[this.selectedIndex][1] + rowOffset / 2;
                int size = this.cellSize;
                // Even slots are in the left column, so their list opens to the right (side 2);
                // odd slots open to the left (side 0).
                int side = this.selectedIndex % 2 == 0 ? 2 : 0;
                list.side = side;
                list.items = matches;
                if (list.items != null && list.items.size() != 0) {
                    list.closeCommand = new Dialog(Strings.close, -1, list);
                    list.closeCommand = GameObject.withIcon(list.closeCommand, 2);
                    list.chooseCommand = new Dialog(Strings.choose, 3, list);
                    list.chooseCommand = GameObject.withIcon(list.chooseCommand, 0);
                    list.itemWidth = size;
                    // One row per item, capped at five rows. For example, seven items of size 27
                    // would need 189 px, are cut to 135 px and leave 54 px for the scroller.
                    list.viewHeight = list.items.size() * size;
                    if (list.viewHeight > size * 5) {
                        list.viewHeight = size * 5;
                    }

                    // open the list on the side of the slot facing the middle
                    list.x = anchorX + size + 2;
                    if (side == 0) {
                        list.x = anchorX - size - 4;
                    }

                    list.y = anchorY - list.viewHeight / 2;
                    // The list is kept 2 px below the screen top and then 2 px above the bottom
                    // bar. The bottom rule runs last, so it wins when the list is taller than the
                    // free space.
                    if (list.y < 2) {
                        list.y = 2;
                    }

                    if (list.y + list.viewHeight + 2 > Mode.screenHeight - Config.bottomBarHeight) {
                        list.y = Mode.screenHeight - list.viewHeight - 2 - Config.bottomBarHeight;
                    }

                    list.scroller = new Scroller(list.x, list.y, list.itemWidth, list.viewHeight, 0, 0, list.items.size() * size - list.viewHeight, true);
                    list.itemHeight = size;
                    // Keypad lists start on the first row, with the back, fire and left keys wired
                    // to close and choose. Touch lists start with no row chosen.
                    if (Config.usesKeypad()) {
                        list.cursor = 0;
                        list.onOpen();
                        list.backCommand = list.closeCommand;
                        list.fireCommand = list.chooseCommand;
                        list.leftCommand = list.backCommand;
                        list.touchCommand = list.chooseCommand;
                    } else {
                        list.cursor = -1;
                    }
                }

                Config.showPopup(list);
                return;
            }
            case 1: {
                // Each slot type name becomes command 2 with its index as arg, followed by the
                // clear-slots button.
                ObjectList options = new ObjectList();

                for (int i = 0; i < Strings.slotTypeNames.length; ++i) {
                    options.add(new Dialog(Strings.slotTypeNames[i], 2, i, this));
                }

                options.add(this.backButton);
                Config.popupMenu.open(options, 2, Strings.slotOptions);
                return;
            }
            case 2: {
                // A type already present is set again rather than added a second time. In both
                // cases the slots are refreshed and saved.
                for (int i = 0; i < GameData.skillSlots.size(); ++i) {
                    SkillSlot existing;
                    if ((existing = (SkillSlot)GameData.skillSlots.get(i)).type == arg) {
                        existing.setType((byte)arg);
                        SkillSlot.refresh(false);
                        DataLoader.saveSlots();
                        return;
                    }
                }

                SkillSlot created;
                (created = new SkillSlot()).setType((byte)arg);
                GameData.skillSlots.add(created);
                SkillSlot.refresh(false);
                DataLoader.saveSlots();
                return;
            }
            case 3:
                // The slots are cleared and the empty list is saved before the refresh, which gets
                // true here but false after adding.
                GameData.skillSlots.clear();
                DataLoader.saveSlots();
                SkillSlot.refresh(true);
                break;
            default:
                break;
        }
    }

    /**
     * The stat box is 3 * cellW wide and centred, and it shifts 3 px left in compact mode. Its
     * five rows are rowSpacing apart, each with an icon 8 px left of the text.
     */
    public final void paint(Canvas canvas) {
        int shift = 0;
        if (Config.compact) {
            shift = 3;
        }

        GameObject.drawBox(canvas, this.left + this.width / 2 - this.cellW * 3 / 2 - shift, this.top + this.border - this.yShift, this.cellW * 3, (this.halfH << 1) - (this.border << 1) + this.yShift, (byte)0, 3);
        int textX = this.left + this.width / 2 - this.cellW * 3 / 2 - shift + 3 + 14;
        int textY = this.top + this.border + 4 - this.yShift;
        GameObject.statIcons.drawFrame(2, textX - 8, textY + 5, 0, 3, canvas);
        // A running countdown replaces the value/max text only once tick reaches 60. Before that,
        // or after the countdown runs out, the plain values show.
        if (firstCountdown.remaining > 0 && tick >= 60) {
            firstCountdown.draw(canvas, Fonts.timer, textX, textY, 0);
        } else {
            Fonts.text.drawString(canvas, GameData.firstStat + "/" + GameData.firstStatMax, textX, textY, 0);
        }

        GameObject.statIcons.drawFrame(4, textX - 8, textY + this.rowSpacing + 5, 0, 3, canvas);
        if (secondCountdown.remaining > 0 && tick >= 60) {
            secondCountdown.draw(canvas, Fonts.timer, textX, textY + this.rowSpacing, 0);
        } else {
            Fonts.text.drawString(canvas, GameData.secondStat + "/" + GameData.secondStatMax, textX, textY + this.rowSpacing, 0);
        }

        GameObject.statIcons.drawFrame(3, textX - 8, textY + (this.rowSpacing << 1) + 5, 0, 3, canvas);
        if (thirdCountdown.remaining > 0 && tick >= 60) {
            thirdCountdown.draw(canvas, Fonts.timer, textX, textY + (this.rowSpacing << 1), 0);
        } else {
            Fonts.text.drawString(canvas, GameData.thirdStat + "/" + GameData.thirdStatMax, textX, textY + (this.rowSpacing << 1), 0);
        }

        GameObject.statIcons.drawFrame(6, textX - 8, textY + this.rowSpacing * 3 + 5, 0, 3, canvas);
        // The clock row has no value fallback and shows 00:00 whenever its countdown is not
        // running.
        if (clockCountdown.remaining <= 0) {
            Fonts.text.drawString(canvas, "00:00", textX, textY + this.rowSpacing * 3, 0);
        } else {
            clockCountdown.draw(canvas, Fonts.timer, textX, textY + this.rowSpacing * 3, 0);
        }

        GameObject.statIcons.drawFrame(5, textX - 8, textY + 5 + (this.rowSpacing << 2), 0, 3, canvas);
        Fonts.text.drawString(canvas, Debug.player.points + "", textX, textY + (this.rowSpacing << 2), 0);

        for (int slot = 0; slot < slotCount; ++slot) {
            // Only grid slots 0 to 7 get a frame; slots 8 and 9 show just their icon.
            if (slot < 8) {
                GameObject.drawBox(canvas, this.slotPos[slot][0] - 1, this.slotPos[slot][1] - 1, this.cellSize - 2, this.cellSize - 2, (byte)0, 3);
            }

            MenuItem item;
            if ((item = (MenuItem)Debug.player.quickSlots.lookup(slot + "")) != null) {
                item.drawIcon(canvas, this.slotPos[slot][0] + this.cellSize / 2 - 1, this.slotPos[slot][1] + this.cellSize / 2 - 1, this.cellSize - 3);
                item.drawAmount(canvas, this.slotPos[slot][0] + this.cellSize / 2 - 1, this.slotPos[slot][1] + this.cellSize / 2 - 1, this.cellSize, 1);
            } else if (GameObject.slotIcons != null) {
                GameObject.slotIcons.drawFrame(slot, this.slotPos[slot][0] + this.cellSize / 2 - 1, this.slotPos[slot][1] + this.cellSize / 2 - 1, 0, 3, canvas);
            }

            // The selection outline is drawn only while Layout.hasFocus(1) holds.
            if (this.selectedIndex == slot && Layout.hasFocus((byte)1)) {
                canvas.setColor(-1);
                canvas.drawRect(this.slotPos[slot][0], this.slotPos[slot][1], this.cellSize - 4, this.cellSize - 4);
                canvas.drawRect(this.slotPos[slot][0] + 1, this.slotPos[slot][1] + 1, this.cellSize - 6, this.cellSize - 6);
            }
        }

        canvas.drawImage(Sprite.avatarFrame, this.left + this.width / 5 * 3 + 1 - shift, this.top + this.halfH + Debug.player.avatarHeight / 4, 3);
        Debug.player.drawAvatar(canvas, this.left + this.width / 5 * 3 - shift, this.top + this.halfH + Debug.player.avatarHeight / 4, true);
        GameObject.drawBox(canvas, this.left, this.top + (this.halfH << 1), this.width, this.halfH - this.border, (byte)0, 4);
        if (!Config.compact && (this.rows != 2 || Config.isLandscape())) {
            for (int i = 0; i < GameData.attributes.length; ++i) {
                // Attributes fill each column top to bottom. With 3 rows, attribute 4 lands in
                // column 4 / 3 = 1 and row 4 % 3 = 1; each column is width / pages wide, and the
                // value sits 25 px right of the name.
                Fonts.label.drawString(canvas, Strings.attributeNames[i], this.listX + i / this.rows * this.width / this.pages, this.listY + i % this.rows * this.listRowH, 0);
                Fonts.text.drawString(canvas, GameData.attributes[i] + "", this.listX + i / this.rows * this.width / this.pages + 25, this.listY + i % this.rows * this.listRowH, 0);
            }
        } else {
            // too little room for both: alternate between names and values
            for (int i = 0; i < GameData.attributes.length; ++i) {
                // Names show for 20 of every 60 frames and values for the other 40.
                if (Config.frameCount % 60 < 20) {
                    Fonts.text.drawString(canvas, Strings.attributeNames[i], this.listX + i / this.rows * this.width / this.pages, this.listY + i % this.rows * this.listRowH, 0);
                } else {
                    Fonts.text.drawString(canvas, GameData.attributes[i] + "", this.listX + i / this.rows * this.width / this.pages, this.listY + i % this.rows * this.listRowH, 0);
                }
            }
        }

        Config.paintOverlays(canvas);
        // Item info and the inherited menu painting appear only when the panel has focus, no
        // pop-up menu or dialog is open and a slot is selected.
        if (Layout.hasFocus((byte)1) && !Config.popupMenu.visible && Config.activeDialog == null && this.selectedIndex >= 0) {
            if (this.infoVisible && this.selectedItem != null) {
                drawItemInfo(canvas, this.selectedItem, null, (byte)0, this.infoX, this.infoY, false, Debug.player, 0);
            }

            super.paint(canvas);
        }
    }

    public final void update() {
        if (this.selectedItem != null) {
            this.updateInfo();
        }

        updateShared();
    }

    /**
     * Keys follow the slot layout. Key 0 on a left-column slot hands focus elsewhere instead of
     * moving, and slots 8 and 9 step sideways to 6 and 7. Moving down is allowed only from slots
     * below 8, so from 6 or 7 it lands on 8 or 9.
     */
    public final void handleInput() {
        boolean moved = false;
        int previous = this.selectedIndex;
        if (Config.isKeyDown(0)) {
            if (this.selectedIndex == 8) {
                this.selectedIndex = 6;
            } else if (this.selectedIndex % this.cols == 0) {
                Layout.moveFocus((byte)0);
            } else {
                --this.selectedIndex;
            }

            Config.clearKey(0);
            moved = true;
        } else if (Config.isKeyDown(2)) {
            if (this.selectedIndex == 9) {
                this.selectedIndex = 7;
            } else {
                ++this.selectedIndex;
            }

            Config.clearKey(2);
            moved = true;
        } else if (Config.isKeyDown(1)) {
            if (this.selectedIndex >= this.cols) {
                this.selectedIndex -= this.cols;
            }

            Config.clearKey(1);
            moved = true;
        } else if (Config.isKeyDown(3)) {
            if (this.selectedIndex < slotCount - this.cols) {
                this.selectedIndex += this.cols;
            }

            Config.clearKey(3);
            moved = true;
        }

        if (moved) {
            this.infoVisible = false;
            // If the extra slot reached is empty, the other extra slot is taken instead. If both
            // are empty, the old index comes back and the method returns without calling
            // super.handleInput. For example, moving down from 6 with only slot 9 filled selects
            // 9.
            this.selectedIndex = GameObject.clamp(this.selectedIndex, slotCount - 1, false);
            // the extra slots 8 and 9 can only be reached when they hold an item
            if (this.selectedIndex == 8) {
                if (Debug.player.quickSlots.lookup(this.selectedIndex + "") == null) {
                    if (Debug.player.quickSlots.lookup("9") == null) {
                        this.selectedIndex = previous;
                        return;
                    }

                    this.selectedIndex = 9;
                }
            } else if (this.selectedIndex == 9 && Debug.player.quickSlots.lookup(this.selectedIndex + "") == null) {
                if (Debug.player.quickSlots.lookup("8") == null) {
                    this.selectedIndex = previous;
                    return;
                }

                this.selectedIndex = 8;
            }

            this.selectedItem = (MenuItem)Debug.player.quickSlots.lookup(this.selectedIndex + "");
        }

        super.handleInput();
    }

    /**
     * A tap on a new slot selects it and hides the info, and a tap on the selected slot fires
     * command 0 to open its item list. Empty slots 8 and 9 ignore the tap, yet any tap on a slot
     * is consumed and ends the search.
     */
    public final void handleTouch() {
        if (Config.isTouchIn(this.left, this.top, this.width, this.height)) {
            for (int slot = 0; slot < slotCount; ++slot) {
                if (Config.isTouchIn(this.slotPos[slot][0] - 2, this.slotPos[slot][1] - 2, this.cellSize, this.cellSize)) {
                    if (slot != 8 && slot != 9 || Debug.player.quickSlots.lookup(slot + "") != null) {
                        if (slot != this.selectedIndex) {
                            this.selectedIndex = slot;
                            this.selectedItem = (MenuItem)Debug.player.quickSlots.lookup(this.selectedIndex + "");
                            this.fireCommand = this.tabA;
                            this.touchCommand = this.fireCommand;
                            this.infoVisible = false;
                        } else {
                            this.tabA.fire();
                        }
                    }

                    Config.tapPending = false;
                    break;
                }
            }
        }

        super.handleTouch();
    }

    /**
     * Needs a selected slot and item, since it reads slotPos and the item's infoWidth. Screens at
     * least 400 px wide place the info at the panel's left margin. Narrower screens put it right
     * of left-column slots and left of right-column slots, offset by half the info width.
     */
    public final void layoutInfo() {
        if (Mode.screenWidth >= 400) {
            this.placeInfo(this.selectedItem, this.left + infoMargin, this.slotPos[this.selectedIndex][1] + 1);
        } else if (this.selectedIndex % 2 == 0) {
            this.placeInfo(this.selectedItem, this.slotPos[this.selectedIndex][0] + this.cellSize + this.selectedItem.infoWidth / 2 + 2, this.slotPos[this.selectedIndex][1] + this.cellSize);
        } else {
            this.placeInfo(this.selectedItem, this.slotPos[this.selectedIndex][0] - this.selectedItem.infoWidth / 2 - 6, this.slotPos[this.selectedIndex][1] + this.cellSize);
        }
    }

    /**
     * Takes the slot's new item only when both the stored and the current item exist and differ,
     * then hides the info. A slot that has become empty leaves selectedItem as it was.
     */
    public final void refreshSelection() {
        MenuItem current;
        if ((current = (MenuItem)Debug.player.quickSlots.lookup(this.selectedIndex + "")) != null && this.selectedItem != null && current != this.selectedItem) {
            this.selectedItem = current;
            this.infoVisible = false;
        }
    }

    /**
     * Zeroes slotCount and drops the shared position table; the constructor sets both again.
     */
    public static void clears() {
        slotCount = 0;
        slotPos = null;
    }
}
