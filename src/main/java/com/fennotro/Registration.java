/*
 * Collects a registration form spread over three tabs (basic details, address, security),
 * validates it field by field on the register click, and posts it to the registration endpoint.
 * Each value goes into the parameter map either through AppHelper.encryptAes or through a
 * ValidationUtils put helper. Replies arrive through onResponse, which uses pendingStep to tell a
 * registration reply from a reply carrying taluka, district and state for a pincode. Mobile
 * number, an optional email and the refer code can come prefilled from the previous screen's
 * extras. The security tab is hidden in onCreate, and its visibility decides whether password and
 * PIN are checked and sent.
 */
package com.fennotro;

import app.search.ActionTextWatcher;

import app.callbacks.RegistrationClickListener;

import app.ui.CommonUtils;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import app.util.ValidationUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.view.ViewHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends AppCompatActivity implements ResponseListener {
    public TabHost tabHost;

    public AutoCompleteTextView customerTypeField;
    public EditText firstNameField, lastNameField, mobileField, emailField;
    public Button registerButton;
    public CheckBox termsCheckBox;

    public EditText businessNameField, gstNumberField, dateOfBirthField;
    public TextInputEditText referCodeField, passwordField, confirmPasswordField, pinField, confirmPinField;
    public EditText villageField, talukaField, districtField, addressField, stateField;
    public EditText pincodeField;
    public TextView countryLabel;

    public TextInputLayout passwordLayout, confirmPasswordLayout;

    /**
     * Names the request the next onResponse belongs to. onRegisterClick sets it before sending,
     * and it is not cleared when the reply arrives.
     */
    public Integer pendingStep = STEP_NONE;

    public static final int STEP_NONE = 0;

    /**
     * Step codes are boxed Integers, so onResponse compares them with compareTo; == on Integer
     * would compare references.
     */
    public final Integer STEP_MOBILE = 1;
    public final Integer STEP_PIN = 3;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        getSupportActionBar().setTitle(R.string.register);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tabHost = findViewById(R.id.tabHost);
        tabHost.setup();

        TabHost.TabSpec spec1 = tabHost.newTabSpec(getResources().getString(R.string.basic));
        spec1.setContent(R.id.tab1);
        spec1.setIndicator(getResources().getString(R.string.basic));
        tabHost.addTab(spec1);

        TabHost.TabSpec spec2 = tabHost.newTabSpec(getResources().getString(R.string.address));
        spec2.setContent(R.id.tab2);
        spec2.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(spec2);

        TabHost.TabSpec spec3 = tabHost.newTabSpec(getResources().getString(R.string.security));
        spec3.setContent(R.id.tab3);
        spec3.setIndicator(getResources().getString(R.string.security));
        tabHost.addTab(spec3);

        customerTypeField = findViewById(R.id.customerTypeField);
        firstNameField = findViewById(R.id.firstNameField);
        lastNameField = findViewById(R.id.lastNameField);
        mobileField = findViewById(R.id.mobileField);
        emailField = findViewById(R.id.emailField);
        pincodeField = findViewById(R.id.pincodeField);
        registerButton = findViewById(R.id.registerButton);
        termsCheckBox = findViewById(R.id.termsCheckBox);
        businessNameField = findViewById(R.id.businessNameField);
        gstNumberField = findViewById(R.id.gstNumberField);
        dateOfBirthField = findViewById(R.id.dobField);

        passwordLayout = findViewById(R.id.passwordLayout);
        TextInputLayout detailsLayout = findViewById(R.id.detailsLayout);
        confirmPasswordLayout = findViewById(R.id.confirmPasswordLayout);

        referCodeField = findViewById(R.id.referCodeField);
        TextInputLayout villageLayout = findViewById(R.id.villageLayout);
        TextInputLayout pinLayout = findViewById(R.id.pinLayout);
        passwordField = findViewById(R.id.passwordField);
        confirmPasswordField = findViewById(R.id.confirmPasswordField);
        pinField = findViewById(R.id.pinField);
        confirmPinField = findViewById(R.id.confirmPinField);

        // Hides the third (security) tab indicator. onRegisterClick reads this same visibility to
        // decide whether the password and PIN rules run and whether those fields are sent, so if
        // it is made visible both switch on.
        tabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);
        confirmPasswordLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);

        // Makes the given phrase in the terms checkbox clickable, handled by
        // RegistrationClickListener with mode 0.
        AppHelper.linkify(termsCheckBox, new Pair[] { new Pair<String, RegistrationClickListener>("Terms and Conditions", new RegistrationClickListener(Registration.this, 0)) });

        Intent intent = getIntent();
        // Both extras must be present for any prefill. The mobile field is then locked, the email
        // is locked only when an EmailID extra also came, and the refer code stays editable.
        if(intent.hasExtra("MobileNumber") && intent.hasExtra("ReferCode")) {
            String mobileNumber = intent.getStringExtra("MobileNumber");
            mobileField.setText(mobileNumber);
            mobileField.setEnabled(false);

            if(intent.hasExtra("EmailID")) {
                String emailID = intent.getStringExtra("EmailID");
                emailField.setText(emailID);
                emailField.setEnabled(false);
            }

            String referCode = intent.getStringExtra("ReferCode");
            referCodeField.setText(referCode);
        }

        // Only these two labels are offered, while onRegisterClick also maps postpaid and
        // corporate labels. Matching there is by prefix, so typed text that starts with a label
        // counts as that type.
        List<String> customerType = new ArrayList<>();
        customerType.add(getResources().getString(R.string.prepaid));
        customerType.add(getResources().getString(R.string.individual));
        ArrayAdapter<String> customerTypeAdapter = new ArrayAdapter<>(Registration.this, R.layout.dropdown_item_layout, R.id.lblListItem, customerType);
        customerTypeField.setAdapter(customerTypeAdapter);
        customerTypeField.setOnClickListener(new RegistrationClickListener(Registration.this, 1));
        villageField = findViewById(R.id.villageField);
        districtField = findViewById(R.id.districtField);
        stateField = findViewById(R.id.stateField);

        talukaField = findViewById(R.id.talukaField);
        addressField = findViewById(R.id.addressField);
        countryLabel = findViewById(R.id.countryLabel);

        // Pincode edits go to ActionTextWatcher with mode 1. The STEP_PIN branch of onResponse
        // fills taluka, district and state from the matching reply.
        pincodeField.addTextChangedListener(new ActionTextWatcher(Registration.this, 1));
        dateOfBirthField.setOnClickListener(new RegistrationClickListener(Registration.this, 2));
        ViewHelper.bindButton(registerButton, dateOfBirthField);

        // setFilters replaces any filters set in the layout. These fields therefore hold
        // upper-case text only, and that upper-case text is what gets sent.
        businessNameField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        firstNameField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        lastNameField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        addressField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        villageField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        talukaField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        districtField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        stateField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure: GST number, customer type,
     * basic-tab fields, address-tab fields, security fields when visible, and finally the terms
     * box. Each failure shows an inline error or a toast and switches to the tab holding the
     * field. Only when every check passes are the parameters built and the request sent.
     */
    public void onRegisterClick(View v) {
        boolean cancel = false;
        View focusView = null;

        String gstNumber = gstNumberField.getText().toString().trim();
        int passwordVisibility = tabHost.getTabWidget().getChildAt(2).getVisibility();

        // An empty GST number is allowed; a filled one must be a valid 15-character GSTIN
        boolean validGst = true;
        if (!gstNumber.equals("")) {
            validGst = false;
            // Any length other than 15 leaves validGst false without running the pattern.
            if (gstNumber.length() == 15) {
                String username = AppHelper.username;
                // The pattern's parts add up to exactly 15 characters (2+5+4+1+1+1+1), so on a
                // 15-character input find() can only match the whole string. In order: a state
                // code from 01 to 37, five capital letters, four digits, a capital letter, one of
                // 1-9 or A-Z, a Z in either case, then a digit or capital letter. This field has
                // no AllCaps filter, so lower-case letters outside the Z position fail.
                String pattern = "([0][1-9]|[1-2][0-9]|[3][0-7])([A-Z]{5}[0-9]{4}[A-Z]{1}[1-9A-Z]{1}[zZ]{1}[0-9A-Z]{1})";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(gstNumber);
                validGst = m.find();
            }
        }

        // GST failure takes priority over every other check. Because focusView stays null here,
        // the field requests focus itself.
        if (!validGst) {
            gstNumberField.setError(getResources().getString(R.string.please_enter_valid_gst_number));
            gstNumberField.requestFocus();
            cancel = true;
            tabHost.setCurrentTab(0);
        } else if (!customerTypeField.getText().toString().trim().equals("")) {
            if (ValidationUtils.isEmpty(firstNameField, "")) {
                focusView = firstNameField;
                firstNameField.setError(getResources().getString(R.string.please_enter_first_name));
                cancel = true;
                tabHost.setCurrentTab(0);
            } else if (ValidationUtils.isEmpty(lastNameField, "")) {
                focusView = lastNameField;
                lastNameField.setError(getResources().getString(R.string.please_enter_last_name));
                cancel = true;
                tabHost.setCurrentTab(0);
            } else if (ValidationUtils.isEmpty(mobileField, "")) {
                focusView = mobileField;
                mobileField.setError(getResources().getString(R.string.please_enter_mobile_number));
                cancel = true;
                tabHost.setCurrentTab(0);
            } else if (!ValidationUtils.isEmpty(mobileField, "") && mobileField.getText().toString().trim().length() != 10) {
                focusView = mobileField;
                mobileField.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
                cancel = true;
                tabHost.setCurrentTab(0);
            } else if (ValidationUtils.isEmpty(emailField, "")) {
                focusView = emailField;
                emailField.setError(getResources().getString(R.string.please_enter_email_id));
                cancel = true;
                tabHost.setCurrentTab(0);
            } else if (!ValidationUtils.isEmpty(emailField, "") && !android.util.Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
                focusView = emailField;
                emailField.setError(getResources().getString(R.string.please_enter_valid_email_id));
                cancel = true;
                tabHost.setCurrentTab(0);
            } else if (ValidationUtils.isEmpty(dateOfBirthField, "")) {
                AppHelper.showToast(Registration.this, getResources().getString(R.string.please_enter_date_of_birth));
                cancel = true;
                tabHost.setCurrentTab(0);
            } else if (ValidationUtils.isEmpty(addressField, "")) {
                focusView = addressField;
                addressField.setError(getResources().getString(R.string.please_enter_address));
                cancel = true;
                tabHost.setCurrentTab(1);
            } else if (ValidationUtils.isEmpty(pincodeField, "")) {
                focusView = pincodeField;
                pincodeField.setError(getResources().getString(R.string.please_enter_pincode));
                cancel = true;
                tabHost.setCurrentTab(1);
            } else if (!ValidationUtils.isEmpty(pincodeField, "") && pincodeField.getText().toString().trim().length() != 6) {
                focusView = pincodeField;
                pincodeField.setError(getResources().getString(R.string.please_enter_valid_pincode));
                cancel = true;
                tabHost.setCurrentTab(1);
            } else if (ValidationUtils.isEmpty(villageField, "")) {
                focusView = villageField;
                villageField.setError(getResources().getString(R.string.please_enter_city_village));
                cancel = true;
                tabHost.setCurrentTab(1);
            } else if (ValidationUtils.isEmpty(talukaField, "")) {
                focusView = talukaField;
                talukaField.setError(getResources().getString(R.string.please_enter_taluka));
                cancel = true;
                tabHost.setCurrentTab(1);
            } else if (ValidationUtils.isEmpty(districtField, "")) {
                focusView = districtField;
                districtField.setError(getResources().getString(R.string.please_enter_district));
                cancel = true;
                tabHost.setCurrentTab(1);
            } else if (ValidationUtils.isEmpty(stateField, "")) {
                focusView = stateField;
                stateField.setError(getResources().getString(R.string.please_enter_state));
                cancel = true;
                tabHost.setCurrentTab(1);
            } else {
                // Starts true so that, with the security tab hidden, all password and PIN checks
                // are skipped and validation goes on to the terms box.
                boolean validPassword = true;
                if (passwordVisibility == View.VISIBLE) {
                    String password = passwordField.getText().toString().trim();
                    // Requires at least one upper-case letter, one lower-case letter, one digit,
                    // one of #?!@$%^&*- and at least 8 characters. For example, Abcdefg1! passes,
                    // while abcdefg1! fails for lack of an upper-case letter.
                    String pattern = "^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?!@$%^&*-]).{8,}$";
                    Pattern p = Pattern.compile(pattern);
                    Matcher m = p.matcher(password);
                    validPassword = m.find();
                }
                if (!validPassword) {
                    focusView = passwordField;
                    cancel = true;
                    tabHost.setCurrentTab(2);
                    passwordField.setError(getResources().getString(R.string.please_enter_valid_password));
                } else if (passwordVisibility == View.VISIBLE && !passwordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
                    tabHost.setCurrentTab(2);
                    AppHelper.showToast(Registration.this, getResources().getString(R.string.password_does_not_match));
                    cancel = true;
                } else if (passwordVisibility == View.VISIBLE && CommonUtils.trimmedLength(pinField) != 4) {
                    focusView = pinField;
                    cancel = true;
                    tabHost.setCurrentTab(2);
                    pinField.setError(getResources().getString(R.string.please_set_four_digit_pin));
                } else if (passwordVisibility == View.VISIBLE && !pinField.getText().toString().trim().equals(confirmPinField.getText().toString().trim())) {
                    tabHost.setCurrentTab(2);
                    AppHelper.showToast(Registration.this, getResources().getString(R.string.pin_does_not_match));
                    cancel = true;
                } else if (!termsCheckBox.isChecked()) {
                    AppHelper.showToast(Registration.this, getResources().getString(R.string.please_accept_terms));
                    cancel = true;
                }
            }
        } else {
            AppHelper.showToast(Registration.this, getResources().getString(R.string.please_select_customer_type));
            cancel = true;
            tabHost.setCurrentTab(0);
        }

        // A failure with a field to focus moves focus there; toast-only failures leave focus where
        // it was.
        if (cancel) {
            if (focusView != null)
                focusView.requestFocus();
        } else {
            HashMap<String, String> params = new HashMap<>();

            // Maps the label to a type code by prefix: prepaid to 6, individual to 5, postpaid to
            // 4, corporate to 3. Text matching none leaves the code empty, and the empty code is
            // still encrypted and sent. The first match wins, which matters if one label is a
            // prefix of another.
            String customerType = "";
            if (customerTypeField.getText().toString().trim().startsWith(getResources().getString(R.string.prepaid))) {
                customerType = String.valueOf(6);
            } else if (customerTypeField.getText().toString().trim().startsWith(getResources().getString(R.string.individual))) {
                customerType = String.valueOf(5);
            } else if (customerTypeField.getText().toString().trim().startsWith(getResources().getString(R.string.postpaid_label))) {
                customerType = String.valueOf(4);
            } else if (customerTypeField.getText().toString().trim().startsWith(getResources().getString(R.string.corporate))) {
                customerType = String.valueOf(3);
            }

            params.put("customer_type", AppHelper.encryptAes(customerType));

            ValidationUtils.putField(businessNameField, params, "business_name");
            ValidationUtils.putField(firstNameField, params, "first_name");
            ValidationUtils.putField(lastNameField, params, "last_name");

            ValidationUtils.putField(gstNumberField, params, "gst_number");

            // Converts the picked date from day/month/year with slashes to year-month-day with
            // dashes. If the text does not parse, the exception is only logged and an empty dob is
            // encrypted and sent.
            String dob = "";
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Date strDate = format.parse(dateOfBirthField.getText().toString().trim());
                format = new SimpleDateFormat("yyyy-MM-dd");
                dob = format.format(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            params.put("date_of_birth", AppHelper.encryptAes(dob));

            ValidationUtils.putField(emailField, params, "email");

            ValidationUtils.putField(addressField, params, "address");

            ValidationUtils.putField(villageField, params, "village");
            ValidationUtils.putField(pincodeField, params, "pincode");
            ValidationUtils.putField(talukaField, params, "taluka");
            ValidationUtils.putField(districtField, params, "district");
            ValidationUtils.putField(stateField, params, "state");

            ValidationUtils.putField(mobileField, params, "mobile");
            // The refer code and the security fields are TextInputEditText, so they go through
            // putInputField rather than putField.
            ValidationUtils.putInputField(referCodeField, params, "refer_code");

            // Password and PIN are added only while the security tab indicator is visible,
            // matching the checks above.
            if (tabHost.getTabWidget().getChildAt(2).getVisibility() == View.VISIBLE) {
                ValidationUtils.putInputField(passwordField, params, "custom_password");
                ValidationUtils.putInputField(pinField, params, "pin");
            }

            // Set before sending, so the reply is routed to the registration branch in onResponse.
            pendingStep = STEP_MOBILE;
            new ApiRequest(Registration.this, Registration.this, ApiUrls.registerUrl, params, Registration.this, Boolean.TRUE).send();

        }
    }

    /**
     * Error replies are dropped without any message. For a registration reply, code 1 shows
     * success and closes the screen, 2 and 3 show failure or duplicate-mobile toasts, and any
     * other reply is ignored. For the STEP_PIN case, code 0 shows an invalid-pincode toast. Any
     * other reply is parsed as a JSON object holding taluka, district and state, and the country
     * label is set to a fixed value.
     */
    @Override
    public final void onResponse(String response, boolean isError) {
        if(isError) {
            return;
        }
        if(pendingStep.compareTo(STEP_MOBILE) == 0) {
            if(ValidationUtils.matchesCode(1, response)) {
                AppHelper.showToast(Registration.this, getResources().getString(R.string.registration_success));
                finish();
            } else if(ValidationUtils.matchesCode(2, response)) {
                AppHelper.showToast(Registration.this, getResources().getString(R.string.registration_failed));
            } else if(ValidationUtils.matchesCode(3, response)) {
                AppHelper.showToast(Registration.this, getResources().getString(R.string.mobile_number_already_exists));
            }
        } else if(pendingStep.compareTo(STEP_PIN) == 0) {
            if(ValidationUtils.matchesCode(0, response)) {
                AppHelper.showToast(Registration.this, getResources().getString(R.string.invalid_pincode));
            } else {
                try {
                    // A missing key throws before the later fields are set, so fields set earlier
                    // in this block may already be filled. The exception is only logged.
                    JSONObject jObj = new JSONObject(response);
                    talukaField.setText(jObj.getString("taluka"));
                    districtField.setText(jObj.getString("district"));
                    stateField.setText(jObj.getString("state"));
                    countryLabel.setText("India");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like the Back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
