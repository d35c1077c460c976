// Stand-in for Cashfree PG SDK (not served): posts work to the main thread.
package com.cashfree.pg.core.api.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
