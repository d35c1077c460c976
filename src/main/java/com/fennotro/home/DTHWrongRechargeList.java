/*
 * Lists the user's wrong recharge reports page by page. onCreate shows a shimmer and asks countUrl
 * for the total. That reply stores totalCount and calls requestList, which posts the number of
 * items already held to listUrl as the offset. Each page is appended to itemStore, and the first
 * page also builds the SectionAdapter, layout manager and InfiniteScrollHelper. requestType tells
 * onResponse which reply arrived, and the loading row is hidden once loadedCount equals
 * totalCount.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.base.ListSection;
import app.base.SectionAdapter;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import app.ecommerce.home.AdapterChangeObserver;
import app.ecommerce.home.InfiniteScrollHelper;

import app.adapters.HistoryAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.recharge.WrongRechargeItem;

public class DTHWrongRechargeList extends AppCompatActivity implements ResponseListener {

    public EmptyRecyclerView recyclerView;
    public SectionAdapter adapter;
    /**
     * Set to countRequest or listRequest just before each send.
     */
    public Integer requestType = 0;
    public final Integer countRequest = 1, listRequest = 2;
    /**
     * loadedCount is the size of itemStore and the next offset; totalCount is the count reported
     * by the server.
     */
    public int loadedCount = 0, totalCount = 0;
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyLayout;
    public ListSection itemStore = new ListSection();
    /**
     * Created with the first page and used by later pages and by the final hideLoadingRow call.
     */
    public InfiniteScrollHelper scrollPaginator;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth_wrong_recharge_list);

        getSupportActionBar().setTitle(R.string.wrong_recharge);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);
        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmerLayout);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setEmptyView(emptyLayout);

        // Reset so that the first list reply builds the adapter.
        loadedCount = 0;
        totalCount = 0;
        shimmerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        requestType = countRequest;
        new ApiRequest(DTHWrongRechargeList.this, DTHWrongRechargeList.this, ApiUrls.countUrl, new HashMap<>(), DTHWrongRechargeList.this, false).send();
    }


    public final void requestList() {
        requestType = listRequest;
        HashMap<String, String> data = new HashMap<>();
        // The offset is the number of items already loaded: after two pages of 10 it sends "20",
        // encrypted.
        data.put("offset", AppHelper.encryptAes(String.valueOf(loadedCount)));
        new ApiRequest(DTHWrongRechargeList.this, DTHWrongRechargeList.this, ApiUrls.listUrl, data, DTHWrongRechargeList.this, false).send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            if (requestType.compareTo(countRequest) == 0) {
                // Stays 0 if the reply lacks "count" or its value is not a number.
                Integer count = 0;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String total_count = jsonObject.getString("count");
                    try {
                        count = Integer.parseInt(total_count);
                    } catch (Exception e) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                totalCount = count;
                // The first page is requested only after the total is stored, so the end check
                // below has a value to compare against.
                requestList();
            } else if (requestType.compareTo(listRequest) == 0) {
                ArrayList<WrongRechargeItem> arrayList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // These values are not kept, but getString still throws if either key is
                        // missing, which ends the page with the items read so far.
                        jsonObject.getString("id");
                        jsonObject.getString("operator_id");
                        String icon = jsonObject.getString("icon");
                        String correct_number = jsonObject.getString("correct_number");
                        String status = jsonObject.getString("status");
                        String ref_no = jsonObject.getString("ref_no");
                        String description = jsonObject.getString("description");
                        String admin_remark = jsonObject.getString("admin_remark");
                        String created_at = jsonObject.getString("created_at");
                        String incorrect_number = jsonObject.getString("incorrect_number");
                        WrongRechargeItem item = new WrongRechargeItem();
                        item.icon = icon;
                        item.correctNumber = correct_number;
                        item.status = status;
                        item.refNo = ref_no;
                        item.description = description;
                        item.adminRemark = admin_remark;
                        item.createdAt = created_at;
                        item.incorrectNumber = incorrect_number;
                        arrayList.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Zero items held means this is the first page, so the adapter, layout manager and
                // paginator are built here. An empty first page leaves loadedCount at 0, and the
                // next reply builds them again.
                if (loadedCount == 0) {
                    adapter = new SectionAdapter();
                    recyclerView.setAdapter(adapter);

                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(DTHWrongRechargeList.this);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(mLayoutManager);

                    itemStore = new ListSection();

                    itemStore.addItems(arrayList);
                    HistoryAdapter recentTransactionsAdapter = new HistoryAdapter(DTHWrongRechargeList.this, DTHWrongRechargeList.this);
                    adapter.addBinders(recentTransactionsAdapter);
                    adapter.addSection(itemStore);

                    scrollPaginator = new InfiniteScrollHelper(DTHWrongRechargeList.this, recyclerView, 6);
                    adapter.showLoading(scrollPaginator);
                    adapter.registerAdapterDataObserver(new AdapterChangeObserver(this, 8));
                } else {
                    // Later pages append to the same section, so earlier rows keep their places.
                    itemStore.addItems(arrayList);
                    scrollPaginator.resumeLoading();
                    adapter.notifyDataSetChanged();
                }

                // Taken from the store rather than from this page, so it counts everything shown:
                // 10 held plus 10 new gives 20.
                loadedCount = itemStore.items.size();
                recyclerView.setVisibility(View.VISIBLE);
                shimmerLayout.setVisibility(View.GONE);
                // Only exact equality hides the loading row: with 10 of 10 loaded it goes, and
                // with 10 of 25 it stays for the next page.
                if (loadedCount == totalCount) {
                    scrollPaginator.hideLoadingRow();
                }
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
