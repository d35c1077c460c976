package verification;

import com.mukesh.OnOtpCompletionListener;

/**
 * Told when the OTP view has a complete code: TaggedHolder implements onVerificationEvent and is
 * set as the OtpView's completion listener (VerifyOTP #13, CustomerVerifyMobileOTP #8,
 * VerifyLoginEmailOTP #12), so the typed code itself is read back from the view.
 */
public interface VerificationCallback extends OnOtpCompletionListener {
    void onVerificationEvent();

    @Override
    default void onOtpCompleted(String otp) {
        onVerificationEvent();
    }
}
