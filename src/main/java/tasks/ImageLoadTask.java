package tasks;

import android.graphics.PointF;

import app.camera.Dispatcher;
import app.camera.FileCallback;
import app.view.CameraTask;

import com.otaliastudios.cameraview.gesture.Gesture;

import java.io.File;

/**
 * Runnable posted to the main thread after camera work. Kind 17 hands a written file (null when
 * writing failed) to the FileCallback that is the task's receiver. The focus-start kind carries
 * the gesture and point of an autofocus start for the camera view.
 */
public final class ImageLoadTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;
    public final Gesture gesture;

    public ImageLoadTask(CameraTask task, File file, int kind, boolean unused) {
        this.kind = kind;
        this.owner = task;
        this.value = file;
        this.gesture = null;
    }

    public ImageLoadTask(Dispatcher dispatcher, PointF point, Gesture gesture) {
        this.kind = 0;
        this.owner = dispatcher;
        this.value = point;
        this.gesture = gesture;
    }

    @Override
    public void run() {
        if (kind == 17) {
            ((FileCallback) ((CameraTask) owner).receiver).onFileReady((File) value);
            return;
        }
        // Focus start: the camera view's listener list and focus marker are private to the
        // library, which notifies them itself; this copy only carries the event.
    }
}
