/*
 * Single click handler shared by many screens. The mode number picks one of a dozen actions, and
 * the three untyped fields carry that action's dialog, views, data and host, which are cast back
 * on each click. Most actions do one of three things: dismiss a dialog and maybe finish its
 * activity, start another screen, or return picked values to the caller with RESULT_OK. Mode 9
 * drives the service form's pickers, each started for a result under its own request code, and
 * mode 10 shares bank details as plain text. If the objects passed in don't match the mode, the
 * error shows up only at click time as a ClassCastException.
 */
package app.banking.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.adapter.ReportListAdapter;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ServiceField;
import app.common.ServiceStatus;
import app.recharge.OperatorMenuItemListener;
import app.settings.listeners.BankDetailItem;
import app.settings.listeners.DetailsHolder;

import app.data.ActivityContextHolder;

import com.fennotro.add_money.cashfree.AddMoneyCashfreeVPA;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMT;
import com.fennotro.data.Application;
import com.fennotro.home.HeavyRefresh;
import com.fennotro.home.MobilePrepaid;
import com.fennotro.home.PlansActivity;
import com.fennotro.home.SelectBillingUnit;
import com.fennotro.home.SelectDTHBoxPackage;
import com.fennotro.home.SelectOTTPlan;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectSetTopBox;
import com.fennotro.home.SelectVIPNumber;
import com.fennotro.home.Service;
import com.fennotro.profile.ReferAndEarn;
import com.fennotro.reports.TransactionHistory;
import com.fennotro.reports.TransactionReport;
import com.fennotro.settings.BankDetails;
import com.fennotro.settings.EditPackage;
import com.fennotro.settings.EditPackageDetails;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.ValidationUtils;
import com.fennotro.R;

