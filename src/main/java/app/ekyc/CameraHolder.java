package app.ekyc;

import android.app.Activity;

/**
 * The camera screen a saved picture file is handed back from.
 */
public final class CameraHolder {
    public Activity activity;
}
