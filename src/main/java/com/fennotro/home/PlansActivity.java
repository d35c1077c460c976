/*
 * Fetches recharge plans for a mobile number and operator and lists them. onCreate sends the
 * request only when both the "MobileNumber" and "OperatorID" extras are present. onResponse turns
 * the reply's "records" into pairs of description and amount for ReportListAdapter. An
 * empty-message view stands in for the list until an adapter with rows is set.
 */
package com.fennotro.home;

import app.adapter.ReportListAdapter;

import app.common.KeyValuePair;
import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlansActivity extends AppCompatActivity implements ResponseListener {
    public ListView plansList;
    public String mobileNumber, operatorId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plans);

        getSupportActionBar().setTitle(R.string.plans);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // List build
        plansList = findViewById(R.id.list);
        // The empty view is added over the content with the list's own layout parameters. It shows
        // while the list has no adapter or no rows, including when the extras are missing or the
        // request fails.
        View empty = getLayoutInflater().inflate(R.layout.empty_message_list, null);
        addContentView(empty, plansList.getLayoutParams());
        plansList.setEmptyView(empty);

        Intent i = getIntent();
        if (i.hasExtra("MobileNumber") && i.hasExtra("OperatorID")) {
            mobileNumber = i.getStringExtra("MobileNumber");
            operatorId = i.getStringExtra("OperatorID");

            // Fetch Plans List
            HashMap<String, String> params = new HashMap<>();
            params.put("number", AppHelper.encryptAes(mobileNumber));
            params.put("operator", AppHelper.encryptAes(operatorId));

            new ApiRequest(PlansActivity.this, this, ApiUrls.FETCH_PLANS, params, PlansActivity.this, true).send();
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            try {
                JSONObject obj = new JSONObject(response);
                ArrayList<KeyValuePair> plans = new ArrayList<>();
                JSONArray arr = obj.getJSONArray("records");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject object = arr.getJSONObject(i);
                    String desc = object.getString("desc");
                    // getString yields "null" for a JSON null, so records without a description
                    // are skipped.
                    if (!desc.equals("null")) {
                        String amount = object.getString("rs");
                        // Example: desc "Unlimited calls" with commission 5 becomes "Unlimited
                        // calls\nCommission: 5".
                        if (object.has("commission"))
                            desc += "\nCommission: " + object.getString("commission");
                        KeyValuePair pair = new KeyValuePair();
                        // The description becomes the key and the "rs" amount becomes the value.
                        pair.key = desc;
                        pair.value = amount;
                        plans.add(pair);
                    }
                }
                // The adapter is set only after the loop, so a JSON error at any record discards
                // every plan read so far.
                ReportListAdapter adapter = new ReportListAdapter(this, PlansActivity.this, plans);
                plansList.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
