package app.settings.listeners;

import app.common.Category;

import android.content.Intent;
import android.view.View;

import com.fennotro.settings.HelpBillPayment;
import com.fennotro.settings.HelpDetails;

import java.util.ArrayList;

/**
 * Builds a help Category of string lines and opens HelpDetails with it under the "Help" extra.
 */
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
                // Lines are added in display order, with the formatted line last; this list has
                // nine.
                ArrayList lines = new ArrayList();
                lines.add(helpBillPayment.getResources().getString(2132017660));
                lines.add(helpBillPayment.getResources().getString(2132017662));
                lines.add(helpBillPayment.getResources().getString(2132017663));
                lines.add(helpBillPayment.getResources().getString(2132017664));
                lines.add(helpBillPayment.getResources().getString(2132017665));
                lines.add(helpBillPayment.getResources().getString(2132017666));
                lines.add(helpBillPayment.getResources().getString(2132017667));
                lines.add(helpBillPayment.getResources().getString(2132017668));
                // The final line formats one string resource using another resource string as its
                // argument.
                lines.add(helpBillPayment.getResources().getString(2132017661, helpBillPayment.getResources().getString(2132017252)));
                Category category = new Category(helpBillPayment.getResources().getString(2132017524), lines);
                Intent intent = new Intent(helpBillPayment, HelpDetails.class);
                // putExtra accepts Category only because it is Serializable or Parcelable, and
                // HelpDetails reads it back under the same key.
                intent.putExtra("Help", category);
                helpBillPayment.startActivity(intent);
                return;
            // Any mode other than 0 builds the second topic, an eight-line list with its own
            // title.
            default:
                ArrayList otherLines = new ArrayList();
                otherLines.add(helpBillPayment.getResources().getString(2132017669));
                otherLines.add(helpBillPayment.getResources().getString(2132017671));
                otherLines.add(helpBillPayment.getResources().getString(2132017672));
                otherLines.add(helpBillPayment.getResources().getString(2132017673));
                otherLines.add(helpBillPayment.getResources().getString(2132017674));
                otherLines.add(helpBillPayment.getResources().getString(2132017675));
                otherLines.add(helpBillPayment.getResources().getString(2132017676));
                otherLines.add(helpBillPayment.getResources().getString(2132017670, helpBillPayment.getResources().getString(2132017252)));
                Category otherCategory = new Category(helpBillPayment.getResources().getString(2132017699), otherLines);
                Intent otherIntent = new Intent(helpBillPayment, HelpDetails.class);
                otherIntent.putExtra("Help", otherCategory);
                helpBillPayment.startActivity(otherIntent);
                return;
        }
    }
}
