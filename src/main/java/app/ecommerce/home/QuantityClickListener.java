/*
 * Changes the quantity of one cart line by one, in either direction, by sending a new add-to-cart
 * request with the line's price and total. The current quantity is read from the row's TextView at
 * tap time. It falls back to zero when the text is not an integer. Increases always send;
 * decreases send only while the result stays at least 1.
 */
package app.ecommerce.home;

import app.adapters.AddToCartRequest;
import app.util.ValidationUtils;

import android.view.View;
import android.widget.TextView;

import com.fennotro.ecommerce.CartActivity;

public final class QuantityClickListener implements View.OnClickListener {

    /**
     * 0 means increase; any other value means decrease.
     */
    public final int quantityAdjust;
    public final CartActivity activity;
    public final TextView totalView;
    public final TextView priceView;
    public final TextView quantityView;

    public QuantityClickListener(
            CartActivity activity,
            TextView quantityView,
            TextView priceView,
            TextView totalView,
            int quantityAdjust) {
        this.quantityAdjust = quantityAdjust;
        this.activity = activity;
        this.totalView = totalView;
        this.priceView = priceView;
        this.quantityView = quantityView;
    }

    @Override
    public void onClick(View v) {
        switch (quantityAdjust) {
            case 0:
                Integer increase;
                try {
                    // Blank or non-numeric text counts as 0, so an increase then sends quantity 1.
                    increase = Integer.parseInt(quantityView.getText().toString().trim());
                } catch (Exception e) {
                    increase = 0;
                }
                Integer increasedQty = increase + 1;
                // The request gets the price and total label texts and the new quantity as a
                // String. The last argument is 4576 for an increase and 3127 for a decrease, which
                // is the only difference between the two requests.
                new AddToCartRequest(
                        activity,
                        activity,
                        ValidationUtils.textOf(priceView),
                        ValidationUtils.textOf(totalView),
                        increasedQty.toString(),
                        activity,
                        4576
                ).addToCart();
                break;
            default:
                Integer decrease;
                try {
                    decrease = Integer.parseInt(quantityView.getText().toString().trim());
                } catch (Exception e) {
                    decrease = 0;
                }
                // The quantity cannot go below 1 through this button. For example 3 sends 2, while
                // 1 or unreadable text sends nothing.
                if(decrease > 1) {
                    Integer decreasedQty = decrease - 1;
                    new AddToCartRequest(
                            activity,
                            activity,
                            ValidationUtils.textOf(priceView),
                            ValidationUtils.textOf(totalView),
                            decreasedQty.toString(),
                            activity,
                            3127
                    ).addToCart();
                }
                break;
        }
    }
}
