package app.work.trackers;

/**
 * WorkManager's ConstraintTracker: reads the current state of one device condition (battery,
 * storage, network).
 */
public abstract class ConstraintTracker {
    public abstract Object readState();
}
