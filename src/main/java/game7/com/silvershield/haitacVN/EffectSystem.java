/*
 * The MIDlet's full-screen canvas. It keeps the screen size in statics and turns key and pointer
 * events into calls on Config. It also runs the loop thread, which updates GameState2, ends the
 * input frame, then repaints and waits about 50 ms. Input callbacks, the update step and paint all
 * lock Config.class. Because of that lock, an event never lands in the middle of an update or a
 * paint.
 */
package game7.com.silvershield.haitacVN;

import javax.microedition.lcdui.Graphics;

import game7.Config;
import game7.GameState2;

/**
 * The game canvas: holds the screen size, feeds keys and pointer into Config's input state, and
 * runs the game loop (input, tick, paint).
 */
public class EffectSystem extends javax.microedition.lcdui.Canvas implements Runnable {

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int anchorX;
    public static int anchorY;
    public volatile boolean running = true;
    /**
     * This wrapper is built with no Graphics; paint puts the current one in just before
     * GameState2.paint, so drawing through it is only valid during paint.
     */
    private final Canvas graphics = new Canvas(null);

    public EffectSystem() {
        setFullScreenMode(true);
        setScreenSize(getWidth(), getHeight());
    }

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        centerX = width / 2;
        centerY = height / 2;
        // The anchor point is the bottom-right corner, the full width and height, whereas the
        // centre fields hold half of each.
        anchorX = width;
        anchorY = height;
    }

    protected void sizeChanged(int width, int height) {
        setScreenSize(width, height);
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            synchronized (Config.class) {
                GameState2.update();
                // endFrame runs after update inside the same lock, so this frame's input is
                // visible to the whole update before it is cleared or advanced.
                Config.endFrame();
            }
            repaint();
            // serviceRepaints blocks until the queued paint has run, so each update is followed by
            // exactly its own paint before the timing is measured.
            serviceRepaints();
            // The frame aims at 50 ms: if update and paint took 30 ms it sleeps 20; if they took
            // 48 ms the 2 ms left is raised to a 5 ms minimum so the thread always yields.
            long wait = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException ex) {
                // An interrupt ends the loop thread for good, as clearing running does.
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        synchronized (Config.class) {
            graphics.graphics = g;
            GameState2.paint(graphics);
        }
    }

    /** Phone key codes to the game's key index: arrows 0 left, 1 up, 2 right, 3 down, 5 fire, 6/7 soft keys, 10+digit. */
    public static int keyIndex(int keyCode) {
        // Negative codes are the phone's arrow, fire and soft keys, e.g. -3 becomes 0 (left) and
        // -6 becomes 6.
        switch (keyCode) {
            case -3: return 0;
            case -1: return 1;
            case -4: return 2;
            case -2: return 3;
            case -5: return 5;
            case -6: return 6;
            case -7: return 7;
        }
        // Digit keys arrive as their characters: '0' (48) gives 10 and '9' gives 19; every other
        // code gives -1, which is still passed to Config.onKey.
        if (keyCode >= '0' && keyCode <= '9') {
            return 10 + keyCode - '0';
        }
        return -1;
    }

    protected void keyPressed(int keyCode) {
        synchronized (Config.class) {
            Config.onKey(keyIndex(keyCode), true);
        }
    }

    protected void keyReleased(int keyCode) {
        synchronized (Config.class) {
            Config.onKey(keyIndex(keyCode), false);
        }
    }

    /**
     * The third argument to onPointer is the phase: 0 press, 1 drag, 2 release.
     */
    protected void pointerPressed(int x, int y) {
        synchronized (Config.class) {
            Config.onPointer(x, y, 0);
        }
    }

    protected void pointerDragged(int x, int y) {
        synchronized (Config.class) {
            Config.onPointer(x, y, 1);
        }
    }

    protected void pointerReleased(int x, int y) {
        synchronized (Config.class) {
            Config.onPointer(x, y, 2);
        }
    }
}
