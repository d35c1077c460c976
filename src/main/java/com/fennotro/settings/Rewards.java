/*
 * Shows the user's cashback amounts in a grid, along with their total. onCreate sends a request
 * with no parameters to the rewards endpoint, with the loader shown. onResponse turns the
 * cashbacks array into plain number strings for an ArrayAdapter that writes each one into the
 * cashbackAmount view of a grid cell. It then formats the total to two decimals. An error response
 * changes nothing on screen.
 */
package com.fennotro.settings;

import app.common.ResponseListener;
import app.common.ApiUrls;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rewards extends AppCompatActivity implements ResponseListener {

    public TextView totalText;
    public GridView cashbackGrid;
    public RelativeLayout emptyLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);

        getSupportActionBar().setTitle(R.string.my_cashback);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        totalText = findViewById(R.id.totalText);
        cashbackGrid = findViewById(R.id.cashbackGrid);
        emptyLayout = findViewById(R.id.emptyLayout);

        HashMap<String, String> params = new HashMap<String, String>();
        new ApiRequest(this, this, ApiUrls.REWARDS_URL, params, this, true).send();
    }

    @Override
    public final void onResponse(String Response, boolean isError) {
        if (!isError) {
            // Holds one display string per cashback entry, in response order.
            ArrayList<String> arrayList = new ArrayList<>();

            try {
                JSONObject jsonObject = new JSONObject(Response);
                JSONArray jsonArray = jsonObject.getJSONArray("cashbacks");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String cashbackStr = object.getString("cashback");
                    BigDecimal cb;
                    try {
                        cb = new BigDecimal(cashbackStr);
                    } catch (Exception e) {
                        // An unparsable amount is shown as "0" rather than stopping the loop.
                        cb = BigDecimal.ZERO;
                    }
                    if (cb.signum() == 0) {
                        cb = new BigDecimal(BigInteger.ZERO, 0);
                    } else {
                        // For example, "25.00" prints as "25" and "0.50" as "0.5"; zero takes the
                        // branch above, so "0.00" prints as "0".
                        cb = cb.stripTrailingZeros();
                    }
// no exponent
                    String cashback = cb.toPlainString();
                    arrayList.add(cashback);
                }

                // The adapter puts each string into the cashbackAmount text view inside the
                // item_cashback layout.
                ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.item_cashback, R.id.cashbackAmount, arrayList);
                cashbackGrid.setAdapter(arrayAdapter);
                cashbackGrid.setEmptyView(emptyLayout);

                // Read after the grid is bound, so a missing total object leaves the grid filled
                // while the total text stays unchanged.
                JSONObject object = jsonObject.getJSONObject("total");
                String totalCashbackStr = object.getString("total_cashback");

                BigDecimal tcb;
                try {
                    tcb = new BigDecimal(totalCashbackStr);
                } catch (Exception e) {
                    tcb = BigDecimal.ZERO;
                }
// Display as fixed 2 decimal places
                String totalCashback = tcb.setScale(2, RoundingMode.HALF_UP).toPlainString();
                // The value was rounded HALF_UP to scale 2, so "12.345" shows as "12.35" and "7"
                // as "7.00".
                totalText.setText(totalCashback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
