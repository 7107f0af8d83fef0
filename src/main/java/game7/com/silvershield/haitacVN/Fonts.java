/*
 * Four shared renderers over the system font: a medium light-yellow title font, small white label
 * and body fonts, and a small yellow digit font.
 */
package game7.com.silvershield.haitacVN;

import javax.microedition.lcdui.Font;

/**
 * The game's fonts, drawn with the device font.
 */
public class Fonts {

    public static TextRenderer titleFont = new TextRenderer(Font.SIZE_MEDIUM, 0xFFFF66);
    public static TextRenderer labelFont = new TextRenderer(Font.SIZE_SMALL, 0xFFFFFF);
    public static TextRenderer textFont = new TextRenderer(Font.SIZE_SMALL, 0xFFFFFF);
    public static TextRenderer digitFont = new TextRenderer(Font.SIZE_SMALL, 0xFFFF00);
}
