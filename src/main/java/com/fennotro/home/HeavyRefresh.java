/*
 * Shows a screen where the user picks an operator from a grid, enters a mobile number and submits
 * a recharge, then shows the result in a dialog. onCreate asks the server for the operator list.
 * onProceedClick checks the input and sends the recharge request. Both requests pass this activity
 * as their ResponseListener, so both replies come back to onResponse. The stage field must be set
 * before each request is sent, because onResponse reads it to decide whether a reply is an
 * operator list or a recharge result.
 */
package com.fennotro.home;

import com.fennotro.R;
import androidx.core.content.ContextCompat;

import app.banking.ui.MultiActionClickListener;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.OperatorItem;
import app.common.ResponseListener;

import app.recharge.SimpleItemAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import app.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValidationUtils;

public class HeavyRefresh extends AppCompatActivity implements ResponseListener {

    /**
     * Starts at 0, which matches neither stage constant, so a reply that arrives before onCreate
     * sets a stage is ignored.
     */
    public Integer stage = 0;
    public final Integer stageLoadOperators = 1;
    public final Integer stageSubmit = 2;
    public String serviceId = "";
    public GridView operatorGrid;
    public EditText mobileNumberInput;
    public Button proceedButton;
    @Override
    public final void onResponse(String response, boolean error) {
        // When the request reports an error, nothing happens and the user sees no message.
        if (!error) {
            if (stage.compareTo(stageLoadOperators) == 0) {
                // A body of exactly "1" means no operators were found; the grid is then left
                // without an adapter, so onProceedClick treats the operator as unselected.
                if (response.equals("1")) {
                    AppHelper.showToast(this, getResources().getString(R.string.operator_not_found));
                } else {
                    ArrayList<OperatorItem> operatorItems = new ArrayList<>();
                    // If parsing fails partway through, the operators read before the failure are
                    // kept, and the grid is still given an adapter holding them.
                    try {
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String operatorId = jsonObject.getString("operator_id");
                            String operatorName = jsonObject.getString("operator_name");
                            String icon = jsonObject.getString("icon");
                            OperatorItem operatorItem = new OperatorItem(operatorId, operatorName, icon, null);
                            operatorItems.add(operatorItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    SimpleItemAdapter simpleItemAdapter = new SimpleItemAdapter(HeavyRefresh.this, R.layout.layout_operator, operatorItems);
                    // -1 means nothing is selected yet, which onProceedClick rejects until an
                    // operator is chosen.
                    simpleItemAdapter.selectedPosition = -1;
                    simpleItemAdapter.context = HeavyRefresh.this;
                    simpleItemAdapter.layoutRes = R.layout.layout_operator;
                    simpleItemAdapter.items = operatorItems;
                    operatorGrid.setAdapter(simpleItemAdapter);
                }
            } else if (stage.compareTo(stageSubmit) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    AlertDialog.Builder builder = new AlertDialog.Builder(HeavyRefresh.this);
                    LayoutInflater inflater = LayoutInflater.from(HeavyRefresh.this);
                    View dialogView = inflater.inflate(R.layout.layout_bill_payment_status_dialog, null);

                    TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
                    ImageView ivStatus = dialogView.findViewById(R.id.ivStatus);
                    TextView tvOperator = dialogView.findViewById(R.id.tvOperator);
                    TextView tvMobileNumber = dialogView.findViewById(R.id.tvMobileNumber);
                    TextView tvCustomerName = dialogView.findViewById(R.id.tvCustomerName);
                    ImageView ivStatusBadge = dialogView.findViewById(R.id.ivStatusBadge);
                    Button btnOk = dialogView.findViewById(R.id.btnOk);

                    // Any status other than "1" takes the failure branch, which reads only the
                    // top-level "message".
                    if (status.equals("1")) {
                        String message;
                        String customerName;
                        // A success reply can take three shapes: a nested "data" object with
                        // "Message" and "CustomerName"; a top-level "message" with no customer
                        // name, so the name shows as ""; or top-level "desc" and "customerName".
                        if (jsonObject.has("data")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            message = dataObject.getString("Message");
                            customerName = dataObject.getString("CustomerName");
                        } else if (jsonObject.has("message")) {
                            message = jsonObject.getString("message");
                            customerName = "";
                        } else {
                            message = jsonObject.getString("desc");
                            customerName = jsonObject.getString("customerName");
                        }

                        tvTitle.setText(message);
                        tvCustomerName.setText(customerName);
                        ivStatusBadge.setImageResource(R.drawable.ic_new_success);
                    } else {
                        tvTitle.setText(jsonObject.getString("message"));
                        ivStatusBadge.setImageResource(R.drawable.ic_new_failure);
                    }

                    // Reads the number from the input field as it is now, not the value that was
                    // sent, trimmed of outer spaces.
                    tvMobileNumber.setText(mobileNumberInput.getText().toString().trim());

                    // The operator name and icon come from the grid's current selection, so they
                    // depend on the selection still being valid when the reply arrives.
                    SimpleItemAdapter adapter = (SimpleItemAdapter) operatorGrid.getAdapter();
                    OperatorItem items = (OperatorItem) adapter.getItem(adapter.selectedPosition);
                    tvOperator.setText(items.name);
                    AppHelper.loadImage(HeavyRefresh.this, ivStatus, ApiUrls.baseUrl + items.imagePath);

                    // Green for status "1" and dark red otherwise, matching the success or failure
                    // icon set above.
                    ivStatusBadge.setColorFilter(status.equals("1") ? ContextCompat.getColor(this, R.color.green) : ContextCompat.getColor(this, android.R.color.holo_red_dark));
                    builder.setView(dialogView);
                    builder.setCancelable(false);
                    Dialog dialog = builder.create();
                    dialog.show();

                    // The listener receives the dialog and the status, so the OK button can act on
                    // both.
                    btnOk.setOnClickListener(new MultiActionClickListener(HeavyRefresh.this, dialog, status, 4));
                    ViewHelper.setupButton(btnOk);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heavy_refresh);

        getSupportActionBar().setTitle(R.string.heavy_refresh);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        operatorGrid = findViewById(R.id.operatorGrid);
        mobileNumberInput = findViewById(R.id.mobileNumberInput);
        proceedButton = findViewById(R.id.proceedButton);

        Intent intent = getIntent();
        // Without the "service_id" extra, serviceId keeps its initial value, and that value is
        // still encrypted and sent.
        if (intent.hasExtra("service_id")) {
            serviceId = intent.getStringExtra("service_id");
        }
        // Must be set before send so the operator-list reply is parsed by the right branch of
        // onResponse.
        stage = stageLoadOperators;
        HashMap<String, String> params = new HashMap<>();
        params.put("service_id", AppHelper.encryptAes(serviceId));
        ApiRequest apiRequest = new ApiRequest(HeavyRefresh.this, HeavyRefresh.this, ApiUrls.operatorListUrl, params, HeavyRefresh.this, true);
        apiRequest.send();
        ViewHelper.setupButton(proceedButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Performs the back action first, then returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onProceedClick(View view) {
        boolean isValid = true;

        SimpleItemAdapter adapter = (SimpleItemAdapter) operatorGrid.getAdapter();
        int selectedPosition = adapter != null ? adapter.selectedPosition : -1; // -1 while the operator list is not loaded

        // The operator is checked before the number, so only the first problem found is reported.
        if (selectedPosition < 0) {
            isValid = false;
            AppHelper.showToast(this, getResources().getString(R.string.please_select_operator));
        } else if (ValidationUtils.textEquals(mobileNumberInput, "")) {
            isValid = false;
            mobileNumberInput.setError(getResources().getString(R.string.missing_msisdn));
            mobileNumberInput.requestFocus();
        }
        if (isValid) {
            SimpleItemAdapter simpleItemAdapter = (SimpleItemAdapter) operatorGrid.getAdapter();
            OperatorItem selectedOperator = (OperatorItem) simpleItemAdapter.getItem(simpleItemAdapter.selectedPosition);
            HashMap<String, String> params = new HashMap<>();
            // The operator id is encrypted; the number is added through ValidationUtils.putText
            // under the key "number".
            params.put("operator_id", AppHelper.encryptAes(selectedOperator.id));
            ValidationUtils.putText(mobileNumberInput, params, "number");
            // Switched before sending so the reply is handled as a recharge result and not as an
            // operator list.
            stage = stageSubmit;
            ApiRequest apiRequest = new ApiRequest(HeavyRefresh.this, HeavyRefresh.this, ApiUrls.rechargeUrl, params, HeavyRefresh.this, true);
            apiRequest.send();
        }
    }
}
