// Stand-in for Firebase Auth (not served): a verification id paired with the SMS code typed in.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    final FirebaseUser verify() throws FirebaseAuthInvalidCredentialsException {
        String phoneNumber = PhoneAuthProvider.checkCode(verificationId, smsCode);
        return new FirebaseUser(phoneNumber, null, null, null, false);
    }
}
