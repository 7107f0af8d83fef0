/*
 * Builds the screen's layout once, in the constructor, from the screen size. The top two thirds
 * hold a stats panel, the player figure and ten item slots, and the bottom third holds a
 * multi-column attribute list. Slot pixel positions go into the static slotPositions table, which
 * draw, handleTouch, drawTooltip and the Use popup read by slot index. A slot's item is looked up
 * in the canvas item map under the slot number as a decimal string, and Selected caches it for the
 * tooltip. Use opens a popup of matching inventory items, while Menu lists options whose choice is
 * stored in FastIO.choices and saved.
 */
package game.boss;

import game.boss.com.silvershield.haitacVN.Codec;
import game.boss.com.silvershield.haitacVN.Fonts;
import game.boss.com.silvershield.haitacVN.GameCanvas;
import game.boss.com.silvershield.haitacVN.ObjectList;

/**
 * Screen showing the player's stats, item slots and attribute list.
 */
public final class HotkeyBar extends Screen {

    /**
     * One third of the screen height: the top two thirds hold the slots and stats, and the last
     * third holds the attribute list.
     */
    private int innerHeight;
    private int columnWidth;
    /**
     * Rows per attribute column, innerHeight divided by fixedHeight; for example 100 / 16 = 6.
     */
    private int columns;
    /**
     * Always 2: even slot indices sit in the left column and odd ones in the right.
     */
    private int slotsPerRow;
    /**
     * Number of attribute columns, the attribute count divided by columns and rounded up, at least
     * 1. For 13 attributes and 6 rows it is 12 / 6 + 1 = 3.
     */
    private int pageOffset;
    /**
     * Static: 10 after construction and 0 after clears(). Slots 8 and 9 are the two extras placed
     * inward from the columns.
     */
    public static int slotCount;
    private int slotsY;
    private int slotsX;
    private int listX;
    private int listY;
    /**
     * Height of one attribute row: the font height, or 4 less in compact mode.
     */
    private int fixedHeight;
    private int hidden;
    /**
     * Item in the selected slot, or null when no slot is selected or the slot is empty.
     */
    private ScreenPlan Selected;
    private Button nextButton;
    private Button prevButton;
    private Button backButton;
    /**
     * Top-left x and y in pixels for each slot, shared statically and rebuilt by every
     * constructor.
     */
    public static int[][] slotPositions;
    private int lineHeight;
    /**
     * Upward shift for the slots and the stats panel: 3 when touch forces the 23-pixel minimum, 2
     * in compact mode, otherwise 0.
     */
    private int offsetY;
    /**
     * Default item type per slot, used by Use when the slot is empty. Slots 1 to 8 map to their
     * own number, and slots 0 and 9 stay 0.
     */
    private byte[] slotTypes;

    static {
        Static.regClass(17);
        // slotCount is 10 from class load, and the constructor sets it to 10 again.
        cinitclone();
    }

    public static void cinitclone() {
        slotCount = 10;
    }
    
