/*
 * Shows a scrollable vertical column of item icons and a detail popup for the selected item.
 * update refreshes the scroll state, then runs key handling and then pointer handling. Both paths
 * change selectedIndex and call selectItem, which builds the detail and fits the popup inside the
 * screen margins. Action 3 sends a use request for the selected item and closes the popup; other
 * actions go to the parent panel.
 */
package game8;

import game8.com.silvershield.haitacVN.GameCanvas;
import game8.com.silvershield.haitacVN.Graphics;
import game8.com.silvershield.haitacVN.ObjectList;

public final class ScrollListPanel extends Panel {

	ObjectList items;
	private Item selectedItem;
	private ObjectList selectedDetail;
	private int popupX;
	private int popupY;
	private int popupWidth = 100;
	private int popupHeight = 40;
	/**
	 * 0 puts the popup to the left of the list; any other value puts it to the right.
	 */
	int popupSide;

	public final void onAction(int action, int param) {
		switch (action) {
			case 3: {
				Item item;
				if ((item = (Item) items.get(selectedIndex)) != null) {
					NetworkManager.get().sendUse(item.id, item.slot);
					Game.closePopup();
				}
				return;
			}
			default: {
				super.onAction(action, param);
				return;
			}
		}
	}

	public final void paint(Graphics g) {
		Game.draw(g);
		DrawUtils.drawBorder(g, x - 2, y - 2, width + 2, height + 2, (byte) 1, 2);
		g.setClip(x, y, width, height);
		// After the clip and translation, rows are drawn at list coordinates, y + index *
		// itemSize, and the scroll shifts them into view.
		g.translate(0, -scroll.offset);
		int startIndex;
		// Only rows near the visible window are drawn: one row before the first visible row
		// through one after. E.g. offset 100, itemSize 30, height 120 gives indices 2 through 7.
		// Indices outside the list are skipped.
		int endIndex = (startIndex = scroll.offset / itemSize - 1) + (height / itemSize) + 2;
		for (int index = startIndex; index < endIndex; index++) {
			if (index >= 0 && index < items.size()) {
				Item item;
				(item = (Item) items.get(index)).drawIcon(g, x + itemSize / 2, y + itemSize / 2 + index * itemSize, itemSize - 3);
				item.drawDecoration(g, x + itemSize / 2, y + itemSize / 2 + index * itemSize, itemSize - 2, 1);
				item.drawBadge(g, x + itemSize / 2, y + itemSize / 2 + index * itemSize, itemSize - 2, 1);
				DrawUtils.drawCellFrame(g, x + 1, y + 1 + itemSize / 2 - itemSize / 2 + index * itemSize, itemSize - 3, itemSize - 3);
				if (index == selectedIndex) {
					// The selected row gets a double outline: a white inner rectangle and a second
					// colour one pixel further out.
					g.setColor(-1);
					g.drawRect(x + 1, y + itemSize / 2 - itemSize / 2 + 1 + index * itemSize, itemSize - 4, itemSize - 4);
					g.setColor(-2423758);
					g.drawRect(x, y + itemSize / 2 - itemSize / 2 + index * itemSize, itemSize - 2, itemSize - 2);
				}
			}
		}

		Game.draw(g);
		if (selectedItem != null) {
			Screen.drawPopup(g, selectedItem, selectedDetail, (byte) 0, popupX, popupY, popupWidth, popupHeight, false, null, 0);
		}

		// The header is skipped while the game overlay is visible.
		if (!Game.overlay.visible) {
			drawHeader(g);
		}

		if (children != null) {
			for (int line_length2 = 0; line_length2 < children.size(); line_length2++) {
				ActionButton button;
				(button = (ActionButton) children.get(line_length2)).draw(g, button.x, button.y);
			}

			return;
		}
	}

	public final void update() {
		if (scroll != null) {
			scroll.update();
		}

		handleInput();
		handleClick();
	}

