/*
 * Shows a scrolling vertical list of item cells, with an info box floating beside the selected
 * row. Up and down keys or a tap change selectedRow, and positionPanel then caches the selected
 * item and its info data and places the box beside the list, clamped to the screen. paint draws
 * only the rows near the visible window, then the info box and the command buttons. Activating the
 * selected row sends its category and item id through ButtonSender, and a press outside the list
 * presses closeCommand.
 */
package game5;

import gameplay.com.silvershield.haitacVN.EntityList;
import gameplay.com.silvershield.haitacVN.Effects;
import gameplay.com.silvershield.haitacVN.Painter;

public final class ItemListPanel extends BaseWindow
{

    /**
     * Holds one ListItem per row, in row order.
     */
    EntityList cells;

    /**
     * Set by positionPanel; while null, paint draws no info box.
     */
    private ListItem selectedItem;

    private EntityList selectedIcon;

    private int panelX, panelY, panelWidth = 100, panelHeight = 40;

    /**
     * A value of 0 places the info box to the left of the list; any other value places it to the
     * right.
     */
    int side;

    public final void onButtonClick(int buttonIndex, int extra)
    {
        switch (buttonIndex)
        {
            default:
                super.onButtonClick(buttonIndex, extra);
            	break;

            // Sends the selected row's category and id, skipping a null item; every other id falls
            // through to BaseWindow.
            case 3:
                ListItem item;
                if ((item = (ListItem) cells.get(selectedRow)) != null)
                {
                    ButtonSender.getInstance().sendItemAction(item.category, item.itemId);
                    Config.resetKeys();
                }
        }
    }

    public final void paint(Painter painter)
    {
        Config.resetClip(painter);
        Gfx.drawBorder(painter, x - 2, y - 2, width + 2, height + 2, (byte) 1, 2);
        painter.setClip(x, y, width, height);
        // Rows are drawn at unscrolled positions, and the translate by the scroll offset inside
        // the list clip brings them into view.
        painter.translate(0, -scroller.offset);
        // With offset 100, rowHeight 20 and height 120, rows 4 through 11 are visited, one spare
        // on each side; the bounds check skips indexes before the first row or past the last.
        int firstRow = scroller.offset / rowHeight - 1;
        int lastRow = firstRow + height / rowHeight + 2;
        int index;
        for (index = firstRow; index < lastRow; index++)
        {
            if (index >= 0 && index < cells.size())
            {
                ListItem item;
                (item = (ListItem) cells.get(index)).paintIcon(painter, x + rowHeight / 2, y + rowHeight / 2 + index * rowHeight, rowHeight - 3);
                item.paintCount(painter, x + rowHeight / 2, y + rowHeight / 2 + index * rowHeight, rowHeight - 2, 1);
                item.paintUpgrade(painter, x + rowHeight / 2, y + rowHeight / 2 + index * rowHeight, rowHeight - 2, 1);
                Gfx.drawCell(painter, x + 1, y + 1 + rowHeight / 2 - rowHeight / 2 + index * rowHeight, rowHeight - 3, rowHeight - 3);
                // The selected cell gets two nested outlines, one inset by a pixel.
                if (index == selectedRow)
                {
                    painter.setColor(-1);
                    painter.drawRect(x + 1, y + rowHeight / 2 - rowHeight / 2 + 1 + index * rowHeight, rowHeight - 4, rowHeight - 4);
                    painter.setColor(-2423758);
                    painter.drawRect(x, y + rowHeight / 2 - rowHeight / 2 + index * rowHeight, rowHeight - 2, rowHeight - 2);
                }
            }
        }
        // The clip is reset before the info box, which lies outside the list rectangle.
        Config.resetClip(painter);
        if (selectedItem != null)
        {
            ImageDrawer.drawInfoBox(painter, selectedItem, selectedIcon, (byte) 0, panelX, panelY, panelWidth, panelHeight, false, null, 0);
        }
        if (!Config.menu.visible)
        {
            paintCommands(painter);
        }
        if (commands != null)
        {
            for (index = 0; index < commands.size(); index++)
            {
                Button button = (Button) commands.get(index);
                button.paint(painter, button.posX, button.posY);
            }
        }
    }

