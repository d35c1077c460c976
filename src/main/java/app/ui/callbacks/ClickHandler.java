/*
 * Routes clicks from many screens and list adapters through one listener, and the action number
 * given at construction picks the behaviour. Each branch casts owner and item to the types that
 * action expects and then does one of several things. It may open another screen with the item
 * packed into Intent extras, or hand a choice back to the calling screen with setResult and
 * finish. It may also close a dialog together with its screen, ask for the call permission before
 * dialling, or switch the app language and restart. Case 21 sends isStateView and changeOperator
 * extras to the operator picker, and case 19 reads fields of the same names on that picker, so the
 * two branches need to agree on those flags.
 */
package app.ui.callbacks;

import app.common.AppHelper;
import app.common.BillPackage;
import app.common.FilterItem;
import app.common.Invoice;
import app.common.OperatorItem;
import app.common.Order;
import app.common.RechargeItemDelegate;
import app.common.ReportItem;
import app.common.Statement;
import app.common.Transaction;
import app.common.UpiApp;

import app.ecommerce.home.HomeFragment;

import app.adapters.Category;
import app.adapters.ProductInfo;
import app.adapters.SubCategory;

import app.recharge.ServiceStatus;
import app.recharge.SpinnerItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.ReportListAdapter;
import app.capture.ErrorInfo;
import androidx.core.content.ContextCompat;
import app.tags.SectionTag;
import app.payments.ContactInfo;
import androidx.core.app.ActivityCompat;
import app.settings.listeners.PackageListAdapter;
import app.support.MultiTypeHolder;
import app.ui.RecordAdapter;
import app.util.ValidationUtils;

import com.arlib.floatingsearchview.util.view.MenuView;
import com.fennotro.add_money.AddMoney;
import com.fennotro.add_money.SelectUPIApp;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.banking.aeps.pay2new.Pay2NewSelectBank;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTBeneficiaries;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTTransactionHistory;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTTransactionHistoryDetails;
import com.fennotro.ecommerce.BrandActivity;
import com.fennotro.ecommerce.CategoriesActivity;
import com.fennotro.ecommerce.CategoryActivity;
import com.fennotro.ecommerce.ProductDetailsActivity;
import com.fennotro.ecommerce.SubCategoryActivity;
import com.fennotro.home.MobilePrepaid;
import com.fennotro.home.SelectBillingUnit;
import com.fennotro.home.SelectCircle;
import com.fennotro.home.SelectDTHBoxPackage;
import com.fennotro.home.SelectOTTPlan;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectSetTopBox;
import com.fennotro.home.SelectState;
import com.fennotro.home.Service;
import com.fennotro.reports.MemberProfitReport;
import com.fennotro.reports.MemberReport;
import com.fennotro.reports.MemberTransactionHistory;
import com.fennotro.reports.MemberTransactionHistoryDetails;
import com.fennotro.reports.QRCollectionReportDetails;
import com.fennotro.reports.WalletTopup;
import com.fennotro.settings.AddBank;
import com.fennotro.settings.CustomerBanks;
import com.fennotro.settings.DTHCustomerCare;
import com.fennotro.settings.Dispute1;
import com.fennotro.settings.DisputeSummary;
import com.fennotro.settings.EditCommission;
import com.fennotro.settings.EditPackageDetails;
import com.fennotro.settings.SelectLanguage;
import com.fennotro.R;

/**
 * Shared click listener; the action selects the behaviour, the owner is the screen or adapter and the item is the clicked data.
 */
public final class ClickHandler implements View.OnClickListener {

    /**
     * Matched against cases 0 to 28 in onClick. Any other value, negatives included, runs the
     * default language branch, which then needs a SelectLanguage owner and a SharedPreferences
     * item.
     */
    public final int action;

    /**
     * Cast in onClick to the type that the action expects, such as ReportListAdapter,
     * RecordAdapter, an activity or a fragment. A mismatched type throws ClassCastException only
     * when the view is clicked, not when the listener is built.
     */
    public final Object owner;

    /**
     * Either the clicked model item or a helper for the action: a TextView whose text is read, an
     * AlertDialog to dismiss, or the SharedPreferences written by the language branch.
     */
    public final Object item;