	public final void handleInput() {
		boolean selectionChanged = false;
		// Keys 1 and 3 step the selection by one. After clamping, the scroll offset becomes
		// (selectedIndex + 1) * itemSize - width / 2; e.g. index 4, itemSize 30, width 60 gives
		// 120.
		if (Game.isKeyDown(1)) {
			selectedIndex--;
			Game.consumeKey(1);
			selectionChanged = true;
		} else if (Game.isKeyDown(3)) {
			selectedIndex++;
			Game.consumeKey(3);
			selectionChanged = true;
		}

		if (selectionChanged) {
			selectedIndex = DrawUtils.clamp(selectedIndex, items.size() - 1, false);
			selectItem();
			scroll.setOffset((selectedIndex + 1) * itemSize - width / 2);
		}

		super.handleInput();
		updateState();
	}

	public final void handleClick() {
		scroll.handleInput();
		if (Game.wasClicked(x, y, width, height)) {
			int index;
			// The row under the pointer is (pointerY - y + scroll.offset) / itemSize; e.g. 70 px
			// down with offset 50 and itemSize 30 gives row 4. Clicking the already selected row
			// confirms; any other valid row only selects it.
			if ((index = (Game.pointerY - y + scroll.offset) / itemSize) == selectedIndex) {
				confirmAction.press();
			} else if (index >= 0 && index < items.size()) {
				selectedIndex = index;
				selectItem();
			}

			// Clearing pointerDown stops the same press from also counting as a press outside the
			// panel below.
			Game.pointerDown = false;
		}

		// A press held anywhere outside the panel triggers the cancel button.
		if (Game.pointerDown && !Game.isHovered(x, y, width, height)) {
			cancelAction.press();
		}
	}

	public final void selectItem() {
		if (selectedIndex >= 0 && selectedIndex < items.size()) {
			Item item;
			if ((item = (Item) items.get(selectedIndex)) != null) {
				selectedItem = item;
				selectedDetail = Item.createDetail(selectedItem);
				// place the detail popup beside the list, kept inside the screen margins
				ScrollListPanel cell_organism = this;
				// The popup centre is 2 * itemSize + half the popup width to the right of x, or
				// itemSize + half the width + 2 to the left when popupSide is 0.
				int x_offset = (itemSize << 1) + cell_organism.popupWidth / 2;
				if (cell_organism.popupSide == 0) {
					x_offset = -cell_organism.itemSize - cell_organism.popupWidth / 2 - 2;
				}

				int padding_value_int = cell_organism.x + x_offset;
				int phase_screen_index_int2 = cell_organism.y;
				Item popupItem = cell_organism.selectedItem;
				int action_busy = padding_value_int;
				int action_movement = phase_screen_index_int2;
				ScrollListPanel track_step = cell_organism;
				int age = cell_organism.popupWidth;
				int pos16 = cell_organism.popupHeight;
				// The item's own width and height replace the default popup size; popupItem is the
				// item just selected, so it is not null here.
				if (popupItem != null) {
					age = popupItem.width;
					pos16 = popupItem.height;
				}

				int phase_done_index = age;
				int height_val2 = pos16;
				track_step.popupX = action_busy - phase_done_index / 2;
				// The popup is kept 8 px from each screen edge and above the bottom bar. E.g. a
				// 240 px screen, a 100 px popup and a centre of 290 give 240, which is pulled back
				// to 132.
				if (track_step.popupX + phase_done_index > GameCanvas.width - 8) {
					track_step.popupX = GameCanvas.width - phase_done_index - 8;
				}

				if (track_step.popupX < 8) {
					track_step.popupX = 8;
				}

				track_step.popupY = action_movement;
				if (track_step.popupY + height_val2 > GameCanvas.height - Game.bottomBarHeight - 8) {
					track_step.popupY = GameCanvas.height - Game.bottomBarHeight - height_val2 - 8;
				}

				if (track_step.popupY < 8) {
					track_step.popupY = 8;
				}
			}

		} else {
			// An out-of-range index clears the selection, so paint draws no popup.
			selectedItem = null;
		}
	}

}
