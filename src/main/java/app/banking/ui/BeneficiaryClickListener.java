/*
 * Handles taps on a beneficiary row. Kind 0 opens the settlement screen for that row's
 * beneficiary, and any other kind asks the user to confirm before removing it. The adapter's host
 * is cast to the beneficiaries screen, so this listener only works on rows shown there.
 */
package app.banking.ui;

import app.tags.SectionTag;

import android.content.Intent;
import android.view.View;

import app.adapter.ReportListAdapter;
import app.capture.SessionInfo;
import app.dialog.AlertDialogBuilder;
import app.location.LocationFailureListener;

import com.fennotro.R;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSSettlement;

public final class BeneficiaryClickListener implements View.OnClickListener {
	public final int kind;
	public final ReportListAdapter holder;
	public final SessionInfo beneficiary;

	public BeneficiaryClickListener(ReportListAdapter holder, SessionInfo beneficiary, int kind) {
		this.kind = kind;
		this.holder = holder;
		this.beneficiary = beneficiary;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0:
				Intent intent = new Intent((Pay2NewAEPSBeneficiaries) holder.host, Pay2NewAEPSSettlement.class);
				// The row's SessionInfo is passed whole as an intent extra under "Beneficiary",
				// which requires SessionInfo to be Serializable or Parcelable.
				intent.putExtra("Beneficiary", beneficiary);
				((Pay2NewAEPSBeneficiaries) holder.host).startActivity(intent);
				break;
			default:
				AlertDialogBuilder builder = new AlertDialogBuilder((Pay2NewAEPSBeneficiaries) holder.host);
				builder.setTitle(((Pay2NewAEPSBeneficiaries) holder.host).getResources().getString(R.string.remove_beneficiary));
				builder.setMessage(((Pay2NewAEPSBeneficiaries) holder.host).getResources().getString(R.string.confirm_remove_beneficiary));
				builder.cancelable = false;

				// The confirm button's handler receives this listener, and through it the row's
				// beneficiary and adapter.
				builder.setPositiveButton(((Pay2NewAEPSBeneficiaries) holder.host).getResources().getString(R.string.remove), R.drawable.ic_tick, new LocationFailureListener(this, 25));
				builder.setNegativeButton(((Pay2NewAEPSBeneficiaries) holder.host).getResources().getString(R.string.cancel), R.drawable.ic_cancel, new SectionTag(7));

				builder.create().show();
				break;
		}
	}
}
