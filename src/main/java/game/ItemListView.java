/*
 * A scrollable vertical list of item slots that moves a cursor from keys and taps and draws only
 * the rows near the visible window. It also shows a detail popup for the current item beside the
 * list. Key and pointer handling move the cursor, then updateSelection caches the selected item,
 * its image and a screen-clamped popup position, which draw later uses. Action 3 sends the item
 * under the cursor to Messenger and closes the menu.
 */
package game;

public final class ItemListView extends Panel {

	/**
	 * When 0 the popup goes left of the list; any other value puts it right.
	 */
	int alignment;
    game.com.silvershield.haitacVN.SpriteList items;
    private ListItem selected;
    private game.com.silvershield.haitacVN.SpriteList selectedImage;
    private int popupX;
    private int popupY;
    /**
     * Sets the popup centre offset in updateSelection and the size passed when drawing; the
     * on-screen clamping uses the item's own popup size instead.
     */
    private int popupWidth = 100;
    private int popupHeight = 40;
    
	@Override
	public final void onAction(int action, int param) {
		 
        switch (action) {
        case 3:
                ListItem item = (ListItem) items.get(cursor);
                // A null entry makes the action do nothing and leaves the menu open.
                if (item != null) {

                	Messenger.getInstance().useItem(item.id, item.type);
                    
                    Game.closeMenu();
                }

            break;
        default:
        	super.onAction(action, param);
        	break;
        }
	}

	@Override
	public final void update() {
		if(scroller != null)
			scroller.animate();
		
		handleKeys();
		handlePointer();
	}

	@Override
	public final void handleKeys() {

		boolean selectionChange = false;

		if (Game.isKeyPressed(1)) {
			cursor--;
			selectionChange = true;
			Game.clearKey(1);
		} else if (Game.isKeyPressed(3)) {
			cursor++;
			selectionChange = true;
			Game.clearKey(3);
		}
		
		if (selectionChange) {
			cursor = Draw.clamp(cursor, items.size() - 1, false);
			updateSelection();
			
			// Scrolls relative to the bottom edge of the cursor row, e.g. cursor 4, itemHeight 40,
			// width 100 gives (5 * 40) - 50 = 150.
			scroller.scrollTo((cursor + 1) * itemHeight - width / 2);
		}
	
		// Panel's own key handling runs after the cursor move, then the layout is refreshed.
		super.handleKeys();
		
		updateLayout();
	}
	
	public final void handlePointer() {
		scroller.trackPointer();

		if (Game.isTappedIn(x, y, width, height)) {
			// row under the pointer, taking the scroll offset into account
			int ii = (Game.pointerY - y + scroller.offset) / itemHeight;
			
			// Tapping the current row fires selectHandler; another valid row only moves the
			// cursor. E.g. pointerY - y = 70, offset 50, itemHeight 40 gives row 3.
			if (ii == cursor)
				selectHandler.invoke();
			else if (ii >= 0 && ii < items.size()) {
				cursor = ii;
				updateSelection();
			}
				
			// Consumes the press so the outside-press check below does not close the list for the
			// same tap.
			Game.pointerPressed = false;
		}
		// a press outside the list closes it
		if (Game.pointerPressed && !Game.isPointerIn(x, y, width, height)) {
			closeHandler.invoke();
		}
	}
	
