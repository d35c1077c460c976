/*
 * Lists the plans of one OTT operator. onCreate sends the operator id, AES-encrypted through
 * AppHelper, to the plan-list endpoint, but only when an "OperatorID" extra is present. onResponse
 * expects a JSON object whose "status" is "1" and whose "data" array holds the plans, and binds
 * those plans to the list. Any other status shows the server's "message" as a toast instead.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.adapter.ReportListAdapter;

import app.common.Order;
import app.common.ResponseListener;
import common.Constants;
import app.common.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectOTTPlan extends AppCompatActivity implements ResponseListener {

    public ListView listView;
    public RelativeLayout emptyView;

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error callbacks leave the screen unchanged.
        if (!isError) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                String status = jsonObject.getString("status");
                // The status is compared as a string. A numeric 1 in the JSON still matches,
                // because getString turns it into "1".
                if (status.equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    ArrayList<Order> orders = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        String plan_id = c.getString("plan_id");
                        String planCode = c.getString("planCode");
                        String duration = c.getString("duration");
                        String durationInDays = c.getString("duration_in_days");
                        String amount = c.getString("amount");

                        // Plan fields are carried in Order slots: orderId holds plan_id, date
                        // holds the plan code, customer holds the duration, amount holds the
                        // duration in days and status holds the price. The adapter reads them from
                        // those slots.
                        Order order = new Order();
                        order.orderId = plan_id;
                        order.date = planCode;
                        order.customer = duration;
                        order.amount = durationInDays;
                        order.status = amount;
                        orders.add(order);
                    }
                    // The adapter and empty view are set only after the whole array parses. If any
                    // element fails, the list stays unbound.
                    ReportListAdapter adapter = new ReportListAdapter(this, SelectOTTPlan.this, orders);
                    listView.setAdapter(adapter);
                    listView.setEmptyView(emptyView);
                } else {
                    // The message is read only on the non-"1" path. If that key is missing, the
                    // exception is caught below and nothing is shown.
                    String message = jsonObject.getString("message");
                    AppHelper.showToast(this, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_o_t_t_plan);

        getSupportActionBar().setTitle(R.string.select_ott_plan);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.lvOTTPlan);
        emptyView = findViewById(R.id.rlEmptyList);

        Intent intent = getIntent();

        // With no operator id nothing is requested, so the list stays without an adapter or empty
        // view.
        if (intent.hasExtra("OperatorID")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("operator_id", AppHelper.encryptAes(intent.getStringExtra("OperatorID")));
            ApiRequest apiRequest = new ApiRequest(this, this, Constants.OTT_PLAN_LIST, params, this, true);
            apiRequest.send();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up is treated as a Back press, which closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
