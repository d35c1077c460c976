/*
 * Sets a view's horizontal translation to a fixed value when an animator ends, so the view lands
 * on exactly that offset whatever the last frame left.
 */
package app.ui.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class TranslationAnimatorListener extends AnimatorListenerAdapter {
    public final View view;
    public final float translationX;

    public TranslationAnimatorListener(View view, float f) {
        this.view = view;
        this.translationX = f;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        this.view.setTranslationX(this.translationX);
    }
}
