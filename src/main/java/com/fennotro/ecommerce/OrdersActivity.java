/*
 * Shows a paged list of orders filtered by a status chip group. OrdersChipListener, attached in
 * onCreate before chipAll is checked, handles chip changes. fetchOrders sends offset and
 * statusFilter, each encrypted, and onResponse parses the JSON array into HistoryItem rows. The
 * first page builds a SectionAdapter with a HistoryAdapter binder and an infinite-scroll helper,
 * later pages append to the shared orders section, and setting offset back to 0 starts the list
 * over.
 */
package com.fennotro.ecommerce;

import com.fennotro.R;
import app.base.ListSection;
import app.base.SectionAdapter;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import app.ecommerce.home.InfiniteScrollHelper;
import app.ecommerce.home.AdapterChangeObserver;
import app.ecommerce.home.OrdersChipListener;

import app.adapters.HistoryItem;
import app.adapters.HistoryAdapter;
import adapters.OrderListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdersActivity extends AppCompatActivity implements OrderListener, ResponseListener {

    public ChipGroup statusChipGroup;
    public Chip chipAll, chipPending, chipDelivered;
    public EmptyRecyclerView ordersList;
    public ShimmerFrameLayout loadingShimmer;
    public InfiniteScrollHelper scrollListener;
    public SectionAdapter ordersAdapter;
    /**
     * Sent as the status parameter on every request; starts at 0.
     */
    public Integer statusFilter = 0;
    /**
     * After each response, offset is the number of orders in orders, and 0 means the next response
     * rebuilds the adapter. totalCount is compared with offset to end paging.
     */
    public int offset = 0, totalCount = 0;
    public ListSection orders = new ListSection();

    /**
     * Each value is turned into a string and passed through AppHelper.encryptAes, so a filter of 0
     * and an offset of 20 are sent as the encrypted strings "0" and "20".
     */
    public final void fetchOrders() {
        HashMap hashMap = new HashMap<>();
        hashMap.put("offset", AppHelper.encryptAes(String.valueOf(offset)));
        hashMap.put("status", AppHelper.encryptAes(statusFilter.toString()));

        new ApiRequest(this, this, ApiUrls.ORDERS_LIST, hashMap, this, Boolean.FALSE).send();
    }

    @Override
    public final void onResponse(String response, boolean error) {
        if (!error) {
            ArrayList arrayList = new ArrayList<>();

            // A parse failure keeps the orders read before it. For example, if the third object
            // lacks total_amount, only the first two orders are shown.
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String orderId = jsonObject.getString("order_id");
                    String orderNumber = jsonObject.getString("order_number");
                    String orderDate = jsonObject.getString("order_date");
                    String orderStatus = jsonObject.getString("order_status");
                    String totalAmount = jsonObject.getString("total_amount");
                    HistoryItem historyItem = new HistoryItem();
                    // The row shows the id in its operator text (the details screen reads it from there).
                    historyItem.operator = orderId;
                    historyItem.number = orderNumber;
                    historyItem.date = orderDate;
                    historyItem.status = orderStatus;
                    historyItem.amount = totalAmount;
                    arrayList.add(historyItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // First page: set up the adapter and paging
            if (offset == 0) {
                ordersAdapter = new SectionAdapter();
                ordersList.setAdapter(ordersAdapter);

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                ordersList.setHasFixedSize(true);
                ordersList.setLayoutManager(layoutManager);

                orders = new ListSection();
                orders.addItems(arrayList);

                // The binder gets this activity as both context and activity, and it draws each
                // order with the ecom_list_order_item layout.
                HistoryAdapter historyAdapter = new HistoryAdapter();
                historyAdapter.context = this;
                historyAdapter.activity = this;
                historyAdapter.layoutId = R.layout.ecom_list_order_item;
                ordersAdapter.addBinders(historyAdapter);

                ordersAdapter.addSection(orders);

                scrollListener = new InfiniteScrollHelper(this, ordersList, 2);
                ordersAdapter.showLoading(scrollListener);
                ordersAdapter.registerAdapterDataObserver(new AdapterChangeObserver(this, 2));
            } else {
                orders.addItems(arrayList);
                scrollListener.resumeLoading();
                ordersAdapter.notifyDataSetChanged();
            }

            offset = orders.items.size();
            ordersList.setVisibility(View.VISIBLE);
            loadingShimmer.setVisibility(View.GONE);

            // All available orders have been loaded
            if (offset == totalCount) {
                // For example, an empty first page with totalCount 0 gives offset 0 and hides the
                // row.
                scrollListener.hideLoadingRow();
            }
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checking the Delivered chip fires the group's checked-change listener, which performs
        // the reload. If it is already checked, the reload is made here.
        if (requestCode == 9876 && resultCode == RESULT_OK) {
            if (chipDelivered.isChecked()) {
                // offset is reset first so the response is handled as a first page and the adapter
                // is rebuilt.
                offset = 0;
                fetchOrders();
            } else {
                chipDelivered.setChecked(true);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_e_com_orders);

        getSupportActionBar().setTitle(R.string.your_orders);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        statusChipGroup = findViewById(R.id.status_chip_group);
        chipAll = findViewById(R.id.chip_all);
        chipPending = findViewById(R.id.chip_pending);
        chipDelivered = findViewById(R.id.chip_delivered);
        ordersList = findViewById(R.id.orders_list);
        loadingShimmer = findViewById(R.id.loading_shimmer);

        RelativeLayout emptyView = findViewById(R.id.empty);
        ordersList.setEmptyView(emptyView);

        // The listener is attached before chipAll is checked, so the initial selection also goes
        // through OrdersChipListener.
        statusChipGroup.setOnCheckedChangeListener(new OrdersChipListener(this));
        chipAll.setChecked(true);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
