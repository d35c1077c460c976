/*
 * Shows a searchable list of members loaded from the member report endpoint. onCreate hides the
 * list, shows a shimmer placeholder and sends one request with this activity as the listener.
 * onResponse turns each JSON object into a map of display strings, gives the maps to a
 * MemberAdapter and attaches a SearchQueryListener built on that adapter to the search view. The
 * four view fields are set in onCreate and read again in onResponse.
 */
package com.fennotro.reports;

import com.fennotro.R;
import app.ui.callbacks.DispatchClickListener;

import app.banking.ui.SearchQueryListener;

import app.ui.CommonUtils;

import app.common.ResponseListener;
import app.common.ApiUrls;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.members.MemberAdapter;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberReport extends AppCompatActivity implements ResponseListener {

    public ListView listView;
    public SearchView searchView;
    public RelativeLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies do nothing, so the list stays hidden and the shimmer stays visible, as
        // onCreate left them.
        if (!isError) {
            listView.setVisibility(View.VISIBLE);
            // The list this call returns is the one the loop fills and the adapter receives.
            ArrayList<HashMap<String, String>> arrayList = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);

            // Any parse failure jumps to the catch below, including a missing required key. Rows
            // added before it are kept and still shown.
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // first_name, last_name, mobile and wallet_balance are read with getString, so
                    // they are required; the other four keys fall back to an empty string when
                    // absent.
                    String first_name = jsonObject.getString("first_name");
                    String last_name = jsonObject.getString("last_name");
                    String mobile = jsonObject.getString("mobile");
                    String wallet_balance = jsonObject.getString("wallet_balance");
                    String business_name = "";
                    if(jsonObject.has("business_name")) {
                        business_name = jsonObject.getString("business_name");
                    }

                    BigDecimal Wallet_Balance;
                    try {
                        // A balance that is not a number still yields a row, shown as zero. One
                        // example is the text "null" that org.json returns for a JSON null.
                        Wallet_Balance = new BigDecimal(wallet_balance);
                    } catch (Exception e) {
                        Wallet_Balance = BigDecimal.ZERO;
                    }

                    String customer_display_id = "";
                    if(jsonObject.has("customer_display_id")){
                        customer_display_id = jsonObject.getString("customer_display_id");
                    }

                    String package_name = "";
                    if(jsonObject.has("package_name")){
                        package_name = jsonObject.getString("package_name");
                    }


                    String customer_id = "";
                    if(jsonObject.has("customer_id")){
                        customer_id = jsonObject.getString("customer_id");
                    }

                    HashMap<String, String> map = new HashMap<>();
                    // First and last name are joined with one space, and the map keys are the
                    // names the adapter receives.
                    map.put("member_name", first_name + " " + last_name);
                    map.put("mobile_number", mobile);
                    // Two decimals, rounded half up, in plain notation: "12.345" shows as 12.35,
                    // "5" as 5.00 and "1E+3" as 1000.00.
                    map.put("balance", Wallet_Balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    map.put("business_name", business_name);
                    map.put("customer_display_id", customer_display_id);
                    map.put("package_name", package_name);
                    map.put("customer_id", customer_id);


                    arrayList.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MemberAdapter adapter = new MemberAdapter(this, MemberReport.this, arrayList);
            listView.setAdapter(adapter);
            listView.setEmptyView(emptyLayout);

            // The search listener is created only after a successful response, once the adapter it
            // is given exists.
            searchView.setOnQueryTextListener(new SearchQueryListener(adapter, 10));

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_report);

        getSupportActionBar().setTitle(R.string.member_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = findViewById(R.id.listView);
        searchView = findViewById(R.id.searchView);
        emptyLayout = findViewById(R.id.emptyLayout);
        shimmerLayout = findViewById(R.id.shimmerLayout);

        searchView.setOnClickListener(new DispatchClickListener(this, 24));

        listView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        HashMap<String, String> map = new HashMap<>();
        // The reply comes back through onResponse, because this activity is passed as the
        // ResponseListener; the parameter map is empty.
        new ApiRequest(this, this, ApiUrls.MEMBER_REPORT, map, this, false).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The Up arrow in the action bar behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
