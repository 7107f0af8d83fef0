package game7;

/** Tile kinds of the map: 0 and 2 may be walked on, others block. */
public class Terrain {

    public static boolean isBlocked(int tile) {
        // Every other code, negative ones too, blocks.
        return tile != 0 && tile != 2;
    }
}
