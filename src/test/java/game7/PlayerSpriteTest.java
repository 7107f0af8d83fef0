package game7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import game7.com.silvershield.haitacVN.EffectSystem;

/**
 * Moves player sprites by calling update directly and checks their walking toward the server
 * position, the timed info request they send and the snap to the server position when far
 * off-screen. The clock fields tick and currentTime are shared statics, and each test sets them
 * before updating.
 */
class PlayerSpriteTest {

    @BeforeEach
    void screen() throws Exception {
        Device.init();
        EffectSystem.setScreenSize(176, 220);
        // Each test starts from tick 1, as the sprite reads the shared game tick.
        GameState2.tick = 1;
    }

    @Test
    void stepsTowardItsServerPositionThroughUpdate() {
        PlayerSprite p = new PlayerSprite((short) 2, (byte) 0, "Blackbeard", 100, 100);
        // The info is marked as loaded, so movement is tested without an info request getting in
        // the way.
        p.infoLoaded = true;
        p.serverX = 140;
        p.serverY = 100;
        int frame = p.frameIndex;
        boolean frameChanged = false;
        // The tick is advanced before each update so the walk animation can change frames.
        for (int i = 0; i < 4; i++) {
            GameState2.tick++;
            p.update();
            frameChanged |= p.frameIndex != frame;
        }
        // the first update aims at the server position, each next one walks speed (4) pixels
        assertEquals(112, p.x);
        assertEquals(100, p.y);
        assertEquals(1, p.state);
        assertEquals(2, p.facing);
        assertEquals(true, frameChanged);
        for (int i = 0; i < 20; i++) {
            p.update();
        }
        // The 28 pixels left take 7 more steps of 4; on arrival the sprite stays at 140 and its
        // state returns to 0.
        assertEquals(140, p.x);
        assertEquals(0, p.state);
    }

    @Test
    void asksForItsInfoOnlyAfterMoreThanTenWholeSeconds() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        NetClient.getInstance().out = new DataOutputStream(sent);
        PlayerSprite p = new PlayerSprite((short) 3, (byte) 0, "Anne", 50, 50);
        p.lastInfoRequest = 100000L;
        GameState2.tick = 40;
        // 110999 - 100000 = 10999 ms, which is only ten whole seconds, so no request is sent yet.
        Config.currentTime = 110999L;
        p.update();
        assertEquals(0, sent.size());
        // At 11000 ms, eleven whole seconds have passed, so a request is sent and the request time
        // moves to now.
        Config.currentTime = 111000L;
        p.update();
        DataInputStream back = new DataInputStream(new ByteArrayInputStream(sent.toByteArray()));
        assertEquals(NetClient.CMD_PLAYER_INFO, back.readByte());
        // The length 5 is the 'I' tag plus the int player id 3.
        assertEquals(5, back.readInt());
        assertEquals('I', back.readByte());
        assertEquals(3, back.readInt());
        assertEquals(111000L, p.lastInfoRequest);
    }

    @Test
    void offScreenWithItsTargetAndServerPositionItSnapsToTheServerPosition() {
        // On a 176x220 screen, both the place at 500, 600 and the server place at 700, 900 lie
        // off-screen.
        PlayerSprite p = new PlayerSprite((short) 4, (byte) 0, "Far", 500, 600);
        p.infoLoaded = true;
        p.serverX = 700;
        p.serverY = 900;
        p.velocityX = 3;
        p.update();
        assertEquals(700, p.x);
        assertEquals(900, p.y);
        // The jump also stops the sprite: velocity is cleared and it does not go into the walking
        // state.
        assertEquals(0, p.velocityX);
        assertNotEquals(1, p.state);
    }
}
