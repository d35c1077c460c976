/*
 * Receives the Firebase phone-verification callbacks for the VerifyFirebaseMobileOTP screen and
 * writes each result into that activity's public fields. onCodeSent stores the verification id and
 * resend token, shows the OTP input and starts a resend countdown. onVerificationCompleted signs
 * in with the credential it is given. onVerificationFailed clears verifyInProgress and shows a
 * toast.
 */
package app.settings.listeners;

import app.callbacks.OtpResendTimer;
import app.common.AppHelper;
import app.common.CallbackDispatcher;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.fennotro.settings.VerifyFirebaseMobileOTP;
import com.fennotro.R;

public final class OtpVerificationCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {

    public final VerifyFirebaseMobileOTP activity;

    public OtpVerificationCallbacks(VerifyFirebaseMobileOTP activity) {
        this.activity = activity;
    }

    @Override
    public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken token) {
        // These are overwritten each time a code is sent, so the activity always holds the id and
        // token of the latest send.
        activity.verificationId = verificationId;
        activity.resendToken = token;
        activity.resendText.setText("60");
        activity.timerText.setVisibility(View.GONE);
        activity.otpContainer.setVisibility(View.VISIBLE);
        // The countdown length comes from the activity's resendTimeoutMillis field, not from the
        // "60" label set above.
        new OtpResendTimer(
                activity,
                activity.resendTimeoutMillis,
                7).start();
    }

    @Override
    public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
        // The flag is cleared before sign-in starts, so it is already false while
        // signInWithCredential is still running.
        activity.verifyInProgress = false;
        try {
            // Passing the activity to addOnCompleteListener scopes the listener to that activity's
            // lifecycle, and Firebase removes it when the activity stops. The result is handled by
            // CallbackDispatcher kind 26.
            activity.auth.signInWithCredential(credential).addOnCompleteListener(activity, new CallbackDispatcher(activity, 26));
        } catch (Exception e) {
            // An exception thrown while sign-in is starting is only printed, and the user sees no
            // message.
            e.printStackTrace();
        }
    }

    @Override
    public void onVerificationFailed(@NonNull FirebaseException e) {
        activity.verifyInProgress = false;
        // Invalid-credential and too-many-requests errors show their own text; other failures
        // show the exception's own message.
        if (e instanceof FirebaseAuthInvalidCredentialsException) {
            AppHelper.showToast(activity, activity.getResources().getString(R.string.invalid_phone_number));
        } else if (e instanceof FirebaseTooManyRequestsException) {
            AppHelper.showToast(activity, activity.getResources().getString(R.string.otp_verification_failed));
        } else {
            AppHelper.showToast(activity, e.getMessage());
        }
    }
}
