/*
 * Lists credit and debit transfers for a date range, either for the current user or for members,
 * as chosen by the isSelfReport intent extra. onCreate fills both date fields with today's date in
 * dd/MM/yyyy form, shows the shimmer placeholder and calls fetchReport. fetchReport converts the
 * dates to yyyy-MM-dd, passes them through AppHelper.encryptAes and sends them with ApiRequest to
 * one of two URLs. onResponse turns each JSON object into a string map whose keys match those
 * MemberCreditDebitDetails reads from its Details extra, then hands the maps to ReportListAdapter.
 * The date click handlers seed a DatePickerDialog from the field text and give MemberDateListener
 * index 0 or 1, and onSearchClick repeats the fetch.
 */
package com.fennotro.reports;

import android.annotation.SuppressLint;

import app.adapter.ReportListAdapter;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.reports.MemberDateListener;

import app.view.ViewHelper;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.ValidationUtils;

public class MemberCreditDebit extends AppCompatActivity implements ResponseListener {

    public EditText fromDate, toDate;
    public Button searchBtn;
    public ListView transactionList;
    public RelativeLayout noDataView;
    public ShimmerFrameLayout shimmerLayout;
    /**
     * Set only from the isSelfReport extra in onCreate and false when the extra is absent; it
     * picks both the action bar title and the URL that fetchReport posts to.
     */
    public Boolean isSelfReport = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_credit_debit);

        getSupportActionBar().setTitle(R.string.member_credit_debit_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fromDate = findViewById(R.id.fromDate);
        toDate = findViewById(R.id.toDate);
        searchBtn = findViewById(R.id.searchBtn);
        transactionList = findViewById(R.id.transactionList);
        noDataView = findViewById(R.id.noDataView);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        Intent intent = getIntent();
        if (intent.hasExtra("isSelfReport")) {
            isSelfReport = intent.getBooleanExtra("isSelfReport", false);
            // A self report replaces the title set a few lines above.
            if (isSelfReport) {
                getSupportActionBar().setTitle(R.string.member_credit_debit);
            }
        }

        // Both fields start as today, so the first request covers a single day.
        fromDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));

        ViewHelper.bindSearchInputs(fromDate, toDate, searchBtn);

        // The list stays hidden behind the placeholder until onResponse makes it visible.
        transactionList.setVisibility(View.GONE);

        shimmerLayout.setVisibility(View.VISIBLE);

        // The first load passes false, and onSearchClick passes true; the value is forwarded
        // unchanged as the last ApiRequest argument.
        fetchReport(false);
    }

    public final void fetchReport(Boolean isLoader) {
        HashMap<String, String> postData = new HashMap<>();
        String fromDateStr = "";
        // The field is reformatted from dd/MM/yyyy to yyyy-MM-dd. An empty field or a parse
        // failure leaves the empty string, which is still encrypted and sent.
        if (!ValidationUtils.isEmpty(fromDate, "")) {
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date date = sdf.parse(fromDate.getText().toString().trim());
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                fromDateStr = sdf1.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String toDateStr = "";
        if (!ValidationUtils.isEmpty(toDate, "")) {
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date date = sdf.parse(toDate.getText().toString().trim());
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                toDateStr = sdf1.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        postData.put("from_date", AppHelper.encryptAes(fromDateStr));
        postData.put("to_date", AppHelper.encryptAes(toDateStr));
        // The code starts from the self-report URL and switches to the member URL unless
        // isSelfReport is true.
        String url = ApiUrls.SELF_CREDIT_DEBIT_REPORT;
        if (!isSelfReport) {
            url = ApiUrls.MEMBER_CREDIT_DEBIT_REPORT;
        }
        ApiRequest apiRequest = new ApiRequest(MemberCreditDebit.this, MemberCreditDebit.this, url, postData, MemberCreditDebit.this, isLoader);
        apiRequest.send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Nothing here changes the views on an error response.
        if (!isError) {
            transactionList.setVisibility(View.VISIBLE);
            ArrayList<Object> transactions = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);

            try {
                JSONArray jsonArray = new JSONArray(response);

                // date is declared once, outside the loop, but every row overwrites it, either
                // with the formatted time or with the empty string after a parse failure.
                String transfer_date, amt, sts, remark, date = "";
                BigDecimal amount, zeroValue = BigDecimal.ZERO;

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // getString throws when a key is missing. A row without transfer_date, amount,
                    // status, narration or customer_display_id therefore ends the whole loop
                    // through the outer catch, and rows added before it remain.
                    transfer_date = jsonObject.getString("transfer_date");
                    amt = jsonObject.getString("amount");
                    sts = jsonObject.getString("status");
                    remark = jsonObject.getString("narration");
                    String from;
                    // The counterpart name comes from transferer_name when present; otherwise it
                    // comes from downline_customer, which must then exist.
                    if (jsonObject.has("transferer_name")) {
                        from = jsonObject.getString("transferer_name");
                    } else {
                        from = jsonObject.getString("downline_customer");
                    }

                    String memberID = jsonObject.getString("customer_display_id");

                    try {
                        // The 24-hour server timestamp becomes a 12-hour display with an AM/PM
                        // marker, so 14:05:09 is shown as 02:05:09 followed by the PM marker.
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date parsedDate = sdf1.parse(transfer_date);

                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                        date = sdf2.format(parsedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // A bad timestamp gives an empty date instead of dropping the row.
                        date = "";
                    }

                    try {
                        amount = new BigDecimal(amt);
                    } catch (Exception e) {
                        // Any amount text that BigDecimal cannot parse, including the text null,
                        // is treated as zero.
                        amount = zeroValue;
                    }

                    // The following keys are optional. Absent ones become empty strings, so every
                    // map holds the same eleven keys.
                    String businessName = "";
                    if (jsonObject.has("business_name")) {
                        businessName = jsonObject.getString("business_name");
                    }
                    String mobile = "";
                    if (jsonObject.has("mobile")) {
                        mobile = jsonObject.getString("mobile");
                    }
                    String fund_transfer_id = "";
                    if (jsonObject.has("fund_transfer_id")) {
                        fund_transfer_id = jsonObject.getString("fund_transfer_id");
                    }

                    String payment_status = "";
                    if (jsonObject.has("payment_status")) {
                        payment_status = jsonObject.getString("payment_status");
                    }
                    String is_advance = "";
                    if (jsonObject.has("is_advance")) {
                        is_advance = jsonObject.getString("is_advance");
                    }

                    HashMap<String, String> map = new HashMap<>();
                    map.put("member_name", from);
                    map.put("date", date);
                    // Trailing zeros are removed and plain notation avoids exponents: 12.50 gives
                    // 12.5, and 100.00 gives 100 rather than 1E+2. Any zero amount is replaced by
                    // a scale-0 zero, so it prints as 0.
                    map.put("amount", (amount.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : amount.stripTrailingZeros()).toPlainString());
                    map.put("member_id", memberID);
                    map.put("remark", remark);
                    map.put("status", sts);
                    map.put("business_name", businessName);
                    map.put("mobile_number", mobile);
                    map.put("fund_transfer_id", fund_transfer_id);
                    map.put("payment_status", payment_status);
                    map.put("is_advance", is_advance);
                    transactions.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The rows handed over are the HashMaps built above, and noDataView takes the list's
            // place when there are none.
            ReportListAdapter reportListAdapter = new ReportListAdapter(MemberCreditDebit.this, MemberCreditDebit.this, transactions);
            transactionList.setAdapter(reportListAdapter);
            transactionList.setEmptyView(noDataView);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The picker is seeded with the start field's date: today if the field is empty, or the
     * ValidationUtils.fallbackDate value if the text cannot be parsed.
     */
    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!ValidationUtils.isEmpty(fromDate, "")) {
            Date date;
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                date = sdf.parse(fromDate.getText().toString().trim());
            } catch (ParseException e) {
                date = ValidationUtils.fallbackDate(e);
            }
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Index 0 marks the start field for MemberDateListener; onToDateClick passes 1.
        DatePickerDialog datePickerDialog = new DatePickerDialog(MemberCreditDebit.this, new MemberDateListener(MemberCreditDebit.this, 0), year, month, day);
        ValidationUtils.configureDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onToDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!ValidationUtils.isEmpty(toDate, "")) {
            Date date;
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                date = sdf.parse(toDate.getText().toString().trim());
            } catch (ParseException e) {
                date = ValidationUtils.fallbackDate(e);
            }
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(MemberCreditDebit.this, new MemberDateListener(MemberCreditDebit.this, 1), year, month, day);
        ValidationUtils.configureDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onSearchClick(View view) {
        // A search started by the user passes true, unlike the initial load in onCreate.
        fetchReport(true);
    }
}
