package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;

/**
 * The running game's world: what the server would send is set up here at the start, then ticked
 * and painted by the game canvas's loop.
 */
public class GameState2 {

    public static int tick;
    public static long now;
    private static boolean started;

    /** The world that the server would send, set up once at the start. */
    public static void start() {
        started = true;
        // world: players and NPC
        // world: equipment, inventory and list rows
        // world: quest, notice lines and names
        // world: foe and its skills
    }

    public static void update() {
        if (!started) {
            start();
        }
        tick++;
        now = System.currentTimeMillis();
        // update: open popup first, else the map and its keys
        // keys: 1 sound settings, 2 equipment
        // keys: 3 talk to the NPC, 5 notice item
        // keys: 4 duel dialog
        // keys: 6-9 foe casts a skill
        // update: other players
        // update: stage scripts
    }

    public static void paint(Canvas canvas) {
        canvas.setColor(0x1E5A8C);
        canvas.fillRect(0, 0, EffectSystem.screenWidth, EffectSystem.screenHeight);
        // paint: other players
        // paint: stage scripts
        // paint: notice item
        // paint: dialogue box and messages
        // paint: open popup
    }
}
