/*
 * A checkout screen showing the delivery address, the cart total plus shipping, and the payment
 * choice. onCreate takes the cart list and total from the intent and sends the AES-encrypted total
 * to the shipping-charge endpoint, whose reply onResponse adds to the total. It also requests the
 * default delivery address through a CallbackDispatcher with code 6. onActivityResult handles the
 * address picker (request 1234), which replaces the shown address, and completed payment (request
 * 2222), which passes RESULT_OK back and closes. The change-address and pay buttons are
 * BillingClickListener codes 0 and 1.
 */
package com.fennotro.ecommerce;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.CallbackDispatcher;
import app.common.AppHelper;

import app.ecommerce.home.BillingClickListener;

import app.adapters.AddressItem;
import adapters.BillingCallback;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class BillingInformation extends AppCompatActivity implements BillingCallback, ResponseListener {
    public TextView nameText, mobileText, addressText, totalText;
    public RoundRectView changeAddressButton, paymentButton;
    public RadioButton codRadioButton;

    public AddressItem selectedAddress;
    /**
     * Replaced by the intent's "CartList" when present; otherwise it stays empty.
     */
    public ArrayList cartItems = new ArrayList();
    /**
     * Both are decimal strings. cartTotal stays "0" without the intent extras, and shippingCharge
     * keeps the last formatted reply.
     */
    public String cartTotal = "0", shippingCharge = "0";

    /**
     * Stores the address for later use and renders it as "address, city, district - pincode", the
     * same format the picker result uses in onActivityResult.
     */
    public final void showAddress(AddressItem address) {
        selectedAddress = address;

        nameText.setText(address.name);
        mobileText.setText(address.mobileNo);
        addressText.setText(address.address + ", " + address.city + ", " + address.district + " - " + address.pincode);
    }

    @Override
    public final void onResponse(String response, boolean error) {
        if (!error) {

            // A reply of exactly "2" is the failure status; any other reply is treated as the
            // shipping amount.
            if (response.equals("2")) {
                AppHelper.showToast(BillingInformation.this, getResources().getString(R.string.something_went_wrong));
            } else {
                BigDecimal shippingBigDecimal, cartTotalBigDecimal, total;
                try {
                    // An unparseable reply becomes zero shipping, so the shown total equals the
                    // cart total.
                    shippingBigDecimal = new BigDecimal(response);
                } catch (Exception e) {
                    shippingBigDecimal = BigDecimal.ZERO;
                }

                try {
                    cartTotalBigDecimal = new BigDecimal(cartTotal);
                } catch (Exception e) {
                    cartTotalBigDecimal = BigDecimal.ZERO;
                }

                total = shippingBigDecimal.add(cartTotalBigDecimal);
                // Zero is forced to scale 0 so it prints as "0"; otherwise trailing zeros go, e.g.
                // "40.00" becomes "40". With cartTotal "499.50" the total is 539.50 and shows as
                // "539.5".
                shippingCharge = ((shippingBigDecimal.signum() == 0) ? BigDecimal.ZERO.setScale(0) : shippingBigDecimal.stripTrailingZeros()).toPlainString();

                codRadioButton.setText(getResources().getString(R.string.cod) + " (" + getResources().getString(R.string.rupee_symbol) + shippingCharge + ")");
                totalText.setText(((total.signum() == 0) ? BigDecimal.ZERO.setScale(0) : total.stripTrailingZeros()).toPlainString());
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Payment finished: the RESULT_OK is handed on to the activity that opened checkout, and
        // this screen closes.
        if(requestCode == 2222 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent(BillingInformation.this, CartActivity.class));
            finish();
        } else if(requestCode == 1234 && resultCode == RESULT_OK) {
            // With null data the previously shown address stays selected.
            if(data != null) {
                selectedAddress = (AddressItem) data.getSerializableExtra("address");

                nameText.setText(selectedAddress.name);
                mobileText.setText(selectedAddress.mobileNo);
                addressText.setText(selectedAddress.address + ", " + selectedAddress.city + ", " + selectedAddress.district + " - " + selectedAddress.pincode);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_information);

        getSupportActionBar().setTitle(R.string.billing_information);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameText = findViewById(R.id.nameText);
        mobileText = findViewById(R.id.mobileText);
        addressText = findViewById(R.id.addressText);
        changeAddressButton = findViewById(R.id.changeAddressButton);

        RadioButton onlinePaymentRadioButton = findViewById(R.id.onlinePaymentRadioButton);
        codRadioButton = findViewById(R.id.codRadioButton);
        paymentButton = findViewById(R.id.paymentButton);
        totalText = findViewById(R.id.totalText);

        Intent intent = getIntent();
        // Without both extras no shipping request is sent, and the total and COD label stay at 0.
        if (intent.hasExtra("CartList") && intent.hasExtra("CartTotal")) {
            cartItems = (ArrayList) intent.getSerializableExtra("CartList");
            cartTotal = intent.getStringExtra("CartTotal");
            totalText.setText(cartTotal);

            HashMap<String, String> params = new HashMap<>();
            params.put("amount", AppHelper.encryptAes(cartTotal));

            new ApiRequest(BillingInformation.this, this, ApiUrls.CALCULATE_SHIPPING_CHARGES, params, BillingInformation.this, true).send();
        }

        changeAddressButton.setOnClickListener(new BillingClickListener(BillingInformation.this, 0));

        paymentButton.setOnClickListener(new BillingClickListener(BillingInformation.this, 1));

        // Placeholder label until the shipping reply rewrites it with the real charge.
        codRadioButton.setText(getResources().getString(R.string.cod) + " (" + getResources().getString(R.string.rupee_symbol) + "0)");

        // The default-address reply is routed through this dispatcher rather than straight to
        // onResponse, which would read any reply other than "2" as a shipping amount.
        CallbackDispatcher addressCallback = new CallbackDispatcher(6);
        addressCallback.listener = this;
        new ApiRequest(BillingInformation.this, this, ApiUrls.GET_DEFAULT_DELIVERY_ADDRESS, new HashMap<>(), addressCallback, true).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
