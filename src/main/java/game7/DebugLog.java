package game7;

/** The debug log: a line of tag, label and value on the console. */
public class DebugLog {

    public String last;

    /** level: 1 debug; flush: also end the line group. */
    public void log(String tag, String label, String value, byte level, boolean flush) {
        // last keeps the most recent line. Label and value are joined with no space between them.
        last = tag + " " + label + value;
        System.out.println(last);
    }
}
