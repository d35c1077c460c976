/*
 * Steps a cart line's quantity up or down by one and sends the new total through AddToCartRequest,
 * with the holder as callback. Mode 0 increments and uses code 4576, while any other mode
 * decrements and uses code 3127. The displayed quantity is only read here, never written, so the
 * view changes only through the holder's cart callback.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.grid.ContextHolder;
import app.util.ValidationUtils;

public final class QuantityClickListener implements View.OnClickListener {

    public final int mode;
    public final ContextHolder holder;
    public final TextView quantityView;
    public final TextView titleView;
    public final TextView subtitleView;

    public QuantityClickListener(
            final ContextHolder holder,
            final TextView view1,
            final TextView view2,
            final TextView view3,
            final int mode
    ) {
        this.mode = mode;
        this.holder = holder;
        this.quantityView = view1;
        this.titleView = view2;
        this.subtitleView = view3;
    }

    @Override
    public final void onClick(View v) {
        Integer quantity;

        switch (this.mode) {
            case 0:
                // An empty or non-numeric quantity counts as 0, so the first increment sends 1.
                quantity = 0;
                try {
                    quantity = Integer.parseInt(this.quantityView.getText().toString().trim());
                } catch (Exception e) {
                    /* ignore */
                }
                quantity++;

                // The title text is sent as the tag and the subtitle text as the product id.
                new AddToCartRequest(
                        (Context) this.holder.context,
                        (Activity) this.holder.activity,
                        ValidationUtils.getText(this.titleView),
                        ValidationUtils.getText(this.subtitleView),
                        quantity.toString(),
                        this.holder,
                        4576
                ).addToCart();
                break;
            default:
                quantity = 0;
                try {
                    quantity = Integer.parseInt(this.quantityView.getText().toString().trim());
                } catch (Exception e) {
                    /* ignore */
                }

                // The quantity is never lowered below one
                if (quantity > 1) {
                    // Example: 3 sends 2. At 1, or with unparsable text read as 0, no request is
                    // sent at all.
                    quantity--;

                    new AddToCartRequest(
                            (Context) this.holder.context,
                            (Activity) this.holder.activity,
                            ValidationUtils.getText(this.titleView),
                            ValidationUtils.getText(this.subtitleView),
                            quantity.toString(),
                            this.holder,
                            3127
                    ).addToCart();
                }
        }
     }

}
