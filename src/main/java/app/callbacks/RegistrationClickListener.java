/*
 * Handles three clicks on the Registration screen, chosen by action code. Code 0 opens the terms
 * page in WebViewActivity, 1 opens the customer-type dropdown, and any other value shows a
 * date-of-birth picker. The picker starts on the date already in dateOfBirthField, or on today
 * otherwise. It sends the chosen date back through DateSetListener with action 0, which writes it
 * into that same field.
 */
package app.callbacks;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import com.fennotro.Registration;
import com.fennotro.WebViewActivity;

import java.util.Calendar;
import com.fennotro.R;

public final class RegistrationClickListener implements View.OnClickListener
{
    private final int action;
    private final Registration registration;

    public RegistrationClickListener(Registration registration, int action)
    {
        this.action = action;
        this.registration = registration;
    }

    @Override
    public final void onClick(View view)
    {
        Registration reg = this.registration;
        switch (this.action)
        {
            case 0:
                Intent intent = new Intent(reg, WebViewActivity.class);
                intent.putExtra("Title", reg.getResources().getString(R.string.terms_conditions));
                // The page title and address travel as the Title and Url extras.
                intent.putExtra("Url", AppConstants.WEB_URL);
                reg.startActivity(intent);
                return;
            case 1:
                reg.customerTypeField.showDropDown();
                return;
            default:
                Calendar calendar = Calendar.getInstance();

                // The field is parsed only when textEquals reports it differs from the empty
                // string; otherwise the calendar keeps the current date.
                if (!app.util.ValidationUtils.textEquals(reg.dateOfBirthField, ""))
                {
                    java.util.Date date;
                    java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("dd/MM/yyyy");
                    try
                    {
                        date = simpleDateFormat.parse(reg.dateOfBirthField.getText().toString().trim());
                    }
                    catch (java.text.ParseException parseException)
                    {
                        date = app.util.ValidationUtils.onParseError(parseException);
                    }
                    // If parsing fails, the calendar takes whatever onParseError returns; a field
                    // holding 07/09/1990 seeds the picker at 7 September 1990.
                    calendar.setTime(date);
                }

                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is
                // zero-based, which is what DatePickerDialog expects, so no adjustment is needed.
                int year = calendar.get(1);
                int month = calendar.get(2);
                int day = calendar.get(5);

                DatePickerDialog datePickerDialog =
                        new DatePickerDialog(reg, new DateSetListener(reg, 0), year, month, day);

                DatePicker datePicker = datePickerDialog.getDatePicker();
                app.util.ValidationUtils.showDatePicker(datePicker, datePickerDialog);
        }
    }
}
