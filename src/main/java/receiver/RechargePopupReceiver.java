package receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.data.Application;

import app.common.AppHelper;

/**
 * Receives the "RechargePopup" broadcasts of the messaging service while an activity is in the
 * foreground, and shows the message over that activity: a cashback message as a scratch card,
 * any other message as a dialog; a payment message also lists payee, UPI id and amount.
 */
public final class RechargePopupReceiver extends BroadcastReceiver {
    public final Application application;
    public final int kind;

    public RechargePopupReceiver(Application application, int kind) {
        this.application = application;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Activity activity = this.application.currentActivity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        int id = intent.getIntExtra("id", 0);
        if (intent.hasExtra("cashback")) {
            AppHelper.showScratchCardDialog(activity, activity, title, message, id);
            return;
        }
        if (intent.hasExtra("payee_name")) {
            message = message + "<br>" + intent.getStringExtra("payee_name") + "<br>" + intent.getStringExtra("upi_id")
                    + "<br>" + intent.getStringExtra("amount");
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(AppHelper.fromHtml(message))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
