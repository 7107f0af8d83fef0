/*
 * A building sprite that shows a text notice, using the text as its caption. It draws like any
 * building plus a label, queues extra messages and loads its icon from the building resource set.
 */
package game.boss;

import game.boss.com.silvershield.haitacVN.Character;

public final class NoticeSprite
  extends Building
{
  public NoticeSprite(byte kind, short id, String text)
  {
    super((byte)5, id, id, text, (byte)0);
    this.category = 2;
    this.displayMode = 1;
    this.caption = text;
  }
  
  public final void addMessage(String text, byte type, byte style)
  {
    this.messages.add(new Message(-1, 0, text, type, style));
  }
  
  public final void draw(Character g, int x, int y, int mode)
  {
    super.draw(g, x, y, mode);
    drawLabel(g, x, y, mode);
  }
  
  public final ImageData loadImage()
  {
    ImageData image = null;
    try
    {
      image = ResourceLoader.load(this.iconId, ResourceLoader.buildingType, (short)6000);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return image;
  }
}
