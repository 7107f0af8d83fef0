/*
 * Lays out and drives a quick-slot screen. It has a bordered status block with five text or gauge
 * rows, two columns of item slots on either side of it, and a stat table below. The constructor
 * sizes the cells and fills the shared slotPositions grid, which render, handleInput, handleTouch,
 * the bag command and drawSelectionTip all index by cursor. Slot contents come from the current
 * itemMap, keyed by the slot number as a string, and selectedItem caches the item at the cursor.
 * Picking a slot and pressing the bag button opens a list of matching items; the help popup's
 * buttons add or clear Tool keys and save.
 */
package game10;

import game10.com.silvershield.haitacVN.Attack;
import game10.com.silvershield.haitacVN.Fonts;
import game10.com.silvershield.haitacVN.ItemList;
import game10.com.silvershield.haitacVN.Screen;

public final class QuickSlotPanel extends Painter {
  /**
   * One third of the screen height; the upper block spans twice this, and the stat table starts
   * right below it.
   */
  private int halfWidth;
  private int slotSize;
  private int columns;
  private int step;
  private int pageCount;
  /**
   * Shared with slotPositions; clears sets it to 0 and the constructor sets it back to 10.
   */
  public static int slotCount;
  private int gridY;
  private int gridX;
  private int labelX;
  private int labelY;
  private int rowSpacing;
  private int lastIndex = 0;
  private Item selectedItem = null;

  private ButtonWidget bagButton;
  private ButtonWidget helpButton;
  private ButtonWidget closeButton;
  
  /**
   * Top-left corner of each slot as {x, y}: even slots form the left column, odd slots the right,
   * and slot / 2 is the row.
   */
  public static int[][] slotPositions;

  private int rowOffset = 0;
  private int offsetY = 0;

  /**
   * Fallback item codes for slots 0 to 8, used when the cursor slot holds no item.
   */
  private byte[] keyCodes = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

  static {
    Static.regClass(17);
    cinitclone();
  }

  public static void cinitclone() {
    slotCount = 10;
  }

  public QuickSlotPanel(String title) {
    this.title = title;
    // On touch nothing starts selected, so any first tap counts as a new selection in handleTouch.
    if(Config.touch) {
      this.cursor = -1;
    } else {
      this.cursor = 0;
    }

    this.cellSize = defaultSlot;
    // Touch uses fixed cell sizes of 32 or 28 pixels before the caps below.
    if(Config.touch) {
      if(large) {
        this.cellSize = 32;
      } else {
        this.cellSize = 28;
      }
    }

    this.halfWidth = height / 3;
    this.slotSize = width / 5;
    this.rowOffset = Config.lineHeight;
    
    int margin = inset;
    // Caps the cell so about six fit the screen height; for example, height 120 caps cells at 21.
    if(this.cellSize > height / 6 + 1) {
      this.cellSize = height / 6 + 1;
    }

    // Touch cells are raised to at least 23 pixels unless the game is unlocked on a screen under
    // 240 high; offsetY then lifts the slot grid by 3.
    if(Config.touch && this.cellSize < 23 && (!Config.isUnlocked() || Screen.screenHeight >= 240)) {
      this.cellSize = 23;
      this.offsetY = 3;
    }

    // Forces an odd size: 32 becomes 31, while 21 stays 21.
    if(this.cellSize % 2 == 0) {
      --this.cellSize;
    }

    this.rowSpacing = Config.lineHeight;
    if(Config.compact) {
      margin = 2;
      this.rowSpacing = Config.lineHeight - 4;
      this.offsetY = 2;
    }

    this.labelX = x + margin;
    this.labelY = y + (this.halfWidth << 1) + margin;
    slotCount = 10;

    // Rows per stat column. pageCount is a ceiling division: 7 stats in 3 rows need (6 / 3) + 1 =
    // 3 columns.
    this.columns = this.halfWidth / this.rowSpacing;
    this.pageCount = (GameData.statValues.length - 1) / this.columns + 1;
    // Keeps at least one column, so the width / pageCount in render never divides by zero.
    if(this.pageCount <= 0) {
      this.pageCount = 1;
    }

    // Slots come two per row, so vertical moves change the index by 2.
    this.step = 2;

    int visibleSlots;
    if((visibleSlots = slotCount) > 8) {
      visibleSlots = 8;
    }

    // Only eight slots count for vertical centring. Eight slots give (9 / 2 - 1) = 3 cell heights,
    // centred in the upper block and then lifted 2 pixels.
    this.gridY = y + ((this.halfWidth << 1) - ((visibleSlots + 1) / 2 - 1) * this.cellSize) / 2 - 2;
    // Centres a cell inside the first fifth of the width; odd slots are shifted right by four
    // fifths plus 3 pixels.
    this.gridX = x + this.slotSize / 2 - this.cellSize / 2;
    this.layer = 1;
    slotPositions = Assets.grid(slotCount, 2);

    // Example with cellSize 23: slot 5 is in row 2 of the right column at gridY - 11 + 46. Slots 8
    // and 9 are in row 4 but raised and pulled inward by 23 * 5 / 4 = 28 pixels.
    for(int slot = 0; slot < slotPositions.length; ++slot) {
      // slot 8 và 9 lùi vào giữa và lên trên 5/4 ô
      if (slot == 8) {
        slotPositions[slot][0] = this.gridX + slot % 2 * (this.slotSize << 2) + slot % 2 * 3 + (this.cellSize * 5 / 4);
        slotPositions[slot][1] = this.gridY - this.cellSize / 2 + slot / 2 * this.cellSize - (this.cellSize * 5 / 4) - this.offsetY;
      } else if (slot == 9) {
        slotPositions[slot][0] = this.gridX + slot % 2 * (this.slotSize << 2) + slot % 2 * 3 - (this.cellSize * 5 / 4);
        slotPositions[slot][1] = this.gridY - this.cellSize / 2 + slot / 2 * this.cellSize - (this.cellSize * 5 / 4) - this.offsetY;
      } else {
        slotPositions[slot][0] = this.gridX + slot % 2 * (this.slotSize << 2) + slot % 2 * 3;
        slotPositions[slot][1] = this.gridY - this.cellSize / 2 + slot / 2 * this.cellSize - this.offsetY;
      }
    }

    // Command ids 0, 1 and 3 send presses back to onCommand.
    this.bagButton = new ButtonWidget(Resources.bagLabel, 0, this);
    this.bagButton = Draw.place(this.bagButton, 0);
    this.helpButton = new ButtonWidget(Resources.helpLabel, 1, this);
    this.helpButton = Draw.place(this.helpButton, 1);
    this.closeButton = new ButtonWidget(Resources.closeLabel, 3, this);
    // closeButton chỉ hiển thị qua help popup
  }

