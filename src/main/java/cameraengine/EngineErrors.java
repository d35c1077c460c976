package cameraengine;

import android.os.Handler;
import android.os.Looper;

import app.camera.Logger2;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.engine.CameraEngine;

/**
 * The camera engine's error path for failed jobs, run on the main thread. An unrecoverable
 * CameraException closes the engine; any other error tears the engine down and is rethrown.
 */
public final class EngineErrors {
    public static final Logger2 LOG = Logger2.forTag("CameraEngine");

    private EngineErrors() {
    }

    public static void dispatch(CameraEngine engine, Throwable error, boolean isUncaught) {
        LOG.log(Logger2.LEVEL_ERROR, "EXCEPTION:", "Scheduling on the crash handler...");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error instanceof CameraException) {
                if (((CameraException) error).isUnrecoverable()) {
                    LOG.log(Logger2.LEVEL_ERROR, "EXCEPTION:", "Got CameraException. Since it is unrecoverable, executing destroy(false).");
                    engine.destroy(false);
                }
                return;
            }
            LOG.log(Logger2.LEVEL_ERROR, "EXCEPTION:", "Unexpected error! Executing destroy(true).");
            engine.destroy(true);
            if (error instanceof RuntimeException) {
                throw (RuntimeException) error;
            }
            throw new RuntimeException(error);
        });
    }
}
