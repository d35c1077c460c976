/*
 * Sends one cart update for a product and reports the outcome. The constructor captures the
 * product id, quantity, tag, callback and a request code. addToCart then posts the AES-encrypted
 * id and quantity to the cart URL and registers this object as the response listener. When the
 * reply arrives, onResponse shows an alert chosen by the request code and passes a success flag
 * back through the callback, together with the unchanged tag, id and quantity.
 */
package app.adapters;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.widget.ApiRequest;

import app.util.ValidationUtils;

import java.util.HashMap;
import com.fennotro.R;

public final class AddToCartRequest implements ResponseListener {

    public final Context context;
    public final Activity activity;
    public final String url;
    public final String tag;
    public final String productDetailsId;
    public final String quantity;
    public final CartCallback listener;
    /**
     * Selects the alert in onResponse: 4576 uses the added strings and 3127 the removed strings.
     * Any other code shows no alert but still notifies the listener.
     */
    public final Integer requestCode;

    public AddToCartRequest(final Context context, final Activity activity, String tag, final String productDetailsId, final String quantity, CartCallback listener, Integer requestCode) {
        this.context = context;
        this.activity = activity;
        this.url = ApiUrls.ADD_TO_CART_URL;
        this.tag = tag;
        this.productDetailsId = productDetailsId;
        this.quantity = quantity;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    public final void addToCart() {
        HashMap<String, String> params = new HashMap<>();
        // Each value is encrypted on its own before sending, so the request carries only the
        // encrypted forms under these keys.
        params.put("product_details_id", AppHelper.encryptAes(this.productDetailsId));
        params.put("quantity", AppHelper.encryptAes(this.quantity));
        new ApiRequest(this.context, this.activity, this.url, params, this, true).send();
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // A transport error, or a reply with neither result, triggers no alert and no callback, so
        // the caller gets nothing back.
        if (!isError) {
            // Result 1 reports the cart as updated, result 2 as not updated
            if (ValidationUtils.checkResult(1, response)) {
                if (this.requestCode.compareTo(4576) == 0) {
                    ValidationUtils.showAlert(
                            this.context,
                            R.string.added_to_cart,
                            this.context
                    );
                } else if (this.requestCode.compareTo(3127) == 0) {
                    ValidationUtils.showAlert(
                            this.context,
                            R.string.removed_from_cart,
                            this.context
                    );
                }
                // Success is reported with the original values passed to the constructor, not with
                // anything read from the reply.
                this.listener.onCartUpdated(this.tag, true, this.productDetailsId, this.quantity);
            } else if (ValidationUtils.checkResult(2, response)) {
                if (this.requestCode.compareTo(4576) == 0) {
                    ValidationUtils.showAlert(
                            this.context,
                            R.string.add_to_cart_failed,
                            this.context
                    );
                } else if (this.requestCode.compareTo(3127) == 0) {
                    ValidationUtils.showAlert(
                            this.context,
                            R.string.remove_from_cart_failed,
                            this.context
                    );
                }
                this.listener.onCartUpdated(this.tag, false, this.productDetailsId, this.quantity);
            }
        }
    }

}
