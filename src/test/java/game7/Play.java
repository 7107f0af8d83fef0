package game7;

import game7.com.silvershield.haitacVN.EffectSystem;

/** Test helper: starts the world on a 176x220 screen with no popup open, and plays frames of the game loop with keys and pointer. */
final class Play {

    static void start() throws Exception {
        Device.init();
        EffectSystem.setScreenSize(176, 220);
        // One update runs before the resets, so anything it opens is closed by the lines below.
        GameState2.update();
        Config.closeDialog();
        // All of this is static and shared between tests, so each test starts from the same blank
        // world.
        GameState2.screen = null;
        Config.menu.visible = false;
        Config.alert = null;
        Config.touchMode = false;
        for (int i = 0; i < Config.keyStates.length; i++) {
            Config.keyStates[i] = false;
        }
    }

    /** One frame with the key (Config index) pressed, then released. */
    static void key(int index) {
        Config.onKey(index, true);
        frame();
        // The key is released only after the frame, so that frame sees it held.
        Config.onKey(index, false);
    }

    /** One frame with the pointer put down at x, y. */
    static void pointerDown(int x, int y) {
        Config.onPointer(x, y, 0);
        frame();
    }

    static void frame() {
        GameState2.update();
        Config.endFrame();
    }
}
