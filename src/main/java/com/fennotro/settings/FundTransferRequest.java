/*
 * Collects a fund transfer to or from one downline account, whose details, balance, allowed
 * directions and commission settings arrive as intent extras read once in onCreate. onSubmitClick
 * checks the type and amount, then opens EnterPIN for a result. onActivityResult calls
 * submitTransferRequest only after a confirmed PIN, and that method builds the form and posts it
 * through ApiRequest with this activity as listener. onResponse returns a successful reply to the
 * caller. The fields set in onCreate are the state that submission reads later.
 */
package com.fennotro.settings;

import com.fennotro.R;
import com.fennotro.EnterPIN;
import app.search.ActionTextWatcher;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.util.ValidationUtils;
import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import app.banking.ui.ItemClickListener;

public class FundTransferRequest extends AppCompatActivity implements ResponseListener {

    public TextView txtDisplayID, txtName, lblBalance, txtBalance, txtBusinessName, txtCommission, txtReceivedAmount;
    public TextInputEditText txtAmount, txtRemark;
    public CheckBox chkIsAdvance;
    public Button btnSubmit;
    public AutoCompleteTextView txtTransferType;

    /**
     * balance keeps the raw extra text and is parsed only in onSubmitClick; both fields stay null
     * when the extras are incomplete.
     */
    public String balance, downlineID;
    public ArrayList transferTypes;
    public Boolean isCredit = false, isDebit = false;
    /**
     * The "" defaults make a screen opened without extras act as if no commission applies, in both
     * onCreate and submitTransferRequest.
     */
    public String commissionType = "", commission = "", isPercent = "";
    public CardView balanceCard;
    public Boolean isDmtWallet = false;

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            Intent intent = new Intent(FundTransferRequest.this, FundTransfer.class);
            intent.putExtra("Response", response);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer_request);
        getSupportActionBar().setTitle(R.string.fund_transfer_request);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtDisplayID = (TextView) findViewById(R.id.txtDisplayID);
        txtName = (TextView) findViewById(R.id.txtName);
        lblBalance = (TextView) findViewById(R.id.lblBalance);
        txtBalance = (TextView) findViewById(R.id.txtBalance);
        txtAmount = (TextInputEditText) findViewById(R.id.txtAmount);
        txtRemark = (TextInputEditText) findViewById(R.id.txtRemark);
        chkIsAdvance = (CheckBox) findViewById(R.id.chkIsAdvance);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        txtTransferType = (AutoCompleteTextView) findViewById(R.id.txtTransferType);
        txtBusinessName = (TextView) findViewById(R.id.txtBusinessName);
        balanceCard = (CardView) findViewById(R.id.balanceCard);
        txtCommission = (TextView) findViewById(R.id.txtCommission);
        txtReceivedAmount = (TextView) findViewById(R.id.txtReceivedAmount);

        txtBusinessName.setVisibility(View.GONE);
        txtRemark.addTextChangedListener(new ActionTextWatcher(txtRemark, 4));
        lblBalance.setText(getResources().getString(R.string.balance) + ":");

        Intent intent = getIntent();
        // All twelve extras must be present; if any one is missing none are read, the transfer
        // type field gets no adapter, and balance and downlineID stay null.
        if (intent.hasExtra("ID") && intent.hasExtra("FirstName") && intent.hasExtra("LastName") && intent.hasExtra("Balance") && intent.hasExtra("DisplayID") && intent.hasExtra("is_credit") && intent.hasExtra("is_debit") && intent.hasExtra("is_dmt_wallet") && intent.hasExtra("BusinessName") && intent.hasExtra("commission_type") && intent.hasExtra("commission") && intent.hasExtra("is_percent")) {
            txtDisplayID.setText(intent.getStringExtra("DisplayID"));
            txtName.setText(intent.getStringExtra("FirstName") + " " + intent.getStringExtra("LastName"));
            txtBalance.setText("₹ " + intent.getStringExtra("Balance"));
            balance = intent.getStringExtra("Balance");
            downlineID = intent.getStringExtra("ID");
            isCredit = intent.getBooleanExtra("is_credit", false);
            isDebit = intent.getBooleanExtra("is_debit", false);
            isDmtWallet = intent.getBooleanExtra("is_dmt_wallet", false);
            txtBusinessName.setText(intent.getStringExtra("BusinessName"));
            commissionType = intent.getStringExtra("commission_type");
            commission = intent.getStringExtra("commission");
            isPercent = intent.getStringExtra("is_percent");
            // Only the directions the caller allows are offered, credit before debit; with both
            // flags false the list is empty.
            transferTypes = new ArrayList<String>();
            if (isCredit) {
                String type = getResources().getString(R.string.credit);
                transferTypes.add(type);
            }
            if (isDebit) {
                String type = getResources().getString(R.string.debit);
                transferTypes.add(type);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, R.id.text1, transferTypes);
            txtTransferType.setAdapter(adapter);

            // An empty commission type or "1" hides the commission card, and submitTransferRequest
            // uses the same test to send the amount unchanged.
            if (!commissionType.equals("") && !commissionType.equals("1")) {
                balanceCard.setVisibility(View.VISIBLE);

                // When isPercent matches 1 the commission is shown as a percentage label;
                // otherwise the raw commission text goes into txtReceivedAmount, which submission
                // later adds to a credit.
                if (ValidationUtils.matches(1, isPercent)) {
                    BigDecimal bd;
                    try {
                        bd = new BigDecimal(commission);
                    } catch (Exception e) {
                        bd = BigDecimal.ZERO;
                    }
                    // Zero gets an explicit scale-0 value so it prints as "0"; other values lose
                    // trailing zeros, e.g. "10.00" becomes 1E+1, which toPlainString prints as
                    // "10", giving "(10%)", while "2.50" gives "(2.5%)".
                    bd = bd.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : bd.stripTrailingZeros();
                    String c = bd.toPlainString();
                    String txt = "(" + c + "%)";
                    txtCommission.setText(txt);
                } else {
                    txtReceivedAmount.setText(commission);
                }
                txtAmount.addTextChangedListener(new ActionTextWatcher(this, 7));
            } else {
                balanceCard.setVisibility(View.GONE);
            }
        }

        txtTransferType.setOnItemClickListener(new ItemClickListener(this, 9));

        ViewHelper.setupViews(btnSubmit);
    }

    /**
     * Checks run in order and only the first failure is reported: no transfer type, then an amount
     * not above zero, then a debit above the balance. Text that cannot be parsed counts as 0.0, so
     * a blank amount fails the second check and a missing balance rejects any debit.
     */
    public void onSubmitClick(View view) {
        Boolean allowSubmit = true;
        Double amount;
        try {
            amount = Double.parseDouble(txtAmount.getText().toString().trim());
        } catch (Exception e) {
            amount = 0.0;
        }
        Double bal;
        try {
            bal = Double.parseDouble(balance);
        } catch (Exception e) {
            bal = 0.0;
        }
        String TransferType = txtTransferType.getText().toString().trim();
        if (TransferType.equals("")) {
            allowSubmit = false;
            AppHelper.showToast(this, getResources().getString(R.string.please_select_transfer_type));
        } else if (amount.compareTo(0.0) <= 0) {
            allowSubmit = false;
            txtAmount.setError(getResources().getString(R.string.enter_amount));
            txtAmount.requestFocus();
        } else if (TransferType.equals(getResources().getString(R.string.debit)) && amount.compareTo(bal) == 1) {
            allowSubmit = false;
            AppHelper.showToast(this, getResources().getString(R.string.insufficient_balance));
        }

        if (allowSubmit) {
            // The request code 9874 must match the one checked in onActivityResult, or the PIN
            // result is ignored and nothing is sent.
            startActivityForResult(new Intent(this, EnterPIN.class).putExtra("isWalletSettlement", true), 9874);
        }
    }

    public final void submitTransferRequest() {
        HashMap<String, String> postData = new HashMap<String, String>();

        ValidationUtils.putFieldText(txtRemark, postData, "remark");
        if (chkIsAdvance.isChecked()) {
            postData.put("is_advance", AppHelper.encryptAes("1"));
        } else {
            postData.put("is_advance", AppHelper.encryptAes("0"));
        }
        // The direction comes from comparing the field text with the credit string, so status is
        // "1" only for an exact match and any other text is sent as status "0".
        if (txtTransferType.getText().toString().trim().equals(getResources().getString(R.string.credit))) {
            postData.put("status", AppHelper.encryptAes("1"));
            if (commissionType.equals("") || commissionType.equals("1")) {
                ValidationUtils.putFieldText(txtAmount, postData, "amount");
            } else {
                // Credited amount is the entered amount plus the shown received amount
                BigDecimal bdAmount;
                // Example: 1000 entered and "20" in txtReceivedAmount sends "1020"; text in either
                // field that BigDecimal cannot parse counts as zero, so an unreadable received
                // amount sends just the entered value.
                try {
                    bdAmount = new BigDecimal(txtAmount.getText().toString().trim());
                } catch (Exception e) {
                    bdAmount = BigDecimal.ZERO;
                }
                BigDecimal receivedAmount;
                try {
                    receivedAmount = new BigDecimal(txtReceivedAmount.getText().toString().trim());
                } catch (Exception e) {
                    receivedAmount = BigDecimal.ZERO;
                }
                bdAmount = bdAmount.add(receivedAmount);
                String addBalance = bdAmount.toPlainString();
                postData.put("amount", AppHelper.encryptAes(addBalance));
            }
        } else {
            postData.put("status", AppHelper.encryptAes("0"));
            ValidationUtils.putFieldText(txtAmount, postData, "amount");
        }
        // The transferer is the username held in AppHelper, and the downline is the "ID" extra.
        postData.put("downline_id", AppHelper.encryptAes(downlineID));
        postData.put("transferer_id", AppHelper.encryptAes(AppHelper.username));
        String url = ApiUrls.FUND_TRANSFER_URL;
        // isDmtWallet only switches the endpoint; the posted fields are the same for both URLs.
        if (isDmtWallet) {
            url = ApiUrls.DMT_FUND_TRANSFER_URL;
        }
        new ApiRequest(this, this, url, postData, this, true).send();
    }

    /**
     * EnterPIN's result (request code 9874) with RESULT_OK and Status true sends the request. Any
     * other result, or missing data, does nothing.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 9874) && (resultCode == RESULT_OK)) {
            if (data != null) {
                boolean status = data.getBooleanExtra("Status", false);
                if (status) {
                    submitTransferRequest();
                }
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
