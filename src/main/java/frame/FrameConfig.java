package frame;

/**
 * The result metadata of one captured frame; passed unchanged to the frame listeners.
 */
public class FrameConfig {
}
