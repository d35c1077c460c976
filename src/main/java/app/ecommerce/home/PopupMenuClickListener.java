/*
 * Shows the given popup menu when the view is clicked; every mode branch makes the same show call,
 * so mode does not change the behaviour.
 */
package app.ecommerce.home;

import android.view.View;
import android.widget.PopupMenu;

public final class PopupMenuClickListener implements View.OnClickListener {
    /**
     * Read only by the switch in onClick, where each value leads to the same result.
     */
    public final int mode;
    public final PopupMenu menu;
    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                {
                    this.menu.show();
                    break;
                }
            case 1:
                {
                    this.menu.show();
                    break;
                }
            default:
                {
                    this.menu.show();
                    break;
                }
        }
    }

    public PopupMenuClickListener(PopupMenu menu, int mode) {
        this.mode = mode;
        this.menu = menu;
    }
}
