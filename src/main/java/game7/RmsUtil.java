package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The game's saved data: each item is the first record of a record store named after it.
 */
public class RmsUtil {

    public static void save(byte[] data, String name) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // A new store gets record 1 through addRecord; later saves overwrite record 1, so each
            // store holds one record.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            // A failure is only logged; the caller is not told.
            System.out.println("RmsUtil: cannot save " + name + " (" + ex + ")");
        }
    }

    /** The saved item as a stream, or null when there is none. */
    public static DataInputStream load(String name) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, false);
            // Record ids in a record store start at 1.
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception ex) {
            // A missing store and a missing record both end here as null.
            return null;
        }
    }

    public static void saveVersion(short version, String name) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // Two bytes, high byte first, as DataInputStream.readShort reads them back.
            new DataOutputStream(bytes).writeShort(version);
        } catch (Exception ex) {
        }
        save(bytes.toByteArray(), name);
    }
}
