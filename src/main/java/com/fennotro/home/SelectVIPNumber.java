/*
 * Shows a searchable grid of VIP numbers loaded from the server. onCreate binds the views, reads
 * an optional ServiceStatus extra and sends a request to ApiUrls.VIP_NUMBERS, passing this
 * activity as the ResponseListener. onResponse turns the JSON array reply into RechargeDetails
 * rows and hands them to populateGrid, which binds them to the grid through a ReportListAdapter.
 */
package com.fennotro.home;

import app.ui.callbacks.DispatchClickListener;

import app.adapter.ReportListAdapter;

import app.banking.ui.SearchQueryListener;

import app.common.ResponseListener;
import app.common.ServiceStatus;
import app.common.ApiUrls;

import app.recharge.RechargeDetails;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectVIPNumber extends AppCompatActivity implements ResponseListener {

    public SearchView searchView;
    public GridView gridView;
    public RelativeLayout emptyView;

    /**
     * Replaced with a fresh list on every successful response, so rows from an earlier reply never
     * mix with new ones.
     */
    public ArrayList vipNumbers = new ArrayList();
    /**
     * Stays null when the launching intent has no ServiceStatus extra.
     */
    public ServiceStatus serviceStatus = null;

    // Populate GridView with vip numbers
    public void populateGrid(ArrayList data) {
        ReportListAdapter adapter = new ReportListAdapter(this, SelectVIPNumber.this, data);
        gridView.setAdapter(adapter);
        // The GridView shows emptyView whenever the adapter has no items, e.g. when the reply is
        // an empty array or the first element fails to parse.
        gridView.setEmptyView(emptyView);
    }

    // Handle response
    @Override
    public void onResponse(String response, boolean isError) {
        // Error responses are ignored, so the grid keeps whatever it showed before.
        if (!isError) {

            vipNumbers = new ArrayList();

            // A parse failure stops the loop but keeps the rows already added; e.g. if the third
            // object has no discount, the grid still shows the first two.
            try {
                final JSONArray data = new JSONArray(response);

                for (int i = 0; i < data.length(); i++) {
                    JSONObject vipNumber = data.getJSONObject(i);

                    String id = vipNumber.getString("id");
                    String number = vipNumber.getString("number");
                    String amount = vipNumber.getString("amount");
                    String discount = vipNumber.getString("discount");

                    RechargeDetails details = new RechargeDetails();
                    // Each row reuses the generic slots: the number as title, the amount as key
                    // and the discount as value. The id is read, so a missing id ends parsing, but
                    // it is not stored.
                    details.title = number;
                    details.key = amount;
                    details.value = discount;

                    vipNumbers.add(details);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even after a parse exception, so the grid always shows what this response
            // yielded.
            populateGrid(vipNumbers);

        }
    }

    // Activity init
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vip_number);
        getSupportActionBar().setTitle(R.string.select_vip_number);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.searchView);
        gridView = findViewById(R.id.gridView);
        emptyView = findViewById(R.id.emptyView);

        // Get intent
        Intent intent = getIntent();

        // Get service status
        if (intent.hasExtra("ServiceStatus"))
            serviceStatus = (ServiceStatus) intent.getSerializableExtra("ServiceStatus");

        searchView.setOnClickListener(new DispatchClickListener(this, 20));

        HashMap map = new HashMap();
        // The VIP list request carries an empty parameter map.
        ApiRequest apiRequest = new ApiRequest(SelectVIPNumber.this, this, ApiUrls.VIP_NUMBERS, map, SelectVIPNumber.this, true);
        apiRequest.send();

        searchView.setOnQueryTextListener(new SearchQueryListener(this, 9));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation in the toolbar behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
