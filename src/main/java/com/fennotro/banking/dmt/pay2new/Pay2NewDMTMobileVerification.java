/*
 * Takes the remitter's mobile number from an on-screen keypad, looks the remitter up, and routes
 * to a screen based on the returned status. onCreate connects the keypad to the input field, and
 * the keypad's submit calls onSubmit, which validates the number and calls verifyMobile. The
 * answer reaches onDetailsLoaded, which opens the beneficiaries screen, registration or the OTP
 * screen. When registration or OTP returns RESULT_OK under request code 1234, the lookup runs
 * again so that the new status decides the next screen.
 */
package com.fennotro.banking.dmt.pay2new;

import app.callbacks.NoOpTouchListener;
import app.callbacks.ApiCallback;

import app.ui.CommonUtils;

import app.payments.BeneficiaryListListener;

import app.common.AppHelper;

import app.util.ValidationUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.R;
import com.fennotro.views.InAppKeyboard;

import keyboard.KeyboardSubmitListener;

import java.util.ArrayList;
import java.util.HashMap;

public class Pay2NewDMTMobileVerification extends AppCompatActivity implements KeyboardSubmitListener, BeneficiaryListListener {

    public TextInputEditText mobileInput;
    public InAppKeyboard keyboard;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2_new_dmt_mobile_verification);

        keyboard = findViewById(R.id.keyboard);
        mobileInput = findViewById(R.id.mobileInput);
        mobileInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mobileInput.setTextIsSelectable(true);
        mobileInput.setOnTouchListener(new NoOpTouchListener(7));

        // The connection is built from a blank EditorInfo and belongs to mobileInput, so text the
        // keyboard commits through it edits that field.
        InputConnection ic = mobileInput.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(Pay2NewDMTMobileVerification.this);
    }

    @Override
    public final void onSubmit() {
        Boolean cancel = false;

        if (ValidationUtils.textEquals(mobileInput, "")){
            cancel = true;
            AppHelper.showToast(Pay2NewDMTMobileVerification.this, getResources().getString(R.string.please_enter_your_mobile));
        } else if (CommonUtils.trimmedLength(mobileInput) != 10 || !AppHelper.isValidMobile(mobileInput.getText().toString().trim())) {
            cancel = true;
            AppHelper.showToast(Pay2NewDMTMobileVerification.this, getResources().getString(R.string.please_enter_a_valid_mobile));
        }

        if (!cancel){
            verifyMobile();
        }
    }

    public final void verifyMobile(){
        // Sends the trimmed number, encrypted, under the key "mobile". This activity is passed as
        // the context, the activity and the BeneficiaryListListener.
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", AppHelper.encryptAes(mobileInput.getText().toString().trim()));
        ApiCallback request = new ApiCallback(Pay2NewDMTMobileVerification.this, Pay2NewDMTMobileVerification.this, data, Pay2NewDMTMobileVerification.this);
        new ApiRequest((Context) request.context, (Activity) request.key, (String) request.url, (HashMap) request.extra, request, true).send();
    }

    @Override
    public final void onDetailsLoaded(String status, String mobile, String firstName, String lastName, String address, String city,
                  String state, String zipCode, String consumedLimit, String availableLimit, ArrayList beneficiaries, String message) {
        // Status "1" passes every detail to the beneficiaries screen under the keys its onCreate
        // requires, with zipCode sent as "pincode", and closes this screen. Status "3" opens
        // registration with the typed number. Status "4" opens the OTP screen and uses message as
        // the reference. Any other status does nothing and shows no message.
        if (status.equals("1")){
            Intent intent = new Intent(Pay2NewDMTMobileVerification.this, Pay2NewDMTBeneficiaries.class);
            intent.putExtra("mobile", mobile);
            intent.putExtra("firstName", firstName);
            intent.putExtra("lastName", lastName);
            intent.putExtra("address", address);
            intent.putExtra("city", city);
            intent.putExtra("state", state);
            intent.putExtra("pincode", zipCode);
            intent.putExtra("limitConsumed", consumedLimit);
            intent.putExtra("limitAvailable", availableLimit);
            intent.putExtra("beneficiaries", beneficiaries);
            startActivity(intent);
            finish();
        } else if (status.equals("3")){
            Intent intent = new Intent(Pay2NewDMTMobileVerification.this, Pay2NewDMTRemitterRegistration.class);
            intent.putExtra("MobileNumber", mobileInput.getText().toString().trim());
            startActivityForResult(intent, 1234);
        } else if (status.equals("4")) {
            Intent intent = new Intent(Pay2NewDMTMobileVerification.this, Pay2NewDMTVerificationCode.class);
            intent.putExtra("otpReference", message);
            intent.putExtra("isMobileVerification", true);
            startActivityForResult(intent, 1234);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration and OTP both use 1234, so success from either one runs the lookup again.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            verifyMobile();
        }
    }
}
