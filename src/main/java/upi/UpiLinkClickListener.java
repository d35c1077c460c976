package upi;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.add_money.upigateway.UpiPayment;

/**
 * One UPI app button of the UPI gateway's app chooser: closes the chooser and opens the payment
 * link in that app (0 BHIM, 1 PhonePe, 2 Paytm, 3 Google Pay).
 */
public final class UpiLinkClickListener implements View.OnClickListener {
    public static final String[] PACKAGES = {"in.org.npci.upiapp", "com.phonepe.app", "net.one97.paytm",
            "com.google.android.apps.nbu.paisa.user"};

    public final UpiPayment activity;
    public final AlertDialog dialog;
    public final String link;
    public final int index;

    public UpiLinkClickListener(UpiPayment activity, AlertDialog dialog, String link, int index) {
        this.activity = activity;
        this.dialog = dialog;
        this.link = link;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        UpiPayment.openUpiApp(this.activity, this.link, PACKAGES[this.index]);
    }
}
