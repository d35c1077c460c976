/*
 * Drives a prepaid mobile recharge screen: the user enters a number, an operator, a circle and an
 * amount, and the entries are checked before moving to MobilePrepaidConfirm. onCreate binds the
 * views and starts network requests. onResponse parses each reply according to the shared
 * requestState field and fills the operator list, the operator and circle fields, or the
 * plan-related hints. onActivityResult feeds values back from picker screens, the contacts app and
 * the confirm screen. showRecharges rebuilds the recent-recharge list each time a DataLoader runs
 * from onResume.
 */
package com.fennotro.home;

import app.banking.ui.MultiActionClickListener;

import app.core.MultiCallback;

import app.common.OperatorItem;
import app.common.ResponseListener;
import app.common.ServiceStatus;
import app.common.ApiUrls;
import app.common.MessageListener;
import app.common.ApiResponseListener;
import app.common.RecentRechargeListener;
import app.common.AppHelper;

import app.ecommerce.home.ImageLoadTask;

import loaders.DataLoader;
import app.data.ActivityContextHolder;

import app.view.ViewHelper;

import app.recharge.PrepaidNumberWatcher;
import app.recharge.PrepaidClickListener;

import app.search.DrawableTouchListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * The four implemented interfaces are the callback surfaces through which ApiRequest, DataLoader
 * and the helper listeners report back. Each callback writes into the public view fields, which
 * are also reachable from the helpers that are constructed with this activity.
 */
public class MobilePrepaid extends AppCompatActivity implements ApiResponseListener, ResponseListener, MessageListener, RecentRechargeListener {
    /** Read (and unused) by PrepaidClickListener. */
    public static final int STATE_IDLE = 0;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Populated once in onCreate through findViewById; every method after onCreate assumes these
     * are non-null.
     */
    public TextView headerLabel, operatorLabel, circleLabel, numberRemarkView, operatorRemarkView, amountRemarkView, amountLabel, planDescriptionView, statusView, hasPlanView, hasRofferView, planSheetView;
    public EditText mobileNumberInput, operatorNameInput, circleNameInput, amountInput;
    public TextView operatorIdView, circleIdView;
    public ServiceStatus serviceStatus;
    /**
     * hasPromo is copied from the plan response and forwarded unchanged to the confirm screen;
     * operatorCheck starts as "1" and is overwritten from the first parameters entry of a plan
     * response.
     */
    public String hasPromo = "", operatorCheck = "1";
    public AppCompatButton proceedButton;

