package app.common;

import app.action.ActionCallback;
import app.action.ActionHandler;
import app.scratch.RevealListener;

/**
 * A listener that needs nothing but its kind: kind 0 is the scratch card's reveal listener (the
 * reveal itself is done where ScratchView reports progress); the other kinds (2, 3, 5, 6, 13) are
 * dialog buttons that close their dialog.
 */
public final class DialogClickListener implements ActionHandler, RevealListener {
    public final int kind;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void runAction(ActionCallback dialog) {
        dialog.dismiss();
    }
}
