package game7;

/**
 * Loads the images the two-player dialog draws: the empty place of the second player, the link
 * between the two, and the pending mark.
 */
public class ErrorHandler {

    /**
     * Sets the three Drawing images; a missing file leaves a blank 16x16 image instead.
     */
    public static void loadImages() {
        Drawing.placeholderImage = ImageLoader.load("/interface/placeholder.png");
        Drawing.linkImage = ImageLoader.load("/interface/link.png");
        Drawing.pendingImage = ImageLoader.load("/interface/pending.png");
    }
}
