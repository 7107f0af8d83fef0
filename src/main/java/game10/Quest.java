/*
 * Holds one quest's data and runs its NPC dialogue. onTalk decides whether talking to a unit opens
 * the dialogue, and showDialog shows one line of the text split on '>' per call. Each line gets a
 * button whose action code leads back into onMenuSelect. The last line's button sends code 1 or 4
 * to the controller. lineIndex is shared between these methods: showDialog advances it, and onTalk
 * and action 3 reset it. loadNames fills TextTable.names from a stream, or requests the data when
 * there is none.
 */
package game10;

import java.io.DataInputStream;

import game10.com.silvershield.haitacVN.GameMidlet;
import game10.com.silvershield.haitacVN.ItemList;
import game10.com.silvershield.haitacVN.TextUtil;

public final class Quest extends Draw {
    public byte type;
    public byte mode;
    public int mapId;
    public int rewardId;
    public short id;
    public short level;
    public short maxStep;
    public String title;
    public String text;
    public String reply;
    private String[] lines;
    public String npcName;
    public String note = "";
    public ItemList typeQuest = new ItemList("MainQuest.vecTypeQuest");
    private int lineIndex = 0;

    public Quest(short questId) {
        this.rewardId = -32000;
        this.lineIndex = 0;
        this.id = questId;
    }

    /**
     * This is a linear search that returns the first quest with a matching id, or null.
     */
    public static Quest findById(short id) {
        for (int i = 0; i < GameData.quests.size(); i++) {
            Quest quest;
            if ((quest = (Quest) GameData.quests.get(i)).id == id) {
                return quest;
            }
        }
        return null;
    }

    /**
     * Types 0, 2 and 3 get their own labels; any other type, including 1, gets labelOther.
     */
    public final String getIconName() {
        if (this.type == 0) return Resources.labelNew;
        if (this.type == 2) return Resources.labelActive;
        if (this.type == 3) return Resources.labelReady;

        return Resources.labelOther;
    }

    public final void onMenuSelect(int action, int index) {
        switch (action) {
            case 0:
                // This is ignored while a pending dialog action exists and is not done, so a new
                // line cannot open over it.
                if (Config.dialog.pending != null && !Config.dialog.pending.isDone()) {
                    return;
                }

                showDialog();
                return;
            case 1:
                if (Config.dialog.pending != null && !Config.dialog.pending.isDone()) {
                    return;
                }

                // Clears the talk targets of the quest unit and the owner, then shows a button
                // with action 3: the accept label for mode 0 and the decline label for mode 2.
                Unit unit = Unit.find(this.mapId, (byte) 2);
                if (unit != null) {
                    unit.talkTarget = null;
                }

                EffectSender.owner.talkTarget = null;
                ButtonWidget btn = null;
                if (this.mode == 0) {
                    btn = new ButtonWidget(Resources.acceptLabel, 3, this);
                } else if (this.mode == 2) {
                    btn = new ButtonWidget(Resources.declineLabel, 3, this);
                }

                Config.clearSelection();
                Config.busy = false;
                Config.dialog.visible = false;
                btn.show();
                return;
            case 2:
                // Code 1 is sent unless this is a type-0, mode-0 quest and the owner's energy is
                // below maxStep. For example, with maxStep 5 and energy 3 the dialog just closes.
                if (this.mode != 0 || EffectSender.owner.energy >= this.maxStep || this.type != 0) {
                    Config.dialog.close();
                    Controller.get().sendCode((byte) 1, this.id);
                    Config.closeMenu();
                    Config.showMessage(Resources.waitMessage, true);
                    return;
                }

                Config.dialog.close();
                Config.closeMenu();
                return;
            case 3:
                Config.closeMenu();
                Config.dialog.close();
                this.lineIndex = 0;
                showDialog();
                return;
            case 4:
                Config.dialog.close();
                Controller.get().sendCode((byte) 4, this.id);
                Config.closeMenu();
                Config.showMessage(Resources.waitMessage, true);

                GameData.lastMapId = (short) this.mapId;
                break;
            default:
                break;
        }
    }

