package app.search;

/**
 * FloatingSearchView's query-change listener (its field B). The reaction to a changed query is
 * written out where the field is read (ActionTextWatcher), so the type declares no methods.
 */
public interface SearchResultListener {
}
