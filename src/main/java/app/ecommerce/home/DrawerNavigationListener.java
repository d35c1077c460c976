/*
 * Sends drawer menu selections on the home screen to other activities. For each of six known item
 * ids, it closes the drawer held in EcommerceActivity's static field and then starts the matching
 * activity from the fragment's context. An unknown id returns at once without closing the drawer
 * or starting anything.
 */
package app.ecommerce.home;

import android.content.Intent;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.fennotro.NotificationsActivity;
import com.fennotro.R;
import com.fennotro.ecommerce.CartActivity;
import com.fennotro.ecommerce.CategoriesActivity;
import com.fennotro.ecommerce.DeliveryAddressList;
import com.fennotro.ecommerce.EcommerceActivity;
import com.fennotro.ecommerce.OrdersActivity;
import com.fennotro.ecommerce.WishlistActivity;

public final class DrawerNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final HomeFragment fragment;
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Assigned in every handled case; the default branch returns before the intent is used, so
        // it is always set when startActivity runs.
        Intent intent;
        HomeFragment context = this.fragment;
        switch (item.getItemId()) {
            case R.id.nav_orders:
                // Needs EcommerceActivity.drawerLayout to be set before any drawer item can be
                // picked; if the field is null, this call throws.
                EcommerceActivity.drawerLayout.closeDrawers();
                intent = new Intent(context.requireContext(),OrdersActivity.class);
                break;
            case R.id.nav_deliveryAddress:
                EcommerceActivity.drawerLayout.closeDrawers();
                intent = new Intent(context.requireContext(),DeliveryAddressList.class);
                break;
            case R.id.nav_categories:
                EcommerceActivity.drawerLayout.closeDrawers();
                intent = new Intent(context.requireContext(), CategoriesActivity.class);
                break;
            case R.id.nav_cart:
                EcommerceActivity.drawerLayout.closeDrawers();
                intent = new Intent(context.requireContext(),CartActivity.class);
                break;
            case R.id.nav_notifications:
                EcommerceActivity.drawerLayout.closeDrawers();
                intent = new Intent(context.requireContext(), NotificationsActivity.class);
                break;
            case R.id.nav_wishlist:
                EcommerceActivity.drawerLayout.closeDrawers();
                intent = new Intent(context.requireContext(), WishlistActivity.class);
                break;
            default:
                return false;
        }
        // requireContext throws IllegalStateException if the fragment has detached by the time an
        // item is chosen.
        context.startActivity(intent);
        // Returning false on every path tells NavigationView not to mark the chosen item as
        // selected.
        return false;
    }

    public DrawerNavigationListener(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