    public LinearLayout historyContainer, resultsLayout;
    /**
     * Selects which branch of onResponse parses the next reply; only one kind of reply is
     * interpreted per value, so a reply arriving under a different state is parsed with the wrong
     * branch.
     */
    public Integer requestState = 0;
    public final Integer OPERATOR_REQUEST = 1, CIRCLE_REQUEST = 2, PLAN_REQUEST = 3;
    /**
     * operatorList holds the OperatorItem objects from the last operator reply and is searched by
     * operator id in AppHelper.findBitmap; itemList is only replaced wholesale through
     * setItemList.
     */
    public ArrayList operatorList = new ArrayList(), itemList = new ArrayList();
    /**
     * Empty or the literal "null" means no plan sheet, which keeps planSheetView hidden.
     */
    public String planSheetUrl = "";

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6571: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickContact();
                } else {
                    AppHelper.showToast(MobilePrepaid.this, getResources().getString(R.string.read_contacts_permission_denied));
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 9876 && resultCode == Activity.RESULT_OK && intent != null) {
            // The id goes to the hidden id view, which the proceed validation checks, while the
            // name is only for display.
            String id = intent.getStringExtra("OperatorID"), name = intent.getStringExtra("OperatorName");
            operatorIdView.setText(id);
            operatorNameInput.setText(name);
        } else if (requestCode == 1654 && resultCode == Activity.RESULT_OK && intent != null) {
            String id = intent.getStringExtra("CircleID"), name = intent.getStringExtra("CircleName");
            circleIdView.setText(id);
            circleNameInput.setText(name);
        } else if (requestCode == 5477 && resultCode == Activity.RESULT_OK && intent != null) {
            // Choosing a plan fills the amount and reveals its description, and the description is
            // later sent to the confirm screen as the "plan" extra.
            String amount = intent.getStringExtra("Amount"), description = intent.getStringExtra("Description");
            amountInput.setText(amount);
            planDescriptionView.setText(description);
            planDescriptionView.setVisibility(View.VISIBLE);
        } else if (requestCode == 2001 && resultCode == Activity.RESULT_OK && intent != null) {
            String message = intent.getStringExtra("Response"), amount = intent.getStringExtra("Amount");
            // The dialog appears only when ValidationUtils.matchesStatus(2, message) holds for the
            // returned response; otherwise nothing is shown.
            if (ValidationUtils.matchesStatus(2, message)) {
                int statusMessage = R.string.recharge_failed;
                // The headline comes from serviceStatus.status rather than from the returned
                // response: "1" gives successful, "2" gives initiated, and any other value keeps
                // the failed text.
                if (serviceStatus.status.equals("1")) {
                    statusMessage = R.string.recharge_successful;
                } else if (serviceStatus.status.equals("2")) {
                    statusMessage = R.string.recharge_initiated;
                }
                String status = getResources().getString(statusMessage);
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MobilePrepaid.this);
                    builder.setCancelable(false);
                    LayoutInflater inflater = LayoutInflater.from(MobilePrepaid.this);
                    View view = inflater.inflate(R.layout.custom_dialog_box_transaction_message, null);
                    TextView statusMessageView = view.findViewById(R.id.statusMessageView), mobileNumberView = view.findViewById(R.id.mobileNumberView), operatorNameView = view.findViewById(R.id.operatorNameView), transactionMessageView = view.findViewById(R.id.amountLabel);
                    Button doneButton = view.findViewById(R.id.doneButton);
                    ImageView providerLogo = view.findViewById(R.id.operatorImageView);
                    statusMessageView.setText(status);
                    // The logo is looked up again from operatorList by the currently selected
                    // operator id, so the dialog mirrors the form's present state.
                    providerLogo.setImageBitmap(AppHelper.findBitmap(operatorIdView.getText().toString(), operatorList));
                    mobileNumberView.setText(mobileNumberInput.getText().toString().trim());
                    operatorNameView.setText(operatorNameInput.getText().toString());
                    // The returned Amount extra is appended directly after the greeting string
                    // with no separator added here.
                    String statusText = getResources().getString(R.string.dear_customer) + amount;
                    transactionMessageView.setText(statusText);
                    builder.setView(view);
                    final Dialog dialog = builder.create();
                    // A transparent window background lets the custom layout's own shape show
                    // instead of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    // The dialog is non-cancelable, so this button is the only way to close it.
                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    ViewHelper.applyClickEffect(doneButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK && intent != null) {
            Uri contactData = intent.getData();
            ContentResolver contentResolver = getContentResolver();
            // The cursor is closed in the finally block, whether a row was read or not; a null
            // cursor or no rows leaves the number field unchanged.
            Cursor cursor = contentResolver.query(contactData, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    String phoneNumber = android.telephony.PhoneNumberUtils.stripSeparators(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    // Drop the country code so only the 10-digit number remains
                    if (phoneNumber.length() != 10) {
                        // Only numbers that are not already 10 characters long are trimmed:
                        // "+911234567890" loses three characters and "911234567890" loses two,
                        // both giving "1234567890", while a 10-digit number that begins with 91 is
                        // kept as is.
                        if (phoneNumber.startsWith("+91")) {
                            phoneNumber = phoneNumber.substring(3);
                        } else if (phoneNumber.startsWith("91")) {
                            phoneNumber = phoneNumber.substring(2);
                        }
                    }
                    mobileNumberInput.setText(phoneNumber);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public final void showBalance(String status) {
        statusView.setText(status);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_prepaid);

        // The action bar is hidden right after being configured, so the title set from
        // ServiceStatus is not visible on screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().hide();

        headerLabel = findViewById(R.id.headerLabel);
        mobileNumberInput = findViewById(R.id.mobileNumberInput);
        operatorIdView = findViewById(R.id.operatorIdView);
        operatorLabel = findViewById(R.id.operatorLabel);
        operatorNameInput = findViewById(R.id.operatorNameInput);
        circleIdView = findViewById(R.id.circleIdView);
        circleLabel = findViewById(R.id.circleLabel);
        circleNameInput = findViewById(R.id.circleNameInput);
        amountLabel = findViewById(R.id.amountLabel);
        amountInput = findViewById(R.id.amountInput);
        hasPlanView = findViewById(R.id.hasPlanView);
        hasRofferView = findViewById(R.id.hasRofferView);
        planDescriptionView = findViewById(R.id.planDescriptionView);
        statusView = findViewById(R.id.statusView);
        proceedButton = findViewById(R.id.proceedButton);
        resultsLayout = findViewById(R.id.resultsLayout);
        historyContainer = findViewById(R.id.historyContainer);
        planSheetView = findViewById(R.id.planSheetView);
        operatorRemarkView = findViewById(R.id.operatorRemarkView);
        amountRemarkView = findViewById(R.id.amountRemarkView);
        numberRemarkView = findViewById(R.id.numberRemarkView);

        // Marks the four labels whose fields the proceed check requires.
        AppHelper.markRequiredField(operatorLabel);
        AppHelper.markRequiredField(headerLabel);
        AppHelper.markRequiredField(circleLabel);
        AppHelper.markRequiredField(amountLabel);

        // All plan-related views start hidden and are revealed only by a plan reply or a plan
        // selection.
        planDescriptionView.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.GONE);
        planSheetView.setVisibility(View.GONE);
        hasPlanView.setVisibility(View.GONE);
        hasRofferView.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("ServiceStatus")) {
            // serviceStatus is dereferenced unconditionally below, so this screen expects the
            // ServiceStatus extra to be present.
            serviceStatus = (ServiceStatus) intent.getSerializableExtra("ServiceStatus");
            getSupportActionBar().setTitle(serviceStatus.name);
        }

        // Set before the operator request so that its reply is parsed as an operator list in
        // onResponse.
        requestState = OPERATOR_REQUEST;
        HashMap<String, String> operatorParams = new HashMap<>();
        // The service id is passed through AppHelper.encryptAes before it goes into the request
        // parameters.
        operatorParams.put("service_id", AppHelper.encryptAes(serviceStatus.serviceId));
        new ApiRequest(MobilePrepaid.this, MobilePrepaid.this, ApiUrls.OPERATORS_URL, operatorParams, MobilePrepaid.this, true).send();

        // This request reports to an ActivityContextHolder built with 21 rather than to this
        // activity, so its reply does not pass through this class's onResponse.
        ActivityContextHolder contextHolder = new ActivityContextHolder(MobilePrepaid.this, MobilePrepaid.this, MobilePrepaid.this, 21);
        HashMap<String, String> dataParams = new HashMap<>();
        new ApiRequest((Context) contextHolder.context, (Activity) contextHolder.activity, ApiUrls.DATA_URL, dataParams, contextHolder, true).send();

        // The integer argument selects the helper's role: 0 for the number field, and 1 on the
        // operator id view below; the click listener indexes 0 to 4 correspond to the five
        // tappable views.
        mobileNumberInput.addTextChangedListener(new PrepaidNumberWatcher(this, 0));
        operatorNameInput.setOnClickListener(new PrepaidClickListener(this, 0));
        circleNameInput.setOnClickListener(new PrepaidClickListener(this, 1));
        hasPlanView.setOnClickListener(new PrepaidClickListener(this, 2));
        hasRofferView.setOnClickListener(new PrepaidClickListener(this, 3));
        planSheetView.setOnClickListener(new PrepaidClickListener(this, 4));
        ViewHelper.applyClickEffect(proceedButton, operatorNameInput, hasPlanView, hasRofferView, planSheetView);

        HashMap<String, String> serviceParams = new HashMap<>();
        serviceParams.put("service_type", AppHelper.encryptAes(serviceStatus.serviceId));
        MultiCallback multiCallback = new MultiCallback(MobilePrepaid.this, MobilePrepaid.this, MobilePrepaid.this, serviceParams);
        // The service-type reply goes to a MultiCallback built with this activity and the same
        // parameters, and the final false flag differs from the other two requests.
        new ApiRequest(MobilePrepaid.this, MobilePrepaid.this, ApiUrls.SERVICE_TYPE_URL, serviceParams, multiCallback, false).send();
        // Attached after the other setup, so any change to the operator id, whether from a picker,
        // a reply or a reset to "0", reaches this watcher.
        operatorIdView.addTextChangedListener(new PrepaidNumberWatcher(this, 1));

        // Puts a contacts icon at the right end of the number field; the touch listener built with
        // 2 reacts to touches on it.
        mobileNumberInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contacts, 0);
        mobileNumberInput.setOnTouchListener(new DrawableTouchListener(this, 2));
    }

    @Override
    public final void onResponse(String response, boolean isError) {
        if (!isError) {
            if (requestState.compareTo(OPERATOR_REQUEST) == 0) {
                // A bare "1" is treated as completion with no list, so operatorList keeps its
                // previous contents.
                if (response.equals("1")) {
                    AppHelper.showToast(MobilePrepaid.this, getResources().getString(R.string.request_completed_successfully));
                } else {
                    // The list is replaced before parsing, so a malformed reply leaves whatever
                    // entries were added before the failing element.
                    operatorList = new ArrayList();
                    try {
                        JSONArray jsonArray = (JSONArray) new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String operatorID = jsonObject.getString("operator_id");
                            String operatorName = jsonObject.getString("operator_name");
                            String operatorImage = jsonObject.getString("icon");
                            OperatorItem item = new OperatorItem(operatorID, operatorName, operatorImage, null);
                            operatorList.add(item);
                            // Each item is created with null as its fourth argument and is then
                            // handed to its own ImageLoadTask, so n operators start n tasks.
                            ImageLoadTask imageLoadTask = new ImageLoadTask(MobilePrepaid.this, 1);
                            imageLoadTask.execute(new OperatorItem[]{item});
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Operator extras from the launching intent are applied after the list arrives and
                // override any current selection.
                Intent intent = getIntent();
                if (intent.hasExtra("OperatorID") && intent.hasExtra("OperatorName")) {
                    operatorIdView.setText(intent.getStringExtra("OperatorID"));
                    operatorNameInput.setText(intent.getStringExtra("OperatorName"));
                }
            } else if (requestState.compareTo(CIRCLE_REQUEST) == 0) {
                // Zero means no error; either error path below resets ids to "0" and names to
                // empty, the same values the proceed check rejects as unselected.
                int messageResourceId = 0;
                if (ValidationUtils.matchesStatus(0, response)) {
                    messageResourceId = R.string.internal_server_error;
                } else if (response.equals("1")) {
                    messageResourceId = R.string.operator_details_not_found;
                } else {
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONObject(response);
                        String operatorID = jsonObject.getString("operator_id");
                        String operatorName = jsonObject.getString("operator_name");
                        String circleID = jsonObject.getString("circle_id");
                        String circleName = jsonObject.getString("circle_name");

                        // All four values must be non-empty and not the text "null"; if any one is
                        // missing, the current selection is left as it was rather than reset.
                        if (!operatorID.equals("") && !operatorID.equals("null") && !circleID.equals("") && !circleID.equals("null") && !operatorName.equals("") && !operatorName.equals("null") && !circleName.equals("") && !circleName.equals("null")) {
                            operatorIdView.setText(operatorID);
                            operatorNameInput.setText(operatorName);
                            circleIdView.setText(circleID);
                            circleNameInput.setText(circleName);
                        }
                    } catch (JSONException e) {
                        // A reply that is not a JSON object clears the selection in the same way
                        // as the error replies.
                        e.printStackTrace();
                        operatorIdView.setText("0");
                        operatorNameInput.setText("");
                        circleIdView.setText("0");
                        circleNameInput.setText("");
                    }
                }
                if (messageResourceId != 0) {
                    AppHelper.showToast(MobilePrepaid.this, getResources().getString(messageResourceId));
                    operatorIdView.setText("0");
                    operatorNameInput.setText("");
                    circleIdView.setText("0");
                    circleNameInput.setText("");
                }
            } else if (requestState.compareTo(PLAN_REQUEST) == 0) {
                try {
                    // has_plan, has_roffer, has_promo and parameters are read with getString, so
                    // if any is absent the catch skips everything after it, including the
                    // visibility updates.
                    JSONObject jsonObject = (JSONObject) new JSONObject(response);
                    planSheetUrl = jsonObject.has("plan_sheet") ? jsonObject.getString("plan_sheet") : "";
                    String operatorRemark = jsonObject.has("operator_remark") ? jsonObject.getString("operator_remark") : "";
                    String amountRemark = jsonObject.has("amount_remark") ? jsonObject.getString("amount_remark") : "";
                    String hasPlan = jsonObject.getString("has_plan");
                    String hasRoffer = jsonObject.getString("has_roffer");
                    hasPromo = jsonObject.getString("has_promo");
                    String numberRemark = jsonObject.has("number_remark") ? jsonObject.getString("number_remark") : "";
                    String customerCare = jsonObject.has("customer_care") ? jsonObject.getString("customer_care") : "";
                    String parameters = jsonObject.getString("parameters");
                    JSONArray jsonArray = new JSONArray(parameters);
                    // Only the first parameters entry is inspected, and the break ends the loop
                    // after one pass. With an empty array, operatorCheck keeps its prior value; if
                    // the first entry lacks operator_check, it becomes "0".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (i == 0) {
                            JSONObject json = jsonArray.getJSONObject(0);
                            operatorCheck = json.has("operator_check") ? json.getString("operator_check") : "0";
                        }
                        break;
                    }
                    // Empty strings and the literal "null" are both treated as absent here and in
                    // the three remark checks below.
                    if (planSheetUrl.equals("") || planSheetUrl.equals("null")) {
                        planSheetView.setVisibility(View.GONE);
                    } else {
                        planSheetView.setVisibility(View.VISIBLE);
                    }

                    if (operatorRemark.equals("") || operatorRemark.equals("null")) {
                        operatorRemarkView.setVisibility(View.GONE);
                    } else {
                        operatorRemarkView.setText(operatorRemark);
                        operatorRemarkView.setVisibility(View.VISIBLE);
                    }

                    if (amountRemark.equals("") || amountRemark.equals("null")) {
                        amountRemarkView.setVisibility(View.GONE);
                    } else {
                        amountRemarkView.setText(amountRemark);
                        amountRemarkView.setVisibility(View.VISIBLE);
                    }

                    if (numberRemark.equals("") || numberRemark.equals("null")) {
                        numberRemarkView.setVisibility(View.GONE);
                    } else {
                        numberRemarkView.setText(numberRemark);
                        numberRemarkView.setVisibility(View.VISIBLE);
                    }

                    // Only the exact value "1" shows the offer and plan links; any other value
                    // hides them again.
                    if (hasRoffer.equals("1")) {
                        hasRofferView.setVisibility(View.VISIBLE);
                    } else {
                        hasRofferView.setVisibility(View.GONE);
                    }

                    if (hasPlan.equals("1")) {
                        hasPlanView.setVisibility(View.VISIBLE);
                    } else {
                        hasPlanView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens a phone-number contact picker with code 1001, which onActivityResult handles. If no
     * app can handle the intent, a toast is shown instead of crashing.
     */
    public final void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        try {
            startActivityForResult(intent, 1001);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppHelper.showToast(this, getResources().getString(R.string.contact_picker_not_found));
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Checks are applied in order and only the first failure is reported. The number comes first,
     * then the operator and the circle (where an id of "" or "0" means none is selected), then the
     * amount. When all pass, the form goes to MobilePrepaidConfirm with code 2001.
     */
    public void onProceedRechargeClick(View view) {
        String mobileNumber = mobileNumberInput.getText().toString().trim();
        String amount = amountInput.getText().toString().trim();
        Double amt;
        // Text that cannot be parsed, such as "" or "abc", becomes 0.0 and then fails the
        // positive-amount check, as "-5" would.
        try {
            amt = Double.parseDouble(amount);
        } catch (Exception e) {
            amt = 0.0;
        }
        Boolean cancel = false;
        View focusView = null;

        // An empty number gets its own message, separate from the length and format check.
        if (mobileNumber.equals("")) {
            mobileNumberInput.setError(getResources().getString(R.string.please_enter_number));
            focusView = mobileNumberInput;
            cancel = true;
        } else if (mobileNumber.length() != 10 || !AppHelper.isValidMobile(mobileNumber)) {
            mobileNumberInput.setError(getResources().getString(R.string.please_enter_valid_number));
            focusView = mobileNumberInput;
            cancel = true;
        } else if (ValidationUtils.textEquals(operatorIdView, "") || ValidationUtils.textEquals(operatorIdView, "0")) {
            AppHelper.showToast(MobilePrepaid.this, getResources().getString(R.string.please_select_operator));
            cancel = true;
        } else if (ValidationUtils.textEquals(circleIdView, "") || ValidationUtils.textEquals(circleIdView, "0")) {
            AppHelper.showToast(MobilePrepaid.this, getResources().getString(R.string.please_select_your_circle));
            cancel = true;
        } else if (amt.compareTo(0.0) <= 0) {
            amountInput.setError(getResources().getString(R.string.invalid_amount));
            focusView = amountInput;
            cancel = true;
        }

        // Focus moves to the first invalid field, but only for errors that are tied to an input.
        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            try {
                // Extras are read again from the views rather than from the locals above; the
                // amount is sent as the raw trimmed text, not the parsed number.
                Intent intent = new Intent(MobilePrepaid.this, MobilePrepaidConfirm.class);
                intent.putExtra("service_status", serviceStatus);
                intent.putExtra("operator_id", operatorIdView.getText().toString().trim());
                intent.putExtra("operator_name", operatorNameInput.getText().toString().trim());
                // The operator logo travels as PNG bytes produced by AppHelper.toPngBytes from the
                // bitmap found in operatorList.
                Bitmap bmp = AppHelper.findBitmap(operatorIdView.getText().toString(), operatorList);
                byte[] array = AppHelper.toPngBytes(bmp);
                intent.putExtra("operator_image", array);
                intent.putExtra("mobile_number", mobileNumberInput.getText().toString().trim());
                intent.putExtra("circle_id", circleIdView.getText().toString().trim());
                intent.putExtra("circle", circleNameInput.getText().toString().trim());
                intent.putExtra("amount", amountInput.getText().toString().trim());
                intent.putExtra("has_promo", hasPromo);
                // The plan extra is added only when a description is present, so the confirm
                // screen sees no "plan" key otherwise.
                String plan = planDescriptionView.getText().toString().trim();
                if (!plan.equals("")) {
                    intent.putExtra("plan", plan);
                }
                startActivityForResult(intent, 2001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        new DataLoader(MobilePrepaid.this, MobilePrepaid.this, MobilePrepaid.this, false, 7).load();
    }

    @Override
    public final void showRecharges(ArrayList rechargeHistory) {
        historyContainer.removeAllViews();
        for (int i = 0; i < rechargeHistory.size(); i++) {
            // A divider goes before every row except the first, so three records produce five
            // children.
            if (i > 0) {
                LayoutInflater inflater = LayoutInflater.from(MobilePrepaid.this);
                View v = inflater.inflate(R.layout.recharge_history_divider_layout, null);
                historyContainer.addView(v);
            }
            LayoutInflater inflater = LayoutInflater.from(MobilePrepaid.this);
            View view = inflater.inflate(R.layout.recharge_history_layout, null);

            ImageView operatorImageView = view.findViewById(R.id.operatorImageView);
            TextView mobileNumberView = view.findViewById(R.id.mobileNumberView);
            TextView amountView = view.findViewById(R.id.amountView);
            TextView statusDateView = view.findViewById(R.id.statusDateView);
            TextView statusView = view.findViewById(R.id.rechargeStatusView);

            // Each record is treated as a string map; a key that is missing yields null text in
            // the views.
            HashMap<String, String> list = (HashMap<String, String>) rechargeHistory.get(i);
            String rechargeID = list.get("recharge_id");
            String operatorID = list.get("operator_id");
            String operatorImage = list.get("operator_image");
            // The image path is added directly to ApiUrls.IMAGE_URL.
            AppHelper.loadImage(MobilePrepaid.this, operatorImageView, ApiUrls.IMAGE_URL + operatorImage);
            mobileNumberView.setText(list.get("number"));
            amountView.setText(list.get("amount"));
            statusDateView.setText(list.get("date"));

            // Statuses 1 to 5 map to successful, failed, pending, rejected and initiated; any
            // other value keeps the layout's default text and color.
            String status = list.get("status");
            if (ValidationUtils.matchesStatus(1, status)) {
                statusView.setTextColor(getResources().getColor(R.color.green));
                statusView.setText(R.string.successful);
            } else if (ValidationUtils.matchesStatus(2, status)) {
                statusView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                statusView.setText(R.string.failed);
            } else if (ValidationUtils.matchesStatus(3, status)) {
                statusView.setTextColor(getResources().getColor(R.color.pending));
                statusView.setText(R.string.pending);
            } else if (ValidationUtils.matchesStatus(4, status)) {
                statusView.setTextColor(getResources().getColor(R.color.color_rejected));
                statusView.setText(R.string.rejected);
            } else if (ValidationUtils.matchesStatus(5, status)) {
                statusView.setTextColor(getResources().getColor(R.color.initiated));
                statusView.setText(R.string.initiated);
            }
            // Each row's click handler receives that row's status and recharge id along with 5.
            view.setOnClickListener(new MultiActionClickListener(MobilePrepaid.this, status, rechargeID, 5));
            ViewHelper.applyClickEffect(view);
            historyContainer.addView(view);
        }
        // Only ever shows the section; an empty list leaves its visibility as it was, which is
        // hidden from onCreate unless an earlier call showed it.
        if (historyContainer.getChildCount() > 0) {
            resultsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void setItemList(ArrayList itemList) {
        this.itemList = itemList;
    }
}
