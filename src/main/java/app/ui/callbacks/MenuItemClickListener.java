/*
 * Forwards a click on a menu item view to the MenuView's MenuBuilder.Callback f, passing c and the
 * stored item. Both kinds run identical code, so kind does not change the behaviour.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

import com.arlib.floatingsearchview.util.view.MenuView;

public final class MenuItemClickListener implements View.OnClickListener {
    public final MenuItemImpl item;
    public final MenuView menuView;
    private final int kind;

    public MenuItemClickListener(MenuView menuView, MenuItemImpl item, int i) {
        this.kind = i;
        this.menuView = menuView;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MenuView menuView = this.menuView;
                MenuBuilder.Callback callback = menuView.f;
                // With no callback set, the click is dropped without error.
                if (callback != null) {
                    callback.onMenuItemSelected(menuView.c, this.item);
                    return;
                }
                return;
            default:
                MenuView menuView2 = this.menuView;
                MenuBuilder.Callback callback2 = menuView2.f;
                if (callback2 != null) {
                    callback2.onMenuItemSelected(menuView2.c, this.item);
                    return;
                }
                return;
        }
    }
}
