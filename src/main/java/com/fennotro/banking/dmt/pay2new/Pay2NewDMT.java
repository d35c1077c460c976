/*
 * Runs a screen for sending a bank transfer to one beneficiary. It fills the form from the
 * launching intent, waits for a location fix, then asks the server for a commission surcharge, for
 * charges and finally for the transfer, showing each reply in the form or in a dialog. Every
 * server call goes through ApiRequest with this activity as the listener. onResponse decides how
 * to read each reply from requestType, which each caller sets just before sending. Location
 * permission, the settings check and location updates are chained through
 * requestLocationPermission, startLocationUpdates, onRequestPermissionsResult and
 * onActivityResult.
 */
package com.fennotro.banking.dmt.pay2new;

import com.fennotro.R;
import androidx.core.content.ContextCompat;

import app.search.ActionTextWatcher;

import app.ui.callbacks.DispatchClickListener;
import app.ui.callbacks.ClickHandler;

import app.callbacks.DialogClickListener;
import app.callbacks.LocationUpdateCallback;

import app.tags.SectionTag;

import app.payments.ResultCallback;
import app.payments.ContactInfo;

import app.common.ResponseListener;
import app.common.IpAddressListener;
import app.common.ApiUrls;
import app.common.TaggedHolder;
import app.common.AppHelper;

import app.ui.DialogDismissListener;
import app.ui.CommonUtils;

import status.StatusClickListener;

import app.view.ViewHelper;

import app.support.MultiTypeHolder;

import listeners.LocationSuccessListener;
import app.data.ActivityContextHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.util.ValidationUtils;

import app.dialog.AlertDialogBuilder;

import app.location.LocationFailureListener;

