/*
 * Shows which money-transfer services the user can still apply for and sends them to
 * MoneyTransferInstructions with the chosen service marked. onCreate sets button visibility from
 * the static HomeActivity.serviceStatus and starts a DataLoader with this activity as its
 * UserInfoListener. updateStatus later rewrites the status text and hides buttons for services
 * already completed or activated. The static service list is written into the saved-instance
 * bundle and read back, so it comes back after the activity is recreated.
 */
package com.fennotro.banking;

import listeners.UserInfoListener;

import app.common.ServiceStatus;

import loaders.DataLoader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import app.view.ViewHelper;

import com.fennotro.HomeActivity;
import com.fennotro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MoneyTransferRequest extends AppCompatActivity implements UserInfoListener {

    public TextView statusText;
    public AppCompatButton dmtButton, aepsButton;
    /**
     * Callback from the DataLoader started in onCreate; it only ever hides buttons, never shows
     * them, so it works on top of the visibility set in onCreate.
     */
    @Override
    public final void updateStatus(boolean isDMTApplicationCompleted, boolean isAEPSApplicationCompleted) {

        /* Invalidate Options Menu */
        invalidateOptionsMenu();

        // Joins the completed service names with "/": both true gives "<DMT>/<AEPS>", AEPS alone
        // gives "<AEPS>" with no slash, and neither leaves an empty string in the message.
        String apply = "";
        if(isDMTApplicationCompleted) {
            apply = getResources().getString(R.string.dmt);
        }
        if(isAEPSApplicationCompleted) {
            if(!apply.equals("")) {
                apply += "/";
            }
            apply += getResources().getString(R.string.aeps);
        }
        statusText.setText(getResources().getString(R.string.apply_for_services_to_start_earning, apply));

        // A button is hidden if its application is complete or the service list already marks it
        // activated.
        if(isDMTApplicationCompleted || ServiceStatus.isActivated("DMT", HomeActivity.serviceStatus)) {
            dmtButton.setVisibility(View.GONE);
        }

        if(isAEPSApplicationCompleted || ServiceStatus.isActivated("AePS", HomeActivity.serviceStatus)) {
            aepsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes this screen before starting the instructions screen, so Back from there does not
     * return here; the DMTStatus flag makes that screen hide the AEPS option.
     */
    public void onDMTClick(View view) {
        finish();
        Intent intent = new Intent(MoneyTransferRequest.this, MoneyTransferInstructions.class);
        intent.putExtra("DMTStatus", true);
        startActivity(intent);
    }

    /**
     * Same as onDMTClick, but the AEPSStatus flag hides the DMT option there.
     */
    public void onAEPSClick(View view) {
        finish();
        Intent intent = new Intent(MoneyTransferRequest.this, MoneyTransferInstructions.class);
        intent.putExtra("AEPSStatus", true);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_request);

        getSupportActionBar().setTitle(R.string.money_transfer_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        statusText = findViewById(R.id.statusText);
        dmtButton = findViewById(R.id.dmtButton);
        aepsButton = findViewById(R.id.aepsButton);

        HashMap<String, String> params = new HashMap<String, String>();
        // Passes this activity both as context and as the UserInfoListener that receives
        // updateStatus.
        new DataLoader(this, this, params, this).load();

        if(ServiceStatus.isAvailable(9, HomeActivity.serviceStatus)) {
            dmtButton.setVisibility(View.VISIBLE);
        } else {
            dmtButton.setVisibility(View.GONE);
        }

        if(ServiceStatus.isAvailable(16, HomeActivity.serviceStatus)) {
            aepsButton.setVisibility(View.VISIBLE);
        } else {
            aepsButton.setVisibility(View.GONE);
        }

        ViewHelper.prepareButtons(dmtButton, aepsButton);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the list saved in onSaveInstanceState, because a static field is reset when
        // the process is recreated; the bundle is expected to hold the SERVICE_STATUS key.
        HomeActivity.serviceStatus = (ArrayList) savedInstanceState.getSerializable("SERVICE_STATUS");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Stores the static service list in the bundle so onRestoreInstanceState can put it back.
        outState.putSerializable("SERVICE_STATUS", HomeActivity.serviceStatus);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
