/*
 * Lists the set-top boxes available for one operator. When an "OperatorID" extra is present,
 * onCreate sends it AES-encrypted to the set-top box endpoint. onResponse parses the JSON array
 * into ServiceStatus objects and passes them to showList, which binds the adapter and the empty
 * view. Search and click handling are delegated to listener objects attached in onCreate.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.ui.callbacks.DispatchClickListener;

import app.adapter.ReportListAdapter;

import app.banking.ui.SearchQueryListener;

import app.common.ResponseListener;
import common.Constants;
import app.common.AppHelper;

import app.recharge.ServiceStatus;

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

public class SelectSetTopBox extends AppCompatActivity implements ResponseListener {

    public ListView listView;
    public SearchView searchView;
    public RelativeLayout emptyView;
    /**
     * Most recently parsed boxes. Each successful reply replaces this list.
     */
    public ArrayList<ServiceStatus> items = new ArrayList<>();

    // Binds the adapter with the ListView
    public final void showList(ArrayList<ServiceStatus> items) {
        ReportListAdapter reportListAdapter = new ReportListAdapter(this, SelectSetTopBox.this, items);
        listView.setAdapter(reportListAdapter);
        // The empty view is attached only here, so it cannot show before a reply is bound.
        listView.setEmptyView(emptyView);
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies leave the current list untouched.
        if (!isError) {
            items = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String id = c.getString("id");
                    String name = c.getString("name");
                    String description = c.getString("description");

                    // Box fields are carried in ServiceStatus slots: type holds the id, label
                    // holds the name and id holds the description. The adapter finds them in those
                    // slots.
                    ServiceStatus setTopBoxItem = new ServiceStatus();
                    setTopBoxItem.type = id;
                    setTopBoxItem.label = name;
                    setTopBoxItem.id = description;

                    items.add(setTopBoxItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is called even after a parse error, so any boxes parsed before the bad element
            // are still shown.
            showList(items);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) { // When activity loaded...
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_set_top_box);

        getSupportActionBar().setTitle(R.string.select_set_top_box);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fetching Id of the UI Components
        searchView = findViewById(R.id.search);
        listView = findViewById(R.id.lvSetTopBoxList);
        emptyView = findViewById(R.id.rlEmptyList);

        searchView.setOnClickListener(new DispatchClickListener(this, 18));

        Intent intent = getIntent();

        // Without an operator id no request is sent and the list stays unbound.
        if (intent.hasExtra("OperatorID")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("operator_id", AppHelper.encryptAes(intent.getStringExtra("OperatorID")));
            ApiRequest apiRequest = new ApiRequest(this, this, Constants.SET_TOP_BOX_LIST, params, this, true);
            apiRequest.send();
        }

        // The query listener is attached whether or not a request was sent.
        searchView.setOnQueryTextListener(new SearchQueryListener(this, 7));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up is treated as a Back press, which closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
