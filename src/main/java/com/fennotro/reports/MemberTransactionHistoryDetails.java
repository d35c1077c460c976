/*
 * Shows the recharge transactions of one member between two dates. onCreate fills both date fields
 * with today. When a Transaction arrives in the "Details" extra, it takes the member id and the
 * title from it and loads the history at once. Later loads run only from onSearchClick.
 * fetchHistory turns the day/month/year text into year-month-day strings and sends them with the
 * id, each passed through AppHelper.encryptAes. onResponse parses the reply into TransactionRecord
 * rows for a ReportListAdapter. The two date-click handlers only change the text fields, so a new
 * range takes effect at the next search.
 */
package com.fennotro.reports;

import com.fennotro.R;
import app.adapter.ReportListAdapter;

import app.ui.CommonUtils;

import app.common.Transaction;
import app.common.ResponseListener;
import app.common.TransactionRecord;
import app.common.ApiUrls;
import app.common.AppHelper;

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
import java.math.BigInteger;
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

public class MemberTransactionHistoryDetails extends AppCompatActivity implements ResponseListener {

    /**
     * Empty until onCreate reads it from the Details extra. Without that extra, a search sends an
     * empty id.
     */
    public String customer_id = "";
    public EditText FromDateInput, ToDateInput;
    public ListView listView;
    public RelativeLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_transaction_history_details);
        FromDateInput = findViewById(R.id.FromDateInput);
        ToDateInput = findViewById(R.id.ToDateInput);
        Button id_find = (Button) findViewById(R.id.id_find);
        listView = findViewById(R.id.historyListView);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        getSupportActionBar().setTitle(R.string.member_transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both fields start at the current day in dd/MM/yyyy, the only format that fetchHistory
        // and the date pickers parse.
        FromDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        ToDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));

        Intent intent = getIntent();
        // Without this extra nothing is loaded when the screen opens.
        if (intent.hasExtra("Details")) {
            Transaction structureArrayList = (Transaction) intent.getSerializableExtra("Details");
            // The title rebuilds the member's name from type and amount and puts the display id
            // from date in brackets, which matches how MemberTransactionHistory fills a
            // Transaction.
            getSupportActionBar().setTitle(structureArrayList.type + " " + structureArrayList.amount + " (" + structureArrayList.date + ")");
            customer_id = structureArrayList.id;
            listView.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);
            // The first load passes false because the shimmer already shows progress;
            // onSearchClick passes true.
            fetchHistory(false);
        }
    }

    public final void fetchHistory(Boolean isProgressShow) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", AppHelper.encryptAes(customer_id));

        // An empty or unparsable field leaves the date as an empty string, which is still sent.
        // Parsing uses SimpleDateFormat's default lenient mode, so a day of 32 rolls into the next
        // month instead of failing.
        String fromDateFormat = "";
        if (!ValidationUtils.textEquals(FromDateInput, "")) {
            try {
                Date fromDate = new SimpleDateFormat("dd/MM/yyyy").parse(FromDateInput.getText().toString().trim());
                // Reorders the date for the request to year-month-day, joined by dashes.
                fromDateFormat = new SimpleDateFormat("yyyy-MM-dd").format(fromDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String toDateFormat = "";
        // Same conversion for the end of the range.
        if (!ValidationUtils.textEquals(ToDateInput, "")) {
            try {
                Date toDate = new SimpleDateFormat("dd/MM/yyyy").parse(ToDateInput.getText().toString().trim());
                toDateFormat = new SimpleDateFormat("yyyy-MM-dd").format(toDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        map.put("from_date", AppHelper.encryptAes(fromDateFormat));
        map.put("to_date", AppHelper.encryptAes(toDateFormat));
        new ApiRequest(this, this, ApiUrls.MEMBER_TRANSACTIONS, map, this, isProgressShow).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies change nothing: the shimmer and the current list stay as they were.
        if (!isError) {
            listView.setVisibility(View.VISIBLE);
            // The list this call returns is the one the loop fills and the adapter receives.
            ArrayList<TransactionRecord> transactionArrayList = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);

            // Only JSONException is caught here; number and date failures are handled inside the
            // loop. A missing required key ends the loop, and rows added before it are kept.
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Every key read with getString must be present, including operator_id and the
                    // circle keys. Only the four optional fields fall back to an empty string.
                    String operatorId = jsonObject.getString("operator_id");
                    String operatorName = jsonObject.getString("operator_name");
                    String number = jsonObject.getString("number");
                    String status = jsonObject.getString("status");
                    String amount = jsonObject.getString("recharge_amount");

                    BigDecimal Amount;
                    try {
                        // An amount that is not a number becomes zero, so the row still appears.
                        Amount = new BigDecimal(amount);
                    } catch (Exception e) {
                        Amount = BigDecimal.ZERO;
                    }

                    String txnId = jsonObject.getString("txn_id");
                    String dateTime = jsonObject.getString("recharge_date");

                    Date inputDateTime;
                    try {
                        // A recharge_date that does not fit this pattern falls back to the current
                        // time, so the row shows the time now instead of being dropped.
                        inputDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
                    } catch (ParseException e) {
                        inputDateTime = new Date();
                        e.printStackTrace();
                    }
                    // Uses a 12-hour clock with an AM/PM marker, so 14:05:09 from the server shows
                    // as 02:05:09 PM.
                    String date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(inputDateTime);

                    String operatorTxnId = jsonObject.getString("operator_reference");
                    String circleId = jsonObject.getString("circle_id");
                    String circleName = jsonObject.getString("circle_name");
                    String service = jsonObject.getString("service");
                    String apiMsg = jsonObject.getString("api_message");

                    String icon = jsonObject.getString("icon");

                    String optional1 = "";
                    if (jsonObject.has("optional1")) {
                        optional1 = jsonObject.getString("optional1");
                    }
                    String optional2 = "";
                    if (jsonObject.has("optional2")) {
                        optional2 = jsonObject.getString("optional2");
                    }
                    String optional3 = "";
                    if (jsonObject.has("optional3")) {
                        optional3 = jsonObject.getString("optional3");
                    }
                    String optional4 = "";
                    if (jsonObject.has("optional4")) {
                        optional4 = jsonObject.getString("optional4");
                    }

                    // org.json returns the text "null" for a JSON null, so that value is shown
                    // blank.
                    if (number.equals("null")) {
                        number = "";
                    }

                    BigDecimal recharge_amount = Amount;
                    // Zero is forced to scale 0, so every zero, such as 0.00, prints as "0". Other
                    // amounts lose trailing zeros, so 150.50 prints as 150.5.
                    if (recharge_amount.signum() == 0) {
                        recharge_amount = new BigDecimal(BigInteger.ZERO, 0);
                    } else {
                        recharge_amount = recharge_amount.stripTrailingZeros();
                    }
                    // Plain notation is needed because stripTrailingZeros turns 200.00 into 2E+2;
                    // toPlainString prints it as 200.
                    String Amount1 = recharge_amount.toPlainString();

                    TransactionRecord transaction = new TransactionRecord(
                            operatorName,
                            number,
                            status,
                            Amount1,
                            txnId,
                            date,
                            operatorTxnId,
                            service,
                            apiMsg,
                            icon,
                            optional1, optional2, optional3, optional4);
                    transactionArrayList.add(transaction);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ReportListAdapter adapter = new ReportListAdapter(this, transactionArrayList, true);
            listView.setAdapter(adapter);
            // The empty layout shows when the search returns no rows.
            listView.setEmptyView(emptyLayout);
        }
    }

    public void onFromDateClick(View view) {
        final Calendar calendar = Calendar.getInstance();

        // The picker opens on the date already in the field, or on today when the field is empty.
        // Unparsable text uses the date that ValidationUtils.parseErrorDate returns.
        if (!ValidationUtils.textEquals(FromDateInput, "")) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(FromDateInput.getText().toString().trim());
                calendar.setTime(date);
            } catch (ParseException e) {
                calendar.setTime(ValidationUtils.parseErrorDate(e));
            }
        }

        final int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, the same numbering DatePickerDialog takes and returns,
        // so month needs no adjustment.
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Creating DatePicker dialog
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            // Called when a date is picked in the dialog
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                // Only the date parts are replaced; the time of day is kept but not printed.
                // Nothing is fetched until onSearchClick runs.
                calendar.set(selectedYear, selectedMonth, selectedDay);

                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                String date = format.format(calendar.getTime());
                FromDateInput.setText(date);
            }
        }, year, month, day);
        ValidationUtils.showDatePicker(dateDialog.getDatePicker(), dateDialog);
    }

    public void onToDateClick(View view) {
        final Calendar calendar = Calendar.getInstance();

        // Same steps as onFromDateClick, applied to the end date field.
        if (!ValidationUtils.textEquals(ToDateInput, "")) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(ToDateInput.getText().toString().trim());
                calendar.setTime(date);
            } catch (ParseException e) {
                calendar.setTime(ValidationUtils.parseErrorDate(e));
            }
        }

        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Creating DatePicker dialog
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            // Called when a date is picked in the dialog
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                calendar.set(selectedYear, selectedMonth, selectedDay);

                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                String date = format.format(calendar.getTime());
                ToDateInput.setText(date);
            }
        }, year, month, day);
        ValidationUtils.showDatePicker(dateDialog.getDatePicker(), dateDialog);
    }

    public void onSearchClick(View view) {
        // Reads both date fields again, and unlike the first load it asks for the progress
        // display.
        fetchHistory(true);
    }
}