    public HotkeyBar(String title) {
        hidden = 0;
        this.slotTypes = new byte[10];
        this.slotTypes[1] = 1;
        this.slotTypes[2] = 2;
        this.slotTypes[3] = 3;
        this.slotTypes[4] = 4;
        this.slotTypes[5] = 5;
        this.slotTypes[6] = 6;
        this.slotTypes[7] = 7;
        this.slotTypes[8] = 8;
        Selected = null;
        this.title = title;
        // Touch screens start with no slot selected (-1), keypad screens on slot 0.
        this.selectedIndex = FunctionCanvas.touch ? -1 : 0;
        this.slotSize = Screen.defaultSlotSize;
        if (FunctionCanvas.touch) {
            if (wide) {
                this.slotSize = 32;
            }
            else {
                this.slotSize = 28;
            }
        }
        this.innerHeight = this.height / 3;
        this.columnWidth = this.width / 5;
        this.lineHeight = FunctionCanvas.fontHeight;
        int margin = this.margin;
        // The slot size is capped at height/6 + 1. On touch it is then raised to 23, except on
        // premium devices whose canvas is under 240 pixels tall. Finally it is made odd, so 28
        // becomes 27.
        if (this.slotSize > this.height / 6 + 1) {
            this.slotSize = this.height / 6 + 1;
        }
        if (FunctionCanvas.touch && this.slotSize < 23 && (!FunctionCanvas.hasPremium() || GameCanvas.height >= 240)) {
            this.slotSize = 23;
            this.offsetY = 3;
        }
        if (this.slotSize % 2 == 0) {
            --this.slotSize;
        }
        this.fixedHeight = FunctionCanvas.fontHeight;
        // Compact mode overrides margin and row height, and its offsetY of 2 replaces the 3 set by
        // the touch minimum.
        if (FunctionCanvas.compact) {
            margin = 2;
            this.fixedHeight = FunctionCanvas.fontHeight - 4;
            this.offsetY = 2;
        }
        this.listX = this.left + margin;
        // The attribute list starts one margin inside the bottom third.
        this.listY = this.top + (this.innerHeight << 1) + margin;
        HotkeyBar.slotCount = 10;
        this.columns = this.innerHeight / this.fixedHeight;
        // For one or more attributes this is the rounded-up quotient. With no attributes and one
        // row per column the expression gives 0, which the guard turns into 1.
        this.pageOffset = (FastIO.statValues.length - 1) / this.columns + 1;
        if (this.pageOffset <= 0) {
            this.pageOffset = 1;
        }
        this.slotsPerRow = 2;
        // Only the first 8 slots form the two columns of four rows, so the vertical centring
        // counts at most 8.
        int visibleSlots = slotCount;
        if (visibleSlots > 8) {
            visibleSlots = 8;
        }
        // Centres four slot rows in the top two thirds. With innerHeight 100 and slotSize 27 that
        // is (200 - 3 × 27) / 2 - 2 = 57 pixels below top.
        this.slotsY = this.top + ((this.innerHeight << 1) - ((visibleSlots + this.slotsPerRow - 1) / this.slotsPerRow - 1) * this.slotSize) / 2 - 2;
        // The left column is centred in the first fifth of the width, and the right column sits 4
        // × columnWidth + 3 further right.
        this.slotsX = this.left + this.columnWidth / 2 - this.slotSize / 2;
        this.menuState = 1;
        HotkeyBar.slotPositions = Grids.create(HotkeyBar.slotCount, 2);
        for (int i = 0; i < HotkeyBar.slotPositions.length; ++i) {
            // Slots 8 and 9 would form a fifth row. Instead they are lifted by 5/4 of a slot and
            // moved the same distance inward: 8 to the right of the left column and 9 to the left
            // of the right column. With slotSize 27 that distance is 33 pixels, leaving them 108 -
            // 33 = 75 pixels below the first row.
            if (i == 8) {
                HotkeyBar.slotPositions[i][0] = this.slotsX + i % this.slotsPerRow * ((this.columnWidth << 2) + 3) + this.slotSize * 5 / 4;
                HotkeyBar.slotPositions[i][1] = this.slotsY - this.slotSize / 2 + i / this.slotsPerRow * this.slotSize - this.slotSize * 5 / 4 - this.offsetY;
            }
            else if (i == 9) {
                HotkeyBar.slotPositions[i][0] = this.slotsX + i % this.slotsPerRow * ((this.columnWidth << 2) + 3) - this.slotSize * 5 / 4;
                HotkeyBar.slotPositions[i][1] = this.slotsY - this.slotSize / 2 + i / this.slotsPerRow * this.slotSize - this.slotSize * 5 / 4 - this.offsetY;
            }
            else {
                HotkeyBar.slotPositions[i][0] = this.slotsX + i % this.slotsPerRow * ((this.columnWidth << 2) + 3);
                HotkeyBar.slotPositions[i][1] = this.slotsY - this.slotSize / 2 + i / this.slotsPerRow * this.slotSize - this.offsetY;
            }
        }
        // Use (id 0) and Menu (id 1) go to the two UI positions. Back (id 3) is not placed and
        // appears only at the end of the Menu list.
        this.nextButton = new Button(Texts.labelUse, 0, this);
        this.nextButton = Visuals.placeUi(this.nextButton, 0);
        this.prevButton = new Button(Texts.labelMenu, 1, this);
        this.prevButton = Visuals.placeUi(this.prevButton, 1);
        this.backButton = new Button(Texts.labelBack, 3, this);
    }
    
