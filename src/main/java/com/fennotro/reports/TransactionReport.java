/*
 * Lists wallet transactions for the logged-in user, fetched from the report endpoint. onCreate
 * prefills both date fields with today's date. It then loads either one recharge, when a
 * "recharge_id" extra is present, or the filtered report. The search button reloads using the
 * number and date fields. fetchReport builds AES-encrypted parameters, and onResponse turns the
 * JSON array reply into one string map per row for TransactionAdapter. The two date handlers open
 * pickers seeded from the current field text.
 */
package com.fennotro.reports;

import app.callbacks.TransactionAdapter;

import app.ui.CommonUtils;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.listeners.DatePickerListener;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValidationUtils;

public class TransactionReport extends AppCompatActivity implements ResponseListener {

    /**
     * Dates are held as dd/MM/yyyy text; fetchReport and both picker handlers parse that format.
     */
    public EditText fromDateInput, toDateInput, numberInput;
    public ListView reportList;
    public RelativeLayout emptyView;
    /**
     * Shown while the first load runs, hidden in onResponse once a successful reply arrives.
     */
    public ShimmerFrameLayout loadingShimmer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_report);

        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        Button searchButton = findViewById(R.id.searchButton);
        reportList = findViewById(R.id.reportList);
        numberInput = findViewById(R.id.numberInput);
        emptyView = findViewById(R.id.emptyView);
        loadingShimmer = findViewById(R.id.loadingShimmer);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setTitle(R.string.report);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // Both fields start at today's date, so the first filtered load covers the current day
        // only.
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
        fromDateInput.setText(targetFormat.format(new Date()));
        toDateInput.setText(targetFormat.format(new Date()));

        // The list stays hidden and the shimmer shown until onResponse swaps them; this first
        // fetch passes FALSE as the loadAnimation flag while the shimmer is on screen.
        reportList.setVisibility(View.GONE);
        loadingShimmer.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // A recharge_id extra narrows the first load to that one recharge and skips the number and
        // date filters.
        if (intent.hasExtra("recharge_id")) {
            String recharge_id = intent.getStringExtra("recharge_id");
            fetchReport(recharge_id, Boolean.FALSE);
        } else
            fetchReport(null, Boolean.FALSE);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Always sends the encrypted username as id. With a rechargeId only that id is added;
     * otherwise number, from_date and to_date are added. A date field that is empty or fails to
     * parse is sent as an encrypted empty string. loadAnimation is passed through to ApiRequest;
     * onSearchClick passes TRUE.
     */
    public final void fetchReport(String rechargeId, Boolean loadAnimation) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppHelper.encryptAes(AppHelper.username));

        if (rechargeId != null)
            params.put("recharge_id", AppHelper.encryptAes(rechargeId));
        else {
            ValidationUtils.putText(numberInput, params, "number");

            // Dates are shown as dd/MM/yyyy but sent as yyyy-MM-dd
            String fromDate = "";
            String toDate = "";
            // Day, month and year are reordered and the separator changes from slash to hyphen.
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into
            // the next month instead of failing.
            if (!ValidationUtils.textEquals(fromDateInput, "")) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    Date date = sdf.parse(fromDateInput.getText().toString().trim());
                    SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
                    fromDate = targetFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!ValidationUtils.textEquals(toDateInput, "")) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    Date date = sdf.parse(toDateInput.getText().toString().trim());
                    SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
                    toDate = targetFormat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            params.put("from_date", AppHelper.encryptAes(fromDate));
            params.put("to_date", AppHelper.encryptAes(toDate));
        }
        new ApiRequest(this, this, ApiUrls.TRANSACTION_REPORT_URL, params, this, loadAnimation).send();
    }

    /**
     * Takes a fresh list from CommonUtils.setVisibilityAndEmptyList, which also receives the
     * shimmer and GONE, and shows the list. It rebuilds the adapter on every successful reply, so
     * each search replaces the previous rows.
     */
    @Override
    public final void onResponse(String response, boolean isError) {
        // Replies are acted on only when isError is false.
        if (!isError) {
            reportList.setVisibility(View.VISIBLE);
            ArrayList<HashMap<String, String>> transactionHistoryList = CommonUtils.setVisibilityAndEmptyList(loadingShimmer, View.GONE);
            try {
                // The reply must be a JSON array of row objects. Every field read with getString
                // is required; a missing key throws, ends the loop, and the rows parsed before it
                // are still shown.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String wallet_id = jsonObject.getString("wallet_id");
                    String credit_amount = jsonObject.getString("credit_amount");
                    String debit_amount = jsonObject.getString("debit_amount");
                    String wallet_balance = jsonObject.getString("wallet_balance");
                    String transaction_type = jsonObject.getString("transaction_type");
                    String fund_request_id = jsonObject.getString("fund_request_id");
                    String fund_transfer_id = jsonObject.getString("fund_transfer_id");
                    String recharge_id = jsonObject.getString("recharge_id");
                    String commission = jsonObject.getString("commission");
                    String surcharge = jsonObject.getString("surcharge");
                    String operator_id = jsonObject.getString("operator_id");
                    String number = jsonObject.getString("number");
                    String recharge_amount = jsonObject.getString("recharge_amount");
                    String recharge_date = jsonObject.getString("recharge_date");
                    String operator_name = jsonObject.getString("operator_name");
                    String recharge_status = jsonObject.getString("recharge_status");
                    String api_message = jsonObject.getString("api_message");
                    String operator_reference = jsonObject.getString("operator_reference");
                    String request_date = jsonObject.getString("request_date");
                    String request_amount = jsonObject.getString("request_amount");
                    String utr_number = jsonObject.getString("utr_number");
                    String request_status = jsonObject.getString("request_status");
                    String transfer_date = jsonObject.getString("transfer_date");
                    String transfer_amount = jsonObject.getString("transfer_amount");
                    String transfer_status = jsonObject.getString("transfer_status");
                    String downline_id = jsonObject.getString("downline_id");
                    String member_name = jsonObject.getString("member_name");
                    String operator_image = jsonObject.getString("icon");
                    String created_at = jsonObject.getString("created_at");

                    // roffer is optional and defaults to an empty string when absent.
                    String roffer;
                    if (jsonObject.has("roffer"))
                        roffer = jsonObject.getString("roffer");
                    else
                        roffer = "";

                    HashMap<String, String> map = new HashMap<>();
                    map.put("wallet_id", wallet_id);
                    map.put("credit_amount", credit_amount);
                    map.put("debit_amount", debit_amount);
                    map.put("wallet_balance", wallet_balance);
                    map.put("transaction_type", transaction_type);
                    map.put("fund_request_id", fund_request_id);
                    map.put("fund_transfer_id", fund_transfer_id);
                    map.put("recharge_id", recharge_id);
                    map.put("commission", commission);
                    map.put("surcharge", surcharge);
                    map.put("operator_id", operator_id);
                    // A number given as the literal text "null" is stored as empty, so the row
                    // shows nothing for it.
                    if (number.equals("null")) {
                        number = "";
                    }
                    map.put("number", number);
                    map.put("recharge_amount", recharge_amount);
                    map.put("recharge_date", recharge_date);
                    map.put("operator_name", operator_name);
                    map.put("recharge_status", recharge_status);
                    map.put("api_message", api_message);
                    map.put("operator_reference", operator_reference);
                    map.put("request_date", request_date);
                    map.put("request_amount", request_amount);
                    map.put("utr_number", utr_number);
                    map.put("request_status", request_status);
                    map.put("transfer_date", transfer_date);
                    map.put("transfer_amount", transfer_amount);
                    map.put("transfer_status", transfer_status);
                    map.put("downline_id", downline_id);
                    map.put("member_name", member_name);
                    // Map keys mostly match the JSON keys, but "icon" is stored as
                    // "operator_image".
                    map.put("operator_image", operator_image);
                    map.put("created_at", created_at);
                    map.put("roffer", roffer);

                    transactionHistoryList.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter receives the context, row layout and list through its constructor and
            // again through its fields.
            TransactionAdapter transactionAdapter = new TransactionAdapter(this, R.layout.transaction_history_row, transactionHistoryList, 6);
            transactionAdapter.context = this;
            transactionAdapter.layoutResId = R.layout.transaction_history_row;
            transactionAdapter.items = transactionHistoryList;
            reportList.setAdapter(transactionAdapter);
            // emptyView appears in place of the list when no rows were parsed, including when
            // parsing fails on the first row.
            reportList.setEmptyView(emptyView);
        }
    }

    /**
     * Reloads with the current number and date filters, ignoring any recharge_id the screen was
     * opened with, and turns on ApiRequest's loading animation.
     */
    public void onSearchClick(View view) {
        fetchReport(null, Boolean.TRUE);
    }

    /**
     * Seeds the picker with the date in the from field, or with today when that field is empty. A
     * parse failure takes its date from ValidationUtils.handleParseError. The listener is built
     * with 1 here and 0 in onToDateClick, which is what tells the two pickers apart.
     */
    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if(!ValidationUtils.textEquals(fromDateInput, "")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date;
            try {
                date = simpleDateFormat.parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = ValidationUtils.handleParseError(e);
            }
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed through
        // without adjustment.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerListener(this, 1), year, month, day);
        ValidationUtils.showDatePickerDialog(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Works like onFromDateClick but is seeded from the to field and builds the listener with 0.
     */
    public void onToDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if(!ValidationUtils.textEquals(toDateInput, "")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date;
            try {
                date = simpleDateFormat.parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = ValidationUtils.handleParseError(e);
            }
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerListener(this, 0), year, month, day);
        ValidationUtils.showDatePickerDialog(datePickerDialog.getDatePicker(), datePickerDialog);
    }
}
