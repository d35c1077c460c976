/*
 * Reacts to a compound button being checked, in one of two modes set by the constructor used. Mode
 * 0 applies a product variant to the product details screen: its id, list price, discount, final
 * price and cart quantity. Mode 1 copies a NameValue's numeric value into a text view. Unchecking
 * does nothing in either mode.
 */
package app.ecommerce.home;

import app.adapters.CartItem;
import app.recharge.NameValue;

import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fennotro.ecommerce.ProductDetailsActivity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import android.view.View;

public final class PriceCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final Object data;
    /**
     * Typed as KeyEvent.Callback because both an Activity and a TextView implement it;
     * onCheckedChanged casts it back according to mode.
     */
    public final KeyEvent.Callback target;

    public PriceCheckChangeListener(ProductDetailsActivity productDetailsActivity, CartItem cartItem) {
        this.mode = 0;
        this.target = productDetailsActivity;
        this.data = cartItem;
    }

    public PriceCheckChangeListener(NameValue nameValue, TextView textView) {
        this.mode = 1;
        this.data = nameValue;
        this.target = textView;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.mode) {
            case 0:
                if (checked) {
                    ProductDetailsActivity productDetailsActivity = (ProductDetailsActivity) this.target;
                    CartItem cartItem = (CartItem) this.data;
                    productDetailsActivity.variantIdText.setText(cartItem.id);
                    // A price or discount that is missing or not a number counts as zero instead
                    // of failing.
                    BigDecimal bigDecimal = BigDecimal.ZERO;
                    try {
                        bigDecimal = new BigDecimal(cartItem.price);
                    } catch (Exception e2) {
                    }
                    BigDecimal bigDecimal2 = BigDecimal.ZERO;
                    try {
                        bigDecimal2 = new BigDecimal(cartItem.discount);
                    } catch (Exception e3) {
                    }
                    BigDecimal scale;
                    // compareTo returns -1, 0 or 1, so this is the case of a discount above zero.
                    // Example: price "499.00" and discount "10" give 10 × 499.00 / 100 = 49.9,
                    // then 499.00 − 49.9 = 449.1, rounded half up to "449", with MRP "499" and
                    // discount "-10%".
                    if (bigDecimal2.compareTo(BigDecimal.ZERO) == 1) {
                        productDetailsActivity.mrpLayout.setVisibility(View.VISIBLE);
                        productDetailsActivity.discountLayout.setVisibility(View.VISIBLE);
                        // Zero is built with scale 0 so it always prints as "0"; other values drop
                        // trailing zeros, so "250.50" shows as "250.5".
                        productDetailsActivity.mrpText.setText((bigDecimal.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : bigDecimal.stripTrailingZeros()).toPlainString());
                        productDetailsActivity.discountText.setText("-" + (bigDecimal2.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : bigDecimal2.stripTrailingZeros()).toPlainString() + "%");
                        scale = bigDecimal.subtract(bigDecimal2.multiply(bigDecimal).divide(new BigDecimal(100))).setScale(0, RoundingMode.HALF_UP);
                    } else {
                        productDetailsActivity.mrpLayout.setVisibility(View.GONE);
                        productDetailsActivity.discountLayout.setVisibility(View.GONE);
                        productDetailsActivity.mrpText.setText("0");
                        productDetailsActivity.discountText.setText("-0%");
                        // Without a discount the price shows as given, not rounded to whole units,
                        // and the MRP and discount rows are hidden behind placeholder text.
                        scale = bigDecimal.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : bigDecimal.stripTrailingZeros();
                    }
                    productDetailsActivity.priceText.setText(scale.toPlainString());
                    Integer num = 0;
                    try {
                        num = Integer.parseInt(cartItem.quantity);
                    } catch (Exception e4) {
                    }
                    // A positive cart quantity swaps the add button for the quantity stepper and
                    // shows that count. A zero, negative or unparseable quantity resets the
                    // stepper to 1 and shows the add button.
                    if (num.intValue() > 0) {
                        productDetailsActivity.addToCartButton.setVisibility(View.GONE);
                        productDetailsActivity.quantityLayout.setVisibility(View.VISIBLE);
                        productDetailsActivity.quantityText.setText(num.toString());
                        return;
                    }
                    productDetailsActivity.addToCartButton.setVisibility(View.VISIBLE);
                    productDetailsActivity.quantityLayout.setVisibility(View.GONE);
                    productDetailsActivity.quantityText.setText("1");
                    return;
                }
                return;
            default:
                if (checked) {
                    BigDecimal bigDecimal5 = BigDecimal.ZERO;
                    try {
                        // Spaces around the value are trimmed before parsing. Unparseable text
                        // shows "0", and " 100.50 " shows "100.5".
                        bigDecimal5 = new BigDecimal(((NameValue) this.data).value.trim());
                    } catch (Exception e5) {
                    }
                    TextView textView2 = (TextView) this.target;
                    BigDecimal stripTrailingZeros = bigDecimal5.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : bigDecimal5.stripTrailingZeros();
                    textView2.setText(stripTrailingZeros.toPlainString());
                    return;
                }
                return;
        }
    }
}
