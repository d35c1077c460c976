/*
 * Shows the AEPS beneficiaries for the session's mobile number. onCreate wires the search view and
 * add button to listener objects and calls loadBeneficiaries. The list reply is parsed into
 * SessionInfo objects, which are handed to ReportListAdapter. onActivityResult reloads the list
 * when request 1111 returns RESULT_OK.
 */
package com.fennotro.banking.aeps.pay2new;

import app.adapter.ReportListAdapter;

import app.banking.ui.ActionClickListener;
import app.banking.ui.SearchQueryListener;

import app.capture.SessionInfo;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pay2NewAEPSBeneficiaries extends AppCompatActivity implements ResponseListener {
    public final static int IDLE_STATE = 0;
    public SearchView searchView;
    public ListView beneficiaryList;
    public FloatingActionButton addFab;
    public RelativeLayout emptyView;
    /**
     * Holds SessionInfo items and is rebuilt from scratch on each list reply.
     */
    public ArrayList beneficiaries = new ArrayList();
    public Integer requestState = IDLE_STATE;
    /**
     * onResponse handles a reply only while requestState equals this value, which
     * loadBeneficiaries sets before sending.
     */
    public final Integer requestStateLoad = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2new_aeps_beneficiaries);

        getSupportActionBar().setTitle(R.string.aeps_beneficiaries);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        searchView = findViewById(R.id.searchView);
        beneficiaryList = findViewById(R.id.beneficiaryList);
        addFab = findViewById(R.id.addFab);
        emptyView = findViewById(R.id.emptyView);

        TextView emptyView1 = findViewById(R.id.emptyView1);

        searchView.setOnClickListener(new ActionClickListener(this, 0));
        addFab.setOnClickListener(new ActionClickListener(this, 1));
        searchView.setOnQueryTextListener(new SearchQueryListener(this, 0));

        loadBeneficiaries();
    }

    public void loadBeneficiaries() {
        HashMap<String, String> params = new HashMap<>();
        String URL = ApiUrls.aepsBeneficiaryList;

        // The list is requested for the mobile number in AppHelper.session.
        params.put("mobile_number", AppHelper.encode(AppHelper.session.mobile));
        requestState = requestStateLoad;
        new ApiRequest(Pay2NewAEPSBeneficiaries.this, Pay2NewAEPSBeneficiaries.this, URL, params, Pay2NewAEPSBeneficiaries.this, true).send();
    }

    public void showBeneficiaries(ArrayList beneficiaries) {
        ReportListAdapter reportListAdapter = new ReportListAdapter(Pay2NewAEPSBeneficiaries.this, Pay2NewAEPSBeneficiaries.this, beneficiaries);
        beneficiaryList.setAdapter(reportListAdapter);
        // With the empty view set, an empty list shows emptyView instead of rows.
        beneficiaryList.setEmptyView(emptyView);
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            if (requestState.compareTo(requestStateLoad) == 0) {
                // Reset before parsing, so a non-"1" status or a parse error shows an empty list
                // and the empty view. A failure partway through keeps the entries already added.
                beneficiaries = new ArrayList();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String sessionKey = object.getString("id");
                            String deviceId = object.getString("account_holder_name");
                            String timestamp = object.getString("ifsc");
                            String token = object.getString("account_number");
                            String userId = object.getString("bank");
                            String signature = object.getString("is_verified");

                            // Beneficiary columns are stored in SessionInfo fields as follows: id
                            // to sessionKey, account_holder_name to deviceId, ifsc to timestamp,
                            // account_number to token, bank to userId, is_verified to signature.
                            // Code reading these objects must use that mapping.
                            SessionInfo sessionInfo = new SessionInfo();
                            sessionInfo.sessionKey = sessionKey;
                            sessionInfo.deviceId = deviceId;
                            sessionInfo.timestamp=timestamp;
                            sessionInfo.token=token;
                            sessionInfo.userId=userId;
                            sessionInfo.signature=signature;

                            beneficiaries.add(sessionInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showBeneficiaries(beneficiaries);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request code 1111 with RESULT_OK, the result Pay2NewAEPSAddBeneficiary
        // sets after a successful add.
        if (requestCode == 1111) {
            if (resultCode == RESULT_OK) {
                loadBeneficiaries();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves the same as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
