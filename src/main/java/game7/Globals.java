package game7;

/** Shared game events: eventCode is the last event a script raised (105 shakes the screen). */
public class Globals {

    /**
     * Zero until a script raises an event.
     */
    public static int eventCode;
}
