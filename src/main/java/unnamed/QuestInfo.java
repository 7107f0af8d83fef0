/*
 * Holds one quest's data and plays its dialogue with the target NPC. text is split on '>' into
 * lines whose first character picks the speaker ('0' for the player, anything else for the NPC)
 * and is dropped before display. Each shown line carries one button whose command code comes back
 * through onMenuSelect: 0 shows the next line, 2 sends quest action 1, 4 sends action 4, 3 replays
 * from the start, and 1 ends with a talk-again or report-again command. lineIndex is shared by
 * these steps and reset for each new conversation.
 */
package unnamed;

import com.silvershield.haitacVN.GameMidlet;
import com.silvershield.haitacVN.ObjectList;
import com.silvershield.haitacVN.TextUtil;

import java.io.DataInputStream;

public final class QuestInfo extends QuestBase {

    public byte type;
    public byte mode;
    public int targetId;
    /**
     * Compared with event ids in onEvent, and only for mode 2 quests.
     */
    public int otherId = -32000;
    public short id;
    public short rewardId;
    public short level;
    public String title;
    public String text;
    public String script;
    /**
     * Lines of text, each starting with a speaker marker; kept between lines and rebuilt when
     * lineIndex is 0.
     */
    private String[] lines;
    public String name;
    public String hint = "";
    public ObjectList typeEffect = new ObjectList("MainQuest.vecTypeQuest");
    /**
     * Index of the next line to show; makeNextButton reads it before showNextLine increments it.
     */
    private int lineIndex = 0;

    public QuestInfo(short id) {
        this.id = id;
    }

    /**
     * Linear scan that returns the first quest with this id, or null when none is loaded.
     */
    public static QuestInfo findById(short s) {
        for (int i = 0; i < GameData.quests.size(); i++) {
            QuestInfo quest;
            if ((quest = (QuestInfo) GameData.quests.get(i)).id == s) {
                return quest;
            }
        }
        return null;
    }

    /**
     * Types 0, 2 and 3 have their own labels; every other type, including 1, gets the side-quest
     * label.
     */
    public final String getLabel() {
        if (this.type == 0) {
            return Strings.mainQuest;
        }
        if (this.type == 2) {
            return Strings.dailyQuest;
        }
        if (this.type == 3) {
            return Strings.eventQuest;
        }
        return Strings.sideQuest;
    }

    @Override
    public final void onMenuSelect(int i, int i1) {
        switch (i) {
            case 0:
				// Advances only when no quest popup is up or it is done, so a click during a popup
				// is ignored.
				if (GameScreen.questMenu.popup == null || GameScreen.questMenu.popup.isDone()) {
					showNextLine();
				}
                return;
            case 1:
			{
				if (GameScreen.questMenu.popup != null && !GameScreen.questMenu.popup.isDone()) {
					return;
				}
				Unit unit;
				// Pending dialogs are cleared on both the NPC and the player before the talk-again
				// (mode 0) or report-again (mode 2) command is shown; its code 3 replays the
				// lines.
				if ((unit = Unit.findById(this.targetId, (byte) 2)) != null) {
					unit.pendingDialog = null;
				}
				EffectSpawner.player.pendingDialog = null;
				QuestInfo quest = this;
				MenuCommand dialog = null;
				if (quest.mode == 0) {
					dialog = new MenuCommand(Strings.talkAgain, 3, quest);
				} else if (quest.mode == 2) {
					dialog = new MenuCommand(Strings.reportAgain, 3, quest);
				}
				MenuCommand dialog2 = dialog;
				GameScreen.clearInput();
				GameScreen.menuVisible = false;
				GameScreen.questMenu.visible = false;
				dialog2.activate();
				}
                return;
            case 2:
                // Mirrors the check in showNextLine: a mode 0 main quest above the player's level
                // only showed the level message, so the dialogue just closes with no server
                // request; e.g. a level 8 player with quest level 10 closes, while level 10 sends
                // action 1.
                if (this.mode == 0 && EffectSpawner.player.level < this.level && this.type == 0) {
                    GameScreen.questMenu.close();
                    GameScreen.restoreScreen();
                } else {
                    GameScreen.questMenu.close();
                    NetClient.getInstance().sendQuestAction((byte) 1, this.id);
                    GameScreen.restoreScreen();
                    GameScreen.showMessage(Strings.waiting, true);
                }
                return;
            case 3:
                GameScreen.restoreScreen();
                GameScreen.questMenu.close();
                // Only the index resets here. The lines are split again when the replay starts.
                this.lineIndex = 0;
                showNextLine();
                return;
            case 4:
                GameScreen.questMenu.close();
                NetClient.getInstance().sendQuestAction((byte) 4, this.id);
                GameScreen.restoreScreen();
                GameScreen.showMessage(Strings.waiting, true);
                // The target NPC id is stored as questNpcId, narrowed to short.
                GameData.questNpcId = (short) this.targetId;
				return;
        }
    }

