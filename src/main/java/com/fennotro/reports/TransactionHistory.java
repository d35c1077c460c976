/*
 * Lists recharge transactions for AppHelper.username. onCreate hides the list behind a shimmer
 * loader and posts the encrypted username to the transaction-history URL, adding a recharge_id
 * when the intent carries one. onSearchClick posts the username together with the search field
 * under the key number. onResponse turns each JSON element into a TransactionRecord, normalizes
 * the amount and date text, and sets missing optional fields to empty. It shows the records
 * through ReportListAdapter, with emptyView for an empty result.
 */
package com.fennotro.reports;

import com.fennotro.R;
import app.adapter.ReportListAdapter;

import app.ui.CommonUtils;

import app.common.ResponseListener;
import app.common.TransactionRecord;
import app.common.ApiUrls;
import app.common.AppHelper;

import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValidationUtils;

public class TransactionHistory extends AppCompatActivity implements ResponseListener {

    public EditText searchInput;
    public Button searchButton;
    public ListView transactionList;
    public ShimmerFrameLayout shimmerLoader;
    public RelativeLayout emptyView;

    @Override
    public final void onResponse(String response, boolean isError) {
        // On an error reply nothing changes, so after onCreate the shimmer keeps showing and the
        // list stays hidden.
        if (!isError) {
            transactionList.setVisibility(View.VISIBLE);
            // The shimmer is hidden through CommonUtils.setVisibilityAndEmptyList, and the list it
            // returns is the one the records are appended to.
            ArrayList<TransactionRecord> rec = CommonUtils.setVisibilityAndEmptyList(shimmerLoader, View.GONE);

            try {
                JSONArray array = new JSONArray(response);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    // These keys are required: getString throws when one is missing, the catch
                    // below ends the loop, and the records built before that element are kept.
                    String operator_id = object.getString("operator_id");
                    String operator_name = object.getString("operator_name");
                    String number = object.getString("number");
                    String status = object.getString("status");
                    String recharge_amount = object.getString("recharge_amount");

                    // A non-numeric amount becomes zero, which is later shown as "0".
                    BigDecimal rechargeAmount;
                    try {
                        rechargeAmount = new BigDecimal(recharge_amount);
                    } catch (Exception ex) {
                        rechargeAmount = BigDecimal.ZERO;
                    }

                    String txn_id = object.getString("txn_id");
                    String recharge_date = object.getString("recharge_date");
                    // The date starts as the current time, so an unparsable recharge_date shows
                    // the moment of parsing instead of dropping the row.
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(recharge_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Converts 24-hour text to 12-hour text with a marker and dd/MM order; for
                    // example 14:07:09 becomes 02:07:09 followed by the locale's PM marker.
                    recharge_date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);

                    String operator_reference = object.getString("operator_reference");
                    String circle_id = object.getString("circle_id");
                    String circle_name = object.getString("circle_name");
                    String service = object.getString("service");
                    String api_message = object.getString("api_message");
                    String icon = object.getString("icon");

                    // The optional keys are read only when present and otherwise stay empty
                    // strings, so a reply without them still yields a record.
                    String customer_name = "";
                    if (object.has("customer_name")){
                        customer_name = object.getString("customer_name");
                    }

                    String customer_mobile = "";
                    if (object.has("optional1")) {
                        customer_mobile = object.getString("optional1");
                    }

                    String customer_ca_number = "";
                    if (object.has("optional2")) {
                        customer_ca_number = object.getString("optional2");
                    }

                    String bbps_commission = "";
                    if (object.has("optional3")) {
                        bbps_commission = object.getString("optional3");
                    }

                    String bbps_charges = "";
                    if (object.has("optional4")) {
                        bbps_charges = object.getString("optional4");
                    }

                    String number_value = number;
                    // Only the exact text "null" is blanked; an empty string or any other value
                    // passes through unchanged.
                    if (number.equals("null")) {
                        number_value = "";
                    }

                    // Amount without trailing zeros, zero shown as "0"
                    String amount_value = (rechargeAmount.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : rechargeAmount.stripTrailingZeros()).toPlainString();

                    // Worked amounts: "100.00" strips to 1E+2, and toPlainString gives "100";
                    // "12.50" gives "12.5". The arguments must follow the TransactionRecord
                    // constructor order.
                    TransactionRecord transactionRecord = new TransactionRecord(operator_name, number_value, status, amount_value, txn_id, recharge_date, operator_reference, service, api_message, icon, customer_name, customer_mobile, customer_ca_number, bbps_commission, bbps_charges);
                    rec.add(transactionRecord);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter is built even if parsing stopped early, so a bad element yields a
            // shorter list rather than none.
            ReportListAdapter adapter = new ReportListAdapter(this, rec, Boolean.FALSE);
            transactionList.setAdapter(adapter);
            transactionList.setEmptyView(emptyView);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);

        getSupportActionBar().setTitle(R.string.transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        searchInput = findViewById(R.id.searchInput);
        searchButton = findViewById(R.id.searchButton);
        transactionList = findViewById(R.id.transactionList);
        shimmerLoader = findViewById(R.id.shimmerLoader);
        emptyView = findViewById(R.id.emptyView);

        Intent intent = getIntent();
        // Both branches hide the list and show the shimmer before sending. The only difference is
        // the extra recharge_id parameter, which is encrypted like the username.
        if (intent.hasExtra("recharge_id")) {
            String recharge_id = intent.getStringExtra("recharge_id");
            HashMap<String, String> data = new HashMap<>();
            data.put("id", AppHelper.encryptAes(AppHelper.username));
            data.put("recharge_id", AppHelper.encryptAes(recharge_id));

            transactionList.setVisibility(View.GONE);
            shimmerLoader.setVisibility(View.VISIBLE);
            // The last argument is Boolean.FALSE here and in the other branch, while onSearchClick
            // passes Boolean.TRUE.
            new ApiRequest(this, this, ApiUrls.transactionHistoryUrl, data, this, Boolean.FALSE).send();
        } else {
            HashMap<String, String> data = new HashMap<>();
            data.put("id", AppHelper.encryptAes(AppHelper.username));
            transactionList.setVisibility(View.GONE);
            shimmerLoader.setVisibility(View.VISIBLE);
            new ApiRequest(this, this, ApiUrls.transactionHistoryUrl, data, this, Boolean.FALSE).send();
        }

        ViewHelper.applyStyle(searchButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        // Up navigation is treated as a back press.
        return super.onSupportNavigateUp();
    }

    public void onSearchClick(View v) {
        // A search does not show the shimmer or hide the list; onResponse sets visibility again
        // when the reply arrives.
        HashMap<String, String> data = new HashMap<>();
        data.put("id", AppHelper.encryptAes(AppHelper.username));
        // ValidationUtils.putText receives the search field, the map and the key number; whatever
        // it adds is sent along with the encrypted id.
        ValidationUtils.putText(searchInput, data, "number");
        new ApiRequest(this, this, ApiUrls.transactionHistoryUrl, data, this, Boolean.TRUE).send();
    }
}
