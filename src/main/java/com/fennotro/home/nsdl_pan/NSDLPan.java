/*
 * Collects the details to start a PAN application or correction. onCreate fills three dropdowns
 * with fixed OptionItem lists and gives each a DropdownItemClickListener, indexed 0, 1 and 2.
 * onStartClick validates the form and, if it passes, shows a confirmation dialog whose yes button
 * is a CallbackHandler of kind 11 built with this activity. onResponse handles the reply: on
 * status 1 it wraps the returned url and encdata in a hidden POST form, opens NSDLPanForm with it
 * and closes this screen; on any other status it shows the server's message.
 */
package com.fennotro.home.nsdl_pan;

import app.common.ResponseListener;
import app.common.ServiceStatus;
import app.common.DialogClickListener;
import app.common.AppHelper;

import app.dispatch.CallbackHandler;

import app.nsdl.DropdownItemClickListener;
import app.nsdl.OptionItem;

import app.util.ValidationUtils;

import app.dialog.AlertDialogBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class NSDLPan extends AppCompatActivity implements ResponseListener {

    public AutoCompleteTextView serviceTypeInput;
    public AutoCompleteTextView planInput;
    public TextInputEditText panInput;
    public TextInputEditText fatherNameInput;
    public TextInputEditText dobInput;
    public AutoCompleteTextView genderInput;
    /**
     * The consent-yes radio. The matching no button is looked up in onCreate but kept only as a
     * local.
     */
    public RadioButton radioButton;
    public TextInputEditText emailInput;
    public TextView serviceTypeLabel;
    public TextView planLabel;
    public TextView genderLabel;

    // CallbackHandler (kind 11) reads the form under the request's keys: pan_type and title are
    // the codes the dropdowns store in their hidden labels; the three name fields are the text
    // inputs, in form order.
    public TextView getPanTypeInput() { return serviceTypeLabel; }
    public TextView getTitleInput() { return planLabel; }
    public TextInputEditText getFirstNameInput() { return panInput; }
    public TextInputEditText getMiddleNameInput() { return fatherNameInput; }
    public TextInputEditText getLastNameInput() { return dobInput; }
    public RadioButton getPhysicalModeRadio() { return radioButton; }

    @Override
    public void onResponse(String response, boolean isError) {
        // Error replies are dropped without any message. A status other than 1 shows the server's
        // message field as a toast.
        if (!isError) {
            try {
                final JSONObject responseObj = new JSONObject(response);
                String status = responseObj.getString("status");
                if (status.equals("1")) {

                    final JSONObject result = responseObj.getJSONObject("data");
                    String formUrl = result.getString("url");
                    String encryptedData = result.getString("encdata");

                    // The url and the encrypted payload are HTML-escaped before they go into the
                    // attribute and the textarea, so quotes or angle brackets in them stay as
                    // text. The textarea and submit input are styled display:none, so the page
                    // shows no visible fields.
                    String htmlString = "<form method=\"post\" action=\"" + TextUtils.htmlEncode(formUrl) + "\">\n" +
                            "  <textarea name=\"encdata\" style=\"display:none\">" + TextUtils.htmlEncode(encryptedData) + "</textarea>\n" +
                            "  <input type=\"submit\" id=\"submit_button\" value=\"Submit\" style=\"display:none\">\n" +
                            "</form>";

                    Intent intent = new Intent(NSDLPan.this, NSDLPanForm.class);
                    intent.putExtra("htmldata", htmlString);
                    startActivity(intent);
                    // finish takes this form off the back stack, so leaving the web form does not
                    // return here.
                    finish();

                } else {
                    String message = responseObj.getString("message");
                    AppHelper.showToast(this, message);
                }
            } catch (Exception e) {
                // A reply missing status, data, url or encdata, or a failure reply with no
                // message, ends here and nothing is shown to the user.
                e.printStackTrace();
            }
        }
    }

    // Activity init
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsdl_pan);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // Without this extra the toolbar keeps its default title, which onStartClick later copies
        // into the dialog.
        if (intent.hasExtra("ServiceStatus")) {
            ServiceStatus serviceStatus = (ServiceStatus) intent.getSerializableExtra("ServiceStatus");
            getSupportActionBar().setTitle(serviceStatus.name);

        }

        serviceTypeInput = findViewById(R.id.serviceTypeInput);
        planInput = findViewById(R.id.planInput);
        panInput = findViewById(R.id.panInput);
        fatherNameInput = findViewById(R.id.fatherNameInput);
        dobInput = findViewById(R.id.dobInput);
        genderInput = findViewById(R.id.genderInput);
        radioButton = findViewById(R.id.consentYes);
        RadioButton radioNo = findViewById(R.id.consentNo);
        emailInput = findViewById(R.id.emailInput);
        serviceTypeLabel = findViewById(R.id.serviceTypeLabel);
        planLabel = findViewById(R.id.planLabel);
        genderLabel = findViewById(R.id.genderLabel);

        ArrayList<OptionItem> services = new ArrayList<>();
        // Each OptionItem is built from a fixed code and a localised label.
        services.add(new OptionItem("NSDLPAN", getResources().getString(R.string.nsdl_pan)));
        services.add(new OptionItem("NSDLCOR", getResources().getString(R.string.nsdl_pan_correction)));

        // ArrayAdapter renders each item's toString into R.id.label of the popup row layout.
        ArrayAdapter serviceAdapter = new ArrayAdapter(this, R.layout.dropdown_menu_popup_item, R.id.label, services);
        serviceTypeInput.setAdapter(serviceAdapter);
        // The last argument tells the shared listener which list it serves: 0 for service type, 1
        // for plan and 2 for gender.
        serviceTypeInput.setOnItemClickListener(new DropdownItemClickListener(this, services, 0));

        ArrayList<OptionItem> plans = new ArrayList<>();
        plans.add(new OptionItem("1", getResources().getString(R.string.courier)));
        plans.add(new OptionItem("2", getResources().getString(R.string.e_pan)));
        plans.add(new OptionItem("3", getResources().getString(R.string.courier_epan)));

        ArrayAdapter planAdapter = new ArrayAdapter(this, R.layout.dropdown_menu_popup_item, R.id.label, plans);
        planInput.setAdapter(planAdapter);
        planInput.setOnItemClickListener(new DropdownItemClickListener(this, plans, 1));

        ArrayList<OptionItem> genders = new ArrayList<>();
        genders.add(new OptionItem("M", getResources().getString(R.string.male)));
        genders.add(new OptionItem("F", getResources().getString(R.string.female)));
        genders.add(new OptionItem("T", getResources().getString(R.string.transgender)));

        ArrayAdapter genderAdapter = new ArrayAdapter(this, R.layout.dropdown_menu_popup_item, R.id.label, genders);
        genderInput.setAdapter(genderAdapter);
        genderInput.setOnItemClickListener(new DropdownItemClickListener(this, genders, 2));
    }

    // Validate user input and ask for confirmation
    public void onStartClick(View view) {

        // Only the first failing check reports. The order is service type, plan, PAN field, DOB
        // field, gender, email present, then email format.
        Boolean isValid = true;

        // Dropdowns are checked by their displayed text, so any selection counts.
        if (serviceTypeInput.getText().toString().trim().equals("")) {
            isValid = false;
            AppHelper.showToast(this, getResources().getString(R.string.select_service));
        } else if (planInput.getText().toString().trim().equals("")) {
            isValid = false;
            AppHelper.showToast(this, getResources().getString(R.string.select_service));
        } else {
            if (ValidationUtils.textEquals(panInput, "")) {
                isValid = false;
                panInput.setError(getResources().getString(R.string.enter_pan));
                panInput.requestFocus();
            } else {
                if (ValidationUtils.textEquals(dobInput, "")) {
                    isValid = false;
                    dobInput.setError(getResources().getString(R.string.enter_dob));
                    dobInput.requestFocus();
                } else {
                    if (genderInput.getText().toString().trim().equals("")) {
                        isValid = false;
                        AppHelper.showToast(this, getResources().getString(R.string.select_gender));
                    } else {
                        if (ValidationUtils.textEquals(emailInput, "")) {
                            isValid = false;
                            emailInput.setError(getResources().getString(R.string.enter_email_id));
                            emailInput.requestFocus();
                        } else {
                            if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
                                isValid = false;
                                emailInput.setError(getResources().getString(R.string.enter_valid_email_id));
                                emailInput.requestFocus();
                            }
                        }
                    }
                }
            }
        }

        if (isValid) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
            // Uses the toolbar title, which is the service name when the ServiceStatus extra was
            // given.
            dialogBuilder.setTitle(getSupportActionBar().getTitle().toString());
            dialogBuilder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_proceed));
            dialogBuilder.cancelable = false;
            // This method sends nothing itself. The request can start only from the yes button's
            // handler.
            dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_check_double, new CallbackHandler(this, 11));
            dialogBuilder.setNegativeButton(getResources().getString(R.string.no), R.drawable.ic_close, new DialogClickListener(13));
            dialogBuilder.build().show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
