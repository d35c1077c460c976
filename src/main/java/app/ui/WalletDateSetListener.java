/*
 * Writes the date chosen in a date picker into the wallet summary screen as dd/MM/yyyy text. Mode
 * 0 fills txtFromDate and any other mode fills txtToDate. The picker's zero-based month is raised
 * by one, and the joined parts are parsed and formatted again. Day 5 of month index 0 goes from
 * "5/1/..." to "05/01/...".
 */
package app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fennotro.banking.dmt.pay2new.Pay2NewDMTWalletSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.ValidationUtils;

public final class WalletDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int mode;
    public final Pay2NewDMTWalletSummary summary;

    public WalletDateSetListener(Pay2NewDMTWalletSummary summary,int mode) {
        this.mode = mode;
        this.summary = summary;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Date date;
        switch (this.mode) {
            case 0:
                try {
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    // On a parse failure, the date returned by ValidationUtils.handleParseError is
                    // what gets formatted and shown.
                    date = ValidationUtils.handleParseError(e);
                }
                String fromText = ValidationUtils.formatDate("dd/MM/yyyy", date);
                this.summary.txtFromDate.setText(fromText);
                return;
            default:
                try {
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    date = ValidationUtils.handleParseError(e);
                }
                String toText = ValidationUtils.formatDate("dd/MM/yyyy", date);
                this.summary.txtToDate.setText(toText);
        }
    }
}
