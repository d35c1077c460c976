package app.common;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.Y_2;

import java.util.ArrayList;

/**
 * Collects fragments passed to a into one shared transaction, which b runs and then discards.
 */
public final class TransactionPagerAdapter extends M0.a_2 {
    public final int behavior;
    public final Y_2 fragmentManager;
    public final ArrayList fragments;
    public boolean transactionInProgress;
    public androidx.fragment.app.a_2 transaction;
    public Fragment currentPrimaryFragment = null;

    public TransactionPagerAdapter(Y_2 fragmentManager, int behavior, ArrayList fragments) {
        this.fragmentManager = fragmentManager;
        this.behavior = behavior;
        this.fragments = fragments;
    }

    @Override // M0.a_2
    public final void a(Fragment fragment) {
        // Created on first use and reused until b clears it.
        if (this.transaction == null) {
            Y_2 fragmentManager = this.fragmentManager;
            fragmentManager.getClass();
            this.transaction = new androidx.fragment.app.a_2(fragmentManager);
        }
        this.transaction.h(fragment);
        // A fragment passed here is no longer kept as the current primary fragment.
        if (fragment.equals(this.currentPrimaryFragment)) {
            this.currentPrimaryFragment = null;
        }
    }

    @Override // M0.a_2
    public final void b() {
        androidx.fragment.app.a_2 transaction = this.transaction;
        if (transaction != null) {
            // The flag blocks re-entry: a nested b skips running the transaction but still clears
            // it afterwards.
            if (!this.transactionInProgress) {
                try {
                    this.transactionInProgress = true;
                    if (!transaction.g) {
                        transaction.h = false;
                        transaction.q.y(transaction, true);
                    } else {
                        // If g is set this throws, and the finally block still resets the
                        // in-progress flag.
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    }
                } finally {
                    this.transactionInProgress = false;
                }
            }
            // Reached only without an exception; the next call to a starts a new transaction.
            this.transaction = null;
        }
    }

    @Override // M0.a_2
    public final void d(ViewGroup viewGroup) {
        // A ViewPager without an id (-1, View.NO_ID) is rejected before any fragment is attached.
        if (viewGroup.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

}
