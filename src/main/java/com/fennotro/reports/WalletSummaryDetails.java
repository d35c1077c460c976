/*
 * Shows one wallet entry passed in the intent extra "Wallet": its date, a coloured credit or debit
 * amount, the remark, an optional number row and a status label chosen from the transaction type
 * code. All the work happens in onCreate. When the extra is absent, the views keep their layout
 * defaults and the number row stays hidden.
 */
package com.fennotro.reports;

import app.common.WalletEntry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.R;

import java.math.BigDecimal;

import app.util.ValidationUtils;

public class WalletSummaryDetails extends AppCompatActivity {
    public TextView tvDate, tvStatus, tvAmount, tvType, tvRemark;
    public LinearLayout llRemark;
    /**
     * Copied from the entry. Both amounts must be non-null, because they are compared with zero
     * below.
     */
    public BigDecimal creditAmount, debitAmount;
    public String remark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_summary_details);
        // getSupportActionBar must return an action bar here, or these calls throw.
        getSupportActionBar().setTitle(R.string.wallet_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        this.tvDate = findViewById(R.id.tvDate);
        tvStatus = findViewById(R.id.tvStatus);
        tvAmount = findViewById(R.id.tvAmount);
        tvType = findViewById(R.id.tvType);
        this.llRemark = findViewById(R.id.llRemark);
        this.tvRemark = findViewById(R.id.tvRemark);
        // Hidden by default and shown only when the entry carries a number.
        this.llRemark.setVisibility(View.GONE);

        Intent intent = this.getIntent();

        if (intent.hasExtra("Wallet")) {
            // The extra must hold a serialized WalletEntry, or this cast throws.
            WalletEntry entry = (WalletEntry) intent.getSerializableExtra("Wallet");
            String date = entry.date;
            this.creditAmount = entry.creditAmount;
            this.debitAmount = entry.debitAmount;
            this.remark = entry.remark;

            // The date string is shown exactly as the entry stores it, with no reformatting.
            this.tvDate.setText(date);
            // Credit wins: a positive credit shows green with Cr; otherwise a positive debit shows
            // red with Dr. For example, credit 0.00 and debit 25.50 give the rupee sign, 25.50 and
            // Dr. compareTo is used because equals would treat 0 and 0.00 as different.
            if (this.creditAmount.compareTo(BigDecimal.ZERO) > 0) {
                this.tvAmount.setTextColor(getResources().getColor(R.color.green));
                // toPlainString avoids exponent notation, so a value of 1E+3 prints as 1000.
                this.tvAmount.setText("\u20B9 " + this.creditAmount.toPlainString() + " Cr");
            } else if (this.debitAmount.compareTo(BigDecimal.ZERO) > 0) {
                this.tvAmount.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                this.tvAmount.setText("\u20B9 " + this.debitAmount.toPlainString() + " Dr");
            } else {
                // Both amounts are zero here, so a zero entry reads as the credit, for example
                // 0.00 Cr, in green.
                this.tvAmount.setTextColor(getResources().getColor(R.color.green));
                this.tvAmount.setText("\u20B9 " + this.creditAmount.toPlainString() + " Cr");
            }
            // The remark goes into the type view, while the code itself drives tvStatus below.
            this.tvType.setText(this.remark);

            String number = entry.number;
            // number is null when the entry has none, and the row then stays hidden.
            if (number != null) {
                this.tvRemark.setText(number);
                this.llRemark.setVisibility(View.VISIBLE);
            }

            String transactionType = entry.transactionType;
            // Branches are tried in order, and the first match wins. Code 1 is checked by plain
            // string equality with "1", and the rest go through ValidationUtils.matchesCode.
            // transactionType must be non-null or equals throws. Some labels repeat: 2 and 21 give
            // success, 6 and 22 give surcharge, and 20, 23 and 24 give close.
            if (transactionType.equals(Integer.valueOf(1).toString())) {
                this.tvStatus.setText(R.string.pending);
            } else if (ValidationUtils.matchesCode(2, transactionType)) {
                this.tvStatus.setText(R.string.success);
            } else if (ValidationUtils.matchesCode(3, transactionType)) {
                this.tvStatus.setText(R.string.refund);
            } else if (ValidationUtils.matchesCode(4, transactionType)) {
                this.tvStatus.setText(R.string.failed);
            } else if (ValidationUtils.matchesCode(5, transactionType)) {
                this.tvStatus.setText(R.string.transaction_added);
            } else if (ValidationUtils.matchesCode(6, transactionType)) {
                this.tvStatus.setText(R.string.surcharge);
            } else if (ValidationUtils.matchesCode(7, transactionType)) {
                this.tvStatus.setText(R.string.read);
            } else if (ValidationUtils.matchesCode(8, transactionType)) {
                this.tvStatus.setText(R.string.wallet_type_8);
            } else if (ValidationUtils.matchesCode(9, transactionType)) {
                this.tvStatus.setText(R.string.wallet_type_9);
            } else if (ValidationUtils.matchesCode(10, transactionType)) {
                this.tvStatus.setText(R.string.service);
            } else if (ValidationUtils.matchesCode(11, transactionType)) {
                this.tvStatus.setText(R.string.done);
            } else if (ValidationUtils.matchesCode(12, transactionType)) {
                this.tvStatus.setText(R.string.arn);
            } else if (ValidationUtils.matchesCode(13, transactionType)) {
                this.tvStatus.setText(R.string.screenshot);
            } else if (ValidationUtils.matchesCode(14, transactionType)) {
                this.tvStatus.setText(R.string.free_text);
            } else if (ValidationUtils.matchesCode(15, transactionType)) {
                this.tvStatus.setText(R.string.plan_left);
            } else if (ValidationUtils.matchesCode(16, transactionType)) {
                this.tvStatus.setText(R.string.available);
            } else if (ValidationUtils.matchesCode(20, transactionType) || ValidationUtils.matchesCode(23, transactionType) || ValidationUtils.matchesCode(24, transactionType)) {
                this.tvStatus.setText(R.string.close);
            } else if (ValidationUtils.matchesCode(21, transactionType)) {
                this.tvStatus.setText(R.string.success);
            } else if (ValidationUtils.matchesCode(22, transactionType)) {
                this.tvStatus.setText(R.string.surcharge);
            } else if (ValidationUtils.matchesCode(25, transactionType)) {
                this.tvStatus.setText(R.string.refunded);
            } else if (ValidationUtils.matchesCode(28, transactionType)) {
                this.tvStatus.setText(R.string.ticket_no);
            } else if (ValidationUtils.matchesCode(18, transactionType)) {
                this.tvStatus.setText(R.string.wallet_type_18);
            } else if (ValidationUtils.matchesCode(29, transactionType)) {
                this.tvStatus.setText(R.string.refundable);
            } else if (ValidationUtils.matchesCode(30, transactionType)) {
                this.tvStatus.setText(R.string.mini_statement);
            } else if (ValidationUtils.matchesCode(31, transactionType)) {
                this.tvStatus.setText(R.string.balance);
            } else if (ValidationUtils.matchesCode(32, transactionType)) {
                this.tvStatus.setText(R.string.invoice);
            } else if (ValidationUtils.matchesCode(17, transactionType)) {
                this.tvStatus.setText(R.string.invoice_no);
            } else if (ValidationUtils.matchesCode(19, transactionType)) {
                this.tvStatus.setText(R.string.wallet_type_19);
            } else if (ValidationUtils.matchesCode(27, transactionType)) {
                this.tvStatus.setText(R.string.order);
            } else if (ValidationUtils.matchesCode(26, transactionType)) {
                this.tvStatus.setText(R.string.order_id);
            } else if (ValidationUtils.matchesCode(34, transactionType)) {
                this.tvStatus.setText(R.string.reference_id);
            } else if (ValidationUtils.matchesCode(35, transactionType)) {
                this.tvStatus.setText(R.string.wallet_type_35);
            } else if (ValidationUtils.matchesCode(36, transactionType)) {
                this.tvStatus.setText(R.string.policy_no);
            } else if (ValidationUtils.matchesCode(37, transactionType)) {
                this.tvStatus.setText(R.string.proposal_no);
            } else if (ValidationUtils.matchesCode(38, transactionType)) {
                this.tvStatus.setText(R.string.booking_id);
            } else if (ValidationUtils.matchesCode(39, transactionType)) {
                this.tvStatus.setText(R.string.service_request_id);
            } else if (ValidationUtils.matchesCode(41, transactionType)) {
                this.tvStatus.setText(R.string.mobile_no);
            } else if (ValidationUtils.matchesCode(40, transactionType)) {
                this.tvStatus.setText(R.string.refund_id);
            } else if (ValidationUtils.matchesCode(42, transactionType)) {
                this.tvStatus.setText(R.string.passbook);
            } else if (ValidationUtils.matchesCode(43, transactionType)) {
                this.tvStatus.setText(R.string.unbilled_dues);
            } else if (ValidationUtils.matchesCode(44, transactionType)) {
                this.tvStatus.setText(R.string.postpaid);
            } else if (ValidationUtils.matchesCode(45, transactionType)) {
                this.tvStatus.setText(R.string.ifsc);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
