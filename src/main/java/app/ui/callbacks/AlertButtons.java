package app.ui.callbacks;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/**
 * An alert dialog's three buttons with the message each sends when clicked, and the handler that
 * dismisses the dialog after any click (the library keeps its alert controller internal).
 */
public final class AlertButtons {
    public Button buttonPositive;
    public Message buttonPositiveMessage;
    public Button buttonNegative;
    public Message buttonNegativeMessage;
    public Button buttonNeutral;
    public Message buttonNeutralMessage;
    // Message 1 with the dialog as its object dismisses that dialog.
    public Handler handler;
    public DialogInterface dialog;
}