  /**
   * In keyboard mode the cursor restarts on slot 0 with its item; otherwise nothing is selected.
   * The stat column count is recomputed from the current statValues length.
   */
  public final void reload() {
    this.dirty = false;
    if(Config.isActive()) {
      this.cursor = 0;
      this.selectedItem = (Item)EffectSender.current.itemMap.get(this.cursor + "");
    } else {
      this.cursor = -1;
      this.selectedItem = null;
    }

    this.focused = this.bagButton;
    this.pageCount = (GameData.statValues.length - 1) / this.columns + 1;
    if(this.pageCount <= 0) {
      this.pageCount = 1;
    }

    this.defaultFocus = this.helpButton;
  }

  /**
   * Command 0 is the bag button, 1 the help button, 2 a category button from the help popup with
   * its index as arg, and 3 the close button.
   */
  public final void onCommand(int command, int arg) {
    switch (command) {
      case 0: {
        if(this.cursor < 0) {
          return;
        }

        byte code;
        // The selected item's code takes priority; keyCodes is used only for an empty slot.
        if(this.selectedItem != null) {
          code = this.selectedItem.code;
        } else {
          code = this.keyCodes[this.cursor];
        }

        ItemList matches = new ItemList();
        for(int i = 0; i < GameData.items.size(); ++i) {
          Item item;
          // Keeps category-3 items with the same code that are unowned (owner 0) or owned by the
          // current floor.
          if((item = (Item)GameData.items.get(i)).category == 3 && item.code == code && (item.owner == 0 || item.owner == EffectSender.current.currentFloor)) {
            matches.add(item);
          }
        }

        if(matches.size() == 0) {
          Config.showMessage(Resources.noItemsText);
          return;
        }

        // The list opens half a screen height below the slot. The last argument is 2 for
        // left-column slots and 0 for right-column slots.
        ItemListPanel listPanel = new ItemListPanel(matches, slotPositions[this.cursor][0], slotPositions[this.cursor][1] + Painter.screenH / 2, this.cellSize, this.cursor % 2 == 0 ? 2 : 0);
        Config.openMenu(listPanel);
        return;
      }
      case 1: {
        ItemList buttons = new ItemList();

        // Adds one button per category name, each carrying command 2 with its index as arg.
        for(int i = 0; i < Resources.categoryNames.length; ++i) {
          buttons.add(new ButtonWidget(Resources.categoryNames[i], 2, i, this));
        }

        buttons.add(this.closeButton);
        Config.popups.open(buttons, 2, Resources.helpLabel);
        return;
      }
      case 2: {
        // An existing tool with this key is updated in place. Only if none exists is a new tool
        // appended, so this path never adds a second tool with the same key.
        for(int i = 0; i < GameData.tools.size(); ++i) {
          Tool tool;
          if((tool = (Tool)GameData.tools.get(i)).key == arg) {
            tool.setKey((byte)arg);
            Tool.mark(false);
            Dispatch.save();
            return;
          }
        }

        Tool tool;
        (tool = new Tool()).setKey((byte)arg);
        GameData.tools.add(tool);
        Tool.mark(false);
        Dispatch.save();
        return;
      }
      case 3:
        // Removes every tool and saves before marking.
        GameData.tools.clear();
        Dispatch.save();
        Tool.mark(true);
        break;
      default:
        break;
    }
  }

