/*
 * One class serves several unrelated screens. The kind given at construction picks the branch that
 * runs and the type that target is cast to, so the caller must pair target and kind correctly.
 * Firebase sign-in tasks arrive in onComplete, location settings failures in onFailure, dialog
 * button presses in runAction, and the server reply to the settlement account removal in
 * onResponse. onResponse fits only kind 25, because it casts target to a BeneficiaryClickListener.
 * Values sent to the server go through AppHelper.encryptAes first.
 */
package app.location;

import android.app.Activity;
import android.content.IntentSender;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ApiRequest;

import app.action.ActionCallback;
import app.action.ActionHandler;
import app.banking.ui.BeneficiaryClickListener;
import app.callbacks.ApiCallback;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.data.ActivityContextHolder;
import app.util.ValidationUtils;

import com.fennotro.LoginActivity;
import com.fennotro.R;
import com.fennotro.UserRegVerifyOTP;
import com.fennotro.VerifyLoginOTP;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import java.util.HashMap;

import loaders.DataLoader;

/**
 * A screen's follow-up step, chosen by kind:
 * 9  Google sign-in finished at Firebase: look the user up at the server (googleLoginUrl);
 * 11 phone OTP sign-in of a new registration finished: back to the registration with RESULT_OK;
 * 12 phone OTP sign-in of a login finished: save the credentials and load the user data;
 * 24 location settings check failed: ask the user to turn location on;
 * 25 "remove" on an AEPS settlement account: remove it at the server, then reload the list;
 * 27, 28 "proceed" on the paid account-name verification: look up the IP, then verify the
 *    account's holder name (ApiCallback, BENEFICIARY_NAME_URL).
 */
public final class LocationFailureListener implements OnCompleteListener, OnFailureListener, ActionHandler, ResponseListener {
    public final Object target;
    public final int kind;

    /**
     * target is the activity for kinds 9, 11, 12, 24, 27 and 28, and the tapped row's
     * BeneficiaryClickListener for kind 25.
     */
    public LocationFailureListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        switch (kind) {
            case 9: {
                LoginActivity activity = (LoginActivity) target;
                if (task.isSuccessful()) {
                    // The signed-in user is stored on the activity before the request, and its
                    // email is the only parameter sent.
                    activity.firebaseUser = activity.firebaseAuth.getCurrentUser();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("email", AppHelper.encryptAes(activity.firebaseUser.getEmail()));
                    // requestType is switched to the activity's registerRequestType before the
                    // request goes out, and the activity is also the listener handed to
                    // ApiRequest.
                    activity.requestType = activity.registerRequestType;
                    new ApiRequest(activity, activity, ApiUrls.googleLoginUrl, params, activity, true).send();
                } else {
                    AppHelper.showToast(activity, activity.getResources().getString(R.string.failed_please_try_again));
                }
                break;
            }
            case 11: {
                UserRegVerifyOTP activity = (UserRegVerifyOTP) target;
                // Only a sign-in that passes isPhoneSignIn closes the screen with RESULT_OK;
                // otherwise the screen stays open.
                if (isPhoneSignIn(task, activity)) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
                break;
            }
            // Every kind other than 9 and 11 lands here and is handled as kind 12.
            default: {
                VerifyLoginOTP activity = (VerifyLoginOTP) target;
                if (isPhoneSignIn(task, activity)) {
                    // The credentials are saved before the data load starts, using the mobile
                    // number and password the activity holds.
                    AppHelper.saveCredentials(activity, activity.mobileNumber, activity.password);
                    new DataLoader(Boolean.TRUE, Boolean.FALSE).load(activity, activity);
                }
                break;
            }
        }
    }

    /** True when the sign-in gave a user with a phone number; otherwise signs out or tells the user. */
    private static boolean isPhoneSignIn(Task task, Activity activity) {
        com.google.firebase.auth.FirebaseAuth auth = com.google.firebase.auth.FirebaseAuth.getInstance();
        // A failed task and a missing current user are handled the same way: a retry toast, and
        // the caller does nothing more.
        if (!task.isSuccessful() || auth.getCurrentUser() == null) {
            AppHelper.showToast(activity, activity.getResources().getString(R.string.failed_please_try_again));
            return false;
        }
        // An empty phone number signs the user out again with no message shown.
        if (((AuthResult) task.getResult()).getUser().getPhoneNumber().equals("")) {
            auth.signOut();
            return false;
        }
        return true;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Activity activity = (Activity) target;
        // Any exception other than an ApiException throws ClassCastException at this cast.
        switch (((ApiException) e).getStatusCode()) {
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                AppHelper.showMessage(activity, activity.getResources().getString(R.string.something_wrong));
                break;
            // This is the only status with a user action: the system dialog is started, and the
            // user can change the setting there.
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // The answer comes back to the activity with request code 100.
                    ((ResolvableApiException) e).startResolutionForResult(activity, 100);
                } catch (IntentSender.SendIntentException sendException) {
                    AppHelper.showMessage(activity, activity.getResources().getString(R.string.device_not_supported_backup));
                }
                break;
            // Any other status code is ignored without a message.
            default:
                break;
        }
    }

    @Override
    public void runAction(ActionCallback dialog) {
        // The dialog is closed first in every kind, before any request starts.
        dialog.dismiss();
        HashMap<String, String> params = new HashMap<>();
        switch (kind) {
            case 25: {
                BeneficiaryClickListener row = (BeneficiaryClickListener) target;
                Pay2NewAEPSBeneficiaries activity = (Pay2NewAEPSBeneficiaries) row.holder.host;
                // The row's sessionKey, encrypted, identifies the account. Because this listener
                // is passed as the response listener, the reply arrives in onResponse.
                params.put("id", AppHelper.encryptAes(row.beneficiary.sessionKey));
                new ApiRequest(activity, activity, ApiUrls.REMOVE_AEPS_BENEFICIARY, params, this, true).send();
                break;
            }
            case 27: {
                Pay2NewDMT activity = (Pay2NewDMT) target;
                params.put("remitterMobile", AppHelper.encryptAes(activity.mobileNumber));
                ValidationUtils.putText(activity.accountNumberField, params, "accountNumber");
                ValidationUtils.putText(activity.ifscField, params, "ifsc");
                // Kinds 27 and 28 build the same parameters apart from the fields they read them
                // from; kind 28 also sends the trimmed bank id.
                new ActivityContextHolder(activity, activity, new ApiCallback(activity, activity, params, activity), 23).execute();
                break;
            }
            default: {
                Pay2NewDMTAddBeneficiary activity = (Pay2NewDMTAddBeneficiary) target;
                params.put("remitterMobile", AppHelper.encryptAes(activity.remitterMobile));
                ValidationUtils.putText(activity.accountNumberInput, params, "accountNumber");
                ValidationUtils.putText(activity.ifscInput, params, "ifsc");
                params.put("bankId", AppHelper.encryptAes(activity.bankIdView.getText().toString().trim()));
                new ActivityContextHolder(activity, activity, new ApiCallback(activity, activity, params, activity), 23).execute();
                break;
            }
        }
    }

    /** The removal's reply: on success the account list is loaded again. */
    @Override
    public void onResponse(String response, boolean isError) {
        // Success is decided by ValidationUtils.matches(1, response); an error or a non-matching
        // reply leaves the list as it is.
        if (!isError && ValidationUtils.matches(1, response)) {
            Pay2NewAEPSBeneficiaries activity = (Pay2NewAEPSBeneficiaries) ((BeneficiaryClickListener) target).holder.host;
            activity.loadBeneficiaries();
        }
    }
}
