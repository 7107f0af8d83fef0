package game7;

/** An actor named by type and id, found with Actor.find. */
public class TargetRef {

    public int type;
    public short id;

    public TargetRef(int type, short id) {
        this.type = type;
        this.id = id;
    }
}
