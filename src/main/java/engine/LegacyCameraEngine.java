package engine;

import android.hardware.Camera;

import app.camera.CameraControls;
import app.camera.Dispatcher;
import app.crop.Size;
import scheduling.TaskScheduler;

/**
 * State of the android.hardware.Camera engine that its focus job reads: the open camera, what it
 * supports, the preview surface size, the sensor-to-preview rotation in degrees, where events go
 * and where jobs run.
 */
public class LegacyCameraEngine {
    public Camera camera;
    public CameraControls options;
    public Size previewSurface;
    public int orientation;
    public Dispatcher dispatcher;
    public TaskScheduler scheduler;
}
