/*
 * Collects a fund request form, loads the bank and limit data it needs from the server in a fixed
 * chain of calls, then checks the form and submits it. Every request shares the single
 * requestState field, and onResponse reads each reply according to that state, so the calls have
 * to run one at a time. onCreate asks for the to-bank list, whose reply triggers the lock-amount
 * call, whose reply in turn triggers the from-bank list. When the from-bank list comes back empty
 * the AddBank screen opens, and a successful return reloads the list. The send button runs
 * onSendRequestClick, which validates the form and posts the request.
 */
package com.fennotro.add_money;

import app.ui.CommonUtils;

import app.common.ResponseListener;
import app.common.BankItem;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.adapter.FieldClickListener;
import app.adapter.ItemClickListener;
import app.view.ViewHelper;
import app.util.ValidationUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fennotro.R;
import com.fennotro.settings.AddBank;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own ResponseListener, so the server replies for every step come back into
 * onResponse.
 */
public class FundRequest extends AppCompatActivity implements ResponseListener {

    public TextInputEditText amountInput, utrInput, dateInput, remarkInput;
    public TextInputLayout amountLayout, utrLayout;

    public static final int defaultIndex = 0;

    public TextView fromBankText, toBankText, paymentModeText;
    public AutoCompleteTextView fromBankInput, toBankInput, paymentModeInput;
    public Button submitButton;

    public ArrayList<BankItem> bankList = new ArrayList<>();

    /**
     * Step of the request chain that is in flight; onResponse uses it to decide how to parse a
     * reply, so it must be set before each send.
     */
    public Integer requestState = 0;
    /**
     * Distinct codes for the steps; the load order is INIT, then LOCK, then BANK_LIST, and SUBMIT
     * is used only after the button is pressed.
     */
    public final Integer STATE_INIT = 1, STATE_BANK_LIST = 8, STATE_LOCK = 7, STATE_SUBMIT = 2;

    /**
     * Lock amount from the server as a plain decimal string; it stays empty until the lock reply
     * is parsed, and an empty value counts as zero when validating.
     */
    public String lockedAmount = "";

    /**
     * Display labels offered in the payment-mode drop-down, filled once in onCreate.
     */
    public ArrayList paymentModes;

    /**
     * Set from the isDMT intent extra; it makes fund_request_type "2" when true and "1" otherwise.
     */
    public Boolean isDmt = false;

