package game7;

/**
 * An effect the server queues on an actor: it plays once the actor has walked to its target.
 */
public class Effect {

    public boolean finished;

    public void apply() {
        // Only marks the effect finished; whoever holds the effect checks finished.
        finished = true;
    }
}
