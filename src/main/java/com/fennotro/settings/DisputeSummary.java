/*
 * Lists the user's disputes and opens the dispute form. loadDisputes posts to the dispute-list
 * endpoint and adds an encrypted dispute type "2" when the isDMT extra was true. onResponse turns
 * each JSON entry into a PlanDetails row for ReportListAdapter. The add button starts Dispute1
 * with request code 1234 and passes the same isDMT flag, and a RESULT_OK for that code reloads the
 * list.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.ReportListAdapter;

import app.ui.CommonUtils;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import app.settings.listeners.PlanDetails;

import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisputeSummary extends AppCompatActivity implements ResponseListener {

    public FloatingActionButton addButton;
    public ListView disputeList;
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyLayout;
    
    public Boolean isDmt = false;

    /**
     * The load flag is handed straight to ApiRequest. The first load passes false, and the reload
     * after a new dispute passes true.
     */
    public final void loadDisputes(Boolean load) {
        HashMap<String, String> postData = new HashMap<>();
        if (isDmt) {
            postData.put("dispute_type", AppHelper.encryptAes("2"));
        }
        new ApiRequest(DisputeSummary.this, DisputeSummary.this, ApiUrls.DISPUTE_LIST, postData, DisputeSummary.this, load).send();
    }

    @Override
    public final void onResponse(String response, boolean error) {
        // On an error reply the view stays as it was.
        if (!error) {
            disputeList.setVisibility(View.VISIBLE);
            // Rows are collected in the list returned here and bound through a new adapter below,
            // replacing whatever the list showed before.
            ArrayList<PlanDetails> arrayList = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);

            // Parse the JSON response
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String dispute_id = jsonObject.getString("dispute_id");

                    // Check for 'comment' key or 'dispute_message'
                    String comment = "";
                    // "comment" wins when both keys exist. If neither is present, getString throws
                    // and parsing stops at this entry, keeping the rows before it.
                    if (jsonObject.has("comment")) {
                        comment = jsonObject.getString("comment");
                    } else {
                        comment = jsonObject.getString("dispute_message");
                    }

                    String status = jsonObject.getString("status");
                    String admin_remark = jsonObject.getString("admin_remark");
                    String dispute_date = jsonObject.getString("dispute_date");

                    // Format date
                    String date = "";
                    try {
                        // Converts the 24-hour server time to a 12-hour form with an AM/PM marker,
                        // so hour 14 shows as 02 with the PM marker. Both formats use the default
                        // locale and time zone, so the clock value is not shifted. A value that
                        // fails to parse leaves the date empty.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date d = inputFormat.parse(dispute_date);
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                        date = outputFormat.format(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String planName = "";
                    // The row title is the "number" field if present, otherwise "Tx. ID " followed
                    // by txn_id.
                    if (jsonObject.has("number")) {
                        planName = jsonObject.getString("number");
                    } else {
                        planName = "Tx. ID " + jsonObject.getString("txn_id");
                    }

                    String complaint_no = "";
                    if (jsonObject.has("complaint_no")) {
                        complaint_no = jsonObject.getString("complaint_no");
                    }

                    // PlanDetails fields are reused under unrelated names: planCode holds the
                    // comment, validity the status, amount the admin remark, commission the
                    // formatted date and status the complaint number. Any change to the adapter
                    // side must keep this mapping.
                    PlanDetails arr = new PlanDetails();
                    arr.planName = planName;
                    arr.planCode = comment;
                    arr.validity = status;
                    arr.amount = admin_remark;
                    arr.commission = date;
                    arr.status = complaint_no;
                    arrayList.add(arr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ReportListAdapter adapter = new ReportListAdapter(DisputeSummary.this, DisputeSummary.this, arrayList);
            disputeList.setAdapter(adapter);
            disputeList.setEmptyView(emptyLayout);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the form started with code 1234 refreshes the list; a
        // cancelled form leaves it as it is.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            loadDisputes(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_summary);

        getSupportActionBar().setTitle(R.string.dispute_summary);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        Intent intent = getIntent();
        if (intent.hasExtra("isDMT")) {
            isDmt = intent.getBooleanExtra("isDMT", false);
        }

        disputeList = findViewById(R.id.disputeList);
        addButton = findViewById(R.id.addButton);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        emptyLayout = findViewById(R.id.emptyLayout);

        disputeList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        // Sent after the shimmer is shown, so the placeholder stays visible until the first reply.
        loadDisputes(false);

        addButton.setOnClickListener(v -> {
            Intent intent1 = new Intent(DisputeSummary.this, Dispute1.class);
            intent1.putExtra("isDMT", isDmt);
            startActivityForResult(intent1, 1234);
        });
        ViewHelper.configureView(addButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Runs the back path first, then returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
