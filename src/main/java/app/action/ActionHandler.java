package app.action;

/**
 * Click handler of an AlertDialogBuilder button.
 */
public interface ActionHandler {
    void runAction(ActionCallback dialog);
}
