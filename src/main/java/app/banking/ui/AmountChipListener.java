package app.banking.ui;

import com.google.android.material.chip.ChipGroup;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;

/**
 * Maps preset amount chips to fixed amounts in the amount field.
 */
public final class AmountChipListener implements ChipGroup.OnCheckedChangeListener {
    public final Pay2NewAEPSActivity activity;

    public AmountChipListener(Pay2NewAEPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, int checkedId) {
        // Preset amount of the checked chip, empty when no amount chip is checked
        String amount = checkedId == 2131362083 ? "1000"
                : checkedId == 2131362085 ? "2000"
                : checkedId == 2131362086 ? "3000" : checkedId == 2131362087 ? "5000" : checkedId == 2131362084 ? "10000" : "";
        // Any typed amount is overwritten, and clearing the chip selection or an unmapped id
        // empties the field.
        activity.amountInput.setText(amount);
    }
}
