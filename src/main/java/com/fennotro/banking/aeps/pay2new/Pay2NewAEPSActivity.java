/*
 * Runs one Aadhaar-based banking transaction, picking balance, statement, withdrawal or deposit
 * handling from the integer service type 1 to 4 in the launching intent. onCreate builds the form,
 * requests the bank list and starts the location check. A capture click validates the form and
 * starts a chain of activity results: device INFO (request 0), fingerprint CAPTURE (request 1),
 * then an IP lookup that calls onIpAddress, which posts the encrypted transaction. Both server
 * calls reply through onResponse, and the shared pendingRequest field decides whether a reply is
 * parsed as the bank list or as the result for the current serviceType.
 */
package com.fennotro.banking.aeps.pay2new;

import com.fennotro.R;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import androidx.core.content.ContextCompat;

import app.callbacks.DialogClickListener;
import app.callbacks.LocationUpdateCallback;

import rdservice.CurrencyFormatter;

import app.banking.ui.ActivityDialogClickListener;
import app.banking.ui.AmountChipListener;
import app.banking.ui.BankChipListener;
import app.banking.ui.BankChipSelectListener;
import app.banking.ui.ChipSelectionListener;
import app.banking.ui.DismissAndFinishListener;
import app.banking.ui.MultiActionClickListener;

import app.capture.AuthInfo;
import app.capture.CaptureResponse;
import app.capture.CategoryData;
import app.capture.ErrorInfo;
import app.capture.ResponseTask;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.IpAddressListener;
import app.common.ResponseListener;
import app.common.TaggedHolder;

import listeners.SliderListener;
import app.data.ActivityContextHolder;

import app.util.ValidationUtils;

import androidx.core.app.ActivityCompat;

import pid.PidConfig;

import app.view.ViewHelper;

import search.FieldTouchListener;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pay2New AEPS Activity - Handles AEPS (Aadhaar Enabled Payment System) transactions
 * for the service type passed in the intent.
 */
public class Pay2NewAEPSActivity extends AppCompatActivity implements ResponseListener, IpAddressListener {
    /**
     * Public so the listener objects built with this activity can reach the form fields; bankInput
     * holds the chosen bank's name, and the capture check compares that name against the loaded
     * list.
     */
    public EditText bankInput, mobileInput, aadhaarInput, amountInput;
    public Button submitButton;
    /**
     * devicChipGroup's checked chip id picks the capture app package through getPackageForChip,
     * and it is read again at each step of the capture chain.
     */
    public ChipGroup devicChipGroup, amountChipGroup, bankChipGroup;
    public ImageView fingerprintImage, refreshImage;
    public LinearLayout serviceLayout;

    /**
     * Rebuilt on every bank list reply; each ErrorInfo carries the bank name in code and its IIN
     * in description, and featuredBanks is the subset shown as quick-select chips.
     */
    public ArrayList<ErrorInfo> banks, featuredBanks;
    /**
     * Zero means no service and no request outstanding, and is also the default when the intent
     * extra is missing.
     */
    public static final int NO_SERVICE = 0;
    /**
     * pendingRequest names the outstanding server call (bankListRequest or transactionRequest) so
     * onResponse knows how to parse the next reply; serviceType 1 to 4 selects the transaction
     * flow.
     */
    public Integer pendingRequest = NO_SERVICE, serviceType = NO_SERVICE;
    /**
     * 1 and 2 are the values pendingRequest takes; 101 is the location permission request code
     * checked in onRequestPermissionsResult.
     */
    public final Integer bankListRequest = 1, transactionRequest = 2, permissionRequestCode = 101;

    /**
     * Null until a bank comes from the intent or from the bank picker result (request 3333); the
     * capture click refuses to continue while it is null.
     */
    public ErrorInfo selectedBank = null;
    /**
     * Parsed fingerprint capture result; set in the request 1 branch and read by onIpAddress,
     * which refuses to submit while it is null or its dc field is empty.
     */
    public CaptureResponse biometricData;
    /**
     * Device info parsed from the INFO step; it is passed into the capture parser when the PID
     * data comes back.
     */
    public ResponseTask captureResponse;

