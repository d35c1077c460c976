/*
 * Shows support phone numbers, WhatsApp, emails and the address fetched from the support endpoint,
 * and places calls to the phone numbers. onCreate underlines the clickable texts, gives each a
 * SupportClickListener with an index from 0 to 5, sets selectedRequest and sends the request.
 * onResponse fills the texts and splits comma-separated customer and sales values across the two
 * views for each. dialWithPermission either requests CALL_PHONE with a per-number request code or
 * dials at once. onRequestPermissionsResult matches the same codes to dial the number in the
 * matching text view once permission is granted.
 */
package com.fennotro.settings;

import static android.Manifest.permission.CALL_PHONE;

import androidx.core.content.ContextCompat;

import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.settings.listeners.SupportClickListener;

import com.fennotro.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.ActivityCompat;

import app.view.ViewHelper;

public class Support extends AppCompatActivity implements ResponseListener {

    public TextView customerSupportText1, customerSupportText2, salesSupportText1, salesSupportText2, whatsappText, supportEmailText, salesEmailText, addressText;
    public LinearLayout contactLayout, emailLayout;
    /**
     * Tells onResponse which request a response belongs to; only REQUEST_CALL is parsed.
     */
    public Integer selectedRequest = 0;

    public final Integer REQUEST_CALL = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        getSupportActionBar().setTitle(R.string.support);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customerSupportText1 = findViewById(R.id.customerSupportText1);
        customerSupportText2 = findViewById(R.id.customerSupportText2);
        salesSupportText1 = findViewById(R.id.salesSupportText1);
        salesSupportText2 = findViewById(R.id.salesSupportText2);
        whatsappText = findViewById(R.id.whatsappText);
        supportEmailText = findViewById(R.id.supportEmailText);
        salesEmailText = findViewById(R.id.salesEmailText);
        addressText = findViewById(R.id.addressText);
        contactLayout = findViewById(R.id.contactLayout);
        emailLayout = findViewById(R.id.emailLayout);

        Intent intent = getIntent();
        // Only the presence of the email extra is checked; its value is not read.
        if (intent.hasExtra("email")) {
            contactLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
        }

        customerSupportText1.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        customerSupportText2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        salesSupportText1.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        salesSupportText2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        whatsappText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        customerSupportText1.setOnClickListener(new SupportClickListener(this, 0));
        customerSupportText2.setOnClickListener(new SupportClickListener(this, 1));
        salesSupportText1.setOnClickListener(new SupportClickListener(this, 2));
        salesSupportText2.setOnClickListener(new SupportClickListener(this, 3));
        whatsappText.setOnClickListener(new SupportClickListener(this, 4));
        addressText.setOnClickListener(new SupportClickListener(this, 5));

        // Set before sending so that onResponse takes the parsing branch for this reply.
        selectedRequest = REQUEST_CALL;
        new ApiRequest(this, this, ApiUrls.SUPPORT_URL, new HashMap<>(), this, true).send();

        ViewHelper.applyFonts(customerSupportText1, customerSupportText2, salesSupportText1, salesSupportText2, whatsappText, addressText);
    }

    @Override
    public final void onResponse(String Response, boolean isError) {
        if (!isError) {
            // compareTo compares the Integer values rather than the object references.
            if (selectedRequest.compareTo(REQUEST_CALL) == 0) {
                try {
                    JSONObject object = new JSONObject(Response);

                    String customerSupport = object.getString("customer_support");
                    customerSupport = "" + customerSupport;
                    String salesSupport = object.getString("sales_support");
                    salesSupport = "" + salesSupport;
                    String whatsapp = object.getString("whatsapp_support");
                    String supportEmail = object.getString("support_email");
                    String salesEmail = object.getString("sales_email");
                    String address = object.getString("address");

                    // For example, "111, 222" puts "111" in text 1 and "222" in text 2, and any
                    // further comma-separated value is dropped. Without a comma, the whole value
                    // goes to text 1 and text 2 is left as it was.
                    if (customerSupport.contains(",")) {
                        String[] customerSupportNumber = customerSupport.split(",");
                        customerSupportText1.setText(customerSupportNumber[0].trim());
                        customerSupportText2.setText(customerSupportNumber[1].trim());
                    } else {
                        customerSupportText1.setText(customerSupport);
                    }

                    if (salesSupport.contains(",")) {
                        String[] salesNumber = salesSupport.split(",");
                        salesSupportText1.setText(salesNumber[0].trim());
                        salesSupportText2.setText(salesNumber[1].trim());
                    } else {
                        salesSupportText1.setText(salesSupport);
                    }

                    whatsappText.setText(whatsapp);
                    supportEmailText.setText(supportEmail);
                    salesEmailText.setText(salesEmail);
                    addressText.setText(address);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * ACTION_CALL starts the call directly, so CALL_PHONE must already be granted. The fixed "+91"
     * prefix is put in front of the digits shown in the view.
     */
    public final void dialNumber(String number) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:+91" + number));
        startActivity(callIntent);
    }

    /**
     * The int parameter is a request code, not a phone number; the number to dial is read from the
     * text view matched to that code. Without the permission, the request is sent with that code
     * so onRequestPermissionsResult can find the same view.
     */
    public static void dialWithPermission(Support activity, int number) {
        if (ContextCompat.checkSelfPermission(activity, CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            boolean requestPermission = ActivityCompat.shouldShowRequestPermissionRationale(activity, CALL_PHONE);

            if (requestPermission) {
                ActivityCompat.requestPermissions(activity, new String[]{CALL_PHONE}, number);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{CALL_PHONE}, number);
            }
        } else {
            // The customer and sales codes are checked in two separate chains; the four codes
            // differ, so at most one dial happens, and an unknown code does nothing.
            if (number == 6479) { // Customer Support 1 Number
                activity.dialNumber(activity.customerSupportText1.getText().toString().trim());
            } else if (number == 6578) { // Customer Support 2 Number
                activity.dialNumber(activity.customerSupportText2.getText().toString().trim());
            }
            if (number == 3678) { // Sales Support 1 Number
                activity.dialNumber(activity.salesSupportText1.getText().toString().trim());
            } else if (number == 3154) { // Sales Support 2 Number
                activity.dialNumber(activity.salesSupportText2.getText().toString().trim());
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Uses the same codes as dialWithPermission. An empty grantResults, as when the request is
        // cancelled, is treated like a denial and shows the toast.
        if (requestCode == 6479) { // Customer Support 1 Number
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialNumber(customerSupportText1.getText().toString().trim());
            } else {
                AppHelper.showToast(this, getResources().getString(R.string.you_did_not_allow_call));
            }
        } else if (requestCode == 6578) { // Customer Support 2 Number
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialNumber(customerSupportText2.getText().toString().trim());
            } else {
                AppHelper.showToast(this, getResources().getString(R.string.you_did_not_allow_call));
            }
        }
        // Checked independently of the customer chain above; since the codes differ, only one
        // branch can match.
        if (requestCode == 3678) { // Sales Support 1 Number
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialNumber(salesSupportText1.getText().toString().trim());
            } else {
                AppHelper.showToast(this, getResources().getString(R.string.you_did_not_allow_call));
            }
        } else if (requestCode == 3154) { // Sales Support 2 Number
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialNumber(salesSupportText2.getText().toString().trim());
            } else {
                AppHelper.showToast(this, getResources().getString(R.string.you_did_not_allow_call));
            }
        }
    }

}
