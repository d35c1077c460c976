package engine;

import app.camera.CameraControls;
import app.camera.Dispatcher;
import delivery.HandlerDelivery;
import metering.FocusAction;

/**
 * State of the camera2 engine that its focus job reads: what the camera supports and where
 * events go.
 */
public class ModernCameraEngine {
    public CameraControls options;
    public Dispatcher dispatcher;

    public FocusAction createFocusAction(HandlerDelivery regions) {
        return new FocusAction(regions);
    }
}
