package app.search;

import com.arlib.floatingsearchview.FloatingSearchView;

/**
 * The suggestion list's listener: ties SuggestionAdapter's rows to the search view they belong
 * to, which SuggestionClickListener updates when a row is tapped.
 */
public final class SuggestionAdapterListener {
    public final FloatingSearchView searchView;

    public SuggestionAdapterListener(FloatingSearchView searchView) {
        this.searchView = searchView;
    }
}
