/*
 * Splits a string into the pieces between occurrences of a separator, collecting them in a Vector
 * and copying them into an array of exactly that size.
 */
package game7.com.silvershield.haitacVN;

import java.util.Vector;

/**
 * Text helpers.
 */
public class TextUtil {

    public static TextRenderer font = TextRenderer.shared;

    /** Splits text on every occurrence of separator; empty pieces are kept. */
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        // The text after the last separator is always added, so "a,,b" split on "," gives {"a",
        // "", "b"}, and "a," gives {"a", ""}.
        parts.addElement(text.substring(start));
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }
}
