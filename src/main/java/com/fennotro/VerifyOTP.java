/*
 * Runs Firebase phone-number sign-in: it takes the number passed under "MobileNumber", starts SMS
 * verification for it with a 60-second timeout, and lets the user type the code on an in-app
 * keypad wired to the OTP view. A code is checked either when the keypad submits or when the OTP
 * view reports completion, and both paths end in verifyOtp, which builds a credential from
 * verificationId and the typed code and signs in. Verification events go to an OtpCallbacks object
 * and sign-in completion to a listener object, both given this activity. Whether a verification is
 * in progress is carried across recreation through the saved instance state.
 */
package com.fennotro;

import app.callbacks.NoOpTouchListener;
import app.callbacks.OtpCallbacks;

import app.common.TaggedHolder;
import app.common.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.fennotro.views.InAppKeyboard;

import keyboard.KeyboardSubmitListener;

import java.util.concurrent.TimeUnit;

import app.support.MultiTypeHolder;

import app.view.ViewHelper;

public class VerifyOTP extends AppCompatActivity implements KeyboardSubmitListener {

    public static final int DEFAULT_STATE = 0;

    public InAppKeyboard keypad;
    public OtpView otpView;
    public TextView timerText, resendText;
    public LinearLayout otpLayout;
    public String mobileNumber = "";

    public FirebaseAuth firebaseAuth;
    public final Long resendTimeoutMillis = 60_000L;
    public String verificationId;
    public OtpCallbacks verificationCallbacks;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public boolean verifyInProgress = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_otp);

        // Restores verifyInProgress before the views are set up. The restored flag is not
        // consulted below: verification starts again on every creation whose intent carries a
        // non-empty number.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        keypad = findViewById(R.id.keypad);

        otpView = findViewById(R.id.otpView);
        timerText = findViewById(R.id.timer_textview);
        otpLayout = findViewById(R.id.main_layout);
        resendText = findViewById(R.id.resend);

        firebaseAuth = FirebaseAuth.getInstance();
        verificationCallbacks = new OtpCallbacks(this);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            try {
                if (TextUtils.isEmpty(mobileNumber)) {
                    AppHelper.showToast(this, getResources().getString(R.string.mobile_number_not_found));
                } else {
                    // The number is sent with a +91 prefix, so the extra must hold the number
                    // without a country code. Passing the activity ties the verification callbacks
                    // to its lifecycle.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60L, TimeUnit.SECONDS, this, verificationCallbacks);
                    // Set only after the call returns without throwing. An exception leaves the
                    // flag false and is only printed.
                    verifyInProgress = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ViewHelper.applyStyle(timerText);
        otpView.setOnTouchListener(new NoOpTouchListener(6));

        // The keypad writes into the OTP view through this InputConnection, so digits tapped on it
        // arrive as if typed on a system keyboard.
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        keypad.setInputConnection(ic);
        keypad.setSubmitListener(this);

        otpView.setOtpCompletionListener(new TaggedHolder(this, 13));

    }

    public void onResendCodeClick(View view) {
        try {
            // Same request as in onCreate, plus resendToken, which asks Firebase to send a fresh
            // SMS for the same number.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60L, TimeUnit.SECONDS, this, verificationCallbacks, resendToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The OTP view reports a complete code (TaggedHolder.onVerificationEvent). */
    public final void handleVerificationEvent() {
        verifyOtp();
    }

    public final void verifyOtp() {

        Boolean valid;
        // Only exactly six characters after trimming pass. Fewer or more show the toast and return
        // focus to the OTP view without contacting Firebase.
        if (otpView.getText().toString().trim().equals("") || otpView.getText().toString().trim().length() != 6) {
            valid = false;
            AppHelper.showToast(this, getResources().getString(R.string.please_enter_6_digit_OTP));
            otpView.requestFocus();
        } else {
            valid = true;
        }

        if (valid) {
            String verificationCode = otpView.getText().toString().trim();
            try {
                // verificationId is not set in this method. Any exception while building the
                // credential falls to the outer catch and shows the retry toast.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, verificationCode);
                try {
                    // The listener is registered with the activity, so Firebase drops it when the
                    // activity stops. The sign-in outcome is handled inside that listener object.
                    firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, (com.google.android.gms.tasks.OnCompleteListener) new MultiTypeHolder(this, 14));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showToast(this, getResources().getString(R.string.failed_please_try_again));
            }
        }
    }

    @Override
    public final void onSubmit() {
        // Keypad submit uses the same validation and sign-in path as OTP completion.
        verifyOtp();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the flag that onSaveInstanceState writes under the same key; a missing key reads
        // as false.
        verifyInProgress = savedInstanceState.getBoolean("key_verify_in_progress");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_verify_in_progress", verifyInProgress);
    }
}
