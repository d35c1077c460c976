package app.common;

import android.content.Context;

/**
 * AppHelper under the name some callers use, with the names only they use.
 */
public abstract class Utils extends AppHelper {
    public static String encrypt(String plainText) {
        return encryptAes(plainText);
    }

    /** Clears the saved session and restarts the app at its launcher. */
    public static void logout(Context context) {
        clearSessionAndRestart(context);
    }

    public static void signOut(Context context) {
        clearSessionAndRestart(context);
    }
}
