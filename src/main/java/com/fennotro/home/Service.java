/*
 * Runs one recharge or bill-payment screen. It fetches the operator list for the service given in
 * the launching intent. Once an operator is chosen, it fetches that operator's field definitions
 * and builds one input row per field, plus quick-action cards. Replies to this activity's requests
 * arrive in onResponse and are read according to the stage field, which is set just before each
 * send, so a reply is parsed by whatever stage is current when it arrives. Picker screens report
 * back through onActivityResult, which writes chosen values into rows found by a field's
 * extra-parameter tag or backend name. Proceeding validates the rows, copies their text into the
 * fields and opens the confirmation screen, whose result may show a summary dialog.
 */
package com.fennotro.home;

import androidx.core.content.ContextCompat;

import app.search.ActionTextWatcher;

import app.callbacks.DialogClickListener;
import app.callbacks.LocationUpdateCallback;

import app.banking.ui.MultiActionClickListener;

import app.core.MultiCallback;

import app.common.Order;
import app.common.OperatorItem;
import app.common.ResponseListener;
import app.common.ServiceInfo;
import app.common.ServiceField;
import app.common.ServiceStatus;
import app.common.BillPackage;
import app.common.ApiUrls;
import app.common.MessageListener;
import app.common.ApiResponseListener;
import app.common.CallbackDispatcher;
import app.common.RecentRechargeListener;
import app.common.AppHelper;

import app.ecommerce.home.ImageLoadTask;

import listeners.LocationSuccessListener;
import loaders.DataLoader;

import app.recharge.ServiceClickListener;
import app.recharge.ContactPickerTouchListener;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.ApiRequest;

import app.ui.callbacks.ClickHandler;

import app.view.ViewHelper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ValidationUtils;

import androidx.core.app.ActivityCompat;
import com.fennotro.R;

public class Service extends AppCompatActivity implements ResponseListener, ApiResponseListener, MessageListener, RecentRechargeListener {

    /**
     * Filled from the operator list reply. AppHelper.findBitmap looks up an operator's icon here
     * by the id shown in operatorIdView, for the confirm screen and the result dialog.
     */
    public ArrayList<OperatorItem> operators = new ArrayList<>();
    /**
     * Replaced on each box-details reply at STAGE_PACKAGES. If parsing fails partway, only the
     * entries read before the failure remain.
     */
    public ArrayList<BillPackage> packages = new ArrayList<>();
    /**
     * Holds the selected operator id as text. Empty or "0" means no operator, which validateInputs
     * rejects. loadOperatorDetails sends its trimmed text.
     */
    public TextView operatorIdView;
    public TextView operatorNameView;
    /**
     * Stays hidden until buildFieldViews has added at least one row.
     */
    public RelativeLayout fieldsSection;
    /**
     * Holds one child row per entry of serviceDetails.fields, in the same order, so a field's list
     * index is also its child index for getChildAt.
     */
    public LinearLayout fieldsContainer;
    /**
     * Quick-action cards, cleared by loadOperatorDetails and shown again only if buildFieldViews
     * adds a card.
     */
    public GridLayout quickActionsGrid;
    public AppCompatButton proceedButton;
    /**
     * Holds the plan description from the plan picker. It is passed to the confirm screen as
     * "plan" only when non-blank and the operator has plans or R offers.
     */
    public TextView planView;
    public TextView remarkView;
    public TextView resultView;
    public TextView labelView;
    public LinearLayout recentSection;
    public LinearLayout recentContainer;
    /**
     * Starts at 0, which matches no branch, so onResponse does nothing until a stage is set.
     */
    public Integer stage = 0;
    /**
     * Comes from the launching intent's "ServiceStatus" extra. Its serviceId goes into the first
     * two requests, and its type picks the result dialog title.
     */
    public ServiceStatus serviceStatus;
    // request stage; decides how onApiResponse reads the reply
    public final Integer STAGE_OPERATORS = 1, STAGE_DETAILS = 2, STAGE_CIRCLE = 3, STAGE_BILL = 4, STAGE_PACKAGES = 5;
    /**
     * Set while building rows when any field's backend name is latitude or longitude. When true,
     * buildFieldViews starts the location permission flow at its end.
     */
    public Boolean locationRequired = false;
    /**
     * Both are created anew by each requestLocationSettings call.
     */
    public FusedLocationProviderClient locationClient; public LocationUpdateCallback locationCallback;
    /**
     * A single watcher instance, attached to every row whose field has operatorCheck "1".
     */
    public final ActionTextWatcher textWatcher = new ActionTextWatcher(this, 5);
    /**
     * savedFields holds values kept by storeFieldValuesTemp across a details reload.
     * buildFieldViews copies them back into rows whose fields have the same backend name.
     */
    public ServiceInfo serviceDetails; public ArrayList<ServiceField> savedFields = new ArrayList<>();
    /**
     * ZERO is 0. It serves as the start index of loops, as the compareTo result meaning two stages
     * are equal, and as the transparent color.
     */
    public Double latitude = 0.0, longitude = 0.0; public static final int ZERO;

