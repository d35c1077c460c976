/*
 * Lists top-up report rows for one downline account. init reads the Transaction passed as
 * "Details", puts its type, amount and date in the title, keeps its id as downlineId, shows the
 * shimmer placeholder and fires the submit button. onSearchClick sends the encrypted date range
 * plus downline_id to the top-up endpoint. onResponse hands each object of the returned JSON
 * array, unparsed, to ReportListAdapter. The date handlers open pickers seeded from the date
 * fields.
 */
package com.fennotro.reports;

import app.adapter.ReportListAdapter;

import app.ui.CommonUtils;

import app.common.Transaction;
import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import listeners.TopupDateSelectListener;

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

import app.view.ViewHelper;

public class WalletTopup extends AppCompatActivity implements ResponseListener {
    public EditText etFromDate, etToDate;
    public Button btnSubmit;
    public ListView listView;
    public RelativeLayout emptyView;
    public ShimmerFrameLayout shimmerFrameLayout;

    /**
     * Stays empty when no Details extra arrives, and the empty string is then encrypted and sent
     * as downline_id.
     */
    public String downlineId = "";

    private void init() {
        etFromDate = findViewById(R.id.etFromDate);
        etToDate = findViewById(R.id.etToDate);
        btnSubmit = findViewById(R.id.btnSubmit);
        listView = findViewById(R.id.topupList);
        emptyView = findViewById(R.id.emptyView);
        shimmerFrameLayout = findViewById(R.id.shimmerViewContainer);

        // Keeps the soft keyboard hidden when the screen opens, so the date fields do not pop it
        // up.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent intent = getIntent();
        if (intent.hasExtra("Details")) {
            Transaction details = (Transaction) intent.getSerializableExtra("Details");
            // The title joins three fields: type Topup, amount 500 and date D give "Topup 500
            // (D)".
            getSupportActionBar().setTitle(details.type + " " + details.amount + " (" + details.date + ")");
            downlineId = details.id;

            // The placeholder shows until onResponse hides it.
            listView.setVisibility(View.GONE);
            shimmerFrameLayout.setVisibility(View.VISIBLE);

            // Fires the submit button's click handling as if it were tapped, so a request can go
            // out without user input.
            btnSubmit.performClick();
        }

        ViewHelper.setupDateFields(btnSubmit, etFromDate, etToDate);
    }

    @Override
    public void onResponse(String res, boolean isError) {
        // There is no state check here, so every non-error reply replaces the list, and an error
        // reply leaves the screen as it was.
        if (!isError) {
            listView.setVisibility(View.VISIBLE);
            // The helper is given the shimmer view and View.GONE, and it returns the list filled
            // below.
            ArrayList<JSONObject> jsonValues = CommonUtils.setVisibilityAndEmptyList(shimmerFrameLayout, View.GONE);
            try {
                JSONArray jsonArray = new JSONArray(res);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Rows stay raw JSONObjects. A bad element stops the loop, but earlier rows
                    // are kept.
                    jsonValues.add(jsonArray.getJSONObject(i));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Built even after a parse failure, so the list and the empty view still update.
            ReportListAdapter reportListAdapter = new ReportListAdapter(this, this, jsonValues, 20, false);
            listView.setAdapter(reportListAdapter);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_topup);
        getSupportActionBar().setTitle(R.string.report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        init();
    }

    /**
     * The picker starts at the from date, at today when the field is empty, or at
     * ValidationUtils.getDefaultDate when the text is not dd/MM/yyyy. It passes 0, where
     * onToDateClick passes 1.
     */
    public void onFromDateClick(View v) {
        Calendar cal = Calendar.getInstance();
        if (!ValidationUtils.isEmpty(etFromDate, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(etFromDate.getText().toString().trim());
            } catch (ParseException e) {
                date = ValidationUtils.getDefaultDate(e);
            }
            cal.setTime(date);
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new TopupDateSelectListener(this, 0), year, month, day);
        ValidationUtils.configureDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Converts each filled field from dd/MM/yyyy to yyyy-MM-dd, and an empty or unparseable field
     * sends the encrypted empty string. downline_id ties the report to the account taken in init.
     */
    public void onSearchClick(View v) {
        HashMap<String, String> params = new HashMap<>();
        String fd = "", td = "";
        if (!ValidationUtils.isEmpty(etFromDate, "")) {
            try {
                Date convertedDate = new SimpleDateFormat("dd/MM/yyyy").parse(etFromDate.getText().toString().trim());
                fd = new SimpleDateFormat("yyyy-MM-dd").format(convertedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!ValidationUtils.isEmpty(etToDate, "")) {
            try {
                Date convertedDate = new SimpleDateFormat("dd/MM/yyyy").parse(etToDate.getText().toString().trim());
                td = new SimpleDateFormat("yyyy-MM-dd").format(convertedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        params.put("from_date", AppHelper.encryptAes(fd));
        params.put("to_date", AppHelper.encryptAes(td));
        params.put("downline_id", AppHelper.encryptAes(downlineId));

        ApiRequest getWalletTopupReport = new ApiRequest(this, this, ApiUrls.WALLET_TOPUP, params, this, true);
        getWalletTopupReport.send();
    }

    public void onToDateClick(View v) {
        Calendar cal = Calendar.getInstance();
        if (!ValidationUtils.isEmpty(etToDate, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(etToDate.getText().toString().trim());
            } catch (ParseException e) {
                date = ValidationUtils.getDefaultDate(e);
            }
            cal.setTime(date);
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new TopupDateSelectListener(this, 1), year, month, day);
        ValidationUtils.configureDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
