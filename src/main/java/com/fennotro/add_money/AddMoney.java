package com.fennotro.add_money;

import androidx.core.content.ContextCompat;

import app.ui.callbacks.ClickHandler;

import app.callbacks.AppConstants;

import app.common.ResponseListener;
import app.common.UpiApp;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.view.ViewHelper;

import com.fennotro.R;
import com.fennotro.data.MyReceiver;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.util.ValidationUtils;

public class AddMoney extends AppCompatActivity implements ResponseListener {

    public EditText amountField;
    public TextView balanceText;

    public LinearLayout upiAppLayout;
    public ImageView upiAppLogo;
    public TextView upiAppNameText;
    public Button payButton;

    /**
     * Holds one of the request constants below. It records only the latest request, so a reply is
     * always handled by the branch for whichever request was sent last.
     */
    public Integer currentRequest = 0;
    public final Integer requestAccountInfo = 3;
    public final Integer requestBalance = 7;
    public final Integer requestPay = 5;
    public final Integer requestSuccessStatus = 4;
    public final Integer requestPendingStatus = 6;
    public final Integer requestFailedStatus = 9;

    /**
     * Filled either from the selected UPI app or from the account reply. An empty payeeVpa blocks
     * payment in onPayAmountClick.
     */
    public String payeeVpa = "";
    public String payeeName = "";
    public String toBank = "";
    /**
     * Plain-string minimum amount from the fund-request-lock reply, used both for validation and
     * in the balance and error texts. It stays empty until that reply is parsed.
     */
    public String fundRequestLock = "";
    /**
     * Set from the payment-reference reply and sent as the UPI note and in every transaction post.
     * It also stands in for a missing approval reference.
     */
    public String remark = "";
    public UpiApp selectedUpiApp = null;
    /**
     * Static, so shared by all instances. This class only reads these two fields, for the posted
     * app name and the result dialog.
     */
    public static String upiAppName = "";
    public static Drawable upiAppIcon;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_money);

        getSupportActionBar().setTitle(R.string.add_balance);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountField = findViewById(R.id.amount);
        balanceText = findViewById(R.id.balance);

        payButton = findViewById(R.id.paymentBtn);

        upiAppLayout = findViewById(R.id.upiAppLayout);
        upiAppLogo = findViewById(R.id.logo);
        upiAppNameText = findViewById(R.id.upi);
        upiAppLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("UPIApp")) {
            selectedUpiApp = (UpiApp) intent.getSerializableExtra("UPIApp");
            if (selectedUpiApp != null) {
                upiAppLayout.setVisibility(View.VISIBLE);
                upiAppNameText.setText(selectedUpiApp.appName);
                AppHelper.loadImage(this, upiAppLogo, AppConstants.IMAGE_BASE_URL + selectedUpiApp.appLogo);

                payeeName = selectedUpiApp.accountHolderName;
                payeeVpa = selectedUpiApp.upiId;
                toBank = selectedUpiApp.customerBankId;

                // The chosen app already carries payee details, so the account request is skipped
                // and the flow starts with the minimum-amount request.
                currentRequest = requestBalance;
                HashMap<String, String> postData = new HashMap<>();

                new ApiRequest(AddMoney.this, AddMoney.this, ApiUrls.FUND_REQUEST_LOCK, postData, AddMoney.this, Boolean.TRUE).send();
            }
        } else {
            // Without a chosen app, payee details come from the account endpoint first, and its
            // reply chains into the minimum-amount request.
            currentRequest = requestAccountInfo;
            new ApiRequest(AddMoney.this, AddMoney.this, ApiUrls.ADD_MONEY_ACCOUNT, new HashMap<>(), AddMoney.this, Boolean.TRUE).send();
        }

        ViewHelper.applyStyle(payButton);
    }

    /* Create new Transaction with Failed status. */
    public final void submitTransaction(String utr_no, String txn_id, String txnRef) {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_bank", AppHelper.encryptAes(toBank));
        params.put("utr_number", AppHelper.encryptAes(utr_no));
        params.put("amount", AppHelper.encryptAes(amountField.getText().toString().trim()));
        params.put("upi_txn_id", AppHelper.encryptAes(txn_id));
        params.put("upi_ref_id", AppHelper.encryptAes(txnRef));
        params.put("remark", AppHelper.encryptAes(remark));
        params.put("txn_status", AppHelper.encryptAes("3"));
        params.put("upi_app_name", AppHelper.encryptAes(upiAppName));

        currentRequest = requestFailedStatus;
        new ApiRequest(this, this, ApiUrls.ADD_MONEY_TRANSACTION, params, this, Boolean.TRUE).send();
    }

    /* Show Transaction Status on Dialog box. */
    public final void showResultDialog(String resultMessage, String status) {
        //Create instance of the AlertDialog Builder.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        //Set the CustomView layout.
        View customLayout = LayoutInflater.from(this).inflate(R.layout.add_money_report, null);
        alertBuilder.setView(customLayout);

        TextView resultDesc = customLayout.findViewById(R.id.result_desc);
        TextView receiverName = customLayout.findViewById(R.id.receiver_name);
        TextView receiverVPA = customLayout.findViewById(R.id.vpa);
        TextView receiverAmount = customLayout.findViewById(R.id.receiver_amount);
        TextView upiName = customLayout.findViewById(R.id.upi);
        ImageView resultLogo = customLayout.findViewById(R.id.result_logo);
        ImageView logo = customLayout.findViewById(R.id.upi_logo);
        Button okBtn = customLayout.findViewById(R.id.ok_btn);

        resultDesc.setText(resultMessage);
        // Status strings other than these three leave the result logo as the dialog layout defines
        // it.
        if (status.equals("SUCCESS")) {
            resultLogo.setImageResource(R.drawable.ic_success);
            resultLogo.setColorFilter(ContextCompat.getColor(this, R.color.green));
        } else if (status.equals("FAILED")) {
            resultLogo.setImageResource(R.drawable.ic_failed);
            resultLogo.setColorFilter(ContextCompat.getColor(this, android.R.color.holo_red_dark));
        } else if (status.equals("PENDING")) {
            resultLogo.setImageResource(R.drawable.ic_pending);
            resultLogo.setColorFilter(ContextCompat.getColor(this, R.color.orange));
        }
        receiverName.setText(payeeName);
        receiverVPA.setText(payeeVpa);
        receiverAmount.setText(amountField.getText().toString().trim());
        upiName.setText(AddMoney.upiAppName);
        logo.setImageDrawable(AddMoney.upiAppIcon);

        // The dialog is not cancellable, so back presses and taps outside do not dismiss it. The
        // OK button's handler is attached after show() and is given the dialog it acts on.
        alertBuilder.setCancelable(false);
        Dialog alertDialog = alertBuilder.create();
        alertDialog.show();

        okBtn.setOnClickListener(new ClickHandler(1, AddMoney.this, alertDialog));
        ViewHelper.applyStyle(okBtn);
    }

    /**
     * Parses the UPI app's reply, a list of key=value pairs joined by "&", such as
     * Status=SUCCESS&txnId=T1&ApprovalRefNo=R1&txnRef=X1. Keys are matched without regard to case,
     * and only the first element of the list is read.
     */
    public final void handleUpiResponse(ArrayList<String> response) {
        String payResponse = response.get(0);
        // A null reply becomes "discard". It has no "=", so it ends in the failed branch like a
        // cancellation.
        if (payResponse == null) {
            payResponse = "discard";
        }
        String payment_status = "";

        String ApprovedRefNo = "";
        String txnId = "";
        String txnRef = "";
        String errorMessage = "";

        String[] resArray = payResponse.split("&");
        for (int i = 0; i < resArray.length; i++) {
            // A pair with no value, such as "txnId=", splits into one part and is treated like a
            // cancelled entry. With more than one "=", only the text between the first and second
            // is kept.
            String[] equalStr = resArray[i].split("=");
            if (equalStr.length >= 2) {
                if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                    // Only the status is lowercased, so the branches below compare against
                    // lowercase words while reference numbers keep their case.
                    payment_status = equalStr[1].toLowerCase();
                } else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase())) {
                    ApprovedRefNo = equalStr[1];
                } else if (equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                    txnRef = equalStr[1];
                } else if (equalStr[0].toLowerCase().equals("txnId".toLowerCase())) {
                    txnId = equalStr[1];
                }
            } else {
                errorMessage = "Payment cancelled by user.";
            }
        }

        // A value that is the literal word null is cleared so that text is not posted.
        if (ApprovedRefNo.equals(null) || ApprovedRefNo.equals("null")) {
            ApprovedRefNo = "";
        }

        if (txnId.equals(null) || txnId.equals("null")) {
            txnId = "";
        }

        if (txnRef.equals(null) || txnRef.equals("null")) {
            txnRef = "";
        }

        // With no approval reference, the remark from the payment-reference reply is posted as
        // utr_number instead.
        if (ApprovedRefNo.equals("")) {
            ApprovedRefNo = remark;
        }

        // Status=SUCCESS becomes "success" and posts txn_status "1". Status=SUBMITTED posts "2".
        // FAILURE, an empty status or anything else goes to submitTransaction with "3".
        if (payment_status.equals("success")) {
            // Code for Success Transaction
            HashMap<String, String> params = new HashMap<>();
            params.put("to_bank", AppHelper.encryptAes(toBank));
            params.put("utr_number", AppHelper.encryptAes(ApprovedRefNo));
            params.put("amount", AppHelper.encryptAes(amountField.getText().toString().trim()));
            params.put("upi_txn_id", AppHelper.encryptAes(txnId));
            params.put("upi_ref_id", AppHelper.encryptAes(txnRef));
            params.put("remark", AppHelper.encryptAes(remark));
            params.put("txn_status", AppHelper.encryptAes("1"));
            params.put("upi_app_name", AppHelper.encryptAes(upiAppName));
            currentRequest = requestSuccessStatus;
            new ApiRequest(this, this, ApiUrls.ADD_MONEY_TRANSACTION, params, this, Boolean.TRUE).send();
        } else if (payment_status.equals("submitted")) {
            // Code for Pending Transaction
            HashMap<String, String> params = new HashMap<>();
            params.put("to_bank", AppHelper.encryptAes(toBank));
            params.put("utr_number", AppHelper.encryptAes(ApprovedRefNo));
            params.put("amount", AppHelper.encryptAes(amountField.getText().toString().trim()));
            params.put("upi_txn_id", AppHelper.encryptAes(txnId));
            params.put("upi_ref_id", AppHelper.encryptAes(txnRef));
            params.put("remark", AppHelper.encryptAes(remark));
            params.put("txn_status", AppHelper.encryptAes("2"));
            params.put("upi_app_name", AppHelper.encryptAes(upiAppName));
            currentRequest = requestPendingStatus;
            new ApiRequest(this, this, ApiUrls.ADD_MONEY_TRANSACTION, params, this, Boolean.TRUE).send();
        } else {
            // Failed or cancelled transactions are submitted with failed status
            if (!payment_status.equals("failure")) {
                "Payment cancelled by user.".equals(errorMessage);
            }
            submitTransaction(ApprovedRefNo, txnId, txnRef);
        }
    }

    /**
     * Checks the amount against the minimum before asking the server for a payment reference. Text
     * that does not parse counts as 0 and is rejected, and a minimum that has not been parsed
     * counts as 0, so any positive amount passes that check. With a minimum of 100, 50 shows the
     * minimum-balance error, while 100 and 150 pass if payeeVpa is set.
     */
    public void onPayAmountClick(View view) {
        Boolean valid;
        String entered_amount = amountField.getText().toString().trim();
        Double amount;
        try {
            amount = Double.parseDouble(entered_amount);
        } catch (Exception e) {
            amount = 0.0;
        }

        Double balance;
        try {
            balance = Double.parseDouble(fundRequestLock);
        } catch (Exception e) {
            balance = 0.0;
        }

        if (amount.compareTo(0.0) <= 0) {
            valid = false;
            amountField.setError(getResources().getString(R.string.please_enter_amount));
            amountField.requestFocus();
        } else if (amount.compareTo(balance) >= 0) {
            if (payeeVpa.equals("")) {
                valid = false;
                AppHelper.showToast(this, getResources().getString(R.string.UPI_id_not_available));
            } else {
                valid = true;
            }
        } else {
            valid = false;
            amountField.setError(getResources().getString(R.string.minimum_balance_to_be_maintain, fundRequestLock));
            amountField.requestFocus();
        }
        if (valid) {
            currentRequest = requestPay;
            HashMap<String, String> postData = new HashMap<>();
            // The reply to this empty post is handled by the requestPay branch of onResponse,
            // which builds and launches the UPI intent.
            new ApiRequest(AddMoney.this, AddMoney.this, ApiUrls.PAYMENT_REFERENCE, postData, AddMoney.this, Boolean.TRUE).send();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Only RESULT_OK and result code 11 are handled. Any other result code posts
                // nothing.
                if ((RESULT_OK == resultCode) || (resultCode == 11)) {
                    if (data != null) {
                        String trxt = data.getStringExtra("response");
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add(trxt);
                        handleUpiResponse(dataList);
                    } else {
                        ArrayList<String> dataList = new ArrayList<>();
                        // A missing reply is passed as "nothing". It has no "=", so it is posted
                        // as a failed transaction.
                        dataList.add("nothing");
                        handleUpiResponse(dataList);
                    }
                }
                break;
        }
    }

    @Override
    public final void onResponse(String response, boolean isNetworkError) {
        if (currentRequest.compareTo(requestAccountInfo) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The value is unused, but getString throws when "name" is absent, which skips the
                // payee fields below. The minimum-amount request is sent either way.
                jsonObject.getString("name");
                payeeName = jsonObject.getString("ac_holder_name");
                payeeVpa = jsonObject.getString("upi_id");
                toBank = jsonObject.getString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }

            currentRequest = requestBalance;
            HashMap<String, String> postData = new HashMap<>();
            new ApiRequest(AddMoney.this, AddMoney.this, ApiUrls.FUND_REQUEST_LOCK, postData, AddMoney.this, Boolean.TRUE).send();
        } else if (currentRequest.compareTo(requestBalance) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                BigDecimal balance;
                try {
                    // A missing or non-numeric value counts as zero instead of failing the branch.
                    balance = new BigDecimal(jsonObject.getString("fund_request_lock"));
                } catch (Exception e) {
                    balance = BigDecimal.ZERO;
                }
                // Normalises the minimum for display: "500.00" strips to 5E+2 and prints as "500",
                // "1.50" prints as "1.5", and any zero prints as "0".
                if (balance.signum() == 0) {
                    balance = new BigDecimal(BigInteger.ZERO, 0);
                } else
                    balance = balance.stripTrailingZeros();
                fundRequestLock = balance.toPlainString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when parsing failed, in which case the text shows whatever fundRequestLock
            // held before.
            balanceText.setText(getResources().getString(R.string.minimum_balance_to_be_maintain, fundRequestLock));
        } else if (currentRequest.compareTo(requestPay) == 0) {
            //Invalid Amount!
            if (ValidationUtils.isStatus(1, response)) {
                AppHelper.showToast(this, getResources().getString(R.string.invalid_amount_error));
                return;
            }
            // Any reply other than status 1 is taken as the reference itself. It is prefixed with
            // the session prefix to form the remark used as the UPI note.
            remark = AppHelper.session.prefix + "." + response;
            String entered_amount = amountField.getText().toString().trim();

            String pa = payeeVpa;
            String pn = payeeName;
            String tn = remark;
            // The amount is sent with exactly two decimals, rounding half up, so "150.5" becomes
            // "150.50" and "10.005" becomes "10.01".
            String am = new BigDecimal(entered_amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
            // The current time in milliseconds is the transaction reference, so each launch gets a
            // new value.
            String tr = Long.toString(System.currentTimeMillis());

            Uri uri = Uri.parse("upi://pay").buildUpon()
                    .appendQueryParameter("mode","04")
                    .appendQueryParameter("pa", pa)
                    .appendQueryParameter("pn", pn)
                    .appendQueryParameter("orgid", "000000")
                    .appendQueryParameter("tr", tr)
                    .appendQueryParameter("tn", tn)
                    .appendQueryParameter("am", am)
                    .appendQueryParameter("cu", "INR")
                    .build();

            int flag = PendingIntent.FLAG_UPDATE_CURRENT;
            // From Android 12 on, a PendingIntent must declare its mutability, so FLAG_MUTABLE is
            // added there. Older versions use FLAG_UPDATE_CURRENT alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            }
            Intent intent = new Intent(this, MyReceiver.class);
            PendingIntent pending_intent = PendingIntent.getBroadcast(this, 0, intent, flag);

            Intent upiPayIntent = new Intent();
            upiPayIntent.setAction(Intent.ACTION_VIEW);
            upiPayIntent.setData(uri);

            // With a chosen app, the intent is pinned to its package, so only that app can handle
            // it.
            if (selectedUpiApp != null) {
                upiPayIntent.setPackage(selectedUpiApp.packageName);
            }

            // The chooser reports the app the user picks to MyReceiver through this IntentSender.
            Intent chooser = Intent.createChooser(upiPayIntent, getResources().getString(R.string.pay_with), pending_intent.getIntentSender());

            // The check is on the inner intent, so a pinned package that is not installed shows
            // the no-app toast. Request code 0 matches the case in onActivityResult.
            if (upiPayIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(chooser, 0);
            } else {
                AppHelper.showToast(this, getResources().getString(R.string.no_payment_app_error));
            }
        } else if (currentRequest.compareTo(requestSuccessStatus) == 0) {
            // Only status 1 or 2 opens a dialog; any other reply leaves the screen as it is.
            if (ValidationUtils.isStatus(1, response)) {
                //Transaction submitted successfully!
                showResultDialog(getResources().getString(R.string.transaction_success), "SUCCESS");
            } else if (ValidationUtils.isStatus(2, response)) {
                //Failed! Please try again.
                showResultDialog(getResources().getString(R.string.failed_err_msg), "FAILED");
            }
        } else if (currentRequest.compareTo(requestPendingStatus) == 0) {
            // Both outcomes show the pending logo and differ only in the message text.
            if (ValidationUtils.isStatus(1, response)) {
                //Transaction submitted successfully! Pending for verification.
                showResultDialog(getResources().getString(R.string.transaction_success_msg), "PENDING");
            } else if (ValidationUtils.isStatus(2, response)) {
                //Failed! Pending for verification.
                showResultDialog(getResources().getString(R.string.failed_msg), "PENDING");
            }
        } else if (currentRequest.compareTo(requestFailedStatus) == 0) {
            // Both statuses show the declined dialog, because the posted transaction was already
            // marked as failed.
            if (ValidationUtils.isStatus(1, response) || ValidationUtils.isStatus(2, response)) {
                //The transaction has been declined.
                showResultDialog(getResources().getString(R.string.the_transaction_decline_msg), "FAILED");
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp(){
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
