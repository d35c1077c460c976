package app.grid;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapters.CartCallback;
import app.adapters.CartItem;
import app.adapters.Product;
import app.adapters.ProductActionClickListener;
import app.adapters.WishlistCallback;
import app.common.ApiUrls;
import app.common.AppHelper;

import com.fennotro.R;

import format.CurrencyFormatter;

import java.util.List;

/**
 * Fills a shop grid with count cells of the given layout, one product per cell (a null entry or a
 * missing one leaves its cell empty), and keeps the cells in step with cart and wishlist changes
 * made from them. context and activity are the screen the cells' requests run for.
 */
public final class ContextHolder implements CartCallback, WishlistCallback {
    public final Context context;
    public final Activity activity;
    public final GridLayout grid;
    public final int layout;
    public final int count;
    public final List<Product> items;

    public ContextHolder(Context context, Activity activity, GridLayout grid, int layout, int count, List<Product> items) {
        this.context = context;
        this.activity = activity;
        this.grid = grid;
        this.layout = layout;
        this.count = count;
        this.items = items;
    }

    public void bind() {
        grid.removeAllViews();
        for (int i = 0; i < count; i++) {
            View cell = LayoutInflater.from(context).inflate(layout, grid, false);
            Product product = i < items.size() ? items.get(i) : null;
            if (product == null) {
                cell.setVisibility(View.INVISIBLE);
            } else {
                TextView idView = cell.findViewById(R.id.productPId);
                idView.setText(product.id);
                ((TextView) cell.findViewById(R.id.productName)).setText(product.name);
                AppHelper.loadImage(context, (ImageView) cell.findViewById(R.id.productImage), ApiUrls.PRODUCT_IMAGE_URL + product.image);
                if (product.variants != null && !product.variants.isEmpty()) {
                    CartItem variant = product.variants.get(0);
                    ((TextView) cell.findViewById(R.id.productSize)).setText(variant.variantLabel + " " + CurrencyFormatter.format(variant.unit));
                    ((TextView) cell.findViewById(R.id.productPrice)).setText(variant.price);
                }
                cell.setOnClickListener(new ProductActionClickListener(this, idView, 0));
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.width = 0;
            grid.addView(cell, params);
        }
    }

    /** A cart change made from a cell: the variant keeps the new quantity. */
    @Override
    public void onCartUpdated(String productId, Boolean added, String productDetailsId, String quantity) {
        for (Product product : items) {
            if (added && product != null && product.id.equals(productId) && product.variants != null) {
                for (CartItem variant : product.variants) {
                    if (variant.id.equals(productDetailsId)) {
                        variant.quantity = quantity;
                    }
                }
            }
        }
    }

    /** A wishlist change made from a cell: the product keeps the new state (1 = wishlisted). */
    @Override
    public void onWishlistUpdated(Boolean success, String productId, Integer state) {
        for (Product product : items) {
            if (success && product != null && product.id.equals(productId)) {
                product.wishlisted = state == 1;
            }
        }
    }
}
