/*
 * Lays out and drives a ten-slot item panel. The constructor sizes the slots from the shared area
 * fields and fills the static slotPositions table, and render draws a stat column, the slots with
 * their items, and the item-count labels below. handleInput and handleTouch move the selection
 * over the slots, and slots 8 and 9 sit outside the eight-slot two-column grid and can be chosen
 * only when the keyed item map holds an item for one of them. Action 0 collects matching inventory
 * items into an ItemListScreen popup beside the selected slot, action 1 opens an options list
 * whose choices come back as action 2 to set or add a Toggle, and action 3 clears all toggles.
 * slotPositions is static and rebuilt by each constructor, so the methods that index it depend on
 * a constructor having run.
 */
package game9;

import game9.com.silvershield.haitacVN.Canvas;
import game9.com.silvershield.haitacVN.EntityList;
import game9.com.silvershield.haitacVN.Fonts;
import game9.com.silvershield.haitacVN.GameConstants;

public final class ItemMenu extends Painter {

   /**
    * Number of slots laid out and iterated; set to 10 by the static initializer and again by the
    * constructor, and zeroed by clears().
    */
   public static int slotCount;
   /**
    * Pixel origin of each slot as [x, y], sized slotCount by 2 in the constructor; being static,
    * the last menu constructed sets it for all.
    */
   public static int[][] slotPositions;
   private int pendingSelect;
   private int lineHeight;
   private ActionButton buttonB;
   /**
    * Extra upward offset for slots and the stat frame: 3 when a small touch slot is raised to 23,
    * and 2 in compact mode, which wins because it is assigned later.
    */
   private int yShift;
   private int gridX;
   private int gridY;
   /**
    * Number of labels stacked in each column of the bottom area (panelHeight / rowSpacing); slot /
    * columns picks the column and slot % columns the line within it.
    */
   private int columns;
   private int rowSpacing;
   /**
    * Index distance between vertically adjacent slots, 2 because the grid is two slots wide.
    */
   private int rowStep;
   private int labelX;
   private int labelY;
   private int slotWidth;
   private int panelHeight;
   /**
    * Number of label columns in the bottom area, the ceiling of itemCounts.length / columns and at
    * least 1; each column is areaWidth / rowCount pixels wide.
    */
   private int rowCount;
   private ActionButton buttonA;

   static {
      Static.regClass(17);
      cinitclone();
   }

   public static void cinitclone() {
      slotCount = 10;
   }

