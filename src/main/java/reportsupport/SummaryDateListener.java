/*
 * Turns a date picked in a DatePickerDialog into text for one of a FundRequestSummary's two date
 * inputs, chosen by the mode fixed at construction. The day, the one-based month and the year are
 * joined, parsed with dd/MM/yyyy and formatted back through ValidationUtils with that same pattern
 * before the chosen field is set.
 */
package reportsupport;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.reports.FundRequestSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.ValidationUtils;

/**
 * Mode 0 fills the from-date field. Every other mode fills the to-date field. Dates are shown as dd/MM/yyyy.
 */
public final class SummaryDateListener implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final FundRequestSummary summary;

    public SummaryDateListener(FundRequestSummary summary, int mode) {
        this.mode = mode;
        this.summary = summary;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Date date;
        try {
            // DatePicker months start at 0, hence the + 1.
            date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
        } catch (ParseException e) {
            // When parsing throws, the Date comes from ValidationUtils.handleParseError, and the
            // listener still goes on to format it and set a field.
            date = ValidationUtils.handleParseError(e);
        }
        String text = ValidationUtils.formatDate("dd/MM/yyyy", date);
        // Only mode 0 is matched, so every other value, 1 or 7 alike, reaches the to-date branch.
        switch (this.mode) {
            case 0:
                this.summary.fromDateInput.setText(text);
                // Without this return the from-date case would fall into default and set the
                // to-date input as well.
                return;
            default:
                this.summary.toDateInput.setText(text);
        }
    }
}
