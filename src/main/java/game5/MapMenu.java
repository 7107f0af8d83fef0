/*
 * Builds and runs a character panel with three parts: a stat column, ten equipment slots in two
 * columns around the player sprite, and a grid of stat names and values. The constructor computes
 * the whole layout once and stores slot corners in the static slotPositions. That array is read by
 * paint, pointer hit tests, tooltips and the item list popup, so the constructor must run before
 * any of them. Keys and taps move the selection among slots. Command 0 opens a scrollable list of
 * matching inventory items beside the selected slot. Command 1 shows a menu of option names, 2
 * adds or re-sets one option entry and 3 clears them all, each saving afterwards.
 */
package game5;

import gameplay.com.silvershield.haitacVN.EntityList;
import gameplay.com.silvershield.haitacVN.Fonts;
import gameplay.com.silvershield.haitacVN.GameScreen;
import gameplay.com.silvershield.haitacVN.Painter;

public final class MapMenu extends ImageDrawer
{
  private int cellHeight;
  private int cellWidth;
  /**
   * Despite its name, this is the number of stat lines stacked in one grid column (cellHeight /
   * rowHeight); paint puts stat n on line n % columns of column n / columns.
   */
  private int columns;
  /**
   * Index distance between slot rows: slots come in pairs, even indices in the left column and odd
   * ones in the right.
   */
  private int step;
  /**
   * Number of stat-grid columns needed, the stat count divided by columns and rounded up; paint
   * spaces columns panelWidth / rows apart.
   */
  private int rows;
  /**
   * Shared with slotPositions; cinitclone sets it to 10 and clears sets it to 0.
   */
  public static int slotCount;
  private int gridOriginY;
  private int gridOriginX;
  private int textX;
  private int textY;
  private int rowHeight;
  private int mode = 0;
  private ListItem selectedItem = null;
  private Button scrollOption;
  private Button extraOption;
  private Button closeOption;
  /**
   * Top-left corner [x, y] of each slot, rebuilt on every constructor call.
   */
  public static int[][] slotPositions;
  private int lineGap = 0;
  /**
   * Upward shift for slots and the top frame: 3 for the enlarged touch slots, 2 in compact mode,
   * which is applied later and wins.
   */
  private int labelOffset = 0;

