/*
 * Lets the user raise a dispute on a transaction in two server rounds. onCreate loads dispute
 * types into a dropdown. onSubmitClick validates the form and asks the server to verify the
 * transaction ID; a passing reply triggers the real submission with the encrypted complaint, and
 * the final reply shows the complaint number in a dialog or a message in a toast. Every request
 * shares one onResponse, so currentStep is set just before each send to tell the replies apart,
 * and only one request may be awaiting a reply at a time.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import app.settings.listeners.NamedItem;

import app.util.ValidationUtils;
import app.banking.ui.ItemClickListener;
import app.ui.callbacks.ClickHandler;

import app.view.ViewHelper;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ApiRequest;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dispute1 extends AppCompatActivity implements ResponseListener {

    public TextInputEditText transactionIdInput;
    public AutoCompleteTextView disputeTypeInput;
    public Button submitButton;
    public TextView complaintInput;

    /**
     * Holds which request is awaiting its reply and is compared by value with the step constants
     * below; 0 matches none of them.
     */
    public Integer currentStep = 0;
    public final Integer stepComplaintNo = 1;
    public final Integer stepSubmitDispute = 2;
    public final Integer stepLoadTypes = 3;
    
    /**
     * Set from the "isDMT" extra; when true, both the verify and the submit requests carry an
     * encrypted dispute_type of "2".
     */
    public Boolean isDmt = false;

    /**
     * The dialog cannot be cancelled, so only the OK button closes it and the screen. An exception from show() is
     * only logged.
     */
    public final void showResultDialog(String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        final View customLayout = LayoutInflater.from(this).inflate(R.layout.dialog_statement_details, null);

        TextView titleText = customLayout.findViewById(R.id.titleText);
        TextView contentText = customLayout.findViewById(R.id.contentText);
        AppCompatButton okButton = customLayout.findViewById(R.id.okButton);

        titleText.setText(title);
        contentText.setText(message);

        builder.setView(customLayout);
        final Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is attached after show(), so it is set even when show() threw.
        okButton.setOnClickListener(new ClickHandler(27, this, dialog));
        ViewHelper.configureView(okButton);
    }

    @Override
    public final void onResponse(String response, boolean error) {
        if (!error) {
            // The final reply of the flow: with status "1" the server message becomes the dialog
            // title and the complaint number its body, while any other status only shows the
            // message as a toast.
            if (currentStep.compareTo(stepComplaintNo) == 0) {
                // Parse the JSON response
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");

                    if (status.equals("1")) {
                        String complaint_no = jsonObject.getString("complaint_no");
                        showResultDialog(message, complaint_no);
                    } else {
                        AppHelper.showToast(Dispute1.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (currentStep.compareTo(stepSubmitDispute) == 0) {
                // Only a reply passing rule 1 leads to the submission. A rule-2 reply marks the
                // transaction ID as invalid, and any other reply does nothing.
                if (ValidationUtils.checkRule(1, response)) {
                    HashMap<String, String> postData = new HashMap<>();
                    // The complaint text is sent only in this second request, not in the
                    // verification one.
                    postData.put("complaint", AppHelper.encryptAes(complaintInput.getText().toString().trim()));
                    ValidationUtils.putTrimmedText(transactionIdInput, postData, "txn_id");
                    
                    if (isDmt) {
                        postData.put("dispute_type", AppHelper.encryptAes("2"));
                    }

                    // Switched before sending so the submit reply is read as the complaint-number
                    // step.
                    currentStep = stepComplaintNo;
                    new ApiRequest(Dispute1.this, Dispute1.this, ApiUrls.SUBMIT_DISPUTE, postData, Dispute1.this, true).send();
                } else if (ValidationUtils.checkRule(2, response)) {
                    transactionIdInput.setError(getResources().getString(R.string.invalid_transaction_id));
                    transactionIdInput.requestFocus();
                }
            } else if (currentStep.compareTo(stepLoadTypes) == 0) {
                // Each type entry maps its "id" to code and "comment" to name; ArrayAdapter shows
                // each item through its toString().
                ArrayList<NamedItem> typesList = new ArrayList<>();

                // Parse the JSON response
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String comment = jsonObject.getString("comment");

                        NamedItem typeDetails = new NamedItem();
                        typeDetails.code = id;
                        typeDetails.name = comment;
                        typesList.add(typeDetails);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayAdapter<NamedItem> typesAdapter = new ArrayAdapter<>(Dispute1.this, R.layout.auto_complete_list_item, R.id.itemName, typesList);
                disputeTypeInput.setAdapter(typesAdapter);
                // Opens the dropdown on a plain tap instead of waiting for typed text.
                disputeTypeInput.setOnClickListener(v -> disputeTypeInput.showDropDown());
                disputeTypeInput.setOnItemClickListener(new ItemClickListener(Dispute1.this, 7));
            }
        }
    }

    public void onSubmitClick(View v) {
        Boolean isValid = true;

        // The checks run in order and stop at the first failure, so the complaint is checked only
        // once a transaction ID is present.
        if (ValidationUtils.textEquals(transactionIdInput, "")) {
            isValid = false;
            transactionIdInput.setError(getResources().getString(R.string.enter_transaction_id));
            transactionIdInput.requestFocus();
        } else if (ValidationUtils.isEmptyText(complaintInput, "")) {
            isValid = false;
            AppHelper.showToast(Dispute1.this, getResources().getString(R.string.enter_complaint));
        }

        if (isValid) {
            HashMap<String, String> postData = new HashMap<>();
            // The verify request carries only the transaction ID and, when isDmt is set, the
            // dispute type.
            ValidationUtils.putTrimmedText(transactionIdInput, postData, "txn_id");

            if (isDmt) {
                postData.put("dispute_type", AppHelper.encryptAes("2"));
            }

            // Set before sending so onResponse treats the reply as the verification step.
            currentStep = stepSubmitDispute;
            new ApiRequest(Dispute1.this, Dispute1.this, ApiUrls.VERIFY_DISPUTE, postData, Dispute1.this, true).send();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute1);

        getSupportActionBar().setTitle(R.string.raise_a_dispute);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        transactionIdInput = findViewById(R.id.transactionIdInput);
        disputeTypeInput = findViewById(R.id.disputeTypeInput);
        submitButton = findViewById(R.id.submitButton);
        complaintInput = findViewById(R.id.complaintInput);
        
        Intent intent = getIntent();
        // A transaction ID passed by the caller is filled in and locked so it cannot be edited.
        if (intent.hasExtra("TransactionID")) {
            String transactionID = intent.getStringExtra("TransactionID");
            transactionIdInput.setText(transactionID);
            transactionIdInput.setEnabled(false);
        }
        
        if (intent.hasExtra("isDMT")) {
            isDmt = intent.getBooleanExtra("isDMT", false);
        }
        
        ViewHelper.configureView(submitButton);

        // The first request of the screen loads the dispute types.
        currentStep = stepLoadTypes;
        new ApiRequest(Dispute1.this, Dispute1.this, ApiUrls.DISPUTE_TYPES, new HashMap<>(), Dispute1.this, true).send();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Runs the back path first, then returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
