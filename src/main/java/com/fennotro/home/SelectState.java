/*
 * Lets the user choose a state, fetching the list from the server on every launch. onCreate keeps
 * the optional ServiceStatus and changeOperator extras, sends the request and attaches search
 * handling. onResponse parses id and name pairs into FilterItems and binds them through showList.
 * When an activity started with request code 8888 returns an operator, onActivityResult passes
 * that operator back to this activity's own caller and finishes. The selection therefore travels
 * back through this screen.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.ui.callbacks.DispatchClickListener;

import app.adapter.ReportListAdapter;

import app.banking.ui.SearchQueryListener;

import app.common.ResponseListener;
import app.common.ServiceStatus;
import app.common.FilterItem;
import common.Constants;

import android.content.Intent;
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

public class SelectState extends AppCompatActivity implements ResponseListener {
    public ListView listView;
    public SearchView searchView;
    public RelativeLayout emptyView;
    /**
     * Most recently parsed states. Each successful reply replaces this list.
     */
    public ArrayList<FilterItem> items = new ArrayList<>();
    /**
     * Kept from the intent for later steps. It is null when no "ServiceStatus" extra is given.
     */
    public ServiceStatus serviceStatus = null;
    public Boolean changeOperator = false;

    // Binds the adapter with the ListView
    public final void showList(ArrayList<FilterItem> items) {
        ReportListAdapter reportListAdapter = new ReportListAdapter(this, SelectState.this, items);
        listView.setAdapter(reportListAdapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies leave the list as it was.
        if (!isError) {
            items = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String id = c.getString("id");
                    String name = c.getString("name");

                    FilterItem filterItem = new FilterItem();
                    filterItem.id = id;
                    filterItem.name = name;

                    items.add(filterItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after a parse error too, so the states parsed before the bad element are
            // still listed.
            showList(items);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8888) {
            // A cancelled result, or one without data, is ignored and this screen stays open.
            if (resultCode == RESULT_OK && data != null) {
                String operatorID = data.getStringExtra("OperatorID");
                String operatorName = data.getStringExtra("OperatorName");

                // Only OperatorID and OperatorName are copied into the result. setResult hands
                // this intent to the caller, which reads those extras.
                Intent intent = new Intent(this, Service.class);
                intent.putExtra("OperatorID", operatorID);
                intent.putExtra("OperatorName", operatorName);
                setResult(AppCompatActivity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) { // When activity loaded...
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_state);

        getSupportActionBar().setTitle(R.string.select_state);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fetching Id of the UI Components
        searchView = findViewById(R.id.search);
        listView = findViewById(R.id.lvStateList);
        emptyView = findViewById(R.id.rlEmptyList);

        Intent intent = getIntent();

        if (intent.hasExtra("ServiceStatus")) {
            serviceStatus = (ServiceStatus) intent.getSerializableExtra("ServiceStatus");

            // changeOperator is read only together with ServiceStatus; otherwise it stays false.
            if (intent.hasExtra("changeOperator")) {
                changeOperator = intent.getBooleanExtra("changeOperator", false);
            }
        }

        searchView.setOnClickListener(new DispatchClickListener(this, 19));

        // Get the States List From API
        HashMap<String, String> params = new HashMap<>();
        // The state-list request carries no parameters, so it does not depend on the intent
        // extras.
        ApiRequest apiRequest = new ApiRequest(this, this, Constants.STATE_LIST, params, this, true);
        apiRequest.send();

        searchView.setOnQueryTextListener(new SearchQueryListener(this, 8));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up is treated as a Back press, which closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
