/*
 * Menu item that shows a notice: the constructor fixes its kind and layout, addMessage queues
 * lines, and paint draws the base item first and then those queued lines.
 */
package game7;

import game7.com.silvershield.haitacVN.Canvas;

public final class NoticeBox extends MenuItem {

    public NoticeBox(byte type, short id, String word) {
        super((byte) 5, id, id, word, (byte) 0);
        layoutType = 2;
        textMode = 1;
        text = word;
    }

    public final void addMessage(String content, byte subtype, byte dau) {
        messages.add(new NoticeLine(-1, 0, content, subtype, dau));
    }

    public final void paint(Canvas g, int x, int y, int w) {
        super.paint(g, x, y, w);
        paintMessages(g, x, y, w);
    }

    public final FrameImage loadData() {
        FrameImage f = null;
        try {
            // Any exception while loading is printed and swallowed, so callers receive null
            // instead.
            f = ResourceCache.get(iconId, ResourceCache.itemType, (short) 6000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return f;
    }
}
