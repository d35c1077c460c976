/*
 * Shows categories and the items of the selected category. Categories come either from a
 * serializable "CategoryList" intent extra or from a request whose listener is this activity; both
 * paths end in populateCategories, which rebuilds the category rows and clicks the first one. Item
 * lists arrive through onItemsLoaded, which redraws the item rows from the accumulated items list.
 * Each container stays hidden behind its shimmer placeholder until its rows have been built.
 */
package com.fennotro.ecommerce;

import com.fennotro.R;
import androidx.core.content.ContextCompat;

import app.ui.callbacks.ClickHandler;

import app.common.ApiUrls;
import app.common.AppHelper;

import app.ecommerce.home.CategorySelectListener;

import app.adapters.ItemsCallback;
import app.adapters.SubCategory;
import app.adapters.Category;
import app.adapters.ListLoadedListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import app.callbacks.ApiCallback;

public class CategoriesActivity extends AppCompatActivity implements ListLoadedListener, ItemsCallback {

    /**
     * Both containers are filled with inflated rows and made visible only after their rows are
     * built, at which point the matching shimmer is hidden.
     */
    public LinearLayout categoryContainer, itemContainer;
    /**
     * Raw list shared across onItemsLoaded calls: each call appends to it, and the item rows are
     * redrawn from its whole content, so entries from earlier calls stay listed.
     */
    public ArrayList items = new ArrayList<>();
    public ShimmerFrameLayout categoryShimmer, itemShimmer;

    /**
     * Replaces every category row with one per entry, in list order, each entry cast to Category.
     * The row position and the Category go to its CategorySelectListener. With an empty list no
     * row exists, nothing is clicked, and the item shimmer set in onCreate stays visible.
     */
    public final void populateCategories(ArrayList categories) {
        categoryContainer.removeAllViews();

        for (int i = 0; i < categories.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.ecom_list_category_item, null);

            ImageView categoryIcon = view.findViewById(R.id.ivCategoryIcon);
            TextView categoryName = view.findViewById(R.id.tvCategoryName);

            Category category = (Category) categories.get(i);
            categoryName.setText(category.name);

            // Category images are paths relative to IMAGE_BASE_URL, so the full URL is the base
            // followed by category.image.
            AppHelper.loadImage(this, categoryIcon, ApiUrls.IMAGE_BASE_URL + category.image);
            view.setOnClickListener(new CategorySelectListener(this, i, category));
            categoryContainer.addView(view);
        }

        // Select the first category by default
        if (categoryContainer.getChildCount() > 0) {
            // performClick runs the first row's CategorySelectListener as a tap would; it has to
            // come after the loop so that row 0 already exists.
            categoryContainer.getChildAt(0).performClick();
        }

        categoryShimmer.setVisibility(View.GONE);
        categoryContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onListLoaded(ArrayList list) {
        // Result of the request made in onCreate when no CategoryList extra was passed.
        populateCategories(list);
    }

    @Override
    public final void onItemsLoaded(ArrayList itemsList) {
        items.addAll(itemsList);
        ArrayList itemsList2 = items;

        itemContainer.removeAllViews();

        for (int i = 0; i < itemsList2.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.ecom_list_sub_category_item, null);

            ImageView itemIcon = view.findViewById(R.id.ivItemIcon);
            TextView itemName = view.findViewById(R.id.tvItemName);
            View itemLine = view.findViewById(R.id.item_line);

            SubCategory item = (SubCategory) itemsList2.get(i);
            itemName.setText(item.name);

            // An entry whose id is the string -1 gets the bundled view-all icon, tinted with the
            // primary color, instead of a downloaded image. equals is called on item.id, so every
            // entry needs a non-null id.
            if (item.id.equals("-1")) {
                itemIcon.setImageResource(R.drawable.ic_view_all);
                itemIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
            } else {
                AppHelper.loadImage(this, itemIcon, ApiUrls.IMAGE_BASE_URL + item.imagePath);
            }

            if (i == itemsList2.size() - 1) {
                itemLine.setVisibility(View.GONE);
            }

            view.setOnClickListener(new ClickHandler(9, this, item));
            itemContainer.addView(view);
        }

        itemShimmer.setVisibility(View.GONE);
        itemContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_e_com_categories);

        getSupportActionBar().setTitle(R.string.categories);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        categoryContainer = findViewById(R.id.categories_container);
        itemContainer = findViewById(R.id.items_container);
        categoryShimmer = findViewById(R.id.category_loading_shimmer);
        itemShimmer = findViewById(R.id.sub_category_loading_shimmer);

        itemShimmer.setVisibility(View.VISIBLE);
        itemContainer.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("CategoryList")) {
            categoryShimmer.setVisibility(View.VISIBLE);
            categoryContainer.setVisibility(View.GONE);
            populateCategories((ArrayList) intent.getSerializableExtra("CategoryList"));
        } else {
            categoryShimmer.setVisibility(View.VISIBLE);
            categoryContainer.setVisibility(View.GONE);
            String baseUrl = ApiUrls.BASE_URL;
            HashMap hashMap = new HashMap<>();
            // The ApiCallback's extra, context, key and url fields are read back and handed to
            // ApiRequest, together with the callback itself.
            ApiCallback apiCallback = new ApiCallback(this, this, hashMap, (ListLoadedListener) this);
            HashMap params = (HashMap) apiCallback.extra;
            Boolean showProgress = Boolean.FALSE;
            Context context = (Context) apiCallback.context;
            Activity activity = (Activity) apiCallback.key;
            String url = (String) apiCallback.url;
            new ApiRequest(context, activity, url, params, apiCallback, showProgress).send();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
