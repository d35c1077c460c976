package actions;

import android.os.Handler;
import android.os.Looper;

import engine.EngineTask;
import engine.ModernCameraEngine;
import metering.FocusAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives action timeoutMillis to finish. When the time is up the action counts as ended and every
 * callback runs once; a callback added after that runs at once.
 */
public final class TimeoutAction {
    public FocusAction action;
    public long timeoutMillis;
    public boolean finished;
    public final List<Runnable> callbacks = new ArrayList<>();

    /**
     * kind selects the R8-merged role; the tree only builds the timeout form (0).
     */
    public TimeoutAction(int kind) {
    }

    public void start(ModernCameraEngine engine) {
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, timeoutMillis);
    }

    public void addCallback(EngineTask callback) {
        synchronized (callbacks) {
            if (!finished) {
                callbacks.add(callback);
                return;
            }
        }
        callback.run();
    }

    private void finish() {
        List<Runnable> toRun;
        synchronized (callbacks) {
            if (finished) {
                return;
            }
            finished = true;
            toRun = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Runnable callback : toRun) {
            callback.run();
        }
    }
}
