/*
 * Shows a scrollable vertical list of items, one icon slot per row, plus a detail popup for the
 * selected row. Keys and taps both change selectedIndex and then call selectItem. selectItem
 * caches the item, its description and a popup position clamped to the screen, and render draws
 * from that cached state. update advances the scroller before reading keys and touches, so both
 * handlers use this frame's scroll offset. Button id 3 sends an action for the highlighted item.
 */
package game6;

import game6.com.silvershield.haitacVN.Game;
import game6.com.silvershield.haitacVN.Graphics;
import game6.com.silvershield.haitacVN.ObjectList;

public final class ItemListPanel extends BasePanel
{
	ObjectList items;
	private Item selectedItem;
	private ObjectList selectedIcon;
	private int popupX;
	private int popupY;
	/**
	 * render passes these default sizes to drawItemPopup, but selectItem clamps the position using
	 * the selected item's own popupWidth and popupHeight.
	 */
	private int popupWidth = 100; 
	private int popupHeight = 40;
	/**
	 * Zero places the popup to the left of the list, and any other value places it to the right
	 * (see selectItem).
	 */
	int direction;

	public final void onButtonClick(int id, int state)
	{
		switch (id)
		{
		case 3:
			// Acts on the highlighted row rather than on selectedItem. GameState2.refresh follows
			// the send only when an item was found there.
			Item item = (Item)this.items.get(this.selectedIndex);
			if (item != null) {
			    EffectManager.getInstance().sendItemAction(item.id, item.index);
					GameState2.refresh();
			}
			break;
		default:
			super.onButtonClick(id, state);
		}
	}

	public final void render(Graphics g) {
		GameState2.resetGraphics(g);
		Draw.drawBox(g, this.x - 2, this.y - 2, this.width + 2, this.height + 2, (byte)1, 2);

		g.setClip(this.x, this.y, this.width, this.height);
		// Shifts drawing up by the scroll offset, so each row can be placed at its unscrolled
		// position y + k * rowHeight.
		g.translate(0, -this.scroller.offset);
		
	    // Draw only the rows visible in the scrolled area
	    for (int k = this.scroller.offset / this.rowHeight - 1; k < this.scroller.offset / this.rowHeight - 1 + this.height / this.rowHeight + 2; k++) {
	        // The loop starts one row above the first visible row and runs two rows past a
	        // screenful. With offset 45, rowHeight 30 and height 120 it visits k = 0 to 5, and
	        // this check drops indices outside the list.
	        if ((k >= 0) && (k < this.items.size())) {
	          Item item = (Item)this.items.get(k);
	          
	          item.drawIcon(g, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + k * this.rowHeight, this.rowHeight - 3);
	          item.drawCount(g, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + k * this.rowHeight, this.rowHeight - 2, 1);
	          
	          item.drawBadge(g, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + k * this.rowHeight, this.rowHeight - 2, 1);
	          Draw.drawSlot(g, this.x + 1, this.y + 1 + this.rowHeight / 2 - this.rowHeight / 2 + k * this.rowHeight, this.rowHeight - 3, this.rowHeight - 3);
	          // The selected row gets a white inner rectangle and a coloured outer one that is one
	          // pixel larger on each side.
	          if (k == this.selectedIndex) {
	            g.setColor(-1);
	            g.drawRect(this.x + 1, this.y + this.rowHeight / 2 - this.rowHeight / 2 + 1 + k * this.rowHeight, this.rowHeight - 4, this.rowHeight - 4);

	            g.setColor(-2423758);
	            g.drawRect(this.x, this.y + this.rowHeight / 2 - this.rowHeight / 2 + k * this.rowHeight, this.rowHeight - 2, this.rowHeight - 2);
	          }
	        }
	      }

		GameState2.resetGraphics(g);
		
	    if (this.selectedItem != null) {
	    			BaseScreen.drawItemPopup(g, this.selectedItem, this.selectedIcon, (byte)0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, null, 0);
	    	}

	      if (!GameState2.overlay.visible)
	      {
	        drawCommands(g);
	      }
		if(this.buttons!=null)
		{
			for (int idx = 0; idx < this.buttons.size(); idx++) {
				Button button = (Button)this.buttons.get(idx);
				button.paint(g, button.x, button.y);
			}
		}
	}

