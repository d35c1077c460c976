/*
 * Keeps a pager in step with a tab bar: selecting a tab moves the activity's viewPager to that
 * tab's index, while reselecting or leaving a tab does nothing.
 */
package app.recharge;

import com.google.android.material.tabs.TabLayout;
import com.fennotro.home.MobilePlansActivity;

public final class PlanTabSelectListener implements TabLayout.OnTabSelectedListener {

    public PlanTabSelectListener(MobilePlansActivity mobilePlansActivity) {
        this.activity = mobilePlansActivity;
    }

    public final MobilePlansActivity activity;

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        this.activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
