package game7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Walks the equipment slot screen by key presses. The tests check which slots the selection may
 * reach, what fire does on a slot, and how the options menu saves and clears options in the record
 * store. The equipment map is keyed by the slot number as a string, so putting in or removing "8"
 * and "9" changes which extra slots are filled.
 */
class SlotPanelTest {

    @Test
    void aSlotThatNoItemFitsShowsTheAlertAndLeftFromTheLeftColumnLeaves() throws Exception {
        Play.start();
        Play.key(12);
        SlotPanel panel = (SlotPanel) GameState2.screen;
        Play.key(2);
        Play.key(3);
        // Right and then down put the selection on slot 3.
        assertEquals(3, panel.selectedIndex);
        Play.key(5);
        assertNull(Config.dialog);
        // No item fits slot 3, so fire opens no list and shows the no-items alert.
        assertEquals(SoundId.noItemsMessage, Config.alert);
        // Two left presses close the screen.
        Play.key(0);
        Play.key(0);
        assertNull(GameState2.screen);
    }

    @Test
    void extraSlotsAreChosenOnlyWhileTheyHoldAnItem() throws Exception {
        Play.start();
        Item ring = new Item(5, "Brass ring", (byte) 3, (byte) 8);
        Effects2.player.equipment.put("8", ring);
        // Slot 8 is filled and slot 9 is empty.
        Effects2.player.equipment.remove("9");
        Play.key(12);
        SlotPanel panel = (SlotPanel) GameState2.screen;
        Play.key(3);
        Play.key(3);
        Play.key(3);
        // Three presses of down reach slot 6.
        assertEquals(6, panel.selectedIndex);
        Effects2.player.equipment.remove("8");
        Play.key(3);
        // Once slot 8 is emptied, down finds no filled extra slot and stays on 6.
        assertEquals(6, panel.selectedIndex);
        Effects2.player.equipment.put("9", ring);
        Play.key(3);
        // With slot 9 filled, down skips the empty slot 8 and lands on 9.
        assertEquals(9, panel.selectedIndex);
    }

    @Test
    void fireOnAFilledSlotNineListsTheItemsFittingTheWornItem() throws Exception {
        Play.start();
        Effects2.player.equipment.remove("8");
        Effects2.player.equipment.put("9", new Item(5, "Brass ring", (byte) 3, (byte) 8));
        Play.key(12);
        SlotPanel panel = (SlotPanel) GameState2.screen;
        for (int i = 0; i < 4; i++) {
            Play.key(3);
        }
        assertEquals(9, panel.selectedIndex);
        // slot 9 has no code of its own: the ring's type 8 offers the silver ring
        Play.key(5);
        // The ring worn in slot 9 has item type 8, and exactly one item fits it.
        assertEquals(1, ((ListPanel) Config.dialog).items.size());
    }

    @Test
    void anOptionIsSavedOnceAndClearDropsTheSavedOptions() throws Exception {
        Play.start();
        // The option list is cleared first, so the count below comes only from this test.
        GameData.options.removeAllElements();
        Play.key(12);
        // the right soft key opens the options menu; the second option is set twice
        for (int i = 0; i < 2; i++) {
            Play.key(7);
            Play.key(3);
            Play.key(5);
        }
        assertEquals(1, GameData.options.size());
        // The saved record's first byte is 1.
        assertEquals(1, RmsUtil.load("options").readByte());
        Play.key(7);
        // The fourth menu entry clears: the menu closes, the option list empties and the record is
        // removed.
        for (int i = 0; i < 3; i++) {
            Play.key(3);
        }
        Play.key(5);
        assertFalse(Config.menu.visible);
        assertEquals(0, GameData.options.size());
        assertNull(RmsUtil.load("options"));
    }
}
