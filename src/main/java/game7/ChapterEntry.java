package game7;

/** An actor taking part in a scripted sequence: its id and type. */
public class ChapterEntry {

    public short actorId;
    public int actorType;
}