	@Override
	public final void draw(game.com.silvershield.haitacVN.Actor canvas) {	
		
		Game.resetGraphics(canvas);
		
		Draw.drawFrame(canvas, x - 2, y - 2, width + 2, height + 2, (byte) 1, 2);
		
		canvas.setClip(x, y, width, height);
		// Rows are drawn at list positions and shifted up by the scroll offset.
		canvas.translate(0, -scroller.offset);
		
		// visible rows plus one extra row above and below
		int startIndex = scroller.offset / itemHeight - 1;
        // E.g. offset 90, itemHeight 40, height 120 gives rows 1 to 5; indices outside the list
        // are skipped below.
        int endIndex = startIndex + height / itemHeight + 2;

        for (int i = startIndex; i < endIndex; i++) {
           if(i >= 0 && i < items.size()) {
	            ListItem item = (ListItem) items.get(i);
	            item.drawBackground(canvas, x + itemHeight / 2, y + itemHeight / 2 + i * itemHeight, itemHeight - 3);
	            item.drawIcon(canvas, x + itemHeight / 2, y + itemHeight / 2 + i * itemHeight, itemHeight - 2, 1);
	            item.drawBadge(canvas, x + itemHeight / 2, y + itemHeight / 2 + i * itemHeight, itemHeight - 2, 1);
	            
	            Draw.drawSlotBorder(canvas, x + 1, 	y + 1 + itemHeight / 2 - itemHeight / 2 + i * itemHeight, itemHeight - 3, itemHeight - 3);

	            // The cursor row gets a white inner rectangle and a coloured outer one.
	            if(i == cursor) {
	            	canvas.setColor(-1);
	            	canvas.drawRect(x + 1, y + itemHeight / 2 - itemHeight / 2 + 1 + i * itemHeight, itemHeight - 4, itemHeight - 4);
	            	canvas.setColor(-2423758);
	            	canvas.drawRect(x, y + itemHeight / 2 - itemHeight / 2 + i * itemHeight, itemHeight - 2, itemHeight - 2);
		        } 
           }
        }
        
		Game.resetGraphics(canvas);
		
		if(selected != null)	
			Renderer.drawItemPopup(canvas, selected, selectedImage, (byte) 0, popupX, popupY, popupWidth, popupHeight, false, null, 0);
		
		if(!Game.popup.active)
			drawExtras(canvas);
		
        if(children != null) {
	      for(int i = 0; i < children.size(); i++) {
	        ComponentBase child = (ComponentBase) children.get(i);
	        child.drawAt(canvas, child.posX, child.posY);   
	      }
        }
	}
    
    public final void updateSelection() {

        // An out-of-range cursor clears the popup; a null entry keeps the previous selection.
        if(cursor < 0 || cursor >= items.size()) {
        	selected = null;
        	return;
        }
        ListItem item = (ListItem) items.get(cursor);
        if(item == null)
        	return;
        
        selected = item;
        selectedImage = ListItem.loadImage(selected);

        // the popup sits right of the list, or left of it when alignment is 0
        int offset = (itemHeight << 1) + popupWidth / 2;
        // E.g. itemHeight 40, popupWidth 100 gives a centre 130 right of x, or 92 left when
        // alignment is 0.
        if (alignment == 0)
        	offset = -itemHeight - popupWidth / 2 - 2;
        int centerX = x + offset;
        int boxWidth = popupWidth;
        int boxHeight = popupHeight;
        // Always true at this point, so the clamped box uses the item's popup size.
        if (selected != null) {
        	boxWidth = selected.popupWidth;
        	boxHeight = selected.popupHeight;
        }

        // keep the popup on screen with an 8 pixel margin
		popupX = centerX - boxWidth / 2;
		// E.g. screen width 240, boxWidth 100, popupX 180: 280 > 232, so popupX becomes 132.
		if (popupX + boxWidth > game.com.silvershield.haitacVN.Screen.width - 8)
			popupX = game.com.silvershield.haitacVN.Screen.width - boxWidth - 8;
		if (popupX < 8)
			popupX = 8;
		popupY = y;
		// The bottom limit leaves room for the bottom bar plus the margin.
		if (popupY + boxHeight > game.com.silvershield.haitacVN.Screen.height - Game.bottomBarHeight - 8)
			popupY = game.com.silvershield.haitacVN.Screen.height - Game.bottomBarHeight - boxHeight - 8;
		if (popupY < 8)
			popupY = 8;
    }
}
