/*
 * Shows the promocodes returned by the server. onCreate records the recharge amount, operator id
 * and service id from the intent and requests the list with no parameters. It also installs an
 * inflated "no promocodes" view as the list's empty view. onResponse parses each promocode into a
 * map of strings and hands the maps to PromocodeAdapter. Amount fields are converted to plain
 * decimal strings before they reach the adapter.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.common.ResponseListener;
import common.Constants;

import app.recharge.PromocodeAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPromocode extends AppCompatActivity implements ResponseListener {

    /**
     * rechargeAmount and operatorId stay null unless both of their extras are present. serviceId
     * defaults to an empty string.
     */
    public String rechargeAmount, operatorId, serviceId = "";
    public ListView listView;

    @Override
    public final void onResponse(String response, boolean isError) {
        // The adapter is built even when the reply cannot be parsed, so a failure shows the empty
        // view. Promocodes parsed before a bad element are still listed.
        ArrayList<HashMap<String, String>> promocodes = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                String promocodeId = c.getString("promocode_id");
                String promocode = c.getString("promocode");
                String description = c.getString("description");
                String minAmount = c.getString("min_amount");
                String isForFirstRecharge = c.getString("is_for_first_recharge");
                String numberOfTimes = c.getString("number_of_times");
                String cashback = c.getString("cashback");
                String cashbackType = c.getString("cashback_type");
                JSONArray jsonArray1 = c.getJSONArray("operators");

                // Non-numeric cashback and min_amount values fall back to "0", so the BigDecimal
                // constructions below cannot throw.
                try {
                    new BigDecimal(cashback);
                } catch (Exception e) {
                    cashback = BigDecimal.ZERO + "";
                }

                try {
                    new BigDecimal(minAmount);
                } catch (Exception e) {
                    minAmount = BigDecimal.ZERO + "";
                }

                BigDecimal cashbackAmount = new BigDecimal(cashback);
                BigDecimal minAmountBD = new BigDecimal(minAmount);

                HashMap<String, String> data = new HashMap<>();
                data.put("promocode_id", promocodeId);
                data.put("promocode", promocode);
                data.put("description", description);
                // Zero becomes plain "0" and other values lose their trailing zeros. For example,
                // "100.00" strips to 1E+2 and toPlainString prints "100", while "49.50" becomes
                // "49.5".
                data.put("min_amount", (minAmountBD.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : minAmountBD.stripTrailingZeros()).toPlainString());
                data.put("is_for_first_recharge", isForFirstRecharge);
                data.put("number_of_times", numberOfTimes);
                data.put("cashback", (cashbackAmount.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : cashbackAmount.stripTrailingZeros()).toPlainString());
                data.put("cashback_type", cashbackType);
                // The operators array is stored as JSON text because the map holds only strings.
                data.put("operators", jsonArray1.toString());

                promocodes.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is created once per reply, so a second reply replaces the whole list.
        PromocodeAdapter adapter = new PromocodeAdapter(this, SelectPromocode.this, promocodes);
        listView.setAdapter(adapter);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_promocode);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.select_promocode);

        listView = findViewById(R.id.lvPromocodeList);

        Intent intent = getIntent();

        if (intent.hasExtra("recharge_amount") && intent.hasExtra("operator_id")) {
            rechargeAmount = intent.getStringExtra("recharge_amount");
            operatorId = intent.getStringExtra("operator_id");
        }

        if (intent.hasExtra("service_id")) {
            serviceId = intent.getStringExtra("service_id");
        }

        // The request is sent with an empty map, so the amount and ids kept in the fields above
        // are not part of it.
        ApiRequest apiRequest = new ApiRequest(this, this, Constants.PROMOCODE_LIST, new HashMap<>(), this, true);
        apiRequest.send();

        // The empty-state layout is added to the content using the ListView's own layout params,
        // so it fills the same area when the list has no rows.
        View v = getLayoutInflater().inflate(R.layout.no_promocodes_available, null);
        addContentView(v, listView.getLayoutParams());
        listView.setEmptyView(v);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up is treated as a Back press, which closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
