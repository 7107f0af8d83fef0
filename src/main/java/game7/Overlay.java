package game7;

import javax.microedition.lcdui.Image;

import game7.com.silvershield.haitacVN.Canvas;

/**
 * The interface overlay art: the top bar, the volume icons and the slider bars.
 */
public class Overlay {

    /** Two 10x10 icons: music above, effects below. */
    public static Image volumeIcons = ImageLoader.load("/interface/volume.png");
    public static Image topBar = ImageLoader.load("/interface/topbar.png");
    /**
     * Taken once, when the class loads, from the top bar image.
     */
    public static int width = topBar.getWidth();

    /** The top bar at x, y. */
    public static void draw(Canvas canvas, int x, int y, boolean flip, int style) {
        // Anchor 0 becomes TOP|LEFT in Canvas, so x, y is the bar's top-left corner.
        canvas.drawImage(topBar, x, y, 0);
    }

    /**
     * A slider bar at x, y of the given width and height. value is in tenths of the unit whose
     * full scale is max, as the settings pass it (a volume of 90 passes 900 of 100), so the bar is
     * value * width / (max * 10) pixels full.
     */
    public static void paintSlider(Canvas canvas, byte id, int value, int max, int x, int y, int anchor, int height, int width,
            int border, boolean vertical, int color, boolean showValue, int extra) {
        canvas.setColor(0x3A2814);
        canvas.fillRect(x, y, width, height);
        canvas.setColor(id == 1 ? 0x40A0E0 : 0x60C060);
        // With value 900, max 100 and width 50 the fill is 900 * 50 / 1000 = 45 pixels; max must
        // not be 0.
        canvas.fillRect(x, y, value * width / (max * 10), height);
        canvas.setColor(0xE8C070);
        // The outline is drawn last so it stays over the fill.
        canvas.drawRect(x, y, width, height);
    }
}
