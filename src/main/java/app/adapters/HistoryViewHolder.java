/*
 * Holds the five text views of one history row for HistoryAdapter and makes the whole row
 * clickable. The click goes to a DispatchClickListener with code 12.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import app.base.BindingViewHolder;
import app.ui.callbacks.DispatchClickListener;
import com.fennotro.R;

public final class HistoryViewHolder extends BindingViewHolder {
    public final HistoryAdapter adapter;
    public final TextView amountText;
    public final TextView dateText;
    public final TextView numberText;
    public final TextView operatorText;
    public final TextView statusText;

    public HistoryViewHolder(final HistoryAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        // Field names follow what bind writes into them, not the layout ids: the amount appears in
        // the view with id statusText.
        this.amountText = (TextView)view.findViewById(R.id.statusText);
        this.numberText = (TextView)view.findViewById(R.id.orderNumberText);
        this.dateText = (TextView)view.findViewById(R.id.orderDateLabel);
        this.statusText = (TextView)view.findViewById(R.id.orderStatusText);
        this.operatorText = (TextView)view.findViewById(R.id.orderOperatorText);
        // The listener is given this holder and action 12; what happens on a click is decided
        // inside DispatchClickListener.
        view.setOnClickListener(new DispatchClickListener(this, 12));
    }
}
