/*
 * A quest tied to an NPC, together with the dialogue around it. findById looks a quest up in the
 * shared quest list, while onSelect and onOption drive the conversation. showNextLine steps
 * through the quest text, split at '>', and shows each line in the dialog box with a button whose
 * option id chooses what happens next. Option 0 shows the next line, 2 and 4 send quest actions to
 * the server, 1 opens the talk or report choice, and 3 restarts from the first line. readNames
 * loads quest names from a stream, or requests them from the server when no stream is given.
 */
package game7;

import java.io.DataInputStream;

import game7.com.silvershield.haitacVN.GameMidlet;
import game7.com.silvershield.haitacVN.ObjectList;
import game7.com.silvershield.haitacVN.TextUtil;

public final class QuestNpc extends GameObject {

    public short questId;
    public byte kind;
    public byte stage;
    public int npcId;
    /**
     * -32000 marks no target NPC; onSelect compares the selected id with it only in stage 2.
     */
    public int targetId = -32000;
    public short rank;
    public short requiredLevel;
    public String title;
    public String text;
    public String reply;
    public String note = "";
    public ObjectList effect = new ObjectList("MainQuest.vecTypeQuest");
    /**
     * Index of the next dialogue line to show; it is reset to 0 to restart and incremented after
     * each line is shown.
     */
    private int lineIndex = 0;
    private String[] lines;
    public String prompt;

    public QuestNpc(short id) {
        questId = id;
    }

    /**
     * Linear search that returns the first quest with the id, or null.
     */
    public static QuestNpc findById(short id) {
        QuestNpc quest;
        for (int i = 0; i < GameData.quests.size(); i++) {
            quest = (QuestNpc) GameData.quests.get(i);
            if (quest.questId == id) {
                return quest;
            }
        }
        return null;
    }

    /**
     * Kind 0 maps to the main label, 2 to daily and 3 to event; any other kind gets the side
     * label.
     */
    public final String getLabel() {
        if (kind == 0) {
            return Strings.mainQuestLabel;
        }
        if (kind == 2) {
            return Strings.dailyQuestLabel;
        }
        if (kind == 3) {
            return Strings.eventQuestLabel;
        }
        return Strings.sideQuestLabel;
    }

    public final void onOption(int id, int type) {
        Dialog restart;
        Sprite npc;
        switch (id) {
            case 4: 
                GameState2.npcMenu.close();
                // Action 4 is sent for this quest, and the NPC id is kept in questNpcId while the
                // wait message shows.
                NetClient.getInstance().sendQuestAction((byte) 4, questId);
                GameState2.hideMenu();
                GameState2.showMessage(Strings.waitText, true);
                GameData.questNpcId = (short) npcId;
                break;

            case 2: 
                // Action 1 is sent unless this is a kind 0 quest in stage 0 and the player is
                // below requiredLevel; in that case the menus just close. For example, kind 0,
                // stage 0 and level 5 with requiredLevel 8 sends nothing.
                if (stage != 0 || Effects2.player.level >= requiredLevel || kind != 0) {
                    GameState2.npcMenu.close();
                    NetClient.getInstance().sendQuestAction((byte) 1, questId);
                    GameState2.hideMenu();
                    GameState2.showMessage(Strings.waitText, true);
                } else {
                    GameState2.npcMenu.close();
                    GameState2.hideMenu();
                }
                break;

            case 1: 
                // This acts only when no menu task exists or the task has finished; pending
                // dialogs on both the NPC and the player are cleared first.
                if (GameState2.npcMenu.task == null || GameState2.npcMenu.task.isFinished()) {
                    npc = Sprite.find(npcId, (byte) 2);
                    if (npc != null) {
                        npc.pendingDialog = null;
                    }
                    Effects2.player.pendingDialog = null;
                    restart = null;
                    // Stage 0 gives a talk option and stage 2 a report option, and both carry
                    // option 3, which restarts the dialogue.
                    if (stage == 0) {
                        restart = new Dialog(Strings.talkLabel, 3, this);
                    } else if (stage == 2) {
                        restart = new Dialog(Strings.reportLabel, 3, this);
                    }
                    GameState2.resetInput();
                    GameState2.menuShown = false;
                    GameState2.npcMenu.active = false;
                    restart.perform();
                }
                break;

            case 0: 
                if (GameState2.npcMenu.task == null || GameState2.npcMenu.task.isFinished()) {
                    showNextLine();
                }
                break;

            case 3: 
                GameState2.hideMenu();
                GameState2.npcMenu.close();
                // Resetting to the first line makes showNextLine split the text again.
                lineIndex = 0;
                showNextLine();
                break;
        }
    }

