/*
 * Shows one member's profit entries for a date range, with running totals. onCreate fills both
 * dates with today and, only when a Transaction arrives as the Details extra, sets the title from
 * it, stores its id in user_id and calls fetchReport. Without that extra, no request is made until
 * search is pressed. fetchReport sends the encrypted id and yyyy-MM-dd dates with ApiRequest, and
 * onResponse builds one EarningItem per JSON object while summing recharge and credit amounts into
 * the two total views. The date click handlers seed a DatePickerDialog and pass ProfitDateListener
 * index 0 for the start field and 1 for the end field.
 */
package com.fennotro.reports;

import android.annotation.SuppressLint;

import app.callbacks.TransactionAdapter;

import app.ui.CommonUtils;

import app.common.Transaction;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.reports.ProfitDateListener;
import app.reports.EarningItem;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.R;

import app.banking.ui.ItemClickListener;

import java.math.BigDecimal;
import java.math.BigInteger;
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

public class MemberProfitReport extends AppCompatActivity implements ResponseListener {

    public EditText fromDate, toDate;
    public ListView transactionList;
    /**
     * totalRecharge shows the summed recharge_amount. totalCredit, bound to the totalProfit view,
     * shows the summed credit_amount.
     */
    public TextView totalRecharge, totalCredit;
    public RelativeLayout noDataView;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Member id sent as the encrypted id field; it stays empty unless the Details extra supplied a
     * Transaction.
     */
    public String user_id = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_profit_report);

        fromDate = findViewById(R.id.fromDate);
        toDate = findViewById(R.id.toDate);
        Button searchBtn = findViewById(R.id.searchBtn);
        transactionList = findViewById(R.id.transactionList);
        totalRecharge = findViewById(R.id.totalRecharge);
        totalCredit = findViewById(R.id.totalProfit);
        noDataView = findViewById(R.id.noDataView);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        getSupportActionBar().setTitle(R.string.member_profit_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fromDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));

        Intent intent = getIntent();
        if (intent.hasExtra("Details")) {
            Transaction transaction = (Transaction) intent.getSerializableExtra("Details");
            getSupportActionBar().setTitle(transaction.type + " " + transaction.amount + " (" + transaction.date + ")");
            user_id = transaction.id;

            transactionList.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);

            // Only this path shows the placeholder and loads data when the screen opens.
            fetchReport(false);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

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

        DatePickerDialog datePickerDialog = new DatePickerDialog(MemberProfitReport.this, new ProfitDateListener(MemberProfitReport.this, 0), year, month, day);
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

        DatePickerDialog datePickerDialog = new DatePickerDialog(MemberProfitReport.this, new ProfitDateListener(MemberProfitReport.this, 1), year, month, day);
        ValidationUtils.configureDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    public final void fetchReport(Boolean isLoader) {
        HashMap<String, String> postData = new HashMap<>();
        // user_id is encrypted and sent even when empty, which is the case when search is used on
        // a screen opened without the Details extra.
        postData.put("id", AppHelper.encryptAes(user_id));

        String fromDateStr = "";
        // Dates are converted from dd/MM/yyyy to yyyy-MM-dd. An empty field or a parse failure
        // sends an encrypted empty string.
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

        ApiRequest apiRequest = new ApiRequest(MemberProfitReport.this, MemberProfitReport.this, ApiUrls.MEMBER_PROFIT_REPORT, postData, MemberProfitReport.this, isLoader);
        apiRequest.send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error responses leave the views untouched.
        if (!isError) {
            transactionList.setVisibility(View.VISIBLE);
            ArrayList<Object> transactions = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);

            String number, amt;
            String name_of_operator, service_name;
            String transaction_id, recharge_date = "";
            String photoUrl, opr_id, memberName;
            BigDecimal amount, zeroValue = BigDecimal.ZERO;
            // Both totals start at zero on every response, so a new search does not add to the
            // previous totals.
            BigDecimal totalRechargeAmt = zeroValue;
            BigDecimal totalCommissionAmt = zeroValue;

            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // getString throws for a missing key, so every key read below is required,
                    // including those whose values are discarded. A row lacking one stops the loop
                    // at the JSONException catch, and the rows and totals already gathered are
                    // kept.
                    number = jsonObject.getString("number");
                    amt = jsonObject.getString("recharge_amount");
                    opr_id = jsonObject.getString("operator_id");
                    name_of_operator = jsonObject.getString("operator_name");
                    service_name = jsonObject.getString("service");

                    String amt2 = jsonObject.getString("credit_amount");
                    jsonObject.getString("debit_amount");

                    jsonObject.getString("wallet_balance");
                    jsonObject.getString("transaction_type");
                    transaction_id = jsonObject.getString("txn_id");
                    jsonObject.getString("remark");
                    recharge_date = jsonObject.getString("recharge_date");
                    memberName = jsonObject.getString("name");

                    photoUrl = jsonObject.getString("icon");

                    // An unparseable recharge amount counts as zero, both in its row and in the
                    // total.
                    try {
                        amount = new BigDecimal(amt);
                    } catch (Exception e) {
                        amount = zeroValue;
                    }

                    BigDecimal amount2;
                    try {
                        amount2 = new BigDecimal(amt2);
                    } catch (Exception e) {
                        amount2 = zeroValue;
                    }

                    // For a JSON null, org.json's getString returns the text null; it is blanked
                    // here so that word is not shown as the number.
                    if (number.equals("null")) {
                        number = "";
                    }

                    // Because date starts as the current time, a recharge_date that fails to parse
                    // shows as the current time and the row is kept.
                    Date date = new Date();
                    try {
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        date = sdf1.parse(recharge_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                    // The recharge amount loses its trailing zeros (50.50 becomes 50.5, and zero
                    // becomes 0). The credit amount is fixed at two places with HALF_UP, so 1.005
                    // becomes 1.01 and 2 becomes 2.00.
                    EarningItem earningItem = new EarningItem(number, (amount.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : amount.stripTrailingZeros()).toPlainString(), opr_id, transaction_id, amount2.setScale(2, RoundingMode.HALF_UP).toPlainString(), name_of_operator, service_name, sdf2.format(date), memberName, photoUrl);

                    transactions.add(earningItem);

                    // Running totals of credited profit and recharged amount
                    totalCommissionAmt = totalCommissionAmt.add(amount2);
                    totalRechargeAmt = totalRechargeAmt.add(amount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The credit total is rounded only after summing: credits of 1.005 and 2 add to 3.005
            // and display as ₹ 3.01.
            totalCredit.setText("₹ " + totalCommissionAmt.setScale(2, RoundingMode.HALF_UP).toPlainString());
            // The recharge total follows the same trailing-zero rule as the rows: 100.00 plus
            // 50.50 shows as ₹ 150.5.
            totalRecharge.setText("₹ " + (totalRechargeAmt.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : totalRechargeAmt.stripTrailingZeros()).toPlainString());

            // A new adapter and click listener are created on every successful response from the
            // EarningItem rows gathered above.
            TransactionAdapter transactionAdapter = new TransactionAdapter(MemberProfitReport.this, transactions, 4);
            transactionList.setAdapter(transactionAdapter);
            transactionList.setEmptyView(noDataView);
            transactionList.setOnItemClickListener(new ItemClickListener(MemberProfitReport.this, 3));
        }
    }

    public void onSearchClick(View view) {
        // Search passes true, whereas the load from onCreate passes false.
        fetchReport(true);
    }
}
