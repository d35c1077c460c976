package com.fennotro;

import com.cashfree.pg.api.CFPaymentGatewayService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Each test is a new process. What the last test's process still had on its way (its requests,
 * what its threads posted to the main thread after it ended, and what it told the stand-ins:
 * payments and remote values) goes with it, as on Android.
 * Robolectric calls this before each test's application starts (META-INF/services).
 */
public final class ProcessEnd implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            AppDriver.dropRequests();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowPausedLooper.resetLoopers();
        CFPaymentGatewayService.clearTestResults();
        FirebaseRemoteConfig.clearRemoteValues();
    }
}
