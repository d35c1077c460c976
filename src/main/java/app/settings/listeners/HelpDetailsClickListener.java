/*
 * Builds a help topic from string resources and opens HelpDetails to show it. Mode 0 builds the
 * bill payment topic and any other mode builds the general "other" topic. Each topic is a Category
 * made of a localized title and an ordered list of lines, and it is sent whole under the "Help"
 * extra.
 */
package app.settings.listeners;

import app.common.Category;

import android.content.Intent;
import android.view.View;

import com.fennotro.settings.HelpBillPayment;
import com.fennotro.settings.HelpDetails;

import java.util.ArrayList;
import com.fennotro.R;

public final class HelpDetailsClickListener implements View.OnClickListener {
    public final HelpBillPayment activity;
    public final int mode;

    public HelpDetailsClickListener(HelpBillPayment helpBillPayment, int mode) {
        this.mode = mode;
        this.activity = helpBillPayment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HelpBillPayment helpBillPayment = this.activity;
        switch (this.mode) {
            case 0:
                // Lines are added in display order: resources 1 and 3 to 9 come first and resource
                // 2 comes last, so the list holds nine entries with the app-name line at the end.
                ArrayList lines = new ArrayList();
                lines.add(helpBillPayment.getResources().getString(R.string.help_bill_payment_1));
                lines.add(helpBillPayment.getResources().getString(R.string.help_bill_payment_3));
                lines.add(helpBillPayment.getResources().getString(R.string.help_bill_payment_4));
                lines.add(helpBillPayment.getResources().getString(R.string.help_bill_payment_5));
                lines.add(helpBillPayment.getResources().getString(R.string.help_bill_payment_6));
                lines.add(helpBillPayment.getResources().getString(R.string.help_bill_payment_7));
                lines.add(helpBillPayment.getResources().getString(R.string.help_bill_payment_8));
                lines.add(helpBillPayment.getResources().getString(R.string.help_bill_payment_9));
                // help_bill_payment_2 is a format string, and getString fills its placeholder with
                // the app name, so a change to app_name changes this line without editing the
                // resource.
                lines.add(helpBillPayment.getResources().getString(R.string.help_bill_payment_2, helpBillPayment.getResources().getString(R.string.app_name)));
                // The Category goes into the Intent as a single extra, so it has to be a type that
                // putExtra accepts.
                Category category = new Category(helpBillPayment.getResources().getString(R.string.help_category_bill_payment), lines);
                Intent intent = new Intent(helpBillPayment, HelpDetails.class);
                intent.putExtra("Help", category);
                helpBillPayment.startActivity(intent);
                return;
            default:
                ArrayList otherLines = new ArrayList();
                otherLines.add(helpBillPayment.getResources().getString(R.string.help_other_1));
                otherLines.add(helpBillPayment.getResources().getString(R.string.help_other_3));
                otherLines.add(helpBillPayment.getResources().getString(R.string.help_other_4));
                otherLines.add(helpBillPayment.getResources().getString(R.string.help_other_5));
                otherLines.add(helpBillPayment.getResources().getString(R.string.help_other_6));
                otherLines.add(helpBillPayment.getResources().getString(R.string.help_other_7));
                otherLines.add(helpBillPayment.getResources().getString(R.string.help_other_8));
                otherLines.add(helpBillPayment.getResources().getString(R.string.help_other_2, helpBillPayment.getResources().getString(R.string.app_name)));
                Category otherCategory = new Category(helpBillPayment.getResources().getString(R.string.help_category_other), otherLines);
                Intent otherIntent = new Intent(helpBillPayment, HelpDetails.class);
                otherIntent.putExtra("Help", otherCategory);
                helpBillPayment.startActivity(otherIntent);
                return;
        }
    }
}
