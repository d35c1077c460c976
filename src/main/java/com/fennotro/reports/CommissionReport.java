/*
 * Shows a commission report for a chosen date range as one card per row of the server's reply.
 * onCreate fills both date fields with today's date and sends the first request, and onSearchClick
 * repeats that request for whatever range the fields hold. loadCommissionReport turns the
 * dd/MM/yyyy text of fromDateInput and toDateInput into yyyy-MM-dd, passes each value through
 * AppHelper.encryptAes and sends it with ApiRequest. The reply comes back to onResponse, which
 * rebuilds commissionContainer from the JSON array. The two date handlers only open a picker at
 * the typed date and hand the choice to ReportDateListener.
 */
package com.fennotro.reports;

import com.fennotro.R;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.view.ViewHelper;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import reportsupport.ReportDateListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValidationUtils;

/**
 * The activity is its own ResponseListener, so replies to the ApiRequest sent in
 * loadCommissionReport arrive in onResponse on this same instance.
 */
public class CommissionReport extends AppCompatActivity implements ResponseListener {

    /**
     * Both fields hold text in the dd/MM/yyyy pattern, and every method here parses that pattern
     * when it reads them.
     */
    public EditText fromDateInput, toDateInput;
    public Button searchButton;
    /**
     * Holds the cards built in onResponse and is emptied at the start of each successful reply.
     */
    public LinearLayout commissionContainer;

    public final void loadCommissionReport() {
        HashMap<String, String> details = new HashMap<>();

        // An empty field, or text that fails to parse, leaves its value as the empty string, which
        // is still passed through AppHelper.encryptAes and sent under its key.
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
        // The activity is passed as context and as listener, and the reply reaches onResponse;
        // nothing in this method waits for it.
        new ApiRequest(this, this, ApiUrls.commissionReportUrl, details, this, true).send();
    }

    @Override
    public final void onResponse(String res, boolean isFailure) {

        // A failed request leaves the cards from the previous reply in place.
        if (!isFailure) {

            try {

                // Clearing happens before parsing, so a reply that is not a JSON array leaves the
                // container empty and also skips the no-data toast.
                commissionContainer.removeAllViews(); // clear old data

                JSONArray commissionArray = new JSONArray(res);

                for (int i = 0; i < commissionArray.length(); i++) {

                    JSONObject details = commissionArray.getJSONObject(i);

                    // getString throws JSONException when a key is absent, which ends the loop;
                    // cards already added stay on screen and the toast check is skipped.
                    String rechargeCount = details.getString("recharge_count");

                    String commissionStr = details.getString("commission");
                    String totalCreditStr = details.getString("total_credit");
                    String totalDebitStr = details.getString("total_debit");

                    String operatorName = details.getString("name");

                    BigDecimal commissionValue;
                    BigDecimal totalCredit;
                    BigDecimal totalDebit;

                    // Each amount falls back to zero when its text is not a number, such as the
                    // text null, so one bad field still yields a card.
                    try {
                        commissionValue = new BigDecimal(commissionStr);
                    } catch (Exception e) {
                        commissionValue = BigDecimal.ZERO;
                    }

                    try {
                        totalCredit = new BigDecimal(totalCreditStr);
                    } catch (Exception e) {
                        totalCredit = BigDecimal.ZERO;
                    }

                    try {
                        totalDebit = new BigDecimal(totalDebitStr);
                    } catch (Exception e) {
                        totalDebit = BigDecimal.ZERO;
                    }

                    // Inflate card layout
                    View card = LayoutInflater.from(this)
                            .inflate(R.layout.row_commission_report, null);

                    // Find views
                    TextView tvName = card.findViewById(R.id.tvOperatorName);
                    TextView tvRechargeCount = card.findViewById(R.id.tvRechargeCount);
                    TextView tvCredit = card.findViewById(R.id.tvCredit);
                    TextView tvCommission = card.findViewById(R.id.tvCommission);
                    TextView tvDebit = card.findViewById(R.id.tvDebit);

                    // Set data
                    tvName.setText(operatorName);
                    tvRechargeCount.setText(rechargeCount);

                    // setScale(2, HALF_UP) rounds to two decimals, so a commission of 12.345 shows
                    // as the rupee symbol then 12.35, 7 shows as 7.00 and a fallback zero as 0.00.
                    tvCommission.setText(getResources().getString(R.string.rupee_symbol) + " " +
                            commissionValue.setScale(2, RoundingMode.HALF_UP));

                    tvCredit.setText(getResources().getString(R.string.rupee_symbol) + " " +
                            totalCredit.setScale(2, RoundingMode.HALF_UP));

                    tvDebit.setText(getResources().getString(R.string.rupee_symbol) + " " +
                            totalDebit.setScale(2, RoundingMode.HALF_UP));

                    // Add card to layout
                    commissionContainer.addView(card);
                }

                // The container was cleared above, so a child count of zero means the array held
                // no rows.
                if (commissionContainer.getChildCount() <= 0) {
                    AppHelper.showToast(this, getResources().getString(R.string.no_data_found));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();

        // The picker opens at the date already typed; an empty field starts it at today from
        // Calendar.getInstance, and a parse failure takes the date from
        // ValidationUtils.fallbackDate.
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
        // Calendar.MONTH is zero-based, the same base DatePickerDialog expects, so it is passed
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // ReportDateListener is built with 0 here and with 1 in onToDateClick, which is the only
        // difference between the two handlers.
        DatePickerDialog datePickerDialog = new DatePickerDialog(CommissionReport.this, new ReportDateListener(CommissionReport.this, 0), year, month, day);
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

        DatePickerDialog datePickerDialog = new DatePickerDialog(CommissionReport.this, new ReportDateListener(CommissionReport.this, 1), year, month, day);
        ValidationUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public void onSearchClick(View view) {
        loadCommissionReport();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_report);

        getSupportActionBar().setTitle(R.string.commission_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The fields must be bound before the date text is set below and before
        // loadCommissionReport reads them.
        fromDateInput = findViewById(R.id.fromDate);
        toDateInput = findViewById(R.id.toDate);
        searchButton = findViewById(R.id.search);
        commissionContainer = findViewById(R.id.commissionReportContainer);

        // Set current date
        fromDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));

        // The first load covers just today, since both fields were filled with today's date above.
        loadCommissionReport();

        ViewHelper.setupViews(fromDateInput,toDateInput,searchButton);

    }

    @Override
    public final boolean onSupportNavigateUp() {

        // onBackPressed finishes the activity by default, so the up arrow acts like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
