package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.Fonts;

/**
 * The running game's world: what the server would send is set up here at the start, then ticked
 * and painted by the game canvas's loop.
 */
public class GameState2 {

    public static int tick;
    public static long now;

    public static void update() {
        tick++;
        now = System.currentTimeMillis();
    }

    public static void paint(Canvas canvas) {
        canvas.setColor(0x1E5A8C);
        canvas.fillRect(0, 0, EffectSystem.screenWidth, EffectSystem.screenHeight);
        Fonts.titleFont.drawString(canvas, "Tick " + tick, EffectSystem.centerX, 4, 2);
    }
}
