/*
 * Routes item clicks from dropdowns and report lists on several screens. Kind selects the host
 * screen, and host is cast to that screen's type, so a wrong pairing fails with ClassCastException
 * on the first click. Picker kinds copy a field of the picked item into another input, and report
 * kinds copy a row into intent extras and open its details screen. The last two kinds adjust
 * transfer or registration fields. Each case reads the item from the host's own widget adapter at
 * position, not from the parent argument.
 */
package app.banking.ui;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.BankItem;
import app.common.WalletEntry;
import app.reports.EarningItem;
import app.reports.FundRequestItem;
import app.settings.listeners.NamedItem;
import app.settings.listeners.TransactionRecord;
import app.ui.LabeledItem;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSAddBeneficiary;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTAddBeneficiary;
import com.fennotro.reports.FundRequestDetails;
import com.fennotro.reports.FundRequestSummary;
import com.fennotro.reports.MemberProfitReport;
import com.fennotro.reports.MyEarning;
import com.fennotro.reports.MyEarningDetails;
import com.fennotro.reports.WalletSummary;
import com.fennotro.reports.WalletSummaryDetails;
import com.fennotro.settings.AddBank;
import com.fennotro.settings.Dispute1;
import com.fennotro.settings.FundTransfer;
import com.fennotro.settings.FundTransferRequest;
import com.fennotro.settings.MemberRegistration;

