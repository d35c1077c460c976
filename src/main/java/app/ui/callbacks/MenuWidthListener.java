package app.ui.callbacks;

/**
 * MenuView's visible-width listener (its field v). The width is handed on where the field is
 * read (MenuAnimationEndListener), so the type declares no methods.
 */
public interface MenuWidthListener {
}
