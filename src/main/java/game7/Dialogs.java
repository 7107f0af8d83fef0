package game7;

/**
 * Helpers for the open popup: dismiss closes it, refresh lays it out again after a change.
 */
public class Dialogs {

    public static void dismiss() {
        Config.closeDialog();
    }

    public static void refresh() {
        if (Config.dialog != null) {
            // Lays the open popup out again in place; nothing happens when no popup is open.
            Config.dialog.layoutPopup();
        }
    }
}
