/*
 * When a menu animation ends, stores the product of a and the item count in w and passes that
 * value to the listener held in v, which must be a SearchMenuWidthListener.
 */
package app.ui.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.LinearInterpolator;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.util.view.MenuView;

import app.search.SearchMenuWidthListener;

/**
 * Stores the new visible width of the menu and reports it when the animation ends.
 */
public final class MenuAnimationEndListener extends AnimatorListenerAdapter {

    public final MenuView menuView;

    /**
     * Fixed at construction and read only when the animation ends.
     */
    public final int itemCount;

    public MenuAnimationEndListener(MenuView menuView, int i) {
        this.menuView = menuView;
        this.itemCount = i;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        MenuView menuView = this.menuView;
        // When v is null nothing is computed or stored, so w keeps its previous value.
        MenuWidthListener listener = menuView.v;
        if (listener != null) {
            // The cast binds to a alone, so a fractional a is truncated before multiplying: an a
            // of 48.7 with three items gives 48 * 3 = 144, stored in w and passed on.
            int width = menuView.w = (int) menuView.a * this.itemCount;
            // Any other listener type in v throws ClassCastException here.
            SearchMenuWidthListener widthListener = (SearchMenuWidthListener) listener;
            LinearInterpolator linearInterpolator = FloatingSearchView.p0;
            widthListener.owner.e(width);
        }
    }
}
