/*
 * Handles Play Core update info for HomeActivity: mode 0 shows the downloaded-update snackbar once
 * a flexible download has finished, and any other mode starts a flexible update when one is
 * available and allowed. The dialog action sends the user to the home screen, finishes the
 * activity and ends the process.
 */
package app.callbacks;

import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.InstallStatus;
import com.fennotro.HomeActivity;

import app.action.ActionCallback;
import app.action.ActionHandler;

public final class UpdateCheckListener implements OnSuccessListener, ActionHandler {
    public final int mode;
    public final HomeActivity activity;

    public UpdateCheckListener(HomeActivity activity, int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        switch (mode) {
            case 0:
                AppUpdateInfo info = (AppUpdateInfo) result;
                if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    HomeActivity.showUpdateDownloadedSnackbar(activity);
                }
                return;
            default:
                AppUpdateInfo info2 = (AppUpdateInfo) result;
                HomeActivity activity2 = activity;
                // 2 is UPDATE_AVAILABLE and type 0 is FLEXIBLE; without both, nothing starts.
                if (info2.updateAvailability() != 2 || !info2.isUpdateTypeAllowed(0)) {
                    return;
                }
                try {
                    // The install-state listener is registered before the flow starts so it
                    // already sees the first download updates; request code 1 returns to the
                    // activity's result handler.
                    activity2.appUpdateManager.registerListener(activity2.updateListener);
                    activity2.appUpdateManager.startUpdateFlowForResult(info2, 0, activity2, 1);
                    return;
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    return;
                }
        }
    }

    @Override
    public void runAction(ActionCallback completion) {
        completion.dismiss();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        // finish alone would leave the process running; System.exit ends it after the home screen
        // is launched.
        System.exit(0);
    }
}
