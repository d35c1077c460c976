/*
 * Routes taps on banking menu tiles to screens. Each listener is bound to one IconLabel and a
 * group flag. onClick compares the tile's label with localized string resources and starts the
 * matching activity from the host MoneyTransferAEPS. Where a destination depends on them, it reads
 * the host's aepsAllowed, dmtAllowed and aepsLoggedIn flags. One label in the AEPS group opens a
 * settlement dialog instead, and that dialog's buttons are handed to DialogOptionClickListener.
 */
package app.ui.banking;

import app.common.IconLabel;
import app.view.ViewHelper;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.add_money.FundRequest;
import com.fennotro.banking.MoneyTransferAEPS;
import com.fennotro.banking.aeps.pay2new.AEPSLogin;
import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSMenu;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTMobileVerification;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTTransactionHistory;
import com.fennotro.banking.dmt.pay2new.Pay2NewDMTWalletSummary;
import com.fennotro.settings.DisputeSummary;
import com.fennotro.settings.FundTransfer;

import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.fennotro.R;

public final class AepsOptionClickListener implements View.OnClickListener {
   /**
    * 0 selects the DMT tile set; every other value selects the AEPS tile set.
    */
   public final int actionType;
   public final MoneyTransferAEPS activity;
   public final IconLabel option;

   public AepsOptionClickListener(MoneyTransferAEPS activity, IconLabel option, int actionType) {
      this.actionType = actionType;
      this.activity = activity;
      this.option = option;
   }

   @Override
   public final void onClick(View view) {
      MoneyTransferAEPS activity = this.activity;
      IconLabel option = this.option;
      Intent intent;
      // Labels are compared with equals against resources resolved at click time, so matching
      // follows the current locale. A label that matches nothing starts no activity.
      switch(this.actionType) {
         case 0:
            // DMT options
            if(option.label.equals(activity.getResources().getString(R.string.money_transfer))) {
               intent = new Intent(activity, Pay2NewDMTMobileVerification.class);
               activity.startActivity(intent);
               return;
            }

            if(option.label.equals(activity.getResources().getString(R.string.transaction_history))) {
               intent = new Intent(activity, Pay2NewDMTTransactionHistory.class);
               // The isDMT extra is put on DMT screens reached from here; the AEPS branch opens
               // the same history screen without it.
               intent.putExtra("isDMT", true);
               activity.startActivity(intent);
               return;
            }

            if(option.label.equals(activity.getResources().getString(R.string.wallet_history))) {
               intent = new Intent(activity, Pay2NewDMTWalletSummary.class);
               intent.putExtra("isDMT", true);
               activity.startActivity(intent);
               return;
            }

            if(option.label.equals(activity.getResources().getString(R.string.raise_a_dispute))) {
               intent = new Intent(activity, DisputeSummary.class);
               intent.putExtra("isDMT", true);
               activity.startActivity(intent);
               return;
            }

            if(option.label.equals(activity.getResources().getString(R.string.fund_transfer))) {
               intent = new Intent(activity, FundTransfer.class);
               // Credit and debit availability come from the host activity's aepsAllowed and
               // dmtAllowed flags as they stand at the moment of the click.
               intent.putExtra("is_credit", activity.aepsAllowed);
               intent.putExtra("is_debit", activity.dmtAllowed);
               intent.putExtra("is_dmt_wallet", true);
               activity.startActivity(intent);
               return;
            }

            if(option.label.equals(activity.getResources().getString(R.string.add_money))) {
               intent = new Intent(activity, FundRequest.class);
               intent.putExtra("isDMT", true);
               activity.startActivity(intent);
            }
            return;
         default:
            // AEPS options
            if(option.label.equals(activity.getResources().getString(R.string.bank_withdraw))) {
               // Users not yet logged in go to AEPSLogin first; otherwise they go straight to the
               // AEPS menu.
               if(activity.aepsLoggedIn) {
                  intent = new Intent(activity, Pay2NewAEPSMenu.class);
               } else {
                  intent = new Intent(activity, AEPSLogin.class);
               }
            } else if(option.label.equals(activity.getResources().getString(R.string.aeps_settlement))) {
               int initial = MoneyTransferAEPS.initialValue;
               AlertDialog.Builder builder = new AlertDialog.Builder(activity);
               View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_aeps_settlement_options, null);
               RoundRectView settlementButton = (RoundRectView)dialogView.findViewById(R.id.settlementButton);
               RoundRectView beneficiaryButton = (RoundRectView)dialogView.findViewById(R.id.beneficiaryButton);
               builder.setView(dialogView);
               AlertDialog dialog = builder.create();
               // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
               // shapes show.
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
               dialog.show();
               // Mode 0 opens the settlement transfer and mode 1 the beneficiary list; both
               // listeners dismiss this dialog first.
               settlementButton.setOnClickListener(new DialogOptionClickListener(activity, dialog, 0));
               beneficiaryButton.setOnClickListener(new DialogOptionClickListener(activity, dialog, 1));
               ViewHelper.addTouchFeedback(new View[]{settlementButton, beneficiaryButton});
               // Returns without reaching the shared startActivity below, since intent is left
               // unassigned on this path.
               return;
            } else if(option.label.equals(activity.getResources().getString(R.string.transaction_history))) {
               intent = new Intent(activity, Pay2NewDMTTransactionHistory.class);
            } else {
               if(option.label.equals(activity.getResources().getString(R.string.wallet_history))) {
                  // Wallet history is started here directly; any other unmatched label falls
                  // through to the return with nothing started.
                  activity.startActivity(new Intent(activity, Pay2NewDMTWalletSummary.class));
               }
               return;
            }

            // Shared launch for the bank withdraw and transaction history branches, the two
            // branches that assign intent.
            activity.startActivity(intent);
            return;
      }
   }
}
