/*
 * Keeps a reference to the search activity for use as both a search result listener and a search
 * query listener.
 */
package app.ecommerce.home;

import app.search.SearchResultListener;
import app.search.SearchQueryListener;

import com.fennotro.ecommerce.SearchActivity;

public final class SearchActivityListener implements SearchResultListener, SearchQueryListener {
    public final SearchActivity activity;

    public SearchActivityListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }
}
