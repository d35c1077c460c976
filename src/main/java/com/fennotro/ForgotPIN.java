/*
 * Requests a PIN reset: the continue button's listener is given this activity, and the server's
 * reply lands in onResponse, which for code 1 shows an OTP-sent toast and closes the screen, for
 * code 2 shows an invalid-mobile toast, and ignores error replies and any other code.
 */
package com.fennotro;

import app.ui.callbacks.DispatchClickListener;

import app.common.ResponseListener;
import app.common.AppHelper;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ValidationUtils;

public class ForgotPIN extends AppCompatActivity implements ResponseListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_p_i_n);

        Button continueButton = findViewById(R.id.continueButton);
        continueButton.setOnClickListener(new DispatchClickListener(ForgotPIN.this, 2));
    }

    @Override
    public final void onResponse(String result, boolean isError) {
        if (!isError) {
            if (ValidationUtils.matchesCode(1, result)) {
                AppHelper.showToast(ForgotPIN.this, getResources().getString(R.string.otp_sent_to_mobile_number));
                onBackPressed();
            } else if (ValidationUtils.matchesCode(2, result)) {
                AppHelper.showToast(this, getResources().getString(R.string.enter_valid_mobile_no));
            }
        }
    }
}
