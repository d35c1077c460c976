/*
 * Receives a broadcast whose extras are expected to hold ComponentName values. For each one it
 * looks up the owning app through the PackageManager and stores that app's label and icon in the
 * static fields AddMoney.upiAppName and AddMoney.upiAppIcon. When several extras resolve, the last
 * one read wins.
 */
package com.fennotro.data;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fennotro.add_money.AddMoney;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            // Every extra is read as a component; the label and icon of its app are kept in AddMoney
            for (String key : intent.getExtras().keySet()) {
                try {
                    // A value that is not a ComponentName throws ClassCastException here, and a
                    // null one fails on getPackageName; both land in the catch, and the loop goes
                    // on to the next key.
                    ComponentName componentName = (ComponentName) intent.getExtras().get(key);
                    PackageManager manager = context.getPackageManager();
                    ApplicationInfo info = manager
                            .getApplicationInfo(componentName.getPackageName(), PackageManager.GET_META_DATA);
                    AddMoney.upiAppName = String.valueOf(manager.getApplicationLabel(info));
                    AddMoney.upiAppIcon = manager.getApplicationIcon(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
