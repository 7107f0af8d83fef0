/*
 * Holds one quest's data and drives its talk dialog. onRespond is the entry point when an actor is
 * answered. It resets the dialog and, through onMenuSelect case 0, calls showDialog. showDialog
 * shows one ">"-separated line per call, with a button from createDialogOption. The codes 0, 2, 3
 * and 4 given to those buttons match the cases handled in onMenuSelect, which advances the dialog
 * or sends quest actions. readQuestNames separately fills the shared quest name table from a
 * stream.
 */
package game2;

import game2.com.silvershield.haitacVN.GameFont;
import game2.com.silvershield.haitacVN.GameMidlet;
import game2.com.silvershield.haitacVN.ObjectList;

import java.io.DataInputStream;

public final class QuestNpc extends Gfx {
	public short questId;
	public String titleText;
	public String dialogText;
	public String dialogKey;
	public byte questType;
	public short minLevel;
	public short maxLevel;
	public int targetId;
	public ObjectList questTypeRef = new ObjectList("MainQuest.vecTypeQuest");
	public byte state;
	/**
	 * A second actor id checked by onRespond, only while state is 2.
	 */
	public int refId = -32000;
	public String replyText;
	/**
	 * Index of the next entry of dialogLines to show; reset to 0 by onRespond and by menu case 3.
	 */
	private int lineIndex = 0;
	/**
	 * Built on the first showDialog call and then reused, so later changes to state or level do
	 * not rebuild it.
	 */
	private String[] dialogLines;
	public String hintText = "";

	public QuestNpc(short questId) {
		this.questId = questId;
	}

	/**
	 * Linear search of BattleFlags.quests; returns the first quest with a matching id, or null.
	 */
	public static QuestNpc findById(short id) {
		for (int i = 0; i < BattleFlags.quests.size(); ++i) {
			QuestNpc quest = (QuestNpc) BattleFlags.quests.get(i);
			if (quest.questId == id)
				return quest;
		}
		return null;
	}

	/**
	 * questType 0, 2 and 3 have their own labels; any other value, including 1, gets the
	 * side-quest label.
	 */
	public final String getStatusText() {
		if (this.questType == 0)
			return SoundId.questTypeMain;
		if (this.questType == 2)
			return SoundId.questTypeDaily;
		if (this.questType == 3)
			return SoundId.questTypeEvent;
		return SoundId.questTypeSide;
	}

	public final void onMenuSelect(int selIdx, int type) {
		EffectManager sup = EffectManager.current;
		switch (selIdx) {
		// Ignored while a dialog is still running. Otherwise both speech bubbles are cleared and
		// an accept button (state 0) or finish button (state 2) is shown.
		case 1:
			if (AudioPlayer.popup.activeDialog != null
					&& !AudioPlayer.popup.activeDialog.isFinished())
				return;
			Actor act;
			if ((act = Actor.find(targetId, (byte) 2)) != null)
				act.bubble = null;
			EffectManager.current.bubble = null;
			Button btn = null;
			if (state == 0)
				btn = new Button(SoundId.acceptLabel, 3, this);
			else if (state == 2)
				btn = new Button(SoundId.finishLabel, 3, this);
			AudioPlayer.closeDialogs();
			AudioPlayer.menuOpen = false;
			AudioPlayer.popup.visible = false;
			btn.show();
			break;

		// Shows the next dialog line, unless the current dialog has not finished.
		case 0:
			if (AudioPlayer.popup.activeDialog != null
					&& !AudioPlayer.popup.activeDialog.isFinished())
				return;
			showDialog();
			break;
		case 2:
			// A main quest not yet taken by a player below maxLevel only saw the level-required
			// message, so the popup just closes. Otherwise quest action 1 is sent and a wait
			// message shown.
			if (this.state == 0 && sup.level < maxLevel
					&& this.questType == 0) {
				AudioPlayer.popup.close();
				AudioPlayer.restoreControls();
			} else {
				AudioPlayer.popup.close();
				DataLoader.getInstance().sendQuestAction((byte) 1, this.questId);
				AudioPlayer.restoreControls();
				AudioPlayer.showMessage(SoundId.pleaseWait, true);
			}
			break;
		// Restarts the dialog from its first line.
		case 3:
			AudioPlayer.restoreControls();
			AudioPlayer.popup.close();
			this.lineIndex = 0;
			showDialog();
			break;
		case 4:
			AudioPlayer.popup.close();
			DataLoader.getInstance().sendQuestAction((byte) 4, this.questId);
			AudioPlayer.restoreControls();
			AudioPlayer.showMessage(SoundId.pleaseWait, true);
			// The quest's target actor id is stored, narrowed to short, as the tracked NPC.
			BattleFlags.trackedNpcId = (short) targetId;
			break;
		}
	}