    static {
        ZERO = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // Views are bound before any request is sent, because the reply handlers write into them.
        operatorIdView = findViewById(R.id.operatorIdText);
        operatorNameView = findViewById(R.id.operatorSelectText);
        fieldsSection = findViewById(R.id.fieldsSection);
        proceedButton = findViewById(R.id.proceedRechargeButton);
        resultView = findViewById(R.id.resultText);
        fieldsContainer = findViewById(R.id.fieldsContainer);
        quickActionsGrid = findViewById(R.id.quickActionsGrid);
        planView = findViewById(R.id.planText);
        labelView = findViewById(R.id.operatorNameText);
        recentSection = findViewById(R.id.recentSection);
        recentContainer = findViewById(R.id.recentContainer);
        remarkView = findViewById(R.id.operatorRemarkText);
        AppHelper.markRequiredField(labelView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Everything that depends on an operator's details starts hidden. The details reply and
        // buildFieldViews reveal only the parts that apply.
        quickActionsGrid.setVisibility(View.GONE);
        fieldsSection.setVisibility(View.GONE);
        proceedButton.setVisibility(View.GONE);
        planView.setVisibility(View.GONE);
        recentSection.setVisibility(View.GONE);
        Intent intent = getIntent();
        // The extra is a precondition: the requests below dereference serviceStatus without a null
        // check.
        if (intent.hasExtra("ServiceStatus")) {
            serviceStatus = (ServiceStatus) intent.getSerializableExtra("ServiceStatus");
            getSupportActionBar().setTitle(serviceStatus.name);
        }
        // The stage is set before sending, so the operator list reply is read as a JSON array of
        // operators.
        stage = STAGE_OPERATORS;
        HashMap<String, String> request = new HashMap<>();
        // The service id is passed through AppHelper.encryptAes before it goes into the request
        // map.
        request.put("service_id", AppHelper.encryptAes(serviceStatus.serviceId));
        new ApiRequest(this, this, ApiUrls.OPERATORS, request, this, true).send();
        // ServiceClickListener with action 2 handles taps on the operator name.
        operatorNameView.setOnClickListener(new ServiceClickListener(this, 2));
        ViewHelper.applyRipple(proceedButton);
        HashMap<String, String> params = new HashMap<>();
        params.put("service_type", AppHelper.encryptAes(serviceStatus.serviceId));
        // Sent right after the operator request with a MultiCallback as its listener argument, and
        // without changing stage.
        MultiCallback multi = new MultiCallback(this, this, this, params);
        new ApiRequest(this, this, ApiUrls.SERVICE_PARAMETERS, params, multi, false).send();
    }

    @Override
    public final void setItemList(ArrayList circles) {
        // Receives a circle list and opens the circle chooser. The choice comes back as request
        // 1654, which fills the row tagged "1".
        Intent prompt = new Intent(this, SelectCircle.class);
        prompt.putExtra("CircleList", circles);
        startActivityForResult(prompt, 1654);
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        // Error replies are dropped, leaving the screen as it was.
        if (isError) return;
        // compareTo returning ZERO means stage equals the constant. Each branch handles one kind
        // of request.
        if (stage.compareTo(STAGE_OPERATORS) == Service.ZERO) {
            // A bare "1" means the service has no operators. A toast is shown, but the preselect
            // check below still runs.
            if (response.equals("1")) {
                AppHelper.showToast(this, getResources().getString(R.string.operator_not_found));
            } else {
                // A fresh list per reply, so a repeated reply does not duplicate operators. A
                // parse error keeps the operators read before it.
                operators = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int index = Service.ZERO; index < jsonArray.length(); index++) {
                        JSONObject obj = jsonArray.getJSONObject(index);
                        String opId = obj.getString("operator_id");
                        String opName = obj.getString("operator_name");
                        String icon = obj.getString("icon");
                        OperatorItem item = new OperatorItem(opId, opName, icon, null);
                        operators.add(item);
                        // Each operator's icon starts loading on its own ImageLoadTask as soon as
                        // the item is added.
                        ImageLoadTask loader = new ImageLoadTask(this, 2);
                        loader.execute(new OperatorItem[]{item});
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // When launched with both OperatorID and OperatorName extras, the operator is
            // preselected and its details requested at once, after the list has been handled.
            Intent intent = getIntent();
            if (intent.hasExtra("OperatorID") && intent.hasExtra("OperatorName")) {
                operatorIdView.setText(intent.getStringExtra("OperatorID"));
                operatorNameView.setText(intent.getStringExtra("OperatorName"));
                loadOperatorDetails();
            }
        } else if (stage.compareTo(STAGE_DETAILS) == Service.ZERO) {
            try {
                JSONObject root = new JSONObject(response);
                // read only so that a reply missing one of these keys is rejected
                root.getString("operator_id");
                root.getString("operator_name");
                root.getString("operator_code");
                String serviceId = root.getString("service_id");
                root.getString("icon");
                String hasPlan = root.getString("has_plan");
                String hasRoffer = root.getString("has_roffer");
                String hasPromo = root.getString("has_promo");
                String hasBill = root.getString("has_bill");
                root.getString("status");
                // parameters and services are JSON strings inside the reply. parameters is parsed
                // below, and services later in buildFieldViews.
                String paramStr = root.getString("parameters");
                String services = root.getString("services");
                String amountEditable = root.getString("amount_editable");
                // Optional keys default to an empty string. The display code also treats the
                // literal text "null" as empty.
                String planSheet = (root.has("plan_sheet")) ? root.getString("plan_sheet") : "";
                String operatorRemark = (root.has("operator_remark")) ? root.getString("operator_remark") : "";
                String amountRemark = (root.has("amount_remark")) ? root.getString("amount_remark") : "";
                String numberRemark = (root.has("number_remark")) ? root.getString("number_remark") : "";
                // These are read only when present, and their values are not kept.
                if (root.has("customer_care")) root.getString("customer_care");
                if (root.has("charges")) root.getString("charges");
                ArrayList<ServiceField> fields = new ArrayList<>();
                JSONArray paramArray = new JSONArray(paramStr);
                for (int i = Service.ZERO; i < paramArray.length(); i++) {
                    JSONObject pObj = paramArray.getJSONObject(i);
                    String paramName = pObj.getString("paramName");
                    String backendName = pObj.getString("backendName");
                    String fieldType = pObj.getString("field");
                    String required = pObj.getString("required");
                    // Missing flags default to "0" and missing text options to empty. Either way,
                    // a comparison with "1" fails, so the option is off.
                    String maxLen = pObj.has("maxlength") ? pObj.getString("maxlength") : "0";
                    String isNumber = pObj.has("is_number") ? pObj.getString("is_number") : "0";
                    String extraParam = pObj.has("extra_parameter") ? pObj.getString("extra_parameter") : "0";
                    String opCheck = pObj.has("operator_check") ? pObj.getString("operator_check") : "0";
                    String billFetch = pObj.has("bill_fetch") ? pObj.getString("bill_fetch") : "";
                    String billPay = pObj.has("bill_pay") ? pObj.getString("bill_pay") : "";
                    String capital = pObj.has("capital") ? pObj.getString("capital") : "";
                    String dataNote = pObj.has("data") ? pObj.getString("data") : "";
                    // value starts null and is filled only by storeFieldValues or
                    // storeFieldValuesTemp.
                    ServiceField sf = new ServiceField();
                    sf.paramName = paramName; sf.backendName = backendName; sf.fieldType = fieldType;
                    sf.required = required; sf.maxLength = maxLen; sf.isNumber = isNumber;
                    sf.extraParameter = extraParam; sf.value = null; sf.operatorCheck = opCheck;
                    sf.billFetch = billFetch; sf.billPay = billPay; sf.capital = capital;
                    sf.data = dataNote; fields.add(sf);
                }
                ServiceInfo info = new ServiceInfo();
                info.serviceId = serviceId; info.hasPlan = hasPlan; info.hasROffer = hasRoffer;
                info.hasPromo = hasPromo; info.hasBill = hasBill; info.fields = fields;
                info.services = services; info.amountEditable = amountEditable;
                info.planSheet = planSheet; info.operatorRemark = operatorRemark;
                info.amountRemark = amountRemark; info.numberRemark = numberRemark;
                // Replaces any earlier details. savedFields may still point at the previous
                // operator's field list.
                serviceDetails = info;
                // An operator with a bill and a fixed amount hides the proceed button. For
                // example, has_bill "1" with amount_editable "1" keeps the button visible.
                if (serviceDetails.hasBill.equals("1") && serviceDetails.amountEditable.equals("0"))
                    proceedButton.setVisibility(View.GONE);
                else
                    proceedButton.setVisibility(View.VISIBLE);
                // Rows are built after loadOperatorDetails has cleared the old ones. Stale rows
                // would shift the child indexes that every field lookup relies on.
                buildFieldViews();
                // The remark is shown only when it is neither empty nor the literal "null".
                if (!serviceDetails.operatorRemark.equals("") && !serviceDetails.operatorRemark.equals("null")) {
                    remarkView.setText(serviceDetails.operatorRemark);
                    remarkView.setVisibility(View.VISIBLE);
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        } else if (stage.compareTo(STAGE_CIRCLE) == Service.ZERO) {
            // A reply matching code 0 means no data. The row tagged "1" is reset to key "0" with
            // empty text, which validateInputs treats as unselected if that field is required.
            if (ValidationUtils.matchesCode(ZERO, response)) {
                AppHelper.showToast(this, getResources().getString(R.string.no_data_found));
                try {
                    int idx = indexOfFieldByTag("1");
                    if (idx > -1) {
                        View row = fieldsContainer.getChildAt(idx);
                        EditText inputCtrl = row.findViewById(R.id.fieldValue);
                        TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                        labelCtrl.setText("0"); inputCtrl.setText("");
                    }
                } catch(Exception err) { err.printStackTrace(); }
            } else if (response.equals("1")) {
                AppHelper.showToast(this, getResources().getString(R.string.unable_to_get_operator));
                try {
                    int idx = indexOfFieldByTag("1");
                    if (idx > -1) {
                        View row = fieldsContainer.getChildAt(idx);
                        EditText inputCtrl = row.findViewById(R.id.fieldValue);
                        TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                        labelCtrl.setText("0"); inputCtrl.setText("");
                    }
                } catch(Exception err) { err.printStackTrace(); }
            } else {
                try {
                    // A JSON reply sets the operator and circle. Row values are stored before
                    // reloading, because loadOperatorDetails removes every row and buildFieldViews
                    // refills them from savedFields.
                    JSONObject result = new JSONObject(response);
                    String opId = result.getString("operator_id");
                    String opName = result.getString("operator_name");
                    String circleId = result.getString("circle_id");
                    String circleName = result.getString("circle_name");
                    operatorIdView.setText(opId);
                    operatorNameView.setText(opName);
                    try {
                        int idx = indexOfFieldByTag("1");
                        if (idx > -1) {
                            View row = fieldsContainer.getChildAt(idx);
                            EditText inputCtrl = row.findViewById(R.id.fieldValue);
                            TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                            labelCtrl.setText(circleId); inputCtrl.setText(circleName);
                        }
                    } catch(Exception err) { err.printStackTrace(); }
                    storeFieldValuesTemp();
                    loadOperatorDetails();
                } catch(JSONException je) {
                    je.printStackTrace();
                    try {
                        int idx = indexOfFieldByTag("1");
                        if (idx > -1) {
                            View row = fieldsContainer.getChildAt(idx);
                            EditText inputCtrl = row.findViewById(R.id.fieldValue);
                            TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                            labelCtrl.setText("0"); inputCtrl.setText("");
                        }
                    } catch(Exception err) { err.printStackTrace(); }
                }
            }
        } else if (stage.compareTo(STAGE_BILL) == Service.ZERO) {
            try {
                JSONObject root = new JSONObject(response);
                // Status "1" opens the confirm screen with the bill object as a JSON string. Any
                // other status shows the server's message as a toast.
                if (root.getString("status").equals("1")) {
                    JSONObject billObj = root.getJSONObject("bill");
                    Intent confirm = new Intent(this, ServiceConfirm.class);
                    confirm.putExtra("service_status", serviceStatus);
                    confirm.putExtra("operator_id", operatorIdView.getText().toString().trim());
                    confirm.putExtra("operator_name", operatorNameView.getText().toString().trim());
                    Bitmap opImage = AppHelper.findBitmap(operatorIdView.getText().toString(), operators);
                    byte[] imgBytes = AppHelper.toPngBytes(opImage);
                    confirm.putExtra("operator_image", imgBytes);
                    // serviceDetails goes as it is, carrying whatever values its fields last
                    // stored.
                    confirm.putExtra("service_parameters", serviceDetails);
                    if (serviceDetails.hasPlan.equals("1") || serviceDetails.hasROffer.equals("1")) {
                        String planText = planView.getText().toString().trim();
                        if (!planText.equals("")) confirm.putExtra("plan", planText);
                    }
                    confirm.putExtra("bill", billObj.toString());
                    // Request code 2001 routes the confirm screen's result to the summary-dialog
                    // branch of onActivityResult.
                    startActivityForResult(confirm, 2001);
                } else {
                    AppHelper.showToast(this, root.getString("message"));
                }
            } catch(Exception err) { err.printStackTrace(); }
        } else if (stage.compareTo(STAGE_PACKAGES) == Service.ZERO) {
            // A new list for each box-details reply. If an entry fails to parse, the entries after
            // it are lost.
            packages = new ArrayList<>();
            try {
                JSONArray arr = new JSONArray(response);
                for (int i = Service.ZERO; i < arr.length(); i++) {
                    JSONObject entry = arr.getJSONObject(i);
                    String name = entry.getString("package_name");
                    String amt = entry.getString("amount");
                    String desc = entry.getString("description");
                    String key = entry.getString("package_key");
                    BillPackage bp = new BillPackage();
                    bp.name = name; bp.description = desc; bp.amount = amt; bp.key = key;
                    packages.add(bp);
                }
            } catch (Exception err) { err.printStackTrace(); }
        }
    }

    /**
     * Assumes fieldsContainer and quickActionsGrid are empty on entry, which loadOperatorDetails
     * ensures. Otherwise the new rows would be appended after old ones and indexes would no longer
     * match fields.
     */
    public final void buildFieldViews() {
        // Reset, so that location fields from a previous operator do not trigger a permission
        // request.
        locationRequired = false;
        for (int fi = 0; fi < serviceDetails.fields.size(); fi++) {
            ServiceField field = serviceDetails.fields.get(fi);
            // The text layout is the default. "select" and "date" get their own layouts, while
            // "hidden" and unknown types use the text layout.
            int layoutId = R.layout.row_service_field_text;
            if (field.fieldType.equals("select"))
                layoutId = R.layout.row_service_field_select;
            else if (field.fieldType.equals("date"))
                layoutId = R.layout.row_service_field_date;
            // Inflated without a parent, so the row's layout params come from addView.
            View row = LayoutInflater.from(this).inflate(layoutId, null);
            TextView titleCtrl = row.findViewById(R.id.fieldTitle);
            EditText inputCtrl = row.findViewById(R.id.fieldValue);
            ImageView iconCtrl = row.findViewById(R.id.fieldIcon);
            TextView hintCtrl = row.findViewById(R.id.fieldHint);
            TextInputLayout layoutCtrl = row.findViewById(R.id.fieldInputLayout);
            titleCtrl.setText(field.paramName);
            // Amount and number rows show the operator's amount or number remark as a hint when it
            // is neither empty nor "null".
            if (field.backendName.equals("amount")) {
                iconCtrl.setImageResource(R.drawable.ic_rupee);
                if (!serviceDetails.amountRemark.equals("") && !serviceDetails.amountRemark.equals("null")) {
                    hintCtrl.setText(serviceDetails.amountRemark); hintCtrl.setVisibility(View.VISIBLE);
                }
            } else if (field.backendName.equals("number")) {
                if (!serviceDetails.numberRemark.equals("") && !serviceDetails.numberRemark.equals("null")) {
                    hintCtrl.setText(serviceDetails.numberRemark); hintCtrl.setVisibility(View.VISIBLE);
                }
            } else if (field.backendName.equals("latitude") || field.backendName.equals("longitude")) {
                locationRequired = true;
            }
            if (field.required.equals("1"))
                AppHelper.markRequiredField(titleCtrl);
            // For example, maxlength "10" with capital "1" gives a 10-character limit plus all
            // caps. A maxlength of "0", a missing one or a non-numeric one adds no length limit.
            ArrayList<InputFilter> filters = new ArrayList<>();
            int limit; int ZERO_LIMIT = 0;
            try { limit = Integer.parseInt(field.maxLength); } catch(Exception ex) { limit = ZERO_LIMIT; }
            if (limit > ZERO_LIMIT)
                filters.add(new InputFilter.LengthFilter(limit));
            if (field.capital.equals("1"))
                filters.add(new InputFilter.AllCaps());
            // setFilters replaces the layout's own filters, so it is called only when at least one
            // filter applies.
            if (filters.size() > Service.ZERO)
                inputCtrl.setFilters(filters.toArray(new InputFilter[filters.size()]));
            if (field.isNumber.equals("1"))
                inputCtrl.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Select rows open a chooser through MultiActionClickListener action 9 with the field
            // and its input. Date rows use ServiceClickListener action 3.
            if (field.fieldType.equals("select")) {
                inputCtrl.setHint("Select " + field.paramName);
                inputCtrl.setOnClickListener(new MultiActionClickListener(this, field, inputCtrl, 9));
                ViewHelper.applyRipple(inputCtrl);
            } else if (field.fieldType.equals("date")) {
                inputCtrl.setHint("Enter " + field.paramName);
                inputCtrl.setOnClickListener(new ServiceClickListener(this, 3));
            } else if (field.fieldType.equals("hidden")) {
                inputCtrl.setHint("Enter " + field.paramName);
                row.setVisibility(View.GONE);
            } else {
                inputCtrl.setHint("Enter " + field.paramName);
            }
            // The shared watcher is attached only where the field asks for an operator check.
            if (field.operatorCheck.equals("1"))
                inputCtrl.addTextChangedListener(textWatcher);
            // A fixed amount is disabled and hidden. Some picker results and the launch extras
            // later make the row visible again.
            if (field.backendName.equals("amount") && serviceDetails.amountEditable.equals("0")) {
                inputCtrl.setEnabled(false); row.setVisibility(View.GONE);
            }
            // number fields of services 1 and 2 get a contact picker icon
            boolean isContactPick = serviceDetails.serviceId.equals(String.valueOf(1)) || serviceDetails.serviceId.equals(String.valueOf(2));
            if (isContactPick && field.backendName.equals("number")) {
                // Puts the contact icon at the right of the input. ContactPickerTouchListener
                // receives the touches.
                inputCtrl.setCompoundDrawablesWithIntrinsicBounds(Service.ZERO, Service.ZERO, R.drawable.ic_contact_picker, Service.ZERO);
                inputCtrl.setOnTouchListener(new ContactPickerTouchListener(this, inputCtrl));
            }
            // Rows are added in field order, which keeps each child index equal to its field
            // index.
            fieldsContainer.addView(row);
        }
        if (fieldsContainer.getChildCount() > Service.ZERO)
            fieldsSection.setVisibility(View.VISIBLE);

        // Each card gets width 0 with column weight 1, so the grid splits its width evenly among
        // cards. The ServiceClickListener codes 4, 5, 6, 7, 0 and 1 choose each card's action.
        if (serviceDetails.hasPlan.equals("1")) {
            View card = LayoutInflater.from(this).inflate(R.layout.card_quick_action_plan, null);
            TextView lbl = card.findViewById(R.id.quickActionLabel);
            lbl.setText(R.string.view_plans);
            lbl.setOnClickListener(new ServiceClickListener(this, 4));
            ViewHelper.applyRipple(lbl);
            GridLayout.LayoutParams gp = new GridLayout.LayoutParams();
            gp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            gp.width = Service.ZERO;
            quickActionsGrid.addView(card, gp);
        }
        if (serviceDetails.hasROffer.equals("1")) {
            View card = LayoutInflater.from(this).inflate(R.layout.card_quick_action_offer, null);
            TextView lbl = card.findViewById(R.id.quickActionLabel);
            lbl.setText("R Offer");
            lbl.setOnClickListener(new ServiceClickListener(this, 5));
            ViewHelper.applyRipple(lbl);
            GridLayout.LayoutParams gp = new GridLayout.LayoutParams();
            gp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            gp.width = Service.ZERO;
            quickActionsGrid.addView(card, gp);
        }
        if (serviceDetails.hasBill.equals("1")) {
            View card = LayoutInflater.from(this).inflate(R.layout.card_quick_action_bill, null);
            TextView lbl = card.findViewById(R.id.quickActionLabel);
            // For a service matching code 4, the bill card reads as DTH info. Every other service
            // shows the view-bill label.
            lbl.setText(ValidationUtils.matchesCode(4, serviceStatus.serviceId) ? R.string.dth_info : R.string.view_bill);
            lbl.setOnClickListener(new ServiceClickListener(this, 6));
            ViewHelper.applyRipple(lbl);
            GridLayout.LayoutParams gp = new GridLayout.LayoutParams();
            gp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            gp.width = Service.ZERO;
            quickActionsGrid.addView(card, gp);
        }
        // services is a JSON object string. An unparsable value is logged and skipped, and the
        // other cards stay.
        if (!serviceDetails.services.equals("")) {
            try {
                JSONObject svcObj = new JSONObject(serviceDetails.services);
                if (svcObj.has("heavyRefresh") && svcObj.getString("heavyRefresh").equals("1")) {
                    View card = LayoutInflater.from(this).inflate(R.layout.card_quick_action_plan, null);
                    TextView lbl = card.findViewById(R.id.quickActionLabel);
                    lbl.setText(R.string.heavy_refresh);
                    lbl.setOnClickListener(new ServiceClickListener(this, 7));
                    ViewHelper.applyRipple(lbl);
                    GridLayout.LayoutParams gp = new GridLayout.LayoutParams();
                    gp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    gp.width = Service.ZERO;
                    quickActionsGrid.addView(card, gp);
                }
                if (svcObj.has("mobileToDTHID") && svcObj.getString("mobileToDTHID").equals("1")) {
                    View card = LayoutInflater.from(this).inflate(R.layout.card_quick_action_offer, null);
                    TextView lbl = card.findViewById(R.id.quickActionLabel);
                    lbl.setText(R.string.mobile_to_dth_id);
                    lbl.setOnClickListener(new ServiceClickListener(this, 0));
                    ViewHelper.applyRipple(lbl);
                    GridLayout.LayoutParams gp = new GridLayout.LayoutParams();
                    gp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    gp.width = Service.ZERO;
                    quickActionsGrid.addView(card, gp);
                }
            } catch(Exception ex) { ex.printStackTrace(); }
        }
        // The plan sheet card appears only when the sheet is neither empty nor "null".
        if (!serviceDetails.planSheet.equals("") && !serviceDetails.planSheet.equals("null")) {
            View card = LayoutInflater.from(this).inflate(R.layout.card_quick_action_sheet, null);
            TextView lbl = card.findViewById(R.id.quickActionLabel);
            lbl.setText(R.string.plan_sheet);
            lbl.setOnClickListener(new ServiceClickListener(this, 1));
            ViewHelper.applyRipple(lbl);
            GridLayout.LayoutParams gp = new GridLayout.LayoutParams();
            gp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            gp.width = Service.ZERO;
            quickActionsGrid.addView(card, gp);
        }
        if (quickActionsGrid.getChildCount() > Service.ZERO)
            quickActionsGrid.setVisibility(View.VISIBLE);

        // restore values kept from before the operator details were reloaded
        try {
            // Stored and current fields are matched by backendName, taking the first match only.
            // The value goes into the row at the current field's index, so a new operator with
            // different fields gets back only the matching ones.
            for (int si = 0; si < savedFields.size(); si++) {
                ServiceField stored = savedFields.get(si);
                for (int sj = 0; sj < serviceDetails.fields.size(); sj++) {
                    ServiceField current = serviceDetails.fields.get(sj);
                    if (stored.backendName.equals(current.backendName)) {
                        View row = fieldsContainer.getChildAt(sj);
                        EditText inputCtrl = row.findViewById(R.id.fieldValue);
                        // The watcher is detached while restoring the number so that setText does
                        // not fire it. It is reattached only if this operator's number field asks
                        // for an operator check.
                        if (current.backendName.equals("number"))
                            inputCtrl.removeTextChangedListener(textWatcher);
                        String storedVal = stored.value;
                        // Select values are stored as JSON, for example
                        // {"key":"5","value":"North"}. The key goes to fieldLabel and the value to
                        // the input text.
                        if (current.fieldType.equals("select")) {
                            TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                            JSONObject valObj = new JSONObject(storedVal);
                            labelCtrl.setText(valObj.getString("key"));
                            storedVal = valObj.getString("value");
                        }
                        inputCtrl.setText(storedVal);
                        if (current.backendName.equals("number") && current.operatorCheck.equals("1"))
                            inputCtrl.addTextChangedListener(textWatcher);
                        break;
                    }
                }
            }
        } catch(Exception ex) { ex.printStackTrace(); }

        Intent intent = getIntent();
        // The Number and Amount launch extras prefill the row tagged "3" and the amount row and
        // disable both. The amount row is shown even when the amount is fixed.
        if (intent.hasExtra("Number") && intent.hasExtra("Amount")) {
            String mobile = intent.getStringExtra("Number");
            String amt = intent.getStringExtra("Amount");
            try {
                int idx = indexOfFieldByTag("3");
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    EditText inputCtrl = row.findViewById(R.id.fieldValue);
                    TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                    labelCtrl.setText(mobile); inputCtrl.setText(mobile);
                    inputCtrl.setEnabled(false);
                }
                idx = indexOfFieldByName("amount");
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    EditText inputCtrl = row.findViewById(R.id.fieldValue);
                    inputCtrl.setText(amt); row.setVisibility(View.VISIBLE);
                    inputCtrl.setEnabled(false);
                }
            } catch(Exception err) { err.printStackTrace(); }
        }
        // Location is requested only after the loop, because locationRequired is decided while the
        // rows are built.
        if (locationRequired) ensureLocationPermission();
    }

    /**
     * Runs validation with the amount check on. If every check passes, it opens the confirm screen
     * with the operator, the icon as PNG bytes, the fields and an optional plan.
     */
    public void onProceedRechargeClick(View anchor) {
        Boolean valid = validateInputs(true);
        if (valid) {
            try {
                Intent intent = new Intent(this, ServiceConfirm.class);
                intent.putExtra("service_status", serviceStatus);
                intent.putExtra("operator_id", operatorIdView.getText().toString().trim());
                intent.putExtra("operator_name", operatorNameView.getText().toString().trim());
                Bitmap opImg = AppHelper.findBitmap(operatorIdView.getText().toString(), operators);
                byte[] imgData = AppHelper.toPngBytes(opImg);
                intent.putExtra("operator_image", imgData);
                // Must run before serviceDetails is put into the intent, so that the row values
                // travel with the fields.
                storeFieldValues();
                intent.putExtra("service_parameters", serviceDetails);
                if (serviceDetails.hasPlan.equals("1") || serviceDetails.hasROffer.equals("1")) {
                    String pd = planView.getText().toString().trim();
                    if (!pd.equals("")) intent.putExtra("plan", pd);
                }
                // The result comes back as request 2001.
                startActivityForResult(intent, 2001);
            } catch(Exception err) { err.printStackTrace(); }
        }
    }

    /**
     * Checks the operator first, then each required field in row order. It stops at the first
     * failure with a toast or an inline error and returns true only when everything passes.
     */
    public final Boolean validateInputs(Boolean checkAmount) {
        Boolean result = true;
        // An operator id of "" or "0" counts as no operator selected.
        if (ValidationUtils.textEquals(operatorIdView, "") || ValidationUtils.textEquals(operatorIdView, "0")) {
            result = false;
            String msg = getResources().getString(R.string.please_fill_all_fields);
            AppHelper.showToast(this, msg);
        } else {
            for (int vi = 0; vi < serviceDetails.fields.size(); vi++) {
                ServiceField vf = serviceDetails.fields.get(vi);
                if (vf.required.equals("1")) {
                    View vrow = fieldsContainer.getChildAt(vi);
                    // Select rows are judged by their fieldLabel key, so a key of "0" left by a
                    // failed circle lookup fails here.
                    if (vf.fieldType.equals("select")) {
                        TextView lbl = vrow.findViewById(R.id.fieldLabel);
                        if (ValidationUtils.textEquals(lbl, "") || ValidationUtils.textEquals(lbl, "0")) {
                            result = false;
                            AppHelper.showToast(this, "Please select " + vf.paramName + ".");
                            break;
                        }
                    } else if (vf.fieldType.equals("date")) {
                        // Date rows only need non-empty text. The date's format is not checked.
                        EditText txt = vrow.findViewById(R.id.fieldValue);
                        if (ValidationUtils.editTextEquals(txt, "")) {
                            result = false;
                            AppHelper.showToast(this, "Please enter " + vf.paramName + ".");
                            break;
                        }
                    } else {
                        EditText txt = vrow.findViewById(R.id.fieldValue);
                        if (vf.backendName.equals("amount")) {
                            // Unparsable amounts count as 0.0, so "abc" or "" fails and "10"
                            // passes. With checkAmount false, any amount passes.
                            Double amt; try { amt = Double.parseDouble(txt.getText().toString().trim()); } catch(Exception ex) { amt = 0.0; }
                            if (checkAmount && amt.compareTo(0.0) <= 0) {
                                result = false;
                                txt.setError("Please enter " + vf.paramName + ".");
                                txt.requestFocus();
                                break;
                            }
                        } else {
                            if (ValidationUtils.editTextEquals(txt, "")) {
                                result = false;
                                txt.setError("Please enter " + vf.paramName + ".");
                                txt.requestFocus();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final void showBalance(String msg) {
        resultView.setText(msg);
    }

    /**
     * Returns the index of the first field with this backend name, or -1. The same index is the
     * row's child index.
     */
    public final int indexOfFieldByName(String backendName) {
        for (int ii = Service.ZERO; ii < serviceDetails.fields.size(); ii++) {
            if (serviceDetails.fields.get(ii).backendName.equals(backendName)) return ii;
        }
        return -1;
    }

    /**
     * Hides and empties every operator-dependent view before the request. The reply is then parsed
     * at STAGE_DETAILS into rows built from zero.
     */
    public final void loadOperatorDetails() {
        quickActionsGrid.setVisibility(View.GONE);
        fieldsSection.setVisibility(View.GONE);
        proceedButton.setVisibility(View.GONE);
        planView.setVisibility(View.GONE);
        fieldsContainer.removeAllViews();
        quickActionsGrid.removeAllViews();
        planView.setText("");
        stage = STAGE_DETAILS;
        HashMap<String, String> request = new HashMap<>();
        request.put("operator_id", AppHelper.encryptAes(operatorIdView.getText().toString().trim()));
        new ApiRequest(this, this, ApiUrls.OPERATOR_DETAILS, request, this, true).send();
    }

    @Override
    public final void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // resCode -1 is Activity.RESULT_OK, and each branch also needs a result intent. In this
        // branch, row values are not stored first, so only values from an earlier temp store can
        // be restored after the reload.
        if (reqCode == 9876 && resCode == -1 && data != null) {
            String opId = data.getStringExtra("OperatorID");
            String opName = data.getStringExtra("OperatorName");
            operatorIdView.setText(opId); operatorNameView.setText(opName);
            loadOperatorDetails();
        } else if (reqCode == 1654 && resCode == -1 && data != null) {
            String circleId = data.getStringExtra("CircleID");
            String circleName = data.getStringExtra("CircleName");
            try {
                int idx = indexOfFieldByTag("1");
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    EditText inputCtrl = row.findViewById(R.id.fieldValue);
                    TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                    labelCtrl.setText(circleId); inputCtrl.setText(circleName);
                }
            } catch(Exception err) { err.printStackTrace(); }
        } else if (reqCode == 5477 && resCode == -1 && data != null) {
            String amount = data.getStringExtra("Amount");
            String planDesc = data.getStringExtra("Description");
            try {
                int idx = indexOfFieldByName("amount");
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    EditText inputCtrl = row.findViewById(R.id.fieldValue);
                    inputCtrl.setText(amount);
                    planView.setText(planDesc); planView.setVisibility(View.VISIBLE);
                }
            } catch(Exception err) { err.printStackTrace(); }
        } else if (reqCode == 2001 && resCode == -1 && data != null) {
            String storedId = data.getStringExtra("Response");
            String finalAmount = data.getStringExtra("Amount");
            if (ValidationUtils.matchesCode(2, storedId)) {
                int titleRes = R.string.recharge_confirmation;
                // The title depends on service type: "1" gives the prepaid title, "2" the
                // bill-payment title, and anything else the generic recharge title.
                if (serviceStatus.type.equals("1"))
                    titleRes = R.string.recharge_confirmation_prepaid;
                else if (serviceStatus.type.equals("2"))
                    titleRes = R.string.bill_payment_confirmation;
                String dialogTitle = getResources().getString(titleRes);
                try {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setCancelable(false);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View dlgView = inflater.inflate(R.layout.dialog_recharge_result, null);
                    TextView titleCtrl = dlgView.findViewById(R.id.resultTitleText);
                    ImageView iconCtrl = dlgView.findViewById(R.id.itemIcon);
                    TextView infoCtrl = dlgView.findViewById(R.id.numberText);
                    TextView labelCtrl = dlgView.findViewById(R.id.resultLabelText);
                    TextView amountCtrl = dlgView.findViewById(R.id.amountText);
                    Button okButton = dlgView.findViewById(R.id.okButton);
                    titleCtrl.setText(dialogTitle);
                    Bitmap opImg = AppHelper.findBitmap(operatorIdView.getText().toString(), operators);
                    iconCtrl.setImageBitmap(opImg);
                    // one line per visible, non-amount field
                    String infoStr = "";
                    // Builds the summary from the values storeFieldValues wrote. A number
                    // "9876543210" and a select {"key":"5","value":"North"} give "9876543210",
                    // then "North" on the next line. A select value that is not JSON throws, and
                    // no dialog appears.
                    for (int ri = Service.ZERO; ri < serviceDetails.fields.size(); ri++) {
                        ServiceField rf = serviceDetails.fields.get(ri);
                        if (!rf.backendName.equals("amount") && !rf.fieldType.equals("hidden")) {
                            if (!infoStr.equals("")) infoStr += "\n";
                            if (rf.fieldType.equals("select")) {
                                JSONObject selObj = new JSONObject(rf.value);
                                infoStr += selObj.getString("value");
                            } else {
                                infoStr += rf.value;
                            }
                        }
                    }
                    infoCtrl.setText(infoStr);
                    labelCtrl.setText(operatorNameView.getText().toString().trim());
                    amountCtrl.setText(getResources().getString(R.string.rupee_symbol) + finalAmount);
                    alertBuilder.setView(dlgView);
                    Dialog popup = alertBuilder.create();
                    // Color 0 is fully transparent, so only the inflated layout's own background
                    // shows.
                    popup.getWindow().setBackgroundDrawable(new ColorDrawable(Service.ZERO));
                    popup.show();
                    // The listener is attached after show. ClickHandler action 22 is given the
                    // dialog itself.
                    okButton.setOnClickListener(new ClickHandler(22, this, popup));
                    ViewHelper.applyRipple(okButton);
                } catch(Exception err) { err.printStackTrace(); }
            }
        } else if (reqCode == 9999 && resCode == -1 && data != null) {
            String unitCodeVal = data.getStringExtra("UnitID");
            try {
                int idx = indexOfFieldByTag("2");
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    EditText inputCtrl = row.findViewById(R.id.fieldValue);
                    TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                    labelCtrl.setText(unitCodeVal); inputCtrl.setText(unitCodeVal);
                }
            } catch(Exception err) { err.printStackTrace(); }
        } else if (reqCode == 6666 && resCode == -1 && data != null) {
            String opId = data.getStringExtra("OperatorID");
            String opName = data.getStringExtra("OperatorName");
            String custNo = data.getStringExtra("CustomerNumber");
            operatorIdView.setText(opId); operatorNameView.setText(opName);
            try {
                int idx = indexOfFieldByName("number");
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    EditText inputCtrl = row.findViewById(R.id.fieldValue);
                    inputCtrl.setText(custNo);
                }
            } catch(Exception err) { err.printStackTrace(); }
            storeFieldValuesTemp();
            loadOperatorDetails();
        } else if (reqCode == 1001 && resCode == -1 && data != null) {
            // Reads the first row of the chosen phone entry through the content resolver.
            Uri contactUri = data.getData();
            Cursor cr = getContentResolver().query(contactUri, null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                int colIdx = cr.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String rawPhone = cr.getString(colIdx);
                String normalized = PhoneNumberUtils.stripSeparators(rawPhone);
                // drop the country code when the number isn't already 10 digits
                if (normalized.length() != 10) {
                    // For example, "+91 98765-43210" strips to "+919876543210" and becomes
                    // "9876543210", and "919876543210" also becomes "9876543210". A 10-digit
                    // number starting with 91 is kept whole.
                    if (normalized.startsWith("+91")) {
                        normalized = normalized.substring(3);
                    } else if (normalized.startsWith("91")) {
                        normalized = normalized.substring(2);
                    }
                }
                // The number is written only when the current operator has a number field.
                int idx = indexOfFieldByName("number");
                EditText numCtrl = null;
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    numCtrl = row.findViewById(R.id.fieldValue);
                }
                if (numCtrl != null)
                    numCtrl.setText(normalized);
            }
            // The cursor is closed whether or not a row was found.
            if (cr != null) cr.close();
        } else if (reqCode == 1111 && resCode == -1 && data != null) {
            Order plan = (Order) data.getSerializableExtra("Plan");
            try {
                int idx = indexOfFieldByTag("6");
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    EditText inputCtrl = row.findViewById(R.id.fieldValue);
                    TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                    TextView hintCtrl = row.findViewById(R.id.fieldHint);
                    labelCtrl.setText(plan.orderId); inputCtrl.setText(plan.date);
                    hintCtrl.setText(getResources().getString(R.string.plan_details) + ": " + plan.customer + " [" + plan.amount + " " + getResources().getString(R.string.days) + "]");
                    hintCtrl.setVisibility(View.VISIBLE);
                }
                idx = indexOfFieldByName("amount");
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    EditText inputCtrl = row.findViewById(R.id.fieldValue);
                    inputCtrl.setText(plan.status);
                    row.setVisibility(View.VISIBLE);
                }
            } catch(Exception err) { err.printStackTrace(); }
        } else if (reqCode == 8888 && resCode == -1 && data != null) {
            String mobile = data.getStringExtra("Number");
            String amt = data.getStringExtra("Amount");
            try {
                int idx = indexOfFieldByTag("3");
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    EditText inputCtrl = row.findViewById(R.id.fieldValue);
                    TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                    labelCtrl.setText(mobile); inputCtrl.setText(mobile);
                }
                idx = indexOfFieldByName("amount");
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    EditText inputCtrl = row.findViewById(R.id.fieldValue);
                    inputCtrl.setText(amt);
                    row.setVisibility(View.VISIBLE);
                }
            } catch(Exception err) { err.printStackTrace(); }
        } else if (reqCode == 7777 && resCode == -1 && data != null) {
            String boxName = data.getStringExtra("Name");
            String boxId = data.getStringExtra("BoxID");
            try {
                int idx = indexOfFieldByTag("4");
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    EditText inputCtrl = row.findViewById(R.id.fieldValue);
                    TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                    labelCtrl.setText(boxName); inputCtrl.setText(boxName);
                }
            } catch(Exception err) { err.printStackTrace(); }
            stage = STAGE_PACKAGES;
            HashMap<String, String> req = new HashMap<>();
            req.put("box_id", AppHelper.encryptAes(boxId));
            new ApiRequest(this, this, ApiUrls.BOX_DETAILS, req, this, true).send();
        } else if (reqCode == 5555 && resCode == -1 && data != null) {
            String pkgName = data.getStringExtra("Name");
            String amt = data.getStringExtra("Amount");
            String pkgKey = data.getStringExtra("Key");
            String pkgDesc = data.getStringExtra("Description");
            try {
                int idx = indexOfFieldByTag("5");
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    EditText inputCtrl = row.findViewById(R.id.fieldValue);
                    TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                    TextView hintCtrl = row.findViewById(R.id.fieldHint);
                    labelCtrl.setText(pkgName); inputCtrl.setText(pkgName);
                    hintCtrl.setText("Key: " + pkgKey + "\n" + pkgDesc);
                    hintCtrl.setVisibility(View.VISIBLE);
                }
                idx = indexOfFieldByName("amount");
                if (idx > -1) {
                    View row = fieldsContainer.getChildAt(idx);
                    EditText inputCtrl = row.findViewById(R.id.fieldValue);
                    inputCtrl.setText(amt);
                    row.setVisibility(View.VISIBLE);
                }
            } catch(Exception err) { err.printStackTrace(); }
        }
    }

    /**
     * Requests fine location with code 101 whether or not a rationale is due, and the answer
     * arrives in onRequestPermissionsResult. If the permission is already granted, it goes
     * straight to the settings check.
     */
    public final void ensureLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 101);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 101);
            }
        } else {
            requestLocationSettings();
        }
    }

    /** The location dialog's retry button (DialogClickListener) starts the same check. */
    public final void startLocationUpdates() {
        requestLocationSettings();
    }

    /**
     * Checks that device settings satisfy a high-accuracy request (priority 100) updating every 10
     * s, and at most every 5 s. Success hands the request to LocationSuccessListener action 9, and
     * failure goes to CallbackDispatcher action 10.
     */
    public final void requestLocationSettings() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new LocationUpdateCallback(this, 8);
        LocationRequest settingsRequest = new LocationRequest();
        settingsRequest.setInterval(10000);
        settingsRequest.setFastestInterval(5000);
        settingsRequest.setPriority(100);
        LocationSettingsRequest.Builder locationSettingsRequestBuilder =
                new LocationSettingsRequest.Builder();
        locationSettingsRequestBuilder.addLocationRequest(settingsRequest);
        Task<LocationSettingsResponse> result = settingsClient.checkLocationSettings(locationSettingsRequestBuilder.build());
        result.addOnSuccessListener(this,
                new LocationSuccessListener(9, this, settingsRequest));
        result.addOnFailureListener(this,
                new CallbackDispatcher(this, 10));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as a denial. For code
        // 101 that shows a non-cancellable dialog whose button goes to DialogClickListener action
        // 7.
        if (requestCode == 101) {
            if (grantResults.length > Service.ZERO && grantResults[Service.ZERO] == PackageManager.PERMISSION_GRANTED) {
                requestLocationSettings();
            } else {
                AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                dlg.setCancelable(false);
                dlg.setTitle(R.string.location_permission_required);
                dlg.setMessage(R.string.location_permission_denied_message);
                dlg.setNeutralButton(R.string.ok, new DialogClickListener(this, 7));
                Dialog popup = dlg.create();
                try { popup.show(); } catch(Exception ex) { ex.printStackTrace(); }
            }
        } else if (requestCode == 6571) {
            if (grantResults.length > Service.ZERO && grantResults[Service.ZERO] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                AppHelper.showToast(this, getResources().getString(R.string.permission_denied));
            }
        }
    }

    /**
     * Opens a list of phone numbers to pick from, and the chosen entry returns as request 1001.
     * When no app can handle the pick, a toast is shown instead.
     */
    public final void pickContact() {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("vnd.android.cursor.dir/phone_v2");
        try { startActivityForResult(pick, 1001); } catch(ActivityNotFoundException ex) {
            ex.printStackTrace();
            AppHelper.showToast(this, getResources().getString(R.string.no_contact_app));
        }
    }

    /**
     * Copies each row's trimmed text into its field's value in index order. Select fields store
     * JSON with fieldLabel as key and the text as value. A failure stops the copy, leaving later
     * fields with their older values.
     */
    public final void storeFieldValues() {
        try {
            for (int si = Service.ZERO; si < serviceDetails.fields.size(); si++) {
                ServiceField sf = serviceDetails.fields.get(si);
                View row = fieldsContainer.getChildAt(si);
                EditText inputCtrl = row.findViewById(R.id.fieldValue);
                if (sf.fieldType.equals("select")) {
                    TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                    JSONObject valueObj = new JSONObject();
                    valueObj.put("key", labelCtrl.getText().toString().trim());
                    valueObj.put("value", inputCtrl.getText().toString().trim());
                    sf.value = valueObj.toString();
                } else {
                    sf.value = inputCtrl.getText().toString().trim();
                }
                serviceDetails.fields.set(si, sf);
            }
        } catch(Exception err) { err.printStackTrace(); }
    }

    /**
     * Performs the same copy as storeFieldValues, then points savedFields at this list for
     * buildFieldViews to restore after a reload.
     */
    public final void storeFieldValuesTemp() {
        try {
            for (int si = Service.ZERO; si < serviceDetails.fields.size(); si++) {
                ServiceField sf = serviceDetails.fields.get(si);
                View row = fieldsContainer.getChildAt(si);
                EditText inputCtrl = row.findViewById(R.id.fieldValue);
                if (sf.fieldType.equals("select")) {
                    TextView labelCtrl = row.findViewById(R.id.fieldLabel);
                    JSONObject valueObj = new JSONObject();
                    valueObj.put("key", labelCtrl.getText().toString().trim());
                    valueObj.put("value", inputCtrl.getText().toString().trim());
                    sf.value = valueObj.toString();
                } else {
                    sf.value = inputCtrl.getText().toString().trim();
                }
                serviceDetails.fields.set(si, sf);
            }
            // An alias, not a copy. Once the reply replaces serviceDetails, this still holds the
            // old list and its values.
            savedFields = serviceDetails.fields;
        } catch(Exception err) { err.printStackTrace(); }
    }

    /**
     * Rebuilds the recent list, adding a divider before every card except the first. Status codes
     * 1 to 5 set the status text and color. Any other code leaves the layout's default status
     * text.
     */
    @Override
    public final void showRecharges(ArrayList items) {
        recentContainer.removeAllViews();
        for (int ri = 0; ri < items.size(); ri++) {
            if (ri > Service.ZERO) {
                View sep = LayoutInflater.from(this).inflate(R.layout.divider_recent_recharge, null);
                recentContainer.addView(sep);
            }
            View card = LayoutInflater.from(this).inflate(R.layout.card_recent_recharge, null);
            ImageView iconCtrl = card.findViewById(R.id.itemIcon);
            TextView numberCtrl = card.findViewById(R.id.numberText);
            TextView amountCtrl = card.findViewById(R.id.recentAmountText);
            TextView dateCtrl = card.findViewById(R.id.recentDateText);
            TextView statusCtrl = card.findViewById(R.id.statusText);
            // Each item must be a HashMap<String, String>, or the unchecked cast fails here with
            // ClassCastException.
            HashMap<String, String> entry = (HashMap<String, String>) items.get(ri);
            String rId = entry.get("recharge_id");
            String opId = entry.get("operator_id");
            String icon = entry.get("operator_image");
            String stat = entry.get("status");
            // The icon URL is ApiUrls.IMAGE_BASE_URL with the item's operator_image value
            // appended.
            AppHelper.loadImage(this, iconCtrl, ApiUrls.IMAGE_BASE_URL + icon);
            numberCtrl.setText(entry.get("number"));
            amountCtrl.setText(entry.get("amount"));
            dateCtrl.setText(entry.get("date"));
            if (ValidationUtils.matchesCode(1, stat)) {
                statusCtrl.setTextColor(getResources().getColor(R.color.green));
                statusCtrl.setText(R.string.successful);
            } else if (ValidationUtils.matchesCode(2, stat)) {
                statusCtrl.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                statusCtrl.setText(R.string.failed);
            } else if (ValidationUtils.matchesCode(3, stat)) {
                statusCtrl.setTextColor(getResources().getColor(R.color.pending));
                statusCtrl.setText(R.string.pending);
            } else if (ValidationUtils.matchesCode(4, stat)) {
                statusCtrl.setTextColor(getResources().getColor(R.color.blue));
                statusCtrl.setText(R.string.refunded);
            } else if (ValidationUtils.matchesCode(5, stat)) {
                statusCtrl.setTextColor(getResources().getColor(R.color.initiated));
                statusCtrl.setText(R.string.initiated);
            }
            // A tap passes the status and recharge id to MultiActionClickListener action 8.
            card.setOnClickListener(new MultiActionClickListener(this, stat, rId, 8));
            ViewHelper.applyRipple(card);
            recentContainer.addView(card);
        }
        // The section stays hidden when the list is empty.
        if (recentContainer.getChildCount() > Service.ZERO)
            recentSection.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, with code 7.
        DataLoader loader = new DataLoader(this, this, this, false, 7);
        loader.load();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation acts like Back before the default handling.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Finds the first field whose extra_parameter equals the tag, or returns -1. The pickers write
     * circle, unit, number, box, package and plan values into tags "1" to "6". A field without the
     * key defaults to "0".
     */
    public final int indexOfFieldByTag(String tag) {
        for (int ii = Service.ZERO; ii < serviceDetails.fields.size(); ii++) {
            if (serviceDetails.fields.get(ii).extraParameter.equals(tag)) return ii;
        }
        return -1;
    }

}
