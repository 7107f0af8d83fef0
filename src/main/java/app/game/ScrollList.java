/*
 * Draws a scrolling single-column list of item cells, outlines the selected row and shows a popup
 * for the selected item. update advances the scroller and then runs key and touch input. Both
 * input paths change selectedIndex and call updatePopup, which caches the selected slot, its
 * preview and a clamped popup position for paint to draw. Command 3 uses the selected item and
 * closes the menu.
 */
package app.game;

import app.game.com.silvershield.haitacVN.Canvas;
import app.game.com.silvershield.haitacVN.EntityList;
import app.game.com.silvershield.haitacVN.Mode;

public final class ScrollList extends BaseMenu
{

	EntityList items;
	private ItemSlot selected;
	private EntityList preview;
	private int popupX, popupY, popupWidth, popupHeight;
	int align;

	// constructors
	public ScrollList ( )
	{
		popupWidth = 100;
		popupHeight = 40;
	}

	public final void handleCommand ( int cmd, int arg )
	{
		switch ( cmd )
		{
		// Only a non-null slot at selectedIndex is used; the menu closes after the item is used.
		case 3:
			ItemSlot selected = null;
			if ( ( selected = ( ItemSlot ) items.get( selectedIndex ) ) != null )
			{
				ActionDispatcher.getInstance().useItem(selected.type, selected.level);
				Config.closeMenu();
			}
			break;

		default:
			super.handleCommand( cmd, arg );
			break;
		}
	}

	public final void paint ( Canvas g )
	{
		Config.resetGraphics( g );
		DrawUtil.drawFrame( g, x - 2, y - 2, width + 2, height + 2, ( byte ) 1, 2 );
		g.setClip( x, y, width, height );
		// Rows are drawn at id * cellSize, so this shift by the scroll offset, together with the
		// clip, shows only the scrolled window.
		g.translate( 0, -scroller.offset );
		// Starts one row above the first visible row and covers two extra rows so partly visible
		// cells at both edges are drawn; for example offset 50, cellSize 20 and height 100 give
		// ids 1 to 7. Ids outside the list are skipped below.
		int idx_start = scroller.offset / cellSize - 1;
		int idx_end = idx_start + height / cellSize + 2;
		for ( int i = idx_start, id = i; i < idx_end; ++i, ++id )
		{
			if ( id < 0 || id >= items.size() )
			{
				continue;
			}
			ItemSlot item = ( ItemSlot ) items.get( id );
			item.paintIcon( g, x + cellSize / 2, y + cellSize / 2 + id * cellSize, cellSize - 3 );
			item.paintOverlay( g, x + cellSize / 2, y + cellSize / 2 + id * cellSize, cellSize - 2, 1 );
			item.paintBadge( g, x + cellSize / 2, y + cellSize / 2 + id * cellSize, cellSize - 2, 1 );
			DrawUtil.drawCell( g, x + 1, y + 1 + cellSize / 2 - cellSize / 2 + id * cellSize, cellSize - 3, cellSize - 3 );

			// The selected row gets a white inner outline and a red outer one.
			if ( id == selectedIndex )
			{
				g.setColor( 0xffffffff );
				g.drawRect( x + 1, y + cellSize / 2 - cellSize / 2 + 1 + id * cellSize, cellSize - 4, cellSize - 4 );
				g.setColor( 0xffdb0432 );
				g.drawRect( x, y + cellSize / 2 - cellSize / 2 + id * cellSize, cellSize - 2, cellSize - 2 );
			}
		}

		Config.resetGraphics( g );
		if ( selected != null )
		{
			BaseView.paintItemPopup( g, selected, preview, ( byte ) 0, popupX, popupY, popupWidth, popupHeight, false, null, 0 );
		}

		if ( !Config.device.touchScreen )
		{
			paintSoftKeys( g );
		}
		if ( buttons != null )
		{
			for ( int i = 0; i < buttons.size( ); ++i )
			{
				DrawButton b = ( DrawButton ) buttons.get( i );
				b.paint( g, b.left, b.top );
			}
		}
	}

	public final void update ( )
	{
		if ( scroller != null )
		{
			scroller.update( );
		}
		handleInput( );
		handleTouch( );
	}

	public final void handleInput ( )
	{
		boolean updated = false;

		if ( Config.isKeyPressed( 1 ) )
		{
			--selectedIndex;
			Config.clearKey( 1 );
			updated = true;
		}
		else if ( Config.isKeyPressed( 3 ) )
		{
			++selectedIndex;
			Config.clearKey( 3 );
			updated = true;
		}

		if ( updated )
		{
			selectedIndex = DrawUtil.clampIndex( selectedIndex, items.size() - 1, false );
			updatePopup();
			// keep the selected row near the middle of the list
			scroller.scrollTo( ( selectedIndex + 1 ) * cellSize - width / 2 );
		}

		super.handleInput( );
		updateButtons( );
	}

	public final void handleTouch ( )
	{
		scroller.handlePointer( );
		if ( Config.isPointerPressedIn( x, y, width, height ) )
		{
			int index;
			// Maps the pointer to a row, for example (130 - 100 + 40) / 20 = 3. Tapping the row
			// that is already selected runs selectAction, and tapping another valid row selects
			// it.
			if ( ( index = ( Config.pointerY - y + scroller.offset ) / cellSize ) == selectedIndex )
			{
				selectAction.execute( );
			}
			else if ( index >= 0 && index < items.size() )
			{
				selectedIndex = index;
				updatePopup();
			}
			// Clearing the press here stops the outside-press check below from also closing the
			// menu.
			Config.pointerPressed = false;
		}
		if ( Config.pointerPressed && !Config.isPointerIn( x, y, width, height ) )
		{
			closeAction.execute( );
		}
	}

	public final void updatePopup ( )
	{
		if ( selectedIndex >= 0 && selectedIndex < items.size() )
		{
			ItemSlot slot = ( ItemSlot ) items.get( selectedIndex );
			if ( slot != null )
			{
				selected = slot;
				preview = ItemSlot.buildPreview( selected );

				// horizontal offset of the popup: right of the list, or left of it when align is 0
				int hModifier = ( cellSize << 1 ) + popupWidth / 2;
				if ( align == 0 )
				{
					hModifier = -cellSize - popupWidth / 2 - 2;
				}

				// centre the popup on its anchor and keep it on screen
				ItemSlot view = selected;
				// The width and height are replaced by the preview's size, so popupWidth only
				// moves the anchor.
				int mX = x + hModifier, mY = y, mW = popupWidth, mH = popupHeight;
				mW = view.previewWidth;
				mH = view.previewHeight;

				// Keeps an 8 pixel margin on screen; for example screenWidth 240, mW 100 and mX
				// 200 give 150, which is clamped to 132. The vertical limit also leaves room for
				// the soft key bar.
				popupX = mX - mW / 2;
				if ( popupX + mW > Mode.screenWidth - 8 )
				{
					popupX = Mode.screenWidth - mW - 8;
				}
				if ( popupX < 8 )
				{
					popupX = 8;
				}
				popupY = mY;
				if ( popupY + mH > Mode.screenHeight - Config.softKeyBarHeight - 8 )
				{
					popupY = Mode.screenHeight - Config.softKeyBarHeight - mH - 8;
				}
				if ( popupY < 8 )
				{
					popupY = 8;
				}
			}
		}
		else
		{
			// With no valid row, paint draws no popup.
			selected = null;
		}
	}
}
