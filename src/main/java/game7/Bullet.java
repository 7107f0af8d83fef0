package game7;

/**
 * A shot or spark of a stage script: a point moving by (vx, vy) each update, with its own tick
 * counter and the kind, frame and life values the script's update and draw routines read.
 */
public class Bullet {

    public int x;
    public int y;
    public int vx;
    public int vy;
    public int tick;
    public int frame;
    public int type;
    public int kind;
    public int mode;
    public int variant;
    public int phase;
    public int life;
    public int lifetime;
    public int duration;
    public int lingerTime;
    public int delay;
    public int facing;
    public int direction;
    public int layer;
    public int lift;
    public int drift;
    public int speed;
    public int screenX;
    public int screenY;
    public int sub;
    public int slot;
    public int extra;
    public int flag;
    public boolean dead;
    public Actor owner;
    public Actor target;
    public Sprite sprite;
    /** A text popup's message. */
    public String text;

    public Bullet() {
    }

    public Bullet(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** One tick: moves by (vx, vy) and counts the tick. */
    public void update() {
        x += vx;
        y += vy;
        tick++;
    }
}
