/*
 * Shows an equipment screen with ten item slots in two columns, a stat box, the actor preview and
 * a table of option values, and lets the player pick an item for a slot. The constructor computes
 * all geometry into fields and into the static slotPositions table, which drawPanel, handleTouch,
 * handleNavigation and drawSelectedInfo then read. selectedIndex and selectedItem are kept in
 * step: each path that changes the index re-reads EffectSender.current.itemMap, keyed by the index
 * as a string. Navigation and touch only land on slot 8 or 9 when that slot holds an item. The
 * action codes given to each Button come back through handleAction.
 */
package game6;

import game6.com.silvershield.haitacVN.Fonts;
import game6.com.silvershield.haitacVN.Game;
import game6.com.silvershield.haitacVN.Graphics;
import game6.com.silvershield.haitacVN.ObjectList;

final public class ItemSlotScreen extends BaseScreen {

	/**
	 * Item kind used as the filter for each of slots 0 to 8 while the slot is empty; handleAction
	 * indexes it by the selected slot.
	 */
	private byte[] slotKeys = {0, 1, 2, 3, 4, 5, 6, 7, 8};
	/**
	 * One third of panelHeight: the top two thirds hold the slots, stats and actor, the bottom
	 * third holds the option table.
	 */
	private int gridSpan;
	/**
	 * One fifth of panelWidth; the right slot column starts 4 cellUnits plus 3 px right of the
	 * left one, and the stat box is 3 cellUnits wide.
	 */
	private int cellUnit;
	/**
	 * Option rows per table column, gridSpan / lineHeight.
	 */
	private int slotsPerColumn;
	/**
	 * Index distance between vertically adjacent slots, 2 because indices alternate between the
	 * left and right columns.
	 */
	private int navStep;
	/**
	 * Number of columns the option table is split into; each column is panelWidth / pageCount
	 * wide.
	 */
	private int pageCount;
	private int slotOriginY;
	private int slotOriginX;
	private int labelX;
	private int labelY;
	private int lineHeight;

	private int pendingState = 0;
	private Item selectedItem = null;
	private Button slotIcon;
	private Button tabButton;
	private Button closeButton;

	/**
	 * Vertical spacing of the stat lines, equal to the font height.
	 */
	private int rowSpacing = 0;
	/**
	 * Pixels by which the slots and stat box are lifted: 3 when compact layout enlarges slotSize
	 * to 23, and 2 on small screens, which overrides the 3.
	 */
	private int offsetY = 0;

	public static int slotCount;
	/**
	 * Top-left corner per slot, [index][0] is x and [index][1] is y; rebuilt by each constructor
	 * and shared statically.
	 */
	public static int[][] slotPositions;

