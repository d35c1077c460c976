package options;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The two shared executors of io.cache.Preconditions, chosen by kind: 2 runs each task on the
 * main thread, 3 runs it at once on the calling thread.
 */
public final class PriorityConfig implements Executor {
    public final int kind;
    public final Handler handler;

    public PriorityConfig(int kind) {
        this.kind = kind;
        this.handler = kind == 2 ? new Handler(Looper.getMainLooper()) : null;
    }

    @Override
    public void execute(Runnable command) {
        if (kind == 2) {
            handler.post(command);
        } else {
            command.run();
        }
    }
}
