/*
 * Lists wallet ledger entries between two user-chosen dates, both of which default to today.
 * loadTransactions turns the dd/MM/yyyy fields into yyyy-MM-dd, encrypts them and posts them to
 * either the DMT or the general wallet history endpoint, according to the isDMT extra. onResponse
 * parses the returned JSON array into WalletEntry rows for the list. The date click handlers open
 * pickers seeded from the current field text, and the search button reruns loadTransactions with
 * whatever the fields then hold.
 */
package com.fennotro.banking.dmt.pay2new;

import com.fennotro.R;
import app.callbacks.TransactionAdapter;

import app.ui.CommonUtils;
import app.ui.WalletDateSetListener;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.WalletEntry;
import app.common.AppHelper;

import app.view.ViewHelper;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;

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

public class Pay2NewDMTWalletSummary extends AppCompatActivity implements ResponseListener {
    public ListView listTransactionHistory;
    public EditText txtFromDate, txtToDate;
    public Button btnSearch;
    public RelativeLayout layoutNoRecordsFound;
    /**
     * Set once from the launching intent, this flag picks which history endpoint loadTransactions
     * calls.
     */
    public Boolean isDMT = false;
    public ShimmerFrameLayout mShimmerViewContainer;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_2dmt_wallet_summary);

        getSupportActionBar().setTitle(R.string.wallet_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listTransactionHistory =  findViewById(R.id.listTransactionHistory);
        txtFromDate = findViewById(R.id.txtFromDate);
        txtToDate = findViewById(R.id.txtToDate);
        btnSearch = findViewById(R.id.btnSearch);
        layoutNoRecordsFound = findViewById(R.id.layoutNoRecordsFound);
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);

        Intent intent = getIntent();
        if (intent.hasExtra("isDMT")){
            isDMT = intent.getBooleanExtra("isDMT",false);
        }

        // Both fields start as today's date, so the first load covers only today.
        txtFromDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        txtToDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));

        // The request reads the field values set just above, so this call must come after them.
        loadTransactions();
        ViewHelper.styleButtons(txtFromDate, txtToDate, btnSearch);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void loadTransactions() {
        // The list stays hidden behind the shimmer until a successful response arrives.
        listTransactionHistory.setVisibility(View.GONE);
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        HashMap<String, String> data = new HashMap<>();
        String fromDate = "";
        String toDate = "";
        // An empty or unparsable field leaves the date as "", which is still encrypted and sent.
        if (!ValidationUtils.isEmptyText(txtFromDate, "")) {
            try {
                Date temp = new SimpleDateFormat("dd/MM/yyyy").parse(txtFromDate.getText().toString().trim());
                // Only the order of the parts changes: day/month/year text becomes year-month-day.
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(temp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!ValidationUtils.isEmptyText(txtToDate, "")) {
            try {
                Date temp = new SimpleDateFormat("dd/MM/yyyy").parse(txtToDate.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(temp);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        data.put("from_date", AppHelper.encryptAes(fromDate));
        data.put("to_date", AppHelper.encryptAes(toDate));

        String url = isDMT ? ApiUrls.DMT_WALLET_TRANSACTION_HISTORY : ApiUrls.WALLET_TRANSACTION_HISTORY;
        ApiRequest apiRequest = new ApiRequest(Pay2NewDMTWalletSummary.this, this, url, data, this, false);
        apiRequest.send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // On an error response nothing changes, so the shimmer keeps showing and the list stays
        // hidden.
        if (!isError) {
            listTransactionHistory.setVisibility(View.VISIBLE);
            // The returned list is the one filled below and handed to the adapter.
            ArrayList<WalletEntry> transactionHistoryList = CommonUtils.setVisibilityAndEmptyList(mShimmerViewContainer, View.GONE);
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    Date tempDate;
                    try {
                        // An unparsable created_at shows the current time, and the display uses
                        // 12-hour time with an AM/PM marker, so hour 14 appears as 02 PM.
                        tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(object.getString("created_at"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        tempDate = new Date();
                    }
                    String formattedDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(tempDate);

                    BigDecimal credit;
                    try {
                        // Missing or non-numeric amounts count as zero rather than dropping the
                        // row.
                        credit = new BigDecimal(object.getString("credit_amount"));
                    } catch (Exception e) {
                        credit = BigDecimal.ZERO;
                    }

                    BigDecimal debit;
                    try {
                        debit = new BigDecimal(object.getString("debit_amount"));
                    } catch (Exception e) {
                        debit = BigDecimal.ZERO;
                    }

                    // Prefers "balance" and falls back to "wallet_balance". If neither exists,
                    // getString throws and parsing stops.
                    String walletBalanceStr = object.has("balance")
                            ? object.getString("balance")
                            : object.getString("wallet_balance");
                    BigDecimal walletBalance;
                    try {
                        walletBalance = new BigDecimal(walletBalanceStr);
                    } catch (Exception e) {
                        walletBalance = BigDecimal.ZERO;
                    }

                    String remark = object.has("remark") ? object.getString("remark") : "";
                    // transaction_type is required. A missing one throws JSONException and ends
                    // the loop, but rows already added are still shown.
                    String transactionType = object.getString("transaction_type");

                    // All three amounts are rounded HALF_UP to two places, so 12.345 becomes 12.35
                    // and 7 becomes 7.00.
                    credit = credit.setScale(2, RoundingMode.HALF_UP);
                    debit = debit.setScale(2, RoundingMode.HALF_UP);
                    walletBalance = walletBalance.setScale(2, RoundingMode.HALF_UP);

                    WalletEntry entry = new WalletEntry();
                    entry.date = formattedDate;
                    entry.creditAmount = credit;
                    entry.debitAmount = debit;
                    entry.balance = walletBalance;
                    entry.remark = remark;
                    entry.transactionType = transactionType;
                    entry.number = null;

                    transactionHistoryList.add(entry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse failure, so a partial or empty list is still displayed. When
            // no rows were added, the empty view shows layoutNoRecordsFound.
            TransactionAdapter adapter = new TransactionAdapter(Pay2NewDMTWalletSummary.this, transactionHistoryList, 3);
            listTransactionHistory.setAdapter(adapter);
            listTransactionHistory.setEmptyView(layoutNoRecordsFound);
        }
    }

    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the field's date, or on today when the field is empty. An unparsable
        // date uses ValidationUtils.defaultDate instead.
        if (!ValidationUtils.isEmptyText(txtFromDate, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(txtFromDate.getText().toString().trim());
            } catch (ParseException e) {
                date = ValidationUtils.defaultDate(e);
            }
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so it is
        // passed through unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The from-date picker passes 0 to WalletDateSetListener, where the to-date picker passes
        // 1.
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                new WalletDateSetListener(this, 0),
                year,
                month,
                day
        );
        DatePicker datePicker = dialog.getDatePicker();

        ValidationUtils.configureDatePicker(datePicker, dialog);
    }

    public void onToDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // Mirrors onFromDateClick, but seeds the picker from the to-date field.
        if (!ValidationUtils.isEmptyText(txtToDate, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(txtToDate.getText().toString().trim());
            } catch (ParseException e) {
                date = ValidationUtils.defaultDate(e);
            }
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(
                this,
                new WalletDateSetListener(this, 1),
                year,
                month,
                day
        );
        DatePicker datePicker = dialog.getDatePicker();

        ValidationUtils.configureDatePicker(datePicker, dialog);
    }

    public void onSearchClick(View view) {
        // Reruns the request with the date fields as they currently stand.
        loadTransactions();
    }
}
