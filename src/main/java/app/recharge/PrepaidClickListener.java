/*
 * Handles the buttons of the prepaid recharge screen, one mode per button. Modes 0 and 1 open the
 * operator and circle pickers with the activity's lists, waiting for results under codes 9876 and
 * 1654. Modes 2 and 3 check the mobile number and the selections, then open a plans screen with
 * the number, the operator details and the operator's image as PNG bytes, both under code 5477;
 * mode 2 also requires and passes a circle. Any other mode needs only an operator and opens the
 * plan sheet image without waiting for a result.
 */
package app.recharge;

import app.common.AppHelper;
import app.util.ValidationUtils;

import android.content.Intent;
import android.view.View;

import com.fennotro.R;
import com.fennotro.home.MobilePlansActivity;
import com.fennotro.home.MobilePrepaid;
import com.fennotro.home.PlanSheet;
import com.fennotro.home.PlansActivity;
import com.fennotro.home.SelectCircle;
import com.fennotro.home.SelectOperator;

import java.util.ArrayList;

public final class PrepaidClickListener implements View.OnClickListener {
    public final MobilePrepaid activity;
    public final int mode;

    public PrepaidClickListener(MobilePrepaid obj, int x) {
        this.mode = x;
        this.activity = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MobilePrepaid mobilePrepaid1 = this.activity;
                int state = MobilePrepaid.STATE_IDLE;
                Intent intent1 = new Intent(mobilePrepaid1, SelectOperator.class);
                intent1.putExtra("OperatorList", mobilePrepaid1.operatorList);
                mobilePrepaid1.startActivityForResult(intent1, 9876);
                return;
            case 1:
                MobilePrepaid mobilePrepaid2 = this.activity;
                Intent intent2 = new Intent(mobilePrepaid2, SelectCircle.class);
                intent2.putExtra("CircleList", mobilePrepaid2.itemList);
                mobilePrepaid2.startActivityForResult(intent2, 1654);
                return;
            case 2:
                MobilePrepaid mobilePrepaid3 = this.activity;
                // Checks run in order and stop at the first failure: empty number, then a number
                // that is not exactly 10 characters or fails isValidMobile, then a missing
                // operator, then a missing circle.
                if (ValidationUtils.isTextEqual(mobilePrepaid3.mobileNumberInput, "")) {
                    mobilePrepaid3.mobileNumberInput.setError(mobilePrepaid3.getResources().getString(R.string.enter_mobile_number));
                } else if (mobilePrepaid3.mobileNumberInput.getText().toString().trim().length() != 10 ||
                        !AppHelper.isValidMobile(mobilePrepaid3.mobileNumberInput.getText().toString().trim())) {
                    mobilePrepaid3.mobileNumberInput.setError(mobilePrepaid3.getResources().getString(R.string.enter_valid_mobile_number));
                } else if (ValidationUtils.isValueEqual(mobilePrepaid3.operatorIdView, "") || ValidationUtils.isValueEqual(mobilePrepaid3.operatorIdView, "0")) {
                    AppHelper.showToast(mobilePrepaid3, mobilePrepaid3.getResources().getString(R.string.please_select_operator));
                    return;
                } else if (ValidationUtils.isValueEqual(mobilePrepaid3.circleIdView, "") || ValidationUtils.isValueEqual(mobilePrepaid3.circleIdView, "0")) {
                    AppHelper.showToast(mobilePrepaid3, mobilePrepaid3.getResources().getString(R.string.please_select_circle));
                    return;
                } else {
                    Intent intent3 = new Intent(mobilePrepaid3, MobilePlansActivity.class);
                    ValidationUtils.putTextExtra(mobilePrepaid3.operatorIdView, intent3, "OperatorID");
                    intent3.putExtra("Operator", mobilePrepaid3.operatorNameInput.getText().toString().trim());
                    ValidationUtils.putTextExtra(mobilePrepaid3.circleIdView, intent3, "CircleID");
                    intent3.putExtra("Circle", mobilePrepaid3.circleNameInput.getText().toString().trim());
                    ArrayList subList = mobilePrepaid3.operatorList;
                    // The operator's bitmap is looked up in operatorList by the untrimmed id text
                    // and sent as PNG bytes.
                    intent3.putExtra("OperatorImage", AppHelper.toPngBytes(AppHelper.findBitmap(mobilePrepaid3.operatorIdView.getText().toString(), subList)));
                    intent3.putExtra("MobileNumber", mobilePrepaid3.mobileNumberInput.getText().toString().trim());
                    mobilePrepaid3.startActivityForResult(intent3, 5477);
                    return;
                }
                // Operator and circle failures show a toast and return at once, so only the two
                // number errors reach this line; focus moves to the field now showing the error.
                mobilePrepaid3.mobileNumberInput.requestFocus();
                return;
            case 3:
                MobilePrepaid mobilePrepaid4 = this.activity;
                if (ValidationUtils.isTextEqual(mobilePrepaid4.mobileNumberInput, "")) {
                    mobilePrepaid4.mobileNumberInput.setError(mobilePrepaid4.getResources().getString(R.string.enter_mobile_number));
                } else if (mobilePrepaid4.mobileNumberInput.getText().toString().trim().length() != 10 ||
                        !AppHelper.isValidMobile(mobilePrepaid4.mobileNumberInput.getText().toString().trim())) {
                    mobilePrepaid4.mobileNumberInput.setError(mobilePrepaid4.getResources().getString(R.string.enter_valid_mobile_number));
                } else if (ValidationUtils.isValueEqual(mobilePrepaid4.operatorIdView, "") || ValidationUtils.isValueEqual(mobilePrepaid4.operatorIdView, "0")) {
                    AppHelper.showToast(mobilePrepaid4, mobilePrepaid4.getResources().getString(R.string.please_select_operator));
                    return;
                } else {
                    // Same checks as mode 2 minus the circle, and this screen receives no circle;
                    // it shares request code 5477 with mode 2.
                    Intent intent4 = new Intent(mobilePrepaid4, PlansActivity.class);
                    intent4.putExtra("MobileNumber", mobilePrepaid4.mobileNumberInput.getText().toString().trim());
                    ValidationUtils.putTextExtra(mobilePrepaid4.operatorIdView, intent4, "OperatorID");
                    intent4.putExtra("Operator", mobilePrepaid4.operatorNameInput.getText().toString().trim());
                    ArrayList subList = mobilePrepaid4.operatorList;
                    intent4.putExtra("OperatorImage", AppHelper.toPngBytes(AppHelper.findBitmap(mobilePrepaid4.operatorIdView.getText().toString(), subList)));
                    mobilePrepaid4.startActivityForResult(intent4, 5477);
                    return;
                }
                // Only the two number errors reach this line.
                mobilePrepaid4.mobileNumberInput.requestFocus();
                return;
            default:
                MobilePrepaid mobilePrepaid5 = this.activity;
                // Only the operator is checked here; the mobile number is not needed.
                if (ValidationUtils.isValueEqual(mobilePrepaid5.operatorIdView, "") || ValidationUtils.isValueEqual(mobilePrepaid5.operatorIdView, "0")) {
                    AppHelper.showToast(mobilePrepaid5, mobilePrepaid5.getResources().getString(R.string.please_select_operator));
                    return;
                } else {
                    Intent intent5 = new Intent(mobilePrepaid5, PlanSheet.class);
                    intent5.putExtra("PlanImage", mobilePrepaid5.planSheetUrl);
                    // startActivity is used, so no result is awaited from the plan sheet.
                    mobilePrepaid5.startActivity(intent5);
                }
        }
    }
}
