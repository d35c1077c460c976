/*
 * Runs the AEPS daily login: gets a location fix, reads the Aadhaar number and the chosen
 * fingerprint device, captures a fingerprint through that device's RD service app and posts the
 * encrypted capture to the server. Location goes from a permission check to startLocationUpdates,
 * and its failure paths end in showLocationSettingsDialog. Login is an ordered chain: onLoginClick
 * launches the device INFO intent (request code 0), whose result launches the CAPTURE intent
 * (request code 1), whose result builds and sends the login request. requestStep records which
 * request is pending, so the single onResponse can tell the instruction reply from the login
 * reply.
 */
package com.fennotro.banking.aeps.pay2new;

import androidx.core.content.ContextCompat;

import app.callbacks.DialogClickListener;
import app.callbacks.LocationUpdateCallback;

import rdservice.CurrencyFormatter;

import app.banking.ui.AepsLoginChipListener;

import app.capture.CaptureResponse;
import app.capture.ResponseTask;

import app.ui.CommonUtils;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;

import android.Manifest;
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.view.ViewHelper;

import app.support.CarouselListener;
import app.support.MultiTypeHolder;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import com.fennotro.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import androidx.core.app.ActivityCompat;

import pid.PidConfig;

import app.util.ValidationUtils;

public class AEPSLogin extends AppCompatActivity implements ResponseListener {
    /** Read (and unused) by AepsLoginChipListener; the first step has no number of its own. */
    public static final int INITIAL_STEP = 0;

    /**
     * Matches the request code used for the device INFO intent in onLoginClick and checked in
     * onActivityResult.
     */
    public static final int DEVICE_INFO_REQUEST_CODE = 0;
    /**
     * Values for requestStep; onResponse compares against them to choose how to parse a reply.
     */
    public final Integer stepLogin = 1, stepInstruction = 2;
    /**
     * Set just before each request is sent; it names the request that the next onResponse belongs
     * to.
     */
    public Integer requestStep = 0;
    public TextInputEditText aadhaarInput;
    public ChipGroup deviceChipGroup;
    public TextView instructionText;
    public Button loginButton;
    public FusedLocationProviderClient locationClient;
    public LocationUpdateCallback locationCallback;
    public final Integer locationRequestCode = 101;
    /**
     * Result of the INFO step, kept so the CAPTURE result can be parsed against the same device.
     */
    public ResponseTask deviceInfo;
    /**
     * Both stay 0.0 until a location update assigns them; onLoginClick treats the exact pair (0.0,
     * 0.0) as no fix yet.
     */
    public Double latitude = 0.0, longitude = 0.0;

    /**
     * If the permission is already granted, updates start at once; otherwise the system prompt is
     * shown and the answer comes back in onRequestPermissionsResult under locationRequestCode.
     */
    public final void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(AEPSLogin.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(AEPSLogin.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(AEPSLogin.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);
            } else {
                ActivityCompat.requestPermissions(AEPSLogin.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);
            }
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Removes any earlier callback before creating new ones, so repeated calls (after a permission
     * grant or a settings result) do not stack duplicate location callbacks.
     */
    public final void startLocationUpdates() {
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        locationClient = LocationServices.getFusedLocationProviderClient(AEPSLogin.this);

        SettingsClient settingsClient = LocationServices.getSettingsClient(AEPSLogin.this);
        locationCallback = new LocationUpdateCallback(AEPSLogin.this, 1);
        final LocationRequest locationRequest = new LocationRequest();
        // Asks for high-accuracy updates about every 10 seconds, accepting them as often as every
        // 5 seconds.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        // Checks that the device location settings can satisfy this request; success and failure
        // are each handed to their own listener, both bound to this activity.
        settingsClient.checkLocationSettings(locationSettingsRequest).addOnSuccessListener(AEPSLogin.this, new CarouselListener(5, AEPSLogin.this, locationRequest)).addOnFailureListener(AEPSLogin.this, new MultiTypeHolder(AEPSLogin.this, 23));
    }

    /**
     * Opens the store page for the given package; onLoginClick uses it when the chosen device's
     * service app is not installed.
     */
    public final void openPlayStore(String packageName) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        Intent google = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(google);
    }

