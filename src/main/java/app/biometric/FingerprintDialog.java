package app.biometric;

import android.os.Handler;
import android.widget.TextView;

/**
 * The fingerprint dialog's parts that its listeners use (the library keeps its dialog's fields
 * internal).
 */
public class FingerprintDialog {
    // Runs the reset below on the main thread.
    public Handler handler;
    // Puts the dialog back to its plain fingerprint state once a help message has been shown.
    public Runnable resetDialogRunnable;
    public BiometricViewModel viewModel;
    // Shows the current help message; null before the dialog has a view.
    public TextView helpMessageView;
}
