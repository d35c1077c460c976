package app.view;

import frame.CameraFrame;
import frame.FrameConfig;

/**
 * Forwards completed frames to its listener.
 */
public class CameraController {
    public FrameListener listener;

    /**
     * Receives each completed frame.
     */
    public interface FrameListener {
        void onFrame(CameraFrame session, CaptureRequest request, FrameConfig result);
    }
}
