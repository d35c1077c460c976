package app.logging;

import android.util.Log;

/**
 * Warnings of the animation drawable code, logged under the "LOTTIE" tag.
 */
public final class LogUtil {
    public static void warn(String message) {
        Log.w("LOTTIE", message);
    }
}
