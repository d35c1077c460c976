/*
 * Checks an email address with the server and, depending on the replies, either sends it a
 * one-time code and opens VerifyEmailOTP or opens MemberRegistration. Either way, it carries along
 * the mobile number received in the intent. A tap on the button validates the field and posts it
 * to the verify URL. onResponse then chains further requests, and requestState records which one
 * is in flight so that each reply is read the right way. The order is verify, then check-email
 * when the verify reply has code 2, then send-OTP when the check returns "1".
 */
package com.fennotro.settings;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;

import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.ValidationUtils;

public class EmailVerification extends AppCompatActivity implements ResponseListener {

    public EditText emailInput;
    public Button verifyButton;
    /**
     * Defaults to empty when MobileNumber is absent; it is passed on to whichever screen opens
     * next.
     */
    public String mobileNumber = "";

    /**
     * 0 means no request. Before each send it is set to STATE_VERIFY_OTP, STATE_CHECK_EMAIL or
     * STATE_SEND_OTP.
     */
    public Integer requestState = 0;
    public final Integer STATE_SEND_OTP = 3;
    public final Integer STATE_VERIFY_OTP = 4;
    public final Integer STATE_CHECK_EMAIL = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification);

        emailInput = findViewById(R.id.emailInput);
        verifyButton = findViewById(R.id.verifyButton);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
        }

        verifyButton.setText(R.string.send_otp);

        ViewHelper.setupButton(verifyButton);
    }

    public void onSendClick(View view) {
        boolean isValid = true;
        // An empty field, or a trimmed value that does not match Patterns.EMAIL_ADDRESS, gets a
        // field error and takes focus; either case stops the request.
        if (ValidationUtils.isEmpty(emailInput, "")) {
            emailInput.setError(getResources().getString(R.string.please_enter_email));
            emailInput.requestFocus();
            isValid = false;
        } else if (!ValidationUtils.isEmpty(emailInput, "") &&
                !Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
            emailInput.setError(getResources().getString(R.string.please_enter_valid_email));
            emailInput.requestFocus();
            isValid = false;
        }

        if (isValid) {
            HashMap<String, String> params = new HashMap<>();
            // The email is sent under the key email and is the only parameter.
            ValidationUtils.putText(emailInput, params, "email");

            // The first request on a tap is the verify request, not the send-OTP request, even
            // though the button is labelled send_otp.
            requestState = STATE_VERIFY_OTP;
            new ApiRequest(EmailVerification.this, EmailVerification.this, ApiUrls.VERIFY_OTP_URL, params, EmailVerification.this, true).send();
        }
    }

    /**
     * Reached only from the check-email reply when dt_email_verification is "1". The reply to this
     * request is read in the STATE_SEND_OTP branch.
     */
    public final void requestEmailOtp() {
        HashMap<String, String> params = new HashMap<>();
        ValidationUtils.putText(emailInput, params, "email");

        requestState = STATE_SEND_OTP;
        new ApiRequest(EmailVerification.this, this, ApiUrls.SEND_OTP_URL, params, this, true).send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            if (requestState.compareTo(STATE_SEND_OTP) == 0) {
                // The replies "0" to "3" each show a toast and leave the screen open.
                if (response.equals("0")) {
                    AppHelper.showToast(EmailVerification.this, getResources().getString(R.string.email_send_otp_failed));
                } else if (response.equals("1")) {
                    AppHelper.showToast(EmailVerification.this, getResources().getString(R.string.please_enter_valid_email));
                } else if (response.equals("2")) {
                    AppHelper.showToast(EmailVerification.this, getResources().getString(R.string.please_enter_email));
                } else if (response.equals("3")) {
                    AppHelper.showToast(EmailVerification.this, getResources().getString(R.string.email_not_registered));
                } else {
                    // any other response is the OTP itself
                    Intent intent = new Intent(EmailVerification.this, VerifyEmailOTP.class);
                    intent.putExtra("MobileNumber", mobileNumber);
                    intent.putExtra("EmailID", emailInput.getText().toString().trim());
                    intent.putExtra("OTP", response);
                    startActivity(intent);
                    finish();
                }
            } else {
                if (requestState.compareTo(STATE_VERIFY_OTP) == 0) {
                    // Code 2 from the verify request leads to the check-email request, which sends
                    // no parameters. Code 1 shows a failure toast, and other replies are ignored.
                    if (ValidationUtils.isResponseCode(2, response)) {
                        requestState = STATE_CHECK_EMAIL;
                        new ApiRequest(EmailVerification.this, EmailVerification.this, ApiUrls.CHECK_EMAIL_URL, new HashMap<String, String>(), EmailVerification.this, true).send();
                    } else if (ValidationUtils.isResponseCode(1, response)) {
                        AppHelper.showToast(EmailVerification.this, getResources().getString(R.string.email_verification_failed));
                    }
                } else if (requestState.compareTo(STATE_CHECK_EMAIL) == 0) {
                    try {
                        // A reply that is not a JSON object, or that lacks dt_email_verification,
                        // ends in the catch with a retry toast.
                        JSONObject jsonObject = new JSONObject(response);
                        String codeValue = jsonObject.getString("dt_email_verification");
                        // Any value other than "1" opens MemberRegistration with the mobile number
                        // and the trimmed email instead of sending a code.
                        if (codeValue.equals("1")) {
                            requestEmailOtp();
                        } else {
                            Intent intent = new Intent(EmailVerification.this, MemberRegistration.class);
                            intent.putExtra("MobileNumber", mobileNumber);
                            intent.putExtra("EmailID", emailInput.getText().toString().trim());
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppHelper.showToast(EmailVerification.this, "Unable to check email status. Please try again.");
                    }
                }
            }
        }
    }
}