	/**
	 * Selection starts at -1 (none) in compact layout and at slot 0 otherwise.
	 */
	public ItemSlotScreen(String heading) {
		this.heading = heading;
		if (GameState2.compactLayout) {
			selectedIndex = -1;
		} else
			selectedIndex = 0;
		slotSize = BaseScreen.defaultSlotSize;
		if (GameState2.compactLayout)
			if (wideLayout)
				slotSize = 32;
			else
				slotSize = 28;
		gridSpan = panelHeight / 3;
		cellUnit = panelWidth / 5;
		rowSpacing = GameState2.fontHeight;
		int i = padding;
		// Caps the slot so six fit in panelHeight; for example panelHeight 150 allows at most 26,
		// which the odd-size step then turns into 25.
		if(slotSize > (panelHeight / 6) + 1)
			slotSize = (panelHeight / 6) + 1;
		// In compact layout, slots smaller than 23 are enlarged to 23 unless this is a touch
		// device with a screen under 240 px high.
		if (GameState2.compactLayout && slotSize < 23 && (!GameState2.isTouchDevice() || Game.screenHeight >= 240)) {
			slotSize = 23;
			offsetY = 3;
		}
		if(slotSize % 2 == 0) //make size uneven
			slotSize--;
		lineHeight = GameState2.fontHeight;
		if (GameState2.smallScreen) {
			i = 2;
			lineHeight = GameState2.fontHeight - 4;
			offsetY = 2;
		}
		labelX = panelX + i;
		labelY = panelY + gridSpan * 2 + i;
		slotCount = 10;
		slotsPerColumn = gridSpan / lineHeight;
		// Ceiling of options / slotsPerColumn: 5 options at 2 per column give 4 / 2 + 1 = 3
		// columns; with no options and one row per column the result is -1 + 1 = 0, which the
		// guard raises to 1.
		pageCount = (GameData.optionValues.length - 1) / slotsPerColumn + 1;
		if (pageCount <= 0)
			pageCount = 1;
		navStep = 2;
		// With slotCount 10 the term (8 + 1) / 2 - 1 is 3, so rows 0 to 3, spanning 3 slotSize
		// steps, are centred in the top two thirds and then raised 2 px.
		slotOriginY = panelY + (gridSpan * 2 - (((slotCount < 9 ? slotCount : 8) + 1) / 2 - 1) * slotSize) / 2 - 2;
		slotOriginX = panelX + cellUnit / 2 - slotSize / 2;
		navMode = 1;
		slotPositions = ResourceLoader.createGrid(slotCount, 2);
		// Even indices go in the left column and odd ones in the right, two per row, so slots 0 to
		// 7 fill four rows.
		for(int i2 = 0; i2 < slotPositions.length; i2++) {
			// Slots 8 and 9 would fall in a fifth row; instead they are pulled up by 5/4 slotSize
			// and inward by the same amount, which with slotSize 23 is 28 px each way.
			if(i2 == 8) {
				slotPositions[i2][0] = slotOriginX + i2 % 2 * (3 + 4 * cellUnit) + slotSize * 5 / 4;
				slotPositions[i2][1] = slotOriginY - slotSize / 2 + i2 / 2 * slotSize - slotSize * 5 / 4 - offsetY;
			} else if(i2 == 9) {
				slotPositions[i2][0] = slotOriginX + i2 % 2 * (3 + 4 * cellUnit) - slotSize * 5 / 4;
				slotPositions[i2][1] = slotOriginY - slotSize / 2 + i2 / 2 * slotSize - slotSize * 5 / 4 - offsetY;
			} else {
				slotPositions[i2][0] = slotOriginX + i2 % 2 * (3 + 4 * cellUnit);
				slotPositions[i2][1] = slotOriginY - slotSize / 2 + i2 / 2 * slotSize - offsetY;
			}			
		}
		
		// slotIcon carries action 0 (item chooser), tabButton action 1 (tab list) and closeButton
		// action 3 (reset filters), all handled in handleAction.
		slotIcon = new Button(Strings.labelSlots, 0, this);
		slotIcon = Draw.placeButton(slotIcon, 0);
		tabButton = new Button(Strings.labelItems, 1, this);
		tabButton = Draw.placeButton(tabButton, 1);
		closeButton = new Button(Strings.labelClose, 3, this);
	}

	/**
	 * Restores the selection to slot 0 and its item in key navigation, or to no selection
	 * otherwise, and recomputes pageCount from the current option count.
	 */
	public final void reloadSelection() {
		infoShown = false;

		if(GameState2.isNavMode()) {
			selectedIndex = 0;
			selectedItem = (Item) EffectSender.current.itemMap.get("" + selectedIndex);
		}
		else {
			selectedIndex = -1;
			selectedItem = null;
		}
		
		slotFocus = slotIcon;
		pageCount = (GameData.optionValues.length - 1) / slotsPerColumn + 1;
		if (pageCount <= 0)
			pageCount = 1;
		tabFocus = tabButton;
	}

