package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.Fonts;

/**
 * The game's input state (keys and pointer, fed by the game canvas) and settings.
 */
public class Config {

    /** Key index: 0 left, 1 up, 2 right, 3 down, 5 fire, 6 left soft key, 7 right soft key, 10+d digit d. */
    public static boolean[] keyStates = new boolean[20];
    /**
     * Pointer position in screen pixels; it is kept after release.
     */
    public static int pointerX;
    public static int pointerY;
    public static boolean pointerDown;
    public static boolean pointerPressed;
    public static boolean pointerDragged;
    public static boolean pointerClicked;
    public static boolean touchMode;
    /** Screen layout: 3 compact, 4 the wide layout with large frames; others normal. */
    public static int screenMode;

    //// popups, menu and the command bar
    /** The open popup, updated and painted by the game loop over everything else. */
    public static Container dialog;
    public static Menu menu = new Menu();
    public static Options options = new Options();
    public static int commandBarHeight = 20;
    public static int softKeyBarHeight = 20;
    public static int fontHeight = 14;
    /** Height of a line of text in popups. */
    public static int lineHeight = 16;
    /** The time of the current tick (ms), set by the game loop. */
    public static long currentTime;
    /** The game's graphics for a popup that draws at once (null when none is kept). */
    public static Canvas graphics;
    /** The game's mode; the two-player dialog's reset sets 2. */
    public static int mode;
    /** The device takes the pointer as its main input (then panels start with nothing chosen). */
    public static boolean touchScreen;
    public static boolean smallScreen;
    /** An alert message shown over the screen until alertUntil (a GameState2.tick). */
    public static String alert;
    public static int alertUntil;

    /**
     * A negative index (an unmapped key) is ignored. The index must be below 20, the size of
     * keyStates.
     */
    public static void onKey(int index, boolean down) {
        if (index >= 0) {
            keyStates[index] = down;
            // Any key switches back to key mode, so focused buttons are highlighted again.
            touchMode = false;
        }
    }

    /** kind: 0 pressed, 1 dragged, 2 released. */
    public static void onPointer(int x, int y, int kind) {
        pointerX = x;
        pointerY = y;
        touchMode = true;
        // A kind other than 0 or 1 counts as a release.
        if (kind == 0) {
            pointerDown = true;
            pointerPressed = true;
        } else if (kind == 1) {
            pointerDragged = true;
        } else {
            pointerDown = false;
            pointerDragged = false;
            // Only a release makes a click. Like a press, it lasts until endFrame.
            pointerClicked = true;
        }
    }

    /** Called after each tick: a press and a click last one frame. */
    public static void endFrame() {
        // pointerDown and pointerDragged are left alone; they last until the release.
        pointerPressed = false;
        pointerClicked = false;
    }

    public static boolean isKeyPressed(int index) {
        // Keys stay down until released or cleared. Handlers clear a key so one press acts once.
        return keyStates[index];
    }

    public static void clearKey(int index) {
        keyStates[index] = false;
    }

    /** Keys drive the game (the last input was a key, not the pointer). */
    public static boolean isKeyMode() {
        return !touchMode;
    }

    public static boolean isHighRes() {
        return EffectSystem.screenWidth >= 320;
    }

    /** Whether the pointer is at a point of the box. */
    public static boolean isPointerOver(int x, int y, int w, int h) {
        // The box is half-open: x itself is inside, x + w is not.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    /** A click (the pointer let go) in the box. */
    public static boolean isPointerIn(int x, int y, int w, int h) {
        return pointerClicked && isPointerOver(x, y, w, h);
    }

    /** The pointer is held down in the box. */
    public static boolean isPointerHeldIn(int x, int y, int w, int h) {
        return pointerDown && isPointerOver(x, y, w, h);
    }

    /** A tap (the pointer put down) in the box. */
    public static boolean wasTappedIn(int x, int y, int w, int h) {
        return pointerPressed && isPointerOver(x, y, w, h);
    }

    /** Opens a popup over the screen: it is laid out, then the game loop runs it. */
    public static void showPopup(Container popup) {
        // The popup is already the open dialog when it lays itself out.
        dialog = popup;
        popup.layoutPopup();
    }

    public static void closeDialog() {
        dialog = null;
    }

    /** Shows an alert message over the screen for three seconds. */
    public static void showAlert(String text) {
        alert = text;
        // 60 ticks is three seconds, so the game runs 20 ticks a second.
        alertUntil = GameState2.tick + 60;
    }

    /** Paints what lies over the open screen: the open menu and the alert. */
    public static void paintOverlays(Canvas canvas) {
        if (menu.visible) {
            menu.paint(canvas);
        }
        // alert is never cleared; only the tick comparison hides it.
        if (alert != null && GameState2.tick < alertUntil) {
            int w = Fonts.textFont.getWidth(alert) + 10;
            int h = fontHeight + 8;
            int cx = EffectSystem.centerX;
            int cy = EffectSystem.centerY;
            Drawing.paintBox(canvas, cx - w / 2, cy - h / 2, w, h, (byte) 1, 1);
            Fonts.textFont.drawString(canvas, alert, cx, cy - h / 2 + 4, 2);
        }
    }

    /** Clip back to the whole screen and no translation. */
    public static void resetClip(Canvas canvas) {
        // Undoes whatever translation is in force by moving back by the current offsets.
        canvas.translate(-canvas.graphics.getTranslateX(), -canvas.graphics.getTranslateY());
        canvas.setClip(0, 0, EffectSystem.screenWidth, EffectSystem.screenHeight);
    }
    //// read by the stage scripts (StageScript)
    /** Fewer effects on slow phones. */
    public static boolean lowDetail;
    /** Online play: other players' actions far away are dropped. */
    public static boolean netMode;
    /** Damage numbers are not shown for other players' fights. */
    public static boolean silent;
    /** The power of a skill the server gave none for. */
    public static int defaultPower = 100;
    public static DebugLog debugLog = new DebugLog();
}
