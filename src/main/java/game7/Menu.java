/*
 * open must run before update or paint, as both read buttons. open places the buttons in a column
 * centred on the screen. update acts on at most one key per tick: up/down move the choice, while
 * fire or back hide the menu and end the tick. When no key acted, it passes the pointer to each
 * button in turn.
 */
package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.Fonts;
import game7.com.silvershield.haitacVN.ObjectList;

/**
 * The game's pop-up menu (Config.menu): a titled column of buttons over the open screen. Up/down
 * choose, fire or a tap presses the button and closes the menu, the right soft key closes it.
 */
public class Menu {

    public boolean visible;
    public ObjectList buttons;
    public String title;
    public int selected;
    public int style;

    public void open(ObjectList buttons, int style, String title) {
        this.buttons = buttons;
        this.style = style;
        this.title = title;
        this.selected = 0;
        // Each row takes Button.height + 2, so top is half the column above the centre; e.g. 3
        // buttons of height 20 give top = centerY - 33.
        int top = EffectSystem.centerY - (buttons.size() * (Button.height + 2)) / 2;
        for (int i = 0; i < buttons.size(); i++) {
            Button button = (Button) buttons.elementAt(i);
            button.posX = EffectSystem.centerX;
            button.posY = top + i * (Button.height + 2) + Button.height / 2;
        }
        visible = true;
    }

    public void update() {
        if (Config.isKeyPressed(1)) {
            Config.clearKey(1);
            selected = Drawing.clamp(selected - 1, buttons.size() - 1, false);
        } else if (Config.isKeyPressed(3)) {
            Config.clearKey(3);
            selected = Drawing.clamp(selected + 1, buttons.size() - 1, false);
        } else if (Config.isKeyPressed(5)) {
            Config.clearKey(5);
            // visible is cleared before press, so a button that calls open again leaves the menu
            // shown.
            visible = false;
            ((Button) buttons.elementAt(selected)).press();
            return;
        } else if (Config.isKeyPressed(7)) {
            Config.clearKey(7);
            visible = false;
            return;
        }
        for (int i = 0; i < buttons.size(); i++) {
            Button button = (Button) buttons.elementAt(i);
            // A tap on a button hides the menu before that button handles it, and the loop then
            // returns, so later buttons get no pointer handling.
            if (Config.pointerClicked && Config.isPointerOver(button.posX - Button.width / 2, button.posY - Button.height / 2, Button.width, Button.height)) {
                visible = false;
            }
            button.handlePointer();
            if (!visible) {
                return;
            }
        }
    }

    public void paint(Canvas canvas) {
        int h = buttons.size() * (Button.height + 2) + Button.height;
        // The box begins one button height above the column, leaving a row for the title.
        int top = EffectSystem.centerY - (buttons.size() * (Button.height + 2)) / 2 - Button.height;
        Drawing.paintBox(canvas, EffectSystem.centerX - Button.width / 2 - 6, top - 2, Button.width + 12, h + 4, (byte) 1, 1);
        Fonts.titleFont.drawString(canvas, title, EffectSystem.centerX, top, 2);
        for (int i = 0; i < buttons.size(); i++) {
            Button button = (Button) buttons.elementAt(i);
            button.focused = i == selected;
            button.draw(canvas, button.posX, button.posY);
        }
    }
}
