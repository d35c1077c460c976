package app.work.constraints;

import androidx.work.impl.model.WorkSpec;

import app.work.trackers.ConstraintTracker;

/**
 * WorkManager's ConstraintController: says whether a work spec has this controller's constraint
 * and whether a tracker state leaves that constraint unmet.
 */
public abstract class BaseConstraintController {
    public final ConstraintTracker tracker;

    public BaseConstraintController(ConstraintTracker tracker) {
        this.tracker = tracker;
    }

    public abstract boolean hasConstraint(WorkSpec spec);

    public abstract boolean isConstrained(Object state);
}
