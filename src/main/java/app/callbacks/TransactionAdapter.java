/*
 * Turns list items into row views for an ArrayAdapter, where viewType picks one of seven builders:
 * HTML text from Label items, contact cards, numbered category lists, wallet ledger entries,
 * earning records, priced products from string maps, and, for any other viewType, detailed
 * transaction rows from string maps. getView switches on viewType, inflates layoutResId with the
 * stored context, casts items.get(position) to the element type that branch expects and fills the
 * views. Transaction and product rows parse amounts into BigDecimal and fall back to zero on bad
 * input. Ledger-style rows derive the balance before an entry from the balance after it minus the
 * signed amount, and show credits in green and debits in red. The three-argument constructor is
 * the one that stores context, layoutResId and items, and every builder reads all three.
 */
package app.callbacks;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.Category;
import app.common.Contact;
import app.common.HtmlImageGetter;
import app.common.Label;
import app.common.NotificationTarget;
import app.common.WalletEntry;
import app.reports.EarningItem;
import app.tasks.ImageLoadTask;
import androidx.core.text.HtmlCompat;
import app.ui.CommonUtils;
import app.util.ValidationUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import com.fennotro.R;

/**
 * A raw ArrayAdapter whose items hold a different element type for each viewType. The element type
 * and the viewType must agree: Label for 0, Contact for 1, Category for 2, WalletEntry for 3,
 * EarningItem for 4, and HashMap for 5 and every other value. Any other pairing throws a
 * ClassCastException at the cast inside getView.
 */
public final class TransactionAdapter extends ArrayAdapter {
    /**
     * Fixed once at construction and never changed. Values 0 to 5 select dedicated builders in
     * getView. Any other value, negatives included, goes to buildTransactionRow, which expects
     * HashMap elements whose values are strings.
     */
    public final int viewType;
    /**
     * Used for inflation, resource lookups and image loading in every builder; only the
     * three-argument constructor assigns it.
     */
    public Context context;
    /**
     * Inflated for every row whatever the viewType, so this one layout must contain every id the
     * chosen builder looks up. A missing id makes findViewById return null, and the first setText
     * or setVisibility on that view then fails.
     */
    public int layoutResId;
    /**
     * Read by position in getView. The three-argument constructor stores the same list reference
     * it hands to the superclass, so additions made through either one are seen by both.
     */
    public ArrayList items;

    /**
     * Hands the list and layout to ArrayAdapter and records viewType. The fields context,
     * layoutResId and items are assigned only in the three-argument constructor.
     */
    public TransactionAdapter(Context context, int layoutResId, List items, int viewType) {
        super(context, layoutResId, items);
        this.viewType = viewType;
    }

