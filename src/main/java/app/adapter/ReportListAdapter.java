/*
 * Binds list rows for many unrelated screens through one ArrayAdapter subclass: each constructor
 * fixes an adapterType, a row layout and a host screen, and getView switches on adapterType to
 * inflate that layout and fill it from the matching item class. Several types share private
 * builders for transfer, wallet, bank detail, dispute and package rows. Where rows are clickable,
 * clicks go to listener objects built with this adapter and usually the row item plus a numeric
 * tag. onResponse, the ResponseListener callback, uses the same adapterType to decide how to read
 * a server reply and which host method to call, so the host's class must match the type chosen at
 * construction.
 */
package app.adapter;

import androidx.core.content.ContextCompat;

import app.banking.ui.BeneficiaryClickListener;
import app.banking.ui.MultiActionClickListener;

import app.capture.ErrorInfo;
import app.capture.SessionInfo;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.BillPackage;
import app.common.FilterItem;
import app.common.KeyValuePair;
import app.common.MobilePlanDetails;
import app.common.Operator;
import app.common.OperatorItem;
import app.common.Order;
import app.common.ReportItem;
import app.common.ResponseListener;
import app.common.ServiceStatus;
import app.common.TransactionActionListener;
import app.common.TransactionRecord;
import app.common.UpiApp;


import app.ecommerce.home.AddressClickListener;
import app.ecommerce.home.PriceCheckChangeListener;

import app.adapters.AddressItem;
import app.adapters.PlanClickListener;

import app.recharge.MultiModeClickListener;
import app.recharge.NameValue;
import app.recharge.PlanGroup;
import app.recharge.PlansFragment;
import app.recharge.SpinnerItem;
import app.recharge.RechargeDetails;

import app.reports.FundRequestItem;
import app.reports.MemberClickListener;

import app.settings.listeners.BankDetailItem;
import app.settings.listeners.DetailsHolder;
import app.settings.listeners.PackageActionListener;
import app.settings.listeners.PlanDetails;

import app.ui.callbacks.ClickHandler;
import app.ui.callbacks.DispatchClickListener;

import app.util.ValidationUtils;

import app.view.ViewHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.fennotro.add_money.SelectUPIApp;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTTransactionHistory;
import com.fennotro.ecommerce.DeliveryAddressList;
import com.fennotro.home.DTHPlansActivity;
import com.fennotro.home.PlansActivity;
import com.fennotro.home.SelectBillingUnit;
import com.fennotro.home.SelectDTHBoxPackage;
import com.fennotro.home.SelectOTTPlan;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectSetTopBox;
import com.fennotro.home.SelectState;
import com.fennotro.home.SelectVIPNumber;
import com.fennotro.reports.FundRequestSummary;
import com.fennotro.reports.InternalPaymentTransferReport;
import com.fennotro.reports.MemberCreditDebit;
import com.fennotro.reports.WalletTopup;
import com.fennotro.settings.BankDetails;
import com.fennotro.settings.CustomerBanks;
import com.fennotro.settings.DisputeSummary;
import com.fennotro.settings.EditPackage;
import com.fennotro.settings.Packages;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import com.fennotro.R;

/**
 * Raw ArrayAdapter and ArrayList: elements are cast to a class chosen by adapterType, so a list
 * holding the wrong element class fails with ClassCastException only when a row is bound.
 */
public final class ReportListAdapter extends ArrayAdapter implements ResponseListener {
    // Selects which row layout and binding getView and onResponse use.
    public final int adapterType;
    /**
     * Screen that created the adapter. Binding and response code cast it back to the concrete
     * class expected for adapterType, for example the member report screen for type 19, so a
     * mismatched pair fails with ClassCastException. One constructor stores a Boolean here
     * instead.
     */
    public final Object host;
    public final Context context;
    /**
     * The same list handed to the ArrayAdapter superclass, so the row count the list view asks for
     * matches the indices getView reads here.
     */
    public final ArrayList items;
    /**
     * Row layout inflated for every position; most constructors fix it, while the operator
     * constructor takes it as an argument.
     */
    public final int layoutRes;

    /**
     * Plan list constructor for the plans fragment: type 7 with the validity plan row, whose
     * binding expects MobilePlanDetails items.
     */
    public ReportListAdapter(PlansFragment owner, Context context, ArrayList list) {
        super(context, R.layout.row_validity_plan, list);
        this.adapterType = 7;
        this.host = owner;
        this.context = context;
        this.items = list;
        this.layoutRes = R.layout.row_validity_plan;
    }

    /**
     * Builds a type 18 row from a JSONObject item describing a wallet transfer. If a required key
     * is missing, getString throws and the row is returned with only the cleared text views. The
     * party label depends on whether the logged-in user, AppHelper.username, is the transferer or
     * the receiver.
     */
    private final View buildTransferRow(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no text or
        // visibility from an earlier position can carry over into this one.
        View rowView = LayoutInflater.from(this.context).inflate(this.layoutRes, null);
        TextView amt = (TextView) rowView.findViewById(R.id.amountText);
        TextView txn = (TextView) rowView.findViewById(R.id.txnNoText);
        TextView party = (TextView) rowView.findViewById(R.id.partyText);
        TextView remark = (TextView) rowView.findViewById(R.id.remarkText);
        TextView status = (TextView) rowView.findViewById(R.id.statusText);
        TextView date = (TextView) rowView.findViewById(R.id.dateTimeText);
        RelativeLayout layoutStatus = (RelativeLayout) rowView.findViewById(R.id.statusLayout);
        TextView label = (TextView) rowView.findViewById(R.id.partyLabel);
        // Clearing comes before parsing so that a row whose JSON fails part-way shows empty fields
        // instead of whatever text the layout defines.
        amt.setText("");
        txn.setText("");
        party.setText("");
        remark.setText("");
        status.setText("");
        date.setText("");
        // Items for this type are JSONObjects already parsed by the host, unlike type 3 where each
        // item is a JSON string.
        JSONObject report = (JSONObject) this.items.get(position);
        String transfererId;
        String statusVal;
        String transferer;
        String downlineId;
        String receiver;
        boolean isSuccess;
        try {
            String transferDate = report.getString("transfer_date");
            transfererId = report.getString("transferer_id");
            // txn_id is optional: when absent it becomes the empty string and the transaction
            // number line stays blank below; every other key read here is required.
            String txnId = report.has("txn_id") ? report.getString("txn_id") : "";
            String amount = report.getString("amount");
            statusVal = report.getString("status");
            transferer = report.getString("transferer");
            downlineId = report.getString("downline_id");
            receiver = report.getString("receiver");
            BigDecimal amountValue;
            // An amount that is not a valid decimal is shown as 0 instead of aborting the row.
            try {
                amountValue = new BigDecimal(amount);
            } catch (Exception ex) {
                amountValue = BigDecimal.ZERO;
            }
            // Zero is rebuilt as an unscaled 0 so it prints as '0' rather than, say, '0.00'; other
            // amounts drop trailing zeros and toPlainString avoids exponent form. Example:
            // '150.50' shows as '₹ 150.5', and '1000.00' strips to 1E+3 but prints '₹ 1000'.
            BigDecimal displayAmount = amountValue.signum() == 0
                    ? new BigDecimal(BigInteger.ZERO, 0)
                    : amountValue.stripTrailingZeros();
            amt.setText("₹ " + displayAmount.toPlainString());
            String formattedDate;
            try {
                // Server timestamps in yyyy-MM-dd HH:mm:ss are redisplayed as day/month/year with
                // a 12-hour clock and AM/PM marker; an unparsable value leaves the date blank but
                // the row continues.
                Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(transferDate);
                formattedDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(d);
            } catch (Exception ex3) {
                ex3.printStackTrace();
                formattedDate = "";
            }
            date.setText(formattedDate);
            if (!txnId.equals("")) {
                txn.setText("Tx. No. ".concat(txnId));
            }
            // The status layout is hidden only after every required key was read, so a row that
            // aborted earlier keeps it visible.
            layoutStatus.setVisibility(View.GONE);
            // Status '1' means credited; any other value, including unknown codes, is rendered as
            // debited.
            isSuccess = statusVal.equals("1");
        } catch (Exception ex5) {
            ex5.printStackTrace();
            return rowView;
        }
        // The host cast happens only after parsing succeeds; type 18 needs the transfer report
        // screen as host because the colours are read from its resources.
        InternalPaymentTransferReport activity = (InternalPaymentTransferReport) this.host;
        try {
            if (isSuccess) {
                status.setTextColor(activity.getResources().getColor(R.color.green));
                status.setText(R.string.credited);
            } else {
                status.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                status.setText(R.string.debited);
            }
            // When someone other than the current user made the transfer, the row names the
            // transferer, with transferer id '1' shown as ADMIN, and returns here.
            if (!transfererId.equals(AppHelper.username)) {
                label.setText(statusVal.equals("1") ? "Credited by:" : "Debited by:");
                if (transfererId.equals("1")) {
                    transferer = "ADMIN";
                }
                party.setText(transferer);
                return rowView;
            }
            // The current user is the transferer, so the receiver is named instead; if the
            // downline id also equals the current user, the party text stays empty and the label
            // keeps its layout text.
            if (!downlineId.equals(AppHelper.username)) {
                label.setText(statusVal.equals("1") ? "Credited to:" : "Debited from:");
                party.setText(receiver);
            }
        } catch (Exception ex4) {
            ex4.printStackTrace();
        }
        return rowView;
    }

