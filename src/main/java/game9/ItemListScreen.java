/*
 * Shows a vertical, scrolling list of items with one square cellSize row each, plus an info popup
 * for the selected item beside the list. Keys 1 and 3 move the selection, reposition the popup and
 * scroll the list. A tap on a new row selects it, while a tap on the selected row presses
 * confirmButton, and a pending tap outside the list presses cancelButton. onKey code 3 asks
 * EffectManager to use the selected item and shows a waiting indicator.
 */
package game9;

import game9.com.silvershield.haitacVN.Canvas;
import game9.com.silvershield.haitacVN.EntityList;
import game9.com.silvershield.haitacVN.GameConstants;

public final class ItemListScreen extends game9.ScrollPanel {

	public final void onKey(int i, int j)
	{
		switch(i) {
			case 3:
				Item item = (Item)items.get(selectedIndex);
				if (item != null) {
					EffectManager.getInstance().useItem(item.id, item.type);
					Game.showWaiting();
				} 
				break;
			default:
				// Any key code other than 3 is handled by ScrollPanel.
				super.onKey(i, j);
		}
	}

	public final void draw(game9.com.silvershield.haitacVN.Canvas canvas)
	{
		Game.resetCanvas(canvas);
		Draw.drawBox(canvas, x - 2, y - 2, width + 2, height + 2, (byte)1, 2);
		canvas.setClip(x, y, width, height);
		canvas.translate(0, -scroller.offset);
		// Only rows near the visible window are visited, from one row above it to two past its
		// end. For example, offset 100, cellSize 25 and height 100 visit rows 3 to 8, skipping
		// invalid indices.
		int i = scroller.offset / cellSize - 1;
		for(int j = i + height / cellSize + 2; i < j; i++)
			if (i >= 0 && i < items.size()){
				Item item = (Item)items.get(i);
				item.drawIcon(canvas, x + cellSize / 2, y + cellSize / 2 + i * cellSize, cellSize - 3);
				
				item.drawOverlay(canvas, x + cellSize / 2, y + cellSize / 2 + i * cellSize, cellSize - 2, 1);
				item.drawBadge(canvas, x + cellSize / 2, y + cellSize / 2 + i * cellSize, cellSize - 2, 1);
				
				Draw.drawSlot(canvas, x + 1, (y + 1 + cellSize / 2)  - cellSize / 2 + i * cellSize, cellSize - 3, cellSize - 3);
				// The selected cell gets two rectangle outlines in different colours, one inset by
				// a pixel.
				if (i == selectedIndex) {
					canvas.setColor(-1);
					canvas.drawRect(x + 1, (y + cellSize / 2)  - cellSize / 2 + 1 + i * cellSize, cellSize - 4, cellSize - 4);
					canvas.setColor(-2423758);
					canvas.drawRect(x, (y + cellSize / 2)  - cellSize / 2 + i * cellSize, cellSize - 2, cellSize - 2);
				}
			}
		// The canvas is reset after the clipped, translated list so the popup and buttons draw in
		// screen coordinates.
		Game.resetCanvas(canvas);
		if (selectedItem != null)
			Painter.drawItemInfo(canvas, selectedItem, selectedIcon, (byte)0, popupX, popupY, popupWidth, popupHeight, false, null, 0);
		if (!Game.overlay.visible){  
			drawSoftKeys(canvas);
		}
		if(buttons != null)
		{
			for (int k = 0; k < buttons.size(); k++)
			{
				ActionButton actionbutton = (ActionButton)buttons.get(k);
				actionbutton.draw(canvas, actionbutton.x, actionbutton.y);
			}
		}
	}

	public final void update()
	{
		if (scroller != null)
			scroller.animate();
		handleInput();
		handleTouch();
	}

	public final void handleInput()
	{
		int i = 0;
		// i records whether a key moved the selection; only then are clamping, popup placement and
		// scrolling done.
		if (Game.isKeyPressed(1))
		{
			selectedIndex--;
			Game.clearKey(1);
			i++;
		} else
		if (Game.isKeyPressed(3))
		{
			selectedIndex++;
			Game.clearKey(3);
			i++;
		}
		if (i != 0)
		{
			selectedIndex = Draw.clampIndex(selectedIndex, items.size() - 1, false);
			placePopup();
			// The scroll target is (selectedIndex + 1) * cellSize - width / 2; for example, index
			// 4, cell 25 and width 100 give 75.
			scroller.scrollTo((selectedIndex + 1) * cellSize - width / 2);
		}
		super.handleInput();
		handleSoftKeys();
	}

	public final void handleTouch()
	{
		scroller.handlePointer();
		if (Game.isTappedIn(x, y, width, height))
		{
			// The row is the pointer's y within the list plus the scroll offset, divided by
			// cellSize. For example, 60 px down with offset 50 and cell 25 gives row 4.
			int i = (Game.pointerY - y + scroller.offset) / cellSize;
			if (i == selectedIndex)
			{
				confirmButton.press();
			} else
			if (i >= 0 && i < items.size())
			{
				selectedIndex = i;
				placePopup();
			}
			// Clearing pointerPending consumes the tap, so the outside-tap check below does not
			// also fire.
			Game.pointerPending = false;
		}
		if (Game.pointerPending && !Game.isPointerIn(x, y, width, height)){
			cancelButton.press();
		}
	}

	public final void placePopup() {
		if (selectedIndex >= 0 && selectedIndex < items.size()) {
			Item item = (Item)items.get(selectedIndex);
			if (item != null) {
				selectedItem = item;
				selectedIcon = Item.getIconList(selectedItem);
				// The popup centre lies two cells plus half the popup to the right of the list, or
				// to the left of it when anchor is 0.
				int i = (cellSize << 1) + popupWidth / 2;
				if (anchor == 0)
					i = -cellSize - popupWidth / 2 - 2;
				int w = popupWidth;
				int h = popupHeight;
				if (selectedItem != null) {
					// The item's own info size replaces the 100×40 default.
					w = selectedItem.infoWidth;
					h = selectedItem.infoHeight;
				}
				// Keep the popup inside the visible screen area
				popupX = x + i - w / 2;
				// The popup keeps an 8 px margin. The left check runs last, so a popup wider than
				// the screen pins at x = 8.
				if (popupX + w > GameConstants.screenWidth - 8)
					popupX = GameConstants.screenWidth - w - 8;
				if (popupX < 8)
					popupX = 8;
				popupY = y;
				// The bottom limit also leaves room for the soft-key bar.
				if (popupY + h > GameConstants.screenHeight - Game.softKeyHeight - 8)
					popupY = GameConstants.screenHeight - Game.softKeyHeight - h - 8;
				if (popupY < 8)
					popupY = 8;
			}
		} else {
			// An out-of-range index clears selectedItem, and draw skips the popup while it is
			// null.
			selectedItem = null;
		}
	}

	private Item selectedItem;
	private game9.com.silvershield.haitacVN.EntityList selectedIcon;
	private int popupX;
	private int popupY;
	private int popupWidth;
	private int popupHeight;
	int anchor;
	game9.com.silvershield.haitacVN.EntityList items;

	public ItemListScreen()
	{
		popupWidth = 100;
		popupHeight = 40;
	}
}