    @Override
    public final void onEvent(short s) {
        this.lineIndex = 0;
        if (this.targetId == s) {
            if (this.mode == 2 || this.mode == 0) {
                onMenuSelect(0, 0);
            } else {
                Unit unit;
                if (this.mode == 1 && (unit = Unit.findById(this.targetId, (byte) 2)) != null) {
                    unit.text = this.script;
                    return;
                }
            }
        } else {
            Unit unit;
            if (this.mode == 2 && this.otherId == s && (unit = Unit.findById(this.otherId, (byte) 2)) != null) {
                unit.text = this.script;
            }
        }
    }

    private void showNextLine() {
        // Returns when the target NPC is absent, so lineIndex does not advance.
        if (Unit.findById(this.targetId, (byte) 2) == null) {
            return;
        }
        // Lines are split on '>' when a dialog starts and reused for its later lines.
        if (this.lines == null || this.lineIndex == 0) {
            // For an under-levelled mode 0 main quest, the lines come from the level-required
            // message instead of text, and its first character is treated as a speaker marker like
            // any line.
            if (this.mode == 0 && EffectSpawner.player.level < this.level && this.type == 0) {
                String s = new StringBuffer(String.valueOf(Strings.levelRequired)).append(this.level).append(".").toString();
				this.lines = TextUtil.split(s, ">");
            } else {
				this.lines = TextUtil.split(this.text, ">");
            }
        }
        if (this.lines == null) {
			return;
		}
        // a line starting with "0" is spoken by the player, any other by the quest NPC
        if (this.lines[this.lineIndex].trim().startsWith("0")) {
            Unit.findById(this.targetId, (byte) 2).pendingDialog = null;
            ObjectList list = new ObjectList();
            list.add(makeNextButton());
            // substring from 1 drops the speaker marker; the player speaks here with unit type 0,
            // the NPC below with type 2.
            GameScreen.dialogView.show(list, GameMidlet.substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), EffectSpawner.player.id, (byte) 0, true, 0);
        } else {
            EffectSpawner.player.pendingDialog = null;
            ObjectList list = new ObjectList();
            list.add(makeNextButton());
            GameScreen.dialogView.show(list, GameMidlet.substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), this.targetId, (byte) 2, true, 0);
        }
        this.lineIndex++;
    }

    /**
     * This is called before lineIndex is incremented, so with 3 lines indexes 0 and 1 get code 0
     * and index 2 gets the closing code: 4 for mode 2, otherwise 2.
     */
    private MenuCommand makeNextButton() {
        MenuCommand dialog;
        if (this.lineIndex < this.lines.length - 1) {
            dialog = new MenuCommand(new StringBuffer(String.valueOf(Strings.next)).append(" >>").toString(), 0, this);
        } else if (this.mode == 2) {
            dialog = new MenuCommand(new StringBuffer(String.valueOf(Strings.next)).append(" >>").toString(), 4, this);
        } else {
            dialog = new MenuCommand(new StringBuffer(String.valueOf(Strings.next)).append(" >>").toString(), 2, this);
        }
        return dialog;
    }

    public final MenuCommand getDefaultResult() {
        if (this.mode == 0) {
            return Bubble.defaultCommand;
        }
        return Bubble.defaultCommand;
    }

    /**
     * Reads a short count followed by that many UTF strings into questNames; when z is true, a
     * version short follows and is stored in dataVersion and saved. A null stream instead requests
     * data with code 7.
     */
    public static void loadNames(DataInputStream stream, boolean z) {
        if (stream == null) {
            NetClient.getInstance().requestData((byte) 7);
            return;
        }
        try {
            short readShort;
            TextTable.questNames = new String[readShort = stream.readShort()];
            for (int i = 0; i < readShort; i++) {
                TextTable.questNames[i] = stream.readUTF();
            }
            if (z) {
				DataLoader.saveVersion(NetClient.dataVersion = stream.readShort(), "VerdataNamePotionquest");
			}
            stream.close();
        } catch (Exception e) {
        }
    }
}
