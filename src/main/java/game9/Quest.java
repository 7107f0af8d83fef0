/*
 * Holds one quest's data and runs its dialogue. onTargetChanged goes back to the first line and
 * either starts the talk or sets a sprite's speech. showNextLine opens the NPC dialog one
 * '>'-separated line at a time, each with a button built by createNextButton. onOption handles the
 * next, accept/return and send choices, and quest actions go out through NetClient. lineIndex and
 * the cached lines array are the state these calls share. findById searches World.quests, and
 * readNameTable fills TextTable.names from a stream.
 */
package game9;

import java.io.DataInputStream;

import game9.com.silvershield.haitacVN.EntityList;
import game9.com.silvershield.haitacVN.GameMidlet;
import game9.Res;

public final class Quest extends GameObject {

    public String title;
    public byte status;
    public byte kind;
    public String description;
    public int targetId;
    public int fallbackId;
    public String hint;
    public EntityList typeQuests;
    public short rewardId;
    public short questId;
    public String textKey;
    public short requiredExp;
    private String[] lines;
    public String note;
    private int lineIndex;

    public Quest(short id) {
        fallbackId = -32000;
        note = "";
        typeQuests = new EntityList("MainQuest.vecTypeQuest");
        lineIndex = 0;
        questId = id;
    }

    /**
     * Searches World.quests in order by questId; the first match wins, and null means no quest has
     * that id.
     */
    public static Quest findById(short id) {
        for (int i = 0; i < World.quests.size(); i++) {
            Quest q = (Quest) World.quests.elementAt(i);
            if (q.questId == id) {
                return q;
            }
        }
        return null;
    }

    /**
     * Statuses 0, 2 and 3 have their own labels. Every other value, 1 included, is shown as in
     * progress.
     */
    public final String getTypeLabel() {
        if (status == 0) {
            return Strings.questNotTaken;
        }
        if (status == 2) {
            return Strings.questCompleted;
        }
        if (status == 3) {
            return Strings.questRewarded;
        }
        return Strings.questInProgress;
    }

    /**
     * Chooses by option code; value is not read.
     */
    public final void onOption(int option, int value) {
        switch (option) {
            case 0:
                // Options 0 and 1 act only when there is no dialog transition or it has finished.
                // Otherwise they break and the choice has no effect.
                if (GameState2.dialog.transition == null || GameState2.dialog.transition.isDone()) {
                    showNextLine();
                    return;
                }
                break;
            case 1:
                if (GameState2.dialog.transition == null || GameState2.dialog.transition.isDone()) {
                    Sprite sp = Sprite.find(targetId, (byte) 2);
                    if (sp != null) {
                        sp.talkTarget = null;
                    }
                    EffectSpawner.player.talkTarget = null;
                    ActionButton optButton = null;
                    Quest q2 = this;
                    // Kind 0 builds an accept button and kind 2 a return button, both with code 3.
                    // The button is performed right after menus close, the dialog is deactivated
                    // and input is unlocked.
                    if (q2.kind == 0) {
                        optButton = new ActionButton(Strings.acceptQuest, 3, q2);
                    } else if (q2.kind == 2) {
                        optButton = new ActionButton(Strings.returnQuest, 3, q2);
                    }
                    GameState2.closeAllMenus();
                    GameState2.inputLocked = false;
                    GameState2.dialog.active = false;
                    optButton.perform();
                    return;
                }
                break;
            case 2:
                // Quest action 1 is sent unless this is an untaken kind-0 quest below its exp
                // requirement, in which case the dialog and menu just close. For example,
                // requiredExp 500, exp 300, kind 0 and status 0 close without sending.
                if (kind != 0 || EffectSpawner.player.exp >= requiredExp || status != 0) {
                    GameState2.dialog.close();
                    NetClient.getInstance().sendQuestAction((byte) 1, questId);
                    GameState2.closeMenu();
                    GameState2.showMessage(Strings.pleaseWait, true);
                    return;
                } else {
                    GameState2.dialog.close();
                    GameState2.closeMenu();
                    return;
                }
            case 3:
                GameState2.closeMenu();
                GameState2.dialog.close();
                // Restarts from the first line, where the text lines are built again.
                lineIndex = 0;
                showNextLine();
                break;
            case 4:
                GameState2.dialog.close();
                // Sends quest action 4 and stores targetId in World.selectedQuest.
                NetClient.getInstance().sendQuestAction((byte) 4, questId);
                GameState2.closeMenu();
                GameState2.showMessage(Strings.pleaseWait, true);
                World.selectedQuest = (short) targetId;
                return;
        }
    }

