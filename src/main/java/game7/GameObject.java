package game7;

import javax.microedition.lcdui.Image;

/**
 * Base of the game's objects that the server describes, such as a quest.
 */
public class GameObject {

    /** The ghost of a dead player (frames stacked top to bottom) and the shadow under a body. */
    public static Sprite ghostAnim = new Sprite(ImageLoader.load("/interface/ghost.png"), 36, 40);
    /**
     * Both are loaded when the class initializes; missing art gives blank 16x16 images.
     */
    public static Image shadowImage = ImageLoader.load("/interface/shadow.png");
}
