/*
 * Holds one quest's data and runs its dialog. showDialog splits dialogSource on '>' into lines and
 * shows one line per call in the chat popup, each with a "next" button. Those buttons carry codes
 * 0, 2 or 4, which match cases of handleChoice. Choice 0 shows the next line, 2 sends quest
 * command 1, 4 sends command 4, 3 restarts the dialog, and 1 builds a mode-specific button.
 * refreshTarget starts or labels the dialog when a unit id matches. findById searches
 * GameData.quests, and readNameTable loads the quest name table from a stream.
 */
package game6;

import game6.com.silvershield.haitacVN.GameMidlet;
import game6.com.silvershield.haitacVN.ObjectList;
import game6.com.silvershield.haitacVN.TextUtil;

import java.io.DataInputStream;

public final class QuestNpc extends Draw
{

	public byte kind;
	public byte mode;
	public String label;
	public String speakerName;
	public int npcId;
	public int fallbackId;
	public short questId; 
	public short stage;
	public String note;
	public short levelLimit;
	public String dialogSource;
	private String dialogLines[];
	private int lineIndex;
	public String dialogText;
	public ObjectList questTypeList;

	public QuestNpc(short questId)
	{
		note = "";
		questTypeList = new ObjectList("MainQuest.vecTypeQuest");
		lineIndex = 0;
		// fallbackId keeps -32000 until it is assigned; refreshTarget compares it only in mode 2.
		fallbackId = -32000;
		this.questId = questId;
	}

	/**
	 * Kinds 0, 2 and 3 have their own labels; any other value gets the side label.
	 */
	public final String getKindLabel()
	{
		if(kind == 0)
			return Strings.kindLabelMain;
		if(kind == 2)
			return Strings.kindLabelRepeat;
		if(kind == 3)
			return Strings.kindLabelEvent;
		else
			return Strings.kindLabelSide;
	}

	public final void handleChoice(int choice, int targetIndex)
	{
		switch(choice)
		{
		case 0: // '\0'
			// A new line is shown only when no pending dialog is running or the pending one is
			// done.
			if(GameState2.questDialog.pending == null || GameState2.questDialog.pending.isDone())
				showDialog();
			break;

		case 1: // '\001'
			if(GameState2.questDialog.pending == null || GameState2.questDialog.pending.isDone())
			{
				Actor npc = Actor.find(npcId, (byte)2);
				if(npc != null)
					npc.pendingAction = null;
				EffectSender.player.pendingAction = null;
				Button btn = null;
				if(mode == 0)
					btn = new Button(Strings.acceptQuest, 3, this);
				else			
				if(mode == 2)
					btn = new Button(Strings.deliverQuest, 3, this);
				GameState2.resetInput();
				GameState2.menuVisible = false;
				GameState2.questDialog.visible = false;
				btn.activate();
			}
			break;

		case 2: // '\002'
			// A main quest in mode 0 below levelLimit only closes the dialog and sends nothing.
			if(mode == 0 && EffectSender.player.level < levelLimit && kind == 0)
			{
				GameState2.questDialog.hide();
				GameState2.closeDialog();
			} else
			{
				GameState2.questDialog.hide();
				EffectManager.getInstance().sendQuestCommand((byte)1, questId);
				GameState2.closeDialog();
				GameState2.showNotice(Strings.waiting, true);
			}
			break;

		case 3: // '\003'
			GameState2.closeDialog();
			GameState2.questDialog.hide();
			// Resetting lineIndex makes showDialog split the text again and start from the first
			// line.
			lineIndex = 0;
			showDialog();
			break;

		case 4: // '\004'
			GameState2.questDialog.hide();
			EffectManager.getInstance().sendQuestCommand((byte)4, questId);
			GameState2.closeDialog();
			GameState2.showNotice(Strings.waiting, true);
			// npcId is narrowed to short for storage.
			GameData.questNpcId = (short)npcId;
			break;
		}
	}

