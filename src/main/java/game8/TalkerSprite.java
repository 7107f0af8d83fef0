/*
 * Defines an Item of type 2 and amount 1 that queues each message as a ChatMessage with id -1 and
 * loads its icon from the item image set.
 */
package game8;

import game8.com.silvershield.haitacVN.Graphics;

public final class TalkerSprite extends Item
{
    public TalkerSprite(final byte b, final short n, final String t) {
        // The byte argument is unused; n supplies both ids passed to Item.
        super((byte) 5, n, n, t, (byte) 0);
        this.itemType = 2;
        this.amount = 1;
        this.title = t;
    }
    @Override
    public final void sendMessage(final String s, final byte b, final byte b2) {
        messages.addElement(new ChatMessage(-1, 0, s, b, b2));
    }
    
    @Override
    public final void draw(final Graphics g, final int x, final int y, final int n) {
        super.draw(g, x, y, n);
        this.drawInfo(g, x, y, n);
    }
   
    @Override
    public final LoadedImage loadImage() {
        LoadedImage loadedImage = null;
        try {
            loadedImage = ResourceLoader.getImage(this.iconId, ResourceLoader.itemImages, (short)6000);
        }
        catch (Exception ex) {
            // On failure the stack trace is printed and null is returned.
            ex.printStackTrace();
        }
        return loadedImage;
    }
   
}
