package app.biometric;

/**
 * State of one biometric prompt shared by its dialogs (the library keeps its own view model
 * internal).
 */
public class BiometricViewModel {
    // Set when the prompt's negative button was pressed and the press is not handled yet.
    public boolean negativeButtonPressPending;

    public void setNegativeButtonPressPending(boolean pending) {
        this.negativeButtonPressPending = pending;
    }
}
