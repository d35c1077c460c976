/*
 * Shows a remitter's name, mobile number, transfer limits and beneficiary list taken from intent
 * extras, and reloads the list after a child screen reports success. onCreate reads the extras
 * only when all ten keys are present, derives the total limit and usage percentage from the
 * consumed and available strings, and hands the list to showBeneficiaries. loadBeneficiaries
 * queries again by the mobile number shown on screen, and its reply arrives in onDetailsLoaded,
 * which replaces only the list and leaves the limits and name as first shown. Clicks on the add
 * button and the search view, and search queries, go to listener objects built with this activity.
 */
package com.fennotro.banking.dmt.pay2new;

import app.banking.ui.SearchQueryListener;

import app.ui.BeneficiaryClickListener;
import app.ui.RecordAdapter;

import app.payments.BeneficiaryListListener;

import app.callbacks.ApiCallback;

import app.common.AppHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

public class Pay2NewDMTBeneficiaries extends AppCompatActivity implements BeneficiaryListListener {
    /** Read (and unused) by RecordAdapter. */
    public static final int NONE = 0;

    public SearchView searchView;
    public ListView beneficiaryList;
    public FloatingActionButton addButton;
    public TextView nameView, mobileView, availableLimitView, consumedLimitView, totalLimitView, usagePercentView;
    public RelativeLayout emptyView;
    public ProgressBar usageProgressBar;