    public FusedLocationProviderClient locationClient;
    public LocationUpdateCallback locationListener;
    /**
     * Only initialized here in this class; onCaptureFingerprintClick treats both values being
     * exactly 0.0 as having no location and stops the transaction.
     */
    public Double latitude = 0.0, longitude = 0.0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2new_aeps);

        // Initialize member variables
        featuredBanks = new ArrayList<>();
        banks = new ArrayList<>();

        // Setup toolbar
        getSupportActionBar().setTitle(R.string.aeps_title);
        // getSupportActionBar is used without a null check, so the activity theme must supply an
        // action bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialize views
        bankInput = findViewById(R.id.bankInput);
        mobileInput = findViewById(R.id.mobileInput);
        aadhaarInput = findViewById(R.id.aadhaarInput);
        submitButton = findViewById(R.id.submitButton);
        serviceLayout = findViewById(R.id.serviceLayout);
        amountInput = findViewById(R.id.amountInput);
        devicChipGroup = findViewById(R.id.selectDeviceChipGroup);
        amountChipGroup = findViewById(R.id.amountChipGroup);
        bankChipGroup = findViewById(R.id.bankChipGroup);
        fingerprintImage = findViewById(R.id.fingerprintImage);
        refreshImage = findViewById(R.id.refreshImage);

        // Only a local because nothing else in this class touches it after its listener is
        // attached.
        ImageView viewBankBtn = findViewById(R.id.viewBankBtn);

        // View bank button click
        viewBankBtn.setOnClickListener(new BankChipSelectListener(this, 0));

        // The same listener class serves four views, each with its own integer selector (0 to 3),
        // so the selector passed here decides which action the tap performs.
        refreshImage.setOnClickListener(new BankChipSelectListener(this, 1));

        fingerprintImage.setOnClickListener(new BankChipSelectListener(this, 2));

        // Get intent data if service type is passed
        Intent intent = getIntent();
        // Without this extra, serviceType stays 0: no title change applies, and onIpAddress would
        // send an empty operator code.
        if (intent.hasExtra("AEPSService")) {
            serviceType = intent.getIntExtra("AEPSService", NO_SERVICE);

            // Set title and UI based on service type
            if (serviceType.compareTo(1) == 0) {
                // Types 1 and 2 hide serviceLayout because they need no amount; onIpAddress sends
                // the amount "0" for them.
                getSupportActionBar().setTitle(R.string.balance_enquiry);
                serviceLayout.setVisibility(View.GONE);
            } else if (serviceType.compareTo(2) == 0) {
                getSupportActionBar().setTitle(R.string.mini_statement);
                serviceLayout.setVisibility(View.GONE);
            } else if (serviceType.compareTo(3) == 0) {
                getSupportActionBar().setTitle(R.string.cash_withdraw);
            } else if (serviceType.compareTo(4) == 0) {
                getSupportActionBar().setTitle(R.string.cash_deposit);
            }

            // Pre-fill data if passed from previous screen
            if (intent.hasExtra("aadhaar_number") && intent.hasExtra("mobile_number")) {
                // Both extras must be present to prefill; these are the same keys this activity
                // puts into the statement screen intent.
                String aadhaar = intent.getStringExtra("aadhaar_number");
                String mobile = intent.getStringExtra("mobile_number");
                aadhaarInput.setText(aadhaar);
                mobileInput.setText(mobile);
            }

            // Pre-select bank if passed
            if (intent.hasExtra("instant_pay_bank")) {
                // The extra must be an ErrorInfo, or the cast fails; its code (the bank name)
                // fills the bank field so the later name check can match it.
                selectedBank = (ErrorInfo) intent.getSerializableExtra("instant_pay_bank");
                bankInput.setText(selectedBank.code);
            }
        }

        ViewHelper.styleButton(submitButton);

        // Load bank list
        pendingRequest = bankListRequest;
        // The bank list call sends no parameters; its reply reaches onResponse with pendingRequest
        // already set to bankListRequest.
        HashMap<String, String> params = new HashMap<>();
        new ApiRequest(this, this, ApiUrls.BANK_LIST, params, this, TRUE).send();

        // Chip listeners
        devicChipGroup.setOnCheckedChangeListener(new BankChipListener(this));
        // Each chip group gets its own listener class built with this activity, so a selection can
        // update the activity's fields.
        amountChipGroup.setOnCheckedChangeListener(new AmountChipListener(this));
        bankChipGroup.setOnCheckedChangeListener(new ChipSelectionListener(this));

        // Aadhaar field touch listener
        aadhaarInput.setOnTouchListener(new FieldTouchListener(this, 1));

        // Bank select listener
        bankInput.setOnClickListener(new BankChipSelectListener(this, 3));

        // Runs last, after all views are bound, because the permission and settings callbacks can
        // show dialogs on this activity.
        requestLocationPermission();
    }

    // Show message dialog
    public final void showMessageDialog(String msg, Boolean isLogin) {
        // The dialog is not cancelable, so the OK button listener is the only way out; isLogin is
        // passed on to that listener, and the transaction branches set it when login_status is
        // "2".
        View dialogView = LayoutInflater.from(Pay2NewAEPSActivity.this).inflate(R.layout.layout_success_dialog, null);
        TextView txtMessage = dialogView.findViewById(R.id.txtMessage);
        Button btnOK = dialogView.findViewById(R.id.btnOK);
        txtMessage.setText(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(Pay2NewAEPSActivity.this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        Dialog dialog = builder.create();

        // show() is wrapped so that a failure to show the window, for example while the activity
        // is finishing, is only logged.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnOK.setOnClickListener(new MultiActionClickListener(this, dialog, isLogin, 0));
    }

    // Get package name for fingerprint capture app based on selected device
    public static String getPackageForChip(int chipID) {
        // Maps each device chip id to the package of its capture app; any other id, including -1
        // when no chip is checked, gives an empty string.
        String pkg = "";
        if (chipID == R.id.mantraRadio) {
            pkg = "com.mantra.mfs110.rdservice";
        } else if (chipID == R.id.morphoRadio) {
            pkg = "com.idemia.l1rdservice";
        } else if (chipID == R.id.startekRadio) {
            pkg = "in.co.precisionit.innaitaadhaar";
        } else if (chipID == R.id.aratekRadio) {
            pkg = "com.acpl.registersdk_l1";
        }
        return pkg;
    }

    // Request location permission
    public final void requestLocationPermission() {
        // When fine location is already granted, it goes straight to the settings check; otherwise
        // the answer arrives in onRequestPermissionsResult under permissionRequestCode.
        String loc = Manifest.permission.ACCESS_FINE_LOCATION;
        if (ContextCompat.checkSelfPermission(this, loc) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, loc))
                ActivityCompat.requestPermissions(this, new String[]{loc}, permissionRequestCode);
            else
                ActivityCompat.requestPermissions(this, new String[]{loc}, permissionRequestCode);
        } else
            checkLocationSettings();
    }

    // Check if location is enabled
    /** The location dialog's retry button (DialogClickListener) starts the same check. */
    public final void startLocationUpdates() {
        // Kept as a separate entry point so callers outside this class can restart the same
        // settings check.
        checkLocationSettings();
    }

    /**
     * Builds a fresh client and LocationUpdateCallback on every call; the request asks for high
     * accuracy with a 10 s interval and a 5 s fastest interval. On success SliderListener is given
     * this request, and on failure TaggedHolder handles the error; a location-enable result under
     * request 100 runs this check again.
     */
    public final void checkLocationSettings() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        locationListener = new LocationUpdateCallback(this, 3);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsClient.checkLocationSettings(builder.build()).addOnSuccessListener(this,new SliderListener(this,locationRequest,6,false)).addOnFailureListener(this, new TaggedHolder(this, 22));
    }

    // Open Play Store for fingerprint app download
    public final void openPlayStore(String packageName) {
        // Uses the market URI scheme, so a device with no app that handles it throws, and the
        // catch only logs; the user then sees nothing happen.
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(marketIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Show location disabled dialog
    public final void showLocationDisabledDialog() {
        // Not cancelable; its only button hands control to DialogClickListener with selector 2,
        // which restarts the location check.
        AlertDialog.Builder builder = new AlertDialog.Builder(Pay2NewAEPSActivity.this);
        builder.setCancelable(false);
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.location_disabled);
        builder.setNeutralButton(R.string.ok, new DialogClickListener(this,2));
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Handle API response
    @Override
    public final void onResponse(String responseBody, boolean isError) {
        // Error replies are dropped without a message, and pendingRequest keeps its old value.
        if (isError) return;

        // Handle bank list response
        if (this.pendingRequest.compareTo(bankListRequest) == 0) {
            // The lists are replaced before parsing, so a failed or non-success reply leaves them
            // empty and the chip group below is cleared to nothing.
            featuredBanks = new ArrayList<>();
            banks = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                if (jsonObject.getString("status").equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An exception on any entry stops the loop: banks parsed up to that point stay
                    // in the lists and the rest are lost.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objectInArray = jsonArray.getJSONObject(i);
                        String name = objectInArray.getString("name");
                        String iin = objectInArray.getString("iin");

                        ErrorInfo info = new ErrorInfo();
                        info.code = name;
                        info.description = iin;
                        banks.add(info);

                        // Featured banks for quick select
                        if (name.equalsIgnoreCase("STATE BANK OF INDIA") ||
                                name.equalsIgnoreCase("ICICI Bank") ||
                                name.equalsIgnoreCase("AXIS BANK")) {
                            // The featured match is on the exact name ignoring case, so a bank
                            // whose name differs by spaces or punctuation never becomes a chip.
                            featuredBanks.add(info);
                        }
                    }
                } else {
                    String message = jsonObject.getString("message");
                    AppHelper.showToast(this, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Populate featured banks chips
            bankChipGroup.removeAllViews();
            // Runs outside the try so the chip group always mirrors featuredBanks, even after a
            // parse error.
            for (int i = 0; i < featuredBanks.size(); i++) {
                Chip chip = (Chip) LayoutInflater.from(this).inflate(R.layout.item_chip_layout, null);
                chip.setText(featuredBanks.get(i).code);
                bankChipGroup.addView(chip);
            }


            // Handle transaction response
        } else if (this.pendingRequest.compareTo(transactionRequest) == 0) {
            // Balance Enquiry Response
            if (this.serviceType.compareTo(1) == 0) {
                // Balance reply: status "1" shows the balance dialog; any other status shows the
                // server message through showMessageDialog.
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    if (jsonObject.getString("status").equals("1")) {
                        String accountBalance = jsonObject.getString("account_balance");
                        // bank_reference is optional and shown as an empty string when missing,
                        // while account_balance is required and its absence jumps to the catch.
                        String txnId = jsonObject.has("bank_reference") ?
                                jsonObject.getString("bank_reference") : "";

                        // Show success dialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(Pay2NewAEPSActivity.this);
                        View dialogView = LayoutInflater.from(Pay2NewAEPSActivity.this).inflate(R.layout.balance_inquiry_success_dialog, null);
                        TextView txtBalance = dialogView.findViewById(R.id.txtBalance);
                        Button btnOK = dialogView.findViewById(R.id.btnOK);
                        Button btnPrint = dialogView.findViewById(R.id.btnPrint);
                        TextView lblAccountNo = dialogView.findViewById(R.id.lblAccountNo);
                        TextView Referenceno = dialogView.findViewById(R.id.txtReferenceNo);

                        txtBalance.setText(accountBalance);
                        Referenceno.setText(txnId);
                        // The account line shows the bank name typed in bankInput, not an account
                        // number.
                        lblAccountNo.setText(bankInput.getText().toString().trim());

                        builder.setCancelable(false);
                        builder.setView(dialogView);
                        AlertDialog dialog = builder.create();
                        // getWindow() is called before show(); the transparent background lets the
                        // layout's own shape show through.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Selector 0 and 1 tell the shared listener which button was pressed, OK
                        // or print.
                        btnOK.setOnClickListener(new ActivityDialogClickListener(this, dialog, 0));
                        btnPrint.setOnClickListener(new ActivityDialogClickListener(this, dialog, 1));

                    } else {
                        // login_status "2" sets showMessageDialog's isLogin flag; a missing field
                        // counts as false.
                        String message = jsonObject.getString("message");
                        showMessageDialog(message,
                                jsonObject.has("login_status") &&
                                        jsonObject.getString("login_status").equals("2"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Mini Statement Response
            } else if (this.serviceType.compareTo(2) == 0) {
                // Statement reply: on status "1" the rows are grouped by date and the next screen
                // is opened; otherwise the server message is shown.
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    if (jsonObject.getString("status").equals("1")) {
                        String accountBalance = jsonObject.getString("account_balance");
                        String txnId = jsonObject.has("bank_reference") ?
                                jsonObject.getString("bank_reference") : "";
                        // statement, date, txnType, amount and narration are all required; a
                        // missing one aborts the whole reply in the catch, and nothing is shown.
                        JSONArray statementJSON = jsonObject.getJSONArray("statement");
                        ArrayList<CategoryData> miniStatement = new ArrayList<>();

                        // Groups rows by exact date string in first-seen order; for example rows
                        // dated D1, D2, D1 give two groups, D1 holding rows 1 and 3 and D2 holding
                        // row 2.
                        for (int j = 0; j < statementJSON.length(); j++) {
                            JSONObject stmtJSON = statementJSON.getJSONObject(j);
                            String date = stmtJSON.getString("date");
                            String txnType = stmtJSON.getString("txnType");
                            String amount = stmtJSON.getString("amount");
                            String narration = stmtJSON.getString("narration");
                            // AuthInfo's fields are reused as a statement row: accessToken holds
                            // the type, refreshToken the amount and expiry the narration, so the
                            // statement screen must read them the same way.
                            AuthInfo miniStmt = new AuthInfo();
                            miniStmt.accessToken = txnType;
                            miniStmt.refreshToken = amount;
                            miniStmt.expiry = narration;

                            // First pass only finds whether this date already has a group; the
                            // second loop then finds that group again to append the row.
                            Boolean isExists = FALSE;
                            for (CategoryData data : miniStatement) {
                                if (data.name.equals(date)) {
                                    isExists = TRUE;
                                    break;
                                }
                            }

                            if (isExists) {
                                for (int i = 0; i < miniStatement.size(); i++) {
                                    CategoryData data = miniStatement.get(i);
                                    if (data.name.equals(date)) {
                                        ArrayList<AuthInfo> list = data.items;
                                        list.add(miniStmt);
                                        data.items = list;
                                        miniStatement.set(i, data);
                                        break;
                                    }
                                }
                            } else {
                                // A new date opens a group holding just this row, added at the end
                                // so groups keep their first-seen order.
                                ArrayList<AuthInfo> list = new ArrayList<>();
                                list.add(miniStmt);
                                CategoryData data = new CategoryData();
                                data.name = date;
                                data.items = list;
                                miniStatement.add(data);
                            }
                        }

                        Intent intent = new Intent(this, Pay2NewViewStatement.class);
                        intent.putExtra("balance", accountBalance);
                        intent.putExtra("mini_statement", miniStatement);
                        intent.putExtra("aadhaar_number", aadhaarInput.getText().toString().trim());
                        intent.putExtra("mobile_number", mobileInput.getText().toString().trim());
                        // The Aadhaar number, mobile number and bank are passed back under the
                        // same keys onCreate reads, so the statement screen can start this
                        // activity again with the form prefilled.
                        intent.putExtra("instant_pay_bank", selectedBank);
                        intent.putExtra("reference_no", txnId);
                        startActivity(intent);
                        // This activity finishes after handing off, so the statement screen
                        // replaces it in the back stack.
                        finish();
                    } else {
                        String message = jsonObject.getString("message");
                        showMessageDialog(message,
                                jsonObject.has("login_status") &&
                                        jsonObject.getString("login_status").equals("2"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Cash Withdrawal Response
            } else if (this.serviceType.compareTo(3) == 0) {
                // Withdrawal reply: unlike the balance and statement replies, the result dialog is
                // shown for every status, with missing optional fields shown as empty text or
                // "0.00".
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // status is the only required field; if it is missing, the catch is reached
                    // and no dialog appears.
                    String status = jsonObject.getString("status");
                    String amount = jsonObject.has("amount") ? jsonObject.getString("amount") : "";
                    String refno = jsonObject.has("bank_reference") ? jsonObject.getString("bank_reference") : "";
                    String txnid = jsonObject.has("txn_id") ? jsonObject.getString("txn_id") : "";
                    String accountBalance = jsonObject.has("account_balance") ? jsonObject.getString("account_balance") : "0.00";
                    String message = jsonObject.has("message") ? jsonObject.getString("message") : "";
                    AlertDialog.Builder builder = new AlertDialog.Builder(Pay2NewAEPSActivity.this);
                    View dialogView = LayoutInflater.from(Pay2NewAEPSActivity.this).inflate(R.layout.cash_withdraw_dialog_view, null);
                    FloatingActionButton  imgStatus = dialogView.findViewById(R.id.imgStatus);
                    TextView txtAmount = dialogView.findViewById(R.id.txtAmount);
                    TextView txtReferenceNo = dialogView.findViewById(R.id.txtReferenceNo);
                    TextView txtTxnId = dialogView.findViewById(R.id.txtTxnId);
                    TextView txtTransactionStatus = dialogView.findViewById(R.id.txtTransactionStatus);
                    Button btnOK = dialogView.findViewById(R.id.btnOK);
                    TextView txtAccountBalance = dialogView.findViewById(R.id.txtAccountBalance);
                    TextView txtMessage = dialogView.findViewById(R.id.txtMessage);
                    TextView lblAccount = dialogView.findViewById(R.id.lblAccountNo);

                    txtAmount.setText(amount);
                    txtReferenceNo.setText(refno);
                    txtTxnId.setText(txnid);
                    txtAccountBalance.setText(accountBalance);
                    txtMessage.setText(message);
                    lblAccount.setText(bankInput.getText().toString().trim());
                    // "1", "2" and "3" pick the success, failure and pending icon, text and
                    // colour; any other status leaves the layout's default icon and text.
                    if (status.equals("1")) {
                        imgStatus.setImageResource(R.drawable.verified_user);
                        txtTransactionStatus.setText(R.string.transaction_status_success);
                        txtTransactionStatus.setTextColor(ContextCompat.getColor(this, R.color.green));
                    } else if (status.equals("2")) {
                        imgStatus.setImageResource(R.drawable.cancel);
                        txtTransactionStatus.setText(R.string.transaction_status_fail);
                        txtTransactionStatus.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
                    } else if (status.equals("3")) {
                        imgStatus.setImageResource(R.drawable.check_circle);
                        txtTransactionStatus.setText(R.string.transaction_status_pending);
                        txtTransactionStatus.setTextColor(ContextCompat.getColor(this, R.color.orange));
                    }
                    // Not cancelable, so the OK listener decides whether to finish or ask for
                    // login.
                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // needsLogin is true only when login_status is exactly "2".
                    Boolean needsLogin = false;
                    if (jsonObject.has("login_status") && jsonObject.getString("login_status").equals("2")) {
                        needsLogin = true;
                    }
                    // The final 0 marks this as the withdrawal dialog for the shared listener; the
                    // deposit branch passes 1.
                    btnOK.setOnClickListener(new DismissAndFinishListener(this, dialog, status, needsLogin, 0));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (this.serviceType.compareTo(4) == 0) {
                // Same field defaults as withdrawal: only status is required.
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String status = jsonObject.getString("status");
                    String amount = jsonObject.has("amount") ? jsonObject.getString("amount") : "";
                    String refno = jsonObject.has("bank_reference") ? jsonObject.getString("bank_reference") : "";
                    String txnid = jsonObject.has("txn_id") ? jsonObject.getString("txn_id") : "";
                    String accountBalance = jsonObject.has("account_balance") ? jsonObject.getString("account_balance") : "0.00";
                    String message = jsonObject.has("message") ? jsonObject.getString("message") : "";
                    AlertDialog.Builder builder = new AlertDialog.Builder(Pay2NewAEPSActivity.this);
                    View dialogView = LayoutInflater.from(Pay2NewAEPSActivity.this).inflate(R.layout.cash_deposit_dialog_view, null);
                    FloatingActionButton  imgStatus = dialogView.findViewById(R.id.imgStatus);
                    TextView txtAmount = dialogView.findViewById(R.id.txtAmount);
                    TextView txtReferenceNo = dialogView.findViewById(R.id.txtReferenceNo);
                    TextView txtTxnId = dialogView.findViewById(R.id.txtTxnId);
                    TextView txtTransactionStatus = dialogView.findViewById(R.id.txtTransactionStatus);
                    Button btnOK = dialogView.findViewById(R.id.btnOK);
                    TextView txtAccountBalance = dialogView.findViewById(R.id.txtAccountBalance);
                    TextView txtMessage = dialogView.findViewById(R.id.txtMessage);
                    TextView lblAccount = dialogView.findViewById(R.id.lblAccountNo);

                    txtAmount.setText(amount);
                    txtReferenceNo.setText(refno);
                    txtTxnId.setText(txnid);
                    txtAccountBalance.setText(accountBalance);
                    txtMessage.setText(message);
                    lblAccount.setText(bankInput.getText().toString().trim());
                    if (status.equals("1")) {
                        imgStatus.setImageResource(R.drawable.verified_user);
                        txtTransactionStatus.setText(R.string.transaction_status_success);
                        txtTransactionStatus.setTextColor(ContextCompat.getColor(this, R.color.green));
                    } else if (status.equals("2")) {
                        imgStatus.setImageResource(R.drawable.cancel);
                        txtTransactionStatus.setText(R.string.transaction_status_fail);
                        txtTransactionStatus.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
                    } else if (status.equals("3")) {
                        imgStatus.setImageResource(R.drawable.check_circle);
                        txtTransactionStatus.setText(R.string.transaction_status_pending);
                        txtTransactionStatus.setTextColor(ContextCompat.getColor(this, R.color.orange));
                    }
                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Boolean needsLogin = false;
                    if (jsonObject.has("login_status") && jsonObject.getString("login_status").equals("2")) {
                        needsLogin = true;
                    }
                    // Selector 1 marks the deposit dialog for the shared dismiss listener.
                    btnOK.setOnClickListener(new DismissAndFinishListener(this, dialog, status, needsLogin, 1));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Handle activity result from various activities
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes below are those started from this activity: 3 (barcode scan), 3333
        // (bank picker), 100 (location enable), 0 (device INFO), 1 (CAPTURE) and 9999 (two-factor
        // login).
        super.onActivityResult(requestCode, resultCode, data);

        // Result from barcode scanner
        if (requestCode == 3) {
            // Replaces the Aadhaar field only on RESULT_OK with data; a cancelled scan leaves the
            // field unchanged.
            if (resultCode == RESULT_OK && data != null) {
                String aadhaarNumber = data.getStringExtra("AadhaarNumber");
                aadhaarInput.setText(aadhaarNumber);
            }


            // Result from bank selection
        } else if (requestCode == 3333) {
            // The picked bank replaces selectedBank and the field text together, so the name check
            // in onCaptureFingerprintClick matches a bank from the loaded list.
            if (resultCode == RESULT_OK && data != null) {
                selectedBank = (ErrorInfo) data.getSerializableExtra("Bank");
                bankInput.setText(selectedBank.code);
            }


            // Result from location enable
        } else if (requestCode == 100) {
            // Any other result code, apart from OK and canceled, is ignored.
            if (resultCode == RESULT_OK) {
                checkLocationSettings();
            } else if (resultCode == RESULT_CANCELED) {
                showLocationDisabledDialog();
            }


            // Result from RD service device info
        } else if (requestCode == 0) {
            // The capture flow is INFO (request 0), then CAPTURE (request 1), then an IP lookup,
            // then onIpAddress. Each step starts only from the previous step's result.
            // captureResponse from this step is read again when the PID data arrives, so it must
            // stay set until then.
            try {
                // resultCode is not checked here; a null parse result just ends the chain quietly.
                captureResponse = CurrencyFormatter.parseDeviceInfo(this, data);
                if (captureResponse != null) {
                    // These static PidConfig values are set and built before the capture intent is
                    // sent, so any other code that reads PidConfig sees single-finger settings.
                    PidConfig.fingerCount = "1";
                    PidConfig.irisCount = "0";
                    PidConfig.faceCount = "0";
                    PidConfig.fingerType = "1";
                    PidConfig.timeout = "15000";
                    PidConfig.otp = "";
                    PidConfig.environment = "P";
                    PidConfig.buildPidOptions();
                    // The capture intent carries the fixed PidOptions XML below as its options.
                    Intent intent = new Intent();
                    intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                    String pidOptions = "<PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"2\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>";
                    intent.putExtra("PID_OPTIONS", pidOptions);
                    // The package comes from the chip checked at this moment, so changing the
                    // device chip during the chain changes which app is called.
                    int checkedChip = devicChipGroup.getCheckedChipId();
                    String packageName = getPackageForChip(checkedChip);
                    intent.setPackage(packageName);
                    startActivityForResult(intent, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Result from fingerprint capture
        } else if (requestCode == 1) {
            // resultCode is not checked; the parser gets the raw data intent plus the device info
            // kept from request 0.
            try {
                // biometricData must be set before the IP lookup starts, because
                // onIpAddress reads it.
                biometricData = CurrencyFormatter.parseCaptureResponse(this, data, captureResponse);
                // Get IP address
                new ActivityContextHolder(this, this, this,23).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Result from 2FA login
        } else if (requestCode == 9999) {
            // Only a successful two-factor login continues to device INFO; the capture chain then
            // runs as it does for the other service types.
            if (resultCode == RESULT_OK) {
                try {
                    // ActivityNotFoundException is the only exception caught here, which covers a
                    // capture app removed since the click.
                    int checkedChip = devicChipGroup.getCheckedChipId();
                    String packageName = getPackageForChip(checkedChip);
                    Intent intent = new Intent();
                    intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                    intent.setPackage(packageName);
                    startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    AppHelper.showToast(this, getResources().getString(R.string.app_not_installed));
                }
            }
        }
    }

    // Fingerprint capture button click
    public void onCaptureFingerprintClick(View view) {
        // Unparseable or empty text becomes 0.0, so "abc" or "" fails the amount check for types 3
        // and 4, while "500" gives 500.0 and passes.
        Double amount;
        try {
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (Exception e) {
            amount = 0.0;
        }

        // Checks run in a fixed order and stop at the first failure: location, bank chosen, bank
        // name in list, Aadhaar, mobile, amount, device chip.
        Boolean isValid = TRUE;

        // Both coordinates must be exactly 0.0 to fail; a fix on only one zero axis still passes.
        if (longitude.compareTo(0.0) == 0 && latitude.compareTo(0.0) == 0) {
            isValid = FALSE;
            showLocationDisabledDialog();
        } else if (selectedBank == null) {
            isValid = FALSE;
            bankInput.setError(getResources().getString(R.string.please_select_bank));
            bankInput.requestFocus();
        } else {
            // The field text must equal the trimmed name of a loaded bank; before the bank list
            // reply arrives, banks is empty and every bank is reported as unavailable.
            String bankCode = bankInput.getText().toString().trim();
            isValid = FALSE;

            // No break, so it scans the whole list; duplicate names simply leave isValid TRUE.
            for (int i = 0; i < banks.size(); i++) {
                if (banks.get(i).code.trim().equals(bankCode)) {
                    isValid = TRUE;
                }
            }

            // isValid is reset to FALSE so each later check must pass before it is set TRUE again
            // in the innermost branch.
            if (isValid) {
                isValid = FALSE;
                // An empty field and a field whose trimmed length is not exactly 12 give different
                // error messages.
                if (ValidationUtils.textEquals(aadhaarInput, "")) {
                    aadhaarInput.setError(getResources().getString(R.string.please_enter_aadhaar_number));
                    aadhaarInput.requestFocus();
                } else if (aadhaarInput.getText().toString().trim().length() != 12) {
                    aadhaarInput.setError(getResources().getString(R.string.invalid_aadhaar_no));
                    aadhaarInput.requestFocus();
                } else {
                    // The mobile number must trim to exactly 10 characters and also pass
                    // AppHelper.isValidMobile.
                    if (ValidationUtils.textEquals(mobileInput, "")) {
                        mobileInput.setError(getResources().getString(R.string.please_enter_mobile));
                        mobileInput.requestFocus();
                    } else if (mobileInput.getText().toString().trim().length() != 10 ||
                            !AppHelper.isValidMobile(mobileInput.getText().toString().trim())) {
                        mobileInput.setError(getResources().getString(R.string.please_enter_valid_mobile_no));
                        mobileInput.requestFocus();
                    } else {
                        // The amount must be above zero only for types 3 and 4; types 1 and 2
                        // ignore the field.
                        if ((serviceType.compareTo(3) == 0 ||
                                serviceType.compareTo(4) == 0) && amount.compareTo(0.0) <= 0) {
                            isValid = FALSE;
                            amountInput.setError(getResources().getString(R.string.please_enter_amount));
                            amountInput.requestFocus();
                        } else {
                            // -1 is ChipGroup's value for no checked chip; catching it here keeps
                            // getPackageForChip from returning an empty package.
                            if (devicChipGroup.getCheckedChipId() == -1) {
                                isValid = FALSE;
                                AppHelper.showToast(this, getResources().getString(R.string.please_select_capture_device));
                            } else {
                                isValid = TRUE;
                            }
                        }
                    }
                }
            } else {
                // Reached when a bank is selected but its name is not in the loaded list.
                isValid = FALSE;
                bankInput.setError(getResources().getString(R.string.bank_not_available));
                bankInput.requestFocus();
            }
        }

        if (isValid) {
            int checkedChip = devicChipGroup.getCheckedChipId();
            String packageName = getPackageForChip(checkedChip);
            // A missing capture app sends the user to the store instead of starting any request.
            if (AppHelper.isPackageInstalled(this, packageName)) {
                // Type 3 goes through AEPSLogin2FA first; its RESULT_OK under 9999 then starts the
                // INFO step.
                if (serviceType.compareTo(3) == 0) {
                    Intent intent = new Intent(this, AEPSLogin2FA.class);
                    intent.putExtra("instant_pay_bank", selectedBank);
                    intent.putExtra("pkg", packageName);
                    startActivityForResult(intent, 9999);
                } else {
                    // The other service types start device INFO directly under request 0.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("in.gov.uidai.rdservice.fp.INFO");
                        intent.setPackage(packageName);
                        startActivityForResult(intent, 0);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        AppHelper.showToast(this, getResources().getString(R.string.app_not_installed));
                    }
                }
            } else {
                // The store page opened is the one for the package of the checked device chip.
                openPlayStore(packageName);
            }
        }
    }

    // Handle permission result
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location permission (101) continues to the settings check or shows the disabled dialog;
        // code 6874 is a separate permission whose grant opens BarcodeScanner.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, for example from an interrupted request, counts as a
        // denial.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                checkLocationSettings();
            else
                showLocationDisabledDialog();
        } else if (requestCode == 6874) {
            // A grant starts the scanner under request 3, and its result fills the Aadhaar field
            // in onActivityResult.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, BarcodeScanner.class);
                startActivityForResult(intent, 3);
            } else {
                AppHelper.showToast(this, getResources().getString(R.string.aadhaar_qr_code_scanning_permission_message));
            }
        }
    }

    // Handle back navigation
    @Override
    public final boolean onSupportNavigateUp() {
        // onBackPressed is called before the super call, and the super call's return value is
        // passed back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    // Submit biometric request with the device IP address
    @Override
    public final void onIpAddress(String ipAddress) {
        // The capture chain ends here; any exception while building the request is logged and
        // nothing is sent.
        try {
            // Without usable PID data, only a toast is shown and pendingRequest stays as it was.
            if (biometricData == null || biometricData.dc == null || biometricData.dc.equals("")) {
                AppHelper.showToast(this, getResources().getString(R.string.biometric_data_not_available));
            } else {
                // Plays the default notification sound to signal that capture succeeded and the
                // request is being sent; a device with no such sound skips this.
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                if (r != null) r.play();
                // US symbols force a dot decimal separator on any device locale, and exactly four
                // fraction digits are kept; for example 12.3456789 becomes "12.3457" and 12.5
                // becomes "12.5000".
                DecimalFormat decimalFormat = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
                decimalFormat.setMinimumFractionDigits(4);
                decimalFormat.setMaximumFractionDigits(4);
                HashMap<String, String> params = new HashMap<>();
                String amount;
                // Only withdrawal and deposit send the typed amount; the other types send "0".
                if (serviceType.compareTo(3) == 0 || serviceType.compareTo(4) == 0) {
                    amount = amountInput.getText().toString().trim();
                } else {
                    amount = "0";
                }
                // Every form value is encrypted with AppHelper.encryptAes before it is added to
                // the request.
                params.put("amount", AppHelper.encryptAes(amount));
                params.put("bankiin", AppHelper.encryptAes(selectedBank.description));
                params.put("customer_mobile", AppHelper.encryptAes(mobileInput.getText().toString().trim()));
                params.put("bank", AppHelper.encryptAes(bankInput.getText().toString().trim()));
                params.put("latitude", AppHelper.encryptAes(decimalFormat.format(latitude)));
                params.put("longitude", AppHelper.encryptAes(decimalFormat.format(longitude)));
                params.put("ip", AppHelper.encryptAes(ipAddress));
                params.put("aadhaar_number", AppHelper.encryptAes(aadhaarInput.getText().toString().trim()));
                // The operator code tells the server which transaction to run; an unknown
                // serviceType sends an empty code.
                String operatorCode;
                if (serviceType.compareTo(1) == 0) {
                    operatorCode = "BCHECK";
                } else if (serviceType.compareTo(2) == 0) {
                    operatorCode = "MSTMT";
                } else if (serviceType.compareTo(3) == 0) {
                    operatorCode = "AEPSCWD";
                } else if (serviceType.compareTo(4) == 0) {
                    operatorCode = "AEPSPAY";
                } else {
                    operatorCode = "";
                }
                params.put("operator_code", AppHelper.encryptAes(operatorCode));
                // Collects the capture fields into one JSON object, which is then encrypted as a
                // single biometricData parameter.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("dc", biometricData.dc);
                jsonObject.put("ci", biometricData.ci);
                jsonObject.put("hmac", biometricData.hmac);
                jsonObject.put("dpId", biometricData.dpId);
                jsonObject.put("mc", biometricData.mc);
                jsonObject.put("pidDataType", biometricData.pidDatatype);
                jsonObject.put("sessionKey", biometricData.sessionKey);
                jsonObject.put("mi", biometricData.mi);
                jsonObject.put("rdsId", biometricData.rdsId);
                jsonObject.put("errCode", biometricData.errCode);
                jsonObject.put("errInfo", biometricData.errInfo);
                jsonObject.put("fCount", biometricData.fCount);
                jsonObject.put("fType", biometricData.fType);
                // An empty iCount or pCount is rewritten to "0" on biometricData itself, not only
                // in the JSON; a null value throws here, and the outer catch then ends the submit.
                if (biometricData.iCount.equals(""))
                    biometricData.iCount = "0";
                jsonObject.put("iCount", biometricData.iCount);
                jsonObject.put("iType", biometricData.iType);
                if (biometricData.pCount.equals(""))
                    biometricData.pCount = "0";
                jsonObject.put("pCount", biometricData.pCount);
                jsonObject.put("pType", biometricData.pType);
                jsonObject.put("srno", biometricData.srno);
                jsonObject.put("pidData", biometricData.pidData);
                jsonObject.put("qScore", biometricData.qScore);
                jsonObject.put("nmPoints", biometricData.nmPoints);
                jsonObject.put("rdsVer", biometricData.rdsVer);
                params.put("biometricData", AppHelper.encryptAes(jsonObject.toString()));
                // pendingRequest must switch before send so the reply is parsed as a transaction;
                // the bank check above means the bank list reply has already arrived by this
                // point.
                pendingRequest = transactionRequest;
                // The reply comes back to onResponse, which picks the dialog or the next screen
                // from serviceType.
                new ApiRequest(this, this, ApiUrls.AEPS_TRANSACTION, params, this, TRUE).send();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
