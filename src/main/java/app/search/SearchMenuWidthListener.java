package app.search;

import app.ui.callbacks.MenuWidthListener;

import com.arlib.floatingsearchview.FloatingSearchView;

/**
 * The menu's visible-width listener: MenuAnimationEndListener hands the new width to owner.
 */
public final class SearchMenuWidthListener implements MenuWidthListener {
    public final FloatingSearchView owner;

    public SearchMenuWidthListener(FloatingSearchView owner) {
        this.owner = owner;
    }
}
