/*
 * Lists the customer's saved bank accounts from CUSTOMER_BANKS, showing a shimmer until the first
 * response. It reloads the list when a launched screen returns RESULT_OK for request code 1111.
 * Each JSON object becomes a ReportItem, the type AddBank reads from its Bank extra, and the items
 * are shown through a ReportListAdapter, with emptyView for an empty list.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.ReportListAdapter;

import app.ui.CommonUtils;

import app.common.ResponseListener;
import app.common.ReportItem;
import app.common.ApiUrls;

import app.ui.callbacks.DispatchClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.view.ViewHelper;

public class CustomerBanks extends AppCompatActivity implements ResponseListener {
    public ListView bankList;
    public FloatingActionButton addButton;
    public RelativeLayout emptyView;
    public ShimmerFrameLayout loadingShimmer;

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_banks);
        getSupportActionBar().setTitle(R.string.customer_banks);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bankList = findViewById(R.id.customerBankList);
        addButton = findViewById(R.id.fabAdd);
        emptyView = findViewById(R.id.emptyView);
        loadingShimmer = findViewById(R.id.loadingShimmer);

        addButton.setOnClickListener(new DispatchClickListener(this, 27));

        bankList.setVisibility(View.GONE);
        loadingShimmer.setVisibility(View.VISIBLE);

        String url = ApiUrls.CUSTOMER_BANKS;
        HashMap<String, String> postData = new HashMap<>();
        new ApiRequest( this, this, url, postData, this, false).send();

        ViewHelper.applyStyle(addButton);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; AddBank is one screen that sets
        // RESULT_OK after a successful save.
        if(requestCode == 1111
                && resultCode == RESULT_OK) {
            String url = ApiUrls.CUSTOMER_BANKS;
            HashMap<String, String> postData = new HashMap<>();
            // The reload passes true where the first load in onCreate passes false, and its
            // response sets a new adapter on the list.
            new ApiRequest( this, this, url, postData, this, true).send();
        }
    }

    @Override
    public final void onResponse(String response, boolean error) {
        if(!error) {
            bankList.setVisibility(View.VISIBLE);
            ArrayList itemList = CommonUtils.setVisibilityAndEmptyList(loadingShimmer, View.GONE);

            try {
                JSONArray array = new JSONArray(response);
                for (int index = 0; index < array.length(); index++) {
                    JSONObject jsonObject = array.getJSONObject(index);

                    // All nine keys are required; a missing one throws, and because the catch sits
                    // inside onResponse, items parsed before the failure are still shown.
                    String id = jsonObject.getString("id");
                    String ac_holder_name = jsonObject.getString("ac_holder_name");
                    String bank_id = jsonObject.getString("bank_id");
                    String bank_name = jsonObject.getString("name");
                    String ac_type = jsonObject.getString("ac_type");
                    String ac_number = jsonObject.getString("account_number");
                    String ifsc = jsonObject.getString("ifsc");
                    String branch = jsonObject.getString("branch");
                    String mobile_number = jsonObject.getString("mobile_number");

                    // Constructor arguments follow this order: id, holder name, bank id, bank
                    // name, type, number, IFSC, branch, mobile.
                    itemList.add(new ReportItem(id, ac_holder_name, bank_id, bank_name, ac_type, ac_number, ifsc, branch, mobile_number));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter is set outside the try, so a response that fails to parse still gets an
            // adapter and shows emptyView when no items were added.
            ReportListAdapter listAdapter = new ReportListAdapter(this, this, itemList);
            bankList.setAdapter(listAdapter);
            bankList.setEmptyView(emptyView);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
