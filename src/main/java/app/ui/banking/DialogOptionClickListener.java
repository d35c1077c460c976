/*
 * Handles the two buttons of the settlement options dialog. Each click dismisses the dialog first.
 * Mode 0 then opens SettlementTransfer with SettlementType set to 1, and any other mode opens the
 * beneficiary list.
 */
package app.ui.banking;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.banking.MoneyTransferAEPS;
import com.fennotro.banking.aeps.SettlementTransfer;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSBeneficiaries;

public final class DialogOptionClickListener implements View.OnClickListener {
   public final AlertDialog dialog;
   public final int mode;
   public final MoneyTransferAEPS activity;

   public DialogOptionClickListener(MoneyTransferAEPS activity, AlertDialog dialog, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      switch(this.mode) {
         case 0:
            this.dialog.dismiss();
            // Starts from the host activity that created the dialog, so the new screen opens on
            // top of that activity.
            Context context = this.activity;
            Intent intent = new Intent(context, SettlementTransfer.class);
            intent.putExtra("SettlementType",  Integer.valueOf(1));
            context.startActivity(intent);
            break;
         default:
            this.dialog.dismiss();
            Context host = this.activity;
            host.startActivity(new Intent(host, Pay2NewAEPSBeneficiaries.class));
      }

   }
}
