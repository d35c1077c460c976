// Stand-in for OtpView (com.mukesh, not served): told when the last OTP character is typed.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
