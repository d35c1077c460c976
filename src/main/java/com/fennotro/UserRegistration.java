/*
 * Collects a new user's profile, address and customer type, confirms the mobile number by OTP, and
 * returns everything it collected to its caller. onCreate fills the name, email, mobile and photo
 * from launch extras, and attaches a pincode watcher and a click handler on the birth date field.
 * onVerifyMobileClick validates the form and requests an OTP from the server. onResponse, which
 * receives every server reply, uses currentStep to tell an OTP reply from a pincode reply. An
 * accepted OTP request opens UserRegVerifyOTP for result. When that returns RESULT_OK,
 * onActivityResult packs every field into an Intent and finishes with it as the result.
 */
package com.fennotro;

import app.search.ActionTextWatcher;

import app.ui.callbacks.DispatchClickListener;

import app.view.ImageLoadListener;
import app.view.ViewHelper;

import app.capture.ResponseTask;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.TaggedHolder;
import app.common.Utils;

import com.android.volley.toolbox.ImageLoader;

import com.android.volley.RequestQueue;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValidationUtils;

/**
 * ResponseListener lets this activity receive ApiRequest replies in onResponse.
 */
public class UserRegistration extends AppCompatActivity implements ResponseListener {

    public static final int DEFAULT_VALUE = 0;
    public NetworkImageView profileImage;
    public TextView nameText, emailText, countryText;
    public TextInputEditText addressInput, villageInput, talukaInput, districtInput, stateInput, businessNameInput, mobileInput, pincodeInput, dobInput;
    public Button submitButton;
    public RadioButton radioCustomerOther, radioCustomerType5, radioCustomerType4, radioCustomerType3;
    /**
     * Tells onResponse which request a reply belongs to; it starts at 0, which matches neither
     * step constant.
     */
    public Integer currentStep = 0;
    /**
     * Step values compared against currentStep with compareTo in onResponse.
     */
    public final Integer STEP_MOBILE_OTP = 1;
    public final Integer STEP_PINCODE_LOOKUP = 2;

