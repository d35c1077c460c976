/*
 * Collects a beneficiary's name, bank, account number and IFSC for the remitter whose mobile
 * arrives in the MobileNumber extra, and sends it through one of three API calls that all answer
 * in onResponse. onCreate fetches the bank list, which fills banks and the bank-name autocomplete.
 * onAddClick checks the form, maps the typed bank name to its bankId through banks, and posts the
 * add request. onVerifyClick needs a location other than 0.0, 0.0 and then fetches the
 * verification charge, which is shown in a confirmation dialog. A successful add, either at once
 * or after the OTP screen returns RESULT_OK, sets RESULT_OK and closes this screen, while
 * permission and request-code-100 results lead either to startLocationUpdates or to the
 * location-required dialog.
 */
package com.fennotro.banking.dmt.pay2new;

import app.banking.ui.ItemClickListener;
import app.callbacks.DialogClickListener;
import app.callbacks.LocationUpdateCallback;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.common.TaggedHolder;
import app.payments.ResultCallback;
import app.ui.DialogDismissListener;
import app.ui.LabeledItem;
import app.ui.CommonUtils;
import app.view.ViewHelper;

import app.tags.SectionTag;

import listeners.SliderListener;

import app.location.LocationFailureListener;

import app.util.ValidationUtils;

import app.dialog.AlertDialogBuilder;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One response listener serves three request kinds. requestType records which one is outstanding,
 * so it must be set just before each ApiRequest call. If a second request is sent before the first
 * answers, the earlier response gets parsed as the later kind.
 */
public class Pay2NewDMTAddBeneficiary extends AppCompatActivity implements ResponseListener, ResultCallback {

    public TextInputEditText firstNameInput, lastNameInput, ifscInput, accountNumberInput;
    public AutoCompleteTextView bankNameInput;
    public TextView bankIdView;
    public LinearLayout formLayout;
    public Button verifyButton;

    /**
     * Set only when the launching intent carries MobileNumber. Otherwise it stays null and is
     * still passed to encryptAes by onAddClick.
     */
    public String remitterMobile;

    /**
     * Holds banksRequest, addRequest or commissionRequest for the call in flight. onResponse
     * compares it with compareTo, so a value that matches none of the three, such as the initial
     * 0, makes onResponse do nothing.
     */
    public Integer requestType = 0;
    public final Integer banksRequest = 1;
    public final Integer addRequest = 2;
    public final Integer commissionRequest = 3;

    /**
     * Raw list of LabeledItem built from the bank-list response, where label is the bank name,
     * value its ifscGlobal and code its bankId. It is null until that response arrives and is
     * replaced by a fresh list on each one.
     */
    public ArrayList banks;