    @Override
    public final void init() {
        this.showTooltip = false;
        // Keypad mode reselects slot 0 and its item each time the screen opens; touch mode opens
        // with nothing selected.
        if (FunctionCanvas.isActive()) {
            this.selectedIndex = 0;
            this.Selected = (ScreenPlan) InitCanvas.canvas.items.get(new StringBuffer().append(this.selectedIndex).toString());
        }
        else {
            this.Selected = null;
            this.selectedIndex = -1;
        }
        this.firstButton = this.nextButton;
        // Uses the constructor's rule again, against the attribute count at opening time.
        this.pageOffset = (FastIO.statValues.length - 1) / this.columns + 1;
        if (this.pageOffset <= 0) {
            this.pageOffset = 1;
        }
        this.secondButton = this.prevButton;
    }
    
    @Override
    public final void onCommand(final int buttonId, final int buttonIndex) {
        switch (buttonId) {
            case 0: {
                // Use does nothing without a selected slot.
                if (this.selectedIndex < 0) {
                    return;
                }
                final HotkeyBar hotkeyBar = this;
                final ObjectList command = new ObjectList();
                // Matching starts from the slot's default type and switches to the type of the
                // item already in the slot, if there is one.
                byte itemType = hotkeyBar.slotTypes[hotkeyBar.selectedIndex];
                if (hotkeyBar.Selected != null) {
                    itemType = hotkeyBar.Selected.type;
                }
                for (int i = 0; i < FastIO.inventory.size(); ++i) {
                    final ScreenPlan screenPlan;
                    // Candidates are inventory entries of category 3 with that type whose prev is
                    // 0 or equals the player's level.
                    if ((screenPlan = (ScreenPlan) FastIO.inventory.get(i)).category == 3 && screenPlan.type == itemType && (screenPlan.prev == 0 || screenPlan.prev == InitCanvas.canvas.playerLevel)) {
                        command.add(screenPlan);
                    }
                }
                final ObjectList list = command;
                if (command.size() == 0) {
                    FunctionCanvas.showMessage(Texts.msgNoItems);
                    return;
                }
                final ItemListPopup popup = new ItemListPopup();
                final int anchorX = HotkeyBar.slotPositions[this.selectedIndex][0];
                final int anchorY = HotkeyBar.slotPositions[this.selectedIndex][1] + Screen.itemHeight / 2;
                final int slotSize = this.slotSize;
                // Even, left-column slots get border 2, and the popup opens to their right at
                // anchorX + slotSize + 2. Odd slots get 0, and it opens to their left at anchorX -
                // slotSize - 4.
                final int border = (this.selectedIndex % 2 == 0) ? 2 : 0;
                popup.boxBorder = border;
                popup.boxData = list;
                if (popup.boxData != null && popup.boxData.size() != 0) {
                    popup.equipButton = new Button(Texts.labelEquip, -1, popup);
                    popup.equipButton = Visuals.placeUi(popup.equipButton, 2);
                    popup.closeButton = new Button(Texts.labelClose, 3, popup);
                    popup.closeButton = Visuals.placeUi(popup.closeButton, 0);
                    popup.boxWidth = slotSize;
                    // Each item gets one slot-sized row, with at most 5 shown. For 7 items with
                    // slotSize 27 the box is 135 tall, and the frame gets 189 - 135 = 54 pixels of
                    // scroll.
                    popup.boxHeight = popup.boxData.size() * slotSize;
                    if (popup.boxHeight > slotSize * 5) {
                        popup.boxHeight = slotSize * 5;
                    }
                    popup.boxX = anchorX + slotSize + 2;
                    if (border == 0) {
                        popup.boxX = anchorX - slotSize - 4;
                    }
                    // The box is centred on the slot, then pushed down to y 2 if it starts above
                    // that. It is pushed up if its bottom would enter the bottom margin.
                    if ((popup.boxY = anchorY - popup.boxHeight / 2) < 2) {
                        popup.boxY = 2;
                    }
                    if (popup.boxY + popup.boxHeight + 2 > GameCanvas.height - FunctionCanvas.bottomMargin) {
                        popup.boxY = GameCanvas.height - popup.boxHeight - 2 - FunctionCanvas.bottomMargin;
                    }
                    popup.boxFrame = new PopupFrame(popup.boxX, popup.boxY, popup.boxWidth, popup.boxHeight, 0, 0, popup.boxData.size() * slotSize - popup.boxHeight, true);
                    popup.rowH = slotSize;
                    // In keypad mode the popup starts on its first row with the close button
                    // focused; on touch, cursorY -1 leaves no row selected.
                    if (FunctionCanvas.isActive()) {
                        popup.cursorY = 0;
                        popup.init();
                        popup.thirdButton = popup.equipButton;
                        popup.firstButton = popup.closeButton;
                        popup.defaultButton = popup.thirdButton;
                        popup.focusedButton = popup.closeButton;
                    }
                    else {
                        popup.cursorY = -1;
                    }
                }
                FunctionCanvas.showPopup(popup);
                return;
            }
            case 1: {
                // Each option button carries command 2 and its index j, matching case 2, and Back
                // (id 3) is appended last, matching case 3.
                final ObjectList boxData = new ObjectList();
                for (int j = 0; j < Texts.options.length; ++j) {
                    boxData.add(new Button(Texts.options[j], 2, j, this));
                }
                boxData.add(this.backButton);
                FunctionCanvas.popups.showList(boxData, 2, Texts.labelMenu);
                return;
            }
            case 2: {
                // The first stored choice whose scene equals buttonIndex gets the new value; if
                // there is none, a new entry is created and added. Either way the dirty flag is
                // cleared before saving.
                for (int k = 0; k < FastIO.choices.size(); ++k) {
                    final Trust choiceEntry;
                    if ((choiceEntry = (Trust) FastIO.choices.get(k)).scene == buttonIndex) {
                        choiceEntry.setValue((byte)buttonIndex);
                        Trust.setDirty(false);
                        SaveData.save();
                        return;
                    }
                }
                final Trust trust;
                (trust = new Trust()).setValue((byte)buttonIndex);
                FastIO.choices.add(trust);
                Trust.setDirty(false);
                SaveData.save();
                return;
            }
            case 3: {
                // Back clears every stored choice and saves, then sets the dirty flag, the reverse
                // of case 2's order.
                FastIO.choices.clear();
                SaveData.save();
                Trust.setDirty(true);
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public final void draw(final Codec graphics) {
        // Compact mode shifts the stats panel and the figure 3 pixels left.
        int shift = 0;
        if (FunctionCanvas.compact) {
            shift = 3;
        }
        Visuals.drawPanel(graphics, this.left + this.width / 2 - this.columnWidth * 3 / 2 - shift, this.top + this.margin - this.offsetY, this.columnWidth * 3, (this.innerHeight << 1) - (this.margin << 1) + this.offsetY, (byte)0, 3);
        final int textX = this.left + this.width / 2 - this.columnWidth * 3 / 2 - shift + 3 + 14;
        final int textY = this.top + this.margin + 4 - this.offsetY;
        Visuals.iconSheet.draw(2, textX - 8, textY + 5, 0, 3, graphics);
        // HP, MP and XP each show their animated counter only while it has frames and counterTick
        // has reached 60. Otherwise each shows plain current/max text.
        if (Screen.hpCounter.frames > 0 && Screen.counterTick >= 60) {
            Screen.hpCounter.drawValue(graphics, Fonts.numberFont, textX, textY, 0);
        }
        else {
            Fonts.textFont.drawString(graphics, new StringBuffer().append(FastIO.hp).append("/").append(FastIO.maxHp).toString(), textX, textY, 0);
        }
        Visuals.iconSheet.draw(4, textX - 8, textY + this.lineHeight + 5, 0, 3, graphics);
        if (Screen.mpCounter.frames > 0 && Screen.counterTick >= 60) {
            Screen.mpCounter.drawValue(graphics, Fonts.numberFont, textX, textY + this.lineHeight, 0);
        }
        else {
            Fonts.textFont.drawString(graphics, new StringBuffer().append(FastIO.mp).append("/").append(FastIO.maxMp).toString(), textX, textY + this.lineHeight, 0);
        }
        Visuals.iconSheet.draw(3, textX - 8, textY + (this.lineHeight << 1) + 5, 0, 3, graphics);
        if (Screen.xpCounter.frames > 0 && Screen.counterTick >= 60) {
            Screen.xpCounter.drawValue(graphics, Fonts.numberFont, textX, textY + (this.lineHeight << 1), 0);
        }
        else {
            Fonts.textFont.drawString(graphics, new StringBuffer().append(FastIO.xp).append("/").append(FastIO.maxXp).toString(), textX, textY + (this.lineHeight << 1), 0);
        }
        Visuals.iconSheet.draw(6, textX - 8, textY + this.lineHeight * 3 + 5, 0, 3, graphics);
        // Time falls back to 00:00 when its counter has no frames, with no counterTick condition.
        if (Screen.timeCounter.frames <= 0) {
            Fonts.textFont.drawString(graphics, "00:00", textX, textY + this.lineHeight * 3, 0);
        }
        else {
            Screen.timeCounter.drawValue(graphics, Fonts.numberFont, textX, textY + this.lineHeight * 3, 0);
        }
        Visuals.iconSheet.draw(5, textX - 8, textY + 5 + (this.lineHeight << 2), 0, 3, graphics);
        Fonts.textFont.drawString(graphics, new StringBuffer().append(InitCanvas.canvas.gold).toString(), textX, textY + (this.lineHeight << 2), 0);
        for (int i = 0; i < HotkeyBar.slotCount; ++i) {
            // Only slots 0 to 7 get a background panel; slots 8 and 9 draw just their item or
            // placeholder.
            if (i < 8) {
                Visuals.drawPanel(graphics, HotkeyBar.slotPositions[i][0] - 1, HotkeyBar.slotPositions[i][1] - 1, this.slotSize - 2, this.slotSize - 2, (byte)0, 3);
            }
            final ScreenPlan screenPlan;
            if ((screenPlan = (ScreenPlan) InitCanvas.canvas.items.get(new StringBuffer().append(i).toString())) != null) {
                screenPlan.drawIcon(graphics, HotkeyBar.slotPositions[i][0] + this.slotSize / 2 - 1, HotkeyBar.slotPositions[i][1] + this.slotSize / 2 - 1, this.slotSize - 3);
                screenPlan.drawFrame(graphics, HotkeyBar.slotPositions[i][0] + this.slotSize / 2 - 1, HotkeyBar.slotPositions[i][1] + this.slotSize / 2 - 1, this.slotSize, 1);
            }
            else if (Visuals.enemySheet != null) {
                // An empty slot shows frame i of enemySheet as its placeholder, when that sheet is
                // loaded.
                Visuals.enemySheet.draw(i, HotkeyBar.slotPositions[i][0] + this.slotSize / 2 - 1, HotkeyBar.slotPositions[i][1] + this.slotSize / 2 - 1, 0, 3, graphics);
            }
            // The selection is outlined with two nested white rectangles, only while
            // GameAssets.isActive(1) holds.
            if (this.selectedIndex == i && GameAssets.isActive((byte)1)) {
                graphics.setColor(-1);
                graphics.drawRect(HotkeyBar.slotPositions[i][0], HotkeyBar.slotPositions[i][1], this.slotSize - 4, this.slotSize - 4);
                graphics.drawRect(HotkeyBar.slotPositions[i][0] + 1, HotkeyBar.slotPositions[i][1] + 1, this.slotSize - 6, this.slotSize - 6);
            }
        }
        graphics.drawImage(Enemy.selectorImage, this.left + this.width / 5 * 3 + 1 - shift, this.top + this.innerHeight + InitCanvas.canvas.charHeight / 4, 3);
        InitCanvas.canvas.draw(graphics, this.left + this.width / 5 * 3 - shift, this.top + this.innerHeight + InitCanvas.canvas.charHeight / 4, true);
        Visuals.drawPanel(graphics, this.left, this.top + (this.innerHeight << 1), this.width, this.innerHeight - this.margin, (byte)0, 4);
        // In compact mode, or with two rows per column and no premium, each attribute alternates
        // in one spot: its label for the first 20 of every 60 frames and its value for the other
        // 40. Otherwise label and value are drawn side by side, with the value 25 pixels to the
        // right.
        if (FunctionCanvas.compact || (this.columns == 2 && !FunctionCanvas.hasPremium())) {
            for (int j = 0; j < FastIO.statValues.length; ++j) {
                if (FunctionCanvas.frame % 60 < 20) {
                    // Attribute k goes to column k / columns and row k % columns, with columns
                    // width / pageOffset apart. With 6 rows, attribute 7 lands in column 1, row 1.
                    Fonts.textFont.drawString(graphics, Texts.statLabels[j], this.listX + j / this.columns * this.width / this.pageOffset, this.listY + j % this.columns * this.fixedHeight, 0);
                }
                else {
                    Fonts.textFont.drawString(graphics, new StringBuffer().append(FastIO.statValues[j]).toString(), this.listX + j / this.columns * this.width / this.pageOffset, this.listY + j % this.columns * this.fixedHeight, 0);
                }
            }
        }
        else {
            for (int k = 0; k < FastIO.statValues.length; ++k) {
                Fonts.labelFont.drawString(graphics, Texts.statLabels[k], this.listX + k / this.columns * this.width / this.pageOffset, this.listY + k % this.columns * this.fixedHeight, 0);
                Fonts.textFont.drawString(graphics, new StringBuffer().append(FastIO.statValues[k]).toString(), this.listX + k / this.columns * this.width / this.pageOffset + 25, this.listY + k % this.columns * this.fixedHeight, 0);
            }
        }
        FunctionCanvas.drawOverlay(graphics);
        // The tooltip and base drawing appear only in keypad mode, with no popup list busy, no
        // dialog open and a slot selected.
        if (GameAssets.isActive((byte)1) && !FunctionCanvas.popups.busy && FunctionCanvas.activeDialog == null && this.selectedIndex >= 0) {
            if (this.showTooltip && this.Selected != null) {
                drawTip(graphics, this.Selected, null, (byte)0, this.tipX, this.tipY, false, InitCanvas.canvas, 0);
            }
            super.draw(graphics);
        }
    }
    
    @Override
    public final void tick() {
        // refreshTooltip runs only while an item is selected.
        if (this.Selected != null) {
            refreshTooltip();
        }
        Screen.updateCommon();
    }
    
    @Override
    public final void handleInput() {
        // n marks whether an arrow moved the selection; only the first pressed arrow is handled.
        int n = 0;
        final int previousIndex = this.selectedIndex;
        if (FunctionCanvas.isPressed(0)) {
            // Left from slot 8 goes to 6. From a left-column slot it hands the cursor to
            // GameAssets instead of moving.
            if (this.selectedIndex == 8) {
                this.selectedIndex = 6;
            }
            else if (this.selectedIndex % this.slotsPerRow == 0) {
                GameAssets.moveCursor((byte)0);
            }
            else {
                --this.selectedIndex;
            }
            FunctionCanvas.consume(0);
            n = 1;
        }
        else if (FunctionCanvas.isPressed(2)) {
            // Right from slot 9 goes to 7. Otherwise it advances by one with no bound check,
            // relying on the clamp below, so 7 moves to 8 and 1 to 2.
            if (this.selectedIndex == 9) {
                this.selectedIndex = 7;
            }
            else {
                ++this.selectedIndex;
            }
            FunctionCanvas.consume(2);
            n = 1;
        }
        else if (FunctionCanvas.isPressed(1)) {
            if (this.selectedIndex >= this.slotsPerRow) {
                this.selectedIndex -= this.slotsPerRow;
            }
            FunctionCanvas.consume(1);
            n = 1;
        }
        else if (FunctionCanvas.isPressed(3)) {
            // Down is allowed only while a full row of 2 remains below, so from 6 or 7 it reaches
            // 8 or 9.
            if (this.selectedIndex < HotkeyBar.slotCount - this.slotsPerRow) {
                this.selectedIndex += this.slotsPerRow;
            }
            FunctionCanvas.consume(3);
            n = 1;
        }
        if (n != 0) {
            this.showTooltip = false;
            this.selectedIndex = Visuals.clamp(this.selectedIndex, HotkeyBar.slotCount - 1, false);
            // Slots 8 and 9 are reachable only when they hold an item. An empty target falls to
            // the other slot if that one holds an item; otherwise the move is undone and the
            // method returns before super.handleInput.
            if (this.selectedIndex == 8) {
                if (InitCanvas.canvas.items.get(new StringBuffer().append(this.selectedIndex).toString()) == null) {
                    if (InitCanvas.canvas.items.get("9") == null) {
                        this.selectedIndex = previousIndex;
                        return;
                    }
                    this.selectedIndex = 9;
                }
            }
            else if (this.selectedIndex == 9 && InitCanvas.canvas.items.get(new StringBuffer().append(this.selectedIndex).toString()) == null) {
                if (InitCanvas.canvas.items.get("8") == null) {
                    this.selectedIndex = previousIndex;
                    return;
                }
                this.selectedIndex = 8;
            }
            // Selected is refreshed after any move and is null if the new slot is empty.
            this.Selected = (ScreenPlan) InitCanvas.canvas.items.get(new StringBuffer().append(this.selectedIndex).toString());
        }
        super.handleInput();
    }
    
    @Override
    public final void handleTouch() {
        // Each slot's hit box starts 2 pixels up and left of its drawn position and is slotSize
        // square; only the first slot hit counts.
        if (FunctionCanvas.inside(this.left, this.top, this.width, this.height)) {
            for (int i = 0; i < HotkeyBar.slotCount; ++i) {
                if (FunctionCanvas.inside(HotkeyBar.slotPositions[i][0] - 2, HotkeyBar.slotPositions[i][1] - 2, this.slotSize, this.slotSize)) {
                    // Taps on an empty slot 8 or 9 are consumed and ignored.
                    if ((i == 8 || i == 9) && InitCanvas.canvas.items.get(new StringBuffer().append(i).toString()) == null) {
                        FunctionCanvas.tapped = false;
                        break;
                    }
                    // A first tap selects the slot and focuses Use; a second tap on the same slot
                    // presses Use (command 0).
                    if (i != this.selectedIndex) {
                        this.selectedIndex = i;
                        this.Selected = (ScreenPlan) InitCanvas.canvas.items.get(new StringBuffer().append(this.selectedIndex).toString());
                        this.firstButton = this.nextButton;
                        this.focusedButton = this.firstButton;
                        this.showTooltip = false;
                    }
                    else {
                        this.nextButton.press();
                    }
                    FunctionCanvas.tapped = false;
                    break;
                }
            }
        }
        super.handleTouch();
    }
    
    @Override
    public final void drawTooltip() {
        // Screens 400 or more pixels wide put the tip at a fixed x near the left edge, at the
        // slot's height. Narrower screens place it beside the slot, to the right for even slots
        // and to the left for odd ones. That path reads Selected.width, so it needs an item
        // selected.
        if (GameCanvas.width >= 400) {
            placeTip(this.Selected, this.left + Screen.tipOffset, HotkeyBar.slotPositions[this.selectedIndex][1] + 1);
            return;
        }
        if (this.selectedIndex % 2 == 0) {
            placeTip(this.Selected, HotkeyBar.slotPositions[this.selectedIndex][0] + this.slotSize + this.Selected.width / 2 + 2, HotkeyBar.slotPositions[this.selectedIndex][1] + this.slotSize);
            return;
        }
        placeTip(this.Selected, HotkeyBar.slotPositions[this.selectedIndex][0] - this.Selected.width / 2 - 6, HotkeyBar.slotPositions[this.selectedIndex][1] + this.slotSize);
    }
    
    @Override
    public final void updateSelection() {
        final ScreenPlan screenPlan;
        // Swaps in the slot's current item only when both it and the cached item exist and differ,
        // hiding the stale tooltip. An emptied slot keeps the old item cached.
        if ((screenPlan = (ScreenPlan) InitCanvas.canvas.items.get(new StringBuffer().append(this.selectedIndex).toString())) != null && this.Selected != null && screenPlan != this.Selected) {
            this.Selected = screenPlan;
            this.showTooltip = false;
        }
    }
    
    /**
     * A new HotkeyBar sets both fields again; until then the slot loops in draw and handleTouch
     * run zero times.
     */
    public static void clears() {
        HotkeyBar.slotCount = 0;
        HotkeyBar.slotPositions = null;
    }
}
