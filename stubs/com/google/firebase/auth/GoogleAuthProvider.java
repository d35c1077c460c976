// Stand-in for Firebase Auth (not served): Google credentials built from a Google Sign-In id token.
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONObject;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential() {
            @Override
            FirebaseUser verify() throws FirebaseAuthInvalidCredentialsException {
                // The id token is a JWT: its middle part holds the account's claims. Anything
                // else is not a Google credential.
                try {
                    String[] parts = idToken.split("\\.");
                    JSONObject claims = new JSONObject(new String(
                            Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
                    String email = claims.getString("email");
                    return new FirebaseUser(null, email,
                            claims.optString("name", null), claims.optString("picture", null),
                            claims.optBoolean("email_verified", false));
                } catch (Exception e) {
                    throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                            "The supplied auth credential is malformed or has expired.");
                }
            }
        };
    }
}
