/*
 * An NPC entry built on MenuItem. The constructor sets its kind, draw layer, facing and label.
 * paint draws the name on top of the inherited drawing, and addMessage queues chat as ChatMessage
 * objects. loadSprite fetches the image from the NPC resource cache and returns null if the fetch
 * throws.
 */
package game9;

import game9.com.silvershield.haitacVN.Canvas;

public final class NpcSprite extends MenuItem {

    public NpcSprite(byte mode, short id, String name) {
        super((byte) 5, id, id, name, (byte) 0);
        //Lop ve canvas
        layer = 2;
        //Chieu huong
        direction = 1;
        //Chuoi ki tu
        label = name;
    }

    public final void addMessage(String content, byte iconType, byte style) {
        chat.addElement(new ChatMessage(-1, 0, content, iconType, style));
    }

    public final void paint(Canvas g, int x, int y, int z) {
        super.paint(g, x, y, z);
        drawName(g, x, y, z);
    }

    public final FrameImage loadSprite() {
        try {
            return ResourceCache.get(textureId, ResourceCache.npcType, (short) 6000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
