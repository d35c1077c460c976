package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on an OTP/PIN or number field that is typed through the in-app keyboard,
 * so the system keyboard never opens for it. The kind only tells the screens' listeners apart.
 */
public final class NoOpTouchListener implements View.OnTouchListener {
    public final int kind;

    public NoOpTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
