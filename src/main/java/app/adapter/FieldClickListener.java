package app.adapter;

import android.app.DatePickerDialog;
import android.view.View;

import com.fennotro.add_money.FundRequest;

import java.util.Calendar;

import app.callbacks.DateSetListener;
import app.util.ValidationUtils;

/**
 * Taps on the fund request fields: mode 0 opens the from-bank list, 1 the to-bank list, 2 the
 * payment mode list, and any other mode a date picker for the payment date (DateSetListener 2
 * writes it as dd/MM/yyyy).
 */
public final class FieldClickListener implements View.OnClickListener {
    public final FundRequest activity;
    public final int mode;

    public FieldClickListener(FundRequest activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.fromBankInput.showDropDown();
                return;
            case 1:
                this.activity.toBankInput.showDropDown();
                return;
            case 2:
                this.activity.paymentModeInput.showDropDown();
                return;
            default:
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(this.activity, new DateSetListener(this.activity, 2), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                ValidationUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
        }
    }
}
