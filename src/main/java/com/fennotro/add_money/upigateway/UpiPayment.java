/*
 * Lets the user add money to the wallet through a UPI gateway. On start it asks the server for the
 * minimum amount and keeps it as text in fundRequestLock. onPayAmountClick checks the entered
 * amount against that minimum and posts it to the payment endpoint. Both requests report back to
 * onResponse, which tells them apart only by requestState, so that field must be set before each
 * send. A successful payment reply either opens the returned URL in a Custom Tab or shows a dialog
 * of UPI app links, and openUpiApp launches the chosen app or its store page.
 */
package com.fennotro.add_money.upigateway;

import androidx.core.content.ContextCompat;

import upi.UpiLinkClickListener;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;
import app.view.ViewHelper;

import tabs.HandlerDelivery;

import app.util.ValidationUtils;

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

import com.fennotro.R;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;

import org.json.JSONObject;

public class UpiPayment extends AppCompatActivity implements ResponseListener {

    public EditText amountField;
    public Button payButton;
    public TextView balanceText;
    /**
     * Minimum amount as plain text, filled by the first reply. Until that reply arrives it stays
     * empty, so onPayAmountClick reads it as 0 and any positive amount passes.
     */
    public String fundRequestLock = "";
    /**
     * Holds whichever of balanceRequest or paymentRequest was sent last. onResponse routes on it,
     * and because there is only one slot, a reply is always handled by the branch of the most
     * recently sent request.
     */
    public Integer requestState = 0;
    public final Integer balanceRequest = 1, paymentRequest = 2;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_payment);

        getSupportActionBar().setTitle(R.string.add_money);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountField = (EditText) findViewById(R.id.amountField);
        payButton = (Button) findViewById(R.id.payButton);
        balanceText = (TextView) findViewById(R.id.minimumAmountText);

        ViewHelper.applyClickEffect(payButton);

        // The lock request carries no parameters. requestState is set first so that its reply
        // takes the balance branch in onResponse.
        requestState = balanceRequest;
        HashMap<String, String> user = new HashMap<>();
        new ApiRequest(this, this, ApiUrls.FUND_REQUEST_LOCK_URL, user, this, true).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onPayAmountClick(View v) {
        String amount = amountField.getText().toString().trim();
        // Unparseable text in either value counts as 0. With a minimum of "100", an entry of "50"
        // gets the minimum-amount error, "100" or "250" is sent, and "0", "-5" or "abc" get the
        // enter-amount error.
        Double payAmount = 0.0, balanceAmount = 0.0;

        try {
            payAmount = Double.parseDouble(amount);
        } catch (Exception e) {
            payAmount = 0.0;
        }

        try {
            balanceAmount = Double.parseDouble(fundRequestLock);
        } catch (Exception e) {
            balanceAmount = 0.0;
        }

        boolean isValid = false;
        if (payAmount.compareTo(0.0) <= 0) {
            isValid = false;
            amountField.setError(getResources().getString(R.string.please_enter_amount));
            amountField.requestFocus();
        } else if (payAmount.compareTo(balanceAmount) >= 0) {
            isValid = true;
        } else {
            isValid = false;
            amountField.setError(getResources().getString(R.string.minimum_amount_allowed, fundRequestLock));
            amountField.requestFocus();
        }

        if (isValid) {
            HashMap<String, String> user = new HashMap<>();
            ValidationUtils.putText(amountField, user, "amount");

            // Set before sending so the reply is read as a payment result rather than as the
            // minimum amount.
            requestState = paymentRequest;
            new ApiRequest(this, this, ApiUrls.UPI_GATEWAY_PAYMENT_URL, user, this, true).send();
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // This branch runs whatever isError says. If the reply fails to parse, fundRequestLock
        // keeps its old value and the label is still set from it.
        if (requestState.compareTo(balanceRequest) == 0) {
            try {
                JSONObject jsnObj = new JSONObject(response);

                BigDecimal flash = BigDecimal.ZERO;

                try {
                    // A missing or non-numeric value falls back to zero.
                    flash = new BigDecimal(jsnObj.getString("fund_request_lock"));
                } catch (Exception e) {
                    flash = BigDecimal.ZERO;
                }

                // A zero of any scale, such as 0.00, is replaced by a plain 0 so the label reads
                // "0". Other values lose trailing zeros: "100.00" becomes 1E+2, which
                // toPlainString turns into "100", and "12.50" becomes "12.5".
                if (flash.signum() == 0) {
                    flash = new BigDecimal(BigInteger.ZERO, 0);
                } else {
                    flash = flash.stripTrailingZeros();
                }

                fundRequestLock = flash.toPlainString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            balanceText.setText(getResources().getString(R.string.minimum_amount_allowed, fundRequestLock));
        } else if (requestState.compareTo(paymentRequest) == 0) {
            try {
                JSONObject jsnObj = new JSONObject(response);
                String status = jsnObj.getString("status");
                // Only status "1" counts as success. Any other status shows the server's message
                // as a toast and opens nothing.
                if (status.equals("1")) {
                    final String url = jsnObj.getString("url");

                    // Each link stays empty unless the reply has it. Both an empty string and the
                    // text "null", which getString returns for a JSON null, count as absent, here
                    // and in showUpiApps. A failure while reading upi_intent leaves any links not
                    // yet read empty.
                    String bhimLink = "", phonePeLink = "", paytmLink = "", gpayLink = "";
                    if (jsnObj.has("upi_intent")) {
                        try {
                            JSONObject intentJSONObject = jsnObj.getJSONObject("upi_intent");
                            if (intentJSONObject.has("bhim_link")) {
                                bhimLink = intentJSONObject.getString("bhim_link");
                            }

                            if (intentJSONObject.has("phonepe_link")) {
                                phonePeLink = intentJSONObject.getString("phonepe_link");
                            }

                            if (intentJSONObject.has("paytm_link")) {
                                paytmLink = intentJSONObject.getString("paytm_link");
                            }

                            if (intentJSONObject.has("gpay_link")) {
                                gpayLink = intentJSONObject.getString("gpay_link");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Without any UPI app link the payment page is opened in a Custom Tab
                    if ((bhimLink.equals("") || bhimLink.equals("null")) && (phonePeLink.equals("") || phonePeLink.equals("null")) && (paytmLink.equals("") || paytmLink.equals("null")) && (gpayLink.equals("") || gpayLink.equals("null"))) {
                        // The OR with 0xff000000 below forces the alpha byte to full, so a colour
                        // such as 0x00336699 becomes 0xff336699.
                        int color = ContextCompat.getColor(this, R.color.colorPrimary);

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // opaque toolbar colour
                        Integer toolBarColorInt = color | 0xff000000;

                        Bundle bundleForCustomTabColorSchemeParams = new Bundle();
                        bundleForCustomTabColorSchemeParams.putInt(
                                "android.support.customtabs.extra.TOOLBAR_COLOR", toolBarColorInt);

                        i.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
                        // page title
                        i.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
                        // tab without a session
                        if (!i.hasExtra("android.support.customtabs.extra.SESSION")) {
                            Bundle extras = new Bundle();
                            // The session key must be present, even when bound to null, for a
                            // browser to treat the intent as a Custom Tab rather than a plain
                            // view.
                            extras.putBinder("android.support.customtabs.extra.SESSION", null);
                            i.putExtras(extras);
                        }
                        // instant apps
                        i.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                        i.putExtras(new HandlerDelivery(null).toBundle());
                        i.putExtras(bundleForCustomTabColorSchemeParams);
                        i.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                        i.setData(Uri.parse(url));
                        ContextCompat.startActivity(this, i, null);
                        // Closing this screen after the launch means back from the tab does not
                        // return to the amount form.
                        finish();
                    } else {
                        // At least one link is usable, so the user picks an app from a dialog
                        // instead of the web page.
                        showUpiApps(bhimLink, phonePeLink, paytmLink, gpayLink);
                    }
                } else {
                    String message = jsnObj.getString("message");
                    AppHelper.showToast(this, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a dialog with one row per UPI app whose link is usable, using the same empty-or-"null"
     * rule as onResponse. Listeners are attached to all four rows after the dialog is shown, but
     * hidden rows cannot be tapped, so only usable links are reachable. Each listener gets the
     * dialog, its link and a fixed index from 0 to 3.
     */
    public final void showUpiApps(String bhimPayLink, String phonepePayLink, String paytmPayLink, String gpayPayLink) {
        try {
            View alertLayout = LayoutInflater.from(this).inflate(R.layout.upi_apps, null);

            LinearLayout bhimPay = alertLayout.findViewById(R.id.bhimPay);
            LinearLayout phonePePay = alertLayout.findViewById(R.id.phonePePay);
            LinearLayout paytmPay = alertLayout.findViewById(R.id.paytmPay);
            LinearLayout gpayPay = alertLayout.findViewById(R.id.gpayPay);

            if (bhimPayLink.equals("") || bhimPayLink.equals("null")) {
                bhimPay.setVisibility(View.GONE);
            } else {
                bhimPay.setVisibility(View.VISIBLE);
            }

            if (phonepePayLink.equals("") || phonepePayLink.equals("null")) {
                phonePePay.setVisibility(View.GONE);
            } else {
                phonePePay.setVisibility(View.VISIBLE);
            }

            if (paytmPayLink.equals("") || paytmPayLink.equals("null")) {
                paytmPay.setVisibility(View.GONE);
            } else {
                paytmPay.setVisibility(View.VISIBLE);
            }

            if (gpayPayLink.equals("") || gpayPayLink.equals("null")) {
                gpayPay.setVisibility(View.GONE);
            } else {
                gpayPay.setVisibility(View.VISIBLE);
            }

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setView(alertLayout);
            AlertDialog dialog = alert.create();
            dialog.show();

            bhimPay.setOnClickListener(new UpiLinkClickListener(this, dialog, bhimPayLink, 0));
            phonePePay.setOnClickListener(new UpiLinkClickListener(this, dialog, phonepePayLink, 1));
            paytmPay.setOnClickListener(new UpiLinkClickListener(this, dialog, paytmPayLink, 2));
            gpayPay.setOnClickListener(new UpiLinkClickListener(this, dialog, gpayPayLink, 3));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the deep link inside the named package only when that package is installed, then
     * closes this screen. Otherwise it opens the package's store page through a market: URI and
     * keeps this screen open so the user can come back and pick again. Failures, such as no app
     * handling the intent, are only printed.
     */
    public static void openUpiApp(UpiPayment activity, String deepLink, String packageName) {
        try {
            boolean isInstalled = AppHelper.isPackageInstalled(activity, packageName);

            if (isInstalled) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                intent.setPackage(packageName);
                activity.startActivity(intent);
                activity.finish();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
