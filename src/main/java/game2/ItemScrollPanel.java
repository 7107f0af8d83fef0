/*
 * Shows a vertical, scrolling list of MenuItem rows, with an info popup for the selected row. Each
 * tick updates the scroller, then handles keys (handleInput) and pointer input (updateScroll).
 * Both change the selection and call updateSelection, which works out the popup's item, sprites
 * and clamped position. paint draws the visible rows, the popup and the commands, and command id 3
 * sends a request to use the selected item and starts a wait.
 */
package game2;

import game2.com.silvershield.haitacVN.Battle;
import game2.com.silvershield.haitacVN.Canvas;
import game2.com.silvershield.haitacVN.ObjectList;

public final class ItemScrollPanel extends BaseWindow {
   ObjectList items;
   private MenuItem selectedItem;
   private ObjectList itemSprites;
   private int popupX;
   private int popupY;
   private int defaultWidth = 100;
   private int defaultHeight = 40;
   /**
    * 0 puts the info popup to the left of the list; any other value puts it to the right.
    */
   int anchorSide;

   /**
    * Id 3 uses the item in the selected row; every other id goes to BaseWindow.
    */
   public final void onButton(int id, int data) {
      switch(id) {
      case 3:
         MenuItem item;
         if ((item = (MenuItem)this.items.get(this.selected)) != null) {
            NetClient.getInstance().sendUseItem(item.id, item.category);
            GameState2.beginWait();
         }
         break;
      default:
         super.onButton(id, data);
      }

   }

   public final void paint(Canvas g) {
      GameState2.resetClip(g);
      GameObject.drawBox(g, this.x - 2, this.y - 2, this.width + 2, this.height + 2, (byte)1, 2);
      g.setClip(this.x, this.y, this.width, this.height);
      g.translate(0, -this.scroller.offset);
      int firstRow;
      // Draws from one row above the first visible row to two rows past the window height. For
      // example, with offset 100, rowHeight 20 and height 60, rows 4 to 8 are drawn, and
      // out-of-range rows are skipped below.
      int lastRow = (firstRow = this.scroller.offset / this.rowHeight - 1) + this.height / this.rowHeight + 2;

      for(int row = firstRow; row < lastRow; ++row) {
         if (row >= 0 && row < this.items.size()) {
            MenuItem item;
            (item = (MenuItem)this.items.get(row)).paintIcon(g, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 3);
            item.paintCorner(g, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 2, 1);
            item.paintAmount(g, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 2, 1);
            GameObject.drawSlot(g, this.x + 1, this.y + 1 + this.rowHeight / 2 - this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 3, this.rowHeight - 3);
            // The selected row gets a white outline inside a coloured outline.
            if (row == this.selected) {
               g.setColor(-1);
               g.drawRect(this.x + 1, this.y + this.rowHeight / 2 - this.rowHeight / 2 + 1 + row * this.rowHeight, this.rowHeight - 4, this.rowHeight - 4);
               g.setColor(-2423758);
               g.drawRect(this.x, this.y + this.rowHeight / 2 - this.rowHeight / 2 + row * this.rowHeight, this.rowHeight - 2, this.rowHeight - 2);
            }
         }
      }

      GameState2.resetClip(g);
      if (this.selectedItem != null) {
         BaseMenu.drawItemInfo(g, this.selectedItem, this.itemSprites, (byte)0, this.popupX, this.popupY, this.defaultWidth, this.defaultHeight, false, null, 0);
      }

      // The command bar is hidden while the overlay is visible, but the command buttons are still
      // drawn.
      if (!GameState2.overlay.visible) {
         this.paintCommands(g);
      }

      if (this.commands != null) {
         for(int index = 0; index < this.commands.size(); ++index) {
            Dialog button;
            (button = (Dialog)this.commands.get(index)).paint(g, button.posX, button.posY);
         }
      }

   }

   public final void tick() {
      if (this.scroller != null) {
         this.scroller.update();
      }

      this.handleInput();
      this.updateScroll();
   }

   /**
    * Keys 1 and 3 move the selection up and down, clamped to the last item. The scroller then
    * targets (selected+1)*rowHeight - width/2; for example, selected 4, rowHeight 20 and width 40
    * give 80.
    */
   public final void handleInput() {
      boolean moved = false;
      if (GameState2.isKeyPressed(1)) {
         --this.selected;
         GameState2.consumeKeyPress(1);
         moved = true;
      } else if (GameState2.isKeyPressed(3)) {
         ++this.selected;
         GameState2.consumeKeyPress(3);
         moved = true;
      }

      if (moved) {
         this.selected = GameObject.clampIndex(this.selected, this.items.size() - 1, false);
         this.updateSelection();
         this.scroller.scrollTo((this.selected + 1) * this.rowHeight - this.width / 2);
      }

      super.handleInput();
      processCommands();
   }

   public final void updateScroll() {
      this.scroller.handlePointer();
      if (GameState2.isTappedIn(this.x, this.y, this.width, this.height)) {
         int row;
         // The tapped row is (pointerY - y + offset) / rowHeight. Tapping the row that is already
         // selected presses OK; tapping another valid row selects it.
         if ((row = (GameState2.pointerY - this.y + this.scroller.offset) / this.rowHeight) == this.selected) {
            this.okCommand.press();
         } else if (row >= 0 && row < this.items.size()) {
            this.selected = row;
            this.updateSelection();
         }

         // Clearing the release here stops the outside-tap check below from closing the panel on
         // the same tap.
         GameState2.pointerReleased = false;
      }

      if (GameState2.pointerReleased && !GameState2.isPointerIn(this.x, this.y, this.width, this.height)) {
         this.closeCommand.press();
      }

   }

   public final void updateSelection() {
      if (this.selected >= 0 && this.selected < this.items.size()) {
         MenuItem item;
         if ((item = (MenuItem)this.items.get(this.selected)) != null) {
            this.selectedItem = item;
            this.itemSprites = MenuItem.getSprites(this.selectedItem);
            // A right-side anchor is 2*rowHeight + defaultWidth/2 from x, or -rowHeight -
            // defaultWidth/2 - 2 on the left. With rowHeight 20 and width 100, that is +90 or -72.
            int offset = (this.rowHeight << 1) + this.defaultWidth / 2;
            if (this.anchorSide == 0) {
               offset = -this.rowHeight - this.defaultWidth / 2 - 2;
            }

            // Position the info popup beside the list, kept inside the screen
            int anchorX = this.x + offset;
            int popupWidth = this.defaultWidth;
            int popupHeight = this.defaultHeight;
            if (this.selectedItem != null) {
               popupWidth = this.selectedItem.infoWidth;
               popupHeight = this.selectedItem.infoHeight;
            }

            this.popupX = anchorX - popupWidth / 2;
            // Keeps an 8-pixel margin on each side. The left clamp runs last, so it wins when the
            // popup is wider than the screen minus 16.
            if (this.popupX + popupWidth > Battle.screenWidth - 8) {
               this.popupX = Battle.screenWidth - popupWidth - 8;
            }

            if (this.popupX < 8) {
               this.popupX = 8;
            }

            this.popupY = this.y;
            // The bottom limit leaves room for the command bar plus 8 pixels.
            if (this.popupY + popupHeight > Battle.screenHeight - GameState2.commandBarHeight - 8) {
               this.popupY = Battle.screenHeight - GameState2.commandBarHeight - popupHeight - 8;
            }

            if (this.popupY < 8) {
               this.popupY = 8;
            }
         }

      } else {
         // An out-of-range selection clears the item, so paint draws no popup.
         this.selectedItem = null;
      }
   }
}
