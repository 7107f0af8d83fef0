package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.TextRenderer;

/**
 * A stat change shown for a while on the equipment screen (e.g. "+20" beside hp), or the time
 * left of a timer: remaining counts down once per tick of the screen.
 */
public class StatEffect {

    public int remaining;
    /**
     * Starts empty rather than null, so a draw before the text is set shows nothing.
     */
    public String text = "";

    public void draw(Canvas canvas, TextRenderer font, int x, int y, int anchor) {
        // Anchor 0 is left, 1 right, 2 centre, as in TextRenderer.
        font.drawString(canvas, text, x, y, anchor);
    }
}
