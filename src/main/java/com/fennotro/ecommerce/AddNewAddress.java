/*
 * An activity form that creates a new delivery address or edits an existing one. onCreate binds
 * the inputs. If the launching intent carries both "address" and "isEdit", it switches the titles
 * and pre-fills the fields from the passed AddressItem. The save button is wired to a
 * DispatchClickListener with code 8, and the server's reply comes back to onResponse. There,
 * status 1 returns RESULT_OK to the caller and closes the form, and status 2 shows a failure toast
 * and keeps it open; editMode only chooses which message text is shown.
 */
package com.fennotro.ecommerce;

import app.ui.callbacks.DispatchClickListener;

import app.common.ResponseListener;
import app.common.AppHelper;

import app.adapters.AddressItem;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.R;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import app.util.ValidationUtils;

public class AddNewAddress extends AppCompatActivity implements ResponseListener {
    public EditText nameInput, mobileInput, addressLine1Input, stateInput, districtInput, pincodeInput, cityInput;
    public TextView titleText;
    public RoundRectView saveButton;

    public AddressItem address;
    /**
     * Stays false unless both extras are present; even then it takes the isEdit extra's value, so
     * a pre-filled address can still get the "added" messages.
     */
    public Boolean editMode = false;

    @Override
    public final void onResponse(String response, boolean error) {
        // An error reply is ignored: no toast is shown and the form stays open for another try.
        if(!error) {
            if (!editMode) {
                if (ValidationUtils.isStatus(1, response)) {
                    AppHelper.showToast(AddNewAddress.this, getResources().getString(R.string.address_added_successfully));
                    // The intent carries no extras; only RESULT_OK matters to the caller, which
                    // can then refresh its address list.
                    Intent intent = new Intent(AddNewAddress.this, DeliveryAddressList.class);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (ValidationUtils.isStatus(2, response)) {
                    AppHelper.showToast(AddNewAddress.this, getResources().getString(R.string.address_add_failed));
                }
            } else {
                if (ValidationUtils.isStatus(1, response)) {
                    AppHelper.showToast(AddNewAddress.this, getResources().getString(R.string.address_edited_successfully));
                    Intent intent = new Intent(AddNewAddress.this, DeliveryAddressList.class);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (ValidationUtils.isStatus(2, response)) {
                    AppHelper.showToast(AddNewAddress.this, getResources().getString(R.string.address_edit_failed));
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);

        getSupportActionBar().setTitle(R.string.new_address);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameInput = findViewById(R.id.nameInput);
        mobileInput = findViewById(R.id.mobileNoInput);
        saveButton = findViewById(R.id.saveButton);
        addressLine1Input = findViewById(R.id.addressLine1Input);
        // Several fields are bound to views whose ids name a different field (stateInput to
        // pincodeInput, districtInput to landmarkInput, pincodeInput to cityInput, cityInput to
        // addressLine2Input). Pre-filling below goes by field name, so this pairing decides which
        // box shows which value.
        stateInput = findViewById(R.id.pincodeInput);
        districtInput = findViewById(R.id.landmarkInput);
        pincodeInput = findViewById(R.id.cityInput);
        cityInput = findViewById(R.id.addressLine2Input);
        titleText = findViewById(R.id.titleText);

        Intent intent = getIntent();
        // Both extras are required; with only one of them the screen stays in add mode with empty
        // fields.
        if(intent.hasExtra("address") && intent.hasExtra("isEdit")) {
            address = (AddressItem) intent.getSerializableExtra("address");
            editMode = intent.getBooleanExtra("isEdit", false);

            getSupportActionBar().setTitle(R.string.edit_address);
            titleText.setText(R.string.edit_address);

            // Assumes the serialized address is non-null; a missing object would fail here.
            nameInput.setText(address.name);
            mobileInput.setText(address.mobileNo);
            addressLine1Input.setText(address.address);
            pincodeInput.setText(address.pincode);
            cityInput.setText(address.city);
            districtInput.setText(address.district);
            stateInput.setText(address.state);
        }

        saveButton.setOnClickListener(new DispatchClickListener(AddNewAddress.this, 8));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
