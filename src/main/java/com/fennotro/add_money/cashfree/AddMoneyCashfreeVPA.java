package com.fennotro.add_money.cashfree;

import app.callbacks2.InfoCallback;
import app.callbacks2.ErrorCallback;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.callbacks.ApiCallback;
import app.view.ViewHelper;
import app.util.ValidationUtils;

public class AddMoneyCashfreeVPA extends AppCompatActivity implements ResponseListener, InfoCallback, ErrorCallback {

    public EditText amountInput;
    public Button payButton;
    public TextView lockedBalanceText, vpaText;
    public String lockedAmount = "";
    /**
     * Only requestTypeLock is ever assigned, so onResponse handles just the lock response.
     */
    public Integer requestType = 0;
    public final Integer requestTypeLock = 1;
    /**
     * token is kept from onInfo and sent encrypted in the second VPA request.
     */
    public String vpaValue = "", token = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_cashfree_vpa);
        getSupportActionBar().setTitle(R.string.add_amount);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountInput = findViewById(R.id.amountInput);
        payButton = findViewById(R.id.payButton);
        lockedBalanceText = findViewById(R.id.lockedBalanceText);
        vpaText = findViewById(R.id.vpaText);

        ViewHelper.setupButton(payButton);

        Intent intent = getIntent();
        if (intent.hasExtra("vpa")) {
            vpaValue = intent.getStringExtra("vpa");
            // Both "" and the literal text "null" count as no VPA. Without the extra at all,
            // nothing is fetched and vpaText keeps its layout text.
            if (vpaValue.equals("") || vpaValue.equals("null")) {
                // No usable VPA was passed in, so it is requested from the server
                HashMap<String, String> requestParams = new HashMap<>();
                ApiCallback vpaRequest = new ApiCallback(this, this, requestParams, (InfoCallback) this);
                // The request's context, activity, URL and parameters are taken from the
                // ApiCallback's fields, with the callback itself as listener, so its response does
                // not reach this class's onResponse.
                new ApiRequest((Context) vpaRequest.context, (Activity) vpaRequest.key, (String) vpaRequest.url,
                        (HashMap) vpaRequest.extra, vpaRequest, Boolean.TRUE).send();
            } else {
                vpaText.setText(vpaValue);
            }
        }

        // Sent after any VPA request. This activity is the listener, so the reply comes to
        // onResponse.
        requestType = requestTypeLock;
        HashMap<String, String> hashMap = new HashMap<>();
        new ApiRequest(this, this,
                ApiUrls.FUND_REQUEST_LOCK_URL,
                hashMap, this, Boolean.TRUE).send();
    }

    @Override
    public final void onInfo(String token) {
        this.token = token;

        HashMap<String, String> hashMap = new HashMap<>();
        // The token is encrypted with AppHelper.encryptAes before it is sent.
        hashMap.put("token", AppHelper.encryptAes(this.token));

        ApiCallback vpaRequest = new ApiCallback(this, this, hashMap, (ErrorCallback) this);
        new ApiRequest((Context) vpaRequest.context, (Activity) vpaRequest.key, (String) vpaRequest.url,
                (HashMap) vpaRequest.extra, vpaRequest, Boolean.TRUE).send();
    }

    @Override
    public final void onError(String message) {
        // The message takes the place of the VPA text, so the field is no longer empty.
        vpaText.setText(message);
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error responses are skipped, leaving lockedAmount "" and the hint unset.
        if (!isError) {
            if (requestType.compareTo(requestTypeLock) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    BigDecimal fundRequestLock = BigDecimal.ZERO;
                    try {
                        fundRequestLock = new BigDecimal(jsonObject.getString("fund_request_lock"));
                    } catch (Exception ignored) {
                    }
                    // Same normalisation as the lock parsing: zero becomes "0", and "250.00"
                    // becomes "250" once printed plainly.
                    if (fundRequestLock.signum() == 0) {
                        fundRequestLock = new BigDecimal(BigInteger.ZERO, 0);
                    } else {
                        fundRequestLock = fundRequestLock.stripTrailingZeros();
                    }
                    lockedAmount = fundRequestLock.toPlainString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lockedBalanceText.setText(getResources().getString(R.string.fund_request_lock_hint, lockedAmount));
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onPayAmountClick(View view) {
        String amountString = amountInput.getText().toString().trim();
        Double amount;
        try {
            amount = Double.parseDouble(amountString);
        } catch (Exception e) {
            amount = 0.0;
        }

        Double lockedAmt;
        try {
            lockedAmt = Double.parseDouble(lockedAmount);
        } catch (Exception e) {
            lockedAmt = 0.0;
        }

        Boolean isValid;
        // Checks run in order: positive amount, at least the lock, non-empty VPA text. With lock
        // "0" and amount 250, only the VPA text decides.
        if (amount.compareTo(0.0) <= 0) {
            isValid = false;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        } else if (amount.compareTo(lockedAmt) >= 0) {
            if (ValidationUtils.isTextEqual(vpaText, "")) {
                isValid = false;
                AppHelper.showToast(this, getResources().getString(R.string.error_fetching_upi_data));
            } else {
                isValid = true;
            }
        } else {
            isValid = false;
            amountInput.setError(getResources().getString(R.string.fund_request_lock_hint, lockedAmount));
            amountInput.requestFocus();
        }

        if (isValid) {
            // Hands the payment to an installed UPI app
            Uri uri = Uri.parse("upi://pay").buildUpon()
                    .appendQueryParameter("pa", vpaText.getText().toString().trim())
                    .appendQueryParameter("pn", AppHelper.session.companyName + " " + AppHelper.session.merchantUPITxnNote)
                    .appendQueryParameter("am", amountInput.getText().toString().trim())
                    .build();

            Intent upiPayIntent = new Intent();
            upiPayIntent.setAction(Intent.ACTION_VIEW);
            upiPayIntent.setData(uri);

            Intent chooserIntent = Intent.createChooser(upiPayIntent, getResources().getString(R.string.pay_with));

            // When no activity resolves the chooser, a toast is shown instead of starting it.
            if (null != chooserIntent.resolveActivity(getPackageManager())) {
                // Request code 0 is the one onActivityResult matches.
                startActivityForResult(chooserIntent, 0);
            } else {
                AppHelper.showToast(this, getResources().getString(R.string.upi_app_error));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK or result code 11 are handled; any other result, such as a cancel, leaves
        // the screen open without a message.
        if (requestCode == 0 && (Activity.RESULT_OK == resultCode || resultCode == 11)) {
            // Without data, "nothing" is passed on; it holds no Status pair, so the screen stays
            // open.
            if (data != null) {
                String response = data.getStringExtra("response");
                ArrayList<String> dataList = new ArrayList<>();
                dataList.add(response);
                handlePaymentResult(dataList);
            } else {
                ArrayList<String> dataList = new ArrayList<>();
                dataList.add("nothing");
                handlePaymentResult(dataList);
            }
        }
    }

    // Reads the "Status" value from the UPI app's response and closes the screen on success or submission
    public final void handlePaymentResult(ArrayList data) {
        String status;
        // A null response becomes "discard", which has no Status pair either.
        if (data.get(0) == null) {
            data.set(0, "discard");
        }
        String paymentCancel = (String) data.get(0);
        // Splits on "&" and then "=", matching the key without regard to case and taking the last
        // match. For "txnId=1&Status=SUCCESS", paymentResponse becomes "success".
        String[] responseArray = paymentCancel.split("&");
        String paymentResponse = "";
        for (int i = 0; i < responseArray.length; i++) {
            String equalStr = responseArray[i];
            String[] constraint = equalStr.split("=");
            if (constraint.length >= 2) {
                if (constraint[0].toLowerCase().equals("Status".toLowerCase())) {
                    paymentResponse = constraint[1].toLowerCase();
                }
            }
        }
        status = paymentResponse;
        // Only "success" or "submitted" closes the screen; any other status, including none,
        // leaves it open with no message.
        if (status.equals("success")) {
            finish();
        } else if (status.equals("submitted")) {
            finish();
        }
    }
}
