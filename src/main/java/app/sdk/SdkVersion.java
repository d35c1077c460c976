package app.sdk;

import android.os.Build;

/**
 * The Android API level the app runs on, or null when it is not known (0 or less).
 */
public final class SdkVersion {
    public static final Integer sdkInt = Build.VERSION.SDK_INT > 0 ? Build.VERSION.SDK_INT : null;

    private SdkVersion() {
    }
}
