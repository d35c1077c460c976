/*
 * Confirms a verified mobile number, then, on Next, passes the number and refer code from its own
 * extras on to CustomerEmailVerification and closes itself.
 */
package com.fennotro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.view.ViewHelper;

public class MobileNumberVerified extends AppCompatActivity {
    public String mobileNumber = "";
    public String referCode = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_verified);
        Button btnNext = findViewById(R.id.btnNext);
        ViewHelper.bindButton(btnNext);

        Intent intent = getIntent();
        // Both extras must be present. If either is missing, both fields keep their empty defaults
        // and empty strings are forwarded.
        if(intent.hasExtra("MobileNumber") && intent.hasExtra("ReferCode")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            referCode = intent.getStringExtra("ReferCode");
        }
    }

    public void onNextClick(View v) {
        Intent intent = new Intent(MobileNumberVerified.this, CustomerEmailVerification.class);
        intent.putExtra("MobileNumber", mobileNumber);
        intent.putExtra("ReferCode", referCode);
        startActivity(intent);
        // finish() drops this screen, so Back from the next screen does not return here.
        finish();
    }
}