    public final void showLocationSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AEPSLogin.this);
        builder.setCancelable(false);
        builder.setTitle(R.string.location_accuracy_low);
        builder.setMessage(R.string.please_turn_on_location_service);
        // Not cancelable, so the neutral button is the only way to close it.
        builder.setNeutralButton(R.string.okay, new DialogClickListener(AEPSLogin.this, 1));

        Dialog d = builder.create();
        // show is wrapped in a try so that a failure to display the dialog does not crash the
        // activity.
        try {
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Replies are routed by requestStep; error replies are ignored in both steps.
        if(!isError && requestStep.compareTo(stepLogin) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // Status "1" means success: the message is shown and the screen closes; any other
                // status shows the message and stays open for another attempt.
                if(status.equals("1")) {
                    AppHelper.showToast(AEPSLogin.this, message);
                    finish();
                } else {
                    AppHelper.showToast(AEPSLogin.this, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(!isError && requestStep.compareTo(stepInstruction) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String instruction = jsonObject.getString("instruction");

                // The instruction text arrives encrypted and is decrypted before display.
                instructionText.setText(AppHelper.decryptAes(instruction));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: location fix, then
     * Aadhaar present, then exactly 12 characters, then a device chip selected.
     */
    public void onLoginClick(View view) {
        Boolean valid = true;
        if(longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            valid = false;
            showLocationSettingsDialog();
        } else if(ValidationUtils.textEquals(aadhaarInput, "")) {
            valid = false;
            AppHelper.showToast(AEPSLogin.this, getResources().getString(R.string.aadhaar_number_is_required));
        } else if(CommonUtils.getTextLength(aadhaarInput) != 12) {
            valid = false;
            AppHelper.showToast(AEPSLogin.this, getResources().getString(R.string.aadhaar_number_is_invalid));
        } else if(!(deviceChipGroup.getCheckedChipId() != -1)) {
            valid = false;
            AppHelper.showToast(AEPSLogin.this, getResources().getString(R.string.please_select_device));
        }

        if(valid) {
            String rdServicePackage = getRdServicePackage(deviceChipGroup.getCheckedChipId());
            // Launches the standard RD service INFO action in the chosen app; if that app is
            // missing, the user is sent to its store page instead.
            if(AppHelper.isPackageInstalled(AEPSLogin.this, rdServicePackage)) {
                try {
                    Intent rdServiceIntent = new Intent();
                    rdServiceIntent.setAction("in.gov.uidai.rdservice.fp.INFO");
                    rdServiceIntent.setPackage(rdServicePackage);
                    startActivityForResult(rdServiceIntent, 0);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    AppHelper.showToast(AEPSLogin.this, getResources().getString(R.string.please_install_latest_rdservice));
                }
            } else {
                openPlayStore(rdServicePackage);
            }
        }
    }

    /**
     * Maps a device chip id to the package of its RD service app; an unknown id returns an empty
     * string.
     */
    public static String getRdServicePackage(int id) {
        String rdServicePackage = "";
        if(id == R.id.mantraDevice) {
            rdServicePackage = "com.mantra.mfs110.rdservice";
        } else if(id == R.id.morphoDevice) {
            rdServicePackage = "com.idemia.l1rdservice";
        } else if(id == R.id.startekDevice) {
            rdServicePackage = "in.co.precisionit.innaitaadhaar";
        } else if(id == R.id.trustElliDevice) {
            rdServicePackage = "com.acpl.registersdk_l1";
        }
        return rdServicePackage;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /* Biometric Code */
        if(requestCode == 0) {
            try {
                deviceInfo = CurrencyFormatter.parseDeviceInfo(AEPSLogin.this, data);
                if (deviceInfo != null) {
                    // Sets the shared capture options for one fingerprint with a 15000 ms timeout;
                    // update applies them.
                    PidConfig.fingerCount = "1";
                    PidConfig.irisCount = "0";
                    PidConfig.faceCount = "0";
                    PidConfig.dataType = "1";
                    PidConfig.timeout = "15000";
                    PidConfig.otp = "";
                    PidConfig.env = "P";
                    PidConfig.update();

                    Intent rdIntent = new Intent();
                    rdIntent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");

                    // The PID options request a single fingerprint capture with the same 15-second
                    // timeout.
                    rdIntent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");
                    // Uses the currently checked chip, so the capture goes to the same app the
                    // INFO step used as long as the selection has not changed.
                    rdIntent.setPackage(getRdServicePackage(deviceChipGroup.getCheckedChipId()));
                    startActivityForResult(rdIntent, 1);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if(requestCode == 1) {
            try {
                CaptureResponse result = CurrencyFormatter.parseCaptureResponse(AEPSLogin.this, data, deviceInfo);

                if (result != null && result.dc != null && !result.dc.equals("")) {
                    Uri notificationUrl = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notificationUrl);
                    // Plays the default notification sound when the capture succeeds; if no
                    // ringtone is available, no sound is played.
                    if (ringtone != null) ringtone.play();

                    DecimalFormat df = new DecimalFormat();
                    // Fixes the output at exactly 4 decimal places with US symbols, so the
                    // separator is always a dot whatever the device locale: a latitude of
                    // 12.3456789 is sent as "12.3457".
                    df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    df.setMinimumFractionDigits(4);
                    df.setMaximumFractionDigits(4);

                    HashMap<String, String> postData = new HashMap<String, String>();

                    postData.put("aadhaar_number", AppHelper.encryptAes(aadhaarInput.getText().toString().trim()));
                    postData.put("latitude", AppHelper.encryptAes(df.format(latitude)));
                    postData.put("longitude", AppHelper.encryptAes(df.format(longitude)));
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("dc", result.dc);
                    jsonObject.put("ci", result.ci);
                    jsonObject.put("hmac", result.hmac);
                    jsonObject.put("dpId", result.dpId);
                    jsonObject.put("mc", result.mc);
                    jsonObject.put("pidDataType", result.pidDatatype);
                    jsonObject.put("sessionKey", result.sessionKey);
                    jsonObject.put("mi", result.mi);
                    jsonObject.put("rdsId", result.rdsId);
                    jsonObject.put("errCode", result.errCode);
                    jsonObject.put("errInfo", result.errInfo);
                    jsonObject.put("fCount", result.fCount);
                    jsonObject.put("fType", result.fType);
                    // Empty iris and face counts are sent as "0" rather than as empty strings.
                    if(result.iCount.equals("")) {
                        result.iCount = "0";
                    }
                    jsonObject.put("iCount", result.iCount);
                    jsonObject.put("iType", result.iType);
                    if(result.pCount.equals("")) {
                        result.pCount = "0";
                    }
                    jsonObject.put("pCount", result.pCount);
                    jsonObject.put("pType", result.pType);
                    jsonObject.put("srno", result.srno);
                    jsonObject.put("pidData", result.pidData);
                    jsonObject.put("qScore", result.qScore);
                    jsonObject.put("nmPoints", result.nmPoints);
                    jsonObject.put("rdsVer", result.rdsVer);
                    // The whole capture object is serialized to JSON and then encrypted as a
                    // single field.
                    postData.put("biometricData", AppHelper.encryptAes(jsonObject.toString()));
                    postData.put("type", AppHelper.encryptAes("DAILY_LOGIN"));

                    // Must be set before sending so onResponse parses the reply as a login result.
                    requestStep = stepLogin;
                    Boolean showProgress = true;
                    new ApiRequest(AEPSLogin.this, AEPSLogin.this, ApiUrls.AEPS_DAILY_LOGIN, postData, this, showProgress).send();
                } else {
                    AppHelper.showToast(AEPSLogin.this, getResources().getString(R.string.biometric_capture_failed));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if(requestCode == 100) {
            // Result of the location settings resolution: -1 (RESULT_OK) restarts updates, 0
            // (RESULT_CANCELED) shows the settings dialog, and other codes are ignored.
            if (resultCode == -1) {
                startLocationUpdates();
            } else if (resultCode == 0) {
                showLocationSettingsDialog();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == locationRequestCode) {
            // An empty grantResults array (an interrupted prompt) is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                showLocationSettingsDialog();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_login);

        getSupportActionBar().setTitle(R.string.authentication);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        aadhaarInput = findViewById(R.id.aadhaarInput);
        loginButton = findViewById(R.id.loginButton);
        deviceChipGroup = findViewById(R.id.deviceChipGroup);
        instructionText = findViewById(R.id.instructionText);

        // Pre-fills the Aadhaar field from the session so the user usually only needs to pick a
        // device.
        aadhaarInput.setText(AppHelper.session.aadhaar);

        requestLocationPermission();
        deviceChipGroup.setOnCheckedChangeListener(new AepsLoginChipListener(AEPSLogin.this));

        // The instruction request is the first one sent, so onResponse reads its reply as
        // instruction text.
        requestStep = stepInstruction;
        Boolean showProgress = true;
        new ApiRequest(AEPSLogin.this, AEPSLogin.this, ApiUrls.AEPS_INSTRUCTION, new HashMap<String, String>(), this, showProgress).send();

        ViewHelper.prepareButtons(loginButton);

    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the callback no longer receives updates after the activity is
        // destroyed.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
