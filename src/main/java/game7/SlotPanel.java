/*
 * Implements the equipment screen: ten slot positions for the player's equipped items, the
 * player's stats and avatar, and a table of attribute values. The constructor computes the sizes
 * and fills the static slotPositions table, which paint, updateKeys, updatePointer, showTooltip
 * and performAction all read, so it must run before any of them. Equipment is looked up by the
 * slot index as a decimal string, and selectedIndex with selectedItem tracks the chosen slot.
 * Pressing OK on a slot opens a ListPanel of the inventory items that fit it. Actions 1 to 3 edit
 * and save GameData.options.
 */
package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.Fonts;
import game7.com.silvershield.haitacVN.ObjectList;

public final class SlotPanel extends Container
{
	/**
	 * Number of slot columns used by keyboard navigation, set to 2 in the constructor.
	 */
	private int columnCount;
	private int rowCount;
	/**
	 * Attribute lines that fit in one column of the attribute table, which is the usable height
	 * divided by rowSpacing.
	 */
	private int itemsPerRow;
	public static int slotCount;
	private int textY;
	private int textX;
	private int rowSpacing;
	private Button backButton;
	private Button cancelButton;
	private Button okButton;
	private Item selectedItem = null;
	/**
	 * Vertical nudge applied to every slot position and to the slot box: 3 on small-icon touch
	 * layouts, 2 on small screens, otherwise 0.
	 */
	private int pendingTick = 0;
	private int cellHeight;
	private int cellWidth;
	public static int[][] slotPositions;
	private int gridY;
	private int gridX;
	private int iconSpacing = 0;

	static
	{
		Static.regClass(17);
		cinitclone();
	}

	public static void cinitclone()
	{
		slotCount = 10;
	}

	public SlotPanel(String title)
	{
		this.title = title;

		selectedIndex = 0;
		if (Config.touchScreen)
			selectedIndex = -1;

		itemSize = defaultItemSize;
		if (Config.touchScreen)
		{
			if (largeIcons)
				itemSize = 32;
			else
				itemSize = 28;
		}

		// Both cell sizes come from the panel size. cellWidth is a third of the height and holds
		// the vertical bands, and cellHeight is a fifth of the width and holds the horizontal
		// ones.
		cellWidth = (panelHeight / 3);
		cellHeight = (panelWidth / 5);
		iconSpacing = Config.fontHeight;
		int textInset = padding;
		// itemSize is capped at a sixth of the panel height plus one, raised to 23 on small touch
		// layouts, and then made odd. For example, panelHeight 180 caps it at 31, and 28 becomes
		// 27, so itemSize/2 splits an icon evenly around its centre.
		if (itemSize > (panelHeight / 6) + 1)
			itemSize = (panelHeight / 6) + 1;
		if (Config.touchScreen)
			if (itemSize < 23)
				if ((!(Config.isHighRes())) || (EffectSystem.screenHeight >= 240))
				{
					itemSize = 23;
					offsetY = 3;
				}
		if (itemSize % 2 == 0)
			itemSize--;
		rowSpacing = Config.fontHeight;
		if (Config.smallScreen)
		{
			textInset = 2;
			rowSpacing = Config.fontHeight - 4;
			offsetY = 2;
		}

		textX = panelX + textInset;
		textY = panelY + cellWidth * 2 + textInset;

		slotCount = 10;

		itemsPerRow = cellWidth / rowSpacing;
		// This is a ceiling division. With 5 attributes and 2 per row, (5-1)/2+1 gives 3 columns.
		// With no attributes and itemsPerRow 1 it gives 0, which the guard lifts to 1 so the later
		// division by rowCount stays valid.
		rowCount = (GameData.attributes.length - 1) / itemsPerRow + 1;
		if (rowCount <= 0)
			rowCount = 1;
		columnCount = 2;

		// Only the first eight slots form the grid, so at most four rows are centred in the top
		// band of height cellWidth*2. With cellWidth 60 and itemSize 27, gridY = panelY + (120 -
		// 3*27)/2 - 2 = panelY + 17.
		int slots = slotCount;
		if (slots > 8)
			slots = 8;
		gridY = panelY + (cellWidth * 2 - ((slots + 1) / 2 - 1) * itemSize) / 2 - 2;
		gridX = panelX + cellHeight / 2 - itemSize / 2;

		layoutMode = 1;
		// Even indices go in the left column at gridX and odd ones in the right column at
		// cellHeight*4+3 further right, with row i/2 stepping by itemSize. Slots 8 and 9 start
		// from row 4, are lifted by 5/4 of itemSize, and are pulled inward by the same amount
		// toward the other column.
		slotPositions = ArrayUtil.createIntMatrix(slotCount, 2);
		// slots 8 and 9 sit beside the top of the two-column grid
		for (int i = 0; i < slotPositions.length; i++)
			if (i == 8)
			{
				slotPositions[i][0] = gridX + i % 2 * (cellHeight * 4 + 3) + itemSize * 5 / 4;
				slotPositions[i][1] = gridY - itemSize / 2 + i / 2 * itemSize - itemSize * 5 / 4 - offsetY;
			}
			else if (i == 9)
			{
				slotPositions[i][0] = gridX + i % 2 * (cellHeight * 4 + 3) - itemSize * 5 / 4;
				slotPositions[i][1] = gridY - itemSize / 2 + i / 2 * itemSize - itemSize * 5 / 4 - offsetY;
			}
			else
			{
				slotPositions[i][0] = gridX + i % 2 * (cellHeight * 4 + 3);
				slotPositions[i][1] = gridY - itemSize / 2 + i / 2 * itemSize - offsetY;
			}

		// Each button's number is the action that performAction receives: OK gives 0 (pick an
		// item), options gives 1, and back gives 3 (clear options).
		okButton = new Button(SoundId.equipLabel, 0, this);
		okButton = Drawing.styleButton(okButton, 0);
		cancelButton = new Button(SoundId.optionsLabel, 1, this);
		cancelButton = Drawing.styleButton(cancelButton, 1);
		backButton = new Button(SoundId.clearLabel, 3, this);
	}