    /**
     * Resets the dialogue and reacts only when the new id is this quest's target, or its fallback
     * for kind 2. Kinds 0 and 2 start the dialogue and kind 1 sets the target sprite's speech to
     * hint. For kind 2, the fallback sprite also gets the hint.
     */
    public final void onTargetChanged(short targetId_) {
        lineIndex = 0;
        if (targetId == targetId_) {
            if (kind == 2 || kind == 0) {
                onOption(0, 0);
                return;
            }
            if (kind != 1) {
                return;
            }
            Sprite sp = Sprite.find(targetId, (byte) 2);
            if (sp != null) {
                sp.speech = hint;
            }
        } else if (kind == 2 && fallbackId == targetId_) {
            Sprite sp = Sprite.find(fallbackId, (byte) 2);
            if (sp != null) {
                sp.speech = hint;
            }
        }
    }

    private void showNextLine() {
        // Without the target sprite nothing is shown and lineIndex does not advance.
        if (Sprite.find(targetId, (byte) 2) == null) {
            return;
        }
        // The text is built when the first line is shown and cached for the following lines, so
        // the choice between the exp notice and the quest text follows the current exp.
        if (lines == null || lineIndex == 0) {
            if (kind == 0 && EffectSpawner.player.exp < requiredExp && status == 0) {
                lines = Res.split((new StringBuffer()).append(Strings.needExpPrefix).append(requiredExp).append(".").toString(), ">");
            } else {
                lines = Res.split(textKey, ">");
            }
        }
        if (lines == null) {
            return;
        }
        //Dong bat dau bang "0" la loi cua nguoi choi, con lai la loi cua NPC
        if (lines[lineIndex].trim().startsWith("0")) {
            // Clears talkTarget on the other side: the NPC sprite for a player line, and
            // EffectSpawner.player for an NPC line.
            Sprite.find(targetId, (byte) 2).talkTarget = null;
            EntityList buttons = new EntityList();
            buttons.addElement(createNextButton());
            // Both branches drop the first character. Player lines are opened with the player's id
            // and type 0, NPC lines with targetId and type 2.
            GameState2.npcDialog.open(buttons, GameMidlet.substring(lines[lineIndex], 1, lines[lineIndex].length()), EffectSpawner.player.id, (byte) 0, true, 0);
        } else {
            EffectSpawner.player.talkTarget = null;
            EntityList buttons = new EntityList();
            buttons.addElement(createNextButton());
            GameState2.npcDialog.open(buttons, GameMidlet.substring(lines[lineIndex], 1, lines[lineIndex].length()), targetId, (byte) 2, true, 0);
        }
        // The index advances only after the button is built, so createNextButton sees the index of
        // the line being shown.
        lineIndex++;
    }

    private ActionButton createNextButton() {
        ActionButton b;
        // With 3 lines, indexes 0 and 1 get code 0. Index 2, the last, gets code 4 for kind 2 and
        // code 2 otherwise; these codes match onOption's cases.
        if (lineIndex < lines.length - 1) {
            b = new ActionButton((new StringBuffer()).append(Strings.next).append(" >>").toString(), 0, this);
        } else if (kind == 2) {
            b = new ActionButton((new StringBuffer()).append(Strings.next).append(" >>").toString(), 4, this);
        } else {
            b = new ActionButton((new StringBuffer()).append(Strings.next).append(" >>").toString(), 2, this);
        }
        return b;
    }

    /**
     * Every kind gets the same shared Bubble.defaultChoice.
     */
    public final ActionButton getDefaultChoice() {
        if (kind == 0) {
            return Bubble.defaultChoice;
        }
        return Bubble.defaultChoice;
    }

    /**
     * A null stream makes NetClient send request 7 instead of reading. Otherwise it reads a short
     * count and that many UTF strings into a new TextTable.names. If withVersion is set, it then
     * reads a short version and saves it under its key. Any exception ends the read silently, and
     * names stay partly filled if the read fails mid-list.
     */
    public static void readNameTable(DataInputStream dataStream, boolean withVersion) {
        if (dataStream == null) {
            NetClient.getInstance().sendRequest((byte) 7);
            return;
        }
        try {
            short size = dataStream.readShort();
            TextTable.names = new String[size];
            for (int i = 0; i < size; i++) {
                String name = dataStream.readUTF();
                TextTable.names[i] = name;
            }

            if (withVersion) {
                NetClient.nameVersion = dataStream.readShort();
                DataLoader.saveVersion(NetClient.nameVersion, "VerdataNamePotionquest");
            }
            dataStream.close();
            return;
        } catch (Exception ex) {
            return;
        }
    }
}
