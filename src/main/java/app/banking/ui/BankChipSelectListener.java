/*
 * Click handler for the bank shortcut buttons on the AEPS screen. Modes 0 to 2 each check one
 * named bank's chip in the activity's bank chip group. Any other mode opens the full bank picker,
 * and its result comes back to the activity under request code 3333.
 */
package app.banking.ui;

import com.google.android.material.chip.Chip;

public final class BankChipSelectListener implements android.view.View.OnClickListener {
    public final int mode;
    public final com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity activity;
    @Override
    public final void onClick(android.view.View view) {
        switch (mode) {
            case 0:
                // Scans the children in order and checks only the first chip whose label matches,
                // ignoring case. If no chip matches, the click does nothing. Every child must be a
                // Chip or the cast throws.
                for (int i = 0; i < this.activity.bankChipGroup.getChildCount(); i++) {
                    Chip chip = (Chip) this.activity.bankChipGroup.getChildAt(i);
                    if (chip.getText().toString().equalsIgnoreCase("STATE BANK OF INDIA")) {
                        chip.setChecked(true);
                        return;
                    }
                }
                return;
            case 1:
                for (int i = 0; i < this.activity.bankChipGroup.getChildCount(); i++) {
                    Chip chip2 = (Chip) this.activity.bankChipGroup.getChildAt(i);
                    if (chip2.getText().toString().equalsIgnoreCase("AXIS BANK")) {
                        chip2.setChecked(true);
                        return;
                    }
                }
                return;
            case 2:
                for (int i = 0; i < this.activity.bankChipGroup.getChildCount(); i++) {
                    Chip chip3 = (Chip) this.activity.bankChipGroup.getChildAt(i);
                    if (chip3.getText().toString().equalsIgnoreCase("ICICI Bank")) {
                        chip3.setChecked(true);
                        return;
                    }
                }
                return;
            default:
                com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity pay2NewAEPSActivity = this.activity;
                android.content.Intent intent = new android.content.Intent(pay2NewAEPSActivity, com.fennotro.banking.aeps.pay2new.Pay2NewSelectBank.class);
                // The picker gets the activity's whole bank list, not only the three shortcut
                // banks.
                intent.putExtra("BankList", pay2NewAEPSActivity.banks);
                pay2NewAEPSActivity.startActivityForResult(intent, 3333);
                return;
        }
    }
    public BankChipSelectListener(com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity pay2NewAEPSActivity, int mode) {
        this.mode = mode;
        this.activity = pay2NewAEPSActivity;
    }
}
