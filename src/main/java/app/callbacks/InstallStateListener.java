/*
 * Watches in-app update install progress for HomeActivity. Once the update has been downloaded, it
 * asks HomeActivity to show its update-downloaded snackbar; every other status leaves the screen
 * unchanged.
 */
package app.callbacks;

public final class InstallStateListener implements com.google.android.play.core.install.InstallStateUpdatedListener
{
    private final com.fennotro.HomeActivity activity;

    public InstallStateListener(com.fennotro.HomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onStateUpdate(com.google.android.play.core.install.InstallState state)
    {
        // 2: downloading, 11: downloaded
        if (state.installStatus() == 2)
        {
            state.bytesDownloaded();
            state.totalBytesToDownload();
        }
        else if (state.installStatus() == 11)
        {
            com.fennotro.HomeActivity.showUpdateDownloadedSnackbar(this.activity);
        }
    }
}