  /**
   * Status rows are rowOffset apart, each with its icon 8 pixels left of the text and 5 pixels
   * lower.
   */
  public final void render(Attack g) {
    int shift = 0;
    if(Config.compact) {
      shift = 3;
    }

    Draw.drawBox(g, x + width / 2 - this.slotSize * 3 / 2 - shift, y + inset - this.offsetY, this.slotSize * 3, (this.halfWidth << 1) - (inset << 1) + this.offsetY, (byte)0, 3);
    int textX = x + width / 2 - this.slotSize * 3 / 2 - shift + 3 + 14;
    int textY = y + inset + 4 - this.offsetY;
    Draw.icons.draw(2, textX - 8, textY + 5, 0, 3, g);
    // A gauge is drawn only once its value is positive and tick has reached 60; before that, the
    // raw current/max numbers are printed.
    if(Painter.goldGauge.value > 0 && Painter.tick >= 60) {
      Painter.goldGauge.draw(g, Fonts.numberFont, textX, textY, 0);
    } else {
      Fonts.textFont.draw(g, GameData.curHp + "/" + GameData.maxHp, textX, textY, 0);
    }

    Draw.icons.draw(4, textX - 8, textY + this.rowOffset + 5, 0, 3, g);
    if(Painter.healthGauge.value > 0 && Painter.tick >= 60) {
      Painter.healthGauge.draw(g, Fonts.numberFont, textX, textY + this.rowOffset, 0);
    } else {
      Fonts.textFont.draw(g, GameData.curMp + "/" + GameData.maxMp, textX, textY + this.rowOffset, 0);
    }

    Draw.icons.draw(3, textX - 8, textY + (this.rowOffset << 1) + 5, 0, 3, g);
    if(Painter.manaGauge.value > 0 && Painter.tick >= 60) {
      Painter.manaGauge.draw(g, Fonts.numberFont, textX, textY + (this.rowOffset << 1), 0);
    } else {
      Fonts.textFont.draw(g, GameData.curExp + "/" + GameData.maxExp, textX, textY + (this.rowOffset << 1), 0);
    }

    Draw.icons.draw(6, textX - 8, textY + this.rowOffset * 3 + 5, 0, 3, g);
    // The fourth row has no tick check and shows 00:00 while its gauge is zero or below.
    if(Painter.timeGauge.value <= 0) {
      Fonts.textFont.draw(g, "00:00", textX, textY + this.rowOffset * 3, 0);
    } else {
      Painter.timeGauge.draw(g, Fonts.numberFont, textX, textY + this.rowOffset * 3, 0);
    }

    Draw.icons.draw(5, textX - 8, textY + 5 + (this.rowOffset << 2), 0, 3, g);
    Fonts.textFont.draw(g, EffectSender.current.gold + "", textX, textY + (this.rowOffset << 2), 0);

    for(int slot = 0; slot < slotCount; ++slot) {
      // Only slots 0 to 7 get a box; slots 8 and 9 show just their item or fallback icon.
      if(slot < 8) {
        Draw.drawBox(g, slotPositions[slot][0] - 1, slotPositions[slot][1] - 1, this.cellSize - 2, this.cellSize - 2, (byte)0, 3);
      }

      Item item;
      // Icons are centred in the cell. With no item, frame number slot of fallbackIcons is drawn,
      // but only when that sheet is loaded.
      if((item = (Item)EffectSender.current.itemMap.get(slot + "")) != null) {
        item.drawIcon(g, slotPositions[slot][0] + this.cellSize / 2 - 1, slotPositions[slot][1] + this.cellSize / 2 - 1, this.cellSize - 3);
        item.drawFrame(g, slotPositions[slot][0] + this.cellSize / 2 - 1, slotPositions[slot][1] + this.cellSize / 2 - 1, this.cellSize, 1);
      } else if(Draw.fallbackIcons != null) {
        Draw.fallbackIcons.draw(slot, slotPositions[slot][0] + this.cellSize / 2 - 1, slotPositions[slot][1] + this.cellSize / 2 - 1, 0, 3, g);
      }

      // The cursor is a double white outline, drawn only while KeyInput.isDown(1) holds.
      if(this.cursor == slot && KeyInput.isDown((byte)1)) {
        g.setColor(-1);
        g.drawRect(slotPositions[slot][0], slotPositions[slot][1], this.cellSize - 4, this.cellSize - 4);
        g.drawRect(slotPositions[slot][0] + 1, slotPositions[slot][1] + 1, this.cellSize - 6, this.cellSize - 6);
      }
    }

    // The pointer and the gold drawing bob vertically by a quarter of bobOffset.
    g.drawImage(Unit.pointer, x + width / 5 * 3 + 1 - shift, y + this.halfWidth + EffectSender.current.bobOffset / 4, 3);
    EffectSender.current.drawGold(g, x + width / 5 * 3 - shift, y + this.halfWidth + EffectSender.current.bobOffset / 4, true);
    Draw.drawBox(g, x, y + (this.halfWidth << 1), width, this.halfWidth - inset, (byte)0, 4);
    // Stats are laid out column-major: i / columns picks a column width / pageCount wide, and i %
    // columns picks the row. With 3 rows, 3 columns and width 240, stat 4 is at labelX + 80 in the
    // second row, with its value 25 pixels right of the label.
    if(!Config.compact && (this.columns != 2 || Config.isUnlocked())) {
      for(int i = 0; i < GameData.statValues.length; ++i) {
        Fonts.labelFont.draw(g, Resources.labelNames[i], this.labelX + i / this.columns * width / this.pageCount, this.labelY + i % this.columns * this.rowSpacing, 0);
        Fonts.textFont.draw(g, GameData.statValues[i] + "", this.labelX + i / this.columns * width / this.pageCount + 25, this.labelY + i % this.columns * this.rowSpacing, 0);
      }
    } else {
      // In compact mode, or with two rows while not unlocked, label and value share one spot and
      // alternate: the label shows for 20 of every 60 frames, the value for the other 40.
      for(int i = 0; i < GameData.statValues.length; ++i) {
        if(Config.frame % 60 < 20) {
          Fonts.textFont.draw(g, Resources.labelNames[i], this.labelX + i / this.columns * width / this.pageCount, this.labelY + i % this.columns * this.rowSpacing, 0);
        } else {
          Fonts.textFont.draw(g, GameData.statValues[i] + "", this.labelX + i / this.columns * width / this.pageCount, this.labelY + i % this.columns * this.rowSpacing, 0);
        }
      }
    }

    Config.drawOverlay(g);
    // The tooltip and base-class drawing happen only with no popup or modal open and a slot
    // selected; the tooltip also needs dirty set.
    if(KeyInput.isDown((byte)1) && !Config.popups.active && Config.modal == null && this.cursor >= 0) {
      if(this.dirty && this.selectedItem != null) {
        drawItem(g, this.selectedItem, null, (byte)0, tipX, tipY, false, EffectSender.current, 0);
      }

      super.render(g);
    }
  }

