package app.work.model;

import app.work.trackers.ConstraintSource;
import app.work.trackers.ConstraintTracker;

/**
 * WorkManager's Trackers: the trackers of the battery charging, battery-not-low, storage-not-low
 * and network state conditions.
 */
public final class Trackers {
    public final ConstraintTracker charging;
    public final ConstraintSource battery;
    public final ConstraintTracker storage;
    public final ConstraintTracker network;

    public Trackers(ConstraintTracker charging, ConstraintSource battery, ConstraintTracker storage, ConstraintTracker network) {
        this.charging = charging;
        this.battery = battery;
        this.storage = storage;
        this.network = network;
    }
}
