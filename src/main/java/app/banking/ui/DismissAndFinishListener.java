/*
 * Closing handler for a dialog on the AEPS screen. It always dismisses the dialog, then also
 * closes the AEPS activity when the status value or the flag calls for it. Both modes behave the
 * same.
 */
package app.banking.ui;

import com.fennotro.banking.aeps.pay2new.Pay2NewAEPSActivity;

/** Dismisses the dialog and finishes the activity when the value is "1" or "3" or the flag is set. */
 public final class DismissAndFinishListener
        implements android.view.View.OnClickListener {
    public final int mode;
    public final Pay2NewAEPSActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final String value;
    public final Boolean finishFlag;
    @Override
    public void onClick(android.view.View v) {
        switch (mode) {
            case 0 -> {
                dialog.dismiss();
                // The test short-circuits, so finishFlag is unboxed only when value is neither "1"
                // nor "3". A null flag at that point, or a null value, throws. Example: value "2"
                // with finishFlag false dismisses the dialog and leaves the activity open.
                if (value.equals("1") || value.equals("3") || finishFlag) activity.finish();
            }
            default -> {
                dialog.dismiss();
                if (value.equals("1") || value.equals("3") || finishFlag) activity.finish();
            }

        }
    }
    public DismissAndFinishListener(Pay2NewAEPSActivity activity,
                                    androidx.appcompat.app.AlertDialog dialog,
                                    String value,
                                    Boolean finishFlag,
                                    int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        this.value = value;
        this.finishFlag = finishFlag;
    }
}
