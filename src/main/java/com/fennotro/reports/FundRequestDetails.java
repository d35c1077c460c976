/*
 * Shows one fund request from values passed in the launching Intent's string extras, and sends no
 * request of its own. onCreate fills the views only when all ten extras are present. The Status
 * extra then picks the status label, its color and whether the process date row is shown.
 */
package com.fennotro.reports;

import com.fennotro.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ValidationUtils;

public class FundRequestDetails extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request_details);

        getSupportActionBar().setTitle(R.string.fund_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView status = findViewById(R.id.status);
        TextView amount = findViewById(R.id.amount);
        TextView transactionNumber = findViewById(R.id.transaction_number);
        TextView fromBank = findViewById(R.id.from_bank);
        TextView toBank = findViewById(R.id.to_bank);
        TextView paymentDate = findViewById(R.id.payment_date);
        TextView paymentMode = findViewById(R.id.payment_mode);
        TextView processDate = findViewById(R.id.process_date);
        RelativeLayout processDateLayout = findViewById(R.id.process_date_layout);
        TextView remark = findViewById(R.id.remark);
        TextView paymentModeTitle = findViewById(R.id.payment_mode_title);
        TextView requestDateTitle = findViewById(R.id.request_date_title);
        TextView paymentDateTitle = findViewById(R.id.payment_date_title);
        TextView processDateTitle = findViewById(R.id.process_date_title);
        TextView remarkTitle = findViewById(R.id.remark_title);
        View v3 = findViewById(R.id.view3);

        Intent intent = getIntent();

        // If any one of the ten extras is absent, none of the views is filled and each keeps the
        // text from the layout.
        if(intent.hasExtra("TransactionNumber") && intent.hasExtra("Amount") &&
                intent.hasExtra("FromBank") && intent.hasExtra("ToBank") &&
                intent.hasExtra("Status") && intent.hasExtra("RequestDate") &&
                intent.hasExtra("PaymentMode") && intent.hasExtra("ProcessDate") &&
                intent.hasExtra("Remark") && intent.hasExtra("PaymentDate")
        ) {
            // The rupee sign is written as a literal here rather than taken from a string
            // resource.
            amount.setText("₹ " + intent.getStringExtra("Amount"));
            transactionNumber.setText("Tx. No. " + intent.getStringExtra("TransactionNumber"));
            fromBank.setText(intent.getStringExtra("FromBank"));
            toBank.setText(intent.getStringExtra("ToBank"));
            requestDateTitle.setText(intent.getStringExtra("RequestDate"));
            paymentMode.setText(intent.getStringExtra("PaymentMode"));
            paymentDate.setText(intent.getStringExtra("PaymentDate"));
            remark.setText(intent.getStringExtra("Remark"));

            paymentDateTitle.setText(getResources().getString(R.string.payment_date) + ":");
            paymentModeTitle.setText(getResources().getString(R.string.payment_mode) + ":");
            remarkTitle.setText(getResources().getString(R.string.remark) + ":");

            // This value is read before the status checks because only the approved and rejected
            // branches reach the line that shows it.
            String processDateString = intent.getStringExtra("ProcessDate");

            // Codes are tested in the order 2, 3, 1, 4; codes 2 and 3 fall through to set the
            // process date, while codes 1 and 4 return early.
            if(ValidationUtils.matchesCode(2, intent.getStringExtra("Status"))) {
                status.setTextColor(getResources().getColor(R.color.green));
                status.setText(R.string.approved);
                processDateTitle.setText(getResources().getString(R.string.approved_date) + ":");
            } else if (ValidationUtils.matchesCode(3, intent.getStringExtra("Status"))) {
                status.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                status.setText(R.string.rejected);
                processDateTitle.setText(getResources().getString(R.string.rejected_date) + ":");
            } else if (ValidationUtils.matchesCode(1, intent.getStringExtra("Status"))) {
                status.setTextColor(getResources().getColor(R.color.pending));
                status.setText(R.string.requested);
                // A request still at code 1 gets no process date, so its row and the divider view3
                // are hidden.
                processDateLayout.setVisibility(View.GONE);
                v3.setVisibility(View.GONE);
                return;
            } else if (ValidationUtils.matchesCode(4, intent.getStringExtra("Status"))) {
                status.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                status.setText(R.string.failed);
                processDateLayout.setVisibility(View.GONE);
                v3.setVisibility(View.GONE);
                return;
            } else {
                // An unmatched status returns with the status view and the process date row left
                // as the layout defines them; the fields filled above stay filled.
                return;
            }

            // This line is reached only for codes 2 and 3, after the process date title has been
            // set to the approved or rejected date label.
            processDate.setText(processDateString);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {

        // onBackPressed finishes the activity by default, so the up arrow acts like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