    /**
     * Builds a type 20 wallet top-up row from a JSONObject item. If any listed key is missing, the
     * outer catch returns the row with cleared fields. Transaction types '3' and '4' get extra
     * detail; other types show only amount and date.
     */
    private final View buildWalletRow(int position, View convertView, ViewGroup parent) {
        View rowView = LayoutInflater.from(this.context).inflate(this.layoutRes, null);
        TextView amt = (TextView) rowView.findViewById(R.id.amountText);
        TextView txn = (TextView) rowView.findViewById(R.id.txnNoText);
        TextView benef = (TextView) rowView.findViewById(R.id.partyText);
        TextView mode = (TextView) rowView.findViewById(R.id.remarkText);
        TextView status = (TextView) rowView.findViewById(R.id.statusText);
        TextView date = (TextView) rowView.findViewById(R.id.dateTimeText);
        RelativeLayout layoutStatus = (RelativeLayout) rowView.findViewById(R.id.statusLayout);
        TextView label = (TextView) rowView.findViewById(R.id.partyLabel);
        amt.setText("");
        txn.setText("");
        benef.setText("");
        mode.setText("");
        status.setText("");
        date.setText("");
        JSONObject report = (JSONObject) this.items.get(position);
        String transactionType;
        String transfererId;
        String transferer;
        String utrNumber;
        String fromBank;
        String toBank;
        boolean isProofSubmitted;
        BigDecimal creditValue;
        try {
            String creditAmount = report.getString("credit_amount");
            String debitAmount = report.getString("debit_amount");
            transactionType = report.getString("transaction_type");
            // These reads discard their values; they only require the keys to exist, because
            // getString throws on a missing key, so removing one changes which rows render fully.
            report.getString("remark");
            String createdAt = report.getString("created_at");
            report.getString("fund_transfer_id");
            report.getString("fund_request_id");
            report.getString("downline_id");
            report.getString("downline_customer");
            transfererId = report.getString("transferer_id");
            transferer = report.getString("transferer");
            report.getString("payment_mode");
            utrNumber = report.getString("utr_number");
            report.getString("upi_txn_id");
            report.getString("upi_app_name");
            report.getString("from_bank_id");
            fromBank = report.getString("from_bank");
            toBank = report.getString("to_bank");
            // Credit and debit each fall back to zero independently when unparsable.
            try {
                creditValue = new BigDecimal(creditAmount);
            } catch (Exception ex) {
                creditValue = BigDecimal.ZERO;
            }
            BigDecimal debitValue;
            try {
                debitValue = new BigDecimal(debitAmount);
            } catch (Exception ex2) {
                debitValue = BigDecimal.ZERO;
            }
            // BigDecimal.compareTo returns exactly 1 for greater, so a positive credit replaces
            // the debit as the displayed amount. Example: credit '500', debit '0' shows '₹ 500';
            // credit '0', debit '250.00' shows '₹ 250'.
            if (creditValue.compareTo(BigDecimal.ZERO) == 1) {
                debitValue = creditValue;
            }
            BigDecimal displayAmount = debitValue.signum() == 0
                    ? new BigDecimal(BigInteger.ZERO, 0)
                    : debitValue.stripTrailingZeros();
            amt.setText("₹ " + displayAmount.toPlainString());
            String formattedDate;
            try {
                Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                formattedDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(d);
            } catch (Exception ex6) {
                ex6.printStackTrace();
                formattedDate = "";
            }
            date.setText(formattedDate);
            // Type '3' rows take the approved branch below; creditValue is kept for the credit or
            // debit test in the type '4' branch.
            isProofSubmitted = transactionType.equals(String.valueOf(3));
        } catch (Exception ex5) {
            ex5.printStackTrace();
            return rowView;
        }
        WalletTopup activity = (WalletTopup) this.host;
        try {
            // For type '3' the UTR number becomes the transaction line and the party and remark
            // fields carry the source and destination bank names; the status is always approved in
            // green.
            if (isProofSubmitted) {
                txn.setText("Tx. No. " + utrNumber);
                benef.setText(fromBank);
                mode.setText(toBank);
                status.setTextColor(activity.getResources().getColor(R.color.green));
                status.setText(R.string.approved);
                return rowView;
            }
            // Type '4' fund transfers hide the status layout, mark the row credited when the
            // credit amount is positive and debited otherwise, and name the transferer, with id
            // '1' shown as ADMIN. Other types leave these fields as cleared above.
            if (transactionType.equals(String.valueOf(4))) {
                txn.setText("FUND TRANSFER");
                layoutStatus.setVisibility(View.GONE);
                BigDecimal zero = BigDecimal.ZERO;
                if (creditValue.compareTo(zero) == 1) {
                    status.setTextColor(activity.getResources().getColor(R.color.green));
                    status.setText(R.string.credited);
                } else {
                    status.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                    status.setText(R.string.debited);
                }
                label.setText(creditValue.compareTo(zero) == 1 ? "Credited by:" : "Debited by:");
                benef.setText(transfererId.equals("1") ? "ADMIN" : transferer);
            }
        } catch (Exception ex7) {
            ex7.printStackTrace();
        }
        return rowView;
    }

