/*
 * Shows one subcategory, passed as a serialized SubCategory under "SubCategory": a row of its
 * brands above a two-column product grid loaded page by page. onCreate sends a brand request,
 * whose JSON reply onResponse inflates into brand views, and an ApiCallback carrying the type "2"
 * and the subcategory id. onIntegerResult stores the total count and calls loadBrands, which
 * requests a product page for the subcategory at the current offset. onListReady builds the grid
 * on the first page and appends on later ones, with offset counting the loaded products.
 */
package com.fennotro.ecommerce;

import com.fennotro.R;
import app.capture.ResponseTask;

import app.base.ListSection;
import app.base.SectionAdapter;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;

import app.callbacks.ApiCallback;

import app.ecommerce.home.AdapterChangeObserver;
import app.ecommerce.home.InfiniteScrollHelper;

import app.adapters.IntegerCallback;
import app.adapters.ListReadyListener;
import app.adapters.ProductAdapter;
import app.adapters.ProductInfo;
import app.adapters.SubCategory;

import app.ui.callbacks.ClickHandler;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class SubCategoryActivity extends AppCompatActivity implements IntegerCallback, ListReadyListener, ResponseListener {
    public EmptyRecyclerView recyclerView;
    public LinearLayout brandContainer;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Replaced by the subcategory id from the intent; loadBrands sends it as "id".
     */
    public String categoryId = "0";
    public SectionAdapter adapter;

    /**
     * Number of products already loaded; zero makes onListReady build the grid, and each request
     * sends it as the offset.
     */
    public int offset = 0;
    /**
     * Set by onIntegerResult before the first product page is requested, and compared with offset
     * after each page.
     */
    public int totalCount = 0;
    public InfiniteScrollHelper paginator;

    public ListSection items = new ListSection();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecom_activity_sub_category);
        getSupportActionBar().setTitle(R.string.subCategory);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        brandContainer = findViewById(R.id.brandContainer);
        recyclerView = findViewById(R.id.recyclerView);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        RelativeLayout emptyView = findViewById(R.id.emptyView);
        recyclerView.setEmptyView(emptyView);

        Intent intent = getIntent();
        // Without the extra no request is sent and the title stays the string resource.
        if (intent.hasExtra("SubCategory")) {
            SubCategory item = (SubCategory) intent.getSerializableExtra("SubCategory");

            categoryId = item.id;
            getSupportActionBar().setTitle(item.name);

            HashMap<String, String> params = new HashMap<>();
            params.put("sub_category_id", AppHelper.encryptAes(item.id));
            // This activity is the listener, so the brand reply arrives in onResponse.
            new ApiRequest(this, this, ApiUrls.brands, params, this, false).send();
            shimmerLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // Sends type "2" and the subcategory id; it is the same type string loadBrands puts in
            // its parameters.
            new ApiCallback(this, this, Integer.valueOf(2).toString(),
                    categoryId, this).send();
        }
    }

    public final void loadBrands() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppHelper.encryptAes(categoryId));
        params.put("type", AppHelper.encryptAes(Integer.valueOf(2).toString()));
        // Each value passes through AppHelper.encryptAes; offset makes each request start after
        // the products already shown.
        params.put("offset", AppHelper.encryptAes(String.valueOf(offset)));

        new ResponseTask(this, this, ApiUrls.productList, params, this, false).execute();
    }

    @Override
    public final void onResponse(String response, boolean error) {
        if (!error) {
            ArrayList<ProductInfo> brands = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String brandId = jsonObject.getString("brand_id");
                    String brandName = jsonObject.getString("brand_name");
                    String imagePath = jsonObject.getString("brand_img");

                    ProductInfo info = new ProductInfo();
                    // ProductInfo fields are reused for brands: label holds the id, code the name
                    // and text the image path.
                    info.label = brandId;
                    info.code = brandName;
                    info.text = imagePath;
                    brands.add(info);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clears earlier brand views so that another reply replaces the row rather than adding
            // to it.
            brandContainer.removeAllViews();
            for(int i = 0; i < brands.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.ecom_ui_brand, null);

                ImageView imgBrand = view.findViewById(R.id.imgBrand);
                TextView tvBrand = view.findViewById(R.id.tvBrand);

                ProductInfo itemAt = brands.get(i);
                tvBrand.setText(itemAt.code);
                // The image URL is ApiUrls.imageBase followed by the brand's "brand_img" value.
                AppHelper.loadImage(this, imgBrand, ApiUrls.imageBase + itemAt.text);

                // Each brand view's click handler receives that brand's ProductInfo.
                view.setOnClickListener(new ClickHandler(13, this, itemAt));

                brandContainer.addView(view);
            }
        }
    }

    @Override
    public final void onListReady(ArrayList arrayList) {
        // Only the first page sets up the grid, product binder, paginator and observer; later
        // pages append and resume the paginator.
        if (offset == 0) {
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

            paginator = new InfiniteScrollHelper(this, recyclerView, 5);
            adapter.showLoading(paginator);

            adapter.registerAdapterDataObserver(new AdapterChangeObserver(this, 6));
        } else {
            items.addItems(arrayList);
            paginator.resumeLoading();
            adapter.notifyDataSetChanged();
        }
        // Example: a first page of 10 products sets offset to 10, and the next loadBrands asks
        // from 10.
        offset = items.items.size();

        recyclerView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);

        // Example: with totalCount 10, a single page of 10 hides the loading row at once.
        if (offset == totalCount) {
            paginator.hideLoadingRow();
        }
    }

    @Override
    public final void onIntegerResult(Integer num) {
        // The total is stored before the first page request so onListReady can compare it with
        // offset.
        totalCount = num;
        loadBrands();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The Up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
