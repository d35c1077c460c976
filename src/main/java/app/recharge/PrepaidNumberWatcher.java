/*
 * Watches text fields of the prepaid screen and sends API requests after each edit; all work
 * happens in afterTextChanged, and the two earlier callbacks do nothing in either mode. Mode 0, on
 * the mobile number, asks for the number's circle when the service check passes and operatorCheck
 * is "1". Any other mode asks for the plans of the current operator id. Before sending, each mode
 * writes its request type into the activity's shared requestState, and the activity is passed to
 * ApiRequest as its listener.
 */
package app.recharge;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.util.ValidationUtils;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.ApiRequest;

import com.fennotro.home.MobilePrepaid;

import java.util.HashMap;

public final class PrepaidNumberWatcher implements TextWatcher {
    public final MobilePrepaid activity;
    public final int mode;

    public PrepaidNumberWatcher(MobilePrepaid mobilePrepaid, int x) {
        this.mode = x;
        this.activity = mobilePrepaid;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int x2, int i2) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        switch (this.mode) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {

            case 0:
                if (ValidationUtils.matches(1, this.activity.serviceStatus.serviceId) && this.activity.operatorCheck.equals("1")) {
                    String num = this.activity.mobileNumberInput.getText().toString().trim();
                    // This runs on every edit, so a request goes out each time the field holds a
                    // number that isValidMobile accepts.
                    if (num.length() > 0 && AppHelper.isValidMobile(num)) {
                        HashMap params = new HashMap<>();
                        ValidationUtils.putText(this.activity.mobileNumberInput, params, "number");
                        params.put("service_type", AppHelper.encryptAes(this.activity.serviceStatus.serviceId));
                        this.activity.requestState = this.activity.CIRCLE_REQUEST;

                        new ApiRequest(this.activity, this.activity, ApiUrls.CIRCLE_URL,
                                params, this.activity, Boolean.TRUE).send();
                    }
                }
                return;

            default:
                // Only the value "0" blocks the plans request here.
                if (!ValidationUtils.isValueEqual(this.activity.operatorIdView, "0")) {
                    this.activity.requestState = this.activity.PLAN_REQUEST;

                    HashMap params = new HashMap<>();
                    params.put("operator_id", AppHelper.encryptAes(this.activity.operatorIdView.getText().toString().trim()));
                    new ApiRequest(this.activity, this.activity, ApiUrls.PLAN_URL, params, this.activity,
                            Boolean.FALSE).send();
                }
        }
    }
}
