package game7;

/** The scroll position of the map view (offset.x, offset.y). */
public class World {

    /**
     * One shared instance, starting at 0, 0.
     */
    public static World offset = new World();

    public int x;
    public int y;
}