	public final void onRespond(short actId) {
		this.lineIndex = 0;
		// State 0 or 2 starts the dialog; state 1 only sets replyText as the target actor's talk
		// text.
		if (this.targetId == actId) {
			if (this.state == 2 || this.state == 0) {
				onMenuSelect(0, 0);
			} else if (this.state == 1)
			{
				Actor actor;
				if ((actor = Actor.find(targetId, (byte) 2)) != null) {
					actor.talkText = replyText;
				}
			}
		} else if (this.state == 2 && this.refId == actId) {
			Actor actor;
			if ((actor = Actor.find(refId, (byte) 2)) != null) {
				actor.talkText = replyText;

			}
		}
	}

	private void showDialog() {
		if (Actor.find(targetId, (byte) 2) == null)
			return;
		EffectManager sup = EffectManager.current;
		if (this.dialogLines == null) {
			// Level gate example: state 0, questType 0, maxLevel 10 and player level 8 give a
			// single line made of levelRequired followed by "10.".
			if (this.state == 0 && sup.level < maxLevel
					&& this.questType == 0)
				this.dialogLines = GameFont.split(
						new StringBuffer().append(SoundId.levelRequired)
								.append(maxLevel).append(".").toString(), ">");
			else
				this.dialogLines = GameFont.split(dialogText, ">");
		}
		if (this.dialogLines == null)
			return;
		// a line starting with "0" is spoken by the player, any other by the quest's NPC
		if (this.dialogLines[this.lineIndex].trim().startsWith("0"))
		{
			Actor.find(targetId, (byte) 2).bubble = null;
			ObjectList vector = new ObjectList();
			vector.add(this.createDialogOption());
			// Text from index 1 on is shown, dropping the leading speaker marker. The player's id
			// with type 0 is passed as speaker.
			AudioPlayer.dialog.show(
					vector,
					GameMidlet.substring(this.dialogLines[this.lineIndex], 1,
							this.dialogLines[this.lineIndex].length()),
					sup.id, (byte) 0, true, 0);
		} else
		{
			EffectManager.current.bubble = null;
			ObjectList vector = new ObjectList();
			vector.add(this.createDialogOption());
			// Same as the player branch, but the quest's target actor (type 2) is the speaker.
			AudioPlayer.dialog.show(
					vector,
					GameMidlet.substring(this.dialogLines[this.lineIndex], 1,
							this.dialogLines[this.lineIndex].length()),
					this.targetId, (byte) 2, true, 0);
		}
		// createDialogOption runs before this increment, so it sees the index of the line being
		// shown.
		this.lineIndex++;
	}

	private Button createDialogOption() {
		Button btn;
		// With 3 lines, indices 0 and 1 get code 0 (next line). Index 2 gets code 4 when state is
		// 2, else code 2.
		if (this.lineIndex < this.dialogLines.length - 1) {
			btn = new Button(
					new StringBuffer().append(SoundId.nextLabel)
							.append(" >>").toString(), 0, this);
		} else {
			if (this.state == 2) {
				btn = new Button(
						new StringBuffer().append(SoundId.nextLabel)
								.append(" >>").toString(), 4, this);
			} else {
				btn = new Button(
						new StringBuffer().append(SoundId.nextLabel)
								.append(" >>").toString(), 2, this);
			}
		}
		return btn;
	}

	/**
	 * Returns Bubble.defaultAction in every state.
	 */
	public final Button getNextAction() {
		Button mButton = null;

		if (state == 0) {
			mButton = Bubble.defaultAction;
		} else {
			mButton = Bubble.defaultAction;
		}
		return mButton;
	}

	/**
	 * A null stream only requests data kind 7 from the server.
	 */
	public static void readQuestNames(DataInputStream din, boolean load) {
		if (din == null) {
			DataLoader.getInstance().requestData((byte) 7);
			return;
		}

		try {
			// A short count is followed by that many UTF strings. A negative count throws before
			// the array is assigned, so the old table stays.
			int len = din.readShort();
			TextTable.questNames = new String[len];

			for (int i = 0; i < len; i++) {
				TextTable.questNames[i] = din.readUTF();
			}

			// When load is set, a version short follows the names and is persisted.
			if (load) {
				DataLoader.questNameVersion = din.readShort();

				VersionStore.save(DataLoader.questNameVersion, "VerdataNamePotionquest");
			}
			// Any exception is swallowed. A failure partway leaves a partly filled table, and the
			// stream is closed only on success.
			din.close();
		} catch (Exception e) {
		}
	}
}
