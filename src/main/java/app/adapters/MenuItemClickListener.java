/*
 * Applies the variant picked from a product row's popup menu to that row's views. The menu item's
 * order indexes into the variants list, and the chosen CartItem's id, label, unit, price, discount
 * and cart quantity fill the row's variant text, prices, discount badge and quantity controls.
 * ProductAdapter.bind fires it once through performIdentifierAction, so a freshly bound row
 * already shows a variant.
 */
package app.adapters;

import android.view.MenuItem;
import android.widget.PopupMenu;

import format.CurrencyFormatter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import android.view.View;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final ProductViewHolder holder;
    public final ArrayList items;

    public MenuItemClickListener(ArrayList arrayList, ProductViewHolder productViewHolder) {
        this.items = arrayList;
        this.holder = productViewHolder;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        BigDecimal bigDecimal;
        BigDecimal bigDecimal2;
        BigDecimal bigDecimal3;
        Integer num;
        BigDecimal bigDecimal4 = null;
        // getOrder is the loop index ProductAdapter gave the item, so it maps back to the same
        // position in items even if variant ids repeat.
        CartItem cartItem = (CartItem) this.items.get(menuItem.getOrder());
        ProductViewHolder productViewHolder = this.holder;
        productViewHolder.subtitleText.setText(cartItem.id);
        productViewHolder.variantText.setText(cartItem.variantLabel + " " + CurrencyFormatter.format(cartItem.unit));
        // An unparsable price or discount becomes zero, and a zero discount takes the no-discount
        // branch.
        try {
            bigDecimal = new BigDecimal(cartItem.price);
        } catch (Exception e) {
            bigDecimal = BigDecimal.ZERO;
        }
        try {
            bigDecimal2 = new BigDecimal(cartItem.discount);
        } catch (Exception e2) {
            bigDecimal2 = BigDecimal.ZERO;
        }
        // compareTo returns 1 only for a discount above zero. The discount card, original price
        // and percentage badge are shown only then.
        if (bigDecimal2.compareTo(BigDecimal.ZERO) == 1) {
            productViewHolder.card.setVisibility(View.VISIBLE);
            productViewHolder.discountLayout.setVisibility(View.VISIBLE);
            // Zero is replaced by a plain 0 so it prints as "0" whatever scale the input had.
            if (bigDecimal.signum() == 0) {
                bigDecimal4 = new BigDecimal(BigInteger.ZERO, 0);
            } else {
                bigDecimal4 = bigDecimal.stripTrailingZeros();
            }
            productViewHolder.originalPriceText.setText(bigDecimal4.toPlainString());
            BigDecimal discountText = bigDecimal2.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : bigDecimal2.stripTrailingZeros();
            productViewHolder.badgeText.setText("-" + discountText.toPlainString() + "%");
            // Final price is price minus discount percent of price, rounded half-up to a whole
            // number. For example, 499 with 10 gives 499 - 49.9 = 449.1, shown as 449. Dividing by
            // 100 always terminates, so no rounding mode is needed there.
            bigDecimal3 = bigDecimal.subtract(bigDecimal2.multiply(bigDecimal).divide(new BigDecimal(100))).setScale(0, RoundingMode.HALF_UP);
        } else {
            // Hides and resets the discount views so a reused row shows nothing from an earlier
            // variant. The final price is the plain price with trailing zeros removed, so "250.00"
            // shows as "250".
            productViewHolder.card.setVisibility(View.INVISIBLE);
            productViewHolder.discountLayout.setVisibility(View.INVISIBLE);
            productViewHolder.originalPriceText.setText("0");
            productViewHolder.badgeText.setText("-0%");
            if (bigDecimal.signum() == 0) {
                bigDecimal3 = new BigDecimal(BigInteger.ZERO, 0);
            } else {
                bigDecimal3 = bigDecimal.stripTrailingZeros();
            }
        }
        productViewHolder.finalPriceText.setText(bigDecimal3.toPlainString());
        try {
            num = Integer.parseInt(cartItem.quantity);
        } catch (Exception e3) {
            num = 0;
        }
        // A positive cart quantity shows the stepper with that count. Otherwise the add button
        // returns and the count resets to "1". Both paths return true, marking the click as
        // handled.
        if (num.intValue() > 0) {
            productViewHolder.addToCartButton.setVisibility(View.INVISIBLE);
            productViewHolder.quantityLayout.setVisibility(View.VISIBLE);
            productViewHolder.quantityText.setText(num.toString());
            return true;
        }
        productViewHolder.addToCartButton.setVisibility(View.VISIBLE);
        productViewHolder.quantityLayout.setVisibility(View.INVISIBLE);
        productViewHolder.quantityText.setText("1");
        return true;
    }
}
