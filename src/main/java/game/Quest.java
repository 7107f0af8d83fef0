/*
 * Holds one quest's data and drives its NPC dialogue. showNextLine splits the quest text on ">"
 * and shows one line at a time, spoken by the player or by the NPC. Each line carries a button
 * whose action code matches a case in handleAction. handleAction advances lines, offers accept or
 * finish buttons, and sends quest actions through Messenger. onNpcTalk starts the dialogue when
 * the quest's NPC is spoken to. The static helpers load quest names from a stream and look quests
 * up by id in GameData.quests.
 */
package game;

import game.com.silvershield.haitacVN.GameMidlet;
import game.com.silvershield.haitacVN.SpriteList;
import game.com.silvershield.haitacVN.TextParser;

import java.io.DataInputStream;

public final class Quest extends GameObject {

    public Quest(short questId) {
        this.altId = -32000;
        this.label = "";
        this.typeEffect = new SpriteList("MainQuest.vecTypeQuest");
        // Starting at 0 makes the first showNextLine call show the first line.
        this.lineIndex = 0;
        this.id = questId;
    }

    public final String getTypeName() {
        // Type 0 is main, 2 daily and 3 event; every other value, 1 included, gets the side-quest
        // label.
        return this.type == 0 ? Strings.mainQuestType
               : (this.type == 2 ? Strings.dailyQuestType
                                 : (this.type == 3 ? Strings.eventQuestType : Strings.sideQuestType));
    }

    public final void handleAction(int actionType, int flag) {
        switch (actionType) {
            case 0 :
                // Actions 0 and 1 are ignored while a dialog transition is still running, so a
                // press during the animation does not skip a line.
                if (Game.dialog.transition != null && !Game.dialog.transition.isFinished()) {
                    return;
                }

                this.showNextLine();
                return;
            case 1 :
                if (Game.dialog.transition != null && !Game.dialog.transition.isFinished()) {
                    return;
                }

                Sprite npc;
                if ((npc = Sprite.find(this.npcId, (byte) 2)) != null) {
                    npc.questMarker = null;
                }

                EffectSpawner.player.questMarker = null;
                Quest quest = this;
                ButtonWidget button = null;
                // Mode 0 gets an accept button and mode 2 a finish button, both carrying action
                // code 3.
                if (quest.mode == 0) {
                    button = new ButtonWidget(Strings.acceptLabel, 3, quest);
                } else if (quest.mode == 2) {
                    button = new ButtonWidget(Strings.finishLabel, 3, quest);
                }

                ButtonWidget shown = button;
                Game.closeMenus();
                Game.menuVisible = false;
                Game.dialog.visible = false;
                shown.show();
                return;
            case 2 :
                // A main quest in mode 0 above the player's level only closes the dialog.
                // Otherwise quest action 1 is sent and a waiting message is shown.
                if (this.mode == 0 && EffectSpawner.player.level < this.limit
                        && this.type == 0) {
                    Game.dialog.close();
                    Game.resetKeys();
                } else {
                    Game.dialog.close();
                    Messenger.getInstance().sendQuestAction((byte) 1, this.id);
                    Game.resetKeys();
                    Game.showMessage(Strings.waitingMessage, true);
                }
                return;
            case 3 :
                Game.resetKeys();
                Game.dialog.close();
                // Rewinds to the first line before showing the dialogue again.
                this.lineIndex = 0;
                this.showNextLine();
                return;
            case 4 :
                Game.dialog.close();
                Messenger.getInstance().sendQuestAction((byte) 4, this.id);
                Game.resetKeys();
                Game.showMessage(Strings.waitingMessage, true);
                // Records this quest's NPC id after sending quest action 4.
                GameData.lastQuestNpcId = (short) this.npcId;
            default :
                return;
        }
    }

    public final void onNpcTalk(short dialogId) {
        this.lineIndex = 0;
        // Talking to the quest NPC in mode 0 or 2 starts the dialogue; in mode 1 the NPC only
        // receives the hint. In mode 2 the NPC with altId also receives the hint.
        if (this.npcId == dialogId) {
            if (this.mode == 2 || this.mode == 0) {
                this.handleAction(0, 0);
                return;
            }

            Sprite npc;
            if (this.mode == 1
                    && (npc = Sprite.find(this.npcId, (byte) 2)) != null) {
                npc.hint = this.hint;
            }
        } else {
            Sprite altNpc;
            if (this.mode == 2 && this.altId == dialogId
                    && (altNpc = Sprite.find(this.altId, (byte) 2)) != null) {
                altNpc.hint = this.hint;
                return;
            }
        }

    }

