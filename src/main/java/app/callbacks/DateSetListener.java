/*
 * Receives the date picked in a DatePickerDialog and writes it as dd/MM/yyyy text into a date
 * field of the object passed to the constructor. The action code chooses both the concrete type
 * the target is cast to and which of its fields gets the text, so code and target must agree or
 * onDateSet throws ClassCastException. Every case takes the same path: build a day/month/year
 * string, parse it, fall back to ValidationUtils.onParseError if parsing fails, format the Date
 * with ValidationUtils.formatDate and set the text.
 */
package app.callbacks;

import android.app.DatePickerDialog;
import android.view.KeyEvent;
import android.widget.DatePicker;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener
{
    /**
     * Selects target type and field in onDateSet: 0 Registration, 1 UserRegistration, 2
     * FundRequest, 3 a plain EditText, 4 EKYCProfile, and any other value MemberRegistration.
     */
    private final int action;
    /**
     * Typed as KeyEvent.Callback so the same field can hold either an activity or an EditText;
     * onDateSet casts it back according to action.
     */
    private final KeyEvent.Callback target;

    public DateSetListener(KeyEvent.Callback callback, int action)
    {
        this.action = action;
        this.target = callback;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day)
    {
        switch (this.action)
        {
            case 0:
                java.util.Date date;
                java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("dd/MM/yyyy");
                try {
                    // DatePicker months are zero-based, so one is added to match the MM field.
                    // Picking 5 March 2001 arrives as month 2 and builds "5/3/2001", which the
                    // dd/MM/yyyy pattern still parses because numeric fields accept fewer digits.
                    date = simpleDateFormat.parse(day + "/" + (month + 1) + "/" + year);
                }
                catch (java.text.ParseException e)
                {
                    // ParseException is checked, so the date variable must also be assigned on
                    // this path; whatever onParseError returns is what gets formatted below.
                    date = app.util.ValidationUtils.onParseError(e);
                }
                // The parsed Date goes back through formatDate with the same pattern, so the field
                // shows formatDate's rendering rather than the raw unpadded string built above.
                java.lang.String text = app.util.ValidationUtils.formatDate("dd/MM/yyyy", date);
                com.fennotro.Registration registration = (com.fennotro.Registration) this.target;
                registration.dateOfBirthField.setText(text);
                return;
            case 1:
                java.util.Date date2;
                java.text.SimpleDateFormat simpleDateFormat2 = new java.text.SimpleDateFormat("dd/MM/yyyy");
                try {
                    date2 = simpleDateFormat2.parse(day + "/" + (month + 1) + "/" + year);
                }
                catch (java.text.ParseException e2)
                {
                    date2 = app.util.ValidationUtils.onParseError(e2);
                }
                java.lang.String text2 = app.util.ValidationUtils.formatDate("dd/MM/yyyy", date2);
                com.fennotro.UserRegistration userRegistration = (com.fennotro.UserRegistration) this.target;
                userRegistration.dobInput.setText(text2);
                return;
            case 2:
                java.util.Date date3;
                java.text.SimpleDateFormat simpleDateFormat3 = new java.text.SimpleDateFormat("dd/MM/yyyy");
                try {
                    date3 = simpleDateFormat3.parse(day + "/" + (month + 1) + "/" + year);
                }
                catch (java.text.ParseException e3)
                {
                    date3 = app.util.ValidationUtils.onParseError(e3);
                }
                java.lang.String text3 = app.util.ValidationUtils.formatDate("dd/MM/yyyy", date3);
                com.fennotro.add_money.FundRequest fundRequest = (com.fennotro.add_money.FundRequest) this.target;
                fundRequest.dateInput.setText(text3);
                return;
            case 3:
                java.util.Date date4;
                java.text.SimpleDateFormat simpleDateFormat4 = new java.text.SimpleDateFormat("dd/MM/yyyy");
                try {
                    date4 = simpleDateFormat4.parse(day + "/" + (month + 1) + "/" + year);
                }
                catch (java.text.ParseException e4)
                {
                    date4 = app.util.ValidationUtils.onParseError(e4);
                }
                java.lang.String text4 = app.util.ValidationUtils.formatDate("dd/MM/yyyy", date4);
                // Action 3 is the only case where the target is the widget itself rather than a
                // screen that holds one.
                android.widget.EditText editText = (android.widget.EditText) this.target;
                editText.setText(text4);
                return;
            case 4:
                java.util.Date date5;
                java.text.SimpleDateFormat simpleDateFormat5 = new java.text.SimpleDateFormat("dd/MM/yyyy");
                try {
                    date5 = simpleDateFormat5.parse(day + "/" + (month + 1) + "/" + year);
                }
                catch (java.text.ParseException e5)
                {
                    date5 = app.util.ValidationUtils.onParseError(e5);
                }
                java.lang.String text5 = app.util.ValidationUtils.formatDate("dd/MM/yyyy", date5);
                com.fennotro.profile.EKYCProfile ekycProfile = (com.fennotro.profile.EKYCProfile) this.target;
                ekycProfile.dobField.setText(text5);
                return;
            // Any code not listed above lands here, so an unexpected action is treated as
            // MemberRegistration and fails at the cast if the target is of another type.
            default:
                java.util.Date date6;
                java.text.SimpleDateFormat simpleDateFormat6 = new java.text.SimpleDateFormat("dd/MM/yyyy");
                try {
                    date6 = simpleDateFormat6.parse(day + "/" + (month + 1) + "/" + year);
                }
                catch (java.text.ParseException e6)
                {
                    date6 = app.util.ValidationUtils.onParseError(e6);
                }
                java.lang.String text6 = app.util.ValidationUtils.formatDate("dd/MM/yyyy", date6);
                com.fennotro.settings.MemberRegistration memberRegistration = (com.fennotro.settings.MemberRegistration) this.target;
                memberRegistration.dateOfBirthInput.setText(text6);
        }
    }
}
