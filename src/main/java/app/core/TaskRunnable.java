/*
 * Runnable whose behavior is picked by a mode fixed at construction: mode 0 does nothing, mode 1
 * loads EmojiCompat inside a trace section, and any other mode sweeps the registered scheduled
 * executors.
 */
package app.core;

import app.executor.ExecutorRegistry;
import app.tracing.TraceTags;

import android.os.Trace;

import androidx.emoji2.text.EmojiCompat;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class TaskRunnable implements Runnable {
    public final int mode;

    public TaskRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                // The trace section is ended on both the normal path and the throwing path,
                // keeping begin and end paired; load runs only once EmojiCompat has been
                // configured.
                try {
                    int traceTag = TraceTags.TRACE_TAG;
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    if (EmojiCompat.isConfigured()) {
                        EmojiCompat.get().load();
                    }
                } catch (Throwable throwable) {
                    int traceTag = TraceTags.TRACE_TAG;
                    Trace.endSection();
                    throw throwable;
                }
                Trace.endSection();
                return;
            default:
                // Drop executors that were shut down, purge cancelled tasks from the others
                for (ScheduledThreadPoolExecutor scheduledThreadPoolExecutor : new ArrayList<ScheduledThreadPoolExecutor>(((AbstractMap) ExecutorRegistry.executors).keySet())) {
                    if (scheduledThreadPoolExecutor.isShutdown()) {
                        ExecutorRegistry.executors.remove(scheduledThreadPoolExecutor);
                    } else {
                        scheduledThreadPoolExecutor.purge();
                    }
                }
                return;
        }
    }

    @Override
    public final String toString() {
        // Only mode 0 has a custom name.
        switch (this.mode) {
            case 0:
                return "EmptyRunnable";
            default:
                return super.toString();
        }
    }
}
