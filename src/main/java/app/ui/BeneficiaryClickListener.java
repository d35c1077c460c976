/*
 * Handles clicks on the beneficiary list screen, with the type from the constructor choosing the
 * action. Type 0 opens the add-beneficiary screen and passes the mobile field's text as the
 * "MobileNumber" extra. Any other type expands the screen's search view.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.fennotro.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTBeneficiaries;

import app.util.ValidationUtils;

public final class BeneficiaryClickListener implements View.OnClickListener {
    public final int type;
    public final Pay2NewDMTBeneficiaries beneficiaries;

    public BeneficiaryClickListener(Pay2NewDMTBeneficiaries beneficiaries, int type) {
        this.type = type;
        this.beneficiaries = beneficiaries;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                Pay2NewDMTBeneficiaries pay2NewDMTBeneficiaries = this.beneficiaries;
                Intent intent = new Intent(pay2NewDMTBeneficiaries, Pay2NewDMTAddBeneficiary.class);
                ValidationUtils.putTextExtra(pay2NewDMTBeneficiaries.mobileView, intent, "MobileNumber");
                // Request code 1111 lets the host tell this result apart in onActivityResult.
                pay2NewDMTBeneficiaries.startActivityForResult(intent, 1111);
                return;
            default:
                this.beneficiaries.searchView.onActionViewExpanded();
                return;
        }
    }
}
