package status;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * OK button of the DMT transfer result dialog (kind 1): closes the dialog and the transfer
 * screen; the list it was opened from reloads on RESULT_OK.
 */
public final class StatusClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;
    public final String status;
    public final int kind;

    public StatusClickListener(Activity activity, Dialog dialog, String status, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
