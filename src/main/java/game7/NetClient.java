package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The client's network class (also called as Effects.getInstance() in the files): sends the
 * game's actions to the game server at socket://HOST:PORT and reads its replies on a thread.
 * Each message is a command byte, an int with the length of its fields in bytes, then each field
 * as a type tag ('B' byte, 'S' short, 'I' int, 'D' int length and that many bytes) and its value.
 */
public class NetClient implements Runnable {

    public static final byte CMD_ACTION = 1;
    public static final byte CMD_USE_ITEM = 2;
    public static final byte CMD_POSITION = 3;
    public static final byte CMD_QUEST = 4;
    public static final byte CMD_DATA = 5;
    public static final byte CMD_PLAYER_INFO = 6;

    public static short verDataNamePotionQuest;
    private static NetClient instance;

    StreamConnection connection;
    DataOutputStream out;
    DataInputStream in;
    private ByteArrayOutputStream fieldBytes;
    private DataOutputStream fields;

    public static NetClient getInstance() {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    /** The address comes from the system properties game.host and game.port (default localhost:7000). */
    public void connect() {
        // An empty property counts as unset, so it falls back to localhost:7000.
        String address = "socket://" + setting("game.host", "localhost") + ":" + setting("game.port", "7000");
        try {
            connection = (StreamConnection) Connector.open(address);
            out = connection.openDataOutputStream();
            in = connection.openDataInputStream();
            // The reader thread only starts after the streams open; on failure out stays null and
            // every send is dropped.
            new Thread(this).start();
            System.out.println("NetClient: connected to " + address);
        } catch (Exception ex) {
            out = null;
            System.out.println("NetClient: no game server at " + address + " (" + ex + "), playing on without it");
        }
    }

    private static String setting(String key, String value) {
        String v = System.getProperty(key);
        return v == null || v.length() == 0 ? value : v;
    }

    public void sendAction(byte action) {
        begin();
        field('B', action);
        send(CMD_ACTION);
    }

    public void useItem(int itemId, int slot) {
        begin();
        field('I', itemId);
        field('I', slot);
        send(CMD_USE_ITEM);
    }

    public void sendPosition(short x, short y) {
        begin();
        field('S', x);
        field('S', y);
        send(CMD_POSITION);
    }

    public void sendQuestAction(byte action, short questId) {
        begin();
        field('B', action);
        field('S', questId);
        send(CMD_QUEST);
    }

    public void requestData(byte type) {
        begin();
        field('B', type);
        send(CMD_DATA);
    }

    public void requestPlayerInfo(int playerId) {
        begin();
        field('I', playerId);
        send(CMD_PLAYER_INFO);
    }

    /**
     * begin, field and send share fieldBytes, so each message must run them in that order before
     * the next one begins.
     */
    private synchronized void begin() {
        fieldBytes = new ByteArrayOutputStream();
        fields = new DataOutputStream(fieldBytes);
    }

    private synchronized void field(char tag, int value) {
        try {
            fields.writeByte(tag);
            // 'B' writes the value's low 8 bits and 'S' its low 16; any other tag writes the full
            // int.
            if (tag == 'B') {
                fields.writeByte(value);
            } else if (tag == 'S') {
                fields.writeShort(value);
            } else {
                fields.writeInt(value);
            }
        } catch (IOException ex) {
        }
    }

    private synchronized void send(byte command) {
        // Not connected: the message is only printed and then dropped.
        if (out == null) {
            System.out.println("NetClient: not connected, message " + command + " not sent");
            return;
        }
        try {
            // sendPosition(10, 20) gives a 6-byte body ('S' 0 10 'S' 0 20), which is sent as 03,
            // 00 00 00 06 and the body: 11 bytes in all.
            byte[] body = fieldBytes.toByteArray();
            out.writeByte(command);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        } catch (IOException ex) {
            System.out.println("NetClient: send failed (" + ex + ")");
            // After one failed write, out is null and every later send is dropped, with no
            // reconnect.
            out = null;
        }
    }

    /** Reads the server's replies until the connection closes. */
    public void run() {
        try {
            // Only an exception ends the loop, including the end of the stream when the server
            // closes.
            read(in);
        } catch (IOException ex) {
            System.out.println("NetClient: connection closed (" + ex + ")");
        }
        // Stops every later send, in the same way a failed write does.
        out = null;
    }

    /** Reads messages from the stream; a data reply of type 7 is the potion/quest name table. */
    void read(DataInputStream stream) throws IOException {
        while (true) {
            byte command = stream.readByte();
            byte[] body = new byte[stream.readInt()];
            stream.readFully(body);
            DataInputStream f = new DataInputStream(new ByteArrayInputStream(body));
            // Replies with other commands are read in full and dropped; a data reply must start
            // with a 'B' type field.
            if (command == CMD_DATA && f.readByte() == 'B') {
                byte type = f.readByte();
                byte[] data = new byte[0];
                // The 'D' field is optional; without it the table is empty. The tag byte is
                // consumed even when it is not 'D'.
                if (f.available() > 0 && f.readByte() == 'D') {
                    data = new byte[f.readInt()];
                    f.readFully(data);
                }
                if (type == 7) {
                    // Saved before it is parsed, so the next start reads the same table from the
                    // record store.
                    RmsUtil.save(data, "DataNamePotionquest");
                    // readNames runs on the reader thread while it holds the lock on Config.class.
                    synchronized (Config.class) {
                        QuestNpc.readNames(new DataInputStream(new ByteArrayInputStream(data)), true);
                    }
                }
            }
        }
    }
}
