package frame;

/**
 * The capture session a frame result belongs to; passed unchanged from the session callback to
 * its frame listeners.
 */
public class CameraFrame {
}
