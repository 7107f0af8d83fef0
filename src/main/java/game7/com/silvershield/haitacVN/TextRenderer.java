/*
 * Draws single-colour text with the plain system font at a given size and wraps text into lines
 * that fit a width. The small shared instance serves code that has no font of its own. drawString
 * sets font and colour on the canvas's Graphics on each call, so it needs a canvas whose Graphics
 * is set.
 */
package game7.com.silvershield.haitacVN;

import javax.microedition.lcdui.Font;

import java.util.Vector;

/**
 * The game's text: drawn with the device font, in one colour. Anchor 0 is left, 1 right, 2 centre.
 */
public class TextRenderer {

    public static TextRenderer shared = new TextRenderer(Font.SIZE_SMALL, 0xFFFFFF);

    public final Font font;
    public final int color;

    public TextRenderer(int size, int color) {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
        this.color = color;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int getWidth(String text) {
        return font.stringWidth(text);
    }

    public void drawString(Canvas canvas, String text, int x, int y, int anchor) {
        if (text == null) {
            return;
        }
        // Font and colour are set on every call because other drawing on the same Graphics may
        // have changed them.
        canvas.graphics.setFont(font);
        canvas.graphics.setColor(color);
        int w = font.stringWidth(text);
        // x is the left edge for anchor 0, the right edge for 1 and the centre for 2: text 40
        // pixels wide at x 100 starts at 60 for anchor 1 and at 80 for anchor 2.
        if (anchor == 1) {
            x -= w;
        } else if (anchor == 2) {
            x -= w / 2;
        }
        // After the shift above, lcdui always gets a top-left anchor, so y is always the top of
        // the text.
        canvas.graphics.drawString(text, x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    /** Breaks text into lines no wider than width, at spaces where it can. */
    public String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        String line = "";
        String[] words = TextUtil.split(text, " ");
        for (int i = 0; i < words.length; i++) {
            String next = line.length() == 0 ? words[i] : line + " " + words[i];
            // A word moves to a new line only when the current line is not empty, so a single word
            // wider than width stays whole on its own overlong line.
            if (line.length() > 0 && font.stringWidth(next) > width) {
                lines.addElement(line);
                line = words[i];
            } else {
                line = next;
            }
        }
        // The last line is still pending when the loop ends. For width 50, where "ab cd" measures
        // 45 and "ab cd ef" measures 65, the lines are "ab cd" and then "ef".
        lines.addElement(line);
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }
}
