/*
 * Checks for a camera with a given facing through the legacy android.hardware.Camera API, after
 * mapping the library's Facing value to that API's facing constant.
 */
package app.camera;

import android.hardware.Camera;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.engine.mappers.Camera1Mapper;

public abstract class CameraUtils {
    public static final Logger2 LOG = Logger2.forTag(CameraUtils.class.getSimpleName());

    // Returns whether the device has a camera with the given facing.
    public static boolean isCameraFacing(Facing facing) {
        int cameraFacing = Camera1Mapper.get().mapFacing(facing);
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            // A single CameraInfo is refilled for each camera index. The loop returns at the first
            // match, and with zero cameras it returns false.
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                return true;
            }
        }
        return false;
    }
}
