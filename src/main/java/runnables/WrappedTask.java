package runnables;

/**
 * A scheduled camera job: running it runs the wrapped task.
 */
public final class WrappedTask implements Runnable {
    public final Runnable task;

    /**
     * kind selects the R8-merged role; the tree only builds the job form (3).
     */
    public WrappedTask(Runnable task, int kind) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