    public final void onTalk(short targetId) {
        this.lineIndex = 0;
        // When talking to the quest's own unit, modes 0 and 2 open the dialogue and mode 1 gives
        // the unit the reply. Any other unit receives the reply only in mode 2 when its id matches
        // rewardId.
        if (this.mapId == targetId) {
            if (this.mode == 2 || this.mode == 0) {
                onMenuSelect(0, 0);
                return;
            }
            Unit unit;
            if (this.mode == 1 && (unit = Unit.find(this.mapId, (byte) 2)) != null) {
                unit.pendingReply = this.reply;
            }
        } else {
            Unit unit;
            if (this.mode == 2 && this.rewardId == targetId
                    && (unit = Unit.find(this.rewardId, (byte) 2)) != null) {
                unit.pendingReply = this.reply;
            }
        }
    }

    private void showDialog() {
        if (Unit.find(this.mapId, (byte) 2) == null) {
            return;
        }

        // Lines are built once and cached. A type-0, mode-0 quest whose owner has energy below
        // maxStep shows remainingPrefix followed by maxStep and a period instead of the quest
        // text.
        if (this.lines == null) {
            if (this.mode == 0 && EffectSender.owner.energy < this.maxStep && this.type == 0) {
                this.lines = TextUtil.split(Resources.remainingPrefix + this.maxStep + ".", ">");
            } else {
                this.lines = TextUtil.split(this.text, ">");
            }
        }

        if (this.lines == null) {
            return;
        }

        // Lines starting with "0" are spoken by the player, the others by the quest NPC.
        if (this.lines[this.lineIndex].trim().startsWith("0")) {
            Unit.find(this.mapId, (byte) 2).talkTarget = null;

            ItemList buttons = new ItemList();

            buttons.add(makeNextButton());
            // The first character, the speaker marker, is cut off. The popup is tied to the owner
            // id with kind 0 here, and to mapId with kind 2 for the unit's lines.
            Config.popups.open(buttons, GameMidlet.substring(this.lines[this.lineIndex], 1,
                    this.lines[this.lineIndex].length()),
                    EffectSender.owner.id,
                    (byte) 0, true, 0);
        } else {
            EffectSender.owner.talkTarget = null;
            ItemList buttons = new ItemList();

            buttons.add(makeNextButton());
            Config.popups.open(buttons, GameMidlet.substring(this.lines[this.lineIndex], 1,
                    this.lines[this.lineIndex].length()), this.mapId,
                    (byte) 2, true, 0);
        }

        // The index is advanced after showing a line. The last line's button carries action 2 or 4
        // rather than 0, so the button chain stops at the end of lines.
        this.lineIndex++;
    }

    private ButtonWidget makeNextButton() {
        ButtonWidget btn;
        // The comparison uses the index before showDialog increments it. With three lines, indices
        // 0 and 1 get action 0, and index 2 gets action 4 in mode 2 and action 2 otherwise.
        if (this.lineIndex < this.lines.length - 1) {
            btn = new ButtonWidget(Resources.next + " >>", 0, this);
        } else {
            if (this.mode == 2) {
                btn = new ButtonWidget(Resources.next + " >>", 4, this);
            } else {
                btn = new ButtonWidget(Resources.next + " >>", 2, this);
            }
        }

        return btn;
    }

    public final ButtonWidget getDefaultAction() {
        // Bubble.none is returned whatever the mode.
        if (this.mode == 0) {
            return Bubble.none;
        }
        return Bubble.none;
    }

    public static void loadNames(DataInputStream din, boolean saveVersion) {
        // A null stream makes the method request data kind 7 from the controller and return.
        if (din == null) {
            Controller.get().requestData((byte) 7);
            return;
        }
        try {
            short count;
            // The method reads a short count followed by that many UTF strings. Any exception ends
            // the read silently, leaving the names array only partly filled.
            TextTable.names = new String[count = din.readShort()];
            for (int p = 0; p < count; p++) {
                TextTable.names[p] = din.readUTF();
            }
            // When saveVersion is set, a short version follows the names and is passed to
            // Dispatch.load.
            if (saveVersion) {
                Controller.version = din.readShort();
                Dispatch.load(Controller.version, "VerdataNamePotionquest");
            }
            din.close();
        } catch (Exception exception) {
            return;
        }
    }
}
