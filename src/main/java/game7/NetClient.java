package game7;

/**
 * The client's network class (also called as Effects.getInstance() in the files): sends the
 * game's actions to the game server.
 */
public class NetClient {

    public static short verDataNamePotionQuest;
    private static NetClient instance;

    public static NetClient getInstance() {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    public void sendAction(byte action) {
    }

    public void useItem(int itemId, int slot) {
    }

    public void sendPosition(short x, short y) {
    }

    public void sendQuestAction(byte action, short questId) {
    }

    public void requestData(byte type) {
    }

    public void requestPlayerInfo(int playerId) {
    }
}
