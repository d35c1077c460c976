package app.camera;

/**
 * Receives values one at a time.
 */
public interface ValueListener {
    void onValue(Object value);
}
