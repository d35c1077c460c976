/*
 * Handles the clicks on the Service form. Each listener carries an action code, fixed at
 * construction, that decides what its click does: open the plan sheet image, open HeavyRefresh,
 * open MobileToDTHID, change operator or state, open a date picker for the date field, browse
 * plans for the entered number, or validate the form and request the bill. It reads shared state
 * on the Service activity: serviceDetails.fields, the matching fieldsContainer children,
 * operatorIdView, serviceStatus and stage. Results come back to Service under request codes 6666,
 * 9876 and 5477.
 */
package app.recharge;

import app.common.ServiceField;
import app.common.ApiUrls;
import app.common.AppHelper;
import app.callbacks.DateSetListener;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.R;
import com.fennotro.home.DTHPlansActivity;
import com.fennotro.home.HeavyRefresh;
import com.fennotro.home.MobilePlansActivity;
import com.fennotro.home.MobileToDTHID;
import com.fennotro.home.PlanSheet;
import com.fennotro.home.PlansActivity;
import com.fennotro.home.SelectOperator;
import com.fennotro.home.SelectState;
import com.fennotro.home.Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import app.util.ValidationUtils;

public final class ServiceClickListener implements View.OnClickListener {

    /**
     * Codes 0 to 6 have their own branches; any other value takes the default branch.
     */
    public final int action;
    public final Service service;

