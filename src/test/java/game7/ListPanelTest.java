package game7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

import game7.com.silvershield.haitacVN.Canvas;

/**
 * Opens the equipment screen and its item list by key presses, then checks the selection, the
 * scrolling, the message sent for the chosen item and the pixels of the soft keys on a painted
 * screen.
 */
class ListPanelTest {

    @Test
    void theEquipmentScreenOpensTheFittingItemsAndTheUseCommandSendsTheChosenOne() throws Exception {
        Play.start();
        // Class 1 decides which weapons fit, so the list holds 6 items.
        Effects2.player.characterClass = 1;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        NetClient.getInstance().out = new DataOutputStream(sent);
        Play.key(12);
        // fire on slot 0 is SlotPanel.performAction(0, ...): the weapons the player may use, not the
        // staff of class 2 nor the rum (no equipment)
        Play.key(5);
        ListPanel list = (ListPanel) Config.dialog;
        assertEquals(6, list.items.size());
        // Eight presses of down on six items leave the selection on the last one, index 5, so the
        // selection stops at the end instead of wrapping.
        for (int i = 0; i < 8; i++) {
            Play.key(3);
        }
        assertEquals(5, list.selectedIndex);
        // The scroll area moves over several frames, so a few frames are played before the offset
        // is expected to reach its maximum.
        for (int i = 0; i < 8; i++) {
            Play.frame();
        }
        assertEquals(list.scrollArea.maxOffset, list.scrollArea.offset);
        // Key 6 is the Use soft key. It closes the list and sends the use message.
        Play.key(6);
        assertNull(Config.dialog);
        DataInputStream back = new DataInputStream(new ByteArrayInputStream(sent.toByteArray()));
        assertEquals(NetClient.CMD_USE_ITEM, back.readByte());
        // The length 10 covers two tagged ints: 'I' plus 4 bytes, twice.
        assertEquals(10, back.readInt());
        assertEquals('I', back.readByte());
        assertEquals(15, back.readInt());
        assertEquals('I', back.readByte());
        assertEquals(5, back.readInt());
        // Resets the shared client's stream so later tests do not write into this one.
        NetClient.getInstance().out = null;
    }

    @Test
    void theOpenItemListShowsItsUseAndCloseSoftKeysOnTheCommandBar() throws Exception {
        Play.start();
        Effects2.player.characterClass = 1;
        Play.key(12);
        Play.key(5);
        Image screen = Image.createImage(176, 220);
        GameState2.paint(new Canvas(screen.getGraphics()));
        // the left (Use) and centre (Close) soft keys stand at the foot of the screen, in a button's colour
        int[] pixel = new int[1];
        // Both soft keys are sampled on row 210, near the foot of the 220-pixel screen; the
        // 0xFFFFFF mask drops the alpha byte before the colour is compared.
        for (int x : new int[] {6, 64}) {
            screen.getRGB(pixel, 0, 1, x, 210, 1, 1);
            assertEquals(0x5A3A1A, pixel[0] & 0xFFFFFF);
        }
    }
}
