package game7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Opens the sound settings panel with key 11 and changes its rows by keys and by a press on a bar.
 * The panel's static settings are reset first, and the settings dirty flag shows that the changes
 * were recorded once the panel closes.
 */
class SoundPanelTest {

    @Test
    void keysAndTheBarChangeTheSettingsAndDoneCloses() throws Exception {
        Play.start();
        SoundPanel.cinitclone();
        // Cleared so the final check shows that this test's changes set the flag.
        GameData.settingsDirty = false;
        Play.key(11);
        SoundPanel panel = (SoundPanel) Config.dialog;
        // right on the music row: steps of 10, held at 90
        for (int i = 0; i < 8; i++) {
            // Eight right presses would go past 90 in steps of 10, but the music volume stops at
            // 90.
            Play.key(2);
        }
        assertEquals(90, SoundPanel.musicVolume);
        // the auto row flips between 0 and 1 either way
        Play.key(3);
        // Two down presses reach the auto row, where left flips the value between 0 and 1.
        Play.key(3);
        Play.key(0);
        assertEquals(1, SoundPanel.autoSetting);
        Play.key(0);
        assertEquals(0, SoundPanel.autoSetting);
        // a press 45 px into the effects bar: (45 + 5) / 9 steps of 10
        int left = panel.x + 30;
        // The music row's top is derived from the panel's position and row height, and the effects
        // row lies one row height lower.
        int musicTop = panel.y + 15 + panel.rowHeight - panel.rowHeight / 4;
        Play.pointerDown(left + 10 + 45, musicTop + panel.rowHeight + 4);
        assertEquals(50, SoundPanel.effectsVolume);
        // A pointer event of kind 2 at the same point is played for one frame before fire closes
        // the panel.
        Config.onPointer(left + 10 + 45, musicTop + panel.rowHeight + 4, 2);
        Play.frame();
        Play.key(5);
        assertNull(Config.dialog);
        assertTrue(GameData.settingsDirty);
    }
}
