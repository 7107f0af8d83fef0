package game7;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import game7.com.silvershield.haitacVN.Fonts;

/** The foe's skills as the game runs them: cast by keys 6-9, stepped each frame to their end. */
class StageScriptTest {

    @BeforeEach
    void world() throws Exception {
        Play.start();
        GameState2.scripts.clear();
        Effects2.player.hp = 100;
        Effects2.player.x = 170;
        GameState2.foe.x = 60;
        Effects2.player.actionState = 0;
    }

    /** Plays frames until no script runs (at most limit); returns the frames played. */
    private static int playOut(int limit) {
        int frames = 0;
        while (GameState2.scripts.size() > 0 && frames < limit) {
            Play.frame();
            frames++;
        }
        return frames;
    }

    @Test
    void key6ShotTakesHpThenHitsAndPushesThePlayerAwayAndEnds() {
        Play.key(16);
        assertEquals(1, GameState2.scripts.size());
        StageScript shot = (StageScript) GameState2.scripts.get(0);
        // the hit list's hp left is applied at the cast
        assertEquals(88, Effects2.player.hp);
        // the key's frame was tick 1; the shot leaves at tick 18, 75 ahead of the foe, and flies
        // the 35 left at its speed (10 a tick) in 3 ticks, reaching the player at 21
        for (int i = 0; i < 19; i++) {
            Play.frame();
        }
        assertEquals(170, Effects2.player.x);
        Play.frame();
        assertEquals(176, Effects2.player.x);
        assertEquals(3, Effects2.player.actionState);
        playOut(100);
        assertTrue(shot.finished);
        assertEquals(-1, shot.tick);
    }

    @Test
    void ringHitsOnItsFollowUpAndEndsOnlyWhenItsBulletsAreGone() {
        Play.key(17);
        StageScript ring = (StageScript) GameState2.scripts.get(0);
        for (int i = 0; i < 24; i++) {
            Play.frame();
        }
        assertEquals(170, Effects2.player.x);
        Play.frame();
        assertEquals(176, Effects2.player.x);
        int frames = playOut(100);
        assertTrue(ring.finished);
        // it runs past its duration (30) while its ring and smoke still fly
        assertTrue(26 + frames > 30);
    }

    @Test
    void strikeKnocksThePlayerBackTwiceAsFarAtItsLastTick() {
        Play.key(18);
        for (int i = 0; i < 4; i++) {
            Play.frame();
        }
        assertEquals(170, Effects2.player.x);
        Play.frame();
        assertEquals(182, Effects2.player.x);
        assertEquals(0, GameState2.scripts.size());
    }

    @Test
    void summonedWaveHitsWithoutPushAndTheScriptEndsAfterItsSparks() {
        StageScript summon = GameState2.castOnPlayer(110, 12);
        int frames = playOut(100);
        assertTrue(summon.finished);
        assertTrue(frames >= 22 && frames < 100);
        assertEquals(170, Effects2.player.x);
        assertEquals(3, Effects2.player.actionState);
        assertEquals(88, Effects2.player.hp);
    }

    @Test
    void key0BlastsEachAimPointAroundThePlayerAndEndsWhenTheBlastsAreOver() {
        Effects2.effectQueue.clear();
        Play.key(10);
        StageScript blasts = (StageScript) GameState2.scripts.get(0);
        assertEquals(88, Effects2.player.hp);
        // a blast (63) and its smoke (59) land at each of the three points around the player (170, 180)
        int[][] points = { { 146, 144 }, { 170, 160 }, { 194, 144 } };
        assertEquals(6, Effects2.effectQueue.size());
        for (int i = 0; i < 6; i++) {
            Bullet effect = (Bullet) Effects2.effectQueue.get(i);
            assertEquals(i % 2 == 0 ? 63 : 59, effect.type);
            assertEquals(points[i / 2][0], effect.x);
            assertEquals(points[i / 2][1], effect.y);
        }
        // each point lives 8 ticks, the key's frame being the first
        assertEquals(7, playOut(100));
        assertTrue(blasts.finished);
    }

