/*
 * Shows a searchable list of billing units fetched from the server. onCreate finds the views,
 * sends a request for the list with no parameters and attaches the search listeners. The reply
 * arrives in onResponse, which turns each JSON element into a SpinnerItem and hands the list to
 * showList. The items field is replaced on every successful reply, so it holds the most recently
 * parsed list.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.ui.callbacks.DispatchClickListener;

import app.adapter.ReportListAdapter;

import app.banking.ui.SearchQueryListener;

import app.common.ResponseListener;
import common.Constants;

import app.recharge.SpinnerItem;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectBillingUnit extends AppCompatActivity implements ResponseListener {
    public ListView listView;
    public SearchView searchView;
    public RelativeLayout emptyView;
    /**
     * Most recently parsed billing units. It starts empty and onResponse replaces it as a whole.
     */
    public ArrayList<SpinnerItem> items = new ArrayList<>();

    // Binds the adapter with the ListView
    public final void showList(ArrayList<SpinnerItem> items) {
        ReportListAdapter reportListAdapter = new ReportListAdapter(this, SelectBillingUnit.this, items);
        listView.setAdapter(reportListAdapter);
        // Attaching the empty view here means the "no items" layout can only appear once a list
        // has been bound.
        listView.setEmptyView(emptyView);
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies are ignored, which leaves whatever list was shown before, or no list at
        // all on first load.
        if (!isError) {
            items = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String bu = c.getString("bu");
                    String name = c.getString("name");

                    SpinnerItem spinnerItem = new SpinnerItem();
                    spinnerItem.name = bu;
                    spinnerItem.id = name;
                    items.add(spinnerItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs even after a parse failure, so units parsed before a bad element are still
            // shown. For example, [{"bu":"A","name":"X"}, {}] lists one unit, because getString
            // throws on the second element's missing keys.
            showList(items);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) { // When activity loaded...
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_billing_unit);

        getSupportActionBar().setTitle(R.string.select_billing_unit);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fetching Id of the UI Components
        searchView = findViewById(R.id.search);
        listView = findViewById(R.id.lvBillingUnitList);
        emptyView = findViewById(R.id.rlEmptyList);

        searchView.setOnClickListener(new DispatchClickListener(this, 14));

        // API Calling to get billing unit list
        HashMap<String, String> params = new HashMap<>();
        // The parameter map is empty because this list needs no inputs.
        ApiRequest apiRequest = new ApiRequest(this, this, Constants.BILLING_UNIT_LIST, params, this, true);
        apiRequest.send();
        searchView.setOnQueryTextListener(new SearchQueryListener(this, 3));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up is treated as a Back press, which closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
