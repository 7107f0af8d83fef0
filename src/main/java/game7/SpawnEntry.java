package game7;

/**
 * One hit a stage script carries: the actor hit (type, id), the damage and flags shown, and the
 * effect codes with their arguments that are applied to it.
 */
public class SpawnEntry {

    public byte type;
    public short id;
    public int slot;
    public int damage;
    public int flags;
    public int remaining;
    public int effectArg;
    /**
     * Empty arrays rather than null, so a hit with no effects loops zero times without a null
     * check.
     */
    public int[] codes = new int[0];
    public int[] args = new int[0];
    public int[] steps = new int[0];
}
