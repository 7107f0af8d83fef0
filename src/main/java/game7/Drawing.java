package game7;

import javax.microedition.lcdui.Image;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.Fonts;

/**
 * The game's drawing helpers: boxes, borders, titles, the soft-key places of buttons, and the
 * shared interface images (blank placeholders where the art is missing).
 */
public class Drawing {

    /** Stat icons: 2 hp, 3 exp, 4 mp, 5 money, 6 time. */
    public static Sprite statIcons = new Sprite(ImageLoader.load("/interface/stats.png"), 10, 10);
    /** The empty look of each equipment slot. */
    public static Sprite slotIcons = new Sprite(ImageLoader.load("/interface/slots.png"), 16, 16);
    public static Image selectionMarker = ImageLoader.load("/interface/select.png");
    public static Image placeholderImage;
    public static Image linkImage;
    public static Image pendingImage;

    /** Holds value within 0..max; with wrap, a value past one end comes round to the other. */
    public static int clamp(int value, int max, boolean wrap) {
        // Wrap jumps to the other end, not by a modulo: clamp(7, 3, true) is 0 and clamp(-1, 3,
        // true) is 3. Without wrap these give 3 and 0.
        if (value > max) {
            return wrap ? 0 : max;
        }
        if (value < 0) {
            return wrap ? max : 0;
        }
        return value;
    }

    /** A filled box with a border; style 0 is a dark panel, others a lighter one. */
    public static void paintBox(Canvas canvas, int x, int y, int w, int h, byte style, int border) {
        canvas.setColor(style == 0 ? 0x2A1C10 : 0x4A3420);
        canvas.fillRect(x, y, w, h);
        drawBorder(canvas, x, y, w, h, style, border);
    }

    public static void drawBorder(Canvas canvas, int x, int y, int w, int h, byte style, int border) {
        // Style 1 gets the bright border; every other style gets the dim one.
        canvas.setColor(style == 1 ? 0xE8C070 : 0xA07840);
        canvas.drawRect(x, y, w, h);
    }

    /** The frame of one cell (an item slot). */
    public static void drawCellBorder(Canvas canvas, int x, int y, int w, int h) {
        canvas.setColor(0x806040);
        canvas.drawRect(x, y, w, h);
    }

    /** A dialog frame: a filled box with a double border. */
    public static void drawFrame(Canvas canvas, int x, int y, int w, int h, int style) {
        // The box is always the dark style; style only goes on as the border argument.
        paintBox(canvas, x, y, w, h, (byte) 0, style);
        canvas.setColor(0xE8C070);
        // The inner border is inset 2 pixels.
        canvas.drawRect(x + 2, y + 2, w - 4, h - 4);
    }

    /** A title in the title font at x, y with the text anchor (0 left, 1 right, 2 centre). */
    public static void paintTitle(Canvas canvas, String text, int x, int y, int anchor, int padX, int padY) {
        // The text is raised by half of padY.
        Fonts.titleFont.drawString(canvas, text, x, y - padY / 2, anchor);
    }

    /** Places a button at a soft-key place of the command bar: 0 centre, 1 right, 2 left. */
    public static Button styleButton(Button button, int place) {
        // All soft-key places sit on the bottom row, with a 1-pixel margin.
        button.posY = EffectSystem.screenHeight - Button.height / 2 - 1;
        if (place == 0) {
            button.posX = EffectSystem.centerX;
        } else if (place == 1) {
            // On a 240-wide screen the right place is at x 211 and the left at x 29. Any place
            // other than 0 or 1 goes left.
            button.posX = EffectSystem.screenWidth - Button.width / 2 - 1;
        } else {
            button.posX = Button.width / 2 + 1;
        }
        return button;
    }
}
