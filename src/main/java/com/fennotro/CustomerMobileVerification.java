package com.fennotro;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.support.MultiTypeHolder;
import app.util.ValidationUtils;
import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.HashMap;

/**
 * First step of self-registration (started from LoginActivity's register link): the new customer
 * types a mobile number, which is checked with VERIFY_MOBILE. A number that is not registered yet
 * (code 2) goes on to CustomerVerifyMobileOTP; code 1 means it is already registered. When the
 * app was opened from a referral dynamic link, MultiTypeHolder#8 fills referrerCode and shows the
 * referral row; the code travels with the number as "ReferCode" down to Registration.
 */
public class CustomerMobileVerification extends AppCompatActivity implements ResponseListener {

    public EditText mobileField;
    public LinearLayout referralLayout;
    public TextView referralText;
    public String referrerCode = "";

    public Integer requestState = 0;
    public final Integer requestStateSent = 2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_mobile_verification);

        mobileField = findViewById(R.id.etVerifyMobile);
        referralLayout = findViewById(R.id.referralLayout);
        referralText = findViewById(R.id.referralText);

        // The referral row shows only once a dynamic link with a referrer has been read.
        referralLayout.setVisibility(View.GONE);

        Button sendBtn = findViewById(R.id.verifyBtn);
        sendBtn.setOnClickListener(this::onSendClick);
        ViewHelper.applyStyle(sendBtn);

        try {
            FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new MultiTypeHolder(this, 8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSendClick(View view) {
        Boolean valid;
        if (ValidationUtils.textEquals(mobileField, "")) {
            valid = false;
            mobileField.setError(getResources().getString(R.string.please_enter_mobile_number));
            mobileField.requestFocus();
        } else if (!(mobileField.getText().toString().trim().length() == 10 && AppHelper.isValidMobile(mobileField.getText().toString().trim()))) {
            valid = false;
            mobileField.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            mobileField.requestFocus();
        } else {
            valid = true;
        }

        if (valid) {
            HashMap<String, String> postData = new HashMap<>();
            ValidationUtils.putText(mobileField, postData, "mobile");

            requestState = requestStateSent;
            new ApiRequest(CustomerMobileVerification.this, CustomerMobileVerification.this, ApiUrls.VERIFY_MOBILE, postData, CustomerMobileVerification.this, Boolean.TRUE).send();
        }
    }

    @Override
    public final void onResponse(String response, boolean isNetworkError) {
        if (!isNetworkError && requestState.compareTo(requestStateSent) == 0) {
            // Number Already Registered
            if (ValidationUtils.isStatus(1, response)) {
                AppHelper.showToast(this, getResources().getString(R.string.mobile_number_already_registered));
                return;
            }

            // Number Not Registered
            if (ValidationUtils.isStatus(2, response)) {
                Intent intent = new Intent(this, CustomerVerifyMobileOTP.class);
                intent.putExtra("MobileNumber", mobileField.getText().toString().trim());
                intent.putExtra("ReferCode", referrerCode);
                startActivity(intent);
                finish();
            }
        }
    }
}
