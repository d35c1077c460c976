/*
 * Turns a tap on an add-money option into a screen launch. The click first dismisses the sheet's
 * dialog, then picks an Intent by kind and starts it with the stored context. Kinds 0 to 4 build a
 * new Intent on each click, while kind 5 reuses one Intent that the Cashfree constructor prepares
 * once.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.add_money.AddMoney;
import com.fennotro.add_money.SelectUPIApp;
import com.fennotro.add_money.cashfree.AddMoneyCashfree;
import com.fennotro.add_money.freegateway.FreePayment;
import com.fennotro.add_money.upigateway.UpiPayment;

/**
 * An option of the add-money sheet: closes the sheet and opens the way of paying, chosen by kind:
 * 0 UPI to the company account, 1 and 2 a chosen UPI app, 3 the UPI gateway, 4 the free gateway,
 * 5 the Cashfree gateway with its enabled payment modes and their notes.
 */
public final class DialogOptionListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Context context;
    public final int kind;
    /**
     * Only the Cashfree constructor sets this; it stays null when the three-argument constructor
     * is used.
     */
    private Intent cashfree;

    public DialogOptionListener(AlertDialog dialog, Context context, int kind) {
        this.dialog = dialog;
        this.context = context;
        this.kind = kind;
    }

    public DialogOptionListener(AlertDialog dialog, Context context, Boolean netbanking, Boolean debitCard, Boolean upi, Boolean wallet, Boolean creditCard, String upiMessage, String netbankingMessage, String creditCardMessage, String debitCardMessage, String walletMessage) {
        // Fixes the kind at 5 so a click reaches the default branch, which launches this prepared
        // Intent.
        this(dialog, context, 5);
        // Each flag and note goes in as an extra under its own key, for the Cashfree screen to
        // read: the UPI flag as "upi" and its note as "upi_msg".
        cashfree = new Intent(context, AddMoneyCashfree.class);
        cashfree.putExtra("netbanking", netbanking);
        cashfree.putExtra("debit_card", debitCard);
        cashfree.putExtra("upi", upi);
        cashfree.putExtra("wallet", wallet);
        cashfree.putExtra("credit_card", creditCard);
        cashfree.putExtra("upi_msg", upiMessage);
        cashfree.putExtra("nb_msg", netbankingMessage);
        cashfree.putExtra("cc_msg", creditCardMessage);
        cashfree.putExtra("dc_msg", debitCardMessage);
        cashfree.putExtra("wallet_msg", walletMessage);
    }

    @Override
    public void onClick(View view) {
        // The sheet closes before the new screen starts, whichever option was tapped.
        dialog.dismiss();
        Intent intent;
        switch (kind) {
            case 0:
                intent = new Intent(context, AddMoney.class);
                break;
            case 1:
            case 2:
                intent = new Intent(context, SelectUPIApp.class);
                break;
            case 3:
                intent = new Intent(context, UpiPayment.class);
                break;
            case 4:
                intent = new Intent(context, FreePayment.class);
                break;
            // Any kind other than 0 to 4 lands here and launches the prepared Cashfree Intent, so
            // such a kind needs the Cashfree constructor.
            default:
                intent = cashfree;
                break;
        }
        context.startActivity(intent);
    }
}
