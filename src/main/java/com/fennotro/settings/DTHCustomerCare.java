/*
 * Shows a list of DTH operators with their customer care numbers. onCreate hides the list, shows
 * the shimmer placeholder and posts an empty request to the care-list endpoint with this activity
 * as listener. onResponse then turns each entry of the JSON array into a string map and binds the
 * maps to a RecordAdapter.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.ui.CommonUtils;
import app.ui.RecordAdapter;

import app.common.ResponseListener;
import app.common.ApiUrls;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTHCustomerCare extends AppCompatActivity implements ResponseListener {

    public ListView operatorList;
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyLayout;

    @Override
    public final void onResponse(String response, boolean error) {
        // On an error reply nothing changes, so the shimmer stays visible and the list stays
        // hidden.
        if (!error) {
            operatorList.setVisibility(View.VISIBLE);
            // The returned list collects one map per operator. Its key names, including
            // "operator_image" for the JSON "icon" field, are the ones handed to RecordAdapter.
            ArrayList<HashMap<String, String>> arrayList = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);

            // Parse the JSON response
            try {
                JSONArray jsonArray = new JSONArray(response);
                // getString throws when a key is missing, which ends the loop; entries added
                // before the bad one are still shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String operator_id = jsonObject.getString("operator_id");
                    String operator_name = jsonObject.getString("operator_name");
                    String care_number = jsonObject.getString("care_number");
                    String genURL = jsonObject.getString("icon");

                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("operator_id", operator_id);
                    hm.put("operator_name", operator_name);
                    hm.put("care_number", care_number);
                    hm.put("operator_image", genURL);
                    arrayList.add(hm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter is built even after a parse failure, so a bad or empty reply yields an
            // empty list and the empty view set below.
            RecordAdapter adapter = new RecordAdapter(DTHCustomerCare.this, DTHCustomerCare.this, arrayList);
            operatorList.setAdapter(adapter);
            operatorList.setEmptyView(emptyLayout);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth_customer_care);

        getSupportActionBar().setTitle(R.string.dth_customer_care);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialize
        operatorList = findViewById(R.id.operatorList);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        emptyLayout = findViewById(R.id.emptyLayout);

        operatorList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        HashMap<String, String> postData = new HashMap<>();
        // No parameters are posted; the reply arrives in onResponse.
        new ApiRequest(DTHCustomerCare.this, DTHCustomerCare.this, ApiUrls.DTH_CARE_LIST, postData, DTHCustomerCare.this, false).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Runs the back path first, then returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
