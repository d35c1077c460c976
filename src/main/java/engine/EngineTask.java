package engine;

import android.graphics.PointF;

import app.view.CameraTask;
import metering.FocusAction;

import com.otaliastudios.cameraview.gesture.Gesture;

/**
 * Runs when a camera2 focus action has ended: reports the end of focus, with its outcome, for the
 * gesture and point the task was started with.
 */
public final class EngineTask implements Runnable {
    public final CameraTask task;
    public final FocusAction action;

    /**
     * kind selects the R8-merged role; the tree only builds the focus-end form (2).
     */
    public EngineTask(int kind, CameraTask task, FocusAction action) {
        this.task = task;
        this.action = action;
    }

    @Override
    public void run() {
        ModernCameraEngine engine = (ModernCameraEngine) task.receiver;
        engine.dispatcher.dispatchFocusEnd((Gesture) task.first, action.successful, (PointF) task.second);
    }
}
