package game7;

/**
 * The frame rows of each action's strip: frames[state][i] is the i-th frame drawn in state
 * (0 stands, 1 walks, 2 busy, 3 hit, 4 dead, 5 aboard).
 */
public class ActionFrames {

    /** 5-frame strip. */
    public static final int[][] standFrames = {{0, 0, 1, 1}, {1, 2, 3, 4}, {0}, {0}, {4}, {0}};
    /** 7-frame strip. */
    public static final int[][] walkFrames = {{0}, {1, 2, 3, 4, 5, 6}, {0}, {0}, {0}, {0}};
    /** 8-frame strip. */
    public static final int[][] runFrames = {{0}, {1, 2, 3, 4, 5, 6, 7}, {0}, {0}, {0}, {0}};
    /** 7-frame strip. */
    public static final int[][] attackFrames = {{0, 1, 2, 3, 4, 5, 6}, {0, 1, 2, 3, 4, 5, 6}, {0, 1, 2, 3, 4, 5, 6}, {0}, {0}, {0}};
    /** 2-frame strip: standing, then lying. */
    public static final int[][] deadFrames = {{0}, {0}, {0}, {0}, {1}, {1}};
    /** 5-frame strip. */
    public static final int[][] defaultFrames = {{0, 1, 2, 1}, {1, 2, 3, 4}, {0}, {0}, {4}, {0}};
}
