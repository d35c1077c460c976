package app.work.constraints;

import android.os.Build;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;

import app.work.trackers.ConstraintTracker;

/**
 * WorkManager's NetworkMeteredController: work that needs a metered network waits while the
 * network is down or unmetered (metering is only trusted from API 26).
 */
public final class ConstraintFallback extends BaseConstraintController {
    public ConstraintFallback(ConstraintTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean hasConstraint(WorkSpec spec) {
        return spec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    public boolean isConstrained(Object state) {
        NetworkState network = (NetworkState) state;
        return Build.VERSION.SDK_INT < 26 ? !network.isConnected() : !network.isConnected() || !network.isMetered();
    }
}