import java.util.HashMap;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Chooses the host screen and its behaviour. Kinds 0 to 9 are explicit cases, and every other
	 * value is treated as member registration.
	 */
	public final int kind;
	public final AppCompatActivity host;

	public ItemClickListener(AppCompatActivity host, int kind) {
		this.kind = kind;
		this.host = host;
	}

	@Override
	public final void onItemClick(AdapterView parent, View clickedView, int position, long id) {
		switch (kind) {
			case 0:
				Pay2NewAEPSAddBeneficiary bankPicker = (Pay2NewAEPSAddBeneficiary) host;
				// The item's value, not its label, fills the IFSC field; the label is only what
				// toString shows in the dropdown.
				SelectableItem bankItem = (SelectableItem) bankPicker.bankInput.getAdapter().getItem(position);
				bankPicker.ifscInput.setText(bankItem.value);
				break;
			case 1:
				Pay2NewDMTAddBeneficiary dmtBankPicker = (Pay2NewDMTAddBeneficiary) host;
				LabeledItem selectedBank = (LabeledItem) dmtBankPicker.bankNameInput.getAdapter().getItem(position);
				dmtBankPicker.ifscInput.setText(selectedBank.value);
				// The IFSC code and the bank id both come from the same picked item, so the two
				// fields always describe one bank.
				dmtBankPicker.bankIdView.setText(selectedBank.code);
				break;
			case 2:
				FundRequestSummary rechargeReport = (FundRequestSummary) host;
				Intent intent2 = new Intent(rechargeReport, FundRequestDetails.class);
				// Each field goes into its own string-keyed extra, so these keys must match the
				// ones the details screen reads.
				FundRequestItem tx2 = (FundRequestItem) rechargeReport.reportList.getAdapter().getItem(position);
				intent2.putExtra("TransactionNumber", tx2.transactionNumber);
				intent2.putExtra("Amount", tx2.amount);
				intent2.putExtra("FromBank", tx2.fromBank);
				intent2.putExtra("ToBank", tx2.toBank);
				intent2.putExtra("Status", tx2.status);
				intent2.putExtra("RequestDate", tx2.requestDate);
				intent2.putExtra("PaymentMode", tx2.paymentMode);
				intent2.putExtra("ProcessDate", tx2.date);
				intent2.putExtra("Remark", tx2.remark);
				intent2.putExtra("PaymentDate", tx2.paymentDate);
				rechargeReport.startActivity(intent2);
				break;
			case 3:
				MemberProfitReport earningsReport = (MemberProfitReport) host;
				Intent intent3 = new Intent(earningsReport, MyEarningDetails.class);
				// Cases 3 and 4 send identical extras to the same details screen; they differ only
				// in which list the row comes from.
				EarningItem e2 = (EarningItem) earningsReport.transactionList.getAdapter().getItem(position);
				intent3.putExtra("MobileNumber", e2.mobileNumber);
				intent3.putExtra("RechargeAmount", e2.rechargeAmount);
				intent3.putExtra("OperatorID", e2.operatorId);
				intent3.putExtra("TransactionID", e2.transactionId);
				intent3.putExtra("Commission", e2.commission);
				intent3.putExtra("OperatorName", e2.operatorName);
				intent3.putExtra("ServiceType", e2.serviceType);
				intent3.putExtra("TransactionDate", e2.transactionDate);
				intent3.putExtra("CustomerName", e2.customerName);
				intent3.putExtra("OperatorImage", e2.operatorImage);
				earningsReport.startActivity(intent3);
				break;
			case 4:
				MyEarning commissionEarnings = (MyEarning) host;
				Intent intent4 = new Intent(commissionEarnings, MyEarningDetails.class);
				EarningItem e3 = (EarningItem) commissionEarnings.listView.getAdapter().getItem(position);
				intent4.putExtra("MobileNumber", e3.mobileNumber);
				intent4.putExtra("RechargeAmount", e3.rechargeAmount);
				intent4.putExtra("OperatorID", e3.operatorId);
				intent4.putExtra("TransactionID", e3.transactionId);
				intent4.putExtra("Commission", e3.commission);
				intent4.putExtra("OperatorName", e3.operatorName);
				intent4.putExtra("ServiceType", e3.serviceType);
				intent4.putExtra("TransactionDate", e3.transactionDate);
				intent4.putExtra("CustomerName", e3.customerName);
				intent4.putExtra("OperatorImage", e3.operatorImage);
				commissionEarnings.startActivity(intent4);
				break;
			case 5:
				WalletSummary walletReport = (WalletSummary) host;
				Intent intent5 = new Intent(walletReport, WalletSummaryDetails.class);
				// The whole WalletEntry row is sent as one extra under "Wallet", which requires it
				// to be Serializable or Parcelable.
				intent5.putExtra("Wallet", (WalletEntry) walletReport.listView.getAdapter().getItem(position));
				walletReport.startActivity(intent5);
				break;
			case 6:
				AddBank bankSetting = (AddBank) host;
				BankItem selectedBank2 = (BankItem) bankSetting.bankInput.getAdapter().getItem(position);
				// Despite the view's name, it receives the picked bank's id.
				bankSetting.bankName.setText(selectedBank2.id);
				break;
			case 7:
				Dispute1 disputeA = (Dispute1) host;
				NamedItem type = (NamedItem) disputeA.disputeTypeInput.getAdapter().getItem(position);
				disputeA.complaintInput.setText(type.code);
				break;
			case 8:
				FundTransfer fundTransfer = (FundTransfer) host;
				TransactionRecord tx = (TransactionRecord) fundTransfer.transferList.getAdapter().getItem(position);
				Intent intent = new Intent(fundTransfer, FundTransferRequest.class);
				intent.putExtra("ID", tx.code);
				intent.putExtra("FirstName", tx.title);
				intent.putExtra("LastName", tx.statusCode);
				intent.putExtra("Balance", tx.detail);
				intent.putExtra("DisplayID", tx.type);
				// The three wallet flags come from the transfer screen itself, not from the
				// clicked row, so every row opens with the same flags.
				intent.putExtra("is_credit", fundTransfer.isCredit);
				intent.putExtra("is_debit", fundTransfer.isDebit);
				intent.putExtra("is_dmt_wallet", fundTransfer.isDmtWallet);
				intent.putExtra("BusinessName", tx.typeCode);
				intent.putExtra("commission_type", tx.value);
				intent.putExtra("commission", tx.statusText);
				intent.putExtra("is_percent", tx.statusFlag);
				// Started for a result with request code 555, so the transfer screen gets the
				// outcome back tagged with that code.
				fundTransfer.startActivityForResult(intent, 555);
				break;
			case 9:
				FundTransferRequest fundTransferRequest = (FundTransferRequest) host;
				// The picked text is compared with the localized credit string, and any other
				// entry takes the else branch.
				if (fundTransferRequest.txtTransferType.getAdapter().getItem(position).toString().equals(fundTransferRequest.getResources().getString(R.string.credit))) {
					fundTransferRequest.chkIsAdvance.setVisibility(View.VISIBLE);
					// The balance card shows only for a credit with a commission type that is
					// non-empty and not "1". For example, "2" shows it, while "" or "1" hides it.
					if (!fundTransferRequest.commissionType.equals("") && !fundTransferRequest.commissionType.equals("1")) {
						fundTransferRequest.balanceCard.setVisibility(View.VISIBLE);
					} else {
						fundTransferRequest.balanceCard.setVisibility(View.GONE);
					}
				} else {
					// Unchecking before hiding stops a hidden advance box from staying checked
					// after the type moves away from credit.
					fundTransferRequest.chkIsAdvance.setChecked(false);
					fundTransferRequest.chkIsAdvance.setVisibility(View.GONE);
					fundTransferRequest.balanceCard.setVisibility(View.GONE);
				}
				break;
			default:
				MemberRegistration memberRegistration = (MemberRegistration) host;
				// With any commission type other than "1", the click does nothing.
				if (memberRegistration.commissionType.equals("1")) {
					if (memberRegistration.customerTypeInput.getText().toString().trim().equals("")) {
						AppHelper.showToast(memberRegistration, memberRegistration.getResources().getString(R.string.please_select_customer_type));
					} else {
						// The request state is set before send(), so it is already in place
						// whenever the request's callbacks run.
						memberRegistration.requestState = memberRegistration.packageListRequest;

						HashMap<String, String> data = new HashMap<>();
						String customerType = memberRegistration.customerTypeInput.getText().toString().trim();
						String typeCode = "";
						// For example, a customer type equal to the agent string maps to "4". Text
						// matching none of the three strings leaves the code empty, and that empty
						// string is still encrypted and sent.
						if (customerType.equals(memberRegistration.getResources().getString(R.string.member))) {
							typeCode = String.valueOf(6);
						} else if (customerType.equals(memberRegistration.getResources().getString(R.string.senior_member))) {
							typeCode = String.valueOf(5);
						} else if (customerType.equals(memberRegistration.getResources().getString(R.string.agent))) {
							typeCode = String.valueOf(4);
						}
						data.put("type", AppHelper.encryptAes(typeCode));
						new ApiRequest(memberRegistration, memberRegistration, ApiUrls.packageList, data, memberRegistration, true).send();
					}
					// These resets run whether or not a customer type was chosen. They clear the
					// package id to "0" and empty the date field.
					memberRegistration.packageIdText.setText("0");
					memberRegistration.dateInput.setText("");
				}
				break;
		}
	}
}
