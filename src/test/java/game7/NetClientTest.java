package game7;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/**
 * Checks how the network client writes and reads its framed messages. Each message is a command
 * byte, an int length of the rest, and then fields, each led by a type tag. The tests also cover a
 * data reply that stores a name table and a connection attempt with no server listening.
 */
class NetClientTest {

    @Test
    void questActionIsWrittenAsCommandLengthAndTaggedFields() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        NetClient client = new NetClient();
        client.out = new DataOutputStream(sent);
        client.sendQuestAction((byte) 1, (short) 300);
        DataInputStream back = new DataInputStream(new ByteArrayInputStream(sent.toByteArray()));
        assertEquals(NetClient.CMD_QUEST, back.readByte());
        // The length 5 is 'B' plus one byte (2) and 'S' plus a short (3).
        assertEquals(5, back.readInt());
        assertEquals('B', back.readByte());
        assertEquals(1, back.readByte());
        assertEquals('S', back.readByte());
        assertEquals(300, back.readShort());
        assertEquals(0, back.available());
    }

    @Test
    void dataReplyOfType7BecomesTheNameTableAndIsSaved() throws Exception {
        Device.init();
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(table);
        // The table is a short count, that many UTF strings and a trailing short version, 9 here.
        t.writeShort(2);
        t.writeUTF("Small potion");
        t.writeUTF("Reef patrol");
        t.writeShort(9);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        DataOutputStream r = new DataOutputStream(reply);
        r.writeByte(NetClient.CMD_DATA);
        // The length counts 'B' and the type 7 (2 bytes), the 'D' tag (1) and the int size (4),
        // then the table's bytes.
        r.writeInt(2 + 1 + 4 + table.size());
        r.writeByte('B');
        r.writeByte(7);
        r.writeByte('D');
        r.writeInt(table.size());
        table.writeTo(r);
        NetClient client = new NetClient();
        // The client keeps reading until the stream runs out, so the EOFException after the single
        // reply marks its end; the reply has been handled by then.
        assertThrows(EOFException.class, () -> client.read(new DataInputStream(new ByteArrayInputStream(reply.toByteArray()))));
        assertArrayEquals(new String[] {"Small potion", "Reef patrol"}, TextTable.potionQuestNames);
        assertEquals(9, NetClient.verDataNamePotionQuest);
        // The version is also written to the record store, so the table can be known on a later
        // run without asking the server again.
        assertEquals(9, RmsUtil.load("VerdataNamePotionquest").readShort());
        assertNotNull(RmsUtil.load("DataNamePotionquest"));
    }

    @Test
    void withoutAServerTheClientCarriesOn() throws Exception {
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the connect below is refused.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        System.setProperty("game.port", String.valueOf(port));
        try {
            NetClient client = new NetClient();
            client.connect();
            // A failed connect leaves out null, and the later send must not throw.
            assertNull(client.out);
            client.sendAction((byte) 2);
        } finally {
            // Clears the port property even if an assertion fails, so later tests connect to the
            // default port.
            System.clearProperty("game.port");
        }
    }
}
