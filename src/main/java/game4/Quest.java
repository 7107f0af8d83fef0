/*
 * Holds one quest and drives its dialogue. The text is split on ">" into lines, each shown with a
 * button whose action code comes back into performAction, which continues, restarts, or sends a
 * quest request to the server. lineIndex is the shared cursor: onLocationChanged and action 3
 * reset it, showNextLine reads and advances it, and createNextButton reads it before that advance.
 * readStrings fills the shared name table from a stream.
 */
package game4;

import game4.com.silvershield.haitacVN.GameMidlet;

import java.io.DataInputStream;

public final class Quest extends GameObject
{
    public short questId;
    public String description;
    public byte kind;
    public byte mode;
    public short level;
    public short reward;
    public String text;
    public String hint;
    public String nameKey;
    public int mapId;
    public int altMapId;
    public game4.com.silvershield.haitacVN.ObjectList typeVector;
    public String note;
    private String[] lines;
    private int lineIndex;
    
    public Quest(final short questId) {
        this.altMapId = -32000;
        this.note = "";
        this.typeVector = new game4.com.silvershield.haitacVN.ObjectList("MainQuest.vecTypeQuest");
        this.lineIndex = 0;
        this.questId = questId;
    }
    
    /**
     * Linear scan of GameData.quests returning the first quest with this id, or null when none
     * matches.
     */
    public static Quest findById(final short n) {
        for (int i = 0; i < GameData.quests.size(); ++i) {
            final Quest quest = (Quest)GameData.quests.get(i);
            if (quest.questId == n) {
                return quest;
            }
        }
        return null;
    }
    
    /**
     * Kinds 0, 2 and 3 have their own labels; kind 1 and any other value share the fallback.
     */
    public final String getKindLabel() {
        if (this.kind == 0) {
            return Strings.questKind0Text;
        }
        if (this.kind == 2) {
            return Strings.questKind2Text;
        }
        if (this.kind == 3) {
            return Strings.questKind3Text;
        }
        return Strings.questKindOtherText;
    }
    
    /**
     * specialId is the action code carried by the MenuButton: 0 shows the next line, 1 opens the
     * mode's button, 3 restarts, and 2 and 4 send quest actions 1 and 4; other codes do nothing.
     */
    public final void performAction(final int specialId, final int mapId) {
        switch (specialId) {
            case 0: {
                // Ignored while another dialog is still open and unfinished, so the dialogue
                // cannot skip ahead.
                if (GameConfig.screen.activeDialog != null && !GameConfig.screen.activeDialog.isFinished()) {
                    return;
                }
                this.showNextLine();
                return;
            }
            case 1: {
                if (GameConfig.screen.activeDialog != null && !GameConfig.screen.activeDialog.isFinished()) {
                    return;
                }
                final Creature npc = Creature.find(this.mapId, (byte)2);
                if (npc != null) {
                    npc.pendingDialog = null;
                }
                EffectPlayer.player.pendingDialog = null;
                MenuButton button = null;
                // Modes 0 and 2 get their own text, both with action code 3, which restarts the
                // dialogue from the first line.
                if (this.mode == 0) {
                    button = new MenuButton(Strings.mode0ButtonText, 3, this);
                }
                else if (this.mode == 2) {
                    button = new MenuButton(Strings.mode2ButtonText, 3, this);
                }
                GameConfig.clearMenu();
                GameConfig.menuActive = false;
                GameConfig.screen.visible = false;
                button.open();
                return;
            }
            case 2: {
                // A mode-0, kind-0 quest above the player's level only closes the screens and
                // sends nothing.
                if (this.mode == 0 && EffectPlayer.player.level < this.level && this.kind == 0) {
                    GameConfig.screen.close();
                    GameConfig.closeMenu();
                    return;
                }
                GameConfig.screen.close();
                NetClient.getInstance().sendQuestAction((byte)1, this.questId);
                GameConfig.closeMenu();
                GameConfig.showNotice(Strings.requestSentText, true);
                return;
            }
            case 3: {
                GameConfig.closeMenu();
                GameConfig.screen.close();
                this.lineIndex = 0;
                this.showNextLine();
                return;
            }
            case 4: {
                GameConfig.screen.close();
                NetClient.getInstance().sendQuestAction((byte)4, this.questId);
                GameConfig.closeMenu();
                GameConfig.showNotice(Strings.requestSentText, true);
                // The map id is narrowed to short when stored as the selected map.
                GameData.selectedMapId = (short)this.mapId;
                break;
            }
            default: {
                break;
            }
        }
    }
    
