package game7;

/**
 * Name tables that the server sends as data; potionQuestNames is data type 7.
 */
public class TextTable {

    /**
     * Null until that data arrives, so check it before indexing.
     */
    public static String[] potionQuestNames;
}