    public ServiceClickListener(Service service, int action) {
        this.action = action;
        this.service = service;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 1: {
                Intent intent = new Intent(service, PlanSheet.class);
                intent.putExtra("PlanImage", service.serviceDetails.planSheet);
                service.startActivity(intent);
                break;
            }

            // Although placed between cases, default runs only when no case label matches. Every
            // branch ends in break, so nothing falls through.
            default: {
                Intent intent = new Intent(service, HeavyRefresh.class);
                intent.putExtra("service_id", service.serviceStatus.id);
                service.startActivity(intent);
                break;
            }

            case 0: {
                Intent intent = new Intent(service, MobileToDTHID.class);
                intent.putExtra("service_id", service.serviceStatus.id);
                service.startActivityForResult(intent, 6666);
                break;
            }

            case 2: {
                service.storeFieldValuesTemp();
                Intent intent;
                // Service ids accepted by isOfType(6, ...) open SelectState with changeOperator
                // true; every other id opens SelectOperator with the operator list. Both come back
                // under 9876.
                if (ValidationUtils.isOfType(6, service.serviceStatus.id)) {
                    intent = new Intent(service, SelectState.class);
                    intent.putExtra("ServiceStatus", service.serviceStatus);
                    intent.putExtra("changeOperator", true);
                } else {
                    intent = new Intent(service, SelectOperator.class);
                    intent.putExtra("OperatorList", service.operators);
                }
                service.startActivityForResult(intent, 9876);
                break;
            }

            case 3: {
                // Get field index with type as date
                ArrayList<ServiceField> fields = service.serviceDetails.fields;
                // Stays -1 when no field has type "date", in which case the click does nothing.
                int index = -1;
                for (int i = 0; i < fields.size(); i++) {
                    if (fields.get(i).fieldType.equals("date")) {
                        index = i;
                        break;
                    }
                }

                EditText fieldValue = null;
                if (index > -1) {
                    // Assumes fieldsContainer holds one child per entry of fields, in the same
                    // order, so a field's list index is also its child index.
                    View fieldLayout = service.fieldsContainer.getChildAt(index);
                    fieldValue = fieldLayout.findViewById(R.id.fieldValue);
                }

                EditText dateField = fieldValue;
                if (dateField != null) {
                    Calendar calendar = Calendar.getInstance();

                    // The picker starts at today. A non-empty field is parsed as dd/MM/yyyy so the
                    // picker opens on that date instead.
                    if (!ValidationUtils.isEmpty(dateField, "")) {
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

                        Date date;
                        try {
                            date = format.parse(dateField.getText().toString().trim());
                        } catch (ParseException e) {
                            // Text that does not parse uses whatever ValidationUtils.fallbackDate
                            // returns.
                            date = ValidationUtils.fallbackDate(e);
                        }
                        calendar.setTime(date);
                    }

                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed
                    // on unchanged.
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    // DateSetListener with mode 3 receives dateField as the target for the picked
                    // date. show() is not called in this method; configureDatePicker gets both the
                    // picker and the dialog.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(service, new DateSetListener(dateField, 3), year, month, day);
                    ValidationUtils.configureDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
                }

                break;
            }

            case 4: {
                // Without a field named "number", mobileNumberInput stays null and the click does
                // nothing.
                int index = service.indexOfFieldByName("number");
                EditText fieldValue = null;
                if (index > -1) {
                    View fieldLayout = service.fieldsContainer.getChildAt(index);
                    fieldValue = fieldLayout.findViewById(R.id.fieldValue);
                }

                EditText mobileNumberInput = fieldValue;
                if (mobileNumberInput != null) {
                    // The circle is "25" when no field is tagged "1". Otherwise it becomes the
                    // option id held in that field.
                    String selectedState = "25";

                    // Check if the state option exists
                    index = service.indexOfFieldByTag("1");
                    // The tagged field's EditText holds the option id. For example, "7" there is
                    // sent as CircleID, while an empty value or "0" is rejected below with the
                    // fetch-plans error.
                    if (index > -1) {
                        View fieldLayout = service.fieldsContainer.getChildAt(index);
                        TextView stateNameTV = fieldLayout.findViewById(R.id.selectedOptionName);
                        EditText stateIdInput = fieldLayout.findViewById(R.id.fieldValue);

                        String stateName = ValidationUtils.getTextValue(stateNameTV);
                        String stateId = stateIdInput.getText().toString().trim();

                        selectedState = stateId;
                    }

                    // Checks run in order and stop at the first failure. First an operator must be
                    // chosen (not "" or "0"), then the number must be present. For type "1" the
                    // number must be exactly 10 characters and pass isValidMobile, and the circle
                    // must be usable.
                    if (ValidationUtils.textEquals(service.operatorIdView, "") || ValidationUtils.textEquals(service.operatorIdView, "0")) {
                        AppHelper.showToast(service, service.getResources().getString(R.string.error_select_operator));
                    } else if (ValidationUtils.isEmpty(mobileNumberInput, "")) {
                        // Type "1" uses the fixed mobile-number message; other types show the
                        // field's hint as the error.
                        String error = service.serviceStatus.type.equals(String.valueOf(1)) ? service.getResources().getString(R.string.error_mobile_number) : mobileNumberInput.getHint().toString();
                        mobileNumberInput.setError(error);
                        mobileNumberInput.requestFocus();
                    } else if (service.serviceStatus.type.equals(String.valueOf(1)) && (mobileNumberInput.getText().toString().trim().length() != 10 || !AppHelper.isValidMobile(mobileNumberInput.getText().toString().trim()))) {
                        String error = service.getResources().getString(R.string.invalid_mobile_number);
                        mobileNumberInput.setError(error);
                        mobileNumberInput.requestFocus();
                    } else if (selectedState.equals("") || selectedState.equals("0")) { // Invalid State
                        AppHelper.showToast(service, service.getResources().getString(R.string.error_fetching_plans));
                    } else {
                        // Service ids accepted by matchesCode(4, ...) open DTHPlansActivity, and
                        // all others open MobilePlansActivity. Both are started under 5477 with
                        // the operator, circle and number.
                        Intent intent = new Intent(service, ValidationUtils.matchesCode(4, service.serviceStatus.serviceId) ? DTHPlansActivity.class : MobilePlansActivity.class);
                        intent.putExtra("OperatorID", service.operatorIdView.getText().toString().trim());
                        intent.putExtra("CircleID", selectedState);
                        intent.putExtra("MobileNumber", mobileNumberInput.getText().toString().trim());
                        service.startActivityForResult(intent, 5477);
                    }
                }
                break;
            }

            case 5: {
                // Get field index with name as number
                int index = service.indexOfFieldByName("number");
                EditText fieldValue = null;
                if (index > -1) {
                    View fieldLayout = service.fieldsContainer.getChildAt(index);
                    fieldValue = fieldLayout.findViewById(R.id.fieldValue);
                }

                EditText mobileNumberInput = fieldValue;
                if (mobileNumberInput != null) {
                    // Same order of checks as action 4, but the 10-digit check applies to every
                    // service type, no circle is involved, and PlansActivity opens. putTextExtra
                    // copies the operator view's text into "OperatorID".
                    if (ValidationUtils.textEquals(service.operatorIdView, "") || ValidationUtils.textEquals(service.operatorIdView, "0")) {
                        AppHelper.showToast(service, service.getResources().getString(R.string.error_select_operator));
                    } else if (ValidationUtils.isEmpty(mobileNumberInput, "")) {
                        String error = service.getResources().getString(R.string.error_mobile_number);
                        mobileNumberInput.setError(error);
                        mobileNumberInput.requestFocus();
                    } else if (mobileNumberInput.getText().toString().trim().length() != 10 || !AppHelper.isValidMobile(mobileNumberInput.getText().toString().trim())) {
                        String error = service.getResources().getString(R.string.invalid_mobile_number);
                        mobileNumberInput.setError(error);
                        mobileNumberInput.requestFocus();
                    } else {
                        Intent intent = new Intent(service, PlansActivity.class);
                        intent.putExtra("MobileNumber", mobileNumberInput.getText().toString().trim());
                        ValidationUtils.putTextExtra(service.operatorIdView, intent, "OperatorID");
                        service.startActivityForResult(intent, 5477);
                    }
                }
                break;
            }

            case 6: {

                // Store all fields into the hash map
                if (service.validateInputs(false)) {
                    try {
                        // Runs before the loop below, which reads each serviceField.value.
                        service.storeFieldValues();

                        HashMap<String, String> details = new HashMap<>();
                        // Every value in the map, including the service type and operator id,
                        // passes through AppHelper.encryptAes before sending.
                        details.put("service_type", AppHelper.encryptAes(service.serviceStatus.id));
                        details.put("operator_id", AppHelper.encryptAes(service.operatorIdView.getText().toString().trim()));

                        // Add all the fields except the amount to hash map
                        ArrayList<ServiceField> fields = service.serviceDetails.fields;
                        for (int i = 0; i < fields.size(); i++) {
                            ServiceField serviceField = fields.get(i);
                            String fieldName = serviceField.backendName;
                            String fieldType = serviceField.fieldType;

                            // The field whose backend name is "amount" is left out of the request.
                            if (fieldName.equals("amount")) {
                                continue;
                            }

                            // A select field stores JSON, and only its "key" is sent. A date field
                            // goes through MiscUtils.toServerDate with the field's format.
                            String value = fieldType.equals("select") ? new JSONObject(serviceField.value).getString("key") : fieldType.equals("date") ? app.util.MiscUtils.toServerDate(serviceField.data, serviceField.value) : serviceField.value;
                            // For example, a select value {"key":"12","name":"X"} sends "12". Each
                            // entry is keyed by its backendName.
                            details.put(serviceField.backendName, AppHelper.encryptAes(value));
                        }

                        // Get Service Bill
                        service.stage = service.STAGE_BILL;
                        ApiRequest apiRequest = new ApiRequest(service, service, ApiUrls.SERVICE_URL, details, service, true);
                        apiRequest.send();
                    } catch (Exception e) {
                        // Bad select JSON, a date conversion failure or an encryption failure
                        // lands here before send, so no request goes out.
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }
}
