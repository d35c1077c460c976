package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.fennotro.HomeActivity;

import util.CurrencyFormatter;
import app.callbacks.UpdatePromptListener;
import app.callbacks.UpdateFlowListener;

public final class VersionCheckTask extends AsyncTask<String, String, String> {
    public Context context;
    public UpdateCallback listener;
    public boolean updateAvailable;

    public String fetchedVersion;
    public String latestVersion;
    public boolean succeeded;

    @Override
    public final String doInBackground(String... fetchCommands) {
        String resultString;
        try {
            succeeded = true;
            if (CurrencyFormatter.isConnected(context)) {
                k6.f_2 fetcher = com.bumptech.glide.c_2.d();
                k6.d_2 config = fetcher.a;
                config.f = 60000;
                // Reads the latest version name from the fetched page
                o6.d_2 elements = fetcher.a().M("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)");
                resultString = (elements.isEmpty() ? null : (m6.m_2) elements.get(0)).K();
                fetchedVersion = resultString;
                return resultString;
            }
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
            if (info.versionName.equalsIgnoreCase(latestVersion)) {
                updateAvailable = false;
            } else {
                updateAvailable = true;
            }

            if (updateAvailable) {
                x4.e_2 builder = new x4.e_2((HomeActivity) listener);
                builder.e(((HomeActivity) listener).getResources().getString(2132017252));
                builder.b(((HomeActivity) listener).getResources().getString(2132017255));
                builder.d = false;

                builder.d(((HomeActivity) listener).getResources().getString(2132018359), 2131231028, new UpdatePromptListener((HomeActivity) listener, 2));
                builder.c(((HomeActivity) listener).getResources().getString(2132017907), 2131231013, new UpdateFlowListener((HomeActivity) listener));
                builder.a().b();
            }
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }
}
