package game7;

/**
 * The map the actors walk on: a grid of tile codes (0 open ground, 2 open, others blocked), read
 * by pixel position. Outside the grid is blocked.
 */
public class TileMap {

    public static final int TILE_SIZE = 24;

    public int columns;
    public int rows;
    public byte[] tiles;
    /** Set while the view scrolls over the map. */
    public boolean scrolling;

    public TileMap(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        tiles = new byte[columns * rows];
    }

    public int tileAt(int x, int y) {
        // With 24-pixel tiles, x 50 lies in column 2.
        int c = x / TILE_SIZE;
        int r = y / TILE_SIZE;
        // Negatives are checked on the pixel values because -10 / 24 is 0 in Java and would read
        // column 0.
        if (x < 0 || y < 0 || c >= columns || r >= rows) {
            // 1 counts as blocked in Terrain.
            return 1;
        }
        return tiles[r * columns + c];
    }

    public boolean isScrolling() {
        return scrolling;
    }
}
