/*
 * Reacts to a button click in a dialog over the AEPS screen. The mode fixed at construction
 * decides whether dismissing the dialog also closes that screen or switches it to the change-PIN
 * service.
 */
package app.banking.ui;

import android.view.View;
import com.fennotro.R;

public final class ActivityDialogClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;
    @Override
    public final void onClick(android.view.View view) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                this.activity.finish();
                return;
            default:
                dialog.dismiss();
                com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity activity = this.activity;
                // Any mode other than 0 sets service type 3, titles the action bar as change PIN
                // and makes the service form visible.
                activity.serviceType = 3;
                activity.getSupportActionBar().setTitle(R.string.change_pin);
                activity.serviceLayout.setVisibility(View.VISIBLE);
                return;
        }
    }
    public ActivityDialogClickListener(com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity activity, androidx.appcompat.app.AlertDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }
}
