/*
 * Looks up DTH customer ids for a mobile number under a chosen operator. onCreate requests the
 * operator list for the service id, and onProceedClick validates the selection and number before
 * requesting the customer lookup. Both requests reply to onResponse, which tells them apart only
 * by requestState, so that field must be set before each send. The grid's OperatorListAdapter2
 * holds selectedPosition: onProceedClick checks it, and the response dialogs read it again to show
 * the operator's name and image. A lookup reply opens either a dialog for picking among several
 * customer ids or one showing a single id and name.
 */
package com.fennotro.home;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.OperatorItem;
import app.common.ResponseListener;

import app.recharge.DthDismissListener;
import app.recharge.MultiModeClickListener;
import app.recharge.OperatorListAdapter2;
import app.recharge.OperatorSelectClickListener;

import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValidationUtils;

public class MobileToDTHID extends AppCompatActivity implements ResponseListener {
    public EditText mobileInput;
    public GridView operatorGrid;
    public Button proceedButton;
    /**
     * Stays empty when no "service_id" extra is given, and is encrypted and sent either way.
     */
    public String serviceId = "";

    /**
     * Tells onResponse which reply to expect. It is 0 before any request, then stateLoadOperators
     * or stateValidateCustomer, set just before each send. Each reply is parsed by the value
     * current when it arrives.
     */
    public Integer requestState = 0;
    public final Integer stateLoadOperators = 1, stateValidateCustomer = 2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_to_dth_id);

        getSupportActionBar().setTitle(R.string.select_operator);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Find Layout Items
        operatorGrid = findViewById(R.id.operator);
        mobileInput = findViewById(R.id.mobileNumber);
        proceedButton = findViewById(R.id.proceedBtn);

        Intent intent = getIntent();
        if (intent.hasExtra("service_id")) {
            serviceId = intent.getStringExtra("service_id");
        }

        // Set before sending so onResponse treats the reply as the operator list.
        requestState = stateLoadOperators;

        HashMap<String, String> params = new HashMap<>();
        params.put("service_id", AppHelper.encryptAes(serviceId));

        (new ApiRequest(this, this, ApiUrls.GET_OPERATORS, params, MobileToDTHID.this, true)).send();

        ViewHelper.decorateViews(proceedButton);
    }

    public void onProceedClick(View view) {
        Boolean valid;

        // Before the operator list arrives the grid has no adapter, which counts as no selection.
        OperatorListAdapter2 adapter = (OperatorListAdapter2) operatorGrid.getAdapter();
        int selectedPosition = -1;
        if (adapter != null) {
            selectedPosition = adapter.selectedPosition;
        }

        // Checks run in order and stop at the first failure: no operator, then an empty number,
        // then a length other than 10 or a number rejected by AppHelper.isValidMobile. Example:
        // "98765" passes the empty check but fails on its length of 5.
        if (selectedPosition < 0) {
            valid = false;
            AppHelper.showToast(this, getResources().getString(R.string.please_select_operator));
        } else if (ValidationUtils.textEquals(this.mobileInput, "")) {
            valid = false;
            this.mobileInput.setError(getResources().getString(R.string.please_enter_mobile_number));
            this.mobileInput.requestFocus();
        } else if (this.mobileInput.getText().toString().trim().length() != 10 || !AppHelper.isValidMobile(this.mobileInput.getText().toString().trim())) {
            valid = false;
            this.mobileInput.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            this.mobileInput.requestFocus();
        } else {
            valid = true;
        }

        if (valid) {
            OperatorListAdapter2 adapter1 = (OperatorListAdapter2) operatorGrid.getAdapter();
            OperatorItem item = (OperatorItem) adapter1.getItem(adapter1.selectedPosition);

            HashMap<String, String> params = new HashMap<>();
            params.put("operator_id", AppHelper.encryptAes(item.id));
            ValidationUtils.putFieldValue(this.mobileInput, params, "number");

            // Set before sending so the reply is parsed as a customer lookup.
            requestState = stateValidateCustomer;

            (new ApiRequest(this, this, ApiUrls.FETCH_DTH_CUSTOMER_ID, params, MobileToDTHID.this, true)).send();
        }
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies are ignored in both states.
        if (!isError) {
            if (this.requestState.compareTo(this.stateLoadOperators) == 0) {
                // A reply of exactly "1" means no operators were found, and the grid is left as it
                // was.
                if (response.equals("1")) {
                    AppHelper.showToast(this, this.getResources().getString(R.string.no_data_found));
                } else {
                    ArrayList<OperatorItem> items = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String operatorId = object.getString("operator_id");
                            String operatorName = object.getString("operator_name");
                            String operatorIcon = object.getString("icon");
                            items.add(new OperatorItem(operatorId, operatorName, operatorIcon, null));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppHelper.showToast(this, this.getResources().getString(R.string.no_data_found));
                    }

                    // This runs after the catch, so after a parse error the operators read before
                    // it are still shown. An empty list gives an empty grid.
                    OperatorListAdapter2 adapter = new OperatorListAdapter2(this, R.layout.list_operator, items);
                    // -1 means no operator is picked until the user taps one. The remaining fields
                    // are assigned again after the constructor with the same values.
                    adapter.selectedPosition = -1;
                    adapter.context = this;
                    adapter.layoutResId = R.layout.list_operator;
                    adapter.items = items;

                    operatorGrid.setAdapter(adapter);
                }
            } else if (this.requestState.compareTo(this.stateValidateCustomer) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The expected reply has a top-level "status" of "1" and a "message" array
                    // whose first entry carries its own status. Any other top-level status shows
                    // nothing. A missing key or an empty array lands in the catch below.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        // Inner status "0" with a "Custmerid" array means several ids to choose
                        // from. Without that array, the "desc" text is shown as a toast.
                        if (jsonObject1.getString("status").equals("0")) {
                            if (jsonObject1.has("Custmerid")) {
                                JSONArray ja = jsonObject1.getJSONArray("Custmerid");

                                AlertDialog.Builder builder = new AlertDialog.Builder(MobileToDTHID.this);
                                View view = LayoutInflater.from(this).inflate(R.layout.layout_dth_select_customer_id, null);
                                ImageView operatorImage = view.findViewById(R.id.operatorImage);
                                TextView operatorName = view.findViewById(R.id.operatorName);
                                AppCompatButton Cancel = view.findViewById(R.id.cancel_btn);
                                AppCompatButton UseCustomerId = view.findViewById(R.id.proceedBtn);
                                RadioGroup radioGroup = view.findViewById(R.id.radioCustomerIDGroup);

                                OperatorListAdapter2 operatorListAdapter2 = (OperatorListAdapter2) operatorGrid.getAdapter();
                                // The operator shown is the grid's selection at the time the reply
                                // arrives.
                                OperatorItem item = (OperatorItem) operatorListAdapter2.getItem(operatorListAdapter2.selectedPosition);
                                operatorName.setText(item.name);
                                AppHelper.loadImage(this, operatorImage, ApiUrls.IMAGE_BASE_URL + item.imagePath);

                                // One radio button is added per returned id. Each button's id
                                // equals its index in the array, and the first is checked, so a
                                // non-empty array always starts with a choice. Example: two ids
                                // give buttons 0 and 1, with 0 checked.
                                for (int i = 0; i < ja.length(); i++) {
                                    RadioButton radioButton = (RadioButton) LayoutInflater.from(MobileToDTHID.this).inflate(R.layout.radiobutton, null);
                                    radioButton.setText(ja.getString(i));
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // setMargins takes pixels, so these are 10 px above and below,
                                    // not dp.
                                    lp.setMargins(0, 10, 0, 10);
                                    radioButton.setLayoutParams(lp);
                                    radioButton.setId(i);
                                    if (i == 0) {
                                        radioButton.setChecked(true);
                                    }
                                    radioGroup.addView(radioButton);
                                }

                                builder.setView(view);
                                // Back presses and outside taps do not dismiss the dialog, which
                                // is why it is handed to the button listeners below.
                                builder.setCancelable(false);
                                AlertDialog dialog = builder.create();
                                dialog.show();

                                Cancel.setOnClickListener(new DthDismissListener(MobileToDTHID.this, dialog, 0));
                                // The listener receives the dialog, the radio group holding the
                                // checked id, and the operator item. The trailing number is its
                                // mode argument, as with the cancel listener.
                                UseCustomerId.setOnClickListener(new MultiModeClickListener(MobileToDTHID.this, dialog, radioGroup, item, 1));

                                ViewHelper.decorateViews(Cancel, UseCustomerId);
                            } else {
                                AppHelper.showToast(MobileToDTHID.this, jsonObject1.getString("desc"));
                            }
                        } else {
                            // Any inner status other than "0" carries a single customer id and
                            // name as strings, which are shown in a second dialog.
                            String customerId = jsonObject1.getString("Custmerid");
                            String customerName = jsonObject1.getString("customerName");

                            AlertDialog.Builder builder = new AlertDialog.Builder(MobileToDTHID.this);
                            View view = LayoutInflater.from(this).inflate(R.layout.layout_dth_bill_detail, null);
                            ImageView operatorImage = view.findViewById(R.id.operatorImage);
                            TextView operatorName = view.findViewById(R.id.operatorName);
                            TextView customerIdView = view.findViewById(R.id.customer_id);
                            TextView customerNameView = view.findViewById(R.id.customer_name);
                            AppCompatButton Cancel = view.findViewById(R.id.cancel_btn);
                            AppCompatButton UseCustomerId = view.findViewById(R.id.proceedBtn);

                            OperatorListAdapter2 operatorListAdapter2 = (OperatorListAdapter2) operatorGrid.getAdapter();
                            OperatorItem item = (OperatorItem) operatorListAdapter2.getItem(operatorListAdapter2.selectedPosition);
                            operatorName.setText(item.name);
                            AppHelper.loadImage(this, operatorImage, ApiUrls.IMAGE_BASE_URL + item.imagePath);
                            customerIdView.setText(customerId);
                            customerNameView.setText(customerName);

                            builder.setView(view);
                            builder.setCancelable(false);
                            AlertDialog dialog = builder.create();
                            dialog.show();

                            Cancel.setOnClickListener(new DthDismissListener(MobileToDTHID.this, dialog, 1));
                            // The id text and the proceed button both get an
                            // OperatorSelectClickListener, with modes 0 and 1. The cancel listener
                            // here takes mode 1, where the multi-id dialog uses 0.
                            customerIdView.setOnClickListener(new OperatorSelectClickListener(MobileToDTHID.this, dialog, customerIdView, item, 0));
                            UseCustomerId.setOnClickListener(new OperatorSelectClickListener(MobileToDTHID.this, dialog, customerIdView, item, 1));

                            ViewHelper.decorateViews(Cancel, customerIdView, UseCustomerId);
                        }
                    }
                } catch (Exception e) {
                    // A missing key, a wrong JSON type or an empty array in either branch ends
                    // here with a no-data toast.
                    e.printStackTrace();
                    AppHelper.showToast(MobileToDTHID.this, this.getResources().getString(R.string.no_data_found));
                }
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
