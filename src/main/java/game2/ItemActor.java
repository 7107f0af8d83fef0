/*
 * An Item with category 2, a count of one and its name as label. It queues menu commands built
 * from a text and two codes, paints the base item with an overlay on top, and loads its icon from
 * the icon cache, returning null if loading throws.
 */
package game2;

import game2.com.silvershield.haitacVN.Canvas;

public final class ItemActor extends Item {
	
	public ItemActor(byte b, short type, String name)
	{
		super((byte)5,type,type,name,(byte)0);
		this.category = 2;
		this.count = 1;	
		this.label = name;
	}

	public final void sendMessage(String _text,byte _code,byte _rep) {
		commands.add(new MenuCommand(-1,0,_text,_code,_rep));
	}
	
	public final void paintWithOverlay(Canvas g,int pos_x,int pos_y_,int direction)
	{
		super.paintWithOverlay(g,pos_x,pos_y_,direction);
		
		this.paintOverlay(g,pos_x,pos_y_,direction);
	}
	
	public final FrameImage loadIcon()
	{
		FrameImage idIcon = null;
		try {
			idIcon = ResourceCache.getImage(iconId,ResourceCache.ICONS,(short)(9000-3000));
		} catch (Exception e) {			e.printStackTrace();		}
		return idIcon;
	}
}
