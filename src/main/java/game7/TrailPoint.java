package game7;

/** An afterimage left where the caster was: its place, tick and variant. */
public class TrailPoint {

    public int x;
    public int y;
    public int tick;
    public int variant;

    /**
     * tick and variant start at 0 until the caller sets them.
     */
    public TrailPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
