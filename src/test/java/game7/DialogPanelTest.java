package game7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Drives the duel dialog through simulated key presses. Every byte the client sends goes into one
 * captured stream, and the test reads the action messages back in the order they were sent.
 */
class DialogPanelTest {

    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    /** The action byte of the next action message sent. */
    private int nextAction(DataInputStream back) throws Exception {
        // An action message is the command byte, a length of 2, the tag 'B' and the action byte;
        // each assertion consumes one field, so the stream stays aligned for the next call.
        assertEquals(NetClient.CMD_ACTION, back.readByte());
        assertEquals(2, back.readInt());
        assertEquals('B', back.readByte());
        return back.readByte();
    }

    @Test
    void key4OpensTheDuelAndItsStatesButtonsSendTheirActions() throws Exception {
        Play.start();
        // Sending goes to the in-memory stream instead of a socket, so the messages can be decoded
        // afterwards.
        NetClient.getInstance().out = new DataOutputStream(sent);
        Play.key(14);
        assertTrue(Config.dialog instanceof DialogPanel);
        DialogPanel duel = (DialogPanel) Config.dialog;
        // state 0: Yes and No; right moves to No, fire presses it (action 5)
        Play.key(2);
        Play.key(5);
        // the server's next state: waiting, with Stop alone (action 2), the other player come in
        Play.key(14);
        assertEquals(GameState2.players.get(0), duel.rightPanel);
        Play.key(5);
        // Both presses wrote to the same stream, so the actions are checked in order: No (5)
        // first, then Stop (2).
        DataInputStream back = new DataInputStream(new ByteArrayInputStream(sent.toByteArray()));
        assertEquals(5, nextAction(back));
        assertEquals(2, nextAction(back));
        // Nothing follows the two actions, so no other key press sent a message.
        assertEquals(0, back.available());
        // The dialog is shared static state, so it is closed here to keep it from leaking into
        // later tests.
        Config.closeDialog();
    }

    @Test
    void busyOnlyOnTheLeftLeavesNoButtonToPress() throws Exception {
        Play.start();
        NetClient.getInstance().out = new DataOutputStream(sent);
        DialogPanel duel = new DialogPanel();
        // State 0 comes first, then the left side is marked pending before state 4, so state 4 is
        // entered with only the left side busy.
        duel.setState((byte) 0);
        duel.leftPending = true;
        duel.setState((byte) 4);
        Config.keyStates[5] = true;
        // Fire is held for one update, yet nothing is written, because this state has no button to
        // press.
        duel.updateKeys();
        assertEquals(0, sent.size());
        // Clears the shared key flag so later tests start with fire released.
        Config.keyStates[5] = false;
    }
}
