/*
 * Runs one end-of-animation action chosen by kind. Kind 0 sets the view's horizontal translation
 * to the MenuView's a value. Every other kind marks a window-insets animation as fully progressed
 * and hands it to InsetsAnimationDispatcher.dispatchOnEnd together with the view.
 */
package app.ui.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;

import com.arlib.floatingsearchview.util.view.MenuView;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final Object source;
    public final View view;
    private final int kind;

    /**
     * obj must be a MenuView for kind 0 and a WindowInsetsAnimationCompat for any other kind; the
     * constructor does not check this, so a mismatch only fails when the animation ends.
     */
    public AnimationEndListener(Object obj, View view, int i) {
        this.kind = i;
        this.source = obj;
        this.view = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                this.view.setTranslationX(((MenuView) this.source).a);
                return;
            default:
                // Any other kind expects source to be a WindowInsetsAnimationCompat; anything else throws
                // ClassCastException.
                WindowInsetsAnimationCompat animationCompat = (WindowInsetsAnimationCompat) this.source;
                // The fraction is forced to 1 before dispatch, so code reading it during the end
                // callbacks sees a finished animation rather than the last frame's value.
                animationCompat.setFraction(1.0f);
                InsetsAnimationDispatcher.dispatchOnEnd(this.view, animationCompat);
                return;
        }
    }
}
