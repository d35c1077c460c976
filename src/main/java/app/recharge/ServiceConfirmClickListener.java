/*
 * Handles two click actions on ServiceConfirm. Action 0 opens SelectPromocode for a result
 * (request code 1234), passing the trimmed amount text and the operator id. Every other action
 * clears the applied promocode's three text views, hides its container and shows the promo link
 * again.
 */
package app.recharge;

import android.content.Intent;
import android.view.View;

import com.fennotro.home.SelectPromocode;
import com.fennotro.home.ServiceConfirm;

public final class ServiceConfirmClickListener implements View.OnClickListener {
    public final int action;
    public final ServiceConfirm activity;

    public ServiceConfirmClickListener(ServiceConfirm activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                Intent intent = new Intent(activity, SelectPromocode.class);
                // The amount is passed as the trimmed text exactly as typed; it is not parsed
                // here.
                intent.putExtra("recharge_amount", activity.amountInput.getText().toString().trim());
                intent.putExtra("operator_id", activity.operatorId);
                activity.startActivityForResult(intent, 1234);
                break;
            }

            default: {
                activity.promoCodeText.setText("");
                activity.promoName.setText("");
                activity.promoDescription.setText("");
                activity.promoContainer.setVisibility(View.GONE);
                activity.promoLink.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
