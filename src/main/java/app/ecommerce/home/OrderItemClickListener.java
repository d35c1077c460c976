/*
 * Reacts to a tap on an order line in the orders-details screen, with the action code fixed at
 * construction picking the response. Code 0 sends an ApiCallback built from the activity and the
 * product id. Every other code opens ProductDetailsActivity for that product.
 */
package app.ecommerce.home;

import app.common.ApiUrls;
import app.callbacks.ApiCallback;

import android.content.Intent;
import android.view.View;

import com.fennotro.ecommerce.OrdersDetailsActivity;
import com.fennotro.ecommerce.ProductDetailsActivity;

public final class OrderItemClickListener implements View.OnClickListener {
    public final int action;
    public final OrdersDetailsActivity activity;
    public final String productId;

    public OrderItemClickListener(OrdersDetailsActivity ordersDetailsActivity, String str, int i2) {
        this.action = i2;
        this.activity = ordersDetailsActivity;
        this.productId = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str = this.productId;
        OrdersDetailsActivity ordersDetailsActivity = this.activity;
        // Only 0 is singled out, so any other value, negative ones included, falls to the
        // product-details branch.
        switch (this.action) {
            case 0:
                String str2 = ApiUrls.baseUrl;
                new ApiCallback(ordersDetailsActivity, ordersDetailsActivity, str, ordersDetailsActivity).send();
                return;
            default:
                Intent intent = new Intent(ordersDetailsActivity, ProductDetailsActivity.class);
                intent.putExtra("ProductID", str);
                ordersDetailsActivity.startActivity(intent);
                return;
        }
    }
}
