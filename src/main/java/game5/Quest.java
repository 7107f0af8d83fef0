/*
 * A quest record that drives talk with its target NPC. onOption handles dialog button codes 0 to
 * 4, sending quest actions to the server or stepping through the dialog. advanceDialog shows one
 * '>'-separated line per call, and buildNextButton picks the code of the button that follows it.
 * onResponse reacts when a quest or NPC id is reported. loadNameTable fills the shared name table
 * from a stream.
 */
package game5;

import game5.com.silvershield.haitacVN.EntityList;
import game5.com.silvershield.haitacVN.GameMidlet;
import game5.com.silvershield.haitacVN.TextUtil;

import java.io.DataInputStream;

public final class Quest extends GameObject {

    public short questId; // 任务ID
    private String[] lines;

    public byte stage;   //任务阶段
    public byte kind;   //任务类型
    public short rewardId;
    public short requiredLevel; //需要级别
    public int targetId; //目标
    /**
     * onResponse compares against this id only when the stage is 2.
     */
    public int fallbackId = -32000; // 完成任务后应与之交谈的另一位NPC的ID
    public String title;
    public String dialogText; //文本
    public String replyText; //回复文本
    public String description;
    public String hint = "";
    public EntityList typeQuests = new EntityList("MainQuest.vecTypeQuest");

    /**
     * Index of the next dialog line. advanceDialog increments it; option 3 and onResponse set it
     * back to 0.
     */
    private int lineIndex = 0; //行号

    public Quest(short id) {
        this.questId = id;
    }

    /**
     * Linear scan of the loaded quests that returns the first matching id, or null when none
     * matches.
     */
    public static Quest findById(short questId) {
        Quest quest;
        int i;
        for (i = 0; i < GameData.quests.size(); i++) {
            quest = (Quest) GameData.quests.get(i);

            if (quest.questId == questId) {
                return quest;
            }
        }

        return null;
    }

    public final String getLabel() {

        // Kinds other than 0, 2 and 3 get the default label.
        if (this.kind == 0) {

            return Strings.questLabelKind0;
        } else if (this.kind == 2) {

            return Strings.questLabelKind2;
        } else if (this.kind == 3) {

            return Strings.questLabelKind3;
        } else {

            return Strings.questLabelDefault;
        }
    }

    public final void onOption(int index, int extra) {

        switch (index) {
            case 0:
                // Options 0 and 1 are ignored while the menu has a pending item that is not done.
                if (GameState2.menu.pending != null && !GameState2.menu.pending.isDone()) {
                    return;
                }
                this.advanceDialog();
                return;

            case 1:
                if (GameState2.menu.pending != null && GameState2.menu.pending.isDone() == false) {
                    return;
                }
                // Targets are cleared on both the NPC and the player before the dialog opens.
                // Stage 0 shows the start text and stage 2 shows the end text.
                Sprite sprite = Sprite.find(this.targetId, (byte) 2);

                if (sprite != null) {

                    sprite.target = null;
                }
                Effects.player.target = null;
                Dialog dialog = null;
                if (this.stage == 0) {

                    dialog = new Dialog(Strings.questStartText, 3, this);
                } else if (this.stage == 2) {

                    dialog = new Dialog(Strings.questEndText, 3, this);
                }
                GameState2.closeWindows();
                GameState2.inputLocked = false;
                GameState2.menu.active = false;
                dialog.show();

                return;

            case 2:
                // A kind-0 quest at stage 0 below the required level closes without sending
                // anything. For example, a player at level 4 for a quest needing 5 sends nothing.
                if (this.stage == 0 && Effects.player.level < this.requiredLevel &&
                        this.kind == 0) {
                    GameState2.menu.close();
                    GameState2.resetState();
                    return;
                }
                GameState2.menu.close();
                // Option 2 sends quest action 1 and option 4 sends action 4, each followed by the
                // same sent message.
                NetClient.getInstance().sendQuestAction((byte) 1, this.questId);
                GameState2.resetState();
                GameState2.showMessage(Strings.requestSentText, true);

                return;

            case 3:
                GameState2.resetState();
                GameState2.menu.close();
                // Option 3 replays the dialog from its first line.
                this.lineIndex = 0;
                this.advanceDialog();
                return;

            case 4:
                GameState2.menu.close();
                NetClient.getInstance().sendQuestAction((byte) 4, this.questId);
                GameState2.resetState();
                GameState2.showMessage(Strings.requestSentText, true);
                GameData.selectedQuestId = (short) this.targetId;

                return;
        }

    }