   /**
    * Order matters here: slotSize is capped, possibly raised and then made odd before gridX, gridY
    * and slotPositions are computed from it.
    */
   public ItemMenu(String title) {
      this.pendingSelect = 0;
      this.lineHeight = 0;
      this.yShift = 0;
      this.title = title;
      // Touch mode starts with no slot selected, key mode starts on slot 0.
      if(Game.touchMode) {
         this.selectedIndex = -1;
      } else {
         this.selectedIndex = 0;
      }

      this.slotSize = defaultSize;
      if(Game.touchMode) {
         if(largeText) {
            this.slotSize = 32;
         } else {
            this.slotSize = 28;
         }
      }

      this.panelHeight = areaHeight / 3;
      this.slotWidth = areaWidth / 5;
      this.lineHeight = Game.fontHeight;
      int inset = margin;
      // Caps the slot at one sixth of the area height plus one; for example, areaHeight 180 allows
      // at most 31.
      if(this.slotSize > areaHeight / 6 + 1) {
         this.slotSize = areaHeight / 6 + 1;
      }

      // On touch, slots under 23 are raised to 23 unless the full layout is active on a screen
      // under 240 pixels tall.
      if(Game.touchMode && this.slotSize < 23 && (!Game.isFullLayout() || GameConstants.screenHeight >= 240)) {
         this.slotSize = 23;
         this.yShift = 3;
      }

      // Forces an odd size, so 28 becomes 27 and 32 becomes 31.
      if(this.slotSize % 2 == 0) {
         --this.slotSize;
      }

      this.rowSpacing = Game.fontHeight;
      if(Game.compact) {
         inset = 2;
         this.rowSpacing = Game.fontHeight - 4;
         this.yShift = 2;
      }

      this.labelX = areaX + inset;
      this.labelY = areaY + (this.panelHeight << 1) + inset;
      slotCount = 10;
      // columns must be positive for the division on the next line; panelHeight 60 with rowSpacing
      // 14 gives 4 labels per column.
      this.columns = this.panelHeight / this.rowSpacing;
      // Ceiling division: 9 counts at 4 per column gives (9-1)/4+1 = 3 columns. With an empty
      // itemCounts and columns 1, Java's truncation yields 0, which the guard raises to 1.
      this.rowCount = (World.itemCounts.length - 1) / this.columns + 1;
      if(this.rowCount <= 0) {
         this.rowCount = 1;
      }

      this.rowStep = 2;
      int visibleSlots;
      // Only the first eight slots form the two-column grid, so vertical centring counts at most
      // eight.
      if((visibleSlots = slotCount) > 8) {
         visibleSlots = 8;
      }

      // Centres the grid in the upper two-thirds: 8 slots make 4 rows, so (8+1)/2-1 = 3 slot
      // heights are taken from 2·panelHeight before halving, less 2 pixels.
      this.gridY = areaY + ((this.panelHeight << 1) - ((visibleSlots + 1) / 2 - 1) * this.slotSize) / 2 - 2;
      // The left column is centred in the first fifth of the width, and odd slots add
      // 4·slotWidth+3 to reach the right column.
      this.gridX = areaX + this.slotWidth / 2 - this.slotSize / 2;
      this.page = 1;
      slotPositions = Grid.create(slotCount, 2);

      // Even slots land in the left column and odd slots in the right, with slot / 2 as the row,
      // so slot 8 starts under slot 6 and slot 9 under slot 7 before their adjustment.
      for(int slot = 0; slot < slotPositions.length; ++slot) {
         // the extra slots 8 and 9 are shifted away from the regular grid
         if(slot == 8) {
            // Slot 8 moves 1.25 slot sizes right, toward the centre, and 1.25 slot sizes up from
            // that fifth row.
            slotPositions[slot][0] = this.gridX + slot % 2 * ((this.slotWidth << 2) + 3) + this.slotSize * 5 / 4;
            slotPositions[slot][1] = this.gridY - this.slotSize / 2 + slot / 2 * this.slotSize - this.slotSize * 5 / 4 - this.yShift;
         } else if(slot == 9) {
            // Slot 9 mirrors slot 8, moving 1.25 slot sizes left from the right column and lifted
            // by the same amount.
            slotPositions[slot][0] = this.gridX + slot % 2 * ((this.slotWidth << 2) + 3) - this.slotSize * 5 / 4;
            slotPositions[slot][1] = this.gridY - this.slotSize / 2 + slot / 2 * this.slotSize - this.slotSize * 5 / 4 - this.yShift;
         } else {
            slotPositions[slot][0] = this.gridX + slot % 2 * ((this.slotWidth << 2) + 3);
            slotPositions[slot][1] = this.gridY - this.slotSize / 2 + slot / 2 * this.slotSize - this.yShift;
         }
      }

      // The ids passed here are the action codes that handleAction switches on: 0 for the item
      // list and 1 for the options list.
      this.buttonA = new ActionButton(Res.useText, 0, this);
      this.buttonA = Draw.attach(this.buttonA, 0);
      this.buttonB = new ActionButton(Res.settingsText, 1, this);
      this.buttonB = Draw.attach(this.buttonB, 1);
      this.backButton = new ActionButton(Res.backText, 3, this);
   }

