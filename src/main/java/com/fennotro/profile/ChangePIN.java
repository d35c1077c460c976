/*
 * Lets the user replace their PIN and reports the server's answer. A button click handled by
 * onChangePINClick validates the two fields in order. Only when both are filled and differ does it
 * send the old value and the AES-encrypted new value to the change-PIN endpoint. The request calls
 * back onResponse on this activity, which maps the response codes to a toast and closes the screen
 * on success.
 */
package com.fennotro.profile;

import com.fennotro.R;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.view.ViewHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import java.util.HashMap;

import app.util.ValidationUtils;

public class ChangePIN extends AppCompatActivity implements
        ResponseListener {

    public EditText oldPinInput, newPinInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);

        oldPinInput = findViewById(R.id.oldPinInput);
        newPinInput = findViewById(R.id.newPinInput);

        Button changePINButton = findViewById(R.id.changePINButton);
        ViewHelper.styleButton(changePINButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Treats the toolbar's up arrow like the back button before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error responses are ignored here, as is any response matching none of codes 2, 3 and 1.
        // Only code 2 closes the screen.
        if (!isError) {
            if (ValidationUtils.matchesCode(2, response)) {
                AppHelper.showToast(ChangePIN.this, getResources().getString(R.string.pin_changed_successfully));
                finish();
            } else if (ValidationUtils.matchesCode(3, response)) {
                AppHelper.showToast(ChangePIN.this, getResources().getString(R.string.old_pin_is_wrong));
            } else if (ValidationUtils.matchesCode(1, response))
                AppHelper.showToast(ChangePIN.this, getResources().getString(R.string.failed_to_change_pin_please_try_again));
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, putting an error and focus on that
     * field. Equality is tested on trimmed text, so "1234 " and "1234" count as the same PIN.
     */
    public void onChangePINClick(View v) {
        Boolean isValidate = false;
        View focusView = null;

        if (ValidationUtils.textEquals(oldPinInput, "")) {
            isValidate = false;
            focusView = oldPinInput;
            oldPinInput.setError(getResources().getString(R.string.please_enter_old_pin));
            focusView.requestFocus();
        } else if (ValidationUtils.textEquals(newPinInput, "")) {
            isValidate = false;
            focusView = newPinInput;
            newPinInput.setError(getResources().getString(R.string.please_enter_new_pin));
            focusView.requestFocus();
        } else {
            if (!oldPinInput.getText().toString().trim().equals(newPinInput.getText().toString().trim())) {
                isValidate = true;
            } else {
                isValidate = false;
                focusView = newPinInput;
                newPinInput.setError(getResources().getString(R.string.please_enter_different_pin));
                focusView.requestFocus();
            }
        }

        if (isValidate) {
            HashMap<String, String> user = new HashMap<String, String>();
            // The old PIN is added by ValidationUtils.putText, while the new PIN is trimmed and
            // passed through AppHelper.encryptAes before being sent.
            ValidationUtils.putText(oldPinInput, user, "old_pin");
            user.put("new_pin", AppHelper.encryptAes(newPinInput.getText().toString().trim()));

            // Passes this activity as the ResponseListener, so the server's answer comes back
            // through onResponse.
            ApiRequest ApiRequest = new ApiRequest(ChangePIN.this, ChangePIN.this, ApiUrls.CHANGE_PIN_URL, user, (ResponseListener) ChangePIN.this, true);
            ApiRequest.send();
        }
    }
}
