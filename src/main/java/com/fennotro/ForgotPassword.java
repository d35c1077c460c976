/*
 * Sets a new password for the mobile number passed in the MobileNumber extra. onSetPasswordClick
 * validates the two fields and, if they pass, sends the number and the new password, each
 * encrypted, to the forgot-password endpoint. onResponse then handles the reply: after a
 * successful change it clears the session and restarts the app when login credentials are stored,
 * and otherwise just closes the screen.
 */
package com.fennotro;

import app.common.ResponseListener;
import common.Constants;
import app.common.AppHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.view.ViewHelper;

import java.util.HashMap;

import app.util.ValidationUtils;

public class ForgotPassword extends AppCompatActivity implements ResponseListener {

    public EditText newPasswordField, confirmPasswordField;
    public Button setPasswordButton;
    /**
     * Stays empty when the intent lacks MobileNumber, and in that case it is still encrypted and
     * sent.
     */
    public String mobileNumber = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        newPasswordField = findViewById(R.id.newPasswordField);
        confirmPasswordField = findViewById(R.id.confirmPasswordField);
        setPasswordButton = findViewById(R.id.setPasswordButton);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
        }

        ViewHelper.styleViews(setPasswordButton);
    }

    public void onSetPasswordClick(View v) {
        Boolean cancel = false;
        View focusView = null;

        // Checks run in order and only the first failure is reported: empty new password, empty
        // confirmation, mismatch, then a length under 8 after trimming. For example, "abc123" in
        // both fields passes the match but fails on length, since 6 < 8.
        if (ValidationUtils.textEquals(newPasswordField, "")) {
            newPasswordField.setError(getResources().getString(R.string.enter_new_password));
            focusView = newPasswordField;
            cancel = false;
            focusView.requestFocus();
        } else if (ValidationUtils.textEquals(confirmPasswordField, "")) {
            confirmPasswordField.setError(getResources().getString(R.string.enter_confirm_password));
            focusView = confirmPasswordField;
            cancel = false;
            focusView.requestFocus();
        } else if (!newPasswordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
            // A mismatch shows a toast rather than a field error and moves no focus.
            AppHelper.showToast(this, getResources().getString(R.string.both_password_should_matched));
            cancel = false;
        } else if (newPasswordField.getText().toString().trim().length() < 8) {
            newPasswordField.setError(getResources().getString(R.string.invalid_password));
            focusView = newPasswordField;
            cancel = false;
            focusView.requestFocus();
        } else {
            cancel = true;
        }

        // cancel is true only when every check passed, so no request goes out otherwise.
        if (cancel) {
            String url = Constants.FORGOT_PASSWORD_URL;
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile_number", AppHelper.encryptAes(mobileNumber));
            // The trimmed text is sent, so leading or trailing spaces are not part of the new
            // password.
            params.put("new_password", AppHelper.encryptAes(newPasswordField.getText().toString().trim()));

            ApiRequest apiRequest = new ApiRequest(ForgotPassword.this, ForgotPassword.this, url, params, this, true);
            apiRequest.send();
        }
    }

    @Override
    public final void onResponse(String result, boolean isError) {
        if (!isError) {
            // "1" means the change succeeded and "2" means the number was rejected; any other
            // result, or an error reply, does nothing.
            if (result.equals("1")) {
                AppHelper.showToast(this, getResources().getString(R.string.password_change_success));

                SharedPreferences loginPref = getSharedPreferences("login_pref", Context.MODE_PRIVATE);
                SharedPreferences googleLoginPref = getSharedPreferences("google_login_pref", Context.MODE_PRIVATE);
                // Saved credentials in either preference set (username and password, or Google
                // email and pass) mean a stored session exists, so it is cleared and the app
                // restarted; without them the screen just closes.
                if ((loginPref.contains("username") && loginPref.contains("password")) || (googleLoginPref.contains("email") && googleLoginPref.contains("pass"))) {
                    AppHelper.clearSessionAndRestart(ForgotPassword.this);
                } else {
                    finish();
                }
            } else if (result.equals("2")) {
                AppHelper.showToast(this, getResources().getString(R.string.invalid_mobile_number));
            }
        }
    }
}
