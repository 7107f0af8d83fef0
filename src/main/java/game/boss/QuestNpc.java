/*
 * Holds one quest tied to an NPC and plays its dialogue one line at a time through the chat box.
 * The dialogue text is split on '>' into lines, and lineIndex is shared by showNextLine and
 * createNextButton to pick each line and the action its button carries. onOption handles those
 * action codes 0 to 4: it advances lines, confirms, restarts, or sends quest actions 1 or 4 to the
 * server. loadNames fills the potion-quest name table from a stream, or asks the server for it
 * when none is given.
 */
package game.boss;

import java.io.DataInputStream;

import game.boss.com.silvershield.haitacVN.GameMidlet;
import game.boss.com.silvershield.haitacVN.ObjectList;
import game.boss.com.silvershield.haitacVN.TextUtil;

public final class QuestNpc
  extends Gfx
{
  public QuestNpc(short id)
  {
    this.pendingText = "";
    this.typeVector = new ObjectList("MainQuest.vecTypeQuest");
    this.lineIndex = 0;
    this.npcId = id;
  }
  
  public static QuestNpc findById(short id)
  {
    // Linear search that returns the first quest with a matching npcId, or null.
    for (int i = 0; i < GameData.quests.size(); i++)
    {
      QuestNpc quest;
      if ((quest = (QuestNpc)GameData.quests.get(i)).npcId == id) {
        return quest;
      }
    }
    return null;
  }
  
  public final String getTitle()
  {
    if (this.type == 0) {
      return Strings.questTitleType0;
    }
    if (this.type == 2) {
      return Strings.questTitleType2;
    }
    if (this.type == 3) {
      return Strings.questTitleType3;
    }
    // Type 1 and any unlisted type share the generic title.
    return Strings.questTitleOther;
  }
  
  public final void onOption(int option, int unused)
  {
    switch (option)
    {
    case 0: 
      // Input is ignored while the quest panel's text effect is still animating.
      if ((Input.questPanel.textEffect != null) && (!Input.questPanel.textEffect.isDone())) {
        return;
      }
      showNextLine();
      return;
    case 1: 
      if ((Input.questPanel.textEffect != null) && (!Input.questPanel.textEffect.isDone())) {
        return;
      }
      Enemy npc;
      if ((npc = Enemy.find(this.questId, (byte)2)) != null) {
        npc.target = null;
      }
      Effects2.hero.target = null;
      QuestNpc quest = this;
      Object confirm = null;
      // Mode 0 and mode 2 use different confirmation texts.
      if (quest.mode == 0) {
        confirm = new Dialog(Strings.confirmTextMode0, 3, quest);
      } else if (quest.mode == 2) {
        confirm = new Dialog(Strings.confirmTextMode2, 3, quest);
      }
      Dialog dialog = (Dialog)confirm;
      Input.clearKeys();
      Input.menuOpen = false;
      Input.questPanel.visible = false;
      dialog.perform();
      return;
    case 2: 
      // A type-0, mode-0 quest whose required exp the hero lacks is closed without telling the
      // server.
      if ((this.mode == 0) && (Effects2.hero.exp < this.requiredExp) && (this.type == 0))
      {
        Input.questPanel.close();
        Input.closeDialog();
        return;
      }
      Input.questPanel.close();
      NetworkManager.getInstance().sendQuestAction((byte)1, this.npcId);
      Input.closeDialog();
      Input.showNotice(Strings.waitText, true);
      return;
    case 3: 
      Input.closeDialog();
      Input.questPanel.close();
      // Restarts the dialogue from its first line.
      this.lineIndex = 0;
      showNextLine();
      break;
    case 4: 
      Input.questPanel.close();
      NetworkManager.getInstance().sendQuestAction((byte)4, this.npcId);
      Input.closeDialog();
      Input.showNotice(Strings.waitText, true);
      // questId is cast to short, so only its low 16 bits are kept.
      GameData.lastQuestNpcId = (short)this.questId;
    }
  }
  
  public final void onSpeak(short targetId)
  {
    // Any speak event restarts the dialogue. In mode 2, speaking to the NPC at targetX also shows
    // the hint.
    this.lineIndex = 0;
    if (this.questId == targetId)
    {
      if ((this.mode == 2) || (this.mode == 0))
      {
        onOption(0, 0);
      }
      else if (this.mode == 1)
      {
        Enemy npc;
        if ((npc = Enemy.find(this.questId, (byte)2)) != null) {
          npc.statusText = this.hintText;
        }
      }
    }
    else if ((this.mode == 2) && (this.targetX == targetId))
    {
      Enemy npc;
      if ((npc = Enemy.find(this.targetX, (byte)2)) != null) {
        npc.statusText = this.hintText;
      }
    }
  }
  
  private void showNextLine()
  {
    if (Enemy.find(this.questId, (byte)2) == null) {
      return;
    }
    // Lines are split on '>' at the first line of each dialogue. For example, requiredExp 500
    // gives the exp text followed by "500.".
    if ((this.lines == null) || (this.lineIndex == 0)) {
      // When the hero lacks exp, the exp message replaces the dialogue, so the button logic sees
      // the line count of that message.
      if ((this.mode == 0) && (Effects2.hero.exp < this.requiredExp) && (this.type == 0)) {
        this.lines = TextUtil.split(new StringBuffer(String.valueOf(Strings.requiredExpText)).append(this.requiredExp).append(".").toString(), ">");
      } else {
        this.lines = TextUtil.split(this.dialogText, ">");
      }
    }
    if (this.lines == null) {
      return;
    }
    // Lines starting with "0" are spoken by the hero, the others by the NPC
    if (this.lines[this.lineIndex].trim().startsWith("0"))
    {
      Enemy.find(this.questId, (byte)2).target = null;
      ObjectList buttons = new ObjectList();
      buttons.add(createNextButton());
      // The first character of each line is a speaker marker and is cut off before display.
      Input.chatBox.show(buttons, GameMidlet.substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), Effects2.hero.id, (byte)0, true, 0);
    }
    else
    {
      Effects2.hero.target = null;
      ObjectList buttons = new ObjectList();
      buttons.add(createNextButton());
      Input.chatBox.show(buttons, GameMidlet.substring(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), this.questId, (byte)2, true, 0);
    }
    this.lineIndex += 1;
  }
  
  private Dialog createNextButton()
  {
    Object button;
    if (this.lineIndex < this.lines.length - 1) {
      button = new Dialog(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 0, this);
    } else if (this.mode == 2) {
      button = new Dialog(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 4, this);
    } else {
      button = new Dialog(new StringBuffer(String.valueOf(Strings.nextLabel)).append(" >>").toString(), 2, this);
    }
    return (Dialog)button;
  }
  
  public final Dialog getEmptyOption()
  {
    if (this.mode == 0) {
      return Button.none;
    }
    return Button.none;
  }
  
  /**
   * The stream holds a short count, that many UTF strings, and then an optional short version that
   * is saved. Any exception is swallowed, so the table may be left partly filled and the stream
   * unclosed.
   */
  public static void loadNames(DataInputStream stream, boolean readVersion)
  {
    if (stream == null)
    {
      NetworkManager.getInstance().requestData((byte)7);
      return;
    }
    try
    {
      TextBank.potionQuestNames = new String[stream.readShort()];
      for (int i = 0; i < TextBank.potionQuestNames.length; i++) {
        TextBank.potionQuestNames[i] = stream.readUTF();
      }
      if (readVersion)
      {
        NetworkManager.potionQuestNameVersion = stream.readShort();
        DataLoader.saveVersion(NetworkManager.potionQuestNameVersion, "VerdataNamePotionquest");
      }
      stream.close();
    }
    catch (Exception e) {}
  }
  
  public String dialogText;
  public byte mode;
  public byte type;
  /**
   * Starts at -32000 and is compared with speaker ids in onSpeak for mode-2 quests.
   */
  public int targetX = -32000;
  public String label;
  public String hintText;
  public short level;
  public short requiredExp;
  public String titleText;
  public int questId;
  public short npcId;
  public String pendingText;
  private String[] lines;
  public ObjectList typeVector;
  /**
   * Index of the next line to show; 0 means the lines are split again on the next call.
   */
  private int lineIndex;
}
