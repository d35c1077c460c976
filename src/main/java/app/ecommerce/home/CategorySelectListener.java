/*
 * Switches the selected category on the categories screen and starts loading its subcategories. A
 * tap first recolours every category card so only the tapped position is highlighted. It then
 * resets the screen's item list to a single "all products" entry for the category and shows the
 * shimmer placeholder in place of the item list. Last, it sends the encrypted category id to the
 * server through an ApiCallback, which receives the response.
 */
package app.ecommerce.home;

import app.adapters.Category;
import app.adapters.SubCategory;
import app.callbacks.ApiCallback;
import app.common.AppHelper;
import androidx.core.content.ContextCompat;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;
import androidx.cardview.widget.CardView;

import com.fennotro.ecommerce.CategoriesActivity;

import java.util.ArrayList;
import java.util.HashMap;
import com.fennotro.R;

public final class CategorySelectListener implements View.OnClickListener {

    public final CategoriesActivity activity;
    public final int position;
    public final Category category;

    public CategorySelectListener(
            CategoriesActivity activity,
            int position,
            Category category) {
        this.activity = activity;
        this.position = position;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        // The card's index in the container must match the position given to the constructor, or a
        // different card gets highlighted.
        for (int i = 0; i < activity.categoryContainer.getChildCount(); i++) {
            View categoryView = (View) activity.categoryContainer.getChildAt(i);
            // This local TextView hides the category field only inside the loop; after the loop,
            // category again means the tapped Category.
            TextView category = categoryView.findViewById(R.id.tvCategoryName);
            CardView parentLayout = categoryView.findViewById(R.id.categoryCard);

            if (position == i) {
                category.setTextColor(Color.WHITE);
                parentLayout.setCardBackgroundColor(
                        ContextCompat.getColor(
                                activity,
                                R.color.colorPrimary
                        )
                );
            } else {
                category.setTextColor(Color.GRAY);
                parentLayout.setCardBackgroundColor(Color.WHITE);
            }
        }

        // A new list replaces the old one, so subcategories from the previous category are dropped
        // before the response arrives.
        activity.items = new ArrayList<>();
        String noSubCatText = activity.getResources().getString(R.string.all_products);

        // The first entry uses id "-1" with the translated all-products label and carries the
        // parent category's id and name, so it stays at index 0 ahead of any loaded subcategories.
        activity.items.add(
                0,
                new SubCategory(
                        "-1",
                        noSubCatText,
                        "",
                        category.id,
                        category.name)
        );
        // The shimmer shows and the real list hides until the response arrives; this listener
        // never reverses that itself.
        activity.itemShimmer.setVisibility(View.VISIBLE);
        activity.itemContainer.setVisibility(View.GONE);
        HashMap<String, String> map = new HashMap<>();
        map.put(
                "category_id",
                AppHelper.encryptAes(category.id)
        );
        ApiCallback callback = new ApiCallback(
                activity,
                activity,
                map,
                (app.adapters.ItemsCallback) activity
        );
        // Every argument comes from the callback built just above, so the context, activity, URL
        // and request map must be set by the ApiCallback constructor before this line runs.
        new ApiRequest(
                (android.content.Context) callback.context,
                (android.app.Activity) callback.key,
                (String) callback.url,
                (HashMap) callback.extra,
                callback,
                false
        ).send();
    }
}
