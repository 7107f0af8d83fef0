/*
 * Stands for a chat-capable item entity: sendMessage queues a ChatMessage in the inherited
 * messages list, drawBubble draws the base bubble and then those messages, and loadBubbleImage
 * fetches the icon image, returning null if loading throws.
 */
package game6;

import game6.com.silvershield.haitacVN.Graphics;

public final class ChatNpc extends Item
{
	public ChatNpc(byte _id, short mobid, String _name)
	{
		super((byte)5, mobid, mobid, _name, (byte)0);
		itemType = 2;
		count = 1;
		title = _name;
	}

	public final void sendMessage(String s, byte byte1, byte byte2)
	{
		messages.addElement(new ChatMessage(-1, 0, s, byte1, byte2));
	}

	public final void drawBubble(Graphics g, int forceX, int forceY,
			int priority) {
		super.drawBubble(g, forceX, forceY, priority);
		drawMessages(g, forceX, forceY, priority);
	}

	public final ImageHolder loadBubbleImage() {
		ImageHolder img = null;
		try {
				img = ResourceLoader2.load(iconId,
						ResourceLoader2.itemImages,
						(short) 6000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return img;
	}

	}
