/*
 * Collects a new beneficiary bank account and posts it with the current location and IP. onCreate
 * requests the supported bank list and location permission. The bank list reply fills bankList and
 * the autocomplete field with bank names as labels and IFSC codes as values. onAddClick checks
 * location, name, bank (which must match a label in bankList), IFSC and account number, then hands
 * off to ActivityContextHolder. onIpAddress, the IpAddressListener callback, builds and sends the
 * add request. requestState tells onResponse which of the two replies it is handling.
 */
package com.fennotro.banking.aeps.pay2new;

import androidx.core.content.ContextCompat;

import app.callbacks.DialogClickListener;
import app.callbacks.LocationUpdateCallback;

import app.banking.ui.ItemClickListener;
import app.banking.ui.SelectableItem;

import app.ui.CommonUtils;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.IpAddressListener;
import app.common.ResponseListener;

import listeners.LocationSuccessListener;
import app.data.ActivityContextHolder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.support.MultiTypeHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.app.ActivityCompat;

import app.util.ValidationUtils;

import app.view.ViewHelper;

public class Pay2NewAEPSAddBeneficiary extends AppCompatActivity implements ResponseListener, IpAddressListener {

    public final static int IDLE_STATE = 0;
    public TextInputEditText accountHolderInput;
    public TextInputEditText ifscInput;
    public TextInputEditText accountNumberInput;
    public AutoCompleteTextView bankInput;
    public Button addButton;
    /**
     * Selects the branch of onResponse: requestStateBanks while the bank list is loading,
     * requestStateAdd after the add request is sent.
     */
    public Integer requestState = IDLE_STATE;
    public final Integer requestStateBanks = 1;
    public final Integer requestStateAdd = 2;