	/**
	 * Resets the selection when the panel is shown. In key mode slot 0 and whatever it holds are
	 * selected; with touch input nothing is selected until a slot is tapped.
	 */
	public final void layoutPopup()
	{
		tooltipVisible = false;

		if (Config.isKeyMode())
		{
			selectedIndex = 0;
			selectedItem = ((Item)Effects2.player.equipment.get(new StringBuffer().append(selectedIndex).toString()));
		}
		else
		{
			selectedIndex = -1;
			selectedItem = null;
		}

		centerSoftKey = this.okButton;

		// rowCount is recomputed with the same ceiling division as the constructor, in case the
		// attribute list has changed.
		rowCount = (GameData.attributes.length - 1) / itemsPerRow + 1;
		if (rowCount <= 0)
			rowCount = 1;
		rightSoftKey = this.cancelButton;
	}

	/**
	 * Handles the button actions. 0 offers the matching inventory items for the selected slot, 1
	 * opens the options menu, 2 stores option number value, and 3 clears all options.
	 */
	public final void performAction(int action, int value)
	{
		int j;
		switch (action)
		{
		case 0:
			if (selectedIndex < 0)
				return;
			ObjectList matches = new ObjectList();
			byte slotType;
			// The slot type comes from the equipped item when there is one, otherwise from
			// slotCodes. An item matches when its category is 3, it has the same slot type, and
			// its requiredClass is 0 or the player's class.
			if (selectedItem != null)
				slotType = selectedItem.slotType;
			else
				slotType = slotCodes[selectedIndex];
			for (int l = 0; l < GameData.inventory.size(); l++)
			{
				Item candidate;
				if (((candidate = (Item)GameData.inventory.elementAt(l)).category == 3) && (candidate.slotType == slotType) && ((candidate.requiredClass == 0) || (candidate.requiredClass == Effects2.player.characterClass)))
					matches.addElement(candidate);
			}
			if (matches.size() == 0)
			{
				Config.showAlert(SoundId.noItemsMessage);
				return;
			}
			ListPanel popup = new ListPanel();
			int slotX = slotPositions[selectedIndex][0];
			int centerY = slotPositions[selectedIndex][1] + itemHeight / 2;
			int size = itemSize;
			// Left-column slots (even index) open the popup to their right (side 2), and
			// right-column slots open it to their left (side 0).
			int side = selectedIndex % 2 == 0 ? 2 : 0;
			popup.side = side;
			popup.items = matches;
			if ((popup.items != null) && (popup.items.size() != 0))
			{
				popup.confirmButton = new Button(SoundId.useLabel, 3, popup);
				popup.confirmButton = Drawing.styleButton(popup.confirmButton, 2);
				popup.dismissButton = new Button(SoundId.closeLabel, -1, popup);
				popup.dismissButton = Drawing.styleButton(popup.dismissButton, 0);
				popup.width = size;
				// The popup shows at most five rows and scrolls the rest. With 8 matches and size
				// 27 the height is 216, capped to 135, giving a scroll range of 216-135 = 81. The
				// y position is then kept between 2 and the top of the soft-key bar.
				popup.height = (popup.items.size() * size);
				if (popup.height > size * 5)
					popup.height = (size * 5);
				popup.x = (slotX + size + 2);
				if (side == 0)
					popup.x = (slotX - size - 4);
				popup.y = (centerY - popup.height / 2);
				if (popup.y < 2)
					popup.y = 2;
				if (popup.y + popup.height + 2 > EffectSystem.screenHeight - Config.softKeyBarHeight)
					popup.y = (EffectSystem.screenHeight - popup.height - 2 - Config.softKeyBarHeight);
				popup.scrollArea = new Rect(popup.x, popup.y, popup.width, popup.height, 0, 0, popup.items.size() * size - popup.height, true);
				popup.rowHeight = size;
				// In key mode the first entry is preselected and "use" goes on the left soft key;
				// with touch input nothing is preselected.
				if (Config.isKeyMode())
				{
					popup.selectedIndex = 0;
					popup.layoutPopup();
					popup.leftSoftKey = popup.confirmButton;
					popup.centerSoftKey = popup.dismissButton;
					popup.touchSoftKey = popup.leftSoftKey;
					popup.focusedButton = popup.dismissButton;
				}
				else
				{
					popup.selectedIndex = -1;
				}
			}
			Config.showPopup(popup);
			break;
		case 1:
			// One menu entry per option name, each carrying action 2 with its index as the value,
			// followed by the back button (action 3).
			ObjectList choices = new ObjectList();
			for (j = 0; j < SoundId.optionNames.length; j++)
				choices.addElement(new Button(SoundId.optionNames[j], 2, j, this));
			choices.addElement(this.backButton);
			Config.menu.open(choices, 2, SoundId.optionsLabel);
			break;
		case 2:
			// An option already holding this type is updated and saved, then the method returns.
			// Otherwise a new Option is appended, so each type is stored at most once by this
			// path.
			for (j = 0; j < GameData.options.size(); j++)
				if (((Option)GameData.options.elementAt(j)).type == value)
				{
					((Option)GameData.options.elementAt(j)).setType((byte)value);
					Option.save(false);
					Dialogs.refresh();
					return;
				}
			Option tmpOption = new Option();

			tmpOption.setType((byte)value);
			GameData.options.addElement(tmpOption);

			Option.save(false);
			Dialogs.refresh();
			break;
		case 3:
			// The options are cleared before saving, so the save with argument true records the
			// empty list.
			GameData.options.removeAllElements();
			Dialogs.refresh();
			Option.save(true);
		}
	}

