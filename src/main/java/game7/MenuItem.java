package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.Fonts;
import game7.com.silvershield.haitacVN.ObjectList;
import game7.com.silvershield.haitacVN.TextRenderer;

/**
 * An item of the game's menus: its icon (from loadData) and its text in one row, and below it the
 * lines it holds. layoutType 2 draws the icon before the text (1 the icon alone); textMode 1
 * centres the text in the width (0 puts it after the icon).
 */
public abstract class MenuItem {

    public byte type;
    public short id;
    public short iconId;
    public String text;
    public byte state;
    public byte layoutType = 1;
    public byte textMode;
    public ObjectList messages = new ObjectList();

    public MenuItem(byte type, short id, short iconId, String text, byte state) {
        this.type = type;
        this.id = id;
        this.iconId = iconId;
        this.text = text;
        this.state = state;
    }

    public abstract FrameImage loadData();

    /** The height of the item's own row: its icon or its text, whichever is taller. */
    public int rowHeight() {
        // Never less than 16, so a row keeps its height beside a short font.
        return Math.max(16, Fonts.labelFont.getHeight());
    }

    /** The height of one of the lines below: the taller of the two fonts they use. */
    public int lineHeight() {
        // Both fonts share one spacing, so highlighted lines and plain lines line up.
        return Math.max(Fonts.textFont.getHeight(), Fonts.titleFont.getHeight());
    }

    public void paint(Canvas g, int x, int y, int w) {
        FrameImage f = loadData();
        int iconW = 0;
        if (f != null && f.image != null) {
            // iconW stays 0 without an icon, so the text starts at x.
            g.drawImage(f.image, x, y, 0);
            iconW = f.image.getWidth() + 4;
        }
        // layoutType 1 stops after the icon, so its text is never drawn.
        if (layoutType == 2) {
            if (textMode == 1) {
                // Centred in the full width, whatever the icon takes.
                Fonts.labelFont.drawString(g, text, x + w / 2, y, 2);
            } else {
                Fonts.labelFont.drawString(g, text, x + iconW, y, 0);
            }
        }
    }

    /** The lines below the row: kind 0 in the text colour, others highlighted; mark 1 adds a bullet. */
    public void paintMessages(Canvas g, int x, int y, int w) {
        int lh = lineHeight();
        // The lines start 2 pixels below the item's own row.
        y += rowHeight() + 2;
        for (int i = 0; i < messages.size(); i++) {
            // messages must hold only NoticeLine objects.
            NoticeLine line = (NoticeLine) messages.get(i);
            TextRenderer font = line.subtype == 0 ? Fonts.textFont : Fonts.titleFont;
            font.drawString(g, line.mark == 1 ? "- " + line.content : line.content, x + 4, y + i * lh, 0);
        }
    }
}
