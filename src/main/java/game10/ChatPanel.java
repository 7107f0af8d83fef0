/*
 * Builds a kind-5 item that keeps a list of ChatMessage entries and draws them after its base
 * frame. A failed sprite load prints the error and returns null.
 */
package game10;

import game10.com.silvershield.haitacVN.Attack;

public final class ChatPanel extends Item {
  public ChatPanel(byte type, short w, String title) {
    // The width w is passed for both size arguments, and the type parameter is not forwarded.
    super((byte) 5, w, w, title, (byte) 0);
    this.rows = 2;
    this.cols = 1;
    this.title = title;
  }

  public final void addMessage(String text, byte mode, byte level) {
    this.messages.add(new ChatMessage(-1, 0, text, mode, level));
  }

  public final void draw(Attack canvas, int x, int y, int anchor) {
    super.draw(canvas, x, y, anchor);
    drawBody(canvas, x, y, anchor);
  }

  public final FrameImage loadSprite() {
    FrameImage img = null;
    try {
      img = ResourceCache.load(this.spriteId,
          ResourceCache.spriteBank, (short) 6000);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return img;
  }
}