	/**
	 * Draws the stat box, the slots, the avatar and the attribute table. The selection outline,
	 * the tooltip and the inherited painting happen only while tab 1 is active, no menu or dialog
	 * is open and a slot is selected.
	 */
	public final void paint(Canvas canvas)
	{
		int inset = 0;
		if (Config.smallScreen)
			inset = 3;
		Drawing.paintBox(canvas, panelX + panelWidth / 2 - cellHeight * 3 / 2 - inset, panelY + padding - offsetY, cellHeight * 3, cellWidth * 2 - (padding << 1) + offsetY, (byte)0, 3);
		int statX = panelX + panelWidth / 2 - cellHeight * 3 / 2 - inset;
		statX += 3;
		statX += 14;
		int statY = panelY + padding + 4 - offsetY;
		Drawing.statIcons.drawFrame(2, statX - 8, statY + 5, 0, 3, canvas);
		// Once effectTicks reaches 60, a stat with an effect still running shows that animated
		// value in the digit font instead of the plain current/maximum text. The rows are
		// iconSpacing (the font height) apart.
		if ((hpEffect.remaining > 0) && (effectTicks >= 60))
			hpEffect.draw(canvas, Fonts.digitFont, statX, statY, 0);
		else
			Fonts.textFont.drawString(canvas, new StringBuffer().append(GameData.hp).append("/").append(GameData.maxHp).toString(), statX, statY, 0);
		Drawing.statIcons.drawFrame(4, statX - 8, statY + this.iconSpacing + 5, 0, 3, canvas);
		if ((mpEffect.remaining > 0) && (effectTicks >= 60))
			mpEffect.draw(canvas, Fonts.digitFont, statX, statY + this.iconSpacing, 0);
		else
			Fonts.textFont.drawString(canvas, new StringBuffer().append(GameData.mp).append("/").append(GameData.maxMp).toString(), statX, statY + this.iconSpacing, 0);
		Drawing.statIcons.drawFrame(3, statX - 8, statY + (this.iconSpacing << 1) + 5, 0, 3, canvas);
		if ((expEffect.remaining > 0) && (effectTicks >= 60))
			expEffect.draw(canvas, Fonts.digitFont, statX, statY + (this.iconSpacing << 1), 0);
		else
			Fonts.textFont.drawString(canvas, new StringBuffer().append(GameData.exp).append("/").append(GameData.maxExp).toString(), statX, statY + (this.iconSpacing << 1), 0);
		Drawing.statIcons.drawFrame(6, statX - 8, statY + this.iconSpacing * 3 + 5, 0, 3, canvas);
		if (timeEffect.remaining <= 0)
			Fonts.textFont.drawString(canvas, "00:00", statX, statY + this.iconSpacing * 3, 0);
		else
			timeEffect.draw(canvas, Fonts.digitFont, statX, statY + this.iconSpacing * 3, 0);
		Drawing.statIcons.drawFrame(5, statX - 8, statY + 5 + (this.iconSpacing << 2), 0, 3, canvas);
		Fonts.textFont.drawString(canvas, new StringBuffer().append(Effects2.player.money).toString(), statX, statY + (this.iconSpacing << 2), 0);
		for (int slot = 0; slot < slotCount; slot++)
		{
			// Only the eight grid slots get a background box. Slots 8 and 9 draw just their item
			// or their placeholder frame, which is chosen by slot index from slotIcons.
			if (slot < 8)
				Drawing.paintBox(canvas, slotPositions[slot][0] - 1, slotPositions[slot][1] - 1, itemSize - 2, itemSize - 2, (byte)0, 3);
			Item item;
			if ((item = (Item)Effects2.player.equipment.get(new StringBuffer().append(slot).toString())) != null)
			{
				item.paintIcon(canvas, slotPositions[slot][0] + itemSize / 2 - 1, slotPositions[slot][1] + itemSize / 2 - 1, itemSize - 3);
				item.paintQuality(canvas, slotPositions[slot][0] + itemSize / 2 - 1, slotPositions[slot][1] + itemSize / 2 - 1, itemSize, 1);
			}
			else if (Drawing.slotIcons != null)
				Drawing.slotIcons.drawFrame(slot, slotPositions[slot][0] + itemSize / 2 - 1, slotPositions[slot][1] + itemSize / 2 - 1, 0, 3, canvas);
			if (selectedIndex != slot)
				continue;
			if (Container.isTabActive((byte)1))
			{
				canvas.setColor(-1);
				canvas.drawRect(slotPositions[slot][0], slotPositions[slot][1], itemSize - 4, itemSize - 4);
				canvas.drawRect(slotPositions[slot][0] + 1, slotPositions[slot][1] + 1, itemSize - 6, itemSize - 6);
			}
		}
		canvas.drawImage(Actor.avatarBackground, panelX + panelWidth / 5 * 3 + 1 - inset, panelY + cellWidth + Effects2.player.frameHeight / 4, 3);
		Effects2.player.draw(canvas, panelX + panelWidth / 5 * 3 - inset, panelY + cellWidth + Effects2.player.frameHeight / 4, true);
		Drawing.paintBox(canvas, panelX, panelY + cellWidth * 2, panelWidth, cellWidth - padding, (byte)0, 4);
		if ((Config.smallScreen) || ((itemsPerRow == 2) && (!Config.isHighRes())))
		{
			// not enough room for label and value side by side: alternate between them
			if (GameState2.tick % 60 < 20)
				for (int idx = 0; idx < GameData.attributes.length; idx++)
					Fonts.textFont.drawString(canvas, SoundId.attributeNames[idx], textX + idx / itemsPerRow * panelWidth / rowCount, textY + idx % itemsPerRow * rowSpacing, 0);
			else
				for (int idx = 0; idx < GameData.attributes.length; idx++)
					Fonts.textFont.drawString(canvas, new StringBuffer().append(GameData.attributes[idx]).toString(), textX + idx / itemsPerRow * panelWidth / rowCount, textY + idx % itemsPerRow * rowSpacing, 0);
		}
		else
			for (int idx = 0; idx < GameData.attributes.length; idx++)
			{
				Fonts.labelFont.drawString(canvas, SoundId.attributeNames[idx], textX + idx / itemsPerRow * panelWidth / rowCount, textY + idx % itemsPerRow * rowSpacing, 0);
				Fonts.textFont.drawString(canvas, new StringBuffer().append(GameData.attributes[idx]).toString(), textX + idx / itemsPerRow * panelWidth / rowCount + 25, textY + idx % itemsPerRow * rowSpacing, 0);
			}
		Config.paintOverlays(canvas);
		if ((!Container.isTabActive((byte)1)) || (Config.menu.visible) || (Config.dialog != null) || (selectedIndex < 0))
			return;
		if ((tooltipVisible) && (this.selectedItem != null))
			paintTooltip(canvas, this.selectedItem, null, (byte)0, tooltipX, tooltipY, false, Effects2.player, 0);
		super.paint(canvas);
	}

