/*
 * Hosts the shop's home screen: a drawer layout whose content area receives a HomeFragment, and a
 * navigation drawer whose views are exposed through public static fields. Back and up both close
 * an open drawer first and otherwise finish the activity. onDestroy releases the static references
 * only when they still point at this instance's views.
 */
package com.fennotro.ecommerce;

import com.fennotro.R;
import app.ecommerce.home.HomeFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;
import androidx.core.view.GravityCompat;

public class EcommerceActivity extends AppCompatActivity {

    /**
     * Public statics let code outside this activity reach the drawer and header views; they point
     * at the views of whichever instance ran onCreate last.
     */
    public static NavigationView navigationView;
    public static DrawerLayout drawerLayout;
    public static TextView headerName;
    public static CircleImageView headerImage;

    @Override
    public final void onBackPressed() {
        // finish is called instead of super.onBackPressed, so the back-stack entry added in
        // onCreate is not popped before the activity closes.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_e_com);

        getSupportActionBar().setTitle(R.string.ecommerce);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navigationView = findViewById(R.id.home_navigationView);
        drawerLayout = findViewById(R.id.drawer_layout);

        View headerView = navigationView.getHeaderView(0);
        headerName = headerView.findViewById(R.id.tv_name);
        headerImage = headerView.findViewById(R.id.iv_profile);

        HomeFragment homeFragment = new HomeFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // The fragment is tagged with its class's simple name, and the transaction is recorded on
        // the back stack.
        transaction.replace(R.id.fragment_container, homeFragment, HomeFragment.class.getSimpleName());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        // If a newer instance has already overwritten the statics, this instance's own drawer
        // differs from drawerLayout, so the newer instance's references are left intact.
        if (drawerLayout == findViewById(R.id.drawer_layout)) {
            navigationView = null;
            drawerLayout = null;
            headerName = null;
            headerImage = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            finish();
        }
        return super.onSupportNavigateUp();
    }

}
