/*
 * Shows the details of a single earning entry passed in the launching Intent as string extras. The
 * commission label texts are set first. Then, only if all ten expected extras are present, the
 * operator icon is loaded from Constants.IMAGE_URL plus the passed image name and each text view
 * is filled. If any extra is missing, the remaining views keep their layout text.
 */
package com.fennotro.reports;

import app.common.AppHelper;
import common.Constants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.R;

public class MyEarningDetails extends AppCompatActivity {

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earning_details);

        getSupportActionBar().setTitle(R.string.my_earning);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView imgOperator = findViewById(R.id.imgOperator);
        TextView tvMobileNumber = findViewById(R.id.tvMobileNumber);
        TextView tvOperatorName = findViewById(R.id.tvOperatorName);
        TextView tvCommission = findViewById(R.id.tvCommission);
        TextView tvAmount = findViewById(R.id.tvAmount);
        TextView tvTransactionID = findViewById(R.id.tvTransactionID);
        TextView tvRechargeDate = findViewById(R.id.tvRechargeDate);
        TextView tvRechargeTitle = findViewById(R.id.tvRechargeTitle);
        TextView tvOperatorTitle = findViewById(R.id.tvOperatorTitle);
        TextView tvServiceTitle = findViewById(R.id.tvServiceTitle);
        TextView tvTransactionIDTitle = findViewById(R.id.tvTransactionIDTitle);
        TextView tvAmountTitle = findViewById(R.id.tvAmountTitle);
        TextView tvCommissionTitle = findViewById(R.id.tvCommissionTitle);
        TextView tvCustomerName = findViewById(R.id.tvCustomerName);
        TextView tvServiceType = findViewById(R.id.tvServiceType);


        // These two labels are set before the extras check, so they appear even when the Intent is
        // incomplete.
        tvRechargeTitle.setText(getResources().getString(R.string.commission) + ": ");
        tvServiceType.setText(getResources().getString(R.string.commission));

        Intent intent = getIntent();
        // One missing key is enough to skip every field below, including the icon.
        if(intent.hasExtra("MobileNumber") && intent.hasExtra("RechargeAmount") && intent.hasExtra("OperatorID") && intent.hasExtra("TransactionID") && intent.hasExtra("Commission") && intent.hasExtra("OperatorName") && intent.hasExtra("ServiceType") && intent.hasExtra("TransactionDate") && intent.hasExtra("CustomerName") && intent.hasExtra("OperatorImage")){
            String operatorImage = intent.getStringExtra("OperatorImage");

            // The URL is a plain concatenation, so an empty image name requests the bare
            // IMAGE_URL.
            AppHelper.loadImage(MyEarningDetails.this, imgOperator, Constants.IMAGE_URL + operatorImage);

            tvMobileNumber.setText(intent.getStringExtra("MobileNumber"));
            tvOperatorName.setText(intent.getStringExtra("OperatorName"));
            // Amount and commission each appear in two views. Both are prefixed with the rupee
            // sign and otherwise shown as passed, with no number formatting here.
            tvAmount.setText("\u20b9 " + intent.getStringExtra("RechargeAmount"));
            tvTransactionID.setText("Tx. ID. " + intent.getStringExtra("TransactionID"));
            tvRechargeDate.setText(intent.getStringExtra("TransactionDate"));
            tvOperatorTitle.setText(intent.getStringExtra("OperatorName"));
            tvServiceTitle.setText(intent.getStringExtra("ServiceType"));
            tvTransactionIDTitle.setText(intent.getStringExtra("TransactionID"));
            tvAmountTitle.setText("\u20b9 " + intent.getStringExtra("RechargeAmount"));
            tvCommissionTitle.setText("\u20b9 " + intent.getStringExtra("Commission"));
            tvCustomerName.setText(intent.getStringExtra("CustomerName"));
            tvCommission.setText("\u20b9 " + intent.getStringExtra("Commission"));

            // The operator name text acts as a fallback label: it shows only when no image name
            // was passed and is hidden when an icon is loaded.
            if(intent.getStringExtra("OperatorImage").equals("")){
                tvOperatorName.setVisibility(View.VISIBLE);
            }else{
                tvOperatorName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The up arrow acts as back.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
