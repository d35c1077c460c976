/*
 * Updates the name, discount and price text views when an entry of a popup menu is picked, using
 * the CartItem at that entry's order index.
 */
package app.ecommerce.home;

import format.CurrencyFormatter;

import app.adapters.CartItem;

import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;

public final class PriceMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ArrayList items;
    public final TextView nameView;
    public final LinearLayout discountLayout;
    public final TextView discountView;
    public final TextView priceView;
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Menu entries must be added with order values equal to their list index; an order outside
        // the list throws IndexOutOfBoundsException.
        CartItem cartItem = (CartItem) this.items.get(item.getOrder());
        String nameText = cartItem.variantLabel + " " + CurrencyFormatter.format(cartItem.unit);
        this.nameView.setText(nameText);
        BigDecimal priceValue;
        // price and discount are parsed as BigDecimal text, and anything unparseable counts as 0.
        try {
            priceValue = new BigDecimal(cartItem.price);
        } catch (Exception e) {
            priceValue = BigDecimal.ZERO;
        }

        BigDecimal discountValue;
        try {
            discountValue = new BigDecimal(cartItem.discount);
        } catch (Exception e) {
            discountValue = BigDecimal.ZERO;
        }

        if (discountValue.compareTo(BigDecimal.ZERO) > 0) {
            this.discountLayout.setVisibility(View.VISIBLE);
            // The undiscounted price goes to discountView with trailing zeros stripped, so
            // "200.00" shows as "200"; zero is written as a plain "0".
            this.discountView.setText((priceValue.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : priceValue.stripTrailingZeros())
                    .toPlainString());
            // discount is a percentage of the price
            discountValue = ((discountValue.multiply(priceValue).divide(new BigDecimal(100))));

            // Dividing by 100 always gives an exact result, so no MathContext is needed. Example:
            // price 199 and discount 15 give 15 × 199 / 100 = 29.85, then 199 − 29.85 = 169.15,
            // which rounds half up to 169.
            discountValue = priceValue.subtract(discountValue);
            discountValue = discountValue.setScale(0, RoundingMode.HALF_UP);
        } else {
            // A zero or negative discount hides the discount row but keeps its space, and the
            // price is shown without trailing zeros, so "150.50" shows as "150.5".
            this.discountLayout.setVisibility(View.INVISIBLE);
            this.discountView.setText("0");
            discountValue = priceValue.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : priceValue.stripTrailingZeros();
        }
        String finalPriceText = discountValue.toPlainString();
        this.priceView.setText(finalPriceText);
        // Returning true marks the click as handled.
        return true;
    }

    /**
     * Holds the list and the views; the list is indexed at click time, so it must still match the
     * menu's order values.
     */
    public PriceMenuListener(ArrayList items, TextView nameView, LinearLayout discountLayout, TextView discountView, TextView priceView) {
        this.items = items;
        this.nameView = nameView;
        this.discountLayout = discountLayout;
        this.discountView = discountView;
        this.priceView = priceView;
    }
}