    /**
     * Raw list from the beneficiaries extra or from the latest onDetailsLoaded. showBeneficiaries
     * receives the same reference that is stored here.
     */
    public ArrayList beneficiaries;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2_new_dmt_beneficiaries);
        getSupportActionBar().setTitle(R.string.beneficiaries);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.searchView);
        beneficiaryList = findViewById(R.id.beneficiaryList);
        addButton = findViewById(R.id.addButton);
        nameView = findViewById(R.id.nameView);
        mobileView = findViewById(R.id.mobileView);
        availableLimitView = findViewById(R.id.availableLimitView);
        consumedLimitView = findViewById(R.id.consumedLimitView);
        totalLimitView = findViewById(R.id.totalLimitView);
        usageProgressBar = findViewById(R.id.usageProgressBar);
        usagePercentView = findViewById(R.id.usagePercentView);
        emptyView = findViewById(R.id.emptyView);

        Intent intent = getIntent();
        // If any of the ten extras is missing, nothing is read. The name, mobile and limit views
        // keep their layout text, and no adapter is set.
        if (intent.hasExtra("mobile") &&
                intent.hasExtra("firstName") &&
                intent.hasExtra("lastName") &&
                intent.hasExtra("address") &&
                intent.hasExtra("city") &&
                intent.hasExtra("state") &&
                intent.hasExtra("pincode") &&
                intent.hasExtra("limitConsumed") &&
                intent.hasExtra("limitAvailable") &&
                intent.hasExtra("beneficiaries")) {

            String limitConsumedStr = intent.getStringExtra("limitConsumed");
            String limitAvailableStr = intent.getStringExtra("limitAvailable");
            try {
                // A blank or unparsable amount falls back to zero instead of ending the block. A
                // null string also ends up as zero, because the NullPointerException from trim is
                // caught.
                BigDecimal limitAvailableBD = BigDecimal.ZERO;
                try {
                    limitAvailableBD = new BigDecimal(limitAvailableStr.trim());
                } catch (Exception ignored) {
                }
                BigDecimal limitConsumedBD = BigDecimal.ZERO;
                try {
                    limitConsumedBD = new BigDecimal(limitConsumedStr.trim());
                } catch (Exception ignored) {
                }
                BigDecimal totalLimitBD = limitAvailableBD.add(limitConsumedBD);
                // scale by 100 before dividing so whole-number limits keep the percentage
                BigDecimal percentageBD = limitConsumedBD.multiply(new BigDecimal(100))
                        .divide(totalLimitBD, RoundingMode.HALF_UP);

                // The quotient keeps the scale of consumed times 100. Consumed 1 and available 2
                // give 100 / 3, rounded HALF_UP at scale 0 to 33. Consumed 2.5 and available 7.5
                // give 250.0 / 10.0 = 25.0, which intValue turns into 25. When both limits are
                // zero, divide throws ArithmeticException, which is caught below, and none of the
                // limit views is set.
                usageProgressBar.setProgress(percentageBD.intValue());
                usagePercentView.setText(percentageBD.intValue() + "%");
                // Zero prints as a plain "0". Other values drop trailing zeros but avoid exponent
                // form, so "5000.00" shows as "5000" rather than "5E+3".
                availableLimitView.setText((limitAvailableBD.signum() == 0 ? BigDecimal.ZERO :
                        limitAvailableBD.stripTrailingZeros()).toPlainString());
                totalLimitView.setText((totalLimitBD.signum() == 0 ? BigDecimal.ZERO :
                        totalLimitBD.stripTrailingZeros()).toPlainString());
                consumedLimitView.setText((limitConsumedBD.signum() == 0 ? BigDecimal.ZERO :
                        limitConsumedBD.stripTrailingZeros()).toPlainString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String firstName = intent.getStringExtra("firstName");
            String lastName = intent.getStringExtra("lastName");
            nameView.setText(firstName + " " + lastName);
            mobileView.setText(intent.getStringExtra("mobile"));
            // Read as Serializable and cast to a raw ArrayList, so the element type is left to
            // RecordAdapter.
            beneficiaries = (ArrayList) intent.getSerializableExtra("beneficiaries");
            showBeneficiaries(beneficiaries);
        }

        addButton.setOnClickListener(new BeneficiaryClickListener(Pay2NewDMTBeneficiaries.this, 0));
        searchView.setOnClickListener(new BeneficiaryClickListener(Pay2NewDMTBeneficiaries.this, 1));
        searchView.setOnQueryTextListener(new SearchQueryListener(Pay2NewDMTBeneficiaries.this, 2));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Fetches the remitter again using the mobile text currently on screen, encrypted. The
     * ApiCallback supplies the context, activity, URL and parameters for ApiRequest and also
     * serves as its response listener, with this activity passed in as its
     * BeneficiaryListListener.
     */
    public final void loadBeneficiaries() {
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", AppHelper.encryptAes(mobileView.getText().toString().trim()));
        ApiCallback request = new ApiCallback(Pay2NewDMTBeneficiaries.this, Pay2NewDMTBeneficiaries.this, data, Pay2NewDMTBeneficiaries.this);
        new ApiRequest((Context) request.context, (Activity) request.key, (String) request.url, (HashMap) request.extra, request, true).send();
    }

    @Override
    public final void onDetailsLoaded(String status, String mobile, String firstName, String lastName, String address, String city,
                  String state, String zipCode, String consumedLimit, String availableLimit, ArrayList beneficiaries, String message) {
        // status and message are ignored, so a failed reload still replaces the list with whatever
        // beneficiaries holds.
        this.beneficiaries = beneficiaries;
        showBeneficiaries(beneficiaries);
    }

    public final void showBeneficiaries(ArrayList beneficiaries) {
        // A new adapter is built on every call. The empty view shows whenever the adapter reports
        // no rows.
        RecordAdapter adapter = new RecordAdapter(Pay2NewDMTBeneficiaries.this, Pay2NewDMTBeneficiaries.this, beneficiaries);
        beneficiaryList.setAdapter(adapter);
        beneficiaryList.setEmptyView(emptyView);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code with RESULT_OK triggers the same reload. Any other result leaves the
        // list as it is.
        if ((requestCode == 1111 && resultCode == RESULT_OK) || (requestCode == 2222 && resultCode == RESULT_OK)) {
            loadBeneficiaries();
        }
    }
}