	public final void refreshTarget(short mobId)
	{
		// lineIndex is reset first, so the next dialog starts fresh from the first line.
		lineIndex = 0;
		if(npcId == mobId)
		{
			// On the quest's own unit, modes 0 and 2 open the dialog and mode 1 only sets the
			// unit's speech. The fallback unit is used only in mode 2.
			if(mode == 2 || mode == 0)
			{
				handleChoice(0, 0);
				return;
			}
			if(mode == 1)
			{
				Actor npc = Actor.find(npcId, (byte)2);
				if(npc != null)
					npc.speech = speakerName;
			}
		} else
		if(mode == 2 && fallbackId == mobId)
		{
			Actor npc = Actor.find(fallbackId, (byte)2);
			if(npc != null)
				npc.speech = speakerName;
		}
	}

	/**
	 * Both branches return the same button.
	 */
	public final Button getDefaultAction()
	{
		if(mode == 0)
			return QuestActions.defaultButton;
		else
			return QuestActions.defaultButton;
	}

	private void showDialog()
	{
		// Without the quest's unit on the map, nothing is shown and lineIndex does not advance.
		if(Actor.find(npcId, (byte)2) == null)
			return;
		
		// Lines are split at the start of each dialog and reused; the level-limit text replaces
		// the dialog when the player is under the limit.
		if(dialogLines == null || lineIndex == 0)
		{
			if(mode == 0 && EffectSender.player.level < levelLimit && kind == 0)
			{
				String s = (new StringBuffer(String.valueOf(Strings.levelRequired))).append(levelLimit).append(".").toString();
				dialogLines = TextUtil.split(s, ">");
			} else
			{
				dialogLines = TextUtil.split(dialogSource, ">");
			}
		}
	
		if(dialogLines == null)
			return;
		// lines starting with "0" are spoken by the player, the others by the npc
		if(dialogLines[lineIndex].trim().startsWith("0"))
		{
			Actor npc = Actor.find(npcId, (byte)2);
			npc.pendingAction = null;
			ObjectList buttons = new ObjectList();
			buttons.addElement(buildNextButton());
			// The substring drops the leading marker character; for example, "0Hello" shows
			// "Hello".
			GameState2.chatPopup.show(buttons, GameMidlet.substring(dialogLines[lineIndex], 1, dialogLines[lineIndex].length()), EffectSender.player.id, (byte)0, true, 0);
		} else
		{
			EffectSender.player.pendingAction = null;
			ObjectList buttons = new ObjectList();
			buttons.addElement(buildNextButton());
			GameState2.chatPopup.show(buttons, GameMidlet.substring(dialogLines[lineIndex], 1, dialogLines[lineIndex].length()), npcId, (byte)2, true, 0);
		}
		lineIndex++;
	}

	private Button buildNextButton()
	{
		if(lineIndex < dialogLines.length - 1)
			return new Button((new StringBuffer(String.valueOf(Strings.next))).append(" >>").toString(), 0, this);
		if(mode == 2)
			return new Button((new StringBuffer(String.valueOf(Strings.next))).append(" >>").toString(), 4, this);
		else
			return new Button((new StringBuffer(String.valueOf(Strings.next))).append(" >>").toString(), 2, this);
	}

	public static QuestNpc findById(short questId)
	{
		for(int i = 0; i < GameData.quests.size(); i++)
		{
			QuestNpc quest = (QuestNpc)GameData.quests.elementAt(i);
			if(quest.questId == questId)
				return quest;
		}

		return null;
	}

	public static void readNameTable(DataInputStream dis, boolean saveToRecord)
	{
		// A null stream sends request 7 in place of reading.
		if(dis == null)
		{
			EffectManager.getInstance().sendRequest((byte)7);
			return;
		}
		try
		{
			// The layout is a short count followed by that many UTF strings, then a version short
			// that is read only when saveToRecord is true. Any exception is swallowed, leaving
			// later names unset.
			int len = dis.readShort();
			QuestNames.names = new String[len];
			for(int r = 0; r < len; r++)
				QuestNames.names[r] = dis.readUTF();
			if(saveToRecord)
			{
				EffectManager.nameTableVersion = dis.readShort();
				Storage.saveVersion(EffectManager.nameTableVersion, "VerdataNamePotionquest");
			}
			dis.close();
		}
		catch(Exception _ex) { }
	}

}
