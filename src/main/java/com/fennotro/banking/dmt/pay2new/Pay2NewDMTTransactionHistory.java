/*
 * Lists transactions between two picked dates, fetched from the DMT or the AEPS history endpoint
 * according to the isDMT extra. Both date fields start at today, and onCreate loads once; the
 * search button reloads with whatever the fields hold. Dates are shown as dd/MM/yyyy, converted to
 * yyyy-MM-dd and encrypted before sending. The reply array fills a ReportListAdapter, with
 * noRecordsLayout as the empty view.
 */
package com.fennotro.banking.dmt.pay2new;

import com.fennotro.R;

import app.adapter.ReportListAdapter;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.ui.CommonUtils;
import app.ui.TransactionDateSetListener;
import app.util.ValidationUtils;
import app.view.ViewHelper;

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

import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * DMT (extra isDMT=true) or AEPS transaction history for a date range, laid out like
 * Pay2NewDMTWalletSummary. The reply is a bare JSON array; each entry is kept as its JSON text,
 * which ReportListAdapter type 3 shows and hands on (ClickHandler#7) to
 * Pay2NewDMTTransactionHistoryDetails as the "Transaction" extra.
 */
public class Pay2NewDMTTransactionHistory extends AppCompatActivity implements ResponseListener {
    public ListView transactionList;
    public EditText fromDateInput, toDateInput;
    public Button searchButton;
    public RelativeLayout noRecordsLayout;
    public ShimmerFrameLayout shimmerLayout;
    /**
     * Defaults to false, so an intent without the extra loads the AEPS history.
     */
    public Boolean isDMT = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_2dmt_transaction_history);

        getSupportActionBar().setTitle(R.string.transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        transactionList = findViewById(R.id.listTransactionHistory);
        fromDateInput = findViewById(R.id.txtFromDate);
        toDateInput = findViewById(R.id.txtToDate);
        searchButton = findViewById(R.id.btnSearch);
        noRecordsLayout = findViewById(R.id.layoutNoRecordsFound);
        shimmerLayout = findViewById(R.id.shimmer_view_container);

        Intent intent = getIntent();
        if (intent.hasExtra("isDMT")) {
            isDMT = intent.getBooleanExtra("isDMT", false);
        }

        // Both fields start at today, so the first load covers only today.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        fromDateInput.setText(today);
        toDateInput.setText(today);

        // Modes 0 and 1 tell TransactionDateSetListener which field the chosen date goes to.
        fromDateInput.setOnClickListener(v -> showDatePicker(fromDateInput, 0));
        toDateInput.setOnClickListener(v -> showDatePicker(toDateInput, 1));
        searchButton.setOnClickListener(v -> loadTransactions());

        loadTransactions();
        ViewHelper.styleButtons(fromDateInput, toDateInput, searchButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /** dd/MM/yyyy field text as yyyy-MM-dd; empty or unparseable text gives "". */
    private static String serverDate(EditText field) {
        // Blank text yields "" without parsing.
        if (ValidationUtils.isEmptyText(field, "")) {
            return "";
        }
        try {
            // SimpleDateFormat parses leniently by default, so an impossible day such as 32 rolls
            // into the next month instead of failing.
            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(field.getText().toString().trim());
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public final void loadTransactions() {
        // The list stays hidden behind the shimmer until a successful reply arrives.
        transactionList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        HashMap<String, String> data = new HashMap<>();
        // Each date is encrypted even when empty, so an empty field sends the encryption of "".
        data.put("from_date", AppHelper.encryptAes(serverDate(fromDateInput)));
        data.put("to_date", AppHelper.encryptAes(serverDate(toDateInput)));

        String url = isDMT ? ApiUrls.DMT_TRANSACTION_HISTORY : ApiUrls.AEPS_TRANSACTION_HISTORY;
        new ApiRequest(this, this, url, data, this, false).send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (isError) {
            return;
        }
        transactionList.setVisibility(View.VISIBLE);
        // CommonUtils receives the shimmer with View.GONE and returns the list that the loop below
        // fills.
        ArrayList<String> records = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                // Each record is kept as JSON text and parsed again downstream; if one entry fails
                // to parse, the entries before it are still shown.
                records.add(array.getJSONObject(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each load sets a new adapter that replaces the old list; with no records, the empty view
        // appears.
        transactionList.setAdapter(new ReportListAdapter(this, this, records));
        transactionList.setEmptyView(noRecordsLayout);
    }

    /** Opens the picker on the field's date (today when empty); mode 0 = from, 1 = to. */
    public final void showDatePicker(EditText field, int mode) {
        // Starts at the current date, which is used when the field is blank.
        Calendar calendar = Calendar.getInstance();
        if (!ValidationUtils.isEmptyText(field, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(field.getText().toString().trim());
            } catch (ParseException e) {
                // Unparseable text falls back to the date that ValidationUtils.defaultDate gives
                // for the exception.
                date = ValidationUtils.defaultDate(e);
            }
            calendar.setTime(date);
        }
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed unchanged.
        DatePickerDialog dialog = new DatePickerDialog(this, new TransactionDateSetListener(this, mode),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        ValidationUtils.configureDatePicker(dialog.getDatePicker(), dialog);
    }
}
