/*
 * Shows the activation options for the DMT and AEPS services, fetches their charges from the
 * server and submits an activation request for the one the user picks. onCreate hides each radio
 * whose service is unavailable or excluded by the launching intent, then requests the charges;
 * onResponse writes them into the radio labels and the PAN text. onProceedClick checks the
 * selection and two session statuses, then either posts the request or shows a blocking dialog.
 * navigateToRequest hands control to MoneyTransferRequest, and onActivityResult reloads data after
 * a successful result.
 */
package com.fennotro.banking;

import app.ui.callbacks.DispatchClickListener;

import app.callbacks.SwitchingCallback;

import listeners.CancelListener;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.Refreshable;
import app.common.ResponseListener;
import app.common.ServiceStatus;
import app.common.TaggedHolder;

import loaders.DataLoader;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.view.ViewHelper;

import app.support.CarouselListener;

import com.fennotro.HomeActivity;
import com.fennotro.R;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.ValidationUtils;

import app.dialog.AlertDialogBuilder;

public class MoneyTransferInstructions extends AppCompatActivity implements ResponseListener, CancelListener, Refreshable {

    /**
     * Bound in onCreate; every method that touches these views assumes onCreate has already run.
     */
    public TextView termsText, panVerificationText;
    public RadioButton dmtRadio, aepsRadio;
    public Button proceedButton;

