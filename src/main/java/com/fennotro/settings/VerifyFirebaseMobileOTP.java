/*
 * Runs Firebase phone-number verification for a number passed in the launching intent, then takes
 * the six-digit code through an in-app keyboard instead of the system one. onCreate wires the
 * views and starts verification, passing an OtpVerificationCallbacks built around this activity,
 * which shares the public verificationId and resendToken fields. A filled OTP view or a keyboard
 * submit both lead to verifyOtp, which signs in with a credential and, on success, hands off to
 * the e-mail step. The verifyInProgress flag is kept across recreation through the saved-state
 * bundle.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.common.AppHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.listeners.OtpVerificationCallbacks;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.fennotro.views.InAppKeyboard;

import keyboard.KeyboardSubmitListener;

import app.view.ViewHelper;

import java.util.concurrent.TimeUnit;

public class VerifyFirebaseMobileOTP extends AppCompatActivity implements KeyboardSubmitListener {

    public static final int DEFAULT_FLAG = 0;

    public InAppKeyboard inAppKeyboard;

    public OtpView otpView;

    public LinearLayout otpContainer;
    public TextView timerText, resendText;

    public FirebaseAuth auth;
    // Set from the verification callbacks once the code has been sent
    public String verificationId;
    public PhoneAuthProvider.ForceResendingToken resendToken;

    public OtpVerificationCallbacks verificationCallbacks;

    public String mobileNumber = "";
    public final Long resendTimeoutMillis = 60000L;
    /**
     * Becomes true only when the verifyPhoneNumber call returns without throwing; the resend path
     * leaves it unchanged.
     */
    public boolean verifyInProgress = false;

    private final static String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_firebase_mobile_otpactivity);

        // Restores the flag before verification may start again below; the framework later calls
        // onRestoreInstanceState with the same bundle, which writes the same value.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        inAppKeyboard = findViewById(R.id.inAppKeyboard);
        otpView = findViewById(R.id.otpView);
        otpContainer = findViewById(R.id.otpContainer);
        timerText = findViewById(R.id.timerText);
        resendText = findViewById(R.id.resendText);

        auth = FirebaseAuth.getInstance();
        verificationCallbacks = new OtpVerificationCallbacks(this);

        Intent intent = getIntent();
        // Without this extra nothing is sent, so verificationId is never set and any code entered
        // fails at the credential step.
        if(intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");

            try {
                // TextUtils.isEmpty is true for both null and "", so a missing value also gets the
                // toast.
                if (TextUtils.isEmpty(mobileNumber)) { // Check whether mobile number is not empty
                    AppHelper.showToast(this, getResources().getString(R.string.invalid_mobile_number));
                } else {
                    startPhoneNumberVerification(mobileNumber);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ViewHelper.addTouchFeedback(timerText);

        // Swallow touches so the system keyboard does not open; input comes from the in-app keyboard
        otpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Keys pressed on the in-app keyboard are written into the OTP view through this
        // connection, and its submit key calls onSubmit.
        InputConnection connection = otpView.onCreateInputConnection(new EditorInfo());
        inAppKeyboard.setInputConnection(connection);
        inAppKeyboard.setSubmitListener(this);

        // Fires once every box is filled, so a full code is checked without pressing submit.
        otpView.setOtpCompletionListener(otp -> verifyOtp());
    }

    private void startPhoneNumberVerification(String phoneNumber) {
        try {
            // The national number gets a "+91" prefix, so ten digits become "+91" plus those ten
            // digits; the code request times out after 60 seconds, and passing this activity ties
            // the callbacks to its lifecycle.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + phoneNumber, 60L, TimeUnit.SECONDS, this, verificationCallbacks);
            verifyInProgress = true;
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Sends the same prefixed number again and passes the stored resendToken to force a new code.
     */
    public void onResendCodeClick(View view) {
        String mobileNumber = this.mobileNumber;
        PhoneAuthProvider.ForceResendingToken token = resendToken;

        try {
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60L, TimeUnit.SECONDS, this, verificationCallbacks, token);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public final void verifyOtp() {
        Boolean isValid = true;

        // The trimmed text must be exactly six characters, so "12345" shows the invalid-OTP toast
        // and returns focus to the view without any sign-in.
        if (otpView.getText().toString().trim().equals("") || otpView.getText().toString().trim().length() != 6) {
            isValid = false;
            AppHelper.showToast(this, getResources().getString(R.string.invalid_otp));
            otpView.requestFocus();
        }

        if(isValid) {
            String otp = otpView.getText().toString().trim();
            try {
                // Any exception thrown while building the credential reaches the outer catch and
                // is reported as an invalid OTP.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, otp);
                try {
                    // Binding the listener to this activity ties it to the activity's lifecycle; a
                    // failed sign-in only shows a toast, leaving the user free to edit and retry.
                    auth.signInWithCredential(credential).addOnCompleteListener(this, result -> {
                        if (result.isSuccessful()) {
                            onMobileVerified();
                        } else {
                            AppHelper.showToast(this, getResources().getString(R.string.invalid_otp));
                        }
                    });
                } catch (Exception e) { e.printStackTrace(); }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showToast(this, getResources().getString(R.string.invalid_otp));
            }
        }
    }

    /**
     * After a successful sign-in: RESULT_OK with the launching intent as the data, and the e-mail
     * step (EmailVerification) opens with the verified number.
     */
    public final void onMobileVerified() {
        // The result must be set before finish() so the caller receives RESULT_OK together with
        // its original intent.
        setResult(Activity.RESULT_OK, getIntent());
        startActivity(new Intent(this, EmailVerification.class).putExtra("MobileNumber", mobileNumber));
        finish();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getBoolean returns false when the key is absent.
        verifyInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, verifyInProgress);
    }

    @Override
    public final void onSubmit() {
        // Keyboard submit goes through the same length check as auto-completion.
        verifyOtp();
    }
}
