package app.ui.callbacks;

import android.os.Handler;

import java.util.ArrayList;

/**
 * The parts of a cascading menu popup that its hover listener and delayed actions use (the
 * library keeps its popup's fields internal).
 */
public final class CascadingMenu {
    // Runs the delayed submenu switches; each is posted with its menu as the token.
    public Handler subMenuHoverHandler;
    // The CascadingMenuInfo of every menu now showing, outermost first.
    public final ArrayList showingMenus = new ArrayList();
    // Set while a submenu is closed on hover, so it closes at once instead of animating.
    public boolean shouldCloseImmediately;
}
