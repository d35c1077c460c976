package app.view;

import android.util.Log;

import com.fennotro.data.Application;

/**
 * The app's uncaught-exception handler: logs the crash, then hands it to the handler that was in
 * place before (Application.defaultExceptionHandler), which ends the process as usual.
 */
public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    public final Application application;
    public final int kind;

    public CrashReportHandler(Application application, int kind) {
        this.application = application;
        this.kind = kind;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashReportHandler", "Uncaught exception in " + thread.getName(), throwable);
        Thread.UncaughtExceptionHandler previous = this.application.defaultExceptionHandler;
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
