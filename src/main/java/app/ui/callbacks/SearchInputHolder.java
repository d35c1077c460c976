package app.ui.callbacks;

/**
 * SearchInputView's Enter-key listener (its field a). The search it starts is written out where
 * the field is read (SearchKeyListener), so the type declares no methods.
 */
public interface SearchInputHolder {
}
