/*
 * Collects a mobile number, checks it locally, posts it to the verify-mobile endpoint and, when
 * the server reports it as registered, hands the trimmed number to VerifyOTP and closes itself.
 * The send handler sets requestState before firing the request, and onResponse acts only when that
 * state is set and the call did not fail on the network. A not-registered status only shows a
 * toast, and any other status does nothing.
 */
package com.fennotro;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.view.ViewHelper;

import java.util.HashMap;

import app.util.ValidationUtils;

public class VerifyMobile extends AppCompatActivity implements ResponseListener {

    public EditText mobileField;

    /**
     * Zero until a request is sent. onResponse compares it with requestStateSent, so a reply that
     * arrives before any request has been sent is ignored.
     */
    public Integer requestState = 0;
    public final Integer requestStateSent = 2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_mobile);

        mobileField = findViewById(R.id.etVerifyMobile);

        Button sendBtn = findViewById(R.id.verifyBtn);
        ViewHelper.applyStyle(sendBtn);
    }

    public void onSendClick(View view) {
        Boolean valid;
        if (ValidationUtils.textEquals(mobileField, "")) {
            valid = false;
            mobileField.setError(getResources().getString(R.string.please_enter_mobile_number));
            mobileField.requestFocus();
        } else if (!(mobileField.getText().toString().trim().length() == 10 && AppHelper.isValidMobile(mobileField.getText().toString().trim()))) {
            valid = false;
            mobileField.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            mobileField.requestFocus();
        } else {
            valid = true;
        }

        if (valid) {
            HashMap<String, String> postData = new HashMap<>();
            ValidationUtils.putText(mobileField, postData, "mobile");

            // Set before sending so the callback can recognise this reply. The value is never
            // reset, so later replies also pass the check in onResponse.
            requestState = requestStateSent;
            new ApiRequest(VerifyMobile.this, VerifyMobile.this, ApiUrls.VERIFY_MOBILE, postData, VerifyMobile.this, Boolean.TRUE).send();
        }
    }

    @Override
    public final void onResponse(String response, boolean isNetworkError) {
        if (!isNetworkError && requestState.compareTo(requestStateSent) == 0) {
            // Number Not Registered
            if (ValidationUtils.isStatus(2, response)) {
                AppHelper.showToast(this, getResources().getString(R.string.mobile_number_not_registered));
                return;
            }

            // Number Registered
            if (ValidationUtils.isStatus(1, response)) {
                Intent resetPasswordIntent = new Intent(this, VerifyOTP.class);
                // VerifyOTP reads the number under this same key and starts phone verification
                // with it.
                resetPasswordIntent.putExtra("MobileNumber", mobileField.getText().toString().trim());
                startActivity(resetPasswordIntent);
                // Finishing removes this screen from the back stack, so going back from the OTP
                // screen does not return here.
                finish();
            }
        }
    }
}