    private void showNextLine() {
        // Nothing is shown while the quest NPC is not found as a type 2 sprite.
        if (Sprite.find(this.npcId, (byte) 2) == null) {
            return;
        }

        // Lines are split once and cached. A main quest in mode 0 below its limit shows the
        // level-required prefix followed by the limit instead, for example "10." for limit 10.
        if (this.lines == null) {
            if (this.mode == 0 && EffectSpawner.player.level < this.limit
                    && this.type == 0) {
                this.lines = TextParser.split((new StringBuffer(String.valueOf(Strings.levelRequiredPrefix)))
                    .append(this.limit).append(".").toString(),
                    ">");
            } else {
                this.lines = TextParser.split(this.text, ">");
            }
        }

        if (this.lines == null) {
            return;
        }

        // A line starting with "0" is spoken by the player, any other by the NPC
        if (this.lines[this.lineIndex].trim().startsWith("0")) {
            Sprite.find(this.npcId, (byte) 2).questMarker = null;
            SpriteList buttons;
            (buttons = new SpriteList()).addElement(this.createNextButton());
            // The first character, the speaker marker, is dropped. The player is shown with sprite
            // type 0 and the NPC with type 2.
            Game.npcDialog.show(buttons,
                      GameMidlet
                .substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex]
                .length()),
                EffectSpawner.player.recId,
                (byte) 0, true,
                0);
        } else {
            EffectSpawner.player.questMarker = null;
            SpriteList buttons;
            (buttons = new SpriteList()).addElement(this.createNextButton());
            Game.npcDialog.show(buttons,
                      GameMidlet
                .substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex]
                .length()),
                this.npcId,
                (byte) 2, true,
                0);
        }

        // createNextButton runs before this increment, so it sees the index of the line just
        // shown.
        ++this.lineIndex;
    }

    private ButtonWidget createNextButton() {
        // Before the last line the button carries action 0. On the last line it carries 4 in mode
        // 2 and 2 otherwise. With 3 lines, indexes 0 and 1 get action 0 and index 2 gets the final
        // action.
        return this.lineIndex < this.lines.length - 1
               ? new ButtonWidget((new StringBuffer(String.valueOf(Strings.nextLabel)))
            .append(" >>").toString(), 0, this)
               : (this.mode == 2 ? new ButtonWidget((new StringBuffer(String.valueOf(Strings.nextLabel)))
            .append(" >>").toString(), 4, this)
            : new ButtonWidget((new StringBuffer(String.valueOf(Strings.nextLabel)))
            .append(" >>").toString(), 2, this));
    }

    public final ButtonWidget getCloseButton() {
        return this.mode == 0
               ? CommonButtons.back
               : CommonButtons.back;
    }

    public static void loadQuests(DataInputStream stream, boolean withVersion) {
        // A null stream requests data set 7 through Messenger instead of reading.
        if (stream == null) {
            Messenger.getInstance().requestData((byte) 7);
        } else {
            try {
                // The layout is a short count, then that many UTF strings, then a short version
                // when withVersion is set; the version is stored and saved.
                int count = stream.readShort();
                TextTable.questNames = new String[count];

                for (int i = 0; i < count; ++i) {
                    TextTable.questNames[i] = stream.readUTF();
                }

                if (withVersion) {
                    Messenger.questNamesVersion = stream.readShort();
                    UiRefresh.saveVersion(Messenger.questNamesVersion, "VerdataNamePotionquest");
                }

                stream.close();
            } catch (Exception e) {
            }

        }
    }

    public static Quest findById(short questId) {
        // Linear search; returns the first quest with a matching id, or null.
        for (int i = 0; i < GameData.quests.size(); ++i) {
            Quest quest;
            if ((quest = (Quest) GameData.quests.elementAt(i)).id == questId) {
                return quest;
            }
        }

        return null;
    }

    public String mapName;
    public String text;
    public String title;
    public String label;
    public String hint;
    public short id;
    /**
     * Index of the next line showNextLine will show.
     */
    private int lineIndex;
    public short level;
    /**
     * Minimum player level checked for main quests in mode 0.
     */
    public short limit;
    public byte type;
    /**
     * Selects NPC talk behaviour and the final button: 0 and 2 start the dialogue, 1 only passes
     * the hint.
     */
    public byte mode;
    public int npcId;
    public int altId;
    /**
     * Dialogue lines split from text, cached on first use.
     */
    private String[] lines;
    public SpriteList typeEffect;
}
