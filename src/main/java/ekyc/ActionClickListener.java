package ekyc;

import android.app.DatePickerDialog;
import android.view.View;

import com.fennotro.profile.EKYCProfile;

import java.util.Calendar;

import app.callbacks.DateSetListener;
import app.util.ValidationUtils;

/**
 * eKYC profile taps: kind 0 (date of birth field) opens a date picker that writes the field
 * (DateSetListener 4); any other kind is the OTP dialog's cancel button and closes the dialog.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final EKYCProfile profile;
    public final int kind;

    public ActionClickListener(EKYCProfile profile, int kind) {
        this.profile = profile;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(this.profile, new DateSetListener(this.profile, 4), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                ValidationUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
                return;
            default:
                this.profile.otpDialog.dismiss();
        }
    }
}
