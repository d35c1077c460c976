/*
 * Creates or edits a package, made of an upper-case name and a customer type, and saves it to
 * SAVE_PACKAGE. onCreate builds the customer type choices and prefills the form from an Operator
 * passed in the Package extra; the master distributor choice is added only for sessions whose code
 * starts with "MD". onAddClick validates the form, sends edits straight through submitPackage, and
 * asks for confirmation in a dialog before creating a new package. onResponse finishes with
 * RESULT_OK on success or shows a toast for the other result codes.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.common.Operator;
import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import app.ui.FixedChoiceAdapter;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;
import app.dialog.DismissHandler;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.ValidationUtils;

import app.dialog.AlertDialogBuilder;

import app.dispatch.CallbackHandler;

import app.view.ViewHelper;

public class CreatePackage extends AppCompatActivity implements ResponseListener {
    public TextInputEditText packageName;
    public AutoCompleteTextView customerType;
    public Button submitButton;

    public Operator packageToEdit;
    public Boolean isEdit = false;

    /**
     * Code sent as customer_type when the selected text matches none of the three labels.
     */
    public static final int NO_ID = 0;

    /**
     * Reads the fields at call time and sends them; for edits onAddClick calls it directly, and
     * the package id is added only when editing.
     */
    public final void submitPackage() {
        HashMap<String, String> postData = new HashMap<>();
        ValidationUtils.putText(packageName, postData, "package_name");
        String selectedType = customerType.getText().toString().trim();
        // Customer type code: 6 retailer, 5 distributor, 4 master distributor
        int typeCode;
        // With the distributor label selected, typeCode is 5 and customer_type is sent as
        // encryptAes("5").
        if (selectedType.equals(getResources().getString(R.string.retailer))) {
            typeCode = 6;
        } else if (selectedType.equals(getResources().getString(R.string.distributor))) {
            typeCode = 5;
        } else if (selectedType.equals(getResources().getString(R.string.master_distributor))) {
            typeCode = 4;
        } else {
            typeCode = NO_ID;
        }
        postData.put("customer_type", AppHelper.encryptAes(String.valueOf(typeCode)));
        if(isEdit) {
            postData.put("package_id", AppHelper.encryptAes(packageToEdit.code));
        }
        new ApiRequest(this, this, ApiUrls.SAVE_PACKAGE, postData, this, true).send();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_package);
        getSupportActionBar().setTitle(R.string.create_package);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        packageName = findViewById(R.id.packageName);
        customerType = findViewById(R.id.customerType);
        submitButton = findViewById(R.id.addButton);

        // Names are upper-cased and limited to 25 characters as they are typed.
        packageName.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(25)});

        ArrayList customerTypeList = new ArrayList<String>();
        customerTypeList.add(getResources().getString(R.string.retailer));
        customerTypeList.add(getResources().getString(R.string.distributor));
        // Only sessions whose code starts with "MD" get the master distributor option; all others
        // can pick just retailer or distributor.
        if(AppHelper.session.code.startsWith("MD"))
            customerTypeList.add(getResources().getString(R.string.master_distributor));

        FixedChoiceAdapter customerTypeAdapter = new FixedChoiceAdapter(this, R.layout.item_dropdown_list, R.id.textItem,  customerTypeList, 2);
        customerType.setAdapter(customerTypeAdapter);

        Intent iin = getIntent();
        if(iin.hasExtra("Package") && iin.hasExtra("isEdit")){
            packageToEdit = (Operator) iin.getSerializableExtra("Package");
            isEdit = iin.getBooleanExtra("isEdit", false);

            packageName.setText(packageToEdit.name);
            // The Operator's circle field holds the same numeric type codes that submitPackage
            // sends, mapped back to labels here; an unknown code leaves the field blank.
            if(packageToEdit.circle.equals(String.valueOf(6))) {
                customerType.setText(R.string.retailer);
            } else if(packageToEdit.circle.equals(String.valueOf(5))) {
                customerType.setText(R.string.distributor);
            } else if(packageToEdit.circle.equals(String.valueOf(4))) {
                customerType.setText(R.string.master_distributor);
            }

            // Title and button change only when the isEdit extra is true, even though the Package
            // extra has already prefilled the form.
            if(isEdit) {
                getSupportActionBar().setTitle(R.string.edit_package);
                submitButton.setText(R.string.update);
            }
        }

        ViewHelper.applyStyle(submitButton);
    }

    public void onAddClick(View v) {
        Boolean cancel = false;

        if (ValidationUtils.isEmpty(packageName, "")) {
            cancel = true;
            packageName.setError(getResources().getString(R.string.please_enter_package_name));
            packageName.requestFocus();
        } else if (customerType.getText().toString().trim().equals("")) {
            cancel = true;
            AppHelper.showToast(this, getResources().getString(R.string.please_select_customer_type));
        }

        if (!cancel) {
            if(isEdit)
                submitPackage();
            else {
                AlertDialogBuilder sheet = new AlertDialogBuilder(this);
                sheet.setTitle(getResources().getString(R.string.create_package));
                sheet.setMessage(getResources().getString(R.string.do_you_want_to_create_this_package));
                sheet.cancelable = false;
                sheet.setPositiveButton(getResources().getString(R.string.yes), R.drawable.ic_yes, new CallbackHandler(this, 21));
                sheet.setNegativeButton(getResources().getString(R.string.no), R.drawable.ic_no, new DismissHandler(2));
                sheet.create().show();
            }
        }
    }

    @Override
    public final void onResponse(String response, boolean error) {
        // The error flag is not checked, so the response text alone decides the outcome; a
        // response matching none of these codes shows nothing.
        if (ValidationUtils.hasCode(1, response)) {
            AppHelper.showToast(this, getResources().getString(isEdit ? R.string.package_edit_success : R.string.package_create_success));
            Intent iin = new Intent(this, Packages.class);
            setResult(RESULT_OK, iin);
            finish();
        } else if (response.equals(Integer.valueOf(2).toString())){
            AppHelper.showToast(this, getResources().getString(isEdit ? R.string.package_already_exist : R.string.something_went_wrong));
        } else if (ValidationUtils.hasCode(3, response)) {
            AppHelper.showToast(this, getResources().getString(R.string.service_unavailable));
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
