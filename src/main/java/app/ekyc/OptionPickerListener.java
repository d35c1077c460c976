package app.ekyc;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotro.settings.MemberRegistration;

import app.common.ReportItem;
import app.settings.listeners.NamedOption;

/**
 * Picks from a list. Kind 2: a package in member registration's package dialog, whose name goes
 * into the package field and whose id into the hidden package id, then the dialog closes.
 * Built with a bank dropdown (kind 0): the picked bank account of the eKYC confirmation dialog,
 * whose IFSC and mobile number fill the two views of the dialog.
 */
public final class OptionPickerListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Activity activity;
    public final ListView listView;
    public final Dialog dialog;
    public final AutoCompleteTextView dropdown;
    public final TextView ifscView;
    public final TextView mobileView;

    public OptionPickerListener(Activity activity, ListView listView, Dialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.listView = listView;
        this.dialog = dialog;
        this.dropdown = null;
        this.ifscView = null;
        this.mobileView = null;
    }

    public OptionPickerListener(AutoCompleteTextView dropdown, TextView ifscView, TextView mobileView) {
        this.kind = 0;
        this.activity = null;
        this.listView = null;
        this.dialog = null;
        this.dropdown = dropdown;
        this.ifscView = ifscView;
        this.mobileView = mobileView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.kind) {
            case 2: {
                MemberRegistration registration = (MemberRegistration) this.activity;
                NamedOption option = (NamedOption) this.listView.getItemAtPosition(position);
                registration.dateInput.setText(option.name);
                registration.packageIdText.setText(option.code);
                this.dialog.dismiss();
                return;
            }
            default: {
                ReportItem account = (ReportItem) parent.getItemAtPosition(position);
                this.ifscView.setText(account.ifsc);
                this.mobileView.setText(account.mobileNumber);
            }
        }
    }
}
