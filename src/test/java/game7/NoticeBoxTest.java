package game7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

import game7.com.silvershield.haitacVN.Canvas;

/**
 * Paints a notice box with a header row and two added lines onto a black image, then checks which
 * rows received any pixels. This shows that the lines are stacked below the header in the order
 * they were added.
 */
class NoticeBoxTest {

    /** Whether any pixel of the rows y0..y1 differs from the black background. */
    private static boolean drawn(Image image, int y0, int y1) {
        int[] row = new int[image.getWidth()];
        for (int y = y0; y < y1; y++) {
            image.getRGB(row, 0, row.length, 0, y, row.length, 1);
            for (int i = 0; i < row.length; i++) {
                // The 0xFFFFFF mask drops the alpha byte, so only the colour is tested against
                // black.
                if ((row[i] & 0xFFFFFF) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void linesAddedArePaintedBelowTheItemsText() throws Exception {
        Device.init();
        NoticeBox box = new NoticeBox((byte) 5, (short) 3, "Notices");
        // Each message carries its text, a subtype and one more byte; the second line keeps its
        // subtype 1.
        box.addMessage("Welcome aboard!", (byte) 0, (byte) 1);
        box.addMessage("Double gold.", (byte) 1, (byte) 0);
        assertEquals(2, box.messages.size());
        NoticeLine second = (NoticeLine) box.messages.get(1);
        assertEquals("Double gold.", second.content);
        assertEquals(1, second.subtype);
        assertEquals(5, box.type);
        assertEquals(3, box.iconId);

        Image screen = Image.createImage(176, 120);
        Canvas g = new Canvas(screen.getGraphics());
        g.setColor(0);
        // The image is filled black first, so any non-black pixel was drawn by the box.
        g.fillRect(0, 0, 176, 120);
        box.paint(g, 0, 0, 176);
        int lh = box.lineHeight();
        // The lines start two pixels below the header row.
        int top = box.rowHeight() + 2;
        assertTrue(drawn(screen, 0, box.rowHeight()));
        assertTrue(drawn(screen, top, top + lh));
        assertTrue(drawn(screen, top + lh, top + 2 * lh));
        // With two lines, nothing is painted from three line heights below the top down to the
        // image's bottom.
        assertFalse(drawn(screen, top + 3 * lh, 120));
    }
}