    public final void onSelect(short id) {
        Sprite npc;
        // Each selection restarts from the first line.
        lineIndex = 0;
        if (npcId == id) {
            // At its own NPC, stages 0 and 2 open the dialogue and stage 1 sets the NPC's speech
            // to reply; in stage 2 the target NPC also speaks reply.
            if (stage == 2 || stage == 0) {
                onOption(0, 0);
                return;
            }
            if (stage == 1) {
                npc = Sprite.find(npcId, (byte) 2);
                if (npc != null) {
                    npc.speech = reply;
                }
            }
        } else if (stage == 2 && targetId == id) {
            npc = Sprite.find(targetId, (byte) 2);
            if (npc != null) {
                npc.speech = reply;
            }
        }
    }

    private void showNextLine() {
        // Nothing is shown when the quest NPC cannot be found with type 2.
        if (Sprite.find(npcId, (byte) 2) == null) {
            return;
        }
        // Lines are split at the first line of each dialogue and cached for its later lines.
        if (lines == null || lineIndex == 0) {
            // A kind 0 quest in stage 0 above the player's level shows the required-level message
            // instead of the quest text.
            if (stage == 0 && Effects2.player.level < requiredLevel && kind == 0) {
                lines = TextUtil.split(new StringBuffer(String.valueOf(Strings.levelRequiredText)).append(requiredLevel).append(".").toString(), ">");
            } else {
                lines = TextUtil.split(text, ">");
            }
        }
        if (lines == null) {
            return;
        }
        // a line starting with "0" is spoken by the player, any other by the NPC
        if (lines[lineIndex].trim().startsWith("0")) {
            Sprite.find(npcId, (byte) 2).pendingDialog = null;
            ObjectList buttons = new ObjectList();
            buttons.add(createNextButton());
            // The first character, which marks the speaker, is cut off. A player line is shown
            // with the player's id and type 0, and an NPC line with npcId and type 2.
            GameState2.dialogBox.show(buttons, GameMidlet.substring(lines[lineIndex], 1, lines[lineIndex].length()), Effects2.player.id, (byte) 0, true, 0);
        } else {
            Effects2.player.pendingDialog = null;
            ObjectList buttons = new ObjectList();
            buttons.add(createNextButton());
            GameState2.dialogBox.show(buttons, GameMidlet.substring(lines[lineIndex], 1, lines[lineIndex].length()), npcId, (byte) 2, true, 0);
        }
        // The index is incremented after the button is built, so createNextButton sees the index
        // of the line being shown.
        lineIndex++;
    }

    private Dialog createNextButton() {
        // Before the last line the button carries option 0. At the last line, stage 2 carries
        // option 4 and any other stage option 2. For example, with 3 lines, indices 0 and 1 give
        // option 0 and index 2 gives the final option.
        if (lineIndex < lines.length - 1) {
            return new Dialog(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 0, this);
        }
        if (stage == 2) {
            return new Dialog(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 4, this);
        }
        return new Dialog(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 2, this);
    }

    public final Dialog getDefaultOption() {
        if (stage == 0) {
            return Bubble.defaultOption;
        }
        return Bubble.defaultOption;
    }

    public static void readNames(DataInputStream in, boolean loadForQuest) {
        // With no stream, data code 7 is requested from the server and nothing is read.
        if (in == null) {
            NetClient.getInstance().requestData((byte) 7);
            return;
        }
        try {
            // The stream holds a short count and that many UTF names, then, when loadForQuest is
            // set, a short version that is saved to storage. Read errors are ignored, which leaves
            // whatever names were already stored.
            short len = in.readShort();
            TextTable.potionQuestNames = new String[len];
            for (int i = 0; i < len; i++) {
                TextTable.potionQuestNames[i] = in.readUTF();
            }
            if (loadForQuest) {
                RmsUtil.saveVersion(NetClient.verDataNamePotionQuest = in.readShort(), "VerdataNamePotionquest");
            }
            in.close();
        } catch (Exception ex) {
        }
    }
}
