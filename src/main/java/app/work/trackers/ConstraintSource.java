package app.work.trackers;

/**
 * WorkManager's BatteryNotLowTracker: its state is true while the battery is not low.
 */
public abstract class ConstraintSource extends ConstraintTracker {
}
