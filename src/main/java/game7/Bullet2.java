package game7;

/**
 * A shot of a stage script that flies at a target or a destination point: it moves by (vx, vy)
 * each update and counts its tick; the script reads its frame, steps and hit point.
 */
public class Bullet2 {

    /**
     * Public and unguarded: stage scripts read and write these fields directly, and nothing here
     * keeps them in range.
     */
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int dx;
    public int dy;
    public int tick;
    public int elapsed;
    public int frame;
    public int frames;
    public int startFrame;
    public int kind;
    public int mode;
    public int style;
    public int variant;
    public int index;
    public int row;
    public int shift;
    public int stage;
    public int step;
    public int steps;
    public int life;
    public int lifetime;
    public int duration;
    public int linger;
    public int bounce;
    public int facing;
    public int direction;
    public int side;
    public int layer;
    public int primary;
    public int destX;
    public int destY;
    public int endX;
    public int endY;
    public int hitX;
    public int hitY;
    public boolean dead;
    public Actor target;

    public Bullet2() {
    }

    /**
     * Velocity and tick start at zero, so update leaves the shot in place until vx and vy are set.
     */
    public Bullet2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** One tick: moves by (vx, vy) and counts the tick. */
    public void update() {
        // There is no check on dead or life here; the caller decides when the shot stops.
        x += vx;
        y += vy;
        tick++;
    }
}