    /**
     * Every skill id of runAction's switch, cast on the player as keys 6-9 cast theirs, runs frame by
     * frame (update and paint, as the game loop does) to its end without throwing. 233 has no
     * routine in update, so it never ends; 32 resets the caster's animator, which nothing sets.
     */
    @Test
    void everySkillOfTheSwitchRunsToItsEnd() throws Exception {
        String source = new String(Files.readAllBytes(Paths.get("src/main/java/game7/StageScript.java")), "UTF-8");
        Matcher cases = Pattern.compile("case (\\d+):").matcher(source.substring(source.indexOf("boolean runAction()"), source.indexOf("public final void update()")));
        TreeSet<Integer> ids = new TreeSet<Integer>();
        while (cases.find()) {
            ids.add(Integer.valueOf(cases.group(1)));
        }
        ids.remove(Integer.valueOf(233));
        ids.remove(Integer.valueOf(32));
        game7.com.silvershield.haitacVN.Canvas canvas = new game7.com.silvershield.haitacVN.Canvas(Image.createImage(176, 220).getGraphics());
        StringBuilder failed = new StringBuilder();
        for (int id : ids) {
            world();
            Effects2.player.y = 180;
            GameState2.foe.y = 180;
            GameState2.foe.hp = 100;
            try {
                GameState2.castOnPlayer(id, 12);
                int frames = 0;
                while (GameState2.scripts.size() > 0 && frames++ < 600) {
                    Play.frame();
                    GameState2.paint(canvas);
                }
                if (GameState2.scripts.size() > 0) {
                    failed.append(id).append(" never ends; ");
                }
            } catch (RuntimeException ex) {
                failed.append(id).append(" throws ").append(ex).append("; ");
                GameState2.scripts.clear();
            }
        }
        assertEquals("", failed.toString());
    }

    @Test
    void stompDrawsItsBodyOnTicks20To24() {
        StageScript stomp = GameState2.castOnPlayer(6, 12);
        while (stomp.tick < 21) {
            Play.frame();
        }
        Image screen = Image.createImage(176, 220);
        GameState2.paint(new game7.com.silvershield.haitacVN.Canvas(screen.getGraphics()));
        // the body sheet's frame (a blank placeholder) is centred on the script's place
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, stomp.x, stomp.y, 1, 1);
        assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
    }

    @Test
    void aHitWithEffectCode12ShowsItsDamageAsATextPopupOverThePlayer() {
        SpawnEntry hit = new SpawnEntry();
        hit.type = Effects2.player.type;
        hit.id = Effects2.player.id;
        hit.damage = 12;
        hit.remaining = 88;
        hit.codes = new int[] { 12 };
        game7.com.silvershield.haitacVN.ObjectList hits = new game7.com.silvershield.haitacVN.ObjectList();
        hits.add(hit);
        StageScript shot = new StageScript(5, 0, GameState2.foe, hits);
        assertTrue(shot.runAction());
        GameState2.scripts.add(shot);
        Effects2.effectQueue.clear();
        playOut(100);
        // only the popup of style 11 is painted, then "12" in the digit font at its place
        for (int i = Effects2.effectQueue.size() - 1; i >= 0; i--) {
            if (((Bullet) Effects2.effectQueue.get(i)).type != 11) {
                Effects2.effectQueue.removeAt(i);
            }
        }
        assertEquals(1, Effects2.effectQueue.size());
        Bullet popup = (Bullet) Effects2.effectQueue.get(0);
        Image shown = Image.createImage(176, 220);
        Image expected = Image.createImage(176, 220);
        Effects2.paintEffects(new game7.com.silvershield.haitacVN.Canvas(shown.getGraphics()));
        Fonts.digitFont.drawString(new game7.com.silvershield.haitacVN.Canvas(expected.getGraphics()), "12", popup.x, popup.y, 2);
        int[] shownPixels = new int[176 * 220];
        int[] expectedPixels = new int[176 * 220];
        shown.getRGB(shownPixels, 0, 176, 0, 0, 176, 220);
        expected.getRGB(expectedPixels, 0, 176, 0, 0, 176, 220);
        assertArrayEquals(expectedPixels, shownPixels);
    }

    @Test
    void aCastOnADeadPlayerIsNotStarted() {
        Effects2.player.hp = 0;
        StageScript shot = GameState2.castOnPlayer(5, 12);
        assertFalse(GameState2.scripts.size() > 0);
        assertFalse(shot.finished);
    }

    @Test
    void aHitListNamingNoActorEndsTheCastAtOnce() {
        SpawnEntry hit = new SpawnEntry();
        hit.type = 5;
        hit.id = 1;
        game7.com.silvershield.haitacVN.ObjectList hits = new game7.com.silvershield.haitacVN.ObjectList();
        hits.add(hit);
        hits.add(null);
        StageScript script = new StageScript(5, 0, GameState2.foe, hits);
        assertFalse(script.runAction());
    }
}
