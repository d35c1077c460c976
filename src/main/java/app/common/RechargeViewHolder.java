/*
 * Row holder keeping four TextView references, which RechargeItemDelegate.createViewHolder fills
 * in after construction rather than the constructor.
 */
package app.common;

import android.view.View;
import android.widget.TextView;

import app.base.BindingViewHolder;

public final class RechargeViewHolder extends BindingViewHolder {
    public TextView amountView;
    public TextView dateView;
    public TextView nameView;
    public TextView statusView;

    public RechargeViewHolder(View view) {
        super(view);
    }
}
