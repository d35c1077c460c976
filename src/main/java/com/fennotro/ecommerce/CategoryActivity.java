/*
 * Shows one category: a strip of its sub-categories and a paged grid of its products. Given
 * CategoryID and CategoryName extras, onCreate starts a sub-category request and a second request;
 * onIntegerResult stores totalCount and only then issues the first product page through
 * fetchProducts. Each page lands in onListReady, which builds the adapter, the grid and the
 * infinite-scroll helper on the first page and appends on later ones. offset, the count of
 * products held, is both the next request's starting point and the value compared with totalCount
 * to end paging.
 */
package com.fennotro.ecommerce;

import com.fennotro.R;
import app.capture.ResponseTask;

import app.base.ListSection;
import app.base.SectionAdapter;

import app.common.ApiUrls;
import app.common.AppHelper;

import app.ecommerce.home.AdapterChangeObserver;
import app.ecommerce.home.InfiniteScrollHelper;

import app.adapters.ItemsCallback;
import app.adapters.ProductAdapter;
import app.adapters.SubCategory;
import app.adapters.IntegerCallback;
import app.adapters.ListReadyListener;

import app.ui.callbacks.ClickHandler;

import app.callbacks.ApiCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.recyclerview.widget.GridLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryActivity extends AppCompatActivity implements ItemsCallback, IntegerCallback, ListReadyListener {

    public LinearLayout listContainer;
    public ShimmerFrameLayout loadingShimmer, itemsShimmer;
    public EmptyRecyclerView recyclerView;
    public InfiniteScrollHelper scrollListener;
    public SectionAdapter adapter;
    /**
     * After each page, offset equals the number of products in dataList, and 0 means the adapter
     * is not built yet. totalCount is set in onIntegerResult.
     */
    public int offset = 0, totalCount = 0;
    public ListSection dataList = new ListSection();
    /**
     * Stays 0 when the activity was started without both extras, in which case onCreate requests
     * nothing.
     */
    public String categoryId = "0";

    /**
     * Requests the next product page for categoryId. Every value passes through
     * AppHelper.encryptAes, type is fixed at 1, and offset carries how many products are already
     * held; the activity is passed in as the listener.
     */
    public final void fetchProducts() {
        HashMap hashMap = new HashMap<>();

        hashMap.put("id", AppHelper.encryptAes(categoryId));
        hashMap.put("type", AppHelper.encryptAes(Integer.valueOf(1).toString()));
        hashMap.put("offset", AppHelper.encryptAes(String.valueOf(offset)));

        new ResponseTask(this, this, ApiUrls.PRODUCT_LIST, hashMap, this, Boolean.FALSE).execute();
    }

    @Override
    public final void onIntegerResult(Integer value) {
        // totalCount must be set before the first page arrives, because onListReady compares
        // offset with it to decide when to drop the loading row.
        totalCount = value;
        fetchProducts();
    }

    @Override
    public final void onItemsLoaded(ArrayList list) {
        listContainer.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.ecom_list_sub_category_item_v2, null);

            ImageView itemIcon = view.findViewById(R.id.ivItemIcon);
            TextView itemName = view.findViewById(R.id.tvItemName);

            SubCategory item = (SubCategory) list.get(i);

            itemName.setText(item.name);
            AppHelper.loadImage(this, itemIcon, ApiUrls.IMAGE_BASE_URL + item.imagePath);
            view.setOnClickListener(new ClickHandler(10, this, item));
            listContainer.addView(view);
        }

        itemsShimmer.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_e_com_category);

        getSupportActionBar().setTitle(R.string.category);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listContainer = findViewById(R.id.list_container);
        recyclerView = findViewById(R.id.products_list);
        loadingShimmer = findViewById(R.id.products_loading_shimmer);
        itemsShimmer = findViewById(R.id.sub_category_loading_shimmer);

        RelativeLayout emptyView = findViewById(R.id.empty);
        recyclerView.setEmptyView(emptyView);

        Intent intent = getIntent();
        // Both extras are required. With either missing, nothing is loaded and the title stays the
        // generic category string.
        if (intent.hasExtra("CategoryID") && intent.hasExtra("CategoryName")) {
            categoryId = intent.getStringExtra("CategoryID");
            String categoryName = intent.getStringExtra("CategoryName");

            getSupportActionBar().setTitle(categoryName);

            // The sub-category strip and the product grid each have their own shimmer, since each
            // is filled by its own request.
            itemsShimmer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);

            HashMap hashMap = new HashMap<>();
            hashMap.put("category_id", AppHelper.encryptAes(categoryId));
            String baseUrl = ApiUrls.BASE_URL;
            ApiCallback apiCallback = new ApiCallback(this, this, hashMap, this);
            HashMap params = (HashMap) apiCallback.extra;
            Boolean showProgress = Boolean.FALSE;
            Context context = (Context) apiCallback.context;
            Activity activity = (Activity) apiCallback.key;
            String url = (String) apiCallback.url;
            new ApiRequest(context, activity, url, params, apiCallback, showProgress).send();

            loadingShimmer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            String type = Integer.valueOf(1).toString();
            String catId = categoryId;
            // A second request, separate from the sub-category one above, carrying type 1 and the
            // category id; product pages are fetched only once onIntegerResult runs.
            new ApiCallback(this, this, type, catId, this).send();
        }
    }

    @Override
    public final void onListReady(ArrayList arrayList) {
        // First page: set up the adapter and paging
        if (offset == 0) {
            adapter = new SectionAdapter();
            recyclerView.setAdapter(adapter);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            // Per-position span sizes come from the adapter's spanLookup, and setSpanCount below
            // tells the adapter the grid has 2 columns.
            gridLayoutManager.setSpanSizeLookup(adapter.spanLookup);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridLayoutManager);

            // dataList is replaced, not cleared, so ProductAdapter and the section share this
            // fresh instance.
            dataList = new ListSection();
            dataList.addItems(arrayList);

            adapter.addBinders(new ProductAdapter(this, this, adapter, dataList));
            adapter.setSpanCount(gridLayoutManager.getSpanCount());
            adapter.addSection(dataList);

            scrollListener = new InfiniteScrollHelper(this, recyclerView, 1);
            adapter.showLoading(scrollListener);
            adapter.registerAdapterDataObserver(new AdapterChangeObserver(this, 1));
        } else {
            // Later pages go into the same section; notifyDataSetChanged redraws the whole list,
            // including the new products.
            dataList.addItems(arrayList);
            scrollListener.resumeLoading();
            adapter.notifyDataSetChanged();
        }

        offset = dataList.items.size();
        recyclerView.setVisibility(View.VISIBLE);
        loadingShimmer.setVisibility(View.GONE);

        // All available items have been loaded
        if (offset == totalCount) {
            // An exact match is needed. If offset passes totalCount without equaling it, the
            // loading row stays.
            scrollListener.hideLoadingRow();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
