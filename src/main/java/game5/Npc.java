/*
 * A menu item that lays out in two columns and one row, keeps a list of timed messages, and draws
 * NPC art over the base item. Its image is loaded through the NPC resource cache.
 */
package game5;

import game5.com.silvershield.haitacVN.Painter;

public final class Npc extends MenuItem {

    public Npc(byte str, short ref, String title) {
        super((byte) 5, ref, ref, title, (byte) 0);

        this.columns = 2;
        this.rows = 1;
        this.title = title;
    }

    public final void addMessage(String title, byte id, byte duration) {

        // New messages are appended with -1 and 0 as their first two values.
        this.messages.add(new Message(-1, 0, title, id, duration));
    }

    public final void paint(Painter g, int x, int y, int index) {

        // The base item is drawn first, so drawNpc paints over it.
        super.paint(g, x, y, index);

        this.drawNpc(g, x, y, index);
    }

    public final FrameImage loadData() {

        FrameImage result = null;

        // Any exception from the cache is printed and null is returned, which is the same result
        // as an image that is not loaded; callers must handle null.
        try {
            // Load the image resource for this item
            result = ResourceCache.load(this.imageId, ResourceCache.npcCache, (short) 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
