/*
 * Filters the lists of several selection screens and adapters as the user types into a SearchView;
 * kind picks the target and how it is cast. Kinds 0 to 9 build a new list of the items whose
 * chosen text field contains the query, ignoring case, and pass it to the screen's display method.
 * An empty query restores the full list. The remaining kinds delegate to an AdapterFilter that is
 * created lazily on the adapter and reused for later keystrokes. Neither callback consumes the
 * event.
 */
package app.banking.ui;

import app.capture.ErrorInfo;
import app.capture.SessionInfo;
import app.common.BillPackage;
import app.common.FilterItem;
import app.common.OperatorItem;
import app.payments.ContactInfo;
import app.recharge.RechargeDetails;
import app.recharge.ServiceStatus;
import app.recharge.SpinnerItem;
import app.filter.AdapterFilter;
import app.members.MemberAdapter;
import app.ui.RecordAdapter;

import android.widget.SearchView;

import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;
import com.fennotro.banking.aeps.pay2new.Pay2NewSelectBank;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTBeneficiaries;
import com.fennotro.home.SelectBillingUnit;
import com.fennotro.home.SelectCircle;
import com.fennotro.home.SelectDTHBoxPackage;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectSetTopBox;
import com.fennotro.home.SelectState;
import com.fennotro.home.SelectVIPNumber;

