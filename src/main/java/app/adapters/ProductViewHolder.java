/*
 * Holds one product row's views and wires each control to an ItemActionListener with its action
 * number. It also receives the results of wishlist and cart requests as a WishlistCallback and
 * CartCallback. Both callbacks scan the adapter's shared ListSection for products whose id
 * matches, update them in place, and notify both the section and the outer SectionAdapter, so the
 * change survives later rebinding.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.base.BindingViewHolder;
import app.base.ListSection;

import com.fennotro.ecommerce.WishlistActivity;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.util.ArrayList;
import com.fennotro.R;

public final class ProductViewHolder extends BindingViewHolder implements CartCallback, WishlistCallback {
    public final ProductAdapter adapter;
    public final ImageView addToCartButton;
    public final RoundRectView card;
    public final LinearLayout discountLayout;
    public final ImageView productImage;
    public final RatingBar ratingBar;
    public final LinearLayout quantityLayout;
    public final TextView quantityText;
    public final TextView subtitleText;
    public final TextView variantText;
    public final ImageView wishlistOffIcon;
    public final ImageView wishlistOnIcon;
    public final TextView badgeText;
    public final TextView oldPriceText;
    public final TextView originalPriceText;
    public final TextView priceText;
    public final TextView finalPriceText;
    public final TextView titleText;

    /**
     * Action numbers 0 (row), 1 (add), 2 (increase), 3 (decrease), 4 (empty wishlist icon) and 5
     * (filled icon) must match the switch in ItemActionListener.
     */
    public ProductViewHolder(ProductAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.card = (RoundRectView) view.findViewById(R.id.productCard);
        this.badgeText = (TextView) view.findViewById(R.id.badgeText);
        this.wishlistOffIcon = (ImageView) view.findViewById(R.id.wishlistOffIcon);
        this.wishlistOnIcon = (ImageView) view.findViewById(R.id.wishlistOnIcon);
        this.productImage = (ImageView) view.findViewById(R.id.productImage);
        // Names differ from ids: priceText shows the product name, titleText holds the product id,
        // and subtitleText holds the selected variant id.
        this.priceText = (TextView) view.findViewById(R.id.productNameText);
        this.finalPriceText = (TextView) view.findViewById(R.id.amountText);
        this.discountLayout = (LinearLayout) view.findViewById(R.id.discountLayout);
        this.oldPriceText = (TextView) view.findViewById(R.id.exMrpText);
        this.originalPriceText = (TextView) view.findViewById(R.id.exPriceText);
        this.addToCartButton = (ImageView) view.findViewById(R.id.addToCartIcon);
        this.quantityLayout = (LinearLayout) view.findViewById(R.id.quantityLayout);
        // The decrease and increase buttons are kept only as locals because nothing but their
        // click listeners refers to them.
        ImageView imageView = (ImageView) view.findViewById(R.id.decreaseButton);
        this.quantityText = (TextView) view.findViewById(R.id.quantityText);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.increaseButton);
        this.ratingBar = (RatingBar) view.findViewById(R.id.productRating);
        this.variantText = (TextView) view.findViewById(R.id.variantText);
        this.titleText = (TextView) view.findViewById(R.id.productIdText);
        this.subtitleText = (TextView) view.findViewById(R.id.totalRatingsText);
        view.setOnClickListener(new ItemActionListener(this, 0));
        this.addToCartButton.setOnClickListener(new ItemActionListener(this, 1));
        imageView2.setOnClickListener(new ItemActionListener(this, 2));
        imageView.setOnClickListener(new ItemActionListener(this, 3));
        this.wishlistOffIcon.setOnClickListener(new ItemActionListener(this, 4));
        this.wishlistOnIcon.setOnClickListener(new ItemActionListener(this, 5));
    }

    /**
     * Runs only when updated is true. The loop keeps scanning after a match, so every product with
     * that id is handled.
     */
    @Override // app.adapters.WishlistCallback
    public final void onWishlistUpdated(Boolean updated, String id, Integer isWishlisted) {
        if (updated.booleanValue()) {
            int i = 0;
            while (true) {
                ProductAdapter productAdapter = this.adapter;
                ListSection listSection = productAdapter.items2;
                if (i >= listSection.items.size()) {
                    return;
                }
                Product product = (Product) listSection.items.get(i);
                if (product.id.equals(id)) {
                    // reference comparison with the boxed value 1
                    Boolean valueOf = isWishlisted == Integer.valueOf(1);
                    // On WishlistActivity, removing a product from the wishlist drops it from
                    // items and placeholders at the same index, keeping the two lists aligned, and
                    // animates the removal only while the section is shown. Elsewhere, the
                    // product's flag is updated and that position is redrawn.
                    if (!valueOf.booleanValue() && productAdapter.activity instanceof WishlistActivity) {
                        listSection.items.remove(i);
                        listSection.placeholders.remove(i);
                        if (!listSection.hidden) {
                            listSection.notifyRangeRemoved(i, 1);
                        }
                    } else {
                        product.wishlisted = valueOf;
                        ArrayList arrayList = listSection.items;
                        arrayList.get(i);
                        arrayList.set(i, product);
                        listSection.footer.getClass();
                        listSection.notifyItemChanged(i);
                    }
                    // The outer adapter is fully refreshed after each match, on top of the
                    // section's own notification.
                    productAdapter.listAdapter.notifyDataSetChanged();
                }
                i++;
            }
        }
    }

    /**
     * Runs only when cartUpdate is true. It finds the product by productId, then the variant by
     * itemId, and stores the new quantity string. The break stops at the first matching variant,
     * but the product scan continues.
     */
    @Override // app.adapters.CartCallback
    public final void onCartUpdated(String productId, Boolean cartUpdate, String itemId, String updatedQuantity) {
        if (cartUpdate.booleanValue()) {
            int i = 0;
            while (true) {
                ListSection listSection = this.adapter.items2;
                if (i >= listSection.items.size()) {
                    return;
                }
                Product product = (Product) listSection.items.get(i);
                if (product.id.equals(productId)) {
                    ArrayList arrayList2 = product.variants;
                    for (int i2 = 0; i2 < arrayList2.size(); i2++) {
                        CartItem cartItem = (CartItem) arrayList2.get(i2);
                        if (cartItem.id.equals(itemId)) {
                            cartItem.quantity = updatedQuantity;
                            arrayList2.set(i2, cartItem);
                            product.variants = arrayList2;
                            ArrayList arrayList3 = listSection.items;
                            arrayList3.get(i);
                            arrayList3.set(i, product);
                            listSection.footer.getClass();
                            listSection.notifyItemChanged(i);
                            this.adapter.listAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                i++;
            }
        }
    }
}