    /**
     * Handles the activation-charges reply requested in onCreate; error responses are ignored and
     * the labels keep their layout text.
     */
    @Override
    public final void onResponse(String response, boolean isError) {
        if(!isError) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Both keys are read before any label changes, so if either is missing a
                // JSONException skips every update, including the AEPS label.
                String dmtActivation = jsonObject.getString("dmt_activation");
                String panVerificationCharges = jsonObject.getString("pan_verification");
                // The AEPS charge is optional; without the key the AEPS radio keeps its current
                // text while DMT and PAN are still updated.
                if(jsonObject.has("aeps_activation")) {
                    String aepsActivation = jsonObject.getString("aeps_activation");
                    aepsRadio.setText(getResources().getString(R.string.aeps) + " (" + getResources().getString(R.string.activation_charges) + ": " + getResources().getString(R.string.rs) + " " + aepsActivation + ")");
                }
                // Builds a label of the form "<service> (<charges label>: <currency> <amount>)"; a
                // dmt_activation of "100" shows the amount as "100" after the currency string.
                dmtRadio.setText(getResources().getString(R.string.dmt) + " (" + getResources().getString(R.string.activation_charges) + ": " + getResources().getString(R.string.rs) + " " + dmtActivation + ")");
                panVerificationText.setText(getResources().getString(R.string.pan_card_verification_charges, panVerificationCharges));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click handler; validation runs first and only a passing selection reaches the status checks
     * and the network call.
     */
    public void onProceedClick(View view) {
        Boolean valid = true;
        // Hidden radios are unchecked in onCreate, so only a visible, checked option passes this
        // test.
        if (!dmtRadio.isChecked() && !aepsRadio.isChecked()) {
            valid = false;
            AppHelper.showToast(MoneyTransferInstructions.this, getResources().getString(R.string.please_select_atleast_one_service));
            dmtRadio.requestFocus();
        }

        if(valid) {
            // The request goes out only when both session values match status 2; if either
            // differs, the PAN dialog is shown instead.
            if (ValidationUtils.statusEquals(2, AppHelper.session.dmtApplicationID) && ValidationUtils.statusEquals(2, AppHelper.session.panVerificationStatus)) {
                HashMap<String, String> postData = new HashMap<String, String>();
                Integer serviceID = 0;
                // DMT is tested first, so DMT wins if both radios somehow report checked; the
                // starting value of 0 is never sent because the selection was validated above.
                if(dmtRadio.isChecked()) {
                    serviceID = 1;
                } else if(aepsRadio.isChecked()) {
                    serviceID = 2;
                }
                // The service id is sent AES-encrypted through AppHelper, never as plain text.
                postData.put("request_type", AppHelper.encryptAes(serviceID.toString()));

                Boolean showProgress = true;
                // The response is routed through this listener, with this activity attached as
                // both its response listener and its context.
                CarouselListener listener = new CarouselListener(6);
                listener.responseListener = MoneyTransferInstructions.this;
                listener.context = MoneyTransferInstructions.this;
                new ApiRequest(MoneyTransferInstructions.this, MoneyTransferInstructions.this, ApiUrls.MONEY_TRANSFER_REQUEST, postData, listener, showProgress).send();
            } else {
                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(MoneyTransferInstructions.this);
                dialogBuilder.setTitle(getResources().getString(R.string.pan_card_not_verified));
                dialogBuilder.setMessage(getResources().getString(R.string.pan_card_not_verified_message));
                // Not cancelable, so the user has to choose one of the two buttons to leave the
                // dialog.
                dialogBuilder.cancelable = false;
                dialogBuilder.setPositiveButton(getResources().getString(R.string.verify_pan), R.drawable.ic_yes, new TaggedHolder(MoneyTransferInstructions.this, 19));
                dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), R.drawable.ic_no, new SwitchingCallback(24));
                dialogBuilder.build().show();
            }
        }
    }

    /**
     * Required by Refreshable; a refresh does nothing on this screen.
     */
    @Override
    public final void onRefresh() {
    }

    /**
     * On an update it always closes this screen and opens MoneyTransferRequest; otherwise it does
     * so only when status matches 3, and for any other status it stays here.
     */
    public final void navigateToRequest(boolean isUpdate, String status) {
        if(isUpdate) {
            finish();
            startActivity(new Intent(MoneyTransferInstructions.this, MoneyTransferRequest.class));
        } else {
            if(ValidationUtils.statusEquals(3, status)) {
                finish();
                startActivity(new Intent(MoneyTransferInstructions.this, MoneyTransferRequest.class));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9999 with RESULT_OK triggers the reload; cancelled or other results
        // are ignored.
        if(requestCode == 9999 && resultCode == RESULT_OK) {
            new DataLoader(MoneyTransferInstructions.this, MoneyTransferInstructions.this, MoneyTransferInstructions.this, true, 8).load();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_instructions);

        TextView titleText = findViewById(R.id.statusText);
        panVerificationText = findViewById(R.id.panVerificationText);
        termsText = findViewById(R.id.termsText);
        proceedButton = findViewById(R.id.proceedButton);
        dmtRadio = findViewById(R.id.dmtRadio);
        aepsRadio = findViewById(R.id.aepsRadio);

        getSupportActionBar().setTitle(R.string.money_transfer_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // When a service is unavailable its radio is also unchecked, because onProceedClick reads
        // isChecked and would otherwise accept a hidden choice.
        if(ServiceStatus.isAvailable(9, HomeActivity.serviceStatus)) {
            dmtRadio.setVisibility(View.VISIBLE);
        } else {
            dmtRadio.setChecked(false);
            dmtRadio.setVisibility(View.GONE);
        }

        if(ServiceStatus.isAvailable(16, HomeActivity.serviceStatus)) {
            aepsRadio.setVisibility(View.VISIBLE);
        } else {
            aepsRadio.setChecked(false);
            aepsRadio.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // The DMTStatus extra takes precedence: AEPSStatus is consulted only when DMTStatus is
        // absent, and a true flag hides the other service's radio.
        if(intent.hasExtra("DMTStatus")) {
            if(intent.getBooleanExtra("DMTStatus", false)) {
                aepsRadio.setChecked(false);
                aepsRadio.setVisibility(View.GONE);
            }
        } else if(intent.hasExtra("AEPSStatus")) {
            if(intent.getBooleanExtra("AEPSStatus",  false)) {
                dmtRadio.setChecked(false);
                dmtRadio.setVisibility(View.GONE);
            }
        }

        // Makes the "Terms & Conditions" phrase inside termsText clickable.
        AppHelper.linkify(termsText, new Pair[]{new Pair<>("Terms & Conditions", new DispatchClickListener(MoneyTransferInstructions.this, 5))});

        Boolean showProgress = true;
        // Sends an empty parameter map; the reply arrives in onResponse above.
        new ApiRequest(MoneyTransferInstructions.this, MoneyTransferInstructions.this, ApiUrls.ACTIVATION_CHARGES, new HashMap<String, String>(), this, showProgress).send();

        ViewHelper.prepareButtons(proceedButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
