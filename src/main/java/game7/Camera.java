package game7;

/** The view: shake is how many pixels the screen shakes this tick. */
public class Camera {

    /**
     * A single static value for the whole game; zero means no shake.
     */
    public static int shake;
}
