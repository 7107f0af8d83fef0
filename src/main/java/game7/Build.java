package game7;

/** Build switches: the stage scripts set themselves up only when enabled. */
public class Build {

    /**
     * Not final, so any code can switch the scripts off at run time.
     */
    public static boolean enabled = true;
}