    /**
     * Builds a type 21 row for a BankDetailItem on the bank details screen, with a delete button
     * wired for each row.
     */
    private final View buildBankDetailRow(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        View rowView = LayoutInflater.from(context).inflate(this.layoutRes, null);
        TextView holder = (TextView) rowView.findViewById(R.id.bankHolderText);
        TextView num = (TextView) rowView.findViewById(R.id.bankAccountText);
        TextView branch = (TextView) rowView.findViewById(R.id.bankBranchText);
        TextView holderLabel = (TextView) rowView.findViewById(R.id.holderLabel);
        TextView status = (TextView) rowView.findViewById(R.id.bankStatusText);
        TextView accLabel = (TextView) rowView.findViewById(R.id.accountLabel);
        TextView ifsc = (TextView) rowView.findViewById(R.id.accountTypeText);
        TextView type = (TextView) rowView.findViewById(R.id.ifscText);
        ImageButton btnDelete = (ImageButton) rowView.findViewById(R.id.deleteBankButton);
        ImageView iv = (ImageView) rowView.findViewById(R.id.bankLogo);
        BankDetails owner = (BankDetails) this.host;
        // Both labels are built from string resources plus a colon using the host's resources, so
        // the host must be the bank details screen.
        holderLabel.setText(owner.getResources().getString(R.string.account_status_label) + ":");
        accLabel.setText(owner.getResources().getString(R.string.branch) + ":");
        BankDetailItem item = (BankDetailItem) this.items.get(position);
        holder.setText(item.accountHolderName);
        num.setText(item.accountNumber);
        branch.setText(item.name);
        // accountType '1' shows verified; when ValidationUtils.matchesCode(2, accountType) is true
        // it shows deactivated; any other value leaves the status view as inflated.
        if (item.accountType.equals(String.valueOf(1))) {
            status.setText(R.string.verified);
        } else if (ValidationUtils.matchesCode(2, item.accountType)) {
            status.setText(R.string.deactivated);
        }
        ifsc.setText(item.ifsc);
        type.setText(item.accountType);
        // An icon equal to the text 'null' is treated like an empty one, which covers a JSON null
        // turned into a string; without an icon the logo view is removed from layout rather than
        // left blank.
        if (!item.icon.equals("null") && !item.icon.equals("")) {
            AppHelper.loadImage(context, iv, ApiUrls.bankImageUrl + item.icon);
        } else {
            iv.setVisibility(View.GONE);
        }
        // The delete listener gets the item and this row's status view, tagged 10, so it can act
        // on this row's own views.
        btnDelete.setOnClickListener(new MultiActionClickListener(this, item, status, 10));
        ViewHelper.addTouchFeedback(btnDelete);
        return rowView;
    }

    /**
     * Builds a type 23 dispute summary row from a PlanDetails item; the item's validity field
     * holds the dispute state code and its status field the optional text for the status
     * container.
     */
    private final View buildDisputeRow(int position, View convertView, ViewGroup parent) {
        View convertView2 = LayoutInflater.from(this.context).inflate(this.layoutRes, null);
        TextView tvPlanName = (TextView) convertView2.findViewById(R.id.txnIdText);
        TextView tvStatus = (TextView) convertView2.findViewById(R.id.statusText);
        TextView tvCommission = (TextView) convertView2.findViewById(R.id.dateText);
        TextView tvPlanCode = (TextView) convertView2.findViewById(R.id.planCodeText);
        TextView tvAmount = (TextView) convertView2.findViewById(R.id.planAmountText);
        LinearLayout linearLayout = (LinearLayout) convertView2.findViewById(R.id.statusContainer);
        TextView tvStatusText = (TextView) convertView2.findViewById(R.id.disputeStatusText);
        PlanDetails details = (PlanDetails) this.items.get(position);
        tvPlanName.setText(details.planName);
        tvCommission.setText(details.commission);
        tvPlanCode.setText(details.planCode);
        DisputeSummary owner = (DisputeSummary) this.host;
        tvAmount.setText(owner.getResources().getString(R.string.amount) + ": " + details.amount);
        String str = details.status;
        tvStatusText.setText(str);
        // An empty status text hides the whole container instead of showing an empty box.
        if (str.equals("")) {
            linearLayout.setVisibility(View.GONE);
        }
        // Codes are compared case-insensitively as text: '3' is resolved in green, '2' requested
        // and '1' pending, both in the pending colour; any other code keeps the layout's default
        // status text.
        if (details.validity.equalsIgnoreCase(String.valueOf(3))) {
            tvStatus.setTextColor(owner.getResources().getColor(R.color.green));
            tvStatus.setText(R.string.resolved);
        } else if (details.validity.equalsIgnoreCase(String.valueOf(2))) {
            tvStatus.setTextColor(owner.getResources().getColor(R.color.pending));
            tvStatus.setText(R.string.requested);
        } else if (details.validity.equalsIgnoreCase(String.valueOf(1))) {
            tvStatus.setTextColor(owner.getResources().getColor(R.color.pending));
            tvStatus.setText(R.string.pending);
        }
        return convertView2;
    }

    /**
     * Builds a type 24 row for a service inside a package, loading its icon from the service icon
     * base URL plus the item's image path.
     */
    private final View buildPackageRow(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        View rowView = LayoutInflater.from(context).inflate(this.layoutRes, null);
        ImageView ivEdit = (ImageView) rowView.findViewById(R.id.itemImage);
        TextView tvCaption = (TextView) rowView.findViewById(R.id.serviceCaption);
        ImageView ivCheck = (ImageView) rowView.findViewById(R.id.checkIcon);
        DetailsHolder holder = (DetailsHolder) this.items.get(position);
        ServiceStatus item = holder.details;
        AppHelper.loadImage(context, ivEdit, ApiUrls.serviceIconUrl + item.imagePath);
        tvCaption.setText(item.name);
        // The tick shows when the host's changedServiceIds contains this position, boxed
        // explicitly so the lookup compares Integer values. Because the collection is keyed by
        // position, reordering the list would move ticks to other services.
        if (((EditPackage) this.host).changedServiceIds.contains(Integer.valueOf(position))) {
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            ivCheck.setVisibility(View.GONE);
        }
        // Row clicks go to MultiActionClickListener with tag 11, carrying both the ServiceStatus
        // and its holder.
        rowView.setOnClickListener(new MultiActionClickListener(this, item, holder, 11));
        ViewHelper.addTouchFeedback(rowView);
        return rowView;
    }

