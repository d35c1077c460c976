/*
 * Shows the wallet ledger. It requests entries from the wallet summary endpoint, turns the
 * returned JSON array into WalletEntry rows with reformatted dates and two-decimal amounts, and
 * lists them. init wires the views, shows the shimmer placeholder, marks the screen as loading and
 * sends a request with no date filter. onSearchClick sends the request again with an encrypted
 * from/to date range. onResponse rebuilds the list only for a non-error reply that arrives while
 * currentState equals stateLoading. The date handlers open pickers seeded from the date fields,
 * and showBalance puts its message into the balance label.
 */
package com.fennotro.reports;

import app.callbacks.TransactionAdapter;

import app.ui.CommonUtils;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.MessageListener;
import app.common.WalletEntry;
import app.common.AppHelper;

import loaders.DataLoader;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import listeners.DateSelectListener;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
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

import app.banking.ui.ItemClickListener;

public class WalletSummary extends AppCompatActivity implements ResponseListener, MessageListener {

    public TextView tvCurrentBalance;

    public EditText etFromDate, etToDate;
    public Button btnSubmit;
    public ListView listView;
    public ShimmerFrameLayout shimmerFrameLayout;

    /**
     * Gate for onResponse: a reply is only parsed while this equals stateLoading, and both init
     * and onSearchClick set it before they send a request.
     */
    public Integer currentState = 0;
    public final Integer stateLoading = 1;

    public RelativeLayout emptyView;

    private void init() {
        tvCurrentBalance = findViewById(R.id.tvCurrentBalance);
        etFromDate = findViewById(R.id.etFromDate);
        etToDate = findViewById(R.id.etToDate);
        btnSubmit = findViewById(R.id.btnSubmit);
        listView = findViewById(R.id.listView);
        shimmerFrameLayout = findViewById(R.id.shimmerViewContainer);
        emptyView = findViewById(R.id.emptyView);

        LinearLayout llWalet = findViewById(R.id.llWalet);

        ViewHelper.setupDateFields(etFromDate, etToDate, btnSubmit);

        // Left empty, so the first request carries no from_date or to_date filter.
        HashMap<String, String> params = new HashMap<String, String>();
        // The list stays hidden and the shimmer placeholder shows until onResponse swaps them.
        listView.setVisibility(View.GONE);
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        currentState = stateLoading;

        ApiRequest getWallets = new ApiRequest(this, this, ApiUrls.WALLET_SUMMARY, params, this, false);
        getWallets.send();

        DataLoader dataLoader = new DataLoader(this, this, this, false, 7);
        dataLoader.load();
    }

    @Override
    public void onResponse(String res, boolean isError) {
        // compareTo compares the values of the boxed Integers, where == on two Integer objects
        // would compare references.
        if (!isError && currentState.compareTo(stateLoading) == 0) {
            listView.setVisibility(View.VISIBLE);
            // The helper is given the shimmer view and View.GONE, and it returns the list that the
            // loop below fills.
            ArrayList<WalletEntry> reports = CommonUtils.setVisibilityAndEmptyList(shimmerFrameLayout, View.GONE);
            try {
                // The body must be a JSON array. A JSONException at any element stops the loop,
                // but entries already added are still shown below.
                JSONArray jsonArray = new JSONArray(res);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String created_at = jsonObject.getString("created_at");
                    // Starts as the current time, so an unparseable created_at still yields a row,
                    // dated now.
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Twelve-hour output: hh with the aa marker, so a stored hour of 14 prints as
                    // 02 with PM.
                    String dateTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);

                    // A missing key, a JSON null (read back as the text "null") or a non-numeric
                    // string falls back to zero instead of dropping the row. The debit and balance
                    // below follow the same rule.
                    BigDecimal creditAmount;
                    try {
                        creditAmount = new BigDecimal(jsonObject.getString("credit_amount"));
                    } catch (Exception ex) {
                        creditAmount = BigDecimal.ZERO;
                    }

                    BigDecimal debitAmount;
                    try {
                        debitAmount = new BigDecimal(jsonObject.getString("debit_amount"));
                    } catch (Exception ex) {
                        debitAmount = BigDecimal.ZERO;
                    }

                    BigDecimal walletBalance;
                    try {
                        walletBalance = new BigDecimal(jsonObject.getString("wallet_balance"));
                    } catch (Exception ex) {
                        walletBalance = BigDecimal.ZERO;
                    }

                    // Unlike the amounts, a missing remark or transaction_type throws
                    // JSONException and ends the whole loop.
                    String remark = jsonObject.getString("remark");
                    String transactionType = jsonObject.getString("transaction_type");
                    String number = null;

                    // org.json returns a JSON null as the string "null", so number stays null both
                    // when the key is absent and when its value is null.
                    if (jsonObject.has("number") && !jsonObject.getString("number").equals("null")) {
                        number = jsonObject.getString("number");
                    }

                    // HALF_UP at scale 2: 10.005 becomes 10.01, 10.004 becomes 10.00 and 7 becomes
                    // 7.00.
                    BigDecimal roundedCreditAmount = creditAmount.setScale(2, RoundingMode.HALF_UP);
                    BigDecimal roundedDebitAmount = debitAmount.setScale(2, RoundingMode.HALF_UP);
                    BigDecimal roundedBalance = walletBalance.setScale(2, RoundingMode.HALF_UP);

                    WalletEntry reportEntry = new WalletEntry();
                    reportEntry.date = dateTime;
                    reportEntry.creditAmount = roundedCreditAmount;
                    reportEntry.debitAmount = roundedDebitAmount;
                    reportEntry.balance = roundedBalance;
                    reportEntry.remark = remark;
                    reportEntry.transactionType = transactionType;
                    reportEntry.number = number;

                    reports.add(reportEntry);
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Built after the try, so even an unparseable body ends with an adapter, possibly over
            // an empty list.
            TransactionAdapter transactionAdapter = new TransactionAdapter(this, reports, 3);
            listView.setAdapter(transactionAdapter);
            listView.setOnItemClickListener(new ItemClickListener(this, 5));

            // The ListView shows emptyView in place of rows whenever the adapter has none.
            listView.setEmptyView(emptyView);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up views and sends the first request.
        setContentView(R.layout.activity_wallet_summary);
        getSupportActionBar().setTitle(R.string.wallet_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        init();
    }

    /**
     * Seeds the picker with the date in the from field, or with today when the field is empty.
     * Text that does not parse as dd/MM/yyyy takes its date from ValidationUtils.getDefaultDate.
     * The listener gets 0 here and 1 in onToDateClick.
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
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no adjustment
        // is made.
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DateSelectListener(this, 0), year, month, day);
        ValidationUtils.configureDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Converts each filled date field from day/month/year (dd/MM/yyyy) to year-month-day
     * (yyyy-MM-dd). An empty or unparseable field leaves its value as the empty string, which is
     * still encrypted and sent.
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

        // Marks the screen as loading so that onResponse accepts the reply to this request.
        currentState = stateLoading;

        ApiRequest getWallets = new ApiRequest(this, this, ApiUrls.WALLET_SUMMARY, params, this, true);
        getWallets.send();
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

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DateSelectListener(this, 1), year, month, day);
        ValidationUtils.configureDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    @Override
    public void showBalance(String message) {
        // Writes the received message unchanged into the balance label.
        tvCurrentBalance.setText(message);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
