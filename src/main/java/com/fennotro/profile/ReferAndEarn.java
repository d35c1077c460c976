/*
 * Shows the user's referral code and the cashback terms, and builds a short shareable link for the
 * code. onCreate sends an empty-bodied request to the refer-and-earn endpoint, and the server's
 * JSON comes back in onResponse. onResponse fills the code, the formatted cashback and minimum
 * amounts, the flat-or-percent wording and the referral limit. onReferNowClick later reads the
 * code from referCodeText, so it depends on onResponse having filled that view. It shows a
 * non-cancelable dialog and passes it to the link-completion listener.
 */
package com.fennotro.profile;

import com.fennotro.R;
import app.callbacks.AppConstants;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.ResponseListener;

import listeners.LocationSuccessListener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;

import org.json.JSONObject;

public class ReferAndEarn extends AppCompatActivity implements
        ResponseListener {

    public static final int DEFAULT_VALUE = 0;
    public TextView headingText, cashbackText, minimumAmountText, cashbackValueText, referCodeText, maxReferText;
    public LinearLayout limitLayout;
    /**
     * Filled from the response's refer_message and refer_image conditions.
     */
    public String referMessage = "", referImage = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        getSupportActionBar().setTitle(R.string.refer_earn);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cashbackText = findViewById(R.id.messageText);
        headingText = findViewById(R.id.messageText1);
        minimumAmountText = findViewById(R.id.messageText2);
        cashbackValueText = findViewById(R.id.messageText3);
        referCodeText = findViewById(R.id.referCodeText);
        limitLayout = findViewById(R.id.limitLayout);
        maxReferText = findViewById(R.id.maxReferText);

        // The app name is substituted into the heading string's placeholder.
        headingText.setText(getResources().getString(R.string.refer_your_friend_on_personalized_link_and_get_cashback_for_every_succesfull_refferral, getResources().getString(R.string.app_name)));

        HashMap<String, String> user = new HashMap<>();
        // The request body is an empty map, and this activity receives the reply in onResponse.
        ApiRequest ApiRequest = new ApiRequest(ReferAndEarn.this, ReferAndEarn.this, ApiUrls.REFER_AND_EARN_URL, user, (ResponseListener) ReferAndEarn.this, true);
        ApiRequest.send();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing "refer_code" key throws and skips everything below, caught by the
                // outer catch. An empty code shows a toast and finishes the activity.
                String referCode = jsonObject.getString("refer_code");

                if (referCode.equals("")) {
                    AppHelper.showToast(ReferAndEarn.this, getResources().getString(R.string.facing_some_issues_please_try_again_later));
                    finish();
                } else {
                    referCodeText.setText(referCode);
                }

                JSONObject conditionsObject = jsonObject.getJSONObject("conditions");
                String maxRefer = conditionsObject.getString("max_refer");
                String minimumAmount = conditionsObject.getString("minimum_amount");
                String referMsg = conditionsObject.getString("refer_message");
                String referImg = conditionsObject.getString("refer_image");
                String cashbackAmount = conditionsObject.getString("cashback_amount");
                // When the response has no "is_flat_percent" key, the value defaults to "2", which
                // selects the rupee wording below.
                String isFlatPercent = Integer.valueOf(2).toString();
                if (conditionsObject.has("is_flat_percent")) {
                    isFlatPercent = conditionsObject.getString("is_flat_percent");
                }

                referMessage = referMsg;
                referImage = referImg;

                // An unparseable cashback amount becomes zero. Zero is rebuilt with scale 0, so
                // "0.00" prints as "0", and other values lose trailing zeros. For example, "12.50"
                // becomes 12.5 and "100.00" becomes 1E+2, which toPlainString prints as "100".
                BigDecimal amount;
                try {
                    amount = new BigDecimal(cashbackAmount);
                } catch (Exception e) {
                    amount = BigDecimal.ZERO;
                }
                if (amount.signum() == 0) {
                    amount = new BigDecimal(BigInteger.ZERO, 0);
                } else {
                    amount = amount.stripTrailingZeros();
                }

                // Uses the same normalisation as the cashback amount, so the minimum prints
                // without trailing zeros or exponent notation.
                BigDecimal minimumAmt;
                try {
                    minimumAmt = new BigDecimal(minimumAmount);
                } catch (Exception e) {
                    minimumAmt = BigDecimal.ZERO;
                }
                if (minimumAmt.signum() == 0) {
                    minimumAmt = new BigDecimal(BigInteger.ZERO, 0);
                } else {
                    minimumAmt = minimumAmt.stripTrailingZeros();
                }

                String rupee = getResources().getString(R.string.rupee_symbol) + " " + amount.toPlainString();
                cashbackText.setText(getResources().getString(R.string.get_rupees_cashback, rupee));
                minimumAmountText.setText(getResources().getString(R.string.on_minimum_amount_of, minimumAmt.toPlainString()));


                // Only the exact string "2" gives the rupee wording. Any other value, such as "1",
                // appends "%" to the amount.
                if (isFlatPercent.equals(Integer.valueOf(2).toString()))
                    cashbackValueText.setText(getResources().getString(R.string.get_rupees_for_every_successful_referral, amount.toPlainString()));
                else
                    cashbackValueText.setText(getResources().getString(R.string.get_percent_for_every_successful_referral, amount.toPlainString() + "%"));

                String referCount = jsonObject.getString("refer_count");

                // Each count stays 0 if its string does not parse as an int. With both
                // unparseable, 0 < 0 is false and the limit layout is hidden.
                int maximumRefer = 0, successfulReferCount = 0;
                try {
                    maximumRefer = Integer.parseInt(maxRefer);
                } catch (Exception ignored) {
                }
                try {
                    successfulReferCount = Integer.parseInt(referCount);
                } catch (Exception ignored) {
                }

                // The limit notice is shown only while successful referrals are below the maximum.
                // For example, a count of 3 against a maximum of 5 shows it, and 5 against 5 hides
                // it.
                if (successfulReferCount < maximumRefer)
                    limitLayout.setVisibility(View.VISIBLE);
                else
                    limitLayout.setVisibility(View.GONE);

                // Shows the raw "max_refer" string, not the parsed number, between the two label
                // strings.
                maxReferText.setText(getResources().getString(R.string.limited_refer) + " " + maxRefer + " " + getResources().getString(R.string.refer_limit));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onReferNowClick(View v) {
        // The dialog cannot be dismissed by back or outside touch. It is handed to the completion
        // listener along with the activity.
        final Dialog dialog = new Dialog(ReferAndEarn.this);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        // The referral code is read back from the text view, trimmed, and sent as the "referrer"
        // query parameter.
        String text = "https://" + getString(R.string.link) + "/refer?referrer=" + referCodeText.getText().toString().trim();

        // Builds a short dynamic link from the long link, with a minimum app version of 3 in the
        // Android parameters. Registering the listener with this activity scopes it to the
        // activity's lifecycle.
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(text))
                .setDomainUriPrefix(AppConstants.DYNAMIC_LINK_PREFIX)
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.payoneindiapro")
                                .setMinimumVersion(3)
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new LocationSuccessListener(10, this, dialog));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