   /**
    * Resets the selection each time: key mode reselects slot 0 and its item, touch mode clears
    * both, and rowCount is recomputed from the current itemCounts length by the constructor's
    * ceiling rule.
    */
   public final void refresh() {
      this.tooltipVisible = false;
      if(Game.isActive()) {
         this.selectedIndex = 0;
         this.selectedItem = (Item)EffectSpawner.spawner.itemsByKey.get("" + this.selectedIndex);
      } else {
         this.selectedIndex = -1;
         this.selectedItem = null;
      }

      this.primaryButton = this.buttonA;
      this.rowCount = (World.itemCounts.length - 1) / this.columns + 1;
      if(this.rowCount <= 0) {
         this.rowCount = 1;
      }

      this.secondaryButton = this.buttonB;
   }

   public final void handleAction(int action, int value) {
      switch(action) {
      case 0: {
         // Nothing is listed while no slot is selected, as in touch mode before a tap.
         if(this.selectedIndex < 0) {
            return;
         }

         ItemMenu menu = this;
         EntityList matches = new EntityList();
         byte kind;
         // The wanted kind comes from the slot's item when present, otherwise from keyCodes, which
         // maps slot n to kind n for slots 0 to 8.
         if(menu.selectedItem != null) {
            kind = menu.selectedItem.kind;
         } else {
            kind = menu.keyCodes[menu.selectedIndex];
         }

         for(int index = 0; index < World.inventory.size(); ++index) {
            Item candidate;
            // Keeps inventory items of category 3 with that kind that are either unowned (owner 0)
            // or owned by the current player.
            if((candidate = (Item)World.inventory.get(index)).category == 3 && candidate.kind == kind && (candidate.owner == 0 || candidate.owner == EffectSpawner.spawner.playerId)) {
               matches.add(candidate);
            }
         }

         EntityList found = matches;
         // With no match, a message is shown and no popup opens.
         if(matches.size() == 0) {
            Game.showMessage(Res.emptyText);
            return;
         }

         ItemListScreen created = new ItemListScreen();
         ItemListScreen shown = created;
         int slotX = slotPositions[this.selectedIndex][0];
         int centerY = slotPositions[this.selectedIndex][1] + cellHeight / 2;
         int size = this.slotSize;
         // Anchor 2 for left-column slots places the popup to the slot's right, and anchor 0 for
         // right-column slots places it to the left.
         int anchor = this.selectedIndex % 2 == 0?2:0;
         int cell = size;
         int popupCenterY = centerY;
         int popupSlotX = slotX;
         EntityList popupItems = found;
         ItemListScreen listScreen = created;
         created.anchor = anchor;
         listScreen.items = popupItems;
         if(listScreen.items != null && listScreen.items.size() != 0) {
            listScreen.confirmButton = new ActionButton(Res.confirmText, -1, listScreen);
            listScreen.confirmButton = Draw.attach(listScreen.confirmButton, 2);
            listScreen.closeButton = new ActionButton(Res.closeText, 3, listScreen);
            listScreen.closeButton = Draw.attach(listScreen.closeButton, 0);
            listScreen.panelWidth = cell;
            // One cell of height per item, capped at five cells; for example, 7 items at cell 27
            // gives 189, which is cut to 135.
            listScreen.panelHeight = listScreen.items.size() * cell;
            if(listScreen.panelHeight > cell * 5) {
               listScreen.panelHeight = cell * 5;
            }

            listScreen.panelX = popupSlotX + cell + 2;
            if(anchor == 0) {
               listScreen.panelX = popupSlotX - cell - 4;
            }

            // Centred on the slot vertically, then clamped to stay 2 pixels below the top and 2
            // pixels above the bottom inset.
            listScreen.panelY = popupCenterY - listScreen.panelHeight / 2;
            if(listScreen.panelY < 2) {
               listScreen.panelY = 2;
            }

            if(listScreen.panelY + listScreen.panelHeight + 2 > GameConstants.screenHeight - Game.bottomInset) {
               listScreen.panelY = GameConstants.screenHeight - listScreen.panelHeight - 2 - Game.bottomInset;
            }

            // The scroll range is the full list height minus the visible height, which is 0 when
            // five or fewer items fit.
            listScreen.scrollbar = new Slider(listScreen.panelX, listScreen.panelY, listScreen.panelWidth, listScreen.panelHeight, 0, 0, listScreen.items.size() * cell - listScreen.panelHeight, true);
            listScreen.rowHeight = cell;
            // In key mode the first row is focused and the confirm and close buttons are wired to
            // the button slots; touch mode starts with no row.
            if(Game.isActive()) {
               listScreen.rowIndex = 0;
               listScreen.refresh();
               listScreen.leftButton = listScreen.confirmButton;
               listScreen.primaryButton = listScreen.closeButton;
               listScreen.rightButton = listScreen.leftButton;
               listScreen.focusButton = listScreen.closeButton;
            } else {
               listScreen.rowIndex = -1;
            }
         }

         Game.showPopup(shown);
         return;
      }
      case 1: {
         // One button per menu label is built, each sending action 2 with its label index as the
         // value, followed by the back button.
         EntityList options = new EntityList();

         for(int index = 0; index < Res.menuLabels.length; ++index) {
            options.add(new ActionButton(Res.menuLabels[index], 2, index, this));
         }

         options.add(this.backButton);
         Game.popup.open(options, 2, Res.settingsText);
         return;
      }
      case 2: {
         // Sets the first toggle whose id equals the chosen value; only when none matches is a new
         // Toggle created, set and added.
         for(int index = 0; index < World.toggles.size(); ++index) {
            Toggle toggle;
            if((toggle = (Toggle)World.toggles.get(index)).id == value) {
               toggle.setValue((byte)value);
               Toggle.playSound(false);
               Redraw.markDirty();
               return;
            }
         }

         Toggle added = new Toggle();
         added.setValue((byte)value);
         World.toggles.add(added);
         Toggle.playSound(false);
         Redraw.markDirty();
         return;
      }
      case 3:
         // Removes every toggle and plays the sound with true, where setting a toggle passes
         // false.
         World.toggles.clear();
         Redraw.markDirty();
         Toggle.playSound(true);
         break;
      default:
         break;
      }

   }