    public final void update()
    {
        if (scroller != null)
        {
            scroller.step();
        }
        handleInput();
        process();
    }

    public final void handleInput()
    {
        boolean moved = false;
        // Keys 1 and 3 move the selection, and each is cleared after use.
        if (Config.isKeyPressed(1))
        {
            selectedRow--;
            Config.clearKeyPressed(1);
            moved = true;
        }
        else if (Config.isKeyPressed(3))
        {
            selectedRow++;
            Config.clearKeyPressed(3);
            moved = true;
        }
        if (moved)
        {
            selectedRow = Gfx.limitIndex(selectedRow, cells.size() - 1, false);
            positionPanel();
            // Scrolls so the row sits near the middle; row 5 with rowHeight 20 and width 100
            // scrolls to 120 - 50 = 70.
            scroller.scrollTo((selectedRow + 1) * rowHeight - width / 2);
        }
        super.handleInput();
        handleSoftKeys();
    }

    public final void process()
    {
        scroller.handleDrag();
        if (Config.isPointerReleasedIn(x, y, width, height))
        {
            // Pointer Y is converted to a row index; pointerY 150, y 100, offset 40 and rowHeight
            // 20 give 90 / 20 = row 4. Tapping the row that is already selected activates it,
            // while any other valid row only selects it.
            int touchedRow = (Config.pointerY - y + scroller.offset) / rowHeight;
            if (touchedRow == selectedRow)
            {
                selectCommand.press();
            }
            else if (touchedRow >= 0 && touchedRow < cells.size())
            {
                selectedRow = touchedRow;
                positionPanel();
            }
            // Clearing the press keeps this release from also triggering the outside-press close
            // below.
            Config.pointerPressed = false;
        }
        if (Config.pointerPressed && !Config.isPointerIn(x, y, width, height))
        {
            closeCommand.press();
        }
    }

    public final void positionPanel()
    {
        // An out-of-range row clears selectedItem, which hides the box.
        if (selectedRow >= 0 && selectedRow < cells.size())
        {
            ListItem item;
            if ((item = (ListItem) cells.get(selectedRow)) != null)
            {
                selectedItem = item;
                selectedIcon = ListItem.buildInfo(selectedItem);
                ItemListPanel selectList = this;
                // With rowHeight 20 and panelWidth 100 the box center is 90 pixels right of x, or
                // -72 when side is 0; the box top is aligned with the list.
                int listOffset = (selectList.rowHeight << 1) + selectList.panelWidth / 2;
                if (selectList.side == 0)
                {
                    listOffset = (-selectList.rowHeight - selectList.panelWidth / 2) - 2;
                }
                ListItem showItem = selectList.selectedItem;
                int localCanvas = selectList.x + listOffset;
                int localColumn = selectList.y;
                int canvasLocal = localCanvas;

                ListItem sizedItem = showItem;
                int boxWidth = selectList.panelWidth;
                int boxHeight = selectList.panelHeight;

                if (sizedItem != null)
                {
                    boxWidth = sizedItem.infoWidth;
                    boxHeight = sizedItem.infoHeight;
                }

                // Keep the info box inside the screen with an 8 pixel margin
                selectList.panelX = canvasLocal - boxWidth / 2;
                // Keeps an 8 pixel margin on every side, leaving out the soft-key bar at the
                // bottom; the left and top checks run last, so they win when the box is too large
                // to fit.
                if (selectList.panelX + boxWidth > Effects.screenWidth - 8)
                {
                    selectList.panelX = Effects.screenWidth - boxWidth - 8;
                }
                if (selectList.panelX < 8)
                {
                    selectList.panelX = 8;
                }
                selectList.panelY = localColumn;
                if (selectList.panelY + boxHeight > Effects.screenHeight - Config.softKeyHeight - 8)
                {
                    selectList.panelY = Effects.screenHeight - Config.softKeyHeight - boxHeight - 8;
                }
                if (selectList.panelY < 8)
                {
                    selectList.panelY = 8;
                }
            }
        }
        else
        {
            selectedItem = null;
        }
    }

}
