package app.biometric;

import com.mukesh.OnOtpCompletionListener;

/**
 * Told when the user has finished an entry that stands in for, or completes, a verification
 * step: the typed OTP is complete, or biometrics are unavailable and the typed PIN is used. As the
 * OtpView's completion listener (VerifyEmailOTP, CallbackHandler #22) the typed code itself is
 * read back from the view.
 */
public interface BiometricCallback extends OnOtpCompletionListener {
    void onInputComplete();

    @Override
    default void onOtpCompleted(String otp) {
        onInputComplete();
    }
}
