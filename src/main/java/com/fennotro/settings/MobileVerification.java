/*
 * Collects and checks a mobile number and asks the verify-mobile endpoint to start verification.
 * onSendClick requires a non-blank 10-character number that AppHelper.isValidMobile accepts, plus
 * the ticked terms box, before it sends. requestState is set first so that onResponse acts on the
 * reply: code 2 opens VerifyFirebaseMobileOTP with the number and closes this screen, and code 1
 * shows a failure message.
 */
package com.fennotro.settings;

import app.ui.CommonUtils;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.settings.listeners.ActionClickListener;

import app.view.ViewHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.R;

import java.util.HashMap;

import app.util.ValidationUtils;

public class MobileVerification extends AppCompatActivity implements ResponseListener {

    public TextInputEditText mobileInput;
    public Button sendButton;
    public CheckBox termsCheckBox;

    /**
     * At 0 every reply is ignored; only otpRequest (2) is handled.
     */
    public Integer requestState = 0;
    public final Integer otpRequest = 2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_verification);

        mobileInput = findViewById(R.id.mobileInput);
        sendButton = findViewById(R.id.sendButton);
        termsCheckBox = findViewById(R.id.termsCheckBox);

        // Turns the "Terms and Conditions" text in the checkbox label into a link handled by
        // ActionClickListener with code 1.
        Pair pair[] = {new Pair<>("Terms and Conditions", new ActionClickListener(this, 1))};
        AppHelper.linkify(termsCheckBox, pair);

        ViewHelper.applyClickEffect(sendButton);
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            if (requestState.compareTo(otpRequest) == 0) {
                // Other codes and error replies produce no feedback here.
                if (ValidationUtils.isResponseCode(2, response)) {
                    Intent intent = new Intent(this, VerifyFirebaseMobileOTP.class);
                    // The trimmed number is read again from the field, which is left unchanged
                    // after sending.
                    intent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                    startActivity(intent);
                    finish();
                } else if (ValidationUtils.isResponseCode(1, response)) {
                    AppHelper.showToast(this, getResources().getString(R.string.operation_failed_please_try_after_some_time));
                }
            }
        }
    }

    public void onSendClick(View view) {
        Boolean isValid = true;

        if (ValidationUtils.trimmedTextEquals(mobileInput, "")) {
            isValid = false;
            mobileInput.setError(getResources().getString(R.string.please_enter_mobile_number));
            mobileInput.requestFocus();
        } else if (!(CommonUtils.trimmedLength(mobileInput) == 10) || !AppHelper.isValidMobile(mobileInput.getText().toString().trim())) {
            isValid = false;
            mobileInput.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            mobileInput.requestFocus();
        } else if (!termsCheckBox.isChecked()) {
            isValid = false;
            AppHelper.showToast(this, getResources().getString(R.string.please_accept_terms_and_conditions));
        }

        if (isValid) {
            HashMap<String, String> map = new HashMap<>();
            ValidationUtils.putText(mobileInput, map, "mobile");

            requestState = otpRequest;
            new ApiRequest(this, this, ApiUrls.VERIFY_MOBILE, map, this, true).send();
        }
    }


}
