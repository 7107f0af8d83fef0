package game7;

/**
 * A dialogue option: a button with a label, an action and its owner, which runs the action.
 */
public class Dialog {

    public String label;
    public int action;
    public QuestNpc owner;
    private boolean finished;

    public Dialog(String label, int action, QuestNpc owner) {
        this.label = label;
        this.action = action;
        this.owner = owner;
    }

    /** Runs the action on its owner; an option without an owner closes the dialogue box. */
    public void perform() {
        // With no owner it closes the menu, whatever the action is.
        if (owner == null) {
            GameState2.hideMenu();
        } else {
            owner.onOption(action, 0);
        }
        // Set after either branch, even if the action opened something new.
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
