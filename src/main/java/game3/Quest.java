package game3;

import g.com.silvershield.haitacVN.EntityList;
import g.com.silvershield.haitacVN.GameMidlet;
import g.com.silvershield.haitacVN.TextUtil;

import java.io.DataInputStream;

/* A quest: NPC ids, dialog text, and the button actions (0-4) that step through its dialog and
   accept or finish it. */
public final class Quest extends Draw {
  // progress state (0, 1 or 2)
  public byte state;

  // id of the quest's NPC
  public int mapId;

  // quest kind (0 default, 2 side, 3 third, else other)
  public byte type;

  // second NPC id used in state 2, -32000 when unset
  public int pendingMap = -32000;

  public short questId;

  // levelReq is compared with the player's exp before the quest can start
  public short levelReq;
  public short rewardId;

  public String startText;

  // dialog lines separated by ">"
  public String dialogText;

  // bubble text shown on the NPC
  public String replyText;

  public String endText;

  public String hint = "";

  public EntityList menu = new EntityList("MainQuest.vecTypeQuest");
  private String[] lines;
  /**
   * Index of the next dialog line to show. It is reset to 0 by onSelected and by action 3.
   */
  private int lineIndex = 0;

  public Quest(short j) {
    this.questId = j;
  }

  // find a quest by its id in the quest list; null if missing
  public static Quest findQuest(short j) {
    for (int i = 0; i < GameData.quests.size(); i++) {
      Quest quest = (Quest) GameData.quests.get(i);
      if (quest.questId == j) {
        return quest;
      }
    }
    return null;
  }

  // label text for this quest kind
  public final String getLabel() {
    if (this.type == 0) {
      return Strings.LABEL_DEFAULT;
    } else if (this.type == 2) {
      return Strings.LABEL_SIDE;
    } else if (this.type == 3) {
      return Strings.LABEL_THIRD;
    } else {
      return Strings.LABEL_OTHER;
    }

  }

  // called when the button for this index is hit
  public final void onAction(int n, int bx) {
    Button button;
    switch (n) {

      default:
        return;

      // show the next dialog line
      case 0:
        // Button clicks are ignored while a popup's pending action is still running.
        if (Config.popup.pending != null && !Config.popup.pending.isDone()) {
          return;
        }

        showNextLine();

        return;
      case 1:
        // open the start or end dialog for this quest, by state
        if (Config.popup.pending != null && !Config.popup.pending.isDone()) {
          return;
        }

        Actor find = Actor.find(this.mapId, (byte) 2);

        if (find != null) {
          find.target = null;
        }
        Effects.player.target = null;

        button = null;

        if (this.state == 0) {
          button = new Button(Strings.DIALOG_START, 3, this);
        } else if (this.state == 2) {
          button = new Button(Strings.DIALOG_END, 3, this);
        }

        Config.hideAll();

        Config.inputLocked = false;

        Config.popup.open = false;

        button.show();
        return;

      // accept the quest, unless its level requirement is not met
      case 2:
        // This is the same level test that makes showNextLine show the level message. A player
        // below the requirement closes the dialog without the accept request being sent.
        if (this.state == 0 && Effects.player.exp < this.levelReq && this.type == 0) {
          Config.popup.close();
          Config.clearState();
        } else {
          Config.popup.close();
          GameClient.getInstance().sendQuest((byte) 1, this.questId);
          Config.clearState();
          Config.showMessage(Strings.CLOSE_MSG, true);
        }

        return;

      case 3:

        // restart the dialog from its first line
        Config.clearState();
        Config.popup.close();
        this.lineIndex = 0;
        showNextLine();

        return;

      case 4:

        // send quest action 4 and remember this quest's NPC
        Config.popup.close();
        GameClient.getInstance().sendQuest((byte) 4, this.questId);

        Config.clearState();
        Config.showMessage(Strings.CLOSE_MSG, true);

        // The NPC id is stored narrowed to a short.
        GameData.lastQuestId = (short) this.mapId;
        break;
    }

  }

