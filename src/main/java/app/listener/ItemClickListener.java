/*
 * Each grid cell gets its own listener that holds the adapter, the cell's position and a kind. On
 * a tap, the kind decides which adapter class the stored object is cast back to. The adapter's
 * public selectedPosition field is the only state the listener shares with it. The three
 * constructors differ only in the adapter's declared type, so the caller must pass a kind that
 * fits the adapter, or the cast fails with ClassCastException on the first tap.
 */
package app.listener;

import android.view.View;

import app.recharge.OperatorListAdapter;
import app.recharge.OperatorListAdapter2;
import app.recharge.SimpleItemAdapter;

/**
 * Tap on an operator grid cell: makes that cell the adapter's selected position and redraws the
 * grid. Kind 1 is an OperatorListAdapter, 2 a SimpleItemAdapter, any other kind an
 * OperatorListAdapter2. Tapping the already selected cell changes nothing.
 */
public final class ItemClickListener implements View.OnClickListener {
    /**
     * Declared as Object so that three unrelated adapter classes can share this listener; onClick
     * casts it back according to kind.
     */
    public final Object adapter;
    public final int position;
    /**
     * Must match the adapter passed in: 1 for OperatorListAdapter, 2 for SimpleItemAdapter,
     * anything else for OperatorListAdapter2.
     */
    public final int kind;

    public ItemClickListener(OperatorListAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    public ItemClickListener(SimpleItemAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    public ItemClickListener(OperatorListAdapter2 adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1: {
                OperatorListAdapter operatorListAdapter = (OperatorListAdapter) this.adapter;
                // A repeated tap returns without a notifyDataSetChanged rebind: with
                // selectedPosition 3, a tap on cell 3 does nothing.
                if (operatorListAdapter.selectedPosition != this.position) {
                    operatorListAdapter.selectedPosition = this.position;
                    operatorListAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 2: {
                SimpleItemAdapter simpleItemAdapter = (SimpleItemAdapter) this.adapter;
                if (simpleItemAdapter.selectedPosition != this.position) {
                    simpleItemAdapter.selectedPosition = this.position;
                    simpleItemAdapter.notifyDataSetChanged();
                }
                return;
            }
            default: {
                OperatorListAdapter2 operatorListAdapter2 = (OperatorListAdapter2) this.adapter;
                if (operatorListAdapter2.selectedPosition != this.position) {
                    operatorListAdapter2.selectedPosition = this.position;
                    operatorListAdapter2.notifyDataSetChanged();
                }
            }
        }
    }
}
