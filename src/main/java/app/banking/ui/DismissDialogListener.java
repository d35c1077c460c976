/*
 * Closes whichever dialog it is attached to and ignores which button was pressed.
 */
package app.banking.ui;

/** Dismisses the dialog on click. */
public final class DismissDialogListener
        implements android.content.DialogInterface.OnClickListener {

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
