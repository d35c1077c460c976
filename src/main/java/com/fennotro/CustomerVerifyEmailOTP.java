/*
 * Compares a six-character code, typed on an in-app keyboard, with the OTP handed in by the
 * previous screen; on a match it opens Registration and finishes. The OtpView takes input through
 * the InAppKeyboard wired to its InputConnection. Both the keyboard's submit key and the OtpView's
 * completion callback lead to verifyOtp. Resend posts the encrypted address, and a reply that is
 * not an error code replaces otpCode and restarts the 60-second countdown, which hides the resend
 * link and shows the timer row.
 */
package com.fennotro;

import app.callbacks.NoOpTouchListener;
import app.callbacks.OtpResendTimer;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.views.InAppKeyboard;
import com.mukesh.OtpView;

import keyboard.KeyboardSubmitListener;

import java.util.HashMap;

/**
 * Last check of self-registration: the code typed must equal the "OTP" the server mailed (as on
 * settings.VerifyEmailOTP). On a match Registration opens with "MobileNumber", "ReferCode" and
 * "EmailID", which it pre-fills and locks. Resend asks RESEND_EMAIL_OTP_URL again; its reply is an
 * error code "0"–"3" or the new OTP. The countdown is OtpResendTimer#0.
 */
public class CustomerVerifyEmailOTP extends AppCompatActivity implements KeyboardSubmitListener, ResponseListener {

    public InAppKeyboard keyboard;
    public OtpView otpView;
    public TextView resendText, timerText;
    public LinearLayout timerLayout;
    /**
     * The fields stay "" when extras are missing. Because verifyOtp needs exactly six characters
     * before it compares, a typed code can never match an empty otpCode.
     */
    public String mobileNumber = "", referCode = "", otpCode = "", emailId = "";
    /**
     * 60000 ms is the 60 seconds that the "60" shown on the timer text stands for.
     */
    public final Long timeoutMillis = 60000L;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_verify_email_otp);

        keyboard = findViewById(R.id.keyboard);
        otpView = findViewById(R.id.otpView);
        timerLayout = findViewById(R.id.resendLayout);
        resendText = findViewById(R.id.resendText);
        timerText = findViewById(R.id.timerText);
        resendText.setOnClickListener(this::onResendCodeClick);

        Intent intent = getIntent();
        // MobileNumber, OTP and EmailID are read only when all three are present; ReferCode is
        // optional and read on its own.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("OTP") && intent.hasExtra("EmailID")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            otpCode = intent.getStringExtra("OTP");
            emailId = intent.getStringExtra("EmailID");
        }
        if (intent.hasExtra("ReferCode")) {
            referCode = intent.getStringExtra("ReferCode");
        }

        timerText.setText("60");
        startTimer();
        ViewHelper.applyFonts(resendText);

        otpView.setOnTouchListener(new NoOpTouchListener(11));

        // The in-app keyboard writes into the OtpView through this connection, so its keys edit
        // the view as a system input method would.
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(this);
        // Filling the last digit triggers the same check as the keyboard's submit key.
        otpView.setOtpCompletionListener(otp -> verifyOtp());
    }

    public final void startTimer() {
        resendText.setVisibility(View.GONE);
        timerLayout.setVisibility(View.VISIBLE);

        new OtpResendTimer(this, timeoutMillis, 0).start();
    }

    public final void verifyOtp() {
        String typed = otpView.getText().toString().trim();
        // Length is checked first: "12345" gets the please_enter_otp toast, while a six-character
        // mismatch sets an error on the view itself.
        if (typed.length() != 6) {
            AppHelper.showToast(this, getResources().getString(R.string.please_enter_otp));
            otpView.requestFocus();
        } else if (!typed.equals(otpCode)) {
            otpView.setError(getResources().getString(R.string.invalid_otp));
            otpView.requestFocus();
        } else {
            Intent intent = new Intent(this, Registration.class);
            intent.putExtra("MobileNumber", mobileNumber);
            intent.putExtra("ReferCode", referCode);
            intent.putExtra("EmailID", emailId);
            startActivity(intent);
            finish();
        }
    }

    public void onResendCodeClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        // The stored address is encrypted with AppHelper.encryptAes before it is posted.
        params.put("email", AppHelper.encryptAes(emailId));
        new ApiRequest(this, this, ApiUrls.RESEND_EMAIL_OTP_URL, params, this, true).send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // This endpoint's codes differ from SEND_OTP_URL's: here "0" reports that an OTP was sent,
        // but it neither changes otpCode nor restarts the timer.
        if (!isError) {
            if (response.equals("0")) {
                AppHelper.showToast(this, getResources().getString(R.string.otp_has_been_sent_to_your_registered_email_address));
            } else if (response.equals("1")) {
                AppHelper.showToast(this, getResources().getString(R.string.please_wait_for_sometime_before_sending_otp_again));
            } else if (response.equals("2")) {
                AppHelper.showToast(this, getResources().getString(R.string.invalid_email_address));
            } else if (response.equals("3")) {
                AppHelper.showToast(this, getResources().getString(R.string.email_already_exists));
            } else {
                // The new OTP replaces the old one, so the earlier code no longer matches, and the
                // countdown starts again from 60.
                otpCode = response;
                timerText.setText("60");
                startTimer();
            }
        }
    }

    @Override
    public final void onSubmit() {
        verifyOtp();
    }
}
