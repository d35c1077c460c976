package app.search;

/**
 * FloatingSearchView's menu-item listener (its field R). The reaction to a picked item is written
 * out where the field is read (VoiceSearchMenuListener), so the type declares no methods.
 */
public interface SearchQueryListener {
}
