/*
 * Holds one quest's data and runs its NPC dialogue. dialogText is split at ">" into lines, which
 * showNextLine shows one at a time through GameState2.speech. Each line carries a "next" Dialog
 * whose option code (0, 2 or 4) comes back into onMenuSelect. That either continues the dialogue
 * or sends a quest action to NetClient. onEvent restarts the dialogue when the event id matches
 * the quest NPC or the delivery target. loadNames fills the shared quest-name table from a stream.
 */
package app.game;

import app.game.com.silvershield.haitacVN.EntityList;
import app.game.com.silvershield.haitacVN.GameMidlet;
import app.game.com.silvershield.haitacVN.TextUtil;

import java.io.DataInputStream;

public final class QuestNpc extends GameObject {
	public short id;
	public byte kind;
	public byte questType;
	public String promptText;
	public String dialogText;
	public int npcId;
	/**
	 * Set to -32000 until a target is assigned.
	 */
	public int targetId = -32000;
	public short rewardId;
	public short levelReq;
	public String endText;
	public String titleText;
	private String[] lines;
	public String tag = "";
	public EntityList icon;
	/**
	 * Index of the next dialogue line to show. It is reset to 0 by onEvent and by option 3.
	 */
	private int lineIndex = 0;
	public QuestNpc(final short id) {
		this.icon = new EntityList("MainQuest.vecTypeQuest");
		this.id = id;
	}
	
