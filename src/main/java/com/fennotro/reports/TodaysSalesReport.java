/*
 * Shows a balance and sales summary for a date range. onCreate fills both date fields with today
 * in dd/MM/yyyy form and fills the header from AppHelper.session. It then starts a DataLoader and
 * calls fetchReport, which rewrites the fields as yyyy-MM-dd and posts them to the sales URL with
 * this activity as listener. onResponse turns the reply into eight title/value pairs and passes
 * them to showSummaryItems, which rebuilds the grid. The date click handlers open pickers seeded
 * from the fields, and onSearchClick repeats fetchReport with whatever the fields now hold.
 */
package com.fennotro.reports;

import com.fennotro.R;
import app.search.SummaryLayoutListener;

import app.callbacks.AppConstants;

import app.ui.banking.ImageLoadTask;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.Refreshable;

import app.view.ViewHelper;

import loaders.DataLoader;

import picker.DateSetListener;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import app.util.ValidationUtils;

public class TodaysSalesReport extends AppCompatActivity implements Refreshable, ResponseListener {

    public EditText fromDateInput, toDateInput;
    public Button searchButton;
    public TextView headerTitle, headerSubtitle, headerValue;
    public GridLayout summaryGrid;
    public ImageView loaderImage;

    @Override
    public final void onRefresh() {
        // Only a non-blank profile image name starts a load; the name is appended to
        // AppConstants.imageBaseUrl, and the ImageLoadTask is built with this activity and 4.
        if (!AppHelper.session.profileImage.trim().equals("")) {
            new ImageLoadTask(this, 4).execute(new String[]{AppConstants.imageBaseUrl + AppHelper.session.profileImage});
        }
    }

    public final void showSummaryItems(ArrayList<HashMap<String, String>> items) {
        summaryGrid.removeAllViews(); // Clear previous views

        // Each item must hold both title and value keys, because get returns null for a missing
        // key and toString on it throws. Cards are added in list order, so the grid follows the
        // order onResponse builds.
        for (HashMap<String, String> item : items) {
            // Inflate card layout
            View card = LayoutInflater.from(this).inflate(R.layout.grid_item_todays_report, null);

            // Set data
            TextView titleView = card.findViewById(R.id.titleView);
            TextView valueView = card.findViewById(R.id.valueView);
            titleView.setText(item.get("title").toString());
            valueView.setText(item.get("value").toString());

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            summaryGrid.addView(card);
        }

        // The layout listener, built with this activity and 3, is registered after the loop, so
        // the grid already holds every card when the next global layout pass fires it.
        summaryGrid.getViewTreeObserver().addOnGlobalLayoutListener(new SummaryLayoutListener(this, 3));
    }