    /**
     * Raw list of SelectableItem. onResponse replaces it on each bank list reply, and onAddClick
     * casts its elements back when matching the typed bank name.
     */
    public ArrayList bankList = new ArrayList();
    public FusedLocationProviderClient locationClient;
    public LocationUpdateCallback locationCallback;
    /**
     * The pair 0.0/0.0 is read by onAddClick as "no location yet".
     */
    public Double latitude = 0.0, longitude = 0.0;
    public final Integer permissionRequestCode = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2new_aeps_add_beneficiary);

        getSupportActionBar().setTitle(R.string.add_beneficiary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        accountHolderInput = findViewById(R.id.accountHolderInput);
        ifscInput = findViewById(R.id.ifscInput);
        accountNumberInput = findViewById(R.id.accountNumberInput);
        bankInput = findViewById(R.id.bankInput);
        addButton = findViewById(R.id.addButton);

        // Upper-cases input and caps it at 11 characters. Together with the ">= 11" check in
        // onAddClick, only exactly 11 characters pass. For example, typing "sbin0001234" gives
        // "SBIN0001234".
        ifscInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(11)});

        // Set before the request so the reply is parsed as the bank list.
        requestState = requestStateBanks;
        new ApiRequest(Pay2NewAEPSAddBeneficiary.this, Pay2NewAEPSAddBeneficiary.this, ApiUrls.aepsBankList, new HashMap<>(), Pay2NewAEPSAddBeneficiary.this, true).send();

        ViewHelper.setupButton(addButton);

        requestLocationPermission();

    }

    public void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            }
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Requests updates every 10 s (fastest 5 s, high accuracy) after a settings check. The outcome
     * goes to the success and failure listener objects, which are bound to this activity.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new LocationUpdateCallback(Pay2NewAEPSAddBeneficiary.this, 4);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

        task.addOnSuccessListener(this, new LocationSuccessListener(4, this, locationRequest))
                .addOnFailureListener(this, new MultiTypeHolder(this, 24));
    }

    /**
     * Non-cancelable alert whose okay button listener receives this activity. If showing it fails,
     * the exception is only logged.
     */
    public void showLocationError() {
        AlertDialog.Builder builderMatch = new AlertDialog.Builder(this);
        builderMatch.setCancelable(false);
        builderMatch.setTitle(R.string.alert);
        builderMatch.setMessage(R.string.turn_on_location);
        builderMatch.setNeutralButton(R.string.okay, new DialogClickListener(Pay2NewAEPSAddBeneficiary.this, 3));
        Dialog dialog = builderMatch.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            if (requestState.compareTo(requestStateBanks) == 0) {
                // Reset before parsing, so a non-"1" status or a parse error leaves an empty list.
                // A failure partway through keeps the items added so far.
                bankList = new ArrayList();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status=jsonObject.getString("status");
                    if (status.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String bankName = object.getString("name");
                            String ifsc = object.getString("ifscGlobal");
                            String bankID = object.getString("bankId");
                            SelectableItem item = new SelectableItem();
                            item.label = bankName;
                            // The IFSC code becomes the item's value, while onAddClick matches on
                            // the label alone.
                            item.value = ifsc;
                            bankList.add(item);
                        }
                    } else {
                        AppHelper.showToast(Pay2NewAEPSAddBeneficiary.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The adapter is installed even when loading failed. A threshold of 3 means
                // suggestions appear only after three characters are typed.
                ArrayAdapter<SelectableItem> adapter = new ArrayAdapter<>(Pay2NewAEPSAddBeneficiary.this, R.layout.auto_complete_text_view, R.id.item, bankList);
                bankInput.setAdapter(adapter);
                bankInput.setThreshold(3);
                bankInput.setOnItemClickListener(new ItemClickListener(Pay2NewAEPSAddBeneficiary.this, 0));
            } else if (requestState.compareTo(requestStateAdd) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    if (status.equals("1")) {
                        AppHelper.showToast(Pay2NewAEPSAddBeneficiary.this, message);
                        // Pay2NewAEPSBeneficiaries reloads its list when it receives RESULT_OK for
                        // request code 1111.
                        setResult(RESULT_OK, new Intent(Pay2NewAEPSAddBeneficiary.this, Pay2NewAEPSBeneficiaries.class));
                        finish();
                    } else {
                        AppHelper.showToast(Pay2NewAEPSAddBeneficiary.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fields are checked in order: location, holder name, bank, IFSC, account number. The first
     * failure sets an error on that field and focuses it.
     */
    public void onAddClick(View v) {
        Boolean allow;
        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            allow = false;
            showLocationError();
        } else if (ValidationUtils.textEquals(accountHolderInput, "")) {
            allow = false;
            accountHolderInput.setError(getResources().getString(R.string.please_enter_account_holder_name));
            accountHolderInput.requestFocus();
        } else if (bankInput.getText().toString().trim().equals("")) {
            allow = false;
            bankInput.setError(getResources().getString(R.string.bank_name_required));
            bankInput.requestFocus();
        } else {
            Boolean isAvail = false;
            String bankName = bankInput.getText().toString().trim();
            // Needs an exact, case-sensitive match after trimming. For example, typing "State
            // Bank" against the label "State Bank of India" fails with bank_not_supported.
            for (int i = 0; i < bankList.size(); i++) {
                SelectableItem b = (SelectableItem)bankList.get(i);
                if (b.label.trim().equals(bankName)) {
                    isAvail = true;
                }
            }

            if (isAvail) {
                if (ValidationUtils.textEquals(ifscInput, "")) {
                    allow = false;
                    ifscInput.setError(getResources().getString(R.string.please_enter_ifsc_code));
                    ifscInput.requestFocus();
                } else if (CommonUtils.trimmedLength(ifscInput) >= 11) {
                    if (ValidationUtils.textEquals(accountNumberInput, "")) {
                        allow = false;
                        accountNumberInput.setError(getResources().getString(R.string.please_enter_account_number));
                        accountNumberInput.requestFocus();
                    } else {
                        allow = true;
                    }
                } else {
                    allow = false;
                    ifscInput.setError(getResources().getString(R.string.invalid_ifsc_code));
                    ifscInput.requestFocus();
                }
            } else {
                allow = false;
                bankInput.setError(getResources().getString(R.string.bank_not_supported));
                bankInput.requestFocus();
            }
        }

        if (allow) {
            // The add request is not sent here. This activity is passed to ActivityContextHolder,
            // and the request is built in onIpAddress.
            new ActivityContextHolder(Pay2NewAEPSAddBeneficiary.this, Pay2NewAEPSAddBeneficiary.this, Pay2NewAEPSAddBeneficiary.this, 23).execute();
        }
    }

    @Override
    public void onIpAddress(String ipAddress) {
        HashMap<String, String> params = new HashMap<>();

        params.put("bank", AppHelper.encode(bankInput.getText().toString().trim()));
        ValidationUtils.putText(accountHolderInput, params, "account_holder_name");
        ValidationUtils.putText(accountNumberInput, params, "account_number");
        ValidationUtils.putText(ifscInput, params, "ifsc");
        params.put("latitude", AppHelper.encode(latitude.toString()));
        params.put("longitude", AppHelper.encode(longitude.toString()));
        params.put("ip", AppHelper.encode(ipAddress));
        requestState = requestStateAdd;
        new ApiRequest(Pay2NewAEPSAddBeneficiary.this, Pay2NewAEPSAddBeneficiary.this, ApiUrls.addAepsBeneficiary, params, Pay2NewAEPSAddBeneficiary.this, true).send();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only permissionRequestCode (101) is handled. An empty grantResults array counts as a
        // denial and shows the location alert.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                showLocationError();
            }
        }
    }
}
