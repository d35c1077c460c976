package app.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import app.recharge.PlansFragment;

import java.util.ArrayList;

/**
 * Collects fragments passed to destroyItem into one shared transaction, which finishUpdate runs
 * and then discards.
 */
public final class TransactionPagerAdapter extends PagerAdapter {
    public final int behavior;
    public final FragmentManager fragmentManager;
    public final ArrayList fragments;
    public boolean transactionInProgress;
    public FragmentTransaction transaction;
    public Fragment currentPrimaryFragment = null;

    public TransactionPagerAdapter(FragmentManager fragmentManager, int behavior, ArrayList fragments) {
        this.fragmentManager = fragmentManager;
        this.behavior = behavior;
        this.fragments = fragments;
    }

    @Override // PagerAdapter
    public final void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Created on first use and reused until finishUpdate clears it.
        if (this.transaction == null) {
            FragmentManager fragmentManager = this.fragmentManager;
            fragmentManager.getClass();
            this.transaction = fragmentManager.beginTransaction();
        }
        this.transaction.detach(fragment);
        // A fragment passed here is no longer kept as the current primary fragment.
        if (fragment.equals(this.currentPrimaryFragment)) {
            this.currentPrimaryFragment = null;
        }
    }

    @Override // PagerAdapter
    public final void finishUpdate(ViewGroup container) {
        FragmentTransaction transaction = this.transaction;
        if (transaction != null) {
            // The flag blocks re-entry: a nested finishUpdate skips running the transaction but still clears
            // it afterwards.
            if (!this.transactionInProgress) {
                try {
                    this.transactionInProgress = true;
                    // If the transaction is being added to the back stack this throws, and the
                    // finally block still resets the in-progress flag.
                    transaction.commitNowAllowingStateLoss();
                } finally {
                    this.transactionInProgress = false;
                }
            }
            // Reached only without an exception; the next call to destroyItem starts a new transaction.
            this.transaction = null;
        }
    }

    @Override // PagerAdapter
    public final void startUpdate(ViewGroup viewGroup) {
        // A ViewPager without an id (-1, View.NO_ID) is rejected before any fragment is attached.
        if (viewGroup.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    /** One page per tab; the tab count is the second constructor argument. */
    @Override // PagerAdapter
    public final int getCount() {
        return this.behavior;
    }

    /**
     * Page position shows the plans of the Section at that position in a PlansFragment (argument
     * "plansList"). A fragment already added for the page is attached again instead of being
     * created twice.
     */
    @Override // PagerAdapter
    public final Object instantiateItem(ViewGroup container, int position) {
        if (this.transaction == null) {
            this.transaction = this.fragmentManager.beginTransaction();
        }
        String tag = "plans:" + container.getId() + ":" + position;
        Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            this.transaction.attach(fragment);
        } else {
            fragment = new PlansFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("plansList", ((Section) this.fragments.get(position)).items);
            fragment.setArguments(arguments);
            this.transaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override // PagerAdapter
    public final boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
