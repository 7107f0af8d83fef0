/*
 * Shows a scrollable vertical list of items inside a panel, with a highlight on the selected row
 * and an info popup placed beside the list. update runs the scroller first, then keys, then touch.
 * Up/down keys or a tap on another row change selectedIndex, and updateSelection then rebuilds the
 * popup preview and its clamped position. Command 3 or a tap on the already selected row confirms,
 * which requests that item through Camera; a release outside the panel runs closeCommand.
 */
package app.battle;

import app.battle.com.silvershield.haitacVN.Canvas;
import app.battle.com.silvershield.haitacVN.MainCanvas;
import app.battle.com.silvershield.haitacVN.ObjectList;

public final class ItemListView
  extends Panel
{
  ObjectList items;
  private Item selectedItem;
  private ObjectList selectedImage;
  private int popupX;
  private int popupY;
  /**
   * Popup size used when no item supplies its own; popupWidth also sets how far the popup centre
   * sits from the list.
   */
  private int popupWidth = 100;
  private int popupHeight = 40;
  /**
   * Zero places the popup to the left of the list; any other value places it to the right.
   */
  int layoutMode;
  
  public final void handleCommand(int cmd, int id)
  {
    switch (cmd)
    {
    case 3: 
      Item item = (Item)items.get(selectedIndex);
      if (item != null)
      {
        Camera.getInstance().requestItem(item.id, item.kind);
        Game.closeDialog();
        return;
      }
      break;
    default: 
      super.handleCommand(cmd, id);
    }
  }
  
  public final void paint(Canvas g)
  {
    Game.resetClip(g);
    Draw.drawFrame(g, x - 2, y - 2, width + 2, height + 2, (byte)1, 2);
    g.setClip(x, y, width, height);
    
    // Rows are laid out at row * rowHeight in content space, so shifting by the scroll offset
    // brings the visible part into the clip.
    g.translate(0, -scroller.offset);
    // only the rows inside the visible scroll window are drawn
    int from = scroller.offset / rowHeight - 1;
    // With offset 50, rowHeight 20 and height 100, rows 1 to 7 are drawn; the -1 and +2 cover rows
    // that are only partly visible.
    int end = from + height / rowHeight + 2;
    for (int row = from; row < end; row++) {
      // The first row index goes negative near the top, so it is range-checked here.
      if ((row >= 0) && (row < items.size()))
      {
        Item item = (Item)items.get(row);
        item.paintIcon(g, x + rowHeight / 2, y + rowHeight / 2 + row * rowHeight, rowHeight - 3);
        item.paintCount(g, x + rowHeight / 2, y + rowHeight / 2 + row * rowHeight, rowHeight - 2, 1);
        item.paintLevel(g, x + rowHeight / 2, y + rowHeight / 2 + row * rowHeight, rowHeight - 2, 1);
        
        Draw.drawSlot(g, x + 1, 
          y + 1 + rowHeight / 2 - rowHeight / 2 + row * rowHeight, 
          rowHeight - 3, 
          rowHeight - 3);
        // A white inner box and a coloured outer box mark the selected slot; the half-row terms
        // cancel to zero.
        if (row == selectedIndex)
        {
          g.setColor(-1);
          g.drawRect(x + 1, y + rowHeight / 2 - rowHeight / 2 + 1 + row * rowHeight, rowHeight - 4, rowHeight - 4);
          g.setColor(-2423758);
          g.drawRect(x, y + rowHeight / 2 - rowHeight / 2 + row * rowHeight, rowHeight - 2, rowHeight - 2);
        }
      }
    }
    // The clip is reset so the popup and buttons can draw outside the list area.
    Game.resetClip(g);
    
    if (selectedItem != null) {
      Screen.paintItemInfo(g, selectedItem, selectedImage, (byte)0, popupX, popupY, popupWidth, popupHeight, false, null, 0);
    }
    if (!Game.input.touchScreen) {
      paintSoftKeys(g);
    }
    if (buttons != null) {
      for (int i = 0; i < buttons.size(); i++)
      {
        MenuButton b = (MenuButton)buttons.get(i);
        b.paint(g, b.left, b.top);
      }
    }
  }
  
  public final void update()
  {
    if (scroller != null) {
      scroller.update();
    }
    processInput();
    handleTouch();
  }
  
  public final void processInput()
  {
    boolean update = false;
    if (Game.isKeyDown(1))
    {
      selectedIndex -= 1;
      update = true;
      Game.releaseKey(1);
    }
    else if (Game.isKeyDown(3))
    {
      selectedIndex += 1;
      update = true;
      Game.releaseKey(3);
    }
    if (update)
    {
      selectedIndex = Draw.wrapIndex(selectedIndex, items.size() - 1, false);
      updateSelection();
      // With selectedIndex 4, rowHeight 20 and width 100, this scrolls to 100 - 50 = 50.
      scroller.scrollTo((selectedIndex + 1) * rowHeight - width / 2);
    }
    super.processInput();
    updateButtons();
  }
  
  public final void handleTouch()
  {
    scroller.updateTouch();
    if (Game.isPointerReleasedIn(x, y, width, height))
    {
      // Converts the pointer into a content row: pointer 30 below y with offset 50 and rowHeight
      // 20 gives row 4.
      int i = (Game.pointerY - y + scroller.offset) / rowHeight;
      if (i == selectedIndex) {
        selectCommand.execute();
      } else if ((i >= 0) && (i < items.size()))
      {
        selectedIndex = i;
        updateSelection();
      }
      // The release is marked as handled here.
      Game.pointerReleased = false;
    }
    if ((Game.pointerReleased) && (!Game.isPointerIn(x, y, width, height))) {
      closeCommand.execute();
    }
  }
  
  public final void updateSelection()
  {
    if ((selectedIndex < 0) || (selectedIndex >= items.size()))
    {
      selectedItem = null;
      return;
    }
    Item item = (Item)items.get(selectedIndex);
    if (item != null)
    {
      selectedItem = item;
      selectedImage = Item.createPreview(selectedItem);
      // With rowHeight 20 and popupWidth 100, the centre lands 90 pixels right of x, or 72 pixels
      // left in mode 0.
      int offset = (rowHeight << 1) + popupWidth / 2;
      if (layoutMode == 0) {
        offset = -rowHeight - popupWidth / 2 - 2;
      }
      Item item2 = selectedItem;
      int cx = x + offset;
      int cy = y;
      int sw = popupWidth;
      int sh = popupHeight;
      if (item2 != null)
      {
        sw = item2.infoWidth;
        sh = item2.infoHeight;
      }
      // keep the popup inside the screen with an 8 pixel margin
      popupX = (cx - sw / 2);
      if (popupX + sw > MainCanvas.screenWidth - 8) {
        popupX = (MainCanvas.screenWidth - sw - 8);
      }
      if (popupX < 8) {
        popupX = 8;
      }
      popupY = cy;
      // The bottom limit also keeps the soft key bar clear; because the top clamp runs last, it
      // wins when the popup is taller than the space.
      if (popupY + sh > MainCanvas.screenHeight - Game.softKeyHeight - 8) {
        popupY = (MainCanvas.screenHeight - Game.softKeyHeight - sh - 8);
      }
      if (popupY < 8) {
        popupY = 8;
      }
    }
  }
}
