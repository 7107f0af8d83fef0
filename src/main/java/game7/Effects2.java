package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.Fonts;
import game7.com.silvershield.haitacVN.ObjectList;

/**
 * The scene's shared state: the local player (also called Effects.player and Effects2.localPlayer
 * in the files) and the effects that skills spawn.
 */
public class Effects2 {

    public static Actor player;
    /** Where the top bar starts, below anything drawn over the screen's top. */
    public static int topOffset;
    //// the effects that stage scripts (StageScript) spawn, and the actors they look up

    /** The actors of the scene (Actor.find looks here). */
    public static ObjectList actors = new ObjectList();
    /** Effects playing now, each a Bullet: type is the effect id, duration its ticks to live. */
    public static ObjectList effectQueue = new ObjectList();
    /** Game mode of the scene; inputMode 1 while a script holds the player's input. */
    public static int gameMode;
    public static int inputMode;
    /** When set, damage values are logged (Config.debugLog). */
    public static boolean debugDamage;
    /** Whether effects run; a script switches them off while it plays. */
    public static boolean active = true;

    /** Effect id at (x, y), facing dir, on owner's behalf; plays for 10 ticks. */
    public static Bullet spawn(short id, int variant, int x, int y, int dir, Actor owner) {
        return spawnTimed(id, variant, x, y, 10, dir, owner);
    }

    /** As spawn, drawn from sheet. */
    public static Bullet spawn(short id, int variant, int x, int y, int dir, Sprite sheet, Actor owner) {
        Bullet b = spawn(id, variant, x, y, dir, owner);
        b.sprite = sheet;
        return b;
    }

    /** As spawn, playing for time ticks. */
    public static Bullet spawnTimed(short id, int variant, int x, int y, int time, int dir, Actor owner) {
        Bullet b = new Bullet(x, y);
        b.type = id;
        b.variant = variant;
        b.duration = time;
        b.facing = dir;
        b.owner = owner;
        effectQueue.add(b);
        return b;
    }

    /** As spawn, moving from (x, y) to (toX, toY) over its ticks. */
    public static Bullet spawnToward(short id, int variant, int x, int y, int toX, int toY, int dir, Actor owner) {
        Bullet b = spawn(id, variant, x, y, dir, owner);
        b.vx = (toX - x) / b.duration;
        b.vy = (toY - y) / b.duration;
        return b;
    }

    /** As spawn, following the actor of this type and id. */
    public static Bullet spawnLinked(short id, int variant, int x, int y, int actorType, int actorId, int dir, Actor owner) {
        Bullet b = spawn(id, variant, x, y, dir, owner);
        b.target = Actor.find(actorType, actorId);
        return b;
    }

    /** One tick of the playing effects: each moves, follows its actor and ends after its time. */
    public static void updateEffects() {
        for (int i = effectQueue.size() - 1; i >= 0; i--) {
            Bullet b = (Bullet) effectQueue.get(i);
            b.update();
            if (b.target != null) {
                b.x = b.target.x;
                b.y = b.target.y;
            }
            if (b.tick >= b.duration) {
                effectQueue.removeAt(i);
            }
        }
    }

    /** Draws the playing effects: from their sheet where they have one; a damage number or text popup (they float up) as its text, else its value. */
    public static void paintEffects(Canvas canvas) {
        for (int i = 0; i < effectQueue.size(); i++) {
            Bullet b = (Bullet) effectQueue.get(i);
            if (b.sprite != null) {
                b.sprite.drawFrame(b.tick % Math.max(1, b.sprite.frameCount), b.x, b.y, 0, 3, canvas);
            } else if (b.vy < 0) {
                Fonts.digitFont.drawString(canvas, b.text != null ? b.text : String.valueOf(b.variant), b.x, b.y, 2);
            }
        }
    }

    public static void setActive(boolean on) {
        active = on;
    }

    /** A script's action ended: the player's input comes back when release is set. */
    public static void endAction(boolean release) {
        if (release) {
            releaseInput();
        }
    }

    public static void releaseInput() {
        inputMode = 0;
        GameData.inputEnabled = true;
    }

    /** A damage number over (x, y): amount, its flags and the number sprite to draw it with. */
    public static Bullet showDamage(int amount, int flags, int x, int y, byte sprite) {
        Bullet b = spawnTimed((short) sprite, amount, x, y, 20, 0, null);
        b.flag = flags;
        b.vy = -1;
        return b;
    }
    /** A text popup over (x, y) in the given style (damage numbers with a suffix). */
    public static Bullet spawn(String text, int x, int y, byte style) {
        Bullet b = spawnTimed((short) style, 0, x, y, 20, 0, null);
        b.text = text;
        b.vy = -1;
        return b;
    }
}
