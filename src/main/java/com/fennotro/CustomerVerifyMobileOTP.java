/*
 * Verifies a mobile number by SMS code and signs the user in with it. onCreate starts phone
 * verification for the number passed in, and the callbacks object fills verificationId and
 * resendToken on this activity. The in-app keyboard types straight into the OTP view. A completed
 * code and the submit key both reach handleVerificationEvent, which builds a credential from
 * verificationId and the typed code and signs in. The verifying flag is carried across recreation
 * through the saved-state bundle.
 */
package com.fennotro;

import app.callbacks.NoOpTouchListener;
import app.callbacks.PhoneVerificationCallbacks;
import app.common.AppHelper;
import app.common.TaggedHolder;
import app.support.MultiTypeHolder;
import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.views.InAppKeyboard;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;

import keyboard.KeyboardSubmitListener;

import java.util.concurrent.TimeUnit;

/**
 * Second step of self-registration: Firebase phone auth sends an SMS code to "MobileNumber";
 * PhoneVerificationCallbacks keeps the verification id and resend token and starts the countdown
 * (OtpResendTimer#1). A complete code (TaggedHolder#8 or the keyboard's submit) signs in with the
 * credential, and MultiTypeHolder#9 then opens MobileNumberVerified with the number and
 * "ReferCode".
 */
public class CustomerVerifyMobileOTP extends AppCompatActivity implements KeyboardSubmitListener {

    public InAppKeyboard keyboard;
    public OtpView otpView;
    public TextView timerText, resendText;
    public LinearLayout timerLayout;
    /**
     * Stays "" when the intent has no "MobileNumber" extra, and then no verification is started at
     * all.
     */
    public String mobileNumber = "";
    public String referCode = "";

    public FirebaseAuth firebaseAuth;
    public final Long timeoutMillis = 60_000L;
    /**
     * Null until the callbacks store the id for the sent code; handleVerificationEvent refuses to
     * check a code while it is null.
     */
    public String verificationId;
    public PhoneVerificationCallbacks verificationCallbacks;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public boolean verifying = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_verify_mobile_otp);

        // Restores verifying early; when a number is present, the start below sets it to true
        // again anyway.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        keyboard = findViewById(R.id.keyboard);
        otpView = findViewById(R.id.otpView);
        timerText = findViewById(R.id.timerText);
        timerLayout = findViewById(R.id.resendLayout);
        resendText = findViewById(R.id.resendText);
        resendText.setOnClickListener(this::onResendCodeClick);

        firebaseAuth = FirebaseAuth.getInstance();
        verificationCallbacks = new PhoneVerificationCallbacks(this);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            if (intent.hasExtra("ReferCode")) {
                referCode = intent.getStringExtra("ReferCode");
            }
            try {
                // An extra that is present but empty only shows a toast: no request is sent and
                // verifying stays false.
                if (TextUtils.isEmpty(mobileNumber)) {
                    AppHelper.showToast(this, getResources().getString(R.string.mobile_number_not_found));
                } else {
                    // The number gets the fixed "+91" prefix and a 60-second timeout, and passing
                    // this activity ties the callbacks to its lifecycle. Any exception from the
                    // request is only printed.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60L, TimeUnit.SECONDS, this, verificationCallbacks);
                    verifying = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ViewHelper.applyStyle(resendText);
        otpView.setOnTouchListener(new NoOpTouchListener(10));

        // The keyboard writes through the OTP view's own input connection, so its keys land in
        // otpView as if typed there.
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(this);

        otpView.setOtpCompletionListener(new TaggedHolder(this, 8));
    }

    /** Sends the code again, reusing the resend token from the first send. */
    public void onResendCodeClick(View view) {
        try {
            // Same request as in onCreate plus resendToken; verifying is set only when the call
            // returns without throwing.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60L, TimeUnit.SECONDS, this, verificationCallbacks, resendToken);
            verifying = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The OTP view is complete: checks the code and signs in with it. */
    public final void handleVerificationEvent() {
        // Surrounding spaces are trimmed, so " 123456 " counts as six characters, while "12345"
        // gets the six-digit toast and focus goes back to the view.
        String code = otpView.getText().toString().trim();
        if (code.length() != 6) {
            AppHelper.showToast(this, getResources().getString(R.string.please_enter_6_digit_OTP));
            otpView.requestFocus();
            return;
        }
        if (verificationId == null) {
            // The code was typed before Firebase reported it as sent.
            AppHelper.showToast(this, getResources().getString(R.string.failed_please_try_again));
            return;
        }
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            // The completion listener is registered with this activity, so Firebase drops it when
            // the activity stops; an exception while building the credential is only printed.
            firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, (com.google.android.gms.tasks.OnCompleteListener) new MultiTypeHolder(this, 9));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onSubmit() {
        handleVerificationEvent();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        verifying = savedInstanceState.getBoolean("key_verify_in_progress");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only verifying goes into the bundle, under the same key that onRestoreInstanceState
        // reads.
        outState.putBoolean("key_verify_in_progress", verifying);
    }
}
