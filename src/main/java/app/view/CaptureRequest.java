package app.view;

/**
 * The request a captured frame answers; passed unchanged to the frame listeners.
 */
public class CaptureRequest {
}
