/*
 * Handles Firebase phone verification events for the user registration OTP screen. A sent code
 * stores the verification id and resend token and starts a countdown timer. Automatic verification
 * signs in with the credential. Any failure clears verifyInProgress and shows a toast picked by
 * exception type.
 */
package app.callbacks;

import android.view.View;

import com.fennotro.UserRegVerifyOTP;
import com.fennotro.R;

public final class UserRegOtpCallbacks extends com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    private final UserRegVerifyOTP activity;

    public UserRegOtpCallbacks(UserRegVerifyOTP otp) {
        activity = otp;
    }

    @Override
    public void onCodeSent(String verificationId, com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken forceResendingToken) {
        UserRegVerifyOTP otp = activity;
        otp.verificationId = verificationId;
        otp.resendToken = forceResendingToken;
        // The timer label is reset to 60, resendText is hidden and resendLayout is shown;
        // OtpResendTimer with code 2 then counts down timeoutMillis.
        otp.timerText.setText("60");
        otp.resendText.setVisibility(View.GONE);
        otp.resendLayout.setVisibility(View.VISIBLE);
        new OtpResendTimer(otp, otp.timeoutMillis, 2).start();
    }

    @Override
    public void onVerificationCompleted(com.google.firebase.auth.PhoneAuthCredential phoneAuthCredential) {
        UserRegVerifyOTP otp = activity;
        otp.verifyInProgress = false;
        try {
            // LocationFailureListener with code 11 receives the sign-in result; errors raised
            // while starting sign-in are printed and not shown to the user.
            otp.firebaseAuth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(otp, new app.location.LocationFailureListener(otp, 11));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVerificationFailed(com.google.firebase.FirebaseException firebaseException) {
        UserRegVerifyOTP otp = activity;
        otp.verifyInProgress = false;
        // Failures of any other type clear the flag and show the exception's own message.
        if (firebaseException instanceof com.google.firebase.auth.FirebaseAuthInvalidCredentialsException) {
            // Invalid credentials map to the invalid-phone-number text, and rate limiting maps to
            // the verification-failed text.
            app.common.AppHelper.showToast(otp, otp.getResources().getString(R.string.invalid_phone_number));
            return;
        } else if (firebaseException instanceof com.google.firebase.FirebaseTooManyRequestsException) {
            app.common.AppHelper.showToast(otp, otp.getResources().getString(R.string.otp_verification_failed));
            return;
        } else {
            app.common.AppHelper.showToast(otp, firebaseException.getMessage());
            return;
        }
    }
}
