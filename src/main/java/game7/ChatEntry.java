package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.TextRenderer;

/**
 * A line of chat: who said it and what, shown in a bubble over the speaker while time (ticks)
 * lasts. A party member's entry holds its name.
 */
public class ChatEntry {

    public String name;
    public String text;
    public int time;

    public ChatEntry() {
    }

    public ChatEntry(String name) {
        this.name = name;
    }

    /** The bubble's text, anchored at (x, y) (0 left, 1 right, 2 centre). */
    public void paint(Canvas g, TextRenderer font, int x, int y, int anchor) {
        // An entry with no text paints nothing.
        if (text == null) {
            return;
        }
        // Adds 4 pixels of padding on each side; the text is drawn at left + 4.
        int w = font.getWidth(text) + 8;
        // Left edge for each anchor: a 60-wide bubble at x 100 starts at 70 centred, at 40
        // right-anchored and at 100 left-anchored.
        int left = anchor == 2 ? x - w / 2 : anchor == 1 ? x - w : x;
        g.setColor(0xFFFFFF);
        g.fillRoundRect(left, y - 2, w, font.getHeight() + 4, 6, 6);
        g.setColor(0x000000);
        g.drawString(text, left + 4, y, 0);
    }

    public void update() {
        // There is no floor here; time goes below zero and the caller decides when the bubble
        // stops showing.
        time--;
    }
}
