/*
 * Holds one receiver and three argument objects and, when run, picks one of eight actions by an
 * integer kind: passing a frame, capture request and config to a callback or listener; releasing a
 * resource and shutting down a shared executor once none remain; closing a cascading menu and
 * opening a submenu item; starting an insets animation; writing bytes to a file and posting the
 * result on a handler; or starting tap-to-focus on a legacy or modern camera engine. The two
 * constructors differ only in which argument becomes the receiver. Every branch casts its fields,
 * so callers must pass the types the chosen kind expects or run throws ClassCastException.
 */
package app.view;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import actions.TimeoutAction;
import app.camera.CameraUtils;
import app.camera.Dispatcher;
import app.camera.Logger2;
import app.crop.Size;
import app.dispatch.CallbackHandler;
import callbacks.AutoFocusHandler;
import delivery.HandlerDelivery;
import engine.CameraEngine;
import engine.EngineTask;
import engine.LegacyCameraEngine;
import engine.ModernCameraEngine;
import frame.CameraFrame;
import frame.FrameConfig;
import com.otaliastudios.cameraview.gesture.Gesture;
import metering.FocusAction;
import runnables.WrappedTask;
import scheduling.TaskScheduler;
import tasks.ImageLoadTask;
import transform.RegionTransform;

import com.otaliastudios.cameraview.CameraView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs one of several small tasks, chosen by {@code kind}, on the objects it was given.
 */
