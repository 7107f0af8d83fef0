package game7;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Runs a quest NPC's dialogue through the shared dialogue box. Each quest text is a run of lines
 * split by '>', and each line opens with a speaker digit. The tests check line-by-line stepping,
 * the level gate, the quest message sent at the end, and how the quest and potion name table is
 * read from a stream or asked from the server.
 */
class QuestNpcTest {

    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    /**
     * Sets up a fresh player, a Sprite with the NPC's id and type 2, and a registered quest, and
     * captures the client's output in sent.
     */
    private QuestNpc quest(int npcId, String text) {
        Effects2.player = new Actor();
        new Sprite(npcId, (byte) 2);
        QuestNpc q = new QuestNpc((short) npcId);
        q.npcId = npcId;
        q.text = text;
        GameData.quests.add(q);
        NetClient.getInstance().out = new DataOutputStream(sent);
        return q;
    }

    /** Fire on the dialogue box's option, as the game loop passes it. */
    private static void fire() {
        Config.keyStates[5] = true;
        GameState2.dialogBox.update();
    }

    @Test
    void dialogueStepsLineByLineThenSendsTheQuestAction() throws Exception {
        QuestNpc q = quest(41, "1Ahoy.>0Where to?>1East.");
        QuestNpc.findById((short) 41).onSelect((short) 41);
        DialogBox box = GameState2.dialogBox;
        // A leading 1 shows a line with speaker type 2, the type given to the NPC's Sprite; a
        // leading 0 gives type 0.
        assertEquals("Ahoy.", box.text);
        assertEquals(2, box.speakerType);
        assertEquals("Next >>", ((Dialog) box.options.get(0)).label);
        fire();
        assertEquals("Where to?", box.text);
        assertEquals(0, box.speakerType);
        fire();
        assertEquals("East.", box.text);
        // Stepping through the lines sends nothing; the message goes out only when the last line
        // is passed.
        assertEquals(0, sent.size());
        fire();
        assertFalse(box.visible);
        assertEquals(Strings.waitText, GameState2.message);
        DataInputStream msg = new DataInputStream(new ByteArrayInputStream(sent.toByteArray()));
        assertEquals(NetClient.CMD_QUEST, msg.readByte());
        // The length and the two tags are skipped; only the action byte 1 and the quest id are
        // checked.
        msg.readInt();
        msg.readByte();
        assertEquals(1, msg.readByte());
        msg.readByte();
        assertEquals(q.questId, msg.readShort());
    }

    @Test
    void mainQuestBelowTheLevelShowsTheLevelPromptAndSendsNothing() {
        QuestNpc q = quest(42, "1Not shown.>0Not shown.");
        // Level 3 is below the required 10, so the level prompt replaces the quest text.
        q.requiredLevel = 10;
        Effects2.player.level = 3;
        q.onSelect((short) 42);
        assertEquals("You need level 10.", GameState2.dialogBox.text);
        fire();
        assertFalse(GameState2.dialogBox.visible);
        // Closing the prompt sends nothing to the server.
        assertEquals(0, sent.size());
    }

    @Test
    void afterLevellingUpTheNextTalkShowsTheQuestTextNotTheLevelPrompt() {
        QuestNpc q = quest(43, "1Ahoy.>0Where to?");
        q.requiredLevel = 10;
        Effects2.player.level = 3;
        q.onSelect((short) 43);
        assertEquals("You need level 10.", GameState2.dialogBox.text);
        fire();
        // The prompt leaves nothing behind: once the level is met, the next talk opens the quest
        // text.
        Effects2.player.level = 10;
        q.onSelect((short) 43);
        assertEquals("Ahoy.", GameState2.dialogBox.text);
    }

    @Test
    void nameTableIsReadFromAStreamAndACutStreamKeepsTheNamesReadSoFar() throws Exception {
        Device.init();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeShort(2);
        d.writeUTF("Mana potion");
        d.writeUTF("The stolen cargo");
        // The table is a short count, the UTF names and a short version, 4 here.
        d.writeShort(4);
        QuestNpc.readNames(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), true);
        assertArrayEquals(new String[] {"Mana potion", "The stolen cargo"}, TextTable.potionQuestNames);
        assertEquals(4, NetClient.verDataNamePotionQuest);
        assertEquals(4, RmsUtil.load("VerdataNamePotionquest").readShort());
        // cut in the middle of the second name
        QuestNpc.readNames(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray(), 0, 20)), true);
        assertArrayEquals(new String[] {"Mana potion", null}, TextTable.potionQuestNames);
        assertEquals(4, NetClient.verDataNamePotionQuest);
    }

    @Test
    void noNameTableAsksTheServerForData7() throws Exception {
        NetClient.getInstance().out = new DataOutputStream(sent);
        QuestNpc.readNames(null, true);
        // With no stream, a data request is sent: the command, a length of 2, and the tag 'B' with
        // type 7.
        assertArrayEquals(new byte[] {NetClient.CMD_DATA, 0, 0, 0, 2, 'B', 7}, sent.toByteArray());
    }
}
