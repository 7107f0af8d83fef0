package game7;

import java.util.Vector;

/**
 * Records the class ids that the game's panels register when they load.
 */
public class Static {

    public static final Vector registered = new Vector();

    public static void regClass(int id) {
        // Wrapped as Integer because Vector holds objects; duplicate ids are kept.
        registered.addElement(new Integer(id));
    }
}
