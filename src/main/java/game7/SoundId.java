package game7;

/**
 * The game's text labels (the original text table is not in the repository: plain short English
 * labels stand in).
 */
public class SoundId {

    // sound settings
    public static String soundTitle = "Sound";
    /**
     * These labels are plain statics, not final, so they can be replaced at run time.
     */
    public static String doneLabel = "Done";
    public static String autoLabel = "Auto";
    /** Music volume, effects volume, auto off, auto on. */
    public static String[] settingMessages = { "Music: ", "Effects: ", "Auto: off", "Auto: on" };

    // equipment screen and item list
    public static String equipLabel = "Equip";
    public static String optionsLabel = "Options";
    public static String clearLabel = "Clear";
    public static String useLabel = "Use";
    public static String closeLabel = "Close";
    public static String noItemsMessage = "No item fits this slot.";
    /**
     * Three names, so an option index above 2 has none.
     */
    public static String[] optionNames = { "Option 1", "Option 2", "Option 3" };
    /**
     * Seven names, indexed 0 to 6.
     */
    public static String[] attributeNames = { "Str", "Agi", "Int", "Vit", "Dex", "Luk", "Def" };

    // two-player confirmation dialog
    public static String yesText = "Yes";
    public static String noText = "No";
    public static String retryText = "Retry";
    public static String stopText = "Stop";
    public static String levelText = "Duel at level";
    public static String levelSuffix = "?";
    public static String waitingText = "Waiting";
    public static String cancelledText = "Cancelled.";
    public static String retryCountdownText = "Retry in";
    public static String bothPendingText = "Both players are busy.";
    public static String leftPendingText = "You are busy.";
    public static String rightPendingText = "The other player is busy.";
    public static String statLabel = "Power: ";
    public static String progressLabel = "Wins: ";
    //// stage scripts (StageScript)
    public static String logTag = "stage";
    /**
     * Empty, so text it is appended to stays unchanged.
     */
    public static String numberSuffix = "";
    /**
     * A sound number rather than a label, kept with the other stage script values.
     */
    public static int skillSound = 1;
}