    public void onVerifyMobileClick(View view) {
        Boolean valid = true;
        // At least one customer type must be checked. Fields are then checked in order, and the
        // chain stops at the first failure, so only one error shows at a time; e.g. an empty
        // address plus an empty pincode flags only the address.
        if (radioCustomerOther.isChecked() || radioCustomerType5.isChecked() || radioCustomerType4.isChecked() || radioCustomerType3.isChecked()) {
            if (ValidationUtils.isEmpty(mobileInput, "")) {
                valid = false;
                mobileInput.setError(getResources().getString(R.string.please_enter_mobile_number));
                mobileInput.requestFocus();
            } else if (ResponseTask.trimmedLength(mobileInput) != 10 || !Utils.isValidMobile(mobileInput.getText().toString().trim())) {
                valid = false;
                mobileInput.setError(getResources().getString(R.string.invalid_mobile_number));
                mobileInput.requestFocus();
            } else if (ValidationUtils.isEmpty(dobInput, "")) {
                valid = false;
                Utils.showToast(this, getResources().getString(R.string.please_select_date_of_birth));
            } else if (ValidationUtils.isEmpty(addressInput, "")) {
                valid = false;
                addressInput.setError(getResources().getString(R.string.please_enter_address));
                addressInput.requestFocus();
            } else if (ValidationUtils.isEmpty(pincodeInput, "")) {
                valid = false;
                pincodeInput.setError(getResources().getString(R.string.please_enter_pincode));
                pincodeInput.requestFocus();
            } else if (!(ValidationUtils.isEmpty(pincodeInput, "")) && ResponseTask.trimmedLength(pincodeInput) != 6) {
                valid = false;
                pincodeInput.setError(getResources().getString(R.string.please_enter_valid_pincode));
                pincodeInput.requestFocus();
            } else if (ValidationUtils.isEmpty(villageInput, "")) {
                valid = false;
                villageInput.setError(getResources().getString(R.string.please_enter_village_name));
                villageInput.requestFocus();
            } else if (ValidationUtils.isEmpty(talukaInput, "")) {
                valid = false;
                talukaInput.setError(getResources().getString(R.string.please_enter_taluka));
                talukaInput.requestFocus();
            } else if (ValidationUtils.isEmpty(districtInput, "")) {
                valid = false;
                districtInput.setError(getResources().getString(R.string.please_enter_district));
                districtInput.requestFocus();
            } else if (ValidationUtils.isEmpty(stateInput, "")) {
                valid = false;
                stateInput.setError(getResources().getString(R.string.please_enter_state));
                stateInput.requestFocus();
            }
        } else {
            valid = false;
            Utils.showToast(this, getResources().getString(R.string.please_select_customer_type));
        }

        if (valid) {
            // Only the mobile number is sent. currentStep is set before the request so the reply
            // is routed to the OTP branch of onResponse.
            HashMap<String, String> map = new HashMap<>();
            ValidationUtils.putText(mobileInput, map, "mobile");
            currentStep = STEP_MOBILE_OTP;
            new ApiRequest(this, this, ApiUrls.SEND_MOBILE_OTP, map, this, Boolean.TRUE).send();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The Up arrow acts like Back, closing this screen through onBackPressed before the
        // default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);

        // Shows the Up arrow that onSupportNavigateUp handles.
        getSupportActionBar().setTitle(R.string.user_registration);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        profileImage = findViewById(R.id.profileImage);
        nameText = findViewById(R.id.name);
        emailText = findViewById(R.id.email);
        submitButton = findViewById(R.id.btnSubmit);
        mobileInput = findViewById(R.id.mobile);

        radioCustomerOther = findViewById(R.id.radioCustomerOther);
        radioCustomerType5 = findViewById(R.id.radioCustomerType5);
        LinearLayout linearLayout3 = findViewById(R.id.linear_layout_3);
        villageInput = findViewById(R.id.village);
        districtInput = findViewById(R.id.district);
        stateInput = findViewById(R.id.state);
        talukaInput = findViewById(R.id.taluka);
        addressInput = findViewById(R.id.address);
        countryText = findViewById(R.id.country);
        pincodeInput = findViewById(R.id.pincode);
        businessNameInput = findViewById(R.id.business_name);
        TextInputLayout emailTextInputLayout = findViewById(R.id.emailInputLayout);
        dobInput = findViewById(R.id.dob);

        radioCustomerType4 = findViewById(R.id.radioCustomerType4);
        radioCustomerType3 = findViewById(R.id.radioCustomerType3);

        // Two customer types are hidden, leaving Other and Type5 to choose from; onActivityResult
        // still maps types 3 and 4 if they are checked.
        radioCustomerType4.setVisibility(View.GONE);
        radioCustomerType3.setVisibility(View.GONE);

        // The watcher is built with this activity and STEP_PINCODE_LOOKUP, the step value
        // onResponse treats as a pincode reply.
        pincodeInput.addTextChangedListener(new ActionTextWatcher(this, STEP_PINCODE_LOOKUP));

        // The placeholder shows while the photo loads and again if loading fails.
        profileImage.setDefaultImageResId(R.drawable.default_profile_image);
        profileImage.setErrorImageResId(R.drawable.default_profile_image);

        Intent in = getIntent();
        // Profile data is applied only when all four extras exist; a null PhoneNumber leaves the
        // mobile field for the user to type.
        if (in.hasExtra("DisplayName") && in.hasExtra("Email") && in.hasExtra("PhoneNumber") && in.hasExtra("PhotoUrl")) {
            String name = in.getStringExtra("DisplayName");
            String email = in.getStringExtra("Email");
            String mobile = in.getStringExtra("PhoneNumber");
            String photoUrl = in.getStringExtra("PhotoUrl");

            nameText.setText(name.toUpperCase());
            emailText.setText(email);

            if (mobile != null) {
                mobileInput.setText(mobile);
            }

            // The loader shares the app-wide request queue from TaggedHolder and caches bitmaps in
            // a BitmapLruCache.
            RequestQueue requestQueue = TaggedHolder.getInstance(getApplicationContext()).getRequestQueue();
            ImageLoader imageLoader = new ImageLoader(requestQueue, new app.common.BitmapLruCache(64000));
            // Hand the URL and loader to the view, then request the image
            app.util.MiscUtils.checkMain();
            // setImageUrl binds the URL to the view. The get call with ImageLoadListener requests
            // the same image, scaled center-inside, with 0, 0 meaning no size limit in Volley.
            profileImage.setImageUrl(photoUrl, imageLoader);
            imageLoader.get(photoUrl, new ImageLoadListener(profileImage), 0, 0, ImageView.ScaleType.CENTER_INSIDE);
        }

        // AllCaps uppercases text as it is entered, in line with the uppercased display name.
        addressInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        villageInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        talukaInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        districtInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        stateInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        businessNameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // Taps on the birth date field are handled by DispatchClickListener.
        dobInput.setOnClickListener(new DispatchClickListener(this, 4));

        ViewHelper.applyInputStyle(submitButton, dobInput);
    }

    @Override
    public final void onResponse(String result, boolean isError) {
        // Replies flagged as errors are ignored in both steps.
        if (!isError) {
            if (currentStep.compareTo(STEP_MOBILE_OTP) == 0) {
                // An accepted OTP request opens the next screen with the Name, Email and Mobile
                // keys that UserRegVerifyOTP.onCreate requires. Request code 1234 ties its result
                // to onActivityResult.
                if (ValidationUtils.checkResponse(2, result)) {
                    Intent in = new Intent(UserRegistration.this, UserRegVerifyOTP.class);
                    ValidationUtils.copyTextToIntent(nameText, in, "Name");
                    ValidationUtils.copyTextToIntent(emailText, in, "Email");
                    in.putExtra("Mobile", mobileInput.getText().toString().trim());
                    startActivityForResult(in, 1234);
                } else if (ValidationUtils.checkResponse(1, result)) {
                    Utils.showToast(this, getResources().getString(R.string.mobile_already_exists));
                }
            } else if (currentStep.compareTo(STEP_PINCODE_LOOKUP) == 0) {
                // A reply that is not rejected is parsed as JSON with taluka, district and state
                // keys. getString throws on a missing key, so e.g. a reply without state still
                // fills taluka and district but leaves state and country unchanged.
                if (ValidationUtils.checkResponse(0, result)) {
                    Utils.showToast(this, getResources().getString(R.string.invalid_pincode));
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        talukaInput.setText(json.getString("taluka"));
                        districtInput.setText(json.getString("district"));
                        stateInput.setText(json.getString("state"));
                        countryText.setText("India");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only after UserRegVerifyOTP finishes with RESULT_OK, which it sets once Firebase
        // sign-in yields a phone number.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            // The Intent targets LoginActivity but is not started here; setResult carries it back
            // to the caller as the form's data.
            Intent in = new Intent(UserRegistration.this, LoginActivity.class);
            ValidationUtils.copyTextToIntent(nameText, in, "Name");
            ValidationUtils.copyTextToIntent(emailText, in, "Email");
            in.putExtra("Mobile", mobileInput.getText().toString().trim());
            // Customer type code: type 3 gives "3", type 4 gives "4", type 5 gives "5", and
            // anything else, including Other, gives "6".
            in.putExtra("CustomerType", radioCustomerType3.isChecked() ? String.valueOf(3) : radioCustomerType4.isChecked() ? String.valueOf(4) : radioCustomerType5.isChecked() ? String.valueOf(5) : String.valueOf(6));
            in.putExtra("address", addressInput.getText().toString().trim());
            in.putExtra("village", villageInput.getText().toString().trim());
            in.putExtra("pincode", pincodeInput.getText().toString().trim());
            in.putExtra("taluka", talukaInput.getText().toString().trim());
            in.putExtra("district", districtInput.getText().toString().trim());
            in.putExtra("state", stateInput.getText().toString().trim());
            in.putExtra("business_name", businessNameInput.getText().toString().trim());

            String dob;
            try {
                // Converts dd/MM/yyyy to yyyy-MM-dd, e.g. 05/03/1990 becomes 1990-03-05. Text that
                // fails to parse becomes an empty string instead of aborting the result.
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(dobInput.getText().toString().trim());
                dob = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                dob = "";
            }
            in.putExtra("date_of_birth", dob);

            // Finishing hands the Intent back to whichever activity started this one for result.
            setResult(RESULT_OK, in);
            finish();
        }
    }
}
