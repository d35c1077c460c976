package app.banking.ui;

import app.common.AppHelper;

import com.google.android.material.chip.ChipGroup;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;

/**
 * Turns a checked bank chip into a service type and shows that service.
 */
public final class BankChipListener implements ChipGroup.OnCheckedChangeListener {
    public final Pay2NewAEPSActivity activity;

    public BankChipListener(Pay2NewAEPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, int checkedId) {
        String serviceType = Pay2NewAEPSActivity.getPackageForChip(checkedId);
        // serviceType is the RD service package of the checked device chip. The activity acts only
        // when that app is not installed; otherwise checking the chip changes nothing on screen.
        if (!AppHelper.isPackageInstalled(activity, serviceType)) {
            activity.openPlayStore(serviceType);
        }
    }
}
