/*
 * Closes a dialog and then finishes the activity that showed it. Both switch branches run the same
 * two steps, so the mode value does not change the outcome.
 */
package app.recharge;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.home.MobileToDTHID;

public final class DthDismissListener implements View.OnClickListener {

    public DthDismissListener(MobileToDTHID activity, AlertDialog alertDialog,
                       int mode) {
        this.mode = mode;
        this.helperDialog = alertDialog;
        this.activity = activity;
    }

    public final MobileToDTHID activity;
    /**
     * Dialog shown over the activity; it is dismissed on every click.
     */
    public final AlertDialog helperDialog;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.helperDialog.dismiss();
                this.activity.finish();
                return;
            default:
                this.helperDialog.dismiss();
                this.activity.finish();
        }
    }
}
