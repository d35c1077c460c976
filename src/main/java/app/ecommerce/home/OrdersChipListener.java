/*
 * Reloads the orders list when the selected status chip changes. It resets offset and totalCount
 * on the activity to 0 and maps the chosen chip to statusFilter 1, 2 or 3. It then shows the
 * loading shimmer in place of the list and sends an order request with encrypted "type" 2 and
 * "status"; the reply goes to a CallbackHandler that holds the activity.
 */
package app.ecommerce.home;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.dispatch.CallbackHandler;

import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.ecommerce.OrdersActivity;

import java.util.HashMap;
import android.view.View;

public final class OrdersChipListener implements ChipGroup.OnCheckedChangeListener {
    public final OrdersActivity ordersActivity;
    @Override
    public final void onCheckedChanged(ChipGroup chipGroup, int selectedChipId) {
        OrdersActivity activity = this.ordersActivity;
        // The reset happens even when no chip matches and the previous filter is sent again.
        activity.offset = 0;
        activity.totalCount = 0;
        Chip selectedChip = (Chip) chipGroup.findViewById(selectedChipId);

        // an unmatched chip leaves the previous filter in place
        if (selectedChip == activity.chipAll) {
            activity.statusFilter = 1;
        } else if (selectedChip == activity.chipPending) {
            activity.statusFilter = 2;
        } else if (selectedChip == activity.chipDelivered) {
            activity.statusFilter = 3;
        }
        activity.loadingShimmer.setVisibility(View.VISIBLE);
        activity.ordersList.setVisibility(View.GONE);
        CallbackHandler callback = new CallbackHandler(7);
        callback.Constructor = activity;
        Integer actionType = activity.statusFilter;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", AppHelper.encryptAes(Integer.valueOf(2).toString()));
        // For example, the pending chip sends encryptAes("2") as the status.
        params.put("status", AppHelper.encryptAes(actionType.toString()));
        new ApiRequest(activity, activity, ApiUrls.orderUrl, params, callback, false).send();
    }

    public OrdersChipListener(OrdersActivity activity) {
        this.ordersActivity = activity;
    }
}