    public final void onLocationChanged(final short n) {
        // Returning lineIndex to 0 makes the next dialogue start from its first line. On the
        // quest's own map, modes 0 and 2 start the dialogue and mode 1 gives the NPC the hint; a
        // mode-2 quest also hints at altMapId.
        this.lineIndex = 0;
        if (this.mapId == n) {
            if (this.mode == 2 || this.mode == 0) {
                this.performAction(0, 0);
                return;
            }
            if (this.mode == 1) {
                final Creature npc = Creature.find(this.mapId, (byte)2);
                if (npc != null) {
                    npc.hintText = this.hint;
                }
            }
        }
        else if (this.mode == 2 && this.altMapId == n) {
            final Creature altNpc = Creature.find(this.altMapId, (byte)2);
            if (altNpc != null) {
                altNpc.hintText = this.hint;
            }
        }
    }
    
    private void showNextLine() {
        // Nothing is shown unless a type-2 creature exists for mapId.
        if (Creature.find(this.mapId, (byte)2) == null) {
            return;
        }
        // The split lines are cached and rebuilt whenever lineIndex is back at 0, so the level
        // check is made again each time the dialogue starts over.
        if (this.lines == null || this.lineIndex == 0) {
            if (this.mode == 0 && EffectPlayer.player.level < this.level && this.kind == 0) {
                // The level message is split like quest text, so it ends with the required level
                // and a period.
                this.lines = game4.com.silvershield.haitacVN.TextUtil.split(String.valueOf(Strings.levelRequiredText) + this.level + ".", ">");
            }
            else {
                this.lines = game4.com.silvershield.haitacVN.TextUtil.split(this.text, ">");
            }
        }
        if (this.lines == null) {
            return;
        }
        // Lines starting with "0" are spoken by the player, the others by the quest NPC
        if (this.lines[this.lineIndex].trim().startsWith("0")) {
            Creature.find(this.mapId, (byte)2).pendingDialog = null;
            final game4.com.silvershield.haitacVN.ObjectList list = new game4.com.silvershield.haitacVN.ObjectList();
            list.add(this.createNextButton());
            // The first character of the line, its speaker marker, is cut off before display.
            GameConfig.dialogBox.show(list, GameMidlet.substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), EffectPlayer.player.id, (byte)0, true, 0);
        }
        else {
            EffectPlayer.player.pendingDialog = null;
            final game4.com.silvershield.haitacVN.ObjectList list2 = new game4.com.silvershield.haitacVN.ObjectList();
            list2.add(this.createNextButton());
            GameConfig.dialogBox.show(list2, GameMidlet.substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), this.mapId, (byte)2, true, 0);
        }
        // Advancing after the button was built means createNextButton saw the index of the line on
        // screen.
        ++this.lineIndex;
    }
    
    private MenuButton createNextButton() {
        MenuButton button;
        // While lines remain the button continues with code 0; on the last line it carries code 4
        // for mode 2 and 2 otherwise, e.g. with 3 lines, index 2 equals length - 1 and gets the
        // ending button.
        if (this.lineIndex < this.lines.length - 1) {
            button = new MenuButton(String.valueOf(Strings.nextText) + " >>", 0, this);
        }
        else if (this.mode == 2) {
            button = new MenuButton(String.valueOf(Strings.nextText) + " >>", 4, this);
        }
        else {
            button = new MenuButton(String.valueOf(Strings.nextText) + " >>", 2, this);
        }
        return button;
    }
    
    @Override
    public final MenuButton getButton() {
        if (this.mode == 0) {
            return ItemPickerPanel.defaultButton;
        }
        return ItemPickerPanel.defaultButton;
    }
    
    public static void readStrings(final DataInputStream dataInputStream, final boolean b) {
        // A null stream makes the client request data kind 7 from the server instead of reading.
        if (dataInputStream == null) {
            NetClient.getInstance().requestData((byte)7);
            return;
        }
        try {
            // Reads a short count and then that many UTF strings; with b set, a server version
            // follows and is passed to DataLoader.
            TextTable.names = new String[dataInputStream.readShort()];
            for (int i = 0; i < TextTable.names.length; ++i) {
                TextTable.names[i] = dataInputStream.readUTF();
            }
            if (b) {
                NetClient.serverVersion = dataInputStream.readShort();
                DataLoader.load(NetClient.serverVersion, "VerdataNamePotionquest");
            }
            // The stream is closed only on success; any exception is swallowed and may leave names
            // partly filled.
            dataInputStream.close();
        }
        catch (Exception ex) {}
    }
}
