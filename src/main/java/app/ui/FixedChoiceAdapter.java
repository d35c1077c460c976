package app.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * Adapter of the app's fixed-choice dropdowns (AutoCompleteTextView used as a drop-down menu:
 * account type, customer type). Its filter never narrows the list, so the menu keeps offering every
 * choice after one has been picked or preset. The kind only tells the dropdowns apart.
 */
public final class FixedChoiceAdapter extends ArrayAdapter {
    public final List items;
    public final int kind;

    public FixedChoiceAdapter(Context context, int resource, int textViewResourceId, List items, int kind) {
        super(context, resource, textViewResourceId, items);
        this.items = items;
        this.kind = kind;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
