/*
 * Confirms a login with an SMS code through Firebase phone authentication; once sign-in succeeds,
 * it saves the credentials and starts data loading. onCreate takes MobileNumber and Password from
 * the launch extras. It starts verification for the number with +91 prefixed and passes a
 * LoginOtpCallbacks built around this activity. The typed code reaches verifyOtp from the OTP
 * view's completion listener or the in-app keyboard's submit key. verifyOtp exchanges
 * verificationId plus the code for a credential and signs in. verifyInProgress is kept across
 * recreation through the saved-instance bundle.
 */
package com.fennotro;

import app.callbacks.NoOpTouchListener;
import app.callbacks.LoginOtpCallbacks;

import app.common.Utils;

import loaders.DataLoader;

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

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.fennotro.views.InAppKeyboard;

import keyboard.KeyboardSubmitListener;

import java.util.concurrent.TimeUnit;

public class VerifyLoginOTP extends AppCompatActivity implements KeyboardSubmitListener {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Default to empty strings, so they hold a value even when the launch extras are missing.
     */
    public String mobileNumber = "", password = "";
    public TextView timerText;
    public final Long timeoutMillis = 60000L;
    public OtpView otpView;
    public InAppKeyboard inAppKeyboard;
    public TextView resendText;
    public LinearLayout resendLayout;
    public FirebaseAuth firebaseAuth;
    /**
     * verifyOtp reads this to build the credential; this class only reads it, so it must be set
     * before a code is checked.
     */
    public String verificationId;
    /**
     * Token handed to the resend request; this class only reads it.
     */
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public LoginOtpCallbacks phoneAuthCallbacks;

    public boolean verifyInProgress = false;

    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";

    public final void verifyOtp() {
        boolean valid = true;

        // The entry must be exactly six characters after trimming; e.g. "1234567" is rejected with
        // the invalid-OTP toast.
        if (otpView.getText().toString().trim().equals("")
                || otpView.getText().toString().trim().length() != 6) {
            valid = false;
            Utils.showToast(this, getResources().getString(R.string.invalid_otp));
            otpView.requestFocus();
        }

        if (valid) {
            try {
                // Any exception while building the credential is caught by the outer handler and
                // shown as a failure toast.
                PhoneAuthCredential credential = PhoneAuthProvider
                        .getCredential(verificationId, otpView.getText().toString().trim());
                try {
                    // Sign-in is asynchronous, and the listener is tied to this activity, so it is
                    // removed once the activity stops.
                    firebaseAuth.signInWithCredential(credential).addOnCompleteListener(VerifyLoginOTP.this, task -> {
                        try {
                            if (task.isSuccessful()) {
                                if (firebaseAuth.getCurrentUser() != null) {
                                    FirebaseUser currentUser = firebaseAuth.getCurrentUser();

                                    // Success means a signed-in user with a non-empty phone
                                    // number: the mobile number and password are saved and
                                    // DataLoader starts. Otherwise the session is signed out
                                    // again.
                                    if (!task.getResult().getUser().getPhoneNumber().equals("")) {
                                        Utils.saveCredentials(this, mobileNumber, password);
                                        new DataLoader(Boolean.TRUE, Boolean.FALSE).load(this, this);
                                    } else if (currentUser != null) {
                                        firebaseAuth.signOut();
                                    }
                                } else {
                                    // Reached when the task succeeds but FirebaseAuth reports no
                                    // current user.
                                    Utils.showToast(this, getResources().getString(R.string.failed_please_try_again));
                                }
                            } else {
                                Utils.showToast(this, getResources().getString(R.string.failed_please_try_again));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showToast(this, getResources().getString(R.string.failed_please_try_again));
            }
        }
    }

    @Override
    public final void onSubmit() {
        verifyOtp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_login_otp);

        // Restores verifyInProgress before the extras are read; a fresh verification start below
        // sets it true again.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        inAppKeyboard = findViewById(R.id.inAppKeyboard);
        otpView = findViewById(R.id.otp_view);
        resendText = findViewById(R.id.ResendText);
        resendLayout = findViewById(R.id.ResendLayout);
        timerText = findViewById(R.id.TimerText);

        firebaseAuth = FirebaseAuth.getInstance();
        phoneAuthCallbacks = new LoginOtpCallbacks(this); // Call the LoginOtpCallbacks constructor

        Intent in = getIntent();
        // Both extras are required; without them no code is requested and the fields keep their
        // empty defaults.
        if (in.hasExtra("MobileNumber") && in.hasExtra("Password")) {
            mobileNumber = in.getStringExtra("MobileNumber");
            password = in.getStringExtra("Password");

            try {
                if (TextUtils.isEmpty(mobileNumber)) {
                    Utils.showToast(this, getResources().getString(R.string.mobile_number_not_found));
                } else {
                    // Firebase receives the number with +91 prefixed, a 60-second auto-retrieval
                    // timeout and this activity for callback scoping. The flag is set only if the
                    // call returns without throwing.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60, TimeUnit.SECONDS, this, phoneAuthCallbacks);
                    verifyInProgress = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ViewHelper.applyInputStyle(resendText);

        // The OTP view ignores touches through NoOpTouchListener and takes input from the in-app
        // keyboard through the view's own InputConnection.
        otpView.setOnTouchListener(new NoOpTouchListener(5));
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        inAppKeyboard.setInputConnection(ic);
        inAppKeyboard.setSubmitListener(this);

        // Completing the last cell verifies at once, along the same path as the keyboard's submit
        // key.
        otpView.setOtpCompletionListener(otp -> verifyOtp());
    }

    public void onResendCodeClick(View view) {
        try {
            // resendToken is passed so Firebase resends a code for the same number, with results
            // going to the same callbacks.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60, TimeUnit.SECONDS, this, phoneAuthCallbacks, resendToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // An absent key reads as false.
        verifyInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, verifyInProgress);
    }

}
