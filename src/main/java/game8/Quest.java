package game8;

import java.io.DataInputStream;

import game8.com.silvershield.haitacVN.GameMidlet;
import game8.com.silvershield.haitacVN.ObjectList;
import game8.com.silvershield.haitacVN.TextRenderer;

/**
 * Quest state and script; its menu ids drive a dialog that steps through the script one line at a
 * time.
 */
public final class Quest extends GameData
{
    // Instance fields
    public short questId;
    public String caption;
    public short requiredLevel;
    public byte stage;
    public String titleText;
    public String scriptText;
    private String[] scriptLines;
    public int destId;
    private int lineIndex;
    public int locationId;
    public byte kind;
    public String pendingText;
    public String extraText;
    public ObjectList typeIcon;
    public short minLevel;

    /**
     * Creates a new Quest instance.
     * @param questId The quest ID
     */
    public Quest(final short questId) {
        this.caption = "";
        this.typeIcon = new ObjectList("MainQuest.vecTypeQuest");
        // destId can only match an npcId in onNpcTalk once it is changed from -32000.
        this.destId = -32000;
        this.lineIndex = 0;
        this.questId = questId;
    }
  
    /**
     * Finds a quest by ID in the quest list.
     * @param questId The quest ID to find
     * @return The matching Quest, or null if not found
     */
    public static Quest findById(final short questId) {
        // This is a linear search, and the first quest with a matching id wins.
        for (int i = 0; i < Game2.quests.size(); ++i) {
            final Quest quest;
            if ((quest = (Quest)Game2.quests.elementAt(i)).questId == questId) {
                return quest;
            }
        }
        return null;
    }

    /**
     * Gets the display label for the quest kind.
     * @return The kind label string
     */
    public final String getKindLabel() {
        if (this.kind == 0) {
            return Strings.kindLabel0;
        }
        if (this.kind == 2) {
            return Strings.kindLabel2;
        }
        if (this.kind == 3) {
            return Strings.kindLabel3;
        }
        // Kind 1 and any unknown kind get the default label.
        return Strings.kindLabelDefault;
    }

    /**
     * Handles quest menu selections.
     * @param menuId      The selected menu entry
     * @param objectIndex Not used
     */
    @Override
    public final void onMenuSelect(final int menuId, final int objectIndex) {
        final int n = menuId;
        if(n==0) {
                if (Game.popup.current == null || Game.popup.current.isDone())
                this.showDialog();
        }else if(n==1) {
                // The quest is offered only when no popup is active or the current popup is done.
                if (Game.popup.current == null || Game.popup.current.isDone()) {
                    final Enemy enemy;
                    if ((enemy = Enemy.find(this.locationId, (byte)2)) != null) {
                        enemy.questMark = null;
                    }
                    EffectSpawner.player.questMark = null;
                    ActionButton dialog = null;
                    if (this.stage == 0) {
                        dialog = new ActionButton(Strings.acceptStage0, 3, this);
                    }
                    else if (this.stage == 2) {
                        dialog = new ActionButton(Strings.acceptStage2, 3, this);
                    }
                    Game.releaseKeys();
                    Game.menuVisible = false;
                    Game.popup.visible = false;
                    dialog.activate();
                }
        }else if(n==2) {
                // A kind 0 quest offered below the required level only closes the dialog, because
                // its script was replaced by the level message.
                if (this.stage == 0 && EffectSpawner.player.level < this.requiredLevel && this.kind == 0) {
                    Game.popup.hide();
                    Game.closeDialog();
                    return;
                }
                Game.popup.hide();
                NetworkManager.getInstance().sendQuest((byte)1, this.questId);
                Game.closeDialog();
                Game.showMessage(Strings.requestSent, true);
        }else if(n==3) {
                Game.closeDialog();
                Game.popup.hide();
                this.lineIndex = 0;
                this.showDialog();
        }else if(n==4) {
            Game.popup.hide();
            NetworkManager.getInstance().sendQuest((byte)4, this.questId);
            Game.closeDialog();
            Game.showMessage(Strings.requestSent, true);
            // The giver NPC id is stored after the stage 4 request is sent.
            Game2.questNpcId = (short)this.locationId;
        }
    }