	/**
	 * The tooltip is updated only while a slot with an item is selected; the stat effects advance
	 * every frame.
	 */
	public final void update()
	{
		if (selectedItem != null)
			updateTooltip();
		Container.updateStatEffects();
	}
	/**
	 * Moves the selection with the direction keys and then refreshes selectedItem. Left from a
	 * left-column slot switches to tab 0 instead. Left from 8 and right from 9 go to 6 and 7. Up
	 * and down move by columnCount within range, and the result is clamped to the last slot.
	 */
	public final void updateKeys()
	{
		int moved = 0;
		int previous = selectedIndex;
		Item item;
		if (Config.isKeyPressed(0))
		{
			if (selectedIndex == 8)
				selectedIndex = 6;
			else if (selectedIndex % columnCount == 0)
				Container.switchTab((byte)0);
			else
				selectedIndex -= 1;
			Config.clearKey(0);
			moved = 1;
		}
		else if (Config.isKeyPressed(2))
		{
			if (selectedIndex == 9)
				selectedIndex = 7;
			else
				selectedIndex += 1;
			Config.clearKey(2);
			moved = 1;
		}
		else if (Config.isKeyPressed(1))
		{
			if (selectedIndex >= columnCount)
				selectedIndex -= columnCount;
			Config.clearKey(1);
			moved = 1;
		}
		else if (Config.isKeyPressed(3))
		{
			if (selectedIndex < slotCount - columnCount)
				selectedIndex += columnCount;
			Config.clearKey(3);
			moved = 1;
		}
		if (moved != 0)
		{
			tooltipVisible = false;
			selectedIndex = Drawing.clamp(selectedIndex, slotCount - 1, false);
			// an empty extra slot is skipped in favour of the other one
			if (selectedIndex == 8)
			{
				if ((item = (Item)Effects2.player.equipment.get(new StringBuffer().append(selectedIndex).toString())) == null)
				{
					if ((item = (Item)Effects2.player.equipment.get("9")) == null)
					{
						selectedIndex = previous;
						return;
					}
					selectedIndex = 9;
				}
			}
			else if ((selectedIndex == 9) && ((item = (Item)Effects2.player.equipment.get(new StringBuffer().append(selectedIndex).toString())) == null))
			{
				if ((item = (Item)Effects2.player.equipment.get("8")) == null)
				{
					selectedIndex = previous;
					return;
				}
				selectedIndex = 8;
			}
			this.selectedItem = ((Item)Effects2.player.equipment.get(new StringBuffer().append(selectedIndex).toString()));
		}
		super.updateKeys();
	}
	/**
	 * The first tap on a slot selects it and makes OK the focused centre key; a second tap on the
	 * same slot presses OK, which opens the item list. A tap on an empty slot 8 or 9 is consumed
	 * without changing the selection.
	 */
	public final void updatePointer()
	{
		if (Config.isPointerIn(panelX, panelY, panelWidth, panelHeight))
			for (int i = 0; i < slotCount; i++)
			{
				// The hit box is itemSize square and starts 2 pixels above and left of the slot
				// position.
				if (!Config.isPointerIn(slotPositions[i][0] - 2, slotPositions[i][1] - 2, itemSize, itemSize))
					continue;
				if (((i != 8) && (i != 9)) || ((Item)Effects2.player.equipment.get(new StringBuffer().append(i).toString()) != null))
				{
					if (i != selectedIndex)
					{
						selectedIndex = i;
						this.selectedItem = ((Item)Effects2.player.equipment.get(new StringBuffer().append(selectedIndex).toString()));
						this.centerSoftKey = this.okButton;
						this.focusedButton = this.centerSoftKey;
						tooltipVisible = false;
					}
					else
					{
						this.okButton.press();
					}
					Config.pointerClicked = false;
					break;
				}
				Config.pointerClicked = false;
				break;
			}
		super.updatePointer();
	}
	/**
	 * On screens at least 400 wide the tooltip is placed at the panel's left margin. Otherwise it
	 * sits beside the slot, to the right for the left column and to the left for the right column,
	 * with x shifted by half the item's tooltipWidth.
	 */
	public final void showTooltip()
	{
		if (EffectSystem.screenWidth >= 400)
			placeTooltip(this.selectedItem, panelX + tooltipMargin, slotPositions[selectedIndex][1] + 1);
		else if (selectedIndex % 2 == 0)
			placeTooltip(this.selectedItem, slotPositions[selectedIndex][0] + itemSize + this.selectedItem.tooltipWidth / 2 + 2, slotPositions[selectedIndex][1] + itemSize);
		else
			placeTooltip(this.selectedItem, slotPositions[selectedIndex][0] - this.selectedItem.tooltipWidth / 2 - 6, slotPositions[selectedIndex][1] + itemSize);
	}

	/**
	 * Picks up an item that has replaced the selected one in the same slot and hides the stale
	 * tooltip. Nothing changes if either the slot or the current selection is empty.
	 */
	public final void refreshSelection()
	{
		Item current;
		if (((current = (Item)Effects2.player.equipment.get(new StringBuffer().append(selectedIndex).toString())) != null) && (this.selectedItem != null) && (current != this.selectedItem))
		{
			this.selectedItem = current;
			tooltipVisible = false;
		}
	}

	private int offsetY = 0;
	// equipment slot type for each slot index
	private byte[] slotCodes = { 
		0, 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * Empties the static layout; slotPositions stays null until another SlotPanel is constructed.
	 */
	public static void clears()
	{
		slotCount = 0;
		slotPositions = null;
	}
}
