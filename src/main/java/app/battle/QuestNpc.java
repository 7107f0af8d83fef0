/*
 * Holds one NPC quest and steps its dialogue through the menu, chat box and server. findById looks
 * quests up in GameData.quests. onOption handles menu choices: showing the next line, opening
 * accept or return dialogs, and sending quest actions 1 or 4. showDialogue builds the lines once
 * from textKey, or a level notice, and shows the line at lineIndex with a "next" button made by
 * buildNextButton, whose option number routes back into onOption. onReply restarts the dialogue or
 * sets NPC speech when a chat targets this quest's NPC or its target NPC. loadStrings fills
 * TextTable.names from a stream, or asks the server for data set 7 when there is none.
 */
package app.battle;

import app.battle.com.silvershield.haitacVN.Fonts;
import app.battle.com.silvershield.haitacVN.GameMidlet;
import app.battle.com.silvershield.haitacVN.ObjectList;

import java.io.DataInputStream;

/**
 * Quest offered by an NPC, with its dialogue.
 */
public final class QuestNpc extends GameObject {
    /**
     * -32000 is the default until set, and only quest type 2 compares it in onReply.
     */
    public int targetId = -32000;
    public short id;
    public byte kind;
    public byte questType;
    public short rewardId;
    public short requiredLevel;
    public String textKey;
    public String replyText;
    public String title;
    public String label;
    public String note = "";
    public ObjectList menuNode = new ObjectList("MainQuest.vecTypeQuest");

    public int questId;
    /** Dialogue lines, split on '>'. */
    private String[] lines;
    /** Index of the next dialogue line to show. */
    private int lineIndex = 0;

    public QuestNpc(short id) {
        this.id = id;
    }

    public static QuestNpc findById(short id) {
        // Linear scan that returns the first quest with a matching id, or null when none matches.
        for (int i = 0; i < GameData.quests.size(); i++) {
            QuestNpc questNpc = (QuestNpc) GameData.quests.get(i);
            if (questNpc.id == id) {
                return questNpc;
            }
        }
        return null;
    }

    public final String getLabel() {
        // Kinds 0, 2 and 3 have their own labels; kind 1 and any other value get otherQuest.
        if (this.kind == 0) {
            return Strings.mainQuest;
        }
        if (this.kind == 2) {
            return Strings.sideQuest;
        }
        if (this.kind == 3) {
            return Strings.eventQuest;
        }
        return Strings.otherQuest;
    }

    public final void onOption(int menuItem, int subIndex) {
        switch (menuItem) {
            case 0:
                // Options 0 and 1 are ignored while a menu transition is still running.
                if (GameState2.menu.transition != null && !GameState2.menu.transition.isFinished()) {
                    return;
                }
                showDialogue();
                return;
            case 1:
                if (GameState2.menu.transition != null && !GameState2.menu.transition.isFinished()) {
                    return;
                }
                // Talk targets on both the NPC and the player are cleared before the accept or
                // return dialog opens.
                Sprite sprite = Sprite.find(this.questId, (byte) 2);
                if (sprite != null) {
                    sprite.talkTarget = null;
                }
                Effects.player.talkTarget = null;
                Dialog dialog = null;
                if (this.questType == 0) {
                    dialog = new Dialog(Strings.acceptQuest, 3, this);
                } else if (this.questType == 2) {
                    dialog = new Dialog(Strings.returnQuest, 3, this);
                }
                GameState2.resetInput();
                GameState2.inputLocked = false;
                GameState2.menu.visible = false;
                dialog.show();
                return;
            case 2:
                // level too low: close without sending
                if (this.questType != 0 || Effects.player.level >= this.requiredLevel || this.kind != 0) {
                    GameState2.menu.reset();
                    NetClient.getInstance().sendQuestAction((byte) 1, this.id);
                    GameState2.hideMenu();
                    GameState2.showMessage(Strings.pleaseWait, true);
                    return;
                }
                GameState2.menu.reset();
                GameState2.hideMenu();
                return;
            case 3:
                GameState2.hideMenu();
                GameState2.menu.reset();
                // Resetting the index replays the cached lines from the first one.
                lineIndex = 0;
                showDialogue();
                return;
            case 4:
                GameState2.menu.reset();
                NetClient.getInstance().sendQuestAction((byte) 4, this.id);
                GameState2.hideMenu();
                GameState2.showMessage(Strings.pleaseWait, true);
                // The quest id is stored narrowed to short.
                GameData.selectedQuestId = (short) this.questId;
                return;
            default:
                return;
        }
    }

