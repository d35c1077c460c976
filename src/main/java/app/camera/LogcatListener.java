/*
 * Sends each camera log message to Android's Log at the matching level, passing the throwable
 * along so Log prints its stack trace with the message.
 */
package app.camera;

import android.util.Log;

import com.otaliastudios.cameraview.CameraLogger;

/**
 * The default camera log listener: writes each message to logcat at its level.
 */
public final class LogcatListener implements CameraLogger.Logger {

    @Override
    public void log(int level, String tag, String message, Throwable throwable) {
        // A level other than these four matches no case and is written nowhere.
        switch (level) {
            case CameraLogger.LEVEL_VERBOSE:
                Log.v(tag, message, throwable);
                break;
            case CameraLogger.LEVEL_INFO:
                Log.i(tag, message, throwable);
                break;
            case CameraLogger.LEVEL_WARNING:
                Log.w(tag, message, throwable);
                break;
            case CameraLogger.LEVEL_ERROR:
                Log.e(tag, message, throwable);
                break;
        }
    }
}
