/*
 * Shows one credit or debit transfer from the HashMap passed as the Details extra, filling the
 * text views from its member_name, date, amount, status, member_id, remark, business_name and
 * mobile_number keys. Without that extra, none of the views are filled here.
 */
package com.fennotro.reports;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.R;

import java.util.HashMap;

public class MemberCreditDebitDetails extends AppCompatActivity {

    public TextView memberID, remark, memberName, amount, date, status, businessName, mobileNumber;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_credit_debit_details);

        getSupportActionBar().setTitle(R.string.member_credit_debit_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        memberID = findViewById(R.id.search);
        remark = findViewById(R.id.remark);
        memberName = findViewById(R.id.downlineCustomer);
        amount = findViewById(R.id.amount);
        date = findViewById(R.id.date);
        status = findViewById(R.id.status);
        businessName = findViewById(R.id.businessName);
        mobileNumber = findViewById(R.id.mobileTV);
        Button complaint = findViewById(R.id.complaint);

        // Business name, mobile number and the complaint button are hidden first. The first two
        // still receive text below but stay hidden.
        businessName.setVisibility(View.GONE);
        mobileNumber.setVisibility(View.GONE);
        complaint.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("Details")) {
            HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("Details");
            memberName.setText(map.get("member_name"));
            date.setText(map.get("date"));
            // The amount follows the rupee_symbol string and a space, in whatever form the map
            // holds it.
            amount.setText(getResources().getString(R.string.rupee_symbol) + " " + map.get("amount"));
            // A status of 1 is shown as credited in green, and any other value as debited in dark
            // red. A map with no status key throws here, because get returns null.
            if (map.get("status").equals("1")) {
                status.setText(R.string.credited);
                status.setTextColor(ContextCompat.getColor(MemberCreditDebitDetails.this, R.color.green));
            } else {
                status.setText(R.string.debited);
                status.setTextColor(ContextCompat.getColor(MemberCreditDebitDetails.this, android.R.color.holo_red_dark));
            }
            memberID.setText(map.get("member_id"));
            remark.setText(map.get("remark"));

            businessName.setText(map.get("business_name"));
            mobileNumber.setText(map.get("mobile_number"));
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