   public final void render(Canvas canvas) {
      byte offset = 0;
      if(Game.compact) {
         offset = 3;
      }

      // The stat frame is three slot widths wide, centred horizontally, and spans the top
      // two-thirds less both margins; compact mode shifts it 3 pixels left.
      Draw.drawFrame(canvas, areaX + areaWidth / 2 - this.slotWidth * 3 / 2 - offset, areaY + margin - this.yShift, this.slotWidth * 3, (this.panelHeight << 1) - (margin << 1) + this.yShift, (byte)0, 3);
      int textX = areaX + areaWidth / 2 - this.slotWidth * 3 / 2 - offset + 3 + 14;
      int textY = areaY + margin + 4 - this.yShift;
      Draw.frameSprites.draw(2, textX - 8, textY + 5, 0, 3, canvas);
      // Each stat shows its animated bar value once that value is positive and frameCount has
      // reached 60; otherwise it shows the raw current/max numbers from World.
      if(healthBar.value > 0 && frameCount >= 60) {
         healthBar.drawValue(canvas, Fonts.valueFont, textX, textY, 0);
      } else {
         Fonts.bodyFont.drawText(canvas, "" + World.hp + "/" + World.maxHp, textX, textY, 0);
      }

      Draw.frameSprites.draw(4, textX - 8, textY + this.lineHeight + 5, 0, 3, canvas);
      if(manaBar.value > 0 && frameCount >= 60) {
         manaBar.drawValue(canvas, Fonts.valueFont, textX, textY + this.lineHeight, 0);
      } else {
         Fonts.bodyFont.drawText(canvas, "" + World.mp + "/" + World.maxMp, textX, textY + this.lineHeight, 0);
      }

      Draw.frameSprites.draw(3, textX - 8, textY + (this.lineHeight << 1) + 5, 0, 3, canvas);
      if(staminaBar.value > 0 && frameCount >= 60) {
         staminaBar.drawValue(canvas, Fonts.valueFont, textX, textY + (this.lineHeight << 1), 0);
      } else {
         Fonts.bodyFont.drawText(canvas, "" + World.stamina + "/" + World.maxStamina, textX, textY + (this.lineHeight << 1), 0);
      }

      Draw.frameSprites.draw(6, textX - 8, textY + this.lineHeight * 3 + 5, 0, 3, canvas);
      // The timer shows 00:00 when its value is zero or negative.
      if(timer.value <= 0) {
         Fonts.bodyFont.drawText(canvas, "00:00", textX, textY + this.lineHeight * 3, 0);
      } else {
         timer.drawValue(canvas, Fonts.valueFont, textX, textY + this.lineHeight * 3, 0);
      }

      Draw.frameSprites.draw(5, textX - 8, textY + 5 + (this.lineHeight << 2), 0, 3, canvas);
      // The fifth line, four line heights down, shows gold as plain text with no bar.
      Fonts.bodyFont.drawText(canvas, "" + EffectSpawner.spawner.gold, textX, textY + (this.lineHeight << 2), 0);

      int slot;
      Item item;
      // Only slots 0 to 7 get a frame. Every slot draws its item, or the placeholder icon indexed
      // by slot number when the slot is empty and icon sprites are loaded.
      for(slot = 0; slot < slotCount; ++slot) {
         if(slot < 8) {
            Draw.drawFrame(canvas, slotPositions[slot][0] - 1, slotPositions[slot][1] - 1, this.slotSize - 2, this.slotSize - 2, (byte)0, 3);
         }

         if((item = (Item)EffectSpawner.spawner.itemsByKey.get("" + slot)) != null) {
            item.drawIcon(canvas, slotPositions[slot][0] + this.slotSize / 2 - 1, slotPositions[slot][1] + this.slotSize / 2 - 1, this.slotSize - 3);
            item.drawBorder(canvas, slotPositions[slot][0] + this.slotSize / 2 - 1, slotPositions[slot][1] + this.slotSize / 2 - 1, this.slotSize, 1);
         } else if(Draw.iconSprites != null) {
            Draw.iconSprites.draw(slot, slotPositions[slot][0] + this.slotSize / 2 - 1, slotPositions[slot][1] + this.slotSize / 2 - 1, 0, 3, canvas);
         }

         // The white double outline marks the selected slot only while Keys.isHeld reports key 1.
         if(this.selectedIndex == slot && Keys.isHeld((byte)1)) {
            canvas.setColor(-1);
            canvas.drawRect(slotPositions[slot][0], slotPositions[slot][1], this.slotSize - 4, this.slotSize - 4);
            canvas.drawRect(slotPositions[slot][0] + 1, slotPositions[slot][1] + 1, this.slotSize - 6, this.slotSize - 6);
         }
      }

      canvas.drawImage(Actor.selectorIcon, areaX + areaWidth / 5 * 3 + 1 - offset, areaY + this.panelHeight + EffectSpawner.spawner.iconOffset / 4, 3);
      EffectSpawner.spawner.drawCursor(canvas, areaX + areaWidth / 5 * 3 - offset, areaY + this.panelHeight + EffectSpawner.spawner.iconOffset / 4, true);
      Draw.drawFrame(canvas, areaX, areaY + (this.panelHeight << 1), areaWidth, this.panelHeight - margin, (byte)0, 4);
      // Compact mode, or two labels per column outside the full layout, shows the name for the
      // first 20 of every 60 ticks and the count otherwise. Other layouts draw the name and the
      // count side by side, 25 pixels apart.
      if(Game.compact || this.columns == 2 && !Game.isFullLayout()) {
         for(slot = 0; slot < World.itemCounts.length; ++slot) {
            if(Game.ticks % 60 < 20) {
               Fonts.bodyFont.drawText(canvas, Res.statLabels[slot], this.labelX + slot / this.columns * areaWidth / this.rowCount, this.labelY + slot % this.columns * this.rowSpacing, 0);
            } else {
               Fonts.bodyFont.drawText(canvas, "" + World.itemCounts[slot], this.labelX + slot / this.columns * areaWidth / this.rowCount, this.labelY + slot % this.columns * this.rowSpacing, 0);
            }
         }
      } else {
         for(slot = 0; slot < World.itemCounts.length; ++slot) {
            Fonts.headingFont.drawText(canvas, Res.statLabels[slot], this.labelX + slot / this.columns * areaWidth / this.rowCount, this.labelY + slot % this.columns * this.rowSpacing, 0);
            Fonts.bodyFont.drawText(canvas, "" + World.itemCounts[slot], this.labelX + slot / this.columns * areaWidth / this.rowCount + 25, this.labelY + slot % this.columns * this.rowSpacing, 0);
         }
      }

      Game.drawOverlay(canvas);
      // Item details and the base render run only while key 1 is held, no popup or dialog is open
      // and a slot is selected.
      if(Keys.isHeld((byte)1) && !Game.popup.visible && Game.activeDialog == null && this.selectedIndex >= 0) {
         if(this.tooltipVisible && this.selectedItem != null) {
            drawItemDetail(canvas, this.selectedItem, null, (byte)0, this.detailX, this.detailY, false, EffectSpawner.spawner, 0);
         }

         super.render(canvas);
      }

   }

