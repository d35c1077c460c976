/*
 * Holds the icon and seven text views of one list row. The constructor only hands the row view to
 * BindingViewHolder, so every field stays null until assigned.
 */
package app.recharge;

import app.base.BindingViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder extends BindingViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView amountView;
    public TextView detailView;
    public TextView dateView;
    public TextView statusView;
    public TextView priceView;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
