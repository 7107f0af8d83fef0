package game7;

/**
 * One line of a notice item: its text, its kind (0 plain, else highlighted) and its mark
 * (1 draws a bullet before it). The sender id and time are -1 and 0 for a notice.
 */
public class NoticeLine {

    public int senderId;
    public int time;
    public String content;
    public byte subtype;
    public byte mark;

    /**
     * Stores the values as given; nothing is checked, so a null content stays null.
     */
    public NoticeLine(int senderId, int time, String content, byte subtype, byte mark) {
        this.senderId = senderId;
        this.time = time;
        this.content = content;
        this.subtype = subtype;
        this.mark = mark;
    }
}
