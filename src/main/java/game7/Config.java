package game7;

/**
 * The game's input state (keys and pointer, fed by the game canvas) and settings.
 */
public class Config {

    /** Key index: 0 left, 1 up, 2 right, 3 down, 5 fire, 6 left soft key, 7 right soft key, 10+d digit d. */
    public static boolean[] keyStates = new boolean[20];
    public static int pointerX;
    public static int pointerY;
    public static boolean pointerDown;
    public static boolean pointerPressed;
    public static boolean pointerDragged;
    public static boolean pointerClicked;
    public static boolean touchMode;
    public static int frameCount;

    public static void onKey(int index, boolean down) {
        if (index >= 0) {
            keyStates[index] = down;
            touchMode = false;
        }
    }

    /** kind: 0 pressed, 1 dragged, 2 released. */
    public static void onPointer(int x, int y, int kind) {
        pointerX = x;
        pointerY = y;
        touchMode = true;
        if (kind == 0) {
            pointerDown = true;
            pointerPressed = true;
        } else if (kind == 1) {
            pointerDragged = true;
        } else {
            pointerDown = false;
            pointerDragged = false;
            pointerClicked = true;
        }
    }

    /** Called after each tick: a press and a click last one frame. */
    public static void endFrame() {
        pointerPressed = false;
        pointerClicked = false;
        frameCount++;
    }

    public static boolean isKeyPressed(int index) {
        return keyStates[index];
    }

    public static void clearKey(int index) {
        keyStates[index] = false;
    }
}
