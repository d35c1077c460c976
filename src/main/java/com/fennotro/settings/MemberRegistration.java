/*
 * Runs a two-tab form for registering a new customer under the signed-in user and submits it to
 * the member registration endpoint. onCreate builds the tabs, binds the fields, pre-fills and
 * locks mobile and email when the starting intent carries them, and fires a request whose reply is
 * routed through a callback. setCommissionDetails records the commission terms and switches the
 * form between a package selector and a commission entry. onRegisterClick validates fields in a
 * fixed order and stops at the first failure, switching to that field's tab, and otherwise builds
 * an AES-encrypted parameter map. onResponse dispatches replies on requestState, which must be set
 * before each request is sent.
 */
package com.fennotro.settings;

import app.ui.CommonUtils;

import app.core.MultiCallback;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.settings.listeners.NamedOption;
import app.settings.listeners.RegistrationClickListener;
import app.search.ActionTextWatcher;
import app.banking.ui.ItemClickListener;
import app.view.ViewHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fennotro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValidationUtils;

public class MemberRegistration extends AppCompatActivity implements ResponseListener, app.common.CommissionListener {

    public TextInputEditText firstNameInput, lastNameInput, emailInput, mobileInput, commissionInput;
    public TextInputLayout emailLayout, commissionInputLayout, mobileLayout, packageLayout;
    public TabHost tabHost;
    public Button registerButton;
    public AutoCompleteTextView customerTypeInput;
    public TextView packageIdText, countryText, commissionText;
    public TextInputEditText dateInput, businessNameInput, gstNumberInput, dateOfBirthInput, stateInput, villageInput, districtInput, pincodeInput, talukaInput, addressInput;

    /**
     * requestState selects which branch of onResponse handles a reply; at DEFAULT_STATE (0) every
     * reply is ignored, so each request must set it before sending.
     */
    public static final int DEFAULT_STATE = 0;
    public Integer requestState = DEFAULT_STATE;
    public final Integer submitRequest = 1;
    public final Integer pincodeLookup = 3;
    public final Integer packageListRequest = 2;
    public LinearLayout commissionLayout, commissionDetailsLayout;
    public String commissionType = "1";
    public String commissionValue = "0";
    /**
     * Starts as "1" (from submitRequest), so percent mode is the default until
     * setCommissionDetails replaces it.
     */
    public String isPercent = submitRequest.toString();

    /**
     * Refilled with NamedOption entries (package code and name) each time a package list reply
     * arrives.
     */
    public ArrayList packageList = new ArrayList();

