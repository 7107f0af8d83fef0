package game7;

import javax.microedition.lcdui.Image;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.Fonts;

/**
 * A button of a popup or menu: pressing it (key or tap) runs its owner's performAction with its
 * action and value. posX/posY is the button's centre.
 */
public class Button {

    /**
     * Shared by every button. Changing it resizes all buttons, their drawn box and their tap box
     * together.
     */
    public static int width = 56;
    public static int height = 18;

    public String label;
    public int action;
    public int value;
    public Container owner;
    public int posX;
    public int posY;
    public boolean focused;
    public Image icon;

    public Button(String label, int action, Container owner) {
        this(label, action, 0, owner);
    }

    public Button(String label, int action, int value, Container owner) {
        this.label = label;
        this.action = action;
        this.value = value;
        this.owner = owner;
    }

    /**
     * owner must be set, or pressing the button fails.
     */
    public void press() {
        owner.performAction(action, value);
    }

    /**
     * Sets the centre and replaces both icon and label.
     */
    public void place(int x, int y, Image icon, String label) {
        posX = x;
        posY = y;
        this.icon = icon;
        this.label = label;
    }

    public void draw(Canvas canvas, int x, int y) {
        canvas.setColor(focused ? 0xC08030 : 0x5A3A1A);
        // The box is drawn centred on (x, y): at x 100 it spans 72..127.
        canvas.fillRoundRect(x - width / 2, y - height / 2, width, height, 6, 6);
        canvas.setColor(0xE8C070);
        canvas.drawRect(x - width / 2, y - height / 2, width - 1, height - 1);
        Fonts.labelFont.drawString(canvas, label, x, y - Fonts.labelFont.getHeight() / 2, 2);
    }

    /** A tap on the button presses it, and the tap goes no further. */
    public void handlePointer() {
        if (Config.pointerClicked && Config.isPointerOver(posX - width / 2, posY - height / 2, width, height)) {
            // The click is cleared before the press, so later buttons checked in the same tick see
            // no click.
            Config.pointerClicked = false;
            press();
        }
    }
}
