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

/**
 * One adapter serves many screens. The constructor picks adapterType, and with it the row layout,
 * the item class in items and the class that host is cast to. getView and onResponse cast without
 * checks, so a mismatched constructor and list fail with ClassCastException when the first row
 * binds.
 */
public final class ReportListAdapter extends ArrayAdapter implements ResponseListener {
    // Selects which row layout and binding getView and onResponse use.
    public final int adapterType;
    /**
     * Holds the owning screen for every constructor except the Boolean one, where it holds that
     * Boolean. Branches that cast host must only run for the type their constructor sets.
     */
    public final Object host;
    public final Context context;
    public final ArrayList items;
    /**
     * Always the same resource passed to super, so ArrayAdapter and the manual inflation agree on
     * the row layout.
     */
    public final int layoutRes;

    /**
     * Type 7 never reads host, so the fragment is only stored here.
     */
    public ReportListAdapter(PlansFragment owner, Context context, ArrayList list) {
        super(context, 2131558798, list);
        this.adapterType = 7;
        this.host = owner;
        this.context = context;
        this.items = list;
        this.layoutRes = 2131558798;
    }

    /**
     * Binds one internal payment transfer entry from a JSONObject. convertView is ignored and a
     * fresh row is inflated on every call, so nothing carries over from another position. Fields
     * are blanked first, so a row whose JSON lacks a required key returns with every field empty.
     */
    private final View buildTransferRow(int position, View convertView, ViewGroup parent) {
        View rowView = LayoutInflater.from(this.context).inflate(this.layoutRes, null);
        TextView amt = (TextView) rowView.findViewById(2131363052);
        TextView txn = (TextView) rowView.findViewById(2131363291);
        TextView party = (TextView) rowView.findViewById(2131363133);
        TextView remark = (TextView) rowView.findViewById(2131363278);
        TextView status = (TextView) rowView.findViewById(2131363268);
        TextView date = (TextView) rowView.findViewById(2131363245);
        RelativeLayout layoutStatus = (RelativeLayout) rowView.findViewById(2131363012);
        TextView label = (TextView) rowView.findViewById(2131363037);
        amt.setText("");
        txn.setText("");
        party.setText("");
        remark.setText("");
        status.setText("");
        date.setText("");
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
            // txn_id is the only optional key here. When it is absent the Tx. No. line stays blank
            // rather than the whole row failing.
            String txnId = report.has("txn_id") ? report.getString("txn_id") : "";
            String amount = report.getString("amount");
            statusVal = report.getString("status");
            transferer = report.getString("transferer");
            downlineId = report.getString("downline_id");
            receiver = report.getString("receiver");
            BigDecimal amountValue;
            // An unparsable amount shows as zero instead of dropping the row.
            try {
                amountValue = new BigDecimal(amount);
            } catch (Exception ex) {
                amountValue = BigDecimal.ZERO;
            }
            // The zero case is replaced by a scale-0 zero so it prints "0" whatever the input's
            // scale. Otherwise trailing zeros are stripped: "100.50" shows as "100.5", and
            // "100.00" as "100" after toPlainString.
            BigDecimal displayAmount = amountValue.signum() == 0
                    ? new BigDecimal(BigInteger.ZERO, 0)
                    : amountValue.stripTrailingZeros();
            amt.setText("₹ " + displayAmount.toPlainString());
            String formattedDate;
            try {
                // Input is server time "yyyy-MM-dd HH:mm:ss", shown 12-hour. "2023-04-05 14:03:09"
                // becomes "05/04/2023 02:03:09 PM". On parse failure the date is left blank.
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
            layoutStatus.setVisibility(8);
            // Only status "1" counts as success. Every other value, including empty, is shown as
            // failed.
            isSuccess = statusVal.equals("1");
        } catch (Exception ex5) {
            ex5.printStackTrace();
            return rowView;
        }
        // Past this point the row is bound only when host is an InternalPaymentTransferReport, so
        // type 18 must be built with that activity.
        InternalPaymentTransferReport activity = (InternalPaymentTransferReport) this.host;
        try {
            if (isSuccess) {
                status.setTextColor(activity.getResources().getColor(2131099783));
                status.setText(2132017453);
            } else {
                status.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                status.setText(2132017479);
            }
            // When someone other than the logged-in user sent the money, the row is incoming and
            // names the sender. transferer_id "1" is always shown as ADMIN.
            if (!transfererId.equals(AppHelper.username)) {
                label.setText(statusVal.equals("1") ? "Credited by:" : "Debited by:");
                if (transfererId.equals("1")) {
                    transferer = "ADMIN";
                }
                party.setText(transferer);
                return rowView;
            }
            // Outgoing: the logged-in user sent it to someone else, so the receiver is named. If
            // both ids equal the current user, the label and party keep their layout defaults.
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
     * Binds one wallet top-up history entry from a JSONObject. As with transfers, each call
     * inflates a new row and blanks its fields first.
     */
    private final View buildWalletRow(int position, View convertView, ViewGroup parent) {
        View rowView = LayoutInflater.from(this.context).inflate(this.layoutRes, null);
        TextView amt = (TextView) rowView.findViewById(2131363052);
        TextView txn = (TextView) rowView.findViewById(2131363291);
        TextView benef = (TextView) rowView.findViewById(2131363133);
        TextView mode = (TextView) rowView.findViewById(2131363278);
        TextView status = (TextView) rowView.findViewById(2131363268);
        TextView date = (TextView) rowView.findViewById(2131363245);
        RelativeLayout layoutStatus = (RelativeLayout) rowView.findViewById(2131363012);
        TextView label = (TextView) rowView.findViewById(2131363037);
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
            // The values of these lookups are discarded, but getString throws when a key is
            // missing. A row lacking any of them therefore returns with everything blank. Removing
            // a lookup changes which rows render.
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
            // A strictly positive credit wins over the debit. Credit "500" with debit "0" shows ₹
            // 500, and credit "0" with debit "200" shows ₹ 200. An unparsable amount counts as
            // zero.
            if (creditValue.compareTo(BigDecimal.ZERO) == 1) {
                debitValue = creditValue;
            }
            // Same display rule as transfers: zero prints "0", other values drop trailing zeros.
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
            // Transaction type "3" is shown with UTR, banks and a fixed status. Type "4" is a fund
            // transfer. Any other type shows only the amount and date.
            isProofSubmitted = transactionType.equals(String.valueOf(3));
        } catch (Exception ex5) {
            ex5.printStackTrace();
            return rowView;
        }
        // This part needs host to be a WalletTopup, so type 20 must be built with that activity.
        WalletTopup activity = (WalletTopup) this.host;
        try {
            if (isProofSubmitted) {
                txn.setText("Tx. No. " + utrNumber);
                benef.setText(fromBank);
                mode.setText(toBank);
                status.setTextColor(activity.getResources().getColor(2131099783));
                status.setText(2132017259);
                return rowView;
            }
            if (transactionType.equals(String.valueOf(4))) {
                txn.setText("FUND TRANSFER");
                layoutStatus.setVisibility(8);
                BigDecimal zero = BigDecimal.ZERO;
                // The credit decides the direction: above zero reads as credited, zero or negative
                // as debited.
                if (creditValue.compareTo(zero) == 1) {
                    status.setTextColor(activity.getResources().getColor(2131099783));
                    status.setText(2132017453);
                } else {
                    status.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                    status.setText(2132017479);
                }
                label.setText(creditValue.compareTo(zero) == 1 ? "Credited by:" : "Debited by:");
                // transferer_id "1" is always shown as ADMIN, as in transfer rows.
                benef.setText(transfererId.equals("1") ? "ADMIN" : transferer);
            }
        } catch (Exception ex7) {
            ex7.printStackTrace();
        }
        return rowView;
    }

    /**
     * Binds one BankDetailItem. Labels get a trailing colon from string resources, so they follow
     * the locale.
     */
    private final View buildBankDetailRow(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        View rowView = LayoutInflater.from(context).inflate(this.layoutRes, null);
        TextView holder = (TextView) rowView.findViewById(2131363068);
        TextView num = (TextView) rowView.findViewById(2131363042);
        TextView branch = (TextView) rowView.findViewById(2131363041);
        TextView holderLabel = (TextView) rowView.findViewById(2131363044);
        TextView status = (TextView) rowView.findViewById(2131363043);
        TextView accLabel = (TextView) rowView.findViewById(2131363074);
        TextView ifsc = (TextView) rowView.findViewById(2131363073);
        TextView type = (TextView) rowView.findViewById(2131363143);
        ImageButton btnDelete = (ImageButton) rowView.findViewById(2131362361);
        ImageView iv = (ImageView) rowView.findViewById(2131362403);
        BankDetails owner = (BankDetails) this.host;
        holderLabel.setText(owner.getResources().getString(2132017201) + ":");
        accLabel.setText(owner.getResources().getString(2132017307) + ":");
        BankDetailItem item = (BankDetailItem) this.items.get(position);
        holder.setText(item.accountHolderName);
        num.setText(item.accountNumber);
        branch.setText(item.name);
        // Status "1" and code 2 map to their own texts. Any other status leaves the layout's
        // default text.
        if (item.accountType.equals(String.valueOf(1))) {
            status.setText(2132018218);
        } else if (ValidationUtils.matchesCode(2, item.accountType)) {
            status.setText(2132017465);
        }
        ifsc.setText(item.ifsc);
        type.setText(item.accountType);
        // A JSON null reaches here as the literal text "null". Both it and an empty name hide the
        // image view instead of loading a bare base URL.
        if (!item.icon.equals("null") && !item.icon.equals("")) {
            AppHelper.loadImage(context, iv, ApiUrls.bankImageUrl + item.icon);
        } else {
            iv.setVisibility(8);
        }
        // The status view is passed along so the delete action can act on this row's status text.
        btnDelete.setOnClickListener(new MultiActionClickListener(this, item, status, 10));
        ViewHelper.addTouchFeedback(btnDelete);
        return rowView;
    }

    /**
     * Binds one PlanDetails row for the dispute summary.
     */
    private final View buildDisputeRow(int position, View convertView, ViewGroup parent) {
        View convertView2 = LayoutInflater.from(this.context).inflate(this.layoutRes, null);
        TextView tvPlanName = (TextView) convertView2.findViewById(2131363290);
        TextView tvStatus = (TextView) convertView2.findViewById(2131363268);
        TextView tvCommission = (TextView) convertView2.findViewById(2131363112);
        TextView tvPlanCode = (TextView) convertView2.findViewById(2131363156);
        TextView tvAmount = (TextView) convertView2.findViewById(2131363051);
        LinearLayout linearLayout = (LinearLayout) convertView2.findViewById(2131362120);
        TextView tvStatusText = (TextView) convertView2.findViewById(2131363097);
        PlanDetails details = (PlanDetails) this.items.get(position);
        tvPlanName.setText(details.planName);
        tvCommission.setText(details.commission);
        tvPlanCode.setText(details.planCode);
        DisputeSummary owner = (DisputeSummary) this.host;
        tvAmount.setText(owner.getResources().getString(2132017230) + ": " + details.amount);
        String str = details.status;
        tvStatusText.setText(str);
        // An empty status hides its whole container, not just the text.
        if (str.equals("")) {
            linearLayout.setVisibility(8);
        }
        // Validity codes "3", "2" and "1" are compared case-insensitively. Other values keep the
        // layout's default status text and colour.
        if (details.validity.equalsIgnoreCase(String.valueOf(3))) {
            tvStatus.setTextColor(owner.getResources().getColor(2131099783));
            tvStatus.setText(2132018115);
        } else if (details.validity.equalsIgnoreCase(String.valueOf(2))) {
            tvStatus.setTextColor(owner.getResources().getColor(2131100503));
            tvStatus.setText(2132018116);
        } else if (details.validity.equalsIgnoreCase(String.valueOf(1))) {
            tvStatus.setTextColor(owner.getResources().getColor(2131100503));
            tvStatus.setText(2132017998);
        }
        return convertView2;
    }

    /**
     * Binds one service in the package editor. The check mark shows whether this entry was
     * changed.
     */
    private final View buildPackageRow(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        View rowView = LayoutInflater.from(context).inflate(this.layoutRes, null);
        ImageView ivEdit = (ImageView) rowView.findViewById(2131362351);
        TextView tvCaption = (TextView) rowView.findViewById(2131362962);
        ImageView ivCheck = (ImageView) rowView.findViewById(2131362389);
        DetailsHolder holder = (DetailsHolder) this.items.get(position);
        ServiceStatus item = holder.details;
        AppHelper.loadImage(context, ivEdit, ApiUrls.serviceIconUrl + item.imagePath);
        tvCaption.setText(item.name);
        // changedServiceIds is checked against the row position, not a service id. Reordering or
        // filtering items without updating that set moves the check marks to other services.
        if (((EditPackage) this.host).changedServiceIds.contains(Integer.valueOf(position))) {
            ivCheck.setVisibility(0);
        } else {
            ivCheck.setVisibility(8);
        }
        rowView.setOnClickListener(new MultiActionClickListener(this, item, holder, 11));
        ViewHelper.addTouchFeedback(rowView);
        return rowView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Object host = this.host;
        ArrayList items = this.items;
        int layoutRes = this.layoutRes;
        Context context = this.context;
        switch (this.adapterType) {
            case 0: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                ImageView icon = (ImageView) rowView.findViewById(2131362382);
                TextView name = (TextView) rowView.findViewById(2131363057);
                UpiApp app = (UpiApp) items.get(position);
                name.setText(app.appName);
                AppHelper.loadImage(context, icon, ApiUrls.IMAGE_BASE_URL + app.appLogo);
                rowView.setOnClickListener(new ClickHandler(2, this, app));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            case 1: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView name = (TextView) rowView.findViewById(2131363071);
                TextView bankName = (TextView) rowView.findViewById(2131363065);
                TextView accountNumber = (TextView) rowView.findViewById(2131363047);
                TextView ifsc = (TextView) rowView.findViewById(2131363143);
                Button actionButton = (Button) rowView.findViewById(2131361998);
                Button removeButton = (Button) rowView.findViewById(2131361971);
                TextView status = (TextView) rowView.findViewById(2131363304);
                SessionInfo beneficiary = (SessionInfo) items.get(position);
                name.setText(beneficiary.deviceId);
                bankName.setText(beneficiary.userId);
                accountNumber.setText(beneficiary.token);
                ifsc.setText(beneficiary.timestamp);
                // Only status "1" shows the action button. The listener is attached either way, so
                // it is only unreachable while the button is hidden.
                if (beneficiary.signature.equals("1")) {
                    status.setText(2132018389);
                    status.setTextColor(ContextCompat.getColor(context, 2131099783));
                    actionButton.setVisibility(0);
                } else {
                    status.setText(2132017917);
                    status.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                    actionButton.setVisibility(8);
                }
                actionButton.setOnClickListener(new BeneficiaryClickListener(this, beneficiary, 0));
                removeButton.setOnClickListener(new BeneficiaryClickListener(this, beneficiary, 1));
                ViewHelper.addTouchFeedback(actionButton, removeButton);
                return rowView;
            }
            case 2: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView name = (TextView) rowView.findViewById(2131363085);
                ErrorInfo option = (ErrorInfo) items.get(position);
                name.setText(option.code);
                rowView.setOnClickListener(new ClickHandler(3, this, option));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            case 3: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView amountView = (TextView) rowView.findViewById(2131363052);
                TextView statusView = (TextView) rowView.findViewById(2131363268);
                ImageView iconView = (ImageView) rowView.findViewById(2131362407);
                TextView operatorView = (TextView) rowView.findViewById(2131363176);
                TextView senderView = (TextView) rowView.findViewById(2131363261);
                TextView bankView = (TextView) rowView.findViewById(2131363065);
                TextView accountView = (TextView) rowView.findViewById(2131363047);
                TextView txnView = (TextView) rowView.findViewById(2131363290);
                TextView dateView = (TextView) rowView.findViewById(2131363112);
                try {
                    // Type 3 items are raw JSON strings, parsed for each bind. The same string is
                    // handed to the click listener, not the parsed object.
                    String record = (String) items.get(position);
                    JSONObject report = new JSONObject(record);
                    String amount = report.getString("amount");
                    BigDecimal amountValue;
                    try {
                        amountValue = new BigDecimal(amount);
                    } catch (Exception ex) {
                        amountValue = BigDecimal.ZERO;
                    }
                    // Always two decimals with half-up rounding: "12.345" shows "12.35", "5" shows
                    // "5.00". An unparsable amount shows "0.00".
                    amountView.setText(amountValue.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    String statusVal = report.getString("status");
                    // Status codes 1–5 each get a text and colour. Any other code keeps the layout
                    // defaults.
                    if (statusVal.equals(String.valueOf(1))) {
                        statusView.setTextColor(context.getResources().getColor(2131099783));
                        statusView.setText(2132018286);
                    } else if (statusVal.equals(String.valueOf(2))) {
                        statusView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                        statusView.setText(2132017551);
                    } else if (statusVal.equals(String.valueOf(3))) {
                        statusView.setTextColor(context.getResources().getColor(2131100503));
                        statusView.setText(2132017998);
                    } else if (statusVal.equals(String.valueOf(4))) {
                        statusView.setTextColor(context.getResources().getColor(2131099687));
                        statusView.setText(2132018175);
                    } else if (statusVal.equals(String.valueOf(5))) {
                        // Only this branch takes colours from host, so it relies on host being the
                        // DMT history activity.
                        statusView.setTextColor(((Pay2NewDMTTransactionHistory) host).getResources().getColor(2131099781));
                        statusView.setText(2132018197);
                    }
                    AppHelper.loadImage(context, iconView, ApiUrls.operatorIconUrl + report.getString("icon"));
                    operatorView.setText(report.getString("operator_name"));
                    senderView.setText(report.getString("sender"));
                    bankView.setText(report.getString("bank_name"));
                    accountView.setText(report.getString("account_number"));
                    txnView.setText("Tx. ID " + report.getString("txn_id"));
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(report.getString("created_at"));
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                    dateView.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
                    rowView.setOnClickListener(new ClickHandler(7, this, record));
                    ViewHelper.addTouchFeedback(rowView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return rowView;
            }
            case 4: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                ImageView iconView = (ImageView) rowView.findViewById(2131362407);
                TextView statusView = (TextView) rowView.findViewById(2131363268);
                TextView numberView = (TextView) rowView.findViewById(2131363168);
                TextView amountView = (TextView) rowView.findViewById(2131363052);
                TextView operatorView = (TextView) rowView.findViewById(2131363173);
                TextView dateView = (TextView) rowView.findViewById(2131363112);
                TextView txnView = (TextView) rowView.findViewById(2131363290);
                TextView actionView = (TextView) rowView.findViewById(2131363120);
                // The action view starts hidden but still gets a listener. Showing it again needs
                // no other change.
                actionView.setVisibility(8);
                // Type 4 never reads host, which is a Boolean for the constructor that selects
                // this type.
                TransactionRecord record = (TransactionRecord) items.get(position);
                numberView.setText(record.number);
                amountView.setText(record.amount);
                txnView.setText("Tx. ID " + record.transactionId);
                dateView.setText(record.date);
                operatorView.setText(record.operatorName);
                AppHelper.loadImage(context, iconView, ApiUrls.operatorIconUrl + record.icon);
                String statusCode = record.status;
                // Each status sets four things together: text, text colour, badge background and
                // Tx. ID colour. A code outside 1–5 leaves all four at the layout defaults.
                if (statusCode.equals(String.valueOf(1))) {
                    statusView.setTextColor(context.getResources().getColor(2131099783));
                    statusView.setText(2132018286);
                    statusView.setBackground(context.getDrawable(2131230978));
                    txnView.setTextColor(context.getResources().getColor(2131099783));
                } else if (ValidationUtils.matchesCode(2, statusCode)) {
                    statusView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    statusView.setText(2132017551);
                    statusView.setBackground(context.getDrawable(2131231274));
                    txnView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                } else if (ValidationUtils.matchesCode(3, statusCode)) {
                    statusView.setTextColor(context.getResources().getColor(2131100503));
                    statusView.setText(2132017998);
                    statusView.setBackground(context.getDrawable(2131231290));
                    txnView.setTextColor(context.getResources().getColor(2131100503));
                } else if (ValidationUtils.matchesCode(4, statusCode)) {
                    statusView.setTextColor(context.getResources().getColor(2131099687));
                    statusView.setText(2132018175);
                    statusView.setBackground(context.getDrawable(2131230880));
                    txnView.setTextColor(context.getResources().getColor(2131099687));
                } else if (ValidationUtils.matchesCode(5, statusCode)) {
                    statusView.setTextColor(context.getResources().getColor(2131099781));
                    statusView.setText(2132018197);
                    statusView.setBackground(context.getDrawable(2131230977));
                    txnView.setTextColor(context.getResources().getColor(2131099781));
                }
                rowView.setOnClickListener(new TransactionActionListener(this, record, 0));
                actionView.setOnClickListener(new TransactionActionListener(this, record, 1));
                ViewHelper.addTouchFeedback(rowView, actionView);
                return rowView;
            }
            case 5: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                ImageView editView = (ImageView) rowView.findViewById(2131362393);
                ImageView deleteView = (ImageView) rowView.findViewById(2131362392);
                TextView nameView = (TextView) rowView.findViewById(2131363162);
                TextView addressView = (TextView) rowView.findViewById(2131363050);
                TextView phoneView = (TextView) rowView.findViewById(2131363160);
                AddressItem address = (AddressItem) items.get(position);
                nameView.setText(address.name);
                phoneView.setText(address.mobileNo);
                addressView.setText(address.address + ", " + address.city + ", " + address.state + " - " + address.pincode);
                editView.setOnClickListener(new AddressClickListener(this, address, 0));
                deleteView.setOnClickListener(new AddressClickListener(this, address, 1));
                rowView.setOnClickListener(new AddressClickListener(this, address, 2));
                // An id of "-1" marks an entry that cannot be edited or deleted. It stays
                // selectable through the row click.
                if (address.id.equals("-1")) {
                    editView.setVisibility(8);
                    deleteView.setVisibility(8);
                }
                return rowView;
            }
            case 6: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView priceView = (TextView) rowView.findViewById(2131363213);
                TextView descriptionView = (TextView) rowView.findViewById(2131363116);
                TextView titleView = (TextView) rowView.findViewById(2131363215);
                ChipGroup chipGroup = (ChipGroup) rowView.findViewById(2131362090);
                PlanGroup planGroup = (PlanGroup) items.get(position);
                descriptionView.setText(planGroup.subtitle);
                titleView.setText(planGroup.title);
                // The row is freshly inflated, so this only guarantees the chip group starts empty
                // before the plans are added.
                chipGroup.removeAllViews();
                int index = 0;
                while (true) {
                    ArrayList plans = planGroup.items;
                    if (index >= plans.size()) {
                        break;
                    }
                    Chip chip = (Chip) LayoutInflater.from(context).inflate(2131558871, null);
                    NameValue plan = (NameValue) plans.get(index);
                    chip.setText(plan.key);
                    // The listener is attached before setChecked(true), so checking the first chip
                    // fires it for that plan. A group with no plans adds no chips and checks
                    // nothing.
                    chip.setOnCheckedChangeListener(new PriceCheckChangeListener(plan, priceView));
                    if (index == 0) {
                        chip.setChecked(true);
                    }
                    chipGroup.addView(chip);
                    index++;
                }
                rowView.setOnClickListener(new PlanClickListener(this, chipGroup, titleView, descriptionView, priceView));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            case 7: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView priceView = (TextView) rowView.findViewById(2131363213);
                TextView descriptionView = (TextView) rowView.findViewById(2131363116);
                TextView validityView = (TextView) rowView.findViewById(2131363302);
                MobilePlanDetails plan = (MobilePlanDetails) items.get(position);
                descriptionView.setText(plan.description);
                priceView.setText(plan.rechargeAmount);
                validityView.setText("Validity: " + plan.validity);
                rowView.setOnClickListener(new MultiModeClickListener(this, descriptionView, validityView, priceView, 0));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            case 8: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView priceView = (TextView) rowView.findViewById(2131363213);
                TextView descriptionView = (TextView) rowView.findViewById(2131363116);
                KeyValuePair plan = (KeyValuePair) items.get(position);
                descriptionView.setText(plan.key);
                priceView.setText(plan.value);
                rowView.setOnClickListener(new MultiActionClickListener(this, priceView, descriptionView, 6));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            case 9: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(2131363333);
                TextView valueView = (TextView) rowView.findViewById(2131363334);
                SpinnerItem unit = (SpinnerItem) items.get(position);
                nameView.setText(unit.name);
                valueView.setText(unit.id);
                rowView.setOnClickListener(new ClickHandler(15, this, unit));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            case 10: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(2131363085);
                OperatorItem entry = (OperatorItem) items.get(position);
                nameView.setText(entry.name);
                rowView.setOnClickListener(new ClickHandler(16, this, entry));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            case 11: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(2131363162);
                TextView descriptionView = (TextView) rowView.findViewById(2131363116);
                TextView amountView = (TextView) rowView.findViewById(2131363052);
                BillPackage boxPackage = (BillPackage) items.get(position);
                nameView.setText(boxPackage.name);
                descriptionView.setText(boxPackage.description);
                amountView.setText(boxPackage.amount);
                rowView.setOnClickListener(new ClickHandler(17, this, boxPackage));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            case 12: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(2131363214);
                TextView descriptionView = (TextView) rowView.findViewById(2131363121);
                TextView amountView = (TextView) rowView.findViewById(2131363052);
                Order plan = (Order) items.get(position);
                nameView.setText(plan.date);
                // Validity and its unit string are appended in brackets: "desc [30 <unit>]". host
                // must be SelectOTTPlan for the string lookup.
                descriptionView.setText(plan.customer + " [" + plan.amount + " "
                        + ((SelectOTTPlan) host).getResources().getString(2132017477) + "]");
                amountView.setText(plan.status);
                rowView.setOnClickListener(new ClickHandler(18, this, plan));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            case 13: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                ImageView iconView = (ImageView) rowView.findViewById(2131362679);
                TextView nameView = (TextView) rowView.findViewById(2131363173);
                OperatorItem operator = (OperatorItem) items.get(position);
                nameView.setText(operator.name);
                AppHelper.loadImage(context, iconView, ApiUrls.operatorIconUrl + operator.imagePath);
                rowView.setOnClickListener(new ClickHandler(19, this, operator));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            case 14: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(2131363162);
                TextView descriptionView = (TextView) rowView.findViewById(2131363116);
                app.recharge.ServiceStatus box = (app.recharge.ServiceStatus) items.get(position);
                nameView.setText(box.label);
                descriptionView.setText(box.id);
                rowView.setOnClickListener(new ClickHandler(20, this, box));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            case 15: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(2131363267);
                FilterItem state = (FilterItem) items.get(position);
                nameView.setText(state.name);
                rowView.setOnClickListener(new ClickHandler(21, this, state));
                ViewHelper.addTouchFeedback(rowView);
                return rowView;
            }
            case 16: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView numberView = (TextView) rowView.findViewById(2131363168);
                TextView priceView = (TextView) rowView.findViewById(2131363052);
                TextView strikeView = (TextView) rowView.findViewById(2131363252);
                TextView originalPriceView = (TextView) rowView.findViewById(2131363283);
                TextView discountView = (TextView) rowView.findViewById(2131363117);
                TextView infoButton = (TextView) rowView.findViewById(2131363123);
                TextView selectButton = (TextView) rowView.findViewById(2131363072);
                // 16 = Paint.STRIKE_THRU_TEXT_FLAG
                strikeView.setPaintFlags(16);
                originalPriceView.setPaintFlags(16);
                RechargeDetails vipNumber = (RechargeDetails) items.get(position);
                numberView.setText(vipNumber.title);
                BigDecimal price;
                try {
                    // Unparsable price or discount is treated as zero. Display follows the same
                    // zero and trailing-zero rule as amounts.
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
                // With a positive discount the struck-through original is price plus discount:
                // price 499 and discount 100 show 599. Otherwise both struck-through views are
                // hidden.
                if (discount.compareTo(BigDecimal.ZERO) == 1) {
                    BigDecimal originalPrice = price.add(discount);
                    BigDecimal displayOriginal = originalPrice.signum() == 0
                            ? new BigDecimal(BigInteger.ZERO, 0)
                            : originalPrice.stripTrailingZeros();
                    originalPriceView.setText(displayOriginal.toPlainString());
                } else {
                    strikeView.setVisibility(8);
                    originalPriceView.setVisibility(8);
                }
                discountView.setText((price.signum() == 0 ? 0
                        : discount.multiply(new BigDecimal(100)).divide(price, 0, RoundingMode.HALF_UP).intValue())
                        + "% OFF");
                selectButton.setOnClickListener(new MultiActionClickListener(this, numberView, priceView, 7));
                infoButton.setOnClickListener(new DispatchClickListener(this, 21));
                ViewHelper.addTouchFeedback(selectButton, infoButton);
                return rowView;
            }
            case 17: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView amountView = (TextView) rowView.findViewById(2131363052);
                TextView txnView = (TextView) rowView.findViewById(2131363291);
                TextView fromBankView = (TextView) rowView.findViewById(2131363133);
                TextView toBankView = (TextView) rowView.findViewById(2131363278);
                TextView statusView = (TextView) rowView.findViewById(2131363268);
                TextView dateView = (TextView) rowView.findViewById(2131363245);
                FundRequestItem request = (FundRequestItem) items.get(position);
                amountView.setText("₹ " + request.amount);
                txnView.setText("Tx. No. " + request.transactionNumber);
                fromBankView.setText(request.fromBank);
                toBankView.setText(request.toBank);
                dateView.setText(request.date);
                String statusCode = request.status;
                FundRequestSummary summary = (FundRequestSummary) host;
                // Fund request codes: 2 is green, 3 and 4 are red, 1 uses the pending colour. Any
                // other code keeps the layout defaults.
                if (statusCode.equals(String.valueOf(2))) {
                    statusView.setTextColor(summary.getResources().getColor(2131099783));
                    statusView.setText(2132017259);
                } else if (ValidationUtils.matchesCode(3, statusCode)) {
                    statusView.setTextColor(summary.getResources().getColor(android.R.color.holo_red_dark));
                    statusView.setText(2132018187);
                } else if (ValidationUtils.matchesCode(1, statusCode)) {
                    statusView.setTextColor(summary.getResources().getColor(2131100503));
                    statusView.setText(2132018116);
                } else if (ValidationUtils.matchesCode(4, statusCode)) {
                    statusView.setTextColor(summary.getResources().getColor(android.R.color.holo_red_dark));
                    statusView.setText(2132017551);
                }
                return rowView;
            }
            case 18:
                return buildTransferRow(position, convertView, parent);
            case 19: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(2131363155);
                TextView amountView = (TextView) rowView.findViewById(2131363052);
                TextView dateView = (TextView) rowView.findViewById(2131363112);
                TextView statusView = (TextView) rowView.findViewById(2131363268);
                TextView businessView = (TextView) rowView.findViewById(2131363351);
                TextView mobileView = (TextView) rowView.findViewById(2131363400);
                Button actionButton = (Button) rowView.findViewById(2131361974);
                // Business name, mobile and the action button are hidden but still filled and
                // wired, so making them visible is enough to show them.
                businessView.setVisibility(8);
                mobileView.setVisibility(8);
                actionButton.setVisibility(8);
                // Type 19 items are HashMaps keyed by the report's JSON field names. A missing
                // "status" key throws on the equals call below.
                HashMap map = (HashMap) items.get(position);
                nameView.setText((CharSequence) map.get("member_name"));
                dateView.setText((CharSequence) map.get("date"));
                MemberCreditDebit report = (MemberCreditDebit) host;
                amountView.setText(report.getResources().getString(2132018208) + " " + (String) map.get("amount"));
                int color;
                if (((String) map.get("status")).equals("1")) {
                    statusView.setText(2132017453);
                    color = 2131099783;
                } else {
                    statusView.setText(2132017479);
                    color = android.R.color.holo_red_dark;
                }
                statusView.setTextColor(ContextCompat.getColor(context, color));
                businessView.setText((CharSequence) map.get("business_name"));
                mobileView.setText((CharSequence) map.get("mobile_number"));
                // In read-only mode the row gets no click listener or touch feedback. The hidden
                // action button is wired regardless.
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
            case 22: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView holderView = (TextView) rowView.findViewById(2131363046);
                TextView bankView = (TextView) rowView.findViewById(2131363065);
                TextView statusView = (TextView) rowView.findViewById(2131363048);
                TextView accountView = (TextView) rowView.findViewById(2131363047);
                TextView ifscView = (TextView) rowView.findViewById(2131363143);
                TextView typeView = (TextView) rowView.findViewById(2131363073);
                TextView mobileView = (TextView) rowView.findViewById(2131363160);
                Button actionButton = (Button) rowView.findViewById(2131361972);
                ReportItem bank = (ReportItem) items.get(position);
                holderView.setText(bank.accountHolderName);
                bankView.setText(bank.bankName);
                String statusCode = bank.accountType;
                // Code 1 and code 2 have texts. Anything else explicitly clears the status, unlike
                // bank detail rows, which keep the default.
                if (statusCode.equals(String.valueOf(1))) {
                    statusView.setText(2132018218);
                } else if (!ValidationUtils.matchesCode(2, statusCode)) {
                    statusView.setText("");
                } else {
                    statusView.setText(2132017465);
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
            default: {
                View rowView = LayoutInflater.from(context).inflate(layoutRes, null);
                TextView nameView = (TextView) rowView.findViewById(2131363197);
                Button editButton = (Button) rowView.findViewById(2131361972);
                Button deleteButton = (Button) rowView.findViewById(2131361985);
                // The default branch assumes host is Packages. Without edit rights both buttons
                // are hidden, but their listeners are still attached.
                if (!((Packages) host).editPackage) {
                    editButton.setVisibility(8);
                    deleteButton.setVisibility(8);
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

    @Override
    public void onResponse(String response, boolean isError) {
        Object obj = this.host;
        Context context = this.context;
        switch (this.adapterType) {
            case 1:
                if (!isError) {
                    try {
                        // The response is JSON with status and message. The message is always
                        // toasted, but the beneficiary list reloads only on status "1". A
                        // malformed response is only logged.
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
                    // Code 1 toasts and reloads the address list. Code 2 toasts a different
                    // message. Any other response does nothing.
                    boolean removed = ValidationUtils.matchesCode(1, response);
                    DeliveryAddressList list = (DeliveryAddressList) obj;
                    if (removed) {
                        AppHelper.showToast(context, list.getResources().getString(2132017226));
                        list.loadAddresses();
                    } else if (ValidationUtils.matchesCode(2, response)) {
                        AppHelper.showToast(context, list.getResources().getString(2132017561));
                    }
                }
                return;
            default:
                // Every type without its own case lands here and casts host to MemberCreditDebit.
                // Responses "1", "2" and "3" each show a long toast, and only "1" refreshes the
                // report.
                if (!isError) {
                    if (response.equals("1")) {
                        Toast.makeText(context, 2132018330, 1).show();
                        ((MemberCreditDebit) obj).fetchReport(Boolean.TRUE);
                    } else if (response.equals("2")) {
                        Toast.makeText(context, 2132017565, 1).show();
                    } else if (response.equals("3")) {
                        Toast.makeText(context, 2132018331, 1).show();
                    }
                }
                return;
        }
    }

    /**
     * Selects type 4, whose binding never reads host, so a Boolean can be stored there.
     */
    public ReportListAdapter(Context context, ArrayList list, Boolean isSimpleMode) {
        super(context, 2131558700, list);
        this.adapterType = 4;
        this.context = context;
        this.layoutRes = 2131558700;
        this.items = list;
        this.host = isSimpleMode;
    }

    /**
     * Used for types without a dedicated constructor, such as 2, 10, 17, 18 and 20. The caller's
     * activity must match the cast in that type's branch.
     */
    public ReportListAdapter(AppCompatActivity owner, Context context, ArrayList list, int type) {
        super(context, 2131558632, list);
        this.adapterType = type;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558632;
        this.items = list;
    }

    /**
     * The boolean only selects this overload and is never read. The layout is the one difference
     * from the four-argument constructor.
     */
    public ReportListAdapter(AppCompatActivity owner, Context context, ArrayList list, int type, boolean alternate) {
        super(context, 2131558697, list);
        this.adapterType = type;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558697;
        this.items = list;
    }

    public ReportListAdapter(SelectUPIApp owner, Context context, ArrayList list) {
        super(context, 2131558870, list);
        this.adapterType = 0;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558870;
        this.items = list;
    }

    public ReportListAdapter(Pay2NewAEPSBeneficiaries owner, Context context, ArrayList list) {
        super(context, 2131558788, list);
        this.adapterType = 1;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558788;
        this.items = list;
    }

    public ReportListAdapter(Pay2NewDMTTransactionHistory owner, Context context, ArrayList list) {
        super(context, 2131558792, list);
        this.adapterType = 3;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558792;
        this.items = list;
    }

    public ReportListAdapter(DeliveryAddressList owner, Context context, ArrayList list) {
        super(context, 2131558591, list);
        this.adapterType = 5;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558591;
        this.items = list;
    }

    public ReportListAdapter(DTHPlansActivity owner, Context context, ArrayList list) {
        super(context, 2131558662, list);
        this.adapterType = 6;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558662;
        this.items = list;
    }

    public ReportListAdapter(PlansActivity owner, Context context, ArrayList list) {
        super(context, 2131558797, list);
        this.adapterType = 8;
        this.host = owner;
        this.context = context;
        this.items = list;
        this.layoutRes = 2131558797;
    }

    public ReportListAdapter(SelectBillingUnit owner, Context context, ArrayList list) {
        super(context, 2131558598, list);
        this.adapterType = 9;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558598;
        this.items = list;
    }

    public ReportListAdapter(SelectDTHBoxPackage owner, Context context, ArrayList list) {
        super(context, 2131558660, list);
        this.adapterType = 11;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558660;
        this.items = list;
    }

    public ReportListAdapter(SelectOTTPlan owner, Context context, ArrayList list) {
        super(context, 2131558783, list);
        this.adapterType = 12;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558783;
        this.items = list;
    }

    /**
     * The only constructor where the caller supplies the row layout. Type 13 inflates whatever
     * resource is passed.
     */
    public ReportListAdapter(SelectOperator owner, Context context, int resource, ArrayList list) {
        super(context, resource, list);
        this.adapterType = 13;
        this.host = owner;
        this.context = context;
        this.layoutRes = resource;
        this.items = list;
    }

    public ReportListAdapter(SelectSetTopBox owner, Context context, ArrayList list) {
        super(context, 2131558832, list);
        this.adapterType = 14;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558832;
        this.items = list;
    }

    public ReportListAdapter(SelectState owner, Context context, ArrayList list) {
        super(context, 2131558862, list);
        this.adapterType = 15;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558862;
        this.items = list;
    }

    public ReportListAdapter(SelectVIPNumber owner, Context context, ArrayList list) {
        super(context, 2131558875, list);
        this.adapterType = 16;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558875;
        this.items = list;
    }

    public ReportListAdapter(MemberCreditDebit owner, Context context, ArrayList list) {
        super(context, 2131558721, list);
        this.adapterType = 19;
        this.host = owner;
        this.context = context;
        this.items = list;
        this.layoutRes = 2131558721;
    }

    public ReportListAdapter(BankDetails owner, Context context, ArrayList list) {
        super(context, 2131558693, list);
        this.adapterType = 21;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558693;
        this.items = list;
    }

    public ReportListAdapter(CustomerBanks owner, Context context, ArrayList list) {
        super(context, 2131558594, list);
        this.adapterType = 22;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558594;
        this.items = list;
    }

    public ReportListAdapter(DisputeSummary owner, Context context, ArrayList list) {
        super(context, 2131558695, list);
        this.adapterType = 23;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558695;
        this.items = list;
    }

    public ReportListAdapter(EditPackage owner, Context context, ArrayList list) {
        super(context, 2131558663, list);
        this.adapterType = 24;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558663;
        this.items = list;
    }

    /**
     * Type 25 has no case of its own in getView and is bound by the default branch.
     */
    public ReportListAdapter(Packages owner, Context context, ArrayList list) {
        super(context, 2131558785, list);
        this.adapterType = 25;
        this.host = owner;
        this.context = context;
        this.layoutRes = 2131558785;
        this.items = list;
    }
}
