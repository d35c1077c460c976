package app.camera;

/**
 * The flag a scheduled task reads to learn that it was cancelled.
 */
public final class CancellableTask {
    public volatile boolean cancelled;
}