    /**
     * Stores the three values without checking them, so only the code that builds the listener
     * keeps the action, owner and item matched.
     */
    public ClickHandler(int i, Object obj, Object obj2) {
        this.action = i;
        this.owner = obj;
        this.item = obj2;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.item;
        Object obj2 = this.owner;
        // Every branch ends in a return, so no case falls through into the next one.
        switch (i) {
            case 0:
                // The item is the tapped MenuItem. When f is null the click has no effect;
                // otherwise f receives c together with that item.
                MenuView menuView = (MenuView) obj2;
                androidx.appcompat.view.menu.MenuBuilder.Callback callback = menuView.f;
                if (callback != null) {
                    callback.onMenuItemSelected(menuView.c, (MenuItem) obj);
                    return;
                }
                return;
            // The dialog is dismissed before the screen finishes, so its window is not left
            // attached to a finished activity; cases 14, 22 and 27 keep the same order.
            case 1:
                ((androidx.appcompat.app.AlertDialog) obj).dismiss();
                ((AddMoney) obj2).finish();
                return;
            case 2:
                // The adapter's context checks whether the UPI app is installed by its package
                // name. If it is, AddMoney opens with the UpiApp as the UPIApp extra.
                ReportListAdapter reportListAdapter = (ReportListAdapter) obj2;
                UpiApp upiApp = (UpiApp) obj;
                if (AppHelper.isPackageInstalled(reportListAdapter.context, upiApp.packageName)) {
                    Context context = reportListAdapter.context;
                    Intent intent = new Intent(context, AddMoney.class);
                    intent.putExtra("UPIApp", upiApp);
                    ((SelectUPIApp) reportListAdapter.host).startActivity(intent);
                } else {
                    // Otherwise the store page is opened through a market details URI built from
                    // the package name. startActivity throws ActivityNotFoundException when
                    // nothing handles that URI, and the catch only prints the trace, so the click
                    // then does nothing more.
                    try {
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setData(Uri.parse("market://details?id=" + upiApp.packageName));
                        ((SelectUPIApp) reportListAdapter.host).startActivity(intent2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            case 3:
                ReportListAdapter reportListAdapter2 = (ReportListAdapter) obj2;
                // -1 is Activity.RESULT_OK, and the bank goes back to the screen that started
                // Pay2NewSelectBank for a result. A result intent is delivered, never started, so
                // the Pay2NewAEPSActivity class set on it launches nothing.
                Intent intent3 = new Intent((Pay2NewSelectBank) reportListAdapter2.host, Pay2NewAEPSActivity.class);
                intent3.putExtra("Bank", (ErrorInfo) obj);
                ((Pay2NewSelectBank) reportListAdapter2.host).setResult(-1, intent3);
                ((Pay2NewSelectBank) reportListAdapter2.host).finish();
                return;
            case 4:
                ((androidx.appcompat.app.AlertDialog) obj).dismiss();
                Pay2NewDMT pay2NewDMT = (Pay2NewDMT) obj2;
                // This returns from the confirmation view to the form.
                pay2NewDMT.confirmLayout.setVisibility(View.GONE);
                pay2NewDMT.formLayout.setVisibility(View.VISIBLE);
                return;
            case 5:
                RecordAdapter recordAdapter = (RecordAdapter) obj2;
                // The beneficiary travels together with whatever putTextExtra places under
                // MobileNumber from the host's mobileView, so Pay2NewDMT gets both in one intent.
                Intent intent4 = new Intent((Pay2NewDMTBeneficiaries) recordAdapter.host, Pay2NewDMT.class);
                intent4.putExtra("Beneficiary", (ContactInfo) obj);
                ValidationUtils.putTextExtra(((Pay2NewDMTBeneficiaries) recordAdapter.host).mobileView, intent4, "MobileNumber");
                ((Pay2NewDMTBeneficiaries) recordAdapter.host).startActivity(intent4);
                return;
            case 6:
                RecordAdapter recordAdapter2 = (RecordAdapter) obj2;
                // The delete button gets a MultiTypeHolder built from this handler and 28, and the
                // cancel button gets a SectionTag built from 19. Both labels and the title come
                // from the host's resources.
                app.dialog.AlertDialogBuilder alertDialogBuilder = new app.dialog.AlertDialogBuilder((Pay2NewDMTBeneficiaries) recordAdapter2.host);
                alertDialogBuilder.setTitle(((Pay2NewDMTBeneficiaries) recordAdapter2.host).getResources().getString(R.string.delete));
                alertDialogBuilder.setMessage(((Pay2NewDMTBeneficiaries) recordAdapter2.host).getResources().getString(R.string.delete_confirmation));
                alertDialogBuilder.cancelable = false;
                alertDialogBuilder.setPositiveButton(((Pay2NewDMTBeneficiaries) recordAdapter2.host).getResources().getString(R.string.delete_button), R.drawable.ic_delete, new MultiTypeHolder(this, 28));
                alertDialogBuilder.setNegativeButton(((Pay2NewDMTBeneficiaries) recordAdapter2.host).getResources().getString(R.string.cancel), R.drawable.ic_wrong, new SectionTag(19));
                // The button icons are set by the builder; the dialog itself is a plain AlertDialog.
                androidx.appcompat.app.AlertDialog dialog = alertDialogBuilder.build();
                dialog.show();
                return;
            case 7:
                ReportListAdapter reportListAdapter3 = (ReportListAdapter) obj2;
                // The transaction is passed as a String under the Transaction extra, and the
                // history screen itself, not the adapter, starts the details screen.
                Intent intent5 = new Intent(reportListAdapter3.context, Pay2NewDMTTransactionHistoryDetails.class);
                intent5.putExtra("Transaction", (String) obj);
                ((Pay2NewDMTTransactionHistory) reportListAdapter3.host).startActivity(intent5);
                return;
            case 8:
                RechargeItemDelegate rechargeItemDelegate = (RechargeItemDelegate) obj2;
                // Starts the details screen straight from the delegate's context, with the Invoice
                // as the QRCollection extra.
                Intent intent6 = new Intent(rechargeItemDelegate.context, QRCollectionReportDetails.class);
                intent6.putExtra("QRCollection", (Invoice) obj);
                rechargeItemDelegate.context.startActivity(intent6);
                return;
            case 9:
                SubCategory subCategory = (SubCategory) obj;
                // An id of "-1" marks an entry standing for the whole category. That entry opens
                // CategoryActivity with only the category id and name, for example categoryId "7"
                // is sent as CategoryID "7". Any other id opens SubCategoryActivity with the
                // SubCategory object itself.
                Context context2 = (CategoriesActivity) obj2;
                Intent intent7 = subCategory.id.equals("-1") ? new Intent(context2, CategoryActivity.class) : new Intent(context2, SubCategoryActivity.class);
                if (subCategory.id.equals("-1")) {
                    intent7.putExtra("CategoryID", subCategory.categoryId);
                    intent7.putExtra("CategoryName", subCategory.categoryName);
                } else {
                    intent7.putExtra("SubCategory", subCategory);
                }
                context2.startActivity(intent7);
                return;
            case 10:
                // Unlike case 9, this branch always opens SubCategoryActivity and always passes
                // the whole SubCategory.
                Context context3 = (CategoryActivity) obj2;
                Intent intent8 = new Intent(context3, SubCategoryActivity.class);
                intent8.putExtra("SubCategory", (SubCategory) obj);
                context3.startActivity(intent8);
                return;
            case 11:
                HomeFragment homeFragment = (HomeFragment) obj2;
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when the click arrives. The category id and name go as separate extras.
                Intent intent9 = new Intent(homeFragment.requireContext(), CategoryActivity.class);
                Category category = (Category) obj;
                intent9.putExtra("CategoryID", category.id);
                intent9.putExtra("CategoryName", category.name);
                homeFragment.startActivity(intent9);
                return;
            case 12:
                HomeFragment homeFragment2 = (HomeFragment) obj2;
                Intent intent10 = new Intent(homeFragment2.requireContext(), ProductDetailsActivity.class);
                // The product id is the clicked TextView's text with surrounding whitespace
                // removed, so " 42 " is sent as "42".
                intent10.putExtra("ProductID", ((TextView) obj).getText().toString().trim());
                homeFragment2.startActivity(intent10);
                return;
            case 13:
                Context context4 = (SubCategoryActivity) obj2;
                Intent intent11 = new Intent(context4, BrandActivity.class);
                // The ProductInfo goes to BrandActivity under the Brand extra, started from the
                // SubCategoryActivity owner.
                intent11.putExtra("Brand", (ProductInfo) obj);
                context4.startActivity(intent11);
                return;
            case 14:
                ((androidx.appcompat.app.AlertDialog) obj).dismiss();
                ((MobilePrepaid) obj2).finish();
                return;
            case 15:
                // Cases 15 to 18 and 20 follow one pattern: the chosen value is copied into
                // extras, returned with RESULT_OK, and the picker finishes, so the screen that
                // started it for a result reads the value from the intent. Here only the unit id
                // goes back.
                ReportListAdapter reportListAdapter4 = (ReportListAdapter) obj2;
                Intent intent12 = new Intent(reportListAdapter4.context, Service.class);
                intent12.putExtra("UnitID", ((SpinnerItem) obj).id);
                ((SelectBillingUnit) reportListAdapter4.host).setResult(-1, intent12);
                ((SelectBillingUnit) reportListAdapter4.host).finish();
                return;
            case 16:
                ReportListAdapter reportListAdapter5 = (ReportListAdapter) obj2;
                Intent intent13 = new Intent(reportListAdapter5.context, Service.class);
                OperatorItem operatorItem2 = (OperatorItem) obj;
                // Both the circle id and name go back, because the caller receives only what is in
                // this intent.
                intent13.putExtra("CircleID", operatorItem2.id);
                intent13.putExtra("CircleName", operatorItem2.name);
                ((SelectCircle) reportListAdapter5.host).setResult(-1, intent13);
                ((SelectCircle) reportListAdapter5.host).finish();
                return;
            case 17:
                ReportListAdapter reportListAdapter6 = (ReportListAdapter) obj2;
                Intent intent14 = new Intent(reportListAdapter6.context, Service.class);
                // The four package fields are copied one by one rather than as one object, so the
                // receiver reads Name, Amount, Key and Description separately.
                BillPackage billPackage = (BillPackage) obj;
                intent14.putExtra("Name", billPackage.name);
                intent14.putExtra("Amount", billPackage.amount);
                intent14.putExtra("Key", billPackage.key);
                intent14.putExtra("Description", billPackage.description);
                ((SelectDTHBoxPackage) reportListAdapter6.host).setResult(-1, intent14);
                ((SelectDTHBoxPackage) reportListAdapter6.host).finish();
                return;
            case 18:
                ReportListAdapter reportListAdapter7 = (ReportListAdapter) obj2;
                Intent intent15 = new Intent(reportListAdapter7.context, Service.class);
                // The whole Order travels as the Plan extra, unlike the field-by-field copy in
                // case 17.
                intent15.putExtra("Plan", (Order) obj);
                ((SelectOTTPlan) reportListAdapter7.host).setResult(-1, intent15);
                ((SelectOTTPlan) reportListAdapter7.host).finish();
                return;
            case 19:
                ReportListAdapter reportListAdapter8 = (ReportListAdapter) obj2;
                // SelectState is the target only when isStateView and changeOperator are both
                // true; in every other combination it is Service.
                Intent intent16 = (((SelectOperator) reportListAdapter8.host).isStateView && ((SelectOperator) reportListAdapter8.host).changeOperator) ? new Intent((SelectOperator) reportListAdapter8.host, SelectState.class) : new Intent((SelectOperator) reportListAdapter8.host, Service.class);
                OperatorItem operatorItem = (OperatorItem) obj;
                intent16.putExtra("OperatorID", operatorItem.id);
                intent16.putExtra("OperatorName", operatorItem.name);
                // The host's serviceStatus is forwarded unchanged, even when it is null.
                intent16.putExtra("ServiceStatus", ((SelectOperator) reportListAdapter8.host).serviceStatus);
                // With changeOperator set, or with no serviceStatus, the picker returns its choice
                // and closes, and the class on the intent starts nothing. Only when changeOperator
                // is false and serviceStatus is present does it start the next screen and stay
                // open. For example, changeOperator false with a serviceStatus present opens
                // Service directly.
                if (((SelectOperator) reportListAdapter8.host).changeOperator || ((SelectOperator) reportListAdapter8.host).serviceStatus == null) {
                    ((SelectOperator) reportListAdapter8.host).setResult(-1, intent16);
                    ((SelectOperator) reportListAdapter8.host).finish();
                    return;
                } else {
                    ((SelectOperator) reportListAdapter8.host).startActivity(intent16);
                    return;
                }
            case 20:
                ReportListAdapter reportListAdapter9 = (ReportListAdapter) obj2;
                Intent intent17 = new Intent(reportListAdapter9.context, Service.class);
                ServiceStatus serviceStatus = (ServiceStatus) obj;
                intent17.putExtra("Name", serviceStatus.label);
                // Both the label and the id of the chosen box go back, under Name and BoxID.
                intent17.putExtra("BoxID", serviceStatus.id);
                ((SelectSetTopBox) reportListAdapter9.host).setResult(-1, intent17);
                ((SelectSetTopBox) reportListAdapter9.host).finish();
                return;
            case 21:
                ReportListAdapter reportListAdapter10 = (ReportListAdapter) obj2;
                Intent intent18 = new Intent(reportListAdapter10.context, SelectOperator.class);
                // isStateView is always true here, while changeOperator is copied from this
                // screen, giving the flag pair that case 19 checks on the operator picker.
                intent18.putExtra("ServiceStatus", ((SelectState) reportListAdapter10.host).serviceStatus);
                intent18.putExtra("StateID", ((FilterItem) obj).id);
                intent18.putExtra("isStateView", true);
                intent18.putExtra("changeOperator", ((SelectState) reportListAdapter10.host).changeOperator);
                // When changing operator, the picker is started for a result with code 8888, so
                // its choice comes back to this screen's onActivityResult. Otherwise it is started
                // plainly and nothing returns.
                if (((SelectState) reportListAdapter10.host).changeOperator) {
                    ((SelectState) reportListAdapter10.host).startActivityForResult(intent18, 8888);
                    return;
                } else {
                    ((SelectState) reportListAdapter10.host).startActivity(intent18);
                    return;
                }
            case 22:
                ((androidx.appcompat.app.AlertDialog) obj).dismiss();
                ((Service) obj2).finish();
                return;
            case 23:
                app.members.MemberAdapter memberAdapter = (app.members.MemberAdapter) obj2;
                // The number is stored on the adapter before the permission check, so it is held
                // there whichever branch runs.
                String number = ValidationUtils.getText((TextView) obj);
                memberAdapter.phoneNumber = number;
                // A result other than 0 (PERMISSION_GRANTED) makes MemberReport ask for CALL_PHONE
                // with request code 6479. The call is placed here only when the permission is
                // already granted.
                if (ContextCompat.checkSelfPermission(memberAdapter.context, "android.permission.CALL_PHONE") != 0) {
                    MemberReport memberReport = memberAdapter.activity;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(memberReport, "android.permission.CALL_PHONE")) {
                        ActivityCompat.requestPermissions(memberReport, new String[]{"android.permission.CALL_PHONE"}, 6479);
                        return;
                    } else {
                        ActivityCompat.requestPermissions(memberReport, new String[]{"android.permission.CALL_PHONE"}, 6479);
                        return;
                    }
                } else {
                    memberAdapter.callNumber(number);
                    return;
                }
            case 24:
                RecordAdapter recordAdapter3 = (RecordAdapter) obj2;
                // The report flags are checked in order: profit report, then wallet top-up report,
                // then downline report, and the details screen is used only when none is set. A
                // downline report yields no intent, so the click does nothing. For example,
                // isProfitReport true opens MemberProfitReport whatever the other flags hold.
                boolean isProfitReport = ((MemberTransactionHistory) recordAdapter3.host).isProfitReport;
                Transaction transaction = (Transaction) obj;
                Intent intent19 = isProfitReport ? new Intent(recordAdapter3.context, MemberProfitReport.class) : ((MemberTransactionHistory) recordAdapter3.host).isWalletTopupReport ? new Intent(recordAdapter3.context, WalletTopup.class) : ((MemberTransactionHistory) recordAdapter3.host).isMyDownlineReport ? null : new Intent(recordAdapter3.context, MemberTransactionHistoryDetails.class);
                if (intent19 != null) {
                    intent19.putExtra("Details", transaction);
                    ((MemberTransactionHistory) recordAdapter3.host).startActivity(intent19);
                    return;
                }
                return;
            case 25:
                ReportListAdapter reportListAdapter11 = (ReportListAdapter) obj2;
                // Opens AddBank in edit mode with the chosen bank. Request code 1111 is what
                // CustomerBanks gets back in onActivityResult.
                Intent intent20 = new Intent((CustomerBanks) reportListAdapter11.host, AddBank.class);
                intent20.putExtra("Bank", (ReportItem) obj);
                intent20.putExtra("isEdit", true);
                ((CustomerBanks) reportListAdapter11.host).startActivityForResult(intent20, 1111);
                return;
            case 26:
                RecordAdapter recordAdapter4 = (RecordAdapter) obj2;
                // The text is cached on the adapter first and dialled from that cache later, so
                // the dial step casts the cache back to a String.
                recordAdapter4.cache = ValidationUtils.getText((TextView) obj);
                DTHCustomerCare dthCustomerCare = (DTHCustomerCare) recordAdapter4.host;
                // Same permission flow as case 23, with the DTHCustomerCare host asking with code
                // 6479.
                if (ContextCompat.checkSelfPermission(dthCustomerCare, "android.permission.CALL_PHONE") != 0) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(dthCustomerCare, "android.permission.CALL_PHONE")) {
                        ActivityCompat.requestPermissions(dthCustomerCare, new String[]{"android.permission.CALL_PHONE"}, 6479);
                        return;
                    } else {
                        ActivityCompat.requestPermissions(dthCustomerCare, new String[]{"android.permission.CALL_PHONE"}, 6479);
                        return;
                    }
                } else {
                    recordAdapter4.dial((String) recordAdapter4.cache);
                    return;
                }
            case 27:
                ((androidx.appcompat.app.AlertDialog) obj).dismiss();
                Activity activity2 = (Dispute1) obj2;
                // Returns RESULT_OK to the screen that started Dispute1; the DisputeSummary class
                // on the intent starts nothing.
                activity2.setResult(-1, new Intent(activity2, DisputeSummary.class));
                activity2.finish();
                return;
            case 28:
                PackageListAdapter packageListAdapter = (PackageListAdapter) obj2;
                // The adapter's activity, not the adapter, starts EditCommission for a result with
                // code 1111, carrying the Statement as PackageDetails.
                Intent intent21 = new Intent(packageListAdapter.activity, EditCommission.class);
                intent21.putExtra("PackageDetails", (Statement) obj);
                packageListAdapter.activity.startActivityForResult(intent21, 1111);
                return;
            default:
                SelectLanguage selectLanguage = (SelectLanguage) obj2;
                // The first checked button wins, in English, Hindi, Marathi order, so a checked
                // English button gives "en" whatever the others hold.
                String str = selectLanguage.englishButton.isChecked() ? "en" : selectLanguage.hindiButton.isChecked() ? "hi" : selectLanguage.marathiButton.isChecked() ? "mr" : "";
                SharedPreferences.Editor edit = ((SharedPreferences) obj).edit();
                edit.putString("language_code", str);
                // commit writes synchronously, so the code is saved before System.exit below ends
                // the process; apply would write in the background and could be lost.
                edit.commit();
                // The locale change and the toast both use this activity, so they run before it
                // finishes.
                AppHelper.changeLocale(selectLanguage, str);
                AppHelper.showToast(selectLanguage, selectLanguage.getResources().getString(R.string.language_changed));
                selectLanguage.finish();
                // Restart the app so the new language applies everywhere.
                selectLanguage.startActivity(Intent.makeRestartActivityTask(selectLanguage.getPackageManager().getLaunchIntentForPackage(selectLanguage.getPackageName()).getComponent()));
                // The restart task is requested first and the process is then ended, so nothing
                // from the old process and its old locale stays running.
                System.exit(0);
                return;
        }
    }
}
