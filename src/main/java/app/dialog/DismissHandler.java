package app.dialog;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

import app.action.ActionCallback;
import app.action.ActionHandler;

/**
 * The app's small handlers grouped under one class, picked by kind: 2, 3, 4 and 17 are the
 * "No"/"Cancel" buttons of confirmation dialogs and only close the dialog; 13 is the animated
 * value of the springs made by SpringAnimationFactory (it keeps the value last set); 0 is the
 * carousel's page helper, which the carousel adapter only requires to be present.
 */
public final class DismissHandler extends FloatPropertyCompat<Object> implements ActionHandler {
    public final int kind;
    public float value;

    public DismissHandler(int kind) {
        super("value");
        this.kind = kind;
    }

    @Override
    public final void runAction(ActionCallback dialog) {
        dialog.dismiss();
    }

    @Override
    public final float getValue(Object object) {
        return this.value;
    }

    @Override
    public final void setValue(Object object, float value) {
        this.value = value;
    }
}
