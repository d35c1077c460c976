/*
 * Press feedback comes from a StateListAnimator attached to each view. Its pressed state animates
 * alpha down to 0.6 over 100 ms, and every other state animates it back to 1 over 100 ms. Each of
 * the many other static methods passes its varargs straight to addTouchFeedback, so whatever it is
 * named, it only adds this fade.
 */
package app.view;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.view.View;

/**
 * Touch feedback for tappable views: while pressed a view fades to 60% opacity. The other names
 * are the ones callers use for the same feedback.
 */
public final class ViewHelper {

    /**
     * Each view gets its own animator because an ObjectAnimator is bound to the single view it
     * targets. Any state list animator the view already had is replaced, and an empty argument
     * list does nothing.
     */
    public static void addTouchFeedback(View... views) {
        for (View view : views) {
            StateListAnimator animator = new StateListAnimator();
            // A StateListAnimator uses the first entry whose state spec matches. The empty spec on
            // the next line matches every state, so the pressed entry must come first or the fade
            // never runs.
            animator.addState(new int[]{android.R.attr.state_pressed}, ObjectAnimator.ofFloat(view, View.ALPHA, 0.6f).setDuration(100));
            animator.addState(new int[0], ObjectAnimator.ofFloat(view, View.ALPHA, 1f).setDuration(100));
            view.setStateListAnimator(animator);
        }
    }

    /**
     * Names such as applyFonts or setupDateFields change no font or field here; they only add the
     * press fade.
     */
    public static void applyRipple(View... views) { addTouchFeedback(views); }
    public static void applyClickEffect(View... views) { addTouchFeedback(views); }
    public static void applyStyle(View... views) { addTouchFeedback(views); }
    public static void setupButton(View... views) { addTouchFeedback(views); }
    public static void setupViews(View... views) { addTouchFeedback(views); }
    public static void setup(View... views) { addTouchFeedback(views); }
    public static void styleButton(View... views) { addTouchFeedback(views); }
    public static void prepareButtons(View... views) { addTouchFeedback(views); }
    public static void decorateViews(View... views) { addTouchFeedback(views); }
    public static void decorate(View... views) { addTouchFeedback(views); }
    public static void configureView(View... views) { addTouchFeedback(views); }
    public static void applyInputStyle(View... views) { addTouchFeedback(views); }
    public static void styleViews(View... views) { addTouchFeedback(views); }
    public static void applyFonts(View... views) { addTouchFeedback(views); }
    public static void styleButtons(View... views) { addTouchFeedback(views); }
    public static void setupDateFields(View... views) { addTouchFeedback(views); }
    public static void configureViews(View... views) { addTouchFeedback(views); }
    public static void bindSearchInputs(View... views) { addTouchFeedback(views); }
    public static void bindButton(View... views) { addTouchFeedback(views); }
    public static void applyFont(View... views) { addTouchFeedback(views); }
}