	public final void update()
	{
		if (this.scroller != null)
		{
			this.scroller.update();
		}

		handleInput();
		handleTouch();
	}

	public final void handleInput()
	{
		boolean cursorMoved = false;
		if (GameState2.isKeyDown(1))
		{
			this.selectedIndex -= 1;
			GameState2.resetKey(1);
			cursorMoved = true;
		}
		else if (GameState2.isKeyDown(3))
		{
			this.selectedIndex += 1;
			GameState2.resetKey(3);
			cursorMoved = true;
		}

		if (cursorMoved)
		{
			// wrapIndex receives the last valid index as its bound, and selectItem then refreshes
			// the popup for the new row.
			this.selectedIndex = Draw.wrapIndex(this.selectedIndex, this.items.size() - 1, false);
			selectItem();
			// Scrolls so the bottom of the selected row sits half the panel width down. Index 4
			// with rowHeight 30 and width 120 asks for offset 150 - 60 = 90.
			this.scroller.scrollTo((this.selectedIndex + 1) * this.rowHeight - this.width / 2);
		}

		super.handleInput();

		handleCommands();
	}

	public final void handleTouch()
	{
		this.scroller.handleTouch();
		if (GameState2.isReleasedInside(this.x, this.y, this.width, this.height))
		{
		    // Converts the release point to a row in list coordinates by adding the scroll offset.
		    // With y 20, pointerY 80, offset 30 and rowHeight 30 this gives row 3. The inside test
		    // keeps the numerator non-negative.
		    int us = (GameState2.pointerY - this.y + this.scroller.offset) / this.rowHeight;
		    
		    // Tapping the already highlighted row activates it through selectButton, while tapping
		    // any other valid row only selects it.
		    if (us == this.selectedIndex)
		      this.selectButton.click();
		    else if ((us >= 0) && (us < this.items.size())) {
		      this.selectedIndex = us;
		      selectItem();
		    }

		    // Consumes the release so the outside-panel check below does not also close the panel.
		    GameState2.pointerReleased = false;
		}

		if ((GameState2.pointerReleased) && (!GameState2.isPointerInside(this.x, this.y, this.width, this.height)))
		{
		    this.closeButton.click();
		}
	}

	public final void selectItem()
	{
		if ((this.selectedIndex >= 0) && (this.selectedIndex < this.items.size())) {
		      Item item = (Item)this.items.get(this.selectedIndex);
		      if (item != null) {
		        this.selectedItem = item;
		        this.selectedIcon=Item.describe(this.selectedItem);
		        // Horizontal anchor relative to the panel. It lies right of the list by two rows
		        // plus half a popup, or with direction 0 it lies to the left.
		        int x = this.rowHeight * 2+this.popupWidth / 2;
		        
		        if (this.direction == 0)
		            x = -this.rowHeight - this.popupWidth / 2 - 2;
		        int anchorX = this.x + x;
		        int popupW = this.popupWidth;
		        int popupH = this.popupHeight;
		        if (this.selectedItem != null) {
		        	popupW = this.selectedItem.popupWidth;
		        	popupH = this.selectedItem.popupHeight;
		        }
		        // Center the popup on the anchor and keep it 8px inside the screen
		        this.popupX = anchorX - popupW / 2;
		        // The right-edge clamp runs before the left one, so a popup wider than the screen
		        // minus 16 ends at x = 8. Example: anchor 130 and width 120 give 70, and with
		        // screenWidth 176 the right clamp moves it to 48.
		        if (this.popupX + popupW > Game.screenWidth - 8)
		        	this.popupX = Game.screenWidth - popupW - 8;
		        if (this.popupX < 8)
		        	this.popupX = 8;
		        this.popupY = this.y;
		        // Vertically the popup starts level with the panel top. It is pushed up to clear
		        // the command bar by 8 pixels, then floored at 8.
		        if (this.popupY + popupH > Game.screenHeight - GameState2.commandBarHeight - 8)
		        	this.popupY = Game.screenHeight - GameState2.commandBarHeight - popupH - 8;
		        if (this.popupY < 8)
		        	this.popupY = 8;
		      }
		} else {
		      // An out-of-range index clears selectedItem, which stops render drawing the popup.
		      this.selectedItem = null;	  
		}
	}

}
