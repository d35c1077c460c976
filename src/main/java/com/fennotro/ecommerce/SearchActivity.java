/*
 * Searches the catalogue: typed text brings suggestions, and product results for the selected
 * option load page by page into a two-column grid. loadSuggestions sends the query once it has at
 * least three characters, and onResponse turns the JSON reply into LabeledOption entries for the
 * search view. selectedItem supplies the id and type that loadResults sends; onIntegerResult
 * stores the total count and then calls loadResults. onListReady builds or extends the grid, with
 * offset counting the loaded products. onActivityResult puts the first speech recognition result
 * into the search text.
 */
package com.fennotro.ecommerce;

import com.fennotro.R;
import app.capture.ResponseTask;

import app.base.ListSection;
import app.base.SectionAdapter;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.CallbackDispatcher;
import app.common.ResponseListener;

import app.core.MultiCallback;

import app.ecommerce.home.AdapterChangeObserver;
import app.ecommerce.home.InfiniteScrollHelper;
import app.ecommerce.home.SearchActivityListener;

import app.adapters.IntegerCallback;
import app.adapters.LabeledOption;
import app.adapters.ListReadyListener;
import app.adapters.ProductAdapter;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.recyclerview.widget.GridLayoutManager;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements IntegerCallback, ListReadyListener, ResponseListener {

    public static final int ARROW = 0;

    public FloatingSearchView searchView;
    public EmptyRecyclerView resultsView;

    /**
     * Number of products already in items; it is sent as the paging offset, and zero makes
     * onListReady build the grid.
     */
    public int offset = 0;
    /**
     * Set by onIntegerResult before any results page is requested, and compared with offset to
     * hide the loading row.
     */
    public int totalCount = 0;
    public ShimmerFrameLayout shimmerLayout;

    public InfiniteScrollHelper paginator;
    public SectionAdapter adapter;
    public ListSection items = new ListSection();

    /**
     * onActivityResult acts only on results that come back with this request code.
     */
    public final int speechRequestCode = 3012;

    /**
     * Must be set before loadResults runs, since its id and value are read without a null check.
     */
    public LabeledOption selectedItem;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecom_activity_search);

        resultsView = findViewById(R.id.resultsView);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        searchView = findViewById(R.id.searchView);
        RelativeLayout emptyView = findViewById(R.id.emptyView);

        // The empty view is registered on the list so it can be shown when the results are empty.
        resultsView.setEmptyView(emptyView);
        resultsView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        searchView.i();
        // Query changes and menu clicks go to SearchActivityListener instances, search and home
        // actions to MultiCallback and CallbackDispatcher with their own numeric selectors.
        searchView.setOnQueryChangeListener(new SearchActivityListener(this));
        searchView.setOnSearchListener(new MultiCallback(this, 7));
        searchView.setOnHomeActionClickListener(new CallbackDispatcher(this, 5));
        searchView.setOnMenuItemClickListener(new SearchActivityListener(this));
    }

    /** Read (and unused) by VoiceSearchMenuListener. */
    public static final int defaultValue = 0;

    /** The name the query and key listeners use for loadSuggestions. */
    public static void runSearch(SearchActivity activity, String query) {
        loadSuggestions(activity, query);
    }

    public static void loadSuggestions(SearchActivity activity, String query) {
        // Suggestions are only requested from three characters on
        if (query.length() >= 3) {
            FloatingSearchView searchView = activity.searchView;
            // Swaps which of the two views is shown and fades the newly shown one from alpha 0 to
            // 1; onResponse swaps them back.
            searchView.C_3.setVisibility(View.GONE);
            searchView.E_3.setAlpha(0.0f);
            searchView.E_3.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(searchView.E_3, "alpha", new float[]{0.0f, 1.0f}).start();

            HashMap<String, String> params = new HashMap<>();
            params.put("string", AppHelper.encryptAes(query));
            // This activity is the response listener, so the suggestion reply arrives in
            // onResponse.
            new ApiRequest(activity, activity, ApiUrls.searchSuggestions, params, activity, false).send();
        }
    }

    public final void loadResults() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppHelper.encryptAes(selectedItem.id));
        params.put("type", AppHelper.encryptAes(selectedItem.value));
        // Each value passes through AppHelper.encryptAes; offset starts the page after the
        // products already shown.
        params.put("offset", AppHelper.encryptAes(String.valueOf(offset)));

        new ResponseTask(this, this, ApiUrls.productList, params, this, false).execute();
    }

    @Override
    public final void onListReady(ArrayList arrayList) {
        // Only the first page sets up the grid, product binder, paginator and observer; later
        // pages append and resume the paginator.
        if (offset == 0) {
            adapter = new SectionAdapter();
            resultsView.setAdapter(adapter);

            // setSpanCount passes the grid's 2 columns to the adapter, which also supplies the
            // span lookup.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(adapter.spanLookup);
            resultsView.setHasFixedSize(true);
            resultsView.setLayoutManager(layoutManager);

            items = new ListSection();
            items.addItems(arrayList);
            adapter.addBinders(new ProductAdapter(this, this, adapter, items));
            adapter.setSpanCount(layoutManager.getSpanCount());
            adapter.addSection(items);

            paginator = new InfiniteScrollHelper(this, resultsView, 4);
            adapter.showLoading(paginator);

            adapter.registerAdapterDataObserver(new AdapterChangeObserver(this, 5));
        } else {
            items.addItems(arrayList);
            paginator.resumeLoading();
            adapter.notifyDataSetChanged();
        }
        // Example: a first page of 10 products sets offset to 10, and the next loadResults asks
        // from 10.
        offset = items.items.size();

        resultsView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);

        // Example: with totalCount 14, the loading row is hidden once offset reaches 14.
        if (offset == totalCount) {
            paginator.hideLoadingRow();
        }
    }

    @Override
    public final void onResponse(String response, boolean error) {
        // On an error reply the suggestion list and the two swapped views are left as they are.
        if (!error) {
            ArrayList<LabeledOption> searchItems = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String itemId = jsonObject.getString("id");
                    String itemLabel = jsonObject.getString("name");
                    String itemType = jsonObject.getString("type");

                    // Maps the server type to "1" to "4"; any other type keeps the empty string,
                    // and the option is still added.
                    String _itemType = "";
                    switch (itemType) {
                        case "CATEGORY":
                            _itemType = Integer.valueOf(1).toString();
                            break;
                        case "SUBCATEGORY":
                            _itemType = Integer.valueOf(2).toString();
                            break;
                        case "BRAND":
                            _itemType = Integer.valueOf(3).toString();
                            break;
                        case "PRODUCT":
                            _itemType = Integer.valueOf(4).toString();
                            break;
                    }

                    LabeledOption resultLabeledOption = new LabeledOption(itemId, itemLabel, _itemType);
                    searchItems.add(resultLabeledOption);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            searchView.j(searchItems, true);

            // Reverses the swap made in loadSuggestions, fading the restored view back in.
            searchView.E_3.setVisibility(View.GONE);
            searchView.C_3.setAlpha(0);
            searchView.C_3.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(searchView.C_3, "alpha", new float[]{0.0f, 1.0f}).start();

        }
    }

    @Override
    public final void onIntegerResult(Integer num) {
        // The total is stored first, so onListReady can compare it with offset when the first page
        // arrives.
        totalCount = num;
        loadResults();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled result, another request code or missing data is ignored; otherwise the first
        // recognized phrase becomes the search text.
        if (requestCode == speechRequestCode && resultCode == RESULT_OK && intent != null) {
            ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String strSpeech2Text = results.get(0);
            searchView.setSearchText(strSpeech2Text);
            searchView.i();
        }
    }
}
