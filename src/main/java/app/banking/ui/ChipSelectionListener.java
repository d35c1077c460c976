/*
 * Keeps the AEPS screen's selected bank in step with its bank chip group. The checked chip's text
 * is looked up by code among the featured banks. The match, or null, becomes selectedBank, and its
 * code is copied into the bank field.
 */
package app.banking.ui;

import app.capture.ErrorInfo;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;

public final class ChipSelectionListener implements ChipGroup.OnCheckedChangeListener {
    public final Pay2NewAEPSActivity activity;

    public ChipSelectionListener(Pay2NewAEPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, int checkedId) {
        // NO_ID means no chip in the group is checked, so both the selection and the field are
        // cleared.
        if (checkedId != View.NO_ID) {
            Chip selectedChip = activity.bankChipGroup.findViewById(checkedId);
            String selectedCode = selectedChip.getText().toString();
            int i = 0;
            ErrorInfo matched = null;
            while (true) {
                // This is a linear search in which the first bank whose code equals the chip text
                // wins, so duplicate codes resolve to the earliest entry.
                if (i >= activity.featuredBanks.size()) break;
                ErrorInfo bank = (ErrorInfo) activity.featuredBanks.get(i);
                if (selectedCode.equals(bank.code)) {
                    matched = bank;
                    break;
                }
                i++;
            }
            activity.selectedBank = matched;
            if (activity.selectedBank != null) {
                activity.bankInput.setText(activity.selectedBank.code);
                return;
            }
        } else {
            activity.selectedBank = null;
        }
        // Reached both when the group is cleared and when the chip text matches no featured bank.
        activity.bankInput.setText("");
    }
}
