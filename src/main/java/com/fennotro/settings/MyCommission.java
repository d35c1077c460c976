/*
 * Shows the user's commission rates per operator, grouped by service. onCreate hides the list
 * behind a shimmer placeholder and posts the user id, passed through AppHelper.encryptAes, to the
 * commission endpoint with this activity as the listener. onResponse parses the JSON array into
 * CommissionItem objects in the public commissions list, builds one filter chip per distinct
 * service and checks the first one. CommissionFilterListener is given this activity and attached
 * to the chip group. On an error response the shimmer is hidden and the empty layout is shown
 * instead.
 */
package com.fennotro.settings;

import app.ui.CommonUtils;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.settings.listeners.CommissionFilterListener;
import app.settings.listeners.CommissionItem;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommission extends AppCompatActivity implements ResponseListener {

    /**
     * Reassigned from CommonUtils.setVisibilityAndEmptyList at the start of each successful
     * response and then filled by the parse loop; it is public so code holding this activity can
     * read it.
     */
    public ArrayList<CommissionItem> commissions = new ArrayList<>();
    public ListView operatorList;
    public ChipGroup chipGroup;
    public RelativeLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Position of the chip checked after the chips are rebuilt, so the first distinct service in
     * response order is selected by default.
     */
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_commission);

        getSupportActionBar().setTitle(R.string.my_commission);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        operatorList = findViewById(R.id.operatorList);
        chipGroup = findViewById(R.id.chipGroup);
        shimmerLayout = findViewById(R.id.shimmerLayout);
        emptyLayout = findViewById(R.id.emptyLayout);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", AppHelper.encryptAes(AppHelper.username));
        operatorList.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        // The loader flag is false because the shimmer layout made visible just above acts as the
        // loading indicator.
        new ApiRequest(this, this, ApiUrls.COMMISSION_URL, params, this, false).send();

        // Attached to a chip group whose chips are only added later, in onResponse.
        chipGroup.setOnCheckedChangeListener(new CommissionFilterListener(this));
    }

    @Override
    public final void onResponse(String Response, boolean isError) {
        if (!isError) {
            operatorList.setVisibility(View.VISIBLE);
            // The shimmer is hidden here, and commissions is reassigned before any item from this
            // response is added.
            commissions = CommonUtils.setVisibilityAndEmptyList(shimmerLayout, View.GONE);

            // Holds each distinct service value in first-seen order, so the chip order follows the
            // order of the response.
            ArrayList<String> serviceList = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(Response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Only the operator name is trimmed; service is kept exactly as sent, and the
                    // distinct check and chip text both use that exact string.
                    String operatorName = jsonObject.getString("operator_name").trim();
                    String service = jsonObject.getString("service");
                    String commissionSurcharge = jsonObject.getString("commission_surcharge");
                    String isSurcharge = jsonObject.getString("type");
                    String isFlat =  jsonObject.getString("is_flat_percent");
                    String operatorId = jsonObject.getString("operator_id");
                    String operatorImage = jsonObject.getString("icon");

// Normalize the incoming string: try parse & strip trailing zeros.
                    BigDecimal csBd;
                    try {
                        csBd = new BigDecimal(commissionSurcharge);
                    } catch (Exception ex) {
                        csBd = BigDecimal.ZERO; // fallback if backend sent bad value
                    }

// stripTrailingZeros drops trailing zeros (e.g. "100.0" -> 1E+2); toPlainString below removes the exponent
                    if (csBd.signum() == 0) {
                        // avoid exponent for zero: make it "0"
                        csBd = new BigDecimal(BigInteger.ZERO, 0);
                    } else {
                        // For example, "12.50" becomes 12.5, and "100.0" becomes 1E+2, which
                        // toPlainString turns back into "100". A zero value goes through the
                        // branch above instead and prints as "0" whatever scale it had, so "0.00"
                        // also prints as "0".
                        csBd = csBd.stripTrailingZeros();
                    }

// Final plain string without exponent or trailing zeros
                    String finalCommissionSurcharge = csBd.toPlainString(); // e.g. "100", "12.5", "0.125"

                    // Create the commission item
                    CommissionItem commissionItem = new CommissionItem();
                    // Every field other than the normalised amount is stored as the raw string
                    // from the JSON.
                    commissionItem.operatorName = operatorName;
                    commissionItem.serviceType = service;
                    commissionItem.commissionSurcharge = finalCommissionSurcharge;
                    commissionItem.isSurcharge = isSurcharge;
                    commissionItem.isFlat = isFlat;
                    commissionItem.operatorId = operatorId;
                    commissionItem.operatorImage = operatorImage;

                    commissions.add(commissionItem);

                    if (!serviceList.contains(service)) {
                        serviceList.add(service);
                    }
                }

                // Cleared before inflating, so a second successful response does not append a
                // duplicate set of chips.
                chipGroup.removeAllViews();
                for (int i = 0; i < serviceList.size(); i++) {
                    Chip chip = (Chip) LayoutInflater.from(this).inflate(R.layout.item_filter_chip, null);
                    chip.setText(serviceList.get(i));
                    chipGroup.addView(chip);
                }

                // Needed because getChildAt on an empty group returns null, and the cast followed
                // by setChecked would then throw.
                if (serviceList.size() > 0) {
                    ((Chip) chipGroup.getChildAt(DEFAULT_INDEX)).setChecked(true);
                }
            } catch (JSONException e) {
                // A missing field stops the loop. Items already added stay in commissions, but no
                // chips are built, because chip creation comes after the loop inside the same try.
                e.printStackTrace();
            }
        } else {
            // On error the list stays hidden and the empty layout replaces the shimmer.
            shimmerLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Back press closes the screen, so the up arrow acts like the system back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
