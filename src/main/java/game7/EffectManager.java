package game7;

/** Camera control of the effects: while locked, the camera follows cameraTarget. */
public class EffectManager {

    public static Actor cameraTarget;
    public static boolean cameraLocked;

    public static void lockCamera(boolean locked) {
        // Only the flag changes; cameraTarget is kept while unlocked.
        cameraLocked = locked;
    }
}
