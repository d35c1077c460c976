/*
 * Shows the user's wishlist as a two-column product grid filled by a single request, with no
 * paging. onCreate shows the shimmer placeholder and sends the request with an empty parameter map
 * and this activity as the listener. onListReady then builds the adapter, section, product binder
 * and observer from the returned list and swaps the placeholder for the grid.
 */
package com.fennotro.ecommerce;

import com.fennotro.R;
import app.capture.ResponseTask;

import app.base.ListSection;
import app.base.SectionAdapter;

import app.common.ApiUrls;

import app.adapters.ProductAdapter;
import app.adapters.ListReadyListener;

import app.ecommerce.home.AdapterChangeObserver;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class WishlistActivity extends AppCompatActivity implements ListReadyListener {
    public EmptyRecyclerView recyclerView;
    public ShimmerFrameLayout shimmerLayout;

    public SectionAdapter adapter;
    /**
     * Stays null until onListReady creates it from the returned list.
     */
    public ListSection items;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecom_activity_wishlist);
        getSupportActionBar().setTitle(R.string.myWishList);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        RelativeLayout emptyView = findViewById(R.id.emptyView);
        // The empty view is registered on the list so it can be shown when the wishlist has no
        // items.
        recyclerView.setEmptyView(emptyView);

        shimmerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        HashMap<String, String> params = new HashMap<>();
        // No parameters are sent; this activity is passed as the listener for the reply.
        new ResponseTask(this, this, ApiUrls.wishlist, params, this, false).execute();
    }

    @Override
    public final void onListReady(ArrayList arrayList) {
        // Each call builds a new adapter and section, so a second call replaces the grid instead
        // of appending to it.
        adapter = new SectionAdapter();
        recyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(adapter.spanLookup);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        items = new ListSection();
        items.addItems(arrayList);
        adapter.addBinders(new ProductAdapter(this, this, adapter, items));
        adapter.setSpanCount(layoutManager.getSpanCount());
        adapter.addSection(items);

        adapter.registerAdapterDataObserver(new AdapterChangeObserver(this, 7));

        // The grid replaces the placeholder only after the adapter holds the returned items.
        recyclerView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The Up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
