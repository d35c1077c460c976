/*
 * Confirms a login with a one-time code sent by email, then saves the credentials and starts data
 * loading. onCreate takes MobileNumber, Password and Email from the launch extras and posts the
 * AES-encrypted email to the email-OTP endpoint; the resend handler posts the same request.
 * onResponse turns the codes 0 to 3 into error toasts, keeps any other reply as expectedOtp, and
 * starts the resend countdown. verifyOtp can be reached from the completion listener, the
 * keyboard's submit key or handleVerificationEvent, and it compares the typed code with
 * expectedOtp.
 */
package com.fennotro;

import app.callbacks.NoOpTouchListener;
import app.callbacks.OtpResendTimer;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.Utils;

import app.view.ViewHelper;

import loaders.DataLoader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.mukesh.OtpView;
import com.fennotro.views.InAppKeyboard;

import keyboard.KeyboardSubmitListener;

import java.util.HashMap;

public class VerifyLoginEmailOTP extends AppCompatActivity implements KeyboardSubmitListener, ResponseListener {

    public static final int DEFAULT_VALUE = 0;
    public String mobileNumber = "", password = "";
    public String email;
    public TextView timerText;
    public final Long timeoutMillis = 60000L;
    public OtpView otpView;
    public InAppKeyboard inAppKeyboard;
    public TextView resendText;
    public LinearLayout resendLayout;
    /**
     * Latest code returned by the server. It is empty until a reply arrives, so no six-character
     * entry can match before then, and each resend reply overwrites it, so only the newest code
     * matches.
     */
    public String expectedOtp = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_login_email_otp);

        inAppKeyboard = findViewById(R.id.inAppKeyboard);
        otpView = findViewById(R.id.otp_view);
        resendLayout = findViewById(R.id.ResendLayout);
        resendText = findViewById(R.id.ResendText);
        timerText = findViewById(R.id.TimerText);

        Intent in = getIntent();
        if (in.hasExtra("MobileNumber") && in.hasExtra("Password") && in.hasExtra("Email")) {
            mobileNumber = in.getStringExtra("MobileNumber");
            password = in.getStringExtra("Password");
            email = in.getStringExtra("Email");

            // The label starts at 60, in step with the 60000 ms timeoutMillis given to
            // OtpResendTimer.
            timerText.setText("60");
            HashMap<String, String> map = new HashMap<>();
            // The email is passed through Utils.encryptAes before it goes into the request.
            map.put("email", Utils.encryptAes(email));
            new ApiRequest(this, this, ApiUrls.SEND_EMAIL_OTP, map, this, Boolean.TRUE).send();
        }

        ViewHelper.applyInputStyle(resendText);

        otpView.setOnTouchListener(new NoOpTouchListener(4));
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        inAppKeyboard.setInputConnection(ic);
        inAppKeyboard.setSubmitListener(this);

        otpView.setOtpCompletionListener(otp -> verifyOtp());
    }

    @Override
    public final void onResponse(String result, boolean isError) {
        if (!isError) {
            // Only the exact strings "0" to "3" count as error codes; every other successful reply
            // is treated as the code.
            if (result.equals("0")) {
                Utils.showToast(this, getResources().getString(R.string.invalid_password));
            } else if (result.equals("1")) {
                Utils.showToast(this, getResources().getString(R.string.mobile_number_error));
            } else if (result.equals("2")) {
                Utils.showToast(this, getResources().getString(R.string.account_deactivated));
            } else if (result.equals("3")) {
                Utils.showToast(this, getResources().getString(R.string.phone_pe_account_inactive));
            } else {
                // Any other response is the OTP that was sent
                expectedOtp = result;
                // Once a code arrives, the resend prompt is hidden and the countdown layout is
                // shown while OtpResendTimer runs for timeoutMillis.
                resendText.setVisibility(View.GONE);
                resendLayout.setVisibility(View.VISIBLE);
                new OtpResendTimer(this, timeoutMillis, 3).start();
            }
        }
    }

    /** The OTP view reports a complete code (TaggedHolder.onVerificationEvent). */
    public final void handleVerificationEvent() {
        verifyOtp();
    }

    public final void verifyOtp() {
        boolean valid = true;
        // The entry must be exactly six characters after trimming.
        if (otpView.getText().toString().trim().equals("")
                || otpView.getText().toString().trim().length() != 6) {
            valid = false;
            Utils.showToast(this, getResources().getString(R.string.invalid_otp));
            otpView.requestFocus();
        }

        if (valid) {
            // A six-character entry that differs from expectedOtp gets an error on the field. A
            // match saves the mobile number and password and starts DataLoader.
            if (!otpView.getText().toString().trim().equals(expectedOtp)) {
                otpView.setError(getResources().getString(R.string.invalid_otp));
                otpView.requestFocus();
            } else {
                Utils.saveCredentials(this, mobileNumber, password);
                new DataLoader(Boolean.TRUE, Boolean.FALSE).load(this, this);
            }
        }
    }

    @Override
    public final void onSubmit() {
        verifyOtp();
    }

    public void onResendCodeClick(View view) {
        // Repeats the onCreate request; its reply goes through onResponse again and replaces
        // expectedOtp.
        HashMap<String, String> map = new HashMap<>();
        map.put("email", Utils.encryptAes(email));
        new ApiRequest(this, this, ApiUrls.SEND_EMAIL_OTP, map, this, Boolean.TRUE).send();
    }
}
