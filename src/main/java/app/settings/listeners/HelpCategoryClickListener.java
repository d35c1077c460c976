/*
 * Opens a help sub-screen from the Help activity: mode 0 starts HelpRecharge, and every other mode
 * value starts HelpBillPayment.
 */
package app.settings.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.settings.Help;
import com.fennotro.settings.HelpBillPayment;
import com.fennotro.settings.HelpRecharge;

public final class HelpCategoryClickListener implements View.OnClickListener {
    public final Help help;
    public final int mode;

    public HelpCategoryClickListener(Help help, int mode) {
        this.mode = mode;
        this.help = help;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Help help = this.help;
        // Only mode 0 is special, so any other value, including a negative one, leads to the bill
        // payment screen.
        switch (this.mode) {
            case 0:
                help.startActivity(new Intent(help, HelpRecharge.class));
                return;
            default:
                help.startActivity(new Intent(help, HelpBillPayment.class));
                return;
        }
    }
}
