// Stand-in for Firebase Auth (not served): the signed-in account.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Unlike Firebase, where FirebaseUser is abstract, this is a fixed value class with no uid.
 */
public class FirebaseUser {
    private final String phoneNumber;
    private final String email;
    private final String displayName;
    private final String photoUrl;
    private final boolean emailVerified;

    FirebaseUser(String phoneNumber, String email, String displayName, String photoUrl,
            boolean emailVerified) {
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.emailVerified = emailVerified;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }
}