    /**
     * Type "1" means the customer gets a package, so the commission rows are hidden and the
     * package selector is shown; any other type hides the package selector and shows the
     * commission terms. The three values are kept in fields because onRegisterClick reads them
     * later to cap and send the commission.
     */
    public final void setCommissionDetails(String type, String value, String percent) {
        commissionType = type;
        commissionValue = value;
        isPercent = percent;
        if (!type.equals("1")) {
            commissionLayout.setVisibility(View.VISIBLE);
            commissionDetailsLayout.setVisibility(View.VISIBLE);
            packageLayout.setVisibility(View.GONE);

            // Percent mode: the stored rate is normalised for display, e.g. value "10.00" strips
            // to 1E+1 and toPlainString prints "10", giving "10%"; an unparsable value shows as
            // "0%".
            if (percent.equals("1")) {
                BigDecimal rate;
                try {
                    rate = new BigDecimal(value);
                } catch (Exception e) {
                    rate = BigDecimal.ZERO;
                }

                // A zero rate is rebuilt with scale 0 so it always prints as "0", never "0.00".
                if (rate.signum() == 0) {
                    rate = new BigDecimal(BigInteger.ZERO, 0);
                } else {
                    rate = rate.stripTrailingZeros();
                }

                commissionText.setText(rate.toPlainString() + "%");
                commissionInputLayout.setHint(getResources().getString(R.string.commission) + " (%)");
            } else {
                // Flat-amount mode shows the raw value after the rupee sign, without normalising
                // it.
                commissionText.setText(getResources().getString(R.string.rupee) + " " + value);
                commissionInputLayout.setHint(getResources().getString(R.string.commission) + " (" + getResources().getString(R.string.rupee) + ")");
            }
        } else {
            commissionLayout.setVisibility(View.GONE);
            commissionDetailsLayout.setVisibility(View.GONE);
            packageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replies flagged as errors are dropped. Submit replies map response codes 1 to 3 to messages,
     * and code 1 also closes the screen; the last branch compares the raw text with "4" instead of
     * using isResponseCode.
     */
    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            int index = 0;
            if (requestState.compareTo(submitRequest) == 0) {
                if (ValidationUtils.isResponseCode(1, response)) {
                    AppHelper.showToast(this, getResources().getString(R.string.customer_registration_successfull));
                    finish();
                } else if (ValidationUtils.isResponseCode(2, response)) {
                    AppHelper.showToast(this, getResources().getString(R.string.registration_already_exist));
                } else if (ValidationUtils.isResponseCode(3, response)) {
                    AppHelper.showToast(this, getResources().getString(R.string.application_faced_some_issue_kindly_contact_admin_team_of_your_distributor_kindly_contact_to_register));
                } else if (response.equals("4")) {
                    AppHelper.showToast(this, getResources().getString(R.string.operation_failed_please_try_after_some_time));
                }
            } else if (requestState.compareTo(pincodeLookup) == 0) {
                // Code 0 marks an unknown pincode; any other reply is parsed as a JSON object
                // carrying taluka, district and state. A parse failure is only logged and leaves
                // the fields as they were.
                if (!ValidationUtils.isResponseCode(0, response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        talukaInput.setText(jsonObject.getString("taluka"));
                        districtInput.setText(jsonObject.getString("district"));
                        stateInput.setText(jsonObject.getString("state"));
                        // The country is set to a fixed value whatever the reply contains.
                        countryText.setText("India");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppHelper.showToast(this, getResources().getString(R.string.invalid_pincode_kindly_enter_valid_pincode));
                }
            } else if (requestState.compareTo(packageListRequest) == 0) {
                // A new list replaces the old one, so packages never pile up across replies; if an
                // element fails to parse, the entries read before it stay in the list.
                packageList = new ArrayList();
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    while (index < jsonArray.length()) {
                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                        String packageID = jsonObject.getString("package_id");
                        String packageName = jsonObject.getString("package_name");
                        NamedOption option = new NamedOption();
                        option.code = packageID;
                        option.name = packageName;
                        packageList.add(option);
                        index++;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The tab indexes follow the order the tabs are added here: 0 is personal info and 1 is
     * address, which onRegisterClick relies on when it jumps to a failing field.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_registration);

        getSupportActionBar().setTitle(R.string.add_new);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tabHost = (TabHost) findViewById(R.id.tabHost);
        tabHost.setup();

        TabHost.TabSpec ts1 = tabHost.newTabSpec(getResources().getString(R.string.personal_info));
        ts1.setContent(R.id.personal_info);
        ts1.setIndicator(getResources().getString(R.string.personal_info));
        tabHost.addTab(ts1);

        TabHost.TabSpec ts2 = tabHost.newTabSpec(getResources().getString(R.string.address));
        ts2.setContent(R.id.address);
        ts2.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(ts2);

        firstNameInput = findViewById(R.id.firstNameInput);
        lastNameInput = findViewById(R.id.lastNameInput);
        mobileInput = findViewById(R.id.mobileInput);
        emailInput = findViewById(R.id.emailInput);
        pincodeInput = findViewById(R.id.pincodeInput);
        registerButton = findViewById(R.id.registerButton);
        dateInput = findViewById(R.id.dateInput);
        customerTypeInput = findViewById(R.id.customerTypeInput);
        packageIdText = findViewById(R.id.packageIDText);
        businessNameInput = findViewById(R.id.businessNameInput);
        gstNumberInput = findViewById(R.id.gstNumberInput);
        dateOfBirthInput = findViewById(R.id.dateOfBirthInput);
        commissionLayout = findViewById(R.id.commissionLayout);
        commissionDetailsLayout = findViewById(R.id.commissionDetailsLayout);
        packageLayout = findViewById(R.id.packageLayout);
        commissionText = findViewById(R.id.commissionText);
        commissionInputLayout = findViewById(R.id.commissionInputLayout);
        commissionInput = findViewById(R.id.commissionInput);

        mobileLayout = findViewById(R.id.mobileLayout);
        emailLayout = findViewById(R.id.emailLayout);

        // The agent option is offered only when the session code starts with "MD"; the adapter
        // list order is member, senior member, then agent.
        List<String> listOfCustomerTypes = new ArrayList<>();
        listOfCustomerTypes.add(getResources().getString(R.string.member));
        listOfCustomerTypes.add(getResources().getString(R.string.senior_member));
        if (AppHelper.session.code.startsWith("MD"))
            listOfCustomerTypes.add(getResources().getString(R.string.agent));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.select_dialog_item_material, R.id.title_of_option, listOfCustomerTypes);
        customerTypeInput.setAdapter(adapter);
        customerTypeInput.setOnClickListener(new RegistrationClickListener(this, 0));
        customerTypeInput.setOnItemClickListener(new ItemClickListener(this, 10));

        // A mobile number passed in the intent is shown and locked, and email is locked only when
        // it is passed along with it. Any field left editable gets a white box and loses its
        // compound drawables.
        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber")) {
            mobileInput.setText(intent.getStringExtra("MobileNumber"));
            mobileInput.setEnabled(false);

            if (intent.hasExtra("EmailID")) {
                emailInput.setText(intent.getStringExtra("EmailID"));
                emailInput.setEnabled(false);
            } else {
                emailLayout.setBoxBackgroundColor(Color.WHITE);
                emailInput.setCompoundDrawables(null, null, null, null);
            }

        } else {
            mobileLayout.setBoxBackgroundColor(Color.WHITE);
            mobileInput.setCompoundDrawables(null, null, null, null);
            emailLayout.setBoxBackgroundColor(Color.WHITE);
            emailInput.setCompoundDrawables(null, null, null, null);
        }

        villageInput = findViewById(R.id.villageInput);
        districtInput = findViewById(R.id.districtInput);
        stateInput = findViewById(R.id.stateInput);
        talukaInput = findViewById(R.id.talukaInput);
        addressInput = findViewById(R.id.addressInput);
        countryText = findViewById(R.id.countryText);

        // The pincode watcher is registered with code 8 and the date fields with listener codes 1
        // and 2; those codes are read by the listener classes.
        pincodeInput.addTextChangedListener(new ActionTextWatcher(this, 8));

        dateInput.setOnClickListener(new RegistrationClickListener(this, 1));
        dateOfBirthInput.setOnClickListener(new RegistrationClickListener(this, 2));
        ViewHelper.applyClickEffect(registerButton, dateInput, dateOfBirthInput);

        // Name and address fields are forced to upper case as they are typed; email, mobile,
        // pincode and GST are not.
        businessNameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        firstNameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        lastNameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        addressInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        villageInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        talukaInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        districtInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        stateInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Commission rows start hidden until setCommissionDetails decides which section to show.
        commissionLayout.setVisibility(View.GONE);
        commissionDetailsLayout.setVisibility(View.GONE);

        // No parameters are sent, and requestState stays at DEFAULT_STATE because this reply goes
        // to the callback rather than straight to onResponse.
        HashMap<String, String> map = new HashMap<>();

        // The response of this request is delivered to the callback, which reports back to this screen
        MultiCallback callback = new MultiCallback(3, false);
        callback.target = this;
        new ApiRequest(this, this, ApiUrls.REGISTRATION_DETAILS, map, callback, true).send();
    }

    /**
     * Validates the form and, if everything passes, sends the registration. Only the first failing
     * check is reported. isValid is used only to gate the later blocks, since no value is
     * returned.
     */
    public void onRegisterClick(View view) {
        boolean isValid = true;
        String gst = gstNumberInput.getText().toString().trim();

        // The allowed rate and the entered commission both fall back to zero when they can't be
        // parsed, so a blank commission entry passes the cap check below.
        BigDecimal commissionRate;
        try {
            commissionRate = new BigDecimal(commissionValue);
        } catch (Exception e) {
            commissionRate = BigDecimal.ZERO;
        }

        BigDecimal commission;
        try {
            commission = new BigDecimal(commissionInput.getText().toString().trim());
        } catch (Exception e) {
            commission = BigDecimal.ZERO;
        }

        String customerType = customerTypeInput.getText().toString().trim();

        if (customerType.equals("")) {
            isValid = false;
            AppHelper.showToast(this, getResources().getString(R.string.select_customer_type));
            tabHost.setCurrentTab(0);
        } else if (ValidationUtils.trimmedTextEquals(firstNameInput, "")) {
            isValid = false;
            firstNameInput.setError(getResources().getString(R.string.please_enter_first_name));
            tabHost.setCurrentTab(0);
            firstNameInput.requestFocus();
        } else if (ValidationUtils.trimmedTextEquals(lastNameInput, "")) {
            isValid = false;
            lastNameInput.setError(getResources().getString(R.string.please_enter_last_name));
            tabHost.setCurrentTab(0);
            lastNameInput.requestFocus();
        } else if (ValidationUtils.trimmedTextEquals(mobileInput, "")) {
            isValid = false;
            mobileInput.setError(getResources().getString(R.string.please_enter_mobile_number));
            tabHost.setCurrentTab(0);
            mobileInput.requestFocus();
        } else if (!(ValidationUtils.trimmedTextEquals(mobileInput, "") || (CommonUtils.trimmedLength(mobileInput) == 10))) {
            isValid = false;
            mobileInput.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            tabHost.setCurrentTab(0);
            mobileInput.requestFocus();
        } else if (ValidationUtils.trimmedTextEquals(emailInput, "")) {
            isValid = false;
            emailInput.setError(getResources().getString(R.string.please_enter_email));
            tabHost.setCurrentTab(0);
            emailInput.requestFocus();
        } else if (!ValidationUtils.trimmedTextEquals(emailInput, "") && !Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
            isValid = false;
            emailInput.setError(getResources().getString(R.string.please_enter_valid_email));
            tabHost.setCurrentTab(0);
            emailInput.requestFocus();
        } else if (commissionType.equals("1") && ValidationUtils.textEquals(packageIdText, "0")) {
            isValid = false;
            AppHelper.showToast(this, getResources().getString(R.string.please_select_package));
            tabHost.setCurrentTab(0);
        } else {
            // GST is optional. When given it must be exactly 15 characters, and the pattern also
            // spans 15 characters, so find() can only match the whole string. For example, "27"
            // plus five letters, four digits, a letter, an entity character, 'Z' and one more
            // character passes. Lowercase letters fail except the 'z', because this field is not
            // upper-cased.
            if (!gst.equals("")) {
                // GSTIN: state code, PAN, entity number, 'Z' and check character
                Pattern pattern = Pattern.compile("([0][1-9]|[1-2][0-9]|[3][0-7])([A-Z]{5}[0-9]{4}[A-Z]{1}[1-9A-Z]{1}[zZ]{1}[0-9A-Z]{1})");
                Matcher matcher = pattern.matcher(gst);

                if (gst.length() != 15 || !matcher.find()) {
                    isValid = false;
                    gstNumberInput.setError(getResources().getString(R.string.please_enter_valid_gst_number));
                    gstNumberInput.requestFocus();
                    tabHost.setCurrentTab(0);
                }
            }

            // Date of birth is checked on tab 0, but only after GST passes; every later check
            // belongs to the address tab.
            if (isValid) {
                if (ValidationUtils.trimmedTextEquals(dateOfBirthInput, "")) {
                    isValid = false;
                    AppHelper.showToast(this, getResources().getString(R.string.please_select_date_of_birth));
                    tabHost.setCurrentTab(0);
                } else if (ValidationUtils.trimmedTextEquals(addressInput, "")) {
                    isValid = false;
                    addressInput.setError(getResources().getString(R.string.please_enter_address));
                    tabHost.setCurrentTab(1);
                    addressInput.requestFocus();
                } else if (ValidationUtils.trimmedTextEquals(pincodeInput, "")) {
                    isValid = false;
                    pincodeInput.setError(getResources().getString(R.string.please_enter_pincode));
                    tabHost.setCurrentTab(1);
                    pincodeInput.requestFocus();
                } else if (!(ValidationUtils.trimmedTextEquals(pincodeInput, "") || (CommonUtils.trimmedLength(pincodeInput) == 6))) {
                    isValid = false;
                    pincodeInput.setError(getResources().getString(R.string.pincode_length_should_not_be_less_than_or_greater_than_6));
                    tabHost.setCurrentTab(1);
                    pincodeInput.requestFocus();
                } else if (ValidationUtils.trimmedTextEquals(villageInput, "")) {
                    isValid = false;
                    villageInput.setError(getResources().getString(R.string.please_enter_village));
                    tabHost.setCurrentTab(1);
                    villageInput.requestFocus();
                } else if (ValidationUtils.trimmedTextEquals(talukaInput, "")) {
                    isValid = false;
                    talukaInput.setError(getResources().getString(R.string.please_enter_taluka));
                    tabHost.setCurrentTab(1);
                    talukaInput.requestFocus();
                } else if (ValidationUtils.trimmedTextEquals(districtInput, "")) {
                    isValid = false;
                    districtInput.setError(getResources().getString(R.string.please_enter_district));
                    tabHost.setCurrentTab(1);
                    districtInput.requestFocus();
                } else if (ValidationUtils.trimmedTextEquals(stateInput, "")) {
                    isValid = false;
                    stateInput.setError(getResources().getString(R.string.please_enter_state));
                    tabHost.setCurrentTab(1);
                    stateInput.requestFocus();
                } else {
                    // Package customers skip the cap. Otherwise the entered commission must not
                    // exceed the rate from setCommissionDetails: with a rate of 5, an entry of 5.5
                    // compares greater and is rejected, while 5.00 passes.
                    if (commissionType.equals("1") || commission.compareTo(commissionRate) <= 0) {
                        HashMap<String, String> map = new HashMap<>();

                        // Maps the chosen label back to a type code (member 6, senior member 5,
                        // agent 4); text that matches none of them sends an encrypted empty
                        // string.
                        String cs = "";
                        String c = customerTypeInput.getText().toString().trim();
                        if (c.equals(getResources().getString(R.string.member))) {
                            cs = String.valueOf(6);
                        } else if (c.equals(getResources().getString(R.string.senior_member))) {
                            cs = String.valueOf(5);
                        } else if (c.equals(getResources().getString(R.string.agent))) {
                            cs = String.valueOf(4);
                        }
                        map.put("customer_type", AppHelper.encryptAes(cs));

                        ValidationUtils.putText(businessNameInput, map, "business_name");
                        ValidationUtils.putText(gstNumberInput, map, "gst_number");
                        ValidationUtils.putText(firstNameInput, map, "first_name");
                        ValidationUtils.putText(lastNameInput, map, "last_name");

                        String date = "";
                        try {
                            // Converts "dd/MM/yyyy" to "yyyy-MM-dd", e.g. 25/12/1990 becomes
                            // 1990-12-25. The default lenient parser rolls 31/02/1990 over to
                            // 1990-03-03, and text that fails to parse sends an encrypted empty
                            // string.
                            Date date1 = new SimpleDateFormat("dd/MM/yyyy").parse(dateOfBirthInput.getText().toString().trim());
                            date = new SimpleDateFormat("yyyy-MM-dd").format(date1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        map.put("date_of_birth", AppHelper.encryptAes(date));

                        ValidationUtils.putText(addressInput, map, "address");
                        ValidationUtils.putText(villageInput, map, "village");
                        ValidationUtils.putText(pincodeInput, map, "pincode");
                        ValidationUtils.putText(talukaInput, map, "taluka");
                        ValidationUtils.putText(districtInput, map, "district");
                        ValidationUtils.putText(stateInput, map, "state");

                        ValidationUtils.putText(emailInput, map, "email");

                        ValidationUtils.putText(mobileInput, map, "mobile");
                        // The signed-in username is sent as the upline of the new customer.
                        map.put("upline_id", AppHelper.encryptAes(AppHelper.username));

                        // Only one of package_id and is_percent is sent; keyString starts as
                        // package_id and is switched in commission mode.
                        String keyString = "package_id";
                        String valueString = "";

                        // Commission mode sends the type, the normalised amount and the percent
                        // flag. The amount is parsed again from the input, and zero is sent as
                        // "0".
                        if (!commissionType.equals("1")) {
                            valueString = AppHelper.encryptAes(commissionType);
                            map.put("commission_type", valueString);

                            BigDecimal commissionNumber;
                            try {
                                commissionNumber = new BigDecimal(commissionInput.getText().toString().trim());
                            } catch (Exception e) {
                                commissionNumber = BigDecimal.ZERO;
                            }

                            if (commissionNumber.signum() == 0) {
                                commissionNumber = new BigDecimal(BigInteger.ZERO, 0);
                            } else {
                                commissionNumber = commissionNumber.stripTrailingZeros();
                            }

                            valueString = AppHelper.encryptAes(commissionNumber.toPlainString());
                            map.put("commission", valueString);

                            keyString = "is_percent";
                            valueString = AppHelper.encryptAes(isPercent);
                        } else {
                            // Package mode sends the selected package id, which was checked above
                            // not to be "0".
                            valueString = AppHelper.encryptAes(packageIdText.getText().toString().trim());

                        }
                        map.put(keyString, valueString);

                        // Set just before sending so the reply is handled by the submit branch of
                        // onResponse.
                        requestState = submitRequest;
                        new ApiRequest(this, this, ApiUrls.MEMBER_REGISTRATION, map, this, true).send();
                    } else {
                        isValid = false;
                        tabHost.setCurrentTab(0);
                        commissionInput.setError(getResources().getString(R.string.commission_should_not_be_greater_than_actual_commission_rate));
                        commissionInput.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Up navigation behaves like the back button.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
