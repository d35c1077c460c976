package app.view;

import frame.CameraFrame;
import frame.FrameConfig;

/**
 * Told about each completed frame of a capture session.
 */
public interface SessionCallback {
    void handle(CameraFrame session, CaptureRequest request, FrameConfig result);
}
