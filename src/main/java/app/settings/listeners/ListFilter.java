/*
 * An Android Filter whose kind field selects a branch in each callback. performFiltering returns
 * null for every kind and publishResults has no cases, so a filter call leaves every list
 * unchanged.
 */
package app.settings.listeners;

import android.widget.Filter;

public final class ListFilter extends Filter {
    public final int kind;

    public ListFilter(int kind) {
        super();
        this.kind = kind;
    }

    private final void applyTextFilter(CharSequence constraint, Filter.FilterResults results) {
    }

    private final void applyStatusFilter(CharSequence constraint, Filter.FilterResults results) {
    }

    @Override // android.widget.Filter
    public final Filter.FilterResults performFiltering(CharSequence constraint) {
        switch (this.kind) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    @Override // android.widget.Filter
    public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
        switch (this.kind) {
        }
    }
}
