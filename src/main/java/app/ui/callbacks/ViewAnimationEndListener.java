/*
 * Leaves one scale, alpha or X translation property of a view at a fixed value when an animation
 * ends, including after a cancel, so the view ends in a known state whatever frame the animation
 * reached.
 */
package app.ui.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Resets a property of the view when the animation ends; the action selects which one.
 */
public final class ViewAnimationEndListener extends AnimatorListenerAdapter {

    public final int action;

    public final View view;

    public ViewAnimationEndListener(int i, View view) {
        this.action = i;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        View view = this.view;
        // Action 1 sets alpha to 0 and action 5 sets it to 1. Action 2 clears the X translation.
        // Action 0 sets Y scale to 0.5, and default sets X scale to 0.5. Actions 3 and 4 restore X
        // and Y scale to 1. Any value outside 0 to 5 takes the default.
        switch (this.action) {
            case 0:
                view.setScaleY(0.5f);
                return;
            case 1:
                view.setAlpha(0.0f);
                return;
            case 2:
                view.setTranslationX(0.0f);
                return;
            case 3:
                view.setScaleX(1.0f);
                return;
            case 4:
                view.setScaleY(1.0f);
                return;
            case 5:
                view.setAlpha(1.0f);
                return;
            default:
                view.setScaleX(0.5f);
                return;
        }
    }
}
