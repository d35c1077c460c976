/*
 * Form for reporting a DTH recharge made to the wrong number. onCreate loads operators for service
 * id "4" into a grid, and onSubmitClick validates the chosen operator and the three text fields,
 * then posts them to submitWrongRechargeUrl. Both requests answer through onResponse, and
 * pendingRequest, set just before each send, tells it which reply it is reading. An accepted
 * report opens DTHWrongRechargeList and closes this screen.
 */
package com.fennotro.home;

import com.fennotro.R;
import app.common.OperatorItem;
import app.common.ResponseListener;
import app.common.ApiUrls;
import app.common.AppHelper;

import app.recharge.OperatorListAdapter;

import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValidationUtils;

public class DTHWrongRecharge extends AppCompatActivity implements ResponseListener {

    public GridView operatorGrid;
    public EditText numberInput, confirmNumberInput, descriptionInput;
    public Button submitButton;
    /**
     * Holds operatorsRequest or submitRequest and is matched against them with compareTo.
     */
    public Integer pendingRequest = 0;
    /**
     * Request codes: 1 for the operator list, 2 for a submit.
     */
    public final Integer operatorsRequest = 1, submitRequest = 2;

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            if (pendingRequest.compareTo(operatorsRequest) == 0) {
                // A reply of exactly "1" means no operators were found; it comes in place of the
                // JSON array.
                if (response.equals(Integer.valueOf(1).toString())) {
                    String message = getResources().getString(R.string.no_operator_found);
                    AppHelper.showToast(DTHWrongRecharge.this, message);
                } else {
                    ArrayList<OperatorItem> operatorItems = new ArrayList<>();
                    // Stays "" unless the intent carries both "operator_id" and "number". In that
                    // case the number field is filled and locked, and that operator is preselected
                    // through selectedValue.
                    String operatorId = "";
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String operator_id = jsonObject.getString("operator_id");
                            String operator_name = jsonObject.getString("operator_name");
                            String operator_image = jsonObject.getString("icon");
                            operatorItems.add(new OperatorItem(operator_id, operator_name, operator_image, null));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent = getIntent();
                    // Both extras must be present; either one alone leaves the number editable and
                    // nothing preselected.
                    if (intent.hasExtra("operator_id") && intent.hasExtra("number")) {
                        operatorId = intent.getStringExtra("operator_id");
                        String number = intent.getStringExtra("number");
                        numberInput.setText(number);
                        numberInput.setEnabled(false);
                    }

                    OperatorListAdapter adapter = new OperatorListAdapter(DTHWrongRecharge.this, R.layout.operator_list_raw, operatorItems);
                    // -1 means no operator is chosen yet; onSubmitClick rejects any negative
                    // position until the user picks one.
                    adapter.selectedPosition = -1;
                    adapter.context = DTHWrongRecharge.this;
                    adapter.layoutRes = R.layout.operator_list_raw;
                    adapter.items = operatorItems;
                    // Carries the preselected operator id, or "" when none came with the intent.
                    adapter.selectedValue = operatorId;
                    operatorGrid.setAdapter(adapter);
                }
            } else if (pendingRequest.compareTo(submitRequest) == 0) {
                // Submit replies: 1 means accepted and the report list takes the screen's place,
                // "3" means already requested, and anything else counts as failed.
                if (ValidationUtils.isStatus(1, response)) {
                    String message = getResources().getString(R.string.we_will_get_back_to_you_soon);
                    AppHelper.showToast(DTHWrongRecharge.this, message);
                    startActivity(new Intent(this, DTHWrongRechargeList.class));
                    finish();
                } else if (response.equals("3")) {
                    String message = getResources().getString(R.string.wrong_recharge_already_requested);
                    AppHelper.showToast(DTHWrongRecharge.this, message);
                } else {
                    String message = getResources().getString(R.string.failed_to_submit_request);
                    AppHelper.showToast(DTHWrongRecharge.this, message);
                }
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure, which marks that field or shows a
     * toast. The request goes out only when all of them pass.
     */
    public void onSubmitClick(View view) {
        boolean value = false;

        int pos = -1;
        OperatorListAdapter adapter = (OperatorListAdapter) operatorGrid.getAdapter();
        // Before the operator list arrives the grid has no adapter, so pos stays -1 and the
        // select-operator toast shows.
        if (adapter != null) {
            pos = adapter.selectedPosition;
        }
        if (pos < 0) {
            value = false;
            AppHelper.showToast(DTHWrongRecharge.this, getResources().getString(R.string.select_operator));
        } else if (ValidationUtils.isEmpty(numberInput, "")) {
            value = false;
            numberInput.setError(getResources().getString(R.string.empty_incorrect_number));
            numberInput.requestFocus();
        } else if (ValidationUtils.isEmpty(confirmNumberInput, "")) {
            value = false;
            confirmNumberInput.setError(getResources().getString(R.string.empty_correct_number));
            confirmNumberInput.requestFocus();
        } else if (numberInput.getText().toString().trim().equals(confirmNumberInput.getText().toString().trim())) {
            value = false;
            confirmNumberInput.setError(getResources().getString(R.string.number_and_confirm_no));
            confirmNumberInput.requestFocus();
        } else if (ValidationUtils.isEmpty(descriptionInput, "")) {
            value = false;
            descriptionInput.setError(getResources().getString(R.string.empty_description));
            descriptionInput.requestFocus();
        } else {
            value = true;
        }

        if (value) {
            OperatorListAdapter adapter1 = (OperatorListAdapter) operatorGrid.getAdapter();
            // Reached only when selectedPosition is 0 or above, as checked at the top.
            OperatorItem item = (OperatorItem) adapter1.getItem(adapter1.selectedPosition);

            HashMap<String, String> data = new HashMap<>();
            // The operator id is encrypted here; putText adds the three text fields under
            // incorrect_number, correct_number and description.
            data.put("operator_id", AppHelper.encryptAes(item.id));
            ValidationUtils.putText(numberInput, data, "incorrect_number");
            ValidationUtils.putText(confirmNumberInput, data, "correct_number");
            ValidationUtils.putText(descriptionInput, data, "description");
            // Set before sending so the reply is read by the submit branch of onResponse.
            pendingRequest = submitRequest;
            new ApiRequest(DTHWrongRecharge.this, DTHWrongRecharge.this, ApiUrls.submitWrongRechargeUrl, data, DTHWrongRecharge.this, true).send();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth_wrong_recharge);

        getSupportActionBar().setTitle(R.string.wrong_recharge);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        operatorGrid = (GridView) findViewById(R.id.operatorGrid);
        numberInput = (EditText) findViewById(R.id.numberInput);
        confirmNumberInput = (EditText) findViewById(R.id.confirmNumberInput);
        descriptionInput = (EditText) findViewById(R.id.descriptionInput);
        submitButton = (Button) findViewById(R.id.submitButton);

        // Set before the request so that onResponse parses the reply as the operator list.
        pendingRequest = operatorsRequest;
        HashMap<String, String> data = new HashMap<>();
        // The service id is sent as the string "4", encrypted.
        data.put("service_id", AppHelper.encryptAes(String.valueOf(Integer.valueOf(4))));
        new ApiRequest(DTHWrongRecharge.this, DTHWrongRecharge.this, ApiUrls.operatorsUrl, data, DTHWrongRecharge.this, true).send();

        ViewHelper.addTouchFeedback(submitButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
