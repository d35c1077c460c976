/*
 * Turns the day, month and year picked in a date dialog into dd/MM/yyyy text and writes it into
 * one of the report's two date inputs. The date is parsed from the numbers and then formatted
 * back, so the text always has the same padded shape.
 */
package picker;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.reports.TodaysSalesReport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.ValidationUtils;

/**
 * Mode 0 fills the from-date field. Every other mode fills the to-date field. Dates are shown as dd/MM/yyyy.
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final TodaysSalesReport report;

    public DateSetListener(TodaysSalesReport report, int mode) {
        this.mode = mode;
        this.report = report;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Date date;
        // Parsing and formatting again pads the numbers: day 5 of month index 0 is built as
        // 5/1/year and is shown as 05/01/year.
        try {
            // DatePicker months start at 0, hence the + 1.
            date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
        } catch (ParseException e) {
            // The fallback date comes from ValidationUtils, and the text is formatted from
            // whatever it returns.
            date = ValidationUtils.handleParseError(e);
        }
        String text = ValidationUtils.formatDate("dd/MM/yyyy", date);
        // Any mode other than 0 falls through to the to-date field.
        switch (this.mode) {
            case 0:
                this.report.fromDateInput.setText(text);
                return;
            default:
                this.report.toDateInput.setText(text);
        }
    }
}
