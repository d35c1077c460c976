/*
 * Lets the user pick an operator from a grid. The list either comes from the "OperatorList" extra
 * or is fetched for the service given in the "ServiceStatus" extra. Both paths store the longest
 * operator name length in operatorCount before calling showOperators, which uses that value to
 * choose the item layout and column count. Fetched lists arrive in onResponse, which rebuilds
 * operators and rebinds the grid. When exactly one operator comes back, onResponse selects it and
 * closes the screen. Search and click handling are delegated to listener objects.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.ui.callbacks.DispatchClickListener;

import app.adapter.ReportListAdapter;

import app.banking.ui.SearchQueryListener;

import app.common.OperatorItem;
import app.common.ResponseListener;
import app.common.ServiceStatus;
import common.Constants;
import app.common.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOperator extends AppCompatActivity implements ResponseListener {

    public GridView gridView;
    public RelativeLayout emptyView;
    public SearchView searchView;
    public ArrayList<OperatorItem> operators;
    public ServiceStatus serviceStatus = null;
    /**
     * Holds the length of the longest operator name. maxNameLength sets it before each
     * showOperators call.
     */
    public int operatorCount = 0;
    public Boolean isStateView = false, changeOperator = false;

    /**
     * Scans every item and returns the largest name length. An empty list returns 0, which selects
     * the box layout.
     */
    public static int maxNameLength(ArrayList<OperatorItem> operators) {
        int maxName = 0;
        for (int i = 0; i < operators.size(); i++) {
            OperatorItem item = operators.get(i);
            if (item.name.length() > maxName) {
                maxName = item.name.length();
            }
        }
        return maxName;
    }

    // Binds the adapter with the GridView; long operator names get a single column
    public final void showOperators(ArrayList<OperatorItem> operators) {
        // When every name is 20 characters or fewer, the box layout is used and the grid keeps its
        // own column count. If the longest name is, say, 28 characters, the grid switches to the
        // vertical layout in a single column.
        int layout = operatorCount <= 20 ? R.layout.operator_box_item : R.layout.operator_box_item_vertical;
        if(operatorCount> 20){
            gridView.setNumColumns(1);
        }

        ReportListAdapter adapter = new ReportListAdapter(this, SelectOperator.this, layout, operators);
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyView);
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            // A bare "1" body only shows the communication-problem toast and leaves the current
            // grid as it is.
            if (response.equals("1")) {
                AppHelper.showToast(this, getResources().getString(R.string.a_problem_occurred_while_communicating_with_server_please_try_again_after_some_time));
            } else {
                try {
                    operators = new ArrayList<>();
                    JSONArray operatorList = new JSONArray(response);
                    for (int i = 0; i < operatorList.length(); i++) {
                        JSONObject c = operatorList.getJSONObject(i);
                        String operator_id = c.getString("operator_id");
                        String operator_name = c.getString("operator_name");
                        String icon = c.getString("icon");

                        OperatorItem item = new OperatorItem(operator_id, operator_name, icon, null);
                        operators.add(item);
                    }
                    // This is recomputed before showOperators so the layout matches the freshly
                    // parsed names.
                    operatorCount = maxNameLength(operators);

                    // Display Operator List
                    showOperators(operators);
                    // With one operator the choice is made for the user. The first item's view is
                    // built and clicked, which fires whatever click handling the adapter attached,
                    // and then the screen closes.
                    if (gridView.getAdapter().getCount() == 1) {
                        gridView.getAdapter().getView(0, null, null).performClick();
                        finish();
                    }
                } catch (JSONException e) {
                    // Only JSON errors are caught. When one occurs, the grid keeps the adapter
                    // from the previous showOperators call.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator);

        getSupportActionBar().setTitle(R.string.select_operator);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gridView = findViewById(R.id.gvOperatorsList);
        emptyView = findViewById(R.id.rlEmptyList);
        searchView = findViewById(R.id.search);

        CardView cardView = findViewById(R.id.fillLastInfo);
        cardView.setVisibility(View.GONE);

        Intent intent = getIntent();

        // The extra list takes priority, and ServiceStatus is read only when "OperatorList" is
        // absent. With neither extra, the grid gets no adapter.
        if (intent.hasExtra("OperatorList")) {
            // Get Operator List from Intent
            operators = (ArrayList<OperatorItem>) intent.getSerializableExtra("OperatorList");

            operatorCount = maxNameLength(operators);
            // Display Operator List
            showOperators(operators);
        } else if (intent.hasExtra("ServiceStatus")) {
            serviceStatus = (ServiceStatus) intent.getSerializableExtra("ServiceStatus");

            operators = new ArrayList<>();
            // Binding an empty list first gives the grid an adapter and empty view while the
            // request is in flight.
            showOperators(operators);
            HashMap<String, String> data = new HashMap<>();
            data.put("service_id", AppHelper.encryptAes(serviceStatus.id));

            // A state filter is sent only when all three extras exist and isStateView is true.
            // changeOperator is stored but not sent.
            if (intent.hasExtra("isStateView") && intent.hasExtra("StateID") && intent.hasExtra("changeOperator")) {
                isStateView = intent.getBooleanExtra("isStateView", false);
                changeOperator = intent.getBooleanExtra("changeOperator", false);

                if (isStateView) {
                    data.put("state_id", AppHelper.encryptAes(intent.getStringExtra("StateID")));
                }
            }

            ApiRequest apiRequest = new ApiRequest(this, this, Constants.OPERATOR_LIST, data, this, true);
            apiRequest.send();

            if (intent.hasExtra("Number") && intent.hasExtra("Amount")) {
                String number = intent.getStringExtra("Number");
                String amount = intent.getStringExtra("Amount");
            }
        }

        // The search listeners are attached on every path, including when no list was supplied.
        searchView.setOnClickListener(new DispatchClickListener(this, 17));
        searchView.setOnQueryTextListener(new SearchQueryListener(this, 6));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up is treated as a Back press, which closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onWrongRechargeClick(View view) {
        Intent intent = new Intent(this, DTHWrongRecharge.class);
        startActivity(intent);
    }
}