	/**
	 * Linear search of GameData.quests. It returns the first quest with the id, or null when there
	 * is none.
	 */
	public static QuestNpc findById(final short questId) {
		for (int i = 0; i < GameData.quests.size(); ++i) {
			final QuestNpc questNpc = (QuestNpc)GameData.quests.elementAt(i);
			if (questNpc.id == questId) {
				return questNpc;
			}
		}
		return null;
	}
	public final String getLabel() {
		if (this.kind == 0) {
			return Strings.questKindMain;
		}
		if (this.kind == 2) {
			return Strings.questKindSide;
		}
		if (this.kind == 3) {
			return Strings.questKindEvent;
		}
		return Strings.questKindOther;
	}
	/**
	 * Does nothing if the quest NPC sprite (kind 2) cannot be found. lines is built once and then
	 * reused.
	 */
	private void showNextLine() {
		if (Sprite.find(this.npcId, (byte)2) == null) {
			return;
		}
		if (this.lines == null) {
			// A main talk quest whose player is below levelReq shows only the level message, for
			// example levelRequired + "12.", in place of the dialogue.
			if (this.questType == 0 && EffectManager.instance.level < this.levelReq && this.kind == 0) {
				this.lines = TextUtil.split(new StringBuffer(String.valueOf(Strings.levelRequired)).append(this.levelReq).append(".").toString(), ">");
			} else {
				this.lines = TextUtil.split(this.dialogText, ">");
			}
		}
		if (this.lines == null) {
			return;
		}
		// a leading "0" marks a line spoken by the player, otherwise the quest NPC speaks
		if (this.lines[this.lineIndex].trim().startsWith("0")) {
			Sprite.find(this.npcId, (byte)2).target = null;
			final EntityList buttons = new EntityList();
			buttons.addElement(this.createNextBubble());
			GameState2.speech.say(buttons, GameMidlet.substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), EffectManager.instance.typeId, (byte)0, true, 0);
		} else {
			EffectManager.instance.target = null;
			final EntityList buttons = new EntityList();
			buttons.addElement(this.createNextBubble());
			GameState2.speech.say(buttons, GameMidlet.substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), this.npcId, (byte)2, true, 0);
		}
		// Advanced only after createNextBubble has read the current index.
		++this.lineIndex;
	}
	public final void onMenuSelect(final int option, final int extra) {
		switch (option) {
			case 0: {
				// Continues the dialogue only when no quest popup is open.
				if (GameState2.questMenu.popup == null || GameState2.questMenu.popup.isClosed()) {
					this.showNextLine();
				}
				break;
			}
			case 1: {
				if (GameState2.questMenu.popup != null && !GameState2.questMenu.popup.isClosed()) {
					break;
				}
				final Sprite sprite = Sprite.find(this.npcId, (byte)2);
				if (sprite != null) {
					sprite.target = null;
				}
				EffectManager.instance.target = null;
				Dialog dialog = null;
				if (this.questType == 0) {
					dialog = new Dialog(Strings.talkOption, 3, this);
				} else if (this.questType == 2) {
					dialog = new Dialog(Strings.deliverOption, 3, this);
				}
				GameState2.clearMenus();
				GameState2.menuOpen = false;
				GameState2.questMenu.visible = false;
				dialog.show();
				break;
			}
			case 2: {
				// Below the level requirement the menu just closes. Otherwise quest action 1 is
				// sent for this id and a wait message is shown until the server replies.
				if (this.questType == 0 && EffectManager.instance.level < this.levelReq && this.kind == 0) {
					GameState2.questMenu.hide();
					GameState2.closeMenu();
				} else {
					GameState2.questMenu.hide();
					NetClient.getInstance().sendQuestAction((byte)1, this.id);
					GameState2.closeMenu();
					GameState2.showMessage(Strings.waitMessage, true);
				}
				break;
			}
			case 3: {
				GameState2.closeMenu();
				GameState2.questMenu.hide();
				// Restarts the dialogue from the first line; lines stays cached.
				this.lineIndex = 0;
				this.showNextLine();
				break;
			}
			case 4: {
				GameState2.questMenu.hide();
				NetClient.getInstance().sendQuestAction((byte)4, this.id);
				GameState2.closeMenu();
				GameState2.showMessage(Strings.waitMessage, true);
				// Remembers which NPC the action-4 request came from.
				GameData.selectedNpcId = (short)this.npcId;
			}
			default: {
			}
		}
	}
	public final void onEvent(final short eventId) {
		// Every event rewinds the dialogue, even one that matches neither NPC.
		this.lineIndex = 0;
		if (this.npcId == eventId) {
			if (this.questType == 2 || this.questType == 0) {
				this.onMenuSelect(0, 0);
			} else if (this.questType == 1) {
				final Sprite sprite = Sprite.find(this.npcId, (byte)2);
				if (sprite != null) {
					sprite.chatText = this.promptText;
				}
			}
		} else if (this.questType == 2 && this.targetId == eventId) {
			final Sprite target = Sprite.find(this.targetId, (byte)2);
			if (target != null) {
				target.chatText = this.promptText;
			}
		}
	}
	private Dialog createNextBubble() {
		Dialog dialog;
		// Before the last line the button gives option 0, which continues. On the last line it
		// gives option 4 for delivery quests and 2 otherwise. For example, with 3 lines, indexes 0
		// and 1 give option 0 and index 2 gives 2 or 4.
		if (this.lineIndex < this.lines.length - 1) {
			dialog = new Dialog(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 0, this);
		} else if (this.questType == 2) {
			dialog = new Dialog(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 4, this);
		} else {
			dialog = new Dialog(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 2, this);
		}
		return dialog;
	}
	public final Dialog getIcon() {
		// Both branches return the same dialog, so the result does not depend on questType.
		if (this.questType == 0) {
			return Bubble.defaultDialog;
		}
		return Bubble.defaultDialog;
	}
	public static void loadNames(final DataInputStream dataInputStream, final boolean withVersion) {
		// A null stream asks the server for data block 7 instead of reading.
		if (dataInputStream == null) {
			NetClient.getInstance().requestData((byte)7);
			return;
		}
		try {
			final short count;
			// The stream is read in order: a short count, that many UTF strings, then a short
			// version only when withVersion is true.
			TextTable.potionQuestNames = new String[count = dataInputStream.readShort()];
			for (int i = 0; i < count; ++i) {
				TextTable.potionQuestNames[i] = dataInputStream.readUTF();
			}
			if (withVersion) {
				// The version is kept in NetClient and also saved under the given key.
				DataLoader.saveVersion(NetClient.potionQuestNameVersion = dataInputStream.readShort(), "VerdataNamePotionquest");
			}
			dataInputStream.close();
		}catch (Exception e1) {
		}
	}
}
