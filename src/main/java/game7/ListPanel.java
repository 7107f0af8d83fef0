/*
 * Shows a scrollable vertical list of items with one selected row and a detail popup placed beside
 * the list. Keys and taps change selectedIndex, and each change goes through layoutPopup, which
 * caches the selected item, its details and a screen-clamped popup position that paint draws.
 * Command 3 sends a use request for the selected item and closes the dialog; other commands go to
 * the parent container. update runs the scroll area, then the keys, then the pointer, each frame.
 */
package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.ObjectList;

public final class ListPanel extends Container
{
	// side
	int side;
	
	//// selected item
	private Item selectedItem;
	private ObjectList selectedIcons;
	private int popupX;
	private int popupY;
	private int popupWidth = 100;
	private int popupHeight = 40;
	
	// items
	ObjectList items;
	
	
	//// methods
	
	//
	// public void performAction (int command, int tag)
	//
	
	public final void performAction (int command, int tag)
	{
		switch (command)
		{
		case 3:
			
			// The item is taken from the current selectedIndex; a null entry sends nothing and
			// leaves the dialog open.
			Item item = (Item) this.items.get (this.selectedIndex);
			
			if (item != null)
			{
				// use item
				NetClient.getInstance().useItem (item.itemId, item.slot);
				Config.closeDialog();
			}
			break;
		
		default:
			super.performAction (command, tag);
			
			break;
		}
	}
	
	//
	// public void render (Canvas canvas)
	//
	
	public final void paint (Canvas canvas)
	{
		// reset clip
		Config.resetClip (canvas);
		
		// draw border
		Drawing.drawBorder (canvas, this.x - 2, this.y - 2, this.width + 2, this.height + 2, (byte) 1, 0x2);
		
		// set clip
		canvas.setClip (this.x, this.y, this.width, this.height);
		// Rows are drawn in content coordinates, so the scroll offset is applied once by
		// translating the canvas.
		canvas.translate (0, -this.scrollArea.offset);
		
		// render items
		int first = (this.scrollArea.offset / this.rowHeight) - 1;
		int last = first + (this.height / this.rowHeight) + 2;
		
		for (int i = first; i < last; i++)
			if (i >= 0 && i < this.items.size())
			{
				Item item = (Item) this.items.get (i);
				
				item.drawSlot (canvas, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 3);
				item.drawIcon (canvas, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 2, 1);
				item.drawAmount (canvas, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 2, 1);
				
				Drawing.drawCellBorder (canvas, this.x + 1, this.y + 1 + this.rowHeight / 2 - this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 3, this.rowHeight - 3);
				
				// highlight selected item
				if (i == this.selectedIndex)
				{
					canvas.setColor (0xffffffff);
					canvas.drawRect (this.x + 1, this.y + this.rowHeight / 2 - this.rowHeight / 2 + 1 + i * this.rowHeight, this.rowHeight - 4, this.rowHeight - 4);
					
					canvas.setColor (-2423758);
					canvas.drawRect (this.x, this.y + this.rowHeight / 2 - this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 2, this.rowHeight - 2);
				}
			}
		
		// reset clip
		Config.resetClip (canvas);
		
		// render selected item
		if (this.selectedItem != null)
			Container.drawItemPopup (canvas, this.selectedItem, this.selectedIcons, (byte) 0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, null, 0);
		
		// render scrollbar
		if (!Config.options.touchScrolling)
			drawScrollbar (canvas);
		
		// render buttons
		if (this.buttons != null)
			for (int i = 0; i < this.buttons.size(); i++)
			{
				Button cast = (Button) this.buttons.get (i);
				cast.draw (canvas, cast.posX, cast.posY);
			}
	}
	
	//
	// public void tick()
	//
	
	public final void update()
	{
		if (this.scrollArea != null)
			this.scrollArea.update();
		
		updateKeys();
		updatePointer();
	}
	
	//
	// public void updateKeys()
	//
	
	public final void updateKeys()
	{
		// handle keys
		boolean _changed = false;
		
		if (Config.isKeyPressed (1))
		{
			this.selectedIndex--;
			Config.clearKey (1);
			_changed = true;
		}
		
		else if (Config.isKeyPressed (3))
		{
			this.selectedIndex++;
			Config.clearKey (3);
			_changed = true;
		}
		
		if (_changed)
		{
			// Keeps the index inside the list, using its last index as the bound.
			this.selectedIndex = Drawing.clamp (this.selectedIndex, this.items.size() - 1, false);
			
			layoutPopup();
			
			// scroll to keep the selection in view
			this.scrollArea.scrollTo ((this.selectedIndex + 1) * this.rowHeight - this.width / 2);
		}
		
		super.updateKeys();
		
		super.updateButtons();
	}
	
	//
	// public void updatePointer()
	//
	
	public final void updatePointer()
	{
		// scroll
		this.scrollArea.handleDrag();
		
		// click inside the list
		if (Config.wasTappedIn (this.x, this.y, this.width, this.height))
		{
			// Converts the pointer to a row index in scrolled content; with y 40, pointerY 95,
			// offset 20 and rowHeight 25, row (95 - 40 + 20) / 25 = 3.
			int i = (Config.pointerY - this.y + this.scrollArea.offset) / this.rowHeight;
			
			// Tapping the already selected row confirms it; tapping any other valid row only
			// selects it.
			if (i == this.selectedIndex)
				this.confirmButton.press();
			else if (i >= 0 && i < this.items.size())
			{
				this.selectedIndex = i;
				
				layoutPopup();
			}
			
			// Consumes the tap so the out-of-bounds check below cannot also dismiss the list.
			Config.pointerPressed = false;
		}
		
		// out of container bounds while holding button
		if (Config.pointerPressed && !Config.isPointerIn (this.x, this.y, this.width, this.height))
			this.dismissButton.press();
	}
	
	////
	
	//
	// public void layoutPopup()
	//
	
	public final void layoutPopup()
	{
		if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size())
		{
			// fill out popup panel
			Item item = (Item) this.items.get (this.selectedIndex);
			
			if (item != null)
			{
				// get selected item
				this.selectedItem = item;
				this.selectedIcons = Item.getDetails (this.selectedItem);
				
				// compute placement
				int popupOffset = (this.rowHeight << 1) + this.popupWidth / 2;
				
				if (this.side == 0)
					popupOffset = -this.rowHeight - this.popupWidth / 2 - 2;
				
				// set popup position
				this.popupX = this.x + popupOffset;
				this.popupY = this.y;
				
				// layout popup
				Item selected = this.selectedItem;
				int x = this.popupX;
				int y = this.popupY;
				int w = this.popupWidth;
				int h = this.popupHeight;
				
				// use the item's own popup size
				if (selected != null)
				{
					w = selected.popupWidth;
					h = selected.popupHeight;
				}
				
				// center horizontally
				x -= w / 2;
				
				// right bind
				if (x + w > EffectSystem.screenWidth - 8)
					x = EffectSystem.screenWidth - w - 8;
				
				// left bind
				if (x < 8)
					x = 8;
				
				// bottom bind
				if (y + h > EffectSystem.screenHeight - Config.commandBarHeight - 8)
					y = EffectSystem.screenHeight - Config.commandBarHeight - h - 8;
				
				// top bind
				if (y < 8)
					y = 8;
				
				this.popupX = x;
				this.popupY = y;
			}
			return;
		}
		
		// An out-of-range selection clears the popup; selectedIcons keeps its old value, but paint
		// skips the popup while selectedItem is null.
		this.selectedItem = null;
	}
}
