/*
 * A plain stand-in for the game server, not the game server itself: it lets the client's network
 * class (game7.NetClient) connect and shows what the game sends. It listens on the port given,
 * prints one line for every message it receives (command and fields, decoded from the client's
 * framing), and answers a data request only with the file given on its command line (no file:
 * no answer). It keeps no game state and makes up no answers.
 *
 * Run: java stubs/GameServer.java PORT [datafile]
 *
 * Framing (both ways): command byte, int length of the fields in bytes, then each field as a
 * type tag ('B' byte, 'S' short, 'I' int, 'D' int length and that many bytes) and its value.
 * A data reply is command 5 with the fields B type, D the file's bytes.
 */

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GameServer {

    static final String[] NAMES = {"", "action", "use item", "position", "quest action", "data request", "player info"};

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String dataFile = args.length > 1 ? args[1] : null;
        ServerSocket server = new ServerSocket(port);
        System.out.println("GameServer: listening on port " + port + (dataFile == null ? ", no data file" : ", data file " + dataFile));
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client, dataFile)).start();
        }
    }

    static void serve(Socket client, String dataFile) {
        String who = client.getRemoteSocketAddress().toString();
        System.out.println("GameServer: client " + who + " connected");
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int command = in.readByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                StringBuilder line = new StringBuilder("GameServer: command " + command);
                if (command > 0 && command < NAMES.length) {
                    line.append(" (").append(NAMES[command]).append(")");
                }
                DataInputStream f = new DataInputStream(new ByteArrayInputStream(body));
                int first = 0;
                for (int i = 0; f.available() > 0; i++) {
                    char tag = (char) f.readByte();
                    int value = tag == 'B' ? f.readByte() : tag == 'S' ? f.readShort() : f.readInt();
                    if (tag == 'D') {
                        f.skipBytes(value);
                    }
                    if (i == 0) {
                        first = value;
                    }
                    line.append(i == 0 ? ": " : ", ").append(tag).append(' ').append(value);
                }
                System.out.println(line);
                if (command == 5 && dataFile != null) {
                    byte[] data = Files.readAllBytes(Paths.get(dataFile));
                    ByteArrayOutputStream fields = new ByteArrayOutputStream();
                    DataOutputStream w = new DataOutputStream(fields);
                    w.writeByte('B');
                    w.writeByte(first);
                    w.writeByte('D');
                    w.writeInt(data.length);
                    w.write(data);
                    out.writeByte(5);
                    out.writeInt(fields.size());
                    fields.writeTo(out);
                    out.flush();
                    System.out.println("GameServer: answered data request " + first + " with " + data.length + " bytes of " + dataFile);
                }
            }
        } catch (EOFException ex) {
            System.out.println("GameServer: client " + who + " left");
        } catch (IOException ex) {
            System.out.println("GameServer: client " + who + " dropped (" + ex + ")");
        }
    }
}
