/*
 * Validates a typed e-mail address, then makes two server calls in a fixed order, with both
 * replies arriving at the one onResponse method. requestState records which call is outstanding so
 * the replies can be told apart. The OTP request on SEND_OTP_URL is made only after the address
 * check on VERIFY_OTP_URL answers code 2. A reply to that request that is not one of its error
 * codes goes, with the typed address and the carried extras, to CustomerVerifyEmailOTP, and this
 * screen finishes.
 */
package com.fennotro;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.util.ValidationUtils;
import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import java.util.HashMap;

/**
 * Third step of self-registration (after MobileNumberVerified): the customer types an e-mail
 * address. As on settings.EmailVerification, VERIFY_OTP_URL first checks the address (code 2 = it
 * can be used, 1 = verification failed); SEND_OTP_URL then mails a code, and the reply is either an
 * error code "0"–"3" or the OTP itself, which CustomerVerifyEmailOTP compares with what is typed.
 * "MobileNumber" and "ReferCode" are passed on unchanged.
 */
public class CustomerEmailVerification extends AppCompatActivity implements ResponseListener {

    public EditText emailInput;
    public Button verifyButton;
    /**
     * Defaults are empty strings, so a missing extra is forwarded as "" rather than null.
     */
    public String mobileNumber = "";
    public String referCode = "";

    /**
     * While requestState is still 0, no branch of onResponse matches, so any reply is ignored.
     */
    public Integer requestState = 0;
    /**
     * The two state values only need to differ from each other and from 0. They are boxed
     * Integers, so they are compared with compareTo rather than by reference.
     */
    public final Integer STATE_SEND_OTP = 3;
    public final Integer STATE_VERIFY_EMAIL = 4;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_email_verification);

        emailInput = findViewById(R.id.emailInput);
        verifyButton = findViewById(R.id.verifyButton);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
        }
        if (intent.hasExtra("ReferCode")) {
            referCode = intent.getStringExtra("ReferCode");
        }

        verifyButton.setText(R.string.send_otp);
        verifyButton.setOnClickListener(this::onSendClick);
        // The button text and handler are set before the press fade is added; setupButton adds
        // only that fade.
        ViewHelper.setupButton(verifyButton);
    }

    public void onSendClick(View view) {
        boolean isValid = true;
        // The empty check runs first so a blank field gets the "please enter" message. Only a
        // non-empty value is matched against the trimmed e-mail pattern.
        if (ValidationUtils.isEmpty(emailInput, "")) {
            emailInput.setError(getResources().getString(R.string.please_enter_email));
            emailInput.requestFocus();
            isValid = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
            emailInput.setError(getResources().getString(R.string.please_enter_valid_email));
            emailInput.requestFocus();
            isValid = false;
        }

        if (isValid) {
            HashMap<String, String> params = new HashMap<>();
            ValidationUtils.putText(emailInput, params, "email");

            // The state is set before send so the reply is routed to the address-check branch.
            requestState = STATE_VERIFY_EMAIL;
            new ApiRequest(CustomerEmailVerification.this, CustomerEmailVerification.this, ApiUrls.VERIFY_OTP_URL, params, CustomerEmailVerification.this, true).send();
        }
    }

    /**
     * Called only from onResponse after the check answers code 2. It reads emailInput again at
     * that moment and switches the state so the next reply is read as the OTP answer.
     */
    public final void requestEmailOtp() {
        HashMap<String, String> params = new HashMap<>();
        ValidationUtils.putText(emailInput, params, "email");

        requestState = STATE_SEND_OTP;
        new ApiRequest(CustomerEmailVerification.this, this, ApiUrls.SEND_OTP_URL, params, this, true).send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies are dropped without changing requestState, so the screen stays waiting on
        // the same step.
        if (isError) {
            return;
        }
        // For example, a reply of "3" shows email_not_registered, while a reply such as "482193"
        // is taken as the OTP and forwarded.
        if (requestState.compareTo(STATE_SEND_OTP) == 0) {
            if (response.equals("0")) {
                AppHelper.showToast(this, getResources().getString(R.string.email_send_otp_failed));
            } else if (response.equals("1")) {
                AppHelper.showToast(this, getResources().getString(R.string.please_enter_valid_email));
            } else if (response.equals("2")) {
                AppHelper.showToast(this, getResources().getString(R.string.please_enter_email));
            } else if (response.equals("3")) {
                AppHelper.showToast(this, getResources().getString(R.string.email_not_registered));
            } else {
                // any other response is the OTP itself
                Intent intent = new Intent(this, CustomerVerifyEmailOTP.class);
                intent.putExtra("MobileNumber", mobileNumber);
                intent.putExtra("ReferCode", referCode);
                intent.putExtra("EmailID", emailInput.getText().toString().trim());
                intent.putExtra("OTP", response);
                startActivity(intent);
                finish();
            }
        } else if (requestState.compareTo(STATE_VERIFY_EMAIL) == 0) {
            // Codes other than 1 and 2 fall through with no message.
            if (ValidationUtils.isResponseCode(2, response)) {
                requestEmailOtp();
            } else if (ValidationUtils.isResponseCode(1, response)) {
                AppHelper.showToast(this, getResources().getString(R.string.email_verification_failed));
            }
        }
    }
}
