/*
 * Shows a recharge for confirmation and submits it. onCreate copies the launching intent's extras
 * into fields and detail rows, and can fill bill rows and the amount from a JSON "bill" extra.
 * onConfirmClick checks the amount, then either opens EnterPIN under request code 9874 or submits
 * at once. onActivityResult resumes the flow after the PIN screen, or fills the promo views for
 * request code 1234. submitRecharge records checkToken before buildParams reads it, so the values
 * sent are the ones on screen at submit time.
 */
package com.fennotro.home;

import app.common.AppHelper;
import app.common.ServiceStatus;

import app.recharge.ConfirmClickListener;

import app.request.MyProgressDialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.view.ViewHelper;

import com.fennotro.EnterPIN;
import com.fennotro.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import app.util.ValidationUtils;

public class MobilePrepaidConfirm extends AppCompatActivity {

    public ImageView operatorImage, promoButton;
    public LinearLayout promoContainer, billSection, billContainer, detailsContainer;
    public TextView operatorNameView, promoCodeView, promoTitleView, promoDescView, promoLink;
    public Button confirmButton;
    public EditText amountInput;
    /**
     * checkToken starts as "1" and submitRecharge overwrites it before each send: "0" when PIN
     * entry is skipped, "1" after a successful PIN. plan stays null unless the "plan" extra is
     * given, and while it is null the plan row is not added.
     */
    public String operatorId, mobileNumber, amount, operatorName, circleId, circleName, checkToken = "1", hasPromo = "", plan = null;
    public ServiceStatus serviceType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_prepaid_confirm);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.recharge_confirmation);

        operatorImage = findViewById(R.id.operatorImage);
        operatorNameView = findViewById(R.id.operatorName);
        detailsContainer = findViewById(R.id.detailLayout);
        amountInput = findViewById(R.id.amount);
        promoLink = findViewById(R.id.promocodeLink);
        promoContainer = findViewById(R.id.get_promocode);
        promoCodeView = findViewById(R.id.promocode_id);
        promoTitleView = findViewById(R.id.promocode);
        promoButton = findViewById(R.id.removeCode);
        promoDescView = findViewById(R.id.promocodeDesc);
        confirmButton = findViewById(R.id.confirm);
        billSection = findViewById(R.id.fetchBillDetails);
        billContainer = findViewById(R.id.billDetailsLayout);

        promoLink.setPaintFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        promoContainer.setVisibility(View.GONE);
        billSection.setVisibility(View.GONE);

        Intent intent = getIntent();
        // All nine extras must be present, or none of the fields, rows or visibility settings
        // below are applied. "plan" and "bill" are optional on top of these.
        if (intent.hasExtra("service_status") && intent.hasExtra("operator_id") && intent.hasExtra("operator_name") && intent.hasExtra("operator_image") && intent.hasExtra("mobile_number") && intent.hasExtra("circle_id") && intent.hasExtra("circle") && intent.hasExtra("amount") && intent.hasExtra("has_promo")) {
            serviceType = (ServiceStatus) intent.getSerializableExtra("service_status");
            operatorId = intent.getStringExtra("operator_id");
            operatorName = intent.getStringExtra("operator_name");
            mobileNumber = intent.getStringExtra("mobile_number");
            circleId = intent.getStringExtra("circle_id");
            circleName = intent.getStringExtra("circle");
            amount = intent.getStringExtra("amount");
            byte[] operatorImg = intent.getByteArrayExtra("operator_image");
            hasPromo = intent.getStringExtra("has_promo");
            if (intent.hasExtra("plan")) {
                plan = intent.getStringExtra("plan");
            }

            getSupportActionBar().setTitle(serviceType.name);
            // Without image bytes the image view is cleared rather than left with whatever the
            // layout gave it.
            operatorImage.setImageBitmap(operatorImg != null
                    ? BitmapFactory.decodeByteArray(operatorImg, 0, operatorImg.length) : null);
            operatorNameView.setText(operatorName);

            try {
                // Clearing first keeps rows from doubling if the container already holds children.
                // Rows are added in the order number, circle, then plan.
                detailsContainer.removeAllViews();
                amountInput.setText(amount);

                LayoutInflater inflater = LayoutInflater.from(this);

                // Each row is inflated with a null parent, so the row root's layout attributes are
                // dropped and the container applies default layout parameters.
                View view1 = inflater.inflate(R.layout.layout_confirm_recharge_detail, null);
                ((TextView) view1.findViewById(R.id.label)).setText(R.string.mobile_number);
                ((TextView) view1.findViewById(R.id.value)).setText(mobileNumber);
                detailsContainer.addView(view1);

                View view2 = inflater.inflate(R.layout.layout_confirm_recharge_detail, null);
                ((TextView) view2.findViewById(R.id.label)).setText(R.string.circle);
                ((TextView) view2.findViewById(R.id.value)).setText(circleName);
                detailsContainer.addView(view2);

                if (this.plan != null) {
                    View view3 = inflater.inflate(R.layout.layout_confirm_recharge_detail, null);
                    ((TextView) view3.findViewById(R.id.label)).setText(R.string.plan);
                    ((TextView) view3.findViewById(R.id.value)).setText(this.plan);
                    detailsContainer.addView(view3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The amount is editable only when ValidationUtils.matches(2, ...) holds for the
            // service id. Otherwise the value taken from the intent or the bill cannot be changed
            // here.
            if (ValidationUtils.matches(2, serviceType.serviceId)) {
                amountInput.setEnabled(true);
            } else {
                amountInput.setEnabled(false);
            }

            // Only the exact string "1" shows the link for choosing a promo code.
            if (hasPromo.equals("1")) {
                promoLink.setVisibility(View.VISIBLE);
            } else {
                promoLink.setVisibility(View.GONE);
            }

            // Bill rows are built after the amount was set from the extras, so an "amount" key in
            // the bill replaces that value.
            if (intent.hasExtra("bill")) {
                try {
                    billContainer.removeAllViews();

                    JSONObject jsonObject = new JSONObject(intent.getStringExtra("bill"));

                    Iterator<String> keys = jsonObject.keys();

                    while (keys.hasNext()) {
                        String label = keys.next();
                        // getString returns non-string JSON values in their string form, so
                        // numbers show as text.
                        String value = jsonObject.getString(label);

                        // Turn "some_key" into "Some Key"
                        String[] word;
                        // Example: "due_date" splits to ["due", "date"] and becomes "Due Date".
                        // "__total" splits to ["", "", "total"]; the empty parts are skipped and
                        // it becomes "Total".
                        if (label.contains("_")) {
                            word = label.split("_");
                        } else {
                            word = new String[1];
                            word[0] = label;
                        }
                        StringBuilder l = new StringBuilder();
                        for (String w : word) {
                            if (w.isEmpty()) {
                                continue;
                            }
                            if (l.length() > 0) {
                                l.append(" ");
                            }
                            l.append(w.substring(0, 1).toUpperCase()).append(w.substring(1));
                        }
                        label = l.toString();

                        LayoutInflater inflater = LayoutInflater.from(this);
                        View v = inflater.inflate(R.layout.layout_bill_details, null);
                        ((TextView) v.findViewById(R.id.bill_label)).setText(label);
                        ((TextView) v.findViewById(R.id.bill_value)).setText(value);
                        billContainer.addView(v);

                        // Set Amount
                        if (label.equalsIgnoreCase("amount")) {
                            // The test uses the formatted label, so only a key spelled "amount" in
                            // any letter case matches. "bill_amount" becomes "Bill Amount" and
                            // does not match.
                            this.amountInput.setText(value);
                        }
                    }

                    // The bill section stays hidden when the JSON has no keys, or when parsing
                    // fails before the first row is added.
                    if (billContainer.getChildCount() > 0) {
                        billSection.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The listeners are attached even when the required extras were missing, so the promo
        // controls stay clickable in that case.
        promoLink.setOnClickListener(new ConfirmClickListener(this, 0));
        promoButton.setOnClickListener(new ConfirmClickListener(this, 1));

        ViewHelper.decorateViews(confirmButton, promoLink, promoButton);
    }


    /**
     * Handles the confirm button. A parse failure and empty text both count as zero: "" or "abc"
     * gives 0 and shows the error, "-5" shows it too, and "150" moves on to the PIN check.
     */
    public void onConfirmClick(View view) {
        Double amt;
        try {
            amt = Double.parseDouble(this.amountInput.getText().toString().trim());
        } catch (Exception e) {
            amt = 0d;
        }

        if (amt.compareTo(0d) <= 0) {
            this.amountInput.setError(getResources().getString(R.string.please_enter_amount));
            this.amountInput.requestFocus();
        } else {
            // If "validate_pin" was never stored, the PIN screen is required. Once a value is
            // stored, that value decides.
            Boolean isPinValidate = true;
            SharedPreferences pref = getSharedPreferences("pin_pref", Context.MODE_PRIVATE);
            if (pref.contains("validate_pin")) {
                isPinValidate = pref.getBoolean("validate_pin", false);
            }
            if (isPinValidate) {
                Intent intent = new Intent(MobilePrepaidConfirm.this, EnterPIN.class);
                intent.putExtra("isRecharge", true);
                intent.putExtra("service_id", serviceType.serviceId);
                // Request code 9874 is matched in onActivityResult, which submits only when the
                // PIN screen returns OK with Status true.
                startActivityForResult(intent, 9874);
            } else {
                // Skipping the PIN screen sends checkToken "0".
                submitRecharge("0");
            }
        }
    }

    /**
     * Each value passes through AppHelper.encryptAes. If any call throws, the exception is caught
     * here, so the returned map holds only the entries put before the failure.
     */
    public final HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("service_type", AppHelper.encryptAes(serviceType.serviceId));
            params.put("operator_id", AppHelper.encryptAes(this.operatorId));
            // The promo id is read from the text of promoCodeView, which onActivityResult sets
            // when a promo is chosen.
            params.put("promocode_id", AppHelper.encryptAes(this.promoCodeView.getText().toString().trim()));
            params.put("checkToken", AppHelper.encryptAes(this.checkToken));
            params.put("number", AppHelper.encryptAes(this.mobileNumber));
            params.put("circle", AppHelper.encryptAes(this.circleId));
            params.put("amount", AppHelper.encryptAes(this.amountInput.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * checkToken is assigned before buildParams runs, so the request carries the value passed to
     * this call.
     */
    public final void submitRecharge(String isTokenChecked) {
        this.checkToken = isTokenChecked;

        try {
            HashMap<String, String> params = buildParams();

            // The dialog is started with the built parameters. This activity then returns
            // RESULT_OK with a "Response" of "2" and the trimmed amount, and finishes.
            new MyProgressDialog(MobilePrepaidConfirm.this, params).start();

            Intent intent = new Intent(MobilePrepaidConfirm.this, Service.class);
            intent.putExtra("Response", 2 + "");
            intent.putExtra("Amount", (this.amountInput.getText().toString().trim()));
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result or a null data intent changes nothing, for either request code.
        if (requestCode == 9874 && resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("Status", false)) {
                submitRecharge("1");
            }
        } else if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
            // These extras come back for request code 1234. The id goes into promoCodeView so
            // buildParams sends it, and the link stays hidden while a code is applied.
            String promoCodeId = data.getStringExtra("promocode_id");
            String promoCode = data.getStringExtra("promocode");
            String description = data.getStringExtra("description");

            this.promoCodeView.setText(promoCodeId);
            this.promoTitleView.setText(promoCode);
            this.promoDescView.setText(description);
            this.promoContainer.setVisibility(View.VISIBLE);
            this.promoLink.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
