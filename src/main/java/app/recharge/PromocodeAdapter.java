/*
 * Lists promocodes, each a map of strings, as rows showing the code, its description, a cashback
 * badge and the icons of its operators, plus a sentence built from the minimum amount, the
 * first-recharge flag and the usage limit. Each row click goes to a MultiModeClickListener with
 * the code's id, code, description and mode 2. As a ResponseListener, the adapter returns the
 * selected code to a confirmation screen on the response "1", and shows the invalid-promocode
 * toast for responses that ValidationUtils.isOfType(2, ...) accepts.
 */
package app.recharge;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.view.ViewHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.fennotro.R;
import com.fennotro.home.MobilePrepaidConfirm;
import com.fennotro.home.SelectPromocode;
import com.fennotro.home.ServiceConfirm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValidationUtils;

public final class PromocodeAdapter extends ArrayAdapter<Object> implements ResponseListener {
    public final Context context;
    public final int layoutResId;
    /**
     * Nothing in this class sets these. They must hold the chosen code before onResponse copies
     * them into the result intent.
     */
    public String selectedPromocodeId, selectedPromocode, selectedDescription;
    public final SelectPromocode activity;
    public final ArrayList items;

    public PromocodeAdapter(SelectPromocode activity, Context context, ArrayList vals) {
        super(context, R.layout.promocode_item, vals);
        this.context = context;
        this.layoutResId = R.layout.promocode_item;
        this.activity = activity;
        this.items = vals;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // Because a new row is inflated each time, the operator icons added below start from an
        // empty FlexboxLayout instead of piling onto a reused row.
        View itemView = LayoutInflater.from(context).inflate(layoutResId, null);

        TextView promocode = itemView.findViewById(R.id.promocode);
        TextView description = itemView.findViewById(R.id.description);
        TextView descriptionWithoutChips = itemView.findViewById(R.id.descriptionWithoutChips);
        LinearLayout percentBg = itemView.findViewById(R.id.percentBg);
        TextView value = itemView.findViewById(R.id.value);
        LinearLayout flatBg = itemView.findViewById(R.id.flatBg);
        TextView amountValue = itemView.findViewById(R.id.amountValue);
        FlexboxLayout operators = itemView.findViewById(R.id.operators);

        @SuppressWarnings("unchecked")
        HashMap<String, String> item = (HashMap<String, String>) items.get(position);
        String id = item.get("promocode_id");
        String promocodeStr = item.get("promocode");
        String descriptionStr = item.get("description");
        String minAmt = item.get("min_amount");
        String isForFirstRecharge = item.get("is_for_first_recharge");
        String numberOfTimes = item.get("number_of_times");
        String cashbackValue = item.get("cashback");
        String cashbackType = item.get("cashback_type");
        String operatorsValue = item.get("operators");

        promocode.setText(promocodeStr);
        description.setText(descriptionStr);

        // Type "1" shows the cashback as a flat amount in flatBg. Any other value, including an
        // unknown one, shows the percent badge.
        if (cashbackType.equals(Integer.valueOf(1).toString())) {
            percentBg.setVisibility(View.GONE);
            flatBg.setVisibility(View.VISIBLE);
            amountValue.setText(cashbackValue);
        } else {
            percentBg.setVisibility(View.VISIBLE);
            flatBg.setVisibility(View.GONE);
            value.setText(cashbackValue);
        }

        BigDecimal amount;
        try {
            // A missing or non-numeric min_amount throws here and falls back to zero, which leaves
            // the minimum-amount phrase out.
            amount = new BigDecimal(minAmt);
        } catch (Exception e) {
            amount = BigDecimal.ZERO;
        }

        String cashbackText = activity.getResources().getString(R.string.get_cashback_on_minimum);
        String result = "";

        // compareTo returns 1 only when the amount is above zero, so a zero or negative minimum is
        // not mentioned.
        if (amount.compareTo(BigDecimal.ZERO) == 1)
            result = cashbackText + " " + activity.getResources().getString(R.string.minimum_amount_formatted, minAmt);

        // Check if the code is valid for only first recharge
        if (isForFirstRecharge.equals("1")) {
            // With a minimum phrase already present, the first-recharge phrase is joined by "and";
            // otherwise the sentence starts with the cashback text alone.
            if (!result.equals(""))
                result += " " + activity.getResources().getString(R.string.and);
            else
                result = cashbackText;

            result += " " + activity.getResources().getString(R.string.first_recharge);
        }

        // The period is added only after some condition text. A code with only a usage limit
        // therefore starts directly with the limit phrase.
        if (!result.equals(""))
            result += ". ";

        int times;
        try {
            // A missing or non-numeric count becomes 0, which omits the limit phrase.
            times = Integer.parseInt(numberOfTimes);
        } catch (Exception e) {
            times = 0;
        }
        // Worked example: min_amount "100", is_for_first_recharge "1" and number_of_times "3" give
        // the cashback text, the minimum phrase for 100, "and", the first-recharge phrase, ". ",
        // then the maximum-time phrase, " 3 " and the times word.
        if (times > 0)
            result += activity.getResources().getString(R.string.maximum_time_of) + " " + times + " " + activity.getResources().getString(R.string.times);

        try {
            // Each operator entry must have operator_id, operator_name and icon. A missing key
            // throws JSONException, which ends the loop but keeps the icons already added.
            JSONArray o = new JSONArray(operatorsValue);
            for (int i = 0; i < o.length(); i++) {
                JSONObject j = o.getJSONObject(i);
                String operatorId = j.getString("operator_id");
                String operatorName = j.getString("operator_name");
                String operatorIcon = j.getString("icon");

                // Add operator icon to the layout
                View operatorItem = LayoutInflater.from(context).inflate(R.layout.promocode_operator_icon_item, null);
                ImageView operatorIconView = operatorItem.findViewById(R.id.operatorIcon);
                AppHelper.loadImage(context, operatorIconView, ApiUrls.BASE_URL + operatorIcon);
                operators.addView(operatorItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The built sentence goes to descriptionWithoutChips, while description shows the raw text
        // from the map.
        descriptionWithoutChips.setText(result);

        itemView.setOnClickListener(new MultiModeClickListener(this, id, promocodeStr, descriptionStr, 2));

        ViewHelper.applyFont(itemView);

        return itemView;
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Only the exact string "1" counts as success; any other response either shows the toast
        // below or does nothing.
        if (response.equals(Integer.valueOf(1).toString())) {
            // Send user back to the recharge/payment activity with the selected promocode
            Intent intent;
            // A serviceId of "1" returns to MobilePrepaidConfirm and any other id returns to
            // ServiceConfirm.
            if (activity.serviceId.equals(Integer.valueOf(1).toString()))
                intent = new Intent(activity, MobilePrepaidConfirm.class);
            else
                intent = new Intent(activity, ServiceConfirm.class);

            intent.putExtra("promocode_id", selectedPromocodeId);
            intent.putExtra("promocode", selectedPromocode);
            intent.putExtra("description", selectedDescription);

            // The intent is handed back to the activity that started SelectPromocode for a result,
            // not launched as a new screen.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else if (ValidationUtils.isOfType(2, response)) {
            String errorMessage = activity.getResources().getString(R.string.promocode_invalid_message);
            AppHelper.showToast(context, errorMessage);
        }
    }
}
