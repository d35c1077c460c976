/*
 * Shows the plans for one operator. onCreate posts the encrypted "OperatorID" extra to planUrl,
 * and onResponse turns the reply into PlanGroup entries listed through ReportListAdapter. Each
 * plan gives a title, a description and one NameValue per key in its "rs" object. An overlay view
 * acts as the list's empty view and appears when no plan arrives.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.recharge.NameValue;
import app.recharge.PlanGroup;
import app.adapter.ReportListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTHPlansActivity extends AppCompatActivity implements ResponseListener {

    public ListView planListView;

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies are ignored, so the list stays empty and the empty view shows.
        if (!isError) {
            ArrayList<PlanGroup> planGroups = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Status is compared as the string "1". Any other status shows the reply's
                // "message" as a toast and leaves the list empty.
                if (jsonObject.getString("status").equals(Integer.valueOf(1).toString())) {
                    JSONObject object;
                    // The plan object is read from "data" when that key is present, otherwise from
                    // "message".
                    if (jsonObject.has("data")) {
                        object = jsonObject.getJSONObject("data");
                    } else {
                        object = jsonObject.getJSONObject("message");
                    }
                    // Each plan needs "rs", "desc" and "plan_name"; a missing key throws and ends
                    // parsing.
                    JSONArray planArray = object.getJSONArray("Plan");
                    for (int i = 0; i < planArray.length(); i++) {
                        JSONObject planObject = planArray.getJSONObject(i);
                        JSONObject rsObject = planObject.getJSONObject("rs");
                        String desc = planObject.getString("desc");
                        String planName = planObject.getString("plan_name");

                        ArrayList<NameValue> items = new ArrayList<>();
                        // Walk the "rs" object one key/value pair at a time
                        Iterator<String> rsKeys = rsObject.keys();
                        while (rsKeys.hasNext()) {
                            String key = rsKeys.next();
                            // The value is read from rsObject itself.
                            String value = rsObject.getString(key);
                            NameValue nameValue = new NameValue();
                            nameValue.value = value;
                            nameValue.key = key;
                            items.add(nameValue);
                        }

                        PlanGroup planGroup = new PlanGroup();
                        planGroup.title = planName;
                        planGroup.subtitle = desc;
                        planGroup.items = items;
                        planGroups.add(planGroup);
                    }
                } else {
                    AppHelper.showToast(DTHPlansActivity.this, jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set on every non-error reply, even one with no groups, so any earlier list is
            // replaced.
            ReportListAdapter adapter = new ReportListAdapter(DTHPlansActivity.this, DTHPlansActivity.this, planGroups);
            planListView.setAdapter(adapter);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth_plan_info);

        getSupportActionBar().setTitle(R.string.plan_details);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        planListView = (ListView) findViewById(R.id.planListView);

        // Get the intent
        Intent intent = getIntent();
        // Without the extra no request is sent and only the empty view appears.
        if (intent.hasExtra("OperatorID")) {
            String operatorID = intent.getStringExtra("OperatorID");

            HashMap<String, String> data = new HashMap<>();
            data.put("operator_id", AppHelper.encryptAes(operatorID));

            new ApiRequest(this, DTHPlansActivity.this, ApiUrls.planUrl, data, DTHPlansActivity.this, true).send();
        }

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent and added over the content with the list's layout parameters,
        // so it sits in the list's place; setEmptyView then switches between the two by item
        // count.
        View view = inflater.inflate(R.layout.empty_collection_view, null);
        addContentView(view, planListView.getLayoutParams());
        planListView.setEmptyView(view);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
