/*
 * Mutable static strings shown to the player for quest kinds, waiting, NPC talk buttons, speaker
 * names and refusals to attack another player; other classes read and may reassign them directly.
 */
package game7;

/**
 * The game's text labels.
 */
public class Strings {

    public static String mainQuestLabel = "Main quest";
    public static String dailyQuestLabel = "Daily quest";
    public static String eventQuestLabel = "Event quest";
    public static String sideQuestLabel = "Side quest";
    public static String waitText = "Please wait...";
    public static String talkLabel = "Talk";
    public static String reportLabel = "Report";
    public static String levelRequiredText = "1You need level ";
    public static String nextLabel = "Next";
    public static String closeLabel = "Close";
    public static String playerLabel = "You";
    public static String npcLabel = "NPC";
    /**
     * Two different refusals: one for a player who may not be attacked at all, one for a player
     * who cannot be attacked at the moment.
     */
    public static String cannotAttackText = "You cannot attack this player.";
    public static String attackLockedText = "This player cannot be attacked now.";
}