  // item slot type shown in each of the first nine slots
  private byte[] keyCodes = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };

  public MapMenu(String title)
  {
    this.title = title;
    // Touch mode starts with no slot selected (-1), key mode on slot 0.
    if (Config.touchMode)
      this.selected = -1;
    else
      this.selected = 0;
    this.slotSize = ImageDrawer.defaultSlotSize;

    if (Config.touchMode)
    {
      // Touch slots start at 32 or 28 pixels before the caps below.
      if (largeIcons)
        this.slotSize = 32;
      else
        this.slotSize = 28;
    }

    this.cellHeight = (panelHeight / 3);
    this.cellWidth = (panelWidth / 5);
    this.lineGap = Config.lineHeight;
    int inset = margin;

    // Caps the slot size so the slot column fits the panel; panelHeight 150 allows at most 26.
    if (this.slotSize > panelHeight / 6 + 1)
      this.slotSize = (panelHeight / 6 + 1);
    // Small touch slots are raised to 23, except on a wide screen shorter than 240 pixels, and are
    // then lifted 3 pixels.
    if ((Config.touchMode) && (this.slotSize < 23) && ((!Config.isWideScreen()) || (GameScreen.height >= 240)))
    {
      this.slotSize = 23;
      this.labelOffset = 3;
    }
    // Forces an odd size: 28 becomes 27, 26 becomes 25.
    if (this.slotSize % 2 == 0)
      this.slotSize -= 1;
    this.rowHeight = Config.lineHeight;

    // Compact mode shortens stat-grid lines by 4 pixels and cuts the text inset to 2.
    if (Config.compact)
    {
      this.rowHeight = (Config.lineHeight - 4);
      inset = 2;
      this.labelOffset = 2;
    }
    this.textX = (left + inset);
    // The stat grid starts below the two cells used by the slot area.
    this.textY = (top + (this.cellHeight << 1) + inset);

    slotCount = 10;
    // Example: cellHeight 50 and rowHeight 16 give 3 lines per column; 7 stats then need (7 - 1) /
    // 3 + 1 = 3 columns.
    this.columns = (this.cellHeight / this.rowHeight);
    this.rows = ((InputState.statValues.length - 1) / this.columns + 1);
    if (this.rows <= 0)
      this.rows = 1;
    this.step = 2;

    // Only the eight paired slots set the vertical centring; slots 8 and 9 are placed relative to
    // that grid.
    int j = slotCount;
    if (slotCount > 8)
      j = 8;

    // Centres (j + 1) / 2 - 1 row steps of slotSize within the two-cell height; with 8 slots that
    // is 3 steps, or 75 pixels at slotSize 25.
    this.gridOriginY = (top + ((this.cellHeight << 1) - ((j + 1) / 2 - 1) * this.slotSize) / 2 - 2);
    this.gridOriginX = (left + this.cellWidth / 2 - this.slotSize / 2);

    this.page = 1;

    slotPositions = ArrayUtil.newMatrix(slotCount, 2);

    // Slot k goes to column k % 2, where the right column is 4 cell widths plus 3 further right,
    // and to row k / 2.
    for (int k = 0; k < slotPositions.length; k++)
    {
      // Slots 8 and 9 share row 4 but are lifted by 5/4 of a slot and pulled inward, 8 from the
      // left column and 9 from the right; at slotSize 25 that shift is 31 pixels.
      if (k == 8)
      {
        slotPositions[k][0] = (this.gridOriginX + k % 2 * (3 + (this.cellWidth << 2)) + this.slotSize * 5 / 4);
        slotPositions[k][1] = (this.gridOriginY - this.slotSize / 2 + k / 2 * this.slotSize - this.slotSize * 5 / 4 - this.labelOffset);
      }
      else if (k == 9)
      {
        slotPositions[k][0] = (this.gridOriginX + k % 2 * (3 + (this.cellWidth << 2)) - this.slotSize * 5 / 4);
        slotPositions[k][1] = (this.gridOriginY - this.slotSize / 2 + k / 2 * this.slotSize - this.slotSize * 5 / 4 - this.labelOffset);
      }
      else
      {
        slotPositions[k][0] = (this.gridOriginX + k % 2 * (3 + (this.cellWidth << 2)));
        slotPositions[k][1] = (this.gridOriginY - this.slotSize / 2 + k / 2 * this.slotSize - this.labelOffset);
      }
    }

    // Command 0 opens the item list and command 1 the option menu, on soft keys 0 and 1;
    // closeOption (command 3) is not placed and only appears inside that menu.
    this.scrollOption = new Button(Strings.equipLabel, 0, this);
    this.scrollOption = Gfx.placeSoftKey(this.scrollOption, 0);
    this.extraOption = new Button(Strings.optionsLabel, 1, this);
    this.extraOption = Gfx.placeSoftKey(this.extraOption, 1);
    this.closeOption = new Button(Strings.clearLabel, 3, this);
  }

  public final void init()
  {
    // Resets selection and tooltip each time the panel opens, and recomputes the stat-grid column
    // count from the current stat array.
    this.tooltipShown = false;
    if (Config.useKeys())
    {
      this.selected = 0;
      // Equipment is keyed by the slot index as a string, here "0".
      this.selectedItem = ((ListItem)Effects.player.equipment.get(new StringBuffer().append(this.selected).toString()));
    }
    else
    {
      this.selected = -1;
      this.selectedItem = null;
    }
    this.leftKey = this.scrollOption;
    this.rows = ((InputState.statValues.length - 1) / this.columns + 1);
    if (this.rows <= 0)
      this.rows = 1;
    this.menuKey = this.extraOption;
  }

  public final void handleCommand(int command, int arg)
  {
    switch (command)
    {
    // Each option name becomes a button sending command 2 with its index as arg, followed by the
    // clear button.
    case 1:
      EntityList options = new EntityList();
      for (int i = 0; i < Strings.optionNames.length; i++)
      {
        options.add(new Button(Strings.optionNames[i], 2, i, this));
      }
      options.add(this.closeOption);
      Config.menu.show(options, 2, Strings.optionsLabel);
      break;
    case 0:
      // Nothing opens without a selected slot.
      if (this.selected < 0)
        return;
      EntityList items = new EntityList();
      byte slotType;
      // The wanted slot type comes from the item already worn, or from keyCodes when the slot is
      // empty.
      if (this.selectedItem != null)
        slotType = this.selectedItem.slot;
      else
        slotType = this.keyCodes[this.selected];
      for (int i = 0; i < InputState.inventory.size(); i++)
      {
        ListItem candidate = (ListItem)InputState.inventory.get(i);
        // equipment of this slot's type that the player's class may use
        if ((candidate.category == 3) && (candidate.slot == slotType) && ((candidate.requiredClass == 0) || (candidate.requiredClass == Effects.player.classId)))
          items.add(candidate);
      }
      // With no candidates a message is shown and no panel opens.
      if (items.size() == 0)
      {
        Config.showMessage(Strings.noItemsText);
        return;
      }
      ItemListPanel panel = new ItemListPanel();
      int anchorX = slotPositions[this.selected][0];
      int anchorY = slotPositions[this.selected][1] + ImageDrawer.headerHeight / 2;
      int size = this.slotSize;
      // Even (left-column) slots open the list to their right with side 2; odd slots open it to
      // their left with side 0.
      int side = this.selected % 2 == 0 ? 2 : 0;
      panel.side = side;
      panel.items = items;
      if ((panel.items != null) && (panel.items.size() != 0))
      {
        panel.closeButton = new Button(Strings.closeLabel, -1, panel);
        panel.closeButton = Gfx.placeSoftKey(panel.closeButton, 2);
        panel.selectButton = new Button(Strings.selectLabel, 3, panel);
        panel.selectButton = Gfx.placeSoftKey(panel.selectButton, 0);
        // One row of slotSize height per item, capped at five rows: 7 items at size 25 give 175,
        // cut to 125.
        panel.width = size;
        panel.height = panel.items.size() * size;
        if (panel.height > size * 5)
          panel.height = size * 5;
        panel.x = anchorX + size + 2;
        if (side == 0)
          panel.x = anchorX - size - 4;
        // Centred on the slot, then kept at least 2 pixels below the top and above the bottom bar.
        panel.y = anchorY - panel.height / 2;
        if (panel.y < 2)
          panel.y = 2;
        if (panel.y + panel.height + 2 > GameScreen.height - Config.bottomBarHeight)
          panel.y = GameScreen.height - panel.height - 2 - Config.bottomBarHeight;
        // The scroll range is the hidden content height, 175 - 125 = 50 in the example above, and
        // zero when every row fits.
        panel.scroll = new ScrollArea(panel.x, panel.y, panel.width, panel.height, 0, 0, panel.items.size() * size - panel.height, true);
        panel.itemHeight = size;
        // Key mode preselects the first row and binds select to the left and fire keys and close
        // to the right and back keys; touch mode starts with no row selected.
        if (Config.useKeys())
        {
          panel.selectedRow = 0;
          panel.init();
          panel.rightKey = panel.closeButton;
          panel.leftKey = panel.selectButton;
          panel.backKey = panel.rightKey;
          panel.fireKey = panel.selectButton;
        }
        else
        {
          panel.selectedRow = -1;
        }
      }
      Config.showPanel(panel);
      break;
    case 2:
      // An entry with this id is re-set, applied and saved in place, so repeating a choice never
      // adds a second entry with that id.
      for (int j = 0; j < InputState.optionEntries.size(); j++)
      {
        OptionEntry entry = (OptionEntry)InputState.optionEntries.get(j);
        if (entry.id == arg)
        {
          entry.setId((byte)arg);
          OptionEntry.apply(false);
          DataLoader.saveOptions();
          return;
        }
      }

      OptionEntry newEntry = new OptionEntry();
      newEntry.setId((byte)arg);
      InputState.optionEntries.add(newEntry);
      OptionEntry.apply(false);
      DataLoader.saveOptions();
      break;
    case 3:
      // Saves the emptied list before applying with true, the reverse of the order used for
      // command 2.
      InputState.optionEntries.clear();
      DataLoader.saveOptions();
      OptionEntry.apply(true);
    }
  }

  public final void paint(Painter painter)
  {
    int shift = 0;
    if (Config.compact)
      shift = 3;

    // Frame behind the stat column, three cell widths wide and centred; it is shifted 3 pixels
    // left in compact mode.
    Gfx.drawBox(painter, left + panelWidth / 2 - this.cellWidth * 3 / 2 - shift, top + margin - this.labelOffset, this.cellWidth * 3, (this.cellHeight << 1) - (margin << 1) + this.labelOffset, (byte)0, 3);

    int statX = left + panelWidth / 2 - this.cellWidth * 3 / 2 - shift + 3 + 14;
    int statY = top + margin + 4 - this.labelOffset;
    Gfx.statIcons.drawFrame(2, statX - 8, statY + 5, 0, 3, painter);

    // Once tickCount reaches 60, a running cooldown counter replaces the current/max text (for
    // example 45/120); mp and stamina below follow the same rule.
    if ((ImageDrawer.hpCooldown.remaining > 0) && (ImageDrawer.tickCount >= 60))
      ImageDrawer.hpCooldown.draw(painter, Fonts.numberFont, statX, statY, 0);
    else
      Fonts.plainFont.drawString(painter, new StringBuffer(String.valueOf(InputState.hp)).append("/").append(InputState.maxHp).toString(), statX, statY, 0);

    Gfx.statIcons.drawFrame(4, statX - 8, statY + this.lineGap + 5, 0, 3, painter);

    if ((ImageDrawer.mpCooldown.remaining > 0) && (ImageDrawer.tickCount >= 60))
      ImageDrawer.mpCooldown.draw(painter, Fonts.numberFont, statX, statY + this.lineGap, 0);
    else
      Fonts.plainFont.drawString(painter, new StringBuffer(String.valueOf(InputState.mp)).append("/").append(InputState.maxMp).toString(), statX, statY + this.lineGap, 0);

    Gfx.statIcons.drawFrame(3, statX - 8, statY + (this.lineGap << 1) + 5, 0, 3, painter);

    if ((ImageDrawer.staminaCooldown.remaining > 0) && (ImageDrawer.tickCount >= 60))
      ImageDrawer.staminaCooldown.draw(painter, Fonts.numberFont, statX, statY + (this.lineGap << 1), 0);
    else
      Fonts.plainFont.drawString(painter, new StringBuffer(String.valueOf(InputState.stamina)).append("/").append(InputState.maxStamina).toString(), statX, statY + (this.lineGap << 1), 0);

    Gfx.statIcons.drawFrame(6, statX - 8, statY + this.lineGap * 3 + 5, 0, 3, painter);

    // The fourth row shows the running timer, or 00:00 when none remains.
    if (ImageDrawer.autoCooldown.remaining <= 0)
      Fonts.plainFont.drawString(painter, "00:00", statX, statY + this.lineGap * 3, 0);
    else
      ImageDrawer.autoCooldown.draw(painter, Fonts.numberFont, statX, statY + this.lineGap * 3, 0);

    Gfx.statIcons.drawFrame(5, statX - 8, statY + 5 + (this.lineGap << 2), 0, 3, painter);
    Fonts.plainFont.drawString(painter, new StringBuffer().append(Effects.player.level).toString(), statX, statY + (this.lineGap << 2), 0);

    for (int m = 0; m < slotCount; m++)
    {
      // Only the eight paired slots get a frame; slots 8 and 9 show just the item or the
      // placeholder icon.
      if (m < 8)
        Gfx.drawBox(painter, slotPositions[m][0] - 1, slotPositions[m][1] - 1, this.slotSize - 2, this.slotSize - 2, (byte)0, 3);
      ListItem item;
      if ((item = (ListItem)Effects.player.equipment.get(new StringBuffer().append(m).toString())) != null)
      {
        item.drawIcon(painter, slotPositions[m][0] + this.slotSize / 2 - 1, slotPositions[m][1] + this.slotSize / 2 - 1, this.slotSize - 3);
        item.drawBadge(painter, slotPositions[m][0] + this.slotSize / 2 - 1, slotPositions[m][1] + this.slotSize / 2 - 1, this.slotSize, 1);
      }
      else if (Gfx.slotIcons != null)
      {
        // Empty slots show placeholder frame m when slot icons are loaded.
        Gfx.slotIcons.drawFrame(m, slotPositions[m][0] + this.slotSize / 2 - 1, slotPositions[m][1] + this.slotSize / 2 - 1, 0, 3, painter);
      }
      // The selected slot gets two nested white outlines, only while panel 1 is active.
      if ((this.selected == m) && (Panel.isActive((byte)1)))
      {
        painter.setColor(-1);
        painter.drawRect(slotPositions[m][0], slotPositions[m][1], this.slotSize - 4, this.slotSize - 4);
        painter.drawRect(slotPositions[m][0] + 1, slotPositions[m][1] + 1, this.slotSize - 6, this.slotSize - 6);
      }
    }

    painter.drawImage(Sprite.shadowImage, left + panelWidth / 5 * 3 + 1 - shift, top + this.cellHeight + Effects.player.height / 4, 3);
    Effects.player.draw(painter, left + panelWidth / 5 * 3 - shift, top + this.cellHeight + Effects.player.height / 4, true);
    Gfx.drawBox(painter, left, top + (this.cellHeight << 1), panelWidth, this.cellHeight - margin, (byte)0, 4);

    // In compact layouts, and on narrow screens with two lines per column, names and values take
    // turns in the same spot: names for 20 of every 60 frames, values for the other 40.
    if ((Config.compact) || ((this.columns == 2) && (!Config.isWideScreen())))
    {
      for (int n = 0; n < InputState.statValues.length; n++)
      {
        if (Config.frameCount % 60 < 20)
        {
          Fonts.plainFont.drawString(painter, Strings.statNames[n], this.textX + n / this.columns * panelWidth / this.rows, this.textY + n % this.columns * this.rowHeight, 0);
        }
        else
        {
          Fonts.plainFont.drawString(painter, new StringBuffer().append(InputState.statValues[n]).toString(), this.textX + n / this.columns * panelWidth / this.rows, this.textY + n % this.columns * this.rowHeight, 0);
        }
      }
    }
    else
    {
      for (int n = 0; n < InputState.statValues.length; n++)
      {
        Fonts.labelFont.drawString(painter, Strings.statNames[n], this.textX + n / this.columns * panelWidth / this.rows, this.textY + n % this.columns * this.rowHeight, 0);
        // Otherwise the value is drawn 25 pixels right of its label.
        Fonts.plainFont.drawString(painter, new StringBuffer().append(InputState.statValues[n]).toString(), this.textX + n / this.columns * panelWidth / this.rows + 25, this.textY + n % this.columns * this.rowHeight, 0);
      }
    }

    Config.drawOverlay(painter);

    // The tooltip and the base panel are drawn only while this panel is active, with no menu or
    // dialog over it and a slot selected.
    if ((Panel.isActive((byte)1)) && (!Config.menu.visible) && (Config.dialog == null) && (this.selected >= 0))
    {
      if ((this.tooltipShown) && (this.selectedItem != null))
      {
        drawItemInfo(painter, this.selectedItem, null, (byte)0, this.tipX, this.tipY, false, Effects.player, 0);
      }

      super.paint(painter);
    }
  }

  public final void update()
  {
    // The tooltip timer advances only while a slot holds a tracked item.
    if (this.selectedItem != null)
      updateTooltip();
    ImageDrawer.tick();
  }

  public final void handleInput()
  {
    boolean moved = false;
    int previous = this.selected;
    if (Config.isKeyPressed(0))
    {
      // Left: slot 8 moves to 6; any other even slot hands focus to panel 0 and keeps the
      // selection; odd slots step left.
      if (this.selected == 8)
      {
        this.selected = 6;
      }
      else if (this.selected % this.step == 0)
      {
        Panel.switchPanel((byte)0);
      }
      else this.selected -= 1;
      Config.resetKeyPressed(0);
      moved = true;
    }
    else if (Config.isKeyPressed(2))
    {
      // Right: slot 9 moves to 7; otherwise +1, so odd slot 1 goes on to 2, the left slot of the
      // next row.
      if (this.selected == 9)
      {
        this.selected = 7;
      }
      else this.selected += 1;
      Config.resetKeyPressed(2);
      moved = true;
    }
    else if (Config.isKeyPressed(1))
    {
      // Up and down move one row (step) only when that row exists; down from 6 reaches 8 and from
      // 7 reaches 9.
      if (this.selected >= this.step)
        this.selected -= this.step;
      Config.resetKeyPressed(1);
      moved = true;
    }
    else if (Config.isKeyPressed(3))
    {
      if (this.selected < slotCount - this.step)
        this.selected += this.step;
      Config.resetKeyPressed(3);
      moved = true;
    }

    if (moved)
    {
      this.tooltipShown = false;
      // Gfx.clamp bounds the new index with slotCount - 1 as its limit.
      this.selected = Gfx.clamp(this.selected, slotCount - 1, false);
      // slots 8 and 9 can only be selected while one of them holds an item
      if (this.selected == 8)
      {
        ListItem item;
        // Example: pressing down from 6 gives 8; if 8 is empty but 9 holds an item, the selection
        // jumps to 9; if both are empty it returns to 6.
        if ((item = (ListItem)Effects.player.equipment.get(new StringBuffer().append(this.selected).toString())) == null)
        {
          if ((item = (ListItem)Effects.player.equipment.get("9")) == null)
          {
            // Returning here skips super.handleInput for this frame and keeps the old
            // selectedItem.
            this.selected = previous;
            return;
          }

          this.selected = 9;
        }

      }
      else if (this.selected == 9)
      {
        ListItem item;
        if ((item = (ListItem)Effects.player.equipment.get(new StringBuffer().append(this.selected).toString())) == null)
        {
          if ((item = (ListItem)Effects.player.equipment.get("8")) == null)
          {
            this.selected = previous;
            return;
          }

          this.selected = 8;
        }

      }

      this.selectedItem = ((ListItem)Effects.player.equipment.get(new StringBuffer().append(this.selected).toString()));
    }
    super.handleInput();
  }

  public final void handlePointer()
  {
    if (Config.isPointerIn(left, top, panelWidth, panelHeight))
    {
      int i = 0;

      for (i = 0; i < slotCount; i++)
      {
        // Hit areas start 2 pixels up and left of each slot corner.
        if (Config.isPointerIn(slotPositions[i][0] - 2, slotPositions[i][1] - 2, this.slotSize, this.slotSize))
        {
          ListItem item;

          // Tapping an empty slot 8 or 9 consumes the click without changing the selection.
          if ((i == 8) || (i == 9))
          {
            if ((item = (ListItem)Effects.player.equipment.get(new StringBuffer().append(i).toString())) == null)
            {
              Config.pointerClicked = false;
              break;
            }
          }

          // A first tap selects the slot and binds the left and fire keys to the item-list
          // command; tapping the selected slot again runs that command at once.
          if (i != this.selected)
          {
            this.selected = i;
            this.selectedItem = ((ListItem)Effects.player.equipment.get(new StringBuffer().append(this.selected).toString()));
            this.leftKey = this.scrollOption;
            this.fireKey = this.leftKey;
            this.tooltipShown = false;
          }
          else
          {
            this.scrollOption.perform();
          }

          Config.pointerClicked = false;
          break;
        }
      }
    }
    // The base handler runs whether or not a slot was hit.
    super.handlePointer();
  }

  public final void drawSelectedTooltip()
  {
    // Needs a selected slot and a non-null selectedItem. Screens 400 or more wide place the
    // tooltip at a fixed left offset on the slot's row; narrower ones place it beside the slot,
    // right of even slots and left of odd ones, one slot height lower.
    if (GameScreen.width >= 400)
    {
      drawTooltip(this.selectedItem, left + ImageDrawer.tipOffset, slotPositions[this.selected][1] + 1);
      return;
    }

    if (this.selected % 2 == 0)
    {
      drawTooltip(this.selectedItem, slotPositions[this.selected][0] + this.slotSize + this.selectedItem.tipWidth / 2 + 2, slotPositions[this.selected][1] + this.slotSize);
    }
    else
    {
      drawTooltip(this.selectedItem, slotPositions[this.selected][0] - this.selectedItem.tipWidth / 2 - 6, slotPositions[this.selected][1] + this.slotSize);
    }
  }

  public final void refreshSelection()
  {
    ListItem item;
    // Takes up the slot's current item only when one was already tracked and the slot now holds a
    // different non-null item, and then hides the tooltip; an emptied slot keeps the old
    // reference.
    if (((item = (ListItem)Effects.player.equipment.get(new StringBuffer().append(this.selected).toString())) != null) && (this.selectedItem != null) && (item != this.selectedItem))
    {
      this.selectedItem = item;
      this.tooltipShown = false;
    }
  }

  public static void clears()
  {
    // Resets the shared slot state; slotPositions stays null until the constructor runs again.
    slotCount = 0;
    slotPositions = null;
  }

  public static void cinitclone()
  {
    slotCount = 10;
  }

  static 
  {
    // Registers with id 17, then sets slotCount to 10.
    Static.regClass(17);
    cinitclone();
  }
}
