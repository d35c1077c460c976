/*
 * Collects an amount and a remark for a transfer to one retailer, checks them against the balance
 * shown on screen, and posts the transfer. onCreate fills the recipient views from the six extras
 * sent by RTToRTTransfer and starts a DataLoader, and showBalance writes the balance text that
 * onTransferClick later parses. onTransferClick calls submitTransfer only when every check passes.
 * onResponse closes the screen with RESULT_OK on a status of "1", which makes RTToRTTransfer
 * finish as well.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.callbacks.AppConstants;

import app.ui.CommonUtils;
import app.ui.banking.ImageLoadTask;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.MessageListener;
import app.common.ResponseListener;

import loaders.DataLoader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.textfield.TextInputEditText;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

import app.util.ValidationUtils;

public class RTToRTTransferPayment extends AppCompatActivity implements MessageListener, ResponseListener {

    /**
     * Set only when all six extras are present in onCreate; otherwise it stays null.
     */
    public String retailerId;
    public ImageView profileImage;
    public TextView businessNameView, retailerNameView, displayIdView, mobileNumberView, balanceView;
    public TextInputEditText amountInput, remarkInput;

    public final void submitTransfer() {
        // retailer_id and remark are AES-encrypted here; the amount is added under "amount" by
        // ValidationUtils.putText, straight from the input field.
        HashMap<String, String> params = new HashMap<>();
        params.put("retailer_id", AppHelper.encryptAes(retailerId));
        ValidationUtils.putText(amountInput, params, "amount");
        params.put("remark", AppHelper.encryptAes(remarkInput.getText().toString().trim()));
        new ApiRequest(this, this, ApiUrls.transferUrl, params, this, true).send();
    }

    @Override
    public final void onResponse(String message, boolean error) {
        // When error is true nothing happens and no message is shown. Otherwise the body must hold
        // both "status" and "message". Non-JSON text or a missing key throws, is printed, and
        // leaves the screen open. After a successful parse the server message is toasted, and only
        // status "1" returns RESULT_OK, which RTToRTTransfer handles under request code 9874 by
        // finishing.
        if (!error) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String status = jsonObject.getString("status");
                String msg = jsonObject.getString("message");
                AppHelper.showToast(this, msg);
                if (status.equals("1")) {
                    setResult(RESULT_OK, new Intent(this, RTToRTTransfer.class));
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onTransferClick(View view) {
        Boolean cancel = false;
        TextView focusView = null;

        String amountStr = amountInput.getText().toString().trim();
        BigDecimal amount;
        try {
            // Text that is not a number becomes zero, so it fails the positive-amount check below
            // instead of throwing.
            amount = new BigDecimal(amountStr);
        } catch (Exception e) {
            amount = BigDecimal.ZERO;
        }

        BigDecimal balance;
        try {
            // An empty or non-numeric balance, for example before showBalance has run, becomes
            // zero, so any positive amount is then refused.
            balance = new BigDecimal(balanceView.getText().toString().trim());
        } catch (Exception e) {
            balance = BigDecimal.ZERO;
        }

        if (amount.compareTo(BigDecimal.ZERO) <= 0) {
            cancel = true;
            focusView = amountInput;
            amountInput.setError(getResources().getString(R.string.enter_transfer_amount));
        } else if (amount.compareTo(balance) == 1) {
            cancel = true;
            AppHelper.showToast(this, getResources().getString(R.string.transfer_failed));
        } else if (ValidationUtils.isEmpty(remarkInput, "")) {
            cancel = true;
            focusView = remarkInput;
            remarkInput.setError(getResources().getString(R.string.please_enter_remark));
        }

        if (!cancel) {
            submitTransfer();
        } else if (focusView != null) {
            focusView.requestFocus();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for 9874 that carries a true Status extra submits directly, without the
        // checks in onTransferClick.
        if (requestCode == 9874 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("Status", false)) {
            submitTransfer();
        }
    }

    @Override
    public final void showBalance(String balance) {
        balanceView.setText(balance);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rt_to_rt_transfer_payment);

        getSupportActionBar().setTitle(R.string.rt_to_rt_transfer);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        profileImage = findViewById(R.id.profileImage);
        businessNameView = findViewById(R.id.businessNameView);
        retailerNameView = findViewById(R.id.retailerNameView);
        displayIdView = findViewById(R.id.displayIdView);
        mobileNumberView = findViewById(R.id.mobileNumberView);
        amountInput = findViewById(R.id.amountInput);
        remarkInput = findViewById(R.id.remarkInput);
        balanceView = findViewById(R.id.balanceView);

        Intent intent = getIntent();
        // Either all six extras are present and every recipient field is filled, or none is
        // filled.
        if (intent.hasExtra("RetailerID") && intent.hasExtra("RetailerName") &&
                intent.hasExtra("DisplayID") && intent.hasExtra("BusinessName") &&
                intent.hasExtra("ProfileImage") && intent.hasExtra("MobileNumber")) {
            retailerId = intent.getStringExtra("RetailerID");
            businessNameView.setText(intent.getStringExtra("BusinessName"));
            displayIdView.setText(intent.getStringExtra("DisplayID"));
            businessNameView.setText(intent.getStringExtra("BusinessName"));
            mobileNumberView.setText(intent.getStringExtra("MobileNumber"));
            retailerNameView.setText(intent.getStringExtra("RetailerName"));
            // The picture URL is AppConstants.imageBaseUrl joined with the ProfileImage extra.
            new ImageLoadTask(this, 2).execute(new String[]{CommonUtils.concat(new StringBuilder(), AppConstants.imageBaseUrl, intent.getStringExtra("ProfileImage"))});
        }

        DataLoader dataLoader = new DataLoader(this, this, this, false, 7);
        dataLoader.load();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation acts like Back, closing this screen without setting a result, so
        // RTToRTTransfer stays open.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
