/*
 * Confirms a service payment before it is sent. onCreate reads the operator, the service fields,
 * an optional plan and optional bill JSON from the intent and shows them as read-only rows,
 * filling amountInput from the amount field or from a bill entry titled amount. onConfirmClick
 * requires a positive amount and, unless the pin_pref preference turns PIN checks off, starts
 * EnterPIN for a result. onActivityResult then calls submitPayment, which sets checkToken, builds
 * the encrypted map with buildRequestParams, executes an ActivityContextHolder with it and returns
 * the amount to the caller. A chosen promo code also comes back through onActivityResult and fills
 * promoCodeText, which buildRequestParams reads.
 */
package com.fennotro.home;

import app.common.ServiceInfo;
import app.common.ServiceField;
import app.common.ServiceStatus;
import app.common.AppHelper;

import app.recharge.ServiceConfirmClickListener;

import app.data.ActivityContextHolder;

import app.view.ViewHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import app.util.MiscUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.EnterPIN;
import com.fennotro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ServiceConfirm extends AppCompatActivity {

    public ServiceStatus serviceStatus;
    public String operatorId;
    public String operatorName;
    /**
     * Stays null unless the intent has a plan extra, and only then is a Plan row added.
     */
    public String selectedPlan = null;
    public ServiceInfo serviceParams;
    /**
     * Set only when the bill extra parses as JSON. When it is non-null it is sent as bill_details.
     */
    public JSONObject billDetails = null;

    /**
     * submitPayment overwrites this before the map is built: with 1 after a passed PIN check, and
     * with 0 when PIN validation is turned off.
     */
    public String checkToken = "1";

    public ImageView logoView;
    public TextView titleText;
    public TextView promoLink;
    public ImageView helpIcon;

    /**
     * Holds the chosen promo code id rather than its display name. It is empty until a promo is
     * picked, and it is sent in either case.
     */
    public TextView promoCodeText;
    public TextView promoName;
    public TextView promoDescription;

    public LinearLayout parameterContainer;
    public EditText amountInput;
    public Button confirmButton;

    public LinearLayout promoContainer;
    public LinearLayout billContainer;
    public LinearLayout billDetailsContainer;

    // Get all parameters
    public HashMap buildRequestParams() {
        // Every value, empty strings included, goes through AppHelper.encryptAes and is stored
        // under its plain key.
        HashMap map = new HashMap();

        // One try covers every field, so an exception at any point returns a partial map. For
        // example, a select value that isn't JSON leaves out that field and all later ones.
        try {
            map.put("service_type", AppHelper.encryptAes(serviceStatus.type));
            map.put("operator_id", AppHelper.encryptAes(operatorId));

            String promoCode = promoCodeText.getText().toString().trim();
            map.put("promocode_id", AppHelper.encryptAes(promoCode));

            map.put("checkToken", AppHelper.encryptAes(checkToken));

            for (int i = 0; i < serviceParams.fields.size(); i++) {
                ServiceField field = (ServiceField) serviceParams.fields.get(i);

                String key = field.backendName;
                String inputType = field.fieldType;
                String value = "";

                // The amount comes from the input rather than field.value, so a user edit, or a
                // bill amount set in onCreate, is what gets sent.
                if (key.equals("amount"))
                    value = amountInput.getText().toString().trim();
                else if (inputType.equals("select")) {
                    // A select field stores a JSON object. The key member is sent here, while
                    // onCreate displays the value member: {"key":"12","value":"Monthly"} sends 12
                    // and shows Monthly.
                    String optionValue = field.value;
                    JSONObject options = new JSONObject(optionValue);

                    String optionKey = options.getString("key");
                    value = optionKey;
                } else if (inputType.equals("date")) {
                    String optionValue = field.value;
                    // field.data is passed as the format argument to MiscUtils.toServerDate,
                    // together with the stored value.
                    String format = field.data;
                    value = MiscUtils.toServerDate(format, optionValue);

                } else {
                    value = field.value;
                }

                map.put(key, AppHelper.encryptAes(value));
            }

            // Sends the parsed bill object serialised again, rather than the raw extra string.
            if (billDetails != null)
                map.put("bill_details", AppHelper.encryptAes(billDetails.toString()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    public void submitPayment(String token) {

        // Must be set before buildRequestParams runs, because that method encrypts checkToken into
        // the map.
        checkToken = token;
        try {
            HashMap map = buildRequestParams();

            // The holder is given this activity and the finished map, then executed. No result
            // from it is checked here.
            ActivityContextHolder contextHolder = new ActivityContextHolder(this, map);
            contextHolder.execute();

            Intent intent = new Intent(ServiceConfirm.this, Service.class);
            // Result for the caller: Response is the string 2 and Amount is the trimmed amount
            // text.
            intent.putExtra("Response", Integer.valueOf(2).toString());
            intent.putExtra("Amount", amountInput.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Activity init
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_confirm);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.payment_confirm);

        logoView = findViewById(R.id.logoView);
        titleText = findViewById(R.id.titleText);
        parameterContainer = findViewById(R.id.parameterContainer);
        amountInput = findViewById(R.id.amountInput);
        promoLink = findViewById(R.id.promoLink);
        promoContainer = findViewById(R.id.promoContainer);
        promoCodeText = findViewById(R.id.promoCodeText);
        promoName = findViewById(R.id.promoName);
        helpIcon = findViewById(R.id.helpIcon);
        promoDescription = findViewById(R.id.promoDescription);
        confirmButton = findViewById(R.id.confirmButton);
        billContainer = findViewById(R.id.billContainer);
        billDetailsContainer = findViewById(R.id.billDetailsContainer);

        // Underline link
        promoLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Initially hide promo code
        promoContainer.setVisibility(View.GONE);

        // Initially hide bill details
        billContainer.setVisibility(View.GONE);

        // All five required extras must be present. Otherwise no fields are read, no rows are
        // built, and only the click listeners below get attached.
        Intent intent = getIntent();

        // Check intent has all required params
        if (intent.hasExtra("service_status") && intent.hasExtra("operator_id") && intent.hasExtra("operator_name") && intent.hasExtra("operator_image") && intent.hasExtra("service_parameters")) {
            serviceStatus = (ServiceStatus) intent.getSerializableExtra("service_status");
            operatorId = intent.getStringExtra("operator_id");
            operatorName = intent.getStringExtra("operator_name");
            serviceParams = (ServiceInfo) intent.getSerializableExtra("service_parameters");
            // The logo arrives as encoded image bytes. A null array, or bytes that don't decode,
            // leaves the logo view with a null bitmap.
            byte[] bytes = intent.getByteArrayExtra("operator_image");

            // Get plan
            if (intent.hasExtra("plan"))
                selectedPlan = intent.getStringExtra("plan");

            // Populate toolbar
            getSupportActionBar().setTitle(serviceStatus.name);

            Bitmap icon = null;
            if (bytes != null)
                icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            logoView.setImageBitmap(icon);

            titleText.setText(operatorName);

            // Generate dynamic view
            try {
                // A malformed select value throws inside this loop. That ends row building at that
                // field and also skips the plan row.
                ArrayList params = serviceParams.fields;

                parameterContainer.removeAllViews();

                for (int i = 0; i < params.size(); i++) {
                    ServiceField field = (ServiceField) params.get(i);

                    String inputId = field.backendName;
                    // The amount field gets no row. Its value prefills the editable amountInput
                    // instead.
                    if (inputId.equals("amount")) {
                        amountInput.setText(field.value);
                        continue;
                    }

                    View item = LayoutInflater.from(ServiceConfirm.this).inflate(R.layout.item_parameter_row, null);

                    TextView labelText = item.findViewById(R.id.labelText);
                    TextView valueText = item.findViewById(R.id.valueText);

                    String labelValue = field.paramName;
                    String inputType = field.fieldType;
                    String value = field.value;

                    labelText.setText(labelValue);

                    if (inputType.equals("select")) {
                        JSONObject options = new JSONObject(value);
                        String optionValue = options.getString("value");
                        valueText.setText(optionValue);
                    } else {
                        valueText.setText(value);
                    }

                    parameterContainer.addView(item);
                }

                // Add selected plan
                if (selectedPlan != null) {
                    View item = LayoutInflater.from(ServiceConfirm.this).inflate(R.layout.item_parameter_row, null);

                    TextView labelText = item.findViewById(R.id.labelText);
                    TextView valueText = item.findViewById(R.id.valueText);

                    labelText.setText(R.string.plan);
                    valueText.setText(selectedPlan);

                    parameterContainer.addView(item);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Show the promo code link if promo codes are enabled
            if (serviceParams.hasPromo.equals("1"))
                promoLink.setVisibility(View.VISIBLE);
            else
                promoLink.setVisibility(View.GONE);

            // Enable or disable amount field depending upon "Prefix" value.
            if (serviceParams.amountEditable.equals("1"))
                amountInput.setEnabled(true);
            else
                amountInput.setEnabled(false);

            // Show bill details
            if (intent.hasExtra("bill")) {

                try {
                    String details = intent.getStringExtra("bill");

                    // Old rows are cleared before parsing. If the extra is not valid JSON,
                    // billDetails stays null and the bill section stays hidden.
                    billDetailsContainer.removeAllViews();

                    billDetails = new JSONObject(details);

                    Iterator<String> keys = billDetails.keys();
                    while (keys.hasNext()) {
                        String myKey = keys.next();

                        String detailValue = billDetails.getString(myKey);

                        // Split the key on underscore (_) to build a title
                        String[] keys2 = new String[]{myKey};
                        // Keys become titles by splitting on underscores and capitalising the
                        // first letter of each part: due_date becomes Due Date and amount becomes
                        // Amount. An empty part, as from a leading or doubled underscore, throws
                        // on substring, which lands in the catch and skips showing the section.
                        if (myKey.contains("_"))
                            keys2 = myKey.split("_");

                        StringBuilder detailTitleBuilder = new StringBuilder();

                        for (int i = 0; i < keys2.length; i++) {
                            String title = keys2[i];

                            if (detailTitleBuilder.length() > 0)
                                detailTitleBuilder.append(" ");

                            detailTitleBuilder.append(title.substring(0, 1).toUpperCase());
                            detailTitleBuilder.append(title.substring(1));
                        }

                        String detailTitle = detailTitleBuilder.toString();

                        // Add view
                        View view;
                        LayoutInflater layoutInflater = LayoutInflater.from(ServiceConfirm.this);

                        // Values longer than 50 characters use the centred card layout. Shorter
                        // ones use the normal row.
                        if (detailValue.length() > 50)
                            view = layoutInflater.inflate(R.layout.item_bill_details_center_card, null);
                        else
                            view = layoutInflater.inflate(R.layout.item_bill_details, null);

                        TextView bill_title = view.findViewById(R.id.bill_title);
                        TextView bill_value = view.findViewById(R.id.bill_value);

                        bill_title.setText(detailTitle);
                        bill_value.setText(detailValue);

                        billDetailsContainer.addView(view);

                        // Add amount
                        if (detailTitle.equalsIgnoreCase("amount")) {
                            // This runs after the service-field loop, so a bill entry whose title
                            // is amount in any case replaces the value copied from the amount
                            // field.
                            amountInput.setText(detailValue);
                        }
                    }

                    // The section is shown only when at least one entry was added, so an empty
                    // object {} leaves it hidden.
                    if (billDetailsContainer.getChildCount() > 0)
                        billContainer.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Add click listeners
        promoLink.setOnClickListener(new ServiceConfirmClickListener(this, 0));
        helpIcon.setOnClickListener(new ServiceConfirmClickListener(this, 1));
        ViewHelper.styleViews(confirmButton, promoLink, helpIcon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Validate PIN
        if (requestCode == 9874 && resultCode == RESULT_OK && data != null) {
            // Request 9874 is the code onConfirmClick uses to start EnterPIN. Only a true Status
            // submits, with token 1. A false or missing Status leaves the user on this screen.
            boolean status = data.getBooleanExtra("Status", false);
            if (status) {
                submitPayment("1");
            }
        }
        // Promocode Selected
        else if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
            // Request 1234 returns the chosen promo. The id goes into promoCodeText, which
            // buildRequestParams sends, while the name and description are only displayed.
            String promoCode_id = data.getStringExtra("promocode_id");
            String promoCode = data.getStringExtra("promocode");
            String description = data.getStringExtra("description");

            promoCodeText.setText(promoCode_id);
            promoName.setText(promoCode);
            promoDescription.setText(description);

            // Show promo code
            promoContainer.setVisibility(View.VISIBLE);
            // The link is swapped out for the applied promo's details.
            promoLink.setVisibility(View.GONE);
        }
    }

    public void onConfirmClick(View view) {

        // Starts at 0.0 so that an unparsable entry fails the check below.
        Double amount = 0.0;
        try {
            // Blank or non-numeric text throws here and the exception is swallowed. Such input is
            // then treated like a zero or negative entry.
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (Exception e) {
        }

        // Zero or negative amounts, and unparsable text, set an error on the field and stop the
        // flow here.
        if (amount.compareTo(0.0) <= 0) {
            amountInput.setError(getResources().getString(R.string.enter_valid_amount));
            amountInput.requestFocus();
        } else {
            // Cross-check 2FA
            Boolean appAuth_status = true;
            // PIN entry is required by default.
            SharedPreferences preferences = getSharedPreferences("pin_pref", MODE_PRIVATE);
            // When the validate_pin key is absent, the default true applies. When it is present,
            // its stored boolean decides.
            if (preferences.contains("validate_pin"))
                appAuth_status = preferences.getBoolean("validate_pin", false);

            if (appAuth_status) {
                // Enter 2FA PIN
                Intent intent = new Intent(ServiceConfirm.this, EnterPIN.class);
                intent.putExtra("isRecharge", true);
                // The result comes back to onActivityResult under request code 9874.
                startActivityForResult(intent, 9874);
            } else {
                // Submit without PIN validation
                submitPayment("0");
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
