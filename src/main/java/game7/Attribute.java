package game7;

/** An attribute of an actor: its id (2037, 2040 pick other sprites) and its value. */
public class Attribute {

    public int id;
    public int amount;

    public Attribute(int id, int amount) {
        this.id = id;
        this.amount = amount;
    }

    /**
     * Returns amount, which callers can also change through the public field.
     */
    public int value() {
        return amount;
    }
}
