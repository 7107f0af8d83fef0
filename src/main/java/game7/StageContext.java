package game7;

/** What a skill's stage script is started with: skill type, variant, power, speed and draw depth. */
public class StageContext {

    /**
     * Plain fields, all 0 until the caller sets them.
     */
    public int type;
    public int variant;
    public int power;
    public int speed;
    public int depth;
}