    /**
     * Dispatches on adapterType: types 18, 20, 21, 23 and 24 use the private builders and the rest
     * bind inline. Fields are copied to locals once for the whole switch. Any type outside 0 to 24
     * falls to the default branch, which binds package rows for the Packages screen.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Object host = this.host;
        ArrayList items = this.items;
        int layoutRes = this.layoutRes;
        Context context = this.context;
        switch (this.adapterType) {
            // Type 0: one row per payment app, showing its name and logo from IMAGE_BASE_URL plus
            // the app's logo path; the row click passes the app to ClickHandler with tag 2.
            case 0: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                ImageView icon = (ImageView) rowView.findViewById(R.id.upiAppIcon);
                TextView name = (TextView) rowView.findViewById(R.id.upiAppName);
                UpiApp app = (UpiApp) items.get(position);
                name.setText(app.appName);
                AppHelper.loadImage(context, icon, ApiUrls.IMAGE_BASE_URL + app.appLogo);
                rowView.setOnClickListener(new ClickHandler(2, this, app));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            // Type 1: beneficiary row. signature '1' marks the account active in green and shows
            // the transfer button; any other value shows not verified in red and hides it, while
            // the remove button stays available. Tags 0 and 1 tell the shared
            // BeneficiaryClickListener which button was pressed.
            case 1: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView name = (TextView) rowView.findViewById(R.id.nameText);
                TextView bankName = (TextView) rowView.findViewById(R.id.bankNameText);
                TextView accountNumber = (TextView) rowView.findViewById(R.id.accountNumberText);
                TextView ifsc = (TextView) rowView.findViewById(R.id.ifscText);
                Button actionButton = (Button) rowView.findViewById(R.id.transferButton);
                Button removeButton = (Button) rowView.findViewById(R.id.removeButton);
                TextView status = (TextView) rowView.findViewById(R.id.bankAccountStatus);
                SessionInfo beneficiary = (SessionInfo) items.get(position);
                name.setText(beneficiary.deviceId);
                bankName.setText(beneficiary.userId);
                accountNumber.setText(beneficiary.token);
                ifsc.setText(beneficiary.timestamp);
                if (beneficiary.signature.equals("1")) {
                    status.setText(R.string.active);
                    status.setTextColor(ContextCompat.getColor(context, R.color.green));
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    status.setText(R.string.not_verified);
                    status.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                    actionButton.setVisibility(View.GONE);
                }
                actionButton.setOnClickListener(new BeneficiaryClickListener(this, beneficiary, 0));
                removeButton.setOnClickListener(new BeneficiaryClickListener(this, beneficiary, 1));
                ViewHelper.addTouchFeedback(actionButton, removeButton);
                return rowView;
            }
            // Type 2: plain option row showing the item's code text, with clicks tagged 3.
            case 2: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView name = (TextView) rowView.findViewById(R.id.optionName);
                ErrorInfo option = (ErrorInfo) items.get(position);
                name.setText(option.code);
                rowView.setOnClickListener(new ClickHandler(3, this, option));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            // Type 3: money transfer history row. The item is a JSON string parsed on every bind,
            // and the whole binding sits in one try, so a malformed string or missing key leaves
            // the remaining fields as inflated and skips the click listener.
            case 3: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView amountView = (TextView) rowView.findViewById(R.id.amountText);
                TextView statusView = (TextView) rowView.findViewById(R.id.statusText);
                ImageView iconView = (ImageView) rowView.findViewById(R.id.itemIcon);
                TextView operatorView = (TextView) rowView.findViewById(R.id.careOperatorText);
                TextView senderView = (TextView) rowView.findViewById(R.id.senderText);
                TextView bankView = (TextView) rowView.findViewById(R.id.bankNameText);
                TextView accountView = (TextView) rowView.findViewById(R.id.accountNumberText);
                TextView txnView = (TextView) rowView.findViewById(R.id.txnIdText);
                TextView dateView = (TextView) rowView.findViewById(R.id.dateText);
                try {
                    String record = (String) items.get(position);
                    JSONObject report = new JSONObject(record);
                    String amount = report.getString("amount");
                    BigDecimal amountValue;
                    try {
                        amountValue = new BigDecimal(amount);
                    } catch (Exception ex) {
                        amountValue = BigDecimal.ZERO;
                    }
                    // Amounts always show two decimals rounded half up with no currency symbol:
                    // '150.5' shows '150.50' and '99.999' shows '100.00'; unparsable input shows
                    // '0.00'.
                    amountView.setText(amountValue.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    String statusVal = report.getString("status");
                    // Status codes 1 to 5 map to successful, failed, pending, refunded and
                    // initiated; any other code leaves the status view untouched. The initiated
                    // colour is read through the host, so the host must be the transfer history
                    // screen.
                    if (statusVal.equals(String.valueOf(1))) {
                        statusView.setTextColor(context.getResources().getColor(R.color.green));
                        statusView.setText(R.string.successful);
                    } else if (statusVal.equals(String.valueOf(2))) {
                        statusView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                        statusView.setText(R.string.failed);
                    } else if (statusVal.equals(String.valueOf(3))) {
                        statusView.setTextColor(context.getResources().getColor(R.color.pending));
                        statusView.setText(R.string.pending);
                    } else if (statusVal.equals(String.valueOf(4))) {
                        statusView.setTextColor(context.getResources().getColor(R.color.blue));
                        statusView.setText(R.string.refunded);
                    } else if (statusVal.equals(String.valueOf(5))) {
                        statusView.setTextColor(((Pay2NewDMTTransactionHistory) host).getResources().getColor(R.color.initiated));
                        statusView.setText(R.string.initiated);
                    }
                    AppHelper.loadImage(context, iconView, ApiUrls.operatorIconUrl + report.getString("icon"));
                    operatorView.setText(report.getString("operator_name"));
                    senderView.setText(report.getString("sender"));
                    bankView.setText(report.getString("bank_name"));
                    accountView.setText(report.getString("account_number"));
                    txnView.setText("Tx. ID " + report.getString("txn_id"));
                    // If created_at cannot be parsed, date stays as the time of binding, so the
                    // row shows the current time rather than failing; a missing key throws
                    // JSONException and goes to the outer catch instead.
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(report.getString("created_at"));
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                    dateView.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
                    // The click handler receives the raw JSON string with tag 7, not the parsed
                    // object.
                    rowView.setOnClickListener(new ClickHandler(7, this, record));
                    ViewHelper.addTouchFeedback(rowView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return rowView;
            }
            // Type 4: recharge history row from a TransactionRecord. The complaint text is hidden
            // but still gets a listener; this binding reads only context and items, never host.
            case 4: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                ImageView iconView = (ImageView) rowView.findViewById(R.id.itemIcon);
                TextView statusView = (TextView) rowView.findViewById(R.id.statusText);
                TextView numberView = (TextView) rowView.findViewById(R.id.numberText);
                TextView amountView = (TextView) rowView.findViewById(R.id.amountText);
                TextView operatorView = (TextView) rowView.findViewById(R.id.operatorNameText);
                TextView dateView = (TextView) rowView.findViewById(R.id.dateText);
                TextView txnView = (TextView) rowView.findViewById(R.id.txnIdText);
                TextView actionView = (TextView) rowView.findViewById(R.id.raiseComplaintText);
                actionView.setVisibility(View.GONE);
                TransactionRecord record = (TransactionRecord) items.get(position);
                numberView.setText(record.number);
                amountView.setText(record.amount);
                txnView.setText("Tx. ID " + record.transactionId);
                dateView.setText(record.date);
                operatorView.setText(record.operatorName);
                AppHelper.loadImage(context, iconView, ApiUrls.operatorIconUrl + record.icon);
                // Code '1' is tested with equals and codes 2 to 5 through
                // ValidationUtils.matchesCode. Each match sets the status text, colour and
                // background and tints the transaction id in the same colour; an unmatched code
                // keeps the layout's styling.
                String statusCode = record.status;
                if (statusCode.equals(String.valueOf(1))) {
                    statusView.setTextColor(context.getResources().getColor(R.color.green));
                    statusView.setText(R.string.successful);
                    statusView.setBackground(context.getDrawable(R.drawable.status_completed_background));
                    txnView.setTextColor(context.getResources().getColor(R.color.green));
                } else if (ValidationUtils.matchesCode(2, statusCode)) {
                    statusView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    statusView.setText(R.string.failed);
                    statusView.setBackground(context.getDrawable(R.drawable.status_failed_background));
                    txnView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                } else if (ValidationUtils.matchesCode(3, statusCode)) {
                    statusView.setTextColor(context.getResources().getColor(R.color.pending));
                    statusView.setText(R.string.pending);
                    statusView.setBackground(context.getDrawable(R.drawable.status_pending_background));
                    txnView.setTextColor(context.getResources().getColor(R.color.pending));
                } else if (ValidationUtils.matchesCode(4, statusCode)) {
                    statusView.setTextColor(context.getResources().getColor(R.color.blue));
                    statusView.setText(R.string.refunded);
                    statusView.setBackground(context.getDrawable(R.drawable.status_refunded_background));
                    txnView.setTextColor(context.getResources().getColor(R.color.blue));
                } else if (ValidationUtils.matchesCode(5, statusCode)) {
                    statusView.setTextColor(context.getResources().getColor(R.color.initiated));
                    statusView.setText(R.string.initiated);
                    statusView.setBackground(context.getDrawable(R.drawable.image_placeholder));
                    txnView.setTextColor(context.getResources().getColor(R.color.initiated));
                }
                // Both listeners share the record; tag 0 is the row click and tag 1 the complaint
                // text.
                rowView.setOnClickListener(new TransactionActionListener(this, record, 0));
                actionView.setOnClickListener(new TransactionActionListener(this, record, 1));
                ViewHelper.addTouchFeedback(rowView, actionView);
                return rowView;
            }
            // Type 5: delivery address row with edit, delete and select listeners tagged 0, 1 and
            // 2. The address line is joined as 'address, city, state - pincode'.
            case 5: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                ImageView editView = (ImageView) rowView.findViewById(R.id.editIcon);
                ImageView deleteView = (ImageView) rowView.findViewById(R.id.deleteIcon);
                TextView nameView = (TextView) rowView.findViewById(R.id.itemName);
                TextView addressView = (TextView) rowView.findViewById(R.id.addressText);
                TextView phoneView = (TextView) rowView.findViewById(R.id.phoneText);
                AddressItem address = (AddressItem) items.get(position);
                nameView.setText(address.name);
                phoneView.setText(address.mobileNo);
                addressView.setText(address.address + ", " + address.city + ", " + address.state + " - " + address.pincode);
                editView.setOnClickListener(new AddressClickListener(this, address, 0));
                deleteView.setOnClickListener(new AddressClickListener(this, address, 1));
                rowView.setOnClickListener(new AddressClickListener(this, address, 2));
                // Id '-1' hides edit and delete, leaving the row selectable only.
                if (address.id.equals("-1")) {
                    editView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.GONE);
                }
                return rowView;
            }
            // Type 6: grouped plan row. Each NameValue in the group becomes a chip labelled by its
            // key, and every chip's listener writes into the one shared price view.
            case 6: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView priceView = (TextView) rowView.findViewById(R.id.priceText);
                TextView descriptionView = (TextView) rowView.findViewById(R.id.descriptionText);
                TextView titleView = (TextView) rowView.findViewById(R.id.planTitleText);
                ChipGroup chipGroup = (ChipGroup) rowView.findViewById(R.id.variantChipGroup);
                PlanGroup planGroup = (PlanGroup) items.get(position);
                descriptionView.setText(planGroup.subtitle);
                titleView.setText(planGroup.title);
                chipGroup.removeAllViews();
                int index = 0;
                // Loops until index reaches the plan list size; an empty group adds no chips and
                // leaves the price view as inflated.
                while (true) {
                    ArrayList plans = planGroup.items;
                    if (index >= plans.size()) {
                        break;
                    }
                    Chip chip = (Chip) LayoutInflater.from(context).inflate(R.layout.chip_plan, null);
                    NameValue plan = (NameValue) plans.get(index);
                    chip.setText(plan.key);
                    // The listener is attached before setChecked, so checking the first chip
                    // raises its check event and the first plan's listener runs during binding.
                    chip.setOnCheckedChangeListener(new PriceCheckChangeListener(plan, priceView));
                    if (index == 0) {
                        chip.setChecked(true);
                    }
                    chipGroup.addView(chip);
                    index++;
                }
                // The row click hands the chip group and the three text views to
                // PlanClickListener, so it can read whichever chip and price are current when
                // tapped.
                rowView.setOnClickListener(new PlanClickListener(this, chipGroup, titleView, descriptionView, priceView));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            // Type 7: mobile plan row; validity is prefixed with 'Validity: ', and the row click
            // passes the three views with tag 0.
            case 7: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView priceView = (TextView) rowView.findViewById(R.id.priceText);
                TextView descriptionView = (TextView) rowView.findViewById(R.id.descriptionText);
                TextView validityView = (TextView) rowView.findViewById(R.id.validityText);
                MobilePlanDetails plan = (MobilePlanDetails) items.get(position);
                descriptionView.setText(plan.description);
                priceView.setText(plan.rechargeAmount);
                validityView.setText("Validity: " + plan.validity);
                rowView.setOnClickListener(new MultiModeClickListener(this, descriptionView, validityView, priceView, 0));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            // Type 8: key/value plan row, description from the key and price from the value;
            // clicks tagged 6 receive both views.
            case 8: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView priceView = (TextView) rowView.findViewById(R.id.priceText);
                TextView descriptionView = (TextView) rowView.findViewById(R.id.descriptionText);
                KeyValuePair plan = (KeyValuePair) items.get(position);
                descriptionView.setText(plan.key);
                priceView.setText(plan.value);
                rowView.setOnClickListener(new MultiActionClickListener(this, priceView, descriptionView, 6));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            // Type 9: billing unit row showing name and id; clicks tagged 15.
            case 9: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(R.id.billingUnitName);
                TextView valueView = (TextView) rowView.findViewById(R.id.billingUnitValue);
                SpinnerItem unit = (SpinnerItem) items.get(position);
                nameView.setText(unit.name);
                valueView.setText(unit.id);
                rowView.setOnClickListener(new ClickHandler(15, this, unit));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            // Type 10: operator name only; clicks tagged 16.
            case 10: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(R.id.optionName);
                OperatorItem entry = (OperatorItem) items.get(position);
                nameView.setText(entry.name);
                rowView.setOnClickListener(new ClickHandler(16, this, entry));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            // Type 11: box package row with name, description and amount text; clicks tagged 17.
            case 11: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(R.id.itemName);
                TextView descriptionView = (TextView) rowView.findViewById(R.id.descriptionText);
                TextView amountView = (TextView) rowView.findViewById(R.id.amountText);
                BillPackage boxPackage = (BillPackage) items.get(position);
                nameView.setText(boxPackage.name);
                descriptionView.setText(boxPackage.description);
                amountView.setText(boxPackage.amount);
                rowView.setOnClickListener(new ClickHandler(17, this, boxPackage));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            // Type 12: plan row built from an Order. The description joins customer and amount
            // with the host's days string, so customer 'A' and amount '30' give 'A [30 ' plus that
            // string plus ']'; the host must be the OTT plan screen for that lookup. Clicks are
            // tagged 18.
            case 12: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(R.id.packageName);
                TextView descriptionView = (TextView) rowView.findViewById(R.id.packageDescription);
                TextView amountView = (TextView) rowView.findViewById(R.id.amountText);
                Order plan = (Order) items.get(position);
                nameView.setText(plan.date);
                descriptionView.setText(plan.customer + " [" + plan.amount + " "
                        + ((SelectOTTPlan) host).getResources().getString(R.string.days) + "]");
                amountView.setText(plan.status);
                rowView.setOnClickListener(new ClickHandler(18, this, plan));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            // Type 13: operator row with a logo from the operator icon base URL; its layout is the
            // resource passed to the SelectOperator constructor, and clicks are tagged 19.
            case 13: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                ImageView iconView = (ImageView) rowView.findViewById(R.id.operatorLogo);
                TextView nameView = (TextView) rowView.findViewById(R.id.operatorNameText);
                OperatorItem operator = (OperatorItem) items.get(position);
                nameView.setText(operator.name);
                AppHelper.loadImage(context, iconView, ApiUrls.operatorIconUrl + operator.imagePath);
                rowView.setOnClickListener(new ClickHandler(19, this, operator));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            // Type 14: set-top box row using app.recharge.ServiceStatus, a different class from
            // the imported app.common ServiceStatus used by package rows; clicks tagged 20.
            case 14: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(R.id.itemName);
                TextView descriptionView = (TextView) rowView.findViewById(R.id.descriptionText);
                app.recharge.ServiceStatus box = (app.recharge.ServiceStatus) items.get(position);
                nameView.setText(box.label);
                descriptionView.setText(box.id);
                rowView.setOnClickListener(new ClickHandler(20, this, box));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            // Type 15: state name row; clicks tagged 21.
            case 15: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(R.id.stateName);
                FilterItem state = (FilterItem) items.get(position);
                nameView.setText(state.name);
                rowView.setOnClickListener(new ClickHandler(21, this, state));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            // Type 16: number-for-sale row. The item's key is parsed as the selling price and its
            // value as the discount.
            case 16: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView numberView = (TextView) rowView.findViewById(R.id.numberText);
                TextView priceView = (TextView) rowView.findViewById(R.id.amountText);
                TextView strikeView = (TextView) rowView.findViewById(R.id.strikePriceText);
                TextView originalPriceView = (TextView) rowView.findViewById(R.id.totalAmountText);
                TextView discountView = (TextView) rowView.findViewById(R.id.badgeText);
                TextView infoButton = (TextView) rowView.findViewById(R.id.numberInfoButton);
                TextView selectButton = (TextView) rowView.findViewById(R.id.selectNumberButton);
                // 16 = Paint.STRIKE_THRU_TEXT_FLAG
                strikeView.setPaintFlags(16);
                originalPriceView.setPaintFlags(16);
                RechargeDetails vipNumber = (RechargeDetails) items.get(position);
                numberView.setText(vipNumber.title);
                BigDecimal price;
                try {
                    // An unparsable price or discount becomes zero; a zero discount then hides the
                    // original price below.
                    price = new BigDecimal(vipNumber.key);
                } catch (Exception ex) {
                    price = BigDecimal.ZERO;
                }
                BigDecimal displayPrice = price.signum() == 0
                        ? new BigDecimal(BigInteger.ZERO, 0)
                        : price.stripTrailingZeros();
                priceView.setText(displayPrice.toPlainString());
                BigDecimal discount;
                try {
                    discount = new BigDecimal(vipNumber.value);
                } catch (Exception ex) {
                    discount = BigDecimal.ZERO;
                }
                // With a positive discount the struck-through original price is price plus
                // discount; otherwise both strike views are hidden. Example: price '900', discount
                // '100' shows 900 with 1000 struck through.
                if (discount.compareTo(BigDecimal.ZERO) == 1) {
                    BigDecimal originalPrice = price.add(discount);
                    BigDecimal displayOriginal = originalPrice.signum() == 0
                            ? new BigDecimal(BigInteger.ZERO, 0)
                            : originalPrice.stripTrailingZeros();
                    originalPriceView.setText(displayOriginal.toPlainString());
                } else {
                    strikeView.setVisibility(View.GONE);
                    originalPriceView.setVisibility(View.GONE);
                }
                // The percentage is discount times 100 divided by price, rounded half up to a
                // whole number: 100 on 900 gives 11.11 and shows '11% OFF'. A zero price shows '0%
                // OFF' instead of dividing by zero, and a zero discount also shows '0% OFF'.
                discountView.setText((price.signum() == 0 ? 0
                        : discount.multiply(new BigDecimal(100)).divide(price, 0, RoundingMode.HALF_UP).intValue())
                        + "% OFF");
                // Select passes the number and price views with tag 7; the info button goes to
                // DispatchClickListener with tag 21 and no row data.
                selectButton.setOnClickListener(new MultiActionClickListener(this, numberView, priceView, 7));
                infoButton.setOnClickListener(new DispatchClickListener(this, 21));
                ViewHelper.addTouchFeedback(selectButton, infoButton);
                return rowView;
            }
            // Type 17: fund request row from a FundRequestItem, amount prefixed with the rupee
            // sign. Status '2' is approved in green, '3' rejected and '4' failed in red, '1'
            // requested in the pending colour; other codes keep the layout's defaults. The host
            // must be the fund request summary screen.
            case 17: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView amountView = (TextView) rowView.findViewById(R.id.amountText);
                TextView txnView = (TextView) rowView.findViewById(R.id.txnNoText);
                TextView fromBankView = (TextView) rowView.findViewById(R.id.partyText);
                TextView toBankView = (TextView) rowView.findViewById(R.id.remarkText);
                TextView statusView = (TextView) rowView.findViewById(R.id.statusText);
                TextView dateView = (TextView) rowView.findViewById(R.id.dateTimeText);
                FundRequestItem request = (FundRequestItem) items.get(position);
                amountView.setText("₹ " + request.amount);
                txnView.setText("Tx. No. " + request.transactionNumber);
                fromBankView.setText(request.fromBank);
                toBankView.setText(request.toBank);
                dateView.setText(request.date);
                String statusCode = request.status;
                FundRequestSummary summary = (FundRequestSummary) host;
                if (statusCode.equals(String.valueOf(2))) {
                    statusView.setTextColor(summary.getResources().getColor(R.color.green));
                    statusView.setText(R.string.approved);
                } else if (ValidationUtils.matchesCode(3, statusCode)) {
                    statusView.setTextColor(summary.getResources().getColor(android.R.color.holo_red_dark));
                    statusView.setText(R.string.rejected);
                } else if (ValidationUtils.matchesCode(1, statusCode)) {
                    statusView.setTextColor(summary.getResources().getColor(R.color.pending));
                    statusView.setText(R.string.requested);
                } else if (ValidationUtils.matchesCode(4, statusCode)) {
                    statusView.setTextColor(summary.getResources().getColor(android.R.color.holo_red_dark));
                    statusView.setText(R.string.failed);
                }
                return rowView;
            }
            case 18:
                return buildTransferRow(position, convertView, parent);
            // Type 19: member credit or debit row. Business name, mobile and the action button are
            // hidden before binding.
            case 19: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(R.id.titleText);
                TextView amountView = (TextView) rowView.findViewById(R.id.amountText);
                TextView dateView = (TextView) rowView.findViewById(R.id.dateText);
                TextView statusView = (TextView) rowView.findViewById(R.id.statusText);
                TextView businessView = (TextView) rowView.findViewById(R.id.typeCodeText);
                TextView mobileView = (TextView) rowView.findViewById(R.id.secondaryText);
                Button actionButton = (Button) rowView.findViewById(R.id.memberActionButton);
                businessView.setVisibility(View.GONE);
                mobileView.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                // Each item is a HashMap keyed by field name; values are cast to CharSequence or
                // String as they are read.
                HashMap map = (HashMap) items.get(position);
                nameView.setText((CharSequence) map.get("member_name"));
                dateView.setText((CharSequence) map.get("date"));
                MemberCreditDebit report = (MemberCreditDebit) host;
                // The amount is the host's rupee symbol string, a space and the raw amount text,
                // with no number formatting.
                amountView.setText(report.getResources().getString(R.string.rupee_symbol) + " " + (String) map.get("amount"));
                int color;
                // Only status '1' counts as credited in green; every other string is debited in
                // red.
                if (((String) map.get("status")).equals("1")) {
                    statusView.setText(R.string.credited);
                    color = R.color.green;
                } else {
                    statusView.setText(R.string.debited);
                    color = android.R.color.holo_red_dark;
                }
                statusView.setTextColor(ContextCompat.getColor(context, color));
                businessView.setText((CharSequence) map.get("business_name"));
                mobileView.setText((CharSequence) map.get("mobile_number"));
                // Rows are clickable, tag 0, only when the host is not showing the user's own
                // report.
                if (!report.isSelfReport) {
                    rowView.setOnClickListener(new MemberClickListener(this, map, 0));
                    ViewHelper.addTouchFeedback(rowView);
                }
                actionButton.setOnClickListener(new MemberClickListener(this, map, 1));
                return rowView;
            }
            case 20:
                return buildWalletRow(position, convertView, parent);
            case 21:
                return buildBankDetailRow(position, convertView, parent);
            // Type 22: customer bank row. accountType '1' shows verified, a value passing
            // matchesCode(2, ...) shows deactivated and anything else clears the status; the raw
            // accountType also fills the type view. The edit button passes the item with tag 25.
            case 22: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView holderView = (TextView) rowView.findViewById(R.id.holderNameText);
                TextView bankView = (TextView) rowView.findViewById(R.id.bankNameText);
                TextView statusView = (TextView) rowView.findViewById(R.id.accountStatusText);
                TextView accountView = (TextView) rowView.findViewById(R.id.accountNumberText);
                TextView ifscView = (TextView) rowView.findViewById(R.id.ifscText);
                TextView typeView = (TextView) rowView.findViewById(R.id.accountTypeText);
                TextView mobileView = (TextView) rowView.findViewById(R.id.phoneText);
                Button actionButton = (Button) rowView.findViewById(R.id.editButton);
                ReportItem bank = (ReportItem) items.get(position);
                holderView.setText(bank.accountHolderName);
                bankView.setText(bank.bankName);
                String statusCode = bank.accountType;
                if (statusCode.equals(String.valueOf(1))) {
                    statusView.setText(R.string.verified);
                } else if (!ValidationUtils.matchesCode(2, statusCode)) {
                    statusView.setText("");
                } else {
                    statusView.setText(R.string.deactivated);
                }
                accountView.setText(bank.accountNumber);
                ifscView.setText(bank.ifsc);
                typeView.setText(bank.accountType);
                mobileView.setText(bank.mobileNumber);
                actionButton.setOnClickListener(new ClickHandler(25, this, bank));
                ViewHelper.addTouchFeedback(actionButton);
                return rowView;
            }
            case 23:
                return buildDisputeRow(position, convertView, parent);
            case 24:
                return buildPackageRow(position, convertView, parent);
            // Default branch, reached by the Packages constructor's type 25: package name row
            // whose edit and delete buttons are hidden unless the host's editPackage flag is set;
            // the listeners, tags 0 and 1, are attached either way.
            default: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(R.id.circleName);
                Button editButton = (Button) rowView.findViewById(R.id.editButton);
                Button deleteButton = (Button) rowView.findViewById(R.id.deleteButton);
                if (!((Packages) host).editPackage) {
                    editButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                }
                Operator item = (Operator) items.get(position);
                nameView.setText(item.name);
                editButton.setOnClickListener(new PackageActionListener(this, item, 0));
                deleteButton.setOnClickListener(new PackageActionListener(this, item, 1));
                ViewHelper.addTouchFeedback(editButton, deleteButton);
                return rowView;
            }
        }
    }

    /**
     * Runs when a request started with this adapter as listener finishes; a reply with isError
     * true is ignored for every type. Types 1 and 5 have their own parsing, and every other type
     * is treated as a member update reply for the member credit or debit screen.
     */
    @Override
    public void onResponse(String response, boolean isError) {
        Object obj = this.host;
        Context context = this.context;
        switch (this.adapterType) {
            case 1:
                if (!isError) {
                    try {
                        // A type 1 reply is a JSON object; its message is toasted whatever the
                        // status, and status '1' also makes the beneficiary screen reload its
                        // list. Parse failures are only logged.
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        if (status.equals("1")) {
                            AppHelper.showToast(context, message);
                            ((Pay2NewAEPSBeneficiaries) obj).loadBeneficiaries();
                        } else {
                            AppHelper.showToast(context, message);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return;
            case 5:
                if (!isError) {
                    // A type 5 reply is checked with ValidationUtils.matchesCode: code 1 toasts
                    // the deleted message and reloads addresses, code 2 toasts the failure, and
                    // other replies show nothing.
                    boolean removed = ValidationUtils.matchesCode(1, response);
                    DeliveryAddressList list = (DeliveryAddressList) obj;
                    if (removed) {
                        AppHelper.showToast(context, list.getResources().getString(R.string.address_deleted));
                        list.loadAddresses();
                    } else if (ValidationUtils.matchesCode(2, response)) {
                        AppHelper.showToast(context, list.getResources().getString(R.string.address_delete_failed));
                    }
                }
                return;
            default:
                if (!isError) {
                    // Plain-text reply '1' means updated and triggers a report refresh with TRUE,
                    // '2' means failed and '3' not allowed; duration 1 is Toast.LENGTH_LONG. Other
                    // replies are silent.
                    if (response.equals("1")) {
                        Toast.makeText(context, R.string.member_updated, 1).show();
                        ((MemberCreditDebit) obj).fetchReport(Boolean.TRUE);
                    } else if (response.equals("2")) {
                        Toast.makeText(context, R.string.member_update_failed, 1).show();
                    } else if (response.equals("3")) {
                        Toast.makeText(context, R.string.member_update_not_allowed, 1).show();
                    }
                }
                return;
        }
    }

    /**
     * Recharge history constructor: type 4 with the transaction history row. The Boolean is stored
     * in host, which the type 4 binding never reads.
     */
    public ReportListAdapter(Context context, ArrayList list, Boolean isSimpleMode) {
        super(context, R.layout.row_transaction_history, list);
        this.adapterType = 4;
        this.context = context;
        this.layoutRes = R.layout.row_transaction_history;
        this.items = list;
        this.host = isSimpleMode;
    }

    /**
     * General constructor using the select-item row; the caller chooses adapterType, which must
     * name a case whose item class and view ids fit this layout.
     */
    public ReportListAdapter(AppCompatActivity owner, Context context, ArrayList list, int type) {
        super(context, R.layout.row_select_item, list);
        this.adapterType = type;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_select_item;
        this.items = list;
    }

    /**
     * Same as the previous constructor but with the transfer report row; the boolean is not stored
     * and only selects this overload and its layout.
     */
    public ReportListAdapter(AppCompatActivity owner, Context context, ArrayList list, int type, boolean alternate) {
        super(context, R.layout.row_transfer_report, list);
        this.adapterType = type;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_transfer_report;
        this.items = list;
    }

    /**
     * Payment app picker: type 0.
     */
    public ReportListAdapter(SelectUPIApp owner, Context context, ArrayList list) {
        super(context, R.layout.row_upi_app, list);
        this.adapterType = 0;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_upi_app;
        this.items = list;
    }

    /**
     * Beneficiary list: type 1, whose host also receives the reload call in onResponse.
     */
    public ReportListAdapter(Pay2NewAEPSBeneficiaries owner, Context context, ArrayList list) {
        super(context, R.layout.row_aeps_beneficiary, list);
        this.adapterType = 1;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_aeps_beneficiary;
        this.items = list;
    }

    /**
     * Money transfer history: type 3.
     */
    public ReportListAdapter(Pay2NewDMTTransactionHistory owner, Context context, ArrayList list) {
        super(context, R.layout.row_dmt_transaction, list);
        this.adapterType = 3;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_dmt_transaction;
        this.items = list;
    }

    /**
     * Delivery address list: type 5, whose host also receives the reload call in onResponse.
     */
    public ReportListAdapter(DeliveryAddressList owner, Context context, ArrayList list) {
        super(context, R.layout.row_delivery_address, list);
        this.adapterType = 5;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_delivery_address;
        this.items = list;
    }

    /**
     * Grouped plan list: type 6.
     */
    public ReportListAdapter(DTHPlansActivity owner, Context context, ArrayList list) {
        super(context, R.layout.row_dth_plan_group, list);
        this.adapterType = 6;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_dth_plan_group;
        this.items = list;
    }

    /**
     * Key/value plan list: type 8.
     */
    public ReportListAdapter(PlansActivity owner, Context context, ArrayList list) {
        super(context, R.layout.row_plan, list);
        this.adapterType = 8;
        this.host = owner;
        this.context = context;
        this.items = list;
        this.layoutRes = R.layout.row_plan;
    }

    /**
     * Billing unit picker: type 9.
     */
    public ReportListAdapter(SelectBillingUnit owner, Context context, ArrayList list) {
        super(context, R.layout.row_billing_unit, list);
        this.adapterType = 9;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_billing_unit;
        this.items = list;
    }

    /**
     * Box package picker: type 11.
     */
    public ReportListAdapter(SelectDTHBoxPackage owner, Context context, ArrayList list) {
        super(context, R.layout.row_dth_box_package, list);
        this.adapterType = 11;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_dth_box_package;
        this.items = list;
    }

    /**
     * OTT plan picker: type 12, whose binding reads a string from this host.
     */
    public ReportListAdapter(SelectOTTPlan owner, Context context, ArrayList list) {
        super(context, R.layout.row_ott_plan, list);
        this.adapterType = 12;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_ott_plan;
        this.items = list;
    }

    /**
     * Operator picker: type 13, the only constructor that takes its row layout from the caller.
     */
    public ReportListAdapter(SelectOperator owner, Context context, int resource, ArrayList list) {
        super(context, resource, list);
        this.adapterType = 13;
        this.host = owner;
        this.context = context;
        this.layoutRes = resource;
        this.items = list;
    }

    /**
     * Set-top box picker: type 14.
     */
    public ReportListAdapter(SelectSetTopBox owner, Context context, ArrayList list) {
        super(context, R.layout.row_set_top_box, list);
        this.adapterType = 14;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_set_top_box;
        this.items = list;
    }

    /**
     * State picker: type 15.
     */
    public ReportListAdapter(SelectState owner, Context context, ArrayList list) {
        super(context, R.layout.row_state, list);
        this.adapterType = 15;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_state;
        this.items = list;
    }

    /**
     * Number-for-sale picker: type 16.
     */
    public ReportListAdapter(SelectVIPNumber owner, Context context, ArrayList list) {
        super(context, R.layout.row_vip_number, list);
        this.adapterType = 16;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_vip_number;
        this.items = list;
    }

    /**
     * Member credit or debit report: type 19; since 19 is neither 1 nor 5, this host also receives
     * the default branch of onResponse.
     */
    public ReportListAdapter(MemberCreditDebit owner, Context context, ArrayList list) {
        super(context, R.layout.row_member_credit_debit, list);
        this.adapterType = 19;
        this.host = owner;
        this.context = context;
        this.items = list;
        this.layoutRes = R.layout.row_member_credit_debit;
    }

    /**
     * Bank details list: type 21, bound by buildBankDetailRow.
     */
    public ReportListAdapter(BankDetails owner, Context context, ArrayList list) {
        super(context, R.layout.row_bank_detail, list);
        this.adapterType = 21;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_bank_detail;
        this.items = list;
    }

    /**
     * Customer bank list: type 22.
     */
    public ReportListAdapter(CustomerBanks owner, Context context, ArrayList list) {
        super(context, R.layout.row_customer_bank, list);
        this.adapterType = 22;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_customer_bank;
        this.items = list;
    }

    /**
     * Dispute summary: type 23, bound by buildDisputeRow.
     */
    public ReportListAdapter(DisputeSummary owner, Context context, ArrayList list) {
        super(context, R.layout.row_dispute_summary, list);
        this.adapterType = 23;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_dispute_summary;
        this.items = list;
    }

    /**
     * Package service editor: type 24, bound by buildPackageRow.
     */
    public ReportListAdapter(EditPackage owner, Context context, ArrayList list) {
        super(context, R.layout.row_package_service, list);
        this.adapterType = 24;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_package_service;
        this.items = list;
    }

    /**
     * Package list: type 25, which has no case of its own and is bound by the default branch of
     * getView.
     */
    public ReportListAdapter(Packages owner, Context context, ArrayList list) {
        super(context, R.layout.row_package, list);
        this.adapterType = 25;
        this.host = owner;
        this.context = context;
        this.layoutRes = R.layout.row_package;
        this.items = list;
    }
}