import java.util.ArrayList;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
	/**
	 * Selects the target type and the field to match. Kinds 10 and 11 are explicit adapter cases,
	 * and every other value above 9 falls to the default adapter case.
	 */
	public final int kind;
	/**
	 * The screen or adapter to filter; it must match kind, or the cast in onQueryTextChange throws
	 * ClassCastException.
	 */
	public final Object target;

	public SearchQueryListener(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		// Every kind returns false, leaving submit to the SearchView's default action; filtering
		// happens only when the text changes.
		switch (kind) {
			case 0: return false;
			case 1: return false;
			case 2: return false;
			case 3: return false;
			case 4: return false;
			case 5: return false;
			case 6: return false;
			case 7: return false;
			case 8: return false;
			case 9: return false;
			case 10: return false;
			case 11: return false;
			default: return false;
		}
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		switch (kind) {
			case 0:
				Pay2NewAEPSBeneficiaries aepsBeneficiaries = (Pay2NewAEPSBeneficiaries) target;
				// An empty query shows the stored full list again rather than a filtered copy, so
				// clearing the search restores every entry.
				if (newText.length() > 0) {
					ArrayList<SessionInfo> sessionList = new ArrayList<SessionInfo>();
					for (int i = 0; i < aepsBeneficiaries.beneficiaries.size(); i++) {
						SessionInfo s = (SessionInfo) aepsBeneficiaries.beneficiaries.get(i);
						// The test is a case-insensitive substring match: the query "ab" matches
						// "XAbY" because both sides are lowercased first. Only deviceId is
						// searched for these entries.
						if (s.deviceId.toLowerCase().contains(newText.toLowerCase())) {
							sessionList.add(s);
						}
					}

					// The stored list is never changed. Each keystroke filters it afresh into a
					// new list, so deleting characters widens the results again.
					aepsBeneficiaries.showBeneficiaries(sessionList);
				} else {
					aepsBeneficiaries.showBeneficiaries(aepsBeneficiaries.beneficiaries);
				}
				break;
			case 1:
				Pay2NewSelectBank bankSelector = (Pay2NewSelectBank) target;
				if (newText.length() > 0) {
					ArrayList<ErrorInfo> bankList = new ArrayList<ErrorInfo>();
					for (int i = 0; i < bankSelector.banks.size(); i++) {
						ErrorInfo service = (ErrorInfo) bankSelector.banks.get(i);
						// Banks are matched on their code only.
						if (service.code.toLowerCase().contains(newText.toLowerCase())) {
							bankList.add(service);
						}
					}

					bankSelector.populateBankList(bankList);
				} else {
					bankSelector.populateBankList(bankSelector.banks);
				}
				break;
			case 2:
				Pay2NewDMTBeneficiaries dmtBeneficiaries = (Pay2NewDMTBeneficiaries) target;
				if (newText.length() > 0) {
					ArrayList<ContactInfo> searchBeneficiary = new ArrayList<ContactInfo>();
					for (int i = 0; i < dmtBeneficiaries.beneficiaries.size(); i++) {
						ContactInfo s = (ContactInfo) dmtBeneficiaries.beneficiaries.get(i);
						// DMT beneficiaries are matched on the email field only.
						if (s.email.toLowerCase().contains(newText.toLowerCase())) {
							searchBeneficiary.add(s);
						}
					}

					dmtBeneficiaries.showBeneficiaries(searchBeneficiary);
				} else {
					dmtBeneficiaries.showBeneficiaries(dmtBeneficiaries.beneficiaries);
				}
				break;
			case 3:
				SelectBillingUnit billingUnitSelector = (SelectBillingUnit) target;
				if (newText.length() > 0) {
					ArrayList<SpinnerItem> searchList = new ArrayList<SpinnerItem>();
					for (int i = 0; i < billingUnitSelector.items.size(); i++) {
						SpinnerItem service = (SpinnerItem) billingUnitSelector.items.get(i);
						// Billing units match on either name or id. For example, the query "12"
						// matches an entry whose id contains "12" even when its name does not.
						if (service.name.toLowerCase().contains(newText.toLowerCase()) || service.id.toLowerCase().contains(newText.toLowerCase())) {
							searchList.add(service);
						}
					}

					billingUnitSelector.showList(searchList);
				} else {
					billingUnitSelector.showList(billingUnitSelector.items);
				}
				break;
			case 4:
				SelectCircle circleSelector = (SelectCircle) target;
				if (newText.length() > 0) {
					ArrayList<OperatorItem> searchList = new ArrayList<OperatorItem>();
					for (int i = 0; i < circleSelector.items.size(); i++) {
						OperatorItem service = (OperatorItem) circleSelector.items.get(i);
						// Circles, DTH packages and operators are matched on name alone.
						if (service.name.toLowerCase().contains(newText.toLowerCase())) {
							searchList.add(service);
						}
					}

					circleSelector.showList(searchList);
				} else {
					circleSelector.showList(circleSelector.items);
				}
				break;
			case 5:
				SelectDTHBoxPackage packageSelector = (SelectDTHBoxPackage) target;
				if (newText.length() > 0) {
					ArrayList<BillPackage> searchList = new ArrayList<BillPackage>();
					for (int i = 0; i < packageSelector.items.size(); i++) {
						BillPackage service = (BillPackage) packageSelector.items.get(i);
						if (service.name.toLowerCase().contains(newText.toLowerCase())) {
							searchList.add(service);
						}
					}

					packageSelector.showList(searchList);
				} else {
					packageSelector.showList(packageSelector.items);
				}
				break;
			case 6:
				SelectOperator operatorSelector = (SelectOperator) target;
				if (newText.length() > 0) {
					ArrayList<OperatorItem> searchList = new ArrayList<OperatorItem>();
					for (int i = 0; i < operatorSelector.operators.size(); i++) {
						OperatorItem service = (OperatorItem) operatorSelector.operators.get(i);
						if (service.name.toLowerCase().contains(newText.toLowerCase())) {
							searchList.add(service);
						}
					}

					operatorSelector.showOperators(searchList);
				} else {
					operatorSelector.showOperators(operatorSelector.operators);
				}
				break;
			case 7:
				SelectSetTopBox setTopBoxSelector = (SelectSetTopBox) target;
				if (newText.length() > 0) {
					ArrayList<ServiceStatus> searchList = new ArrayList<ServiceStatus>();
					for (int i = 0; i < setTopBoxSelector.items.size(); i++) {
						ServiceStatus service = (ServiceStatus) setTopBoxSelector.items.get(i);
						// Set-top boxes are matched on their label.
						if (service.label.toLowerCase().contains(newText.toLowerCase())) {
							searchList.add(service);
						}
					}

					setTopBoxSelector.showList(searchList);
				} else {
					setTopBoxSelector.showList(setTopBoxSelector.items);
				}
				break;
			case 8:
				SelectState stateSelector = (SelectState) target;
				if (newText.length() > 0) {
					ArrayList<FilterItem> searchList = new ArrayList<FilterItem>();
					for (int i = 0; i < stateSelector.items.size(); i++) {
						FilterItem circle = (FilterItem) stateSelector.items.get(i);
						if (circle.name.toLowerCase().contains(newText.toLowerCase())) {
							searchList.add(circle);
						}
					}

					stateSelector.showList(searchList);
				} else {
					stateSelector.showList(stateSelector.items);
				}
				break;
			case 9:
				SelectVIPNumber vipNumberSelector = (SelectVIPNumber) target;
				if (newText.length() > 0) {
					ArrayList<RechargeDetails> searchList = new ArrayList<RechargeDetails>();
					for (int i = 0; i < vipNumberSelector.vipNumbers.size(); i++) {
						RechargeDetails service = (RechargeDetails) vipNumberSelector.vipNumbers.get(i);
						// VIP numbers are matched on title, and the results fill a grid rather
						// than a list.
						if (service.title.toLowerCase().contains(newText.toLowerCase())) {
							searchList.add(service);
						}
					}

					vipNumberSelector.populateGrid(searchList);
				} else {
					vipNumberSelector.populateGrid(vipNumberSelector.vipNumbers);
				}
				break;
			case 10:
				MemberAdapter reportAdapter = (MemberAdapter) target;
				// The filter is created on first use and kept on the adapter, so later keystrokes
				// reuse one instance.
				if (reportAdapter.filter == null) {
					reportAdapter.filter = new AdapterFilter(reportAdapter, 0);
				}
				reportAdapter.filter.filter(newText);
				break;
			case 11:
				RecordAdapter recordAdapter = (RecordAdapter) target;
				// This adapter keeps its filter in cache, which is read through a cast to
				// AdapterFilter.
				if ((AdapterFilter) recordAdapter.cache == null) {
					recordAdapter.cache = new AdapterFilter(recordAdapter, 1);
				}
				((AdapterFilter) recordAdapter.cache).filter(newText);
				break;
			default:
				RecordAdapter adapter = (RecordAdapter) target;
				if ((AdapterFilter) adapter.cache == null) {
					// This is the same adapter type as kind 11, but its filter is created with 2
					// instead of 1. Whichever kind first filters a given adapter fixes that number
					// for it.
					adapter.cache = new AdapterFilter(adapter, 2);
				}
				((AdapterFilter) adapter.cache).filter(newText);
				break;
		}

		// Returning false lets the SearchView carry on with its default behaviour, such as showing
		// suggestions.
		return false;
	}
}
