package game7;

import java.util.Random;

/**
 * The game's number helpers.
 */
public class MathUtil {

    private static final Random rng = new Random();

    /** A random int in 0..n-1. */
    public static int random(int n) {
        // Clearing the sign bit keeps the remainder from going negative; n of 0 or less gives 0.
        return n > 0 ? (rng.nextInt() & 0x7FFFFFFF) % n : 0;
    }

    public static int abs(int n) {
        // Integer.MIN_VALUE comes back unchanged, because its negation overflows.
        return n < 0 ? -n : n;
    }
    //// what the stage scripts (StageScript) use

    /** A random int in -n..n. */
    public static int randomSpread(int n) {
        // For n = 3, random(7) gives 0..6, which becomes -3..3.
        return random(2 * n + 1) - n;
    }

    /** A random int in from..to, both ends included. */
    public static int randomRange(int from, int to) {
        // If to is below from, random gets a size of 0 or less and this returns from.
        return from + random(to - from + 1);
    }

    /** A random int in center-n..center+n. */
    public static int randomAround(int center, int n) {
        return center + randomSpread(n);
    }

    /** Cosine of an angle in degrees, scaled by 1000. */
    public static int cos(int degrees) {
        // Rounds half up, so cos(60) is 500 and cos(90) is 0.
        return (int) Math.floor(Math.cos(Math.toRadians(degrees)) * 1000 + 0.5);
    }

    /** Sine of an angle in degrees, scaled by 1000. */
    public static int sin(int degrees) {
        return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 1000 + 0.5);
    }

    /** The angle in degrees, 0..359, of the direction (dx, dy). */
    public static int atan2(int dx, int dy) {
        // Math.atan2 takes y first. (0, 10) gives 90, and (-10, 0) gives 180.
        return wrapAngle((int) Math.floor(Math.toDegrees(Math.atan2(dy, dx)) + 0.5));
    }

    /** The angle in degrees, 0..359, of the vector (dx, dy). */
    public static int angle(int dx, int dy) {
        return atan2(dx, dy);
    }

    /** An angle brought into 0..359. */
    public static int wrapAngle(int degrees) {
        // Java's % keeps the sign, so -90 stays -90 here and becomes 270 below.
        degrees %= 360;
        return degrees < 0 ? degrees + 360 : degrees;
    }
}
