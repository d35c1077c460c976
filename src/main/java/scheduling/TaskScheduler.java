package scheduling;

import android.os.Handler;
import android.os.SystemClock;

import runnables.WrappedTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs named camera jobs on the engine's handler and can drop pending jobs by name.
 */
public final class TaskScheduler {
    public final Handler handler;
    public final List<Job> pending = new ArrayList<>();

    public TaskScheduler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Keeps the latest allowed pending jobs called name and cancels the older ones; 0 cancels all.
     */
    public void remove(int allowed, String name) {
        synchronized (pending) {
            List<Job> named = new ArrayList<>();
            for (Job job : pending) {
                if (job.name.equals(name)) {
                    named.add(job);
                }
            }
            for (int i = 0; i < named.size() - allowed; i++) {
                Job job = named.get(i);
                handler.removeCallbacks(job);
                pending.remove(job);
            }
        }
    }

    /**
     * Runs task after delay ms. dispatchExceptions is true when a failure must reach the engine's
     * error path; here a failure is thrown on the handler's thread either way.
     */
    public void scheduleDelayed(long delay, String name, WrappedTask task, boolean dispatchExceptions) {
        Job job = new Job(name, task);
        synchronized (pending) {
            pending.add(job);
        }
        handler.postAtTime(job, SystemClock.uptimeMillis() + delay);
    }

    /**
     * A pending named job; it leaves the pending list when it runs.
     */
    public final class Job implements Runnable {
        public final String name;
        public final Runnable task;

        Job(String name, Runnable task) {
            this.name = name;
            this.task = task;
        }

        @Override
        public void run() {
            synchronized (pending) {
                if (!pending.remove(this)) {
                    return;
                }
            }
            task.run();
        }
    }
}
