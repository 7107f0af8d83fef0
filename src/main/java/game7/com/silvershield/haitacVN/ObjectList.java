/*
 * A named or unnamed list backed by a Vector. add and addElement do the same thing, and so do get
 * and elementAt. Indexes follow Vector's rules, so a bad index throws.
 */
package game7.com.silvershield.haitacVN;

import java.util.Vector;

/**
 * The game's list of objects, over java.util.Vector.
 */
public class ObjectList {

    private final Vector items = new Vector();
    public String name;

    public ObjectList() {
    }

    public ObjectList(String name) {
        this.name = name;
    }

    public void add(Object o) {
        items.addElement(o);
    }

    public void addElement(Object o) {
        items.addElement(o);
    }

    public Object get(int i) {
        return items.elementAt(i);
    }

    public Object elementAt(int i) {
        return items.elementAt(i);
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.removeAllElements();
    }

    /**
     * Removes only the first element equal to o and reports false when none matched.
     */
    public boolean remove(Object o) {
        return items.removeElement(o);
    }

    /**
     * Later elements shift down by one, so a loop removing by index while counting up skips the
     * next element.
     */
    public void removeAt(int i) {
        items.removeElementAt(i);
    }
}