    /**
     * Handles NPC talk interaction for quests.
     * @param npcId The NPC ID
     */
    public final void onNpcTalk(final short npcId) {
        // Each talk restarts the script at its first line.
        this.lineIndex = 0;
        if (this.locationId == npcId) {
            if (this.stage == 0 || this.stage == 2) {
                this.onMenuSelect(0, 0);
            }
            else if (this.stage == 1) {
                final Enemy enemy;
                if ((enemy = Enemy.find(this.locationId, (byte)2)) != null) {
                    enemy.speech = this.pendingText;
                }
            }
        }
        else if (this.stage == 2 && this.destId == npcId) {
            final Enemy enemy2;
            if ((enemy2 = Enemy.find(this.destId, (byte)2)) != null) {
                enemy2.speech = this.pendingText;
            }
        }
    }

    /**
     * Gets the shared default button.
     * @return The default ActionButton
     */
    public final ActionButton getDefaultMessage() {
        if (this.stage == 0) {
            return Messages.defaultButton;
        }
        return Messages.defaultButton;
    }

    /**
     * Shows the next line of the quest script.
     */
    private void showDialog() {
        // The script is shown only while the giver NPC is present.
        if (Enemy.find(this.locationId, (byte)2) == null) {
            return;
        }
        // The split lines are cached while the script is stepped through, and the choice between
        // the level message and the script is made again whenever it restarts at its first line.
        if (this.scriptLines == null || this.lineIndex == 0) {
            if (this.stage == 0 && EffectSpawner.player.level < this.requiredLevel && this.kind == 0) {
                this.scriptLines = TextRenderer.split(new StringBuffer(String.valueOf(Strings.levelRequired)).append((int)this.requiredLevel).append(".").toString(), ">");
            }
            else {
                this.scriptLines = TextRenderer.split(this.scriptText, ">");
            }
        }
        if (this.scriptLines == null) {
            return;
        }
        // A leading '0' marks a line spoken by the player, and any other line is spoken by the
        // NPC; in both cases the first character is dropped, so "0Hi" shows "Hi".
        if (this.scriptLines[this.lineIndex].trim().startsWith("0")) {
            Enemy.find(this.locationId, (byte)2).questMark = null;
            final ObjectList list = new ObjectList();
            list.addElement(this.createNextDialog());
            Game.dialog.show(list, GameMidlet.substring(this.scriptLines[this.lineIndex], 1, this.scriptLines[this.lineIndex].length()), EffectSpawner.player.id, (byte)0, true, 0);
        }
        else {
            EffectSpawner.player.questMark = null;
            final ObjectList list2 = new ObjectList();
            list2.addElement(this.createNextDialog());
            Game.dialog.show(list2, GameMidlet.substring(this.scriptLines[this.lineIndex], 1, this.scriptLines[this.lineIndex].length()), this.locationId, (byte)2, true, 0);
        }
        // The index advances after the line is shown, so the next call shows the following line.
        ++this.lineIndex;
    }

    /**
     * Creates the next dialog button based on script progress.
     * @return An ActionButton for the next dialog step
     */
    private ActionButton createNextDialog() {
        ActionButton dialog;
        // With 3 lines, indices 0 and 1 give menu 0 (next line) and index 2 gives menu 4 in stage
        // 2 or menu 2 otherwise.
        if (this.lineIndex < this.scriptLines.length - 1) {
            dialog = new ActionButton(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 0, this);
        }
        else if (this.stage == 2) {
            dialog = new ActionButton(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 4, this);
        }
        else {
            dialog = new ActionButton(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 2, this);
        }
        return dialog;
    }

    /**
     * Reads quest-related string data from a stream.
     * @param dataInputStream The input stream to read from
     * @param b Whether to also read a version number
     */
    public static void readStringTable(final DataInputStream dataInputStream, final boolean b) {
        // A null stream requests data set 7 from the server instead of reading.
        if (dataInputStream == null) {
            NetworkManager.getInstance().requestData((byte)7);
            return;
        }
        try {
            // The format is a short count followed by that many UTF strings, then an optional
            // short version.
            TextTable.names = new String[dataInputStream.readShort()];
            for (int i = 0; i < TextTable.names.length; ++i) {
                TextTable.names[i] = dataInputStream.readUTF();
            }
            if (b) {
                Loader.saveVersion(NetworkManager.dataVersion = dataInputStream.readShort(), "VerdataNamePotionquest");
            }
            dataInputStream.close();
        }
        catch (Exception ex) {}
    }
}
