package game7;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's images; art the repository lacks comes back as a blank placeholder.
 */
public class ImageLoader {

    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception ex) {
            // Any failure, a missing file included, gives a blank 16x16 mutable image.
            return Image.createImage(16, 16);
        }
    }
}
