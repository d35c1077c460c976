package engine;

import app.camera.Logger2;

/**
 * Shared logger of the camera engines.
 */
public final class CameraEngine {
    public static final Logger2 LOG = Logger2.forTag("CameraEngine");

    private CameraEngine() {
    }
}
