/*
 * Runs Aadhaar fingerprint two-factor authentication against an external RD service app. onCreate
 * reads the bank and RD package from the launching intent, pre-fills the Aadhaar number from the
 * session and asks for location permission, which leads to a location settings check.
 * onSubmitClick checks the location and the Aadhaar number, then starts the RD service device-info
 * intent (request 0). Its result is kept in deviceInfo and triggers the capture intent (request
 * 1). The capture result, the Aadhaar number and the coordinates are posted to aepsTwoFactorAuth,
 * and requestState marks the reply so onResponse can handle it.
 */
package com.fennotro.banking.aeps.pay2new;

import androidx.core.content.ContextCompat;

import app.callbacks.LocationUpdateCallback;

import rdservice.CurrencyFormatter;

import app.banking.ui.DismissDialogListener;
import app.banking.ui.TwoFactorDialogListener;

import app.capture.CaptureResponse;
import app.capture.ErrorInfo;
import app.capture.ResponseTask;

import app.ui.CommonUtils;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import app.location.LocationFailureListener;

import androidx.core.app.ActivityCompat;

import pid.PidConfig;

import app.util.ValidationUtils;

import app.view.ViewHelper;

import listeners.LocationSuccessListener;

public class AEPSLogin2FA extends AppCompatActivity implements ResponseListener {
    public final static int IDLE_STATE = 0;
    public TextInputEditText aadhaarInput;
    public Button submitButton;
    /**
     * Gates onResponse: replies are handled only while this equals requestStateAuth. It starts at
     * IDLE_STATE and is set just before the auth request is sent, so any reply arriving earlier is
     * ignored.
     */
    public Integer requestState = IDLE_STATE;
    public final Integer requestStateAuth = 1;
    public ErrorInfo bankInfo = null;

