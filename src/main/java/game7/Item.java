package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.Fonts;
import game7.com.silvershield.haitacVN.ObjectList;

/**
 * An item the player wears or carries. Its icon art is missing, so the icon is a coloured square
 * with the name's first letter.
 */
public class Item {

    public int itemId;
    /** The item's place in the inventory, sent with its use. */
    public int slot;
    public String name;
    /** 3 is equipment. */
    public byte category;
    /** The equipment slot it fits. */
    public byte slotType;
    /** The character class that may use it; 0 is any. */
    public int requiredClass;
    public int amount = 1;
    public int quality;
    /** Lines of the detail popup, after the name. */
    public String[] details = new String[0];
    public int popupWidth = 100;
    public int popupHeight = 40;
    public int tooltipWidth = 100;

    public Item(int itemId, String name, byte category, byte slotType) {
        this.itemId = itemId;
        this.name = name;
        this.category = category;
        this.slotType = slotType;
    }

    /** The lines of the item's detail popup: its name, then its details. */
    public static ObjectList getDetails(Item item) {
        // A null item fails here; an item without details gives the name alone.
        ObjectList lines = new ObjectList();
        lines.addElement(item.name);
        for (int i = 0; i < item.details.length; i++) {
            lines.addElement(item.details[i]);
        }
        return lines;
    }

    /** The slot background under the icon, centred at x, y. */
    public void drawSlot(Canvas canvas, int x, int y, int size) {
        canvas.setColor(0x3A2814);
        canvas.fillRect(x - size / 2, y - size / 2, size, size);
    }

    public void drawIcon(Canvas canvas, int x, int y, int size, int style) {
        paintIcon(canvas, x, y, size);
    }

    public void paintIcon(Canvas canvas, int x, int y, int size) {
        // Inner square 4 pixels smaller than the slot, leaving 2 pixels on each side.
        int inner = size - 4;
        // Each channel of the product is masked to at most 0x7F, so adding the base never carries
        // into the next channel. For itemId 1: 0x2A1F37 + 0x406080 = 0x6A7FB7.
        canvas.setColor(0x406080 + (itemId * 0x2A1F37 & 0x7F7F7F));
        canvas.fillRect(x - inner / 2, y - inner / 2, inner, inner);
        // A null or empty name draws the coloured square without a letter.
        if (name != null && name.length() > 0) {
            Fonts.labelFont.drawString(canvas, name.substring(0, 1), x, y - Fonts.labelFont.getHeight() / 2, 2);
        }
    }

    /** The amount in the icon's lower right corner, when more than one. */
    public void drawAmount(Canvas canvas, int x, int y, int size, int style) {
        // A single item or fewer shows no number.
        if (amount > 1) {
            // x sits one pixel inside the slot's right edge, and y is one font height above its
            // bottom.
            Fonts.digitFont.drawString(canvas, String.valueOf(amount), x + size / 2 - 1, y + size / 2 - Fonts.digitFont.getHeight(), 1);
        }
    }

    /** A frame in the item's quality colour; quality 0 has none. */
    public void paintQuality(Canvas canvas, int x, int y, int size, int style) {
        if (quality > 0) {
            // Quality 1 is green and 2 is blue; anything above 2 is purple.
            canvas.setColor(quality == 1 ? 0x40C040 : quality == 2 ? 0x4080FF : 0xC040FF);
            canvas.drawRect(x - size / 2 + 1, y - size / 2 + 1, size - 4, size - 4);
        }
    }
}
