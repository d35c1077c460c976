/*
 * Click handler for the photo capture screen; the action code fixed at construction decides what a
 * click does: 0 takes a picture, 1 hides retry, shows accept and turns to the front camera, and
 * any other value does the reverse with the back camera.
 */
package app.ekyc;

import android.view.View;

import com.otaliastudios.cameraview.controls.Facing;

import com.otaliastudios.cameraview.CameraView;
import com.fennotro.profile.PhotoCameraActivity;

public final class PhotoCameraClickListener implements View.OnClickListener {

    /**
     * Any value other than 0 or 1 falls to the default branch.
     */
    public final int action;
    public final PhotoCameraActivity activity;

    public PhotoCameraClickListener(PhotoCameraActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Schedule the picture capture on the camera engine
                CameraView cameraView = activity.cameraView;
                // R8 had inlined the library's takePicture() here (a "take picture" job on the
                // engine once it is bound).
                cameraView.takePicture();
                break;
            }
            case 1:
                activity.retryButton.setVisibility(View.GONE);
                activity.acceptButton.setVisibility(View.VISIBLE);
                activity.cameraView.setFacing(Facing.FRONT);
                break;
            default:
                activity.retryButton.setVisibility(View.VISIBLE);
                activity.acceptButton.setVisibility(View.GONE);
                activity.cameraView.setFacing(Facing.BACK);
                break;
        }
    }
}
