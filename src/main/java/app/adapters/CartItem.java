package app.adapters;

import java.io.Serializable;

/**
 * One variant of a shop product: its product_details_id, size label and unit (shown together as
 * "500 g"), unit price, discount percent and the quantity already in the cart.
 */
public final class CartItem implements Serializable {
    public final String id;
    public final String variantLabel;
    public final String unit;
    public final String price;
    public final String discount;
    public String quantity;

    public CartItem(String id, String variantLabel, String unit, String price, String discount, String quantity) {
        this.id = id;
        this.variantLabel = variantLabel;
        this.unit = unit;
        this.price = price;
        this.discount = discount;
        this.quantity = quantity;
    }
}
