/*
 * Collects a settlement transfer: mode (IMPS or NEFT), amount, account holder, account number and
 * IFSC. onCreate builds the form, may prefill it from a "Beneficiary" extra, and starts the
 * location permission and settings check. A granted permission or a fixed setting leads to
 * requestLocationUpdates; a refusal leads to a blocking dialog. onTransferClick validates the form
 * and asks for confirmation. onIpAddress, the IpAddressListener callback, encrypts the fields and
 * sends them to ApiUrls.AEPS_SETTLEMENT_URL. onResponse closes the screen on status "1" or "3".
 */
package com.fennotro.banking.aeps.pay2new;

import com.fennotro.R;
import androidx.core.content.ContextCompat;

import app.callbacks.DialogClickListener;
import app.callbacks.LocationUpdateCallback;

import app.tags.SectionTag;

import app.capture.SessionInfo;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.IpAddressListener;
import app.common.ResponseListener;
import app.common.TaggedHolder;

import app.view.ViewHelper;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.textfield.TextInputEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.support.MultiTypeHolder;

import app.data.ActivityContextHolder;
import app.support.CarouselListener;

import app.util.ValidationUtils;

import app.dialog.AlertDialogBuilder;

import androidx.core.app.ActivityCompat;

public class Pay2NewAEPSSettlement extends AppCompatActivity implements IpAddressListener, ResponseListener {

    public AutoCompleteTextView transferModeField;
    public TextInputEditText amountField, accountNumberField, ifscField, holderNameField, beneficiaryField;
    public Button submitButton;

    // For Getting Current Location Coordinates
    public FusedLocationProviderClient locationClient;
    public LocationUpdateCallback locationSettingsListener;
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult; only results that
     * carry 101 are handled there.
     */
    public final Integer locationRequestCode = 101;
    /**
     * Both start at 0.0. onTransferClick treats both being exactly 0.0 as having no location and
     * blocks the transfer with the location dialog.
     */
    public Double latitude = 0.0, longitude = 0.0;