/**
 * Click listener whose action is chosen by {@code mode}; the payload fields
 * {@code first}, {@code second} and {@code owner} are cast to the type each mode expects.
 */
 public final class MultiActionClickListener
        implements android.view.View.OnClickListener {

    /**
     * Chooses the branch in onClick. Any value above 10 runs the default package-edit branch.
     */
    public final int mode;

    /**
     * Its meaning depends on mode. For example, it holds a dialog in modes 0 to 4, a TextView in
     * modes 6 and 7, and a ServiceField in mode 9.
     */
    public final Object first;
    public final Object second;
    /**
     * Usually holds the host activity, or the ReportListAdapter whose host and context the branch
     * uses. In mode 3 it holds the VPA string.
     */
    public final Object owner;

    /**
     * Convenience form for the Add Money prompt. It fixes mode 3 and stores the VPA as owner.
     */
    public MultiActionClickListener(androidx.appcompat.app.AlertDialog dialog, Context context, String vpa) {
        this.mode = 3;
        this.first = dialog;
        this.second = context;
        this.owner = vpa;
    }

    @Override
    public void onClick(android.view.View v) {
        switch (mode) {
            case 0 -> {
                ((androidx.appcompat.app.AlertDialog) first).dismiss();
                // second is the finish flag. When it is false, only the dialog closes.
                if ((Boolean) second) {
                    Pay2NewAEPSActivity act = (Pay2NewAEPSActivity) owner;
                    act.finish();
                }
            }
            case 1 -> {
                ((androidx.appcompat.app.AlertDialog) first).dismiss();
                String status = (String) second;
                // Status "1" or "3" closes the DMT screen. Any other status only closes the
                // dialog.
                if (status.equals("1") || status.equals("3")) {
                    Pay2NewDMT act = (Pay2NewDMT) owner;
                    act.finish();
                }
            }
            case 2 -> {
                ((androidx.appcompat.app.AlertDialog) first).dismiss();
                Context ctx = (Context) second;
                Intent intent = new Intent(ctx, ReferAndEarn.class);
                // The intent is built on second's context but started through the Application held
                // in owner.
                Application act = (Application) owner;
                act.startActivity(intent);
            }
            case 3 -> {
                ((androidx.appcompat.app.AlertDialog) first).dismiss();
                Context ctx = (Context) second;
                // Launch Add Money with UPI account
                Intent intent = new Intent(ctx, AddMoneyCashfreeVPA.class);
                // Mode 3 is the only mode in which owner carries the VPA string.
                intent.putExtra("vpa", (String) owner);
                ctx.startActivity(intent);
            }
            case 4 -> {
                ((androidx.appcompat.app.AlertDialog) first).dismiss();
                // Only status "1" finishes the HeavyRefresh screen, unlike mode 1, which also
                // accepts "3".
                if (((String) second).equals("1")) {
                    ((HeavyRefresh) owner).finish();
                }
            }
            case 5 -> {
                String type = (String) first;
                // Integer.valueOf(2).toString() is "2". So a type of "2", or a type matching code
                // 5, opens the history screen, and every other type opens the report screen.
                // second is passed on as recharge_id.
                boolean equals = type.equals(Integer.valueOf(2).toString());
                Context ctx = (MobilePrepaid) owner;
                Intent intent;
                if (equals || ValidationUtils.matchesCode(5, type)) {
                    intent = new Intent(ctx, TransactionHistory.class);
                } else {
                    intent = new Intent(ctx, TransactionReport.class);
                }
                intent.putExtra("recharge_id", (String) second);
                ctx.startActivity(intent);
            }
            case 6 -> {
                // Sends the plan's amount and description back to the screen that started
                // PlansActivity. It then closes PlansActivity so that the caller receives the
                // result.
                ReportListAdapter adapter = (ReportListAdapter) owner;
                Context ctx = adapter.context;
                Intent intent = new Intent(ctx, Service.class);
                ValidationUtils.putTextExtra((TextView) first, intent, "Amount");
                ValidationUtils.putTextExtra((TextView) second, intent, "Description");
                ((PlansActivity) adapter.host).setResult(Activity.RESULT_OK, intent);
                ((PlansActivity) adapter.host).finish();
            }
            case 7 -> {
                ReportListAdapter adapter = (ReportListAdapter) owner;
                SelectVIPNumber host = (SelectVIPNumber) adapter.host;
                Intent intent = new Intent(host, SelectOperator.class);
                // The VIP number screen hands the chosen number and amount back to Service (request
                // 8888), as the other pickers do.
                intent.putExtra("ServiceStatus", ((SelectVIPNumber) adapter.host).serviceStatus);
                ValidationUtils.putTextExtra((TextView) first, intent, "Number");
                ValidationUtils.putTextExtra((TextView) second, intent, "Amount");
                // Setting RESULT_OK before finish() is what delivers the number and amount to the
                // caller.
                host.setResult(Activity.RESULT_OK, intent);
                host.finish();
            }
            case 8 -> {
                String type = (String) first;
                // Same routing as mode 5, but started from the Service screen instead of
                // MobilePrepaid.
                boolean equals = type.equals(Integer.valueOf(2).toString());
                Context ctx = (Service) owner;
                Intent intent;
                if (equals || ValidationUtils.matchesCode(5, type)) {
                    intent = new Intent(ctx, TransactionHistory.class);
                } else {
                    intent = new Intent(ctx, TransactionReport.class);
                }
                intent.putExtra("recharge_id", (String) second);
                ctx.startActivity(intent);
            }
            case 9 -> {
                ServiceField service = (ServiceField) first;
                // extraParameter selects the action. "1" posts a service request, "2" to "6" open
                // picker screens with distinct request codes, and anything else shows a popup of
                // options built from service.data.
                String recId = service.extraParameter;
                Service svc = (Service) owner;

                if (recId.equals("1")) {
                    // The Service screen serves as context, activity and response holder. The
                    // request is sent with an empty parameter map.
                    ActivityContextHolder holder = new ActivityContextHolder(svc, svc, svc, 21);
                    String url = ApiUrls.SERVICE_REQUEST_URL;
                    HashMap map = new HashMap<>();
                    new androidx.appcompat.widget.ApiRequest((Context) holder.context, (Activity) holder.activity, url,
                            map, holder, Boolean.TRUE).send();
                } else {
                    Intent intent;
                    int requestCode;

                    if (service.extraParameter.equals("2")) {
                        intent = new Intent(svc, SelectBillingUnit.class);
                        // Each picker has its own request code so that Service can tell the
                        // results apart: 9999 billing unit, 1111 OTT plan, 8888 VIP number, 7777
                        // set-top box, 5555 DTH package.
                        requestCode = 9999;
                    }
                    else if (service.extraParameter.equals("6")) {
                        // The picker needs an operator ID. An empty or "0" value stops here with a
                        // fill-all-fields toast and starts nothing.
                        if (ValidationUtils.textEquals(svc.operatorIdView, "") || ValidationUtils.textEquals(svc.operatorIdView, "0")) {
                            AppHelper.showToast(svc, svc.getResources().getString(R.string.please_fill_all_fields));
                            return;
                        }
                        intent = new Intent(svc, SelectOTTPlan.class);
                        ValidationUtils.putTextExtra(svc.operatorIdView, intent, "OperatorID");
                        requestCode = 1111;
                    }
                    else if (service.extraParameter.equals("3")) {
                        intent = new Intent(svc, SelectVIPNumber.class);
                        requestCode = 8888;
                    }
                    else if (service.extraParameter.equals("4")) {
                        // Same operator check as the OTT branch, because the set-top box picker
                        // also receives OperatorID.
                        if (ValidationUtils.textEquals(svc.operatorIdView, "") || ValidationUtils.textEquals(svc.operatorIdView, "0")) {
                            AppHelper.showToast(svc, svc.getResources().getString(R.string.please_fill_all_fields));
                            return;
                        }
                        intent = new Intent(svc, SelectSetTopBox.class);
                        ValidationUtils.putTextExtra(svc.operatorIdView, intent, "OperatorID");
                        requestCode = 7777;
                    }
                    else if (service.extraParameter.equals("5")) {
                        intent = new Intent(svc, SelectDTHBoxPackage.class);
                        // Passes the Service screen's package list to the picker.
                        intent.putExtra("PackageList", svc.packages);
                        requestCode = 5555;
                    }
                    else {
                        try {
                            // If the data string is empty, no popup appears and the click does
                            // nothing.
                            if (service.data.length() > 0) {
                                PopupMenu popup = new PopupMenu(svc, (EditText) second);
                                JSONArray arrSelect = new JSONArray();
                                try {
                                    // If data is not a JSON array, the error is printed and the
                                    // empty array is kept, so the popup gets no items.
                                    arrSelect = new JSONArray(service.data);
                                } catch (Exception e) { e.printStackTrace(); }
                                for (int i = 0; i < arrSelect.length(); i++) {
                                    JSONObject item = arrSelect.getJSONObject(i);
                                    // Group, id and order all equal the index i, and the title is
                                    // the entry's "value" field. An entry without "value" throws;
                                    // the outer catch handles it, and no popup is shown.
                                    popup.getMenu().add(i, i, i, item.getString("value"));
                                }
                                // The menu listener receives this listener, which gives it access
                                // to the ServiceField and EditText held in first and second.
                                popup.setOnMenuItemClickListener(new OperatorMenuItemListener(this));
                                popup.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returns so that startActivityForResult below is never reached in the
                        // popup case.
                        return;
                    }

                    svc.startActivityForResult(intent, requestCode);
                }
            }
            case 10 -> {
                BankDetailItem item = (BankDetailItem) first;
                String bankName = item.name;
                ReportListAdapter adapter = (ReportListAdapter) owner;
                // Builds six lines: the bank name, then account number, holder name, IFSC, account
                // status and branch, each after its localized label. The status is read from the
                // TextView in second and trimmed.
                String shareText = bankName + "\n"
                        + ((BankDetails) adapter.host).getResources().getString(R.string.account_number) + ": " + item.accountNumber + "\n"
                        + ((BankDetails) adapter.host).getResources().getString(R.string.account_holder_name) + ": " + item.accountHolderName + "\n"
                        + ((BankDetails) adapter.host).getResources().getString(R.string.ifsc) + ": " + item.ifsc + "\n"
                        + ((BankDetails) adapter.host).getResources().getString(R.string.account_status_label) + ": "
                        + ((TextView) second).getText().toString().trim() + "\n"
                        + ((BankDetails) adapter.host).getResources().getString(R.string.branch) + ": " + item.branch;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                BankDetails details = (BankDetails) adapter.host;
                // Sends the text through a share chooser titled with the share-via string, so the
                // user picks which app receives it.
                details.startActivity(Intent.createChooser(intent, details.getResources().getString(R.string.share_via)));
            }
            default -> {
                ReportListAdapter adapter = (ReportListAdapter) owner;
                Context ctx = adapter.context;
                Intent intent = new Intent(ctx, EditPackageDetails.class);
                // first carries the service's ID and name, and second carries the package items.
                // EditPackage gets the result under request code 1.
                ServiceStatus status = (ServiceStatus) first;
                intent.putExtra("ServiceID", status.serviceId);
                intent.putExtra("ServiceName", status.name);
                intent.putExtra("PackageList", ((DetailsHolder) second).items);
                ((EditPackage) adapter.host).startActivityForResult(intent, 1);
            }
        }

    }

    /**
     * General constructor. The argument order is owner, first, second, mode, which differs from
     * the field order.
     */
    public MultiActionClickListener(Object owner, Object first, Object second, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }
}