    /**
     * Error replies are ignored in every state, which also stops the load chain at that step,
     * because the next call is sent only from here.
     */
    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            // compareTo compares the boxed Integer values rather than their references.
            if(requestState.compareTo(STATE_BANK_LIST) == 0) {
                // A fresh list replaces any earlier one, so a reload after AddBank does not keep
                // old entries.
                bankList = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        String bankId = object.getString("bank_id");
                        String bankName = object.getString("name");

                        BankItem item = new BankItem(bankId, bankName);
                        bankList.add(item);
                    }

                } catch (Exception e) {
                    // If parsing fails partway, the items read before the failure are kept and
                    // still shown.
                    e.printStackTrace();
                }
                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.custom_autocomplete_textview, R.id.textView, bankList);
                fromBankInput.setAdapter(adapter);
                // Suggestions appear only after three characters are typed.
                fromBankInput.setThreshold(3);

                fromBankInput.setOnItemClickListener(new ItemClickListener(this, 1));

                // An empty list, including one left empty by a parse failure, opens AddBank with
                // request code 1; onActivityResult reloads the list when that screen returns
                // RESULT_OK.
                if (bankList.size() == 0) {
                    Intent i = new Intent(this, AddBank.class);

                    i.putExtra("isFundRequest", true);
                    startActivityForResult(i, 1);
                }
            }else if (requestState.compareTo(STATE_INIT) == 0) {
                ArrayList<BankItem> toBankList = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        // The to-bank reply uses the key "id" where the from-bank reply uses
                        // "bank_id".
                        String bankId = object.getString("id");
                        String bankName = object.getString("name");

                        BankItem item = new BankItem(bankId, bankName);
                        toBankList.add(item);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.custom_autocomplete_textview, R.id.textView, toBankList);
                toBankInput.setAdapter(adapter);

                toBankInput.setOnItemClickListener(new ItemClickListener(this, 2));

                // Get Fund Request Block Amount
                requestState = STATE_LOCK;
                // The lock call sends no parameters.
                HashMap<String, String> user = new HashMap<>();
                new ApiRequest(this, this, ApiUrls.getFundRequestLock, user, this, true).send();
            } else if (requestState.compareTo(STATE_LOCK) == 0) {
                // Get Fund Request Block Amount
                try {
                    JSONObject object = new JSONObject(response);

                    try {
                        // A missing key or a non-numeric value falls back to "0" here; only
                        // invalid JSON reaches the outer catch and leaves lockedAmount unchanged.
                        BigDecimal amount = new BigDecimal(object.getString("fund_request_lock"));
                        // stripTrailingZeros followed by toPlainString avoids exponent form, e.g.
                        // "500.00" gives "500" rather than "5E+2".
                        lockedAmount = amount.stripTrailingZeros().toPlainString();
                    } catch (Exception e) {
                        lockedAmount = BigDecimal.ZERO.stripTrailingZeros().toPlainString();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The helper text is set even when the outer parse failed; it then shows the
                // previous value, which is empty at first.
                amountLayout.setHelperText(getResources().getString(R.string.amount_should_be_below, lockedAmount));

                // The from-bank list is loaded last, after the lock amount is known.
                requestState = STATE_BANK_LIST;
                HashMap<String, String> user = new HashMap<>();
                new ApiRequest(this, this, ApiUrls.getBankList, user, this, true).send();
            } else if (requestState.compareTo(STATE_SUBMIT) == 0) {
                // Status 1 closes the screen, while 2 and 3 show a message and keep the form open
                // for correction; any other status shows nothing.
                if (ValidationUtils.isStatus(1, response)) {
                    AppHelper.showToast(this, getResources().getString(R.string.fund_request_sent));
                    finish();
                } else if (ValidationUtils.isStatus(2, response)) {
                    AppHelper.showToast(this, getResources().getString(R.string.duplicate_UTR_number));
                } else if (ValidationUtils.isStatus(3, response)) {
                    // Inserts the UTR field's current hint into the message.
                    AppHelper.showToast(this, String.format(getResources().getString(R.string.something_went_wrong_part), utrLayout.getHint().toString().trim()));
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the AddBank launch from the empty-bank-list case.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            requestState = STATE_BANK_LIST;
            HashMap<String, String> user = new HashMap<>();
            new ApiRequest(this, this, ApiUrls.getBankList, user, this, true).send();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets a toast or a field
     * error; the request is sent only if all of them pass.
     */
    public void onSendRequestClick(View view) {
        String amount = amountInput.getText().toString().trim();
        String paymentMode = ValidationUtils.getText(paymentModeText);

        Double requestAmount, lockAmount;

        try {
            // An unparseable or empty amount becomes 0.0, which then fails the positive-amount
            // check.
            requestAmount = Double.parseDouble(amount);
        } catch (Exception e) {
            requestAmount = 0.0;
        }

        try {
            // An empty lockedAmount, whether before the lock reply or after bad JSON, parses to
            // 0.0, so no lower bound applies.
            lockAmount = Double.parseDouble(lockedAmount);
        } catch (Exception e) {
            lockAmount = 0.0;
        }

        Boolean isValidate = false;
        // "0" in the hidden text views marks a field not yet picked from its drop-down.
        if (ValidationUtils.textEquals(fromBankText, "0")) {
            AppHelper.showToast(this, getResources().getString(R.string.please_select_from_bank));
        } else if (!BankItem.isValid(ValidationUtils.getText(fromBankText), fromBankInput.getText().toString().trim(), bankList)) {
            AppHelper.showToast(this, getResources().getString(R.string.enter_a_valid_from_bank));
        } else if (ValidationUtils.textEquals(toBankText, "0")) {
            AppHelper.showToast(this, getResources().getString(R.string.please_select_to_bank));
        } else if (ValidationUtils.inputEquals(dateInput, "")) {
            AppHelper.showToast(this, getResources().getString(R.string.please_select_date));
        } else if (ValidationUtils.textEquals(paymentModeText, "0")) {
            AppHelper.showToast(this, getResources().getString(R.string.please_select_payment_mode));
        } else if (ValidationUtils.inputEquals(utrInput, "")) {
            utrInput.requestFocus();
            // The missing-number message depends on the payment mode code; code 12, and any code
            // without its own branch, asks for a UTR number.
            if (paymentMode.equals(String.valueOf(2))) {
                utrInput.setError(getResources().getString(R.string.enter_card_no));
            } else if (paymentMode.equals(String.valueOf(3)) || paymentMode.equals(String.valueOf(4))) {
                utrInput.setError(getResources().getString(R.string.enter_cheque_no));
            } else if (paymentMode.equals(String.valueOf(5))) {
                utrInput.setError(getResources().getString(R.string.enter_imps_no));
            } else if (paymentMode.equals(String.valueOf(6)) || paymentMode.equals(String.valueOf(8)) || paymentMode.equals(String.valueOf(9)) || paymentMode.equals(String.valueOf(10)) || paymentMode.equals(String.valueOf(11))) {
                utrInput.setError(getResources().getString(R.string.enter_neft_no));
            } else if (paymentMode.equals(String.valueOf(7))) {
                utrInput.setError(getResources().getString(R.string.enter_mobile_no));
            } else if (paymentMode.equals(String.valueOf(12))) {
                utrInput.setError(getResources().getString(R.string.enter_utr_number));
            } else {
                utrInput.setError(getResources().getString(R.string.enter_utr_number));
            }
        } else if (paymentMode.equals(String.valueOf(5)) && CommonUtils.trimmedLength(utrInput) != 12) {
            utrInput.setError(getResources().getString(R.string.please_enter_12_digit_imps_no));
            utrInput.requestFocus();
        } else if (paymentMode.equals(String.valueOf(6)) && CommonUtils.trimmedLength(utrInput) != 12) {
            utrInput.setError(getResources().getString(R.string.please_enter_12_digit_neft_no));
            utrInput.requestFocus();
        } else if (requestAmount.compareTo(0.0) <= 0) {
            amountInput.setError(getResources().getString(R.string.enter_amount));
            amountInput.requestFocus();
        } else if (requestAmount.compareTo(lockAmount) < 0) {
            amountInput.setError(getResources().getString(R.string.amount_should_be_below, lockedAmount));
            amountInput.requestFocus();
        } else if (ValidationUtils.inputEquals(remarkInput, "")) {
            remarkInput.setError(getResources().getString(R.string.please_write_a_note));
            remarkInput.requestFocus();
        } else {
            isValidate = true;
        }

        if (isValidate) {
            HashMap<String, String> user = new HashMap<>();
            // The bank ids and the payment mode come from the hidden text views and are each
            // encrypted with encryptAes.
            user.put("from_bank", AppHelper.encryptAes(fromBankText.getText().toString().trim()));
            user.put("to_bank", AppHelper.encryptAes(toBankText.getText().toString().trim()));
            ValidationUtils.putText(amountInput, user, "amount");
            user.put("payment_mode", AppHelper.encryptAes(paymentModeText.getText().toString().trim()));
            ValidationUtils.putText(utrInput, user,"utr_number");

            String strDate = "";
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // The picker's day/month/year text is rewritten as year-month-day; on a
                // ParseException strDate stays empty and is still sent.
                strDate = format.format(new SimpleDateFormat("dd/MM/yyyy").parse(dateInput.getText().toString().trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            user.put("payment_date", AppHelper.encryptAes(strDate));
            ValidationUtils.putText(remarkInput, user,"remark");
            user.put("fund_request_type",AppHelper.encryptAes(isDmt ? "2" : "1"));

            // Set just before sending so that the reply is read as a submit result.
            requestState = STATE_SUBMIT;
            new ApiRequest(this, this, ApiUrls.sendFundRequest, user, this, true).send();
        }
    }

    /**
     * Views must be bound before the first request is sent, since its reply fills toBankInput.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request);

        getSupportActionBar().setTitle(R.string.fund_request);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fromBankText = (TextView) findViewById(R.id.fromBankText);
        fromBankInput = findViewById(R.id.autoCompleteFromBank);
        dateInput = findViewById(R.id.dateInput);
        utrInput = findViewById(R.id.utrNumberInput);
        amountInput = findViewById(R.id.amountInput);
        remarkInput = findViewById(R.id.remarkInput);
        amountLayout = findViewById(R.id.amountLayout);
        submitButton = findViewById(R.id.submitButton);
        utrLayout = findViewById(R.id.utrNumberLayout);

        toBankText = (TextView) findViewById(R.id.toBankText);
        toBankInput = findViewById(R.id.autoCompleteToBank);

        paymentModeText = findViewById(R.id.paymentModeText);
        paymentModeInput = findViewById(R.id.autoCompletePaymentMode);

        fromBankInput.setOnClickListener(new FieldClickListener(this, 0));
        toBankInput.setOnClickListener(new FieldClickListener(this, 1));
        paymentModeInput.setOnClickListener(new FieldClickListener(this, 2));
        dateInput.setOnClickListener(new FieldClickListener(this, 3));

        // Payment Mode
        paymentModes = new ArrayList();
        // Labels are added in this order, which fixes their positions in the drop-down.
        paymentModes.add(getResources().getString(R.string.cash));
        paymentModes.add(getResources().getString(R.string.rtgs));
        paymentModes.add(getResources().getString(R.string.credit_card));
        paymentModes.add(getResources().getString(R.string.domestic_debit_card));
        paymentModes.add(getResources().getString(R.string.international_debit_card));
        paymentModes.add(getResources().getString(R.string.credit_debit_card_collection));
        paymentModes.add(getResources().getString(R.string.domestic_rupay_card));
        paymentModes.add(getResources().getString(R.string.international_rupay_card));

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.custom_autocomplete_textview, R.id.textView, paymentModes);
        paymentModeInput.setAdapter(adapter);

        paymentModeInput.setOnItemClickListener(new ItemClickListener(this, 0));

        Intent intent = getIntent();
        // Without this extra, isDmt keeps its false default.
        if (intent.hasExtra("isDMT")) {
            Boolean isDMT = intent.getBooleanExtra("isDMT", false);
            this.isDmt = isDMT;
        }

        // A passed amount is fixed: the field is filled and disabled, and its helper text is
        // turned off.
        if (intent.hasExtra("Amount")) {
            String amount = intent.getStringExtra("Amount");
            amountInput.setText(amount);
            amountLayout.setHelperTextEnabled(false);
            amountInput.setEnabled(false);
        }

        // Load Data
        requestState = STATE_INIT;
        // Starts the load chain; the remaining calls are sent from onResponse.
        HashMap<String, String> user = new HashMap<>();
        new ApiRequest(this, this, ApiUrls.getFundRequestToBankList, user, this, true).send();

        ViewHelper.addTouchFeedback(submitButton, dateInput);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
