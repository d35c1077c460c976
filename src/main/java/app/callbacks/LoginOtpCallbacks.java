/*
 * Reacts to Firebase phone-number verification events for the login OTP screen and writes the
 * results into that screen's fields. A sent code stores the verification id and resend token and
 * starts the countdown. Automatic verification signs in directly with the credential. Failures
 * clear the in-progress flag and explain the problem in a toast.
 */
package app.callbacks;

import android.view.View;

import com.fennotro.VerifyLoginOTP;
import com.fennotro.R;

public final class LoginOtpCallbacks extends com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    private final VerifyLoginOTP activity;

    public LoginOtpCallbacks(VerifyLoginOTP otp) {
        activity = otp;
    }

    @Override
    public void onCodeSent(String verificationId, com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken forceResendingToken) {
        VerifyLoginOTP otp = activity;
        // Kept on the activity for later use; a later onCodeSent call overwrites both.
        otp.verificationId = verificationId;
        otp.resendToken = forceResendingToken;
        // The timer label starts at 60, the resend text is hidden and the countdown layout is
        // shown; OtpResendTimer with code 4 then runs for timeoutMillis.
        otp.timerText.setText("60");
        otp.resendText.setVisibility(View.GONE);
        otp.resendLayout.setVisibility(View.VISIBLE);
        new OtpResendTimer(otp, otp.timeoutMillis, 4).start();
    }

    @Override
    public void onVerificationCompleted(com.google.firebase.auth.PhoneAuthCredential phoneAuthCredential) {
        VerifyLoginOTP otp = activity;
        otp.verifyInProgress = false;
        try {
            // Any exception thrown while starting sign-in is printed and swallowed, leaving
            // verifyInProgress false with no message to the user.
            otp.firebaseAuth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(otp, new app.location.LocationFailureListener(otp, 12));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVerificationFailed(com.google.firebase.FirebaseException firebaseException) {
        VerifyLoginOTP otp = activity;
        otp.verifyInProgress = false;
        // Other failure types clear the flag and show the exception's own message.
        if (firebaseException instanceof com.google.firebase.auth.FirebaseAuthInvalidCredentialsException) {
            app.common.AppHelper.showToast(otp, otp.getResources().getString(R.string.invalid_phone_number));
            return;
        } else if (firebaseException instanceof com.google.firebase.FirebaseTooManyRequestsException) {
            app.common.AppHelper.showToast(otp, otp.getResources().getString(R.string.otp_verification_failed));
            return;
        } else {
            String message = firebaseException.getLocalizedMessage();
            // getLocalizedMessage may return null, so toString is the fallback and the toast
            // always gets text.
            app.common.AppHelper.showToast(otp, message != null ? message : firebaseException.toString());
            return;
        }
    }
}
