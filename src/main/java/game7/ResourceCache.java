package game7;

import java.util.Hashtable;

/**
 * The game's images by id and type (an item icon, a character's frames), loaded from
 * /TYPE/ID.png on first use and loaded again when not asked for within the time given to get.
 */
public class ResourceCache {

    public static final byte itemType = 0;
    public static final byte characterType = 1;
    private static final String[] folders = {"item", "char"};
    private static final Hashtable cache = new Hashtable();

    /** keepTime: milliseconds an image unused since its last get is kept. */
    public static FrameImage get(int id, byte type, short keepTime) {
        // The key looks like "item/5"; type must be 0 or 1 to index folders.
        String key = folders[type] + "/" + id;
        FrameImage f = (FrameImage) cache.get(key);
        long now = System.currentTimeMillis();
        // An image idle longer than keepTime is loaded anew; with keepTime 0 that happens whenever
        // a millisecond has passed.
        if (f == null || now - f.lastUsed > keepTime) {
            f = new FrameImage(ImageLoader.load("/" + key + ".png"));
            cache.put(key, f);
        }
        // Stamped on every get, so only idle time counts, not the time since loading.
        f.lastUsed = now;
        return f;
    }
}
