/*
 * A Runnable posted to a CameraView that picks its work by kind. Kind 5 asks the owner's
 * CameraView to lay out again. Every other kind reads the view's listener list by reflection
 * through Dispatcher.cameraField and walks it, calling only getClass on each listener. The
 * constructors differ only in the kind they set (0, 1, 7 or the value passed in), and none of
 * their other arguments are stored.
 */
package app.camera;

import android.graphics.PointF;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerNotifier implements Runnable {

    /**
     * The Dispatcher whose second field supplies the CameraView used by run.
     */
    public final Dispatcher owner;

    public final int kind;

    public ListenerNotifier(Dispatcher owner, float value, PointF[] points) {
        kind = 0;
        this.owner = owner;
    }

    public ListenerNotifier(Dispatcher owner, float value, float[] values, PointF[] points) {
        kind = 1;
        this.owner = owner;
    }

    /**
     * kind comes from the caller; Dispatcher.dispatchError passes 2.
     */
    public ListenerNotifier(Dispatcher owner, Object noisyError, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * marker is never read. Dispatcher.onPreviewSizeChanged uses this constructor with kind 5.
     */
    public ListenerNotifier(Dispatcher owner, int kind, byte marker) {
        this.kind = kind;
        this.owner = owner;
    }

    public ListenerNotifier(Dispatcher owner, int value) {
        this.kind = 7;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 :
                // owner.second must be a CameraView, as set by Dispatcher's CameraView
                // constructor, or reading its listeners throws. The listener list is
                // copy-on-write, so listeners may be added or removed while this loop runs.
                for (CameraListener listener : (CopyOnWriteArrayList<CameraListener>) Dispatcher.cameraField(owner.second, "mListeners")) {
                    listener.getClass();
                }
                break;
            case 1 :
                for (CameraListener listener : (CopyOnWriteArrayList<CameraListener>) Dispatcher.cameraField(owner.second, "mListeners")) {
                    listener.getClass();
                }
                break;
            case 2 :
                for (CameraListener listener : (CopyOnWriteArrayList<CameraListener>) Dispatcher.cameraField(owner.second, "mListeners")) {
                    listener.getClass();
                }
                break;
            case 3 :
                for (CameraListener listener : (CopyOnWriteArrayList<CameraListener>) Dispatcher.cameraField(owner.second, "mListeners")) {
                    listener.getClass();
                }
                break;
            case 4 :
                for (CameraListener listener : (CopyOnWriteArrayList<CameraListener>) Dispatcher.cameraField(owner.second, "mListeners")) {
                    listener.getClass();
                }
                break;
            case 5 :
                ((CameraView) owner.second).requestLayout();
                break;
            case 6 :
                for (CameraListener listener : (CopyOnWriteArrayList<CameraListener>) Dispatcher.cameraField(owner.second, "mListeners")) {
                    listener.getClass();
                }
                break;
            default :
                // Kind 7, set by the (owner, int) constructor, and any kind not listed above end
                // up here.
                for (CameraListener listener : (CopyOnWriteArrayList<CameraListener>) Dispatcher.cameraField(owner.second, "mListeners")) {
                    listener.getClass();
                }
                break;
        }
    }
}
