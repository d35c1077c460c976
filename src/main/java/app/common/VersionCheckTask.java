/*
 * Checks in the background whether a newer app version exists by reading a version string from a
 * details page on the app's server with Jsoup, and prompts for an update when it differs from the
 * installed version name. doInBackground sets succeeded and fetchedVersion. onPostExecute runs on
 * the UI thread and acts only when succeeded is true. The context and listener fields must be set
 * before execute, and listener must be the HomeActivity, because it is cast to that type for
 * resources and button handlers.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.fennotro.HomeActivity;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import network.CurrencyFormatter;
import app.callbacks.UpdatePromptListener;
import app.callbacks.UpdateFlowListener;
import com.fennotro.R;

public final class VersionCheckTask extends AsyncTask<String, String, String> {
    public Context context;
    public UpdateCallback listener;
    public boolean updateAvailable;

    public String fetchedVersion;
    public String latestVersion;
    /**
     * Written by the background thread and read in onPostExecute to decide whether the returned
     * version can be trusted.
     */
    public boolean succeeded;

    @Override
    public final String doInBackground(String... fetchCommands) {
        String resultString;
        try {
            succeeded = true;
            if (CurrencyFormatter.isNetworkAvailable(context)) {
                // The app's store page is served by the app's server.
                Connection fetcher = Jsoup.connect(ApiUrls.baseUrl + "store/apps/details?id=" + context.getPackageName());
                // The request object belongs to the connection, so the timeout set on it applies
                // to the get() below.
                Connection.Request config = fetcher.request();
                config.timeout(60000);
                // Reads the latest version name from the fetched page
                Elements elements = fetcher.get().select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)");
                // When nothing matches the selector, ownText is called on null. The exception is
                // caught below and marks the check as failed.
                resultString = (elements.isEmpty() ? null : (Element) elements.get(0)).ownText();
                fetchedVersion = resultString;
                return resultString;
            }
            succeeded = false;
        } catch (Exception e) {
            e.printStackTrace();
            succeeded = false;
        } catch (Throwable e) {
            succeeded = false;
        }
        resultString = fetchedVersion;
        return resultString;
    }

    @Override
    public final void onPostExecute(String jsoupResult) {
        if (succeeded) {
            latestVersion = jsoupResult;

            PackageManager manager = context.getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                info = null;
            }
            // Any difference, ignoring case, counts as an update, not only a newer version. For
            // example, with "1.2" installed, a fetched "1.3" or "1.1" both prompt, while "1.2"
            // does not.
            if (info.versionName.equalsIgnoreCase(latestVersion)) {
                updateAvailable = false;
            } else {
                updateAvailable = true;
            }

            if (updateAvailable) {
                app.dialog.AlertDialogBuilder builder = new app.dialog.AlertDialogBuilder((HomeActivity) listener);
                builder.setTitle(((HomeActivity) listener).getResources().getString(R.string.app_name));
                builder.setMessage(((HomeActivity) listener).getResources().getString(R.string.update_available_message));
                // Not cancelable, so the dialog closes only through the update or no button, each
                // handled by a listener built from the home activity.
                builder.cancelable = false;

                builder.setPositiveButton(((HomeActivity) listener).getResources().getString(R.string.update), R.drawable.ic_right, new UpdatePromptListener((HomeActivity) listener, 2));
                builder.setNegativeButton(((HomeActivity) listener).getResources().getString(R.string.no), R.drawable.ic_wrong, new UpdateFlowListener((HomeActivity) listener));
                builder.build().show();
            }
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }
}
