// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging, not served): the
// Firebase installation id with its auth token.
package com.google.firebase.inappmessaging.internal;

import com.google.firebase.installations.InstallationTokenResult;

public final class InstallationIdResult {
    public final String installationId;
    public final InstallationTokenResult installationTokenResult;

    private InstallationIdResult(String installationId, InstallationTokenResult installationTokenResult) {
        this.installationId = installationId;
        this.installationTokenResult = installationTokenResult;
    }

    public static InstallationIdResult create(String installationId, InstallationTokenResult installationTokenResult) {
        return new InstallationIdResult(installationId, installationTokenResult);
    }
}
