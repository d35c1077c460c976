/*
 * Shows a list of internal payment transfers for a date range. getTransactions reads the two
 * dd/MM/yyyy fields, rewrites them as yyyy-MM-dd, passes each through AppHelper.encryptAes and
 * sends them with ApiRequest, naming this activity as the ResponseListener. onResponse then turns
 * the returned JSON array into list rows. The request runs once from onCreate and again from
 * onSearchClick, while the date click handlers build a DatePickerDialog seeded from the field's
 * current text and give ReportDateListener2 index 0 for the start field and 1 for the end field.
 */
package com.fennotro.reports;

import android.annotation.SuppressLint;

import app.adapter.ReportListAdapter;

import app.ui.CommonUtils;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.reports.ReportDateListener2;

import app.view.ViewHelper;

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

import app.util.ValidationUtils;

public class InternalPaymentTransferReport extends AppCompatActivity implements ResponseListener {

    /**
     * Date range inputs; the click handlers and getTransactions both read them as dd/MM/yyyy text.
     */
    public EditText fromDate, toDate;
    public ListView transactionList;
    public Button searchBtn;
    public RelativeLayout noDataView;
    /**
     * Placeholder for a pending request; getTransactions makes it visible, and onResponse passes
     * it to CommonUtils together with View.GONE.
     */
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_payment_transfer_report);

        getSupportActionBar().setTitle(R.string.internal_payment_transfer_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fromDate = findViewById(R.id.fromDate);
        toDate = findViewById(R.id.toDate);
        transactionList = findViewById(R.id.transferList);
        searchBtn = findViewById(R.id.searchBtn);
        noDataView = findViewById(R.id.noDataView);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        // The first request goes out as soon as the views are bound, using whatever text the date
        // fields hold at that point.
        getTransactions();

        ViewHelper.bindSearchInputs(searchBtn, fromDate, toDate);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // An error response leaves the views as they are; only a successful one swaps the
        // placeholder for the list.
        if (!isError) {
            transactionList.setVisibility(View.VISIBLE);
            // The returned list is the one every JSON object is appended to before it reaches the
            // adapter.
            ArrayList<Object> transactions = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);

            try {
                // The body must be a JSON array of objects; otherwise the exception is printed and
                // the adapter is still built from the objects appended before the failure,
                // possibly none.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    transactions.add(jsonArray.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ReportListAdapter reportListAdapter = new ReportListAdapter(InternalPaymentTransferReport.this, InternalPaymentTransferReport.this, transactions, 18, false);
            transactionList.setAdapter(reportListAdapter);
            // When there are no rows, noDataView is shown in place of the list.
            transactionList.setEmptyView(noDataView);
        }
    }

    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // An empty field leaves the calendar on the current date from Calendar.getInstance.
        if (!ValidationUtils.isEmpty(fromDate, "")) {
            Date date;
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                date = sdf.parse(fromDate.getText().toString().trim());
            } catch (ParseException e) {
                // Text that cannot be parsed is replaced by the date ValidationUtils.fallbackDate
                // returns for the exception, so the calendar still receives a date.
                date = ValidationUtils.fallbackDate(e);
            }
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog takes, so the value
        // is passed on unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Index 0 ties this dialog to the start field; onToDateClick passes 1.
        DatePickerDialog datePickerDialog = new DatePickerDialog(InternalPaymentTransferReport.this, new ReportDateListener2(InternalPaymentTransferReport.this, 0), year, month, day);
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

        DatePickerDialog datePickerDialog = new DatePickerDialog(InternalPaymentTransferReport.this, new ReportDateListener2(InternalPaymentTransferReport.this, 1), year, month, day);
        ValidationUtils.configureDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public final void getTransactions() {
        // The old list is hidden and the placeholder shown until onResponse replaces them.
        transactionList.setVisibility(View.GONE);

        shimmerLayout.setVisibility(View.VISIBLE);

        HashMap<String, String> postData = new HashMap<>();

        String fromDateStr = "";
        // The field is parsed as dd/MM/yyyy and reformatted as yyyy-MM-dd, so the year moves to
        // the front and the day to the end.
        if (!ValidationUtils.isEmpty(fromDate, "")) {
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date date = sdf.parse(fromDate.getText().toString().trim());
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                fromDateStr = sdf1.format(date);
            } catch (ParseException e) {
                // A parse failure is only printed and leaves fromDateStr as the empty string.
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
        // Both values go through AppHelper.encryptAes, empty strings included.
        postData.put("from_date", AppHelper.encryptAes(fromDateStr));
        postData.put("to_date", AppHelper.encryptAes(toDateStr));
        // This activity is passed as the listener, so the reply arrives in onResponse.
        ApiRequest apiRequest = new ApiRequest(InternalPaymentTransferReport.this, InternalPaymentTransferReport.this, ApiUrls.INTERNAL_PAYMENT_TRANSFER_REPORT, postData, InternalPaymentTransferReport.this, true);
        apiRequest.send();
    }

    public void onSearchClick(View view) {
        // Search repeats the same request with the current field text.
        getTransactions();
    }
}