    public FusedLocationProviderClient locationClient;
    public LocationUpdateCallback locationCallback;
    /**
     * Both start at 0.0, and onVerifyClick reads an exact 0.0 pair as no location yet. Nothing in
     * this class assigns them.
     */
    public Double latitude = 0.0, longitude = 0.0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2_new_dmt_add_beneficiary);
        getSupportActionBar().setTitle(R.string.add_beneficiary);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        firstNameInput = findViewById(R.id.firstNameInput);
        ifscInput = findViewById(R.id.ifscInput);
        accountNumberInput = findViewById(R.id.accountNumberInput);
        lastNameInput = findViewById(R.id.lastNameInput);
        bankNameInput = findViewById(R.id.bankNameInput);
        verifyButton = findViewById(R.id.verifyButton);
        bankIdView = findViewById(R.id.bankIdView);
        formLayout = findViewById(R.id.formLayout);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            remitterMobile = intent.getStringExtra("MobileNumber");
        }

        // AllCaps upper-cases the IFSC letters as they are typed, and LengthFilter stops input at
        // 11 characters. Together with the later check for fewer than 11 trimmed characters, the
        // only length accepted is exactly 11 with no surrounding spaces.
        ifscInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(11)});

        // Set before send so that onResponse parses the reply as the bank list. The request
        // carries an empty parameter map.
        requestType = banksRequest;
        new ApiRequest(Pay2NewDMTAddBeneficiary.this, Pay2NewDMTAddBeneficiary.this, ApiUrls.PAY2NEW_BANK_LIST, new HashMap<>(), Pay2NewDMTAddBeneficiary.this, true).send();

        ViewHelper.styleButton(verifyButton);

        // The form starts hidden, and nothing in this class makes it visible again.
        formLayout.setVisibility(View.GONE);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, putting the error on that
     * field and focusing it. The order is first name, last name, bank name present, bank name
     * found in banks, account number, IFSC present, and IFSC at least 11 trimmed characters. Only
     * when all of these pass is the add request posted.
     */
    public void onAddClick(View view) {
        Boolean cancel = false;
        View focusView = null;
        String matchedBankId = "";

        if (ValidationUtils.textEquals(firstNameInput, "")) {
            cancel = true;
            focusView = firstNameInput;
            firstNameInput.setError(getResources().getString(R.string.please_enter_first_name));
        } else if (ValidationUtils.textEquals(lastNameInput, "")) {
            cancel = true;
            focusView = lastNameInput;
            lastNameInput.setError(getResources().getString(R.string.please_enter_last_name));
        } else {
            String bankName = bankNameInput.getText().toString().trim();
            if (bankNameInput.getText().toString().trim().equals("")) {
                cancel = true;
                focusView = bankNameInput;
                bankNameInput.setError(getResources().getString(R.string.please_select_bank_name));
            } else {

                // Linear scan for a bank whose trimmed label equals the typed text exactly, case
                // included. If two labels match, the later bankId wins. A null banks, as before
                // the bank list loads, matches nothing and ends in the select-from-list error.
                Boolean flag = false;
                ArrayList banks = this.banks;
                for (int i = 0; banks != null && i < banks.size(); i++) {
                    LabeledItem item = (LabeledItem) banks.get(i);
                    if (item.label.trim().equals(bankName)) {
                        flag = true;
                        matchedBankId = item.code;
                    }
                }
                if (flag) {
                    if (ValidationUtils.textEquals(accountNumberInput, "")) {
                        cancel = true;
                        focusView = accountNumberInput;
                        accountNumberInput.setError(getResources().getString(R.string.please_enter_account_number));
                    } else if (ValidationUtils.textEquals(ifscInput, "")) {
                        cancel = true;
                        focusView = ifscInput;
                        ifscInput.setError(getResources().getString(R.string.please_enter_ifsc_code));
                    } else if (CommonUtils.trimmedLength(ifscInput) < 11) {
                        cancel = true;
                        focusView = ifscInput;
                        ifscInput.setError(getResources().getString(R.string.please_enter_a_valid_ifsc_code));
                    }
                } else {
                    cancel = true;
                    focusView = bankNameInput;
                    bankNameInput.setError(getResources().getString(R.string.please_select_bank_from_list));
                }
            }
        }

        if (cancel) {
            // Every branch that sets cancel also sets focusView, so it is never null here.
            focusView.requestFocus();
        } else {
            HashMap<String, String> data = new HashMap<>();
            // Only the remitter mobile and bankId are encrypted directly here. bankId is looked up
            // from banks by the typed name.
            data.put("remitterMobile", AppHelper.encryptAes(remitterMobile));
            ValidationUtils.putText(firstNameInput, data, "firstName");
            ValidationUtils.putText(lastNameInput, data, "lastName");
            ValidationUtils.putText(accountNumberInput, data, "accountNumber");
            ValidationUtils.putText(ifscInput, data, "ifsc");
            // This branch is reached only after a match sets matchedBankId, so it always holds the
            // code of the matched bank rather than its empty initial value.
            data.put("bankId", AppHelper.encryptAes(matchedBankId.trim()));

            // Set right before send so that the reply is parsed as the add result.
            requestType = addRequest;
            new ApiRequest(Pay2NewDMTAddBeneficiary.this, Pay2NewDMTAddBeneficiary.this, ApiUrls.PAY2NEW_ADD_BENEFICIARY, data, Pay2NewDMTAddBeneficiary.this, true).send();
        }
    }

    /**
     * Checks location first, then applies the same rules as onAddClick for bank name, account
     * number and IFSC. Here, though, it only checks that some bank name was typed, not that it is
     * in banks, and it reports account and IFSC problems as toasts. On success it fetches the
     * verification charge with no parameters.
     */
    public void onVerifyClick(View view) {
        Boolean cancel = false;

        // A real fix at exactly 0.0, 0.0 cannot be told apart from the initial values and is
        // treated as missing.
        if (latitude.compareTo(0.0) == 0 && longitude.compareTo(0.0) == 0) {
            cancel = true;
            showLocationRequiredDialog();
        } else {
            String bankName = bankNameInput.getText().toString().trim();
            if (bankName.equals("")) {
                cancel = true;
                bankNameInput.setError(getResources().getString(R.string.please_select_bank_name));
                bankNameInput.requestFocus();
            } else {
                if (ValidationUtils.textEquals(accountNumberInput, "")) {
                    cancel = true;
                    AppHelper.showToast(Pay2NewDMTAddBeneficiary.this, getResources().getString(R.string.please_enter_account_number));
                } else if (ValidationUtils.textEquals(ifscInput, "")) {
                    cancel = true;
                    AppHelper.showToast(Pay2NewDMTAddBeneficiary.this, getResources().getString(R.string.please_enter_ifsc_code));
                } else if (CommonUtils.trimmedLength(ifscInput) < 11) {
                    cancel = true;
                    AppHelper.showToast(Pay2NewDMTAddBeneficiary.this, getResources().getString(R.string.please_enter_a_valid_ifsc_code));
                }
            }
        }

        if (!cancel) {
            requestType = commissionRequest;
            new ApiRequest(Pay2NewDMTAddBeneficiary.this, Pay2NewDMTAddBeneficiary.this, ApiUrls.PAY2NEW_VERIFICATION_CHARGE, new HashMap<String, String>(), Pay2NewDMTAddBeneficiary.this, true).send();
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            if (requestType.compareTo(banksRequest) == 0) {
                // A new empty list replaces the old one before parsing. If the third entry lacks
                // bankId, for example, getString throws, and the first two items stay in banks and
                // still reach the adapter below.
                banks = new ArrayList();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        JSONArray json = jsonObject.getJSONArray("data");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject object = json.getJSONObject(i);
                            String name = object.getString("name");
                            String ifsc = object.getString("ifscGlobal");
                            String bankId = object.getString("bankId");
                            LabeledItem item = new LabeledItem();
                            item.label = name;
                            item.value = ifsc;
                            item.code = bankId;
                            banks.add(item);
                        }
                    } else {
                        AppHelper.showToast(Pay2NewDMTAddBeneficiary.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The adapter is attached even when banks is empty. setThreshold(3) makes
                // suggestions appear only after three characters are typed.
                ArrayAdapter adapter = new ArrayAdapter(Pay2NewDMTAddBeneficiary.this, R.layout.custom_dropdown, R.id.label, banks);
                bankNameInput.setAdapter(adapter);
                bankNameInput.setThreshold(3);
                bankNameInput.setOnItemClickListener(new ItemClickListener(Pay2NewDMTAddBeneficiary.this, 1));
            } else if (requestType.compareTo(addRequest) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // Status "1" means the beneficiary was added outright. Status "4" means the
                    // add waits on an OTP whose reference is in data.otpReference. Any other
                    // status only shows the message.
                    if (status.equals("1")) {
                        AppHelper.showToast(Pay2NewDMTAddBeneficiary.this, message);
                        // The RESULT_OK intent names the beneficiaries screen but carries no
                        // extras.
                        setResult(RESULT_OK, new Intent(Pay2NewDMTAddBeneficiary.this, Pay2NewDMTBeneficiaries.class));
                        finish();
                    } else if (status.equals("4")) {
                        AppHelper.showToast(Pay2NewDMTAddBeneficiary.this, message);
                        JSONObject obj = jsonObject.getJSONObject("data");
                        String otpReference = obj.getString("otpReference");
                        Intent intent = new Intent(Pay2NewDMTAddBeneficiary.this, Pay2NewDMTVerificationCode.class);
                        intent.putExtra("isAddBeneficiary", true);
                        intent.putExtra("otpReference", otpReference);
                        // Request code 1234 is matched in onActivityResult, where RESULT_OK
                        // finishes this screen in the same way as status "1".
                        startActivityForResult(intent, 1234);
                    } else {
                        AppHelper.showToast(Pay2NewDMTAddBeneficiary.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(commissionRequest) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        JSONObject details = jsonObject.getJSONObject("data");
                        // commission_surcharge is inserted unchanged into the verification_amount
                        // format string.
                        String commissionSurcharge = details.getString("commission_surcharge");

                        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
                        dialogBuilder.setTitle(getResources().getString(R.string.account_verification));
                        dialogBuilder.setMessage(getResources().getString(R.string.verification_amount, commissionSurcharge));
                        dialogBuilder.cancelable = false;
                        dialogBuilder.setPositiveButton(getResources().getString(R.string.proceed), R.drawable.ic_check, new LocationFailureListener(Pay2NewDMTAddBeneficiary.this, 28));
                        dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), R.drawable.ic_close, new SectionTag(17));
                        dialogBuilder.build().show();
                    } else {
                        AppHelper.showToast(Pay2NewDMTAddBeneficiary.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onResult(String value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.bank_account_details, null);

        TextView titleView = (TextView) dialogView.findViewById(R.id.titleView);
        TextView accountHolderNameView = (TextView) dialogView.findViewById(R.id.accountHolderNameView);
        TextView bankNameView = (TextView) dialogView.findViewById(R.id.bankNameView);
        TextView bankIFSCView = (TextView) dialogView.findViewById(R.id.bankIFSCView);
        TextView accountNoView = (TextView) dialogView.findViewById(R.id.accountNoView);
        Button saveButton = (Button) dialogView.findViewById(R.id.saveButton);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);

        accountHolderNameView.setText(value);
        bankNameView.setText(bankNameInput.getText().toString().trim());
        bankIFSCView.setText(ifscInput.getText().toString().trim());
        accountNoView.setText(accountNumberInput.getText().toString().trim());

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        saveButton.setOnClickListener(new DialogDismissListener(alertDialog,1));
        cancelButton.setOnClickListener(new DialogDismissListener(alertDialog,2));

        ViewHelper.styleButton(saveButton);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                startLocationUpdates();
            } else if (resultCode == RESULT_CANCELED) {
                showLocationRequiredDialog();
            }
        } else if (requestCode == 1234 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent(Pay2NewDMTAddBeneficiary.this, Pay2NewDMTBeneficiaries.class));
            finish();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // An empty grantResults, which Android delivers when the permission request is
            // interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                showLocationRequiredDialog();
            }
        }
    }

    /**
     * Creates a fresh provider client and LocationUpdateCallback on every call. It then asks the
     * settings client whether a high-accuracy request can be met, with a 10 s interval and at most
     * one update per 5 s. Success and failure go to listeners bound to this activity, which the
     * Tasks API removes when the activity stops.
     */
    public final void startLocationUpdates() {
        locationClient = LocationServices.getFusedLocationProviderClient(Pay2NewDMTAddBeneficiary.this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(Pay2NewDMTAddBeneficiary.this);
        locationCallback = new LocationUpdateCallback(Pay2NewDMTAddBeneficiary.this, 7);

        LocationRequest request = new LocationRequest();
        request.setInterval(10000);
        request.setFastestInterval(5000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(request);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        Task<LocationSettingsResponse> locationTask = settingsClient.checkLocationSettings(locationSettingsRequest);
        locationTask.addOnSuccessListener(Pay2NewDMTAddBeneficiary.this, new SliderListener(Pay2NewDMTAddBeneficiary.this, request, 7, false));
        locationTask.addOnFailureListener(Pay2NewDMTAddBeneficiary.this, new TaggedHolder(Pay2NewDMTAddBeneficiary.this, 27));
    }

    /**
     * setCancelable(false) blocks back and outside touches, so the neutral button is the only way
     * out. Any exception from show is printed and swallowed.
     */
    public final void showLocationRequiredDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Pay2NewDMTAddBeneficiary.this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(R.string.location_off);
        dialogBuilder.setMessage(R.string.location_message);
        dialogBuilder.setNeutralButton(R.string.ok, new DialogClickListener(this, 6));

        AlertDialog alertDialog = dialogBuilder.create();
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
