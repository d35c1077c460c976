/*
 * Fetches bank account records from BANK_DETAILS and lists them, with a shimmer shown while the
 * request runs. onCreate hides the list and starts the request. onResponse parses a JSON array of
 * accounts into BankDetailItem objects and hands them to a ReportListAdapter, with emptyView shown
 * when there are no items.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.ui.CommonUtils;

import app.common.ResponseListener;
import app.common.ApiUrls;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.settings.listeners.BankDetailItem;

import app.adapter.ReportListAdapter;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetails extends AppCompatActivity implements ResponseListener {

    public ListView bankList;
    public ShimmerFrameLayout loadingShimmer;
    public RelativeLayout emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        getSupportActionBar().setTitle(R.string.bank_details);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bankList = findViewById(R.id.bankList);
        loadingShimmer = findViewById(R.id.loadingShimmer);
        emptyView = findViewById(R.id.emptyView);

        // The list stays hidden behind the shimmer until a non-error response arrives; after an
        // error response neither view changes.
        bankList.setVisibility(View.GONE);
        loadingShimmer.setVisibility(View.VISIBLE);

        String url = ApiUrls.BANK_DETAILS;
        HashMap<String, String> postData = new HashMap<>();
        new ApiRequest( this, this, url, postData, this, false).send();
    }

    @Override
    public final void onResponse(String response, boolean error) {
        if(!error) {
            bankList.setVisibility(View.VISIBLE);
            // The call receives the shimmer and View.GONE and returns the list that collects the
            // parsed items.
            ArrayList itemList = CommonUtils.setVisibilityAndEmptyList(loadingShimmer, View.GONE);

            try {
                JSONArray array = new JSONArray(response);

                for (int index = 0; index < array.length(); index++) {
                    JSONObject jsonObject = array.getJSONObject(index);

                    // Each of these six keys is required: getString throws JSONException when one
                    // is missing, which skips every remaining item and the adapter setup below,
                    // leaving the list with no rows.
                    String name = jsonObject.getString("name");
                    String accountNumber = jsonObject.getString("account_number");
                    String accountHolderName = jsonObject.getString("ac_holder_name");
                    String accountType = jsonObject.getString("ac_type");
                    String bank_branch = jsonObject.getString("branch");
                    String ifsc_code = jsonObject.getString("ifsc");
                    String icon = "";
                    // icon is optional and stays an empty string when the key is absent.
                    if(jsonObject.has("icon"))
                        icon = jsonObject.getString("icon");

                    BankDetailItem bankDetailItem = new BankDetailItem();

                    bankDetailItem.name = name;
                    bankDetailItem.accountNumber = accountNumber;
                    bankDetailItem.accountHolderName = accountHolderName;
                    bankDetailItem.accountType = accountType;
                    bankDetailItem.branch = bank_branch;
                    bankDetailItem.ifsc = ifsc_code;
                    bankDetailItem.icon = icon;

                    itemList.add(bankDetailItem);
                }

                ReportListAdapter listAdapter = new ReportListAdapter(this, this, itemList);
                bankList.setAdapter(listAdapter);
                // Set after the adapter so that an empty array shows emptyView instead of a blank
                // list.
                bankList.setEmptyView(emptyView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, the same as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
