/*
 * Lets the user change their password and, on success, ends the session. onChangePasswordClick
 * checks the three fields in a fixed order. It sends the old password and the AES-encrypted new
 * one only when every rule passes. The request reports back through onResponse on this activity.
 * There, code 3 shows a success toast, finishes the activity and calls
 * AppHelper.clearSessionAndRestart; the other codes only show a toast.
 */
package com.fennotro.profile;

import com.fennotro.R;
import app.ui.CommonUtils;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.view.ViewHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;

import app.util.ValidationUtils;

public class ChangePassword extends AppCompatActivity implements
        ResponseListener {

    public TextInputEditText oldPasswordInput, newPasswordInput, confirmPasswordInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        oldPasswordInput = findViewById(R.id.oldPasswordInput);
        newPasswordInput = findViewById(R.id.newPasswordInput);
        confirmPasswordInput = findViewById(R.id.confirmPasswordInput);

        Button changePasswordButton = findViewById(R.id.changePasswordButton);
        ViewHelper.styleButton(changePasswordButton);
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Code 2 shows the failure message and code 3 the success message; codes 1 and 4 are also
        // handled. Error responses and unmatched codes do nothing.
        if (!isError) {
            if (ValidationUtils.matchesCode(2, response))
                AppHelper.showToast(ChangePassword.this, getResources().getString(R.string.failed_to_change_password_please_try_again));
            else if (ValidationUtils.matchesCode(3, response)) {
                AppHelper.showToast(ChangePassword.this, getResources().getString(R.string.password_changed_successfully_please_login_again));
                // Finishes this screen before AppHelper.clearSessionAndRestart is called with it,
                // so the user is taken out of the current session.
                finish();
                AppHelper.clearSessionAndRestart(ChangePassword.this);
            } else if (ValidationUtils.matchesCode(1, response)) {
                AppHelper.showToast(ChangePassword.this, getResources().getString(R.string.old_password_is_wrong));
            } else if (ValidationUtils.matchesCode(4, response))
                AppHelper.showToast(ChangePassword.this, getResources().getString(R.string.something_went_wrong_please_try_again));
        }
    }

    /**
     * Checks run in this order: old, new and confirm must be non-empty, new must equal confirm,
     * new must differ from old, and new must be at least 8 characters after trimming. The first
     * failure either sets a field error or shows a toast.
     */
    public void onChangePasswordClick(View v) {
        Boolean isValidate = false;
        View focusView = null;

        if (ValidationUtils.inputTextEquals(oldPasswordInput, "")) {
            isValidate = false;
            focusView = oldPasswordInput;
            oldPasswordInput.setError(getResources().getString(R.string.please_enter_old_password));
            focusView.requestFocus();
        } else if (ValidationUtils.inputTextEquals(newPasswordInput, "")) {
            isValidate = false;
            focusView = newPasswordInput;
            newPasswordInput.setError(getResources().getString(R.string.please_enter_new_password));
            focusView.requestFocus();
        } else if (ValidationUtils.inputTextEquals(confirmPasswordInput, "")) {
            isValidate = false;
            focusView = confirmPasswordInput;
            confirmPasswordInput.setError(getResources().getString(R.string.please_enter_confirm_password));
            focusView.requestFocus();
        } else if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
            isValidate = false;
            AppHelper.showToast(ChangePassword.this, getResources().getString(R.string.new_password_and_confirm_password_should_be_same));
        } else {
            if (!newPasswordInput.getText().toString().trim().equals(oldPasswordInput.getText().toString().trim())) {
                // The length rule is checked only after the same-as-old rule. For example, an old
                // password reused as the new one gets the "cannot be the same" toast even if it is
                // shorter than 8.
                if (CommonUtils.trimmedLength(newPasswordInput) < 8) {
                    isValidate = false;
                    focusView = newPasswordInput;
                    newPasswordInput.setError(getResources().getString(R.string.password_must_be_at_least_8_characters_long));
                    focusView.requestFocus();
                } else {
                    isValidate = true;
                }
            } else {
                isValidate = false;
                AppHelper.showToast(ChangePassword.this, getResources().getString(R.string.new_password_cannot_be_the_same_as_old_password));
            }
        }

        if (isValidate) {
            HashMap<String, String> user = new HashMap<String, String>();
            ValidationUtils.putText(oldPasswordInput, user, "old_password");
            // Only the new password is encrypted here. The old one goes through
            // ValidationUtils.putText under "old_password".
            String ENCRYPTED_NEW_PASSWORD = AppHelper.encryptAes(newPasswordInput.getText().toString().trim());
            user.put("new_password", ENCRYPTED_NEW_PASSWORD);

            // The third-from-last argument carries the form fields, and this activity, passed as
            // ResponseListener, receives the reply in onResponse.
            ApiRequest ApiRequest = new ApiRequest(ChangePassword.this, ChangePassword.this, ApiUrls.CHANGE_PASSWORD_URL, user, (ResponseListener) ChangePassword.this, true);
            ApiRequest.send();
        }
    }
}
