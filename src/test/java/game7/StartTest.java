/*
 * Runs one GameState2 update and one paint onto a 176 by 208 offscreen image, then checks that the
 * tick rose by one and that a pixel has the expected colour.
 */
package game7;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;

class StartTest {

    @Test
    void loopTicksAndPaintsThroughTheGameCanvas() throws Exception {
        Device.init();
        EffectSystem.setScreenSize(176, 208);
        Image screen = Image.createImage(176, 208);
        // Reading the tick first makes the check relative, so it passes whatever value earlier
        // code left in the static counter.
        int before = GameState2.tick;
        GameState2.update();
        GameState2.paint(new Canvas(screen.getGraphics()));
        assertEquals(before + 1, GameState2.tick);
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 0, 100, 1, 1);
        // Masking drops the alpha byte, so only the RGB of the pixel at x 0, y 100 is compared.
        assertEquals(0x1E5A8C, pixel[0] & 0xFFFFFF);
    }
}
