/*
 * Confirms an operator choice made in a dialog. It dismisses the dialog, reads the customer number
 * from a TextView and, unless that text is "" or "null", returns the operator id, operator name
 * and number to the caller as a RESULT_OK intent and finishes the MobileToDTHID activity. The mode
 * 0 branch and the default branch run identical steps, so the outcome is the same for any mode
 * value.
 */
package app.recharge;

import app.common.OperatorItem;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.home.MobileToDTHID;
import com.fennotro.home.Service;

import app.util.ValidationUtils;

public final class OperatorSelectClickListener implements View.OnClickListener {
    /**
     * Chooses a switch branch in onClick; 0 and every other value lead to the same behaviour.
     */
    public final int mode;
    public final MobileToDTHID activity;
    public final AlertDialog dialog;
    public final TextView numberView;
    public final OperatorItem operator;

    public OperatorSelectClickListener(MobileToDTHID activity, AlertDialog dialog, TextView numberView, OperatorItem operator, int type) {
        this.mode = type;
        this.activity = activity;
        this.dialog = dialog;
        this.numberView = numberView;
        this.operator = operator;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // The dialog is dismissed first, so it closes even when the number is rejected and
                // nothing is returned.
                dialog.dismiss();
                String customerNumber = ValidationUtils.getTextValue(numberView);
                // The literal text "null" is rejected like an empty value. In that case no result
                // is set and the activity stays open.
                if (!customerNumber.equals("") && !customerNumber.equals("null")) {
                    Intent intent = new Intent(activity, Service.class);
                    intent.putExtra("OperatorID", operator.id);
                    intent.putExtra("OperatorName", operator.name);
                    intent.putExtra("CustomerNumber", customerNumber);
                    // setResult hands the intent back to the activity that started this one for a
                    // result; the Service class named in it is not launched.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                break;
            }
            default: {
                dialog.dismiss();
                String customerNumber = ValidationUtils.getTextValue(numberView);
                if (!customerNumber.equals("") && !customerNumber.equals("null")) {
                    Intent intent = new Intent(activity, Service.class);
                    intent.putExtra("OperatorID", operator.id);
                    intent.putExtra("OperatorName", operator.name);
                    intent.putExtra("CustomerNumber", customerNumber);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                break;
            }
        }
    }
}
