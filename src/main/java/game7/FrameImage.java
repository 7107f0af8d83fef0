package game7;

import javax.microedition.lcdui.Image;

/**
 * An image held by the resource cache, with the time it was last asked for.
 */
public class FrameImage {

    public Image image;
    public long lastUsed;

    /**
     * lastUsed starts at zero until the image is first asked for.
     */
    public FrameImage(Image image) {
        this.image = image;
    }
}
