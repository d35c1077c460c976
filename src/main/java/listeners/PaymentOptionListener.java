package listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.add_money.freegateway.FreePayment;

/**
 * One UPI app button of the free gateway's payment options: closes the chooser and opens the payment
 * link in that app (0 BHIM, 1 PhonePe, 2 Paytm, 3 Google Pay).
 */
public final class PaymentOptionListener implements View.OnClickListener {
    public static final String[] PACKAGES = {"in.org.npci.upiapp", "com.phonepe.app", "net.one97.paytm",
            "com.google.android.apps.nbu.paisa.user"};

    public final FreePayment activity;
    public final AlertDialog dialog;
    public final String link;
    public final int index;

    public PaymentOptionListener(FreePayment activity, AlertDialog dialog, String link, int index) {
        this.activity = activity;
        this.dialog = dialog;
        this.link = link;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        FreePayment.openUpiApp(this.activity, this.link, PACKAGES[this.index]);
    }
}
