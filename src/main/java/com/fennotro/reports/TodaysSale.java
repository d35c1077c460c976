/*
 * Lists sales grouped by operator. onCreate reads the optional ReportType extra, sets the
 * action-bar title from it, and sends it as report_type to the sales-by-operator URL, with this
 * activity as listener. onResponse turns the returned JSON array into maps keyed operator_name,
 * icon and amount. It hands them to a TransactionAdapter on the list view, which shows emptyView
 * when no rows result.
 */
package com.fennotro.reports;

import com.fennotro.R;
import app.callbacks.TransactionAdapter;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodaysSale extends AppCompatActivity implements ResponseListener {

    public ListView listView;
    public RelativeLayout emptyView;
    public TextView titleView;

    @Override
    public final void onResponse(String response, boolean isError) {
        // When isError is true nothing is done, so the list keeps whatever adapter it already had,
        // or none after the first response.
        if (!isError){
            ArrayList<HashMap<String, String>> list = new ArrayList<>();

            try {
                JSONArray array = new JSONArray(response);

                for(int i = 0; i < array.length(); i++){
                    JSONObject object = array.getJSONObject(i);

                    // getString throws when a key is missing; the catch below then ends the loop,
                    // but rows already added stay in the list and are still shown.
                    String operatorName = object.getString("operator_name");
                    String icon = object.getString("icon");
                    String amount = object.getString("amount");

                    HashMap<String, String> map = new HashMap<>();
                    map.put("operator_name", operatorName);
                    map.put("icon", icon);
                    map.put("amount", amount);

                    list.add(map);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            TransactionAdapter adapter = new TransactionAdapter(TodaysSale.this, R.layout.list_row_operator_recharge_report, list, 5);
            adapter.context = this;
            adapter.layoutResId = R.layout.list_row_operator_recharge_report;
            adapter.items = list;
            listView.setAdapter(adapter);
            // When no row was parsed, the ListView displays emptyView in place of rows.
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_sale);

        getSupportActionBar().setTitle(R.string.todays_sale);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyList);
        titleView = findViewById(R.id.titleView);

        HashMap<String, String> data = new HashMap<>();

        Intent i = getIntent();

        // Without the extra, the request map stays empty, the title stays todays_sale, and
        // titleView keeps its layout text.
        if(i.hasExtra("ReportType")) {
            // Update title
            titleView.setText(R.string.operator_wise_sale);

            // A type outside 1 to 4 keeps the todays_sale title but is still sent; for example 7
            // goes out as the text "7" passed through AppHelper.encryptAes.
            int type = i.getIntExtra("ReportType", 0);
            if (type == 1) {
                getSupportActionBar().setTitle(R.string.todays_recharge_report);
            } else if (type == 2) {
                getSupportActionBar().setTitle(R.string.yesterdays_recharge_report);
            } else if (type == 3) {
                getSupportActionBar().setTitle(R.string.this_month_recharge_report);
            } else if (type == 4) {
                getSupportActionBar().setTitle(R.string.last_months_recharge_report);
            }
            data.put("report_type", AppHelper.encryptAes(String.valueOf(type)));
        }

        new ApiRequest(this, this, ApiUrls.salesByOperatorUrl, data, this, Boolean.TRUE).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