    /**
     * Package of the RD service app. Both the INFO and the CAPTURE intents are addressed to it,
     * and it stays empty unless the launching intent carries both extras.
     */
    public String packageName = "";
    /**
     * Filled by the device-info step (request 0) and passed to the capture parser in the request 1
     * branch. If it is null, the capture intent is never started.
     */
    public ResponseTask deviceInfo;
    /**
     * onSubmitClick reads the pair 0.0/0.0 as "no location yet" and refuses to continue until at
     * least one coordinate is non-zero.
     */
    public Double latitude = 0.0, longitude = 0.0;
    public FusedLocationProviderClient locationClient;
    public LocationUpdateCallback locationCallback;
    public final Integer permissionRequestCode = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_login_two_factor_auth);

        Intent intent = getIntent();
        // Both extras must be present. If either is missing, bankInfo stays null and packageName
        // stays empty.
        if (intent.hasExtra("instant_pay_bank") && intent.hasExtra("pkg")) {
            bankInfo = (ErrorInfo) intent.getSerializableExtra("instant_pay_bank");
            packageName = intent.getStringExtra("pkg");
        }

        getSupportActionBar().setTitle(R.string.two_factor_authentication);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        aadhaarInput = findViewById(R.id.aadhaarInput);
        submitButton = findViewById(R.id.submitButton);

        aadhaarInput.setText(AppHelper.session.aadhaar);

        // Asked for at start so coordinates can be in place before the user submits.
        requestLocationPermission();

        ViewHelper.setupButton(submitButton);

    }

    public void requestLocationPermission() {
        // When the permission is missing, the answer arrives later in onRequestPermissionsResult
        // under permissionRequestCode (101). Location updates start there, or directly in the else
        // branch when the permission is already granted.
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

    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        // Removes the callback from any earlier run before a new client and callback replace the
        // fields. Without this, a second call (after a permission grant or a settings result)
        // would leave the old callback registered with no reference to it.
        stopLocationUpdates();
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new LocationUpdateCallback(AEPSLogin2FA.this, 2);
        // Asks for updates every 10 s, at most every 5 s, with high accuracy. The same request is
        // first checked against the device's location settings.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

        // The outcome of the settings check goes to the listener objects, which receive this
        // activity and the location request. Binding them to this activity ties them to its
        // lifecycle.
        task.addOnSuccessListener(this, new LocationSuccessListener(6, this, locationRequest))
                .addOnFailureListener(this, new LocationFailureListener(this, 24));
    }

    private void stopLocationUpdates() {
        // Does nothing until startLocationUpdates has set both fields, so it is harmless on the
        // first call or when onDestroy runs early.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the location callback does not outlive the screen.
        stopLocationUpdates();
        super.onDestroy();
    }

    public void showLocationError() {
        AlertDialog.Builder builderMatch = new AlertDialog.Builder(this);
        // Not cancelable, so the user has to press the okay button, whose listener receives this
        // activity. If showing the dialog fails, the exception is only logged.
        builderMatch.setCancelable(false);
        builderMatch.setTitle(R.string.alert);
        builderMatch.setMessage(R.string.turn_on_location);
        builderMatch.setNeutralButton(R.string.okay, new TwoFactorDialogListener(AEPSLogin2FA.this, 0));
        Dialog dialog = builderMatch.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order: location first, then an empty Aadhaar field, then a length of
     * exactly 12. For example, 11 digits produces the invalid toast and 12 digits passes. Only a
     * passing input starts the RD service.
     */
    public void onSubmitClick(View v) {
        Boolean allow;
        // Both coordinates must be exactly 0.0 for the error. A fix where only one of them is zero
        // passes.
        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            allow = false;
            showLocationError();
        } else if (ValidationUtils.textEquals(aadhaarInput, "")) {
            allow = false;
            AppHelper.showToast(AEPSLogin2FA.this, getResources().getString(R.string.please_enter_aadhaar_number));
        } else if (CommonUtils.trimmedLength(aadhaarInput) == 12) {
            allow = true;
        } else {
            allow = false;
            AppHelper.showToast(AEPSLogin2FA.this, getResources().getString(R.string.invalid_aadhaar_number));
        }

        if (allow) {
            try {
                Intent intent = new Intent();
                // Asks the RD service for its device info, with request code 0 so the reply lands
                // in the first branch of onActivityResult. If no app handles the intent, the user
                // sees an install hint.
                intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                intent.setPackage(packageName);
                startActivityForResult(intent, 0);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                AppHelper.showToast(AEPSLogin2FA.this, getResources().getString(R.string.please_install_fingerprint_scanner_app));
            }
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            if (requestState.compareTo(requestStateAuth) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    if (status.equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                AEPSLogin2FA.this);
                        builder.setTitle(R.string.two_factor_authentication);
                        builder.setMessage(message);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.done, new TwoFactorDialogListener(AEPSLogin2FA.this, 1));
                        builder.setNegativeButton(R.string.dismiss, new DismissDialogListener());
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        AppHelper.showToast(AEPSLogin2FA.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppHelper.showToast(AEPSLogin2FA.this, String.valueOf(e.getMessage()));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0: RD service device info, 1: fingerprint capture
        if (requestCode == 0) {
            try {
                // A null result means no usable device info, so no capture is started. Parse
                // exceptions are only logged.
                deviceInfo = CurrencyFormatter.parseDeviceInfo(AEPSLogin2FA.this, data);
                if (deviceInfo != null) {
                    // These are static fields of PidConfig, so the values stay set for any later
                    // code that reads PidConfig.
                    PidConfig.fingerCount = "1";
                    PidConfig.fingerType = "0";
                    PidConfig.irisCount = "0";
                    PidConfig.format = "1";
                    PidConfig.timeout = "15000";
                    PidConfig.wadh = "";
                    PidConfig.environment = "P";

                    PidConfig.buildPidOptions();

                    Intent intent = new Intent();
                    intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    // The capture options are sent as a literal PidOptions XML string in the
                    // PID_OPTIONS extra. Request code 1 routes the result to the capture branch
                    // below.
                    intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");
                    intent.setPackage(packageName);
                    startActivityForResult(intent, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1) {
            try {
                // Uses deviceInfo from the earlier request 0, so the two requests must run in that
                // order.
                CaptureResponse captureResponse = CurrencyFormatter.parseCaptureResponse(AEPSLogin2FA.this, data, deviceInfo);
                if (captureResponse != null) {
                    // A capture counts as successful only when its dc field is non-null and
                    // non-empty. Otherwise the fingerprint-not-recognized toast is shown.
                    if (captureResponse.dc != null && !captureResponse.dc.equals("")) {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                        // getRingtone can return null, for example when no notification sound is
                        // set, so the sound is skipped rather than crashing.
                        if (r != null) r.play();

                        // US symbols and exactly four fraction digits make coordinates use '.' and
                        // four places whatever the device locale. For example, 28.6139391 becomes
                        // "28.6139" and 77.2 becomes "77.2000".
                        DecimalFormat decimalFormat = new DecimalFormat();
                        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                        decimalFormat.setMinimumFractionDigits(4);
                        decimalFormat.setMaximumFractionDigits(4);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("aadhaar_number", AppHelper.encode(aadhaarInput.getText().toString().trim()));
                        params.put("latitude", AppHelper.encode(decimalFormat.format(latitude)));
                        params.put("longitude", AppHelper.encode(decimalFormat.format(longitude)));

                        // The capture fields are copied into one JSON object, which is encoded and
                        // sent as the single biometricData parameter.
                        JSONObject capturedData = new JSONObject();
                        capturedData.put("dc", captureResponse.dc);
                        capturedData.put("ci", captureResponse.ci);
                        capturedData.put("hmac", captureResponse.hmac);
                        capturedData.put("dpId", captureResponse.dpId);
                        capturedData.put("mc", captureResponse.mc);
                        capturedData.put("pidDataType", captureResponse.pidDatatype);
                        capturedData.put("sessionKey", captureResponse.sessionKey);
                        capturedData.put("mi", captureResponse.mi);
                        capturedData.put("rdsId", captureResponse.rdsId);
                        capturedData.put("errCode", captureResponse.errCode);
                        capturedData.put("errInfo", captureResponse.errInfo);
                        capturedData.put("fCount", captureResponse.fCount);
                        capturedData.put("fType", captureResponse.fType);
                        // An empty iCount or pCount is replaced with "0" in the capture response
                        // itself before it is put into the JSON.
                        if (captureResponse.iCount.equals(""))
                            captureResponse.iCount = "0";
                        capturedData.put("iCount", captureResponse.iCount);
                        capturedData.put("iType", captureResponse.iType);
                        if (captureResponse.pCount.equals(""))
                            captureResponse.pCount = "0";
                        capturedData.put("pCount", captureResponse.pCount);
                        capturedData.put("pType", captureResponse.pType);
                        capturedData.put("srno", captureResponse.srno);
                        capturedData.put("pidData", captureResponse.pidData);
                        capturedData.put("qScore", captureResponse.qScore);
                        capturedData.put("nmPoints", captureResponse.nmPoints);
                        capturedData.put("rdsVer", captureResponse.rdsVer);
                        params.put("biometricData", AppHelper.encode(capturedData.toString()));
                        params.put("type", AppHelper.encode("TXN_AUTH"));
                        // Uses bankInfo.description as the bank IIN, so this step needs the
                        // instant_pay_bank extra to have been present.
                        params.put("bankiin", AppHelper.encode(bankInfo.description));
                        // Set before sending so onResponse recognises the reply as this
                        // authentication request.
                        requestState = requestStateAuth;
                        new ApiRequest(AEPSLogin2FA.this, AEPSLogin2FA.this, ApiUrls.aepsTwoFactorAuth, params, AEPSLogin2FA.this, true).send();
                    } else {
                        AppHelper.showToast(AEPSLogin2FA.this, getResources().getString(R.string.finger_print_not_recognized));
                    }
                } else {
                    AppHelper.showToast(AEPSLogin2FA.this, getResources().getString(R.string.finger_print_not_recognized));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 100) {
            // OK restarts the location setup and cancel shows the location alert. Other result
            // codes are ignored.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    startLocationUpdates();
                    break;
                case Activity.RESULT_CANCELED:
                    showLocationError();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves the same as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Only the request sent with permissionRequestCode is handled. An empty grantResults
            // array, which happens when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                showLocationError();
            }
        }
    }
}
