package app.ui.callbacks;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

/**
 * The parts of a toolbar-backed action bar that its menu callback uses (the library keeps its
 * action bar's fields internal).
 */
public final class ToolbarActionBar {
    public Toolbar toolbar;
    // The window's callback, told when the support action bar's panel opens or closes.
    public Window.Callback windowCallback;
}
