/*
 * Lists the packages returned by the packages endpoint and controls the add button. onCreate reads
 * the create and edit flags from the launching intent, wires the add button to
 * ActionClickListener, shows the shimmer and calls fetchPackages. onResponse uses the limit object
 * to decide whether the add button shows. It maps each package into an Operator (id to code, name
 * to name, customer type to circle) and binds a new ReportListAdapter. onActivityResult fetches
 * again, with the loader shown, when one of three request codes returns RESULT_OK.
 */
package com.fennotro.settings;

import app.adapter.ReportListAdapter;

import app.ui.CommonUtils;

import app.common.Operator;
import app.common.ResponseListener;
import app.common.ApiUrls;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.settings.listeners.ActionClickListener;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.view.ViewHelper;

public class Packages extends AppCompatActivity implements ResponseListener {

    /**
     * Both default to false and are only read from the intent when both extras are present.
     */
    public Boolean createPackage = false, editPackage = false;

    public ListView packageList;
    public RelativeLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;

    public FloatingActionButton addButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);

        getSupportActionBar().setTitle(R.string.packages);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        addButton = findViewById(R.id.addButton);

        packageList = findViewById(R.id.packageList);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        Intent intent = getIntent();
        // Both extras must be present; if only one is sent, both flags stay false and the add
        // button stays hidden.
        if (intent.hasExtra("is_create_package") && intent.hasExtra("is_edit_package")) {
            createPackage = intent.getBooleanExtra("is_create_package", false);
            editPackage = intent.getBooleanExtra("is_edit_package", false);
        }

        addButton.setOnClickListener(new ActionClickListener(this, 2));
        packageList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        // Sent without the loader because the shimmer made visible just above already shows
        // loading.
        fetchPackages(false);

        // Hidden before any response arrives; onResponse can show it again only when createPackage
        // is true.
        if (!createPackage) {
            addButton.setVisibility(View.GONE);
        }
        ViewHelper.applyFonts(addButton);
    }

    /**
     * Sends an empty parameter map. showLoader is false on the first load and true on refreshes
     * after a returning activity.
     */
    public final void fetchPackages(Boolean showLoader) {
        HashMap<String, String> params = new HashMap<>();
        new ApiRequest(this, this, ApiUrls.PACKAGES_URL, params, this, showLoader).send();
    }

    @Override
    public final void onResponse(String Response, boolean isError) {
        if (!isError) {
            packageList.setVisibility(View.VISIBLE);
            // A raw list that this method fills with Operator objects and hands to the adapter.
            ArrayList operatorList = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);

            try {
                JSONObject object = new JSONObject(Response);

                JSONObject limitObject = object.getJSONObject("limit");
                String p_limit = limitObject.getString("package_limit");
                String p_count = limitObject.getString("package_count");

                // A value that cannot be parsed becomes 0. For example, a limit of "abc" with a
                // count of "0" gives 0 >= 0, which hides the add button.
                Integer package_limit, package_count;
                try {
                    package_limit = Integer.parseInt(p_limit);
                } catch (Exception e) {
                    package_limit = 0;
                }
                try {
                    package_count = Integer.parseInt(p_count);
                } catch (Exception e) {
                    package_count = 0;
                }
                // For example, limit 5 and count 5 hides the button. Count 3 shows it only when
                // createPackage is true; otherwise the visibility set in onCreate stays.
                if (package_count >= package_limit) {
                    addButton.setVisibility(View.GONE);
                } else if (createPackage) {
                    addButton.setVisibility(View.VISIBLE);
                }

                JSONArray jsonArray = object.getJSONArray("packages");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Reuses object for each array element, since the top-level object is no
                    // longer needed once limit and packages have been read.
                    object = jsonArray.getJSONObject(i);
                    String package_id = object.getString("package_id");
                    String package_name = object.getString("package_name");
                    String customer_type = object.getString("customer_type");

                    Operator operator = new Operator();
                    operator.code = package_id;
                    operator.name = package_name;
                    operator.circle = customer_type;

                    operatorList.add(operator);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new adapter is built on every successful response, so a refetch replaces the list
            // contents rather than adding to them.
            ReportListAdapter adapter = new ReportListAdapter(this, this, operatorList);
            packageList.setAdapter(adapter);
            // Shows emptyLayout whenever the adapter holds no packages.
            packageList.setEmptyView(emptyLayout);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any of the three request codes with RESULT_OK triggers a refetch; every other result
        // leaves the list as it is.
        if ((requestCode == 1111 && resultCode == RESULT_OK) || (requestCode == 2222 && resultCode == RESULT_OK) || (requestCode == 3333 && resultCode == RESULT_OK)) {
            fetchPackages(true);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
