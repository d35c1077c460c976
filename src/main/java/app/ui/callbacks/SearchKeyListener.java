/*
 * Handles Enter in the floating search field. It runs the search on the SearchActivity behind the
 * view's listener r, writes the query back into the bar and then calls FloatingSearchView.a with
 * false. Any other key, or an input whose a is null, returns false so the key is processed
 * normally.
 */
package app.ui.callbacks;

import android.view.KeyEvent;
import android.view.View;

import app.core.MultiCallback;
import app.search.SearchSuggestionListener;
import app.search.VoiceSearchMenuListener;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.util.view.SearchInputView;
import com.fennotro.ecommerce.SearchActivity;

public final class SearchKeyListener implements View.OnKeyListener {
    public final SearchInputView inputView;

    public SearchKeyListener(SearchInputView searchInputView) {
        this.inputView = searchInputView;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // 66 is the Enter key code.
        if (i != 66 || this.inputView.a == null) {
            return false;
        }
        // The input's a must be a VoiceSearchMenuListener; any other type throws
        // ClassCastException.
        FloatingSearchView floatingSearchView = ((VoiceSearchMenuListener) this.inputView.a).searchView;
        SearchSuggestionListener searchSuggestionListener = floatingSearchView.r;
        if (searchSuggestionListener != null) {
            // r must be a MultiCallback whose target is a SearchActivity. When r is null the
            // search is skipped, but the bar is still updated below.
            SearchActivity.runSearch((SearchActivity) ((MultiCallback) searchSuggestionListener).target, floatingSearchView.getQuery());
        }
        floatingSearchView.a0 = true;
        // The query is copied into the bar title when w is set, and into the search text
        // otherwise.
        if (floatingSearchView.w) {
            floatingSearchView.setSearchBarTitle(floatingSearchView.getQuery());
        } else {
            floatingSearchView.setSearchText(floatingSearchView.getQuery());
        }
        FloatingSearchView.a(floatingSearchView, false);
        // Returning true consumes the Enter event.
        return true;
    }
}
