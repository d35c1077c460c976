/*
 * Passes focus changes on to a FloatingSearchView.
 */
package app.search;

import android.view.View;

import com.arlib.floatingsearchview.FloatingSearchView;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final FloatingSearchView searchView;

    public SearchFocusListener(FloatingSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onFocusChange(View view, boolean focused) {
        FloatingSearchView floatingSearchView = this.searchView;
        // When W is set, this one event is ignored and W is cleared, so the next focus change is
        // handled normally.
        if (floatingSearchView.W) {
            floatingSearchView.W = false;
        } else if (focused != floatingSearchView.f) {
            // Calls FloatingSearchView.a only when the new focus differs from f, so an event
            // repeating the current value does nothing.
            FloatingSearchView.a(floatingSearchView, focused);
        }

    }
}
