/*
 * Handles taps on three inputs of the MemberRegistration form, chosen by kind. Kind 0 opens the
 * customer-type dropdown, and kind 1 shows a dialog that lists packageList. Any other kind opens a
 * date picker for the date of birth. A choice comes back through OptionPickerListener for the
 * package dialog and through DateSetListener for the date, and each of them gets the activity.
 */
package app.settings.listeners;

import app.callbacks.DateSetListener;
import app.ekyc.OptionPickerListener;
import app.util.ValidationUtils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennotro.settings.MemberRegistration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import com.fennotro.R;

public final class RegistrationClickListener implements View.OnClickListener {
    public final MemberRegistration activity;
    public final int kind;

    public RegistrationClickListener(MemberRegistration activity, int kind) {
        this.kind = kind; this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MemberRegistration instance = this.activity;
        switch (kind) {

            case 0:
                instance.customerTypeInput.showDropDown();
                return;

            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                builder.setTitle(R.string.select_package);
                ListView listView = new ListView(instance);
                // ArrayAdapter shows each entry's toString, so the element type of packageList
                // decides the text that is displayed.
                listView.setAdapter(new ArrayAdapter(instance, android.R.layout.simple_list_item_1, instance.packageList));
                builder.setView(listView);
                Dialog dialog = builder.create();
                try {
                    // If show fails, for example while the activity is finishing, the error is
                    // printed and the item listener below is still attached.
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The item listener is given the list view and the dialog together with the
                // activity.
                listView.setOnItemClickListener(new OptionPickerListener(instance, listView, dialog, 2));
                return;

            default:
                // If the date field is empty, the picker opens on today's date.
                Calendar calendar = Calendar.getInstance();
                // Start the picker at the date already entered, if any
                if (!ValidationUtils.inputTextEquals(instance.dateOfBirthInput, "")) {
                    Date date;
                    try {
                        // The text must be in dd/MM/yyyy form, day first: 07/03/1990 gives day 7,
                        // March (month index 2), 1990. SimpleDateFormat is lenient by default, so
                        // 31/02/1990 rolls forward to 3 March 1990.
                        date = new SimpleDateFormat("dd/MM/yyyy").parse(instance.dateOfBirthInput.getText().toString().trim());
                    } catch (ParseException e) {
                        date = ValidationUtils.fallbackDate(e);
                    }
                    calendar.setTime(date);
                }
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so
                // the value needs no adjustment.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(instance, new DateSetListener(instance, 5), year, month, day);
                ValidationUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
                return;

        }
    }
}
