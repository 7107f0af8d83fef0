package game7;

/**
 * The NPC's menu popup: while its task (the option it runs) is unfinished, dialogue options wait.
 */
public class NpcMenu {

    public boolean active;
    public Dialog task;

    /**
     * Drops the task as well, so a closed menu holds no option to run.
     */
    public void close() {
        active = false;
        task = null;
    }
}