    /**
     * Without fine-location permission it asks for it, and the answer arrives in
     * onRequestPermissionsResult; with the permission it goes straight to requestLocationUpdates.
     */
    public final void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);
            }
        } else {
            requestLocationUpdates();
        }
    }

    /** The location dialog's retry button (DialogClickListener) starts the same check. */
    public final void startLocationUpdates() {
        requestLocationUpdates();
    }

    /**
     * Builds a high-accuracy request (10 s interval, 5 s fastest) and asks the SettingsClient
     * whether the device settings satisfy it. Success and failure go to two listener objects built
     * with this activity, and the success one also receives the request. The fused client and the
     * LocationUpdateCallback are stored in fields and replaced on every call.
     */
    public final void requestLocationUpdates() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient client = LocationServices.getSettingsClient(this);
        locationSettingsListener = new LocationUpdateCallback(this, 5);

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000); // 10 seconds in milliseconds
        locationRequest.setFastestInterval(5000); // 5 seconds in milliseconds
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        client.checkLocationSettings(builder.build())
                .addOnSuccessListener(this, new CarouselListener(6, this, locationRequest))
                .addOnFailureListener(this, new MultiTypeHolder(this, 25));
    }

    /**
     * Not cancelable, so it closes only through its OK button. An exception from show() is printed
     * and ignored, so the screen keeps running if the dialog cannot be attached.
     */
    public final void showLocationRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.dialog_required);
        builder.setMessage(R.string.location_message);
        builder.setNeutralButton(R.string.ok, new DialogClickListener(this, 4));
        Dialog dialog = builder.create();

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes are handled. 9874 with RESULT_OK and a true "Status" extra runs an
        // ActivityContextHolder task. 100 is the location-settings resolution: OK retries the
        // settings check, Cancel shows the blocking dialog, and any other result code does
        // nothing.
        if (requestCode == 9874 && resultCode == RESULT_OK && data != null) {
            boolean success = data.getBooleanExtra("Status", false);
            if (success) {
                new ActivityContextHolder(this, this, this, 23).execute();
            }
        } else if (requestCode == 100) { // For Enabling Location
            switch (resultCode) {
                case RESULT_OK:
                    requestLocationUpdates();
                    break;
                case RESULT_CANCELED:
                    showLocationRequiredDialog();
                    break;
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == locationRequestCode) {
            // An empty grantResults, which Android delivers when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationUpdates();
            } else {
                showLocationRequiredDialog();
            }
        }
    }

    public void onTransferClick(View view) {
        // An empty or non-numeric amount becomes zero, so it fails the positive-amount check below
        // instead of throwing.
        BigDecimal amt;
        try {
            amt = new BigDecimal(amountField.getText().toString().trim());
        } catch (Exception e) {
            amt = BigDecimal.ZERO;
        }
        Boolean isValidate;
        // Checks run in order and stop at the first failure: location first, then transfer mode,
        // then amount.
        if ((longitude.compareTo(0.0) == 0) && (latitude.compareTo(0.0) == 0)) {
            isValidate = false;
            showLocationRequiredDialog();
        } else if (transferModeField.getText().toString().trim().equals("")) {
            isValidate = false;
            AppHelper.showToast(Pay2NewAEPSSettlement.this, getResources().getString(R.string.please_select_transfer_mode_message));
        } else if (amt.compareTo(BigDecimal.ZERO) < 1) {
            isValidate = false;
            amountField.setError(getResources().getString(R.string.enter_amount_message));
            amountField.requestFocus();
        } else {
            isValidate = true;
        }

        if (isValidate) {
            // Build and show alert dialog
            AlertDialogBuilder builder = new AlertDialogBuilder(Pay2NewAEPSSettlement.this);
            builder.setTitle(getSupportActionBar().getTitle().toString());
            builder.setMessage(getResources().getString(R.string.transfer_confirmation_message));
            builder.cancelable = false;
            // The confirmation is built only after every check passes. Yes goes to a TaggedHolder
            // built with this activity and 23, and No goes to a SectionTag built with 8.
            builder.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_yes, new TaggedHolder(this, 23));
            builder.setNegativeButton(getResources().getString(R.string.no), R.drawable.ic_wrong, new SectionTag(8));
            builder.build().show();
        }
    }

    @Override
    public final void onResponse(String response, boolean isNetworkError) {
        // On a network error nothing is shown and the screen stays open.
        if (!isNetworkError) {
            try {
                JSONObject responseObject = new JSONObject(response);
                String status = responseObject.getString("status");
                String message = responseObject.getString("message");

                // Status "1" or "3" shows the message and closes the screen. Any other status
                // shows the message and returns before finish(), so the form stays for another
                // try. A missing key or a non-JSON body throws into the catch, which only prints
                // the trace.
                if (status.equals("1")) {
                    AppHelper.showToast(Pay2NewAEPSSettlement.this, message);
                } else if (status.equals("3")) {
                    AppHelper.showToast(Pay2NewAEPSSettlement.this, message);
                } else {
                    AppHelper.showToast(Pay2NewAEPSSettlement.this, message);
                    return;
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onIpAddress(String ipAddress) {
        HashMap<String, String> data = new HashMap<>();
        String settlement_type = "";
        // The comparison is exact: "IMPS" maps to "AEPSSETI" and "NEFT" to "AEPSSETN". Text typed
        // into the field that matches neither leaves settlement_type empty, and that empty code is
        // still sent.
        if(transferModeField.getText().toString().compareTo("IMPS") == 0){
            settlement_type = "AEPSSETI";
        }else if(transferModeField.getText().toString().compareTo("NEFT") == 0){
            settlement_type = "AEPSSETN";
        }
        // Every value put directly goes through AppHelper.encryptAes. Holder name, account number
        // and IFSC are added by ValidationUtils.putFieldValue under the keys shown.
        data.put("operator_code", AppHelper.encryptAes(settlement_type));
        ValidationUtils.putFieldValue(holderNameField, data, "ac_holder_name");
        ValidationUtils.putFieldValue(accountNumberField, data, "account_number");
        data.put("latitude", AppHelper.encryptAes(latitude.toString()));
        data.put("longitude", AppHelper.encryptAes(longitude.toString()));
        data.put("ip", AppHelper.encryptAes(ipAddress));
        ValidationUtils.putFieldValue(ifscField, data, "ifsc");
        data.put("amount", AppHelper.encryptAes(amountField.getText().toString().trim()));

        ApiRequest apiRequest = new ApiRequest(Pay2NewAEPSSettlement.this, this, ApiUrls.AEPS_SETTLEMENT_URL, data, this, true);
        apiRequest.send();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2_new_a_e_p_s_settlement);
        getSupportActionBar().setTitle(R.string.settlement_details);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        transferModeField = findViewById(R.id.transferModeField);
        amountField = findViewById(R.id.amountField);
        submitButton = findViewById(R.id.submitButton);
        accountNumberField = findViewById(R.id.accountNumberField);
        ifscField = findViewById(R.id.ifscField);
        holderNameField = findViewById(R.id.holderNameField);
        beneficiaryField = findViewById(R.id.beneficiaryField);

        // IFSC input is forced to upper case and capped at 11 characters; typing "sbin0001234x"
        // keeps "SBIN0001234".
        ifscField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(11)});

        ViewHelper.setupViews(submitButton);

        // An optional "Beneficiary" extra prefills the fields: deviceId to holder name, timestamp to
        // IFSC, token to account number, userId to beneficiary (as the list fills them).
        Intent i = getIntent();
        if(i.hasExtra("Beneficiary")){
            SessionInfo beneficiary = (SessionInfo) i.getSerializableExtra("Beneficiary");
            holderNameField.setText(beneficiary.deviceId);
            ifscField.setText(beneficiary.timestamp);
            accountNumberField.setText(beneficiary.token);
            beneficiaryField.setText(beneficiary.userId);
        }

        ArrayList<String> transferMode = new ArrayList<>();
        transferMode.add("IMPS");
        transferMode.add("NEFT");
        // Only these two modes are offered, and onIpAddress maps exactly these strings.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.layout_listview, R.id.listItem, transferMode);
        transferModeField.setAdapter(adapter);

        // Location work starts at creation so coordinates can be in place before Transfer is
        // tapped.
        checkLocationPermission();
    }

    /**
     * The up arrow behaves like the system Back button.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
