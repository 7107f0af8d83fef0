/*
 * Gives an image's width or height, counting a null image as 0 by 0.
 */
package game7.com.silvershield.haitacVN;

import javax.microedition.lcdui.Image;

/**
 * Image size helpers over lcdui Image.
 */
public class ImageUtil {

    public static int getWidth(Image image) {
        return image == null ? 0 : image.getWidth();
    }

    public static int getHeight(Image image) {
        return image == null ? 0 : image.getHeight();
    }
}
