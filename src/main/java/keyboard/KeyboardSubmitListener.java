package keyboard;

/**
 * Told when the in-app keyboard's submit key is pressed.
 */
public interface KeyboardSubmitListener {
    void onSubmit();
}
