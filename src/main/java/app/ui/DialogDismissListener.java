/*
 * Dismisses an AlertDialog when a view is clicked. The index from the constructor only picks a
 * switch branch, and every branch, default included, dismisses the same dialog, so any index gives
 * the same result.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissListener implements View.OnClickListener {
    public final int index;
    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog dialog,int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                this.dialog.dismiss();
                return;
            case 2:
                this.dialog.dismiss();
                return;
            case 3:
                this.dialog.dismiss();
                return;
            case 4:
                this.dialog.dismiss();
                return;
            case 5:
                this.dialog.dismiss();
                return;
            case 6:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
        }
    }
}
