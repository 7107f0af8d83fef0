package game7;

import javax.microedition.rms.RecordStore;

/**
 * One option the player set; the options (GameData.options) are saved in the record store.
 */
public class Option {

    public byte type;

    public void setType(byte type) {
        this.type = type;
    }

    /** Saves the types of GameData.options; cleared drops the saved record store instead. */
    public static void save(boolean cleared) {
        if (cleared) {
            try {
                RecordStore.deleteRecordStore("options");
            } catch (Exception ex) {
                // nothing was saved
            }
            return;
        }
        // One byte per option in list order, so a load must read them back in that order; an empty
        // list saves an empty record.
        byte[] data = new byte[GameData.options.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = ((Option) GameData.options.elementAt(i)).type;
        }
        RmsUtil.save(data, "options");
    }
}
