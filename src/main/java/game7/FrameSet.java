package game7;

/**
 * Frame rows of the skill action's 9-frame strip, one row per state as in ActionFrames.
 */
public class FrameSet {

    /**
     * Rows 0 to 2 play all nine frames; rows 3 to 5 hold only frame 0.
     */
    public static final int[][] skillFrames = {{0, 1, 2, 3, 4, 5, 6, 7, 8}, {0, 1, 2, 3, 4, 5, 6, 7, 8}, {0, 1, 2, 3, 4, 5, 6, 7, 8}, {0}, {0}, {0}};
}
