/*
 * Takes a settlement amount, asks for confirmation and sends a bank or wallet settlement transfer.
 * The settlement type comes from the launching intent and sets the screen title. onTransferClick
 * validates the amount and shows a confirmation dialog; the transfer itself is posted only from
 * onActivityResult, and only when a positive Status flag comes back. onResponse shows the server
 * message and closes the screen on success.
 */
package com.fennotro.banking.aeps;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.common.TaggedHolder;

import app.callbacks.SwitchingCallback;

import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

import app.util.ValidationUtils;

import app.dialog.AlertDialogBuilder;

public class SettlementTransfer extends AppCompatActivity implements ResponseListener {

    public EditText amountInput;
    public Button transferButton;
    /**
     * Defaults to 0 when the intent has no SettlementType extra; it is sent with the transfer
     * request as transfer_type.
     */
    public Integer settlementType = 0;

    public void onTransferClick(View view) {
        Boolean valid = true;
        BigDecimal amount;
        try {
            // Empty or non-numeric text falls back to zero instead of throwing, so it is rejected
            // by the check that follows.
            amount = new BigDecimal(amountInput.getText().toString().trim());
        } catch (Exception e) {
            amount = BigDecimal.ZERO;
        }

        // compareTo returns -1, 0 or 1, so "< 1" rejects zero and negatives: "0" and "-5" fail,
        // while "10.5" passes.
        if(amount.compareTo(BigDecimal.ZERO) < 1) {
            valid = false;
            String requiredMessage = getResources().getString(R.string.amount_is_required);
            amountInput.setError(requiredMessage);
            amountInput.requestFocus();
        }

        if(valid) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(SettlementTransfer.this);
            // The dialog title reuses the action bar title, so it reads bank or wallet settlement
            // to match the type.
            dialogBuilder.setTitle(getSupportActionBar().getTitle().toString());
            dialogBuilder.setMessage(getResources().getString(R.string.transfer_confirmation));
            dialogBuilder.cancelable = false;
            dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_yes, new TaggedHolder(SettlementTransfer.this, 20));
            dialogBuilder.setNegativeButton(getResources().getString(R.string.no), R.drawable.ic_no, new SwitchingCallback(27));
            dialogBuilder.build().show();
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Only a status of "1" closes the screen; other statuses show the message and keep the
        // entered amount for another try.
        if(!isError) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                if(status.equals("1")) {
                    AppHelper.showToast(SettlementTransfer.this, message);
                    finish();
                } else {
                    AppHelper.showToast(SettlementTransfer.this, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The transfer is posted only for request code 9874 with RESULT_OK, non-null data and a
        // true Status extra; in every other case nothing is sent.
        if(requestCode == 9874 && resultCode == RESULT_OK) {
            if(data != null) {
                Boolean status = data.getBooleanExtra("Status", false);

                if(status) {
                    HashMap<String, String> postData = new HashMap<String, String>();

                    // Reads the amount field again at send time, so any edit made after the
                    // confirmation is what gets submitted.
                    ValidationUtils.putText(amountInput, postData, "amount");
                    // The type is encrypted with AppHelper.encryptAes before posting.
                    postData.put("transfer_type", AppHelper.encryptAes(settlementType.toString()));

                    Boolean showProgress = true;
                    new ApiRequest(SettlementTransfer.this, SettlementTransfer.this, ApiUrls.SETTLEMENT_TRANSFER, postData, this, showProgress).send();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_transfer);

        // Default title, which stays in place when the intent carries no SettlementType.
        getSupportActionBar().setTitle(R.string.bank_settlement);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        amountInput = findViewById(R.id.amountInput);
        transferButton = findViewById(R.id.transferButton);

        Intent intent = getIntent();
        if(intent.hasExtra("SettlementType")) {
            settlementType = intent.getIntExtra("SettlementType", 0);

            // Type 1 selects the bank title, and any other value passed in selects the wallet
            // title.
            if(settlementType.compareTo(1) == 0) {
                getSupportActionBar().setTitle(R.string.bank_settlement);
            } else {
                getSupportActionBar().setTitle(R.string.wallet_settlement);
            }
        }

        ViewHelper.prepareButtons(transferButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
