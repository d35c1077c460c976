/*
 * For one WorkManager constraint chosen by kind, decides whether a work spec asks for it and
 * whether the tracker's current state leaves it unmet. hasConstraint reads the spec's Constraints.
 * isConstrained casts the tracker state to NetworkState for kinds 2 and 3, and to Boolean for
 * every other kind.
 */
package app.work.constraints;

import android.os.Build;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;

import app.work.trackers.ConstraintSource;
import app.work.trackers.ConstraintTracker;

/**
 * WorkManager's controllers merged by kind: 0 battery charging, 1 battery not low, 2 network
 * connected, 3 network unmetered, 4 storage not low.
 */
public final class ConstraintController extends BaseConstraintController {
    public final int kind;

    public ConstraintController(ConstraintTracker tracker, int kind) {
        super(tracker);
        this.kind = kind;
    }

    /**
     * Only a battery-not-low tracker fits this constructor, so kind is fixed at 1 and its Boolean
     * state is read as "not low".
     */
    public ConstraintController(ConstraintSource tracker) {
        super(tracker);
        this.kind = 1;
    }

    @Override
    public boolean hasConstraint(WorkSpec spec) {
        // Any kind outside 0–3 falls to the default and is treated as storage not low.
        switch (kind) {
            case 0:
                return spec.constraints.requiresCharging();
            case 1:
                return spec.constraints.requiresBatteryNotLow();
            case 2:
                return spec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
            case 3:
                NetworkType type = spec.constraints.getRequiredNetworkType();
                // TEMPORARILY_UNMETERED counts only from API 30; on older devices, work asking for
                // it is not claimed by kind 3.
                return type == NetworkType.UNMETERED || (Build.VERSION.SDK_INT >= 30 && type == NetworkType.TEMPORARILY_UNMETERED);
            default:
                return spec.constraints.requiresStorageNotLow();
        }
    }

    @Override
    public boolean isConstrained(Object state) {
        switch (kind) {
            case 2: {
                NetworkState network = (NetworkState) state;
                // From API 26 the network must also be validated.
                return Build.VERSION.SDK_INT >= 26 ? !network.isConnected() || !network.isValidated() : !network.isConnected();
            }
            case 3: {
                NetworkState network = (NetworkState) state;
                // For example, a connected but metered network returns true, so unmetered work
                // waits.
                return !network.isConnected() || network.isMetered();
            }
            default:
                // A true state means the condition holds, so only false constrains the work.
                return !(Boolean) state;
        }
    }
}
