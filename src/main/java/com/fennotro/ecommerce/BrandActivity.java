/*
 * Lists one brand's products in a two-column grid that loads page by page. onCreate reads the
 * "Brand" ProductInfo extra, uses its label as the id and its code as the title, and sends an
 * ApiCallback of type 3. Its integer result arrives in onIntegerResult as the total item count and
 * triggers the first page request. loadBrands sends id, type and offset, all AES-encrypted,
 * through a ResponseTask. The list comes back in onListReady, which builds the adapter on the
 * first page and appends to it on later pages. The loading row is hidden once the loaded count
 * equals the total.
 */
package com.fennotro.ecommerce;

import app.capture.ResponseTask;

import app.base.ListSection;
import app.base.SectionAdapter;

import app.common.ApiUrls;
import app.common.AppHelper;

import app.ecommerce.home.InfiniteScrollHelper;
import app.ecommerce.home.AdapterChangeObserver;

import app.adapters.ProductAdapter;
import app.adapters.IntegerCallback;
import app.adapters.ListReadyListener;
import app.adapters.ProductInfo;

import app.callbacks.ApiCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.R;
import com.fennotro.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class BrandActivity extends AppCompatActivity implements IntegerCallback, ListReadyListener {
    public EmptyRecyclerView brandList;
    public ShimmerFrameLayout loader;

    public SectionAdapter brandAdapter;
    public InfiniteScrollHelper scrollListener;

    /**
     * Serves both as the next request's offset and as the first-page marker in onListReady.
     */
    public int loadedCount = 0;
    /**
     * Set by onIntegerResult before the first page is requested; compared with loadedCount to end
     * paging.
     */
    public int totalCount = 0;
    public ListSection brandModel = new ListSection();

    public String brandId = "0";

    public final void loadBrands() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppHelper.encryptAes(brandId));
        // Type "3" matches the type passed to the count request in onCreate, so the count and the
        // pages describe the same listing.
        params.put("type", AppHelper.encryptAes(Integer.valueOf(3).toString()));
        params.put("offset", AppHelper.encryptAes(String.valueOf(loadedCount)));

        ResponseTask brandResponseTask = new ResponseTask(BrandActivity.this, BrandActivity.this, ApiUrls.GET_PRODUCTS, params, BrandActivity.this, false);
        brandResponseTask.execute();
    }

    @Override
    public final void onIntegerResult(Integer result) {
        // The count must be stored before loadBrands runs, because onListReady compares against it
        // on the very first page.
        totalCount = result;

        loadBrands();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);

        getSupportActionBar().setTitle(R.string.brands);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        brandList = findViewById(R.id.brandList);

        loader = findViewById(R.id.brandShimmer);
        loader.setVisibility(View.VISIBLE);
        brandList.setVisibility(View.GONE);

        RelativeLayout emptyView = findViewById(R.id.emptyView);
        brandList.setEmptyView(emptyView);

        Intent intent = getIntent();
        // Without a "Brand" extra no request is sent, so the shimmer stays visible and the list
        // stays hidden.
        if (intent.hasExtra("Brand")) {
            ProductInfo brand = (ProductInfo) intent.getSerializableExtra("Brand");

            brandId = brand.label;

            getSupportActionBar().setTitle(brand.code);

            loader.setVisibility(View.VISIBLE);
            brandList.setVisibility(View.GONE);

            new ApiCallback(BrandActivity.this, this, Integer.valueOf(3).toString(), brandId, BrandActivity.this).send();
        }
    }

    @Override
    public final void onListReady(ArrayList list) {
        // Zero loaded items means this is the first page, so the adapter, grid, scroll helper and
        // observer are created exactly once here.
        if (loadedCount == 0) {
            brandAdapter = new SectionAdapter();
            brandList.setAdapter(brandAdapter);

            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            // The adapter's span lookup lets rows such as the loading row span both columns of the
            // two-column grid.
            layoutManager.setSpanSizeLookup(brandAdapter.spanLookup);
            brandList.setHasFixedSize(true);
            brandList.setLayoutManager(layoutManager);

            brandModel = new ListSection();
            brandModel.addItems(list);

            brandAdapter.addBinders(new ProductAdapter(BrandActivity.this, this, brandAdapter, brandModel));
            brandAdapter.setSpanCount(layoutManager.getSpanCount());
            brandAdapter.addSection(brandModel);

            scrollListener = new InfiniteScrollHelper(BrandActivity.this, brandList, 0);
            brandAdapter.showLoading(scrollListener);

            brandAdapter.registerAdapterDataObserver(new AdapterChangeObserver(BrandActivity.this, 0));
        } else {
            brandModel.addItems(list);
            // Re-arms the scroll helper so that reaching the end again can request the next page.
            scrollListener.resumeLoading();
            brandAdapter.notifyDataSetChanged();
        }

        // Counts everything in the section, e.g. 20 after the first page, so the next request uses
        // offset 20.
        loadedCount = brandModel.items.size();

        brandList.setVisibility(View.VISIBLE);
        loader.setVisibility(View.GONE);

        // With totalCount 45 and pages of 20, 20 and 5, the count reaches 45 on the third page and
        // the loading row is removed.
        if (loadedCount == totalCount) {
            scrollListener.hideLoadingRow();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
