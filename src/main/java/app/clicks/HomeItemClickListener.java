/*
 * Handles a tap on a home service entry by passing the stored fragment and service item to
 * HomeFragment1.launchService, which does the actual launching.
 */
package app.clicks;

import app.common.ServiceStatus;

import android.view.View;

import com.fennotro.ui.HomeFragment1;

public final class HomeItemClickListener implements View.OnClickListener {
    public final int type;
    public final HomeFragment1 fragment;
    public final ServiceStatus item;

    public HomeItemClickListener(HomeFragment1 fragment, ServiceStatus item, int type) {
        this.type = type;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Cases 0, 1 and the default make the identical launchService call, so every value of type
        // leads to the same action.
        switch (type) {
            case 0:
                HomeFragment1.launchService(fragment, item);
                return;
            case 1:
                HomeFragment1.launchService(fragment, item);
                return;
            default:
                HomeFragment1.launchService(fragment, item);
                return;
        }
    }
}
