/*
 * When a chip is checked in the AEPS login chip group, works out which RD service app that chip
 * stands for. If that app is not on the device, it sends the user to the app's store page.
 */
package app.banking.ui;

import app.common.AppHelper;

import com.fennotro.banking.aeps.pay2new.AEPSLogin;

public final class AepsLoginChipListener implements com.google.android.material.chip.ChipGroup.OnCheckedChangeListener {
    public final com.fennotro.banking.aeps.pay2new.AEPSLogin activity;
    @Override
    public final void onCheckedChanged(com.google.android.material.chip.ChipGroup group, int checkedId) {
        int step = com.fennotro.banking.aeps.pay2new.AEPSLogin.INITIAL_STEP;
        com.fennotro.banking.aeps.pay2new.AEPSLogin login = this.activity;
        login.getClass();
        String rdServicePackage = AEPSLogin.getRdServicePackage(checkedId);
        // The app is already installed, so nothing more needs to happen.
        if (AppHelper.isPackageInstalled(login, rdServicePackage)) {
            return;
        }
        login.openPlayStore(rdServicePackage);
    }
    public AepsLoginChipListener(AEPSLogin login) {
        this.activity = login;
    }
}
