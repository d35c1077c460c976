/*
 * Lists earning records fetched from the server and shows two totals above them. onCreate binds
 * the views, hides the list behind a shimmer placeholder and sends a request carrying only the
 * encrypted username. onSearchClick sends the same request with an encrypted number filter and a
 * date range converted from dd/MM/yyyy to yyyy-MM-dd. Both hand this activity, a ResponseListener,
 * to ApiRequest, and onResponse turns the JSON array reply into EarningItem rows and sums. The two
 * date-field handlers open pickers seeded from the text already in each field.
 */
package com.fennotro.reports;

import app.banking.ui.ItemClickListener;
import app.callbacks.TransactionAdapter;
import app.common.AppHelper;
import common.Constants;
import app.common.ResponseListener;
import app.ui.CommonUtils;
import app.view.ViewHelper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import earning.DatePickerCallback;
import app.reports.EarningItem;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.R;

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

public class MyEarning extends AppCompatActivity implements ResponseListener{

    public ListView listView;
    public EditText fromDateEdit,toDateEdit,numberEdit;
    public Button searchButton;
    public TextView totalAmountText,totalCommissionText;
    public RelativeLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Does nothing when isError is true, so on a failed first load the shimmer stays visible and
     * the list stays hidden. On success the list is rebuilt from scratch, with one row per array
     * entry. A malformed reply still ends in an adapter holding the rows parsed before the
     * failure.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError){
            listView.setVisibility(View.VISIBLE);
            ArrayList items = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);
            BigDecimal totalAmount = BigDecimal.ZERO;
            BigDecimal totalCommission = BigDecimal.ZERO;

            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++){
                    JSONObject object = array.getJSONObject(i);
                    String number = object.getString("number");
                    String recharge_amount = object.getString("recharge_amount");
                    String operator_id = object.getString("operator_id");
                    String operator_name = object.getString("operator_name");
                    String service = object.getString("service");
                    String credit_amount = object.getString("credit_amount");
                    // These values are not used, but getString still throws JSONException when a
                    // key is absent. That ends the loop and keeps the rows and totals gathered so
                    // far.
                    object.getString("debit_amount");
                    object.getString("wallet_balance");
                    object.getString("transaction_type");
                    String txn_id = object.getString("txn_id");
                    object.getString("remark");
                    String recharge_date = object.getString("recharge_date");
                    String user = object.getString("name");
                    String operator_icon = object.getString("icon");

                    // org.json's getString turns a JSON null into the text "null", so such a
                    // number is shown as empty.
                    if(number.equals("null")){
                        number = "";
                    }
                    BigDecimal recharge_amount_decimal;
                    BigDecimal credit_amount_decimal;

                    // An amount that is not a number, such as "null" or an empty string, counts as
                    // zero in both the row and the total.
                    try {
                        recharge_amount_decimal = new BigDecimal(recharge_amount);
                    } catch (Exception e) {
                        recharge_amount_decimal = BigDecimal.ZERO;
                    }

                    try {
                        credit_amount_decimal = new BigDecimal(credit_amount);
                    } catch (Exception e) {
                        credit_amount_decimal = BigDecimal.ZERO;
                    }
                    // If recharge_date does not parse, date keeps its value from new Date(), so
                    // the row shows the current time instead. A parsed 24-hour time such as
                    // 14:05:09 is shown on a 12-hour clock as 02:05:09 plus the locale's PM
                    // marker, with the date reordered to day/month/year.
                    Date date = new Date();
                    SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        date = sfd.parse(recharge_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    sfd = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                    recharge_date = sfd.format(date);

                    // The recharge amount is shown without trailing zeros (150.00 becomes 150,
                    // 12.50 becomes 12.5), and any zero prints as a plain 0. The credit amount is
                    // rounded half-up to two places (7.125 becomes 7.13, 5 becomes 5.00).
                    EarningItem item = new EarningItem(
                            number,
                            (recharge_amount_decimal.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : recharge_amount_decimal.stripTrailingZeros()).toPlainString(),
                            operator_id,
                            txn_id,
                            credit_amount_decimal.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                            operator_name,
                            service,
                            recharge_date,
                            user,
                            operator_icon
                    );
                    items.add(item);
                    // totalAmount adds the credit amounts and totalCommission the recharge
                    // amounts, both unrounded; rounding happens only when they are displayed.
                    totalAmount = totalAmount.add(credit_amount_decimal);
                    totalCommission = totalCommission.add(recharge_amount_decimal);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The credit sum is shown under the commission label, rounded half-up to two places,
            // so credits of 1.005 and 2 show as 3.01. The recharge sum on the next line is shown
            // under the total-sales label without trailing zeros.
            totalAmountText.setText(getResources().getString(R.string.commission) + ": \u20b9 " + totalAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
            totalCommissionText.setText(getResources().getString(R.string.total_sales) + ": \u20b9 " + (totalCommission.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : totalCommission.stripTrailingZeros()).toPlainString());
            TransactionAdapter adapter = new TransactionAdapter(this, items, 4);
            listView.setAdapter(adapter);

            // With no rows, the list view shows emptyLayout in its place.
            listView.setEmptyView(emptyLayout);
            listView.setOnItemClickListener(new ItemClickListener(this, 4));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earning);

        getSupportActionBar().setTitle(R.string.my_earning);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.listView);
        fromDateEdit = findViewById(R.id.fromDateEdit);
        toDateEdit = findViewById(R.id.toDateEdit);
        numberEdit = findViewById(R.id.numberEdit);
        searchButton = findViewById(R.id.searchButton);
        totalAmountText = findViewById(R.id.totalAmountText);
        totalCommissionText = findViewById(R.id.totalCommissionText);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        // Keeps the soft keyboard hidden when the screen opens, even if an edit text takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The first load sends only the encrypted username, so no number or date filter applies.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppHelper.encryptAes(AppHelper.username));

        // The shimmer stands in for the list until a successful onResponse makes the list visible.
        listView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        new ApiRequest(this, this, Constants.EARNING_LIST_URL, params, this, Boolean.FALSE).send();

        ViewHelper.addTouchFeedback(fromDateEdit, toDateEdit, searchButton);
    }

    /**
     * Opens a date picker on the date typed in fromDateEdit, or on today when the field is empty.
     * Text that fails to parse as dd/MM/yyyy is replaced by whatever ValidationUtils.fallbackDate
     * returns. Calendar.MONTH is zero-based, matching the month argument DatePickerDialog expects.
     * The 0 passed to DatePickerCallback differs from the 1 passed by onToDateClick.
     */
    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if(!ValidationUtils.isEmptyText(fromDateEdit, "")){
            Date date;

            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(((EditText) fromDateEdit).getText().toString().trim());
            } catch (ParseException e) {
                date = ValidationUtils.fallbackDate(e);
            }

            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerCallback(this, 0);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, day);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        ValidationUtils.attachDatePicker(datePicker, datePickerDialog);
    }

    /**
     * Same as onFromDateClick, but seeded from toDateEdit and passing 1 to DatePickerCallback.
     */
    public void onToDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if(!ValidationUtils.isEmptyText(toDateEdit, "")){
            Date date;

            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(((EditText) toDateEdit).getText().toString().trim());
            } catch (ParseException e) {
                date = ValidationUtils.fallbackDate(e);
            }

            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerCallback(this, 1);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, day);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        ValidationUtils.attachDatePicker(datePicker, datePickerDialog);
    }

    /**
     * Sends a filtered request in which every parameter is encrypted, and an empty field is sent
     * as an encrypted empty string rather than left out. Unlike onCreate, it does not hide the
     * list or show the shimmer first.
     */
    public void onSearchClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppHelper.encryptAes(AppHelper.username));
        params.put("number", ValidationUtils.isEmptyText(numberEdit, "") ?
                        AppHelper.encryptAes("") :
                        AppHelper.encryptAes(numberEdit.getText().toString().trim()));
        // Each date is reformatted from the dd/MM/yyyy shown in the field to the yyyy-MM-dd sent
        // to the server. Text that does not parse leaves that bound as an empty string.
        String fromDate = "";
        if(!ValidationUtils.isEmptyText(fromDateEdit, "")){
            try {
                String format = "dd/MM/yyyy";
                Date date = new SimpleDateFormat(format).parse(((EditText) fromDateEdit).getText().toString().trim());
                format = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                fromDate = sdf.format(date);
            }catch (ParseException e){
                e.printStackTrace();
            }
        }
        String toDate = "";
        if(!ValidationUtils.isEmptyText(toDateEdit, "")){
            try {
                String format = "dd/MM/yyyy";
                Date date = new SimpleDateFormat(format).parse(((EditText) toDateEdit).getText().toString().trim());
                format = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                toDate = sdf.format(date);
            }catch (ParseException e){
                e.printStackTrace();
            }
        }
        params.put("from_date", AppHelper.encryptAes(fromDate));
        params.put("to_date", AppHelper.encryptAes(toDate));

        new ApiRequest(this, this, Constants.EARNING_LIST_URL, params, this, Boolean.TRUE).send();
    }

    /**
     * The action-bar up arrow behaves like the back button, and the superclass result is then
     * returned.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
