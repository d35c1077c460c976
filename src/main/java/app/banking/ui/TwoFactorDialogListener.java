/*
 * Handles the buttons of a dialog on the AEPS two-factor login screen. Action 0 asks for location
 * permission. Any other action reports success to the caller and closes the screen.
 */
package app.banking.ui;

import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;

public final class TwoFactorDialogListener implements android.content.DialogInterface.OnClickListener {
    public final int action;
    public final com.fennotro.banking.aeps.pay2new.AEPSLogin2FA activity;
    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int which) {
        com.fennotro.banking.aeps.pay2new.AEPSLogin2FA loginActivity = this.activity;
        switch (this.action) {
            case 0:
                int state = com.fennotro.banking.aeps.pay2new.AEPSLogin2FA.IDLE_STATE;
                loginActivity.requestLocationPermission();
                return;
            default:
                // -1 is Activity.RESULT_OK, and the result intent names the AEPS activity as its
                // component.
                loginActivity.setResult(-1, new android.content.Intent(loginActivity, Pay2NewAEPSActivity.class));
                loginActivity.finish();
                return;
        }
    }
    public TwoFactorDialogListener(com.fennotro.banking.aeps.pay2new.AEPSLogin2FA loginActivity, int action) {
        this.action = action;
        this.activity = loginActivity;
    }
}