   /**
    * Refreshes the tooltip only when an item is selected, but flushes the frame on every call.
    */
   public final void updateState() {
      if(this.selectedItem != null) {
         this.refreshTooltip();
      }

      Painter.flushFrame();
   }

   /**
    * Left from 8 jumps to 6, left from any left-column slot passes focus out through
    * Keys.moveFocus, and left otherwise steps back one. Right from 9 jumps to 7 and otherwise
    * steps forward one, so right from slot 1 reaches slot 2 on the next row.
    */
   public final void handleInput() {
      boolean moved = false;
      int previous = this.selectedIndex;
      if(Game.isPressed(0)) {
         if(this.selectedIndex == 8) {
            this.selectedIndex = 6;
         } else if(this.selectedIndex % this.rowStep == 0) {
            Keys.moveFocus((byte)0);
         } else {
            --this.selectedIndex;
         }

         Game.consume(0);
         moved = true;
      } else if(Game.isPressed(2)) {
         if(this.selectedIndex == 9) {
            this.selectedIndex = 7;
         } else {
            ++this.selectedIndex;
         }

         Game.consume(2);
         moved = true;
      } else if(Game.isPressed(1)) {
         // Up and down move by a full row of two and stay put at the edges: down from 7 reaches 9,
         // but from 8 it stays because 8 < 10 - 2 fails.
         if(this.selectedIndex >= this.rowStep) {
            this.selectedIndex -= this.rowStep;
         }

         Game.consume(1);
         moved = true;
      } else if(Game.isPressed(3)) {
         if(this.selectedIndex < slotCount - this.rowStep) {
            this.selectedIndex += this.rowStep;
         }

         Game.consume(3);
         moved = true;
      }

      if(moved) {
         Item current;
         this.tooltipVisible = false;
         this.selectedIndex = Draw.clamp(this.selectedIndex, slotCount - 1, false);
         // Slots 8 and 9 are valid targets only when occupied. An empty one redirects to the other
         // if that holds an item; otherwise the move is undone and the method returns before
         // super.handleInput, leaving selectedItem unchanged.
         if(this.selectedIndex == 8) {
            if((current = (Item)EffectSpawner.spawner.itemsByKey.get("" + this.selectedIndex)) == null) {
               Item other;
               if((other = (Item)EffectSpawner.spawner.itemsByKey.get("9")) == null) {
                  this.selectedIndex = previous;
                  return;
               }

               this.selectedIndex = 9;
            }
         } else if(this.selectedIndex == 9 && (current = (Item)EffectSpawner.spawner.itemsByKey.get("" + this.selectedIndex)) == null) {
            Item other;
            if((other = (Item)EffectSpawner.spawner.itemsByKey.get("8")) == null) {
               this.selectedIndex = previous;
               return;
            }

            this.selectedIndex = 8;
         }

         // The selected item follows the new index and is null for an empty slot from 0 to 7.
         this.selectedItem = (Item)EffectSpawner.spawner.itemsByKey.get("" + this.selectedIndex);
      }

      super.handleInput();
   }

