/*
 * Handles two clicks on the prepaid confirm screen, chosen by the mode given at construction. Mode
 * 0 opens the promo code picker with the trimmed amount, the operator id and the service id, and
 * waits for its result under request code 1234. Any other mode removes an applied promo code by
 * clearing its three text views and swapping its container back for the link.
 */
package app.recharge;

import android.content.Intent;
import android.view.View;

import com.fennotro.home.MobilePrepaidConfirm;
import com.fennotro.home.SelectPromocode;

public final class ConfirmClickListener implements View.OnClickListener {
    public final MobilePrepaidConfirm activity;
    public final int mode;

    public ConfirmClickListener(MobilePrepaidConfirm obj, int x) {
        this.mode = x;
        this.activity = obj;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is treated specially; every other mode value takes the clearing branch.
        switch (this.mode) {

            case 0:
                Intent intent1 = new Intent(this.activity, SelectPromocode.class);
                intent1.putExtra("recharge_amount", this.activity.amountInput.getText().toString().trim());
                intent1.putExtra("operator_id", this.activity.operatorId);
                intent1.putExtra("service_id", this.activity.serviceType.id);
                this.activity.startActivityForResult(intent1, 1234);
                return;

            default:
                MobilePrepaidConfirm localMobileToDTHRechargeConfig = this.activity;
                localMobileToDTHRechargeConfig.promoCodeView.setText("");
                localMobileToDTHRechargeConfig.promoTitleView.setText("");
                localMobileToDTHRechargeConfig.promoDescView.setText("");
                // The promo details are hidden and the link to pick a code is shown again.
                localMobileToDTHRechargeConfig.promoContainer.setVisibility(View.GONE);
                localMobileToDTHRechargeConfig.promoLink.setVisibility(View.VISIBLE);
        }
    }
}
