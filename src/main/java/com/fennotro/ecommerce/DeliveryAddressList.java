/*
 * Lists delivery addresses fetched from ADDRESS_LIST, with the response's default_address first.
 * loadAddresses shows the shimmer and sends the request, and onResponse parses the JSON into
 * AddressItem rows shown through a ReportListAdapter. onActivityResult reloads the list after a
 * successful result for request code 1234.
 */
package com.fennotro.ecommerce;

import com.fennotro.R;
import app.ui.callbacks.DispatchClickListener;

import app.adapter.ReportListAdapter;

import app.common.ResponseListener;
import app.common.ApiUrls;

import app.adapters.AddressItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.facebook.shimmer.ShimmerFrameLayout;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryAddressList extends AppCompatActivity implements ResponseListener {

    public RoundRectView addAddressButton;
    public ListView addressList;
    public ShimmerFrameLayout loadingShimmer;
    public static final int DEFAULT_TYPE = 0;
    public Boolean isBillingView = false;

    /**
     * Called from onCreate and after a successful result. The list is hidden behind the shimmer
     * until onResponse sets a new adapter.
     */
    public final void loadAddresses() {
        loadingShimmer.setVisibility(View.VISIBLE);
        addressList.setVisibility(View.GONE);

        new ApiRequest(this, this, ApiUrls.ADDRESS_LIST, new HashMap(), this, Boolean.FALSE).send();
    }

    @Override
    public final void onResponse(String response, boolean error) {
        if (!error) {
            ArrayList arrayList = new ArrayList<>();

            // A parsing failure is caught and the items parsed so far are still shown. A missing
            // default_address gives an empty list, while a bad entry in the address array keeps
            // the default and the entries before it.
            try {
                JSONObject json = new JSONObject(response);

                JSONObject defaultAddress = json.getJSONObject("default_address");
                String firstName = defaultAddress.getString("first_name");
                String lastName = defaultAddress.getString("last_name");
                String address = defaultAddress.getString("address");
                String village = defaultAddress.getString("village");
                String taluka = defaultAddress.getString("taluka");
                String district = defaultAddress.getString("district");
                String state = defaultAddress.getString("state");
                String pincode = defaultAddress.getString("pincode");
                String phoneNumber = defaultAddress.getString("mobile");

                // The default address is listed first with id -1
                arrayList.add(new AddressItem("-1",
                        firstName + " " + lastName,
                        phoneNumber,
                        address + ", " + village,
                        taluka,
                        district,
                        state,
                        pincode
                ));

                JSONArray addressArray = json.getJSONArray("address");
                for (int i = 0; i < addressArray.length(); i++) {
                    JSONObject addressItem = addressArray.getJSONObject(i);
                    String addressId = addressItem.getString("address_id");
                    String deliveryName = addressItem.getString("name");
                    String address_ = addressItem.getString("address");
                    String city = addressItem.getString("city");
                    String district_ = addressItem.getString("district");
                    String state_ = addressItem.getString("state");
                    String pincode_ = addressItem.getString("pincode");
                    String phoneNumber_ = addressItem.getString("mobile_number");
                    arrayList.add(new AddressItem(
                            addressId, deliveryName, phoneNumber_, address_,
                            city, district_, state_, pincode_));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new adapter is created on every response, so a reload replaces the list instead of
            // appending to it.
            ReportListAdapter listAdapter = new ReportListAdapter(this, this, arrayList);
            addressList.setAdapter(listAdapter);

            loadingShimmer.setVisibility(View.GONE);
            addressList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            loadAddresses();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_e_com_delivery_address_list);

        getSupportActionBar().setTitle(R.string.select_delivery_address);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        addAddressButton = findViewById(R.id.btn_add_address);
        addressList = findViewById(R.id.address_list);
        loadingShimmer = findViewById(R.id.address_list_loading_shimmer);

        Intent intent = getIntent();
        // isBillingView stays false unless the extra is present.
        if (intent.hasExtra("isBillingView")) {
            isBillingView = intent.getBooleanExtra("isBillingView", false);
        }


        addAddressButton.setOnClickListener(new DispatchClickListener(this, 9));
        loadAddresses();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
