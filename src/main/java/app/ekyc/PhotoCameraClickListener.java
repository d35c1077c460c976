package app.ekyc;

import android.view.View;

import cameraengine.CameraEngine;
import cameraengine.CameraTask;
import cameraoptions.Facing;
import app.camera.FrameData;
import camerastate.BindMode;

import com.otaliastudios.cameraview.CameraView;
import com.fennotro.profile.PhotoCameraActivity;

public final class PhotoCameraClickListener implements View.OnClickListener {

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
                FrameData frameData = new FrameData();
                CameraEngine engine = cameraView.x;
                boolean pictureFlag = engine.pictureFlag;
                BindMode bindMode = BindMode.BIND;
                CameraTask task = new CameraTask(engine, frameData, pictureFlag, 0);
                engine.scheduler.schedule("take picture", bindMode, task);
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
