/*
 * Lays out and runs a panel of ten equipment slots beside a column of stat readouts, an avatar and
 * a grid of stat labels. The constructor sets every size and fills the static slotPositions table,
 * which drawPanel, handleClick, drawTooltip and the item popup all read, so it must run before any
 * of them. Keys and taps move this.selected across the slots and keep selectedItem equal to the
 * hotbar entry stored under that slot number as a string key. The left button opens a popup of
 * matching inventory items for the selected slot. The right button opens a menu whose picks add to
 * or clear the auto-use list, and the list is saved after each change.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.EffectPlayer;
import com.silvershield.haitacVN.Fonts;
import com.silvershield.haitacVN.ObjectList;

public final class HotbarPanel extends BaseMenu {
    /**
     * A third of the panel height. The slot area spans twice this, and the stat label grid starts
     * below it.
     */
    private int slotAreaHeight;
    /**
     * A fifth of the panel width. It sets the stat frame width (three of these) and the gap
     * between the two slot columns.
     */
    private int iconSize;
    /**
     * Stat labels per column of the label grid: slotAreaHeight divided by rowSpacing.
     */
    private int rows;
    private int columns;
    /**
     * Number of label columns. Each column gets width / pageCount pixels.
     */
    private int pageCount;
    /**
     * Slots 0 to 7 form a two-column grid. Input and clicks select slots 8 and 9 only while they
     * hold an item.
     */
    public static int slotCount;
    private int slotOriginY;
    private int slotOriginX;
    private int labelX;
    private int labelY;
    private int rowSpacing;
    private int idleTicks = 0;
    /**
     * Hotbar item under this.selected. It is null when that slot is empty or nothing is selected.
     */
    private MenuItem selectedItem = null;
    private Dialog leftButton;
    private Dialog rightButton;
    private Dialog backButton;
    /**
     * Top-left corner of each slot as [x, y]. Each constructor call rebuilds it, and it is shared
     * statically.
     */
    public static int[][] slotPositions;
    private int lineHeight = 0;
    /**
     * Extra upward shift for the slots and the stat frame: 3 when a small touch slot is enlarged,
     * or 2 in compact mode.
     */
    private int yOffset = 0;
    /**
     * Slot type used for an empty slot 0 to 8, so empty slot n lists items of slot type n.
     */
    private byte[] slotKeys = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};

    static {
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone() {
        slotCount = 10;
    }

    public HotbarPanel(String title) {
        this.caption = title;
        if (Config.touchScreen) {
            // Touch screens start with no slot selected; keypads start on slot 0.
            this.selected = -1;
        } else {
            this.selected = 0;
        }

        this.slotSize = defaultSlotSize;
        if (Config.touchScreen) {
            if (wide) {
                this.slotSize = 32;
            } else {
                this.slotSize = 28;
            }
        }

        this.slotAreaHeight = height / 3;
        this.iconSize = width / 5;
        this.lineHeight = Config.textHeight;
        int offset = padding;
        // Cap the size so six slots fit in the panel height. For example, height 180 caps slotSize
        // at 180 / 6 + 1 = 31.
        if (this.slotSize > height / 6 + 1) {
            this.slotSize = height / 6 + 1;
        }

        // On touch screens, raise small slots to 23, except on a large screen shorter than 240
        // pixels.
        if (Config.touchScreen && this.slotSize < 23 && (!Config.isLargeScreen() || EffectPlayer.screenHeight >= 240)) {
            this.slotSize = 23;
            this.yOffset = 3;
        }

        // Force an odd size: 32 becomes 31, and 23 stays 23.
        if (this.slotSize % 2 == 0) {
            --this.slotSize;
        }

        this.rowSpacing = Config.textHeight;
        if (Config.compact) {
            offset = 2;
            this.rowSpacing = Config.textHeight - 4;
            this.yOffset = 2;
        }

        this.labelX = x + offset;
        this.labelY = y + (this.slotAreaHeight << 1) + offset;
        slotCount = 10;
        // Only the eight grid slots count when centring the grid vertically.
        int shownSlots = slotCount > 8 ? 8 : slotCount;
        this.rows = this.slotAreaHeight / this.rowSpacing;
        // Ceiling division. For example, 7 stats in 3 rows gives 6 / 3 + 1 = 3 columns.
        this.pageCount = (GameData.statValues.length - 1) / this.rows + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }

        this.columns = 2;
        // Centre the grid within twice slotAreaHeight, less 2 pixels. With shownSlots 8, the grid
        // has (8 + 1) / 2 - 1 = 3 row gaps of slotSize.
        this.slotOriginY = y + ((this.slotAreaHeight << 1) - ((shownSlots + 1) / 2 - 1) * this.slotSize) / 2 - 2;
        // The left column starts half a slot left of iconSize / 2.
        this.slotOriginX = x + this.iconSize / 2 - this.slotSize / 2;
        this.state = 1;
        slotPositions = ArrayFactory.newIntMatrix(slotCount, this.columns);

        // Slots 8 and 9 sit above the grid, moved towards the middle
        for (int i = 0; i < slotPositions.length; ++i) {
            if (i == 8) {
                // Slot 8 falls in column 0 and row 8 / 2 = 4. It is then pulled right and up by
                // slotSize * 5 / 4, which is 28 pixels when slotSize is 23.
                slotPositions[i][0] = this.slotOriginX + i % this.columns * ((this.iconSize << 2) + 3) + this.slotSize * 5 / 4;
                slotPositions[i][1] = this.slotOriginY - this.slotSize / 2 + i / this.columns * this.slotSize - this.slotSize * 5 / 4 - this.yOffset;
            } else if (i == 9) {
                // Slot 9 falls in column 1 and row 4. It is pulled left by the same amount and up
                // by the same amount.
                slotPositions[i][0] = this.slotOriginX + i % this.columns * ((this.iconSize << 2) + 3) - this.slotSize * 5 / 4;
                slotPositions[i][1] = this.slotOriginY - this.slotSize / 2 + i / this.columns * this.slotSize - this.slotSize * 5 / 4 - this.yOffset;
            } else {
                // Columns are iconSize * 4 + 3 apart, and rows are slotSize apart.
                slotPositions[i][0] = this.slotOriginX + i % this.columns * ((this.iconSize << 2) + 3);
                slotPositions[i][1] = this.slotOriginY - this.slotSize / 2 + i / this.columns * this.slotSize - this.yOffset;
            }
        }

        // Action numbers route clicks back to handleAction: 0 opens the item chooser, 1 the
        // auto-use menu, and 3 clears the auto-use list.
        this.leftButton = new Dialog(Strings.chooseLabel, 0, this);
        this.leftButton = GameObject.decorateButton(this.leftButton, 0);
        this.rightButton = new Dialog(Strings.autoMenuTitle, 1, this);
        this.rightButton = GameObject.decorateButton(this.rightButton, 1);
        this.backButton = new Dialog(Strings.resetLabel, 3, this);
    }

    public final void init() {
        this.tipShown = false;
        if (Config.hasKeypad()) {
            this.selected = 0;
            // Hotbar entries are keyed by the slot number as a string, so slot 0 is "0".
            this.selectedItem = (MenuItem) EffectSpawner.instance.hotbar.get(this.selected + "");
        } else {
            this.selected = -1;
            this.selectedItem = null;
        }

        this.focus = this.leftButton;
        // Recomputed from the current stat count, using the rows fixed in the constructor.
        this.pageCount = (GameData.statValues.length - 1) / this.rows + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }

        this.focusAlt = this.rightButton;
    }

    /**
     * Dispatches button and menu actions. Only action 2 reads value, where it is the chosen option
     * index.
     */
    public final void handleAction(int action, int value) {
        ObjectList items;
        switch (action) {
            case 0:
                // Nothing can be filled without a selected slot.
                if (this.selected < 0) {
                    return;
                }

                items = new ObjectList();
                // A filled slot lists items of its current item's slot type. An empty slot falls
                // back to slotKeys.
                byte slotKey = this.selectedItem != null ? this.selectedItem.slotType : this.slotKeys[this.selected];
                if (this.selectedItem != null) {
                    slotKey = this.selectedItem.slotType;
                }

                // Keep items of category 3 that match this slot type and whose requiredClass is 0
                // or equals the player's classType.
                for (int i = 0; i < GameData.inventory.size(); ++i) {
                    MenuItem item;
                    if ((item = (MenuItem) GameData.inventory.get(i)).category == 3 && item.slotType == slotKey && (item.requiredClass == 0 || item.requiredClass == EffectSpawner.instance.classType)) {
                        items.add(item);
                    }
                }

                // An empty list shows a message, and no popup opens.
                if (items.size() == 0) {
                    Config.showMessage(Strings.noItemsMessage);
                    return;
                }

                ItemListPopup popup = new ItemListPopup();
                int popupX = slotPositions[this.selected][0];
                int popupY = slotPositions[this.selected][1] + BaseMenu.itemHeight / 2;
                int cellSize = slotSize;
                // Even slots (left column) get side 2 and open to the right. Odd slots get side 0
                // and open to the left.
                int side = this.selected % 2 == 0 ? 2 : 0;
                popup.side = side;
                popup.items = items;
                if (popup.items != null && popup.items.size() != 0) {
                    popup.selectButton = new Dialog(Strings.selectLabel, -1, popup);
                    popup.selectButton = GameObject.decorateButton(popup.selectButton, 2);
                    popup.closeButton = new Dialog(Strings.closeLabel, 3, popup);
                    popup.closeButton = GameObject.decorateButton(popup.closeButton, 0);
                    popup.panelWidth = cellSize;
                    popup.panelHeight = popup.items.size() * cellSize;
                    // The popup is at most five cells tall. For example, 7 items at cellSize 23
                    // give 161, capped to 115.
                    if (popup.panelHeight > cellSize * 5) {
                        popup.panelHeight = cellSize * 5;
                    }

                    // open beside the slot, on the side facing the middle, and keep it on screen
                    popup.left = popupX + cellSize + 2;
                    if (side == 0) {
                        popup.left = popupX - cellSize - 4;
                    }

                    popup.top = popupY - popup.panelHeight / 2;
                    if (popup.top < 2) {
                        popup.top = 2;
                    }

                    // Keep the bottom above the bottom bar. This runs after the top clamp, so it
                    // wins on very short screens.
                    if (popup.top + popup.panelHeight + 2 > EffectPlayer.screenHeight - Config.bottomBarHeight) {
                        popup.top = EffectPlayer.screenHeight - popup.panelHeight - 2 - Config.bottomBarHeight;
                    }

                    // The scroll range is the hidden height. Continuing the example, 161 - 115 =
                    // 46.
                    popup.scroller = new ScrollArea(popup.left, popup.top, popup.panelWidth, popup.panelHeight, 0, 0, popup.items.size() * cellSize - popup.panelHeight, true);
                    popup.rowHeight = cellSize;
                    // Keypads start on the first row, with the select button as primary focus.
                    // Touch starts with row -1.
                    if (Config.hasKeypad()) {
                        popup.row = 0;
                        popup.init();
                        popup.primaryFocus = popup.selectButton;
                        popup.focus = popup.closeButton;
                        popup.defaultFocus = popup.primaryFocus;
                        popup.focusCurrent = popup.closeButton;
                    } else {
                        popup.row = -1;
                    }
                }

                Config.openPopup(popup);
                return;
            case 1:
                items = new ObjectList();

                // Adds one entry per auto-use option, each sending action 2 with its index as
                // value. The back button, which sends action 3, goes last.
                for (int i = 0; i < Strings.autoOptionLabels.length; ++i) {
                    items.add(new Dialog(Strings.autoOptionLabels[i], 2, i, this));
                }

                items.add(this.backButton);
                Config.optionMenu.open(items, 2, Strings.autoMenuTitle);
                return;
            case 2:
                // An entry of this type is updated in place, so no type gets a second entry.
                for (int i = 0; i < GameData.autoItems.size(); ++i) {
                    AutoUseEntry existing;
                    if ((existing = (AutoUseEntry) GameData.autoItems.get(i)).itemType == value) {
                        existing.setItemType((byte) value);
                        AutoUseEntry.sync(false);
                        DataLoader.saveAutoItems();
                        return;
                    }
                }

                // No entry exists yet, so a new one is appended, then synced and saved as above.
                AutoUseEntry entry;
                (entry = new AutoUseEntry()).setItemType((byte) value);
                GameData.autoItems.add(entry);
                AutoUseEntry.sync(false);
                DataLoader.saveAutoItems();
                return;
            case 3:
                // Clears every entry and saves the empty list. The sync that follows passes true
                // rather than false.
                GameData.autoItems.clear();
                DataLoader.saveAutoItems();
                AutoUseEntry.sync(true);
        }
    }

    /**
     * Each frame draws the stat frame, slots, avatar and stat label grid. The tip and the base
     * menu are drawn only while this tab is active.
     */
    public final void drawPanel(Canvas canvas) {
        int inset = 0;
        if (Config.compact) {
            inset = 3;
        }

        // The frame is three icons wide, centred on the panel, and covers the slot area less
        // padding at top and bottom.
        GameObject.drawFrame(canvas, x + width / 2 - this.iconSize * 3 / 2 - inset, y + padding - this.yOffset, this.iconSize * 3, (this.slotAreaHeight << 1) - (padding << 1) + this.yOffset, (byte) 0, 3);
        int textX = x + width / 2 - this.iconSize * 3 / 2 - inset + 3 + 14;
        int textY = y + padding + 4 - this.yOffset;
        GameObject.statIcons.drawFrame(2, textX - 8, textY + 5, 0, 3, canvas);
        // The change ticker shows only when the change is positive and displayTicks has reached
        // 60. Otherwise the plain current/max text is drawn.
        if (firstStatChange.value <= 0 || displayTicks < 60) {
            Fonts.regular.drawString(canvas, GameData.firstStat + "/" + GameData.firstStatMax, textX, textY, 0);
        } else {
            firstStatChange.draw(canvas, Fonts.tickerFont, textX, textY, 0);
        }

        GameObject.statIcons.drawFrame(4, textX - 8, textY + this.lineHeight + 5, 0, 3, canvas);
        if (secondStatChange.value <= 0 || displayTicks < 60) {
            Fonts.regular.drawString(canvas, GameData.secondStat + "/" + GameData.secondStatMax, textX, textY + this.lineHeight, 0);
        } else {
            secondStatChange.draw(canvas, Fonts.tickerFont, textX, textY + this.lineHeight, 0);
        }

        GameObject.statIcons.drawFrame(3, textX - 8, textY + (this.lineHeight << 1) + 5, 0, 3, canvas);
        if (thirdStatChange.value <= 0 || displayTicks < 60) {
            Fonts.regular.drawString(canvas, GameData.thirdStat + "/" + GameData.thirdStatMax, textX, textY + (this.lineHeight << 1), 0);
        } else {
            thirdStatChange.draw(canvas, Fonts.tickerFont, textX, textY + (this.lineHeight << 1), 0);
        }

        GameObject.statIcons.drawFrame(6, textX - 8, textY + this.lineHeight * 3 + 5, 0, 3, canvas);
        // A timer at zero or below shows a fixed 00:00.
        if (timerDisplay.value <= 0) {
            Fonts.regular.drawString(canvas, "00:00", textX, textY + this.lineHeight * 3, 0);
        } else {
            timerDisplay.draw(canvas, Fonts.tickerFont, textX, textY + this.lineHeight * 3, 0);
        }

        GameObject.statIcons.drawFrame(5, textX - 8, textY + 5 + (this.lineHeight << 2), 0, 3, canvas);
        Fonts.regular.drawString(canvas, EffectSpawner.instance.extraStat + "", textX, textY + (this.lineHeight << 2), 0);

        for (int slot = 0; slot < slotCount; ++slot) {
            // Only grid slots 0 to 7 get a frame. Slots 8 and 9 show just an item or a number.
            if (slot < 8) {
                GameObject.drawFrame(canvas, slotPositions[slot][0] - 1, slotPositions[slot][1] - 1, this.slotSize - 2, this.slotSize - 2, (byte) 0, 3);
            }

            MenuItem item;
            if ((item = (MenuItem) EffectSpawner.instance.hotbar.get(slot + "")) != null) {
                item.drawIcon(canvas, slotPositions[slot][0] + this.slotSize / 2 - 1, slotPositions[slot][1] + this.slotSize / 2 - 1, this.slotSize - 3);
                item.drawAmount(canvas, slotPositions[slot][0] + this.slotSize / 2 - 1, slotPositions[slot][1] + this.slotSize / 2 - 1, this.slotSize, 1);
            } else if (GameObject.slotNumbers != null) {
                GameObject.slotNumbers.drawFrame(slot, slotPositions[slot][0] + this.slotSize / 2 - 1, slotPositions[slot][1] + this.slotSize / 2 - 1, 0, 3, canvas);
            }

            // A white double outline marks the selected slot, only while tab 1 is active.
            if (this.selected == slot && Layout.isTabActive((byte) 1)) {
                canvas.setColor(-1);
                canvas.drawRect(slotPositions[slot][0], slotPositions[slot][1], this.slotSize - 4, this.slotSize - 4);
                canvas.drawRect(slotPositions[slot][0] + 1, slotPositions[slot][1] + 1, this.slotSize - 6, this.slotSize - 6);
            }
        }

        canvas.drawImage(Unit.avatarFrame, x + width / 5 * 3 + 1 - inset, y + this.slotAreaHeight + EffectSpawner.instance.bodyHeight / 4, 3);
        EffectSpawner.instance.drawAvatar(canvas, x + width / 5 * 3 - inset, y + this.slotAreaHeight + EffectSpawner.instance.bodyHeight / 4, true);
        GameObject.drawFrame(canvas, x, y + (this.slotAreaHeight << 1), width, this.slotAreaHeight - padding, (byte) 0, 4);
        // Label and value sit side by side unless the panel is compact, or the grid has two rows
        // on a screen that is not large. Column is i / rows and row is i % rows, so with rows 3,
        // stat 4 sits in column 1, row 1.
        if (!Config.compact && (this.rows != 2 || Config.isLargeScreen())) {
            for (int i = 0; i < GameData.statValues.length; ++i) {
                Fonts.labelFont.drawString(canvas, Strings.statLabels[i], this.labelX + i / this.rows * width / this.pageCount, this.labelY + i % this.rows * this.rowSpacing, 0);
                Fonts.regular.drawString(canvas, GameData.statValues[i] + "", this.labelX + i / this.rows * width / this.pageCount + 25, this.labelY + i % this.rows * this.rowSpacing, 0);
            }
        } else {
            // label and value take turns in the same place
            for (int i = 0; i < GameData.statValues.length; ++i) {
                // Labels show for 20 ticks out of each 60, and values for the other 40.
                if (Config.tick % 60 < 20) {
                    Fonts.regular.drawString(canvas, Strings.statLabels[i], this.labelX + i / this.rows * width / this.pageCount, this.labelY + i % this.rows * this.rowSpacing, 0);
                } else {
                    Fonts.regular.drawString(canvas, GameData.statValues[i] + "", this.labelX + i / this.rows * width / this.pageCount, this.labelY + i % this.rows * this.rowSpacing, 0);
                }
            }
        }

        Config.drawOverlay(canvas);
        // The tip and base menu draw only when this tab is active, no option menu or dialog is
        // open, and a slot is selected.
        if (Layout.isTabActive((byte) 1) && !Config.optionMenu.visible && Config.activeDialog == null && this.selected >= 0) {
            if (this.tipShown && this.selectedItem != null) {
                drawItemTip(canvas, this.selectedItem, (ObjectList) null, (byte) 0, this.tipX, this.tipY, false, EffectSpawner.instance, 0);
            }

            super.drawPanel(canvas);
        }
    }

    public final void updateTick() {
        // The item tooltip ticks only while the selected slot holds an item; tickShared runs every
        // time.
        if (this.selectedItem != null) {
            this.tickTooltip();
        }

        tickShared();
    }

    /**
     * Moves the selection over the slots with keys 0 to 3, then passes on to the base menu's input
     * handling.
     */
    public final void handleInput() {
        boolean moved = false;
        int previous = this.selected;
        // Key 0 steps back. Slot 8 goes to 6, and from the even column it switches to tab 0 while
        // keeping the selection.
        if (Config.isKeyPressed(0)) {
            if (this.selected == 8) {
                this.selected = 6;
            } else if (this.selected % this.columns == 0) {
                Layout.switchTab((byte) 0);
            } else {
                --this.selected;
            }

            Config.clearKey(0);
            moved = true;
        } else if (Config.isKeyPressed(2)) {
            if (this.selected == 9) {
                this.selected = 7;
            } else {
                ++this.selected;
            }

            Config.clearKey(2);
            moved = true;
        } else if (Config.isKeyPressed(1)) {
            if (this.selected >= this.columns) {
                this.selected -= this.columns;
            }

            Config.clearKey(1);
            moved = true;
        } else if (Config.isKeyPressed(3)) {
            if (this.selected < slotCount - this.columns) {
                this.selected += this.columns;
            }

            Config.clearKey(3);
            moved = true;
        }

        if (moved) {
            this.tipShown = false;
            // Clamped with slotCount - 1 as the upper bound.
            this.selected = GameObject.clamp(this.selected, slotCount - 1, false);
            // an empty slot 8 or 9 gives way to the other one; if both are empty the move is undone
            if (this.selected == 8) {
                if (EffectSpawner.instance.hotbar.get(this.selected + "") == null) {
                    if (EffectSpawner.instance.hotbar.get("9") == null) {
                        // Returning here also skips super.handleInput for this call.
                        this.selected = previous;
                        return;
                    }

                    this.selected = 9;
                }
            } else if (this.selected == 9 && EffectSpawner.instance.hotbar.get(this.selected + "") == null) {
                if (EffectSpawner.instance.hotbar.get("8") == null) {
                    this.selected = previous;
                    return;
                }

                this.selected = 8;
            }

            // Fetch the item for the final slot.
            this.selectedItem = (MenuItem) EffectSpawner.instance.hotbar.get(this.selected + "");
        }

        super.handleInput();
    }

    /**
     * Hit-tests each slot in a box starting 2 pixels above and left of its corner. The first hit
     * ends the search.
     */
    public final void handleClick() {
        if (Config.isPointerIn(x, y, width, height)) {
            for (int slot = 0; slot < slotCount; ++slot) {
                if (Config.isPointerIn(slotPositions[slot][0] - 2, slotPositions[slot][1] - 2, this.slotSize, this.slotSize)) {
                    // An empty slot 8 or 9 still takes the click but selects nothing.
                    if (slot != 8 && slot != 9 || (MenuItem) EffectSpawner.instance.hotbar.get(slot + "") != null) {
                        // A first tap selects the slot and hides the tip. A tap on the slot
                        // already selected activates the left button, opening the item chooser.
                        if (slot != this.selected) {
                            this.selected = slot;
                            this.selectedItem = (MenuItem) EffectSpawner.instance.hotbar.get(this.selected + "");
                            this.focus = this.leftButton;
                            this.focusCurrent = this.focus;
                            this.tipShown = false;
                        } else {
                            this.leftButton.activate();
                        }

                        // pointerClicked is cleared before the base handler runs.
                        Config.pointerClicked = false;
                        break;
                    }

                    Config.pointerClicked = false;
                    break;
                }
            }
        }

        super.handleClick();
    }

    /**
     * On screens 400 or more pixels wide, the tip goes at the panel's left margin level with the
     * slot. Narrower screens place it right of even slots and left of odd ones, offset by half the
     * item's tipWidth. It needs a selected slot, and on narrow screens a non-null selectedItem.
     */
    public final void drawTooltip() {
        if (EffectPlayer.screenWidth >= 400) {
            placeTooltip(this.selectedItem, x + tooltipMargin, slotPositions[this.selected][1] + 1);
        } else if (this.selected % 2 == 0) {
            placeTooltip(this.selectedItem, slotPositions[this.selected][0] + slotSize + this.selectedItem.tipWidth / 2 + 2, slotPositions[this.selected][1] + slotSize);
        } else {
            placeTooltip(this.selectedItem, slotPositions[this.selected][0] - this.selectedItem.tipWidth / 2 - 6, slotPositions[this.selected][1] + slotSize);
        }

    }

    /**
     * Takes the slot's item only when it is a different non-null object and an item was already
     * selected, and then closes the tip. An empty slot leaves selectedItem unchanged.
     */
    public final void syncSelection() {
        MenuItem current;
        if ((current = (MenuItem) EffectSpawner.instance.hotbar.get(this.selected + "")) != null && this.selectedItem != null && current != this.selectedItem) {
            this.selectedItem = current;
            this.tipShown = false;
        }

    }

    /**
     * Zeroes the static slot count and drops the positions table. A new constructor call rebuilds
     * both.
     */
    public static void clears() {
        slotCount = 0;
        slotPositions = null;
    }
}
