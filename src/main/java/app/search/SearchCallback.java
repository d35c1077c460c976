package app.search;

/**
 * Single-method callback for a search event; it carries no arguments.
 */
public interface SearchCallback {
    void onSearchEvent();
}
