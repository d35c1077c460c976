package app.search;

/**
 * FloatingSearchView's search listener (its field r): told when a search is submitted or a
 * suggestion is picked. What it does for each is written out where the field is read
 * (SearchKeyListener, SuggestionClickListener), so the type declares no methods.
 */
public interface SearchSuggestionListener {
}
