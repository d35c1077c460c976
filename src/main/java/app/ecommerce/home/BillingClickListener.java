/*
 * Drives the two buttons of the billing screen, with the action chosen by a mode number. Mode 0
 * opens the address list in billing mode so the user can pick an address, which comes back through
 * the activity result. Any other mode passes the cart, the shipping charge, the shown order total
 * and the selected address to the payment screen.
 */
package app.ecommerce.home;

import android.content.Intent;
import android.view.View;

import app.util.ValidationUtils;

import com.fennotro.ecommerce.BillingInformation;
import com.fennotro.ecommerce.DeliveryAddressList;
import com.fennotro.ecommerce.PaymentActivity;

public final class BillingClickListener implements View.OnClickListener {
    public final BillingInformation billingInformation;
    public final int mode;


    public BillingClickListener(BillingInformation billingInformation, int mode) {
        this.mode = mode;
        this.billingInformation = billingInformation;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                Intent intent = new Intent(
                        billingInformation,
                        DeliveryAddressList.class
                );
                // This extra makes a plain tap on an address row return that address through
                // setResult instead of doing nothing.
                intent.putExtra("isBillingView", true);
                billingInformation.startActivityForResult(intent, 1234);
                break;
            default:
                Intent paymentIntent = new Intent(
                        billingInformation,
                        PaymentActivity.class
                );
                // The values are read at tap time, so the payment screen gets whatever the billing
                // screen holds at that moment, including a null selectedAddress if none has been
                // chosen.
                paymentIntent.putExtra("CartList", billingInformation.cartItems);
                paymentIntent.putExtra("DeliveryCharges", billingInformation.shippingCharge);
                ValidationUtils.putTextExtra(billingInformation.totalText, paymentIntent, "OrderTotal");
                paymentIntent.putExtra("Address", billingInformation.selectedAddress);
                // Request code 2222 tells this result apart from the 1234 address-picker result.
                billingInformation.startActivityForResult(paymentIntent, 2222);
                break;
        }
    }
}
