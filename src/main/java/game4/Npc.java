/*
 * A dialogue menu entry of fixed kind 5 that passes its id for two constructor slots. It collects
 * DialogLine messages, paints extra content after the base paint and loads its sprite from the
 * sprite cache.
 */
package game4;

public final class Npc extends MenuItem
{

    public Npc(final byte b, final short n, final String s) {
        super((byte)5, n, n, s, (byte)0);
        this.itemType = 2;
        this.style = 1;
        this.title = s;
    }
    
    public final void addMessage(final String s, final byte alignment, final byte lineType) {
        this.messages.add(new DialogLine(-1, 0, s, alignment, lineType));
    }
    
    @Override
    public final void paint(final game4.com.silvershield.haitacVN.Canvas canvas, final int n, final int n2, final int n3) {
        super.paint(canvas, n, n2, n3);
        this.drawExtra(canvas, n, n2, n3);
    }
    
    @Override
    public final FrameImage loadSprite() {
        FrameImage frameImage = null;
        try {
            // A failed load prints the stack trace and returns null.
            frameImage = ResourceCache.load(this.spriteId, ResourceCache.spriteCache, (short)6000);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return frameImage;
    }
}