public final class CameraTask implements Runnable {
    /**
     * Values 0 to 7 each have their own case; any other value falls to the default branch, which
     * treats the receiver as a ModernCameraEngine.
     */
    public final int kind;
    public final Object receiver;
    /**
     * The meaning and order of first, second and third differ per kind; for example, the gesture
     * is second in kind 7 but first in the default branch.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public CameraTask(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.receiver = obj;
        this.first = obj2;
        this.second = obj3;
        this.third = obj4;
    }

    /**
     * The boolean is never read; it only selects this overload, which takes the receiver last, so
     * new CameraTask(a, b, c, r, 3, true) has receiver r and first a.
     */
    public CameraTask(Object obj, Object obj2, Object obj3, Object obj4, int i, boolean z) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.receiver = obj4;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Stays null unless the write in kind 6 succeeds, so the posted task gets null on any
        // failure.
        File file = null;
        switch (this.kind) {
            case 0:
                ((SessionCallback) this.receiver).handle((CameraFrame) this.first, (CaptureRequest) this.second, (FrameConfig) this.third);
                return;
            case 1:
                ((CameraController) this.receiver).listener.onFrame((CameraFrame) this.first, (CaptureRequest) this.second, (FrameConfig) this.third);
                return;
            case 2:
                PreviewController previewController = (PreviewController) this.receiver;
                previewController.notified = true;
                previewController.listener.onFrame((CameraFrame) this.first, (CaptureRequest) this.second, (FrameConfig) this.third);
                return;
            case 3:
                // Locking on the dispatcher makes the count check, release and removal one step
                // against other kind 3 tasks that share it.
                synchronized ((ResultDispatcher) this.receiver) {
                    // A non-zero count skips the whole release, leaving the resource and the
                    // executor untouched.
                    if (((ResultHolder) this.first).count == 0) {
                        // The finally block removes the resource even if release throws, though
                        // the exception still leaves run.
                        try {
                            ((ManagedResource) this.second).release(this.third);
                        } finally {
                            ((ResultDispatcher) this.receiver).resources.remove(this.second);
                            // Only when the last resource is removed is the executor shut down and
                            // its field cleared.
                            if (((ResultDispatcher) this.receiver).resources.isEmpty()) {
                                ((ResultDispatcher) this.receiver).executor.shutdown();
                                ((ResultDispatcher) this.receiver).executor = null;
                            }
                        }
                    }
                }
                return;
            case 4:
                // May be null, in which case only the submenu step below runs.
                app.ui.callbacks.CascadingMenuInfo menuInfo = (app.ui.callbacks.CascadingMenuInfo) this.first;
                if (menuInfo != null) {
                    CallbackHandler callbackHandler = (CallbackHandler) this.receiver;
                    ((app.ui.callbacks.CascadingMenu) callbackHandler.Constructor).shouldCloseImmediately = true;
                    menuInfo.menu.close(false);
                    ((app.ui.callbacks.CascadingMenu) callbackHandler.Constructor).shouldCloseImmediately = false;
                }
                MenuItem menuItem = (MenuItem) this.second;
                // A disabled item, or one without a submenu, is left alone.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((androidx.appcompat.view.menu.MenuBuilder) this.third).performItemAction(menuItem, 4);
                    return;
                }
                return;
            case 5:
                // The start is dispatched for the view before the animator starts.
                app.ui.callbacks.InsetsAnimationDispatcher.dispatchOnStart((View) this.first, (androidx.core.view.WindowInsetsAnimationCompat) this.second, (androidx.core.view.WindowInsetsAnimationCompat.BoundsCompat) this.third);
                ((ValueAnimator) this.receiver).start();
                return;
            case 6:
                byte[] data = (byte[]) this.first;
                File target = (File) this.second;
                // An existing target must be deleted first; if delete returns false, nothing is
                // written and null is posted.
                if (!target.exists() || target.delete()) {
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(target);
                        try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream)) {
                            bufferedOutputStream.write(data);
                            bufferedOutputStream.flush();
                        }
                        file = target;
                    } catch (IOException e) {
                        Object[] logArgs = {"writeToFile:", "could not write file.", e};
                        CameraUtils.LOG.log(3, logArgs);
                    }
                    ImageLoadTask imageLoadTask = new ImageLoadTask(this, file, 17, false);
                    ((Handler) this.third).post(imageLoadTask);
                    return;
                }
                file = null;
                ImageLoadTask imageLoadTask2 = new ImageLoadTask(this, file, 17, false);
                ((Handler) this.third).post(imageLoadTask2);
                return;
            case 7:
                LegacyCameraEngine legacyEngine = (LegacyCameraEngine) this.receiver;
                // Without auto focus support the task does nothing.
                if (legacyEngine.options.autoFocusSupported) {
                    Object reference = RegionTransform.DEFAULT;
                    int width = legacyEngine.previewSurface.width;
                    int height = legacyEngine.previewSurface.height;
                    // Regions from first are mapped with the engine orientation and the preview
                    // surface size before being turned into camera areas.
                    RegionTransform transform = new RegionTransform(legacyEngine.orientation, new Size(width, height));
                    HandlerDelivery regions = ((HandlerDelivery) this.first).transform(transform);
                    Camera.Parameters parameters = legacyEngine.camera.getParameters();
                    int maxNumFocusAreas = parameters.getMaxNumFocusAreas();
                    int maxNumMeteringAreas = parameters.getMaxNumMeteringAreas();
                    // getMaxNumFocusAreas returns 0 when focus areas are unsupported; otherwise it
                    // caps how many areas toAreas builds.
                    if (maxNumFocusAreas > 0) {
                        parameters.setFocusAreas(regions.toAreas(maxNumFocusAreas, transform));
                    }
                    if (maxNumMeteringAreas > 0) {
                        parameters.setMeteringAreas(regions.toAreas(maxNumMeteringAreas, transform));
                    }
                    // Camera.autoFocus runs a focus cycle only in auto or macro mode, so the mode
                    // is set before the parameters are applied.
                    parameters.setFocusMode("auto");
                    legacyEngine.camera.setParameters(parameters);
                    Gesture gesture = (Gesture) this.second;
                    PointF point = (PointF) this.third;
                    Object[] focusArgs = {"dispatchOnFocusStart", gesture, point};
                    // The start is logged, then its notification is posted to the CameraView, so
                    // it runs on that view's thread rather than here.
                    Dispatcher dispatcher = legacyEngine.dispatcher;
                    ((Logger2) dispatcher.first).log(1, focusArgs);
                    ((CameraView) dispatcher.second).post(new ImageLoadTask(dispatcher, point, gesture));
                    TaskScheduler scheduler = legacyEngine.scheduler;
                    // Dropping any pending "focus end" first means repeated taps leave only one
                    // end pending, 2500 ms after the latest tap.
                    scheduler.remove(0, "focus end");
                    Runnable focusEndTask = () -> dispatcher.dispatchFocusEnd(gesture, false, point);
                    scheduler.scheduleDelayed(2500L, "focus end", new WrappedTask(focusEndTask, 3), true);
                    try {
                        // If autoFocus throws, the error is logged and the scheduled end still
                        // fires after 2500 ms.
                        legacyEngine.camera.autoFocus(new AutoFocusHandler(this, 1));
                        return;
                    } catch (RuntimeException e) {
                        CameraEngine.LOG.log(3, "startAutoFocus:", "Error calling autoFocus", e);
                        return;
                    }
                }
                return;
            default:
                // Here first is the gesture, second the point and third the region delivery.
                ModernCameraEngine focusEngine = (ModernCameraEngine) this.receiver;
                if (focusEngine.options.autoFocusSupported) {
                    Gesture tapGesture = (Gesture) this.first;
                    PointF tapPoint = (PointF) this.second;
                    Object[] tapArgs = {"dispatchOnFocusStart", tapGesture, tapPoint};
                    Dispatcher dispatcher2 = focusEngine.dispatcher;
                    ((Logger2) dispatcher2.first).log(1, tapArgs);
                    ((CameraView) dispatcher2.second).post(new ImageLoadTask(dispatcher2, tapPoint, tapGesture));
                    FocusAction focusAction = focusEngine.createFocusAction((HandlerDelivery) this.third);
                    // The focus action gets a 5000 ms limit, is started on the engine, and only
                    // then is the EngineTask callback attached.
                    TimeoutAction timeoutAction = new TimeoutAction(0);
                    timeoutAction.timeoutMillis = 5000L;
                    timeoutAction.action = focusAction;
                    timeoutAction.start(focusEngine);
                    timeoutAction.addCallback(new EngineTask(2, this, focusAction));
                    return;
                }
                return;
        }
    }
}
