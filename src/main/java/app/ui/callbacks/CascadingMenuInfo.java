package app.ui.callbacks;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * One menu showing in a CascadingMenu.
 */
public final class CascadingMenuInfo {
    public MenuBuilder menu;
}
