package callbacks;

import android.graphics.PointF;
import android.hardware.Camera;

import app.view.CameraTask;
import engine.LegacyCameraEngine;

import com.otaliastudios.cameraview.gesture.Gesture;

/**
 * Receives the end of an android.hardware.Camera autofocus run: the pending "focus end" timeout is
 * dropped and the outcome is reported for the task's gesture and point.
 */
public final class AutoFocusHandler implements Camera.AutoFocusCallback {
    public final CameraTask task;

    /**
     * kind selects the R8-merged role; the tree only builds the autofocus form (1).
     */
    public AutoFocusHandler(CameraTask task, int kind) {
        this.task = task;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        LegacyCameraEngine engine = (LegacyCameraEngine) task.receiver;
        engine.scheduler.remove(0, "focus end");
        engine.dispatcher.dispatchFocusEnd((Gesture) task.second, success, (PointF) task.third);
    }
}
