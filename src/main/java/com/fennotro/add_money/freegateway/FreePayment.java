/*
 * Lets the user enter an amount and pay it through a server-created payment link. onCreate first
 * fetches a balance value, which is shown and later used to validate the amount. A valid amount is
 * posted to the payment endpoint. Its reply either opens a dialog of UPI app links or opens the
 * returned URL in a Custom Tabs browser. Both replies arrive in one onResponse, told apart by
 * requestType.
 */
package com.fennotro.add_money.freegateway;

import com.fennotro.R;
import listeners.PaymentOptionListener;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.view.ViewHelper;
import app.util.ValidationUtils;
import customtabs.ColorSchemeParams;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

public class FreePayment extends AppCompatActivity implements ResponseListener {

    public EditText amountInput;
    public Button payButton;
    public TextView balanceText;
    /**
     * Plain-string form of the server's "fund_request_lock" value, or "" until that reply arrives.
     * onPayAmountClick parses it again, treating anything unparseable as 0.0.
     */
    public String balance = "";
    /**
     * Distinguishes the balance reply from the pay reply in onResponse. Each send overwrites it.
     */
    public Integer requestType = 0;
    public final Integer REQUEST_BALANCE = 1;
    public final Integer REQUEST_PAY = 2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_payment);

        getSupportActionBar().setTitle(R.string.payment);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountInput = findViewById(R.id.amountInput);
        payButton = findViewById(R.id.payButton);
        balanceText = findViewById(R.id.balanceText);

        ViewHelper.setupButton(payButton);

        requestType = REQUEST_BALANCE;
        HashMap<String, String> params = new HashMap<>();
        new ApiRequest(FreePayment.this, FreePayment.this, ApiUrls.FUND_REQUEST_LOCK, params, FreePayment.this, true).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * An empty or non-numeric amount parses as 0 and gets the greater-than-zero error. Amounts
     * equal to or above the balance pass, and lower ones get the balance message. For example,
     * with balance "500", "500" and "750" are sent, "200" is rejected, and "abc" is rejected as
     * zero.
     */
    public void onPayAmountClick(View view) {
        Boolean isValid = false;
        String amount = amountInput.getText().toString().trim();

        Double amountValue = 0.0;
        try {
            amountValue = Double.parseDouble(amount);
        } catch (Exception ignored) { }

        Double balanceValue = 0.0;
        try {
            balanceValue = Double.parseDouble(balance);
        } catch (Exception ignored) { }

        if(amountValue.compareTo(0.0) <= 0) {
            amountInput.setError(getResources().getString(R.string.amount_greater_than_zero_error_message));
            amountInput.requestFocus();
            isValid = false;
        } else if(amountValue.compareTo(balanceValue) >= 0) {
            isValid = true;
        } else {
            amountInput.setError(getResources().getString(R.string.insufficient_balance_message, balance));
            amountInput.requestFocus();
            isValid = false;
        }

        if(isValid) {
            HashMap<String, String> params = new HashMap<>();
            // The value sent is filled from the input field by ValidationUtils, not from the
            // parsed double.
            ValidationUtils.putFieldValue(amountInput, params, "amount");

            requestType = REQUEST_PAY;
            new ApiRequest(FreePayment.this, FreePayment.this, ApiUrls.FREE_PAYMENT, params, FreePayment.this, true).send();
        }
    }

    /**
     * isError is never checked; each branch parses the body and any failure is only printed.
     */
    @Override
    public final void onResponse(String response, boolean isError) {
        if (requestType.compareTo(REQUEST_BALANCE) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                BigDecimal balanceValue;
                // A missing or non-numeric value falls back to zero.
                try {
                    balanceValue = new BigDecimal(jsonObject.getString("fund_request_lock"));
                } catch (Exception ex) {
                    balanceValue = BigDecimal.ZERO;
                }
                // Zero is shown as "0". Other values lose trailing zeros, so "150.50" becomes
                // "150.5", and "200.00" strips to 2E+2, which toPlainString prints as "200".
                if(balanceValue.signum() == 0)
                    balanceValue = BigDecimal.ZERO.setScale(0, BigDecimal.ROUND_UNNECESSARY);
                else
                    balanceValue = balanceValue.stripTrailingZeros();
                balance = balanceValue.toPlainString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if parsing failed, in which case balance is still "" in the message.
            balanceText.setText(getResources().getString(R.string.insufficient_balance_message, balance));
        } else if (requestType.compareTo(REQUEST_PAY) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                if(status.equals("1")) {
                    String url = jsonObject.getString("url");
                    String bhimLink = "", phonePeLink = "", paytmLink = "", gpayLink = "";
                    try {
                        if (jsonObject.has("upi_intent")) {
                            JSONObject upiData = jsonObject.getJSONObject("upi_intent");
                            bhimLink = upiData.has("bhim_link") ? upiData.getString("bhim_link") : "";
                            phonePeLink = upiData.has("phonepe_link") ? upiData.getString("phonepe_link") : "";
                            paytmLink = upiData.has("paytm_link") ? upiData.getString("paytm_link") : "";
                            gpayLink = upiData.has("gpay_link") ? upiData.getString("gpay_link") : "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If any UPI link is non-empty, the app chooser dialog is shown. Otherwise the
                    // payment URL opens in the browser.
                    if (!bhimLink.equals("") || !phonePeLink.equals("") || !paytmLink.equals("") || !gpayLink.equals("")) {
                        showPaymentOptions(bhimLink, phonePeLink, paytmLink, gpayLink);
                    } else {
                        // ORing in 0xff000000 forces full opacity, so the toolbar colour is never
                        // transparent.
                        int mod = 0xff000000;
                        int color = ContextCompat.getColor(FreePayment.this, R.color.color_primary_dark);
                        Intent customIntent = new Intent(Intent.ACTION_VIEW);
                        final int colorWithAlpha = mod | color;
                        Bundle extras = new Bundle();
                        // These extra keys follow the Custom Tabs intent protocol: a browser that
                        // supports it opens the URL as a custom tab, while others treat it as a
                        // plain view intent.
                        extras.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", colorWithAlpha);
                        customIntent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
                        customIntent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
                        if (!customIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
                            Bundle bundle = new Bundle();
                            // The protocol needs the session key to be present, even as a null
                            // binder, for the intent to count as a Custom Tabs request.
                            bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                            customIntent.putExtras(bundle);
                        }
                        customIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                        customIntent.putExtras(new ColorSchemeParams((Object) null).toBundle());
                        customIntent.putExtras(extras);
                        customIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                        customIntent.setData(Uri.parse(url));

                        ContextCompat.startActivity(FreePayment.this, customIntent, null);

                        // The activity closes once the browser is launched, so returning does not
                        // show the payment form again.
                        finish();
                    }
                } else {
                    String message = jsonObject.getString("message");
                    AppHelper.showToast(FreePayment.this, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides any option whose link is empty or the text "null". Click listeners are attached after
     * the dialog is shown, each given the dialog, its link and an index from 0 to 3.
     */
    public final void showPaymentOptions(String bhim, String phonePe, String paytm, String gpay) {
        try {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.payments_options_dialog, null);
            LinearLayout bhimLayout = dialogView.findViewById(R.id.bhimLayout);
            LinearLayout phonePeLayout = dialogView.findViewById(R.id.phonePeLayout);
            LinearLayout paytmLayout = dialogView.findViewById(R.id.paytmLayout);
            LinearLayout googlePayLayout = dialogView.findViewById(R.id.googlePayLayout);

            if(!bhim.equals("") && !bhim.equals("null")) {
                bhimLayout.setVisibility(View.VISIBLE);
            } else bhimLayout.setVisibility(View.GONE);

            if(!phonePe.equals("") && !phonePe.equals("null")) {
                phonePeLayout.setVisibility(View.VISIBLE);
            } else phonePeLayout.setVisibility(View.GONE);

            if(!paytm.equals("") && !paytm.equals("null")) {
                paytmLayout.setVisibility(View.VISIBLE);
            } else paytmLayout.setVisibility(View.GONE);

            if(!gpay.equals("") && !gpay.equals("null")) {
                googlePayLayout.setVisibility(View.VISIBLE);
            } else googlePayLayout.setVisibility(View.GONE);

            // Initialize builder
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);

            // Create AlertDialog object
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            bhimLayout.setOnClickListener(new PaymentOptionListener(FreePayment.this, alertDialog, bhim, 0));
            phonePeLayout.setOnClickListener(new PaymentOptionListener(FreePayment.this, alertDialog, phonePe, 1));
            paytmLayout.setOnClickListener(new PaymentOptionListener(FreePayment.this, alertDialog, paytm, 2));
            googlePayLayout.setOnClickListener(new PaymentOptionListener(FreePayment.this, alertDialog, gpay, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the package is installed, the link opens in that app and the activity finishes. If not,
     * its store page opens through the market scheme and the activity stays open. Failures, such
     * as no app able to handle the intent, are only printed.
     */
    public static void openUpiApp(FreePayment activity, String url, String packageName){
        try {
            if(AppHelper.isPackageInstalled(activity, packageName)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(packageName);
                activity.startActivity(intent);

                activity.finish();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=".concat(packageName)));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
