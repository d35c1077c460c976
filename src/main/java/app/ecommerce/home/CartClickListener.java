/*
 * Handles the cart screen's buttons, with the action chosen by a key number. Key 0 moves to
 * billing only when the shown cart total parses to a positive amount. Any other key opens the
 * orders screen and closes the cart.
 */
package app.ecommerce.home;

import android.content.Intent;
import android.view.View;

import app.util.ValidationUtils;

import com.fennotro.ecommerce.BillingInformation;
import com.fennotro.ecommerce.CartActivity;
import com.fennotro.ecommerce.OrdersActivity;

import java.math.BigDecimal;

public final class CartClickListener implements View.OnClickListener {

    public final CartActivity activity;
    public final int key;

    public CartClickListener(CartActivity activity, int key) {
        this.key = key;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (key) {
            case 0:
                // Blank or non-numeric total text counts as zero, so the checkout button does
                // nothing instead of crashing.
                BigDecimal total;
                try {
                    String totalString = activity.totalText.getText().toString().trim();
                    total = new BigDecimal(totalString);
                } catch (Exception e) {
                    total = BigDecimal.ZERO;
                }
                // BigDecimal.compareTo returns exactly 1 when the first value is larger, so only a
                // strictly positive total goes on. For example "12.50" opens billing, while "0.00"
                // or an empty label does not.
                if (total.compareTo(BigDecimal.ZERO) == 1) {
                    Intent intent = new Intent(activity, BillingInformation.class);
                    intent.putExtra("CartList", activity.cartItems);
                    ValidationUtils.putTextExtra(activity.totalText, intent, "CartTotal");
                    activity.startActivityForResult(intent, 1111);
                }
                break;
            default:
                Intent intent = new Intent(activity, OrdersActivity.class);
                activity.startActivity(intent);
                // Finishing the cart takes it off the back stack, so Back from the orders screen
                // does not return here.
                activity.finish();
                break;
        }
    }
}
