/*
 * Collects a bank account's details, checks them field by field and posts them to the ADD_BANK
 * endpoint, each value encrypted with AppHelper.encryptAes. The request either creates a new
 * record or edits the one passed in the intent. onCreate prefills the form from a serialized
 * ReportItem when the isEdit and Bank extras are present, records which caller flag applies, and
 * requests the BANK_OPTIONS list. onAddClick validates the form and sends it. onResponse acts only
 * after that send has set requestStatus to expectedStatus; it then returns RESULT_OK with an
 * intent chosen by the caller flag and finishes.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.ui.callbacks.DispatchClickListener;

import app.ui.CommonUtils;

import app.common.ResponseListener;
import app.common.BankItem;
import app.common.ReportItem;
import app.common.ApiUrls;
import app.common.AddBankListener;
import app.common.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.FixedChoiceAdapter;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.add_money.FundRequest;
import com.fennotro.profile.EKYCProfile;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.ValidationUtils;

import app.core.MultiCallback;

import app.view.ViewHelper;

public class AddBank extends AppCompatActivity implements AddBankListener, ResponseListener {

    /**
     * bankName holds the selected bank's id, not its display name: on edit it is filled from
     * bank.bankId, it is sent as bank_id, and a value of "0" means no bank is selected.
     */
    public TextView bankName;
    public AutoCompleteTextView bankInput, accountType;
    public TextInputEditText accountHolderName, accountNumber, ifscCode, branch, mobileNumber;
    public Button submitButton;

    /**
     * Only one of these flags can be set per launch, because onCreate reads the extras in an
     * else-if chain; onResponse uses them to pick the result intent.
     */
    public Boolean isFundRequest = false, isEdit = false, isProfile = false;
    public String bankRecordId = "";
    /**
     * Starts at 0 and is set to expectedStatus just before the save request, so onResponse ignores
     * any response that arrives before a save has been sent.
     */
    public Integer requestStatus = 0;
    public final Integer expectedStatus = 2;
    public ArrayList bankOptions = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        getSupportActionBar().setTitle(R.string.add_bank_account_details);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bankName = findViewById(R.id.bankName);
        bankInput = findViewById(R.id.bankInput);
        accountHolderName = findViewById(R.id.accountHolderName);
        accountNumber = findViewById(R.id.accountNumber);
        ifscCode = findViewById(R.id.ifscCode);
        branch = findViewById(R.id.branch);
        mobileNumber = findViewById(R.id.mobileNumber);
        submitButton = findViewById(R.id.addButton);

        accountType = findViewById(R.id.accountType);
        accountType.setOnClickListener(new DispatchClickListener(this, 26));
        // Upper-cases IFSC input and caps it at 11 characters; onAddClick still rejects shorter
        // codes by requiring a trimmed length of exactly 11.
        ifscCode.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(11)});
        ArrayList accountTypes = new ArrayList<String>();
        accountTypes.add(getResources().getString(R.string.savings_account_type));
        accountTypes.add(getResources().getString(R.string.current_account_type));

        FixedChoiceAdapter adapter3 = new FixedChoiceAdapter(this, R.layout.item_dropdown_list, R.id.textItem,  accountTypes, 1);
        accountType.setAdapter(adapter3);

        Intent iin = getIntent();
        // The extras are checked in this order, so an intent carrying isFundRequest is never
        // treated as an edit, even if it also holds Bank.
        if(iin.hasExtra("isFundRequest")){
            isFundRequest = iin.getBooleanExtra("isFundRequest", false);
        } else if(iin.hasExtra("isEdit") && iin.hasExtra("Bank")){
            isEdit = iin.getBooleanExtra("isEdit", false);
            ReportItem bank = (ReportItem) iin.getSerializableExtra("Bank");
            bankRecordId = bank.id;
            bankName.setText(bank.bankId);
            bankInput.setText(bank.bankName);
            accountHolderName.setText(bank.accountHolderName);
            accountNumber.setText(bank.accountNumber);
            ifscCode.setText(bank.ifsc);
            branch.setText(bank.branch);
            mobileNumber.setText(bank.mobileNumber);
            String accountType = bank.accountType;
            // The stored type is a code string: "1" shows the savings label, and a value accepted
            // by ValidationUtils.hasCode for 2 shows the current label; anything else leaves the
            // field blank, which onAddClick then rejects.
            if(accountType.equals((Integer.valueOf(1)).toString()))
                this.accountType.setText(R.string.savings_account_type);
            else if (ValidationUtils.hasCode(2, accountType))
                this.accountType.setText(R.string.current_account_type);

            submitButton.setText(R.string.save_changes);
        } else if(iin.hasExtra("isProfile")){
            isProfile = iin.getBooleanExtra("isProfile", false);
        }

        // Bank options go through a MultiCallback whose target is this activity, separately from
        // the ADD_BANK request, which reports straight to onResponse.
        String url = ApiUrls.BANK_OPTIONS;
        HashMap<String, String> postData = new HashMap<>();
        Boolean showProgress = true;
        MultiCallback api = new MultiCallback(2, false);
        api.target = this;
        new ApiRequest(this, this, url, postData, api, showProgress).send();

        ViewHelper.applyStyle(submitButton);
    }

    /**
     * Checks run in a fixed order and only the first failure is reported, so fixing one field can
     * reveal the next error on the following tap.
     */
    public void onAddClick(View v) {
        Boolean cancel = false;
        View focusView = null;

        if (ValidationUtils.textEquals(bankName, "0")) {
            cancel = true;
            focusView = bankInput;
            bankInput.setError(getResources().getString(R.string.please_select_bank_name));
        } else if (!BankItem.isValid(ValidationUtils.textOf(bankName), bankInput.getText().toString().trim(), bankOptions)) {
            cancel = true;
            focusView = bankInput;
            bankInput.setError(getResources().getString(R.string.invalid_bank_name));
        } else if (ValidationUtils.isEmpty(accountHolderName, "")) {
            cancel = true;
            focusView = accountHolderName;
            accountHolderName.setError(getResources().getString(R.string.please_enter_account_holder_name));
        } else if (ValidationUtils.isEmpty(accountNumber, "")) {
            cancel = true;
            focusView = accountNumber;
            accountNumber.setError(getResources().getString(R.string.please_enter_account_number));
        } else if (accountType.getText().toString().trim().equals("")) {
            cancel = true;
            AppHelper.showToast(this, getResources().getString(R.string.please_select_account_type));
        } else if (ValidationUtils.isEmpty(ifscCode, "")) {
            cancel = true;
            focusView = ifscCode;
            ifscCode.setError(getResources().getString(R.string.please_enter_ifsc_code));
        } else if (CommonUtils.trimmedLength(ifscCode) != 11) {
            cancel = true;
            focusView = ifscCode;
            ifscCode.setError(getResources().getString(R.string.ifsc_code_must_contain_11_characters));
        } else if (ValidationUtils.isEmpty(branch, "")) {
            cancel = true;
            focusView = branch;
            branch.setError(getResources().getString(R.string.please_enter_branch));
        } else if (ValidationUtils.isEmpty(mobileNumber, "")) {
            cancel = true;
            focusView = mobileNumber;
            mobileNumber.setError(getResources().getString(R.string.please_enter_mobile_number));
        } else if (CommonUtils.trimmedLength(mobileNumber) != 10 || !AppHelper.isValidMobile(mobileNumber.getText().toString().trim())) {
            cancel = true;
            focusView = mobileNumber;
            mobileNumber.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
        }

        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            HashMap<String, String> postData = new HashMap<>();
            postData.put("bank_id", AppHelper.encryptAes(bankName.getText().toString().trim()));
            ValidationUtils.putText(accountHolderName, postData, "ac_holder_name");
            ValidationUtils.putText(accountNumber, postData, "account_number");
            String selectedType = accountType.getText().toString().trim();
            // Account type code: 1 savings, 2 current, 0 none
            int typeCode;
            // Maps the displayed label back to a code: the current-account label gives typeCode 2,
            // so ac_type is sent as encryptAes("2"), and a label matching neither resource yields
            // 0.
            if (selectedType.equals(getResources().getString(R.string.savings_account_type))) {
                typeCode = 1;
            } else if (selectedType.equals(getResources().getString(R.string.current_account_type))) {
                typeCode = 2;
            } else {
                typeCode = 0;
            }
            postData.put("ac_type", AppHelper.encryptAes(String.valueOf(typeCode)));
            ValidationUtils.putText(ifscCode, postData, "ifsc");
            ValidationUtils.putText(branch, postData, "branch");
            ValidationUtils.putText(mobileNumber, postData, "mobile_number");
            // The record id taken from the Bank extra is sent only when editing; new accounts are
            // posted without an id.
            if(isEdit) postData.put("id", AppHelper.encryptAes(bankRecordId));

            String url = ApiUrls.ADD_BANK;
            // Must be set before send so that the response to this request passes the compareTo
            // check in onResponse.
            requestStatus = expectedStatus;
            new ApiRequest(this, this, url, postData, this, true).send();
        }
    }

    @Override
    public final void onResponse(String response, boolean error) {
        if(!error) {
            // compareTo returns 0 only when requestStatus equals expectedStatus (2), so only save
            // responses are handled here; an error response is dropped without any message.
            switch (requestStatus.compareTo(expectedStatus)) {
                case 0:
                    if (ValidationUtils.hasCode(1, response)) {
                        AppHelper.showToast(this, getResources().getString(isEdit ? R.string.changes_saved_success : R.string.bank_account_details_added_success));
                        // Fund-request callers take precedence, then profile callers, and
                        // otherwise the customer banks list; the intent is only attached to the
                        // RESULT_OK result and is not started here.
                        Intent iin = isFundRequest ? new Intent(this, FundRequest.class) : isProfile ? new Intent(this, EKYCProfile.class) : new Intent(this, CustomerBanks.class);
                        setResult(RESULT_OK, iin);
                        finish();
                    } else if (ValidationUtils.hasCode(2, response)) {
                        AppHelper.showToast(this, getResources().getString(isEdit ? R.string.account_details_exist : R.string.bank_account_exists_same_name));
                    }
                    break;
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed so it behaves like the back button before the
        // superclass handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
