// Stand-in for Firebase Auth (not served): the credential a sign-in is made with.
package com.google.firebase.auth;

public abstract class AuthCredential {

    AuthCredential() {
    }

    /**
     * Checks the credential and returns the account it signs in, or throws when it does not hold.
     */
    abstract FirebaseUser verify() throws FirebaseAuthInvalidCredentialsException;
}
