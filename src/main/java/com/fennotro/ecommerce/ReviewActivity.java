/*
 * Shows the reviews of the product named by the launching intent's "ProductID" extra, loading them
 * page by page into a vertical list. onCreate shows the shimmer placeholder and sends a count
 * request whose callback targets this activity; showTotalCount then calls loadReviews, and each
 * page arrives in onListFetched. The first page builds the adapter, section and paginator, and
 * later pages are appended to the same ListSection. The field offset always holds how many reviews
 * are loaded and is sent with the next page request.
 */
package com.fennotro.ecommerce;

import com.fennotro.R;
import app.base.ListSection;
import app.base.SectionAdapter;

import app.common.ApiUrls;
import app.common.AppHelper;

import app.adapters.ListFetchedListener;
import app.adapters.ReviewListener;

import app.callbacks.ApiCallback;

import app.core.MultiCallback;

import app.ecommerce.home.AdapterChangeObserver;
import app.ecommerce.home.InfiniteScrollHelper;

import config.LayoutConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class ReviewActivity extends AppCompatActivity implements ListFetchedListener, ReviewListener {
    public RecyclerView recyclerView;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Stays empty until onCreate reads the "ProductID" extra; both the count request and every
     * page request send it.
     */
    public String productId = "";
    public SectionAdapter adapter;

    /**
     * Zero means no page has arrived yet, so the next onListFetched call builds the list instead
     * of appending to it.
     */
    public int offset = 0;
    /**
     * Compared with offset after each page; when the two are equal the loading row is hidden.
     */
    public int totalCount = 0;
    public InfiniteScrollHelper paginator;

    public ListSection items = new ListSection();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecom_activity_review);
        getSupportActionBar().setTitle(R.string.review);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        Intent intent = getIntent();
        // Without the extra no request is sent, so the shimmer and list keep the visibility given
        // by the layout.
        if (intent.hasExtra("ProductID")) {
            productId = intent.getStringExtra("ProductID");

            // The placeholder stays up until onListFetched swaps the two views.
            shimmerLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            // Request the total number of reviews for this product first
            MultiCallback countCallback = new MultiCallback(11, false);
            countCallback.target = this;
            HashMap<String, String> params = new HashMap<>();
            params.put("type", AppHelper.encryptAes(Integer.valueOf(3).toString()));
            // Each parameter value passes through AppHelper.encryptAes before it is sent.
            params.put("product_id", AppHelper.encryptAes(productId));
            new ApiRequest(this, this, ApiUrls.itemCount, params, countCallback, false).send();
        }
    }

    public final void showTotalCount() {
        // The review count has arrived (MultiCallback#11), so the first page can be requested.
        loadReviews();
    }

    public final void loadReviews() {
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", AppHelper.encryptAes(productId));
        params.put("offset", AppHelper.encryptAes(String.valueOf(offset)));
        // The request's context, activity, URL and parameters are read back from the ApiCallback
        // just built around this activity and params.
        ApiCallback callback = new ApiCallback(this, this, params, this);
        new ApiRequest((Context) callback.context, (Activity) callback.key, (String) callback.url,
                (HashMap) callback.extra, callback, false).send();
    }

    @Override
    public final void onListFetched(ArrayList arrayList) {
        // Only the first page sets up the adapter, layout manager, section binder, paginator and
        // observer; later pages reuse them.
        if (offset == 0) {
            adapter = new SectionAdapter();
            recyclerView.setAdapter(adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);

            // A new section replaces the one from the field initializer, so the list starts from
            // exactly this page's items.
            items = new ListSection();
            items.addItems(arrayList);
            LayoutConfig layoutConfig = new LayoutConfig(1);
            layoutConfig.layoutId = R.layout.ecom_ui_review;
            adapter.addBinders(layoutConfig);
            adapter.addSection(items);

            // The paginator is created once with the list; later pages call resumeLoading on it.
            paginator = new InfiniteScrollHelper(this, recyclerView, 3);
            adapter.showLoading(paginator);

            adapter.registerAdapterDataObserver(new AdapterChangeObserver(this, 4));
        } else {
            items.addItems(arrayList);
            paginator.resumeLoading();
            adapter.notifyDataSetChanged();
        }
        // Example: a first page of 10 reviews sets offset to 10, so the next loadReviews asks from
        // 10; a second page of 10 makes it 20.
        offset = items.items.size();

        recyclerView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);

        // Example: with totalCount 20, the loading row is hidden once offset reaches 20, so no
        // further page is fetched through it.
        if (offset == totalCount) {
            paginator.hideLoadingRow();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The Up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
