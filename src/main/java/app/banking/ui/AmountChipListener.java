/*
 * Copies the preset amount of the checked chip into the AEPS screen's amount field. Picking a chip
 * therefore replaces any amount the user has typed.
 */
package app.banking.ui;

import com.google.android.material.chip.ChipGroup;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.R;

public final class AmountChipListener implements ChipGroup.OnCheckedChangeListener {
    public final Pay2NewAEPSActivity activity;

    public AmountChipListener(Pay2NewAEPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, int checkedId) {
        // Preset amount of the checked chip, empty when no amount chip is checked
        String amount = checkedId == R.id.chip1000 ? "1000"
                : checkedId == R.id.chip2000 ? "2000"
                : checkedId == R.id.chip3000 ? "3000" : checkedId == R.id.chip5000 ? "5000" : checkedId == R.id.chip10000 ? "10000" : "";
        // For example, checking chip2000 writes "2000". Unchecking every chip writes an empty
        // string, which clears the field.
        activity.amountInput.setText(amount);
    }
}