import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Pay2NewDMT extends AppCompatActivity implements ResponseListener, IpAddressListener, ResultCallback {
    /**
     * Beneficiary taken from the launching intent; onIpAddress reads the transfer's beneficiary,
     * account, bank and IFSC from here rather than from the editable fields, so on-screen edits do
     * not change what is sent.
     */
    public ContactInfo beneficiary;
    public String mobileNumber;
    public TextInputEditText beneficiaryNameField, ifscField, bankNameField, accountNumberField, amountField;
    public Button viewChargesButton, proceedButton;
    public RoundRectView chargesView;
    public TextView totalAmountText, chargesText, commissionText;
    /**
     * Starts at 0, which matches none of the three request codes, so a reply arriving before any
     * request is set is ignored by onResponse.
     */
    public Integer requestType = 0;
    /**
     * Boxed Integer constants, so onResponse compares them with compareTo rather than ==.
     */
    public final Integer TRANSFER_REQUEST = 1, CHARGES_REQUEST = 2, COMMISSION_REQUEST = 3;
    public AutoCompleteTextView transferModeField;
    public LinearLayout formLayout, confirmLayout;
    public final static int STATUS_NONE = 0;

    public FusedLocationProviderClient fusedLocationClient;
    /**
     * Both start at 0.0, and the click handlers treat the pair (0.0, 0.0) as "no location yet" and
     * show the settings dialog instead of proceeding.
     */
    public Double latitude = 0.0, longitude = 0.0;
    public LocationUpdateCallback locationCallback;

    /**
     * Either permission branch requests fine location with request code 101, which
     * onRequestPermissionsResult matches; if the permission is already granted, updates start at
     * once.
     */
    public final void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Can run more than once (launch, permission grant, settings result), so any earlier callback
     * is unregistered first to avoid two registered callbacks.
     */
    public final void startLocationUpdates() {
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(Pay2NewDMT.this);

        SettingsClient settingsClient = LocationServices.getSettingsClient(Pay2NewDMT.this);
        // A new callback object is created on each call and kept in the field so that a later call
        // or onDestroy can unregister it.
        locationCallback = new LocationUpdateCallback(this, 6);

        LocationRequest locationRequest = new LocationRequest();
        // Intervals are in milliseconds: updates are asked for every 10 seconds and accepted no
        // faster than every 5 seconds.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        // The device's location settings are checked against this request; the outcome is passed
        // to the success listener, which also receives the request, or to the failure listener.
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        task.addOnSuccessListener(Pay2NewDMT.this, new LocationSuccessListener(7, this, locationRequest))
            .addOnFailureListener(Pay2NewDMT.this, new MultiTypeHolder(this, 27));
    }

    /**
     * Not cancelable, so the only way to close it is its single neutral button. It is shown by the
     * permission, settings and validation paths whenever no usable location is available.
     */
    public final void showLocationSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Pay2NewDMT.this);
        builder.setCancelable(false);
        builder.setTitle(R.string.enable_location_services);
        builder.setMessage(R.string.please_enable_location_services_to_continue);
        builder.setNeutralButton(R.string.setting, new DialogClickListener(this, 5));
        Dialog dialog = builder.create();
        // Any exception from show is caught and printed, so the caller's flow continues without
        // the dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResult(String result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Pay2NewDMT.this);
        builder.setCancelable(false);

        View view = LayoutInflater.from(Pay2NewDMT.this).inflate(R.layout.dialog_success, null);

        TextView messageText = view.findViewById(R.id.messageText);
        TextView nameText = view.findViewById(R.id.nameText);
        TextView bankText = view.findViewById(R.id.bankText);
        TextView ifscCodeText = view.findViewById(R.id.ifscCodeText);
        TextView accountNumberText = view.findViewById(R.id.accountNumberText);
        Button confirmButton = view.findViewById(R.id.confirmButton);
        Button cancelButton = view.findViewById(R.id.cancelButton);

        nameText.setText(result);
        bankText.setText(bankNameField.getText().toString().trim());
        ifscCodeText.setText(ifscField.getText().toString().trim());
        accountNumberText.setText(accountNumberField.getText().toString().trim());

        builder.setView(view);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Listeners are attached after show; both hold the dialog so they can act on it.
        confirmButton.setOnClickListener(new ClickHandler(4, this, alertDialog));
        cancelButton.setOnClickListener(new DialogDismissListener(alertDialog, 0));

        ViewHelper.applyClickEffect(confirmButton);
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            if (requestType.compareTo(CHARGES_REQUEST) == 0) {
                try {
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(response);
                    // Status is compared as a string, so only the exact text "1" counts as
                    // success; anything else shows the server's message as a toast.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject charges = jsonObject.getJSONObject("charges");
                        String commission = charges.getString("commission");
                        String ccf = charges.getString("ccf");

                        BigDecimal enteredAmount;
                        try {
                            // Unparsable or empty amount text becomes zero rather than aborting
                            // the display.
                            enteredAmount = new BigDecimal(amountField.getText().toString().trim());
                        } catch (Exception e) {
                            enteredAmount = BigDecimal.ZERO;
                        }

                        BigDecimal ccfAmount;
                        try {
                            ccfAmount = new BigDecimal(ccf);
                        } catch (Exception e) {
                            ccfAmount = BigDecimal.ZERO;
                        }

                        // The fee is rounded to two places with HALF_UP, so 10.005 shows as 10.01.
                        chargesText.setText(ccfAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());

                        // Only ccf is added to the amount; commission is shown separately and not
                        // used in the total. Example: amount 1000 and ccf 10.5 show charges 10.50
                        // and total 1010.50.
                        BigDecimal totalAmount = enteredAmount.add(ccfAmount);
                        totalAmountText.setText(totalAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());

                        BigDecimal commissionAmount;
                        try {
                            commissionAmount = new BigDecimal(commission);
                        } catch (Exception e) {
                        commissionAmount = BigDecimal.ZERO;
                    }
                        commissionText.setText(commissionAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());

                        // On success the form moves to its next step: the charges button is
                        // hidden, and the charges panel and proceed button appear.
                        viewChargesButton.setVisibility(View.GONE);
                        chargesView.setVisibility(View.VISIBLE);
                        proceedButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        AppHelper.showToast(Pay2NewDMT.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(TRANSFER_REQUEST) == 0) {
                try {
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(response);
                    // All five keys are read up front, so a reply missing any of them throws
                    // before the dialog is built and nothing is shown.
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    String successCount = jsonObject.getString("success");
                    String failedCount = jsonObject.getString("failure");
                    String pendingCount = jsonObject.getString("pending");

                    AlertDialog.Builder builder = new AlertDialog.Builder(Pay2NewDMT.this);
                    builder.setCancelable(false);
                    View view = LayoutInflater.from(Pay2NewDMT.this).inflate(R.layout.dialog_transaction_status, null);
                    TextView transactionStatusText = view.findViewById(R.id.transactionStatusText);
                    ImageView statusIcon = view.findViewById(R.id.imgPaymentStatusIcon);
                    TextView messageText = view.findViewById(R.id.messageText);
                    TextView successCountText = view.findViewById(R.id.successCountText);
                    TextView failedCountText = view.findViewById(R.id.failedCountText);
                    TextView pendingCountText = view.findViewById(R.id.pendingCountText);
                    Button okButton = view.findViewById(R.id.okButton);

                    // The status text is hidden here and never made visible again, so the icon and
                    // its tint are what show the outcome.
                    transactionStatusText.setVisibility(View.GONE);
                    messageText.setText(message);
                    successCountText.setText(getResources().getString(R.string.amount_prefix) + successCount);
                    pendingCountText.setText(getResources().getString(R.string.amount_prefix) + pendingCount);
                    failedCountText.setText(getResources().getString(R.string.amount_prefix) + failedCount);

                    int color;
                    // Status "1" is success and "3" is pending; any other value, including an
                    // unexpected one, is displayed as failed.
                    if (status.equals("1")) {
                        transactionStatusText.setText(R.string.success);
                        transactionStatusText.setTextColor(getResources().getColor(R.color.color_success));
                        statusIcon.setImageResource(R.drawable.ic_completed);
                        color = getResources().getColor(R.color.color_success);
                    } else if (status.equals("3")) {
                        transactionStatusText.setText(R.string.pending);
                        transactionStatusText.setTextColor(getResources().getColor(R.color.color_pending));
                        statusIcon.setImageResource(R.drawable.ic_pending);
                        color = getResources().getColor(R.color.color_pending);
                    } else {
                        transactionStatusText.setText(R.string.failed_caps);
                        transactionStatusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        statusIcon.setImageResource(R.drawable.ic_failed_outline);
                        color = getResources().getColor(android.R.color.holo_red_dark);
                    }
                    statusIcon.setColorFilter(color);

                    builder.setView(view);

                    Dialog dialog = builder.create();
                    // The window background is made transparent so only the inflated layout's own
                    // shape is visible.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();

                    // The OK listener receives the status string, so it can act differently by
                    // outcome.
                    okButton.setOnClickListener(new StatusClickListener(this, dialog, status, 1));

                    ViewHelper.applyClickEffect(okButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(COMMISSION_REQUEST) == 0) {
                try {
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(response);
                    // On status "1", the surcharge text is inserted as a format argument into the
                    // message, and the user answers yes or no in a non-cancelable dialog.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String surcharge = data.getString("commission_surcharge");

                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
                        alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_pay2new_charge_title));
                        alertDialogBuilder.setMessage(getResources().getString(R.string.dialog_pay2new_charge_message, surcharge));
                        alertDialogBuilder.cancelable = false;
                        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_check_green, new LocationFailureListener(this, 27));
                        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), R.drawable.ic_cancel, new SectionTag(12));
                        alertDialogBuilder.create().show();
                    }
                    else {
                        AppHelper.showToast(Pay2NewDMT.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_2_new_dmt);

        getSupportActionBar().setTitle(R.string.activity_title_dmt_pay2new);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bankNameField = findViewById(R.id.bankNameField);
        beneficiaryNameField = findViewById(R.id.beneficiaryNameField);
        accountNumberField = findViewById(R.id.accountNumberField);
        ifscField = findViewById(R.id.ifscField);
        proceedButton = findViewById(R.id.proceedButton);
        amountField = findViewById(R.id.amountField);
        viewChargesButton = findViewById(R.id.viewChargesButton);
        chargesView = findViewById(R.id.chargesView);
        totalAmountText = findViewById(R.id.totalAmountText);
        chargesText = findViewById(R.id.chargesText);
        transferModeField = findViewById(R.id.transferModeField);
        commissionText = findViewById(R.id.commissionText);
        formLayout = findViewById(R.id.formLayout);
        confirmLayout = findViewById(R.id.confirmLayout);
        LinearLayout linHeaderSubTitle = findViewById(R.id.linHeaderSubTitle);
        TextView txtHeaderSubTitle = findViewById(R.id.txtHeaderSubTitle);
        TextView txtHeaderSubTitle2 = findViewById(R.id.txtHeaderSubTitle2);

        Intent intent = getIntent();
        // Both extras must be present. Without them the fields stay empty, beneficiary and
        // mobileNumber stay null, and no mode list is attached, while onIpAddress still
        // dereferences beneficiary.
        if (intent.hasExtra("Beneficiary") && intent.hasExtra("MobileNumber")) {
            beneficiary = (ContactInfo) intent.getSerializableExtra("Beneficiary");
            // ContactInfo holds a beneficiary by position (see ApiCallback): name = id, email =
            // name, phone = account, address = IFSC, city = bank.
            bankNameField.setText(beneficiary.city);
            beneficiaryNameField.setText(beneficiary.email);
            accountNumberField.setText(beneficiary.phone);
            ifscField.setText(beneficiary.address);
            mobileNumber = intent.getStringExtra("MobileNumber");

            // These three strings are the values sent, encrypted, as the "mode" and "transferMode"
            // parameters.
            ArrayList<String> modeList = new ArrayList<>();
            modeList.add("IMPS");
            modeList.add("NEFT");
            modeList.add("RTGS");
            ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(Pay2NewDMT.this, R.layout.pending_items, R.id.listItemField, modeList);
            transferModeField.setAdapter(modeAdapter);
        }

        transferModeField.setOnClickListener(new DispatchClickListener(this, 7));

        amountField.addTextChangedListener(new ActionTextWatcher(this, 3));

        ViewHelper.applyClickEffect(proceedButton, viewChargesButton);

        //To get location on activity launch
        requestLocationPermission();
    }

    /**
     * Checks run in order and only the first failure is reported: location, account number, IFSC
     * presence, then IFSC length.
     */
    public void onNoClick(View view) {
        Boolean valid = true;
        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            valid = false;
            showLocationSettingsDialog();
        } else if (ValidationUtils.textEquals(accountNumberField, "")) {
            valid = false;
            AppHelper.showToast(Pay2NewDMT.this, getResources().getString(R.string.enter_account_number));
        } else if (ValidationUtils.textEquals(ifscField, "")) {
            valid = false;
            AppHelper.showToast(Pay2NewDMT.this, getResources().getString(R.string.enter_ifsc));
        } else if (CommonUtils.trimmedLength(ifscField) < 11) {
            valid = false;
            AppHelper.showToast(Pay2NewDMT.this, getResources().getString(R.string.invalid_ifsc));
        }
        if (valid) {
            // Set before sending so that onResponse reads the reply as a commission response; the
            // request carries no parameters.
            requestType = COMMISSION_REQUEST;
            HashMap<String, String> params = new HashMap<>();
            new ApiRequest(this, Pay2NewDMT.this, ApiUrls.PAY2NEW_COMMISSION_URL, params, this, true).send();
        }
    }

    /**
     * Validates in order (location, transfer mode, amount) and, if all pass, opens a
     * non-cancelable yes/no dialog.
     */
    public void onTransferClick(View view) {
        BigDecimal enteredAmount;
        Boolean valid = true;
        try {
            enteredAmount = new BigDecimal(amountField.getText().toString().trim());
        } catch (Exception e) {
            enteredAmount = BigDecimal.ZERO;
        }

        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            valid = false;
            showLocationSettingsDialog();
        } else if (transferModeField.getText().toString().trim().equals("")) {
            valid = false;
            AppHelper.showToast(Pay2NewDMT.this, getResources().getString(R.string.please_select_transfer_mode));
        } else if (enteredAmount.compareTo(BigDecimal.ZERO) < 1) {
            valid = false;
            amountField.setError(getResources().getString(R.string.enter_amount));
            amountField.requestFocus();
        }

        // This only opens a confirmation dialog. The transfer itself is sent later through
        // onIpAddress with an IP address.
        if (valid) {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.activity_title_dmt_pay2new));
            alertDialogBuilder.setMessage(getResources().getString(R.string.dialog_bank_transfer_message));
            alertDialogBuilder.cancelable = false;
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_check_green, new TaggedHolder(this, 26));
            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), R.drawable.ic_cancel, new SectionTag(13));
            alertDialogBuilder.create().show();
        }
    }

    /**
     * Unlike the other handlers, it does not require a location; it checks the amount first and
     * then the transfer mode.
     */
    public void onViewChargesClick(View view) {
        BigDecimal enteredAmount;
        Boolean valid = true;
        try {
            enteredAmount = new BigDecimal(amountField.getText().toString().trim());
        } catch (Exception e) {
            enteredAmount = BigDecimal.ZERO;
        }

        if (enteredAmount.compareTo(BigDecimal.ZERO) < 1) {
            valid = false;
            amountField.setError(getResources().getString(R.string.enter_amount));
            amountField.requestFocus();
        } else if (transferModeField.getText().toString().trim().equals("")) {
            valid = false;
            AppHelper.showToast(Pay2NewDMT.this, getResources().getString(R.string.please_select_transfer_mode));
        }

        if (valid) {
            requestType = CHARGES_REQUEST;
            HashMap<String, String> params = new HashMap<>();
            // The amount goes in through putText while the mode is AES-encrypted here.
            ValidationUtils.putText(amountField, params, "amount");
            params.put("mode", AppHelper.encryptAes(transferModeField.getText().toString().trim()));
            new ApiRequest(this, Pay2NewDMT.this, ApiUrls.PAY2NEW_CHARGES_URL, params, this, true).send();
        }
    }

    @Override
    public final void onIpAddress(String ipAddress) {
        HashMap<String, String> params = new HashMap<>();
        params.put("remitterMobile", AppHelper.encryptAes(mobileNumber));
        params.put("beneficiaryId", AppHelper.encryptAes(beneficiary.name));
        params.put("transferMode", AppHelper.encryptAes(transferModeField.getText().toString().trim()));
        ValidationUtils.putText(amountField, params, "amount");
        // Coordinates are sent as Double.toString text; an unset fix would go as "0.0", but the
        // click handlers reject that pair earlier.
        params.put("latitude", AppHelper.encryptAes(latitude.toString()));
        params.put("longitude", AppHelper.encryptAes(longitude.toString()));
        params.put("ip", AppHelper.encryptAes(ipAddress));
        params.put("bene_name", AppHelper.encryptAes(beneficiary.email));
        params.put("account_number", AppHelper.encryptAes(beneficiary.phone));
        params.put("bank", AppHelper.encryptAes(beneficiary.city));
        params.put("ifsc", AppHelper.encryptAes(beneficiary.address));
        // Set right before sending so the reply is read as a transfer result with its status
        // dialog.
        requestType = TRANSFER_REQUEST;
        new ApiRequest(this, Pay2NewDMT.this, ApiUrls.PAY2NEW_TRANSFER_URL, params, this, true).send();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9874 acts only on RESULT_OK with a non-null intent whose "Status" extra is
        // true; a missing extra defaults to false.
        if (requestCode == 9874 && resultCode == RESULT_OK) {
            if (data != null) {
                boolean status = data.getBooleanExtra("Status", false);
                if (status) {
                    new ActivityContextHolder(this, Pay2NewDMT.this, Pay2NewDMT.this, 23).execute();
                }
            }
        } else if (requestCode == 100) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    startLocationUpdates();
                    break;
                case Activity.RESULT_CANCELED:
                    showLocationSettingsDialog();
                    break;
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // An empty grantResults array, which occurs when the request is interrupted, is
            // treated like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                showLocationSettingsDialog();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Updates are removed before super.onDestroy, so the callback is no longer registered once
        // the activity is gone.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like Back, and the superclass result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Returns the screen from the confirm layout to the form layout.
     */
    public void onYesClick(View view) {
        confirmLayout.setVisibility(View.GONE);
        formLayout.setVisibility(View.VISIBLE);
    }

}