    /**
     * Builds the request from the two date fields; each field is converted on its own, so one bad
     * field does not block the other.
     */
    public final void fetchReport(){
        HashMap<String, String> map = new HashMap<>();

        String fromDate = "";
        // An empty field, as judged by ValidationUtils.isEmptyText, is not parsed and leaves the
        // date as an empty string.
        if (!ValidationUtils.isEmptyText(fromDateInput, "")){
            try {
                // The trimmed text is read as day/month/year and rewritten as year-month-day; for
                // example 05/03 with a four-digit year becomes that year followed by -03-05.
                // SimpleDateFormat is lenient by default, so 32/01 rolls over to the first of
                // February instead of failing. Text that cannot be parsed leaves fromDate empty.
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String toDate = "";
        if (!ValidationUtils.isEmptyText(toDateInput, "")){
            try {
                // Same conversion as the from date; an unparsable to date is sent as an empty
                // string.
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Both dates go through AppHelper.encryptAes even when empty, so every request carries
        // from_date and to_date keys.
        map.put("from_date", AppHelper.encryptAes(fromDate));
        map.put("to_date", AppHelper.encryptAes(toDate));
        new ApiRequest(this, this, ApiUrls.todaysSalesUrl, map, this, Boolean.TRUE).send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if(!isError){
            // A reply of exactly "1" is treated as a rejection: only a toast appears, and the grid
            // keeps its previous cards.
            if (response.equals("1")){
                AppHelper.showToast(this, getResources().getString(R.string.invalid));
            } else {
                try {
                    JSONObject object = new JSONObject(response);

                    // All eight keys are read with getString, which throws when one is missing, so
                    // a single absent field skips the whole grid update through the outer catch.
                    String openingBalance = object.getString("opening_balance");
                    String closingBalance = object.getString("closing_balance");
                    String totalRecharge = object.getString("total_recharge");
                    String addBalance = object.getString("add_balance");
                    String transferAmt = object.getString("transfer_amt");
                    String refundAmount = object.getString("refund_amt");
                    String commission = object.getString("commission");
                    String surcharge = object.getString("surcharge");

                    BigDecimal obal;
                    // Each figure falls back to zero when it is not a number, so a value such as
                    // "" or "null" shows as 0.00 rather than aborting the report.
                    try { obal = new BigDecimal(openingBalance);} catch (Exception e){ obal = BigDecimal.ZERO; }

                    BigDecimal cbal;
                    try { cbal = new BigDecimal(closingBalance);} catch (Exception e){ cbal = BigDecimal.ZERO; }

                    BigDecimal total;
                    try { total = new BigDecimal(totalRecharge);} catch (Exception e){ total = BigDecimal.ZERO; }

                    BigDecimal add;
                    try { add = new BigDecimal(addBalance);} catch (Exception e){ add = BigDecimal.ZERO; }

                    BigDecimal transfer;
                    try { transfer = new BigDecimal(transferAmt);} catch (Exception e){ transfer = BigDecimal.ZERO; }

                    BigDecimal refund;
                    try { refund = new BigDecimal(refundAmount);} catch (Exception e){ refund = BigDecimal.ZERO; }

                    BigDecimal cms;
                    try { cms = new BigDecimal(commission);} catch (Exception e){ cms = BigDecimal.ZERO; }

                    BigDecimal chrg;
                    try { chrg = new BigDecimal(surcharge);} catch (Exception e){ chrg = BigDecimal.ZERO; }

                    // Cards are built in a fixed order: opening, closing, add balance, transfer,
                    // total recharge, refund, commission, surcharge. This differs from the order
                    // the keys were read in.
                    ArrayList<HashMap<String, String>> list = new ArrayList<>();

                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("title", getResources().getString(R.string.opening_balance));
                    // setScale(2, HALF_UP) followed by toPlainString turns "12.345" into 12.35,
                    // "7" into 7.00, and "1E+3" into 1000.00 without exponent notation.
                    map1.put("value", obal.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    list.add(map1);

                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("title", getResources().getString(R.string.closing_balance));
                    map2.put("value", cbal.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    list.add(map2);

                    HashMap<String, String> map3 = new HashMap<>();
                    map3.put("title", getResources().getString(R.string.add_balance));
                    map3.put("value", add.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    list.add(map3);

                    HashMap<String, String> map4 = new HashMap<>();
                    map4.put("title", getResources().getString(R.string.transfer_amount));
                    map4.put("value", transfer.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    list.add(map4);

                    HashMap<String, String> map5 = new HashMap<>();
                    map5.put("title", getResources().getString(R.string.total_recharge));
                    map5.put("value", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    list.add(map5);

                    HashMap<String, String> map6 = new HashMap<>();
                    map6.put("title", getResources().getString(R.string.refund_amount));
                    map6.put("value", refund.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    list.add(map6);

                    HashMap<String, String> map7 = new HashMap<>();
                    map7.put("title", getResources().getString(R.string.commission));
                    map7.put("value", cms.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    list.add(map7);

                    HashMap<String, String> map8 = new HashMap<>();
                    map8.put("title", getResources().getString(R.string.surcharge));
                    map8.put("value", chrg.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    list.add(map8);

                    showSummaryItems(list);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_sales_report);

        getSupportActionBar().setTitle(R.string.todays_sales);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fromDateInput = findViewById(R.id.fromDateInput);
        toDateInput = findViewById(R.id.toDateInput);
        searchButton = findViewById(R.id.searchButton);
        headerTitle = findViewById(R.id.headerTitle);
        headerSubtitle = findViewById(R.id.headerSubtitle);
        headerValue = findViewById(R.id.headerValue);
        summaryGrid = findViewById(R.id.summaryGrid);
        loaderImage = findViewById(R.id.loaderImage);

        // Both fields start at the current date, so the first fetch at the end of onCreate covers
        // today only.
        fromDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        headerTitle.setText(AppHelper.session.firstName + " " + AppHelper.session.lastName);
        headerSubtitle.setText(AppHelper.session.email);
        headerValue.setText(AppHelper.session.mobile);

        new DataLoader(this, this, this, Boolean.FALSE, 8).loadUserData();

        ViewHelper.applyStyle(fromDateInput, toDateInput, searchButton);

        // fetchReport runs last because it reads the date fields filled above and needs the grid
        // and inputs already bound.
        fetchReport();
    }

    public void onFromDateClick(View v){
        Calendar calendar = Calendar.getInstance();
        // The calendar starts at now and is moved only when the field holds text, so an empty
        // field opens the picker on today.
        if (!ValidationUtils.isEmptyText(fromDateInput, "")){
            Date inputDate;
            try {
                inputDate = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                // On a parse failure, the picker is seeded from ValidationUtils.fallbackDate,
                // which receives the exception.
                inputDate = ValidationUtils.fallbackDate(e);
            }

            calendar.setTime(inputDate);
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same form DatePickerDialog takes, so the month is
        // passed on without adjustment.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The listener is built with this activity and 0 here, and with 1 in onToDateClick; that
        // number is the only difference between the two handlers.
        DatePickerDialog picker = new DatePickerDialog(
                this,
                new DateSetListener(this, 0),
                year,
                month,
                day
        );
        // The dialog is only constructed here; its DatePicker and the dialog itself are handed to
        // ValidationUtils.setupDatePicker.
        ValidationUtils.setupDatePicker(picker.getDatePicker(), picker);
    }

    /**
     * Does the same for toDateInput, passing 1 to DateSetListener.
     */
    public void onToDateClick(View v){
        Calendar calendar = Calendar.getInstance();
        if (!ValidationUtils.isEmptyText(toDateInput, "")){
            Date inputDate;
            try {
                inputDate = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                inputDate = ValidationUtils.fallbackDate(e);
            }

            calendar.setTime(inputDate);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog picker = new DatePickerDialog(
                this,
                new DateSetListener(this, 1),
                year,
                month,
                day
        );
        ValidationUtils.setupDatePicker(picker.getDatePicker(), picker);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation is treated as a back press, matching the system back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Reruns fetchReport with the current field texts. Nothing is cleared first, so the grid keeps
     * its old cards until a valid reply rebuilds it.
     */
    public void onSearchClick(View v){
        fetchReport();
    }
}
