/*
 * Fills a product card from the variant picked in a popup menu. The menu item's order is used as
 * an index into items, and that entry is read as a CartItem. Its fields set the name, the unit
 * price label, the discount badge, the final price and the quantity controls. Unparsable numbers
 * fall back to zero, so a bad value shows as no discount or no cart quantity instead of throwing.
 */
package app.adapters;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import format.CurrencyFormatter;

public final class ProductMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final ArrayList items;
    public final TextView nameView;
    public final TextView priceView;
    public final RoundRectView badgeView;
    public final LinearLayout badgeLayout;
    public final TextView discountView;
    public final TextView discountPercentView;
    public final TextView finalPriceView;
    public final ImageView inStockIcon;
    public final LinearLayout quantityLayout;
    public final TextView quantityView;

    public ProductMenuClickListener(
            final ArrayList items,
            final TextView nameView,
            final TextView priceView,
            final RoundRectView badgeView,
            final LinearLayout badgeLayout,
            final TextView discountView,
            final TextView discountPercentView,
            final TextView finalPriceView,
            final ImageView inStockIcon,
            final LinearLayout quantityLayout,
            final TextView quantityView
    ) {
        this.items = items;
        this.nameView = nameView;
        this.priceView = priceView;
        this.badgeView = badgeView;
        this.badgeLayout = badgeLayout;
        this.discountView = discountView;
        this.discountPercentView = discountPercentView;
        this.finalPriceView = finalPriceView;
        this.inStockIcon = inStockIcon;
        this.quantityLayout = quantityLayout;
        this.quantityView = quantityView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Menu items need orders 0 to size-1 that match the list positions, or the wrong variant
        // is shown or get throws.
        final CartItem product = (CartItem) this.items.get(menuItem.getOrder());
        this.nameView.setText(product.id);
        this.priceView.setText(product.variantLabel + " " + CurrencyFormatter.format(product.unit));
        BigDecimal mrp = BigDecimal.ZERO;
        // A null or non-numeric price leaves the MRP at zero, and the discount below falls back
        // the same way.
        try {
            mrp = new BigDecimal(product.price);
        } catch (Exception e) {
            /* ignore */
        }
        BigDecimal offerPercent = BigDecimal.ZERO;
        try {
            offerPercent = new BigDecimal(product.discount);
        } catch (Exception e) {
            /* ignore */
        }

        // Only a strictly positive discount shows the badge. Zero and negative percentages take
        // the no-offer branch.
        if (offerPercent.compareTo(BigDecimal.ZERO) == 1) {
            this.badgeView.setVisibility(View.VISIBLE);
            this.badgeLayout.setVisibility(View.VISIBLE);
            // Zero is swapped for BigDecimal.ZERO so it prints as 0 whatever its scale.
            // toPlainString keeps stripped values such as 100 (1E+2) out of exponent form.
            this.discountView.setText(
                    (mrp.signum() == 0 ? BigDecimal.ZERO : mrp.stripTrailingZeros()).toPlainString()
            );
            this.discountPercentView.setText(
                    "-" +
                    (offerPercent.signum() == 0 ? BigDecimal.ZERO : offerPercent.stripTrailingZeros()).toPlainString() +
                    "%"
            );
            // The final price is the MRP minus that percent of the MRP, rounded half up to a whole
            // number. Dividing by 100 always terminates, so no MathContext is needed. Example: MRP
            // 250 at 15% gives 3750/100 = 37.5, then 250 - 37.5 = 212.5, shown as 213.
            this.finalPriceView.setText(
                    (
                            mrp.subtract(
                                    (offerPercent.multiply(mrp)).divide(new BigDecimal(100))
                            )
                    ).setScale(0, RoundingMode.HALF_UP).toPlainString()
            );
        } else {
            this.badgeView.setVisibility(View.INVISIBLE);
            this.badgeLayout.setVisibility(View.INVISIBLE);
            this.discountView.setText("0");
            this.discountPercentView.setText("-0%");
            this.finalPriceView.setText(
                    (mrp.signum() == 0 ? BigDecimal.ZERO : mrp.stripTrailingZeros()).toPlainString()
            );
        }

        // The cart count decides which control shows. A positive count shows the quantity stepper;
        // otherwise the in-stock icon returns and the stepper text resets to 1.
        Integer quantity = 0;
        try {
            quantity = Integer.parseInt(product.quantity);
        } catch (Exception e) {
            /* ignore */
        }
        if (quantity > 0) {
            this.inStockIcon.setVisibility(View.INVISIBLE);
            this.quantityLayout.setVisibility(View.VISIBLE);
            this.quantityView.setText(quantity.toString());
        } else {
            this.inStockIcon.setVisibility(View.VISIBLE);
            this.quantityLayout.setVisibility(View.INVISIBLE);
            this.quantityView.setText("1");
        }
        // Returning true marks the menu click as handled.
        return true;
    }

}
