/*
 * Forwards a click on a view to HomeActivity.onOptionsItemSelected with the menu item given at
 * construction.
 */
package app.callbacks;

import android.view.MenuItem;
import android.view.View;

import com.fennotro.HomeActivity;

public final class MenuItemClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeActivity activity;
    public final MenuItem menuItem;

    public MenuItemClickListener(HomeActivity activity, MenuItem menuItem, int mode) {
        this.mode     = mode;
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public final void onClick(View view) {
        // Every mode, whether 0, 1 or any other value, takes the same path, so mode has no effect
        // on what a click does.
        switch (mode) {

            case 0:
                activity.onOptionsItemSelected(menuItem);
                return;

            case 1:
                activity.onOptionsItemSelected(menuItem);
                return;


            default:
                activity.onOptionsItemSelected(menuItem);
                return;
        }
    }
}
