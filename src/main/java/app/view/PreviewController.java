package app.view;

/**
 * Forwards preview frames to its listener; notified is set once the first one was delivered.
 */
public class PreviewController {
    public CameraController.FrameListener listener;
    public boolean notified;
}