	public final void handleAction(int action, int param) {
		switch (action) {
		case 0: { // choose an item for the selected slot
			// With no slot selected (-1) there is nothing to choose an item for.
			if (selectedIndex < 0)
				return;
			ObjectList ownedList = new ObjectList();
			// An occupied slot filters by the kind of its current item, an empty one by slotKeys
			// at its index.
			byte filterType = selectedItem != null ? selectedItem.itemKind : slotKeys[selectedIndex];
			for (int i7 = 0; i7 < GameData.inventory.size(); i7++) {
				Item item = (Item) GameData.inventory.get(i7);
				// Keeps category 3 items of that kind whose levelFilter is 0 or equals the current
				// level.
				if (item.category == 3 && item.itemKind == filterType && (item.levelFilter == 0 || item.levelFilter == EffectSender.current.currentLevel))
					ownedList.add(item);
			}

			if (ownedList.size() == 0) {
				GameState2.showMessage(Strings.msgNoItems);
				return;
			}
			ItemListPanel itemListPanel = new ItemListPanel();
			// The list opens at the slot, half a gap lower; the last argument is 2 for left-column
			// slots and 0 for right-column ones.
			itemListPanel.init(ownedList, slotPositions[selectedIndex][0], slotPositions[selectedIndex][1] + BaseScreen.gap / 2,
					slotSize, selectedIndex % 2 == 0 ? 2 : 0);
			GameState2.openPanel(itemListPanel);
			return;
		}
		case 1: {
			ObjectList tabList = new ObjectList();
			for (int i = 0; i < Strings.tabNames.length; i++)
				tabList.add(new Button(Strings.tabNames[i], 2, i, this));
			tabList.add(closeButton);
			GameState2.dialogs.openList(tabList, 2, Strings.labelItems);
			return;
		}
		case 2: { // filter
			for (int i = 0; i < GameData.filters.size(); i++) {
				Filter f = (Filter) GameData.filters.get(i);
				// A filter of this type already exists, so its type is set again and saved without
				// adding a second one.
				if (f.type == param) {
					f.setType((byte) param);
					Filter.setActive(false);
					Storage.save();
					return;
				}
			}
			Filter f = new Filter();
			f.setType((byte) param);
			GameData.filters.add(f);
			Filter.setActive(false);
			Storage.save();
			return;
		}
		case 3: { // reset filters
			GameData.filters.clear();
			Storage.save();
			Filter.setActive(true);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Draws in layers: stat box, slots, actor and HUD, option table, then the overlay and the info
	 * popup on top.
	 */
	public final void drawPanel(Graphics graphics) {
		int i = 0;
		if (GameState2.smallScreen)
			i = 3;
		Draw.drawBox(graphics, panelX + panelWidth / 2 - cellUnit * 3 / 2 - i, panelY + padding - offsetY, cellUnit * 3,
				gridSpan * 2 - padding * 2 + offsetY, (byte) 0, 3);
		int j = panelX + panelWidth / 2 - cellUnit * 3 / 2 - i + 3 + 14;
		int k = 4 + (panelY + padding) - offsetY;
		int l = 0;
		
		Draw.iconSheet.draw(2, j - 8, k + 5, 0, 3, graphics);
		// Each gauge shows plain count/max text during the first 60 frames or while its value is
		// not positive, and draws its own value otherwise.
		if (BaseScreen.ammoGauge.value <= 0 || BaseScreen.frameTick < 60)
			Fonts.labelFont.drawString(graphics, new StringBuffer().append(GameData.ammoCount).append("/").append(GameData.ammoMax).toString(), j, k + l * rowSpacing, 0);
		else
			BaseScreen.ammoGauge.drawValue(graphics, Fonts.bodyFont, j, k + l * rowSpacing, 0);
		l++;
		Draw.iconSheet.draw(4, j - 8, k + l * rowSpacing + 5, 0, 3, graphics);
		if (BaseScreen.healthGauge.value <= 0 || BaseScreen.frameTick < 60)
			Fonts.labelFont.drawString(graphics, new StringBuffer().append(GameData.healthCount).append("/").append(GameData.healthMax).toString(), j, k + l * rowSpacing, 0);
		else
			BaseScreen.healthGauge.drawValue(graphics, Fonts.bodyFont, j, k + l * rowSpacing, 0);
		l++;
		Draw.iconSheet.draw(3, j - 8, k + l * rowSpacing + 5, 0, 3, graphics);
		if (BaseScreen.armorGauge.value <= 0 || BaseScreen.frameTick < 60)
			Fonts.labelFont.drawString(graphics, new StringBuffer().append(GameData.armorCount).append("/").append(GameData.armorMax).toString(), j, k + l * rowSpacing, 0);
		else
			BaseScreen.armorGauge.drawValue(graphics, Fonts.bodyFont, j, k + l * rowSpacing, 0);
		l++;
		Draw.iconSheet.draw(6, j - 8, k + l * rowSpacing + 5, 0, 3, graphics);
		if (BaseScreen.clockGauge.value <= 0)
			Fonts.labelFont.drawString(graphics, "00:00", j, k + l * rowSpacing, 0);
		else
			BaseScreen.clockGauge.drawValue(graphics, Fonts.bodyFont, j, k + l * rowSpacing, 0);

		l++;
		Draw.iconSheet.draw(5, j - 8, k + l * rowSpacing + 5, 0, 3, graphics);
		Fonts.labelFont.drawString(graphics, new StringBuffer().append(EffectSender.current.timeText).append("").toString(), j, k + l * rowSpacing, 0);

		// Slots 8 and 9 get no frame box; an empty slot draws the fallbackIcon frame whose number
		// equals the slot index.
		for (int i1 = 0; i1 < slotCount; i1++) {
			if (i1 < 8)
				Draw.drawBox(graphics, slotPositions[i1][0] - 1, slotPositions[i1][1] - 1, slotSize - 2, slotSize - 2, (byte) 0, 3);

			Item item = (Item) EffectSender.current.itemMap.get("" + i1);
			if (item != null) {
				item.drawIcon(graphics, slotPositions[i1][0] + slotSize / 2 - 1, slotPositions[i1][1] + slotSize / 2 - 1, slotSize - 3);
				item.drawFrame(graphics, slotPositions[i1][0] + slotSize / 2 - 1, slotPositions[i1][1] + slotSize / 2 - 1, slotSize, 1);
			} else if (Draw.fallbackIcon != null)
				Draw.fallbackIcon.draw(i1, slotPositions[i1][0] + slotSize / 2 - 1, slotPositions[i1][1] + slotSize / 2 - 1, 0, 3, graphics);
			// A two-pixel white outline marks the selected slot while BasePanel2.isPressed((byte)
			// 1) holds.
			if (selectedIndex == i1 && BasePanel2.isPressed((byte) 1)) {
				graphics.setColor(-1);
				graphics.drawRect(slotPositions[i1][0], slotPositions[i1][1], slotSize - 4, slotSize - 4);
				graphics.drawRect(slotPositions[i1][0] + 1, slotPositions[i1][1] + 1, slotSize - 6, slotSize - 6);
			}
		}

		graphics.drawImage(Actor.iconId, panelX + panelWidth / 5 * 3 + 1 - i, panelY + gridSpan + EffectSender.current.barOffset / 4, 3);
		EffectSender.current.drawHud(graphics, panelX + panelWidth / 5 * 3 - i, panelY + gridSpan + EffectSender.current.barOffset / 4, true);
		Draw.drawBox(graphics, panelX, panelY + gridSpan * 2, panelWidth, gridSpan - padding, (byte) 0, 4);
		// Option k sits in column k / slotsPerColumn and row k % slotsPerColumn, so with 2 rows
		// option 3 is in column 1, row 1; its value is drawn 25 px right of its name.
		if (!GameState2.smallScreen && (slotsPerColumn != 2 || GameState2.isTouchDevice())) {
			for (int k3 = 0; k3 < GameData.optionValues.length; k3++) {
				Fonts.titleFont.drawString(graphics, Strings.optionNames[k3], labelX + k3 / slotsPerColumn * panelWidth / pageCount, labelY + k3 % slotsPerColumn
						* lineHeight, 0);
				Fonts.labelFont.drawString(graphics, new StringBuffer().append(GameData.optionValues[k3]).append("").toString(), labelX + k3 / slotsPerColumn
						* panelWidth / pageCount + 25, labelY + k3 % slotsPerColumn * lineHeight, 0);
			}

		} else {
			// On small screens, or with exactly two rows on a non-touch device, name and value
			// share one spot and alternate: names for 20 of every 60 ticks, values for the other
			// 40.
			for (int l3 = 0; l3 < GameData.optionValues.length; l3++)
				if (GameState2.flashTick % 60 < 20)
					Fonts.labelFont.drawString(graphics, Strings.optionNames[l3], labelX + l3 / slotsPerColumn * panelWidth / pageCount, labelY + l3 % slotsPerColumn
							* lineHeight, 0);
				else
					Fonts.labelFont.drawString(graphics, new StringBuffer().append(GameData.optionValues[l3]).append("").toString(), labelX + l3 / slotsPerColumn
							* panelWidth / pageCount, labelY + l3 % slotsPerColumn * lineHeight, 0);
		}

		GameState2.drawOverlay(graphics);
		// The info popup and the base drawing only appear with a slot selected and no dialog or
		// list open.
		if (BasePanel2.isPressed((byte) 1) && !GameState2.dialogs.isOpen && GameState2.activeDialog == null && selectedIndex >= 0) {
			if (infoShown && selectedItem != null)
				drawItem(graphics, selectedItem, null, (byte) 0, infoX, infoY, false, EffectSender.current, 0);
			super.drawPanel(graphics);
		}
	}

	public final void onHide() {
		if (selectedItem != null) {
			clearInfo();
		}
		BaseScreen.clearBase();
	}

	public final void handleNavigation() {
        // Kept so a move onto an empty slot 8 or 9 can be undone.
        int prevIndex = selectedIndex;
        boolean moved = false;

        // LEFT
        if (GameState2.isKeyDown(0)) {
            // From slot 8, Left jumps to 6; from any other left-column slot it moves focus out of
            // the grid instead of changing the index.
            if(selectedIndex == 8) 
            	selectedIndex = 6;
            else if (selectedIndex % navStep == 0) 
            	BasePanel2.moveFocus((byte)0);
            else 
            	selectedIndex--;
            GameState2.consumeKey(0);
            moved = true;

        // RIGHT
        } else if (GameState2.isKeyDown(2)) {
        	// From slot 9, Right jumps to 7; elsewhere it steps to the next index, so Right on 7
        	// lands on 8 and on 8 lands on 9.
        	if(selectedIndex == 9) 
        		selectedIndex = 7;
        	else 
        		selectedIndex++;
            GameState2.consumeKey(2);
            moved = true;

        // UP
        } else if (GameState2.isKeyDown(1)) {
            if (selectedIndex >= navStep) 
            	selectedIndex -= navStep;
            GameState2.consumeKey(1);
            moved = true;

        // DOWN
        } else if (GameState2.isKeyDown(3)) {
            // Down only moves when a slot exists two indices later, so from 6 or 7 it reaches 8 or
            // 9.
            if (selectedIndex < slotCount - navStep) 
            	selectedIndex+= navStep;
            GameState2.consumeKey(3);
            moved = true;
        }

        if (moved) {
            infoShown = false;

            // Clamp within slot range
            selectedIndex = Draw.clampIndex(selectedIndex, slotCount - 1, false);

            // Landing on an empty 8 switches to 9 if 9 holds an item, and the reverse for 9; if
            // both are empty the old index is restored and the method returns before updating
            // selectedItem or calling super.handleNavigation.
            if (selectedIndex == 8) {
                Item item = (Item) EffectSender.current.itemMap.get("" + selectedIndex);
                if (item == null) {
                    Item alt = (Item) EffectSender.current.itemMap.get("9");
                    if (alt != null) 
                    	selectedIndex = 9;
                    else {
                        selectedIndex = prevIndex; // rollback
                        return;
                    }
                }
            } else if (selectedIndex == 9) {
                Item item = (Item) EffectSender.current.itemMap.get("" + selectedIndex);
                if (item == null) {
                    Item alt = (Item) EffectSender.current.itemMap.get("8");
                    if (alt != null) 
                    	selectedIndex = 8;
                    else {
                        selectedIndex = prevIndex; // rollback
                        return;
                    }
                }
            }
            selectedItem = (Item) EffectSender.current.itemMap.get("" + selectedIndex);
        }
        super.handleNavigation();
    }

	/**
	 * Hit boxes start 2 px up and left of each slot position; a tap on a new slot selects it, a
	 * tap on the already selected slot activates slotIcon, which carries action 0.
	 */
	public final void handleTouch() {
		if (GameState2.touchedIn(panelX, panelY, panelWidth, panelHeight)) {
			for (int i = 0; i < slotCount; i++) {
				if (GameState2.touchedIn(slotPositions[i][0] - 2, slotPositions[i][1] - 2, slotSize, slotSize)){
					// Taps on an empty slot 8 or 9 are consumed without changing the selection.
					if((i == 8 || i == 9) && EffectSender.current.itemMap.get(i + "") == null) {
							GameState2.touchUsed = false;
							break;
					}
					if (i != selectedIndex) {
						selectedIndex = i;
						selectedItem = (Item) EffectSender.current.itemMap.get("" + selectedIndex);
						slotFocus = slotIcon;
						slotFocusAlt = slotFocus;
						infoShown = false;
					} else
						slotIcon.activate();
					GameState2.touchUsed = false;
					break;
				}
			}

		}
		super.handleTouch();
	}

	/**
	 * Screens at least 400 px wide put the info at panelX + offsetX level with the slot; narrower
	 * ones place it right of a left-column slot or left of a right-column slot, one slotSize below
	 * its top.
	 */
	public final void drawSelectedInfo() {
		if (Game.screenWidth >= 320 + 80) 
			drawInfo(selectedItem, panelX + BaseScreen.offsetX, 1 + slotPositions[selectedIndex][1]);
		else if (selectedIndex % 2 == 0) 
			drawInfo(selectedItem, slotPositions[selectedIndex][0] + slotSize + selectedItem.iconWidth / 2 + 2, slotPositions[selectedIndex][1] + slotSize);
		else
			drawInfo(selectedItem, slotPositions[selectedIndex][0] - selectedItem.iconWidth / 2 - 2 - 4, slotPositions[selectedIndex][1] + slotSize);
	}

	/**
	 * Refreshes selectedItem after the selected slot's item was replaced and hides the stale info;
	 * nothing changes when the slot or the previous selection is empty.
	 */
	public final void syncSelection() {
		Item item = (Item) EffectSender.current.itemMap.get("" + selectedIndex);
		if (item != null && selectedItem != null && item != selectedItem) {
			selectedItem = item;
			infoShown = false;
		}
	}

	/**
	 * Zeroes the shared statics; initDefaults sets slotCount back to 10.
	 */
	public static void resetStatics() {
		slotCount = 0;
		slotPositions = null;
	}

	static {
		// Registers the class as 17 with Static and applies the defaults when the class loads.
		Static.regClass(17);
		initDefaults();
	}

	public static void initDefaults() {
		slotCount = 10;
	}

}
