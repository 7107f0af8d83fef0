/*
 * The application entry that the device drives. Its first start builds the game canvas, shows it
 * and starts the canvas's loop thread; destroy stops that loop. Both the MIDlet and the canvas are
 * kept in statics for other classes.
 */
package game7.com.silvershield.haitacVN;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: makes the game canvas, shows it and starts its loop.
 */
public class GameMidlet extends MIDlet {

    public static GameMidlet instance;
    public static EffectSystem canvas;

    public GameMidlet() {
        instance = this;
    }

    protected void startApp() {
        // startApp runs again after a pause; the null check keeps a single canvas and a single
        // loop thread.
        if (canvas == null) {
            canvas = new EffectSystem();
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            // The loop only sees this flag at the top of each pass, so it exits after its current
            // frame.
            canvas.running = false;
        }
    }

    public static String substring(String text, int begin, int end) {
        return text.substring(begin, end);
    }
}