   /**
    * A tap inside the area matches the first slot whose box, shifted 2 pixels up and left,
    * contains it. A different slot becomes selected with buttonA focused, and the already selected
    * slot activates buttonA. Empty slots 8 and 9 only clear Game.tapHandled.
    */
   public final void handleTouch() {
      if(Game.inBounds(areaX, areaY, areaWidth, areaHeight)) {
         for(int slot = 0; slot < slotCount; ++slot) {
            if(Game.inBounds(slotPositions[slot][0] - 2, slotPositions[slot][1] - 2, this.slotSize, this.slotSize)) {
               Item item = null;
               if(slot == 8 || slot == 9) {
                  item = (Item)EffectSpawner.spawner.itemsByKey.get("" + slot);
               }

               if(slot != 8 && slot != 9 || item != null) {
                  if(slot != this.selectedIndex) {
                     this.selectedIndex = slot;
                     this.selectedItem = (Item)EffectSpawner.spawner.itemsByKey.get("" + this.selectedIndex);
                     this.primaryButton = this.buttonA;
                     this.focusButton = this.primaryButton;
                     this.tooltipVisible = false;
                  } else {
                     this.buttonA.activate();
                  }

                  Game.tapHandled = false;
                  break;
               }

               Game.tapHandled = false;
               break;
            }
         }
      }

      super.handleTouch();
   }