    public final void onResponse(short questId) {

        this.lineIndex = 0;

        // When the id matches the target, stage 0 or 2 opens the dialog and stage 1 sets the
        // target NPC's bubble to replyText. At stage 2, a match on fallbackId sets that NPC's
        // bubble instead.
        if (this.targetId == questId) {

            if (this.stage == 2 || this.stage == 0) {

                this.onOption(0, 0);
            } else {
                Sprite NPC;

                if (this.stage == 1) {

                    NPC = Sprite.find(this.targetId, (byte) 2);

                    if (NPC != null) {

                        NPC.bubbleText = this.replyText;
                    }
                }
            }
        } else if (this.stage == 2 && this.fallbackId == questId) {
            Sprite NPC;

            NPC = Sprite.find(this.fallbackId, (byte) 2);

            if (NPC != null) {

                NPC.bubbleText = this.replyText;
            }
        }

    }

    private void advanceDialog() {

        // Nothing is shown unless the target NPC (type 2) is found.
        if (Sprite.find(this.targetId, (byte) 2) == null) {
            return;
        }
        // Lines are split once and cached. Players below the required level on a kind-0, stage-0
        // quest get the level message instead. For example, "0Hi>1Bye" splits into two lines.
        if (this.lines == null) {
            if (this.stage == 0 && Effects.player.level < this.requiredLevel &&
                    this.kind == 0) {

                this.lines = TextUtil.split(Strings.requiredLevelText + this.requiredLevel + ".", ">");
            } else {

                this.lines = TextUtil.split(this.dialogText, ">");
            }
        }

        if (this.lines == null) {
            return;
        }
        // The first character marks the speaker and is removed by substring from 1. A line
        // starting with "0" shows as the player's speech; any other line shows as the target
        // NPC's.
        if (this.lines[this.lineIndex].trim().startsWith("0")) {

            Sprite.find(this.targetId, (byte) 2).target = null;
            EntityList buttons = new EntityList();

            buttons.add(this.buildNextButton());
            GameState2.chatBox.show(buttons,
                    GameMidlet.substring(this.lines[this.lineIndex], 1,
                            this.lines[this.lineIndex].length()),
                    Effects.player.id, (byte) 0, true, 0);
        } else {

            Effects.player.target = null;
            EntityList answers = new EntityList();

            answers.add(this.buildNextButton());
            GameState2.chatBox.show(answers,
                    GameMidlet.substring(this.lines[this.lineIndex], 1,
                            this.lines[this.lineIndex].length()),
                    this.targetId, (byte) 2, true, 0);
        }

        // The index is advanced only after buildNextButton has read it, so that method still sees
        // the line being shown.
        this.lineIndex++;
    }

    private Dialog buildNextButton() {

        // If lines remain, the button has code 0. For example, with 3 lines and index 1, 1 < 2
        // gives code 0. On the last line, stage 2 gives code 4 and any other stage gives code 2.
        if (this.lineIndex < this.lines.length - 1) {

            return new Dialog(String.valueOf(Strings.nextText) + " >>", 0, this);
        } else if (this.stage == 2) {

            return new Dialog(String.valueOf(Strings.nextText) + " >>", 4, this);
        } else {

            return new Dialog(String.valueOf(Strings.nextText) + " >>", 2, this);
        }
    }

    public final Dialog getStartMenu() {

        if (this.stage == 0) {

            return Bubble.defaultBubble;
        } else {

            return Bubble.defaultBubble;
        }
    }

    public static void loadNameTable(DataInputStream in, boolean verdata) {
        // With no stream, command 7 is sent to the server and nothing is read.
        if (in == null) {
            NetClient.getInstance().sendCommand((byte) 7);
            return;
        }

        try {

            // A short count comes first, then one UTF string per name. If verdata is set, a short
            // version follows and is passed to DataLoader. Exceptions are swallowed, so a short
            // read leaves later names null.
            TextTable.names = new String[in.readShort()];

            for (int n = 0; n < TextTable.names.length; n++) {
                TextTable.names[n] = in.readUTF();
            }

            if (verdata) {

                NetClient.version = in.readShort();

                DataLoader.load(NetClient.version, "VerdataNamePotionquest");
            }

            in.close();
        } catch (Exception e) {
        }

    }
}
