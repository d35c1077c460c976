package app.action;

/**
 * The dialog a button of AlertDialogBuilder belongs to, handed to the button's ActionHandler.
 */
public interface ActionCallback {
    void dismiss();
}
