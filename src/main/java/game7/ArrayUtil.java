/*
 * Allocates rectangular int matrices for callers.
 */
package game7;

/**
 * Array helpers.
 */
public class ArrayUtil {

    /**
     * Each row gets its own zero-filled array of columns ints.
     */
    public static int[][] createIntMatrix(int rows, int columns) {
        return new int[rows][columns];
    }
}