  /**
   * showTip runs only while an item is selected; refresh runs on every tick.
   */
  public final void tick() {
    if(this.selectedItem != null) {
      this.showTip();
    }

    Painter.refresh();
  }

  /**
   * Keys 0 and 2 step one slot in index order, and keys 1 and 3 move a whole row.
   */
  public final void handleInput() {
    boolean moved = false;
    int previous = this.cursor;
    if(Config.isPressed(0)) {
      // Slot 8 is even and would otherwise be blocked, so it jumps to slot 6 in the left column
      // instead.
      if(this.cursor == 8) {
        this.cursor = 6;
      } else if(this.cursor % this.step == 0) {
        // Left-column slots cannot move further left, so the key is skipped.
        KeyInput.skip((byte)0);
      } else {
        --this.cursor;
      }

      Config.consume(0);
      moved = true;
    } else if(Config.isPressed(2)) {
      // Slot 9 returns to slot 7. From any other slot the index grows, so an odd slot such as 3
      // wraps to 4 at the start of the next row.
      if(this.cursor == 9) {
        this.cursor = 7;
      } else {
        ++this.cursor;
      }

      Config.consume(2);
      moved = true;
    } else if(Config.isPressed(1)) {
      if(this.cursor >= this.step) {
        this.cursor -= this.step;
      }

      Config.consume(1);
      moved = true;
    } else if(Config.isPressed(3)) {
      // With 10 slots, only indices below 8 can move down a row.
      if(this.cursor < slotCount - this.step) {
        this.cursor += this.step;
      }

      Config.consume(3);
      moved = true;
    }

    if(moved) {
      this.dirty = false;
      // After clamping to the last slot, landing on an empty 8 or 9 moves to its partner if that
      // one holds an item. Otherwise the move is undone and the method returns before the
      // base-class input runs. Example: from 7, key 2 gives 8; with 8 empty and 9 filled, the
      // cursor ends on 9.
      this.cursor = Draw.clamp(this.cursor, slotCount - 1, false);
      if(this.cursor == 8) {
        if(EffectSender.current.itemMap.get(this.cursor + "") == null) {
          if(EffectSender.current.itemMap.get("9") == null) {
            this.cursor = previous;
            return;
          }

          this.cursor = 9;
        }
      } else if(this.cursor == 9 && EffectSender.current.itemMap.get(this.cursor + "") == null) {
        if(EffectSender.current.itemMap.get("8") == null) {
          this.cursor = previous;
          return;
        }

        this.cursor = 8;
      }

      // The selection follows the cursor even onto an empty slot, which sets it to null.
      this.selectedItem = (Item)EffectSender.current.itemMap.get(this.cursor + "");
    }

    super.handleInput();
  }

