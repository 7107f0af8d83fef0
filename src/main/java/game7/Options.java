package game7;

/**
 * gameMode is shared by every instance, while touchScrolling belongs to each one.
 */
public class Options {

    /** Game mode; in mode 3 hits from the local player count too (StageScript). */
    public static int gameMode;

    /** Lists scroll by dragging alone, with no scroll bar drawn. */
    public boolean touchScrolling;
}