  // react to the NPC with the given id: open the dialog or set the NPC's bubble text
  public final void onSelected(short n) {
    // Only the index is reset here; the lines are split again when the dialog starts.
    this.lineIndex = 0;

    if (this.mapId == n) {

      if (this.state == 2 || this.state == 0) {
        onAction(0, 0);
      } else if (this.state == 1) {

        Actor find = Actor.find(this.mapId, (byte) 2);

        if (find != null) {
          find.bubbleText = this.replyText;
        }

      }
    } else if (this.state == 2 && this.pendingMap == n) {
      Actor find2 = Actor.find(this.pendingMap, (byte) 2);

      if (find2 != null) {
        find2.bubbleText = this.replyText;
      }

    }

  }

  // show the next dialog line with a button to advance; lines starting with "0" are spoken by the player
  private void showNextLine() {
    if (Actor.find(this.mapId, (byte) 2) == null) {
      return;
    }

    // Lines are split at the first line of each dialog and kept for its later lines. A player below
    // the requirement gets a single line built from the prefix, the level and ".".
    if (this.lines == null || this.lineIndex == 0) {

      if (this.state == 0 && Effects.player.exp < this.levelReq && this.type == 0) {
        this.lines = TextUtil.split(new StringBuffer(String.valueOf(Strings.PREFIX_LEVEL)).append(this.levelReq).append(".").toString(), ">");
      } else {
        this.lines = TextUtil.split(this.dialogText, ">");
      }

    }

    if (this.lines == null) {
      return;
    }

    // The first character of a line marks the speaker and is dropped before display. "0" means the
    // player speaks; anything else means the NPC.
    if (this.lines[this.lineIndex].trim().startsWith("0")) {

      Actor.find(this.mapId, (byte) 2).target = null;

      EntityList buttons = new EntityList();
      buttons.add(makeNextButton());

      Config.dialog.show(buttons, GameMidlet.substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), Effects.player.objId, (byte) 0, true, 0);
    } else {

      Effects.player.target = null;

      EntityList buttons2 = new EntityList();
      buttons2.add(makeNextButton());

      Config.dialog.show(buttons2, GameMidlet.substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), this.mapId, (byte) 2, true, 0);
    }

    // The index advances after the button is built, so makeNextButton still sees the index of the
    // line being shown.
    this.lineIndex++;
  }

  // build the NEXT >> button: next line while lines remain, then action 4 in state 2, else action 2
  private Button makeNextButton() {
    Button button;
    // With 3 lines, lines 0 and 1 get the next-line button. Line 2 gets action 4 in state 2,
    // otherwise action 2.
    if (this.lineIndex < this.lines.length - 1) {
      button = new Button(new StringBuffer(String.valueOf(Strings.NEXT_LABEL)).append(" >>").toString(), 0, this);
    } else if (this.state == 2) {
      button = new Button(new StringBuffer(String.valueOf(Strings.NEXT_LABEL)).append(" >>").toString(), 4, this);
    } else {
      button = new Button(new StringBuffer(String.valueOf(Strings.NEXT_LABEL)).append(" >>").toString(), 2, this);
    }

    return button;
  }

  // the CLOSE button
  public final Button getCloseAction() {
    if (this.state == 0) {
      return Actions.CLOSE;
    } else {
      return Actions.CLOSE;
    }

  }

  // read a count-prefixed list of UTF strings into the names array
  public static void loadNames(DataInputStream dis, boolean z) {
    if (dis == null) {
      // no local data: request it from the server
      GameClient.getInstance().requestData((byte) 7);
      return;
    }
    // Any read error is ignored, leaving Names.names filled only up to the failing entry.
    try {

      // The count is read as a signed short.
      Names.names = new String[dis.readShort()];

      for (int n = 0; n < Names.names.length; n++) {
        Names.names[n] = dis.readUTF();
      }

      // when asked, read the trailing data version and store it
      if (z) {
        GameClient.version = dis.readShort();
        DataStore.load(GameClient.version, "VerdataNamePotionquest");
      }

      dis.close();
    } catch (Exception ex) {
    }
  }
}
