/*
 * Handles the server's reply to an order cancellation request; its fields are filled in by the
 * caller before the request runs. Status 1 shows a confirmation, closes the bottom-sheet dialog
 * and reloads the order in OrdersDetailsActivity. Statuses 2 to 5 each show their own message,
 * while error replies and other codes do nothing.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ResponseListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fennotro.ecommerce.OrdersDetailsActivity;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import app.util.ValidationUtils;
import com.fennotro.R;

public final class OrderCancelHandler implements ResponseListener {
    public Context context;
    public Activity activity;
    public String orderId;
    public String orderStatus;
    public String orderDate;
    public ImageView productImage;
    public TextView productNameText;
    public TextView orderDateText;
    public TextView rateText;
    public TextView qtyText;
    public EditText reasonInput;
    public RoundRectView submitButton;
    public BottomSheetDialog dialog;

    @Override // app.common.ResponseListener
    public final void onResponse(String status, boolean hasError) {
        // Error replies return silently, showing no message.
        if (hasError) {
            return;
        }
        boolean cancelled = ValidationUtils.matchesStatus(1, status);
        Context context = this.context;
        // The success path needs dialog set and activity to be an OrdersDetailsActivity, or the
        // dismiss or cast fails.
        if (cancelled) {
            ValidationUtils.showMessage(context, R.string.review_submitted, context);
            this.dialog.dismiss();
            ((OrdersDetailsActivity) this.activity).loadOrderDetails();
            return;
        }
        int i;
        // Code 2 is checked through matchesStatus. Codes 3, 4 and 5 are compared as strings, each
        // giving a message that the order is already cancelled, shipped or delivered.
        if (ValidationUtils.matchesStatus(2, status)) {
            i = R.string.review_submit_failed;
        } else if (status.equals("3")) {
            i = R.string.order_already_cancelled;
        } else if (status.equals("4")) {
            i = R.string.order_already_shipped;
        } else if (status.equals("5")) {
            i = R.string.order_already_delivered;
        } else {
            // Any other code shows nothing.
            return;
        }
        ValidationUtils.showMessage(context, i, context);
    }
}