   /**
    * Screens at least 400 wide show the info at x = areaX + tipX at the slot's height. Narrower
    * screens place it one slot lower, to the right of left-column slots and to the left of
    * right-column slots.
    */
   public final void drawTooltip() {
      if(GameConstants.screenWidth >= 400) {
         drawItemInfo(this.selectedItem, areaX + tipX, slotPositions[this.selectedIndex][1] + 1);
      } else if(this.selectedIndex % 2 == 0) {
         drawItemInfo(this.selectedItem, slotPositions[this.selectedIndex][0] + this.slotSize + this.selectedItem.width / 2 + 2, slotPositions[this.selectedIndex][1] + this.slotSize);
      } else {
         drawItemInfo(this.selectedItem, slotPositions[this.selectedIndex][0] - this.selectedItem.width / 2 - 6, slotPositions[this.selectedIndex][1] + this.slotSize);
      }

   }

   /**
    * When the map now holds a different item for the selected slot, that item replaces the
    * selection and the tooltip is hidden; nothing changes if either item is null.
    */
   public final void syncSelection() {
      Item current;
      if((current = (Item)EffectSpawner.spawner.itemsByKey.get("" + this.selectedIndex)) != null && this.selectedItem != null && current != this.selectedItem) {
         this.selectedItem = current;
         this.tooltipVisible = false;
      }

   }

   /**
    * slotPositions stays null until the next constructor, so the methods that index it need a new
    * ItemMenu first.
    */
   public static void clears() {
      slotCount = 0;
      slotPositions = null;
   }

   /**
    * Kind codes used when the selected slot holds no item; index n maps to kind n for slots 0 to
    * 8.
    */
   private byte[] keyCodes = new byte[]{(byte)0, (byte)1, (byte)2, (byte)3, (byte)4, (byte)5, (byte)6, (byte)7, (byte)8};
   private ActionButton backButton;
   /**
    * The item in the selected slot, or null when the slot is empty or unselected; read by render,
    * drawTooltip and action 0.
    */
   private Item selectedItem = null;


}
