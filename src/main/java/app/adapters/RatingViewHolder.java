/*
 * Holder for one rating row. Its four view fields are public and left null here, to be assigned
 * after construction.
 */
package app.adapters;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import app.base.BindingViewHolder;

public final class RatingViewHolder extends BindingViewHolder {
    public RatingBar ratingBar;
    public TextView titleText;
    public TextView priceText;
    public TextView dateText;

    public RatingViewHolder(View view) {
        super(view);
    }
}
