/*
 * Shows a titled grid of products passed in the intent. A shimmer placeholder is visible and the
 * list hidden until both the Title and ProductList extras are found. The items then go into one
 * ListSection inside a SectionAdapter, drawn by ProductAdapter on a two-column GridLayoutManager,
 * and the shimmer is swapped for the list. Without both extras the shimmer stays on screen and no
 * adapter is set.
 */
package com.fennotro.ecommerce;

import app.base.ListSection;
import app.base.SectionAdapter;

import app.ecommerce.home.AdapterChangeObserver;

import app.adapters.ProductAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import com.fennotro.R;

public class ProductsActivity extends AppCompatActivity {

    public RecyclerView productList;
    public ShimmerFrameLayout shimmerLayout;
    public SectionAdapter listAdapter;
    public ListSection latestList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        getSupportActionBar().setTitle(R.string.products);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        productList = findViewById(R.id.productList);

        shimmerLayout = findViewById(R.id.productShimmer);
        shimmerLayout.setVisibility(View.VISIBLE);

        productList.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("Title") && intent.hasExtra("ProductList")) {
            getSupportActionBar().setTitle(intent.getStringExtra("Title"));

            ArrayList tempProductList = (ArrayList) intent.getSerializableExtra("ProductList");

            listAdapter = new SectionAdapter();
            productList.setAdapter(listAdapter);
            GridLayoutManager glm = new GridLayoutManager(this, 2);

            // The adapter's span lookup decides how many of the two columns each item fills;
            // setSpanCount below gives it the same count the layout manager uses.
            glm.setSpanSizeLookup(listAdapter.spanLookup);

            // Tells RecyclerView that item changes do not resize the list view itself, so it can
            // skip relaying out its own bounds.
            productList.setHasFixedSize(true);
            productList.setLayoutManager(glm);

            latestList = new ListSection();
            latestList.addItems(tempProductList);
            listAdapter.addBinders(new ProductAdapter(this, this, listAdapter, latestList));
            listAdapter.setSpanCount(glm.getSpanCount());
            listAdapter.addSection(latestList);
            listAdapter.registerAdapterDataObserver(new AdapterChangeObserver(this, 3));

            productList.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Treats the toolbar up arrow like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
