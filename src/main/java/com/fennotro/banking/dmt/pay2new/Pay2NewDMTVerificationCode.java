/*
 * Collects a six-digit verification code through an in-app keyboard and sends it to the DMT OTP
 * endpoint, together with the otpReference from the launching intent. Entering the last digit and
 * pressing the keyboard's submit key both call verifyOtp. onResponse finishes with RESULT_OK only
 * when the server's status is "1". The flags read in onCreate decide which screen class the result
 * intent names.
 */
package com.fennotro.banking.dmt.pay2new;

import com.fennotro.R;
import app.callbacks.NoOpTouchListener;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.mukesh.OtpView;
import com.fennotro.views.InAppKeyboard;

import keyboard.KeyboardSubmitListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay2NewDMTVerificationCode extends AppCompatActivity implements KeyboardSubmitListener, ResponseListener {
    public OtpView otpView;
    public InAppKeyboard inAppKeyboard;
    public String otpReference;
    public Boolean isDelete = false, isMobileVerification = false, isAddBeneficiary = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_2dmt_verification_code);

        otpView = findViewById(R.id.otpView);
        inAppKeyboard = findViewById(R.id.inAppKeyboard);

        // The OTP field's input connection is handed to the in-app keyboard so that its keys type
        // straight into the field, and submit calls back into onSubmit.
        otpView.setOnTouchListener(new NoOpTouchListener(8));
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        inAppKeyboard.setInputConnection(ic);
        inAppKeyboard.setSubmitListener(this);

        otpView.setOtpCompletionListener(otp -> verifyOtp());

        Intent intent = getIntent();
        if (intent.hasExtra("otpReference")) {
            otpReference = intent.getStringExtra("otpReference");
            // Only the first of these extras present is read, in this order. With none present,
            // all three flags stay false.
            if(intent.hasExtra("isDelete")) {
                isDelete = intent.getBooleanExtra("isDelete", false);
            } else if(intent.hasExtra("isMobileVerification")) {
                isMobileVerification = intent.getBooleanExtra("isMobileVerification", false);
            }else if(intent.hasExtra("isAddBeneficiary")) {
                isAddBeneficiary = intent.getBooleanExtra("isAddBeneficiary", false);
            }
        }
    }

    public final void verifyOtp() {
        // Exactly six characters after trimming are required. Shorter or longer input shows a
        // toast and sends nothing.
        if (otpView.getText().toString().trim().length() == 6) {
            HashMap<String, String> data = new HashMap<>();
            // Both the code and the reference go through AppHelper.encryptAes before sending.
            data.put("otp", AppHelper.encryptAes(otpView.getText().toString().trim()));
            data.put("otpReference", AppHelper.encryptAes(otpReference));
            String url = ApiUrls.DMT_VERIFY_OTP;
            ApiRequest apiRequest = new ApiRequest(this, this, url, data, this, true);
            apiRequest.send();
        } else {
            AppHelper.showToast(this, getResources().getString(R.string.invalid_verification_code_and_password));
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // On a request error nothing happens, so the screen stays open for another attempt.
        if (!isError) {
            try {
                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                String message = object.getString("message");

                if (status.equals("1")) {
                    AppHelper.showToast(this, message);
                    Intent data;
                    // The flags are tested in the same priority as in onCreate, and with none set
                    // the result intent names the remitter registration screen. The intent is only
                    // returned to the caller through setResult; it is not started here.
                    if(isDelete) {
                        data = new Intent(this, Pay2NewDMTBeneficiaries.class);
                    } else if(isMobileVerification) {
                        data = new Intent(this, Pay2NewDMTMobileVerification.class);
                    } else if(isAddBeneficiary) {
                        data = new Intent(this, Pay2NewDMTAddBeneficiary.class);
                    } else {
                        data = new Intent(this, Pay2NewDMTRemitterRegistration.class);
                    }
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // Any other status shows the server message and keeps the screen open.
                    AppHelper.showToast(this, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onSubmit() {
        verifyOtp();
    }
}
