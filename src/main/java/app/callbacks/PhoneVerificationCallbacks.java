/*
 * Reacts to Firebase phone verification events for the customer mobile OTP screen, writing the
 * results into that activity's public fields. A sent code stores the verification id and resend
 * token and starts a once-per-second resend countdown; an instant or automatic verification signs
 * in straight away; a failure clears the verifying flag and shows a toast.
 */
package app.callbacks;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.res.Resources;

import app.common.AppHelper;
import app.support.MultiTypeHolder;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.fennotro.CustomerVerifyMobileOTP;
import com.fennotro.R;

/**
 * PhoneAuthProvider.OnVerificationStateChangedCallbacks subclass
 * for OTP code send and resend.
 */
public final class PhoneVerificationCallbacks extends
        PhoneAuthProvider.OnVerificationStateChangedCallbacks {

    public final CustomerVerifyMobileOTP otpActivity;

    public PhoneVerificationCallbacks(CustomerVerifyMobileOTP activity) {
        super();
        this.otpActivity = activity;
    }

    @Override
    public final void onCodeSent(String verificationId,
            PhoneAuthProvider.ForceResendingToken token) {
        CustomerVerifyMobileOTP c = otpActivity;
        c.verificationId = verificationId;
        // The token is what PhoneAuthProvider takes to force a later resend, so each new send
        // overwrites the stored one.
        c.resendToken = token;
        // The label starts at 60 and the resend link hides before the timer's first tick
        // overwrites the label.
        c.timerText.setText("60");
        c.resendText.setVisibility(GONE);
        c.timerLayout.setVisibility(VISIBLE);
        // Kind 1 makes OtpResendTimer cast its host to CustomerVerifyMobileOTP, matching c.
        new OtpResendTimer(c, c.timeoutMillis, 1).start();
    }

    @Override
    public final void onVerificationCompleted(PhoneAuthCredential credential) {
        CustomerVerifyMobileOTP c = otpActivity;
        // verifying drops to false on both the success and failure paths before any further work.
        c.verifying = false;
        try {
            c.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(c, (com.google.android.gms.tasks.OnCompleteListener) new MultiTypeHolder(c, 9));
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public final void onVerificationFailed(FirebaseException exception) {
        CustomerVerifyMobileOTP c = otpActivity;
        c.verifying = false;
        String message = null;
        // Invalid-credential and too-many-requests failures get their own text; any other
        // FirebaseException shows its own message.
        if (exception instanceof FirebaseAuthInvalidCredentialsException) {
            message = c.getResources().getString(R.string.invalid_phone_number);
        } else if (exception instanceof FirebaseTooManyRequestsException) {
            message = c.getResources().getString(R.string.otp_verification_failed);
        } else {
            message = exception.getMessage();
        }
        AppHelper.showToast(c, message);
    }
}
