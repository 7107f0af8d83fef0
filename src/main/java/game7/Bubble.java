package game7;

/**
 * Shared options of the dialogue bubble.
 */
public class Bubble {

    /**
     * One static instance; every reader of defaultOption gets the same object.
     */
    public static Dialog defaultOption = new Dialog(Strings.closeLabel, 0, null);
}
