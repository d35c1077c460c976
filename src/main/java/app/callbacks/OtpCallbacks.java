/*
 * Handles Firebase phone verification callbacks for VerifyOTP. onCodeSent keeps the verification
 * id and resend token and starts a resend countdown. onVerificationCompleted, reached when the
 * code is confirmed without being typed, signs in with the credential. onVerificationFailed clears
 * verifyInProgress and shows a toast chosen by exception type.
 */
package app.callbacks;

import android.view.View;
import com.fennotro.R;

public final class OtpCallbacks extends com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
{
    private final com.fennotro.VerifyOTP activity;

    public OtpCallbacks(com.fennotro.VerifyOTP otp)
    {
        this.activity = otp;
    }

    @Override
    public final void onCodeSent(java.lang.String str, com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken forceResendingToken)
    {
        com.fennotro.VerifyOTP otp = this.activity;
        otp.verificationId = str;
        otp.resendToken = forceResendingToken;
        // On this screen resendText carries the 60 countdown label while timerText is hidden and
        // otpLayout shown; OtpResendTimer with code 5 then runs for resendTimeoutMillis.
        otp.resendText.setText("60");
        otp.timerText.setVisibility(View.GONE);
        otp.otpLayout.setVisibility(View.VISIBLE);
        (new OtpResendTimer(otp, otp.resendTimeoutMillis, 5)).start();
    }

    @Override
    public final void onVerificationCompleted(com.google.firebase.auth.PhoneAuthCredential phoneAuthCredential)
    {
        com.fennotro.VerifyOTP otp = this.activity;
        otp.verifyInProgress = false;
        try {
            // MultiTypeHolder with code 14 is cast to OnCompleteListener to receive the sign-in
            // result; exceptions raised while starting sign-in are only printed.
            otp.firebaseAuth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(otp, (com.google.android.gms.tasks.OnCompleteListener) new app.support.MultiTypeHolder(otp, 14));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();;
        }
    }

    @Override
    public final void onVerificationFailed(com.google.firebase.FirebaseException firebaseException)
    {
        com.fennotro.VerifyOTP otp = this.activity;
        // The flag is cleared before any branch runs, so every outcome leaves it false.
        otp.verifyInProgress = false;
        // Failures of any other type clear the flag and show the exception's own message.
        if (firebaseException instanceof com.google.firebase.auth.FirebaseAuthInvalidCredentialsException)
        {
            app.common.AppHelper.showToast(otp, otp.getResources().getString(R.string.invalid_phone_number));
        }
        else if (firebaseException instanceof com.google.firebase.FirebaseTooManyRequestsException)
        {
            app.common.AppHelper.showToast(otp, otp.getResources().getString(R.string.otp_verification_failed));
        }
        else
        {
            app.common.AppHelper.showToast(otp, firebaseException.getMessage());
        }
    }
}
