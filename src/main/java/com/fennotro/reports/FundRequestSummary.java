/*
 * Lists fund requests in reportList, filtered by date range and transaction id. onCreate hides the
 * list behind a shimmer placeholder and sends a request with an empty map. onSearchClick sends the
 * same request with the from and to dates, converted from dd/MM/yyyy to yyyy-MM-dd and passed
 * through AppHelper.encryptAes, plus the transaction id. Both replies reach onResponse, which
 * turns each JSON object into a FundRequestItem with display-ready dates, amount and payment mode
 * text. It then sets a new ReportListAdapter and item click listener on reportList. The two date
 * handlers only open a picker and hand the choice to SummaryDateListener.
 */
package com.fennotro.reports;

import com.fennotro.R;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.ui.CommonUtils;
import app.adapter.ReportListAdapter;
import app.banking.ui.ItemClickListener;
import app.view.ViewHelper;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.reports.FundRequestItem;
import reportsupport.SummaryDateListener;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.math.BigDecimal;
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

/**
 * The activity is its own ResponseListener, so replies to both ApiRequest calls land in
 * onResponse.
 */
public class FundRequestSummary extends AppCompatActivity implements ResponseListener {

    public EditText fromDateInput, toDateInput, txnIdInput;
    public Button searchButton;
    public ListView reportList;
    public RelativeLayout emptyView;
    /**
     * This is shown while the first request is pending, and onResponse hides it through
     * CommonUtils.setVisibilityAndEmptyList.
     */
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public final void onResponse(String res, boolean isFailure) {

        // On failure nothing changes, so after the first request the shimmer stays visible and the
        // list stays hidden.
        if(!isFailure) {
            reportList.setVisibility(View.VISIBLE);
            // The list returned here collects the rows for this reply; a new list and adapter are
            // made on each successful reply, replacing the previous results.
            ArrayList<FundRequestItem> fundRequestItemList = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);

            try {
                JSONArray fundRequests = new JSONArray(res);

                for(int i = 0; i < fundRequests.length(); i++) {

                    JSONObject request = fundRequests.getJSONObject(i);

                    // Each key is read with getString, which throws JSONException when the key is
                    // absent; the loop then stops, but rows built so far are still shown because
                    // the adapter is set after the catch.
                    String transactionNumber = request.getString("utr_number");
                    String amount = request.getString("amount");
                    String fromBank = request.getString("from_bank");
                    String toBank = request.getString("to_bank");
                    String status = request.getString("status");
                    String requestDate = request.getString("request_date");
                    String paymentDate = "";
                    String paymentModeText = "";
                    String processDate = "";
                    String remark = request.getString("remark");
                    int paymentMode = 0;

                    // org.json returns the text null for a JSON null, so that text becomes an
                    // empty bank name.
                    if(fromBank.equals("null")) {
                        fromBank = "";
                    }

                    try {
                        // This converts a 24-hour server time to 12-hour time with an AM/PM marker
                        // and day/month/year order, so 14:05:00 shows as 02:05:00 PM; text that
                        // does not match becomes an empty string.
                        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(requestDate);
                        requestDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        requestDate = "";
                    }

                    BigDecimal amountValue;

                    // Text that is not a number, such as null, becomes zero and is later shown as
                    // 0.
                    try {
                        amountValue = new BigDecimal(amount);
                    } catch (Exception e) {
                        amountValue = BigDecimal.ZERO;
                    }

                    String paymentModeString = request.getString("payment_mode");
                    // Non-numeric text keeps paymentMode at 0, which no case below matches, so
                    // paymentModeText stays empty.
                    try {
                        paymentMode = Integer.parseInt(paymentModeString);
                    } catch (Exception ignored){
                    }

                    // Codes 1 to 12 and -1 map to string resources; any other value, including the
                    // default 0, leaves the text empty.
                    switch (paymentMode){
                        case 1:
                            paymentModeText = getResources().getString(R.string.cash);
                            break;

                        case 2:
                            paymentModeText = getResources().getString(R.string.payment_mode_card);
                            break;

                        case 3:
                            paymentModeText = getResources().getString(R.string.payment_mode_cheque);
                            break;

                        case 4:
                            paymentModeText = getResources().getString(R.string.payment_mode_demand_draft);
                            break;

                        case 5:
                            paymentModeText = getResources().getString(R.string.payment_mode_imps);
                            break;

                        case 6:
                            paymentModeText = getResources().getString(R.string.neft);
                            break;

                        case 7:
                            paymentModeText = getResources().getString(R.string.payment_mode_upi);
                            break;

                        case 8:
                            paymentModeText = getResources().getString(R.string.rtgs);
                            break;

                        case 9:
                            paymentModeText = getResources().getString(R.string.bank_transfer);
                            break;

                        case 10:
                            paymentModeText = getResources().getString(R.string.net_banking);
                            break;

                        case 11:
                            paymentModeText = getResources().getString(R.string.payment_mode_online);
                            break;

                        case 12:
                            paymentModeText = getResources().getString(R.string.payment_mode_other);
                            break;

                        case -1:
                            paymentModeText = getResources().getString(R.string.payment_gateway);
                            break;
                    }

                    processDate = request.getString("process_date");
                    // A JSON null process date arrives as the text null and is shown as empty, as
                    // is a date that fails to parse.
                    if(!processDate.equals("null")) {
                        try {
                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(processDate);
                            processDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            processDate = "";
                        }
                    } else {
                        processDate = "";
                    }

                    paymentDate = request.getString("payment_date");
                    // The payment date has no time part, so it uses a date-only pattern; text that
                    // does not parse becomes empty.
                    try {
                        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(paymentDate);
                        paymentDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        paymentDate = "";
                    }

                    // Convert amount to plain string without scientific notation
                    String formattedAmount = (amountValue.signum() == 0) ? BigDecimal.ZERO.setScale(0).toPlainString() : amountValue.stripTrailingZeros().toPlainString();

                    FundRequestItem fundRequestItem = new FundRequestItem();
                    fundRequestItem.transactionNumber = transactionNumber;
                    // formattedAmount drops trailing zeros without switching to exponent form, so
                    // 1500.00 becomes 1500 where stripTrailingZeros alone would give 1.5E+3, 12.50
                    // becomes 12.5, and any zero becomes 0.
                    fundRequestItem.amount = formattedAmount;
                    fundRequestItem.fromBank = fromBank;
                    fundRequestItem.toBank = toBank;
                    fundRequestItem.status = status;
                    fundRequestItem.requestDate = requestDate;
                    fundRequestItem.paymentMode = paymentModeText;
                    // The formatted process date is stored in the field named date.
                    fundRequestItem.date = processDate;
                    fundRequestItem.remark = remark;
                    fundRequestItem.paymentDate = paymentDate;

                    fundRequestItemList.add(fundRequestItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter is built even when the reply holds no rows; setEmptyView then makes the
            // ListView show emptyView in place of an empty list.
            ReportListAdapter reportListAdapter = new ReportListAdapter(FundRequestSummary.this, FundRequestSummary.this, fundRequestItemList, 17, false);
            reportList.setAdapter(reportListAdapter);
            reportList.setEmptyView(emptyView);
            // The click listener is set again on each reply, replacing the previous one.
            reportList.setOnItemClickListener(new ItemClickListener(FundRequestSummary.this, 2));
        }
    }

    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();

        // The picker starts at the typed date, or at today when the field is empty; a parse
        // failure uses ValidationUtils.fallbackDate.
        if (!ValidationUtils.textEquals(fromDateInput, "")) {
            Date date;

            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = ValidationUtils.fallbackDate(e);
            }

            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // SummaryDateListener gets 0 here and 1 in onToDateClick, which is the only difference
        // between the two handlers.
        DatePickerDialog datePickerDialog = new DatePickerDialog(FundRequestSummary.this, new SummaryDateListener(FundRequestSummary.this, 0), year, month, day);
        ValidationUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onToDateClick(View view) {
        Calendar calendar = Calendar.getInstance();

        if (!ValidationUtils.textEquals(toDateInput, "")) {
            Date date;

            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = ValidationUtils.fallbackDate(e);
            }

            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(FundRequestSummary.this, new SummaryDateListener(FundRequestSummary.this, 1), year, month, day);
        ValidationUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onSearchClick(View view) {
        HashMap<String, String> details = new HashMap<>();
        // A field that is empty or fails to parse sends the empty string, which is still passed
        // through AppHelper.encryptAes.
        String selectedFromDate = "", selectedToDate = "";

        if (!ValidationUtils.textEquals(fromDateInput, "")) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
                // The fields are reordered from day/month/year to year-month-day, so 09/04/YYYY is
                // sent as YYYY-04-09.
                selectedFromDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!ValidationUtils.textEquals(toDateInput, "")) {
            try {
                Date date1 = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
                selectedToDate = new SimpleDateFormat("yyyy-MM-dd").format(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        details.put("from_date", AppHelper.encryptAes(selectedFromDate));
        details.put("to_date", AppHelper.encryptAes(selectedToDate));
        // The transaction id is added under txn_id through ValidationUtils.putText, alongside the
        // two dates.
        ValidationUtils.putText(txnIdInput, details, "txn_id");

        String url = ApiUrls.fundRequestSummaryUrl;
        // This search passes true as the last ApiRequest argument, while the first load in
        // onCreate passes false.
        new ApiRequest(FundRequestSummary.this, FundRequestSummary.this, url, details, FundRequestSummary.this, true).send();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request_summary);

        getSupportActionBar().setTitle(R.string.fund_request_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fromDateInput = findViewById(R.id.fromDate);
        toDateInput = findViewById(R.id.toDate);
        searchButton = findViewById(R.id.search);
        reportList = findViewById(R.id.reportList);
        txnIdInput = findViewById(R.id.txnID);
        emptyView = findViewById(R.id.layEmpty);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        // The soft keyboard stays hidden when the screen opens, even though the layout has text
        // inputs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The first request sends an empty map, so it carries no dates and no transaction id, and
        // the date fields are not prefilled here.
        HashMap<String, String> details = new HashMap<>();

        // The list is hidden and the shimmer shown before sending, and a successful reply in
        // onResponse reverses both.
        reportList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        String url = ApiUrls.fundRequestSummaryUrl;
        new ApiRequest(FundRequestSummary.this, FundRequestSummary.this, url, details, FundRequestSummary.this, false).send();
        ViewHelper.setupViews(searchButton,fromDateInput,toDateInput);

    }

    @Override
    public final boolean onSupportNavigateUp() {

        // onBackPressed finishes the activity by default, so the up arrow acts like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
