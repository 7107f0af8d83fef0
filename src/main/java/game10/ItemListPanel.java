/*
 * Shows a scrolling vertical list of Items with a detail popup beside it for the selected item.
 * Up/down keys (1 and 3) or taps change selectedIndex, and selectItem then records the item and
 * its view and places the popup clamped to the screen. draw paints only the rows in view inside a
 * clip and then the popup and buttons. Command 3 sends the selected item's id and variant through
 * Controller. Layout and scrolling fields come from Panel.
 */
package game10;

import game10.com.silvershield.haitacVN.Attack;
import game10.com.silvershield.haitacVN.Effects;
import game10.com.silvershield.haitacVN.ItemList;

public final class ItemListPanel extends Panel {

	ItemList items;

	private Item selectedItem;

	private ItemList selectedView;

	private int popupX;

	private int popupY;

	private int popupWidth = 100, popupHeight = 40;

	/**
	 * Which side the popup opens on: 0 puts it left of the list, and any other value puts it
	 * right.
	 */
	int side;

	/**
	 * Command 3 confirms the entry at selectedIndex, and every other command goes to Panel.
	 */
	public final void onCommand(int cmd, int track) {
		switch (cmd) {
		case 3:

			Item entry = (Item) items.get(selectedIndex);
			if (entry != null) {
				Controller.instance().sendChoice(entry.id, entry.variant);
				Config.confirm();
			}
			break;

		default:
			super.onCommand(cmd, track);
			break;
		}
	}

	public final void draw(Attack g) {
		Config.drawFrame(g);
		Draw.drawBorder(g, x - 2, y - 2, listWidth + 2, w + 2, (byte) 1, 2);
		g.setClip(x, y, listWidth, w);
		g.translate(0, -scroll.offset);

		// One spare row on each side is drawn. With offset 100, rowHeight 20 and w 80, begin is 4
		// and end is 10, so rows 4–9 are tried and indices outside the list are skipped.
		int begin = scroll.offset / rowHeight - 1;
		int end = begin + w / rowHeight + 2;
		for (int i = begin; i < end; i++) {
			if (i >= 0 && i < items.size()) {
				Item entry = (Item) items.get(i);
				entry.drawIcon(g, x + rowHeight / 2, y + rowHeight / 2 + i * rowHeight, rowHeight - 3);
				entry.drawFrame(g, x + rowHeight / 2, y + rowHeight / 2 + i * rowHeight, rowHeight - 2, 1);
				entry.drawLabel(g, x + rowHeight / 2, y + rowHeight / 2 + i * rowHeight, rowHeight - 2, 1);
				Draw.drawShade(g, x + 1, y + 1 + rowHeight / 2 - rowHeight / 2 + i * rowHeight, rowHeight - 3, rowHeight - 3);

				// The selected row gets two nested outlines, one inset by 1 px.
				if (i == selectedIndex) {
					g.setColor(-1);
					g.drawRect(x + 1, y + rowHeight / 2 - rowHeight / 2 + 1 + i * rowHeight, rowHeight - 4, rowHeight - 4);
					g.setColor(-2423758);
					g.drawRect(x, y + rowHeight / 2 - rowHeight / 2 + i * rowHeight, rowHeight - 2, rowHeight - 2);
				}
			}
		}

		Config.drawFrame(g);
		// The popup shows only while selectItem has left a selected item.
		if (selectedItem != null) {
			Painter.paint(g, selectedItem, selectedView, (byte) 0, popupX, popupY, popupWidth, popupHeight, false,
					null, 0);
		}

		if (!Config.overlay.visible) {
			drawFooter(g);
		}

		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				ButtonWidget btn = (ButtonWidget) buttons.get(i);
				btn.draw(g, btn.posX, btn.posY);
			}
		}
	}

	public final void update() {
		if (scroll != null) {
			scroll.update();
		}
		handleKeys();
		tapTouch();
	}

	public final void handleKeys() {
		boolean changedSelection = false;

		if (Config.isPressed(1)) {
			selectedIndex--;
			Config.consume(1);
			changedSelection = true;
		} else if (Config.isPressed(3)) {
			selectedIndex++;
			Config.consume(3);
			changedSelection = true;
		}

		// After a key move the index goes through Draw.clamp with the last index, then the popup
		// is refreshed and the list is scrolled relative to the new row.
		if (changedSelection) {
			selectedIndex = Draw.clamp(selectedIndex, items.size() - 1, false);
			selectItem();
			scroll.scrollTo((selectedIndex + 1) * rowHeight - listWidth / 2);
		}

		super.handleKeys();
		handleButtons();
	}

	public final void tapTouch() {
		scroll.handleDrag();
		if (Config.isTapped(x, y, listWidth, w)) {
			// Tapping the row that is already selected presses selectButton. Tapping another valid
			// row only selects it. touched is cleared so the outside-touch check below doesn't
			// also fire.
			int index = (Config.popupOverlapSleepTime - y + scroll.offset) / rowHeight;
			if (index == selectedIndex) {
				selectButton.press();
			} else if (index >= 0 && index < items.size()) {
				selectedIndex = index;
				selectItem();
			}
			Config.touched = false;
		}

		// A touch left outside the list presses closeButton.
		if (Config.touched && !Config.isOver(x, y, listWidth, w)) {
			closeButton.press();
		}
	}

	public final void selectItem() {
		// An index out of range clears selectedItem, which hides the popup in draw.
		if (selectedIndex >= 0 && selectedIndex < items.size()) {
			Item item = (Item) items.get(selectedIndex);
			if (item != null) {
				selectedItem = item;
				selectedView = Item.viewFor(selectedItem);

				ItemListPanel panel = this;
				// The anchor sits two rows plus half a popup to the right of the list, or to the
				// left of it when side is 0.
				int anchorX = (panel.rowHeight << 1) + panel.popupWidth / 2;
				if (panel.side == 0) {
					anchorX = -panel.rowHeight - panel.popupWidth / 2 - 2;
				}

				Item target = panel.selectedItem;
				int posX = panel.x + anchorX;
				int posY = panel.y;
				int width = panel.popupWidth;
				int height = panel.popupHeight;

				// The item's own view size replaces the default 100×40 popup size.
				if (target != null) {
					width = target.viewWidth;
					height = target.viewHeight;
				}

				// The popup is kept 8 px inside the screen. For example, with screenWidth 240,
				// width 100 and posX 200, popupX starts at 150, and since 250 > 232 it becomes
				// 132. The vertical limit also leaves room for the bottom bar.
				panel.popupX = posX - width / 2;
				if (panel.popupX + width > Effects.screenWidth - 8) {
					panel.popupX = Effects.screenWidth - width - 8;
				}
				if (panel.popupX < 8) {
					panel.popupX = 8;
				}

				panel.popupY = posY;
				if (panel.popupY + height > Effects.screenHeight - Config.bottomBar - 8) {
					panel.popupY = Effects.screenHeight - Config.bottomBar - height - 8;
				}
				if (panel.popupY < 8) {
					panel.popupY = 8;
				}
			}
		} else {
			selectedItem = null;
		}
	}

	public ItemListPanel() {

	}
}
