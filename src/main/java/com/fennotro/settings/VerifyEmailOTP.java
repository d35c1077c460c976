/*
 * Checks a six-digit code, typed on an in-app keyboard, against the code passed in by the
 * launching intent. On a match it opens MemberRegistration with the mobile number and email and
 * finishes this screen. onCreate reads the three extras, starts the resend countdown and connects
 * the custom keyboard to the OTP field's InputConnection. The keyboard's submit calls verifyOtp,
 * and a completion listener is set through CallbackHandler. onResendCodeClick asks the server to
 * resend; a reply other than the four status strings is taken as the new code and restarts the
 * timer.
 */
package com.fennotro.settings;

import app.callbacks.NoOpTouchListener;
import app.callbacks.OtpResendTimer;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import app.dispatch.CallbackHandler;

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
import com.fennotro.R;
import com.fennotro.views.InAppKeyboard;

import keyboard.KeyboardSubmitListener;

import java.util.HashMap;

import app.view.ViewHelper;

public class VerifyEmailOTP extends AppCompatActivity implements KeyboardSubmitListener, ResponseListener {

    public InAppKeyboard keyboard;
    public OtpView otpView;
    public TextView resendText, timerText;
    public LinearLayout resendLayout;
    /**
     * If any of the three extras is missing, all three stay empty.
     */
    public String mobileNumber = "", otpCode = "", emailId = "";
    public static final int DEFAULT_INDEX = 0;
    /**
     * The countdown length handed to OtpResendTimer each time startTimer runs.
     */
    public final Long COUNTDOWN_MS = 60000L;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email_o_t_p);

        keyboard = findViewById(R.id.keyboard);
        otpView = findViewById(R.id.otpView);
        resendLayout = findViewById(R.id.resendLayout);
        resendText = findViewById(R.id.resendText);
        timerText = findViewById(R.id.timerText);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("OTP") && intent.hasExtra("EmailID")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            otpCode = intent.getStringExtra("OTP");
            emailId = intent.getStringExtra("EmailID");
        }

        // The starting text matches the 60000 ms countdown, counted in seconds.
        timerText.setText("60");
        startTimer();
        ViewHelper.applyFonts(resendText);

        otpView.setOnTouchListener(new NoOpTouchListener(9));

        // The keyboard writes through the OtpView's own InputConnection, so key presses on the
        // in-app keyboard edit the field's text.
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(this);
        otpView.setOtpCompletionListener(new CallbackHandler(this, 22));
    }

    /**
     * Runs on create and again after each new code arrives, hiding the resend text and showing the
     * timer layout while the countdown runs.
     */
    public final void startTimer() {
        resendText.setVisibility(View.GONE);
        resendLayout.setVisibility(View.VISIBLE);

        OtpResendTimer timer = new OtpResendTimer(this, COUNTDOWN_MS, 6);
        timer.start();
    }

    public final void verifyOtp() {
        Boolean Validated;

        // The length check also covers empty input. For example, "12345" gets the toast and focus,
        // and verification stops.
        if (otpView.getText().toString().trim().equals("") || (otpView.getText().toString().trim().length() != 6)) {
            Validated = false;
            AppHelper.showToast(this, getResources().getString(R.string.please_enter_otp));
            otpView.requestFocus();
        } else {
            Validated = true;
        }

        if (Validated) {
            // Exact string match against the trimmed input; if otpCode is empty because the extras
            // were missing, no six-character entry can match.
            if (!otpView.getText().toString().trim().equals(otpCode)) {
                otpView.setError(getResources().getString(R.string.please_enter_otp));
                otpView.requestFocus();
            } else {
                Intent intent = new Intent(this, MemberRegistration.class);
                intent.putExtra("MobileNumber", mobileNumber);
                intent.putExtra("EmailID", emailId);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Takes a View so it can be used as a click handler. The email is sent through
     * AppHelper.encryptAes.
     */
    public void onResendCodeClick(View view) {
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("email", AppHelper.encryptAes(emailId));
        new ApiRequest(this, this, ApiUrls.RESEND_EMAIL_OTP_URL, parmas, this, true).send();
    }

    @Override
    public final void onResponse(String Response, boolean isError) {
        if (!isError) {
            // The exact strings "0" to "3" only show a status toast; error responses are ignored
            // entirely.
            if (Response.equals("0")) {
                AppHelper.showToast(this, getResources().getString(R.string.otp_has_been_sent_to_your_registered_email_address));
            } else if (Response.equals("1")) {
                AppHelper.showToast(this, getResources().getString(R.string.please_wait_for_sometime_before_sending_otp_again));
            } else if (Response.equals("2")) {
                AppHelper.showToast(this, getResources().getString(R.string.invalid_email_address));
            } else if (Response.equals("3")) {
                AppHelper.showToast(this, getResources().getString(R.string.email_already_exists));
            } else {
                // Any other reply replaces the expected code, so later checks compare against it,
                // and the countdown starts again.
                otpCode = Response;
                startTimer();
            }
        }
    }

    @Override
    public final void onSubmit() {
        verifyOtp();
    }

}
