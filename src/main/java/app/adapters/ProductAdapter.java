/*
 * Binds Product items into row_product rows of a sectioned list. bind sets the text, image, rating
 * and wishlist icons. It then builds a popup menu of the product's variants, and selecting the
 * first variant through that menu's listener fills the price and quantity views. listAdapter and
 * items2 are kept for ProductViewHolder's callbacks, which edit the section's item list and
 * refresh the outer adapter.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import app.base.BindingViewHolder;
import app.base.ItemBinder;
import app.base.ListSection;
import app.base.SectionAdapter;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.ecommerce.home.PopupMenuClickListener;

import format.CurrencyFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import com.fennotro.R;
import android.view.View;

public final class ProductAdapter extends ItemBinder {
    public final Activity activity;
    public final Context context;
    public final SectionAdapter listAdapter;
    public final int layoutId;
    public final ListSection items2;

    public ProductAdapter(Context context, Activity activity, SectionAdapter listAdapter, ListSection items) {
        this.context = context;
        this.activity = activity;
        this.layoutId = R.layout.row_product;
        this.listAdapter = listAdapter;
        this.items2 = items;
    }

    @Override // app.base.ItemBinder
    public final boolean canHandle(Object item) {
        return item instanceof Product;
    }

    @Override // app.base.ItemBinder
    public final BindingViewHolder createViewHolder(ViewGroup parent) {
        return new ProductViewHolder(this, ItemBinder.inflateView(parent, this.layoutId));
    }

    @Override // app.base.ItemBinder
    public final void bind(BindingViewHolder holder, Object item) {
        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        Product product = (Product) item;
        // Paint flag 16 is Paint.STRIKE_THRU_TEXT_FLAG, so the old and original prices are drawn
        // struck through. setPaintFlags replaces the view's previous flags.
        productViewHolder.oldPriceText.setPaintFlags(16);
        productViewHolder.originalPriceText.setPaintFlags(16);
        // titleText holds the product id, which the click listeners later read back. priceText,
        // despite its name, shows the product name.
        productViewHolder.titleText.setText(product.id);
        productViewHolder.priceText.setText(product.name);
        String str = ApiUrls.PRODUCT_IMAGE_URL + product.image;
        Context context = this.context;
        AppHelper.loadImage(context, productViewHolder.productImage, str);
        BigDecimal bigDecimal;
        // An unparsable rating counts as zero and hides the rating bar. A rating of "4.5" shows
        // 4.5 stars.
        try {
            bigDecimal = new BigDecimal(product.rating);
        } catch (Exception e) {
            bigDecimal = BigDecimal.ZERO;
        }
        if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
            productViewHolder.ratingBar.setVisibility(View.INVISIBLE);
        } else {
            productViewHolder.ratingBar.setVisibility(View.VISIBLE);
            productViewHolder.ratingBar.setRating(bigDecimal.floatValue());
        }
        // The wishlisted state is unboxed, so it must be non-null. In the off state the filled
        // icon is GONE, while in the on state the empty icon only becomes INVISIBLE.
        if (product.wishlisted.booleanValue()) {
            productViewHolder.wishlistOffIcon.setVisibility(View.INVISIBLE);
            productViewHolder.wishlistOnIcon.setVisibility(View.VISIBLE);
        } else {
            productViewHolder.wishlistOffIcon.setVisibility(View.VISIBLE);
            productViewHolder.wishlistOnIcon.setVisibility(View.GONE);
        }
        ArrayList arrayList = product.variants;
        // A new PopupMenu, anchored on variantText, is built on every bind, so the menu always
        // matches the current product's variants.
        PopupMenu popupMenu = new PopupMenu(context, productViewHolder.variantText);
        for (int i = 0; i < arrayList.size(); i++) {
            CartItem cartItem = (CartItem) arrayList.get(i);
            String str2 = cartItem.variantLabel + " " + CurrencyFormatter.format(cartItem.unit);
            Integer num;
            // Each item's id is its parsed variant id, or 0 if unparsable. Its order is the list
            // index, which MenuItemClickListener uses for the lookup.
            try {
                num = Integer.parseInt(cartItem.id);
            } catch (Exception e2) {
                num = 0;
            }
            popupMenu.getMenu().add(0, num.intValue(), i, str2);
        }
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(arrayList, productViewHolder));
        Integer num2 = 0;
        try {
            // An empty variant list throws inside the try and leaves 0. performIdentifierAction
            // then selects the menu item with that id, running MenuItemClickListener for it.
            num2 = Integer.parseInt(((CartItem) arrayList.get(0)).id);
        } catch (Exception e3) {
        }
        popupMenu.getMenu().performIdentifierAction(num2.intValue(), 0);
        // Tapping the variant text hands this popup to PopupMenuClickListener with code 2.
        productViewHolder.variantText.setOnClickListener(new PopupMenuClickListener(popupMenu, 2));
    }
}
