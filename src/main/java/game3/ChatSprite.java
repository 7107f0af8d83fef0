package game3;

import g.com.silvershield.haitacVN.GameGraphics;

/* Item of type 5 that draws an icon over the item frame and can append chat messages. */
public final class ChatSprite extends Item {

  // init: force the icon type, set count/label
  public ChatSprite(byte index, short id, String text) {
    // The type is always 5, and the id is passed for both id arguments.
    super((byte) 5, id, id, text, (byte) 0);
    this.category = 2;
    this.count = 1;
    this.label = text;
  }

  // append a line of chat text to the chat log
  public final void addChatLine(String text, byte color, byte level) {
    chatLog.add(new ChatMessage(-1, 0, text, color, level));
  }

  // draw the item frame, then the icon on top
  public void drawOverlay(GameGraphics g, int x, int y, int flags) {
    super.drawOverlay(g, x, y, flags);
    drawIcon(g, x, y, flags);
  }

  // load this item's icon image; null when loading fails
  public SpriteData loadGraphic() {
    SpriteData sprite = null;
    try {
      sprite = ResourceLoader.load(this.imageId, ResourceLoader.TYPE_CHAT, (short) 6000);
    } catch (Exception cause) {
      // Load errors are printed and swallowed, so callers must handle the null.
      cause.printStackTrace();
    }
    return sprite;
  }
}