    /**
     * Builds the detailed row for one transaction map. Every value is read as a string and all
     * section holders are hidden. An if-else chain on transaction_type then shows one holder, sets
     * the status label and colour, and fills field_balance with the balance before the entry,
     * row_wallet_balance with the balance after it, and field_amount with the signed amount. A
     * type with no branch changes only the plain amount, which stays zero, and the reference line,
     * which becomes empty.
     */
    private final View buildTransactionRow(final int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        // Inflated with a null parent, so a new view is built on every call. The views below are
        // looked up once on that view and written directly.
        View wallet = LayoutInflater.from(context).inflate(this.layoutResId, null);
        // All of these ids come from the same layout. It carries the recharge, request and
        // transfer holders and every dated holder together, so one layout serves every transaction
        // type, and each branch only switches visibility.
        TextView field_status = (TextView) wallet.findViewById(R.id.statusText);
        TextView field_transaction_amount = (TextView) wallet.findViewById(R.id.recentAmountText);
        ImageView row_recharge_image = (ImageView) wallet.findViewById(R.id.itemIcon);
        TextView row_recharge_number = (TextView) wallet.findViewById(R.id.numberText);
        TextView row_recharge_operator_name = (TextView) wallet.findViewById(R.id.operatorNameText);
        TextView row_recharge_date = (TextView) wallet.findViewById(R.id.recentDateText);
        TextView field_commission_title = (TextView) wallet.findViewById(R.id.commissionTitle);
        TextView row_recharge_commission = (TextView) wallet.findViewById(R.id.commissionText);
        TextView row_recharge_api_message = (TextView) wallet.findViewById(R.id.apiMessageText);
        TextView row_recharge_operator_reference = (TextView) wallet.findViewById(R.id.referenceText);
        TextView field_balance = (TextView) wallet.findViewById(R.id.openingBalanceText);
        TextView field_amount = (TextView) wallet.findViewById(R.id.balanceText);
        TextView row_wallet_balance = (TextView) wallet.findViewById(R.id.walletBalanceText);
        RelativeLayout rowRechargeHolder = (RelativeLayout) wallet.findViewById(R.id.rowRechargeHolder);
        RelativeLayout rowRequestHolder = (RelativeLayout) wallet.findViewById(R.id.rowRequestHolder);
        RelativeLayout rowTransferHolder = (RelativeLayout) wallet.findViewById(R.id.rowTransferHolder);
        TextView fieldRequestDate = (TextView) wallet.findViewById(R.id.fieldRequestDate);
        TextView fieldTransferDate = (TextView) wallet.findViewById(R.id.fieldTransferDate);
        TextView field_amount_prefix = (TextView) wallet.findViewById(R.id.amountPrefixText);
        TextView fieldTransferName = (TextView) wallet.findViewById(R.id.customerNameText);
        TextView fieldCommission = (TextView) wallet.findViewById(R.id.fieldCommission);
        RelativeLayout rowNewRefferal = (RelativeLayout) wallet.findViewById(R.id.rowNewReferral);
        TextView fieldNewRefferal = (TextView) wallet.findViewById(R.id.fieldNewReferral);
        RelativeLayout rowNewReward = (RelativeLayout) wallet.findViewById(R.id.rowNewReward);
        TextView fieldNewReward = (TextView) wallet.findViewById(R.id.fieldNewReward);
        RelativeLayout rowNewServices = (RelativeLayout) wallet.findViewById(R.id.rowNewServices);
        TextView fieldNewServices = (TextView) wallet.findViewById(R.id.fieldNewServices);
        RelativeLayout rowNewBonanza = (RelativeLayout) wallet.findViewById(R.id.rowNewBonanza);
        TextView fieldNewBonanza = (TextView) wallet.findViewById(R.id.fieldNewBonanza);
        RelativeLayout rowNewMentor = (RelativeLayout) wallet.findViewById(R.id.rowNewMentor);
        TextView fieldNewMentor = (TextView) wallet.findViewById(R.id.fieldNewMentor);
        RelativeLayout rowNewFranchise = (RelativeLayout) wallet.findViewById(R.id.rowNewFranchise);
        TextView fieldNewFranchise = (TextView) wallet.findViewById(R.id.fieldNewFranchise);
        RelativeLayout rowCommNonCopmliance = (RelativeLayout) wallet.findViewById(R.id.rowCommNonCompliance);
        TextView fieldCommNonCopmliance = (TextView) wallet.findViewById(R.id.fieldCommNonCompliance);
        RelativeLayout rowCommIntroducer = (RelativeLayout) wallet.findViewById(R.id.rowCommIntroducer);
        TextView fieldCommIntroducer = (TextView) wallet.findViewById(R.id.fieldCommIntroducer);
        RelativeLayout rowCommIntroducerService = (RelativeLayout) wallet.findViewById(R.id.rowCommIntroducerService);
        TextView fieldCommIntroducerService = (TextView) wallet.findViewById(R.id.fieldCommIntroducerService);
        RelativeLayout rowCommCompliance = (RelativeLayout) wallet.findViewById(R.id.rowCommCompliance);
        TextView fieldCommCompliance = (TextView) wallet.findViewById(R.id.fieldCommCompliance);
        RelativeLayout rowCommActivation = (RelativeLayout) wallet.findViewById(R.id.rowCommActivation);
        TextView fieldCommActivation = (TextView) wallet.findViewById(R.id.fieldCommActivation);
        RelativeLayout rowCommLeadership = (RelativeLayout) wallet.findViewById(R.id.rowCommLeadership);
        TextView fieldCommLeadership = (TextView) wallet.findViewById(R.id.fieldCommLeadership);
        RelativeLayout rowVoucherFundTransfer = (RelativeLayout) wallet.findViewById(R.id.rowVoucherFundTransfer);
        TextView fieldVoucherFundTransfer = (TextView) wallet.findViewById(R.id.fieldVoucherFundTransfer);
        RelativeLayout rowVoucherFundRequest = (RelativeLayout) wallet.findViewById(R.id.rowVoucherFundRequest);
        TextView fieldVoucherFundRequest = (TextView) wallet.findViewById(R.id.fieldVoucherFundRequest);
        RelativeLayout rowVoucherFundRequestAccepted = (RelativeLayout) wallet.findViewById(R.id.rowVoucherFundRequestAccepted);
        TextView fieldVoucherFundRequestAccepted = (TextView) wallet.findViewById(R.id.fieldVoucherFundRequestAccepted);
        RelativeLayout rowVoucherRecharge = (RelativeLayout) wallet.findViewById(R.id.rowVoucherRecharge);
        TextView fieldVoucherRecharge = (TextView) wallet.findViewById(R.id.fieldVoucherRecharge);
        RelativeLayout rowAdvertisement = (RelativeLayout) wallet.findViewById(R.id.rowAdvertisement);
        TextView fieldAdvertisement = (TextView) wallet.findViewById(R.id.fieldAdvertisement);
        TextView fieldNewBonanzaTitle = (TextView) wallet.findViewById(R.id.fieldNewBonanzaTitle);
        TextView fieldNewFranchiseTitle = (TextView) wallet.findViewById(R.id.fieldNewFranchiseTitle);
        RelativeLayout rowAdminWallet = (RelativeLayout) wallet.findViewById(R.id.rowAdminWallet);
        TextView fieldAdminWallet = (TextView) wallet.findViewById(R.id.fieldAdminWallet);
        LinearLayout rowIncentive = (LinearLayout) wallet.findViewById(R.id.rowIncentive);
        TextView fieldIncentive = (TextView) wallet.findViewById(R.id.fieldIncentive);

        // The incentive row starts hidden for every transaction type. The surcharge path hides it
        // again. The commission path still writes the offer value into fieldIncentive, but no
        // branch sets the row visible.
        rowIncentive.setVisibility(View.GONE);
        // Each lookup is cast to String, so the map must hold strings or null. A missing key gives
        // null. The BigDecimal parses further down turn null into zero, because new
        // BigDecimal(null) throws NullPointerException and every parse catches Exception.
        HashMap obj = (HashMap) this.items.get(position);
        String wallet_id = (String) obj.get("wallet_id");
        String credit_amount = (String) obj.get("credit_amount");
        String debit_amount = (String) obj.get("debit_amount");
        String walletBalance = (String) obj.get("wallet_balance");
        String transaction_type = (String) obj.get("transaction_type");
        String fund_request_id = (String) obj.get("fund_request_id");
        String fund_transfer_id = (String) obj.get("fund_transfer_id");
        String recharge_id = (String) obj.get("recharge_id");
        String commission = (String) obj.get("commission");
        String surcharge = (String) obj.get("surcharge");
        String operator_id = (String) obj.get("operator_id");
        String number = (String) obj.get("number");
        String recharge_amount = (String) obj.get("recharge_amount");
        String recharge_date = (String) obj.get("recharge_date");
        String operator_name = (String) obj.get("operator_name");
        String recharge_status = (String) obj.get("recharge_status");
        String api_message = (String) obj.get("api_message");
        String operator_reference = (String) obj.get("operator_reference");
        String request_date = (String) obj.get("request_date");
        String request_amount = (String) obj.get("request_amount");
        String utr_number = (String) obj.get("utr_number");
        String request_status = (String) obj.get("request_status");
        String transfer_date = (String) obj.get("transfer_date");
        String transfer_amount = (String) obj.get("transfer_amount");
        String transfer_status = (String) obj.get("transfer_status");
        String downline_id = (String) obj.get("downline_id");
        String member_name = (String) obj.get("member_name");
        String operator_image = (String) obj.get("operator_image");
        String created_at = (String) obj.get("created_at");
        String roffer = (String) obj.get("roffer");
        // Every section holder is hidden before the type test. Each branch then makes only its own
        // holder visible, and an unknown type leaves all of them hidden.
        rowRechargeHolder.setVisibility(View.GONE);
        rowRequestHolder.setVisibility(View.GONE);
        rowTransferHolder.setVisibility(View.GONE);
        rowNewRefferal.setVisibility(View.GONE);
        rowNewReward.setVisibility(View.GONE);
        rowNewServices.setVisibility(View.GONE);
        rowNewBonanza.setVisibility(View.GONE);
        rowNewMentor.setVisibility(View.GONE);
        rowCommNonCopmliance.setVisibility(View.GONE);
        rowNewFranchise.setVisibility(View.GONE);
        rowCommIntroducer.setVisibility(View.GONE);
        rowCommIntroducerService.setVisibility(View.GONE);
        rowCommCompliance.setVisibility(View.GONE);
        rowCommActivation.setVisibility(View.GONE);
        rowCommLeadership.setVisibility(View.GONE);
        rowVoucherFundTransfer.setVisibility(View.GONE);
        rowVoucherFundRequest.setVisibility(View.GONE);
        rowVoucherFundRequestAccepted.setVisibility(View.GONE);
        rowVoucherRecharge.setVisibility(View.GONE);
        rowAdvertisement.setVisibility(View.GONE);
        rowAdminWallet.setVisibility(View.GONE);
        // Holds the unsigned figure shown in field_transaction_amount at the end. Each branch
        // overwrites it with the amount it parsed, and it stays zero when no branch matches.
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal walletbalanceAmount;
        // The wallet balance after this entry. Text that is missing or not a number becomes zero.
        // The before-balance then shows only the negated signed amount: a credit of 50 with no
        // balance gives field_balance -50.
        try {
            walletbalanceAmount = new BigDecimal(walletBalance);
        } catch (Exception e) {
            walletbalanceAmount = BigDecimal.ZERO;
        }
        // Types 1 and 7 share the recharge holder. They differ in which way commission, offer and
        // surcharge move finalBalance, and in whether failed and refunded statuses keep, flip or
        // clear the amount's sign.
        if (ValidationUtils.matches(1, transaction_type) || ValidationUtils.matches(7, transaction_type)) {
            rowRechargeHolder.setVisibility(View.VISIBLE);
            try {
                // recharge_amount is the base figure before surcharge, commission or offer are
                // applied, and it is also what the plain amount line shows for these types.
                amount = new BigDecimal(recharge_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            // If recharge_date fails to parse, date keeps the current time and that time is
            // displayed. The output pattern uses a 12-hour clock with an AM/PM marker, so an input
            // time of 18:30:00 shows as 06:30:00 PM.
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(recharge_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            row_recharge_date.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            // The URL is the base joined with operator_image as given. Java string concatenation
            // turns a null operator_image into the text null rather than throwing.
            AppHelper.loadImage(context, row_recharge_image, ApiUrls.imageBaseUrl + operator_image);
            row_recharge_number.setText(number);
            row_recharge_operator_name.setText(operator_name);
            row_recharge_api_message.setText(api_message);
            // Used as the zero result for statuses where the row should show no money movement.
            BigDecimal noAmount = BigDecimal.ZERO;
            BigDecimal commissionAmount;
            // Commission, surcharge and roffer each parse on their own, so one bad value zeroes
            // only itself and the other two still count.
            try {
                commissionAmount = new BigDecimal(commission);
            } catch (Exception e) {
                commissionAmount = BigDecimal.ZERO;
            }
            BigDecimal surchargeAmount;
            try {
                surchargeAmount = new BigDecimal(surcharge);
            } catch (Exception e) {
                surchargeAmount = BigDecimal.ZERO;
            }
            BigDecimal rofferAmount;
            try {
                rofferAmount = new BigDecimal(roffer);
            } catch (Exception e) {
                rofferAmount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            BigDecimal transactionAmount;
            BigDecimal finalBalance;
            // A surcharge is added to the recharge; otherwise commission and offer are taken off it
            if (surchargeAmount.compareTo(zero) == 1) {
                // Any positive surcharge takes this path, even when commission or roffer are
                // non-zero, and those two are then left out of the sums. Example, type 1, recharge
                // 100, surcharge 2, wallet_balance 500: transactionAmount 102, finalBalance 498.
                rowIncentive.setVisibility(View.GONE);
                field_commission_title.setText(R.string.surcharge);
                CommonUtils.setScaledText(surchargeAmount, 2, RoundingMode.HALF_UP, row_recharge_commission);
                transactionAmount = amount.add(surchargeAmount);
                // The surcharge moves finalBalance down for type 1 and up for type 7. The zero
                // fallback only applies when neither type test matches.
                if (ValidationUtils.matches(1, transaction_type)) {
                    finalBalance = walletbalanceAmount.subtract(surchargeAmount);
                } else if (ValidationUtils.matches(7, transaction_type)) {
                    finalBalance = walletbalanceAmount.add(surchargeAmount);
                } else {
                    finalBalance = zero;
                }
                // Both the commission caption and its value turn red on this path. The other path
                // below colours them green.
                fieldCommission.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                row_recharge_commission.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            } else {
                // Taken when the surcharge is zero, negative or unparsable. Example, type 1,
                // recharge 100, commission 3, roffer 1, wallet_balance 500: transactionAmount 96,
                // finalBalance 504.
                field_commission_title.setText(R.string.commission);
                RoundingMode mode = RoundingMode.HALF_UP;
                CommonUtils.setScaledText(commissionAmount, 2, mode, row_recharge_commission);
                CommonUtils.setScaledText(rofferAmount, 2, mode, fieldIncentive);
                // Commission and offer are both taken off the recharge amount. For type 7 they are
                // also taken off the balance: with the same numbers on type 7, finalBalance is
                // 496.
                transactionAmount = amount.subtract(commissionAmount).subtract(rofferAmount);
                if (ValidationUtils.matches(1, transaction_type)) {
                    finalBalance = walletbalanceAmount.add(commissionAmount).add(rofferAmount);
                } else if (ValidationUtils.matches(7, transaction_type)) {
                    finalBalance = walletbalanceAmount.subtract(commissionAmount).subtract(rofferAmount);
                } else {
                    finalBalance = zero;
                }
                fieldCommission.setTextColor(context.getResources().getColor(R.color.green));
                row_recharge_commission.setTextColor(context.getResources().getColor(R.color.green));
            }
            // The status decides the sign of transactionAmount. Success (1) and pending (3) make
            // it negative. Failed (2) and refunded (4) make it negative only for type 1, keep it
            // positive for type 7, and zero it for anything else. Every other status zeroes it.
            if (ValidationUtils.matches(1, recharge_status)) {
                field_status.setTextColor(context.getResources().getColor(R.color.green));
                field_status.setText(R.string.successful);
                // With a positive amount from either path, success turns it into a debit. In the
                // surcharge example, transactionAmount becomes -102.
                transactionAmount = transactionAmount.multiply(new BigDecimal(-1));
            } else if (ValidationUtils.matches(2, recharge_status)) {
                field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                field_status.setText(R.string.failed);
                // transaction_type is compared with the exact string "1" here rather than through
                // matches. Example, type 7, failed, recharge 100, commission 3: the 97 stays
                // positive, so the row later shows a credit.
                if (transaction_type.equals(Integer.valueOf(1).toString())) {
                    transactionAmount = transactionAmount.multiply(new BigDecimal(-1));
                } else if (!ValidationUtils.matches(7, transaction_type)) {
                    transactionAmount = noAmount;
                }
            } else if (ValidationUtils.matches(3, recharge_status)) {
                field_status.setTextColor(context.getResources().getColor(R.color.pending));
                field_status.setText(R.string.pending);
                transactionAmount = transactionAmount.multiply(new BigDecimal(-1));
            } else if (ValidationUtils.matches(4, recharge_status)) {
                field_status.setTextColor(context.getResources().getColor(R.color.blue));
                field_status.setText(R.string.refunded);
                if (transaction_type.equals(Integer.valueOf(1).toString())) {
                    transactionAmount = transactionAmount.multiply(new BigDecimal(-1));
                } else if (!ValidationUtils.matches(7, transaction_type)) {
                    transactionAmount = noAmount;
                }
            } else {
                // Status 5 gets its own label and colour. Statuses outside 1 to 5 leave
                // field_status as the layout inflated it, and all of them, 5 included, show a zero
                // amount.
                if (ValidationUtils.matches(5, recharge_status)) {
                    field_status.setTextColor(context.getResources().getColor(R.color.initiated));
                    field_status.setText(R.string.initiated);
                }
                transactionAmount = noAmount;
            }
            // The before-balance is finalBalance minus the signed amount. In the surcharge success
            // example, 498 minus -102 gives 600 for field_balance, and 498 goes to
            // row_wallet_balance.
            BigDecimal totalTransactionAmount = finalBalance.subtract(transactionAmount);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(totalTransactionAmount, 2, mode, field_balance);
            CommonUtils.setScaledText(finalBalance, 2, mode, row_wallet_balance);
            // Three-way display by sign. A positive amount is built with a + prefix and a CR
            // suffix and shown in green. Zero goes through setScaledTextAndGetResources, also in
            // green. A negative amount gets an empty prefix and a DR suffix and is shown in red.
            // field_amount_prefix goes to the same helpers in every case.
            if (transactionAmount.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(transactionAmount, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (transactionAmount.compareTo(zero) == 0) {
                // The zero case is coloured green like a credit. The same green id is passed both
                // for the prefix and for the colour read back.
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(transactionAmount, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (transactionAmount.compareTo(zero) == -1) {
                // No minus is added to the prefix, so any minus sign comes from the negative value
                // itself as appendScaled renders it.
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(transactionAmount, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            // Recharge rows show operator_reference on the reference line, replacing the
            // utr_number read from the map.
            utr_number = operator_reference;
        } else if (ValidationUtils.matches(3, transaction_type)) {
            // Request rows move money only when the status is approved (2), and then as a positive
            // amount. Rejected, requested, failed and unknown statuses show zero. This branch
            // leaves utr_number as read from the map, so it is the only one that shows that value.
            rowRequestHolder.setVisibility(View.VISIBLE);
            try {
                amount = new BigDecimal(request_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            Date date = new Date();
            try {
                // An unparsable request_date falls back to the current time, formatted with the
                // same 12-hour pattern as the recharge date.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(request_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldRequestDate.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            BigDecimal zero = BigDecimal.ZERO;
            BigDecimal totalTransactionAmount;
            // Example: request 1000, approved, wallet_balance 1500. totalTransactionAmount is
            // 1000, field_balance gets 500, and field_amount takes the CR path.
            if (ValidationUtils.matches(2, request_status)) {
                field_status.setTextColor(context.getResources().getColor(R.color.green));
                field_status.setText(R.string.approved);
                totalTransactionAmount = amount;
            } else {
                // An unknown request status falls through every label test and keeps the inflated
                // status text, but the amount is still set to zero below.
                if (ValidationUtils.matches(3, request_status)) {
                    field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    field_status.setText(R.string.rejected);
                } else if (ValidationUtils.matches(1, request_status)) {
                    field_status.setTextColor(context.getResources().getColor(R.color.pending));
                    field_status.setText(R.string.requested);
                } else if (ValidationUtils.matches(4, request_status)) {
                    field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    field_status.setText(R.string.failed);
                }
                totalTransactionAmount = zero;
            }
            // Unlike the recharge path, the after-balance here is wallet_balance unchanged. An
            // unapproved request therefore shows the same figure for both balances.
            BigDecimal biginalBalance = walletbalanceAmount.subtract(totalTransactionAmount);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(biginalBalance, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (totalTransactionAmount.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(totalTransactionAmount, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (totalTransactionAmount.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(totalTransactionAmount, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (totalTransactionAmount.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(totalTransactionAmount, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
        } else if (ValidationUtils.matches(4, transaction_type)) {
            // Transfer rows take their sign from whether downline_id equals AppHelper.username.
            // equals is called on downline_id for statuses 0 and 1, so the map must carry it for
            // those statuses.
            rowTransferHolder.setVisibility(View.VISIBLE);
            try {
                amount = new BigDecimal(transfer_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(transfer_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldTransferDate.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            // member_name is shown as given; a null just leaves the view blank.
            fieldTransferName.setText(member_name);
            BigDecimal zero = BigDecimal.ZERO;
            BigDecimal transferAmount;
            // The sign depends on whether the current user is the receiving downline
            if (ValidationUtils.matches(1, transfer_status)) {
                // Example, status 1, amount 200, wallet_balance 700. If downline_id equals the
                // username, the row shows +200 CR and field_balance gets 500. With any other
                // downline_id it shows -200 DR and field_balance gets 900.
                field_status.setTextColor(context.getResources().getColor(R.color.green));
                field_status.setText(R.string.credited);
                if (downline_id.equals(AppHelper.username)) {
                    transferAmount = amount;
                } else {
                    transferAmount = amount.multiply(new BigDecimal(-1));
                }
            } else if (ValidationUtils.matches(0, transfer_status)) {
                // Status 0 reverses the rule: the amount is positive when downline_id differs from
                // the username and negative when it matches, while the label stays debited either
                // way.
                field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                field_status.setText(R.string.debited);
                if (!downline_id.equals(AppHelper.username)) {
                    transferAmount = amount;
                } else {
                    transferAmount = amount.multiply(new BigDecimal(-1));
                }
            } else {
                // Any other transfer status shows zero and keeps the inflated status text, so both
                // balances show wallet_balance.
                transferAmount = zero;
            }
            BigDecimal totalTransactionAmount = walletbalanceAmount.subtract(transferAmount);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(totalTransactionAmount, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (transferAmount.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(transferAmount, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (transferAmount.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(transferAmount, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (transferAmount.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(transferAmount, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            // Transfers show an empty reference line.
            utr_number = "";
        } else if (ValidationUtils.matches(5, transaction_type)) {
            // Credit wins when credit_amount is positive. Otherwise the row is a debit of
            // debit_amount, even when that is zero, and amount switches to the debit so the plain
            // figure matches. Example: credit 0, debit 40, wallet_balance 60 gives field_balance
            // 100, -40 in red, and a plain amount of 40.
            try {
                amount = new BigDecimal(credit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal drAmount;
            try {
                drAmount = new BigDecimal(debit_amount);
            } catch (Exception e) {
                drAmount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            BigDecimal signedAmount;
            // compareTo ignores scale, so a credit of 0.00 counts as zero and takes the debit arm.
            if (amount.compareTo(zero) == 1) {
                field_status.setTextColor(context.getResources().getColor(R.color.green));
                field_status.setText(context.getResources().getString(R.string.credited));
                signedAmount = amount;
            } else {
                field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                field_status.setText(context.getResources().getString(R.string.debited));
                signedAmount = drAmount.multiply(new BigDecimal(-1));
                amount = drAmount;
            }
            BigDecimal totalTransactionAmount = walletbalanceAmount.subtract(signedAmount);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(totalTransactionAmount, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (signedAmount.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(signedAmount, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (signedAmount.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(signedAmount, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (signedAmount.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(signedAmount, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            // This type's date sits in the services holder. Its date comes from created_at, as it
            // does for every type from here on.
            rowNewServices.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldNewServices.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(8, transaction_type)) {
            // A credit-only type: amount comes from credit_amount and the label is always
            // credited. A zero or negative credit still gets that label, while field_amount's own
            // sign test picks the zero or DR style. Example: credit 25, wallet_balance 125 gives
            // field_balance 100.
            try {
                amount = new BigDecimal(credit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(R.color.green));
            field_status.setText(R.string.credited);
            // Before-balance equals the balance after minus the credit, since the credit is
            // already included in wallet_balance.
            BigDecimal uLevel = walletbalanceAmount.subtract(amount);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(uLevel, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (amount.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(amount, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            // The referral holder carries this type's date. It is the only holder made visible for
            // type 8.
            rowNewRefferal.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldNewRefferal.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(16, transaction_type)) {
            // A debit-only type: debit_amount is negated, so subtracting it adds it back. Debit 30
            // with wallet_balance 70 gives field_balance 100 and field_amount -30 in the DR style.
            // A negative debit_amount flips to positive and shows the CR style under a debited
            // label.
            try {
                amount = new BigDecimal(debit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            field_status.setText(R.string.debited);
            BigDecimal lLevel = amount.multiply(new BigDecimal(-1));
            BigDecimal uLevel = walletbalanceAmount.subtract(lLevel);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(uLevel, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (lLevel.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(lLevel, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (lLevel.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(lLevel, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (lLevel.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(lLevel, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowNewReward.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldNewReward.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(2, transaction_type)) {
            // A credit-only type like type 8, except that the bonanza holder's title is set to the
            // commission string before the holder is shown.
            fieldNewBonanzaTitle.setText(R.string.commission);
            try {
                amount = new BigDecimal(credit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(R.color.green));
            field_status.setText(R.string.credited);
            // Example: credit 15, wallet_balance 40 gives field_balance 25 and +15 CR, under the
            // commission-titled holder.
            BigDecimal finalAmount = walletbalanceAmount.subtract(amount);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(finalAmount, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (amount.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(amount, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowNewBonanza.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldNewBonanza.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(6, transaction_type)) {
            // A debit-only type using the mentor holder. Example with a missing wallet_balance:
            // that balance parses to zero, so a debit of 5 gives field_balance 5,
            // row_wallet_balance 0, and -5 in red.
            try {
                amount = new BigDecimal(debit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            field_status.setText(R.string.debited);
            BigDecimal finalAmount6 = amount.multiply(new BigDecimal(-1));
            BigDecimal amount6 = walletbalanceAmount.subtract(finalAmount6);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(amount6, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (finalAmount6.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(finalAmount6, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (finalAmount6.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(finalAmount6, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (finalAmount6.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(finalAmount6, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowNewMentor.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldNewMentor.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(9, transaction_type)) {
            // A debit-only type that first sets the franchise holder's title to the wallet_type_9
            // string. The title is set before the amounts, so it is in place even if parsing falls
            // back to zero.
            fieldNewFranchiseTitle.setText(R.string.wallet_type_9);
            try {
                amount = new BigDecimal(debit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            field_status.setText(R.string.debited);
            // amount5 is the signed debit and lLevel the before-balance. Debit 100 with
            // wallet_balance 250 gives lLevel 350.
            BigDecimal amount5 = amount.multiply(new BigDecimal(-1));
            BigDecimal lLevel = walletbalanceAmount.subtract(amount5);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(lLevel, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (amount5.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount5, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (amount5.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(amount5, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (amount5.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount5, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowNewFranchise.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldNewFranchise.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(10, transaction_type)) {
            // A credit-only type shown in the non-compliance holder. Example: credit 60,
            // wallet_balance 60 gives a before-balance of 0 and +60 CR.
            try {
                amount = new BigDecimal(credit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(R.color.green));
            field_status.setText(R.string.credited);
            BigDecimal finalBalance = walletbalanceAmount.subtract(amount);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(finalBalance, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (amount.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(amount, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowCommNonCopmliance.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldCommNonCopmliance.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(28, transaction_type)) {
            // A credit-only type shown in the introducer holder, with the same arithmetic as the
            // other credit types. Example: credit 12, wallet_balance 112 gives field_balance 100.
            try {
                amount = new BigDecimal(credit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(R.color.green));
            field_status.setText(R.string.credited);
            BigDecimal finalBalance = walletbalanceAmount.subtract(amount);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(finalBalance, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (amount.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(amount, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowCommIntroducer.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldCommIntroducer.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(18, transaction_type)) {
            try {
                // A credit-only type shown in the introducer-service holder. A non-numeric
                // credit_amount becomes zero, so the row shows the zero style under a credited
                // label, with both balances equal.
                amount = new BigDecimal(credit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(R.color.green));
            field_status.setText(R.string.credited);
            BigDecimal amount6 = walletbalanceAmount.subtract(amount);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(amount6, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (amount.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(amount, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowCommIntroducerService.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldCommIntroducerService.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(29, transaction_type)) {
            try {
                // A debit-only type shown in the compliance holder. Example: debit 8,
                // wallet_balance 92 gives newBalance 100 and -8 in the DR style.
                amount = new BigDecimal(debit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            field_status.setText(R.string.debited);
            BigDecimal total = amount.multiply(new BigDecimal(-1));
            BigDecimal newBalance = walletbalanceAmount.subtract(total);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(newBalance, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (total.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(total, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (total.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(total, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (total.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(total, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowCommCompliance.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldCommCompliance.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(31, transaction_type)) {
            try {
                // A debit-only type shown in the activation holder. The plain amount line shows
                // the unsigned debit while field_amount shows it negated.
                amount = new BigDecimal(debit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            field_status.setText(R.string.debited);
            BigDecimal amount3 = amount.multiply(new BigDecimal(-1));
            BigDecimal finalBalance = walletbalanceAmount.subtract(amount3);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(finalBalance, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (amount3.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount3, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (amount3.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(amount3, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (amount3.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount3, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowCommActivation.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldCommActivation.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(30, transaction_type)) {
            // A mixed type that takes whichever side is larger. A credit strictly above the debit
            // gives a credit. Ties and larger debits give a debit. Example: credit 10, debit 10
            // shows debited with -10. Example: credit 50, debit 0, wallet_balance 80 shows
            // credited with field_balance 30.
            BigDecimal finalAmount8;
            try {
                finalAmount8 = new BigDecimal(credit_amount);
            } catch (Exception e) {
                finalAmount8 = BigDecimal.ZERO;
            }
            try {
                amount = new BigDecimal(debit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            // In the credit arm, amount is reassigned to the credit so the plain amount line
            // matches the chosen side. In the debit arm it keeps the debit.
            if (finalAmount8.compareTo(amount) == 1) {
                field_status.setTextColor(context.getResources().getColor(R.color.green));
                field_status.setText(R.string.credited);
                amount = finalAmount8;
            } else {
                field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                field_status.setText(R.string.debited);
                finalAmount8 = amount.multiply(new BigDecimal(-1));
            }
            BigDecimal finalBalance = walletbalanceAmount.subtract(finalAmount8);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(finalBalance, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (finalAmount8.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(finalAmount8, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (finalAmount8.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(finalAmount8, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (finalAmount8.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(finalAmount8, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowCommLeadership.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldCommLeadership.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(17, transaction_type)) {
            try {
                // A debit-only type shown in the voucher fund-transfer holder. Example: debit
                // 45.50, wallet_balance 54.50 gives field_balance 100.00 as a BigDecimal sum
                // before formatting.
                amount = new BigDecimal(debit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            field_status.setText(R.string.debited);
            BigDecimal finalAmount3 = amount.multiply(new BigDecimal(-1));
            BigDecimal finalBalance = walletbalanceAmount.subtract(finalAmount3);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(finalBalance, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (finalAmount3.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(finalAmount3, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (finalAmount3.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(finalAmount3, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (finalAmount3.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(finalAmount3, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowVoucherFundTransfer.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldVoucherFundTransfer.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(19, transaction_type)) {
            try {
                // A credit-only type shown in the voucher fund-request holder. The before-balance
                // can go negative: credit 30 with wallet_balance 20 gives -10 for field_balance.
                amount = new BigDecimal(credit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(R.color.green));
            field_status.setText(R.string.credited);
            BigDecimal finalAmount3 = walletbalanceAmount.subtract(amount);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(finalAmount3, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (amount.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(amount, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowVoucherFundRequest.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldVoucherFundRequest.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(26, transaction_type)) {
            try {
                // A credit-only type shown in the voucher recharge holder, with the same credit
                // arithmetic. Its created_at date goes to fieldVoucherRecharge.
                amount = new BigDecimal(credit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(R.color.green));
            field_status.setText(R.string.credited);
            BigDecimal finalBalance = walletbalanceAmount.subtract(amount);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(finalBalance, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (amount.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(amount, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowVoucherRecharge.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldVoucherRecharge.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(27, transaction_type)) {
            try {
                // A debit-only type shown in the accepted voucher fund-request holder. amount6 is
                // the signed debit and amount5 the before-balance.
                amount = new BigDecimal(debit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            field_status.setText(R.string.debited);
            BigDecimal amount6 = amount.multiply(new BigDecimal(-1));
            BigDecimal amount5 = walletbalanceAmount.subtract(amount6);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(amount5, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (amount6.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount6, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (amount6.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(amount6, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (amount6.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount6, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowVoucherFundRequestAccepted.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldVoucherFundRequestAccepted.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(34, transaction_type)) {
            try {
                // A debit-only type shown in the advertisement holder. Example: debit 20,
                // wallet_balance 0 gives finalBalance 20 and -20 in red.
                amount = new BigDecimal(debit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            field_status.setText(R.string.debited);
            BigDecimal amount3 = amount.multiply(new BigDecimal(-1));
            BigDecimal finalBalance = walletbalanceAmount.subtract(amount3);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(finalBalance, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (amount3.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount3, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (amount3.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(amount3, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (amount3.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount3, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowAdvertisement.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldAdvertisement.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else if (ValidationUtils.matches(45, transaction_type)) {
            try {
                // A credit-only type shown in the admin wallet holder. Example: credit 500,
                // wallet_balance 500 gives newBalance 0.
                amount = new BigDecimal(credit_amount);
            } catch (Exception e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal zero = BigDecimal.ZERO;
            field_status.setTextColor(context.getResources().getColor(R.color.green));
            field_status.setText(R.string.credited);
            BigDecimal newBalance = walletbalanceAmount.subtract(amount);
            RoundingMode mode = RoundingMode.HALF_UP;
            CommonUtils.setScaledText(newBalance, 2, mode, field_balance);
            CommonUtils.setScaledText(walletbalanceAmount, 2, mode, row_wallet_balance);
            if (amount.compareTo(zero) == 1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder("+"), " CR"), context, R.color.green, field_amount_prefix).getColor(R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == 0) {
                int color = CommonUtils.setTextColorAndGet(CommonUtils.setScaledTextAndGetResources(amount, 2, mode, field_amount, context), R.color.green, field_amount_prefix, context, R.color.green);
                field_amount.setTextColor(color);
            } else if (amount.compareTo(zero) == -1) {
                int color = CommonUtils.setTextAndColor(field_amount, CommonUtils.appendScaled(amount, 2, mode, new StringBuilder(), " DR"), context, android.R.color.holo_red_dark, field_amount_prefix).getColor(android.R.color.holo_red_dark);
                field_amount.setTextColor(color);
            }
            rowAdminWallet.setVisibility(View.VISIBLE);
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            fieldAdminWallet.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date));
            utr_number = "";
        } else {
            // Any other type shows no holder and leaves the status, both balances and field_amount
            // as the layout inflated them. Only the reference is blanked, and the plain amount
            // shows zero.
            utr_number = "";
        }
        // The unsigned amount chosen by the branch goes through CommonUtils.stripZeros and is
        // printed with toPlainString, which never uses exponent notation.
        field_transaction_amount.setText(CommonUtils.stripZeros(amount).toPlainString());
        // By now utr_number holds operator_reference for recharge rows, the map's own value for
        // request rows, and empty text for everything else.
        row_recharge_operator_reference.setText(utr_number);
        return wallet;
    }

    /**
     * Dispatches on viewType. Each case inflates layoutResId afresh, casts items.get(position) to
     * the element type it expects and returns the filled view. Values 0 to 5 have dedicated
     * builders, and anything else goes to the transaction row.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (this.viewType) {
            // The element is a Label whose text is HTML. An HtmlImageGetter bound to the question
            // view resolves image tags. Any exception while building the text is printed and the
            // view keeps its inflated text, but the colour bar is still set afterwards.
            case 0: {
                Context context = this.context;
                View faqView = LayoutInflater.from(context).inflate(this.layoutResId, null);
                TextView faqItemQuestionText = (TextView) faqView.findViewById(R.id.faqQuestionText);
                View faqItemHiddenBorder = faqView.findViewById(R.id.colorBar);
                try {
                    HtmlImageGetter imageGetter = new HtmlImageGetter(context, faqItemQuestionText);
                    int sdkInt = Build.VERSION.SDK_INT;
                    ArrayList items = this.items;
                    // From API level N HtmlCompat is used. Older levels use the
                    // three-argument Html.fromHtml with no tag handler.
                    faqItemQuestionText.setText(sdkInt >= Build.VERSION_CODES.N
                            ? HtmlCompat.fromHtml(((Label) items.get(position)).text, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null)
                            : Html.fromHtml(((Label) items.get(position)).text, imageGetter, null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new Random on each call gives the bar an opaque colour. Alpha is 255 and each
                // channel comes from nextInt(256), which covers 0 to 255, so the same position can
                // change colour whenever the row is rebuilt.
                Random random = new Random();
                faqItemHiddenBorder.setBackgroundColor(Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)));
                return faqView;
            }
            // The element is a Contact. Name and phone are set as plain text, while the email goes
            // through AppHelper.fromHtml, so markup in it is rendered.
            case 1: {
                View contactView = LayoutInflater.from(this.context).inflate(this.layoutResId, null);
                RoundRectView contactItemCard = (RoundRectView) contactView.findViewById(R.id.contactItemCard);
                View contactItemUl = contactView.findViewById(R.id.contactItemTopLine);
                ImageView contactItemZemIv = (ImageView) contactView.findViewById(R.id.itemImage);
                View contactItemDriverBar = contactView.findViewById(R.id.contactItemSideBar);
                TextView contactItemNameText = (TextView) contactView.findViewById(R.id.contactItemName);
                TextView contactItemPhoneText = (TextView) contactView.findViewById(R.id.contactItemPhone);
                TextView contactItemEmailText = (TextView) contactView.findViewById(R.id.contactItemEmail);
                View contactItemLinkLl = (LinearLayout) contactView.findViewById(R.id.contactItemLinkLayout);
                View contactItemExtraBar = contactView.findViewById(R.id.contactItemExtraBar);
                ImageView contactItemExtraIcon = (ImageView) contactView.findViewById(R.id.contactItemExtraIcon);
                Contact itemData = (Contact) this.items.get(position);
                contactItemNameText.setText(itemData.name);
                contactItemPhoneText.setText(itemData.phone);
                contactItemEmailText.setText(AppHelper.fromHtml(itemData.email));
                // The address field serves as an image URL. A non-empty value posts an
                // ImageLoadTask to the main looper, aimed at the extra icon through a
                // NotificationTarget. An empty value hides the whole link layout instead. equals
                // is called on address, so it must not be null.
                String url = itemData.address;
                if (!url.equals("")) {
                    NotificationTarget target = new NotificationTarget(contactItemExtraIcon, 1);
                    new Handler(Looper.getMainLooper()).post(new ImageLoadTask(11, url, target));
                } else {
                    contactItemLinkLl.setVisibility(View.GONE);
                }
                // One random colour is shared by the card border, the top line, the image tint,
                // the side bar and the extra bar, so the whole card uses a single accent.
                Random random = new Random();
                int color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
                contactItemCard.setBorderColor(color);
                contactItemUl.setBackgroundColor(color);
                contactItemZemIv.setColorFilter(color);
                contactItemDriverBar.setBackgroundColor(color);
                contactItemExtraBar.setBackgroundColor(color);
                return contactView;
            }
            // The element is a Category. The sequence number is position + 1, so the first row
            // shows 1 and numbering is one-based.
            case 2: {
                View convertedView = LayoutInflater.from(this.context).inflate(this.layoutResId, null);
                TextView textItemTitleText = (TextView) convertedView.findViewById(R.id.contentTitleText);
                TextView textItemContentText = (TextView) convertedView.findViewById(R.id.contentText);
                TextView textItemSequenceTv = (TextView) convertedView.findViewById(R.id.sequenceText);
                textItemSequenceTv.setText(Integer.toString(position + 1));
                Category obj = (Category) this.items.get(position);
                textItemTitleText.setText(obj.name);
                // A <br> is added before an item only when content is already non-empty, so
                // separators fall between items and never lead. An empty item list leaves content
                // empty and shows no text.
                String content = "";
                // The unchecked cast requires obj.items to contain strings. Any other element type
                // fails when the loop assigns it to listItem.
                for (String listItem : (ArrayList<String>) obj.items) {
                    if (!content.equals("")) {
                        content = content.concat("<br>");
                    }
                    content = CommonUtils.concatTwo(content, listItem);
                }
                // Rendered as HTML so each <br> becomes a line break. From API N the HtmlCompat
                // legacy mode is used, and below that the one-argument Html.fromHtml.
                textItemContentText.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY) : Html.fromHtml(content));
                return convertedView;
            }
            // The element is a WalletEntry with BigDecimal credit, debit and balance. Remarks and
            // transaction id start hidden. Remarks reappear only when number is non-null, and the
            // transaction id stays hidden for every entry.
            case 3: {
                Context context = this.context;
                View walletRow = LayoutInflater.from(context).inflate(this.layoutResId, null);
                View field_color = walletRow.findViewById(R.id.colorBar);
                ImageView field_wallet_img = (ImageView) walletRow.findViewById(R.id.itemImage);
                TextView field_wallet_txt = (TextView) walletRow.findViewById(R.id.walletTypeText);
                TextView field_amount = (TextView) walletRow.findViewById(R.id.amountText);
                TextView field_wallet_name = (TextView) walletRow.findViewById(R.id.dateText);
                TextView field_balance = (TextView) walletRow.findViewById(R.id.balanceText);
                TextView field_remarks = (TextView) walletRow.findViewById(R.id.remarksText);
                TextView field_transaction_id = (TextView) walletRow.findViewById(R.id.transactionIdText);
                field_remarks.setVisibility(View.GONE);
                field_transaction_id.setVisibility(View.GONE);
                WalletEntry obj = (WalletEntry) this.items.get(position);
                field_wallet_name.setText(obj.date);
                BigDecimal zero = BigDecimal.ZERO;
                BigDecimal credit_amount = obj.creditAmount;
                String string;
                // A positive credit takes priority. Otherwise a positive debit is shown in red
                // with a minus. When neither is positive, the credit is shown with a plus in
                // green. Example: credit 0 and debit 25.5 give red text "- ₹ " followed by the
                // debit's plain string. Credit 0 and debit 0 give the green plus form.
                if (credit_amount.compareTo(zero) == 1) {
                    field_amount.setTextColor(context.getResources().getColor(R.color.green));
                    string = "+ \u20b9 " + credit_amount.toPlainString();
                } else {
                    BigDecimal debit_amount = obj.debitAmount;
                    Resources resources = context.getResources();
                    if (debit_amount.compareTo(zero) == 1) {
                        field_amount.setTextColor(resources.getColor(android.R.color.holo_red_dark));
                        string = "- \u20b9 " + debit_amount.toPlainString();
                    } else {
                        field_amount.setTextColor(resources.getColor(R.color.green));
                        string = "+ \u20b9 " + credit_amount.toPlainString();
                    }
                }
                field_amount.setText(string);
                // The balance is printed with toPlainString after the rupee sign, so large or
                // scaled values never appear in exponent form.
                field_balance.setText("\u20b9 " + obj.balance.toPlainString());
                String note = obj.number;
                if (note != null) {
                    field_remarks.setText(note);
                    field_remarks.setVisibility(View.VISIBLE);
                }
                // The same random colour fills the side bar and tints the icon.
                Random random = new Random();
                int color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
                field_color.setBackgroundColor(color);
                field_wallet_img.setColorFilter(color);
                // The type picks a label and icon. Type 1 is tested by exact string equality and
                // the rest through ValidationUtils.matches. Types 20, 23 and 24 share one pair,
                // and a type with no arm keeps the layout's default text and image. Each number
                // appears in only one arm, so the order of the arms does not change the result.
                // equals is called on type, so it must be non-null.
                String type = obj.transactionType;
                if (type.equals(Integer.valueOf(1).toString())) {
                    field_wallet_txt.setText(R.string.recharge);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_recharge);
                } else if (ValidationUtils.matches(2, type)) {
                    field_wallet_txt.setText(R.string.commission);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_commission);
                } else if (ValidationUtils.matches(3, type)) {
                    field_wallet_txt.setText(R.string.fund_request);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_fund_request);
                } else if (ValidationUtils.matches(4, type)) {
                    field_wallet_txt.setText(R.string.payment_gateway);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_gateway);
                } else if (ValidationUtils.matches(5, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_5);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_transfer);
                } else if (ValidationUtils.matches(6, type)) {
                    field_wallet_txt.setText(R.string.surcharge);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_surcharge);
                } else if (ValidationUtils.matches(7, type)) {
                    field_wallet_txt.setText(R.string.refunded);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_refund);
                } else if (ValidationUtils.matches(8, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_8);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_charges);
                } else if (ValidationUtils.matches(9, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_9);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_franchise);
                } else if (ValidationUtils.matches(10, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_10);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_franchise_reversal);
                } else if (ValidationUtils.matches(11, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_11);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_gateway);
                } else if (ValidationUtils.matches(12, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_12);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_commission);
                } else if (ValidationUtils.matches(13, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_13);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_transfer);
                } else if (ValidationUtils.matches(14, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_14);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_refund);
                } else if (ValidationUtils.matches(15, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_15);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_franchise);
                } else if (ValidationUtils.matches(16, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_16);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_cashback);
                } else if (ValidationUtils.matches(20, type) || ValidationUtils.matches(23, type) || ValidationUtils.matches(24, type)) {
                    field_wallet_txt.setText(R.string.bank_withdraw);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_aeps);
                } else if (ValidationUtils.matches(21, type)) {
                    field_wallet_txt.setText(R.string.commission);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_commission);
                } else if (ValidationUtils.matches(22, type)) {
                    field_wallet_txt.setText(R.string.surcharge);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_surcharge);
                } else if (ValidationUtils.matches(25, type)) {
                    field_wallet_txt.setText(R.string.aeps_settlement);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_settlement);
                } else if (ValidationUtils.matches(28, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_28);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_ticket);
                } else if (ValidationUtils.matches(18, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_18);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_insurance);
                } else if (ValidationUtils.matches(29, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_29);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_gift_card);
                } else if (ValidationUtils.matches(30, type)) {
                    field_wallet_txt.setText(R.string.rt_to_rt_transfer);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_rt_transfer);
                } else if (ValidationUtils.matches(31, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_31);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_rt_received);
                } else if (ValidationUtils.matches(32, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_32);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_surcharge);
                } else if (ValidationUtils.matches(17, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_17);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_pan);
                } else if (ValidationUtils.matches(19, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_19);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_loan);
                } else if (ValidationUtils.matches(27, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_27);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_recharge);
                } else if (ValidationUtils.matches(26, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_26);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_order_refund);
                } else if (ValidationUtils.matches(34, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_34);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_rt_received);
                } else if (ValidationUtils.matches(35, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_35);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_mini_statement);
                } else if (ValidationUtils.matches(36, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_36);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_commission);
                } else if (ValidationUtils.matches(37, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_37);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_surcharge);
                } else if (ValidationUtils.matches(38, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_38);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_rt_received);
                } else if (ValidationUtils.matches(39, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_39);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_cashback_reversal);
                } else if (ValidationUtils.matches(41, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_41);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_franchise_reversal);
                } else if (ValidationUtils.matches(40, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_40);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_refund);
                } else if (ValidationUtils.matches(42, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_42);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_refund);
                } else if (ValidationUtils.matches(43, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_43);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_franchise);
                } else if (ValidationUtils.matches(44, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_44);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_franchise_reversal);
                } else if (ValidationUtils.matches(45, type)) {
                    field_wallet_txt.setText(R.string.wallet_type_45);
                    field_wallet_img.setImageResource(R.drawable.ic_wallet_other);
                }
                return walletRow;
            }
            // The element is an EarningItem. Its strings are shown as given: a rupee prefix on the
            // recharge amount and commission, and a "Tx. ID. " prefix on the transaction id.
            case 4: {
                Context context = this.context;
                View earningView = LayoutInflater.from(context).inflate(this.layoutResId, null);
                ImageView row_earning_icon = (ImageView) earningView.findViewById(R.id.itemIcon);
                TextView row_earning_title = (TextView) earningView.findViewById(R.id.numberText);
                TextView row_earning_description = (TextView) earningView.findViewById(R.id.operatorNameText);
                TextView field_earning_commission = (TextView) earningView.findViewById(R.id.commissionText);
                TextView field_earning_tips_price = (TextView) earningView.findViewById(R.id.amountText);
                TextView field_transaction_no = (TextView) earningView.findViewById(R.id.txnIdText);
                TextView field_transaction_date = (TextView) earningView.findViewById(R.id.transactionDateText);
                TextView field_earning_comm = (TextView) earningView.findViewById(R.id.commissionTitle);
                TextView field_earning_status = (TextView) earningView.findViewById(R.id.customerNameText);
                // The caption is the commission resource string followed by a colon and a space,
                // built on every call.
                field_earning_comm.setText(context.getResources().getString(R.string.commission) + ": ");
                EarningItem earningObj = (EarningItem) this.items.get(position);
                // The image URL is the base joined with operatorImage. An empty operatorImage
                // still produces a request, for the bare base URL.
                AppHelper.loadImage(context, row_earning_icon, ApiUrls.imageBaseUrl + earningObj.operatorImage);
                row_earning_title.setText(earningObj.operatorName);
                row_earning_description.setText(earningObj.mobileNumber);
                field_earning_tips_price.setText("\u20b9 " + earningObj.rechargeAmount);
                field_transaction_no.setText("Tx. ID. " + earningObj.transactionId);
                field_transaction_date.setText(earningObj.transactionDate);
                field_earning_commission.setText("\u20b9 " + earningObj.commission);
                // The mobile number line is visible only when operatorImage is empty, and hidden
                // whenever there is an image. equals is called on operatorImage, so it must be
                // non-null.
                row_earning_description.setVisibility(earningObj.operatorImage.equals("") ? View.VISIBLE : View.GONE);
                field_earning_status.setText(earningObj.serviceType);
                return earningView;
            }
            // The element is a HashMap holding operator_name, icon and amount. An amount that is
            // missing or not a number is passed as zero to setScaledText at scale 2 with HALF_UP.
            case 5: {
                Context context = this.context;
                View productView = LayoutInflater.from(context).inflate(this.layoutResId, null);
                TextView field_product_price = (TextView) productView.findViewById(R.id.productPriceText);
                ImageView field_product_img = (ImageView) productView.findViewById(R.id.itemIcon);
                TextView field_product_title = (TextView) productView.findViewById(R.id.operatorNameText);
                HashMap obj = (HashMap) this.items.get(position);
                // The name is cast to CharSequence rather than String, so any CharSequence stored
                // under operator_name is accepted.
                field_product_title.setText((CharSequence) obj.get("operator_name"));
                AppHelper.loadImage(context, field_product_img, ApiUrls.imageBaseUrl + (String) obj.get("icon"));
                BigDecimal amount;
                try {
                    amount = new BigDecimal((String) obj.get("amount"));
                } catch (Exception e) {
                    amount = BigDecimal.ZERO;
                }
                CommonUtils.setScaledText(amount, 2, RoundingMode.HALF_UP, field_product_price);
                return productView;
            }
            // Every viewType outside 0 to 5, negatives included, builds a transaction row from a
            // HashMap element.
            default:
                return this.buildTransactionRow(position, convertView, parent);
        }
    }

    /**
     * The layout follows viewType: 4 uses row_my_earning and every other value uses
     * row_wallet_summary. The same id goes to ArrayAdapter and to layoutResId, so both inflate the
     * same row. The constructor also stores context and the list, which getView reads on each
     * call.
     */
    public TransactionAdapter(Context context, ArrayList items, int viewType) {
        super(context, viewType == 4 ? R.layout.row_my_earning : R.layout.row_wallet_summary, items);
        this.viewType = viewType;
        this.context = context;
        this.layoutResId = viewType == 4 ? R.layout.row_my_earning : R.layout.row_wallet_summary;
        this.items = items;
    }
}
