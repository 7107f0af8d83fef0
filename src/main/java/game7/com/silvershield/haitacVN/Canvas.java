package game7.com.silvershield.haitacVN;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's graphics: every paint goes through it, over the device's lcdui Graphics.
 */
public class Canvas {

    public Graphics graphics;

    /**
     * graphics may be null at construction; it must be set before any draw.
     */
    public Canvas(Graphics graphics) {
        this.graphics = graphics;
    }

    public void setColor(int rgb) {
        // Drops any alpha byte, since Graphics.setColor takes plain RGB.
        graphics.setColor(rgb & 0xFFFFFF);
    }

    public void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    public void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x, y, w, h);
    }

    public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        graphics.fillRoundRect(x, y, w, h, arcW, arcH);
    }

    /** A vertical bar in the current colour. */
    public void drawBar(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    /** anchor: 0 top-left, 3 centre, 17 top-centre, 20 top-left, 33 bottom-centre (lcdui values; 3 is centre). */
    public void drawImage(Image image, int x, int y, int anchor) {
        if (image != null) {
            graphics.drawImage(image, x, y, lcduiAnchor(anchor));
        }
    }

    public void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        // Empty regions are skipped before they reach Graphics.
        if (image == null || w <= 0 || h <= 0) {
            return;
        }
        int iw = image.getWidth();
        int ih = image.getHeight();
        // A region reaching past the image is skipped, since Graphics.drawRegion throws
        // IllegalArgumentException for it.
        if (sx < 0 || sy < 0 || sx + w > iw || sy + h > ih) {
            return;
        }
        graphics.drawRegion(image, sx, sy, w, h, transform, x, y, lcduiAnchor(anchor));
    }

    public void translate(int x, int y) {
        graphics.translate(x, y);
    }

    public void setClip(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    /**
     * Anchor 3 holds VCENTER, which Graphics.drawString rejects with IllegalArgumentException; it
     * is valid only for images.
     */
    public void drawString(String text, int x, int y, int anchor) {
        graphics.drawString(text, x, y, lcduiAnchor(anchor));
    }

    /** The game writes 3 for the centre (HCENTER|VCENTER) and 0 for top-left; lcdui wants TOP|LEFT for 0. */
    static int lcduiAnchor(int anchor) {
        if (anchor == 0) {
            return Graphics.TOP | Graphics.LEFT;
        }
        // Other values pass through unchanged, so they must be valid lcdui anchor combinations or
        // Graphics throws.
        return anchor;
    }
}
