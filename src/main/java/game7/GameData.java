package game7;

import java.util.Vector;

import game7.com.silvershield.haitacVN.ObjectList;

/**
 * The local player's data as the server sends it: stats, attributes, the inventory and the saved
 * options.
 */
public class GameData {

    /**
     * Each stat comes as a current value with its maximum beside it.
     */
    public static int hp;
    public static int maxHp;
    public static int mp;
    public static int maxMp;
    public static int exp;
    public static int maxExp;
    /**
     * Empty until the server sends attributes, so indexing it before then fails.
     */
    public static int[] attributes = new int[0];
    /** Items the player carries (Item). */
    public static ObjectList inventory = new ObjectList();
    /** The options the player set (Option). */
    public static Vector options = new Vector();
    /** Set when the sound settings were changed. */
    public static boolean settingsDirty;
    /** The player's party (ChatEntry with the member's name). */
    public static ObjectList partyMembers = new ObjectList();
    /** Ids of the players the player is at war with. */
    public static int[] enemyIds = new int[0];
    /** The player's quests (QuestNpc). */
    public static ObjectList quests = new ObjectList();
    /** The NPC of the quest last reported as finished. */
    public static short questNpcId;
    /** False while a stage script holds the player's input. */
    public static boolean inputEnabled = true;
}
