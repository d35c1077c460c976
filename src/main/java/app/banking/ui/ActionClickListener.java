/*
 * Handles taps on the action views of the AEPS beneficiary list screen. Kind 0 expands that
 * screen's search field, and any other kind opens the add-beneficiary screen.
 */
package app.banking.ui;

import android.content.Intent;
import android.view.View;

import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;

public final class ActionClickListener implements View.OnClickListener {
	public final int kind;
	public final Pay2NewAEPSBeneficiaries beneficiaries;

	public ActionClickListener(Pay2NewAEPSBeneficiaries beneficiaries, int kind) {
		this.kind = kind;
		this.beneficiaries = beneficiaries;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0:
				beneficiaries.searchView.onActionViewExpanded();
				break;
			default:
				// The add screen is started for a result with request code 1111, so its answer
				// comes back to the list screen tagged with that code.
				beneficiaries.startActivityForResult(new Intent(beneficiaries, Pay2NewAEPSAddBeneficiary.class), 1111);
				break;
		}
	}
}
