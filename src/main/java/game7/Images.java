package game7;

import javax.microedition.lcdui.Image;

/**
 * Images shared by the map's actors (blank placeholders where the art is missing).
 */
public class Images {

    /** Status icons: 20x20 cells at y 0, 20 and 40 of one strip. */
    public static Image statusIcons = ImageLoader.load("/interface/status.png");
}
