package app.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.action.ActionHandler;

/**
 * Builds a confirm dialog: title, message, and a positive and a negative button, each with an
 * icon and an ActionHandler that receives the dialog. cancelable decides whether Back or a tap
 * outside closes it.
 */
public class AlertDialogBuilder {
    public final Activity activity;
    public final AlertDialog.Builder builder;
    public boolean cancelable = true;

    public AlertDialogBuilder(Activity activity) {
        this.activity = activity;
        this.builder = new AlertDialog.Builder(activity);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setPositiveButton(String text, int iconRes, ActionHandler handler) {
        builder.setPositiveButton(text, (dialog, which) -> handler.runAction(dialog::dismiss));
        builder.setPositiveButtonIcon(ContextCompat.getDrawable(activity, iconRes));
    }

    public void setNegativeButton(String text, int iconRes, ActionHandler handler) {
        builder.setNegativeButton(text, (dialog, which) -> handler.runAction(dialog::dismiss));
        builder.setNegativeButtonIcon(ContextCompat.getDrawable(activity, iconRes));
    }

    public AlertDialog build() {
        builder.setCancelable(cancelable);
        return builder.create();
    }

    public AlertDialog create() {
        return build();
    }
}
