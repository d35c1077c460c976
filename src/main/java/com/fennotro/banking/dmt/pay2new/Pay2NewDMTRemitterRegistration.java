/*
 * Collects a remitter's name and address for the already looked-up mobile number, validates them
 * and posts them to the registration API. onRegisterClick checks the fields in order and sends the
 * request with this activity as listener. onResponse finishes with RESULT_OK on status "1" or
 * opens the OTP screen on "4". onActivityResult passes that screen's success back the same way.
 * The mobile number is fixed from the intent for the life of the screen.
 */
package com.fennotro.banking.dmt.pay2new;

import com.fennotro.R;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.util.ValidationUtils;
import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new DMT remitter. Pay2NewDMTMobileVerification starts it (request 1234) when the
 * lookup answers status 3, with the typed number as "MobileNumber". The reply is read like the
 * add-beneficiary one: status "1" registered, "4" an OTP is needed (data.otpReference goes to
 * Pay2NewDMTVerificationCode with no flag, which then names this screen in its result), anything
 * else shows the message. On success RESULT_OK makes the caller run the lookup again.
 */
public class Pay2NewDMTRemitterRegistration extends AppCompatActivity implements ResponseListener {

    public EditText mobileInput, firstNameInput, lastNameInput, addressInput, cityInput, stateInput, pincodeInput;
    public Button submitButton;
    /**
     * Stays "" when no "MobileNumber" extra was passed; the field then shows empty and the request
     * carries the encrypted empty text.
     */
    public String remitterMobile = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2_new_dmt_remitter_registration);
        getSupportActionBar().setTitle(R.string.register);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mobileInput = findViewById(R.id.mobileInput);
        firstNameInput = findViewById(R.id.firstNameInput);
        lastNameInput = findViewById(R.id.lastNameInput);
        addressInput = findViewById(R.id.addressInput);
        cityInput = findViewById(R.id.cityInput);
        stateInput = findViewById(R.id.stateInput);
        pincodeInput = findViewById(R.id.pincodeInput);
        submitButton = findViewById(R.id.submitButton);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            remitterMobile = intent.getStringExtra("MobileNumber");
        }
        // The number was already looked up, so it is shown but cannot be changed here.
        mobileInput.setText(remitterMobile);
        mobileInput.setEnabled(false);

        submitButton.setOnClickListener(this::onRegisterClick);
        ViewHelper.styleButton(submitButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /** Checks the fields in screen order; only the first failure gets an error and focus. */
    public void onRegisterClick(View view) {
        // focusView also marks failure: if it is still null after the chain, every check passed.
        EditText focusView = null;
        String error = null;
        if (ValidationUtils.textEquals(firstNameInput, "")) {
            focusView = firstNameInput;
            error = getResources().getString(R.string.please_enter_first_name);
        } else if (ValidationUtils.textEquals(lastNameInput, "")) {
            focusView = lastNameInput;
            error = getResources().getString(R.string.please_enter_last_name);
        } else if (ValidationUtils.textEquals(addressInput, "")) {
            focusView = addressInput;
            error = getResources().getString(R.string.please_enter_address);
        } else if (ValidationUtils.textEquals(cityInput, "")) {
            focusView = cityInput;
            error = getResources().getString(R.string.please_enter_city);
        } else if (ValidationUtils.textEquals(stateInput, "")) {
            focusView = stateInput;
            error = getResources().getString(R.string.please_enter_state);
        } else if (ValidationUtils.textEquals(pincodeInput, "")) {
            focusView = pincodeInput;
            error = getResources().getString(R.string.please_enter_pincode);
        } else if (pincodeInput.getText().toString().trim().length() != 6) {
            focusView = pincodeInput;
            error = getResources().getString(R.string.please_enter_valid_pincode);
        }

        if (focusView != null) {
            focusView.setError(error);
            focusView.requestFocus();
            return;
        }

        HashMap<String, String> data = new HashMap<>();
        // Only the mobile number goes through AppHelper.encryptAes here; the other fields are
        // added by ValidationUtils.putText under their own keys.
        data.put("mobile", AppHelper.encryptAes(remitterMobile));
        ValidationUtils.putText(firstNameInput, data, "firstName");
        ValidationUtils.putText(lastNameInput, data, "lastName");
        ValidationUtils.putText(addressInput, data, "address");
        ValidationUtils.putText(cityInput, data, "city");
        ValidationUtils.putText(stateInput, data, "state");
        ValidationUtils.putText(pincodeInput, data, "pincode");
        // This activity is passed as context and as listener, and the reply comes back in
        // onResponse.
        new ApiRequest(this, this, ApiUrls.PAY2NEW_REMITTER_REGISTRATION, data, this, true).send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (isError) {
            // Error replies are dropped here without any message from this screen.
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A reply without "status" throws JSONException, which is only printed, so the user
            // sees nothing.
            String status = jsonObject.getString("status");
            String message = jsonObject.optString("message");
            if (status.equals("1")) {
                AppHelper.showToast(this, message);
                // The result intent only names the lookup class and carries no extras; RESULT_OK
                // is what matters to the caller.
                setResult(RESULT_OK, new Intent(this, Pay2NewDMTMobileVerification.class));
                finish();
            } else if (status.equals("4")) {
                AppHelper.showToast(this, message);
                // If "data" or "otpReference" is missing, the toast has already been shown but the
                // OTP screen does not open.
                String otpReference = jsonObject.getJSONObject("data").getString("otpReference");
                Intent intent = new Intent(this, Pay2NewDMTVerificationCode.class);
                intent.putExtra("otpReference", otpReference);
                // Request code 1234 is the one onActivityResult checks below.
                startActivityForResult(intent, 1234);
            } else {
                AppHelper.showToast(this, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The OTP screen confirmed the registration: hand the success back to the lookup screen.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            // Any other result, such as backing out of the OTP screen, keeps this form open so the
            // user can submit again.
            setResult(RESULT_OK, new Intent(this, Pay2NewDMTMobileVerification.class));
            finish();
        }
    }
}
