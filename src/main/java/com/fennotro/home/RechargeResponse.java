/*
 * Shows the outcome of a recharge, filled entirely from the intent extras it is started with. All
 * ten extras must be present. If any is missing, the layout stays as inflated, with no data and no
 * status styling. The status extra picks one of four looks, and each look applies one colour to
 * the status text, the top bar and the icon tint, together with its own icon and label.
 */
package com.fennotro.home;

import com.fennotro.R;
import androidx.core.content.ContextCompat;

import app.common.ApiUrls;
import app.common.AppHelper;

import app.util.ValidationUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class RechargeResponse extends AppCompatActivity {

    public View statusBar;
    public ImageView statusIcon, operatorImage, serviceImage;
    public TextView operatorView, numberView, amountView, txnIdView, statusTextView, serviceView, opRefView, messageView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_response);

        statusBar = findViewById(R.id.statusBar);
        statusIcon = findViewById(R.id.statusIcon);
        operatorImage = findViewById(R.id.operatorImage);
        operatorView = findViewById(R.id.operatorView);
        numberView = findViewById(R.id.numberView);
        amountView = findViewById(R.id.amountView);
        txnIdView = findViewById(R.id.txnIdView);
        statusTextView = findViewById(R.id.statusTextView);
        serviceImage = findViewById(R.id.serviceImage);
        serviceView = findViewById(R.id.serviceView);
        opRefView = findViewById(R.id.opRefView);
        messageView = findViewById(R.id.messageView);

        Intent intent = getIntent();
        if (intent.hasExtra("status") && intent.hasExtra("operator_image") && intent.hasExtra("operator") &&
                intent.hasExtra("number") && intent.hasExtra("amount") && intent.hasExtra("txn_id") &&
                intent.hasExtra("service_image") && intent.hasExtra("service") && intent.hasExtra("op_ref") &&
                intent.hasExtra("message")) {

            // The two images use different bases. The operator image is appended to
            // ApiUrls.imageUrl and the service image to ApiUrls.baseUrl, both by plain
            // concatenation with no separator added.
            String operatorImageUrl = ApiUrls.imageUrl + intent.getStringExtra("operator_image");
            String serviceImageUrl = ApiUrls.baseUrl + intent.getStringExtra("service_image");

            AppHelper.loadImage(this, operatorImage, operatorImageUrl);
            AppHelper.loadImage(this, serviceImage, serviceImageUrl);

            operatorView.setText(intent.getStringExtra("operator"));
            numberView.setText(intent.getStringExtra("number"));
            amountView.setText(intent.getStringExtra("amount"));
            txnIdView.setText(intent.getStringExtra("txn_id"));
            serviceView.setText(intent.getStringExtra("service"));
            opRefView.setText(intent.getStringExtra("op_ref"));
            messageView.setText(intent.getStringExtra("message"));

            String status = intent.getStringExtra("status");
            // ValidationUtils.matchesStatus is tried with 1, 2 and 3, in that order, for
            // successful, failed and pending; the first match wins.
            if (ValidationUtils.matchesStatus(1, status)) {
                int success = ContextCompat.getColor(this, R.color.green);
                statusTextView.setTextColor(success);
                statusTextView.setText(R.string.successful);
                statusBar.setBackgroundColor(success);
                statusIcon.setColorFilter(success);
                statusIcon.setImageResource(R.drawable.ic_success);
            } else if (ValidationUtils.matchesStatus(2, status)) {
                // Failed uses the platform colour holo_red_dark rather than an app colour.
                int failed = ContextCompat.getColor(this, android.R.color.holo_red_dark);
                statusTextView.setTextColor(failed);
                statusTextView.setText(R.string.failed);
                statusBar.setBackgroundColor(failed);
                statusIcon.setColorFilter(failed);
                statusIcon.setImageResource(R.drawable.ic_failed);
            } else if (ValidationUtils.matchesStatus(3, status)) {
                int pending = ContextCompat.getColor(this, R.color.pending);
                statusTextView.setTextColor(pending);
                statusTextView.setText(R.string.pending);
                statusBar.setBackgroundColor(pending);
                statusIcon.setColorFilter(pending);
                statusIcon.setImageResource(R.drawable.ic_pending);
            } else {
                int defaultColor = ContextCompat.getColor(this, R.color.initiated);
                statusTextView.setTextColor(defaultColor);
                statusTextView.setText(R.string.recharge_status_unknown);
                statusBar.setBackgroundColor(defaultColor);
                statusIcon.setColorFilter(defaultColor);
                statusIcon.setImageResource(R.drawable.ic_status_unknown);
            }
        }
    }

}
