package app.work.constraints;

import android.os.Build;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;

import app.work.trackers.ConstraintTracker;

/**
 * WorkManager's NetworkNotRoamingController: work that needs a non-roaming network waits while the
 * network is down or roaming (roaming is only known from API 24).
 */
public final class ConstraintDelegate extends BaseConstraintController {
    public ConstraintDelegate(ConstraintTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean hasConstraint(WorkSpec spec) {
        return spec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean isConstrained(Object state) {
        NetworkState network = (NetworkState) state;
        return Build.VERSION.SDK_INT < 24 ? !network.isConnected() : !network.isConnected() || !network.isNotRoaming();
    }
}