    public final void onReply(short chatId) {
        Sprite sprite;
        this.lineIndex = 0;
        if (this.questId == chatId) {
            // Types 0 and 2 start the dialogue through option 0; type 1 only sets the NPC's speech
            // to replyText.
            if (this.questType == 0 || this.questType == 2) {
                onOption(0, 0);
                return;
            } else if (this.questType == 1 && (sprite = Sprite.find(this.questId, (byte) 2)) != null) {
                sprite.speech = this.replyText;
                return;
            } else {
                return;
            }
        }
        if (this.questType == 2 && this.targetId == chatId) {
            Sprite sprite2 = Sprite.find(this.targetId, (byte) 2);
            if (sprite2 != null) {
                sprite2.speech = this.replyText;
            }
        }
    }

    /**
     * Shows the next dialogue line. A line starting with "0" is spoken by
     * the player, any other by the NPC.
     */
    private void showDialogue() {
        // Nothing is shown unless the quest's NPC sprite (kind 2) is found.
        if (Sprite.find(this.questId, (byte) 2) == null) {
            return;
        }
        if (this.lines == null) {
            // The lines are built on the first call and kept. The level test decides the text only
            // then; the locked text is a single line of levelRequired, the level and a period.
            if (this.questType != 0 || Effects.player.level >= this.requiredLevel || this.kind != 0) {
                this.lines = Fonts.split(this.textKey, ">");
            } else {
                this.lines = Fonts.split(new StringBuffer().append(Strings.levelRequired).append(this.requiredLevel).append(".").toString(), ">");
            }
        }
        if (this.lines != null) {
            // The first character of each line marks the speaker and is cut off by the substring
            // from index 1.
            if (this.lines[this.lineIndex].trim().startsWith("0")) {
                Sprite.find(this.questId, (byte) 2).talkTarget = null;
                ObjectList vector = new ObjectList();
                vector.add(buildNextButton());
                GameState2.chatBox.show(vector, GameMidlet.substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), Effects.player.spriteId, (byte) 0,
                        true, 0);
            } else {
                Effects.player.talkTarget = null;
                ObjectList vector = new ObjectList();
                vector.add(buildNextButton());
                GameState2.chatBox.show(vector, GameMidlet.substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), this.questId, (byte) 2,
                        true, 0);
            }
            // The index advances after the button is built, so buildNextButton compares the line
            // just shown with the last index.
            this.lineIndex++;
        }
    }

    /**
     * Creates the "next" button: option 0 shows the next line, after the
     * last line option 4 for quest type 2 and option 2 otherwise.
     */
    private Dialog buildNextButton() {
        Dialog dialog;
        // With three lines, indexes 0 and 1 get option 0 and index 2 gets option 4 or 2.
        if (this.lineIndex < this.lines.length - 1) {
            dialog = new Dialog(new StringBuffer().append(Strings.next).append(" >>").toString(), 0, this);
        } else if (this.questType == 2) {
            dialog = new Dialog(new StringBuffer().append(Strings.next).append(" >>").toString(), 4, this);
        } else {
            dialog = new Dialog(new StringBuffer().append(Strings.next).append(" >>").toString(), 2, this);
        }
        return dialog;
    }

    public final Dialog getDefaultNode() {
        // Every questType returns Bubble.defaultDialog.
        if (this.questType == 0) {
            return Bubble.defaultDialog;
        }
        return Bubble.defaultDialog;
    }

    /**
     * Reads the name table; requests it from the server when there is no
     * stream. With readVersion the data version is read and stored as well.
     */
    public static void loadStrings(DataInputStream input, boolean readVersion) {
        if (input == null) {
            NetClient.getInstance().requestData((byte) 7);
            return;
        }
        try {
            // The table is a short count followed by that many UTF strings. The old table is
            // replaced before reading, so a read error leaves the new array partly filled.
            int count = input.readShort();
            TextTable.names = new String[count];
            for (int i = 0; i < count; i++) {
                TextTable.names[i] = input.readUTF();
            }
            if (readVersion) {
                // The version is saved under a fixed key after the names are read.
                NetClient.nameVersion = input.readShort();
                DataLoader.saveVersion(NetClient.nameVersion, "VerdataNamePotionquest");
            }
            input.close();
        } catch (Exception exception) {
        }
    }
}
