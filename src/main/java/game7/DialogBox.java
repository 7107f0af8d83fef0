/*
 * Holds one line of a conversation and its choices: show fills it, resets the choice to the first
 * option, marks it visible and sets GameState2.menuShown, and close only hides it. While shown,
 * update reads keys each tick and the chosen Dialog's perform runs the action, and paint draws the
 * box at the screen's foot. update and paint both expect options to hold at least one Dialog.
 */
package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.ObjectList;
import game7.com.silvershield.haitacVN.TextRenderer;

/**
 * The dialogue box: one line of a conversation, who says it (speaker type 0 the player, 2 an
 * NPC) and its options; left/right pick an option and fire runs it.
 */
public class DialogBox {

    public boolean visible;
    public ObjectList options;
    public String text;
    public int speakerId;
    public byte speakerType;
    public int selected;

    public void show(ObjectList options, String text, int speakerId, byte speakerType, boolean modal, int delay) {
        this.options = options;
        this.text = text;
        this.speakerId = speakerId;
        this.speakerType = speakerType;
        selected = 0;
        visible = true;
        GameState2.menuShown = true;
    }

    public void close() {
        visible = false;
    }

    public void update() {
        if (Config.isKeyPressed(0)) {
            Config.clearKey(0);
            // Adding size - 1 instead of subtracting 1 keeps the remainder non-negative, so left
            // from the first option wraps to the last: with 3 options, (0 + 2) % 3 = 2.
            selected = (selected + options.size() - 1) % options.size();
        } else if (Config.isKeyPressed(2)) {
            Config.clearKey(2);
            selected = (selected + 1) % options.size();
        } else if (Config.isKeyPressed(5)) {
            Config.clearKey(5);
            ((Dialog) options.get(selected)).perform();
        }
    }

    public void paint(Canvas g) {
        TextRenderer font = TextRenderer.shared;
        int w = EffectSystem.screenWidth - 8;
        String[] lines = font.wrapText(text, w - 8);
        int lh = font.getHeight();
        // The height fits the speaker line, the wrapped lines and one options row: 2 wrapped lines
        // at lh 14 gives (2 + 2) * 14 + 8 = 64.
        int h = (lines.length + 2) * lh + 8;
        int y = EffectSystem.screenHeight - h - 4;
        g.setColor(0x20140A);
        g.fillRect(4, y, w, h);
        g.setColor(speakerType == 0 ? 0x66FF66 : 0xFFCC33);
        g.drawRect(4, y, w, h);
        font.drawString(g, speakerType == 0 ? Strings.playerLabel : Strings.npcLabel, 10, y + 2, 0);
        for (int i = 0; i < lines.length; i++) {
            font.drawString(g, lines[i], 10, y + 4 + (i + 1) * lh, 0);
        }
        int x = 4 + w - 6;
        // Options go right to left, each right-anchored (anchor 1) at x, which then moves left by
        // the label's width plus 8, so the last option ends at the box's right edge.
        for (int i = options.size() - 1; i >= 0; i--) {
            String label = ((Dialog) options.get(i)).label;
            if (i == selected) {
                label = "[" + label + "]";
            }
            font.drawString(g, label, x, y + 4 + (lines.length + 1) * lh, 1);
            x -= font.getWidth(label) + 8;
        }
    }
}
