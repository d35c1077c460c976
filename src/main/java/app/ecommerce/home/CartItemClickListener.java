/*
 * Handles taps on a cart item, with the action chosen by a mode number. Mode 0 sends the item's
 * product id, AES-encrypted, to the product action endpoint, and the response goes to a
 * CarouselListener tied to the cart screen. Any other mode opens the product details screen for
 * that id. In both branches the id is read from the row's TextView at tap time, trimmed.
 */
package app.ecommerce.home;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.support.CarouselListener;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.ecommerce.CartActivity;
import com.fennotro.ecommerce.ProductDetailsActivity;

import java.util.HashMap;

public final class CartItemClickListener implements View.OnClickListener {

    public final CartActivity activity;
    public final TextView productIdView;
    public final int mode;

    public CartItemClickListener(CartActivity activity, TextView productIdView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.productIdView = productIdView;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // The server request takes the encrypted id, while the details screen below takes
                // it in plain text.
                HashMap<String, String> map = new HashMap<>();
                map.put(
                        "product_details_id",
                        AppHelper.encryptAes(productIdView.getText().toString().trim())
                );
                // Both context and activity are set on the listener before the request is sent, so
                // the response handler can reach the cart screen.
                CarouselListener listener = new CarouselListener(8);
                listener.context = activity;
                listener.activity = activity;
                new ApiRequest(
                        activity,
                        activity,
                        ApiUrls.PRODUCT_ACTION_URL,
                        map,
                        listener,
                        true
                ).send();
                break;
            default:
                Intent productIntent = new Intent(
                        activity,
                        ProductDetailsActivity.class
                );
                // The id is passed as a String under "ProductID"; an empty label sends an empty
                // id.
                productIntent.putExtra("ProductID", productIdView.getText().toString().trim());
                activity.startActivity(productIntent);
                break;
        }
    }
}
