/*
 * Shows the player's equipment: ten item slots in two columns beside a centred stat box and a
 * player preview, with the full stat list in the bottom third. The constructor sizes the cells and
 * fills the static slotPositions table, which drawPanel, handleTouch, onAction and drawLabel all
 * read by slot index. Keypad or touch input moves selectedIndex and caches the equipped item in
 * selectedEntry, looked up in the player's equipment map under the slot number as a string.
 * Choosing a slot opens an ItemListView of matching inventory items, and a second command edits
 * the saved auto-use list.
 */
package game;

import game.com.silvershield.haitacVN.Actor;
import game.com.silvershield.haitacVN.Renderer;
import game.com.silvershield.haitacVN.SpriteList;
import game.com.silvershield.haitacVN.Fonts;

/** Equipment panel
 * A grid of item slots beside the player's stats and preview.
 * Touching a slot opens a small list of matching items to equip.
 */
public final class ItemGridPanel extends BaseScreen{
	    private int lastSlot = 0;
	    /**
	     * Item equipped in the slot at selectedIndex, or null when that slot is empty or nothing
	     * is selected; updated whenever the selection moves, and by syncSelection.
	     */
	    private ListItem selectedEntry = null;
	    /**Commands of the panel*/
	    private ButtonWidget firstTab;
	    /**
	     * firstTab sends command 0, choosing an item, and this button sends command 1, the
	     * auto-use menu; both reach onAction.
	     */
	    private ButtonWidget secondTab;
	    /**
	     * Sends command 3; it is not bound to a soft key but is appended as the last entry of the
	     * auto-use menu.
	     */
	    private ButtonWidget thirdTab; //clears the auto-use list
	    /**Slot positions: [slot][0] = x, [slot][1] = y*/
		public static int[][] slotPositions;
		public static int slotCount = 10;			//number of slots
	    /**Layout*/
		private int lineHeight = 0; 			//spacing of the stat lines
		private int yOffset = 0; 				//vertical shift of the slots and stat box
		private int halfHeight;			//a third of the panel height
		private int tileSize;			//a fifth of the panel width
	    private int gridX;
	    private int gridY;
	    private int columns; 		//rows per stat column
	    private int rowLength;		//slots per row
	    private int pageCount;		//number of stat columns
	    private int labelX;			//start x of the stat list
	    private int labelY; 		//start y of the stat list
	    private int rowSpacing; 		//line spacing of the stat list
	    /**Default slot type of each slot*/
	    private byte slotKeys[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	    static {Static.regClass(17); cinitclone(); }
	    /**
	     * Run from the static initializer when the class loads, so slotCount is 10 before any
	     * panel exists, the same value the constructor uses; clears sets it to 0.
	     */
	    public static void cinitclone()
	    {
	        slotCount = 10;
	    }

	    /**
	     * Cell size is settled in steps: the default, then 32 or 28 in touch mode, a cap of height
	     * / 6 + 1, a minimum of 23 on small touch screens, then made odd. Example: touch mode, not
	     * largeLayout, height 240: 28, the cap of 41 keeps it, it is not below 23, and being even
	     * it ends as 27.
	     */
	    public ItemGridPanel(String name)
	    {
	        title = name;
	        // In touch mode nothing is selected until a slot is tapped; with keys the cursor
	        // starts on slot 0.
	        if(Game.touchMode)
	        	selectedIndex = -1;
	        else
	        	selectedIndex = 0;
	        cellSize = BaseScreen.defaultCellSize;
	        if(Game.touchMode)
	        	if(largeLayout) cellSize = 32; else cellSize=28;
	        halfHeight = height/3;
	        tileSize = width/5;

	        lineHeight = Game.lineHeight;
	        int effectiveY = margin;
	        if(cellSize > height/6 + 1)
	        	cellSize = height/6 + 1;
	        
	        // Small touch cells grow to 23 unless the screen is wide and shorter than 240; the
	        // slots and stat box then shift up 3 px through yOffset.
	        if( (Game.touchMode) && (cellSize < 23) && ( (!Game.isWide()) || (Renderer.screenHeight >= 240)) )
	        	{
	        	  	cellSize = 23;
	        	  yOffset = 3;	
	        	}
	        // Even sizes drop by one, so 28 becomes 27 and 31 stays 31.
	        if(cellSize % 2 == 0)
	        	cellSize--;

	        rowSpacing = Game.lineHeight;
	        if(Game.compactMode)
	        {
	            effectiveY = 2;
	            rowSpacing = Game.lineHeight - 4;
	            yOffset = 2;
	        }
	        // The stat list starts below two thirds of the panel height, inside the bottom frame
	        // drawn by drawPanel.
	        labelX = left + effectiveY;
	        labelY = (top + (halfHeight << 1) + effectiveY);

	        slotCount = 2*5;
	        rowLength = 2;
	        // Stats fill a column top-down, columns entries each, then continue in the next
	        // column; pageCount is the number of columns, rounded up. Example: 7 stats at 3 per
	        // column give (7 - 1) / 3 + 1 = 3. With no stats Java gives -1 / 3 = 0, so one column.
	        columns = halfHeight / rowSpacing;
	        pageCount = (GameData.statValues.length - 1) / columns + 1;
	        if(pageCount <= 0)
	        	pageCount = 1;
	        // Only the eight framed slots count for centring; slots 8 and 9 are placed relative to
	        // that grid.
	        int ableLen = slotCount;
	        if(slotCount > 8)
	        	ableLen = 8;
	        // Centres the grid in the top two thirds: eight slots give (8 + 1) / 2 - 1 = 3 row
	        // steps of cellSize, and the result is lifted 2 px. gridX centres one cell in the
	        // first fifth of the width.
	        gridY = top + ((halfHeight<<1) - ((ableLen + 1) / 2 - 1)*cellSize )/2 -2;
	        gridX = left + tileSize/2  - cellSize/2;
			
	    	layoutMode = 1;

	        /**Slot layout: two columns, slots 8 and 9 sit above the first row*/
	        slotPositions = ResourceLoader.createMatrix(slotCount, 2);
	        // Even slots go in the left column at gridX, odd slots 4 * tileSize + 3 px to the
	        // right; the row is i / 2, one cellSize apart, lifted by half a cell and yOffset.
	        for(int i = 0; i < slotPositions.length; i++)
	        {
	            // Slots 8 and 9 would fall in row 4 but are raised 5/4 cell to sit 2.75 rows down,
	            // and pulled 5/4 cell toward the middle: slot 8 right of the left column, slot 9
	            // left of the right column. With cellSize 27 the shift is 27 * 5 / 4 = 33 px.
	            if(i == 8)
	            {
	            	slotPositions[i][0] = gridX + i % 2 * ((tileSize << 2) + 3) + cellSize * 5 / 4;
	            	slotPositions[i][1] = gridY - cellSize / 2 + i / 2 * cellSize - cellSize * 5 / 4 - yOffset;
	            }
	            else if(i == 9)
	            {
	            	slotPositions[i][0] = gridX + i % 2 * ((tileSize << 2) + 3) - cellSize * 5 / 4;
	            	slotPositions[i][1] = gridY - cellSize / 2 + i / 2 * cellSize - cellSize * 5 / 4 - yOffset;
	            }
	            else
	            {
	            	slotPositions[i][0] = gridX + i % 2 * ((tileSize << 2) + 3);
	            	slotPositions[i][1] = gridY - cellSize / 2 + i / 2 * cellSize - yOffset;
	            }
	        }
	        // The ids passed here are the cmd values that onAction switches on.
	        firstTab = new ButtonWidget(Resources.textChoose, 0,this);
	        firstTab = Draw.styleButton(firstTab, 0);
	        secondTab = new ButtonWidget(Resources.textAutoUse, 1,this);
	        secondTab = Draw.styleButton(secondTab, 1);
	        thirdTab = new ButtonWidget(Resources.textClear, 3,this);
	    }

	    /** Reset the selection to the first slot when a keypad is used*/
	    public final void initPanel()
	    {
	        detailVisible = false;
	         // With keys slot 0 is preselected and its item loaded so there is something to show
	         // at once; touch starts with no selection.
	         if(Game.hasKeypad())
	         {
	            selectedIndex = 0;
	        	selectedEntry = (ListItem)EffectSpawner.player.equipment.get("" + selectedIndex);	            
	        }
	        else
	        {
	            selectedIndex = -1;
	            selectedEntry = null;
	        }
	         
	        leftCommand = firstTab;
	        // Recomputed from the current statValues length, with the rows per column fixed in the
	        // constructor.
	        pageCount = (GameData.statValues.length - 1) / columns + 1;
	        if(pageCount <= 0)
	        	pageCount = 1;
	        
	        // Left soft key opens the item list; the menu key opens the auto-use menu.
	        menuCommand = secondTab;
	    }

/*-----------------------------controller area-----------------------------------*/
	    public final void onAction(int cmd,int vIdx)
	    {
	        // Ids come from the buttons: 0 from firstTab, 1 from secondTab, 2 from each auto-use
	        // option with its index as vIdx, and 3 from thirdTab.
	        switch(cmd)
	        {
	        /**Choose an item for the selected slot*/
	        case 0:
	        { 
	        	if(selectedIndex<0)
	        		return;
	        	SpriteList candidates = new SpriteList();
	        	// The slot type comes from the equipped item when there is one, otherwise from
	        	// slotKeys, whose entry i is i.
	        	byte slotType = selectedEntry != null ? selectedEntry.slotType : slotKeys[selectedIndex];
	        	if(selectedEntry!=null)
	        		slotType = selectedEntry.slotType;
	        	for(int p = 0; p < GameData.inventory.size(); p++)
	        	{
	        		ListItem item = (ListItem)GameData.inventory.get(p);
	        		// Candidates are kind 3 items of that slot type that are unowned (ownerId 0)
	        		// or owned by the current player's charId.
	        		if(item.kind == 3 && item.slotType == slotType
	        				&& (item.ownerId == 0 || item.ownerId == EffectSpawner.player.charId))
	        			candidates.add(item);
	        	}
	            // With no candidates a message is shown instead of an empty popup.
	            if(candidates.size() == 0)
	            {
	            	Game.showMessage(Resources.textNoItems);
	            	return;
	            }
	            ItemListView listView = new ItemListView();
	            int x = slotPositions[selectedIndex][0];
	            int y = slotPositions[selectedIndex][1] + BaseScreen.itemHeight/2;
	            int size = cellSize;
	            // Even slots, in the left column, get side 2 and a list to their right at x + size
	            // + 2; odd slots get side 0 and a list to their left at x - size - 4.
	            int side = selectedIndex % 2 == 0 ? 2 : 0;	//list opens to the right of left-column slots
	            listView.side = side;
	            listView.items = candidates;
	            if(listView.items != null && listView.items.size() != 0)
	            {
	            	listView.selectButton = new ButtonWidget(Resources.textSelect, -1, listView);
	            	listView.selectButton = Draw.styleButton(listView.selectButton, 2);
	            	listView.closeButton = new ButtonWidget(Resources.textClose, 3, listView);
	            	listView.closeButton = Draw.styleButton(listView.closeButton, 0);
	            	listView.rowWidth = size;
	            	// One row of cellSize per item, at most five rows visible, the rest scrolls.
	            	// Example: 7 items at size 27 need 189 px, shown as 135 px with a scroll range
	            	// of 189 - 135 = 54.
	            	listView.listHeight = listView.items.size() * size;
	            	if(listView.listHeight > size * 5)
	            		listView.listHeight = size * 5;
	            	listView.x = x + size + 2;
	            	if(side == 0)
	            		listView.x = x - size - 4;
	            	// Centred on the slot, then kept 2 px below the top and 2 px above the bottom
	            	// bar; the bottom check runs last, so it wins when the list cannot satisfy
	            	// both.
	            	listView.y = y - listView.listHeight / 2;
	            	if(listView.y < 2)
	            		listView.y = 2;
	            	if(listView.y + listView.listHeight + 2 > Renderer.screenHeight - Game.bottomBarHeight)
	            		listView.y = Renderer.screenHeight - listView.listHeight - 2 - Game.bottomBarHeight;
	            	listView.scroll = new ScrollArea(listView.x, listView.y, listView.rowWidth, listView.listHeight, 0, 0,
	            			listView.items.size() * size - listView.listHeight, true);
	            	listView.rowHeight = size;
	            	// With keys the list starts on row 0 and its select and close buttons are
	            	// bound to the soft keys; touch leaves no row selected (-1).
	            	if(Game.hasKeypad())
	            	{
	            		listView.cursor = 0;
	            		listView.initPanel();
	            		listView.primaryCommand = listView.selectButton;
	            		listView.leftCommand = listView.closeButton;
	            		listView.centerCommand = listView.primaryCommand;
	            		listView.rightCommand = listView.closeButton;
	            	}
	            	else
	            		listView.cursor = -1;
	            }
	            // While Game.dialog is set, drawPanel skips the item detail and the base drawing.
	            Game.showDialog(listView);
	            return;
	        }

			/**Open the auto-use menu*/
	        case 1:
	        {
				// One option per autoUseOptions entry, each sending command 2 with its index as
				// vIdx, then the clear button.
				SpriteList options = new SpriteList();
	            for(int index = 0; index < Resources.autoUseOptions.length; index++)
	            {	
	                ButtonWidget option = new ButtonWidget(Resources.autoUseOptions[index], 2, index,this);
	                options.add(option);
	            }
				
	            options.add(thirdTab);
	            Game.menu.open(options,2, Resources.textAutoUse);
	            return;
	        }

	        /**Add or update an auto-use entry*/
	        case 2:
	        {
	        	Toggle entry;
	            // Entries match on type == vIdx and a match is updated in place, so this path
	            // never appends a second entry for the same option.
	            for(int index = 0; index < GameData.autoUseList.size(); index++)
	                if((entry = (Toggle)GameData.autoUseList.get(index)).type == vIdx)
	                {
	                    entry.setType((byte)vIdx);
	                    Toggle.save(false);
	                    UiRefresh.refreshAutoUse();
	                    return;
	                }
	            //not found, create a new entry
	            Toggle created;
	            // Without a match a new entry of that type is appended; both branches save with
	            // false and refresh the auto-use display.
	            created = new Toggle();
	            created.setType((byte)vIdx);
				GameData.autoUseList.add(created);
	            Toggle.save(false);
	            UiRefresh.refreshAutoUse();
	            return;
	        }

			/**Clear the auto-use list*/
	        case 3: 
	        {
	            // Clears and refreshes, then saves with true rather than the false passed when
	            // adding.
	            GameData.autoUseList.clear();
	            UiRefresh.refreshAutoUse();
	            Toggle.save(true);
	            break;
	        }
	        }
	    }

/*-----------------------------render area-----------------------------------*/
	    public final void drawPanel(Actor g)
	    {
	        // Compact mode shifts the stat box and the player preview 3 px left.
	        int shift = 0;
	        if(Game.compactMode)
	            shift = 3;

/**Stat box with five lines of icons and values*/
	        Draw.drawFrame(g, left + width / 2 - (tileSize << 1) / 2 - tileSize / 2 - shift, top + margin - yOffset, tileSize + (tileSize << 1), (halfHeight << 1) - (margin << 1) + yOffset, (byte)0, 3);
	        // Text starts 17 px inside the box; each line's icon sits 8 px left of the text and 5
	        // px lower.
	        int x = left + width / 2 - (tileSize << 1) / 2 - tileSize / 2 - shift + 3 + 14;
	        int y = top + margin + 4 - yOffset;

	        Draw.statIcons.drawFrame(2, x - 8, y + 5, 0, 3, g);
	        // HP, MP and EXP each show their running effect in the highlight font while it has
	        // time left and effectTick has reached 60; otherwise the plain current/max pair.
	        if(BaseScreen.hpEffect.remaining > 0 && BaseScreen.effectTick >= 60)
	        	BaseScreen.hpEffect.draw(g, Fonts.highlight, x, y, 0);
	        else
	        	(Fonts.normal).drawString(g, new StringBuffer(String.valueOf(GameData.hp)).append("/").append(GameData.maxHp).toString(), x, y, 0);

	        	Draw.statIcons.drawFrame(4, x - 8, y + lineHeight + 5, 0, 3, g);
	        	if(BaseScreen.mpEffect.remaining > 0 && BaseScreen.effectTick >= 60)
	        		BaseScreen.mpEffect.draw(g, Fonts.highlight, x, y + lineHeight, 0);
	        	else
	        		(Fonts.normal).drawString(g, new StringBuffer(String.valueOf(GameData.mp)).append("/").append(GameData.maxMp).toString(), x, y + lineHeight, 0);

	        	Draw.statIcons.drawFrame(3, x - 8, y + (lineHeight << 1) + 5, 0, 3, g);
	        	if(BaseScreen.expEffect.remaining > 0 && BaseScreen.effectTick >= 60)
	        		BaseScreen.expEffect.draw(g, Fonts.highlight, x, y + (lineHeight << 1), 0);
	        	else
	        		(Fonts.normal).drawString(g, new StringBuffer(String.valueOf(GameData.exp)).append("/").append(GameData.maxExp).toString(), x, y + (lineHeight << 1), 0);

	        	// The fourth line shows the timer effect while it has time left, else a fixed
	        	// 00:00; the fifth shows the player's level.
	        	Draw.statIcons.drawFrame(6, x - 8, y + lineHeight * 3 + 5, 0, 3, g);
	        	if(BaseScreen.timeEffect.remaining <= 0)
	        		(Fonts.normal).drawString(g, "00:00", x, y + lineHeight * 3, 0);
	        	else
	        		BaseScreen.timeEffect.draw(g, Fonts.highlight, x, y + lineHeight * 3, 0);

	        	Draw.statIcons.drawFrame(5, x - 8, y + 5 + (lineHeight << 2), 0, 3, g);
	        	(Fonts.normal).drawString(g, (new StringBuffer()).append(EffectSpawner.player.level).toString(), x, y + (lineHeight << 2), 0);
	        	
/**Slot grid with the equipped item icons*/
	        for(int i = 0; i < slotCount; i++)
	        {
	        	// An item's icon and badge are centred in the cell; an empty slot shows frame i of
	        	// slotIcons as a placeholder when that sheet is loaded.
	        	if(i<8)		//slots 8 and 9 have no frame
	        		Draw.drawFrame(g, slotPositions[i][0] - 1, slotPositions[i][1] - 1, cellSize - 2, cellSize - 2, (byte)0, 3);
	        	ListItem item = (ListItem)EffectSpawner.player.equipment.get("" + i);

	        	if(item!= null)
                {
                	item.drawIcon(g, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, cellSize - 3);
                	item.drawBadge(g, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, cellSize, 1);
                }
	            else if(Draw.slotIcons!=null)
	            	Draw.slotIcons.drawFrame(i, slotPositions[i][0] + cellSize / 2 - 1, slotPositions[i][1] + cellSize / 2 - 1, 0, 3, g);
	            // Two nested rectangles one pixel apart, drawn only while KeyState 1 is active.
	            if(selectedIndex == i && KeyState.isActive((byte)1))
                {	//highlight the selected slot
                	g.setColor(-1);
                	g.drawRect(slotPositions[i][0], slotPositions[i][1], cellSize - 4, cellSize - 4);
                	g.drawRect(slotPositions[i][0] + 1, slotPositions[i][1] + 1, cellSize - 6, cellSize - 6);
                }
	        }
	        /**Player preview*/
	        g.drawImage(Sprite.shadow, left + (width / 5) * 3 + 1 - shift, top + halfHeight + EffectSpawner.player.bodyHeight / 4, 3);
	        EffectSpawner.player.draw(g, left + (width / 5) * 3 - shift, top + halfHeight + EffectSpawner.player.bodyHeight / 4, true);
	        // Frames the bottom third, where the stat list follows.
	        Draw.drawFrame(g, left, top + (halfHeight << 1), width, halfHeight - margin, (byte)0, 4);
	        // Narrow layouts show name and value in the same place, alternating on Game.tick: the
	        // name for 20 of every 60 ticks, the value for 40. Stat m goes in column m / columns,
	        // width / pageCount apart, row m % columns. Example: 3 per column and 3 columns put
	        // stat 4 at labelX + width / 3, one rowSpacing down.
	        if(Game.compactMode || (columns == 2 && !Game.isWide()))
	        {
	        	/**Stat list alternating between names and values*/
	        	for (int m = 0; m < GameData.statValues.length; m++)
	        	{
                	if( Game.tick%60<20 )
                		Fonts.normal.drawString(g, Resources.statNames[m], labelX + m /columns * width / pageCount, labelY + (m)%columns * rowSpacing, 0);
                	else
                		Fonts.normal.drawString(g, String.valueOf(GameData.statValues[m]), labelX + m /columns * width / pageCount, labelY + (m)%columns * rowSpacing, 0);
	            }
	        }
	        else
	        	{
	        	/**Stat list with names and values side by side*/
	            for (int m = 0; m < GameData.statValues.length; m++)
	        	{
	        		Fonts.bold.drawString(g, Resources.statNames[m], labelX + m /columns * width / pageCount, labelY + (m)%columns * rowSpacing, 0);
	        		// Value drawn 25 px right of its bold name.
	        		Fonts.normal.drawString(g, String.valueOf(GameData.statValues[m]), labelX + m /columns * width / pageCount +25, labelY + (m)%columns * rowSpacing, 0);
	            }
	        }
	        // The overlay covers the panel but lies under the item detail and the base drawing.
	        Game.drawOverlay(g);
	        

	        // Detail and base drawing are skipped while a menu or dialog is open or no slot is
	        // selected.
	        if(KeyState.isActive((byte)1) &&
	        		!Game.menu.visible && Game.dialog==null && selectedIndex >= 0)
	        {
	        	if(detailVisible && selectedEntry!=null)
	        		drawItemDetail(g, selectedEntry, null, (byte)0, detailX, detailY, false, EffectSpawner.player,0);
	        		
	            super.drawPanel(g);
	        }
	    }
	    
	/*-----------------------------controller area-----------------------------------*/
	    public final void releaseResources()
	    {   
	        // Refreshes the selected item's detail, then advances the shared stat effects that
	        // drawPanel reads.
	        if(selectedEntry != null)
	            refreshDetail();
	        BaseScreen.tickEffects();
	    }

	    /**Moves the slot selection with the keypad; slots 8 and 9 are only reachable when one holds an item*/
	    public final void handleInput()
	    {
	        // Restored when a move lands on slots 8 and 9 while both are empty.
	        int previous = selectedIndex;
	        boolean flag = false;
	        // Left from slot 8 goes to 6; on a left-column slot it activates KeyState 0 instead of
	        // moving; otherwise it steps back one slot.
	        if(Game.isKeyPressed(0))	//keyLeft
            {
            	if(selectedIndex == 8)
            		selectedIndex = 6;
            	else
            	{
					if(selectedIndex % rowLength == 0)
		                KeyState.activate((byte)0);
		            else
		            	selectedIndex--;
            	}
				Game.clearKey(0);
	            flag = true;
            }
            else
            if(Game.isKeyPressed(2))	//keyRight
            {
            	// Right from slot 9 goes to 7; otherwise it steps forward one, so a right-column
            	// slot moves to the next row's left slot, e.g. 7 to 8.
            	if(selectedIndex == 9)
            		selectedIndex = 7;
            	else
            		selectedIndex++;
	            Game.clearKey(2);
	            flag = true;
	        } 
            else
            if(Game.isKeyPressed(1))	//keyUp
            {
            	// Up and down move by rowLength (2); down stops below slotCount - rowLength, so 6
            	// goes to 8 and 7 to 9, while 8 and 9 go no further.
            	if(selectedIndex >= rowLength)
	                selectedIndex -= rowLength;
	            Game.clearKey(1);
	            flag = true;
            }
	        else
		    if(Game.isKeyPressed(3))	//keyDown
		    {
	            if(selectedIndex < slotCount - rowLength)
	                selectedIndex += rowLength;
	            Game.clearKey(3);
	            flag = true;
		    }
	        
	        if(flag)
	        {
	            detailVisible = false;
	            // Every move hides the detail and passes the index through Draw.clamp with
	            // slotCount - 1 as the bound.
	            selectedIndex = Draw.clamp(selectedIndex, slotCount - 1, false);
	            // Landing on an empty slot 8 or 9 moves to the other one if it is filled; if both
	            // are empty the old index returns and the method exits before super.handleInput.
	            if(selectedIndex == 8)
	            {
	            	ListItem current = (ListItem)EffectSpawner.player.equipment.get("" + selectedIndex);
		            if(current == null )			//empty, try slot 9
		            {
		            	ListItem other = (ListItem)EffectSpawner.player.equipment.get("" + 9);
			            if(other == null )		//both empty, keep the old selection
			            {
			            	selectedIndex = previous;
			            	return;
			            }
			            selectedIndex = 9;
	            	}
	            }
	            else if(selectedIndex == 9)
	            {
	            	ListItem current = (ListItem)EffectSpawner.player.equipment.get("" + selectedIndex);
	            	if(current == null )		//empty, try slot 8
		            {
	            		ListItem other = (ListItem)EffectSpawner.player.equipment.get("" + 8);
				        if(other == null )		//both empty, keep the old selection
			            {
			            	selectedIndex = previous;
			            	return;
			            }
			            selectedIndex = 8; 
	            	}
	            } 
	            // Cached entry follows the new slot and is null when that slot is empty.
	            selectedEntry = (ListItem)EffectSpawner.player.equipment.get("" + selectedIndex);
	        }
	        super.handleInput();
	    }

	    public final void handleTouch()
	    {
	        // Each slot's hit area is a cellSize square starting 2 px up and left of its position;
	        // only the first slot hit is handled.
	        if(Game.isPointerIn(left, top, width, height))
	            for(int i = 0; i < slotCount; i++)
	            {
	                if( !Game.isPointerIn( slotPositions[i][0] - 2 ,
	                			slotPositions[i][1] - 2 , 
	                			cellSize, cellSize) )
	                    {
	                    continue;	
	                    }
	                ListItem item;
	                // A tap on an empty slot 8 or 9 is consumed without changing the selection.
	                if(i == 8 || i == 9)	//empty slots 8 and 9 are not selectable
	                {	
	                	if(	(item = (ListItem)EffectSpawner.player.equipment.get("" + i)) == null)
	                	{
	                		 Game.pointerPending = false;
	                		 break;
	                	}
	                }
	            // A first tap selects the slot and binds firstTab to both soft keys; a tap on the
	            // already selected slot presses firstTab, the choose command.
	            if(i != selectedIndex)
	                {
		                selectedIndex = i;
		                selectedEntry = (ListItem)EffectSpawner.player.equipment.get("" + selectedIndex);
		                leftCommand = firstTab;
		                rightCommand = leftCommand;
		                detailVisible = false;
	                } else 
	                {	//second touch on the same slot opens the item list
	                	firstTab.press();
	                }
	                // pointerPending is cleared so the tap is not handled again; super.handleTouch
	                // runs in every case.
	                Game.pointerPending = false;
	                break;
	            }
	        super.handleTouch();
	    }

	    /**Draw the name of the selected item beside its slot*/
	    public final void drawLabel()
	    {	
	        // Expects a selected slot, and on narrow screens a non-null selectedEntry, whose
	        // nameWidth places the text. Screens at least 400 px wide put the name at the panel's
	        // left margin, level with the slot.
	        if(Renderer.screenWidth >= 400)
	        {
	            drawItemName(selectedEntry, left + BaseScreen.labelMargin, slotPositions[selectedIndex][1] + 1);
	            return;
	        }
	        
	        // Narrow screens place the name below the slot: right of left-column slots, left of
	        // right-column slots, offset by half the name width.
	        if(selectedIndex % 2 == 0)
	            drawItemName(selectedEntry, slotPositions[selectedIndex][0] + 
	            		cellSize + (selectedEntry.nameWidth/2) + 2, slotPositions[selectedIndex][1] + cellSize);
	        else
	        {
	            drawItemName(selectedEntry, slotPositions[selectedIndex][0] - 
	            		(selectedEntry.nameWidth/2)  - 6, slotPositions[selectedIndex][1] + cellSize);
	        }
	    }

	    /**
	     * Takes up a different item now held in the selected slot and hides the detail; nothing
	     * changes unless both the map entry and the cached entry are non-null.
	     */
	    public final void syncSelection()
	    {
	        ListItem item = (ListItem)EffectSpawner.player.equipment.get("" + selectedIndex);
	        if(item != null && selectedEntry != null)
	        	if (item != selectedEntry)
	        	{	
	        		selectedEntry = item;
	        		detailVisible = false;
	        	}
	    }

	    
	    /**
	     * Resets the shared statics; slotPositions stays null until the next constructor call.
	     */
	    public static void clears()
	    {
	        slotCount = 0;
	        slotPositions = null;
	    }	    
}