  public final void handleTouch() {
    int slot = 0;
    // Only the first slot whose hit box, shifted 2 pixels up and left, contains the touch is
    // handled.
    if(Config.contains(x, y, width, height)) {
      while(slot < slotCount) {
        if(Config.contains(slotPositions[slot][0] - 2, slotPositions[slot][1] - 2, this.cellSize, this.cellSize)) {
          // Slot 8 và 9 chỉ chọn được khi có item
          if (slot == 8 || slot == 9) {
            // An empty slot 8 or 9 clears consumed and ends the scan without changing the
            // selection.
            if (EffectSender.current.itemMap.get(slot + "") == null) {
              Config.consumed = false;
              break;
            }
          }

          // A first tap selects the slot and focuses the bag button; tapping the selected slot
          // again presses it, which runs command 0.
          if(slot != this.cursor) {
            this.cursor = slot;
            this.selectedItem = (Item)EffectSender.current.itemMap.get(this.cursor + "");
            this.focused = this.bagButton;
            this.lastFocused = this.focused;
            this.dirty = false;
          } else {
            this.bagButton.press();
          }

          Config.consumed = false;
          break;
        }

        ++slot;
      }
    }

    super.handleTouch();
  }

  /**
   * Reads selectedItem.iconWidth on narrow screens, so an item must be selected. Wide screens
   * centre the tip on the panel at the slot's height; narrow ones put it right of left-column
   * slots and left of right-column slots.
   */
  public final void drawSelectionTip() {
    if(Screen.screenWidth >= 400) {
      drawItemTip(this.selectedItem, x + Painter.midX, slotPositions[this.cursor][1] + 1);
    } else if(this.cursor % 2 == 0) {
      drawItemTip(this.selectedItem, slotPositions[this.cursor][0] + this.cellSize + this.selectedItem.iconWidth / 2 + 2, slotPositions[this.cursor][1] + this.cellSize);
    } else {
      drawItemTip(this.selectedItem, slotPositions[this.cursor][0] - this.selectedItem.iconWidth / 2 - 6, slotPositions[this.cursor][1] + this.cellSize);
    }
  }

  /**
   * Swaps in a changed item only when both the slot's current item and the cached one exist. A
   * slot that became empty keeps the old selection, and a null selection stays null.
   */
  public final void refreshSelection() {
    Item current;
    if((current = (Item)EffectSender.current.itemMap.get(this.cursor + "")) != null && this.selectedItem != null && current != this.selectedItem) {
      this.selectedItem = current;
      this.dirty = false;
    }
  }

  /**
   * Resets the shared statics; a later constructor sets slotCount to 10 again and rebuilds
   * slotPositions.
   */
  public static void clears() {
    slotCount = 0;
    slotPositions = null;
  }
}
